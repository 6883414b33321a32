package com.elvefen.diverlogplus.mydevices;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SerialParser {
	private static SQLImportZXU sqlImportZXU;
	static int modelId, dataLength, serialNo;
	int maxNibg;
	String firmwareRev;


	public Boolean U_ConvertData_4T_I200C(ArrayList<String>            dataIn,
										  ArrayList<HashMap<String, String>> DiveData,
										  int                              diveIndex,
										  int                              dataLength,
										  ArrayList<String>                gpsData) 
	{
		HashMap<String, String> dcTableHashMap 		  = new HashMap<String, String>();
		HashMap<String, String> diveDetailData 		  = new HashMap<String, String>();
		HashMap<String, String> diveDetailDataTemp    = new HashMap<String, String>();
		HashMap<String, String> diveData              = new HashMap<String, String>();
		SerialParser.dataLength                       = dataLength;
		// first row index past the end of the profile ring buffer
		long wrapRowNumber                            = SerialParser.dataLength - 164 + 1;
		Boolean ret = true;
		HashMap<String, String> gpsDataTemp           = null;
		gpsDataTemp = DiveData.get(diveIndex);

		int startIndex = intValue(gpsDataTemp.get("SA")) - findStartDiveProfile();
		int endIndex   = intValue(gpsDataTemp.get("EA")) - findStartDiveProfile();


		HashMap<String, String> diveIDMaxRows = 
				queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
		int                     maxDiveID, maxLifeTimeDiveNo;
		if (diveIDMaxRows.size() > 0) {
			maxLifeTimeDiveNo = intForColumn(diveIDMaxRows,	"MAXLIFETIMEDIVENO") + 1;
			maxDiveID         = intForColumn(diveIDMaxRows, "MAXDIVEID")         + 1;
		} else {
			maxDiveID = 0;
			maxLifeTimeDiveNo = 0;
		}
		if (maxLifeTimeDiveNo == 0)
			maxLifeTimeDiveNo = 1;
		if (maxDiveID == 0)
			maxDiveID = 1;

		diveData.put("DIVEID",                         String.format("%d",      maxDiveID        ));
		dcTableHashMap.put("DIVEID",                   String.format("%d",      maxDiveID        ));
		diveData.put("LIFETIMEDIVENO",                 String.format("%d",      maxLifeTimeDiveNo));
		diveData.put("DIVENO",                         gpsDataTemp.get("DiveNo" ));
		diveData.put("MODELID",                        String.format("%s",      modelId          ));
		diveData.put("MODELSERNO",                     String.format("%s",      serialNo         ));
		diveData.put("FIRMWAREREV",                    String.format("\"%s\"",  firmwareRev      ));
		diveData.put("DIVEDATE",                       String.format("\"%s\"",  gpsDataTemp.get("Date")));
		diveData.put("DIVETIME",                       String.format("\"%s\"",  Utilities.formatTime24H(gpsDataTemp.get("Time"))));
		diveData.put("DATATYPE",                       String.format("%d",      intValue(gpsDataTemp.get("DiveMode")) 
				                                                              * 16 + 1)       );
		diveData.put("NEWDAY",                         String.format("%s",      gpsDataTemp.get("IsNewDay" )));
		diveData.put("CUSTDATA5",                      String.format("%d",      10)				    );
		if (intValue(gpsDataTemp.get("DiveMode")) == 1)  
			diveData.put("GAUGEDIVE",                  String.format("%d",      1)              );
		else 
			diveData.put("GAUGEDIVE",                  String.format("%d",      0)     			);
		if (intValue(gpsDataTemp.get("DiveMode")) == 2) {
			String  countTimeString                      = gpsDataTemp.get("Date");
			int     countYer                             = intValue(countTimeString.substring(0, 4));
			countTimeString = countTimeString.substring(5);
			int     countMonth                           = intValue(countTimeString.substring(0, 2));
			int     countDay                             = intValue((countTimeString.substring(3)));

			int     maxSerial      =  ((countYer % 100) * 100 
					                     + countMonth    ) 
					                     * 100           + countDay;
			int     maxSerialTemp  = maxSerial * 10000;
			
			maxSerial              = maxSerial * 10000;

			ArrayList<HashMap<String, String>> temp  = queryDBWithRecords(String.format("SELECT * FROM DIVEDATA WHERE SERIES=%d", maxSerialTemp));
			if (temp.size() != 0) {
				HashMap<String, String> SMTOutData = queryDBWithOneRecord(String.format("SELECT * FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d AND MODELID = %d AND MODELSERNO = %d", maxSerial, maxSerial + 9999, modelId, serialNo));
				if (SMTOutData.size() > 0) {
					maxSerial = intForColumn(SMTOutData, "SERIES");
				} else {
					SMTOutData = queryDBWithOneRecord(String.format("SELECT MAX(SERIES) AS MAXS FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d", maxSerial, maxSerial + 9999));
					if (SMTOutData.size() > 0) {
						maxSerial = intForColumn(SMTOutData, "MAXS") + 1;
					} else {
						maxSerial = 0;
					}
				}
			}
			diveData.put("SERIES", String.format("%d", maxSerial));
		}
		String                  detilDataTemp = "";
		Boolean isFreeDiveMode = intValue(gpsDataTemp.get("DiveMode")) == 2;
		List<String> items = new ArrayList<String>(Arrays
				.asList(dataIn.get(startIndex)
						.replace("[", "").replace("]", "").split(",")));
		String[] itemsTemp = items.toArray(new String[items.size()]);
		int         Snaphot = (int) intValue(itemsTemp[15]);
		
		if (isFreeDiveMode 
			&& (Snaphot == 0x00 || Snaphot == 0x10)) {
			Snaphot = 16;
		} else {
			Snaphot = Snaphot % 16;
		}
		
		diveData.put("SNAPSHOT",         String.format("%d", (int) Snaphot ));
		dcTableHashMap.put("DIVESAMPLE", String.format("%d", (int) Snaphot ));
		int    unit = intValue(itemsTemp[8]) & 8;
		
		       unit = unit / 8;
		String tempString = String.format("%d", intValue(itemsTemp[8]) 
					                                 & 1); 
				dcTableHashMap.put("HOUR",            tempString                                    );
				dcTableHashMap.put("AUDIBLEALARM",    String.format("%d", (intValue(itemsTemp[8]) & 2) / 2));
				dcTableHashMap.put("DATES",           String.format("%d", (intValue(itemsTemp[8]) & 4) / 4));
				dcTableHashMap.put("UNITS",           String.format("%d", (intValue(itemsTemp[8]) & 8) / 8));
				dcTableHashMap.put("FO2",             String.format("%d", (intValue(itemsTemp[8]) & 16) / 16));
				dcTableHashMap.put("CONSERVE",        String.format("%d", (intValue(itemsTemp[8]) & 64) / 64));
				dcTableHashMap.put("WATER",           String.format("%d", (intValue(itemsTemp[8]) & 128) / 128));
				int depth    = intValue(itemsTemp[0]) / 16;
				       depth = intValue(itemsTemp[1]) * 16 + depth;
				if(unit == 0) {
					dcTableHashMap.put("MAXDEPTH",           String.format("%d", (int)depth  ));
				} else {
					dcTableHashMap.put("MAXDEPTH_M",         String.format("%d", (int)depth  ));
				}

				depth = intValue(itemsTemp[2]) / 16;
				depth = intValue(itemsTemp[3]) * 16 + depth;
				if (depth > 0)
					dcTableHashMap.put("DEPTH1ALARM", String.format("%d", 1));
				if (unit == 0) {
					dcTableHashMap.put("MAXDEPTH1",             String.format("%d", (int)depth  ));
				} else {
					dcTableHashMap.put("MAXDEPTH1_M",           String.format("%d", (int)depth  ));
				}
				depth = intValue(itemsTemp[4]) / 16;
				depth = intValue(itemsTemp[5]) * 16 + depth;
				if (depth > 0)
					dcTableHashMap.put("DEPTH2ALARM", String.format("%d", 1));
				if (unit == 0) {
					dcTableHashMap.put("MAXDEPTH2",             String.format("%d", (int)depth  ));
				} else {
					dcTableHashMap.put("MAXDEPTH2_M",           String.format("%d", (int)depth  ));
				}
				depth = intValue(itemsTemp[6]) / 16;
				depth = intValue(itemsTemp[7]) * 16 + depth;
				if (depth > 0)
					dcTableHashMap.put("DEPTH3ALARM", String.format("%d", 1));
				if (unit == 0) {
					dcTableHashMap.put("MAXDEPTH3",           String.format("%d", (int)depth  ));
				} else {
					dcTableHashMap.put("MAXDEPTH3_M",           String.format("%d", (int)depth  ));
				}

				depth = (intValue(itemsTemp[9]) % 16) > maxNibg ? maxNibg : (intValue(itemsTemp[9]) % 16);
				dcTableHashMap.put("MAXNIBG",                 String.format("%d", depth));

				dcTableHashMap.put("DTR",                     String.format("%d", intValue(itemsTemp[10])));

				dcTableHashMap.put("PO2",                     String.format("%d", intValue(itemsTemp[11])));

				depth = intValue(itemsTemp[12]) % 16;
				dcTableHashMap.put("BACKLIGHT",               String.format("%d", depth));
				
				depth = intValue(itemsTemp[12]) / 16 & 0x1;
				dcTableHashMap.put("DEEPSTOP",               String.format("%d", depth));
				
				depth = (intValue(itemsTemp[12]) / 16 & 0x4) / 4;
				dcTableHashMap.put("EDTALARM",               String.format("%d", depth));
				
				depth = intValue(itemsTemp[13]) / 16;
				depth = depth > 0x02 ? 2 : depth;
				dcTableHashMap.put("SAFETYTIME",               String.format("%d", depth));
				
				depth = (int)(intValue(itemsTemp[13])) % 16;
				if (unit == 0) {
					dcTableHashMap.put("SAFETYDEPTH",             String.format("%d", depth));
				} else {
					dcTableHashMap.put("SAFETYDEPTH_M",           String.format("%d", 3 + depth));
				}
				dcTableHashMap.put("EDT",                     String.format("%d", intValue(itemsTemp[14])));

				dcTableHashMap.put("DIVEID", String.format("%d", maxDiveID));

		
		
		if (!isFreeDiveMode) {
			items         = new ArrayList<String>(Arrays.asList(dataIn.get(endIndex).replace("[", "").replace("]", "").split(",")));
			itemsTemp     = items.toArray(new String[items.size()]);
			diveData.put("BTIME",                          String.format("%d",  (int)((intValue(itemsTemp[1])) % 16) * 60 + (intValue(itemsTemp[0]) / 16) * 10 + ((intValue(itemsTemp[0])) % 16)));
			int    hour                                          = (intValue(itemsTemp[2]) / 16) * 10 + (intValue(itemsTemp[2])) % 16;
			if (hour > 0)
				diveData.put("CUSTDATA3",             String.format("%d",  (int)hour % 60));
			diveData.put("VIOLATION",                     String.format("%d",  (int)((intValue(itemsTemp[1]) / 16) & 8) == 8 ? 1 : 0));
			hour = intValue(itemsTemp[7])/16;
			diveData.put("VARI",                          String.format("%d",  (int)(hour > 5 ? 5 : hour)));
			diveData.put("MDEPTH",                        String.format("%d",  (int)((intValue(itemsTemp[4]) / 16) + (intValue(itemsTemp[5]) & 31) * 16 )));
			diveData.put("TDEPTH",                        String.format("%d",  (int)((intValue(itemsTemp[4]) / 16))));

			diveData.put("TEMP",                          String.format("%d",  (int)(intValue(itemsTemp[6]))));
			diveData.put("MINIMUM",                       String.format("%d",  (int)(intValue(itemsTemp[6]))));
			diveData.put("AIR",                           String.format("%d",  (int)(intValue(itemsTemp[6]))));
			diveData.put("SURFACE",                       String.format("%d",  (int)(intValue(itemsTemp[6]))));

			diveData.put("MAXPO2",                        String.format("%d",  (int)(intValue(itemsTemp[8]))));
			diveData.put("O2END",                         String.format("%d",  (int)(intValue(itemsTemp[10]))));
			diveData.put("VIOLATION",                         String.format("%d",  (int)(intValue(itemsTemp[3]) / 128 != 0 ? 1 : 0)));
			diveData.put("DECOMDIVE",                         String.format("%d",  (int)(intValue(itemsTemp[11]) & 0x80) == 0x80 ? 1 : 0));
			diveData.put("CUSTDATA4",                     String.format("%d",  (int)(intValue(itemsTemp[10]))));
		} else {
			items = new ArrayList<String>(Arrays
					.asList(dataIn.get(endIndex).replace("[", "")
							.replace("]", "").split(",")));
			itemsTemp = items.toArray(new String[items.size()]);
			diveData.put("BTIME", String.format("%d", (int) ((intValue(itemsTemp[1])) % 16) * 60
					+ (intValue(itemsTemp[0]) / 16) * 10
					+ ((intValue(itemsTemp[0])) % 16)));
			int hour = (intValue(itemsTemp[2]) / 16) * 10
					+ (intValue(itemsTemp[2])) % 16;
			if (hour > 0)
				diveData.put("CUSTDATA3", String.format("%d", (int) hour % 60));
			diveData.put("VIOLATION", String.format("%d",
					(int) (intValue(itemsTemp[3]) / 128 != 0 ? 1 : 0)));
			diveData.put("MDEPTH", String.format("%d", (int) ((intValue(itemsTemp[4]) / 16)
					+ (intValue(itemsTemp[5])) * 16 & 511)));
			diveData.put("TDEPTH", String.format("%d",
					(int) ((intValue(itemsTemp[4]) % 16))));

			diveData.put("TEMP", String.format("%d", (int) (intValue(itemsTemp[6]))));
			diveData.put("MINIMUM", String.format("%d", (int) (intValue(itemsTemp[6]))));
			diveData.put("AIR", String.format("%d", (int) (intValue(itemsTemp[6]))));
			diveData.put("SURFACE", String.format("%d", (int) (intValue(itemsTemp[6]))));
			diveData.put("CUSTDATA1", String.format("%d", (int) (intValue(itemsTemp[8]))));
			diveData.put("CUSTDATA2", String.format("%d", (int) (intValue(itemsTemp[9]))));
		}

		// rows past the end of the ring buffer continue at its start
		int secondRowIndex    = startIndex + 1 > SerialParser.dataLength - 164 ?
				                findStartDiveProfile() + startIndex + 1 - SerialParser.dataLength - 1 : startIndex + 1;
		items                 = new ArrayList<String>(Arrays.asList(dataIn.get(secondRowIndex).replace("[", "").replace("]", "").split(",")));
		itemsTemp             = items.toArray(new String[items.size()]);
		int deepOverTime      = (intValue(itemsTemp[1])) * 100 / 0x100;
		diveData.put ("N1",                   String.format("%d",          (int) intValue(itemsTemp[0]) + deepOverTime / 100));
		deepOverTime          = (intValue(itemsTemp[3])) * 100 / 0x100;
		diveData.put ("N2",                   String.format("%d",          (int) intValue(itemsTemp[2]) + deepOverTime / 100));
		deepOverTime          = (intValue(itemsTemp[5])) * 100 / 0x100;
		diveData.put ("N3",                   String.format("%d",          (int) intValue(itemsTemp[4]) + deepOverTime / 100));
		deepOverTime          = (intValue(itemsTemp[7])) * 100 / 0x100;
		diveData.put ("N4",                   String.format("%d",          (int) intValue(itemsTemp[6]) + deepOverTime / 100));
		deepOverTime          = (intValue(itemsTemp[9])) * 100 / 0x100;
		diveData.put ("N5",                   String.format("%d",          (int) intValue(itemsTemp[8]) + deepOverTime / 100));
		deepOverTime          = (intValue(itemsTemp[11])) * 100 / 0x100;
		diveData.put ("N6",                   String.format("%d",          (int) intValue(itemsTemp[10]) + deepOverTime / 100));
		deepOverTime          = (intValue(itemsTemp[13])) * 100 / 0x100;
		diveData.put ("N7",                   String.format("%d",          (int) intValue(itemsTemp[12]) + deepOverTime / 100));
		deepOverTime          = (intValue(itemsTemp[15])) * 100 / 0x100;
		diveData.put ("N8",                   String.format("%d",          (int) intValue(itemsTemp[14]) + deepOverTime / 100));
		int thirdRowIndex     = startIndex + 2 > SerialParser.dataLength - 164 ?
				                findStartDiveProfile() + startIndex + 2 - SerialParser.dataLength - 1 : startIndex + 2;
		items                 = new ArrayList<String>(Arrays.asList(dataIn.get(thirdRowIndex).replace("[", "").replace("]", "").split(",")));
		itemsTemp             = items.toArray(new String[items.size()]);
		deepOverTime          = (intValue(itemsTemp[1])) * 100 / 0x100;
		diveData.put ("N9",                   String.format("%d",          (int) intValue(itemsTemp[0]) + deepOverTime / 100));
		deepOverTime          = (intValue(itemsTemp[3])) * 100 / 0x100;
		diveData.put ("N10",                  String.format("%d",          (int) intValue(itemsTemp[2]) + deepOverTime / 100));

		diveData.put ("OTUD",                 String.format("%d",          (int) intValue(itemsTemp[4]) + (int) intValue(itemsTemp[5]) * 16));
		diveData.put ("OTUS",                 String.format("%d",          (int) intValue(itemsTemp[6]) + (int) intValue(itemsTemp[7]) * 16));

		deepOverTime  = intValue(itemsTemp[8]) / 16 * 10 + intValue(itemsTemp[8]) % 16;
		diveData.put ("STIME",                String.format("\"%02d:%02d\"", 
				                                                             (int) intValue(itemsTemp[9])/16*10 + intValue(itemsTemp[9])%16, 
				                                                             (int) deepOverTime));
		
		diveData.put ("FO2",                  String.format("%d",          (int) intValue(itemsTemp[12])));
		diveData.put ("FO2GAS2",              String.format("%d",          (int) intValue(itemsTemp[13])));

		int sampleTemp = intValue(itemsTemp[15]);
		
		// sample interval in seconds
		switch (Snaphot)
		{
		case 0x00:
			Snaphot       = 2;
			break;
		case 0x01:
			Snaphot       = 15;
			break;
		case 0x02:
			Snaphot       = 30;
			break;
		case 0x10:
			Snaphot       = 1;
			break;
		default:
			Snaphot       = 60;
			break;
		}
		
		int rowLineFactor = Snaphot;
		
		int              lastStartLineIndex   = startIndex + 3 > SerialParser.dataLength - 164 ? 
				                                findStartDiveProfile() + startIndex + 3 - SerialParser.dataLength - 1 : startIndex + 3; 
		int              dataRowLineNumber    = lastStartLineIndex;
		int              readRowIndex         = lastStartLineIndex;
		int              gasAllTimeDataNumber = endIndex;
		boolean          isLastCalculateExcp  = false;
		
		// the profile wraps around the end of the ring buffer
		if (startIndex > endIndex && lastStartLineIndex >= 168){
			gasAllTimeDataNumber = (int) wrapRowNumber;
			isLastCalculateExcp = true;
		}

		int gasMLIndex = 0;
		int[] tank = new int[4];
		int[] lastTankTime = new int[4];
		int[] tankDepths   = new int[4];
		int[] tankDepthCount = new int[4];
		for (int i=0;i<=3;i++)
		{
			tank[i]            = 0;
			lastTankTime[i]    = 0;
			tankDepths[i]      = 0;
			tankDepthCount[i]  = 0;
		}
		
		List<String>      tankSamples      = new ArrayList<String>();
		long              lastBTime        = 0;
		int               lastSampleEnd    = 0;
		int               currentTank      = 1;
		int               logBTime         = 0;
		int               depthSum         = 0;
		int               maxDepthValue    = 0;
		int               maxMinutes       = 0;
		int               lastTlbg         = 0;
		int               lastVari         = 0;
		int               tankNumber       = 1;
		int               timeOverCount    = 0;
		while (dataRowLineNumber < gasAllTimeDataNumber) {
			diveDetailData.put("DIVEID",   String.format("%d", maxDiveID));
			items     = new ArrayList<String>(Arrays.asList(dataIn.get(readRowIndex).replace("[", "").replace("]", "").split(",")));
			itemsTemp = items.toArray(new String[items.size()]);
			if (!isFreeDiveMode)
			{
				// a row holds two 8-byte samples
				int sampleEnd = lastSampleEnd;
				if (intValue(itemsTemp[gasMLIndex + 0]) == 187) {
					// time gap: filled with zero-depth rows after plain samples
					boolean isZero = false;
					for (int zero = tankSamples.size() - 1; zero >= 0; zero--) {
						if (intValue(tankSamples.get(zero)) == 0) 
						{
							isZero = true;
							break;
						}
					}
					if (isZero == true)
					{
						int				count               = intValue(itemsTemp[gasMLIndex + 1]) / 16 * 10 + intValue(itemsTemp[gasMLIndex + 1]) % 16;
						count							= (count * 60 + (intValue(itemsTemp[gasMLIndex + 2]) / 16 * 10 + intValue(itemsTemp[gasMLIndex + 2]) % 16)) / rowLineFactor;
						
						if (timeOverCount > 0) {
							timeOverCount               = timeOverCount + 1;
						}
						for (int counted = 1; counted <= count; counted++) {
							diveDetailData.clear ();
							diveDetailData.putAll (diveDetailDataTemp);
							timeOverCount               = timeOverCount + 1;
							diveDetailData.put("ORDNO",                      String.format("%d", (int) timeOverCount));
							diveDetailData.put("BTIME",                      String.format("%d", (int) logBTime));
							diveDetailData.put("DEPTH",                      String.format("%d", (int) (0)));
							diveDetailData.put("DIVEID",                     String.format("%d", (int) maxDiveID));

							if ((intValue(diveDetailData.get("SDEPTH"))) == 0) {
								diveDetailData.put("NTIME",            String.format("%d", (int) 599));
							}
							diveDetailData.put("FO2",                  "0");
							if (diveDetailData.get("BTIME") != null 
									&& diveDetailData.get("DEPTH") != null) {
								detilDataTemp = exportSQLScriptFromTable("DIVEDETAILS", diveDetailData);

								sqlImportZXU.db.beginTransaction();
								sqlImportZXU.excuteUpdate(detilDataTemp);
								sqlImportZXU.db.setTransactionSuccessful();
								sqlImportZXU.db.endTransaction();
								diveDetailData.clear();
							}
							logBTime                         = logBTime + rowLineFactor;
						}
					}
					// the marker ends the row
					sampleEnd = gasMLIndex + 8;
				}
				else if (intValue(itemsTemp[gasMLIndex + 0]) == 170) {
					// tank record
					int tankBits = intValue(itemsTemp[gasMLIndex + 1]) % 16 & 3;
					int tankNo;
					if (tankBits == 1)
						tankNo = 1;
					else if (tankBits == 2)
						tankNo = 2;
					else if (tankBits == 3)
						tankNo = 3;
					else
						tankNo = tankNumber;
					diveDetailData.put("TANKNO",               String.format("%d", tankNo));
					tankSamples.add(String.format("%d", 0));
					diveDetailData.put("LOSTLINK",             String.format("%d", 0));
					diveDetailData.put("SWITCHED",             String.format("%d", 0));
					if (currentTank == tankNo) {
						tankNumber = tankNo;
					} else {
						if (timeOverCount > 0)
							timeOverCount = timeOverCount + 1;
						diveDetailData.put("ORDNO",                String.format("%d", (int) timeOverCount));
						tankSamples.add(String.format("%d", 1));
						diveDetailData.put("SWITCHED",             String.format("%d", 1));
						diveDetailData.put("BTIME",                String.format("%d", (int) logBTime        ));
						long btime = logBTime;
						tank[currentTank]         = (int) (btime - lastBTime + lastTankTime[currentTank]);
						lastTankTime[currentTank] = tank[currentTank];
						diveDetailData.put("OLDEPSI",              String.format("%d", 0));
						diveDetailData.put("NEWSPSI",              String.format("%d", 0));
						diveDetailData.put("FO2",                  String.format("%d", (int) intValue(itemsTemp[gasMLIndex + 5]) & 127));
						int sampleDepth = (intValue(itemsTemp[gasMLIndex + 7]) & 31) * 16 + intValue(itemsTemp[gasMLIndex + 6]) / 16;
						if (sampleDepth > 401)
							sampleDepth = 401;
						if (sampleDepth > intValue(diveData.get("MDEPTH"))) {
							// the switch is dropped and its time given back
							logBTime   = logBTime - rowLineFactor;
							lastBTime  = btime;
							tankNumber = tankNo;
						} else {
							if (maxDepthValue < sampleDepth)
								maxDepthValue = sampleDepth;
							diveDetailData.put("DEPTH",                String.format("%d", sampleDepth));
							diveDetailData.put("TLBG",                 String.format("%d", lastTlbg));
							diveDetailData.put("O2BG",                 String.format("%d", 0));
							diveDetailData.put("VARI",                 String.format("%d", lastVari));
							diveDetailData.put("SWITCHED",             String.format("%d", 1));
							diveDetailData.put("SDEPTH",               String.format("%d", 0));
							diveDetailData.put("NTIME",                String.format("%d", 0));
							diveDetailData.put("TEMP",                 String.format("%d", sampleTemp));
							tankSamples.add(String.format("%d", 1));
							if (diveDetailData.get("BTIME") != null 
									&& diveDetailData.get("DEPTH") != null) {
								detilDataTemp = exportSQLScriptFromTable("DIVEDETAILS", diveDetailData);
								sqlImportZXU.db.beginTransaction();
								sqlImportZXU.excuteUpdate(detilDataTemp);
								sqlImportZXU.db.setTransactionSuccessful();
								sqlImportZXU.db.endTransaction();
								diveDetailDataTemp.clear();
								diveDetailDataTemp.putAll(diveDetailData);
								diveDetailData.clear();
							}
							lastBTime   = btime;
							currentTank = tankNo;
							tankNumber  = currentTank;
						}
					}
				}
				else {
					int len = 0;
					Boolean hasNonzero = false;
					while (len <= 7) {
						if (intValue(itemsTemp[gasMLIndex + len]) != 0x00)
						{
							hasNonzero = true;
							break;
						}
						++len;
					}
					if (hasNonzero) 
					{
						int minutes = logBTime / 60;
						timeOverCount = timeOverCount + 1;
						int tlbg = intValue(itemsTemp[gasMLIndex + 1]) / 16 & 7;
						diveDetailData.put("ORDNO",           String.format("%d", (int) timeOverCount));
						diveDetailData.put("SWITCHED",                       String.format("%d", 0));
						diveDetailData.put("TANKNO",                         String.format("%d", tankNumber));
						diveDetailData.put("BTIME",                          String.format("%d", (int) logBTime        ));
						diveDetailData.put("TLBG",                           String.format("%d", tlbg));
						diveDetailData.put("O2BG",                           String.format("%d", 0));
						tankSamples.add(String.format("%d", 0));
						diveDetailData.put("O2BG",                            String.format("%d", (int) ((intValue(itemsTemp[gasMLIndex + 2]) & 127))));
						if (tlbg > maxNibg) {
							diveDetailData.put("TLBG",             String.format("%d", (int) (maxNibg)));
							tlbg = maxNibg;
						}
						int vari = intValue(itemsTemp[gasMLIndex + 5]) / 16 / 2;
						if (vari > 5)
							vari = 5;
						diveDetailData.put("VARI",                 String.format("%d", vari));
						diveDetailData.put("VARI_FLASH",           String.format("%d", intValue(itemsTemp[gasMLIndex + 2]) / 128));

						int sampleDepth = (intValue(itemsTemp[gasMLIndex + 5]) & 31) * 16 + intValue(itemsTemp[gasMLIndex + 4]) / 16;
						if (sampleDepth > 401)
							sampleDepth = 401;
						if (sampleDepth > intValue(diveData.get("MDEPTH")))
							sampleDepth = intValue(diveData.get("MDEPTH"));
						diveDetailData.put("DEPTH",                          String.format("%d", sampleDepth));
						diveDetailData.put("FO2",                            String.format("%d", intValue(itemsTemp[gasMLIndex + 4]) % 16));
						int diveFo2 = intValue(diveData.get("FO2"));
						int temperature = intValue(itemsTemp[gasMLIndex + 3]) & 127;
						diveDetailData.put("TEMP",                           String.format("%d", temperature));
						tank[tankNumber] = (int) (logBTime - lastBTime + lastTankTime[tankNumber]);
						if (maxDepthValue < diveFo2 / 16 + temperature)
							maxDepthValue = diveFo2 / 16 + temperature;
						if (minutes > maxMinutes)
							maxMinutes = minutes;
						depthSum += intValue(diveDetailData.get("DEPTH"));
						tankDepths[tankNumber] += intValue(diveDetailData.get("DEPTH"));
						tankDepthCount[tankNumber]++;
						diveDetailData.put("NTIME",               String.format("%d", intValue(itemsTemp[gasMLIndex + 7]) % 16 * 256 + intValue(itemsTemp[gasMLIndex + 6])));
						diveDetailData.put("SDEPTH",              String.format("%d", (intValue(itemsTemp[gasMLIndex + 7]) / 16 & 7) * 10));
						intValue(diveData.get("SDEPTH"));
						if ((intValue(itemsTemp[gasMLIndex + 1]) / 16 & 8) == 8) {
							tempString                                                         = String.format("%d", 1);
						} else if ((intValue(itemsTemp[gasMLIndex + 7]) / 16 & 8) == 8) {
							tempString                                                         = String.format("%d", 2);
						} else {
							tempString                                                         = String.format("%d", 0);
						}
						diveDetailData.put("VSTATUS",             tempString);
						int nextBTime = logBTime + rowLineFactor;

						if (diveDetailData.get("BTIME") != null 
								&& diveDetailData.get("DEPTH") != null) {
							detilDataTemp = exportSQLScriptFromTable("DIVEDETAILS", diveDetailData);
							sqlImportZXU.db.beginTransaction();
							sqlImportZXU.excuteUpdate(detilDataTemp);
							sqlImportZXU.db.setTransactionSuccessful();
							sqlImportZXU.db.endTransaction();
							diveDetailDataTemp.clear();
							diveDetailDataTemp.putAll(diveDetailData);
							diveDetailData.clear();
						}
						
						logBTime = nextBTime;
						lastTlbg = tlbg;
						lastVari = vari;
					}
				}

				if (sampleEnd != gasMLIndex + 8 && gasMLIndex != 8) {
					gasMLIndex += 8;
				} else {
					dataRowLineNumber = dataRowLineNumber + 1;
					readRowIndex      = dataRowLineNumber;
					sampleEnd         = 0;
					gasMLIndex        = 0;
				}
				if (isLastCalculateExcp && dataRowLineNumber == wrapRowNumber) {
					gasAllTimeDataNumber = endIndex;
					sampleEnd            = 0;
					dataRowLineNumber    = 0;
				}
				lastSampleEnd = sampleEnd;
			}
			else
			{
				// a row holds four 4-byte samples
				boolean     hasNonzero           = false;
				int derenceNumber = 0;
				while (derenceNumber <= 3) {
					if(intValue(itemsTemp[gasMLIndex + derenceNumber]) != 0x0)
					{
						hasNonzero = true;
						break;
					}
					++derenceNumber;
				}
					
				if (hasNonzero == true)
				{
					int minutes = logBTime / 60;
					timeOverCount = timeOverCount + 1;
					diveDetailData.put("ORDNO",           String.format("%d", (int) timeOverCount));
					tankSamples.add(String.format("%d", 0));
					diveDetailData.put("SWITCHED",        String.format("%d", 0));
					diveDetailData.put("TANKNO",          String.format("%d", 0));
					diveDetailData.put("BTIME",           String.format("%d", (int) logBTime));
					int flagIndex = gasMLIndex + 3;
					lastTlbg = intValue(itemsTemp[flagIndex]) / 16 & 7;
					diveDetailData.put("TLBG",            String.format("%d", lastTlbg));
					diveDetailData.put("O2BG",            String.format("%d", 0));
					diveDetailData.put("VSTATUS",
							(intValue(itemsTemp[flagIndex]) / 16 & 8) == 8 ? String.format("%d", 1)
							: String.format("%d", 0));
					diveDetailData.put("NEWSPSI",         String.format("%d", 0));
					diveDetailData.put("VARI",            String.format("%d", 0));
					int sampleDepth = intValue(itemsTemp[gasMLIndex + 1]) * 16 + intValue(itemsTemp[gasMLIndex + 0]) / 16;
					if (sampleDepth > 401)
						sampleDepth = 401;
					if (sampleDepth > intValue(diveData.get("MDEPTH")))
						sampleDepth = intValue(diveData.get("MDEPTH"));
					diveDetailData.put("DEPTH",           String.format("%d", sampleDepth));
					diveDetailData.put("FO2",             String.format("%d", intValue(itemsTemp[gasMLIndex + 0]) % 16));
					int fo2 = intValue(diveDetailData.get("FO2"));
					if (maxDepthValue < intValue(diveDetailData.get("DEPTH")) + fo2 / 16) {
						maxDepthValue = intValue(diveDetailData.get("DEPTH")) + fo2 / 16;
					}
					if (maxDepthValue > intValue(diveData.get("MDEPTH"))) {
						diveDetailData.put("FO2",         String.format("%d", 0));
					}
					if (minutes > maxMinutes)
						maxMinutes = minutes;
					depthSum += intValue(diveDetailData.get("DEPTH"));
					diveDetailData.put("NTIME",           String.format("%d", (intValue(itemsTemp[flagIndex]) % 16 & 3) * 256 + intValue(itemsTemp[gasMLIndex + 2])));
					diveDetailData.put("SDEPTH",          String.format("%d", 0));
					diveDetailData.put("LOSTLINK",        String.format("%d", 0));
					diveDetailData.put("ATRM",            String.format("%d", 0));
					diveDetailData.put("TEMP",            String.format("%d", sampleTemp));
					int nextBTime = logBTime + rowLineFactor;

					if (diveDetailData.get("BTIME") != null && diveDetailData.get("DEPTH") != null) {
						detilDataTemp = exportSQLScriptFromTable("DIVEDETAILS", diveDetailData);
						sqlImportZXU.db.beginTransaction();
						sqlImportZXU.excuteUpdate(detilDataTemp);
						sqlImportZXU.db.setTransactionSuccessful();
						sqlImportZXU.db.endTransaction();
						diveDetailDataTemp.clear();
						diveDetailDataTemp.putAll(diveDetailData);
						diveDetailData.clear();
					}
						
					logBTime = nextBTime;
					lastVari = 0;
				}
				if (gasMLIndex == 12) {
					dataRowLineNumber = dataRowLineNumber + 1;
					readRowIndex      = dataRowLineNumber;
					gasMLIndex        = 0;
				} else {
					gasMLIndex += 4;
				}
				if (isLastCalculateExcp && readRowIndex == wrapRowNumber) {
					gasAllTimeDataNumber = endIndex;
					readRowIndex         = 0;
					dataRowLineNumber    = 0;
				}
			}
		}

		tankSamples.clear();
		
		if (logBTime > 0 && timeOverCount > 0) {
			diveData.put("AVGDEPTH",      String.format("%f", (double) depthSum / timeOverCount).replace(',', '.'));
			
			diveData.put("BTIME1",        String.format("%d", (int)tank[1]));
			diveData.put("BTIME2",        String.format("%d", (int)tank[2]));
			diveData.put("BTIME3",        String.format("%d", (int)tank[3]));
			
			
			if (tankDepthCount[1] > 0)
			{
				diveData.put("AVGDEPTH1", String.format("%f", (double) tankDepths[1] / tankDepthCount[1]).replace(',', '.'));
			}
			if (tankDepthCount[2] > 0)
			{
				diveData.put("AVGDEPTH2", String.format("%f", (double) tankDepths[2] / tankDepthCount[2]).replace(',', '.'));
			}
			if (tankDepthCount[3] > 0)
			{
				diveData.put("AVGDEPTH3", String.format("%f", (double) tankDepths[3] / tankDepthCount[3]).replace(',', '.'));
			}
		}
				
		double scoing = 0.0;
		if (scoing > 0)
			diveData.put("SPSI", String.format("%f", scoing).replace(',', '.'));
		diveData.put("SPSI2", String.format("%f", scoing).replace(',', '.'));
		diveData.put("SPSI3",  String.format("%f", scoing).replace(',', '.'));

		{
		diveData.put("EPSI",  String.format("%f", 0.0).replace(',', '.'));
		diveData.put("EPSI2", String.format("%f", 0.0).replace(',', '.'));
		diveData.put("EPSI3", String.format("%f", 0.0).replace(',', '.'));
		}


		int highTime        = logBTime / 60;
		int lowTime         = logBTime % 60;
		if (intValue(diveData.get("BTIME")) < highTime)
			diveData.put("BTIME", String.format("%d", highTime));
		
		if (intValue(diveData.get("CUSTDATA3")) < lowTime)
			diveData.put("CUSTDATA3", String.format("%d", lowTime));



		try {
			if (gpsData.size() > 0) {
				
				float            latitude        = floatValue(gpsData.get(gpsData.size() - 2));
				float            longitude       = floatValue(gpsData.get(gpsData.size() - 1));
				
				diveData.put("GPS",                   String.format("\"%s,%s\"", String.valueOf(latitude).replace(',', '.'), String.valueOf(longitude).replace(',', '.')));
				HashMap<String, String> gps = new HashMap<String, String>();
				if (gpsData.size() > 0 && gpsData.size() == 6) {
					gps.put("LOCATIONNAME",                 quoteText(gpsData.get (0)));
					gps.put("CITY",                  quoteText(gpsData.get (1)));
					gps.put("PROVINCE",                    quoteText(gpsData.get (2)));
					gps.put("COUNTRY",                 quoteText(gpsData.get (3)));

					Iterator<String> it = gps.keySet().iterator();
					String where = "";
					while (it.hasNext()) {
						String key = it.next().toString();
						where      = String.format("%s%s like %s and ", 
								                          where, key, gps.get(key));
					}
					if (where.length() != 0) {
						try {
							where = where.substring(0, where.length() - 4);
						} catch (Exception e) {
						}
					}
					

					HashMap<String, String> gpsID = queryDBWithOneRecord(
							String.format("select locid as id, * from locations where %s", where));
					
					if (gpsID.size() == 0) {
						gpsID = queryDBWithOneRecord(String.format("SELECT max(locid) as ID FROM LOCATIONS"));
						int     maxIdentity;
						if (gpsID.size() > 0) {
							maxIdentity = intValue(String.format("%s", gpsID.get("ID"))) + 1;
						} else {
							maxIdentity = 0 + 1;
						}
						diveData.put("LOCID", String.format("%d", maxIdentity));
						gps.put("LOCID", String.format("%d", maxIdentity));
					} else {
						diveData.put("LOCID", gpsID.get("ID"));
						gps.put("LOCID", "-1");
					}
					if (intValue(gps.get("LOCID")) != -1) {
						detilDataTemp = exportStringSQLScriptFromTable("LOCATIONS", gps);
						sqlImportZXU.excuteUpdate(detilDataTemp);
					}
				}
				gps.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		detilDataTemp = exportSQLScriptFromTable("DIVE_DC_SETTINGS", dcTableHashMap);
		sqlImportZXU.excuteUpdate(detilDataTemp);

		detilDataTemp = exportSQLScriptFromTable("DIVEDATA", diveData);
		sqlImportZXU.excuteUpdate(detilDataTemp);

		dcTableHashMap.clear();
		diveData.clear();
		return ret;
	}

	private static String quoteText(String value) {
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

}
