package com.elvefen.diverlogplus.mydevices;

import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SerialParser {

    /**
     * Static, so one value is shared by every instance; it selects the DCID of the DC_SETTINGS row
     * that is updated and read back.
     */
    static int modelId;
    int reserved2Value;
    private ArrayList<ArrayList<String>> headerDataDC;			//use to hold header data

    /**
     * Writes the settings into pages 5 and 8 of headerDataDC, and into page 7 for the selected
     * serial number. The same list is changed in place and returned. A null settings map, or no
     * stored row after the update, returns the pages untouched.
     */
    public ArrayList<ArrayList<String>> U_WriteSettings_I470TC(Boolean secondRun, HashMap<String,String> groupRowSettings, String compSerialNo, int serialNo ) {
        ArrayList<ArrayList<String>> pages = headerDataDC;
        int i;
        int units;
        int maxDepthUpdated;
        int turnPSIfeet;
        int endPSIfeet;
        int FO21;
        int FO22;
        int FO23;
        int pO21;
        int pO22;
        int pO23;
        int alarmOnOff;
        int altHour;
        int altMinus;
        int milli_bar = 0;

        int byte0PgGroupRow;
        if (groupRowSettings == null){
            return pages;
        }

        ArrayList<String> oneRow = null;
        ArrayList<String> oneRowComputer = null;

        oneRow = pages.get( 0);
        oneRowComputer = pages.get(5);
        FO21 = Integer.parseInt(oneRow.get(2).trim());
        FO22 = Integer.parseInt(oneRow.get(6).trim());
        // The FO2 settings are kept when page 0 bytes 2 and 6 are non-zero, bit0 of page 5 byte 11
        // is set and the requested FO21 is 0. The first three tests passing means the map must
        // hold FO21.
        if(FO21 != 0 && FO22 != 0
                    && (Integer.parseInt(oneRowComputer.get(11).trim()) & 0x01) == 1
                    && Integer.parseInt(groupRowSettings.get("FO21").trim()) == 0){
            milli_bar = 0X01;
            groupRowSettings.remove("FO21");       //leave the stored FO2 settings unchanged
            groupRowSettings.remove("PO21");
            groupRowSettings.remove("FO22");
            groupRowSettings.remove("PO22");
            groupRowSettings.remove("FO23");
            groupRowSettings.remove("PO23");
        }
        // These are read before ALT_HOUR and ALT_MINUS are removed, so they reach page 8 bytes 13
        // and 14 without being stored in DC_SETTINGS.
        alarmOnOff = intForColumn(groupRowSettings, "ALTONOFF");
        altHour = intForColumn(groupRowSettings, "ALT_HOUR");
        altMinus = intForColumn(groupRowSettings, "ALT_MINUS");
        groupRowSettings.remove("ALT_HOUR");
        groupRowSettings.remove("ALT_MINUS");
        updateTable("DC_SETTINGS", groupRowSettings, String.format(" WHERE DCID =%d AND DCSERIALNO=%s", modelId, sqlStringLiteral(compSerialNo)));
        // From here every value comes from the stored row, so removed keys write back what was
        // already stored.
        groupRowSettings = queryDBWithOneRecord(String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s", modelId, sqlStringLiteral(compSerialNo)));
        if(groupRowSettings.size() == 0){
            return pages;
        }
        units = intForColumn(groupRowSettings, "UNITS");
        // Depth is written times 16 as two bytes, low first: 130 gives 2080, so byte 0 = 32 and
        // byte 1 = 8.
        maxDepthUpdated = (int)((units==0 ?intForColumn(groupRowSettings, "MAXDEPTH") : intForColumn(groupRowSettings, "MAXDEPTH_M"))* 16L);

        pageCell(5, pages, 0, maxDepthUpdated%256);
        pageCell(5, pages, 1, maxDepthUpdated/256);

        //byte 8: bit0 HOUR, bit1 audible alarm (inverted), bit2 DATES, bit3 UNITS,
        //bit4 kept from the computer, bit5 WATER, bit6 CONSERVE, bit7 H2OACT
        byte0PgGroupRow =   pageCell(5, pages, 8, -1);
        // Only bit4 of the old byte survives: 218 / 16 = 13, 13 & 1 = 1, giving 16.
        byte0PgGroupRow /=16;
        byte0PgGroupRow = (byte0PgGroupRow & 0x01)*16;
        byte0PgGroupRow |= (Utilities.Inverse(intForColumn(groupRowSettings, "AUDIBLEALARM")))*2;
        byte0PgGroupRow |= (intForColumn(groupRowSettings, "HOUR"))*1;
        byte0PgGroupRow |= (intForColumn(groupRowSettings, "DATES"))*4;
        byte0PgGroupRow |= (intForColumn(groupRowSettings, "UNITS"))*8;
        byte0PgGroupRow |= (intForColumn(groupRowSettings, "WATER"))*32;
        byte0PgGroupRow |= (intForColumn(groupRowSettings, "CONSERVE"))*64;
        byte0PgGroupRow |= (intForColumn(groupRowSettings, "H2OACT"))*128;
        pageCell(5, pages, 8, byte0PgGroupRow);

        // Unlike depth, pressure is written unscaled, low byte first.
        turnPSIfeet = (int)(long)(units==0? intForColumn(groupRowSettings,"TURNPSI"): intForColumn(groupRowSettings,"TURNPSI_M"));
        pageCell(5, pages, 2, turnPSIfeet%256);
        pageCell(5, pages, 3, turnPSIfeet/256);

        endPSIfeet = (int)(long)(units==0? intForColumn(groupRowSettings,"ENDPSI"): intForColumn(groupRowSettings,"ENDPSI_M"));

        pageCell(5, pages, 4,endPSIfeet%256);
        pageCell(5, pages, 5,endPSIfeet/256);

        FO21 = intForColumn(groupRowSettings, "FO21");
        FO22 = intForColumn(groupRowSettings, "FO22");
        FO23 = intForColumn(groupRowSettings, "FO23");
        pO21 = intForColumn(groupRowSettings, "PO21");
        pO22 = intForColumn(groupRowSettings, "PO22");
        pO23 = intForColumn(groupRowSettings, "PO23");
        //a mix only counts as set when all mixes before it are set
        int fo21On = 0;
        int fo22On = 0;
        int fo23On = 0;
        if(FO21 > 0){
            fo21On = 1;
            if(FO22 > 0) {
                fo22On = 1;
                if(FO23 > 0) {
                    fo23On = 1;
                }
            }
        }

        //bit1 is always set, bits 4-7 are kept from the computer
        int byte7PgGroupRow = pageCell(5, pages, 7, -1);
        int fo2Flags = fo21On | 0x02 | 0x04*fo22On | 0x08*fo23On;
        // Each of these lines equals byte7PgGroupRow & mask; together they copy bits 4-7.
        fo2Flags |= (byte7PgGroupRow & 0x10)/0x10 * 0x10;
        fo2Flags |= (byte7PgGroupRow & 0x20)/0x20 * 0x20;
        fo2Flags |= (byte7PgGroupRow & 0x40)/0x40 * 0x40;
        fo2Flags |= (byte7PgGroupRow & 0x80)/0x80 * 0x80;
        // A negative FO21 is written to page 8 as 0.
        if(fo21On ==0){
            FO21 =0;
        }
        if(milli_bar ==0){      //don't change the FO2 settings when they were kept
            pageCell(5, pages, 7, fo2Flags);
        }

        i = intForColumn(groupRowSettings, "MAXNIBG");
        pageCell(5, pages, 9, i);
        i =intForColumn(groupRowSettings, "DTR");

        pageCell(5, pages, 10, i);

        i = intForColumn(groupRowSettings, "BACKLIGHT");

        pageCell(5, pages, 11, i);

        i = intForColumn(groupRowSettings, "ALLFLAG");
        pageCell(5, pages, 12, i);

        i = intForColumn(groupRowSettings, "SAFETYTIME");

        i *= 16;
        // The safety time goes in the high nibble and the depth in the low nibble. Only the metric
        // depth has 3 taken off: time 1 with 5 ft gives 21. Depth must stay below 16 or it runs
        // into the time bits.
        turnPSIfeet = (int)(units==0 ? intForColumn(groupRowSettings, "SAFETYDEPTH") : intForColumn(groupRowSettings, "SAFETYDEPTH_M")-3);
        turnPSIfeet |= i;
        pageCell(5, pages, 13, turnPSIfeet);
        i = (int)(long)intForColumn(groupRowSettings, "EDT");
        pageCell(5, pages, 14, i);
        i = intForColumn(groupRowSettings, "DIVESAMPLE");
        pageCell(5, pages, 15, i);

        //checksum of the page
        int sum = 0;
        // Must run after every write to the page. Bytes 0-15 summing to 700 store 188 in byte 16.
        for(i = 0; i<=15; i++) sum += pageCell(5, pages, i, -1);
        pageCell(5, pages, 16, sum%256);

        // Page 7 is rewritten only for the selected serial number.
        if(serialNo == AppConstants.SERIAL_NO_SELECTED){
                int k;
                    long readBytes = 0;

                    //each TID is written as BCD, two digits per byte
                    readBytes = intForColumn(groupRowSettings, "TID1");
                    // TID 123456 gives byte 2 = 0x56, byte 1 = 0x34 and byte 0 = 0x12. More than
                    // six digits leave k above 99 in byte 0.
                    k = (int)(readBytes%100);
                    pageCell(7, pages, 2, (k/10 * 16) + k%10);
                    readBytes /= 100;
                    k = (int)(readBytes%100);
                    pageCell(7, pages, 1, (k/10 * 16) + k%10);
                    readBytes /= 100;
                    k = (int)readBytes;
                    pageCell(7, pages, 0, (k/10 * 16) + k%10);
                    readBytes = intForColumn(groupRowSettings, "TID2");
                    k = (int)(readBytes%100);
                    pageCell(7, pages, 5, (k/10 * 16) + k%10);
                    readBytes /= 100;
                    k = (int)(readBytes%100);
                    pageCell(7, pages, 4, (k/10 * 16) + k%10);
                    readBytes /= 100;
                    k = (int)readBytes;
                    pageCell(7, pages, 3, (k/10 * 16) + k%10);
                    readBytes = intForColumn(groupRowSettings, "TID3");
                    k = (int)(readBytes%100);
                    pageCell(7, pages, 8,(k/10 * 16) + k%10);
                    readBytes /= 100;
                    k = (int)(readBytes%100);
                    pageCell(7, pages, 7, (k/10 * 16) + k%10);
                    readBytes /= 100;
                    k = (int)readBytes;
                    pageCell(7, pages, 6, (k/10 * 16) + k%10);
                    i = 0;
                    // Tanks use bits 1-3; bit0 and the rest of byte 9 are cleared.
                    i += (intForColumn(groupRowSettings, "TANK1ON")*2) + (intForColumn(groupRowSettings, "TANK2ON")*4);
                    i += (intForColumn(groupRowSettings, "TANK3ON")*8);
                    pageCell(7, pages, 9, i);
                    sum = 0;
                    for(i=0;i<=15;i++) sum += pageCell(7, pages, i, -1);
                    pageCell(7, pages, 16, sum % 256);
            }

            i = intForColumn(groupRowSettings, units==0 ? "MAXDEPTH1" : "MAXDEPTH1_M");
            turnPSIfeet = (int)(i * 16L);
            pageCell(8, pages, 0, turnPSIfeet%256);
            pageCell(8, pages, 1, turnPSIfeet/256);

            i = intForColumn(groupRowSettings, units==0 ? "MAXDEPTH2" : "MAXDEPTH2_M");
            turnPSIfeet = (int)(i * 16L);
            pageCell(8, pages, 2, turnPSIfeet%256);
            pageCell(8, pages, 3, turnPSIfeet/256);

            i = intForColumn(groupRowSettings, units==0 ? "MAXDEPTH3" : "MAXDEPTH3_M");
            turnPSIfeet = (int)(i * 16L);
            pageCell(8, pages, 4, turnPSIfeet%256);
            pageCell(8, pages, 5, turnPSIfeet/256);


            // These come from the request map, not the stored row.
            pageCell(8, pages, 12, alarmOnOff);
            pageCell(8, pages, 13, altHour);
            pageCell(8, pages, 14, altMinus);

            if(milli_bar == 0){
                pageCell(8, pages, 6, FO21);
                pageCell(8, pages, 7, pO21);
                pageCell(8, pages, 8, FO22);
                pageCell(8, pages, 9, pO22);
                pageCell(8, pages, 10, FO23);
                pageCell(8, pages, 11, pO23);
            }

            sum = 0;
            for(i=0;i<=15;i++) sum += pageCell(8, pages, i, -1);
            pageCell(8, pages, 16, sum%256);

        return pages;
    }

    /**
     * Writes page 4 byte 15 and pages 5 and 8. Page 8 always gets the metric columns, whatever
     * UNITS is. Null settings or no stored row return the pages untouched.
     */
    public ArrayList<ArrayList<String>> U_WriteSettings_PROPLUS_4(Boolean secondRun, HashMap<String,String> groupRowSettings, String compSerialNo, int serialNo ) {
        ArrayList<ArrayList<String>> pages = headerDataDC;
        if (groupRowSettings == null){
            return pages;
        }

        int sum = 0;
        ArrayList<String> oneRow = pages.get(0);
        ArrayList<String> oneRowMetric = pages.get(8);
        int byte2PgHeader = Integer.parseInt(oneRow.get(2).trim());
        int byte6PgHeader = Integer.parseInt(oneRow.get(6).trim());
        int milli_bar;
        // FO2 is kept when page 0 bytes 2 and 6 and page 8 byte 6 are set and the request has FO21
        // 0, FO22 1 or FO23 1. These tests read the keys as text, so they must be present.
        if(byte2PgHeader != 0 && byte6PgHeader != 0
                && Integer.parseInt(oneRowMetric.get(6).trim()) > 0
                && (Integer.parseInt(groupRowSettings.get("FO21").trim()) == 0
                    || Integer.parseInt(groupRowSettings.get("FO22").trim()) == 1
                    || Integer.parseInt(groupRowSettings.get("FO23").trim()) == 1)){
            groupRowSettings.remove("FO21");       //leave the stored FO2 settings unchanged
            groupRowSettings.remove("PO21");
            groupRowSettings.remove("FO22");
            groupRowSettings.remove("PO22");
            groupRowSettings.remove("FO23");
            groupRowSettings.remove("PO23");
            milli_bar = 1;
        } else {
            milli_bar = 0;
        }
        int ndlKept;
        // When page 0 byte 7 is non-zero the stored NDL is kept, and bit5 of page 5 byte 8 is
        // copied from the computer.
        if(Integer.parseInt(oneRow.get(7).trim()) != 0){
            groupRowSettings.remove("NDL");
            ndlKept = 1;
        } else {
            ndlKept = 0;
        }
        updateTable("DC_SETTINGS", groupRowSettings, String.format(" WHERE DCID =%d AND DCSERIALNO=%s", modelId, sqlStringLiteral(compSerialNo)));
        groupRowSettings = queryDBWithOneRecord(String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s", modelId, sqlStringLiteral(compSerialNo)));
        if(groupRowSettings.size() == 0){
            return pages;
        }
        pageCell(4, pages, 15, intForColumn(groupRowSettings, "ALTTIME"));
        for(int i = 0; i<=15; i++) sum += pageCell(4, pages, i, -1);
        pageCell(4, pages, 16, sum%256);

        int units = intForColumn(groupRowSettings, "UNITS");
        //which of the settings are written to the computer
        int maxDepthOn = intForColumn(groupRowSettings, "MAXDEPTH") > 0 ? 1 : 0;
        int edtOn = intForColumn(groupRowSettings, "EDT") > 0 ? 1 : 0;
        int maxNibgOn = intForColumn(groupRowSettings, "MAXNIBG") > 0 ? 1 : 0;
        int dtrOn = intForColumn(groupRowSettings, "DTR") > 0 ? 1 : 0;
        int turnPsiOn = intForColumn(groupRowSettings, "TURNPSI") > 0 ? 1 : 0;
        int endPsiOn = intForColumn(groupRowSettings, "ENDPSI") > 0 ? 1 : 0;
        int safetyOn = intForColumn(groupRowSettings, "SAFETYTIME") > 0 ? 1 : 0;
        int backlightOn = intForColumn(groupRowSettings, "BACKLIGHT") > -1 ? 1 : 0;
        if(units == 1){
            maxDepthOn = intForColumn(groupRowSettings, "MAXDEPTH_M") > 0 ? 1 : 0;
            turnPsiOn = intForColumn(groupRowSettings, "TURNPSI_M") > 0 ? 1 : 0;
            endPsiOn = intForColumn(groupRowSettings, "ENDPSI_M") > 0 ? 1 : 0;
        }
        // Changes only the map: the update has already run, so this reaches byte 9 and not the
        // database.
        if(backlightOn == 0){
            groupRowSettings.put("BACKLIGHT", "0");
        }
        // When a flag is 0 the computer's bytes stay as they were.
        if(maxDepthOn > 0){
            int maxDepthUpdated = (int)(intForColumn(groupRowSettings, "MAXDEPTH") * 16L);
            pageCell(5, pages, 0, maxDepthUpdated%256);
            pageCell(5, pages, 1, maxDepthUpdated/256);
        }
        if(edtOn > 0){
            pageCell(5, pages, 14, (int)(long)intForColumn(groupRowSettings, "EDT"));
        }
        if(turnPsiOn > 0){
            int turnPSIfeet = (int)(long)intForColumn(groupRowSettings, "TURNPSI");
            pageCell(5, pages, 2, turnPSIfeet%256);
            pageCell(5, pages, 3, turnPSIfeet/256);
        }
        if(endPsiOn > 0){
            int endPSIfeet = (int)(long)intForColumn(groupRowSettings, "ENDPSI");
            pageCell(5, pages, 4, endPSIfeet%256);
            pageCell(5, pages, 5, endPSIfeet/256);
        }
        //byte 8: bit0 HOUR, bit1 AUDIBLEALARM, bit2 DATES, bit3 UNITS, bit4 FO2,
        //bit5 NDL (kept from the computer when NDL is not written), bit6 CONSERVE, bit7 WATER
        int byte0PgGroupRow = intForColumn(groupRowSettings, "HOUR") | intForColumn(groupRowSettings, "AUDIBLEALARM")*2
                | intForColumn(groupRowSettings, "DATES")*4 | units*8 | intForColumn(groupRowSettings, "FO2")*16;
        int ndlBit = ndlKept != 0 ? (pageCell(5, pages, 8, -1) & 0x20)/32 : intForColumn(groupRowSettings, "NDL");
        pageCell(5, pages, 8, ndlBit*32 | byte0PgGroupRow
                | intForColumn(groupRowSettings, "CONSERVE")*64 | intForColumn(groupRowSettings, "WATER")*128);
        // MAXNIBG 3 and BACKLIGHT 2 give 35. MAXNIBG is added, so it must stay below 16.
        pageCell(5, pages, 9, intForColumn(groupRowSettings, "MAXNIBG") + intForColumn(groupRowSettings, "BACKLIGHT")*16);
        if(dtrOn > 0){
            pageCell(5, pages, 10, intForColumn(groupRowSettings, "DTR"));
        }
        if(safetyOn > 0){
            int safetyTime = intForColumn(groupRowSettings, "SAFETYTIME");
            // Bit4 is set only when SAFETYTIME is 2. The low bits hold the depth, with 3 taken off
            // the metric value, and DEEPSTOP goes in bit5.
            int safetyStop = (safetyTime == 255 || safetyTime != 2 ? 0 : 1)*16
                    | (units == 0 ? intForColumn(groupRowSettings, "SAFETYDEPTH") : intForColumn(groupRowSettings, "SAFETYDEPTH_M")-3);
            int deepStop = intForColumn(groupRowSettings, "DEEPSTOP");
            pageCell(5, pages, 13, safetyStop);
            pageCell(5, pages, 13, safetyStop | deepStop*32);
        }
        if(edtOn > 0){
            pageCell(5, pages, 14, (int)(long)intForColumn(groupRowSettings, "EDT"));
        }
        // Enable mask, from bit0 max depth through bit7 backlight.
        pageCell(5, pages, 12, maxDepthOn | edtOn*2 | maxNibgOn*4 | dtrOn*8 | turnPsiOn*16 | endPsiOn*32 | safetyOn*64 | backlightOn*128);

        // Read before byte 15 is overwritten, so the computer's mix flags can be kept.
        int byte15PgGroupRow = pageCell(5, pages, 15, -1);
        int diveSample = intForColumn(groupRowSettings, "DIVESAMPLE");
        int fo22Off = intForColumn(groupRowSettings, "FO22") > 0 ? 0 : 1;
        int fo23Off = intForColumn(groupRowSettings, "FO23") > 0 ? 0 : 1;
        if(milli_bar != 0){
            //keep the mix flags that are in the computer
            int mixFlags = byte15PgGroupRow/16;
            fo22Off = (mixFlags & 2)/2;
            fo23Off = (mixFlags & 4)/4;
        } else {
            pageCell(5, pages, 6, intForColumn(groupRowSettings, "PO21"));
            if(fo22Off == 0){
                pageCell(5, pages, 7, intForColumn(groupRowSettings, "PO22"));
            }
            if(fo23Off == 0){
                pageCell(5, pages, 11, intForColumn(groupRowSettings, "PO23"));
            }
        }
        // The high nibble is 1 | fo22Off*2 | fo23Off*4 and the low nibble DIVESAMPLE. fo22Off 0,
        // fo23Off 1 and sample 2 give 82.
        pageCell(5, pages, 15, (fo22Off*2 | 1 | fo23Off*4)*16 + diveSample);
        sum = 0;
        for(int i = 0; i<=15; i++) sum += pageCell(5, pages, i, -1);
        pageCell(5, pages, 16, sum%256);

        int maxDepthMetric = (int)(intForColumn(groupRowSettings, "MAXDEPTH_M") * 16L);
        pageCell(8, pages, 0, maxDepthMetric%256);
        pageCell(8, pages, 1, maxDepthMetric/256);
        int turnPSImetric = (int)(long)intForColumn(groupRowSettings, "TURNPSI_M");
        pageCell(8, pages, 2, turnPSImetric%256);
        pageCell(8, pages, 3, turnPSImetric/256);
        int endPSImetric = (int)(long)intForColumn(groupRowSettings, "ENDPSI_M");
        pageCell(8, pages, 4, endPSImetric%256);
        pageCell(8, pages, 5, endPSImetric/256);
        if(milli_bar == 0){
            pageCell(8, pages, 6, intForColumn(groupRowSettings, "FO21"));
            if(fo22Off == 0){
                pageCell(8, pages, 7, intForColumn(groupRowSettings, "FO22"));
            }
            if(fo23Off == 0){
                pageCell(8, pages, 8, intForColumn(groupRowSettings, "FO23"));
            }
        }
        sum = 0;
        for(int i = 0; i<=15; i++) sum += pageCell(8, pages, i, -1);
        pageCell(8, pages, 16, sum%256);
        return pages;
    }

    /**
     * Doubles single quotes, so a'b becomes 'a''b'. Null becomes the unquoted NULL.
     */
    private static String sqlStringLiteral(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }

}
