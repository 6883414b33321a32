/*
 * Maps a JSON object onto public String fields through Gson's @SerializedName, where each key
 * equals its field name. Every value stays text, so callers parse numeric-looking ones themselves,
 * and keys absent from the JSON leave their field null.
 */
package com.elvefen.diverlogplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PDCBean implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @SerializedName("MODELID") public String MODELID;
    @SerializedName("ENDPAGE") public String ENDPAGE;
    @SerializedName("STRING") public String STRING;
    @SerializedName("STARTINDEX") public String STARTINDEX;
    @SerializedName("STARTWRITEPAGE") public String STARTWRITEPAGE;
    @SerializedName("DCRID") public String DCRID;
    @SerializedName("MAXEE") public String MAXEE;
    @SerializedName("STARTPAGE") public String STARTPAGE;
    @SerializedName("LASTEEPAGE") public String LASTEEPAGE;
    @SerializedName("MODELID_U") public String MODELID_U;
}
