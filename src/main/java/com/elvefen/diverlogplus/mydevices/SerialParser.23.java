package com.elvefen.diverlogplus.mydevices;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Turns the memory rows of one logged dive into a DIVEDATA row, DIVEDETAILS profile rows, a
 * DIVE_DC_SETTINGS row and, when GPS names are given, a LOCATIONS row. Every write goes through
 * the static sqlImportZXU, so it must be set before a dive is parsed.
 */
public class SerialParser
{
    /**
     * modelId, serialNo and dataLength are static, so every instance shares them and they are
     * written into each dive that is parsed.
     */
    static int modelId;
    static int serialNo;
    String firmwareRev;
    static int dataLength;
    int reserved2Value;
    int maxNibg;
    private static SQLImportZXU sqlImportZXU;

    /**
     * Each arrayList entry is one memory row of at least 16 bracketed, comma-separated byte
     * values. The logbook entry at startRow supplies SA, EA, DiveNo, Date, Time, DiveMode and
     * IsNewDay. The method returns true whenever it finishes; a parse error outside the GPS block
     * is thrown to the caller.
     */
    public Boolean U_ConvertData_4T_I470TC(ArrayList<String> arrayList, ArrayList<HashMap<String, String>> logbook, int startRow, int endOfSector, ArrayList<String> gpsData)
    {
        HashMap<String, String> hashDiveDetails = new HashMap<String, String>();
        HashMap<String, String> hashDiveData = new HashMap<String, String>();
        HashMap<String, String> prevDiveDetails = new HashMap<String, String>();
        HashMap<String, String> diveData = new HashMap<String, String>();
        ArrayList<String> arItem;
        String[] parts;

        dataLength = endOfSector;
        // Profile reading stops before wrapRow and restarts at row 0, so row wrapRow itself is
        // never read. For example, an endOfSector of 1000 gives a wrapRow of 837.
        int wrapRow = dataLength - 164;
        wrapRow = wrapRow + 1;

        String strLine = "";
        // SA and EA are addresses; subtracting findStartDiveProfile() turns them into indexes into
        // arrayList.
        int startRow2 = intValue(logbook.get(startRow).get("SA")) - findStartDiveProfile();
        int endRow2 = intValue(logbook.get(startRow).get("EA")) - findStartDiveProfile();

        String sqlCmd = "SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA";
        HashMap<String, String> maxRecord = queryDBWithOneRecord(sqlCmd);

        int maxLIFETIMEDIVENO = 0;
        int diveID = 0;
        // The new ids are one above the current maximums. When no row comes back both stay 0, and
        // the checks below start numbering at 1.
        if (maxRecord.size() > 0)
        {
            maxLIFETIMEDIVENO = intForColumn(maxRecord, "MAXLIFETIMEDIVENO") + 1;
            diveID = intForColumn(maxRecord, "MAXDIVEID") + 1;
        }

        if (maxLIFETIMEDIVENO == 0)
            maxLIFETIMEDIVENO = 1;
        if (diveID == 0)
            diveID = 1;

        diveData.put("DIVEID", String.format("%d", diveID));
        // The settings row gets the same DIVEID as the dive row, which is what links the two.
        hashDiveDetails.put("DIVEID", String.format("%d", diveID));
        diveData.put("LIFETIMEDIVENO", String.format("%d", maxLIFETIMEDIVENO));
        diveData.put("DIVENO", logbook.get(startRow).get("DiveNo"));
        diveData.put("MODELID", String.format("%s", modelId));
        diveData.put("MODELSERNO", String.format("%s", serialNo));
        // Text columns carry their own double quotes, while numeric columns are left bare.
        diveData.put("FIRMWAREREV", String.format("\"%s\"", firmwareRev));
        diveData.put("DIVEDATE", String.format("\"%s\"", logbook.get(startRow).get("Date")));
        diveData.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(logbook.get(startRow).get("Time"))));
        // DATATYPE is DiveMode * 16 + 1; mode 2 gives 33.
        diveData.put("DATATYPE", String.format("%d", (intValue(logbook.get(startRow).get("DiveMode")) * 16 + 1)));
        diveData.put("NEWDAY", String.format("%s", logbook.get(startRow).get("IsNewDay")));
        diveData.put("CUSTDATA5", String.format("%d", 10));
        if (intValue(logbook.get(startRow).get("DiveMode")) == 1)
            diveData.put("GAUGEDIVE", String.format("%d", 1));
        else
            diveData.put("GAUGEDIVE", String.format("%d", 0));

        if (intValue(logbook.get(startRow).get("DiveMode")) == 2)
        {
            // Date must be laid out as yyyy?mm?dd with one-character separators, because only the
            // fixed positions 0-3, 5-6 and 8 onward are read.
            strLine = logbook.get(startRow).get("Date");
            int year = intValue(strLine.substring(0, 4));
            String monthDay = strLine.substring(5);
            int month = intValue(monthDay.substring(0, 2));
            int day = intValue(monthDay.substring(3));

            // series numbers of a day run from yymmdd0000 to yymmdd9999
            int iRangeS = ((year % 100 * 100 + month) * 100 + day) * 10000;
            int series = iRangeS;
            // If no dive has exactly the day's base SERIES, the base itself is used. Otherwise a
            // row of this model and serial in the day's range gives the value, or failing that the
            // range maximum + 1, or 0.
            sqlCmd = String.format("SELECT * FROM DIVEDATA WHERE SERIES=%d", iRangeS);
            ArrayList<HashMap<String, String>> sectorData = queryDBWithRecords(sqlCmd);

            if (sectorData.size() != 0)
            {
                sqlCmd = String.format("SELECT * FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d AND MODELID = %d AND MODELSERNO = %d", iRangeS, iRangeS + 9999, modelId,
                        serialNo);
                HashMap<String, String> maxS2Record = queryDBWithOneRecord(sqlCmd);
                if (maxS2Record.size() > 0)
                    series = intForColumn(maxS2Record, "SERIES");
                else
                {
                    sqlCmd = String.format("SELECT MAX(SERIES) AS MAXS FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d", iRangeS, iRangeS + 9999);
                    HashMap<String, String> maxSRecord = queryDBWithOneRecord(sqlCmd);
                    if (maxSRecord.size() > 0)
                        series = intForColumn(maxSRecord, "MAXS") + 1;
                    else
                        series = 0;
                }
            }

            diveData.put("SERIES", String.format("%d", series));
        }

        Boolean turbo;
        int snapShot;
        int beginPsi1;
        double beginPsi2;
        double beginPsi3;
        int varu;
        long lastEndPsi;
        int profileTemp;
        int param;

        // Outside mode 2 the first row holds settings, the next row holds tank ids and flags, the
        // third row holds gases and start pressures, and row endRow2 holds the dive summary.
        if (intValue(logbook.get(startRow).get("DiveMode")) != 2)
        {
            arItem = new ArrayList<String>(Arrays.asList(arrayList.get(startRow2).replace("[", "").replace("]", "").split(",")));
            parts = arItem.toArray(new String[arItem.size()]);

            // The low nibble selects the sample interval; the switch after both branches turns it
            // into seconds.
            snapShot = intValue(parts[15]) % 16;
            diveData.put("SNAPSHOT", String.format("%d", snapShot));
            hashDiveDetails.put("DIVESAMPLE", String.format("%d", snapShot));
            strLine = parts[8];
            int amParam = intValue(strLine);

            // Bit 3 chooses the key set: 0 writes the plain keys and 1 writes the _M keys, which
            // also use different packing and caps below.
            int unitIndex = (amParam & 0x08) / 8;
            hashDiveDetails.put("HOUR", String.format(Locale.US, "%d", amParam & 0x01));
            hashDiveDetails.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse((amParam & 0x02) / 2)));
            hashDiveDetails.put("DATES", String.format("%d", (amParam & 0x04) / 4));
            hashDiveDetails.put("UNITS", String.format("%d", unitIndex));
            hashDiveDetails.put("WATER", String.format("%d", (amParam & 0x20) / 32));
            hashDiveDetails.put("CONSERVE", String.format("%d", (amParam & 0x40) / 64));
            hashDiveDetails.put("H2OACT", String.format("%d", (amParam & 0x80) / 128));

            // This is a 12-bit value, with byte 1 as the high 8 bits and the top nibble of byte 0
            // as the low 4. Bytes 0x50 and 0x06 give 6 * 16 + 5 = 101.
            param = intValue(parts[1]) * 16 + intValue(parts[0]) / 16;
            if (unitIndex == 0)
                hashDiveDetails.put("MAXDEPTH", String.format("%d", param));
            else
                hashDiveDetails.put("MAXDEPTH_M", String.format("%d", param));

            hashDiveDetails.put("EDT", String.format("%d", intValue(parts[14])));

            strLine = parts[3];
            param = intValue(strLine);
            if (unitIndex == 0)
            {
                // Plain units use a 16-bit little-endian value capped at 3000; bytes 0xB8 and 0x0B
                // give exactly 3000. _M units use 12 bits capped at 205.
                param = param * 256 + intValue(parts[2]);
                if (param > 3000)
                    param = 3000;
                hashDiveDetails.put("TURNPSI", String.format("%d", param));
            }
            else
            {
                param = param * 16 + intValue(parts[2]) / 16;
                if (param > 205)
                    param = 205;
                hashDiveDetails.put("TURNPSI_M", String.format("%d", param));
            }

            strLine = parts[5];
            param = intValue(strLine);
            if (unitIndex == 0)
            {
                param = param * 256 + intValue(parts[4]);
                if (param > 1500)
                    param = 1500;
                hashDiveDetails.put("ENDPSI", String.format("%d", param));
            }
            else
            {
                param = param * 16 + intValue(parts[4]) / 16;
                if (param > 105)
                    param = 105;
                hashDiveDetails.put("ENDPSI_M", String.format("%d", param));
            }

            hashDiveDetails.put("GASONOFF", String.format("%d", intValue(parts[7])));
            param = intValue(parts[9]) % 16;
            hashDiveDetails.put("MAXNIBG", String.format("%d", param > maxNibg ? maxNibg : param));
            // This is a BCD byte, so 0x25 gives 25.
            hashDiveDetails.put("DTR", String.format("%d", intValue(parts[10]) / 16 * 10 + intValue(parts[10]) % 16));
            hashDiveDetails.put("BACKLIGHT", String.format("%d", intValue(parts[11]) % 16));
            param = intValue(parts[12]);
            hashDiveDetails.put("ALLFLAG", String.format("%d", param));
            hashDiveDetails.put("DEEPSTOP", String.format("%d", (param & 0x10) / 16));
            hashDiveDetails.put("SAFETYTIME", String.format("%d", (intValue(parts[13]) & 0x10) / 16));

            param = intValue(parts[13]) % 16;
            if (unitIndex == 0)
            {
                hashDiveDetails.put("SAFETYDEPTH", String.format("%d", param));
            }
            else
            {
                // The metric safety depth is stored 3 above the nibble.
                hashDiveDetails.put("SAFETYDEPTH_M", String.format("%d", param + 3));
            }

            int tankStatus = intValue(parts[7]);
            diveData.put("TANK1ON", String.format("%d", (tankStatus & 0x02) == 0x02 ? 1 : 0));
            diveData.put("TANK2ON", String.format("%d", (tankStatus & 0x04) == 0x04 ? 1 : 0));
            diveData.put("TANK3ON", String.format("%d", (tankStatus & 0x08) == 0x08 ? 1 : 0));

            int nPos = startRow2 + 1;
            if (nPos > dataLength - 164)
                nPos = nPos + 164 - dataLength - 1 - 164;
            arItem = new ArrayList<String>(Arrays.asList(arrayList.get(nPos).replace("[", "").replace("]", "").split(",")));
            parts = arItem.toArray(new String[arItem.size()]);
            // tank ids are stored as BCD
            int curTID = ((intValue(parts[0]) / 16 * 10 + intValue(parts[0]) % 16) * 100 + intValue(parts[1]) / 16 * 10 + intValue(parts[1]) % 16) * 100
                    + intValue(parts[2]) / 16 * 10 + intValue(parts[2]) % 16;
            diveData.put("TID1", String.format("%d", curTID));
            curTID = ((intValue(parts[3]) / 16 * 10 + intValue(parts[3]) % 16) * 100 + intValue(parts[4]) / 16 * 10 + intValue(parts[4]) % 16) * 100
                    + intValue(parts[5]) / 16 * 10 + intValue(parts[5]) % 16;
            diveData.put("TID2", String.format("%d", curTID));
            curTID = ((intValue(parts[6]) / 16 * 10 + intValue(parts[6]) % 16) * 100 + intValue(parts[7]) / 16 * 10 + intValue(parts[7]) % 16) * 100
                    + intValue(parts[8]) / 16 * 10 + intValue(parts[8]) % 16;
            diveData.put("TID3", String.format("%d", curTID));

            // A cleared bit enables a tank. Tank 2 also needs tank 1 enabled and bit 6 clear. Tank
            // 3 needs the raw tank-2 bit (param2), not the adjusted TANK2ON, and bit 7 clear.
            param = intValue(parts[9]);
            int param1 = (param & 0x02) != 0x02 ? 1 : 0;
            diveData.put("TANK1ON", String.valueOf(param1));
            int param2 = (param & 0x04) != 0x04 ? 1 : 0;
            if (((param & 0x40) != 0x40) && (param1 != 0))
                diveData.put("TANK2ON", String.valueOf(param2));
            else
                diveData.put("TANK2ON", "0");

            int param3 = (param & 0x08) != 0x08 ? 1 : 0;
            if (((param & 0x80) != 0x80) && param2 != 0)
                diveData.put("TANK3ON", String.valueOf(param3));
            else
                diveData.put("TANK3ON", "0");

            int tank1On = intValue(diveData.get("TANK1ON"));
            int tank2On = intValue(diveData.get("TANK2ON"));
            int tank3On = intValue(diveData.get("TANK3ON"));

            // RECVON is 1 only when no tank is enabled.
            diveData.put("RECVON", String.format("%d", Boolean.valueOf(tank1On == 1 || tank2On == 1 || tank3On == 1) ? 0 : 1));

            nPos = startRow2 + 2;
            if (nPos > dataLength - 164)
                nPos = nPos + 164 - dataLength - 1 - 164;
            arItem = new ArrayList<String>(Arrays.asList(arrayList.get(nPos).replace("[", "").replace("]", "").split(",")));
            parts = arItem.toArray(new String[arItem.size()]);
            // Even bytes 0, 2 and 4 hold FO2 for gases 1 to 3, and odd bytes 1, 3 and 5 hold the
            // matching PO2.
            diveData.put("FO2", String.format("%d", intValue(parts[0])));
            diveData.put("FO2GAS2", String.format("%d", intValue(parts[2])));
            diveData.put("FO2GAS3", String.format("%d", intValue(parts[4])));

            hashDiveDetails.put("FO2", String.format("%d", intValue(parts[0])));
            hashDiveDetails.put("FO2GAS2", String.format("%d", intValue(parts[2])));
            hashDiveDetails.put("FO2GAS3", String.format("%d", intValue(parts[4])));
            hashDiveDetails.put("PO2", String.format("%d", intValue(parts[1])));
            hashDiveDetails.put("PO2GAS2", String.format("%d", intValue(parts[3])));
            hashDiveDetails.put("PO2GAS3", String.format("%d", intValue(parts[5])));

            // Pressures are 13 bits: the low 5 bits of the high byte followed by the low byte, so
            // the maximum is 8191. Bytes 0xB8 and 0x0B give 3000.
            beginPsi1 = (intValue(parts[7]) & 0x1f) * 256 + intValue(parts[6]);
            diveData.put("SPSI", String.valueOf(beginPsi1).replace(',', '.'));

            beginPsi2 = (intValue(parts[11]) & 0x1f) * 256 + intValue(parts[10]);
            diveData.put("SPSI2", String.valueOf(beginPsi2).replace(',', '.'));
            beginPsi3 = (intValue(parts[13]) & 0x1f) * 256 + intValue(parts[12]);
            diveData.put("SPSI3", String.valueOf(beginPsi3).replace(',', '.'));

            // Minutes and hours are BCD; 0x45 gives 45.
            int sMin = intValue(parts[8]) / 16 * 10 + intValue(parts[8]) % 16;
            int sHour = intValue(parts[9]) / 16 * 10 + intValue(parts[9]) % 16;

            diveData.put("STIME", String.format("\"%02d:%02d\"", sHour, sMin));

            profileTemp = intValue(parts[15]);

            // The summary row is read at endRow2 directly, without the wrap adjustment used for
            // the rows after startRow2.
            int aPos = endRow2;
            arItem = new ArrayList<String>(Arrays.asList(arrayList.get(aPos).replace("[", "").replace("]", "").split(",")));
            parts = arItem.toArray(new String[arItem.size()]);

            // Minutes are (low nibble of byte 1) * 60 + BCD byte 0. Bytes 0x23 and 0x01 give 60 +
            // 23 = 83.
            diveData.put("BTIME", String.format("%d", intValue(parts[1]) % 16 * 60 + intValue(parts[0]) / 16 * 10 + intValue(parts[0]) % 16));

            param = intValue(parts[2]) / 16 * 10 + intValue(parts[2]) % 16;
            // CUSTDATA3 is set only when the BCD seconds are non-zero.
            if (param > 0)
            {
                diveData.put("CUSTDATA3", String.format("%d", param % 60));
            }

            if ((intValue(parts[1]) / 16 & 0x08) == 0x08)
                diveData.put("VIOLATION", String.format("%d", 1));
            else
                diveData.put("VIOLATION", String.format("%d", 0));

            // VARI is the top 3 bits of byte 5, capped at 5. The depth below is 10 bits: the low 6
            // bits of byte 5 followed by the high nibble of byte 4.
            varu = intValue(parts[5]) / 32;
            if (varu > 5)
                varu = 5;
            diveData.put("VARI", String.format("%d", varu));

            param = (intValue(parts[5]) & 0x3f) * 16 + intValue(parts[4]) / 16;
            diveData.put("MDEPTH", String.format("%d", param));
            diveData.put("TDEPTH", String.format("%d", intValue(parts[4]) % 16));
            // "%f" follows the default locale, so a decimal comma is turned back into a dot.
            // MINIMUM, AIR and SURFACE get the truncated whole number.
            double temperatureValue = doubleValue(parts[6]);
            diveData.put("TEMP", String.format("%f", temperatureValue).replace(',', '.'));
            diveData.put("MINIMUM", String.format("%d", (int) temperatureValue));
            diveData.put("AIR", String.format("%d", (int) temperatureValue));
            diveData.put("SURFACE", String.format("%d", (int) temperatureValue));
            // Two bytes of 1 and 40 give 140.
            diveData.put("MAXPO2", String.format("%d", intValue(parts[11]) * 100 + intValue(parts[10])));
            // This is kept to become the end pressure of whichever tank is selected when the
            // profile ends.
            lastEndPsi = (intValue(parts[9]) & 0x1f) * 256L + intValue(parts[8]);
            if ((intValue(parts[12]) & 0x80) == 0x80)
                diveData.put("DECOMDIVE", "1");
            else
                diveData.put("DECOMDIVE", "0");
            turbo = false;
        }
        else
        {
            // Mode 2 reads only the first row and the summary row. It always samples every second,
            // never sets tank flags, and leaves all pressures at 0.
            arItem = new ArrayList<String>(Arrays.asList(arrayList.get(startRow2).replace("[", "").replace("]", "").split(",")));
            parts = arItem.toArray(new String[arItem.size()]);

            snapShot = 16;
            diveData.put("SNAPSHOT", String.valueOf(snapShot));
            strLine = parts[8];
            int amParam = intValue(strLine);

            int unitIndex = (amParam & 0x08) / 8;
            hashDiveDetails.put("HOUR", String.format("%d", amParam & 1));
            // Unlike the branch above, the alarm bit is stored as read.
            hashDiveDetails.put("AUDIBLEALARM", String.format("%d", (amParam & 2) / 2));
            hashDiveDetails.put("DATES", String.format("%d", (amParam & 4) / 4));
            hashDiveDetails.put("UNITS", String.format("%d", unitIndex));
            hashDiveDetails.put("WATER", String.format("%d", (amParam & 0x20) / 32));
            hashDiveDetails.put("CONSERVE", String.format("%d", (amParam & 0x40) / 64));
            hashDiveDetails.put("H2OACT", String.format("%d", (amParam & 0x80) / 128));

            hashDiveDetails.put("MAXNIBG", "4");
            hashDiveDetails.put("DTR", String.format("%d", intValue(parts[10]) / 16 * 10 + intValue(parts[10]) % 16));
            hashDiveDetails.put("BACKLIGHT", String.format("%d", intValue(parts[11]) % 16));
            param = intValue(parts[12]);
            hashDiveDetails.put("DEEPSTOP", String.format("%d", (param & 0x10) / 16));
            if (unitIndex == 0)
            {
                hashDiveDetails.put("MAXDEPTH1", String.format("%d", intValue(parts[1]) * 16 + intValue(parts[0]) / 16));
                hashDiveDetails.put("MAXDEPTH2", String.format("%d", intValue(parts[3]) * 16 + intValue(parts[2]) / 16));
                hashDiveDetails.put("MAXDEPTH3", String.format("%d", intValue(parts[5]) * 16 + intValue(parts[4]) / 16));
            }
            else
            {
                hashDiveDetails.put("MAXDEPTH1_M", String.format("%d", intValue(parts[1]) * 16 + intValue(parts[0]) / 16));
                hashDiveDetails.put("MAXDEPTH2_M", String.format("%d", intValue(parts[3]) * 16 + intValue(parts[2]) / 16));
                hashDiveDetails.put("MAXDEPTH3_M", String.format("%d", intValue(parts[5]) * 16 + intValue(parts[4]) / 16));
            }

            int sMin = intValue(parts[6]) / 16 * 10 + intValue(parts[6]) % 16;
            diveData.put("STIME", String.format("\"%02d:%02d\"", intValue(parts[7]) / 16 * 10 + intValue(parts[7]) % 16, sMin));

            hashDiveDetails.put("EDTALARM", String.format("%d", intValue(parts[14])));
            profileTemp = intValue(parts[13]);
            int aPos = endRow2;
            arItem = new ArrayList<String>(Arrays.asList(arrayList.get(aPos).replace("[", "").replace("]", "").split(",")));
            parts = arItem.toArray(new String[arItem.size()]);

            diveData.put("BTIME", String.format("%d", intValue(parts[1]) % 16 * 60 + intValue(parts[0]) / 16 * 10 + intValue(parts[0]) % 16));
            param = intValue(parts[2]) / 16 * 10 + intValue(parts[2]) % 16;
            if (param > 0)
            {
                diveData.put("CUSTDATA3", String.format("%d", param % 60));
            }

            if ((intValue(parts[1]) / 16 & 0x08) == 0x08)
                diveData.put("VIOLATION", String.format("%d", 1));
            else
                diveData.put("VIOLATION", String.format("%d", 0));
            diveData.put("MDEPTH", String.format("%d", ((intValue(parts[5]) & 0x3f) * 16 + intValue(parts[4]) / 16) & 0x03FF));
            diveData.put("TDEPTH", String.format("%d", intValue(parts[4]) % 16));
            double temperatureValue = doubleValue(parts[6]);
            diveData.put("TEMP", String.format("%f", temperatureValue).replace(',', '.'));
            diveData.put("MINIMUM", String.format("%d", (int) temperatureValue));
            diveData.put("AIR", String.format("%d", (int) temperatureValue));
            diveData.put("SURFACE", String.format("%d", (int) temperatureValue));
            diveData.put("CUSTDATA1", String.format("%d", intValue(parts[8])));
            diveData.put("CUSTDATA2", String.format("%d", intValue(parts[9])));
            lastEndPsi = 0L;
            turbo = true;
            beginPsi1 = 0;
            beginPsi2 = 0;
            beginPsi3 = 0;
            varu = 0;
        }

        int sampleTime;
        // Intervals are 0 -> 2 s, 1 -> 15 s, 2 -> 30 s, 3 -> 60 s and 16 -> 1 s; any other value
        // gives 0.
        switch (snapShot)
        {
            case 0:
                sampleTime = 2;
                break;
            case 1:
                sampleTime = 15;
                break;
            case 2:
                sampleTime = 30;
                break;
            case 3:
                sampleTime = 60;
                break;
            case 16:
                sampleTime = 1;
                break;
            default:
                sampleTime = 0;
                break;
        }

        // Profile samples start three rows after the first row of the dive.
        int aPos = startRow2 + 3;
        if (aPos > dataLength - 164)
            aPos = aPos + 164 - dataLength - 1 - 164;

        arItem = new ArrayList<String>(Arrays.asList(arrayList.get(aPos).replace("[", "").replace("]", "").split(",")));
        parts = arItem.toArray(new String[arItem.size()]);
        if (aPos > dataLength)
            aPos = aPos + 164 - dataLength - 1;

        // when the profile wraps around the end of the memory, read up to wrapRow first, then from 0 to endRow2
        Boolean isEO4;
        int endRow;
        // The read runs straight to endRow2 when the dive does not wrap (or starts within the
        // first rows). Otherwise it runs to wrapRow and then continues from row 0 up to endRow2.
        if ((startRow2 <= endRow2) || (aPos < 4))
        {
            endRow = endRow2;
            isEO4 = false;
        }
        else
        {
            endRow = wrapRow;
            isEO4 = true;
        }

        // These arrays are indexed by tank number 1 to 3. Index 0 takes the time before the first
        // tank-switch record.
        int[] timeAtTank = new int[5];
        int[] oldTimeAtTank = new int[5];
        int[] sumTankDepth = new int[5];
        int[] cntTankDepth = new int[5];

        for (int i = 0; i <= 3; i++)
        {
            timeAtTank[i] = 0;
            oldTimeAtTank[i] = 0;
            sumTankDepth[i] = 0;
            cntTankDepth[i] = 0;
        }

        // There is one entry per handled record: 0 for a sample and 1 or 0 for a switch. A 0
        // anywhere means the diver has already been underwater.
        ArrayList<String> SwitchTank = new ArrayList<String>();
        Boolean firstRecord = true;
        double psi1 = 0;
        double endPsi1 = 0, endPsi2 = 0, endPsi3 = 0;
        long lastSwitchTime = 0L;
        long surfaceTime = 0L;
        int sumDepth = 0;
        int gaugeOffset = 0;
        int maxDepth = 0;
        int sDepth = 0;
        int maxMinute = 0;
        int maxPPO2 = 0;
        // Tank 1 is assumed until a switch record says otherwise. Because lastTank starts at 0,
        // the first switch record always counts as switched.
        int gs = 1;
        int orderNo = 0;
        int tlbgIndex = 0;
        int o2bgIndex = 0;
        int lastTank = 0;
        int bTime = 0;

        while (aPos < endRow)
        {
            hashDiveData.put("DIVEID", String.format("%d", diveID));
            arItem = new ArrayList<String>(Arrays.asList(arrayList.get(aPos).replace("[", "").replace("]", "").split(",")));
            parts = arItem.toArray(new String[arItem.size()]);

            // A 0xBB record is a surface interval: BCD minutes in byte 1 and BCD seconds in byte
            // 2. In mode 2 it is read as ordinary samples instead.
            if ((intValue(parts[0]) == 0xBB) && !turbo)
            {
                /**
                 * 是否在水下，若是水下则进行补点
                 */
                Boolean isDiver = false;
                for (int i = SwitchTank.size() - 1; i >= 0; i--)
                {
                    if (intValue(SwitchTank.get(i)) == 0)
                    {
                        isDiver = true;
                        break;
                    }
                }

                if (isDiver)
                {
                    int Dtime_ms = (intValue(parts[1]) / 16 * 10 + intValue(parts[1]) % 16) * 60
                            + (intValue(parts[2]) / 16 * 10 + intValue(parts[2]) % 16);
                    // Bytes 0x02 and 0x30 give 150 s; at a 15 s interval that makes 10 filler
                    // rows.
                    int BtimeIncDec = Dtime_ms / sampleTime;
                    /**
                     * 说明有丢失的水下点，此处进行补点
                     */
                    if (orderNo > 0)
                        orderNo++;
                    for (int i = 1; i <= BtimeIncDec; i++)
                    {
                        hashDiveData.clear();
                        // Filler rows copy the last stored sample but force depth 0, FO2 0 and
                        // NTIME 599, with BTIME stepping by one interval each.
                        hashDiveData.putAll(prevDiveDetails);
                        orderNo = orderNo + 1;
                        hashDiveData.put("ORDNO", String.format("%d", orderNo));
                        hashDiveData.put("BTIME", String.format("%d", bTime));
                        hashDiveData.put("DIVEID", String.format("%d", diveID));
                        hashDiveData.put("DEPTH", String.format("%d", 0));
                        hashDiveData.put("FO2", String.format("%d", 0));
                        hashDiveData.put("NTIME", String.format("%d", 599));
                        bTime += sampleTime;
                        if ((hashDiveData.get("BTIME") != null) && (hashDiveData.get("DEPTH") != null))
                        {
                            String sqlDiveData = exportSQLScriptFromTable("DIVEDETAILS", hashDiveData);
                            // Each row is written in its own transaction, so rows already written
                            // stay if a later one fails.
                            sqlImportZXU.db.beginTransaction();
                            sqlImportZXU.excuteUpdate(sqlDiveData);
                            sqlImportZXU.db.setTransactionSuccessful();
                            sqlImportZXU.db.endTransaction();
                            hashDiveData.clear();
                        }
                    }
                    // Surface seconds are subtracted from the total when the dive's BTIME is set
                    // after the loop.
                    surfaceTime += Dtime_ms;
                }

                aPos = aPos + 1;
                if ((isEO4 == true) && (aPos == wrapRow))
                {
                    endRow = endRow2;
                    aPos = 0;
                }
                continue;
            }

            if (!turbo)
            {
                // An all-zero 16-byte record is skipped: no row is written and bTime does not
                // advance.
                if (intValue(parts[0]) != 0xAA)
                {
                    Boolean isFound = false;
                    for (int bytePos = 0; bytePos <= 15; bytePos++)
                    {
                        if (intValue(parts[bytePos]) != 0)
                        {
                            isFound = true;
                            break;
                        }
                    }

                    if (isFound)
                    {
                        // A tank's time is the time since the last switch plus what the tank
                        // collected in earlier stints.
                        timeAtTank[gs] = (int) (bTime - lastSwitchTime + oldTimeAtTank[gs]);
                        int bTimeMin = bTime / 60;
                        hashDiveData.put("TEMP", parts[3]);
                        varu = intValue(parts[1]) / 16 & 0x07;
                        if (varu > 5)
                            varu = 5;
                        hashDiveData.put("VARI", String.format(Locale.US, "%d", varu));
                        hashDiveData.put("VARI_FLASH", String.format(Locale.US, "%d", (intValue(parts[15]) & 0x80) / 128));

                        param = (intValue(parts[5]) & 0x3f) * 16 + intValue(parts[4]) / 16;
                        hashDiveData.put("DEPTH", String.format("%d", param));
                        hashDiveData.put("FO2", String.format("%d", intValue(parts[4]) % 16));
                        param = param + intValue(hashDiveData.get("FO2")) / 16;
                        if (maxDepth < param)
                            maxDepth = param;
                        // maxDepth never goes down, so once it passes the summary MDEPTH, this
                        // sample and every later one store FO2 as 0.
                        if (maxDepth > intValue(diveData.get("MDEPTH")))
                            hashDiveData.put("FO2", "0");

                        if (bTimeMin > maxMinute)
                            maxMinute = bTimeMin;

                        sumDepth += intValue(hashDiveData.get("DEPTH"));
                        sumTankDepth[gs] += intValue(hashDiveData.get("DEPTH"));
                        cntTankDepth[gs]++;

                        // NTIME is 12 bits: the low nibble of byte 7 * 256 + byte 6. SDEPTH is
                        // bits 4-6 of byte 7 times 10, and any non-zero value marks the whole dive
                        // as DECOMDIVE.
                        hashDiveData.put("NTIME", String.format("%d", intValue(parts[7]) % 16 * 256 + intValue(parts[6])));
                        hashDiveData.put("SDEPTH", String.format("%d", (intValue(parts[7]) / 16 & 0x07) * 10));
                        if (intValue(hashDiveData.get("SDEPTH")) > 0)
                        {
                            sDepth = 1;
                        }

                        // Bit 7 of byte 9 flags a lost link, which stores NEWSPSI as 0.
                        hashDiveData.put("LOSTLINK", (intValue(parts[9]) / 16 & 0x08) == 0x08 ? "1" : "0");
                        Boolean lock = intValue(hashDiveData.get("LOSTLINK")) == 1;

                        hashDiveData.put("ATRM", String.format("%d", (intValue(parts[9]) % 16 & 0x03) * 256 + intValue(parts[8])));
                        // Byte 11 is shared: its high nibble / 2 gives TLBG (capped at 5), and its
                        // low 5 bits are the high part of NEWSPSI.
                        tlbgIndex = intValue(parts[11]) / 16 / 2;
                        if (tlbgIndex > 5)
                            tlbgIndex = 5;
                        hashDiveData.put("TLBG", String.format("%d", tlbgIndex));

                        o2bgIndex = intValue(parts[12]) / 16;
                        if (o2bgIndex > 5)
                            o2bgIndex = 5;
                        hashDiveData.put("O2BG", String.format("%d", o2bgIndex));

                        int newSPSI = (intValue(parts[11]) & 0x1f) * 256 + intValue(parts[10]);
                        hashDiveData.put("NEWSPSI", String.format("%d", newSPSI));
                        if (lock)
                            hashDiveData.put("NEWSPSI", "0");

                        // the first pressure reading of a tank becomes its start pressure
                        if (newSPSI > 0 && (gs == 1 && psi1 == 0 || gs == 2 && beginPsi2 == 0 || gs == 3 && beginPsi3 == 0))
                        {
                            if (gs == 1)
                                psi1 = newSPSI;
                            else if (gs == 2)
                                beginPsi2 = newSPSI;
                            else if (gs == 3)
                                beginPsi3 = newSPSI;
                        }

                        hashDiveData.put("VSTATUS", String.format("%d", intValue(parts[14])));
                        orderNo = orderNo + 1;
                        hashDiveData.put("ORDNO", String.format("%d", orderNo));
                        SwitchTank.add(String.format("%d", 0));
                        hashDiveData.put("SWITCHED", String.format("%d", 0));
                        hashDiveData.put("TANKNO", String.format("%d", gs));
                        // BTIME is stored before bTime advances, so the first sample sits at 0.
                        hashDiveData.put("BTIME", String.format("%d", bTime));
                        if (intValue(parts[15]) > maxPPO2)
                        {
                            maxPPO2 = intValue(parts[15]);
                            diveData.put("O2END", String.format("%d", maxPPO2));
                        }

                        bTime = bTime + sampleTime;
                        if ((hashDiveData.get("BTIME") != null) && (hashDiveData.get("DEPTH") != null))
                        {
                            String sqlDiveData = exportSQLScriptFromTable("DIVEDETAILS", hashDiveData);
                            sqlImportZXU.db.beginTransaction();
                            sqlImportZXU.excuteUpdate(sqlDiveData);
                            sqlImportZXU.db.setTransactionSuccessful();
                            sqlImportZXU.db.endTransaction();
                            prevDiveDetails.clear();
                            // The last stored sample is kept as the template for surface filler
                            // rows.
                            prevDiveDetails.putAll(hashDiveData);
                            hashDiveData.clear();
                        }
                    }
                }
                else
                {
                    // 0xAA marks a tank switch
                    if (orderNo > 0)
                        orderNo++;

                    hashDiveData.put("ORDNO", String.format("%d", orderNo));
                    hashDiveData.put("SWITCHED", String.format("%d", 1));
                    // The low 2 bits of byte 1 select the tank; 0 keeps the current one.
                    switch (intValue(parts[1]) % 16 & 0x03)
                    {
                        case 1:
                            gs = 1;
                            break;
                        case 2:
                            gs = 2;
                            break;
                        case 3:
                            gs = 3;
                            break;
                    }
                    hashDiveData.put("TANKNO", String.format("%d", gs));
                    hashDiveData.put("LOSTLINK", String.format("%d", 0));

                    Boolean _switched = lastTank != gs;
                    SwitchTank.add(String.format("%d", _switched ? 1 : 0));
                    hashDiveData.put("SWITCHED", String.format("%d", _switched ? 1 : 0));

                    // This closes the stint of the tank being left. Before the first switch, the
                    // time goes to index 0.
                    timeAtTank[lastTank] = (int) (bTime - lastSwitchTime + oldTimeAtTank[lastTank]);
                    oldTimeAtTank[lastTank] = timeAtTank[lastTank];
                    lastSwitchTime = bTime;

                    hashDiveData.put("BTIME", String.format("%d", bTime));

                    // OLDEPSI is the end pressure of the tank being left, and NEWSPSI is the start
                    // pressure of the new one, both 13 bits.
                    int oldEPSI = (intValue(parts[5]) & 0x1f) * 256 + intValue(parts[4]);
                    hashDiveData.put("OLDEPSI", String.format("%d", oldEPSI));

                    int newSPSI = (intValue(parts[7]) & 0x1f) * 256 + intValue(parts[6]);
                    hashDiveData.put("NEWSPSI", String.format("%d", newSPSI));

                    if (Integer.parseInt(hashDiveData.get("LOSTLINK")) == 1)
                        hashDiveData.put("NEWSPSI", "0");

                    switch (lastTank)
                    {
                        case 0:
                            // With no tank in use yet, tank 1 falls back to the start pressure
                            // from the third row.
                            if (psi1 == 0)
                                psi1 = beginPsi1;
                            break;
                        case 1:
                            endPsi1 = oldEPSI;
                            break;
                        case 2:
                            endPsi2 = oldEPSI;
                            break;
                        case 3:
                            endPsi3 = oldEPSI;
                            break;
                    }

                    param = (intValue(parts[9]) & 0x3f) * 16 + intValue(parts[8]) / 16;
                    // A switch deeper than the summary MDEPTH steps bTime back one interval. It
                    // stores no row and does not become lastTank.
                    if (param > intValue(diveData.get("MDEPTH")))
                    {
                        bTime = bTime - sampleTime;
                    }
                    else
                    {
                        if (maxDepth < param)
                            maxDepth = param;

                        hashDiveData.put("FO2", String.format("%d", intValue(parts[10])));

                        // The first switch into a tank that has no start pressure yet takes
                        // NEWSPSI, or 0 when that tank is disabled.
                        if ((gs == 1) && (psi1 == 0) && (orderNo > 0))
                        {
                            if (intValue(diveData.get("TANK1ON")) == 0)
                            {
                                hashDiveData.put("NEWSPSI", String.format("%d", 0));
                                newSPSI = 0;
                            }
                            psi1 = newSPSI;
                        }

                        if ((gs == 2) && (beginPsi2 == 0) && (orderNo > 0))
                        {
                            if (intValue(diveData.get("TANK2ON")) == 0)
                            {
                                hashDiveData.put("NEWSPSI", String.format("%d", 0));
                                newSPSI = 0;
                            }
                            beginPsi2 = newSPSI;
                        }

                        if ((gs == 3) && (beginPsi3 == 0) && (orderNo > 0))
                        {
                            if (intValue(diveData.get("TANK3ON")) == 0)
                            {
                                hashDiveData.put("NEWSPSI", String.format("%d", 0));
                                newSPSI = 0;
                            }
                            beginPsi3 = newSPSI;
                        }

                        hashDiveData.put("DEPTH", String.format("%d", param));
                        hashDiveData.put("TLBG", String.format("%d", tlbgIndex));
                        hashDiveData.put("O2BG", String.format("%d", o2bgIndex));
                        hashDiveData.put("VARI", String.format("%d", varu));
                        hashDiveData.put("SWITCHED", String.format("%d", _switched ? 1 : 0));
                        hashDiveData.put("SDEPTH", "0");
                        // Switch rows take their temperature from the setup row, not from a
                        // sample.
                        hashDiveData.put("TEMP", String.format("%d", profileTemp));
                        SwitchTank.add(String.format("%d", _switched ? 1 : 0));

                        // the switch record at the start of the dive is not stored
                        if (!firstRecord)
                        {
                            if ((hashDiveData.get("BTIME") != null) && (hashDiveData.get("DEPTH") != null))
                            {
                                String sqlDiveData = exportSQLScriptFromTable("DIVEDETAILS", hashDiveData);
                                sqlImportZXU.db.beginTransaction();
                                sqlImportZXU.excuteUpdate(sqlDiveData);
                                sqlImportZXU.db.setTransactionSuccessful();
                                sqlImportZXU.db.endTransaction();
                                prevDiveDetails.clear();
                                prevDiveDetails.putAll(hashDiveData);
                                hashDiveData.clear();
                            }
                        }
                        lastTank = gs;
                    }
                }

                aPos = aPos + 1;
                if ((isEO4 == true) && (aPos >= wrapRow))
                {
                    endRow = endRow2;
                    aPos = 0;
                }
                // Any record other than 0xBB clears firstRecord, even when no row was stored.
                firstRecord = false;
                continue;
            }

            // gauge mode packs four samples of four bytes into each row
            Boolean isFound = false;
            // In mode 2 a 4-byte slot of all zeros is skipped without advancing bTime.
            for (int bytePos = 0; bytePos <= 3; bytePos++)
            {
                if (intValue(parts[gaugeOffset + bytePos]) != 0)
                {
                    isFound = true;
                    break;
                }
            }

            if (isFound)
            {
                int bTimeMin = bTime / 60;
                orderNo = orderNo + 1;
                // TLBG is the high nibble of byte 3, capped at 5; a value of 5 also sets O2BG to 5
                // and VSTATUS to 1.
                int tlbg = intValue(parts[gaugeOffset + 3]) / 16;
                if (tlbg > 5)
                    tlbg = 5;

                hashDiveData.put("ORDNO", String.format("%d", orderNo));
                SwitchTank.add(String.format("%d", 0));
                hashDiveData.put("SWITCHED", String.format("%d", 0));
                hashDiveData.put("TANKNO", String.format("%d", 0));
                hashDiveData.put("BTIME", String.format("%d", bTime));
                hashDiveData.put("TLBG", String.format("%d", tlbg));
                hashDiveData.put("O2BG", String.format("%d", 0));
                if (tlbg == 5)
                {
                    hashDiveData.put("O2BG", String.format("%d", 5));
                    hashDiveData.put("VSTATUS", String.format("%d", 1));
                }
                else
                    hashDiveData.put("VSTATUS", String.format("%d", 0));
                hashDiveData.put("NEWSPSI", String.format("%d", 0));
                hashDiveData.put("VARI", String.format("%d", 0));

                // Depth is 12 bits: byte 1 * 16 + the high nibble of byte 0.
                int depth = intValue(parts[gaugeOffset + 1]) * 16 + intValue(parts[gaugeOffset]) / 16;
                hashDiveData.put("DEPTH", String.format("%d", depth));
                hashDiveData.put("FO2", String.format("%d", intValue(parts[gaugeOffset]) % 16));
                param = intValue(hashDiveData.get("FO2")) / 16 + depth;

                if (maxDepth < param)
                    maxDepth = param;
                if (maxDepth > intValue(diveData.get("MDEPTH")))
                {
                    hashDiveData.put("FO2", String.format("%d", 0));
                }

                if (bTimeMin > maxMinute)
                    maxMinute = bTimeMin;

                sumDepth += depth;

                // NTIME is 10 bits here: the low 2 bits of byte 3 * 256 + byte 2.
                hashDiveData.put("NTIME", String.format("%d", (intValue(parts[gaugeOffset + 3]) % 16 & 0x03) * 256 + intValue(parts[gaugeOffset + 2])));
                hashDiveData.put("SDEPTH", String.format("%d", 0));
                hashDiveData.put("LOSTLINK", String.format("%d", 0));
                hashDiveData.put("ATRM", String.format("%d", 0));
                hashDiveData.put("TEMP", String.format("%d", profileTemp));

                bTime = bTime + sampleTime;
                if ((hashDiveData.get("BTIME") != null) && (hashDiveData.get("DEPTH") != null))
                {
                    String sqlDiveData = exportSQLScriptFromTable("DIVEDETAILS", hashDiveData);
                    sqlImportZXU.db.beginTransaction();
                    sqlImportZXU.excuteUpdate(sqlDiveData);
                    sqlImportZXU.db.setTransactionSuccessful();
                    sqlImportZXU.db.endTransaction();
                    prevDiveDetails.clear();
                    prevDiveDetails.putAll(hashDiveData);
                    hashDiveData.clear();
                }
                tlbgIndex = tlbg;
            }

            // The slot offsets run 0, 4, 8, 12; only after the fourth slot does the next row
            // begin.
            if (gaugeOffset == 12)
            {
                aPos = aPos + 1;
                gaugeOffset = 0;
            }
            else
            {
                gaugeOffset = gaugeOffset + 4;
            }
            if ((isEO4 == true) && (aPos >= wrapRow))
            {
                endRow = endRow2;
                aPos = 0;
            }
        }

        SwitchTank.clear();
        // A bTime of 3000 with 600 surface seconds gives 40 minutes.
        diveData.put("BTIME", String.format("%d", (int) (bTime - surfaceTime) / 60));
        // Averages are written only when at least one row was numbered, which keeps the division
        // away from zero. Each tank's average needs samples on that tank.
        if ((bTime > 0) && (orderNo > 0))
        {
            diveData.put("AVGDEPTH", String.format("%f", (double) sumDepth / orderNo).replace(',', '.'));
            diveData.put("BTIME1", String.format("%d", timeAtTank[1]));
            diveData.put("BTIME2", String.format("%d", timeAtTank[2]));
            diveData.put("BTIME3", String.format("%d", timeAtTank[3]));

            if (cntTankDepth[1] > 0)
            {
                diveData.put("AVGDEPTH1", String.format("%f", (double) sumTankDepth[1] / cntTankDepth[1]).replace(',', '.'));
            }
            if (cntTankDepth[2] > 0)
            {
                diveData.put("AVGDEPTH2", String.format("%f", (double) sumTankDepth[2] / cntTankDepth[2]).replace(',', '.'));
            }
            if (cntTankDepth[3] > 0)
            {
                diveData.put("AVGDEPTH3", String.format("%f", (double) sumTankDepth[3] / cntTankDepth[3]).replace(',', '.'));
            }
        }
        // Tank 1 starts at the larger of the profile's first reading and the third-row value; 2900
        // and 3000 give 3000.
        double spsiValue = psi1 > beginPsi1 ? (int) psi1 : beginPsi1;
        diveData.put("SPSI", String.format("%f", spsiValue).replace(',', '.'));
        diveData.put("SPSI2", String.format("%f", beginPsi2).replace(',', '.'));
        diveData.put("SPSI3", String.format("%f", beginPsi3).replace(',', '.'));
        diveData.put("EPSI", String.format("%f", endPsi1).replace(',', '.'));
        diveData.put("EPSI2", String.format("%f", endPsi2).replace(',', '.'));
        diveData.put("EPSI3", String.format("%f", endPsi3).replace(',', '.'));

        // the end pressure of the last used tank comes from the dive's end record
        switch (gs)
        {
            case 1:
                diveData.put("EPSI", String.format("%f", (double) lastEndPsi).replace(',', '.'));
                break;
            case 2:
                diveData.put("EPSI2", String.format("%f", (double) lastEndPsi).replace(',', '.'));
                break;
            case 3:
                diveData.put("EPSI3", String.format("%f", (double) lastEndPsi).replace(',', '.'));
                break;
        }
        // Disabled tanks report 0 pressures whatever was read.
        if (intValue(diveData.get("TANK1ON")) == 0)
        {
            diveData.put("SPSI", String.format("%f", 0.0).replace(',', '.'));
            diveData.put("EPSI", String.format("%f", 0.0).replace(',', '.'));
        }
        if (intValue(diveData.get("TANK2ON")) == 0)
        {
            diveData.put("SPSI2", String.format("%f", 0.0).replace(',', '.'));
            diveData.put("EPSI2", String.format("%f", 0.0).replace(',', '.'));
        }
        if (intValue(diveData.get("TANK3ON")) == 0)
        {
            diveData.put("SPSI3", String.format("%f", 0.0).replace(',', '.'));
            diveData.put("EPSI3", String.format("%f", 0.0).replace(',', '.'));
        }

        // BTIME is raised to at least the whole profile minutes, and CUSTDATA3 to at least the
        // leftover seconds. For example, 4530 s gives 75 and 30.
        int bTimeMin = bTime / 60;
        int bTimeSec = bTime % 60;
        if (intValue(diveData.get("BTIME")) < bTimeMin)
            diveData.put("BTIME", String.format("%d", bTimeMin));

        if (intValue(diveData.get("CUSTDATA3")) < bTimeSec)
            diveData.put("CUSTDATA3", String.format("%d", bTimeSec));

        if (sDepth == 1)
            diveData.put("DECOMDIVE", String.format("%d", 1));

        try
        {
            // The last two entries are longitude and latitude. A single entry throws here and is
            // caught below, so the dive is still saved, without GPS.
            if (gpsData.size() > 0)
            {
                float longitue = floatValue(gpsData.get(gpsData.size() - 2));
                float latitute = floatValue(gpsData.get(gpsData.size() - 1));

                diveData.put("GPS", String.format("\"%s,%s\"", String.valueOf(longitue).replace(',', '.'), String.valueOf(latitute).replace(',', '.')));

                HashMap<String, String> gpsData2 = new HashMap<String, String>();
                // Only a list of exactly six entries carries the name, city, province and country
                // in entries 0 to 3.
                if ((gpsData.size() > 0) && (gpsData.size() == 6))
                {
                    gpsData2.put("LOCATIONNAME", sqlQuoted(gpsData.get(0)));
                    gpsData2.put("CITY", sqlQuoted(gpsData.get(1)));
                    gpsData2.put("PROVINCE", sqlQuoted(gpsData.get(2)));
                    gpsData2.put("COUNTRY", sqlQuoted(gpsData.get(3)));
                    Iterator it = gpsData2.keySet().iterator();
                    String where = "";
                    // Each column adds `KEY like "value" and `. Cutting 4 characters drops the
                    // trailing "and ", and the order of the keys does not matter to the AND.
                    while (it.hasNext())
                    {
                        String key = (String) it.next();
                        where += String.format("%s like %s and ", key, gpsData2.get(key));
                    }

                    if (where.length() != 0)
                    {
                        try
                        {
                            where = where.substring(0, where.length() - 4);
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    String sqlLocationCMD = String.format("select locid as id, * from locations where %s", where);
                    HashMap<String, String> data = queryDBWithOneRecord(sqlLocationCMD);

                    // With no matching location, a new LOCID of max + 1 is used and a LOCATIONS
                    // row is written. A match reuses its id, and -1 marks that nothing is
                    // inserted.
                    if (data.size() == 0)
                    {
                        String sql = "SELECT max(locid) as ID FROM LOCATIONS";
                        HashMap<String, String> maxLocRecord = queryDBWithOneRecord(sql);
                        int maxLocID;
                        if (maxLocRecord.size() > 0)
                            maxLocID = intValue(String.format("%s", maxLocRecord.get("ID"))) + 1;
                        else
                            maxLocID = 1;

                        diveData.put("LOCID", String.format("%d", maxLocID));
                        gpsData2.put("LOCID", String.format("%d", maxLocID));
                    }
                    else
                    {
                        diveData.put("LOCID", data.get("ID"));
                        gpsData2.put("LOCID", "-1");
                    }

                    if (intValue(gpsData2.get("LOCID")) != -1)
                    {
                        String locationSQL = exportStringSQLScriptFromTable("LOCATIONS", gpsData2);
                        sqlImportZXU.excuteUpdate(locationSQL);
                    }
                }
                gpsData2.clear();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // DC取得后补写DC_SETTINGS
        String sqlDiveData = exportSQLScriptFromTable("DIVE_DC_SETTINGS", hashDiveDetails);
        sqlImportZXU.excuteUpdate(sqlDiveData);

        String sqlDive = exportSQLScriptFromTable("DIVEDATA", diveData);
        sqlImportZXU.excuteUpdate(sqlDive);
        hashDiveDetails.clear();
        diveData.clear();

        return true;
    }

    /**
     * The value is wrapped in double quotes with inner quotes doubled, so ab"c becomes "ab""c". A
     * null becomes "null".
     */
    private static String sqlQuoted(String value)
    {
        return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
    }
}
