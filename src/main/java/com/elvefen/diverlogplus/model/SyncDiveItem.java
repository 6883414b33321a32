/*
 * Receives one JSON record through Gson, each @SerializedName key matching its uppercase public
 * field. All eight values, including FILE_DT and DIVE_DT, are kept as unparsed strings and stay
 * null when their key is missing.
 */
package com.elvefen.diverlogplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SyncDiveItem implements Serializable{
	private static final long serialVersionUID = 1L;

	@SerializedName("FILENAME") public String FILENAME;
	@SerializedName("FOLDER") public String FOLDER;
	@SerializedName("DUID") public String DUID;
	@SerializedName("TITLE") public String TITLE;
	@SerializedName("LOC") public String LOC;
	@SerializedName("FILE_DT") public String FILE_DT;
	@SerializedName("DIVE_MODE") public String DIVE_MODE;
	@SerializedName("DIVE_DT") public String DIVE_DT;
	
}
