package com.elvefen.diverlogplus.mydevices;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SerialParser {

    static int modelId;

    private ArrayList<ArrayList<String>> headerDataDC;

    int reserved2Value;

    public ArrayList<ArrayList<String>> U_WriteSettings_4T_I200C_REV2 (Boolean writeAlarmsToDC, HashMap<String, String> settings, String serialNo, int gasCount) {
        HashMap<String, String> settingsTable = new HashMap<>();

        int fo21,fo22,po21,po22, altOnOff, altHour, altMin;
        boolean noNoxBoo;

        if (settings==null) return headerDataDC;

        ArrayList<String> setting0 = headerDataDC.get(0);
        ArrayList<String> setting5 = headerDataDC.get(5);

        int nitroxGasCount = Integer.parseInt(setting0.get(2).trim());
        int nox3GasCount = Integer.parseInt(setting0.get(6).trim());

        if ((nitroxGasCount != 0) && (nox3GasCount != 0) && ((Integer.parseInt(setting5.get(11).trim()) & 0x01) == 1) && (Integer.parseInt(settings.get("FO21").trim()) == 0 )) {
            noNoxBoo = true;
            settings.remove("FO21");
            settings.remove("PO21");
            settings.remove("FO22");
            settings.remove("PO22");
        } else {
            noNoxBoo = false;
        }

        altOnOff = intForColumn(settings,"ALTONOFF");

        altHour = intForColumn(settings, "ALT_HOUR");
        altMin = intForColumn(settings, "ALT_MINUS");

        settings.remove("ALT_HOUR");
        settings.remove("ALT_MINUS");

        // Write the settings to the database and read them back.
        updateTable("DC_SETTINGS", settings, String.format(" WHERE DCID =%d AND DCSERIALNO=%s",modelId,serialNo));
        settingsTable = queryDBWithOneRecord(String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s",modelId,serialNo));

        if (settingsTable.size() ==0 ) return headerDataDC;

        int units_0 = intForColumn(settingsTable, "UNITS");
        // FDA1
        int fda1Value = (int) (intForColumn(settingsTable,"FDA1") * 16);
        pageCell(1,headerDataDC, 14,fda1Value % 256);
        pageCell(1,headerDataDC, 15,fda1Value / 256);
        //recalculate checksum
        {
            int sum = 0;
            for(int i = 0; i <= 15; i++) sum += (int) pageCell(1,headerDataDC, i, -1);
            pageCell(1,headerDataDC, 16,sum % 256);
        }
        // FDA 2-9
        int fda2Value = (int)(intForColumn(settingsTable,"FDA2") * 16);
        pageCell(2, headerDataDC, 0, fda2Value % 256);
        pageCell(2, headerDataDC, 1, fda2Value / 256);
        int fda3Value = (int)(intForColumn(settingsTable,"FDA3") * 16);
        pageCell(2, headerDataDC, 2, fda3Value % 256);
        pageCell(2, headerDataDC, 3, fda3Value / 256);
        int fda4Value = (int)(intForColumn(settingsTable,"FDA4") * 16);
        pageCell(2, headerDataDC, 4, fda4Value % 256);
        pageCell(2, headerDataDC, 5, fda4Value / 256);
        int fda5Value = (int)(intForColumn(settingsTable,"FDA5") * 16);
        pageCell(2, headerDataDC, 6, fda5Value % 256);
        pageCell(2, headerDataDC, 7, fda5Value / 256);
        int fda6Value = (int)(intForColumn(settingsTable,"FDA6") * 16);
        pageCell(2, headerDataDC, 8, fda6Value % 256);
        pageCell(2, headerDataDC, 9, fda6Value / 256);
        int fda7Value = (int)(intForColumn(settingsTable,"FDA7") * 16);
        pageCell(2, headerDataDC, 10, fda7Value % 256);
        pageCell(2, headerDataDC, 11, fda7Value / 256);
        int fda8Value = (int)(intForColumn(settingsTable,"FDA8") * 16);
        pageCell(2, headerDataDC, 12, fda8Value % 256);
        pageCell(2, headerDataDC, 13, fda8Value / 256);
        int fda9Value =(int)(intForColumn(settingsTable,"FDA9") * 16);
        pageCell(2, headerDataDC, 14, fda9Value % 256);
        pageCell(2, headerDataDC, 15, fda9Value / 256);
        {
            int sum = 0;
            for (int i = 0; i <= 15; i++) sum += pageCell(2, headerDataDC, i, -1);
            pageCell(2, headerDataDC, 16, sum % 256);
        }

        // MAX DEPTH feet or meters
        int maxDepthValue;
        if (units_0 == 0) maxDepthValue = (int)(intForColumn(settingsTable,"MAXDEPTH") * 16);
        else maxDepthValue = (int)(intForColumn(settingsTable,"MAXDEPTH_M") * 16);
        pageCell(5, headerDataDC, 0, maxDepthValue % 256);
        pageCell(5, headerDataDC, 1, maxDepthValue / 256);

        pageCell(5, headerDataDC, 2, intForColumn(settingsTable,"RTI_MIN"));
        pageCell(5, headerDataDC, 3, intForColumn(settingsTable,"RTI_SEC"));
        pageCell(5, headerDataDC, 4, intForColumn(settingsTable,"SRT_MIN"));
        pageCell(5, headerDataDC, 5, intForColumn(settingsTable,"SRT_SEC"));

        // RDI DEPTH PASSED AS METERS/FEET * 16
        int rdiDepthValue = (int)(intForColumn(settingsTable,"RDI_DEPTH") * 16);
        pageCell(5, headerDataDC, 6, rdiDepthValue % 256);
        pageCell(5, headerDataDC, 7, rdiDepthValue / 256);

        {
            int temp = pageCell(5, headerDataDC, 8, -1);
            int bit0 = (temp / 16) & 0x01; // reserved bit 4 is kept
            int sum = intForColumn(settingsTable,"HOUR") | bit0 * 16 |
                    (Utilities.Inverse(intForColumn(settingsTable, "AUDIBLEALARM")) * 2) |
                    (intForColumn(settingsTable, "DATES") * 4) |
                    (intForColumn(settingsTable, "UNITS") * 8) |
                    (intForColumn(settingsTable, "FO2") * 16) |
                    (intForColumn(settingsTable, "WATER") * 32) |
                    (intForColumn(settingsTable, "CONSERVE") * 64) |
                    (intForColumn(settingsTable, "H2OACT") * 128);
            pageCell(5, headerDataDC, 8, sum);
        }

        //byte9 Maxnibg
        {
            int temp = intForColumn(settingsTable,"RESERVED4")*16 ;
            pageCell(5, headerDataDC, 9, temp + (intForColumn(settingsTable,"MAXNIBG") % 16));
        }
        pageCell(5, headerDataDC, 10, intForColumn(settingsTable,"DTR"));
        pageCell(5, headerDataDC, 11, intForColumn(settingsTable,"PO2"));
        {
            int temp = pageCell(5, headerDataDC, 12, -1);
            int sum = (temp & 0xF8) | intForColumn(settingsTable, "BACKLIGHT");
            sum = (sum & 0xEF) | intForColumn(settingsTable, "DEEPSTOP") * 0x10;
            sum = (sum &0xDF) | (intForColumn(settingsTable, "SAFETYTIME")==1? 0:1) * 0x20;
            pageCell(5, headerDataDC, 12, sum);
        }
        {
            long res;
            if (units_0 == 0) {
                res = intForColumn(settingsTable,"SAFETYTIME");
                pageCell(5, headerDataDC, 13, (int) (intForColumn(settingsTable,"SAFETYDEPTH") * 16 +  (res == 255 ? 2 : (res == 2 || res == 1) ? 1 : 0)));
            } else {
                res = intForColumn(settingsTable,"SAFETYTIME");
                pageCell(5, headerDataDC, 13, (int) ((intForColumn(settingsTable,"SAFETYDEPTH_M") - 3) * 16 + (res == 255 ? 2 : (res == 2 || res == 1) ? 1 : 0)));
            }
        }
        pageCell(5, headerDataDC, 14, intForColumn(settingsTable,"EDT"));
        pageCell(5, headerDataDC, 15, intForColumn(settingsTable,"DIVESAMPLE"));

        {
            int sum = 0;
            for (int i = 0; i <= 15; i++) sum += (int)pageCell(5, headerDataDC, i, -1);
            pageCell(5, headerDataDC, 16,sum % 256);
        }

        // Oxygen setting, byte 11
        fo21 = intForColumn(settingsTable,"FO21");
        fo22 = intForColumn(settingsTable,"FO22");
        po21 = intForColumn(settingsTable,"PO21");
        po22 = intForColumn(settingsTable,"PO22");
        int gas2On;
        int gas3On;
        if (fo21 > 0) {
            gas2On = 1;
            if (fo22 > 0) gas3On = 1;
            else gas3On = 0;
        }
        else
        {
            gas2On = 0;
            gas3On = 0;
        }
        int temp = pageCell(5, headerDataDC, 11, -1);
        int sum = 0 + gas2On + (gas3On * 4) + 0 + (temp & 0x02) / 0x02 * 0x02 + ((temp & 0x10) / 0x10 * 0x10) +
                ((temp & 0x20) / 0x20 * 0x20) + ((temp & 0x40) / 0x40 * 0x40) + ((temp & 0x80) / 0x80 * 0x80);
        if (gas2On==0) fo21 = 0;
        if (!noNoxBoo) pageCell(5, headerDataDC, 11,sum);  // fo21 set to 0 if O2 off.

        {
            int sum2 = 0;
            for (int i = 0; i <= 15; i++) sum2 += (int)pageCell(5, headerDataDC, i, -1);
            pageCell(5, headerDataDC, 16,sum2 % 256);
        }
        {
            int fad1Value = (int)(intForColumn(settingsTable,"FAD1") * 16);
            pageCell(7, headerDataDC, 0, fad1Value % 256);
            pageCell(7, headerDataDC, 1, fad1Value / 256);
        }
        {
            int fad2Value = (int)(intForColumn(settingsTable,"FAD2") * 16);
            pageCell(7, headerDataDC, 2, fad2Value % 256);
            pageCell(7, headerDataDC, 3, fad2Value / 256);
        }
        {
            int fad3Value = (int)(intForColumn(settingsTable,"FAD3") * 16);
            pageCell(7, headerDataDC, 4, fad3Value % 256);
            pageCell(7, headerDataDC, 5,fad3Value / 256);
        }
        {
            int fad4Value = (int)(intForColumn(settingsTable,"FAD4") * 16);
            pageCell(7, headerDataDC, 6, fad4Value % 256);
            pageCell(7, headerDataDC, 7, fad4Value / 256);
        }
        {
            int fad5Value = (int)(intForColumn(settingsTable,"FAD5") * 16);
            pageCell(7, headerDataDC, 8, fad5Value % 256);
            pageCell(7, headerDataDC, 9, fad5Value / 256);
        }
        {
            int fad6Value = (int)(intForColumn(settingsTable,"FAD6") * 16);
            pageCell(7, headerDataDC, 10, fad6Value % 256);
            pageCell(7, headerDataDC, 11, fad6Value / 256);
        }
        {
            int fad7Value = (int)(intForColumn(settingsTable,"FAD7") * 16);
            pageCell(7, headerDataDC, 12, fad7Value % 256);
            pageCell(7, headerDataDC, 13, fad7Value / 256);
        }
        {
            int fad8Value = (int)(intForColumn(settingsTable,"FAD8") * 16);
            pageCell(7, headerDataDC, 14, fad8Value % 256);
            pageCell(7, headerDataDC, 15, fad8Value / 256);
        }
        {
            int sum2 = 0;
            for (int i = 0; i <= 15; i++) sum2 += (int)pageCell(7, headerDataDC, i, -1);
            pageCell(7, headerDataDC, 16,sum2 % 256);
        }

        {
            int fad9Value = (int)(intForColumn(settingsTable,"FAD9") * 16);
            pageCell(8, headerDataDC, 0, fad9Value % 256);
            pageCell(8, headerDataDC, 1, fad9Value / 256);

            if (!noNoxBoo) {
                pageCell(8, headerDataDC, 2, fo21);
                pageCell(8, headerDataDC, 3, po21);
                pageCell(8, headerDataDC, 4, fo22);
                pageCell(8, headerDataDC, 5, po22);
            }
            pageCell(8, headerDataDC, 10, intForColumn(settingsTable,"NUMBER_CYCLE"));
            pageCell(8, headerDataDC, 12, altOnOff);
            pageCell(8, headerDataDC, 13, altHour);
            pageCell(8, headerDataDC, 14, altMin);
        }
        {
            int sum2 = 0;
            for (int i = 0; i <= 15; i++) sum2 += (int)pageCell(8, headerDataDC, i, -1);
            pageCell(8, headerDataDC, 16,sum2 % 256);
        }

        // Page 9
        for (int i = 0; i < 16; i++) //4 values page 9 TIB values
        {
            String tibBMin, tibBSec, tibHMin, tibHSec;
            tibBMin = String.format("T%sB_MIN",i + 1);
            tibBSec = String.format("T%sB_SEC",i + 1);
            tibHMin = String.format("T%sH_MIN",i + 1);
            tibHSec = String.format("T%sH_SEC",i + 1);
            pageCell(9, headerDataDC, i * 4,  intForColumn(settingsTable,tibBMin));//T1-4B Min
            pageCell(9, headerDataDC, i * 4 + 1,  intForColumn(settingsTable,tibBSec));
            pageCell(9, headerDataDC, i * 4 + 2,  intForColumn(settingsTable,tibHMin));//T1-4H Min
            pageCell(9, headerDataDC, i * 4 + 3,  intForColumn(settingsTable,tibHSec));
            if (i * 4 + 3 == 15) break;
        }
        {
            int sum2 = 0;
            for (int i = 0; i <= 15; i++) sum2 += (int)pageCell(9, headerDataDC, i, -1);
            pageCell(9, headerDataDC, 16,sum2 % 256);
        }
        // Page 10
        for (int i = 0; i < 16; i++) //4 values page 10
        {
            String tibBMin, tibBSec, tibHMin, tibHSec;
            tibBMin = String.format("T%sB_MIN",i + 1 + 4);
            tibBSec = String.format("T%sB_SEC",i + 1 + 4);
            tibHMin = String.format("T%sH_MIN",i + 1 + 4);
            tibHSec = String.format("T%sH_SEC",i + 1 + 4);
            pageCell(10, headerDataDC, i * 4, intForColumn(settingsTable,tibBMin));
            pageCell(10, headerDataDC, i * 4 + 1, intForColumn(settingsTable,tibBSec));
            pageCell(10, headerDataDC, i * 4 + 2, intForColumn(settingsTable,tibHMin));
            pageCell(10, headerDataDC, i * 4 + 3, intForColumn(settingsTable,tibHSec));
            if (i * 4 + 3 == 15) break;
        }
        {
            int sum2 = 0;
            for (int i = 0; i <= 15; i++) sum2 += (int)pageCell(10, headerDataDC, i, -1);
            pageCell(10, headerDataDC, 16,sum2 % 256);
        }
        // Page 11
        for (int i = 0; i < 16; i++) //4 values page 11  TIB values
        {
            String tibBMin, tibBSec, tibHMin, tibHSec;
            tibBMin = String.format("T%sB_MIN",i + 1 + 8);
            tibBSec = String.format("T%sB_SEC",i + 1 + 8);
            tibHMin = String.format("T%sH_MIN",i + 1 + 8);
            tibHSec = String.format("T%sH_SEC",i + 1 + 8);
            pageCell(11, headerDataDC, i * 4, intForColumn(settingsTable,tibBMin));
            pageCell(11, headerDataDC, i * 4 + 1, intForColumn(settingsTable,tibBSec));
            pageCell(11, headerDataDC, i * 4 + 2, intForColumn(settingsTable,tibHMin));
            pageCell(11, headerDataDC, i * 4 + 3, intForColumn(settingsTable,tibHSec));
            if (i * 4 + 3 == 15) break;
        }
        {
            int sum2 = 0;
            for (int i = 0; i <= 15; i++) sum2 += (int)pageCell(11, headerDataDC, i, -1);
            pageCell(11, headerDataDC, 16,sum2 % 256);
        }
        // Page 12
        for (int i = 0; i < 16; i++) //4 values page 12  TIB values
        {
            String tibBMin, tibBSec, tibHMin, tibHSec;
            tibBMin = String.format("T%sB_MIN",i + 1 + 12);
            tibBSec = String.format("T%sB_SEC",i + 1 + 12);
            tibHMin = String.format("T%sH_MIN",i + 1 + 12);
            tibHSec = String.format("T%sH_SEC",i + 1 + 12);
            pageCell(12, headerDataDC, i * 4, intForColumn(settingsTable,tibBMin));
            pageCell(12, headerDataDC, i * 4 + 1, intForColumn(settingsTable,tibBSec));
            pageCell(12, headerDataDC, i * 4 + 2, intForColumn(settingsTable,tibHMin));
            pageCell(12, headerDataDC, i * 4 + 3, intForColumn(settingsTable,tibHSec));
            if ( i*4+3 == 15) break;
        }
        {
            int sum2 = 0;
            for (int i = 0; i <= 15; i++) sum2 += (int)pageCell(12, headerDataDC, i, -1);
            pageCell(12, headerDataDC, 16,sum2 % 256);
        }
        // Page 13
        for (int i = 0; i < 16; i++) //4 values page 13
        {
            String tibBMin, tibBSec, tibHMin, tibHSec;
            tibBMin = String.format("T%sB_MIN",String.valueOf(i + 1 + 16));
            tibBSec = String.format("T%sB_SEC", String.valueOf(i + 1 + 16));
            tibHMin = String.format("T%sH_MIN", String.valueOf(i + 1 + 16));
            tibHSec = String.format("T%sH_SEC", String.valueOf(i + 1 + 16));
            pageCell(13, headerDataDC, i * 4,  intForColumn(settingsTable,tibBMin));
            pageCell(13, headerDataDC, i * 4 + 1, intForColumn(settingsTable,tibBSec));
            pageCell(13, headerDataDC, i * 4 + 2, intForColumn(settingsTable,tibHMin));
            pageCell(13, headerDataDC, i * 4 + 3, intForColumn(settingsTable,tibHSec));
            if (i * 4 + 3 == 15) break;
        }
        {
            int sum2 = 0;
            for (int i1 = 0; i1 <= 15; i1++) sum2 += (int) pageCell(13, headerDataDC, i1, -1);
            pageCell(13, headerDataDC, 16, sum2 % 256);
        }
        return headerDataDC;
    }
}
