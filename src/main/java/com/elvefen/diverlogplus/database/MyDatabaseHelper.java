package com.elvefen.diverlogplus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Schema and reference-data upgrade logic sits in private steps that only onUpgrade calls; the
 * public methods are existence checks and helpers for opening databases by path.
 */
public class MyDatabaseHelper extends SQLiteAssetHelper{

    /**
     * SQLiteAssetHelper calls onUpgrade when the version stored in an existing database is below
     * this number, so raising it makes existing installs run the upgrade sequence again.
     */
    private static final int DATABASE_VERSION = 27;
    /**
     * Name the library uses both for the packaged asset and for the installed database file.
     */
    private static final String DATABASE_NAME = "edivelog_plus.sqlite";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static MyDatabaseHelper mInstance = null;

    /**
     * Passes a null cursor factory, so the platform's default cursors are used.
     */
    public MyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void addColumnToTable(SQLiteDatabase db, String tableName, String columnName, String newDefaultValue) {
        try {
            if (!isColumnExists(db, tableName, columnName)) {

                String defaultValue = newDefaultValue;
                // TextUtils.isEmpty is true for both null and "", and either one becomes the SQL
                // empty-string literal.
                if(TextUtils.isEmpty(defaultValue)){
                    defaultValue = "''";
                }

                // The default is placed into the SQL unquoted, so a non-empty value must already
                // be a valid SQL literal such as 0 or '1'.
                String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT %s", tableName, columnName, defaultValue);
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Creates MYINFO only when the probe query fails; a MYINFO that already exists is left as is,
     * whatever its columns. Errors are discarded without output.
     */
    private void addTableMyInfoToDB_i770R(SQLiteDatabase db) {
        try {
            if (!isTableExists(db,"MYINFO")) {
                // Columns are separated by tab characters; ID is an autoincrement primary key.
                String sql = String.format("CREATE TABLE IF NOT EXISTS 'MYINFO' ('DCID'\tTEXT NOT NULL,'SERIALNO'\tTEXT NOT NULL,'IND'\tTEXT NOT NULL,'CHAR'\tTEXT NOT NULL,'ID'\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE);");
                db.execSQL(sql);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Registers model 7166 and makes sure FW_UPDATE_STATUS exists. Like the other model methods,
     * step 1 writes the id, name, manufacturer and code row, and step 2 writes limits and feature
     * flags.
     */
    private void dbUpdateBEACON(SQLiteDatabase db) {

        //Step1: DL7_TABLE8
        int modelId = 7166;
        String c_modelName = "BEACON";
        String c_manufacturer = "SHERWOOD";
        String c_dcrid = "SWGB";
        // Skipped when DL7_TABLE8 already has a row with MODELID 7166.
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);


        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 401;

        int wireless = 3;
        int pressure_reading = 1;
        int tank_switching = 1;

        // The existence check is made against DC_Compatible, yet both oem_dcs_properties and
        // DC_Compatible are written. If DC_Compatible already holds 7166, neither table gets a
        // row.
        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));


        //Step 3: create table: FW_UPDATE_STATUS
        if (!isTableExists(db,"FW_UPDATE_STATUS")) {
            String sql = String.format("CREATE TABLE IF NOT EXISTS 'FW_UPDATE_STATUS' ('DCID'\tTEXT NOT NULL,'SERIAL_NO'\tTEXT NOT NULL,'STATUS'\tTEXT NOT NULL,'DATE_UPDATE_FW'\tTEXT NOT NULL,'FILE_PATH'\tTEXT NOT NULL,'ID'\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE);");
            db.execSQL(sql);
        }
    }
    /**
     * Registers model 7083 with wireless and pressure reading 0 and tank switching 2.
     */
    private void dbUpdateGEO_4(SQLiteDatabase db) {

        //Step1: DL7_TABLE8
        int modelId = 7083;
        String c_modelName = "GEO 4.0";
        String c_manufacturer = "OCEANIC";
        String c_dcrid = "OCEFS";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);


        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 401;

        int wireless = 0;
        int pressure_reading = 0;
        int tank_switching = 2;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));
    }
    /**
     * Registers model 7175 with the same limits and flags as 7166.
     */
    private void dbUpdateGeoAir(SQLiteDatabase db) {

        //Step1: DL7_TABLE8
        int modelId = 7175;
        String c_modelName = "GEO AIR";
        String c_manufacturer = "OCEANIC";
        String c_dcrid = "OCEGK";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);


        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 401;

