package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SerialParser {
	private static HashMap<String, String> DCSETTINGS;
	private static String TAG = "SerialParser";
	
	static int dataLength, statusCode, startIndex, serialNo, modelId;
	static int hourInverse, unitsInverse;
	static private SQLImportZXU sqlImportZXU;
	String firmwareRev;
	int units, reserved2Value, maxNibg;

	/**
	 * Fills DCSETTINGS from the byte rows and writes them to this device's DC_SETTINGS row.
	 * csvArray needs at least 23 rows of 16 values. modelId, firmwareRev, maxNibg, reserved2Value
	 * and sqlImportZXU must be set before the call.
	 */
	protected void loadDcSettings(ArrayList<ArrayList<String>> csvArray) {
		DCSETTINGS = new HashMap<String, String>();
		ArrayList<String> rowList0 = csvArray.get(0);
		// serial number is stored as three BCD bytes
		serialNo = intValue(rowList0.get(10))/16 * 10 + intValue(rowList0.get(10))%16;  
		// Example: bytes 0x12, 0x34, 0x56 give 12, then 1234, then 123456.
		serialNo = serialNo * 100 + intValue(rowList0.get(11)) / 16 * 10 + intValue(rowList0.get(11)) % 16;
		serialNo = serialNo * 100 + intValue(rowList0.get(12)) / 16 * 10 + intValue(rowList0.get(12)) % 16;		

		switch ((modelId)) {
			case 6887:
			case 6976:
			case 6987:
			case 6990:
			case 7071:
			case 7166:
				intValue(rowList0.get(7));
				break;
			default:
				break;
		}
		
		
		// Returns before any database access, leaving DCSETTINGS empty.
		if (serialNo <= 0) {
			Log.d(TAG, "[Unknow error) SerialNo < 0");
			return;
		}		

		String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", modelId, serialNo);
		Cursor cur= sqlImportZXU.rawQuery(sql);
		// Creates the row so the UPDATE at the end has something to match.
		if (cur.getCount() == 0) {
			sql = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)", String.format("%d", modelId), String.format("%d", serialNo));
			sqlImportZXU.excuteUpdate(sql);
			System.out.println("insert new DC_SETTINGS row into DB");
		}
		cur.close();

		DCSETTINGS.put("RESERVED4", "0");
		DCSETTINGS.put("FIRMWAREREV", String
				.format("'%s'", this.firmwareRev.replaceAll("'", "")));
		// Values outside 1..99 are stored as 0.
		if (this.reserved2Value > 0 && this.reserved2Value < 100)
			DCSETTINGS.put("RESERVED2", String.format("%d", this.reserved2Value));
		else
			DCSETTINGS.put("RESERVED2", "0");
		DCSETTINGS.put("ALTTIME", "0");
		
		ArrayList<String> rowList5 = csvArray.get(5);

		int bits = intValue(rowList5.get(8));
		int zer1 = (int) (((bits & 0x01) != 0) ? 1 : 0);
		int zer2 = (int) (((bits & 0x02) != 0) ? 1 : 0);
		if (modelId == 6976
				|| modelId == 6987
			|| modelId == 6990
			|| modelId == 7071
			|| modelId == 7166) {
			// On these models the audible alarm bit has the opposite sense.
			zer2 = Utilities.Inverse(zer2);
		}
		int zer3 = (int) (((bits & 0x04) != 0) ? 1 : 0);
		int zer4 = (int) (((bits & 0x08) != 0) ? 1 : 0);
		int zer5 = (int) (((bits & 0x10) != 0) ? 1 : 0);
		int zer6 = (int) (((bits & 0x20) != 0) ? 1 : 0);
		int zer7 = (int) (((bits & 0x40) != 0) ? 1 : 0);
		int zer8 = (int) (((bits & 0x80) != 0) ? 1 : 0);
		DCSETTINGS.put("HOUR", String.format("%d", zer1));
		DCSETTINGS.put("AUDIBLEALARM", String.format("%d", zer2));
		DCSETTINGS.put("DATES", String.format("%d", zer3));
		DCSETTINGS.put("UNITS", String.format("%d", zer4));
		DCSETTINGS.put("FO2", String.format("%d", zer5));
		
		bits = intValue(rowList5.get(12)) / 16;
		// On 6887, DEEPSTOP takes bit 0x20 of byte 8 and NDL takes bit 1 of the high nibble of
		// byte 12. Other models use bit 0 of that nibble for DEEPSTOP and keep bit 0x20 as NDL.
		if (modelId == 6887) {
			zer5 = zer6;
			zer6 = (bits & 0x02) / 2;	
		} else {
			zer5 = bits & 0x01;
		}
		DCSETTINGS.put("DEEPSTOP", String.format("%d", zer5));
		DCSETTINGS.put("NDL", String.format("%d", zer6));	
		DCSETTINGS.put("CONSERVE", String.format("%d", zer7));
		DCSETTINGS.put("WATER", String.format("%d", zer8));
		
		unitsInverse = Utilities.Inverse(zer4);
		hourInverse = Utilities.Inverse(zer1);

		// Byte 1 times 16 plus the high nibble of byte 0. For example, 0x0A and 0x50 give 160 + 5
		// = 165.
		long n0 = 16 * intValue(rowList5.get(1)) + intValue(rowList5.get(0))/16;		
		this.units = zer4;
						
			if (modelId == 6976 
					|| modelId == 6987 
				|| modelId == 6990
				|| modelId == 7071
				|| modelId == 7166) {
				DCSETTINGS.put("MAXDEPTH", String.format("%d", (int)n0));
				
				// The low nibble of byte 3 gives the hundreds, and byte 2 is read as BCD. For
				// example, 0x01 and 0x25 give 125.
				n0 = 100 * (intValue(rowList5.get(3)) % 16) + (10 * (intValue(rowList5.get(2)) / 16) + (intValue(rowList5.get(2)) % 16));
				DCSETTINGS.put("EDT", String.format("%d", (int)n0));				
				n0 = 256 * intValue(rowList5.get(5)) + intValue(rowList5.get(4));
				DCSETTINGS.put("TURNPSI", String.format("%d", (int)n0));
				n0 = 256 * intValue(rowList5.get(7)) + intValue(rowList5.get(6));
				DCSETTINGS.put("ENDPSI", String.format("%d", (int)n0));
				
			} else {
				if (this.units == 0) {
					DCSETTINGS.put("MAXDEPTH", String.format("%d", (int)n0));
				} else {
					DCSETTINGS.put("MAXDEPTH_M", String.format("%d", (int)n0));
				}
				if (this.units == 0) {
					n0 = 256 * intValue(rowList5.get(5)) + intValue(rowList5.get(4));
					DCSETTINGS.put("TURNPSI", String.format("%d", (int)n0));
				} else {
					n0 = 16 * intValue(rowList5.get(5)) + (intValue(rowList5.get(4)) / 16);
					DCSETTINGS.put("TURNPSI_M", String.format("%d", (int)n0));
				}
				if (this.units == 0) {
					n0 = 256 * intValue(rowList5.get(7)) + intValue(rowList5.get(6));
					DCSETTINGS.put("ENDPSI", String.format("%d", (int)n0));
				} else {
					n0 = 16 * intValue(rowList5.get(7)) + intValue(rowList5.get(7));
					DCSETTINGS.put("ENDPSI_M", String.format("%d", (int)n0));
				}				
				n0 = intValue(rowList5.get(14));
				DCSETTINGS.put("EDT", String.format("%d", (int)n0));	
			}

		// Clamped to maxNibg.
		if ((intValue(rowList5.get(9)) % 16) <= this.maxNibg)
			n0 = intValue(rowList5.get(9)) % 16;
		else
			n0 = this.maxNibg;
		DCSETTINGS.put("MAXNIBG", String.format("%d", (int)n0));
		
		n0 = intValue(rowList5.get(9)) / 16;
		DCSETTINGS.put("BACKLIGHT", String.format("%d", (int)n0));
		
		n0 = intValue(rowList5.get(10)) / 16 * 16 + (intValue(rowList5.get(10)) % 16);
		DCSETTINGS.put("DTR", String.format("%d", (int)n0));
		
		if (modelId == 7071
				|| modelId == 7166) {		
			n0 = intValue(rowList5.get(14));
			DCSETTINGS.put("ALLFLAG", String.format("%d", (int)n0));
		}	

		// Mode is clamped to 0..3 and the extra flag to 0..1.
		n0 = intValue(rowList5.get(12)) % 16;
		if (n0 > 3)  n0 = 3;		
		long n1 = intValue(rowList5.get(13)) / 16;
		if (n1 > 1) n1 = 1;
		
		// On these models mode 1 is treated as mode 0.
		if ((modelId == 6987 || modelId == 6990 || modelId == 7071 || modelId == 7166) && (n0 == 1))
			n0 = 0;

		int tem0 = 0;
		// Mode 0 and mode 3 give 0, mode 1 gives 16, and mode 2 gives 48 or 49 depending on the
		// flag.
		switch ((int) n0) {
			case 0:
				tem0 = 0;
				break;
			case 1:
				tem0 = 16;
				break;
			case 2:
				tem0 = (int) n1 | 0x30;
				break;
			case 3:
				tem0 = 0;
				break;
			default:
				tem0 = 0;
				break;
		}
		n1 = tem0;
		DCSETTINGS.put("SAFETYTIME", String.format("%d", (int)n1));
		// Preset so the key exists when the imperial branch runs.
		DCSETTINGS.put("SAFETYDEPTH_M", "0");
		n1 = intValue(rowList5.get(13)) % 16;
		// Imperial depth is clamped to 0..2. Metric is clamped to 0..3 and then offset by 3,
		// giving 3..6.
		if (zer4 == 0){			
			if (n1 > 2) n1 = 2;
			DCSETTINGS.put("SAFETYDEPTH", String.format("%d", (int)n1));
		} else {			
			if (n1 > 3) n1 = 3;
			n1 = 3 + n1;
			DCSETTINGS.put("SAFETYDEPTH_M", String.format("%d", (int)n1));
		}	
		
		n1 = intValue(rowList5.get(14));
		DCSETTINGS.put("FREEALARM", String.format("%d", (int)n1));
		// FREEALARM keeps the whole byte. The DEPTHnALARM flags set here are replaced further down
		// by the depth-limit checks.
		DCSETTINGS.put("RTIALARM", String.format("%d", (int)(n1 & 0x01)));
		long n3 = (n1 & 0x02) / 2;
		DCSETTINGS.put("DEPTH1ALARM", String.format("%d", (int)n3));
		long n4 = (n1 & 0x04) / 4;
		DCSETTINGS.put("DEPTH2ALARM", String.format("%d", (int)n4));
		long n5 = (n1 & 0x08) / 8;
		DCSETTINGS.put("DEPTH3ALARM", String.format("%d", (int)n5));
				
		long n6 = intValue(rowList5.get(15));
		DCSETTINGS.put("DIVESAMPLE", String.format("%d", (int)n6));
		
		ArrayList<String> rowList6 = csvArray.get(6);

		// 16-bit values are stored low byte first. For example, bytes 0x10 and 0x02 give 2 * 256 +
		// 16 = 528.
		int n7 = 256 * intValue(rowList6.get(1)) + intValue(rowList6.get(0));
		int totMin = intValue(rowList6.get(2));
		int totSec = intValue(rowList6.get(3)); 
		int n9 = 256 * intValue(rowList6.get(5)) + intValue(rowList6.get(4)); 
		float n10 = intValue(rowList6.get(6));
		float n11 = intValue(rowList6.get(9)); 
		n11 = 16 * n11;
		// Integer division happens before the add, so only the high nibble of byte 8 counts.
		n11 = n11 + intValue(rowList6.get(8)) / 16; 
		
		DCSETTINGS.put("TOTMIN", String.format(Locale.US, "%d", totMin));
		DCSETTINGS.put("TOTHR", String.format(Locale.US, "%d", n7));
		DCSETTINGS.put("TOTSEC", String.format(Locale.US, "%d", totSec));
		DCSETTINGS.put("TOTDIVES", String.format(Locale.US, "%d", n9));
		DCSETTINGS.put("MINTEMP", String.format(Locale.US, "%f", n10).replace(',', '.'));
		DCSETTINGS.put("HISTORYMAXDEPTH", String.format(Locale.US, "%f", n11).replace(',', '.'));
		
		int n12 = 256 * intValue(rowList6.get(15)) + intValue(rowList6.get(14));
		DCSETTINGS.put("NORMALSETP", String.format(Locale.US, "%d", n12));				
		
		if (modelId == 6976 ||
				modelId == 6987
			|| modelId == 6990) {	
			ArrayList<String> rowList7 = csvArray.get(7);
			// each tank ID is stored as three BCD bytes
			n0 = 10 * (intValue(rowList7.get(0)) / 16) + (intValue(rowList7.get(0)) % 16);
			n0 = 100 * n0 + (10 * (intValue(rowList7.get(1)) / 16) + (intValue(rowList7.get(1)) % 16) );
			n0 = 100 * n0 + (10 * (intValue(rowList7.get(2)) / 16) + (intValue(rowList7.get(2)) % 16) );
			DCSETTINGS.put("TID1", String.format("%d", (int)n0));
			
			n0 = 10 * (intValue(rowList7.get(3)) / 16) + (intValue(rowList7.get(3)) % 16);
			n0 = 100 * n0 + (10 * (intValue(rowList7.get(4)) / 16) + (intValue(rowList7.get(4)) % 16) );
			n0 = 100 * n0 + (10 * (intValue(rowList7.get(5)) / 16) + (intValue(rowList7.get(5)) % 16) );
			DCSETTINGS.put("TID2", String.format("%d", (int)n0));
			
			n0 = 10 * (intValue(rowList7.get(6)) / 16) + (intValue(rowList7.get(6)) % 16);
			n0 = 100 * n0 + (10 * (intValue(rowList7.get(7)) / 16) + (intValue(rowList7.get(7)) % 16) );
			n0 = 100 * n0 + (10 * (intValue(rowList7.get(8)) / 16) + (intValue(rowList7.get(8)) % 16) );
			DCSETTINGS.put("TID3", String.format("%d", (int)n0));		
		
			// Byte 9 is skipped because it holds the tank-on bits.
			n0 = 10 * (intValue(rowList7.get(10)) / 16) + (intValue(rowList7.get(10)) % 16);
			n0 = 100 * n0 + (10 * (intValue(rowList7.get(11)) / 16) + (intValue(rowList7.get(11)) % 16) );
			n0 = 100 * n0 + (10 * (intValue(rowList7.get(12)) / 16) + (intValue(rowList7.get(12)) % 16) );
			DCSETTINGS.put("TID4", String.format("%d", (int)n0));	
									
			bits = intValue(rowList7.get(9));			
			// Bits 0x02 to 0x10 map to tanks 1 to 4. Bit 0x01 is not read.
			n1 =(bits & 0x02)/2;			
			DCSETTINGS.put("TANK1ON", String.format("%d", (int)n1));
			n1 =(bits & 0x04)/4;		
			DCSETTINGS.put("TANK2ON", String.format("%d", (int)n1));
			n1 =(bits & 0x08)/8;		
			DCSETTINGS.put("TANK3ON", String.format("%d", (int)n1));
			n1 =(bits & 0x10)/16;		
			DCSETTINGS.put("TANK4ON", String.format("%d", (int)n1));
					
		}
		ArrayList<String> rowList8 = csvArray.get(8);

		// Byte 1 (BCD) times 60 plus byte 0 (BCD). For example, 0x02 and 0x30 give 120 + 30 = 150.
		n10 = 60 * (10 * (intValue(rowList8.get(1)) / 16) + (intValue(rowList8.get(1)) % 16) ) + (10 * (intValue(rowList8.get(0)) / 16) + (intValue(rowList8.get(0)) % 16) );	
		DCSETTINGS.put("SCDT", String.format("%d", (int)n10));			
		n11 = 16 * intValue(rowList8.get(3)) + (intValue(rowList8.get(2)) / 16);
		DCSETTINGS.put("MAXDEPTH1", String.format("%d", (int)n11));
		n12 = 16 * intValue(rowList8.get(5)) + (intValue(rowList8.get(4)) / 16);	
		DCSETTINGS.put("MAXDEPTH2", String.format("%d", (int)n12));
		int n13 = 16 * intValue(rowList8.get(7)) + (intValue(rowList8.get(6)) / 16);
		DCSETTINGS.put("MAXDEPTH3", String.format("%d", (int)n13));
		int n14 = intValue(rowList8.get(8));
		DCSETTINGS.put("PO2", String.format("%d", (int)n14));
		int n15 = intValue(rowList8.get(9));
		DCSETTINGS.put("PO2GAS2", String.format("%d", (int)n15));
		int n16 = intValue(rowList8.get(10) );
		DCSETTINGS.put("PO2GAS3", String.format("%d", (int)n16));
		int n17 = intValue(rowList8.get(11));
		DCSETTINGS.put("PO2GAS4", String.format("%d", (int)n17));				
		int tem13 = intValue(rowList8.get(12));
		DCSETTINGS.put("DIMTIME", String.format("%d", (int)tem13));
		int n18 = intValue(rowList8.get(13));
		DCSETTINGS.put("DIMLEVEL", String.format("%d", (int)n18));
		int n19 = intValue(rowList8.get(15));
		DCSETTINGS.put("RESERVED1", String.format("%d", (int)n19));
		
		ArrayList<String> rowList11 = csvArray.get(11);
		
		int n20 = 16 * intValue(rowList11.get(1)) + (intValue(rowList11.get(0)) / 16);
		// This overwrites any MAXDEPTH_M stored from row 5, so metric models end up with the row
		// 11 value.
		DCSETTINGS.put("MAXDEPTH_M", String.format("%d", (int)n20));				
		int n21 = 16 * intValue(rowList11.get(3)) + (intValue(rowList11.get(2)) / 16);
		DCSETTINGS.put("MAXDEPTH1_M", String.format("%d", (int)n21));
		int n22 = 16 * intValue(rowList11.get(5)) + (intValue(rowList11.get(4)) / 16);	
		DCSETTINGS.put("MAXDEPTH2_M", String.format("%d", (int)n22));
		int n23 = 16 * intValue(rowList11.get(7)) + (intValue(rowList11.get(6)) / 16);
		DCSETTINGS.put("MAXDEPTH3_M", String.format("%d", (int)n23));
		
		if (modelId == 7071 || modelId == 7166){
			// These models take the dim and RESERVED1 values from row 11, replacing the row 8
			// values.
			tem13 = intValue(rowList11.get(12));
			DCSETTINGS.put("DIMTIME", String.format("%d", (int)tem13));
			n18 = intValue(rowList11.get(13));
			DCSETTINGS.put("DIMLEVEL", String.format("%d", (int)n18));
			n19 = intValue(rowList11.get(15));
			DCSETTINGS.put("RESERVED1", String.format("%d", (int)n19));
		}
		
		// a depth alarm is on when either its imperial or its metric limit is set
		if ((n11 != 0 || n21 != 0)) {
			DCSETTINGS.put("DEPTH1ALARM", String.format("%d", (int) 1));
		} else {
			DCSETTINGS.put("DEPTH1ALARM", String.format("%d", (int) 0));
		}
		if ((n12 != 0 || n22 != 0)) {
			DCSETTINGS.put("DEPTH2ALARM", String.format("%d", (int) 1));
		} else {
			DCSETTINGS.put("DEPTH2ALARM", String.format("%d", (int) 0));
		}
		if ((n13 != 0 || n23 != 0)) {
			DCSETTINGS.put("DEPTH3ALARM", String.format("%d", (int) 1));
		} else {
			DCSETTINGS.put("DEPTH3ALARM", String.format("%d", (int) 0));
		}				
		
		int n24 = 256 * intValue(rowList11.get(9)) + intValue(rowList11.get(8));
		// These overwrite TURNPSI_M and ENDPSI_M from row 5 in every case.
		DCSETTINGS.put("TURNPSI_M", String.format("%d", (int)n24));
		int n25 = 256 * intValue(rowList11.get(11)) + intValue(rowList11.get(10));
		DCSETTINGS.put("ENDPSI_M", String.format("%d", (int)n25));
		
		// rows 16 to 22 hold the owner info as characters, one line per row
		String MYINFO = "", m;
		// Zero bytes are dropped. The seven lines are joined with six '#' separators, with none
		// after the last.
		for (int i = 16; i <= 22; i++) {
			ArrayList<String> rowList = csvArray.get(i);
			for (int ii = 0; ii <= 15; ii++) {
				if (intValue(rowList.get(ii)) > 0){
					m = String.format("%s", (char)intValue(rowList.get(ii)));
					MYINFO += m;
				}					
			}
			if (i < 22)
				MYINFO += "#";
		}
		// Single quotes are doubled so the text stays inside one SQL literal.
		DCSETTINGS.put("MYINFO", String.format("'%s'", MYINFO.replace("'", "''")));

	
		StringBuilder builder = new StringBuilder();
			
		// HashMap order is unspecified, but the order of columns in SET does not matter.
		for (String name: DCSETTINGS.keySet()) {
			builder.append(String.format(",%s=%s", name, DCSETTINGS.get(name)));
		}
		
		String sqlStr = "Update DC_SETTINGS SET " ;
		// Drops the comma that leads the first assignment.
		sqlStr += builder.toString().startsWith(",")?builder.toString().replaceFirst(",", ""):builder.toString();
		sqlStr += String.format(" WHERE DCID=%d AND DCSERIALNO=%d", modelId, serialNo);
		sqlImportZXU.excuteUpdate(sqlStr);		
        // Added after the UPDATE is built, so MODELSERNO stays in the map but is not written as a
        // column.
        DCSETTINGS.put("MODELSERNO", String.valueOf(serialNo));
	}
}
