package com.elvefen.diverlogplus.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One row as a map from column name to value.
 */
public class DataSwap implements Serializable {

	private static final long serialVersionUID = 1L;
	private HashMap<String, String> mData = new HashMap<>();

	public HashMap<String, String> getmData() {
		return mData;
	}

	public void setmData(HashMap<String, String> mData) {
		this.mData = mData;
	}
}
