package com.radaee.core;

import java.io.Serializable;

/**
 * Static helpers over the one process-wide Hashtable in HashTempModel. Hashtable rejects null keys
 * and values with a NullPointerException.
 */
public class AdvanceModel implements Serializable {

	private static final long serialVersionUID = -5886449718834667195L;

    /** Add a temporary model to the Hashtable */
    public static void addTempModel(Long key, AdvanceModel model) {
		HashTempModel.getInstance().getHashTempData().put(key, model);
	}

    /** Clear all cached data in the Hashtable */
    public static void clearAllTempModel() {
		HashTempModel.getInstance().getHashTempData().clear();
	}

    /**
     * Checks whether the Hashtable contains the specified key.
     * @return true if there is a mapping for key in the Hashtable
     */
	public static boolean containsTempModel(Long key) {
		return HashTempModel.getInstance().getHashTempData().containsKey(key);
	}

    /** Get the model corresponding to the specified key from the Hashtable */
	public static AdvanceModel getTempModel(Long key) {
		return HashTempModel.getInstance().getHashTempData().get(key);
	}

    /** Delete the model corresponding to the specified key from the Hashtable */
	public static void removeTempModel(Long key) {
		HashTempModel.getInstance().getHashTempData().remove(key);
	}
}
