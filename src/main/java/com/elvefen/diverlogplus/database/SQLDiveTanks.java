/*
 * Reads the tank and cylinder details of one dive from the shared SQLite database and returns each
 * result as a map from column name to string value. The dive id given to the constructor is bound
 * into the dive queries, while getCylinderByCylinderID and getNumTanksByModelId take their key as
 * an argument. getNumTanks and getTanksDataByDiveID fall back to getTanksManualDive when their own
 * query yields no row. Each method opens a readable database, replaces the shared mData map and
 * closes its cursor before returning.
 */
package com.elvefen.diverlogplus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class SQLDiveTanks {

	private MyDatabaseHelper databaseHelper;
	private SQLiteDatabase dataBase;

	/**
	 * Inner join, so a dive returns nothing here unless its MODELID has a DC_Compatible row and
	 * the dive has a dive_dc_settings row. FO2 is also copied as FO2Temp. Map keys are column
	 * names, so a later column with the same name overwrites an earlier one:
	 * dive_dc_settings.DIVEID replaces divedata.DIVEID, which the join makes equal anyway.
	 */
	private String SqlSelectTanks = "SELECT divedata.FO2 AS FO2Temp, divedata.*, "
			+ "dive_dc_settings.*, "
			+ "DC_Compatible.PRESSURE_READING, DC_Compatible.TANK_SWITCHING, DC_Compatible.WIRELESS "
			+ "FROM divedata, DC_Compatible, dive_dc_settings "
			+ "WHERE divedata.MODELID = DC_Compatible.MODELID "
			+ "AND divedata.DIVEID = dive_dc_settings.DIVEID "
			+ "AND divedata.DIVEID = ?";

	/**
	 * Leaves out DC_Compatible, so maps built from this query have no PRESSURE_READING,
	 * TANK_SWITCHING or WIRELESS keys.
	 */
	private String SqlSelectTanksManualDive = "SELECT divedata.*, divedata.FO2 as FO2Temp, dive_dc_settings.* FROM divedata, dive_dc_settings "
			+ "WHERE divedata.DIVEID = dive_dc_settings.DIVEID "
			+ "AND divedata.DIVEID = ?";

	private String sqlDiveCylinder_DiveID = "SELECT * FROM dive_cylinders WHERE dive_cylinders.DIVEID = ?";
	private String sqlDiveCylinder_CylinderID = "SELECT * FROM cylinder_sources WHERE cylinder_sources.ID = ?";

	private String sqlSumTankByDCID = "SELECT * FROM DC_Compatible WHERE DC_Compatible.MODELID = ?";
	private String mDiveId;
	/**
	 * Holds the map built by the latest call of any method; each call replaces it with a new map.
	 */
	private HashMap<String, String> mData;

	private String SqlSelectTanksData = "SELECT divedata.* FROM divedata WHERE divedata.DIVEID = ?";

	public SQLDiveTanks(Context context, String diveId) {
		databaseHelper = MyDatabaseHelper.getInstance(context);
		this.mDiveId = diveId;
	}

	public HashMap<String, String> getCylinderByCylinderID(int cylinder_id) {
		dataBase = databaseHelper.getReadableDatabase();
		mData = new HashMap<String, String>();
		Cursor cursor = dataBase.rawQuery(this.sqlDiveCylinder_CylinderID,
				new String[] { String.valueOf(cylinder_id) });
		if ((cursor != null) && (cursor.getCount() != 0)) {
			while (cursor.moveToNext()) {
				// A fresh map for each row means only the last matching row survives. With no row,
				// the empty map created above is returned.
				mData = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return mData;
	}

	public HashMap<String, String> getCylinderByDiveID() {

		dataBase = databaseHelper.getReadableDatabase();
		mData = new HashMap<String, String>();
		Cursor cursor = dataBase.rawQuery(this.sqlDiveCylinder_DiveID,
				new String[] { this.mDiveId });
		if ((cursor != null) && (cursor.getCount() != 0)) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return mData;
	}

	public HashMap<String, String> getNumTanks() {
		dataBase = databaseHelper.getReadableDatabase();
		mData = new HashMap<String, String>();

		Cursor cursor = dataBase.rawQuery(this.SqlSelectTanks,
				new String[] { this.mDiveId });

		if ((cursor != null) && (cursor.getCount() != 0)) {
			// One map serves all rows, so columns of later rows overwrite same-named columns of
			// earlier ones.
			while (cursor.moveToNext()) {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		// When the three-table join returns no row, the query without DC_Compatible is tried
		// instead. For example, this happens for a dive whose model has no DC_Compatible entry.
		if (mData.size() == 0) {
			mData = getTanksManualDive();
		}

		return mData;
	}

	public HashMap<String, String> getNumTanksByModelId(String ModelId) {
		dataBase = databaseHelper.getReadableDatabase();
		mData = new HashMap<String, String>();

		Cursor cursor = dataBase.rawQuery(this.sqlSumTankByDCID,
				new String[] { ModelId });

		if ((cursor != null) && (cursor.getCount() != 0)) {
			while (cursor.moveToNext()) {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return mData;
	}

	public HashMap<String, String> getTanksDataByDiveID() {
		dataBase = databaseHelper.getReadableDatabase();
		mData = new HashMap<String, String>();

		Cursor cursor = dataBase.rawQuery(this.SqlSelectTanksData,
				new String[] { this.mDiveId });

		if ((cursor != null) && (cursor.getCount() != 0)) {
			while (cursor.moveToNext()) {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		// This fallback is reached when divedata has no row for the id. The fallback query also
		// reads divedata, so in that case it returns an empty map too.
		if (mData.size() == 0) {
			mData = getTanksManualDive();
		}

		return mData;
	}

	public HashMap<String, String> getTanksManualDive() {

		dataBase = databaseHelper.getReadableDatabase();
		mData = new HashMap<String, String>();
		Cursor cursor = dataBase.rawQuery(this.SqlSelectTanksManualDive,
				new String[] { this.mDiveId });

		if ((cursor != null) && (cursor.getCount() != 0)) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return mData;
	}

}
