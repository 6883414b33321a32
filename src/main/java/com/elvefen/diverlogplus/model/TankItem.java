/*
 * Holds one tank's figures. The constructor supplies an index, start and end pressures, a percent,
 * bTime, avgDepth and unit. The cylinder, input, current-value, mSUnit and manual-dive fields are
 * assigned only by setters.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class TankItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These ints default to 0, so a TankItem built by either constructor has cylinderID and
	 * typeInput 0 until they are set.
	 */
	private int tankIndex, cylinderID, typeInput, unit;
	/**
	 * Pressures and currentValue are doubles with no range or unit check, and the class does no
	 * conversion between them.
	 */
	private double cylinderPressure, pressureStart, pressureEnd, currentValue;
	/**
	 * percent, bTime and avgDepth arrive as strings, so callers format or parse them themselves.
	 */
	private String percent, mSUnit, bTime, avgDepth;
	private boolean manualDive;

	public TankItem() {

	}

	/**
	 * Assigns seven fields; cylinderPressure and currentValue stay 0.0, mSUnit stays null and
	 * manualDive stays false.
	 */
	public TankItem(int tankIndex, String percent, double pressureStart, double pressureEnd, String bTime,
			String avgDepth, int unit) {
		this.tankIndex = tankIndex;
		this.percent = percent;
		this.pressureStart = pressureStart;
		this.pressureEnd = pressureEnd;
		this.bTime = bTime;
		this.avgDepth = avgDepth;
		this.unit = unit;
	}

	public String getAvgDepth() {
		return avgDepth;
	}

	public double getCurrentValue() {
		return currentValue;
	}

	public int getCylinderID() {
		return cylinderID;
	}

	public double getCylinderPressure() {
		return cylinderPressure;
	}

	public String getPercent() {
		return percent;
	}

	public double getPressureEnd() {
		return pressureEnd;
	}

	public double getPressureStart() {
		return pressureStart;
	}

	public int getTankIndex() {
		return tankIndex;
	}

	public int getTypeInput() {
		return typeInput;
	}

	public int getUnit() {
		return unit;
	}

	public String getbTime() {
		return bTime;
	}

	public String getmSUnit() {
		return mSUnit;
	}

	public boolean isManualDive() {
		return manualDive;
	}

	public void setAvgDepth(String avgDepth) {
		this.avgDepth = avgDepth;
	}

	public void setCurrentValue(double currentValue) {
		this.currentValue = currentValue;
	}

	public void setCylinderID(int cylinderID) {
		this.cylinderID = cylinderID;
	}

	public void setCylinderPressure(double cylinderPressure) {
		this.cylinderPressure = cylinderPressure;
	}

	/**
	 * manualDive is false under both constructors, so this setter is the only way to make it true.
	 */
	public void setManualDive(boolean manualDive) {
		this.manualDive = manualDive;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public void setPressureEnd(double pressureEnd) {
		this.pressureEnd = pressureEnd;
	}

	public void setPressureStart(double pressureStart) {
		this.pressureStart = pressureStart;
	}

	public void setTankIndex(int tankIndex) {
		this.tankIndex = tankIndex;
	}

	public void setTypeInput(int typeInput) {
		this.typeInput = typeInput;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public void setbTime(String bTime) {
		this.bTime = bTime;
	}

	public void setmSUnit(String mSUnit) {
		this.mSUnit = mSUnit;
	}

}
