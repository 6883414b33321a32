package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class SerialParser {

	private static String TAG = "SerialParser";
	private static SQLImportZXU sqlImportZXU;
	/**
	 * Replaced at the start of each save. Each entry maps a DC_SETTINGS column to a ready SQL
	 * fragment: numbers unquoted, text already quoted.
	 */
	private static HashMap<String, String> DCSETTINGS; // temp values arrays for DC Settings
	int units;
	static int unitsInverse;
	static int hourInverse;
	/**
	 * Static, so every instance shares these values and the most recent parse overwrites them.
	 */
	static int modelId;
	static int serialNo;
	static int statusFlag;
	static int dataLength;
	static int stepCount;
	String firmwareRev;

	int maxNibg;

	int reserved2Value;

	/**
	 * Decodes the PROPLUS settings from packets 0, 5, 6 and 8 and stores them in one DC_SETTINGS
	 * row. It needs at least 9 packets, with packet 0 reaching index 12, packet 5 index 15, packet
	 * 6 index 9 and packet 8 index 8.
	 */
	private void U_SaveSettings_PROPLUS_4(ArrayList<ArrayList<String>> dataValues) {

		DCSETTINGS = new HashMap<String, String>();
		ArrayList<String> values = dataValues.get(0);
		int value;
		int bitvalue = 0;
		int unused1;

		// serial number is stored as three BCD bytes
		serialNo = (intValue(values.get(10)) / 16 * 10 + intValue(values.get(10)) % 16) * 100;
		// Example: bytes 0x12, 0x34, 0x56 give 12, then 1200 + 34 = 1234, then 123400 + 56 =
		// 123456.
		serialNo = (serialNo + intValue(values.get(11)) / 16 * 10 + intValue(values.get(11)) % 16) * 100;
		serialNo = serialNo + intValue(values.get(12)) / 16 * 10 + intValue(values.get(12)) % 16;
		value = intValue(values.get(7));
		// A zero serial writes nothing to the database; it only logs.
		if (serialNo > 0) {

			String sqlQuery = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", modelId, serialNo);
			Cursor c = sqlImportZXU.rawQuery(sqlQuery);
			// Creates a bare row first so that the UPDATE below always has a row to change.
			if (c.getCount() == 0) {
				String sqlInsert = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)",
						String.format("%d", modelId),
						String.format("%d", serialNo)
				);

				sqlImportZXU.excuteUpdate(sqlInsert);
				System.out.println("insert new DC_SETTINGS row into DB");
			}
			c.close();

			DCSETTINGS.put("RESERVED4", "0");
			/** save FIRMWARE REVISION **/
			DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", this.firmwareRev.replaceAll("'", "")));

			/** save RESERVED2 value **/
			if (reserved2Value > 0 && reserved2Value < 100)
				DCSETTINGS.put("RESERVED2", String.format("%d", reserved2Value));
			else
				DCSETTINGS.put("RESERVED2", "0");
			DCSETTINGS.put("ALTTIME", String.valueOf(0));
			// get values of the byte (5) of Data packet
			ArrayList<String> values5 = dataValues.get(5);
			bitvalue = intValue(values5.get(8));
			int HOUR = bitvalue & 0x01;
			int AUDIBLEALARM = (bitvalue & 0x02) / 2;
			int DATES = (bitvalue & 0x04) / 4;
			int UNITS = (bitvalue & 0x08) / 8;
			int FO2 = (bitvalue & 0x10) / 16;
			int NDL = (bitvalue & 0x20) / 32;
			int CONSERVE = (bitvalue & 0x40) / 64;
			int WATER = (bitvalue & 0x80) / 128;
			DCSETTINGS.put("HOUR", String.format("%d", HOUR));
			DCSETTINGS.put("AUDIBLEALARM", String.format("%d", AUDIBLEALARM));
			DCSETTINGS.put("DATES", String.format("%d", DATES));
			DCSETTINGS.put("UNITS", String.format("%d", UNITS));
			DCSETTINGS.put("FO2", String.format("%d", FO2));
			unused1 = intValue(values5.get(12)) / 16;
			DCSETTINGS.put("NDL", String.format("%d", NDL));
			DCSETTINGS.put("CONSERVE", String.format("%d", CONSERVE));
			DCSETTINGS.put("WATER", String.format("%d", WATER));
			// Kept in fields so that later parsing uses this computer's unit and clock format.
			unitsInverse = Utilities.Inverse(UNITS);
			hourInverse = Utilities.Inverse(HOUR);
			units = UNITS;
			// 12-bit value: the high byte times 16 plus the upper nibble of the low byte. Example:
			// 0x01, 0x30 gives 16 + 3 = 19.
			value = (int) (intValue(values5.get(1)) * (long) 16 + intValue(values5.get(0)) / 16);
			DCSETTINGS.put("MAXDEPTH", String.format("%d", value));
			// Little-endian 16-bit value. Example: 0xB8, 0x0B gives 0x0B * 256 + 0xB8 = 3000.
			value = (int) (intValue(values5.get(3)) * (long) 256 + intValue(values5.get(2)));
			DCSETTINGS.put("TURNPSI", String.format("%d", value));
			value = (int) (intValue(values5.get(5)) * (long) 256 + intValue(values5.get(4)));
			DCSETTINGS.put("ENDPSI", String.format("%d", value));

			int PO21 = intValue(values5.get(6));
			int PO22 = intValue(values5.get(7));
			int PO23 = intValue(values5.get(11));
			DCSETTINGS.put("PO21", String.valueOf(PO21));
			DCSETTINGS.put("PO22", String.valueOf(PO22));
			DCSETTINGS.put("PO23", String.valueOf(PO23));

			value = (int) (intValue(values5.get(9)) % 16);
			// The nibble can be 0..15; it is capped at this device's maxNibg.
			value = (value > maxNibg) ? maxNibg : value;
			DCSETTINGS.put("MAXNIBG", String.format("%d", value));

			value = (int) (intValue(values5.get(9)) / (long) 16);
			DCSETTINGS.put("BACKLIGHT", String.format("%d", value));

			value = (int) (intValue(values5.get(10)));
			DCSETTINGS.put("DTR", String.format("%d", value));

			value = (intValue(values5.get(13)) / 16 & 0x01) == 0 ? 1 : 2;// save safety time 01 or 02
			DCSETTINGS.put("SAFETYTIME", String.format("%d", value));

			value = (int) ((intValue(values5.get(13)) & 0x20) / (long) 32 & 0x01);
			DCSETTINGS.put("DEEPSTOP", String.valueOf(value));

			value = (int) (intValue(values5.get(13)) % 16);
			// Imperial is stored as 0..2. Metric is capped at 3 and then offset by 3, so it is
			// stored as 3..6.
			if (UNITS == 0) {
				value = (value > 2) ? 2 : value;
				DCSETTINGS.put("SAFETYDEPTH", String.format("%d", value));
			} else {
				value = (value > 3) ? 3 : value;
				value = value + 3;
				DCSETTINGS.put("SAFETYDEPTH_M", String.format("%d", value));
			}

			value = intValue(values5.get(14));
			DCSETTINGS.put("EDT", String.valueOf(value));
			value = 0;// PO2 is not stored for PROPLUS
			DCSETTINGS.put("PO2", String.valueOf(value));

			value = (int) intValue(values5.get(15));
			DCSETTINGS.put("ALLFLAG2", String.valueOf(value));
			unused1 = value % 16;
			DCSETTINGS.put("DIVESAMPLE", String.valueOf(unused1));

			unused1 = value / 16;
			// Bits 1 and 2 of the upper nibble of byte 15; these decide FO22 and FO23 below.
			int PO2L = (unused1 & 0x02) / 2;
			int PO2M = (unused1 & 0x04) / 4;

			unused1 = intValue(values5.get(12));
			DCSETTINGS.put("ALLFLAG", String.valueOf(unused1));
			int maxDepth1 = (unused1 & 0x01) / 1;
			int edt = (unused1 & 0x02) / 2;
			int maxNibg1 = (unused1 & 0x04) / 4;
			int dtr = (unused1 & 0x08) / 8;
			int turnpsi = (unused1 & 0x10) / 16;
			int endpsi = (unused1 & 0x20) / 32;
			int safetyTime = (unused1 & 0x40) / 64;
			int backlight = (unused1 & 0x80) / 128;
			// ALLFLAG bits mark which settings are enabled. A cleared bit overwrites the value
			// decoded above, so these checks must stay after the first puts. BACKLIGHT uses -1
			// instead of 0.
			if (maxDepth1 == 0) // save MAXDEPTH to database
				DCSETTINGS.put("MAXDEPTH", "0");
			if (edt == 0)
				DCSETTINGS.put("EDT", "0");

			if (maxNibg1 == 0)
				DCSETTINGS.put("MAXNIBG", "0");

			if (dtr == 0)
				DCSETTINGS.put("DTR", "0");

			if (turnpsi == 0)
				DCSETTINGS.put("TURNPSI", "0");

			if (endpsi == 0)
				DCSETTINGS.put("ENDPSI", "0");

			if (safetyTime == 0)
				DCSETTINGS.put("SAFETYTIME", "0");

			if (backlight == 0) {
				DCSETTINGS.put("BACKLIGHT", "-1");
			}
			ArrayList<String> values6 = dataValues.get(6);
			int TOTHR = intValue(values6.get(1)) * 256 + intValue(values6.get(0));
			int TOTMIN = intValue(values6.get(2));
			int TOTSEC = intValue(values6.get(3));
			int TOTDIVES = intValue(values6.get(5)) * 256 + intValue(values6.get(4));
			float MINTEMP = intValue(values6.get(6));
			// Same 12-bit layout as MAXDEPTH.
			float HISTORYMAXDEPTH = (long) intValue(values6.get(9)) * 16 + (intValue(values6.get(8)) / 16);

			DCSETTINGS.put("TOTMIN", String.format(Locale.US, "%d", TOTMIN));
			DCSETTINGS.put("TOTHR", String.format(Locale.US, "%d", TOTHR));
			DCSETTINGS.put("TOTSEC", String.format(Locale.US, "%d", TOTSEC));
			DCSETTINGS.put("TOTDIVES", String.format(Locale.US, "%d", TOTDIVES));
			// Locale.US and the comma replacement keep a dot as the decimal mark inside the SQL
			// text.
			DCSETTINGS.put("MINTEMP", String.format(Locale.US, "%f", MINTEMP).replace(',', '.'));
			DCSETTINGS.put("HISTORYMAXDEPTH", String.format(Locale.US, "%f", HISTORYMAXDEPTH).replace(',', '.'));

			ArrayList<String> values8 = dataValues.get(8);
			int MAXDEPTH_M = (int) (intValue(values8.get(1)) * (long) 16 + intValue(values8.get(0)) / 16);
			DCSETTINGS.put("MAXDEPTH_M", String.format("%d", MAXDEPTH_M));
			// The same MAXDEPTH flag also blanks the metric value.
			if (maxDepth1 == 0) // save MAXDEPTH to database
				DCSETTINGS.put("MAXDEPTH_M", "0");
			value = (int) (intValue(values8.get(3)) * (long) 256 + intValue(values8.get(2)));
			DCSETTINGS.put("TURNPSI_M", String.format("%d", value));
			if (turnpsi == 0)
				DCSETTINGS.put("TURNPSI_M", "0");
			value = (int) (intValue(values8.get(5)) * (long) 256 + intValue(values8.get(4)));
			DCSETTINGS.put("ENDPSI_M", String.format("%d", value));
			if (endpsi == 0)
				DCSETTINGS.put("ENDPSI_M", "0");

			int FO21 = intValue(values8.get(6));
			int FO22 = intValue(values8.get(7));
			int FO23 = intValue(values8.get(8));
			DCSETTINGS.put("FO21", String.valueOf(FO21));
			DCSETTINGS.put("FO22", String.valueOf(FO22));
			DCSETTINGS.put("FO23", String.valueOf(FO23));

			// A set flag forces this gas's FO2 to 0. Otherwise a stored 0 becomes 1.
			if (PO2L == (byte) (1)) {
				DCSETTINGS.put("FO22", "0");
			} else if (FO22 == 0) {
				DCSETTINGS.put("FO22", "1");
			}

			if (PO2M == (byte) (1)) {
				DCSETTINGS.put("FO23", "0");
			} else if (FO23 == 0) {
				DCSETTINGS.put("FO23", "1");
			}

			StringBuilder buf = new StringBuilder();
			String key;
			// HashMap order is unspecified, so the column order in SET varies; the result is the
			// same.
			for (Iterator<String> i = DCSETTINGS.keySet().iterator(); i.hasNext();) {
				key = i.next();
				buf.append(String.format(",%s=%s", key, DCSETTINGS.get(key)));
			}
			// update data in the DB
			String sqlUpdate = buf.toString();
			// Removes the separator in front of the first pair.
			if (sqlUpdate.startsWith(",")) {
				sqlUpdate = sqlUpdate.replaceFirst(",", "");
			}
			sqlUpdate = "Update DC_SETTINGS SET " + sqlUpdate
					+ String.format(" WHERE DCID=%d AND DCSERIALNO=%d", modelId, serialNo);
			sqlImportZXU.excuteUpdate(sqlUpdate);
			// Added after the UPDATE, so it is not written as a column.
			DCSETTINGS.put("MODELSERNO", String.valueOf(serialNo));
		} else
			Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
	}

	/**
	 * Decodes the VEO settings from packets 0, 5, 6 and 8. Packet 5 has a different layout from
	 * PROPLUS: three alarm depths, and backlight and flags in byte 12.
	 */
	private void U_SaveSettings_VEO_4(ArrayList<ArrayList<String>> dataValues) {

		DCSETTINGS = new HashMap<String, String>();
		ArrayList<String> values = dataValues.get(0);
		int unused;
		unused = 0;
		int bitvalue = 0;
		// serial number is stored as three BCD bytes
		serialNo = (intValue(values.get(10)) / 16 * 10 + intValue(values.get(10)) % 16) * 100;
		serialNo = (serialNo + intValue(values.get(11)) / 16 * 10 + intValue(values.get(11)) % 16) * 100;
		serialNo = serialNo + intValue(values.get(12)) / 16 * 10 + intValue(values.get(12)) % 16;
		if (serialNo > 0) {
			String sqlQuery = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", modelId,
					serialNo);
			Cursor c = sqlImportZXU.rawQuery(sqlQuery);
			if (c.getCount() == 0) {
				String sqlInsert = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)",
						String.format("%d", modelId), String.format("%d", serialNo));
				sqlImportZXU.excuteUpdate(sqlInsert);
				System.out.println("insert new DC_SETTINGS row into DB");
			}
			c.close();
			DCSETTINGS.put("RESERVED4", "0");
			// Quotes are removed and the text wrapped in quotes because it is pasted into the SQL
			// as a string literal.
			DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", this.firmwareRev.replaceAll("'", "")));
			DCSETTINGS.put("ALTTIME", "0");
			ArrayList<String> values5 = dataValues.get(5);
			bitvalue = intValue(values5.get(8));
			int HOUR = bitvalue & 0x01;
			// Inverted, unlike the PROPLUS decoding.
			int AUDIBLEALARM = Utilities.Inverse((bitvalue & 0x02) / 2);
			int DATES = (bitvalue & 0x04) / 4;
			int UNITS = (bitvalue & 0x08) / 8;
			int NDL = (bitvalue & 0x20) / 32;
			int CONSERVE = (bitvalue & 0x40) / 64;
			int H2OACT = (bitvalue & 0x80) / 128;
			DCSETTINGS.put("HOUR", String.format("%d", HOUR));
			DCSETTINGS.put("AUDIBLEALARM", String.format("%d", AUDIBLEALARM));
			DCSETTINGS.put("DATES", String.format("%d", DATES));
			DCSETTINGS.put("UNITS", String.format("%d", UNITS));
			DCSETTINGS.put("H2OACT", String.format("%d", H2OACT));
			DCSETTINGS.put("CONSERVE", String.format("%d", CONSERVE));
			DCSETTINGS.put("NDL", String.format("%d", NDL));
			// Defaults for both units. Only the field for the active unit is overwritten below.
			DCSETTINGS.put("MAXDEPTH", String.format("%d", 330));
			DCSETTINGS.put("MAXDEPTH_M", String.format("%d", 100));
			DCSETTINGS.put("DEPTH1ALARM", String.format("%d", unused));
			DCSETTINGS.put("DEPTH2ALARM", String.format("%d", unused));
			DCSETTINGS.put("DEPTH3ALARM", String.format("%d", unused));
			long value = (long) intValue(values5.get(1)) * (long) 16 + intValue(values5.get(0)) / 16;
			if (UNITS == 0) {
				DCSETTINGS.put("MAXDEPTH", String.format("%d", (int) value));
			} else {
				DCSETTINGS.put("MAXDEPTH_M", String.format("%d", (int) value));
			}
			// Any nonzero alarm depth turns its DEPTHnALARM flag from 0 to 1.
			long depth1 = (long) intValue(values5.get(3)) * (long) 16 + intValue(values5.get(2)) / 16;
			if (depth1 > 0) {
				DCSETTINGS.put("DEPTH1ALARM", String.format("%d", 1));
			}
			if (UNITS == 0) {
				DCSETTINGS.put("MAXDEPTH1", String.format("%d", (int) depth1));
			} else {
				DCSETTINGS.put("MAXDEPTH1_M", String.format("%d", (int) depth1));
			}
			long depth2 = (long) intValue(values5.get(5)) * (long) 16 + intValue(values5.get(4)) / 16;
			if (depth2 > 0) {
				DCSETTINGS.put("DEPTH2ALARM", String.format("%d", 1));
			}
			if (UNITS == 0) {
				DCSETTINGS.put("MAXDEPTH2", String.format("%d", (int) depth2));
			} else {
				DCSETTINGS.put("MAXDEPTH2_M", String.format("%d", (int) depth2));
			}
			long depth3 = (long) intValue(values5.get(7)) * (long) 16 + intValue(values5.get(6)) / 16;
			if (depth3 > 0) {
				DCSETTINGS.put("DEPTH3ALARM", String.format("%d", 1));
			}
			if (UNITS == 0) {
				DCSETTINGS.put("MAXDEPTH3", String.format("%d", (int) depth3));
			} else {
				DCSETTINGS.put("MAXDEPTH3_M", String.format("%d", (int) depth3));
			}
			int EDT = (int) intValue(values5.get(14));
			DCSETTINGS.put("EDT", String.format("%d", EDT));
			unitsInverse = Utilities.Inverse(UNITS);
			hourInverse = Utilities.Inverse(HOUR);
			units = UNITS;
			value = (int) (intValue(values5.get(9)) % 16);
			value = (value > maxNibg) ? maxNibg : value;
			DCSETTINGS.put("MAXNIBG", String.format("%d", value));

			// Lower nibble is the backlight; upper nibble is the flags.
			bitvalue = (int) (long) intValue(values5.get(12));
			value = (int) (bitvalue % 16);
			DCSETTINGS.put("BACKLIGHT", String.format("%d", value));

			// upper nibble holds the deep stop, safety time and EDT alarm flags
			int flags = bitvalue / 16;
			int DEEPSTOP = (flags & 0x01);
			int EDTALARM = (flags & 0x04)/4;
			DCSETTINGS.put("DEEPSTOP", String.format("%d", DEEPSTOP));
			DCSETTINGS.put("EDTALARM", String.format("%d", EDTALARM));
			value = (int) intValue(values5.get(10));
			DCSETTINGS.put("DTR", String.format("%d", value));
			value = (int) intValue(values5.get(11));
			DCSETTINGS.put("PO2", String.format("%d", value));
			value = (int) (intValue(values5.get(13)) % 16);
			value = (value > 2) ? 2 : value;
			// Nibble capped at 2. 1 means flags bit 1 selects 2 or 1, 2 means 255, and 0 or any
			// other value means 0.
			if (value == 1) {
				value = (flags & 0x02) == 0x02 ? 0x2 : 0x1;
			} else if (value == 2) {
				value = 255;
			} else {
				value = 0;
			}
			DCSETTINGS.put("SAFETYTIME", String.format("%d", value));
			value = (int) (intValue(values5.get(13)) / 16);
			if (UNITS == 0) {
				DCSETTINGS.put("SAFETYDEPTH", String.format("%d", value));
			} else {
				// Metric is offset by 3 without a cap, unlike PROPLUS.
				DCSETTINGS.put("SAFETYDEPTH_M", String.format("%d", value + 3));
			}
			value = (int) (intValue(values5.get(15)));
			DCSETTINGS.put("DIVESAMPLE", String.format("%d", value));
			value = (int) (intValue(values5.get(11)));
			DCSETTINGS.put("GASONOFF", String.format("%d", value));
			ArrayList<String> values6 = dataValues.get(6);
			int TOTHR = intValue(values6.get(1)) * 256 + intValue(values6.get(0));
			int TOTMIN = intValue(values6.get(2));
			int TOTSEC = intValue(values6.get(3));
			int TOTDIVES = intValue(values6.get(5)) * 256 + intValue(values6.get(4));
			float MINTEMP = intValue(values6.get(6));
			float HISTORYMAXDEPTH = (long) intValue(values6.get(9)) * 16 + (intValue(values6.get(8)) / 16);
			DCSETTINGS.put("TOTMIN", String.format("%d", TOTMIN));
			DCSETTINGS.put("TOTHR", String.format("%d", TOTHR));
			DCSETTINGS.put("TOTSEC", String.format("%d", TOTSEC));
			DCSETTINGS.put("TOTDIVES", String.format("%d", TOTDIVES));
			// No locale is passed here; the replacement turns a comma decimal mark into a dot.
			DCSETTINGS.put("MINTEMP", String.format("%f", MINTEMP).replace(',', '.'));
			DCSETTINGS.put("HISTORYMAXDEPTH", String.format("%f", HISTORYMAXDEPTH).replace(',', '.'));
			int FO21;
			int FO22;
			int FO23;
			int PO21;
			int PO22;
			int PO23;
			ArrayList<String> values8 = dataValues.get(8);

			FO21 = intValue(values8.get(0));
			PO21 = intValue(values8.get(1));
			// A PO2 outside 110..160 is replaced with 160.
			if (PO21 < 110 || PO21 > 160)
				PO21 = 160;
			DCSETTINGS.put("FO21", String.format("%d", FO21));
			DCSETTINGS.put("PO21", String.format("%d", PO21));

			FO22 = intValue(values8.get(2));
			PO22 = intValue(values8.get(3));
			if (PO22 < 110 || PO22 > 160)
				PO22 = 160;
			DCSETTINGS.put("FO22", String.format("%d", FO22));
			DCSETTINGS.put("PO22", String.format("%d", PO22));

			FO23 = intValue(values8.get(4));
			PO23 = intValue(values8.get(5));

			// value still holds the GASONOFF flags here
			if ((value & 0x08) / 8 == 1) {
				// Gas 3 gets the same range check only when bit 3 is set.
				if (PO23 < 110 || PO23 > 160)
					PO23 = 160;
			}
			DCSETTINGS.put("FO23", String.format("%d", FO23));
			DCSETTINGS.put("PO23", String.format("%d", PO23));

			StringBuilder buf = new StringBuilder();
			String key;
			for (Iterator<String> i = DCSETTINGS.keySet().iterator(); i.hasNext();) {
				key = i.next();
				buf.append(String.format(",%s=%s", key, DCSETTINGS.get(key)));
			}

			String sqlUpdate = buf.toString();
			if (sqlUpdate.startsWith(",")) {
				sqlUpdate = sqlUpdate.replaceFirst(",", "");
			}
			sqlUpdate = "Update DC_SETTINGS SET " + sqlUpdate
					+ String.format(" WHERE DCID=%d AND DCSERIALNO=%d", modelId, serialNo);
			sqlImportZXU.excuteUpdate(sqlUpdate);
			DCSETTINGS.put("MODELSERNO", String.valueOf(serialNo));
		} else
			Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
	}

}
