package com.elvefen.diverlogplus.mydevices;

import android.content.Context;
import android.text.TextUtils;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the settings read from a watch, given as a map of key to string value, into the JSON
 * strings kept by DataPreferences. modelId decides which keys are read and how they are stored.
 */
public class SerialParser {
    // watch model
    static int modelId;
    static int serialNo;
    static int endIndex;

    /**
     * Builds the time, alarm, utilities, preview, my-info, gas, GPS and trainer settings from the
     * key/value map and stores each one through DataPreferences. The static modelId picks which
     * keys are read, so it must be set before this call. Each section has its own try, so a
     * JSONException in one still lets the later ones be stored. Integer.parseInt on ALTONOFF, on
     * ALLFLAG for 7167/7175 and on GASONOFF sits in blocks that catch only JSONException. A
     * missing or non-numeric value there throws NumberFormatException out of the method, and every
     * later section is skipped.
     */
    public void createDataSetting(HashMap<String, String> hashData, Context context) {
        // TIME SETTING
        try {
            JSONObject objectTime = new JSONObject();
            JSONObject timeSetting = new JSONObject();
            timeSetting.put(DataPreferences.timeStatus, hashData.get("HOUR"));
            timeSetting.put(DataPreferences.alarmStatus, hashData.get("DATES"));
            timeSetting.put(DataPreferences.changeDateTimeStatus, "0");
            timeSetting.put(DataPreferences.date, "");
            timeSetting.put(DataPreferences.timeHrMin, "");
            timeSetting.put(DataPreferences.useDateTimeStatus, "0");
            if(SerialParser.modelId == 7073 || SerialParser.modelId == 7173 || modelId == 7083 || modelId == 7167 || modelId == 7175){
                String alttime = hashData.get("ALTTIME");

                String altTime="";
                String postFix="";
                String hr_min="";
                // "2.3" parses above zero, so it becomes "+2.3". The sign is "+", and the rest
                // "2.3" splits into hour "2" and fraction "3", which is widened to "30", giving "+
                // 2:30". "-1" keeps its own sign and yields "- 1:00". If ALTTIME is missing or not
                // a number, the catch leaves all three parts empty and " :" is stored.
                try{
                    //add "+" to the string if it doesn't add
                    if(Double.parseDouble(alttime)>0){
                        alttime = "+" + alttime;
                    }
                    //+ and - signs
                    altTime = alttime.substring(0, 1); //+
                    //+2.45 -> 2.45 => spit ".45" -> get ".45" => split ".45" -> 45
                    alttime = alttime.replace(altTime,"").trim();
                    hr_min = alttime.split("\\.")[0];
                    postFix = "0";
                    try{
                        postFix= alttime.split("\\.")[1];
                    }catch (Exception e){
                    }
                    // Only the one-digit fractions "3" and "0" are widened. Any other fraction,
                    // such as "45" in "2.45", is kept as it stands.
                    if(postFix.equals("3")) postFix="30";
                    if(postFix.equals("0")) postFix="00";
                }catch (Exception e){
                }
                String formedAlttime =  altTime+" "+hr_min+":"+postFix;
                timeSetting.put(DataPreferences.altTime, formedAlttime);


                // For these models ALTONOFF must hold an integer. The raw value is stored as well
                // as the two flags derived from it.
                int altOnOff = Integer.parseInt(hashData.get("ALTONOFF"));
                timeSetting.put(DataPreferences.altOnOff, altOnOff);
                int temp = 0;
                // Bit 0 of ALTONOFF gives dualTimeValue and bit 4 (0x10, divided by 16 to give 0
                // or 1) gives dualTimeOnOff. ALTONOFF 17 (0x11) sets both to 1, while 16 sets only
                // dualTimeOnOff.
                if ((altOnOff & 0x0001) == 0x0001) {
                    temp = 1;
                }
                timeSetting.put(DataPreferences.dualTimeValue, temp);
                temp = 0;
                if ((altOnOff & 0x0010) / 16 == 1) {
                    temp = 1;
                }
                timeSetting.put(DataPreferences.dualTimeOnOff, temp);
            }
            objectTime.put(DataPreferences.timeSetting, timeSetting);
            DataPreferences.setTimeSetting(objectTime.toString(), context);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A value of 0 selects the plain keys (MAXDEPTH, TURNPSI, ENDPSI, SAFETYDEPTH); any other
        // value selects their _M variants. The same choice is made for every depth and pressure
        // below.
        int units = convertToIntValue(hashData.get("UNITS"));

        // ALARM SETTING
        try {
            JSONObject objectAlarm = new JSONObject();
            JSONObject alarmSetting = new JSONObject();
            // 7072, 7168 and 7177 store the inverse of AUDIBLEALARM; every other model stores it
            // as read.
            if(SerialParser.modelId != 7072 && SerialParser.modelId != 7168 && SerialParser.modelId != 7177){
                alarmSetting.put(DataPreferences.audibleAlarmStatus, convertToIntValue(hashData.get("AUDIBLEALARM")));
            }else{
                alarmSetting.put(DataPreferences.audibleAlarmStatus, Utilities.Inverse(convertToIntValue(hashData.get("AUDIBLEALARM"))));
            }

            if (SerialParser.modelId != 7071 &&  SerialParser.modelId != 7166) {
                alarmSetting.put(DataPreferences.maxDepth, hashData.get(units == 0 ? "MAXDEPTH":"MAXDEPTH_M"));
                alarmSetting.put(DataPreferences.diveTime,  hashData.get("EDT"));
                alarmSetting.put(DataPreferences.timeRemaining,  hashData.get("DTR"));
                alarmSetting.put(DataPreferences.tissueLoading,  hashData.get("MAXNIBG"));
                // this model has no turn pressure and end pressure
                if (SerialParser.modelId != 7072) {
                    alarmSetting.put(DataPreferences.turnPressure,  hashData.get(units == 0 ? "TURNPSI":"TURNPSI_M"));
                    alarmSetting.put(DataPreferences.endPressure,  hashData.get(units == 0 ? "ENDPSI":"ENDPSI_M"));
                }
            }else{
                // For 7071 and 7166 each alarm threshold is stored only when its ALLFLAG bit is
                // set; a cleared bit stores "0" instead. ALLFLAG is parsed first, so if it is
                // missing or not a number the catch skips this whole branch and none of these keys
                // are stored.
                try {
                    int alarms = Integer.parseInt(hashData.get("ALLFLAG"));
                    /*
                        bit0 - Max depth
                        bit1 - Auscent-dive-rate alarm
                        bit2 - Turn-pressure alarm
                        bit3 - Time remaining
                        bit4 - Max tissue loading
                     */
                    if((alarms & 0x01)/1 > 0){
                        alarmSetting.put(DataPreferences.maxDepth, hashData.get(units == 0 ? "MAXDEPTH":"MAXDEPTH_M"));
                    }else{
                        alarmSetting.put(DataPreferences.maxDepth, "0");
                    }

                    // Bit 1 is stored inverted. ALLFLAG 2 gives invert 1, which is then passed
                    // through Utilities.Inverse.
                    int invert = (alarms & 0x02)/2;
                    alarmSetting.put(DataPreferences.ascentStatus, Utilities.Inverse(invert));

                    if(((alarms & 0x08)/8) > 0){
                        alarmSetting.put(DataPreferences.timeRemaining,  hashData.get("DTR"));
                    }else{
                        alarmSetting.put(DataPreferences.timeRemaining,  "0");
                    }

                    if(((alarms & 0x10)/16) > 0){
                        alarmSetting.put(DataPreferences.tissueLoading,  hashData.get("MAXNIBG"));
                    }else{
                        alarmSetting.put(DataPreferences.tissueLoading, "0");
                    }

                    if(((alarms & 0x04)/4) > 0){
                        alarmSetting.put(DataPreferences.turnPressure,  hashData.get(units == 0 ? "TURNPSI":"TURNPSI_M"));
                    }else{
                        alarmSetting.put(DataPreferences.turnPressure, "0");
                    }
                    alarmSetting.put(DataPreferences.diveTime, hashData.get("EDT"));
                    alarmSetting.put(DataPreferences.endPressure, hashData.get(units == 0 ?"ENDPSI":"ENDPSI_M"));
                }catch (Exception e){

                }
            }

            // A missing or empty key counts as 0. A depth is marked on (status 1) only when its
            // value is above zero.
            int maxDepth1, maxDepth2, maxDepth3;
            if (units == 0) {
                maxDepth1 = TextUtils.isEmpty(hashData.get("MAXDEPTH1")) ? 0 : convertToIntValue(hashData.get("MAXDEPTH1"));
                maxDepth2 = TextUtils.isEmpty(hashData.get("MAXDEPTH2")) ? 0 : convertToIntValue(hashData.get("MAXDEPTH2"));
                maxDepth3 = TextUtils.isEmpty(hashData.get("MAXDEPTH3")) ? 0 : convertToIntValue(hashData.get("MAXDEPTH3"));
            } else {
                maxDepth1 = TextUtils.isEmpty(hashData.get("MAXDEPTH1_M")) ? 0
                        : convertToIntValue(hashData.get("MAXDEPTH1_M"));
                maxDepth2 = TextUtils.isEmpty(hashData.get("MAXDEPTH2_M")) ? 0
                        : convertToIntValue(hashData.get("MAXDEPTH2_M"));
                maxDepth3 = TextUtils.isEmpty(hashData.get("MAXDEPTH3_M")) ? 0
                        : convertToIntValue(hashData.get("MAXDEPTH3_M"));
            }

            alarmSetting.put(DataPreferences.maxDepth1Status, maxDepth1 > 0 ? 1 : 0);
            alarmSetting.put(DataPreferences.maxDepth1Value, maxDepth1);
            alarmSetting.put(DataPreferences.maxDepth2Status, maxDepth2 > 0 ? 1 : 0);
            alarmSetting.put(DataPreferences.maxDepth2Value, maxDepth2);
            alarmSetting.put(DataPreferences.maxDepth3Status, maxDepth3 > 0 ? 1 : 0);
            alarmSetting.put(DataPreferences.maxDepth3Value, maxDepth3);

            // These puts must stay after the branch above. For 7085 they overwrite the
            // ascentStatus and diveTime written there, so diveTime is always "0" for this model.
            if(modelId == 7085){
                int asnt = convertToIntValue(hashData.get("ASNT"));
                int deco = convertToIntValue(hashData.get("DECO"));
                int po2 = convertToIntValue(hashData.get("PO2"));
                alarmSetting.put(DataPreferences.ascentStatus, asnt);
                alarmSetting.put(DataPreferences.decoAlarm, deco);
                alarmSetting.put(DataPreferences.po2Alarm, po2);
                alarmSetting.put(DataPreferences.diveTime, "0");
            }
            // These models take the interval alarm from EDTALARM; all others take it from
            // RTIALARM.
            if(modelId == 7072 || modelId == 7073 || modelId == 7173 || modelId == 7083 || modelId == 7084 || modelId == 7167 || modelId == 7175){
                alarmSetting.put(DataPreferences.intervalAlarm,  hashData.get("EDTALARM"));
            }else{
                alarmSetting.put(DataPreferences.intervalAlarm,  hashData.get("RTIALARM"));
            }

            alarmSetting.put(DataPreferences.alarmSettingUnit, units);

            if (modelId == 7173) {
                // Only 7173 copies these keys under their own names, plus FDA1 to FDA9 and FAD1 to
                // FAD9 below.
                alarmSetting.put("RTI_MIN", hashData.get("RTI_MIN"));
                alarmSetting.put("RTI_SEC", hashData.get("RTI_SEC"));
                alarmSetting.put("SRT_MIN", hashData.get("SRT_MIN"));
                alarmSetting.put("SRT_SEC", hashData.get("SRT_SEC"));
                alarmSetting.put("RDI_DEPTH", hashData.get("RDI_DEPTH"));
                for (int i = 1; i <= 9; i++) {
                    // The inner format builds the key, for example "FDA3". The outer call uses it
                    // as a format string, which leaves it unchanged as long as it holds no '%'.
                    String keyFDA = String.format(Locale.US, String.format("FDA%s", String.valueOf(i)));
                    alarmSetting.put(keyFDA, hashData.get(keyFDA));
                }
                for (int i = 1; i <= 9; i++) {
                    String keyFAD = String.format(Locale.US, String.format("FAD%s", String.valueOf(i)));
                    alarmSetting.put(keyFAD, hashData.get(keyFAD));
                }
            }

            objectAlarm.put(DataPreferences.alarmSetting, alarmSetting);
            DataPreferences.setAlarmSetting(objectAlarm.toString(), context);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // UTILITIES SETTING
        try {
            JSONObject objectUtilities = new JSONObject();
            JSONObject utilitiesSetting = new JSONObject();

            utilitiesSetting.put(DataPreferences.unitsStatus, convertToIntValue(hashData.get("UNITS")));
            utilitiesSetting.put(DataPreferences.factorStatus, convertToIntValue(hashData.get("CONSERVE")));
            utilitiesSetting.put(DataPreferences.deepStopStatus, convertToIntValue(hashData.get("DEEPSTOP")));
            int safetyStop = Utilities.intValue(hashData.get("SAFETYTIME"));
            // safetyStop and safetyStopTime start with the same SAFETYTIME value; only 7086 later
            // replaces safetyStop.
            utilitiesSetting.put(DataPreferences.safetyStop, String.valueOf(safetyStop));
            utilitiesSetting.put(DataPreferences.safetyStopTime, String.valueOf(safetyStop));
            utilitiesSetting.put(DataPreferences.safetyStopDepth, units == 0 ? hashData.get("SAFETYDEPTH") : hashData.get("SAFETYDEPTH_M"));
            // Stores the raw DIVESAMPLE string when its value is above zero and the integer 0
            // otherwise, so readers must accept either type. NDL, DIMTIME and NORMALSETP follow
            // the same pattern below.
            utilitiesSetting.put(DataPreferences.diveRate, convertToIntValue(hashData.get("DIVESAMPLE")) > 0 ? hashData.get("DIVESAMPLE") : 0);
            utilitiesSetting.put(DataPreferences.wetActivationStatus, convertToIntValue(hashData.get("WATER")));
            if(modelId == 7072 || modelId == 7082 || modelId == 7073 || modelId == 7173 || modelId == 7083 || modelId == 7084){
                utilitiesSetting.put(DataPreferences.safetyStopOnOffI550C, String.valueOf( -1));
                if(modelId == 7082){
                    // For 7082 the activation keys are read the other way round from the other
                    // models: wetActivationStatus comes from H2OACT and h2oActivationStatus from
                    // WATER. This overwrites the wetActivationStatus put above.
                    utilitiesSetting.put(DataPreferences.wetActivationStatus, convertToIntValue(hashData.get("H2OACT")));
                    utilitiesSetting.put(DataPreferences.h2oActivationStatus, convertToIntValue(hashData.get("WATER")));
                    utilitiesSetting.put(DataPreferences.allFlagI550C,  hashData.get("ALLFLAG"));
                }else {
                    if (modelId == 7083 || modelId == 7084) {
                        utilitiesSetting.put(DataPreferences.h2oActivationStatus, convertToIntValue(hashData.get("H2OACT")));
                        utilitiesSetting.put(DataPreferences.algorithm, convertToIntValue(hashData.get("NDL")) > 0 ? hashData.get("NDL") : 0);
                    } else {
                        utilitiesSetting.put(DataPreferences.wetActivationStatus, convertToIntValue(hashData.get("WATER")));
                        utilitiesSetting.put(DataPreferences.h2oActivationStatus, convertToIntValue(hashData.get("H2OACT")));
                    }
                }
                utilitiesSetting.put(DataPreferences.blackLight, hashData.get("BACKLIGHT"));
            }else{
                if(modelId == 7167 || modelId == 7175){
                    utilitiesSetting.put(DataPreferences.safetyStopOnOffI550C, String.valueOf( -1));
                    utilitiesSetting.put(DataPreferences.wetActivationStatus, convertToIntValue(hashData.get("WATER")));
                    utilitiesSetting.put(DataPreferences.h2oActivationStatus, convertToIntValue(hashData.get("H2OACT")));
                    utilitiesSetting.put(DataPreferences.blackLight, hashData.get("BACKLIGHT"));
                    utilitiesSetting.put(DataPreferences.allFlagI550C, hashData.get("ALLFLAG"));
                    int result  = Integer.parseInt(hashData.get("ALLFLAG")) & 0x01;
                    // Replaces the "-1" put a few lines above with bit 0 of ALLFLAG. ALLFLAG 5
                    // gives "1" and 4 gives "0".
                    utilitiesSetting.put(DataPreferences.safetyStopOnOffI550C,result  == 0 ? "0" : "1");
                    int v = convertToIntValue(hashData.get("TID1"));
                    utilitiesSetting.put(DataPreferences.transmister1Status, hashData.get("TANK1ON"));
                    utilitiesSetting.put(DataPreferences.transmister1Value, v);
                    v = convertToIntValue(hashData.get("TID2"));
                    utilitiesSetting.put(DataPreferences.transmister2Status, hashData.get("TANK2ON"));
                    utilitiesSetting.put(DataPreferences.transmister2Value, v);
                    v = convertToIntValue(hashData.get("TID3"));
                    utilitiesSetting.put(DataPreferences.transmister3Status, hashData.get("TANK3ON"));
                    utilitiesSetting.put(DataPreferences.transmister3Value, v);

                    if(modelId == 7175){
                        utilitiesSetting.put(DataPreferences.algorithm, convertToIntValue(hashData.get("NDL")) > 0 ? hashData.get("NDL") : 0);
                    }
                }else{
                    // 7085 gets none of the backlight, algorithm, dimming or transmitter keys.
                    if(modelId != 7085){
                        // For 7168 and 7177 RESERVED1 must be present, since equals is called on
                        // it.
                        String reserved1 = hashData.get("RESERVED1");
                        // backlight value 240 is shown as "EX" on these models
                        utilitiesSetting.put(DataPreferences.blackLight, (modelId == 7168 || modelId == 7177) && reserved1.equals("240") ? "EX" : reserved1);
                        utilitiesSetting.put(DataPreferences.algorithm, convertToIntValue(hashData.get("NDL")) > 0 ? hashData.get("NDL") : 0);
                        utilitiesSetting.put(DataPreferences.timeUntilDim, convertToIntValue(hashData.get("DIMTIME")) > 0 ? hashData.get("DIMTIME") : 0);
                        utilitiesSetting.put(DataPreferences.dimToBrightness, hashData.get("DIMLEVEL"));
                        int T1 = convertToIntValue(hashData.get("TID1"));
                        utilitiesSetting.put(DataPreferences.transmister1Status, hashData.get("TANK1ON"));
                        utilitiesSetting.put(DataPreferences.transmister1Value, T1);

                        int T2 = convertToIntValue(hashData.get("TID2"));
                        utilitiesSetting.put(DataPreferences.transmister2Status, hashData.get("TANK2ON"));
                        utilitiesSetting.put(DataPreferences.transmister2Value, T2);

                        int T3 = convertToIntValue(hashData.get("TID3"));
                        utilitiesSetting.put(DataPreferences.transmister3Status, hashData.get("TANK3ON"));
                        utilitiesSetting.put(DataPreferences.transmister3Value, T3);

                        int T4 = convertToIntValue(hashData.get("TID4"));
                        utilitiesSetting.put(DataPreferences.transmister4Status, hashData.get("TANK4ON"));
                        utilitiesSetting.put(DataPreferences.transmister4Value, T4);
                    }
                }
            }

            if(modelId == 7081){
                utilitiesSetting.put(DataPreferences.po2Mod, convertToIntValue(hashData.get("PO2FLAG")));
            }
            if(modelId == 7086){
                int allFlag = convertToIntValue(hashData.get("ALLFLAG"));
                //determine rear light or not
                /*
                        Bit 7 - Rear Back Light  1=Yes
                        Bit 6 - Safety Stop On/Off 1=On
                 */
                if(((allFlag & 0x80) / 128) == 0){
                    //no rear light
                    utilitiesSetting.put(DataPreferences.blackLight,"-1");
                }else{
                    utilitiesSetting.put(DataPreferences.blackLight, hashData.get("BACKLIGHT"));
                }

                //Safety Stop 0=Off, 1=On
                int i750r_stop_flag = (allFlag & 0x40) / 64;
                // This overwrites the SAFETYTIME value put in safetyStop earlier, so for 7086
                // safetyStop holds the on/off flag while safetyStopTime keeps the time. It must
                // run after that earlier put.
                utilitiesSetting.put(DataPreferences.safetyStop, String.valueOf(i750r_stop_flag));
                utilitiesSetting.put(DataPreferences.fo2Default, hashData.get("FO2"));
            }
            objectUtilities.put(DataPreferences.utilitiesSetting, utilitiesSetting);
            DataPreferences.setUtilitiesSetting(objectUtilities.toString(), context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // PREVIEW SETTING
        if(modelId != 7072 && modelId != 7082 && modelId != 7073 && modelId != 7173 && modelId != 7083 && modelId != 7084 && modelId != 7085 && modelId != 7086 && modelId != 7175){
            try {
                JSONObject objectPreview = new JSONObject();
                objectPreview.put(DataPreferences.previewSetting, convertToIntValue(hashData.get("NORMALSETP")) > 0 ? hashData.get("NORMALSETP") : 0);
                DataPreferences.setPreviewSetting(objectPreview.toString(), context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // MYINFO SETTING
        if(modelId != 7072 && modelId != 7082 && modelId != 7073 && modelId != 7173 && modelId != 7083 && modelId != 7084 && modelId != 7085 && modelId != 7086 && modelId != 7175){
            try {
                // Single quotes are removed before MYINFO is split on '#'. The catch takes any
                // exception, so a missing MYINFO stores no my-info setting at all.
                String myInfoData = hashData.get("MYINFO");
                myInfoData = myInfoData.replace("'", "");
                JSONObject objectMyInfo = new JSONObject();
                JSONObject myInfoSettingObj = new JSONObject();
                // Seven note keys by default. 6982 uses ten, 7081 uses nine, and 7168 and 7177 use
                // six, with note7 dropped.
                List<String> listKey = new ArrayList<String>(Arrays.asList(DataPreferences.note1, DataPreferences.note2, DataPreferences.note3,
                        DataPreferences.note4, DataPreferences.note5, DataPreferences.note6, DataPreferences.note7));
                if (modelId == 6982) {
                    listKey.add(DataPreferences.note8);
                    listKey.add(DataPreferences.note9);
                    listKey.add(DataPreferences.note10);
                }else{
                    if(modelId == 7081){
                        listKey.add(DataPreferences.note8);
                        listKey.add(DataPreferences.note9);
                    }else{
                        if(modelId == 7168 || modelId == 7177){
                            listKey.remove(listKey.size()-1);
                        }
                    }

                }


                List<String> listValues = new ArrayList<String>(Arrays.asList(myInfoData.split("#")));
                // Values pair with keys by position: extra values are dropped and missing ones
                // become "". With seven keys, "A#B" stores note1 "A", note2 "B" and "" for note3
                // to note7.
                for (int i = 0; i < listKey.size(); i++) {
                    if (i < listValues.size())
                        myInfoSettingObj.put(listKey.get(i), listValues.get(i));
                    else
                        myInfoSettingObj.put(listKey.get(i), "");
                }
                objectMyInfo.put(DataPreferences.myInfoSetting, myInfoSettingObj);
                DataPreferences.setMyInfoSetting(objectMyInfo.toString(), context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // GAS SETTING
        if (modelId == 7072 || modelId == 7082 || modelId == 7073 || modelId == 7173 || modelId == 7083 || modelId == 7084 || modelId == 7167 || modelId == 7168 || modelId == 7177 || modelId == 7086 || modelId == 7175) {
            try {
                JSONObject objectGAS = new JSONObject();
                JSONObject obj = new JSONObject();
                obj.put(DataPreferences.gasOnOff, hashData.get("GASONOFF"));
                obj.put(DataPreferences.fo21, hashData.get("FO21"));
                obj.put(DataPreferences.po21, hashData.get("PO21"));
                obj.put(DataPreferences.fo22, hashData.get("FO22"));
                obj.put(DataPreferences.po22, hashData.get("PO22"));
                obj.put(DataPreferences.fo23, hashData.get("FO23"));
                obj.put(DataPreferences.po23, hashData.get("PO23"));
                objectGAS.put(DataPreferences.gasSetting, obj);
                DataPreferences.setGASi300CSetting(objectGAS.toString(), context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // GAS SETTING WITH FOURTH GAS, LANGUAGE AND GPS
        if (modelId == 7081) {
            try {
                // For 7081 GASONOFF is stored as an int, not as the raw string used for the other
                // models.
                int gasOnOff = Integer.parseInt(hashData.get("GASONOFF"));
                JSONObject objectGAS = new JSONObject();
                JSONObject obj = new JSONObject();
                obj.put(DataPreferences.gasOnOff, gasOnOff);
                obj.put(DataPreferences.fo21, hashData.get("FO21"));
                obj.put(DataPreferences.po21, hashData.get("PO21"));
                obj.put(DataPreferences.fo22, hashData.get("FO22"));
                obj.put(DataPreferences.po22, hashData.get("PO22"));
                // When FO22 is 0, fo22 is replaced by bit 2 of GASONOFF; gas 3 uses bit 3 and gas
                // 4 uses bit 4. GASONOFF 12 (0x0C) with FO22 and FO23 both 0 stores "1" for each.
                if (Integer.parseInt(hashData.get("FO22")) == 0) {
                    int invert = (gasOnOff & 0x04) / 4;
                    obj.put(DataPreferences.fo22, String.valueOf(invert));
                }
                obj.put(DataPreferences.fo23, hashData.get("FO23"));
                obj.put(DataPreferences.po23, hashData.get("PO23"));
                if (Integer.parseInt(hashData.get("FO23")) == 0) {
                    int invert = (gasOnOff & 0x08) / 8;
                    obj.put(DataPreferences.fo23, String.valueOf(invert));
                }
                if (modelId == 7081) {
                    obj.put(DataPreferences.fo24, hashData.get("FO24"));
                    obj.put(DataPreferences.po24, hashData.get("PO24"));
                    if (Integer.parseInt(hashData.get("FO24")) == 0) {
                        int invert = (gasOnOff & 0x10) / 16;
                        obj.put(DataPreferences.fo24, String.valueOf(invert));
                    }
                }
                objectGAS.put(DataPreferences.gasSetting, obj);
                DataPreferences.setGASi300CSetting(objectGAS.toString(), context);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (modelId == 7081) {
                DataPreferences.setLanguageSetting_I770R(hashData.get("LANGUAGE"), context);
                try {
                    JSONObject objectGPS = new JSONObject();
                    JSONObject obj = new JSONObject();
                    obj.put(DataPreferences.Latidude, hashData.get("LATITUDE"));
                    obj.put(DataPreferences.Longitude, hashData.get("LONGITUDE"));
                    obj.put(DataPreferences.LoSign, hashData.get("LOSIGN"));
                    obj.put(DataPreferences.LoDegree, hashData.get("LODEGREE"));
                    obj.put(DataPreferences.LoMin, hashData.get("LOMIN"));
                    obj.put(DataPreferences.LoSec, hashData.get("LOSEC"));
                    obj.put(DataPreferences.LaSign, hashData.get("LASIGN"));
                    obj.put(DataPreferences.LaDegree, hashData.get("LADEGREE"));
                    obj.put(DataPreferences.LaMin, hashData.get("LAMIN"));
                    obj.put(DataPreferences.LaSec, hashData.get("LASEC"));

                    objectGPS.put(DataPreferences.gpsSetting, obj);
                    DataPreferences.setGPSSetting(objectGPS.toString(), context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // TRAINER
        if (modelId == 7173) {
            try {
                // There are 20 trainer slots, T1 to T20, each with B and H minutes and seconds.
                int numberTrainer = 20;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("NUMBER_CYCLE", hashData.get("NUMBER_CYCLE"));
                for (int i = 1; i <= numberTrainer; i++) {
                    String t1b_min = String.format("T%sB_MIN", String.valueOf(i));
                    String t1b_sec = String.format("T%sB_SEC", String.valueOf(i));
                    String t1h_min = String.format("T%sH_MIN", String.valueOf(i));
                    String t1h_sec = String.format("T%sH_SEC", String.valueOf(i));

                    int t1b_min_value = intValue(hashData.get(t1b_min));
                    int t1b_sec_value = intValue(hashData.get(t1b_sec));
                    int t1h_min_value = intValue(hashData.get(t1h_min));
                    int t1h_sec_value = intValue(hashData.get(t1h_sec));

                    // Values are zero-padded to two digits, so 5 becomes "05"; a value of three or
                    // more digits is kept whole.
                    jsonObject.put(t1b_min, String.format(Locale.US, "%02d", t1b_min_value));
                    jsonObject.put(t1b_sec, String.format(Locale.US, "%02d", t1b_sec_value));
                    jsonObject.put(t1h_min, String.format(Locale.US, "%02d", t1h_min_value));
                    jsonObject.put(t1h_sec, String.format(Locale.US, "%02d", t1h_sec_value));
                }
                // The setting is stored only after all 20 slots are built. Any exception in the
                // loop is swallowed, and then nothing is stored.
                DataPreferences.setStaticTrainerSetting(jsonObject.toString(), context);
            }catch (Exception e){

            }
        }
    }
}
