/*
 * Holds a row id, a country and a file as public strings. The SerializedName annotations fix the
 * JSON keys that Gson reads and writes.
 */
package com.elvefen.diverlogplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataCountrySwap implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("rowid")
	public String rowid;
	
	@SerializedName("country")
	public String country;
	
	@SerializedName("file")
	public String file;
}
