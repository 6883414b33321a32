package com.elvefen.diverlogplus.common;

import com.elvefen.diverlogplus.model.DiveData;

import java.util.ArrayList;

/**
 * State shared between screens, and the app's fixed paths and sizes.
 */
public class AppCommon {

    public static boolean isModeAddManualDive = false;
    public static boolean isReloadPhoto = false;
    public static boolean isReloadLocation = false;
    public static boolean isReloadBuddy = false;
    public static boolean isLoadDiveLogScreen = false;
    public static boolean isAllowImportDives = false;
    public static boolean isReloadDiveDetail = false;
    public static boolean isReloadDiveGraph = false;

    public static String mNewDiveID = "";
    /** The dives of the list the dive page was opened from, in the order shown. */
    public static ArrayList<DiveData> mListCurrentDive = new ArrayList<>();

    /** %s: the model id. */
    public static String AssetsImagePath = "file:///android_asset/dc_images/%s.png";
    /** %s: the country's file name. */
    public static String AssetsCountryImagePath = "file:///android_asset/flags/%s";

    /** %1$s: the video id, %2$s: the API key. */
    public static String YOUTUBE_API = System.getProperty("diverlog.server", System.getenv().getOrDefault("DIVERLOG_SERVER", "http://127.0.0.1:8765/"))
            + "youtube/v3/videos?id=%s&key=%s&part=snippet,contentDetails";
    /** The 11-character video id follows the match. */
    public static String YOUTUBE_REG_EXP = "(youtu\\.be/|v=|/embed/|/v/)";

    public static int PHOTO_WIDTH = 400;
    public static int PHOTO_HEIGHT = 300;
    /** Bytes of a dive file sent in one Wi-Fi sync packet. */
    public static int WIFI_SYNC_MAX_SIZE_SEND = 4096;
}
