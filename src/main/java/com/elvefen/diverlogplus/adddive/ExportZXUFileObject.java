package com.elvefen.diverlogplus.adddive;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.MediaImagePath;
import com.elvefen.diverlogplus.utils.Utilities;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds the state of one export: the field-name lists, the delimiter settings and the per-dive
 * collections. Each instance is tied to the Context it was built with.
 * <p>
 * Builds ZXU export text for dives. The export counter and collected image paths persist across
 * calls on one instance.
 */
public class ExportZXUFileObject {

    /**
     * Log tag for the Log.d and Log.e calls of this class; parse helpers log under their own tags
     * instead.
     */
    private static String TAG = "EXPORT_ZXU_FILE";

    /**
     * The single database helper every query in this class goes through; it is created in the
     * constructor from the caller's context.
     */
    private SQLAddDive sqlAddDive;
    private Context mContext;

    /**
     * convertTagLOCATION_WithDivedata walks this list in order and appends an entry only for names
     * it has a branch for, so this order is the order of the keys inside the LOCATION tag. STREET
     * has no branch and the GPSMODEL branch is empty, so neither produces an entry.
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

    /**
     * convertTagGEAR_WithDivedata walks this list in order, so it fixes the key order inside the
     * GEAR tag. The UNITS entry is written under the key GEAR_UNITS rather than UNITS.
     */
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

    /**
     * Rebuilt by each entry method from model ID, serial, date, time and dive number and written
     * into the DUID tag; the field keeps the value of the last export.
     */
    private String DUID = "";
    /**
     * Every photo path that BREAK_DOWN turns into an IMG tag is appended here. This private list
     * is only ever appended to in this class, so it keeps the paths of every export run on the
     * same instance.
     */
    private ArrayList<String> allImageSource = new ArrayList<String>();
    // MESSAGE HEADER (separator 0x7C)
    private String separator = "|";
    /**
     * Written verbatim as the second field of both the FSH and the ZRH line.
     */
    private String encodingCharaters = "^~<>{}";
    private String messageType = "ZXU";
    /**
     * Line end used by the FSH line and the ZDP lines; other lines append the same newline
     * character directly.
     */
    private String CR = "\n";
    /**
     * Unit system of the dive being exported, copied from the dive map's UNITS by each entry
     * method and -1 until the first export. A value of 0 picks the imperial unit text in the ZRH
     * line and any other value the metric text, while the conversions elsewhere test unit == 1 or
     * unit == 0 one by one.
     */
    private int unit = -1;
    /**
     * Number of photo links of the dive, filled only by exportZXU; when non-zero BREAK_DOWN builds
     * the PROFILE_IMG tag from the bookmark rows.
     */
    private int countPhotos = 0;
    /**
     * Number of non-empty notes of the dive, filled only by exportZXU; when non-zero BREAK_DOWN
     * builds bracketed BOOKMARK entries.
     */
    private int countBookmarks = 0;
    /**
     * Export counter printed in the ZDH and ZDT lines. Each entry method sets it to 1 and
     * BREAK_DOWN increments it only after writing ZDT, so both lines of one export carry the same
     * number, 1.
     */
    private int countingExportZXU = -1;
    /**
     * Per-sample rows with TIME, BOOKMARK and PHOTO keys. Only exportZXU assigns it, setting it to
     * null when the dive has neither notes nor photos; BREAK_DOWN reads it in both export paths
     * and writes formatted BOOKMARK and PROFILE_IMG values back into its maps.
     */
    private ArrayList<HashMap<String, String>> ARRAY_BOOKMARKS_AND_PHOTOS = null;
    /**
     * Replaced in BREAK_DOWN by the photo rows of the dive being exported; the entry methods reset
     * it to an empty list first.
     */
    private ArrayList<HashMap<String, String>> ArrPHOTOS = null;
    /**
     * Replaced in BREAK_DOWN by the video rows of the dive; reset to an empty list by exportZXU.
     */
    private ArrayList<HashMap<String, String>> ArrVIDEOS = null;
    /**
     * Properties row of the dive's model, read for MANUFACTURING and MODELNAME. The same object is
     * passed to BREAK_DOWN as Computerinfo, which clears it after closing the ZAR block, so the
     * map is empty once an export returns.
     */
    private HashMap<String, String> OEM_DCS_PROPERTIES = null;
    /**
     * Built once per instance by buildFieldMap. BREAK_DOWN looks up the dive's MODELID text here
     * to choose which settings fields go into SETPOINTS; a model without an entry gets an empty
     * SETPOINTS element.
     */
    private HashMap<String, ArrayList<String>> ARR_SETPOINT = buildFieldMap();
    /**
     * Folder that local photos, the signature and buddy images are copied into. The copy target is
     * this value plus a separator and the file name.
     */
    private String pathUpload = "";
    /**
     * When true, BREAK_DOWN skips the photo and video sections. exportZXUForShareDive sets it to
     * true and no code in this class sets it back to false, so an exportZXU run later on the same
     * instance skips them as well.
     */
    private boolean isShareDive = false;

    /**
     * Each instance creates its own SQLAddDive from the given context and keeps the context for
     * resolving photo content URIs.
     */
    public ExportZXUFileObject(Context context) {
        this.sqlAddDive = new SQLAddDive(context);
        this.mContext = context;
    }

