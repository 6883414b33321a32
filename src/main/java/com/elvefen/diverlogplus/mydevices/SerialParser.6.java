package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;

import com.elvefen.diverlogplus.database.SQLImportZXU;

import java.util.ArrayList;
import java.util.HashMap;

public class SerialParser {

	static int serialNo;
	static int modelId;
	/**
	 * A raw index i maps to mdive.get(i - baseIndex). Slots 0x00 and 0x08 are the only record
	 * offsets read per block.
	 */
	static int baseIndex, startIndex, endIndex, startSlot, endSlot;
	static int dataLength;

	/**
	 * When 1, hourInverse selects 12-hour display with AM/PM and unitsInverse selects
	 * month/day/year display.
	 */
	static int hourInverse;
	static int unitsInverse;

	private static SQLImportZXU sqlImportZXU;

	/**
	 * Decodes one 8-byte record at logBuf[slot..slot+7]. Returns null when both profile addresses
	 * are zero or the dive number exceeds 99.
	 */
	private static HashMap<String, String> U_AddToDivesList_i550C(int[] logBuf, int slot) {
		int month,day,year,hh,mm;
		String date = null,time = null;

		HashMap<String, String> map = new HashMap<String, String>();

		// Dive mode is bits 5-6 of byte 1: 0x45 (69) gives 69/32 = 2.
		int dmode = (logBuf[slot + 1] / 32 ) & 0x03;
		int isReset = 0x00;
		if(dmode < 2)
			isReset = logBuf[slot + 2] / 128;
		// Dive number is BCD: byte 0x23 (35) gives 2*10 + 3 = 23.
		int diveNo = (((logBuf[slot + 2] / 16) * 10) + (logBuf[slot + 2] % 16));
		int isTooShortDive = 0x00;
		// For modes 0 and 1, 31 marks a too-short dive, reported as dive 1 with IsNewDay set; any
		// other value above 24 also becomes 1.
		if((dmode & 0x02) != 0x02)
		{
			if(diveNo == 31)
			{
				isTooShortDive = 0x01;
				diveNo = 0x01;
			}
			if(diveNo > 24)
			{
				diveNo = 0x01;
			}
		}

		map.put("DiveMode", String.format("%s", dmode));
		map.put("dmode", String.format("%s", dmode));
		map.put("DiveNo", String.format("%s", diveNo));

		//Time
		mm = (logBuf[slot + 0] / 16) & 0x07; //Tens minutes
		mm = (mm*10) + (logBuf[slot + 0] % 16); //Ones minutes

		// Bit 7 of byte 1 is the PM flag. Only bit 4 holds the hour tens digit, because bits 5-6
		// are the dive mode.
		int am_pm = logBuf[slot + 1]  / 128;
		hh = (logBuf[slot + 1] / 16) & 0x01; //Tens hours
		hh = (hh*10) + (logBuf[slot + 1] % 16); //Ones hours

		//Date
		day = (logBuf[slot + 0] / 128) * 16;
		// Day takes its 16s bit from bit 7 of byte 0 and the rest from the high nibble of byte 3.
		// Bit 7 set with byte 3 = 0x5A gives day 16 + 5 = 21, month 10.
		day += (logBuf[slot + 3] / 16);
		month = logBuf[slot + 3] % 16;
		// Year is 6 bits, bits 5-7 of byte 7 above bits 5-7 of byte 5: 0x40 and 0x20 give 2*8 + 1
		// = 17, stored as 2017.
		year = (logBuf[slot + 7] / 32) * 8;
		year += (logBuf[slot + 5] / 32);

		// Start and end addresses of the dive's profile data
		int startAddress = ((logBuf[slot + 5] & 0x1F) * 256) + logBuf[slot + 4];
		// Addresses are 13 bits, the low 5 bits of byte 5 or 7 above byte 4 or 6: 0x21 and 0x10
		// give 1*256 + 16 = 272.
		int endAddress = ((logBuf[slot + 7] & 0x1F) * 256) + logBuf[slot + 6];

		if(startAddress == 0 && endAddress == 0)
			return null; // Not a dive

		if (unitsInverse == 1)
			date = String.format("%02d/%02d/%02d", month, day, year);
		else
			date = String.format("%02d/%02d/%02d", day, month, year);

		if (diveNo > 99) {
			return null;
		}
		// Date is always year/month/day whatever unitsInverse is, because the database key is
		// built from it.
		map.put("Date", String.format("%04d/%02d/%02d", year + 2000, month, day));

		// "Time" is stored in 24-hour form in both branches; only the display string differs. At 7
		// PM, 19:07 is stored and 07:07 PM is shown; 12 AM is stored as 00.
		if (hourInverse == 1) {
			if (am_pm == 1)
			{
				if (hh < 12)
				{
					map.put("Time", String.format("%02d:%02d", hh + 12, mm));
					time = String.format("%02d:%02d PM", hh, mm);

				}
				else
				{
					map.put("Time", String.format("%02d:%02d", hh, mm));
					time = String.format("%02d:%02d PM", hh, mm);
				}
			}
			else
			{
				map.put("Time", String.format("%02d:%02d", (hh == 12 ) ? 0 : hh, mm));
				time = String.format("%02d:%02d AM", hh, mm);
			}
		}
		else {
			if (am_pm == 1 && hh < 12)
				hh += 12;

			time = String.format("%02d:%02d", (am_pm == 0 && (hh == 12 ) ? 0 : hh), mm);

			map.put("Time", time);
		}

		map.put("SA", String.format("%s", startAddress));
		map.put("EA", String.format("%s", endAddress));
		map.put("IsNewDay", String.format("%s", isTooShortDive));
		map.put("diveTime", time);
		map.put("diveDate", date);
		String status = "";
		if(isReset == 1) {
			status = "Reset";
			String a = String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)",
					date, time, startAddress, endAddress, diveNo, To_DiveMode(Integer.parseInt(map.get("DiveMode"))));
		} else {
			String a = String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s",
					date, time, startAddress, endAddress, diveNo, To_DiveMode(Integer.parseInt(map.get("DiveMode"))));
		}

		map.put("Status", status);
		return map;
	}

	/**
	 * Reads the range held in the static startIndex, endIndex, startSlot, endSlot and baseIndex.
	 * Null results from the slot decoder are skipped.
	 */
	public static ArrayList<HashMap<String, String>> U_LoadDivesList_GEOAIR(ArrayList<String> mdive ,int length) {
		dataLength = length;

		ArrayList<HashMap<String, String>> divesList = new ArrayList<HashMap<String, String>>();
		boolean bAddDive = false, cant_load_more = false;

		// This exact index and slot combination is treated as an empty log.
		if (startIndex == endIndex && startIndex == 0xA3 && startSlot == 8 && endSlot == 8)
			return null;

		// On the same block, equal slots give one record and startSlot below endSlot gives both.
		// Otherwise the log has wrapped: reading goes from startIndex+1 to getMaxIndexTable(),
		// then restarts at baseIndex up to endIndex.
		if (startIndex == endIndex) {
			if (startSlot == endSlot) {
				HashMap<String, String> m = U_AddToDivesList_GEOAIR(convertToArray(mdive.get((startIndex) - baseIndex)), startSlot);
				if (m != null)
					divesList.add(m);
			} else if (startSlot < endSlot) {
				HashMap<String, String> m = U_AddToDivesList_GEOAIR(convertToArray(mdive.get((startIndex) - baseIndex)), startSlot);
				if (m != null)
					divesList.add(m);

				m = U_AddToDivesList_GEOAIR(convertToArray(mdive.get((startIndex) - baseIndex)), endSlot);
				if (m != null)
					divesList.add(m);
			} else {
				HashMap<String, String> m = U_AddToDivesList_GEOAIR(convertToArray(mdive.get((startIndex) - baseIndex)), 0x08);
				if (m != null)
					divesList.add(m);

				for (long i = startIndex + 1; i <= getMaxIndexTable(); i++) {
					int[] logBuf = convertToArray(mdive.get((int)(i - baseIndex)));
					m = U_AddToDivesList_GEOAIR(logBuf, 0x00);
					if (m != null)
						divesList.add(m);

					m = U_AddToDivesList_GEOAIR(logBuf, 0x08);
					if (m != null)
						divesList.add(m);
				}

				for (int i = baseIndex; i <= (int)endIndex; i++) {
					int[] logBuf = convertToArray(mdive.get((int)(i - baseIndex)));
					m = U_AddToDivesList_GEOAIR(logBuf, 0x00);
					if (m != null)
						divesList.add(m);

					// Blocks before endIndex give both slots; endIndex gives slot 0x08 only when
					// endSlot is 0x08.
					if ((i == endIndex && endSlot == 0x08) || i < endIndex) {
						m = U_AddToDivesList_GEOAIR(logBuf, 0x08);
						if (m != null)
							divesList.add(m);
					}
				}
			}
		} else {
			if (startIndex < endIndex) {
				// Here i is already a list position (index minus baseIndex), so mdive.get(i) takes
				// it directly. When startSlot is 0x08, slot 0x00 of the first block is not read.
				for (int i = startIndex - baseIndex; i <= endIndex - baseIndex; i++) {
					if (i == startIndex - baseIndex && startSlot == 0x08) {
						HashMap<String, String> m = U_AddToDivesList_GEOAIR(convertToArray(mdive.get((int)(i))), 0x08);
						if (m != null)
							divesList.add(m);
					} else {
						HashMap<String, String>  m = U_AddToDivesList_GEOAIR(convertToArray(mdive.get((int)(i))), 0x00);
						if (m != null)
							divesList.add(m);

						if ((i == endIndex - baseIndex && endSlot == 0x08) ||
								i < endIndex - baseIndex) {
							m = U_AddToDivesList_GEOAIR(convertToArray(mdive.get((int)(i))), 0x08);
							if (m != null)
								divesList.add(m);
						}
					}
				}
			}

			if (startIndex > endIndex) {
				for (int i = startIndex; i <= 0; i++) {
					HashMap<String, String>  m = U_AddToDivesList_GEOAIR(convertToArray(mdive.get((int)(i - baseIndex))), 0x00);
					if (m != null)
						divesList.add(m);
				}

				for (int i = baseIndex; i <= endIndex; i++) {
					HashMap<String, String>  m = U_AddToDivesList_GEOAIR(convertToArray(mdive.get((int)(i - baseIndex))), 0x00);
					if (m != null)
						divesList.add(m);
				}
			}
		}

		// With no decoded records the result is null, not an empty list.
		if (divesList.size() <= 0)
			return null;

		bAddDive = false;
		cant_load_more = false;
		int bAddDive_startAdd = 0x00;

		// The newest entry, last in the list, is compared with earlier entries walking backwards.
		// Once an earlier entry has SA greater than EA the flag stays set, and the first entry
		// from there whose SA or EA lies within oldSA..oldEA stops the walk. Entries 0 through i+1
		// are then removed: with five entries and a hit at i=2, only index 4 remains.
		HashMap<String, String>  oldmap = divesList.get(divesList.size() - 1);
		int oldEA = Integer.parseInt(oldmap.get("EA"));
		int oldSA = Integer.parseInt(oldmap.get("SA"));
		// This local startSlot shadows the static field, which keeps its value.
		int SA, EA, startSlot = divesList.size() - 1;
		bAddDive_startAdd = 0;
		for(int i = startSlot - 1; i >= 0; i--)
		{
			HashMap<String, String>  map = divesList.get(i);
			EA = Integer.parseInt(map.get("EA"));
			SA = Integer.parseInt(map.get("SA"));
			if(SA > EA)
				cant_load_more = true;
			if(oldSA <= EA)
			{
				if (EA <= oldEA && cant_load_more == true) {
					bAddDive = true;
				}
			}

			if(oldSA <= SA)
			{
				if (SA <= oldEA && cant_load_more == true)
					bAddDive = true;
			}
			if(bAddDive == true)
			{
				bAddDive_startAdd = i+1;
				if(bAddDive_startAdd < 0)
					bAddDive_startAdd = 0;
				break;
			}
		}

		if(bAddDive == true)
		{
			// Removal runs from the highest index down, so lower indexes do not shift while
			// removing.
			for(int i = bAddDive_startAdd; i >=0; i--)
			{
				divesList.remove(i);
			}
		}

		for (int i = 0; i < divesList.size(); i++) {
			divesList.get(i).put("existed", "0");
			divesList.get(i).put("checked", "0");
		}

		// Mark dives that are already stored in the database
		String query = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
		// Keys look like modelId_serial_yyyyMMddHHmm00_diveNo: model 12, serial 3456, Date
		// 2017/10/21, Time 19:07 and DiveNo 3 give "12_3456_20171021190700_3". Every stored row is
		// compared with every dive, and the first match per row sets existed to 1.
		Cursor c = sqlImportZXU.rawQuery(query);
		if(c != null && c.getCount() != 0)
		{
			while (c.moveToNext())
			{
				String delKey = c.getString(c.getColumnIndex("MODELID"))
						.concat("_")
						.concat(c.getString(c.getColumnIndex("MODELSERNO")))
						.concat("_")
						.concat(c.getString(c.getColumnIndex("DIVEDATE")).replaceAll("/", ""))
						.concat(c.getString(c.getColumnIndex("DIVETIME")).replaceAll(":", ""))
						.concat("00").concat("_")
						.concat(c.getString(c.getColumnIndex("DIVENO")));

				for(int i = 0; i < divesList.size(); i++)
				{
					// Built from the static modelId and serialNo, so these must match the
					// connected device before this method runs.
					String key1 = String.valueOf(modelId)
							.concat("_")
							.concat(String.valueOf(serialNo))
							.concat("_")
							.concat(divesList.get(i).get("Date").replaceAll("/", ""))
							.concat(divesList.get(i).get("Time").replaceAll(":", ""))
							.concat("00").concat("_")
							.concat(divesList.get(i).get("DiveNo"));
					if(delKey.equals(key1))
					{
						divesList.get(i).put("existed", "1");
						break;
					}
					else
						divesList.get(i).put("checked", "0");
				}
			}
			c.close();
		}
		return divesList;
	}




	/**
	 * Same flow as U_LoadDivesList_GEOAIR, decoding each slot with U_AddToDivesList_I470TC.
	 * Trimming and database marking are identical.
	 */
	public static ArrayList<HashMap<String, String>> U_LoadDivesList_I470TC(ArrayList<String> mdive ,int length) {
		dataLength = length;

		ArrayList<HashMap<String, String>> divesList = new ArrayList<HashMap<String, String>>();
		boolean bAddDive = false, cant_load_more = false;

		if (startIndex == endIndex && startIndex == 0xA3 && startSlot == 8 && endSlot == 8)
			return null;

		if (startIndex == endIndex) {
			if (startSlot == endSlot) {
				HashMap<String, String> m = U_AddToDivesList_I470TC(convertToArray(mdive.get((startIndex) - baseIndex)), startSlot);
				if (m != null)
					divesList.add(m);
			} else if (startSlot < endSlot) {
				HashMap<String, String> m = U_AddToDivesList_I470TC(convertToArray(mdive.get((startIndex) - baseIndex)), startSlot);
				if (m != null)
					divesList.add(m);

				m = U_AddToDivesList_I470TC(convertToArray(mdive.get((startIndex) - baseIndex)), endSlot);
				if (m != null)
					divesList.add(m);
			} else {
				HashMap<String, String> m = U_AddToDivesList_I470TC(convertToArray(mdive.get((startIndex) - baseIndex)), 0x08);
				if (m != null)
					divesList.add(m);

				for (long i = startIndex + 1; i <= getMaxIndexTable(); i++) {
					int[] logBuf = convertToArray(mdive.get((int)(i - baseIndex)));
					m = U_AddToDivesList_I470TC(logBuf, 0x00);
					if (m != null)
						divesList.add(m);

					m = U_AddToDivesList_I470TC(logBuf, 0x08);
					if (m != null)
						divesList.add(m);
				}

				for (int i = baseIndex; i <= (int)endIndex; i++) {
					int[] logBuf = convertToArray(mdive.get((int)(i - baseIndex)));
					m = U_AddToDivesList_I470TC(logBuf, 0x00);
					if (m != null)
						divesList.add(m);

					if ((i == endIndex && endSlot == 0x08) || i < endIndex) {
						m = U_AddToDivesList_I470TC(logBuf, 0x08);
						if (m != null)
							divesList.add(m);
					}
				}
			}
		} else {
			if (startIndex < endIndex) {
				for (int i = startIndex - baseIndex; i <= endIndex - baseIndex; i++) {
					if (i == startIndex - baseIndex && startSlot == 0x08) {
						HashMap<String, String> m = U_AddToDivesList_I470TC(convertToArray(mdive.get((int)(i))), 0x08);
						if (m != null)
							divesList.add(m);
					} else {
						HashMap<String, String>  m = U_AddToDivesList_I470TC(convertToArray(mdive.get((int)(i))), 0x00);
						if (m != null)
							divesList.add(m);

						if ((i == endIndex - baseIndex && endSlot == 0x08) ||
								i < endIndex - baseIndex) {
							m = U_AddToDivesList_I470TC(convertToArray(mdive.get((int)(i))), 0x08);
							if (m != null)
								divesList.add(m);
						}
					}
				}
			}

			if (startIndex > endIndex) {
				for (int i = startIndex; i <= 0; i++) {
					HashMap<String, String>  m = U_AddToDivesList_I470TC(convertToArray(mdive.get((int)(i - baseIndex))), 0x00);
					if (m != null)
						divesList.add(m);
				}

				for (int i = baseIndex; i <= endIndex; i++) {
					HashMap<String, String>  m = U_AddToDivesList_I470TC(convertToArray(mdive.get((int)(i - baseIndex))), 0x00);
					if (m != null)
						divesList.add(m);
				}
			}
		}

		if (divesList.size() <= 0)
			return null;

		bAddDive = false;
		cant_load_more = false;
		int bAddDive_startAdd = 0x00;

		HashMap<String, String>  oldmap = divesList.get(divesList.size() - 1);
		int oldEA = Integer.parseInt(oldmap.get("EA"));
		int oldSA = Integer.parseInt(oldmap.get("SA"));
		int SA, EA, startSlot = divesList.size() - 1;
		bAddDive_startAdd = 0;
		for(int i = startSlot - 1; i >= 0; i--)
		{
			HashMap<String, String>  map = divesList.get(i);
			EA = Integer.parseInt(map.get("EA"));
			SA = Integer.parseInt(map.get("SA"));
			if(SA > EA)
				cant_load_more = true;
			if(oldSA <= EA)
			{
				if (EA <= oldEA && cant_load_more == true) {
					bAddDive = true;
				}
			}

			if(oldSA <= SA)
			{
				if (SA <= oldEA && cant_load_more == true)
					bAddDive = true;
			}
			if(bAddDive == true)
			{
				bAddDive_startAdd = i+1;
				if(bAddDive_startAdd < 0)
					bAddDive_startAdd = 0;
				break;
			}
		}

		if(bAddDive == true)
		{
			for(int i = bAddDive_startAdd; i >=0; i--)
			{
				divesList.remove(i);
			}
		}

		for (int i = 0; i < divesList.size(); i++) {
			divesList.get(i).put("existed", "0");
			divesList.get(i).put("checked", "0");
		}

		// Mark dives that are already stored in the database
		String query = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
		Cursor c = sqlImportZXU.rawQuery(query);
		if(c != null && c.getCount() != 0)
		{
			while (c.moveToNext())
			{
				String delKey = c.getString(c.getColumnIndex("MODELID"))
						.concat("_")
						.concat(c.getString(c.getColumnIndex("MODELSERNO")))
						.concat("_")
						.concat(c.getString(c.getColumnIndex("DIVEDATE")).replaceAll("/", ""))
						.concat(c.getString(c.getColumnIndex("DIVETIME")).replaceAll(":", ""))
						.concat("00").concat("_")
						.concat(c.getString(c.getColumnIndex("DIVENO")));

				for(int i = 0; i < divesList.size(); i++)
				{
					String key1 = String.valueOf(modelId)
							.concat("_")
							.concat(String.valueOf(serialNo))
							.concat("_")
							.concat(divesList.get(i).get("Date").replaceAll("/", ""))
							.concat(divesList.get(i).get("Time").replaceAll(":", ""))
							.concat("00").concat("_")
							.concat(divesList.get(i).get("DiveNo"));
					if(delKey.equals(key1))
					{
						divesList.get(i).put("existed", "1");
						break;
					}
					else
						divesList.get(i).put("checked", "0");
				}
			}
			c.close();
		}
		return divesList;
	}

}
