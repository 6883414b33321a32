package com.elvefen.diverlogplus.mydevices;
import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Decodes the dive computer's settings menus into column values and writes them to the DC_SETTINGS
 * row keyed by model id and serial number.
 */
public class SerialParser {

    static int    modelId,startIndex,serialNo,dataLength,statusCode,unitsInverse,hourInverse;
    private static SQLImportZXU sqlImportZXU;
    int reserved2Value;
    String firmwareRev;
    int maxNibg,units;

    private static String TAG = "SerialParser";

    private static HashMap<String, String> DCSETTINGS;


    // PARSE DC SETTINGS
    // parse all DC settings
    protected void parseDcSettings(ArrayList< ArrayList<String> > dcSettingsmenu)
    {
        // The map is static and replaced on every call, so it only holds the settings from the
        // latest parse.
        DCSETTINGS = new HashMap<String, String>();

        // serial number is stored as BCD in bytes 10..12 of menu 0
        serialNo = ((((intValue( dcSettingsmenu.get(0).get(10))/16)*10) + (intValue( dcSettingsmenu.get(0).get(10))%16))*100 +
                ((intValue( dcSettingsmenu.get(0).get(11))/16)*10) + (intValue( dcSettingsmenu.get(0).get(11))%16))*100 +
                ((intValue( dcSettingsmenu.get(0).get(12))/16)*10) + (intValue( dcSettingsmenu.get(0).get(12))%16);
        intValue( dcSettingsmenu.get(0).get(7));

        // A zero serial skips all database work. For example, BCD bytes 0x12, 0x34, 0x56 give
        // 123456.
        if (serialNo > 0)
        {
            int dcId = modelId;
            int dcSerialNo = serialNo;

            // modelId is static and must already be set, because it is part of the row key.
            String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s",
                    dcId, dcSerialNo);
            Cursor cursor = sqlImportZXU.rawQuery(sql);

            // Inserts a bare row only when none exists, so the UPDATE below always has a row to
            // change.
            if (cursor.getCount() == 0)
            {
                String sqlDesc = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)",
                        String.format("%d",dcId), String.format("%d",dcSerialNo));

                sqlImportZXU.excuteUpdate(sqlDesc);

