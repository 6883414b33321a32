/*
 * Holds one string-to-string map in a Serializable object so it can be stored or passed as a
 * whole.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;
import java.util.HashMap;

public class BuddiesData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private HashMap<String, String> mBuddiesData = new HashMap<String, String>();

	/**
	 * Returns the live map rather than a copy, so a caller's edits change this object's data
	 * directly.
	 */
	public HashMap<String, String> getmBuddiesData() {
		return mBuddiesData;
	}

	public void setmBuddiesData(HashMap<String, String> mBuddiesData) {
		this.mBuddiesData = mBuddiesData;
	}

}
