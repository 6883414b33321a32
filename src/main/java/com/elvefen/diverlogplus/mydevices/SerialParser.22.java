package com.elvefen.diverlogplus.mydevices;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SerialParser {
	static int modelId;
	static int dataLength;
	static int serialNo;
	private static SQLImportZXU sqlImportZXU;
	String firmwareRev;
	int maxNibg;

	/**
	 * Builds one dive from logbook row iRow and the raw rows in data. DIVEDETAILS rows are
	 * inserted one at a time, each in its own transaction. The DIVE_DC_SETTINGS and DIVEDATA rows
	 * are written last. fResult never changes, so the method returns true.
	 */
	public Boolean U_ConvertData_4T_I300C(ArrayList<String> data, ArrayList<HashMap<String, String>> tableDivesLogs,
										  int iRow, int dataLength, ArrayList<String> gps)
	{
		// DIVE_DC_SETTINGS
		HashMap<String, String> updateDCSettings = new HashMap<String, String>();
		// DIVEDETAILS
		HashMap<String, String> updateDetails = new HashMap<String, String>();
		// Last DIVEDETAILS row that was written
		HashMap<String, String> previousDetails = new HashMap<String, String>();
		// DIVEDATA
		HashMap<String, String> updateValues = new HashMap<String, String>();
		// This is a static field, so every instance sees the length of the last call.
		SerialParser.dataLength = dataLength;
		Boolean fResult = true;
		// Row just behind the end of the data memory
		int nEndOfDataRow = dataLength - 164 + 1;
		HashMap<String, String> logBook = tableDivesLogs.get(iRow);
		// SA and EA are turned into row indexes into data by subtracting findStartDiveProfile().
		int nStartDetails = intValue(logBook.get("SA")) - findStartDiveProfile();
		int nEndDetails = intValue(logBook.get("EA")) - findStartDiveProfile();
		// get maxdiveno
		String sqlName = "SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA";
		HashMap<String, String> tableEditDiveNumber = queryDBWithOneRecord(sqlName);
		int nLifetimeDiveNo = 0;
		int nDiveId = 0;
		if (tableEditDiveNumber.size() > 0)
		{
			nLifetimeDiveNo = intForColumn(tableEditDiveNumber, "MAXLIFETIMEDIVENO") + 1;
			nDiveId = intForColumn(tableEditDiveNumber, "MAXDIVEID") + 1;
		}
		String strFirmWare = "";
		String sqlFirmWare = "SELECT FIRMWARE FROM bluetooth_devices where DCID = 7072";
		HashMap<String, String> tableFirmWare = queryDBWithOneRecord(sqlFirmWare);
		if (tableFirmWare.size() > 0)
		{
			strFirmWare = tableFirmWare.get("FIRMWARE");
		}
		// An empty DIVEDATA gives 0 here, so numbering starts at 1.
		if (nLifetimeDiveNo == 0)
		{
			nLifetimeDiveNo = 1;
		}
		if (nDiveId == 0)
		{
			nDiveId = 1;
		}
		updateValues.put("DIVEID", String.format("%d", nDiveId));
		updateDCSettings.put("DIVEID", String.format("%d", nDiveId));
		updateValues.put("LIFETIMEDIVENO", String.format("%d", nLifetimeDiveNo));
		updateValues.put("DIVENO", logBook.get("DiveNo"));
		updateValues.put("MODELID", String.format("%s", SerialParser.modelId));
		updateValues.put("MODELSERNO", String.format("%s", SerialParser.serialNo));
		// String values carry their own double quotes; numeric values go in bare.
		updateValues.put("FIRMWAREREV", String.format("\"%s\"", firmwareRev));
		updateValues.put("DIVEDATE", String.format("\"%s\"", logBook.get("Date")));
		updateValues.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(logBook.get("Time"))));
		// DATATYPE is the dive mode times 16 plus 1, so mode 2 gives 33.
		updateValues.put("DATATYPE", String.format("%d", intValue(logBook.get("DiveMode")) * 16 + 1));
		updateValues.put("NEWDAY", String.format("%s", logBook.get("IsNewDay")));
		updateValues.put("CUSTDATA5", String.format("%d", 10));
		if (intValue(logBook.get("DiveMode")) == 1)
		{
			updateValues.put("GAUGEDIVE", String.format("%d", 1));
		}
		else
		{
			updateValues.put("GAUGEDIVE", String.format("%d", 0));
		}
		if (intValue(logBook.get("DiveMode")) == 2)
		{
			// "2014-12-26"
			String inputDate = logBook.get("Date");
			// SERIES packs the date as yymmdd and then times 10000, leaving 10000 numbers per day:
			// "2014-12-26" gives (14*10000 + 12*100 + 26) * 10000 = 1412260000.
			int n1 = intValue(inputDate.substring(0, 4)) % 100;
			inputDate = inputDate.substring(5);
			int n2 = intValue(inputDate.substring(0, 2));
			int n3 = intValue(inputDate.substring(3));
			int nSerial = n1 * 10000;
			nSerial += n2 * 100;
			nSerial += n3;
			nSerial *= 10000;
			String sqlFindSeries = String.format("SELECT * FROM DIVEDATA WHERE SERIES=%d", nSerial);
			ArrayList<HashMap<String, String>> tableSeries = queryDBWithAllRecords(sqlFindSeries);
			// If no dive holds the day's base number, it is used as is. Otherwise a dive from this
			// same model and serial number in the day's range gives its series, and failing that
			// the day's highest series plus one is used.
			if (tableSeries.size() != 0)
			{
				sqlFindSeries = String.format(
						"SELECT * FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d AND MODELID = %d AND MODELSERNO = %d",
						nSerial, nSerial + 9999, SerialParser.modelId, SerialParser.serialNo);
				HashMap<String, String> tempTable = queryDBWithOneRecord(sqlFindSeries);
				if (tempTable.size() > 0)
					nSerial = intForColumn(tempTable, "SERIES");
				else
				{
					sqlFindSeries = String.format(
							"SELECT MAX(SERIES) AS MAXS FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d", nSerial,
							nSerial + 9999);
					tempTable = queryDBWithOneRecord(sqlFindSeries);
					if (tempTable.size() > 0)
						nSerial = intForColumn(tempTable, "MAXS") + 1;
					else
						nSerial = 0;
				}
			}
			updateValues.put("SERIES", String.format("%d", nSerial));
		}
		Boolean fDiveMode2 = intValue(logBook.get("DiveMode")) == 2;
		// Rows arrive as text like "[a,b,...]". Brackets are stripped and the values split on
		// commas. Each row needs at least 16 values.
		List<String> splitResult = new ArrayList<String>(Arrays.asList(data.get(nStartDetails).replace("[", "").replace("]", "").split(",")));
		String[] dataRow = splitResult.toArray(new String[splitResult.size()]);
		int nSnapshot = intValue(dataRow[15]);
		// In dive mode 2 a value of 0 or 16 is kept as 16, which selects the 1-second interval.
		// Other values keep only their low nibble.
		if (fDiveMode2 == true)
		{
			if (nSnapshot == 0 || nSnapshot == 16)
			{
				nSnapshot = 16;
			}
			else
			{
				nSnapshot = nSnapshot % 16;
			}
		}
		else
		{
			nSnapshot = nSnapshot % 16;
		}
		updateValues.put("SNAPSHOT", String.format("%d", nSnapshot));
		updateDCSettings.put("DIVESAMPLE", String.format("%d", nSnapshot));
		int nSnapshotTemp = nSnapshot;
		int nOptions1 = intValue(dataRow[8]);
		// Bit 3 of the options byte picks the unit. A value of 0 fills the columns without the _M
		// suffix, and 1 fills the _M columns.
		int nPofU = (nOptions1 & 8) / 8;
		// HOUR
		updateDCSettings.put("HOUR", String.format("%d", nOptions1 & 1));
		// AUDIBLE
		updateDCSettings.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse((nOptions1 & 2) / 2)));
		// DATES
		updateDCSettings.put("DATES", String.format("%d", (nOptions1 & 4) / 4));
		// UNITS
		updateDCSettings.put("UNITS", String.format("%d", nPofU));
		// H2OACT
		updateDCSettings.put("H2OACT", String.format("%d", (nOptions1 & 16) / 16));
		// CONSERVE
		updateDCSettings.put("CONSERVE", String.format("%d", (nOptions1 & 64) / 64));
		// WATER
		updateDCSettings.put("WATER", String.format("%d", (nOptions1 & 128) / 128));
		// nMaxDepth
		int nMaxDepth = intValue(dataRow[1]) * 16 + intValue(dataRow[0]) / 16;
		// Unit
		if (nPofU == 0)
		{
			updateDCSettings.put("MAXDEPTH", String.format("%d", nMaxDepth));
		}
		else
		{
			updateDCSettings.put("MAXDEPTH_M", String.format("%d", nMaxDepth));
		}
		int nDepth1 = intValue(dataRow[3]) * 16 + intValue(dataRow[2]) / 16;
		if (nDepth1 > 0)
			updateDCSettings.put("DEPTH1ALARM", String.format("%d", 1));
		if (nPofU == 0)
		{
			updateDCSettings.put("MAXDEPTH1", String.format("%d", nDepth1));
		}
		else
		{
			updateDCSettings.put("MAXDEPTH1_M", String.format("%d", nDepth1));
		}
		int nDepth2 = intValue(dataRow[5]) * 16 + intValue(dataRow[4]) / 16;
		if (nDepth2 > 0)
			updateDCSettings.put("DEPTH2ALARM", String.format("%d", 1));
		if (nPofU == 0)
		{
			updateDCSettings.put("MAXDEPTH2", String.format("%d", nDepth2));
		}
		else
		{
			updateDCSettings.put("MAXDEPTH2_M", String.format("%d", nDepth2));
		}
		int nDepth3 = intValue(dataRow[7]) * 16 + intValue(dataRow[6]) / 16;
		if (nDepth3 > 0)
			updateDCSettings.put("DEPTH3ALARM", String.format("%d", 1));
		if (nPofU == 0)
		{
			updateDCSettings.put("MAXDEPTH3", String.format("%d", nDepth3));
		}
		else
		{
			updateDCSettings.put("MAXDEPTH3_M", String.format("%d", nDepth3));
		}
		// MaxNIBG
		int nMaxNIBG = intValue(dataRow[9]) % 16;
		// The value is capped at the maxNibg field, which is also used for every profile TLBG.
		if (nMaxNIBG > maxNibg)
			nMaxNIBG = maxNibg;
		updateDCSettings.put("MAXNIBG", String.format("%d", nMaxNIBG));
		// DTR
		updateDCSettings.put("DTR", String.format("%d", intValue(dataRow[10])));
		updateDCSettings.put("PO2", String.format("%d", intValue(dataRow[11])));
		int n1 = intValue(dataRow[12]);
		int nBacklight = n1 % 16;
		int nDeepStop = n1 / 16;
		// BACKLIGHT
		updateDCSettings.put("BACKLIGHT", String.format("%d", nBacklight));
		updateDCSettings.put("DEEPSTOP", String.format("%d", nDeepStop & 1));
		updateDCSettings.put("EDTALARM", String.format("%d", (nDeepStop & 4) / 4));
		n1 = intValue(dataRow[13]);
		int nSafetyStopTime = n1 / 16;
		// Safety stop time is capped at 2.
		if (nSafetyStopTime > 2)
			nSafetyStopTime = 2;
		updateDCSettings.put("SAFETYTIME", String.format("%d", nSafetyStopTime));
		n1 = intValue(dataRow[13]);
		int nSafetyStopDepth = n1 % 16;
		// Unit
		if (nPofU == 0)
		{
			updateDCSettings.put("SAFETYDEPTH", String.format("%d", nSafetyStopDepth));
		}
		else
		{
			// The _M column stores the nibble plus 3. The other unit stores the nibble unchanged.
			updateDCSettings.put("SAFETYDEPTH_M", String.format("%d", nSafetyStopDepth + 3));
		}
		int nAutoAlarmDepth = intValue(dataRow[14]);
		updateDCSettings.put("EDT", String.format("%d", nAutoAlarmDepth));
		updateDCSettings.put("DIVEID", String.format("%d", nDiveId));
		if (fDiveMode2 == false)
		{
			// BTIME, VIOLATION
			List<String> splitResult6d00_2014_09_05 = new ArrayList<String>(Arrays.asList(data.get(nEndDetails).replace("[", "").replace("]", "").split(",")));
			String[] dataRow6d00_2014_09_05 = splitResult6d00_2014_09_05.toArray(new String[splitResult6d00_2014_09_05.size()]);
			int nBTIME = intValue(dataRow6d00_2014_09_05[1]);
			// BTIME is in minutes. The low nibble of byte 1 counts hours and byte 0 holds BCD
			// minutes. Byte 1 = 0x01 and byte 0 = 0x45 give 60 + 45 = 105.
			nBTIME = (nBTIME % 16) * 60 + (intValue(dataRow6d00_2014_09_05[0]) / 16) * 10 + intValue(dataRow6d00_2014_09_05[0]) % 16;
			updateValues.put("BTIME", String.format("%d", nBTIME));
			int nCustomdata3 = intValue(dataRow6d00_2014_09_05[2]);
			// Byte 2 is BCD, so 0x37 reads as 37. It is only stored when nonzero and is kept below
			// 60.
			nCustomdata3 = intValue(dataRow6d00_2014_09_05[2]) % 16 + nCustomdata3 / 16 * 10;
			if (nCustomdata3 > 0)
			{
				updateValues.put("CUSTDATA3", String.format("%d", nCustomdata3 % 60));
			}
			// Violation
			int nViolation = intValue(dataRow6d00_2014_09_05[1]) / 16;
			if ((nViolation & 8) == 8)
				updateValues.put("VIOLATION", String.format("%d", 1));
			else
			{
				updateValues.put("VIOLATION", String.format("%d", 0));
			}
			nViolation = intValue(dataRow6d00_2014_09_05[7]) / 16;
			if (nViolation > 5)
				nViolation = 5;
			// VARI
			updateValues.put("VARI", String.format("%d", nViolation));
			nViolation = (intValue(dataRow6d00_2014_09_05[5]) & 31) * 16
					+ intValue(dataRow6d00_2014_09_05[4]) / 16;
			// MDEPTH is 9 bits: the low 5 bits of byte 5 times 16, plus the high nibble of byte 4.
			// Bytes 0x80 and 0x02 give 2*16 + 8 = 40. The profile loop caps sample depths at this
			// value.
			updateValues.put("MDEPTH", String.format("%d", nViolation));
			nViolation = intValue(dataRow6d00_2014_09_05[4]) / 16;
			// TDEPTH
			updateValues.put("TDEPTH", String.format("%d", nViolation));
			nViolation = intValue(dataRow6d00_2014_09_05[6]);
			// TEMP,MINIMUM,AIR,SURFACE
			updateValues.put("TEMP", String.format("%d", nViolation));
			updateValues.put("MINIMUM", String.format("%d", nViolation));
			updateValues.put("AIR", String.format("%d", nViolation));
			updateValues.put("SURFACE", String.format("%d", nViolation));
			updateValues.put("MAXPO2", String.format("%d", intValue(dataRow6d00_2014_09_05[8])));
			// O2END
			updateValues.put("O2END", String.format("%d", intValue(dataRow6d00_2014_09_05[10])));
			nViolation = intValue(dataRow6d00_2014_09_05[3]) / 128;
			if (nViolation != 0)
				updateValues.put("VIOLATION", String.format("%d", 1));
			else
			{
				updateValues.put("VIOLATION", String.format("%d", 0));
			}
			if ((intValue(dataRow6d00_2014_09_05[11]) & 128) == 128)
				updateValues.put("DECOMDIVE", String.format("%d", 1));
			else
			{
				updateValues.put("DECOMDIVE", String.format("%d", 0));
			}
			// CUSTOM4
			updateValues.put("CUSTDATA4", String.format("%d", intValue(dataRow6d00_2014_09_05[10])));
		}
		else
		{
			List<String> splitResult6d00_2014_07_15 = new ArrayList<String>(Arrays.asList(data.get(nEndDetails).replace("[", "").replace("]", "").split(",")));
			String[] dataRow6d00_2014_07_15 = splitResult6d00_2014_07_15.toArray(new String[splitResult6d00_2014_07_15.size()]);
			int nBTIME = intValue(dataRow6d00_2014_07_15[1]);
			nBTIME = (nBTIME % 16) * 60 + (intValue(dataRow6d00_2014_07_15[0]) / 16) * 10 + intValue(dataRow6d00_2014_07_15[0]) % 16;
			updateValues.put("BTIME", String.format("%d", nBTIME));
			int nCustomdata3 = intValue(dataRow6d00_2014_07_15[2]);
			nCustomdata3 = intValue(dataRow6d00_2014_07_15[2]) % 16 + nCustomdata3 / 16 * 10;
			if (nCustomdata3 > 0)
			{
				updateValues.put("CUSTDATA3", String.format("%d", nCustomdata3 % 60));
			}
			// Violation
			int nViolation = intValue(dataRow6d00_2014_07_15[3]) / 128;
			if (nViolation != 0)
				updateValues.put("VIOLATION", String.format("%d", 1));
			else
			{
				updateValues.put("VIOLATION", String.format("%d", 0));
			}
			// MDEPTH
			nViolation = (intValue(dataRow6d00_2014_07_15[5]) * 16
					+ intValue(dataRow6d00_2014_07_15[4]) / 16) & 511;
			updateValues.put("MDEPTH", String.format("%d", nViolation));
			// TDEPTH
			nViolation = intValue(dataRow6d00_2014_07_15[4]) % 16;
			updateValues.put("TDEPTH", String.format("%d", nViolation));
			// TEMP,MINIMUM,AIR,SURFACE
			nViolation = intValue(dataRow6d00_2014_07_15[6]);
			updateValues.put("TEMP", String.format("%d", nViolation));
			updateValues.put("MINIMUM", String.format("%d", nViolation));
			updateValues.put("AIR", String.format("%d", nViolation));
			updateValues.put("SURFACE", String.format("%d", nViolation));
			// CUSTDATA1
			updateValues.put("CUSTDATA1", String.format("%d", intValue(dataRow6d00_2014_07_15[8])));
			// CUSTDATA2
			updateValues.put("CUSTDATA2", String.format("%d", intValue(dataRow6d00_2014_07_15[9])));
		}
		// STIME
		int sIndexData17g = nStartDetails + 2;
		// The three header rows start at nStartDetails. A row past the last data row continues
		// from the front of the data memory.
		if (sIndexData17g > dataLength - 164)
		{
			// Tail of data memory.
			sIndexData17g = sIndexData17g + findStartDiveProfile() - dataLength - 1;
		}
		List<String> splitResultIndexData17g = new ArrayList<String>(Arrays.asList(data.get(sIndexData17g).replace("[", "").replace("]", "").split(",")));
		String[] dataRowIndexData17g = splitResultIndexData17g.toArray(new String[splitResultIndexData17g.size()]);
		int nNTIME = intValue(dataRowIndexData17g[8]);
		// Bytes 8 and 9 are BCD minutes and hours: 0x30 and 0x14 give "14:30".
		int nMin = (nNTIME / 16) * 10 + intValue(dataRowIndexData17g[8]) % 16;
		nNTIME = intValue(dataRowIndexData17g[9]);
		int nHour = (nNTIME / 16) * 10 + intValue(dataRowIndexData17g[9]) % 16;
		updateValues.put("STIME", String.format(Locale.US, "\"%02d:%02d\"", nHour, nMin));
		// Firmware "1A" records only one gas, so the second and third gas columns and all PO2
		// values are written as 0.
		if (strFirmWare.equals("1A"))
		{
			// FO2
			updateValues.put("FO2", String.format(Locale.US, "%d", intValue(dataRowIndexData17g[12])));
			updateValues.put("FO2GAS2", "0");
			updateValues.put("FO2GAS3", "0");
			// FO2
			updateDCSettings.put("FO2", String.format(Locale.US, "%d", intValue(dataRowIndexData17g[12])));
			updateDCSettings.put("FO2GAS2", "0");
			updateDCSettings.put("FO2GAS3", "0");
			updateDCSettings.put("PO2", "0");
			updateDCSettings.put("PO2GAS2", "0");
			updateDCSettings.put("PO2GAS3", "0");
		}
		else
		{
			// FO2
			updateValues.put("FO2", String.format(Locale.US, "%d", intValue(dataRowIndexData17g[12])));
			updateValues.put("FO2GAS2", String.format(Locale.US, "%d", intValue(dataRowIndexData17g[2])));
			updateValues.put("FO2GAS3", String.format(Locale.US, "%d", intValue(dataRowIndexData17g[4])));
			// FO2
			updateDCSettings.put("FO2", String.format(Locale.US, "%d", intValue(dataRowIndexData17g[12])));
			updateDCSettings.put("FO2GAS2", String.format(Locale.US, "%d", intValue(dataRowIndexData17g[2])));
			updateDCSettings.put("FO2GAS3", String.format(Locale.US, "%d", intValue(dataRowIndexData17g[4])));
			updateDCSettings.put("PO2", String.format(Locale.US, "%d", intValue(dataRowIndexData17g[1])));
			updateDCSettings.put("PO2GAS2", String.format(Locale.US, "%d", intValue(dataRowIndexData17g[3])));
			updateDCSettings.put("PO2GAS3", String.format(Locale.US, "%d", intValue(dataRowIndexData17g[5])));
		}
		int nFO2StopTank = intValue(dataRowIndexData17g[15]);
		int nSnapshotInterval = 2;
		// The mode value maps to a row spacing in seconds: 0=2, 1=15, 2=30, 3=60, 16=1, anything
		// else 60. nBTIME counts these seconds.
		if (nSnapshotTemp == 0)
			nSnapshotInterval = 2;
		else if (nSnapshotTemp == 1)
			nSnapshotInterval = 15;
		else if (nSnapshotTemp == 2)
			nSnapshotInterval = 30;
		else if (nSnapshotTemp == 3)
			nSnapshotInterval = 60;
		else if (nSnapshotTemp == 16)
			nSnapshotInterval = 1;
		else
			nSnapshotInterval = 60;
		// DIVEDETAILS start behind the three header rows
		int nProfileGoStart = nStartDetails + 3;
		if (nProfileGoStart > dataLength - 164)
		{
			// Tail of data memory.
			nProfileGoStart = nProfileGoStart + findStartDiveProfile() - dataLength - 1;
		}
		List<String> splitResultProfileStart = new ArrayList<String>(Arrays.asList(data.get(nProfileGoStart).replace("[", "").replace("]", "").split(",")));
		String[] dataRowProfileStart = splitResultProfileStart.toArray(new String[splitResultProfileStart.size()]);
		// The profile wraps around the end of the data memory
		int nProfileGoEnd;
		boolean fProfileGoStartLoop;
		// When the end row lies before the start row, the profile wraps. It is read up to
		// nEndOfDataRow, then continues from row 0 up to nEndDetails. A start row below 168 is
		// always read in one pass.
		if (nStartDetails <= nEndDetails || nProfileGoStart < 168)
		{
			nProfileGoEnd = nEndDetails;
			fProfileGoStartLoop = false;
		}
		else
		{
			nProfileGoEnd = nEndOfDataRow;
			fProfileGoStartLoop = true;
		}
		// BTIME per tank
		int[] nBTIME_2014_09_05 = new int[4];
		int[] nPreviousBTIME_2014_09_05 = new int[4];
		// AVGDEPTH per tank
		int[] nDepth_2014_09_05 = new int[4];
		int[] nGetDepth_2014_09_05 = new int[4];
		for (int i = 0; i <= 3; i++)
		{
			nBTIME_2014_09_05[i] = 0;
			nPreviousBTIME_2014_09_05[i] = 0;
			nDepth_2014_09_05[i] = 0;
			nGetDepth_2014_09_05[i] = 0;
		}
		ArrayList<String> tableSwitched = new ArrayList<String>();
		int nCurrentEntry = nProfileGoStart;
		int nRow = nCurrentEntry;
		long nPreviousBTIME = 0L;
		int nBTIME = 0;
		int nLastTLBG = 0;
		int nLastVARI = 0;
		int nTankNo = 1;
		int nOrdNo = 0;
		// Byte offset of the current record inside the row
		int nOffset = 0;
		int nDepthSum = 0;
		int nLastOffset = 0;
		int nMaxDepthFO2 = 0;
		int nMaxMinutes = 0;
		int nTankNoOld = 1;
		while (nCurrentEntry < nProfileGoEnd)
		{
			updateDetails.put("DIVEID", String.format("%d", nDiveId));
			List<String> splitResultProfile = new ArrayList<String>(Arrays.asList(data.get(nRow).replace("[", "").replace("]", "").split(",")));
			String[] dataRowProfile = splitResultProfile.toArray(new String[splitResultProfile.size()]);
			if (fDiveMode2 == false)
			{
				int nRecordEnd;
				if (intValue(dataRowProfile[nOffset]) == 0xBB)
				{
					// Surface interval
					boolean fScaleSwitched = false;
					// Filler rows are only written once tableSwitched holds a "0". Every sample
					// and tank record adds one, so a surface record that comes before any of them
					// writes nothing.
					for (int k = tableSwitched.size() - 1; k >= 0; k--)
					{
						if (intValue(tableSwitched.get(k)) == 0)
						{
							fScaleSwitched = true;
							break;
						}
					}
					if (fScaleSwitched == true)
					{
						int nSurfaceHours = intValue(dataRowProfile[nOffset + 1]) / 16 * 10 + intValue(dataRowProfile[nOffset + 1]) % 16;
						int nSurfaceMinutes = intValue(dataRowProfile[nOffset + 2]) / 16 * 10 + intValue(dataRowProfile[nOffset + 2]) % 16;
						// One filler row per snapshot interval. Hours 0x01 and minutes 0x30 are
						// BCD for 1 h 30 min, so with interval 15 they give 90 / 15 = 6 rows.
						int nSurfaceRows = (nSurfaceHours * 60 + nSurfaceMinutes) / nSnapshotInterval;
						// ORDNO skips one number before the filler rows, except when no row has
						// been written yet.
						if (nOrdNo > 0)
						{
							nOrdNo = nOrdNo + 1;
						}
						for (int j = 1; j <= nSurfaceRows; j++)
						{
							updateDetails.clear();
							// Each filler row copies the last written row, so previousDetails must
							// be refreshed after every insert. Depth, FO2 and VARI are then
							// zeroed.
							updateDetails.putAll(previousDetails);
							nOrdNo += 1;
							updateDetails.put("ORDNO", String.format("%d", nOrdNo));
							updateDetails.put("BTIME", String.format("%d", nBTIME));
							updateDetails.put("DEPTH", String.format("%d", 0));
							updateDetails.put("DIVEID", String.format("%d", nDiveId));
							updateDetails.put("FO2", "0");
							updateDetails.put("VARI", "0");
							if (intValue(updateDetails.get("SDEPTH")) == 0)
							{
								updateDetails.put("NTIME", String.format("%d", 599));
							}
							if ((updateDetails.get("BTIME") != null)
									&& (updateDetails.get("DEPTH") != null))
							{
								String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", updateDetails);
								sqlImportZXU.db.beginTransaction();
								sqlImportZXU.excuteUpdate(detailsSQL);
								sqlImportZXU.db.setTransactionSuccessful();
								sqlImportZXU.db.endTransaction();
								updateDetails.clear();
							}
							nBTIME = nBTIME + nSnapshotInterval;
						}
					}
					// A surface record always ends the row
					nRecordEnd = nOffset + 8;
				}
				else if (intValue(dataRowProfile[nOffset]) != 170)
				{
					boolean fHasData = false;
					// A record with all 8 bytes zero is an empty slot. It is stepped over without
					// taking an ORDNO or advancing the time.
					for (int k = 0; k <= 7; k++)
					{
						if (intValue(dataRowProfile[nOffset + k]) != 0)
						{
							fHasData = true;
							break;
						}
					}
					if (fHasData == false)
					{
						// Empty record
						if (nLastOffset != nOffset + 8 && nOffset != 8)
						{
							nOffset = nOffset + 8;
						}
						else
						{
							nCurrentEntry = nCurrentEntry + 1;
							nRow = nCurrentEntry;
							nLastOffset = 0;
							nOffset = 0;
						}
						if (fProfileGoStartLoop && nRow == nEndOfDataRow)
						{
							nProfileGoEnd = nEndDetails;
							nCurrentEntry = 0;
							nLastOffset = 0;
						}
						continue;
					}
					int nMinutes = nBTIME / 60;
					nOrdNo += 1;
					int nTLBG = intValue(dataRowProfile[nOffset + 1]) / 16 & 7;
					updateDetails.put("ORDNO", String.format("%d", nOrdNo));
					updateDetails.put("SWITCHED", String.format("%d", 0));
					updateDetails.put("TANKNO", String.format("%d", nTankNo));
					updateDetails.put("BTIME", String.format("%d", nBTIME));
					updateDetails.put("TLBG", String.format("%d", nTLBG));
					updateDetails.put("O2BG", String.format("%d", 0));
					tableSwitched.add(String.format("%d", 0));
					int nO2BG = intValue(dataRowProfile[nOffset + 2]) & 0x7F;
					updateDetails.put("O2BG", String.format("%d", nO2BG));
					if (nTLBG > maxNibg)
					{
						updateDetails.put("TLBG", String.format("%d", maxNibg));
						nTLBG = maxNibg;
					}
					// VARI
					int nVARI = intValue(dataRowProfile[nOffset + 5]) / 16 / 2;
					if (nVARI > 5)
						nVARI = 5;
					updateDetails.put("VARI", String.format("%d", nVARI));
					updateDetails.put("VARI_FLASH", String.format("%d", intValue(dataRowProfile[nOffset + 2]) / 128));
					// DEPTH
					int nCurDepth1 = (intValue(dataRowProfile[nOffset + 5]) & 31) * 16
							+ intValue(dataRowProfile[nOffset + 4]) / 16;
					if (nCurDepth1 > 401)
					{
						nCurDepth1 = 401;
					}
					if (nCurDepth1 > intValue(updateValues.get("MDEPTH")))
					{
						nCurDepth1 = intValue(updateValues.get("MDEPTH"));
					}
					updateDetails.put("DEPTH", String.format("%d", nCurDepth1));
					updateDetails.put("FO2", String.format("%d", intValue(dataRowProfile[nOffset + 4]) % 16));
					int nFO2 = intValue(updateValues.get("FO2"));
					// TEMP
					int nTemp = intValue(dataRowProfile[nOffset + 3]) & 0x7F;
					updateDetails.put("TEMP", String.format("%d", nTemp));
					// Per-tank time is the time since the last tank switch plus the time the
					// current tank already had.
					nBTIME_2014_09_05[nTankNo] = (int) (nBTIME - nPreviousBTIME + nPreviousBTIME_2014_09_05[nTankNo]);
					int nDepthFO2 = nFO2 / 16 + nTemp;
					if (nDepthFO2 > nMaxDepthFO2)
						nMaxDepthFO2 = nDepthFO2;
					if (nMinutes > nMaxMinutes)
						nMaxMinutes = nMinutes;
					nDepthSum += intValue(updateDetails.get("DEPTH"));
					nDepth_2014_09_05[nTankNo] += intValue(updateDetails.get("DEPTH"));
					nGetDepth_2014_09_05[nTankNo]++;
					// NTIME is 12 bits, from the low nibble of byte 7 and all of byte 6. Byte 7 =
					// 0x01 and byte 6 = 0x2C give 256 + 44 = 300.
					updateDetails.put("NTIME", String.format("%d", intValue(dataRowProfile[nOffset + 7]) % 16 * 256
							+ intValue(dataRowProfile[nOffset + 6])));
					// Bits 4-6 of byte 7 are stored times 10, giving 0 to 70.
					updateDetails.put("SDEPTH", String.format("%d", (intValue(dataRowProfile[nOffset + 7]) / 16 & 7) * 10));
					intValue(updateValues.get("SDEPTH"));
					// Bit 7 of byte 1 means VSTATUS 1 and is checked first. Bit 7 of byte 7 means
					// VSTATUS 2.
					if ((intValue(dataRowProfile[nOffset + 1]) / 16 & 8) == 8)
					{
						updateDetails.put("VSTATUS", String.format("%d", 1));
					}
					else if ((intValue(dataRowProfile[nOffset + 7]) / 16 & 8) == 8)
					{
						updateDetails.put("VSTATUS", String.format("%d", 2));
					}
					else
					{
						updateDetails.put("VSTATUS", String.format("%d", 0));
					}
					if ((updateDetails.get("BTIME") != null)
							&& (updateDetails.get("DEPTH") != null))
					{
						String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", updateDetails);
						sqlImportZXU.db.beginTransaction();
						sqlImportZXU.excuteUpdate(detailsSQL);
						sqlImportZXU.db.setTransactionSuccessful();
						sqlImportZXU.db.endTransaction();
						// The row just written is kept so surface filler rows can copy it.
						previousDetails.clear();
						previousDetails.putAll(updateDetails);
						updateDetails.clear();
					}
					nBTIME = nBTIME + nSnapshotInterval;
					nRecordEnd = nLastOffset;
					nLastTLBG = nTLBG;
					nLastVARI = nVARI;
				}
				else
				{
					// Byte_AA: tank record
					int nTankNoTemp = (intValue(dataRowProfile[nOffset + 1]) % 16) & 3;
					int nNewTankNo;
					if (nTankNoTemp == 1)
					{
						nNewTankNo = 1;
					}
					else if (nTankNoTemp == 2)
					{
						nNewTankNo = 2;
					}
					else if (nTankNoTemp == 3)
					{
						nNewTankNo = 3;
					}
					else
					{
						nNewTankNo = nTankNo;
					}
					updateDetails.put("TANKNO", String.format("%d", nNewTankNo));
					tableSwitched.add(String.format("%d", 0));
					updateDetails.put("LOSTLINK", String.format("%d", 0));
					updateDetails.put("SWITCHED", String.format("%d", 0));
					// A tank record that names the current tank writes no row and takes no ORDNO.
					if (nTankNoOld == nNewTankNo)
					{
						// Same tank: nothing to write
						if (nLastOffset != nOffset + 8 && nOffset != 8)
						{
							nOffset = nOffset + 8;
						}
						else
						{
							nCurrentEntry = nCurrentEntry + 1;
							nRow = nCurrentEntry;
							nLastOffset = 0;
							nOffset = 0;
						}
						if (fProfileGoStartLoop && nRow == nEndOfDataRow)
						{
							nProfileGoEnd = nEndDetails;
							nCurrentEntry = 0;
							nLastOffset = 0;
						}
						nTankNo = nNewTankNo;
						continue;
					}
					nRecordEnd = nLastOffset;
					if (nOrdNo > 0)
					{
						nOrdNo = nOrdNo + 1;
					}
					updateDetails.put("ORDNO", String.format("%d", nOrdNo));
					tableSwitched.add(String.format("%d", 1));
					updateDetails.put("SWITCHED", String.format("%d", 1));
					int nPressureHigh = intValue(dataRowProfile[nOffset + 3]) / 16;
					int nPressureMid = intValue(dataRowProfile[nOffset + 2]) / 16;
					int nPressureLow = intValue(dataRowProfile[nOffset + 2]) % 16;
					updateDetails.put("BTIME", String.format("%d", nBTIME));
					// This closes the old tank's time: seconds since the last switch plus what
					// that tank had already collected.
					nBTIME_2014_09_05[nTankNoOld] = (int) (nBTIME - nPreviousBTIME + nPreviousBTIME_2014_09_05[nTankNoOld]);
					nPreviousBTIME_2014_09_05[nTankNoOld] = nBTIME_2014_09_05[nTankNoOld];
					updateDetails.put("OLDEPSI", String.format("%d", 0));
					updateDetails.put("NEWSPSI", String.format("%d", 0));
					updateDetails.put("FO2", String.format("%d", intValue(dataRowProfile[nOffset + 5]) & 0x7F));
					// Depth before Switch Tank
					int nCurDepth1 = (intValue(dataRowProfile[nOffset + 7]) & 0x1F) * 16
							+ intValue(dataRowProfile[nOffset + 6]) / 16;
					if (nCurDepth1 > 401)
					{
						nCurDepth1 = 401;
					}
					// MDEPTH must already be in updateValues, because it caps every profile depth
					// read in the loop.
					if (nCurDepth1 > intValue(updateValues.get("MDEPTH")))
					{
						// Deeper than the dive: skip the record and step back one interval
						intValue(updateValues.get("MDEPTH"));
						nPreviousBTIME = nBTIME;
						nBTIME = nBTIME - nSnapshotInterval;
						int nMinutes = nBTIME / 60;
						if (nRecordEnd != nOffset + 8 && nOffset != 8)
						{
							nOffset = nOffset + 8;
						}
						else
						{
							nCurrentEntry = nCurrentEntry + 1;
							nRow = nCurrentEntry;
							nRecordEnd = 0;
							nOffset = 0;
						}
						if (fProfileGoStartLoop && nRow == nEndOfDataRow)
						{
							nProfileGoEnd = nEndDetails;
							nCurrentEntry = 0;
							nLastOffset = 0;
						}
						else
						{
							nLastOffset = nRecordEnd;
						}
						nTankNo = nNewTankNo;
						continue;
					}
					if (nCurDepth1 > nMaxDepthFO2)
						nMaxDepthFO2 = nCurDepth1;
					updateDetails.put("DEPTH", String.format("%d", nCurDepth1));
					updateDetails.put("TLBG", String.format("%d", nLastTLBG));
					updateDetails.put("O2BG", String.format("%d", 0));
					updateDetails.put("VARI", String.format("%d", nLastVARI));
					updateDetails.put("SWITCHED", String.format("%d", 1));
					updateDetails.put("SDEPTH", String.format("%d", 0));
					updateDetails.put("NTIME", String.format("%d", 0));
					updateDetails.put("TEMP", String.format("%d", nFO2StopTank));
					tableSwitched.add(String.format("%d", 1));
					if ((updateDetails.get("BTIME") != null)
							&& (updateDetails.get("DEPTH") != null))
					{
						String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", updateDetails);
						Log.e("detailsSQL 0xAA", detailsSQL);
						sqlImportZXU.db.beginTransaction();
						sqlImportZXU.excuteUpdate(detailsSQL);
						sqlImportZXU.db.setTransactionSuccessful();
						sqlImportZXU.db.endTransaction();
						previousDetails.clear();
						previousDetails.putAll(updateDetails);
						updateDetails.clear();
					}
					nTankNoOld = nNewTankNo;
					nPreviousBTIME = nBTIME;
					nTankNo = nNewTankNo;
				}
				// next record
				if (nRecordEnd != nOffset + 8 && nOffset != 8)
				{
					nOffset = nOffset + 8;
				}
				else
				{
					nCurrentEntry = nCurrentEntry + 1;
					nRow = nCurrentEntry;
					nRecordEnd = 0;
					nOffset = 0;
				}
				// On reaching the row after the data memory, reading restarts at row 0 and now
				// stops at nEndDetails. Since nEndDetails is below nEndOfDataRow here, this
				// happens at most once.
				if (fProfileGoStartLoop && nCurrentEntry == nEndOfDataRow)
				{
					nProfileGoEnd = nEndDetails;
					nCurrentEntry = 0;
					nLastOffset = 0;
				}
				else
				{
					nLastOffset = nRecordEnd;
				}
				continue;
			}
			// Dive mode 2: records of four bytes
			boolean fHasData = false;
			for (int k = 0; k <= 3; k++)
			{
				if (intValue(dataRowProfile[nOffset + k]) != 0)
				{
					fHasData = true;
					break;
				}
			}
			if (fHasData == true)
			{
				int nMinutes = nBTIME / 60;
				nOrdNo += 1;
				updateDetails.put("ORDNO", String.format("%d", nOrdNo));
				tableSwitched.add(String.format("%d", 0));
				updateDetails.put("SWITCHED", String.format("%d", 0));
				updateDetails.put("TANKNO", String.format("%d", 0));
				updateDetails.put("BTIME", String.format("%d", nBTIME));
				int nTLBG = intValue(dataRowProfile[nOffset + 3]) / 16 & 7;
				updateDetails.put("TLBG", String.format("%d", nTLBG));
				updateDetails.put("O2BG", String.format("%d", 0));
				updateDetails.put("VSTATUS",
						(intValue(dataRowProfile[nOffset + 3]) / 16 & 8) == 8 ? String.format("%d", 1)
						: String.format("%d", 0));
				updateDetails.put("NEWSPSI", String.format("%d", 0));
				updateDetails.put("VARI", String.format("%d", 0));
				// Depth is byte 1 times 16 plus the high nibble of byte 0, capped at 401 and then
				// at MDEPTH. FO2 is the low nibble of byte 0.
				int nCurDepth1 = intValue(dataRowProfile[nOffset + 1]) * 16 + intValue(dataRowProfile[nOffset]) / 16;
				if (nCurDepth1 > 401)
				{
					nCurDepth1 = 401;
				}
				if (nCurDepth1 > intValue(updateValues.get("MDEPTH")))
				{
					nCurDepth1 = intValue(updateValues.get("MDEPTH"));
				}
				updateDetails.put("DEPTH", String.format("%d", nCurDepth1));
				updateDetails.put("FO2", String.format("%d", intValue(dataRowProfile[nOffset]) % 16));
				int nFO2 = intValue(updateDetails.get("FO2"));
				if (nMaxDepthFO2 < intValue(updateDetails.get("DEPTH")) + nFO2 / 16)
				{
					nMaxDepthFO2 = intValue(updateDetails.get("DEPTH") + nFO2 / 16.0);
				}
				if (nMaxDepthFO2 > intValue(updateValues.get("MDEPTH")))
				{
					updateDetails.put("FO2", String.format("%d", 0));
				}
				if (nMinutes > nMaxMinutes)
					nMaxMinutes = nMinutes;
				nDepthSum = intValue(updateDetails.get("DEPTH")) + nDepthSum;
				// NTIME here is 10 bits: the low two bits of byte 3 times 256, plus byte 2.
				updateDetails.put("NTIME", String.format("%d", (intValue(dataRowProfile[nOffset + 3]) % 16 & 3) * 256
						+ intValue(dataRowProfile[nOffset + 2])));
				updateDetails.put("SDEPTH", String.format("%d", 0));
				updateDetails.put("LOSTLINK", String.format("%d", 0));
				updateDetails.put("ATRM", String.format("%d", 0));
				updateDetails.put("TEMP", String.format("%d", nFO2StopTank));
				if ((updateDetails.get("BTIME") != null)
						&& (updateDetails.get("DEPTH") != null))
				{
					String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", updateDetails);
					sqlImportZXU.db.beginTransaction();
					sqlImportZXU.excuteUpdate(detailsSQL);
					sqlImportZXU.db.setTransactionSuccessful();
					sqlImportZXU.db.endTransaction();
					previousDetails.clear();
					previousDetails.putAll(updateDetails);
					updateDetails.clear();
				}
				nBTIME = nBTIME + nSnapshotInterval;
				// Offset 12 holds the last of the four records in a row.
				if (nOffset == 12)
				{
					nCurrentEntry = nCurrentEntry + 1;
					nRow = nCurrentEntry;
					nOffset = 0;
				}
				else
				{
					nOffset = nOffset + 4;
				}
				if (fProfileGoStartLoop && nRow == nEndOfDataRow)
				{
					nProfileGoEnd = nEndDetails;
					nCurrentEntry = 0;
				}
				nLastTLBG = nTLBG;
				nLastVARI = 0;
				continue;
			}
			if (nOffset == 12)
			{
				nCurrentEntry = nCurrentEntry + 1;
				nRow = nCurrentEntry;
				nOffset = 0;
			}
			else
			{
				nOffset = nOffset + 4;
			}
			if (fProfileGoStartLoop && nRow == nEndOfDataRow)
			{
				nProfileGoEnd = nEndDetails;
				nCurrentEntry = 0;
				nRow = 0;
			}
		}
		tableSwitched.clear();
		if ((nBTIME > 0) && (nOrdNo > 0))
		{
			// The average divides by nOrdNo, which also counts tank-switch and surface filler
			// rows. A sum of 300 over 10 rows gives "30.000000".
			updateValues.put("AVGDEPTH", String.format("%f", (double) nDepthSum / nOrdNo).replace(',', '.'));
			updateValues.put("BTIME1", String.format("%d", nBTIME_2014_09_05[1]));
			updateValues.put("BTIME2", String.format("%d", nBTIME_2014_09_05[2]));
			updateValues.put("BTIME3", String.format("%d", nBTIME_2014_09_05[3]));
			if (nGetDepth_2014_09_05[1] > 0)
			{
				updateValues.put("AVGDEPTH1", String.format("%f", (double) nDepth_2014_09_05[1] / nGetDepth_2014_09_05[1]).replace(',', '.'));
			}
			if (nGetDepth_2014_09_05[2] > 0)
			{
				updateValues.put("AVGDEPTH2", String.format("%f", (double) nDepth_2014_09_05[2] / nGetDepth_2014_09_05[2]).replace(',', '.'));
			}
			if (nGetDepth_2014_09_05[3] > 0)
			{
				updateValues.put("AVGDEPTH3", String.format("%f", (double) nDepth_2014_09_05[3] / nGetDepth_2014_09_05[3]).replace(',', '.'));
			}
		}
		double fPressure = 0.000000;
		double fEPO2 = 0.000000;
		if (fPressure > 0)
			updateValues.put("SPSI", String.format("%f", fPressure).replace(',', '.'));
		updateValues.put("SPSI2", String.format("%f", fPressure).replace(',', '.'));
		updateValues.put("SPSI3", String.format("%f", fPressure).replace(',', '.'));
		updateValues.put("EPSI", String.format("%f", fEPO2).replace(',', '.'));
		updateValues.put("EPSI2", String.format("%f", fEPO2).replace(',', '.'));
		updateValues.put("EPSI3", String.format("%f", fEPO2).replace(',', '.'));
		// The profile length in seconds raises the header's BTIME and CUSTDATA3 when it is longer:
		// 3690 s gives 61 minutes and 30 seconds.
		int nBTIMEMinutes = nBTIME / 60;
		int nBTIMESeconds = nBTIME % 60;
		if (intValue(updateValues.get("BTIME")) < nBTIMEMinutes)
		{
			updateValues.put("BTIME", String.format("%d", nBTIMEMinutes));
		}
		if (intValue(updateValues.get("CUSTDATA3")) < nBTIMESeconds)
		{
			updateValues.put("CUSTDATA3", String.format("%d", nBTIMESeconds));
		}
		try
		{
			if (gps.size() > 0)
			{
				float f1GPS, f2GPS;
				// The last two gps entries become the GPS pair. With exactly six entries the first
				// four give name, city, province and country.
				f1GPS = floatValue(gps.get(gps.size() - 2));
				f2GPS = floatValue(gps.get(gps.size() - 1));
				updateValues.put("GPS", String.format("\"%s,%s\"", String.valueOf(f1GPS).replace(',', '.'), String.valueOf(f2GPS).replace(',',
						'.')));
				HashMap<String, String> valuesLocations = new HashMap<String, String>();
				if (gps.size() > 0)
				{
					if (gps.size() == 6)
					{
						valuesLocations.put("LOCATIONNAME", quoteLiteral(gps.get(0)));
						valuesLocations.put("CITY", quoteLiteral(gps.get(1)));
						valuesLocations.put("PROVINCE", quoteLiteral(gps.get(2)));
						valuesLocations.put("COUNTRY", quoteLiteral(gps.get(3)));
						Iterator<String> it = valuesLocations.keySet().iterator();
						String sWhere = "";
						String tempalte = "";
						while (it.hasNext())
						{
							tempalte = it.next();
							sWhere = String.format("%s%s like %s and ", sWhere, tempalte, valuesLocations.get(tempalte));
						}
						if (sWhere.length() != 0)
						{
							try
							{
								// drop the trailing "and "
								sWhere = sWhere.substring(0, sWhere.length() - 4);
							}
							catch (Exception e)
							{
							}
						}
						String sqkSearchLocationId = String.format(
								"select locid as id, * from locations where %s", sWhere);
						HashMap<String, String> tableLocationFound = queryDBWithOneRecord(sqkSearchLocationId);
						int nTempFinallyFound;
						if (tableLocationFound.size() == 0)
						{
							sqkSearchLocationId = "SELECT max(locid) as ID FROM LOCATIONS";
							HashMap<String, String> tableMaxLocation = queryDBWithOneRecord(sqkSearchLocationId);
							if (tableMaxLocation.size() > 0)
							{
								nTempFinallyFound = intValue(String.format("%s", tableMaxLocation.get("ID"))) + 1;
							}
							else
							{
								nTempFinallyFound = 1;
							}
							updateValues.put("LOCID", String.format("%d", nTempFinallyFound));
						}
						else
						{
							updateValues.put("LOCID", tableLocationFound.get("ID"));
							// already stored
							nTempFinallyFound = -1;
						}
						valuesLocations.put("LOCID", String.format("%d", nTempFinallyFound));
						if (intValue(valuesLocations.get("LOCID")) != -1)
						{
							String locationSQL = exportStringSQLScriptFromTable("LOCATIONS",
									valuesLocations);
							sqlImportZXU.excuteUpdate(locationSQL);
						}
					}
				}
				valuesLocations.clear();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String updateSQL = exportSQLScriptFromTable("DIVE_DC_SETTINGS", updateDCSettings);
		sqlImportZXU.excuteUpdate(updateSQL);
		updateSQL = exportSQLScriptFromTable("DIVEDATA", updateValues);
		sqlImportZXU.excuteUpdate(updateSQL);
		updateDCSettings.clear();
		updateValues.clear();
		return fResult;
	}

	/**
	 * Wraps the value in double quotes and doubles any quote inside it. A null becomes the quoted
	 * text "null".
	 */
	private static String quoteLiteral(String value)
	{
		return String.format("\"%s\"", String.valueOf(value).replace("\"", "\"\""));
	}
}
