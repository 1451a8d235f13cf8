/*
 * Holds a native handle as a long and returns it unchanged.
 */
package com.radaee.pdf.adv;

public class Ref {
	protected long hand;
	public Ref(long h) {
		hand = h;
	}
	public long get_hand() {
		return hand;
	}
}
