/*
 * Holds app-wide values: runtime flags, search and unit codes, integer codes for supported dive
 * computer models, pressure limits, manufacturer names, model-name and serial-prefix pairs,
 * character replacement pairs, and server URLs. Domains and service URLs come from native methods
 * in the library "jni", which the static block loads. Static initializers run in textual order, so
 * that block runs before any field calls into the library, and fields built with concat must come
 * after the domain they extend. Apart from the two USER_TYPE values and the C_ codes, every field
 * is non-final, so a change made anywhere is seen across the whole process.
 */
package com.elvefen.diverlogplus.utils;

public final class AppConstants {
    static {
        // Must stay above every field that calls a native method. If the library cannot be loaded,
        // class initialization fails and no constant in this class can be read.
        System.loadLibrary("jni");
    }

    /**
     * Mutable flags that all start false; any class can switch them at runtime for the whole
     * process.
     */
    public static boolean IS_LOG_MODE = false;
    public static boolean IS_DEBUG_MODE = false;
    public static boolean IS_AUTO_SAVE_DIVE_MODE = false;
    /**
     * Starts at 0 and is public and non-final, so other classes can overwrite it.
     */
    public static int SERIAL_NO_SELECTED = 0;

    /**
     * Five search categories numbered 0 to 4.
     */
    public static int SearchTypeDiveSite = 0;
    public static int SearchTypeLocation = 1;
    public static int SearchTypeDiveType = 2;
    public static int SearchTypeBuddies = 3;
    public static int SearchTypeEquipment = 4;

    /**
     * Final compile-time constants, so they can serve as switch case labels.
     */
    public static final int USER_TYPE_PERSONAL = 1;
    public static final int USER_TYPE_BUDDIES = 4;


    public static String NO_DECOMPRESSION = "No Decompression";
    public static String DECOMPRESSION = "Decompression";

    /**
     * Unlike the user-type codes, this value is not final.
     */
    public static int DATATYPE_MANUAL = 4;

    /**
     * Integer codes for dive computer models. Being final compile-time constants, they can be used
     * as switch case labels.
     */
    public static final int C_OF10 = 0;
    public static final int C_ELITET3 = 6687;
    public static final int C_VT3 = 6686;
    public static final int C_F10 = 6777;
    public static final int C_F10_OCEANIC = 6983;
    public static final int C_F11 = 6973;
    public static final int C_F11_OCEANIC = 6984;
    public static final int C_DUO = 6779;
    public static final int C_OC1 = 6778;
    public static final int C_VTX = 6987;
    public static final int C_WISDOM3 = 6780;
    public static final int C_COMPUMASK = 6772;
    public static final int C_GEO = 6768;
    public static final int C_HUD = 6771;
    public static final int C_MANTA = 6769;
    public static final int C_ATOM20 = 6766;
    public static final int C_VEO20 = 6789;
    public static final int C_VEO30 = 6790;
    public static final int C_REACTPRO2 = 6784;
    public static final int C_ELEMENT2 = 6787;
    public static final int C_OCi = 6975;
    public static final int C_PPX = 6982;
    public static final int C_OCS = 6880;
    public static final int C_ATOM30 = 6876;
    public static final int C_ATMOS_AI = 6867;
    public static final int C_ZEN = 6865;
    public static final int C_ZENAIR = 6866;
    public static final int C_A300 = 6890;
    public static final int C_A300AI = 6887;
    public static final int C_A300CS = 6976;
    public static final int C_A300XT = 6891;
    public static final int C_WISDOM_4 = 7085;
    public static final int C_VEO_4 = 7084;
    public static final int C_GEO_4 = 7083;
    public static final int C_PROPLUS_4 = 7086;
    public static final int C_i200C = 7073;
    public static final int C_I300C = 7072;
    public static final int C_i550C = 7082;
    public static final int C_i550T = 7066;
    public static final int C_i770R = 7081;
    public static final int C_i330R = 7168;
    public static final int C_i330R_CONSOLE = 7177;
    public static final int C_i200C_R2 = 7173;
    public static final int C_GEO_AIR = 7175;
    public static final int C_i470TC = 7167;
    public static final int C_BEACON = 7166;
    public static final int C_i450T = 7065;
    public static final int C_i750T=6990;
    public static final int C_AMPHOS = 6895;
    public static final int C_AMPHOSAIR = 6896;
    public static final int C_GRANDE = 6894;
    public static final int C_EPIC = 6685;
    public static final int C_INSIGHT2 = 6783;
    public static final int C_DG03 = 6877;
    public static final int C_I300 = 6989;
    public static final int C_SAGE = 7071;
    public static final int C_VOYAGER_2G = 6875;
    public static final int C_MUNDIAL = 6872;
    public static final int C_WISDOM3B = 6888;
    public static final int C_GEO20 = 6870;
    public static final int C_VT4_1 = 6882;
    public static final int C_PROPLUS3 = 6972;
    public static final int C_PROPLUS2_REV3 = 6868;
    public static final int C_VT4 = 6871;


