/*
 * Reads and edits the location side of a SQLite dive log. This covers the site, location and
 * water-condition columns of a DIVEDATA row, the lookup tables of dive sites, locations, cities
 * and provinces, and the current, surge, swell, surf and tide lists. Each method gets a database
 * from the helper, runs one statement or query, and returns rows as DataSwap objects holding a
 * column-name-to-string map, or as Items pairs for spinners. Reads fill SQL templates held in
 * fields with String.format, while writes go through ContentValues with a WHERE clause.
 * getDiveData, getDiveSites and getLocation read the dive ID given to the two-argument
 * constructor, so they need that constructor.
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.Items;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no connection of its own: every call asks databaseHelper for a readable or writable
 * SQLiteDatabase, and each cursor it opens is closed before the method returns.
 */
public class SQLDiveLocation {

    /**
     * Source of every SQLiteDatabase used here, set by either constructor from
     * MyDatabaseHelper.getInstance.
     */
    private MyDatabaseHelper databaseHelper;
    /**
     * Handle from the latest helper call; each method overwrites it at its start, so its value
     * carries no meaning from one call to the next.
     */
    private SQLiteDatabase dataBase;
    /**
     * Scratch map for the row being read; a fresh HashMap is made for each row before it goes to
     * setmData, so rows already returned keep their own maps.
     */
    private HashMap<String, String> mData;

    /**
     * Table names for ContentValues writes; the SQL templates below spell tables in lower case,
     * which SQLite accepts because identifiers are case-insensitive.
     */
    private static final String TABLE_DIVEDATA = "DIVEDATA";
    private static final String TABLE_LOCATIONS = "LOCATIONS";
    private static final String TABLE_DIVESITES = "DIVESITES";
    private static final String TABLE_CITYS = "CITYS";
    private static final String TABLE_PROVINCES = "PROVINCES";
    /**
     * Column names, used as ContentValues keys and in hand-built WHERE clauses; DIVESITE is the
     * name column of DIVESITES.
     */
    private static final String DIVESITES = "DIVESITE";
    private static final String DIVEID = "DIVEID";
    private static final String SITEID = "SITEID";
    private static final String ALTITUDE_VALUE = "ALTITUDE";
    private static final String AIR_VALUE = "AIR";
    private static final String min_value = "MINIMUM";
    private static final String SURFACE_VALUE = "SURFACE";
    private static final String VISIBILITY_VALUE = "VISIBILITY";
    private static final String GPS = "GPS";
    private static final String CURRENT_VALUE = "CURRENT";
    private static final String TIDE_VALUE = "TIDE";
    private static final String SURGE_VALUE = "SURGE";
    private static final String SWELL_VALUE = "SWELL";
    private static final String SURF_VALUE = "SURF";
    private static final String DATETIMEMODIFIED = "DATETIMEMODIFIED";
    /**
     * CITY and PROVINCE also name the value columns of CITYS and PROVINCES, so the city and
     * province methods use the same constant for both tables.
     */
    private static final String LOCATIONS_LOCID = "LOCID";
    private static final String LOCATIONS_NAME = "LOCATIONNAME";
    private static final String LOCATIONS_CITY = "CITY";
    private static final String LOCATIONS_PROVINCE = "PROVINCE";
    private static final String LOCATIONS_COUNTRY = "COUNTRY";
    /**
     * Each *_FT column is written in the same update as its condition value by UpdateCURRENT,
     * UpdateTIDE, UpdateSWELL, UpdateSURF and UpdateSURGE.
     */
    private static final String CURRENT_FT = "CURRENT_FT";
    private static final String TIDE_FT_VALUE = "TIDE_FT";
    private static final String SWELL_FT_VALUE = "SWELL_FT";
    private static final String SURF_FT_VALUE = "SURF_FT";
    private static final String SURGE_FT = "SURGE_FT";
    /**
     * Results of the single-record getters; each getter puts a new DataSwap in its holder before
     * reading, so an object already returned is not changed by later calls.
     */
    private DataSwap diveSiteData, diveData, locationData, currentDB, tideDB, surgeDB, swellDB, surfDB;

    /**
     * Site of one dive, joined on SITEID; the pattern '---' has no % or _, so NOT LIKE only drops
     * a site whose name is exactly '---', and such a dive yields no row.
     */
    private String sqlQueryDiveSites = "SELECT divesites.* FROM divesites, divedata WHERE divedata.SITEID = divesites.SITEID AND divedata.DIVEID = %s AND divesites.DIVESITE NOT LIKE '---'";

    private String sqlQueryAllDiveSites = "SELECT * FROM divesites";

    /**
     * The name goes inside double quotes, which is why callers turn each double quote in it into a
     * single quote before formatting.
     */
    private String sqlQueryCheckDuplicateDiveSites = "SELECT * FROM divesites where divesite=\"%s\"";

