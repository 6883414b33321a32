/*
 * Stores video records in VIDEOS and links them to dives through VIDEOSDETAILS, whose VIDEOSID
 * column holds the ROWID of a VIDEOS row. getVideo joins the two tables on that link for the
 * constructor's dive id. deleteVideo removes a video row together with all of its link rows.
 * findRowID looks up a video's row id by its path.
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLDiveVideo {
	private MyDatabaseHelper databaseHelper;
	private SQLiteDatabase dataBase;

	private static final String TABLE_VIDEOS = "VIDEOS";
	private static final String TABLE_VIDEOS_DETAILS = "VIDEOSDETAILS";

	private final static String VIDEOID = "VIDEOSID";
	private final static String PATH = "PATH";
	private final static String CAPTION = "CAPTION";
	private final static String LOCATION = "LOCATION";
	private final static String DESCRIPTION = "DESCRIPTION";
	private final static String GEO_TAG_DATA = "GEOTAGDATA";
	private final static String ROWID = "ROWID";

	private final static String ORDNO = "ORDNO";

	private String mDiveId;
	private HashMap<String, String> mData;

	/**
	 * GROUP BY path yields one row per distinct path, even if a video is linked to the dive more
	 * than once. Columns from both tables end up in one map.
	 */
	private String sqlQueryVideo = "select * from videos, videosdetails "
			+ "where videos.rowid = videosdetails.videosid "
			+ "and videosdetails.diveid = ? group by path";

	/**
	 * LIKE makes % and _ in the path act as wildcards, and SQLite's LIKE ignores ASCII case.
	 */
	private String SqlFindRowId = "select rowid from videos where path like ?";

	public SQLDiveVideo(Context context, String idDive) {
		databaseHelper = MyDatabaseHelper.getInstance(context);
		this.mDiveId = idDive;
	}

	private ArrayList<HashMap<String, String>> videosPath;

	public int deleteVideo(String id) {
		int result = 0;

		dataBase = databaseHelper.getWritableDatabase();
		String whereClause = ROWID + "=?";
		String[] whereArgs = { id };
		// Removes the VIDEOS row first. The returned count covers only these rows, not the link
		// rows deleted next.
		result = dataBase.delete(TABLE_VIDEOS, whereClause, whereArgs);

		deleteVideoDetails(id);

		return result;
	}

	public int deleteVideoDetails(String id) {
		dataBase = databaseHelper.getWritableDatabase();
		String whereClause = VIDEOID + "=?";
		String[] whereArgs = { id };
		return dataBase.delete(TABLE_VIDEOS_DETAILS, whereClause, whereArgs);
	}

	public String findRowID(String pathVideo) {
		dataBase = databaseHelper.getReadableDatabase();
		Cursor cursor = dataBase.rawQuery(this.SqlFindRowId,
				new String[] { pathVideo });
		// "0" is returned when no path matches. With several matches, the last row read wins.
		String rowID = "0";
		if ((cursor != null) && (cursor.getCount() != 0)) {
			while (cursor.moveToNext()) {
				rowID = cursor.getString(0);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return rowID;
	}

	public ArrayList<HashMap<String, String>> getVideo() {
		dataBase = databaseHelper.getReadableDatabase();
		videosPath = new ArrayList<HashMap<String, String>>();
		Cursor cursor = dataBase.rawQuery(this.sqlQueryVideo,
				new String[] { mDiveId });

		if ((cursor != null) && (cursor.getCount() != 0)) {
			while (cursor.moveToNext()) {
				// Each row gets its own map, so the list entries do not share state.
				mData = new HashMap<String, String>();

				for (int i = 0; i < cursor.getColumnCount(); i++) {
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				videosPath.add(mData);
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return videosPath;
	}

	public long insertVideo(String path, String location, String caption,
			String geoTAGData, String description) {
		dataBase = databaseHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(PATH, path);
		cv.put(CAPTION, caption);
		cv.put(LOCATION, location);
		cv.put(GEO_TAG_DATA, geoTAGData);
		cv.put(DESCRIPTION, description);

		// Returns the new ROWID, or -1 if the insert fails.
		return dataBase.insert(TABLE_VIDEOS, null, cv);
	}

	public long insertVideosDetails(String diveID, String video_Id,
			String ordNo) {
		dataBase = databaseHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("DIVEID", diveID);
		cv.put(VIDEOID, video_Id);
		cv.put(ORDNO, ordNo);

		return dataBase.insert(TABLE_VIDEOS_DETAILS, null, cv);
	}

	/**
	 * PATH is not part of the update, so a video keeps its file path. Returns the number of rows
	 * changed.
	 */
	public int updateVideoInfo(String location, String caption,
			String geoTAGData, String description, String rowID) {
		dataBase = databaseHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(CAPTION, caption);
		cv.put(LOCATION, location);
		cv.put(GEO_TAG_DATA, geoTAGData);
		cv.put(DESCRIPTION, description);

		return dataBase
				.update(TABLE_VIDEOS, cv, ROWID + "=?", new String[] { rowID });
	}
}
