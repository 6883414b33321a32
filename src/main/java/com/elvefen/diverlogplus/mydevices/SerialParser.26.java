package com.elvefen.diverlogplus.mydevices;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SerialParser {

    /**
     * DCSETTINGS and sqlImportZXU must be non-null before the parser runs, since both are used
     * without checks. modelId, serialNo, firmwareRev and maxNibg must also be set beforehand.
     */
    private static HashMap<String, String> DCSETTINGS;
    static int modelId;
    static int dataLength;
    static int serialNo;
    private static SQLImportZXU sqlImportZXU;
    int battery;
    String firmwareRev;
    int maxNibg;

    /**
     * Each element of data is one 16-byte row written as "[b0,b1,...]". Row 0 is the header, row 1
     * holds start values, and samples follow. Returns false when the high nibble of header byte 15
     * is non-zero. Otherwise it writes the sample rows, the settings row, the dive row and
     * possibly a location row, and returns true.
     */
    public Boolean U_ConvertData_4T_PROLUS_X_NEW(ArrayList<String> data, HashMap<String, String> divedetailsHeader, int miscbite, ArrayList<String> MSSmartDeviceDiveRecord) {
        HashMap<String, String> settings = new HashMap<>();
        HashMap<String, String> sample = new HashMap<>();
        HashMap<String, String> lastSample = new HashMap<>();
        HashMap<String, String> divedetails = new HashMap<>();
        Boolean IgnoreZeros = false;

        dataLength = miscbite;
        long cAtl = dataLength + 1;
        // When SA is greater than EA, the span is taken as EA alone. For example, SA=3 and EA=20
        // give 17, while SA=20 and EA=5 give 5.
        int TempD = intValue(divedetailsHeader.get("EA")) - intValue(divedetailsHeader.get("SA"));

        int TimeRec;
        if (intValue(divedetailsHeader.get("SA")) > intValue(divedetailsHeader.get("EA"))) {
            TimeRec = intValue(divedetailsHeader.get("EA"));
        } else {
            TimeRec = TempD;
        }

        int iDEFAULT_DIVEID = 0;
        int iDEFAULT_LIFETIMEDIVENO = 0;

        String currSQL;
        StringBuilder string = new StringBuilder();
        string.append("SELECT ");
        string.append("MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, ");
        string.append("MAX(DIVEID) AS MAXDIVEID ");
        string.append("FROM ");
        string.append("DIVEDATA");
        currSQL = string.toString();

        HashMap<String, String> divedatas = queryDBWithOneRecord(currSQL);
        if(divedatas.size() >0) {
            iDEFAULT_LIFETIMEDIVENO = intForColumn(divedatas, "MAXLIFETIMEDIVENO");
            iDEFAULT_DIVEID = intForColumn(divedatas, "MAXDIVEID");
            iDEFAULT_DIVEID++;
            iDEFAULT_LIFETIMEDIVENO++;
        }


        // With no rows returned, both numbers stay 0 and start at 1 here.
        if(iDEFAULT_LIFETIMEDIVENO ==0 ) iDEFAULT_LIFETIMEDIVENO++;
        if(iDEFAULT_DIVEID ==0 ) iDEFAULT_DIVEID++;


        String str = String.format("%d", iDEFAULT_DIVEID);
        divedetails.put("DIVEID",str);


        settings.put("DIVEID", String.format("%d",iDEFAULT_DIVEID));
        divedetails.put("LIFETIMEDIVENO", String.format("%d", iDEFAULT_LIFETIMEDIVENO));
        divedetails.put("DIVENO", divedetailsHeader.get("DiveNo"));

        divedetails.put("MODELID", String.format("%s", modelId));
        divedetails.put("MODELSERNO", String.format("%s", serialNo));

        // Text values carry their own double quotes inside the stored string. Numeric values are
        // stored bare.
        divedetails.put("FIRMWAREREV", String.format("\"%s\"", firmwareRev));
        divedetails.put("DIVEDATE", String.format("\"%s\"", divedetailsHeader.get("Date")));
        divedetails.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(divedetailsHeader.get("Time"))));
        // For example, DiveMode 1 gives DATATYPE 17.
        divedetails.put("DATATYPE", String.format("%d", intValue(divedetailsHeader.get("DiveMode")) *16 + 1));

        divedetails.put("NEWDAY", String.format("%s", divedetailsHeader.get("IsNewDay")));

        divedetails.put("CUSTDATA5", String.format("%d", 10));
        if (intValue(divedetailsHeader.get("DiveMode")) == 1)
            divedetails.put("GAUGEDIVE", String.format("%d", 1));
        else
            divedetails.put("GAUGEDIVE", String.format("%d", 0));

        //*********  First line of parameters

        ArrayList<String> DiveCache = new ArrayList<>();

        int sampleCode = 0;
        int GasOnOff = 0;
        long oxygen = 0;
        int FO2Size = 0;
        int iCounter = TimeRec;

        // DiveMode 2 has no header summary. sampleCode then stays 0, which means a 2 s interval,
        // and samples start at row 1.
        if (intValue(divedetailsHeader.get("DiveMode"))!=2){

            List<String> newList = new ArrayList<>(Arrays.asList(data.get(0).replace("[","").replace("]","").split(",")));
            String diveData[]= newList.toArray(new String[newList.size()]);

            int i = intValue(diveData[15]);
            if ((i / 16) > 0) {
                return false;
            }

            sampleCode = (i % 16);
            divedetails.put("SNAPSHOT", String.format("%d", sampleCode));
            settings.put("DIVESAMPLE", String.format("%d", sampleCode));

            int mTimes = intValue(diveData[8]);
            int units = (mTimes & 8) / 8;

            settings.put("HOUR", String.format("%d", mTimes & 1));
            settings.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse((mTimes & 2) / 2)));
            settings.put("DATES", String.format("%d", (mTimes & 4) / 4));
            settings.put("UNITS", String.format("%d", units));
            settings.put("FO2", String.format("%d", (mTimes & 16) / 16));
            i = intValue(diveData[12]) / 16;
            settings.put("DEEPSTOP", String.format("%d", i & 1));
            settings.put("CONSERVE", String.format("%d", (mTimes & 64) / 64));
            settings.put("WATER", String.format("%d", (mTimes & 128) / 128));

            // This is a 12-bit value: byte 1, then the high nibble of byte 0. For example, 0x06
            // and 0x50 give 6*16 + 5 = 101.
            i = intValue(diveData[1]) * 16 + intValue(diveData[0]) / 16; // MAX DEPTH
            if (units == 0)
                settings.put("MAXDEPTH", String.format("%d", i));
            else
                settings.put("MAXDEPTH_M", String.format("%d", i));

            if (units == 0) {
                i = intValue(diveData[5]); //TURN PSI
                settings.put("TURNPSI", String.format("%d", i * 256 + intValue(diveData[4])));
            } else {
                i = intValue(diveData[5]) % 16; //TURN PSI
                // In this branch only the low nibble of byte 5 is used, and it is scaled by 16.
                // For example, 0x1A and 0x20 give 10*16 + 32 = 192.
                settings.put("TURNPSI_M", String.format("%d", i * 16 + intValue(diveData[4])));
            }
            if (units == 0) {
                i = intValue(diveData[7]); //END PSI
                settings.put("ENDPSI", String.format("%d", i * 256 + intValue(diveData[6])));
            } else {
                i = intValue(diveData[7]) % 16; //END PSI
                settings.put("ENDPSI_M", String.format("%d", i * 16 + intValue(diveData[6])));
            }
            settings.put("EDT", String.format("%d", intValue(diveData[14]))); // EDT TIME
            mTimes = intValue(diveData[9]);
            if (mTimes > maxNibg)
                mTimes = maxNibg;
            settings.put("MAXNIBG", String.format("%d", mTimes));
            settings.put("BACKLIGHT", String.format("%d", intValue(diveData[9]) / 16)); // Backlight
            settings.put("DTR", String.format("%d", intValue(diveData[10]))); // DTR
            GasOnOff = intValue(diveData[11]);
            settings.put("GASONOFF", String.format("%d", GasOnOff));


            // The value is clamped to 0 to 3. SAFETYTIME becomes 16 for 1, 0x30 or 0x31 (depending
            // on the FO2 bit) for 2, and 0 otherwise.
            mTimes = intValue(diveData[12]) % 16;
            if (mTimes > 3)
                mTimes = 3;
            DCSETTINGS.put("DEEPSTOP", String.format("%d", mTimes & 1));
            int mFO2 = intValue(diveData[13]) / 16;
            if (mFO2 > 1)
                mFO2 = 1;
            int StartTime = 0;
            if (mTimes == 1) StartTime = 16;
            if (mTimes == 2) StartTime = 0x30 | mFO2;
            settings.put("SAFETYTIME", String.format("%d", StartTime)); // Safety timer

            mTimes = intValue(diveData[13]) % 16;
            if (units == 0) {
                // Bit 3 is not checked here, so a nibble of 8 is stored as 8.
                if ((mTimes & 1) == 1) mTimes = 0;
                if ((mTimes & 2) == 2) mTimes = 1;
                if ((mTimes & 4) == 4) mTimes = 2;

                settings.put("SAFETYDEPTH", String.format("%d", mTimes)); // Safety Depth
            } else {
                // A later bit overrides an earlier one, so the highest checked bit decides the
                // value. For example, 0b0110 gives 4. A nibble with none of the checked bits set
                // is stored unchanged.
                if ((mTimes & 1) == 1) mTimes = 3;
                if ((mTimes & 2) == 2) mTimes = 4;
                if ((mTimes & 4) == 4) mTimes = 5;
                if ((mTimes & 8) == 8) mTimes = 6;

                settings.put("SAFETYDEPTH_M", String.format("%d", mTimes)); // Safety DepthM
            }

            // This clamp keeps the summary row inside data. It also bounds the sample loop through
            // TD when FO2Size is 0.
            if (iCounter >= data.size()) {
                iCounter = data.size() - 1;
            }
            // parseInt throws on a null or non-numeric EA, EB or SB, and this method does not
            // catch that.
            if (Integer.parseInt(divedetailsHeader.get("EA")) / 16 > Integer.parseInt(divedetailsHeader.get("EB")))
                FO2Size = 1;
            else
                FO2Size = 0;
            // A header made of 0xff bytes only holds no summary
            int jZeroCount = 0;
            for (i = 0; i <= 15; i++) {
                int lenCounter = intValue(diveData[i]);
                if (lenCounter != 0xff) {
                    break;
                }
                jZeroCount++;
            }
            if (jZeroCount > 15) {
                FO2Size = 1;
            }

            String midline[];

            if (FO2Size == 1) {
                str = String.format("%d", 401);
                divedetails.put("MDEPTH", str);
            } else {


                List<String> newList2 = new ArrayList<>(Arrays.asList(data.get(iCounter).replace("[", "").replace("]", "").split(",")));
                midline= newList2.toArray(new String[newList2.size()]);

                // Minutes use the low nibble of byte 1 plus byte 0. Bit 3 of the high nibble of
                // byte 1 is the violation flag.
                i = intValue(midline[1]) % 16 * 256 + intValue(midline[0]); //Dive time minutes
                divedetails.put("BTIME", String.format("%d", i));
                if (intValue(midline[2]) > 0) //Addition Dive Time seconds
                    divedetails.put("CUSTDATA3", String.format("%d", intValue(midline[2]) % 60));

                if ((intValue(midline[1]) / 16 & 8) == 8)
                    divedetails.put("VIOLATION", String.format("%d", 1));
                else
                    divedetails.put("VIOLATION", String.format("%d", 0));


                divedetails.put("MDEPTH", String.format("%d", (intValue(midline[5]) & 63) * 16 + intValue(midline[4]) / 16));
                divedetails.put("TDEPTH", String.format("%d", intValue(midline[4]) % 16));
                double iTT = doubleValue(midline[6]);
                // "%f" uses the default locale, which may use a decimal comma. Replacing it keeps
                // a dot in the stored value.
                str = String.format("%f", iTT);
                divedetails.put("TEMP", str.replace(',', '.'));


                oxygen = (intValue(midline[9]) & 31) * 256L;
                oxygen = oxygen + intValue(midline[8]);


                divedetails.put("MAXPO2", String.format("%d", intValue(midline[11]) % 16 * 256 + intValue(midline[10])));

                divedetails.put("DECOMDIVE", String.format("%d", ((intValue(midline[12]) & 0x80) == 128) ? 1 : 0));

                // The cast truncates toward zero, so 23.9 becomes 23.
                int iTemp = (int) iTT;
                divedetails.put("MINIMUM", String.format("%d", iTemp));
                divedetails.put("AIR", String.format("%d", iTemp));
                divedetails.put("SURFACE", String.format("%d", iTemp));
            }
        }
        String midline[];

        List<String> newList3 = new ArrayList<>(Arrays.asList(data.get(1).replace("[","").replace("]","").split(",")));
        midline= newList3.toArray(new String[newList3.size()]);

        int startPressure = 0;
        if (intValue(divedetailsHeader.get("DiveMode"))!=2){
            startPressure = intValue(midline[1])*256+intValue(midline[0]);
            str = String.format("%d", startPressure);
            divedetails.put("SPSI", str);

            int i=intValue(midline[3]) * 256 +	intValue(midline[2]);
            // For example, 615 is formatted as "10:15".
            divedetails.put("STIME", String.format("\"%02d:%02d\"",i / 60,i % 60));

            divedetails.put("FO2", String.format("%d", intValue(midline[4])));
            divedetails.put("FO2GAS2", String.format("%d", intValue(midline[5])));
            divedetails.put("FO2GAS3", String.format("%d", intValue(midline[6])));
            divedetails.put("FO2GAS4", String.format("%d", intValue(midline[7])));

            settings.put("PO2", String.format("%d", intValue(midline[8])));
            settings.put("PO2GAS2", String.format("%d", intValue(midline[9])));
            settings.put("PO2GAS3", String.format("%d", intValue(midline[10])));
            settings.put("PO2GAS4", String.format("%d", intValue(midline[11])));
        }
        // Sample interval in seconds
        int SampleTimeInterval;
        switch (sampleCode) {
            case 0: SampleTimeInterval = 2;
                break;
            case 1: SampleTimeInterval = 15;
                break;
            case 2: SampleTimeInterval = 30;
                break;
            case 3: SampleTimeInterval = 60;
                break;
            case 16: SampleTimeInterval = 1;
                break;
            default: SampleTimeInterval = 0;
                break;
        }

        int l;
        if (intValue(divedetailsHeader.get("DiveMode"))!=2){
            l=2;
        }else{
            l=1;
        }

        List<String> newList5 = new ArrayList<>(Arrays.asList(data.get(l).replace("[","").replace("]","").split(",")));
        midline= newList5.toArray(new String[newList5.size()]);

        int TD;
        // For example, EB=3, EA=37 (low nibble 5) and SA=2 give TD = 48 + 5 - 2 = 51. When EB is
        // not above SB, 15 is used.
        if (FO2Size == 1) {
            if (Integer.parseInt(divedetailsHeader.get("EB")) > Integer.parseInt(divedetailsHeader.get("SB")))
                TD = Integer.parseInt(divedetailsHeader.get("EB")) * 16 + (intValue(divedetailsHeader.get("EA")) % 16) - intValue(divedetailsHeader.get("SA"));
            else
                TD = 15;
        } else {
            TD = iCounter;
        }

        int[] TankTime,SaveAvDepth,AvDepth,CountAvDepth;

        // The arrays are sized 5 so that tank numbers 1 to 4 index them directly. Index 0 is not
        // used.
        TankTime= new int[5];
        SaveAvDepth= new int[5];
        AvDepth= new int[5];
        CountAvDepth= new int[5];


        for (int k = 0; k <= 4; k++) {
            TankTime[k] = 0;
            SaveAvDepth[k] = 0;
            AvDepth[k] = 0;
            CountAvDepth[k] = 0;
        }

        ArrayList<String> end = new ArrayList<>();

        double tank1Pressure = 0.0;
        double tank2Pressure = 0.0;
        double tank3Pressure = 0.0;
        double tank4Pressure = 0.0;
        double lastPressure = 0.0;
        int maxDepth = 0;
        int maxMinutes = 0;
        int totalTime = 0;
        int k = 0;
        int DiveDuration = 0;
        int DecoStop = 0;
        int lastMinutes = 0;
        int MaxSampleDepth = 0;
        // The start value of 255 lets any sample lower it. With no samples, TEMP is stored as 255
        // when FO2Size is 1.
        int LowTemp = 255;
        int currentTank = 1;

        //  ******************* This is the main loop for each sample point *********************

        int i = l;
        while (i < TD) {
            String diveID = String.format("%d", iDEFAULT_DIVEID);
            sample.put("DIVEID", diveID);

            List<String> newList6 = new ArrayList<>(Arrays.asList(data.get(i).replace("[","").replace("]","").split(",")));
            String diveData[]= newList6.toArray(new String[newList6.size()]);

            if (!IgnoreZeros) {
                // A row starting with 0xbb is a surface-interval marker. A row starting with 0xaa
                // always counts as a sample. Any other row whose 16 bytes are all zero is skipped.
                if (intValue(diveData[0]) != 0xbb) {

                    Boolean empty = true;
                    if (intValue(diveData[0]) != 0xaa) {
                        for (int n = 0; n <= 15; n++) {
                            if (intValue(diveData[0 + n]) != 0) {
                                empty = false;
                                break;
                            }
                        }
                    }
                    if (!empty) {

                        totalTime = totalTime + SampleTimeInterval;
                        int mTimes = totalTime / 60;
                        k = k + 1;
                        str = String.format("%d", k);
                        sample.put("ORDNO", str);

                        end.add(String.format("%d", 0));
                        sample.put("SWITCHED", String.format("%d", 0));
                        // Tank numbers outside 1 to 4 fall back to the current tank. A change
                        // between valid tanks is flagged as a switch.
                        int iTank = intValue(diveData[9]) / 16;
                        sample.put("TANKNO", String.format("%d", iTank));
                        int lastTank;
                        if (iTank >= 1 && iTank <= 4) {
                            lastTank = currentTank;
                        } else {
                            sample.put("TANKNO", String.format("%d", currentTank));
                            iTank = currentTank;
                            lastTank = iTank;
                        }
                        if (iTank != lastTank) {
                            sample.put("SWITCHED", String.format("%d", 1));
                            end.add(String.format("%d", 1));
                            sample.put("SWITCHED", String.format("%d", 1));
                        }
                        currentTank = iTank;

                        sample.put("BTIME", String.format("%d", totalTime));

                        sample.put("LOSTLINK", String.format("%d", 0));
                        int St = intValue(diveData[0]);
                        if (St > 100) St = 100;

                        sample.put("VARI", String.format("%d", St));

                        int mTime = intValue(diveData[1]);
                        if (mTime > 100) mTime = 100;

                        sample.put("TLBG", String.format("%d", mTime));
                        sample.put("O2BG", String.format("%d", 0));

                        if (intValue(diveData[3]) / 128 > 0) {

                            sample.put("NOTES", String.format("\"%s\"", "Enter earmark here"));
                        }

                        // Depth is a 9-bit value: the low 5 bits of byte 3, then the high nibble
                        // of byte 2. Bit 7 of byte 3 adds the earmark note.
                        int currentMDepth = (intValue(diveData[3]) & 31) * 16 + intValue(diveData[2]) / 16;
                        sample.put("DEPTH", String.format("%d", currentMDepth));
                        sample.put("FO2", String.format("%d", intValue(diveData[2]) % 16));

                        // FO2 here is a low nibble (0 to 15), so dividing by 16 adds 0 and
                        // depthLimit equals the sample depth.
                        int depthLimit = currentMDepth + intValue(sample.get("FO2")) / 16;
                        if (maxDepth < depthLimit)
                            maxDepth = depthLimit;

                        if (maxDepth > intValue(divedetails.get("MDEPTH")))
                            sample.put("FO2", "0");

                        int Pressure = intValue(diveData[5]) * 256 + intValue(diveData[4]); //Pressure
                        sample.put("NEWSPSI", String.format("%d", Pressure));

                        double newPressure;
                        if (IgnoreZeros) {
                            sample.put("NEWSPSI", String.format("%d", 0));
                            newPressure = 0.0;
                        } else {
                            newPressure = Pressure;
                        }

                        // The first non-zero pressure seen on each tank is kept as that tank's
                        // start pressure.
                        if (Pressure > 0 && (iTank == 1 && tank1Pressure == 0.0 || iTank == 2 && tank2Pressure == 0.0
                                || iTank == 3 && tank3Pressure == 0.0 || iTank == 4 && tank4Pressure == 0.0)) {
                            //Save start pressure for each tank
                            if (iTank == 1) tank1Pressure = Pressure;
                            else if (iTank == 2) tank2Pressure = Pressure;
                            else if (iTank == 3) tank3Pressure = Pressure;
                            else if (iTank == 4) tank4Pressure = Pressure;
                        }
                        int nTime = (intValue(diveData[7]) & 3) * 256 + intValue(diveData[6]);
                        sample.put("NTIME", String.format("%d", nTime));

                        sample.put("NDC_OTR_FLAG", String.format("%d", intValue(diveData[7]) / 128));

                        sample.put("ATRM", String.format("%d", (intValue(diveData[9]) % 16 & 3) * 256 + intValue(diveData[8])));
                        sample.put("SDEPTH", String.format("%d", (intValue(diveData[15]) / 16 & 7) * 10));
                        if (intValue(sample.get("SDEPTH")) > 0) DecoStop = 1;
                        sample.put("VSTATUS", String.format("%d", intValue(diveData[14])));
                        sample.put("ALARMFLAGS", String.format("%d", intValue(diveData[12])));
                        sample.put("TEMP", String.format("%d", intValue(diveData[11])));

                        // This holds the elapsed seconds at that tank's most recent sample.
                        TankTime[iTank] = (int) (totalTime - 0L + SaveAvDepth[iTank]);
                        if (mTimes > maxMinutes) maxMinutes = mTimes;
                        DiveDuration = DiveDuration + intValue(sample.get("DEPTH"));
                        AvDepth[iTank] = AvDepth[iTank] + intValue(sample.get("DEPTH"));
                        CountAvDepth[iTank]++;

                        sample.put("TLBG", sample.get("TLBG"));
                        sample.put("O2BG", sample.get("O2BG"));
                        sample.put("VARI", sample.get("VARI"));
                        sample.put("ATRM", sample.get("ATRM"));
                        sample.put("SDEPTH", sample.get("SDEPTH"));


                        if (FO2Size == 1) {
                            if (MaxSampleDepth < intValue(sample.get("DEPTH"))) MaxSampleDepth = intValue(sample.get("DEPTH"));
                            if (LowTemp>intValue(sample.get("TEMP")))
                                LowTemp=intValue(sample.get("TEMP"));
                            lastMinutes = mTimes;
                        }


                        if (sample.get("BTIME") != null && sample.get("DEPTH") != null) {

                            String sql = exportSQLScriptFromTable("DIVEDETAILS", sample);
                            sqlImportZXU.db.beginTransaction();
                            sqlImportZXU.excuteUpdate(sql);
                            sqlImportZXU.db.setTransactionSuccessful();
                            sqlImportZXU.db.endTransaction();

                            // This copy is the template for the surface rows that follow a 0xbb
                            // marker.
                            lastSample.clear();
                            lastSample.putAll(sample);
                            sample.clear();
                        }
                        lastPressure = newPressure;
                    }

                } else {
                    boolean hasSample = false;
                    // A 0 in end marks a recorded sample. Surface intervals are filled only after
                    // at least one sample, because end is cleared only after the loop.
                    for (int n = end.size() - 1; n >= 0; n--) {
                        if (intValue(end.get(n)) == 0) {
                            hasSample = true;
                            break;
                        }
                    }
                    if (hasSample) {
                        // Surface interval as BCD minutes and seconds, filled with zero-depth samples
                        int surfaceSamples = ((intValue(diveData[1]) / 16 * 10 + intValue(diveData[1]) % 16) * 60
                                + (intValue(diveData[2]) / 16 * 10 + intValue(diveData[2]) % 16)) / SampleTimeInterval;

                        if (k > 0) k = k + 1;

                        for (int m = 1; m <= surfaceSamples; m++) {
                            sample.clear();
                            sample.putAll(lastSample);

                            String diveid = String.format("%d", iDEFAULT_DIVEID);
                            sample.put("DIVEID", diveid);

                            k = k + 1;
                            str = String.format("%d", k);
                            sample.put("ORDNO", str);

                            // BTIME is set before totalTime advances at the bottom of this loop,
                            // so the first fill row repeats the time of the last real sample.
                            sample.put("BTIME", String.format("%d", totalTime));
                            sample.put("DEPTH", String.format("%d", 0));

                            if (intValue(sample.get("SDEPTH")) == 0) {
                                sample.put("NTIME", String.format("%d", 599));

                            }

                            sample.put("FO2", String.format("%d", 0));

                            if (sample.get("BTIME") != null
                                    && sample.get("DEPTH") != null) {

                                String sql = exportSQLScriptFromTable("DIVEDETAILS", sample);
                                sqlImportZXU.excuteUpdate(sql);
                                sample.clear();
                            }

                            totalTime = totalTime + SampleTimeInterval;
                        }
                    }
                }

                i = i + 1;
                if (IgnoreZeros && i == cAtl) {
                    i = 0;
                }
            }
        }

        // **************   The profile has ended, output summary dataline

        end.clear();
        // Averages are written only when time and samples exist, which also rules out dividing by
        // a zero k.
        if (totalTime > 0 && k > 0) {
            str = String.format("%f", (double) DiveDuration / k);
            divedetails.put("AVGDEPTH", str.replace(',', '.'));
            divedetails.put("BTIME1", String.format("%d", TankTime[1]));
            divedetails.put("BTIME2", String.format("%d", TankTime[2]));
            divedetails.put("BTIME3", String.format("%d", TankTime[3]));
            divedetails.put("BTIME4", String.format("%d", TankTime[4]));

            if (CountAvDepth[1] > 0) {
                str = String.format("%f", (double) AvDepth[1] / CountAvDepth[1]);
                divedetails.put("AVGDEPTH1", str.replace(',', '.'));
            }
            if (CountAvDepth[2] > 0) {
                str = String.format("%f", (double) AvDepth[2] / CountAvDepth[2]);
                divedetails.put("AVGDEPTH2", str.replace(',', '.'));
            }

            if (CountAvDepth[3] > 0) {
                str = String.format("%f", (double) AvDepth[3] / CountAvDepth[3]);
                divedetails.put("AVGDEPTH3", str.replace(',', '.'));
            }

            if (CountAvDepth[4] > 0) {
                str = String.format("%f", (double) AvDepth[4] / CountAvDepth[4]);
                divedetails.put("AVGDEPTH4", str.replace(',', '.'));
            }
        }
        // Tank 1's first sampled pressure replaces the header start pressure only when it is
        // higher.
        if (tank1Pressure > startPressure) {
            str = String.format("%f", tank1Pressure);
            divedetails.put("SPSI", str.replace(',', '.'));
        }

        str = String.format("%f", tank2Pressure);
        divedetails.put("SPSI2", str.replace(',', '.'));

        str = String.format("%f", tank3Pressure);
        divedetails.put("SPSI3", str.replace(',', '.'));

        str = String.format("%f", tank4Pressure);
        divedetails.put("SPSI4", str.replace(',', '.'));

        str = String.format("%f", 0.0);
        divedetails.put("EPSI", str.replace(',', '.'));

        str = String.format("%f", 0.0);
        divedetails.put("EPSI2", str.replace(',', '.'));

        str = String.format("%f", 0.0);
        divedetails.put("EPSI3", str.replace(',', '.'));

        str = String.format("%f", 0.0);
        divedetails.put("EPSI4", str.replace(',', '.'));

        divedetails.put("TANK1ON", "1");
        // Bits 2, 3 and 4 of GasOnOff enable tanks 2 to 4. Tank 1 is always on.
        divedetails.put("TANK2ON", String.format("%d", (GasOnOff & 4) == 4 ? 1 : 0));
        divedetails.put("TANK3ON", String.format("%d", (GasOnOff & 8) == 8 ? 1 : 0));
        divedetails.put("TANK4ON", String.format("%d", (GasOnOff & 16) == 16 ? 1 : 0));

        // Header end pressure, else the last sampled pressure
        double endPressure = oxygen;
        // The sampled pressure is used only when the header value is exactly 0 and the last sample
        // pressure is above 0.
        str = String.format("%f", endPressure != 0.0 || !(lastPressure > 0.0) ? endPressure : lastPressure);
        divedetails.put("EPSI", str.replace(',', '.'));

        divedetails.put("SPSI2", String.format("%f", 0.0));
        divedetails.put("EPSI2", String.format("%f", 0.0));
        divedetails.put("SPSI3", String.format("%f", 0.0));
        divedetails.put("EPSI3", String.format("%f", 0.0));
        divedetails.put("SPSI4", String.format("%f", 0.0));
        divedetails.put("EPSI4", String.format("%f", 0.0));

        divedetails.put("DECOMDIVE", String.format("%d", DecoStop));


        int minutes = totalTime / 60;
        int seconds = totalTime % 60;
        // Header time is only raised, never lowered. For example, totalTime 1935 gives 32 min 15
        // s.
        if (intValue(divedetails.get("BTIME")) < minutes)
            divedetails.put("BTIME", String.format("%d", minutes));
        if (intValue(divedetails.get("CUSTDATA3")) < seconds)
            divedetails.put("CUSTDATA3", String.format("%d", seconds));
        if (FO2Size == 1) {

            divedetails.put("MDEPTH", String.format("%d", MaxSampleDepth));
            divedetails.put("TEMP", String.valueOf(LowTemp));
            divedetails.put("BTIME", String.valueOf(lastMinutes));
        }
        try {
            if (MSSmartDeviceDiveRecord.size() > 0) {
                // The last two entries are latitude and longitude. With a single entry, get(-1)
                // throws, and the catch below skips GPS and the location.
                float lat = floatValue(MSSmartDeviceDiveRecord.get(MSSmartDeviceDiveRecord.size() - 2));
                float lng = floatValue(MSSmartDeviceDiveRecord.get(MSSmartDeviceDiveRecord.size() - 1));


                str = String.format("\"%s,%s\"", String.valueOf(lat).replace(',', '.'), String.valueOf(lng).replace(',', '.'));
                divedetails.put("GPS", str);

                HashMap<String, String> locations = new HashMap<>();
                if (MSSmartDeviceDiveRecord.size() > 0) {
                    // Only a six-entry record (name, city, province, country, lat, lng) creates or
                    // matches a location.
                    if (MSSmartDeviceDiveRecord.size() == 6) {
                        locations.put("LOCATIONNAME", quoteSqlText(MSSmartDeviceDiveRecord.get(0)));
                        locations.put("CITY", quoteSqlText(MSSmartDeviceDiveRecord.get(1)));
                        locations.put("PROVINCE", quoteSqlText(MSSmartDeviceDiveRecord.get(2)));
                        locations.put("COUNTRY", quoteSqlText(MSSmartDeviceDiveRecord.get(3)));

                        String sqls = "";
                        for (String key : locations.keySet())
                            sqls = String.format("%s%s like %s and ", sqls, key, locations.get(key));
                        try {
                            // This strips the final "and ", leaving a trailing space. HashMap
                            // order varies, but the AND conditions do not depend on order.
                            if (sqls.length() != 0) sqls = sqls.substring(0, sqls.length() - 4);
                        } catch (Exception exception) {

                        }

                        HashMap<String, String> queryResults = queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", sqls));
                        if (queryResults.size() == 0) {
                            sqls = "SELECT max(locid) as ID FROM LOCATIONS";
                            queryResults = queryDBWithOneRecord(sqls);
                            int locid = 1;
                            if (queryResults.size() > 0)
                                locid = intValue(String.format("%s", queryResults.get("ID"))) + 1;

                            divedetails.put("LOCID", String.format("%d", locid));
                            locations.put("LOCID", String.format("%d", locid));
                        } else {
                            divedetails.put("LOCID", queryResults.get("ID"));
                            // -1 marks an existing location, so no LOCATIONS row is inserted.
                            locations.put("LOCID", "-1");
                        }
                        if (intValue(locations.get("LOCID")) != -1) {
                            String sql = exportStringSQLScriptFromTable("LOCATIONS", locations);
                            sqlImportZXU.excuteUpdate(sql);
                        }


                    }
                }
                locations.clear();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The settings and dive rows are written after all samples, and they share DIVEID with
        // them.
        String sql = exportSQLScriptFromTable("DIVE_DC_SETTINGS", settings);
        sqlImportZXU.excuteUpdate(sql);


        sql = exportSQLScriptFromTable("DIVEDATA", divedetails);
        sqlImportZXU.excuteUpdate(sql);

        settings.clear();
        divedetails.clear();

        return true;
    }

    /**
     * Wraps the value in double quotes and doubles any inner quote. For example, He said "hi"
     * becomes "He said ""hi""". A null value becomes the text null.
     */
    private static String quoteSqlText(String value) {
        String text = String.valueOf((Object) value);
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }

}
