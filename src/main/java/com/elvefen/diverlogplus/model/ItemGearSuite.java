/*
 * Holds one suite row as an int type, a name and a DataSuiteSwap, each replaceable through its
 * setter. A non-null DataSuiteSwap must also be Serializable for this object to serialize.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearSuite implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * SECTION is 1 and ITEM is 0; type accepts any int without a check.
	 */
	public static final int SECTION = 1;
	public static final int ITEM = 0;
	
	private int type;
	private String suiteName;
	private DataSuiteSwap mSuite;
	
	public ItemGearSuite(int type, String suiteName, DataSuiteSwap mSuite) {
		this.type = type;
		this.suiteName = suiteName;
		this.mSuite = mSuite;
	}

	public String getSuiteName() {
		return suiteName;
	}

	public int getType() {
		return type;
	}

	public DataSuiteSwap getmSuite() {
		return mSuite;
	}

	public void setSuiteName(String suiteName) {
		this.suiteName = suiteName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setmSuite(DataSuiteSwap mSuite) {
		this.mSuite = mSuite;
	}
	
	
}
