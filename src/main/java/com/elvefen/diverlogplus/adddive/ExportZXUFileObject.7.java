package com.elvefen.diverlogplus.adddive;

import android.text.TextUtils;
import com.elvefen.diverlogplus.utils.Utilities;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the set-point entries for an export from one settings row. Each entry is a "KEY=value,"
 * string, so every item carries its own trailing comma.
 */
public class ExportZXUFileObject {

    /**
     * Walks tag_list in order and adds at most one entry per tag. A tag not handled below adds
     * nothing, and a tag listed twice is added twice. Model, units and Compart decide which
     * columns are read and whether an entry appears at all. Three units sources are used: the unit
     * argument, UNITS in hashMap_device_Info, and UNITS in the row itself.
     */
    public ArrayList<String> convertTagSETPOINTSforQuerry(String Table_Name, ArrayList<String> tag_list, HashMap<String, String> hashMap_device_Info, int Compart, int unit) {
        // The model ID selects the per-model columns and rules below.
        int model_ID = parseIntSafely(hashMap_device_Info.get("MODELID"));
        // Every lookup below reads this single row of Table_Name.
        HashMap<String, String> tags_Hash_Table = queryFirstRowAsMap(Table_Name);
        ArrayList<String> SetPoints_List = new ArrayList<>();
        for (String tag : tag_list) {
            if (tag.equals("HOUR")) {
                // HOUR 0 gives HOUR=12 and 1 gives HOUR=24. Any other value adds nothing.
                int hour_v = Utilities.intValue(tags_Hash_Table.get("HOUR"));
                if (hour_v != 0) {
                    if (hour_v == 1) {
                        SetPoints_List.add("HOUR=24,");
                    }
                } else {
                    SetPoints_List.add("HOUR=12,");
                }
            }
            if (tag.equals("DATE")) {
                // DATES 0 writes MMDDYYYY and 1 writes DDMMYYYY. Other values add nothing.
                int int_v = Utilities.intValue(tags_Hash_Table.get("DATES"));
                if (int_v == 0) {
                    SetPoints_List.add("DATE=MMDDYYYY,");
                } else if (int_v == 1) {
                    SetPoints_List.add("DATE=DDMMYYYY,");
                }
            }
            tag.equals("DUALTIME");
            if (tag.equals("MAINTIME")) {
                // MAINTIME comes from RESERVED3. Only 0 and 1 are written.
                int int_v2 = Utilities.intValue(tags_Hash_Table.get("RESERVED3"));
                if (int_v2 == 0) {
                    SetPoints_List.add("MAINTIME=0,");
                } else if (int_v2 == 1) {
                    SetPoints_List.add("MAINTIME=1,");
                }
            }
            if (tag.equals("ALTTIME")) {
                // ALTTIME is written through Double's string form, so 2 becomes "2.0".
                SetPoints_List.add(String.format("ALTTIME=%s,", Double.valueOf(Utilities.doubleValue(tags_Hash_Table.get("ALTTIME")))));
            }
            if (tag.equals("AUDIBLE")) {
                // Integer division by 16 keeps the high nibble of a non-negative DATATYPE. For
                // example, 0x45 (69) / 16 = 4, which takes F_AUDIBLE as it is. Other types read
                // AUDIBLEALARM through Utilities.Inverse.
                if (parseIntSafely(hashMap_device_Info.get("DATATYPE")) / 16 == 4) {
                    SetPoints_List.add(String.format("AUDIBLE=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("F_AUDIBLE")))));
                } else {
                    SetPoints_List.add(String.format("AUDIBLE=%s,", Utilities.boolString(Utilities.Inverse(parseIntSafely(tags_Hash_Table.get("AUDIBLEALARM"))))));
                }
            }
            tag.equals("MAXDEPTHON");
            if (tag.equals("MAXDEPTH")) {
                // A zero or negative MAXDEPTH adds no entry.
                if (Utilities.doubleValue(tags_Hash_Table.get("MAXDEPTH")) > 0.0d) {
                    double maxDepth = Utilities.doubleValue(tags_Hash_Table.get("MAXDEPTH"));
                    // Any non-zero unit argument, not only 1, routes the depth through
                    // convertUnit_Feet_to_Meter.
                    if (unit != 0) {
                        maxDepth = Utilities.convertUnit_Feet_to_Meter(maxDepth);
                    }
                    SetPoints_List.add(String.format("MAXDEPTH=%s,", Double.valueOf(maxDepth)));
                }
            }
            tag.equals("EDTON");
            if (tag.equals("EDT")) {
                double flag_val = Utilities.doubleValue(tags_Hash_Table.get("EDT"));
                int all_Flag = Utilities.intValue(tags_Hash_Table.get("ALLFLAG"));
                // The clamp runs before the positive check, so 240 becomes 180. Zero or negative
                // values add no EDT entry.
                if (flag_val > 180.0d) {
                    flag_val = 180.0d;
                }
                if (flag_val > 0.0d) {
                    // For these models an EDT entry is always added once the value is positive,
                    // but the value may be forced to 0.
                    if (model_ID == 6876 || model_ID == 6870 || model_ID == 6789 || model_ID == 6790 || model_ID == 6871 || model_ID == 6972 || model_ID == 6895 || model_ID == 6989 || model_ID == 7072) {
                        // Every model in the list except 6972 and 6895 writes EDT=0.0.
                        if (model_ID != 6972 && model_ID != 6895) {
                            flag_val = 0.0d;
                        } else if (((all_Flag & 2) / 2) == 0) {
                            flag_val = 0.0d;
                        }
                        SetPoints_List.add(String.format("EDT=%s,", Double.valueOf(flag_val)));
                    } else {
                        SetPoints_List.add(String.format("EDT=%s,", Double.valueOf(flag_val)));
                    }
                }
            }
            if (tag.equals("DTRON")) {
                // An empty DTRALARM writes N, and so does any value other than 1.
                if (!TextUtils.isEmpty(tags_Hash_Table.get("DTRALARM"))) {
                    if (stringToDouble(tags_Hash_Table.get("DTRALARM")) == 1.0d) {
                        SetPoints_List.add("DTRON=Y,");
                    } else {
                        SetPoints_List.add("DTRON=N,");
                    }
                } else {
                    SetPoints_List.add("DTRON=N,");
                }
            }
            if (tag.equals("DTR")) {
                // DTR is added only when positive, as are MAXTLBG (from MAXNIBG) and ATR (from
                // MAXATRBG).
                if (Utilities.doubleValue(tags_Hash_Table.get("DTR")) > 0.0d) {
                    SetPoints_List.add(String.format("DTR=%s,", Double.valueOf(Utilities.doubleValue(tags_Hash_Table.get("DTR")))));
                }
            }
            if (tag.equals("MAXTLBGON")) {
                if (!TextUtils.isEmpty(tags_Hash_Table.get("NORMALARM"))) {
                    if (Utilities.doubleValue(tags_Hash_Table.get("NORMALARM")) == 1.0d) {
                        SetPoints_List.add("MAXTLBGON=Y,");
                    } else {
                        SetPoints_List.add("MAXTLBGON=N,");
                    }
                } else {
                    SetPoints_List.add("MAXTLBGON=B,");
                }
            }
            if (tag.equals("MAXTLBG")) {
                if (Utilities.doubleValue(tags_Hash_Table.get("MAXNIBG")) > 0.0d) {
                    SetPoints_List.add(String.format("MAXTLBG=%s,", Double.valueOf(Utilities.doubleValue(tags_Hash_Table.get("MAXNIBG")))));
                }
            }
            tag.equals("MAXPO2ON");
            if (tag.equals("MAXPO2")) {
                if (Utilities.doubleValue(tags_Hash_Table.get("PO2")) > 0.0d) {
                    // Two decimals are kept, so 1.4 is written as "MAXPO2=1.40,". Zero or negative
                    // adds nothing.
                    SetPoints_List.add(String.format("MAXPO2=%.2f,", Double.valueOf(Utilities.doubleValue(tags_Hash_Table.get("PO2")))));
                }
            }
            tag.equals("ATRON");
            if (tag.equals("ATR")) {
                if (Utilities.doubleValue(tags_Hash_Table.get("MAXATRBG")) > 0.0d) {
                    SetPoints_List.add(String.format("ATR=%s,", Double.valueOf(Utilities.doubleValue(tags_Hash_Table.get("MAXATRBG")))));
                }
            }
            tag.equals("TURNPRESSUREON");
            if (tag.equals("TURNPRESSURE")) {
                // Pressure units come from hashMap_device_Info. 0 reads TURNPSI and 1 reads the
                // metric column; any other value adds nothing. A non-positive pressure also adds
                // nothing.
                int units = Utilities.intValue(hashMap_device_Info.get("UNITS"));
                if (units != 0) {
                    if (units == 1 && stringToDouble(tags_Hash_Table.get("turnpsi_m")) > 0.0d) {
                        SetPoints_List.add(String.format("TURNPRESSURE=%d,", Integer.valueOf(Utilities.intValue(tags_Hash_Table.get("turnpsi_m")))));
                    }
                } else if (Utilities.intValue(tags_Hash_Table.get("TURNPSI")) > 0) {
                    SetPoints_List.add(String.format("TURNPRESSURE=%s,", Integer.valueOf(Utilities.intValue(tags_Hash_Table.get("TURNPSI")))));
                }
            }
            tag.equals("ENDPRESSUREON");
            if (tag.equals("ENDPRESSURE")) {
                // Same units rule as TURNPRESSURE: 0 reads ENDPSI and 1 reads ENDPSI_M.
                int units2 = Utilities.intValue(hashMap_device_Info.get("UNITS"));
                if (units2 != 0) {
                    if (units2 == 1 && Utilities.intValue(tags_Hash_Table.get("ENDPSI_M")) > 0) {
                        SetPoints_List.add(String.format("ENDPRESSURE=%s,", Integer.valueOf(Utilities.intValue(tags_Hash_Table.get("ENDPSI_M")))));
                    }
                } else if (Utilities.intValue(tags_Hash_Table.get("ENDPSI")) > 0) {
                    SetPoints_List.add(String.format("ENDPRESSURE=%s,", Integer.valueOf(Utilities.intValue(tags_Hash_Table.get("ENDPSI")))));
                }
            }
            // This reads the row's own UNITS column, not hashMap_device_Info or the unit argument.
            // The FREEDEPTH and TFREEDEPTH tags use it, and any value other than 0 or 1 adds no
            // depth entry for them.
            int units3 = Utilities.intValue(tags_Hash_Table.get("UNITS"));
            if (tag.equals("FREEDEPTH1ON")) {
                int val = parseIntSafely(tags_Hash_Table.get("DEPTH1ALARM"));
                // Model 6975 keeps its first three depth alarms in the DD_ALARMn and MAXDDn
                // columns. Every other model uses DEPTHnALARM and MAXDEPTHn.
                if (model_ID == 6975) {
                    val = parseIntSafely(tags_Hash_Table.get("DD_ALARM1"));
                }
                SetPoints_List.add(String.format("FREEDEPTH1ON=%s,", Utilities.boolString(val)));
            }
            if (tag.equals("FREEDEPTH1")) {
                int freedepth_on = parseIntSafely(tags_Hash_Table.get("DEPTH1ALARM"));
                if (model_ID == 6975) {
                    freedepth_on = parseIntSafely(tags_Hash_Table.get("DD_ALARM1"));
                }
                if (units3 != 0) {
                    if (units3 == 1) {
                        int depth1 = parseIntSafely(tags_Hash_Table.get("MAXDEPTH1_M"));
                        if (model_ID == 6975) {
                            depth1 = parseIntSafely(tags_Hash_Table.get("MAXDD1_M"));
                        }
                        // Both conditions are required: a positive depth and an alarm flag equal
                        // to exactly 1. A flag of 2 or more adds nothing.
                        if (depth1 > 0 && freedepth_on == 1) {
                            SetPoints_List.add(String.format("FREEDEPTH1=%s,", Integer.valueOf(depth1)));
                        }
                    }
                } else {
                    int depth12 = parseIntSafely(tags_Hash_Table.get("MAXDEPTH1"));
                    if (model_ID == 6975) {
                        depth12 = parseIntSafely(tags_Hash_Table.get("MAXDD1"));
                    }
                    if (depth12 > 0 && freedepth_on == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH1=%s,", Integer.valueOf(depth12)));
                    }
                }
            }
            if (tag.equals("NUMBEEP1")) {
                String beep_alarms10 = tags_Hash_Table.get("BEEPS");
                if (!TextUtils.isEmpty(beep_alarms10)) {
                    String[] alarms_Array = beep_alarms10.split("|");
                    // The length check keeps index 0 in range. An empty BEEPS adds nothing.
                    if (alarms_Array != null && alarms_Array.length >= 1) {
                        SetPoints_List.add(String.format("NUMBEEP1=%s,", alarms_Array[0]));
                    }
                }
            }
            if (tag.equals("REPEAT1")) {
                String beep_alarms11 = tags_Hash_Table.get("BEEP_REPEAT");
                if (!TextUtils.isEmpty(beep_alarms11)) {
                    String[] alarms_Array2 = beep_alarms11.split("|");
                    if (alarms_Array2 != null && alarms_Array2.length >= 1) {
                        SetPoints_List.add(String.format("REPEAT1=%s,", alarms_Array2[0]));
                    }
                }
            }
            if (tag.equals("FREEDEPTH2ON")) {
                int val2 = parseIntSafely(tags_Hash_Table.get("DEPTH2ALARM"));
                if (model_ID == 6975) {
                    val2 = parseIntSafely(tags_Hash_Table.get("DD_ALARM2"));
                }
                SetPoints_List.add(String.format("FREEDEPTH2ON=%s,", Utilities.boolString(val2)));
            }
            if (tag.equals("FREEDEPTH2")) {
                int freedepth_on2 = parseIntSafely(tags_Hash_Table.get("DEPTH2ALARM"));
                if (model_ID == 6975) {
                    freedepth_on2 = parseIntSafely(tags_Hash_Table.get("DD_ALARM2"));
                }
                if (units3 == 0) {
                    int depth13 = parseIntSafely(tags_Hash_Table.get("MAXDEPTH2"));
                    if (model_ID == 6975) {
                        depth13 = parseIntSafely(tags_Hash_Table.get("MAXDD2"));
                    }
                    if (depth13 > 0 && freedepth_on2 == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH2=%s,", Integer.valueOf(depth13)));
                    }
                } else if (units3 == 1) {
                    int depth14 = parseIntSafely(tags_Hash_Table.get("MAXDEPTH2_M"));
                    if (model_ID == 6975) {
                        depth14 = parseIntSafely(tags_Hash_Table.get("MAXDD2_M"));
                    }
                    if (depth14 > 0 && freedepth_on2 == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH2=%s,", Integer.valueOf(depth14)));
                    }
                }
            }
            if (tag.equals("NUMBEEP2")) {
                String Number_beeps22 = tags_Hash_Table.get("BEEPS");
                if (!TextUtils.isEmpty(Number_beeps22)) {
                    String[] Number_beeps_Array2 = Number_beeps22.split("|");
                    // Slot n is read only when at least n entries exist; fewer entries add no
                    // NUMBEEPn or REPEATn line.
                    if (Number_beeps_Array2 != null && Number_beeps_Array2.length >= 2) {
                        SetPoints_List.add(String.format("NUMBEEP2=%s,", Number_beeps_Array2[1]));
                    }
                }
            }
            if (tag.equals("REPEAT2")) {
                String beep_alarms12 = tags_Hash_Table.get("BEEP_REPEAT");
                if (!TextUtils.isEmpty(beep_alarms12)) {
                    String[] beep_alarm_Array = beep_alarms12.split("|");
                    if (beep_alarm_Array != null && beep_alarm_Array.length >= 2) {
                        SetPoints_List.add(String.format("REPEAT2=%s,", beep_alarm_Array[1]));
                    }
                }
            }
            if (tag.equals("FREEDEPTH3ON")) {
                int val3 = parseIntSafely(tags_Hash_Table.get("DEPTH3ALARM"));
                if (model_ID == 6975) {
                    val3 = parseIntSafely(tags_Hash_Table.get("DD_ALARM3"));
                }
                SetPoints_List.add(String.format("FREEDEPTH3ON=%s,", Utilities.boolString(val3)));
            }
            if (tag.equals("FREEDEPTH3")) {
                int freedepth_on3 = parseIntSafely(tags_Hash_Table.get("DEPTH3ALARM"));
                if (model_ID == 6975) {
                    freedepth_on3 = parseIntSafely(tags_Hash_Table.get("DD_ALARM3"));
                }
                if (units3 == 0) {
                    int depth15 = parseIntSafely(tags_Hash_Table.get("MAXDEPTH3"));
                    if (model_ID == 6975) {
                        depth15 = parseIntSafely(tags_Hash_Table.get("MAXDD3"));
                    }
                    if (depth15 > 0 && freedepth_on3 == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH3=%s,", Integer.valueOf(depth15)));
                    }
                } else if (units3 == 1) {
                    int depth16 = parseIntSafely(tags_Hash_Table.get("MAXDEPTH3_M"));
                    if (model_ID == 6975) {
                        depth16 = parseIntSafely(tags_Hash_Table.get("MAXDD3_M"));
                    }
                    if (depth16 > 0 && freedepth_on3 == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH3=%s,", Integer.valueOf(depth16)));
                    }
                }
            }
            if (tag.equals("NUMBEEP3")) {
                String Number_beeps23 = tags_Hash_Table.get("BEEPS");
                if (!TextUtils.isEmpty(Number_beeps23)) {
                    String[] Number_beeps_Array3 = Number_beeps23.split("|");
                    if (Number_beeps_Array3 != null && Number_beeps_Array3.length >= 3) {
                        SetPoints_List.add(String.format("NUMBEEP3=%s,", Number_beeps_Array3[2]));
                    }
                }
            }
            if (tag.equals("REPEAT3")) {
                String beep_alarms13 = tags_Hash_Table.get("BEEP_REPEAT");
                if (!TextUtils.isEmpty(beep_alarms13)) {
                    String[] beep_alarm_Array2 = beep_alarms13.split("|");
                    if (beep_alarm_Array2 != null && beep_alarm_Array2.length >= 3) {
                        SetPoints_List.add(String.format("REPEAT3=%s,", beep_alarm_Array2[2]));
                    }
                }
            }
            if (tag.equals("FREEDEPTH4ON")) {
                SetPoints_List.add(String.format("FREEDEPTH4ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH4ALARM")))));
            }
            if (tag.equals("FREEDEPTH4")) {
                if (units3 == 0) {
                    // Positivity is tested on the double value, but the integer parse is what gets
                    // written.
                    if (stringToDouble(tags_Hash_Table.get("MAXDEPTH4")) > 0.0d && parseIntSafely(tags_Hash_Table.get("DEPTH4ALARM")) == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH4=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("MAXDEPTH4")))));
                    }
                } else if (units3 == 1) {
                    if (stringToDouble(tags_Hash_Table.get("MAXDEPTH4_M")) > 0.0d && parseIntSafely(tags_Hash_Table.get("DEPTH4ALARM")) == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH4=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("MAXDEPTH4_M")))));
                    }
                }
            }
            if (tag.equals("NUMBEEP4")) {
                String beep_alarms14 = tags_Hash_Table.get("BEEPS");
                if (!TextUtils.isEmpty(beep_alarms14)) {
                    String[] beep_alarm_Array3 = beep_alarms14.split("|");
                    if (beep_alarm_Array3 != null && beep_alarm_Array3.length >= 4) {
                        SetPoints_List.add(String.format("NUMBEEP4=%s,", beep_alarm_Array3[3]));
                    }
                }
            }
            if (tag.equals("REPEAT4")) {
                String beep_alarms15 = tags_Hash_Table.get("BEEP_REPEAT");
                if (!TextUtils.isEmpty(beep_alarms15)) {
                    String[] Number_beeps_Array32 = beep_alarms15.split("|");
                    if (Number_beeps_Array32 != null && Number_beeps_Array32.length >= 4) {
                        SetPoints_List.add(String.format("REPEAT4=%s,", Number_beeps_Array32[3]));
                    }
                }
            }
            if (tag.equals("FREEDEPTH5ON")) {
                SetPoints_List.add(String.format("FREEDEPTH5ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH5ALARM")))));
            }
            if (tag.equals("FREEDEPTH5")) {
                if (units3 == 0) {
                    if (stringToDouble(tags_Hash_Table.get("MAXDEPTH5")) > 0.0d && parseIntSafely(tags_Hash_Table.get("DEPTH5ALARM")) == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH5=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("MAXDEPTH5")))));
                    }
                } else if (units3 == 1) {
                    if (stringToDouble(tags_Hash_Table.get("MAXDEPTH5_M")) > 0.0d && parseIntSafely(tags_Hash_Table.get("DEPTH5ALARM")) == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH5=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("MAXDEPTH5_M")))));
                    }
                }
            }
            if (tag.equals("NUMBEEP5")) {
                String beep_alarms16 = tags_Hash_Table.get("BEEPS");
                if (!TextUtils.isEmpty(beep_alarms16)) {
                    String[] Number_beeps_Array42 = beep_alarms16.split("|");
                    if (Number_beeps_Array42 != null && Number_beeps_Array42.length >= 5) {
                        SetPoints_List.add(String.format("NUMBEEP5=%s,", Number_beeps_Array42[4]));
                    }
                }
            }
            if (tag.equals("REPEAT5")) {
                String beep_alarms17 = tags_Hash_Table.get("BEEP_REPEAT");
                if (!TextUtils.isEmpty(beep_alarms17)) {
                    String[] Number_beeps_Array5 = beep_alarms17.split("|");
                    if (Number_beeps_Array5 != null && Number_beeps_Array5.length >= 5) {
                        SetPoints_List.add(String.format("REPEAT5=%s,", Number_beeps_Array5[4]));
                    }
                }
            }
            if (tag.equals("FREEDEPTH6ON")) {
                SetPoints_List.add(String.format("FREEDEPTH6ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH6ALARM")))));
            }
            if (tag.equals("FREEDEPTH6")) {
                if (units3 == 0) {
                    if (stringToDouble(tags_Hash_Table.get("MAXDEPTH6")) > 0.0d && parseIntSafely(tags_Hash_Table.get("DEPTH6ALARM")) == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH6=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("MAXDEPTH6")))));
                    }
                } else if (units3 == 1) {
                    if (stringToDouble(tags_Hash_Table.get("MAXDEPTH6_M")) > 0.0d && parseIntSafely(tags_Hash_Table.get("DEPTH6ALARM")) == 1) {
                        SetPoints_List.add(String.format("FREEDEPTH6=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("MAXDEPTH6_M")))));
                    }
                }
            }
            if (tag.equals("NUMBEEP6")) {
                String beep_alarms18 = tags_Hash_Table.get("BEEPS");
                if (!TextUtils.isEmpty(beep_alarms18)) {
                    String[] beep_alarm_Array4 = beep_alarms18.split("|");
                    if (beep_alarm_Array4 != null && beep_alarm_Array4.length >= 6) {
                        SetPoints_List.add(String.format("NUMBEEP6=%s,", beep_alarm_Array4[5]));
                    }
                }
            }
            if (tag.equals("REPEAT6")) {
                String beep_alarms19 = tags_Hash_Table.get("BEEP_REPEAT");
                if (!TextUtils.isEmpty(beep_alarms19)) {
                    String[] beep_alarm_Array5 = beep_alarms19.split("|");
                    if (beep_alarm_Array5 != null && beep_alarm_Array5.length >= 6) {
                        SetPoints_List.add(String.format("REPEAT6=%s,", beep_alarm_Array5[5]));
                    }
                }
            }
            if (tag.equals("FREEEDTON")) {
                SetPoints_List.add(String.format("FREEEDTON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("EDTALARM")))));
            }
            if (tag.equals("FREEEDT")) {
                // FREEEDT is added only for models 6777, 6872 and 6975, and only with a positive
                // EDT and EDTALARM equal to 1.
                if ((model_ID == 6777 || model_ID == 6872 || model_ID == 6975) && parseIntSafely(tags_Hash_Table.get("EDT")) > 0 && parseIntSafely(tags_Hash_Table.get("EDTALARM")) == 1) {
                    int seconds = parseIntSafely(tags_Hash_Table.get("EDT"));
                    // Seconds become MMSS, so 125 s gives "0205". %02d pads but never truncates,
                    // so 6000 s gives "10000".
                    int minutes = seconds / 60;
                    int seconds2 = seconds % 60;
                    SetPoints_List.add(String.format("FREEEDT=%02d%02d,", Integer.valueOf(minutes), Integer.valueOf(seconds2)));
                }
            }
            if (tag.equals("SRTON")) {
                SetPoints_List.add(String.format("SRTON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("SRTALARM")))));
            }
            if (tag.equals("SRT")) {
                // 6973 and 6975 always add SRT. Other models add it only when SRTALARM is
                // positive. Both paths read RESERVED5.
                if (model_ID == 6973 || model_ID == 6975) {
                    SetPoints_List.add(String.format("SRT=%s,", Utilities.timeFormattedWithSeconds2(parseIntSafely(tags_Hash_Table.get("RESERVED5")))));
                } else if (parseIntSafely(tags_Hash_Table.get("SRTALARM")) > 0) {
                    SetPoints_List.add(String.format("SRT=%s,", Utilities.timeFormattedWithSeconds2(parseIntSafely(tags_Hash_Table.get("RESERVED5")))));
                }
            }
            if (tag.equals("RDION")) {
                SetPoints_List.add(String.format("RDION=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("RDIALARM")))));
            }
            if (tag.equals("RDI")) {
                // Both branches behave alike: RDI is added only when RDIALARM is positive, and an
                // empty RESERVED4 is written as 0.
                if (model_ID == 6973 || model_ID == 6975) {
                    if (parseIntSafely(tags_Hash_Table.get("RDIALARM")) > 0) {
                        String rdi_v = tags_Hash_Table.get("RESERVED4");
                        if (!TextUtils.isEmpty(rdi_v)) {
                            SetPoints_List.add(String.format("RDI=%s,", rdi_v));
                        } else {
                            SetPoints_List.add("RDI=0,");
                        }
                    }
                } else if (parseIntSafely(tags_Hash_Table.get("RDIALARM")) > 0) {
                    String rdi_v2 = tags_Hash_Table.get("RESERVED4");
                    if (!TextUtils.isEmpty(rdi_v2)) {
                        SetPoints_List.add(String.format("RDI=%s,", rdi_v2));
                    } else {
                        SetPoints_List.add("RDI=0,");
                    }
                }
            }
            if (tag.equals("RTION")) {
                SetPoints_List.add(String.format("RTION=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("RTIALARM")))));
            }
            if (tag.equals("RTI")) {
                // Same MMSS layout as FREEEDT; for example, 90 s gives "0130".
                int seconds3 = parseIntSafely(tags_Hash_Table.get("RTI"));
                int minutes2 = seconds3 / 60;
                int seconds4 = seconds3 % 60;
                // 6973 and 6975 always add RTI. Other models add it only when RDIALARM is
                // positive.
                if (model_ID == 6973 || model_ID == 6975) {
                    SetPoints_List.add(String.format("RTI=%02d%02d,", Integer.valueOf(minutes2), Integer.valueOf(seconds4)));
                } else if (parseIntSafely(tags_Hash_Table.get("RDIALARM")) > 0) {
                    SetPoints_List.add(String.format("RTI=%02d%02d,", Integer.valueOf(minutes2), Integer.valueOf(seconds4)));
                }
            }
            if (tag.equals("UNITS")) {
                // This writes the unit argument, not either stored UNITS value.
                SetPoints_List.add(String.format("UNITS=%d,", Integer.valueOf(unit)));
            }
            if (tag.equals("WET")) {
                SetPoints_List.add(String.format("WET=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("WATER")))));
            }
            if (tag.equals("AUTOGLO")) {
                SetPoints_List.add(String.format("AUTOGLO=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("AUTOGLO")))));
            }
            if (tag.equals("WATERTYPE")) {
                // Only WATER values 0 and 1 are written. The same column feeds WET.
                int water_Type = parseIntSafely(tags_Hash_Table.get("WATER"));
                if (water_Type != 0) {
                    if (water_Type == 1) {
                        SetPoints_List.add("WATERTYPE=1,");
                    }
                } else {
                    SetPoints_List.add("WATERTYPE=0,");
                }
            }
            if (tag.equals("FO2DEFAULT")) {
                SetPoints_List.add(String.format("FO2DEFAULT=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("FO2")))));
            }
            if (tag.equals("DEEPSTOP")) {
                SetPoints_List.add(String.format("DEEPSTOP=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEEPSTOP")))));
            }
            if (tag.equals("CONSERVE")) {
                SetPoints_List.add(String.format("CONSERVE=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("CONSERVE")))));
            }
            if (tag.equals("ALGORITHM")) {
                // NDL values 0, 1 and 2 are written as they are. Other values add nothing.
                int algorithm = parseIntSafely(tags_Hash_Table.get("NDL"));
                if (algorithm != 0) {
                    if (algorithm != 1) {
                        if (algorithm == 2) {
                            SetPoints_List.add("ALGORITHM=2,");
                        }
                    } else {
                        SetPoints_List.add("ALGORITHM=1,");
                    }
                } else {
                    SetPoints_List.add("ALGORITHM=0,");
                }
            }
            if (tag.equals("SSTOP")) {
                int SS_Time = parseIntSafely(tags_Hash_Table.get("SAFETYTIME"));
                int safetyStop;
                // Only the listed models can get a non-zero SSTOP. Any other model always writes
                // SSTOP=0.
                if (model_ID == 6880 || model_ID == 6871 || model_ID == 6870 || model_ID == 6789 || model_ID == 6790 || model_ID == 6778 || model_ID == 6686 || model_ID == 6766 || model_ID == 6768 || model_ID == 6876 || model_ID == 6894 || model_ID == 6875 || model_ID == 6877 || model_ID == 6787 || model_ID == 6865 || model_ID == 6866 || model_ID == 6887 || model_ID == 6890 || model_ID == 6891 || model_ID == 6769 || model_ID == 6685 || model_ID == 6687 || model_ID == 6972 || model_ID == 6895 || model_ID == 6896 || model_ID == 6975 || model_ID == 6989 || model_ID == 7072) {
                    int atomic_flag = parseIntSafely(String.format("%s", tags_Hash_Table.get("ALLFLAG")));
                    if (model_ID == 6972 && (atomic_flag & 0x40) / 64 != 0) {
                        if (model_ID != 6880 && model_ID != 6871 && model_ID != 6870 && model_ID != 6790 && model_ID != 6789 && model_ID != 6876 && model_ID != 6887
                                && model_ID != 6890 && model_ID != 6891 && model_ID != 6989 && model_ID != 7072) {
                            if (model_ID != 6972 && model_ID == 6975 && (SS_Time & 0x10) == 16) {
                                int masked_Time = SS_Time & 0x30;
                            }
                        } else if (model_ID == 6871 || model_ID == 6887 || model_ID == 6890 || model_ID == 6891) {
                            int low_Nibble = SS_Time % 16;
                        }
                    }
                    // A zero SAFETYTIME writes 0 for every listed model, and on 6975 a value of 1
                    // writes 0 as well.
                    if (SS_Time != 0 && (model_ID != 6975 || SS_Time > 1)) {
                        // SS_Time is non-zero at this point, so this only tests the model: 6895
                        // and 6896 always get 1.
                        if (SS_Time == 0 || model_ID != 6895 && model_ID != 6896) {
                            // Models outside this list take the branches just below. The listed
                            // models are handled from the else-if further down.
                            if (model_ID != 6880 && model_ID != 6871 && model_ID != 6870 && model_ID != 6790 && model_ID != 6789 && model_ID != 6876 && model_ID != 6887
                                    && model_ID != 6890 && model_ID != 6891 && model_ID != 6989 && model_ID != 7072) {
                                // On 6972, SAFETYTIME 1 gives 1 and any other non-zero value gives
                                // 2.
                                if (model_ID == 6972) {
                                    if (SS_Time != 1) {
                                        safetyStop = 2;
                                    } else {
                                        safetyStop = 1;
                                    }
                                } else if (model_ID == 6975 ? (SS_Time & 0x10) != 16 || (SS_Time & 0x30) == 48 : SS_Time == 0) {
                                    safetyStop = 1;
                                } else {
                                    safetyStop = 2;
                                }
                            } else if (model_ID != 6871 && model_ID != 6887 && model_ID != 6890 && model_ID != 6891) {
                                if (SS_Time == 0) {
                                    safetyStop = 0;
                                } else if (SS_Time != 255) {
                                    safetyStop = 1;
                                } else {
                                    safetyStop = 2;
                                }
                            } else if (SS_Time % 16 == 0) {
                                safetyStop = 1;
                            } else {
                                safetyStop = 2;
                            }
                        } else {
                            safetyStop = 1;
                        }
                    } else {
                        safetyStop = 0;
                    }
                } else {
                    safetyStop = 0;
                }
                SetPoints_List.add(String.format("SSTOP=%s,", Integer.valueOf(safetyStop)));
            }
            if (tag.equals("SSTIME")) {
                int SS_Time2 = parseIntSafely(tags_Hash_Table.get("SAFETYTIME"));
                // This is the SSTOP model list without 6972, 6895 and 6896. Those three models,
                // and any zero SAFETYTIME, add no SSTIME entry.
                if ((model_ID == 6880 || model_ID == 6871 || model_ID == 6870 || model_ID == 6789 || model_ID == 6790 || model_ID == 6778 || model_ID == 6686 || model_ID == 6766 || model_ID == 6768 || model_ID == 6876 || model_ID == 6894 || model_ID == 6875 || model_ID == 6877 || model_ID == 6787 || model_ID == 6865 || model_ID == 6866 || model_ID == 6887 || model_ID == 6890 || model_ID == 6891 || model_ID == 6769 || model_ID == 6685 || model_ID == 6687 || model_ID == 6975 || model_ID == 6989 || model_ID == 7072) && SS_Time2 != 0) {
                    // Models missing from this second list map 1 to 3 and any other non-zero value
                    // to 5.
                    if (model_ID != 6880 && model_ID != 6871 && model_ID != 6870 && model_ID != 6790 && model_ID != 6789 && model_ID != 6876 && model_ID != 6887 && model_ID != 6890 && model_ID != 6891 && model_ID != 6975 && model_ID != 6989 && model_ID != 7072) {
                        if (SS_Time2 == 1) {
                            SetPoints_List.add("SSTIME=3,");
                        } else {
                            SetPoints_List.add("SSTIME=5,");
                        }
                    } else if (model_ID != 6871 && model_ID != 6887 && model_ID != 6890 && model_ID != 6891 && model_ID != 6975) {
                        if (SS_Time2 == 0) {
                            SetPoints_List.add("SSTIME=3,");
                        } else if (SS_Time2 == 255) {
                            SetPoints_List.add("SSTIME=255,");
                        } else {
                            SetPoints_List.add("SSTIME=5,");
                        }
                    } else if (SS_Time2 % 16 == 0) {
                        SetPoints_List.add("SSTIME=3,");
                    } else {
                        SetPoints_List.add("SSTIME=5,");
                    }
                }
            }
            if (tag.equals("SSDEPTH")) {
                // Units come from hashMap_device_Info here as well. The metric branch writes the
                // stored double, so 3 becomes "SSDEPTH=3.0,".
                int units4 = parseIntSafely(hashMap_device_Info.get("UNITS"));
                if (units4 != 0) {
                    if (units4 == 1 && stringToDouble(tags_Hash_Table.get("SAFETYDEPTH_M")) > 0.0d) {
                        SetPoints_List.add(String.format("SSDEPTH=%s,", Double.valueOf(stringToDouble(tags_Hash_Table.get("SAFETYDEPTH_M")))));
                    }
                } else {
                    // Imperial safety depth is stored as an index: 0 = 10 ft, 1 = 15 ft, 2 = 20 ft
                    int SS_Depth = parseIntSafely(tags_Hash_Table.get("SAFETYDEPTH"));
                    // Any index outside 0–2 falls back to 0 and is written as 10.
                    if (SS_Depth > 2 || SS_Depth < 0) {
                        SS_Depth = 0;
                    }
                    if (SS_Depth == 0) {
                        SetPoints_List.add("SSDEPTH=10,");
                    } else if (SS_Depth == 1) {
                        SetPoints_List.add("SSDEPTH=15,");
                    } else if (SS_Depth == 2) {
                        SetPoints_List.add("SSDEPTH=20,");
                    } else {
                        SetPoints_List.add(String.format("SSDEPTH=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("SAFETYDEPTH")))));
                    }
                }
            }
            if (tag.equals("BLDURATION")) {
                // A non-positive BACKLIGHT adds nothing.
                if (parseIntSafely(tags_Hash_Table.get("BACKLIGHT")) > 0) {
                    SetPoints_List.add(String.format("BLDURATION=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("BACKLIGHT")))));
                }
            }
            if (tag.equals("BLLEVEL")) {
                int Value = parseIntSafely(tags_Hash_Table.get("RESERVED1"));
                // The bands are: below 5 gives 5, 26–50 gives 50, 51–75 gives 75, and above 75
                // gives 100. A value caught by no band keeps this starting 0.
                int array_Bl = 0;
                if (Value < 5) {
                    array_Bl = 5;
                }
                if (Value <= 50 && Value > 25) {
                    array_Bl = 50;
                }
                if (Value <= 75 && Value > 50) {
                    array_Bl = 75;
                }
                if (Value > 75) {
                    array_Bl = 100;
                }
                SetPoints_List.add(String.format("BLLEVEL=%s,", Integer.valueOf(array_Bl)));
            }
            if (tag.equals("SAMPLE")) {
                SetPoints_List.add(String.format("SAMPLE=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("DIVESAMPLE")))));
            }
            if (tag.equals("DSD")) {
                // 0 reads DSDFT and 1 reads DSDM. Non-positive values and any other units add
                // nothing.
                int units5 = parseIntSafely(hashMap_device_Info.get("UNITS"));
                if (units5 != 0) {
                    if (units5 == 1 && parseIntSafely(tags_Hash_Table.get("DSDM")) > 0) {
                        SetPoints_List.add(String.format("DSD=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("DSDM")))));
                    }
                } else if (parseIntSafely(tags_Hash_Table.get("DSDFT")) > 0) {
                    SetPoints_List.add(String.format("DSD=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("DSDFT")))));
                }
            }
            if (tag.equals("BDSI")) {
                // This reads the same RESERVED1 column as BLLEVEL. A non-positive value adds
                // nothing; 305 s gives "0505".
                if (parseIntSafely(tags_Hash_Table.get("RESERVED1")) > 0) {
                    int seconds5 = parseIntSafely(tags_Hash_Table.get("RESERVED1"));
                    int minutes3 = seconds5 / 60;
                    int seconds6 = seconds5 % 60;
                    SetPoints_List.add(String.format("BDSI=%02d%02d,", Integer.valueOf(minutes3), Integer.valueOf(seconds6)));
                }
            }
            if (tag.equals("FREECDT")) {
                // A non-positive SCDT adds nothing; 61 s gives "0101".
                if (parseIntSafely(tags_Hash_Table.get("SCDT")) > 0) {
                    int seconds7 = parseIntSafely(tags_Hash_Table.get("SCDT"));
                    int minutes4 = seconds7 / 60;
                    int seconds8 = seconds7 % 60;
                    SetPoints_List.add(String.format("FREECDT=%02d%02d,", Integer.valueOf(minutes4), Integer.valueOf(seconds8)));
                }
            }
            if (tag.equals("ALLFLAG")) {
                // The raw column text is written, and %s prints a null value as "null".
                SetPoints_List.add(String.format("ALLFLAG=%s,", tags_Hash_Table.get("ALLFLAG")));
            }
            // Tank-related set points
            if (Compart == 1) {
                // Everything in this block runs only when Compart is 1. Any other Compart value
                // adds no entry for these tags.
                if (tag.equals("TMT1ON")) {
                    SetPoints_List.add(String.format("TMT1ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TANK1ON")))));
                }
                // An ID entry needs both a positive TIDn and the matching TANKnON equal to 1.
                if (tag.equals("TMT1ID") && parseIntSafely(tags_Hash_Table.get("TID1")) > 0 && parseIntSafely(tags_Hash_Table.get("TANK1ON")) == 1) {
                    SetPoints_List.add(String.format("TMT1ID=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TID1")))));
                }
                if (tag.equals("TMT2ON")) {
                    SetPoints_List.add(String.format("TMT2ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TANK2ON")))));
                }
                if (tag.equals("TMT2ID") && parseIntSafely(tags_Hash_Table.get("TID2")) > 0 && parseIntSafely(tags_Hash_Table.get("TANK2ON")) == 1) {
                    SetPoints_List.add(String.format("TMT2ID=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TID2")))));
                }
                if (tag.equals("TMT3ON")) {
                    SetPoints_List.add(String.format("TMT3ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TANK3ON")))));
                }
                if (tag.equals("TMT3ID") && parseIntSafely(tags_Hash_Table.get("TID3")) > 0 && parseIntSafely(tags_Hash_Table.get("TANK3ON")) == 1) {
                    SetPoints_List.add(String.format("TMT3ID=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TID3")))));
                }
                if (tag.equals("TMT4ON")) {
                    SetPoints_List.add(String.format("TMT4ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TANK4ON")))));
                }
                if (tag.equals("TMT4ID") && parseIntSafely(tags_Hash_Table.get("TID4")) > 0 && parseIntSafely(tags_Hash_Table.get("TANK4ON")) == 1) {
                    SetPoints_List.add(String.format("TMT4ID=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("TID4")))));
                }
                // Unlike FREEDEPTH1ON, the tank variant always reads DEPTH1ALARM, even on 6975.
                if (tag.equals("TFREEDEPTH1ON")) {
                    SetPoints_List.add(String.format("TFREEDEPTH1ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH1ALARM")))));
                }
                if (tag.equals("TFREEDEPTH1")) {
                    if (units3 == 0) {
                        if (stringToDouble(tags_Hash_Table.get("MAXDEPTH1")) > 0.0d) {
                            SetPoints_List.add(String.format("TFREEDEPTH1=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH1")))));
                        }
                    } else if (units3 == 1 && stringToDouble(tags_Hash_Table.get("MAXDEPTH1_M")) > 0.0d) {
                        SetPoints_List.add(String.format("TFREEDEPTH1=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH1_M")))));
                    }
                }
                if (tag.equals("TFREEDEPTH2ON")) {
                    SetPoints_List.add(String.format("TFREEDEPTH2ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH2ALARM")))));
                }
                if (tag.equals("TFREEDEPTH2")) {
                    if (units3 == 0) {
                        if (stringToDouble(tags_Hash_Table.get("MAXDEPTH2")) > 0.0d) {
                            SetPoints_List.add(String.format("TFREEDEPTH2=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH2")))));
                        }
                    } else if (units3 == 1 && stringToDouble(tags_Hash_Table.get("MAXDEPTH2_M")) > 0.0d) {
                        SetPoints_List.add(String.format("TFREEDEPTH2=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH2_M")))));
                    }
                }
                if (tag.equals("TFREEDEPTH3ON")) {
                    SetPoints_List.add(String.format("TFREEDEPTH3ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH3ALARM")))));
                }
                if (tag.equals("TFREEDEPTH3")) {
                    if (units3 == 0) {
                        if (stringToDouble(tags_Hash_Table.get("MAXDEPTH3")) > 0.0d) {
                            SetPoints_List.add(String.format("TFREEDEPTH3=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH3")))));
                        }
                    } else if (units3 == 1 && stringToDouble(tags_Hash_Table.get("MAXDEPTH3_M")) > 0.0d) {
                        SetPoints_List.add(String.format("TFREEDEPTH3=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH3_M")))));
                    }
                }
                if (tag.equals("TFREEDEPTH4ON")) {
                    SetPoints_List.add(String.format("TFREEDEPTH4ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH4ALARM")))));
                }
                if (tag.equals("TFREEDEPTH4")) {
                    if (units3 == 0) {
                        if (parseIntSafely(tags_Hash_Table.get("MAXDEPTH4")) > 0) {
                            SetPoints_List.add(String.format("TFREEDEPTH4=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH4")))));
                        }
                    } else if (units3 == 1 && parseIntSafely(tags_Hash_Table.get("MAXDEPTH4_M")) > 0) {
                        SetPoints_List.add(String.format("TFREEDEPTH4=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH4_M")))));
                    }
                }
                if (tag.equals("TFREEDEPTH5ON")) {
                    SetPoints_List.add(String.format("TFREEDEPTH5ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH5ALARM")))));
                }
                if (tag.equals("TFREEDEPTH5")) {
                    if (units3 == 0) {
                        if (stringToDouble(tags_Hash_Table.get("MAXDEPTH5")) > 0.0d) {
                            SetPoints_List.add(String.format("TFREEDEPTH5=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH5")))));
                        }
                    } else if (units3 == 1 && stringToDouble(tags_Hash_Table.get("MAXDEPTH5_M")) > 0.0d) {
                        SetPoints_List.add(String.format("TFREEDEPTH5=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH5_M")))));
                    }
                }
                if (tag.equals("TFREEDEPTH6ON")) {
                    SetPoints_List.add(String.format("TFREEDEPTH6ON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("DEPTH6ALARM")))));
                }
                if (tag.equals("TFREEDEPTH6")) {
                    if (units3 == 0) {
                        if (stringToDouble(tags_Hash_Table.get("MAXDEPTH6")) > 0.0d) {
                            SetPoints_List.add(String.format("TFREEDEPTH6=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH6")))));
                        }
                    } else if (units3 == 1 && stringToDouble(tags_Hash_Table.get("MAXDEPTH6_M")) > 0.0d) {
                        SetPoints_List.add(String.format("TFREEDEPTH6=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("MAXDEPTH6_M")))));
                    }
                }
                if (tag.equals("TFREESAMPLE")) {
                    SetPoints_List.add(String.format("TFREESAMPLE=%s,", Integer.valueOf(parseIntSafely(tags_Hash_Table.get("FDIVESAMPLE")))));
                }
                if (tag.equals("AUTOGLOON")) {
                    SetPoints_List.add(String.format("AUTOGLOON=%s,", Utilities.boolString(parseIntSafely(tags_Hash_Table.get("AUTOGLO")))));
                }
                if (Compart == 1) {
                    tag.equals("BLITEON");
                }
                // BEEPS and BEEP_REPEAT are written whole here. An empty value adds nothing.
                if (tag.equals("BEEPS")) {
                    String beep_alarms20 = tags_Hash_Table.get("BEEPS");
                    if (!TextUtils.isEmpty(beep_alarms20)) {
                        SetPoints_List.add(String.format("BEEPS=%s,", beep_alarms20));
                    }
                }
                if (tag.equals("BEEPREPEAT")) {
                    String beep_alarms21 = tags_Hash_Table.get("BEEP_REPEAT");
                    if (!TextUtils.isEmpty(beep_alarms21)) {
                        SetPoints_List.add(String.format("BEEPREPEAT=%s,", beep_alarms21));
                    }
                }
            }
        }
        // The row map is emptied before returning; only the list leaves this method.
        tags_Hash_Table.clear();
        return SetPoints_List;
    }

}
