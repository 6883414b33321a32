/*
 * Wraps a string-to-string map of user values and a selected flag in a Serializable object.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;
import java.util.HashMap;

public class DataUser implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private HashMap<String, String> mUserData = new HashMap<String, String>();
	private boolean selected;

	/**
	 * Returns the live map rather than a copy, so a caller's edits change this object's data
	 * directly.
	 */
	public HashMap<String, String> getmUserData() {
		return mUserData;
	}

	public boolean isSelected() {
		return this.selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setmUserData(HashMap<String, String> mUserData) {
		this.mUserData = mUserData;
	}

}
