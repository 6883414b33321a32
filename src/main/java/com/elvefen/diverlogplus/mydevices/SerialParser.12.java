package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SerialParser {
    int maxNibg;
    int units;
    private static String TAG = "SerialParser";
    String firmwareRev;
    static int modelId, startIndex, serialNo, statusCode, dataLength, unitsInverse, hourInverse;

    private static SQLImportZXU sqlImportZXU;

    private static HashMap<String, String> DCSETTINGS;

    /**
     * Reads the settings from data blocks 0, 5, 6 and 8, makes sure a DC_SETTINGS row exists for
     * modelId and serialNo, then writes every collected key in one UPDATE. The static results
     * (serialNo, unitsInverse, hourInverse) keep the values from the most recent call.
     */
    private void U_SaveSettings_GEO_4(ArrayList<ArrayList<String>> pDataList) {
        long gauge;
        DCSETTINGS = new HashMap<String, String>();
        String mSql = "";

        ArrayList<String> items = pDataList.get(0);
        // serial number is stored as three BCD bytes
        serialNo = intValue(items.get(10)) / 16 * 10 + (intValue(items.get(10))) % 16;
        // Each byte holds two decimal digits, one per nibble. For example, byte values 0x12, 0x34,
        // 0x56 give 12, then 1234, then 123456.
        serialNo = serialNo * 100 + intValue(items.get(11)) / 16 * 10 + (intValue(items.get(11))) % 16;
        serialNo = serialNo * 100 + intValue(items.get(12)) / 16 * 10 + (intValue(items.get(12))) % 16;

            // A zero serial skips all database work, so nothing is inserted or updated.
            if (serialNo > 0) {

                int b = Integer.valueOf(0);

                String sqlrow = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", modelId, serialNo);

                Cursor qresult = sqlImportZXU.rawQuery(sqlrow);
                // The row is inserted only when it is missing, so the UPDATE below always has a
                // target and repeated imports add no duplicates.
                if (qresult.getCount() == 0) {
                    mSql = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) "
                            + "VALUES (%s, %s)", String.format(Locale.US, "%d", modelId),
                            String.format(Locale.US, "%d", serialNo));
                    sqlImportZXU.excuteUpdate(mSql);
                    System.out.println("insert new DC_SETTINGS row into DB");
                }
                qresult.close();

                DCSETTINGS.put("RESERVED4", "0");
                // This value goes into the SQL quoted, so its single quotes are removed to keep
                // them from ending the literal.
                DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", firmwareRev.replaceAll("'", "")));

                // This is replaced below by the value built from block 8.
                DCSETTINGS.put("ALTTIME", items.get(15));

                b = intValue(items.get(14));
                b = b & 0x11;
                DCSETTINGS.put("RESERVED3", String.valueOf(b));

                items = pDataList.get(5);
                // Each flag below is one bit of this byte, shifted down to 0 or 1.
                b = intValue(items.get(8));

                long lhour = (b & 0x01);
                long ldepth = (b & 0x02) / 2;
                ldepth = Utilities.Inverse((int) ldepth);
                long lunits = (b & 0x04) / 4;
                long lrd = (b & 0x08) / 8;
                long lbat = (b & 0x10) / 16;
                long lgas = (b & 0x40) / 64;
                long lnac = (b & 0x20) / 32;
                long lauto = (b & 0x80) / 128;
                lauto = Utilities.Inverse((int) lauto);

                DCSETTINGS.put("HOUR", String.format(Locale.US, "%d", lhour));
                DCSETTINGS.put("AUDIBLEALARM", String.format(Locale.US, "%d", ldepth));
                DCSETTINGS.put("DATES", String.format(Locale.US, "%d", lunits));
                DCSETTINGS.put("UNITS", String.format(Locale.US, "%d", lrd));
                DCSETTINGS.put("CONSERVE", String.format(Locale.US, "%d", lgas));
                DCSETTINGS.put("FO2", String.format(Locale.US, "%d", lbat));
                DCSETTINGS.put("NDL", String.format(Locale.US, "%d", lnac));
                DCSETTINGS.put("H2OACT", String.format(Locale.US, "%d", lauto));

                DCSETTINGS.put("MAXDEPTH", String.format(Locale.US, "%d", 330));
                DCSETTINGS.put("MAXDEPTH_M", String.format(Locale.US, "%d", 100));
                DCSETTINGS.put("DEPTH1ALARM", String.format(Locale.US, "%d", 0));
                DCSETTINGS.put("DEPTH2ALARM", String.format(Locale.US, "%d", 0));
                DCSETTINGS.put("DEPTH3ALARM", String.format(Locale.US, "%d", 0));

                // This is a 12-bit value: the high byte times 16, plus the upper nibble of the low
                // byte. For example, items 1 = 0x01 and items 0 = 0x30 give 16 + 3 = 19.
                gauge = (int) (intValue(items.get(1)) * 16L + (intValue(items.get(0))) / 16);
                // lrd picks the imperial or metric key. The other key keeps its default of 330 or
                // 100.
                DCSETTINGS.put((lrd == 0) ? "MAXDEPTH" : "MAXDEPTH_M", String.format(Locale.US, "%d", gauge));

                gauge = intValue(items.get(3)) * 16L + (intValue(items.get(2))) / 16;

                // The alarm flag is raised only for a nonzero depth and otherwise stays at the 0
                // set above.
                if (gauge > 0) {
                    DCSETTINGS.put("DEPTH1ALARM", String.format(Locale.US, "%d", 1));
                }
                DCSETTINGS.put((lrd == 0) ? "MAXDEPTH1" : "MAXDEPTH1_M", String.format(Locale.US, "%d", (int) gauge));

                gauge = (intValue(items.get(5))) * 16L + intValue(items.get(4)) / 16;
                if (gauge > 0) {
                    DCSETTINGS.put("DEPTH2ALARM", String.format(Locale.US, "%d", 1));
                }
                DCSETTINGS.put((lrd == 0) ? "MAXDEPTH2" : "MAXDEPTH2_M", String.format(Locale.US, "%d", (int) gauge));

                gauge = intValue(items.get(7)) * 16L + (intValue(items.get(6))) / 16;

                if (gauge > 0) {
                    DCSETTINGS.put("DEPTH3ALARM", String.format(Locale.US, "%d", 1));
                }
                DCSETTINGS.put((lrd == 0) ? "MAXDEPTH3" : "MAXDEPTH3_M", String.format(Locale.US, "%d", (int) gauge));

                gauge = intValue(items.get(14));
                DCSETTINGS.put("EDT", String.format(Locale.US, "%d", gauge));

                unitsInverse = Utilities.Inverse((int) lrd);
                hourInverse = Utilities.Inverse((int) lhour);

                units = (int) lrd;
                gauge = intValue(items.get(9)) / 16;

                gauge = gauge & 0x01;
                DCSETTINGS.put("RESERVED4", String.valueOf(gauge));

                gauge = intValue(items.get(9));
                gauge = gauge % 16;
                // The low nibble is capped at maxNibg, which must be set before this runs and is 0
                // otherwise.
                int b1 = (int) ((gauge > maxNibg) ? maxNibg : gauge);
                DCSETTINGS.put("MAXNIBG", String.format(Locale.US, "%d", b1));

                gauge = intValue(items.get(12));

                DCSETTINGS.put("BACKLIGHT", String.format(Locale.US, "%d", (int) (gauge % 16)));

                // In this upper nibble, bit 0 is DEEPSTOP, bit 1 is used by SAFETYTIME and bit 2
                // is EDTALARM.
                b1 = (int) (gauge / 16);

                int b2 = (b1 & 0x04) / 4;
                DCSETTINGS.put("DEEPSTOP", String.format(Locale.US, "%d", b1 & 0x01));
                DCSETTINGS.put("EDTALARM", String.format(Locale.US, "%d", b2));

                gauge = intValue(items.get(10));

                DCSETTINGS.put("DTR", String.format(Locale.US, "%d", gauge));

                gauge = intValue(items.get(11));
                DCSETTINGS.put("PO2", String.format(Locale.US, "%d", gauge));

                gauge = intValue(items.get(13));

                gauge = gauge % 16;
                // Values above 2 are clamped to 2 (stored as 255), so the default branch is never
                // reached.
                if (gauge > 2) {
                    gauge = 2;
                }
                int il;
                switch ((int) gauge) {
                    case 0:
                        il = 0;
                        break;
                    case 1:

                        il = (b1 & 0x02) == 2 ? 2 : 1;
                        break;
                    case 2:
                        il = 255;
                        break;
                    default:
                        il = 0;
                }

                DCSETTINGS.put("SAFETYTIME", String.format(Locale.US, "%d", il));

                gauge = intValue(items.get(13));

                gauge = gauge / 16;

                if (lrd == 0) {
                    DCSETTINGS.put("SAFETYDEPTH",
                            String.format(Locale.US, "%d", (int) gauge));
                } else {
                    // Metric depth is the nibble plus 3, so a nibble of 2 gives 5. Imperial depth
                    // is stored raw.
                    DCSETTINGS.put("SAFETYDEPTH_M", String.format(Locale.US, "%d", (int) (gauge + 3)));
                }

                gauge = intValue(items.get(15));

                DCSETTINGS.put("DIVESAMPLE", String.format(Locale.US, "%d", (int) gauge));

                gauge = intValue(items.get(11));
                DCSETTINGS.put("GASONOFF", String.format("%d",
                        new Object[]{
                                Integer.valueOf((int) gauge)
                        }));

                items = pDataList.get(6);

                // These are little-endian 16-bit counts. For example, bytes 0x01 then 0x02 give
                // 2*256 + 1 = 513.
                int totalHours = intValue(items.get(1)) * 256 + intValue(items.get(0));
                int totalMinutes = intValue(items.get(2));
                int totalSeconds = intValue(items.get(3));
                int totalDives = intValue(items.get(5)) * 256 + intValue(items.get(4));
                float minTemperature = intValue(items.get(6));

                float maxGaugeTempC = intValue(items.get(9)) * 16L + (intValue(items.get(8)) / 16);

                DCSETTINGS.put("TOTMIN", String.format(Locale.US, "%d", totalMinutes));
                DCSETTINGS.put("TOTHR", String.format(Locale.US, "%d", totalHours));
                DCSETTINGS.put("TOTSEC", String.format(Locale.US, "%d", totalSeconds));
                DCSETTINGS.put("TOTDIVES", String.format(Locale.US, "%d", totalDives));
                // Locale.US already prints '.', so the replace only matters if a comma ever
                // appears.
                DCSETTINGS.put("MINTEMP", String.format(Locale.US, "%f", minTemperature).replace(',', '.'));
                DCSETTINGS.put("HISTORYMAXDEPTH",
                        String.format(Locale.US, "%f", maxGaugeTempC).replace(',', '.'));

                items = pDataList.get(8);

                int fo2_1 = intValue(items.get(0));
                int po2_1 = intValue(items.get(1));
                // Any PO2 outside 110..160 is replaced by 160.
                if (po2_1 < 110 || po2_1 > 160) {
                    po2_1 = 160;
                }

                DCSETTINGS.put("FO21", String.format("%d", (fo2_1)));
                DCSETTINGS.put("PO21", String.format("%d", (po2_1)));

                int fo2_2 = intValue(items.get(2));
                int po2_2 = intValue(items.get(3));
                if (po2_2 < 110 || po2_2 > 160) {
                    po2_2 = 160;
                }
                DCSETTINGS.put("FO22", String.format("%d", (fo2_2)));
                DCSETTINGS.put("PO22", String.format("%d", (po2_2)));

                int alttime1 = intValue(items.get(13));
                int alttime2 = intValue(items.get(14));
                // Values above 23 are read as a signed byte, so 255 becomes -1 and ALTTIME becomes
                // "-1.<minute byte>".
                if (alttime1 > 23) {
                    alttime1 -= 256;
                }

                StringBuilder values = new StringBuilder(String.valueOf(alttime1));
                values.append(".").append(alttime2);

                DCSETTINGS.put("ALTTIME", String.format("%s", values));

                int alt_date = intValue(items.get(12));
                DCSETTINGS.put("ALTONOFF", String.format("%s", alt_date));

                StringBuilder line = new StringBuilder();
                // HashMap order is unspecified, so the column order varies. Each key must be a
                // DC_SETTINGS column, and all values except FIRMWAREREV go in unquoted.
                for (String key : DCSETTINGS.keySet()) {
                    line.append(String.format(",%s=%s", key, DCSETTINGS.get(key)));
                }

                String sTemp = line.toString();
                if (sTemp.startsWith(",")) {
                    sTemp = sTemp.replaceFirst(",", "");
                }

                sTemp = "Update DC_SETTINGS SET ".concat(sTemp);
                sTemp = sTemp.concat(String.format(" WHERE DCID=%d AND DCSERIALNO=%d", modelId, serialNo));

                sqlImportZXU.excuteUpdate(sTemp);

                // This is added after the UPDATE, so it is never written as a column.
                DCSETTINGS.put("MODELSERNO", String.valueOf(serialNo));

            } else {

                Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");

            }
        }
}
