/*
 * Builds a summary of every non-deleted dive in the local database, for exchange during Wi-Fi
 * sync. Both public methods run the same joined query and flatten each row into a column-name map.
 * Each dive becomes a filename-style key plus eight values: locality, start time, a dive-info
 * line, modified time, icon name, photo paths, a literal "0" and the dive id. getListFileOnAndroid
 * returns these as a list of single-entry maps. getListFileOnServer returns them as one
 * JSONObject. The two differ in how they skip dives without a date or time, and in how they encode
 * the photo list.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the Context. Each public call opens its own SQLAddDive with it, so calls share no
 * state and may come in any order.
 */
public class SyncWifiService
{
	/**
	 * Set once by the constructor and used only to build SQLAddDive instances.
	 */
	private Context mContext;
	
	public SyncWifiService(Context context)
	{
		mContext = context;
	}

	/**
	 * Returns one entry per dive, in ascending SORTEDDATE order (oldest first). Each entry is a
	 * map with a single filename key whose list holds the eight summary values. Dives whose date
	 * and time are both blank are left out.
	 */
	public ArrayList<Map<String, ArrayList<String>>> getListFileOnAndroid()
	{
		ArrayList<Map<String, ArrayList<String>>> retval = new ArrayList<>();
		
		ArrayList<HashMap<String, String>> listDive = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		sb.append("SELECT ");
		// SORTEDDATE turns DIVEDATE's slashes into dashes and applies DIVETIME as an SQLite time
		// modifier, giving a value that sorts by time for the ORDER BY below.
		sb.append("    datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, ");
		sb.append("    LOCATIONS.*");
		sb.append(", OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME ");
		sb.append("   ");
		sb.append(", DIVESITES.* ");
		sb.append(", CASE ");
		// DATATYPE/16 is SQLite integer division, so values 32 to 47 form group 2 and 64 to 79
		// form group 4; both are labelled 'Free'. A non-free dive with VIOLATION = 1 falls through
		// to the ELSE and is labelled 'No Decompression'.
		sb.append("        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression' ");
		sb.append("        WHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' ");
		sb.append("        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' ");
		sb.append("        ELSE 'No Decompression' ");
		sb.append("    END ");
		sb.append("    AS DIVEMODE, ");
		sb.append("    D1.*, ");
		sb.append("    DIVE_DC_SETTINGS.UNITS ");
		sb.append("FROM ");
		// DIVE_DC_SETTINGS is joined through the WHERE clause, so it acts as an inner join. A dive
		// with no settings row is dropped entirely, while missing location, site or model rows
		// just leave null columns.
		sb.append("DIVEDATA AS D1, ");
		sb.append("DIVE_DC_SETTINGS ");
		sb.append("LEFT JOIN ");
		sb.append("    LOCATIONS ON LOCATIONS.LOCID = D1.LOCID ");
		sb.append("LEFT JOIN ");
		sb.append("    DIVESITES ON DIVESITES.SITEID = D1.SITEID ");
		sb.append("LEFT JOIN ");
		sb.append("    OEM_DCS_PROPERTIES ");
		sb.append(" ON ");
		sb.append(" OEM_DCS_PROPERTIES.MODELID = D1.MODELID ");

		sb.append("WHERE ");
		sb.append("    D1.DIVEID=DIVE_DC_SETTINGS.DIVEID AND D1.DELETED = 0 ");
		sb.append("ORDER BY SORTEDDATE ASC");
		
		SQLAddDive db = new SQLAddDive(mContext);
		Cursor cursor = db.rawQuery(sb.toString());
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext())
			{
				// Every value is read as a String. Because D1.* comes after LOCATIONS.* and
				// DIVESITES.*, a repeated column name keeps the later value, as HashMap.put
				// replaces earlier entries.
				HashMap<String, String> item = new HashMap<>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					item.put(cursor.getColumnName(i), cursor.getString(i));
				}

