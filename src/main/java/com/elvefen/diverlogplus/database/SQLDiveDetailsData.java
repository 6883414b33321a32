/*
 * Reads and edits one dive log entry across the DIVEDATA and DIVEDETAILS tables and their lookup
 * tables for sites, locations, buddies and dive computer models. The read methods (doExecute,
 * doExecuteBuddies, doExecuteDiveSites, doExecuteLocation) each run a query, copy every row into a
 * column-name-to-text map, and store the result in a field that a matching getter returns
 * afterwards. So each getter only has data after its doExecute method has run. Most update methods
 * write one or two DIVEDATA columns and stamp DATETIMEMODIFIED in the same update. The NOTES and
 * PHOTO updates write a DIVEDETAILS row and then stamp DIVEDATA in a second update.
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvefen.diverlogplus.model.BuddiesData;
import com.elvefen.diverlogplus.model.DiveDetailData;
import com.elvefen.diverlogplus.model.DiveSiteData;
import com.elvefen.diverlogplus.model.LocationData;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLDiveDetailsData {

	/**
	 * Per-sample detail rows of a dive, keyed by DIVEID plus ORDNO; they hold the NOTES and PHOTO
	 * values and are searched for the maximum BTIME.
	 */
	private static final String TABLE_DIVE_DETAILS = "DIVEDETAILS";
	private static final String TABLE_DIVEDATA = "DIVEDATA";
	
	//dive data
	private static final String DIVEMAX_DEPTH = "MDEPTH";
	/**
	 * Column names below are used as ContentValues keys, so each must match a column of the table
	 * it is written to.
	 */
	private static final String DIVES_COMPUTER = "MODELID";
	private static final String DIVES_TEMP = "TEMP";
	private static final String DIVES_TIME = "STIME";
	private static final String DIVES_MINIMUM = "MINIMUM";
	private static final String DIVEB_TIME = "BTIME";
	private static final String ORDNO = "ORDNO";
	private static final String PHOTO = "PHOTO";
	private static final String BOOKMARK = "NOTES";
	@SuppressWarnings("unused")
	private static final String DIVEID = "DIVEID";
	private static final String DIVEMEMO = "MEMO";
	private static final String DIVERATING = "RATING";
	private static final String DIVEMAX_PO2 = "MAXPO2";
	private static final String DIVEMAX_O2 = "O2END";
	private static final String DECOMDIVE = "DECOMDIVE";
	private static final String VIOLATIONDIVE = "VIOLATION"; 
	private static final String DATATYPE = "DATATYPE";
	private static final String DIVEDATE = "DIVEDATE";
	private static final String DIVETIME = "DIVETIME";
	private static final String DATETIMEMODIFIED = "DATETIMEMODIFIED";
	private static final String DIVESIGNATURE = "SIGNATURE";
	
	/**
	 * Created only by the two-argument constructor, so doExecute and getDiveDetaildata need that
	 * constructor.
	 */
	private DiveDetailData  diveDetailList;
	private DiveSiteData diveSiteData;
	private LocationData locationData;
	private ArrayList<BuddiesData> mListBuddies;
	
	/**
	 * Taken from MyDatabaseHelper.getInstance, so every instance of this class works through the
	 * same helper.
	 */
	private MyDatabaseHelper databaseHelper;
	private SQLiteDatabase dataBase;
	/**
	 * Reassigned with a fresh map for each row read, so maps already given to model objects are
	 * not changed by later rows.
	 */
	private HashMap<String, String> mData;
	private String mDiveId;
	

	/**
	 * Inner join of three tables: a dive that lacks a dive_dc_settings row, or whose MODELID has
	 * no oem_dcs_properties row, gives no rows. The dive's columns then stay unset.
	 */
	private String sqlQueryDive = "SELECT divedata.*, oem_dcs_properties.MODELNAME, dive_dc_settings.UNITS" +
			" FROM divedata, oem_dcs_properties, dive_dc_settings" +
			" WHERE divedata.DIVEID = dive_dc_settings.DIVEID"+
			" AND divedata.DIVEID = ?" +
			" AND divedata.MODELID = oem_dcs_properties.MODELID";
	
	/**
	 * First step of selectModelPDC; its result is the bind argument of sqlSelectPDC.
	 */
	private String sqlSelectModelId = "SELECT MODELID FROM DIVEDATA WHERE DIVEID = ?";
	private String sqlSelectPDC = "SELECT MODELNAME FROM oem_dcs_properties WHERE MODELID = ?";
	private String sqlQueryDiveSites = "SELECT divesites.DIVESITE from divesites where divesites.SITEID = ?";
	private String sqlQueryLocations = "SELECT locations.LOCATIONNAME, locations.CITY, locations.PROVINCE, locations.COUNTRY" +
			" FROM locations WHERE locations.LOCID = ?";
	private String sqlQueryBuddies = "SELECT userinfo.NAME FROM buddies, userinfo" +
			" WHERE buddies.DIVEID = ? and buddies.BUDDYID = userinfo.USERID";
	/**
	 * Picks any one non-empty SIGNATURE from all dives, with no ordering, as the value offered for
	 * a new dive.
	 */
	private String sqlQuerySignature = "SELECT SIGNATURE FROM DIVEDATA" +
					" WHERE SIGNATURE !=''" +
					" LIMIT 1";
	
	/**
	 * Keeps only detail rows that carry a note or a photo; rows with both columns empty are left
	 * out.
	 */
	private String SQLDiveDetail = "SELECT * FROM DIVEDETAILS WHERE DIVEID =? and (NOTES !='' OR PHOTO !='')";
	
	/**
	 * Leaves diveDetailList and mDiveId unset, so this form suits the update and lookup methods
	 * that take a dive id argument, not doExecute.
	 */
	public SQLDiveDetailsData(Context context) {
		databaseHelper = MyDatabaseHelper.getInstance(context);
	}

	public SQLDiveDetailsData(Context context, String diveId) {
		databaseHelper = MyDatabaseHelper.getInstance(context);
		diveDetailList = new DiveDetailData();
		this.mDiveId = diveId;
		
	}
	
