/*
 * Stores and lists notification rows and counts soft-deleted dives, with each method taking its
 * own handle from the shared MyDatabaseHelper. insertNotify checks findRowID first, so an ID
 * already present is not inserted twice. deleteNotify hides a row by setting ISDEL, and
 * getAllNotify lists only rows whose ISDEL is "0".
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SQLQueryNotifications {
	
	private Context mContext;
	
	private final String sqlSelectAllNotify = "SELECT * FROM notifications WHERE ISDEL=\"0\" ORDER BY ID DESC";
	private String SqlFindRowId = "select rowid from notifications where ID = ?";
	private String SqlCheckRecycleDive = "SELECT COUNT(*) FROM divedata WHERE DELETED = 1";

	protected SQLiteDatabase database;
	private MyDatabaseHelper mDbHelper;
	
	public SQLQueryNotifications(Context mContext) {
		this.mContext = mContext;
        mDbHelper = MyDatabaseHelper.getInstance(mContext);
	}	
	
	/**
	 * Soft delete: the row stays, but getAllNotify no longer lists it. Returns the number of rows
	 * changed, 0 for an unknown id.
	 */
	public int deleteNotify(String id){
        database = mDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ISDEL", "1");
		return database.update("notifications", values, "ID = CAST(? AS INTEGER)", new String[]{id});
	}
	
	/**
	 * Removes the row outright and returns the deleted row count.
	 */
	public int deleteNotify_(String id){
        database = mDbHelper.getWritableDatabase();
		return database.delete("notifications", "ID = CAST(? AS INTEGER)", new String[]{id});
	}
	
	/**
	 * Runs the given statement as is through execSQL; nothing is bound and nothing is returned.
	 */
	public void excuteUpdate(String updateQuery){
		mDbHelper.getReadableDatabase().execSQL(updateQuery);
	}
	
	/**
	 * Returns "0" when no row has this ID; if several rows do, the last rowid read wins.
	 */
	public String findRowID(String notificationID){
		String rowID = "0";
        database = mDbHelper.getReadableDatabase();
		// the ID is bound as text, like the former quoted literal
		Cursor cursor = database.rawQuery(SqlFindRowId, new String[]{String.valueOf(notificationID)});
		if (cursor != null) {
			while (cursor.moveToNext()) {
				rowID = cursor.getString(0);
			}
			
			cursor.close();
		}
		
		return rowID;
	}
	
	/**
	 * Each ContentValues maps column names to string values, with the highest ID first. Any
	 * exception is printed and yields an empty list.
	 */
	public ArrayList<ContentValues> getAllNotify(){
		try {
			ArrayList<ContentValues> listNotify = new ArrayList<ContentValues>();
			database = mDbHelper.getReadableDatabase();
			Cursor cursorNotify = database.rawQuery(sqlSelectAllNotify,null);
			ContentValues notify = null;
			if(cursorNotify != null){
				try {
				while(cursorNotify.moveToNext()){
					notify = new ContentValues();
	
					for (int i = 0; i < cursorNotify.getColumnCount(); i++) {
						notify.put(cursorNotify.getColumnName(i), cursorNotify.getString(i));
					}
					listNotify.add(notify);
				}
				} finally {
				cursorNotify.close();
				}
			}	
			return listNotify;
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<ContentValues>();
		}
	}
	
	public int getNumberOfRecycleDive(){
		int numberOfRecycleDive = 0;
        database = mDbHelper.getReadableDatabase();
		// The string has no format specifiers, so format returns it unchanged.
		String sqlQuery = String.format(SqlCheckRecycleDive);
		
		Cursor cursor = database.rawQuery(sqlQuery, null);
		if ((cursor != null) && (cursor.getCount() != 0)) {
			while (cursor.moveToNext()) {
				numberOfRecycleDive = cursor.getInt(0);
			}
			
			cursor.close();
		}
		
		return numberOfRecycleDive;
	}
	
	/**
	 * Returns -1 when the ID already exists. SQLiteDatabase.insert also returns -1 on failure, so
	 * the two cases look alike; otherwise the new rowid is returned, cast to int. Example: details
	 * "a<RET>b" is stored as "a", a newline, then "b".
	 */
	public int insertNotify(String id, String topic, String details, String datetime, String version, String url) {
		if (Integer.parseInt(findRowID(id)) > 0) {
			return -1;
		}

        database = mDbHelper.getWritableDatabase();
		String newString = details.replaceAll("<RET>", "\n");

		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("ID", id);
		dataToInsert.put("TOPIC", topic);
		dataToInsert.put("DETAILS", newString);
		dataToInsert.put("DATETIME", datetime);
		dataToInsert.put("VERSION", version);
		dataToInsert.put("URL", url);
		dataToInsert.put("ISDEL", "0");
		return (int) database.insert("notifications", null, dataToInsert);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor rawQuery(String sqlQuery) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sqlQuery, null);
		return cursor;
	}
}
