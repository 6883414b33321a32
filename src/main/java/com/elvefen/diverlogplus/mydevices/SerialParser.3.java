package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Results are kept in static fields, so the settings method must run before
 * U_4T_AddToDivesList_PROLUS_X, which reads unitsInverse and hourInverse. modelId and sqlImportZXU
 * must already be set, because they are used without checks.
 */
public class SerialParser {
    static int serialNo;
    static int dataLength;
    static int modelId;
    static int startIndex;
    static int statusCode;
    static int unitsInverse;
    static int hourInverse;
    private static String TAG;
    private static SQLImportZXU sqlImportZXU;
    private static HashMap<String, String> DCSETTINGS;
    String firmwareRev;
    int units;
    int reserved2Value;
    int maxNibg;

    static {
        SerialParser.TAG = "SerialParser";
    }

    private void U_4MB_SaveSettings_I770R(final ArrayList<ArrayList<String>> arrList) {
        SerialParser.DCSETTINGS = new HashMap<>();
        final ArrayList<String> list = arrList.get(0);
        // The serial number is stored as three BCD bytes
        SerialParser.serialNo = intValue(list.get(10)) / 16 * 10 + intValue(list.get(10)) % 16;
        // For example, the bytes 0x12, 0x34, 0x56 build 12, then 1234, then 123456.
        SerialParser.serialNo = SerialParser.serialNo * 100 + intValue(list.get(11)) / 16 * 10 + intValue(list.get(11)) % 16;
        SerialParser.serialNo = SerialParser.serialNo * 100 + intValue(list.get(12)) / 16 * 10 + intValue(list.get(12)) % 16;
        intValue(list.get(7));
        // Only a positive serial is stored. Otherwise nothing is written and the map holds no
        // keys.
        if (SerialParser.serialNo > 0) {
            // The row is inserted first, so the UPDATE at the end always has a row to match for
            // this DCID and serial.
            final Cursor excuteQuery = SerialParser.sqlImportZXU.rawQuery(String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", SerialParser.modelId, SerialParser.serialNo));
            if (excuteQuery.getCount() == 0) {
                SerialParser.sqlImportZXU.excuteUpdate(String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)", String.format("%d", SerialParser.modelId), String.format("%d", SerialParser.serialNo)));
                System.out.println("insert new DC_SETTINGS row into DB");
            }
            excuteQuery.close();
            SerialParser.DCSETTINGS.put("RESERVED4", String.format("0"));
            // Map values are SQL literals. Single quotes are removed so the firmware text cannot
            // close its quoted literal early.
            SerialParser.DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", this.firmwareRev.replaceAll("'", "")));
            final int reserved2Value = this.reserved2Value;
            // Only 1 to 99 is kept. Anything else is stored as 0.
            if (reserved2Value > 0 && reserved2Value < 100) {
                SerialParser.DCSETTINGS.put("RESERVED2", String.format("%d", reserved2Value));
            } else {
                SerialParser.DCSETTINGS.put("RESERVED2", String.format("0"));
            }
            SerialParser.DCSETTINGS.put("ALTTIME", String.format("0"));
            final ArrayList<String> list2 = arrList.get(5);
            final int value = intValue(list2.get(8));
            // Flag byte bits: 0 HOUR, 1 AUDIBLEALARM (inverted), 2 DATES, 3 UNITS, 5 NDL, 6
            // CONSERVE, 7 WATER. Bit 4 is not read. For example, 0x89 sets HOUR, UNITS and WATER
            // to 1.
            int value2 = value & 0x1;
            final int value3 = (value & 0x2) / 2;
            final int value4 = (value & 0x4) / 4;
            final int value5 = (value & 0x8) / 8;
            final int value6 = (value & 0x20) / 32;
            final int value7 = (value & 0x40) / 64;
            final int value8 = (value & 0x80) / 128;
            SerialParser.DCSETTINGS.put("HOUR", String.format("%d", value2));
            SerialParser.DCSETTINGS.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse(value3)));
            SerialParser.DCSETTINGS.put("DATES", String.format("%d", value4));
            SerialParser.DCSETTINGS.put("UNITS", String.format("%d", value5));
            SerialParser.DCSETTINGS.put("NDL", String.format("%d", value6));
            SerialParser.DCSETTINGS.put("CONSERVE", String.format("%d", value7));
            SerialParser.DCSETTINGS.put("WATER", String.format("%d", value8));
            // The dive list uses these two values to choose the date order and the 12-hour
            // display.
            unitsInverse = Utilities.Inverse(value5);
            hourInverse = Utilities.Inverse(value2);
            value2 = value5;
            this.units = value2;
            // Byte 1 * 16 plus the high nibble of byte 0. For example, 0x01 and 0x40 give 20.
            int safetytime = intValue(list2.get(1)) * 16 + intValue(list2.get(0)) / 16;
            SerialParser.DCSETTINGS.put("MAXDEPTH", String.format("%d", safetytime));
            safetytime = intValue(list2.get(2));
            SerialParser.DCSETTINGS.put("LANGUAGE", String.format("%d", safetytime));
            // This is a 16-bit little-endian value. For example, 0x03 and 0xE8 give 1000.
            safetytime = intValue(list2.get(5)) * 256 + intValue(list2.get(4));
            SerialParser.DCSETTINGS.put("TURNPSI", String.format("%d", safetytime));
            safetytime = intValue(list2.get(7)) * 256 + intValue(list2.get(6));
            SerialParser.DCSETTINGS.put("ENDPSI", String.format("%d", safetytime));
            int intValue2 = intValue(list2.get(9));
            // MAXNIBG is capped at the instance's maxNibg, so a maxNibg of 0 forces it to 0.
            safetytime = maxNibg;
            if (intValue2 > safetytime) {
                intValue2 = safetytime;
            }
            SerialParser.DCSETTINGS.put("MAXNIBG", String.format("%d", intValue2));
            safetytime = intValue(list2.get(14));
            // RESERVED1 is put again from page 10 further down, and only that later value is
            // written.
            SerialParser.DCSETTINGS.put("RESERVED1", String.format("%d", safetytime));
            safetytime = intValue(list2.get(10));
            SerialParser.DCSETTINGS.put("DTR", String.format("%d", safetytime));
            safetytime = intValue(list2.get(11));
            SerialParser.DCSETTINGS.put("GASONOFF", String.format("%d", safetytime));
            SerialParser.DCSETTINGS.put("ALLFLAG", String.format("%d", intValue(list2.get(12))));
            int intValue3 = intValue(list2.get(12));
            SerialParser.DCSETTINGS.put("DEEPSTOP", String.valueOf((intValue3 & 0x10) / 16));
            SerialParser.DCSETTINGS.put("CONSERVE", String.format("%d", value7));
            SerialParser.DCSETTINGS.put("WATER", String.format("%d", value8));
            SerialParser.DCSETTINGS.put("NDL", String.format("%d", value6));
            SerialParser.DCSETTINGS.put("RTIALARM", String.valueOf((intValue3 & 0x80) / 128));
            int safetytime2 = 0;
            if ((intValue3 & 0x1) != 0x0) {
                safetytime2 = 48;
            }
            // The result is 48 when bit 0 of ALLFLAG is set, plus bit 4 of byte 13 (0 or 1). For
            // example, flag set and 0x13 give 49.
            final long n = safetytime2 + ((intValue(list2.get(13)) & 0x1F) / 16);
            SerialParser.DCSETTINGS.put("SAFETYTIME", String.format("%d", n));
            SerialParser.DCSETTINGS.put("SAFETYDEPTH_M", String.format("%d", 0));
            // The low nibble is capped at 3. With UNITS 0 it is capped again at 2 for SAFETYDEPTH,
            // and SAFETYDEPTH_M stays 0. With UNITS 1, SAFETYDEPTH_M gets 3 to 6, and SAFETYDEPTH
            // is not put, so its column keeps its old value. For example, nibble 5 gives 6.
            final long depth = intValue(list2.get(13)) % 16;
            final long n2 = (depth <= 3L) ? depth : 3L;
            if (value5 == 0) {
                final long depth2 = n2;
                final long n3 = (depth2 <= 2L) ? depth2 : 2L;
                SerialParser.DCSETTINGS.put("SAFETYDEPTH", String.format("%d", n3));
            } else {
                final long n4 = n2;
                final long n5 = ((n4 <= 3L) ? n4 : 3L) + 3L;
                SerialParser.DCSETTINGS.put("SAFETYDEPTH_M", String.format("%d", n5));
            }
            int intValue4 = intValue(list2.get(14));
            SerialParser.DCSETTINGS.put("EDT", String.format("%d", intValue4));
            intValue4 = intValue(list2.get(15));
            SerialParser.DCSETTINGS.put("DIVESAMPLE", String.format("%d", intValue4));
            final ArrayList<String> list3 = arrList.get(6);
            final int n6 = intValue(list3.get(1)) * 256 + intValue(list3.get(0));
            final int n7 = intValue(list3.get(2));
            final int n8 = intValue(list3.get(3));
            final int n9 = intValue(list3.get(5)) * 256 + intValue(list3.get(4));
            final float n10 = (float) intValue(list3.get(6));
            // Every term is int arithmetic, so the fraction term is always 0 and the value is
            // whole: byte 9 * 16 plus the high nibble of byte 8. For example, 0x02 and 0x35 give
            // 35.0.
            final double n11 = intValue(list3.get(9)) * 16.0 + intValue(list3.get(8)) / 16 + intValue(list3.get(8)) % 16 / 16;
            SerialParser.DCSETTINGS.put("TOTMIN", String.format("%d", n7));
            SerialParser.DCSETTINGS.put("TOTHR", String.format("%d", n6));
            SerialParser.DCSETTINGS.put("TOTSEC", String.format("%d", n8));
            SerialParser.DCSETTINGS.put("TOTDIVES", String.format("%d", n9));
            // %f follows the default locale, which may print a decimal comma. The comma is turned
            // into a dot so the number reads as one value inside the SQL text.
            SerialParser.DCSETTINGS.put("MINTEMP", String.format("%f", n10).replace(',', '.'));
            SerialParser.DCSETTINGS.put("HISTORYMAXDEPTH", String.format("%f", n11).replace(',', '.'));
            final ArrayList<String> list4 = arrList.get(7);
            
            // Each TID is three BCD bytes packed into six decimal digits. TID4 skips byte 9, which
            // holds the tank flags.
            long tid1 = (intValue(list4.get(0)) / 16 * 10 + intValue(list4.get(0)) % 16);
            tid1 = tid1 * 100L + (intValue(list4.get(1)) / 16 * 10 + intValue(list4.get(1)) % 16);
            tid1 = tid1 * 100L + (intValue(list4.get(2)) / 16 * 10 + intValue(list4.get(2)) % 16);
            SerialParser.DCSETTINGS.put("TID1", String.format("%d", tid1));
            
            long tid2 = (intValue(list4.get(3)) / 16 * 10 + intValue(list4.get(3)) % 16);
            tid2 = tid2 * 100L + (intValue(list4.get(4)) / 16 * 10 + intValue(list4.get(4)) % 16);
            tid2 = tid2 * 100L + (intValue(list4.get(5)) / 16 * 10 + intValue(list4.get(5)) % 16);
            SerialParser.DCSETTINGS.put("TID2", String.format("%d", tid2));
            
            long tid3 = (intValue(list4.get(6)) / 16 * 10 + intValue(list4.get(6)) % 16);
            tid3 = tid3 * 100L + (intValue(list4.get(7)) / 16 * 10 + intValue(list4.get(7)) % 16);
            tid3 = tid3 * 100L + (intValue(list4.get(8)) / 16 * 10 + intValue(list4.get(8)) % 16);
            SerialParser.DCSETTINGS.put("TID3", String.format("%d", tid3));
            
            long tid4 = (intValue(list4.get(10)) / 16 * 10 + intValue(list4.get(10)) % 16);
            tid4 = tid4 * 100L + (intValue(list4.get(11)) / 16 * 10 + intValue(list4.get(11)) % 16);
            tid4 = tid4 * 100L + (intValue(list4.get(12)) / 16 * 10 + intValue(list4.get(12)) % 16);
            SerialParser.DCSETTINGS.put("TID4", String.format("%d", tid4));
            
            final int intValue5 = intValue(list4.get(9));
            // Tanks 1 to 4 are enabled by bits 1 to 4 of byte 9.
            SerialParser.DCSETTINGS.put("TANK1ON", String.format("%d", (intValue5 & 0x2) / 2));
            SerialParser.DCSETTINGS.put("TANK2ON", String.format("%d", (intValue5 & 0x4) / 4));
            SerialParser.DCSETTINGS.put("TANK3ON", String.format("%d", (intValue5 & 0x8) / 8));
            SerialParser.DCSETTINGS.put("TANK4ON", String.format("%d", (intValue5 & 0x10) / 16));
            
            final ArrayList<String> list5 = arrList.get(8);
            // FO2 values sit at even offsets and PO2 values at the odd offset after each.
            int n12 = intValue(list5.get(0));
            SerialParser.DCSETTINGS.put("FO21", String.format("%d", n12));
            n12 = intValue(list5.get(2));
            SerialParser.DCSETTINGS.put("FO22", String.format("%d", n12));
            n12 = intValue(list5.get(4));
            SerialParser.DCSETTINGS.put("FO23", String.format("%d", n12));
            n12 = intValue(list5.get(6));
            SerialParser.DCSETTINGS.put("FO24", String.format("%d", n12));
            n12 = intValue(list5.get(1));
            SerialParser.DCSETTINGS.put("PO21", String.format("%d", n12));
            n12 = intValue(list5.get(3));
            SerialParser.DCSETTINGS.put("PO22", String.format("%d", n12));
            n12 = intValue(list5.get(5));
            SerialParser.DCSETTINGS.put("PO23", String.format("%d", n12));
            n12 = intValue(list5.get(7));
            SerialParser.DCSETTINGS.put("PO24", String.format("%d", n12));
            
            // In byte 8, the high nibble is the longitude sign and the low nibble is the latitude
            // sign. Degree, minute and second are stored as the raw entry text.
            String losign = String.valueOf(intValue(list5.get(8)) / 16);
            String lodegree = list5.get(9);
            String lomin = list5.get(10);
            String losec = list5.get(11);
            SerialParser.DCSETTINGS.put("LOSIGN", losign);
            SerialParser.DCSETTINGS.put("LODEGREE", lodegree);
            SerialParser.DCSETTINGS.put("LOMIN", lomin);
            SerialParser.DCSETTINGS.put("LOSEC", losec);
            
            String lasign = String.valueOf(intValue(list5.get(8)) % 16);
            String ladegree = list5.get(12);
            String lamin = list5.get(13);
            String lasec = list5.get(14);
            SerialParser.DCSETTINGS.put("LASIGN", lasign);
            SerialParser.DCSETTINGS.put("LADEGREE", ladegree);
            SerialParser.DCSETTINGS.put("LAMIN", lamin);
            SerialParser.DCSETTINGS.put("LASEC", lasec);
            
            final ArrayList<String> list6 = arrList.get(9);
            // Two BCD bytes combine as minutes * 60 + seconds. For example, 0x01 and 0x30 give 90.
            long scdt = (intValue(list6.get(1)) / 16 * 10 + intValue(list6.get(1)) % 16) * 60L;
            scdt = scdt + intValue(list6.get(0)) / 16 * 10 + intValue(list6.get(0)) % 16;
            SerialParser.DCSETTINGS.put("SCDT", String.format("%d", scdt));
            
            long maxDepth1 = intValue(list6.get(3)) * 16L + intValue(list6.get(2)) / 16;
            SerialParser.DCSETTINGS.put("MAXDEPTH1", String.format("%d", maxDepth1));
            
            long maxDepth2 = intValue(list6.get(5)) * 16L + intValue(list6.get(4)) / 16;
            SerialParser.DCSETTINGS.put("MAXDEPTH2", String.format("%d", maxDepth2));
            
            long maxDepth3 = intValue(list6.get(7)) * 16L + intValue(list6.get(6)) / 16;
            SerialParser.DCSETTINGS.put("MAXDEPTH3", String.format("%d", maxDepth3));
            
            SerialParser.DCSETTINGS.put("LATITUDE", list6.get(15));
            
            SerialParser.DCSETTINGS.put("LONGITUDE", list6.get(14));
            
            String po2Flag = list6.get(13);
            SerialParser.DCSETTINGS.put("PO2FLAG", po2Flag);
            
            final ArrayList<String> list7 = arrList.get(10);
            
            long maxDepthM = intValue(list7.get(1)) * 16L + intValue(list7.get(0)) / 16;
            SerialParser.DCSETTINGS.put("MAXDEPTH_M", String.format("%d", maxDepthM));
            
            long maxDepth1M = intValue(list7.get(3)) * 16L + intValue(list7.get(2)) / 16;
            SerialParser.DCSETTINGS.put("MAXDEPTH1_M", String.format("%d", maxDepth1M));
            
            long maxDepth2M = intValue(list7.get(5)) * 16L + intValue(list7.get(4)) / 16;
            SerialParser.DCSETTINGS.put("MAXDEPTH2_M", String.format("%d", maxDepth2M));
            
            long maxDepth3M = intValue(list7.get(7)) * 16L + intValue(list7.get(6)) / 16;
            SerialParser.DCSETTINGS.put("MAXDEPTH3_M", String.format("%d", maxDepth3M));
            
            // The low nibble of byte 9 * 16 plus byte 8. For example, 0x02 and 0x10 give 48.
            long turnPSI = intValue(list7.get(9)) % 16 * 16L + intValue(list7.get(8));
            SerialParser.DCSETTINGS.put("TURNPSI_M", String.format("%d", turnPSI));
            
            long endPSI = intValue(list7.get(11)) % 16 * 16L + intValue(list7.get(10));
            SerialParser.DCSETTINGS.put("ENDPSI_M", String.format("%d", endPSI));
            
            n12 = intValue(list7.get(12));
            SerialParser.DCSETTINGS.put("DIMTIME", String.format("%d", n12));
            
            n12 = intValue(list7.get(13));
            SerialParser.DCSETTINGS.put("DIMLEVEL", String.format("%d", n12));
            
            n12 = intValue(list7.get(14));
            SerialParser.DCSETTINGS.put("RESERVED1", String.format("%d", n12));
            
            // Every map key becomes a column in the SET clause. HashMap order does not matter in
            // SET. Each pair starts with a comma, so the first one is stripped below.
            final StringBuilder sb = new StringBuilder();
            final Iterator<String> iterator = SerialParser.DCSETTINGS.keySet().iterator();
            while (iterator.hasNext()) {
                final String s = iterator.next();
                sb.append(String.format(",%s=%s", s, SerialParser.DCSETTINGS.get(s)));
            }
            final String replaceFirst = sb.toString();
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("Update DC_SETTINGS SET ");
            String s2;
            if (replaceFirst.startsWith(",")) {
                s2 = replaceFirst.replaceFirst(",", "");
            }
            else {
                s2 = replaceFirst;
            }
            sb2.append(s2);
            sb2.append(String.format(" WHERE DCID=%d AND DCSERIALNO=%d", SerialParser.modelId, SerialParser.serialNo));
            SerialParser.sqlImportZXU.excuteUpdate(sb2.toString());
            // This is put after the UPDATE has been built, so it stays in the map but is never
            // written to DC_SETTINGS.
            SerialParser.DCSETTINGS.put("MODELSERNO", String.valueOf(SerialParser.serialNo));
        }
        else {
            Log.d(SerialParser.TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
        }
    }

