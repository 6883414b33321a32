/*
 * Wraps a single String-to-String map of detail values so the map travels as one Serializable
 * object.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;
import java.util.HashMap;

public class DiveDetailData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty. The getter returns this same map, so entries put through it are stored here,
	 * and the setter replaces it with the caller's map as given.
	 */
	private HashMap<String, String> mDiveDetailData = new HashMap<String, String>();

	public HashMap<String, String> getmDiveDetailData() {
		return mDiveDetailData;
	}

	public void setmDiveDetailData(HashMap<String, String> mDiveDetailData) {
		this.mDiveDetailData = mDiveDetailData;
	}
	
}