    /**
     * Unit codes: 0 selects imperial and 1 metric.
     */
    public static int IMPERIAL = 0;
    public static int METRIC = 1;

    /**
     * Two imperial limits and one metric limit, stored as doubles.
     */
    public static double MAX_PRESSURE_IMPERIAL = 5000;
    public static double MAX_PRESSURE_IMPERIAL_ = 3000;
    public static double MAX_PRESSURE_METRIC = 344.75;

    public static String APP_NAME = "DiverLog+";
    public static String HEADER = "YOUR_API_KEY_PART_1";
    public static String MIDDLE = "YOUR_API_KEY_PART_2";
    public static String FOOTER = "YOUR_API_KEY_PART_3";
    public static String FOLDER = "ALL";
    /**
     * Sent as the APP_ID multipart field by RegisterActivity.doRegister.
     */
    public static String APP_ID = "YOUR_APP_ID";


    public static String AIR = "Air";
    public static String NITROX = "Nitrox";
    public static String FREE = "Free";

    /**
     * Manufacturer names are stored in upper case.
     */
    public static String TUSA_MANUFATURER = "TUSA";
    public static String OCEANIC_MANUFATURER = "OCEANIC";
    public static String AQUALUNG_MANUFATURER = "AQUALUNG";
    public static String SHERWOOD_MANUFATURER = "SHERWOOD";
    public static String HOLLIS_MANUFATURER = "HOLLIS";
    public static String GENESIS_MANUFATURER = "GENESIS";
    public static String BISM_MANUFATURER = "BISM";
    public static String BEUCHAT_MANUFATURER = "BEUCHAT";
    public static String AERIS_MANUFATURER = "AERIS";

    /**
     * Holds the same text "1" that RegisterActivity sends as DEVICE_TYPE, though that method uses
     * a literal rather than this field.
     */
    public static String DEVICE_TYPE = "1";
    /**
     * Each model has a display name and a two-letter prefix.
     */
    public static String PROPLUS_PREFIX_NAME = "PROPLUS X";
    public static String PROPLUS_PREFIX = "ER";
    public static String PROPLUS_4_PREFIX_NAME = "PROPLUS 4.0";
    public static String PROPLUS_4_PREFIX = "FV";

    public static String GEO_4_PREFIX_NAME = "GEO 4.0";
    public static String GEO_4_PREFIX = "FS";


    /**
     * The display name "i200C" appears twice, with prefixes "FI" and "GI", so the name alone does
     * not tell the two apart.
     */
    public static String I200C_PREFIX_NAME = "i200C";
    public static String I200C_PREFIX = "FI";

    public static String I550C_PREFIX_NAME = "i550C";
    public static String I550C_PREFIX = "FR";

    public static String I300C_PREFIX_NAME = "i300C";
    public static String I300C_PREFIX = "FH";

    public static String I770R_PREFIX_NAME = "i770R";
    public static String I770R_PREFIX = "FQ";

    public static String WISDOM_4_PREFIX_NAME = "WISDOM 4.0";
    public static String WISDOM_4_PREFIX = "FU";

    public static String VEO_4_PREFIX_NAME = "VEO 4.0";
    public static String VEO_4_PREFIX = "FT";

    public static String SAGE_PREFIX_NAME = "SAGE";
    public static String SAGE_PREFIX = "FG";

    public static String i750T_PREFIX_NAME = "i750TC";
    public static String i750T_PREFIX = "EZ";
    /**
     * A string flag set to "1".
     */
    public static String CHECKREG = "1";

    public static String GEO_AIR_PREFIX_NAME = "GEO AIR";
    public static String GEO_AIR_PREFIX = "GK";

    public static String I200C_R2_PREFIX_NAME = "i200C";
    public static String I200C_R2_PREFIX = "GI";

    /**
     * The display name "i330R" appears twice, with prefixes "GD" and "GM".
     */
    public static String i330R_PREFIX_NAME = "i330R";
    public static String i330R_PREFIX = "GD";

    public static String i330R_CONSOLE_PREFIX_NAME = "i330R";
    public static String i330R_CONSOLE_PREFIX = "GM";

    public static String i470TC_PREFIX_NAME = "i470TC";
    public static String i470TC_PREFIX = "GC";

    public static String BEACON_PREFIX_NAME = "BEACON";
    public static String BEACON_PREFIX = "GB";

    /**
     * Resolved once, when the class is first used, by calling into the loaded library. The value
     * does not change unless a caller reassigns the field.
     */
    public static String DOMAIN_DIVECLOUD = JNIGetDomaineDiveCloud();
    public static String DOMAIN_EDIVERLOG = JNIGetDomaineDiverLog();
    /**
     * Must follow DOMAIN_EDIVERLOG, because concat runs on that field's value. If the native call
     * returned null, this line would throw during class initialization.
     */
    public static String NOTIFY_URL = DOMAIN_EDIVERLOG.concat("Notification.android");
    public static String COMPAREDATE = "1900-12-31";
    public static String BASE_URL_VTM = JNIGetGeoCodeGPS();
    public static String BASE_URL_GET_GPS_VTM = JNIGetGeoCodeAddress();

