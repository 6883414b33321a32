/*
 * Reads and updates dive log rows in a SQLite database reached through the shared MyDatabaseHelper
 * instance. The list queries join each DIVEDATA row to its settings, compatibility, location,
 * model and owner rows and derive SORTEDDATE and DIVEMODE in SQL. The rows are read into DiveData
 * objects whose maps hold every column as a string. The DELETED and SYNCED columns act as flags:
 * deleteDive with isPermanent 1 and recoverDiveByID move a dive between the main lists and the
 * recycle list, and updateSyncStatusDiveByID drops it from the collection query.
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvefen.diverlogplus.model.DiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Each write runs as its own statement with no enclosing transaction, so the hard-delete path of
 * deleteDive applies its deletes one by one.
 */
public class SQLQueryDiveData  {

    /**
     * Every public method reassigns this before it queries; queryRows uses whatever handle was
     * stored last, so it must run after one of them has set it.
     */
    protected SQLiteDatabase database;

    /**
     * Holds the result of the last doExecute call and is returned by getDivedata; it is null until
     * doExecute has run once.
     */
    private ArrayList<DiveData> divedataList;
    private Context mContext;

    /**
     * A fresh map is made for every row read, so each DiveData keeps its own map; after a call
     * this refers only to the last row's map.
     */
    private HashMap<String, String> mData;
    private HashMap<String, String> hashData;
    /**
     * Overwritten by each queryRows call, so it holds the photo or video id rows of whichever
     * query ran last.
     */
    private ArrayList<HashMap<String, String>> photosPath;
    private MyDatabaseHelper mDbHelper;

    /**
     * Main dive list, newest first. The comma joins with DIVE_DC_SETTINGS and DC_Compatible act as
     * inner joins, so a dive lacking a settings row for its DIVEID or a compatibility row for its
     * MODELID is left out. Missing location, model or owner rows only leave those columns null.
     * DIVEMODE example: DATATYPE 37 gives 37/16 = 2, so 'Free'; DATATYPE 5 with DECOMDIVE 1 and
     * VIOLATION 0 gives 'Decompression'; VIOLATION 1 on a non-free dive falls to ELSE, 'No
     * Decompression'.
     */
    private String sqlQueryDESC = "SELECT " +
            "    datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, " +
            "    LOCATIONS.LOCATIONNAME AS LOCATIONNAME,LOCATIONS.CITY AS LOCATIONCITY,LOCATIONS.PROVINCE AS LOCATIONPROVINCE,LOCATIONS.COUNTRY AS LOCATIONCOUNTRY, OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME, " +
            "   BLUETOOTH_DEVICES.OWNERNAME AS OWNERNAME, " +
            "   CASE " +
            "        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression'" +
            "\tWHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' " +
            "        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' " +
            "\tELSE 'No Decompression' " +
            "    END " +
            "    AS DIVEMODE, " +
            "    D1.*, DIVE_DC_SETTINGS.UNITS, DC_Compatible.PRESSURE_READING, DC_Compatible.TANK_SWITCHING, DC_Compatible.WIRELESS FROM DIVEDATA AS D1, DIVE_DC_SETTINGS, DC_Compatible " +
            " LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = D1.LOCID " +
            " LEFT JOIN OEM_DCS_PROPERTIES " +
            " ON " +
            " OEM_DCS_PROPERTIES.MODELID = D1.MODELID " +
            " LEFT JOIN BLUETOOTH_DEVICES " +
            " ON (BLUETOOTH_DEVICES.DCID = D1.MODELID AND BLUETOOTH_DEVICES.SERIALNO = D1.MODELSERNO) " +
            " WHERE D1.DIVEID=DIVE_DC_SETTINGS.DIVEID " +
            " AND D1.MODELID = DC_Compatible.MODELID AND D1.DELETED = 0 ORDER BY D1.DIVEDATE DESC,D1.DIVETIME DESC";