    // Builds the ZXU export text for a dive from its stored values and tank records.
    public String exportZXU(HashMap<String, String> mapDetails, String paths) {
        // Any exception during the build, for example a missing or non-numeric UNITS, MODELID,
        // DATATYPE or BTIME value reaching Integer.parseInt, is caught at the end and the method
        // returns an empty string; callers never receive partial text.
        try {
            // Reset on every call so the ZDH and ZDT lines of this export show 1, whatever earlier
            // exports on the instance left behind.
            countingExportZXU = 1;
            // Folder into which BREAK_DOWN copies local photos and the signature, and into which
            // the person-tag helpers copy local images.
            pathUpload = paths;
            StringBuilder dataExportFileZXU = new StringBuilder();
            // The pattern yields a 14-digit local timestamp of year, month, day, hour, minute and
            // second without separators; it stamps the FSH line with the export time, not the dive
            // time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String sendingAppId = "OCI201";
            // Only the PRODUCT column of the first row of the dummy table is used; when the query
            // yields no row the map is empty and the default id above stays.
            HashMap<String, String> myApp = queryFirstRowAsMap("select * from dummy");
            if (myApp.size() > 0) sendingAppId = myApp.get("PRODUCT");
            String timPhoto = sdf.format(Calendar.getInstance().getTime());
            // Produces FSH|^~<>{}|<product>^^|ZXU|<timestamp>| followed by the newline in CR; the
            // ^^ sits right after the product id inside the same field.
            dataExportFileZXU.append(String.format("%s%s%s%s%s^^%s%s%s%s%s%s", "FSH", separator, encodingCharaters, separator, sendingAppId, separator, messageType, separator, timPhoto, separator, CR));
            // Starts the ZRH line with the same encoding characters; the DCRID, serial and unit
            // fields follow.
            dataExportFileZXU.append(String.format("%s%s%s%s", "ZRH", separator, encodingCharaters, separator));
            // MODELID is formatted into the SQL unquoted. When no row matches, only the separator
            // is appended, so the serial still lands in the following field.
            HashMap<String, String> mapZRH = queryFirstRowAsMap(String.format("SELECT DCRID FROM dl7_table8 WHERE MODELID = %s", mapDetails.get("MODELID")));
            if (mapZRH.size() > 0) {
                dataExportFileZXU.append(String.format("%s%s", mapZRH.get("DCRID"), separator));
            } else {
                dataExportFileZXU.append(String.format("%s", separator));
            }
            // Emptied before the variable is reused; the count queries below replace the map with
            // new ones anyway.
            mapZRH.clear();
            // Stored in the field so that BREAK_DOWN's unit checks and the LOCATION conversions
            // see the dive's units. parseInt throws on a null or non-numeric value, which ends the
            // export with an empty string.
            unit = Integer.parseInt(mapDetails.get("UNITS"));
            dataExportFileZXU.append(String.format("%s%s", mapDetails.get("MODELSERNO"), separator));
            // Completes the ZRH line, e.g. for UNITS 0 it reads
            // ZRH|^~<>{}|<DCRID>|<serial>|FSWG|ThFt|F|PSIA|CF|, and for any other value the
            // MSWG|ThM|C|BAR|L| variant is used.
            dataExportFileZXU.append(String.format("%s", unit == 0 ? "FSWG|ThFt|F|PSIA|CF|" : "MSWG|ThM|C|BAR|L|"));
            dataExportFileZXU.append("\n");

            // Both counts are reset here and filled only from the queries below; BREAK_DOWN uses
            // them to decide whether bracketed BOOKMARK and PROFILE_IMG output is built.
            countPhotos = 0;
            countBookmarks = 0;

            // Counts the photo links of this dive. queryFirstRowAsMap upper-cases the alias count
            // to COUNT, the key read below; an empty map leaves the count at 0.
            mapZRH = queryFirstRowAsMap(String.format("select count(photos.path) as count from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s", mapDetails.get("DIVEID")));
            if (mapZRH.size() > 0) {
                countPhotos = Integer.parseInt(mapZRH.get("COUNT"));
            }
            // NOT LIKE '' leaves out rows whose notes are empty strings, and COUNT over the column
            // also skips NULL notes, so only rows carrying note text are counted.
            mapZRH = queryFirstRowAsMap(String.format("select count(divedetails.notes) as count from divedetails where divedetails.notes not like '' and divedetails.diveid = %s", mapDetails.get("DIVEID")));
            if (mapZRH.size() > 0) {
                countBookmarks = Integer.parseInt(mapZRH.get("COUNT"));
            }
            // With neither notes nor photos the list becomes null, which makes BREAK_DOWN skip the
            // whole bookmark and profile-image section.
            ARRAY_BOOKMARKS_AND_PHOTOS = new ArrayList<>();
            if (countBookmarks == 0 && countPhotos == 0) {
                ARRAY_BOOKMARKS_AND_PHOTOS = null;
            } else {
                // One entry per divedetails row of the dive in ORDNO order, with BTIME, NOTES and
                // PHOTO aliased to the TIME, BOOKMARK and PHOTO keys that BREAK_DOWN reads. Every
                // row is returned, not only those with a note or photo, so the bracketed lists
                // keep one slot per sample.
                ARRAY_BOOKMARKS_AND_PHOTOS = sqlAddDive.runQueryAndChangeLowKeyForEachDictionary(String.format("SELECT divedetails.BTIME as TIME, divedetails.NOTES as BOOKMARK, divedetails.PHOTO as PHOTO FROM divedetails WHERE divedetails.DIVEID = %s  ORDER BY ORDNO ASC", mapDetails.get("DIVEID")));
            }

            // Model properties for the MANUFACTURING and MODELNAME tags. The same map object is
            // handed to BREAK_DOWN, which clears it after closing the ZAR block.
            OEM_DCS_PROPERTIES = sqlAddDive.queryDBWithOneRecord(String.format("SELECT * FROM OEM_DCS_PROPERTIES WHERE MODELID=%s", mapDetails.get("MODELID")));
            ArrPHOTOS = new ArrayList<>();
            ArrVIDEOS = new ArrayList<>();
            // ZAR{ opens the block that BREAK_DOWN closes with a lone brace; the bare
            // <manufacturer> line opens an element that BREAK_DOWN closes with the matching
            // </manufacturer>, with Unknown as fallback in both places.
            dataExportFileZXU.append("ZAR{\n");
            // isEmpty is called directly on the value, so a missing MANUFACTURING throws here and
            // the export returns an empty string.
            dataExportFileZXU.append(String.format("<%s>\n", OEM_DCS_PROPERTIES.get("MANUFACTURING").isEmpty() ? "Unknown" : OEM_DCS_PROPERTIES.get("MANUFACTURING")));
            dataExportFileZXU.append(String.format("<%s>%s</%s>\n", "APP", AppConstants.APP_NAME, "APP"));
            // Both branches build DUID as <MODELID>_<MODELSERNO>_<date><time>_<DIVENO>, with
            // slashes removed from DIVEDATE and colons from DIVETIME. For models accepted by
            // Utilities.specialDevice the time digits are used as stored; for the others 00 is
            // appended as seconds, so a stored time of 09:30 becomes 0930 or 093000.
            if (Utilities.specialDevice(Integer.parseInt(mapDetails.get("MODELID")))) {
                DUID = String.format("%s", Utilities.intValue(mapDetails.get("MODELID"))).concat("_").concat(String.format("%s", Utilities.intValue(mapDetails.get("MODELSERNO")))).concat("_")
                        .concat(Utilities.removeCharacter(mapDetails.get("DIVEDATE"), "/")).concat(Utilities.removeCharacter(mapDetails.get("DIVETIME"), ":")).concat("_").concat(String.format("%s", Utilities.intValue(mapDetails.get("DIVENO"))));
                insertValueIntoTag(dataExportFileZXU, "DUID", DUID);
            } else {
                DUID = String.format("%s", Utilities.intValue(mapDetails.get("MODELID"))).concat("_").concat(String.format("%s", Utilities.intValue(mapDetails.get("MODELSERNO")))).concat("_")
                        .concat(Utilities.removeCharacter(mapDetails.get("DIVEDATE"), "/")).concat(Utilities.removeCharacter(mapDetails.get("DIVETIME"), ":")).concat("00_").concat(String.format("%s", Utilities.intValue(mapDetails.get("DIVENO"))));
                insertValueIntoTag(dataExportFileZXU, "DUID", DUID);
            }
            // The single space is trimmed away by insertValueIntoTag, so the output is an empty
            // <TITLE></TITLE> element.
            insertValueIntoTag(dataExportFileZXU, "TITLE", " ");
            // DIVE_DT uses the same date and time digits as the DUID above, with the same rule for
            // appending 00.
            if (Utilities.specialDevice(Integer.parseInt(mapDetails.get("MODELID")))) {
                insertValueIntoTag(dataExportFileZXU, "DIVE_DT", Utilities.removeCharacter(mapDetails.get("DIVEDATE"), "/").concat(Utilities.removeCharacter(mapDetails.get("DIVETIME"), ":")));
            } else {
                insertValueIntoTag(dataExportFileZXU, "DIVE_DT", Utilities.removeCharacter(mapDetails.get("DIVEDATE"), "/")
                        .concat(Utilities.removeCharacter(mapDetails.get("DIVETIME"), ":")).concat("00"));
            }
            // FILE_DT is copied from DATETIMEMODIFIED without reformatting.
            insertValueIntoTag(dataExportFileZXU, "FILE_DT", mapDetails.get("DATETIMEMODIFIED"));
            // Integer division by 16 drops the low four bits of DATATYPE before
            // Utilities.checkMode maps the rest, e.g. DATATYPE 37 passes 2. DIVESTATS below uses
            // the same mode value.
            insertValueIntoTag(dataExportFileZXU, "DIVE_MODE", Utilities.checkMode(Integer.parseInt(mapDetails.get("DATATYPE")) / 16));
            // TextUtils.isEmpty covers both a missing and an empty MODELNAME, and both are written
            // as Unknown.
            insertValueIntoTag(dataExportFileZXU, "PDC_MODEL", TextUtils.isEmpty(OEM_DCS_PROPERTIES.get("MODELNAME")) ? "Unknown" : OEM_DCS_PROPERTIES.get("MODELNAME"));
            insertValueIntoTag(dataExportFileZXU, "PDC_SERIAL", mapDetails.get("MODELSERNO"));
            insertValueIntoTag(dataExportFileZXU, "MANUFACTURER", OEM_DCS_PROPERTIES.get("MANUFACTURING").isEmpty() ? "Unknown" : OEM_DCS_PROPERTIES.get("MANUFACTURING"));
            insertValueIntoTag(dataExportFileZXU, "PDC_FIRMWARE", mapDetails.get("FIRMWAREREV"));
            // DIVER_NAME is always written as an empty element.
            insertValueIntoTag(dataExportFileZXU, "DIVER_NAME", "");

            // convertTagLOCATION_WithDivedata returns entries that each end in a comma. It also
            // writes '' placeholders for empty SITEID, LOCID, CURRENT, SURGE, SWELL, SURF and TIDE
            // back into mapDetails, so the caller's map is changed by the export.
            ArrayList<String> datasBuilderLOCATION = convertTagLOCATION_WithDivedata(mapDetails);
            String infoLOCATION = TextUtils.join("", datasBuilderLOCATION.toArray(new String[datasBuilderLOCATION.size()]));
            // Dropping the last character removes the trailing comma of the final entry, e.g.
            // DIVESITE=[Reef],GPS=[x], becomes DIVESITE=[Reef],GPS=[x]. With no entries the
            // LOCATION tag is left out.
            if (infoLOCATION.length() != 0) {
                insertValueIntoTag(dataExportFileZXU, "LOCATION", infoLOCATION.substring(0, infoLOCATION.length() - 1));
            }

            // GEAR follows the same pattern as LOCATION: each entry ends in a comma, the last
            // comma is cut, and an empty result omits the tag.
            ArrayList<String> datasBuilderGEAR = convertTagGEAR_WithDivedata(mapDetails);
            String infoGEAR = TextUtils.join("", datasBuilderGEAR.toArray(new String[datasBuilderGEAR.size()]));
            if (!TextUtils.isEmpty(infoGEAR)) {
                insertValueIntoTag(dataExportFileZXU, "GEAR", infoGEAR.substring(0, infoGEAR.length() - 1));
            }

            // RATING is written only when the map holds a non-empty value.
            if (!TextUtils.isEmpty(mapDetails.get("RATING")))
                insertValueIntoTag(dataExportFileZXU, "RATING", mapDetails.get("RATING"));
            // DIVESTATS is a comma list of KEY=value pairs. DATATYPE is always written as 8, and
            // MANUALDIVE is 1 only when the stored DATATYPE is exactly 4. MAXDEPTH is converted
            // from feet to metres only when unit is 1; MAXO2 takes O2END when positive and
            // CUSTDATA4 otherwise; PO2 is MAXPO2 divided by 100 with two decimals, so 140 gives
            // 1.40; MINTEMP is converted to Celsius for unit 1 and printed with one decimal. EDT
            // and SI are time strings with their colons removed.
            String DIVESTATS = "DIVENO=".concat(mapDetails.get("DIVENO"))
                    .concat(",").concat("DATATYPE=").concat("8")
                    .concat(",").concat("DECO=").concat(Utilities.boolString(Integer.parseInt(mapDetails.get("DECOMDIVE")))).concat(",")
                    .concat("VIOL=").concat(Utilities.boolString(Integer.parseInt(mapDetails.get("VIOLATION")))).concat(",")
                    .concat("MODE=").concat(Utilities.checkMode(Integer.parseInt(mapDetails.get("DATATYPE")) / 16)).concat(",")
                    .concat("MANUALDIVE=").concat(Integer.parseInt(mapDetails.get("DATATYPE")) == 4 ? "1" : "0").concat(",")
                    .concat("EDT=").concat(Utilities.removeCharacter(Utilities.timeFormattedWithSeconds4(Integer.parseInt(mapDetails.get("BTIME"))), ":"))
                    .concat(",").concat("SI=").concat(Utilities.removeCharacter(Utilities.timeFormattedWithSeconds3(Utilities.timeFormattedToSeconds(mapDetails.get("STIME"))), ":"))
                    .concat(",").concat("MAXDEPTH=").concat(String.format("%s", unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDetails.get("MDEPTH"))) : stringToDouble(mapDetails.get("MDEPTH"))))
                    .concat(",").concat("MAXO2=").concat(String.format("%s", Integer.parseInt(mapDetails.get("O2END")) > 0 ? Integer.parseInt(mapDetails.get("O2END")) : Integer.parseInt(mapDetails.get("CUSTDATA4"))))
                    .concat(",").concat("PO2=").concat(String.format(Locale.US, "%.2f", stringToDouble(mapDetails.get("MAXPO2")) / 100.00))
                    .concat(",").concat("MINTEMP=").concat(String.format(Locale.US, "%.1f", unit == 1 ? Utilities.convertUnit_F_to_C(stringToDouble(mapDetails.get("MINIMUM"))) : stringToDouble(mapDetails.get("MINIMUM"))));
            // DIVESTATS goes through the same escaping and trimming as every other tag value.
            insertValueIntoTag(dataExportFileZXU, "DIVESTATS", DIVESTATS);
            // Tanks are written in order; the first tank without bottom time ends the list
            // and the remaining sections are written by BREAK_DOWN.
            Boolean skipFSH = false;
            // CYLINDER_SIZE and FO2ref reach BREAK_DOWN as rssiMin_ and rssiAvg_ and end up as the
            // last two ZDH fields. Only tank 1 sets them; without tank 1 they stay 0 and FO2, and
            // a size that parses to 0 is written as an empty ZDH field.
            String CYLINDER_SIZE = "0", FO2ref = "FO2";
            // A tank is exported only when its bottom time parses to a positive integer; a
            // missing, zero or non-numeric BTIME1 sends control straight to BREAK_DOWN.
            if (parseIntSafely(mapDetails.get("BTIME1")) > 0) {
                double spsi, epsi;
                double avgdepth1;
                // Tank pressures and depths are stored in psi and feet; for any unit other than 0
                // they are converted to bar and metres before formatting.
                if (unit == 0) {
                    spsi = stringToDouble(mapDetails.get("SPSI"));
                    epsi = stringToDouble(mapDetails.get("EPSI"));
                    avgdepth1 = stringToDouble(mapDetails.get("AVGDEPTH1"));
                } else {
                    spsi = Utilities.convertUnit_PSI_to_BAR(stringToDouble(mapDetails.get("SPSI")));
                    epsi = Utilities.convertUnit_PSI_to_BAR(stringToDouble(mapDetails.get("EPSI")));
                    avgdepth1 = Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDetails.get("AVGDEPTH1")));
                }
                // buildCylinderRow returns five strings in a fixed order: bracketed cylinder name,
                // size, working pressure, the cylinder's own units flag and the SAC rate. The
                // indexes used below depend on that order.
                ArrayList<String> datasCYLINDER = buildCylinderRow(1, mapDetails);
                // The cylinder's units flag, not the dive's, picks the labels: 0 gives CU FT and
                // PSI, anything else L and BAR.
                int unitcyl = parseIntSafely(datasCYLINDER.get(3));
                double workingPressure = stringToDouble(datasCYLINDER.get(2));
                // The size is formatted with one decimal, e.g. 80 becomes 80.0, and is later
                // written as 80.0CU FT or 80.0L.
                CYLINDER_SIZE = String.format(Locale.US, "%.1f", stringToDouble(datasCYLINDER.get(1)));
                // %g prints six significant digits, so a start pressure of 3000 appears as 3000.00
                // and 206.843 as 206.843. DIVETIME is BTIME1 seconds divided by 60 printed with
                // %f, so 2700 becomes 45.000000. TID1 and FO2GAS1 are concatenated raw; a null
                // value there makes concat throw and the export return an empty string.
                String TANKTEXT = "NUMBER=1".concat(",").concat("TID=").concat(mapDetails.get("TID1"))
                        .concat(",").concat("ON=").concat(Utilities.boolString(parseIntSafely(mapDetails.get("TANK1ON"))))
                        .concat(",").concat("CYLNAME=").concat(datasCYLINDER.get(0))
                        .concat(",").concat("CYLSIZE=").concat(unitcyl == 0 ? String.format(Locale.US, "%sCU FT", CYLINDER_SIZE) : String.format(Locale.US, "%sL", CYLINDER_SIZE))
                        .concat(",").concat("WORKINGPRESSURE=").concat(unitcyl == 0 ? String.format(Locale.US, "%.1fPSI", workingPressure) : String.format(Locale.US, "%.1fBAR", workingPressure))
                        .concat(",").concat("STARTPRESSURE=").concat(String.format(Locale.US, "%g", spsi)).concat(",").concat("ENDPRESSURE=").concat(String.format(Locale.US, "%g", epsi))
                        .concat(",").concat("FO2=").concat(mapDetails.get("FO2GAS1")).concat(",").concat("AVGDEPTH=").concat(String.format(Locale.US, "%g", avgdepth1))
                        .concat(",").concat("DIVETIME=").concat(String.format(Locale.US, "%f", stringToDouble(mapDetails.get("BTIME1")) / 60))
                        .concat(",").concat("SAC=").concat(datasCYLINDER.get(4));
                insertValueIntoTag(dataExportFileZXU, "TANK", TANKTEXT);
                // An FO2 of 21 or more selects PO2 and anything lower FO2; the choice only affects
                // the last field of the ZDH line.
                FO2ref = parseIntSafely(mapDetails.get("FO2")) >= 21 ? "PO2" : "FO2";
            } else {
                // Without tank 1 no TANK tag is written, and the flag blocks every later tank
                // check, so BREAK_DOWN still runs exactly once.
                skipFSH = true;
                dataExportFileZXU = BREAK_DOWN(mapDetails, OEM_DCS_PROPERTIES, dataExportFileZXU, CYLINDER_SIZE, FO2ref);
            }
            // Tanks 2 to 4 repeat the tank 1 pattern with suffixed keys. Each runs only while no
            // earlier tank was missing, so a gap ends the list: a dive with tanks 1 and 3 but no
            // bottom time on tank 2 exports only tank 1.
            if (skipFSH == false) {
                if (parseIntSafely(mapDetails.get("BTIME2")) > 0) {
                    double spsi, epsi;
                    double avgdepth1;
                    if (unit == 0) {
                        spsi = stringToDouble(mapDetails.get("SPSI2"));
                        epsi = stringToDouble(mapDetails.get("EPSI2"));
                        avgdepth1 = stringToDouble(mapDetails.get("AVGDEPTH2"));
                    } else {
                        spsi = Utilities.convertUnit_PSI_to_BAR(stringToDouble(mapDetails.get("SPSI2")));
                        epsi = Utilities.convertUnit_PSI_to_BAR(stringToDouble(mapDetails.get("EPSI2")));
                        avgdepth1 = Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDetails.get("AVGDEPTH2")));
                    }
                    ArrayList<String> datasCYLINDER = buildCylinderRow(2, mapDetails);
                    int unitcyl = parseIntSafely(datasCYLINDER.get(3));
                    double workingPressure = stringToDouble(datasCYLINDER.get(2));
                    // This size stays local to tank 2; only tank 1's size is passed on to
                    // BREAK_DOWN.
                    String CYLINDER_SIZE1 = String.format(Locale.US, "%.1f", stringToDouble(datasCYLINDER.get(1)));
                    String TANKTEXT = "NUMBER=2".concat(",").concat("TID=").concat(mapDetails.get("TID2"))
                            .concat(",").concat("ON=").concat(Utilities.boolString(parseIntSafely(mapDetails.get("TANK2ON"))))
                            .concat(",").concat("CYLNAME=").concat(datasCYLINDER.get(0))
                            .concat(",").concat("CYLSIZE=").concat(unitcyl == 0 ? String.format(Locale.US, "%sCU FT", CYLINDER_SIZE1) : String.format(Locale.US, "%sL", CYLINDER_SIZE1))
                            .concat(",").concat("WORKINGPRESSURE=").concat(unitcyl == 0 ? String.format(Locale.US, "%.1fPSI", workingPressure) : String.format(Locale.US, "%.1fBAR", workingPressure))
                            .concat(",").concat("STARTPRESSURE=").concat(String.format(Locale.US, "%g", spsi)).concat(",").concat("ENDPRESSURE=").concat(String.format(Locale.US, "%g", epsi))
                            .concat(",").concat("FO2=").concat(mapDetails.get("FO2GAS2")).concat(",").concat("AVGDEPTH=").concat(String.format(Locale.US, "%g", avgdepth1))
                            .concat(",").concat("DIVETIME=").concat(String.format(Locale.US, "%f", stringToDouble(mapDetails.get("BTIME2")) / 60))
                            .concat(",").concat("SAC=").concat(datasCYLINDER.get(4));

                    insertValueIntoTag(dataExportFileZXU, "TANK", TANKTEXT);
                } else {
                    // Same break-out as for tank 1: BREAK_DOWN finishes the builder and the
                    // remaining tank blocks are skipped.
                    skipFSH = true;
                    dataExportFileZXU = BREAK_DOWN(mapDetails, OEM_DCS_PROPERTIES, dataExportFileZXU, CYLINDER_SIZE, FO2ref);
                }
            }
            if (skipFSH == false) {
                if (parseIntSafely(mapDetails.get("BTIME3")) > 0) {
                    double spsi, epsi;
                    double avgdepth1;
                    if (unit == 0) {
                        spsi = stringToDouble(mapDetails.get("SPSI3"));
                        epsi = stringToDouble(mapDetails.get("EPSI3"));
                        avgdepth1 = stringToDouble(mapDetails.get("AVGDEPTH3"));
                    } else {
                        spsi = Utilities.convertUnit_PSI_to_BAR(stringToDouble(mapDetails.get("SPSI3")));
                        epsi = Utilities.convertUnit_PSI_to_BAR(stringToDouble(mapDetails.get("EPSI3")));
                        avgdepth1 = Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDetails.get("AVGDEPTH3")));
                    }
                    ArrayList<String> datasCYLINDER = buildCylinderRow(3, mapDetails);
                    int unitcyl = parseIntSafely(datasCYLINDER.get(3));
                    double workingPressure = stringToDouble(datasCYLINDER.get(2));
                    String CYLINDER_SIZE2 = String.format(Locale.US, "%.1f", stringToDouble(datasCYLINDER.get(1)));
                    String TANKTEXT = "NUMBER=3".concat(",").concat("TID=").concat(mapDetails.get("TID3"))
                            .concat(",").concat("ON=").concat(Utilities.boolString(parseIntSafely(mapDetails.get("TANK3ON"))))
                            .concat(",").concat("CYLNAME=").concat(datasCYLINDER.get(0))
                            .concat(",").concat("CYLSIZE=").concat(unitcyl == 0 ? String.format(Locale.US, "%sCU FT", CYLINDER_SIZE2) : String.format(Locale.US, "%sL", CYLINDER_SIZE2))
                            .concat(",").concat("WORKINGPRESSURE=").concat(unitcyl == 0 ? String.format(Locale.US, "%.1fPSI", workingPressure) : String.format(Locale.US, "%.1fBAR", workingPressure))
                            .concat(",").concat("STARTPRESSURE=").concat(String.format(Locale.US, "%g", spsi)).concat(",").concat("ENDPRESSURE=").concat(String.format(Locale.US, "%g", epsi))
                            .concat(",").concat("FO2=").concat(mapDetails.get("FO2GAS3")).concat(",").concat("AVGDEPTH=").concat(String.format(Locale.US, "%g", avgdepth1))
                            .concat(",").concat("DIVETIME=").concat(String.format(Locale.US, "%f", stringToDouble(mapDetails.get("BTIME3")) / 60))
                            .concat(",").concat("SAC=").concat(datasCYLINDER.get(4));

                    insertValueIntoTag(dataExportFileZXU, "TANK", TANKTEXT);
                } else {
                    skipFSH = true;
                    dataExportFileZXU = BREAK_DOWN(mapDetails, OEM_DCS_PROPERTIES, dataExportFileZXU, CYLINDER_SIZE, FO2ref);
                }
            }
            if (skipFSH == false) {
                if (parseIntSafely(mapDetails.get("BTIME4")) > 0) {
                    double spsi, epsi;
                    double avgdepth1;
                    if (unit == 0) {
                        spsi = stringToDouble(mapDetails.get("SPSI4"));
                        epsi = stringToDouble(mapDetails.get("EPSI4"));
                        avgdepth1 = stringToDouble(mapDetails.get("AVGDEPTH4"));
                    } else {
                        spsi = Utilities.convertUnit_PSI_to_BAR(stringToDouble(mapDetails.get("SPSI4")));
                        epsi = Utilities.convertUnit_PSI_to_BAR(stringToDouble(mapDetails.get("EPSI4")));
                        avgdepth1 = Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDetails.get("AVGDEPTH4")));
                    }
                    ArrayList<String> datasCYLINDER = buildCylinderRow(4, mapDetails);
                    int unitcyl = parseIntSafely(datasCYLINDER.get(3));
                    double workingPressure = stringToDouble(datasCYLINDER.get(2));
                    String CYLINDER_SIZE3 = String.format(Locale.US, "%.1f", stringToDouble(datasCYLINDER.get(1)));
                    String TANKTEXT = "NUMBER=4".concat(",").concat("TID=").concat(mapDetails.get("TID4"))
                            .concat(",").concat("ON=").concat(Utilities.boolString(parseIntSafely(mapDetails.get("TANK4ON"))))
                            .concat(",").concat("CYLNAME=").concat(datasCYLINDER.get(0))
                            .concat(",").concat("CYLSIZE=").concat(unitcyl == 0 ? String.format(Locale.US, "%sCU FT", CYLINDER_SIZE3) : String.format(Locale.US, "%sL", CYLINDER_SIZE3))
                            .concat(",").concat("WORKINGPRESSURE=").concat(unitcyl == 0 ? String.format(Locale.US, "%.1fPSI", workingPressure) : String.format(Locale.US, "%.1fBAR", workingPressure))
                            .concat(",").concat("STARTPRESSURE=").concat(String.format(Locale.US, "%g", spsi)).concat(",").concat("ENDPRESSURE=").concat(String.format(Locale.US, "%g", epsi))
                            .concat(",").concat("FO2=").concat(mapDetails.get("FO2GAS4")).concat(",").concat("AVGDEPTH=").concat(String.format(Locale.US, "%g", avgdepth1))
                            .concat(",").concat("DIVETIME=").concat(String.format(Locale.US, "%f", stringToDouble(mapDetails.get("BTIME4")) / 60))
                            .concat(",").concat("SAC=").concat(datasCYLINDER.get(4));
                    insertValueIntoTag(dataExportFileZXU, "TANK", TANKTEXT);
                } else {
                    skipFSH = true;
                    dataExportFileZXU = BREAK_DOWN(mapDetails, OEM_DCS_PROPERTIES, dataExportFileZXU, CYLINDER_SIZE, FO2ref);
                }
            }
            // The flag is still false here only when all four tanks had bottom time; this is then
            // the single BREAK_DOWN call.
            if (skipFSH == false) {
                dataExportFileZXU = BREAK_DOWN(mapDetails, OEM_DCS_PROPERTIES, dataExportFileZXU, CYLINDER_SIZE, FO2ref);
            }
            // BREAK_DOWN returns the same builder it received, so this is the complete text from
            // the FSH line to the ZDT line.
            return dataExportFileZXU.toString();
        } catch (Exception exception) {
            // The stack trace is printed and the empty string below replaces any partly built
            // text.
            exception.printStackTrace();
            return "";
        }
    }

    /** Sao chép bản ghi lặn đã chọn thành 1 file .ZXU */
    public String exportZXUForShareDive(HashMap<String, String> row_update, String pathUpload) {
        // Any exception falls through to the empty-string return at the end of the method, as in
        // exportZXU.
        try {
            // Makes BREAK_DOWN skip photos and videos. Unlike exportZXU, this method does not
            // recount photos and notes or reset the bookmark list, so BREAK_DOWN uses countPhotos,
            // countBookmarks and ARRAY_BOOKMARKS_AND_PHOTOS as the last exportZXU on this instance
            // left them.
            isShareDive = true;
            // Reset per call so this export's ZDH and ZDT lines show 1.
            countingExportZXU = 1;
            // The parameter has the same name as the field, so this.pathUpload is needed to store
            // it for BREAK_DOWN's signature copy and the person-tag helpers.
            this.pathUpload = pathUpload;
            StringBuilder stb = new StringBuilder();

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // Empty when the dummy table has no row, in which case the FSH line uses the default
            // product id.
            final HashMap<String, String> HH_DUMMY = queryFirstRowAsMap("select * from dummy");
            // An alias, not a copy: changes made through HH_UPDATE, such as the placeholders
            // written by convertTagLOCATION_WithDivedata, land in the caller's row_update.
            final HashMap<String, String> HH_UPDATE = row_update;
            String date = sdf.format(Calendar.getInstance().getTime());
            // Same FSH layout as exportZXU: FSH|^~<>{}|<product>^^|ZXU|<timestamp>| followed by
            // CR.
            stb.append(String.format("%s%s%s%s%s^^%s%s%s%s%s%s",
                    "FSH",
                    separator,
                    encodingCharaters,
                    separator,
                    (HH_DUMMY.size() > 0) ? HH_DUMMY.get("PRODUCT") : "OCI201",
                    separator,
                    messageType,
                    separator,
                    date,
                    separator,
                    CR));

            // ZRH tag
            stb.append(String.format("%s%s%s%s",
                    "ZRH",
                    separator,
                    encodingCharaters,
                    separator));

            // Without a DCRID row only the separator is appended, so the serial keeps its field
            // position.
            HashMap<String, String> tagMessageTrailer = queryFirstRowAsMap(String.format("SELECT DCRID FROM dl7_table8 WHERE MODELID = %s", HH_UPDATE.get("MODELID")));
            if (tagMessageTrailer.size() > 0)
                stb.append(String.format("%s%s", tagMessageTrailer.get("DCRID"), separator));
            else
                stb.append(String.format("%s", separator));
            tagMessageTrailer.clear();

            /**
             * Units of measurement
             * 0. Imperial (feet, pounds per square inch, Fahrenheit degrees, cubic feet)
             * 1. Metric (Metres, Bar, Celsius degrees, Litres)
             **/
            unit = Integer.parseInt(HH_UPDATE.get("UNITS"));
            // Device serial number
            stb.append(String.format("%s%s",
                    HH_UPDATE.get("MODELSERNO"),
                    separator));

            // Units of depth, pressure, temperature and volume
            stb.append(String.format("%s",
                    unit == 0 ? "FSWG|ThFt|F|PSIA|CF|" : "MSWG|ThM|C|BAR|L|"));

            // (CR) following each MESSAGE tag
            stb.append("\n");

            // Stored in the shared field because BREAK_DOWN receives this same map and clears it
            // at the end.
            OEM_DCS_PROPERTIES = this.sqlAddDive.queryDBWithOneRecord(String.format("SELECT * FROM OEM_DCS_PROPERTIES WHERE MODELID=%s", HH_UPDATE.get("MODELID")));
            stb.append("ZAR{\n");
            // A null MANUFACTURING makes isEmpty throw here, ending in an empty result.
            stb.append(String.format("<%s>\n", OEM_DCS_PROPERTIES.get("MANUFACTURING").isEmpty() ? "Unknown" : OEM_DCS_PROPERTIES.get("MANUFACTURING")));
            stb.append(String.format("<%s>%s</%s>\n", "APP", AppConstants.APP_NAME, "APP"));
            // Same DUID rule as exportZXU: special devices keep the stored time digits and all
            // other models get 00 appended as seconds.
            if (Utilities.specialDevice(Integer.parseInt(HH_UPDATE.get("MODELID")))) {
                this.DUID = String.format("%s",
                                Utilities.intValue(HH_UPDATE.get("MODELID")))
                                .concat("_")
                                .concat(String.format("%s", Utilities.intValue(HH_UPDATE.get("MODELSERNO"))))
                                .concat("_").concat(Utilities.removeCharacter(HH_UPDATE.get("DIVEDATE"), "/")
                        .concat(Utilities.removeCharacter(HH_UPDATE.get("DIVETIME"), ":"))
                        .concat("_")
                        .concat(String.format("%s", Utilities.intValue(HH_UPDATE.get("DIVENO")))));
                insertValueIntoTag(stb, "DUID", this.DUID);
            } else {
                this.DUID = String.format("%s",
                                Utilities.intValue(HH_UPDATE.get("MODELID")))
                                .concat("_")
                                .concat(String.format("%s", Utilities.intValue(HH_UPDATE.get("MODELSERNO"))))
                                .concat("_").concat(Utilities.removeCharacter(HH_UPDATE.get("DIVEDATE"), "/")
                        .concat(Utilities.removeCharacter(HH_UPDATE.get("DIVETIME"), ":"))
                        .concat("00")
                        .concat("_")
                        .concat(String.format("%s", Utilities.intValue(HH_UPDATE.get("DIVENO")))));
                insertValueIntoTag(stb, "DUID", this.DUID);
            }
            // Trimmed to an empty TITLE element by insertValueIntoTag.
            insertValueIntoTag(stb, "TITLE", " ");
            if (Utilities.specialDevice(Integer.parseInt(HH_UPDATE.get("MODELID")))) {
                insertValueIntoTag(stb, "DIVE_DT", Utilities.removeCharacter(HH_UPDATE.get("DIVEDATE"), "/").concat(Utilities.removeCharacter(HH_UPDATE.get("DIVETIME"), ":")));
            } else {
                insertValueIntoTag(stb, "DIVE_DT", Utilities.removeCharacter(HH_UPDATE.get("DIVEDATE"), "/").concat(Utilities.removeCharacter(HH_UPDATE.get("DIVETIME"), ":")).concat("00"));
            }
            // FILE_DT, DIVE_MODE and the model tags below follow exportZXU field for field.
            insertValueIntoTag(stb, "FILE_DT", HH_UPDATE.get("DATETIMEMODIFIED"));
            insertValueIntoTag(stb, "DIVE_MODE", Utilities.checkMode(Integer.parseInt(HH_UPDATE.get("DATATYPE")) / 16));
            insertValueIntoTag(stb, "PDC_MODEL", (TextUtils.isEmpty(OEM_DCS_PROPERTIES.get("MODELNAME")) ? "Unknown" : OEM_DCS_PROPERTIES.get("MODELNAME")));
            insertValueIntoTag(stb, "PDC_SERIAL", HH_UPDATE.get("MODELSERNO"));
            insertValueIntoTag(stb, "MANUFACTURER", OEM_DCS_PROPERTIES.get("MANUFACTURING").isEmpty() ? "Unknown" : OEM_DCS_PROPERTIES.get("MANUFACTURING"));
            insertValueIntoTag(stb, "PDC_FIRMWARE", HH_UPDATE.get("FIRMWAREREV"));
            insertValueIntoTag(stb, "DIVER_NAME", "");

            // Same LOCATION handling as in exportZXU, including the placeholder writes into
            // HH_UPDATE.
            ArrayList<String> location = convertTagLOCATION_WithDivedata(HH_UPDATE);
            String tryLocation = TextUtils.join("", location.toArray(new String[location.size()]));
            if (tryLocation.length() != 0) {
                insertValueIntoTag(stb, "LOCATION", tryLocation.substring(0, tryLocation.length() - 1));
            }

            // Trailing comma cut and empty result omitted, as for LOCATION.
            ArrayList<String> gear = convertTagGEAR_WithDivedata(HH_UPDATE);
            String tryGear = TextUtils.join("", gear.toArray(new String[gear.size()]));
            if (!TextUtils.isEmpty(tryGear)) {
                insertValueIntoTag(stb, "GEAR", tryGear.substring(0, tryGear.length() - 1));
            }
            // RATING only when non-empty.
            if (!TextUtils.isEmpty(HH_UPDATE.get("RATING"))) {
                insertValueIntoTag(stb, "RATING", HH_UPDATE.get("RATING"));
            }

            // Built like DIVESTATS in exportZXU; MAXPO2 is divided by the int 100 instead of
            // 100.00, which gives the same double result because stringToDouble already returns a
            // double.
            String divesStas = "DIVENO=".concat(HH_UPDATE.get("DIVENO")).concat(",")
                    .concat("DATATYPE=").concat("8").concat(",")
                    .concat("DECO=").concat(Utilities.boolString(Integer.parseInt(HH_UPDATE.get("DECOMDIVE")))).concat(",")
                    .concat("VIOL=").concat(Utilities.boolString(Integer.parseInt(HH_UPDATE.get("VIOLATION")))).concat(",")
                    .concat("MODE=").concat(Utilities.checkMode(Integer.parseInt(HH_UPDATE.get("DATATYPE")) / 16)).concat(",")
                    .concat("MANUALDIVE=").concat((Integer.parseInt(HH_UPDATE.get("DATATYPE"))) == 4 ? "1" : "0").concat(",")
                    .concat("EDT=").concat(Utilities.removeCharacter(Utilities.timeFormattedWithSeconds4(Integer.parseInt(HH_UPDATE.get("BTIME"))), ":")).concat(",")
                    .concat("SI=").concat(Utilities.removeCharacter(Utilities.timeFormattedWithSeconds3(Utilities.timeFormattedToSeconds(HH_UPDATE.get("STIME"))), ":")).concat(",")
                    .concat("MAXDEPTH=").concat(String.format("%s", (unit == 1) ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(HH_UPDATE.get("MDEPTH"))) : stringToDouble(HH_UPDATE.get("MDEPTH")))).concat(",")
                    .concat("MAXO2=").concat(String.format("%s", (Integer.parseInt(HH_UPDATE.get("O2END")) > 0) ? Integer.parseInt(HH_UPDATE.get("O2END")) : Integer.parseInt(HH_UPDATE.get("CUSTDATA4")))).concat(",")
                    .concat("PO2=").concat(String.format(Locale.US, "%.2f", stringToDouble(HH_UPDATE.get("MAXPO2")) / 100))
                    .concat(",").concat("MINTEMP=").concat(String.format(Locale.US, "%.1f", (unit == 1) ? Utilities.convertUnit_F_to_C(stringToDouble(HH_UPDATE.get("MINIMUM"))) : stringToDouble(HH_UPDATE.get("MINIMUM"))));
            insertValueIntoTag(stb, "DIVESTATS", divesStas);

            // TANK
            Boolean flag = false;
            // tankSize and mode play the roles of CYLINDER_SIZE and FO2ref: only tank 1 sets them,
            // and BREAK_DOWN prints them at the end of ZDH.
            String tankSize = "0";
            String mode = "FO2";
            // Same tank chain as exportZXU: a tank is written only with positive bottom time and
            // every earlier tank present.
            if (parseIntSafely(HH_UPDATE.get("BTIME1")) > 0) {
                // Each ternary keeps psi and feet for unit 0 and otherwise converts to bar and
                // metres.
                double start = (unit == 0) ? stringToDouble(HH_UPDATE.get("SPSI")) : Utilities.convertUnit_PSI_to_BAR(stringToDouble(HH_UPDATE.get("SPSI")));
                double end = (unit == 0) ? stringToDouble(HH_UPDATE.get("EPSI")) : Utilities.convertUnit_PSI_to_BAR(stringToDouble(HH_UPDATE.get("EPSI")));
                double avgdepth = (unit == 0) ? stringToDouble(HH_UPDATE.get("AVGDEPTH1")) : Utilities.convertUnit_Feet_to_Meter(stringToDouble(HH_UPDATE.get("AVGDEPTH1")));
                // The five-element cylinder row: name, size, working pressure, units flag, SAC
                // rate.
                ArrayList<String> cylinderInfo = buildCylinderRow(1, HH_UPDATE);
                int cunit = parseIntSafely(cylinderInfo.get(3));
                double workingPressure = stringToDouble(cylinderInfo.get(2));
                tankSize = String.format(Locale.US, "%.1f", stringToDouble(cylinderInfo.get(1)));
                insertValueIntoTag(stb, "TANK", "NUMBER=1".concat(",")
                        .concat("TID=").concat(HH_UPDATE.get("TID1")).concat(",")
                        .concat("ON=").concat(Utilities.boolString(parseIntSafely(HH_UPDATE.get("TANK1ON")))).concat(",")
                        .concat("CYLNAME=").concat(cylinderInfo.get(0)).concat(",")
                        .concat("CYLSIZE=").concat(cunit == 0 ? String.format(Locale.US, "%sCU FT", tankSize) : String.format(Locale.US, "%sL", tankSize)).concat(",")
                        .concat("WORKINGPRESSURE=").concat(cunit == 0 ? String.format(Locale.US, "%.1fPSI", workingPressure) : String.format(Locale.US, "%.1fBAR", workingPressure)).concat(",")
                        .concat("STARTPRESSURE=").concat(String.format(Locale.US, "%g", start)).concat(",")
                        .concat("ENDPRESSURE=").concat(String.format(Locale.US, "%g", end)).concat(",")
                        .concat("FO2=").concat(HH_UPDATE.get("FO2GAS1")).concat(",")
                        .concat("AVGDEPTH=").concat(String.format(Locale.US, "%g", avgdepth)).concat(",")
                        .concat("DIVETIME=").concat(String.format(Locale.US, "%f", (stringToDouble(HH_UPDATE.get("BTIME1")) / 60))).concat(",")
                        .concat("SAC=").concat(cylinderInfo.get(4)));
                // Decided from the dive's FO2, not from tank 1's FO2GAS1.
                mode = (parseIntSafely(HH_UPDATE.get("FO2")) >= 21) ? "PO2" : "FO2";
            } else {
                // No first tank: the dive is finished immediately and the flag stops the tank 2 to
                // 4 blocks.
                flag = true;
                stb = BREAK_DOWN(HH_UPDATE, OEM_DCS_PROPERTIES, stb, tankSize, mode);
            }

            // Tank 2 runs only after tank 1 was written.
            if (!flag) {
                if (parseIntSafely(HH_UPDATE.get("BTIME2")) > 0) {
                    double start = (unit == 0) ? stringToDouble(HH_UPDATE.get("SPSI2")) : Utilities.convertUnit_PSI_to_BAR(stringToDouble(HH_UPDATE.get("SPSI2")));
                    double end = (unit == 0) ? stringToDouble(HH_UPDATE.get("EPSI2")) : Utilities.convertUnit_PSI_to_BAR(stringToDouble(HH_UPDATE.get("EPSI2")));
                    double avgdepth = (unit == 0) ? stringToDouble(HH_UPDATE.get("AVGDEPTH2")) : Utilities.convertUnit_Feet_to_Meter(stringToDouble(HH_UPDATE.get("AVGDEPTH2")));
                    ArrayList<String> cylinderInfo = buildCylinderRow(2, HH_UPDATE);
                    int cunit2 = parseIntSafely(cylinderInfo.get(3));
                    double workingPressure2 = stringToDouble(cylinderInfo.get(2));
                    String tankSize2 = String.format(Locale.US, "%.1f", stringToDouble(cylinderInfo.get(1)));
                    insertValueIntoTag(stb, "TANK", "NUMBER=2".concat(",")
                            .concat("TID=").concat(HH_UPDATE.get("TID2")).concat(",")
                            .concat("ON=").concat(Utilities.boolString(parseIntSafely(HH_UPDATE.get("TANK2ON")))).concat(",")
                            .concat("CYLNAME=").concat(cylinderInfo.get(0)).concat(",")
                            .concat("CYLSIZE=").concat((cunit2 == 0) ? String.format(Locale.US, "%sCU FT", tankSize2) : String.format(Locale.US, "%sL", tankSize2)).concat(",")
                            .concat("WORKINGPRESSURE=").concat((cunit2 == 0) ? String.format(Locale.US, "%.1fPSI", workingPressure2) : String.format(Locale.US, "%.1fBAR", workingPressure2)).concat(",")
                            .concat("STARTPRESSURE=").concat(String.format(Locale.US, "%g", start)).concat(",")
                            .concat("ENDPRESSURE=").concat(String.format(Locale.US, "%g", end)).concat(",")
                            .concat("FO2=").concat(HH_UPDATE.get("FO2GAS2")).concat(",")
                            .concat("AVGDEPTH=").concat(String.format(Locale.US, "%g", avgdepth)).concat(",")
                            .concat("DIVETIME=").concat(String.format(Locale.US, "%f", stringToDouble(HH_UPDATE.get("BTIME2")) / 60)).concat(",")
                            .concat("SAC=").concat(cylinderInfo.get(4)));
                } else {
                    flag = true;
                    stb = BREAK_DOWN(HH_UPDATE, OEM_DCS_PROPERTIES, stb, tankSize, mode);
                }
            }

            // Tank 3 runs only after tanks 1 and 2 were written.
            if (!flag) {
                if (parseIntSafely(HH_UPDATE.get("BTIME3")) > 0) {
                    double start = (unit == 0) ? stringToDouble(HH_UPDATE.get("SPSI3")) : Utilities.convertUnit_PSI_to_BAR(stringToDouble(HH_UPDATE.get("SPSI3")));
                    double end = (unit == 0) ? stringToDouble(HH_UPDATE.get("EPSI3")) : Utilities.convertUnit_PSI_to_BAR(stringToDouble(HH_UPDATE.get("EPSI3")));
                    double avgdepth = (unit == 0) ? stringToDouble(HH_UPDATE.get("AVGDEPTH3")) : Utilities.convertUnit_Feet_to_Meter(stringToDouble(HH_UPDATE.get("AVGDEPTH3")));
                    ArrayList<String> cylinderInfo = buildCylinderRow(3, HH_UPDATE);
                    int cunit3 = parseIntSafely(cylinderInfo.get(3));
                    double workingPressure3 = stringToDouble(cylinderInfo.get(2));
                    String tankSize3 = String.format(Locale.US, "%.1f", stringToDouble(cylinderInfo.get(1)));
                    insertValueIntoTag(stb, "TANK", "NUMBER=3".concat(",")
                            .concat("TID=").concat(HH_UPDATE.get("TID3")).concat(",")
                            .concat("ON=").concat(Utilities.boolString(parseIntSafely(HH_UPDATE.get("TANK3ON")))).concat(",")
                            .concat("CYLNAME=").concat(cylinderInfo.get(0)).concat(",")
                            .concat("CYLSIZE=").concat((cunit3 == 0) ? String.format(Locale.US, "%sCU FT", tankSize3) : String.format(Locale.US, "%sL", tankSize3)).concat(",")
                            .concat("WORKINGPRESSURE=").concat((cunit3 == 0) ? String.format(Locale.US, "%.1fPSI", workingPressure3) : String.format(Locale.US, "%.1fBAR", workingPressure3)).concat(",")
                            .concat("STARTPRESSURE=").concat(String.format(Locale.US, "%g", start)).concat(",")
                            .concat("ENDPRESSURE=").concat(String.format(Locale.US, "%g", end)).concat(",")
                            .concat("FO2=").concat(HH_UPDATE.get("FO2GAS3")).concat(",")
                            .concat("AVGDEPTH=").concat(String.format(Locale.US, "%g", avgdepth)).concat(",")
                            .concat("DIVETIME=").concat(String.format(Locale.US, "%f", stringToDouble(HH_UPDATE.get("BTIME3")) / 60)).concat(",")
                            .concat("SAC=").concat(cylinderInfo.get(4)));
                } else {
                    flag = true;
                    stb = BREAK_DOWN(HH_UPDATE, OEM_DCS_PROPERTIES, stb, tankSize, mode);
                }
            }

            // Tank 4 runs only after tanks 1 to 3 were written.
            if (!flag) {
                // Tank 4
                if (parseIntSafely(HH_UPDATE.get("BTIME4")) > 0) {
                    double start = (unit == 0) ? stringToDouble(HH_UPDATE.get("SPSI4")) : Utilities.convertUnit_PSI_to_BAR(stringToDouble(HH_UPDATE.get("SPSI4")));
                    double end = (unit == 0) ? stringToDouble(HH_UPDATE.get("EPSI4")) : Utilities.convertUnit_PSI_to_BAR(stringToDouble(HH_UPDATE.get("EPSI4")));
                    double avgdepth = (unit == 0) ? stringToDouble(HH_UPDATE.get("AVGDEPTH4")) : Utilities.convertUnit_Feet_to_Meter(stringToDouble(HH_UPDATE.get("AVGDEPTH4")));
                    ArrayList<String> cylinderInfo = buildCylinderRow(4, HH_UPDATE);
                    int cunit4 = parseIntSafely(cylinderInfo.get(3));
                    double workingPressure4 = stringToDouble(cylinderInfo.get(2));
                    String tankSize4 = String.format(Locale.US, "%.1f", stringToDouble(cylinderInfo.get(1)));
                    insertValueIntoTag(stb, "TANK", "NUMBER=4".concat(",")
                            .concat("TID=").concat(HH_UPDATE.get("TID4")).concat(",")
                            .concat("ON=").concat(Utilities.boolString(parseIntSafely(HH_UPDATE.get("TANK4ON")))).concat(",")
                            .concat("CYLNAME=").concat(cylinderInfo.get(0)).concat(",")
                            .concat("CYLSIZE=").concat((cunit4 == 0) ? String.format(Locale.US, "%sCU FT", tankSize4) : String.format(Locale.US, "%sL", tankSize4)).concat(",")
                            .concat("WORKINGPRESSURE=").concat((cunit4 == 0) ? String.format(Locale.US, "%.1fPSI", workingPressure4) : String.format(Locale.US, "%.1fBAR", workingPressure4)).concat(",")
                            .concat("STARTPRESSURE=").concat(String.format(Locale.US, "%g", start)).concat(",")
                            .concat("ENDPRESSURE=").concat(String.format(Locale.US, "%g", end)).concat(",")
                            .concat("FO2=").concat(HH_UPDATE.get("FO2GAS4")).concat(",")
                            .concat("AVGDEPTH=").concat(String.format(Locale.US, "%g", avgdepth)).concat(",")
                            .concat("DIVETIME=").concat(String.format(Locale.US, "%f", stringToDouble(HH_UPDATE.get("BTIME4")) / 60)).concat(",")
                            .concat("SAC=").concat(cylinderInfo.get(4)));
                } else {
                    // No Tank #4 > Break
                    flag = true;
                    stb = BREAK_DOWN(HH_UPDATE, OEM_DCS_PROPERTIES, stb, tankSize, mode);
                }
            }
            // All four tanks written; BREAK_DOWN still runs exactly once.
            if (!flag) {
                //BREAKDOWN
                stb = BREAK_DOWN(HH_UPDATE, OEM_DCS_PROPERTIES, stb, tankSize, mode);
            }
            // The finished text from FSH to ZDT.
            return stb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after a caught exception, so the caller gets an empty string rather than
        // partial text.
        return "";
    }

    // Convert HashMap -> Pattern <Key,Value> (Only the first row)
    protected HashMap<String, String> queryFirstRowAsMap(String query) {
        // Starts empty, so every failure path returns a non-null empty map and callers can test
        // size() instead of null.
        HashMap<String, String> row = new HashMap<>();
        try {
            // SQL errors, a null cursor reaching close() and any other exception are swallowed by
            // the catch below, leaving the empty map.
            Cursor cursor = sqlAddDive.rawQuery(query);
            // Only the first row is read; any further rows are ignored.
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    row = new HashMap<>();
                    // Column names are upper-cased, so lower-case SQL aliases such as count,
                    // maxvari and time are read back as COUNT, MAXVARI and TIME. A NULL column is
                    // stored as a null value under its key.
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        row.put(cursor.getColumnName(i).toUpperCase(), cursor.getString(i));
                }
            }
            // The cursor is closed on the normal path; when an exception is thrown before this
            // line the cursor is left to the catch, which does nothing.
            cursor.close();
        } catch (Exception ignored) {
        }
        // Either the first row's columns or an empty map.
        return row;
    }

    /**
     * Appends <tag>value</tag> with special characters of the value escaped.
     */
    public StringBuilder insertValueIntoTag(StringBuilder builder, String tag, String value) {
        // Escapes the value through Utilities.replaceSpecialCharacterWhenExport and then trims it,
        // so leading and trailing spaces never reach the file; each tag ends its own line. The
        // same builder is returned so calls can be chained.
        builder.append(String.format("<%s>%s</%s>\n", tag, Utilities.replaceSpecialCharacterWhenExport(value).trim(), tag));
        return builder;
    }

    /**
     * Finishes an export on the builder it receives and returns that same builder. In order it
     * writes IMG and UVIDEO tags (skipped for shared dives), DIVEMEMO, SIGNATURE, the per-sample
     * list tags, BOOKMARK and PROFILE_IMG, SETPOINTS, the closing manufacturer element and brace
     * of ZAR, then the ZDH, ZDP and ZDT lines. rssiMin_ carries the tank-1 size and rssiAvg_ the
     * FO2 or PO2 reference chosen by the caller; both appear only in ZDH. It reads unit, the
     * counts, the bookmark list and pathUpload from fields set by the caller and increments
     * countingExportZXU last.
     */
    private StringBuilder BREAK_DOWN(HashMap<String, String> Diveinfo, HashMap<String, String> Computerinfo, StringBuilder stringBuilder, String rssiMin_, String rssiAvg_) {
        /**-------------------------------------
         * JOIN PHOTOS/VIDEOS WİTH RELATIVE DIVE
         -------------------------------------*/
        if (!isShareDive){// Dalış paylaşımı ile gidilen adımda bu veriler şuanlık gereksiz
            // TIME here is the ORDNO of the photo link, not a bottom time; the time written into
            // IMG is fetched separately for each photo below.
            String SQLITE_GET_Photos = String.format("select photosdetails.ordno as TIME, photosdetails. *, photos. *  from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s", Diveinfo.get("DIVEID"));
            // Replaces the photo list left by any earlier export on this instance.
            ArrPHOTOS = queryRows(SQLITE_GET_Photos);
            for (HashMap<String, String> hashMap_getPhotos : ArrPHOTOS) {
                String path = hashMap_getPhotos.get("PATH");
                try {
                    if (path.startsWith("content://")) {
                        path = MediaImagePath.getPath(mContext, Uri.parse(path));
                    }
                    if (path.startsWith("file:///")) {
                        path = path.replace("file://", "");
                    }
                    // A null path is skipped; if MediaImagePath returned null, the startsWith call
                    // above already throws and the catch below skips the photo, so either way no
                    // IMG tag is written.
                    if (path == null){
                        continue;
                    }
                    // Photos whose file does not exist get neither an IMG tag nor a copy and are
                    // not added to allImageSource.
                    if (!new File(path).exists()){
                        continue;
                    }

                    // Matches the detail row whose PHOTO equals the resolved path; single quotes
                    // are doubled for the SQL string literal, so it's.jpg becomes it''s.jpg. A
                    // photo stored under another path form, such as its content URI, finds no row
                    // and gets no TIME.
                    String SQLITE_GET_BTIME = String.format("select DIVEDETAILS.BTIME as TIME from DIVEDETAILS where DIVEDETAILS.PHOTO ='%s' and DIVEDETAILS.DIVEID = %s", path.replace("'", "''"), Diveinfo.get("DIVEID"));
                    HashMap<String, String> hashMap_getBTime = queryFirstRowAsMap(SQLITE_GET_BTIME);

                    // Recorded before the tag is built, so a later failure in this iteration still
                    // leaves the path in the list.
                    allImageSource.add(path);
                    String[] exploded = path.split("/");
                    ArrayList<String> imageSurrogateKeys = new ArrayList<>();
                    // -1 marks no time: TIME is added only when a row was found and its value is
                    // not -1. A NULL or non-numeric value makes parseInt throw and the catch drops
                    // this photo. The seconds are formatted by Utilities.timeFormattedWithSeconds3
                    // with colons removed.
                    int timeImage = -1;
                    if (hashMap_getBTime.size() > 0) {
                        timeImage = Integer.parseInt(hashMap_getBTime.get("TIME"));
                        if (timeImage != -1) {
                            imageSurrogateKeys.add(String.format("TIME=%s,", Utilities.removeCharacter(Utilities.timeFormattedWithSeconds3(timeImage), ":")));
                        }
                    }
                    String geotagImage = hashMap_getPhotos.get("GEOTAGDATA");
                    // Values equal to (null) or <null> count as missing. Commas in the coordinates
                    // become | because a comma already separates the KEY=value parts of the tag.
                    if ((geotagImage != null) && (!geotagImage.equals("(null)")) && (!geotagImage.equals("<null>")) && (geotagImage.length() != 0)) {
                        imageSurrogateKeys.add(String.format("GPS=[%s],", Utilities.replaceString(geotagImage, ",", "|")));
                    }
                    // The last path segment is both the DATA value and the file name of the copy
                    // in pathUpload.
                    String imagename_ = "";
                    if (exploded.length == 0) {
                        imagename_ = "";
                    } else {
                        imagename_ = exploded[exploded.length - 1];
                    }
                    if ((imagename_ != null) && (imagename_.length() != 0)) {
                        imageSurrogateKeys.add(String.format("DATA=[%s],", imagename_));
                    }
                    String imagedescription = hashMap_getPhotos.get("CAPTION");
                    if ((imagedescription != null) && (!imagedescription.equals("(null)")) && (!imagedescription.equals("<null>")) && (imagedescription.length() != 0)) {
                        imageSurrogateKeys.add(String.format("DESC=[%s],", imagedescription));
                    }
                    // TAGS FINALZIATION
                    int i = 0;
                    // The keys were added in the fixed order TIME, GPS, DATA, DESC and are copied
                    // in that order.
                    String[] TEMPSTRING = new String[imageSurrogateKeys.size()];
                    for (String surrogateKey : imageSurrogateKeys) {
                        TEMPSTRING[i] = surrogateKey;
                        i++;

                    }
                    String result_ = TextUtils.join("", TEMPSTRING);
                    // Removes the trailing comma of the last key, e.g. GPS=[1|2],DATA=[a.jpg],
                    // becomes GPS=[1|2],DATA=[a.jpg].
                    result_ = result_.substring(0, result_.length() - 1);

                    // One IMG tag per existing photo file, in the order the join query returns
                    // them.
                    insertValueIntoTag(stringBuilder, "IMG", result_);

                    // The IMG tag is already in the builder before the copy is attempted. The
                    // target is pathUpload plus the DATA file name, so two photos with the same
                    // name in different folders share one target path.
                    Utilities.copyFile(path, pathUpload.concat(File.separator).concat(imagename_));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

/************************************************************************************************************
 *      VIDEOS
 * **********************************************************************************************************/

        String SQLITE_GET_Videos = String.format("select videosdetails.ordno as time, videosdetails. *, videos. *  from videos, videosdetails where videos.rowid = videosdetails.videosid and videosdetails.diveid = %s", Diveinfo.get("DIVEID"));
        // Still inside the isShareDive check, so shared dives get no UVIDEO tags either. The
        // lower-case time alias comes back as TIME through queryRows.
        ArrVIDEOS = queryRows(SQLITE_GET_Videos);

        for (HashMap<String, String> hashMap_getVideos : ArrVIDEOS) {

            ArrayList<String> imageSurrogateKeys = new ArrayList<>();
            try {
                // A null or non-numeric time is ignored and the tag goes without TIME.
                int tempTime_ = Integer.parseInt(hashMap_getVideos.get("TIME"));
                if (tempTime_ != -1) {
                    imageSurrogateKeys.add(String.format("TIME=%s,", Utilities.removeCharacter(Utilities.timeFormattedWithSeconds3(tempTime_), ":")));
                }
            } catch (Exception ignored) {

            }
            // Same null markers and comma replacement as for photo GPS values.
            String geotagImage = hashMap_getVideos.get("GEOTAGDATA");
            if ((geotagImage != null) && (!geotagImage.equals("(null)")) && (!geotagImage.equals("<null>")) && (geotagImage.length() != 0)) {
                imageSurrogateKeys.add(String.format("GPS=[%s],", Utilities.replaceString(geotagImage, ",", "|")));
            }
            // LINK is always added with the stored PATH unchanged; videos are referenced, not
            // copied. Because of this key the list is never empty, so the trailing-comma cut below
            // always has a character to remove.
            imageSurrogateKeys.add(String.format("LINK=[%s],", hashMap_getVideos.get("PATH")));
            String imagedescription = hashMap_getVideos.get("CAPTION");
            if ((imagedescription != null) && (!imagedescription.equals("(null)")) && (!imagedescription.equals("<null>")) && (imagedescription.length() != 0)) {
                imageSurrogateKeys.add(String.format("DESC=[%s],", imagedescription));
            }
            // TAGS FINALZIATION
            int i = 0;
            String[] TEMPSTRING = new String[imageSurrogateKeys.size()];
            for (String surrogateKey : imageSurrogateKeys) {
                TEMPSTRING[i] = surrogateKey;
                i++;
            }
            String result_ = TextUtils.join("", TEMPSTRING);
            // Drops the trailing comma of the last key before writing UVIDEO.
            result_ = result_.substring(0, result_.length() - 1);
            insertValueIntoTag(stringBuilder, "UVIDEO", result_);
        }
    }

    //DIVE MEMO
    if (!TextUtils.isEmpty(Diveinfo.get("MEMO"))) {
        // The memo text goes through insertValueIntoTag's escaping and trim like every other
        // value.
        insertValueIntoTag(stringBuilder, "DIVEMEMO", Diveinfo.get("MEMO"));
    }
    //DIVE SIGNATURE
    if (!TextUtils.isEmpty(Diveinfo.get("SIGNATURE"))) {
        // The tag holds only the last path segment, while the full stored path is the copy source,
        // so the upload folder gets the signature under the name written in the tag. This part
        // runs for shared dives too.
        String[] signatureName = Diveinfo.get("SIGNATURE").split("/");
        String sign_ = "";
        if (signatureName.length == 0) {
            sign_ = "";
        } else {
            sign_ = signatureName[signatureName.length - 1];
        }
        insertValueIntoTag(stringBuilder, "SIGNATURE", sign_);
        // Copied to pathUpload joined with the platform separator and the file name.
        Utilities.copyFile(Diveinfo.get("SIGNATURE"), pathUpload.concat(File.separator).concat(sign_));
    }

    /**------------------------------------------------------------------------------------------*
     * ARBG (Air on bar, ex: 200), TLBG (Tank Level on bar, ex: 200), O2BG(02 on Bar, ex: 200)  *
     * -------------------------------------------------------------------------------------------*/
    String TEMPsdate = String.format("select vari,vstatus,v_alarms, vari_flash, tlbg, o2bg, atrm, ntime, sdepth, lostlink,tankno, (case when (sdepth == 0) then 0 else ntime end) as decotime, (case when (sdepth == 0) then ntime else 0 end) as dtr from divedetails where diveid = %s", Diveinfo.get("DIVEID"));
    // One map per divedetails row in the order the query returns them; the query has no ORDER BY.
    ArrayList<HashMap<String, String>> Dive_Details_ARRAY = queryRows(TEMPsdate);
    // The lists are filled in parallel, one value per row. Their names do not all match their
    // columns: ARBG is filled from VARI and VARI from ATRM, and the tag written for each list
    // below follows the list, not the column.
    ArrayList<String> ARBG = new ArrayList<>();
    ArrayList<String> TL = new ArrayList<>();
    ArrayList<String> O2_TANK = new ArrayList<>();
    ArrayList<String> VARI = new ArrayList<>();
    ArrayList<String> LINKED = new ArrayList<>();
    ArrayList<String> TANKNO = new ArrayList<>();
    ArrayList<String> DTR = new ArrayList<>();
    ArrayList<String> DECOTIME = new ArrayList<>();
    ArrayList<String> VSTATUS = new ArrayList<>();
    ArrayList<String> V_ALARM = new ArrayList<>();
    ArrayList<String> VARI_FLASH = new ArrayList<>();
    // trim() on a missing column throws, and outside the V_ALARMS try that aborts BREAK_DOWN; the
    // entry method's catch then returns an empty export.
    for (HashMap<String, String> temp_details : Dive_Details_ARRAY) {
        ARBG.add(temp_details.get("VARI").trim());
        TL.add(temp_details.get("TLBG").trim());
        O2_TANK.add(temp_details.get("O2BG").trim());
        VARI.add(temp_details.get("ATRM").trim());
        LINKED.add(temp_details.get("LOSTLINK").trim());
        DTR.add(temp_details.get("DTR").trim());
        DECOTIME.add(temp_details.get("DECOTIME").trim());
        TANKNO.add(temp_details.get("TANKNO").trim());
        VSTATUS.add(temp_details.get("VSTATUS").trim());
        // Only V_ALARMS is guarded, so a null there skips that row for this list alone and V_ALARM
        // can end up shorter than the others; VARI_FLASH likewise receives only non-empty values.
        try {
            V_ALARM.add(temp_details.get("V_ALARMS").trim());
        } catch (Exception ignored) {
        }
        // VARI_FLASH may be empty
        if (!TextUtils.isEmpty(temp_details.get("VARI_FLASH")))
            VARI_FLASH.add(temp_details.get("VARI_FLASH").trim());
    }
    // ---------------BUILD OF LINKED TAG START--------------
    if ((LINKED.size() > 0) && (TANKNO.size() > 0)) {
        // Rewrites each LINKED entry as the tank number followed by Utilities.Inverse of the
        // LOSTLINK flag, e.g. tank 2 and an Inverse result of 1 give 21. TANKNO was filled row for
        // row with LINKED, so the indexes match.
        for (int i = 0; i < LINKED.size(); i++) {
            String linkedEntry = String.format("%s%s", TANKNO.get(i).trim(), Utilities.Inverse(parseIntSafely(LINKED.get(i).trim()))).trim();
            // Removing and adding at the same index replaces the entry in place; the list size
            // never changes inside the loop.
            LINKED.remove(i);
            LINKED.add(i, linkedEntry.trim());
        }
    }
    // ---------------BUILD OF LINKED TAG END--------------
    try {
        if (ARBG.size() > 0) {
            // ArrayList.toString gives [a, b, c]; stripping the brackets leaves a, b, c with
            // comma-space separators. Each of these list tags is written only when the dive has at
            // least one detail row.
            insertValueIntoTag(stringBuilder, "ARBG", ARBG.toString().replace("[", "").replace("]", ""));
        }
        if (TL.size() > 0) {
            insertValueIntoTag(stringBuilder, "TLBG", TL.toString().replace("[", "").replace("]", ""));
        }
        if (O2_TANK.size() > 0) {
            insertValueIntoTag(stringBuilder, "O2BG", O2_TANK.toString().replace("[", "").replace("]", ""));
        }
        if (VARI.size() > 0) {
            insertValueIntoTag(stringBuilder, "ATR", VARI.toString().replace("[", "").replace("]", ""));
        }
        if (DTR.size() > 0) {
            insertValueIntoTag(stringBuilder, "DTR", DTR.toString().replace("[", "").replace("]", ""));
        }
        if (DECOTIME.size() > 0) {
            insertValueIntoTag(stringBuilder, "DECOTIME", DECOTIME.toString().replace("[", "").replace("]", ""));
        }
        if (LINKED.size() > 0) {
            // LINKED also drops every space, giving 21,11,21 instead of 21, 11, 21.
            insertValueIntoTag(stringBuilder, "LINKED", LINKED.toString().replace("[", "").replace("]", "").replace(" ", ""));
        }
        if (VSTATUS.size() > 0) {
            insertValueIntoTag(stringBuilder, "VSTATUS", VSTATUS.toString().replace("[", "").replace("]", ""));
        }
        try {
            if (V_ALARM.size() > 0) {
                insertValueIntoTag(stringBuilder, "V_ALARMS", V_ALARM.toString().replace("[", "").replace("]", ""));
            }
        } catch (Exception ignored) {
        }
        // VARI_FLASH is written only when SerialParser reports, for the dive's model, the
        // manufacturer constant defined in AppConstants.
        if (VARI_FLASH.size() > 0 && SerialParser.getManufacturerByModelID(parseIntSafely(Diveinfo.get("MODELID"))).equals(AppConstants.AQUALUNG_MANUFATURER)) {
            insertValueIntoTag(stringBuilder, "VARI_FLASH", VARI_FLASH.toString().replace("[", "").replace("]", ""));
        }

        /* -----------------------------------------------*
         * PROCESSING THE BOOKMARK and PHOTOS
         * -----------------------------------------------*/
        if ((ARRAY_BOOKMARKS_AND_PHOTOS != null) && (ARRAY_BOOKMARKS_AND_PHOTOS.size() != 0)) {
            // Entries are formatted in place; the loops further down read the BOOKMARK and
            // PROFILE_IMG values written here.
            for (int i = 0; i < ARRAY_BOOKMARKS_AND_PHOTOS.size(); i++) {
                HashMap<String, String> strings = ARRAY_BOOKMARKS_AND_PHOTOS.get(i);

                double s2, s1 = 0;
                // The first row is skipped when its TIME is 0, and each later row when its TIME
                // equals the previous row's TIME. Skipped rows keep their raw BOOKMARK text and
                // get no PROFILE_IMG.
                if (i == 0) {
                    s1 = stringToDouble(strings.get("TIME"));
                    if (s1 == 0)
                        continue;
                } else {
                    s1 = stringToDouble(ARRAY_BOOKMARKS_AND_PHOTOS.get(i - 1).get("TIME"));
                    s2 = stringToDouble(strings.get("TIME"));
                    if (s2 == s1)
                        continue;
                }

                // Note text is bracketed, with newlines shown as ↲; every entry except the list's
                // last gets a trailing comma and an empty note becomes []. Three rows at times 10,
                // 20 and 30 with notes a, empty and b produce [a],[],[b].
                if (countBookmarks != 0) {
                    String bookmarkValue = "";
                    if (TextUtils.isEmpty(strings.get("BOOKMARK"))) {
                        bookmarkValue = i < ARRAY_BOOKMARKS_AND_PHOTOS.size() - 1 ? "[]," : "[]";
                    } else {
                        bookmarkValue = Utilities.replaceString(strings.get("BOOKMARK"), "\n", "↲");
                        bookmarkValue = i < ARRAY_BOOKMARKS_AND_PHOTOS.size() - 1 ? String.format("[%s],", bookmarkValue) : String.format("[%s]", bookmarkValue);
                    }
                    strings.put("BOOKMARK", bookmarkValue);
                }

                // Profile images follow the same rule using the last segment of the PHOTO path, so
                // /x/y/p.jpg becomes [p.jpg], or [p.jpg], when it is not the last row.
                if (countPhotos != 0) {
                    String photoProfileImages = "";
                    if (TextUtils.isEmpty(strings.get("PHOTO"))) {
                        photoProfileImages = i < ARRAY_BOOKMARKS_AND_PHOTOS.size() - 1 ? "[]," : "[]";
                    } else {
                        String[] imageExploded = strings.get("PHOTO").split("/");
                        photoProfileImages = i < ARRAY_BOOKMARKS_AND_PHOTOS.size() - 1 ? String.format("[%s],", imageExploded[imageExploded.length - 1]) : String.format("[%s]", imageExploded[imageExploded.length - 1]);
                    }
                    strings.put("PROFILE_IMG", photoProfileImages);
                }
            }
            // Concatenates every non-empty BOOKMARK of all rows in ORDNO order, including the raw
            // text of rows skipped above.
            if (countBookmarks != 0) {
                String bookmark = "";

                for (int i = 0; i < ARRAY_BOOKMARKS_AND_PHOTOS.size(); i++) {
                    if (!TextUtils.isEmpty(ARRAY_BOOKMARKS_AND_PHOTOS.get(i).get("BOOKMARK")))
                        bookmark = bookmark + ARRAY_BOOKMARKS_AND_PHOTOS.get(i).get("BOOKMARK");
                }
                insertValueIntoTag(stringBuilder, "BOOKMARK", bookmark);
            } else {
                // Within exportZXU this branch is reached only when photos were counted; an empty
                // BOOKMARK element is still written so the tag is present.
                insertValueIntoTag(stringBuilder, "BOOKMARK", "");
            }

            // Rows without PROFILE_IMG, those skipped above, contribute nothing.
            if (countPhotos != 0) {
                String profileImage = "";
                for (int i = 0; i < ARRAY_BOOKMARKS_AND_PHOTOS.size(); i++) {
                    if (ARRAY_BOOKMARKS_AND_PHOTOS.get(i).get("PROFILE_IMG") != null)
                        profileImage += ARRAY_BOOKMARKS_AND_PHOTOS.get(i).get("PROFILE_IMG");
                }
                insertValueIntoTag(stringBuilder, "PROFILE_IMG", profileImage);
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    /**------------------------------------------------------------------------------------------
     * SETPOINTS
     / -------------------------------------------------------------------------------------------*/
    String TEMPSQLITE_QUERRY = String.format("select * from dive_dc_settings where diveid = %s", Diveinfo.get("DIVEID"));
    // The field list is chosen by the dive's MODELID text as a key into the buildFieldMap table.
    ArrayList<String> model_by_SQLITE = ARR_SETPOINT.get(Diveinfo.get("MODELID"));
    // A model without a field list, or a dive whose DL7 is 9, gets an empty SETPOINTS element
    // instead.
    if (((model_by_SQLITE) != null) && (parseIntSafely(Diveinfo.get("DL7")) != 9)) {
        // Compart 0 means the tank-related set points are never produced from here; the unit field
        // drives only the MAXDEPTH conversion and the UNITS entry.
        ArrayList<String> SETPOINTLIST = convertTagSETPOINTSforQuerry(TEMPSQLITE_QUERRY, model_by_SQLITE, Diveinfo, 0, unit);
        String SETPOINTSSTRING = joinStrings(SETPOINTLIST);
        // When no set point applies the SETPOINTS tag is left out entirely; otherwise the trailing
        // comma of the last entry is cut.
        if (!SETPOINTSSTRING.isEmpty()) {

            if (SETPOINTSSTRING.length() != 0)
                insertValueIntoTag(stringBuilder, "SETPOINTS", SETPOINTSSTRING.substring(0, SETPOINTSSTRING.length() - 1));
            else
                insertValueIntoTag(stringBuilder, "SETPOINTS", "");
        }
    } else {
        // Written as an empty element so the tag is present even without settings.
        insertValueIntoTag(stringBuilder, "SETPOINTS", "");
    }
    //-----------------------------------------------------------------------------------------*/
    stringBuilder.append(String.format("</%s>\n", (TextUtils.isEmpty(Computerinfo.get("MANUFACTURING"))) ? "Unknown" : Computerinfo.get("MANUFACTURING")));
    // The brace closes the ZAR{ block opened by the entry method.
    stringBuilder.append("}\n");
    // Clears the caller's OEM_DCS_PROPERTIES map, which is the same object; its MANUFACTURING
    // value has just been used for the last time.
    Computerinfo.clear();
    /**------------------------------------------------------------------------------------------
     * ZDH | export counter | dive number | mode | sample rate | date and time | minimum | rssiMin_ | rssiAvg_
     / -------------------------------------------------------------------------------------------*/
    stringBuilder.append(String.format("%s%s%d|%s|", "ZDH", separator, countingExportZXU, Diveinfo.get("DIVENO")));      //dive number
    // ZDH starts with ZDH|<export counter>|<DIVENO>| and continues with the mode letter.
    String binary_ = "";
    binary_ = Utilities.toBinary(parseIntSafely(Diveinfo.get("DATATYPE")));
    // Writes M when the last character of Utilities.toBinary(DATATYPE) is 0, or when DATATYPE is
    // 8; otherwise I.
    if (binary_.substring(binary_.length() - 1).equals("0") || (parseIntSafely(Diveinfo.get("DATATYPE")) == 8)) {
        stringBuilder.append("M|");
    } else {
        stringBuilder.append("I|");
    }
    // Sample codes 0 to 3 map to Q2S, Q15S, Q30S and Q60S. A missing or non-numeric DIVESAMPLE
    // parses as 0 and therefore gives Q2S; any other value gives Q1S.
    switch (parseIntSafely(Diveinfo.get("DIVESAMPLE"))) {
        case 0:
            stringBuilder.append("Q2S|");
            break;
        case 1:
            stringBuilder.append("Q15S|");
            break;
        case 2:
            stringBuilder.append("Q30S|");
            break;
        case 3:
            stringBuilder.append("Q60S|");
            break;
        default:
            stringBuilder.append("Q1S|");
            break;
    }
    // Date as YYYYMMDD from convertDate and dive time as HHMM00, then MINIMUM unconverted, the
    // tank-1 size (empty when it parses to 0) and the FO2 or PO2 reference, so the line can end in
    // |80.0|PO2|.
    stringBuilder.append(String.format("%s%s|%s|%s|%s|", convertDate(Diveinfo.get("DIVEDATE")), convertTimerWith_HH_MM(Diveinfo.get("DIVETIME")),              // date and hour of the dive
            Diveinfo.get("MINIMUM"), (stringToFloat(rssiMin_) == 0) ? "" : rssiMin_, rssiAvg_));
    // Ends the ZDH line before the ZDP block opens.
    stringBuilder.append("\n");
    /**------------------------------------------------------------------------------------------
     * ONLY DIVE PROFILE
     * -------------------------------------------------------------------------------------------*/

    stringBuilder.append(String.format("%s%s", "ZDP{", CR));

    //--------------BUİLD OF DIVE PROFİLE START-------------
    ArrayList<List<String>> DIVEDETAILS_ARRAY = buildDiveDetailRows(Diveinfo.get("DIVEID"));

    // ZDP_PPGAS holds the last mix value; ZDP_CURRENT_GAS stays -1 when the dive has no samples,
    // so no starting mix line is written.
    double tempPPGAS_Calculate = 0, ZDP_PPGAS = 0;
    int ZDP_CURRENT_GAS = -1;

    try {
        //DALIŞIN İŞARETLİ DIVEDETAILS KEY IN 12.ARRAYNIN,gasname indexten, ç,kacıncı gazla yapıldığını öğreniyoruz (0:air,1:nx1,2:nx2,3:nx3...)
        if (DIVEDETAILS_ARRAY.size() != 0) {
            // Column 11 of each row is the tank number; the first sample's tank sets the starting
            // gas. Tank 1 takes the dive's FO2, tanks 2 to 4 take FO2GAS2 to FO2GAS4.
            ZDP_CURRENT_GAS = parseIntSafely(DIVEDETAILS_ARRAY.get(0).get(11));

            //Çalışman gazın basıncını oluşturuyoruz
            switch (ZDP_CURRENT_GAS) {
                case 0:
                    tempPPGAS_Calculate = 0;
                    break;
                case 1:
                    tempPPGAS_Calculate = stringToDouble(Diveinfo.get("FO2"));
                    break;
                case 2:
                    tempPPGAS_Calculate = stringToDouble(Diveinfo.get("FO2GAS2"));
                    break;
                case 3:
                    tempPPGAS_Calculate = stringToDouble(Diveinfo.get("FO2GAS3"));
                    break;
                case 4:
                    tempPPGAS_Calculate = stringToDouble(Diveinfo.get("FO2GAS4"));
                    break;
            }
            // The mix value is the FO2 percent divided by 100, plus 2 when the percent is above 20
            // and plus 1 otherwise; FO2 32 gives 2.32 and FO2 20 gives 1.20.
            ZDP_PPGAS = tempPPGAS_Calculate / 100.0;
            ZDP_PPGAS += tempPPGAS_Calculate > 20 ? 2 : 1;

            // Gas 0 writes no starting line; any other tank writes |0|0|<mix>| with two decimals
            // as the first profile line.
            if (ZDP_CURRENT_GAS != 0) {
                stringBuilder.append(String.format(Locale.US, "|0|0|%.2f|%s", ZDP_PPGAS, CR));
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
        // Failures while choosing the first gas are logged and the profile lines are still
        // written.
        Log.d(TAG, String.format("calculate for AIR : %s", e.toString()));
    }

    String FO2 = "";
    String data_1_2 = "", data_2_2 = "", data_3_2 = "";
    // minutes of the last written profile sample
    double lastSampleMinutes = 0;
    // Each row writes one profile line unless its time equals that of the last written line.
    for (int i = 0; i < DIVEDETAILS_ARRAY.size(); i++) {
        FO2 = "";
        List<String> data = DIVEDETAILS_ARRAY.get(i);
        String DecoData, MixChange, SafetyStops;

        // Deco flag T when the variability label contains >, which only the open-ended labels such
        // as (>30) do.
        DecoData = (data.get(4).indexOf(">") != -1) ? "T" : "";
        // Safety-stop flag T when column 7, the formatted nTime, is not the text 00:00.
        SafetyStops = (!data.get(7).equals("00:00")) ? "T" : "";
        // A tank change writes the new mix in the mix field, e.g. switching to tank 2 with FO2GAS2
        // 50 gives 0.50 + 2 = 2.50; rows on the same tank leave the field empty.
        if (parseIntSafely(data.get(11)) != ZDP_CURRENT_GAS) {
            ZDP_CURRENT_GAS = parseIntSafely(data.get(11));
            // gas 0 keeps the previous value
            switch (ZDP_CURRENT_GAS) {
                case 1:
                    ZDP_PPGAS = stringToDouble(Diveinfo.get("FO2"));
                    break;
                case 2:
                    ZDP_PPGAS = stringToDouble(Diveinfo.get("FO2GAS2"));
                    break;
                case 3:
                    ZDP_PPGAS = stringToDouble(Diveinfo.get("FO2GAS3"));
                    break;
                case 4:
                    ZDP_PPGAS = stringToDouble(Diveinfo.get("FO2GAS4"));
                    break;
            }
            ZDP_PPGAS = ZDP_PPGAS / 100.0 + (ZDP_PPGAS > 20 ? 2 : 1);
            MixChange = String.format(Locale.US, "%.2f", ZDP_PPGAS);
        } else {
            MixChange = "";
        }

        // Column 8 is the stop depth, blank when zero; column 9 below is the temperature, written
        // as 0 when zero; column 12 is the tank pressure, blank when zero.
        if (stringToDouble(data.get(8)) == 0) {
            data_1_2 = "";
        } else {
            data_1_2 = data.get(8);
        }
        if (stringToDouble(data.get(9)) == 0) {
            data_2_2 = "0";
        } else {
            data_2_2 = data.get(9);
        }

        FO2 = data.get(12);
        if (stringToDouble(data.get(12)) == 0) {
            data_3_2 = "";
        } else {
            data_3_2 = data.get(12);
        }

        // The last column is the raw BTIME in seconds; dividing by 60 gives minutes, so 90 seconds
        // print as 1.500000 with %f.
        double temSeconds = stringToDouble(data.get(data.size() - 1)) / 60.0;

        // Starts at 0, so a sample at time 0 is never written, and rows repeating the last time
        // produce only the first of them.
        if (lastSampleMinutes != temSeconds) {
            // Line layout: |minutes|depth|mix|PO2|deco flag|safety flag|stop
            // depth|temperature||pressure| followed by CR; the ninth field is always empty.
            stringBuilder.append(String.format(Locale.US, "|%f|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", temSeconds, data.get(1), MixChange, data.get(10), DecoData, SafetyStops, data_1_2, data_2_2, "", data_3_2, CR));
            lastSampleMinutes = temSeconds;
        }
    }
    int minutes = 0;
    int hours = 0;
    int start_sp = 0;
    int end_sp = 0;

    // End of dive as seconds of the day: the DIVETIME in seconds plus the last written sample's
    // minutes times 60. DIVETIME read as 34200 seconds with a last sample at 45 minutes gives
    // 36900 seconds, that is 10 hours and 15 minutes.
    double temp_time_double = lastSampleMinutes * 60 + convertTimerWith_HH_MMToSecond(Diveinfo.get("DIVETIME"));
    // The cast applies before the division, so this is integer division of the truncated seconds.
    hours = (int) temp_time_double / 3600;
    // The remainder after whole hours is rounded to whole minutes.
    minutes = (int) Math.round(((temp_time_double) - (hours * 3600)) / 60);
    // Pressures of the last gas in use: start_sp reads EPSI and end_sp reads SPSI, so end_sp -
    // start_sp in ZDT is SPSI minus EPSI. Metric dives convert psi to bar and the int cast
    // truncates; SPSI 3000 and EPSI 500 on an imperial dive give 2500. Gas 0 or -1 leaves both at
    // 0.
    switch (ZDP_CURRENT_GAS) {
        case 0:
            break;
        case 1:
            start_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR((stringToDouble(Diveinfo.get("EPSI")))) : stringToDouble(Diveinfo.get("EPSI")));
            end_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR(stringToDouble(Diveinfo.get("SPSI"))) : stringToDouble(Diveinfo.get("SPSI")));
            break;
        case 2:
            start_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR((stringToDouble(Diveinfo.get("EPSI2")))) : stringToDouble(Diveinfo.get("EPSI2")));
            end_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR(stringToDouble(Diveinfo.get("SPSI2"))) : stringToDouble(Diveinfo.get("SPSI2")));
            break;
        case 3:
            start_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR((stringToDouble(Diveinfo.get("EPSI3")))) : stringToDouble(Diveinfo.get("EPSI3")));
            end_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR(stringToDouble(Diveinfo.get("SPSI3"))) : stringToDouble(Diveinfo.get("SPSI3")));
            break;
        case 4:
            start_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR((stringToDouble(Diveinfo.get("EPSI4")))) : stringToDouble(Diveinfo.get("EPSI4")));
            end_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR(stringToDouble(Diveinfo.get("SPSI4"))) : stringToDouble(Diveinfo.get("SPSI4")));
            break;
    }

    /**------------------------------------------------------------------------------------------
     * ZDT | export counter | dive number | depth | date and duration | air temperature | pressure consumption |
     / -------------------------------------------------------------------------------------------*/
    stringBuilder.append(String.format("%s%s", "ZDP}", CR));

    // ZDT|<counter>|<DIVENO>|<max depth>|<dive date and end time as YYYYMMDDHHMM00>|<air
    // temperature>|<pressure used>|. Metric depth has two decimals after conversion from feet;
    // imperial depth and the air temperature use %f, so 100 prints as 100.000000.
    stringBuilder.append(String.format(Locale.US, "%s|%d|%d|%s|%s%02d%02d00|%f|%d|", "ZDT", countingExportZXU, parseIntSafely(Diveinfo.get("DIVENO")),(unit == 1)?String.format(Locale.US,"%.2f",Utilities.convertUnit_Feet_to_Meter(stringToDouble(Diveinfo.get("MDEPTH")))):String.format(Locale.US,"%f",stringToDouble(Diveinfo.get("MDEPTH"))), convertDate(Diveinfo.get("DIVEDATE")), hours, minutes, (unit == 1) ? Utilities.convertUnit_F_to_C(stringToDouble(Diveinfo.get("AIR"))) : stringToDouble(Diveinfo.get("AIR")), (end_sp - start_sp)
    ));
    // Incremented only after ZDH and ZDT have printed the same value.
    countingExportZXU++;
    // The same builder the caller passed in, now holding the whole export.
    return stringBuilder;
}


    /**
     * Null and unparseable text both give 0.0, so callers cannot tell a stored zero from a missing
     * value. Commas are turned into dots first, so 12,5 parses as 12.5, while 1,234.5 becomes
     * 1.234.5 and gives 0.0.
     */
    protected double stringToDouble(String value)
    {
        if (value == null) {
            return 0.0;
        } else {
            try {
                return Double.parseDouble(value.replace(",", "."));
            } catch (NumberFormatException ex) {
                Log.d("ZXU_PARSE", "Exception doubleValue:" + value);
                return 0.0;
            }
        }
    }

    /**
     * Concatenates without a separator; the items already carry their own trailing commas.
     */
    protected String joinStrings(ArrayList<String> listString){
        String text = "";
        for (String item: listString){
            text = text.concat(item);
        }
        return text;
    }


    /**
     * Collects one tank's stored values and its cylinder_sources row and returns name, size,
     * working pressure, units flag and SAC rate as strings. Tank 1 reads the unsuffixed keys
     * WORKINGPSI, SPSI, EPSI, AVGDEPTH and BTIME, not the AVGDEPTH1 and BTIME1 used for its TANK
     * text; tanks 2 to 4 append their number, e.g. SPSI3. Any other number leaves every input at 0
     * and the column name empty, so the query fails inside queryFirstRowAsMap and the defaults
     * come back.
     */
    protected ArrayList<String> buildCylinderRow(int currentCylinder, HashMap<String, String> diveMapData) {

        String cylinderCode = "", cylinderID = "";
        double startPSI = 0;
        double endPSI = 0;
        double bTime = 0;
        double averageDepth = 0;
        double workingPressurePSI = 0;

        // Each case reads the same five values under its own key suffix and picks the
        // dive_cylinders column cyl1 to cyl4.
        switch (currentCylinder) {
            case 1:
                cylinderCode = "cyl1";
                cylinderID = "WORKINGPSI";
                workingPressurePSI = stringToDouble(diveMapData.get(String.format("%s", cylinderID)));

                cylinderID = "SPSI";
                startPSI = stringToDouble(diveMapData.get(String.format("%s", cylinderID)));

                cylinderID = "EPSI";
                endPSI = stringToDouble(diveMapData.get(String.format("%s", cylinderID)));

                cylinderID = "AVGDEPTH";
                averageDepth = stringToDouble(diveMapData.get(String.format("%s", cylinderID)));

                cylinderID = "BTIME";
                bTime = stringToDouble(diveMapData.get(String.format("%s", cylinderID)));
                break;
            case 2:
                cylinderCode = "cyl2";
                cylinderID = "WORKINGPSI";
                workingPressurePSI = stringToDouble(diveMapData.get(String.format("%s2", cylinderID)));
                cylinderID = "SPSI";
                startPSI = stringToDouble(diveMapData.get(String.format("%s2", cylinderID)));
                cylinderID = "EPSI";
                endPSI = stringToDouble(diveMapData.get(String.format("%s2", cylinderID)));
                cylinderID = "AVGDEPTH";
                averageDepth = stringToDouble(diveMapData.get(String.format("%s2", cylinderID)));
                cylinderID = "BTIME";
                bTime = stringToDouble(diveMapData.get(String.format("%s2", cylinderID)));
                break;
            case 3:
                cylinderCode = "cyl3";
                cylinderID = "WORKINGPSI";
                workingPressurePSI = stringToDouble(diveMapData.get(String.format("%s3", cylinderID)));
                cylinderID = "SPSI";
                startPSI = stringToDouble(diveMapData.get(String.format("%s3", cylinderID)));
                cylinderID = "EPSI";
                endPSI = stringToDouble(diveMapData.get(String.format("%s3", cylinderID)));
                cylinderID = "AVGDEPTH";
                averageDepth = stringToDouble(diveMapData.get(String.format("%s3", cylinderID)));
                cylinderID = "BTIME";
                bTime = stringToDouble(diveMapData.get(String.format("%s3", cylinderID)));
                break;
            case 4:
                cylinderCode = "cyl4";
                cylinderID = "WORKINGPSI";
                workingPressurePSI = stringToDouble(diveMapData.get(String.format("%s4", cylinderID)));
                cylinderID = "SPSI";
                startPSI = stringToDouble(diveMapData.get(String.format("%s4", cylinderID)));
                cylinderID = "EPSI";
                endPSI = stringToDouble(diveMapData.get(String.format("%s4", cylinderID)));
                cylinderID = "AVGDEPTH";
                averageDepth = stringToDouble(diveMapData.get(String.format("%s4", cylinderID)));
                cylinderID = "BTIME";
                bTime = stringToDouble(diveMapData.get(String.format("%s4", cylinderID)));
                break;
            default:
                break;
        }

        // DIVEID goes into the SQL unquoted.
        String diveID = diveMapData.get("DIVEID");

        // Joins the dive to the cylinder_sources row referenced by this tank's dive_cylinders
        // column; divedata only has to contain the dive.
        String query = String.format("select cylinder_sources.*  " +
                "from dive_cylinders, divedata, cylinder_sources " +
                "where divedata.diveid = dive_cylinders.diveid and " +
                "divedata.diveid = %s and " +
                "dive_cylinders.%s = cylinder_sources.id" , diveID, cylinderCode);

        // An empty map when the dive has no cylinder for this tank.
        HashMap<String, String> selectDiveUnitData = queryFirstRowAsMap(query);


        // Defaults returned when no cylinder row exists: [] as the name and 0 for every number.
        String gasName = "[]";
        String volume = "0";
        String workingPressure = "0";
        String pressureUnit = "0";

        // Fields are read in order; a missing column returns null and isEmpty throws, leaving that
        // field and all later ones at their defaults, so a row without DESCRIPTION also keeps
        // size, working pressure and units at 0.
        try {
            volume = "0";
            if (!selectDiveUnitData.get("DESCRIPTION").isEmpty()) {
                gasName = String.format("[%s]", selectDiveUnitData.get("DESCRIPTION"));
            }
            if (!selectDiveUnitData.get("SIZE").isEmpty()) {
                volume = selectDiveUnitData.get("SIZE");
            }
            workingPressure = "0";
            if (!selectDiveUnitData.get("WORKINGPSI").isEmpty()) {
                workingPressure = selectDiveUnitData.get("WORKINGPSI");
            }
            pressureUnit = "0";
            if (!selectDiveUnitData.get("UNITS").isEmpty()) {
                pressureUnit = selectDiveUnitData.get("UNITS");
            }
        }
        catch (Exception e){
            // Missing cylinder data: keep the defaults
        }

        String sacRate = "0";

        // queryFirstRowAsMap never returns null, so the key count alone decides: without a
        // cylinder row the SAC rate stays 0.
        if (selectDiveUnitData != null && selectDiveUnitData.keySet().size()!=0){

            double SAC_Rate_DIVE = 0;

            // Same units for dive and cylinder: the stored pressures go straight into the imperial
            // or metric SAC formula. Different units: the pressures are converted to the
            // cylinder's units first, and the result then goes through
            // Utilities.convertUnit_CUFT_to_L in both sub-cases. Size, bottom time, average depth
            // and working pressure are passed unconverted in every case.
            if (parseIntSafely(diveMapData.get("UNITS"))==parseIntSafely(selectDiveUnitData.get("UNITS"))){

                // METRIC vs METRIC | IMPERIAL vs IMPERIAL

                if (parseIntSafely(selectDiveUnitData.get("UNITS"))==0) {

                   SAC_Rate_DIVE = Utilities.calculator_SAC_Rate_Imperial(startPSI,
                        endPSI,
                        stringToDouble(selectDiveUnitData.get("SIZE")),
                        bTime,
                        averageDepth,
                        workingPressurePSI);
                }
                else {

                    SAC_Rate_DIVE = Utilities.calculator_SAC_Rate_Metric(startPSI,
                            endPSI,
                            stringToDouble(selectDiveUnitData.get("SIZE")),
                            bTime,
                            averageDepth,
                            workingPressurePSI);
                }

            }

            else{

                // For Cylinder Unit

                if (parseIntSafely(selectDiveUnitData.get("UNITS"))== 0) {

                    // Need to coversion from METRIC to IMPERIAL
                    SAC_Rate_DIVE = Utilities.calculator_SAC_Rate_Imperial(Utilities.convertUnit_BAR_to_PSI(startPSI),
                            Utilities.convertUnit_BAR_to_PSI(endPSI),
                            stringToDouble(selectDiveUnitData.get("SIZE")),
                            bTime,
                            averageDepth,
                            workingPressurePSI);

                }

                else {

                    // Need to coversion from IMPERIAL to METRIC
                    SAC_Rate_DIVE = Utilities.calculator_SAC_Rate_Metric(Utilities.convertUnit_PSI_to_BAR(startPSI),
                            Utilities.convertUnit_PSI_to_BAR(endPSI),
                            stringToDouble(selectDiveUnitData.get("SIZE")),
                            bTime,
                            averageDepth,
                            workingPressurePSI);
                }


                // Convert CUFT to L
                SAC_Rate_DIVE = Utilities.convertUnit_CUFT_to_L(SAC_Rate_DIVE);

            }

            // Two decimals in Locale.US, so the decimal mark is always a dot.
            sacRate = String.format(Locale.US, "%.2f", SAC_Rate_DIVE);

        }


        // The order is fixed; callers index it as 0 name, 1 size, 2 working pressure, 3 units
        // flag, 4 SAC rate.
        ArrayList<String> cylinderFields = new ArrayList<>(Arrays.asList(gasName, volume, workingPressure, pressureUnit, sacRate));

        // Only the local row map is cleared; the returned list holds its own references to the
        // strings.
        if (selectDiveUnitData != null) {
            selectDiveUnitData.clear();
        }

        return cylinderFields;

    }


    /**
     * Turns every divedetails row of a dive, ordered by BTIME, into a list of 16 strings: 0
     * formatted time, 1 depth, 2 TLBG, 3 O2BG, 4 variability label, 5 ATRM, 6 decoTime, 7 nTime, 8
     * stop depth, 9 temperature, 10 PO2 of the tank, 11 TANKNO, 12 tank pressure, 13 link status,
     * 14 empty ceiling, 15 raw BTIME seconds. Any exception is logged and the rows built so far
     * are returned.
     */
    protected ArrayList<List<String>> buildDiveDetailRows(String diveID){

        ArrayList<List<String>> diveDetailRows = new ArrayList<>();

        try {
            String queryDiveDetail = String.format("SELECT * FROM divedetails WHERE diveid=%s ORDER BY BTIME ASC", diveID);
            ArrayList<HashMap<String, String>> selectDiveDetailData = queryRows(queryDiveDetail);


            // Units come from the dive's dive_dc_settings row, not from the unit field, so depths
            // here follow the computer settings; without a settings row UNITS parses as 0 and
            // imperial values are kept.
            String queryDiveDetailUnit = String.format("SELECT UNITS FROM dive_dc_settings WHERE diveid=%s", diveID);
            HashMap<String, String> selectDiveDetailUnitData = queryFirstRowAsMap(queryDiveDetailUnit);
            // queryFirstRowAsMap never returns null, so parseIntSafely always decides; this local
            // unit hides the field of the same name for the rest of the method.
            int unit = selectDiveDetailUnitData != null ? parseIntSafely(selectDiveDetailUnitData.get("UNITS")) : 0;
            selectDiveDetailUnitData.clear();

            // Dive-level FO2 values and mode bits used for the PO2 column and the variability
            // scale.
            String queryDiveData = String.format("SELECT DATATYPE, FO2, FO2GAS2, FO2GAS3, FO2GAS4, DL7,MODELID FROM divedata WHERE diveid=%s", diveID);
            HashMap<String, String> selectDiveDataData = queryFirstRowAsMap(queryDiveData);

            int dataType = 0;
            int dl7 = 0;
            int modelID = 0;

            int fo2Value = 0;
            int fo2Gas2Value = 0;
            int fo2Gas3Value = 0;
            int fo2Gas4Value = 0;

            if (selectDiveDataData != null) {
                modelID = parseIntSafely(selectDiveDataData.get("MODELID"));

                fo2Value = parseIntSafely(selectDiveDataData.get("FO2"));
                fo2Gas2Value = parseIntSafely(selectDiveDataData.get("FO2GAS2"));
                fo2Gas3Value = parseIntSafely(selectDiveDataData.get("FO2GAS3"));
                fo2Gas4Value = parseIntSafely(selectDiveDataData.get("FO2GAS4"));

                dl7 = parseIntSafely(selectDiveDataData.get("DL7"));

                // dataType: DATATYPE/16 equal to 1 gives 2, equal to 2 gives 3, otherwise 1 when
                // all four FO2 values are below 21 and 0 when any reaches 21. Only dataType 0
                // fills the PO2 column; a missing divedata row parses every value as 0 and so
                // gives dataType 1.
                if ((parseIntSafely(selectDiveDataData.get("DATATYPE")) / 16) == 1) {
                    dataType = 2;
                } else if (((parseIntSafely(selectDiveDataData.get("DATATYPE")) / 16) == 2)) {
                    dataType = 3;
                } else {
                    if (fo2Value < 21 && fo2Gas2Value < 21 && fo2Gas3Value < 21 && fo2Gas4Value < 21) {
                        dataType = 1;
                    }
                }
            }

            selectDiveDataData.clear();


            // MAXVARI of the dive's model selects which variability scale applies; the lower-case
            // alias is read back as MAXVARI.
            String queryAquaBackModels = String.format("SELECT  OEM_DCS_PROPERTIES.MAXVARI as maxvari " +
                    " FROM DIVEDATA,  OEM_DCS_PROPERTIES" +
                    " WHERE OEM_DCS_PROPERTIES.MODELID=DIVEDATA.MODELID" +
                    " AND DIVEDATA.DIVEID=%s", diveID);

            HashMap<String, String> selectAquaBackModelsData = queryFirstRowAsMap(queryAquaBackModels);
            int  max_vari = selectAquaBackModelsData != null ? parseIntSafely(selectAquaBackModelsData.get("MAXVARI")) : 0;

            selectAquaBackModelsData.clear();



            // Rows arrive in BTIME order from the query, so the profile BREAK_DOWN writes is in
            // time order.
            for (HashMap<String, String> diveDetailRowData: selectDiveDetailData) {


                // Time
                String time = Utilities.timeFormattedWithSeconds3(parseIntSafely(diveDetailRowData.get("BTIME")));
                // The raw BTIME is kept as the last column for BREAK_DOWN's minute calculation.
                String bTime = diveDetailRowData.get("BTIME");

                // Depth
                int depth = parseIntSafely(diveDetailRowData.get("DEPTH")) + (int) Math.round(stringToDouble(diveDetailRowData.get("FO2")) / 16);
                // DL7 value 8: depth is taken as stored
                if (dl7 == 8) {
                    // Depth is DEPTH plus the row's FO2 divided by 16 and rounded, so DEPTH 60
                    // with FO2 32 gives 62; a DL7 of 8 keeps DEPTH alone.
                    depth = parseIntSafely(diveDetailRowData.get("DEPTH"));
                }
                double f_depth = depth;
                // Non-imperial settings convert feet to metres: 62 ft becomes 18.8976, written as
                // 18.90, while imperial depth is written with no decimals.
                if (unit != 0) {
                    f_depth = f_depth * 0.3048;
                }

                String depthString = unit == 0 ? String.format(Locale.US, "%.0f", f_depth) :
                        String.format(Locale.US, "%.2f", f_depth);

                String Tlbg = diveDetailRowData.get("TLBG");

                String Olbg = diveDetailRowData.get("O2BG");

                String TankNo = diveDetailRowData.get("TANKNO");

                // NEWSPSI stays raw for imperial settings; otherwise it is multiplied by 0.06895
                // and rounded to whole bar, so 3000 gives 207.
                String Ntresure = unit == 0 ? diveDetailRowData.get("NEWSPSI") :
                        String.format(Locale.US, "%.0f", stringToDouble(diveDetailRowData.get("NEWSPSI")) * 0.06895);

                // GAS TYPE
                String gas = "";
                // PO2 for the row's tank from the tank's FO2 percent and the sample depth.
                // Imperial: FO2 × (depth + 33) / 33 / 100, so 32 at 66 ft gives 0.96. Metric: FO2
                // × (depth / 10 + 1) / 100, so 32 at 20 m gives 0.96. Tank numbers other than 1 to
                // 4 leave the column empty; case 4 runs on into default, which only breaks.
                if (dataType == 0) {
                    if (unit == 0) {
                        switch (parseIntSafely(TankNo)) {
                            case 1:
                                gas = String.format(Locale.US, "%.2f", fo2Value * (f_depth + 33) / 33 / 100);
                                break;
                            case 2:
                                gas = String.format(Locale.US, "%.2f", fo2Gas2Value * (f_depth + 33) / 33 / 100);
                                break;
                            case 3:
                                gas = String.format(Locale.US, "%.2f", fo2Gas3Value * (f_depth + 33) / 33 / 100);
                                break;
                            case 4:
                                gas = String.format(Locale.US, "%.2f", fo2Gas4Value * (f_depth + 33) / 33 / 100);
                            default:
                                break;
                        }
                    } else {
                        switch (parseIntSafely(TankNo)) {
                            case 1:
                                gas = String.format(Locale.US, "%.2f", fo2Value * ((f_depth / 10) + 1) / 100);
                                break;
                            case 2:
                                gas = String.format(Locale.US, "%.2f", fo2Gas2Value * ((f_depth / 10) + 1) / 100);
                                break;
                            case 3:
                                gas = String.format(Locale.US, "%.2f", fo2Gas3Value * ((f_depth / 10) + 1) / 100);
                                break;
                            case 4:
                                gas = String.format(Locale.US, "%.2f", fo2Gas4Value * ((f_depth / 10) + 1) / 100);
                            default:
                                break;
                        }
                    }
                }

                // Variability

                String 	variability = "";
                String  manufacturer = SerialParser.getManufacturerByModelID(modelID);
                // VARI is reduced modulo 16 to its low four bits, so 19 becomes 3.
                int     value = parseIntSafely(diveDetailRowData.get("VARI"));

                value = value % 16;

                // Labels depend on the manufacturer SerialParser reports for the model, on
                // MAXVARI, on units and, for other manufacturers, on depth. An index without a
                // label in the applicable scale leaves the column empty, which also means no deco
                // flag in BREAK_DOWN.
                if ( manufacturer.equals(AppConstants.AQUALUNG_MANUFATURER) ) {
                    //AQUALUNG IMPERIAL/METRIC
                    if(max_vari!=5) {

                        // With MAXVARI other than 5 this manufacturer has four labels, indexes 0
                        // to 3, in feet for imperial and metres otherwise.
                        if(unit==0) {
                            if (value == 0) {
                                variability = "(0-10)";
                            } else {
                                if (value == 1) {
                                    variability = "(11-25)";
                                } else {
                                    if (value == 2) {
                                        variability = "(26-30)";
                                    } else {
                                        if (value == 3) {
                                            variability = "(>30)";
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            // Metric labels of the four-step scale.
                            if (value == 0) {
                                variability = "(0-3)";
                            } else {
                                if (value == 1) {
                                    variability = "(3-7.5)";
                                } else {
                                    if (value == 2) {
                                        variability = "(7.5-9)";
                                    } else {
                                        if (value == 3) {
                                            variability = "(>9)";
                                        }
                                    }
                                }
                            }
                        }


                    }
                    else{

                        // MAXVARI 5 uses six labels, indexes 0 to 5, metric first and imperial in
                        // the else branch.
                        if(unit!=0) {
                            if (value == 0) {
                                variability = "(0-3)";
                            } else {
                                if (value == 1) {
                                    variability = "(3-4.5)";
                                } else {
                                    if (value == 2) {
                                        variability = "(4.5-6)";
                                    } else {
                                        if (value == 3) {
                                            variability = "(6-7.5)";
                                        } else {
                                            if (value == 4) {
                                                variability = "(7.5-9)";
                                            } else {
                                                if (value == 5) {
                                                    variability = "(>9)";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            if (value == 0) {
                                variability = "(0-10)";
                            } else {
                                if (value == 1) {
                                    variability = "(11-15)";
                                } else {
                                    if (value == 2) {
                                        variability = "(16-20)";
                                    } else {
                                        if (value == 3) {
                                            variability = "(21-25)";
                                        } else {
                                            if (value == 4) {
                                                variability = "(26-30)";
                                            } else {
                                                if (value == 5) {
                                                    variability = "(>30)";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // Other manufacturers
                    if(unit!=0) {

                        // Other manufacturers, metric: depths over 18 m use the deeper labels.
                        // Only MAXVARI 5 with six labels and MAXVARI 3 with four have labels; any
                        // other MAXVARI leaves the column empty. At 20 m with MAXVARI 3, index 1
                        // gives (6-15).
                        if(f_depth>18) {

                            if (max_vari == 5) {/*MAXVARI = 5*/
                                if (value == 0) {
                                    variability = "(0-6)";
                                } else {
                                    if (value == 1) {
                                        variability = "(6-9)";
                                    } else {
                                        if (value == 2) {
                                            variability = "(9-12)";
                                        } else {
                                            if (value == 3) {
                                                variability = "(12-15)";
                                            } else {
                                                if (value == 4) {
                                                    variability = "(15-18)";
                                                } else {
                                                    if (value == 5) {
                                                        variability = "(>18)";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {/*MAXVARI!=5*/
                                if (max_vari == 3) {/*MAXVARI = 3*/
                                    if (value == 0) {
                                        variability = "(0-6)";
                                    } else {
                                        if (value == 1) {
                                            variability = "(6-15)";
                                        } else {
                                            if (value == 2) {
                                                variability = "(15-18)";
                                            } else {
                                                if (value == 3) {
                                                    variability = "(>18)";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {

                            // At 18 m or shallower the same two MAXVARI cases apply with the
                            // shallow labels.
                            if(max_vari<=18) {/*MAXVARI <= 18*/

                                if (max_vari == 5) {/*MAXVARI = 5*/
                                    if (value == 0) {
                                        variability = "(0-3)";
                                    } else {
                                        if (value == 1) {
                                            variability = "(3-4.5)";
                                        } else {
                                            if (value == 2) {
                                                variability = "(4.5-6)";
                                            } else {
                                                if (value == 3) {
                                                    variability = "(6-7.5)";
                                                } else {
                                                    if (value == 4) {
                                                        variability = "(7.5-9)";
                                                    } else {
                                                        if (value == 5) {
                                                            variability = "(>9)";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                } else {/*MAXVARI!=5*/
                                    if (max_vari == 3) {/*MAXVARI = 3*/
                                        if (value == 0) {
                                            variability = "(0-3)";
                                        } else {
                                            if (value == 1) {
                                                variability = "(3-7.5)";
                                            } else {
                                                if (value == 2) {
                                                    variability = "(7.5-9)";
                                                } else {
                                                    if (value == 3) {
                                                        variability = "(>9)";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else{

                        // Imperial counterpart: deeper than 60 ft uses the deeper labels, so 70 ft
                        // with MAXVARI 5 and index 2 gives (31-40).
                        if (f_depth > 60) {

                            if(max_vari==5) {/*MAXVARI = 5*/
                                if (value == 0) {
                                    variability = "(0-20)";
                                } else {
                                    if (value == 1) {
                                        variability = "(21-30)";
                                    } else {
                                        if (value == 2) {
                                            variability = "(31-40)";
                                        } else {
                                            if (value == 3) {
                                                variability = "(41-50)";
                                            } else {
                                                if (value == 4) {
                                                    variability = "(51-60)";
                                                } else {
                                                    if (value == 5) {
                                                        variability = "(>60)";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            else {/*MAXVARI!=5*/
                                if(max_vari==3) {/*MAXVARI = 3*/
                                    if (value == 0) {
                                        variability = "(0-20)";
                                    } else {
                                        if (value == 1) {
                                            variability = "(21-50)";
                                        } else {
                                            if (value == 2) {
                                                variability = "(51-60)";
                                            } else {
                                                if (value == 3) {
                                                    variability = "(>60)";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            // At 60 ft or shallower the shallow imperial labels apply for MAXVARI
                            // 5 and 3.
                            if(max_vari<=60) {/*MAXVARI <= 60*/
                                if(max_vari==5) {/*MAXVARI = 5*/
                                    if (value == 0) {
                                        variability = "(0-10)";
                                    } else {
                                        if (value == 1) {
                                            variability = "(11-15)";
                                        } else {
                                            if (value == 2) {
                                                variability = "(16-20)";
                                            } else {
                                                if (value == 3) {
                                                    variability = "(21-25)";
                                                } else {
                                                    if (value == 4) {
                                                        variability = "(26-30)";
                                                    } else {
                                                        if (value == 5) {
                                                            variability = "(>30)";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                                else {/*MAXVARI!=5*/
                                    if(max_vari==3) {/*MAXVARI = 3*/
                                        if (value == 0) {
                                            variability = "(0-10)";
                                        } else {
                                            if (value == 1) {
                                                variability = "(11-25)";
                                            } else {
                                                if (value == 2) {
                                                    variability = "(26-30)";
                                                } else {
                                                    if (value == 3) {
                                                        variability = "(>30)";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }


                // ATRM
                String atrm = Utilities.timeFormattedWithMunites(parseIntSafely(diveDetailRowData.get("ATRM")));


                // Deco Time And NTIME
                String decoTime = "";
                // SDEPTH 0 puts the NTIME minutes into decoTime and 0 into nTime; a non-zero
                // SDEPTH does the opposite. BREAK_DOWN's safety flag reads the nTime column.
                String nTime = "";

                if (stringToDouble(diveDetailRowData.get("SDEPTH"))==0){
                    decoTime = Utilities.timeFormattedWithMunites(parseIntSafely(diveDetailRowData.get("NTIME")));
                    nTime = Utilities.timeFormattedWithMunites(0);
                }
                else{
                    decoTime = Utilities.timeFormattedWithMunites(0);
                    nTime = Utilities.timeFormattedWithMunites(parseIntSafely(diveDetailRowData.get("NTIME")));
                }

                // Stop depth
                double f_safe_stop_depth = unit == 0 ? stringToDouble(diveDetailRowData.get("SDEPTH")) : stringToDouble(diveDetailRowData.get("SDEPTH")) * 0.3048f;
                // Stop depth times 0.3048 with one decimal for metric settings, so 10 ft gives
                // 3.0; imperial keeps whole feet.
                String safetyStopString = unit == 0 ? String.format(Locale.US, "%.0f", f_safe_stop_depth) : String.format(Locale.US, "%.1f", f_safe_stop_depth);

                // Temperature
                double temperature = unit == 0 ? stringToDouble(diveDetailRowData.get("TEMP")) :
                        Utilities.convertUnit_F_to_C(stringToDouble(diveDetailRowData.get("TEMP")));

                // LOSTLINK 0, missing or non-numeric gives Linked; any other value gives Lost
                // Link.
                String connectionStatus = parseIntSafely(diveDetailRowData.get("LOSTLINK"))==0?"Linked":"Lost Link";

                // The ceiling column is always empty.
                String ceiling = "";

                // Raw seconds as stored, read back as the last column by BREAK_DOWN.
                String calculatedTime = bTime;


                // Arrays.asList gives a fixed-size list; BREAK_DOWN only reads it by index.
                List<String> newDataRow = Arrays.asList(time, depthString, Tlbg, Olbg, variability,
                        atrm, decoTime, nTime, safetyStopString,
                        unit==0?String.format(Locale.US, "%.0f", temperature):String.format(Locale.US, "%.1f", temperature),
                        gas, TankNo,
                        Ntresure, connectionStatus, ceiling, calculatedTime);

                diveDetailRows.add(newDataRow);
            }

            selectDiveDetailData.clear();
        }
        catch (Exception e)
        {

            // Logged and swallowed; the caller then works with the rows built before the failure.
            Log.d(TAG, (String.format("fillAllDataFromDiveDetailTableWithID exception: %s",e.toString())));

        }

        // An empty list when the dive has no detail rows or the first step failed.
        return diveDetailRows;
    }

    /**
     * Same rules as stringToDouble with float precision; BREAK_DOWN uses it only to test whether
     * the tank size is 0.
     */
    protected float stringToFloat(String value)
    {
        if (value == null) {
            return 0.0F;
        } else {
            try {
                return Float.parseFloat(value.replace(",", "."));
            } catch (NumberFormatException ex) {
                Log.d("ZXU_PARSE", "Exception floatvalue:" + value);
                return 0.0F;
            }
        }
    }

    /**
     * Reads year, month and day from a y/m/d string and returns them as YYYYMMDD with zero
     * padding. Each part goes through parseIntSafely, so non-numeric parts become 0; a missing
     * slash throws, keeps the parts parsed so far and leaves the rest at 0, so text without
     * slashes gives 00000000.
     */
    public String convertDate(String oldDate) {

        int    yy=0, mm=0, dd=0;

        try {
            yy = parseIntSafely(oldDate.substring(0, oldDate.indexOf("/")));
            oldDate = oldDate.substring(oldDate.indexOf("/") + 1);
            mm = parseIntSafely(oldDate.substring(0, oldDate.indexOf("/")));
            oldDate = oldDate.substring(oldDate.indexOf("/") + 1);
            dd = parseIntSafely(oldDate);
        }
        catch(Exception e)
        {
            Log.e(TAG, "CONVERTDATE Error! Format!= yy/mm/dd");
        }
        // Date format YYYYMMDD e.g 20160202
        String newDate = String.format("%04d%02d%02d", yy, mm, dd);
        // Year padded to four digits, month and day to two.
        return newDate;
    }

    /*
     * Builds the person tags of a ZXU export for one dive. Each method returns one inner list per
     * joined userinfo row. Each inner list holds "KEY=[value]," lines in a fixed order and skips
     * fields that are null or empty.
     */
    // <BUDDY>
    public ArrayList<ArrayList<String>> convertTagBUDDY_WithDiveData(HashMap<String, String> hashMap) {
        // One inner list per joined userinfo and buddies row of the dive, in the order the
        // database returns them, since the query has no ORDER BY.
        ArrayList<ArrayList<String>> alBuddy = new ArrayList<ArrayList<String>>();
        ArrayList<String> alBud;
        String sql = String.format("SELECT * from userinfo, buddies where userinfo.userid = buddies.buddyid and buddies.diveid=%s", hashMap.get("DIVEID"));

        Cursor cursor = sqlAddDive.rawQuery(sql);
        // No rows or a null cursor returns an empty outer list.
        if ((cursor != null) && (cursor.getCount() != 0)) {

            while (cursor.moveToNext()) {
                alBud = new ArrayList<String>();
                // Names stored with ¶ between first and last name give FIRSTNAME and LASTNAME, so
                // First¶Last gives FIRSTNAME=[First] and LASTNAME=[Last]. A name ending in ¶
                // splits into a single part, the index 1 access throws, and the catch writes the
                // whole name without ¶ as LASTNAME.
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("NAME"))))) {
                    String strName = cursor.getString(cursor.getColumnIndex("NAME"));
                    try {
                        if (strName.contains("¶")) {
                            String firstName = strName.split("¶")[0];
                            String lastName = strName.split("¶")[1];
                            alBud.add("FIRSTNAME=["+firstName.trim()+"],");
                            alBud.add("LASTNAME=["+lastName.trim()+"],");
                        }else {
                            alBud.add("LASTNAME=["+strName.replace("¶","").trim()+"],");
                        }
                    }
                    catch (Exception e){
                        alBud.add("LASTNAME=["+strName.replace("¶","").trim()+"],");
                    }
                }
                // Web images keep their full URL in PHOTO; local ones are copied into pathUpload
                // and referenced by file name.
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("IMAGEPATH"))))) {
                    String pathImage = cursor.getString(cursor.getColumnIndex("IMAGEPATH"));
                    String nameOfImage = "";
                    if (!pathImage.startsWith("https://") && !pathImage.startsWith("http://")) {
                        // Local image: copy it into the upload folder and reference it by file name
                        if (pathImage.startsWith("file://")) {
                            pathImage = pathImage.replace("file://", "");
                        }
                        if (pathImage != null && !TextUtils.isEmpty(pathImage)) {
                            // The last path segment names the copy and the PHOTO value.
                            String array[] = pathImage.split("/");

                            if (array.length != 0){
                                nameOfImage = array[array.length - 1];
                            }
                            Utilities.copyFile(pathImage, pathUpload.concat(File.separator).concat(nameOfImage));
                        }
                    } else {
                        // A remote image keeps its full address as the PHOTO value and is not
                        // copied.
                        nameOfImage = pathImage;
                    }

                    alBud.add("PHOTO=["+nameOfImage+"],");
                }
                // Every remaining column is written as KEY=[value] only when non-empty and in this
                // fixed order; values are not escaped here.
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ADDRESS1"))))){
                    alBud.add("ADDRESS1=["+(cursor.getString(cursor.getColumnIndex("ADDRESS1")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ADDRESS2"))))){
                    alBud.add("ADDRESS2=["+(cursor.getString(cursor.getColumnIndex("ADDRESS2")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CITY"))))){
                    alBud.add("CITY=["+(cursor.getString(cursor.getColumnIndex("CITY")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("STATE"))))){
                    alBud.add("STATE=["+(cursor.getString(cursor.getColumnIndex("STATE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ZIPCODE"))))){
                    alBud.add("ZIPCODE=["+(cursor.getString(cursor.getColumnIndex("ZIPCODE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("COUNTRY"))))){
                    alBud.add("COUNTRY=["+(cursor.getString(cursor.getColumnIndex("COUNTRY")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("HOME"))))){
                    alBud.add("HOME=["+(cursor.getString(cursor.getColumnIndex("HOME")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("EMAIL"))))){
                    alBud.add("EMAIL=["+(cursor.getString(cursor.getColumnIndex("EMAIL")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("WEBSITE"))))){
                    alBud.add("WEBSITE=["+(cursor.getString(cursor.getColumnIndex("WEBSITE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("SKYPE"))))){
                    alBud.add("SKYPE=["+(cursor.getString(cursor.getColumnIndex("SKYPE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CONTACTNAME"))))){
                    alBud.add("CONTACTNAME=["+(cursor.getString(cursor.getColumnIndex("CONTACTNAME")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CONTACTPHONE"))))){
                    alBud.add("CONTACTPHONE=["+(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("PHYSICIAN"))))){
                    alBud.add("PHYSICIAN=["+(cursor.getString(cursor.getColumnIndex("PHYSICIAN")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("MEDPHONE"))))){
                    alBud.add("MEDPHONE=["+(cursor.getString(cursor.getColumnIndex("MEDPHONE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("INSURANCE"))))){
                    alBud.add("INSURANCE=["+(cursor.getString(cursor.getColumnIndex("INSURANCE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("POLICY"))))){
                    alBud.add("POLICY=["+(cursor.getString(cursor.getColumnIndex("POLICY")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("BLOODTYPE"))))){
                    alBud.add("BLOODTYPE=["+(cursor.getString(cursor.getColumnIndex("BLOODTYPE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ALLERGIES"))))){
                    alBud.add("ALLERGIES=["+(cursor.getString(cursor.getColumnIndex("ALLERGIES")))+"],");
                }

                // An entry is added even when no field was set, giving an empty inner list for
                // that row.
                alBuddy.add(alBud);

            }

        }
        // The cursor is closed on every path that reaches here.
        if (cursor != null) cursor.close();
        return alBuddy;
    }
    // </BUDDY>

    // <CAPTAIN>
    public ArrayList<ArrayList<String>> convertTagCAPTAIN_WithDiveData(HashMap<String, String> hashMap) {
        // Same structure as the buddy builder but without a PHOTO entry; the query compares with
        // ==, which SQLite treats as equality.
        ArrayList<ArrayList<String>> alCaptain = new ArrayList<ArrayList<String>>();
        ArrayList<String> alCap;

        String sql = String.format("SELECT * from userinfo, captain where userinfo.userid = captain.capid and captain.diveid==%s", hashMap.get("DIVEID"));

        Cursor cursor = sqlAddDive.rawQuery(sql);
        if ((cursor != null) && (cursor.getCount() != 0)) {

            while (cursor.moveToNext()) {
                alCap = new ArrayList<String>();
                // Same ¶ name split, with the whole name as LASTNAME when the split fails.
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("NAME"))))) {
                    String strName = cursor.getString(cursor.getColumnIndex("NAME"));
                    try {
                    if (strName.contains("¶")) {
                        String firstName = strName.split("¶")[0];
                        String lastName = strName.split("¶")[1];
                        alCap.add("FIRSTNAME=["+firstName.trim()+"],");
                        alCap.add("LASTNAME=["+lastName.trim()+"],");
                    }else{
                        alCap.add("LASTNAME=["+strName.replace("¶","").trim()+"],");
                    }}
                    catch (Exception e){
                        alCap.add("LASTNAME=["+strName.replace("¶","").trim()+"],");
                    }
                }

                // Contact and medical columns follow in the same fixed order as for buddies.
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ADDRESS1"))))){
                    alCap.add("ADDRESS1=["+(cursor.getString(cursor.getColumnIndex("ADDRESS1")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ADDRESS2"))))){
                    alCap.add("ADDRESS2=["+(cursor.getString(cursor.getColumnIndex("ADDRESS2")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CITY"))))){
                    alCap.add("CITY=["+(cursor.getString(cursor.getColumnIndex("CITY")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("STATE"))))){
                    alCap.add("STATE=["+(cursor.getString(cursor.getColumnIndex("STATE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ZIPCODE"))))){
                    alCap.add("ZIPCODE=["+(cursor.getString(cursor.getColumnIndex("ZIPCODE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("COUNTRY"))))){
                    alCap.add("COUNTRY=["+(cursor.getString(cursor.getColumnIndex("COUNTRY")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("HOME"))))){
                    alCap.add("HOME=["+(cursor.getString(cursor.getColumnIndex("HOME")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("EMAIL"))))){
                    alCap.add("EMAIL=["+(cursor.getString(cursor.getColumnIndex("EMAIL")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("WEBSITE"))))){
                    alCap.add("WEBSITE=["+(cursor.getString(cursor.getColumnIndex("WEBSITE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("SKYPE"))))){
                    alCap.add("SKYPE=["+(cursor.getString(cursor.getColumnIndex("SKYPE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CONTACTNAME"))))){
                    alCap.add("CONTACTNAME=["+(cursor.getString(cursor.getColumnIndex("CONTACTNAME")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CONTACTPHONE"))))){
                    alCap.add("CONTACTPHONE=["+(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("PHYSICIAN"))))){
                    alCap.add("PHYSICIAN=["+(cursor.getString(cursor.getColumnIndex("PHYSICIAN")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("MEDPHONE"))))){
                    alCap.add("MEDPHONE=["+(cursor.getString(cursor.getColumnIndex("MEDPHONE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("INSURANCE"))))){
                    alCap.add("INSURANCE=["+(cursor.getString(cursor.getColumnIndex("INSURANCE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("POLICY"))))){
                    alCap.add("POLICY=["+(cursor.getString(cursor.getColumnIndex("POLICY")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("BLOODTYPE"))))){
                    alCap.add("BLOODTYPE=["+(cursor.getString(cursor.getColumnIndex("BLOODTYPE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ALLERGIES"))))){
                    alCap.add("ALLERGIES=["+(cursor.getString(cursor.getColumnIndex("ALLERGIES")))+"],");
                }

                // One inner list per captain row, possibly empty.
                alCaptain.add(alCap);
            }

        }
        // Closed after the rows are read.
        if (cursor != null) cursor.close();
        return alCaptain;
    }
    // </CAPTAIN>

    // <CREW>
    public ArrayList<ArrayList<String>> convertTagCREW_WithDiveData(HashMap<String, String> hashMap) {
        // Same structure as the captain builder, reading the crews table.
        ArrayList<ArrayList<String>> alCrew = new ArrayList<ArrayList<String>>();
        ArrayList<String> alCre;

        // Joined on crews.crewid for this dive.
        String sql = String.format("SELECT * from userinfo, crews where userinfo.userid = crews.crewid and crews.diveid=%s", hashMap.get("DIVEID"));

        Cursor cursor = sqlAddDive.rawQuery(sql);
        if ((cursor != null) && (cursor.getCount() != 0)) {

            while (cursor.moveToNext()) {
                alCre = new ArrayList<String>();

                // Same ¶ name split and fallback as the other person builders.
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("NAME"))))) {
                    String strName = cursor.getString(cursor.getColumnIndex("NAME"));
                    try {
                        if (strName.contains("¶")) {
                            String firstName = strName.split("¶")[0];
                            String lastName = strName.split("¶")[1];
                            alCre.add("FIRSTNAME=["+firstName.trim()+"],");
                            alCre.add("LASTNAME=["+lastName.trim()+"],");
                        }else {
                            alCre.add("LASTNAME=["+strName.replace("¶","").trim()+"],");
                        }
                    }
                    catch (Exception e){
                        alCre.add("LASTNAME=["+strName.replace("¶","").trim()+"],");
                    }
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ADDRESS1"))))){
                    alCre.add("ADDRESS1=["+(cursor.getString(cursor.getColumnIndex("ADDRESS1")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ADDRESS2"))))){
                    alCre.add("ADDRESS2=["+(cursor.getString(cursor.getColumnIndex("ADDRESS2")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CITY"))))){
                    alCre.add("CITY=["+(cursor.getString(cursor.getColumnIndex("CITY")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("STATE"))))){
                    alCre.add("STATE=["+(cursor.getString(cursor.getColumnIndex("STATE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ZIPCODE"))))){
                    alCre.add("ZIPCODE=["+(cursor.getString(cursor.getColumnIndex("ZIPCODE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("COUNTRY"))))){
                    alCre.add("COUNTRY=["+(cursor.getString(cursor.getColumnIndex("COUNTRY")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("HOME"))))){
                    alCre.add("HOME=["+(cursor.getString(cursor.getColumnIndex("HOME")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("EMAIL"))))){
                    alCre.add("EMAIL=["+(cursor.getString(cursor.getColumnIndex("EMAIL")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("WEBSITE"))))){
                    alCre.add("WEBSITE=["+(cursor.getString(cursor.getColumnIndex("WEBSITE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("SKYPE"))))){
                    alCre.add("SKYPE=["+(cursor.getString(cursor.getColumnIndex("SKYPE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CONTACTNAME"))))){
                    alCre.add("CONTACTNAME=["+(cursor.getString(cursor.getColumnIndex("CONTACTNAME")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CONTACTPHONE"))))){
                    alCre.add("CONTACTPHONE=["+(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("PHYSICIAN"))))){
                    alCre.add("PHYSICIAN=["+(cursor.getString(cursor.getColumnIndex("PHYSICIAN")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("MEDPHONE"))))){
                    alCre.add("MEDPHONE=["+(cursor.getString(cursor.getColumnIndex("MEDPHONE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("INSURANCE"))))){
                    alCre.add("INSURANCE=["+(cursor.getString(cursor.getColumnIndex("INSURANCE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("POLICY"))))){
                    alCre.add("POLICY=["+(cursor.getString(cursor.getColumnIndex("POLICY")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("BLOODTYPE"))))){
                    alCre.add("BLOODTYPE=["+(cursor.getString(cursor.getColumnIndex("BLOODTYPE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ALLERGIES"))))){
                    alCre.add("ALLERGIES=["+(cursor.getString(cursor.getColumnIndex("ALLERGIES")))+"],");
                }

                // One inner list per crew row, possibly empty.
                alCrew.add(alCre);
            }

        }
        if (cursor != null) cursor.close();
        return alCrew;
    }
    // </CREW>

    /*
     * The static builder for the code-to-field-name tables used by ZXU export (ARR_SETPOINT). It
     * is reachable from subclasses and the same package.
     */
    protected static HashMap<String, ArrayList<String>> buildFieldMap() {
        // Build the list of field names for each code

        ArrayList<String> hourFieldList = new ArrayList<String>(Arrays.asList("HOUR", "AUDIBLE", "MAXDEPTHON",
                "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
                "FREEEDTON", "UNITS", "WET", "CONSERVE", "BLLEVEL", "SAMPLE"));

        // Each list is an ordered set of field names; convertTagSETPOINTSforQuerry walks it in
        // order, so this order is the order of the SETPOINTS entries, and names it has no branch
        // for add nothing.
        ArrayList<String> dateFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "FREEDEPTH1ON", "FREEDEPTH1",
                "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
                "WATERTYPE", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION",
                "SAMPLE", "MAXTLBGON", "MAXTLBG"));

        ArrayList<String> diveFieldList = new ArrayList<String>(Arrays.asList("HOUR", "AUDIBLE", "MAXDEPTHON",
                "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1",
                "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
                "FO2DEFAUL", "CONSERVE", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID",
                "TMT3ON", "TMT3ID"));

        ArrayList<String> userFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
                "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "FREEEDT", "SRTON", "SRT", "RDION",
                "RDI", "UNITS", "WATERTYPE", "BLDURATION", "SAMPLE", "DSD", "BDSI", "FREECDT"));

        ArrayList<String> DSDFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM",
                "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> tusaFieldList = new ArrayList<String>(Arrays.asList("HOUR", "AUDIBLE", "MAXDEPTHON",
                "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS",
                "WET", "FO2DEFAULT", "SAMPLE"));

        ArrayList<String> dualAltFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "CONVERSE", "BLDURATION", "SAMPLE"));


        ArrayList<String> wristTusaFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> wristDSDFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "WET",
                "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION",
                "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID", "TMT4ON", "TMT4ID"));

        ArrayList<String> wristDualAltFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "DUALTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE",
                "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "WET", "UNITS", "CONSERVE", "FO2DEFAULT",
                "DEEPSTOP", "SSTOP", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID",
                "ALLFLAG"));

        // The only list here with NUMBEEP1 to NUMBEEP6 and REPEAT1 to REPEAT6, which read
        // positions of the pipe-separated BEEPS and BEEP_REPEAT values.
        ArrayList<String> complexFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "DUALTIME",
                "MAINTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "ATRON", "ATR", "TURNPRESSUREON",
                "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "NUMBEEP1",
                "REPEAT1", "FREEDEPTH2ON", "FREEDEPTH2", "NUMBEEP2", "REPEAT2", "FREEDEPTH3ON", "FREEDEPTH3",
                "NUMBEEP3", "REPEAT3", "FREEDEPTH4ON", "FREEDEPTH4", "NUMBEEP4", "REPEAT4", "FREEDEPTH5ON",
                "FREEDEPTH5", "NUMBEEP5", "REPEAT5", "FREEDEPTH6ON", "FREEDEPTH6", "NUMBEEP6", "REPEAT6",
                "FREEEDTON", "FREEEDT", "SRTON", "SRT", "RDION", "RDI", "RTION", "RTI", "UNITS", "WET",
                "AUTOGLO", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH",
                "BLDURATION", "BLLEVEL", "SAMPLE", "DSD", "BDSI", "FREECDT", "TMT1ON", "TMT1ID", "TMT2ON",
                "TMT2ID", "TMT3ON", "TMT3ID", "TMT4ON", "TMT4ID"));

        ArrayList<String> wristDSDRecord1FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "WATERTYPE", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE", "MAXTLBGON", "MAXTLBG"));

        ArrayList<String> wristDiveRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
                "FREEEDTON", "WET", "UNITS", "CONSERVE", "FO2DEFAULT", "BLDURATION", "SAMPLE", "TMT1ON",
                "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

        ArrayList<String> dualDiveRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM",
                "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON",
                "TMT2ID", "TMT3ON", "TMT3ID"));

        ArrayList<String> wristDualDiveRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "ATRON", "ATR", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
                "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "SSTIME", "SSDEPTH", "BLDURATION",
                "SAMPLE"));

        ArrayList<String> wristComplexDiveFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "DUALTIME", "MAINTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
                "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON",
                "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
                "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT",
                "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE",
                "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

        ArrayList<String> tusaOctoReviewRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR",
                "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXPO2ON", "MAXPO2", "TURNPRESSURE", "ENPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1",
                "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
                "FO2DEFAULT", "DEEPSTOP", "SAMPLE"));

        ArrayList<String> tusaUserRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "FREEDEPTH1ON", "FREEDEPTH1",
                "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "FREEEDT", "SRTON",
                "SRT", "RDION", "RDI", "UNITS", "WATERTYPE", "BLDURATION", "SAMPLE", "DSD", "BDSI", "FREECDT"));

        ArrayList<String> wristDualTusaDSDFDSFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "DUALTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE",
                "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
                "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "WET", "UNITS", "CONSERVE",
                "FO2DEFAULT", "DEEPSTOP", "SSTOP", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON",
                "TMT2ID", "ALLFLAG"));

        ArrayList<String> tusaUser2FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> tusaDualUserFileFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXTLBGON", "MAXTLBG", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> tusaAltRecordfieldList = new ArrayList<String>(Arrays.asList("HOUR", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "CONSERVE",
                "BLDURATON", "SAMPLE"));

        ArrayList<String> wristUserRecordfieldList = new ArrayList<String>(Arrays.asList("HOUR", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAUL", "CONSERVE", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID",
                "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

        ArrayList<String> userRecordFile2fieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2FEFAULT", "DEEPSTOP", "CONSERVE", "SSTOP",
                "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> wristRevRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2FEFAULT", "DEEPSTOP", "CONSERVE", "SSTOP",
                "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> wristDSDRevRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
                "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "CONSERVE", "SSTIME", "SSDEPTH", "BLLEVEL", "SAMPLE", "TMT1ON",
                "TMT1ID"));

        ArrayList<String> tusaAltRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXPO2ON", "MAXPO2",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
                "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "SAMPLE"));

        ArrayList<String> tusaDSDAltRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "SSTOP", "SSTIME", "SSDEPTH",
                "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

        // The TMT, TFREEDEPTH, TFREESAMPLE, AUTOGLOON, BEEPS and BEEPREPEAT names here are only
        // handled when convertTagSETPOINTSforQuerry runs with Compart 1; BREAK_DOWN passes 0.
        ArrayList<String> tusaDSDDiveRecFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "ATRON", "ATR", "TURNPRESSUREON", "TURNPRESSURE",
                "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "FREEEDT", "SRTON", "SRT", "RDION", "RDI", "UNITS",
                "WET", "WATERTYPE", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "BLLEVEL", "SAMPLE", "DSD", "BDSI", "FREECDT", "TMT1ON", "TMT1ID",
                "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID", "TMT4ON", "TMT4ID", "TFREEDEPTH1ON", "TFREEDEPTH1",
                "TFREEDEPTH2ON", "TFREEDEPTH2", "TFREEDEPTH3ON", "TFREEDEPTH3", "TFREEDEPTH4ON",
                "TFREEDEPTH4", "TFREEDEPTH5ON", "TFREEDEPTH5", "TFREEDEPTH6ON", "TFREEDEPTH6",
                "TFREESAMPLE", "RTION", "RTI", "AUTOGLOON", "BLITEON", "BEEPS", "BEEPREPEAT"));

        ArrayList<String> scubaproG2User6768FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
                "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "SSTIME", "BLDURATION", "SAMPLE"));

        ArrayList<String> scubaproG2User6686FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
                "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "WET", "FO2DEFAULT", "CONSERVE", "ALGORITHM", "SAMPLE", "TMT1ON",
                "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

        ArrayList<String> dualScubaproFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
                "FREEEDTON", "UNITS", "WET", "FO2FEFAULT", "DEEPSTOP", "CONSERVE", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON",
                "TMT3ID"));

        ArrayList<String> dualSuuntoFieldList = new ArrayList<String>(Arrays.asList("HOUR", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "CONSERVE", "BLLEVEL", "SAMPLE", "TMT1ON", "TMT1ID"));

        ArrayList<String> dualTmtFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "FREEDEPTH1ON", "FREEDEPTH1",
                "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
                "FO2DEFAULT", "DEEPSTOP", "SAMPLE"));

        ArrayList<String> tusaReviewFieldList = new ArrayList<String>(Arrays.asList("HOUR", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXPO2ON", "MAXPO2",
                "TURNPRESSURE", "ENPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "SAMPLE"));

        ArrayList<String> complexUserFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "MAINTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE",
                "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "CONSERVE",
                "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> o2calc5FieldList = new ArrayList<String>(Arrays.asList("HOUR", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
                "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "BLDURATON", "SAMPLE"));

        ArrayList<String> cobra53FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "WATERTYPE", "UNITS",
                "CONSERVE", "FO2DEFAULT", "DEEPSTOP", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH",
                "BLDURATION", "SAMPLE", "ALLFLAG"));

        ArrayList<String> vr3FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> userNoTMTFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> ocA6FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "MAINTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE",
                "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "CONSERVE",
                "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> vr2FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM",
                "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> ocA1A2FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "ATRON", "ATR", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
                "FREEEDTON", "FREEEDT", "SRTON", "SRT", "RDION", "RDI", "UNITS", "WET", "WATERTYPE",
                "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION",
                "BLLEVEL", "SAMPLE", "DSD", "BDSI", "FREECDT", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID",
                "TMT3ON", "TMT3ID", "TMT4ON", "TMT4ID", "TFREEDEPTH1ON", "TFREEDEPTH1", "TFREEDEPTH2ON",
                "TFREEDEPTH2", "TFREEDEPTH3ON", "TFREEDEPTH3", "TFREEDEPTH4ON", "TFREEDEPTH4", "TFREEDEPTH5ON",
                "TFREEDEPTH5", "TFREEDEPTH6ON", "TFREEDEPTH6", "TFREESAMPLE", "RTION", "RTI", "AUTOGLOON",
                "BLITEON", "BEEPS", "BEEPREPEAT"));

        ArrayList<String> orcaA1FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "WATERTYPE", "UNITS",
                "CONSERVE", "FO2DEFAULT", "DEEPSTOP", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH",
                "BLDURATION", "SAMPLE", "ALLFLAG"));

        ArrayList<String> quadUserFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> quadScubaproUserFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));

        // Shared by codes 7071 and 7085
        ArrayList<String> quadScubaproUserSP_7081FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));


        ArrayList<String> quadSuuntoFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "WATERTYPE",
                "UNITS", "CONSERVE", "FO2DEFAULT", "DEEPSTOP", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH",
                "BLDURATION", "SAMPLE", "ALLFLAG"));

        ArrayList<String> quadTmtFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> tisUserFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> dualSuuntoDiveta510FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> smartDotExportFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        // Add all the field lists to a new code-keyed HashMap
        HashMap<String, ArrayList<String>> zxuFieldMap = new HashMap<String, ArrayList<String>>();
        // Keys are model IDs as text, matched against the dive's MODELID string, so a stored value
        // with leading zeros or spaces finds no list.
        zxuFieldMap.put("6769", hourFieldList);
        zxuFieldMap.put("6890", dateFieldList);
        zxuFieldMap.put("6687", diveFieldList);
        zxuFieldMap.put("6777", userFieldList);
        zxuFieldMap.put("6789", DSDFieldList);
        zxuFieldMap.put("6867", tusaFieldList);
        zxuFieldMap.put("6875", dualAltFieldList);
        zxuFieldMap.put("6887", wristTusaFieldList);
        zxuFieldMap.put("6871", wristDSDFieldList);
        zxuFieldMap.put("6895", wristDualAltFieldList);
        zxuFieldMap.put("6973", complexFieldList);
        zxuFieldMap.put("6891", wristDSDRecord1FieldList);
        zxuFieldMap.put("6766", wristDiveRecordFieldList);
        zxuFieldMap.put("6778", dualDiveRecordFieldList);
        zxuFieldMap.put("6868", wristDualDiveRecordFieldList);
        zxuFieldMap.put("6876", wristComplexDiveFieldList);
        zxuFieldMap.put("6888", tusaOctoReviewRecordFieldList);
        zxuFieldMap.put("6872", tusaUserRecordFieldList);
        zxuFieldMap.put("6896", wristDualTusaDSDFDSFieldList);
        zxuFieldMap.put("6790", tusaUser2FieldList);
        zxuFieldMap.put("6880", tusaDualUserFileFieldList);
        zxuFieldMap.put("6779", tusaAltRecordfieldList);
        zxuFieldMap.put("6685", wristUserRecordfieldList);
        zxuFieldMap.put("6787", userRecordFile2fieldList);
        zxuFieldMap.put("6865", wristRevRecordFieldList);
        zxuFieldMap.put("6771", wristDSDRevRecordFieldList);
        zxuFieldMap.put("6783", tusaAltRecordFieldList);
        zxuFieldMap.put("6877", tusaDSDAltRecordFieldList);
        zxuFieldMap.put("6975", tusaDSDDiveRecFieldList);
        zxuFieldMap.put("6768", scubaproG2User6768FieldList);
        zxuFieldMap.put("6686", scubaproG2User6686FieldList);
        zxuFieldMap.put("6866", dualScubaproFieldList);
        zxuFieldMap.put("6772", dualSuuntoFieldList);
        zxuFieldMap.put("6784", dualTmtFieldList);
        zxuFieldMap.put("6780", tusaReviewFieldList);
        zxuFieldMap.put("6870", complexUserFieldList);
        zxuFieldMap.put("6894", o2calc5FieldList);
        zxuFieldMap.put("6972", cobra53FieldList);
        zxuFieldMap.put("6976", vr3FieldList);
        zxuFieldMap.put("6987", userNoTMTFieldList);
        zxuFieldMap.put("7070", ocA6FieldList);
        zxuFieldMap.put("6989", vr2FieldList);
        zxuFieldMap.put("7065", ocA1A2FieldList);
        zxuFieldMap.put("7066", orcaA1FieldList);
        zxuFieldMap.put("6990", quadUserFieldList);
        zxuFieldMap.put("6982", quadScubaproUserFieldList);
        // 7071 and 7085 share one list object, so a change made through either key shows under
        // both.
        zxuFieldMap.put("7071", quadScubaproUserSP_7081FieldList);
        // The new ArrayList copies give 7072, sp_7081, 7168 and 7177 lists of their own with the
        // same contents as their source.
        zxuFieldMap.put("7072", new ArrayList<String>(vr2FieldList));
        // A non-numeric key; a MODELID lookup reaches it only if the stored MODELID is exactly
        // this text.
        zxuFieldMap.put("sp_7081", new ArrayList<String>(quadScubaproUserSP_7081FieldList));
        zxuFieldMap.put("7082", quadSuuntoFieldList);
        zxuFieldMap.put("7073", quadTmtFieldList);
        zxuFieldMap.put("7085", quadScubaproUserSP_7081FieldList);
        zxuFieldMap.put("7166", tisUserFieldList);
        zxuFieldMap.put("7067", dualSuuntoDiveta510FieldList);
        zxuFieldMap.put("7173", smartDotExportFieldList);
        zxuFieldMap.put("7168", new ArrayList<String>(smartDotExportFieldList));
        zxuFieldMap.put("7177", new ArrayList<String>(smartDotExportFieldList));

        // A fresh map per call; each instance builds its own through the field initializer.
        return zxuFieldMap;
    }

	/**
	 * Builds the GEAR entries for a dive: one KEY=value, string per ARR_GEAR name that has a
	 * value, in list order. Text items are bracketed and dropped when empty, --- or NONE; weights
	 * are written unbracketed and dropped when they parse to 0. Accessories come from one join
	 * query run before the loop.
	 */
	public ArrayList<String> convertTagGEAR_WithDivedata(HashMap<String, String> mapDiveGearData) {
		ArrayList<String> retval = new ArrayList<String>();
		ArrayList<HashMap<String, String>> arrAccs = queryRows(String.format("select * from accessory, accessorydata where accessory.accessoryid = accessorydata.id and accessory.diveid = %s", mapDiveGearData.get("DIVEID")));
		for (String str : ARR_GEAR) {
			if (str.equals("NAME")) {
				// A null value passes TextUtils.isEmpty first, so the equals calls never see null.
				if (!TextUtils.isEmpty(mapDiveGearData.get("GEAR")) && !mapDiveGearData.get("GEAR").equals("---") && !mapDiveGearData.get("GEAR").equals("NONE"))
					retval.add(String.format("NAME=[%s],", mapDiveGearData.get("GEAR")));
			}
			if (str.equals("WEIGHTBELT")) {
				// Written as stored, e.g. 12.5; a value that does not parse counts as 0 and is
				// dropped.
				if (stringToDouble(mapDiveGearData.get("BELTWEIGHT")) != 0)
					retval.add(String.format("WEIGHTBELT=%s,", mapDiveGearData.get("BELTWEIGHT")));
			}
			if (str.equals("INTERGRATEDWEIGHT")) {
				if (stringToDouble(mapDiveGearData.get("INTWEIGHT")) != 0)
					retval.add(String.format("INTERGRATEDWEIGHT=%s,", mapDiveGearData.get("INTWEIGHT")));
			}
			// Any non-null GEAR_UNITS, including an empty string, is written.
			if (str.equals("UNITS")) {
				try {
					if (mapDiveGearData.get("GEAR_UNITS") != null)
						retval.add(String.format("GEAR_UNITS=%s,", mapDiveGearData.get("GEAR_UNITS")));
				} catch (Exception e) {
				}
			}
			if (str.equals("OTHERWEIGHT")) {
				if (stringToDouble(mapDiveGearData.get("OTHERWEIGHT")) != 0)
					retval.add(String.format("OTHERWEIGHT=%s,", mapDiveGearData.get("OTHERWEIGHT")));
			}
			if (str.equals("REGULATOR")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("REGULATOR")) && !mapDiveGearData.get("REGULATOR").equals("---") && !mapDiveGearData.get("REGULATOR").equals("NONE"))
					retval.add(String.format("REGULATOR=[%s],", mapDiveGearData.get("REGULATOR")));
			}
			if (str.equals("ALT_AIR_SOURCE")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("AIRSOURCE")) && !mapDiveGearData.get("AIRSOURCE").equals("---") && !mapDiveGearData.get("AIRSOURCE").equals("NONE"))
					retval.add(String.format("ALT_AIR_SOURCE=[%s],", mapDiveGearData.get("AIRSOURCE")));
			}
			if (str.equals("BC")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("BC")) && !mapDiveGearData.get("BC").equals("---") && !mapDiveGearData.get("BC").equals("NONE"))
					retval.add(String.format("BC=[%s],", mapDiveGearData.get("BC")));
			}
			if (str.equals("GAUGES")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("GAUGES")) && !mapDiveGearData.get("GAUGES").equals("---") && !mapDiveGearData.get("GAUGES").equals("NONE"))
					retval.add(String.format("GAUGES=[%s],", mapDiveGearData.get("GAUGES")));
			}
			if (str.equals("SUIT")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("SUIT")) && !mapDiveGearData.get("SUIT").equals("---") && !mapDiveGearData.get("SUIT").equals("NONE"))
					retval.add(String.format("SUIT=[%s],", mapDiveGearData.get("SUIT")));
			}
			if (str.equals("BOOTS")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("BOOTS")) && !mapDiveGearData.get("BOOTS").equals("---") && !mapDiveGearData.get("BOOTS").equals("NONE"))
					retval.add(String.format("BOOTS=[%s],", mapDiveGearData.get("BOOTS")));
			}
			if (str.equals("GLOVES")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("GLOVES")) && !mapDiveGearData.get("GLOVES").equals("---") && !mapDiveGearData.get("GLOVES").equals("NONE"))
					retval.add(String.format("GLOVES=[%s],", mapDiveGearData.get("GLOVES")));
			}
			if (str.equals("HOOD")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("HOOD")) && !mapDiveGearData.get("HOOD").equals("---") && !mapDiveGearData.get("HOOD").equals("NONE"))
					retval.add(String.format("HOOD=[%s],", mapDiveGearData.get("HOOD")));
			}
			if (str.equals("MASK")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("MASK")) && !mapDiveGearData.get("MASK").equals("---") && !mapDiveGearData.get("MASK").equals("NONE"))
					retval.add(String.format("MASK=[%s],", mapDiveGearData.get("MASK")));
			}
			if (str.equals("SNORKEL")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("SNORKEL")) && !mapDiveGearData.get("SNORKEL").equals("---") && !mapDiveGearData.get("SNORKEL").equals("NONE"))
					retval.add(String.format("SNORKEL=[%s],", mapDiveGearData.get("SNORKEL")));
			}
			if (str.equals("FINS")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("FINS")) && !mapDiveGearData.get("FINS").equals("---") && !mapDiveGearData.get("FINS").equals("NONE"))
					retval.add(String.format("FINS=[%s],", mapDiveGearData.get("FINS")));
			}
			// Accessory names are joined into one bracketed entry.
			if (str.equals("ACCESSORIES")) {
				String valAccs = "";
				for (int i = 0; i < arrAccs.size(); i++) {
					HashMap<String, String> mapAccs = arrAccs.get(i);
					// All but the last accessory get a trailing |, so A, B and C become A|B|C;
					// with no rows the entry is left out.
					if (i <= arrAccs.size() - 2)
						valAccs = String.format("%s%s|", valAccs, mapAccs.get("ACCESSORY"));
					else if (i == arrAccs.size() - 1)
						valAccs = String.format("%s%s", valAccs, mapAccs.get("ACCESSORY"));
				}
				if (valAccs.length() != 0)
					retval.add(String.format("ACCESSORIES=[%s],", valAccs));
			}
		}
		// Only the local accessory rows are cleared; the returned entries are independent strings.
		arrAccs.clear();
		return retval;
	}

	/**
	 * Builds the LOCATION entries for a dive in ARR_LOCATIONS order from the dive map plus one-row
	 * lookups for site, location, current, surge, swell, surf and tide, and the dive-type join.
	 * Lookup text is dropped when empty, --- or NONE; numeric values are dropped when they parse
	 * to 0 and are converted only when the unit field is 1. Because unit is set only by the entry
	 * methods, a direct call before any export leaves every value unconverted.
	 */
	public ArrayList<String> convertTagLOCATION_WithDivedata(HashMap<String, String> mapDive) {
		ArrayList<String> retval = new ArrayList<String>();
		// Empty ids are replaced by '' in the caller's map so the SQL below compares with an empty
		// string literal instead of ending at the equals sign; the replacement stays in the map
		// after the call.
		if (TextUtils.isEmpty(mapDive.get("SITEID")))
			mapDive.put("SITEID", "''");
		if (TextUtils.isEmpty(mapDive.get("LOCID")))
			mapDive.put("LOCID", "''");
		if (TextUtils.isEmpty(mapDive.get("CURRENT")))
			mapDive.put("CURRENT", "''");
		if (TextUtils.isEmpty(mapDive.get("SURGE")))
			mapDive.put("SURGE", "''");
		if (TextUtils.isEmpty(mapDive.get("SWELL")))
			mapDive.put("SWELL", "''");
		if (TextUtils.isEmpty(mapDive.get("SURF")))
			mapDive.put("SURF", "''");
		if (TextUtils.isEmpty(mapDive.get("TIDE")))
			mapDive.put("TIDE", "''");
		// Each lookup returns an empty map when nothing matches, so the null checks in the loop
		// never trigger and the isEmpty checks decide.
		HashMap<String, String> mapDiveSites = queryFirstRowAsMap(String.format("SELECT * FROM DIVESITES WHERE SITEID=%s", mapDive.get("SITEID")));
		HashMap<String, String> mapLoc = queryFirstRowAsMap(String.format("SELECT * FROM LOCATIONS WHERE LOCID=%s", mapDive.get("LOCID")));
		HashMap<String, String> mapDiveCurr = queryFirstRowAsMap(String.format("select * from currents where id=%s", mapDive.get("CURRENT")));
		HashMap<String, String> mapDiveSurge = queryFirstRowAsMap(String.format("select * from surges where id=%s", mapDive.get("SURGE")));
		HashMap<String, String> mapDiveSwell = queryFirstRowAsMap(String.format("select * from swells where id=%s", mapDive.get("SWELL")));
		HashMap<String, String> mapDiveSurf = queryFirstRowAsMap(String.format("select * from surfs where id=%s", mapDive.get("SURF")));
		HashMap<String, String> mapDiveTide = queryFirstRowAsMap(String.format("select * from tides where id=%s", mapDive.get("TIDE")));
		// Dive types of the dive from the join, one row per type.
		ArrayList<HashMap<String, String>> arrTypes = queryRows(String.format("select * from divetypes, divetypedata where divetypes.typeid = divetypedata.id and divetypes.diveid = %s", mapDive.get("DIVEID")));
		for (String str : ARR_LOCATIONS) {
			if (str.equals("DIVESITE")) {
				if (mapDiveSites != null && !TextUtils.isEmpty(mapDiveSites.get("DIVESITE"))) {
					String valSites = mapDiveSites.get("DIVESITE");
					if (!valSites.equals("---") && !valSites.equals("NONE"))
						retval.add(String.format("DIVESITE=[%s],", valSites));
				}
			}
			if (str.equals("GPS")) {
				if (!TextUtils.isEmpty(mapDive.get("GPS")) && !mapDive.get("GPS").equals("---") && !mapDive.get("GPS").equals("NONE"))
					retval.add(String.format("GPS=[%s],", mapDive.get("GPS")));
			}
			if (str.equals("LOCNAME")) {
				if (mapLoc != null && !TextUtils.isEmpty(mapLoc.get("LOCATIONNAME"))) {
					String valLocName = mapLoc.get("LOCATIONNAME");
					if (!valLocName.equals("---") && !valLocName.equals("NONE"))
						retval.add(String.format("LOCNAME=[%s],", valLocName));
				}
			}
			if (str.equals("CITY")) {
				if (mapLoc != null && !TextUtils.isEmpty(mapLoc.get("CITY"))) {
					String valCity = mapLoc.get("CITY");
					if (!valCity.equals("---") && !valCity.equals("NONE"))
						retval.add(String.format("CITY=[%s],", valCity));
				}
			}
			if (str.equals("STATE/PROVINCE")) {
				if (mapLoc != null && !TextUtils.isEmpty(mapLoc.get("PROVINCE"))) {
					String valProvince = mapLoc.get("PROVINCE");
					if (!valProvince.equals("---") && !valProvince.equals("NONE"))
						retval.add(String.format("STATE/PROVINCE=[%s],", valProvince));
				}
			}
			if (str.equals("COUNTRY")) {
				if (mapLoc != null && !TextUtils.isEmpty(mapLoc.get("COUNTRY")))
					retval.add(String.format("COUNTRY=[%s],", mapLoc.get("COUNTRY")));
			}
			if (str.equals("AIRTEMP")) {
				// Values print through the %s form of a double, so an imperial 75 appears as 75.0;
				// for unit 1 the converted Celsius value is printed the same way.
				if (stringToDouble(mapDive.get("AIR")) != 0)
					retval.add(String.format("AIRTEMP=%s,", (unit == 1 ? Utilities.convertUnit_F_to_C(stringToDouble(mapDive.get("AIR"))) : stringToDouble(mapDive.get("AIR")))));
			}
			if (str.equals("SURFACETEMP")) {
				if (stringToDouble(mapDive.get("SURFACE")) != 0)
					retval.add(String.format("SURFACETEMP=%s,", (unit == 1 ? Utilities.convertUnit_F_to_C(stringToDouble(mapDive.get("SURFACE"))) : stringToDouble(mapDive.get("SURFACE")))));
			}
			if (str.equals("MINTEMP")) {
				if (stringToDouble(mapDive.get("MINIMUM")) != 0)
					retval.add(String.format("MINTEMP=%s,", (unit == 1 ? Utilities.convertUnit_F_to_C(stringToDouble(mapDive.get("MINIMUM"))) : stringToDouble(mapDive.get("MINIMUM")))));
			}
			if (str.equals("VISIBILITY")) {
				// Visibility, altitude, surge, swell, surf and tide heights are converted from
				// feet to metres for unit 1.
				if (stringToDouble(mapDive.get("VISIBILITY")) != 0)
					retval.add(String.format("VISIBILITY=%s,", (unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDive.get("VISIBILITY"))) : stringToDouble(mapDive.get("VISIBILITY")))));
			}
			if (str.equals("ALTITUDE")) {
				if (stringToDouble(mapDive.get("ALTITUDE")) != 0)
					retval.add(String.format("ALTITUDE=%s,", (unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDive.get("ALTITUDE"))) : stringToDouble(mapDive.get("ALTITUDE")))));
			}
			if (str.equals("CURRENT")) {
				if (mapDiveCurr != null && !TextUtils.isEmpty(mapDiveCurr.get("CURRENT"))) {
					String valCurr = mapDiveCurr.get("CURRENT");
					if (!valCurr.equals("---") && !valCurr.equals("NONE"))
						retval.add(String.format("CURRENT=[%s],", valCurr));
				}
			}
			if (str.equals("CURRENTVAL")) {
				// CURRENT_FT goes through Utilities.ConvertUnitKnot_to_Km for unit 1.
				if (stringToDouble(mapDive.get("CURRENT_FT")) != 0)
					retval.add(String.format("CURRENTVAL=%s,", (unit == 1 ? Utilities.ConvertUnitKnot_to_Km(stringToDouble(mapDive.get("CURRENT_FT"))) : stringToDouble(mapDive.get("CURRENT_FT")))));
			}
			if (str.equals("SURGE")) {
				if (mapDiveSurge != null && !TextUtils.isEmpty(mapDiveSurge.get("SURGE"))) {
					String valSurge = mapDiveSurge.get("SURGE");
					if (!valSurge.equals("---") && !valSurge.equals("NONE"))
						retval.add(String.format("SURGE=[%s],", valSurge));
				}
			}
			if (str.equals("SURGEVAL")) {
				if (stringToDouble(mapDive.get("SURGE_FT")) != 0)
					retval.add(String.format("SURGEVAL=%s,", (unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDive.get("SURGE_FT"))) : stringToDouble(mapDive.get("SURGE_FT")))));
			}
			if (str.equals("SWELL")) {
				if (mapDiveSwell != null && !TextUtils.isEmpty(mapDiveSwell.get("SWELL"))) {
					String valSwell = mapDiveSwell.get("SWELL");
					if (!valSwell.equals("---") && !valSwell.equals("NONE"))
						retval.add(String.format("SWELL=[%s],", valSwell));
				}
			}
			if (str.equals("SWELLVAL")) {
				if (stringToDouble(mapDive.get("SWELL_FT")) != 0)
					retval.add(String.format("SWELLVAL=%s,", (unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDive.get("SWELL_FT"))) : stringToDouble(mapDive.get("SWELL_FT")))));
			}
			if (str.equals("SURF")) {
				if (mapDiveSurf != null && !TextUtils.isEmpty(mapDiveSurf.get("SURF"))) {
					String valSurf = mapDiveSurf.get("SURF");
					if (!valSurf.equals("---") && !valSurf.equals("NONE"))
						retval.add(String.format("SURF=[%s],", valSurf));
				}
			}
			if (str.equals("SURFVAL")) {
				if (stringToDouble(mapDive.get("SURF_FT")) != 0)
					retval.add(String.format("SURFVAL=%s,", (unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDive.get("SURF_FT"))) : stringToDouble(mapDive.get("SURF_FT")))));
			}
			if (str.equals("TIDE")) {
				if (mapDiveTide != null && !TextUtils.isEmpty(mapDiveTide.get("TIDE"))) {
					String valTide = mapDiveTide.get("TIDE");
					if (!valTide.equals("---") && !valTide.equals("NONE"))
						retval.add(String.format("TIDE=[%s],", valTide));
				}
			}
			if (str.equals("TIDEVAL")) {
				if (stringToDouble(mapDive.get("TIDE_FT")) != 0)
					retval.add(String.format("TIDEVAL=%s,", (unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDive.get("TIDE_FT"))) : stringToDouble(mapDive.get("TIDE_FT")))));
			}
			if (str.equals("RESORT")) {
				if (!TextUtils.isEmpty(mapDive.get("RESORT")) && !mapDive.get("RESORT").equals("---") && !mapDive.get("RESORT").equals("NONE"))
					retval.add(String.format("RESORT=[%s],", mapDive.get("RESORT")));
			}
			if (str.equals("OPERATOR")) {
				if (!TextUtils.isEmpty(mapDive.get("OPERATOR")) && !mapDive.get("OPERATOR").equals("---") && !mapDive.get("OPERATOR").equals("NONE"))
					retval.add(String.format("OPERATOR=[%s],", mapDive.get("OPERATOR")));
			}
			if (str.equals("DIVEBOAT")) {
				if (!TextUtils.isEmpty(mapDive.get("DIVEBOAT")) && !mapDive.get("DIVEBOAT").equals("---") && !mapDive.get("DIVEBOAT").equals("NONE"))
					retval.add(String.format("DIVEBOAT=[%s],", mapDive.get("DIVEBOAT")));
			}
			// No GPSMODEL entry is ever written.
			if (str.equals("GPSMODEL")) {
			}
			if (str.equals("DIVETYPE")) {
				String valTypes = "";
				// Dive types are joined with |, e.g. Boat|Night, and the trailing | is cut.
				for (HashMap<String, String> map : arrTypes) {
					valTypes = String.format("%s%s|", valTypes, map.get("TYPEDATA"));
				}
				if (valTypes.length() != 0)
					retval.add(String.format("DIVETYPE=[%s],", valTypes.substring(0, valTypes.length() - 1)));
			}
			if (str.equals("HIGHLIGHT")) {
				// Newlines become ↲ so the value stays on one line of the file.
				if (!TextUtils.isEmpty(mapDive.get("HIGHLIGHT")) && !mapDive.get("HIGHLIGHT").equals("---") && !mapDive.get("HIGHLIGHT").equals("NONE"))
					retval.add(String.format("HIGHLIGHT=[%s],", mapDive.get("HIGHLIGHT").replace("\n", "↲")));
			}
			if (str.equals("DIRECTIONS")) {
				if (!TextUtils.isEmpty(mapDive.get("DIRECTION")) && !mapDive.get("DIRECTION").equals("---") && !mapDive.get("DIRECTION").equals("NONE"))
					retval.add(String.format("DIRECTIONS=[%s],", mapDive.get("DIRECTION").replace("\n", "↲")));
			}
		}
		// Only the local maps are cleared; the placeholders written into mapDive remain.
		mapDiveSites.clear();
		mapLoc.clear();
		mapDiveCurr.clear();
		mapDiveSurge.clear();
		mapDiveSwell.clear();
		mapDiveSurf.clear();
		mapDiveTide.clear();
		arrTypes.clear();
		return retval;
	}

    /**
     * Turns the first row of the given SQL query, which BREAK_DOWN builds as a select on
     * dive_dc_settings for the dive, into KEY=value, entries in one pass over tag_list, so the
     * list order is the output order. Each tag is compared against every branch; tags without a
     * branch add nothing. Compart 1 enables the tank-related branches at the end. The unit
     * parameter drives the MAXDEPTH conversion and the UNITS entry, pressures, stop depth and DSD
     * follow the dive map's UNITS, and free depths follow the settings row's UNITS.
     */
    public ArrayList<String> convertTagSETPOINTSforQuerry(String Table_Name, ArrayList<String> tag_list, HashMap<String, String> hashMap_device_Info, int Compart, int unit) {
        int model_ID = parseIntSafely(hashMap_device_Info.get("MODELID"));
        // With no settings row the map is empty and every get returns null; parseIntSafely and
        // stringToDouble turn those into 0.
        HashMap<String, String> tags_Hash_Table = queryFirstRowAsMap(Table_Name);
        ArrayList<String> SetPoints_List = new ArrayList<>();
        for (String tag : tag_list) {
            // 0 gives HOUR=12, 1 gives HOUR=24, anything else nothing.
            if (tag.equals("HOUR")) {
                int hour_v = Utilities.intValue(tags_Hash_Table.get("HOUR"));
                if (hour_v != 0) {
                    if (hour_v == 1) {
                        SetPoints_List.add("HOUR=24,");
                    }
                } else {
                    SetPoints_List.add("HOUR=12,");
                }
            }
            // DATES 0 and 1 select the two date orders; other values add nothing.
            if (tag.equals("DATE")) {
                int int_v = Utilities.intValue(tags_Hash_Table.get("DATES"));
                if (int_v == 0) {
                    SetPoints_List.add("DATE=MMDDYYYY,");
                } else if (int_v == 1) {
                    SetPoints_List.add("DATE=DDMMYYYY,");
                }
            }
            tag.equals("DUALTIME");
            if (tag.equals("MAINTIME")) {
                // MAINTIME is read from RESERVED3 and only 0 or 1 is written.
                int int_v2 = Utilities.intValue(tags_Hash_Table.get("RESERVED3"));
                if (int_v2 == 0) {
                    SetPoints_List.add("MAINTIME=0,");
                } else if (int_v2 == 1) {
                    SetPoints_List.add("MAINTIME=1,");
                }
            }
            // Always written, as the %s form of a Double, so a whole value prints with .0.
            if (tag.equals("ALTTIME")) {
                SetPoints_List.add(String.format("ALTTIME=%s,", Double.valueOf(Utilities.doubleValue(tags_Hash_Table.get("ALTTIME")))));
            }
            // When DATATYPE/16 is 4 the flag comes from F_AUDIBLE; otherwise AUDIBLEALARM goes
            // through Utilities.Inverse first. Both pass through Utilities.boolString.
            if (tag.equals("AUDIBLE")) {
                if (parseIntSafely(hashMap_device_Info.get("DATATYPE")) / 16 == 4) {
                    SetPoints_List.add(String.format("AUDIBLE=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("F_AUDIBLE")))));
                } else {
                    SetPoints_List.add(String.format("AUDIBLE=%s,", Utilities.boolString(Utilities.Inverse(parseIntSafely(tags_Hash_Table.get("AUDIBLEALARM"))))));
                }
            }
            tag.equals("MAXDEPTHON");
            // Written only when positive and converted from feet to metres when the unit parameter
            // is not 0.
            if (tag.equals("MAXDEPTH")) {
                if (Utilities.doubleValue(tags_Hash_Table.get("MAXDEPTH")) > 0.0d) {
                    double maxDepth = Utilities.doubleValue(tags_Hash_Table.get("MAXDEPTH"));
                    if (unit != 0) {
                        maxDepth = Utilities.convertUnit_Feet_to_Meter(maxDepth);
                    }
                    SetPoints_List.add(String.format("MAXDEPTH=%s,", Double.valueOf(maxDepth)));
                }
            }
            tag.equals("EDTON");
            if (tag.equals("EDT")) {
                double flag_val = Utilities.doubleValue(tags_Hash_Table.get("EDT"));
                int all_Flag = Utilities.intValue(tags_Hash_Table.get("ALLFLAG"));
                // EDT is capped at 180 and written only when positive. For the model IDs listed
                // below it is set to 0, except for 6972 and 6895, which keep it only when the bit
                // with value 2 of ALLFLAG is set: ALLFLAG 3 keeps EDT and ALLFLAG 1 zeroes it. A
                // zeroed value is still written, as EDT=0.0.
                if (flag_val > 180.0d) {
                    flag_val = 180.0d;
                }
                if (flag_val > 0.0d) {
                    if (model_ID == 6876 || model_ID == 6870 || model_ID == 6789 || model_ID == 6790 || model_ID == 6871 || model_ID == 6972 || model_ID == 6895 || model_ID == 6989 || model_ID == 7072) {
                        if (model_ID != 6972 && model_ID != 6895) {
                            flag_val = 0.0d;
                        } else if (((all_Flag & 2) / 2) == 0) {
                            flag_val = 0.0d;
                        }
                        SetPoints_List.add(String.format("EDT=%s,", Double.valueOf(flag_val)));
                    } else {
                        SetPoints_List.add(String.format("EDT=%s,", Double.valueOf(flag_val)));
                    }
                }
            }
            // Y only when DTRALARM parses to exactly 1; anything else, including missing, gives N.
            if (tag.equals("DTRON")) {
                if (!TextUtils.isEmpty(tags_Hash_Table.get("DTRALARM"))) {
                    if (stringToDouble(tags_Hash_Table.get("DTRALARM")) == 1.0d) {
                        SetPoints_List.add("DTRON=Y,");
                    } else {
                        SetPoints_List.add("DTRON=N,");
                    }
                } else {
                    SetPoints_List.add("DTRON=N,");
                }
            }
            if (tag.equals("DTR")) {
                if (Utilities.doubleValue(tags_Hash_Table.get("DTR")) > 0.0d) {
                    SetPoints_List.add(String.format("DTR=%s,", Double.valueOf(Utilities.doubleValue(tags_Hash_Table.get("DTR")))));
                }
            }
            // Same Y/N rule, read from NORMALARM.
            if (tag.equals("MAXTLBGON")) {
                if (!TextUtils.isEmpty(tags_Hash_Table.get("NORMALARM"))) {
                    if (Utilities.doubleValue(tags_Hash_Table.get("NORMALARM")) == 1.0d) {
                        SetPoints_List.add("MAXTLBGON=Y,");
                    } else {
                        SetPoints_List.add("MAXTLBGON=N,");
                    }
                } else {
                    SetPoints_List.add("MAXTLBGON=N,");
                }
            }
            if (tag.equals("MAXTLBG")) {
                // MAXTLBG takes its value from the MAXNIBG column and only when positive.
                if (Utilities.doubleValue(tags_Hash_Table.get("MAXNIBG")) > 0.0d) {
                    SetPoints_List.add(String.format("MAXTLBG=%s,", Double.valueOf(Utilities.doubleValue(tags_Hash_Table.get("MAXNIBG")))));
                }
            }
            tag.equals("MAXPO2ON");
            // Two decimals in Locale.US, so 1.4 gives MAXPO2=1.40.
            if (tag.equals("MAXPO2")) {
                if (Utilities.doubleValue(tags_Hash_Table.get("PO2")) > 0.0d) {
                    SetPoints_List.add(String.format(Locale.US, "MAXPO2=%.2f,", Double.valueOf(Utilities.doubleValue(tags_Hash_Table.get("PO2")))));
                }
            }
            tag.equals("ATRON");
            if (tag.equals("ATR")) {
                if (Utilities.doubleValue(tags_Hash_Table.get("MAXATRBG")) > 0.0d) {
                    SetPoints_List.add(String.format("ATR=%s,", Double.valueOf(Utilities.doubleValue(tags_Hash_Table.get("MAXATRBG")))));
                }
            }
            tag.equals("TURNPRESSUREON");
            // Dive UNITS 1 reads the metric column TURNPSI_M and 0 reads TURNPSI; other unit
            // values write nothing. Only positive values are written.
            if (tag.equals("TURNPRESSURE")) {
                int units = Utilities.intValue(hashMap_device_Info.get("UNITS"));
                if (units != 0) {
                    if (units == 1 && stringToDouble(tags_Hash_Table.get("TURNPSI_M")) > 0.0d) {
                        SetPoints_List.add(String.format("TURNPRESSURE=%d,", Integer.valueOf(Utilities.intValue(tags_Hash_Table.get("TURNPSI_M")))));
                    }
                } else if (Utilities.intValue(tags_Hash_Table.get("TURNPSI")) > 0) {
                    SetPoints_List.add(String.format("TURNPRESSURE=%s,", Integer.valueOf(Utilities.intValue(tags_Hash_Table.get("TURNPSI")))));
                }
            }
            tag.equals("ENDPRESSUREON");
            if (tag.equals("ENDPRESSURE")) {
                // ENDPRESSURE follows the same column choice, with ENDPSI_M and ENDPSI.
                int units2 = Utilities.intValue(hashMap_device_Info.get("UNITS"));
                if (units2 != 0) {
                    if (units2 == 1 && Utilities.intValue(tags_Hash_Table.get("ENDPSI_M")) > 0) {
                        SetPoints_List.add(String.format("ENDPRESSURE=%s,", Integer.valueOf(Utilities.intValue(tags_Hash_Table.get("ENDPSI_M")))));
                    }
                } else if (Utilities.intValue(tags_Hash_Table.get("ENDPSI")) > 0) {
                    SetPoints_List.add(String.format("ENDPRESSURE=%s,", Integer.valueOf(Utilities.intValue(tags_Hash_Table.get("ENDPSI")))));
                }
            }
            // The settings row's own UNITS, used by all free-depth branches.
            int units3 = Utilities.intValue(tags_Hash_Table.get("UNITS"));
            // For model 6975 the alarm flags and depths come from the DD_ columns instead.
            if (tag.equals("FREEDEPTH1ON")) {
                int val = parseIntSafely(tags_Hash_Table.get("DEPTH1ALARM"));
                if (model_ID == 6975) {
                    val = parseIntSafely(tags_Hash_Table.get("DD_ALARM1"));
                }
                SetPoints_List.add(String.format("FREEDEPTH1ON=%s,", Utilities.boolString(val)));
            }
            // A free depth is written only when its alarm flag is exactly 1 and the depth is
            // positive; settings UNITS 1 reads the _M column and 0 the plain one.
            if (tag.equals("FREEDEPTH1")) {
                int freedepth_on = parseIntSafely(tags_Hash_Table.get("DEPTH1ALARM"));
                if (model_ID == 6975) {
                    freedepth_on = parseIntSafely(tags_Hash_Table.get("DD_ALARM1"));
                }
                if (units3 != 0) {
                    if (units3 == 1) {
                        int depth1 = parseIntSafely(tags_Hash_Table.get("MAXDEPTH1_M"));
                        if (model_ID == 6975) {
                            depth1 = parseIntSafely(tags_Hash_Table.get("MAXDD1_M"));
                        }
                        if (depth1 > 0 && freedepth_on == 1) {
                            SetPoints_List.add(String.format("FREEDEPTH1=%s,", Integer.valueOf(depth1)));
                        }
                    }
                } else {
                    int depth12 = parseIntSafely(tags_Hash_Table.get("MAXDEPTH1"));
                    if (model_ID == 6975) {
                        depth12 = parseIntSafely(tags_Hash_Table.get("MAXDD1"));
                    }
                    if (depth12 > 0 && freedepth_on == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH1=%s,", Integer.valueOf(depth12)));
                    }
                }
            }
            // BEEPS and BEEP_REPEAT hold pipe-separated values; NUMBEEPn and REPEATn take position
            // n-1 and are skipped when the list is shorter, so BEEPS 3|2 gives NUMBEEP1=3 and
            // NUMBEEP2=2 but no NUMBEEP3.
            if (tag.equals("NUMBEEP1")) {
                String beep_alarms10 = tags_Hash_Table.get("BEEPS");
                if (!TextUtils.isEmpty(beep_alarms10)) {
                    String[] alarms_Array = beep_alarms10.split("\\|");
                    if (alarms_Array != null && alarms_Array.length >= 1) {
                        SetPoints_List.add(String.format("NUMBEEP1=%s,", alarms_Array[0]));
                    }
                }
            }
            if (tag.equals("REPEAT1")) {
                String beep_alarms11 = tags_Hash_Table.get("BEEP_REPEAT");
                if (!TextUtils.isEmpty(beep_alarms11)) {
                    String[] alarms_Array2 = beep_alarms11.split("\\|");
                    if (alarms_Array2 != null && alarms_Array2.length >= 1) {
                        SetPoints_List.add(String.format("REPEAT1=%s,", alarms_Array2[0]));
                    }
                }
            }
            if (tag.equals("FREEDEPTH2ON")) {
                int val2 = parseIntSafely(tags_Hash_Table.get("DEPTH2ALARM"));
                if (model_ID == 6975) {
                    val2 = parseIntSafely(tags_Hash_Table.get("DD_ALARM2"));
                }
                SetPoints_List.add(String.format("FREEDEPTH2ON=%s,", Utilities.boolString(val2)));
            }
            if (tag.equals("FREEDEPTH2")) {
                int freedepth_on2 = parseIntSafely(tags_Hash_Table.get("DEPTH2ALARM"));
                if (model_ID == 6975) {
                    freedepth_on2 = parseIntSafely(tags_Hash_Table.get("DD_ALARM2"));
                }
                if (units3 == 0) {
                    int depth13 = parseIntSafely(tags_Hash_Table.get("MAXDEPTH2"));
                    if (model_ID == 6975) {
                        depth13 = parseIntSafely(tags_Hash_Table.get("MAXDD2"));
                    }
                    if (depth13 > 0 && freedepth_on2 == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH2=%s,", Integer.valueOf(depth13)));
                    }
                } else if (units3 == 1) {
                    int depth14 = parseIntSafely(tags_Hash_Table.get("MAXDEPTH2_M"));
                    if (model_ID == 6975) {
                        depth14 = parseIntSafely(tags_Hash_Table.get("MAXDD2_M"));
                    }
                    if (depth14 > 0 && freedepth_on2 == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH2=%s,", Integer.valueOf(depth14)));
                    }
                }
            }
            if (tag.equals("NUMBEEP2")) {
                String Number_beeps22 = tags_Hash_Table.get("BEEPS");
                if (!TextUtils.isEmpty(Number_beeps22)) {
                    String[] Number_beeps_Array2 = Number_beeps22.split("\\|");
                    if (Number_beeps_Array2 != null && Number_beeps_Array2.length >= 2) {
                        SetPoints_List.add(String.format("NUMBEEP2=%s,", Number_beeps_Array2[1]));
                    }
                }
            }
            if (tag.equals("REPEAT2")) {
                String beep_alarms12 = tags_Hash_Table.get("BEEP_REPEAT");
                if (!TextUtils.isEmpty(beep_alarms12)) {
                    String[] beep_alarm_Array = beep_alarms12.split("\\|");
                    if (beep_alarm_Array != null && beep_alarm_Array.length >= 2) {
                        SetPoints_List.add(String.format("REPEAT2=%s,", beep_alarm_Array[1]));
                    }
                }
            }
            if (tag.equals("FREEDEPTH3ON")) {
                int val3 = parseIntSafely(tags_Hash_Table.get("DEPTH3ALARM"));
                if (model_ID == 6975) {
                    val3 = parseIntSafely(tags_Hash_Table.get("DD_ALARM3"));
                }
                SetPoints_List.add(String.format("FREEDEPTH3ON=%s,", Utilities.boolString(val3)));
            }
            if (tag.equals("FREEDEPTH3")) {
                int freedepth_on3 = parseIntSafely(tags_Hash_Table.get("DEPTH3ALARM"));
                if (model_ID == 6975) {
                    freedepth_on3 = parseIntSafely(tags_Hash_Table.get("DD_ALARM3"));
                }
                if (units3 == 0) {
                    int depth15 = parseIntSafely(tags_Hash_Table.get("MAXDEPTH3"));
                    if (model_ID == 6975) {
                        depth15 = parseIntSafely(tags_Hash_Table.get("MAXDD3"));
                    }
                    if (depth15 > 0 && freedepth_on3 == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH3=%s,", Integer.valueOf(depth15)));
                    }
                } else if (units3 == 1) {
                    int depth16 = parseIntSafely(tags_Hash_Table.get("MAXDEPTH3_M"));
                    if (model_ID == 6975) {
                        depth16 = parseIntSafely(tags_Hash_Table.get("MAXDD3_M"));
                    }
                    if (depth16 > 0 && freedepth_on3 == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH3=%s,", Integer.valueOf(depth16)));
                    }
                }
            }
            if (tag.equals("NUMBEEP3")) {
                String Number_beeps23 = tags_Hash_Table.get("BEEPS");
                if (!TextUtils.isEmpty(Number_beeps23)) {
                    String[] Number_beeps_Array3 = Number_beeps23.split("\\|");
                    if (Number_beeps_Array3 != null && Number_beeps_Array3.length >= 3) {
                        SetPoints_List.add(String.format("NUMBEEP3=%s,", Number_beeps_Array3[2]));
                    }
                }
            }
            if (tag.equals("REPEAT3")) {
                String beep_alarms13 = tags_Hash_Table.get("BEEP_REPEAT");
                if (!TextUtils.isEmpty(beep_alarms13)) {
                    String[] beep_alarm_Array2 = beep_alarms13.split("\\|");
                    if (beep_alarm_Array2 != null && beep_alarm_Array2.length >= 3) {
                        SetPoints_List.add(String.format("REPEAT3=%s,", beep_alarm_Array2[2]));
                    }
                }
            }
            // Free depths 4 to 6 read DEPTHnALARM and MAXDEPTHn with no per-model column switch.
            if (tag.equals("FREEDEPTH4ON")) {
                SetPoints_List.add(String.format("FREEDEPTH4ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH4ALARM")))));
            }
            if (tag.equals("FREEDEPTH4")) {
                if (units3 == 0) {
                    if (stringToDouble(tags_Hash_Table.get("MAXDEPTH4")) > 0.0d && parseIntSafely(tags_Hash_Table.get("DEPTH4ALARM")) == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH4=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("MAXDEPTH4")))));
                    }
                } else if (units3 == 1) {
                    if (stringToDouble(tags_Hash_Table.get("MAXDEPTH4_M")) > 0.0d && parseIntSafely(tags_Hash_Table.get("DEPTH4ALARM")) == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH4=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("MAXDEPTH4_M")))));
                    }
                }
            }
            if (tag.equals("NUMBEEP4")) {
                String beep_alarms14 = tags_Hash_Table.get("BEEPS");
                if (!TextUtils.isEmpty(beep_alarms14)) {
                    String[] beep_alarm_Array3 = beep_alarms14.split("\\|");
                    if (beep_alarm_Array3 != null && beep_alarm_Array3.length >= 4) {
                        SetPoints_List.add(String.format("NUMBEEP4=%s,", beep_alarm_Array3[3]));
                    }
                }
            }
            if (tag.equals("REPEAT4")) {
                String beep_alarms15 = tags_Hash_Table.get("BEEP_REPEAT");
                if (!TextUtils.isEmpty(beep_alarms15)) {
                    String[] Number_beeps_Array32 = beep_alarms15.split("\\|");
                    if (Number_beeps_Array32 != null && Number_beeps_Array32.length >= 4) {
                        SetPoints_List.add(String.format("REPEAT4=%s,", Number_beeps_Array32[3]));
                    }
                }
            }
            if (tag.equals("FREEDEPTH5ON")) {
                SetPoints_List.add(String.format("FREEDEPTH5ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH5ALARM")))));
            }
            if (tag.equals("FREEDEPTH5")) {
                if (units3 == 0) {
                    if (stringToDouble(tags_Hash_Table.get("MAXDEPTH5")) > 0.0d && parseIntSafely(tags_Hash_Table.get("DEPTH5ALARM")) == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH5=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("MAXDEPTH5")))));
                    }
                } else if (units3 == 1) {
                    if (stringToDouble(tags_Hash_Table.get("MAXDEPTH5_M")) > 0.0d && parseIntSafely(tags_Hash_Table.get("DEPTH5ALARM")) == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH5=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("MAXDEPTH5_M")))));
                    }
                }
            }
            if (tag.equals("NUMBEEP5")) {
                String beep_alarms16 = tags_Hash_Table.get("BEEPS");
                if (!TextUtils.isEmpty(beep_alarms16)) {
                    String[] Number_beeps_Array42 = beep_alarms16.split("\\|");
                    if (Number_beeps_Array42 != null && Number_beeps_Array42.length >= 5) {
                        SetPoints_List.add(String.format("NUMBEEP5=%s,", Number_beeps_Array42[4]));
                    }
                }
            }
            if (tag.equals("REPEAT5")) {
                String beep_alarms17 = tags_Hash_Table.get("BEEP_REPEAT");
                if (!TextUtils.isEmpty(beep_alarms17)) {
                    String[] Number_beeps_Array5 = beep_alarms17.split("\\|");
                    if (Number_beeps_Array5 != null && Number_beeps_Array5.length >= 5) {
                        SetPoints_List.add(String.format("REPEAT5=%s,", Number_beeps_Array5[4]));
                    }
                }
            }
            if (tag.equals("FREEDEPTH6ON")) {
                SetPoints_List.add(String.format("FREEDEPTH6ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH6ALARM")))));
            }
            if (tag.equals("FREEDEPTH6")) {
                if (units3 == 0) {
                    if (stringToDouble(tags_Hash_Table.get("MAXDEPTH6")) > 0.0d && parseIntSafely(tags_Hash_Table.get("DEPTH6ALARM")) == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH6=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("MAXDEPTH6")))));
                    }
                } else if (units3 == 1) {
                    if (stringToDouble(tags_Hash_Table.get("MAXDEPTH6_M")) > 0.0d && parseIntSafely(tags_Hash_Table.get("DEPTH6ALARM")) == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH6=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("MAXDEPTH6_M")))));
                    }
                }
            }
            if (tag.equals("NUMBEEP6")) {
                String beep_alarms18 = tags_Hash_Table.get("BEEPS");
                if (!TextUtils.isEmpty(beep_alarms18)) {
                    String[] beep_alarm_Array4 = beep_alarms18.split("\\|");
                    if (beep_alarm_Array4 != null && beep_alarm_Array4.length >= 6) {
                        SetPoints_List.add(String.format("NUMBEEP6=%s,", beep_alarm_Array4[5]));
                    }
                }
            }
            if (tag.equals("REPEAT6")) {
                String beep_alarms19 = tags_Hash_Table.get("BEEP_REPEAT");
                if (!TextUtils.isEmpty(beep_alarms19)) {
                    String[] beep_alarm_Array5 = beep_alarms19.split("\\|");
                    if (beep_alarm_Array5 != null && beep_alarm_Array5.length >= 6) {
                        SetPoints_List.add(String.format("REPEAT6=%s,", beep_alarm_Array5[5]));
                    }
                }
            }
            // FREEEDTON from EDTALARM through Utilities.boolString.
            if (tag.equals("FREEEDTON")) {
                SetPoints_List.add(String.format("FREEEDTON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("EDTALARM")))));
            }
            // Only for models 6777, 6872 and 6975, with EDTALARM 1 and a positive EDT: the seconds
            // become MMSS, so 125 gives FREEEDT=0205.
            if (tag.equals("FREEEDT")) {
                if ((model_ID == 6777 || model_ID == 6872 || model_ID == 6975) && parseIntSafely(tags_Hash_Table.get("EDT")) > 0 && parseIntSafely(tags_Hash_Table.get("EDTALARM")) == 1) {
                    int seconds = parseIntSafely(tags_Hash_Table.get("EDT"));
                    int minutes = seconds / 60;
                    int seconds2 = seconds % 60;
                    SetPoints_List.add(String.format("FREEEDT=%02d%02d,", Integer.valueOf(minutes), Integer.valueOf(seconds2)));
                }
            }
            if (tag.equals("SRTON")) {
                SetPoints_List.add(String.format("SRTON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("SRTALARM")))));
            }
            // Models 6973 and 6975 always write SRT from RESERVED5; other models only when
            // SRTALARM is positive.
            if (tag.equals("SRT")) {
                if (model_ID == 6973 || model_ID == 6975) {
                    SetPoints_List.add(String.format("SRT=%s,", Utilities.timeFormattedWithSeconds2(parseIntSafely(tags_Hash_Table.get("RESERVED5")))));
                } else if (parseIntSafely(tags_Hash_Table.get("SRTALARM")) > 0) {
                    SetPoints_List.add(String.format("SRT=%s,", Utilities.timeFormattedWithSeconds2(parseIntSafely(tags_Hash_Table.get("RESERVED5")))));
                }
            }
            if (tag.equals("RDION")) {
                SetPoints_List.add(String.format("RDION=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("RDIALARM")))));
            }
            // RDI is written from RESERVED4 when RDIALARM is positive, or as 0 when RESERVED4 is
            // empty; both model branches apply the same rule.
            if (tag.equals("RDI")) {
                if (model_ID == 6973 || model_ID == 6975) {
                    if (parseIntSafely(tags_Hash_Table.get("RDIALARM")) > 0) {
                        String rdi_v = tags_Hash_Table.get("RESERVED4");
                        if (!TextUtils.isEmpty(rdi_v)) {
                            SetPoints_List.add(String.format("RDI=%s,", rdi_v));
                        } else {
                            SetPoints_List.add("RDI=0,");
                        }
                    }
                } else if (parseIntSafely(tags_Hash_Table.get("RDIALARM")) > 0) {
                    String rdi_v2 = tags_Hash_Table.get("RESERVED4");
                    if (!TextUtils.isEmpty(rdi_v2)) {
                        SetPoints_List.add(String.format("RDI=%s,", rdi_v2));
                    } else {
                        SetPoints_List.add("RDI=0,");
                    }
                }
            }
            if (tag.equals("RTION")) {
                SetPoints_List.add(String.format("RTION=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("RTIALARM")))));
            }
            // RTI seconds become MMSS, so 90 gives 0130. Models 6973 and 6975 always write it;
            // other models need a positive RDIALARM.
            if (tag.equals("RTI")) {
                int seconds3 = parseIntSafely(tags_Hash_Table.get("RTI"));
                int minutes2 = seconds3 / 60;
                int seconds4 = seconds3 % 60;
                if (model_ID == 6973 || model_ID == 6975) {
                    SetPoints_List.add(String.format("RTI=%02d%02d,", Integer.valueOf(minutes2), Integer.valueOf(seconds4)));
                } else if (parseIntSafely(tags_Hash_Table.get("RDIALARM")) > 0) {
                    SetPoints_List.add(String.format("RTI=%02d%02d,", Integer.valueOf(minutes2), Integer.valueOf(seconds4)));
                }
            }
            // Uses the unit parameter, not the settings row.
            if (tag.equals("UNITS")) {
                SetPoints_List.add(String.format("UNITS=%d,", Integer.valueOf(unit)));
            }
            // WET comes from the WATER column through Utilities.boolString.
            if (tag.equals("WET")) {
                SetPoints_List.add(String.format("WET=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("WATER")))));
            }
            if (tag.equals("AUTOGLO")) {
                SetPoints_List.add(String.format("AUTOGLO=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("AUTOGLO")))));
            }
            // Only WATER 0 or 1 is written.
            if (tag.equals("WATERTYPE")) {
                int water_Type = parseIntSafely(tags_Hash_Table.get("WATER"));
                if (water_Type != 0) {
                    if (water_Type == 1) {
                        SetPoints_List.add("WATERTYPE=1,");
                    }
                } else {
                    SetPoints_List.add("WATERTYPE=0,");
                }
            }
            // FO2DEFAULT, DEEPSTOP and CONSERVE pass their columns through Utilities.boolString.
            if (tag.equals("FO2DEFAULT")) {
                SetPoints_List.add(String.format("FO2DEFAULT=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("FO2")))));
            }
            if (tag.equals("DEEPSTOP")) {
                SetPoints_List.add(String.format("DEEPSTOP=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEEPSTOP")))));
            }
            if (tag.equals("CONSERVE")) {
                SetPoints_List.add(String.format("CONSERVE=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("CONSERVE")))));
            }
            // NDL 0, 1 or 2 is written as ALGORITHM 0, 1 or 2; other values add nothing.
            if (tag.equals("ALGORITHM")) {
                int algorithm = parseIntSafely(tags_Hash_Table.get("NDL"));
                if (algorithm != 0) {
                    if (algorithm != 1) {
                        if (algorithm == 2) {
                            SetPoints_List.add("ALGORITHM=2,");
                        }
                    } else {
                        SetPoints_List.add("ALGORITHM=1,");
                    }
                } else {
                    SetPoints_List.add("ALGORITHM=0,");
                }
            }
            // SSTOP is 0, 1 or 2 from SAFETYTIME and the model; models outside the list below
            // always get 0.
            if (tag.equals("SSTOP")) {
                int SS_Time = parseIntSafely(tags_Hash_Table.get("SAFETYTIME"));
                int safetyStop;
                if (model_ID == 6880 || model_ID == 6871 || model_ID == 6870 || model_ID == 6789 || model_ID == 6790 || model_ID == 6778 || model_ID == 6686 || model_ID == 6766 || model_ID == 6768 || model_ID == 6876 || model_ID == 6894 || model_ID == 6875 || model_ID == 6877 || model_ID == 6787 || model_ID == 6865 || model_ID == 6866 || model_ID == 6887 || model_ID == 6890 || model_ID == 6891 || model_ID == 6769 || model_ID == 6685 || model_ID == 6687 || model_ID == 6972 || model_ID == 6895 || model_ID == 6896 || model_ID == 6975 || model_ID == 6989 || model_ID == 7072) {
                    int atomic_flag = parseIntSafely(String.format("%s", tags_Hash_Table.get("ALLFLAG")));
                    if (model_ID == 6972 && (atomic_flag & 0x40) / 64 != 0) {
                        if (model_ID != 6880 && model_ID != 6871 && model_ID != 6870 && model_ID != 6790 && model_ID != 6789 && model_ID != 6876 && model_ID != 6887
                                && model_ID != 6890 && model_ID != 6891 && model_ID != 6989 && model_ID != 7072) {
                            if (model_ID != 6972 && model_ID == 6975 && (SS_Time & 0x10) == 16) {
                                int masked_Time = SS_Time & 0x30;
                            }
                        } else if (model_ID == 6871 || model_ID == 6887 || model_ID == 6890 || model_ID == 6891) {
                            int low_Nibble = SS_Time % 16;
                        }
                    }
                    // SAFETYTIME 0 gives 0, and on model 6975 so does any value up to 1. Models
                    // 6895 and 6896 with any other value give 1.
                    if (SS_Time != 0 && (model_ID != 6975 || SS_Time > 1)) {
                        if (SS_Time == 0 || model_ID != 6895 && model_ID != 6896) {
                            if (model_ID != 6880 && model_ID != 6871 && model_ID != 6870 && model_ID != 6790 && model_ID != 6789 && model_ID != 6876 && model_ID != 6887
                                    && model_ID != 6890 && model_ID != 6891 && model_ID != 6989 && model_ID != 7072) {
                                // 6972: 1 when SAFETYTIME is 1, else 2. 6975: 1 when bit 0x10 is
                                // clear or both 0x10 and 0x20 are set, else 2, so 0x05 gives 1,
                                // 0x10 gives 2 and 0x30 gives 1. Other models in this branch give
                                // 2, since SAFETYTIME is already non-zero.
                                if (model_ID == 6972) {
                                    if (SS_Time != 1) {
                                        safetyStop = 2;
                                    } else {
                                        safetyStop = 1;
                                    }
                                } else if (model_ID == 6975 ? (SS_Time & 0x10) != 16 || (SS_Time & 0x30) == 48 : SS_Time == 0) {
                                    safetyStop = 1;
                                } else {
                                    safetyStop = 2;
                                }
                            } else if (model_ID != 6871 && model_ID != 6887 && model_ID != 6890 && model_ID != 6891) {
                                if (SS_Time == 0) {
                                    safetyStop = 0;
                                } else if (SS_Time != 255) {
                                    safetyStop = 1;
                                } else {
                                    safetyStop = 2;
                                }
                            } else if (SS_Time % 16 == 0) {
                                // 6871, 6887, 6890 and 6891: low four bits zero gives 1, otherwise
                                // 2, so 0x20 gives 1.
                                safetyStop = 1;
                            } else {
                                safetyStop = 2;
                            }
                        } else {
                            safetyStop = 1;
                        }
                    } else {
                        safetyStop = 0;
                    }
                } else {
                    safetyStop = 0;
                }
                // Always written, even as SSTOP=0.
                SetPoints_List.add(String.format("SSTOP=%s,", Integer.valueOf(safetyStop)));
            }
            // SSTIME is written only for the listed models with non-zero SAFETYTIME. Outside the
            // second group, 1 gives 3 and anything else 5. In the second group except the
            // low-nibble models, 255 gives 255 and anything else 5. Models 6871, 6887, 6890, 6891
            // and 6975: low four bits zero gives 3, otherwise 5.
            if (tag.equals("SSTIME")) {
                int SS_Time2 = parseIntSafely(tags_Hash_Table.get("SAFETYTIME"));
                if ((model_ID == 6880 || model_ID == 6871 || model_ID == 6870 || model_ID == 6789 || model_ID == 6790 || model_ID == 6778 || model_ID == 6686 || model_ID == 6766 || model_ID == 6768 || model_ID == 6876 || model_ID == 6894 || model_ID == 6875 || model_ID == 6877 || model_ID == 6787 || model_ID == 6865 || model_ID == 6866 || model_ID == 6887 || model_ID == 6890 || model_ID == 6891 || model_ID == 6769 || model_ID == 6685 || model_ID == 6687 || model_ID == 6975 || model_ID == 6989 || model_ID == 7072) && SS_Time2 != 0) {
                    if (model_ID != 6880 && model_ID != 6871 && model_ID != 6870 && model_ID != 6790 && model_ID != 6789 && model_ID != 6876 && model_ID != 6887 && model_ID != 6890 && model_ID != 6891 && model_ID != 6975 && model_ID != 6989 && model_ID != 7072) {
                        if (SS_Time2 == 1) {
                            SetPoints_List.add("SSTIME=3,");
                        } else {
                            SetPoints_List.add("SSTIME=5,");
                        }
                    } else if (model_ID != 6871 && model_ID != 6887 && model_ID != 6890 && model_ID != 6891 && model_ID != 6975) {
                        if (SS_Time2 == 0) {
                            SetPoints_List.add("SSTIME=3,");
                        } else if (SS_Time2 == 255) {
                            SetPoints_List.add("SSTIME=255,");
                        } else {
                            SetPoints_List.add("SSTIME=5,");
                        }
                    } else if (SS_Time2 % 16 == 0) {
                        SetPoints_List.add("SSTIME=3,");
                    } else {
                        SetPoints_List.add("SSTIME=5,");
                    }
                }
            }
            // Metric dives write SAFETYDEPTH_M when positive; dive UNITS other than 0 and 1 write
            // nothing.
            if (tag.equals("SSDEPTH")) {
                int units4 = parseIntSafely(hashMap_device_Info.get("UNITS"));
                if (units4 != 0) {
                    if (units4 == 1 && stringToDouble(tags_Hash_Table.get("SAFETYDEPTH_M")) > 0.0d) {
                        SetPoints_List.add(String.format("SSDEPTH=%s,", Double.valueOf(stringToDouble(tags_Hash_Table.get("SAFETYDEPTH_M")))));
                    }
                } else {
                    // Imperial safety depth is stored as an index: 0 = 10 ft, 1 = 15 ft, 2 = 20 ft
                    int SS_Depth = parseIntSafely(tags_Hash_Table.get("SAFETYDEPTH"));
                    if (SS_Depth > 2 || SS_Depth < 0) {
                        SS_Depth = 0;
                    }
                    if (SS_Depth == 0) {
                        SetPoints_List.add("SSDEPTH=10,");
                    } else if (SS_Depth == 1) {
                        SetPoints_List.add("SSDEPTH=15,");
                    } else if (SS_Depth == 2) {
                        SetPoints_List.add("SSDEPTH=20,");
                    } else {
                        SetPoints_List.add(String.format("SSDEPTH=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("SAFETYDEPTH")))));
                    }
                }
            }
            // BLDURATION is the BACKLIGHT column, only when positive.
            if (tag.equals("BLDURATION")) {
                if (parseIntSafely(tags_Hash_Table.get("BACKLIGHT")) > 0) {
                    SetPoints_List.add(String.format("BLDURATION=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("BACKLIGHT")))));
                }
            }
            // Backlight level from RESERVED1 in steps: below 5 gives 5, 26 to 50 gives 50, 51 to
            // 75 gives 75, above 75 gives 100, and 5 to 25 gives 0, so 40 gives BLLEVEL=50.
            if (tag.equals("BLLEVEL")) {
                int Value = parseIntSafely(tags_Hash_Table.get("RESERVED1"));
                int array_Bl = 0;
                if (Value < 5) {
                    array_Bl = 5;
                }
                if (Value <= 50 && Value > 25) {
                    array_Bl = 50;
                }
                if (Value <= 75 && Value > 50) {
                    array_Bl = 75;
                }
                if (Value > 75) {
                    array_Bl = 100;
                }
                SetPoints_List.add(String.format("BLLEVEL=%s,", Integer.valueOf(array_Bl)));
            }
            // Always written from DIVESAMPLE, 0 when missing.
            if (tag.equals("SAMPLE")) {
                SetPoints_List.add(String.format("SAMPLE=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("DIVESAMPLE")))));
            }
            // DSD reads DSDM for dive UNITS 1 and DSDFT for 0, only when positive.
            if (tag.equals("DSD")) {
                int units5 = parseIntSafely(hashMap_device_Info.get("UNITS"));
                if (units5 != 0) {
                    if (units5 == 1 && parseIntSafely(tags_Hash_Table.get("DSDM")) > 0) {
                        SetPoints_List.add(String.format("DSD=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("DSDM")))));
                    }
                } else if (parseIntSafely(tags_Hash_Table.get("DSDFT")) > 0) {
                    SetPoints_List.add(String.format("DSD=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("DSDFT")))));
                }
            }
            // BDSI reads the same RESERVED1 column as BLLEVEL, as seconds turned into MMSS, so 300
            // gives 0500.
            if (tag.equals("BDSI")) {
                if (parseIntSafely(tags_Hash_Table.get("RESERVED1")) > 0) {
                    int seconds5 = parseIntSafely(tags_Hash_Table.get("RESERVED1"));
                    int minutes3 = seconds5 / 60;
                    int seconds6 = seconds5 % 60;
                    SetPoints_List.add(String.format("BDSI=%02d%02d,", Integer.valueOf(minutes3), Integer.valueOf(seconds6)));
                }
            }
            // FREECDT turns the SCDT seconds into MMSS the same way.
            if (tag.equals("FREECDT")) {
                if (parseIntSafely(tags_Hash_Table.get("SCDT")) > 0) {
                    int seconds7 = parseIntSafely(tags_Hash_Table.get("SCDT"));
                    int minutes4 = seconds7 / 60;
                    int seconds8 = seconds7 % 60;
                    SetPoints_List.add(String.format("FREECDT=%02d%02d,", Integer.valueOf(minutes4), Integer.valueOf(seconds8)));
                }
            }
            // Raw ALLFLAG text; a missing value is formatted by %s as the text null.
            if (tag.equals("ALLFLAG")) {
                SetPoints_List.add(String.format("ALLFLAG=%s,", tags_Hash_Table.get("ALLFLAG")));
            }
            // Tank-related set points
            if (Compart == 1) {
                // Tank set points, reached only with Compart 1. TMTnID needs a positive TIDn and
                // TANKnON 1, and like the ON flags the ID is written through Utilities.boolString.
                if (tag.equals("TMT1ON")) {
                    SetPoints_List.add(String.format("TMT1ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TANK1ON")))));
                }
                if (tag.equals("TMT1ID") && parseIntSafely(tags_Hash_Table.get("TID1")) > 0 && parseIntSafely(tags_Hash_Table.get("TANK1ON")) == 1) {
                    SetPoints_List.add(String.format("TMT1ID=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TID1")))));
                }
                if (tag.equals("TMT2ON")) {
                    SetPoints_List.add(String.format("TMT2ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TANK2ON")))));
                }
                if (tag.equals("TMT2ID") && parseIntSafely(tags_Hash_Table.get("TID2")) > 0 && parseIntSafely(tags_Hash_Table.get("TANK2ON")) == 1) {
                    SetPoints_List.add(String.format("TMT2ID=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TID2")))));
                }
                if (tag.equals("TMT3ON")) {
                    SetPoints_List.add(String.format("TMT3ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TANK3ON")))));
                }
                if (tag.equals("TMT3ID") && parseIntSafely(tags_Hash_Table.get("TID3")) > 0 && parseIntSafely(tags_Hash_Table.get("TANK3ON")) == 1) {
                    SetPoints_List.add(String.format("TMT3ID=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TID3")))));
                }
                if (tag.equals("TMT4ON")) {
                    SetPoints_List.add(String.format("TMT4ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TANK4ON")))));
                }
                if (tag.equals("TMT4ID") && parseIntSafely(tags_Hash_Table.get("TID4")) > 0 && parseIntSafely(tags_Hash_Table.get("TANK4ON")) == 1) {
                    SetPoints_List.add(String.format("TMT4ID=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TID4")))));
                }
                if (tag.equals("TFREEDEPTH1ON")) {
                    SetPoints_List.add(String.format("TFREEDEPTH1ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH1ALARM")))));
                }
                // Tank free depths also pass the stored depth through Utilities.boolString and are
                // written when positive in the settings row's units.
                if (tag.equals("TFREEDEPTH1")) {
                    if (units3 == 0) {
                        if (stringToDouble(tags_Hash_Table.get("MAXDEPTH1")) > 0.0d) {
                            SetPoints_List.add(String.format("TFREEDEPTH1=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH1")))));
                        }
                    } else if (units3 == 1 && stringToDouble(tags_Hash_Table.get("MAXDEPTH1_M")) > 0.0d) {
                        SetPoints_List.add(String.format("TFREEDEPTH1=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH1_M")))));
                    }
                }
                if (tag.equals("TFREEDEPTH2ON")) {
                    SetPoints_List.add(String.format("TFREEDEPTH2ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH2ALARM")))));
                }
                if (tag.equals("TFREEDEPTH2")) {
                    if (units3 == 0) {
                        if (stringToDouble(tags_Hash_Table.get("MAXDEPTH2")) > 0.0d) {
                            SetPoints_List.add(String.format("TFREEDEPTH2=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH2")))));
                        }
                    } else if (units3 == 1 && stringToDouble(tags_Hash_Table.get("MAXDEPTH2_M")) > 0.0d) {
                        SetPoints_List.add(String.format("TFREEDEPTH2=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH2_M")))));
                    }
                }
                if (tag.equals("TFREEDEPTH3ON")) {
                    SetPoints_List.add(String.format("TFREEDEPTH3ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH3ALARM")))));
                }
                if (tag.equals("TFREEDEPTH3")) {
                    if (units3 == 0) {
                        if (stringToDouble(tags_Hash_Table.get("MAXDEPTH3")) > 0.0d) {
                            SetPoints_List.add(String.format("TFREEDEPTH3=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH3")))));
                        }
                    } else if (units3 == 1 && stringToDouble(tags_Hash_Table.get("MAXDEPTH3_M")) > 0.0d) {
                        SetPoints_List.add(String.format("TFREEDEPTH3=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH3_M")))));
                    }
                }
                if (tag.equals("TFREEDEPTH4ON")) {
                    SetPoints_List.add(String.format("TFREEDEPTH4ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH4ALARM")))));
                }
                if (tag.equals("TFREEDEPTH4")) {
                    if (units3 == 0) {
                        if (parseIntSafely(tags_Hash_Table.get("MAXDEPTH4")) > 0) {
                            SetPoints_List.add(String.format("TFREEDEPTH4=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH4")))));
                        }
                    } else if (units3 == 1 && parseIntSafely(tags_Hash_Table.get("MAXDEPTH4_M")) > 0) {
                        SetPoints_List.add(String.format("TFREEDEPTH4=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH4_M")))));
                    }
                }
                if (tag.equals("TFREEDEPTH5ON")) {
                    SetPoints_List.add(String.format("TFREEDEPTH5ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH5ALARM")))));
                }
                if (tag.equals("TFREEDEPTH5")) {
                    if (units3 == 0) {
                        if (stringToDouble(tags_Hash_Table.get("MAXDEPTH5")) > 0.0d) {
                            SetPoints_List.add(String.format("TFREEDEPTH5=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH5")))));
                        }
                    } else if (units3 == 1 && stringToDouble(tags_Hash_Table.get("MAXDEPTH5_M")) > 0.0d) {
                        SetPoints_List.add(String.format("TFREEDEPTH5=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH5_M")))));
                    }
                }
                if (tag.equals("TFREEDEPTH6ON")) {
                    SetPoints_List.add(String.format("TFREEDEPTH6ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH6ALARM")))));
                }
                if (tag.equals("TFREEDEPTH6")) {
                    if (units3 == 0) {
                        if (stringToDouble(tags_Hash_Table.get("MAXDEPTH6")) > 0.0d) {
                            SetPoints_List.add(String.format("TFREEDEPTH6=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH6")))));
                        }
                    } else if (units3 == 1 && stringToDouble(tags_Hash_Table.get("MAXDEPTH6_M")) > 0.0d) {
                        SetPoints_List.add(String.format("TFREEDEPTH6=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH6_M")))));
                    }
                }
                // TFREESAMPLE comes from FDIVESAMPLE, 0 when missing.
                if (tag.equals("TFREESAMPLE")) {
                    SetPoints_List.add(String.format("TFREESAMPLE=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("FDIVESAMPLE")))));
                }
                if (tag.equals("AUTOGLOON")) {
                    SetPoints_List.add(String.format("AUTOGLOON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("AUTOGLO")))));
                }
                if (Compart == 1) {
                    tag.equals("BLITEON");
                }
                // BEEPS and BEEPREPEAT are copied whole, pipes included, when non-empty.
                if (tag.equals("BEEPS")) {
                    String beep_alarms20 = tags_Hash_Table.get("BEEPS");
                    if (!TextUtils.isEmpty(beep_alarms20)) {
                        SetPoints_List.add(String.format("BEEPS=%s,", beep_alarms20));
                    }
                }
                if (tag.equals("BEEPREPEAT")) {
                    String beep_alarms21 = tags_Hash_Table.get("BEEP_REPEAT");
                    if (!TextUtils.isEmpty(beep_alarms21)) {
                        SetPoints_List.add(String.format("BEEPREPEAT=%s,", beep_alarms21));
                    }
                }
            }
        }
        // Clears the local settings map; the returned list holds its own strings.
        tags_Hash_Table.clear();
        return SetPoints_List;
    }

	/**
	 * Converts a time string to seconds of the day via Utilities.formatTime24H and a split on
	 * colons, so a formatted 01:02:03 gives 3723. If formatting fails every part stays 0; if only
	 * the seconds part is missing, the hours and minutes already parsed are kept.
	 */
	public double convertTimerToSecond(String str)
	{
		String time[]={"0","0","0"};
        double hh=0,mm=0,ss=0,rtval=0;  
        try  
        {  
            time=Utilities.formatTime24H(str).split(":");  
            hh=(double)Integer.parseInt(time[0]);  
            mm=(double)Integer.parseInt(time[1]);  
            ss=(double)Integer.parseInt(time[2]);                
        }  
        catch(Exception e)  
        {  
        	Log.e(TAG, "CONVERTTIMERTOSECOND Error! Format!= hh:mm:ss");
        }  
        rtval=hh*3600+mm*60+ss;  
         
        return rtval;
	}
    
    /**
     * Returns HHMM00 with zero padding, so a formatted 9:05 gives 090500; on failure the parts not
     * yet parsed stay 0. BREAK_DOWN uses it for the ZDH time field.
     */
    public String convertTimerWith_HH_MM(String str)
	{
		String time[]={"0","0"};
        int hh=0,mm=0;  
        try  
        {  
            time=Utilities.formatTime24H(str).split(":");  
            hh=Integer.parseInt(time[0]);  
            mm=Integer.parseInt(time[1]);  
                            
        }  
        catch(Exception e)  
        {  
        	e.printStackTrace();
        	Log.e(TAG, "CONVERTTIMERWITH_HH_MM Error! Format!= hh:mm");         
        }  
        String strValue = String.format("%02d%02d00", hh,mm);
         
        return strValue;
	}
	
	/**
	 * Seconds of the day from hours and minutes only, so 09:30 gives 34200; BREAK_DOWN adds the
	 * last sample time to it for the ZDT end time.
	 */
	public double convertTimerWith_HH_MMToSecond(String str)
	{
		String time[]={"0","0"};
        double hh=0,mm=0,rtval=0;   
        try  
        {  
            time=Utilities.formatTime24H(str).split(":");  
            hh=(double)Integer.parseInt(time[0]);  
            mm=(double)Integer.parseInt(time[1]);  
                            
        }  
        catch(Exception e)  
        {  
        	e.printStackTrace();
            Log.e(TAG, "CONVERTTIMERWITH_HH_MMTOSECOND Error! Format!= hh:mm");         
        }  
        rtval=hh*3600+mm*60;  
         
        return rtval;
	}
    
	// Helper function to safely parse integers
	protected int parseIntSafely(String value) {
		// Null gives 0 without logging. Integer.parseInt accepts no spaces or decimals, so " 5"
		// and "12.0" both give 0 and are logged.
		if (value == null) return 0;
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Log.d("devuser","Exception intValue:" + value);
			return 0;
		}
	}
	
	/**
	 * Returns every row of the query in cursor order as maps keyed by upper-case column names; a
	 * query without rows gives an empty list.
	 */
	protected ArrayList<HashMap<String,String>> queryRows(String sql)
    {
		ArrayList<HashMap<String,String>> rowKVPs = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> KVPs = new HashMap<String,String>();

		Cursor cursor=sqlAddDive.rawQuery(sql);		
		if(cursor != null && cursor.getCount()!=0)
		{
			while(cursor.moveToNext())
			{	
				// A fresh map per row, so callers may change one row without touching the others.
				HashMap<String,String> rowMap = new HashMap<String,String>();
				for (int inx = 0; inx < cursor.getColumnCount(); inx++)
				{
					// A NULL column is stored as a null value, so callers that trim or parse must
					// expect it.
					rowMap.put(cursor.getColumnName(inx).toUpperCase(), cursor.getString(inx));
				}
				
				rowKVPs.add(rowMap);
			}
		}
		// The cursor is closed after all rows are copied.
		cursor.close();
		return rowKVPs;
    }
}
