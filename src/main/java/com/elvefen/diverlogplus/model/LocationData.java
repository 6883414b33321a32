/*
 * Wraps one String-to-String HashMap, created empty for each instance. The getter hands out the
 * live map, so edits through it change this object, and the setter swaps the reference, even to
 * null.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;
import java.util.HashMap;

public class LocationData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private HashMap<String, String> mLocationData = new HashMap<String, String>();

	public HashMap<String, String> getmLocationData() {
		return mLocationData;
	}

	public void setmLocationData(HashMap<String, String> mLocationData) {
		this.mLocationData = mLocationData;
	}
	
	
}