    /**
     * Uses the same columns, joins and DELETED = 0 filter as sqlQueryDESC but lists oldest first;
     * doExecute picks it for sortType 0.
     */
    public static String sqlQueryASC = "SELECT " +
            "    datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, " +
            "    LOCATIONS.LOCATIONNAME AS LOCATIONNAME,LOCATIONS.CITY AS LOCATIONCITY,LOCATIONS.PROVINCE AS LOCATIONPROVINCE,LOCATIONS.COUNTRY AS LOCATIONCOUNTRY, OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME, " +
            "   BLUETOOTH_DEVICES.OWNERNAME AS OWNERNAME, " +
            "   CASE " +
            "        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression'" +
            "\tWHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' " +
            "        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' " +
            "\tELSE 'No Decompression' " +
            "    END " +
            "    AS DIVEMODE, " +
            "    D1.*, DIVE_DC_SETTINGS.UNITS, DC_Compatible.PRESSURE_READING, DC_Compatible.TANK_SWITCHING, DC_Compatible.WIRELESS FROM DIVEDATA AS D1, DIVE_DC_SETTINGS,DC_Compatible " +
            " LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = D1.LOCID " +
            " LEFT JOIN OEM_DCS_PROPERTIES " +
            " ON " +
            " OEM_DCS_PROPERTIES.MODELID = D1.MODELID " +
            " LEFT JOIN BLUETOOTH_DEVICES " +
            " ON (BLUETOOTH_DEVICES.DCID = D1.MODELID AND BLUETOOTH_DEVICES.SERIALNO = D1.MODELSERNO) " +
            " WHERE D1.DIVEID=DIVE_DC_SETTINGS.DIVEID " +
            " AND D1.MODELID = DC_Compatible.MODELID AND D1.DELETED = 0 ORDER BY D1.DIVEDATE ,D1.DIVETIME";

    /**
     * This is a prefix ending at 'D1.DIVEID= ', so a value must be appended, as getDiveDataByID
     * does with a bound placeholder. Unlike the list queries it has no DC_Compatible columns and
     * no DELETED filter, so recycled dives are found too. Its only WHERE condition is on
     * D1.DIVEID.
     */
    public static String sqlGetDiveDataByID = "SELECT " +
            "    datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, " +
            "    LOCATIONS.LOCATIONNAME AS LOCATIONNAME,LOCATIONS.CITY AS LOCATIONCITY,LOCATIONS.PROVINCE AS LOCATIONPROVINCE,LOCATIONS.COUNTRY AS LOCATIONCOUNTRY, OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME, " +
            "   BLUETOOTH_DEVICES.OWNERNAME AS OWNERNAME, " +
            "   CASE " +
            "        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression'" +
            "\tWHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' " +
            "        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' " +
            "\tELSE 'No Decompression' " +
            "    END " +
            "    AS DIVEMODE, " +
            "    D1.*, " +
            "    DIVE_DC_SETTINGS.UNITS FROM DIVEDATA AS D1, DIVE_DC_SETTINGS" +
            " LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = D1.LOCID" +
            " LEFT JOIN OEM_DCS_PROPERTIES " +
            " ON " +
            " OEM_DCS_PROPERTIES.MODELID = D1.MODELID" +
            " LEFT JOIN BLUETOOTH_DEVICES " +
            " ON (BLUETOOTH_DEVICES.DCID = D1.MODELID AND BLUETOOTH_DEVICES.SERIALNO = D1.MODELSERNO) " +
            " WHERE D1.DIVEID= ";

