/*
 * Holds one snorkel row as an int type, a name and a DataSnorkelSwap, all replaceable through
 * setters. Serialization follows the mSnorkel reference, so a non-null DataSnorkelSwap must be
 * Serializable too.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearSnorkel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * type is compared against SECTION (1) or ITEM (0), but nothing here stops other ints being
	 * stored.
	 */
	public static final int SECTION = 1;
	public static final int ITEM = 0;
	
	private int type;
	private String snorkelName;
	private DataSnorkelSwap mSnorkel;
	
	public ItemGearSnorkel(int type, String snorkelName, DataSnorkelSwap snorkel) {
		this.type = type;
		this.snorkelName = snorkelName;
		this.mSnorkel = snorkel;
	}

	public String getSnorkelName() {
		return snorkelName;
	}

	public int getType() {
		return type;
	}

	public DataSnorkelSwap getmSnorkel() {
		return mSnorkel;
	}

	public void setSnorkelName(String snorkelName) {
		this.snorkelName = snorkelName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setmSnorkel(DataSnorkelSwap mSnorkel) {
		this.mSnorkel = mSnorkel;
	}
	
	
}