    /**
     * After String.format, "%%%s%%" becomes %term%, so a search for reef reads LIKE "%reef%" and
     * matches the term anywhere in the name. GROUP BY DIVEDATA.SITEID gives one row per site that
     * a dive uses, and SITEID != 0 leaves out dives with no site.
     */
    private String sqlQueryAllDiveSitesByStatistics = "SELECT DIVEDATA.DIVEID, DIVESITES.SITEID, LOCATIONS.COUNTRY, DIVESITES.DIVESITE AS DIVESITE FROM LOCATIONS, DIVEDATA LEFT JOIN DIVESITES ON DIVESITES.SITEID = DIVEDATA.SITEID WHERE DIVEDATA.SITEID != 0 AND DIVESITE LIKE \"%%%s%%\" GROUP BY DIVEDATA.SITEID ORDER BY DIVESITE";

    private String sqlAllLocation = "SELECT * FROM locations";

    /**
     * Location of one dive, joined on LOCID, with the same exact '---' exclusion as
     * sqlQueryDiveSites.
     */
    private String sqlLocationDb = "SELECT locations.* FROM locations, divedata WHERE divedata.LOCID = locations.LOCID AND divedata.DIVEID = %s AND locations.LOCATIONNAME NOT LIKE '---'";
    private String sqlQueryCheckDuplicateLocation = "SELECT * FROM locations where LOCATIONNAME=\"%s\"";

    private String sqlAllCity = "SELECT * FROM citys";

    private String sqlQueryCheckDuplicateCity = "SELECT * FROM citys where CITY=\"%s\"";

    private String sqlAllProvince = "SELECT * FROM provinces";

    private String sqlQueryCheckDuplicateProvince = "SELECT * FROM provinces where PROVINCE=\"%s\"";

    /**
     * Inner join with dive_dc_settings, so a dive that has no row there returns nothing; UNITS
     * comes first, followed by every DIVEDATA column.
     */
    private String sqlDiveData = "SELECT dive_dc_settings.UNITS, divedata.* FROM divedata, dive_dc_settings WHERE divedata.DIVEID = dive_dc_settings.DIVEID AND divedata.DIVEID = %s";

    /**
     * Dives on one DIVEDATE whose SITEID is unset, where 0, the empty string and NULL all count as
     * unset; the date is compared as text, so it must match the stored format.
     */
    private String sqlGetDivesiteEmpty = "SELECT divedata.DIVEID FROM divedata WHERE divedata.DIVEDATE ='%s' and (divedata.SITEID == 0 OR  divedata.SITEID = '' OR divedata.SITEID is null)";

    /**
     * Same test as sqlGetDivesiteEmpty, applied to LOCID.
     */
    private String sqlGetLocationEmpty = "SELECT divedata.DIVEID FROM divedata WHERE divedata.DIVEDATE ='%s' and (divedata.LOCID == 0 OR  divedata.LOCID = '' OR divedata.LOCID is null)";

    /**
     * Joins through DIVEDATA, so it returns one copy of the currents row for each dive that uses
     * that ID, and nothing when no dive does.
     */
    private String sqlCurrentDB = "SELECT currents.* FROM currents, divedata WHERE divedata.CURRENT = currents.ID AND divedata.CURRENT = %s";

    /**
     * Reads the currents table alone, so the row is found whether or not any dive refers to it.
     */
    private String sqlCurrentDBInsertDive = "SELECT currents.* FROM CURRENTS WHERE currents.ID = %s";

    /**
     * Spinner source: column 0 is the id and column 1 is the text aliased as value, the order that
     * getSpinnerCurrentDB reads them in.
     */
    private String SQLSpinnerCurrent = "SELECT currents.id, currents.current as value FROM currents";

    /**
     * Surge, swell, surf and tide use the same three templates as currents: a lookup joined
     * through DIVEDATA, a direct lookup by ID, and an id/value spinner list.
     */
    private String sqlSurgeDB = "SELECT surges.* FROM surges, divedata WHERE divedata.surge = surges.ID AND divedata.surge = %s";

    private String sqlSurgeDBInsertDive = "SELECT surges.* FROM surges WHERE surges.ID = %s";

    private String SQLSpinnerSurge = "SELECT surges.id, surges.surge as value FROM surges";

    private String sqlSwellDB = "SELECT swells.* FROM swells, divedata WHERE divedata.swell  = swells.ID AND divedata.swell = %s";

    private String sqlSwellDBAddDive = "SELECT swells.* FROM swells WHERE swells.ID = %s";

    private String SQLSpinnerSwell = "SELECT swells.id, swells.swell as value FROM swells";

    private String sqlSurfDB = "SELECT surfs.* FROM surfs, divedata WHERE divedata.surf  = surfs.ID AND divedata.surf = %s";

    private String SQLSpinnerSurf = "SELECT surfs.id, surfs.surf as value FROM surfs";

    private String sqlSurfDBAddDive = "SELECT surfs.* FROM surfs WHERE surfs.ID = %s";

    private String sqlTideDB = "SELECT tides.* FROM tides, divedata WHERE divedata.tide  = tides.ID AND divedata.tide = %s";

    private String sqlTideDBAddDive = "SELECT tides.* FROM tides WHERE tides.ID = %s";

    private String SQLSpinnerTide = "SELECT tides.id, tides.tide as value FROM tides";