    /**
     * The character fields pair a character with a replacement token: "&" with "(U0026)", "=" with
     * "#61;", "," with "#44;", a newline with "↲", and so on. SPACE_CHARACTER has no replacement
     * partner.
     */
    public static String SPACE_CHARACTER = "¶";
    public static String AMP_CHARACTER = "&";
    public static String AMP_CHARACTER_CONVERTED = "(U0026)";
    public static String EQUAL_CHARACTER = "=";
    public static String EQUAL_CHARACTER_CONVERTED = "#61;";
    public static String QUOT_CHARACTER = "\"";
    public static String QUOT_CHARACTER_CONVERTED = "(U0022)";
    public static String ENTER_CHARACTER = "\n";
    public static String ENTER_CHARACTER_CONVERTED= "↲";
    public static String APOS_CHARACTER = "'";
    public static String APOS_CHARACTER_CONVERTED = "(U0027)";
    public static String GT_CHARACTER = ">";
    public static String GT_CHARACTER_CONVERTED = "(U003E)";
    public static String LT_CHARACTER = "<";
    public static String LT_CHARACTER_CONVERTED = "(U003C)";
    public static String COMMA_CHARACTER = ",";
    public static String COMMA_CHARACTER_CONVERTED = "#44;";

    /**
     * Help page addresses are built from DOMAIN_EDIVERLOG, so they also depend on it being
     * initialized first.
     */
    public static String HELP_APP = DOMAIN_EDIVERLOG.concat("dlphelp/index_android.html");
    public static String HELP_BT_ERROR_CONNECT = DOMAIN_EDIVERLOG.concat("dlphelp/dlp_EN_Android/errorBTConnection.html");


    /**
     * Each service URL is fetched from the native library during class initialization. urlRegister
     * is the address that RegisterActivity.doRegister posts to.
     */
    public static String urlREGISTRATION = JNIDiveCloudRegistration();
    public static String urlLogin = JNIDiveCloudLogin();
    public static String urlRegister = JNIDiveCloudRegister();
    public static String urlLostPassword = JNIDiveCloudLostPassword();
    public static String urlCheckExpired = JNIDiveCloudCheckExpired();
    public static String urlGetFileList = JNIDiveCloudGetFileList();
    public static String urlDeleteDive = JNIDiveCloudDeleteDive();
    public static String urlDownloadDiveCloud = JNIDiveCloudDownloadDive();
    public static String urlUploadDiveCloud = JNIDiveCloudUploadDive();
    public static String urlShareToDiveCloud = JNIDiveCloudShare();
    public static String urlDataCollection = JNIDiveCloudDataCollection();
    public static String urlDeleteAccount = JNIDiveCloudDeleteAccount();

    /**
     * Firmware update URLs, with a separate check and readme pair for the i770R.
     */
    public static String urlCheckUpdateFirmware = JNICheckUpdateFirmware();
    public static String urlCheckUpdateFirmwareReadme = JNICheckUpdateFirmwareReadme();
    public static String urlDownloadFirmwareUpdate = JNIDownloadFirmwareUpdate();
    public static String urlCheckUpdateFirmware_I770R = JNICheckUpdateFirmwareI770R();
    public static String urlCheckUpdateFirmwareReadme_I770R = JNICheckUpdateFirmwareReadmeI770R();

    /**
     * These declarations have no Java body. Each must be exported by the "jni" library, or the
     * field that calls it fails with UnsatisfiedLinkError during class initialization.
     */
    public static native String JNIGetDomaineDiverLog();

    public static native String JNIGetDomaineDiveCloud();

    public static native String JNIGetGeoCodeGPS();

    public static native String JNIGetGeoCodeAddress();

    public static native String JNIDiveCloudRegistration();

    public static native String JNIDiveCloudLogin();

    public static native String JNIDiveCloudRegister();

    public static native String JNIDiveCloudLostPassword();

    public static native String JNIDiveCloudCheckExpired();

    public static native String JNIDiveCloudGetFileList();

    public static native String JNIDiveCloudDeleteDive();

    public static native String JNIDiveCloudDownloadDive();

    public static native String JNIDiveCloudUploadDive();

    public static native String JNIDiveCloudShare();

    public static native String JNIDiveCloudDataCollection();

    public static native String JNIDiveCloudDeleteAccount();

    public static native String JNICheckUpdateFirmware();

    public static native String JNICheckUpdateFirmwareReadme();

    public static native String JNIDownloadFirmwareUpdate();

    public static native String JNICheckUpdateFirmwareI770R();

    public static native String JNICheckUpdateFirmwareReadmeI770R();

}
