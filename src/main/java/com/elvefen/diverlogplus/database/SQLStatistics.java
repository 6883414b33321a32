/*
 * Runs SQLite queries for dive statistics, map locations and equipment search through the shared
 * database helper. Each result row becomes a DiveData holding a map from column name to string
 * value. The connection, the current row map and the last DiveData are kept in fields that every
 * method overwrites. Methods that return a single DiveData keep the last row read, and return the
 * field's earlier value when a query has no rows.
 */
package com.elvefen.diverlogplus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.EquipmentItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * Statistics data output interface class
 *
 */
public class SQLStatistics {
	private Context mContext;
	private MyDatabaseHelper databaseHelper;
	private SQLiteDatabase dataBase;
	private HashMap<String, String> mData;
	
	/**
	 * Labels are matched to the equipment queries by position: index 0 goes with the air source
	 * query and index 8 with the hood query. Each label also becomes that query's equipmentType
	 * column.
	 */
	private ArrayList<String> EQUIPMENTS = new ArrayList<String>( Arrays. asList("Alt. Air Source", "BC", "Gauge", "Regulators", "Computer", "Fins", "Mask", "Snorkel", "Hood"));
	/**
	 * The first %s receives the category label. The %%%s%% part becomes %text% after
	 * String.format, so LIKE matches the text anywhere in the value. The NOT LIKE filters drop
	 * values stored as NONE or ---.
	 */
	private String sqlAirSource = "SELECT AIRSOURCE AS NAME, 'airsource' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE AIRSOURCE NOT LIKE 'NONE' AND AIRSOURCE NOT LIKE '---' AND AIRSOURCE LIKE '%%%s%%' GROUP BY AIRSOURCE";
	private String sqlBC = "SELECT BC AS NAME, 'BC' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE BC NOT LIKE 'NONE' AND BC NOT LIKE '---' AND BC LIKE '%%%s%%' GROUP BY BC";
	private String sqlGauge = "SELECT GAUGES AS NAME, 'GAUGES' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE GAUGES NOT LIKE 'NONE' AND GAUGES NOT LIKE '---' AND GAUGES LIKE '%%%s%%' GROUP BY GAUGES";
	private String sqlRegulators = "SELECT REGULATOR AS NAME, 'REGULATOR' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE REGULATOR NOT LIKE 'NONE' AND REGULATOR NOT LIKE '---' AND REGULATOR LIKE '%%%s%%' GROUP BY REGULATOR";
	/**
	 * Computer names come from the model table joined on MODELID. Dives with MODELID -1 are
	 * excluded, and the MODELID column is returned as the fourth field.
	 */
	private String sqlComputer = "SELECT OEM_DCS_PROPERTIES.MODELNAME AS NAME, 'modelname' as columnName, '%s' as equipmentType, OEM_DCS_PROPERTIES.MODELID FROM OEM_DCS_PROPERTIES, DIVEDATA WHERE OEM_DCS_PROPERTIES.MODELID = DIVEDATA.MODELID AND DIVEDATA.MODELID != -1 AND MODELNAME LIKE '%%%s%%' GROUP BY MODELNAME";
	private String sqlFins = "SELECT FINS AS NAME, 'FINS' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE FINS NOT LIKE 'NONE' AND FINS NOT LIKE '---' AND FINS LIKE '%%%s%%' GROUP BY FINS";
	private String sqlMask = "SELECT MASK AS NAME, 'MASK' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE MASK NOT LIKE 'NONE' AND MASK NOT LIKE '---' AND MASK LIKE '%%%s%%' GROUP BY MASK";
	private String sqlSnorkel = "SELECT SNORKEL AS NAME, 'SNORKEL' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE SNORKEL NOT LIKE 'NONE' AND SNORKEL NOT LIKE '---' AND SNORKEL LIKE '%%%s%%' GROUP BY SNORKEL";
	private String sqlHood = "SELECT HOOD AS NAME, 'HOOD' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE HOOD NOT LIKE 'NONE' AND HOOD NOT LIKE '---' AND HOOD LIKE '%%%s%%' GROUP BY HOOD";

	/**
	 * Produces one aggregate row. Worked example: with MAX(BTime) of 45 and MAX(CUSTDATA3) of 30,
	 * MAX_BT is 45*60+30 = 2730. The TOTAL_SITES subquery counts distinct non-zero LOCIDs and has
	 * no DELETED filter.
	 */
	private String sqlStatistics = "SELECT COUNT(divedata.divedate) AS TOTAL_DIVES, MAX(MDepth) AS MAX_DEPTH, (MAX(BTime) * 60) + MAX(CUSTDATA3) AS MAX_BT, ROUND(AVG(MDepth), 0) AS AVG_DEPTH, ROUND(AVG(BTime * 60 + CUSTDATA3), 0) AS AVG_BT, (SELECT COUNT(*) FROM (SELECT LOCID FROM DIVEDATA WHERE LOCID != 0 GROUP BY LOCID)) AS TOTAL_SITES FROM DIVEDATA WHERE DIVEDATA.DELETED = 0";
	/**
	 * Returns the number of settings rows whose UNITS equals 1, not a unit value.
	 */
	private String sqlCheckUnit = "SELECT COUNT(UNITS ) AS UNITS FROM DIVE_DC_SETTINGS WHERE UNITS == 1";

