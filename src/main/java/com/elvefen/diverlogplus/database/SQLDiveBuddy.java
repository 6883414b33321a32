/*
 * Reads and writes person records in the SQLite table userinfo and dive-to-buddy links in the
 * table buddies, using databases obtained from MyDatabaseHelper. Writers fill ContentValues and
 * either insert a row or update the one whose USERID matches. Readers run the SQL strings held as
 * fields, copy each cursor row into UserInfo, DataSwap or DiveData objects, and close the cursor
 * before returning. Names written by the multi-field writers are first and last name joined by
 * "¶", and the name lookups and getAllBuddyNameByDiveID rely on that form. USERTYPE 1 marks the
 * personal user and 4 a buddy.
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Every method fetches its own database from the helper at the start, so calls can come in any
 * order. None needs an earlier call to have set anything up.
 */
public class SQLDiveBuddy {

    /**
     * Overwritten with a fresh readable or writable database at the start of every method. It
     * carries no meaning between calls.
     */
    private SQLiteDatabase dataBase;
    /**
     * Replaced with a new map for each result row in getAllBuddiesByStatistics. Because of that,
     * every DataSwap keeps its own map rather than sharing one.
     */
    private HashMap<String, String> mData;
    /**
     * Replaced for each result row in getAllUsersHash, so every DiveData in the returned list
     * holds a separate map.
     */
    private HashMap<String, String> mHash;
    /**
     * Recreated for each row in getAllUsersHash. Only the reference to the last row's object stays
     * here after the call.
     */
    private DiveData diveData;

    /**
     * The list readers assign a brand-new ArrayList here on every call and return this same
     * object. A later call therefore swaps the field instead of clearing it, and lists handed out
     * earlier keep their contents.
     */
    private ArrayList<UserInfo> users;
    private UserInfo user;

    private static final String TABLE_USER_INFO = "userinfo";
    private static final String USERID = "USERID";
    /**
     * Reassigned to a new list on each getAllBuddiesByStatistics call and returned as that call's
     * result.
     */
    private ArrayList<DataSwap> allDiveSite;

    public SQLDiveBuddy(Context context) {
        this.user = new UserInfo();
        this.users = new ArrayList<UserInfo>();
        // Every method reads through this helper, so it must be set before any query or write
        // runs. The constructor is the only place that assigns it.
        databaseHelper = MyDatabaseHelper.getInstance(context);
    }

    private static final String TABLE_BUDDIES = "buddies";
    private static final String DIVEID = "DIVEID";
    private static final String BUDDYID = "BUDDYID";

    private MyDatabaseHelper databaseHelper;


    /**
     * Joins each buddy link of one dive to its userinfo row, keeping only the requested USERTYPE.
     * GROUP BY USERID returns a person once even if the same dive and buddy pair was linked
     * several times. Placeholders are dive id first, then user type.
     */
    private String sqlQueryAllUserByDive = "SELECT userinfo.* FROM buddies, userinfo " +
            "WHERE buddies.DIVEID = ? AND userinfo.USERTYPE = ? AND buddies.BUDDYID = userinfo.USERID " +
            "GROUP BY userinfo.USERID";

    /**
     * Lists every userinfo row of one USERTYPE, one row per USERID, with no reference to any dive.
     */
    private String sqlQueryAllUser = "SELECT userinfo.* FROM userinfo " +
            "WHERE userinfo.USERTYPE = ? " +
            "GROUP BY userinfo.USERID";

    /**
     * Finds link rows for one exact pair. The first bound value is compared with DIVEID and the
     * second with BUDDYID.
     */
    private String sqlQueryAllBuddy = "SELECT * FROM buddies WHERE DIVEID=? AND BUDDYID=? ";

    /**
     * Exact match on the stored NAME, so a buddy saved as "Ann¶Lee" is found only with that same
     * string. Only rows with USERTYPE 4 count.
     */
    private String sqlQueryAllBuddyByName = "SELECT * FROM userinfo WHERE NAME=? AND USERTYPE = 4";

    /**
     * Exact NAME match across all user types, with no dive filter.
     */
    private String sqlQueryCheckUser = "SELECT * FROM userinfo WHERE NAME = ? ";

    /**
     * Matches a name only when that person is linked to the given dive. The placeholders take the
     * dive id first, then the name.
     */
    private String sqlQueryCheckUserDive = "SELECT userinfo.NAME, buddies.DIVEID " +
            "FROM buddies, userinfo " +
            "WHERE buddies.BUDDYID = userinfo.USERID " +
            "AND buddies.DIVEID = ? " +
            "AND userinfo.NAME = ? ";

    // Query select all data from userinfo.
    private String sqlQueryAll = "SELECT * FROM userinfo WHERE USERTYPE = ? ";
    /**
     * Produces one row per buddy that appears in buddies. The two subqueries fetch the buddy's
     * image path and name by BUDDYID. The LEFT JOIN keeps links whose dive has no DIVEDATA row.
     * The WHERE clause filters on the BUDDYNAME alias, which SQLite allows. Because rows are
     * grouped by BUDDYID, DIVEID comes from whichever linked row SQLite picks for the group.
     */
    private String sqlBuddiesByStatistics = "SELECT " +
            "DIVEDATA.DIVEID, " +
            "BUDDIES.BUDDYID, " +
            "(SELECT IMAGEPATH FROM USERINFO WHERE USERID = BUDDYID) AS IMAGEPATH, " +
            "(SELECT NAME FROM USERINFO WHERE USERID = BUDDYID) AS BUDDYNAME " +
            "FROM BUDDIES " +
            "LEFT JOIN DIVEDATA ON DIVEDATA.DIVEID  = BUDDIES.DIVEID " +
            "WHERE BUDDYNAME LIKE ? " +
            "GROUP BY BUDDIES.BUDDYID " +
            "ORDER BY BUDDYNAME";

