package com.elvefen.diverlogplus.adddive;

import android.content.Context;

import com.elvefen.diverlogplus.database.SQLAddDive;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds the state of one export: the field-name lists, the delimiter settings and the per-dive
 * collections. Each instance is tied to the Context it was built with.
 */
public class ExportZXUFileObject {

    private static String TAG = "EXPORT_ZXU_FILE";

    private SQLAddDive sqlAddDive;
    private Context mContext;

    /**
     * Copied into a new ArrayList, so each instance gets its own list that can be changed. A list
     * from Arrays.asList alone could not be resized.
     */
    private ArrayList<String> ARR_LOCATIONS = new ArrayList<String> (Arrays.asList(
            "DIVESITE",
            "GPS",
            "LOCNAME",
            "STREET",
            "CITY",
            "STATE/PROVINCE",
            "COUNTRY",
            "AIRTEMP",
            "SURFACETEMP",
            "MINTEMP",
            "VISIBILITY",
            "ALTITUDE",
            "CURRENT",
            "CURRENTVAL",
            "SURGE",
            "SURGEVAL",
            "SWELL",
            "SWELLVAL",
            "TIDE",
            "TIDEVAL",
            "SURF",
            "SURFVAL",
            "RESORT",
            "OPERATOR",
            "DIVEBOAT",
            "GPSMODEL",
            "DIVETYPE",
            "HIGHLIGHT",
            "DIRECTIONS"
    ));

    private ArrayList<String> ARR_GEAR = new ArrayList<String> (Arrays.asList(
            "NAME",
            "WEIGHTBELT",
            "INTERGRATEDWEIGHT",
            "OTHERWEIGHT",
            "REGULATOR",
            "ALT_AIR_SOURCE",
            "BC",
            "GAUGES",
            "SUIT",
            "BOOTS",
            "GLOVES",
            "HOOD",
            "MASK",
            "SNORKEL",
            "FINS",
            "ACCESSORIES",
            "UNITS"
    ));

    private String DUID = "";
    private ArrayList<String> allImageSource = new ArrayList<String>();
    private String separator = "|";
    private String encodingCharaters = "^~<>{}";
    private String messageType = "ZXU";
    private String CR = "\n";
    private int unit = -1;
    private int countPhotos = 0;
    private int countBookmarks = 0;
    private int countingExportZXU = -1;
    private ArrayList<HashMap<String, String>> ARRAY_BOOKMARKS_AND_PHOTOS = null;
    private ArrayList<HashMap<String, String>> ArrPHOTOS = null;
    private ArrayList<HashMap<String, String>> ArrVIDEOS = null;
    private HashMap<String, String> OEM_DCS_PROPERTIES = null;
    /**
     * Field initializers run before the constructor body, so buildFieldMap runs while sqlAddDive
     * and mContext are still null and must not depend on them.
     */
    private HashMap<String, ArrayList<String>> ARR_SETPOINT = buildFieldMap();
    private String pathUpload = "";
    private boolean isShareDive = false;

    /**
     * Creates a separate SQLAddDive from the same context for every export object.
     */
    public ExportZXUFileObject(Context context) {
        this.sqlAddDive = new SQLAddDive(context);
        this.mContext = context;
    }
}
