/*
 * Describes one cylinder with id, name, size, pressure and unit strings plus a selected flag, and
 * is Serializable. Only selected has a setter. The other values are fixed once the full
 * constructor runs, or stay null after the no-argument one.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class CylinderItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cylinderId;
	private String cylinderName;
	private String cylinderSize;
	private String cylinderPressure;
	private String cylinderUnit;
	private boolean selected;

	public CylinderItem() {
		super();
	}

	public CylinderItem(final String cylId, final String name, final String size, final String pressure, final String unit,
			final boolean selected) {
		super();
		this.cylinderId = cylId;
		this.cylinderName = name;
		this.cylinderSize = size;
		this.cylinderPressure = pressure;
		this.cylinderUnit = unit;
		this.selected = selected;
	}

	public String getCylinderId() {
		return this.cylinderId;
	}

	public String getCylinderName() {
		return this.cylinderName;
	}

	public String getCylinderPressure() {
		return this.cylinderPressure;
	}

	public String getCylinderSize() {
		return this.cylinderSize;
	}

	public String getCylinderUnit() {
		return this.cylinderUnit;
	}

	/**
	 * selected is the only field that can change, so a list can toggle it without rebuilding the
	 * item.
	 */
	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}
}
