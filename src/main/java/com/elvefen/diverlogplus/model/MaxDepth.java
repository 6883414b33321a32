/*
 * Holds a numbered entry as string title, value and unit, plus a tag and an update flag, and
 * formats them for display.
 */
package com.elvefen.diverlogplus.model;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.UILApplication;

public class MaxDepth {

	private String tag, title,value, unit;
	private boolean isAllowUpdate;
	
	public MaxDepth() {

	}

	public MaxDepth(String title, String value, String unit) {
		this.title = title;
		this.value = value;
		this.unit = unit;
	}

	/**
	 * Parses the raw title, so "2" gives 2. A null or non-numeric title throws
	 * NumberFormatException, and so does the "#2" form that getTitle returns.
	 */
	public int getAlarmNo(){
		return Integer.parseInt(title); 
	}
	
	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return "#".concat(title);
	}

	public String getUnit() {
		return unit;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns a string resource only when value is exactly "0"; "0.0" does not match. Otherwise
	 * "30" with unit "m" or " m" both give "30 m", because a space is added only when unit has
	 * none.
	 */
	public String getValueUnit() {
		if (value.equals("0"))
			return UILApplication.getContext().getString(R.string.dive_dc_off);
		else {
			if(unit.contains(" "))
				return value.concat(unit);
			else
				return value.concat(" ").concat(unit);
		}
	}

	public boolean isAllowUpdate() {
		return isAllowUpdate;
	}

	public void setAllowUpdate(boolean isAllowUpdate) {
		this.isAllowUpdate = isAllowUpdate;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
