/*
 * Gives import code raw access to the shared database. It can run arbitrary SQL, insert rows into
 * any named table, and add a DC_Compatible entry for a model only when none exists yet. The public
 * db field is opened writable in the constructor and serves the DC_Compatible path. The other
 * methods ask the helper for a database on each call.
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SQLImportZXU {
    /**
     * A String.format template in which %s stands for the DIVEID value.
     */
    public static String SQLDel_Accessory = "DELETE FROM accessory WHERE DIVEID = %s";

    private MyDatabaseHelper databaseHelper;
    public SQLiteDatabase db;

    public SQLImportZXU(Context context) {
        databaseHelper = MyDatabaseHelper.getInstance(context);
        db = databaseHelper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return databaseHelper.getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDatabase() {
        return databaseHelper.getWritableDatabase();
    }

    public void doUpdateDCCompatible(String ModelId) {
        // Registers the model with pressure reading on and the other two flags off, unless the
        // model already has a row.
        insert_DC_Compatible_TABLE(db, "DC_Compatible", ModelId, "1", "0", "0");
    }

    /**
     * Do the query and return Cursor
     *
     * @param query
     * @return
     */
    public Cursor rawQuery(String query) {
        return getReadableDatabase().rawQuery(query, null);
    }

    /**
     * Do the update query and return nothing
     *
     * @param query
     */
    public void excuteUpdate(String query) {
        getWritableDatabase().execSQL(query);
    }

    /**
     * Do the update query and return nothing
     *
     * @param query
     */
    public void excuteUpdate(String query, ArrayList<String> data) {
        getWritableDatabase().execSQL(query, data.toArray());
    }

    public void insert_DC_Compatible_TABLE(SQLiteDatabase db, String TABLE_NAME, String modelID, String pressure_reading, String tank_reading, String wireless) {
        try {
            boolean isRowExisted = isRowExists(db, TABLE_NAME,
                    "MODELID = ?", new String[]{modelID});
            if (!isRowExisted) {
                // Positional VALUES, so the table's columns must be, in order: model id, pressure
                // reading, tank value and wireless.
                String sql = "INSERT INTO DC_Compatible VALUES ( ?, ?, ?, ? );";
                db.execSQL(sql, new Object[]{modelID, pressure_reading, tank_reading, wireless});
            }
        } catch (Exception eio) {
            eio.printStackTrace();
        }
    }

    public boolean isRowExists(SQLiteDatabase db, String tableName,
                               String whereClause) {
        return isRowExists(db, tableName, whereClause, null);
    }

    /**
     * Any query error is swallowed and reported as false, so a missing table reads as "no row".
     */
    private boolean isRowExists(SQLiteDatabase db, String tableName,
                                String whereClause, String[] whereArgs) {
        boolean isRowExists = false;

        try {
            Cursor cursor = db.query(tableName, null, whereClause, whereArgs,
                    null, null, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isRowExists = true;
                }

                cursor.close();
            }
        } catch (Exception e) {
        }

        return isRowExists;
    }

    /**
     * Inserting a new row
     *
     * @return rowId or -1 if any error
     */
    public long insertDiveData(String movie, ContentValues initialValues) {
        // The first argument is the target table name. Returns the new row id or -1.
        return getWritableDatabase().insert(movie, null, initialValues);
    }

}
