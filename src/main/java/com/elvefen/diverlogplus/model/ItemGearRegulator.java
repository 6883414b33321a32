/*
 * Holds one regulator row as an int type, a name and a DataRegulatorSwap. The constructor sets all
 * three and the setters can replace them. Java serialization writes all three, so a non-null
 * DataRegulatorSwap must itself be Serializable, or writeObject throws NotSerializableException.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class ItemGearRegulator implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * SECTION (1) and ITEM (0) are the values offered for type; the constructor and setType store
	 * any int unchecked.
	 */
	public static final int SECTION = 1;
	public static final int ITEM = 0;
	
	private int type;
	private String regulatorName;
	private DataRegulatorSwap mRegulator;
	
	public ItemGearRegulator(int type, String regulatorName, DataRegulatorSwap regulator) {
		this.type = type;
		this.regulatorName = regulatorName;
		this.mRegulator = regulator;
	}

	public String getRegulatorName() {
		return regulatorName;
	}

	public int getType() {
		return type;
	}

	public DataRegulatorSwap getmRegulator() {
		return mRegulator;
	}

	public void setRegulatorName(String regulatorName) {
		this.regulatorName = regulatorName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setmRegulator(DataRegulatorSwap mRegulator) {
		this.mRegulator = mRegulator;
	}
	
	
}
