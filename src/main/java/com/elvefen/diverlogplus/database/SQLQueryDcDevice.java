/*
 * Stores and reads Bluetooth dive computer records in a SQLite database reached through
 * MyDatabaseHelper, along with per-device firmware update status rows and a settings table. Each
 * method that touches the database opens its own readable or writable handle and builds a
 * parameterized WHERE clause from the column-name constants. It returns either copied rows as
 * ContentValues, or the insert id or affected row count from SQLiteDatabase. Most device lookups
 * key on DCID plus SERIALNO, though some updates key on serial with model name, or on serial
 * alone.
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;

public class SQLQueryDcDevice {
	public final static String	TABLE_BLUETOOTH_DEVICES	= "bluetooth_devices";
	/**
	 * Column name used by the firmware status table, which spells serial with an underscore; the
	 * devices table uses SERIALNO instead, so pick the constant that matches the table being
	 * queried.
	 */
	public final static String  SERIAL_NO               = "SERIAL_NO";
	public final static String  DCID                    = "DCID";
	public final static String  SERIALNO                = "SERIALNO";
	public final static String  MODELNAME               = "MODELNAME";
	public final static String  FIRMWARE                = "FIRMWARE";
	public final static String  LCDREV                  = "LCDREV";
	public final static String  LASTSYNC                = "LASTSYNC";
	public final static String  DCSERIALNO              = "DCSERIALNO";
	public final static String  OWNERNAME               = "OWNERNAME";
	public final static String  TOTALDIVE               = "TOTALDIVE";
	public final static String  EDT                     = "EDT";
	public final static String  MAXDEPTH                = "MAXDEPTH";
	public final static String  MAXTEMP                 = "MAXTEMP";
    public final static String  BATTERY                 = "BATTERY";
    public final static String  AUTOSYNC                = "AUTOSYNC";
    public final static String  AUTOSYNC_FLAG           = "AUTOSYNC_FLAG";
    public final static String  IDENTITY                = "IDENTITY";

	/**
	 * Settings table written only by updateMyInfoI770R in this class, which also sets a MYINFO
	 * column given as a literal string rather than a constant.
	 */
	public final static String	TABLE_DC_SETTINGS		= "DC_SETTINGS";

    /**
     * Lists every device with the highest LASTSYNC value first.
     */
    private final static String		sqlSelectAllDevice	= "SELECT * FROM " + TABLE_BLUETOOTH_DEVICES + " ORDER BY " + LASTSYNC + " DESC";
    /**
     * Two placeholders, bound in order: DCID first, then SERIALNO.
     */
    private final static String		sqlSelectDeviceByID	= "SELECT * FROM " + TABLE_BLUETOOTH_DEVICES + " WHERE  " + DCID  + "=? AND " + SERIALNO + "= ?";
    
    private MyDatabaseHelper mDbHelper;
    /**
     * Handle most recently opened by one of the methods below; each of them reassigns it before
     * use.
     */
    protected SQLiteDatabase database;
    private Context mContext;

	public SQLQueryDcDevice(Context context) {
        mContext = context;
        mDbHelper = MyDatabaseHelper.getInstance(context);
    }

    public final static String FW_UPDATE_STATUS    ="FW_UPDATE_STATUS";
    public final static String DATE_UPDATE_FW      ="DATE_UPDATE_FW";
    public final static String STATUS              ="STATUS";
    /**
     * Placeholders are bound DCID first, then SERIAL_NO (with underscore), which is the column
     * spelling of the firmware status table.
     */
    private final static String		sqlSelectFWUpdateStatus	= "SELECT * FROM " + FW_UPDATE_STATUS + " WHERE  " + DCID  + "=? AND " + SERIAL_NO + "= ?";

    public final static String FILE_PATH           ="FILE_PATH";

    /**
     * Returns the handle stored by the latest method call, or null before any method has assigned
     * it.
     */
    public SQLiteDatabase getDataBase()
    {
        return database;
    }

    /**
     * Runs the SQL text as given with no bound arguments, so any values must already be embedded
     * in the string; the handle used here is not stored in the database field.
     */
    public void excuteUpdate(String sql)
    {
        SQLiteDatabase wrDB = mDbHelper.getReadableDatabase();
        wrDB.execSQL(sql);
    }
    
    /**
     * Returns an open cursor that the caller must close; the handle used here is not stored in the
     * database field.
     */
    public Cursor rawQuery(String sql)
    {
        SQLiteDatabase rawDB = mDbHelper.getReadableDatabase();
        return rawDB.rawQuery(sql, null);
    }

	/**
	 * Reads each device row into its own ContentValues map; every column is read with getString,
	 * so numeric columns come back as text and SQL NULL as null. An empty table gives an empty
	 * list, never null.
	 */
	public ArrayList<ContentValues> getAllDevice() {
		
		ArrayList<ContentValues> arrData = new ArrayList<ContentValues>();
		
		database = mDbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sqlSelectAllDevice,null);			
		//Checks to see that the cursor returned from the database query is valid before trying to use it.
		if ((cursor != null) && (cursor.getCount() != 0)) {
			ContentValues _contentValues = null;
			
			while (cursor.moveToNext())
			{				
				_contentValues = new ContentValues();
				// Copies all columns under their own names, so a column added to the table appears
				// in the maps without changes here.
				for (int i = 0; i < cursor.getColumnCount(); i++)
					_contentValues.put(cursor.getColumnName(i), cursor.getString(i));
				
				arrData.add(_contentValues);
			}						
		}
		if (cursor != null)
			cursor.close();
		return arrData;
	}

	/**
	 * Inserts a new device row and returns its row id cast to int, or -1 if the insert fails.
	 * AUTOSYNC, AUTOSYNC_FLAG and OWNERNAME are not set here and are left to later update calls.
	 * The psn argument is stored in the LCDREV column.
	 */
	public int insertDevice(String dcId,String dcSerial,String modelName,String fw,String psn,String lastsync,String totalDive,String EDT,String maxDepth,String maxTemp,String identifyCode,String battery) {
		
		database = mDbHelper.getWritableDatabase();
		
		int id = -1;
		
		ContentValues _contentValues = new ContentValues();
		
		_contentValues.put(SQLQueryDcDevice.DCID, dcId);
		_contentValues.put(SQLQueryDcDevice.SERIALNO, dcSerial);
		_contentValues.put(SQLQueryDcDevice.MODELNAME, modelName);
		_contentValues.put(SQLQueryDcDevice.FIRMWARE, fw);
		_contentValues.put(SQLQueryDcDevice.LCDREV, psn);
		_contentValues.put(SQLQueryDcDevice.LASTSYNC, lastsync);
		_contentValues.put(SQLQueryDcDevice.TOTALDIVE, totalDive);
		_contentValues.put(SQLQueryDcDevice.EDT, EDT);
		// Comma decimals become dots, for example "12,5" turns into "12.5"; maxDepth and maxTemp
		// must not be null, since replace is called on them directly.
		_contentValues.put(SQLQueryDcDevice.MAXDEPTH, maxDepth.replace(",", "."));
		_contentValues.put(SQLQueryDcDevice.MAXTEMP, maxTemp.replace(",", "."));
        // Both columns start as empty text and are overwritten below only when the argument is
        // non-empty, so a null or empty argument stores empty text rather than NULL.
        _contentValues.put(SQLQueryDcDevice.IDENTITY, "");
        _contentValues.put(SQLQueryDcDevice.BATTERY, "");
        if (!TextUtils.isEmpty(identifyCode)) {
            _contentValues.put(SQLQueryDcDevice.IDENTITY, identifyCode);
        }
        if (!TextUtils.isEmpty(battery)) {
            _contentValues.put(SQLQueryDcDevice.BATTERY, battery);
        }
		//Inserts the row into the database. If failed to insert, returns -1.
		id = (int)database.insert(SQLQueryDcDevice.TABLE_BLUETOOTH_DEVICES, null, _contentValues);			
		 
		return id;
		
	}

    /**
     * Sets AUTOSYNC for the row matching serial and dcId and returns the number of rows changed, 0
     * when no row matches. The clause binds SERIALNO first, so the argument array lists serial
     * before dcId.
     */
    public int updateAutoSync(String dcId,String serial,String autoSync) {
        database = mDbHelper.getWritableDatabase();
        int ret = -1;

        ContentValues _contentValues = new ContentValues();
        _contentValues.put(SQLQueryDcDevice.AUTOSYNC,autoSync) ;

        StringBuilder whereClause = new StringBuilder();
        whereClause.append(SQLQueryDcDevice.SERIALNO)
                .append(" = ?").append(" AND ")
                .append(SQLQueryDcDevice.DCID)
                .append(" = ?");

        // String.valueOf on a null String yields the text "null", which is then bound as a literal
        // value.
        ret = database.update(SQLQueryDcDevice.TABLE_BLUETOOTH_DEVICES, _contentValues, whereClause.toString(),
                new String[] { String.valueOf(serial), String.valueOf(dcId) });

        return ret;
    }

    /**
     * Same pattern as updateAutoSync but writes AUTOSYNC_FLAG; the value is stored as the given
     * string.
     */
    public int updateAutoSyncFlag(String dcId,String serial,String isAutoSyncIsRunning) {
        database = mDbHelper.getWritableDatabase();
        int ret = -1;

        ContentValues _contentValues = new ContentValues();
        _contentValues.put(SQLQueryDcDevice.AUTOSYNC_FLAG,isAutoSyncIsRunning) ;

        StringBuilder whereClause = new StringBuilder();
        whereClause.append(SQLQueryDcDevice.SERIALNO)
                .append(" = ?").append(" AND ")
                .append(SQLQueryDcDevice.DCID)
                .append(" = ?");

        ret = database.update(SQLQueryDcDevice.TABLE_BLUETOOTH_DEVICES, _contentValues, whereClause.toString(),
                new String[] { String.valueOf(serial), String.valueOf(dcId) });

        return ret;
    }

	/**
	 * Matches on SERIALNO alone, so every row with that serial is updated whatever its DCID;
	 * returns the count of rows changed.
	 */
	public int updateFWVersion(String serial,String fwVer,String modelcode) {
		
		database = mDbHelper.getWritableDatabase();
		int ret = -1;

		StringBuilder whereClause = new StringBuilder();
		whereClause.append(SQLQueryDcDevice.SERIALNO)
				   .append(" = ?");
        
		ContentValues _contentValues = new ContentValues();
		_contentValues.put(SQLQueryDcDevice.FIRMWARE, fwVer) ;
		// LCDREV, filled from psn in insertDevice, is kept unchanged when modelcode is null or
		// empty; only FIRMWARE is always written.
		if (!TextUtils.isEmpty(modelcode)) {
			_contentValues.put(SQLQueryDcDevice.LCDREV, modelcode) ;	
		}
		
		ret = database.update(SQLQueryDcDevice.TABLE_BLUETOOTH_DEVICES, _contentValues, whereClause.toString(),
				new String[] { String.valueOf(serial) });
		
		return ret;
	}
	
	
	/**
	 * Overwrites the sync statistics of the row keyed by DCID and SERIALNO and returns the rows
	 * changed. Here maxDepth and maxTemp are stored exactly as given, without the comma-to-dot
	 * change applied in insertDevice.
	 */
	public int updateAllInfo(String dcID,String dcSerial,String lastsync,String totalDive,String edt,String maxDepth,String maxTemp) {
		
		database = mDbHelper.getWritableDatabase();
		int ret = -1;

		StringBuilder whereClause = new StringBuilder();
		whereClause.append(SQLQueryDcDevice.DCID)
		               .append(" = ?").append(" AND ")
					   .append(SQLQueryDcDevice.SERIALNO)
					   .append(" = ?");
        
		ContentValues _contentValues = new ContentValues();
		_contentValues.put(SQLQueryDcDevice.LASTSYNC, lastsync) ;
		_contentValues.put(SQLQueryDcDevice.TOTALDIVE, totalDive) ;
		_contentValues.put(SQLQueryDcDevice.EDT, edt) ;
		_contentValues.put(SQLQueryDcDevice.MAXDEPTH, maxDepth) ;
		_contentValues.put(SQLQueryDcDevice.MAXTEMP, maxTemp) ;
		
		ret = database.update(SQLQueryDcDevice.TABLE_BLUETOOTH_DEVICES, _contentValues, whereClause.toString(),
				new String[] { String.valueOf(dcID), String.valueOf(dcSerial) });
		
		return ret;
	}

    /**
     * Matches on SERIALNO plus MODELNAME rather than DCID, so the caller can reach a row without
     * knowing its DCID; returns rows changed.
     */
    public int updateOwnerName(String dcSerial,String modelname,String owner) {

        database = mDbHelper.getWritableDatabase();
        int ret = -1;

        StringBuilder whereClause = new StringBuilder();
        whereClause.append(SQLQueryDcDevice.SERIALNO)
                .append(" = ?").append(" AND ")
                .append(SQLQueryDcDevice.MODELNAME)
                .append(" = ?");

        ContentValues _contentValues = new ContentValues();
        _contentValues.put(SQLQueryDcDevice.OWNERNAME, owner) ;

        ret = database.update(SQLQueryDcDevice.TABLE_BLUETOOTH_DEVICES, _contentValues, whereClause.toString(),
                new String[] { String.valueOf(dcSerial), String.valueOf(modelname) });

        return ret;
    }
	
	/**
	 * Deletes only rows that match all three of DCID, SERIALNO and MODELNAME and returns how many
	 * were removed. Firmware status rows live in a separate table and are removed through
	 * deleteUpdateFirmwareStatus.
	 */
	public int deleteDevice(String dcID,String serial,String modelname) {

		database = mDbHelper.getWritableDatabase();
		int ret = -1;

		StringBuilder whereClause = new StringBuilder();
		whereClause.append(SQLQueryDcDevice.DCID)
				.append(" = ?").append(" AND ")
				.append(SQLQueryDcDevice.SERIALNO)
				.append(" = ?").append(" AND ")
                .append(SQLQueryDcDevice.MODELNAME)
                .append(" = ?");

		ret = database.delete(SQLQueryDcDevice.TABLE_BLUETOOTH_DEVICES, whereClause.toString(),
				new String[] { String.valueOf(dcID), String.valueOf(serial), String.valueOf(modelname) });

		return ret;
	}

    /**
     * Removes a device's firmware status rows; the parameters arrive in serial, dcId order but are
     * bound as DCID then SERIAL_NO, matching the clause.
     */
    public int deleteUpdateFirmwareStatus(String serial,String dcId) {

        database = mDbHelper.getWritableDatabase();
        int ret = -1;

        StringBuilder whereClause = new StringBuilder();
        whereClause.append(SQLQueryDcDevice.DCID)
                .append(" = ?").append(" AND ")
                .append(SQLQueryDcDevice.SERIAL_NO)
                .append(" = ?");

        ret = database.delete(SQLQueryDcDevice.FW_UPDATE_STATUS, whereClause.toString(),
                new String[] { String.valueOf(dcId), String.valueOf(serial) });

        return ret;
    }
   
    /**
     * Rewrites IDENTITY for the device keyed by SERIALNO and DCID and returns rows changed.
     */
    public int updateIdentityCode(String dcId,String serial,String identifyCode) {
        
        database = mDbHelper.getWritableDatabase();
        int ret = -1;

        ContentValues _contentValues = new ContentValues();
        _contentValues.put(SQLQueryDcDevice.IDENTITY,identifyCode) ;

        StringBuilder whereClause = new StringBuilder();
        whereClause.append(SQLQueryDcDevice.SERIALNO)
                .append(" = ?").append(" AND ")
                .append(SQLQueryDcDevice.DCID)
                .append(" = ?");

        ret = database.update(SQLQueryDcDevice.TABLE_BLUETOOTH_DEVICES, _contentValues, whereClause.toString(),
                new String[] { String.valueOf(serial), String.valueOf(dcId) });

        return ret;
    }
    
    /**
     * Writes the MYINFO column of the settings table rather than the devices table, keyed by
     * DCSERIALNO and DCID; returns rows changed.
     */
    public int updateMyInfoI770R(String modelName,String serial,String MyInfo) {
        
        database = mDbHelper.getWritableDatabase();
        int ret = -1;

        ContentValues _contentValues = new ContentValues();
        _contentValues.put("MYINFO",MyInfo) ;

        StringBuilder whereClause = new StringBuilder();
        whereClause.append(SQLQueryDcDevice.DCSERIALNO)
                .append(" = ?").append(" AND ")
                .append(SQLQueryDcDevice.DCID)
                .append(" = ?");

        ret = database.update(SQLQueryDcDevice.TABLE_DC_SETTINGS, _contentValues, whereClause.toString(),
                new String[] { String.valueOf(modelName), String.valueOf(serial) });

        return ret;
    }
    
    /**
     * Looks up one device by DCID and zero-padded serial and returns its columns, or an empty
     * ContentValues when nothing matches.
     */
    public ContentValues getDeviceByID(String dcId,String dcSerial) {
    	// Pads the serial to six digits, for example "1234" becomes "001234" and "42" becomes
    	// "000042"; a longer serial keeps all its digits, and a null or non-numeric serial throws
    	// NumberFormatException here.
    	String str = String.format("%06d",Integer.parseInt(dcSerial));
        ContentValues contentValues = new ContentValues();
        database = mDbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSelectDeviceByID, new String[] { String.valueOf(dcId), str });
        //Checks to see that the cursor returned from the database query
        //is valid before trying to use it.
        if ((cursor != null) && (cursor.getCount() != 0)) {
            //Copies every column of the matching rows into the content values.
            while (cursor.moveToNext()) {

                // If several rows match, each later row overwrites the same keys, so the result
                // holds the last row's values.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    contentValues.put(cursor.getColumnName(i), cursor.getString(i));
                }

            }
        }

        //Closes the cursor when done.
        if (cursor != null) {
            cursor.close();
        }

        return contentValues;
    }

    /**
     * Returns the firmware update status row for a device, or an empty ContentValues when none
     * exists; with several matches, the last row's values win. The parameters arrive as serial,
     * dcId, but the query binds dcId first.
     */
    public ContentValues getFWUpdateStatus(String serial,String dcId) {

        ContentValues contentValues = new ContentValues();
        database = mDbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSelectFWUpdateStatus, new String[] { String.valueOf(dcId), String.valueOf(serial) });
        //Checks to see that the cursor returned from the database query
        //is valid before trying to use it.
        if ((cursor != null) && (cursor.getCount() != 0)) {
            //Copies every column of the matching rows into the content values.
            while (cursor.moveToNext()) {

                for (int i = 0; i < cursor.getColumnCount(); i++)
                    contentValues.put(cursor.getColumnName(i), cursor.getString(i));

            }
        }

        //Closes the cursor when done.
        if (cursor != null) {
            cursor.close();
        }

        return contentValues;
    }

    /**
     * Upserts the firmware update status by first updating STATUS on an existing row and inserting
     * a full row only when nothing was changed. The return value therefore means two things: the
     * count of updated rows on the update path, or the new row id (-1 on failure) on the insert
     * path.
     */
    public int updateFirmwareStatus(String serial,String dcId, String status,String path) {

        database = mDbHelper.getWritableDatabase();
        int ret = -1;

        ContentValues _contentValues = new ContentValues();

        _contentValues.put(SQLQueryDcDevice.STATUS,status) ;
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(SQLQueryDcDevice.SERIAL_NO)
                .append(" = ?").append(" AND ")
                .append(SQLQueryDcDevice.DCID)
                .append(" = ?");

        // Only STATUS changes on this path, so DATE_UPDATE_FW and FILE_PATH keep their earlier
        // values and the path argument goes unused.
        ret = database.update(SQLQueryDcDevice.FW_UPDATE_STATUS, _contentValues, whereClause.toString(),
                new String[] { String.valueOf(serial), String.valueOf(dcId) });

        // No existing status row was updated, so a new one is inserted.
        if (ret < 1){
            // A fresh map is built because the insert must carry the key columns, the current date
            // and the file path, not just STATUS.
            _contentValues = new ContentValues();

            _contentValues.put(SQLQueryDcDevice.DCID, dcId);
            _contentValues.put(SQLQueryDcDevice.SERIAL_NO, serial);
            _contentValues.put(SQLQueryDcDevice.STATUS, status);
            _contentValues.put(SQLQueryDcDevice.DATE_UPDATE_FW, Utilities.getCurrentDate());
            _contentValues.put(SQLQueryDcDevice.FILE_PATH, path);

            ret = (int)database.insert(SQLQueryDcDevice.FW_UPDATE_STATUS, null, _contentValues);

        }

        return ret;
    }

    /**
     * Sets BATTERY for rows matching SERIALNO and MODELNAME and returns how many changed; the
     * value is stored as given.
     */
    public int updateBatteryVoltage(String serial,String modelname,String battery) {
        
        database = mDbHelper.getWritableDatabase();
        int ret = -1;

        ContentValues _contentValues = new ContentValues();
        
        _contentValues.put(SQLQueryDcDevice.BATTERY,battery) ;
        
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(SQLQueryDcDevice.SERIALNO)
                .append(" = ?").append(" AND ")
                .append(SQLQueryDcDevice.MODELNAME)
                .append(" = ?");
        
        ret = database.update(SQLQueryDcDevice.TABLE_BLUETOOTH_DEVICES, _contentValues, whereClause.toString(),
                new String[] { String.valueOf(serial), String.valueOf(modelname) });
        
        return ret;
    }

}
