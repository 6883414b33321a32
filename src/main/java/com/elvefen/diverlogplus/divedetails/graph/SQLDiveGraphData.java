/*
 * Runs read-only queries for one dive and keeps the results in fields. Each doExecute method opens
 * the readable database and turns every result row into a column-name-to-string map or a single
 * string. It then hands that to a model object or field, and the getters return what the last such
 * call stored. Getters return null until their matching doExecute method has run. The dive id is
 * written into each SQL string with String.format.
 */
package com.elvefen.diverlogplus.divedetails.graph;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvefen.diverlogplus.database.MyDatabaseHelper;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.DiveDcSettings;
import com.elvefen.diverlogplus.model.DiveDetailData;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads dive data from the database for the dive graph.
 */
public class SQLDiveGraphData {
	/**
	 * Only this query is filled in by the constructor; the others are formatted with the id passed
	 * to each call.
	 */
	private String SQLMaxVari = "SELECT * FROM DIVEDATA,OEM_DCS_PROPERTIES WHERE DIVEDATA.MODELID = OEM_DCS_PROPERTIES.MODELID AND DIVEDATA.DIVEID =%s";
	private String SQLMaxTLBG = "SELECT OEM_DCS_PROPERTIES.MAXVARI, OEM_DCS_PROPERTIES.MAXTLBG FROM DIVEDATA,OEM_DCS_PROPERTIES WHERE OEM_DCS_PROPERTIES.MODELID=DIVEDATA.MODELID AND DIVEDATA.DIVEID=%s";
	private String maxTLBG;
	private DiveData diveData = null;
	private DiveDcSettings diveDcSettings = null;
	private ArrayList<DiveDetailData> diveDetailData = null;
	
	private String SQLDiveDC = "SELECT * FROM DIVEDATA,OEM_DCS_PROPERTIES WHERE DIVEDATA.MODELID = OEM_DCS_PROPERTIES.MODELID AND DIVEDATA.DIVEID=%s";
	private String SQLDiveDetail = "SELECT * FROM DIVEDETAILS WHERE DIVEID =%s";
	private String SQLUnits = "SELECT UNITS FROM DIVE_DC_SETTINGS WHERE DIVEID = %s";
	private String units = null;
	protected SQLiteDatabase database;
	private MyDatabaseHelper mDbHelper;
	private Context mContext;
	private HashMap<String, String> mData = null;
	
	public SQLDiveGraphData(Context mContext, String diveId) {
		this.mContext = mContext;
		this.mDbHelper = MyDatabaseHelper.getInstance(this.mContext);
		SQLMaxVari = String.format(SQLMaxVari, diveId);
	}

	public void doExecute() {
		this.database = mDbHelper.getReadableDatabase();
		this.diveData = new DiveData();
		// setmDiveData gets a fresh map for every row read, and an empty result leaves diveData as
		// a new, unfilled object.
		Cursor csr = database.rawQuery(SQLMaxVari, null);
		if (csr != null) {
			if (csr.getCount() != 0) {
				while (csr.moveToNext()) {
					mData = new HashMap<String, String>();
					// Both joined tables have a MODELID column, so put keeps whichever copy comes
					// later in the column list.
					for (int i = 0; i < csr.getColumnCount(); i++) {
						mData.put(csr.getColumnName(i), csr.getString(i));
					}
					diveData.setmDiveData(mData);
				}
			}
			csr.close();
		}
	}
	
	/**
	 * Same join as doExecute but for the id given here, stored into a new DiveDcSettings on every
	 * call.
	 */
	public void doExecuteDiveDC(String diveId) {
		this.database = mDbHelper.getReadableDatabase();
		this.diveDcSettings = new DiveDcSettings();
		Cursor csr = database.rawQuery(String.format(SQLDiveDC, diveId), null);
		if (csr != null) {
			if (csr.getCount() != 0) {
				while (csr.moveToNext()) {
					mData = new HashMap<String, String>();
					for (int i = 0; i < csr.getColumnCount(); i++) {
						mData.put(csr.getColumnName(i), csr.getString(i));
					}
					this.diveDcSettings.setmDiveDcSettings(mData);
				}
			}
			csr.close();
		}
	}
	
	public void doExecuteDiveDetail(String diveId) {
		this.database = mDbHelper.getReadableDatabase();
		this.diveDetailData = new ArrayList<DiveDetailData>();
		Cursor csr = database.rawQuery(String.format(SQLDiveDetail, diveId), null);
		if (csr != null) {
			if (csr.getCount() != 0) {
				while (csr.moveToNext()) {
					mData = new HashMap<String, String>();
					DiveDetailData ddd = new DiveDetailData();
					for (int i = 0; i < csr.getColumnCount(); i++) {
						mData.put(csr.getColumnName(i), csr.getString(i));
					}
					ddd.setmDiveDetailData(mData);
					// skip rows that repeat the previous row's BTIME
					if ((diveDetailData.size() == 0) || (Utilities.doubleValue(diveDetailData.get(diveDetailData.size() - 1).getmDiveDetailData().get("BTIME")) != Utilities.doubleValue(mData.get("BTIME")))) {
						diveDetailData.add(ddd);
					}
				}
			}
			csr.close();
		}
	}

	/**
	 * Only MAXTLBG is kept, from the last row read; with no rows the field keeps its earlier
	 * value, null at first.
	 */
	public void doExecuteMaxVARI_TLBG(String diveID) {
		this.database = mDbHelper.getReadableDatabase();
		Cursor csr = database.rawQuery(String.format(SQLMaxTLBG, diveID), null);
		if (csr != null) {
			if (csr.getCount() != 0) {
				while (csr.moveToNext()) {
					maxTLBG = csr.getString(csr.getColumnIndex("MAXTLBG"));
				}
			}
			csr.close();
		}
	}

	/**
	 * UNITS follows the same pattern: the last row wins, and no rows leaves the earlier value.
	 */
	public void doExecuteUnits(String diveId) {
		this.database = mDbHelper.getReadableDatabase();
		Cursor csr = database.rawQuery(String.format(SQLUnits, diveId), null);
		if (csr != null) {
			if (csr.getCount() != 0) {
				while (csr.moveToNext()) {
					units = csr.getString(csr.getColumnIndex("UNITS"));
				}
			}
			csr.close();
		}
	}

	/**
	 * Null until doExecute has run.
	 */
	public DiveData getDiveData() {
		return this.diveData;
	}
	
	public DiveDcSettings getDiveDcSettings() {
		return this.diveDcSettings;
	}
	
	/**
	 * Null until doExecuteDiveDetail has run.
	 */
	public ArrayList<DiveDetailData> getDiveDetailData() {
		return this.diveDetailData;
	}

	public String getMaxTLBG() {
		return maxTLBG;
	}

	public String getUnits() {
		return units;
	}
}
