/*
 * Copies dive logs from a password-protected backup archive into the app's main SQLite database.
 * checkDiveStatus and mergeLiteDb each extract cache.zip from a temp folder under the media
 * directory, open the edivelog.sqlite file it holds, and read every divedata row into DiveData
 * maps. checkDiveStatus only reports whether any of those dives is missing from the main database;
 * mergeLiteDb copies each missing dive with its lookup values, child rows, videos and photos, then
 * adds unmatched rows from a set of shared named tables. The static fields mainDatabase and
 * liteDatabase carry the two open databases, so the private helpers that read them depend on one
 * of the public methods having set them first. Lookup values are matched by text in the main
 * database and inserted when absent, so their ids there are remapped rather than copied.
 */
package com.elvefen.diverlogplus.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.database.MyDatabaseHelper;
import com.elvefen.diverlogplus.model.DiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class MergeSQLFiles {

    /**
     * Column names that updateVideoInfo writes into the VIDEOS table; ROWID is also the key under
     * which copied video and photo rows get their new row id in the main database.
     */
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String ROWID = "ROWID";
    private static final String TABLE_VIDEOS_DETAILS = "VIDEOSDETAILS";
    private static final String TABLE_VIDEOS = "VIDEOS";
    private static final String LOCATION = "LOCATION";
    private static final String GEO_TAG_DATA = "GEOTAGDATA";
    private static final String CAPTION = "CAPTION";
    private static final String VIDEOID = "VIDEOSID";
    /**
     * Tag for the log line that findIdFromTable and findIdFromTableLocation write when their field
     * and value lists differ in length.
     */
    static String logTag = "MergeSQLFiles";
    /**
     * Reassigned on every call to checkDiveStatus or mergeLiteDb; liteDbHelper is used to check
     * for and open the extracted backup file.
     */
    static MyDatabaseHelper dbHelper;
    static MyDatabaseHelper liteDbHelper;
    /**
     * Both stay null until a public method runs; checkDiveExit, getMaxDiveId, insertIntoTable,
     * doExecuteUpdate and the video callback read these fields rather than taking a database
     * argument.
     */
    static SQLiteDatabase liteDatabase;
    static SQLiteDatabase mainDatabase;

    /**
     * Returns true as soon as one backup dive has no match in the main database, and false when
     * there is no archive, no extracted database, no backup rows, every dive already matches, or
     * any step throws.
     */
    public static boolean checkDiveStatus(Context context) {
        try {
            // The archive and everything extracted from it live in this folder under the media
            // directory, so both public methods must build the same path.
            String inputfile = "";
            boolean result = false;
            dbHelper = MyDatabaseHelper.getInstance(context);
            mainDatabase = dbHelper.getWritableDatabase();
            File mediaPath = new File(MediaHelper.getFileDirPath(context, ""));
            inputfile = mediaPath.getAbsolutePath().concat(
                    "/Android/data/com.elvefen.diverlog.android/temp");
            String zipFilePath = inputfile.concat("/cache.zip");
            File zipFile = new File(zipFilePath);
            // Without the archive nothing is opened and result stays false.
            if (zipFile.exists()) {
                ZipFile zipFilels = new ZipFile(zipFilePath);
                // Extraction needs the archive password; a wrong password or a damaged archive
                // throws into the catch below, which makes the method return false.
                zipFilels.setPassword("ZIP_PASSWORD_PLACEHOLDER");
                zipFilels.extractAll(inputfile);
                String otherDBPath = inputfile.concat("/edivelog.sqlite");
                liteDbHelper = MyDatabaseHelper.getInstance(context);
                // When the extracted file is not reported as a usable database, nothing is read
                // and result stays false.
                boolean isLiteDatabaseExist = liteDbHelper
                        .checkLiteDataBase(otherDBPath);
                if (isLiteDatabaseExist) {
                    liteDatabase = liteDbHelper.openDataBaseLite(otherDBPath);

                    ArrayList<DiveData> arrayDiveDatas = new ArrayList<>();

                    String liteTableName = "divedata";
                    // Every column is read as text, and String.valueOf turns a SQL NULL into the
                    // string "null", so maps built here can hold "null" where the backup had no
                    // value.
                    Cursor liteCursor = liteDatabase.rawQuery("select * from " + liteTableName, null);
                    // An empty table leaves the list empty, so the loop below does not run and
                    // false is returned.
                    if (liteCursor != null && liteCursor.getCount() != 0) {
                        while (liteCursor.moveToNext()) {
                            HashMap<String, String> hashTmp = new HashMap<>();
                            DiveData diveData = new DiveData();
                            for (int i = 0; i < liteCursor.getColumnCount(); i++) {
                                String rowString = String.valueOf(liteCursor.getString(i));
                                String fieldName = liteCursor.getColumnName(i);
                                hashTmp.put(fieldName, rowString);
                            }
                            diveData.setmDiveData(hashTmp);
                            arrayDiveDatas.add(diveData);
                        }
                    }
                    if (liteCursor != null) liteCursor.close();

                    // true as soon as one dive of the backup is not in the main database yet
                    int i = 0;
                    for (i = 0; i < arrayDiveDatas.size(); i++) {
                        HashMap<String, String> diveDataTmp = new HashMap<>();
                        diveDataTmp = arrayDiveDatas.get(i).getmDiveData();

                        // A dive is identified by date, time, dive number, model id and model
                        // serial number together; the backup's DIVEID is not part of the match.
                        String sqlQueryCheckExit = "SELECT DIVEID FROM DIVEDATA WHERE DIVEDATE=? AND DIVETIME=? AND DIVENO=? "
                                + "AND MODELID=? AND MODELSERNO=?";

                        // A key missing from the map becomes the text "null" here, so it matches
                        // only a row that stores that exact text.
                        boolean isDiveExit = checkDiveExit(sqlQueryCheckExit,
                                String.valueOf(diveDataTmp.get("DIVEDATE")), String.valueOf(diveDataTmp.get("DIVETIME")),
                                String.valueOf(diveDataTmp.get("DIVENO")), String.valueOf(diveDataTmp.get("MODELID")),
                                String.valueOf(diveDataTmp.get("MODELSERNO")));
                        // Stops at the first missing dive; with three backup dives where the
                        // second is new, the third is never checked.
                        if (!isDiveExit) {
                            result = true;
                            break;
                        }

                    }
                    // The extracted database is closed and deleted so the next call extracts it
                    // again from cache.zip, which itself is kept.
                    liteDatabase.close();
                    new File(otherDBPath).delete();
                    Log.d("checkLiteDataBase: ", "database lite already exist!");
                } else {
                    Log.d("checkLiteDataBase: ", "database lite not exist!");
                }
            }
            return  result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Variant for queries without placeholders; passes a null argument array to rawQuery.
     */
    private static boolean checkDiveExit(String checkExist) {
        return checkDiveExit(checkExist, (String[]) null);
    }

    /**
     * Runs the query on mainDatabase and parses every column of every row as an int, keeping the
     * last; returns true only when that value is above zero. For the dive check a matching row
     * with DIVEID 42 gives true and no row leaves 0, giving false. A NULL or non-numeric column
     * makes Integer.parseInt throw out of this method to its caller.
     */
    private static boolean checkDiveExit(String checkExist, String... args) {
        Cursor cursor = mainDatabase.rawQuery(checkExist, args);
        int diveMaxId = 0;
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    diveMaxId = Integer.parseInt(cursor.getString(i));
                }
            }
        }
        if (cursor != null) cursor.close();
        if (diveMaxId > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever the archive exists and extracts without an exception, even if the
     * database check fails or no dive is new; false when there is no archive or something throws.
     * There is no transaction around a whole dive, so rows written before an exception stay in the
     * main database.
     */
    public static boolean mergeLiteDb(Context context) {
        try {
            String inputfile = "";
            dbHelper = MyDatabaseHelper.getInstance(context);
            mainDatabase = dbHelper.getWritableDatabase();
            File mediaPath = new File(MediaHelper.getFileDirPath(context, ""));
            inputfile = mediaPath.getAbsolutePath().concat(
                    "/Android/data/com.elvefen.diverlog.android/temp");
            String zipFilePath = inputfile.concat("/cache.zip");
            File zipFile = new File(zipFilePath);
            // Without the archive the method returns false and touches neither database.
            if (zipFile.exists()) {
                ZipFile zipFilels = new ZipFile(zipFilePath);
                zipFilels.setPassword("ZIP_PASSWORD_PLACEHOLDER");
                zipFilels.extractAll(inputfile);
                String otherDBPath = inputfile.concat("/edivelog.sqlite");
                liteDbHelper = MyDatabaseHelper.getInstance(context);
                boolean isLiteDatabaseExist = liteDbHelper
                        .checkLiteDataBase(otherDBPath);
                if (isLiteDatabaseExist) {
                    liteDatabase = liteDbHelper.openDataBaseLite(otherDBPath);
                    ArrayList<DiveData> arrayDiveDatas = new ArrayList<>();

                    String liteTableName = "divedata";
                    Cursor liteCursor = liteDatabase.rawQuery("select * from " + liteTableName, null);
                    if (liteCursor != null && liteCursor.getCount() != 0) {
                        while (liteCursor.moveToNext()) {
                            HashMap<String, String> hashTmp = new HashMap<>();
                            DiveData diveData = new DiveData();
                            for (int i = 0; i < liteCursor.getColumnCount(); i++) {
                                String rowString = String.valueOf(liteCursor.getString(i));
                                String fieldName = liteCursor.getColumnName(i);
                                hashTmp.put(fieldName, rowString);
                            }
                            diveData.setmDiveData(hashTmp);
                            arrayDiveDatas.add(diveData);
                        }
                    }
                    if (liteCursor != null) liteCursor.close();

                    // For each backup dive the main-database id is fixed first, every lookup key
                    // in diveDataTmp is replaced with its main-database id, child and media rows
                    // are written under the new id, and the divedata row itself is inserted last.
                    int i = 0;
                    for (i = 0; i < arrayDiveDatas.size(); i++) {
                        HashMap<String, String> diveDataTmp = new HashMap<>();
                        diveDataTmp = arrayDiveDatas.get(i).getmDiveData();

                        // diveId is the backup's own id and is used only to query the backup's
                        // child tables; a missing or "null" DIVEID makes parseInt throw and ends
                        // the whole merge through the outer catch.
                        int diveId = Integer.parseInt(diveDataTmp.get("DIVEID"));
                        // getInt yields 0 for "null" or non-numeric text, and the map then gets
                        // "0" so the column receives a number; for example "null" becomes 0 and is
                        // stored as "0".
                        int dcSerialNo = getInt(diveDataTmp.get("DCSERIALNO"));
                        if (dcSerialNo == 0) {
                            diveDataTmp.put("DCSERIALNO", "0");
                        }
                        //check dive exit - if already then not insert
                        String sqlQueryCheckExit = "SELECT DIVEID FROM DIVEDATA WHERE DIVEDATE=? AND DIVETIME=? AND DIVENO=? "
                                + "AND MODELID=? AND MODELSERNO=?";

                        // Same identity test as checkDiveStatus; a dive that already matches is
                        // skipped entirely, including its children and media.
                        boolean isDiveExit = checkDiveExit(sqlQueryCheckExit,
                                String.valueOf(diveDataTmp.get("DIVEDATE")), String.valueOf(diveDataTmp.get("DIVETIME")),
                                String.valueOf(diveDataTmp.get("DIVENO")), String.valueOf(diveDataTmp.get("MODELID")),
                                String.valueOf(diveDataTmp.get("MODELSERNO")));
                        if (!isDiveExit) {
                            //insert main database
                            String query = "select max(diveid) as diveid from divedata";
                            // The new id is the current maximum plus one; max of an empty table is
                            // NULL, which getInt turns into 0, so the first dive gets 1 and with a
                            // maximum of 57 the dive gets 58.
                            int diveIdMainDb = getMaxDiveId(query);
                            diveIdMainDb = 1 + ((diveIdMainDb == 0) ? 0 : diveIdMainDb);
                            // map the dive site of the backup to the main database
                            ContentValues defaultDetailContentValues = new ContentValues();

                            // Each lookup below joins the backup dive to one lookup table by the
                            // backup diveId and, when a row is found, replaces that foreign key in
                            // diveDataTmp with the id found or created in the main database.
                            String sqlSiteName = String.format("select divesites.siteid, divesites.divesite " +
                                    " from divesites, divedata where divedata.siteid = divesites.siteid " +
                                    "and divedata.diveid = %s", diveId);
                            ArrayList<String> arrayFields = new ArrayList<>();
                            ArrayList<String> arrayValues = new ArrayList<>();
                            String siteName = "";
                            // excuteQuerry returns an empty set when the join finds nothing, and
                            // then SITEID keeps the backup's value unchanged.
                            defaultDetailContentValues = excuteQuerry(liteDatabase,
                                    sqlSiteName);
                            if (defaultDetailContentValues.size() > 0) {
                                siteName = String.valueOf(defaultDetailContentValues
                                        .get("DIVESITE"));
                                arrayFields.add("divesite");
                                arrayValues.add(String.valueOf(defaultDetailContentValues
                                        .get("DIVESITE")));
                                // findIdFromTable matches the site name with LIKE and inserts a
                                // new site when none matches, returning its id.
                                int siteIdMainDB = findIdFromTable(mainDatabase,
                                        "divesites", arrayFields, arrayValues, "siteid");

                                diveDataTmp.put("SITEID", String.valueOf(siteIdMainDB));
                            }

                            // The whole location row is read so its name, city, province and
                            // country can be matched together.
                            String querry = String.format("select locations.* " +
                                    "from divedata, locations where divedata.locid = locations.locid " +
                                    "and divedata.diveid = %s", diveId);
                            defaultDetailContentValues = new ContentValues();
                            defaultDetailContentValues = excuteQuerry(liteDatabase, querry);
                            siteName = "";
                            if (defaultDetailContentValues.size() > 0) {
                                siteName = String.valueOf(defaultDetailContentValues
                                        .get("LOCATIONNAME"));
                            }

                            // Skipped when the dive has no location row, since siteName then stays
                            // empty and LOCID keeps the backup value.
                            if (!TextUtils.isEmpty(siteName)) {
                                // check location exits if not then insert
                                arrayFields = new ArrayList<>(Arrays.asList("locationname",
                                        "city", "province", "country"));
                                // A NULL city, province or country arrives here as the text
                                // "null", which findIdFromTableLocation leaves out of the match.
                                String city = String.valueOf(defaultDetailContentValues
                                        .get("CITY"));
                                String province = String.valueOf(defaultDetailContentValues
                                        .get("PROVINCE"));
                                String country = String.valueOf(defaultDetailContentValues
                                        .get("COUNTRY"));
                                arrayValues = new ArrayList<>(Arrays.asList(siteName,
                                        city, province, country));
                                // Matching uses the name plus only the parts that hold a value, so
                                // a backup location without a city can still match a main location
                                // that has one.
                                int locationIdMainDB = findIdFromTableLocation(mainDatabase,
                                        "locations", arrayFields, arrayValues, "locid");
                                diveDataTmp.put("LOCID",
                                        String.valueOf(locationIdMainDB));
                            }

                            // Currents, surfs, surges, swells and tides follow the same pattern:
                            // the text column of the joined row is matched in the main table by
                            // LIKE, and its id column replaces the key in diveDataTmp.
                            defaultDetailContentValues = new ContentValues();
                            defaultDetailContentValues = excuteQuerry(liteDatabase,
                                    String.format(
                                            "select currents.* "
                                                    + " from divedata, currents where divedata.current = " +
                                                    "currents.id and divedata.diveid = %s", diveId));
                            if (defaultDetailContentValues.size() > 0) {
                                arrayFields = new ArrayList<>();
                                arrayValues = new ArrayList<>();
                                arrayFields.add("current");
                                arrayValues.add(String.valueOf(defaultDetailContentValues
                                        .get("CURRENT")));
                                int currentId = findIdFromTable(mainDatabase,
                                        "currents", arrayFields, arrayValues, "id");

                                diveDataTmp.put("CURRENT", String.valueOf(currentId));
                            }

                            // Same remapping as currents, for the surf column.
                            defaultDetailContentValues = new ContentValues();
                            defaultDetailContentValues = excuteQuerry(liteDatabase,
                                    String.format(
                                            "select surfs.* "
                                                    + " from divedata, surfs where divedata.surf = surfs.id " +
                                                    "and divedata.diveid = %s", diveId));
                            if (defaultDetailContentValues.size() > 0) {
                                arrayFields = new ArrayList<>();
                                arrayValues = new ArrayList<>();
                                arrayFields.add("surf");
                                arrayValues.add(String.valueOf(defaultDetailContentValues
                                        .get("SURF")));
                                int surfId = findIdFromTable(mainDatabase, "surfs",
                                        arrayFields, arrayValues, "id");

                                diveDataTmp.put("SURF", String.valueOf(surfId));
                            }

                            // Same remapping as currents, for the surge column.
                            defaultDetailContentValues = new ContentValues();
                            defaultDetailContentValues = excuteQuerry(liteDatabase,
                                    String.format(
                                            "select surges.* "
                                                    + " from divedata, surges where divedata.surge = surges.id " +
                                                    "and divedata.diveid = %s", diveId));
                            if (defaultDetailContentValues.size() > 0) {
                                arrayFields = new ArrayList<>();
                                arrayValues = new ArrayList<>();
                                arrayFields.add("surge");
                                arrayValues.add(String.valueOf(defaultDetailContentValues
                                        .get("SURGE")));
                                int surgeId = findIdFromTable(mainDatabase, "surges",
                                        arrayFields, arrayValues, "id");

                                diveDataTmp.put("SURGE", String.valueOf(surgeId));
                            }

                            // Same remapping as currents, for the swell column.
                            defaultDetailContentValues = new ContentValues();
                            defaultDetailContentValues = excuteQuerry(liteDatabase,
                                    String.format(
                                            "select swells.* "
                                                    + " from divedata, swells where divedata.swell = swells.id " +
                                                    "and divedata.diveid = %s", diveId));
                            if (defaultDetailContentValues.size() > 0) {
                                arrayFields = new ArrayList<>();
                                arrayValues = new ArrayList<>();
                                arrayFields.add("swell");
                                arrayValues.add(String.valueOf(defaultDetailContentValues
                                        .get("SWELL")));
                                int swellId = findIdFromTable(mainDatabase, "swells",
                                        arrayFields, arrayValues, "id");

                                diveDataTmp.put("SWELL", String.valueOf(swellId));
                            }

                            // Same remapping as currents, for the tide column.
                            defaultDetailContentValues = new ContentValues();
                            defaultDetailContentValues = excuteQuerry(liteDatabase,
                                    String.format(
                                            "select tides.* "
                                                    + " from divedata, tides where divedata.tide = tides.id " +
                                                    "and divedata.diveid = %s", diveId));
                            if (defaultDetailContentValues.size() > 0) {
                                arrayFields = new ArrayList<>();
                                arrayValues = new ArrayList<>();
                                arrayFields.add("tide");
                                arrayValues.add(String.valueOf(defaultDetailContentValues
                                        .get("TIDE")));
                                int tideId = findIdFromTable(mainDatabase, "tides",
                                        arrayFields, arrayValues, "id");

                                diveDataTmp.put("TIDE", String.valueOf(tideId));
                            }

                            ///accessory
                            ArrayList<ContentValues> arrayDefaultDetailContentValues = new ArrayList<>();
                            // Each accessory link of the backup dive is resolved by accessory name
                            // to an id in the main accessorydata table, created if absent, and a
                            // new link row is written under the new dive id; duplicate links in
                            // the backup produce duplicate links here.
                            arrayDefaultDetailContentValues = excuteQuerryMap(liteDatabase,
                                    String.format("select accessory.*, accessorydata.* " +
                                                    "from accessory, accessorydata " +
                                                    "where accessory.accessoryid = accessorydata.id " +
                                                    "and accessory.diveid = %s", diveId));
                            if (arrayDefaultDetailContentValues.size() > 0) {
                                for (ContentValues anArrayDefaultDetailContentValues : arrayDefaultDetailContentValues) {
                                    arrayFields = new ArrayList<>();
                                    arrayValues = new ArrayList<>();
                                    arrayFields.add("accessory");
                                    arrayValues.add(String.valueOf(anArrayDefaultDetailContentValues
                                            .get("ACCESSORY")));
                                    int accessoryId = findIdFromTable(mainDatabase, "accessorydata",
                                            arrayFields, arrayValues, "id");
                                    HashMap<String, String> hashAccessory = new HashMap<>();
                                    hashAccessory.put("accessoryid", String.valueOf(accessoryId));
                                    hashAccessory.put("diveid", String.valueOf(diveIdMainDb));
                                    insertIntoTable(mainDatabase, "accessory", hashAccessory);
                                }
                            }

                            ///divetypes
                            arrayDefaultDetailContentValues = excuteQuerryMap(liteDatabase,
                                    String.format("select divetypes.*, divetypedata.* " +
                                                    "from divetypes, divetypedata " +
                                                    "where divetypes.typeid = divetypedata.id " +
                                                    "and divetypes.diveid = %s", diveId));
                            if (arrayDefaultDetailContentValues.size() > 0) {
                                for (ContentValues anArrayDefaultDetailContentValues :
                                        arrayDefaultDetailContentValues) {
                                    arrayFields = new ArrayList<>();
                                    arrayValues = new ArrayList<>();
                                    arrayFields.add("typedata");
                                    arrayValues.add(String.valueOf(anArrayDefaultDetailContentValues
                                            .get("TYPEDATA")));
                                    int divetypeId = findIdFromTable(mainDatabase, "divetypedata",
                                            arrayFields, arrayValues, "id");

                                    HashMap<String, String> hashDivetype = new HashMap<>();
                                    hashDivetype.put("typeid", String.valueOf(divetypeId));
                                    hashDivetype.put("diveid", String.valueOf(diveIdMainDb));
                                    insertIntoTable(mainDatabase, "divetypes", hashDivetype);
                                }
                            }
                            /// buddies
                            arrayDefaultDetailContentValues = excuteQuerryMap(liteDatabase,
                                    String.format("select * " +
                                                    "from buddies " +
                                                    "where buddies.diveid = %s", diveId));
                            if (arrayDefaultDetailContentValues.size() > 0) {
                                for (ContentValues anArrayDefaultDetailContentValues :
                                        arrayDefaultDetailContentValues) {
                                    arrayFields = new ArrayList<>();
                                    arrayValues = new ArrayList<>();
                                    arrayFields.add("diveid");
                                    arrayFields.add("buddyid");
                                    arrayValues.add(String.valueOf(diveIdMainDb));
                                    arrayValues.add(String.valueOf(anArrayDefaultDetailContentValues
                                            .get("BUDDYID")));
                                    findIdFromTable(mainDatabase, "buddies",
                                            arrayFields, arrayValues, "rowid");
                                }
                            }

                            /// captain
                            arrayDefaultDetailContentValues = excuteQuerryMap(liteDatabase,
                                    String.format("select * " +
                                                    "from captain " +
                                                    "where captain.diveid = %s", diveId));
                            if (arrayDefaultDetailContentValues.size() > 0) {
                                for (ContentValues anArrayDefaultDetailContentValues :
                                        arrayDefaultDetailContentValues) {
                                    arrayFields = new ArrayList<>();
                                    arrayValues = new ArrayList<>();
                                    arrayFields.add("diveid");
                                    arrayFields.add("capid");
                                    arrayValues.add(String.valueOf(diveIdMainDb));
                                    arrayValues.add(String.valueOf(anArrayDefaultDetailContentValues
                                            .get("CAPID")));
                                    findIdFromTable(mainDatabase, "captain",
                                            arrayFields, arrayValues, "rowid");
                                }
                            }
                            /// crew
                            arrayDefaultDetailContentValues = excuteQuerryMap(liteDatabase,
                                    String.format("select * " +
                                                    "from crews " +
                                                    "where crews.diveid = %s", diveId));
                            if (arrayDefaultDetailContentValues.size() > 0) {
                                for (ContentValues anArrayDefaultDetailContentValues :
                                        arrayDefaultDetailContentValues) {
                                    arrayFields = new ArrayList<>();
                                    arrayValues = new ArrayList<>();
                                    arrayFields.add("diveid");
                                    arrayFields.add("crewid");
                                    arrayValues.add(String.valueOf(diveIdMainDb));
                                    arrayValues.add(String.valueOf(anArrayDefaultDetailContentValues
                                            .get("CREWID")));
                                    findIdFromTable(mainDatabase, "crews",
                                            arrayFields, arrayValues, "rowid");
                                }
                            }
                            ///dive cylinders
                            arrayDefaultDetailContentValues = excuteQuerryMap(liteDatabase,
                                    String.format("select * " +
                                                    "from dive_cylinders " +
                                                    "where dive_cylinders.diveid = %s", diveId));
                            if (arrayDefaultDetailContentValues.size() > 0) {
                                for (ContentValues anArrayDefaultDetailContentValues :
                                        arrayDefaultDetailContentValues) {
                                    arrayFields = new ArrayList<>();
                                    arrayValues = new ArrayList<>();
                                    arrayFields.add("diveid");
                                    arrayFields.add("cyl1");
                                    arrayFields.add("cyl2");
                                    arrayFields.add("cyl3");
                                    arrayFields.add("cyl4");
                                    arrayValues.add(String.valueOf(diveIdMainDb));
                                    arrayValues.add(String.valueOf(anArrayDefaultDetailContentValues
                                            .get("CYL1")));
                                    arrayValues.add(String.valueOf(anArrayDefaultDetailContentValues
                                            .get("CYL2")));
                                    arrayValues.add(String.valueOf(anArrayDefaultDetailContentValues
                                            .get("CYL3")));
                                    arrayValues.add(String.valueOf(anArrayDefaultDetailContentValues
                                            .get("CYL4")));
                                    findIdFromTable(mainDatabase, "dive_cylinders",
                                            arrayFields, arrayValues, "rowid");
                                }
                            }

                            ///dive dc settings
                            defaultDetailContentValues = new ContentValues();
                            defaultDetailContentValues = excuteQuerry(liteDatabase,
                                    String.format(
                                            "select * "
                                                    + " from dive_dc_settings where diveid = %s", diveId));
                            if (defaultDetailContentValues.size() > 0) {
                                defaultDetailContentValues
                                        .put("DIVEID", String.valueOf(diveIdMainDb));
                                insertIntoTable(mainDatabase, "dive_dc_settings",
                                        contentValuesToHash(defaultDetailContentValues));
                            }
                            ///divedetails
                            arrayDefaultDetailContentValues = excuteQuerryMap(liteDatabase,
                                    String.format("select * "
                                            + " from divedetails where " +
                                            "diveid = %s ORDER BY ORDNO", diveId));
                            if (arrayDefaultDetailContentValues.size() > 0) {
                                mainDatabase.beginTransaction();
                                for (ContentValues anArrayDefaultDetailContentValues :
                                        arrayDefaultDetailContentValues) {
                                    anArrayDefaultDetailContentValues
                                            .put("DIVEID", String.valueOf(diveIdMainDb));
                                    mainDatabase.insert("divedetails", null,
                                            anArrayDefaultDetailContentValues);
                                }
                                mainDatabase.setTransactionSuccessful();
                                mainDatabase.endTransaction();
                            }

                            ///fdw_details
                            arrayDefaultDetailContentValues = excuteQuerryMap(liteDatabase,
                                    String.format("select * "
                                            + " from fdw_details where diveid =%s", diveId));
                            if (arrayDefaultDetailContentValues.size() > 0) {
                                // insert into main database
                                for (ContentValues anArrayDefaultDetailContentValues :
                                        arrayDefaultDetailContentValues) {
                                    anArrayDefaultDetailContentValues
                                            .put("DIVEID", String.valueOf(diveIdMainDb));
                                    insertIntoTable(mainDatabase, "fdw_details",
                                            contentValuesToHash(anArrayDefaultDetailContentValues));
                                }
                            }

                            ///video table
                            arrayDefaultDetailContentValues = excuteQuerryMap(liteDatabase,
                                    String.format("select * "
                                            + " from videosdetails where diveid =%s", diveId));
                            int videoId = getInt(excuteQuerry(mainDatabase,
                                    "select max(id) as maxid from videosdetails").getAsString("maxid"));
                            for (ContentValues anArrayDefaultDetailContentValues :
                                    arrayDefaultDetailContentValues) {
                                videoId++;
                                // Queried again on every pass because the previous pass inserted a
                                // video, so each new video row gets the then-current maximum row
                                // id plus one.
                                ContentValues defaultVideoContentValues
                                        = excuteQuerry(mainDatabase,
                                        "select max(rowid) as rowid from videos");
                                anArrayDefaultDetailContentValues
                                        .put("DIVEID", String.valueOf(diveIdMainDb));
                                anArrayDefaultDetailContentValues
                                        .put("ID", videoId);
                                // The backup video row is found through the link's videosid, and
                                // both the copied video and the link then point to the new row id.
                                ContentValues videoContentValues
                                        = excuteQuerry(liteDatabase,
                                        String.format("select * from videos where rowid = %s",
                                                anArrayDefaultDetailContentValues.getAsString("videosid")));
                                String videoRowid = String.valueOf(getInt(defaultVideoContentValues
                                        .getAsString("rowid")) + 1);
                                if (videoContentValues.size() > 0) {
                                    int maxRawId = getInt(defaultVideoContentValues
                                            .getAsString("rowid")) + 1;
                                    videoRowid = String.valueOf(maxRawId);
                                }
                                videoContentValues.put(ROWID, videoRowid);
                                anArrayDefaultDetailContentValues.put("videosid", videoRowid);
                                String videoPath = videoContentValues
                                        .getAsString("Path");
                                videoContentValues
                                        .put("PATH", videoPath);
                                insertIntoTable(mainDatabase, "videos",
                                        contentValuesToHash(videoContentValues));
                                insertIntoTable(mainDatabase, "videosdetails",
                                        contentValuesToHash(anArrayDefaultDetailContentValues));

                                // Any exception while starting the thumbnail fetch is swallowed so
                                // the dive is still merged; the request completes later and writes
                                // through the static mainDatabase.
                                try {
                                    downloadVideoImage(context, videoRowid, videoPath);
                                } catch (Exception e) {
                                }
                            }

                            ///photo table
                            arrayDefaultDetailContentValues = excuteQuerryMap(liteDatabase,
                                    String.format("select * "
                                            + " from photosdetails where diveid =%s", diveId));
                            int photoId = getInt(excuteQuerry(mainDatabase,
                                    "select max(id) as maxid from photosdetails").getAsString("maxid"));
                            for (ContentValues anArrayDefaultDetailContentValues :
                                    arrayDefaultDetailContentValues) {
                                photoId++;
                                ContentValues defaultPhotoContentValues
                                        = excuteQuerry(mainDatabase,
                                        "select max(rowid) as rowid from photos");
                                anArrayDefaultDetailContentValues
                                        .put("diveid", String.valueOf(diveIdMainDb));
                                anArrayDefaultDetailContentValues
                                        .put("id", photoId);
                                ContentValues photoContentValues
                                        = excuteQuerry(liteDatabase,
                                        String.format("select * from photos where rowid = %s",
                                                anArrayDefaultDetailContentValues.getAsString("photosid")));
                                String photosRowid = String.valueOf(getInt(defaultPhotoContentValues
                                        .getAsString("rowid")) + 1);
                                if (photoContentValues.size() > 0) {
                                    int maxRawId = getInt(defaultPhotoContentValues
                                            .getAsString("rowid")) + 1;
                                    photosRowid = String.valueOf(maxRawId);
                                }
                                photoContentValues.put(ROWID, photosRowid);
                                anArrayDefaultDetailContentValues.put("photosid", photosRowid);
                                String photosPath = photoContentValues
                                        .getAsString("Path");
                                // A photo without a path gets an empty string so the contains and
                                // startsWith checks below cannot fail on null.
                                if (photosPath == null) {
                                    photosPath = "";
                                }
                                // A content URI is turned into a file path through
                                // MediaImagePath.getPath before it is stored.
                                if (photosPath.contains("content://")) {
                                    photosPath = MediaImagePath.getPath(context, Uri.parse(photosPath));
                                }

                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    if (photosPath.startsWith("file://")) {
                                        photosPath = photosPath.replaceFirst("file://", "");
                                    }
                                }
                                photoContentValues
                                        .put("PATH", photosPath);
                                insertIntoTable(mainDatabase, "photos", contentValuesToHash(photoContentValues));
                                insertIntoTable(mainDatabase, "photosdetails", contentValuesToHash(anArrayDefaultDetailContentValues));
                            }
                            // The divedata row is inserted after all its children, so the next
                            // dive's max(diveid) query sees it and gets the next id.
                            diveDataTmp.put("DIVEID", String.valueOf(diveIdMainDb));
                            insertIntoTable(mainDatabase, "divedata", diveDataTmp);
                        }
                    }
                    // These shared tables are copied row by row: a backup row is inserted with all
                    // its columns only when no main row has a name matching it by LIKE. The block
                    // has its own catch, so a failure such as a table missing from the backup
                    // silently skips the remaining tables while the merge still returns true.
                    try {
                        String[] commondTables = {"bcs", "boots", "diveboats", "fins",
                                "gauges", "gears", "gloves", "gpss",
                                "hoods", "masks", "operators", "regulators",
                                "resorts", "snorkels", "suits", "userinfo"};
                        ArrayList<String> arrayCommonTables = new ArrayList<>(Arrays.asList(commondTables));
                        for (String originalTableName : arrayCommonTables) {
                            ArrayList<ContentValues> arrayTmpDiveData = excuteQuerryMap(liteDatabase,
                                    String.format("select * from %s", originalTableName));
                            if (arrayTmpDiveData.size() > 0) {
                                for (ContentValues aArrayTmpDiveData :
                                        arrayTmpDiveData) {
                                    String selectedName = (String) aArrayTmpDiveData.get("name");
                                    // A NULL name is bound as the text "null", which matches only
                                    // a main row whose name is that text.
                                    ContentValues checkIsExit = excuteQuerry(mainDatabase,
                                            String.format("select * from %s where name like ?",
                                                    originalTableName), String.valueOf(selectedName));
                                    if (checkIsExit.size() == 0) {
                                        insertIntoTable(mainDatabase, originalTableName,
                                                contentValuesToHash(aArrayTmpDiveData));
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                    // Unlike checkDiveStatus, the extracted database file is left in the temp
                    // folder after closing.
                    liteDatabase.close();
                    Log.d("checkLiteDataBase: ", "database lite already exist!");
                } else {
                    Log.d("checkLiteDataBase: ", "database lite not exist!");
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // The backup database is closed here because the normal close above is skipped when an
            // exception is thrown.
            if (liteDatabase != null && liteDatabase.isOpen()) {
                liteDatabase.close();
            }
        }
        return false;
    }

    /**
     * Cleans each value before inserting: empty or null becomes "", plain numbers such as "12" or
     * "12.5" pass unchanged, and the texts "null" and "<null>" become "". Values are stored as
     * strings and left to SQLite column affinity; the transaction is begun on mainDatabase around
     * one insert, and a failed insert returns -1 without an exception, which is ignored.
     */
    private static void insertIntoTable(SQLiteDatabase db, String tableName,
                                        HashMap<String, String> dataInsert) {
        try {

            ContentValues values = new ContentValues();
            for (String key : dataInsert.keySet()) {
                String value = (TextUtils.isEmpty(dataInsert.get(key))) ? "" : dataInsert.get(key);
                value = (value.matches("\\d+(?:\\.\\d+)?")) ? value :
                        (value.equals("null") ||
                                value.equals("<null>")) ? "" : String.format("%s", value);
                values.put(key, value);
            }
            mainDatabase.beginTransaction();

            db.insert(tableName, null, values);
            mainDatabase.setTransactionSuccessful();
            mainDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes caption, location, geotag and description into the VIDEOS row whose ROWID equals
     * rowId, and returns the number of rows changed, 0 when no row has that id.
     */
    private static int updateVideoInfo(SQLiteDatabase db, String location, String caption, String geoTag, String description, String rowId) {
        ContentValues values = new ContentValues();
        values.put(CAPTION, caption);
        values.put(LOCATION, location);
        values.put(GEO_TAG_DATA, geoTag);
        values.put(DESCRIPTION, description);

        return db.update(TABLE_VIDEOS, values, "ROWID" + "=" + rowId, null);
    }

    /**
     * Turns every entry into text with the same cleaning as insertIntoTable; a null value becomes
     * the string "null" through String.valueOf and then "", so "null", "<null>" and empty all end
     * as "".
     */
    private static HashMap<String, String> contentValuesToHash(ContentValues values) {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            String key = entry.getKey().toString();
            String value = String.valueOf(entry.getValue());
            value = (TextUtils.isEmpty(value)) ? "" : value;
            value = (value.matches("\\d+(?:\\.\\d+)?")) ? value :
                    (value.equals("null") || value.equals("<null>")) ? "" : value;
            result.put(key, value);
        }
        return result;
    }

    /**
     * Sets update_status for the row with the given id in the is_update table of liteDatabase and
     * returns the number of rows changed; liteDatabase must be open.
     */
    private static int doExecuteUpdate(int row, int status) {
        ContentValues values = new ContentValues();
        values.put("update_status", status);
        return liteDatabase.update("is_update", values, "id=".concat(String.valueOf(row)), null);
    }

    /**
     * Returns 0 for null, empty, non-numeric, decimal or out-of-range text, so "42" gives 42 while
     * "3.5", "null" and "" give 0.
     */
    private static int getInt(String string) {
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Folds every column of every result row into one set, so when several rows come back the
     * later rows overwrite equal keys; rows with id 3 then 7 leave id 7. An empty result gives
     * size 0, which callers treat as not found, while a found row with NULL columns still has a
     * non-zero size because the keys are present.
     */
    private static ContentValues excuteQuerry(SQLiteDatabase db, String sqlQuerry, String... args) {
        ContentValues defaultContentValues = new ContentValues();
        Cursor cursor = db.rawQuery(sqlQuerry, args);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    defaultContentValues.put(cursor.getColumnName(i),
                            cursor.getString(i));
                }
            }
        }
        if (cursor != null) cursor.close();
        return defaultContentValues;
    }

    /**
     * Flattens every column of every row into one list of strings in cursor order; deleteDive uses
     * it with a single row-id column.
     */
    private static ArrayList<String> excuteQuerryList(SQLiteDatabase db, String sqlQuerry) {
        ArrayList<String> arrayStrings = new ArrayList<>();
        Cursor cursor = db.rawQuery(sqlQuerry, null);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    arrayStrings.add(cursor.getString(i));
                }
            }
        }
        if (cursor != null) cursor.close();
        return arrayStrings;
    }

    /**
     * Returns one set per result row, with NULL, "null" and "<null>" replaced by "", so copied
     * rows never carry the text "null".
     */
    private static ArrayList<ContentValues> excuteQuerryMap(SQLiteDatabase db, String sqlQuerry) {
        ArrayList<ContentValues> arrayData = new ArrayList<>();
        Cursor cursor = db.rawQuery(sqlQuerry, null);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                ContentValues defaultDetailContentValues = new ContentValues();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String dataCursor = cursor.getString(i);
                    dataCursor = (dataCursor == null || dataCursor.equals("null") ||
                            dataCursor.equals("<null>")) ? "" : dataCursor;
                    defaultDetailContentValues.put(cursor.getColumnName(i),
                            dataCursor);
                }
                arrayData.add(defaultDetailContentValues);
            }
        }
        if (cursor != null) cursor.close();
        return arrayData;
    }

    /**
     * Find-or-insert: builds "select <idColumn> as id, * from <table> where f1 like ? and f2 like
     * ?" with the values bound, and returns the id of the last matching row. When nothing matches,
     * the fields are inserted and max(idColumn) is returned as the new id. LIKE makes the match
     * case-insensitive for ASCII and treats % and _ in values as wildcards. Lists of different
     * length log an error and return -1.
     */
    private static int findIdFromTable(SQLiteDatabase db, String tableName,
                                       ArrayList<String> arrayFields, ArrayList<String> arrayValues,
                                       String idColumn) {
        if (arrayFields.size() != arrayValues.size()) {
            Log.d(logTag, "Error when compare all elements of array !");
            return -1;
        }
        String defaultQuery = String.format("select %s as id, * from %s where ", idColumn, tableName);
        String defaultQuerry = "";
        ArrayList<String> queryArgs = new ArrayList<>();

        for (int i = 0; i < arrayFields.size(); i++) {
            // Every field but the last is followed by " and "; with three fields the clause reads
            // "a like ? and b like ? and c like ?".
            if (i <= arrayFields.size() - 2) {
                defaultQuerry = String.format("%s%s like ? and ", defaultQuerry,
                        arrayFields.get(i));
            } else if (i == arrayFields.size() - 1) {
                defaultQuerry = String.format("%s%s like ?", defaultQuerry,
                        arrayFields.get(i));
            }
            queryArgs.add(String.valueOf(arrayValues.get(i)));
        }
        ContentValues defaultDetailContentValues = excuteQuerry(db,
                String.format("%s%s", defaultQuery, defaultQuerry),
                queryArgs.toArray(new String[0]));

        String idNumber = "";
        if (defaultDetailContentValues.size() == 0) {
            HashMap<String, String> dataInsert = new HashMap<>();
            for (int i = 0; i < arrayFields.size(); i++) {
                dataInsert.put(arrayFields.get(i), arrayValues.get(i));
            }
            // The new row is assumed to hold the largest idColumn value, which is what the max
            // query below returns as its id.
            insertIntoTable(db, tableName, dataInsert);
            defaultDetailContentValues = new ContentValues();
            defaultDetailContentValues = excuteQuerry(db,
                    String.format("SELECT max(%s) as id FROM %s", idColumn, tableName));
            idNumber = String.format("%s", defaultDetailContentValues.get("id"));
        } else {
            idNumber = String.format("%s", defaultDetailContentValues.get("id"));
        }
        // A null or non-numeric id, for example from an empty table, comes back as 0.
        return getInt(idNumber);
    }

    /**
     * Like findIdFromTable, but only the first field is always compared; later fields join the
     * match only when their value is non-empty and not "null". With values ("Reef", "null", "",
     * "X") the clause reads "locationname like ? and country like ?", while an insert still writes
     * all four fields.
     */
    private static int findIdFromTableLocation(SQLiteDatabase db, String tableName,
                                               ArrayList<String> arrayFields, ArrayList<String> arrayValues,
                                               String idColumn) {
        if (arrayFields.size() != arrayValues.size()) {
            Log.d(logTag, "Error when compare all elements of array !");
            return -1;
        }
        String defaultQuery = String.format("select %s as id, * from %s where ", idColumn, tableName);
        String defaultQuerry = String.format("%s%s like ?", "",
                arrayFields.get(0));
        ArrayList<String> queryArgs = new ArrayList<>();
        queryArgs.add(String.valueOf(arrayValues.get(0)));
        // only the first field is always compared, the others only when they hold a value
        for (int i = 1; i < arrayFields.size(); i++) {
            if (TextUtils.isEmpty(arrayValues.get(i)) || arrayValues.get(i).equals("null")) {
                continue;
            }
            defaultQuerry = String.format("%s%s like ? ", defaultQuerry.concat(" and "),
                    arrayFields.get(i));
            queryArgs.add(arrayValues.get(i));
        }
        ContentValues defaultDetailContentValues = excuteQuerry(db,
                String.format("%s%s", defaultQuery, defaultQuerry),
                queryArgs.toArray(new String[0]));

        String idNumber = "";
        if (defaultDetailContentValues.size() == 0) {
            HashMap<String, String> dataInsert = new HashMap<>();
            for (int i = 0; i < arrayFields.size(); i++) {
                dataInsert.put(arrayFields.get(i), arrayValues.get(i));
            }
            insertIntoTable(db, tableName, dataInsert);
            defaultDetailContentValues = new ContentValues();
            defaultDetailContentValues = excuteQuerry(db,
                    String.format("SELECT max(%s) as id FROM %s", idColumn, tableName));
            idNumber = String.format("%s", defaultDetailContentValues.get("id"));
        } else {
            idNumber = String.format("%s", defaultDetailContentValues.get("id"));
        }
        return getInt(idNumber);
    }

    /**
     * Returns the last column of the last row parsed with getInt; max over an empty table is NULL
     * and yields 0, which mergeLiteDb turns into a first id of 1.
     */
    private static int getMaxDiveId(String query) {
        int id = 0;
        Cursor cursorMaxDiveId = mainDatabase.rawQuery(query, null);
        if (cursorMaxDiveId != null && cursorMaxDiveId.getCount() != 0) {
            while (cursorMaxDiveId.moveToNext()) {
                for (int i = 0; i < cursorMaxDiveId.getColumnCount(); i++) {
                    id = getInt(cursorMaxDiveId.getString(i));
                }
            }
            cursorMaxDiveId.close();
        }
        return id;
    }

    /**
     * Removes a dive from the given database: rows in the listed tables are deleted by DIVEID
     * first, then photos and videos. The photo and video rows are found through their link tables,
     * so those link rows are deleted only after the media rows they point to.
     */
    private static void deleteDive(SQLiteDatabase db, int diveId) {
        ArrayList<String> arrayTables = new ArrayList<>(Arrays.asList("accessory", "buddies", "captain",
                "crews", "dive_cylinders", "dive_dc_settings", "divedata", "divedetails", "fdw_details"));
        for (String tableName : arrayTables) {
            db.execSQL(String.format("DELETE FROM %s WHERE DIVEID = %s", tableName, diveId));
        }

        String sqlQuerry = String.format("select photos.rowid from photos, photosdetails where " +
                "photos.rowid = photosdetails.photosid and photosdetails.diveid = %s", diveId);
        ArrayList<String> photoId = excuteQuerryList(db, sqlQuerry);
        for (String id : photoId) {
            db.execSQL(String.format("DELETE FROM photos WHERE rowid = %s", id));
        }
        db.execSQL(String.format("DELETE FROM photosdetails WHERE diveid = %s", diveId));

        sqlQuerry = String.format("select videos.rowid from videos, videosdetails where " +
                "videos.rowid = videosdetails.videosid and videosdetails.diveid = %s", diveId);
        ArrayList<String> videoId = excuteQuerryList(db, sqlQuerry);
        for (String id : videoId) {
            db.execSQL(String.format("DELETE FROM videos WHERE rowid = %s", id));
        }
        db.execSQL(String.format("DELETE FROM videosdetails WHERE diveid = %s", diveId));
    }

    /**
     * Fetches details for the video at urlVideo and stores them in the VIDEOS row rowId. The
     * request URL is AppCommon.YOUTUBE_API formatted with the id that
     * Utilities.getYoutubeIDFromURL extracts and an API key string resource. Ion loads it
     * asynchronously, so this returns before the row is updated.
     */
    private static void downloadVideoImage(Context context, String rowId, String urlVideo) {
        String urlid = Utilities.getYoutubeIDFromURL(urlVideo);
        String url = String.format(AppCommon.YOUTUBE_API,
                urlid, context.getResources().getString(R.string.youtube_api_key));
        Ion.with(context)
                .load(url)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // A failed request leaves the video row as it was.
                        if (e != null) {
                            return;
                        }

                        try {
                            String strResult = result.getResult();

                            JSONObject jObject = new JSONObject(strResult);
                            JSONArray jArray = jObject.getJSONArray("items");
                            // An empty items array makes getJSONObject(0) throw, and the catch
                            // below only prints it.
                            JSONObject arrayItem = jArray.getJSONObject(0);

                            JSONObject snippet = arrayItem.getJSONObject("snippet");
                            JSONObject localized = snippet.getJSONObject("localized");

                            String youtubeTittle = localized.getString("title");
                            String description = localized.getString("description");
                            String imageHigth = snippet
                                    .getJSONObject("thumbnails")
                                    .getJSONObject("high").getString("url");
                            String videoDuration = arrayItem
                                    .getJSONObject("contentDetails")
                                    .getString("duration");
                            // Turns an ISO 8601 duration into colon form: "PT4M13S" becomes "4:13"
                            // and "PT1H2M3S" becomes "1:2:3"; the parts are not zero-padded.
                            videoDuration = videoDuration.replace("PT", "")
                                    .replace("H", ":")
                                    .replace("M", ":")
                                    .replace("S", "");
                            // A duration with seconds only, such as "PT45S" giving "45", gets a
                            // "00:" prefix and becomes "00:45".
                            videoDuration = videoDuration.contains(":") ? videoDuration : "00:".concat(videoDuration);

                            // Runs when the response arrives and writes through whatever database
                            // mainDatabase refers to at that moment.
                            updateVideoInfo(mainDatabase, imageHigth, youtubeTittle,
                                    videoDuration, description, rowId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }
}