	/**
	 * Because this is a left join, dives without a matching location still appear, with null
	 * LOCATIONS columns.
	 */
	private String sqlGMapStatistics = "SELECT LOCATIONS.*, DIVEDATA.LOCID AS LOCATIONID, DIVEDATA.GPS FROM DIVEDATA LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = DIVEDATA.LOCID";
	private String sqlGPS = "SELECT COUNT(*) AS NUM FROM DIVEDATA WHERE DIVEDATA.LOCID=%s AND %s AND GPS ='%s'";
	private String sqlGPSNONE = "SELECT COUNT(*) AS NUM FROM DIVEDATA WHERE DIVEDATA.LOCID=%s AND DIVEDATA.DELETED = 0 ";
	private String sqlGPSNOTNONE = "SELECT COUNT(*) AS NUM FROM DIVEDATA WHERE DIVEDATA.LOCID=%s AND GPS != 'NONE'";

	private DiveData diveData;

	/**
	 * The database helper is obtained once through getInstance. Each query method opens its own
	 * readable database.
	 */
	public SQLStatistics(Context mContext) {
		this.mContext = mContext;
		databaseHelper = MyDatabaseHelper.getInstance(mContext);
		EQUIPMENTS = new ArrayList<String>( Arrays. asList("Alt. Air Source", "BC", "Gauge", "Regulators",
				"Computer", "Fins", "Mask", "Snorkel", "Hood"));
	}

	/**
	 * Counts the non-deleted dives at locid, formatting it directly into the SQL. COUNT returns
	 * exactly one row, so the result holds a single NUM entry.
	 */
	public DiveData getDiveMapStatisticsSum(int mode, String locid, String gpsIsNotNone, String gpsIsNone) {
		dataBase = databaseHelper.getReadableDatabase();

		String sSQL = String.format(sqlGPSNONE, locid);

		Cursor cursor =  dataBase.rawQuery(sSQL, null);
		// If this path is taken, the cursor is not closed and the DiveData from an earlier call is
		// returned.
		if (cursor == null || cursor.getCount() == 0)
			return diveData;

		while(cursor.moveToNext()){
			diveData = new DiveData();

			mData = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {

				mData.put(cursor.getColumnName(i), cursor.getString(i));

			}
			diveData.setmDiveData(mData);
		}

		cursor.close();
		return diveData;
	}

	/**
	 * Runs caller-supplied SQL and returns one DiveData per row. An empty result gives an empty
	 * list.
	 */
	public ArrayList<DiveData> getDiveStatisticsList(String sqltext) {
		dataBase = databaseHelper.getReadableDatabase();

		ArrayList<DiveData> mArrList = new ArrayList<DiveData>();

		Cursor cursor =  dataBase.rawQuery(sqltext, null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			return mArrList;
		}

		while(cursor.moveToNext()){
			mData = new HashMap<String, String>();
			diveData = new DiveData();

			for (int i = 0; i < cursor.getColumnCount(); i++) {

				mData.put(cursor.getColumnName(i), cursor.getString(i));

			}
			diveData.setmDiveData(mData);
			mArrList.add(diveData);
		}


		cursor.close();
		// The list is returned in reverse query order, so the last row read comes first.
		Collections.reverse(mArrList);
		return mArrList;
	}
	/**
	 * Returns one DiveData per dive row. Each holds the location columns plus LOCATIONID and GPS.
	 */
	public ArrayList<DiveData> getDiveStatisticsMapList() {
		dataBase = databaseHelper.getReadableDatabase();
		ArrayList<DiveData> mArrList = new ArrayList<DiveData>();

		Cursor cursor =  dataBase.rawQuery(sqlGMapStatistics, null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			return mArrList;
		}

		while(cursor.moveToNext()){
			diveData = new DiveData();
			mData = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {

				mData.put(cursor.getColumnName(i), cursor.getString(i));

			}
			diveData.setmDiveData(mData);
			mArrList.add(diveData);
		}

		cursor.close();
		return mArrList;
	}

	/**
	 * Only the last row of sqltext survives, because each row replaces diveData.
	 */
	public DiveData getDiveStatisticsSum(String sqltext) {
		dataBase = databaseHelper.getReadableDatabase();
		Cursor cursor =  dataBase.rawQuery(sqltext, null);
		if (cursor == null || cursor.getCount() == 0)
			return diveData;

		while(cursor.moveToNext()){
			mData = new HashMap<String, String>();
			diveData = new DiveData();

			for (int i = 0; i < cursor.getColumnCount(); i++) {

				mData.put(cursor.getColumnName(i), cursor.getString(i));

			}
			diveData.setmDiveData(mData);
		}

		cursor.close();
		return diveData;
	}

