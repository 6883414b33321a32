/*
 * Manages photos attached to dives. A PHOTOS row holds the file path, caption and description, and
 * PHOTOSDETAILS rows link a photo's rowid to a dive and sample number. Inserts first look up the
 * photo's rowid by path or description and then check for an existing link, so a duplicate photo
 * is not added for the dive given to the constructor. Deleting a photo also removes its links, and
 * clearing a photo from the dive graph blanks the DIVEDETAILS PHOTO column and stamps the dive as
 * modified.
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLDivePhoto {
	
	//table
	private static final String TABLE_PHOTOS = "PHOTOS";
	/**
	 * Link table: each row ties a PHOTOS rowid (photosid) to a DIVEID and an ORDNO.
	 */
	private static final String TABLE_PHOTOS_DETAILS = "PHOTOSDETAILS";
	
	//column
	private static final String ROWID = "rowid";
	private static final String PATH = "PATH";
	private static final String CAPTION = "Caption";
	private static final String PHOTOID = "photosid";
	private static final String DESCRIPTION = "Description";
	
	private SQLiteDatabase dataBase;
	private MyDatabaseHelper databaseHelper;
	private ArrayList<HashMap<String, String>> photosPath;
	private HashMap<String, String> mData;
	
	/**
	 * GROUP BY path collapses several links to the same file into one row, and each map carries
	 * the columns of both tables.
	 */
	private String sqlQueryPhotos = "select * from photos, photosdetails" +
			" where photos.rowid = photosdetails.photosid" +
			" and photosdetails.diveid = ? group by path";
	/**
	 * LIKE with a bind argument that has no wildcards acts as an equality test that ignores ASCII
	 * case.
	 */
	private String SqlFindRowId = "select rowid from photos where path like ?";
	/**
	 * Matches on diveid and description, not on the path.
	 */
	private String SqlFindRowId_ = "select rowid from photos where diveid = ? and description like ?";
	private String SqlFindDcPhoto = "select path from photos where IMAGEID like ?";
	
	/**
	 * Dive whose links are checked before insertPhoto and insertSmartImportPhoto add a photo.
	 */
	private String mDiveId = "";
	
	public SQLDivePhoto(Context context, String diveId){
		databaseHelper = MyDatabaseHelper.getInstance(context);
		this.mDiveId = diveId;
	}
	
	/**
     * Delete photo and its photo details.
     * */
    public int deletePhoto(String deleteColEvent) {
        dataBase = databaseHelper.getWritableDatabase();
        // Returns only the PHOTOS delete count; the link rows are then removed by photosid,
        // whatever that count is.
        int result = dataBase.delete(TABLE_PHOTOS, ROWID + "=?", new String[] {deleteColEvent});
        deletePhotoDetails(deleteColEvent);
        return result;
    }
    
    /**
     * Delete photo details.
     * */
    public int deletePhotoDetails(String deleteColEvent) {
        dataBase = databaseHelper.getWritableDatabase();
        int result = dataBase.delete(TABLE_PHOTOS_DETAILS, PHOTOID + "=?", new String[] {deleteColEvent});
        return result;
    }
    
    /**
	 * Query exist photo before insert or update.
	 */
	public int doExecuteCheckPhotoExist(String diveId, String rowId){
		dataBase = databaseHelper.getReadableDatabase();
		String sqlQEP = "SELECT * FROM " + TABLE_PHOTOS_DETAILS + " WHERE DIVEID=? AND " + PHOTOID + " like ?";
		Cursor mCursor = dataBase.rawQuery(sqlQEP, new String[] {String.valueOf(diveId), String.valueOf(rowId)});
		// Gives -1 when no link exists, never 0, and otherwise the number of matching links;
		// insert methods test for -1.
		int results = -1;
		
		if (mCursor.getCount() > 0) {
			results = mCursor.getCount();
		}
		mCursor.close();
		return results;
	}
	
	/**
     * Clear photo in dive graph.
     * */
    public int doExecuteUpdatePhotoInDineGraph(String diveId, String path) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        // Clears the photo reference on every DIVEDETAILS row of the dive whose PHOTO equals the
        // path, instead of deleting the rows.
        cv.put("PHOTO", "");
        
        String sqlCondition = "DIVEID = ? AND PHOTO= ?";
        
        int result = dataBase.update("DIVEDETAILS", cv, sqlCondition, new String[] {String.valueOf(diveId), String.valueOf(path)});
        
        //date modified.
        ContentValues cvTimeModifiedl = new ContentValues();
        cvTimeModifiedl.put("DATETIMEMODIFIED", Utilities.getCurrentDate()); 
        // The parent dive is stamped even when no detail row matched.
        dataBase.update("DIVEDATA", cvTimeModifiedl, "DIVEID =?", 
        		new String[] {String.valueOf(diveId)});
        return result;
    }
    
    /**
     * Find RowID.
	 */
	public String findRowID(String pathFind){
		// Returns "-1" as text when the path is unknown, and when several rows match the last one
		// read wins.
		String iPhotoId = "-1";
		dataBase = databaseHelper.getReadableDatabase();
		Cursor mCursor = dataBase.rawQuery(SqlFindRowId, new String[] {String.valueOf(pathFind)});
		
		if (mCursor != null) {
			if (mCursor.getCount() != 0) {
				while (mCursor.moveToNext()) {
					iPhotoId = mCursor.getString(0);
				}
			}
			mCursor.close();
		}
		return iPhotoId;
	}
	
	/**
     * Find RowID by base URI.
	 */
	public String findRowIDByBaseURI(String path, String description){
		// The first argument is bound to the diveid placeholder, so callers pass a dive id there.
		String iPhotoId = "-1";
		dataBase = databaseHelper.getReadableDatabase();
		Cursor mCurosr = dataBase.rawQuery(SqlFindRowId_, new String[] {String.valueOf(path), String.valueOf(description)});
		
		if(mCurosr != null){
			if(mCurosr.getCount() != 0){
				while(mCurosr.moveToNext()){
					iPhotoId  = mCurosr.getString(0);
				}
			}
			mCurosr.close();
		}
		return iPhotoId;
	}
	
	/**
     * get Image dc path by image id.
     * */
	public String getDcImage(String path){
		// Looks up the row by IMAGEID and returns its path, or "" when nothing matches.
		String dcPath = "";
		dataBase = databaseHelper.getReadableDatabase();
		Cursor mCursor = dataBase.rawQuery(SqlFindDcPhoto, new String[] {String.valueOf(path)});
		
		if(mCursor != null){
			if (mCursor.getCount() != 0) {
				// loop all record.
				while (mCursor.moveToNext()) {
					dcPath = mCursor.getString(0);
				}
			}
			mCursor.close();
		}
		return dcPath;
	}
	
	
	/**
	 * get photo (photosdetail)  by diveid
	 */
	public ArrayList<HashMap<String, String>> getPhoto(String diveId) {
		dataBase = databaseHelper.getReadableDatabase();
		// Replaces the stored list on every call; an unknown dive gives an empty list.
		photosPath = new ArrayList<HashMap<String, String>>();
		Cursor mCursor = dataBase.rawQuery(sqlQueryPhotos, new String[] {String.valueOf(diveId)});
		if (mCursor != null) {
			if (mCursor.getCount() != 0) {
				while (mCursor.moveToNext()) {
					mData = new HashMap<String, String>();
					for(int i = 0; i < mCursor.getColumnCount(); i++){
						mData.put(mCursor.getColumnName(i), mCursor.getString(i));
					}
					photosPath.add(mData);
				}
			}
			mCursor.close();
		}

		return photosPath;
	}
	
	/**
	 * Insert photo in PHOTOS.
	 * 
	 */
	public long insertPhoto(String path) {
		// Only the path is written; linking the new rowid to a dive is a separate
		// insertPhotosDetails call.
		dataBase = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		long result = -1;
		// With an unknown path findRowID gives "-1", so the check then looks for links whose
		// photosid is "-1". It returns -1 unless such a row exists.
		if (doExecuteCheckPhotoExist(mDiveId, findRowID(path)) == -1) {
			values.put(PATH, path);
			result = dataBase.insert(TABLE_PHOTOS, null, values);
		}
		return result;
	}
	
	/**
	 * Insert photo in PHOTOSDETAILS.
	 * 
	 */
	public long insertPhotosDetails(String diveId, String photoID,  String ordNo){
		dataBase = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		long result = -1;
		values.put("DIVEID", diveId);
		// Stores the photo's PHOTOS rowid, as returned by an insert method, to link it to a sample
		// of the dive.
		values.put("PHOTOSID", photoID);
		values.put("ORDNO", ordNo);
		result = dataBase.insert(TABLE_PHOTOS_DETAILS, null, values);
		
		return result;
	}
	
	/**
     * Insert photo in Table Photos.
     * */
    public long insertSmartImportPhoto(String diveId, String path, String description) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        long result = -1;
        
        // The lookup uses the diveId argument, but the link check uses mDiveId from the
        // constructor; -1 is returned when a link already exists.
        if(doExecuteCheckPhotoExist(mDiveId, findRowIDByBaseURI(diveId, description)) == -1){
        	cv.put("DIVEID", diveId);
        	cv.put(PATH, path);
        	cv.put(DESCRIPTION, description);
        	
        	result = dataBase.insert(TABLE_PHOTOS, null, cv);
        }
        
        return result;
    }
    
  //update caption for photos table, base on rowid photos.
  	public int updateCaption(String caption, String rowId){
  			// Returns the number of PHOTOS rows changed, which is 0 when the rowid is unknown.
  			dataBase = databaseHelper.getWritableDatabase();
  			ContentValues cv = new ContentValues();
  			cv.put(CAPTION, caption);
  			int result = dataBase.update(TABLE_PHOTOS, cv, ROWID + "=?", new String[] {String.valueOf(rowId)});
  			return result;
  	}
}
