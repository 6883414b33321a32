package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses setting blocks read from a dive computer and writes them into the DC_SETTINGS row for the
 * current model id and serial number. The map and the decoded ids are static, so every instance
 * shares the values from the most recent parse.
 */
public class SerialParser {
	private static HashMap<String, String>	DCSETTINGS;
	private static String		TAG				= "SerialParser";
	static int					modelId;
	static int					dataLength;
	static int					serialNo;
	static int					startIndex;
	static int					statusCode;
	private static SQLImportZXU	sqlImportZXU;
	static int					unitsInverse;
	static int					hourInverse;
	String						firmwareRev;
	int							maxnib;
	int							units;
	
	private void U_SaveSettings_4T_I300C(ArrayList<ArrayList<String>> dataReceiveSplitted) {
		StringBuilder strsql = new StringBuilder();
		DCSETTINGS = new HashMap<String, String>();

		// speedsetting int,
		Integer varSpeedsetting = 0;
		ArrayList<String> sampleData = null;
		sampleData = dataReceiveSplitted.get(0);
		// Each serial byte holds two BCD digits, so three bytes give six decimal digits. For
		// example, bytes 0x12, 0x34 and 0x56 give 123456.
		serialNo = intValue(sampleData.get(10)) / 16 * 10 + intValue(sampleData.get(10)) % 16;
		serialNo = serialNo * 100 + intValue(sampleData.get(11)) / 16 * 10 + intValue(sampleData.get(11)) % 16;
		serialNo = serialNo * 100 + intValue(sampleData.get(12)) / 16 * 10 + intValue(sampleData.get(12)) % 16;
		if (serialNo > 0) {
			strsql.setLength(0);
			strsql.append("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s");

			String query = String.format(strsql.toString(), modelId, serialNo);
			Cursor cur = sqlImportZXU.rawQuery(query);
			// UPDATE changes only existing rows, so a row keyed by model and serial is inserted
			// first if none exists. The SET statement below then always finds a target.
			if (cur.getCount() == 0) {
				strsql.setLength(0);
				strsql.append("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)");
				query = String.format(strsql.toString(), String.format("%d", modelId), String.format("%d", serialNo));
				sqlImportZXU.excuteUpdate(query);
				System.out.println("insert new DC_SETTINGS row into DB");
			}
			cur.close();
			
			// Reseved4 === speedsetting int,
			DCSETTINGS.put("RESERVED4", "0");
			// FIRMWAREREV int,
			DCSETTINGS.put("FIRMWAREREV", new StringBuilder().append("'").append(firmwareRev.replaceAll("'", "")).append("'").toString());
			// Altitudes int,
			int derz = 0;
			// The firmware revision above has its single quotes removed and is wrapped in quotes
			// so it stays one SQL string literal inside the spliced UPDATE.
			DCSETTINGS.put("ALTTIME", String.format("%d", derz));
			sampleData = dataReceiveSplitted.get(5);
			int temp = intValue(sampleData.get(8));
			// Hour int,
			int hour = (int) (temp & 0x01);
			// AudibleAlarm bit
			int auditalarm = (temp & 0x02) / 2;
			// [Dates] [int],
			int dates = (temp & 0x04) / 4;
			// [Units] [int],
			int unit = (temp & 0x08) / 8;
			// H2OAct] [int],
			int h2oact = (temp & 0x80) / 128;
			// [Conserve] [int],
			int conserve = (temp & 0x40) / 64;
			// [WATER] [int],
			int water = (temp & 0x20) / 32;
			DCSETTINGS.put("HOUR", String.format("%d", hour));
			DCSETTINGS.put("AUDIBLEALARM", String.format("%d", auditalarm));
			DCSETTINGS.put("DATES", String.format("%d", dates));
			DCSETTINGS.put("UNITS", String.format("%d", unit));
			DCSETTINGS.put("H2OACT", String.format("%d", h2oact));
			DCSETTINGS.put("CONSERVE", String.format("%d", conserve));
			DCSETTINGS.put("WATER", String.format("%d", water));

			// [Maxdepth] [int],
			DCSETTINGS.put("MAXDEPTH", String.format("%d", (int)330));
			DCSETTINGS.put("MAXDEPTH_M", String.format("%d", (int)100));
			DCSETTINGS.put("DEPTH1ALARM", String.format("%d", varSpeedsetting));
			DCSETTINGS.put("DEPTH2ALARM", String.format("%d", varSpeedsetting));
			DCSETTINGS.put("DEPTH3ALARM", String.format("%d", varSpeedsetting));

			long maxdepth;
			long maxdepth1;
			long maxdepth2;
			long maxdepth3;

			// Depth uses 12 bits: the high byte times 16 plus the high nibble of the low byte. The
			// low nibble is dropped. For example, 0x06 and 0x40 give 6*16 + 4 = 100.
			maxdepth = intValue(sampleData.get(1)) * 16L + intValue(sampleData.get(0)) / 16;
			// Only the column for the active unit is overwritten. The other column keeps the 330
			// or 100 default put above.
			if (unit == 0) {
				DCSETTINGS.put("MAXDEPTH", String.format("%d", (int) maxdepth));
			} else {
				DCSETTINGS.put("MAXDEPTH_M", String.format("%d", (int) maxdepth));
			}
			// Depth1 borderline, unit m or ft
			maxdepth1 = intValue(sampleData.get(3)) * 16L + intValue(sampleData.get(2)) / 16;
			// The alarm flag stays 0 unless the border depth is non-zero.
			if(maxdepth1 > 0){
				DCSETTINGS.put("DEPTH1ALARM", String.format("%d", 1));
			}
			if (unit == 0) {
				DCSETTINGS.put("MAXDEPTH1", String.format("%d", (int) maxdepth1));
			} else {
				DCSETTINGS.put("MAXDEPTH1_M", String.format("%d", (int) maxdepth1));
			}
			maxdepth2 = intValue(sampleData.get(5)) * 16L + intValue(sampleData.get(4)) / 16;
			if(maxdepth2 >0 ){
				DCSETTINGS.put("DEPTH2ALARM", String.format("%d", 1));
			}
			if (unit == 0) {
				DCSETTINGS.put("MAXDEPTH2", String.format("%d", (int) maxdepth2));
			} else {
				DCSETTINGS.put("MAXDEPTH2_M", String.format("%d", (int) maxdepth2));
			}
			maxdepth3 = intValue(sampleData.get(7)) * 16L + intValue(sampleData.get(6)) / 16;
			if(maxdepth3 >0 ){
				DCSETTINGS.put("DEPTH3ALARM", String.format("%d", 1));
			}
			if (unit == 0) {
				DCSETTINGS.put("MAXDEPTH3", String.format("%d", (int) maxdepth3));
			} else {
				DCSETTINGS.put("MAXDEPTH3_M", String.format("%d", (int) maxdepth3));
			}

			long edtformula = intValue(sampleData.get(14));
			int edt = (int) edtformula;
			DCSETTINGS.put("EDT", String.format("%d", edt));

			unitsInverse = Utilities.Inverse(unit); // units Imperial / Metric
			hourInverse = Utilities.Inverse(hour); // 12 / 24 gio
			this.units = unit;

			// MAXNIBG int,
			int maxnib = intValue(sampleData.get(9)) % 0x10;
			// The low nibble is capped at this.maxnib, which the caller sets before this runs.
			if (maxnib > this.maxnib) {
				maxnib = this.maxnib;
			}
			DCSETTINGS.put("MAXNIBG", String.format("%d", maxnib));

			// BACKLIGHT int,
			int backlight = intValue(sampleData.get(12));
			int backlite = (int) (backlight % 0x10);
			DCSETTINGS.put("BACKLIGHT", String.format("%d", backlite));

			// The high nibble of byte 12 carries flags: bit 0 is deep stop, bit 1 feeds safety
			// time, and bit 2 is the EDT alarm. The low nibble is the backlight.
			int flagsvalue = (int) (backlight / 0x10L);
			int temp1 = (flagsvalue & 0x04) / 4;
			int ecotuing = temp1;
			int deepstop = flagsvalue & 0x01;
			
			DCSETTINGS.put("DEEPSTOP", String.format("%d", deepstop));
			DCSETTINGS.put("EDTALARM", String.format("%d", ecotuing));

			// [DTR] int
			int dtr = (int) ((long) intValue(sampleData.get(10)));

			DCSETTINGS.put("DTR", String.format("%d", dtr));
			// [PO2]
			int po2 = (int) ((long) intValue(sampleData.get(11)));
			DCSETTINGS.put("PO2", String.format("%d", po2));
			long tempht = intValue(sampleData.get(13)) % 0x10;
			long safetytime = 0;
			// Nibble values 3 to 15 are treated like 2 and stored as 255. A value of 1 becomes 2
			// when flag bit 1 is set and 1 otherwise.
			if (tempht > 2) {
				tempht = 2;
			}
			switch ((int) tempht) {
			case 2:
				safetytime = 255;
				break;
			case 1:
				safetytime = flagsvalue & 0x02;
				safetytime = safetytime != 2 ? 1 : 2;
				break;
			case 0:
				safetytime = 0;
				break;
			}
			// safety time
			DCSETTINGS.put("SAFETYTIME", String.format("%d", safetytime));

			// Safety depth [Safetydepth] int
			int iSftDpt = (int) ((long) (intValue(sampleData.get(13)) / 0x10));
			if (unit == 0) {
				DCSETTINGS.put("SAFETYDEPTH", String.format("%d", iSftDpt));
			} else {
				// The metric column is offset by 3. For example, nibble 2 is stored as 5.
				DCSETTINGS.put("SAFETYDEPTH_M", String.format("%d", iSftDpt + 3));
			}
			
			// [Divesample] [int]
			int divesample = (int) ((long) intValue(sampleData.get(15)));
			DCSETTINGS.put("DIVESAMPLE", String.format("%d", divesample));

			// [Gasonoff] [int]
			int gastype = (int) (((long) intValue(sampleData.get(11))));
			DCSETTINGS.put("GASONOFF", String.format("%d", gastype));
/**********************************************************************************/
			sampleData = dataReceiveSplitted.get(6);
			// [Totmin] [int]
			int totmin = intValue(sampleData.get(2));
			// [Tothr] [int]
			int tothr = intValue(sampleData.get(1)) * 256 + intValue(sampleData.get(0));
			// [Totsec] [int]
			int totsec = intValue(sampleData.get(3));
			// [TotDives] [int],
			int totDives = intValue(sampleData.get(5)) * 256 + intValue(sampleData.get(4));
			// mintemp float,
			float mintemp = (float) intValue(sampleData.get(6));
			// [Historymaxdepth] [float],
			float historymaxdepth = intValue(sampleData.get(9)) * 16L + intValue(sampleData.get(8)) / 16;

			// The hour and dive totals are 16-bit little-endian values, read as byte 1 * 256 +
			// byte 0.
			DCSETTINGS.put("TOTMIN", String.format("%d", totmin));
			DCSETTINGS.put("TOTHR", String.format("%d", tothr));
			DCSETTINGS.put("TOTSEC", String.format("%d", totsec));
			DCSETTINGS.put("TOTDIVES", String.format("%d", totDives));
			// %f follows the default locale and may write a decimal comma. Commas separate SET
			// items, so the comma is turned into a point.
			DCSETTINGS.put("MINTEMP", String.format("%f", mintemp).replace(',', '.'));
			DCSETTINGS.put("HISTORYMAXDEPTH", String.format("%f", historymaxdepth).replace(',', '.'));
/*********************************************************************************/
			// [NITROX, HELIUM]
			sampleData = dataReceiveSplitted.get(8);
			int fo2_1 = 0;
			int fo2_2 = 0;
			int fo2_3 = 0;
			// Byte 11 holds the gas on/off bits: bit 0 is mix 1, bit 2 is mix 2 and bit 3 is mix
			// 3. Bit 1 is not used here. The same byte also fills PO2 and GASONOFF.
			int gasTypeOfFO21 = gastype & 0x01;// 0:off, 1:on
			int gasTypeOfFO22 = (gastype & 0x04) / 4;
			int gasTypeOfFO23 = (gastype & 0x08) / 8;
			// a gas mix is only read when the mixes before it are on
			if (gasTypeOfFO21 == 1) {
				fo2_1 = intValue(sampleData.get(0)); // [FO2]
				if (gasTypeOfFO22 == 1) {
					fo2_2 = intValue(sampleData.get(2));
					if (gasTypeOfFO23 == 1) {
						fo2_3 = intValue(sampleData.get(4));
					}
				}
			}
			int po2_1 = intValue(sampleData.get(1)); // [PO2]
			// A PO2 outside 110 to 160 is replaced with 160, but only for a mix that is on. Off
			// mixes keep the raw byte.
			if (gasTypeOfFO21 == 1 && (po2_1 < 110 || po2_1 > 160)) {
				po2_1 = 160;
			}
			DCSETTINGS.put("FO21", String.format("%d", fo2_1));
			DCSETTINGS.put("PO21", String.format("%d", po2_1));

			int po2_2 = intValue(sampleData.get(3));
			if (gasTypeOfFO22 == 1 && (po2_2 < 110 || po2_2 > 160)) {
				po2_2 = 160;
			}
			DCSETTINGS.put("FO22", String.format("%d", fo2_2));
			DCSETTINGS.put("PO22", String.format("%d", po2_2));

			int po2_3 = intValue(sampleData.get(5));
			if (gasTypeOfFO23 == 1 && (po2_3 < 110 || po2_3 > 160)) {
				po2_3 = 160;
			}

			DCSETTINGS.put("FO23", String.format("%d", fo2_3));
			DCSETTINGS.put("PO23", String.format("%d", po2_3));
			/*******************************************************************************/
			StringBuilder sltFldInsert = new StringBuilder();
			// Each value goes into the SQL text exactly as stored. Every entry must therefore be a
			// plain number or an already quoted string. HashMap order is unspecified, so the
			// column order in SET varies, which does not affect the result.
			for (String keyString : DCSETTINGS.keySet()) {
				sltFldInsert.append(String.format(",%s=%s", keyString, DCSETTINGS.get(keyString)));
			}
			// "GASONOFF=11,EDT=30,MAXNIBG=15,DTR=1,PO2=0,SAFETYTIME=1,DIVESAMPLE=4"
			strsql.setLength(0);
			strsql.append("Update DC_SETTINGS SET ");
			String sltFlds = sltFldInsert.toString();
			// Each item was written with a leading comma, so only the first one is dropped here.
			if (sltFlds.startsWith(",")) {
				sltFlds = sltFlds.replaceFirst(",", "");
			}
			strsql.append(sltFlds);
			strsql.append(" WHERE DCID=%d AND DCSERIALNO=%d");
			String update = String.format(strsql.toString(), modelId, serialNo);
			sqlImportZXU.excuteUpdate(update);
			// Added after the UPDATE text is built, so it never becomes a column. It only travels
			// in the map.
			DCSETTINGS.put("MODELSERNO", String.valueOf(serialNo));
		}else{
			// Reached when the decoded serial is zero. In that case no row is created or updated
			// and the map stays empty.
			Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
		}
	}
		