    /**
     * Returns dives not yet marked synced (SYNCED null or '0') and not deleted, oldest first;
     * updateSyncStatusDiveByID takes a dive out of this result.
     */
    public static String sqlGetDiveCollection = "SELECT " +
            "    datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, " +
            "    LOCATIONS.LOCATIONNAME AS LOCATIONNAME, LOCATIONS.CITY AS LOCATIONCITY, LOCATIONS.PROVINCE AS LOCATIONPROVINCE, LOCATIONS.COUNTRY AS LOCATIONCOUNTRY, OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME, " +
            "BLUETOOTH_DEVICES.OWNERNAME AS OWNERNAME, " +
            "CASE " +
            "        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression'" +
            "\tWHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' " +
            "        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' " +
            "\tELSE 'No Decompression' " +
            "    END " +
            "    AS DIVEMODE, " +
            "    D1.*, DIVE_DC_SETTINGS.UNITS, DC_Compatible.PRESSURE_READING, DC_Compatible.TANK_SWITCHING, DC_Compatible.WIRELESS FROM DIVEDATA AS D1, DIVE_DC_SETTINGS, DC_Compatible " +
            " LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = D1.LOCID " +
            " LEFT JOIN OEM_DCS_PROPERTIES " +
            " ON " +
            " OEM_DCS_PROPERTIES.MODELID = D1.MODELID " +
            " LEFT JOIN BLUETOOTH_DEVICES " +
            " ON (BLUETOOTH_DEVICES.DCID = D1.MODELID AND BLUETOOTH_DEVICES.SERIALNO = D1.MODELSERNO) " +
            " WHERE D1.DIVEID=DIVE_DC_SETTINGS.DIVEID AND (D1.SYNCED IS NULL OR D1.SYNCED = '0') AND D1.MODELID = DC_Compatible.MODELID AND D1.DELETED = 0" +
            " ORDER BY D1.DIVEDATE ,D1.DIVETIME ";

    /**
     * Recycle list with the same shape as the main queries but only rows with DELETED = 1, oldest
     * first; getRecycleDive reverses that order after reading.
     */
    public static String sqlGetRecycleDive = "SELECT " +
            "    datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, " +
            "    LOCATIONS.LOCATIONNAME AS LOCATIONNAME,LOCATIONS.CITY AS LOCATIONCITY,LOCATIONS.PROVINCE AS LOCATIONPROVINCE,LOCATIONS.COUNTRY AS LOCATIONCOUNTRY, OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME, " +
            "   BLUETOOTH_DEVICES.OWNERNAME AS OWNERNAME, " +
            "CASE " +
            "        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression'" +
            "\tWHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' " +
            "        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' " +
            "\tELSE 'No Decompression' " +
            "    END " +
            "    AS DIVEMODE, " +
            "    D1.*, DIVE_DC_SETTINGS.UNITS, DC_Compatible.PRESSURE_READING, DC_Compatible.TANK_SWITCHING, DC_Compatible.WIRELESS FROM DIVEDATA AS D1, DIVE_DC_SETTINGS,DC_Compatible " +
            " LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = D1.LOCID " +
            " LEFT JOIN OEM_DCS_PROPERTIES " +
            " ON " +
            " OEM_DCS_PROPERTIES.MODELID = D1.MODELID " +
            " LEFT JOIN BLUETOOTH_DEVICES " +
            " ON (BLUETOOTH_DEVICES.DCID = D1.MODELID AND BLUETOOTH_DEVICES.SERIALNO = D1.MODELSERNO) " +
            " WHERE  D1.DIVEID=DIVE_DC_SETTINGS.DIVEID " +
            " AND D1.MODELID = DC_Compatible.MODELID AND D1.DELETED = 1 ORDER BY D1.DIVEDATE ,D1.DIVETIME";

    /**
     * Finds the photo rows linked to one dive through photosdetails; deleteDive reads only the
     * rowid column of each result.
     */
    private String sqlQueryPhotos = "SELECT photos.rowid FROM photos, photosdetails " +
            "WHERE photos.rowid = photosdetails.photosid AND photosdetails.diveid = CAST(? AS INTEGER)";

    /**
     * Video counterpart of sqlQueryPhotos; it also returns videos.videosid, while deleteDive reads
     * only rowid.
     */
    private String sqlQueryVideos = "SELECT videos.rowid, videos.videosid FROM videos, videosdetails " +
            "WHERE videos.rowid = videosdetails.videosid AND videosdetails.diveid = CAST(? AS INTEGER)";

