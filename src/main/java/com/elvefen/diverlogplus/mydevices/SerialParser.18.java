package com.elvefen.diverlogplus.mydevices;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class SerialParser {
	static int modelId;
	static int dataLength;
	static int serialNo;
	static int statusCode;

	private static SQLImportZXU sqlImportZXU;

	int dataOffset;

	String firmwareRev;

	int maxNibg;

	public Boolean U_ConvertData_4MB_I770R(
			ArrayList<String> rawFiredata,
			HashMap<String, String> headerfile,
			int datasetLength,
			ArrayList<String> location) {
		HashMap<String, String> fileRecordSettings = new HashMap<String, String>();
		HashMap<String, String> fileRecord1 = new HashMap<String, String>();
		HashMap<String, String> recLast = new HashMap<String, String>();
		HashMap<String, String> fileRecord1Data = new HashMap<String, String>();

		dataLength = datasetLength;

		Boolean parseRet = false;
		Integer flag;
		String[] data0 = {};
		String[] data1 = {};
		String[] data2 = {};

		int samples = 0;
		int surpinteval = 0;
		int razorTime = 0;
		int pinteval = 0;
		double siip1 = 0.0;
		double siip2 = 0.0;
		double siip3 = 0.0;
		double siip4 = 0.0;
		double eiip = 0.0;
		int lastVT = 0;
		int pDecom = 0;
		int ord = 0;
		int divedeep = 0;
		int divedepth = 0;
		int divemins = 0;
		int maxMinutes = 0;
		int maxDep = 0;
		int minT = 0xFF;
		int startpt = 0;
		int spsiexist = 0;
		int swcode = 1; // current tank
		int gasOnOff = 0;
		int lastTemp = 0;
		int value;
		int rowIndex;
		boolean razor = false;
		boolean piped = false;
		// four-byte samples, four per row
		Boolean freeDiveMode = false;

		samples = intValue(headerfile.get("EA")) - intValue(headerfile.get("SA"));
		if (intValue(headerfile.get("SA")) > intValue(headerfile.get("EA"))) {
			samples = intValue(headerfile.get("EA"));
		}

		String strSQL = "SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA";

		HashMap<String, String> record = queryDBWithOneRecord(strSQL);

		int maxliftimedive = 0;
		int maxliftimedid = 0;
		if (record.size() > 0) {
			maxliftimedive = intForColumn(record, "MAXLIFETIMEDIVENO") + 1;
			maxliftimedid = intForColumn(record, "MAXDIVEID") + 1;
		}
		if (maxliftimedive == 0)
			maxliftimedive = 1;
		if (maxliftimedid == 0)
			maxliftimedid = 1;

		fileRecord1Data.put("DIVEID", String.format("%d", maxliftimedid));
		fileRecordSettings.put("DIVEID", String.format("%d", maxliftimedid));
		fileRecord1Data.put("LIFETIMEDIVENO", String.format("%d", maxliftimedive));
		fileRecord1Data.put("DIVENO", headerfile.get("DiveNo"));
		fileRecord1Data.put("MODELID", String.format("%s", modelId));

		fileRecord1Data.put("MODELSERNO", String.format("%s", serialNo));
		fileRecord1Data.put("FIRMWAREREV", String.format("\"%s\"", firmwareRev));
		fileRecord1Data.put("DIVEDATE", String.format("\"%s\"", headerfile.get("Date")));
		fileRecord1Data.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(headerfile.get("Time"))));
		fileRecord1Data.put("DATATYPE", String.format("%d", intValue(headerfile.get("DiveMode")) * 16 + 1));
		fileRecord1Data.put("NEWDAY", String.format("%s", headerfile.get("IsNewDay")));
		fileRecord1Data.put("CUSTDATA5", String.format("%d", 10));
		if (intValue(headerfile.get("DiveMode")) == 1) {
			fileRecord1Data.put("GAUGEDIVE", String.format("%d", 1));
		} else {
			fileRecord1Data.put("GAUGEDIVE", String.format("%d", 0));
		}
		long lastpinteval = 0;

		ArrayList<String> convertData = new ArrayList<String>();
		if (intValue(headerfile.get("DiveMode")) != 2) {
			convertData = new ArrayList<String>(Arrays.asList(rawFiredata.get(0).replace("[", "").replace("]", "").split(
					",")));
			data0 = convertData.toArray(new String[convertData.size()]);

			int flag0 = intValue(data0[15]);

			flag = flag0 / 16;

			if (flag > 0)
				return parseRet;

			surpinteval = flag0 % 16;
			fileRecord1Data.put("SNAPSHOT", String.format("%d", surpinteval));
			fileRecordSettings.put("DIVESAMPLE", String.format("%d", surpinteval));

			flag0 = intValue(data0[8]);
			Integer flag4 = intValue(data0[12]);
			flag4 = flag4 / 16;

			// Bit 0: 12/24 hour setting.
			// Bit 1: Audible Alarm Mode.
			// Bit 2: Date Display.
			// Bit 3: Unit of measure.
			// Bit 4: Fo2 setting.
			// Bit 6: Conservatism.
			// Bit 7: Water Setting.
			flag = flag4 % 16;
			fileRecordSettings.put("HOUR", String.format("%d", flag0 & 0x01));
			fileRecordSettings.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse((flag0 & 0x02) / 2)));
			fileRecordSettings.put("DATES", String.format("%d", (flag0 & 0x04) / 4));
			int units = (flag0 & 0x08) / 8;
			fileRecordSettings.put("UNITS", String.format("%d", units));
			fileRecordSettings.put("FO2", String.format("%d", (flag0 & 0x10) / 16));
			fileRecordSettings.put("DEEPSTOP", String.format("%d", flag & 0x01));

			fileRecordSettings.put("CONSERVE", String.format("%d", (flag0 & 0x40) / 64));
			fileRecordSettings.put("WATER", String.format("%d", (flag0 & 0x80) / 128));
			value = intValue(data0[1]) * 16 + intValue(data0[0]) / 16;
			if (units == 0) {
				fileRecordSettings.put("MAXDEPTH", String.format("%d", value));
			} else {
				fileRecordSettings.put("MAXDEPTH_M", String.format("%d", value));
			}
			value = intValue(data0[5]) * 256 + intValue(data0[4]);
			if (units == 0) {
				fileRecordSettings.put("TURNPSI", String.format("%d", value));
			} else {
				fileRecordSettings.put("TURNPSI_M", String.format("%d", intValue(data0[5]) % 16 * 16 + intValue(data0[4])));
			}
			value = intValue(data0[7]) * 256 + intValue(data0[6]);
			if (units == 0) {
				fileRecordSettings.put("ENDPSI", String.format("%d", value));
			} else {
				fileRecordSettings.put("ENDPSI_M", String.format("%d", intValue(data0[7]) % 16 * 16 + intValue(data0[6])));
			}

			fileRecordSettings.put("EDT", String.format("%d", intValue(data0[14])));
			value = intValue(data0[9]);
			fileRecordSettings.put("MAXNIBG", String.format("%d", value > maxNibg ? maxNibg : value));
			fileRecordSettings.put("BACKLIGHT", String.format("%d", intValue(data0[9]) / 16));
			fileRecordSettings.put("DTR", String.format("%d", intValue(data0[10])));
			gasOnOff = intValue(data0[11]);

			fileRecordSettings.put("GASONOFF", String.format("%d", gasOnOff));
			Integer x = intValue(data0[12]) % 16;
			fileRecordSettings.put("DEEPSTOP", String.format("%d", (x & 0x10) / 16));
			int x14 = intValue(data0[13]) / 16;
			fileRecordSettings.put("SAFETYTIME", String.format("%d", (x & 0x01) > 0 ? 0x30 | (x14 > 1 ? 1 : x14) : 0));
			value = intValue(data0[13]) % 16;
			if (value > 3)
				value = 3;
			if (units == 0) {
				if (value > 2)
					value = 2;
				fileRecordSettings.put("SAFETYDEPTH", String.format("%d", value));
			} else {
				fileRecordSettings.put("SAFETYDEPTH_M", String.format("%d", (value + 3)));
			}
			if (samples >= rawFiredata.size())
				samples = rawFiredata.size() - 1;
			razor = Integer.parseInt(headerfile.get("EA")) / 16 > Integer.parseInt(headerfile.get("EB"));
			int s = 0;
			int z = 0;
			// a first row of all 0xFF also marks the dive as razor
			for (int k = s; k <= s + 15; k++)
				if (intValue(data0[k]) == 255)
					z++;
				else
					break;
			if (z > 15)
				razor = true;
			if (razor) {
				fileRecord1Data.put("MDEPTH", String.format("%d", 401));
			} else {
				data1 = new ArrayList<String>(Arrays.asList(rawFiredata.get(samples).replace("[", "").replace("]", "")
						.split(",")))
						.toArray(new String[new ArrayList<String>(Arrays.asList(rawFiredata.get(samples)
								.replace("[", "").replace("]", "").split(","))).toArray().length]);
				fileRecord1Data.put("BTIME", String.format("%d", intValue(data1[1]) % 16 * 256 + intValue(data1[0])));
				flag = intValue(data1[2]);
				if (flag > 0)
					fileRecord1Data.put("CUSTDATA3", String.format("%d", flag % 60));
				flag = intValue(data1[1]) / 16 & 8;
				if (flag == 8) {
					fileRecord1Data.put("VIOLATION", String.format("%d", 1));
				} else {
					fileRecord1Data.put("VIOLATION", String.format("%d", 0));
				}

				fileRecord1Data.put("MDEPTH", String.format("%d", (intValue(data1[5]) & 0x3F) * 16 + intValue(data1[4]) / 16));
				fileRecord1Data.put("TDEPTH", String.format("%d", (intValue(data1[4]) % 16)));
				double tvalue = temperatureValue(data1[6]);
				fileRecord1Data.put("TEMP", String.format("%f", tvalue).replace(',', '.'));
				lastpinteval = (intValue(data1[9]) & 0x1F) * 256L + intValue(data1[8]);
				fileRecord1Data.put("MAXPO2", String.format("%d", intValue(data1[11]) % 16 * 256 + intValue(data1[10])));
				int da = intValue(data1[12]) & 0x80;
				fileRecord1Data.put("DECOMDIVE", String.format("%d", da == 128 ? 1 : 0));
				fileRecord1Data.put("MINIMUM", String.format("%d", (int) tvalue));
				fileRecord1Data.put("AIR", String.format("%d", (int) tvalue));
				fileRecord1Data.put("SURFACE", String.format("%d", (int) tvalue));
			}

		} else {
			convertData = new ArrayList<String>(Arrays.asList(rawFiredata.get(0).replace("[", "").replace("]", "")
					.split(",")));
			data0 = convertData.toArray(new String[convertData.size()]);
			freeDiveMode = true;

			fileRecord1Data.put("SNAPSHOT", String.format("%d", 16));
			fileRecordSettings.put("DEPTH1ALARM", String.format("%d", 0));
			fileRecordSettings.put("DEPTH2ALARM", String.format("%d", 0));
			fileRecordSettings.put("DEPTH3ALARM", String.format("%d", 0));
			int flag0 = intValue(data0[8]);
			int flag4 = intValue(data0[9]);
			// Bit 0: 12/24 hour setting.
			// Bit 1: Audible Alarm Mode.
			// Bit 2: Date Display.
			// Bit 3: Unit of measure.
			// Bit 4: FO2 setting.
			// Bit 5: Deep Stop Option.
			// *flag4 bit 1: NDL Mode.
			// Bit 6: Conservatism.
			// Bit 7: Water Setting.
			fileRecordSettings.put("HOUR", String.format("%d", flag0 & 0x01));
			int units = (flag0 & 0x08) / 8;
			fileRecordSettings.put("AUDIBLEALARM", String.format("%d", (flag0 & 0x02) / 2));
			fileRecordSettings.put("DATES", String.format("%d", (flag0 & 0x04) / 4));
			fileRecordSettings.put("UNITS", String.format("%d", units));
			fileRecordSettings.put("FO2", String.format("%d", (flag0 & 0x10) / 16));
			fileRecordSettings.put("DEEPSTOP", String.format("%d", (flag0 & 0x20) / 32));
			fileRecordSettings.put("NDL", String.format("%d", flag4 & 0x02));
			fileRecordSettings.put("CONSERVE", String.format("%d", (flag0 & 0x40) / 64));
			fileRecordSettings.put("WATER", String.format("%d", (flag0 & 0x80) / 128));
			value = (intValue(data0[1]) / 16 * 10 + intValue(data0[1]) % 16) * 60 + intValue(data0[0]) / 16 * 10
					+ intValue(data0[0]) % 16;
			fileRecordSettings.put("SCDT", String.format("%d", value));
			if (units == 0) {
				value = intValue(data0[3]) * 16 + intValue(data0[2]) / 16;
				fileRecordSettings.put("MAXDEPTH1", String.format("%d", value));
				if (value > 0) {
					fileRecordSettings.put("DEPTH1ALARM", String.format("%d", 1));
				}
				value = intValue(data0[5]) * 16 + intValue(data0[4]) / 16;
				fileRecordSettings.put("MAXDEPTH2", String.format("%d", value));
				if (value > 0) {
					fileRecordSettings.put("DEPTH2ALARM", String.format("%d", 1));
				}
				value = intValue(data0[7]) * 16 + intValue(data0[6]) / 16;
				fileRecordSettings.put("MAXDEPTH3", String.format("%d", value));
				if (value > 0) {
					fileRecordSettings.put("DEPTH3ALARM", String.format("%d", 1));
				}
			} else {
				value = intValue(data0[3]) * 16 + intValue(data0[2]) / 16;
				fileRecordSettings.put("MAXDEPTH1_M", String.format("%d", value));
				if (value > 0) {
					fileRecordSettings.put("DEPTH1ALARM", String.format("%d", 1));
				}
				value = intValue(data0[5]) * 16 + intValue(data0[4]) / 16;
				fileRecordSettings.put("MAXDEPTH2_M", String.format("%d", value));
				if (value > 0) {
					fileRecordSettings.put("DEPTH2ALARM", String.format("%d", 1));
				}
				value = intValue(data0[7]) * 16 + intValue(data0[6]) / 16;
				fileRecordSettings.put("MAXDEPTH3_M", String.format("%d", value));
				if (value > 0) {
					fileRecordSettings.put("DEPTH3ALARM", String.format("%d", 1));
				}
			}
			value = intValue(data0[11]) * 256 + intValue(data0[10]);
			int cal = value / 60;
			value %= 60;
			fileRecord1Data.put("STIME", String.format("\"%02d:%02d\"", cal, value));
			fileRecordSettings.put("FREEALARM", String.format("%d", intValue(data0[14])));
			lastTemp = intValue(data0[15]);

			data1 = new ArrayList<String>(Arrays.asList(rawFiredata.get(samples).replace("[", "").replace("]", "")
					.split(","))).toArray(new String[new ArrayList<String>(
					Arrays.asList(rawFiredata.get(samples).replace("[", "").replace("]", "").split(","))).toArray().length]);
			fileRecord1Data.put("BTIME", String.format("%d", intValue(data1[1]) % 16 * 60 + intValue(data1[0])));
			flag = intValue(data1[2]);
			if (flag > 0)
				fileRecord1Data.put("CUSTDATA3", String.format("%d", flag % 60));
			fileRecord1Data.put("VIOLATION", String.format("%d", (intValue(data1[3]) & 0x80) == 128 ? 1 : 0));
			value = intValue(data1[5]) * 16 + intValue(data1[4]) / 16;
			fileRecord1Data.put("MDEPTH", String.format("%f", (double) value).replace(',', '.'));
			fileRecord1Data.put("TDEPTH", String.format("%f", (double) (intValue(data1[4]) % 16)).replace(',', '.'));
			int value1 = intValue(data1[6]);
			fileRecord1Data.put("TEMP", String.format("%d", value1));
			fileRecord1Data.put("MINIMUM", String.format("%d", value1));
			fileRecord1Data.put("AIR", String.format("%d", value1));
			fileRecord1Data.put("SURFACE", String.format("%d", value1));
			fileRecord1Data.put("CUSTDATA1", String.format("%d", intValue(data1[8])));
			fileRecord1Data.put("CUSTDATA2", String.format("%d", intValue(data1[9])));
			lastpinteval = 0;
			surpinteval = 0x10;
			razor = false;
			gasOnOff = 0;
		}
		ArrayList<String> convertData3 = new ArrayList<String>(Arrays.asList(rawFiredata.get(1).replace("[", "")
				.replace("]", "").split(",")));
		data0 = convertData3.toArray(new String[convertData3.size()]);

		if (intValue(headerfile.get("DiveMode")) != 2) {
			// tank ids are stored as BCD triplets
			flag = (intValue(data0[0]) / 16) * 10 + intValue(data0[0]) % 16;
			value = flag * 100;
			flag = (intValue(data0[1]) / 16) * 10 + intValue(data0[1]) % 16;
			value += flag;
			value *= 100;
			flag = (intValue(data0[2]) / 16) * 10 + intValue(data0[2]) % 16;
			value += flag;
			fileRecord1Data.put("TID1", String.format("%d", value));

			flag = (intValue(data0[3]) / 16) * 10 + intValue(data0[3]) % 16;
			value = flag * 100;
			flag = (intValue(data0[4]) / 16) * 10 + intValue(data0[4]) % 16;
			value += flag;
			value *= 100;
			flag = (intValue(data0[5]) / 16) * 10 + intValue(data0[5]) % 16;
			value += flag;
			fileRecord1Data.put("TID2", String.format("%d", value));

			flag = (intValue(data0[6]) / 16) * 10 + intValue(data0[6]) % 16;
			value = flag * 100;
			flag = (intValue(data0[7]) / 16) * 10 + intValue(data0[7]) % 16;
			value += flag;
			value *= 100;
			flag = (intValue(data0[8]) / 16) * 10 + intValue(data0[8]) % 16;
			value += flag;
			fileRecord1Data.put("TID3", String.format("%d", value));

			flag = (intValue(data0[10]) / 16) * 10 + intValue(data0[10]) % 16;
			value = flag * 100;
			flag = (intValue(data0[11]) / 16) * 10 + intValue(data0[11]) % 16;
			value += flag;
			value *= 100;
			flag = (intValue(data0[12]) / 16) * 10 + intValue(data0[12]) % 16;
			value += flag;
			fileRecord1Data.put("TID4", String.format("%d", value));

			int tankFlags = intValue(data0[9]);
			int tankOn = (tankFlags & 0x02) != 0x02 ? 1 : 0;
			fileRecord1Data.put("TANK1ON", String.valueOf(tankOn));
			tankOn = tankOn & ((tankFlags & 0x04) != 0x04 ? 1 : 0);
			fileRecord1Data.put("TANK2ON", String.valueOf(tankOn));
			tankOn = tankOn & ((tankFlags & 0x08) != 0x08 ? 1 : 0);
			fileRecord1Data.put("TANK3ON", String.valueOf(tankOn));
			fileRecord1Data.put("TANK4ON", String.valueOf(((tankFlags & 0x10) != 0x10 ? 1 : 0) & tankOn));
			if ((2 + (0)) > dataLength)
				rowIndex = (2 + (0)) - dataLength - 1 + (0);
			else
				rowIndex = (2 + (0));
			ArrayList<String> convertData4 = new ArrayList<String>(Arrays.asList(rawFiredata.get(rowIndex).replace("[", "")
					.replace("]", "").split(",")));
			data1 = convertData4.toArray(new String[convertData4.size()]);
			fileRecord1Data.put("FO2", String.format("%d", intValue(data1[0])));
			fileRecord1Data.put("FO2GAS2", String.format("%d", intValue(data1[2])));
			fileRecord1Data.put("FO2GAS3", String.format("%d", intValue(data1[4])));
			fileRecord1Data.put("FO2GAS4", String.format("%d", intValue(data1[6])));

			fileRecordSettings.put("FO2", String.format("%d", intValue(data1[0])));
			fileRecordSettings.put("FO2GAS2", String.format("%d", intValue(data1[2])));
			fileRecordSettings.put("FO2GAS3", String.format("%d", intValue(data1[4])));
			fileRecordSettings.put("FO2GAS4", String.format("%d", intValue(data1[6])));
			fileRecordSettings.put("PO2", String.format("%d", intValue(data1[1])));
			fileRecordSettings.put("PO2GAS2", String.format("%d", intValue(data1[3])));
			fileRecordSettings.put("PO2GAS3", String.format("%d", intValue(data1[5])));
			fileRecordSettings.put("PO2GAS4", String.format("%d", intValue(data1[7])));
			if ((3 + (0)) > dataLength)
				rowIndex = (3 + (0)) - dataLength - 1 + (0);
			else
				rowIndex = (3 + (0));

			ArrayList<String> convertData5 = new ArrayList<String>(Arrays.asList(rawFiredata.get(rowIndex).replace("[", "")
					.replace("]", "").split(",")));
			data2 = convertData5.toArray(new String[convertData5.size()]);
			spsiexist = intValue(data2[1]) * 256 + intValue(data2[0]);
			fileRecord1Data.put("SPSI", String.format("%d", spsiexist));
			lastTemp = intValue(data2[14]);
			flag = intValue(data2[11]) * 256 + intValue(data2[10]);
			int cal = flag / 60;
			flag %= 60;
			fileRecord1Data.put("STIME", String.format("\"%02d:%02d\"", cal, flag));
		}

		if (surpinteval == 0)
			pinteval = 2;
		else if (surpinteval == 1)
			pinteval = 15;
		else if (surpinteval == 2)
			pinteval = 30;
		else if (surpinteval == 3)
			pinteval = 60;
		else if (surpinteval == 0x10)
			pinteval = 1;

		int t = 4;
		if (intValue(headerfile.get("DiveMode")) == 2)
			t = 1;
		if (t > dataLength)
			t = t + (0) - dataLength - 1 + (0);
		ArrayList<String> convertData6 = new ArrayList<String>(Arrays.asList(rawFiredata.get(t).replace("[", "")
				.replace("]", "").split(",")));
		data2 = convertData6.toArray(new String[convertData6.size()]);
		if (razor) {
			if (Integer.parseInt(headerfile.get("EB")) > Integer.parseInt(headerfile.get("SB")))
				samples = (Integer.parseInt(headerfile.get("EB")) * 16 + intValue(headerfile.get("EA")) % 16) - intValue(headerfile.get("SA"));
			else
				samples = 0xF;
		}

		int[] stime = { 0, 0, 0, 0, 0 };
		int[] tankStart = { 0, 0, 0, 0, 0 };
		int[] adpth = { 0, 0, 0, 0, 0 };
		int[] CT = { 0, 0, 0, 0, 0 };

		ArrayList<Integer> arrSwBtime = new ArrayList<Integer>();

		int n = t;
		int offset = 0;
		while (n < samples) {
			fileRecord1.put("DIVEID", String.format("%d", maxliftimedid));

			convertData6 = new ArrayList<String>(Arrays.asList(rawFiredata.get(n).replace("[", "").replace("]", "")
					.split(",")));
			data2 = convertData6.toArray(new String[convertData6.size()]);

			if (!freeDiveMode) {
				if (intValue(data2[offset]) == 187) {
					// 0xBB row: fill the surface interval with zero-depth samples
					boolean found = false;
					for (int i = arrSwBtime.size() - 1; i > -1; i--) {
						if (arrSwBtime.get(i) == 0) {
							found = true;
							break;
						}
					}
					if (found) {
						int tempvintl = intValue(data2[offset + 1]) / 16 * 10 + intValue(data2[offset + 1]) % 16;
						tempvintl = tempvintl * 60 + intValue(data2[offset + 2]) / 16 * 10 + intValue(data2[offset + 2]) % 16;
						tempvintl /= pinteval;
						if (ord > 0)
							ord++;
						for (int fi = 1; fi <= tempvintl; fi++) {
							fileRecord1.clear();
							fileRecord1.putAll(recLast);
							fileRecord1.put("DIVEID", String.format("%d", maxliftimedid));
							fileRecord1.put("ORDNO", String.format("%d", ++ord));
							fileRecord1.put("BTIME", String.format("%d", razorTime));
							fileRecord1.put("DEPTH", String.format("%d", 0));
							if (intValue(fileRecord1.get("SDEPTH")) == 0)
								fileRecord1.put("NTIME", String.format("%d", 599));
							fileRecord1.put("FO2", String.format("%d", 0));
							if ((fileRecord1.get("BTIME") != null) && (fileRecord1.get("DEPTH") != null)) {
								strSQL = exportSQLScriptFromTable("DIVEDETAILS", fileRecord1);
								sqlImportZXU.excuteUpdate(strSQL);
								fileRecord1.clear();
							}
							razorTime += pinteval;
						}
					}
				} else if (intValue(data2[offset]) != 170) {
					Boolean hasData = false;
					for (int i = 0; i <= 15; i++) {
						if (intValue(data2[offset + i]) != 0) {
							hasData = true;
							break;
						}
					}
					if (hasData) {
						razorTime += pinteval;
						int minutes = razorTime / 60;
						fileRecord1.put("ORDNO", String.format("%d", ++ord));
						arrSwBtime.add(0);
						fileRecord1.put("SWITCHED", String.format("%d", 0));
						fileRecord1.put("TANKNO", String.format("%d", intValue(data2[9]) / 16));
						if ((intValue(data2[9]) / 16 >= 1) && (intValue(data2[9]) / 16 <= 4))
							t = intValue(data2[9]) / 16;
						else {
							fileRecord1.put("TANKNO", String.format("%d", swcode));
							t = swcode;
						}

						if (t != swcode) {
							fileRecord1.put("SWITCHED", String.format("%d", 1));
							arrSwBtime.add(1);
							fileRecord1.put("SWITCHED", String.format("%d", 1));
							swcode = t;
						}

						fileRecord1.put("BTIME", String.format("%d", razorTime));

						fileRecord1.put("LOSTLINK", String.format("%d", 0));

						t = intValue(data2[offset + 0]);
						if (t > 5)
							t = 5;
						fileRecord1.put("VARI", String.format("%d", t));

						int ltbg = intValue(data2[1 + offset]);
						if (ltbg > 5)
							ltbg = 5;
						fileRecord1.put("TLBG", String.format("%d", ltbg));

						fileRecord1.put("O2BG", String.format("%d", 0));

						if (intValue(data2[3 + offset]) / 128 > 0)
							fileRecord1.put("NOTES", String.format("\"%s\"", "Enter earmark here"));

						value = (intValue(data2[3 + offset]) & 0x1F) * 16 + intValue(data2[2 + offset]) / 16;
						fileRecord1.put("DEPTH", String.format("%d", value));

						fileRecord1.put("FO2", String.format("%d", intValue(data2[2 + offset]) % 16));

						t = value + intValue(fileRecord1.get("FO2")) / 16;
						if (divedeep < t)
							divedeep = t;
						if (divedeep > intValue(fileRecord1Data.get("MDEPTH")))
							fileRecord1.put("FO2", "0");

						value = intValue(data2[5 + offset]) * 256 + intValue(data2[4 + offset]);
						fileRecord1.put("NEWSPSI", String.format("%d", value));

						if (piped) {
							fileRecord1.put("NEWSPSI", String.format("%d", 0));
							eiip = 0;
						} else {
							eiip = value;
						}

						// remember the first pressure seen on each tank
						if ((value > 0) && (((swcode == 1) && (siip1 == 0)) || ((swcode == 2) && (siip2 == 0)) || ((swcode == 3) && (siip3 == 0)) || ((swcode == 4) && (siip4 == 0)))) {
							switch (swcode) {
								case 1:
									siip1 = (double) value;
									break;
								case 2:
									siip2 = (double) value;
									break;
								case 3:
									siip3 = (double) value;
									break;
								case 4:
									siip4 = (double) value;
									break;
							}
						}

						value = (intValue(data2[7 + offset]) & 0x03) * 256 + intValue(data2[6 + offset]);
						fileRecord1.put("NTIME", String.format("%d", value));

						fileRecord1.put("NDC_OTR_FLAG", String.format("%d", intValue(data2[7 + offset]) / 128));

						fileRecord1.put("ATRM", String.format("%d", (intValue(data2[9 + offset]) % 16 & 0x03) * 256 + intValue(data2[8 + offset])));

						fileRecord1.put("SDEPTH", String.format("%d", (intValue(data2[15 + offset]) / 16 & 0x07) * 10));

						if (intValue(fileRecord1.get("SDEPTH")) > 0)
							pDecom = 1;

						fileRecord1.put("VSTATUS", String.format("%d", intValue(data2[14 + offset])));
						if (intValue(fileRecord1.get("VSTATUS")) > 0)
							lastVT = intValue(fileRecord1.get("VSTATUS"));

						fileRecord1.put("ALARMFLAGS", String.format("%d", intValue(data2[offset + (0 + 12)])));

						int temp = intValue(data2[offset + (0 + 11)]);
						fileRecord1.put("TEMP", String.format("%d", temp));

						fileRecord1.put("VARI_FLASH", String.format("%d", (intValue(data2[offset + (0 + 0)]) & 0x80) / 128));

						stime[swcode] = (int) (razorTime - startpt + tankStart[swcode]);
						if (minutes > maxMinutes)
							maxMinutes = minutes;
						divedepth += intValue(fileRecord1.get("DEPTH"));
						adpth[swcode] += intValue(fileRecord1.get("DEPTH"));
						CT[swcode] += 1;

						fileRecord1.put("TLBG", fileRecord1.get("TLBG"));
						fileRecord1.put("O2BG", fileRecord1.get("O2BG"));
						fileRecord1.put("VARI", fileRecord1.get("VARI"));
						fileRecord1.put("ATRM", fileRecord1.get("ATRM"));
						fileRecord1.put("SDEPTH", fileRecord1.get("SDEPTH"));

						if (razor) {
							if (maxDep < intValue(fileRecord1.get("DEPTH")))
								maxDep = intValue(fileRecord1.get("DEPTH"));
							if (minT > intValue(fileRecord1.get("TEMP")))
								minT = intValue(fileRecord1.get("TEMP"));
							divemins = minutes;
						}
						if (fileRecord1.get("BTIME") != null && fileRecord1.get("DEPTH") != null) {
							strSQL = exportSQLScriptFromTable("DIVEDETAILS", fileRecord1);
							sqlImportZXU.db.beginTransaction();
							sqlImportZXU.excuteUpdate(strSQL);
							sqlImportZXU.db.setTransactionSuccessful();
							sqlImportZXU.db.endTransaction();

							recLast.clear();
							recLast.putAll(fileRecord1);
							fileRecord1.clear();
						}
						lastTemp = temp;
					}
				}
				n += 1;
			} else {
				Boolean hasData = false;
				for (int i = 0; i <= 3; i++) {
					if (intValue(data2[i + offset]) != 0) {
						hasData = true;
						break;
					}
				}
				if (!hasData) {
					if (offset == 12) {
						n += 1;
						offset = 0;
					} else
						offset += 4;
					continue;
				}
				int minutes = razorTime / 60;
				fileRecord1.put("ORDNO", String.format("%d", ++ord));
				arrSwBtime.add(0);
				fileRecord1.put("SWITCHED", String.format("%d", 0));
				fileRecord1.put("TANKNO", String.format("%d", 0));
				fileRecord1.put("BTIME", String.format("%d", razorTime));
				fileRecord1.put("LOSTLINK", String.format("%d", 0));
				fileRecord1.put("VARI", String.format("%d", 0));
				t = intValue(data2[3 + offset]) / 16;
				fileRecord1.put("TLBG", String.format("%d", t));
				if (t > 5)
					fileRecord1.put("TLBG", String.format("%d", 5));
				fileRecord1.put("VSTATUS", String.format("%d", (t == 5) ? 1 : 0));
				fileRecord1.put("NEWSPSI", String.format("%d", 0));
				fileRecord1.put("FO2", String.format("%d", intValue(data2[0 + offset]) % 16));
				fileRecord1.put("DEPTH", String.format("%d", intValue(data2[1 + offset]) * 16 + intValue(data2[0 + offset]) / 16));
				t = intValue(fileRecord1.get("FO2"));
				t = intValue(fileRecord1Data.get("MDEPTH")) + t / 16;
				if (divedeep < t)
					divedeep = t;
				if (divedeep > intValue(fileRecord1Data.get("MDEPTH")))
					fileRecord1.put("FO2", "0");
				if (minutes > maxMinutes)
					maxMinutes = minutes;
				divedepth += intValue(fileRecord1.get("DEPTH"));
				fileRecord1.put("NTIME", String.format("%d", (intValue(data2[3 + offset]) % 16 & 0x3) * 256 + intValue(data2[2 + offset])));

				fileRecord1.put("SDEPTH", String.format("%d", 0));
				fileRecord1.put("ATRM", String.format("%d", 0));

				fileRecord1.put("TEMP", String.format("%d", lastTemp));
				razorTime += pinteval;

				if (fileRecord1.get("BTIME") != null && fileRecord1.get("DEPTH") != null) {
					strSQL = exportSQLScriptFromTable("DIVEDETAILS", fileRecord1);
					sqlImportZXU.db.beginTransaction();
					sqlImportZXU.excuteUpdate(strSQL);
					sqlImportZXU.db.setTransactionSuccessful();
					sqlImportZXU.db.endTransaction();
					recLast.clear();
					recLast.putAll(fileRecord1);
					fileRecord1.clear();
				}
				if (offset == 12) {
					n += 1;
					offset = 0;
				} else
					offset += 4;
			}
		}

		arrSwBtime.clear();

		if (razorTime > 0 && ord > 0) {
			fileRecord1Data.put("AVGDEPTH", String.format("%f", (double) divedepth / ord).replace(',', '.'));
			fileRecord1Data.put("BTIME1", String.format("%d", stime[1]));
			fileRecord1Data.put("BTIME2", String.format("%d", stime[2]));
			fileRecord1Data.put("BTIME3", String.format("%d", stime[3]));
			fileRecord1Data.put("BTIME4", String.format("%d", stime[4]));
			if (CT[1] > 0)
				fileRecord1Data.put("AVGDEPTH1", String.format("%f", (double) adpth[1] / CT[1]).replace(',', '.'));
			if (CT[2] > 0)
				fileRecord1Data.put("AVGDEPTH2", String.format("%f", (double) adpth[2] / CT[2]).replace(',', '.'));
			if (CT[3] > 0)
				fileRecord1Data.put("AVGDEPTH3", String.format("%f", (double) adpth[3] / CT[3]).replace(',', '.'));
			if (CT[4] > 0)
				fileRecord1Data.put("AVGDEPTH4", String.format("%f", (double) adpth[4] / CT[4]).replace(',', '.'));
		}

		if (siip1 > spsiexist)
			fileRecord1Data.put("SPSI", String.format("%f", siip1).replace(',', '.'));
		fileRecord1Data.put("SPSI2", String.format("%f", siip2).replace(',', '.'));
		fileRecord1Data.put("SPSI3", String.format("%f", siip3).replace(',', '.'));
		fileRecord1Data.put("SPSI4", String.format("%f", siip4).replace(',', '.'));
		fileRecord1Data.put("EPSI", String.format("%f", 0.0).replace(',', '.'));
		fileRecord1Data.put("EPSI2", String.format("%f", 0.0).replace(',', '.'));
		fileRecord1Data.put("EPSI3", String.format("%f", 0.0).replace(',', '.'));
		fileRecord1Data.put("EPSI4", String.format("%f", 0.0).replace(',', '.'));

		fileRecord1Data.put("TANK1ON", String.format("%d", 1));
		fileRecord1Data.put("TANK2ON", String.format("%d", (gasOnOff & 0x04) == 0x04 ? 1
				: 0));
		fileRecord1Data.put("TANK3ON", String.format("%d", (gasOnOff & 0x08) == 0x08 ? 1
				: 0));
		fileRecord1Data.put("TANK4ON", String.format("%d", (gasOnOff & 0x10) == 0x10 ? 1
				: 0));
		// end pressure from the summary row, else the last sample's pressure
		double lastPressure = lastpinteval;
		fileRecord1Data.put("EPSI", String.format("%f", lastPressure != 0.0 || !(eiip > 0.0) ? lastPressure : eiip).replace(',', '.'));
		fileRecord1Data.put("SPSI2", String.format("%f", (double) 0).replace(',', '.'));
		fileRecord1Data.put("EPSI2", String.format("%f", (double) 0).replace(',', '.'));
		fileRecord1Data.put("SPSI3", String.format("%f", (double) 0).replace(',', '.'));
		fileRecord1Data.put("EPSI3", String.format("%f", (double) 0).replace(',', '.'));
		fileRecord1Data.put("SPSI4", String.format("%f", (double) 0));
		fileRecord1Data.put("EPSI4", String.format("%f", (double) 0));

		fileRecord1Data.put("DECOMDIVE", String.format("%d", pDecom));

		int cal = razorTime / 60;
		flag = razorTime % 60;
		if (intValue(fileRecord1Data.get("BTIME")) < cal)
			fileRecord1Data.put("BTIME", String.format("%d", cal));
		if (intValue(fileRecord1Data.get("CUSTDATA3")) < flag)
			fileRecord1Data.put("CUSTDATA3", String.format("%d", flag));

		if (razor) {
			fileRecord1Data.put("MDEPTH", String.format("%d", maxDep));
			fileRecord1Data.put("TEMP", String.valueOf(minT));
			fileRecord1Data.put("BTIME", String.valueOf(divemins));
		}

		try {
			if (location.size() > 0) {
				float x = floatValue(location.get(location.size() - 2));
				float y = floatValue(location.get(location.size() - 1));
				fileRecord1Data.put("GPS", String.format("\"%s,%s\"", String.valueOf(x).replace(',', '.'),
						String.valueOf(y).replace(',', '.')));

				// insert new location
				HashMap<String, String> loc = new HashMap<String, String>();
				int locId = 0;
				if (location.size() > 0 && location.size() == 6) {
					loc.put("LOCATIONNAME", quotedText(location.get(0)));
					loc.put("CITY", quotedText(location.get(1)));
					loc.put("PROVINCE", quotedText(location.get(2)));
					loc.put("COUNTRY", quotedText(location.get(3)));
					String s = "";
					for (Iterator<String> iter = loc.keySet().iterator(); iter.hasNext();) {
						String myKey = iter.next();
						s = String.format("%s%s like %s and ", s, myKey, loc.get(myKey));
					}
					if (s.length() != 0) {
						try {
							s = s.substring(0, s.length() - 4);
						} catch (Exception ex) {
						}
					}
					strSQL = String.format("select locid as id, * from locations where %s", s);

					record = queryDBWithOneRecord(strSQL);
					if (record.size() == 0) {
						strSQL = "SELECT max(locid) as ID FROM LOCATIONS";
						record = queryDBWithOneRecord(strSQL);
						if (record.size() > 0) {
							locId = intValue(String.format("%s", record.get("ID"))) + 1;
						} else
							locId = 1;

						fileRecord1Data.put("LOCID", String.format("%d", locId));
						loc.put("LOCID", String.format("%d", locId));
					} else {
						locId = -1;
						fileRecord1Data.put("LOCID", record.get("ID"));
						loc.put("LOCID", String.valueOf(locId));
					}

					if (intValue(loc.get("LOCID")) != -1) {
						strSQL = exportStringSQLScriptFromTable("LOCATIONS", loc);
						sqlImportZXU.excuteUpdate(strSQL);
					}
				}
				loc.clear();
			}

		} catch (Exception ex) {

		}
		strSQL = exportSQLScriptFromTable("DIVE_DC_SETTINGS", fileRecordSettings);
		sqlImportZXU.excuteUpdate(strSQL);

		strSQL = exportSQLScriptFromTable("DIVEDATA", fileRecord1Data);
		sqlImportZXU.excuteUpdate(strSQL);

		fileRecordSettings.clear();
		fileRecord1Data.clear();
		return true;

	}

	private static String quotedText(String value) {
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}


}
