/*
 * Represents one row of a site list that is either an ITEM or a SECTION, carrying a site name, a
 * site id and a selection flag.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class DivesiteItem implements Serializable{
	public static final int ITEM = 0;

	public static final int SECTION = 1;

	/**
	 * Expected to hold ITEM (0) or SECTION (1), but nothing enforces this; the no-arg constructor
	 * leaves it 0, which equals ITEM.
	 */
	private int type;

	private String siteName;
	private String siteID;

	private boolean isSelected = false;

	public DivesiteItem() {

	}


	/**
	 * Takes the name before the id; both are Strings, so swapping them at a call site still
	 * compiles.
	 */
	public DivesiteItem(int type, String siteName, String siteID, boolean isSelected) {
		this.type = type;
		this.siteID = siteID;
		this.siteName = siteName;
		this.isSelected = isSelected;
	}


	public String getSiteID() {
		return siteID;
	}

	public String getSiteName() {
		return siteName;
	}


	public int getType() {
		return type;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setType(int type) {
		this.type = type;
	}

}
