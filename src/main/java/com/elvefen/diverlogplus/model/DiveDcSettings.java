/*
 * Holds one String-to-String map of settings and nothing else.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;
import java.util.HashMap;

public class DiveDcSettings implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * This field has no initializer, so the getter returns null until setmDiveDcSettings has been
	 * called.
	 */
	private HashMap<String, String> mDiveDcSettings;

	public HashMap<String, String> getmDiveDcSettings() {
		return mDiveDcSettings;
	}

	public void setmDiveDcSettings(HashMap<String, String> mDiveDcSettings) {
		this.mDiveDcSettings = mDiveDcSettings;
	}
	
	
}