//	Query data dive.
	public void doExecute(){
		// Each row's map, keyed by column name (for example MDEPTH, MODELNAME, UNITS), goes to
		// setmDiveDetailData in turn; with no rows the model is left as constructed.
		dataBase = databaseHelper.getReadableDatabase();
        Cursor mCursor = dataBase.rawQuery(sqlQueryDive, new String[] {String.valueOf(mDiveId)});
        if (mCursor != null) {
        	if (mCursor.getCount() != 0) {
            	while (mCursor.moveToNext()) {
            		mData = new HashMap<String, String>();
            		for(int i=0;i<mCursor.getColumnCount(); i++){
            			mData.put(mCursor.getColumnName(i), mCursor.getString(i));
        			}
            		diveDetailList.setmDiveDetailData(mData);
                }
            }
        	mCursor.close();
        }
	}
	
	/**
	 * Replaces mListBuddies with a new list on every call, holding one name map per buddy linked
	 * to the dive through the buddies table.
	 */
	public void doExecuteBuddies(String diveId){
		dataBase = databaseHelper.getReadableDatabase();
		mListBuddies = new ArrayList<BuddiesData>();
		
        Cursor mCursor = dataBase.rawQuery(sqlQueryBuddies, new String[] {String.valueOf(diveId)});
        if (mCursor != null) {
        	if (mCursor.getCount() != 0) {
        		while (mCursor.moveToNext()) {
        			BuddiesData mBuddies = new BuddiesData();
        			mData = new HashMap<String, String>();
        			for(int i=0;i<mCursor.getColumnCount(); i++){
            			mData.put(mCursor.getColumnName(i), mCursor.getString(i));
        			}
        			mBuddies.setmBuddiesData(mData);
        			// Duplicate rows are dropped only as far as BuddiesData equality recognizes
        			// two entries as equal; otherwise the same name can appear twice.
        			if(!mListBuddies.contains(mBuddies)){
        				mListBuddies.add(mBuddies);
        			}
                }
            }
        	mCursor.close();
        }
	}
	
	/**
	 * Unlike the other readers, this one returns its result instead of storing it in a field, and
	 * an empty list means no bookmarked samples. It opens the writable database even though it
	 * only reads.
	 */
	public ArrayList<DiveDetailData> doExecuteDiveDetail(String diveId){
		dataBase = databaseHelper.getWritableDatabase();
		ArrayList<DiveDetailData> bookMarkList = new ArrayList<DiveDetailData>();
        Cursor mCursor = dataBase.rawQuery(SQLDiveDetail, new String[] {String.valueOf(diveId)});
        if(mCursor != null && mCursor.getCount() != 0){
        	while(mCursor.moveToNext()){
        		mData = new HashMap<String, String>();
        		DiveDetailData diveDetailData = new DiveDetailData();
        		for(int i = 0; i < mCursor.getColumnCount(); i++){
        			mData.put(mCursor.getColumnName(i), mCursor.getString(i));
        		}
        		diveDetailData.setmDiveDetailData(mData);
        		bookMarkList.add(diveDetailData);
        	}
        }
        if (mCursor != null) {
        	mCursor.close();
        }
        return bookMarkList;
	}
	
	/**
	 * Rebuilds diveSiteData on every call; when the site id matches nothing, the getter returns an
	 * empty DiveSiteData rather than null.
	 */
	public void doExecuteDiveSites(String siteId){
		dataBase = databaseHelper.getReadableDatabase();
		diveSiteData = new DiveSiteData();
		
        Cursor mCursor = dataBase.rawQuery(sqlQueryDiveSites, new String[] {String.valueOf(siteId)});
        if (mCursor != null) {
        	if (mCursor.getCount() != 0) {
        		while (mCursor.moveToNext()) {
        			mData = new HashMap<String, String>();
                    		for(int i=0;i<mCursor.getColumnCount(); i++){
                    			mData.put(mCursor.getColumnName(i), mCursor.getString(i));
                			}
                    		diveSiteData.setmDiveSiteData(mData);
                }
            }
        	mCursor.close();
        }
	}
	
	/**
	 * Works like doExecuteDiveSites but fills locationData with the name, city, province and
	 * country columns.
	 */
	public void doExecuteLocation(String locationId){
		dataBase = databaseHelper.getReadableDatabase();
		locationData = new LocationData();
		
        Cursor mCursor = dataBase.rawQuery(sqlQueryLocations, new String[] {String.valueOf(locationId)});
        if (mCursor != null) {
        	if (mCursor.getCount() != 0) {
        		while (mCursor.moveToNext()) {
        			mData = new HashMap<String, String>();
                    		for(int i=0;i<mCursor.getColumnCount(); i++){
                    			mData.put(mCursor.getColumnName(i), mCursor.getString(i));
                			}
                    		locationData.setmLocationData(mData);
                }
            }
        	mCursor.close();
        }
        // Closes the shared database handle from the helper after the read, which the other
        // readers do not do.
        databaseHelper.getReadableDatabase().close();
	}
	
	/**
     * Select Column BTIME
     * */
    public double doExecuteSelectBTIME(String diveId){
        // MAX over the matching DIVEDETAILS rows, read back as an integer and returned widened to
        // double.
        String sql = "SELECT MAX(" + DIVEB_TIME + ") AS MAXBTIME FROM DIVEDETAILS WHERE DIVEID = ?";
        dataBase = databaseHelper.getReadableDatabase();
        Cursor local_cur = dataBase.rawQuery(sql, new String[] {String.valueOf(diveId)});
        
        // An aggregate query still returns one row when nothing matches, so this -1 survives only
        // if the cursor comes back empty.
        int result = -1;
        
        if (local_cur.getCount() > 0) {
            while (local_cur.moveToNext()) {
                result = local_cur.getInt(0);
            }
        }
        local_cur.close();
        return result;
    }
    
    /**
     * Update Column BTIME
     * */
    public int doExecuteUpdateBTime(String diveId, String valueUpdate) {
        // Writes BTIME on the DIVEDATA row, while doExecuteSelectBTIME reads BTIME from
        // DIVEDETAILS.
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DIVEB_TIME, valueUpdate);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate()); 
        
        // Returns the number of DIVEDATA rows changed, which is 0 when no dive has this id.
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
    /**
     * Update Column NOTES
     * */
    public int doExecuteUpdateBookmart(String diveId, String ordno, String valueUpdate) {
    	// A bookmark note belongs to one sample, found by the pair of DIVEID and ORDNO.
    	String sqlCondition = "DIVEID=? AND ORDNO=?";
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(BOOKMARK, valueUpdate);
        
        int result = dataBase.update(TABLE_DIVE_DETAILS, cv, sqlCondition,
        		new String[] {String.valueOf(diveId), String.valueOf(ordno)});
        
        //date modified.
        ContentValues cvTimeModifiedl = new ContentValues();
        cvTimeModifiedl.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        // Stamps the parent dive even when no detail row matched, and the second update's count is
        // discarded.
        dataBase.update(TABLE_DIVEDATA, cvTimeModifiedl, "DIVEID=?", new String[] {String.valueOf(diveId)});
        
        // The count reflects only the DIVEDETAILS update.
        return result;
    }
    
    /**
     * Update Column DIVEDATE
     * */
    public int doExecuteUpdateDate(String diveId, String valueUpdate) {
        // The same pattern follows in the next several methods: one column plus DATETIMEMODIFIED,
        // in a single update keyed on DIVEID.
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DIVEDATE, valueUpdate);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
    /**
     * Update Column DATATYPE
     * */
    public int doExecuteUpdateDiveMode(String diveId, String valueUpdate) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DATATYPE, valueUpdate);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
    /**
     * Update Column DECOMDIVE
     * */
    public int doExecuteUpdateDiveStatus(String diveId, String status, String violation) {
        // Writes the decompression flag and the violation flag together, so callers must pass both
        // values even when only one changes.
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DECOMDIVE, status);
        cv.put(VIOLATIONDIVE, violation);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
    /**
     * Update Column MDEPTH
     * */
    public int doExecuteUpdateMaxDepth(String diveId, String depth) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DIVEMAX_DEPTH, depth);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
    /**
     * Update Column O2END
     * */
    public int doExecuteUpdateMaxO2(String diveId, String maxO2) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DIVEMAX_O2, maxO2);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
    /**
     * Update Column MAXPO2
     * */
    public int doExecuteUpdateMaxPO2(String diveId, String maxPO2) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DIVEMAX_PO2, maxPO2);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
    /**
     * Update Column MEMO
     * */
    public int doExecuteUpdateMemo(String diveId, String memo) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DIVEMEMO, memo);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
    /**
     * Update Column Photo
     * */
    public int doExecuteUpdatePhoto(String diveId, String ordno, String path) {
    	String sqlCondition = "DIVEID=? AND ORDNO=?";
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(PHOTO, path);
        
        // Stores the photo path on one sample, found by the pair of DIVEID and ORDNO, then stamps
        // the parent dive like the note update does.
        int result = dataBase.update(TABLE_DIVE_DETAILS, cv, sqlCondition,
        		new String[] {String.valueOf(diveId), String.valueOf(ordno)});
        
        //date modified.
        ContentValues cvTimeModifiedl = new ContentValues();
        cvTimeModifiedl.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        dataBase.update(TABLE_DIVEDATA, cvTimeModifiedl, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
    /**
     * Update Column RATING
     * */
    public int doExecuteUpdateRating(String diveId, String rating) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DIVERATING, rating);
        
        int result;
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
    /**
     * Update Column STIME
     * */
    public int doExecuteUpdateSTime(String diveId, String time) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DIVES_TIME, time);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
    /**
     * Update Column SIGNATURE
     * */
    public int doExecuteUpdateSignature(String diveId, String signature) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DIVESIGNATURE, signature);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    /**
     * Update Column TEMP
     * */
    public int doExecuteUpdateSurfaceTemp(String diveId, String time) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DIVES_TEMP, time);
        // The same value goes into both TEMP and MINIMUM.
        cv.put(DIVES_MINIMUM, time);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
    public int doExecuteUpdateTime(String diveId, String valueUpdate) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DIVETIME, valueUpdate);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
    
