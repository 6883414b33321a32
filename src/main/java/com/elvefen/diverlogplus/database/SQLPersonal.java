/*
 * Manages certification records in the licenses table and checks for user rows in userinfo.
 * actionCertification inserts or updates a certification. It uses checkExistCer to skip inserting
 * a second record with the same certificate number. getAllPersonalCertification maps every
 * licenses row to a CertificationInfo, and deleteCertificationDetail removes one record by ID.
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvefen.diverlogplus.model.CertificationInfo;

import java.util.ArrayList;

public class SQLPersonal {
	private static final String TABLE_USER_INFO = "userinfo";
	private static final String TABLE_CERTIFICATE_INFO = "licenses";
	private static final String ID = "ID";

	private MyDatabaseHelper databaseHelper;
	private SQLiteDatabase dataBase;

	private String sqlQueryAll = "SELECT * FROM userinfo WHERE USERTYPE = ? ";
	private String sqlQueryAllLicenses = "SELECT * FROM licenses";
	private String sqlCheckExistCerNo = "SELECT * FROM licenses WHERE CERTNO = ?";

	/**
	 * Replaced with a new list on each getAllPersonalCertification call.
	 */
	private ArrayList<CertificationInfo> certs = new ArrayList<CertificationInfo>();

	public SQLPersonal(Context context) {

		databaseHelper = MyDatabaseHelper.getInstance(context);
	}

	public long actionCertification(String id, String date, String levels,
			String agency, String instructor, String instructorNo, String certNo,
			String imgPath, String imgPathFront, String imgPathBack, String signature) {
		long result = 0;
		dataBase = databaseHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("DATES", date);
		cv.put("LEVELS", levels);
		cv.put("AGENCY", agency);
		cv.put("INSTRUCTOR", instructor);
		cv.put("INSTRUCTORNO", instructorNo);
		cv.put("CERTNO", certNo);
		cv.put("imagepath", imgPath);
		cv.put("imagepathfront", imgPathFront);
		cv.put("imagepathback", imgPathBack);
		cv.put("SIGNATURE", signature);

		// An empty id means a new record: it is inserted only when checkExistCer returns -1;
		// otherwise nothing is written and 0 is returned. A non-empty id updates that row and
		// returns the count of rows changed, so 0 also means no row had that ID.
		if (TextUtils.isEmpty(id)) {
			int check = checkExistCer(certNo);
			if (check == -1) {
				// insert returns the new row id, or -1 on failure.
				result = dataBase
						.insert(TABLE_CERTIFICATE_INFO, null, cv);
			}
		} else {
			result = dataBase.update(TABLE_CERTIFICATE_INFO, cv, ID + "=?",
					new String[] { id });
		}
		return result;
	}

	public int checkExistCer(String certNo) {
		// An empty certificate number counts as not found, so a new record without a number is
		// always inserted.
		if (TextUtils.isEmpty(certNo)) {
			return -1;
		}
		int result = -1;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor dl = db.rawQuery(sqlCheckExistCerNo, new String[] { certNo });
		// Returns 1 when at least one licenses row has this number, and -1 otherwise.
		if ((dl != null) && (dl.getCount() != 0)) {
			if (dl.moveToNext()) {
				result = 1;
			}
		}
		if (dl != null) {
			dl.close();
		}
		return result;
	}

	public int checkPersonalUser(String type) {
		// Uses the same 1 or -1 convention: 1 when userinfo has a row of the given USERTYPE.
		int result = -1;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor dl = db.rawQuery(sqlQueryAll, new String[] { type });
		if ((dl != null) && (dl.getCount() != 0)) {
			if (dl.moveToNext()) {
				result = 1;
			}
		}
		if (dl != null) {
			dl.close();
		}
		return result;
	}

	public int deleteCertificationDetail(String id) {
		int result = 0;

		dataBase = databaseHelper.getWritableDatabase();
		String whereClause = ID + "=?";
		String[] whereArgs = { id };
		// Returns the number of deleted rows, or 0 when no row has this ID.
		result = dataBase.delete(TABLE_CERTIFICATE_INFO, whereClause,
				whereArgs);
		return result;
	}

	public ArrayList<CertificationInfo> getAllPersonalCertification() {

		dataBase = databaseHelper.getReadableDatabase();
		certs = new ArrayList<CertificationInfo>();
		Cursor cursor = dataBase.rawQuery(this.sqlQueryAllLicenses, null);

		if ((cursor != null) && (cursor.getCount() != 0)) {
			while (cursor.moveToNext()) {
				CertificationInfo info = new CertificationInfo();
				info.setId(cursor.getString(cursor
						.getColumnIndex("ID")));
				info.setUserid(cursor.getString(cursor
						.getColumnIndex("USERID")));
				info.setImagepath(cursor.getString(cursor
						.getColumnIndex("imagepath")));
				info.setImagepathfront(cursor.getString(cursor
						.getColumnIndex("imagepathfront")));
				info.setImagepathback(cursor.getString(cursor
						.getColumnIndex("imagepathback")));
				info.setDate(cursor.getString(cursor
						.getColumnIndex("DATES")));
				info.setLevels(cursor.getString(cursor
						.getColumnIndex("LEVELS")));
				info.setAgency(cursor.getString(cursor
						.getColumnIndex("AGENCY")));
				info.setInstructor(cursor.getString(cursor
						.getColumnIndex("INSTRUCTOR")));
				// If the INSTRUCTORNO column is absent, getColumnIndex gives -1 and reading that
				// index throws, so the value falls back to an empty string.
				try {
					info.setInstructorNo(cursor.getString(cursor
							.getColumnIndex("INSTRUCTORNO")));
				} catch (Exception ex) {
					info.setInstructorNo("");
				}
				info.setCert_no(cursor.getString(cursor
						.getColumnIndex("CERTNO")));

                info.setSignature(cursor.getString(cursor
                        .getColumnIndex("SIGNATURE")));
				certs.add(info);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return certs;
	}
}
