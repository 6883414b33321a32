/*
 * Manages cylinder definitions in CYLINDER_SOURCES and per-dive cylinder values in DIVE_CYLINDERS,
 * plus one stamped column update on DIVEDATA. insertCylinder first asks checkDuplicateCylinderName
 * whether a cylinder with the same description exists, and if so returns that row's ID instead of
 * inserting. checkDuplicateDive_cylinder sends a single-column write to update or insert,
 * depending on whether the dive already has a DIVE_CYLINDERS row. Read methods wrap each row's
 * column-to-value map in a DataSwap. The fields mData, mListData and dataBase are reassigned by
 * each call rather than kept between calls.
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLCylinder {
    private static final String TABLE_CYLINDER_RESOURCE = "CYLINDER_SOURCES";
    private static final String CYLINDER_DESCRIPTION = "DESCRIPTION";
    private static final String CYLINDER_SIZE = "SIZE";
    private static final String CYLINDER_WORKINGPSI = "WORKINGPSI";
    private static final String CYLINDER_UNITS = "UNITS";
    private HashMap<String, String> mData;
    private ArrayList<DataSwap> mListData;
    private MyDatabaseHelper databaseHelper;
    private SQLiteDatabase dataBase;
    private final String sqlSelectAllCylinder = "SELECT * FROM cylinder_sources ORDER BY ID DESC";


    private final String sqlSelectCylinderByID = "SELECT * FROM cylinder_sources WHERE cylinder_sources.ID = ?";
    private final String sqlCheckDuplicate = "SELECT * FROM dive_cylinders where dive_cylinders.DIVEID = ?";
    private final String sqlCheckDuplicateCylinder = "SELECT * FROM cylinder_sources where cylinder_sources.DESCRIPTION = \"%s\" AND cylinder_sources.SIZE = %s AND cylinder_sources.WORKINGPSI = %s AND cylinder_sources.UNITS = %s LIMIT 1";
    //ignore psi-bar
    private final String sqlCheckDuplicateCylinderName = "SELECT * FROM cylinder_sources where cylinder_sources.DESCRIPTION = ?";

    public SQLCylinder(Context context) {
        databaseHelper = MyDatabaseHelper.getInstance(context);
    }

    /*
        @param DIVEID
        @param COLUMN NAME in database
        @param VALUE row value
        @return number of affected rows
         update one column of a dive cylinder
         */
    public int UpdateDiveCylinder(String DIVEID, String COLUMN_NAME, String VALUE) {
        // Changes every DIVE_CYLINDERS row with this DIVEID and, unlike UpdateTanks, writes no
        // modification stamp.
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, VALUE);
        return dataBase.update("DIVE_CYLINDERS", values, "DIVEID=?", new String[]{DIVEID});
    }

    // update one column of a dive and its modification time
    public int UpdateTanks(String DIVEID, String NAME, String VALUE) {
        // Writes to DIVEDATA rather than DIVE_CYLINDERS, stamping DATETIMEMODIFIED together with
        // the given column.
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NAME, VALUE);
        //set date time modified
        values.put("DATETIMEMODIFIED", Utilities.getDateTimeModified());
        return dataBase.update("DIVEDATA", values, "DIVEID=?", new String[]{DIVEID});
    }

    /**
     * check cylinder name just exist
     */

    public ContentValues checkDuplicateCylinderName(String strCylinderName, String cylinderSize, String workingpsi, String cylinderUnits) {
        // Matching goes by the trimmed description alone; size, working pressure and units play no
        // part in the lookup.
        dataBase = databaseHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        Cursor c = dataBase.rawQuery(sqlCheckDuplicateCylinderName, new String[]{strCylinderName.trim()});
        if (c != null) {
            if (c.getCount() == 0) {
                values.put("EXIST", 0);
            } else {
                // When several rows share the description, ID and NAME end up holding the last
                // row's values.
                while (c.moveToNext()) {
                    String _id = c.getString(c.getColumnIndex("ID"));
                    String _description = c.getString(c.getColumnIndex("DESCRIPTION"));
                    values.put("ID", _id);
                    values.put("NAME", _description.toUpperCase());
                }
                c.close();
                // Example: stored "Steel 12" with input " Steel 12 " gives NAME "STEEL 12", which
                // contains the trimmed upper-cased input "STEEL 12", so EXIST becomes 1.
                if (values.get("NAME").toString().trim().contains(strCylinderName.trim().toUpperCase())) {
                    values.put("EXIST", 1);
                }
            }
        } else {
            values.put("EXIST", 0);
        }
        c.close();
        return values;
    }

    /**
     * @return always -1
     * description
     * update the dive cylinder of a dive if it exists, otherwise insert it
     */
    public int checkDuplicateDive_cylinder(String diveid, String column, String value) {
        // The cursor only tells whether the dive already has a cylinder row; the actual write is
        // done by the update or insert helper.
        dataBase = databaseHelper.getReadableDatabase();
        Cursor cursor = dataBase.rawQuery(sqlCheckDuplicate, new String[]{diveid});
        if (cursor != null && cursor.getCount() != 0) {
            UpdateDiveCylinder(diveid, column, value);
        } else {
            insertDiveCylinder(diveid, column, value);
        }
        cursor.close();
        return -1;
    }

    /**
     * Delete an exists cylinder from cylinder list
     *
     * @param ID
     * @return number of deleted rows
     */
    public long deleteCylinder(String ID) {
        dataBase = databaseHelper.getWritableDatabase();
        // Only the CYLINDER_SOURCES row is removed, and the return value is the number of rows
        // deleted.
        return dataBase.delete(TABLE_CYLINDER_RESOURCE, "ID=?", new String[]{ID});
    }

    /**
     * Query Cylinder and return ArrayList of Data
     */
    public ArrayList<DataSwap> getAllCylinder() {
        dataBase = databaseHelper.getReadableDatabase();
        DataSwap dataSwap;
        mListData = new ArrayList<DataSwap>();
        // Rows come newest ID first; an empty table gives an empty list.
        Cursor c = dataBase.rawQuery(sqlSelectAllCylinder, null);
        if (c != null) {
            if (c.getCount() == 0) {
                c.close();
            } else {
                while (c.moveToNext()) {
                    dataSwap = new DataSwap();
                    mData = new HashMap<String, String>();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        mData.put(c.getColumnName(i), c.getString(i));
                    }
                    dataSwap.setmData(mData);
                    mListData.add(dataSwap);
                }
                c.close();
            }
        }

        return mListData;
    }

    /**
     * Query Cylinder and return Model
     */
    public DataSwap getCylinderById(String id) {
        dataBase = databaseHelper.getReadableDatabase();
        DataSwap data = new DataSwap();
        // With no match, the DataSwap comes back with no map set; with several matches, it keeps
        // the last row's map.
        Cursor c = dataBase.rawQuery(sqlSelectCylinderByID, new String[]{id});
        if (c != null) {
            if (c.getCount() == 0) {
                c.close();
            } else {
                while (c.moveToNext()) {
                    mData = new HashMap<String, String>();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        mData.put(c.getColumnName(i), c.getString(i));
                    }
                    data.setmData(mData);
                }
                c.close();
            }
        }

        return data;
    }

    /**
     * @param cylinderName
     * @param cylinderSize
     * @param workingpsi
     * @param cylinderUnits
     * @return Insert cylinder to Db
     */
    public long insertCylinder(String cylinderName, String cylinderSize, String workingpsi, String cylinderUnits) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues values;
        // Example: if "Steel 12" is stored with ID 7, calling insertCylinder("Steel 12 ", ...)
        // returns 7 and adds nothing; otherwise the result is the new row ID, or -1 if the insert
        // fails.
        ContentValues checkValues = checkDuplicateCylinderName(cylinderName, cylinderSize, workingpsi, cylinderUnits);
        if (checkValues != null) {
            if (checkValues.getAsInteger("EXIST") == 1) {
                int _result = Integer.parseInt(checkValues.get("ID").toString());
                return _result;
            } else {
                values = new ContentValues();
            }
        } else {
            values = new ContentValues();
        }
        values.put(CYLINDER_DESCRIPTION, cylinderName);
        values.put(CYLINDER_SIZE, cylinderSize);
        values.put(CYLINDER_WORKINGPSI, workingpsi);
        values.put(CYLINDER_UNITS, cylinderUnits);
        return dataBase.insert(TABLE_CYLINDER_RESOURCE, null, values);
    }

    /**
     * insert into dive_cylinders
     */

    public long insertDiveCylinder(String diveid, String column, String value) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues values;
        values = new ContentValues();
        values.put("DIVEID", diveid);
        // The row holds only the DIVEID and the one column the caller names; other columns take
        // their table defaults.
        values.put(column, value);
        return dataBase.insert("DIVE_CYLINDERS", null, values);
    }

    /**
     * Update an existing cylinder
     *
     * @param id            - id
     * @param cylinderName  cyl name
     * @param cylinderSize  cyl size
     * @param workingpsi    cyl working psi
     * @param cylinderUnits cyl units
     * @return number of affected rows
     */
    public int updateCylinder(String id, String cylinderName, String cylinderSize, String workingpsi, String cylinderUnits) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CYLINDER_DESCRIPTION, cylinderName);
        values.put(CYLINDER_SIZE, cylinderSize);
        values.put(CYLINDER_WORKINGPSI, workingpsi);
        values.put(CYLINDER_UNITS, cylinderUnits);
        // Matches by ID and returns the number of rows changed; no description duplicate check is
        // made here, unlike in insertCylinder.
        return dataBase.update(TABLE_CYLINDER_RESOURCE, values, "ID=?", new String[]{id});
    }

}
