/*
 * Wraps a single String-to-String map of site values as one Serializable object.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;
import java.util.HashMap;

public class DiveSiteData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty. The getter hands out this same instance, so edits made through it are kept
	 * here, and the setter stores the caller's map by reference.
	 */
	private HashMap<String, String> mDiveSiteData = new HashMap<String, String>();

	public HashMap<String, String> getmDiveSiteData() {
		return mDiveSiteData;
	}

	public void setmDiveSiteData(HashMap<String, String> mDiveSiteData) {
		this.mDiveSiteData = mDiveSiteData;
	}
	
	

}