        int wireless = 3;
        int pressure_reading = 1;
        int tank_switching = 1;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));
    }
    /**
     * Registers model 7073; dbUpdateI200C_R2 later registers a second id under the same model
     * name.
     */
    private void dbUpdateI200C(SQLiteDatabase db) {

        //Step1: DL7_TABLE8
        int modelId = 7073;
        String c_modelName = "i200C";
        String c_manufacturer = "AQUALUNG";
        String c_dcrid = "AQUFI";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);


        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 401;

        int wireless = 0;
        int pressure_reading = 0;
        int tank_switching = 2;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));
    }
    /**
     * Registers model 7173, which shares its model name with 7073 but has its own id and code. It
     * then adds the DC_SETTINGS timer, alarm and limit columns, each with an empty-string default.
     */
    private void dbUpdateI200C_R2(SQLiteDatabase db) {

        //Step1: DL7_TABLE8
        int modelId = 7173;
        String c_modelName = "i200C";
        String c_manufacturer = "AQUALUNG";
        String c_dcrid = "AQUGI";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);


        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 401;

        int wireless = 0;
        int pressure_reading = 0;
        int tank_switching = 2;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));

        // Each addColumnToTable call checks its own column, so a partly upgraded table gets only
        // the columns it lacks.
        addColumnToTable(db, "DC_SETTINGS", "NUMBER_CYCLE", "");
        // Each pass adds four columns, 80 in total. Example: i = 3 gives T3B_MIN, T3B_SEC, T3H_MIN
        // and T3H_SEC.
        for (int i = 1; i <= 20; i++) {
            String tb_min = String.format("T%sB_MIN", String.valueOf(i));
            String tb_sec = String.format("T%sB_SEC", String.valueOf(i));
            String th_min = String.format("T%sH_MIN", String.valueOf(i));
            String th_sec = String.format("T%sH_SEC", String.valueOf(i));

            addColumnToTable(db, "DC_SETTINGS", tb_min, "");
            addColumnToTable(db, "DC_SETTINGS", tb_sec, "");
            addColumnToTable(db, "DC_SETTINGS", th_min, "");
            addColumnToTable(db, "DC_SETTINGS", th_sec, "");
        }

        // Adds FDA1 through FDA9.
        for (int i = 1; i <= 9; i++) {
            String fdx = String.format("FDA%s", String.valueOf(i));
            addColumnToTable(db, "DC_SETTINGS", fdx, "");
        }
        // Adds FAD1 through FAD9, a separate series from the FDA columns above.
        for (int i = 1; i <= 9; i++) {
            String fax = String.format("FAD%s", String.valueOf(i));
            addColumnToTable(db, "DC_SETTINGS", fax, "");
        }
        addColumnToTable(db, "DC_SETTINGS", "RTI_MIN", "");
        addColumnToTable(db, "DC_SETTINGS", "RTI_SEC", "");
        addColumnToTable(db, "DC_SETTINGS", "SRT_MIN", "");
        addColumnToTable(db, "DC_SETTINGS", "SRT_SEC", "");
        addColumnToTable(db, "DC_SETTINGS", "RDI_DEPTH", "");
    }
    /**
     * Registers model 7168 and adds an IDENTITY column to bluetooth_devices.
     */
    private void dbUpdateI330R(SQLiteDatabase db) {

        //Step1: DL7_TABLE8
        int modelId = 7168;
        String c_modelName = "i330R";
        String c_manufacturer = "AQUALUNG";
        String c_dcrid = "AQUGD";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);


        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 401;

        int wireless = 3;
        int pressure_reading = 1;
        int tank_switching = 1;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));
        addColumnToTable(db, "bluetooth_devices", "IDENTITY", "");
    }
    /**
     * Registers model 7177 under the same model name as 7168, with a different code.
     */
    private void dbUpdateI330R_CONSOLE(SQLiteDatabase db) {

        //Step1: DL7_TABLE8
        int modelId = 7177;
        String c_modelName = "i330R";
        String c_manufacturer = "AQUALUNG";
        String c_dcrid = "AQUGM";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);


        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 401;

        int wireless = 3;
        int pressure_reading = 1;
        int tank_switching = 1;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));
    }
    /**
     * Registers model 7086 with tank switching 3; onUpgrade also sets that value directly for rows
     * that already exist.
     */
    private void dbUpdatePROPLUS_4(SQLiteDatabase db) {

        //Step1: DL7_TABLE8
        int modelId = 7086;
        String c_modelName = "PROPLUS 4.0";
        String c_manufacturer = "OCEANIC";
        String c_dcrid = "OCEFV";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);


        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 401;

        int wireless = 0;
        int pressure_reading = 0;
        int tank_switching = 3;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));
    }
    /**
     * Registers model 7084 with wireless 3, pressure reading 1 and tank switching 1.
     */
    private void dbUpdateVEO_4(SQLiteDatabase db) {

        //Step1: DL7_TABLE8
        int modelId = 7084;
        String c_modelName = "VEO 4.0";
        String c_manufacturer = "OCEANIC";
        String c_dcrid = "OCEFT";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);


        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 401;

        int wireless = 3;
        int pressure_reading = 1;
        int tank_switching = 1;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));
    }
    /**
     * Adds INSTRUCTORNO to licenses with an empty default and GEAR_UNITS to divedata with default
     * 0, then registers model 7078.
     */
    private void dbUpdateVer02(SQLiteDatabase db) {
        addColumnToTable(db, "licenses", "INSTRUCTORNO", "");
        addColumnToTable(db, "divedata", "GEAR_UNITS", "0");

        //Step1: DL7_TABLE8
        int modelId = 7078;
        String c_modelName = "i100";
        String c_manufacturer = "AQUALUNG";
        String c_dcrid = "AQUFN";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);


        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 401;

        int wireless = 0;
        int pressure_reading = 0;
        int tank_switching = 2;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));

    }
    /**
     * Registers model 7081 and then overwrites its code and two limits with UPDATEs. The inserts
     * are skipped when a row already exists, so only these UPDATEs bring an older row to the
     * values used here.
     */
    private void dbUpdateVer03(SQLiteDatabase db) {

        //Step1: DL7_TABLE8
        int modelId = 7081;
        String c_modelName = "i770R";
        String c_manufacturer = "AQUALUNG";
        String c_dcrid = "AQUFQ";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);


        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 401;

        int wireless = 4;
        int pressure_reading = 1;
        int tank_switching = 1;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));

        // Runs whether or not the insert above happened; errors are dropped without output.
        try {
            String sql = String.format("UPDATE DL7_TABLE8 SET DCRID = 'AQUFQ' WHERE MODELID = '7081'");
            db.execSQL(sql);
        } catch (Exception ex) {
        }

        //update oem_dcs_properties, set MAXVARI and MAXTLBG to 5
        try {
            // Values are written as quoted text, matching the way the insert helpers store every
            // field.
            String sql = String.format("UPDATE oem_dcs_properties SET MAXVARI = '5',MAXTLBG = '5' WHERE MODELID = '7081'");
            db.execSQL(sql);
        } catch (Exception ex) {
        }
    }
    /**
     * Adds location, language and gas columns with default 0 to DC_SETTINGS, and three
     * gas-fraction columns to DIVE_DC_SETTINGS.
     */
    private void dbUpdateVer04(SQLiteDatabase db) {
        addColumnToTable(db, "DC_SETTINGS", "LANGUAGE", "0");

        addColumnToTable(db, "DC_SETTINGS", "LONGITUDE", "0");
        addColumnToTable(db, "DC_SETTINGS", "LOSIGN", "0");
        addColumnToTable(db, "DC_SETTINGS", "LODEGREE", "0");
        addColumnToTable(db, "DC_SETTINGS", "LOMIN", "0");
        addColumnToTable(db, "DC_SETTINGS", "LOSEC", "0");

        addColumnToTable(db, "DC_SETTINGS", "LATITUDE", "0");
        addColumnToTable(db, "DC_SETTINGS", "LASIGN", "0");
        addColumnToTable(db, "DC_SETTINGS", "LADEGREE", "0");
        addColumnToTable(db, "DC_SETTINGS", "LAMIN", "0");
        addColumnToTable(db, "DC_SETTINGS", "LASEC", "0");

        addColumnToTable(db, "DC_SETTINGS", "PO2FLAG", "0");
        addColumnToTable(db, "DC_SETTINGS", "FO24", "0");
        addColumnToTable(db, "DC_SETTINGS", "PO24", "0");

        addColumnToTable(db, "DIVE_DC_SETTINGS", "FO2GAS2", "0");
        addColumnToTable(db, "DIVE_DC_SETTINGS", "FO2GAS3", "0");
        addColumnToTable(db, "DIVE_DC_SETTINGS", "FO2GAS4", "0");
    }
    /**
     * Registers model 7082, whose maximum depth is 330 rather than the 401 used by the other
     * models, and creates FW_UPDATE_STATUS if it is missing.
     */
    private void dbUpdateVer05(SQLiteDatabase db) {
        //Step1: DL7_TABLE8
        int modelId = 7082;
        String c_modelName = "i550C";
        String c_manufacturer = "AQUALUNG";
        String c_dcrid = "AQUFR";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);

        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 330;


        int wireless = 4;
        int pressure_reading = 1;
        int tank_switching = 3;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));

        //Step 3: create table: FW_UPDATE_STATUS
        if (!isTableExists(db,"FW_UPDATE_STATUS")) {
            // Same definition as the other two FW_UPDATE_STATUS statements; CREATE IF NOT EXISTS
            // also guards against the probe query giving a false negative.
            String sql = String.format("CREATE TABLE IF NOT EXISTS 'FW_UPDATE_STATUS' ('DCID'\tTEXT NOT NULL,'SERIAL_NO'\tTEXT NOT NULL,'STATUS'\tTEXT NOT NULL,'DATE_UPDATE_FW'\tTEXT NOT NULL,'FILE_PATH'\tTEXT NOT NULL,'ID'\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE);");
            db.execSQL(sql);
        }


    }


    /**
     * Registers model 7085, the only model here with MAXTLBG 8 and a non-zero MAXO2BG of 5.
     */
    private void dbUpdateWISDOM_4(SQLiteDatabase db) {
        //Step1: DL7_TABLE8
        int modelId = 7085;
        String c_modelName = "WISDOM 4.0";
        String c_manufacturer = "SHERWOOD";
        String c_dcrid = "SWFU";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);

        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 8;
        int maxO2bg = 5;
        int maxAtrbg = 0;
        int maxDepth = 401;


        int wireless = 0;
        int pressure_reading = 1;
        int tank_switching = 0;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));

    }
    /**
     * Registers model 7167 and creates FW_UPDATE_STATUS if it is missing.
     */
    private void dbUpdatei470TC(SQLiteDatabase db) {
        //Step1: DL7_TABLE8
        int modelId = 7167;
        String c_modelName = "i470TC";
        String c_manufacturer = "AQUALUNG";
        String c_dcrid = "AQUGC";
        insert_DL7_TABLE8(db,"DL7_TABLE8",String.valueOf(modelId),c_modelName,c_manufacturer,c_dcrid);

        //Step2: oem_dcs_properties (Create and insert new row to table: DC_Compatible)
        int maxVari = 5;
        int maxTlbg = 5;
        int maxO2bg = 0;
        int maxAtrbg = 0;
        int maxDepth = 401;


        int wireless = 3;
        int pressure_reading = 1;
        int tank_switching = 1;

        insert_OEM_DCS_PROPERTIES(db,"DC_Compatible" , String.valueOf(modelId), c_modelName, c_manufacturer , String.valueOf(maxVari), String.valueOf(maxTlbg), String.valueOf(maxO2bg), String.valueOf(maxAtrbg), String.valueOf(maxDepth),
                String.valueOf(wireless), String.valueOf(pressure_reading), String.valueOf(tank_switching));


        //Step 3: create table: FW_UPDATE_STATUS
        if (!isTableExists(db,"FW_UPDATE_STATUS")) {
            String sql = String.format("CREATE TABLE IF NOT EXISTS 'FW_UPDATE_STATUS' ('DCID'\tTEXT NOT NULL,'SERIAL_NO'\tTEXT NOT NULL,'STATUS'\tTEXT NOT NULL,'DATE_UPDATE_FW'\tTEXT NOT NULL,'FILE_PATH'\tTEXT NOT NULL,'ID'\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE);");
            db.execSQL(sql);
        }

    }

    /**
     * The tableName argument is used only for the existence check; the INSERT always targets
     * DL7_TABLE8, and its positional VALUES assume exactly four columns in this order. Example:
     * modelId "7166" checks MODELID = 7166 and then inserts ('7166', name, manufacturer, code).
     * Errors are printed and swallowed.
     */
    private void insert_DL7_TABLE8(SQLiteDatabase db,String tableName, String modelId, String modelName, String manufacturer , String dcrid) {
        try {
            // The id goes into the WHERE clause unquoted; the values are stored quoted, so the
            // match relies on SQLite comparing them by column affinity.
            String condition = String.format("MODELID = %s", modelId);
            if (!isRowExists(db, tableName, condition)) {
                String sql = String.format("INSERT INTO DL7_TABLE8 VALUES ( '%s', '%s',  '%s',  '%s' );", modelId,modelName, manufacturer, dcrid);
                db.execSQL(sql);
            }
        }
        catch (Exception ex)     {
            ex.printStackTrace();
        }
    }
    /**
     * Writes one row to oem_dcs_properties with named columns and one to DC_Compatible, after
     * checking only tableName for the id. If the first insert throws, the second does not run.
     */
    private void insert_OEM_DCS_PROPERTIES(SQLiteDatabase db,String tableName,String modelId, String modelName, String manufacturer , String maxVari, String maxTlbg, String maxO2bg, String maxAtrbg, String maxDepth,
                                           String wireless, String pressure_reading, String tank_switching) {
        try {
            String condition = String.format("MODELID = %s", modelId);
            if (!isRowExists(db, tableName, condition)) {
                String sql1 = String.format("INSERT INTO oem_dcs_properties (MODELID,MODELNAME,MANUFACTURING,MAXVARI,MAXTLBG,MAXO2BG,MAXATRBG,MAXDEPTH) VALUES ('%s', '%s','%s', '%s', '%s', '%s','%s', '%s' );",
                        modelId, modelName, manufacturer, maxVari, maxTlbg, maxO2bg, maxAtrbg, maxDepth);
                db.execSQL(sql1);
                String sql2 = String.format("INSERT INTO DC_Compatible (MODELID,WIRELESS,PRESSURE_READING,TANK_SWITCHING) VALUES ( '%s', '%s',  '%s',  '%s' );", modelId, wireless, pressure_reading, tank_switching);
                db.execSQL(sql2);
            }
        }
        catch (Exception ex)     {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts one positional four-column row into DC_Compatible unless tableName already has the
     * id; errors are printed and swallowed.
     */
    private void insert_DC_Compatible_TABLE(SQLiteDatabase db, String tableName, String modelId, String wireless, String pressure_reading, String tank_switching) {
        try {
            String condition = String.format("MODELID = %s", modelId);
            if (!isRowExists(db, tableName, condition)) {
                String sql = String.format("INSERT INTO DC_Compatible VALUES ( '%s', '%s',  '%s',  '%s' );", modelId, wireless, pressure_reading, tank_switching);
                db.execSQL(sql);
            }
        }
        catch (Exception ex)     {
            ex.printStackTrace();
        }
    }

    /**
     * Gives every non-positive MODELID found in DIVEDATA a DC_Compatible row with wireless 1 and
     * the other flags 0. Example: ids 0 and -1 in DIVEDATA insert ('0','1','0','0'), while -1 is
     * skipped because onUpgrade has already inserted it with all flags 0.
     */
    private void doUpdateDCCompatible(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT DISTINCT MODELID FROM DIVEDATA WHERE  MODELID <= 0", null);

        // Closes the cursor on the empty-result path as well before returning.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        while (cursor.moveToNext()) {
            String modelId = cursor.getString(0);
            insert_DC_Compatible_TABLE(db, "DC_Compatible", modelId, "1", "0", "0");
        }
        cursor.close();
    }

    /**
     * Uses the application context so the shared instance does not hold an activity; later calls
     * return the first instance, whatever context they pass.
     */
    public static MyDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyDatabaseHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Opens the file at an arbitrary path read-write and runs this helper's onOpen on it. The
     * caller owns the returned database and must close it. A file that cannot be opened throws
     * SQLException.
     */
    public SQLiteDatabase openDataBaseLite(String path) throws SQLException {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,
                SQLiteDatabase.OPEN_READWRITE);
        onOpen(db);
        return db;
    }

    /**
     * Runs SELECT * on the table: an existing table, even an empty one, gives a cursor with
     * columns, and a missing table makes rawQuery throw, which is caught and reported as false.
     */
    private boolean isTableExists(SQLiteDatabase db, String tableName) {
        try {
            String sqlCreate = String.format("select * from %s", tableName);
            Cursor cursor = db.rawQuery(sqlCreate, null);
            if (cursor != null && cursor.getColumnCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Reports whether the path can be opened read-write, and closes the test connection at once.
     */
    public boolean checkLiteDataBase(String DB_PATH) {

        SQLiteDatabase checkDB = null;

        try {
            checkDB = SQLiteDatabase.openDatabase(DB_PATH, null,
                    SQLiteDatabase.OPEN_READWRITE);

        } catch (Exception e) {
            // database doesn't exist yet.
        }

        if (checkDB != null) {
            checkDB.close();
        }

        // checkDB stays null only when openDatabase threw.
        return checkDB != null ? true : false;
    }

    /**
     * Closes the helper's open database when the instance is garbage-collected.
     */
    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    public boolean isColumnExists(SQLiteDatabase db, String table, String fieldName) {
        boolean isExist = false;
        String query = String.format("PRAGMA table_info(%s)", table);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (fieldName.toUpperCase().equalsIgnoreCase(name.toUpperCase())) {
                    isExist = true;
                    break;
                }
            }
            cursor.close();
        }
        return isExist;
    }

    /**
     * condition is passed as a raw WHERE clause with no arguments. A missing table or bad
     * condition throws, which is caught and reported as false, so callers then try the insert and
     * that fails instead.
     */
    public boolean isRowExists(SQLiteDatabase db, String tablename, String condition) {
        try {
            Cursor cursor = db.query(tablename, null, condition, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Whenever the version rises, the full sequence runs regardless of oldVersion, relying on each
     * step's existence checks. Order matters: dbUpdateVer05 creates FW_UPDATE_STATUS before the
     * model steps that check for it, and the -1 row is inserted before doUpdateDCCompatible can
     * add -1 with wireless 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            dbUpdateVer02(db);
            dbUpdateVer03(db);
            dbUpdateVer04(db);
            // Creates MYINFO before the later model steps run.
            addTableMyInfoToDB_i770R(db);
            dbUpdateVer05(db);

            // VERSION is added with an empty-string default.
            addColumnToTable(db, "notifications", "VERSION","");
            dbUpdateI200C(db);
            dbUpdateVEO_4(db);
            dbUpdateGEO_4(db);
            dbUpdateWISDOM_4(db);
            dbUpdatePROPLUS_4(db);

            // Forces tank switching 3 on a 7086 row that existed before dbUpdatePROPLUS_4, since
            // that step skips existing ids; errors are ignored.
            try {
                String sql = String.format("UPDATE DC_Compatible SET TANK_SWITCHING = '3' WHERE MODELID = '7086'");
                db.execSQL(sql);
            }
            catch (Exception ignored) {
            }

            // New SYNCED values default to 0.
            addColumnToTable(db, "DIVEDATA","SYNCED","0");
            dbUpdateBEACON(db);
            dbUpdatei470TC(db);
            // The accessory, bluetooth_devices and divedetails columns below are added only if
            // missing, like every other column step.
            addColumnToTable(db, "accessory","GEARNAME","");
            dbUpdateI330R(db);
            addColumnToTable(db, "bluetooth_devices","BATTERY","");
            addColumnToTable(db, "bluetooth_devices","AUTOSYNC","0");
            addColumnToTable(db, "bluetooth_devices","AUTOSYNC_FLAG","0");
            // Gives id -1 all-zero flags before doUpdateDCCompatible runs, so that method finds it
            // present and leaves it unchanged.
            insert_DC_Compatible_TABLE(db, "DC_Compatible", "-1", "0", "0", "0");

            // Must follow the -1 insert above; after that, it adds rows only for other
            // non-positive ids.
            doUpdateDCCompatible(db);

            addColumnToTable(db, "divedetails", "V_ALARMS", "0");

            // These three model steps run last, after the DC_Compatible backfill.
            dbUpdateI200C_R2(db);
            dbUpdateI330R_CONSOLE(db);
            dbUpdateGeoAir(db);
        }
    }

}
