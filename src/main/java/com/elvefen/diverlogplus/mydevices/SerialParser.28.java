package com.elvefen.diverlogplus.mydevices;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SerialParser {

	static int modelId;
	static int dataLength;
	static int serialNo;
	private static SQLImportZXU sqlImportZXU;

	String firmwareRev;
	int maxNibg;

	public Boolean U_ConvertData_VEO_4(ArrayList<String> datas, ArrayList<HashMap<String, String>> tbdiveRows,
					  int index, int datalength, ArrayList<String> gps){
		HashMap<String, String> tbdc_snapshot = new HashMap<String, String>();//for DIVE_DC_SETTINGS
		HashMap<String, String> tbdcDatas = new HashMap<String, String>();//for DIVEDETAILS
		HashMap<String, String> tbdcDiveSnapShot = new HashMap<String, String>();//last written DIVEDETAILS row
		HashMap<String, String> tbdiveData = new HashMap<String, String>();//for DIVEDATA

		dataLength = datalength;
		int nEndDiveRec = dataLength - 164;
		Boolean bReturn = true;
		long endDiveBeginIndex = nEndDiveRec + 1;
		HashMap<String, String> tbdivedata = tbdiveRows.get(index);

		int startProfileIndex = intValue(tbdivedata.get("SA")) - findStartDiveProfile();
		int endProfileIndex = intValue(tbdivedata.get("EA")) - findStartDiveProfile();

		HashMap<String, String> query_result_diveData = queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
		int U_DiveNo;
		int nDiveId;
		if(query_result_diveData.size() > 0){
			int maxLifetimeDiveNo = intForColumn(query_result_diveData, "MAXLIFETIMEDIVENO");
			nDiveId = intForColumn(query_result_diveData, "MAXDIVEID") + 1;
			U_DiveNo = maxLifetimeDiveNo + 1;
		}
		else{
			U_DiveNo = 0;
			nDiveId = 0;
		}
		if(U_DiveNo==0)
			U_DiveNo = 1;
		if(nDiveId==0)
			nDiveId = 1;

		tbdiveData.put("DIVEID", String.format("%d", nDiveId));//primarykey
		tbdc_snapshot.put("DIVEID", String.format("%d", nDiveId));
		tbdiveData.put("LIFETIMEDIVENO", String.format("%d", U_DiveNo));
		tbdiveData.put("DIVENO", tbdivedata.get("DiveNo"));
		tbdiveData.put("MODELID", String.format("%s", modelId));
		tbdiveData.put("MODELSERNO", String.format("%s", serialNo));
		tbdiveData.put("FIRMWAREREV", String.format("\"%s\"", firmwareRev));
		tbdiveData.put("DIVEDATE", String.format("\"%s\"", tbdivedata.get("Date")));
		tbdiveData.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(tbdivedata.get("Time"))));
		tbdiveData.put("DATATYPE", String.format("%d", intValue(tbdivedata.get("DiveMode")) * 16 + 1));
		tbdiveData.put("NEWDAY", String.format("%s", tbdivedata.get("IsNewDay")));
		tbdiveData.put("CUSTDATA5", String.format("%d", 10));
		if(intValue(tbdivedata.get("DiveMode"))==1)
			tbdiveData.put("GAUGEDIVE", String.format("%d", 1));
		else
			tbdiveData.put("GAUGEDIVE", String.format("%d", 0));

		if(intValue(tbdivedata.get("DiveMode"))==2){
			String scrd = tbdivedata.get("Date");
			int nDIVEYear = intValue(scrd.substring(0,4));
			String monthDay = scrd.substring(5);
			int nDIVEMonth = intValue(monthDay.substring(0,2));
			int nDIVEDay = intValue(monthDay.substring(3));

			// series number: yyMMdd followed by a four digit counter
			int divedate = ((nDIVEYear % 100 * 100 + nDIVEMonth) * 100 + nDIVEDay) * 10000;
			if(queryDBWithRecords(String.format("SELECT * FROM DIVEDATA WHERE SERIES=%d", divedate)).size() != 0){
				int divedateEnd = divedate + 9999;
				query_result_diveData = queryDBWithOneRecord(String.format("SELECT * FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d AND MODELID = %d AND MODELSERNO = %d", divedate, divedateEnd, modelId, serialNo));
				if(query_result_diveData.size() > 0){
					divedate = intForColumn(query_result_diveData, "SERIES");
				}else{
					query_result_diveData = queryDBWithOneRecord(String.format("SELECT MAX(SERIES) AS MAXS FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d", divedate, divedateEnd));
					if(query_result_diveData.size() > 0){
						divedate = intForColumn(query_result_diveData, "MAXS") + 1;
					}
					else
						divedate = 0;
				}
			}
			tbdiveData.put("SERIES", String.format("%d", divedate));
		}

		boolean isSeriesDive = intValue(tbdivedata.get("DiveMode")) == 2;

		List<String> list = new ArrayList<String>(Arrays.asList(datas.get(startProfileIndex).replace("[", "").replace("]", "").split(",")));
		String[] DCRec = (String[]) list.toArray(new String[list.size()]);

		int mode = intValue(DCRec[15]);
		if(isSeriesDive && (mode==0 || mode==16)){
			mode = 16;
		}
		else{
			mode %= 16;
		}

		int Is_Dive_Mode = mode;
		tbdiveData.put("SNAPSHOT", String.format("%d", mode));
		tbdc_snapshot.put("DIVESAMPLE", String.format("%d", mode));

		int UU = intValue(DCRec[8]);
		int U_Units = (UU & 8) / 8;
		tbdc_snapshot.put("HOUR", String.format("%d", UU & 1));
		tbdc_snapshot.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse((UU & 2) / 2)));
		tbdc_snapshot.put("DATES", String.format("%d", (UU & 4) / 4));
		tbdc_snapshot.put("UNITS", String.format("%d", U_Units));
		tbdc_snapshot.put("H2OACT", String.format("%d", (UU & 0x10) / 16));
		tbdc_snapshot.put("CONSERVE", String.format("%d", (UU & 0x40) / 64));
		tbdc_snapshot.put("WATER", String.format("%d", (UU & 0x80) / 128));

		int MaxDepth = intValue(DCRec[1]) * 16 + intValue(DCRec[0]) / 16;
		if(U_Units==0)
			tbdc_snapshot.put("MAXDEPTH", String.format("%d", MaxDepth));
		else
			tbdc_snapshot.put("MAXDEPTH_M", String.format("%d", MaxDepth));
		int U_Depth_Off = intValue(DCRec[3]) * 16 + intValue(DCRec[2]) / 16;
		if(U_Depth_Off>0)
			tbdc_snapshot.put("DEPTH1ALARM", String.format("%d", 1));
		if(U_Units==0)
			tbdc_snapshot.put("MAXDEPTH1", String.format("%d", U_Depth_Off));
		else
			tbdc_snapshot.put("MAXDEPTH1_M", String.format("%d", U_Depth_Off));
		U_Depth_Off = intValue(DCRec[5]) * 16 + intValue(DCRec[4]) / 16;
		if(U_Depth_Off>0)
			tbdc_snapshot.put("DEPTH2ALARM", String.format("%d", 1));
		if(U_Units==0)
			tbdc_snapshot.put("MAXDEPTH2", String.format("%d", U_Depth_Off));
		else
			tbdc_snapshot.put("MAXDEPTH2_M", String.format("%d", U_Depth_Off));
		U_Depth_Off = intValue(DCRec[7]) * 16 + intValue(DCRec[6]) / 16;
		if(U_Depth_Off>0)
			tbdc_snapshot.put("DEPTH3ALARM", String.format("%d", 1));
		if(U_Units==0)
			tbdc_snapshot.put("MAXDEPTH3", String.format("%d", U_Depth_Off));
		else
			tbdc_snapshot.put("MAXDEPTH3_M", String.format("%d", U_Depth_Off));

		int U_Interval = intValue(DCRec[9]) % 16;
		U_Interval = U_Interval > maxNibg ? maxNibg : U_Interval;
		tbdc_snapshot.put("MAXNIBG", String.format("%d", U_Interval));

		tbdc_snapshot.put("DTR", String.format("%d", intValue(DCRec[10])));
		tbdc_snapshot.put("PO2", String.format("%d", intValue(DCRec[11])));
		int nCustData = intValue(DCRec[12]);
		tbdc_snapshot.put("BACKLIGHT", String.format("%d", nCustData % 16));
		nCustData = nCustData / 16;
		tbdc_snapshot.put("DEEPSTOP", String.format("%d", nCustData & 0x01));
		tbdc_snapshot.put("EDTALARM", String.format("%d", (nCustData & 0x04) / 4));

		nCustData = intValue(DCRec[13]) / 16;
		tbdc_snapshot.put("SAFETYTIME", String.format("%d", nCustData > 2 ? 2 : nCustData));
		nCustData = intValue(DCRec[13]) % 16;

		if(U_Units==0)
			tbdc_snapshot.put("SAFETYDEPTH", String.format("%d", nCustData));
		else
			tbdc_snapshot.put("SAFETYDEPTH_M", String.format("%d", nCustData + 3));

		tbdc_snapshot.put("EDT", String.format("%d", intValue(DCRec[14])));
		tbdc_snapshot.put("DIVEID", String.format("%d", nDiveId));

		//end dive record
		String[] EndDive;
		if(!isSeriesDive){
			list = new ArrayList<String>(Arrays.asList(datas.get(endProfileIndex).replace("[", "").replace("]", "").split(",")));
			EndDive = (String[]) list.toArray(new String[list.size()]);

			tbdiveData.put("BTIME", String.format("%d", intValue(EndDive[1]) % 16 * 60 + intValue(EndDive[0]) / 16 * 10 + intValue(EndDive[0]) % 16));

			UU = intValue(EndDive[2]) / 16 * 10 + intValue(EndDive[2]) % 16;
			if(UU>0)
				tbdiveData.put("CUSTDATA3", String.format("%d", UU % 60));

			tbdiveData.put("VIOLATION", String.format("%d", (intValue(EndDive[1]) / 16 & 0x08) == 8 ? 1 : 0));
			UU = intValue(EndDive[7]) / 16;
			tbdiveData.put("VARI", String.format("%d", UU>5?5:UU));
			tbdiveData.put("MDEPTH", String.format("%d", (intValue(EndDive[5]) & 0x1f) * 16 + intValue(EndDive[4]) / 16));
			tbdiveData.put("TDEPTH", String.format("%d", intValue(EndDive[4]) / 16));
			UU = intValue(EndDive[6]);
			tbdiveData.put("TEMP", String.format("%d", UU));
			tbdiveData.put("MINIMUM", String.format("%d", UU));
			tbdiveData.put("AIR", String.format("%d", UU));
			tbdiveData.put("SURFACE", String.format("%d", UU));
			tbdiveData.put("MAXPO2", String.format("%d", intValue(EndDive[8])));
			tbdiveData.put("O2END", String.format("%d", intValue(EndDive[10])));
			tbdiveData.put("VIOLATION", String.format("%d", intValue(EndDive[3]) / 128 != 0 ? 1 : 0));
			tbdiveData.put("DECOMDIVE", String.format("%d", (intValue(EndDive[11]) & 0x80) == 128 ? 1 : 0));
			tbdiveData.put("CUSTDATA4", String.format("%d", intValue(EndDive[10])));
		}
		else{
			list = new ArrayList<String>(Arrays.asList(datas.get(endProfileIndex).replace("[", "").replace("]", "").split(",")));
			EndDive = (String[]) list.toArray(new String[list.size()]);

			tbdiveData.put("BTIME", String.format("%d", intValue(EndDive[1]) % 16 * 60 + intValue(EndDive[0]) / 16 * 10 + intValue(EndDive[0]) % 16));

			UU = intValue(EndDive[2]) / 16 * 10 + intValue(EndDive[2]) % 16;
			if(UU>0)
				tbdiveData.put("CUSTDATA3", String.format("%d", UU % 60));

			tbdiveData.put("VIOLATION", String.format("%d", intValue(EndDive[3]) / 128 != 0 ? 1 : 0));
			tbdiveData.put("MDEPTH", String.format("%d", intValue(EndDive[5]) * 16 + intValue(EndDive[4]) / 16 & 0x01ff));
			tbdiveData.put("TDEPTH", String.format("%d", intValue(EndDive[4]) % 16));
			UU = intValue(EndDive[6]);
			tbdiveData.put("TEMP", String.format("%d", UU));
			tbdiveData.put("MINIMUM", String.format("%d", UU));
			tbdiveData.put("AIR", String.format("%d", UU));
			tbdiveData.put("SURFACE", String.format("%d", UU));
			tbdiveData.put("CUSTDATA1", String.format("%d", intValue(EndDive[8])));
			tbdiveData.put("CUSTDATA2", String.format("%d", intValue(EndDive[9])));
		}

		//the profile area is a ring buffer, wrap past its end
		int EndDiveRo = startProfileIndex + 2;
		if(EndDiveRo > dataLength - 164)
			EndDiveRo = findStartDiveProfile() + EndDiveRo - dataLength - 1;
		list = new ArrayList<String>(Arrays.asList(datas.get(EndDiveRo).replace("[", "").replace("]", "").split(",")));
		DCRec = (String[]) list.toArray(new String[list.size()]);

		UU = intValue(DCRec[8]) / 16 * 10 + intValue(DCRec[8]) % 16;
		tbdiveData.put("STIME", String.format("\"%02d:%02d\"", intValue(DCRec[9]) / 16 * 10 + intValue(DCRec[9]) % 16, UU));
		tbdiveData.put("FO2", String.format("%d", intValue(DCRec[0])));
		tbdiveData.put("FO2GAS2", String.format("%d", intValue(DCRec[2])));
		tbdiveData.put("FO2GAS3", String.format("%d", intValue(DCRec[4])));

		tbdc_snapshot.put("FO2", String.format("%d", intValue(DCRec[0])));
		tbdc_snapshot.put("FO2GAS2", String.format("%d", intValue(DCRec[2])));
		tbdc_snapshot.put("FO2GAS3", String.format("%d", intValue(DCRec[4])));
		tbdc_snapshot.put("PO2", String.format("%d", intValue(DCRec[1])));
		tbdc_snapshot.put("PO2GAS2", String.format("%d", intValue(DCRec[3])));
		tbdc_snapshot.put("PO2GAS3", String.format("%d", intValue(DCRec[5])));
		int Logging = intValue(DCRec[15]);

		int nStepInterval = 0;
		switch(Is_Dive_Mode)
		{
			case 0:
				nStepInterval = 2;
				break;
			case 1:
				nStepInterval = 15;
				break;
			case 2:
				nStepInterval = 30;
				break;
			case 3:
				nStepInterval = 60;
				break;
			case 16:
				nStepInterval = 1;
				break;
			default:
				nStepInterval = 60;
				break;
		}
		int nRecNo = startProfileIndex + 3;
		if(nRecNo > dataLength - 164)
			nRecNo = findStartDiveProfile() + nRecNo - dataLength - 1;
		list = new ArrayList<String>(Arrays.asList(datas.get(nRecNo).replace("[", "").replace("]", "").split(",")));
		DCRec = (String[]) list.toArray(new String[list.size()]);

		int nProfileEnd;
		boolean bWrap;
		if(startProfileIndex <= endProfileIndex || nRecNo < 168)
		{
			nProfileEnd = endProfileIndex;
			bWrap = false;
		}
		else{
			nProfileEnd = (int) endDiveBeginIndex;
			bWrap = true;
		}

		int[] U_TankBTime = new int[4];
		int[] U_TankPrevBTime = new int[4];
		int[] U_TankSumDepth = new int[4];
		int[] U_TankSampleCount = new int[4];
		for(int t = 0; t <= 3; t++){
			U_TankBTime[t] = 0;
			U_TankPrevBTime[t] = 0;
			U_TankSumDepth[t] = 0;
			U_TankSampleCount[t] = 0;
		}
		ArrayList<String> enableDetailTable = new ArrayList<String>();
		int Profile = nRecNo;
		int nRowIndex = nRecNo;
		long nLastSwitchTime = 0;
		int nCurTank = 1;
		int nSumDepth = 0;
		int nMaxDepth = 0;
		int nMaxMinutes = 0;
		int nLastTLBG = 0;
		int nLastVARI = 0;
		int nTankNo = 1;
		int byteP = 0;
		int nOrdNo = 0;
		int nBTime = 0;
		while(Profile < nProfileEnd)
		{
			tbdcDatas.put("DIVEID", String.format("%d", nDiveId));

			list = new ArrayList<String>(Arrays.asList(datas.get(nRowIndex).replace("[", "").replace("]", "").split(",")));
			String[] RowDatas = (String[]) list.toArray(new String[list.size()]);

			if(!isSeriesDive){
				//two 8-byte samples per row
				boolean bNextRow;
				if(intValue(RowDatas[byteP + 0])==0xbb)
				{
					Boolean bf = false;
					for(int ll = enableDetailTable.size() - 1; ll >= 0; ll--){
						if(intValue(enableDetailTable.get(ll)) == 0){
							bf = true;
							break;
						}
					}
					if(bf)
					{
						//fill the given time span with surface samples
						int nMin = intValue(RowDatas[byteP + 1]) / 16 * 10 + intValue(RowDatas[byteP + 1]) % 16;
						int nSec = intValue(RowDatas[byteP + 2]) / 16 * 10 + intValue(RowDatas[byteP + 2]) % 16;
						int nCount = (nMin * 60 + nSec) / nStepInterval;
						if(nOrdNo > 0)
							nOrdNo++;
						for(int nn = 1; nn <= nCount; nn++)
						{
							tbdcDatas.clear();
							tbdcDatas.putAll(tbdcDiveSnapShot);
							nOrdNo++;
							tbdcDatas.put("ORDNO", String.format("%d", nOrdNo));
							tbdcDatas.put("BTIME", String.format("%d", nBTime));
							tbdcDatas.put("DEPTH", String.format("%d", 0));
							tbdcDatas.put("DIVEID", String.format("%d", nDiveId));
							if(intValue(tbdcDatas.get("SDEPTH")) == 0)
								tbdcDatas.put("NTIME", String.format("%d", 599));
							tbdcDatas.put("FO2", "0");
							if(tbdcDatas.get("BTIME") != null && tbdcDatas.get("DEPTH") != null){
								String sqlstringdetails = exportSQLScriptFromTable("DIVEDETAILS", tbdcDatas);
								sqlImportZXU.db.beginTransaction();
								sqlImportZXU.excuteUpdate(sqlstringdetails);
								sqlImportZXU.db.setTransactionSuccessful();
								sqlImportZXU.db.endTransaction();
								tbdcDatas.clear();
							}
							nBTime += nStepInterval;
						}
					}
					bNextRow = true;
				}
				else if(intValue(RowDatas[byteP + 0])==0xaa)//switch cylinder
				{
					int X = intValue(RowDatas[byteP + 1]) % 16 & 0x03;
					int switchedCyinder;
					if (X == 1)
						switchedCyinder = 1;
					else if (X == 2)
						switchedCyinder = 2;
					else if (X == 3)
						switchedCyinder = 3;
					else
						switchedCyinder = nTankNo;

					tbdcDatas.put("TANKNO", String.format("%d", switchedCyinder));
					enableDetailTable.add(String.format("%d", 0));
					tbdcDatas.put("LOSTLINK", String.format("%d", 0));
					tbdcDatas.put("SWITCHED", String.format("%d", 0));
					bNextRow = byteP == 8;
					if(nCurTank == switchedCyinder)
					{
						nTankNo = switchedCyinder;
					}
					else
					{
						if(nOrdNo > 0)
							nOrdNo++;
						tbdcDatas.put("ORDNO", String.format("%d", nOrdNo));
						enableDetailTable.add(String.format("%d", 1));
						tbdcDatas.put("SWITCHED", String.format("%d", 1));

						int nCFO2 = intValue(RowDatas[byteP + 3]) / 16;
						int MinNIBG = intValue(RowDatas[byteP + 2]) / 16;
						int MaxNIBG = intValue(RowDatas[byteP + 2]) % 16;
						tbdcDatas.put("BTIME", String.format("%d", nBTime));

						long dwBTime = nBTime;
						U_TankBTime[nCurTank] = (int)(dwBTime - nLastSwitchTime + U_TankPrevBTime[nCurTank]);
						U_TankPrevBTime[nCurTank] = U_TankBTime[nCurTank];

						tbdcDatas.put("OLDEPSI", String.format("%d", 0));
						tbdcDatas.put("NEWSPSI", String.format("%d", 0));
						tbdcDatas.put("FO2", String.format("%d", intValue(RowDatas[byteP + 5]) & 0x7f));

						int cFStatus = (intValue(RowDatas[byteP + 7]) & 0x1f) * 16 + intValue(RowDatas[byteP + 6]) / 16;
						cFStatus = cFStatus > 401?401:cFStatus;
						nLastSwitchTime = dwBTime;
						nTankNo = switchedCyinder;
						if(cFStatus <= intValue(tbdiveData.get("MDEPTH")))
						{
							if(nMaxDepth < cFStatus)
								nMaxDepth = cFStatus;
							tbdcDatas.put("DEPTH", String.format("%d", cFStatus));
							tbdcDatas.put("TLBG", String.format("%d", nLastTLBG));
							tbdcDatas.put("O2BG", String.format("%d", 0));
							tbdcDatas.put("VARI", String.format("%d", nLastVARI));
							tbdcDatas.put("SWITCHED", String.format("%d", 1));
							tbdcDatas.put("SDEPTH", String.format("%d", 0));
							tbdcDatas.put("NTIME", String.format("%d", 0));
							tbdcDatas.put("TEMP", String.format("%d", Logging));
							enableDetailTable.add(String.format("%d", 1));

							if(tbdcDatas.get("BTIME") != null && tbdcDatas.get("DEPTH") != null){
								String sqlstringdetails = exportSQLScriptFromTable("DIVEDETAILS", tbdcDatas);
								sqlImportZXU.db.beginTransaction();
								sqlImportZXU.excuteUpdate(sqlstringdetails);
								sqlImportZXU.db.setTransactionSuccessful();
								sqlImportZXU.db.endTransaction();
								tbdcDiveSnapShot.clear();
								tbdcDiveSnapShot.putAll(tbdcDatas);
								tbdcDatas.clear();
							}
							nCurTank = switchedCyinder;
						}
						else
						{
							intValue(tbdiveData.get("MDEPTH"));
							nBTime = nBTime - nStepInterval;
							int nMinutes = nBTime / 60;
						}
					}
				}
				else
				{
					Boolean bData = false;
					for(int k = 0; k <= 7; k++){
						if(intValue(RowDatas[byteP + k]) != 0){
							bData = true;
							break;
						}
					}
					if(bData)
					{
						int nMinutes = nBTime / 60;
						nOrdNo++;
						int cFStatus = intValue(RowDatas[byteP + 1]) / 16 & 7;
						tbdcDatas.put("ORDNO", String.format("%d", nOrdNo));
						tbdcDatas.put("SWITCHED", String.format("%d", 0));
						tbdcDatas.put("TANKNO", String.format("%d", nTankNo));
						tbdcDatas.put("BTIME", String.format("%d", nBTime));
						tbdcDatas.put("TLBG", String.format("%d", cFStatus));
						tbdcDatas.put("O2BG", String.format("%d", 0));
						enableDetailTable.add(String.format("%d", 0));
						int nO2BG = intValue(RowDatas[byteP + 2]) & 0x7f;
						tbdcDatas.put("O2BG", String.format("%d", nO2BG));
						if(cFStatus > maxNibg)
						{
							tbdcDatas.put("TLBG", String.format("%d", maxNibg));
							cFStatus = maxNibg;
						}

						int nVari = intValue(RowDatas[byteP + 5]) / 16 / 2;
						if(nVari > 5)
							nVari = 5;
						tbdcDatas.put("VARI", String.format("%d", nVari));
						tbdcDatas.put("VARI_FLASH", String.format("%d", intValue(RowDatas[byteP + 2]) / 128));

						int nDepth = (intValue(RowDatas[byteP + 5]) & 0x1f) * 16 + intValue(RowDatas[byteP + 4]) / 16;
						if(nDepth > 401)
							nDepth = 401;
						if(nDepth > intValue(tbdiveData.get("MDEPTH")))
							nDepth = intValue(tbdiveData.get("MDEPTH"));
						tbdcDatas.put("DEPTH", String.format("%d", nDepth));
						tbdcDatas.put("FO2", String.format("%d", intValue(RowDatas[byteP + 4]) % 16));

						int nDiveFO2 = intValue(tbdiveData.get("FO2"));
						int nTemp = intValue(RowDatas[byteP + 3]) & 0x7f;
						tbdcDatas.put("TEMP", String.format("%d", nTemp));
						U_TankBTime[nTankNo] = (int)(nBTime - nLastSwitchTime + U_TankPrevBTime[nTankNo]);
						int cAlarm = nDiveFO2 / 16 + nTemp;
						if(nMaxDepth < cAlarm)
							nMaxDepth = cAlarm;
						if(nMinutes > nMaxMinutes)
							nMaxMinutes = nMinutes;

						nSumDepth += intValue(tbdcDatas.get("DEPTH"));
						U_TankSumDepth[nTankNo] += intValue(tbdcDatas.get("DEPTH"));
						U_TankSampleCount[nTankNo]++;

						tbdcDatas.put("NTIME", String.format("%d", intValue(RowDatas[byteP + 7]) % 16 * 256 + intValue(RowDatas[byteP + 6])));
						tbdcDatas.put("SDEPTH", String.format("%d", (intValue(RowDatas[byteP + 7]) / 16 & 7) * 10));
						intValue(tbdiveData.get("SDEPTH"));
						if((intValue(RowDatas[byteP + 1]) / 16 & 8) == 8)
						{
							tbdcDatas.put("VSTATUS", String.format("%d", 1));
						}
						else if((intValue(RowDatas[byteP + 7]) / 16 & 8) == 8)
						{
							tbdcDatas.put("VSTATUS", String.format("%d", 2));
						}
						else
						{
							tbdcDatas.put("VSTATUS", String.format("%d", 0));
						}

						nBTime += nStepInterval;
						if(tbdcDatas.get("BTIME") != null && tbdcDatas.get("DEPTH") != null){
							String sqlstringdetails = exportSQLScriptFromTable("DIVEDETAILS", tbdcDatas);
							sqlImportZXU.db.beginTransaction();
							sqlImportZXU.excuteUpdate(sqlstringdetails);
							sqlImportZXU.db.setTransactionSuccessful();
							sqlImportZXU.db.endTransaction();
							tbdcDiveSnapShot.clear();
							tbdcDiveSnapShot.putAll(tbdcDatas);
							tbdcDatas.clear();
						}
						nLastTLBG = cFStatus;
						nLastVARI = nVari;
					}
					bNextRow = byteP == 8;
				}

				if(bNextRow){
					Profile++;
					nRowIndex = Profile;
					byteP = 0;
				}
				else{
					byteP += 8;
				}
				if(bWrap && nRowIndex == endDiveBeginIndex){
					nProfileEnd = endProfileIndex;
					Profile = 0;
				}
				continue;
			}

			//four 4-byte samples per row
			Boolean bData = false;
			for(int k = 0; k <= 3; k++){
				if(intValue(RowDatas[byteP + k]) != 0){
					bData = true;
					break;
				}
			}
			if(bData)
			{
				int nMinutes = nBTime / 60;
				nOrdNo++;
				tbdcDatas.put("ORDNO", String.format("%d", nOrdNo));
				enableDetailTable.add(String.format("%d", 0));
				tbdcDatas.put("SWITCHED", String.format("%d", 0));
				tbdcDatas.put("TANKNO", String.format("%d", 0));
				tbdcDatas.put("BTIME", String.format("%d", nBTime));
				nLastTLBG = intValue(RowDatas[byteP + 3]) / 16 & 7;
				tbdcDatas.put("TLBG", String.format("%d", nLastTLBG));
				tbdcDatas.put("O2BG", String.format("%d", 0));
				tbdcDatas.put("VSTATUS", (intValue(RowDatas[byteP + 3]) / 16 & 8) == 8 ? String.format("%d", 1) : String.format("%d", 0));
				tbdcDatas.put("NEWSPSI", String.format("%d", 0));
				tbdcDatas.put("VARI", String.format("%d", 0));

				int nDepth = intValue(RowDatas[byteP + 1]) * 16 + intValue(RowDatas[byteP + 0]) / 16;
				if(nDepth > 401)
					nDepth = 401;
				if(nDepth > intValue(tbdiveData.get("MDEPTH")))
					nDepth = intValue(tbdiveData.get("MDEPTH"));
				tbdcDatas.put("DEPTH", String.format("%d", nDepth));
				tbdcDatas.put("FO2", String.format("%d", intValue(RowDatas[byteP + 0]) % 16));
				int nFO2 = intValue(tbdcDatas.get("FO2"));
				if(nMaxDepth < intValue(tbdcDatas.get("DEPTH")) + nFO2 / 16)
					nMaxDepth = (int) (intValue(tbdcDatas.get("DEPTH")) + nFO2 / 16.0);
				if(nMaxDepth > intValue(tbdiveData.get("MDEPTH")))
					tbdcDatas.put("FO2", String.format("%d", 0));
				if(nMinutes > nMaxMinutes)
					nMaxMinutes = nMinutes;

				nSumDepth += intValue(tbdcDatas.get("DEPTH"));
				tbdcDatas.put("NTIME", String.format("%d", (intValue(RowDatas[byteP + 3]) % 16 & 3) * 256 + intValue(RowDatas[byteP + 2])));
				tbdcDatas.put("SDEPTH", String.format("%d", 0));
				tbdcDatas.put("LOSTLINK", String.format("%d", 0));
				tbdcDatas.put("ATRM", String.format("%d", 0));
				tbdcDatas.put("TEMP", String.format("%d", Logging));
				nBTime += nStepInterval;
				if(tbdcDatas.get("BTIME") != null && tbdcDatas.get("DEPTH") != null){
					String sqlstringdetails = exportSQLScriptFromTable("DIVEDETAILS", tbdcDatas);
					sqlImportZXU.db.beginTransaction();
					sqlImportZXU.excuteUpdate(sqlstringdetails);
					sqlImportZXU.db.setTransactionSuccessful();
					sqlImportZXU.db.endTransaction();
					tbdcDiveSnapShot.clear();
					tbdcDiveSnapShot.putAll(tbdcDatas);
					tbdcDatas.clear();
				}
				nLastVARI = 0;
			}
			if(byteP == 12){
				Profile++;
				nRowIndex = Profile;
				byteP = 0;
			}
			else{
				byteP += 4;
			}
			if(bWrap && nRowIndex == endDiveBeginIndex){
				nProfileEnd = endProfileIndex;
				Profile = 0;
				nRowIndex = 0;
			}
		}
		enableDetailTable.clear();

		if(nBTime > 0 && nOrdNo > 0){
			tbdiveData.put("AVGDEPTH", String.format("%f", (double) nSumDepth / nOrdNo).replace(',', '.'));
			tbdiveData.put("BTIME1", String.format("%d", U_TankBTime[1]));
			tbdiveData.put("BTIME2", String.format("%d", U_TankBTime[2]));
			tbdiveData.put("BTIME3", String.format("%d", U_TankBTime[3]));
			if(U_TankSampleCount[1] > 0)
				tbdiveData.put("AVGDEPTH1", String.format("%f", (double) U_TankSumDepth[1] / U_TankSampleCount[1]).replace(',', '.'));
			if(U_TankSampleCount[2] > 0)
				tbdiveData.put("AVGDEPTH2", String.format("%f", (double) U_TankSumDepth[2] / U_TankSampleCount[2]).replace(',', '.'));
			if(U_TankSampleCount[3] > 0)
				tbdiveData.put("AVGDEPTH3", String.format("%f", (double) U_TankSumDepth[3] / U_TankSampleCount[3]).replace(',', '.'));
		}
		double dPSI = 0.0;
		if(dPSI > 0)
			tbdiveData.put("SPSI", String.format("%f", dPSI).replace(',', '.'));
		tbdiveData.put("SPSI2", String.format("%f", dPSI).replace(',', '.'));
		tbdiveData.put("SPSI3", String.format("%f", dPSI).replace(',', '.'));
		tbdiveData.put("EPSI", String.format("%f", dPSI).replace(',', '.'));
		tbdiveData.put("EPSI2", String.format("%f", dPSI).replace(',', '.'));
		tbdiveData.put("EPSI3", String.format("%f", dPSI).replace(',', '.'));

		int nMinutes = nBTime / 60;
		int nSeconds = nBTime % 60;
		if(intValue(tbdiveData.get("BTIME")) < nMinutes)
			tbdiveData.put("BTIME", String.format("%d", nMinutes));
		if(intValue(tbdiveData.get("CUSTDATA3")) < nSeconds)
			tbdiveData.put("CUSTDATA3", String.format("%d", nSeconds));

		try{
			if(gps.size() > 0){
				float fLat = floatValue(gps.get(gps.size() - 2));
				float fLon = floatValue(gps.get(gps.size() - 1));
				tbdiveData.put("GPS", String.format("\"%s,%s\"", String.valueOf(fLat).replace(',', '.'), String.valueOf(fLon).replace(',', '.')));
				HashMap<String, String> tbLocation = new HashMap<String, String>();
				if(gps.size() > 0 && gps.size() == 6){
					//quotes inside the names are doubled for SQL
					tbLocation.put("LOCATIONNAME", String.format("\"%s\"", gps.get(0).replace("\"", "\"\"")));
					tbLocation.put("CITY", String.format("\"%s\"", gps.get(1).replace("\"", "\"\"")));
					tbLocation.put("PROVINCE", String.format("\"%s\"", gps.get(2).replace("\"", "\"\"")));
					tbLocation.put("COUNTRY", String.format("\"%s\"", gps.get(3).replace("\"", "\"\"")));
					Iterator<String> it = tbLocation.keySet().iterator();
					String sWhere = "";
					while(it.hasNext()){
						String key = it.next();
						sWhere = String.format("%s%s like %s and ", sWhere, key, tbLocation.get(key));
					}
					if(sWhere.length() != 0){
						try{
							sWhere = sWhere.substring(0, sWhere.length() - 4);
						}catch(Exception e){}
					}
					HashMap<String, String> query_result_location = queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", sWhere));
					if(query_result_location.size() == 0){
						HashMap<String, String> query_result_maxId = queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");
						int nLocId;
						if(query_result_maxId.size() > 0)
							nLocId = intValue(String.format("%s", query_result_maxId.get("ID"))) + 1;
						else
							nLocId = 1;
						tbdiveData.put("LOCID", String.format("%d", nLocId));
						tbLocation.put("LOCID", String.format("%d", nLocId));
					}
					else{
						tbdiveData.put("LOCID", query_result_location.get("ID"));
						tbLocation.put("LOCID", "-1");
					}
					//-1: the location already exists
					if(intValue(tbLocation.get("LOCID")) != -1){
						String sqlstringlocation = exportStringSQLScriptFromTable("LOCATIONS", tbLocation);
						sqlImportZXU.excuteUpdate(sqlstringlocation);
					}
				}
				tbLocation.clear();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		String sqlstringsettings = exportSQLScriptFromTable("DIVE_DC_SETTINGS", tbdc_snapshot);
		sqlImportZXU.excuteUpdate(sqlstringsettings);
		String sqlstringdive = exportSQLScriptFromTable("DIVEDATA", tbdiveData);
		sqlImportZXU.excuteUpdate(sqlstringdive);
		tbdc_snapshot.clear();
		tbdiveData.clear();
		return bReturn;
	}
}
