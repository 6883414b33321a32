package com.elvefen.diverlogplus.mydevices;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SerialParser
{
    private static SQLImportZXU sqlImportZXU;
    String firmwareRev;
    int maxNibg;
    int reserved2Value;
    static int modelId;
    static int serialNo;
    static int dataLength;

    // Converts one WISDOM dive record into DIVEDATA, DIVEDETAILS and DIVE_DC_SETTINGS rows.
    public Boolean U_ConvertData_WISDOM_4(ArrayList<String> rawData, ArrayList<HashMap<String, String>> allDivesRec, int which, int rawDataLength, ArrayList<String> locArray) {
        HashMap<String, String> diveDcSettingsRec = new HashMap<String, String>(), diveDetailRec = new HashMap<String, String>();
        HashMap<String, String> diveDetailPrevRec = new HashMap<String, String>();
        HashMap<String, String> resultDiveRec = new HashMap<String, String>();
        String[] byteAry;
        HashMap<String, String> diveRec;
        int sampleRate = 2, diveDetailsCount=0;
        dataLength = rawDataLength;
        Boolean oneDateChk = Boolean.valueOf(false), twoDatesChk;
        Integer zeroInt = Integer.valueOf(0);
        Integer oneInt = Integer.valueOf(1);
        int dataLengthBig;
        int startDetailRecIndex, endDetailRecIndex;
        List<String> byteArrList;
        int z;
        dataLengthBig = dataLength - 164 + 1;
        Boolean requiredRepeat = true;
        int index;
        diveRec = allDivesRec.get(which);
        startDetailRecIndex = Integer.valueOf(intValue(diveRec.get("SA"))) - findStartDiveProfile(); //Start position at Data index(not include dive sample)
        endDetailRecIndex = Integer.valueOf(intValue(diveRec.get("EA"))) - findStartDiveProfile();

        HashMap<String, String> resultLifeTimeMaxDiveNO = queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
        int lifeTimeDiveNO = 0;
        int newDiveId = 0;
        if(resultLifeTimeMaxDiveNO.size() > 0){
            lifeTimeDiveNO = intForColumn(resultLifeTimeMaxDiveNO, "MAXLIFETIMEDIVENO");
            newDiveId = intForColumn(resultLifeTimeMaxDiveNO, "MAXDIVEID") + 1;
            lifeTimeDiveNO += 1;
        }

        lifeTimeDiveNO = lifeTimeDiveNO == 0 ? 1 : lifeTimeDiveNO;
        newDiveId = newDiveId == 0 ? 1 : newDiveId;

        resultDiveRec.put("DIVEID", String.format("%d", newDiveId));
        diveDcSettingsRec.put("DIVEID", String.format("%d", newDiveId));
        resultDiveRec.put("LIFETIMEDIVENO", String.format("%d", lifeTimeDiveNO));
        resultDiveRec.put("DIVENO", (String) diveRec.get("DiveNo") );
        resultDiveRec.put("MODELID", String.format("%s", modelId));
        resultDiveRec.put("MODELSERNO", String.format("%s", serialNo));
        resultDiveRec.put("FIRMWAREREV", String.format("\"%s\"", firmwareRev));
        resultDiveRec.put("DIVEDATE", String.format("\"%s\"", diveRec.get("Date")));
        resultDiveRec.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(diveRec.get("Time"))));

        resultDiveRec.put("DATATYPE", String.format("%d", 1+(intValue(diveRec.get("DiveMode"))*16)));
        resultDiveRec.put("NEWDAY", String.format("%s", diveRec.get("IsNewDay")));

        resultDiveRec.put("CUSTDATA5", String.format("%d", 10) );

        if(intValue(diveRec.get("DiveMode")) == 1)
            resultDiveRec.put("GAUGEDIVE", String.format("%d", oneInt));
        else
            resultDiveRec.put("GAUGEDIVE", String.format("%d", zeroInt));
        int table = 0;
        int sampleCode = 0;
        long epsiValue = 0;
        if (intValue(diveRec.get("DiveMode")) != 2) {
            byteAry = rawData.get(startDetailRecIndex).replace("[", "").replace("]", "").split(",");
            byteArrList = new ArrayList<String>(Arrays.asList(byteAry));
            byteAry = byteArrList.toArray(new String[byteArrList.size()]);
            table = intValue(byteAry[15]);
            sampleCode = table % 16;
            resultDiveRec.put("SNAPSHOT", String.format("%d", sampleCode));
            diveDcSettingsRec.put("DIVESAMPLE" , String.format("%d", sampleCode));
            table = intValue(byteAry[8]);
            intValue(byteAry[14]);
            int imperial = (table & 0x08) / 8;
            diveDcSettingsRec.put("HOUR", String.format(Locale.US, "%d", (table & 0x01)) );
            diveDcSettingsRec.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse((table & 0x02) / 2)) );
            diveDcSettingsRec.put("DATES", String.format("%d", (table & 0x04) / 4) );
            diveDcSettingsRec.put("UNITS", String.format("%d", imperial) );
            diveDcSettingsRec.put("H2OACT", String.format("%d", (table & 0x80) / 128) );
            diveDcSettingsRec.put(imperial == 0 ? "MAXDEPTH" : "MAXDEPTH_M", String.format("%d", (intValue(byteAry[1]) * 16) + intValue(byteAry[0])/16) );
            int turnPsi = (intValue(byteAry[5]) * 256) + intValue(byteAry[4]);
            if (imperial == 0) {
                diveDcSettingsRec.put("TURNPSI", String.format("%d", (turnPsi > 3000 ? 3000 : turnPsi)));
            } else {
                diveDcSettingsRec.put("TURNPSI_M", String.format("%d", (turnPsi > 205 ? 205 : turnPsi)));
            }
            int endPsi = (intValue(byteAry[7]) * 256) + intValue(byteAry[6]);
            if (imperial == 0)
                diveDcSettingsRec.put("ENDPSI", String.format("%d", (endPsi > 1500 ? 1500 : endPsi)));
            else
                diveDcSettingsRec.put("ENDPSI_M", String.format("%d", (endPsi > 105 ? 105 : endPsi)));
            diveDcSettingsRec.put("EDT", String.format("%d", intValue(byteAry[14])) );

            diveDcSettingsRec.put("MAXNIBG", String.format("%d", (maxNibg < intValue(byteAry[9]) % 16) ? maxNibg : intValue(byteAry[9]) % 16));

            diveDcSettingsRec.put("BACKLIGHT", String.format("%d", (intValue(byteAry[9]) / 16)));

            diveDcSettingsRec.put("DTR", String.format("%d", intValue(byteAry[10])));
            diveDcSettingsRec.put("ALLFLAG", String.format("%d", intValue(byteAry[12])));
            diveDcSettingsRec.put("SAFETYTIME", String.format("%d", (((intValue(byteAry[13]) / 16) & 0x01)) ));
            diveDcSettingsRec.put("DEEPSTOP", String.format("%d", (((intValue(byteAry[13]) / 16) & 0x02) / 2)) );
            diveDcSettingsRec.put("SAFETYDEPTH", String.format("%d", intValue(byteAry[13]) % 16) );
            diveDcSettingsRec.put("SAFETYDEPTH_M", String.format("%d", intValue(byteAry[13]) % 16) );
            diveDcSettingsRec.put("NDL", String.format("%d", ((intValue(byteAry[12]) / 16) & 0x02) / 2) );
            resultDiveRec.put("TANK1ON", String.valueOf(1));
            resultDiveRec.put("TANK2ON", String.valueOf(0));
            resultDiveRec.put("TANK3ON", String.valueOf(0));
            resultDiveRec.put("RECVON", String.valueOf(1));
            byteAry = rawData.get(endDetailRecIndex).replace("[", "").replace("]", "").split(",");
            byteArrList = new ArrayList<String>(Arrays.asList(byteAry));
            byteAry = byteArrList.toArray(new String[byteArrList.size()]);
            resultDiveRec.put("BTIME", String.format("%d", (60 * (intValue(byteAry[1]) % 16) + (10 * (intValue(byteAry[0])/16)) + ((intValue(byteAry[0]) % 16)) )));
            z = ((10 * (intValue(byteAry[2])/16)) + (intValue(byteAry[2]) % 16));
            if (z > 0)
                resultDiveRec.put("CUSTDATA3", String.format("%d", ((z) % 60) ));

            z = intValue(byteAry[3]) & 0x80; //VIOLATIONS
            if (z == 128) {
                resultDiveRec.put("VIOLATION", String.format("%d", oneInt ));
            } else {
                resultDiveRec.put("VIOLATION", String.format("%d", zeroInt ));
            }
            resultDiveRec.put("MDEPTH", String.format("%d", (intValue(byteAry[5] ) * 16) + intValue(byteAry[4] ) / 16 ));
            resultDiveRec.put("TDEPTH", String.format("%d", intValue(byteAry[4]) % 16 ));
            double temporary = 0;
            epsiValue = (intValue(byteAry[7]) * 256L) + intValue(byteAry[6]);
            z = intValue(byteAry[8]);
            resultDiveRec.put("XLOWBATT", String.format("%d", ((z & 0x01) == 1 ? 1 : 0) ));
            resultDiveRec.put("XLOWBATT2", String.format("%d", ((z & 0x02) == 2 ? 1 : 0) ));
            resultDiveRec.put("XLOWBATT3", String.format("%d", ((z & 0x04) == 4 ? 1 : 0) ));
            resultDiveRec.put("RLOWBATT", String.format("%d", ((z & 0x08) == 8 ? 1 : 0) ));
            resultDiveRec.put("VARI", String.format("%d", (((intValue(byteAry[9]) / 16) & 0x07) )) );
            resultDiveRec.put("DECOMDIVE", String.format("%d", intValue(byteAry[14]) & 0x01) );
            temporary = doubleValue(byteAry[11]);
            resultDiveRec.put("TEMP", String.format("%f", temporary).replace(',', '.'));
            resultDiveRec.put("MINIMUM", String.format("%d", (int) temporary));
            resultDiveRec.put("AIR", String.format("%d", (int)temporary));
            resultDiveRec.put("SURFACE", String.format("%d", (int) temporary));
            z = intValue(byteAry[14]);
            resultDiveRec.put("VARI", String.format("%d", (z > 8 ? 8 : z)));
            resultDiveRec.put("MAXPO2", String.format("%d", ((intValue(byteAry[9]) % 16) * 256) + intValue(byteAry[8])) );
            resultDiveRec.put("DECOMDIVE", String.format("%d", ((intValue(byteAry[13]) & 0x80) / 128)) );
            resultDiveRec.put("O2END", String.format("%d", intValue(byteAry[12]) ));
        }
        byteAry = rawData.get(startDetailRecIndex + 1).replace("[", "").replace("]", "").split(",");
        byteArrList = new ArrayList<String>(Arrays.asList(byteAry));
        byteAry = byteArrList.toArray(new String[byteArrList.size()]);

        resultDiveRec.put("STIME", String.format("\"%02d:%02d\"", ((10 * (intValue(byteAry[9])/16)) + (intValue(byteAry[9]) % 16)),
            ((10 * (intValue(byteAry[8])/16)) + (intValue(byteAry[8]) % 16))));

        int startPsi = (intValue(byteAry[11] ) * 256) + intValue(byteAry[10]);
        resultDiveRec.put("SPSI", String.format("%d", startPsi));
        resultDiveRec.put("FO2", String.format("%d", intValue(byteAry[12])));
        diveDcSettingsRec.put("FO2", String.format("%d", intValue(byteAry[12])));
        diveDcSettingsRec.put("PO2", String.format("%d", intValue(byteAry[13])));

        int lastTemp = intValue(byteAry[15]);

        switch(sampleCode){
            case 0: {
                sampleRate = 2;
            } break;
            case 1: {
                sampleRate = 15;
            } break;
            case 2: {
                sampleRate = 30;
            } break;
            case 3: {
                sampleRate = 60;
            } break;
            case 16: {
                sampleRate = 1;
            } break;
            default:{
                sampleRate = 0;
            }
        }

        byteAry = rawData.get(startDetailRecIndex + 2).replace("[", "").replace("]", "").split(",");
        byteArrList = new ArrayList<String>(Arrays.asList(byteAry));
        byteAry = byteArrList.toArray(new String[byteArrList.size()]);
        index = startDetailRecIndex + 2;

        if(index > dataLength)
            index = index + 164 - dataLength - 1;

        int lastIndex;
        if(startDetailRecIndex <= endDetailRecIndex || index < 0xa8)
        {
            lastIndex = endDetailRecIndex;
            twoDatesChk = oneDateChk;
        }
        else
        {
            // the profile wraps around the end of the memory
            lastIndex = dataLengthBig;
            twoDatesChk = requiredRepeat;
        }

        int[] tankBottomTime = new int[5];
        int[] tankTimeOffset = new int[5];
        int[] tankDepthSum = new int[5];
        int[] tankSampleCount = new int[5];
        for (int n = 0; n <= 3; n++) {
            tankBottomTime[n] = 0;
            tankTimeOffset[n] = 0;
            tankDepthSum[n] = 0;
            tankSampleCount[n] = 0;
        }
        ArrayList<String> skipTypeArr = new ArrayList<String>();
        int current = index;
        int nextIndexHold = current;
        int breakOffset = 0;
        int depthSum = 0;
        int lastDepth = 0;
        int decoStop = 0;
        int maxMinute = 0;
        int prevDt = 0;
        int j = 0;
        while (current < lastIndex) {
            diveDetailRec.put("DIVEID", String.format("%d", newDiveId));
            byteAry = rawData.get(current).replace("[", "").replace("]", "").split(",");
            byteArrList = new ArrayList<String>(Arrays.asList(byteAry));
            byteAry = byteArrList.toArray(new String[byteArrList.size()]);
            if (oneDateChk) {
                boolean hasData = false;
                for (z = 0; z <= 3; z++) {
                    if (intValue(byteAry[j + z]) != 0) {
                        hasData = true;
                        break;
                    }
                }

                if (!hasData) {
                    int nextIndex;
                    if (j == 12) {
                        current = current + 1;
                        nextIndex = current;
                        j = 0;
                    } else {
                        j = j + 4;
                        nextIndex = nextIndexHold;
                    }

                    if (twoDatesChk && nextIndex == dataLengthBig) {
                        if (j == 12) {
                            current = current + 1;
                            j = 0;
                        } else {
                            j = j + 4;
                        }

                        if (twoDatesChk && current == dataLengthBig) {
                            lastIndex = endDetailRecIndex;
                            current = 0;
                        }
                    }
                    nextIndexHold = nextIndex;
                    continue;
                }

                int minute = prevDt / 60; //Dive Time
                diveDetailsCount = diveDetailsCount + 1;
                diveDetailRec.put("ORDNO", String.format("%d", diveDetailsCount));
                skipTypeArr.add(String.format("%d", zeroInt));
                diveDetailRec.put("SWITCHED", String.format("%d", zeroInt));
                diveDetailRec.put("TANKNO", String.format("%d", zeroInt));
                diveDetailRec.put("BTIME", String.format("%d", Integer.valueOf(prevDt)));
                table = intValue(byteAry[j + 3]) / 16;
                diveDetailRec.put("TLBG", String.format("%d", Integer.valueOf(table)));
                diveDetailRec.put("O2BG", String.format("%d", zeroInt));
                if (table == 8) {
                    diveDetailRec.put("O2BG", String.format("%d", Integer.valueOf(5)));
                    diveDetailRec.put("VSTATUS", String.format("%d", Integer.valueOf(1)));
                } else {
                    diveDetailRec.put("VSTATUS", String.format("%d", Integer.valueOf(0)));
                }

                diveDetailRec.put("NEWSPSI", String.format("%d", zeroInt));
                diveDetailRec.put("VARI", String.format("%d", zeroInt));
                diveDetailRec.put("DEPTH", String.format("%d", Integer.valueOf((intValue(byteAry[j + 1]) * 16) + (intValue(byteAry[j + 0]) / 16))));
                diveDetailRec.put("FO2", String.format("%d", Integer.valueOf(intValue(byteAry[j + 0]) % 16)));
                int fo2 = intValue(diveDetailRec.get("FO2"));
                if (lastDepth < intValue(diveDetailRec.get("DEPTH")) + fo2 / 16) {
                    lastDepth = intValue(diveDetailRec.get("DEPTH") + fo2 / 16.0);
                }

                if (lastDepth > intValue(resultDiveRec.get("MDEPTH"))) {
                    diveDetailRec.put("FO2", String.format("%d", zeroInt));
                }

                if (minute > maxMinute) {
                    maxMinute = minute;
                }

                depthSum = depthSum + intValue(diveDetailRec.get("DEPTH"));
                diveDetailRec.put("NTIME", String.format("%d", Integer.valueOf((intValue(byteAry[j + 3]) % 16 & 0x07) * 256 + intValue(byteAry[j + 2]))));
                diveDetailRec.put("SDEPTH", String.format("%d", zeroInt));
                diveDetailRec.put("LOSTLINK", String.format("%d", zeroInt));
                diveDetailRec.put("ATRM", String.format("%d", zeroInt));
                diveDetailRec.put("TEMP", String.format("%d", zeroInt));
                intValue(diveDetailRec.get("DEPTH"));
                intValue(diveDetailRec.get("NTIME"));
                prevDt = prevDt + sampleRate;

                if ((diveDetailRec.get("BTIME") != null) && (diveDetailRec.get("DEPTH") != null)) {
                    String str2 = exportSQLScriptFromTable("DIVEDETAILS", diveDetailRec);
                    sqlImportZXU.db.beginTransaction();
                    sqlImportZXU.excuteUpdate(str2);
                    sqlImportZXU.db.setTransactionSuccessful();
                    sqlImportZXU.db.endTransaction();
                    diveDetailPrevRec.clear();
                    diveDetailPrevRec.putAll(diveDetailRec);
                    diveDetailRec.clear();
                }

                int nextIndex;
                if (j == 12) {
                    current = current + 1;
                    nextIndex = current;
                    j = 0;
                } else {
                    j = j + 4;
                    nextIndex = nextIndexHold;
                }

                if (twoDatesChk && nextIndex == dataLengthBig) {
                    nextIndexHold = findStartDiveProfile() - findStartDiveProfile();
                    current = nextIndexHold;
                    lastIndex = endDetailRecIndex;
                } else {
                    nextIndexHold = nextIndex;
                }
            } else {
                int offsetAfterRecord;
                if (intValue(byteAry[j]) == 187) {
                    boolean hasDepthSample = false;
                    table = skipTypeArr.size() - 1;
                    while (table >= 0) {
                        if (intValue(skipTypeArr.get(table)) == 0) {
                            hasDepthSample = true;
                            break;
                        }
                        table = table + -1;
                    }

                    if (hasDepthSample) {
                        int intervalMinutes = intValue(byteAry[j + 1]) / 16 * 10 + intValue(byteAry[j + 1]) % 16;
                        z = sampleRate > 0 ? (intervalMinutes * 60 + (intValue(byteAry[j + 2]) / 16 * 10 + intValue(byteAry[j + 2]) % 16)) / sampleRate : 0;
                        if (diveDetailsCount > 0) {
                            diveDetailsCount++;
                        }

                        int m = 1;

                        while (m <= z) {
                            diveDetailRec.clear();
                            diveDetailRec.putAll(diveDetailPrevRec);
                            diveDetailsCount = diveDetailsCount + 1;
                            diveDetailRec.put("ORDNO", String.format("%d", Integer.valueOf(diveDetailsCount)));
                            diveDetailRec.put("BTIME", String.format("%d", Integer.valueOf(prevDt)));
                            diveDetailRec.put("DIVEID", String.format("%d", newDiveId));
                            diveDetailRec.put("DEPTH", String.format("%d", zeroInt));
                            diveDetailRec.put("FO2", String.format("%d", zeroInt));
                            if (intValue(diveDetailRec.get("SDEPTH")) == 0) {
                                diveDetailRec.put("NTIME", String.format("%d", Integer.valueOf(599)));
                            }

                            if (diveDetailRec.get("BTIME") != null && diveDetailRec.get("DEPTH") != null) {
                                String str3 = exportSQLScriptFromTable("DIVEDETAILS", diveDetailRec);
                                sqlImportZXU.db.beginTransaction();
                                sqlImportZXU.excuteUpdate(str3);
                                sqlImportZXU.db.setTransactionSuccessful();
                                sqlImportZXU.db.endTransaction();
                                diveDetailRec.clear();
                            }

                            prevDt = prevDt + sampleRate;
                            m = m + 1;
                        }
                    }
                    // a surface marker always ends the current row
                    offsetAfterRecord = j + 8;
                }

                else if(intValue(byteAry[j]) != 170) {
                    boolean hasData = false;
                    for (z = 0; z <= 7; z++) {
                        if (intValue(byteAry[j + z]) != 0) {
                            hasData = true;
                            break;
                        }
                    }

                    if (!hasData) {
                        int nextOffset = j + 8;
                        if (breakOffset != nextOffset && j != 8) {
                            j = nextOffset;
                        } else {
                            current = current + 1;
                            j = 0;
                            breakOffset = 0;
                        }

                        if (twoDatesChk && current == dataLengthBig) {
                            lastIndex = endDetailRecIndex;
                            current = 0;
                            breakOffset = 0;
                        }
                        continue;
                    }

                    int minute = prevDt / 60; //Dive Time
                    offsetAfterRecord = breakOffset;
                    diveDetailsCount++;
                    diveDetailRec.put("ORDNO", String.format("%d", Integer.valueOf(diveDetailsCount)));
                    skipTypeArr.add(String.format("%d", zeroInt));
                    diveDetailRec.put("SWITCHED", String.format("%d", zeroInt));
                    diveDetailRec.put("TANKNO", String.format("%d", oneInt));
                    diveDetailRec.put("BTIME", String.format("%d", Integer.valueOf(prevDt)));
                    diveDetailRec.put("VARI_FLASH", "0");

                    if (intValue(byteAry[j]) / 16 / 8 != 0) {
                        diveDetailRec.put("VARI_FLASH", "1");
                    }
                    table = intValue(byteAry[j]) / 16;
                    if (table > maxNibg) {
                        table = maxNibg;
                    }
                    diveDetailRec.put("TLBG", String.format("%d", Integer.valueOf(table)));
                    diveDetailRec.put("O2BG", String.format("%d", zeroInt));
                    tankBottomTime[1] = (int) (prevDt - 0L + tankTimeOffset[1]);
                    int tempSign = (intValue(byteAry[j + 5]) & 0x04) / 4;
                    int tempHighSign = (intValue(byteAry[j + 5]) & 0x08) / 8;
                    intValue(byteAry[j + 1]);
                    int newSpsi = ((intValue(byteAry[j]) & 0x03) * 256 + intValue(byteAry[j + 1])) * 5;
                    diveDetailRec.put("NEWSPSI", String.format("%d", Integer.valueOf(newSpsi)));
                    int vari = (intValue(byteAry[j + 3]) / 16) / 2;
                    if (vari > 5) {
                        vari = 5;
                    }
                    diveDetailRec.put("VARI", String.format("%d", Integer.valueOf(vari)));
                    int depth = ((intValue(byteAry[j + 3]) & 0x1f) * 16) + (intValue(byteAry[j + 2]) / 16);
                    diveDetailRec.put("DEPTH", String.format("%d", Integer.valueOf(depth)));
                    diveDetailRec.put("FO2", String.format("%d", Integer.valueOf(intValue(byteAry[j + 2]) % 16)));

                    int depthWithFraction = depth + (intValue(diveDetailRec.get("FO2")) / 16);
                    if (lastDepth >= depthWithFraction) {
                        depthWithFraction = lastDepth;
                    }
                    if (depthWithFraction > intValue(resultDiveRec.get("MDEPTH"))) {
                        diveDetailRec.put("FO2", "0");
                    }
                    if (minute > maxMinute) {
                        maxMinute = minute;
                    }
                    depthSum = depthSum + intValue(diveDetailRec.get("DEPTH"));
                    tankDepthSum[1] = tankDepthSum[1] + intValue(diveDetailRec.get("DEPTH"));
                    tankSampleCount[1]++;
                    diveDetailRec.put("NTIME", String.format("%d", Integer.valueOf((intValue(byteAry[j + 5]) & 0x03) * 256 + intValue(byteAry[j + 4]))));
                    diveDetailRec.put("SDEPTH", String.format("%d", Integer.valueOf(((intValue(byteAry[j + 5]) / 16) & 0x07) * 10)));
                    if (intValue(diveDetailRec.get("SDEPTH")) > 0) {
                        decoStop = 1;
                    }
                    diveDetailRec.put("VSTATUS", String.format("%d", Integer.valueOf(intValue(byteAry[j + 5]) / 128)));
                    diveDetailRec.put("ATRM", String.format("%d", Integer.valueOf((256 * (intValue(byteAry[j + 7]) & 0x03) + intValue(byteAry[j + 6])))));
                    int tempDelta = (intValue(byteAry[j + 7]) % 16) / 4; //Temp column

                    int temp;
                    if (tempSign == 0) {
                        temp = lastTemp - tempDelta;
                    } else {
                        temp = lastTemp + tempDelta;
                    }

                    int tempHigh = intValue(byteAry[j + 7]) / 16;
                    if (tempHighSign == 0) {
                        tempHigh = 0 - tempHigh;
                    } else {
                        tempHigh += 0;
                    }

                    if (temp < intValue(diveDetailRec.get("TEMP"))) {
                        temp = intValue(diveDetailRec.get("TEMP"));
                    }
                    if (temp > 255) temp = 255;
                    diveDetailRec.put("TEMP", String.format("%d", Integer.valueOf(temp)));
                    intValue(diveDetailRec.get("DEPTH"));

                    diveDetailRec.put("TLBG", diveDetailRec.get("TLBG"));
                    diveDetailRec.put("O2BG", diveDetailRec.get("O2BG"));
                    diveDetailRec.put("VARI", diveDetailRec.get("VARI"));
                    diveDetailRec.put("ATRM", diveDetailRec.get("ATRM"));
                    diveDetailRec.put("SDEPTH", diveDetailRec.get("SDEPTH"));
                    prevDt = sampleRate + prevDt;

                    if ((diveDetailRec.get("BTIME") != null) && (diveDetailRec.get("DEPTH") != null)) {
                        String str = exportSQLScriptFromTable("DIVEDETAILS", diveDetailRec);
                        sqlImportZXU.db.beginTransaction();
                        sqlImportZXU.excuteUpdate(str);
                        sqlImportZXU.db.setTransactionSuccessful();
                        sqlImportZXU.db.endTransaction();
                        diveDetailPrevRec.clear();
                        diveDetailPrevRec.putAll(diveDetailRec);
                        diveDetailRec.clear();
                    }
                    lastTemp = temp;
                    lastDepth = depthWithFraction;
                }
                else {
                    offsetAfterRecord = breakOffset;
                }

                int nextOffset = j + 8;
                if (offsetAfterRecord != nextOffset && j != 8) {
                    j = nextOffset;
                    breakOffset = offsetAfterRecord;
                } else {
                    current = current + 1;
                    breakOffset = 0;
                    j = 0;
                }

                if (twoDatesChk && current == dataLengthBig) {
                    lastIndex = endDetailRecIndex;
                    current = 0;
                    breakOffset = 0;
                }
            }
        }

        skipTypeArr.clear();

        if (prevDt > 0 && diveDetailsCount > 0) {
            resultDiveRec.put("AVGDEPTH", String.format("%f", Double.valueOf((double) depthSum / diveDetailsCount)).replace(',', '.'));
            resultDiveRec.put("BTIME1", String.format("%d", Integer.valueOf(tankBottomTime[1])));
            resultDiveRec.put("BTIME2", String.format("%d", Integer.valueOf(tankBottomTime[2])));
            resultDiveRec.put("BTIME3", String.format("%d", Integer.valueOf(tankBottomTime[3])));
            if (tankSampleCount[1] > 0) {
                resultDiveRec.put("AVGDEPTH1", String.format("%f", Double.valueOf((double) tankDepthSum[1] / tankSampleCount[1])).replace(',', '.'));
            }
            if (tankSampleCount[2] > 0) {
                resultDiveRec.put("AVGDEPTH2", String.format("%f", Double.valueOf((double) tankDepthSum[2] / tankSampleCount[2])).replace(',', '.'));
            }
            if (tankSampleCount[3] > 0) {
                resultDiveRec.put("AVGDEPTH3", String.format("%f", Double.valueOf((double) tankDepthSum[3] / tankSampleCount[3])).replace(',', '.'));
            }
        }
        if (0.0 > startPsi) {
            resultDiveRec.put("SPSI", String.format("%f", Double.valueOf(0.0)).replace(',', '.'));
        }
        resultDiveRec.put("SPSI2", String.format("%f", Double.valueOf(0.0)).replace(',', '.'));
        resultDiveRec.put("SPSI3", String.format("%f", Double.valueOf(0.0)).replace(',', '.'));
        resultDiveRec.put("EPSI", String.format("%f", Double.valueOf(0.0)).replace(',', '.'));
        resultDiveRec.put("EPSI2", String.format("%f", Double.valueOf(0.0)).replace(',', '.'));
        resultDiveRec.put("EPSI3", String.format("%f", Double.valueOf(0.0)).replace(',', '.'));
        resultDiveRec.put("EPSI", String.format("%f", Double.valueOf(epsiValue)).replace(',', '.'));
        if (intValue((resultDiveRec.get("TANK1ON"))) == 0) {
            resultDiveRec.put("SPSI", String.format("%f", Double.valueOf(0.0)).replace(',', '.'));
            resultDiveRec.put("EPSI", String.format("%f", Double.valueOf(0.0)).replace(',', '.'));
        }
        if (intValue((resultDiveRec.get("TANK2ON"))) == 0) {
            resultDiveRec.put("SPSI2", String.format("%f", Double.valueOf(0.0)).replace(',', '.'));
            resultDiveRec.put("EPSI2", String.format("%f", Double.valueOf(0.0)).replace(',', '.'));
        }
        if (intValue((resultDiveRec.get("TANK3ON"))) == 0) {
            resultDiveRec.put("SPSI3", String.format("%f", Double.valueOf(0.0)).replace(',', '.'));
            resultDiveRec.put("EPSI3", String.format("%f", Double.valueOf(0.0)).replace(',', '.'));
        }
        int diveMinutes = prevDt / 60;
        int diveSeconds = prevDt % 60;
        if (intValue((resultDiveRec.get("BTIME"))) < diveMinutes) {
            resultDiveRec.put("BTIME", String.format("%d", Integer.valueOf(diveMinutes)));
        }
        if (intValue((resultDiveRec.get("CUSTDATA3"))) < diveSeconds) {
            resultDiveRec.put("CUSTDATA3", String.format("%d", Integer.valueOf(diveSeconds)));
        }
        if (decoStop == 1) {
            resultDiveRec.put("DECOMDIVE", String.format("%d", oneInt));
        }
        try {
            if (locArray.size() > 0) {
                float parseFloat = floatValue(locArray.get(locArray.size() - 2));
                float parseFloat2 = floatValue(locArray.get(locArray.size() - 1));
                resultDiveRec.put("GPS", String.format("\"%s,%s\"", String.valueOf(parseFloat).replace(',', '.'), String.valueOf(parseFloat2).replace(',', '.')));
                HashMap<String, String> hashMap = new HashMap<String, String>();
                if (locArray.size() > 0 && locArray.size() == 6) {
                    // embedded double quotes are doubled so they stay inside the SQL string literal
                    hashMap.put("LOCATIONNAME", String.format("\"%s\"", String.valueOf(locArray.get(0)).replace("\"", "\"\"")));
                    hashMap.put("CITY", String.format("\"%s\"", String.valueOf(locArray.get(1)).replace("\"", "\"\"")));
                    hashMap.put("PROVINCE", String.format("\"%s\"", String.valueOf(locArray.get(2)).replace("\"", "\"\"")));
                    hashMap.put("COUNTRY", String.format("\"%s\"", String.valueOf(locArray.get(3)).replace("\"", "\"\"")));
                    Iterator<String> iterator = hashMap.keySet().iterator();
                    String str5 = "";
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        str5 = String.format("%s%s like %s and ", str5, key, hashMap.get(key));
                    }

                    if (str5.length() != 0) {
                        try {
                            str5 = str5.substring(0, str5.length() - 4);
                        } catch (Exception e2) {
                        }
                    }

                    HashMap<String, String> existingLocation = queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", str5));
                    if (existingLocation.size() == 0) {
                        HashMap<String, String> maxLocation = queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");
                        int newLocId;
                        if (maxLocation.size() > 0) {
                            newLocId = intValue(String.format("%s", maxLocation.get("ID"))) + 1;
                        } else {
                            newLocId = 1;
                        }
                        resultDiveRec.put("LOCID", String.format("%d", Integer.valueOf(newLocId)));
                        hashMap.put("LOCID", String.format("%d", Integer.valueOf(newLocId)));
                    } else {
                        resultDiveRec.put("LOCID", existingLocation.get("ID"));
                        hashMap.put("LOCID", "-1");
                    }

                    if (intValue((hashMap.get("LOCID"))) != -1) {
                        String str2 = exportStringSQLScriptFromTable("LOCATIONS", hashMap);
                        sqlImportZXU.excuteUpdate(str2);
                    }
                }
                hashMap.clear();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        String tableAsList = exportSQLScriptFromTable("DIVE_DC_SETTINGS", diveDcSettingsRec);
        sqlImportZXU.excuteUpdate(tableAsList);

        tableAsList = exportSQLScriptFromTable("DIVEDATA", resultDiveRec);
        sqlImportZXU.excuteUpdate(tableAsList);
        diveDcSettingsRec.clear();
        resultDiveRec.clear();

        return requiredRepeat;
    }
}