    /**
     * Bound ids arrive as strings; the cast makes SQLite compare them against DIVEID as integers.
     */
    private static final String WHERE_DIVE_ID = "DIVEID = CAST(? AS INTEGER)";

    private static final String WHERE_ROW_ID = "rowid = CAST(? AS INTEGER)";

    public SQLQueryDiveData(Context context) {
        this.mContext = context;
        mDbHelper = MyDatabaseHelper.getInstance(context);
    }

    /**
     * Clearing the flag takes the dive out of getRecycleDive's result and shows it again in
     * doExecute's lists. An id that matches no row updates nothing and raises no error.
     */
    public void recoverDiveByID(String diveID) {
        database = mDbHelper.getWritableDatabase();

        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("DELETED", "0");

        database.update("divedata", dataToInsert, WHERE_DIVE_ID, new String[]{diveID});
    }

    /**
     * An isPermanent of 1 only sets DELETED to 1 and leaves every related row in place, so
     * recoverDiveByID can undo it. Any other value removes the dive and its rows from the listed
     * tables with no way back.
     */
    public void deleteDive(String diveID, int isPermanent) {
        database = mDbHelper.getWritableDatabase();

        if (isPermanent == 1) {
            ContentValues values = new ContentValues();
            values.put("DELETED", "1");
            database.update("divedata", values, WHERE_DIVE_ID, new String[]{diveID});
        } else {
            String[] diveArgs = new String[]{diveID};
            database.delete("accessory", WHERE_DIVE_ID, diveArgs);
            database.delete("buddies ", WHERE_DIVE_ID, diveArgs);
            database.delete("captain", WHERE_DIVE_ID, diveArgs);
            database.delete("crews", WHERE_DIVE_ID, diveArgs);
            database.delete("dive_cylinders", WHERE_DIVE_ID, diveArgs);
            database.delete("dive_dc_settings", WHERE_DIVE_ID, diveArgs);
            database.delete("divedata", WHERE_DIVE_ID, diveArgs);
            database.delete("divedetails", WHERE_DIVE_ID, diveArgs);
            database.delete("divetypes", WHERE_DIVE_ID, diveArgs);
            database.delete("fdw_details", WHERE_DIVE_ID, diveArgs);
            database.delete("divedata_categories", WHERE_DIVE_ID, diveArgs);

            // delete the photo rows linked to the dive
            ArrayList<HashMap<String, String>> listPhotoPath = queryRows(sqlQueryPhotos, diveID);
            // Each photo row is removed by its rowid; an empty lookup skips the loop.
            for (HashMap<String, String> p : listPhotoPath) {
                database.delete("photos ", WHERE_ROW_ID, new String[]{p.get("rowid")});
            }

            // delete the video rows linked to the dive
            ArrayList<HashMap<String, String>> listVideoPath = queryRows(sqlQueryVideos, diveID);
            for (HashMap<String, String> v : listVideoPath) {
                database.delete("videos", WHERE_ROW_ID, new String[]{v.get("rowid")});
            }

            // The detail tables are cleared last because the photo and video lookups above join
            // through them; deleting them first would find no ids and leave the photo and video
            // rows behind.
            database.delete("videosdetails", WHERE_DIVE_ID, diveArgs);
            database.delete("photosdetails", WHERE_DIVE_ID, diveArgs);
        }
    }

