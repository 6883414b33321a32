/*
 * Pairs a row id with an accessory name in a Serializable object. The only constructor needs both
 * values, and either one can be replaced later through its setter.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class DataAccessoriesSwap implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String accessory;

	public DataAccessoriesSwap(final String rowid, final String name) {
		super();
		this.id = rowid;
		this.accessory = name;
	}

	public String getAccessory() {
		return this.accessory;
	}

	public String getId() {
		return this.id;
	}

	public void setAccessory(final String name) {
		this.accessory = name;
	}

	public void setId(final String rowid) {
		this.id = rowid;
	}
	
	
}
