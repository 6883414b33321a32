package com.elvefen.diverlogplus.mydevices;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SerialParser {

	/////////////////////////////////////////////////////////////////////////////////////////////////

	static int modelId;
	static int dataLength;
	static int serialNo;
	private static SQLImportZXU sqlImportZXU;

	///////////////////////////////////////////////////////////////////////////////////////////////

	int reserved2Value;
	String firmwareRev;
	int maxNibg;

	public Boolean U_ConvertData_4T_PROPLUS_4(ArrayList<String> helper, ArrayList<HashMap<String, String>> DiveList, int DiveListIndice, int Length, ArrayList<String> groupSettings) {

		String[] arrayFields;
		String[] arrayFieldsL;
		String[] arrayFieldsP;
		ArrayList<String> helper1;
		List<String> tempDiveData;
		HashMap<String, String> dataRow;
		HashMap<String, String> record;
		HashMap<String, String> diveSetup = new HashMap<String, String>();
		HashMap<String, String> dataItem = new HashMap<String, String>();
		HashMap<String, String> values = new HashMap<String, String>();
		HashMap<String, String> diveData = new HashMap<String, String>();
		Boolean U_ConvertData_4T_PROPLUS_4;

		int snapshotMode;
		int tempInt;
		int tempInt2;
		int battery;
		long tempLong;
		int lastVari;
		int startIndex;
		int endIndex;
		String SqlLine;
		int DIVEID;
		int lifeTimeDiveNo;

		dataLength = Length;
		Length -= 164;
		U_ConvertData_4T_PROPLUS_4 = true;
		// first row index past the end of the profile memory
		long wrapEnd = Length + 1;

		dataRow = DiveList.get(DiveListIndice);
		startIndex = intValue(dataRow.get("SA"));
		startIndex -= findStartDiveProfile();
		endIndex = intValue(dataRow.get("EA"));
		endIndex -= findStartDiveProfile();

		record = queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
		if (record.size() > 0)
		{
			lifeTimeDiveNo = intForColumn(record, "MAXLIFETIMEDIVENO") + 1;
			DIVEID = intForColumn(record, "MAXDIVEID") + 1;
		}
		else
		{
			lifeTimeDiveNo = 0;
			DIVEID = 0;
		}
		if (lifeTimeDiveNo == 0) {
			lifeTimeDiveNo = 1;
		}
		if (DIVEID == 0) {
			DIVEID = 1;
		}

		diveData.put("DIVEID", String.format("%d",DIVEID));
		diveSetup.put("DIVEID", String.format("%d",DIVEID));
		diveData.put("LIFETIMEDIVENO", String.format("%d",lifeTimeDiveNo));

		diveData.put("DIVENO", String.format("%d", intValue(dataRow.get("DiveNo"))));
		diveData.put("MODELID", String.format("%s", modelId));
		diveData.put("MODELSERNO", String.format("%s", serialNo));
		diveData.put("FIRMWAREREV", String.format("\"%s\"", String.valueOf(firmwareRev).replace("\"", "\"\"")));
		diveData.put("DIVEDATE", String.format("\"%s\"", String.valueOf(dataRow.get("Date")).replace("\"", "\"\"")));
		diveData.put("DIVETIME", String.format("\"%s\"", String.valueOf(Utilities.formatTime24H(dataRow.get("Time"))).replace("\"", "\"\"")));
		diveData.put("DATATYPE", String.format("%d", intValue(dataRow.get("DiveMode")) * 16 + 1));
		diveData.put("NEWDAY", String.format("%d", intValue(dataRow.get("IsNewDay"))));
		diveData.put("CUSTDATA5", String.format("%d", 10));

		if (intValue(dataRow.get("DiveMode")) == 1) {
			diveData.put("GAUGEDIVE", String.format("%d", 1));
		} else {
			diveData.put("GAUGEDIVE", String.format("%d", 0));
		}

		if (intValue(dataRow.get("DiveMode")) == 2) {
			String dive_date = dataRow.get("Date");
			int dive_year = intValue(dive_date.substring(0,4));
			int dive_month = intValue(dive_date.substring(5,7));
			int dive_day = intValue(dive_date.substring(8));
			int series = ((((dive_year%100)*100+dive_month)*100+dive_day))*10000;

			if(queryDBWithRecords(String.format("SELECT * FROM DIVEDATA WHERE SERIES=%d",series)).size()!=0)
			{
				record = queryDBWithOneRecord
						(
								String.format
										(
												"SELECT * FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d AND MODELID = %d AND MODELSERNO = %d",
												series,series+9999,modelId,serialNo
										)
						);
				if(record.size()>0)
				{
					series = intForColumn(record, "SERIES");
				}
				else
				{
					record = queryDBWithOneRecord(String.format("SELECT MAX(SERIES) AS MAXS FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d",series,series+9999));
					if(record.size()>0)
					{
						series = intForColumn(record, "MAXS")+1;
					}
					else
					{
						series = 0;
					}
				}
			}
			diveData.put("SERIES", String.format("%d", series));
		}

		helper1 = new ArrayList<String>();

		//----------------------------------------------------------
		//DIVEDATA TABLE
		//----------------------------------------------------------

		//FIRST ROW
		if (intValue(dataRow.get("DiveMode")) != 2) {
			tempDiveData = Arrays.asList((helper.get(startIndex).replace("[", "").replace("]", "")).split(","));

			List<String> keyList = new ArrayList<String>(tempDiveData);
			arrayFields = (String[])keyList.toArray(new String[keyList.size()]);

			snapshotMode = (intValue(arrayFields[15])) % 16;
			diveData.put("SNAPSHOT", String.format("%d", snapshotMode));
			diveSetup.put("DIVESAMPLE", String.format("%d", snapshotMode));

			// settings bit field
			tempInt = intValue(arrayFields[8]);

			intValue(arrayFields[14]);
			int units = (tempInt & 0x08) / 8;

			diveSetup.put("HOUR", String.format(Locale.US,"%d", tempInt & 0x01));
			diveSetup.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse(((tempInt & (0x02)) / 2))));
			diveSetup.put("DATES", String.format("%d", ((tempInt & 0x04) / 4)));
			diveSetup.put("UNITS", String.format("%d", units));
			diveSetup.put("FO2", String.format("%d", ((tempInt & 0x10) / 16)));
			diveSetup.put("WATER", String.format("%d", ((tempInt & 0x20) / 32)));
			diveSetup.put("CONSERVE", String.format("%d", ((tempInt & 0x40) / 64)));
			diveSetup.put("H2OACT", String.format("%d", ((tempInt & 0x80) / 128)));

			tempInt = intValue(arrayFields[1]);
			tempInt = tempInt * 16;
			tempInt += ((intValue(arrayFields[0])) / 16);

			if (units == 0) {
				diveSetup.put("MAXDEPTH", String.format("%d", tempInt));
			} else {
				diveSetup.put("MAXDEPTH_M", String.format("%d", tempInt));
			}

			tempInt = intValue(arrayFields[3]);
			tempInt = tempInt * 256;
			tempInt += (intValue(arrayFields[2]));
			if (units == 0) {
				if (tempInt > 3000) {
					tempInt = 3000;
				}
				diveSetup.put("TURNPSI", String.format("%d", tempInt));
			} else {
				if (tempInt > 205) {
					tempInt = 205;
				}
				diveSetup.put("TURNPSI_M", String.format("%d", tempInt));
			}

			tempInt = intValue(arrayFields[5]);
			tempInt = tempInt * 256;
			tempInt += intValue(arrayFields[4]);

			if (units == 0) {
				if (tempInt >1500 ) {
					tempInt = 1500;
				}
				diveSetup.put("ENDPSI", String.format("%d", tempInt));
			} else {
				if (tempInt >105 ) {
					tempInt = 105;
				}
				diveSetup.put("ENDPSI_M", String.format("%d", tempInt));
			}

			//EDT
			diveSetup.put("EDT",String.format("%d", (intValue(arrayFields[14]))));

			tempInt = (intValue(arrayFields[9])) % 16;
			diveSetup.put("MAXNIBG",String.format("%d", tempInt > maxNibg ? maxNibg : tempInt));

			diveSetup.put("BACKLIGHT", String.format("%d", (intValue(arrayFields[9])) / 16));

			diveSetup.put("DTR", String.format("%d",(intValue(arrayFields[10]))));
			diveSetup.put("GASONOFF", String.format("%d",(intValue(arrayFields[11]))));
			diveSetup.put("ALLFLAG", String.format("%d",(intValue(arrayFields[12]))));

			tempInt = (intValue(arrayFields[13])) / 16;
			diveSetup.put("SAFETYTIME", String.format("%d", tempInt & 1));
			diveSetup.put("DEEPSTOP", String.format("%d", (tempInt & 2) / 2));
			tempInt = (intValue(arrayFields[13])) % 16;
			diveSetup.put("SAFETYDEPTH", String.format("%d", tempInt));
			diveSetup.put("SAFETYDEPTH_M", String.format("%d", tempInt));

			diveSetup.put("PO2", String.format("%d", intValue(arrayFields[6])));
			diveSetup.put("PO2GAS2", String.format("%d", intValue(arrayFields[7])));
			diveSetup.put("PO2GAS3", String.format("%d", (intValue(arrayFields[11]))));

			tempInt = (((intValue(arrayFields[12]) / 16) & 2) / 2);
			diveSetup.put("NDL",String.format("%d", tempInt));

			diveData.put("TANK1ON", "1");
			diveData.put("TANK2ON", "0");
			diveData.put("TANK3ON", "0");
			diveData.put("RECVON", "1");

			tempDiveData = Arrays.asList((helper.get(endIndex).replace("[", "").replace("]", "")).split(","));
			List<String> keyList1 = new ArrayList<String>(tempDiveData);
			arrayFieldsP = (String[])keyList1.toArray(new String[keyList1.size()]);

			tempInt = (intValue(arrayFieldsP[1])) % 16;
			tempInt *= 60;
			tempInt = tempInt + (((intValue(arrayFieldsP[0])) / 16) * 10);
			tempInt = tempInt + (((intValue(arrayFieldsP[0])) % 16));
			diveData.put("BTIME", String.format("%d", tempInt));

			tempInt2 = (((intValue(arrayFieldsP[2])) / 16) * 10) + (((intValue(arrayFieldsP[2])) % 16));
			if (tempInt2 > 0)
			{
				diveData.put("CUSTDATA3", String.format("%d", tempInt2 % 60));
			}

			tempInt = (intValue(arrayFieldsP[3]));
			if ((tempInt & 128) == 128) {
				diveData.put("VIOLATION", String.format("%d", 1));
			} else {
				diveData.put("VIOLATION", String.format("%d", 0));
			}

			tempInt = intValue(arrayFieldsP[5]);
			tempInt = tempInt * 16;
			tempInt = tempInt + (((intValue(arrayFieldsP[4]))) / 16) ;
			diveData.put("MDEPTH", String.format("%d", tempInt));

			tempInt = (intValue(arrayFieldsP[4])) % 16;
			diveData.put("TDEPTH", String.format("%d", tempInt));

			// end pressure of the last tank in use
			tempLong = intValue(arrayFieldsP[7]) * 256L + intValue(arrayFieldsP[6]);
			battery = intValue(arrayFieldsP[8]);

			diveData.put("XLOWBATT", String.format("%d", (battery & 0x01) == 0x01 ? 1 : 0));
			diveData.put("XLOWBATT2", String.format("%d", (battery & 0x02) == 0x02 ? 1 : 0));
			diveData.put("XLOWBATT3", String.format("%d", (battery & 0x04) == 0x04 ? 1 : 0));
			diveData.put("XLOWBATT4", String.format("%d", (battery & 0x08) == 0x08 ? 1 : 0));

			double wTemp = doubleValue(arrayFieldsP[11]);
			String temperatureValue = String.format("%f",wTemp);
			diveData.put("TEMP", temperatureValue.replace(',','.'));

			tempInt = (int)wTemp;
			diveData.put("MINIMUM", String.format("%d", tempInt));
			diveData.put("AIR", String.format("%d", tempInt));
			diveData.put("SURFACE", String.format("%d", tempInt));

			tempInt = (intValue(arrayFieldsP[14]));
			if (tempInt > 5) {
				tempInt = 5;
			}
			diveData.put("VARI", String.format("%d", tempInt));
			lastVari = tempInt;

			tempInt = (intValue(arrayFieldsP[9])) % 16;
			tempInt = tempInt * 256;
			tempInt += (intValue(arrayFieldsP[8]));
			diveData.put("MAXPO2", String.format("%d", tempInt));
			tempInt = (intValue(arrayFieldsP[13]));
			tempInt = ((tempInt & 128)/ 128);
			diveData.put("DECOMDIVE", String.format("%d", tempInt));
			tempInt = (intValue(arrayFieldsP[12]));
			diveData.put("O2END", String.format("%d", tempInt));

		} else {

			tempLong = 0;
			snapshotMode = 0;
			lastVari = 0;

		}

		tempDiveData = Arrays.asList((helper.get(startIndex+1).replace("[", "").replace("]", "")).split(","));
		List<String> keyList2 = new ArrayList<String>(tempDiveData);
		arrayFieldsL = (String[])keyList2.toArray(new String[keyList2.size()]);
		int startPressure = (intValue(arrayFieldsL[11])) * 256;
		startPressure += (intValue(arrayFieldsL[10]));
		diveData.put("SPSI", String.format("%d", startPressure));

		int SurfaceIntervalTime1 = (((intValue(arrayFieldsL[8])) / 16 )* 10) + (((intValue(arrayFieldsL[8])) % 16));
		int SurfaceIntervalTime2 = (((intValue(arrayFieldsL[9])) / 16 )* 10) + (((intValue(arrayFieldsL[9])) % 16));
		diveData.put("STIME", String.format("\"%02d:%02d\"", SurfaceIntervalTime2, SurfaceIntervalTime1));

		tempInt = intValue(arrayFieldsL[12]);
		diveData.put("FO2", String.format("%d", tempInt));
		tempInt2 = intValue(arrayFieldsL[13]);
		diveData.put("FO2GAS2", String.format("%d", tempInt2));
		int tempInt3 = intValue(arrayFieldsL[14]);
		diveData.put("FO2GAS3", String.format("%d", tempInt3));
		diveSetup.put("FO2", String.format("%d", tempInt));
		diveSetup.put("FO2GAS2", String.format("%d", tempInt2));
		diveSetup.put("FO2GAS3", String.format("%d", tempInt3));

		//PROFILE
		int temperature = (intValue(arrayFieldsL[15]));

		// sample interval in seconds
		int mainInterval  = 0;
		switch (snapshotMode)
		{
			case 0:
				mainInterval = 2;
				break;
			case 1:
				mainInterval = 15;
				break;
			case 2:
				mainInterval = 30;
				break;
			case 3:
				mainInterval = 60;
				break;
			case 16:
				mainInterval = 1;
				break;
		}

		int profileIndex = startIndex + 2;
		tempDiveData = Arrays.asList((helper.get(profileIndex).replace("[", "").replace("]", "")).split(","));
		List<String> keyList3 = new ArrayList<String>(tempDiveData);
		arrayFields = (String[])keyList3.toArray(new String[keyList3.size()]);
		if (profileIndex > dataLength)
		{
			profileIndex += 164;
			profileIndex = profileIndex - dataLength - 1;
		}

		// profile continues from the start of the memory once the end is reached
		Boolean jumpEnd = false;
		int finalIndex = endIndex;
		if ((startIndex > endIndex) && (profileIndex >= 168))
		{
			jumpEnd = true;
			finalIndex = (int) wrapEnd;
		}

		int[] TBT = new int[5];
		int[] TIBT = new int[5];
		int[] TSUMDEPTH = new int[5];
		int[] TSAMPLES = new int[5];

		for (int i2 = 0; i2 <= 3; i2++)
		{
			TBT[i2] = 0;
			TIBT[i2] = 0;
			TSUMDEPTH[i2] = 0;
			TSAMPLES[i2] = 0;
		}

		ArrayList<String> TankSwitch = new ArrayList<String>();
		Boolean firstSample = true;
		int lastPressure = startPressure;
		long lastSwitchTime = 0;
		double spsiTank1 = 0;
		double epsiTank1 = 0;
		double spsiTank2 = 0;
		double epsiTank2 = 0;
		double spsiTank3 = 0;
		double epsiTank3 = 0;
		int orderNumber2 = 0;
		int previousTank = 0;
		int indice3 = 0;
		int DiveBtime = 0;
		int tankSelected = 1;
		int SumTree = 0;
		int decoStop = 0;
		int MaxDepth = 0;
		int MaxMinutes = 0;
		int lastTlbg = 0;
		int lastNtime = 0;
		int rowTracker = 0;

		int index = profileIndex;
		while (index < finalIndex)
		{
			dataItem.put("DIVEID", String.format("%d",DIVEID));
			tempDiveData = Arrays.asList((helper.get(index).replace("[", "").replace("]", "")).split(","));
			List<String> keyList4 = new ArrayList<String>(tempDiveData);
			arrayFields = (String[])keyList4.toArray(new String[keyList4.size()]);

			int nextTracker = rowTracker;

			if (intValue(arrayFields[indice3]) == 187)
			{
				// fill the interval with zero depth samples when a normal sample was seen before
				boolean T1 = false;
				for (int i = TankSwitch.size() - 1; i >= 0; i--) {
					if (intValue(TankSwitch.get(i)) == 0) {
						T1 = true;
						break;
					}
				}
				if (T1)
				{
					int a1 = intValue(arrayFields[indice3+1]);
					a1 = (((a1) / 16) * 10) + (((a1) % 16));
					int a2 = intValue(arrayFields[indice3+2]);
					a2 = (((a2) / 16) * 10) + (((a2) % 16));
					int i1 = ((a1 * 60) + a2) / mainInterval;
					if (orderNumber2 > 0)
					{
						orderNumber2++;
					}
					for (int i = 1; i <= i1; i++)
					{
						dataItem.clear();
						dataItem.putAll(values);
						orderNumber2++;
						dataItem.put("ORDNO", String.format("%d", orderNumber2));
						dataItem.put("BTIME", String.format("%d", DiveBtime));
						dataItem.put("DIVEID", String.format("%d", DIVEID));
						dataItem.put("DEPTH", String.format("%d", 0));
						dataItem.put("FO2", String.format("%d", 0));
						if (intValue(dataItem.get("SDEPTH")) == 0)
						{
							dataItem.put("NTIME", String.format("%d", 599));
						}
						if (dataItem.get("BTIME") != null && dataItem.get("DEPTH") != null)
						{
							SqlLine = exportSQLScriptFromTable("DIVEDETAILS", dataItem);
							sqlImportZXU.db.beginTransaction();
							sqlImportZXU.excuteUpdate(SqlLine);
							sqlImportZXU.db.setTransactionSuccessful();
							sqlImportZXU.db.endTransaction();
							dataItem.clear();
						}
						DiveBtime = DiveBtime + mainInterval;
					}
				}
				nextTracker = indice3 + 8;
			}
			else if (intValue(arrayFields[indice3]) != 170)
			{
				// an all zero record carries no sample
				boolean T1 = false;
				for (int tag = 0; tag <= 7; tag++)
				{
					if (intValue(arrayFields[indice3+tag]) != 0)
					{
						T1 = true;
						break;
					}
				}
				if (T1)
				{
					int minutes = DiveBtime / 60;
					orderNumber2++;
					dataItem.put("ORDNO", String.format("%d", orderNumber2));
					TankSwitch.add(String.format("%d", 0));
					dataItem.put("SWITCHED", String.format("%d", 0));
					dataItem.put("TANKNO", String.format("%d", tankSelected));
					dataItem.put("BTIME", String.format("%d", DiveBtime));
					dataItem.put("VARI_FLASH", "0");
					if (intValue(arrayFields[indice3 + 0]) / 16 / 8 != 0) {
						dataItem.put("VARI_FLASH", "1");
					}
					int tlbg = intValue(arrayFields[indice3]) / 16;
					if (tlbg > maxNibg) {
						tlbg = maxNibg;
					}
					lastTlbg = tlbg;
					dataItem.put("TLBG", String.format("%d", tlbg));
					dataItem.put("O2BG", String.format("%d", 0));
					TBT[tankSelected] = (int) (DiveBtime - lastSwitchTime + TIBT[tankSelected]);
					int tempSign = (intValue(arrayFields[indice3 + 5]) & 4) / 4;
					int rateSign = (intValue(arrayFields[indice3 + 5]) & 8) / 8;
					intValue(arrayFields[indice3 + 1]);
					int pressure = ((intValue(arrayFields[indice3]) & 3) * 256 + intValue(arrayFields[indice3 + 1])) * 5;
					dataItem.put("NEWSPSI", String.format("%d", pressure));
					int vari = intValue(arrayFields[indice3 + 3]) / 16 / 2;
					if (vari > 5) {
						vari = 5;
					}
					dataItem.put("VARI", String.format("%d", vari));
					int depth = (intValue(arrayFields[indice3 + 3]) & 0x1f) * 16 + intValue(arrayFields[indice3 + 2]) / 16;
					dataItem.put("DEPTH", String.format("%d", depth));
					dataItem.put("FO2", String.format("%d", intValue(arrayFields[indice3 + 2]) % 16));
					int maxDepth = depth + intValue(dataItem.get("FO2")) / 16;
					if (MaxDepth >= maxDepth) {
						maxDepth = MaxDepth;
					}
					if (maxDepth > intValue(diveData.get("MDEPTH"))) {
						dataItem.put("FO2", "0");
					}
					MaxMinutes = minutes > MaxMinutes ? minutes : MaxMinutes;
					SumTree += intValue(dataItem.get("DEPTH"));
					TSUMDEPTH[tankSelected] += intValue(dataItem.get("DEPTH"));
					TSAMPLES[tankSelected]++;
					int ntime = (intValue(arrayFields[indice3 + 5]) & 3) * 256 + intValue(arrayFields[indice3 + 4]);
					dataItem.put("NTIME", String.format("%d", ntime));
					dataItem.put("SDEPTH", String.format("%d", (intValue(arrayFields[indice3 + 5]) / 16 & 7) * 10));
					if (intValue(dataItem.get("SDEPTH")) > 0) {
						decoStop = 1;
					}
					dataItem.put("VSTATUS", String.format("%d", intValue(arrayFields[indice3 + 5]) / 128));
					dataItem.put("ATRM", String.format("%d", (intValue(arrayFields[indice3 + 7]) & 3) * 256 + intValue(arrayFields[indice3 + 6])));
					int tempChange = intValue(arrayFields[indice3 + 7]) % 16 / 4;
					int temp = tempSign == 0 ? temperature - tempChange : temperature + tempChange;
					int rateValue = intValue(arrayFields[indice3 + 7]) / 16;
					if (rateSign == 0) {
						rateValue = 0 - rateValue;
					}
					if (temp < intValue(dataItem.get("TEMP"))) {
						temp = intValue(dataItem.get("TEMP"));
					}
					if (temp > 255) {
						temp = 255;
					}
					dataItem.put("TEMP", String.format("%d", temp));
					intValue(dataItem.get("DEPTH"));
					dataItem.put("TLBG", dataItem.get("TLBG"));
					dataItem.put("O2BG", dataItem.get("O2BG"));
					dataItem.put("VARI", dataItem.get("VARI"));
					dataItem.put("ATRM", dataItem.get("ATRM"));
					dataItem.put("SDEPTH", dataItem.get("SDEPTH"));
					DiveBtime = DiveBtime + mainInterval;
					if (dataItem.get("BTIME") != null && dataItem.get("DEPTH") != null)
					{
						SqlLine = exportSQLScriptFromTable("DIVEDETAILS", dataItem);
						sqlImportZXU.db.beginTransaction();
						sqlImportZXU.excuteUpdate(SqlLine);
						sqlImportZXU.db.setTransactionSuccessful();
						sqlImportZXU.db.endTransaction();
						values.clear();
						values.putAll(dataItem);
						dataItem.clear();
					}
					temperature = temp;
					lastPressure = pressure;
					lastVari = vari;
					lastNtime = ntime;
					MaxDepth = maxDepth;
				}
			}
			else
			{
				// tank switch record
				int tankBits = intValue(arrayFields[indice3 + 1]) % 16;
				int tankCode = tankBits & 3;
				int tankNo;
				if (tankCode == 1) {
					tankNo = 1;
				} else if (tankCode == 2) {
					tankNo = 2;
				} else if (tankCode == 3) {
					tankNo = 3;
				} else {
					tankNo = tankSelected;
				}
				dataItem.put("TANKNO", String.format("%d", tankNo));
				int lostLink;
				if ((tankBits & 8) == 8) {
					lostLink = 1;
				} else {
					lostLink = 0;
				}
				dataItem.put("LOSTLINK", String.format("%d", lostLink));
				int switched;
				if (previousTank != tankNo) {
					switched = 1;
				} else {
					switched = 0;
				}
				TankSwitch.add(String.format("%d", switched));
				dataItem.put("SWITCHED", String.format("%d", switched));
				int tankHigh = intValue(arrayFields[indice3 + 1]) / 16;
				int gasHigh = intValue(arrayFields[indice3 + 2]) / 16;
				int gasLow = intValue(arrayFields[indice3 + 2]) % 16;
				dataItem.put("BTIME", String.format("%d", DiveBtime));
				long switchTime = DiveBtime;
				int previousTankBtime = TIBT[previousTank];
				TBT[previousTank] = (int) (switchTime - lastSwitchTime + previousTankBtime);
				TIBT[previousTank] = TBT[previousTank];
				int oldEndPressure = (intValue(arrayFields[indice3 + 4]) / 16 * 256 + intValue(arrayFields[indice3 + 3])) * 2;
				dataItem.put("OLDEPSI", String.format("%d", oldEndPressure));
				int newStartPressure = (intValue(arrayFields[indice3 + 4]) % 16 * 256 + intValue(arrayFields[indice3 + 5])) * 2;
				dataItem.put("NEWSPSI", String.format("%d", newStartPressure));
				switch (previousTank)
				{
					case 0:
						if (spsiTank1 == 0.0) {
							spsiTank1 = lastPressure;
						}
						break;
					case 1:
						epsiTank1 = oldEndPressure;
						break;
					case 2:
						epsiTank2 = oldEndPressure;
						break;
					case 3:
						epsiTank3 = oldEndPressure;
						break;
				}
				dataItem.put("FO2", String.format("%d", intValue(arrayFields[indice3 + 6]) & 0x7f));

				if (tankNo == 1 && lostLink == 0 && spsiTank1 == 0.0)
				{
					if (intValue(diveData.get("TANK1ON")) == 0) {
						dataItem.put("NEWSPSI", String.format("%d", 0));
						newStartPressure = 0;
					}
					spsiTank1 = newStartPressure;
				}
				if (tankNo == 2 && lostLink == 0 && spsiTank2 == 0.0)
				{
					if (intValue(diveData.get("TANK2ON")) == 0) {
						newStartPressure = 0;
					}
					intValue(dataItem.get("FO2"));
					spsiTank2 = newStartPressure;
				}
				if (tankNo == 3 && lostLink == 0 && spsiTank3 == 0.0)
				{
					if (intValue(diveData.get("TANK3ON")) == 0) {
						dataItem.put("NEWSPSI", String.format("%d", 0));
						newStartPressure = 0;
					}
					intValue(dataItem.get("FO2"));
					spsiTank3 = newStartPressure;
				}

				// a record for the tank already in use is not written
				if (!(previousTank == tankNo && lostLink == 0))
				{
					if (orderNumber2 > 0) {
						orderNumber2++;
					}
					dataItem.put("ORDNO", String.format("%d", orderNumber2));
					if (orderNumber2 == 0 && spsiTank1 > 0.0 && lostLink == 1) {
						newStartPressure = (int) spsiTank1;
					}
					int depth = intValue(arrayFields[indice3 + 6]) / 128 * 256 + intValue(arrayFields[indice3 + 7]);
					if (MaxDepth < depth) {
						MaxDepth = depth;
					}
					dataItem.put("DEPTH", String.format("%d", depth));
					dataItem.put("TLBG", String.format("%d", lastTlbg));
					dataItem.put("O2BG", String.format("%d", 0));
					dataItem.put("VARI", String.format("%d", lastVari));
					dataItem.put("NTIME", String.format("%d", lastNtime));
					dataItem.put("TEMP", String.format("%d", temperature));
					if (!firstSample)
					{
						if (dataItem.get("BTIME") != null && dataItem.get("DEPTH") != null)
						{
							SqlLine = exportSQLScriptFromTable("DIVEDETAILS", dataItem);
							sqlImportZXU.db.beginTransaction();
							sqlImportZXU.excuteUpdate(SqlLine);
							sqlImportZXU.db.setTransactionSuccessful();
							sqlImportZXU.db.endTransaction();
							values.clear();
							values.putAll(dataItem);
							dataItem.clear();
						}
					}
				}
				lastSwitchTime = switchTime;
				lastPressure = newStartPressure;
				tankSelected = tankNo;
				previousTank = tankNo;
			}

			// each row holds two 8 byte records
			if (nextTracker != indice3 + 8 && indice3 != 8)
			{
				indice3 = indice3 + 8;
			}
			else
			{
				index = index + 1;
				nextTracker = 0;
				indice3 = 0;
			}

			if (jumpEnd && index == wrapEnd)
			{
				finalIndex = endIndex;
				index = 0;
				rowTracker = 0;
			}
			else
			{
				rowTracker = nextTracker;
			}
			firstSample = false;
		}

		TankSwitch.clear();
		if (DiveBtime > 0 && orderNumber2 > 0)
		{
			diveData.put("AVGDEPTH", String.format("%f", (double) SumTree / orderNumber2).replace(',', '.'));
			diveData.put("BTIME1", String.format("%d", TBT[1]));
			diveData.put("BTIME2", String.format("%d", TBT[2]));
			diveData.put("BTIME3", String.format("%d", TBT[3]));
			diveData.put("BTIME4", String.format("%d", TBT[4]));
			if (TSAMPLES[1] > 0) {
				diveData.put("AVGDEPTH1", String.format("%f", (double) TSUMDEPTH[1] / TSAMPLES[1]).replace(',', '.'));
			}
			if (TSAMPLES[2] > 0) {
				diveData.put("AVGDEPTH2", String.format("%f", (double) TSUMDEPTH[2] / TSAMPLES[2]).replace(',', '.'));
			}
			if (TSAMPLES[3] > 0) {
				diveData.put("AVGDEPTH3", String.format("%f", (double) TSUMDEPTH[3] / TSAMPLES[3]).replace(',', '.'));
			}
			if (TSAMPLES[4] > 0) {
				diveData.put("AVGDEPTH4", String.format("%f", (double) TSUMDEPTH[4] / TSAMPLES[4]).replace(',', '.'));
			}
		}
		if (spsiTank1 > startPressure) {
			diveData.put("SPSI", String.format("%f", spsiTank1).replace(',', '.'));
		}
		diveData.put("SPSI2", String.format("%f", spsiTank2).replace(',', '.'));
		diveData.put("SPSI3", String.format("%f", spsiTank3).replace(',', '.'));
		diveData.put("EPSI", String.format("%f", epsiTank1).replace(',', '.'));
		diveData.put("EPSI2", String.format("%f", epsiTank2).replace(',', '.'));
		diveData.put("EPSI3", String.format("%f", epsiTank3).replace(',', '.'));
		diveData.put("EPSI4", String.format("%f", 0.0).replace(',', '.'));
		switch (tankSelected)
		{
			case 1:
				diveData.put("EPSI", String.format("%f", (double) tempLong).replace(',', '.'));
				break;
			case 2:
				diveData.put("EPSI2", String.format("%f", (double) tempLong).replace(',', '.'));
				break;
			case 3:
				diveData.put("EPSI3", String.format("%f", (double) tempLong).replace(',', '.'));
				break;
			case 4:
				diveData.put("EPSI4", String.format("%f", (double) tempLong).replace(',', '.'));
				break;
		}
		if (intValue(diveData.get("TANK1ON")) == 0) {
			diveData.put("SPSI", String.format("%f", 0.0).replace(',', '.'));
			diveData.put("EPSI", String.format("%f", 0.0).replace(',', '.'));
		}
		if (intValue(diveData.get("TANK2ON")) == 0) {
			diveData.put("SPSI2", String.format("%f", 0.0).replace(',', '.'));
			diveData.put("EPSI2", String.format("%f", 0.0).replace(',', '.'));
		}
		if (intValue(diveData.get("TANK3ON")) == 0) {
			diveData.put("SPSI3", String.format("%f", 0.0).replace(',', '.'));
			diveData.put("EPSI3", String.format("%f", 0.0).replace(',', '.'));
		}
		int profileMinutes = DiveBtime / 60;
		int profileSeconds = DiveBtime % 60;
		if (intValue(diveData.get("BTIME")) < profileMinutes) {
			diveData.put("BTIME", String.format("%d", profileMinutes));
		}
		if (intValue(diveData.get("CUSTDATA3")) < profileSeconds) {
			diveData.put("CUSTDATA3", String.format("%d", profileSeconds));
		}
		if (decoStop == 1) {
			diveData.put("DECOMDIVE", String.format("%d", 1));
		}

		try {
			if (groupSettings.size() > 0) {
				float latitude = floatValue(groupSettings.get(groupSettings.size() - 2));
				float longitude = floatValue(groupSettings.get(groupSettings.size() - 1));
				diveData.put("GPS", String.format("\"%s,%s\"", String.valueOf(latitude).replace(',', '.'), String.valueOf(longitude).replace(',', '.')));
				HashMap<String, String> location = new HashMap<String, String>();
				if (groupSettings.size() > 0 && groupSettings.size() == 6) {
					location.put("LOCATIONNAME", String.format("\"%s\"", String.valueOf(groupSettings.get(0)).replace("\"", "\"\"")));
					location.put("CITY", String.format("\"%s\"", String.valueOf(groupSettings.get(1)).replace("\"", "\"\"")));
					location.put("PROVINCE", String.format("\"%s\"", String.valueOf(groupSettings.get(2)).replace("\"", "\"\"")));
					location.put("COUNTRY", String.format("\"%s\"", String.valueOf(groupSettings.get(3)).replace("\"", "\"\"")));
					Iterator<String> iterator = location.keySet().iterator();
					String whereClause = "";
					while (iterator.hasNext()) {
						String key = iterator.next();
						whereClause = String.format("%s%s like %s and ", whereClause, key, location.get(key));
					}
					if (whereClause.length() != 0) {
						try {
							whereClause = whereClause.substring(0, whereClause.length() - 4);
						} catch (Exception e) {}
					}
					HashMap<String, String> existingLocation = queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", whereClause));
					if (existingLocation.size() == 0) {
						HashMap<String, String> maxLocation = queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");
						int locationId;
						if (maxLocation.size() > 0) {
							locationId = intValue(String.format("%s", maxLocation.get("ID"))) + 1;
						} else {
							locationId = 1;
						}
						diveData.put("LOCID", String.format("%d", locationId));
						location.put("LOCID", String.format("%d", locationId));
					} else {
						diveData.put("LOCID", existingLocation.get("ID"));
						location.put("LOCID", "-1");
					}
					if (intValue(location.get("LOCID")) != -1) {
						SqlLine = exportStringSQLScriptFromTable("LOCATIONS", location);
						sqlImportZXU.excuteUpdate(SqlLine);
					}
				}
				location.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		SqlLine = exportSQLScriptFromTable("DIVE_DC_SETTINGS", diveSetup);
		sqlImportZXU.excuteUpdate(SqlLine);
		SqlLine = exportSQLScriptFromTable("DIVEDATA", diveData);
		sqlImportZXU.excuteUpdate(SqlLine);
		diveSetup.clear();
		diveData.clear();

		return U_ConvertData_4T_PROPLUS_4;
	}
}
