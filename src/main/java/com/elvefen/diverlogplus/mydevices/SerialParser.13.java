package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SerialParser {
    private static HashMap<String, String> DCSETTINGS;
    private static String TAG = "SerialParser";
    static int modelId;
    static int sharedFlags;
    static int serialNo;
    static int sharedCount;
    static int sharedIndex;
    private static SQLImportZXU sqlImportZXU;
    static int unitsInverse;
    static int hourInverse;
    String firmwareRev;
    int maxNibg;
    int units;

    /**
     * Reads blocks 0 and 5 to 8 of m_Data, each value parsed by intValue, into DCSETTINGS and the
     * DC_SETTINGS row for modelId and serialNo. m_Data needs at least 9 blocks, and blocks 0 and 5
     * need at least 16 entries. As a side effect it also sets the static unitsInverse and
     * hourInverse.
     */
    private void U_SaveSettings_I470TC(ArrayList<ArrayList<String>> m_Data) {
        DCSETTINGS = new HashMap<>();
        ArrayList<String> block0 = m_Data.get(0);
        // serial number is stored as three BCD bytes
        serialNo = intValue(block0.get(10)) / 16 * 10 + intValue(block0.get(10)) % 16;
        // Each byte adds two decimal digits. For example, 0x12, 0x34, 0x56 gives 12, then 1234,
        // then 123456.
        serialNo = serialNo * 100 + intValue(block0.get(11)) / 16 * 10 + intValue(block0.get(11)) % 16;
        serialNo = serialNo * 100 + intValue(block0.get(12)) / 16 * 10 + intValue(block0.get(12)) % 16;
        // A zero serial skips all database work and leaves DCSETTINGS empty.
        if (serialNo > 0) {
            String sqlFindModel = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", new Object[]{Integer.valueOf(modelId), Integer.valueOf(serialNo)});
            Cursor icntnf = sqlImportZXU.rawQuery(sqlFindModel);
            // The row is created only when missing, because the UPDATE below changes nothing if no
            // row matches DCID and DCSERIALNO.
            if (icntnf.getCount() == 0) {
                String sqlInUp = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)", new Object[]{String.format(Locale.US, "%d", new Object[]{Integer.valueOf(modelId)}), String.format(Locale.US, "%d", new Object[]{Integer.valueOf(serialNo)})});
                sqlImportZXU.excuteUpdate(sqlInUp);
                System.out.println("insert new DC_SETTINGS row into DB");
            }
            icntnf.close();
            // Later puts replace earlier ones for the same key. So RESERVED4, RESERVED3 and
            // ALTTIME end up holding the values from block 8, not these first values.
            DCSETTINGS.put("RESERVED4", "0");
            // The value is pasted straight into the SQL text. Stripping single quotes keeps the
            // literal closed, and this.firmwareRev must be non-null here.
            DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", new Object[]{this.firmwareRev.replaceAll("'", "")}));
            DCSETTINGS.put("ALTTIME", block0.get(15));
            // Mask 17 (0x11) keeps only bits 0 and 4.
            int conserve2 = intValue(block0.get(14)) & 17;
            DCSETTINGS.put("RESERVED3", String.valueOf(conserve2));
            ArrayList<String> block5 = m_Data.get(5);
            // Bit layout: bit 0 hour, bit 1 audible alarm (stored inverted), bit 2 dates, bit 3
            // units, bit 5 water, bit 6 conserve, bit 7 H2O activation. Bit 4 is not read.
            int byte8 = intValue(block5.get(8));
            int hour = byte8 & 1;
            int audibleAlarm = (byte8 & 2) / 2;
            audibleAlarm = Utilities.Inverse(audibleAlarm);
            int dates = (byte8 & 4) / 4;
            int unitsSave = (byte8 & 8) / 8;
            int water = (byte8 & 32) / 32;
            int conserve = (byte8 & 64) / 64;
            int h2oAct = (byte8 & 128) / 128;
            DCSETTINGS.put("HOUR", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(hour)}));
            DCSETTINGS.put("AUDIBLEALARM", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(audibleAlarm)}));
            DCSETTINGS.put("DATES", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(dates)}));
            DCSETTINGS.put("UNITS", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(unitsSave)}));
            DCSETTINGS.put("CONSERVE", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(conserve)}));
            DCSETTINGS.put("WATER", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(water)}));
            DCSETTINGS.put("H2OACT", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(h2oAct)}));
            unitsInverse = Utilities.Inverse(unitsSave);
            hourInverse = Utilities.Inverse(hour);
            this.units = unitsSave;
            // Defaults for both unit variants. Only the variant matching unitsSave is then
            // replaced with the value read from the device.
            DCSETTINGS.put("MAXDEPTH", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(330)}));
            DCSETTINGS.put("MAXDEPTH_M", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(100)}));
            DCSETTINGS.put("DEPTH1ALARM", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(0)}));
            DCSETTINGS.put("DEPTH2ALARM", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(0)}));
            DCSETTINGS.put("DEPTH3ALARM", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(0)}));
            // This is a 12-bit value: byte 1 times 16 plus the high nibble of byte 0. For example,
            // 0x08 and 0x20 give 128 + 2 = 130.
            long maxDepth = (16 * ((long) intValue(block5.get(1)))) + ((long) (intValue(block5.get(0)) / 16));
            if (unitsSave == 0) {
                DCSETTINGS.put("MAXDEPTH", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) maxDepth)}));
            } else {
                DCSETTINGS.put("MAXDEPTH_M", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) maxDepth)}));
            }
            // Two bytes, low byte first. For example, byte 2 = 0xB8 and byte 3 = 0x0B give 3000.
            long turnPsi = (((long) intValue(block5.get(3))) * 256) + ((long) intValue(block5.get(2)));
            if (this.units == 0) {
                DCSETTINGS.put("TURNPSI", String.format("%d", new Object[]{Integer.valueOf((int) turnPsi)}));
            } else {
                DCSETTINGS.put("TURNPSI_M", String.format("%d", new Object[]{Integer.valueOf((int) turnPsi)}));
            }
            long endPsi = (((long) intValue(block5.get(5))) * 256) + ((long) intValue(block5.get(4)));
            if (this.units == 0) {
                DCSETTINGS.put("ENDPSI", String.format("%d", new Object[]{Integer.valueOf((int) endPsi)}));
            } else {
                DCSETTINGS.put("ENDPSI_M", String.format("%d", new Object[]{Integer.valueOf((int) endPsi)}));
            }
            // The low nibble is capped at the instance's maxNibg limit.
            long maxNibg = ((long) intValue(block5.get(9))) % 16;
            if (maxNibg > ((long) this.maxNibg)) {
                maxNibg = (long) this.maxNibg;
            }
            DCSETTINGS.put("MAXNIBG", String.format("%d", new Object[]{Integer.valueOf((int) maxNibg)}));
            long DTR = (long) intValue(block5.get(10));
            DCSETTINGS.put("DTR", String.format("%d", new Object[]{Integer.valueOf((int) DTR)}));
            long gasOnOff = (long) intValue(block5.get(7));
            DCSETTINGS.put("GASONOFF", String.format("%d", new Object[]{Integer.valueOf((int) gasOnOff)}));
            long backlight = (long) intValue(block5.get(11));
            DCSETTINGS.put("BACKLIGHT", String.format("%d", new Object[]{Integer.valueOf((int) backlight)}));
            // ALLFLAG stores the whole byte. Bits 6 and 4 are then also stored as their own
            // columns, and bit 4 feeds both DEEPSTOP and RESERVED4.
            long ALLFlag = (long) intValue(block5.get(12));
            DCSETTINGS.put("ALLFLAG", String.format(Locale.US, "%d", new Object[]{Long.valueOf(ALLFlag)}));
            long EDTAlarm = (((long) intValue(block5.get(12))) & 64) / 64;
            DCSETTINGS.put("EDTALARM", String.format(Locale.US, "%d", new Object[]{Long.valueOf(EDTAlarm)}));
            long deepStop = (((long) intValue(block5.get(12))) & 16) / 16;
            DCSETTINGS.put("DEEPSTOP", String.format(Locale.US, "%d", new Object[]{Long.valueOf(deepStop)}));
            long reserved4Bit = (((long) intValue(block5.get(12))) & 16) / 16;
            DCSETTINGS.put("RESERVED4", String.valueOf(reserved4Bit));
            long safetyTime = (((long) intValue(block5.get(13))) & 16) / 16;
            DCSETTINGS.put("SAFETYTIME", String.format(Locale.US, "%d", new Object[]{Long.valueOf(safetyTime)}));
            // The low nibble is stored as is for units 0. The metric column stores 3 plus the
            // nibble, so nibble 2 gives 5.
            long safetyDepth = ((long) intValue(block5.get(13))) % 16;
            if (unitsSave == 0) {
                DCSETTINGS.put("SAFETYDEPTH", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) safetyDepth)}));
            } else {
                DCSETTINGS.put("SAFETYDEPTH_M", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) (3 + safetyDepth))}));
            }
            int EDT = (int) ((long) intValue(block5.get(14)));
            DCSETTINGS.put("EDT", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(EDT)}));
            int diveSample = (int) ((long) intValue(block5.get(15)));
            DCSETTINGS.put("DIVESAMPLE", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(diveSample)}));
            ArrayList<String> block6 = m_Data.get(6);
            // Hours use two bytes, low byte first. Minutes, seconds and dive count follow, the
            // dive count also low byte first.
            int totalHR = (intValue(block6.get(1)) * 256) + intValue(block6.get(0));
            int totalMN = intValue(block6.get(2));
            int totalSC = intValue(block6.get(3));
            int totalNUMD = (intValue(block6.get(5)) * 256) + intValue(block6.get(4));
            float minTemp = (float) intValue(block6.get(6));
            // Same 12-bit packing as MAXDEPTH. %f writes six decimals, for example 130.000000.
            float histFloat = (float) ((16 * ((long) intValue(block6.get(9)))) + ((long) (intValue(block6.get(8)) / 16)));
            DCSETTINGS.put("TOTMIN", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(totalMN)}));
            DCSETTINGS.put("TOTHR", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(totalHR)}));
            DCSETTINGS.put("TOTSEC", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(totalSC)}));
            DCSETTINGS.put("TOTDIVES", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(totalNUMD)}));
            DCSETTINGS.put("MINTEMP", String.format(Locale.US, "%f", new Object[]{Float.valueOf(minTemp)}).replace(',', '.'));
            DCSETTINGS.put("HISTORYMAXDEPTH", String.format(Locale.US, "%f", new Object[]{Float.valueOf(histFloat)}).replace(',', '.'));
            ArrayList<String> block7 = m_Data.get(7);
            // Each ID is three BCD bytes packed like the serial number. A long keeps the six-digit
            // result.
            long TID1 = ((long) (intValue(block7.get(0)) / 16 * 10 + intValue(block7.get(0)) % 16)) * 100 + intValue(block7.get(1)) / 16 * 10 + intValue(block7.get(1)) % 16;
            TID1 = TID1 * 100 + intValue(block7.get(2)) / 16 * 10 + intValue(block7.get(2)) % 16;
            DCSETTINGS.put("TID1", String.format("%d", new Object[]{Long.valueOf(TID1)}));
            long TID2 = ((long) (intValue(block7.get(3)) / 16 * 10 + intValue(block7.get(3)) % 16)) * 100 + intValue(block7.get(4)) / 16 * 10 + intValue(block7.get(4)) % 16;
            TID2 = TID2 * 100 + intValue(block7.get(5)) / 16 * 10 + intValue(block7.get(5)) % 16;
            DCSETTINGS.put("TID2", String.format("%d", new Object[]{Long.valueOf(TID2)}));
            long TID3 = ((long) (intValue(block7.get(6)) / 16 * 10 + intValue(block7.get(6)) % 16)) * 100 + intValue(block7.get(7)) / 16 * 10 + intValue(block7.get(7)) % 16;
            TID3 = TID3 * 100 + intValue(block7.get(8)) / 16 * 10 + intValue(block7.get(8)) % 16;
            DCSETTINGS.put("TID3", String.format("%d", new Object[]{Long.valueOf(TID3)}));
            // Tanks 1 to 3 are bits 1 to 3 of this byte. Bit 0 is not read.
            int tank1On = intValue(block7.get(9));
            DCSETTINGS.put("TANK1ON", String.format("%d", new Object[]{Integer.valueOf((tank1On & 2) / 2)}));
            DCSETTINGS.put("TANK2ON", String.format("%d", new Object[]{Integer.valueOf((tank1On & 4) / 4)}));
            DCSETTINGS.put("TANK3ON", String.format("%d", new Object[]{Integer.valueOf((tank1On & 8) / 8)}));
            ArrayList<String> block8 = m_Data.get(8);
            long maxdepth1 = (16 * ((long) intValue(block8.get(1)))) + ((long) (intValue(block8.get(0)) / 16));
            // The alarm flags stay at the default 0 unless the depth decodes to a nonzero value.
            if (maxdepth1 > 0) {
                DCSETTINGS.put("DEPTH1ALARM", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(1)}));
            }
            if (unitsSave == 0) {
                DCSETTINGS.put("MAXDEPTH1", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) maxdepth1)}));
            } else {
                DCSETTINGS.put("MAXDEPTH1_M", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) maxdepth1)}));
            }
            long maxdepth2 = (16 * ((long) intValue(block8.get(3)))) + ((long) (intValue(block8.get(2)) / 16));
            if (maxdepth2 > 0) {
                DCSETTINGS.put("DEPTH2ALARM", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(1)}));
            }
            if (unitsSave == 0) {
                DCSETTINGS.put("MAXDEPTH2", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) maxdepth2)}));
            } else {
                DCSETTINGS.put("MAXDEPTH2_M", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) maxdepth2)}));
            }
            long maxdepth3 = (16 * ((long) intValue(block8.get(5)))) + ((long) (intValue(block8.get(4)) / 16));
            if (maxdepth3 > 0) {
                DCSETTINGS.put("DEPTH3ALARM", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(1)}));
            }
            if (unitsSave == 0) {
                DCSETTINGS.put("MAXDEPTH3", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) maxdepth3)}));
            } else {
                DCSETTINGS.put("MAXDEPTH3_M", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) maxdepth3)}));
            }
            int fo21 = intValue(block8.get(6));
            int po21 = intValue(block8.get(7));
            DCSETTINGS.put("FO21", String.format("%d", new Object[]{Integer.valueOf(fo21)}));
            DCSETTINGS.put("PO21", String.format("%d", new Object[]{Integer.valueOf(po21)}));
            int fo22 = intValue(block8.get(8));
            int po22 = intValue(block8.get(9));
            DCSETTINGS.put("FO22", String.format("%d", new Object[]{Integer.valueOf(fo22)}));
            DCSETTINGS.put("PO22", String.format("%d", new Object[]{Integer.valueOf(po22)}));
            int fo23 = intValue(block8.get(10));
            int po23 = intValue(block8.get(11));
            DCSETTINGS.put("FO23", String.format("%d", new Object[]{Integer.valueOf(fo23)}));
            DCSETTINGS.put("PO23", String.format("%d", new Object[]{Integer.valueOf(po23)}));
            long reserved3Bit = ((long) intValue(block8.get(12))) & 1;
            DCSETTINGS.put("RESERVED3", String.valueOf(reserved3Bit));
            long reserved4Bit2 = (((long) intValue(block8.get(12))) & 16) / 16;
            DCSETTINGS.put("RESERVED4", String.valueOf(reserved4Bit2));
            int altTimeHH = intValue(block8.get(13));
            int altTimeMN = intValue(block8.get(14));
            // Values above 23 are read as a signed byte, since subtracting 255 and then 1 is
            // subtracting 256. For example, 250 becomes -6 and 255 becomes -1.
            if (altTimeHH > 23) {
                altTimeHH = (altTimeHH - 255) - 1;
            }
            // Stored as hours, a dot, then the raw minute count, for example "-6.30".
            DCSETTINGS.put("ALTTIME", String.valueOf(altTimeHH) + "." + altTimeMN);
            int altOnOff = intValue(block8.get(12));
            DCSETTINGS.put("ALTONOFF", String.format("%s", new Object[]{Integer.valueOf(altOnOff)}));
            // Every map key becomes a column name in the SET clause. Numbers go in unquoted, and
            // only FIRMWAREREV carries its own quotes. Map order doesn't matter for SET.
            StringBuilder sb = new StringBuilder();
            for (String key : DCSETTINGS.keySet()) {
                sb.append(String.format(",%s=%s", new Object[]{key, DCSETTINGS.get(key)}));
            }
            String str = sb.toString();
            // Removes the comma put before the first key so the SET list starts with a column.
            if (str.startsWith(",")) {
                str = str.replaceFirst(",", "");
            }
            String sqlUp = "Update DC_SETTINGS SET " + str + String.format(" WHERE DCID=%d AND DCSERIALNO=%d", new Object[]{Integer.valueOf(modelId), Integer.valueOf(serialNo)});
            sqlImportZXU.excuteUpdate(sqlUp);
            // Added after the UPDATE, so MODELSERNO is kept in DCSETTINGS but never written as a
            // column.
            DCSETTINGS.put("MODELSERNO", String.valueOf(serialNo));
            return;
        }
        Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
    }
}
