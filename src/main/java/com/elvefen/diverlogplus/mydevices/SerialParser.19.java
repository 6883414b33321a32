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
    static int modelId;

    static int dataLength;

    static int serialNo;

    private static SQLImportZXU sqlImportZXU;

    int reserved2Value;

    String firmwareRev;

    int maxNibg;

    public Boolean U_ConvertData_4T_GEOAIR(ArrayList<String> serial_data, ArrayList<HashMap<String, String>> t_diveinfo, int i, int dc_memorysize, ArrayList<String> gpsValues) {
        HashMap<String, String> hmDiveSet = new HashMap<String, String>();
        HashMap<String, String> hmOneLine = new HashMap<String, String>();
        HashMap<String, String> hmStatus = new HashMap<String, String>();
        HashMap<String, String> hmOneRecord = new HashMap<String, String>();

        int iFound, iFindDiveNo;

        dataLength = dc_memorysize;
        int iMaximumDiveRecord = (dataLength - 0xa4);
        long lWrapEnd = iMaximumDiveRecord + 1;

        HashMap<String, String> hmDiveInfo = t_diveinfo.get(i);

        int iStart = intValue(hmDiveInfo.get("SA")) - findStartDiveProfile();
        int iEnd = intValue(hmDiveInfo.get("EA")) - findStartDiveProfile();

        HashMap<String, String> hmLifeTimeDiveno = queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
        int iLifetimeDiveNo = 0, iDiveId = 0;
        if (hmLifeTimeDiveno.size() > 0) {
            iLifetimeDiveNo = intForColumn(hmLifeTimeDiveno, "MAXLIFETIMEDIVENO") + 1;
            iDiveId = intForColumn(hmLifeTimeDiveno, "MAXDIVEID") + 1;
        }
        if (iLifetimeDiveNo == 0) iLifetimeDiveNo = 1;
        if (iDiveId == 0) iDiveId = 1;

        hmOneRecord.put("DIVEID", String.format("%d", iDiveId));
        hmDiveSet.put("DIVEID", String.format("%d", iDiveId));
        hmOneRecord.put("LIFETIMEDIVENO", String.format("%d", iLifetimeDiveNo));

        hmOneRecord.put("DIVENO", hmDiveInfo.get("DiveNo"));

        hmOneRecord.put("MODELID", String.format("%s", modelId));
        hmOneRecord.put("MODELSERNO", String.format("%s", serialNo));

        hmOneRecord.put("FIRMWAREREV", String.format("\"%s\"", firmwareRev));
        hmOneRecord.put("DIVEDATE", String.format("\"%s\"", hmDiveInfo.get("Date")));
        hmOneRecord.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(hmDiveInfo.get("Time"))));
        hmOneRecord.put("DATATYPE", String.format("%d", (16 * intValue(hmDiveInfo.get("DiveMode")) + 1)));
        hmOneRecord.put("NEWDAY", String.format("%s", hmDiveInfo.get("IsNewDay")));
        hmOneRecord.put("CUSTDATA5", String.format("%d", 10));

        if (intValue(hmDiveInfo.get("DiveMode")) == 1) //Gauge Data
            hmOneRecord.put("GAUGEDIVE", String.format("%d", 1));
        else
            hmOneRecord.put("GAUGEDIVE", String.format("%d", 0));

        if (intValue(hmDiveInfo.get("DiveMode")) == 2) {
            String sDate = hmDiveInfo.get("Date");
            int iYear = intValue(sDate.substring(0, 4));
            String sMonthDate = sDate.substring(5);
            int iMonth = intValue(sMonthDate.substring(0, 2));
            int iDate = intValue(sMonthDate.substring(3));

            int iSeries = iYear % 100;
            iSeries = iSeries * 100 + iMonth;
            iSeries = iSeries * 100 + iDate;
            iSeries = iSeries * 10000;
            ArrayList<HashMap<String, String>> tmpDiveInfo = queryDBWithRecords(String.format("SELECT * FROM DIVEDATA WHERE SERIES=%d", iSeries));
            if (tmpDiveInfo.size() == 0)
                hmOneRecord.put("SERIES", String.format("%d", iSeries));
            else {
                HashMap<String, String> hmSeries = queryDBWithOneRecord(String.format("SELECT * FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d AND MODELID = %d AND MODELSERNO = %d",
                        iSeries, iSeries + 9999,
                        modelId, serialNo));
                if (hmSeries.size() > 0)
                    iSeries = intForColumn(hmSeries, "SERIES");
                else {
                    hmSeries = queryDBWithOneRecord(String.format("SELECT MAX(SERIES) AS MAXS FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d", iSeries, iSeries + 9999));
                    if (hmSeries.size() > 0)
                        iSeries = intForColumn(hmSeries, "MAXS") + 1;
                    else
                        iSeries = 0;
                }

                hmOneRecord.put("SERIES", String.format("%d", iSeries));
            }
        }

        List<String> t_List;
        String[] t_oneRecord_temp;
        int iSampleRate;
        int iDefaultTemp;
        int iStartPsi;
        int iVari;
        long lEndPsi;
        boolean bComputerDive;
        double dEndWorkingTankPSI, dEndDoublePSI;

        if (intValue(hmDiveInfo.get("DiveMode")) != 2) {

            t_List = new ArrayList<String>(Arrays.asList(serial_data.get(iStart).replace("[", "").replace("]", "").split(",")));

            t_oneRecord_temp = t_List.toArray(new String[t_List.size()]);

            iSampleRate = (intValue(t_oneRecord_temp[15])) % 16;
            hmOneRecord.put("SNAPSHOT", String.format("%d", iSampleRate));
            hmDiveSet.put("DIVESAMPLE", String.format("%d", iSampleRate));

            int iUnits = (intValue(t_oneRecord_temp[8])) & 8;
            iUnits = (iUnits) / 8;

            hmDiveSet.put("HOUR", String.format(Locale.US, "%d", (intValue(t_oneRecord_temp[8])) & 1));
            hmDiveSet.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse(((intValue(t_oneRecord_temp[8]) & 2)) / 2)));
            hmDiveSet.put("DATES", String.format("%d", ((intValue(t_oneRecord_temp[8])) & 4) / 4));
            hmDiveSet.put("UNITS", String.format("%d", iUnits));
            hmDiveSet.put("WATER", String.format("%d", ((intValue(t_oneRecord_temp[8])) & 32) / 32));
            hmDiveSet.put("CONSERVE", String.format("%d", ((intValue(t_oneRecord_temp[8])) & 64) / 64));
            hmDiveSet.put("H2OACT", String.format("%d", ((intValue(t_oneRecord_temp[8])) & 128) / 128));

            int iMaxDepth = intValue(t_oneRecord_temp[1]) * 16 + intValue(t_oneRecord_temp[0]) / 16;
            if (iUnits == 0)
                hmDiveSet.put("MAXDEPTH", String.format("%d", iMaxDepth));
            else
                hmDiveSet.put("MAXDEPTH_M", String.format("%d", iMaxDepth));

            hmDiveSet.put("EDT", String.format("%d", (intValue(t_oneRecord_temp[14]))));

            if (iUnits == 0) {
                iFound = intValue(t_oneRecord_temp[3]) * 256 + intValue(t_oneRecord_temp[2]);
                if (iFound > 3000) iFound = 3000;
                hmDiveSet.put("TURNPSI", String.format("%d", iFound));
            } else {
                iFound = intValue(t_oneRecord_temp[3]) * 16 + intValue(t_oneRecord_temp[2]) / 16;
                if (iFound > 205) iFound = 205;
                hmDiveSet.put("TURNPSI_M", String.format("%d", iFound));
            }

            if (iUnits == 0) {
                iFound = intValue(t_oneRecord_temp[5]) * 256 + intValue(t_oneRecord_temp[4]);
                if (iFound > 1500) iFound = 1500;
                hmDiveSet.put("ENDPSI", String.format("%d", iFound));
            } else {
                iFound = intValue(t_oneRecord_temp[5]) * 16 + intValue(t_oneRecord_temp[4]) / 16;
                if (iFound > 105) iFound = 105;
                hmDiveSet.put("ENDPSI_M", String.format("%d", iFound));
            }

            hmDiveSet.put("GASONOFF", String.format("%d", intValue(t_oneRecord_temp[7])));
            iFound = intValue(t_oneRecord_temp[9]);
            iFound = iFound % 16;
            if (iFound > maxNibg) iFound = maxNibg;
            hmDiveSet.put("MAXNIBG", String.format("%d", iFound));
            hmDiveSet.put("DTR", String.format("%d", intValue(t_oneRecord_temp[10]) / 16 * 10 + intValue(t_oneRecord_temp[10]) % 16));
            hmDiveSet.put("BACKLIGHT", String.format("%d", intValue(t_oneRecord_temp[11]) % 16));

            iFindDiveNo = intValue(t_oneRecord_temp[12]);
            hmDiveSet.put("ALLFLAG", String.format("%d", iFindDiveNo));
            hmDiveSet.put("DEEPSTOP", String.format("%d", (iFindDiveNo & 16) / 16));
            hmDiveSet.put("SAFETYTIME", String.format("%d", ((intValue(t_oneRecord_temp[13])) & 16) / 16));

            if (iUnits == 0)
                hmDiveSet.put("SAFETYDEPTH", String.format("%d", (intValue(t_oneRecord_temp[13]) % 16)));
            else
                hmDiveSet.put("SAFETYDEPTH_M", String.format("%d", (intValue(t_oneRecord_temp[13]) % 16) + 3));

            iFound = intValue(t_oneRecord_temp[7]);
            hmOneRecord.put("TANK1ON", String.format("%d", 2 == (iFound & 2) ? 1 : 0));
            hmOneRecord.put("TANK2ON", String.format("%d", 4 == (iFound & 4) ? 1 : 0));
            hmOneRecord.put("TANK3ON", String.format("%d", 8 == (iFound & 8) ? 1 : 0));

            // tank IDs
            iFindDiveNo = iStart + 1;
            if (iFindDiveNo > (dataLength - 0xa4)) {
                iFindDiveNo = iFindDiveNo + 0xa4;
                iFindDiveNo = iFindDiveNo - dataLength - 1 - 0xa4;
            }
            t_List = new ArrayList<String>(Arrays.asList(serial_data.get(iFindDiveNo).replace("[", "").replace("]", "").split(",")));
            t_oneRecord_temp = t_List.toArray(new String[t_List.size()]);
            hmOneRecord.put("TID1", String.format("%d", (((intValue(t_oneRecord_temp[0]) / 16 * 10 + intValue(t_oneRecord_temp[0]) % 16) * 100 + intValue(t_oneRecord_temp[1]) / 16 * 10 + intValue(t_oneRecord_temp[1]) % 16) * 100 + intValue(t_oneRecord_temp[2]) / 16 * 10 + intValue(t_oneRecord_temp[2]) % 16)));
            hmOneRecord.put("TID2", String.format("%d", (((intValue(t_oneRecord_temp[3]) / 16 * 10 + intValue(t_oneRecord_temp[3]) % 16) * 100 + intValue(t_oneRecord_temp[4]) / 16 * 10 + intValue(t_oneRecord_temp[4]) % 16) * 100 + intValue(t_oneRecord_temp[5]) / 16 * 10 + intValue(t_oneRecord_temp[5]) % 16)));
            hmOneRecord.put("TID3", String.format("%d", (((intValue(t_oneRecord_temp[6]) / 16 * 10 + intValue(t_oneRecord_temp[6]) % 16) * 100 + intValue(t_oneRecord_temp[7]) / 16 * 10 + intValue(t_oneRecord_temp[7]) % 16) * 100 + intValue(t_oneRecord_temp[8]) / 16 * 10 + intValue(t_oneRecord_temp[8]) % 16)));

            iFound = intValue(t_oneRecord_temp[9]);
            int iTank1On = ((iFound) & 2) != 2 ? 1 : 0;
            hmOneRecord.put("TANK1ON", String.valueOf(iTank1On));
            int iTank2On = ((iFound) & 4) != 4 ? 1 : 0;
            if (((iFound) & 64) != 64 && iTank1On != 0)
                hmOneRecord.put("TANK2ON", String.valueOf(iTank2On));
            else
                hmOneRecord.put("TANK2ON", "0");
            int iTank3On = ((iFound) & 8) != 8 ? 1 : 0;
            if (((iFound) & 128) != 128 && iTank2On != 0)
                hmOneRecord.put("TANK3ON", String.valueOf(iTank3On));
            else
                hmOneRecord.put("TANK3ON", "0");
            hmOneRecord.put("RECVON", String.format("%d", (intValue(hmOneRecord.get("TANK1ON")) != 1 && intValue(hmOneRecord.get("TANK2ON")) != 1 && intValue(hmOneRecord.get("TANK3ON")) != 1) ? 1 : 0));

            // FO2 and PO2
            iFindDiveNo = iStart + 2;
            if (iFindDiveNo > (dataLength - 0xa4)) {
                iFindDiveNo = iFindDiveNo + 0xa4;
                iFindDiveNo = iFindDiveNo - dataLength - 1 - 0xa4;
            }
            t_List = new ArrayList<String>(Arrays.asList(serial_data.get(iFindDiveNo).replace("[", "").replace("]", "").split(",")));
            t_oneRecord_temp = t_List.toArray(new String[t_List.size()]);
            hmOneRecord.put("FO2", String.format("%d", intValue(t_oneRecord_temp[0])));
            hmOneRecord.put("FO2GAS2", String.format("%d", intValue(t_oneRecord_temp[2])));
            hmOneRecord.put("FO2GAS3", String.format("%d", intValue(t_oneRecord_temp[4])));

            hmDiveSet.put("FO2", String.format("%d", intValue(t_oneRecord_temp[0])));
            hmDiveSet.put("FO2GAS2", String.format("%d", intValue(t_oneRecord_temp[2])));
            hmDiveSet.put("FO2GAS3", String.format("%d", intValue(t_oneRecord_temp[4])));

            hmDiveSet.put("PO2", String.format("%d", intValue(t_oneRecord_temp[1])));
            hmDiveSet.put("PO2GAS2", String.format("%d", intValue(t_oneRecord_temp[3])));
            hmDiveSet.put("PO2GAS3", String.format("%d", intValue(t_oneRecord_temp[5])));

            iStartPsi = (intValue(t_oneRecord_temp[7]) & 31) * 256 + intValue(t_oneRecord_temp[6]);
            hmOneRecord.put("SPSI", String.valueOf(iStartPsi).replace(',', '.'));
            dEndWorkingTankPSI = (intValue(t_oneRecord_temp[11]) & 31) * 256 + intValue(t_oneRecord_temp[10]);
            hmOneRecord.put("SPSI2", String.valueOf(dEndWorkingTankPSI).replace(',', '.'));
            dEndDoublePSI = (intValue(t_oneRecord_temp[13]) & 31) * 256 + intValue(t_oneRecord_temp[12]);
            hmOneRecord.put("SPSI3", String.valueOf(dEndDoublePSI).replace(',', '.'));

            iFound = intValue(t_oneRecord_temp[8]) / 16 * 10 + intValue(t_oneRecord_temp[8]) % 16;
            iFindDiveNo = intValue(t_oneRecord_temp[9]) / 16 * 10 + intValue(t_oneRecord_temp[9]) % 16;
            hmOneRecord.put("STIME", String.format("\"%02d:%02d\"", iFindDiveNo, iFound));

            iDefaultTemp = intValue(t_oneRecord_temp[15]);

            // dive summary at the end address
            t_List = new ArrayList<String>(Arrays.asList(serial_data.get(iEnd).replace("[", "").replace("]", "").split(",")));
            t_oneRecord_temp = t_List.toArray(new String[t_List.size()]);
            hmOneRecord.put("BTIME", String.format("%d", intValue(t_oneRecord_temp[1]) % 16 * 60 + intValue(t_oneRecord_temp[0]) / 16 * 10 + intValue(t_oneRecord_temp[0]) % 16));
            iFound = intValue(t_oneRecord_temp[2]) / 16 * 10 + intValue(t_oneRecord_temp[2]) % 16;
            if (iFound > 0) {
                hmOneRecord.put("CUSTDATA3", String.format("%d", iFound % 60));
            }
            if ((intValue(t_oneRecord_temp[1]) / 16 & 8) == 8)
                hmOneRecord.put("VIOLATION", String.format("%d", 1));
            else
                hmOneRecord.put("VIOLATION", String.format("%d", 0));

            iVari = intValue(t_oneRecord_temp[5]) / 32;
            if (iVari > 5) iVari = 5;
            hmOneRecord.put("VARI", String.format("%d", iVari));
            hmOneRecord.put("MDEPTH", String.format("%d", (intValue(t_oneRecord_temp[5]) & 63) * 16 + intValue(t_oneRecord_temp[4]) / 16));
            hmOneRecord.put("TDEPTH", String.format("%d", intValue(t_oneRecord_temp[4]) % 16));

            double dTemp = convertTemperature(t_oneRecord_temp[6]);
            hmOneRecord.put("TEMP", String.format("%f", dTemp).replace(',', '.'));
            hmOneRecord.put("MINIMUM", String.format("%d", (int) dTemp));
            hmOneRecord.put("AIR", String.format("%d", (int) dTemp));
            hmOneRecord.put("SURFACE", String.format("%d", (int) dTemp));
            hmOneRecord.put("MAXPO2", String.format("%d", intValue(t_oneRecord_temp[11]) * 100 + intValue(t_oneRecord_temp[10])));
            lEndPsi = (intValue(t_oneRecord_temp[9]) & 31) * 256L + intValue(t_oneRecord_temp[8]);
            hmOneRecord.put("DECOMDIVE", (intValue(t_oneRecord_temp[12]) & 128) == 128 ? "1" : "0");

            bComputerDive = false;
        } else {  //COMPUTER DIVE
            t_List = new ArrayList<String>(Arrays.asList(serial_data.get(iStart).replace("[", "").replace("]", "").split(",")));

            t_oneRecord_temp = t_List.toArray(new String[t_List.size()]);
            hmOneRecord.put("SNAPSHOT", String.valueOf(16));

            iFound = intValue(t_oneRecord_temp[8]);
            int iUnits = iFound & 8;
            iUnits = iUnits / 8;

            hmDiveSet.put("HOUR", String.format("%d", iFound & 1));
            hmDiveSet.put("AUDIBLEALARM", String.format("%d", (iFound & 2) / 2));
            hmDiveSet.put("DATES", String.format("%d", (iFound & 4) / 4));
            hmDiveSet.put("UNITS", String.format("%d", iUnits));// 0 = feet
            hmDiveSet.put("WATER", String.format("%d", (iFound & 32) / 32));
            hmDiveSet.put("CONSERVE", String.format("%d", (iFound & 64) / 64));
            hmDiveSet.put("H2OACT", String.format("%d", (iFound & 128) / 128));

            hmDiveSet.put("MAXNIBG", "4");
            hmDiveSet.put("DTR", String.format("%d", intValue(t_oneRecord_temp[10]) / 16 * 10 + intValue(t_oneRecord_temp[10]) % 16));
            hmDiveSet.put("BACKLIGHT", String.format("%d", intValue(t_oneRecord_temp[11]) % 16));

            hmDiveSet.put("DEEPSTOP", String.format("%d", (intValue(t_oneRecord_temp[12]) & 16) / 16));
            if (iUnits == 0) {
                hmDiveSet.put("MAXDEPTH1", String.format("%d", (intValue(t_oneRecord_temp[1]) * 16 + intValue(t_oneRecord_temp[0]) / 16)));
                hmDiveSet.put("MAXDEPTH2", String.format("%d", (intValue(t_oneRecord_temp[3]) * 16 + intValue(t_oneRecord_temp[2]) / 16)));
                hmDiveSet.put("MAXDEPTH3", String.format("%d", (intValue(t_oneRecord_temp[5]) * 16 + intValue(t_oneRecord_temp[4]) / 16)));
            } else {
                hmDiveSet.put("MAXDEPTH1_M", String.format("%d", (intValue(t_oneRecord_temp[1]) * 16 + intValue(t_oneRecord_temp[0]) / 16)));
                hmDiveSet.put("MAXDEPTH2_M", String.format("%d", (intValue(t_oneRecord_temp[3]) * 16 + intValue(t_oneRecord_temp[2]) / 16)));
                hmDiveSet.put("MAXDEPTH3_M", String.format("%d", (intValue(t_oneRecord_temp[5]) * 16 + intValue(t_oneRecord_temp[4]) / 16)));
            }

            iFound = intValue(t_oneRecord_temp[6]) / 16 * 10 + intValue(t_oneRecord_temp[6]) % 16;
            hmOneRecord.put("STIME", String.format("\"%02d:%02d\"", intValue(t_oneRecord_temp[7]) / 16 * 10 + intValue(t_oneRecord_temp[7]) % 16, iFound));
            hmDiveSet.put("EDTALARM", String.format("%d", intValue(t_oneRecord_temp[14])));

            iDefaultTemp = intValue(t_oneRecord_temp[13]);

            // dive summary at the end address
            t_List = new ArrayList<String>(Arrays.asList(serial_data.get(iEnd).replace("[", "").replace("]", "").split(",")));
            t_oneRecord_temp = t_List.toArray(new String[t_List.size()]);
            hmOneRecord.put("BTIME", String.format("%d", intValue(t_oneRecord_temp[1]) % 16 * 60 + intValue(t_oneRecord_temp[0]) / 16 * 10 + intValue(t_oneRecord_temp[0]) % 16));
            iFound = intValue(t_oneRecord_temp[2]) / 16 * 10 + intValue(t_oneRecord_temp[2]) % 16;
            if (iFound > 0) {
                hmOneRecord.put("CUSTDATA3", String.format("%d", iFound % 60));
            }
            if ((intValue(t_oneRecord_temp[1]) / 16 & 8) == 8)
                hmOneRecord.put("VIOLATION", String.format("%d", 1));
            else
                hmOneRecord.put("VIOLATION", String.format("%d", 0));

            hmOneRecord.put("MDEPTH", String.format("%d", (intValue(t_oneRecord_temp[5]) & 63) * 16 + intValue(t_oneRecord_temp[4]) / 16 & 0x3ff));
            hmOneRecord.put("TDEPTH", String.format("%d", intValue(t_oneRecord_temp[4]) % 16));

            double dTemp = convertTemperature(t_oneRecord_temp[6]);
            hmOneRecord.put("TEMP", String.format("%f", dTemp).replace(',', '.'));
            hmOneRecord.put("MINIMUM", String.format("%d", (int) dTemp));
            hmOneRecord.put("AIR", String.format("%d", (int) dTemp));
            hmOneRecord.put("SURFACE", String.format("%d", (int) dTemp));
            hmOneRecord.put("CUSTDATA1", String.format("%d", intValue(t_oneRecord_temp[8])));
            hmOneRecord.put("CUSTDATA2", String.format("%d", intValue(t_oneRecord_temp[9])));

            lEndPsi = 0;
            bComputerDive = true;
            dEndWorkingTankPSI = 0;
            dEndDoublePSI = 0;
            iStartPsi = 0;
            iSampleRate = 16;
            iVari = 0;
        }

        // sample interval in seconds
        int iSampleSeconds;
        switch (iSampleRate) {
            case 0:
                iSampleSeconds = 2;
                break;
            case 1:
                iSampleSeconds = 15;
                break;
            case 2:
                iSampleSeconds = 30;
                break;
            case 3:
                iSampleSeconds = 60;
                break;
            case 16:
                iSampleSeconds = 1;
                break;
            default:
                iSampleSeconds = 0;
                break;
        }

        // FIRST LINE Dive Data HDP
        int iDiveIntervalDataCount = 3;  // header lines before the samples
        iFindDiveNo = iStart + iDiveIntervalDataCount;
        if (iFindDiveNo > (dataLength - 0xa4)) {
            iFindDiveNo += 0xa4;
            iFindDiveNo = iFindDiveNo - dataLength - 1 - 0xa4;
        }
        t_List = new ArrayList<String>(Arrays.asList(serial_data.get(iFindDiveNo).replace("[", "").replace("]", "").split(",")));
        t_oneRecord_temp = t_List.toArray(new String[t_List.size()]);

        if (iFindDiveNo > (dataLength))  //Cyclic Management
        {
            iFindDiveNo += 0xa4;
            iFindDiveNo = iFindDiveNo - dataLength - 1;
        }

        boolean backWardFlag;
        int iLoopEnd;
        if ((iStart > iEnd) && (iFindDiveNo >= 4)) {   // profile wraps around the end of the buffer
            backWardFlag = true;
            iLoopEnd = (int) lWrapEnd;
        } else {
            backWardFlag = false;
            iLoopEnd = iEnd;
        }

        int[] diveTimePerGroupCycle = new int[5];
        int[] t_DepthTime = new int[5];
        int[] totalGroupDensity = new int[5];
        int[] groupCycleCount = new int[5];

        for (int k = 0; k <= 3; k++) {
            diveTimePerGroupCycle[k] = 0;
            t_DepthTime[k] = 0;
            totalGroupDensity[k] = 0;
            groupCycleCount[k] = 0;
        }

        ArrayList<String> recordCellValues = new ArrayList<String>();
        boolean bFirstLine = true;
        double dStartPsi = 0;
        double lastEndEPSI = 0, lastEndEPSI2 = 0, lastEndEPSI3 = 0;
        int iDiveInterval = iFindDiveNo;
        long lLastSwitchTime = 0;
        long totalSurfaceInterval = 0;
        int iTotalDepth = 0;
        int iCellOffset = 0;
        int iMaxTimeDepth = 0;
        int SDEPTHFlag = 0;
        int iMaxMinute = 0;
        int loggedPsi = 0;
        int currentTankNumber = 1;
        int iOrdinal = 0;
        int iLastTLBG = 0;
        int iLastO2BG = 0;
        int previousTankNumber = 0;
        int totalDiveTime = 0;
        String sSQLScript;

        // START parsing DIVE RECORD DATA
        while (iDiveInterval < iLoopEnd) {
            hmOneLine.put("DIVEID", String.format("%d", iDiveId));
            t_List = new ArrayList<String>(Arrays.asList(serial_data.get(iDiveInterval).replace("[", "").replace("]", "").split(",")));
            t_oneRecord_temp = t_List.toArray(new String[t_List.size()]);

            if ((intValue(t_oneRecord_temp[0]) == 0xbb) && (!bComputerDive)) { // surface interval line
                boolean hasSample = false;
                for (int k = recordCellValues.size() - 1; k >= 0; --k) {
                    if (intValue(recordCellValues.get(k)) == 0) {
                        hasSample = true;
                        break;
                    }
                }
                if (hasSample) {
                    int iTime = (intValue(t_oneRecord_temp[1]) / 16 * 10 + intValue(t_oneRecord_temp[1]) % 16) * 60
                            + (intValue(t_oneRecord_temp[2]) / 16 * 10 + intValue(t_oneRecord_temp[2]) % 16);

                    int iTimes = iTime / iSampleSeconds;
                    if (iOrdinal > 0)
                        iOrdinal++;

                    for (int iTimer = 1; iTimer <= iTimes; iTimer++) {
                        hmOneLine.clear();
                        hmOneLine.putAll(hmStatus);
                        iOrdinal++;
                        hmOneLine.put("ORDNO", String.format("%d", iOrdinal));
                        hmOneLine.put("BTIME", String.format("%d", totalDiveTime));
                        hmOneLine.put("DIVEID", String.format("%d", iDiveId));
                        hmOneLine.put("DEPTH", String.format("%d", 0));
                        hmOneLine.put("FO2", String.format("%d", 0));
                        hmOneLine.put("NTIME", String.format("%d", 599));
                        totalDiveTime = totalDiveTime + iSampleSeconds;
                        if (hmOneLine.get("BTIME") != null && hmOneLine.get("DEPTH") != null) {
                            sSQLScript = exportSQLScriptFromTable("DIVEDETAILS", hmOneLine);
                            sqlImportZXU.db.beginTransaction();
                            sqlImportZXU.excuteUpdate(sSQLScript);
                            sqlImportZXU.db.setTransactionSuccessful();
                            sqlImportZXU.db.endTransaction();
                            hmOneLine.clear();
                        }
                    }
                    totalSurfaceInterval += iTime;
                }
                iDiveInterval++;

                if (backWardFlag && (iDiveInterval == lWrapEnd)) {
                    iLoopEnd = iEnd;
                    iDiveInterval = 0;
                }
                continue;
            }

            if (!bComputerDive) {
                if (intValue(t_oneRecord_temp[0]) != 0xaa) {  // dive sample line
                    boolean hasData = false;
                    for (int j = 0; j <= 15; j++) if (intValue(t_oneRecord_temp[j]) != 0) {
                        hasData = true;
                        break;
                    }
                    if (!hasData) {
                        iDiveInterval++;
                        if (backWardFlag && iDiveInterval >= lWrapEnd) {
                            iLoopEnd = iEnd;
                            iDiveInterval = 0;
                        }
                        bFirstLine = false;
                        continue;
                    }

                    diveTimePerGroupCycle[currentTankNumber] = (int) (totalDiveTime - lLastSwitchTime + t_DepthTime[currentTankNumber]);

                    int iMinute = totalDiveTime / 60;
                    hmOneLine.put("TEMP", t_oneRecord_temp[3]);
                    iFound = intValue(t_oneRecord_temp[1]) / 16;
                    iFound = iFound & 7;
                    if (iFound > 5) iFound = 5;
                    iVari = iFound;
                    hmOneLine.put("VARI", String.format(Locale.US, "%d", iFound));
                    hmOneLine.put("VARI_FLASH", String.format(Locale.US, "%d", (intValue(t_oneRecord_temp[15]) & 128) / 128));

                    int iDepth = ((intValue(t_oneRecord_temp[5]) & 63) * 16 + intValue(t_oneRecord_temp[4]) / 16);
                    hmOneLine.put("DEPTH", String.format("%d", iDepth));
                    hmOneLine.put("FO2", String.format("%d", intValue(t_oneRecord_temp[4]) % 16));
                    int iTime = iDepth + intValue(hmOneLine.get("FO2")) / 16;
                    if (iMaxTimeDepth < iTime) iMaxTimeDepth = iTime;

                    if (iMaxTimeDepth > intValue(hmOneRecord.get("MDEPTH")))
                        hmOneLine.put("FO2", "0");

                    if (iMinute > iMaxMinute) iMaxMinute = iMinute;

                    iTotalDepth += intValue(hmOneLine.get("DEPTH"));
                    totalGroupDensity[currentTankNumber] += intValue(hmOneLine.get("DEPTH"));
                    groupCycleCount[currentTankNumber]++;
                    hmOneLine.put("NTIME", String.format("%d", (intValue(t_oneRecord_temp[7]) % 16) * 256 + intValue(t_oneRecord_temp[6])));

                    hmOneLine.put("SDEPTH", String.format("%d", ((intValue(t_oneRecord_temp[7]) / 16) & 7) * 10));

                    if (intValue(hmOneLine.get("SDEPTH")) > 0) SDEPTHFlag = 1;

                    hmOneLine.put("LOSTLINK", (intValue(t_oneRecord_temp[9]) / 16 & 8) == 8 ? "1" : "0");
                    boolean LOSTLINKFlag = intValue(hmOneLine.get("LOSTLINK")) == 1;
                    hmOneLine.put("ATRM", String.format("%d", (intValue(t_oneRecord_temp[9]) % 16 & 3) * 256 + intValue(t_oneRecord_temp[8])));

                    iFound = intValue(t_oneRecord_temp[11]) / 16;
                    iFound = iFound / 2;
                    if (iFound > 5) iFound = 5;
                    hmOneLine.put("TLBG", String.format("%d", iFound));
                    iLastTLBG = iFound;

                    iFound = intValue(t_oneRecord_temp[12]) / 16;
                    if (iFound > 5) iFound = 5;
                    hmOneLine.put("O2BG", String.format("%d", iFound));
                    iLastO2BG = iFound;

                    iFound = (intValue(t_oneRecord_temp[11]) & 31) * 256 + intValue(t_oneRecord_temp[10]);
                    hmOneLine.put("NEWSPSI", String.format("%d", iFound));
                    if (LOSTLINKFlag) hmOneLine.put("NEWSPSI", "0");

                    // first pressure reading of a tank becomes its start pressure
                    if (iFound > 0 && (currentTankNumber == 1 && dStartPsi == 0
                            || currentTankNumber == 2 && dEndWorkingTankPSI == 0
                            || currentTankNumber == 3 && dEndDoublePSI == 0)) {
                        if (currentTankNumber == 1)
                            dStartPsi = iFound;
                        else if (currentTankNumber == 2)
                            dEndWorkingTankPSI = iFound;
                        else if (currentTankNumber == 3)
                            dEndDoublePSI = iFound;
                    }

                    hmOneLine.put("VSTATUS", String.format("%d", intValue(t_oneRecord_temp[14])));
                    iOrdinal++;

                    hmOneLine.put("ORDNO", String.format("%d", iOrdinal));
                    recordCellValues.add(String.format("%d", 0));
                    hmOneLine.put("SWITCHED", String.format("%d", 0));
                    hmOneLine.put("TANKNO", String.format("%d", currentTankNumber));
                    hmOneLine.put("BTIME", String.format("%d", totalDiveTime));

                    iFound = intValue(t_oneRecord_temp[15]);
                    if (iFound > loggedPsi) {
                        loggedPsi = intValue(t_oneRecord_temp[15]);
                        hmOneRecord.put("O2END", String.format("%d", loggedPsi));
                    }

                    totalDiveTime += iSampleSeconds;
                    if (hmOneLine.get("BTIME") != null && hmOneLine.get("DEPTH") != null) {
                        sSQLScript = exportSQLScriptFromTable("DIVEDETAILS", hmOneLine);
                        sqlImportZXU.db.beginTransaction();
                        sqlImportZXU.excuteUpdate(sSQLScript);
                        sqlImportZXU.db.setTransactionSuccessful();
                        sqlImportZXU.db.endTransaction();
                        hmStatus.clear();
                        hmStatus.putAll(hmOneLine);
                        hmOneLine.clear();
                    }
                } else {  // tank switch line
                    if (iOrdinal > 0)
                        iOrdinal++;
                    hmOneLine.put("ORDNO", String.format("%d", iOrdinal));
                    hmOneLine.put("SWITCHED", String.format("%d", 1));

                    iFound = intValue(t_oneRecord_temp[1]) % 16 & 3;
                    int iNewTank;
                    if (iFound == 1)
                        iNewTank = 1;
                    else if (iFound == 2)
                        iNewTank = 2;
                    else if (iFound == 3)
                        iNewTank = 3;
                    else
                        iNewTank = currentTankNumber;

                    hmOneLine.put("TANKNO", String.format("%d", iNewTank));
                    hmOneLine.put("LOSTLINK", String.format("%d", 0));

                    int iSwitched = previousTankNumber == iNewTank ? 0 : 1;
                    recordCellValues.add(String.format("%d", iSwitched));
                    hmOneLine.put("SWITCHED", String.format("%d", iSwitched));

                    diveTimePerGroupCycle[previousTankNumber] = (int) ((long) totalDiveTime - lLastSwitchTime + t_DepthTime[previousTankNumber]);
                    t_DepthTime[previousTankNumber] = diveTimePerGroupCycle[previousTankNumber];
                    hmOneLine.put("BTIME", String.format("%d", totalDiveTime));

                    int iOldPsi = (intValue(t_oneRecord_temp[5]) & 31) * 256 + intValue(t_oneRecord_temp[4]);
                    hmOneLine.put("OLDEPSI", String.format("%d", iOldPsi));
                    int iNewPsi = (intValue(t_oneRecord_temp[7]) & 31) * 256 + intValue(t_oneRecord_temp[6]);
                    hmOneLine.put("NEWSPSI", String.format("%d", iNewPsi));
                    if (Integer.parseInt(hmOneLine.get("LOSTLINK")) == 1) {
                        hmOneLine.put("NEWSPSI", "0");
                    }

                    // end pressure of the tank that was left
                    switch (previousTankNumber) {
                        case 0:
                            if (dStartPsi == 0)
                                dStartPsi = iStartPsi;
                            break;
                        case 1:
                            lastEndEPSI = iOldPsi;
                            break;
                        case 2:
                            lastEndEPSI2 = iOldPsi;
                            break;
                        case 3:
                            lastEndEPSI3 = iOldPsi;
                            break;
                    }

                    int iSwitchDepth = (intValue(t_oneRecord_temp[9]) & 63) * 16 + intValue(t_oneRecord_temp[8]) / 16;
                    if (iSwitchDepth > intValue(hmOneRecord.get("MDEPTH"))) {
                        // depth out of range: skip the line
                        iDiveInterval++;
                        if (backWardFlag && iDiveInterval >= lWrapEnd) {
                            iLoopEnd = iEnd;
                            iDiveInterval = 0;
                        }
                        bFirstLine = false;
                        currentTankNumber = iNewTank;
                        lLastSwitchTime = totalDiveTime;
                        totalDiveTime = totalDiveTime - iSampleSeconds;
                        continue;
                    }

                    if (iMaxTimeDepth < iSwitchDepth) iMaxTimeDepth = iSwitchDepth;
                    hmOneLine.put("FO2", String.format("%d", intValue(t_oneRecord_temp[10])));

                    if (iNewTank == 1 && dStartPsi == 0 && iOrdinal > 0) {
                        if (intValue(hmOneRecord.get("TANK1ON")) == 0) {
                            hmOneLine.put("NEWSPSI", String.format("%d", 0));
                            iNewPsi = 0;
                        }
                        dStartPsi = iNewPsi;
                    }
                    if (iNewTank == 2 && dEndWorkingTankPSI == 0 && iOrdinal > 0) {
                        if (intValue(hmOneRecord.get("TANK2ON")) == 0) {
                            hmOneLine.put("NEWSPSI", String.format("%d", 0));
                            iNewPsi = 0;
                        }
                        dEndWorkingTankPSI = iNewPsi;
                    }
                    if (iNewTank == 3 && dEndDoublePSI == 0 && iOrdinal > 0) {
                        if (intValue(hmOneRecord.get("TANK3ON")) == 0) {
                            hmOneLine.put("NEWSPSI", String.format("%d", 0));
                            iNewPsi = 0;
                        }
                        dEndDoublePSI = iNewPsi;
                    }

                    hmOneLine.put("DEPTH", String.format("%d", iSwitchDepth));
                    hmOneLine.put("TLBG", String.format("%d", iLastTLBG));
                    hmOneLine.put("O2BG", String.format("%d", iLastO2BG));
                    hmOneLine.put("VARI", String.format("%d", iVari));
                    hmOneLine.put("SWITCHED", String.format("%d", iSwitched));
                    hmOneLine.put("SDEPTH", "0");
                    hmOneLine.put("TEMP", String.format("%d", iDefaultTemp));
                    recordCellValues.add(String.format("%d", iSwitched));

                    currentTankNumber = iNewTank;
                    lLastSwitchTime = totalDiveTime;
                    previousTankNumber = currentTankNumber;

                    if (bFirstLine) {
                        // the switch on the first line is not stored
                        iDiveInterval++;
                        if (backWardFlag && iDiveInterval >= lWrapEnd) {
                            iLoopEnd = iEnd;
                            iDiveInterval = 0;
                        }
                        bFirstLine = false;
                        continue;
                    }

                    if (hmOneLine.get("BTIME") != null && hmOneLine.get("DEPTH") != null) {
                        sSQLScript = exportSQLScriptFromTable("DIVEDETAILS", hmOneLine);
                        sqlImportZXU.db.beginTransaction();
                        sqlImportZXU.excuteUpdate(sSQLScript);
                        sqlImportZXU.db.setTransactionSuccessful();
                        sqlImportZXU.db.endTransaction();
                        hmStatus.clear();
                        hmStatus.putAll(hmOneLine);
                        hmOneLine.clear();
                    }
                }

                iDiveInterval++;
                if (backWardFlag && iDiveInterval >= lWrapEnd) {
                    iLoopEnd = iEnd;
                    iDiveInterval = 0;
                }
                bFirstLine = false;
                continue;
            }

            // computer dive line: four samples of four bytes each
            boolean hasData = false;
            for (int j = 0; j <= 3; j++) if (intValue(t_oneRecord_temp[iCellOffset + j]) != 0) {
                hasData = true;
                break;
            }
            if (!hasData) {
                if (iCellOffset == 12) {
                    iDiveInterval++;
                    iCellOffset = 0;
                } else {
                    iCellOffset = iCellOffset + 4;
                }
                if (backWardFlag && iDiveInterval >= lWrapEnd) {
                    iLoopEnd = iEnd;
                    iDiveInterval = 0;
                }
                continue;
            }

            int iMinute = totalDiveTime / 60;
            iOrdinal++;
            int iTlbg = intValue(t_oneRecord_temp[iCellOffset + 3]) / 16;
            if (iTlbg > 5) iTlbg = 5;

            hmOneLine.put("ORDNO", String.format("%d", iOrdinal));
            recordCellValues.add(String.format("%d", 0));
            hmOneLine.put("SWITCHED", String.format("%d", 0));
            hmOneLine.put("TANKNO", String.format("%d", 0));
            hmOneLine.put("BTIME", String.format("%d", totalDiveTime));
            hmOneLine.put("TLBG", String.format("%d", iTlbg));
            hmOneLine.put("O2BG", String.format("%d", 0));
            if (iTlbg == 5) {
                hmOneLine.put("O2BG", String.format("%d", 5));
                hmOneLine.put("VSTATUS", String.format("%d", 1));
            } else {
                hmOneLine.put("VSTATUS", String.format("%d", 0));
            }
            hmOneLine.put("NEWSPSI", String.format("%d", 0));
            hmOneLine.put("VARI", String.format("%d", 0));

            int iDepth = intValue(t_oneRecord_temp[iCellOffset + 1]) * 16 + intValue(t_oneRecord_temp[iCellOffset]) / 16;
            hmOneLine.put("DEPTH", String.format("%d", iDepth));
            hmOneLine.put("FO2", String.format("%d", intValue(t_oneRecord_temp[iCellOffset]) % 16));
            int iTime = intValue(hmOneLine.get("FO2")) / 16 + iDepth;
            if (iMaxTimeDepth < iTime) iMaxTimeDepth = iTime;
            if (iMaxTimeDepth > intValue(hmOneRecord.get("MDEPTH"))) {
                hmOneLine.put("FO2", String.format("%d", 0));
            }
            if (iMinute > iMaxMinute) iMaxMinute = iMinute;

            iTotalDepth += iDepth;
            hmOneLine.put("NTIME", String.format("%d", (intValue(t_oneRecord_temp[iCellOffset + 3]) % 16 & 3) * 256 + intValue(t_oneRecord_temp[iCellOffset + 2])));
            hmOneLine.put("SDEPTH", String.format("%d", 0));
            hmOneLine.put("LOSTLINK", String.format("%d", 0));
            hmOneLine.put("ATRM", String.format("%d", 0));
            hmOneLine.put("TEMP", String.format("%d", iDefaultTemp));

            totalDiveTime += iSampleSeconds;
            if (hmOneLine.get("BTIME") != null && hmOneLine.get("DEPTH") != null) {
                sSQLScript = exportSQLScriptFromTable("DIVEDETAILS", hmOneLine);
                sqlImportZXU.db.beginTransaction();
                sqlImportZXU.excuteUpdate(sSQLScript);
                sqlImportZXU.db.setTransactionSuccessful();
                sqlImportZXU.db.endTransaction();
                hmStatus.clear();
                hmStatus.putAll(hmOneLine);
                hmOneLine.clear();
            }

            if (iCellOffset == 12) {
                iDiveInterval++;
                iCellOffset = 0;
            } else {
                iCellOffset = iCellOffset + 4;
            }
            if (backWardFlag && iDiveInterval >= lWrapEnd) {
                iLoopEnd = iEnd;
                iDiveInterval = 0;
            }
            iLastTLBG = iTlbg;
        }// End of DIVE RECORD

        recordCellValues.clear();

        hmOneRecord.put("BTIME", String.format("%d", (int) (totalDiveTime - totalSurfaceInterval) / 60));

        // average depths
        if ((totalDiveTime > 0) && iOrdinal > 0) {
            hmOneRecord.put("AVGDEPTH", String.format("%f", (double) iTotalDepth / iOrdinal).replace(',', '.'));
            hmOneRecord.put("BTIME1", String.format("%d", diveTimePerGroupCycle[1]));
            hmOneRecord.put("BTIME2", String.format("%d", diveTimePerGroupCycle[2]));
            hmOneRecord.put("BTIME3", String.format("%d", diveTimePerGroupCycle[3]));

            if (groupCycleCount[1] > 0) hmOneRecord.put("AVGDEPTH1", String.format("%f", (double) totalGroupDensity[1] / groupCycleCount[1]).replace(',', '.'));
            if (groupCycleCount[2] > 0) hmOneRecord.put("AVGDEPTH2", String.format("%f", (double) totalGroupDensity[2] / groupCycleCount[2]).replace(',', '.'));
            if (groupCycleCount[3] > 0) hmOneRecord.put("AVGDEPTH3", String.format("%f", (double) totalGroupDensity[3] / groupCycleCount[3]).replace(',', '.'));
        }

        int oxygenEnd;
        if (dStartPsi > iStartPsi) oxygenEnd = (int) (dStartPsi);
        else oxygenEnd = iStartPsi;

        hmOneRecord.put("SPSI", String.format("%f", (double) oxygenEnd).replace(',', '.'));
        hmOneRecord.put("SPSI2", String.format("%f", (double) dEndWorkingTankPSI).replace(',', '.'));
        hmOneRecord.put("SPSI3", String.format("%f", (double) dEndDoublePSI).replace(',', '.'));
        hmOneRecord.put("EPSI", String.format("%f", (double) lastEndEPSI).replace(',', '.'));
        hmOneRecord.put("EPSI2", String.format("%f", (double) lastEndEPSI2).replace(',', '.'));
        hmOneRecord.put("EPSI3", String.format("%f", (double) lastEndEPSI3).replace(',', '.'));

        switch (currentTankNumber) {
            case 1:
                hmOneRecord.put("EPSI", String.format("%f", (double) lEndPsi).replace(',', '.'));
                break;
            case 2:
                hmOneRecord.put("EPSI2", String.format("%f", (double) lEndPsi).replace(',', '.'));
                break;
            case 3:
                hmOneRecord.put("EPSI3", String.format("%f", (double) lEndPsi).replace(',', '.'));
                break;
        }

        if (intValue(hmOneRecord.get("TANK1ON")) == 0) {
            hmOneRecord.put("SPSI", String.format("%f", 0.0).replace(',', '.'));
            hmOneRecord.put("EPSI", String.format("%f", 0.0).replace(',', '.'));
        }
        if (intValue(hmOneRecord.get("TANK2ON")) == 0) {
            hmOneRecord.put("SPSI2", String.format("%f", 0.0).replace(',', '.'));
            hmOneRecord.put("EPSI2", String.format("%f", 0.0).replace(',', '.'));
        }

        if (intValue(hmOneRecord.get("TANK3ON")) == 0) {
            hmOneRecord.put("SPSI3", String.format("%f", 0.0).replace(',', '.'));
            hmOneRecord.put("EPSI3", String.format("%f", 0.0).replace(',', '.'));
        }

        int ivgDelog = totalDiveTime / 60;
        int ivgDillev = totalDiveTime % 60;
        if (intValue(hmOneRecord.get("BTIME")) < ivgDelog) {
            hmOneRecord.put("BTIME", String.format("%d", ivgDelog));
        }
        if (intValue(hmOneRecord.get("CUSTDATA3")) < ivgDillev) {
            hmOneRecord.put("CUSTDATA3", String.format("%d", ivgDillev));
        }

        if (SDEPTHFlag == 1) {
            hmOneRecord.put("DECOMDIVE", String.format("%d", 1));
        }

        //START get GPS DATA
        try {
            if (gpsValues.size() > 0) {
                float latitude = floatValue(gpsValues.get(gpsValues.size() - 2));
                float longitude = floatValue(gpsValues.get(gpsValues.size() - 1));
                hmOneRecord.put("GPS", String.format("\"%s,%s\"", String.valueOf(latitude).replace(',', '.'), String.valueOf(longitude).replace(',', '.')));
                HashMap<String, String> hmLocationValues = new HashMap<String, String>();
                // Logic for get and set locations
                if (gpsValues.size() > 0 && gpsValues.size() == 6) {
                    hmLocationValues.put("LOCATIONNAME", quoteSqlText(gpsValues.get(0)));
                    hmLocationValues.put("CITY", quoteSqlText(gpsValues.get(1)));
                    hmLocationValues.put("PROVINCE", quoteSqlText(gpsValues.get(2)));
                    hmLocationValues.put("COUNTRY", quoteSqlText(gpsValues.get(3)));

                    String sKey, sWhereStatement = "";
                    for (Iterator<String> keyIterator = hmLocationValues.keySet().iterator(); keyIterator.hasNext(); ) {
                        sKey = keyIterator.next();
                        sWhereStatement = String.format("%s%s like %s and ", sWhereStatement, sKey, hmLocationValues.get(sKey));
                    }

                    if (sWhereStatement.length() != 0) {
                        try {
                            sWhereStatement = sWhereStatement.substring(0, sWhereStatement.length() - 4);
                        } catch (Exception e) {
                        }
                    }

                    HashMap<String, String> hmLocations = queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", sWhereStatement));
                    if (hmLocations.size() == 0) {
                        hmLocations = queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");
                        if (hmLocations.size() > 0)
                            iFound = 1 + intValue(String.format("%s", hmLocations.get("ID")));
                        else iFound = 1;
                        hmOneRecord.put("LOCID", String.format("%d", iFound));
                        hmLocationValues.put("LOCID", String.format("%d", iFound));
                    } else {
                        hmOneRecord.put("LOCID", hmLocations.get("ID"));
                        //Can't add duplicated locations
                        hmLocationValues.put("LOCID", "-1");
                    }

                    if (intValue(hmLocationValues.get("LOCID")) != -1) {
                        sSQLScript = exportStringSQLScriptFromTable("LOCATIONS", hmLocationValues);
                        sqlImportZXU.excuteUpdate(sSQLScript);
                    }
                }
                hmLocationValues.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //END get GPS DATA

        sSQLScript = exportSQLScriptFromTable("DIVE_DC_SETTINGS", hmDiveSet);
        sqlImportZXU.excuteUpdate(sSQLScript);

        sSQLScript = exportSQLScriptFromTable("DIVEDATA", hmOneRecord);
        sqlImportZXU.excuteUpdate(sSQLScript);

        hmDiveSet.clear();
        hmOneRecord.clear();

        return true;
    }

    private static String quoteSqlText(String value) {
        return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
    }

}
