package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.new2020.newble.BLE5_BluetoothDevice;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SerialParser {
    /**
     * The map, serial number, model ID and database handle are static, so every instance shares
     * them. Both methods build their queries from modelId.
     */
    private static String TAG = "SerialParser";
    private static HashMap<String, String> DCSETTINGS;
    private ArrayList<ArrayList<String>> headerDataDC;
    static int serialNo;
    static int modelId;
    private static SQLImportZXU sqlImportZXU;
    String firmwareRev;
    int reserved2Value;
    int maxNibg, maxO2bg;
public void U_SaveSettings_I330R(String din_dc_ser_no, String re_vers, String re_Z1,
                                 ArrayList<String> r_setting,
                                 ArrayList<String> r_cfgPage,
                                 ArrayList<String> r_cfg_page3, ArrayList<String> mInfoList) {
    HashMap<String, String> properties = queryDBWithOneRecord(String.format("SELECT MAXTLBG, MAXO2BG FROM OEM_DCS_PROPERTIES WHERE MODELID=%d", modelId));
    if (properties.size() > 0) {
        intForColumn(properties, "MAXO2BG");
        maxNibg = intForColumn(properties, "MAXTLBG");
    } else{
        // maxNibg falls back to 0 when the model has no properties row.
        maxNibg = 0;}

    DCSETTINGS = new HashMap<String, String>();
    serialNo = intValue(din_dc_ser_no);
    firmwareRev = re_vers;
    reserved2Value = intValue(re_Z1);
    String query;
    String str;

    // A serial number of zero or less skips all database work and leaves DCSETTINGS empty.
    if (serialNo > 0) {

        Cursor cursor;
        query = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s",
                modelId, serialNo);
        cursor = sqlImportZXU.rawQuery(query);
        // The row is created first so that the UPDATE built below always has a row to hit.
        if (cursor.getCount() == 0) {
            sqlImportZXU.excuteUpdate(String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) " +
                            "VALUES (%s, %s)",
                    String.format("%d", modelId), String.format("%d", serialNo)));
            System.out.println("insert new DC_SETTINGS row into DB");

        }
        cursor.close();
        DCSETTINGS.put("RESERVED4", "0");
        // Values in this map are pasted into SQL as they are. Text is therefore wrapped in single
        // quotes, and any quotes inside it are removed here or doubled for MYINFO.
        DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", firmwareRev.replaceAll("'", "")));
        // Only 1..99 is kept; anything else is stored as 0.
        if (reserved2Value > 0 && reserved2Value < 100) {
            DCSETTINGS.put("RESERVED2", String.format("%d", reserved2Value));
        } else {
            DCSETTINGS.put("RESERVED2", "0");
        }
        DCSETTINGS.put("ALTTIME", "0");

        String dates, hour, units, water,audiblealarm, dimTime, c_yellow_box, deepstop, RESERVED3;

        hour = cfgNumber(r_cfgPage, 2);
        dates = cfgNumber(r_cfgPage, 3);
        units = cfgNumber(r_cfgPage, 17);
        water = cfgNumber(r_cfgPage, 18);
        c_yellow_box=r_cfgPage.get(24);

        DCSETTINGS.put("DATES", dates);
        DCSETTINGS.put("HOUR", hour);
        DCSETTINGS.put("UNITS", units);
        DCSETTINGS.put("WATER", water);

        // The four-byte setup value is split into 32 flags, lowest bit first, so bitList.get(n) is
        // bit n. For example 0x21 gives "1" at index 0 (AUDIBLEALARM) and at index 5 (DEEPSTOP).
        int setup = BLE5_BluetoothDevice.getInstance().
                dataDecrypt(r_cfgPage, 28,4);
        ArrayList<String> bitList = new ArrayList<String>();
        for (int i = 0; i <= 31; i++) {
            bitList.add(String.valueOf(setup & 0x01));
            setup = setup >> 1;
        }
        audiblealarm = bitList.get(0);
        DCSETTINGS.put("AUDIBLEALARM", audiblealarm);
        deepstop = bitList.get(5);
        DCSETTINGS.put("DEEPSTOP", deepstop);
        RESERVED3 = bitList.get(11);
        DCSETTINGS.put("RESERVED3", RESERVED3);

        DCSETTINGS.put("BACKLIGHT", bitList.get(17));
        DCSETTINGS.put("DIVESAMPLE", cfgNumber(r_cfgPage, 20));
        DCSETTINGS.put("RESERVED1", cfgNumber(r_cfgPage, 23));
        DCSETTINGS.put("DIMLEVEL", cfgNumber(r_cfgPage, 25));
        if (Utilities.intValue(c_yellow_box) == 1) {
            dimTime = String.valueOf(BLE5_BluetoothDevice.getInstance().dataDecrypt(r_cfgPage, 40,2));
            DCSETTINGS.put("DIMTIME", dimTime);
        } else
            DCSETTINGS.put("DIMTIME", "0");
        DCSETTINGS.put("CONSERVE", cfgNumber(r_cfg_page3, 5));
        DCSETTINGS.put("FO21", cfgNumber(r_cfg_page3, 41));
        DCSETTINGS.put("FO22", cfgNumber(r_cfg_page3, 42));
        DCSETTINGS.put("FO23", cfgNumber(r_cfg_page3, 43));
        DCSETTINGS.put("PO21", cfgNumber(r_cfg_page3, 33));
        DCSETTINGS.put("PO22", cfgNumber(r_cfg_page3, 34));
        DCSETTINGS.put("PO23", cfgNumber(r_cfg_page3, 35));
        int safetytime;
        // Two cells are combined in decimal. For example, 3 in cell 9 and 5 in cell 8 give 305.
        safetytime = Utilities.intValue(r_cfg_page3.get(9)) * 100 + Utilities.intValue(r_cfg_page3.get(8));
        DCSETTINGS.put("SAFETYTIME", String.valueOf(safetytime));
        DCSETTINGS.put("SAFETYDEPTH", cfgNumber(r_cfg_page3, 10));
        DCSETTINGS.put("SAFETYDEPTH_M", cfgNumber(r_cfg_page3, 11));
        DCSETTINGS.put("MAXDEPTH", String.valueOf(BLE5_BluetoothDevice.getInstance().
                dataDecrypt(r_cfg_page3, 12, 2)));
        DCSETTINGS.put("MAXDEPTH_M", String.valueOf(BLE5_BluetoothDevice.getInstance().
                dataDecrypt(r_cfg_page3, 14, 2)));
        DCSETTINGS.put("EDT", cfgNumber(r_cfg_page3, 23));
        DCSETTINGS.put("DTR", cfgNumber(r_cfg_page3, 22));
        DCSETTINGS.put("MAXNIBG", cfgNumber(r_cfg_page3, 20));
        DCSETTINGS.put("MAXDEPTH1", String.valueOf(BLE5_BluetoothDevice.getInstance().
                dataDecrypt(r_cfg_page3, 240, 2)));
        DCSETTINGS.put("MAXDEPTH2", String.valueOf(BLE5_BluetoothDevice.getInstance().
                dataDecrypt(r_cfg_page3, 242, 2)));
        DCSETTINGS.put("MAXDEPTH3", String.valueOf(BLE5_BluetoothDevice.getInstance().
                dataDecrypt(r_cfg_page3, 244, 2)));
        DCSETTINGS.put("MAXDEPTH1_M", String.valueOf(BLE5_BluetoothDevice.getInstance().
                dataDecrypt(r_cfg_page3, 246, 2)));
        DCSETTINGS.put("MAXDEPTH2_M", String.valueOf(BLE5_BluetoothDevice.getInstance().
                dataDecrypt(r_cfg_page3, 248, 2)));
        DCSETTINGS.put("MAXDEPTH3_M", String.valueOf(BLE5_BluetoothDevice.getInstance().
                dataDecrypt(r_cfg_page3, 250, 2)));

        ArrayList<String> myinfo = new ArrayList<String>();
        // With an empty list MYINFO is not put, so the UPDATE leaves that column unchanged. Lines
        // are trimmed, empty ones are skipped, and the rest are joined with '#'.
        if (mInfoList.size() > 0) {
            StringBuilder mInfo = new StringBuilder();
            // every 32 characters form one info line
            for (int i = 0; i < mInfoList.size(); i++) {
                if (i > 0 && i % 32 == 0) {
                    if (!TextUtils.isEmpty(mInfo.toString()))
                        myinfo.add(mInfo.toString().trim());
                    mInfo = new StringBuilder();
                }
                mInfo.append(String.format("%s", (char) intValue(mInfoList.get(i))));
            }
            str = String.format("'%s'", TextUtils.join("#", myinfo).replace("'", "''"));
            DCSETTINGS.put("MYINFO", str);
        }
        Log.e("DCSETTINGS", DCSETTINGS.toString());
        StringBuilder values = new StringBuilder();
        // HashMap order is arbitrary, which is harmless because SET clauses are independent. Only
        // the first leading comma is removed below.
        for (String key : DCSETTINGS.keySet()) {
            values.append(String.format(",%s=%s", key, DCSETTINGS.get(key)));
        }
        String cl = values.toString();
        query = "Update " + "DC_SETTINGS" + " SET ";
        if (cl.startsWith(",")) {
            cl = cl.replaceFirst(",", "");
        }
        query += cl;
        query += String.format(" WHERE DCID=%d AND DCSERIALNO=%d",
                modelId, serialNo);
        sqlImportZXU.excuteUpdate(query);

        // This is added after the UPDATE, so it stays in the map and is never written to the
        // table.
        DCSETTINGS.put("MODELSERNO", String.valueOf(serialNo));

    } else {
        Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
    }
}

