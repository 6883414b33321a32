package com.elvefen.diverlogplus.adddive;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class ExportZXUFileObject {


    private SQLAddDive sqlAddDive;
    private String DUID = "";

    // MESSAGE HEADER
    private String separator = "|"; // 0x7C
    private String encodingCharaters = "^~<>{}";
    private String messageType = "ZXU";
    private String CR = "\n";
    private int unit = -1;
    private int countingExportZXU = -1;
    private HashMap<String, String> OEM_DCS_PROPERTIES = null;
    private String pathUpload = "";
    private boolean isShareDive = false;

    /** Sao chép bản ghi lặn đã chọn thành 1 file .ZXU */
    public String exportZXUForShareDive(HashMap<String, String> row_update, String pathUpload) {
        // Any exception, including Integer.parseInt on a missing or non-numeric UNITS, MODELID,
        // DATATYPE, DECOMDIVE, VIOLATION, BTIME or O2END, abandons the whole export and returns
        // "".
        try {
            // These fields are set per call and read by other members, so one instance must not
            // run two exports at the same time.
            isShareDive = true;
            countingExportZXU = 1;
            this.pathUpload = pathUpload;
            StringBuilder stb = new StringBuilder();

            // The timestamp uses the device's current time and default locale.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // queryFirstRowAsMap returns an empty map when there is no row, so the product falls
            // back to "OCI201". The header reads FSH|^~<>{}|<product>^^|ZXU|<14-digit
            // yyyyMMddHHmmss>|, followed by a newline.
            final HashMap<String, String> HH_DUMMY = queryFirstRowAsMap("select * from dummy");
            final HashMap<String, String> HH_UPDATE = row_update;
            String date = sdf.format(Calendar.getInstance().getTime());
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

            // MODELID is inserted into the SQL text as it stands and is also parsed as an int
            // below, so it must be numeric text.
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

            // MANUFACTURING is read with isEmpty(), so it must be present in the row; an empty
            // value is written as "Unknown". MODELNAME is checked with TextUtils, which also
            // treats null as empty.
            OEM_DCS_PROPERTIES = this.sqlAddDive.queryDBWithOneRecord(String.format("SELECT * FROM OEM_DCS_PROPERTIES WHERE MODELID=%s", HH_UPDATE.get("MODELID")));
            stb.append("ZAR{\n");
            stb.append(String.format("<%s>\n", OEM_DCS_PROPERTIES.get("MANUFACTURING").isEmpty() ? "Unknown" : OEM_DCS_PROPERTIES.get("MANUFACTURING")));
            stb.append(String.format("<%s>%s</%s>\n", "APP", AppConstants.APP_NAME, "APP"));
            if (Utilities.specialDevice(Integer.parseInt(HH_UPDATE.get("MODELID")))) {
                // The DUID is MODELID_MODELSERNO_ followed by the date digits, the time digits and
                // _DIVENO. For example, DIVETIME "10:30" and DIVENO "7" end in "1030_7" here.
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
                // Other devices get "00" seconds appended to the time, so the same dive ends in
                // "103000_7". DIVE_DT below must use the same time form as the DUID.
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
            insertValueIntoTag(stb, "TITLE", " ");
            // DIVE_DT repeats the DUID's date and time digits, including the "00" seconds for
            // devices that are not special.
            if (Utilities.specialDevice(Integer.parseInt(HH_UPDATE.get("MODELID")))) {
                insertValueIntoTag(stb, "DIVE_DT", Utilities.removeCharacter(HH_UPDATE.get("DIVEDATE"), "/").concat(Utilities.removeCharacter(HH_UPDATE.get("DIVETIME"), ":")));
            } else {
                insertValueIntoTag(stb, "DIVE_DT", Utilities.removeCharacter(HH_UPDATE.get("DIVEDATE"), "/").concat(Utilities.removeCharacter(HH_UPDATE.get("DIVETIME"), ":")).concat("00"));
            }
            insertValueIntoTag(stb, "FILE_DT", HH_UPDATE.get("DATETIMEMODIFIED"));
            // Integer division by 16 uses the upper part of DATATYPE as the mode; for example, 36
            // / 16 = 2.
            insertValueIntoTag(stb, "DIVE_MODE", Utilities.checkMode(Integer.parseInt(HH_UPDATE.get("DATATYPE")) / 16));
            insertValueIntoTag(stb, "PDC_MODEL", (TextUtils.isEmpty(OEM_DCS_PROPERTIES.get("MODELNAME")) ? "Unknown" : OEM_DCS_PROPERTIES.get("MODELNAME")));
            insertValueIntoTag(stb, "PDC_SERIAL", HH_UPDATE.get("MODELSERNO"));
            insertValueIntoTag(stb, "MANUFACTURER", OEM_DCS_PROPERTIES.get("MANUFACTURING").isEmpty() ? "Unknown" : OEM_DCS_PROPERTIES.get("MANUFACTURING"));
            insertValueIntoTag(stb, "PDC_FIRMWARE", HH_UPDATE.get("FIRMWAREREV"));
            insertValueIntoTag(stb, "DIVER_NAME", "");

            ArrayList<String> location = convertTagLOCATION_WithDivedata(HH_UPDATE);
            String tryLocation = TextUtils.join("", location.toArray(new String[location.size()]));
            // The last character of the joined location text is dropped. The length check keeps
            // substring from being called with -1 on an empty join, which would throw.
            if (tryLocation.length() != 0) {
                insertValueIntoTag(stb, "LOCATION", tryLocation.substring(0, tryLocation.length() - 1));
            }

            ArrayList<String> gear = convertTagGEAR_WithDivedata(HH_UPDATE);
            String tryGear = TextUtils.join("", gear.toArray(new String[gear.size()]));
            // The same rule applies to GEAR: no tag is written when the join is empty, and
            // otherwise the final character is cut.
            if (!TextUtils.isEmpty(tryGear)) {
                insertValueIntoTag(stb, "GEAR", tryGear.substring(0, tryGear.length() - 1));
            }
            if (!TextUtils.isEmpty(HH_UPDATE.get("RATING"))) {
                insertValueIntoTag(stb, "RATING", HH_UPDATE.get("RATING"));
            }

            // DATATYPE is always written as 8 here, whatever the stored value is. MANUALDIVE is
            // "1" only when the stored DATATYPE is exactly 4. MAXO2 uses O2END when it is
            // positive, and otherwise CUSTDATA4. PO2 is MAXPO2 / 100 with two decimals, so 140
            // becomes "1.40". MINTEMP is converted with the F-to-C helper only when unit is 1.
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
            String tankSize = "0";
            String mode = "FO2";
            // parseIntSafely is used for the tank fields, so a missing BTIME skips the tank rather
            // than failing the export.
            if (parseIntSafely(HH_UPDATE.get("BTIME1")) > 0) {
                // Pressures and average depth are written as stored when unit is 0, and converted
                // with the PSI-to-bar and feet-to-metre helpers otherwise.
                double start = (unit == 0) ? stringToDouble(HH_UPDATE.get("SPSI")) : Utilities.convertUnit_PSI_to_BAR(stringToDouble(HH_UPDATE.get("SPSI")));
                double end = (unit == 0) ? stringToDouble(HH_UPDATE.get("EPSI")) : Utilities.convertUnit_PSI_to_BAR(stringToDouble(HH_UPDATE.get("EPSI")));
                double avgdepth = (unit == 0) ? stringToDouble(HH_UPDATE.get("AVGDEPTH1")) : Utilities.convertUnit_Feet_to_Meter(stringToDouble(HH_UPDATE.get("AVGDEPTH1")));
                // cylinderInfo is read by position: 0 is the name, 1 the size, 2 the working
                // pressure, 3 the unit (0 means CU FT/PSI, otherwise L/BAR) and 4 the SAC.
                ArrayList<String> cylinderInfo = buildCylinderRow(1, HH_UPDATE);
                int cunit = parseIntSafely(cylinderInfo.get(3));
                double workingPressure = stringToDouble(cylinderInfo.get(2));
                tankSize = String.format(Locale.US, "%.1f", stringToDouble(cylinderInfo.get(1)));
                // %g gives six significant digits, so 3000.0 becomes "3000.00". DIVETIME is BTIME1
                // / 60 with %f, so 2700 becomes "45.000000".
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
                // An FO2 of 21 or more switches the mode passed to BREAK_DOWN to "PO2"; a missing
                // or unparsable FO2 counts as below 21.
                mode = (parseIntSafely(HH_UPDATE.get("FO2")) >= 21) ? "PO2" : "FO2";
            } else {
                flag = true;
                // tankSize and mode are only set in the tank 1 branch, so BREAK_DOWN always gets
                // tank 1's values, or "0" and "FO2" when tank 1 has no bottom time.
                stb = BREAK_DOWN(HH_UPDATE, OEM_DCS_PROPERTIES, stb, tankSize, mode);
            }

            // Tanks are written in order and the chain stops at the first tank whose BTIME is not
            // positive; that branch calls BREAK_DOWN instead. If all four tanks are written,
            // BREAK_DOWN runs after tank 4, so it is appended exactly once per export.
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
            if (!flag) {
                //BREAKDOWN
                stb = BREAK_DOWN(HH_UPDATE, OEM_DCS_PROPERTIES, stb, tankSize, mode);
            }
            return stb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Convert HashMap -> Pattern <Key,Value> (Only the first row)
    protected HashMap<String, String> queryFirstRowAsMap(String query) {
        HashMap<String, String> row = new HashMap<>();
        try {
            Cursor cursor = sqlAddDive.rawQuery(query);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    row = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        row.put(cursor.getColumnName(i).toUpperCase(), cursor.getString(i));
                }
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        return row;
    }

    /**
     * Appends <tag>value</tag> with special characters of the value escaped.
     */
    public StringBuilder insertValueIntoTag(StringBuilder builder, String tag, String value) {
        // The value is trimmed after escaping, so the single space given for TITLE produces an
        // empty element. Locale-independent formats are used for the numbers so the decimal
        // separator stays a dot.
        builder.append(String.format("<%s>%s</%s>\n", tag, Utilities.replaceSpecialCharacterWhenExport(value).trim(), tag));
        return builder;
    }


}