				listDive.add(item);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		for (int i = 0; i < listDive.size(); i++) {
			String diveID = listDive.get(i).get("DIVEID");
			// A dive is skipped only when both fields are blank after trimming; one blank field is
			// still processed.
			if (TextUtils.isEmpty(listDive.get(i).get("DIVEDATE").trim())
					&& TextUtils.isEmpty(listDive.get(i).get("DIVETIME").trim()))
			{
				continue;
			}
			
			StringBuilder fileNameBuilder = new StringBuilder();
			// Key layout is MODELID_MODELSERNO_DATETIME_DIVENO, where the date loses its slashes
			// and the time loses its colons. For model 6894 the time is used as stored. For other
			// models "00" is added as seconds, so a time of "14:30" becomes "143000".
			if (Integer.parseInt(listDive.get(i).get("MODELID")) == 6894) {
				fileNameBuilder.append(listDive.get(i).get("MODELID"));
				fileNameBuilder.append("_");
				fileNameBuilder.append(listDive.get(i).get("MODELSERNO"));
				fileNameBuilder.append("_");
				fileNameBuilder.append(listDive.get(i).get("DIVEDATE").replace("/", ""));
				fileNameBuilder.append(listDive.get(i).get("DIVETIME").replace(":", ""));
				fileNameBuilder.append("_");
				fileNameBuilder.append(listDive.get(i).get("DIVENO"));
			}
			else {
				try
				{
					fileNameBuilder.append(listDive.get(i).get("MODELID"));
					fileNameBuilder.append("_");
					fileNameBuilder.append(listDive.get(i).get("MODELSERNO"));
					fileNameBuilder.append("_");
					fileNameBuilder.append(listDive.get(i).get("DIVEDATE").replace("/", ""));
					fileNameBuilder.append(listDive.get(i).get("DIVETIME").replace(":", ""));
					fileNameBuilder.append("00_");
					fileNameBuilder.append(listDive.get(i).get("DIVENO"));
				}
				catch (Exception ignored) {}
			}

			// Re-parsing and re-formatting with this pattern normalises the stored modified time.
			// An empty, null or unparseable value is replaced by Utilities.getCurrentDate()
			// instead of failing the dive.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			String dateTimeModified = listDive.get(i).get("DATETIMEMODIFIED");
			try
			{
				if (dateTimeModified == null || TextUtils.isEmpty(dateTimeModified))
				{
					dateTimeModified = Utilities.getCurrentDate();
				} else {
					dateTimeModified = sdf1.format(sdf1.parse(dateTimeModified));
				}
			}
			catch (Exception e)
			{
				dateTimeModified = Utilities.getCurrentDate();
				e.printStackTrace();
			}

			// Collects the location name, city and province in that order, skipping any that are
			// null, empty or the "---" placeholder.
			ArrayList<String> arrayLocality = new ArrayList<>();
			if (listDive.get(i).get("LOCATIONNAME") != null
					&& !TextUtils.isEmpty(listDive.get(i).get("LOCATIONNAME"))
					&& !listDive.get(i).get("LOCATIONNAME").equals("---"))
			{

				arrayLocality.add(listDive.get(i).get("LOCATIONNAME"));
			}
			if (listDive.get(i).get("CITY") != null
					&& !TextUtils.isEmpty(listDive.get(i).get("CITY"))
					&& !listDive.get(i).get("CITY").equals("---"))
			{

				arrayLocality.add(listDive.get(i).get("CITY"));
			}
			if (listDive.get(i).get("PROVINCE") != null
					&& !TextUtils.isEmpty(listDive.get(i).get("PROVINCE"))
					&& !listDive.get(i).get("PROVINCE").equals("---"))
			{

				arrayLocality.add(listDive.get(i).get("PROVINCE"));
			}

			// ArrayList.toString gives "[a, b]"; removing the brackets leaves "a, b". An empty
			// list yields "", which is later replaced by "---".
			String strLocality = arrayLocality.toString().replace("[", "").replace("]", "");

			String strDivedate;
			// Mirrors the key rule: only non-6894 models get ":00" seconds added, so both cases
			// end as a date-time with seconds, assuming the 6894 time already carries them.
			if (Integer.parseInt(listDive.get(i).get("MODELID")) == 6894)
			{
				strDivedate = String.format("%s %s",
						listDive.get(i).get("DIVEDATE").replace("/", "-"),
						listDive.get(i).get("DIVETIME"));
			}
			else
			{
				strDivedate = String.format("%s %s",
						listDive.get(i).get("DIVEDATE").replace("/", "-"),
						String.format("%s:00", listDive.get(i).get("DIVETIME")));
			}
			int units = Integer.parseInt(listDive.get(i).get("UNITS"));
			String mDepth = listDive.get(i).get("MDEPTH");
			// UNITS 1 converts MDEPTH by 0.3048, the feet-to-metres factor, formatted with
			// Locale.US so the decimal separator is always a dot; "100" becomes "30.48". The label
			// below is "M" for any non-zero UNITS and "FT" only for 0.
			if (units == 1) {
				mDepth = String.format(Locale.US, "%.2f", (Double.parseDouble(mDepth) * 0.3048));
			}

			String siTime = listDive.get(i).get("STIME");
			// A missing surface interval is shown as "00:00" rather than an empty field.
			if (TextUtils.isEmpty(siTime)) {
				siTime = "00:00";
			}
			String btStr = listDive.get(i).get("BTIME");
			String diveInfo;
			// DATATYPE group 2 (the same integer division as the SQL) gets a gas-free line such as
			// "SI: 00:00, BT: 45 min, MD: 30.48 M". Group 4 dives are also 'Free' in the query but
			// take the gas branch below.
			if (Integer.parseInt(listDive.get(i).get("DATATYPE")) / 16 == 2) {
				String btime = String.format("%s min", btStr);
				diveInfo = String.format("SI: %s, BT: %s, MD: %s %s", siTime,
						btime,
						mDepth,
						(units != 0) ? "M" : "FT");

			}
			else
			{
				String btime = String.format("%s min", btStr);
				// Takes the FO2 of the first tank, in order 1 to 4, whose flag equals 1, not the
				// largest value. If no flag is set it stays 0. Every TANKnON and FO2 column must
				// parse as an integer.
				int maxFO2 = 0;
				if (Integer.parseInt(listDive.get(i).get("TANK1ON")) == 1) {
					maxFO2 += Integer.parseInt(listDive.get(i).get("FO2"));
				} else if (Integer.parseInt(listDive.get(i).get("TANK2ON")) == 1) {
					maxFO2 += Integer.parseInt(listDive.get(i).get("FO2GAS2"));
				} else if (Integer.parseInt(listDive.get(i).get("TANK3ON")) == 1) {
					maxFO2 += Integer.parseInt(listDive.get(i).get("FO2GAS3"));
				} else if (Integer.parseInt(listDive.get(i).get("TANK4ON")) == 1) {
					maxFO2 += Integer.parseInt(listDive.get(i).get("FO2GAS4"));
				}

				String gas = AppConstants.AIR;
				// The gas label becomes NITROX if any of the four FO2 columns is at least 21,
				// whether or not that tank is enabled; otherwise it stays AIR.
				if (Integer.parseInt(listDive.get(i).get("FO2")) >= 21
						|| Integer.parseInt(listDive.get(i).get("FO2GAS2")) >= 21
						|| Integer.parseInt(listDive.get(i).get("FO2GAS3")) >= 21
						|| Integer.parseInt(listDive.get(i).get("FO2GAS4")) >= 21)
				{
					gas = AppConstants.NITROX;
				}

				// Decompression dives omit SI and BT. With TANK2ON = 1 and FO2GAS2 = 32, a
				// non-deco dive reads "[32% NITROX] SI: 01:10, BT: 45 min MD: 30.48 M". The "%%"
				// in the pattern prints a literal percent sign.
				if (listDive.get(i).get("DIVEMODE").equals(AppConstants.DECOMPRESSION)) {
					diveInfo = String
							.format("[%s%% %s] MD: %s %s",
									maxFO2, gas, mDepth,
									(units != 0) ? "M" : "FT");
				}
				else
				{
					diveInfo = String.format("[%s%% %s] SI: %s, BT: %s MD: %s %s",
							maxFO2,
							gas,
							siTime,
							btime,
							mDepth,
							(units != 0) ? "M" : "FT");
				}
			}

			String strFileImage;
			// An exact DATATYPE of 4 is tested before DIVEMODE, so it always gets the manual icon
			// whatever its mode. Anything matching neither mode constant gets the free icon.
			if (Integer.parseInt(listDive.get(i).get("DATATYPE")) == 4) {
				strFileImage = "manual_icon.png";
			}
			else if (listDive.get(i).get("DIVEMODE").equals(AppConstants.DECOMPRESSION))
			{
				strFileImage = "deco_icon.png";
			}
			else if (listDive.get(i).get("DIVEMODE").equals(AppConstants.NO_DECOMPRESSION))
			{
				strFileImage = "no_deco_icon.png";
			}
			else
			{
				strFileImage = "free_icon.png";
			}

			// Reuses the same database object for a per-dive photo lookup. GROUP BY path makes
			// each file path appear once even if it is linked more than once.
			Cursor cursor2 = db.rawQuery(String
					.format("select * from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s group by path",
							listDive.get(i).get("DIVEID")));
			ArrayList<String> arrayListImagePath = new ArrayList<>();
			if (cursor2 != null && cursor2.getCount() != 0) {
				while (cursor2.moveToNext())
				{
					arrayListImagePath.add(cursor2.getString(cursor2.getColumnIndex("Path")));
				}
			}
			if (cursor2 != null) {
				cursor2.close();
			}

			HashMap<String, ArrayList<String>> map = new HashMap<>();
			ArrayList<String> listMapChild = new ArrayList<>();
			listMapChild.add((!TextUtils.isEmpty(strLocality)) ? strLocality : "---");
			listMapChild.add((!TextUtils.isEmpty(strDivedate)) ? strDivedate : "");
			listMapChild.add((!TextUtils.isEmpty(diveInfo)) ? diveInfo : "");
			listMapChild.add((!TextUtils.isEmpty(dateTimeModified)) ? dateTimeModified : "");
			listMapChild.add((!TextUtils.isEmpty(strFileImage)) ? strFileImage : "");
			// The list's toString is kept with commas turned into "#", so two photos give "[a.jpg#
			// b.jpg]" (brackets and the space remain), and no photos give "[]".
			listMapChild.add(arrayListImagePath.toString().replace(",", "#"));
			// Position matters: readers index into this eight-value list, so its order must match
			// the layout documented on getListFileOnServer.
			listMapChild.add("0");
			listMapChild.add((!TextUtils.isEmpty(diveID)) ? diveID : "-1");

			map.put(fileNameBuilder.toString(), listMapChild);

			// The list keeps query order, and two dives with the same key stay as separate
			// entries.
			retval.add(map);
		}
		