    /**
     * @param userType the type of user, 1 - Personal user, 4 - Buddy.
     */
    public long actionPersonalEmergency(String action, String userID,
                                        String constName1, String constNumber1,
                                        String constName2, String constNumber2,
                                        String constName3, String constNumber3, int userType) {
        // Writes only the three emergency contact name and phone pairs plus USERTYPE, leaving
        // every other column out of the ContentValues. The action string must be non-null, since
        // equals is called on it.
        this.dataBase = this.databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        long userIDLong;

        values.put("CONTACTNAME", constName1);
        values.put("CONTACTPHONE", constNumber1);
        values.put("CONTACTNAME2", constName2);
        values.put("CONTACTPHONE2", constNumber2);
        values.put("CONTACTNAME3", constName3);
        values.put("CONTACTPHONE3", constNumber3);

        values.put("USERTYPE", userType);
        // Only the exact string "INSERT" inserts. Any other value, including "insert" in lower
        // case, updates the row whose USERID equals userID.
        if (action.equals("INSERT")) {
            userIDLong = this.dataBase.insert(TABLE_USER_INFO, null, values);
        } else {
            userIDLong = this.dataBase.update(TABLE_USER_INFO, values, USERID + "=?", new String[]{userID});
        }

        // The meaning depends on the branch. For an insert it is the new row id, or -1 when
        // Android's insert fails. For an update it is the count of rows changed, 0 when no USERID
        // matched.
        return userIDLong;
    }

    /**
     * @param userType the type of user, 1 - Personal user, 4 - Buddy.
     */
    public long actionPersonalInfo(String action, String userID,
                                   String imgPath, String userName, String address1,
                                   String city, String state, String zipCode,
                                   String country, String phoneNumber, String email,
                                   String website, String skype, int userType) {
        // Writes address, contact details and the image path plus USERTYPE. The phone goes to
        // HOME, not CONTACTPHONE, which getPersonalUserDetail reads first for the personal phone.
        this.dataBase = this.databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        long userIDLong;

        values.put("IMAGEPATH", imgPath);
        values.put("NAME", userName);
        values.put("ADDRESS1", address1);
        values.put("CITY", city);
        values.put("STATE", state);
        values.put("ZIPCODE", zipCode);
        values.put("COUNTRY", country);
        values.put("HOME", phoneNumber);
        values.put("EMAIL", email);
        values.put("WEBSITE", website);
        values.put("SKYPE", skype);

        values.put("USERTYPE", userType);
        // The same INSERT-or-update switch as the other action methods. userID is used only on the
        // update path.
        if (action.equals("INSERT")) {
            userIDLong = this.dataBase.insert(TABLE_USER_INFO, null, values);
        } else {
            userIDLong = this.dataBase.update(TABLE_USER_INFO, values, USERID + "=?", new String[]{userID});
        }

        return userIDLong;
    }

    /**
     * @param userType the type of user, 1 - Personal user, 4 - Buddy.
     */
    public long actionPersonalMedical(String action, String userID,
                                      String physician, String phoneNumber, String insurance,
                                      String policy, String bloodType, String allergies,
                                      int userType) {
        // Writes only the medical columns plus USERTYPE. The doctor's phone is stored in MEDPHONE.
        this.dataBase = this.databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        long userIDLong;

        values.put("PHYSICIAN", physician);
        values.put("MEDPHONE", phoneNumber);
        values.put("INSURANCE", insurance);
        values.put("POLICY", policy);
        values.put("BLOODTYPE", bloodType);
        values.put("ALLERGIES", allergies);

        values.put("USERTYPE", userType);

        // Returns a row id for an insert and a changed-row count for an update, so callers must
        // know which action they requested.
        if (action.equals("INSERT")) {
            userIDLong = this.dataBase.insert(TABLE_USER_INFO, null, values);
        } else {
            userIDLong = this.dataBase.update(TABLE_USER_INFO, values, USERID + "=?", new String[]{userID});
        }

        return userIDLong;
    }