//    Util diveData
    public DiveDetailData getDiveDetaildata(){
		// Null until the two-argument constructor has run; it holds data only after doExecute.
		return diveDetailList;
	}
    
    public DiveSiteData getDiveSitesdata(){
		return diveSiteData;
	}
    
    public LocationData getLocationData(){
		return locationData;
	}
    
    public ArrayList<BuddiesData> getListBuddiesData(){
		// Null until doExecuteBuddies has run, and it then holds the list from the latest call.
		return mListBuddies;
	}
    
    /**
     * Update a given column of DIVEDATA for the dive.
     * @param column, value, diveid
     * */
    public int UpdateDiveDataGears(String column, String value, String diveid) {
        // The column name comes from the caller and is used as the ContentValues key. Unlike most
        // updates here, DATETIMEMODIFIED is not changed.
        dataBase = databaseHelper.getWritableDatabase();
        // Double quotes in the id are swapped for single quotes before binding, for example "12"
        // becomes '12'.
        String diveID = diveid.replace("\"", "'");
        ContentValues cv = new ContentValues();
        
        cv.put(column, value);
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveID)});
        return result;
    }
    
    /**
     * Update Column DECOMDIVE
     * @param divedecom
     * */
    public int doUpdateDiveCompression(String divedecom, String diveid) {
        // Sets only DECOMDIVE, without VIOLATION or DATETIMEMODIFIED, unlike
        // doExecuteUpdateDiveStatus.
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DECOMDIVE, divedecom);
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveid)});
        return result;
    }
    
    /**
	 * Get signature current for new dive 
	 */
	public String selectCurrentSignature() {
		// Returns the empty string when no dive has a signature stored.
		String results = "";
		dataBase = databaseHelper.getReadableDatabase();
		ContentValues values = new ContentValues();

		// The query's LIMIT 1 means the loop reads at most one row.
		Cursor mCursor = dataBase.rawQuery(sqlQuerySignature, null);
		if (mCursor != null) {
			if (mCursor.getCount() != 0) {
				while (mCursor.moveToNext()) {
					results = mCursor.getString(0);
				}
			}
			mCursor.close();
		}
		return results;
	}
	
	/**
	 * Get modelid, modelname for dive computer from oem_dcs_properties 
	 */
	public ContentValues selectModelPDC(String diveId) {
		// Returns a ContentValues object with the keys MODELID and MODELNAME, built from two
		// queries run one after the other.
		this.dataBase = databaseHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		
		// Both values stay null when their lookup finds nothing. If no MODELID is found,
		// String.valueOf turns null into the text "null" for the second query's bind argument.
		String modleid = null;
		String modlename = null;
        Cursor mCursor = this.dataBase.rawQuery(sqlSelectModelId, new String[] {String.valueOf(diveId)});
        if (mCursor != null) {
        	if (mCursor.getCount() != 0) {
            	while (mCursor.moveToNext()) {
            		modleid = mCursor.getString(0);
                }
            }
        	mCursor.close();
        }
        
        //select model name
        Cursor mCursorModelName = this.dataBase.rawQuery(sqlSelectPDC, new String[] {String.valueOf(modleid)});
        if (mCursorModelName != null) {
        	if (mCursorModelName.getCount() != 0) {
            	while (mCursorModelName.moveToNext()) {
            		modlename = mCursorModelName.getString(0);
                }
            }
        	mCursorModelName.close();
        }
        
        values.put(DIVES_COMPUTER, modleid);
        values.put("MODELNAME", modlename);
        
        return values;
	}
	
	/**
	 * Changes which dive computer model the dive points to, which changes the MODELNAME that
	 * sqlQueryDive joins in.
	 */
	public int UpdateDiveComputer(String diveId, String modelid) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DIVES_COMPUTER, modelid);
        
        //date modified.
        cv.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        
        int result = dataBase.update(TABLE_DIVEDATA, cv, "DIVEID=?", new String[] {String.valueOf(diveId)});
        return result;
    }
}
