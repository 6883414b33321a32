/*
 * Stores dive-device setting values in the app's default SharedPreferences. A block of public
 * static Strings names preference keys grouped by device region, and getter/setter pairs each
 * fetch the default preferences, then read with a fixed fallback or write and commit(). The
 * accessors use their own literal keys rather than these String fields. getFormatTime and
 * getFormatDate use the same keys in the same file as AppData, so the two classes share those
 * values. Only setLTDN changes its input before storing it.
 */
package com.elvefen.diverlogplus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DataPreferences {

    //region Init Setting default value
    public static String unitsStatus = "unitsStatus";
    /**
     * Each field's value is a preference key name. The fields are public static but not final, so
     * assigning one anywhere changes the key seen by every reader for the rest of the process.
     */
    public static String timeStatus = "timeStatus";
    public static String date = "date";
    public static String timeHrMin = "timeHrMin";
    public static String audibleAlarmStatus = "audibleAlarmStatus";

    public static String altOnOff = "altOnOff";
    public static String gasOnOff = "gasOnOff";
    public static String maxDepth1Value = "maxDepth1Value";
    public static String maxDepth1Status = "maxDepth1Status";
    public static String maxDepth2Value = "maxDepth2Value";
    public static String maxDepth2Status = "maxDepth2Status";
    public static String maxDepth3Value = "maxDepth3Value";
    public static String maxDepth3Status = "maxDepth3Status";
    public static String transmister1Value = "transmister1Value";
    public static String transmister1Status = "transmister1Status";
    public static String transmister2Value = "transmister2Value";
    public static String transmister2Status = "transmister2Status";
    public static String transmister3Value = "transmister3Value";
    public static String transmister3Status = "transmister3Status";
    public static String transmister4Value = "transmister4Value";
    public static String transmister4Status = "transmister4Status";

    public static String turnPressure = "turnPressure";
    public static String endPressure = "endPressure";
    public static String h2oActivationStatus = "h2oActivationStatus";
    public static String wetActivationStatus = "wetActivationStatus";
    /**
     * The value is "safetyStopFlag", not the field name, so that is the key actually stored under
     * this field.
     */
    public static String allFlagI550C = "safetyStopFlag";

    /**
     * The default gas key is plain "fo2" with no number, distinct from the numbered fo21 to fo24
     * and po21 to po24 keys that follow.
     */
    public static String fo2Default = "fo2";
    public static String fo21 = "fo21";
    public static String fo22 = "fo22";
    public static String fo23 = "fo23";
    public static String fo24 = "fo24";
    public static String po21 = "po21";
    public static String po22 = "po22";
    public static String po23 = "po23";
    public static String po24 = "po24";

    /**
     * Both po2Alarm and decoAlarm map to shorter keys, "po2" and "deco", that drop the field's
     * suffix.
     */
    public static String po2Alarm = "po2";
    public static String po2Mod = "po2Mod";
    public static String decoAlarm = "deco";
    public static String intervalAlarm = "intervalAlarm";
    public static String safetyStop = "safetyStop";

    public static String diveTime = "diveTime";
    public static String timeRemaining = "timeRemaining";
    public static String timeUntilDim = "timeUntilDim";
    public static String maxDepth = "maxDepth";
    public static String diveRate = "diveRate";
    public static String tissueLoading = "tissueLoading";

    public static String safetyStopTime = "safetyStopTime";
    public static String safetyStopDepth = "safetyStopDepth";
    public static String deepStopStatus = "deepStopStatus";
    public static String ascentStatus = "ascentStatus";

    public static String factorStatus = "factorStatus";


    public static String alarmStatus = "alarmStatus";

    public static String myInfoSetting = "myInfoSetting";
    /**
     * gpsSetting and gasSetting hold the same strings that getGPSSetting and getGASi300CSetting
     * use as literals. A value written by those methods can therefore be read with these fields as
     * keys, and the reverse also holds.
     */
    public static String gpsSetting = "GPSSetting";
    public static String timeSetting = "timeSetting";
    public static String previewSetting = "previewSetting";
    public static String alarmSetting = "alarmSetting";
    /**
     * These two map to the short keys "units" and "resetUnits", not to names carrying the
     * alarmSetting prefix.
     */
    public static String alarmSettingUnit = "units";
    public static String alarmSettingResetUnit= "resetUnits";
    public static String gasSetting = "GASSetting";
    public static String utilitiesSetting = "utilitiesSetting";
    public static String safetyStopOnOffI550C = "safetyStopOnOffI550C";

    //endregion

    //region I770R
    public static String changeDateTimeStatus = "changeDateTimeStatus";
    /**
     * In this region each key string is identical to its field name.
     */
    public static String useDateTimeStatus = "useDateTimeStatus";
    public static String algorithm = "algorithm";
    public static String blackLight = "blackLight";
    public static String altTime = "altTime";
    public static String dimToBrightness = "dimToBrightness";
    public static String myLanguageSetting = "myLanguageSetting";
    public static String dualTimeOnOff = "dualTimeOnOff";
    public static String dualTimeValue = "dualTimeValue";
    //endregion

    //region I750TC & I200C
    public static String Latidude = "LATITUDE";
    /**
     * Longitude, like Latidude above it, uses an upper-case key. The degree, minute, second and
     * sign fields use mixed-case keys, and SharedPreferences keys are case-sensitive, so these
     * must be used exactly as written.
     */
    public static String Longitude = "LONGITUDE";
    public static String LaDegree = "LaDegree";
    public static String LaMin = "LaMin";
    public static String LaSec = "LaSec";
    public static String LaSign = "LaSign";
    public static String LoDegree = "LoDegree";
    public static String LoMin = "LoMin";
    public static String LoSec = "LoSec";
    public static String LoSign = "LoSign";
    //endregion

    //region I550
    public static String note1 = "note1";
    /**
     * note2 through note10 continue the series begun by note1, with each key equal to its field
     * name.
     */
    public static String note2 = "note2";
    public static String note3 = "note3";
    public static String note4 = "note4";
    public static String note5 = "note5";
    public static String note6 = "note6";
    public static String note7 = "note7";
    public static String note8 = "note8";
    public static String note9 = "note9";
    public static String note10 = "note10";
    //endregion

    public static String getLanguageSetting_I770R(Context context)
    {
        // The fallback is the string "0", not a number; a caller that parses it gets 0 when
        // nothing has been stored.
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString("LanguageSetting_I770R", "0");
    }

    public static void setLanguageSetting_I770R(String value,Context context)
    {
        // Like most setters here, this takes the value before the Context, which is the reverse of
        // AppData's setters and of setFormatTime and setFormatDate in this class.
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("LanguageSetting_I770R", value);
        spreferenceEditor.commit();
    }

    public static String getMyInfoSetting(Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when nothing is stored; the same fallback is used by most string
        // getters in this class.
        return pre.getString("MyInfoSetting", "");
    }

    public static void setMyInfoSetting(String value,Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("MyInfoSetting", value);
        spreferenceEditor.commit();
    }

    public static String getGASi300CSetting(Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        // Stores under "GASSetting", the same string that the gasSetting field holds.
        return pre.getString("GASSetting", "");
    }

    public static void setGASi300CSetting(String value,Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("GASSetting", value);
        spreferenceEditor.commit();
    }

    public static String getGPSSetting(Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString("GPSSetting", "");
    }

    public static void setGPSSetting(String value,Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("GPSSetting", value);
        spreferenceEditor.commit();
    }

    public static String getTimeSetting(Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "en" rather than the empty string used by the neighbouring getters, the
        // same default as getCurrentLanguage.
        return pre.getString("TimeSetting", "en");
    }

    public static void setTimeSetting(String value,Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("TimeSetting", value);
        spreferenceEditor.commit();
    }

    public static String getPreviewSetting(Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString("PreviewSetting", "");
    }

    public static void setPreviewSetting(String value,Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("PreviewSetting", value);
        spreferenceEditor.commit();
    }

    public static String getAlarmSetting(Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString("AlarmSetting", "");
    }

    public static void setAlarmSetting(String value,Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("AlarmSetting", value);
        spreferenceEditor.commit();
    }

    public static String getUtilitiesSetting(Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString("UtilitiesSetting", "");
    }

    public static void setUtilitiesSetting(String value,Context context)
    {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("UtilitiesSetting", value);
        spreferenceEditor.commit();
    }

    public static boolean getCountryIsChina(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads false until setCountryIsChina has stored a value.
        return pre.getBoolean("CountryCodeCn", false);
    }

    public static void setCountryIsChina(boolean change, Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putBoolean("CountryCodeCn", change);
        spreferenceEditor.commit();
    }
    public static String getStaticTrainerSetting(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString("StaticTrainerSetting", "");
    }

    public static void setStaticTrainerSetting(String value,Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("StaticTrainerSetting", value);
        spreferenceEditor.commit();
    }

    public static String getCurrentLanguage(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "en" when no language has been saved yet.
        return pre.getString("CurrentLanguage", "en");
    }

    public static void setCurrentLanguage(String value, Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("CurrentLanguage", value);
        spreferenceEditor.commit();
    }

    public static String getFirebaseToken(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no token has been stored, or that the key was removed by passing
        // null to setFirebaseToken.
        return pre.getString("FirebaseToken", "");
    }

    public static void setFirebaseToken(String value, Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("FirebaseToken", value);
        spreferenceEditor.commit();
    }

    /**
     * The same "TimeFormat" key as AppData.getFormatTime in the same default file, so the methods
     * of both classes read and write one shared value. Unlike most setters here, the pair below
     * takes the Context first.
     */
    public static boolean getFormatTime(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getBoolean("TimeFormat", false);
    }

    public static void setFormatTime(Context context, boolean change) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putBoolean("TimeFormat", change);
        spreferenceEditor.commit();
    }

    public static boolean getFormatDate(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getBoolean("DateFormat", false);
    }

    public static void setFormatDate(Context context, boolean change) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putBoolean("DateFormat", change);
        spreferenceEditor.commit();
    }

    public static int getLTDN(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to 1 when the key is absent.
        return pre.getInt("LTDN", 1);
    }

    public static void setLTDN(int LTDN, Context context) {
        // Zero is replaced with 1 before it is stored: setLTDN(0, ctx) stores 1, while setLTDN(3,
        // ctx) stores 3. Negative values pass through unchanged. Together with the fallback of 1,
        // any value written only through this method reads back as nonzero.
        if(LTDN == 0)
            LTDN = 1;
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putInt("LTDN", LTDN);
        spreferenceEditor.commit();
    }

    public static int getCollectDivePermission(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to 0 when never set. The setter stores any int as given, with no range check.
        return pre.getInt("CollectDive", 0);
    }

    public static void setCollectDivePermission(int change, Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putInt("CollectDive", change);
        spreferenceEditor.commit();
    }

}