		/**
		 * Same flow as the I300C method, but this block layout adds FO2, TURNPSI, ENDPSI and
		 * ALLFLAG.
		 */
		private void U_SaveSettings_4T_I550C(ArrayList<ArrayList<String>> dataReceiveSplitted) {
			StringBuilder strsql = new StringBuilder();
			DCSETTINGS = new HashMap<String, String>();

			// speedsetting int,
			Integer varSpeedsetting = 0;
			ArrayList<String> sampleData = null;
			sampleData = dataReceiveSplitted.get(0);
			serialNo = intValue(sampleData.get(10)) / 16 * 10 + intValue(sampleData.get(10)) % 16;
			serialNo = serialNo * 100 + intValue(sampleData.get(11)) / 16 * 10 + intValue(sampleData.get(11)) % 16;
			serialNo = serialNo * 100 + intValue(sampleData.get(12)) / 16 * 10 + intValue(sampleData.get(12)) % 16;
			if (serialNo > 0) {
				strsql.setLength(0);
				strsql.append("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s");

				String query = String.format(strsql.toString(), modelId, serialNo);
				Cursor cur = sqlImportZXU.rawQuery(query);
				if (cur.getCount() == 0) {
					strsql.setLength(0);
					strsql.append("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)");
					query = String.format(strsql.toString(), String.format("%d", modelId), String.format("%d", serialNo));
					sqlImportZXU.excuteUpdate(query);
					System.out.println("insert new DC_SETTINGS row into DB");
				}
				cur.close();
				
				// Reseved4 === speedsetting int,
				DCSETTINGS.put("RESERVED4", "0");
				// FIRMWAREREV int,
				DCSETTINGS.put("FIRMWAREREV", new StringBuilder().append("'").append(firmwareRev.replaceAll("'", "")).append("'").toString());
				// Altitudes int,
				int derz = 0;
				DCSETTINGS.put("ALTTIME", String.format("%d", derz));
				sampleData = dataReceiveSplitted.get(5);
				int temp = intValue(sampleData.get(8));
				// Hour int,
				int hour = (int) (temp & 0x01);
				// AudibleAlarm bit, stored inverted
				int auditalarm = Utilities.Inverse((temp & 0x02) / 2);
				// [Dates] [int],
				int dates = (temp & 0x04) / 4;
				// [Units] [int],
				int unit = (temp & 0x08) / 8;
				// [FO2] [int],
				int fo2 = (temp & 0x10) / 16;
				// H2OAct] [int],
				int h2oact = (temp & 0x80) / 128;
				// [Conserve] [int],
				int conserve = (temp & 0x40) / 64;
				// [WATER] [int],
				int water = (temp & 0x20) / 32;
				intValue(sampleData.get(12));
				DCSETTINGS.put("HOUR", String.format("%d", hour));
				DCSETTINGS.put("AUDIBLEALARM", String.format("%d", auditalarm));
				DCSETTINGS.put("DATES", String.format("%d", dates));

				DCSETTINGS.put("UNITS", String.format("%d", unit));
				DCSETTINGS.put("H2OACT", String.format("%d", h2oact));
				DCSETTINGS.put("CONSERVE", String.format("%d", conserve));
				DCSETTINGS.put("WATER", String.format("%d", water));
				DCSETTINGS.put("FO2", String.format("%d", fo2));

				// [Maxdepth] [int],
				DCSETTINGS.put("MAXDEPTH", String.format("%d", (int)330));
				DCSETTINGS.put("MAXDEPTH_M", String.format("%d", (int)100));
				DCSETTINGS.put("DEPTH1ALARM", String.format("%d", varSpeedsetting));
				DCSETTINGS.put("DEPTH2ALARM", String.format("%d", varSpeedsetting));
				DCSETTINGS.put("DEPTH3ALARM", String.format("%d", varSpeedsetting));
				unitsInverse = Utilities.Inverse(unit); // units Imperial / Metric
				hourInverse = Utilities.Inverse(hour); // 12 / 24 gio
				this.units = unit;
				int maxdepth = (int) (intValue(sampleData.get(1)) * 16L + intValue(sampleData.get(0)) / 16);
				if (unit == 0) {
					DCSETTINGS.put("MAXDEPTH", String.format("%d", maxdepth));
				} else {
					DCSETTINGS.put("MAXDEPTH_M", String.format("%d", maxdepth));
				}
				long edtformula = intValue(sampleData.get(14));
				int edt = (int) edtformula;
				DCSETTINGS.put("EDT", String.format("%d", edt));

				int turnpsi, endpsi;
				if (this.units == 0) {
					// The imperial turn pressure is 16-bit little-endian. The metric value uses
					// the 12-bit depth encoding.
					turnpsi = (int) (intValue(sampleData.get(3)) * 256L + intValue(sampleData.get(2)));
					DCSETTINGS.put("TURNPSI", String.format("%d", turnpsi));
				} else {
					turnpsi = (int) (intValue(sampleData.get(3)) * 16L + intValue(sampleData.get(2)) / 16);
					DCSETTINGS.put("TURNPSI_M", String.format("%d", turnpsi));
				}
				if (this.units == 0) {
					endpsi = (int) (intValue(sampleData.get(5)) * 256L + intValue(sampleData.get(4)));
					DCSETTINGS.put("ENDPSI", String.format("%d", endpsi));
				} else {
					endpsi = (int) (intValue(sampleData.get(5)) * 16L + intValue(sampleData.get(4)));
					DCSETTINGS.put("ENDPSI_M", String.format("%d", endpsi));
				}
				// MAXNIBG int,
				int maxnib = intValue(sampleData.get(9)) % 0x10;
				if (maxnib > this.maxnib) {
					maxnib = this.maxnib;
				}
				DCSETTINGS.put("MAXNIBG", String.format("%d", maxnib));

				// BACKLIGHT int,
				int backlite = (int) ((long) intValue(sampleData.get(9)) / 0x10);
				// Here the backlight comes from the high nibble of byte 9, which shares that byte
				// with MAXNIBG in the low nibble.
				DCSETTINGS.put("BACKLIGHT", String.format("%d", backlite));
				// [DTR] int
				int dtr = (int) ((long) intValue(sampleData.get(10)));

				DCSETTINGS.put("DTR", String.format("%d", dtr));
				// [Gasonoff] [int]
				int gastype = (int) (((long) intValue(sampleData.get(11))));
				DCSETTINGS.put("GASONOFF", String.format("%d", gastype));

				// ALL FLAG
				DCSETTINGS.put("ALLFLAG", String.format("%d", intValue(sampleData.get(12))));

				// Safety time is bit 0x10 of byte 13 and deep stop is bit 0x20. The low nibble
				// holds the safety depth.
				long tempht = intValue(sampleData.get(13)) / 0x10;
				long safetytime = tempht & 0x01;
				DCSETTINGS.put("SAFETYTIME", String.format("%d", safetytime));
				// [Safetydepth] int
				tempht = intValue(sampleData.get(13)) % 0x10;
				// The imperial safety depth is capped at 2. The metric value is capped at 3 and
				// then offset by 3, giving 3 to 6.
				if (this.units == 0) { // imperial
					if (tempht > 2) { // 0;1;2
						tempht = 2;
					}

					DCSETTINGS.put("SAFETYDEPTH", String.format("%d", tempht));
				} else { // metric
					if (tempht > 3) { // 0;1;2;3
						tempht = 3;
					}
					DCSETTINGS.put("SAFETYDEPTH_M", String.format("%d", tempht + 3));
				}
				// [DeepStop]
				int iDeepStop = (int) (((long) intValue(sampleData.get(13)) & 0x20) / 0x20);
				iDeepStop = iDeepStop & 0x01;
				DCSETTINGS.put("DEEPSTOP", String.format("%d", iDeepStop));

				// [Divesample] [int]
				int divesample = (int) ((long) intValue(sampleData.get(15)));
				DCSETTINGS.put("DIVESAMPLE", String.format("%d", divesample));

				sampleData = dataReceiveSplitted.get(6);
				// [Totmin] [int]
				int totmin = intValue(sampleData.get(2));
				// [Tothr] [int]
				int tothr = intValue(sampleData.get(1)) * 256 + intValue(sampleData.get(0));
				// [Totsec] [int]
				int totsec = intValue(sampleData.get(3));
				// [TotDives] [int],
				int totDives = intValue(sampleData.get(5)) * 256 + intValue(sampleData.get(4));
				// mintemp float,
				float mintemp = (float) intValue(sampleData.get(6));
				// [Historymaxdepth] [float],
				float historymaxdepth = intValue(sampleData.get(9)) * 16L + intValue(sampleData.get(8)) / 16;

				DCSETTINGS.put("TOTMIN", String.format("%d", totmin));
				DCSETTINGS.put("TOTHR", String.format("%d", tothr));
				DCSETTINGS.put("TOTSEC", String.format("%d", totsec));
				DCSETTINGS.put("TOTDIVES", String.format("%d", totDives));
				DCSETTINGS.put("MINTEMP", String.format("%f", mintemp).replace(',', '.'));
				DCSETTINGS.put("HISTORYMAXDEPTH", String.format("%f", historymaxdepth).replace(',', '.'));

				sampleData = dataReceiveSplitted.get(8);
				long lDeth, lPsi;
				long lFe;
				// [MaxDepth_M] [int]
				lDeth = intValue(sampleData.get(1)) * 16L + intValue(sampleData.get(0)) / 16;
				// Block 8 overwrites MAXDEPTH_M, TURNPSI_M and ENDPSI_M whatever the unit is.
				// Later puts replace earlier ones, so these values win.
				DCSETTINGS.put("MAXDEPTH_M", String.format("%d", lDeth));
				// [TurnPSI_M] [int],
				lPsi = intValue(sampleData.get(3)) * 256L + intValue(sampleData.get(2));
				DCSETTINGS.put("TURNPSI_M", String.format("%d", lPsi));
				// [EndPSI_M] [int],
				lFe = intValue(sampleData.get(5)) * 256L + intValue(sampleData.get(4));
				DCSETTINGS.put("ENDPSI_M", String.format("%d", lFe));

				// Unlike the I300C, all three mixes are read without on/off checks and PO2 is not
				// clamped.
				int fo2_1 = intValue(sampleData.get(6));
				int po2_1 = intValue(sampleData.get(7));
				DCSETTINGS.put("FO21", String.format("%d", fo2_1));
				DCSETTINGS.put("PO21", String.format("%d", po2_1));

				int fo2_2 = intValue(sampleData.get(8));
				int po2_2 = intValue(sampleData.get(9));
				DCSETTINGS.put("FO22", String.format("%d", fo2_2));
				DCSETTINGS.put("PO22", String.format("%d", po2_2));

				fo2_2 = intValue(sampleData.get(10));
				po2_2 = intValue(sampleData.get(11));
				DCSETTINGS.put("FO23", String.format("%d", fo2_2));
				DCSETTINGS.put("PO23", String.format("%d", po2_2));
				/*******************************************************************************/
				StringBuilder sltFldInsert = new StringBuilder();
				for (String keyString : DCSETTINGS.keySet()) {
					sltFldInsert.append(String.format(",%s=%s", keyString, DCSETTINGS.get(keyString)));
				}
				// "GASONOFF=11,EDT=30,MAXNIBG=15,DTR=1,PO2=0,SAFETYTIME=1,DIVESAMPLE=4"
				strsql.setLength(0);
				strsql.append("Update DC_SETTINGS SET ");
				String sltFlds = sltFldInsert.toString();
				if (sltFlds.startsWith(",")) {
					sltFlds = sltFlds.replaceFirst(",", "");
				}
				strsql.append(sltFlds);
				strsql.append(" WHERE DCID=%d AND DCSERIALNO=%d");
				String update = String.format(strsql.toString(), modelId, serialNo);
				sqlImportZXU.excuteUpdate(update);
				DCSETTINGS.put("MODELSERNO", String.valueOf(serialNo));
			}else{
				Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
			}
		}

	}
