package com.elvefen.diverlogplus.mydevices;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Turns downloaded flash records into database rows by running SQL text through sqlImportZXU.
 */
public class SerialParser {
    private static HashMap<String, String> DCSETTINGS;
    private static SQLImportZXU sqlImportZXU;

    /**
     * These are static, so all parser instances share them. modelId and serialNo are copied into
     * every dive row.
     */
    static int dataLength;
    static int modelId;
    static int serialNo;
    int maxNibg;
    int reserved2Value;
    String firmwareRev;

    /**
     * Converts dive diveNo from listOfDive into DIVEDETAILS, DIVE_DC_SETTINGS and DIVEDATA rows,
     * and possibly a LOCATIONS row. SA and EA in the dive's entry index its header and footer
     * records. Returns false only when the header rejects the dive.
     */
    public Boolean U_ConvertData_4T_PROLUS_X(ArrayList<String> listOfDive, ArrayList<HashMap<String, String>> diveDic, int diveNo
            , int dataLength, ArrayList<String> locationInfo){
        HashMap<String , String> detailDic = new HashMap<>() ;
        HashMap<String , String> dcSettingDic = new HashMap<>() ;
        HashMap<String , String> diveDataDic = new HashMap<>() ;
        SerialParser.dataLength = dataLength;
        Boolean reachEndOfFlach = false , isReverse = false;
        // One past the last flash record; a reversed dive wraps back to record 0 here
        int lastAddress = SerialParser.dataLength + 1;
        int startA , endA, spsi,  stime,  maxDepth,  reserve, timeInGear, mDepth, minTemp;
        int  mode, timeCount = 0, batchTime = 0, lastTank = 1;
        int   decom = 0,  maxMinutes=0 , nibg, orNo = 0, totalDepth = 0, gasOnOff = 0 ;
        double epsi=0, spsi1=0, spsi2=0, spsi3=0, spsi4=0 ;
        long eTime = 0;
        int[] bTimeOfTanks = new int[5] , timeOffsetOfTanks = new int[5] , totalDepthOfTanks = new int[5] , totalDepthOfTankCount = new int[5] ;
        int staticAddress ;
        reserve = 0;
        maxDepth = 0;
        minTemp = 0;
        mDepth = 0;
        mode = 0 ;
        int startI , endI ;
        for (int i=0 ; i <= 4 ; i++){
            bTimeOfTanks[i] = 0;
            timeOffsetOfTanks[i] = 0;
            totalDepthOfTanks[i] = 0;
            totalDepthOfTankCount[i] = 0;
        }
        HashMap<String , String> diveDetails = diveDic.get(diveNo);
        startA = intValue(diveDetails.get("SA"));
        endA = intValue(diveDetails.get("EA"));
        // The new dive takes the next DIVEID and LIFETIMEDIVENO after the stored maximum, and a
        // result of 0 falls back to 1 below. The detail, settings and dive rows all share this
        // DIVEID.
        HashMap<String , String> maxNumbers = queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
        int divesTotal=0 , tempDiveID = 0;
        if (maxNumbers.size() > 0) {
            divesTotal = intForColumn(maxNumbers,"MAXLIFETIMEDIVENO") + 1;
            tempDiveID = intForColumn(maxNumbers,"MAXDIVEID") + 1;
        }
        if (divesTotal ==0)  divesTotal = 1;
        if (tempDiveID == 0) tempDiveID = 1;
        int diveID = tempDiveID ;
        String index = String.format("%d", diveID);
        diveDataDic.put("DIVEID", index);
        index = String.format("%d", tempDiveID);
        dcSettingDic.put("DIVEID" , index);
        index = String.format("%d", divesTotal); // LIFETIMEDIVENO
        diveDataDic.put("LIFETIMEDIVENO", index);
        // Get Diveno
        diveDataDic.put("DIVENO" , diveDetails.get("DiveNo"));
        diveDataDic.put("MODELID", String.format("%s" , modelId));
        diveDataDic.put("MODELSERNO" , String.format("%s" , serialNo));
        diveDataDic.put("FIRMWAREREV" , String.format("\"%s\"", firmwareRev));
        diveDataDic.put("DIVEDATE" , String.format("\"%s\"" , diveDetails.get("Date")));
        diveDataDic.put("DIVETIME" , String.format("\"%s\"" , Utilities.formatTime24H(diveDetails.get("Time"))));
        // For example, DiveMode 2 gives 33.
        diveDataDic.put("DATATYPE" , String.format("%d" , 1 + (intValue(diveDetails.get("DiveMode")) * 16)));
        diveDataDic.put("NEWDAY" , String.format("%s" , diveDetails.get("IsNewDay")));
        diveDataDic.put("CUSTDATA5" , String.format("%d" , 10));
        // DiveMode "1" ==> Gauge
        if (intValue(diveDetails.get("DiveMode")) == 1){
            diveDataDic.put("GAUGEDIVE" , String.format("%d" , 1));
        } else {
            diveDataDic.put("GAUGEDIVE" , String.format("%d" , 0));
        }

        ArrayList<String>array =  new ArrayList<>() ;
        if (intValue(diveDetails.get("DiveMode")) != 2) {
            startI = startA;
            // Each record is text like "[b0,b1,...]", with brackets stripped and fields split on
            // commas. The header needs at least 16 fields.
            array =  new ArrayList<>(Arrays.asList((listOfDive.get(startA).replace("[","").replace("]","").split(","))));
            String[] stringArr = array.toArray(new String[array.size()]);
            int UB_Reserved = intValue(stringArr[15]);
            // A non-zero high nibble in header byte 15 rejects the dive before any row is written.
            // The low nibble is the sample-rate code.
            if (UB_Reserved / 16 > 0) {
                return false;
            }
            reserve = UB_Reserved % 16;
            diveDataDic.put("SNAPSHOT", String.format("%d", reserve));
            dcSettingDic.put("DIVESAMPLE", String.format("%d", reserve));
            int TIME = intValue(stringArr[8]);
            int stime3 = intValue(stringArr[12]) / 16;
            // Bit 3 of byte 8 selects the units: 0 writes the plain keys and 1 the _M keys.
            timeInGear = (TIME & 0x08) / 8;
            dcSettingDic.put("HOUR", String.format("%d", TIME & 0x01));           // Hour Format
            // The alarm setting is stored inverted from bit 1.
            dcSettingDic.put("AUDIBLEALARM", String.format("%d" , Utilities.Inverse((TIME & 0x02) / 2)));               // An Audible Alarm
            dcSettingDic.put("DATES", String.format("%d", (TIME & 0x04) / 4));           // Date Format
            dcSettingDic.put("UNITS", String.format("%d", timeInGear));                  // UnitOfMeasure
            dcSettingDic.put("FO2", String.format("%d", (TIME & 0x10) / 16));
            dcSettingDic.put("DEEPSTOP", String.format("%d", stime3 & 0x01));     // DeepStop
            dcSettingDic.put("CONSERVE", String.format("%d", (TIME & 0x40) / 64));         // Conserve
            dcSettingDic.put("WATER", String.format("%d", (TIME & 0x80) / 128));           // Water

            // (+0/+1) 12b - Max Depth, low nibble of byte 0 ignored
            maxDepth = intValue(stringArr[1]) * 16 + intValue(stringArr[0]) / 16;
            if (timeInGear == 0) {
                dcSettingDic.put("MAXDEPTH", String.format("%d",(maxDepth)));
            } else {
                dcSettingDic.put("MAXDEPTH_M", String.format("%d",(maxDepth)));
            }

            // (+4/+5) turn pressure
            if (timeInGear == 0) {
                dcSettingDic.put("TURNPSI", String.format("%d",(intValue(stringArr[5]) * 256) + intValue(stringArr[4])));
            } else {
                dcSettingDic.put("TURNPSI_M", String.format("%d",(intValue(stringArr[5]) % 16) * 16 + (intValue(stringArr[4]))));
            }
            // (+6/+7) end pressure
            if (timeInGear == 0) {
                dcSettingDic.put("ENDPSI", String.format("%d",(intValue(stringArr[7]) * 256) + (intValue(stringArr[6]))));
            }else{
                dcSettingDic.put("ENDPSI_M", String.format("%d",(intValue(stringArr[7]) % 16) * 16 + (intValue(stringArr[6]))));
            }
            dcSettingDic.put("EDT", String.format("%d",(intValue(stringArr[14]))));
            nibg = intValue(stringArr[9]);
            // The value is capped at maxNibg, while BACKLIGHT reads the high nibble of the same
            // byte without a cap.
            if (nibg > maxNibg) {
                nibg = maxNibg;
            }
            dcSettingDic.put("MAXNIBG", String.format("%d",(nibg)));
            dcSettingDic.put("BACKLIGHT", String.format("%d",(intValue(stringArr[9]) / 16)));
            dcSettingDic.put("DTR" , String.format("%d" ,(intValue(stringArr[10]))));
            gasOnOff = intValue(stringArr[11]);
            dcSettingDic.put("GASONOFF" , String.format("%d" ,gasOnOff));

            // Safety stop time (+12 low nibble, +13 high nibble)
            int stopType = intValue(stringArr[12]) % 16;
            if (stopType > 3) {
                stopType = 3;
            }
            // This writes the static DCSETTINGS map, not this dive's settings row, so DCSETTINGS
            // must be non-null before the call.
            DCSETTINGS.put("DEEPSTOP", String.format("%d", stopType & 0x01));
            int stopMinutes = intValue(stringArr[13]) / 16;
            if (stopMinutes > 1) {
                stopMinutes = 1;
            }
            int safetyTime;
            // stopType is clamped to 0–3 and stopMinutes to 0–1. Type 1 gives 16, type 2 gives 48
            // or 49, and types 0 and 3 give 0.
            switch (stopType) {
                case 1 : safetyTime = 16; break;
                case 2 : safetyTime = stopMinutes | 0x30; break;
                default: safetyTime = 0; break;
            }
            dcSettingDic.put("SAFETYTIME", String.format("%d", safetyTime));

            // Safety stop depth (+13 low nibble), flags checked in order
            int safetyDepth = intValue(stringArr[13]) % 16;
            if (timeInGear == 0) {
                if ((safetyDepth & 1) == 1) {
                    safetyDepth = 0;
                }
                if ((safetyDepth & 2) == 2) {
                    safetyDepth = 1;
                }
                if ((safetyDepth & 4) == 4) {
                    safetyDepth = 2;
                }
                dcSettingDic.put("SAFETYDEPTH", String.format("%d", safetyDepth));
            } else {
                if ((safetyDepth & 1) == 1) {
                    safetyDepth = 3;
                }
                if ((safetyDepth & 2) == 2) {
                    safetyDepth = 4;
                }
                if ((safetyDepth & 4) == 4) {
                    safetyDepth = 5;
                }
                if ((safetyDepth & 8) == 8) {
                    safetyDepth = 6;
                }
                dcSettingDic.put("SAFETYDEPTH_M", String.format("%d", safetyDepth));
            }

            List<String> array2 = new ArrayList<>(Arrays.asList((listOfDive.get(endA).replace("[","").replace("]","").split(","))));
            stringArr = array2.toArray(new String[array2.size()]);
            diveDataDic.put("BTIME" , String.format("%d" , (intValue(stringArr[1]) % 16) * 256 + intValue(stringArr[0])));
            int reserve2 = intValue(stringArr[2]) ;
            if (reserve2 > 0 ) {
                // For example, 75 stores 15. A later step raises this to the seconds of the sample
                // time if those are larger.
                diveDataDic.put("CUSTDATA3", String.format("%d" , reserve2 % 60));
            }

            if (((intValue(stringArr[1]) / 16) & 8) ==8) {
                diveDataDic.put("VIOLATION" ,  String.format("%d" , 1));
            } else {
                diveDataDic.put("VIOLATION" ,  String.format("%d" , 0));
            }
            // For example, byte 5 = 0x42 and byte 4 = 0x35 give (0x42 & 63 = 2) * 16 + 3 = 35. The
            // low nibble of byte 4, 5 here, goes to TDEPTH.
            diveDataDic.put("MDEPTH" ,String.format("%d" ,((intValue(stringArr[5]) & 63) * 16) + intValue(stringArr[4])  / 16));

            diveDataDic.put("TDEPTH" , String.format("%d" ,(intValue(stringArr[4]) % 16)));
            double temperature = doubleValue(stringArr[6]);
            // String.format follows the default locale, which may write a decimal comma, and the
            // SQL text needs a dot.
            diveDataDic.put("TEMP" , String.format("%f" ,temperature).replace(',','.'));
            // This is a 13-bit value from the low five bits of byte 9 and byte 8. It becomes EPSI
            // at the end unless it is 0.
            eTime = (intValue(stringArr[9]) & 0x1f) * 256L + intValue(stringArr[8]) ;
            diveDataDic.put("MAXPO2" , String.format("%d" ,intValue(stringArr[11]) % 16 * 256 + intValue(stringArr[10])));
            int decom2 = ((intValue(stringArr[12]) & (1 << 7)) == (1 << 7)) ? 1 : 0;

            diveDataDic.put("DECOMDIVE" , String.format("%d" , decom2));
            diveDataDic.put("MINIMUM" , String.format("%d" , (int)temperature));
            diveDataDic.put("AIR", String.format("%d" , (int)temperature));
            diveDataDic.put("SURFACE", String.format("%d" , (int)temperature));

        } else {
            startI = 0;
        }
        staticAddress = startI;
        //details Records
        startI = startI + 1;
        // Records run from 0 to dataLength, and one past the end wraps to 0. With dataLength 200,
        // index 201 becomes 0.
        if (startI > SerialParser.dataLength + 0) {
            startI = startI + 0 - SerialParser.dataLength - 1;
        }
        String stringObject = listOfDive.get(startI);
        array =  new ArrayList<>(Arrays.asList((stringObject.replace("[","").replace("]","").split(","))));
        String[] stringArr = array.toArray(new String[array.size()]);

        if(intValue(diveDetails.get("DiveMode")) != 2) {
            spsi = intValue(stringArr[1]) * 256 + intValue(stringArr[0]);
            diveDataDic.put("SPSI", String.format("%d" , spsi)) ;
            int stime2 = intValue(stringArr[3]) * 256 + intValue(stringArr[2]);
            stime = stime2;
            stime2 = stime2 / 60;
            stime = stime % 60;
            // Seconds are split as mm:ss, so 3725 gives "62:05".
            diveDataDic.put("STIME" , String.format("\"%02d:%02d\"" ,stime2 , stime));
            diveDataDic.put("FO2" , String.format("%d" ,intValue(stringArr[4])));
            diveDataDic.put("FO2GAS2" , String.format("%d" ,intValue(stringArr[5])));
            diveDataDic.put("FO2GAS3" , String.format("%d" ,intValue(stringArr[6])));
            diveDataDic.put("FO2GAS4" , String.format("%d" ,intValue(stringArr[7])));
            dcSettingDic.put("PO2" , String.format("%d" ,intValue(stringArr[8])));
            dcSettingDic.put("PO2GAS2", String.format("%d" ,intValue(stringArr[9])));
            dcSettingDic.put("PO2GAS3", String.format("%d" ,intValue(stringArr[10])));
            dcSettingDic.put("PO2GAS4" ,String.format("%d" , intValue(stringArr[11])));
        } else {
            spsi = 0;
        }
        // Sample interval in seconds
        switch (reserve){
            case 0 : mode = 2; break;
            case 1 : mode =15; break;
            case 2 : mode = 30; break;
            case 3 : mode = 60; break;
            case 16 : mode = 1 ; break;
            default: mode = 0 ;break;
        }
        startI += 1 ;
        if (startI > SerialParser.dataLength) {
            startI = startI + 0 - SerialParser.dataLength - 1;
        }
        stringObject = listOfDive.get(startI);
        array =  new ArrayList<>(Arrays.asList((stringObject.replace("[","").replace("]","").split(","))));
        stringArr = array.toArray(new String[array.size()]);
        String detailID ;
        // When the header sits after the footer in flash, the dive wrapped. The walk goes to
        // lastAddress, then restarts at record 0 and stops at endA.
        if ((staticAddress > endA) && (startI >= 169)) {
            // The dive wraps around the end of the flash
            isReverse = true;
            endI = lastAddress;
        } else {
            endI = endA;
        }

        ArrayList<String> tankSwitched = new ArrayList<>();
        // Are now in a detail
        int i = startI;
        while (i < endI){
            detailID = String.format("%d", diveID);
            detailDic.put("DIVEID", detailID);
            stringObject = listOfDive.get(i);
            array =  new ArrayList<>(Arrays.asList((stringObject.replace("[","").replace("]","").split(","))));
            stringArr = array.toArray(new String[array.size()]);
            // Is if a detail ?
            if (reachEndOfFlach == false) {
                // A record starting with 187 is a surface-interval marker. It becomes zero-depth
                // rows, one per sample step, but only after at least one depth sample has been
                // stored, because every sample adds a "0" to tankSwitched.
                if (intValue(stringArr[0]) == 187) {
                    /// Get Switched Status
                    boolean hasDetails = false;
                    for (int x = tankSwitched.size() - 1 ; x >= 0 ; x--) {
                        if (intValue(tankSwitched.get(x)) == 0) {
                            hasDetails = true;
                            break;
                        }
                    }
                    if (hasDetails) {
                        // BCD duration from bytes +1 (minutes) and +2 (seconds), counted in sample steps
                        int tagetValue = 0;
                        // For example, bytes 0x12 and 0x30 read as 12 min 30 s, which is 750 s. At
                        // a 15 s step that makes 50 filler rows. A step of 0 writes none.
                        if (mode > 0) {
                            tagetValue = ((intValue(stringArr[1]) / 16 * 10 + intValue(stringArr[1]) % 16) * 60
                                    + (intValue(stringArr[2]) / 16 * 10 + intValue(stringArr[2]) % 16)) / mode;
                        }

                        // One ORDNO is skipped before the filler rows, so the first filler row is
                        // two past the last sample.
                        if (orNo > 0) {
                            orNo += 1;
                        }

                        for (int n = 1; n <= tagetValue; n++){
                            detailDic.put("DIVEID" , String.format("%d", diveID));
                            orNo += 1;
                            detailDic.put("ORDNO" , String.format("%d", orNo));
                            detailDic.put("BTIME" , String.format("%d", timeCount));
                            detailDic.put("DEPTH" , String.format("%d", 0));

                            int sdepth = intValue(detailDic.get("SDEPTH"));
                            if (sdepth == 0) {
                                detailDic.put("NTIME" , String.format("%d", 599));    // => No Decom
                            }

                            detailDic.put("FO2" , String.format("%d", 0));
                            if (detailDic.get("BTIME") != null && detailDic.get("DEPTH") != null) {
                                String detailSql = exportSQLScriptFromTable("DIVEDETAILS", detailDic);
                                sqlImportZXU.excuteUpdate(detailSql);
                                detailDic.clear();
                            }
                            timeCount += mode;
                        }
                    }
                } else if (intValue(stringArr[0]) != 170) {
                    boolean isAllZeros = true;
                    for (int idx = 0 ; idx <= 15 ; idx++){
                        if (intValue(stringArr[0 + idx] + "") != 0) {
                            isAllZeros = false;
                            break;
                        }
                    }
                    if (isAllZeros == false ) {
                        timeCount += mode;
                        int minute = timeCount / 60;
                        orNo += 1;
                        detailDic.put("ORDNO" , String.format("%d", orNo));
                        tankSwitched.add("0");
                        detailDic.put("SWITCHED" , String.format("%d", 0));
                        // The tank number is the high nibble of byte 9. Outside 1–4 the previous
                        // tank is kept, starting from 1, and a change of tank is flagged SWITCHED.
                        int currentTank = intValue(stringArr[9]);
                        int tank2 = (currentTank) / 16;
                        detailDic.put("TANKNO" , String.format("%d", (currentTank) / 16));
                        if ((tank2 < 1) || (tank2 > 4)){
                            detailDic.put("TANKNO" , String.format("%d", lastTank));
                            tank2 =lastTank;
                        }
                        if (tank2 != lastTank) {
                            detailDic.put("SWITCHED" , String.format("%d", 1));
                            tankSwitched.add("1");
                            detailDic.put("SWITCHED" , String.format("%d", 1));
                        }
                        lastTank = tank2;
                        detailDic.put("BTIME" , String.format("%d", timeCount));
                        detailDic.put("LOSTLINK" , String.format("%d", 0));

                        //vari
                        int var = intValue(stringArr[0]);
                        if (var > 100) {
                            var = 100;
                        }
                        detailDic.put("VARI" , String.format("%d", var));

                        //tlbg
                        var = intValue(stringArr[1]);
                        if (var > 100){
                            var = 100;
                        }
                        detailDic.put("TLBG" , String.format("%d", var));
                        detailDic.put("O2BG" , String.format("%d", 0));

                        int Notes = intValue(stringArr[3]);
                        if (Notes / 128 > 0) {
                            detailDic.put("NOTES" , String.format("\"%s\"", "Enter earmark here"));
                        }
                        // Bit 7 of byte 3 is the note flag and is masked off here. For example,
                        // byte 3 = 0x81 and byte 2 = 0x45 give 1 * 16 + 4 = 20.
                        maxDepth = (intValue(stringArr[3]) & 31) * 16 + intValue(stringArr[2]) / 16;
                        detailDic.put("DEPTH", String.format("%d", maxDepth));

                        var = intValue(stringArr[2]);
                        detailDic.put("FO2" , String.format("%d", var % 16));

                        var = maxDepth + (intValue(detailDic.get("FO2")) / 16);
                        mDepth = (mDepth >= var) ? mDepth : var;
                        if (mDepth > intValue(diveDataDic.get("MDEPTH"))){
                            detailDic.put("FO2" , "0");
                        }

                        var = intValue(stringArr[5]) * 256 + intValue(stringArr[4]);
                        detailDic.put("NEWSPSI" ,String.format("%d" , var ));
                        double psi = var;
                        if (reachEndOfFlach) {
                            detailDic.put("NEWSPSI",  String.format("%d" , 0));
                            psi = 0;
                        }

                        // The first non-zero pressure seen on each tank becomes that tank's start
                        // pressure.
                        if ((var > 0)&&((tank2 == 1 &&(spsi1 == 0)) ||(tank2 == 2 && (spsi2 == 0)) ||
                                (tank2 == 3&&(spsi3 == 0)) || (tank2 == 4 &&(spsi4 == 0)) ) ){
                            switch (tank2){
                                case 1 : spsi1 = var; break;
                                case 2 : spsi2 = var; break;
                                case 3 : spsi3 = var; break;
                                case 4 : spsi4 = var; break;
                            }
                        }
                        epsi = psi;

                        var = (intValue(stringArr[7]) & 3) * 256 + intValue(stringArr[6]);
                        detailDic.put("NTIME" , String.format("%d" , var));

                        // (+7) 1b - NDC flag
                        detailDic.put("NDC_OTR_FLAG" , String.format("%d" , intValue(stringArr[7]) / 128));
                        detailDic.put("ATRM" , String.format("%d" , (intValue(stringArr[9]) % 16 & 3) * 256 + intValue(stringArr[8])));
                        // This is bits 4–6 of byte 15 times 10, so 0x30 gives 30. Any non-zero
                        // stop depth marks the whole dive as decompression, and that replaces the
                        // footer's DECOMDIVE value when the dive row is saved.
                        detailDic.put("SDEPTH" , String.format("%d" , ((intValue(stringArr[15]) / 16) & 7) * 10));
                        if (intValue(detailDic.get("SDEPTH")) > 0) {
                            decom = 1;
                        }
                        detailDic.put("VSTATUS" , String.format("%d" , intValue(stringArr[14])));

                        int tempTStop = intValue(detailDic.get("VSTATUS"));
                        if (tempTStop > 0) {
                            tempTStop = intValue(detailDic.get("VSTATUS"));
                        }
                        detailDic.put("ALARMFLAGS" ,String.format("%d" , intValue(stringArr[12])));
                        detailDic.put("TEMP" ,String.format("%d" , intValue(stringArr[11])));
                        // batchTime and the offsets stay 0 here, so each entry ends as the
                        // timeCount of that tank's last sample.
                        bTimeOfTanks[tank2] = (int) (timeCount - batchTime + timeOffsetOfTanks[tank2]);
                        maxMinutes = (minute > maxMinutes) ? minute : maxMinutes ;

                        totalDepth += intValue(detailDic.get("DEPTH"));
                        totalDepthOfTanks [tank2] += intValue(detailDic.get("DEPTH"));
                        totalDepthOfTankCount[tank2] += 1;
                        minTemp = intValue(detailDic.get("DEPTH")) ;
                        detailDic.put("TLBG" , detailDic.get("TLBG"));
                        detailDic.put("O2BG" , detailDic.get("O2BG"));
                        detailDic.put("VARI" , detailDic.get("VARI"));
                        detailDic.put("ATRM" ,detailDic.get("ATRM"));
                        detailDic.put("SDEPTH" ,detailDic.get("SDEPTH"));

                        if (detailDic.get("BTIME") != null && detailDic.get("DEPTH") != null) {
                            String detailSql = exportSQLScriptFromTable("DIVEDETAILS", detailDic);
                            // Each sample row is written in its own transaction, while the filler
                            // rows are not.
                            sqlImportZXU.db.beginTransaction();
                            sqlImportZXU.excuteUpdate(detailSql);
                            sqlImportZXU.db.setTransactionSuccessful();
                            sqlImportZXU.db.endTransaction();
                            detailDic.clear();
                        }
                    }
                }
                i = i + 1;
                // After the last flash record of a wrapped dive, reading continues from record 0
                // up to the footer.
                if ((isReverse == true) && (i == lastAddress)) {
                    i = 0;
                    endI = endA;
                }
            }
        }
        tankSwitched.clear();

        // The sum covers only samples, but the divisor is orNo, which also counts filler rows and
        // skipped numbers.
        if ((timeCount > 0) && (orNo > 0)) {
            diveDataDic.put("AVGDEPTH" , String.format("%f" , ((double)totalDepth / orNo)).replace(',','.'));
            diveDataDic.put("BTIME1" , String.format("%d" , bTimeOfTanks[1]));
            diveDataDic.put("BTIME2" , String.format("%d" , bTimeOfTanks[2]));
            diveDataDic.put("BTIME3" , String.format("%d" , bTimeOfTanks[3]));
            diveDataDic.put("BTIME4" , String.format("%d" , bTimeOfTanks[4]));
            if (totalDepthOfTankCount[1] > 0) {
                diveDataDic.put("AVGDEPTH1" , String.format("%f" , ((double) totalDepthOfTanks[1] / totalDepthOfTankCount[1])).replace(',','.'));
            }
            if (totalDepthOfTankCount[2] > 0) {
                diveDataDic.put("AVGDEPTH2" , String.format("%f" ,((double)totalDepthOfTanks[2] / totalDepthOfTankCount[2])).replace(',','.'));
            }
            if (totalDepthOfTankCount[3] > 0) {
                diveDataDic.put("AVGDEPTH3" , String.format("%f" ,((double)totalDepthOfTanks[3] / totalDepthOfTankCount[3])).replace(',','.'));
            }
            if (totalDepthOfTankCount[4] > 0) {
                diveDataDic.put("AVGDEPTH4" , String.format("%f" ,((double)totalDepthOfTanks[4] / totalDepthOfTankCount[4])).replace(',','.'));
            }
        }

        // Start pressures of the tanks
        if (spsi1 > spsi) {
            diveDataDic.put("SPSI", String.format("%f" , spsi1).replace(',','.'));
        }
        diveDataDic.put("SPSI2", String.format("%f", spsi2).replace(',','.'));
        diveDataDic.put("SPSI3", String.format("%f" , spsi3).replace(',','.'));
        diveDataDic.put("SPSI4", String.format("%f" , spsi4).replace(',','.'));

        diveDataDic.put("EPSI", String.format("%f" , 0.0).replace(',','.'));
        diveDataDic.put("EPSI2", String.format("%f" , 0.0).replace(',','.'));
        diveDataDic.put("EPSI3", String.format("%f" , 0.0).replace(',','.'));
        diveDataDic.put("EPSI4", String.format("%f" , 0.0).replace(',','.'));
        diveDataDic.put("TANK1ON", "1");
        diveDataDic.put("TANK2ON", String.format("%d" ,((gasOnOff & 0x04) == 0x04)? 1 : 0));
        diveDataDic.put("TANK3ON", String.format("%d" ,((gasOnOff & 0x08) == 0x08)? 1 : 0));
        diveDataDic.put("TANK4ON", String.format("%d" ,((gasOnOff & 0x10) == 0x10)? 1 : 0));
        double tempEpsi = eTime;
        // The footer end pressure wins. The last sample's pressure is used only when the footer
        // value is 0.
        tempEpsi = (tempEpsi == 0 && epsi > 0) ? epsi : tempEpsi;
        diveDataDic.put("EPSI", String.format("%f" ,tempEpsi).replace(',','.'));
        diveDataDic.put("SPSI2", String.format("%f" ,0.0));
        diveDataDic.put("EPSI2", String.format("%f" ,0.0));
        diveDataDic.put("SPSI3", String.format("%f" ,0.0));
        diveDataDic.put("EPSI3", String.format("%f" ,0.0));
        diveDataDic.put("SPSI4", String.format("%f" ,0.0));
        diveDataDic.put("EPSI4", String.format("%f" ,0.0));
        diveDataDic.put("DECOMDIVE", String.format("%d" ,decom));
        int minutes = timeCount / 60;
        int seconds = timeCount % 60;
        // Time from the samples can only raise the footer values. For example, timeCount 1830
        // gives at least 30 min and 30 s.
        if (intValue(diveDataDic.get("BTIME")) < minutes){
            diveDataDic.put("BTIME", String.format("%d" ,minutes));
        }
        if (intValue(diveDataDic.get("CUSTDATA3")) < seconds){
            diveDataDic.put("CUSTDATA3", String.format("%d" ,seconds));
        }

        try {
            // The last two entries are latitude and longitude, and names are stored only when
            // there are exactly six entries. Any exception here is swallowed, so the dive is still
            // saved without location data.
            if (locationInfo.size() > 0) {
                float latitude = floatValue(locationInfo.get(locationInfo.size() - 2));
                float longitude = floatValue(locationInfo.get(locationInfo.size() - 1));
                diveDataDic.put("GPS", String.format("\"%s,%s\"", String.valueOf(latitude).replace(',', '.'), String.valueOf(longitude).replace(',', '.')));
                HashMap<String, String> tempDicLocName = new HashMap<>();
                if (locationInfo.size() > 0) {
                    if (locationInfo.size() == 6) {
                        // Quotes are doubled so the names stay inside their SQL literals
                        tempDicLocName.put("LOCATIONNAME", String.format("\"%s\"", String.valueOf(locationInfo.get(0)).replace("\"", "\"\"")));
                        tempDicLocName.put("CITY", String.format("\"%s\"", String.valueOf(locationInfo.get(1)).replace("\"", "\"\"")));
                        tempDicLocName.put("PROVINCE", String.format("\"%s\"", String.valueOf(locationInfo.get(2)).replace("\"", "\"\"")));
                        tempDicLocName.put("COUNTRY", String.format("\"%s\"", String.valueOf(locationInfo.get(3)).replace("\"", "\"\"")));

                        String orderString = "";
                        for (String key : tempDicLocName.keySet() ) {
                            // This builds KEY like "value" and ..., then cuts off the trailing
                            // "and ". Key order does not matter because every term is joined by
                            // and.
                            orderString = String.format("%s%s like %s and ", orderString, key, tempDicLocName.get(key));

                        }
                        if (orderString.length() != 0) {
                            try {
                                orderString = orderString.substring(0,orderString.length()-4);
                            } catch (Exception e){

                            }
                        }
                        HashMap<String , String> tempDic = queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", orderString));
                        // With no match, a new location is created at max(locid) + 1. With a
                        // match, its id is reused and LOCID is marked -1 so no new row is
                        // inserted.
                        if (tempDic.size() == 0){
                            HashMap<String , String> tempDic2 = queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");
                            int locId = 1;
                            if (tempDic2.size() > 0) {
                                locId = intValue(String.format("%s" , tempDic2.get("ID"))) + 1;
                            }
                            diveDataDic.put("LOCID", String.format("%d", locId));
                            tempDicLocName.put("LOCID", String.format("%d", locId));
                        } else {
                            diveDataDic.put("LOCID", tempDic.get("ID"));
                            tempDicLocName.put("LOCID","-1");
                        }
                        if (intValue(tempDicLocName.get("LOCID")) != -1) {
                            String detailSql = exportStringSQLScriptFromTable("LOCATIONS", tempDicLocName);
                            sqlImportZXU.excuteUpdate(detailSql);
                        }
                    }
                }
                tempDicLocName.clear();
            }
        } catch (Exception e) {

        }
        // Save and Clear
        String detailSql = exportSQLScriptFromTable("DIVE_DC_SETTINGS", dcSettingDic);
        sqlImportZXU.excuteUpdate(detailSql);

        detailSql = exportSQLScriptFromTable("DIVEDATA", diveDataDic);
        sqlImportZXU.excuteUpdate(detailSql);

        dcSettingDic.clear();
        diveDataDic.clear();
        return  true;
    }
}
