/*
 * Imports one dive from a pipe-delimited DL7 text into the dive log database through SQLImportZXU.
 * importContent cuts the text into tagged pieces and dispatches them in a fixed order: first the
 * header lines starting with FSH, ZRH, ZDH or ZPA in file order, then the ZAR section, the ZDP
 * profile block and the ZDT line. ZRH sets the units and the model id. ZDH sets dive number, date
 * and time and looks for an existing copy of the dive. ZDP turns profile records into DIVEDETAILS
 * rows and per-tank summaries, and ZDT fills maximum depth, bottom time and temperatures. The
 * parsers share the DIVEDATA, DIVEDCSETTINGS and DIVEDETAILS buffers and the unit fields, so later
 * parsers read what earlier ones stored, and the buffers are written only when no step failed and
 * no duplicate stopped the import.
 */
package com.elvefen.diverlogplus.adddive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImportFromOthersDL7File {
    /**
     * Every query, insert and delete in this class goes through this helper and its db handle.
     */
    private SQLImportZXU sqlImportZXU;
    private static String TAG = "IMPORT_ZXU_FILE";
    /**
     * Decides what parseZDHWithString does when the dive is already stored: NORMAL stops the
     * import, OVERWRITE deletes the stored dive first, and CUSTOM reaches the default branch, so
     * no duplicate check happens and the dive is imported as a new one.
     */
    IMPORTTYPE importType;

    /**
     * fileExisted is set only by the NORMAL duplicate branch, stops the dispatch loop and is
     * cleared at the end of importContent; hasDeleteDiveData is only assigned.
     */
    private Boolean fileExisted = false, hasDeleteDiveData;

    /**
     * Row buffers for one import: DIVEDATA and DIVEDCSETTINGS become one row each, and DIVEDETAILS
     * gets one entry per profile sample record.
     */
    private ContentValues DIVEDATA = new ContentValues();
    private ContentValues DIVEDCSETTINGS = new ContentValues();
    private ArrayList<ContentValues> DIVEDETAILS = new ArrayList<ContentValues>();
    private String MANUFACTURING;
    /**
     * 0/1 codes compared with the unit_ fields below; FEET is also compared with the UNITS setting
     * inside the ZDP and ZDP-derived formulas.
     */
    private static int FEET = 0, MET = 1, PSI = 0, BAR = 1, FAHRENHEIT = 0, CELSIUS = 1;
    private String DIVEDATE, DIVETIME;
    /**
     * Lowest temperature seen in the profile, after conversion to Fahrenheit; parseZDPWithString
     * starts it at 100000000.0, and that value still being there tells parseZDTWithString that no
     * reading was found.
     */
    private double minTemp;
    public static enum IMPORTTYPE {
        NORMAL,
        CUSTOM,
        OVERWRITE;
    }
    /**
     * Set by the ZRH branch of importContent and never reset there, so a file without a ZRH line
     * keeps the previous import's units on the same instance.
     */
    private int unit_Depth, unit_Temp, unit_PressureReading;
    private String ENTER = "\n";
    /**
     * After construction importType is OVERWRITE, so a dive matching a stored one replaces it
     * instead of being skipped.
     */
    ImportFromOthersDL7File(Context context, String manufacturing) {
        importType = IMPORTTYPE.NORMAL;
        sqlImportZXU = new SQLImportZXU(context);
        MANUFACTURING = manufacturing;
        importType = IMPORTTYPE.OVERWRITE;
    }

    /**
     * Deletes every row tied to diveId from the per-dive tables. Photos and videos are found
     * through a join with their details tables, so each media query must run before its details
     * table is emptied, or the join would match nothing and the media rows would stay. diveId is
     * pasted into the SQL text, except in the two video statements, which bind it as a parameter.
     */
    private void deleteDive(String diveId) {
        sqlImportZXU.excuteUpdate(String.format(SQLImportZXU.SQLDel_Accessory, diveId));

        sqlImportZXU.excuteUpdate(String.format("DELETE FROM buddies WHERE DIVEID = %s", diveId));

        sqlImportZXU.excuteUpdate(String.format("DELETE FROM captain WHERE DIVEID = %s", diveId));

        sqlImportZXU.excuteUpdate(String.format("DELETE FROM crews WHERE DIVEID = %s", diveId));

        sqlImportZXU.excuteUpdate(String.format("DELETE FROM dive_cylinders WHERE DIVEID = %s", diveId));

        sqlImportZXU.excuteUpdate(String.format("DELETE FROM dive_dc_settings WHERE DIVEID = %s", diveId));

        sqlImportZXU.excuteUpdate(String.format("DELETE FROM divedata WHERE DIVEID = %s", diveId));

        sqlImportZXU.excuteUpdate(String.format("DELETE FROM divedetails WHERE DIVEID = %s", diveId));

        sqlImportZXU.excuteUpdate(String.format("DELETE FROM divetypes WHERE DIVEID = %s", diveId));

        sqlImportZXU.excuteUpdate(String.format("DELETE FROM fdw_details WHERE DIVEID = %s", diveId));

        Cursor cursor = null;
        Map<String, String> map = new HashMap<>();
        int i;

        // Each matching photo rowid is deleted one statement at a time while the cursor is still
        // open.
        cursor = sqlImportZXU.rawQuery(String.format("select photos.rowid from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s", diveId));
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    map = new HashMap<>();
                    for (i = 0; i < cursor.getColumnCount(); i++)
                        map.put(cursor.getColumnName(i), cursor.getString(i));
                    sqlImportZXU.excuteUpdate(String.format("DELETE FROM photos WHERE rowid = %s", map.get("rowid")));
                }
            }
        }
        cursor.close();

        sqlImportZXU.excuteUpdate(String.format("DELETE FROM photosdetails WHERE diveid = %s", diveId));

        getDUIDWithNoOpenDB(Utilities.intValue(diveId));

        cursor = sqlImportZXU.rawQuery(String.format("select videos.rowid, videos.videosid from videos, videosdetails where videos.rowid = videosdetails.videosid and videosdetails.diveid = %s", diveId));
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    sqlImportZXU.excuteUpdate("DELETE FROM videos WHERE rowid = ?", new ArrayList<>(Arrays.asList(cursor.getString(0))));
                }
            }
            cursor.close();
        }
        sqlImportZXU.excuteUpdate("DELETE FROM videosdetails WHERE diveid = ?", new ArrayList<>(Arrays.asList(diveId)));
    }

    /**
     * Runs sql and returns the columns of the last row as strings, keyed by the column name the
     * cursor reports, so an aggregate keeps its text (for example "max(diveid)"). With no rows it
     * returns an empty ContentValues, which callers test with size().
     */
    private ContentValues excuteQuery(String sql) {
        Cursor cursor = null;
        ContentValues contentValues = new ContentValues();
        cursor = sqlImportZXU.rawQuery(sql);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    contentValues = new ContentValues();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        contentValues.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
            }
        }
        cursor.close();
        return contentValues;
    }

    /**
     * Builds an identifier from the stored divedata row: modelid, "_", modelserno, "_", the date
     * without '/' and the time without ':', then "_" and diveno. Unless the MODELID in the import
     * buffer, not the queried row, is 6894, "00" is added after the time. Any missing column makes
     * concat throw, and the method then returns null.
     */
    private String getDUIDWithNoOpenDB(int diveId) {
        try {
            String sql = String.format("SELECT * FROM divedata WHERE DIVEID = %d", diveId);
            ContentValues cursor = excuteQuery(sql);
            if (Utilities.intValue(DIVEDATA.getAsString("MODELID")) == 6894)
                return cursor.getAsString("modelid").concat("_").concat(cursor.getAsString("modelserno")).concat("_")
                        .concat(Utilities.removeCharacter(cursor.getAsString("divedate"), "/"))
                        .concat(Utilities.removeCharacter(cursor.getAsString("divetime"), ":")).concat("_").concat(cursor.getAsString("diveno"));
            else
                return cursor.getAsString("modelid").concat("_").concat(cursor.getAsString("modelserno")).concat("_")
                        .concat(Utilities.removeCharacter(cursor.getAsString("divedate"), "/"))
                        .concat(Utilities.removeCharacter(cursor.getAsString("divetime"), ":")).concat("00_").concat(cursor.getAsString("diveno"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the FO2, AVGDEPTH and BTIME columns of tank 1 to 4; tank 1 uses the plain FO2 key,
     * the others FO2GASn. Any other tank number is ignored, so a fifth tank or tank 0 leaves
     * DIVEDATA unchanged.
     */
    private void initTank(int tankNo, int fo2, double minTemp, int bTime) {
        switch (tankNo) {
            case 1:
                DIVEDATA.put("FO2", String.format("%d", fo2));
                // The third argument is stored as AVGDEPTHn, not as a temperature.
                DIVEDATA.put("AVGDEPTH1", String.format("%f", minTemp));
                DIVEDATA.put("BTIME1", String.format("%d", bTime));
                break;
            case 2:
                DIVEDATA.put("FO2GAS2", String.format("%d", fo2));
                DIVEDATA.put("AVGDEPTH2", String.format("%f", minTemp));
                DIVEDATA.put("BTIME2", String.format("%d", bTime));
                break;
            case 3:
                DIVEDATA.put("FO2GAS3", String.format("%d", fo2));
                DIVEDATA.put("AVGDEPTH3", String.format("%f", minTemp));
                DIVEDATA.put("BTIME3", String.format("%d", bTime));
                break;
            case 4:
                DIVEDATA.put("FO2GAS4", String.format("%d", fo2));
                DIVEDATA.put("AVGDEPTH4", String.format("%f", minTemp));
                DIVEDATA.put("BTIME4", String.format("%d", bTime));
                break;
            default:
                break;
        }

    }

    private void insertIntoTable(String name, ContentValues values) {
        sqlImportZXU.insertDiveData(name, values);
    }

    /**
     * Wraps all sample inserts in one transaction, so the rows are committed together instead of
     * one commit per row.
     */
    private void insertIntoTable1(String name, ArrayList<ContentValues> diveDetails) {
        sqlImportZXU.db.beginTransaction();
        for (ContentValues values: diveDetails) {
            sqlImportZXU.insertDiveData(name, values);
        }
        sqlImportZXU.db.setTransactionSuccessful();
        sqlImportZXU.db.endTransaction();
    }

    /**
     * Expects at least twelve characters laid out as YYYYMMDDhhmm and returns [YYYY/MM/DD, hh:mm];
     * any seconds after that are ignored. A shorter string makes substring throw before anything
     * is added, so the result is always exactly two entries, "00/00/00" and "00:00" in that case.
     */
    private ArrayList<String> parseFromDateTimeString(String dateTime) {
        ArrayList<String> result = new ArrayList<>();
        try {
            String year = dateTime.substring(0, 4);
            dateTime = dateTime.substring(4);
            String month = dateTime.substring(0, 2);
            dateTime = dateTime.substring(2);
            String day = dateTime.substring(0, 2);
            dateTime = dateTime.substring(2);
            String hour = dateTime.substring(0, 2);
            dateTime = dateTime.substring(2);
            String minute = dateTime.substring(0, 2);
            result.add(String.format("%s/%s/%s", year, month, day));
            result.add(String.format("%s:%s", hour, minute));
        } catch (Exception e) {
            result.add("00/00/00");
            result.add("00:00");
        }
        return result;
    }

    /**
     * Reads the dive header line into DIVEDATA and DIVEDCSETTINGS and then looks for the same dive
     * in the database. It returns false on success. It returns true when a field is missing, and
     * also when a duplicate is found in NORMAL mode; importContent treats both the same way.
     */
    private boolean parseZDHWithString(String zdhString) {
        try {
            // The -1 limit keeps empty fields, so positions stay fixed: "a||b" gives three fields,
            // not two.
            ArrayList<String> result = new ArrayList<>(Arrays.asList(zdhString.split("\\|", -1)));
            // The third field is the dive number; fewer than three fields makes get(2) throw and
            // the method return true.
            DIVEDATA.put("DIVENO", result.get(2));
            // The first field that is exactly "M" or "I" sets DATATYPE to "8" or "1"; if neither
            // appears, DATATYPE is not set.
            for (int i = 0; i < result.size(); i++) {
                String value = result.get(i);
                if (value.equals("M")) {
                    DIVEDATA.put("DATATYPE", "8");
                    break;
                } else if (value.equals("I")) {
                    DIVEDATA.put("DATATYPE", "1");
                    break;
                }
            }
            String[] gfLow = new String[] { "Q2S", "Q15S", "Q30S", "Q60S", "Q1S"};
            List<String> qList = new ArrayList<>(Arrays.asList(gfLow));
            // The break leaves only the inner loop, so the last field that matches a code wins.
            // DIVESAMPLE is the code's list index, for example "Q30S" gives "2".
            for (int i = 0; i < result.size(); i++) {
                String value = result.get(i);
                for (int j = 0; j < qList.size(); j++) {
                    if (value.equals(qList.get(j))) {
                        DIVEDCSETTINGS.put("DIVESAMPLE", String.valueOf(j));
                        break;
                    }
                }
            }
            boolean isHaveDate = false;
            // The first field with 12 or more characters is taken as the start stamp: eight
            // characters of date, two of hour, then a remainder of four (minute and seconds,
            // seconds dropped) or two (minute). A 12-character field gives hh:mm from its last
            // four characters, while a 13- or 15-character field leaves time empty and stores
            // "00:00".
            for (int i = 0; i < result.size(); i++) {
                String time = "";
                String value = result.get(i);
                if (value.length() < 12)
                    continue;
                String year = value.substring(0, 4);
                value = value.substring(4);
                String month = value.substring(0, 2);
                value = value.substring(2);
                String day = value.substring(0, 2);
                value = value.substring(2);
                String date = String.format("%s/%s/%s", year, month, day);
                DIVEDATE = date;
                if (!TextUtils.isEmpty(date)) {
                    DIVEDATA.put("DIVEDATE", date);
                } else {
                    DIVEDATA.put("DIVEDATE", "0000/00/00");
                }
                String hour = value.substring(0, 2);
                value = value.substring(2);
                if (value.length() == 4) {
                    String minute = value.substring(0, 2);
                    value = value.substring(2);
                    String second = value.substring(0, 2);
                    time = String.format("%s:%s", hour, minute);
                } else if (value.length() == 2) {
                    String minute = value;
                    time = String.format("%s:%s", hour, minute);
                }
                if (!TextUtils.isEmpty(time)) {
                    DIVEDATA.put("DIVETIME", time);
                    DIVETIME = time;
                } else {
                    DIVEDATA.put("DIVETIME", "00:00");
                    DIVETIME = "00:00";
                }
                isHaveDate = true;
                break;
            }
            // No field was long enough, so the dive gets zeroed date and time, which still take
            // part in the duplicate lookup below.
            if (!isHaveDate) {
                DIVEDATA.put("DIVEDATE", "0000/00/00");
                DIVEDATA.put("DIVETIME", "00:00");
                DIVETIME = "00:00";
                DIVEDATE = "0000/00/00";
            }
            // A stored dive counts as the same dive when date, time, dive number, MODELID and
            // MODELSERNO all match; the last two come from the ZRH branch, so a ZRH line placed
            // after ZDH leaves them unset here.
            String sql = String.format(Locale.US, "SELECT DIVEID, LIFETIMEDIVENO FROM DIVEDATA WHERE DIVEDATE=%s AND DIVETIME=%s AND DIVENO=%d AND MODELID=%d AND MODELSERNO=%d",
                    DatabaseUtils.sqlEscapeString(DIVEDATA.getAsString("DIVEDATE")), DatabaseUtils.sqlEscapeString(DIVEDATA.getAsString("DIVETIME")), Utilities.intValue(DIVEDATA.getAsString("DIVENO")), Utilities.intValue(DIVEDATA.getAsString("MODELID")), Utilities.intValue(DIVEDATA.getAsString("MODELSERNO")));
            ContentValues cursor = excuteQuery(sql);

            switch (importType) {
                case NORMAL:
                    // Returning true makes importContent stop, write nothing and return true,
                    // exactly as for a parse error.
                    if (cursor.size() > 0) {
                        hasDeleteDiveData = false;
                        Log.d(TAG, String.format("File existed: %s", cursor));
                        fileExisted = true;
                        return true;
                    }
                    break;
                case OVERWRITE:
                    // Only the last matching row returned by excuteQuery is deleted. The stored
                    // LIFETIMEDIVENO is carried over, while the new row keeps the fresh DIVEID
                    // chosen in importContent.
                    if (cursor.size() > 0) {
                        hasDeleteDiveData = true;

                        deleteDive(cursor.getAsString("DIVEID"));

                        DIVEDATA.put("LIFETIMEDIVENO", cursor.getAsString("LIFETIMEDIVENO"));
                    }
                    break;
                default:
                    break;
            }

            // Field 7 (index 6) gives a fallback minimum temperature, converted to Fahrenheit when
            // the file is in Celsius; parseZDTWithString uses it only when the profile had no
            // temperatures.
            if (DIVEDATA.get("MINIMUM") == null) {
                double value = unit_Temp == FAHRENHEIT ? Utilities.doubleValue(result.get(6)) : Utilities.convertUnit_C_to_F(Utilities.doubleValue(result.get(6)));
                DIVEDATA.put("MINIMUM", String.format("%f", value).replace(',', '.'));
            }
        } catch (Exception e) {
            Log.d(TAG, String.format("parseZDHWithString: %s", e));
            return true;
        }
        return false;
    }

    /**
     * Turns the ZDP block into one DIVEDETAILS row per sample record and keeps FO2, average depth
     * and tank time for up to four tanks in DIVEDATA. It needs DIVEID, MODELID, UNITS and the unit
     * fields to be set already. It returns false on success or when there is nothing to parse, and
     * true when a record is malformed.
     */
    private Boolean parseZDPWithString(String zdpString) {
        minTemp = 100000000.0;
        try {
            int modelID = Utilities.intValue(DIVEDATA.getAsString("MODELID"));
            int unit = Utilities.intValue(DIVEDCSETTINGS.getAsString("UNITS"));

            // Strips the block markers with or without their newlines; a text without an opening
            // marker becomes empty. An empty block "ZDP{\nZDP}" becomes "" and the method returns
            // false without adding rows.
            zdpString = zdpString.contains("ZDP{\n") ? zdpString.replace("ZDP{\n","") :
                    (zdpString.contains("ZDP{") ? zdpString.replace("ZDP{","") : "");
            zdpString = zdpString.contains("\nZDP}") ? zdpString.replace("\nZDP}","") :
                    (zdpString.contains("ZDP}") ? zdpString.replace("ZDP}","") : zdpString);
            // nothing to parse without at least one record line
            if (TextUtils.isEmpty(zdpString) || !zdpString.contains("\n"))
                return false;

            // Reads the device properties for the model; with several rows the last one is used,
            // and with none properties stays empty.
            String sql = String.format("SELECT * from oem_dcs_properties where MODELID = %d", modelID);
            ContentValues properties = new ContentValues();
            Cursor cursor = sqlImportZXU.rawQuery(sql);
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        properties = new ContentValues();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            properties.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                    }
                }
            }
            cursor.close();

            int maxVari = 0;
            // MAXVARI is written into VARI for samples flagged with T or F; a model without that
            // property gives 0.
            maxVari = properties.get("MAXVARI") != null ? Utilities.intValue(properties.getAsString("MAXVARI")) : maxVari;

            ArrayList<String> listRecords = new ArrayList<>();
            String value;
            if (!TextUtils.isEmpty(zdpString)) {
                value = zdpString;
                // Each newline-separated piece is one record; the block markers are already gone.
                listRecords = new ArrayList<>(Arrays.asList(value.split(ENTER, -1)));
            } else {
                minTemp = 0.0;
            }

            int ordNo = 0;
            int diveID = 0,tankNo = 0, tankNoCount = 0, countElement = 0, fo2 = 0;
            // This local shadows the minTemp field. It holds the last non-blank temperature and
            // is NaN until the first reading.
            double minTemp = Double.NaN;
            int minBTime = 0;
            String beforeTank = "XXX";
            double sumDepth = 0.0;
            for (String record : listRecords) {
                ContentValues dataDetail = new ContentValues();
                diveID = Utilities.intValue(DIVEDATA.getAsString("DIVEID"));
                dataDetail.put("DIVEID", diveID);
                value = record;
                // A record such as "|a|b|c|" splits into ["", a, b, c, ""], and the two removals
                // leave [a, b, c]. An empty record leaves a single piece, so the second removal
                // throws and the method returns true.
                ArrayList<String> dataValue = new ArrayList<>(Arrays.asList(value.split("\\|", -1)));
                dataValue.remove(0);
                dataValue.remove(dataValue.size() - 1);
                // Exactly three fields means a tank declaration, not a sample. FO2 is the text
                // after the last '.' in the third field, for example "x.32" gives 32. The tank
                // counter moves up and that tank's summary starts at zero.
                if (dataValue.size() == 3) {
                    ArrayList<String> fo2Tank = new ArrayList<>(Arrays.asList(dataValue.get(dataValue.size() - 1).split("\\.", -1)));
                    tankNoCount += 1;
                    fo2 = Utilities.intValue(fo2Tank.get(fo2Tank.size() - 1));
                    initTank(tankNoCount, fo2, 0, 0);
                    minBTime = 0;
                    beforeTank = "";
                    countElement = 0;
                    sumDepth = 0;
                } else {
                    double dResult = 0.0;

                    // Each field is handled by its position; ORDNO gets the same record number on
                    // every pass, and positions 8 and above 9 are ignored.
                    for (int i = 0; i < dataValue.size(); i++) {
                        value = String.format(Locale.US, "%d", ordNo);
                        dataDetail.put("ORDNO", value);
                        switch (i) {
                            case 0:
                                // The first field is scaled by 60 and kept with two decimals, for
                                // example 1.5 becomes "90.00".
                                dResult = Utilities.doubleValue(dataValue.get(i)) * 60;
                                value = String.format(Locale.US, "%.2f", dResult).replace(',', '.');
                                dataDetail.put("BTIME", value);
                                break;
                            case 1:
                                // dResult keeps the raw depth as read, before any meter-to-feet
                                // conversion, because position 3 uses it below.
                                dResult = Utilities.doubleValue(dataValue.get(i));
                                double depth = dResult;
                                int iResult = 0;
                                if (unit_Depth == MET) {
                                    depth = Utilities.convertUnit_Meter_to_Feet(Utilities.doubleValue(dataValue.get(i)));
                                }
                                iResult = (int) Math.round(depth);
                                value = String.format(Locale.US, "%d", iResult);
                                dataDetail.put("DEPTH", value);
                                break;
                            case 2:
                                // A tank field that is empty, or equal to the previous one, keeps
                                // the current tank; only a change re-resolves which tank number
                                // the sample belongs to.
                                value = dataValue.get(i);
                                if (!TextUtils.isEmpty(value)) {
                                    if (!beforeTank.equals(value)) {
                                        ArrayList<String> fo2Tank = new ArrayList<>(Arrays.asList(dataValue.get(i).split("\\.", -1)));
                                        if (fo2Tank.size() > 0) {
                                            fo2 = Utilities.intValue(fo2Tank.get(fo2Tank.size() - 1));
                                        } else {
                                            fo2 = 0;
                                        }
                                        tankNo = tankNoCount + 1;
                                        List<String> listfo2 = new ArrayList<>();
                                        for (int h = 1; h <= 4; h++) {
                                            switch (h) {
                                                case 1:
                                                    value = DIVEDATA.getAsString("FO2") != null ? DIVEDATA.getAsString("FO2") : null;
                                                    if (value == null)
                                                        continue;
                                                    else {
                                                        listfo2.add(value);
                                                        break;
                                                    }
                                                case 2:
                                                    value = DIVEDATA.getAsString("FO2GAS2") != null ? DIVEDATA.getAsString("FO2GAS2") : null;
                                                    if (value == null)
                                                        continue;
                                                    else {
                                                        listfo2.add(value);
                                                        break;
                                                    }
                                                case 3:
                                                    value = DIVEDATA.getAsString("FO2GAS3") != null ? DIVEDATA.getAsString("FO2GAS3") : null;
                                                    if (value == null)
                                                        continue;
                                                    else {
                                                        listfo2.add(value);
                                                        break;
                                                    }
                                                case 4:
                                                    value = DIVEDATA.getAsString("FO2GAS4") != null ? DIVEDATA.getAsString("FO2GAS4") : null;
                                                    if (value == null)
                                                        continue;
                                                    else {
                                                        listfo2.add(value);
                                                        break;
                                                    }
                                            }
                                        }
                                        // reuse an existing tank with the same FO2 before adding a new one
                                        if (listfo2.size() < tankNo) {
                                            // Example: with FO2 21 and FO2GAS2 32 stored and
                                            // tankNoCount 2, a field giving 21 selects tank 1,
                                            // while a field giving 50 keeps tank 3 and starts a
                                            // new tank.
                                            for (int j = 0; j < listfo2.size(); j++) {
                                                if (Utilities.intValue(listfo2.get(j)) == fo2) {
                                                    tankNo = j + 1;
                                                    break;
                                                }
                                            }
                                        }
                                        tankNoCount = tankNo;
                                        // BTIME was already put at position 0 of this same record,
                                        // so the tank's start time is this sample's time.
                                        minBTime = Utilities.intValue(dataDetail.get("BTIME").toString());
                                        initTank(tankNo, fo2, 0, 0);
                                        sumDepth = 0;
                                        countElement = 0;
                                    }
                                }
                                // Updated even when the field is empty, so an empty field followed
                                // by the old value counts as a change.
                                beforeTank = dataValue.get(i);
                                value = String.format("%d", tankNoCount);
                                dataDetail.put("TANKNO", value);
                                break;
                            case 3:
                                // Converted with the raw depth from position 1: UNITS 0 uses
                                // v*3300/(depth+33), otherwise v*1000/(depth+10). Example: v 1.4
                                // at depth 30 with UNITS 1 gives 1400/40 = 35, and at depth 99
                                // with UNITS 0 gives 4620/132 = 35.
                                dResult = unit == FEET ? (Utilities.doubleValue(dataValue.get(i)) * 33 * 100) / (dResult + 33) : (Utilities.doubleValue(dataValue.get(i)) * 100 * 10) / (dResult + 10);
                                iResult = (int) Math.round(dResult);
                                value = String.format("%d", iResult);
                                dataDetail.put("FO2", value);
                                break;
                            case 4:
                                // Any T or F in the field marks the sample, VARI gets maxVari,
                                // otherwise 0; VSTATUS below uses the same test with 255.
                                iResult = dataValue.get(i).indexOf("T") == -1 && dataValue.get(i).indexOf("F") == -1 ? 0 : maxVari;
                                value = String.format("%d", iResult);
                                dataDetail.put("VARI", value);
                                break;
                            case 5:
                                iResult = dataValue.get(i).indexOf("T") == -1 && dataValue.get(i).indexOf("F") == -1 ? 0 : 255;
                                value = String.format("%d", iResult);
                                dataDetail.put("VSTATUS", value);
                                break;
                            case 6:
                                // SDEPTH is stored in feet, converted from meters when the file
                                // uses meters, and keeps its decimals, unlike DEPTH.
                                dResult = Utilities.doubleValue(dataValue.get(i));
                                if (unit_Depth == MET)
                                    dResult = Utilities.convertUnit_Meter_to_Feet(Utilities.doubleValue(dataValue.get(i)));
                                value = String.format("%f", dResult).replace(',', '.');
                                dataDetail.put("SDEPTH", value);
                                break;
                            case 7:
                                // Temperatures are stored in Fahrenheit. A blank field repeats the
                                // last reading, for example 20, blank, 18 gives TEMP 20, 20, 18,
                                // and the field this.minTemp ends at 18. Blanks before any reading
                                // leave the local NaN, so no TEMP is put and the NaN comparison
                                // never lowers this.minTemp.
                                dResult = Utilities.doubleValue(dataValue.get(i));
                                if (unit_Temp == CELSIUS)
                                    dResult = Utilities.convertUnit_C_to_F(Utilities.doubleValue(dataValue.get(i)));
                                if (!TextUtils.isEmpty(dataValue.get(i).trim()))
                                    minTemp = dResult;
                                if (minTemp < this.minTemp)
                                    this.minTemp = minTemp;
                                value = String.format("%f", minTemp).replace(',', '.');
                                if (!Double.isNaN(minTemp))
                                    dataDetail.put("TEMP", value);
                                break;
                            case 9:
                                // UNITS 0 keeps the value, otherwise it is converted from bar to
                                // psi. Without a break this case falls into default, which does
                                // nothing.
                                dResult = unit == FEET ? (Utilities.doubleValue(dataValue.get(i))) : Utilities.convertUnit_BAR_to_PSI(Utilities.doubleValue(dataValue.get(i)));
                                value = String.format("%f", dResult).replace(',', '.');
                                dataDetail.put("NEWSPSI", value);
                            default:
                                break;
                        }
                    }
                    // DEPTH and BTIME must exist here; a sample record with fewer than two fields
                    // makes the lookups throw and the method return true.
                    DIVEDETAILS.add(dataDetail);
                    // running average depth of the current tank
                    sumDepth += Utilities.doubleValue(dataDetail.get("DEPTH").toString());
                    // countElement is reset to 0 on each tank change and incremented after every
                    // sample record. Depths 30, 40, 50 on one tank give averages 30, 35 and 40. BTIMEn is
                    // this sample's BTIME minus the BTIME at which the tank started.
                    initTank(tankNoCount, fo2, sumDepth / (countElement + 1), Utilities.intValue(dataDetail.get("BTIME").toString()) - minBTime);
                }

                dataDetail = new ContentValues();
                // ordNo also advances on tank-declaration records.
                ordNo += 1;
                if (dataValue.size() != 3)
                    countElement += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, String.format("parseZDPWithString: %s", e.toString()));
            return true;
        }
        return false;
    }

    /**
     * Reads the dive trailer: maximum depth, bottom time from the end stamp and the temperature
     * columns. It relies on DIVETIME from parseZDHWithString and on this.minTemp from
     * parseZDPWithString, and returns true if any field is missing.
     */
    private Boolean parseZDTWithString(String zdtString) {
        try {
            ArrayList<String> result = new ArrayList<>(Arrays.asList(zdtString.split("\\|", -1)));
            // Set MDEPTH
            double mDepth = unit_Depth == FEET ? Utilities.doubleValue(result.get(3)) : Utilities.convertUnit_Meter_to_Feet(Utilities.doubleValue(result.get(3)));
            DIVEDATA.put("MDEPTH", String.format("%f", mDepth).replace(',', '.'));
            // set BTIME
            ArrayList<String> secondDate = parseFromDateTimeString(result.get(4));
            String valueTime = secondDate.get(1);
            String value = DIVEDATA.getAsString("DIVETIME");
            ArrayList<String> arrTime = new ArrayList<>(Arrays.asList(value.split(":", -1)));
            int result1 = Utilities.intValue(arrTime.get(0)) * 60 + Utilities.intValue(arrTime.get(1));

            ArrayList<String> arrFinalTime = new ArrayList<>(Arrays.asList(valueTime.split(":", -1)));
            int result2 = Utilities.intValue(arrFinalTime.get(0)) * 60 + Utilities.intValue(arrFinalTime.get(1));
            // Both times are turned into minutes and the absolute difference is taken, for example
            // start 10:15 and end 11:02 give |615 - 662| = 47.
            DIVEDATA.put("BTIME", String.format("%d", Math.abs(result1 - result2)));
            // set min temp
            if ((this.minTemp == 0 || this.minTemp == 100000000.0) && !TextUtils.isEmpty(DIVEDATA.getAsString("MINIMUM"))) {
                DIVEDATA.put("MINIMUM", DIVEDATA.getAsString("MINIMUM"));
                DIVEDATA.put("AIR", DIVEDATA.getAsString("MINIMUM"));
                DIVEDATA.put("SURFACE", DIVEDATA.getAsString("MINIMUM"));
            } else {
                DIVEDATA.put("MINIMUM", String.format("%f", this.minTemp).replace(',', '.'));
                DIVEDATA.put("AIR", String.format("%f", this.minTemp).replace(',', '.'));
                DIVEDATA.put("SURFACE", String.format("%f", this.minTemp).replace(',', '.'));
            }

            DIVEDATA.put("STIME", "00:00");
            DIVEDATA.put("DL7", "9");
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * True only when the line starts with tag; the tag appearing later in the line doesn't count.
     */
    private boolean searchTag(String tag, String line) {
        return line.contains(tag) && line.indexOf(tag) == 0;
    }

    /**
     * Parses one DL7 text and, on success, writes one dive with its settings and samples. It
     * returns true when any step failed or a NORMAL-mode duplicate was found, and false after the
     * rows are inserted. The per-import buffers are cleared on every path except the early return
     * for a missing model id.
     */
    protected Boolean importContent(String fileString) {
        ArrayList<ContentValues> result = new ArrayList<>();
        String header = "";
        String beforeZDP = "";
        // A file without a profile gets an empty ZDP block before each ZDT, so the ZDP substring
        // below finds a block, and parseZDPWithString reduces it to nothing and succeeds.
        if (fileString.indexOf("ZDP") == -1) {
            fileString = fileString.replaceAll("ZDT", "ZDP{\nZDP}\nZDT");
        }
        try {
            // The header is everything before the first ZDP; it is searched for the ZAR section.
            beforeZDP = fileString.substring(0, fileString.indexOf("ZDP"));
            header = beforeZDP.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] tagsZAZ = new String[] { "FSH", "ZRH", "ZDH", "ZPA"};
        List<String> listTagFind = new ArrayList<>(Arrays.asList(tagsZAZ));
        ContentValues value;
        String zdtZAR = "";
        ArrayList<String> arrDL7 = new ArrayList<>();
        arrDL7 = new ArrayList<>(Arrays.asList(fileString.split(ENTER, -1)));
        // Filter tag
        for (String data : arrDL7) {
            for (String tag : listTagFind) {
                if (searchTag(tag, data)) {
                    value = new ContentValues();
                    value.put(tag, data);
                    result.add(value);
                }
            }
        }
        // The character right after "ZAR" picks the section's end: '|' means one line up to and
        // including its newline, '{' means a block up to the first '}'. The entry is stored under
        // "ZAR_1", which reaches the default branch of the dispatch switch.
        char tag = header.charAt(header.indexOf("ZAR") + 3);
        if (tag == '|') {
            zdtZAR = header.substring(header.indexOf("ZAR"));
            try {
                zdtZAR = zdtZAR.substring(0, zdtZAR.indexOf(ENTER) + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            value = new ContentValues();
            value.put("ZAR_1", zdtZAR);
            result.add(value);
        } else if (tag == '{') {
            zdtZAR = header.substring(header.indexOf("ZAR"));
            try {
                zdtZAR = zdtZAR.substring(0, zdtZAR.indexOf("}") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            value = new ContentValues();
            value.put("ZAR_1", zdtZAR);
            result.add(value);
        }
        // zdp
        String mString = fileString.substring(fileString.indexOf("ZDP"));
        String zdpString = "";
        if (mString.indexOf("ZDP") != -1) {
            zdpString = mString.substring(mString.indexOf("ZDP"));
            try {
                // The block runs to the first '}', which is the one in the closing "ZDP}" marker.
                zdpString = zdpString.substring(0, zdpString.indexOf("}") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            value = new ContentValues();
            value.put("ZDP", zdpString);
            result.add(value);
        }
        // zdt
        String logTail = "";
        // The trailer runs to its newline. If it has none, indexOf gives -1 and substring(0, 0)
        // leaves it empty, so parseZDTWithString then fails on the missing fields.
        if (mString.indexOf("ZDT") != -1) {
            zdpString = mString.substring(mString.indexOf("ZDT"));
            try {
                logTail = zdpString.substring(0, zdpString.indexOf(ENTER) + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            value = new ContentValues();
            value.put("ZDT", logTail);
            result.add(value);
        }

        // The new DIVEID is the highest stored one plus 1. On an empty table max() returns a NULL
        // row, the key holds null, and the id becomes 1.
        String query = "SELECT max(diveid), max(lifetimediveno) FROM divedata";
        ContentValues cursor = excuteQuery(query);
        int diveId = 0;
        if (cursor.size() == 0 || cursor.get("max(diveid)") == null) {
            diveId = 1;
        } else {
            diveId = Utilities.intValue(cursor.getAsString("max(diveid)")) + 1;
        }
        DIVEDATA.put("DIVEID", diveId);
        DIVEDCSETTINGS.put("DIVEID", diveId);

        // Default UNITS; the ZRH branch overwrites it, and parseZDPWithString reads it for the FO2
        // and pressure formulas.
        DIVEDCSETTINGS.put("UNITS", "0");

        Iterator<ContentValues> iterator = result.iterator();
        Boolean isError = false;
        // Each entry holds exactly one key and value, and the key picks the parser; entries arrive
        // as header lines in file order, then ZAR, ZDP and ZDT.
        while (iterator.hasNext()) {
            String key = "", stringData = "";
            Iterator<Map.Entry<String, Object>> iter;
            ContentValues contentValues = iterator.next();
            if (contentValues.size() != 0) {
                iter = contentValues.valueSet().iterator();
                if (iter.hasNext()) {
                    Map.Entry<String, Object> entry = iter.next();
                    key = entry.getKey().toString();
                    stringData = (String) entry.getValue();
                }
            }
            switch (key) {
                case "FSH":
                    break;
                case "ZRH":
                    // Uppercased before matching, so the unit patterns match whatever the case in
                    // the file. Only the two feet patterns, meters with psi, and meters with bar
                    // are known; anything else falls back to feet, psi and Fahrenheit. UNITS
                    // becomes "1" only for meters with bar.
                    stringData = stringData.toUpperCase();
                    try {
                        // get unit of divedc
                        if (stringData.indexOf("FSWG|THFT|F|||") != -1 || stringData.indexOf("FSWG|THFT|F|PSIA|CF|") != -1) {
                            unit_Depth = FEET;
                            unit_PressureReading = PSI;
                            unit_Temp = FAHRENHEIT;
                            value = DIVEDCSETTINGS;
                            value.put("UNITS", "0");
                        } else if (stringData.indexOf("FSWG|THM|C|||") != -1) {
                            unit_Depth = MET;
                            unit_PressureReading = PSI;
                            unit_Temp = CELSIUS;
                            value = DIVEDCSETTINGS;
                            value.put("UNITS", "0");
                        } else if (stringData.indexOf("MSWG|THM|C|BAR|L|") != -1) {
                            unit_Depth = MET;
                            unit_PressureReading = BAR;
                            unit_Temp = CELSIUS;
                            value = DIVEDCSETTINGS;
                            value.put("UNITS", "1");
                        } else {
                            unit_Depth = FEET;
                            unit_PressureReading = PSI;
                            unit_Temp = FAHRENHEIT;
                            value = DIVEDCSETTINGS;
                            value.put("UNITS", "0");
                        }
                        // The fields come from splitting the whole file text, not the ZRH line, so
                        // index 2 and 3 are the third and fourth '|'-separated fields counted from
                        // the start of the file. Returning here skips both the inserts and the
                        // buffer reset below.
                        ArrayList<String> listFSHinfor = new ArrayList<>(Arrays.asList(fileString.split("\\|", -1)));

                        if (listFSHinfor.size() < 3) { // Nếu file không chứa model id
                            DIVEDATA.put("MODELID", "0000");
                            return true;
                        }

                        String dl7_table8Value = listFSHinfor.get(2);
                        query = String.format("select MODELID as modelid from dl7_table8 WHERE DCRID = %s", DatabaseUtils.sqlEscapeString(dl7_table8Value));
                        ContentValues cursor1 = new ContentValues();
                        cursor1 = excuteQuery(query);

                        // An unknown DCRID gets a new model whose MODELID is the current time in
                        // seconds, written to dl7_table8, oem_dcs_properties and DC_Compatible
                        // with the same id, so a later import of the same DCRID finds it. The same
                        // ContentValues is cleared and refilled for each table, and a failure on
                        // DC_Compatible is ignored.
                        if (cursor1 == null || cursor1.size() == 0) {
                            long currentTimeSecond = System.currentTimeMillis() / 1000;
                            value = new ContentValues();
                            value.put("DCRID", dl7_table8Value);
                            value.put("MODELNAME", "N/A");
                            value.put("MANUFACTURING", "N/A");
                            value.put("MODELID", String.format("%d", currentTimeSecond));
                            // insert into dl7_table8
                            insertIntoTable("dl7_table8", value);
                            // insert into oem_dcs_properties
                            value.clear();
                            value.put("MODELNAME", "N/A");
                            value.put("MANUFACTURING", "N/A");
                            value.put("MODELID", String.format("%d", currentTimeSecond));
                            insertIntoTable("oem_dcs_properties", value);
                            // insert into dc_compatible
                            try {
                                value.clear();
                                value.put("MODELID", String.format("%d", currentTimeSecond));
                                value.put("WIRELESS", "0");
                                value.put("PRESSURE_READING", "0");
                                value.put("TANK_SWITCHING", "1");
                                insertIntoTable("DC_Compatible", value);
                            } catch (Exception ex) {
                            }
                            // use the new model id for the dive
                            value.clear();
                            DIVEDATA.put("MODELID", String.format("%d", currentTimeSecond));
                        } else {
                            DIVEDATA.put("MODELID", cursor1.getAsString("modelid"));
                        }

                        // An empty serial number is stored as "0"; a file with exactly three
                        // fields makes get(3) throw, which is reported as an error.
                        if (!TextUtils.isEmpty(listFSHinfor.get(3)))
                            DIVEDATA.put("MODELSERNO", listFSHinfor.get(3));
                        else
                            DIVEDATA.put("MODELSERNO", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                        isError = true;
                    }
                    break;
                case "ZPD":
                    break;
                case "ZDH":
                    isError = parseZDHWithString(stringData);
                    break;
                case "ZDP":
                    isError = parseZDPWithString(stringData);
                    break;
                case "ZDT":
                    isError = parseZDTWithString(stringData);
                    break;
                case "ZPA":
                    break;
                case "ZAR":
                    break;
                default:
                    break;
            }
            // The first error or duplicate ends the loop, so later pieces, for example the profile
            // after a failed header, are not parsed.
            if (fileExisted || isError)
                break;
        }
        // DIVEDATA goes in first with single inserts, then the settings row, then all samples in
        // one transaction.
        if (!fileExisted && !isError) {
            insertIntoTable("DIVEDATA", DIVEDATA);
            insertIntoTable("DIVE_DC_SETTINGS", DIVEDCSETTINGS);
            insertIntoTable1("DIVEDETAILS", DIVEDETAILS);
        }
        // Clears the buffers so the instance can import the next file; importType, the unit fields
        // and minTemp are not cleared here.
        fileExisted = false;
        DIVEDATA = new ContentValues();
        DIVEDCSETTINGS = new ContentValues();
        DIVEDETAILS = new ArrayList<>();
        result.clear();
        return isError;
    }
}
