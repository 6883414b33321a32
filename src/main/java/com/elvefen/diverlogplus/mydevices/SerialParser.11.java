package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Most parse state is held in static fields, so all instances share it, including the last decoded
 * serial and the settings map.
 */
public class SerialParser {
    private static HashMap<String, String> DCSETTINGS;
    private static String TAG = "SerialParser";
    static int modelId;
    static int dataLength;
    static int serialNo;
    static int startIndex;
    static int statusCode;
    private static SQLImportZXU sqlImportZXU;
    static int unitsInverse;
    static int hourInverse;
    String firmwareRev;
    int maxNibg;
    int units;

    /**
     * Reads packets 0, 5, 6, 7 and 8 of dataArray and writes one DC_SETTINGS row keyed by modelId
     * and the decoded serial. modelId, sqlImportZXU, firmwareRev and maxNibg must be set before
     * the call. DCSETTINGS is replaced on every call.
     */
    private void U_SaveSettings_GEOAIR(ArrayList<ArrayList<String>> dataArray) {
        String updText;
        DCSETTINGS = new HashMap<>();
        Integer one = 1;
        Integer zero = 0;
        ArrayList<String> tmpArray = dataArray.get(0);
        // The serial number is stored as three BCD-encoded bytes
        int tmpSerial = intValue(tmpArray.get(10));
        // Worked example: the bytes 0x12, 0x34, 0x56 (18, 52, 86) give 12, then 1234, then 123456.
        // Each byte yields two decimal digits: the high nibble times ten plus the low nibble.
        serialNo = (tmpSerial / 16) * 10;
        serialNo += tmpSerial % 16;
        tmpSerial = intValue(tmpArray.get(11));
        serialNo *= 100;
        serialNo += (tmpSerial / 16) * 10;
        serialNo += tmpSerial % 16;
        tmpSerial = intValue(tmpArray.get(12));
        serialNo *= 100;
        serialNo += (tmpSerial / 16) * 10;
        serialNo += tmpSerial % 16;
        // A zero serial skips all parsing and the database write. Only the log line at the end
        // runs, and DCSETTINGS stays empty.
        if (serialNo > 0) {
            String selstr = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", new Object[]{Integer.valueOf(modelId), Integer.valueOf(serialNo)});
            Cursor output = sqlImportZXU.rawQuery(selstr);
            // Inserts a bare row only when none exists, so the UPDATE at the end always has a row
            // to match.
            if (output.getCount() == 0) {
                selstr = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)", new Object[]{String.format(Locale.US, "%d", new Object[]{Integer.valueOf(modelId)}), String.format(Locale.US, "%d", new Object[]{Integer.valueOf(serialNo)})});
                sqlImportZXU.excuteUpdate(selstr);
                System.out.println("insert new DC_SETTINGS row into DB");
            }
            output.close();
            // RESERVED4, ALTTIME and RESERVED3 are provisional. The later puts from packet 8
            // replace them, so keep those puts after these.
            DCSETTINGS.put("RESERVED4", "0");
            // Single quotes are stripped because this value is wrapped in quotes as an SQL string
            // literal. It is the only quoted value in the SET clause.
            DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", new Object[]{this.firmwareRev.replaceAll("'", "")}));
            DCSETTINGS.put("ALTTIME", tmpArray.get(15));
            // The mask 17 keeps only bits 0 and 4.
            DCSETTINGS.put("RESERVED3", String.valueOf(intValue(tmpArray.get(14)) & 17));
            tmpArray = dataArray.get(5);
            // Packet 5 byte 8 is a bit field: bit 0, bit 1, bit 2, bit 3 for units, bit 5 for NDL,
            // and bits 6-7 for CONSERVE.
            Integer AUDIOVIBRATION_ALARM = Integer.valueOf((intValue(tmpArray.get(8)) & 1) / 1);
            Integer AUDIBLEALARM = Integer.valueOf(Utilities.Inverse((intValue(tmpArray.get(8)) & 2) / 2));
            Integer DATES = Integer.valueOf((intValue(tmpArray.get(8)) & 4) / 4);
            Integer UNITS = Integer.valueOf((intValue(tmpArray.get(8)) & 8) / 8);
            Integer NDL = Integer.valueOf((intValue(tmpArray.get(8)) & 32) / 32);
            // Example: the byte 0xC0 (192) gives 192 / 64 = 3, and masking with 3 gives CONSERVE
            // 3.
            Integer CONSERVE = Integer.valueOf(((intValue(tmpArray.get(8)) / 64) / 1) & 3);
            DCSETTINGS.put("HOUR", String.format(Locale.US, "%d", new Object[]{AUDIOVIBRATION_ALARM}));
            DCSETTINGS.put("AUDIBLEALARM", String.format(Locale.US, "%d", new Object[]{AUDIBLEALARM}));
            DCSETTINGS.put("DATES", String.format(Locale.US, "%d", new Object[]{DATES}));
            DCSETTINGS.put("UNITS", String.format(Locale.US, "%d", new Object[]{UNITS}));
            DCSETTINGS.put("CONSERVE", String.format(Locale.US, "%d", new Object[]{CONSERVE}));
            DCSETTINGS.put("NDL", String.format(Locale.US, "%d", new Object[]{NDL}));
            unitsInverse = Utilities.Inverse(UNITS.intValue());
            hourInverse = Utilities.Inverse(AUDIOVIBRATION_ALARM.intValue());
            this.units = UNITS.intValue();
            // These defaults are written first. Each units branch below then overwrites only the
            // key for the active unit. The three depth alarms stay 0 unless a packet 8 depth is
            // non-zero.
            DCSETTINGS.put("MAXDEPTH", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(330)}));
            DCSETTINGS.put("MAXDEPTH_M", String.format(Locale.US, "%d", new Object[]{Integer.valueOf(100)}));
            DCSETTINGS.put("DEPTH1ALARM", String.format(Locale.US, "%d", new Object[]{zero}));
            DCSETTINGS.put("DEPTH2ALARM", String.format(Locale.US, "%d", new Object[]{zero}));
            DCSETTINGS.put("DEPTH3ALARM", String.format(Locale.US, "%d", new Object[]{zero}));
            // The byte layout is the high byte times 16 plus the upper nibble of the low byte.
            // Example: bytes 0x40, 0x06 give 6*16 + 4 = 100.
            Integer MAXDEPTH = Integer.valueOf((int) ((intValue(tmpArray.get(1)) * 16L) + (intValue(tmpArray.get(0)) / 16)));
            if (UNITS.intValue() == 0) {
                DCSETTINGS.put("MAXDEPTH", String.format(Locale.US, "%d", new Object[]{MAXDEPTH}));
            } else {
                DCSETTINGS.put("MAXDEPTH_M", String.format(Locale.US, "%d", new Object[]{MAXDEPTH}));
            }
            // Little-endian 16-bit value. Example: bytes 0xF4, 0x01 give 1*256 + 244 = 500.
            Integer TURNPRESSURE = Integer.valueOf((int) ((intValue(tmpArray.get(3)) * 256L) + intValue(tmpArray.get(2))));
            if (this.units == 0) {
                DCSETTINGS.put("TURNPSI", String.format("%d", new Object[]{TURNPRESSURE}));
            } else {
                DCSETTINGS.put("TURNPSI_M", String.format("%d", new Object[]{TURNPRESSURE}));
            }
            Integer ENDPRESSURE = Integer.valueOf((int) ((intValue(tmpArray.get(5)) * 256L) + intValue(tmpArray.get(4))));
            if (this.units == 0) {
                DCSETTINGS.put("ENDPSI", String.format("%d", new Object[]{ENDPRESSURE}));
            } else {
                DCSETTINGS.put("ENDPSI_M", String.format("%d", new Object[]{ENDPRESSURE}));
            }
            // Only the low nibble is used, and it is clamped to maxNibg. maxNibg must be set
            // before this method runs.
            tmpSerial = intValue(tmpArray.get(9)) % 16;
            if (tmpSerial > this.maxNibg) {
                tmpSerial = this.maxNibg;
            }
            Integer MAXNIBG = Integer.valueOf(tmpSerial);
            DCSETTINGS.put("MAXNIBG", String.format("%d", new Object[]{MAXNIBG}));
            tmpSerial = intValue(tmpArray.get(10));
            Integer DTR = Integer.valueOf(tmpSerial);
            DCSETTINGS.put("DTR", String.format("%d", new Object[]{DTR}));
            tmpSerial = intValue(tmpArray.get(11));
            Integer BACKLIGHT = Integer.valueOf(tmpSerial);
            DCSETTINGS.put("BACKLIGHT", String.format("%d", new Object[]{BACKLIGHT}));
            Integer AIR_MIXSELECT = Integer.valueOf(intValue(tmpArray.get(12)));
            Integer EDTALARM = Integer.valueOf((AIR_MIXSELECT.intValue() & 64) / 64);
            Integer DEEPSTOP = Integer.valueOf((AIR_MIXSELECT.intValue() & 16) / 16);
            DCSETTINGS.put("ALLFLAG", String.format(Locale.US, "%d", new Object[]{Long.valueOf(intValue(tmpArray.get(12)))}));
            DCSETTINGS.put("EDTALARM", String.format(Locale.US, "%d", new Object[]{EDTALARM}));
            DCSETTINGS.put("DEEPSTOP", String.format(Locale.US, "%d", new Object[]{DEEPSTOP}));
            long RESERVED4 = (intValue(tmpArray.get(12)) & 16) / 16;
            DCSETTINGS.put("RESERVED4", String.valueOf(RESERVED4));
            Integer SAFETYTIME = Integer.valueOf((int) ((intValue(tmpArray.get(13)) & 16) / 16));
            DCSETTINGS.put("SAFETYTIME", String.format(Locale.US, "%d", new Object[]{SAFETYTIME}));
            long SAFETYDEPTH = intValue(tmpArray.get(13)) % 16;
            Integer EDT = Integer.valueOf(intValue(tmpArray.get(14)));
            Integer DIVESAMPLE = Integer.valueOf(intValue(tmpArray.get(15)));
            if (UNITS.intValue() == 0) {
                DCSETTINGS.put("SAFETYDEPTH", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) SAFETYDEPTH)}));
            } else {
                // The metric safety depth is stored as the raw nibble plus 3. The imperial value
                // is stored raw.
                DCSETTINGS.put("SAFETYDEPTH_M", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) (3 + SAFETYDEPTH))}));
            }
            DCSETTINGS.put("EDT", String.format(Locale.US, "%d", new Object[]{EDT}));
            DCSETTINGS.put("DIVESAMPLE", String.format(Locale.US, "%d", new Object[]{DIVESAMPLE}));
            tmpArray = dataArray.get(6);
            Integer TOTHR = Integer.valueOf((intValue(tmpArray.get(1)) * 256) + intValue(tmpArray.get(0)));
            Integer TOTMIN = Integer.valueOf(intValue(tmpArray.get(2)));
            Integer TOTSEC = Integer.valueOf(intValue(tmpArray.get(3)));
            Integer TOTDIVES = Integer.valueOf((intValue(tmpArray.get(5)) * 256) + intValue(tmpArray.get(4)));
            float MINTEMP = (float) intValue(tmpArray.get(6));
            // The integer division drops the low nibble of byte 8 before the float cast. The
            // result is always a whole number.
            float HISTORYMAXDEPTH = ((float) (16 * intValue(tmpArray.get(9)))) + ((float) (intValue(tmpArray.get(8)) / 16));
            DCSETTINGS.put("TOTMIN", String.format(Locale.US, "%d", new Object[]{TOTMIN}));
            DCSETTINGS.put("TOTHR", String.format(Locale.US, "%d", new Object[]{TOTHR}));
            DCSETTINGS.put("TOTSEC", String.format(Locale.US, "%d", new Object[]{TOTSEC}));
            DCSETTINGS.put("TOTDIVES", String.format(Locale.US, "%d", new Object[]{TOTDIVES}));
            // The decimal separator is forced to '.' because the value is written unquoted into
            // SQL.
            DCSETTINGS.put("MINTEMP", String.format(Locale.US, "%f", new Object[]{Float.valueOf(MINTEMP)}).replace(',', '.'));
            DCSETTINGS.put("HISTORYMAXDEPTH", String.format(Locale.US, "%f", new Object[]{Float.valueOf(HISTORYMAXDEPTH)}).replace(',', '.'));
            tmpArray = dataArray.get(7);
            // Each TID is three BCD bytes decoded the same way as the serial. Example: 0x01, 0x23,
            // 0x45 give 12345.
            long TID1 = ((((long) (((((intValue(tmpArray.get(0)) / 16) * 10) + (intValue(tmpArray.get(0)) % 16)) * 100) + ((intValue(tmpArray.get(1)) / 16) * 10)) + (intValue(tmpArray.get(1)) % 16)) * 100) + ((intValue(tmpArray.get(2)) / 16) * 10)) + (intValue(tmpArray.get(2)) % 16);
            DCSETTINGS.put("TID1", String.format("%d", new Object[]{Long.valueOf(TID1)}));
            long TID2 = ((((long) (((((intValue(tmpArray.get(3)) / 16) * 10) + (intValue(tmpArray.get(3)) % 16)) * 100) + ((intValue(tmpArray.get(4)) / 16) * 10)) + (intValue(tmpArray.get(4)) % 16)) * 100) + ((intValue(tmpArray.get(5)) / 16) * 10)) + (intValue(tmpArray.get(5)) % 16);
            DCSETTINGS.put("TID2", String.format("%d", new Object[]{Long.valueOf(TID2)}));
            long TID3 = ((((long) (((((intValue(tmpArray.get(6)) / 16) * 10) + (intValue(tmpArray.get(6)) % 16)) * 100) + ((intValue(tmpArray.get(7)) / 16) * 10)) + (intValue(tmpArray.get(7)) % 16)) * 100) + ((intValue(tmpArray.get(8)) / 16) * 10)) + (intValue(tmpArray.get(8)) % 16);
            DCSETTINGS.put("TID3", String.format("%d", new Object[]{Long.valueOf(TID3)}));
            // Bits 1-3 of packet 7 byte 9 are the three tank flags. Bit 0 is not read.
            Integer TANK1ON = Integer.valueOf((intValue(tmpArray.get(9)) & 2) / 2);
            Integer TANK2ON = Integer.valueOf((intValue(tmpArray.get(9)) & 4) / 4);
            Integer TANK3ON = Integer.valueOf((intValue(tmpArray.get(9)) & 8) / 8);
            DCSETTINGS.put("TANK1ON", String.format("%d", new Object[]{TANK1ON}));
            DCSETTINGS.put("TANK2ON", String.format("%d", new Object[]{TANK2ON}));
            DCSETTINGS.put("TANK3ON", String.format("%d", new Object[]{TANK3ON}));
            tmpArray = dataArray.get(8);
            // Same depth layout as MAXDEPTH. A non-zero value switches on the matching DEPTH
            // alarm.
            long MAXDEPTH1 = (((long) (intValue(tmpArray.get(1)) * 16)) + ((long) (intValue(tmpArray.get(0)) / 16))) + 0;
            if (MAXDEPTH1 > 0) {
                DCSETTINGS.put("DEPTH1ALARM", String.format(Locale.US, "%d", new Object[]{one}));
            }
            if (UNITS.intValue() == 0) {
                DCSETTINGS.put("MAXDEPTH1", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) MAXDEPTH1)}));
            } else {
                DCSETTINGS.put("MAXDEPTH1_M", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) MAXDEPTH1)}));
            }
            long MAXDEPTH2 = (((long) (intValue(tmpArray.get(3)) * 16)) + ((long) (intValue(tmpArray.get(2)) / 16))) + 0;
            if (MAXDEPTH2 > 0) {
                DCSETTINGS.put("DEPTH2ALARM", String.format(Locale.US, "%d", new Object[]{one}));
            }
            if (UNITS.intValue() == 0) {
                DCSETTINGS.put("MAXDEPTH2", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) MAXDEPTH2)}));
            } else {
                DCSETTINGS.put("MAXDEPTH2_M", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) MAXDEPTH2)}));
            }
            long MAXDEPTH3 = (((long) (intValue(tmpArray.get(5)) * 16)) + ((long) (intValue(tmpArray.get(4)) / 16))) + 0;
            if (MAXDEPTH3 > 0) {
                DCSETTINGS.put("DEPTH3ALARM", String.format(Locale.US, "%d", new Object[]{one}));
            }
            if (UNITS.intValue() == 0) {
                DCSETTINGS.put("MAXDEPTH3", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) MAXDEPTH3)}));
            } else {
                DCSETTINGS.put("MAXDEPTH3_M", String.format(Locale.US, "%d", new Object[]{Integer.valueOf((int) MAXDEPTH3)}));
            }
            Integer FO21 = Integer.valueOf(intValue(tmpArray.get(6)));
            Integer PO21 = Integer.valueOf(intValue(tmpArray.get(7)));
            Integer FO22 = Integer.valueOf(intValue(tmpArray.get(8)));
            Integer PO22 = Integer.valueOf(intValue(tmpArray.get(9)));
            Integer FO23 = Integer.valueOf(intValue(tmpArray.get(10)));
            Integer PO23 = Integer.valueOf(intValue(tmpArray.get(11)));
            long RESERVED3 = intValue(tmpArray.get(12)) & 1;
            RESERVED4 = (intValue(tmpArray.get(12)) & 16) / 16;
            Integer ALTTIME_1 = Integer.valueOf(intValue(tmpArray.get(13)));
            Integer ALTTIME_2 = Integer.valueOf(intValue(tmpArray.get(14)));
            // Values above 23 are taken as a signed byte. Example: 0xFF (255) becomes -1, so
            // ALTTIME reads "-1.<minutes>".
            if (ALTTIME_1.intValue() > 23) {
                ALTTIME_1 = Integer.valueOf(ALTTIME_1.intValue() - 256);
            }
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(ALTTIME_1));
            stringBuilder.append(".").append(ALTTIME_2);
            DCSETTINGS.put("FO21", String.format("%d", new Object[]{FO21}));
            DCSETTINGS.put("PO21", String.format("%d", new Object[]{PO21}));
            DCSETTINGS.put("FO22", String.format("%d", new Object[]{FO22}));
            DCSETTINGS.put("PO22", String.format("%d", new Object[]{PO22}));
            DCSETTINGS.put("FO23", String.format("%d", new Object[]{FO23}));
            DCSETTINGS.put("PO23", String.format("%d", new Object[]{PO23}));
            DCSETTINGS.put("RESERVED3", String.valueOf(RESERVED3));
            DCSETTINGS.put("RESERVED4", String.valueOf(RESERVED4));
            DCSETTINGS.put("ALTTIME", stringBuilder.toString());
            // ALTONOFF stores the whole byte 12, while RESERVED3 and RESERVED4 keep single bits of
            // the same byte.
            DCSETTINGS.put("ALTONOFF", String.format("%s", new Object[]{Integer.valueOf(intValue(tmpArray.get(12)))}));
            StringBuilder dcsString = new StringBuilder();
            // HashMap iteration order is unspecified, so the column order in the SET clause varies
            // between runs. The UPDATE result does not depend on it.
            for (String key : DCSETTINGS.keySet()) {
                dcsString.append(String.format(",%s=%s", new Object[]{key, DCSETTINGS.get(key)}));
            }
            updText = dcsString.toString();
            // Only the first separator is removed, because every entry was appended with a leading
            // comma.
            if (updText.startsWith(",")) {
                updText = updText.replaceFirst(",", "");
            }
            sqlImportZXU.excuteUpdate("Update DC_SETTINGS SET " + updText + String.format(" WHERE DCID=%d AND DCSERIALNO=%d", new Object[]{Integer.valueOf(modelId), Integer.valueOf(serialNo)}));
            // MODELSERNO is added after the UPDATE. It stays in DCSETTINGS but is never written to
            // DC_SETTINGS.
            DCSETTINGS.put("MODELSERNO", String.valueOf(serialNo));
            return;
        }
        Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
    }
}