    /**
     * @param userType the type of user, 1 - Personal user, 4 - Buddy.
     */
    public long actionUser(String action, String userID,
                           String imgPath, String firstName, String lastName,
                           String addressPrimary, String addressSecondary, String city,
                           String province, String postalCode, String country,
                           String personalPhone, String email, String website,
                           String skype, String contactName, String contactPhone,
                           String physician, String medicalPhone, String insurance,
                           String policy, String bloodType, String allergies,
                           int userType) {
        // Writes a full record in one call. The personal phone goes to CONTACTPHONE, the emergency
        // contact's phone to CONTACTPHONE2, and medicalPhone to CONTACTPHONE3 rather than
        // MEDPHONE.
        this.dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String divider = "¶";

        long userIDLong;

        // New User Default
        values.put("IMAGEPATH", imgPath);
        // Joins the name parts with "¶". For example, "Ann" and "Lee" become "Ann¶Lee", the form
        // checkBuddyExists rebuilds and getAllBuddyNameByDiveID turns back into "ANN LEE".
        values.put("NAME", firstName + divider + lastName);
        values.put("ADDRESS1", addressPrimary);
        values.put("ADDRESS2", addressSecondary);
        values.put("CITY", city);
        values.put("STATE", province);
        values.put("ZIPCODE", postalCode);
        values.put("COUNTRY", country);
        values.put("CONTACTPHONE", personalPhone);
        values.put("EMAIL", email);
        values.put("WEBSITE", website);
        values.put("SKYPE", skype);

        values.put("CONTACTNAME", contactName);
        values.put("CONTACTPHONE2", contactPhone);

        values.put("PHYSICIAN", physician);
        values.put("CONTACTPHONE3", medicalPhone);
        values.put("INSURANCE", insurance);
        values.put("POLICY", policy);
        values.put("BLOODTYPE", bloodType);
        values.put("ALLERGIES", allergies);

        values.put("USERTYPE", userType);

        // Only the literal "INSERT" adds a row. Every other action updates by USERID.
        if (action.equals("INSERT")) {
            userIDLong = this.dataBase.insert(TABLE_USER_INFO, null, values);
        } else {
            userIDLong = this.dataBase.update(TABLE_USER_INFO, values, USERID + "=?", new String[]{userID});
        }

        return userIDLong;
    }

