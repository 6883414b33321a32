package com.elvefen.diverlogplus.mydevices;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SerialParser {
    static int modelId;
    int dc_ver;
    private ArrayList<ArrayList<String>> headerDataDC;

    public ArrayList<ArrayList<String>> U_WriteSettings_GEOAIR(Boolean stopLogging, HashMap<String, String> dcHashMap, String dcSerialNo, int dcId)
    {
        ArrayList<ArrayList<String>> headerTemp = headerDataDC;
        HashMap<String, String> TID;
        int current_q;
        String MAXDEPTH_M, MAXDEPTH_m;
        int FO21, fo2_c, fo23_c_temp, nkey_fo2, nspare_c;
        int outbyte;
        TID = new HashMap<>();
        if (dcHashMap == null)
            return headerDataDC;
        ArrayList<String> P0P5 = headerDataDC.get(0);
        ArrayList<String> P15 = headerDataDC.get(5);

        int RESERVED2 = Integer.parseInt(P0P5.get(6).trim());
        int NDL = Integer.parseInt(P0P5.get(2).trim());
        int nkp_temp = 0;

        if (NDL != 0 && RESERVED2 != 0 && (Integer.parseInt(P15.get(11).trim()) & 1) == 1)
        {
            if (Integer.parseInt(dcHashMap.get("FO21").trim()) == 0)
            {
                dcHashMap.remove("FO21");
                dcHashMap.remove("PO21");
                dcHashMap.remove("FO22");
                dcHashMap.remove("PO22");
                dcHashMap.remove("FO23");
                dcHashMap.remove("PO23");
                nkp_temp = 1;      // FO2 is turned off: leave the FO2/PO2 cells unchanged
            }
        }

        //check altitude
        int ALTONOFF = intForColumn(dcHashMap, "ALTONOFF");
        int ALT_HOUR = intForColumn(dcHashMap, "ALT_HOUR");
        int ALT_MINUS = intForColumn(dcHashMap, "ALT_MINUS");
        dcHashMap.remove("ALT_HOUR");
        dcHashMap.remove("ALT_MINUS");

        String where = String.format(" WHERE DCID =%d AND DCSERIALNO=%s",
                modelId, dcSerialNo);

        updateTable("DC_SETTINGS", dcHashMap, where);
        String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s",
                modelId, dcSerialNo);
        HashMap<String, String> DCSETTINGS = queryDBWithOneRecord(sql);
        if (DCSETTINGS.size() == 0)
            return headerDataDC;
        //p5 item 0,1
        int UNITS = intForColumn(DCSETTINGS, "UNITS");
        if (UNITS == 0)
            MAXDEPTH_M = "MAXDEPTH";
        else
            MAXDEPTH_M = "MAXDEPTH_M";
        current_q = intForColumn(DCSETTINGS, MAXDEPTH_M);
        int ttemp = (int) (current_q * 16L);
        pageCell(5,headerTemp,0,ttemp % 256);
        pageCell(5,headerTemp,1,ttemp / 256);
        //item 8
        int HOUR = intForColumn(DCSETTINGS, "HOUR");
        int dc_page5 = pageCell(5,headerTemp,8,-1);
        int q_temp2 = (((dc_page5 / 16) & 1 ) * 16);
        nspare_c = intForColumn(DCSETTINGS, "AUDIBLEALARM");
        int NIBG = (Utilities.Inverse(nspare_c) * 2);
        int DATES = (intForColumn(DCSETTINGS, "DATES") * 4);
        int UNITS_ = (intForColumn(DCSETTINGS, "UNITS") * 8);
        int NDL_ = (intForColumn(DCSETTINGS, "NDL") * 32);
        int CONSERVE = (intForColumn(DCSETTINGS, "CONSERVE") * 64);
        int result = q_temp2 | HOUR | NIBG | DATES | UNITS_ | NDL_ | CONSERVE;
        pageCell(5,headerTemp,8,result);
        //item 2
        String TURNPSI_M;
        if (UNITS == 0)
            TURNPSI_M = "TURNPSI";
        else
            TURNPSI_M = "TURNPSI_M";
        int TURNPSI = intForColumn(DCSETTINGS, TURNPSI_M);
        pageCell(5,headerTemp,2,TURNPSI % 256);
        pageCell(5,headerTemp,3,TURNPSI / 256);
        //item 4
        String ENDPSI_M;
        if (UNITS == 0)
            ENDPSI_M = "ENDPSI";
        else
            ENDPSI_M = "ENDPSI_M";
        int ENDPSI = intForColumn(DCSETTINGS, ENDPSI_M);
        pageCell(5,headerTemp,4,ENDPSI % 256);
        pageCell(5,headerTemp,5,ENDPSI / 256);
        //item 7
        FO21 = intForColumn(DCSETTINGS, "FO21");
        fo2_c = intForColumn(DCSETTINGS, "FO22");
        fo23_c_temp = intForColumn(DCSETTINGS, "FO23");
        int PO21 = intForColumn(DCSETTINGS, "PO21");
        nkey_fo2 = intForColumn(DCSETTINGS, "PO22");
        int PO23 = intForColumn(DCSETTINGS, "PO23");
        int FO21_x, FO22_x, FO23_x;
        if (FO21 > 0)
        {
            FO21_x = 1;
            if (fo2_c > 0)
            {
                FO22_x = 1;
                if (fo23_c_temp > 0)
                {
                    FO23_x = 1;
                } else
                    FO23_x = 0;
            } else
            {
                FO22_x = 0;
                FO23_x = 0;
            }
        } else
        {
            FO21_x = 0;
            FO22_x = 0;
            FO23_x = 0;
        }
        current_q = pageCell(5,headerTemp,7,-1);
        int q_temp1 = (current_q & 16) / 16; // bit 4
        q_temp2 = (current_q & 32) / 32; // bit 5
        int q_temp3 = (current_q & 64) / 64; // bit 6
        int q_temp = (current_q & 128) / 128; // bit 7
        // bits 0-3: mixes in use (bit 1 always set), bits 4-7 kept from the device
        int q_temp7 = FO21_x | 0 | 2 | FO22_x * 4 | FO23_x * 8 | q_temp1 * 16 | q_temp2 * 32 | q_temp3 * 64 | q_temp * 128;
        if (FO21_x == 0)
            FO21 = 0;
        if (nkp_temp == 0)
            pageCell(5,headerTemp,7,(q_temp7));
        // item 9
        int MAXNIBG = intForColumn(DCSETTINGS, "MAXNIBG");
        pageCell(5,headerTemp,9,MAXNIBG);
        // item 10
        int DTR = intForColumn(DCSETTINGS, "DTR");
        pageCell(5,headerTemp,10,DTR);
        // item 11
        int BACKLIGHT = intForColumn(DCSETTINGS, "BACKLIGHT");
        pageCell(5,headerTemp,11,BACKLIGHT);
        // item 12
        int ALLFLAG = intForColumn(DCSETTINGS, "ALLFLAG");
        pageCell(5,headerTemp,12,ALLFLAG);
        // item 13
        int SAFETYTIME = intForColumn(DCSETTINGS, "SAFETYTIME");
        long SAFETYDEPTH_M = 0, SAFETYDEPTH = 0;
        if (UNITS == 0)
        {
            SAFETYDEPTH = intForColumn(DCSETTINGS, "SAFETYDEPTH");
        } else
        {
            SAFETYDEPTH_M = intForColumn(DCSETTINGS, "SAFETYDEPTH_M");
            SAFETYDEPTH = SAFETYDEPTH_M - 3;
        }
        int SAFETYTIME_SAFETYDEPTH = (int) (SAFETYDEPTH | (SAFETYTIME * 16));
        pageCell(5,headerTemp,13,SAFETYTIME_SAFETYDEPTH);
        // item 14
        int EDT = intForColumn(DCSETTINGS, "EDT");
        pageCell(5,headerTemp,14,EDT);
        // item 15
        int DIVESAMPLE = intForColumn(DCSETTINGS, "DIVESAMPLE");
        pageCell(5,headerTemp,15,DIVESAMPLE);

        // check sum
        int sum = 0;
        for (int iA = 0; iA <= 15; iA++)
        {
            outbyte = pageCell(5,headerTemp,iA,-1);
            sum = sum + outbyte;
        }
        pageCell(5,headerTemp,16,sum % 256);

        if (AppConstants.SERIAL_NO_SELECTED == dcId)
        {
            long TIDX1_Temp = intForColumn(DCSETTINGS, "TID1");
            long TIDX1 = TIDX1_Temp % 100;
            long z01 = TIDX1 % 10;
            long z11 = TIDX1 / 10;
            TIDX1 = (z01 + z11 * 16);
            pageCell(7,headerTemp,2,(int) TIDX1);
            TIDX1_Temp = TIDX1_Temp / 100;
            TIDX1 = TIDX1_Temp % 100;
            //
            z01 = TIDX1 % 10;
            z11 = TIDX1 / 10;
            TIDX1 = (z01 + z11 * 16);
            pageCell(7,headerTemp,1,(int) TIDX1);
            TIDX1_Temp = TIDX1_Temp / 100;
            TIDX1 = TIDX1_Temp % 100;
            //
            z01 = TIDX1 % 10;
            z11 = TIDX1 / 10;
            TIDX1 = (z01 + z11 * 16);
            pageCell(7,headerTemp,0,(int) TIDX1);
            //
            long TIDX2_Temp = intForColumn(DCSETTINGS, "TID2");
            long TIDX2 = TIDX2_Temp % 100;
            z01 = TIDX2 % 10;
            z11 = TIDX2 / 10;
            TIDX2 = (z01 + z11 * 16);
            pageCell(7,headerTemp,5,(int) TIDX2);
            TIDX2_Temp = TIDX2_Temp / 100;
            TIDX2 = TIDX2_Temp % 100;
            //
            z01 = TIDX2 % 10;
            z11 = TIDX2 / 10;
            TIDX2 = (z01 + z11 * 16);
            pageCell(7,headerTemp,4,(int) TIDX2);
            TIDX2_Temp = TIDX2_Temp / 100;
            TIDX2 = TIDX2_Temp % 100;
            //
            z01 = TIDX2 % 10;
            z11 = TIDX2 / 10;
            TIDX2 = (z01 + z11 * 16);
            pageCell(7,headerTemp,3,(int) TIDX2);
            //
            long TIDX3_Temp = intForColumn(DCSETTINGS, "TID3");
            long TIDX3 = TIDX3_Temp % 100;
            z01 = TIDX3 % 10;
            z11 = TIDX3 / 10;
            TIDX3 = (z01 + z11 * 16);
            pageCell(7,headerTemp,8,(int) TIDX3);
            TIDX3_Temp = TIDX3_Temp / 100;
            TIDX3 = TIDX3_Temp % 100;
            //
            z01 = TIDX3 % 10;
            z11 = TIDX3 / 10;
            TIDX3 = (z01 + z11 * 16);
            pageCell(7,headerTemp,7,(int) TIDX3);
            TIDX3_Temp = TIDX3_Temp / 100;
            TIDX3 = TIDX3_Temp % 100;
            //
            z01 = TIDX3 % 10;
            z11 = TIDX3 / 10;
            TIDX3 = (z01 + z11 * 16);
            pageCell(7,headerTemp,6,(int) TIDX3);
            //
            current_q = 1 * 0 + intForColumn(DCSETTINGS, "TANK1ON") * 2 + intForColumn(DCSETTINGS, "TANK2ON") * 4 + intForColumn(DCSETTINGS, "TANK3ON") * 8;
            pageCell(7,headerTemp,9,current_q);
            //
            sum = 0;
            for (int iA = 0; iA <= 15; iA++)
            {
                outbyte = pageCell(7,headerTemp,iA,-1);
                sum = sum + outbyte;
            }
            pageCell(7,headerTemp,16,sum % 256);
        }
        int MAXDEPTH;
        String MAXDEPTH3_M;
        if(UNITS == 0)
        {
            MAXDEPTH = intForColumn(DCSETTINGS, "MAXDEPTH1");
            int MAXDEPTH123 = (int) (MAXDEPTH * 16L);
            pageCell(8,headerTemp,0,MAXDEPTH123 % 256);
            pageCell(8,headerTemp,1,MAXDEPTH123 / 256);
            MAXDEPTH = intForColumn(DCSETTINGS, "MAXDEPTH2");
            MAXDEPTH123 = (int) (MAXDEPTH * 16L);
            pageCell(8,headerTemp,2,MAXDEPTH123 % 256);
            pageCell(8,headerTemp,3,MAXDEPTH123 / 256);
            MAXDEPTH3_M = "MAXDEPTH3";
        } else
        {
            MAXDEPTH_M = "MAXDEPTH1_M";MAXDEPTH_m = "MAXDEPTH2_M";
            MAXDEPTH = intForColumn(DCSETTINGS, MAXDEPTH_M);
            int MAXDEPTH123 = (int) (MAXDEPTH * 16L);
            pageCell(8,headerTemp,0,MAXDEPTH123 % 256);
            pageCell(8,headerTemp,1,MAXDEPTH123 / 256);
            MAXDEPTH = intForColumn(DCSETTINGS, MAXDEPTH_m);
            MAXDEPTH123 = (int) (MAXDEPTH * 16L);
            pageCell(8,headerTemp,2,MAXDEPTH123 % 256);
            pageCell(8, headerTemp, 3, MAXDEPTH123 / 256);
            MAXDEPTH3_M = "MAXDEPTH3_M";
        }
        MAXDEPTH = intForColumn(DCSETTINGS, MAXDEPTH3_M);
        int MAXDEPTH123 = (int) (MAXDEPTH * 16L);
        pageCell(8,headerTemp,4,MAXDEPTH123 % 256);
        pageCell(8,headerTemp,5,MAXDEPTH123 / 256);
        //status
        pageCell(8,headerTemp,12,ALTONOFF);
        pageCell(8,headerTemp,13,ALT_HOUR);
        pageCell(8,headerTemp,14,ALT_MINUS);
        if (nkp_temp == 0)
        {
            pageCell(8,headerTemp,6,(FO21)); // fo2
            pageCell(8,headerTemp,7,(PO21)); // po2
            pageCell(8,headerTemp,8,(fo2_c)); // fo22
            pageCell(8,headerTemp,9,(nkey_fo2)); // po22
            pageCell(8,headerTemp,10,(fo23_c_temp)); // fo23
            pageCell(8,headerTemp,11,(PO23)); // po23
        }
        sum = 0;
        for (int iA = 0; iA <= 15; iA++)
        {
            outbyte = pageCell(8,headerTemp,iA,-1);
            sum = sum + outbyte;
        }
        pageCell(8,headerTemp,16,sum % 256);
        return headerTemp;
    }

    public ArrayList<ArrayList<String>> U_WriteSettings_GEO_4(Boolean stopLogging, HashMap<String, String> dcHashMap, String dcSerialNo, int dcId)
    {
        ArrayList<ArrayList<String>> headerTemp = headerDataDC;
        int rege_c2;
        HashMap<String, String> TID;
        int q_temp4;
        int temp2_x, FO22;
        String MAXDEPTH_M;
        int FO21, fo2_c, nkey_fo2, nspare_c;
        int outbyte;
        int UNITS;
        long SAFETYTIME;
        int ALTONOFF, ALT_HOUR, ALT_MINUS;
        TID = new HashMap<>();
        if (dcHashMap == null)
            return headerDataDC;
        ArrayList<ArrayList<String>> headerTemp1 = headerDataDC;
        int sum = 0;
        ArrayList<String> PAGE_0 = headerTemp1.get(0);
        ArrayList<String> dcMakeRow1 = headerDataDC.get(5);
        int PO3 = Integer.parseInt(PAGE_0.get(2).trim());
        int RESERVED2 = Integer.parseInt(PAGE_0.get(6).trim());

        int nkp_temp;
        if (PO3 != 0 && RESERVED2 != 0
                && (Integer.parseInt(dcHashMap.get("FO21").trim()) == 0 || Integer.parseInt(dcHashMap.get("FO22").trim()) == 0))
        {
            dcHashMap.remove("FO21");
            dcHashMap.remove("PO21");
            dcHashMap.remove("FO22");
            dcHashMap.remove("PO22");
            nkp_temp = 1;      // FO2 is turned off: leave the FO2/PO2 cells unchanged
        } else
            nkp_temp = 0;
        int deco_temp;
        if (Integer.parseInt(PAGE_0.get(7).trim()) != 0)
        {
            String removeValue = "NDL";
            dcHashMap.remove(removeValue);
            deco_temp = 1;
        } else deco_temp = 0;
        //check altitude
        ALTONOFF = intForColumn(dcHashMap, "ALTONOFF");
        ALT_HOUR = intForColumn(dcHashMap, "ALT_HOUR");
        ALT_MINUS = intForColumn(dcHashMap, "ALT_MINUS");
        dcHashMap.remove("ALT_HOUR");
        dcHashMap.remove("ALT_MINUS");

        String where = String.format(" WHERE DCID =%d AND DCSERIALNO=%s",
                modelId, dcSerialNo);
        updateTable("DC_SETTINGS", dcHashMap, where);
        String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s",
                modelId, dcSerialNo);
        HashMap<String, String> DCSETTINGS = queryDBWithOneRecord(sql);
        if (DCSETTINGS.size() == 0)
            return headerDataDC;

        UNITS = intForColumn(DCSETTINGS, "UNITS");

        rege_c2 = intForColumn(DCSETTINGS, "RESERVED3") & 1;
        pageCell(4,headerTemp,14,rege_c2);
        //alt-time
        long ALTTIME = intForColumn(DCSETTINGS, "ALTTIME");
        pageCell(4,headerTemp,15,(int) ALTTIME);
        // check sum
        for (int iA = 0; iA <= 15; iA++)
        {
            outbyte = pageCell(4,headerTemp,iA,-1);
            sum = sum + outbyte;
        }
        pageCell(4,headerTemp,16,sum % 256);
        int MAXDEPTH;
        if (UNITS == 0)
        {
            MAXDEPTH = intForColumn(DCSETTINGS, "MAXDEPTH");
            int ttemp1 = (int) (MAXDEPTH * 16L);
            pageCell(5,headerTemp,0,ttemp1 % 256);
            pageCell(5,headerTemp,1,ttemp1 / 256);
            MAXDEPTH = intForColumn(DCSETTINGS, "MAXDEPTH1");
            ttemp1 = (int) (MAXDEPTH * 16L);
            pageCell(5,headerTemp,2,ttemp1 % 256);
            pageCell(5,headerTemp,3,ttemp1 / 256);
            MAXDEPTH = intForColumn(DCSETTINGS, "MAXDEPTH2");
            ttemp1 = (int) (MAXDEPTH * 16L);
            pageCell(5,headerTemp,4,ttemp1 % 256);
            pageCell(5,headerTemp,5,ttemp1 / 256);
            MAXDEPTH_M = "MAXDEPTH3";
        } else
        {
            MAXDEPTH = intForColumn(DCSETTINGS, "MAXDEPTH_M");
            int ttemp1 = (int) (MAXDEPTH * 16L);
            pageCell(5,headerTemp,0,ttemp1 % 256);
            pageCell(5,headerTemp,1,ttemp1 / 256);
            MAXDEPTH = intForColumn(DCSETTINGS, "MAXDEPTH1_M");
            ttemp1 = (int) (MAXDEPTH * 16L);
            pageCell(5,headerTemp,2,ttemp1 % 256);
            pageCell(5,headerTemp,3,ttemp1 / 256);
            MAXDEPTH = intForColumn(DCSETTINGS, "MAXDEPTH2_M");
            ttemp1 = (int) (MAXDEPTH * 16L);
            pageCell(5,headerTemp,4,ttemp1 % 256);
            pageCell(5,headerTemp,5,ttemp1 / 256);
            MAXDEPTH_M = "MAXDEPTH3_M";
        }
        MAXDEPTH = intForColumn(DCSETTINGS, MAXDEPTH_M);
        int ttemp = (int) (MAXDEPTH * 16L);
        pageCell(5,headerTemp,6,ttemp % 256);
        pageCell(5,headerTemp,7,ttemp / 256);

        int HOUR = intForColumn(DCSETTINGS, "HOUR");
        int temp1 = pageCell(5,headerTemp,8,-1);
        int q_temp2 = ((temp1 / 16) & 0x1) * 16;
        nspare_c = intForColumn(DCSETTINGS, "AUDIBLEALARM");
        int NIBG = Utilities.Inverse(nspare_c) * 2;
        int DATES = (int) (intForColumn(DCSETTINGS, "DATES") * 4);
        int UNITS_ = (int) (intForColumn(DCSETTINGS, "UNITS") * 8);
        int FO2 = (int) (intForColumn(DCSETTINGS, "FO2") * 16);
        if (deco_temp != 0) // NO_DECO: keep the NDL bit stored on the device
        {
            long RESERVED5 = pageCell(5,headerTemp,8,-1);
            nspare_c = (int) ((RESERVED5 & 32) / 32);
        } else nspare_c = intForColumn(DCSETTINGS, "NDL");
        int CONSERVE = (int) (intForColumn(DCSETTINGS, "CONSERVE") * 64);
        int H2OACT = (int) (Utilities.Inverse(intForColumn(DCSETTINGS, "H2OACT")) * 128);
        int result = q_temp2 | HOUR | NIBG | DATES | UNITS_ | FO2 | nspare_c * 32 | CONSERVE | H2OACT;
        pageCell(5,headerTemp,8,result);
        int MAXNIBG = intForColumn(DCSETTINGS, "MAXNIBG");
        int RESERVED4 = intForColumn(DCSETTINGS, "RESERVED4") * 16;
        pageCell(5,headerTemp,9,MAXNIBG % 16 + RESERVED4);
        int DTR = intForColumn(DCSETTINGS, "DTR");
        pageCell(5,headerTemp,10,DTR);
        long PO2 = intForColumn(DCSETTINGS, "PO2");
        pageCell(5,headerTemp,11,(int) PO2);
        long DEEPSTOP = intForColumn(DCSETTINGS, "DEEPSTOP");
        long flag = 0;
        SAFETYTIME = intForColumn(DCSETTINGS, "SAFETYTIME");
        if (SAFETYTIME == 255)
            flag = 0;
        else if (SAFETYTIME == 2)
            flag = 1;
        else
            flag = 0;
        long EDTALARM = intForColumn(DCSETTINGS, "EDTALARM");
        long BACKLIGHT = intForColumn(DCSETTINGS, "BACKLIGHT") % 16;
        long result1 = (DEEPSTOP | flag * 2 | EDTALARM * 4) * 16 + BACKLIGHT;
        pageCell(5,headerTemp,12,(int) result1);
        long SAFETYTIME1 = intForColumn(DCSETTINGS, "SAFETYTIME");
        if (SAFETYTIME1 == 255)
            flag = 2;
        else if (SAFETYTIME1 == 2)
            flag = 1;
        else if (SAFETYTIME1 == 1)
            flag = 1;
        else
            flag = 0;
        long SAFETYDEPTH_M, SAFETYDEPTH;
        if (UNITS == 0)
        {
            SAFETYDEPTH = intForColumn(DCSETTINGS, "SAFETYDEPTH");
            pageCell(5,headerTemp,13,(int) ((SAFETYDEPTH * 16) + flag));
        } else
        {
            SAFETYDEPTH_M = intForColumn(DCSETTINGS, "SAFETYDEPTH_M");
            SAFETYDEPTH = SAFETYDEPTH_M - 3;
            pageCell(5,headerTemp,13,(int) ((SAFETYDEPTH * 16) + flag));
        }
        long EDT = intForColumn(DCSETTINGS, "EDT");
        pageCell(5,headerTemp,14,(int) EDT);
        int DIVESAMPLE = intForColumn(DCSETTINGS, "DIVESAMPLE");
        pageCell(5,headerTemp,15,DIVESAMPLE);

        // check sum
        sum = 0;
        for (int iA = 0; iA <= 15; iA++)
        {
            outbyte = pageCell(5,headerTemp,iA,-1);
            sum = sum + outbyte;
        }
        pageCell(5,headerTemp,16,sum % 256);

        FO21 = intForColumn(DCSETTINGS, "FO21");
        fo2_c = intForColumn(DCSETTINGS, "FO22");
        int PO21 = intForColumn(DCSETTINGS, "PO21");
        nkey_fo2 = intForColumn(DCSETTINGS, "PO22");
        if (FO21 > 0)
        {
            temp2_x = 1;
            if (fo2_c > 0)
            {
                FO22 = 1;
            } else
            {
                FO22 = 0;
            }
        } else
        {
            temp2_x = 0;
            FO22 = 0;
        }
        temp1 = pageCell(5,headerTemp,11,-1);
        int q_temp1 = (temp1 & 2) / 2; // bit 1
        q_temp2 = (temp1 & 16) / 16; // bit 4
        int q_temp3 = (temp1 & 32) / 32; // bit 5
        q_temp4 = (temp1 & 64) / 64; // bit 6
        int q_temp = (temp1 & 128) / 128; // bit 7
        // bits 0 and 2: mixes in use, the other bits kept from the device
        int q_temp7 = q_temp * 128 | (FO22 * 4 | (temp2_x | 0 | q_temp1 * 2) | 0 | q_temp2 * 16 | q_temp3 * 32 | q_temp4 * 64);
        if (temp2_x == 0)
            FO21 = 0;
        if (nkp_temp == 0)
            pageCell(5,headerTemp,11,(q_temp7));
        // check sum
        sum = 0;
        for (int iA = 0; iA <= 15; iA++)
        {
            outbyte = pageCell(5,headerTemp,iA,-1);
            sum = sum + outbyte;
        }
        pageCell(5,headerTemp,16,sum % 256);

        if (nkp_temp == 0)
        {
            pageCell(8,headerTemp,0,(FO21)); // fo2
            pageCell(8,headerTemp,1,(PO21)); // po2
            pageCell(8,headerTemp,2,(fo2_c)); // fo22
            pageCell(8,headerTemp,3,(nkey_fo2)); // po22
        }
        //status
        pageCell(8,headerTemp,12,ALTONOFF);
        pageCell(8,headerTemp,13,ALT_HOUR);
        pageCell(8,headerTemp,14,ALT_MINUS);
        // check sum
        sum = 0;
        for (int iA = 0; iA <= 15; iA++)
        {
            outbyte = pageCell(8,headerTemp,iA,-1);
            sum = sum + outbyte;
        }
        pageCell(8,headerTemp,16,sum % 256);
        return headerTemp;
    }

}
