/*
 * Reads and writes dive records in the DIVEDATA and DIVE_DC_SETTINGS tables through a shared
 * helper obtained from the Context. Each method gets a database handle from the helper, keeps it
 * in the dataBase field and runs one statement. The query helpers turn each cursor row into a map
 * from column name to string value. selectTempDive reads the current maximum lifetime dive number
 * and dive ID, which a caller can use when numbering a row passed to insertDiveData. The mData
 * field is replaced on each query call and carries no state between calls.
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLAddDive {
    private HashMap<String, String> mData;
    /**
     * With no GROUP BY this always yields exactly one row, and on an empty table both LTDNO and
     * DIVEID come back null.
     */
    private String sqlTempDive = "SELECT MAX(LIFETIMEDIVENO) AS LTDNO, MAX(DIVEID) AS DIVEID FROM DIVEDATA";
    private SQLiteDatabase dataBase;
    private MyDatabaseHelper databaseHelper;

    public SQLAddDive(Context context) {
        databaseHelper = MyDatabaseHelper.getInstance(context);
    }

    // update one column of a dive and its modification time
    public int UpdateTanks(String DIVEID, String NAME, String VALUE) {
        // update returns how many rows matched the DIVEID, so 0 means no such dive; the
        // modification stamp is written in the same statement as the column.
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NAME, VALUE);
        //set date time modified
        values.put("DATETIMEMODIFIED", Utilities.getDateTimeModified());
        return dataBase.update("DIVEDATA", values, "DIVEID=?", new String[]{DIVEID});
    }

    // Delete an exists dive from dive list
    public int doExecuteDelete(String diveId) {
        dataBase = databaseHelper.getWritableDatabase();
        // Settings rows are removed before the dive row itself, and the returned count covers only
        // the DIVEDATA rows.
        dataBase.delete("DIVE_DC_SETTINGS", "DIVEID=?", new String[]{diveId});
        return dataBase.delete("DIVEDATA", "DIVEID=?", new String[]{diveId});
    }

    // update memo content of a dive
    public int doExecuteUpdateMemo(String diveId, String memo) {
        // Unlike UpdateTanks, this leaves DATETIMEMODIFIED unchanged.
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("MEMO", memo);
        return dataBase.update("DIVEDATA", values, "DIVEID=?", new String[]{diveId});
    }

    // Execute no returned SQLs
    public void executeUpdate(String query) {
        dataBase = databaseHelper.getReadableDatabase();
        dataBase.execSQL(query);
    }

    // Look up diveId from "model_serial_yyyyMMddHHmm_diveNo"
    public int getDiveId(String input) {
        // The input must split into at least four underscore-separated parts, and its third part
        // must hold at least twelve characters, or the indexing and substring calls throw.
        dataBase = databaseHelper.getReadableDatabase();
        String str = "0";
        String serialNumber;
        String diveDateTime;
        String[] inputArr;
        inputArr = input.split("_");

        // An empty serial segment, as in "model__YYYYMMDDhhmm_n", is looked up as serial "0".
        if (TextUtils.isEmpty(inputArr[1])) {
            serialNumber = "0";
        } else {
            serialNumber = inputArr[1];
        }

        diveDateTime = inputArr[2];

        String modelId = inputArr[0];
        // The twelve digits YYYYMMDDhhmm are rewritten as "YYYY/MM/DD" and "hh:mm" so that they
        // match the stored DIVEDATE and DIVETIME text.
        String diveDate = String.format("%s/%s/%s", diveDateTime.substring(0, 4), diveDateTime.substring(4, 6), diveDateTime.substring(6, 8));
        String diveTime = String.format("%s:%s", diveDateTime.substring(8, 10), diveDateTime.substring(10, 12));
        String sql = "SELECT DIVEID FROM DIVEDATA WHERE DIVEDATE=? AND DIVETIME=? AND DIVENO=? AND MODELID=? AND MODELSERNO=?";

        Cursor c = dataBase.rawQuery(sql, new String[]{diveDate, diveTime, inputArr[3], modelId, serialNumber});
        if (c != null) {
            if (c.getCount() == 0) {
            } else {
                // When several dives match, str ends up holding the last row's DIVEID; when none
                // match it stays "0" and the method returns 0.
                while (c.moveToNext()) {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        str = c.getString(i);
                    }
                }
            }
            c.close();
        }

        return Integer.parseInt(str);

    }

    // Insert a new dive to database
    public long insertDiveData(String LIFETIME_DIVE_NO, String diveID) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("LIFETIMEDIVENO", LIFETIME_DIVE_NO);
        values.put("DIVEID", diveID);
        // A new row gets fixed DATATYPE, MODELID and TANK1ON values alongside the given numbers;
        // insert returns the new row ID, or -1 on failure.
        values.put("DATATYPE", 4);
        values.put("MODELID", -1);
        values.put("TANK1ON", 1);
        return dataBase.insert("DIVEDATA", null, values);
    }

    // Insert dive DC settings data
    public long insertDiveDcSettings(String DIVEID, String UNITS) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DIVEID", DIVEID);
        values.put("UNITS", UNITS);
        return dataBase.insert("DIVE_DC_SETTINGS", null, values);
    }

    // Query all records with upper-cased column names as keys
    public ArrayList<HashMap<String, String>> queryDBWithMultiRecord(String sql) {
        // Keys are upper-cased, so callers read "DIVEID" however the SQL spelled it; a fresh map
        // is built per row, and a query with no rows gives an empty list.
        dataBase = databaseHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
        Cursor c = dataBase.rawQuery(sql, null);
        if (c != null) {
            if (c.getCount() == 0) {
            } else {
                while (c.moveToNext()) {
                    mData = new HashMap<String, String>();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        //upper key
                        mData.put(c.getColumnName(i).toUpperCase(), c.getString(i));
                    }
                    listData.add(mData);
                }
            }
            c.close();
        }

        return listData;
    }

    // Query one record data
    public HashMap<String, String> queryDBWithOneRecord(String sql) {
        dataBase = databaseHelper.getReadableDatabase();
        // Each row overwrites mData, so only the last row is returned; no rows gives an empty map.
        mData = new HashMap<String, String>();
        Cursor c = dataBase.rawQuery(sql, null);
        if (c != null) {
            if (c.getCount() == 0) {
            } else {
                while (c.moveToNext()) {
                    mData = new HashMap<String, String>();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        //upper key
                        mData.put(c.getColumnName(i).toUpperCase(), c.getString(i));
                    }
                }
            }
            c.close();
        }

        return mData;
    }
    // Simple raw query
    public Cursor rawQuery(String query) {
        // The cursor is returned open, and the caller must close it.
        dataBase = databaseHelper.getReadableDatabase();
        Cursor c = dataBase.rawQuery(query, null);
        return c;
    }

    /**
     * This method runs a SQL query and returns every record
     * with the column names unchanged as keys
     */
    public ArrayList<HashMap<String, String>> runQueryAndChangeLowKeyForEachDictionary(String sql) {
        dataBase = databaseHelper.getReadableDatabase();
        ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
        Cursor c = dataBase.rawQuery(sql, null);
        if (c != null) {
            if (c.getCount() == 0) {
            } else {
                while (c.moveToNext()) {
                    mData = new HashMap<String, String>();
                    // Keys keep the exact spelling of the column or alias in the SQL, so "select
                    // diveid" yields key "diveid", not "DIVEID".
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        //column name key
                        mData.put(c.getColumnName(i), c.getString(i));
                    }
                    listData.add(mData);
                }
            }
            c.close();
        }

        return listData;
    }

    // Select highest lifetime dive number and dive id
    public HashMap<String, String> selectTempDive() {
        // The keys come from the aliases, "LTDNO" and "DIVEID"; on an empty table both values are
        // null.
        dataBase = databaseHelper.getReadableDatabase();
        mData = new HashMap<String, String>();
        Cursor c = dataBase.rawQuery(sqlTempDive, null);
        if (c != null) {
            if (c.getCount() == 0) {
            } else {
                while (c.moveToNext()) {
                    mData = new HashMap<String, String>();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        //column name key
                        mData.put(c.getColumnName(i), c.getString(i));
                    }
                }
                c.close();
            }
        }

        return mData;
    }
}