    /**
     * This reads one 16-value entry at array[i..i+15], so i+15 must be in range. It returns null
     * for an all-zero entry or a dive mode above 1.
     */
    public static HashMap<String, String> U_4T_AddToDivesList_PROLUS_X(final int[] array, int i) {
        final HashMap<String, String> map = new HashMap<>();
        final int n2 = 0;
        int j = 0;
        int n3 = 0;
        // An all-zero entry holds no dive
        while (j <= 15) {
            if (array[i + j] != 0) {
                n3 = 1;
            }
            if (n3 == 1) {
                break;
            }
            ++j;
        }
        if (n3 == 0) {
            return null;
        }
        // The dive mode is the low two bits of byte 3. Only 0 or 1 pass, so n8 below is always bit
        // 7 of byte 2, the reset flag.
        final int n4 = array[i + 3] & 0x3;
        if (n4 > 1) {
            return null;
        }
        // Minutes are BCD in byte 0. The hour is bit 4 of byte 1 as the tens digit plus its low
        // nibble, and bit 7 of byte 1 marks PM. For example, 0x92 gives 12 PM.
        int n5 = array[i + 0] / 16 * 10 + array[i + 0] % 16;
        int n6 = array[i + 1] / 16 & 0x1;
        final int n7 = n6 * 10 + array[i + 1] % 16;
        int n8;
        if (n4 != 2) {
            n8 = array[i + 2] / 128;
        }
        else {
            n8 = 0;
        }
        map.put("DiveMode", String.format("%s", n4));
        final int n9 = array[i + 2] & 0x7F;
        map.put("DiveNo", String.format("%s", n9));
        final int n10 = array[i + 1] / 128;
        final int n11 = array[i + 8];
        final int n12 = array[i + 9];
        final int n13 = array[i + 10];
        // Start and end blocks are 16-bit little-endian. SA is start * 16. For example, start 0x10
        // with bytes 12/13 giving 0x1100 makes EA 512. When start exceeds end, start * 16 is taken
        // back out.
        final int n14 = array[i + 5] * 256 + array[i + 4];
        final int n15 = array[i + 7] * 256 + array[i + 6];
        final int n16 = n14 * 16 + array[i + 13] * 256 + array[i + 12] - 4096 + 1;
        int n17;
        if (n14 > n15) {
            n17 = n16 - n14 * 16;
        }
        else {
            n17 = n16;
        }
        System.out.println(String.format("Page =%s -- SA =%s  -- EA =%s  ", Integer.valueOf(i), n14 * 16, n17 - 1));
        String date;
        // Only the display date order changes. "Date" is always 20YY/byte8/byte9.
        if (SerialParser.unitsInverse == 1) {
            date = String.format("%02d/%02d/%02d", n11, n12, n13);
        }
        else {
            date = String.format("%02d/%02d/%02d", n12, n11, n13);
        }
        if (n9 > 3840) {
            return null;
        }
        map.put("Date", String.format("%04d/%02d/%02d", n13 + 2000, n11, n12));
        String s2 = "";
        String time;
        // "Time" is always 24-hour: PM below 12 adds 12 and 12 AM becomes 00. With hourInverse 1,
        // diveTime also shows AM/PM.
        if (SerialParser.hourInverse == 1) {
            if (n10 == 1) {
                if (n7 < 12) {
                    map.put("Time", String.format("%02d:%02d", n7 + 12, n5));
                }
                else {
                    map.put("Time", String.format("%02d:%02d", n7, n5));
                }
                time = String.format("%02d:%02d PM", n7, n5);
            }
            else {
                time = String.format("%02d:%02d AM", n7, n5);
                int n18;
                if (n7 == 12) {
                    n18 = 0;
                }
                else {
                    n18 = n7;
                }
                map.put("Time", String.format("%02d:%02d", n18, n5));
            }
        }
        else {
            int n19;
            if (n10 == 1 && n7 < 12) {
                n19 = n7 + 12;
            }
            else {
                n19 = n7;
            }
            int n20 = n19;
            if (n10 == 0) {
                n20 = n19;
                if (n19 == 12) {
                    n20 = 0;
                }
            }
            time = String.format("%02d:%02d", n20, n5);
            map.put("Time", time);
        }
        map.put("SA", String.format("%s", n14 * 16));
        map.put("EA", String.format("%s", n17 - 1));
        map.put("SB", String.format("%s", n14));
        map.put("EB", String.format("%s", n15));
        // IsNewDay is always 0 here.
        map.put("IsNewDay", String.format("%s", n2));
        map.put("diveTime", time);
        map.put("diveDate", date);
        if (n8 == 1) {
            String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)", date, time, n14, n15, n9, To_DiveMode(Integer.parseInt(map.get("DiveMode"))));
            s2 = "Reset";
        }
        else {
            String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s", date, time, n14, n15, n9, To_DiveMode(Integer.parseInt(map.get("DiveMode"))));
        }
        // Status is "Reset" when the reset flag is set, and empty otherwise.
        map.put("Status", s2);
        return map;
    }
}
