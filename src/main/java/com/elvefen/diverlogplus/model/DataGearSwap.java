/*
 * Collects one named gear set in a Serializable object: a row id, a name, three weight values, one
 * string for each of twelve gear slots from regulator to cylinder, and a units string. Three
 * constructors give an empty object, a name-only object or a fully filled one. Any field not
 * passed stays null until its setter runs.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class DataGearSwap implements Serializable {

	private static final long serialVersionUID = 1L;
	private String rowID;
	private String Name;
	/**
	 * The three weights are strings, so no number format or unit conversion happens here, and
	 * nothing in this class ties them to Units.
	 */
	private String BeltWeight;
	private String IntWeight;
	private String OtherWeight;
	private String Regulator;
	private String AirSource;
	private String BC;
	private String Gauges;
	private String Suit;
	private String Boots;
	private String Gloves;
	private String Hood;
	private String Mask;
	private String Snorkel;
	private String Fins;
	private String Cylinder;
	private String Units;

	/**
	 * Sets only Name, so rowID and every gear getter return null until their setters run.
	 */
	public DataGearSwap(final String name) {
		super();
		this.Name = name;
	}

	/**
	 * Leaves all eighteen fields null.
	 */
	public DataGearSwap() {
		super();
	}

	/**
	 * Assigns each argument to the field in the same position, in this order: rowID, name, three
	 * weights, regulator, air source, BC, gauges, suit, boots, gloves, hood, mask, snorkel, fins,
	 * cylinder, units. All eighteen parameters are strings, so swapping two neighbours such as
	 * boots and gloves still compiles and stores the values in the wrong fields.
	 */
	public DataGearSwap(final String rowID, final String name, final String beltWeight, final String intWeight,
			final String otherWeight, final String regulator, final String airSource, final String bc,
			final String gauges, final String suit, final String boots, final String gloves, final String hood,
			final String mask, final String snorkel, final String fins, final String cylinder, final String units) {
		super();
		this.rowID = rowID;
		this.Name = name;
		this.BeltWeight = beltWeight;
		this.IntWeight = intWeight;
		this.OtherWeight = otherWeight;
		this.Regulator = regulator;
		this.AirSource = airSource;
		this.BC = bc;
		this.Gauges = gauges;
		this.Suit = suit;
		this.Boots = boots;
		this.Gloves = gloves;
		this.Hood = hood;
		this.Mask = mask;
		this.Snorkel = snorkel;
		this.Fins = fins;
		this.Cylinder = cylinder;
		this.Units = units;
	}

	public String getAirSource() {
		return this.AirSource;
	}

	public String getBC() {
		return this.BC;
	}

	public String getBeltWeight() {
		return this.BeltWeight;
	}

	public String getBoots() {
		return this.Boots;
	}

	public String getCylinder() {
		return this.Cylinder;
	}

	public String getFins() {
		return this.Fins;
	}

	public String getGauges() {
		return this.Gauges;
	}

	public String getGloves() {
		return this.Gloves;
	}

	public String getHood() {
		return this.Hood;
	}

	public String getIntWeight() {
		return this.IntWeight;
	}

	public String getMask() {
		return this.Mask;
	}

	public String getName() {
		return this.Name;
	}

	public String getOtherWeight() {
		return this.OtherWeight;
	}

	public String getRegulator() {
		return this.Regulator;
	}

	public String getRowID() {
		return this.rowID;
	}

	public String getSnorkel() {
		return this.Snorkel;
	}

	public String getSuit() {
		return this.Suit;
	}

	public String getUnits() {
		return this.Units;
	}

	public void setAirSource(final String airSource) {
		this.AirSource = airSource;
	}

	public void setBC(final String bC) {
		this.BC = bC;
	}

	public void setBeltWeight(final String beltWeight) {
		this.BeltWeight = beltWeight;
	}

	public void setBoots(final String boots) {
		this.Boots = boots;
	}

	public void setCylinder(final String cylinder) {
		this.Cylinder = cylinder;
	}

	public void setFins(final String fins) {
		this.Fins = fins;
	}

	public void setGauges(final String gauges) {
		this.Gauges = gauges;
	}

	public void setGloves(final String gloves) {
		this.Gloves = gloves;
	}

	public void setHood(final String hood) {
		this.Hood = hood;
	}

	public void setIntWeight(final String intWeight) {
		this.IntWeight = intWeight;
	}

	public void setMask(final String mask) {
		this.Mask = mask;
	}

	public void setName(final String name) {
		this.Name = name;
	}

	public void setOtherWeight(final String otherWeight) {
		this.OtherWeight = otherWeight;
	}

	public void setRegulator(final String regulator) {
		this.Regulator = regulator;
	}

	public void setRowID(final String rowID) {
		this.rowID = rowID;
	}

	public void setSnorkel(final String snorkel) {
		this.Snorkel = snorkel;
	}

	public void setSuit(final String suit) {
		this.Suit = suit;
	}

	public void setUnits(final String units) {
		this.Units = units;
	}
}