    /**
     * Runs a query with the dive id as its only bound argument. It returns one map per row, from
     * column name to string value, with null for SQL NULL; no rows give an empty list. It uses the
     * database field as the caller left it.
     */
    ArrayList<HashMap<String, String>> queryRows(String query, String diveID) {
        this.photosPath = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, new String[]{diveID});
        // The count check only skips the loop; an empty cursor still reaches the close below.
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                mData = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    mData.put(cursor.getColumnName(i), cursor.getString(i));
                }
                photosPath.add(mData);
            }

        }
        if (cursor != null) cursor.close();
        return photosPath;
    }

    /**
     * SYNCED 1 takes the dive out of getDiveDataForCollection's result, which accepts only null or
     * '0'.
     */
    public void updateSyncStatusDiveByID(String diveID) {
        database = mDbHelper.getWritableDatabase();

        ContentValues diveSynced = new ContentValues();
        diveSynced.put("SYNCED", "1");

        database.update("divedata", diveSynced, WHERE_DIVE_ID, new String[]{diveID});
    }

    /**
     * Loads every non-deleted dive, oldest first when sortType is 0 and newest first for any other
     * value. It stores the list in divedataList for getDivedata and returns it.
     */
    public ArrayList<DiveData> doExecute(int sortType) {
        this.divedataList = new ArrayList<>();

        database = mDbHelper.getReadableDatabase();
        String sQuery = sortType == 0 ? sqlQueryASC : this.sqlQueryDESC;
        Cursor cursor = database.rawQuery(sQuery, null);

        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                mData = new HashMap<>();
                DiveData diveData = new DiveData();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    mData.put(cursor.getColumnName(i), cursor.getString(i));
                }

                diveData.setmDiveData(mData);
                this.divedataList.add(diveData);
            }

        }
        if (cursor != null) cursor.close();

        // A second pass handles only free dives (DATATYPE/16 of 2 or 4), which need an extra
        // divedetails lookup. Any exception here is swallowed so the list is still returned.
        try {
            for (DiveData data : this.divedataList) {
                // If a row's DATATYPE or DIVEID is not a number or its lookup fails, that row gets
                // no BTIME_SEC and the loop moves on.
                try {
                    if (!TextUtils.isEmpty(data.getmDiveData().get("DATATYPE")))
                    {
                        int type = Integer.parseInt(data.getmDiveData().get("DATATYPE"));

                        // free dive data types
                        if (type / 16 == 2 ||
                                type / 16 == 4) {

                            int diveID = Integer.parseInt(data.getmDiveData().get("DIVEID"));
                            String BTIME_SEC = "0";

                            // MAX without GROUP BY yields exactly one row. With no divedetails
                            // rows that value is NULL, so parseInt below throws and the row gets
                            // no BTIME_SEC at all rather than "0".
                            String sqlFreediveBottomTime = String.format(Locale.US, "select max(BTIME) as MAXBTIME from divedetails WHERE DIVEID = %d", diveID);
                            Cursor _cursor = database.rawQuery(sqlFreediveBottomTime, null);
                            try {
                            if (_cursor != null && _cursor.getCount() != 0) {
                                while (_cursor.moveToNext()) {
                                    for (int k = 0; k < _cursor.getColumnCount(); k++) {
                                        // Adds 3 to the maximum, so a maximum BTIME of 40 stores
                                        // "43". The query has one row and one column, so this runs
                                        // once.
                                        int bTime = Integer.parseInt(_cursor.getString(k));
                                        int bTimeSec = 3;
                                        BTIME_SEC = String.valueOf(bTime + bTimeSec);
                                    }
                                }
                            }
                            } finally {
                                if (_cursor != null) _cursor.close();
                            }

                            data.getmDiveData().put("BTIME_SEC", BTIME_SEC);
                        }
                    }

                }catch (Exception e){

                }

            }
        }catch (Exception e){

        }

        return divedataList;
    }

    /**
     * Returns null when no row matches. If the query yields several rows, each pass builds a new
     * DiveData and only the last one is kept.
     */
    public DiveData getDiveDataByID(String diveID) {
        DiveData diveData = null;
        database = mDbHelper.getReadableDatabase();

        String sqlQueryDive = sqlGetDiveDataByID.concat("CAST(? AS INTEGER)");
        Cursor diveCursor = database.rawQuery(sqlQueryDive, new String[]{diveID});
        if (diveCursor != null && diveCursor.getCount() != 0) {
            while (diveCursor.moveToNext()) {
                HashMap<String, String> dive = new HashMap<>();
                diveData = new DiveData();

                for (int i = 0; i < diveCursor.getColumnCount(); i++) {
                    dive.put(diveCursor.getColumnName(i), diveCursor.getString(i));
                }

                diveData.setmDiveData(dive);
            }

        }
        if (diveCursor != null) diveCursor.close();

        return diveData;
    }

    /**
     * Returns the list from the latest doExecute call without querying again; it is null before
     * the first call.
     */
    public ArrayList<DiveData> getDivedata() {
        return this.divedataList;
    }

    /**
     * Reads the unsynced, non-deleted dives in ascending date order and, unlike doExecute and
     * getRecycleDive, adds no BTIME_SEC entry.
     */
    public ArrayList<DiveData> getDiveDataForCollection() {
        ArrayList<DiveData> diveDataArrayList = new ArrayList<>();

        database = mDbHelper.getReadableDatabase();
        Cursor diveCursor = database.rawQuery(sqlGetDiveCollection, null);

        if (diveCursor != null && diveCursor.getCount() != 0) {
            while (diveCursor.moveToNext()) {
                DiveData diveData = new DiveData();
                mData = new HashMap<>();

                for (int i = 0; i < diveCursor.getColumnCount(); i++) {
                    mData.put(diveCursor.getColumnName(i), diveCursor.getString(i));
                }

                diveData.setmDiveData(mData);
                diveDataArrayList.add(diveData);
            }

        }
        if (diveCursor != null) diveCursor.close();

        return diveDataArrayList;
    }

    /**
     * Reads soft-deleted dives and adds BTIME_SEC to free dives the same way doExecute does. It
     * then reverses the ascending result so the most recent deleted dive comes first.
     */
    public ArrayList<DiveData> getRecycleDive() {
        ArrayList<DiveData> diveDataArrayList = new ArrayList<>();

        database = mDbHelper.getReadableDatabase();
        Cursor diveCursor = database.rawQuery(sqlGetRecycleDive, null);

        if (diveCursor != null && diveCursor.getCount() != 0) {
            while (diveCursor.moveToNext()) {
                DiveData diveData = new DiveData();
                mData = new HashMap<>();

                for (int i = 0; i < diveCursor.getColumnCount(); i++) {
                    mData.put(diveCursor.getColumnName(i), diveCursor.getString(i));
                }

                diveData.setmDiveData(mData);
                diveDataArrayList.add(diveData);
            }

        }
        if (diveCursor != null) diveCursor.close();

        try {
            for (DiveData data : diveDataArrayList) {
                try {
                    if (!TextUtils.isEmpty(data.getmDiveData().get("DATATYPE")))
                    {
                        int type = Integer.parseInt(data.getmDiveData().get("DATATYPE"));

                        // free dive data types
                        if (type / 16 == 2 ||
                                type / 16 == 4) {

                            int diveID = Integer.parseInt(data.getmDiveData().get("DIVEID"));
                            String BTIME_SEC = "0";

                            String sqlFreediveBottomTime = String.format(Locale.US, "select max(BTIME) as MAXBTIME from divedetails WHERE DIVEID = %d", diveID);
                            Cursor _cursor = database.rawQuery(sqlFreediveBottomTime, null);
                            try {
                            if (_cursor != null && _cursor.getCount() != 0) {
                                while (_cursor.moveToNext()) {
                                    for (int k = 0; k < _cursor.getColumnCount(); k++) {
                                        int bTime = Integer.parseInt(_cursor.getString(k));
                                        int bTimeSec = 3;
                                        BTIME_SEC = String.valueOf(bTime + bTimeSec);
                                    }
                                }
                            }
                            } finally {
                                if (_cursor != null) _cursor.close();
                            }

                            data.getmDiveData().put("BTIME_SEC", BTIME_SEC);
                        }
                    }

                }catch (Exception e){

                }

            }
        }catch (Exception e){

        }

        Collections.reverse(diveDataArrayList);

        return diveDataArrayList;
    }

    /**
     * Runs any read query with no bound arguments and hands back the open cursor, which the caller
     * must close.
     */
    public Cursor rawQuery(String sqlQuery) {
        database = mDbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);

        return cursor;
    }
}
