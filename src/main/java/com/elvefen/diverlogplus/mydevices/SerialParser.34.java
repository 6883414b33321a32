package com.elvefen.diverlogplus.mydevices;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SerialParser {
    static int modelId;
    int reserved2Value;
    private ArrayList<ArrayList<String>> headerDataDC;

    public ArrayList<ArrayList<String>> U_WriteSettings_4T_SAGE(Boolean flagShow, HashMap<String, String> form, String deviceSerialNumber, int serialId) {
        HashMap<String, String> dcSettings;

        int myState, int16tempx;

        if (form == null) {
            return headerDataDC;
        }
        dcSettings = new HashMap<>();
        dcSettings = form;

        updateTable("DC_SETTINGS", dcSettings, String.format(" WHERE DCID =%d AND DCSERIALNO=%s", Integer.valueOf(modelId), deviceSerialNumber));
        dcSettings = queryDBWithOneRecord(String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s", Integer.valueOf(modelId), deviceSerialNumber));

        if (dcSettings.size() == 0) {
            return headerDataDC;
        }

        myState = intForColumn(dcSettings, "UNITS");
        long maxdepth = (int) (intForColumn(dcSettings, "MAXDEPTH") * 16L);
        pageCell(5, headerDataDC, 0, (int) (maxdepth % 0x100));
        pageCell(5, headerDataDC, 1, (int) ((maxdepth) / 0x100));

        long car = (long) intForColumn(dcSettings, "TURNPSI");
        pageCell(5, headerDataDC, 4, (int) (car % 0x100));
        pageCell(5, headerDataDC, 5, (int) (car / 0x100));

        car = (long) intForColumn(dcSettings, "ENDPSI");
        pageCell(5, headerDataDC, 6, (int) (car % 0x100));
        pageCell(5, headerDataDC, 7, (int) (car / 0x100));

        car = (long) intForColumn(dcSettings, "FREEALARM");
        pageCell(5, headerDataDC, 14, (int) (car | intForColumn(dcSettings, "RTIALARM")));

        // -1 reads the byte currently stored in the cell
        long current = pageCell(5, headerDataDC, 8, -1);
        int16tempx = intForColumn(dcSettings, "HOUR");
        car = int16tempx;

        car |= Utilities.Inverse(intForColumn(dcSettings, "AUDIBLEALARM")) * 2;
        car |= intForColumn(dcSettings, "DATES") * 4;
        car |= myState * 8;
        car |= ((current & 0x10) / 0x10) * 0x10; //reserved
        car |= ((current & 0x20) / 0x20) * 0x20; //reserved
        car |= intForColumn(dcSettings, "CONSERVE") * 0x40;
        car |= intForColumn(dcSettings, "WATER") * 0x80;

        pageCell(5, headerDataDC, 8, (int) car);

        car = intForColumn(dcSettings, "MAXNIBG");
        car += intForColumn(dcSettings, "BACKLIGHT") * 0x10;
        pageCell(5, headerDataDC, 9, (int) car);

        car = intForColumn(dcSettings, "DTR");
        pageCell(5, headerDataDC, 10, (int) car);

        car = 0;

        if (modelId == 6887) {
            car += intForColumn(dcSettings, "NDL") * 2;
        } else {
            car += intForColumn(dcSettings, "DEEPSTOP") & 0x1;
        }

        car *= 0x10;
        long carH = intForColumn(dcSettings, "SAFETYTIME") / 16;
        if (carH >= 3) carH = 3;
        if ((modelId == 6976
                || modelId == 6987
                || modelId == 6990
                || modelId == 7071
                || modelId == 7166) && carH == 3)
            carH = 2;
        car += carH & 0xf;
        pageCell(5, headerDataDC, 12, (int) car);

        myState = intForColumn(dcSettings, "SAFETYTIME") & 0xf;
        myState *= 0x10;
        long safetyDepth;
        if (intForColumn(dcSettings, "UNITS") == 0) {
            safetyDepth = intForColumn(dcSettings, "SAFETYDEPTH");
        } else {
            safetyDepth = intForColumn(dcSettings, "SAFETYDEPTH_M") - 3;
        }
        myState += (int) safetyDepth & 0xf;
        pageCell(5, headerDataDC, 13, myState);

        car = intForColumn(dcSettings, "DIVESAMPLE");
        pageCell(5, headerDataDC, 15, (int) (car));

        car = intForColumn(dcSettings, "ALLFLAG");
        int carA2 = (int) ((car & 0x2) / 0x2);
        int carA3 = (int) ((car & 0x4) / 0x4);
        int carA4 = (int) ((car & 0x8) / 0x8);
        int carA5 = (int) ((car & 0x10) / 0x10);

        long previous14 = pageCell(5, headerDataDC, 14, -1);

        myState = intForColumn(dcSettings, "ALLFLAG");
        car = (long) (myState & 0x1);
        car += carA5 * 16;
        car += carA4 * 8;
        car += carA3 * 4;
        car += carA2 * 2;
        car += ((previous14 & 0x20) / 0x20) * 0x20;
        car += ((previous14 & 0x40) / 0x40) * 0x40;
        car += ((previous14 & 0x80) / 0x80) * 0x80;
        pageCell(5, headerDataDC, 14, (int) car);

        car = safetyDepth / 100;
        pageCell(5, headerDataDC, 3, (int) (car));
        car = safetyDepth % 100;
        car = (car / 10) * 16 + car % 10;
        pageCell(5, headerDataDC, 2, (int) (car));

        //CHECKSUM
        car = 0;
        for (int i = 0; i <= 15; i++) {
            car += pageCell(5, headerDataDC, i, -1);
        }
        car %= 0x100;
        pageCell(5, headerDataDC, 16, (int) car);
        ///NORMALSETP
        car = intForColumn(dcSettings, "NORMALSETP");
        pageCell(6, headerDataDC, 14, (int) (car % 0x100));
        pageCell(6, headerDataDC, 15, (int) (car / 0x100));

        //CHECKSUM 6
        car = 0;
        for (int i = 0; i <= 15; i++) {
            car += pageCell(6, headerDataDC, i, -1);
        }
        car %= 0x100;
        pageCell(6, headerDataDC, 16, (int) car);

        car = intForColumn(dcSettings, "SCDT");
        long seconds = car % 60;
        seconds = (seconds / 10) * 16 + seconds % 10;
        pageCell(8, headerDataDC, 0, (int) seconds);

        long minutes = car / 60;
        minutes = (minutes / 10) * 16 + minutes % 10;
        pageCell(8, headerDataDC, 1, (int) minutes);

        car = (int) (intForColumn(dcSettings, "MAXDEPTH1") * 16L);
        pageCell(8, headerDataDC, 2, (int) (car % 0x100));
        pageCell(8, headerDataDC, 3, (int) ((car) / 0x100));

        car = (int) (intForColumn(dcSettings, "MAXDEPTH2") * 16L);
        pageCell(8, headerDataDC, 4, (int) (car % 0x100));
        pageCell(8, headerDataDC, 5, (int) ((car) / 0x100));

        car = (int) (intForColumn(dcSettings, "MAXDEPTH3") * 16L);
        pageCell(8, headerDataDC, 6, (int) (car % 0x100));
        pageCell(8, headerDataDC, 7, (int) ((car) / 0x100));

        car = intForColumn(dcSettings, "PO2");
        pageCell(8, headerDataDC, 8, (int) car);
        car = intForColumn(dcSettings, "PO2GAS2");
        pageCell(8, headerDataDC, 9, (int) car);
        car = intForColumn(dcSettings, "PO2GAS3");
        pageCell(8, headerDataDC, 10, (int) car);
        car = intForColumn(dcSettings, "PO2GAS4");
        pageCell(8, headerDataDC, 11, (int) car);
        car = intForColumn(dcSettings, "DIMTIME");
        pageCell(8, headerDataDC, 12, (int) car);
        car = intForColumn(dcSettings, "DIMLEVEL");
        pageCell(8, headerDataDC, 13, (int) car);

        car = intForColumn(dcSettings, "RESERVED1");
        pageCell(8, headerDataDC, 15, (int) car);

        //CHECKSUM 8
        car = 0;
        for (int i = 0; i <= 15; i++) {
            car += pageCell(8, headerDataDC, i, -1);
        }
        car %= 0x100;
        pageCell(8, headerDataDC, 16, (int) car);

        car = intForColumn(dcSettings, "MAXDEPTH_M");
        car = car % 0x10;
        pageCell(11, headerDataDC, 0, (int) (car * 0x10));
        car = intForColumn(dcSettings, "MAXDEPTH_M");
        pageCell(11, headerDataDC, 1, (int) (car / 0x10));
        car = (long) intForColumn(dcSettings, "MAXDEPTH1_M");
        car = car % 0x10;
        pageCell(11, headerDataDC, 2, (int) (car * 0x10));
        car = (long) intForColumn(dcSettings, "MAXDEPTH1_M");
        pageCell(11, headerDataDC, 3, (int) (car / 0x10));
        car = (long) intForColumn(dcSettings, "MAXDEPTH2_M");
        car = car % 0x10;
        pageCell(11, headerDataDC, 4, (int) (car * 0x10));
        car = (long) intForColumn(dcSettings, "MAXDEPTH2_M");
        pageCell(11, headerDataDC, 5, (int) (car / 0x10));
        car = (long) intForColumn(dcSettings, "MAXDEPTH3_M");
        car = car % 0x10;
        pageCell(11, headerDataDC, 6, (int) (car * 0x10));
        car = (long) intForColumn(dcSettings, "MAXDEPTH3_M");
        pageCell(11, headerDataDC, 7, (int) (car / 0x10));
        long gray1 = (long) (intForColumn(dcSettings, "TURNPSI_M"));
        pageCell(11, headerDataDC, 8, (int) (gray1 % 0x100));
        pageCell(11, headerDataDC, 9, (int) ((gray1) / 0x100));

        long gray2 = (long) (intForColumn(dcSettings, "ENDPSI_M"));
        pageCell(11, headerDataDC, 10, (int) (gray2 % 0x100));
        pageCell(11, headerDataDC, 11, (int) ((gray2) / 0x100));

        car = (long) intForColumn(dcSettings, "DIMTIME");
        pageCell(11, headerDataDC, 12, (int) (car));
        car = (long) intForColumn(dcSettings, "DIMLEVEL");
        pageCell(11, headerDataDC, 13, (int) (car));

        car = (long) intForColumn(dcSettings, "RESERVED1");
        pageCell(11, headerDataDC, 14, (int) (car));
        car = (long) intForColumn(dcSettings, "RESERVED1");
        pageCell(11, headerDataDC, 15, (int) (car));

        //CHECKSUM 11
        car = 0;
        for (int i = 0; i <= 15; i++) {
            car += pageCell(11, headerDataDC, i, -1);
        }
        car %= 0x100;
        pageCell(11, headerDataDC, 16, (int) car);

        // MYINFO text lines, one per page
        if (AppConstants.SERIAL_NO_SELECTED == serialId) {
            int startRow = 16;
            int endRow = 22;
            if (modelId == 6982) endRow = 25;

            for (int line = startRow; line <= endRow; line++) {
                for (int i = 0; i <= 16; i++)
                    pageCell(line, headerDataDC, i, 0);
            }

            ArrayList<String> list = new ArrayList<>(Arrays.asList(dcSettings.get("MYINFO").split("#")));
            if (list.size() > 0) {
                for (int line = startRow; line <= endRow; line++) {
                    String myInfo1;
                    try {
                        myInfo1 = list.get(line - 16).trim();
                    } catch (Exception ex) {
                        myInfo1 = " ";
                    }


                    for (int i = 0; i < myInfo1.length(); i++) {
                        pageCell(line, headerDataDC, i, myInfo1.charAt(i));
                    }
                    // CHECKSUM
                    car = 0;
                    for (int i = 0; i <= 15; i++) {
                        car += pageCell(line, headerDataDC, i, -1);
                    }
                    car %= 0x100;
                    pageCell(line, headerDataDC, 16, (int) car);
                }
            }
        }
        return headerDataDC;
    }

    public ArrayList<ArrayList<String>> U_WriteSettings_4T_i550C(Boolean flagShow, HashMap<String, String> form, String deviceSerialNumber, int serialId) {
        int myState, int16tempx;
        long car;
        HashMap<String, String> dcSettings;
        int Fo21, Fo22, Fo23, Po21, Po22, Po23;
        boolean cleanNitroxData = false;

        if (form == null) return headerDataDC;
        dcSettings = new HashMap<>();

        ArrayList<String> page0 = headerDataDC.get(0);
        ArrayList<String> page5 = headerDataDC.get(5);
        int TurnDepth = Integer.parseInt(page0.get(2).trim());
        int EndDepth = Integer.parseInt(page0.get(6).trim());

        if (TurnDepth != 0 && EndDepth != 0) {
            if ((Integer.parseInt(page5.get(11).trim()) & 0x01) == 1) {
                if (Integer.parseInt(form.get("FO21").trim()) == 0) {
                    form.remove("FO21");
                    form.remove("PO21");
                    form.remove("FO22");
                    form.remove("PO22");
                    form.remove("FO23");
                    form.remove("PO23");
                    cleanNitroxData = true;
                }
            }
        }

        dcSettings = form;

        //update dcsettings
        updateTable("DC_SETTINGS", dcSettings, String.format(" WHERE DCID =%d AND DCSERIALNO=%s", Integer.valueOf(modelId), deviceSerialNumber));

        dcSettings = queryDBWithOneRecord(String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s", Integer.valueOf(modelId), deviceSerialNumber));
        if (dcSettings.size() == 0) return headerDataDC;
        myState = intForColumn(dcSettings, "UNITS");

        Fo21 = intForColumn(dcSettings, "FO21");
        Fo22 = intForColumn(dcSettings, "FO22");
        Fo23 = intForColumn(dcSettings, "FO23");

        Po21 = intForColumn(dcSettings, "PO21");
        Po22 = intForColumn(dcSettings, "PO22");
        Po23 = intForColumn(dcSettings, "PO23");


        long maxdepth = (int) (intForColumn(dcSettings, "MAXDEPTH") * 16L);


        pageCell(5, headerDataDC, 0, (int) (maxdepth % 0x100));
        pageCell(5, headerDataDC, 1, (int) ((maxdepth) / 0x100));

        car = (long) intForColumn(dcSettings, "EDT");
        pageCell(5, headerDataDC, 14, (int) (car));    //Alarm EDT

        car = (long) intForColumn(dcSettings, "TURNPSI");    //Pressure
        pageCell(5, headerDataDC, 2, (int) (car % 0x100));
        pageCell(5, headerDataDC, 3, (int) (car / 0x100));
        car = (long) intForColumn(dcSettings, "ENDPSI");
        pageCell(5, headerDataDC, 4, (int) (car % 0x100));
        pageCell(5, headerDataDC, 5, (int) (car / 0x100));

        int16tempx = intForColumn(dcSettings, "HOUR");
        car = int16tempx;

        car |= Utilities.Inverse(intForColumn(dcSettings, "AUDIBLEALARM")) * 2;
        car |= myState * 8;
        car |= intForColumn(dcSettings, "FO2") * 0x10;
        car |= intForColumn(dcSettings, "DATES") * 4;

        car |= intForColumn(dcSettings, "WATER") * 0x20;
        car |= intForColumn(dcSettings, "CONSERVE") * 0x40;
        car |= intForColumn(dcSettings, "H2OACT") * 0x80;

        pageCell(5, headerDataDC, 8, (int) car);

        car = intForColumn(dcSettings, "MAXNIBG");
        car += intForColumn(dcSettings, "BACKLIGHT") * 0x10;
        pageCell(5, headerDataDC, 9, (int) car);


        car = intForColumn(dcSettings, "DTR");
        pageCell(5, headerDataDC, 10, (int) car);

        // -1 reads the byte currently stored in the cell
        long previous11 = pageCell(5, headerDataDC, 11, -1);
        myState = 0;
        if (Fo21 > 0) myState = 1;
        car = myState | 2 | ((Fo22 > 0 ? 1 : 0) * 4) | ((Fo23 > 0 ? 1 : 0) * 8) | (((previous11 & 0x10) / 0x10) * 0x10)
                | (((previous11 & 0x20) / 0x20) * 0x20) | (((previous11 & 0x40) / 0x40) * 0x40) | (((previous11 & 0x80) / 0x80) * 0x80);
        if (myState == 0) {
            Fo21 = 0;
        }

        if (!cleanNitroxData) pageCell(5, headerDataDC, 11, (int) car);

        car = intForColumn(dcSettings, "ALLFLAG");
        pageCell(5, headerDataDC, 12, (int) car);

        car = intForColumn(dcSettings, "SAFETYTIME") * 0x10;
        if (intForColumn(dcSettings, "UNITS") == 0) {
            car |= intForColumn(dcSettings, "SAFETYDEPTH");
        } else {
            car |= intForColumn(dcSettings, "SAFETYDEPTH_M") - 3;
        }
        int16tempx = intForColumn(dcSettings, "DEEPSTOP");
        pageCell(5, headerDataDC, 13, (int) car);
        pageCell(5, headerDataDC, 13, (int) (car | int16tempx * 32));    //deep stop + safety time + safety depth

        /// DATA SAMPLE Byte 15
        car = intForColumn(dcSettings, "DIVESAMPLE");
        pageCell(5, headerDataDC, 15, (int) (car));

        car = (long) intForColumn(dcSettings, "EDT");
        pageCell(5, headerDataDC, 14, (int) (car));

        ///CHECKSUM
        car = 0;
        for (int i = 0; i <= 15; i++) {
            car += pageCell(5, headerDataDC, i, -1);
        }
        car %= 0x100;
        pageCell(5, headerDataDC, 16, (int) car);

        car = (int) (intForColumn(dcSettings, "MAXDEPTH_M") * 16L);
        pageCell(8, headerDataDC, 0, (int) (car % 0x100));
        pageCell(8, headerDataDC, 1, (int) ((car) / 0x100));

        car = (long) intForColumn(dcSettings, "TURNPSI_M");
        pageCell(8, headerDataDC, 2, (int) (car % 0x100));
        pageCell(8, headerDataDC, 3, (int) ((car) / 0x100));

        car = (long) intForColumn(dcSettings, "ENDPSI_M");
        pageCell(8, headerDataDC, 4, (int) (car % 0x100));
        pageCell(8, headerDataDC, 5, (int) ((car) / 0x100));

        pageCell(8, headerDataDC, 6, (int) (Fo21));
        pageCell(8, headerDataDC, 7, (int) (Po21));
        pageCell(8, headerDataDC, 8, (int) (Fo22));
        pageCell(8, headerDataDC, 9, (int) (Po22));
        pageCell(8, headerDataDC, 10, (int) (Fo23));
        pageCell(8, headerDataDC, 11, (int) (Po23));

        ///CHECKSUM 8
        car = 0;
        for (int i = 0; i <= 15; i++) {
            car += pageCell(8, headerDataDC, i, -1);
        }
        car %= 0x100;
        pageCell(8, headerDataDC, 16, (int) car);

        return headerDataDC;
    }
}
