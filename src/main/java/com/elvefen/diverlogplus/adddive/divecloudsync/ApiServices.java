/*
 * Builds request URLs for firmware checks, account expiry, password reset and login, and handles
 * the local side of dive cloud sync. exportJSONFromDiveData reads every non-deleted dive from the
 * local database. It keys each dive by a DUID string, returns a JSON list of DUID and modification
 * date, and rebuilds localDataDict with display details for each dive. parseFileList reads a
 * server reply's case1, case2 and case3 groups into three maps. It then uses FILE_DT values from
 * the local map passed in to copy each shared dive with differing dates into the client or server
 * map, flagged with UPDATE.
 */
package com.elvefen.diverlogplus.adddive.divecloudsync;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServices {
	private Context mContext;
	private ArrayList<HashMap<String,String>> mListData;
	private HashMap<String,String> mData;
	
	/**
	 * Set by parseFileList from "case1", plus case3 entries whose local FILE_DT is later than the
	 * server's.
	 */
	private HashMap<String,HashMap<String,String>> filesExistOnClient = new HashMap<String,HashMap<String,String>>();
	/**
	 * Set by parseFileList from "case2", plus case3 entries whose server FILE_DT is later than the
	 * local one.
	 */
	private HashMap<String,HashMap<String,String>> filesExistOnServer = new HashMap<String,HashMap<String,String>>();
	/**
	 * The case3 entries as received; entries copied into the other two maps are the same HashMap
	 * objects, so any UPDATE flag added there also shows here.
	 */
	private HashMap<String,HashMap<String,String>> filesExistOnClientServer = new HashMap<String,HashMap<String,String>>();

	/**
	 * Rebuilt on every export and keyed by DUID; each value holds LOC, DIVE_DT, FILE_DT, DIVEID,
	 * DIVE_MODE, DIVEINFO, MODELNAME and MODELSERNO.
	 */
	private HashMap<String,HashMap<String,String>> localDataDict;

	public ApiServices(Context ct)
	{
		mContext = ct;
	}
	/**
	 * The four static helpers only fill the placeholders of AppConstants URL templates, in
	 * argument order.
	 */
	public static String apiCheckFirmwareUpdate(String modelName,String serialNumber)
	{
		return String.format(AppConstants.urlCheckUpdateFirmware,modelName,serialNumber);
	}
	public static String apiCheckFirmwareUpdate_I770R(String modelName,String serialNumber)
	{
		return String.format(AppConstants.urlCheckUpdateFirmware_I770R,modelName,serialNumber);
	}
	public static String apigetInfoFirmwareReleased(String deviceName,String versionCheck)
	{
		return String.format(AppConstants.urlCheckUpdateFirmwareReadme,deviceName,versionCheck);
	}
	public static String apigetInfoFirmwareReleased_I770R(String deviceName,String readmePath)
	{
		return String.format(AppConstants.urlCheckUpdateFirmwareReadme_I770R,deviceName,readmePath);
	}
	public String apiCheckExpired(String EML)
	{
		String API="";
		// Parameters are appended directly after the base URL, so the constant itself must supply
		// the query separator; values are URI-encoded so characters such as '@' or '&' in the
		// address don't break the query.
		API=new StringBuilder(AppConstants.urlCheckExpired).append("EML="+Uri.encode(EML)).append("&CHECKREG="+ AppConstants.CHECKREG).toString();
		return API;
	}
	public String apiForgotPassword(String EML)
	{
		String API="";
		API=new StringBuilder(AppConstants.urlLostPassword).append("EML="+Uri.encode(EML)).toString();
		return API;
	}
	public String apiLogin(String EML,String PASS)
	{
		String API="";
		// The device id comes from MediaHelper and is encoded like the credentials; DEVICE_TYPE is
		// always sent as "1".
		API=new StringBuilder(AppConstants.urlLogin).append("EML="+Uri.encode(EML)).append("&PASS="+Uri.encode(PASS)).append("&DEVICE_ID="+Uri.encode(MediaHelper.getDeviceIMEI(mContext))).append("&DEVICE_TYPE="+"1").append("&APP_ID="+ AppConstants.APP_ID).toString();	    
		return API;
	}
	/**
	 * Replaces mListData and localDataDict on each call, so getLocalDataDict reflects only the
	 * most recent export.
	 */
	public String exportJSONFromDiveData()
	{
		mListData = new ArrayList<HashMap<String,String>>();
		localDataDict = new HashMap<String,HashMap<String,String>>();
		StringBuilder querryBuilder = new StringBuilder();
		querryBuilder.append("SELECT ");
	    // SORTEDDATE joins divedate, with slashes turned into dashes, and divetime into one
	    // datetime, giving the chronological order used by ORDER BY.
	    querryBuilder.append("    datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, ");
	    querryBuilder.append("    LOCATIONS.*, OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME,    ");
	    querryBuilder.append("    DIVESITES.*, ");
	    querryBuilder.append("    CASE ");
	    // DATATYPE/16 is integer division, so only the value's upper part picks the mode; e.g.
	    // DATATYPE 35 gives 35/16 = 2, which is 'Free' regardless of DECOMDIVE.
	    querryBuilder.append("        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression' ");
	    querryBuilder.append("        WHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' ");
	    querryBuilder.append("        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' ");
	    querryBuilder.append("        ELSE 'No Decompression' ");
	    querryBuilder.append("    END ");
	    querryBuilder.append("    AS DIVEMODE, ");
	    querryBuilder.append("    D1.*, ");
	    querryBuilder.append("    DIVE_DC_SETTINGS.UNITS ");
	    querryBuilder.append("FROM ");
	    querryBuilder.append("DIVEDATA AS D1, ");
	    querryBuilder.append("DIVE_DC_SETTINGS ");
	    querryBuilder.append("LEFT JOIN ");
	    querryBuilder.append("    LOCATIONS ON LOCATIONS.LOCID = D1.LOCID ");
	    querryBuilder.append("LEFT JOIN ");
	    querryBuilder.append("    DIVESITES ON DIVESITES.SITEID = D1.SITEID ");
	    querryBuilder.append("LEFT JOIN ");
	    querryBuilder.append("    OEM_DCS_PROPERTIES  ON  OEM_DCS_PROPERTIES.MODELID = D1.MODELID ");

	    querryBuilder.append("WHERE ");
	    // The FROM list joins DIVEDATA and DIVE_DC_SETTINGS through this condition, so a dive
	    // without a settings row is not exported.
	    querryBuilder.append("    D1.DIVEID=DIVE_DC_SETTINGS.DIVEID AND D1.DELETED = 0 ");
	    querryBuilder.append("ORDER BY SORTEDDATE ASC");

		SQLAddDive db = new SQLAddDive(mContext);
		Cursor c = db.rawQuery(querryBuilder.toString());
		// A null or empty cursor leaves mListData empty, and the result then has no DL7 entries.
		if(c != null)
		{
			if(c.getCount() != 0)
			{
				while (c.moveToNext()) 
				{
				   mData = new HashMap<String,String>();
				   for(int i = 0; i < c.getColumnCount(); i++)
				   {
					    // Columns are stored by name, so when LOCATIONS.*, DIVESITES.* and D1.*
					    // share a name, the later column in the select list overwrites the earlier
					    // one.
					    mData.put(c.getColumnName(i), c.getString(i));
				   }
				   mListData.add(mData);
				}
			}
			c.close();
		}
		ArrayList<String> arrExportDive = new ArrayList<String>();
		ArrayList<String> arrExportPhotoFiles = new ArrayList<String>();
		int cont = 1;
		for(int i = 0; i < mListData.size();i++)
		{
			HashMap<String,String> itemInfo = new HashMap<String,String>();
			StringBuilder DUID = new StringBuilder();
			// MODELID, UNITS, DATATYPE, TANK1ON..TANK4ON and the FO2 fields are parsed with
			// Integer.parseInt, so a null or non-numeric value throws and aborts the whole export.
			int modelID = Integer.parseInt(mListData.get(i).get("MODELID"));
			// DUID is MODELID_MODELSERNO_date+time_DIVENO, with '/' and ':' removed; e.g. time
			// "09:30" becomes "0930". For every model except 6894, "00" is appended as seconds,
			// giving "093000".
			if(modelID == 6894)
			{
				DUID.append(mListData.get(i).get("MODELID"));
				DUID.append("_");
				DUID.append(mListData.get(i).get("MODELSERNO"));
				DUID.append("_");
				DUID.append(mListData.get(i).get("DIVEDATE").replace("/", ""));
				DUID.append(mListData.get(i).get("DIVETIME").replace(":", ""));
				DUID.append("_");
			}
			else
			{
				DUID.append(mListData.get(i).get("MODELID"));
				DUID.append("_");
				DUID.append(mListData.get(i).get("MODELSERNO"));
				DUID.append("_");
				DUID.append(mListData.get(i).get("DIVEDATE").replace("/", ""));
				DUID.append(mListData.get(i).get("DIVETIME").replace(":", ""));
				DUID.append("00_");
			}
			DUID.append(mListData.get(i).get("DIVENO"));
			
			// Parsing and re-formatting normalizes DATETIMEMODIFIED to yyyy-MM-dd HH:mm:ss; an
			// empty value or a parse error falls back to Utilities.getCurrentDate.
			SimpleDateFormat DUIDDateFrm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			String dateString = mListData.get(i).get("DATETIMEMODIFIED");
			Date date;
			String FILE_DT = "";
			try {
				if(dateString == null || TextUtils.isEmpty(dateString))
				{
					//using current date
					FILE_DT = Utilities.getCurrentDate();
				}
				else
				{
					date = DUIDDateFrm.parse(dateString);
					FILE_DT = DUIDDateFrm.format(date);
				}
			} 
			catch (Exception e) 
			{
				//if error, using current date
				FILE_DT = Utilities.getCurrentDate();
				e.printStackTrace();
			}
			
			// cont numbers the JSON members FILE1, FILE2, … in sorted-date order.
			String diveDetailItem = String.format("\"FILE%s\": {\n\"DUID\": \"%s\",\n\"DT\": \"%s\"\n}",cont++,DUID,FILE_DT);
			arrExportDive.add(diveDetailItem);
			
			//checking location have empty or not
			ArrayList<String> location = new ArrayList<String>();
			// LOC keeps LOCATIONNAME, CITY and PROVINCE in that order, skipping null, empty or
			// "---" values, joined with ", "; e.g. ["Reef", "Bay"] becomes "Reef, Bay".
			if(mListData.get(i).get("LOCATIONNAME") != null && !TextUtils.isEmpty(mListData.get(i).get("LOCATIONNAME")) && !mListData.get(i).get("LOCATIONNAME").equals("---"))
			{
				location.add(mListData.get(i).get("LOCATIONNAME"));
			}
			if(mListData.get(i).get("CITY") != null && !TextUtils.isEmpty(mListData.get(i).get("CITY")) && !mListData.get(i).get("CITY").equals("---"))
			{
				location.add(mListData.get(i).get("CITY"));
			}
			if(mListData.get(i).get("PROVINCE") != null && !TextUtils.isEmpty(mListData.get(i).get("PROVINCE")) && !mListData.get(i).get("PROVINCE").equals("---"))
			{
				location.add(mListData.get(i).get("PROVINCE"));
			}
			
			//checking photo export list
			ArrayList<String> photoExportList = new ArrayList<String>();
			itemInfo.put("LOC", location.toString().replace("[", "").replace("]", ""));
			
			if(modelID == 6894)
			{
				// DIVE_DT uses dashes in the date; every model except 6894 gets ":00" added to
				// DIVETIME, matching the extra seconds in its DUID.
				itemInfo.put("DIVE_DT",String.format("%s %s",mListData.get(i).get("DIVEDATE").replace("/", "-"),mListData.get(i).get("DIVETIME")));
			}
			else
			{
				itemInfo.put("DIVE_DT",String.format("%s %s",mListData.get(i).get("DIVEDATE").replace("/", "-"),String.format("%s:00", mListData.get(i).get("DIVETIME"))) );
			}
			
			itemInfo.put("FILE_DT",FILE_DT);
			itemInfo.put("DIVEID",mListData.get(i).get("DIVEID"));
			itemInfo.put("DIVE_MODE",Utilities.checkModeString(mListData.get(i).get("DATATYPE"),mListData.get(i).get("DIVEMODE")));
			
			int units = Integer.parseInt(mListData.get(i).get("UNITS"));
			String maxDepth = mListData.get(i).get("MDEPTH");
			// UNITS 1 converts MDEPTH from feet to meters at 0.3048 with two decimals and a US
			// dot; e.g. 100 becomes "30.48", labelled "M" because the label is "FT" only when
			// units is 0.
			if(units == 1)
			{
				maxDepth = String.format(java.util.Locale.US,"%.2f",Double.parseDouble(maxDepth) * 0.3048);
			}
			
			String startTime = mListData.get(i).get("STIME");
			if(TextUtils.isEmpty(startTime))
			{
				// A missing start time shows as "00:00" in DIVEINFO.
				startTime = "00:00";
			}
			String bot = mListData.get(i).get("BTIME");
			String DIVEINFO = "";
			// Records whose DATATYPE/16 is 2 get SI, BT and MD only, with no gas block.
			if(Integer.parseInt(mListData.get(i).get("DATATYPE"))/16 == 2)
			{
				DIVEINFO = String.format("SI: %s, BT: %s, MD: %s %s",startTime,String.format("%s min",bot),maxDepth,units == 0 ? "FT" : "M");
			}
			else
			{
				// fO2 comes only from the first tank flagged on, checked in order 1 to 4, and
				// stays 0 when none is on.
				int fO2 = 0;
				if(Integer.parseInt(mListData.get(i).get("TANK1ON")) == 1)
				{
					fO2 += Integer.parseInt(mListData.get(i).get("FO2"));
				}
				else if(Integer.parseInt(mListData.get(i).get("TANK2ON")) == 1)
				{
					fO2 += Integer.parseInt(mListData.get(i).get("FO2GAS2"));
				}
				else if(Integer.parseInt(mListData.get(i).get("TANK3ON")) == 1)
				{
					fO2 += Integer.parseInt(mListData.get(i).get("FO2GAS3"));
				}
				else if(Integer.parseInt(mListData.get(i).get("TANK4ON")) == 1)
				{
					fO2 += Integer.parseInt(mListData.get(i).get("FO2GAS4"));
				}

				String TG;
				
				// The gas label is AIR only when all four FO2 values are below 21; e.g. FO2 32
				// with the others at 0 gives NITROX.
				if(Integer.parseInt(mListData.get(i).get("FO2")) < 21 &&
				   Integer.parseInt(mListData.get(i).get("FO2GAS2")) < 21 && 
				   Integer.parseInt(mListData.get(i).get("FO2GAS3")) < 21 && 
				   Integer.parseInt(mListData.get(i).get("FO2GAS4")) < 21)
				{
					TG = AppConstants.AIR;
				}
				else
				{
					TG = AppConstants.NITROX;
				}
				
				// DIVEMODE is the SQL CASE result; decompression dives leave SI and BT out of
				// DIVEINFO.
				if(mListData.get(i).get("DIVEMODE").equals(AppConstants.DECOMPRESSION))
				{
					DIVEINFO = String.format("[%s%% %s] MD: %s %s",fO2,TG,maxDepth,units == 0 ? "FT" : "M");
				}
				else
				{
					DIVEINFO = String.format("[%s%% %s] SI: %s, BT: %s MD: %s %s",fO2,TG,startTime,String.format("%s min",bot),maxDepth,units == 0 ? "FT" : "M");
				}
			}
			itemInfo.put("DIVEINFO",DIVEINFO);
			
			itemInfo.put("MODELNAME",mListData.get(i).get("MODELNAME"));
			itemInfo.put("MODELSERNO",mListData.get(i).get("MODELSERNO"));
			
			// If two rows yield the same DUID, the later one in date order replaces the earlier
			// entry.
			localDataDict.put(DUID.toString(), itemInfo);
		}
		
		// Both lists' toString brackets are stripped and DL7 members are joined with ",\n"; the
		// final replace also removes any '[' or ']' left anywhere in the text.
		return String.format("{\n\"DL7\": {\n%s\n},\n\n\"PHOTOS\": {\n%s\n}\n}",arrExportDive.toString().replace(",", ",\n").replace("[", "").replace("]", ""),arrExportPhotoFiles.toString().replace(",", ",\n")).replace("[", "").replace("]", "");
	}
	public HashMap<String,HashMap<String,String>> getFilesExistOnClient() {
		return filesExistOnClient;
	}
	public HashMap<String,HashMap<String,String>> getFilesExistOnServer() {
		return filesExistOnServer;
	}
	public HashMap<String,HashMap<String, String>> getLocalDataDict() {
		return localDataDict;
	}
	/**
	 * Builds one case map: each DL7 member becomes DUID -> its other fields. Each PHOTOS member
	 * adds its FN value as a key, with value "FN", to the DL7 item of the same DUID, so that DUID
	 * must already be in the map.
	 */
	private HashMap<String,HashMap<String,String>> getValueFromDict(JSONObject jsonObject){
		HashMap<String,HashMap<String, String>> dic = new HashMap<String,HashMap<String, String>>();
		HashMap<String, String> item = new HashMap<String, String>();
		Iterator<?> keys = jsonObject.keys();
		while(keys.hasNext())
		{
			String key = (String)keys.next();
			
			// A JSONException inside DL7 stops reading that group but keeps the items already
			// added.
			if(key.equals("DL7")){
				try 
				{
					JSONObject dl7Dic = jsonObject.getJSONObject(key);
					Iterator<?> iterator = dl7Dic.keys();
					while (iterator.hasNext()) 
					{
						item = new HashMap<String, String>();
						JSONObject dl7Obj =dl7Dic.getJSONObject((String) iterator.next());
						String itemKey = "";
						
						Iterator<?> itemIterator = dl7Obj.keys();
						while(itemIterator.hasNext())
						{
							String valKey = (String)itemIterator.next();
							if(valKey.equals("DUID"))
							{
								itemKey = dl7Obj.getString(valKey);
							}
							else
							{
								item.put(valKey, dl7Obj.getString(valKey));
							}
						}
						dic.put(itemKey, item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(key.equals("PHOTOS"))
			{
				try 
				{
					JSONObject photosDic = jsonObject.getJSONObject(key);
					Iterator<?> iterator = photosDic.keys();
					
					while(iterator.hasNext())
					{
						JSONObject dl7Obj =photosDic.getJSONObject((String) iterator.next());
						String itemKey = "";
						String itemvalue = "";
						Iterator<?> itemIterator = dl7Obj.keys();
						while(itemIterator.hasNext())
						{
							String valKey = (String)itemIterator.next();
							if(valKey.equals("DUID"))
							{
								itemKey = dl7Obj.getString(valKey);
							}
							else
							{
								// FN is read whenever any key other than DUID is met, so a photo
								// object without FN throws and stops the PHOTOS loop.
								itemvalue = dl7Obj.getString("FN");
							}
						}
						item = dic.get(itemKey);
						item.put(itemvalue, "FN");
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return dic;
	}
	/**
	 * Each case is parsed from a fresh JSONObject inside its own try, so a missing or malformed
	 * case leaves only that map empty.
	 */
	public void parseFileList(String strJosnResult,HashMap<String,HashMap<String,String>> localDiveDic)
	{
		//Init 3 array for case 1,2,3
		filesExistOnClient = new HashMap<String,HashMap<String,String>>();
		// Removes the "{YES}[CL=" prefix and every ']' in the reply, including any inside values,
		// before parsing.
		String jsonResult = strJosnResult.replace("{YES}[CL=","").replace("]","");
		try {
			JSONObject jsonObject1 = new JSONObject(jsonResult);
			JSONObject caseDic1 = jsonObject1.getJSONObject("case1");
			filesExistOnClient = getValueFromDict(caseDic1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		filesExistOnServer = new HashMap<String,HashMap<String,String>>();
		try {
			JSONObject jsonObject2 = new JSONObject(jsonResult);
			JSONObject caseDic2 = jsonObject2.getJSONObject("case2");
			filesExistOnServer = getValueFromDict(caseDic2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		filesExistOnClientServer = new HashMap<String,HashMap<String,String>>();
		try {
			JSONObject jsonObject3 = new JSONObject(jsonResult);
			JSONObject caseDic3 = jsonObject3.getJSONObject("case3");
			filesExistOnClientServer = getValueFromDict(caseDic3);
			// For each shared DUID with differing FILE_DT strings, the newer side wins. A newer
			// server date copies the entry into filesExistOnServer, and a newer client date copies
			// it into filesExistOnClient with the client's FILE_DT. Both get UPDATE "1". Equal
			// dates change nothing.
			Iterator things = filesExistOnClientServer.keySet().iterator();
			while (things.hasNext()) {
				String key = (String)things.next();
				String serverDateString = filesExistOnClientServer.get(key).get("FILE_DT");
				// localDiveDic must contain every case3 DUID; a missing key makes get return null
				// and throws here.
				String clientDateString = localDiveDic.get(key).get("FILE_DT");
				if(!clientDateString.equals(serverDateString))
				{
					Date serverDate = Utilities.convertToDate(serverDateString);
					Date clientDate = Utilities.convertToDate(clientDateString);
					if(serverDate.after(clientDate))
					{
						HashMap<String, String> item = filesExistOnClientServer.get(key);
						item.put("UPDATE", "1");
						filesExistOnServer.put(key,item);
					}
					else if(serverDate.before(clientDate))
					{
						HashMap<String, String> item = filesExistOnClientServer.get(key);
						item.put("UPDATE", "1");
						item.put("FILE_DT", clientDateString);
						filesExistOnClient.put(key,item);
					}
				}
			}	
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public HashMap<String,HashMap<String,String>> getfilesExistOnClientServer() {
		return filesExistOnClientServer;
	}
}
