package com.elvefen.diverlogplus.adddive;
import android.text.TextUtils;

import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

// Builds the ZXU export text for a dive from its stored values and tank records.
public class ExportZXUFileObject {

    private SQLAddDive sqlAddDive;
    private String DUID = "", pathUpload = "";
    private String separator = "|", encodingCharaters = "^~<>{}";
    private String messageType = "ZXU", CR = "\n";
    /**
     * -1 until exportZXU has run.
     */
    private int countingExportZXU = -1, unit = -1;
    private int countBookmarks = 0, countPhotos = 0;
    private ArrayList<HashMap<String, String>> ArrPHOTOS = null, ARRAY_BOOKMARKS_AND_PHOTOS = null;
    private ArrayList<HashMap<String, String>> ArrVIDEOS = null;
    private HashMap<String, String> OEM_DCS_PROPERTIES = null;

    /**
     * Returns the header line, the ZRH line and the ZAR{ block of tags for one dive. It also
     * leaves counts, lists, DUID and pathUpload from this dive in the instance fields, overwriting
     * those of any earlier call.
     */
    public String exportZXU(HashMap<String, String> mapDetails, String paths) {
        try {
            // Reset on every call; these fields only reflect the most recent export.
            countingExportZXU = 1;
            pathUpload = paths;
            StringBuilder dataExportFileZXU = new StringBuilder();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String sendingAppId = "OCI201";
            HashMap<String, String> myApp = queryFirstRowAsMap("select * from dummy");
            // A row in "dummy" replaces the default sending application id with its PRODUCT value.
            if (myApp.size() > 0) sendingAppId = myApp.get("PRODUCT");
            String timPhoto = sdf.format(Calendar.getInstance().getTime());
            // Header line: FSH|^~<>{}|<app id>^^|ZXU|<yyyyMMddHHmmss>|. The timestamp uses the
            // device's default time zone.
            dataExportFileZXU.append(String.format("%s%s%s%s%s^^%s%s%s%s%s%s", "FSH", separator, encodingCharaters, separator, sendingAppId, separator, messageType, separator, timPhoto, separator, CR));
            dataExportFileZXU.append(String.format("%s%s%s%s", "ZRH", separator, encodingCharaters, separator));
            HashMap<String, String> mapZRH = queryFirstRowAsMap(String.format("SELECT DCRID FROM dl7_table8 WHERE MODELID = %s", mapDetails.get("MODELID")));
            if (mapZRH.size() > 0) {
                dataExportFileZXU.append(String.format("%s%s", mapZRH.get("DCRID"), separator));
            } else {
                // An empty DCRID still writes its separator, so the serial number and unit labels
                // keep their field positions.
                dataExportFileZXU.append(String.format("%s", separator));
            }
            mapZRH.clear();
            // unit is stored in a field because the tank sections and BREAK_DOWN depend on it. A
            // non-numeric UNITS value aborts the whole export.
            unit = Integer.parseInt(mapDetails.get("UNITS"));
            dataExportFileZXU.append(String.format("%s%s", mapDetails.get("MODELSERNO"), separator));
            // Unit 0 writes the imperial labels; every other value writes the metric ones.
            dataExportFileZXU.append(String.format("%s", unit == 0 ? "FSWG|ThFt|F|PSIA|CF|" : "MSWG|ThM|C|BAR|L|"));
            dataExportFileZXU.append("\n");

            // Counts are reset so a failed query keeps them at 0 instead of the previous dive's
            // values.
            countPhotos = 0;
            countBookmarks = 0;

            mapZRH = queryFirstRowAsMap(String.format("select count(photos.path) as count from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s", mapDetails.get("DIVEID")));
            if (mapZRH.size() > 0) {
                countPhotos = Integer.parseInt(mapZRH.get("COUNT"));
            }
            // Only notes that are not empty count as bookmarks.
            mapZRH = queryFirstRowAsMap(String.format("select count(divedetails.notes) as count from divedetails where divedetails.notes not like '' and divedetails.diveid = %s", mapDetails.get("DIVEID")));
            if (mapZRH.size() > 0) {
                countBookmarks = Integer.parseInt(mapZRH.get("COUNT"));
            }
            ARRAY_BOOKMARKS_AND_PHOTOS = new ArrayList<>();
            // The list stays null when the dive has no photos and no non-empty notes. Otherwise it
            // holds every divedetails row of the dive in ORDNO order, not only the rows with notes
            // or photos.
            if (countBookmarks == 0 && countPhotos == 0) {
                ARRAY_BOOKMARKS_AND_PHOTOS = null;
            } else {
                ARRAY_BOOKMARKS_AND_PHOTOS = sqlAddDive.runQueryAndChangeLowKeyForEachDictionary(String.format("SELECT divedetails.BTIME as TIME, divedetails.NOTES as BOOKMARK, divedetails.PHOTO as PHOTO FROM divedetails WHERE divedetails.DIVEID = %s  ORDER BY ORDNO ASC", mapDetails.get("DIVEID")));
            }

            OEM_DCS_PROPERTIES = sqlAddDive.queryDBWithOneRecord(String.format("SELECT * FROM OEM_DCS_PROPERTIES WHERE MODELID=%s", mapDetails.get("MODELID")));
            // Emptied for each export so entries from an earlier dive are not carried over.
            ArrPHOTOS = new ArrayList<>();
            ArrVIDEOS = new ArrayList<>();
            dataExportFileZXU.append("ZAR{\n");
            // The tag name is the manufacturer itself, or "Unknown" when MANUFACTURING is empty.
            dataExportFileZXU.append(String.format("<%s>\n", OEM_DCS_PROPERTIES.get("MANUFACTURING").isEmpty() ? "Unknown" : OEM_DCS_PROPERTIES.get("MANUFACTURING")));
            dataExportFileZXU.append(String.format("<%s>%s</%s>\n", "APP", AppConstants.APP_NAME, "APP"));
            // The DUID is MODELID_SERNO_<DIVEDATE without "/"><DIVETIME without ":">_DIVENO, e.g.
            // "7_123_<date><time>_5". Non-special models get "00" after the time. DIVE_DT below
            // follows the same rule, so both values stay consistent.
            if (Utilities.specialDevice(Integer.parseInt(mapDetails.get("MODELID")))) {
                DUID = String.format("%s", Utilities.intValue(mapDetails.get("MODELID"))).concat("_").concat(String.format("%s", Utilities.intValue(mapDetails.get("MODELSERNO")))).concat("_")
                        .concat(Utilities.removeCharacter(mapDetails.get("DIVEDATE"), "/")).concat(Utilities.removeCharacter(mapDetails.get("DIVETIME"), ":")).concat("_").concat(String.format("%s", Utilities.intValue(mapDetails.get("DIVENO"))));
                insertValueIntoTag(dataExportFileZXU, "DUID", DUID);
            } else {
                DUID = String.format("%s", Utilities.intValue(mapDetails.get("MODELID"))).concat("_").concat(String.format("%s", Utilities.intValue(mapDetails.get("MODELSERNO")))).concat("_")
                        .concat(Utilities.removeCharacter(mapDetails.get("DIVEDATE"), "/")).concat(Utilities.removeCharacter(mapDetails.get("DIVETIME"), ":")).concat("00_").concat(String.format("%s", Utilities.intValue(mapDetails.get("DIVENO"))));
                insertValueIntoTag(dataExportFileZXU, "DUID", DUID);
            }
            insertValueIntoTag(dataExportFileZXU, "TITLE", " ");
            if (Utilities.specialDevice(Integer.parseInt(mapDetails.get("MODELID")))) {
                insertValueIntoTag(dataExportFileZXU, "DIVE_DT", Utilities.removeCharacter(mapDetails.get("DIVEDATE"), "/").concat(Utilities.removeCharacter(mapDetails.get("DIVETIME"), ":")));
            } else {
                insertValueIntoTag(dataExportFileZXU, "DIVE_DT", Utilities.removeCharacter(mapDetails.get("DIVEDATE"), "/")
                        .concat(Utilities.removeCharacter(mapDetails.get("DIVETIME"), ":")).concat("00"));
            }
            insertValueIntoTag(dataExportFileZXU, "FILE_DT", mapDetails.get("DATETIMEMODIFIED"));
            // Integer division keeps only the part above the low four bits (DATATYPE 36 gives 2).
            insertValueIntoTag(dataExportFileZXU, "DIVE_MODE", Utilities.checkMode(Integer.parseInt(mapDetails.get("DATATYPE")) / 16));
            insertValueIntoTag(dataExportFileZXU, "PDC_MODEL", TextUtils.isEmpty(OEM_DCS_PROPERTIES.get("MODELNAME")) ? "Unknown" : OEM_DCS_PROPERTIES.get("MODELNAME"));
            insertValueIntoTag(dataExportFileZXU, "PDC_SERIAL", mapDetails.get("MODELSERNO"));
            insertValueIntoTag(dataExportFileZXU, "MANUFACTURER", OEM_DCS_PROPERTIES.get("MANUFACTURING").isEmpty() ? "Unknown" : OEM_DCS_PROPERTIES.get("MANUFACTURING"));
            insertValueIntoTag(dataExportFileZXU, "PDC_FIRMWARE", mapDetails.get("FIRMWAREREV"));
            insertValueIntoTag(dataExportFileZXU, "DIVER_NAME", "");

            ArrayList<String> datasBuilderLOCATION = convertTagLOCATION_WithDivedata(mapDetails);
            String infoLOCATION = TextUtils.join("", datasBuilderLOCATION.toArray(new String[datasBuilderLOCATION.size()]));
            // The last character of the joined text is dropped. An empty join writes no LOCATION
            // tag, and a one-character join writes an empty one.
            if (infoLOCATION.length() != 0) {
                insertValueIntoTag(dataExportFileZXU, "LOCATION", infoLOCATION.substring(0, infoLOCATION.length() - 1));
            }

            ArrayList<String> datasBuilderGEAR = convertTagGEAR_WithDivedata(mapDetails);
            String infoGEAR = TextUtils.join("", datasBuilderGEAR.toArray(new String[datasBuilderGEAR.size()]));
            // Same trimming rule as LOCATION: the last character of the joined GEAR text is
            // dropped, and no tag is written when it is empty.
            if (!TextUtils.isEmpty(infoGEAR)) {
                insertValueIntoTag(dataExportFileZXU, "GEAR", infoGEAR.substring(0, infoGEAR.length() - 1));
            }

            if (!TextUtils.isEmpty(mapDetails.get("RATING")))
                insertValueIntoTag(dataExportFileZXU, "RATING", mapDetails.get("RATING"));
            // DATATYPE is always written as "8" here, whatever the stored value. MANUALDIVE
            // compares the whole stored DATATYPE with 4, while MODE uses DATATYPE / 16. MAXO2
            // falls back to CUSTDATA4 when O2END is 0 or less. PO2 is MAXPO2 / 100 with two
            // decimals (140 becomes "1.40").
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
            insertValueIntoTag(dataExportFileZXU, "DIVESTATS", DIVESTATS);
            // Tanks are written in order; the first tank without bottom time ends the list
            // and the remaining sections are written by BREAK_DOWN.
            Boolean skipFSH = false;
            // Defaults passed to BREAK_DOWN when tank 1 has no bottom time.
            String CYLINDER_SIZE = "0", FO2ref = "FO2";
            if (parseIntSafely(mapDetails.get("BTIME1")) > 0) {
                double spsi, epsi;
                double avgdepth1;
                // Stored pressures and depths are converted from PSI and feet for any unit other
                // than 0. MAXDEPTH and MINTEMP below convert only when unit is exactly 1.
                if (unit == 0) {
                    spsi = stringToDouble(mapDetails.get("SPSI"));
                    epsi = stringToDouble(mapDetails.get("EPSI"));
                    avgdepth1 = stringToDouble(mapDetails.get("AVGDEPTH1"));
                } else {
                    spsi = Utilities.convertUnit_PSI_to_BAR(stringToDouble(mapDetails.get("SPSI")));
                    epsi = Utilities.convertUnit_PSI_to_BAR(stringToDouble(mapDetails.get("EPSI")));
                    avgdepth1 = Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDetails.get("AVGDEPTH1")));
                }
                ArrayList<String> datasCYLINDER = buildCylinderRow(1, mapDetails);
                // The cylinder row is read by position: 0 name, 1 size, 2 working pressure, 3 unit
                // flag, 4 SAC. The flag picks CU FT/PSI for 0 and L/BAR for any other value,
                // independent of the dive's own unit.
                int unitcyl = parseIntSafely(datasCYLINDER.get(3));
                double workingPressure = stringToDouble(datasCYLINDER.get(2));
                // Only tank 1's size is kept in CYLINDER_SIZE and passed to BREAK_DOWN. Tanks 2 to
                // 4 format their sizes into their own locals.
                CYLINDER_SIZE = String.format(Locale.US, "%.1f", stringToDouble(datasCYLINDER.get(1)));
                // Locale.US keeps a dot as the decimal mark, so decimals cannot add commas to this
                // comma-separated text. %g gives six significant digits (3000.0 becomes
                // "3000.00"). DIVETIME is BTIME1 divided by 60 with six decimals (2700 becomes
                // "45.000000").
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
                // FO2ref is "PO2" when the dive's FO2 is 21 or more, otherwise "FO2". It is only
                // set when tank 1 exists; with no tank 1, BREAK_DOWN gets the defaults "0" and
                // "FO2".
                FO2ref = parseIntSafely(mapDetails.get("FO2")) >= 21 ? "PO2" : "FO2";
            } else {
                skipFSH = true;
                // BREAK_DOWN returns the builder that later appends must use, so its result
                // replaces dataExportFileZXU.
                dataExportFileZXU = BREAK_DOWN(mapDetails, OEM_DCS_PROPERTIES, dataExportFileZXU, CYLINDER_SIZE, FO2ref);
            }
            // Tank 2 is only considered when tank 1 was written, so a tank without bottom time
            // hides every later tank even if those have values. BREAK_DOWN runs exactly once per
            // export: at the first absent tank, or after tank 4.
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
            if (skipFSH == false) {
                dataExportFileZXU = BREAK_DOWN(mapDetails, OEM_DCS_PROPERTIES, dataExportFileZXU, CYLINDER_SIZE, FO2ref);
            }
            return dataExportFileZXU.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }
}
