/*
 * Holds one location row: an int type, a name, a DataLocationSwap and a selection flag, all
 * mutable through setters.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class LocationItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final int SECTION = 1;
	public static final int ITEM = 0;

	private int type;
	/**
	 * Defaults to false; the no-arg constructor keeps that, while the full one overwrites it with
	 * its argument.
	 */
	private boolean isSelected = false;
	private String locationName;
	private DataLocationSwap mLocation;

	/**
	 * Leaves type at 0, which equals ITEM, and leaves the name and DataLocationSwap null until the
	 * setters run.
	 */
	public LocationItem() {

	}

	public LocationItem(int type, String locationName, DataLocationSwap location, boolean isSelected) {
		super();
		this.type = type;
		this.locationName = locationName;
		this.mLocation = location;
		this.isSelected = isSelected;
	}

	public String getLocationName() {
		return locationName;
	}

	public int getType() {
		return type;
	}

	public DataLocationSwap getmLocation() {
		return mLocation;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setmLocation(DataLocationSwap mLocation) {
		this.mLocation = mLocation;
	}

}