/**
 * Normalises one page cell to a decimal string through Utilities.intValue. An index past the end
 * of the page throws.
 */
private static String cfgNumber(ArrayList<String> page, int index) {
    return String.valueOf(Utilities.intValue(page.get(index)));
}


/**
 * Writes dcSettings to the table, reads the full row back, and encodes it into the pages of
 * headerDataDC in place. The returned list is that same field. The pages are left untouched when
 * dcSettings is null or the row is missing.
 */
public ArrayList<ArrayList<String>> U_WriteSettings_4T_AERIS(Boolean hastank, HashMap<String, String> dcSettings,
String dcSerialNo, int curHeaderArrayListSize)
{
    ArrayList<ArrayList<String>> preSave = this.headerDataDC;
    new HashMap<>();
    if (dcSettings == null)
    {
        return preSave;
    }
    updateTable("DC_SETTINGS", dcSettings, String.format(" WHERE DCID =%d AND DCSERIALNO=%s", modelId, dcSerialNo));
    int UNITS, HOUR, MAXDEPTH, BLANK_1,
            AUDIBLEALARM, DEEPSTOP, RESERVED2;
    int value_int;
    String value;
    dcSettings = queryDBWithOneRecord(String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s",
            modelId, dcSerialNo));

    if (dcSettings.size() == 0)
    {
        return preSave;
    }
    UNITS = intForColumn(dcSettings, "UNITS");

    MAXDEPTH = intForColumn(dcSettings, "MAXDEPTH");
    // The depth is scaled by 16 and stored low byte first. For example, MAXDEPTH 130 gives 2080,
    // so cell 0 = 32 and cell 1 = 8.
    value_int = MAXDEPTH * 16;
    pageCell(5, preSave, 0, value_int % 256);
    pageCell(5, preSave, 1, value_int / 256);

    value_int = intForColumn(dcSettings, "TURNPSI");
    pageCell(5, preSave, 4, value_int % 256);
    pageCell(5, preSave, 5, value_int / 256);

    value_int = intForColumn(dcSettings, "ENDPSI");
    pageCell(5, preSave, 6, value_int % 256);
    pageCell(5, preSave, 7, value_int / 256);

    // For models outside the five-model list, cell 14 is later overwritten with EDT.
    RESERVED2 = intForColumn(dcSettings, "FREEALARM") |
            intForColumn(dcSettings, "RTIALARM");
    pageCell(5, preSave, 14, RESERVED2);
    HOUR = intForColumn(dcSettings, "HOUR");
    AUDIBLEALARM = intForColumn(dcSettings, "AUDIBLEALARM");

    // For these five models the alarm flag is inverted before it is shifted into bit 1.
    if (modelId == 6976 || modelId == 6987 || modelId == 6990
            || modelId == 7071 || modelId == 7166)
        AUDIBLEALARM = Utilities.Inverse(AUDIBLEALARM);

    AUDIBLEALARM *= 2;
    // The NDL column feeds bit 5 except on model 6887, which uses DEEPSTOP.
    DEEPSTOP = intForColumn(dcSettings, "NDL");
    if (modelId == 6887)
        DEEPSTOP = intForColumn(dcSettings, "DEEPSTOP");
    DEEPSTOP *= 32;
    // The settings are packed into one byte: HOUR bit 0, AUDIBLEALARM bit 1, DATES bit 2, UNITS
    // bit 3, FO2 bit 4, DEEPSTOP bit 5, CONSERVE bit 6, WATER bit 7. The parts are combined with
    // OR, so any value above 1 spills into the neighbouring bits.
    BLANK_1 = HOUR | intForColumn(dcSettings, "DATES") * 4 |
            UNITS * 8 |
            intForColumn(dcSettings, "FO2") * 16 |
            AUDIBLEALARM |
            DEEPSTOP |
            intForColumn(dcSettings, "CONSERVE") * 64 |
            intForColumn(dcSettings, "WATER") * 128;

    pageCell(5, preSave, 8, BLANK_1);

    // MAXNIBG takes the low nibble and BACKLIGHT the high nibble.
    pageCell(5, preSave, 9, intForColumn(dcSettings, "MAXNIBG") +
            intForColumn(dcSettings, "BACKLIGHT") * 16);

    pageCell(5, preSave, 10, intForColumn(dcSettings, "DTR"));

    DEEPSTOP = intForColumn(dcSettings, "DEEPSTOP") & 1;
    if (modelId == 6887)
        DEEPSTOP = intForColumn(dcSettings, "NDL") * 2;
    RESERVED2 = DEEPSTOP * 16;

    // SAFETYTIME / 16 is capped at 3, or at 2 for the five listed models. It fills the low bits of
    // cell 12, beside the deep-stop flag at bit 4. For example, 35 gives 2 here and 3 as the high
    // nibble of cell 13.
    value_int = intForColumn(dcSettings, "SAFETYTIME") / 16;
    if (value_int >= 3) value_int = 3;

   if ((modelId == 6976 || modelId == 6987 ||
            modelId == 6990   || modelId == 7071 ||
            modelId == 7166) && value_int == 3)
        value_int = 2;
    RESERVED2 += value_int & 0xF;
    pageCell(5, preSave, 12, RESERVED2);
    // safety time in the high nibble, safety depth in the low nibble
    value_int = intForColumn(dcSettings, "SAFETYTIME") & 0xF;
    if (UNITS == 0)
        RESERVED2 = intForColumn(dcSettings, "SAFETYDEPTH") & 0xF;
    else
        RESERVED2 = (intForColumn(dcSettings, "SAFETYDEPTH_M") - 3) & 0xF;
    value_int = value_int * 16 + RESERVED2;
    pageCell(5, preSave, 13, value_int);

    pageCell(5, preSave, 15, intForColumn(dcSettings, "DIVESAMPLE"));

    value_int = intForColumn(dcSettings, "EDT");
    if (modelId == 6976 || modelId == 6987  ||
            modelId == 6990  || modelId == 7071  ||
            modelId == 7166)
    {
        // For these models EDT is stored as hundreds in cell 3 and the last two digits as BCD in
        // cell 2. For example, 245 gives cell 3 = 2 and cell 2 = 0x45.
        pageCell(5, preSave, 3, value_int / 100);
        value_int = value_int % 100;
        pageCell(5, preSave, 2, (value_int / 10) * 16 + value_int % 10);
    } else {
        pageCell(5, preSave, 14, value_int);
    }
    // checksum of cells 0..15 goes into cell 16
    value_int = 0;
    // Every cell 0..15 of this page must be written before this sum is taken. A cell set after the
    // checksum leaves cell 16 stale. For example, a sum of 600 stores 88.
    for (int i = 0; i <= 15; i++) {
        value_int += (pageCell(5, preSave, i, -1));
    }
    pageCell(5, preSave, 16, value_int % 256);
    if (modelId == 6976  ||modelId == 6987  ||
            modelId == 6990 || modelId == 7071  ||
            modelId == 7166)
    {
        // The setpoint is stored low byte first in cells 14 and 15 of page 6.
        value_int = intForColumn(dcSettings, "NORMALSETP");
        pageCell(6, preSave, 14, value_int % 256);
        pageCell(6, preSave, 15, value_int / 256);

        value_int = 0;
        for (int i = 0; i <= 15; i++) {
            value_int += (pageCell(6, preSave, i, -1));
        }
        pageCell(6, preSave, 16, value_int % 256);
        if (!hastank) {
            // Each tank ID is stored as six BCD digits over three cells, with the most significant
            // pair first. For example, 123456 becomes 0x12, 0x34, 0x56.
            value_int = intForColumn(dcSettings, "TID1");
            pageCell(7, preSave, 2, (value_int % 100) / 10 * 16 + (value_int % 100) % 10);
            value_int = value_int / 100;
            pageCell(7, preSave, 1, (value_int % 100) / 10 * 16 + (value_int % 100) % 10);
            value_int = value_int / 100;
            pageCell(7, preSave, 0, (value_int / 10) * 16 + value_int % 10);
            value_int = intForColumn(dcSettings, "TID2");
            pageCell(7, preSave, 5, (value_int % 100) / 10 * 16 + (value_int % 100) % 10);
            value_int = value_int / 100;
            pageCell(7, preSave, 4, (value_int % 100) / 10 * 16 + (value_int % 100) % 10);
            value_int = value_int / 100;
            pageCell(7, preSave, 3, (value_int / 10) * 16 + value_int % 10);
            value_int = intForColumn(dcSettings, "TID3");
            pageCell(7, preSave, 8, (value_int % 100) / 10 * 16 + (value_int % 100) % 10);
            value_int = value_int / 100;
            pageCell(7, preSave, 7, (value_int % 100) / 10 * 16 + (value_int % 100) % 10);
            value_int = value_int / 100;
            pageCell(7, preSave, 6, (value_int / 10) * 16 + value_int % 10);
            value_int = intForColumn(dcSettings, "TID4");
            pageCell(7, preSave, 12, (value_int % 100) / 10 * 16 + (value_int % 100) % 10);
            value_int = value_int / 100;
            pageCell(7, preSave, 11, (value_int % 100) / 10 * 16 + (value_int % 100) % 10);
            value_int = value_int / 100;
            pageCell(7, preSave, 10, (value_int / 10) * 16 + value_int % 10);

            value_int = 0;
            // Tank enable flags go into bits 1..4 of cell 9. Bit 0 stays clear.
            value_int += intForColumn(dcSettings, "TANK1ON") * 2;
            value_int += intForColumn(dcSettings, "TANK2ON") * 4;
            value_int += intForColumn(dcSettings, "TANK3ON") * 8;
            value_int += intForColumn(dcSettings, "TANK4ON") * 16;
            pageCell(7, preSave, 9, value_int);

            value_int = 0;
            for (int i = 0; i <= 15; i++) {
                value_int += (pageCell(7, preSave, i, -1));
            }
            pageCell(7, preSave, 16, value_int % 256);
        }
    }

    value_int = intForColumn(dcSettings, "SCDT");
    // SCDT is split into a remainder mod 60 and a quotient by 60, each written as BCD. For
    // example, 150 gives cell 0 = 0x30 and cell 1 = 0x02.
    pageCell(8, preSave, 0, (value_int % 60 / 10) * 16 + value_int % 60 % 10);
    pageCell(8, preSave, 1, (value_int / 60 / 10) * 16 + value_int / 60 % 10);

    value_int = intForColumn(dcSettings, "MAXDEPTH1") * 16;
    pageCell(8, preSave, 2, value_int % 256);
    pageCell(8, preSave, 3, value_int / 256);
    value_int = intForColumn(dcSettings, "MAXDEPTH2") * 16;
    pageCell(8, preSave, 4, value_int % 256);
    pageCell(8, preSave, 5, value_int / 256);
    value_int = intForColumn(dcSettings, "MAXDEPTH3") * 16;
    pageCell(8, preSave, 6, value_int % 256);
    pageCell(8, preSave, 7, value_int / 256);

    pageCell(8, preSave, 8, intForColumn(dcSettings, "PO2"));
    pageCell(8, preSave, 9, intForColumn(dcSettings, "PO2GAS2"));
    pageCell(8, preSave, 10, intForColumn(dcSettings, "PO2GAS3"));
    pageCell(8, preSave, 11, intForColumn(dcSettings, "PO2GAS4"));

    pageCell(8, preSave, 12, intForColumn(dcSettings, "DIMTIME"));
    pageCell(8, preSave, 13, intForColumn(dcSettings, "DIMLEVEL"));
    pageCell(8, preSave, 15, intForColumn(dcSettings, "RESERVED1"));

    value_int = 0;
    for (int i = 0; i <= 15; i++) {
        value_int += (pageCell(8, preSave, i, -1));
    }
    pageCell(8, preSave, 16, value_int % 256);
    if (modelId == 6976  || modelId == 6987  ||
            modelId == 6990 || modelId == 7071  ||
            modelId == 7166)
    {
        value_int = intForColumn(dcSettings, "MAXDEPTH_M");
        // Each metric depth is scaled by 16 across two cells, with its low nibble in the high
        // nibble of the first cell. For example, 40 gives 0x80 then 2.
        pageCell(11, preSave, 0, (value_int % 16) * 16);
        pageCell(11, preSave, 1, value_int / 16);
        value_int = intForColumn(dcSettings, "MAXDEPTH1_M");
        pageCell(11, preSave, 2, (value_int % 16) * 16);
        pageCell(11, preSave, 3, value_int / 16);
        value_int = intForColumn(dcSettings, "MAXDEPTH2_M");
        pageCell(11, preSave, 4, (value_int % 16) * 16);
        pageCell(11, preSave, 5, value_int / 16);
        value_int = intForColumn(dcSettings, "MAXDEPTH3_M");
        pageCell(11, preSave, 6, (value_int % 16) * 16);
        pageCell(11, preSave, 7, value_int / 16);

        value_int = intForColumn(dcSettings, "TURNPSI_M");
        pageCell(11, preSave, 8, value_int % 256);
        pageCell(11, preSave, 9, value_int / 256);
        value_int = intForColumn(dcSettings, "ENDPSI_M");
        pageCell(11, preSave, 10, value_int % 256);
        pageCell(11, preSave, 11, value_int / 256);


        value_int = 0;
        for (int i = 0; i <= 15; i++) {
            value_int += (pageCell(11, preSave, i, -1));
        }
        pageCell(11, preSave, 16, value_int % 256);
    }

    if (!hastank) {
        int maxCurCol = 22;
        if (modelId == 6982)
            maxCurCol = 25;

        // Pages 16..22 (16..25 for model 6982) are cleared, including their checksum cells. They
        // are then refilled with one MYINFO line per page, using character codes from cell 0. A
        // missing line becomes a single space.
        for (int i = 16; i <= maxCurCol; i++) {
            for (int ii = 0; ii <= 16; ii++) {
                pageCell(i, preSave, ii, 0);
            }
        }
        ArrayList<String> myInfo = new ArrayList<String>(Arrays.asList(dcSettings.get("MYINFO").split("#")));
        if (myInfo.size() > 0) {
            for (int i = 16; i <= maxCurCol; i++) {
                try {
                    value = myInfo.get(i - 16).trim();
                } catch (Exception ex) {
                    value = " ";
                }


                for (int ii = 0; ii < value.length(); ii++) {
                    pageCell(i, preSave, ii, (int) value.charAt(ii));
                }
                value_int = 0;
                for (int ii = 0; ii <= 15; ii++) {
                    value_int += (pageCell(i, preSave, ii, -1));
                }
                pageCell(i, preSave, 16, value_int % 256);
            }
        }
    }

    return preSave;
}

}