    public long InsertBuddies(int dive, int buddy) {
        // Adds one dive-to-buddy link and returns its row id, or -1 on failure. Nothing here
        // checks for an existing identical link; sqlQueryAllUserByDive groups such repeats away
        // when reading.
        this.dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DIVEID, dive);
        values.put(BUDDYID, buddy);
        // Insert and return the inserted rowid value
        return this.dataBase.insert(TABLE_BUDDIES, null, values);
    }

    public int checkBuddyExists(String firstName, String lastName) {
        this.dataBase = databaseHelper.getReadableDatabase();
        // Rebuilds the stored name form from the two parts. "Ann" and "Lee" are looked up as
        // "Ann¶Lee" among USERTYPE 4 rows only.
        Cursor cursor = this.dataBase.rawQuery(sqlQueryAllBuddyByName, new String[]{firstName + "¶" + lastName});
        int duplicateStatus = -1;
        if (cursor == null || cursor.getCount() == 0) {
            duplicateStatus = -1;
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // The first row is enough to prove the name exists, so the loop stops after one step.
            // The method returns 1 when found and -1 otherwise.
            while (cursor.moveToNext()) {
                duplicateStatus = 1;
                break;
            }
            cursor.close();
        }

        return duplicateStatus;
    }

    /**
     * Loads the person whose NAME equals fullname exactly, across all user types. With no match,
     * the returned UserInfo is a fresh object with none of these setters called.
     */
    public UserInfo checkDuplicateUser(String fullname) {
        this.dataBase = databaseHelper.getReadableDatabase();
        UserInfo userInfo = new UserInfo();

        Cursor cursor = this.dataBase.rawQuery(sqlQueryCheckUser, new String[]{String.valueOf(fullname)});

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // Every matching row overwrites the same object, so with duplicate names the last row
            // returned wins.
            while (cursor.moveToNext()) {
                userInfo.setUserid(cursor.getString(cursor.getColumnIndex(USERID)));
                userInfo.setImagepath(cursor.getString(cursor.getColumnIndex("IMAGEPATH")));
                userInfo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                userInfo.setAddress_1(cursor.getString(cursor.getColumnIndex("ADDRESS1")));
                userInfo.setAddress_2(cursor.getString(cursor.getColumnIndex("ADDRESS2")));
                userInfo.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
                userInfo.setProvince(cursor.getString(cursor.getColumnIndex("STATE")));
                userInfo.setPostalCode(cursor.getString(cursor.getColumnIndex("ZIPCODE")));
                userInfo.setCountry(cursor.getString(cursor.getColumnIndex("COUNTRY")));
                userInfo.setPersonalPhone(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")));
                userInfo.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
                userInfo.setWebsite(cursor.getString(cursor.getColumnIndex("WEBSITE")));
                userInfo.setSkype(cursor.getString(cursor.getColumnIndex("SKYPE")));
                userInfo.setContactName(cursor.getString(cursor.getColumnIndex("CONTACTNAME")));
                userInfo.setContactPhone(cursor.getString(cursor.getColumnIndex("CONTACTPHONE2")));
                userInfo.setPhysician(cursor.getString(cursor.getColumnIndex("PHYSICIAN")));
                userInfo.setMedicalPhone(cursor.getString(cursor.getColumnIndex("MEDPHONE")));
                userInfo.setInsurance(cursor.getString(cursor.getColumnIndex("INSURANCE")));
                userInfo.setPolicy(cursor.getString(cursor.getColumnIndex("POLICY")));
                userInfo.setBloodType(cursor.getString(cursor.getColumnIndex("BLOODTYPE")));
                userInfo.setAllergies(cursor.getString(cursor.getColumnIndex("ALLERGIES")));
                userInfo.setStatus(0);
            }
            cursor.close();
        }

        return userInfo;
    }

    public boolean checkDuplicateUserFacebook(String userType, String fullname) {
        this.dataBase = databaseHelper.getReadableDatabase();

        // fullname and userType are bound to the buddies link query. The first argument fills the
        // DIVEID placeholder and the second the BUDDYID placeholder.
        Cursor cursor = this.dataBase.rawQuery(sqlQueryAllBuddy, new String[]{userType, fullname});

        boolean result = false;

        if (cursor == null || cursor.getCount() == 0) {
            result = false;
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // Loops through all rows, though any single row already sets the result to true.
            while (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
        }

        return result;
    }

    public int checkDuplicateUserInfo(String fullname, String diveID) {
        // Any exception, including a null diveID reaching equals, is caught below. Failure
        // therefore returns -1, the same as not found.
        try {
            this.dataBase = databaseHelper.getReadableDatabase();
            String fullNameFix = fullname;
            String sqlStatement = "";
            String[] sqlArgs;

            // The literal "NONE" asks whether the name exists at all. Any other value asks whether
            // that name is linked to the given dive id.
            if (diveID.equals("NONE")) {
                sqlStatement = sqlQueryCheckUser;
                sqlArgs = new String[]{fullNameFix};
            } else {
                sqlStatement = sqlQueryCheckUserDive;
                // The order must match sqlQueryCheckUserDive: dive id first, then name.
                sqlArgs = new String[]{diveID, fullNameFix};
            }
            Cursor cursor = this.dataBase.rawQuery(sqlStatement, sqlArgs);

            int duplicateStatus = -1;

            if (cursor == null || cursor.getCount() == 0) {
                duplicateStatus = -1;
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // Duplicate User Checked.
                while (cursor.moveToNext()) {
                    duplicateStatus = 1;
                    break;
                }
                cursor.close();
            }

            return duplicateStatus;
        } catch (SQLiteException e) {
            // A database error is reported only as -1, indistinguishable from no duplicate.
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int checkPersonalUser() {
        this.dataBase = databaseHelper.getReadableDatabase();

        // Looks for rows with USERTYPE 1. It returns 1 if at least one personal user row exists
        // and -1 otherwise.
        Cursor cursor = this.dataBase.rawQuery(sqlQueryAll, new String[]{String.valueOf(1)});

        int duplicateStatus = -1;
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // Duplicate User Checked.
            while (cursor.moveToNext()) {
                duplicateStatus = 1;
                break;
            }
            cursor.close();
        }

        return duplicateStatus;
    }

    public int checkUserExists(String userType, String fullname) {
        this.dataBase = databaseHelper.getReadableDatabase();

        // The same pair lookup as checkDuplicateUserFacebook, but it reports 1 or -1 instead of a
        // boolean.
        Cursor cursor = this.dataBase.rawQuery(sqlQueryAllBuddy, new String[]{userType, fullname});

        int duplicateStatus = -1;

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // Duplicate User Checked.
            while (cursor.moveToNext()) {
                duplicateStatus = 1;
                break;
            }
            cursor.close();
        }

        return duplicateStatus;
    }

    public int deleteUserBuddy(String diveid, String buddyID) {
        this.dataBase = databaseHelper.getWritableDatabase();


        // Removes every link row for this exact dive and buddy pair, duplicates included, and
        // returns how many were deleted.
        int rowDeleted = this.dataBase.delete(TABLE_BUDDIES, "DIVEID=? AND BUDDYID=?", new String[]{diveid, buddyID});

        return rowDeleted;
    }

    public int deleteUserBuddyByUser(String buddyID) {
        this.dataBase = databaseHelper.getWritableDatabase();
        // Removes the buddy's links from every dive. The userinfo row itself is left alone;
        // deleteUserDetail removes that separately.
        int rowDeleted = this.dataBase.delete(TABLE_BUDDIES, "BUDDYID=?", new String[]{buddyID});
        return rowDeleted;
    }

    public int deleteUserDetail(String userID) {
        this.dataBase = databaseHelper.getWritableDatabase();
        // Deletes only the userinfo row. Links in buddies that point to this USERID are not
        // touched here.
        int rowDeleted = this.dataBase.delete(TABLE_USER_INFO, "USERID=?", new String[]{userID});
        return rowDeleted;
    }


    public ArrayList<DataSwap> getAllBuddiesByStatistics(String fullName) {
        this.dataBase = databaseHelper.getReadableDatabase();
        allDiveSite = new ArrayList<DataSwap>();

        // Wraps the input for a substring match. For example, "ann" becomes "%ann%" and matches
        // "Ann¶Lee", since SQLite's LIKE ignores ASCII case.
        Cursor cursor = this.dataBase.rawQuery(sqlBuddiesByStatistics, new String[]{"%" + fullName + "%"});

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            while (cursor.moveToNext()) {
                DataSwap divesiteInfo = new DataSwap();
                mData = new HashMap<String, String>();
                // Copies every column by the name the cursor reports, including the aliases
                // IMAGEPATH and BUDDYNAME. Callers read values by those keys from each DataSwap.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    mData.put(cursor.getColumnName(i), cursor.getString(i));
                }
                divesiteInfo.setmData(mData);
                allDiveSite.add(divesiteInfo);
            }
            cursor.close();
        }

        return allDiveSite;
    }

    public ArrayList<UserInfo> getAllBuddy() {
        this.dataBase = databaseHelper.getReadableDatabase();

        this.users = new ArrayList<UserInfo>();

        // Reads USERTYPE 4 rows only. Unlike getAllUsers, it does not fill ADDRESS2, CONTACTNAME
        // or CONTACTPHONE2.
        Cursor cursor = this.dataBase.rawQuery(sqlQueryAll, new String[]{String.valueOf(4)});

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            while (cursor.moveToNext()) {
                UserInfo user = new UserInfo();

                user.setUserid(cursor.getString(cursor.getColumnIndex(USERID)));
                user.setImagepath(cursor.getString(cursor.getColumnIndex("IMAGEPATH")));
                user.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                user.setAddress_1(cursor.getString(cursor.getColumnIndex("ADDRESS1")));
                user.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
                user.setProvince(cursor.getString(cursor.getColumnIndex("STATE")));
                user.setPostalCode(cursor.getString(cursor.getColumnIndex("ZIPCODE")));
                user.setCountry(cursor.getString(cursor.getColumnIndex("COUNTRY")));
                user.setPersonalPhone(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")));
                user.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
                user.setWebsite(cursor.getString(cursor.getColumnIndex("WEBSITE")));
                user.setSkype(cursor.getString(cursor.getColumnIndex("SKYPE")));
                user.setPhysician(cursor.getString(cursor.getColumnIndex("PHYSICIAN")));
                user.setMedicalPhone(cursor.getString(cursor.getColumnIndex("MEDPHONE")));
                user.setInsurance(cursor.getString(cursor.getColumnIndex("INSURANCE")));
                user.setPolicy(cursor.getString(cursor.getColumnIndex("POLICY")));
                user.setBloodType(cursor.getString(cursor.getColumnIndex("BLOODTYPE")));
                user.setAllergies(cursor.getString(cursor.getColumnIndex("ALLERGIES")));
                user.setStatus(0);

                this.users.add(user);
            }
            cursor.close();
        }
        // Orders by name ignoring case by comparing upper-cased copies. For example, "ann¶Lee"
        // sorts before "Bob¶Ray".
        Collections.sort(users, new Comparator<UserInfo>() {
            public int compare(UserInfo first, UserInfo next) {
                String one = first.getName();
                String two = next.getName();
                return one.toUpperCase().compareTo(two.toUpperCase());
            }
        });

        return this.users;
    }

    public ArrayList<String> getAllBuddyNameByDiveID(String diveID) {
        this.dataBase = databaseHelper.getReadableDatabase();
        // Restricts the dive's linked people to buddies. The dive id and this type fill the two
        // placeholders in that order.
        String userType = "4"; // Buddy

        ArrayList<String> buddies = new ArrayList<String>();

        Cursor cursor = this.dataBase.rawQuery(sqlQueryAllUserByDive, new String[]{diveID, userType});

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            while (cursor.moveToNext()) {
                String userName = cursor.getString(cursor.getColumnIndex("NAME"));
                // Turns the stored form into display text. "Ann¶Lee" becomes "Ann Lee", and trim
                // drops the space left when one part was empty; uppercasing then gives "ANN LEE".
                String nameFixed = userName.replace("¶", " ").trim();

                String strNew = nameFixed.toUpperCase();

                buddies.add(strNew);
            }
            cursor.close();
        }

        return buddies;
    }

    public ArrayList<UserInfo> getAllUserInfo(String diveID, int intent, String userType) {
        this.dataBase = databaseHelper.getReadableDatabase();

        this.users = new ArrayList<UserInfo>();
        String mySQLStatement = "";
        Cursor cursor;

        // intent 0 lists every user of the type and ignores diveID. Any other value lists only
        // users linked to diveID.
        if (intent == 0) {
            mySQLStatement = sqlQueryAllUser; // No diveid reference
            cursor = this.dataBase.rawQuery(mySQLStatement, new String[]{userType});
        } else {
            mySQLStatement = sqlQueryAllUserByDive; // with diveid reference.
            cursor = this.dataBase.rawQuery(mySQLStatement, new String[]{diveID, userType});
        }

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            while (cursor.moveToNext()) {
                UserInfo user = new UserInfo();

                user.setUserid(cursor.getString(cursor.getColumnIndex(USERID)));
                user.setImagepath(cursor.getString(cursor.getColumnIndex("IMAGEPATH")));
                user.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                user.setAddress_1(cursor.getString(cursor.getColumnIndex("ADDRESS1")));
                user.setAddress_2(cursor.getString(cursor.getColumnIndex("ADDRESS2")));
                user.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
                user.setProvince(cursor.getString(cursor.getColumnIndex("STATE")));
                user.setPostalCode(cursor.getString(cursor.getColumnIndex("ZIPCODE")));
                user.setCountry(cursor.getString(cursor.getColumnIndex("COUNTRY")));
                user.setPersonalPhone(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")));
                user.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
                user.setWebsite(cursor.getString(cursor.getColumnIndex("WEBSITE")));
                user.setSkype(cursor.getString(cursor.getColumnIndex("SKYPE")));
                user.setContactName(cursor.getString(cursor.getColumnIndex("CONTACTNAME")));
                user.setContactPhone(cursor.getString(cursor.getColumnIndex("CONTACTPHONE2")));
                user.setPhysician(cursor.getString(cursor.getColumnIndex("PHYSICIAN")));
                user.setMedicalPhone(cursor.getString(cursor.getColumnIndex("MEDPHONE")));
                user.setInsurance(cursor.getString(cursor.getColumnIndex("INSURANCE")));
                user.setPolicy(cursor.getString(cursor.getColumnIndex("POLICY")));
                user.setBloodType(cursor.getString(cursor.getColumnIndex("BLOODTYPE")));
                user.setAllergies(cursor.getString(cursor.getColumnIndex("ALLERGIES")));
                user.setStatus(0);

                this.users.add(user);
            }
            cursor.close();
        }

        // Sorting user names based on alphabet
        Collections.sort(users, new Comparator<UserInfo>() {
            public int compare(UserInfo first, UserInfo next) {
                String one = first.getName();
                String two = next.getName();
                return one.toUpperCase().compareTo(two.toUpperCase());
            }
        });

        return this.users;
    }

    public ArrayList<UserInfo> getAllUsers(String userType) {
        this.dataBase = databaseHelper.getReadableDatabase();

        this.users = new ArrayList<UserInfo>();

        // Matches USERTYPE only, without the GROUP BY of sqlQueryAllUser, so each stored row
        // appears once in the result.
        Cursor cursor = this.dataBase.rawQuery(sqlQueryAll, new String[]{userType});

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            while (cursor.moveToNext()) {
                UserInfo user = new UserInfo();

                user.setUserid(cursor.getString(cursor.getColumnIndex(USERID)));
                user.setImagepath(cursor.getString(cursor.getColumnIndex("IMAGEPATH")));
                user.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                user.setAddress_1(cursor.getString(cursor.getColumnIndex("ADDRESS1")));
                user.setAddress_2(cursor.getString(cursor.getColumnIndex("ADDRESS2")));
                user.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
                user.setProvince(cursor.getString(cursor.getColumnIndex("STATE")));
                user.setPostalCode(cursor.getString(cursor.getColumnIndex("ZIPCODE")));
                user.setCountry(cursor.getString(cursor.getColumnIndex("COUNTRY")));
                user.setPersonalPhone(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")));
                user.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
                user.setWebsite(cursor.getString(cursor.getColumnIndex("WEBSITE")));
                user.setSkype(cursor.getString(cursor.getColumnIndex("SKYPE")));
                user.setContactName(cursor.getString(cursor.getColumnIndex("CONTACTNAME")));
                user.setContactPhone(cursor.getString(cursor.getColumnIndex("CONTACTPHONE2")));
                user.setPhysician(cursor.getString(cursor.getColumnIndex("PHYSICIAN")));
                user.setMedicalPhone(cursor.getString(cursor.getColumnIndex("MEDPHONE")));
                user.setInsurance(cursor.getString(cursor.getColumnIndex("INSURANCE")));
                user.setPolicy(cursor.getString(cursor.getColumnIndex("POLICY")));
                user.setBloodType(cursor.getString(cursor.getColumnIndex("BLOODTYPE")));
                user.setAllergies(cursor.getString(cursor.getColumnIndex("ALLERGIES")));
                user.setStatus(0);

                this.users.add(user);
            }
            cursor.close();
        }
        Collections.sort(users, new Comparator<UserInfo>() {
            public int compare(UserInfo first, UserInfo next) {
                String one = first.getName();
                String two = next.getName();
                return one.toUpperCase().compareTo(two.toUpperCase());
            }
        });

        return this.users;
    }

    public ArrayList<DiveData> getAllUsersHash(String diveID) {
        this.dataBase = databaseHelper.getReadableDatabase();

        this.users = new ArrayList<UserInfo>();

        // Runs sqlQueryAll with the argument bound to its single USERTYPE placeholder.
        Cursor cursor = this.dataBase.rawQuery(sqlQueryAll, new String[]{diveID});

        ArrayList<DiveData> listHash = new ArrayList<DiveData>();

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            while (cursor.moveToNext()) {
                mHash = new HashMap<String, String>();
                diveData = new DiveData();
                // Each row becomes a map from column name to text value. Every DiveData thus
                // carries the full userinfo row without fixed fields.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    mHash.put(cursor.getColumnName(i), cursor.getString(i));
                }
                diveData.setmDiveData(mHash);
                listHash.add(diveData);
            }
            cursor.close();
        }

        return listHash;
    }

    public UserInfo getPersonalUserDetail() {
        // Created before the try block so that the catch can still return it. On any failure the
        // caller gets an empty or partly filled object.
        UserInfo user = new UserInfo();
        try {
            this.dataBase = databaseHelper.getReadableDatabase();
            String userType = "1";
            // Reads USERTYPE 1 rows. If several exist, each loop pass overwrites the same object,
            // so the last row's values are returned.
            Cursor cursor = this.dataBase.rawQuery(sqlQueryAll, new String[]{userType});
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                while (cursor.moveToNext()) {
                    user.setUserid(cursor.getString(cursor.getColumnIndex(USERID)));
                    user.setImagepath(cursor.getString(cursor.getColumnIndex("IMAGEPATH")));
                    user.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    user.setAddress_1(cursor.getString(cursor.getColumnIndex("ADDRESS1")));
                    user.setAddress_2(cursor.getString(cursor.getColumnIndex("ADDRESS2")));
                    user.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
                    user.setProvince(cursor.getString(cursor.getColumnIndex("STATE")));
                    user.setPostalCode(cursor.getString(cursor.getColumnIndex("ZIPCODE")));
                    user.setCountry(cursor.getString(cursor.getColumnIndex("COUNTRY")));
                    user.setPersonalPhone(cursor.getString(cursor.getColumnIndex("HOME")));
                    user.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
                    user.setWebsite(cursor.getString(cursor.getColumnIndex("WEBSITE")));
                    user.setSkype(cursor.getString(cursor.getColumnIndex("SKYPE")));

                    // Packs the three emergency contact names into one "|"-separated string in
                    // slot order 1, 2, 3. Callers split the value on "|".
                    String contactNames = cursor.getString(cursor.getColumnIndex("CONTACTNAME"))
                            + "|" + cursor.getString(cursor.getColumnIndex("CONTACTNAME2"))
                            + "|" + cursor.getString(cursor.getColumnIndex("CONTACTNAME3"));
                    StringBuilder contactNumber = new StringBuilder();

                    // Builds three "|"-separated phone slots in this order: CONTACTPHONE2,
                    // CONTACTPHONE, CONTACTPHONE3. An empty or null slot is written as "0", so the
                    // string always has three fields; for example "555|0|777".
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("CONTACTPHONE2")))) {
                        contactNumber.append(cursor.getString(cursor.getColumnIndex("CONTACTPHONE2")));
                    } else {
                        contactNumber.append("0");
                    }

                    contactNumber.append("|");

                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")))) {
                        contactNumber.append(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")));
                    } else {
                        contactNumber.append("0");
                    }

                    contactNumber.append("|");
                    if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("CONTACTPHONE3"))) ||
                            cursor.getString(cursor.getColumnIndex("CONTACTPHONE3")) == null) {
                        contactNumber.append("0");
                    } else {
                        contactNumber.append(cursor.getString(cursor.getColumnIndex("CONTACTPHONE3")));
                    }

                    user.setContactName(contactNames);
                    user.setContactPhone(contactNumber.toString());
                    // HOME holds the phone from actionPersonalInfo; the other writers keep it in CONTACTPHONE.
                    if (TextUtils.isEmpty(user.getPersonalPhone())) {
                        user.setPersonalPhone(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")));
                    }
                    user.setPhysician(cursor.getString(cursor.getColumnIndex("PHYSICIAN")));
                    user.setMedicalPhone(cursor.getString(cursor.getColumnIndex("MEDPHONE")));
                    user.setInsurance(cursor.getString(cursor.getColumnIndex("INSURANCE")));
                    user.setPolicy(cursor.getString(cursor.getColumnIndex("POLICY")));
                    user.setBloodType(cursor.getString(cursor.getColumnIndex("BLOODTYPE")));
                    user.setAllergies(cursor.getString(cursor.getColumnIndex("ALLERGIES")));
                    // GPS is written only by updateUserPersonalGPS, so it stays unset until that
                    // method has run for this user.
                    user.setGps(cursor.getString(cursor.getColumnIndex("GPS")));
                    user.setStatus(0);
                }
                cursor.close();
            }
            return user;
        } catch (Exception e) {
            // Any error while reading is swallowed, and the caller cannot tell a failure from a
            // missing personal user.
            return user;
        }
    }

    // Insert a new Buddy
    public int insertBuddy(String imagPath, String firstName, String lastName,
                           String address1, String city, String province,
                           String postalCode, String country, String personalPhone,
                           String email, String website, String skype,
                           String doctor, String medicalPhone, String insuranceNumber,
                           String policyNumber, String bloodType, String allergies) {
        // Creates a buddy row with USERTYPE fixed at 4. The name is joined with "¶" so that
        // checkBuddyExists can find it.
        this.dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String divider = "¶";

        //New User Default
        values.put("IMAGEPATH", imagPath);
        values.put("NAME", firstName + divider + lastName);
        values.put("ADDRESS1", address1);
        values.put("CITY", city);
        values.put("STATE", province);
        values.put("ZIPCODE", postalCode);
        values.put("COUNTRY", country);
        values.put("CONTACTPHONE", personalPhone);
        values.put("EMAIL", email);
        values.put("WEBSITE", website);
        values.put("SKYPE", skype);

        values.put("PHYSICIAN", doctor);
        values.put("MEDPHONE", medicalPhone);
        values.put("INSURANCE", insuranceNumber);
        values.put("POLICY", policyNumber);
        values.put("BLOODTYPE", bloodType);
        values.put("ALLERGIES", allergies);

        values.put("USERTYPE", 4);  // Buddy
        // Android returns -1 when the insert fails, and that value survives the cast to int.
        int rowId = (int) this.dataBase.insert(TABLE_USER_INFO, null, values);

        return rowId;
    }

    public long insertUser(String fullname, int mode) {
        // The dataBase field is refreshed, but the insert below asks the helper for the writable
        // database again.
        this.dataBase = databaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The name is stored exactly as given and not split or joined. Lookups such as
        // checkBuddyExists match it only if it already uses the first¶last form.
        values.put("NAME", fullname);
        values.put("USERTYPE", mode);

        // Inserting Row
        return databaseHelper.getWritableDatabase().insert(TABLE_USER_INFO, null, values);
    }

    public int insertUserPersonal(String imgPath, String firstName, String lastName,
                                  String address1, String city, String province,
                                  String postalCode, String country, String personalPhone,
                                  String email, String website, String skype,
                                  String doctor, String medicalPhone, String insuranceNumber,
                                  String policyNumber, String bloodType, String allergies) {
        // Same columns and name format as insertBuddy, but USERTYPE is fixed at 1 to mark the
        // personal user. checkPersonalUser and getPersonalUserDetail look for that type.
        this.dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String divider = "¶";

        //New User Default
        values.put("IMAGEPATH", imgPath);
        values.put("NAME", firstName + divider + lastName);
        values.put("ADDRESS1", address1);
        values.put("CITY", city);
        values.put("STATE", province);
        values.put("ZIPCODE", postalCode);
        values.put("COUNTRY", country);
        values.put("CONTACTPHONE", personalPhone);
        values.put("EMAIL", email);
        values.put("WEBSITE", website);
        values.put("SKYPE", skype);

        values.put("PHYSICIAN", doctor);
        values.put("MEDPHONE", medicalPhone);
        values.put("INSURANCE", insuranceNumber);
        values.put("POLICY", policyNumber);
        values.put("BLOODTYPE", bloodType);
        values.put("ALLERGIES", allergies);

        values.put("USERTYPE", 1); // Personal user.
        int rowId = (int) this.dataBase.insert(TABLE_USER_INFO, null, values);

        return rowId;
    }

    // Update a Buddy
    public int updateBuddy(String userID, String imgPath, String firstName, String lastName,
                           String address1, String city, String province,
                           String postalCode, String country, String personalPhone,
                           String email, String website, String skype,
                           String doctor, String medicalPhone, String insuranceNumber,
                           String policyNumber, String bloodType, String allergies) {
        // Rewrites every listed column of the row with this USERID and forces USERTYPE to 4,
        // whatever type the row had. It returns the number of rows changed, 0 if the id is
        // unknown.
        this.dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String divider = "¶";

        values.put("IMAGEPATH", imgPath);
        values.put("NAME", firstName + divider + lastName);
        values.put("ADDRESS1", address1);
        values.put("CITY", city);
        values.put("STATE", province);
        values.put("ZIPCODE", postalCode);
        values.put("COUNTRY", country);
        values.put("CONTACTPHONE", personalPhone);
        values.put("EMAIL", email);
        values.put("WEBSITE", website);
        values.put("SKYPE", skype);

        values.put("PHYSICIAN", doctor);
        values.put("MEDPHONE", medicalPhone);
        values.put("INSURANCE", insuranceNumber);
        values.put("POLICY", policyNumber);
        values.put("BLOODTYPE", bloodType);
        values.put("ALLERGIES", allergies);

        values.put("USERTYPE", 4); // Buddy.
        int rowsUpdated = this.dataBase.update(TABLE_USER_INFO, values, USERID + "=?", new String[]{userID});

        return rowsUpdated;
    }

    // Update the personal user
    public int updateUserPersonal(String userID, String imgPath, String firstName, String lastName,
                                  String address1, String city, String province,
                                  String postalCode, String country, String personalPhone,
                                  String email, String website, String skype,
                                  String doctor, String medicalPhone, String insuranceNumber,
                                  String policyNumber, String bloodType, String allergies) {
        // Overwrites the listed columns and resets USERTYPE to 1. The personal phone goes to
        // CONTACTPHONE, which getPersonalUserDetail falls back to when HOME is empty.
        this.dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String divider = "¶";

        values.put("IMAGEPATH", imgPath);
        values.put("NAME", firstName + divider + lastName);
        values.put("ADDRESS1", address1);
        values.put("CITY", city);
        values.put("STATE", province);
        values.put("ZIPCODE", postalCode);
        values.put("COUNTRY", country);
        values.put("CONTACTPHONE", personalPhone);
        values.put("EMAIL", email);
        values.put("WEBSITE", website);
        values.put("SKYPE", skype);

        values.put("PHYSICIAN", doctor);
        values.put("MEDPHONE", medicalPhone);
        values.put("INSURANCE", insuranceNumber);
        values.put("POLICY", policyNumber);
        values.put("BLOODTYPE", bloodType);
        values.put("ALLERGIES", allergies);

        values.put("USERTYPE", 1); // Personal user.
        int rowsUpdated = this.dataBase.update(TABLE_USER_INFO, values, USERID + "=?", new String[]{userID});

        return rowsUpdated;
    }

    // Update the GPS of a user
    public int updateUserPersonalGPS(String userID, String gps) {
        // Changes only the GPS column of the matching row. Every other field keeps its value, and
        // the result is the count of rows changed.
        this.dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("GPS", gps);
        int rowsUpdated = this.dataBase.update(TABLE_USER_INFO, values, USERID + "=?", new String[]{userID});

        return rowsUpdated;
    }

}
