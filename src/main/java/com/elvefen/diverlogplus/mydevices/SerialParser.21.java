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
    static int serialNo;

    static int dataLength;

    String firmwareRev;

    int maxNibg;

    private static SQLImportZXU sqlImportZXU;

    public Boolean U_ConvertData_4T_I200C_REV2(ArrayList<String> Appdata, ArrayList<HashMap<String, String>> DivesArrayList, int index, int datalength, ArrayList<String> locationList){

        HashMap<String, String> divee = new HashMap<String, String>();
        HashMap<String, String> dSaved = new HashMap<String, String>();
        HashMap<String, String> dl = new HashMap<String, String>();
        HashMap<String, String> dlSaved = new HashMap<String, String>();

        dataLength = datalength;
        // Last profile line before the log memory wraps around
        long lastProfileAdd = dataLength - 164 + 1;
        HashMap<String, String> divers = DivesArrayList.get(index);
        int startAdd = intValue(divers.get("SA"));
        startAdd = startAdd - findStartDiveProfile();

        int EndAdd =  intValue(divers.get("EA"));
        EndAdd = EndAdd - findStartDiveProfile();

        HashMap<String, String> c = queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");

        int LastDiveNo = 0;
        int MaxLifeTimeDiveNo = 0;
        int myDiveId = 0;
        if(c.size()>0){
            MaxLifeTimeDiveNo = intForColumn(c, "MAXLIFETIMEDIVENO");
            myDiveId = intForColumn(c, "MAXDIVEID");
        }
        myDiveId++;
        LastDiveNo = MaxLifeTimeDiveNo + 1;
        if(LastDiveNo == 0){LastDiveNo = 1;}
        if(myDiveId == 0){myDiveId = 1;}

        divee.put("DIVEID", String.format("%d", myDiveId));
        dSaved.put("DIVEID", String.format("%d", myDiveId));
        divee.put("LIFETIMEDIVENO", String.format("%d", LastDiveNo));
        divee.put("DIVENO", divers.get("DiveNo"));

        divee.put("MODELID", String.format("%s", modelId));
        divee.put("MODELSERNO", String.format("%s", serialNo));
        divee.put("FIRMWAREREV", String.format("\"%s\"", firmwareRev));
        divee.put("DIVEDATE", String.format("\"%s\"", divers.get("Date")));

        divee.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(divers.get("Time"))));

        divee.put("DATATYPE", String.format("%d", intValue(divers.get("DiveMode")) * 16 + 1));
        divee.put("NEWDAY", String.format("%s", divers.get("IsNewDay")));

        divee.put("CUSTDATA5", String.format("%d", 10));

        if(intValue(divers.get("DiveMode")) == 1){
            divee.put("GAUGEDIVE", String.format("%d", 1));
        }else{
            divee.put("GAUGEDIVE", String.format("%d", 0));
        }

        //Create CCR ID
        if (intValue(divers.get("DiveMode")) == 2) {
            String stringSeries = divers.get("Date");

            //SERIES=YYMMDDNNNN(10 digit number)
            int y = intValue(stringSeries.substring(0, 4));
            stringSeries = stringSeries.substring(5);
            int m = intValue(stringSeries.substring(0, 2));
            int d = intValue(stringSeries.substring(3));
            int s = ((y%100)*100 + m)*100 + d;
            s = s * 10000;
            ArrayList<HashMap<String, String>> tableg = queryDBWithRecords(String.format("SELECT * FROM DIVEDATA WHERE SERIES=%d", s));
            if(tableg.size()!=0){
                // s to s + 9999
                HashMap<String, String> c1 = queryDBWithOneRecord(String.format("SELECT * FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d AND MODELID = %d AND MODELSERNO = %d", s, s+9999, modelId, serialNo));
                if(c1.size()>0){
                    s = intForColumn(c1, "SERIES");
                }
                else{
                    HashMap<String, String> c2 = queryDBWithOneRecord(String.format("SELECT MAX(SERIES) AS MAXS FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d", s, s + 9999));
                    if(c2.size()>0){
                        s = intForColumn(c2, "MAXS")+1;
                    }else{
                        s = 0;
                    }
                }
            }
            divee.put("SERIES", String.format("%d", s));
        }

        Boolean isCCR = (intValue(divers.get("DiveMode")) == 2);

        if (!hasRecord(Appdata, startAdd) || !hasRecord(Appdata, EndAdd)) {
            return false;
        }

        ArrayList<String> tempS = new ArrayList<String>();
        List<String> tempArr = Arrays.asList(Appdata.get(startAdd).replace("[", "").replace("]", "").split(","));
        tempS = new ArrayList<String>(tempArr);
        String[] Settings = tempS.toArray(new String[tempS.size()]);

        int DiveSample = intValue(Settings[15]);
        if (isCCR && (DiveSample == 0 || DiveSample == 16)) {
            DiveSample = 16;
        } else {
            DiveSample = DiveSample % 16; //Only the low nibble holds the sample interval
        }
        divee.put("SNAPSHOT", String.format("%d", DiveSample));
        dSaved.put("DIVESAMPLE", String.format("%d", DiveSample));

        int Switch = intValue(Settings[8]);
        int Units = (Switch & 8) / 8; // 0 = FT, 1 = M
        dSaved.put("HOUR", String.format("%d", (Switch & 1)));
        dSaved.put("AUDIBLEALARM", String.format("%d", ((Switch & 2) / 2)));
        dSaved.put("DATES", String.format("%d", ((Switch & 4) / 4)));
        dSaved.put("UNITS", String.format("%d", (Units)));
        dSaved.put("FO2", String.format("%d", ((Switch & 16) / 16)));
        dSaved.put("WATER", String.format("%d", ((Switch & 32) / 32)));
        dSaved.put("CONSERVE", String.format("%d", ((Switch & 64) / 64)));
        dSaved.put("H2OACT", String.format("%d", ((Switch & 128) / 128)));

        //Max Depth
        int maxdepth = intValue(Settings[1]) * 16;
        maxdepth += intValue(Settings[0])/16;
        dSaved.put(Units == 0 ? "MAXDEPTH" : "MAXDEPTH_M", String.format("%d", maxdepth));

        maxdepth = intValue(Settings[9]) % 16;
        dSaved.put("MAXNIBG", String.format("%d", maxdepth > maxNibg ? maxNibg : maxdepth));

        //Dive to recover limit
        dSaved.put("DTR", String.format("%d", intValue(Settings[10])));
        //PO2 warning
        dSaved.put("PO2", String.format("%d", intValue(Settings[11])));
        int a = intValue(Settings[12]);
        //Backlight Time
        dSaved.put("BACKLIGHT", String.format("%d", (a & 7)));
        //deep stop
        dSaved.put("DEEPSTOP", String.format("%d", ((a & 16) / 16)));

        dSaved.put("EDTALARM", String.format("%d", intValue(Settings[14])));

        //Safety Stop Time
        a = intValue(Settings[13]) / 16;
        dSaved.put("SAFETYTIME", String.format("%d", (a > 2 ? 2 : a)));
        //Safety Stop Depth
        a = intValue(Settings[13]) % 16;
        dSaved.put(Units == 0 ? "SAFETYDEPTH" : "SAFETYDEPTH_M", String.format("%d", Units == 0 ? a : a + 3));
        dSaved.put("EDT", String.format("%d", intValue(Settings[14])));

        dSaved.put("DIVEID", String.format("%d", myDiveId));

        int SurfaceTemp;
        if(!isCCR) {
            if (!hasRecord(Appdata, startAdd + 1)) {
                return false;
            }
            tempArr = Arrays.asList(Appdata.get(startAdd + 1).replace("[", "").replace("]", "").split(","));
            tempS = new ArrayList<String>(tempArr);
            Settings = tempS.toArray(new String[tempS.size()]);

            int SurfaceHour= intValue(Settings[6])/16*10 + intValue(Settings[6])%16;
            int SurfaceMin= intValue(Settings[7])/16*10 + intValue(Settings[7])%16;

            divee.put("STIME", String.format("\"%02d:%02d\"", SurfaceMin, SurfaceHour));

            divee.put("FO2", String.format("%d", intValue(Settings[2])));

            divee.put("FO2GAS2", String.format("%d", intValue(Settings[4])));
            dSaved.put("FO2", String.format("%d", intValue(Settings[2])));
            dSaved.put("FO2GAS2", String.format("%d", intValue(Settings[4])));
            dSaved.put("PO2", String.format("%d", intValue(Settings[3])));
            dSaved.put("PO2GAS2", String.format("%d", intValue(Settings[5])));

            SurfaceTemp = intValue(Settings[15]);
        } else {
            if (!hasRecord(Appdata, startAdd + 3)) {
                return false;
            }
            tempArr = Arrays.asList(Appdata.get(startAdd + 3).replace("[", "").replace("]", "").split(","));
            tempS = new ArrayList<String>(tempArr);
            Settings = tempS.toArray(new String[tempS.size()]);

            int SurfaceHour= intValue(Settings[6])/16*10 + intValue(Settings[6])%16;
            int SurfaceMin= intValue(Settings[7])/16*10 + intValue(Settings[7])%16;

            divee.put("STIME", String.format("\"%02d:%02d\"", SurfaceMin, SurfaceHour));

            SurfaceTemp = intValue(Settings[15]);
        }

        // The dive summary is stored at the end address
        tempArr = Arrays.asList(Appdata.get(EndAdd).replace("[", "").replace("]", "").split(","));
        tempS = new ArrayList<String>(tempArr);
        Settings = tempS.toArray(new String[tempS.size()]);

        int BottomTime= intValue(Settings[0])/16*10 + intValue(Settings[0])%16 + (intValue(Settings[1])%16)*60;
        divee.put("BTIME", String.format("%d", BottomTime));
        //Dive w/Violation Count
        a = intValue(Settings[2])/16*10 + intValue(Settings[2])%16;
        if(a > 0){
            divee.put("CUSTDATA3", String.format("%d", a % 60));
        }
        if (!isCCR) {
            divee.put("VIOLATION", String.format("%d", ((intValue(Settings[1])/16 & 8) == 8) ? 1 : 0));
            //Variation Settings
            a = intValue(Settings[7])/16;
            divee.put("VARI", String.format("%d", a > 5 ? 5 : a));
            divee.put("MDEPTH", String.format("%d", (intValue(Settings[5])&0x1f) * 16 + intValue(Settings[4])/16));
            divee.put("TDEPTH", String.format("%d", intValue(Settings[4])/16));
        } else {
            divee.put("MDEPTH", String.format("%d", (intValue(Settings[5]) * 16 + intValue(Settings[4])/16) & 0x1ff));
            divee.put("TDEPTH", String.format("%d", intValue(Settings[4])%16));
        }
        divee.put("TEMP", String.format("%d", intValue(Settings[6])));
        divee.put("MINIMUM", String.format("%d", intValue(Settings[6])));
        divee.put("AIR", String.format("%d", intValue(Settings[6])));
        divee.put("SURFACE", String.format("%d", intValue(Settings[6])));
        if (!isCCR) {
            divee.put("MAXPO2", String.format("%d", intValue(Settings[8])));
            divee.put("O2END", String.format("%d", intValue(Settings[10])));
        }
        //Violation 1- yes, 0- no
        divee.put("VIOLATION", String.format("%d", intValue(Settings[3])/128 == 0 ? 0 : 1 ));

        if (!isCCR) {
            //Decompression Dive 1- yes, 0- no
            divee.put("DECOMDIVE", String.format("%d", ( intValue(Settings[11]) & 128) == 128 ? 1 : 0 ));
            divee.put("CUSTDATA4", String.format("%d", intValue(Settings[10])));
        } else {
            divee.put("CUSTDATA1", String.format("%d", intValue(Settings[8])));
            divee.put("CUSTDATA2", String.format("%d", intValue(Settings[9])));
        }

        int SampleTime = 1;//the Sample interval in seconds
        switch (DiveSample) {
            case 0:
                SampleTime = 2;
                break;
            case 1:
                SampleTime = 15;
                break;
            case 2:
                SampleTime = 30;
                break;
            case 3:
                SampleTime = 60;
                break;
            case 0x10:
                SampleTime = 1;
                break;
            default:
                SampleTime = 60; //unknown data
        }

        int startAddOfProfileData = startAdd + 2;
        if(isCCR){
            startAddOfProfileData = startAdd + 4;
        }

        if(startAddOfProfileData > (dataLength - 164)){
            startAddOfProfileData = findStartDiveProfile() + startAddOfProfileData - dataLength - 1;
        }
        if (!hasRecord(Appdata, startAddOfProfileData)) {
            return false;
        }
        tempArr = Arrays.asList(Appdata.get(startAddOfProfileData).replace("[", "").replace("]", "").split(","));
        tempS = new ArrayList<String>(tempArr);
        Settings = tempS.toArray(new String[tempS.size()]);

        Boolean isendpoind;
        int stopAdd;
        if(startAdd <= EndAdd || startAddOfProfileData < 168){
            isendpoind = false;
            stopAdd = EndAdd;
        } else {
            // The profile wraps around the end of the log memory
            isendpoind = true;
            stopAdd = (int) lastProfileAdd;
        }

        int[] oldDiveTime = new int[4];
        int[] OldTime = new int[4];
        int[] allDepth = new int[4];
        int[] existAreaO2 = new int[4];
        for(int i=0; i<=3; i++){
            oldDiveTime[i] = 0;
            OldTime[i] = 0;
            allDepth[i] = 0;
            existAreaO2[i] = 0;
        }
        ArrayList<String> TankBuf = new ArrayList<String>();

        int mitskn = startAddOfProfileData;
        int readAdd = mitskn;
        long oldBtime = 0; // bottom time at the last tank switch
        int OldBtime_Sec = 0;
        int TLBG = 0;
        int VariTemp = 0;
        int nowTank = 1;
        int runtmp = 0;
        int addn = 0;
        int meanDepth = 0;
        int ttemp = 0;
        int divemax_Depth = 0;
        int maxMinutes = 0;
        int lasttank = 1;

        while(mitskn < stopAdd){
            dl.put("DIVEID", String.format("%d", myDiveId));
            if (!hasRecord(Appdata, readAdd)) {
                return false;
            }
            tempArr = Arrays.asList(Appdata.get(readAdd).replace("[", "").replace("]", "").split(","));
            tempS = new ArrayList<String>(tempArr);
            Settings = tempS.toArray(new String[tempS.size()]);
            if(!isCCR){
                if (intValue(Settings[addn + 0]) == 187) {//Tank Alarm
                    boolean isGasAlarmTime = false;
                    for (int j = TankBuf.size() - 1; j >= 0; j--) {
                        if ((intValue(TankBuf.get(j))) == 0) {
                            isGasAlarmTime = true;
                            break;
                        }
                    }

                    if(isGasAlarmTime) {
                        int time = intValue(Settings[addn + 1]) /16*10 + intValue(Settings[addn + 1])%16;
                        int sec = intValue(Settings[addn + 2]) /16*10 + intValue(Settings[addn + 2])%16;
                        time = time*60 + sec;

                        int Alarm_MY_Time = time / SampleTime;
                        if(runtmp > 0){runtmp += 1;}
                        for (int f = 1; f <= Alarm_MY_Time; f++) {
                            dl.clear();
                            dl.putAll(dlSaved);
                            runtmp++;
                            dl.put("ORDNO", String.format("%d", runtmp));
                            dl.put("BTIME", String.format("%d", OldBtime_Sec));
                            dl.put("DEPTH", String.format("%d", 0));
                            dl.put("DIVEID", String.format("%d", myDiveId));
                            if(intValue(dl.get("SDEPTH"))==0){
                                dl.put("NTIME", String.format("%d", 599));
                            }
                            dl.put("FO2", "0");
                            if (dl.get("BTIME")!= null && dl.get("DEPTH")!= null) {
                                String SQL2 = exportSQLScriptFromTable("DIVEDETAILS", dl);
                                sqlImportZXU.db.beginTransaction();
                                sqlImportZXU.excuteUpdate(SQL2);
                                sqlImportZXU.db.setTransactionSuccessful();
                                sqlImportZXU.db.endTransaction();
                                dl.clear();
                            }
                            OldBtime_Sec += SampleTime;
                        }
                    }
                    // A tank alarm always ends the line
                    mitskn = mitskn + 1;
                    readAdd = mitskn;
                    ttemp = 0;
                    addn = 0;

                    if (isendpoind && mitskn == lastProfileAdd) {
                        stopAdd = EndAdd;
                        mitskn = 0;
                        ttemp = 0;
                    }
                    continue;
                }
                else if(intValue(Settings[addn + 0]) == 170){//Tank Switch
                    int VariCount = (intValue(Settings[addn + 1]) %16) & 3;

                    if(VariCount==1){
                        nowTank = 1;
                    }
                    else if(VariCount==2){
                        nowTank = 2;
                    }
                    else if(VariCount==3){
                        nowTank = 3;
                    }
                    dl.put("TANKNO", String.format("%d", nowTank));
                    TankBuf.add(String.format("%d", 0));
                    dl.put("LOSTLINK", String.format("%d", 0));
                    dl.put("SWITCHED", String.format("%d", 0));
                    if(lasttank == nowTank){
                        // Switch to the tank already in use: nothing to record
                        if (ttemp != addn + 8 && addn != 8) {
                            addn += 8;
                        } else {
                            mitskn = mitskn + 1;
                            readAdd = mitskn;
                            ttemp = 0;
                            addn = 0;
                        }
                        if (isendpoind && readAdd == lastProfileAdd) {
                            stopAdd = EndAdd;
                            mitskn = 0;
                            ttemp = 0;
                        }
                        continue;
                    }
                    if (runtmp > 0) {
                        runtmp++;
                    }
                    dl.put("ORDNO", String.format("%d", runtmp));
                    TankBuf.add(String.format("%d", 1));
                    dl.put("SWITCHED", String.format("%d", 1));

                    dl.put("BTIME", String.format("%d", OldBtime_Sec));
                    long switchBtime = OldBtime_Sec;
                    oldDiveTime[lasttank] = (int) (switchBtime - oldBtime + OldTime[lasttank]);
                    OldTime[lasttank] = oldDiveTime[lasttank];
                    dl.put("OLDEPSI", String.format("%d", 0));
                    dl.put("NEWSPSI", String.format("%d", 0));
                    dl.put("FO2", String.format("%d", intValue(Settings[addn + 5])&0x7f));
                    int Y = (intValue(Settings[addn + 7])&0x1f) * 16 + intValue(Settings[addn + 6])/16;

                    if (Y > 401) {
                        Y = 401;
                    }
                    if (Y > intValue(divee.get("MDEPTH"))) {
                        oldBtime = switchBtime;
                        OldBtime_Sec = OldBtime_Sec - SampleTime;
                        if (ttemp != addn + 8 && addn != 8) {
                            addn += 8;
                        } else {
                            mitskn = mitskn + 1;
                            readAdd = mitskn;
                            ttemp = 0;
                            addn = 0;
                        }
                        if (isendpoind && readAdd == lastProfileAdd) {
                            stopAdd = EndAdd;
                            mitskn = 0;
                            ttemp = 0;
                        }
                        continue;
                    }
                    if (divemax_Depth < Y) {
                        divemax_Depth = Y;
                    }
                    dl.put("DEPTH", String.format("%d", Y));

                    dl.put("TLBG", String.format("%d", TLBG));
                    dl.put("O2BG", String.format("%d", 0));
                    dl.put("VARI", String.format("%d", VariTemp));
                    dl.put("SWITCHED", String.format("%d", 1));
                    dl.put("SDEPTH", String.format("%d", 0));
                    dl.put("NTIME", String.format("%d", 0));
                    dl.put("TEMP", String.format("%d", SurfaceTemp));
                    TankBuf.add(String.format("%d", 1));

                    if (dl.get("BTIME") != null && dl.get(("DEPTH")) != null) {
                        String SQL2 = exportSQLScriptFromTable("DIVEDETAILS", dl);
                        sqlImportZXU.db.beginTransaction();
                        sqlImportZXU.excuteUpdate(SQL2);
                        sqlImportZXU.db.setTransactionSuccessful();
                        sqlImportZXU.db.endTransaction();
                        dlSaved.clear();
                        dlSaved.putAll(dl);
                        dl.clear();
                    }

                    lasttank = nowTank;
                    oldBtime = switchBtime;
                }
                else{
                    boolean hasData = false;
                    for (int j = 0; j <= 7; j++) {
                        if (intValue(Settings[addn + j]) != 0) {
                            hasData = true;
                            break;
                        }
                    }
                    if (!hasData) {
                        // Empty record
                        if (ttemp != addn + 8 && addn != 8) {
                            addn += 8;
                        } else {
                            mitskn = mitskn + 1;
                            readAdd = mitskn;
                            ttemp = 0;
                            addn = 0;
                        }
                        if (isendpoind && readAdd == lastProfileAdd) {
                            stopAdd = EndAdd;
                            mitskn = 0;
                            ttemp = 0;
                        }
                        continue;
                    }

                    int minutes = OldBtime_Sec / 60;
                    runtmp++;
                    int tlbg = intValue(Settings[addn + 1]) / 16 & 7;
                    dl.put("ORDNO", String.format("%d", runtmp));
                    dl.put("SWITCHED", String.format("%d", 0));
                    dl.put("TANKNO", String.format("%d", nowTank));
                    dl.put("BTIME", String.format("%d", OldBtime_Sec));
                    dl.put("TLBG", String.format("%d", tlbg));
                    dl.put("O2BG", String.format("%d", 0));
                    TankBuf.add(String.format("%d", 0));
                    dl.put("O2BG", String.format("%d", intValue(Settings[addn + 2]) & 0x7f));
                    if (tlbg > maxNibg) {
                        dl.put("TLBG", String.format("%d", maxNibg));
                        tlbg = maxNibg;
                    }
                    int vari = intValue(Settings[addn + 5]) / 16 / 2;
                    if (vari > 5) {
                        vari = 5;
                    }
                    dl.put("VARI", String.format("%d", vari));
                    dl.put("VARI_FLASH", String.format("%d", intValue(Settings[addn + 2]) / 128));
                    int Y = (intValue(Settings[addn + 5]) & 0x1f) * 16 + intValue(Settings[addn + 4]) / 16;
                    if (Y > 401) {
                        Y = 401;
                    }
                    if (Y > intValue(divee.get("MDEPTH"))) {
                        Y = intValue(divee.get("MDEPTH"));
                    }
                    dl.put("DEPTH", String.format("%d", Y));
                    dl.put("FO2", String.format("%d", intValue(Settings[addn + 4]) % 16));
                    int diveFO2 = intValue(divee.get("FO2"));
                    int temp = intValue(Settings[addn + 3]) & 0x7f;
                    dl.put("TEMP", String.format("%d", temp));
                    oldDiveTime[nowTank] = (int) (OldBtime_Sec - oldBtime + OldTime[nowTank]);
                    if (divemax_Depth < diveFO2 / 16 + temp) {
                        divemax_Depth = diveFO2 / 16 + temp;
                    }
                    if (minutes > maxMinutes) {
                        maxMinutes = minutes;
                    }
                    meanDepth += intValue(dl.get("DEPTH"));
                    allDepth[nowTank] += intValue(dl.get("DEPTH"));
                    existAreaO2[nowTank]++;
                    dl.put("NTIME", String.format("%d", intValue(Settings[addn + 7]) % 16 * 256 + intValue(Settings[addn + 6])));
                    dl.put("SDEPTH", String.format("%d", (intValue(Settings[addn + 7]) / 16 & 7) * 10));
                    // Violation code
                    if ((intValue(Settings[addn + 1]) / 16 & 8) == 8) {
                        dl.put("VSTATUS", String.format("%d", 1));
                    } else if ((intValue(Settings[addn + 7]) / 16 & 8) == 8) {
                        dl.put("VSTATUS", String.format("%d", 2));
                    } else {
                        dl.put("VSTATUS", String.format("%d", 0));
                    }

                    if (dl.get("BTIME") != null && dl.get(("DEPTH")) != null) {
                        String SQL2 = exportSQLScriptFromTable("DIVEDETAILS", dl);
                        sqlImportZXU.db.beginTransaction();
                        sqlImportZXU.excuteUpdate(SQL2);
                        sqlImportZXU.db.setTransactionSuccessful();
                        sqlImportZXU.db.endTransaction();
                        dlSaved.clear();
                        dlSaved.putAll(dl);
                        dl.clear();
                    }
                    TLBG = tlbg;
                    VariTemp = vari;
                    OldBtime_Sec += SampleTime;
                }

                // Two 8 byte records per line
                if (ttemp != addn + 8 && addn != 8) {
                    addn += 8;
                } else {
                    mitskn = mitskn + 1;
                    readAdd = mitskn;
                    ttemp = 0;
                    addn = 0;
                }
                if (isendpoind && mitskn == lastProfileAdd) {
                    stopAdd = EndAdd;
                    mitskn = 0;
                    ttemp = 0;
                }
                continue;
            }

            // CCR: four 4 byte records per line
            boolean hasData = false;
            for (int j = 0; j <= 3; j++) {
                if (intValue(Settings[addn + j]) != 0) {
                    hasData = true;
                    break;
                }
            }

            if(!hasData){
                if(addn == 12){
                    mitskn = mitskn + 1;
                    readAdd = mitskn;
                    addn = 0;
                } else {
                    addn += 4;
                }
                if (isendpoind && readAdd == lastProfileAdd) {
                    stopAdd = EndAdd;
                    mitskn = 0;
                    readAdd = 0;
                }
                continue;
            }

            int minutes = OldBtime_Sec / 60;
            runtmp++;
            dl.put("ORDNO", String.format("%d", runtmp));
            TankBuf.add(String.format("%d", 0));
            dl.put("SWITCHED", String.format("%d", 0));
            dl.put("TANKNO", String.format("%d", 0));
            dl.put("BTIME", String.format("%d", OldBtime_Sec));
            int tlbg = intValue(Settings[addn + 3]) / 16 & 7;
            dl.put("TLBG", String.format("%d", tlbg));
            dl.put("O2BG", String.format("%d", 0));
            dl.put("VSTATUS", (intValue(Settings[addn + 3]) / 16 & 8) == 8 ? String.format("%d", 1) : String.format("%d", 0));
            dl.put("NEWSPSI", String.format("%d", 0));
            dl.put("VARI", String.format("%d", 0));

            int N = intValue(Settings[addn + 1]) * 16;
            N += intValue(Settings[addn + 0]) / 16;
            if(N > 401){
                N = 401;
            }
            if (N > intValue(divee.get("MDEPTH"))) {
                N = intValue(divee.get("MDEPTH"));
            }
            dl.put("DEPTH", String.format("%d", N));
            dl.put("FO2", String.format("%d", intValue(Settings[addn + 0]) % 16));
            int fo2 = intValue(dl.get("FO2"));
            if (divemax_Depth < intValue(dl.get("DEPTH")) + fo2 / 16) {
                divemax_Depth = intValue(dl.get("DEPTH")) + fo2 / 16;
            }
            if (divemax_Depth > intValue(divee.get("MDEPTH"))) {
                dl.put("FO2", String.format("%d", 0));
            }
            if (minutes > maxMinutes) {
                maxMinutes = minutes;
            }
            meanDepth += intValue(dl.get("DEPTH"));

            dl.put("NTIME", String.format("%d", ((intValue(Settings[addn + 3])%16) &3)*256 + intValue(Settings[addn + 2])));
            dl.put("SDEPTH", String.format("%d", 0));
            dl.put("LOSTLINK", String.format("%d", 0));
            dl.put("ATRM", String.format("%d", 0));
            dl.put("TEMP", String.format("%d", SurfaceTemp));

            if (dl.get("BTIME") != null && dl.get(("DEPTH")) != null) {
                String SQL2 = exportSQLScriptFromTable("DIVEDETAILS", dl);
                sqlImportZXU.db.beginTransaction();
                sqlImportZXU.excuteUpdate(SQL2);
                sqlImportZXU.db.setTransactionSuccessful();
                sqlImportZXU.db.endTransaction();
                dlSaved.clear();
                dlSaved.putAll(dl);
                dl.clear();
            }
            OldBtime_Sec += SampleTime;
            TLBG = tlbg;
            VariTemp = 0;

            if(addn == 12){
                mitskn = mitskn + 1;
                readAdd = mitskn;
                addn = 0;
            } else {
                addn += 4;
            }
            if (isendpoind && readAdd == lastProfileAdd) {
                stopAdd = EndAdd;
                readAdd = 0;
                mitskn = 0;
            }
        }

        TankBuf.clear();

        if(OldBtime_Sec > 0 && runtmp > 0) {
            divee.put("AVGDEPTH", String.format("%f", (double) meanDepth / runtmp).replace(',', '.'));
            divee.put("BTIME1", String.format("%d", oldDiveTime[1]));
            divee.put("BTIME2", String.format("%d", oldDiveTime[2]));
            divee.put("BTIME3", String.format("%d", oldDiveTime[3]));

            if (existAreaO2[1] > 0) {
                divee.put("AVGDEPTH1", String.format("%f", (double) allDepth[1] / existAreaO2[1]).replace(',', '.'));
            }
            if (existAreaO2[2] > 0) {
                divee.put("AVGDEPTH2", String.format("%f", (double) allDepth[2] / existAreaO2[2]).replace(',', '.'));
            }
            if (existAreaO2[3] > 0) {
                divee.put("AVGDEPTH3", String.format("%f", (double) allDepth[3] / existAreaO2[3]).replace(',', '.'));
            }
        }

        double dlbuf = 0;

        if(dlbuf>0){
            divee.put("SPSI", String.format("%f", dlbuf).replace(',', '.'));
        }
        divee.put("SPSI2", String.format("%f", 0.0).replace(',', '.'));
        divee.put("SPSI3", String.format("%f", 0.0).replace(',', '.'));

        divee.put("EPSI", String.format("%f", 0.0).replace(',', '.'));
        divee.put("EPSI2", String.format("%f", 0.0).replace(',', '.'));
        divee.put("EPSI3", String.format("%f", 0.0).replace(',', '.'));

        int btimeMin = OldBtime_Sec / 60;
        int btimeSec = OldBtime_Sec % 60;
        if(intValue(divee.get("BTIME")) <  btimeMin) {
            divee.put("BTIME",String.format("%d", btimeMin));
        }
        if(intValue(divee.get("CUSTDATA3")) <  btimeSec) {
            divee.put("CUSTDATA3",String.format("%d", btimeSec));
        }

        try{
            if(locationList.size()>0){
                float latitude = floatValue(locationList.get(locationList.size() - 2));
                float longitude = floatValue(locationList.get(locationList.size() - 1));
                divee.put("GPS",String.format("\"%s,%s\"",String.valueOf(latitude).replace(',','.'),String.valueOf(longitude).replace(',','.')));

                HashMap<String,String> l = new HashMap<String, String>();
                if(locationList.size()>0 && locationList.size() == 6) {
                    // Quotes are doubled so the names stay inside the SQL string literals
                    l.put("LOCATIONNAME", String.format("\"%s\"", String.valueOf(locationList.get(0)).replace("\"", "\"\"")));
                    l.put("CITY", String.format("\"%s\"", String.valueOf(locationList.get(1)).replace("\"", "\"\"")));
                    l.put("PROVINCE", String.format("\"%s\"", String.valueOf(locationList.get(2)).replace("\"", "\"\"")));
                    l.put("COUNTRY", String.format("\"%s\"", String.valueOf(locationList.get(3)).replace("\"", "\"\"")));

                    String s = "";
                    String k;
                    Iterator<String> iter = l.keySet().iterator();
                    while (iter.hasNext()) {
                        k = iter.next();
                        s = String.format("%s%s like %s and ", s, k, l.get(k));
                    }
                    if (s.length() != 0) {
                        try {
                            s = s.substring(0, s.length() - 4);
                        } catch (Exception e) {
                        }
                    }

                    HashMap<String, String> v = queryDBWithOneRecord(String.format("select locid as id, * from locations where %s",s));

                    if (v.size() == 0) {
                        int locId;
                        HashMap<String, String> maxLoc = queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");
                        if (maxLoc.size() > 0) {
                            locId = intValue(String.format("%s", maxLoc.get("ID"))) + 1;
                        } else {
                            locId = 1;
                        }
                        divee.put("LOCID", String.format("%d", locId));
                        l.put("LOCID", String.format("%d", locId));
                    } else {
                        divee.put("LOCID", (String) v.get("ID"));
                        l.put("LOCID", "-1");
                    }
                    if(intValue((String) l.get("LOCID")) != -1) {
                        String SQL = exportStringSQLScriptFromTable("LOCATIONS", l);
                        sqlImportZXU.excuteUpdate(SQL);
                    }

                }
                l.clear();

            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        String SQL2 = exportSQLScriptFromTable("DIVE_DC_SETTINGS", dSaved);
        sqlImportZXU.excuteUpdate(SQL2);

        SQL2 = exportSQLScriptFromTable("DIVEDATA", divee);
        sqlImportZXU.excuteUpdate(SQL2);

        dSaved.clear();
        divee.clear();

        return true;
    }

    private static boolean hasRecord(ArrayList<String> Appdata, int address) {
        if (Appdata == null || address < 0 || address >= Appdata.size() || Appdata.get(address) == null) {
            return false;
        }
        return Appdata.get(address).replace("[", "").replace("]", "").split(",").length >= 16;
    }
}