    /**
     * List returned by the last getAllDiveSite or getAllDiveSiteByStatistics call; both build a
     * new list before filling it, so an earlier result is not refilled.
     */
    private ArrayList<DataSwap> allDiveSite;

    /**
     * Set only by the two-argument constructor and null otherwise. String.format then writes null
     * into the query, DIVEID = null matches no row, and the per-dive getters return an unfilled
     * DataSwap.
     */
    private String mDiveId;

    /**
     * For callers that pass a dive ID to each method; getDiveData, getDiveSites and getLocation
     * need the other constructor.
     */
    public SQLDiveLocation(Context context) {
        databaseHelper = MyDatabaseHelper.getInstance(context);
    }

    /**
     * Fixes the dive that getDiveData, getDiveSites and getLocation read.
     */
    public SQLDiveLocation(Context context, String diveId) {
        super();
        databaseHelper = MyDatabaseHelper.getInstance(context);
        mDiveId = diveId;
    }

    /**
     * Writes AIR for one dive and sets DATETIMEMODIFIED to Utilities.getCurrentDate(). idDive is
     * appended into the WHERE clause without quotes, so it must be a numeric ID. The return value
     * is the number of rows changed: 0 when no dive has that ID.
     */
    public int UpdateAIR(String idDive, String air) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(AIR_VALUE, air);
        data.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Same as UpdateAIR, for the ALTITUDE column.
     */
    public int UpdateALTITUDE(String idDive, String altitude) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(ALTITUDE_VALUE, altitude);
        data.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Gives locId to every dive on the date whose LOCID is unset, one UpdateDiveLocation call per
     * dive, so each changed dive also gets a new modification date. For example, on a date with
     * three dives holding LOCID 4, 0 and NULL, only the last two are set and the first keeps 4.
     */
    public void UpdateAllDiveLocation(String date, String locId) {
        dataBase = databaseHelper.getReadableDatabase();
        // The date is placed inside single quotes in the template.
        String query = String.format(sqlGetLocationEmpty, date);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            // A cursor with no rows skips the loop, so a date with no unset dives changes nothing.
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    UpdateDiveLocation(cursor.getString(0), locId);
                }
            }
            cursor.close();
        }
    }

    /**
     * Same as UpdateAllDiveLocation, but for dives with no SITEID; each is set to siteId through
     * UpdateDiveSite.
     */
    public void UpdateAllDiveSite(String date, String siteId) {
        dataBase = databaseHelper.getReadableDatabase();
        String query = String.format(sqlGetDivesiteEmpty, date);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    UpdateDiveSite(cursor.getString(0), siteId);
                }
            }
            cursor.close();
        }
    }

    /**
     * Writes the current value and its CURRENT_FT companion in one update, so the two columns
     * change together along with the modification date.
     */
    public int UpdateCURRENT(String idDive, String ft, String current) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(CURRENT_VALUE, current);
        data.put(CURRENT_FT, ft);
        data.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Sets CITY on one LOCATIONS row chosen by LOCID; double quotes become single quotes, the same
     * form insertCity stores. The CITYS list is left unchanged.
     */
    public int UpdateCity(String idLoc, String city) {
        dataBase = databaseHelper.getWritableDatabase();
        city = city.replace("\"", "'");
        ContentValues data = new ContentValues();
        data.put(LOCATIONS_CITY, city);
        return dataBase.update(TABLE_LOCATIONS, data, LOCATIONS_LOCID + "=" + idLoc, null);
    }

    /**
     * Renames in CITYS: every row whose CITY equals oldCity gets city, and the count of renamed
     * rows comes back widened to long. oldCity has its double quotes replaced because it is
     * embedded in a double-quoted literal in the WHERE clause.
     */
    public long UpdateCityName(String city, String oldCity) {
        dataBase = databaseHelper.getWritableDatabase();
        oldCity = oldCity.replace("\"", "'");
        ContentValues data = new ContentValues();
        data.put(LOCATIONS_CITY, city);
        return dataBase.update(TABLE_CITYS, data, LOCATIONS_CITY + "=\"" + oldCity + "\"", null);
    }

    /**
     * Sets COUNTRY on one LOCATIONS row by LOCID, with the same quote replacement as UpdateCity.
     */
    public int UpdateCountry(String idLoc, String country) {
        dataBase = databaseHelper.getWritableDatabase();
        country = country.replace("\"", "'");
        ContentValues data = new ContentValues();
        data.put(LOCATIONS_COUNTRY, country);
        return dataBase.update(TABLE_LOCATIONS, data, LOCATIONS_LOCID + "=" + idLoc, null);
    }

    /**
     * Links a dive to a LOCATIONS row by writing its LOCID into DIVEDATA, and sets the
     * modification date.
     */
    public int UpdateDiveLocation(String idDive, String idLoc) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(LOCATIONS_LOCID, idLoc);
        data.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Links a dive to a DIVESITES row by writing its SITEID, and sets the modification date.
     */
    public int UpdateDiveSite(String idDive, String idSite) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(SITEID, idSite);
        data.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Unlike the other DIVEDATA updates, the modification date comes from the caller, and the
     * parameters run value, date, then dive ID.
     */
    public int UpdateGPS(String gps, String DatetimeModified, String idDive) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(GPS, gps);
        data.put(DATETIMEMODIFIED, DatetimeModified);
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Renames every LOCATIONS row named oldLocationName; oldLocationName gets the same quote
     * replacement as in UpdateCityName, and the new name is stored as given.
     */
    public long UpdateLocationName(String locationName, String oldLocationName) {
        dataBase = databaseHelper.getWritableDatabase();
        oldLocationName = oldLocationName.replace("\"", "'");
        ContentValues data = new ContentValues();
        data.put(LOCATIONS_NAME, locationName);
        return dataBase.update(TABLE_LOCATIONS, data, LOCATIONS_NAME + "=\"" + oldLocationName + "\"", null);
    }

    /**
     * Same as UpdateAIR, for the MINIMUM column.
     */
    public int UpdateMINIMUM(String idDive, String minimum) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(min_value, minimum);
        data.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Renames every DIVESITES row whose DIVESITE equals oldDiveSite, with the same quoting of the
     * old name as UpdateCityName.
     */
    public long UpdateNameDiveSite(String diveSite, String oldDiveSite) {
        dataBase = databaseHelper.getWritableDatabase();
        oldDiveSite = oldDiveSite.replace("\"", "'");
        ContentValues data = new ContentValues();
        data.put(DIVESITES, diveSite);
        return dataBase.update(TABLE_DIVESITES, data, DIVESITES + "=\"" + oldDiveSite + "\"", null);
    }

    /**
     * Sets PROVINCE on one LOCATIONS row by LOCID; the PROVINCES list is left unchanged.
     */
    public int UpdateProvince(String idLoc, String province) {
        dataBase = databaseHelper.getWritableDatabase();
        province = province.replace("\"", "'");
        ContentValues data = new ContentValues();
        data.put(LOCATIONS_PROVINCE, province);
        return dataBase.update(TABLE_LOCATIONS, data, LOCATIONS_LOCID + "=" + idLoc, null);
    }

    /**
     * Renames every PROVINCES row whose PROVINCE equals oldProvince and returns how many changed.
     */
    public long UpdateProvinceName(String province, String oldProvince) {
        dataBase = databaseHelper.getWritableDatabase();
        oldProvince = oldProvince.replace("\"", "'");
        ContentValues data = new ContentValues();
        data.put(LOCATIONS_PROVINCE, province);
        return dataBase.update(TABLE_PROVINCES, data, LOCATIONS_PROVINCE + "=\"" + oldProvince + "\"", null);
    }

    /**
     * Writes SURF and SURF_FT in one update along with the modification date.
     */
    public int UpdateSURF(String idDive, String ft, String surf) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(SURF_VALUE, surf);
        data.put(SURF_FT_VALUE, ft);
        data.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Writes SURGE and SURGE_FT in one update along with the modification date.
     */
    public int UpdateSURGE(String idDive, String ft, String surge) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(SURGE_VALUE, surge);
        data.put(SURGE_FT, ft);
        data.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Writes SWELL and SWELL_FT in one update along with the modification date.
     */
    public int UpdateSWELL(String idDive, String ft, String swell) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(SWELL_VALUE, swell);
        data.put(SWELL_FT_VALUE, ft);
        data.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Same as UpdateAIR, for the SURFACE column.
     */
    public int UpdateSurfaceTemp(String idDive, String surface) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(SURFACE_VALUE, surface);
        data.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Writes TIDE and TIDE_FT in one update; the order of the puts does not matter because all
     * three columns go in a single statement.
     */
    public int UpdateTIDE(String idDive, String ft, String tide) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(TIDE_VALUE, tide);
        data.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        data.put(TIDE_FT_VALUE, ft);
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Same as UpdateAIR, for the VISIBILITY column.
     */
    public int UpdateVISIBILITY(String idDive, String visibility) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(VISIBILITY_VALUE, visibility);
        data.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
        return dataBase.update(TABLE_DIVEDATA, data, DIVEID + "=" + idDive, null);
    }

    /**
     * Returns 1 if CITYS already holds the name and -1 if not, including when no cursor comes
     * back. The name gets the same quote replacement that insertCity applies, so it is compared in
     * its stored form.
     */
    public int checkDuplicateCity(String city) {
        dataBase = databaseHelper.getReadableDatabase();
        city = city.replace("\"", "'");
        String query = String.format(sqlQueryCheckDuplicateCity, city);
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                // With a nonzero count the first move succeeds, so the cursor is closed here
                // before the early return; the later close runs only when nothing matched.
                if (cursor.moveToNext()) {
                    cursor.close();
                    return 1;
                }

            }
            cursor.close();
        }
        return -1;
    }

    /**
     * Same contract as checkDuplicateCity, checked against DIVESITE names.
     */
    public int checkDuplicateDiveSite(String diveSite) {
        dataBase = databaseHelper.getReadableDatabase();
        diveSite = diveSite.replace("\"", "'");
        String query = String.format(sqlQueryCheckDuplicateDiveSites, diveSite);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    cursor.close();
                    return 1;
                }

            }
            cursor.close();
        }
        return -1;
    }

    /**
     * Same contract as checkDuplicateCity, checked against LOCATIONNAME in LOCATIONS.
     */
    public int checkDuplicateLocation(String location) {
        dataBase = databaseHelper.getReadableDatabase();
        location = location.replace("\"", "'");
        String query = String.format(sqlQueryCheckDuplicateLocation, location);
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    cursor.close();
                    return 1;
                }

            }
            cursor.close();
        }
        return -1;
    }

    /**
     * Same contract as checkDuplicateCity, checked against PROVINCES.
     */
    public int checkDuplicateProvince(String province) {
        dataBase = databaseHelper.getReadableDatabase();
        province = province.replace("\"", "'");
        String query = String.format(sqlQueryCheckDuplicateProvince, province);
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    cursor.close();
                    return 1;
                }

            }
            cursor.close();
        }
        return -1;
    }

    /**
     * Deletes every CITYS row whose name equals city and returns the count. The name is bound as
     * an argument, so it is matched exactly as passed, without the quote replacement used on
     * insert.
     */
    public long deleteCity(String city) {
        dataBase = databaseHelper.getWritableDatabase();
        return dataBase.delete(TABLE_CITYS, LOCATIONS_CITY + "=?", new String[]{city});
    }

    /**
     * Deletes every DIVESITES row with this name, bound as an argument, and returns the count.
     */
    public long deleteDiveSite(String diveSite) {
        dataBase = databaseHelper.getWritableDatabase();
        return dataBase.delete(TABLE_DIVESITES, DIVESITES + "=?", new String[]{diveSite});
    }

    /**
     * Deletes every LOCATIONS row with this LOCATIONNAME and returns the count.
     */
    public long deleteLocation(String location) {
        dataBase = databaseHelper.getWritableDatabase();
        return dataBase.delete(TABLE_LOCATIONS, LOCATIONS_NAME + "=?", new String[]{location});
    }

    /**
     * Deletes every PROVINCES row with this name and returns the count.
     */
    public long deleteProvince(String province) {
        dataBase = databaseHelper.getWritableDatabase();
        return dataBase.delete(TABLE_PROVINCES, LOCATIONS_PROVINCE + "=?", new String[]{province});
    }

    /**
     * Returns each CITYS row as a DataSwap whose map has one string per column, with SQL NULL read
     * as null. An empty table gives an empty list, not null.
     */
    public ArrayList<DataSwap> getAllCitys() {
        dataBase = databaseHelper.getReadableDatabase();
        ArrayList<DataSwap> arrayList = new ArrayList<>();
        Cursor cursor = dataBase.rawQuery(sqlAllCity, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    DataSwap swap = new DataSwap();
                    mData = new HashMap<>();
                    // Keys come from the cursor's column names, so the map follows whatever
                    // columns the table has.
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    swap.setmData(mData);
                    arrayList.add(swap);
                }
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Every DIVESITES row in the same map form as getAllCitys; the list is also kept in
     * allDiveSite.
     */
    public ArrayList<DataSwap> getAllDiveSite() {
        dataBase = databaseHelper.getReadableDatabase();
        allDiveSite = new ArrayList<>();
        Cursor cursor = dataBase.rawQuery(sqlQueryAllDiveSites, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    DataSwap swap = new DataSwap();
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    swap.setmData(mData);
                    allDiveSite.add(swap);
                }
            }
            cursor.close();
        }
        return allDiveSite;
    }

    /**
     * Sites used by at least one dive whose name contains diveSiteName. Double quotes become
     * single quotes because the term sits inside a double-quoted literal, and an empty term gives
     * LIKE "%%", which matches any name that is not NULL.
     */
    public ArrayList<DataSwap> getAllDiveSiteByStatistics(String diveSiteName) {
        dataBase = databaseHelper.getReadableDatabase();
        diveSiteName = diveSiteName.replace("\"", "'");
        String sqlDiveSite = String.format(sqlQueryAllDiveSitesByStatistics, diveSiteName);
        allDiveSite = new ArrayList<>();
        Cursor cursor = dataBase.rawQuery(sqlDiveSite, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    DataSwap swap = new DataSwap();
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    swap.setmData(mData);
                    allDiveSite.add(swap);
                }
            }
            cursor.close();
        }
        return allDiveSite;
    }

    /**
     * Every LOCATIONS row, in the same map form as getAllCitys.
     */
    public ArrayList<DataSwap> getAllLocations() {
        dataBase = databaseHelper.getReadableDatabase();
        ArrayList<DataSwap> arrayList = new ArrayList<>();
        Cursor cursor = dataBase.rawQuery(sqlAllLocation, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    DataSwap swap = new DataSwap();
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    swap.setmData(mData);
                    arrayList.add(swap);
                }
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Search form: the term becomes %term%, so the search matches anywhere in LOCATIONNAME.
     * Grouping on DIVEDATA.LOCID keeps one row per location used by a dive, and LOCID != 0 skips
     * dives with no location.
     */
    private String sqlAllLocationByStatistics = "SELECT DIVEDATA.DIVEID, LOCATIONS.LOCID, LOCATIONS.CITY, LOCATIONS.PROVINCE, LOCATIONS.COUNTRY, LOCATIONS.LOCATIONNAME AS LOCATIONNAME FROM DIVEDATA LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = DIVEDATA.LOCID WHERE DIVEDATA.LOCID != 0 AND LOCATIONNAME LIKE \"%%%s%%\" GROUP BY DIVEDATA.LOCID ORDER BY LOCATIONNAME ";
    /**
     * Same as the search form without the name filter, so it lists every location used by a dive.
     */
    private String sqlAllLocationByStatistics_ = "SELECT DIVEDATA.DIVEID, LOCATIONS.LOCID, LOCATIONS.CITY, LOCATIONS.PROVINCE, LOCATIONS.COUNTRY, LOCATIONS.LOCATIONNAME AS LOCATIONNAME FROM DIVEDATA LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = DIVEDATA.LOCID WHERE DIVEDATA.LOCID != 0 GROUP BY DIVEDATA.LOCID ORDER BY LOCATIONNAME ";

    // Locations used in dives, optionally filtered by name; LOCATIONNAME becomes "name, city, province, country"
    public ArrayList<DataSwap> getAllLocationsByStatistics(String location) {
        dataBase = databaseHelper.getReadableDatabase();
        String sqlAll = "";
        //Get All Location Screen Statistics
        if (TextUtils.isEmpty(location)) {
            sqlAll = sqlAllLocationByStatistics_;
        } else {
            location = location.replace("\"", "'");
            sqlAll = String.format(sqlAllLocationByStatistics, location);
        }
        ArrayList<DataSwap> arrayList = new ArrayList<>();
        Cursor cursor = dataBase.rawQuery(sqlAll, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    DataSwap swap = new DataSwap();
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    // For example, name Reef, city empty, province Bay and country null give
                    // "Reef, Bay". A null name with city Port gives "Port" with no leading comma,
                    // because a separator is added only once the builder holds text.
                    StringBuilder strLocationName = new StringBuilder();
                    String name = mData.get(LOCATIONS_NAME);
                    // Only null is skipped for the name; an empty name is appended but leaves the
                    // builder empty, so the next part still gets no separator.
                    if (name != null)
                        strLocationName.append(name);
                    String city = mData.get(LOCATIONS_CITY);
                    if (!TextUtils.isEmpty(city)) {
                        if (!TextUtils.isEmpty(strLocationName))
                            strLocationName.append(", ");
                        strLocationName.append(city);
                    }
                    String province = mData.get(LOCATIONS_PROVINCE);
                    if (!TextUtils.isEmpty(province)) {
                        if (!TextUtils.isEmpty(strLocationName))
                            strLocationName.append(", ");
                        strLocationName.append(province);
                    }
                    String country = mData.get(LOCATIONS_COUNTRY);
                    if (!TextUtils.isEmpty(country)) {
                        if (!TextUtils.isEmpty(strLocationName))
                            strLocationName.append(", ");
                        strLocationName.append(country);
                    }
                    // Replaces the raw name in the map, so callers read the joined label under
                    // LOCATIONNAME while CITY, PROVINCE and COUNTRY stay available on their own.
                    mData.put(LOCATIONS_NAME, strLocationName.toString());
                    swap.setmData(mData);
                    arrayList.add(swap);
                }
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Every PROVINCES row, in the same map form as getAllCitys.
     */
    public ArrayList<DataSwap> getAllProvinces() {
        dataBase = databaseHelper.getReadableDatabase();
        ArrayList<DataSwap> arrayList = new ArrayList<>();
        Cursor cursor = dataBase.rawQuery(sqlAllProvince, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    DataSwap swap = new DataSwap();
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    swap.setmData(mData);
                    arrayList.add(swap);
                }
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Reads the currents row with this ID through DIVEDATA. Every joined row holds the same
     * currents columns, and setmData runs once per row, so the last one stays. When no dive uses
     * the ID, setmData is never called on the returned object.
     */
    public DataSwap getCurrentDB(String idCurrent) {
        dataBase = databaseHelper.getReadableDatabase();
        currentDB = new DataSwap();
        String query = String.format(sqlCurrentDB, idCurrent);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    currentDB.setmData(mData);
                }
            }
            cursor.close();
        }
        return currentDB;
    }

    /**
     * Direct lookup by ID with the same last-row-wins loop; it does not need a dive that refers to
     * the ID.
     */
    public DataSwap getCurrentDBInsertDive(String idCurrent) {
        dataBase = databaseHelper.getReadableDatabase();
        currentDB = new DataSwap();
        String query = String.format(sqlCurrentDBInsertDive, idCurrent);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    currentDB.setmData(mData);
                }
            }
            cursor.close();
        }
        return currentDB;
    }

    /**
     * Every DIVEDATA column of mDiveId's dive plus its UNITS value; if the join returns several
     * rows, only the last map is kept.
     */
    public DataSwap getDiveData() {
        dataBase = databaseHelper.getReadableDatabase();
        diveData = new DataSwap();
        String query = String.format(sqlDiveData, mDiveId);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    diveData.setmData(mData);
                }
            }
            cursor.close();
        }
        return diveData;
    }

    /**
     * Site row of mDiveId's dive. The DataSwap comes back unfilled when the dive has no matching
     * site, its site is named '---', or mDiveId is null.
     */
    public DataSwap getDiveSites() {
        dataBase = databaseHelper.getReadableDatabase();
        diveSiteData = new DataSwap();
        String query = String.format(sqlQueryDiveSites, mDiveId);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    diveSiteData.setmData(mData);
                }
            }
            cursor.close();
        }
        return diveSiteData;
    }

    /**
     * Same query as getDiveSites, but for a dive ID passed in, so it also works with the
     * one-argument constructor.
     */
    public DataSwap getDiveSitesBySearchDive(String idDive) {
        dataBase = databaseHelper.getReadableDatabase();
        diveSiteData = new DataSwap();
        String query = String.format(sqlQueryDiveSites, idDive);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    diveSiteData.setmData(mData);
                }
            }
            cursor.close();
        }
        return diveSiteData;
    }

    /**
     * Location row of mDiveId's dive, left unfilled under the same conditions as getDiveSites.
     */
    public DataSwap getLocation() {
        dataBase = databaseHelper.getReadableDatabase();
        locationData = new DataSwap();
        String query = String.format(sqlLocationDb, mDiveId);
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    locationData.setmData(mData);
                }
            }
            cursor.close();
        }
        return locationData;
    }

    /**
     * Same query as getLocation for a dive ID passed in.
     */
    public DataSwap getLocationBySearchDive(String idDive) {
        dataBase = databaseHelper.getReadableDatabase();
        locationData = new DataSwap();
        String query = String.format(sqlLocationDb, idDive);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    locationData.setmData(mData);
                }
            }
            cursor.close();
        }
        return locationData;
    }

    /**
     * One Items per currents row, built from the id then the value text, in the order SQLite
     * returns them, since the query has no ORDER BY; an empty table gives an empty list.
     */
    public ArrayList<Items> getSpinnerCurrentDB() {
        dataBase = databaseHelper.getReadableDatabase();
        ArrayList<Items> arrayList = new ArrayList<>();
        Cursor cursor = dataBase.rawQuery(SQLSpinnerCurrent, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    Items item = new Items(cursor.getString(0), cursor.getString(1));
                    arrayList.add(item);
                }
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Same as getSpinnerCurrentDB, built from the surfs table.
     */
    public ArrayList<Items> getSpinnerSurfDB() {
        dataBase = databaseHelper.getReadableDatabase();
        ArrayList<Items> arrayList = new ArrayList<>();
        Cursor cursor = dataBase.rawQuery(SQLSpinnerSurf, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    Items item = new Items(cursor.getString(0), cursor.getString(1));
                    arrayList.add(item);
                }
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Same as getSpinnerCurrentDB, built from the surges table.
     */
    public ArrayList<Items> getSpinnerSurgeDB() {
        dataBase = databaseHelper.getReadableDatabase();
        ArrayList<Items> arrayList = new ArrayList<>();
        Cursor cursor = dataBase.rawQuery(SQLSpinnerSurge, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    Items item = new Items(cursor.getString(0), cursor.getString(1));
                    arrayList.add(item);
                }
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Same as getSpinnerCurrentDB, built from the swells table.
     */
    public ArrayList<Items> getSpinnerSwellDB() {
        dataBase = databaseHelper.getReadableDatabase();
        ArrayList<Items> arrayList = new ArrayList<>();
        Cursor cursor = dataBase.rawQuery(SQLSpinnerSwell, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    Items item = new Items(cursor.getString(0), cursor.getString(1));
                    arrayList.add(item);
                }
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Same as getSpinnerCurrentDB, built from the tides table.
     */
    public ArrayList<Items> getSpinnerTideDB() {
        dataBase = databaseHelper.getReadableDatabase();
        ArrayList<Items> arrayList = new ArrayList<>();
        Cursor cursor = dataBase.rawQuery(SQLSpinnerTide, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    Items item = new Items(cursor.getString(0), cursor.getString(1));
                    arrayList.add(item);
                }
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Surf row looked up through DIVEDATA, with the same contract as getCurrentDB.
     */
    public DataSwap getSurfDB(String idSurf) {
        dataBase = databaseHelper.getReadableDatabase();
        surfDB = new DataSwap();
        String query = String.format(sqlSurfDB, idSurf);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    surfDB.setmData(mData);
                }
            }
            cursor.close();
        }
        return surfDB;
    }

    /**
     * Surf row looked up directly by ID, with the same contract as getCurrentDBInsertDive.
     */
    public DataSwap getSurfDBAddDive(String idSurf) {
        dataBase = databaseHelper.getReadableDatabase();
        surfDB = new DataSwap();
        String query = String.format(sqlSurfDBAddDive, idSurf);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    surfDB.setmData(mData);
                }
            }
            cursor.close();
        }
        return surfDB;
    }

    /**
     * Surge row looked up through DIVEDATA, with the same contract as getCurrentDB.
     */
    public DataSwap getSurgeDB(String idSurge) {
        dataBase = databaseHelper.getReadableDatabase();
        surgeDB = new DataSwap();
        String query = String.format(sqlSurgeDB, idSurge);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    surgeDB.setmData(mData);
                }
            }
            cursor.close();
        }
        return surgeDB;
    }

    /**
     * Surge row looked up directly by ID, with the same contract as getCurrentDBInsertDive.
     */
    public DataSwap getSurgeDBAddDive(String idSurge) {
        dataBase = databaseHelper.getReadableDatabase();
        surgeDB = new DataSwap();
        String query = String.format(sqlSurgeDBInsertDive, idSurge);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    surgeDB.setmData(mData);
                }
            }
            cursor.close();
        }
        return surgeDB;
    }

    /**
     * Swell row looked up through DIVEDATA, with the same contract as getCurrentDB.
     */
    public DataSwap getSwellDB(String idSwell) {
        dataBase = databaseHelper.getReadableDatabase();
        swellDB = new DataSwap();
        String query = String.format(sqlSwellDB, idSwell);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    swellDB.setmData(mData);
                }
            }
            cursor.close();
        }
        return swellDB;
    }

    /**
     * Swell row looked up directly by ID, with the same contract as getCurrentDBInsertDive.
     */
    public DataSwap getSwellDBAddDive(String idSwell) {
        dataBase = databaseHelper.getReadableDatabase();
        swellDB = new DataSwap();
        String query = String.format(sqlSwellDBAddDive, idSwell);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    swellDB.setmData(mData);
                }
            }
            cursor.close();
        }
        return swellDB;
    }

    /**
     * Tide row looked up through DIVEDATA, with the same contract as getCurrentDB.
     */
    public DataSwap getTideDB(String idTide) {
        dataBase = databaseHelper.getReadableDatabase();
        tideDB = new DataSwap();
        String query = String.format(sqlTideDB, idTide);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    tideDB.setmData(mData);
                }
            }
            cursor.close();
        }
        return tideDB;
    }

    /**
     * Tide row looked up directly by ID, with the same contract as getCurrentDBInsertDive.
     */
    public DataSwap getTideDBAddDive(String idTide) {
        dataBase = databaseHelper.getReadableDatabase();
        tideDB = new DataSwap();
        String query = String.format(sqlTideDBAddDive, idTide);
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mData = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        mData.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    tideDB.setmData(mData);
                }
            }
            cursor.close();
        }
        return tideDB;
    }

    /**
     * Adds a city after turning double quotes into single quotes and returns the new row ID, or -1
     * if SQLite rejects the insert. Duplicates are not tested here; checkDuplicateCity applies the
     * same replacement and makes that check.
     */
    public long insertCity(String city) {
        dataBase = databaseHelper.getWritableDatabase();
        city = city.replace("\"", "'");
        ContentValues values = new ContentValues();
        values.put(LOCATIONS_CITY, city);
        return dataBase.insert(TABLE_CITYS, null, values);
    }

    /**
     * Adds a site name and returns the new row ID, or -1 if the insert fails.
     */
    public long insertDiveSite(String diveSite) {
        dataBase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DIVESITES, diveSite);
        return dataBase.insert(TABLE_DIVESITES, null, values);
    }

    /**
     * Adds a LOCATIONS row holding only the name, with double quotes replaced; CITY, PROVINCE and
     * COUNTRY are left to the table's defaults.
     */
    public long insertLocation(String location) {
        dataBase = databaseHelper.getWritableDatabase();
        location = location.replace("\"", "'");
        ContentValues values = new ContentValues();
        values.put(LOCATIONS_NAME, location);
        return dataBase.insert(TABLE_LOCATIONS, null, values);
    }

    /**
     * Adds a full LOCATIONS row and returns its ID or -1. Only the name gets quote replacement,
     * which matches the LOCATIONNAME lookups in checkDuplicateLocation and UpdateLocationName.
     */
    public long insertLocationData(String locationName, String city, String province, String country) {
        dataBase = databaseHelper.getWritableDatabase();
        locationName = locationName.replace("\"", "'");
        ContentValues values = new ContentValues();
        values.put(LOCATIONS_NAME, locationName);
        values.put(LOCATIONS_CITY, city);
        values.put(LOCATIONS_PROVINCE, province);
        values.put(LOCATIONS_COUNTRY, country);
        return dataBase.insert(TABLE_LOCATIONS, null, values);
    }

    /**
     * Adds a province after quote replacement and returns the new row ID, or -1 if the insert
     * fails.
     */
    public long insertProvince(String province) {
        dataBase = databaseHelper.getWritableDatabase();
        province = province.replace("\"", "'");
        ContentValues values = new ContentValues();
        values.put(LOCATIONS_PROVINCE, province);
        return dataBase.insert(TABLE_PROVINCES, null, values);
    }
}