		return retval;
	}

	/**
	 * Commands are plain public Strings, so they must be compared with equals. The first seven use
	 * hex-looking text and the rest spell out their meaning.
	 */
	public static String CMD_HANDSHAKE = "0x00001000";
	public static String CMD_FAIL = "0x00000000";
	public static String CMD_CHECK = "0x00000001";
	public static String CMD_DONE = "0x00000010";
	public static String CMD_EXIT = "0x00000100";
	public static String CMD_DISCONNECT = "0x99999999";
	public static String CMD_GET_LIST_OF_DIVE = "0x00010000";
	public static String CMD_I_WANT_SEND_YOU_LIST_OF_DIVE = "CMD_I_WANT_SEND_YOU_LIST_OF_DIVE";
	public static String CMD_I_WANT_RECEIVE_THIS_DIVE = "CMD_I_WANT_RECEIVE_THIS_DIVE";
	public static String CMD_I_WANT_STOP_HERE_BECAUSE_I_AM_BUSY = "CMD_I_WANT_STOP_HERE_BECAUSE_I_AM_BUSY";
	public static String CMD_I_WANT_SEND_YOU_THIS_DIVE = "CMD_I_WANT_SEND_YOU_THIS_DIVE";
	public static String CMD_I_AM_COMPRESSING_THE_DIVES = "CMD_I_AM_COMPRESSING_THE_DIVES";

	/**
	 * Format JSONObject: each value is a JSONArray
	 * value = { filename : [location, divedate, diveinfo, datetimemodified, image, picture list, "0", diveID] }
	 */
	public JSONObject getListFileOnServer()
	{
		// Uses the same query and row flattening as getListFileOnAndroid. Any change to one query
		// should be made in both so the two listings describe the same dives.
		ArrayList<HashMap<String, String>> listDive = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		sb.append("SELECT ");
		sb.append("    datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, ");
		sb.append("    LOCATIONS.*");
		sb.append(", OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME ");
		sb.append("   ");
		sb.append(", DIVESITES.* ");
		sb.append(", CASE ");
		sb.append("        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression' ");
		sb.append("        WHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' ");
		sb.append("        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' ");
		sb.append("        ELSE 'No Decompression' ");
		sb.append("    END ");
		sb.append("    AS DIVEMODE, ");
		sb.append("    D1.*, ");
		sb.append("    DIVE_DC_SETTINGS.UNITS ");
		sb.append("FROM ");
		sb.append("DIVEDATA AS D1, ");
		sb.append("DIVE_DC_SETTINGS ");
		sb.append("LEFT JOIN ");
		sb.append("    LOCATIONS ON LOCATIONS.LOCID = D1.LOCID ");
		sb.append("LEFT JOIN ");
		sb.append("    DIVESITES ON DIVESITES.SITEID = D1.SITEID ");
		sb.append("LEFT JOIN ");
		sb.append("    OEM_DCS_PROPERTIES ");
		sb.append(" ON ");
		sb.append(" OEM_DCS_PROPERTIES.MODELID = D1.MODELID ");

		sb.append("WHERE ");
		sb.append("    D1.DIVEID=DIVE_DC_SETTINGS.DIVEID AND D1.DELETED = 0 ");
		sb.append("ORDER BY SORTEDDATE ASC");
		
		SQLAddDive db = new SQLAddDive(mContext);
		Cursor cursor = db.rawQuery(sb.toString());
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext())
			{
				HashMap<String, String> item = new HashMap<>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					item.put(cursor.getColumnName(i), cursor.getString(i));
				}

				listDive.add(item);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// Entries are keyed by filename, so a later dive with an identical key replaces the
		// earlier one in the result.
		JSONObject json = new JSONObject();
		for (int i = 0; i < listDive.size(); i++) {
			String diveID = listDive.get(i).get("DIVEID");

			StringBuilder sb1 = new StringBuilder();;
			if (Integer.parseInt(listDive.get(i).get("MODELID")) == 6894) {
				sb1.append(listDive.get(i).get("MODELID"));
				sb1.append("_");
				sb1.append(listDive.get(i).get("MODELSERNO"));
				sb1.append("_");
				sb1.append(listDive.get(i).get("DIVEDATE").replace("/", ""));
				sb1.append(listDive.get(i).get("DIVETIME").replace(":", ""));
				sb1.append("_");
			}
			else {
				sb1.append(listDive.get(i).get("MODELID"));
				sb1.append("_");
				sb1.append(listDive.get(i).get("MODELSERNO"));
				sb1.append("_");
				sb1.append(listDive.get(i).get("DIVEDATE").replace("/", ""));
				sb1.append(listDive.get(i).get("DIVETIME").replace(":", ""));
				sb1.append("00_");
			}
			// Both branches here end with "_" before DIVENO, unlike the Android builder, whose
			// non-6894 branch appends "00_". The resulting keys match.
			sb1.append(listDive.get(i).get("DIVENO"));
			
			// Here a dive is skipped if either field is empty, not only when both are blank. The
			// check comes after the key is built, so the key is simply discarded.
			if (TextUtils.isEmpty(listDive.get(i).get("DIVEDATE"))
					|| TextUtils.isEmpty(listDive.get(i).get("DIVETIME")))
			{
				continue;
			}

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			String dateTimeModified = listDive.get(i).get("DATETIMEMODIFIED");
			try
			{
				if (dateTimeModified == null || TextUtils.isEmpty(dateTimeModified))
				{
					dateTimeModified = Utilities.getCurrentDate();
				} else {
					dateTimeModified = sdf1.format(sdf1.parse(dateTimeModified));
				}
			}
			catch (Exception e)
			{
				dateTimeModified = Utilities.getCurrentDate();
				e.printStackTrace();
			}

			ArrayList<String> arrayLocality = new ArrayList<>();
			if (listDive.get(i).get("LOCATIONNAME") != null
					&& !TextUtils.isEmpty(listDive.get(i).get("LOCATIONNAME"))
					&& !listDive.get(i).get("LOCATIONNAME").equals("---"))
			{

				arrayLocality.add(listDive.get(i).get("LOCATIONNAME"));
			}
			if (listDive.get(i).get("CITY") != null
					&& !TextUtils.isEmpty(listDive.get(i).get("CITY"))
					&& !listDive.get(i).get("CITY").equals("---"))
			{

				arrayLocality.add(listDive.get(i).get("CITY"));
			}
			if (listDive.get(i).get("PROVINCE") != null
					&& !TextUtils.isEmpty(listDive.get(i).get("PROVINCE"))
					&& !listDive.get(i).get("PROVINCE").equals("---"))
			{

				arrayLocality.add(listDive.get(i).get("PROVINCE"));
			}

			String strLocality = arrayLocality.toString().replace("[", "").replace("]", "");

			String strDivedate;
			if (Integer.parseInt(listDive.get(i).get("MODELID")) == 6894)
			{
				strDivedate = String.format("%s %s",
						listDive.get(i).get("DIVEDATE").replace("/", "-"),
						listDive.get(i).get("DIVETIME"));
			}
			else
			{
				strDivedate = String.format("%s %s",
						listDive.get(i).get("DIVEDATE").replace("/", "-"),
						String.format("%s:00", listDive.get(i).get("DIVETIME")));
			}
			int units = Integer.parseInt(listDive.get(i).get("UNITS"));
			String mDepth = listDive.get(i).get("MDEPTH");
			if (units == 1) {
				mDepth = String.format(Locale.US, "%.2f", (Double.parseDouble(mDepth) * 0.3048));
			}

			String siTime = listDive.get(i).get("STIME");
			if (TextUtils.isEmpty(siTime)) {
				siTime = "00:00";
			}
			String btStr = listDive.get(i).get("BTIME");
			String diveInfo;
			if (Integer.parseInt(listDive.get(i).get("DATATYPE")) / 16 == 2) {
				String btime = String.format("%s min", btStr);
				diveInfo = String.format("SI: %s, BT: %s, MD: %s %s", siTime,
						btime,
						mDepth,
						(units != 0) ? "M" : "FT");

			}
			else
			{
				String btime = String.format("%s min", btStr);
				int maxFO2 = 0;
				if (Integer.parseInt(listDive.get(i).get("TANK1ON")) == 1) {
					maxFO2 += Integer.parseInt(listDive.get(i).get("FO2"));
				} else if (Integer.parseInt(listDive.get(i).get("TANK2ON")) == 1) {
					maxFO2 += Integer.parseInt(listDive.get(i).get("FO2GAS2"));
				} else if (Integer.parseInt(listDive.get(i).get("TANK3ON")) == 1) {
					maxFO2 += Integer.parseInt(listDive.get(i).get("FO2GAS3"));
				} else if (Integer.parseInt(listDive.get(i).get("TANK4ON")) == 1) {
					maxFO2 += Integer.parseInt(listDive.get(i).get("FO2GAS4"));
				}

				String gas = AppConstants.AIR;
				if (Integer.parseInt(listDive.get(i).get("FO2")) >= 21
						|| Integer.parseInt(listDive.get(i).get("FO2GAS2")) >= 21
						|| Integer.parseInt(listDive.get(i).get("FO2GAS3")) >= 21
						|| Integer.parseInt(listDive.get(i).get("FO2GAS4")) >= 21)
				{
					gas = AppConstants.NITROX;
				}

				if (listDive.get(i).get("DIVEMODE").equals(AppConstants.DECOMPRESSION)) {
					diveInfo = String
							.format("[%s%% %s] MD: %s %s",
									maxFO2, gas, mDepth,
									(units != 0) ? "M" : "FT");
				}
				else
				{
					diveInfo = String.format("[%s%% %s] SI: %s, BT: %s MD: %s %s",
							maxFO2,
							gas,
							siTime,
							btime,
							mDepth,
							(units != 0) ? "M" : "FT");
				}
			}

			String strFileImage;
			if (Integer.parseInt(listDive.get(i).get("DATATYPE")) == 4) {
				strFileImage = "manual_icon.png";
			}
			else if (listDive.get(i).get("DIVEMODE").equals(AppConstants.DECOMPRESSION))
			{
				strFileImage = "deco_icon.png";
			}
			else if (listDive.get(i).get("DIVEMODE").equals(AppConstants.NO_DECOMPRESSION))
			{
				strFileImage = "no_deco_icon.png";
			}
			else
			{
				strFileImage = "free_icon.png";
			}

			Cursor cursor2 = db.rawQuery(String
					.format("select * from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s group by path",
							listDive.get(i).get("DIVEID")));
			ArrayList<String> arrayListImagePath = new ArrayList<>();
			if (cursor2 != null && cursor2.getCount() != 0) {
				while (cursor2.moveToNext())
				{
					arrayListImagePath.add(cursor2.getString(cursor2.getColumnIndex("Path")));
				}
			}
			if (cursor2 != null) {
				cursor2.close();
			}

			JSONArray jsonArrayDiveValue = new JSONArray();
			jsonArrayDiveValue.put((!TextUtils.isEmpty(strLocality)) ? strLocality : "---");
			jsonArrayDiveValue.put((!TextUtils.isEmpty(strDivedate)) ? strDivedate : "");
			jsonArrayDiveValue.put((!TextUtils.isEmpty(diveInfo)) ? diveInfo : "");
			jsonArrayDiveValue.put((!TextUtils.isEmpty(dateTimeModified)) ? dateTimeModified : "");
			jsonArrayDiveValue.put((!TextUtils.isEmpty(strFileImage)) ? strFileImage : "");
			// The photo paths are added as one list element rather than as the "#"-joined string
			// used by getListFileOnAndroid.
			jsonArrayDiveValue.put(arrayListImagePath);
			jsonArrayDiveValue.put("0");
			jsonArrayDiveValue.put((!TextUtils.isEmpty(diveID)) ? diveID : "-1");
			try
			{
				// If put throws JSONException, the error is only logged; that dive is missing from
				// the result and the loop continues.
				json.put(sb1.toString(), jsonArrayDiveValue);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		// An empty JSONObject is returned when no dives match or all are skipped.
		return json;
	}
}
