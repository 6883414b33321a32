/*
 * Holds one location record as five strings in a Serializable object: id, name, city, province and
 * country. It can be built empty and filled through setters, or built in one call with all five
 * values in that order. No field is checked or normalised.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class DataLocationSwap implements Serializable {

	private static final long serialVersionUID = 1L;
	private String locID;
	private String locName;
	private String locCity;
	private String locProvince;
	private String locCountry;
	
	public DataLocationSwap() {
		super();
	}

	/**
	 * All five parameters are strings, so passing city and province in swapped order still
	 * compiles and stores them in the wrong fields.
	 */
	public DataLocationSwap(String locID, String locName, String locCity, String locProvince,
			String locCountry) {
		super();
		this.locID = locID;
		this.locName = locName;
		this.locCity = locCity;
		this.locProvince = locProvince;
		this.locCountry = locCountry;
	}

	public String getLocCity() {
		return this.locCity;
	}

	public String getLocCountry() {
		return this.locCountry;
	}

	public String getLocID() {
		return this.locID;
	}

	public String getLocName() {
		return this.locName;
	}

	public String getLocProvince() {
		return this.locProvince;
	}

	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}

	public void setLocCountry(String locCountry) {
		this.locCountry = locCountry;
	}

	public void setLocID(String locID) {
		this.locID = locID;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public void setLocProvince(String locProvince) {
		this.locProvince = locProvince;
	}
	
	
}
