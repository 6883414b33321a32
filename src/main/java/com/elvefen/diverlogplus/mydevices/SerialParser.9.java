package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Turns the settings blocks read from the device into one DC_SETTINGS row, keyed by model id and
 * serial number. All parse state except firmwareRev, units and maxNibg is static, so every
 * instance shares it.
 */
public class SerialParser {
    private static String TAG = "SerialParser";
    private static HashMap<String, String> DCSETTINGS;
    private static SQLImportZXU sqlImportZXU;
    
    static int dataLength;
    static int modelId;
    static int statusCode;
    static int startIndex;
    static int serialNo;
    static int unitsInverse;
    static int hourInverse;
    
    String firmwareRev;
    int units;
    int maxNibg;

    /**
     * Needs blocks 0, 1, 2 and 5 to 13 in settingsArray, each with at least 16 entries. modelId,
     * firmwareRev, maxNibg and sqlImportZXU must be set before the call. A null firmwareRev throws
     * at the FIRMWAREREV step.
     */
    private void U_SaveSettings_4T_I200C_REV2(ArrayList<ArrayList<String>> settingsArray) {
        DCSETTINGS = new HashMap<String, String>();

        // The serial number is stored as BCD in bytes 10..12 of the first block
        ArrayList<String> DC_SETTING_BUFFER = settingsArray.get(0);
        // Each byte gives two decimal digits. For example, bytes 0x12, 0x34, 0x56 give 12, then
        // 1234, then 123456.
        serialNo  = intValue(DC_SETTING_BUFFER.get(10)) / 16 * 10 + intValue(DC_SETTING_BUFFER.get(10)) % 16;
        serialNo  = serialNo * 100 + intValue(DC_SETTING_BUFFER.get(11)) / 16 * 10 + intValue(DC_SETTING_BUFFER.get(11)) % 16;
        serialNo  = serialNo * 100 + intValue(DC_SETTING_BUFFER.get(12)) / 16 * 10 + intValue(DC_SETTING_BUFFER.get(12)) % 16;
        // A zero serial leaves the database untouched and writes no settings.
        if (serialNo > 0) {
            String _queryCommand = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", modelId, serialNo);

            Cursor cursorDcId = sqlImportZXU.rawQuery(_queryCommand);
            // The row is created only if it is missing, so the UPDATE at the end always finds one
            // row to change.
            if (cursorDcId.getCount() == 0) {
                _queryCommand = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)",
                        String.format(Locale.US, "%d", modelId),
                        String.format(Locale.US, "%d", serialNo));
                sqlImportZXU.excuteUpdate(_queryCommand);
                System.out.println("insert new DC_SETTINGS row into DB");
            }
            cursorDcId.close();

        } else {
            Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
            return;
        }

        // This is a placeholder. RESERVED4 is replaced below with the bit read from block 5.
        DCSETTINGS.put("RESERVED4", "0");
        // Single quotes are removed before the value is quoted, so the firmware text cannot end
        // the SQL string early.
        DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", firmwareRev.replaceAll("'", "")));
        // ALTTIME is replaced further down by the value from block 8. Only that later value
        // reaches the UPDATE.
        DCSETTINGS.put("ALTTIME", sqlLiteral(DC_SETTING_BUFFER.get(15)));
        // Only bits 0 and 4 are kept, so the result is 0, 1, 16 or 17.
        int nDeviceIDPrimaryEPO = (intValue(DC_SETTING_BUFFER.get(14)) & 0x11);
        DCSETTINGS.put("RESERVED3", String.valueOf(nDeviceIDPrimaryEPO));

        DC_SETTING_BUFFER = settingsArray.get(1);
        // The 12-bit value is the high byte times 16 plus the upper nibble of the low byte. For
        // example, 0x06 and 0x50 give 6*16+5 = 101. The low nibble of the low byte is dropped. All
        // FDA, FAD and depth fields below use the same packing.
        long FDA1 = (intValue(DC_SETTING_BUFFER.get(15))) * 16L + intValue(DC_SETTING_BUFFER.get(14)) / 16;
        DCSETTINGS.put("FDA1", String.valueOf(FDA1));

        DC_SETTING_BUFFER = settingsArray.get(2);
        long FDA2 = ((intValue(DC_SETTING_BUFFER.get(1))) * 16L + intValue(DC_SETTING_BUFFER.get(0)) / 16);
        DCSETTINGS.put("FDA2", String.valueOf(FDA2));

        long FDA3 = (intValue(DC_SETTING_BUFFER.get(3))) * 16L + intValue(DC_SETTING_BUFFER.get(2)) / 16;
        DCSETTINGS.put("FDA3", String.valueOf(FDA3));

        long FDA4 = (intValue(DC_SETTING_BUFFER.get(5)) * 16L + intValue(DC_SETTING_BUFFER.get(4)) / 16);
        DCSETTINGS.put("FDA4", String.valueOf(FDA4));

        long FDA5 = (intValue((DC_SETTING_BUFFER.get(7))) * 16L + intValue(DC_SETTING_BUFFER.get(6)) / 16);
        DCSETTINGS.put("FDA5", String.valueOf(FDA5));

        long FDA6 = (intValue(DC_SETTING_BUFFER.get(9))) * 16L + intValue(DC_SETTING_BUFFER.get(8)) / 16;
        DCSETTINGS.put("FDA6", String.valueOf(FDA6));

        long FDA7 = (intValue(DC_SETTING_BUFFER.get(11)) * 16L + intValue(DC_SETTING_BUFFER.get(10)) / 16);
        DCSETTINGS.put("FDA7", String.valueOf(FDA7));

        long FDA8 = (intValue(DC_SETTING_BUFFER.get(13)) * 16L + intValue(DC_SETTING_BUFFER.get(12)) / 16);
        DCSETTINGS.put("FDA8", String.valueOf(FDA8));

        long FDA9 = (intValue(DC_SETTING_BUFFER.get(15)) * 16L + intValue(DC_SETTING_BUFFER.get(14)) / 16);
        DCSETTINGS.put("FDA9", String.valueOf(FDA9));

        DC_SETTING_BUFFER = settingsArray.get(5);
        // Byte 8 of block 5 is a flag byte, and each flag below is one bit shifted down to 0 or 1.
        int hour = (0x01 & intValue(DC_SETTING_BUFFER.get(8)));
        int audibleAlarm = Utilities.Inverse(((0x02 & intValue(DC_SETTING_BUFFER.get(8))) / 2));
        int dates = ((0x04 & intValue(DC_SETTING_BUFFER.get(8))) / 4);
        // This local shadows the field of the same name. The field is set from it further down.
        int units = ((0x08 & intValue(DC_SETTING_BUFFER.get(8))) / 8);
        int fO2 = ((0x10 & intValue(DC_SETTING_BUFFER.get(8))) / 16);
        int conserve = ((0x40 & intValue(DC_SETTING_BUFFER.get(8))) / 64);
        int water = ((0x20 & intValue(DC_SETTING_BUFFER.get(8))) / 32);
        int h2oAct = ((0x80 & intValue(DC_SETTING_BUFFER.get(8))) / 128);
        DCSETTINGS.put("HOUR", String.format(Locale.US, "%d", hour));
        DCSETTINGS.put("AUDIBLEALARM", String.format(Locale.US, "%d", audibleAlarm));
        DCSETTINGS.put("DATES", String.format(Locale.US, "%d", dates));
        DCSETTINGS.put("UNITS", String.format(Locale.US, "%d", units));
        DCSETTINGS.put("CONSERVE", String.format(Locale.US, "%d", conserve));
        DCSETTINGS.put("FO2", String.format(Locale.US, "%d", fO2));
        DCSETTINGS.put("WATER", String.format(Locale.US, "%d", water));
        DCSETTINGS.put("H2OACT", String.format(Locale.US, "%d", h2oAct));

        // Both depth limits start at defaults. Only the one that matches the units flag is
        // replaced with the device value, so the other keeps 330 or 100.
        DCSETTINGS.put("MAXDEPTH", String.format(Locale.US, "%d", 330));
        DCSETTINGS.put("MAXDEPTH_M", String.format(Locale.US, "%d", 100));
        DCSETTINGS.put("DEPTH1ALARM", String.format(Locale.US, "%d", 0));
        DCSETTINGS.put("DEPTH2ALARM", String.format(Locale.US, "%d", 0));
        DCSETTINGS.put("DEPTH3ALARM", String.format(Locale.US, "%d", 0));
        long data = intValue(DC_SETTING_BUFFER.get(1)) * 16L + intValue(DC_SETTING_BUFFER.get(0)) / 16;
        if (units == 0) {
            DCSETTINGS.put("MAXDEPTH", String.format(Locale.US, "%d", (int) data));
        } else {
            DCSETTINGS.put("MAXDEPTH_M", String.format(Locale.US, "%d", (int) data));

        }

        // These raw strings are quoted for SQL. A null becomes a bare NULL.
        DCSETTINGS.put("RTI_MIN", sqlLiteral(DC_SETTING_BUFFER.get(2)));
        DCSETTINGS.put("RTI_SEC", sqlLiteral(DC_SETTING_BUFFER.get(3)));
        DCSETTINGS.put("SRT_MIN", sqlLiteral(DC_SETTING_BUFFER.get(4)));
        DCSETTINGS.put("SRT_SEC", sqlLiteral(DC_SETTING_BUFFER.get(5)));

        long RDI_DEPTH = intValue(DC_SETTING_BUFFER.get(7)) * 16L + intValue(DC_SETTING_BUFFER.get(6)) / 16;
        DCSETTINGS.put("RDI_DEPTH", String.valueOf(RDI_DEPTH));

        int EDT = (int) intValue(DC_SETTING_BUFFER.get(14));
        DCSETTINGS.put("EDT", String.format(Locale.US, "%d", EDT));

        unitsInverse = Utilities.Inverse(units);
        hourInverse = Utilities.Inverse(hour);

        this.units = units;

        // Bit 4 of byte 9 is RESERVED4 and the low nibble is MAXNIBG. For example, 0x35 gives 1
        // and 5. MAXNIBG is then capped at the maxNibg field.
        long RESERVED4 = (intValue(DC_SETTING_BUFFER.get(9))/16) & 0x01;
        DCSETTINGS.put("RESERVED4", String.valueOf(RESERVED4));
        long MAXNIBG = (intValue(DC_SETTING_BUFFER.get(9)) % 16);

        MAXNIBG = (MAXNIBG > maxNibg) ? maxNibg : MAXNIBG;

        DCSETTINGS.put("MAXNIBG", String.format(Locale.US, "%d", (int) MAXNIBG));

        long nBacklightValue = intValue(DC_SETTING_BUFFER.get(12));
        // The low three bits hold the backlight value (0 to 7). Bit 4 is the deep stop flag and
        // bit 5 is the EDT alarm flag.
        DCSETTINGS.put("BACKLIGHT", String.format(Locale.US, "%d", (int) (nBacklightValue & 0x07)));
        long DEEPSTOP = ((nBacklightValue & 0x10) / 16);
        long EDTALARM = ((nBacklightValue & 0x20) / 32);

        DCSETTINGS.put("DEEPSTOP", String.format(Locale.US, "%d", (int) DEEPSTOP));
        DCSETTINGS.put("EDTALARM", String.format(Locale.US, "%d", (int) EDTALARM));

        int DTR = intValue(DC_SETTING_BUFFER.get(10));
        DCSETTINGS.put("DTR", String.format(Locale.US, "%d", DTR));

        int PO2 = intValue(DC_SETTING_BUFFER.get(11));
        DCSETTINGS.put("PO2", String.format(Locale.US, "%d", PO2));

        // The low nibble of byte 13 is capped at 2 and then mapped. 2 or more becomes 255, 0 stays
        // 0, and 1 becomes 2 when bit 5 of byte 12 is set and 1 otherwise.
        long SAFETYTIME = intValue(DC_SETTING_BUFFER.get(13)) % 16;
        if (SAFETYTIME > 2) {
            SAFETYTIME = 2;
        }

        if (SAFETYTIME == 2) {
            SAFETYTIME = 255;
        } else if (SAFETYTIME == 1) {
            SAFETYTIME = ((nBacklightValue & 0x20) == 32 ? 2 : 1);
        } else {
            SAFETYTIME = 0;
        }

        DCSETTINGS.put("SAFETYTIME", String.format(Locale.US, "%d", (int) SAFETYTIME));

        // The upper nibble gives the depth. Only one of SAFETYDEPTH and SAFETYDEPTH_M is set, and
        // the metric one gets 3 added. For example, an upper nibble of 5 stores 8. The other key
        // never enters the map, so its column is left unchanged.
        long SAFETYDEPTH = intValue(DC_SETTING_BUFFER.get(13)) / 16;

        if (units == 0) {
            DCSETTINGS.put("SAFETYDEPTH", String.format(Locale.US, "%d", (int) SAFETYDEPTH));
        } else {
            DCSETTINGS.put("SAFETYDEPTH_M", String.format(Locale.US, "%d", (int) (SAFETYDEPTH + 3)));
        }

        int DIVESAMPLE = (int) intValue(DC_SETTING_BUFFER.get(15));

        DCSETTINGS.put("DIVESAMPLE", String.format(Locale.US, "%d", DIVESAMPLE));

        // This reads the same byte as PO2. The gas-enable bits below are taken from it.
        int GASONOFF = (int) intValue(DC_SETTING_BUFFER.get(11));

        DCSETTINGS.put("GASONOFF", String.format(Locale.US, "%d", GASONOFF));

        DC_SETTING_BUFFER = settingsArray.get(6);

        // This is a little-endian 16-bit value. For example, 0x2C then 0x01 give 300.
        int TOTHR = intValue(DC_SETTING_BUFFER.get(1)) * 256 + intValue(DC_SETTING_BUFFER.get(0));
        int TOTMIN = intValue(DC_SETTING_BUFFER.get(2));
        int TOTSEC = intValue(DC_SETTING_BUFFER.get(3));
        int TOTDIVES = intValue(DC_SETTING_BUFFER.get(5)) * 256 + (intValue(DC_SETTING_BUFFER.get(4)));
        float MINTEMP = intValue(DC_SETTING_BUFFER.get(6));
        // The value uses the same 12-bit packing as above. It is written as a float, for example
        // 101 becomes "101.000000".
        long HISTORYMAXDEPTH = (intValue(DC_SETTING_BUFFER.get(9))) * 16L + (intValue(DC_SETTING_BUFFER.get(8))) / 16;

        DCSETTINGS.put("TOTMIN", String.format(Locale.US, "%d",  TOTMIN));
        DCSETTINGS.put("TOTHR", String.format(Locale.US, "%d",  TOTHR));
        DCSETTINGS.put("TOTSEC", String.format(Locale.US, "%d",  TOTSEC));
        DCSETTINGS.put("TOTDIVES", String.format(Locale.US, "%d",  TOTDIVES));
        DCSETTINGS.put("MINTEMP", String.format(Locale.US, "%f", MINTEMP).replace(',', '.'));
        DCSETTINGS.put("HISTORYMAXDEPTH", String.format(Locale.US, "%f", (float) HISTORYMAXDEPTH).replace(',', '.'));

        DC_SETTING_BUFFER = settingsArray.get(7);

        long FAD1 = (intValue(DC_SETTING_BUFFER.get(1))) * 16L + (intValue(DC_SETTING_BUFFER.get(0))) / 16;
        DCSETTINGS.put("FAD1", String.valueOf(FAD1));

        long FAD2 = (intValue(DC_SETTING_BUFFER.get(3))) * 16L + (intValue(DC_SETTING_BUFFER.get(2))) / 16;
        DCSETTINGS.put("FAD2", String.valueOf(FAD2));

        long FAD3 = (intValue(DC_SETTING_BUFFER.get(5))) * 16L + (intValue(DC_SETTING_BUFFER.get(4))) / 16;
        DCSETTINGS.put("FAD3", String.valueOf(FAD3));

        long FAD4 = (intValue(DC_SETTING_BUFFER.get(7))) * 16L + (intValue(DC_SETTING_BUFFER.get(6))) / 16;
        DCSETTINGS.put("FAD4", String.valueOf(FAD4));

        long FAD5 = (intValue(DC_SETTING_BUFFER.get(9))) * 16L + (intValue(DC_SETTING_BUFFER.get(8))) / 16;
        DCSETTINGS.put("FAD5", String.valueOf(FAD5));

        long FAD6 = (intValue(DC_SETTING_BUFFER.get(11))) * 16L + (intValue(DC_SETTING_BUFFER.get(10))) / 16;
        DCSETTINGS.put("FAD6", String.valueOf(FAD6));

        long FAD7 = (intValue(DC_SETTING_BUFFER.get(13))) * 16L + (intValue(DC_SETTING_BUFFER.get(12))) / 16;
        DCSETTINGS.put("FAD7", String.valueOf(FAD7));

        long FAD8 = (intValue(DC_SETTING_BUFFER.get(15))) * 16L + (intValue(DC_SETTING_BUFFER.get(14))) / 16;
        DCSETTINGS.put("FAD8", String.valueOf(FAD8));

        DC_SETTING_BUFFER = settingsArray.get(8);

        long FAD9 = (intValue(DC_SETTING_BUFFER.get(1))) * 16L + (intValue(DC_SETTING_BUFFER.get(0))) / 16;
        DCSETTINGS.put("FAD9", String.valueOf(FAD9));



        int FO21;
        int FO22;
        int PO21;
        int PO22;


        // Bit 0 enables gas 1 and bit 2 enables gas 2. FO22 is read only when both bits are set,
        // and otherwise it is 0.
        if ((GASONOFF & 0x01) == 0x01) {

           FO21 = intValue(DC_SETTING_BUFFER.get(2));

            if ((GASONOFF & 0x04) / 4 == 0x01) {
                FO22 = intValue(DC_SETTING_BUFFER.get(4));
            }
            else {
                FO22 = 0;
            }
        }
        else {

            FO21 = 0;
            FO22 = 0;
        }

        // PO21 is always read, but it is range-checked only when gas 1 is enabled.
        PO21 = intValue(DC_SETTING_BUFFER.get(3));

        // An out-of-range PO2 of an enabled gas falls back to 1.60
        if ((GASONOFF & 0x01) == 0x01 &&
                (PO21 < 110 || PO21 > 160)) {
            PO21 = 160;
        }

        DCSETTINGS.put("FO21", String.format("%d", FO21));
        DCSETTINGS.put("PO21", String.format("%d", PO21));

        PO22 = intValue(DC_SETTING_BUFFER.get(5));

        // The check applies to gas 2 only when bit 2 is set, with the same 110..160 range and the
        // same fallback.
        if ((GASONOFF & 0x04) / 4 == 0x01 &&
                (PO22 < 110 || PO22 > 160)) {
            PO22 = 160;
        }

        DCSETTINGS.put("FO22", String.format("%d", FO22));
        DCSETTINGS.put("PO22", String.format("%d", PO22));

        int numberCycle = intValue(DC_SETTING_BUFFER.get(10));
        DCSETTINGS.put("NUMBER_CYCLE", String.valueOf(numberCycle));

        int tmp1 = (int) intValue(DC_SETTING_BUFFER.get(13));
        int tmp2 = (int) intValue(DC_SETTING_BUFFER.get(14));

        // Values above 23 are treated as negative signed bytes. For example, 251 and 30 become
        // "-5.30". The minute part is appended without padding.
        tmp1 = (tmp1 > 23) ? tmp1 - 0x100 : tmp1;

        StringBuilder dataString = new StringBuilder(String.valueOf(tmp1));
        dataString.append(".").append(tmp2);

        DCSETTINGS.put("ALTTIME", String.format("%s", dataString));

        int ALTONOFF = (int) intValue(DC_SETTING_BUFFER.get(12));
        DCSETTINGS.put("ALTONOFF", String.format("%s", ALTONOFF));

        String T_B_MIN, T_B_SEC, T_H_MIN, T_H_SEC;

        // Each block holds four entries of four bytes; the loops stop after the last byte (15)
        DC_SETTING_BUFFER = settingsArray.get(9);

        // i runs from 0 to 3, so block 9 fills T1 to T4. Values are zero-padded, for example 7
        // becomes "07".
        for (int i = 0; i < 16; i++) {

            T_B_MIN = String.format("T%sB_MIN", String.valueOf(i + 1));
            T_B_SEC = String.format("T%sB_SEC", String.valueOf(i + 1));
            T_H_MIN = String.format("T%sH_MIN", String.valueOf(i + 1));
            T_H_SEC = String.format("T%sH_SEC", String.valueOf(i + 1));

            int T_B_MINV = intValue(DC_SETTING_BUFFER.get(i * 4 + 0));
            int T_B_SECV = intValue(DC_SETTING_BUFFER.get(i * 4 + 1));
            int T_H_MINV = intValue(DC_SETTING_BUFFER.get(i * 4 + 2));
            int T_H_SECV = intValue(DC_SETTING_BUFFER.get(i * 4 + 3));

            DCSETTINGS.put(T_B_MIN, String.format(Locale.US, "%02d", T_B_MINV));
            DCSETTINGS.put(T_B_SEC, String.format(Locale.US, "%02d", T_B_SECV));
            DCSETTINGS.put(T_H_MIN, String.format(Locale.US, "%02d", T_H_MINV));
            DCSETTINGS.put(T_H_SEC, String.format(Locale.US, "%02d", T_H_SECV));

            if (i * 4 + 3 == 15) {
                break;
            }

        }

        DC_SETTING_BUFFER = settingsArray.get(10);

        for (int i = 0; i < 16; i++) {

            // The offset of 4 continues the numbering, so this block fills T5 to T8. Blocks 11 to
            // 13 fill T9 to T20 the same way.
            T_B_MIN = String.format("T%sB_MIN", String.valueOf(i + 1 + 4));
            T_B_SEC = String.format("T%sB_SEC", String.valueOf(i + 1 + 4));
            T_H_MIN = String.format("T%sH_MIN", String.valueOf(i + 1 + 4));
            T_H_SEC = String.format("T%sH_SEC", String.valueOf(i + 1 + 4));

            int T_B_MINV = intValue(DC_SETTING_BUFFER.get(i * 4 + 0));
            int T_B_SECV = intValue(DC_SETTING_BUFFER.get(i * 4 + 1));
            int T_H_MINV = intValue(DC_SETTING_BUFFER.get(i * 4 + 2));
            int T_H_SECV = intValue(DC_SETTING_BUFFER.get(i * 4 + 3));

            DCSETTINGS.put(T_B_MIN, String.format(Locale.US, "%02d", T_B_MINV));
            DCSETTINGS.put(T_B_SEC, String.format(Locale.US, "%02d", T_B_SECV));
            DCSETTINGS.put(T_H_MIN, String.format(Locale.US, "%02d", T_H_MINV));
            DCSETTINGS.put(T_H_SEC, String.format(Locale.US, "%02d", T_H_SECV));

            if (i * 4 + 3 == 15) {
                break;
            }

        }

        DC_SETTING_BUFFER = settingsArray.get(11);

        for (int i = 0; i < 16; i++) {

            T_B_MIN = String.format("T%sB_MIN", String.valueOf(i + 1 + 8));
            T_B_SEC = String.format("T%sB_SEC", String.valueOf(i + 1 + 8));
            T_H_MIN = String.format("T%sH_MIN", String.valueOf(i + 1 + 8));
            T_H_SEC = String.format("T%sH_SEC", String.valueOf(i + 1 + 8));

            int T_B_MINV = intValue(DC_SETTING_BUFFER.get(i * 4 + 0));
            int T_B_SECV = intValue(DC_SETTING_BUFFER.get(i * 4 + 1));
            int T_H_MINV = intValue(DC_SETTING_BUFFER.get(i * 4 + 2));
            int T_H_SECV = intValue(DC_SETTING_BUFFER.get(i * 4 + 3));

            DCSETTINGS.put(T_B_MIN, String.format(Locale.US, "%02d", T_B_MINV));
            DCSETTINGS.put(T_B_SEC, String.format(Locale.US, "%02d", T_B_SECV));
            DCSETTINGS.put(T_H_MIN, String.format(Locale.US, "%02d", T_H_MINV));
            DCSETTINGS.put(T_H_SEC, String.format(Locale.US, "%02d", T_H_SECV));

            if (i * 4 + 3 == 15) {
                break;
            }

        }

        DC_SETTING_BUFFER = settingsArray.get(12);

        for (int i = 0; i < 16; i++) {

            T_B_MIN = String.format("T%sB_MIN", String.valueOf(i + 1 + 12));
            T_B_SEC = String.format("T%sB_SEC", String.valueOf(i + 1 + 12));
            T_H_MIN = String.format("T%sH_MIN", String.valueOf(i + 1 + 12));
            T_H_SEC = String.format("T%sH_SEC", String.valueOf(i + 1 + 12));

            int T_B_MINV = intValue(DC_SETTING_BUFFER.get(i * 4 + 0));
            int T_B_SECV = intValue(DC_SETTING_BUFFER.get(i * 4 + 1));
            int T_H_MINV = intValue(DC_SETTING_BUFFER.get(i * 4 + 2));
            int T_H_SECV = intValue(DC_SETTING_BUFFER.get(i * 4 + 3));

            DCSETTINGS.put(T_B_MIN, String.format(Locale.US, "%02d", T_B_MINV));
            DCSETTINGS.put(T_B_SEC, String.format(Locale.US, "%02d", T_B_SECV));
            DCSETTINGS.put(T_H_MIN, String.format(Locale.US, "%02d", T_H_MINV));
            DCSETTINGS.put(T_H_SEC, String.format(Locale.US, "%02d", T_H_SECV));

            if (i * 4 + 3 == 15) {
                break;
            }

        }

        DC_SETTING_BUFFER = settingsArray.get(13);

        for (int i = 0; i < 16; i++) {

            T_B_MIN = String.format("T%sB_MIN", String.valueOf(i + 1 + 16));
            T_B_SEC = String.format("T%sB_SEC", String.valueOf(i + 1 + 16));
            T_H_MIN = String.format("T%sH_MIN", String.valueOf(i + 1 + 16));
            T_H_SEC = String.format("T%sH_SEC", String.valueOf(i + 1 + 16));

            int T_B_MINV = intValue(DC_SETTING_BUFFER.get(i * 4 + 0));
            int T_B_SECV = intValue(DC_SETTING_BUFFER.get(i * 4 + 1));
            int T_H_MINV = intValue(DC_SETTING_BUFFER.get(i * 4 + 2));
            int T_H_SECV = intValue(DC_SETTING_BUFFER.get(i * 4 + 3));

            DCSETTINGS.put(T_B_MIN, String.format(Locale.US, "%02d", T_B_MINV));
            DCSETTINGS.put(T_B_SEC, String.format(Locale.US, "%02d", T_B_SECV));
            DCSETTINGS.put(T_H_MIN, String.format(Locale.US, "%02d", T_H_MINV));
            DCSETTINGS.put(T_H_SEC, String.format(Locale.US, "%02d", T_H_SECV));

            if (i * 4 + 3 == 15) {
                break;
            }

        }

        StringBuilder Temp = new StringBuilder();
        // Every value is already SQL text, either quoted or bare numeric, so the pairs can go
        // straight into SET. HashMap order does not matter here.
        for (String key : DCSETTINGS.keySet()) {
            Temp.append(String.format(",%s=%s", key, DCSETTINGS.get(key)));
        }
        String sTemp1 = Temp.toString();
        // This drops the comma placed before the first pair.
        sTemp1 = (sTemp1.startsWith(",")) ? sTemp1.replaceFirst(",", "") : sTemp1;
        sTemp1 = "Update DC_SETTINGS SET " + sTemp1 + String.format(" WHERE DCID=%d AND DCSERIALNO=%d", modelId, serialNo);
        sqlImportZXU.excuteUpdate(sTemp1);

        // This is added after the UPDATE, so it stays only in the static map and is never written
        // to DC_SETTINGS.
        DCSETTINGS.put("MODELSERNO", String.valueOf(serialNo));

    }

    /**
     * The result is a SQL string literal, with embedded quotes doubled. For example, O'Neil
     * becomes 'O''Neil'.
     */
    private static String sqlLiteral(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }

}