	/**
	 * Builds the aggregate statistics row and adds TEMP_UNIT to it.
	 */
	public DiveData listStatistic() {
		dataBase = databaseHelper.getReadableDatabase();

		Cursor cursor =  dataBase.rawQuery(sqlStatistics, null);
		if (cursor != null && cursor.getCount() != 0) {
			while(cursor.moveToNext()){
				mData = new HashMap<String, String>();
				diveData = new DiveData();

				for (int i = 0; i < cursor.getColumnCount(); i++) {

					mData.put(cursor.getColumnName(i), cursor.getString(i));

				}
				diveData.setmDiveData(mData);
			}

			cursor.close();
		}

		// TEMP_UNIT defaults to "0". The following query overwrites it with its count, so any
		// settings row with UNITS 1 makes it non-zero.
		diveData.getmDiveData().put("TEMP_UNIT","0");
		cursor =  dataBase.rawQuery(sqlCheckUnit, null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			return diveData;
		} else {
			while (cursor.moveToNext()) {
				diveData.getmDiveData().put("TEMP_UNIT", cursor.getString(0));
			}
			cursor.close();
		}

		return diveData;
	}


	/**
	 * Searches nine equipment categories for names containing the given text. Matches are returned
	 * as a flat list of section titles, each followed by its items.
	 */
	public ArrayList<EquipmentItem> searchByEquipment(String equipment) {
		dataBase = databaseHelper.getReadableDatabase();
		ArrayList<EquipmentItem> arrEquipmentItems = new ArrayList<EquipmentItem>();

		// quote single quotes so the search text stays inside the LIKE literal
		String pattern = equipment == null ? null : equipment.replace("'", "''");

		ArrayList<String> arrSql = new ArrayList<String>();
		arrSql.add(String.format(sqlAirSource,EQUIPMENTS.get(0), pattern)); 		// AirSource
		arrSql.add(String.format(sqlBC, EQUIPMENTS.get(1), pattern)); 		// BC
		arrSql.add(String.format(sqlGauge, EQUIPMENTS.get(2), pattern)); 		// Gauge
		arrSql.add(String.format(sqlRegulators, EQUIPMENTS.get(3), pattern));	// Regulators

		arrSql.add(String.format(sqlComputer,EQUIPMENTS.get(4), pattern));	// OEM MODEL_ID & MODELNAME
		arrSql.add(String.format(sqlFins,EQUIPMENTS.get(5), pattern)); 		// Fins
		arrSql.add(String.format(sqlMask,EQUIPMENTS.get(6), pattern)); 		// Mask
		arrSql.add(String.format(sqlSnorkel,EQUIPMENTS.get(7), pattern)); 	// Snorkel
		arrSql.add(String.format(sqlHood,EQUIPMENTS.get(8), pattern)); 		// Hood

		Cursor cursor = null;
		// Each iteration closes the previous cursor before opening the next one. The last cursor
		// is closed after the loop.
		for (int i = 0; i < arrSql.size(); i++) {

			if (cursor != null)
				cursor.close();
			cursor = dataBase.rawQuery(arrSql.get(i), null);
			// add a title item followed by its detail items; a title left without details is dropped
			if (cursor != null && cursor.getCount() != 0) {
				EquipmentItem title = new EquipmentItem(EquipmentItem.SECTION, EQUIPMENTS.get(i));
				arrEquipmentItems.add(title);
				// If the entry before the new title is also a title, that earlier section got no
				// items because every name was blank, so it is removed.
				if(arrEquipmentItems.indexOf(title)>0&& arrEquipmentItems.get(arrEquipmentItems.indexOf(title) - 1).getType()==EquipmentItem.SECTION)
					arrEquipmentItems.remove(arrEquipmentItems.indexOf(title)-1);

				while (cursor.moveToNext()) {
					// Blank names are skipped, which is how a section can end up with no items.
					if (!TextUtils.isEmpty(cursor.getString(0).trim())) {
						EquipmentItem detail = new EquipmentItem(EquipmentItem.ITEM, cursor.getString(0), cursor.getString(1), cursor.getString(2));
						// The computer category is recognised by its equipmentType label. Its
						// MODELID from column 3 becomes the item id.
						if(cursor.getString(2).equals("Computer"))
							detail.setId(cursor.getString(3));
						arrEquipmentItems.add(detail);
					}
				}
			}
		}

		cursor.close();
		// Removes a trailing title whose section had only blank names.
		if(arrEquipmentItems.size()!=0&&arrEquipmentItems.get(arrEquipmentItems.size()-1).getType()==EquipmentItem.SECTION)
			arrEquipmentItems.remove(arrEquipmentItems.size()-1);
		return arrEquipmentItems;
	}

}
