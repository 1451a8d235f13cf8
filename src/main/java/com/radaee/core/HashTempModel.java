/*
 * Lazily created singleton holding one shared Hashtable from Long keys to AdvanceModel; the static
 * helpers of AdvanceModel reach it through getInstance.
 */
package com.radaee.core;

import java.util.Hashtable;

public class HashTempModel {
	private static Hashtable<Long, AdvanceModel> m_HTmpData;
	private static HashTempModel instance;

	private HashTempModel() {
		m_HTmpData = new Hashtable<Long, AdvanceModel>();
	}

	/** Get the single instance */
	protected static HashTempModel getInstance() {
		if (instance == null)
			instance = new HashTempModel();
		return instance;
	}

	public Hashtable<Long, AdvanceModel> getHashTempData() {
		return m_HTmpData;
	}

}
