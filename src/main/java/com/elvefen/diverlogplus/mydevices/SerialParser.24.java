package com.elvefen.diverlogplus.mydevices;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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

    public Boolean U_ConvertData_4T_I550C(ArrayList<String> data, ArrayList<HashMap<String, String>> dives, int diveNumber, int memoryIncrement, ArrayList<String> locationTokens) {
        HashMap<String, String> dc = new HashMap<>();
        HashMap<String, String> row = new HashMap<>();
        HashMap<String, String> lastRow = new HashMap<>();
        HashMap<String, String> dive = new HashMap<>();
        SerialParser.dataLength = memoryIncrement;
        int dataSize = SerialParser.dataLength - 164;
        long endProfileOfByteGroup = dataSize + 1;
        HashMap<String, String> diveHeader = dives.get(diveNumber);
        int profileStartIndex = intValue(diveHeader.get("SA")) - findStartDiveProfile();
        int endProfileIndex = intValue(diveHeader.get("EA")) - findStartDiveProfile();

        String sql = "SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA";
        HashMap<String, String> rs = queryDBWithOneRecord(sql);
        int maxLifeTimeDiveNo;
        int maxDiveId;
        if (rs.size() > 0)
        {
            maxLifeTimeDiveNo = intForColumn(rs, "MAXLIFETIMEDIVENO");
            maxDiveId = (intForColumn(rs, "MAXDIVEID") + 1);
            maxLifeTimeDiveNo++;
        }
        else
        {
            maxLifeTimeDiveNo = 0;
            maxDiveId = 0;
        }
        if (maxLifeTimeDiveNo == 0)
        {
            maxLifeTimeDiveNo = 1;
        }
        if (maxDiveId == 0)
        {
            maxDiveId = 1;
        }
        String diveid = String.format("%d", Integer.valueOf(maxDiveId));
        dive.put("DIVEID", diveid);
        dc.put("DIVEID", String.format("%d", Integer.valueOf(maxDiveId)));
        dive.put("LIFETIMEDIVENO", String.format("%d", Integer.valueOf(maxLifeTimeDiveNo)));
        dive.put("DIVENO", diveHeader.get("DiveNo"));
        dive.put("MODELID", String.format("%s", Integer.valueOf(modelId)));
        dive.put("MODELSERNO", String.format("%s", Integer.valueOf(serialNo)));
        dive.put("FIRMWAREREV", quoted(this.firmwareRev));
        dive.put("DIVEDATE", quoted(diveHeader.get("Date")));
        dive.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(diveHeader.get("Time"))));
        dive.put("DATATYPE", String.format("%d", Integer.valueOf(intValue(diveHeader.get("DiveMode")) * 16 + 1)));
        dive.put("NEWDAY", String.format("%s", diveHeader.get("IsNewDay")));
        dive.put("CUSTDATA5", String.format("%d", Integer.valueOf(10)));
        if (intValue(diveHeader.get("DiveMode")) == 1) {
            dive.put("GAUGEDIVE", String.format("%d", Integer.valueOf(1)));
        } else {
            dive.put("GAUGEDIVE", String.format("%d", Integer.valueOf(0)));
        }
        if (intValue(diveHeader.get("DiveMode")) == 2)
        {
            // series number is built from the dive date: yyMMdd followed by four digits
            String dt = diveHeader.get("Date");
            int year = intValue(dt.substring(0, 4));
            dt = dt.substring(5);
            int month = intValue(dt.substring(0, 2));
            int day = intValue(dt.substring(3));
            int series = ((year % 100 * 100 + month) * 100 + day) * 10000;
            if (queryRecords(String.format("SELECT * FROM DIVEDATA WHERE SERIES=%d", Integer.valueOf(series))).size() != 0)
            {
                int seriesEnd = series + 9999;
                rs = queryDBWithOneRecord(String.format("SELECT * FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d AND MODELID = %d AND MODELSERNO = %d", Integer.valueOf(series), Integer.valueOf(seriesEnd), Integer.valueOf(modelId), Integer.valueOf(serialNo)));
                if (rs.size() > 0)
                {
                    series = intForColumn(rs, "SERIES");
                }
                else
                {
                    rs = queryDBWithOneRecord(String.format("SELECT MAX(SERIES) AS MAXS FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d", Integer.valueOf(series), Integer.valueOf(seriesEnd)));
                    if (rs.size() > 0) {
                        series = intForColumn(rs, "MAXS") + 1;
                    } else {
                        series = 0;
                    }
                }
            }
            dive.put("SERIES", String.format("%d", Integer.valueOf(series)));
        }

        boolean freeDive;
        int sampleRate;
        int vari;
        long endPressure;
        if (intValue(diveHeader.get("DiveMode")) != 2)
        {
            List<String> detailbufferTokens = new ArrayList<>(Arrays.asList(data.get(profileStartIndex).replace("[", "").replace("]", "").split(",")));
            String[] detailbuffer = detailbufferTokens.toArray(new String[detailbufferTokens.size()]);
            int snapshot = intValue(detailbuffer[15]);
            if (snapshot / 16 > 0)
            {
                return Boolean.valueOf(false);
            }
            sampleRate = snapshot % 16;
            dive.put("SNAPSHOT", String.format("%d", Integer.valueOf(sampleRate)));
            dc.put("DIVESAMPLE", String.format("%d", Integer.valueOf(sampleRate)));
            int settings = intValue(detailbuffer[8]);

            //****************************5 byte Field*****************************************
            int unit = (settings & 0x8) / 8;

            dc.put("HOUR", String.format(Locale.US, "%d", Integer.valueOf(settings & 0x1)));
            dc.put("AUDIBLEALARM", String.format("%d", Integer.valueOf(Utilities.Inverse((settings & 0x2) / 2))));
            dc.put("DATES", String.format("%d", Integer.valueOf((settings & 0x4) / 4)));
            dc.put("UNITS", String.format("%d", Integer.valueOf(unit)));
            dc.put("FO2", String.format("%d", Integer.valueOf((settings & 0x10) / 16)));
            dc.put("WATER", String.format("%d", Integer.valueOf((settings & 0x20) / 32)));
            dc.put("CONSERVE", String.format("%d", Integer.valueOf((settings & 0x40) / 64)));
            dc.put("H2OACT", String.format("%d", Integer.valueOf((settings & 0x80) / 128)));

            int maxDepthSetting = intValue(detailbuffer[1]) * 16 + intValue(detailbuffer[0]) / 16;
            if (unit == 0) {
                dc.put("MAXDEPTH", String.format("%d", Integer.valueOf(maxDepthSetting)));
            } else {
                dc.put("MAXDEPTH_M", String.format("%d", Integer.valueOf(maxDepthSetting)));
            }
            int turnPressure = intValue(detailbuffer[3]) * 256 + intValue(detailbuffer[2]);
            if (unit == 0) {
                dc.put("TURNPSI", String.format("%d", Integer.valueOf(turnPressure > 3000 ? 3000 : turnPressure)));
            } else {
                dc.put("TURNPSI_M", String.format("%d", Integer.valueOf(turnPressure > 205 ? 205 : turnPressure)));
            }
            int endPressureSetting = intValue(detailbuffer[5]) * 256 + intValue(detailbuffer[4]);
            if (unit == 0) {
                dc.put("ENDPSI", String.format("%d", Integer.valueOf(endPressureSetting > 1500 ? 1500 : endPressureSetting)));
            } else {
                dc.put("ENDPSI_M", String.format("%d", Integer.valueOf(endPressureSetting > 105 ? 105 : endPressureSetting)));
            }
            dc.put("EDT", String.format("%d", Integer.valueOf(intValue(detailbuffer[14]))));
            int nibg = intValue(detailbuffer[9]) % 16;
            dc.put("MAXNIBG", String.format("%d", Integer.valueOf(nibg > this.maxNibg ? this.maxNibg : nibg)));
            dc.put("BACKLIGHT", String.format("%d", Integer.valueOf(intValue(detailbuffer[9]) / 16)));
            dc.put("DTR", String.format("%d", Integer.valueOf(intValue(detailbuffer[10]))));
            dc.put("GASONOFF", String.format("%d", Integer.valueOf(intValue(detailbuffer[11]))));
            dc.put("ALLFLAG", String.format("%d", Integer.valueOf(intValue(detailbuffer[12]))));
            int safetyFlags = intValue(detailbuffer[13]) / 16;
            dc.put("SAFETYTIME", String.format("%d", Integer.valueOf(safetyFlags & 0x1)));
            dc.put("DEEPSTOP", String.format("%d", Integer.valueOf((safetyFlags & 0x2) / 2)));
            int safetyDepth = intValue(detailbuffer[13]) % 16;
            dc.put("SAFETYDEPTH", String.format("%d", Integer.valueOf(safetyDepth)));
            dc.put("SAFETYDEPTH_M", String.format("%d", Integer.valueOf(safetyDepth)));
            dc.put("NDL", String.format("%d", Integer.valueOf((intValue(detailbuffer[12]) / 16 & 0x2) / 2)));

            dive.put("TANK1ON", "1");
            dive.put("TANK2ON", "0");
            dive.put("TANK3ON", "0");
            dive.put("RECVON", "1");

            List<String> detailbufferV2Tokens = new ArrayList<>(Arrays.asList(data.get(endProfileIndex).replace("[", "").replace("]", "").split(",")));
            String[] detailbufferV2 = detailbufferV2Tokens.toArray(new String[detailbufferV2Tokens.size()]);
            dive.put("BTIME", String.format("%d", Integer.valueOf(intValue(detailbufferV2[1]) % 16 * 60 + intValue(detailbufferV2[0]) / 16 * 10 + intValue(detailbufferV2[0]) % 16)));
            int custdata3 = intValue(detailbufferV2[2]) / 16 * 10 + intValue(detailbufferV2[2]) % 16;
            if (custdata3 > 0) {
                dive.put("CUSTDATA3", String.format("%d", Integer.valueOf(custdata3 % 60)));
            }
            if ((intValue(detailbufferV2[3]) & 0x80) == 128) {
                dive.put("VIOLATION", String.format("%d", Integer.valueOf(1)));
            } else {
                dive.put("VIOLATION", String.format("%d", Integer.valueOf(0)));
            }
            dive.put("MDEPTH", String.format("%d", Integer.valueOf(intValue(detailbufferV2[5]) * 16 + intValue(detailbufferV2[4]) / 16)));
            dive.put("TDEPTH", String.format("%d", Integer.valueOf(intValue(detailbufferV2[4]) % 16)));
            endPressure = intValue(detailbufferV2[7]) * 256L + intValue(detailbufferV2[6]);
            int battery = intValue(detailbufferV2[8]);
            dive.put("XLOWBATT", String.format("%d", Integer.valueOf((battery & 0x1) == 1 ? 1 : 0)));
            dive.put("XLOWBATT2", String.format("%d", Integer.valueOf((battery & 0x2) == 2 ? 1 : 0)));
            dive.put("XLOWBATT3", String.format("%d", Integer.valueOf((battery & 0x4) == 4 ? 1 : 0)));
            dive.put("XLOWBATT4", String.format("%d", Integer.valueOf((battery & 0x8) == 8 ? 1 : 0)));
            double temp = doubleValue(detailbufferV2[11]);

            dive.put("TEMP", String.format("%f", Double.valueOf(temp)).replace(',', '.'));
            dive.put("MINIMUM", String.format("%d", Integer.valueOf((int) temp)));
            dive.put("AIR", String.format("%d", Integer.valueOf((int) temp)));
            dive.put("SURFACE", String.format("%d", Integer.valueOf((int) temp)));
            vari = intValue(detailbufferV2[14]);
            if (vari > 5) {
                vari = 5;
            }
            dive.put("VARI", String.format("%d", Integer.valueOf(vari)));
            dive.put("MAXPO2", String.format("%d", Integer.valueOf(intValue(detailbufferV2[9]) % 16 * 256 + intValue(detailbufferV2[8]))));
            dive.put("DECOMDIVE", String.format("%d", Integer.valueOf((intValue(detailbufferV2[13]) & 0x80) / 128)));
            dive.put("O2END", String.format("%d", Integer.valueOf(intValue(detailbufferV2[12]))));
            freeDive = false;
        }
        else
        {
            List<String> j5detailbufferTokens = new ArrayList<>(Arrays.asList(data.get(profileStartIndex).replace("[", "").replace("]", "").split(",")));
            String[] j5detailbufferv3 = j5detailbufferTokens.toArray(new String[j5detailbufferTokens.size()]);
            dive.put("SNAPSHOT", String.valueOf(intValue(j5detailbufferv3[15])));
            dc.put("DEPTH1ALARM", String.format("%d", Integer.valueOf(0)));
            dc.put("DEPTH2ALARM", String.format("%d", Integer.valueOf(0)));
            dc.put("DEPTH3ALARM", String.format("%d", Integer.valueOf(0)));

            int settings = intValue(j5detailbufferv3[8]);
            int unit = (settings & 0x8) / 8;
            dc.put("HOUR", String.format("%d", Integer.valueOf(settings & 0x1)));
            dc.put("AUDIBLEALARM", String.format("%d", Integer.valueOf((settings & 0x2) / 2)));
            dc.put("RECEIVER", String.format("%d", Integer.valueOf((settings & 0x4) / 4)));
            dc.put("UNITS", String.format("%d", Integer.valueOf(unit)));
            dc.put("FO2", String.format("%d", Integer.valueOf((settings & 0x10) / 16)));
            dc.put("GAUGE", String.format("%d", Integer.valueOf((settings & 0x20) / 32)));
            dc.put("CONSERVE", String.format("%d", Integer.valueOf((settings & 0x40) / 64)));
            dc.put("WATER", String.format("%d", Integer.valueOf((settings & 0x80) / 128)));

            int alarms = intValue(j5detailbufferv3[14]);
            dc.put("DEPTH1ALARM", String.format("%d", Integer.valueOf((alarms & 0x2) / 2)));
            dc.put("DEPTH2ALARM", String.format("%d", Integer.valueOf((alarms & 0x4) / 4)));
            dc.put("DEPTH3ALARM", String.format("%d", Integer.valueOf((alarms & 0x8) / 8)));
            if (unit == 0)
            {
                dc.put("MAXDEPTH1", String.format("%d", Integer.valueOf(intValue(j5detailbufferv3[1]) * 16 + intValue(j5detailbufferv3[0]) / 16)));
                dc.put("MAXDEPTH2", String.format("%d", Integer.valueOf(intValue(j5detailbufferv3[5]) * 16 + intValue(j5detailbufferv3[4]) / 16)));
                dc.put("MAXDEPTH3", String.format("%d", Integer.valueOf(intValue(j5detailbufferv3[7]) * 16 + intValue(j5detailbufferv3[6]) / 16)));
            }
            else
            {
                dc.put("MAXDEPTH1_M", String.format("%d", Integer.valueOf(intValue(j5detailbufferv3[1]) * 256 + intValue(j5detailbufferv3[0]))));
                dc.put("MAXDEPTH2_M", String.format("%d", Integer.valueOf(intValue(j5detailbufferv3[5]) * 256 + intValue(j5detailbufferv3[4]))));
                dc.put("MAXDEPTH3_M", String.format("%d", Integer.valueOf(intValue(j5detailbufferv3[7]) * 256 + intValue(j5detailbufferv3[6]))));
            }
            int nibg = intValue(j5detailbufferv3[9]) % 16;
            dc.put("MAXNIBG", String.format("%d", Integer.valueOf(nibg > this.maxNibg ? this.maxNibg : nibg)));
            dc.put("DTR", String.format("%d", Integer.valueOf(intValue(j5detailbufferv3[10]) / 16 * 10 + intValue(j5detailbufferv3[10]) % 16)));
            dc.put("PO2", String.format("%d", Integer.valueOf(intValue(j5detailbufferv3[11]))));
            dc.put("BACKLIGHT", String.format("%d", Integer.valueOf(intValue(j5detailbufferv3[12]))));
            dc.put("SAFETYTIME", String.format("%d", Integer.valueOf(intValue(j5detailbufferv3[13]) % 16)));
            dc.put("SAFETYDEPTH", String.format("%d", Integer.valueOf(intValue(j5detailbufferv3[13]) / 16)));

            List<String> j5detailbufferEndTokens = new ArrayList<>(Arrays.asList(data.get(endProfileIndex).replace("[", "").replace("]", "").split(",")));
            String[] j5detailbufferEndv2 = j5detailbufferEndTokens.toArray(new String[j5detailbufferEndTokens.size()]);

            dive.put("BTIME", String.format("%d", Integer.valueOf(intValue(j5detailbufferEndv2[1]) % 16 * 60 + intValue(j5detailbufferEndv2[0]) % 16)));
            int custdata3 = intValue(j5detailbufferEndv2[2]) / 16 * 10 + intValue(j5detailbufferEndv2[2]) % 16;

            if (custdata3 > 0) {
                dive.put("CUSTDATA3", String.format("%d", Integer.valueOf(custdata3 % 60)));
            }
            dive.put("VIOLATION", String.format("%d", Integer.valueOf((intValue(j5detailbufferEndv2[3]) & 0x80) == 128 ? 1 : 0)));
            dive.put("MDEPTH", String.format("%f", Double.valueOf(intValue(j5detailbufferEndv2[5]) * 16 + intValue(j5detailbufferEndv2[4]) / 16)).replace(',', '.'));
            dive.put("TDEPTH", String.format("%f", Double.valueOf(intValue(j5detailbufferEndv2[4]) % 16)).replace(',', '.'));

            int temp = intValue(j5detailbufferEndv2[6]);
            dive.put("TEMP", String.format("%d", Integer.valueOf(temp)));
            dive.put("MINIMUM", String.format("%d", Integer.valueOf(temp)));
            dive.put("AIR", String.format("%d", Integer.valueOf(temp)));
            dive.put("SURFACE", String.format("%d", Integer.valueOf(temp)));
            dive.put("CUSTDATA1", String.format("%d", Integer.valueOf(intValue(j5detailbufferEndv2[8]))));
            dive.put("CUSTDATA2", String.format("%d", Integer.valueOf(intValue(j5detailbufferEndv2[9]))));
            endPressure = 0L;
            freeDive = true;
            sampleRate = 16;
            vari = 0;
        }

        List<String> dibuf3Tokens = new ArrayList<>(Arrays.asList(data.get(profileStartIndex + 1).replace("[", "").replace("]", "").split(",")));
        String[] dibuf3 = dibuf3Tokens.toArray(new String[dibuf3Tokens.size()]);

        int spsi = intValue(dibuf3[11]) * 256 + intValue(dibuf3[10]);
        dive.put("SPSI", String.format("%d", Integer.valueOf(spsi)));
        int stimeminute = intValue(dibuf3[8]) / 16 * 10 + intValue(dibuf3[8]) % 16;
        int stimehour = intValue(dibuf3[9]) / 16 * 10 + intValue(dibuf3[9]) % 16;
        dive.put("STIME", String.format("\"%02d:%02d\"", Integer.valueOf(stimehour), Integer.valueOf(stimeminute)));
        dive.put("FO2", String.format("%d", Integer.valueOf(intValue(dibuf3[0]))));
        dive.put("FO2GAS2", String.format("%d", Integer.valueOf(intValue(dibuf3[2]))));
        dive.put("FO2GAS3", String.format("%d", Integer.valueOf(intValue(dibuf3[4]))));

        dc.put("FO2", String.format("%d", Integer.valueOf(intValue(dibuf3[0]))));
        dc.put("FO2GAS2", String.format("%d", Integer.valueOf(intValue(dibuf3[2]))));
        dc.put("FO2GAS3", String.format("%d", Integer.valueOf(intValue(dibuf3[4]))));
        dc.put("PO2", String.format("%d", Integer.valueOf(intValue(dibuf3[1]))));
        dc.put("PO2GAS2", String.format("%d", Integer.valueOf(intValue(dibuf3[3]))));
        dc.put("PO2GAS3", String.format("%d", Integer.valueOf(intValue(dibuf3[5]))));

        int temperature = intValue(dibuf3[15]);

        // seconds between two profile samples
        int intval_time;
        switch (sampleRate)
        {
            case 0:
                intval_time = 2;
                break;
            case 1:
                intval_time = 15;
                break;
            case 2:
                intval_time = 30;
                break;
            case 3:
                intval_time = 60;
                break;
            case 16:
                intval_time = 1;
                break;
            default:
                intval_time = 0;
        }

        int sampleIndex = profileStartIndex + 2;
        if (sampleIndex > SerialParser.dataLength) {
            sampleIndex += 164;
            sampleIndex = sampleIndex - SerialParser.dataLength - 1;
        }
        // a profile that runs past the end of the memory is read up to that end and then from row 0
        int endRow;
        boolean wrapAround;
        if (profileStartIndex <= endProfileIndex || sampleIndex < 4) {
            endRow = endProfileIndex;
            wrapAround = false;
        } else {
            endRow = (int) endProfileOfByteGroup;
            wrapAround = true;
        }

        int[] btimePerTank = new int[5];
        int[] prevBtimePerTank = new int[5];
        int[] avgdepth = new int[5];
        int[] totalProfilesInCMinute = new int[5];
        for (int t = 0; t <= 3; t++) {
            btimePerTank[t] = 0;
            prevBtimePerTank[t] = 0;
            avgdepth[t] = 0;
            totalProfilesInCMinute[t] = 0;
        }
        ArrayList<String> switched_mode_kat = new ArrayList<>();
        boolean firstRecord = true;
        int lastPressure = spsi;
        long tmintime3 = 0L;
        double spsiTank1 = 0.0;
        double epsiTank1 = 0.0;
        double spsiTank2 = 0.0;
        double epsiTank2 = 0.0;
        double spsiTank3 = 0.0;
        double epsiTank3 = 0.0;
        int orderno = 0;
        int byteOffset = 0;
        int wrongtankno = 0;
        int btime = 0;
        int tankno = 1;
        int deptmx2 = 0;
        int deptmx = 0;
        int smbCheck = 0;
        int maxMinutes = 0;
        int lastTlbg = 0;
        int lastNtime = 0;
        int rowIndex = sampleIndex;
        int lastEmptyRow = sampleIndex;
        while (rowIndex < endRow)
        {
            row.put("DIVEID", String.format("%d", Integer.valueOf(maxDiveId)));
            List<String> dibuf2Tokens = new ArrayList<>(Arrays.asList(data.get(rowIndex).replace("[", "").replace("]", "").split(",")));
            String[] dibuf2 = dibuf2Tokens.toArray(new String[dibuf2Tokens.size()]);
            if (!freeDive)
            {
                // two 8-byte records per row
                boolean forceNextRow = false;
                if (intValue(dibuf2[byteOffset]) == 187)
                {
                    // surface interval: fill the gap with zero-depth rows once a non-switching record was seen
                    boolean switchedtank_setup_mode = false;
                    for (int SW_MOD = switched_mode_kat.size() - 1; SW_MOD >= 0; SW_MOD--)
                    {
                        if (intValue(switched_mode_kat.get(SW_MOD)) == 0)
                        {
                            switchedtank_setup_mode = true;
                            break;
                        }
                    }
                    if (switchedtank_setup_mode)
                    {
                        int minutes = intValue(dibuf2[(byteOffset + 1)]) / 16 * 10 + intValue(dibuf2[(byteOffset + 1)]) % 16;
                        int seconds = intValue(dibuf2[(byteOffset + 2)]) / 16 * 10 + intValue(dibuf2[(byteOffset + 2)]) % 16;
                        int zerocount = (minutes * 60 + seconds) / intval_time;
                        if (orderno > 0) {
                            orderno++;
                        }
                        int zcount = 1;
                        while (zcount <= zerocount)
                        {
                            row.clear();
                            row.putAll(lastRow);
                            orderno++;
                            row.put("ORDNO", String.format("%d", Integer.valueOf(orderno)));
                            row.put("BTIME", String.format("%d", Integer.valueOf(btime)));
                            row.put("DIVEID", String.format("%d", Integer.valueOf(maxDiveId)));
                            row.put("DEPTH", String.format("%d", Integer.valueOf(0)));
                            row.put("FO2", String.format("%d", Integer.valueOf(0)));
                            if (intValue(row.get("SDEPTH")) == 0) {
                                row.put("NTIME", String.format("%d", Integer.valueOf(599)));
                            }
                            if ((row.get("BTIME") != null) &&
                                    (row.get("DEPTH") != null)) {
                                String detailSQL1 = exportSQLScriptFromTable("DIVEDETAILS", row);
                                sqlImportZXU.db.beginTransaction();
                                sqlImportZXU.excuteUpdate(detailSQL1);
                                sqlImportZXU.db.setTransactionSuccessful();
                                sqlImportZXU.db.endTransaction();
                                row.clear();
                            }
                            btime += intval_time;
                            zcount++;
                        }
                    }
                    forceNextRow = true;
                }
                else if (intValue(dibuf2[byteOffset]) == 170)
                {
                    // tank switch record
                    int tankFlags = intValue(dibuf2[(byteOffset + 1)]) % 16;
                    int newTank = tankno;
                    switch (tankFlags & 0x3)
                    {
                        case 1:
                            newTank = 1;
                            break;
                        case 2:
                            newTank = 2;
                            break;
                        case 3:
                            newTank = 3;
                            break;
                        default:
                            break;
                    }
                    row.put("TANKNO", String.format("%d", Integer.valueOf(newTank)));
                    int lostLink = (tankFlags & 0x8) == 8 ? 1 : 0;
                    row.put("LOSTLINK", String.format("%d", Integer.valueOf(lostLink)));

                    int switched = wrongtankno != newTank ? 1 : 0;
                    switched_mode_kat.add(String.format("%d", Integer.valueOf(switched)));
                    row.put("SWITCHED", String.format("%d", Integer.valueOf(switched)));
                    row.put("BTIME", String.format("%d", Integer.valueOf(btime)));
                    btimePerTank[wrongtankno] = (int) (btime - tmintime3 + prevBtimePerTank[wrongtankno]);
                    prevBtimePerTank[wrongtankno] = btimePerTank[wrongtankno];
                    int oldPressure = (intValue(dibuf2[(byteOffset + 4)]) / 16 * 256 + intValue(dibuf2[(byteOffset + 3)])) * 2;
                    row.put("OLDEPSI", String.format("%d", Integer.valueOf(oldPressure)));
                    int numpress = (intValue(dibuf2[(byteOffset + 4)]) % 16 * 256 + intValue(dibuf2[(byteOffset + 5)])) * 2;
                    row.put("NEWSPSI", String.format("%d", Integer.valueOf(numpress)));
                    switch (wrongtankno)
                    {
                        case 0:
                            if (spsiTank1 == 0.0D) {
                                spsiTank1 = lastPressure;
                            }
                            break;
                        case 1:
                            epsiTank1 = oldPressure;
                            break;
                        case 2:
                            epsiTank2 = oldPressure;
                            break;
                        case 3:
                            epsiTank3 = oldPressure;
                            break;
                    }
                    row.put("FO2", String.format("%d", Integer.valueOf(intValue(dibuf2[(byteOffset + 6)]) & 0x7F)));
                    if ((newTank == 1) && (lostLink == 0) && (spsiTank1 == 0.0D))
                    {
                        if (intValue(dive.get("TANK1ON")) == 0)
                        {
                            row.put("NEWSPSI", String.format("%d", Integer.valueOf(0)));
                            numpress = 0;
                        }
                        spsiTank1 = numpress;
                    }
                    if ((newTank == 2) && (lostLink == 0) && (spsiTank2 == 0.0D))
                    {
                        if (intValue(dive.get("TANK2ON")) == 0)
                        {
                            numpress = 0;
                        }
                        spsiTank2 = numpress;
                    }
                    if ((newTank == 3) && (lostLink == 0) && (spsiTank3 == 0.0D))
                    {
                        if (intValue(dive.get("TANK3ON")) == 0)
                        {
                            row.put("NEWSPSI", String.format("%d", Integer.valueOf(0)));
                            numpress = 0;
                        }
                        spsiTank3 = numpress;
                    }
                    if ((wrongtankno == newTank) && (lostLink == 0)) {
                        lastPressure = numpress;
                        tankno = newTank;
                    } else {
                        if (orderno > 0) {
                            orderno++;
                        }
                        row.put("ORDNO", String.format("%d", Integer.valueOf(orderno)));
                        int pressure;
                        if (orderno == 0 && spsiTank1 > 0.0D && lostLink == 1) {
                            pressure = (int) spsiTank1;
                        } else {
                            pressure = numpress;
                        }
                        int depth = intValue(dibuf2[(byteOffset + 6)]) / 128 * 256 + intValue(dibuf2[(byteOffset + 7)]);
                        if (deptmx < depth) {
                            deptmx = depth;
                        }
                        row.put("DEPTH", String.format("%d", Integer.valueOf(depth)));
                        row.put("TLBG", String.format("%d", Integer.valueOf(lastTlbg)));
                        row.put("O2BG", String.format("%d", Integer.valueOf(0)));
                        row.put("VARI", String.format("%d", Integer.valueOf(vari)));
                        row.put("NTIME", String.format("%d", Integer.valueOf(lastNtime)));
                        row.put("TEMP", String.format("%d", Integer.valueOf(temperature)));

                        // the first record of the profile only sets the tank state
                        if (!firstRecord)
                        {
                            if ((row.get("BTIME") != null) &&
                                    (row.get("DEPTH") != null))
                            {
                                String detailSQL2 = exportSQLScriptFromTable("DIVEDETAILS", row);
                                sqlImportZXU.db.beginTransaction();
                                sqlImportZXU.excuteUpdate(detailSQL2);
                                sqlImportZXU.db.setTransactionSuccessful();
                                sqlImportZXU.db.endTransaction();
                                lastRow.clear();
                                lastRow.putAll(row);
                                row.clear();
                            }
                        }
                        wrongtankno = newTank;
                        tankno = newTank;
                        lastPressure = pressure;
                    }
                    tmintime3 = btime;
                }
                else
                {
                    boolean nonEmpty = false;
                    for (int z = 0; z <= 7; z++) {
                        if (intValue(dibuf2[(byteOffset + z)]) != 0) {
                            nonEmpty = true;
                            break;
                        }
                    }
                    if (nonEmpty)
                    {
                        int minutes = btime / 60;
                        orderno++;
                        row.put("ORDNO", String.format("%d", Integer.valueOf(orderno)));
                        switched_mode_kat.add(String.format("%d", Integer.valueOf(0)));
                        row.put("SWITCHED", String.format("%d", Integer.valueOf(0)));
                        row.put("TANKNO", String.format("%d", Integer.valueOf(tankno)));
                        row.put("BTIME", String.format("%d", Integer.valueOf(btime)));
                        row.put("VARI_FLASH", "0");
                        if (intValue(dibuf2[(byteOffset + 0)]) / 16 / 8 != 0) {
                            row.put("VARI_FLASH", "1");
                        }
                        int tlbg = intValue(dibuf2[byteOffset]) / 16;
                        if (tlbg > this.maxNibg) {
                            tlbg = this.maxNibg;
                        }
                        lastTlbg = tlbg;
                        row.put("TLBG", String.format("%d", Integer.valueOf(tlbg)));
                        row.put("O2BG", String.format("%d", Integer.valueOf(0)));
                        btimePerTank[tankno] = (int) (btime - tmintime3 + prevBtimePerTank[tankno]);
                        int tempSign = (intValue(dibuf2[(byteOffset + 5)]) & 0x4) / 4;
                        int numpress = ((intValue(dibuf2[byteOffset]) & 0x3) * 256 + intValue(dibuf2[(byteOffset + 1)])) * 5;
                        row.put("NEWSPSI", String.format("%d", Integer.valueOf(numpress)));
                        lastPressure = numpress;

                        int sampleVari = intValue(dibuf2[(byteOffset + 3)]) / 16 / 2;
                        if (sampleVari > 5) {
                            sampleVari = 5;
                        }
                        row.put("VARI", String.format("%d", Integer.valueOf(sampleVari)));
                        vari = sampleVari;

                        int depth = (intValue(dibuf2[(byteOffset + 3)]) & 0x1F) * 16 + intValue(dibuf2[(byteOffset + 2)]) / 16;
                        row.put("DEPTH", String.format("%d", Integer.valueOf(depth)));
                        row.put("FO2", String.format("%d", Integer.valueOf(intValue(dibuf2[(byteOffset + 2)]) % 16)));
                        int sampleMax = depth + intValue(row.get("FO2")) / 16;
                        if (deptmx >= sampleMax) {
                            sampleMax = deptmx;
                        }
                        if (sampleMax > intValue(dive.get("MDEPTH"))) {
                            row.put("FO2", "0");
                        }
                        if (minutes > maxMinutes) {
                            maxMinutes = minutes;
                        }
                        deptmx2 += intValue(row.get("DEPTH"));
                        avgdepth[tankno] += intValue(row.get("DEPTH"));
                        totalProfilesInCMinute[tankno]++;
                        int ntime = (intValue(dibuf2[(byteOffset + 5)]) & 0x3) * 256 + intValue(dibuf2[(byteOffset + 4)]);
                        row.put("NTIME", String.format("%d", Integer.valueOf(ntime)));
                        row.put("SDEPTH", String.format("%d", Integer.valueOf((intValue(dibuf2[(byteOffset + 5)]) / 16 & 0x7) * 10)));
                        if (intValue(row.get("SDEPTH")) > 0) {
                            smbCheck = 1;
                        }
                        row.put("VSTATUS", String.format("%d", Integer.valueOf(intValue(dibuf2[(byteOffset + 5)]) / 128)));
                        row.put("ATRM", String.format("%d", Integer.valueOf((intValue(dibuf2[(byteOffset + 7)]) & 0x3) * 256 + intValue(dibuf2[(byteOffset + 6)]))));
                        // temperature is stored as a signed delta to the previous sample
                        int tempDelta = intValue(dibuf2[(byteOffset + 7)]) % 16 / 4;
                        int sampleTemp = tempSign == 0 ? temperature - tempDelta : temperature + tempDelta;
                        if (sampleTemp < intValue(row.get("TEMP"))) {
                            sampleTemp = intValue(row.get("TEMP"));
                        }
                        if (sampleTemp > 255) {
                            sampleTemp = 255;
                        }
                        row.put("TEMP", String.format("%d", Integer.valueOf(sampleTemp)));
                        row.put("TLBG", row.get("TLBG"));
                        row.put("O2BG", row.get("O2BG"));
                        row.put("VARI", row.get("VARI"));
                        row.put("ATRM", row.get("ATRM"));
                        row.put("SDEPTH", row.get("SDEPTH"));
                        int nextBtime = btime + intval_time;

                        if ((row.get("BTIME") != null) &&
                                (row.get("DEPTH") != null))
                        {
                            String detailSQL3 = exportSQLScriptFromTable("DIVEDETAILS", row);
                            sqlImportZXU.db.beginTransaction();
                            sqlImportZXU.excuteUpdate(detailSQL3);
                            sqlImportZXU.db.setTransactionSuccessful();
                            sqlImportZXU.db.endTransaction();
                            lastRow.clear();
                            lastRow.putAll(row);
                            row.clear();
                        }
                        temperature = sampleTemp;
                        lastNtime = ntime;
                        btime = nextBtime;
                        deptmx = sampleMax;
                    }
                }
                if (!forceNextRow && byteOffset != 8) {
                    byteOffset += 8;
                } else {
                    rowIndex++;
                    byteOffset = 0;
                }
                if (wrapAround && rowIndex == endProfileOfByteGroup) {
                    endRow = endProfileIndex;
                    rowIndex = 0;
                }
                firstRecord = false;
            }
            else
            {
                // four 4-byte records per row
                boolean nonEmpty = false;
                for (int z = 0; z <= 3; z++) {
                    if (intValue(dibuf2[(byteOffset + z)]) != 0) {
                        nonEmpty = true;
                        break;
                    }
                }
                if (!nonEmpty)
                {
                    int checkedRow;
                    if (byteOffset == 12) {
                        rowIndex++;
                        checkedRow = rowIndex;
                        byteOffset = 0;
                    } else {
                        byteOffset += 4;
                        checkedRow = lastEmptyRow;
                    }
                    if (wrapAround && checkedRow == endProfileOfByteGroup) {
                        if (byteOffset == 12) {
                            rowIndex++;
                            byteOffset = 0;
                        } else {
                            byteOffset += 4;
                        }
                        if (rowIndex == endProfileOfByteGroup) {
                            endRow = endProfileIndex;
                            rowIndex = 0;
                        }
                    }
                    lastEmptyRow = checkedRow;
                }
                else
                {
                    int minutes = btime / 60;
                    orderno++;
                    row.put("ORDNO", String.format("%d", Integer.valueOf(orderno)));
                    switched_mode_kat.add(String.format("%d", Integer.valueOf(0)));
                    row.put("SWITCHED", String.format("%d", Integer.valueOf(0)));
                    row.put("TANKNO", String.format("%d", Integer.valueOf(0)));
                    row.put("BTIME", String.format("%d", Integer.valueOf(btime)));
                    int tlbg = intValue(dibuf2[(byteOffset + 3)]) / 16;
                    row.put("TLBG", String.format("%d", Integer.valueOf(tlbg)));
                    row.put("O2BG", String.format("%d", Integer.valueOf(0)));
                    int O2testMode;
                    if (tlbg == 8)
                    {
                        row.put("O2BG", String.format("%d", Integer.valueOf(5)));
                        O2testMode = 1;
                    }
                    else
                    {
                        O2testMode = 0;
                    }
                    row.put("VSTATUS", String.format("%d", Integer.valueOf(O2testMode)));
                    row.put("NEWSPSI", String.format("%d", Integer.valueOf(0)));
                    row.put("VARI", String.format("%d", Integer.valueOf(0)));
                    int depth = intValue(dibuf2[(byteOffset + 1)]) * 16 + intValue(dibuf2[(byteOffset + 0)]) / 16;
                    lastTlbg = tlbg;
                    row.put("DEPTH", String.format("%d", Integer.valueOf(depth)));
                    row.put("FO2", String.format("%d", Integer.valueOf(intValue(dibuf2[(byteOffset + 0)]) % 16)));
                    int fo2 = intValue(row.get("FO2"));
                    int sampleMax;
                    if (deptmx < intValue(row.get("DEPTH")) + fo2 / 16) {
                        sampleMax = (int) (intValue(row.get("DEPTH")) + fo2 / 16.0D);
                    } else {
                        sampleMax = deptmx;
                    }
                    if (sampleMax > intValue(dive.get("MDEPTH"))) {
                        row.put("FO2", String.format("%d", Integer.valueOf(0)));
                    }
                    if (minutes > maxMinutes) {
                        maxMinutes = minutes;
                    }
                    int depthSum = intValue(row.get("DEPTH")) + deptmx2;
                    row.put("NTIME", String.format("%d", Integer.valueOf((intValue(dibuf2[(byteOffset + 3)]) % 16 & 0x7) * 256 + intValue(dibuf2[(byteOffset + 2)]))));
                    row.put("SDEPTH", String.format("%d", Integer.valueOf(0)));
                    row.put("LOSTLINK", String.format("%d", Integer.valueOf(0)));
                    row.put("ATRM", String.format("%d", Integer.valueOf(0)));
                    row.put("TEMP", String.format("%d", Integer.valueOf(0)));
                    lastNtime = intValue(row.get("NTIME"));
                    int nextBtime = btime + intval_time;
                    if ((row.get("BTIME") != null) &&
                            (row.get("DEPTH") != null))
                    {
                        String detailSQL4 = exportSQLScriptFromTable("DIVEDETAILS", row);
                        sqlImportZXU.db.beginTransaction();
                        sqlImportZXU.excuteUpdate(detailSQL4);
                        sqlImportZXU.db.setTransactionSuccessful();
                        sqlImportZXU.db.endTransaction();
                        lastRow.clear();
                        lastRow.putAll(row);
                        row.clear();
                    }
                    if (byteOffset == 12) {
                        rowIndex++;
                        byteOffset = 0;
                    } else {
                        byteOffset += 4;
                    }
                    if (wrapAround && rowIndex == endProfileOfByteGroup) {
                        endRow = endProfileIndex;
                        rowIndex = 0;
                    }
                    btime = nextBtime;
                    deptmx = sampleMax;
                    deptmx2 = depthSum;
                }
            }
        }
        switched_mode_kat.clear();
        if ((btime > 0) && (orderno > 0))
        {
            dive.put("AVGDEPTH", String.format("%f", Double.valueOf((double) deptmx2 / orderno)).replace(',', '.'));

            dive.put("BTIME1", String.format("%d", Integer.valueOf(btimePerTank[1])));
            dive.put("BTIME2", String.format("%d", Integer.valueOf(btimePerTank[2])));
            dive.put("BTIME3", String.format("%d", Integer.valueOf(btimePerTank[3])));
            dive.put("BTIME4", String.format("%d", Integer.valueOf(btimePerTank[4])));
            if (totalProfilesInCMinute[1] > 0) {
                dive.put("AVGDEPTH1", String.format("%f", Double.valueOf((double) avgdepth[1] / totalProfilesInCMinute[1])).replace(',', '.'));
            }
            if (totalProfilesInCMinute[2] > 0) {
                dive.put("AVGDEPTH2", String.format("%f", Double.valueOf((double) avgdepth[2] / totalProfilesInCMinute[2])).replace(',', '.'));
            }
            if (totalProfilesInCMinute[3] > 0) {
                dive.put("AVGDEPTH3", String.format("%f", Double.valueOf((double) avgdepth[3] / totalProfilesInCMinute[3])).replace(',', '.'));
            }
            if (totalProfilesInCMinute[4] > 0) {
                dive.put("AVGDEPTH4", String.format("%f", Double.valueOf((double) avgdepth[4] / totalProfilesInCMinute[4])).replace(',', '.'));
            }
        }
        if (spsiTank1 > spsi) {
            dive.put("SPSI", String.format("%f", Double.valueOf(spsiTank1)).replace(',', '.'));
        }
        dive.put("SPSI2", String.format("%f", Double.valueOf(spsiTank2)).replace(',', '.'));
        dive.put("SPSI3", String.format("%f", Double.valueOf(spsiTank3)).replace(',', '.'));

        dive.put("EPSI", String.format("%f", Double.valueOf(epsiTank1)).replace(',', '.'));
        dive.put("EPSI2", String.format("%f", Double.valueOf(epsiTank2)).replace(',', '.'));
        dive.put("EPSI3", String.format("%f", Double.valueOf(epsiTank3)).replace(',', '.'));
        dive.put("EPSI4", String.format("%f", Double.valueOf(0.0D)).replace(',', '.'));
        // the tank in use at the end of the dive takes the end pressure from the dive header
        switch (tankno)
        {
            case 1:
                dive.put("EPSI", String.format("%f", Double.valueOf(endPressure)).replace(',', '.'));
                break;
            case 2:
                dive.put("EPSI2", String.format("%f", Double.valueOf(endPressure)).replace(',', '.'));
                break;
            case 3:
                dive.put("EPSI3", String.format("%f", Double.valueOf(endPressure)).replace(',', '.'));
                break;
            case 4:
                dive.put("EPSI4", String.format("%f", Double.valueOf(endPressure)).replace(',', '.'));
                break;
        }
        if (intValue(dive.get("TANK1ON")) == 0)
        {
            dive.put("SPSI", String.format("%f", Double.valueOf(0.0D)).replace(',', '.'));
            dive.put("EPSI", String.format("%f", Double.valueOf(0.0D)).replace(',', '.'));
        }
        if (intValue(dive.get("TANK2ON")) == 0)
        {
            dive.put("SPSI2", String.format("%f", Double.valueOf(0.0D)).replace(',', '.'));
            dive.put("EPSI2", String.format("%f", Double.valueOf(0.0D)).replace(',', '.'));
        }
        if (intValue(dive.get("TANK3ON")) == 0)
        {
            dive.put("SPSI3", String.format("%f", Double.valueOf(0.0D)).replace(',', '.'));
            dive.put("EPSI3", String.format("%f", Double.valueOf(0.0D)).replace(',', '.'));
        }
        int minuts = btime / 60;
        int seconds = btime % 60;
        if (intValue(dive.get("BTIME")) < minuts) {
            dive.put("BTIME", String.format("%d", Integer.valueOf(minuts)));
        }
        if (intValue(dive.get("CUSTDATA3")) < seconds) {
            dive.put("CUSTDATA3", String.format("%d", Integer.valueOf(seconds)));
        }
        if (smbCheck == 1) {
            dive.put("DECOMDIVE", String.format("%d", Integer.valueOf(1)));
        }
        try {
            if (locationTokens.size() > 0) {
                float lat = floatValue(locationTokens.get(locationTokens.size() - 2));
                float lng = floatValue(locationTokens.get(locationTokens.size() - 1));
                dive.put("GPS", String.format("\"%s,%s\"", String.valueOf(lat).replace(',', '.'), String.valueOf(lng).replace(',', '.')));
                HashMap<String, String> rsLocation = new HashMap<>();
                if ((locationTokens.size() > 0) && (locationTokens.size() == 6))
                {
                    rsLocation.put("LOCATIONNAME", quoted(locationTokens.get(0)));
                    rsLocation.put("CITY", quoted(locationTokens.get(1)));
                    rsLocation.put("PROVINCE", quoted(locationTokens.get(2)));
                    rsLocation.put("COUNTRY", quoted(locationTokens.get(3)));
                    String part = "";
                    for (String key : rsLocation.keySet()) {
                        part = String.format("%s%s like %s and ", part, key, rsLocation.get(key));
                    }
                    if (part.length() != 0) {
                        try {
                            part = part.substring(0, part.length() - 4);
                        }
                        catch (Exception exception) {}
                    }
                    rs = queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", part));
                    if (rs.size() == 0)
                    {
                        rs = queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");

                        int tmp_id;
                        if (rs.size() > 0) {
                            tmp_id = intValue(String.format("%s", rs.get("ID"))) + 1;
                        } else {
                            tmp_id = 1;
                        }
                        dive.put("LOCID", String.format("%d", Integer.valueOf(tmp_id)));
                        rsLocation.put("LOCID", String.format("%d", Integer.valueOf(tmp_id)));
                    }
                    else
                    {
                        dive.put("LOCID", rs.get("ID"));
                        rsLocation.put("LOCID", "-1");
                    }
                    if (intValue(rsLocation.get("LOCID")) != -1)
                    {
                        String locationSQL = exportStringSQLScriptFromTable("LOCATIONS", rsLocation);
                        sqlImportZXU.excuteUpdate(locationSQL);
                    }
                }
                rsLocation.clear();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        String sql2 = exportSQLScriptFromTable("DIVE_DC_SETTINGS", dc);
        sqlImportZXU.excuteUpdate(sql2);
        sql2 = exportSQLScriptFromTable("DIVEDATA", dive);
        sqlImportZXU.excuteUpdate(sql2);

        dc.clear();
        dive.clear();
        return Boolean.valueOf(true);
    }

    private static String quoted(String value) {
        return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
    }
}
