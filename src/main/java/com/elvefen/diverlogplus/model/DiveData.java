/*
 * Wraps a String-to-String map of dive values together with two independent flags, focus and
 * selected, both false until set.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;
import java.util.HashMap;

public class DiveData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty map. The getter returns this same object, so entries a caller puts into
	 * it change this instance's data directly, and setmDiveData swaps in whatever map it is given,
	 * null included.
	 */
	private HashMap<String, String> mDiveData = new HashMap<String, String>();
	private boolean isFocus ;
	private boolean selected ;

	public HashMap<String, String> getmDiveData() {
		return mDiveData;
	}

	public boolean isFocus() {
		return isFocus;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setFocus(boolean isFocus) {
		this.isFocus = isFocus;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setmDiveData(HashMap<String, String> mDiveData) {
		this.mDiveData = mDiveData;
	}


}
