package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SerialParser {

	private static String TAG= "SerialParser";
	private static SQLImportZXU sqlImportZXU = null;
	int maxNibg;

	String firmwareRev;

	static int modelId = 0 , serialNo = 0;

	private ArrayList<ArrayList<String>> headerDataDC;
	int reserved2Value;

	/**
	 * Removes keys from params. Returns the pages unchanged when params is null or no DC_SETTINGS
	 * row matches.
	 */
	public ArrayList<ArrayList<String>> U_WriteSettings_VEO_4(Boolean upload ,HashMap<String,String> params, String DCserialNo, int specialModel ) {
		// This is the same list as headerDataDC, so the pages are changed in place and the stored
		// header sees every write.
		ArrayList<ArrayList<String>> DataWriteDc = headerDataDC;
		HashMap<String, String> mCursor = new HashMap<>();

		if (params == null) return DataWriteDc;

		ArrayList<String> dc6 = headerDataDC.get(0);
		ArrayList<String> dc7 = headerDataDC.get(5);
		int lastDive = Integer.parseInt(dc6.get(2).trim());
		int currentDives = Integer.parseInt(dc6.get(6).trim());

		boolean oneAlarmWaterEnable = true;
		boolean writePage6 = true;

		// Single water alarm mode needs at least one dive and bit 0 of page 5 byte 11 set.
		if (lastDive == 0 || currentDives == 0 || ((Integer.parseInt(dc7.get(11).trim()) & 1) != 1))
		{
			oneAlarmWaterEnable = false ;
		}

		if (oneAlarmWaterEnable)
		{
			// With FO21 at 0, the gas keys are dropped from params, so the table keeps its old gas
			// values and byte 11 and page 8 are left as they are. FO21 must be present in params
			// here.
			if(Integer.parseInt(params.get("FO21").trim()) == 0)
			{
				params.remove("FO21");
				params.remove("PO21");
				params.remove("FO22");
				params.remove("PO22");
				params.remove("FO23");
				params.remove("PO23");
				writePage6 = false;
			}

		}

		// When page 0 byte 7 is non zero, NDL is dropped so it is not saved.
		if (Integer.parseInt(dc6.get(7).trim()) != 0 )
		{
			params.remove("NDL");
		}

		String table = "DC_SETTINGS";
		String strWhere = String.format(" WHERE DCID =%d AND DCSERIALNO=%s",modelId,DatabaseUtils.sqlEscapeString(DCserialNo));
		//Update the table according to params
		updateTable(table, params, strWhere);
		//query the latest DC_SETTINGS for the current DC
		table = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s",modelId,DatabaseUtils.sqlEscapeString(DCserialNo));
		mCursor = queryDBWithOneRecord(table);
		if (mCursor.size() == 0)
			return DataWriteDc;

		int i = 0;
		if (intForColumn(mCursor, "UNITS") == 0)
		{
			//feet
			i = (int)(intForColumn(mCursor,"MAXDEPTH" ) *16);
			// Depth is sent as depth*16, low byte first. For example, 130 * 16 = 2080 is sent as
			// 32 then 8.
			DataSendWithPage(5, DataWriteDc, 0, i % 256);
			DataSendWithPage(5, DataWriteDc, 1, i / 256);

			i = (int)(intForColumn(mCursor,"MAXDEPTH1" )*16);
			DataSendWithPage(5, DataWriteDc, 2, i % 256);
			DataSendWithPage(5, DataWriteDc, 3, i / 256);

			i = (int)(intForColumn(mCursor,"MAXDEPTH2" ) *16);
			DataSendWithPage(5, DataWriteDc, 4, i % 256);
			DataSendWithPage(5, DataWriteDc, 5, i / 256);

			i = (int)(intForColumn(mCursor,"MAXDEPTH3" )*16);
			DataSendWithPage(5, DataWriteDc, 6, i % 256);
			DataSendWithPage(5, DataWriteDc, 7, i / 256);

		}
		else
		{
			//meters

			i = (int)(intForColumn(mCursor,"MAXDEPTH_M") *16);
			DataSendWithPage(5, DataWriteDc, 0, i % 256);
			DataSendWithPage(5, DataWriteDc, 1, i / 256);

			i = (int)(intForColumn(mCursor,"MAXDEPTH1_M") *16);
			DataSendWithPage(5, DataWriteDc, 2, i % 256);
			DataSendWithPage(5, DataWriteDc, 3, i / 256);

			i = (int)(intForColumn(mCursor,"MAXDEPTH2_M")*16);
			DataSendWithPage(5, DataWriteDc, 4, i % 256);
			DataSendWithPage(5, DataWriteDc, 5, i / 256);

			i = (int)(intForColumn(mCursor,"MAXDEPTH3_M") *16);
			DataSendWithPage(5, DataWriteDc, 6, i % 256);
			DataSendWithPage(5, DataWriteDc, 7, i / 256);

		}
		i = DataSendWithPage(5, DataWriteDc, 8, -1);
		// Only bit 4 of the current byte 8 survives. The other bits come from settings: HOUR bit
		// 0, inverted AUDIBLEALARM bit 1, DATES bit 2, UNITS bit 3, WATER bit 5, CONSERVE bit 6,
		// H2OACT bit 7. Each setting must be 0 or 1, or it spills into neighbouring bits.
		i = (i /16 ) & 1;
		i = i * 16 | (intForColumn(mCursor,"HOUR"))| (Utilities.Inverse(intForColumn(mCursor,"AUDIBLEALARM")) * 2) | (intForColumn(mCursor,"DATES")*4) |(intForColumn(mCursor,"UNITS")*8 ) | (intForColumn(mCursor,"WATER")*32) |
				(intForColumn(mCursor,"CONSERVE")*64) | (intForColumn(mCursor,"H2OACT")*128);
		DataSendWithPage(5, DataWriteDc, 8, i);


		DataSendWithPage(5, DataWriteDc, 9, intForColumn(mCursor,"MAXNIBG"));
		DataSendWithPage(5, DataWriteDc, 10, intForColumn(mCursor,"DTR"));

		i = (int)intForColumn(mCursor,"DEEPSTOP");

		i = (int)(i | (intForColumn(mCursor,"SAFETYTIME") == 2 ? 1 : 0) * 2);
		i = (int)(i | intForColumn(mCursor,"EDTALARM") * 4);
		// The high nibble holds DEEPSTOP (bit 0), SAFETYTIME==2 (bit 1) and EDTALARM (bit 2). The
		// low nibble holds BACKLIGHT.
		DataSendWithPage(5, DataWriteDc, 12, i *16 + intForColumn(mCursor,"BACKLIGHT") % 16);

		// SAFETYTIME 255 maps to 2, 1 or 2 maps to 1, and anything else maps to 0.
		i= intForColumn(mCursor,"SAFETYTIME") == 255 ? 2 : (((intForColumn(mCursor,"SAFETYTIME") == 2) || (intForColumn(mCursor,"SAFETYTIME") ==1)) ? 1 : 0);


		// The high nibble is safety depth. In metric it is offset by 3, so SAFETYDEPTH_M 5 with
		// SAFETYTIME 1 gives (5-3)*16 + 1 = 33.
		i = (int)i + (( intForColumn(mCursor,"UNITS") == 0 ? intForColumn(mCursor,"SAFETYDEPTH") : (intForColumn(mCursor,"SAFETYDEPTH_M")-3) )*16);
		DataSendWithPage(5, DataWriteDc, 13, i);

		DataSendWithPage(5, DataWriteDc, 14, (int)intForColumn(mCursor,"EDT"));

		DataSendWithPage(5, DataWriteDc, 15, intForColumn(mCursor,"DIVESAMPLE"));

		// Each page checksum is the sum of bytes 0..15 mod 256, stored in byte 16. A sum of 300
		// gives 44. Recompute it after any write to the page.
		int sum = 0;
		for (int j = 0; j <= 15; j++)
			sum = sum + DataSendWithPage(5, DataWriteDc, j,-1);
		DataSendWithPage(5, DataWriteDc, 16, (int)((long)sum % 256));


		// a gas is only enabled when all gases before it are enabled
		int bo21 = 0, bo22 = 0, bo23 = 0;
		int fo21 = intForColumn(mCursor,"FO21");
		if (fo21 > 0)
		{
			bo21 = 1;
			if (intForColumn(mCursor,"FO22") > 0)
			{
				bo22 = 1;
				if (intForColumn(mCursor,"FO23") > 0)
					bo23 = 1;
			}
		}

		int CurrentFlags = DataSendWithPage(5, DataWriteDc, 11, -1);

		// Byte 11 keeps bits 1, 4, 5, 6 and 7 from the computer and takes gas enables in bits 0, 2
		// and 3. For example, current 0x93 with only FO21 set gives (0x93 & 0xF2) | 1 = 0x93.
		int flags = (((CurrentFlags & 0x02) / 2) * 2) | (bo21 * 1)  | bo22 * 4 | bo23 * 8 | (((CurrentFlags & 0x10)  / 16) * 16) | ((((CurrentFlags & 0x20)) / 32) * 32) | (((CurrentFlags & 0x40) /  64) * 64) | (((CurrentFlags & 0x80) / 128) * 128);

		// FO21 can only be 0 or negative here, and either way it is sent as 0.
		if (bo21 == 0)
			fo21 = 0;
		if (writePage6)// don't overwrite the byte if write change only one water alarm.
			DataSendWithPage(5, DataWriteDc, 11, flags);

		sum = 0;
		for (int j = 0; j <= 15; j++)
			sum = sum + DataSendWithPage(5, DataWriteDc, j,-1);
		DataSendWithPage(5, DataWriteDc, 16, (int)((long)sum % 256));


		//Page 8

		if (writePage6)
		{
			DataSendWithPage(8, DataWriteDc, 0, fo21);
			DataSendWithPage(8, DataWriteDc, 1, intForColumn(mCursor,"PO21"));
			DataSendWithPage(8, DataWriteDc, 2, intForColumn(mCursor,"FO22"));
			DataSendWithPage(8, DataWriteDc, 3, intForColumn(mCursor,"PO22"));
			DataSendWithPage(8, DataWriteDc, 4, intForColumn(mCursor,"FO23"));
			DataSendWithPage(8, DataWriteDc, 5, intForColumn(mCursor,"PO23"));
		}

		// The page 8 checksum is recomputed even when page 8 was not written.
		sum = 0;
		for (int j = 0; j <= 15; j++)
			sum = sum + DataSendWithPage(8, DataWriteDc, j,-1);
		DataSendWithPage(8, DataWriteDc, 16, (int)((long)sum % 256));

		return  DataWriteDc;
	}
	/**************************************************************************************
	 * save the Wisdom DC settings and write them into the DC page data
	 * @param params setting values that user entered
	 ***************************************************************************************/
	public ArrayList<ArrayList<String>> U_WriteSettings_WISDOM_4(Boolean upload ,HashMap<String,String> params, String DCserialNo, int specialModel) {
		ArrayList<ArrayList<String>> DataWriteDc = headerDataDC;
		HashMap<String, String> mCursor = new HashMap<>();

		int i;

		if (params == null) return DataWriteDc;

		//Update data into the DC_SETTINGS table
		String table = "DC_SETTINGS";
		String strWhere = String.format(" WHERE DCID =%d AND DCSERIALNO=%s",modelId, DatabaseUtils.sqlEscapeString(DCserialNo));
		updateTable(table, params, strWhere);
		//query the latest DC_SETTINGS for the current DC
		table = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s", modelId, DatabaseUtils.sqlEscapeString(DCserialNo));
		mCursor = queryDBWithOneRecord(table);

		if (mCursor.size() == 0) // there is no record for this DC
			return DataWriteDc;

		//Convert the setting to HEX before transfer to dive computer
		int DC_UNITS = intForColumn(mCursor,"UNITS");
		//Altitude
		DataSendWithPage(4, DataWriteDc, 15, intForColumn(mCursor, "ALTTIME"));
		int sum = 0; //calculate the checksum
		for (int j = 0; j <= 15; j++)
			sum = sum + DataSendWithPage(4, DataWriteDc, j,-1);
		DataSendWithPage(4, DataWriteDc, 16, (int)((long)sum % 256));

		i = intForColumn(mCursor, "MAXDEPTH") ;
		// Only UNITS 1 selects the metric columns. Any other value uses the imperial ones.
		if(DC_UNITS == 1)  //Metric
			i = intForColumn(mCursor, "MAXDEPTH_M");

		i = i * 16;
		DataSendWithPage(5, DataWriteDc, 0, i % 256);
		DataSendWithPage(5, DataWriteDc, 1, i / 256);

		i = intForColumn(mCursor, "TURNPSI");
		if(DC_UNITS == 1)  //Metric
			i = intForColumn(mCursor, "TURNPSI_M");

		DataSendWithPage(5, DataWriteDc, 4, i % 256);
		DataSendWithPage(5, DataWriteDc, 5, i / 256);

		i = intForColumn(mCursor, "ENDPSI");
		if(DC_UNITS == 1)  //Metric
			i = intForColumn(mCursor, "ENDPSI_M");

		DataSendWithPage(5, DataWriteDc, 6, i % 256);
		DataSendWithPage(5, DataWriteDc, 7, i / 256);

		DataSendWithPage(5, DataWriteDc, 13, (int)(long)(intForColumn(mCursor, "DEEPSTOP") * 32));

		int currentValue = DataSendWithPage(5, DataWriteDc, 8, -1);
		i = (DC_UNITS * 8);
		i = (int)(i | intForColumn(mCursor, "HOUR") | (Utilities.Inverse(intForColumn(mCursor, "AUDIBLEALARM")) * 2) | intForColumn(mCursor, "DATES") * 4);
		// keep bits 4 and 5 of the current byte
		if(((currentValue & 0x10) / 16) == 1) i = i | 16;
		if(((currentValue & 0x20) / 32) == 1) i = i | 32;
		i = i | intForColumn(mCursor, "CONSERVE") * 64 ;
		i = (i | intForColumn(mCursor, "WATER") * 128);
		DataSendWithPage(5, DataWriteDc, 8, i);

		// MAXNIBG goes in the low nibble and BACKLIGHT in the high nibble.
		DataSendWithPage(5, DataWriteDc, 9, (intForColumn(mCursor, "MAXNIBG") + intForColumn(mCursor, "BACKLIGHT") * 16));

		i = (int)(intForColumn(mCursor, "DTR") % 100);
		// BCD encoding of the last two decimal digits. DTR 145 becomes 45, sent as 5 + 4*16 = 69
		// (0x45).
		i = i % 10 + ((i / 10) * 16);	//BCD encode
		DataSendWithPage(5, DataWriteDc, 10, i);

		int ALLFLAG2, ASNT, HasBackFit, PO2;
		ALLFLAG2 = intForColumn(mCursor, "ALLFLAG2");
		ASNT = intForColumn(mCursor, "ASNT");
		HasBackFit = 0;
		if((DC_UNITS == 1 ? intForColumn(mCursor,"MAXDEPTH_M") : intForColumn(mCursor,"MAXDEPTH")) > 0 )
			HasBackFit = 1;
		PO2 = intForColumn(mCursor, "PO2");

		int DTR_FLAG = 0;
		if(intForColumn(mCursor,"DTR") > 0) DTR_FLAG = 1;

		int TURN_FLAG = 0;
		if((DC_UNITS == 1 ? intForColumn(mCursor,"TURNPSI_M") : intForColumn(mCursor,"TURNPSI")) > 0) TURN_FLAG = 1;

		int END_FLAG = 0;
		if((DC_UNITS == 1 ? intForColumn(mCursor,"ENDPSI_M") : intForColumn(mCursor,"ENDPSI")) > 0) END_FLAG = 1;


		// Byte 2 bits: ASNT 0, max depth set 1, PO2 2, DTR set 3, DECO 4, turn pressure set 5, end
		// pressure set 6. Bit 7 is copied from ALLFLAG2.
		i = ASNT | HasBackFit * 2 | PO2 * 4 | DTR_FLAG * 8;

		i = i | intForColumn(mCursor, "DECO") * 16;
		i = i | TURN_FLAG * 32;
		i = i | END_FLAG * 64;

		i = (int)(i | (((ALLFLAG2 & 0x80) / 128)* 0x80));

		DataSendWithPage(5, DataWriteDc, 2, i);

		//write the Dive Sample
		DataSendWithPage(5, DataWriteDc, 15, intForColumn(mCursor,"DIVESAMPLE"));

		sum = 0;  // calculate the page checksum
		for (int j = 0; j <= 15; j++)  sum = sum + DataSendWithPage(5, DataWriteDc, j,-1);
		DataSendWithPage(5, DataWriteDc, 16, (int)((long)sum % 256));

		return  DataWriteDc;
	}

	protected double doubleValue(String stringValue) {
		double output;
		try {
			// A decimal comma is accepted, so "1,5" gives 1.5. Unparseable text gives 0.
			output = Double.parseDouble(stringValue.replace(",", "."));
		} catch (NumberFormatException e) {
			Log.d("SerialDebug", "Exception doubleValue:" + stringValue);
			output = 0;
		}
		return output;
	}

	// writes dataWrite into the cell when it is not -1, otherwise reads the cell
	protected int DataSendWithPage(int page, ArrayList<ArrayList<String>> dataReceiveBytes, int column, int dataWrite) {
		ArrayList<String> mList;

		try {
			// A write stores at least two decimal digits, so 5 becomes "05". -1 cannot be written
			// because it means read. Any failure logs and returns 0, and a write always returns 0.
			if (dataWrite != -1) {
				mList = dataReceiveBytes.get(page);
				mList.remove(column);
				mList.add(column, String.format("%02d", dataWrite));
				dataReceiveBytes.remove(page);
				dataReceiveBytes.add(page, mList);

				return 0;
			} else {
				return intValue(dataReceiveBytes.get(page).get(column));
			}
		} catch (Exception e) {
			Log.d(TAG, "ERROR: serialConnect -> DataSendWithPage");
			Log.d(TAG, "PAGE: " + page);
			Log.d(TAG, "COLUMN: " + column);
			return 0;
		}
	}

	//-----------------------Update database---------------------------------------------

	void updateTable(String strTableName, HashMap<String, String> values, String whereClause) {
		String query = "UPDATE " + String.format("%s SET ", strTableName);
		Set<String> set = values.keySet();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			// Keys are used as column names exactly as given. Only the values are escaped.
			query = query + String.format("%s=%s", key, DatabaseUtils.sqlEscapeString(String.valueOf(values.get(key))));
			query += ", ";
		}

		query = query.substring(0,query.length() - 2); // remove the last ", "
		// whereClause is appended directly, so it must start with a space.
		if (whereClause != null)
			query += whereClause;


		sqlImportZXU.excuteUpdate(query);
	}



	//----------------------Load data from Dc ---------------------------------------------------------
	protected void loadHeaderData(ArrayList<String> mLogheader) {
		ArrayList<ArrayList<String>> dataReality = new ArrayList<ArrayList<String>>();
		headerDataDC = new ArrayList<ArrayList<String>>();

		for (int i = 0; i < mLogheader.size(); i++) {
			dataReality.add(new ArrayList<String>(Arrays
					.asList(mLogheader.get(i).split(","))));
		}
		// The outer list is new, but the page lists are shared with dataReality.
		headerDataDC.addAll(dataReality);

		// Dispatch uses the static modelId. Unknown ids only load the pages.
		switch (modelId) {
			case 6976:
			case 6987:
			case 6990:
			case 7071:
			case 7166:
				loadDcSettings(dataReality);
				break;
			case 6982:
				parseDcSettings(dataReality);
				break;
			case 7072:
				U_SaveSettings_4T_I300C(dataReality);
				break;
			case 7081:
				U_4MB_SaveSettings_I770R(dataReality);
				break;
			case 7082:
				U_SaveSettings_4T_I550C(dataReality);
				break;
			case 7073:
				U_SaveSettings_4T_I200C(dataReality);
				break;
			case 7083:
				U_SaveSettings_GEO_4(dataReality);
				break;
			case 7084:
				U_SaveSettings_VEO_4(dataReality);
				break;
			case 7085:
				U_SaveSettings_WISDOM_4(dataReality);
				break;
			case 7086:
				U_SaveSettings_PROPLUS_4(dataReality);
				break;
			case 7167:
				U_SaveSettings_I470TC(dataReality);
				break;
			case 7173:
				U_SaveSettings_4T_I200C_REV2(dataReality);
				break;
			case 7175:
				U_SaveSettings_GEOAIR(dataReality);
				break;
			default:
				break;
		}
	}

	protected ArrayList<HashMap<String, String>> queryDBWithManyRecords(
			String query) {
		ArrayList<HashMap<String, String>> listOutput = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> mapValue = new HashMap<String, String>();
		Cursor cursor = null;
		cursor = sqlImportZXU.rawQuery(query);
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mapValue = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Column names are upper-cased, so lookups must use upper-case keys.
					mapValue.put(cursor.getColumnName(i).toUpperCase(),
							cursor.getString(i));
				}
				listOutput.add(mapValue);
			}
		}
		cursor.close();
		return listOutput;
	}

}
