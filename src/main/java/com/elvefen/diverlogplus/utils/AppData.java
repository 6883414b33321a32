/*
 * Persists small per-user settings and sign-in state as key/value pairs in the default
 * SharedPreferences, and also holds a few process-wide values and code constants. Each accessor
 * pair fetches the default preferences for the given Context on every call. The getter reads with
 * a fixed fallback, and the setter writes through an editor followed by commit(). A getter and its
 * setter are linked only by their literal key string, so both must spell it identically.
 * DataPreferences uses the same default file and also reads and writes the "TimeFormat" and
 * "DateFormat" keys, so both classes see one shared value for those.
 */
package com.elvefen.diverlogplus.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class AppData {

    /**
     * Returns false when the key was never written, so the flag reads as false until
     * setDeviceIsTablet has run at least once.
     */
    static public boolean deviceIsTablet(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getBoolean("DeviceIsTablet", false);
    }

    /**
     * commit() writes to storage before returning, so the value is persisted once this call ends,
     * but the calling thread waits for the disk write; every setter in this class follows the same
     * pattern.
     */
    static public void setDeviceIsTablet(Context context, boolean change) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putBoolean("DeviceIsTablet", change);
        spreferenceEditor.commit();
    }

    /**
     * Defaults to false, so an unset flag reads the same as an explicitly cleared one.
     */
    public static boolean getRememberChecked(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getBoolean("RememberCheck", false);
    }

    public static void setRememberChecked(Context context, boolean change) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putBoolean("RememberCheck", change);
        spreferenceEditor.commit();
    }

    /**
     * Falls back to an empty string when no name is stored, so callers cannot tell "never set"
     * from "set to empty".
     */
    static public String getUserName(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString("UserName", "");
    }

    /**
     * The editor treats a null value as removal of the key, after which getUserName returns the
     * empty fallback again.
     */
    static public void setUserName(Context context, String userName) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("UserName", userName);
        spreferenceEditor.commit();
    }

    static public String getPassword(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString("Password", "");
    }

    static public void setPassword(Context context, String password) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("Password", password);
        spreferenceEditor.commit();
    }

    /**
     * An empty result is how a missing session reads, since "" is the fallback for an absent key.
     */
    static public String getSession(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString("SessionLogin", "");
    }

    static public void setSession(Context context, String session) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("SessionLogin", session);
        spreferenceEditor.commit();
    }

    /**
     * Uses the same "TimeFormat" key in the same default file as DataPreferences.getFormatTime, so
     * a change made through either class is seen by both.
     */
    static public boolean getFormatTime(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getBoolean("TimeFormat", false);
    }

    static public void setFormatTime(Context context, boolean change) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putBoolean("TimeFormat", change);
        spreferenceEditor.commit();
    }

    /**
     * Shares the "DateFormat" key with DataPreferences in the same way, so the two getFormatDate
     * methods always agree.
     */
    static public boolean getFormatDate(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getBoolean("DateFormat", false);
    }

    static public void setFormatDate(Context context, boolean change) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putBoolean("DateFormat", change);
        spreferenceEditor.commit();
    }

    static public String getFBID(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString("FacebookID", "");
    }

    static public void setFBID(Context context, String FBID){
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("FacebookID", FBID);
        spreferenceEditor.commit();
    }

    static public String getFBFirstName(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString("FBFirstName", "");
    }

    static public void setFBFirstName(Context context, String fbFirstName){
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("FBFirstName", fbFirstName);
        spreferenceEditor.commit();
    }

    /**
     * Getter and setter both use the "FBLASTName" spelling; changing it in one alone would leave
     * stored values unreadable by the other.
     */
    static public String getFBLastName(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString("FBLASTName", "");
    }

    static public void setFBLastName(Context context, String fbLastName){
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putString("FBLASTName", fbLastName);
        spreferenceEditor.commit();
    }

    /**
     * This and the two login flags below are independent booleans, each defaulting to false;
     * setting one here never clears the others.
     */
    static public boolean getFBLoginStatus(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getBoolean("FBLoginStatus", false);
    }

    static public void setFBLoginStatus(Context context, boolean change) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putBoolean("FBLoginStatus", change);
        spreferenceEditor.commit();
    }

    static public boolean getGoogleLoginStatus(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getBoolean("GGLoginStatus", false);
    }

    static public void setGoogleLoginStatus(Context context, boolean change) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putBoolean("GGLoginStatus", change);
        spreferenceEditor.commit();
    }

    static public boolean getDiveCloudLoginStatus(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getBoolean("DCLoginStatus", false);
    }

    static public void setDiveCloudLoginStatus(Context context, boolean change) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spreferenceEditor = pre.edit();
        spreferenceEditor.putBoolean("DCLoginStatus", change);
        spreferenceEditor.commit();
    }

    /**
     * Lives only in memory for the life of the process, unlike the preference values above, so its
     * contents are gone when the process ends. It is a plain ArrayList reachable by every caller,
     * with no synchronization of its own, so callers on different threads must coordinate access
     * themselves.
     */
    public static ArrayList<BluetoothDevice> mListBLESelected = new ArrayList<>();

    /**
     * The codes run from 1 to 10 but skip 7, so they do not form a contiguous range to index by.
     * CHANGE_COMPUTER_NAME has no matching KEY_ string below.
     */
    public static final int CHANGE_DIVETIME      = 1;
    public static final int CHANGE_DIVEDATE      = 2;
    public static final int CHANGE_PO2VALUE      = 3;
    public static final int CHANGE_SURFACEVALUE  = 4;
    public static final int CHANGE_MAXDEPTHVALUE = 5;
    public static final int CHANGE_BOTTOMVALUE   = 6;
    public static final int CHANGE_O2VALUE       = 8;
    public static final int CHANGE_COMPUTER_NAME = 9;
    public static final int CHANGE_ALT_TIME      = 10;
    /**
     * String keys that pair by name with the CHANGE_ codes above; holding them as constants gives
     * callers one shared spelling instead of repeated literals.
     */
    public static final String KEY_DIVETIME         = "DIVE_TIME";
    public static final String KEY_DIVEDATE         = "DIVE_DATE";
    public static final String KEY_DIVEPO2          = "DIVE_PO2";
    public static final String KEY_DIVESURFACE      = "DIVE_SURFACE";
    public static final String KEY_DIVEMAXDEPTH     = "DIVE_MAXDEPTH";
    public static final String KEY_DIVEBOTTOM       = "DIVE_BOTTOM";
    public static final String KEY_DIVEO2           = "DIVE_O2";
    public static final String KEY_ALT_TIME         = "ALT_TIME";
}