                System.out.println("insert new DC_SETTINGS row into DB");
            }

            cursor.close();


            DCSETTINGS.put("RESERVED4","0");
            // Quotes are removed before wrapping, so the value cannot end its SQL string literal
            // early.
            DCSETTINGS.put("FIRMWAREREV",String.format("'%s'",firmwareRev.replaceAll("'", "")));
            // Only values from 1 to 99 are kept, and anything else is stored as 0.
            if (reserved2Value > 0 && reserved2Value < 100)
            {
                DCSETTINGS.put("RESERVED2", String.format("%d",reserved2Value));
            }
            else
            {
                DCSETTINGS.put("RESERVED2","0");
            }

            DCSETTINGS.put("ALTTIME","0");


            // MENU 5 ***************************************************

            // HOUR, AUDIBLE ALARM, DATES, UNITS, FO2, NDL, CONSERVE, WATER
            int flags = intValue( dcSettingsmenu.get(5).get(8));
            // Each bit is divided by its own weight to give 0 or 1. For example, flags 0x29 give
            // hour 1, units 1 and ndl 1.
            int hour = flags & 1;
            int audible = (flags & 2) / 2;
            int dates = (flags & 4) / 4;
            int unitsFlag = (flags & 8) / 8;
            int fo2 = (flags & 0x10) / 16;
            int ndl = (flags & 0x20) / 32;
            int conserve = (flags & 0x40) / 64;
            int water = (flags & 0x80) / 128;
            DCSETTINGS.put("HOUR",String.format(Locale.US, "%d", hour));
            // The alarm is stored inverted from its bit.
            DCSETTINGS.put("AUDIBLEALARM", String.format(Locale.US, "%d", Utilities.Inverse(audible)));
            DCSETTINGS.put("DATES", String.format(Locale.US, "%d", dates));
            DCSETTINGS.put("UNITS",String.format(Locale.US, "%d", unitsFlag));
            DCSETTINGS.put("FO2",  String.format(Locale.US, "%d", fo2));
            // These static fields are set only when the serial is non-zero.
            unitsInverse = Utilities.Inverse(unitsFlag);
            hourInverse = Utilities.Inverse(hour);
            units = unitsFlag;

            // MAX DEPTH
            int maxDepth = (int) (intValue( dcSettingsmenu.get(5).get(1)) * 16L + intValue( dcSettingsmenu.get(5).get(0)) / 16);
            // Uses byte 1 times 16 plus the high nibble of byte 0. For example, 0x02 and 0x50 give
            // 37.
            DCSETTINGS.put("MAXDEPTH", String.format("%d", maxDepth));

            //NORMAL SETPOINT
            int normalSetpoint = (int) (intValue( dcSettingsmenu.get(5).get(3)) * 256L + intValue( dcSettingsmenu.get(5).get(2)) & 0xffffL);
            // Addition binds before the mask, so the 16-bit sum is kept. For example, 0x01 and
            // 0x2C give 300.
            DCSETTINGS.put("NORMALSETP",String.format("%d", normalSetpoint));

            //TURN PSI
            int turnPsi = (int) (intValue( dcSettingsmenu.get(5).get(5)) * 256L + intValue( dcSettingsmenu.get(5).get(4)));
            DCSETTINGS.put("TURNPSI",String.format("%d", turnPsi));

            //END PSI
            int endPsi = (int) (intValue( dcSettingsmenu.get(5).get(7)) * 256L + intValue( dcSettingsmenu.get(5).get(6)));
            DCSETTINGS.put("ENDPSI",String.format("%d", endPsi));

            //MAX NITROGEN BARGRAPH, capped at maxNibg
            long nibg = intValue( dcSettingsmenu.get(5).get(9));
            // maxNibg must be set before parsing, or every value is capped at 0.
            int nibgValue = (int) (nibg > maxNibg ? maxNibg : nibg);
            DCSETTINGS.put("MAXNIBG",String.format("%d", nibgValue));
            DCSETTINGS.put("RESERVED1",String.format("%d", intValue( dcSettingsmenu.get(5).get(9)) / 16));
            DCSETTINGS.put("DTR",String.format("%d", intValue( dcSettingsmenu.get(5).get(10))));
            DCSETTINGS.put("GASONOFF",String.format("%d", intValue( dcSettingsmenu.get(5).get(11))));
            DCSETTINGS.put("ALLFLAG",String.format("%d", intValue( dcSettingsmenu.get(5).get(12))));
            int allFlag = intValue( dcSettingsmenu.get(5).get(12));
            // Deep stop is bit 4 of ALLFLAG.
            DCSETTINGS.put("DEEPSTOP",String.valueOf((allFlag & 0x10) / 16));
            DCSETTINGS.put("CONSERVE",String.format("%d", conserve));
            DCSETTINGS.put("WATER",String.format("%d", water));
            DCSETTINGS.put("NDL",String.format("%d", ndl));

            //SAFETY STOP
            int safetyTimeBase = (allFlag & 1) == 0 ? 0 : 48;
            long safetyTimeBits = (intValue( dcSettingsmenu.get(5).get(13)) & 0x1f) / 16;
            // Bit 0 of ALLFLAG adds 48, and bit 4 of byte 13 adds 1, so the result is 0, 1, 48 or
            // 49.
            DCSETTINGS.put("SAFETYTIME",String.format("%d", safetyTimeBase | safetyTimeBits));
            DCSETTINGS.put("SAFETYDEPTH_M","0");
            // The low nibble of byte 13 is the depth. In imperial units it is capped at 2. In
            // metric units it is capped at 3 and then raised by 3.
            long safetyDepth = intValue( dcSettingsmenu.get(5).get(13)) % 16;
            if (unitsFlag == 0)
            {
                // SAFETYDEPTH is not put for metric units, so its column keeps its earlier value.
                DCSETTINGS.put("SAFETYDEPTH",String.format("%d", (int) (safetyDepth > 2L ? 2L : safetyDepth)));
            }
            else
            {
                DCSETTINGS.put("SAFETYDEPTH_M",String.format("%d", (int) (safetyDepth > 3L ? 3L : safetyDepth) + 3));
            }
            DCSETTINGS.put("EDT",String.format("%d", intValue( dcSettingsmenu.get(5).get(14))));
            DCSETTINGS.put("DIVESAMPLE",String.format("%d", intValue( dcSettingsmenu.get(5).get(15))));


            // MENU 6 ***************************************************

            // TOT HOURS/MINUTES/SECONDS
            int totHours = intValue( dcSettingsmenu.get(6).get(1)) * 256 + intValue( dcSettingsmenu.get(6).get(0));
            int totMinutes = intValue( dcSettingsmenu.get(6).get(2));
            int totSeconds = intValue( dcSettingsmenu.get(6).get(3));
            //TOT DIVES
            int totDives = intValue( dcSettingsmenu.get(6).get(5)) * 256 + intValue( dcSettingsmenu.get(6).get(4));
            // MIN TEMP
            float temperature = intValue( dcSettingsmenu.get(6).get(6));
            // HISTORY DEPTH
            int historyDepthHigh = intValue( dcSettingsmenu.get(6).get(9));
            int historyDepthLow = intValue( dcSettingsmenu.get(6).get(8)) / 16;
            DCSETTINGS.put("TOTMIN",String.format("%d", totMinutes));
            DCSETTINGS.put("TOTHR", String.format("%d", totHours));
            DCSETTINGS.put("TOTSEC",String.format("%d", totSeconds));
            DCSETTINGS.put("TOTDIVES",String.format("%d", totDives));
            // The replace keeps a dot decimal separator in the SQL.
            DCSETTINGS.put("MINTEMP",String.format(Locale.US, "%f", temperature).replace(',', '.'));
            DCSETTINGS.put("HISTORYMAXDEPTH",String.format(Locale.US, "%f", (float) (historyDepthHigh * 16L + historyDepthLow)).replace(',', '.'));


            // MENU 8 ***************************************************

            //MAX DEPTH METRIC
            int maxDepthMetric = (int) (intValue( dcSettingsmenu.get(8).get(1)) * 16L + intValue( dcSettingsmenu.get(8).get(0)) / 16);
            DCSETTINGS.put("MAXDEPTH_M",String.format("%d", maxDepthMetric));

            //TURN PSI METRIC
            int turnPsiMetric = (int) (intValue( dcSettingsmenu.get(8).get(5)) % 16 * 16L + intValue( dcSettingsmenu.get(8).get(4)));
            DCSETTINGS.put("TURNPSI_M",String.format("%d", turnPsiMetric));

            //END PSI METRIC
            int endPsiMetric = (int) (intValue( dcSettingsmenu.get(8).get(7)) % 16 * 16L + intValue( dcSettingsmenu.get(8).get(6)));
            DCSETTINGS.put("ENDPSI_M",String.format("%d", endPsiMetric));

            //PO2
            DCSETTINGS.put("PO2",String.format("%d", intValue( dcSettingsmenu.get(8).get(8))));
            DCSETTINGS.put("PO2GAS2",String.format("%d", intValue( dcSettingsmenu.get(8).get(9))));
            DCSETTINGS.put("PO2GAS3",String.format("%d", intValue( dcSettingsmenu.get(8).get(10))));
            DCSETTINGS.put("PO2GAS4",String.format("%d", intValue( dcSettingsmenu.get(8).get(11))));


            //MENU 10 ***************************************************

            DCSETTINGS.put("DIMTIME",String.format("%d", intValue( dcSettingsmenu.get(10).get(6))));
            DCSETTINGS.put("DIMLEVEL",String.format("%d", intValue( dcSettingsmenu.get(10).get(7))));
            // This overwrites RESERVED1 from menu 5, so only the menu 10 byte reaches the table.
            DCSETTINGS.put("RESERVED1",String.format("%d", intValue( dcSettingsmenu.get(10).get(14))));


            //PARSE MY INFO
            String strRes = "";
            String strTmp = "";
            // Menus 0x10 to 0x19 give up to 16 characters each, and zero bytes are skipped. The
            // nine '#' separators are always added, so empty info gives "#########".
            for (int j1 = 0x10; j1 <= 0x19; j1++) {
                for (int k1 = 0; k1 <= 0xF; k1++) {
                    if(intValue( dcSettingsmenu.get(j1).get(k1)) > 0) {
                        strTmp = String.format("%s", (char)intValue( dcSettingsmenu.get(j1).get(k1)));
                        strRes = strRes + strTmp;
                    }
                }
                if (j1 < 0x19){
                    strRes = strRes + "#";
                }
            }
            DCSETTINGS.put("MYINFO", String.format("'%s'", strRes.replaceAll("'", "")));


            // UPDATE TABLE
            String newString="";
            // HashMap order is unspecified, which does not matter for SET. Every value here is
            // already a SQL literal.
            for (String key : DCSETTINGS.keySet()) {
                newString  =  newString + String.format(",%s=%s", key, DCSETTINGS.get(key));
            }

            // Drops the comma placed before the first pair.
            sql = "Update DC_SETTINGS SET "+((newString.startsWith(","))?newString.replaceFirst(",",""):newString)+
                    String.format(" WHERE DCID=%d AND DCSERIALNO=%d",  modelId, serialNo);
            sqlImportZXU.excuteUpdate(sql);

            // add id to HashMap
            DCSETTINGS.put("MODELSERNO" , String.valueOf(serialNo));
        }
        else
        {
            Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
        }
    }
}
