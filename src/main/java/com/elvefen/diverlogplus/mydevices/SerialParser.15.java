package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Parses device settings packets into the DC_SETTINGS table and builds date/time command bytes.
 * The static fields are shared by every instance, so the last call to run sets them.
 */
public class SerialParser {
    private static HashMap<String, String> DCSETTINGS;
    private static String TAG = "SerialParser";
    static int modelId, statusCode, serialNo, beginProfile, startIndex, startSlot, dataLength;
    private static SQLImportZXU sqlImportZXU;
    static int unitsInverse, hourInverse;
    int reserved2Value;
    String firmwareRev;
    int maxNibg;
    int units;

    /**
     * Needs at least eight packets, because indexes 0 to 7 are read, and modelId and sqlImportZXU
     * must already be set. Fields from each packet are added to DCSETTINGS and written with one
     * UPDATE.
     */
    private void U_SaveSettings_WISDOM_4(ArrayList<ArrayList<String>> packetArraysL)
    {
        DCSETTINGS = new HashMap<>();

        ArrayList<String> packet0 = packetArraysL.get(0);
        // Serial number is stored as three BCD bytes
        int SerialNo = intValue(packet0.get(10));
        // Each byte holds two decimal digits. For example, 0x12, 0x34, 0x56 gives 12, then 1234,
        // then 123456.
        serialNo = SerialNo = (SerialNo / 16 * 10) + (SerialNo % 16);
        serialNo = SerialNo = (SerialNo * 100) + (intValue(packet0.get(11)) / 16 * 10) + (intValue(packet0.get(11)) % 16);
        serialNo = SerialNo = (SerialNo * 100) + (intValue(packet0.get(12)) / 16 * 10) + (intValue(packet0.get(12)) % 16);

        intValue(packet0.get(7));
        // Only a positive serial number reaches the database. Zero skips everything.
        if (SerialNo > 0) {
            Cursor importTableCursor;
            String QUERY = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", modelId, SerialNo);
            importTableCursor = sqlImportZXU.rawQuery(QUERY);
            // Insert a bare row first so the UPDATE at the end always has a row to match.
            if (importTableCursor.getCount() == 0) {
                String insertSQL = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)", String.format("%d", modelId), String.format("%d", SerialNo));
                sqlImportZXU.excuteUpdate(insertSQL);
                System.out.println("insert new DC_SETTINGS row into DB");
            }
            importTableCursor.close();
            DCSETTINGS.put("RESERVED4", "0");
            // Single quotes are removed, then the value is wrapped in quotes so it goes in as an
            // SQL string literal.
            DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", firmwareRev.replaceAll("'", "")));
            // Only values from 1 to 99 are kept. Anything else is stored as 0.
            if ((reserved2Value > 0) && (reserved2Value < 100)) {
                DCSETTINGS.put("RESERVED2", String.format("%d", reserved2Value));
            } else {
                DCSETTINGS.put("RESERVED2", "0");
            }
            ArrayList<String> packet4 = packetArraysL.get(4);
            int altOnOff = intValue(packet4.get(14));
            DCSETTINGS.put("ALTONOFF", String.valueOf(altOnOff));

            int altTime = intValue(packet4.get(15));
            DCSETTINGS.put("ALTTIME", String.valueOf(altTime));

            ArrayList<String> packet5 = packetArraysL.get(5);
            // One bit per setting. Each bit becomes 0 or 1 by masking and dividing by its own
            // weight.
            int optionsSettingsHex = intValue(packet5.get(8));
            int hour = optionsSettingsHex & 0x1;
            int audibleAlarm = (optionsSettingsHex & 0x2) / 2;
            audibleAlarm = Utilities.Inverse(audibleAlarm);
            int dates = (optionsSettingsHex & 0x4) / 4;
            int units = (optionsSettingsHex & 0x8) / 8;
            int fo2 = (optionsSettingsHex & 0x10) / 16;
            int deepStop = (optionsSettingsHex & 0x20) / 32;
            int conserve = (optionsSettingsHex & 0x40) / 64;
            int water = (optionsSettingsHex & 0x80) / 128;
            DCSETTINGS.put("HOUR", String.format("%d", hour));
            DCSETTINGS.put("AUDIBLEALARM", String.format("%d", audibleAlarm));
            DCSETTINGS.put("DATES", String.format("%d", dates));
            DCSETTINGS.put("UNITS", String.format("%d", units));
            DCSETTINGS.put("FO2", String.format("%d", fo2));

            int _ndl = intValue(packet5.get(12)) / 16;

            DCSETTINGS.put("DEEPSTOP", String.format("%d", deepStop));

            DCSETTINGS.put("NDL", String.format("%d", 0));
            DCSETTINGS.put("CONSERVE", String.format("%d", conserve));
            DCSETTINGS.put("WATER", String.format("%d", water));
            unitsInverse = Utilities.Inverse(units);
            hourInverse = Utilities.Inverse(hour);
            this.units = units;
            // Byte 1 times 16 plus the high nibble of byte 0. For example, 0x01 and 0x50 give 16 +
            // 5 = 21.
            int maxDepth = (int) (intValue(packet5.get(1)) * 16L + intValue(packet5.get(0)) / 16);
            // Only one key of the pair is set here. The one not set is absent unless a flag check
            // below sets both to 0.
            if (units == 0)
            {
                DCSETTINGS.put("MAXDEPTH", String.format("%d", maxDepth));
            }
            else
            {
                DCSETTINGS.put("MAXDEPTH_M", String.format("%d", maxDepth));
            }

            // A 16-bit value with byte 5 high and byte 4 low. For example, 0x0B and 0xB8 give
            // 3000.
            long turnPSI = intValue(packet5.get(5)) * 256L + intValue(packet5.get(4));

            if (units == 0)
            {
                DCSETTINGS.put("TURNPSI", String.format("%d", turnPSI));
            }
            else
            {
                DCSETTINGS.put("TURNPSI_M", String.format("%d", turnPSI));
            }

            long endPSI = intValue(packet5.get(7)) * 256L + intValue(packet5.get(6));
            if (units == 0)
            {
                DCSETTINGS.put("ENDPSI", String.format("%d", endPSI));
            }
            else
            {
                DCSETTINGS.put("ENDPSI_M", String.format("%d", endPSI));
            }

            // The low nibble of byte 9, capped at the maxNibg field.
            long maxN2 = intValue(packet5.get(9)) % 16;
            int maxNibg = this.maxNibg;
            if (maxN2 > maxNibg)
            {
                maxN2 = maxNibg;
            }
            DCSETTINGS.put("MAXNIBG", String.format("%d", maxN2));

            // The high nibble of the same byte 9.
            int brightness = (int) intValue(packet5.get(9)) / 16;
            DCSETTINGS.put("BACKLIGHT", String.format("%d", brightness));

            // A BCD byte. For example, 0x45 gives 45.
            int diveTimer = (int) (intValue(packet5.get(10)) / 16 * 10 + intValue(packet5.get(10)) % 16);
            DCSETTINGS.put("DTR", String.format("%d", diveTimer));

            int chkFlg = (int) intValue(packet5.get(2));
            DCSETTINGS.put("ALLFLAG", String.valueOf(chkFlg));
            int ndlFlg = (chkFlg & 0x2) / 2;
            int ddtFlg = (chkFlg & 0x8) / 8;
            int turnPressureFlg = (chkFlg & 0x20) / 32;
            int endPressureFlg = (chkFlg & 0x40) / 64;

            // These checks must follow the puts above. Each one overwrites the computed value with
            // 0 and also sets the other unit's key, so both columns are written.
            if (ndlFlg == 0)
            {
                DCSETTINGS.put("MAXDEPTH", "0");
                DCSETTINGS.put("MAXDEPTH_M", "0");
            }

            if (ddtFlg == 0)
            {
                DCSETTINGS.put("DTR", "0");
            }

            if(turnPressureFlg == 0)
            {
                DCSETTINGS.put("TURNPSI", "0");
                DCSETTINGS.put("TURNPSI_M", "0");
            }

            if(endPressureFlg == 0)
            {
                DCSETTINGS.put("ENDPSI", "0");
                DCSETTINGS.put("ENDPSI_M", "0");
            }

            int safetyOnOff = intValue(packet5.get(12)) % 16;
            long safetyLevel;
            // After the clamp and the remap, codes 0, 1 and 3 all give SAFETYTIME 0. Only code 2
            // gives 48 or 49, from 48 OR the level.
            if (safetyOnOff > 3)
            {
                safetyOnOff = 3;
            }
            safetyLevel = (intValue(packet5.get(13)) / 16);
            if (safetyLevel > 1)
            {
                safetyLevel = 1;
            }
            if (safetyOnOff == 1)
            {
                safetyOnOff = 0;
            }
            int safetyStop = 0;
            if (safetyOnOff == 0)
            {
                safetyStop = 0;
            }
            else if (safetyOnOff == 1)
            {
                safetyStop = 1 * 16;
            }
            else if (safetyOnOff == 2)
            {
                safetyStop = (int) (48 | safetyLevel);
            }
            DCSETTINGS.put("SAFETYTIME", String.format("%d", safetyStop));

            // Preset so the column is still written when the imperial branch below stores
            // SAFETYDEPTH only.
            DCSETTINGS.put("SAFETYDEPTH_M", "0");
            int deepStopFlg = (int) (intValue(packet5.get(13)) & 0x20L) / 32;
            // This replaces the DEEPSTOP value stored from the options byte earlier.
            DCSETTINGS.put("DEEPSTOP", String.valueOf(deepStopFlg));

            // Imperial is capped at 2. Metric is capped at 3 and then offset by 3, so it stores 3
            // to 6.
            long safetyDepth = intValue(packet5.get(13)) % 16;
            if (units == 0)
            {
                if (safetyDepth > 2)
                {
                    safetyDepth = 2;
                }
                DCSETTINGS.put("SAFETYDEPTH", String.format("%d", safetyDepth));
            }
            else
            {
                if (safetyDepth > 3)
                {
                    safetyDepth = 3;
                }
                safetyDepth = safetyDepth + 3;
                DCSETTINGS.put("SAFETYDEPTH_M", String.format("%d", safetyDepth));
            }

            // The same byte as chkFlg, read again for the PO2, DECO and ASNT bits.
            int _ALLFLAG2 = intValue(packet5.get(2));
            int _PO2Flag = (_ALLFLAG2 & 0x4) / 4;
            int _DecoFlag = (_ALLFLAG2 & 0x10) / 16;

            int _sp = (int) intValue(packet5.get(15)) % 16;
            DCSETTINGS.put("DIVESAMPLE", String.valueOf(_sp));

            DCSETTINGS.put("ALLFLAG2", String.format("%d", _ALLFLAG2));
            DCSETTINGS.put("ASNT", String.format("%d", _ALLFLAG2 & 0x1));
            DCSETTINGS.put("PO2", String.format("%d", _PO2Flag));
            DCSETTINGS.put("DECO", String.format("%d", _DecoFlag));

            ArrayList<String> packet6 = packetArraysL.get(6);
            int totHours = intValue(packet6.get(1)) * 256 + intValue(packet6.get(0));
            int totMin = intValue(packet6.get(2));
            int totSec = intValue(packet6.get(3));
            int totDives = intValue(packet6.get(5)) * 256 + intValue(packet6.get(4));
            float minTemp = intValue(packet6.get(6));
            // The same depth layout as maxDepth, taken from packet 6 bytes 9 and 8.
            float maxDepth_wisdom = intValue(packet6.get(9)) * 16L + intValue(packet6.get(8)) / 16;

            DCSETTINGS.put("TOTMIN", String.format(Locale.US, "%d", totMin));
            DCSETTINGS.put("TOTHR", String.format(Locale.US, "%d", totHours));
            DCSETTINGS.put("TOTSEC", String.format(Locale.US, "%d", totSec));
            DCSETTINGS.put("TOTDIVES", String.format(Locale.US, "%d", totDives));
            // Locale.US already gives a '.' separator. The replace keeps any comma out of the SQL.
            DCSETTINGS.put("MINTEMP", String.format(Locale.US, "%f", minTemp).replace(',', '.'));
            DCSETTINGS.put("HISTORYMAXDEPTH", String.format(Locale.US, "%f", maxDepth_wisdom).replace(',', '.'));

            int normsp = (int) (intValue(packet6.get(15)) * 256L + intValue(packet6.get(14)));
            DCSETTINGS.put("NORMALSETP", String.format(Locale.US, "%d", normsp));
            ArrayList<String> packet7 = packetArraysL.get(7);
            StringBuilder sb = new StringBuilder();
            // HashMap order is unspecified. That does not matter here because every entry becomes
            // its own ",KEY=value" pair.
            for (String key: DCSETTINGS.keySet())
            {
                sb.append(String.format(",%s=%s", key, DCSETTINGS.get(key)));
            }
            String tmpStr = sb.toString();

            String MyEntry= "Update DC_SETTINGS SET ";
            MyEntry += tmpStr.startsWith(",") ? tmpStr.replaceFirst(",", "") : tmpStr;
            MyEntry += String.format(" WHERE DCID=%d AND DCSERIALNO=%d", modelId, serialNo);
            sqlImportZXU.excuteUpdate(MyEntry);
            // Added after the UPDATE, so it is not part of the SET clause.
            DCSETTINGS.put("MODELSERNO", String.valueOf(serialNo));
        } else
        {
            Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
        }
    }

    /**
     * Expects the date as MM?DD...YY after formatting and the time as HH?MM. Returns nine values:
     * six BCD fields, mode, interval and a checksum.
     */
    public static ArrayList<String> U_SetDateTime(String dateStr, String timeStr)
    {
        dateStr = Utilities.formatDateToMMDDYYYY(dateStr);
        // Seconds are always taken from this appended ":30", so the seconds byte is always 0x30,
        // which is 48.
        timeStr = timeStr.concat(":").concat("30");
        ArrayList<String> command = new ArrayList<>();
        int[] commandL = new int[9];
        //##### year
        int year = Integer.parseInt(dateStr.substring(dateStr.length() - 2).trim());
        // Decimal to BCD. For example, 25 gives 5 + 2*16 = 37, which is 0x25.
        int command_1 = (year%10) + ((year / 10) * 16);
        commandL[0] = command_1; //year
        //##### day
        int day = Integer.parseInt(dateStr.substring(3, 3 + 2).trim());
        int command_2 = (day%10) + ((day / 10) * 16);
        commandL[1] = command_2; //day
        //##### month
        int month = Integer.parseInt(dateStr.substring(0, 0 + 2).trim());
        int command_3 = (month%10) + ((month / 10) * 16);
        commandL[2] = command_3; //month
        //##### sec
        int command_4 = Integer.parseInt(timeStr.substring(timeStr.length() - 2).trim());
        commandL[3] = (command_4%10) + ((command_4 / 10) * 16); //sec
        //##### min
        int command_5 = Integer.parseInt(timeStr.substring(3, 3 + 2).trim());
        commandL[4] = (command_5%10) + ((command_5 / 10) * 16); //min
        //##### hour
        int hour = Integer.parseInt(timeStr.substring(0, 0 + 2).trim());
        // Examples: 15 gives 0x83, 23 gives 0x91, 12 gives 0x92, 9 gives 0x09, and 0 gives 0x00.
        commandL[5] = hour > 12 ? (hour - 12)%10 : hour%10;
        // Tens nibble: bit 8 marks PM; 12 o'clock is encoded as PM with tens digit 1
        int hourTens = 9;
        if (hour > 12)
        {
            hourTens = ((hour - 12) / 10) + 8;
        }
        else if (hour != 12)
        {
            hourTens = hour / 10;
        }
        commandL[5] += hourTens * 16;
        commandL[6] = 0; //MODE ##########
        commandL[7] = 0; //INTERVAL ########
        int checkSum = 0;
        // The checksum is the sum of bytes 0 to 7, modulo 256.
        for (int j = 0; j <= 7; j++)
        {
            checkSum += commandL[j];
        }
        commandL[8] = checkSum % 256; //check sum
        for (int j = 0; j <= 8; j++)
        {
            command.add(String.valueOf(commandL[j]));
        }

        return command;
    }

    public static ArrayList<String> U_SetDateTime_i200C(String dateStr, String timeStr, int sync12or24modeOn_Off, int syncDST_on, int mode, int interval)
    {
        dateStr = Utilities.formatDateToMMDDYYYY(dateStr);
        timeStr = timeStr.concat(":").concat("30");
        ArrayList<String> command = new ArrayList<>();

        int[] commandL = new int[9];
        //##### year
        int command_1 = Integer.parseInt(dateStr.substring(dateStr.length() - 2).trim()) % 10;
        command_1 += (Integer.parseInt(dateStr.substring(dateStr.length() - 2).trim()) / 10) * 16;
        commandL[0] = command_1; //year
        //##### day
        int command_2 = Integer.parseInt(dateStr.substring(3, 3 + 2)) % 10;
        command_2 += (Integer.parseInt(dateStr.substring(3, 3 + 2)) / 10) * 16;
        commandL[1] = command_2; //day
        //##### month
        int command_3 = Integer.parseInt(dateStr.substring(0, 0 + 2)) % 10;
        command_3 += (Integer.parseInt(dateStr.substring(0, 0 + 2)) / 10) * 16;
        // Bit 7 of the month byte carries the 12/24 flag. This expects the flag to be 0 or 1.
        command_3 |= (sync12or24modeOn_Off * 128);
        commandL[2] = command_3; //month
        //##### sec
        int command_4 = Integer.parseInt(timeStr.substring(timeStr.length() - 2).trim()) % 10;
        command_4 += (Integer.parseInt(timeStr.substring(timeStr.length() - 2).trim()) / 10) * 16;
        commandL[3] = command_4; //sec
        //##### min
        int command_5 = Integer.parseInt(timeStr.substring(3, 3 + 2)) % 10;
        command_5 += (Integer.parseInt(timeStr.substring(3, 3 + 2)) / 10) * 16;
        commandL[4] = command_5; //min
        //##### hour
        int hour = Integer.parseInt(timeStr.substring(0, 0 + 2).trim());
        commandL[5] = hour > 12 ? (hour - 12) % 10 : hour % 10;
        // Tens nibble: bit 8 marks PM; 12 o'clock is encoded as PM with tens digit 1
        int hourTens = 9;
        if (hour > 12)
        {
            hourTens = ((hour - 12) / 10) + 8;
        }
        else if (hour != 12)
        {
            hourTens = hour / 10;
        }
        commandL[5] += hourTens * 16;
        commandL[6] = mode; //MODE ##########
        // Bit 7 carries the DST flag, so interval is expected to stay below 128.
        commandL[7] = interval | (syncDST_on * 128); //INTERVAL ########
        int checkSum = 0;
        for (int j = 0; j <= 7; j++)
        {
            checkSum += commandL[j];
        }
        commandL[8] = checkSum % 256; //check sum
        for (int j = 0; j <= 8; j++)
        {
            command.add(String.valueOf(commandL[j]));
        }

        return command;
    }

    public static int getBeginInd(){
        return startIndex;
    }

    public static int getBegIndOpt(){
        return startSlot;
    }

    public static int getBeginProfile(){
        return   beginProfile;
    }

    /**
     * Any piece that is not a number throws NumberFormatException. An empty string splits to one
     * empty piece, which also throws.
     */
    public static int[] convertToArray(String string) {
        String[] arr = string.split(",");
        int[] out = new int[arr.length];
        for(int i = 0 ; i < arr.length ; i++)  out[i] = Integer.parseInt(arr[i].trim());
        return out;
    }

    /**
     * Any parse failure, including null input, returns 0.
     */
    private static int convertToIntValue(String string) {
        try{
            return  Integer.parseInt(string);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Needs at least one entry, because the trailing ", " is cut from each list. Both lists are
     * built in one loop, so the columns and values stay paired. Values are used as given, with
     * commas turned into dots except for GPS. A null value throws.
     */
    public static String exportSQLScriptFromTable(String tableName, HashMap<String, String> dataHashTable) {
        String scriptPartOne = String.format("INSERT INTO %s (", tableName);
        String scriptPartTwo = "VALUES (";
        for (String key: dataHashTable.keySet()) {
            scriptPartOne += String.format("%s, ", key);
            String value = dataHashTable.get(key);
            if (!key.equals("GPS")) {
                value = value.replace(',', '.');
            }
            scriptPartTwo += String.format("%s, ", value);
        }
        scriptPartOne = scriptPartOne.substring(0, scriptPartOne.length()-2);
        scriptPartTwo = scriptPartTwo.substring(0, scriptPartTwo.length()-2);
        scriptPartOne += ") ";
        scriptPartTwo += ") ";
        return scriptPartOne + scriptPartTwo;
    }

    /**
     * Builds an INSERT statement with the values taken as they are.
     * @param tableName table to insert into
     * @param dataHashTable  - data in key-value pair
     */
    public static String exportStringSQLScriptFromTable(String tableName, HashMap<String, String> dataHashTable) {
        String scriptPartOne = String.format("INSERT INTO %s (", tableName);
        String scriptPartTwo = "VALUES (";
        for (String key: dataHashTable.keySet()) {
            scriptPartOne += String.format("%s, ", key);

            scriptPartTwo += String.format("%s, ", dataHashTable.get(key));
        }
        scriptPartOne = scriptPartOne.substring(0, scriptPartOne.length()-2);
        scriptPartTwo = scriptPartTwo.substring(0, scriptPartTwo.length()-2);
        scriptPartOne += ") ";
        scriptPartTwo += ") ";
        return scriptPartOne + scriptPartTwo;
    }
    /**
     * Accepts a comma as the decimal separator. Text that is not a number gives 0.0. A null string
     * throws, since only NumberFormatException is caught.
     */
    public static float floatValue(String string) {
        try {
            float value = Float.parseFloat(string.replace(",", "."));
            return value;
        } catch (NumberFormatException e) {
            Log.d("huandt", "Exception floatvalue:" + string);
            return 0.0F;
        }
    }
}
