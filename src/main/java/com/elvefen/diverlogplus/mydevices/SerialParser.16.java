package com.elvefen.diverlogplus.mydevices;

import android.content.Context;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the string map of device settings to write, choosing which keys to fill from the static
 * modelId.
 */
public class SerialParser {

    /**
     * Overwritten by each getDataToWrite call with the last parsed date and time, so it holds only
     * the values from the latest call.
     */
    public static String dateClock;
    // model code that selects which settings are written
    static int modelId;
    public static String timeClock;

    /**
     * Each JSON argument is read in its own try block, so a JSONException skips the rest of that
     * section only, and keys already put stay in the map. Handlers catch only JSONException, so an
     * Integer.parseInt outside a broader catch needs an integer string, or NumberFormatException
     * leaves the method. The alarm block must run before the utilities block, because i and m
     * computed there feed ALLFLAG for 7082, 7167 and 7175.
     */
    public static HashMap<String, String> getDataToWrite(String jsonTimeSetting, String jsonAlarmSetting, String jsonUtitlitiesSetting,
                                                         String jsonPreviewSetting, String jsonMyInfoSetting, String jsonGasSetting, Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        // i: alarm flag bits, m: interval alarm on/off; j, k, l are scratch values
        int i = 0, j = 0, k = 0, l = 0, m = 0;

        try {
            JSONObject jObj = new JSONObject(jsonTimeSetting);

            // time setting
            jObj = jObj.getJSONObject(DataPreferences.timeSetting);
            map.put("HOUR", jObj.getString(DataPreferences.timeStatus));
            map.put("DATES", jObj.getString(DataPreferences.alarmStatus));
            map.put("SYSTEMCLOCK", jObj.getString(DataPreferences.changeDateTimeStatus));
            String mDate = jObj.getString(DataPreferences.date);
            dateClock = mDate;
            String mTime = jObj.getString(DataPreferences.timeHrMin);
            timeClock = mTime;
            if (modelId == 7073 || modelId == 7173 || modelId == 7083
                    || modelId == 7167 || modelId == 7175) {
                // A missing colon throws ArrayIndexOutOfBoundsException, which this broad catch
                // absorbs, so ALT_HOUR and ALT_MINUS are then left out.
                try {
                    String altTime = jObj.getString(DataPreferences.altTime);
                    altTime = altTime.replaceAll(" ", "");
                    String[] arr = altTime.split(":");
                    String aHour = arr[0];
                    String aMin = arr[1];
                    // A negative hour is sent as its unsigned byte value, so -1 becomes 255 and
                    // -12 becomes 244.
                    if (Integer.parseInt(aHour) < 0) {
                        aHour = String.valueOf(Integer.parseInt(aHour) + 256);
                    }
                    map.put("ALT_HOUR", aHour);
                    map.put("ALT_MINUS", String.valueOf(aMin));
                } catch (Exception e) {
                    // a malformed dual time is skipped
                }

                try {
                    // On/off goes in bit 4 and the value is ORed into the low bits. For example,
                    // on = 1 and value 3 gives 16 | 3 = 19. A value of 16 or more would overlap
                    // the on/off bit.
                    j = Integer.parseInt(jObj.getString(DataPreferences.dualTimeOnOff).trim()) * 16;
                    j = j | Integer.parseInt(jObj.getString(DataPreferences.dualTimeValue).trim());
                    map.put("ALTONOFF", String.valueOf(j));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (modelId == 7168 || modelId == 7177) {
                // These models take date and time as the strings read above rather than split
                // fields.
                map.put("DATE_CLOCK", dateClock);
                map.put("TIME_CLOCK", timeClock);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // alarm setting
        try {
            JSONObject jObj = new JSONObject(jsonAlarmSetting);

            jObj = jObj.getJSONObject(DataPreferences.alarmSetting);
            map.put("AUDIBLEALARM", jObj.getString(DataPreferences.audibleAlarmStatus));

            if (modelId == 7168 || modelId == 7177) {
                // Replaces the raw value put just above, so for these models the last put wins.
                k = Utilities.Inverse(Integer.parseInt(jObj.getString(DataPreferences.audibleAlarmStatus)));
                map.put("AUDIBLEALARM", String.valueOf(k));
            }
            try {

                if (modelId == 7071 || modelId == 7166) {
                    // ALLFLAG bit layout: bit 0 max depth set, bit 1 Inverse of ascent status, bit
                    // 2 turn pressure set, bit 3 time remaining set, bit 4 tissue loading set. For
                    // example, depth 130, turn 0, remaining 5, tissue 2 and k = 0 give 1 | 8 | 16
                    // = 25.
                    j = Integer.parseInt(replateString(jObj.getString(DataPreferences.maxDepth).trim())) > 0 ? 1 : 0;
                    k = Utilities.Inverse(Integer.parseInt(jObj.getString(DataPreferences.ascentStatus)));
                    l = Integer.parseInt(jObj.getString(DataPreferences.timeRemaining.trim())) > 0 ? 1 : 0;
                    i = j | k * 2
                            | (Integer.parseInt(jObj.getString(DataPreferences.turnPressure)) > 0 ? 1 : 0) * 4
                            | l * 8
                            | (Integer.parseInt(jObj.getString(DataPreferences.tissueLoading)) > 0 ? 1 : 0) * 16;
                    map.put("ALLFLAG", String.valueOf(i));
                } else if (modelId == 7082) {
                    // 7082 uses a different layout, with tissue loading in bit 2, dive time
                    // Inverse in bit 1 and turn pressure in bit 4. i is not put here; the
                    // utilities block merges it into ALLFLAG.
                    j = Integer.parseInt(replateString(jObj.getString(DataPreferences.maxDepth).trim())) > 0 ? 1 : 0;
                    k = Utilities.Inverse(Integer.parseInt(jObj.getString(DataPreferences.diveTime)));
                    l = Integer.parseInt(jObj.getString(DataPreferences.timeRemaining.trim())) > 0 ? 1 : 0;
                    i = (Integer.parseInt(jObj.getString(DataPreferences.turnPressure)) > 0 ? 1 : 0) * 16
                            | ((Integer.parseInt(jObj.getString(DataPreferences.tissueLoading)) > 0 ? 1 : 0) * 4
                            | (j | k * 2) | l * 8);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            map.put("EDT", jObj.getString(DataPreferences.diveTime));
            map.put("DTR", jObj.getString(DataPreferences.timeRemaining));

            map.put("UNITS", jObj.getString(DataPreferences.alarmSettingUnit));
            // Unit index 0 writes the plain keys and 1 writes the _M keys. Any other value writes
            // no depth or pressure keys.
            int index = Integer.parseInt(jObj.getString(DataPreferences.alarmSettingUnit));
            if (modelId == 6982) {
                map.put("MAXNIBG", String.valueOf(convertToIntValue(jObj.getString(DataPreferences.tissueLoading).trim())));
                if (index == 0) {
                    map.put("MAXDEPTH", replateString(jObj.getString(DataPreferences.maxDepth)));
                    map.put("TURNPSI", replateString(jObj.getString(DataPreferences.turnPressure)));

                    map.put("ENDPSI", replateString(jObj.getString(DataPreferences.endPressure)));
                } else if (index == 1) {
                    map.put("MAXDEPTH_M", replateString(jObj.getString(DataPreferences.maxDepth)));

                    map.put("TURNPSI_M", replateString(jObj.getString(DataPreferences.turnPressure)));
                    map.put("ENDPSI_M", replateString(jObj.getString(DataPreferences.endPressure)));
                }
            } else {
                map.put("MAXNIBG", (jObj.getString(DataPreferences.tissueLoading)));
                if (index == 0) {

                    map.put("MAXDEPTH", replateString(jObj.getString(DataPreferences.maxDepth)));
                    map.put("MAXDEPTH1", replateString(jObj.getString(DataPreferences.maxDepth1Value)));
                    map.put("MAXDEPTH2", replateString(jObj.getString(DataPreferences.maxDepth2Value)));
                    map.put("MAXDEPTH3", replateString(jObj.getString(DataPreferences.maxDepth3Value)));


                    // These models send the interval alarm as EDTALARM instead of turn and end
                    // pressure.
                    if (modelId == 7072 || modelId == 7073
                            || modelId == 7173 || modelId == 7083
                            || modelId == 7084 || modelId == 7168
                            || modelId == 7177) {

                        map.put("EDTALARM", jObj.getString(DataPreferences.intervalAlarm));
                    } else {
                        map.put("TURNPSI", replateString(jObj.getString(DataPreferences.turnPressure)));

                        map.put("ENDPSI", replateString(jObj.getString(DataPreferences.endPressure)));

                        // For 7167 and 7175 the interval alarm becomes only an on/off bit, stored
                        // in m and placed in bit 6 of ALLFLAG in the utilities block.
                        if (modelId == 7167 || modelId == 7175) {
                            m = Integer.parseInt(jObj.getString(DataPreferences.intervalAlarm)) > 0 ? 1 : 0;
                        } else {
                            map.put("RTIALARM", jObj.getString(DataPreferences.intervalAlarm));
                        }

                    }
                } else if (index == 1) {

                    map.put("MAXDEPTH_M", replateString(jObj.getString(DataPreferences.maxDepth)));
                    map.put("MAXDEPTH1_M", replateString(jObj.getString(DataPreferences.maxDepth1Value)));
                    map.put("MAXDEPTH2_M", replateString(jObj.getString(DataPreferences.maxDepth2Value)));
                    map.put("MAXDEPTH3_M", replateString(jObj.getString(DataPreferences.maxDepth3Value)));

                    if (modelId == 7072 || modelId == 7073
                            || modelId == 7173 || modelId == 7083
                            || modelId == 7084 || modelId == 7168
                            || modelId == 7177) {
                        map.put("EDTALARM", jObj.getString(DataPreferences.intervalAlarm));
                    } else {
                        map.put("TURNPSI_M", replateString(jObj.getString(DataPreferences.turnPressure)));
                        map.put("ENDPSI_M", replateString(jObj.getString(DataPreferences.endPressure)));

                        if (modelId == 7167 || modelId == 7175) {
                            m = Integer.parseInt(jObj.getString(DataPreferences.intervalAlarm)) > 0 ? 1 : 0;
                        } else {
                            map.put("RTIALARM", jObj.getString(DataPreferences.intervalAlarm));
                        }
                    }
                }
            }
            if (modelId == 7085) {
                map.put("ASNT", jObj.getString(DataPreferences.ascentStatus));
                map.put("DECO", jObj.getString(DataPreferences.decoAlarm));
                map.put("PO2", jObj.getString(DataPreferences.po2Alarm));
            }
            // Trainer data comes from stored preferences, but the RTI, SRT, RDI, FDA and FAD
            // values are read from the alarm object. The first missing key ends this block,
            // keeping keys already put.
            if (modelId == 7173) {
                try {
                    JSONObject jsonTrainer = new JSONObject(DataPreferences.getStaticTrainerSetting(context));
                    map.put("NUMBER_CYCLE", jsonTrainer.getString("NUMBER_CYCLE"));
                    // Twenty intervals, four keys each; mm = 3 gives T3B_MIN, T3B_SEC, T3H_MIN and
                    // T3H_SEC.
                    for (int mm = 1; mm <= 20; mm++) {
                        String t = "T" + String.valueOf(mm) + "B" + "_MIN";
                        String s = "T" + String.valueOf(mm) + "B" + "_SEC";
                        String r = "T" + String.valueOf(mm) + "H" + "_MIN";
                        String q = "T" + String.valueOf(mm) + "H" + "_SEC";
                        map.put(t, jsonTrainer.getString(t));
                        map.put(s, jsonTrainer.getString(s));
                        map.put(r, jsonTrainer.getString(r));
                        map.put(q, jsonTrainer.getString(q));
                    }
                    map.put("RTI_MIN", jObj.getString("RTI_MIN"));
                    map.put("RTI_SEC", jObj.getString("RTI_SEC"));
                    map.put("SRT_MIN", jObj.getString("SRT_MIN"));
                    map.put("SRT_SEC", jObj.getString("SRT_SEC"));
                    map.put("RDI_DEPTH", jObj.getString("RDI_DEPTH"));

                    // Nine keys each, FDA1 to FDA9 and then FAD1 to FAD9.
                    for (int mm = 1; mm <= 9; mm++) {
                        String key = String.format(Locale.US, "FDA%s", String.valueOf(mm));
                        map.put(key, jObj.getString(key));
                    }
                    for (int mm = 1; mm <= 9; mm++) {
                        String key = String.format(Locale.US, "FAD%s", String.valueOf(mm));
                        map.put(key, jObj.getString(key));
                    }
                } catch (Exception e) {
                    // missing trainer values are skipped
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // end alarm setting

        // utilities setting
        try {
            JSONObject jObj = new JSONObject(jsonUtitlitiesSetting);
            jObj = jObj.getJSONObject(DataPreferences.utilitiesSetting);
            map.put("WATER", jObj.getString(DataPreferences.wetActivationStatus));
            map.put("CONSERVE", jObj.getString(DataPreferences.factorStatus));
            map.put("DEEPSTOP", jObj.getString(DataPreferences.deepStopStatus));
            map.put("SAFETYTIME", jObj.getString(DataPreferences.safetyStop));
            // Safety depth goes to the plain key only when units status is 0, and to the _M key
            // for any other value.
            if (Integer.parseInt(jObj.getString(DataPreferences.unitsStatus)) == 0) {
                map.put("SAFETYDEPTH", jObj.getString(DataPreferences.safetyStopDepth));
            } else {
                map.put("SAFETYDEPTH_M", jObj.getString(DataPreferences.safetyStopDepth));
            }
            map.put("DIVESAMPLE", jObj.getString(DataPreferences.diveRate));
            if (modelId == 7072 || modelId == 7082 || modelId == 7073 || modelId == 7173
                    || modelId == 7083 || modelId == 7084) {
                map.put("BACKLIGHT", jObj.getString(DataPreferences.blackLight));
                map.put("H2OACT", jObj.getString(DataPreferences.h2oActivationStatus));
                // For 7082 the WATER and H2OACT values are swapped, overwriting the puts above.
                if (modelId == 7082) {
                    j = Integer.parseInt(jObj.getString(DataPreferences.wetActivationStatus));
                    map.put("WATER", String.valueOf(Integer.parseInt(jObj.getString(DataPreferences.h2oActivationStatus))));
                    map.put("H2OACT", String.valueOf(j));
                    k = Integer.parseInt(jObj.getString(DataPreferences.safetyStopOnOffI550C)) > 0 ? 1 : 0;
                    l = Integer.parseInt(jObj.getString(DataPreferences.blackLight)) > 0 ? 1 : 0;
                    // Safety stop goes in bit 6 and backlight in bit 7 over the alarm flags in i.
                    // For example, i = 25 with both on gives 128 | 64 | 25 = 217.
                    k = l * 128 | (i | k * 64);
                    map.put("ALLFLAG", String.valueOf(k));
                } else if (modelId == 7083 || modelId == 7084) {
                    map.put("NDL", jObj.getString(DataPreferences.algorithm));
                }
            } else if (modelId == 7167 || modelId == 7175) {
                j = Integer.parseInt(jObj.getString(DataPreferences.wetActivationStatus));
                k = Integer.parseInt(jObj.getString(DataPreferences.h2oActivationStatus));
                map.put("WATER", String.valueOf(j));
                map.put("H2OACT", String.valueOf(k));

                map.put("BACKLIGHT", jObj.getString(DataPreferences.blackLight));
                l = Integer.parseInt(jObj.getString(DataPreferences.safetyStopOnOffI550C)) > 0 ? 1 : 0;
                // Safety stop in bit 0, deep stop in bit 4 and interval alarm m in bit 6. All on
                // gives 1 | 16 | 64 = 81. i is nonzero only if the alarm block set it for 7071,
                // 7166 or 7082.
                l = (Integer.parseInt(jObj.getString(DataPreferences.deepStopStatus)) > 0 ? 1 : 0) * 16 | (i | l) | m * 64;
                map.put("ALLFLAG", String.valueOf(l));

                if (modelId == 7175) {
                    map.put("NDL", jObj.getString(DataPreferences.algorithm));
                }
            } else if (modelId != 7085) {
                map.put("NDL", jObj.getString(DataPreferences.algorithm));
                map.put("DIMTIME", jObj.getString(DataPreferences.timeUntilDim));
                map.put("DIMLEVEL", jObj.getString(DataPreferences.dimToBrightness));
                map.put("RESERVED1", jObj.getString(DataPreferences.blackLight));
                if (modelId == 7168 || modelId == 7177) {
                    String backLight = jObj.getString(DataPreferences.blackLight);
                    // "EX" is sent as 240, and BACKLIGHT is then derived from that replaced value,
                    // so "EX" yields "1".
                    if (backLight.equals("EX")) {
                        backLight = "240";
                    }
                    map.put("RESERVED1", backLight);
                    map.put("BACKLIGHT", Utilities.intValue(backLight) > 0 ? "1" : "0");
                }
            }

            // Transmitter keys go only to models outside this list. 7167 and 7175 get three
            // transmitters, the rest four.
            if (modelId != 6982 && modelId != 7072 && modelId != 7082 && modelId != 7073
                    && modelId != 7173 && modelId != 7083 && modelId != 7084
                    && modelId != 7085 && modelId != 7086 && modelId != 7168
                    && modelId != 7177) {
                map.put("TID1", jObj.getString(DataPreferences.transmister1Value));
                map.put("TID2", jObj.getString(DataPreferences.transmister2Value));
                map.put("TID3", jObj.getString(DataPreferences.transmister3Value));
                map.put("TANK1ON", jObj.getString(DataPreferences.transmister1Status));
                map.put("TANK2ON", jObj.getString(DataPreferences.transmister2Status));
                map.put("TANK3ON", jObj.getString(DataPreferences.transmister3Status));
                if (modelId != 7167 && modelId != 7175) {
                    map.put("TID4", jObj.getString(DataPreferences.transmister4Value));
                    map.put("TANK4ON", jObj.getString(DataPreferences.transmister4Status));
                }
            }
            if (modelId == 7081) {
                map.put("PO2FLAG", jObj.getString(DataPreferences.po2Mod));
            }
            if (modelId == 7085) {
                map.put("H2OACT", jObj.getString(DataPreferences.wetActivationStatus));
            }
            if (modelId == 7086) {
                map.put("BACKLIGHT", jObj.getString(DataPreferences.blackLight));
                map.put("FO2", jObj.getString(DataPreferences.fo2Default));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Models in this list get gas settings instead of preview and MYINFO, except 7085, which
        // gets no gas keys, and 7168/7177, which also get a six-note MYINFO.
        if (modelId != 7072 && modelId != 7082 && modelId != 7073 && modelId != 7173
                && modelId != 7083 && modelId != 7084 && modelId != 7085 && modelId != 7086
                && modelId != 7167 && modelId != 7175 && modelId != 7168 && modelId != 7177) {
            try {
                JSONObject jObj = new JSONObject(jsonPreviewSetting);
                map.put("NORMALSETP", jObj.getString(DataPreferences.previewSetting));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONObject jObj = new JSONObject(jsonMyInfoSetting);
                jObj = jObj.getJSONObject(DataPreferences.myInfoSetting);
                StringBuilder sb = new StringBuilder();
                // Notes are joined with '#'. Seven notes give six separators, 6982 adds notes 8 to
                // 10, and 7081 adds notes 8 and 9.
                sb.append(jObj.getString(DataPreferences.note1)).append("#")
                        .append(jObj.getString(DataPreferences.note2)).append("#")
                        .append(jObj.getString(DataPreferences.note3)).append("#")
                        .append(jObj.getString(DataPreferences.note4)).append("#")
                        .append(jObj.getString(DataPreferences.note5)).append("#")
                        .append(jObj.getString(DataPreferences.note6)).append("#")
                        .append(jObj.getString(DataPreferences.note7));
                if (modelId == 6982) {
                    sb.append("#").append(jObj.getString(DataPreferences.note8))
                            .append("#").append(jObj.getString(DataPreferences.note9))
                            .append("#").append(jObj.getString(DataPreferences.note10));
                }
                if (modelId == 7081) {
                    sb.append("#").append(jObj.getString(DataPreferences.note8))
                            .append("#").append(jObj.getString(DataPreferences.note9));
                }
                map.put("MYINFO", sb.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (modelId != 7085) {
                try {
                    JSONObject jObj = new JSONObject(jsonGasSetting);
                    jObj = jObj.getJSONObject(DataPreferences.gasSetting);

                    map.put("FO21", jObj.getString(DataPreferences.fo21));
                    map.put("PO21", jObj.getString(DataPreferences.po21));

                    map.put("FO22", jObj.getString(DataPreferences.fo22));
                    map.put("PO22", jObj.getString(DataPreferences.po22));

                    map.put("FO23", jObj.getString(DataPreferences.fo23));
                    map.put("PO23", jObj.getString(DataPreferences.po23));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (modelId == 7168 || modelId == 7177) {
                try {
                    JSONObject jObj = new JSONObject(jsonMyInfoSetting);
                    jObj = jObj.getJSONObject(DataPreferences.myInfoSetting);
                    StringBuilder sb = new StringBuilder();
                    sb.append(jObj.getString(DataPreferences.note1)).append("#")
                            .append(jObj.getString(DataPreferences.note2)).append("#")
                            .append(jObj.getString(DataPreferences.note3)).append("#")
                            .append(jObj.getString(DataPreferences.note4)).append("#")
                            .append(jObj.getString(DataPreferences.note5)).append("#")
                            .append(jObj.getString(DataPreferences.note6));
                    map.put("MYINFO", sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (modelId == 7081) {
            try {
                JSONObject jObj = new JSONObject(jsonGasSetting);
                jObj = jObj.getJSONObject(DataPreferences.gasSetting);
                // A gas counts as on only when its stored FO2 string parses to exactly 1. Gas 2
                // maps to bit 2, gas 3 to bit 3 and gas 4 to bit 4; bit 0 is never set. For
                // example, gases 2 and 4 on give 4 | 2 | 16 = 22.
                j = Integer.parseInt(jObj.getString(DataPreferences.fo22)) == 1 ? 1 : 0;
                l = Integer.parseInt(jObj.getString(DataPreferences.fo23)) == 1 ? 1 : 0;
                m = Integer.parseInt(jObj.getString(DataPreferences.fo24)) == 1 ? 1 : 0;
                // gas 1 is always on
                k = j * 4 | 2 | l * 8 | m * 16;
                map.put("GASONOFF", String.valueOf(k));

                map.put("FO21", jObj.getString(DataPreferences.fo21));
                map.put("PO21", jObj.getString(DataPreferences.po21));

                map.put("FO22", jObj.getString(DataPreferences.fo22));
                map.put("PO22", jObj.getString(DataPreferences.po22));

                map.put("FO23", jObj.getString(DataPreferences.fo23));
                map.put("PO23", jObj.getString(DataPreferences.po23));

                map.put("FO24", jObj.getString(DataPreferences.fo24));
                map.put("PO24", jObj.getString(DataPreferences.po24));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Outside any try, so this key is always put for 7081.
            map.put("LANGUAGE", DataPreferences.getLanguageSetting_I770R(context));

            try {
                JSONObject jGPSObj = new JSONObject(DataPreferences.getGPSSetting(context));
                jGPSObj = jGPSObj.getJSONObject(DataPreferences.gpsSetting);

                map.put("LATITUDE", jGPSObj.getString(DataPreferences.Latidude));
                map.put("LONGITUDE", jGPSObj.getString(DataPreferences.Longitude));

                map.put("LOSIGN", jGPSObj.getString(DataPreferences.LoSign));
                map.put("LODEGREE", jGPSObj.getString(DataPreferences.LoDegree));
                map.put("LOMIN", jGPSObj.getString(DataPreferences.LoMin));
                map.put("LOSEC", jGPSObj.getString(DataPreferences.LoSec));

                map.put("LASIGN", jGPSObj.getString(DataPreferences.LaSign));
                map.put("LADEGREE", jGPSObj.getString(DataPreferences.LaDegree));
                map.put("LAMIN", jGPSObj.getString(DataPreferences.LaMin));
                map.put("LASEC", jGPSObj.getString(DataPreferences.LaSec));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }
}
