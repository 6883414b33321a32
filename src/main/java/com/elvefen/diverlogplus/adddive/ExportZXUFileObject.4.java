package com.elvefen.diverlogplus.adddive;

import android.util.Log;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Turns stored dive and cylinder records into the text fields of an export file: one row of
 * cylinder fields per cylinder and one row per sampled point of a dive.
 */
public class ExportZXUFileObject {

    private static String TAG = "EXPORT_ZXU_FILE";

    /**
     * Accepts a comma as the decimal separator, so "1,5" parses as 1.5. Null or unparseable text
     * gives 0.0, which is then indistinguishable from a stored zero.
     */
    protected double stringToDouble(String var1)
    {
        if (var1 == null) {
            return 0.0;
        } else {
            try {
                return Double.parseDouble(var1.replace(",", "."));
            } catch (NumberFormatException ex) {
                Log.d("ZXU_PARSE", "Exception doubleValue:" + var1);
                return 0.0;
            }
        }
    }

    /**
     * Joins the items with no separator, so ["a", "b"] gives "ab" and an empty list gives "".
     * Items must be non-null, because String.concat throws on a null argument.
     */
    protected String joinStrings(ArrayList<String> listString){
        String text = "";
        for (String item: listString){
            text = text.concat(item);
        }
        return text;
    }


    /**
     * Returns exactly five fields in this order: gas name, volume, working pressure, pressure unit
     * and SAC rate. Cylinder 1 reads unsuffixed keys such as "SPSI", while cylinders 2 to 4 read
     * keys with the number appended, such as "SPSI3". Any other cylinder number leaves every
     * reading at 0.
     */
    protected ArrayList<String> buildCylinderRow(int currentCylinder, HashMap<String, String> diveMapData) {

        String cylinderCode = "", cylinderID = "";
        double startPSI = 0;
        double endPSI = 0;
        double bTime = 0;
        double averageDepth = 0;
        double workingPressurePSI = 0;

        switch (currentCylinder) {
            case 1:
                cylinderCode = "cyl1";
                cylinderID = "WORKINGPSI";
                workingPressurePSI = stringToDouble(diveMapData.get(String.format("%s", cylinderID)));

                cylinderID = "SPSI";
                startPSI = stringToDouble(diveMapData.get(String.format("%s", cylinderID)));

                cylinderID = "EPSI";
                endPSI = stringToDouble(diveMapData.get(String.format("%s", cylinderID)));

                cylinderID = "AVGDEPTH";
                averageDepth = stringToDouble(diveMapData.get(String.format("%s", cylinderID)));

                cylinderID = "BTIME";
                bTime = stringToDouble(diveMapData.get(String.format("%s", cylinderID)));
                break;
            case 2:
                cylinderCode = "cyl2";
                cylinderID = "WORKINGPSI";
                workingPressurePSI = stringToDouble(diveMapData.get(String.format("%s2", cylinderID)));
                cylinderID = "SPSI";
                startPSI = stringToDouble(diveMapData.get(String.format("%s2", cylinderID)));
                cylinderID = "EPSI";
                endPSI = stringToDouble(diveMapData.get(String.format("%s2", cylinderID)));
                cylinderID = "AVGDEPTH";
                averageDepth = stringToDouble(diveMapData.get(String.format("%s2", cylinderID)));
                cylinderID = "BTIME";
                bTime = stringToDouble(diveMapData.get(String.format("%s2", cylinderID)));
                break;
            case 3:
                cylinderCode = "cyl3";
                cylinderID = "WORKINGPSI";
                workingPressurePSI = stringToDouble(diveMapData.get(String.format("%s3", cylinderID)));
                cylinderID = "SPSI";
                startPSI = stringToDouble(diveMapData.get(String.format("%s3", cylinderID)));
                cylinderID = "EPSI";
                endPSI = stringToDouble(diveMapData.get(String.format("%s3", cylinderID)));
                cylinderID = "AVGDEPTH";
                averageDepth = stringToDouble(diveMapData.get(String.format("%s3", cylinderID)));
                cylinderID = "BTIME";
                bTime = stringToDouble(diveMapData.get(String.format("%s3", cylinderID)));
                break;
            case 4:
                cylinderCode = "cyl4";
                cylinderID = "WORKINGPSI";
                workingPressurePSI = stringToDouble(diveMapData.get(String.format("%s4", cylinderID)));
                cylinderID = "SPSI";
                startPSI = stringToDouble(diveMapData.get(String.format("%s4", cylinderID)));
                cylinderID = "EPSI";
                endPSI = stringToDouble(diveMapData.get(String.format("%s4", cylinderID)));
                cylinderID = "AVGDEPTH";
                averageDepth = stringToDouble(diveMapData.get(String.format("%s4", cylinderID)));
                cylinderID = "BTIME";
                bTime = stringToDouble(diveMapData.get(String.format("%s4", cylinderID)));
                break;
            default:
                break;
        }

        // The id is placed into the SQL text as it stands, unquoted, so it must be numeric text.
        String diveID = diveMapData.get("DIVEID");

        String query = String.format("select cylinder_sources.*  " +
                "from dive_cylinders, divedata, cylinder_sources " +
                "where divedata.diveid = dive_cylinders.diveid and " +
                "divedata.diveid = %s and " +
                "dive_cylinders.%s = cylinder_sources.id" , diveID, cylinderCode);

        // Picks the cylinder_sources row that the dive's cyl1 to cyl4 column points at.
        HashMap<String, String> selectDiveUnitData = queryFirstRowAsMap(query);


        // These are the values exported when there is no cylinder row. A description is wrapped in
        // brackets, so "Air" becomes "[Air]".
        String gasName = "[]";
        String volume = "0";
        String workingPressure = "0";
        String pressureUnit = "0";

        // A null map or a missing key makes isEmpty throw, which ends this block. Fields assigned
        // before that point keep their new values. For example, if DESCRIPTION is present but SIZE
        // is absent, the gas name is filled in and the rest stay at their defaults.
        try {
            volume = "0";
            if (!selectDiveUnitData.get("DESCRIPTION").isEmpty()) {
                gasName = String.format("[%s]", selectDiveUnitData.get("DESCRIPTION"));
            }
            if (!selectDiveUnitData.get("SIZE").isEmpty()) {
                volume = selectDiveUnitData.get("SIZE");
            }
            workingPressure = "0";
            if (!selectDiveUnitData.get("WORKINGPSI").isEmpty()) {
                workingPressure = selectDiveUnitData.get("WORKINGPSI");
            }
            pressureUnit = "0";
            if (!selectDiveUnitData.get("UNITS").isEmpty()) {
                pressureUnit = selectDiveUnitData.get("UNITS");
            }
        }
        catch (Exception e){
            // Missing cylinder data: keep the defaults
        }

        String sacRate = "0";

        // The SAC rate is computed only when a cylinder row was found; otherwise it stays "0".
        if (selectDiveUnitData != null && selectDiveUnitData.keySet().size()!=0){

            double SAC_Rate_DIVE = 0;

            // Compares the dive's UNITS with the cylinder's UNITS. When they match, the pressures
            // are used as read. When they differ, the pressures are first converted into the
            // cylinder's system and the result is then passed through the CUFT-to-L conversion.
            if (parseIntSafely(diveMapData.get("UNITS"))==parseIntSafely(selectDiveUnitData.get("UNITS"))){

                // METRIC vs METRIC | IMPERIAL vs IMPERIAL

                if (parseIntSafely(selectDiveUnitData.get("UNITS"))==0) {

                   // Cylinder UNITS 0 selects the imperial formula. A missing SIZE parses as 0
                   // here.
                   SAC_Rate_DIVE = Utilities.calculator_SAC_Rate_Imperial(startPSI,
                        endPSI,
                        stringToDouble(selectDiveUnitData.get("SIZE")),
                        bTime,
                        averageDepth,
                        workingPressurePSI);
                }
                else {

                    SAC_Rate_DIVE = Utilities.calculator_SAC_Rate_Metric(startPSI,
                            endPSI,
                            stringToDouble(selectDiveUnitData.get("SIZE")),
                            bTime,
                            averageDepth,
                            workingPressurePSI);
                }

            }

            else{

                // For Cylinder Unit

                if (parseIntSafely(selectDiveUnitData.get("UNITS"))== 0) {

                    // Need to coversion from METRIC to IMPERIAL
                    SAC_Rate_DIVE = Utilities.calculator_SAC_Rate_Imperial(Utilities.convertUnit_BAR_to_PSI(startPSI),
                            Utilities.convertUnit_BAR_to_PSI(endPSI),
                            stringToDouble(selectDiveUnitData.get("SIZE")),
                            bTime,
                            averageDepth,
                            workingPressurePSI);

                }

                else {

                    // Need to coversion from IMPERIAL to METRIC
                    SAC_Rate_DIVE = Utilities.calculator_SAC_Rate_Metric(Utilities.convertUnit_PSI_to_BAR(startPSI),
                            Utilities.convertUnit_PSI_to_BAR(endPSI),
                            stringToDouble(selectDiveUnitData.get("SIZE")),
                            bTime,
                            averageDepth,
                            workingPressurePSI);
                }


                // Convert CUFT to L
                SAC_Rate_DIVE = Utilities.convertUnit_CUFT_to_L(SAC_Rate_DIVE);

            }

            // Locale.US keeps a dot as the decimal separator whatever the device locale is, and
            // always gives two decimals, so 12.3 becomes "12.30".
            sacRate = String.format(Locale.US, "%.2f", SAC_Rate_DIVE);

        }


        // Downstream code depends on this field order.
        ArrayList<String> cylinderFields = new ArrayList<>(Arrays.asList(gasName, volume, workingPressure, pressureUnit, sacRate));

        // The list holds its own string references, so clearing the map afterwards does not alter
        // the returned fields.
        if (selectDiveUnitData != null) {
            selectDiveUnitData.clear();
        }

        return cylinderFields;

    }


    /**
     * Builds one 16-field row per divedetails record, in ascending BTIME order. Any exception is
     * logged and ends the build, and the rows added before it are still returned.
     */
    protected ArrayList<List<String>> buildDiveDetailRows(String diveID){

        ArrayList<List<String>> diveDetailRows = new ArrayList<>();

        try {
            String queryDiveDetail = String.format("SELECT * FROM divedetails WHERE diveid=%s ORDER BY BTIME ASC", diveID);
            ArrayList<HashMap<String, String>> selectDiveDetailData = queryRows(queryDiveDetail);


            String queryDiveDetailUnit = String.format("SELECT UNITS FROM dive_dc_settings WHERE diveid=%s", diveID);
            HashMap<String, String> selectDiveDetailUnitData = queryFirstRowAsMap(queryDiveDetailUnit);
            // A unit of 0 keeps the stored values as they are. Any other unit converts feet to
            // metres (x0.3048), pressure with x0.06895 and temperature from F to C.
            int unit = selectDiveDetailUnitData != null ? parseIntSafely(selectDiveDetailUnitData.get("UNITS")) : 0;
            selectDiveDetailUnitData.clear();

            String queryDiveData = String.format("SELECT DATATYPE, FO2, FO2GAS2, FO2GAS3, FO2GAS4, DL7,MODELID FROM divedata WHERE diveid=%s", diveID);
            HashMap<String, String> selectDiveDataData = queryFirstRowAsMap(queryDiveData);

            int dataType = 0;
            int dl7 = 0;
            int modelID = 0;

            int fo2Value = 0;
            int fo2Gas2Value = 0;
            int fo2Gas3Value = 0;
            int fo2Gas4Value = 0;

            if (selectDiveDataData != null) {
                modelID = parseIntSafely(selectDiveDataData.get("MODELID"));

                fo2Value = parseIntSafely(selectDiveDataData.get("FO2"));
                fo2Gas2Value = parseIntSafely(selectDiveDataData.get("FO2GAS2"));
                fo2Gas3Value = parseIntSafely(selectDiveDataData.get("FO2GAS3"));
                fo2Gas4Value = parseIntSafely(selectDiveDataData.get("FO2GAS4"));

                dl7 = parseIntSafely(selectDiveDataData.get("DL7"));

                // Integer division by 16 keeps the upper four bits of a value from 0 to 255. For
                // example, DATATYPE 20 gives 1, so dataType becomes 2, and values from 32 to 47
                // give dataType 3.
                if ((parseIntSafely(selectDiveDataData.get("DATATYPE")) / 16) == 1) {
                    dataType = 2;
                } else if (((parseIntSafely(selectDiveDataData.get("DATATYPE")) / 16) == 2)) {
                    dataType = 3;
                } else {
                    // When all four FO2 values are below 21, dataType becomes 1; otherwise it
                    // stays 0. Only dataType 0 fills the gas column.
                    if (fo2Value < 21 && fo2Gas2Value < 21 && fo2Gas3Value < 21 && fo2Gas4Value < 21) {
                        dataType = 1;
                    }
                }
            }

            selectDiveDataData.clear();


            String queryAquaBackModels = String.format("SELECT  OEM_DCS_PROPERTIES.MAXVARI as maxvari " +
                    " FROM DIVEDATA,  OEM_DCS_PROPERTIES" +
                    " WHERE OEM_DCS_PROPERTIES.MODELID=DIVEDATA.MODELID" +
                    " AND DIVEDATA.DIVEID=%s", diveID);

            HashMap<String, String> selectAquaBackModelsData = queryFirstRowAsMap(queryAquaBackModels);
            // max_vari selects the variability scale: 5 gives six bands (0 to 5) and 3 gives four
            // bands (0 to 3). For manufacturers other than Aqualung, any other value leaves
            // variability empty.
            int  max_vari = selectAquaBackModelsData != null ? parseIntSafely(selectAquaBackModelsData.get("MAXVARI")) : 0;

            selectAquaBackModelsData.clear();



            for (HashMap<String, String> diveDetailRowData: selectDiveDetailData) {


                // Time
                String time = Utilities.timeFormattedWithSeconds3(parseIntSafely(diveDetailRowData.get("BTIME")));
                String bTime = diveDetailRowData.get("BTIME");

                // Depth
                int depth = (int) parseIntSafely(diveDetailRowData.get("DEPTH")) + (int) Math.round(stringToDouble(diveDetailRowData.get("FO2")) / 16);
                // DL7 value 8: depth is taken as stored
                if (dl7 == 8) {
                    depth = parseIntSafely(diveDetailRowData.get("DEPTH"));
                }
                // An example of the depth derivation: DEPTH 50 with FO2 40 gives 50 + round(2.5) =
                // 53, while DL7 8 keeps 50. With a nonzero unit, 53 becomes 16.1544 m.
                double f_depth = depth;
                if (unit != 0) {
                    f_depth = f_depth * 0.3048;
                }

                // Depth is a whole number in the stored unit and has two decimals after
                // conversion, so 16.1544 becomes "16.15".
                String depthString = unit == 0 ? String.format(Locale.US, "%.0f", f_depth) :
                        String.format(Locale.US, "%.2f", f_depth);

                String Tlbg = diveDetailRowData.get("TLBG");

                String Olbg = diveDetailRowData.get("O2BG");

                String TankNo = diveDetailRowData.get("TANKNO");

                // With a nonzero unit the value is converted and rounded to a whole number, so
                // 3000 becomes 206.85 and then "207". With unit 0 the raw column text is passed
                // through unchanged.
                String Ntresure = unit == 0 ? diveDetailRowData.get("NEWSPSI") :
                        String.format(Locale.US, "%.0f", stringToDouble(diveDetailRowData.get("NEWSPSI")) * 0.06895);

                // GAS TYPE
                String gas = "";
                // The result is the FO2 percentage times the ambient pressure in atmospheres. In
                // feet, 32% at 66 ft gives 32 * 99 / 33 / 100 = "0.96"; in metres, 32% at 30 m
                // gives 32 * 4 / 100 = "1.28". A TankNo outside 1 to 4 leaves gas empty.
                if (dataType == 0) {
                    if (unit == 0) {
                        switch (parseIntSafely(TankNo)) {
                            case 1:
                                gas = String.format(Locale.US, "%.2f", fo2Value * (f_depth + 33) / 33 / 100);
                                break;
                            case 2:
                                gas = String.format(Locale.US, "%.2f", fo2Gas2Value * (f_depth + 33) / 33 / 100);
                                break;
                            case 3:
                                gas = String.format(Locale.US, "%.2f", fo2Gas3Value * (f_depth + 33) / 33 / 100);
                                break;
                            case 4:
                                gas = String.format(Locale.US, "%.2f", fo2Gas4Value * (f_depth + 33) / 33 / 100);
                            // Case 4 falls into default, which only breaks, so the value just
                            // computed is kept.
                            default:
                                break;
                        }
                    } else {
                        switch (parseIntSafely(TankNo)) {
                            case 1:
                                gas = String.format(Locale.US, "%.2f", fo2Value * ((f_depth / 10) + 1) / 100);
                                break;
                            case 2:
                                gas = String.format(Locale.US, "%.2f", fo2Gas2Value * ((f_depth / 10) + 1) / 100);
                                break;
                            case 3:
                                gas = String.format(Locale.US, "%.2f", fo2Gas3Value * ((f_depth / 10) + 1) / 100);
                                break;
                            case 4:
                                gas = String.format(Locale.US, "%.2f", fo2Gas4Value * ((f_depth / 10) + 1) / 100);
                            // Case 4 falls into default, which only breaks, so the value just
                            // computed is kept.
                            default:
                                break;
                        }
                    }
                }

                // Variability

                String 	variability = "";
                String  manufacturer = SerialParser.getManufacturerByModelID(modelID);
                int     value = parseIntSafely(diveDetailRowData.get("VARI"));

                // Keeps the low four bits of a non-negative value, so 35 becomes 3. A band index
                // with no matching label leaves variability empty.
                value = value % 16;

                // For Aqualung, any max_vari other than 5 uses the four-band scale. The unit only
                // changes the labels between feet and metres.
                if ( manufacturer.equals(AppConstants.AQUALUNG_MANUFATURER) ) {
                    //AQUALUNG IMPERIAL/METRIC
                    if(max_vari!=5) {

                        if(unit==0) {
                            if (value == 0) {
                                variability = "(0-10)";
                            } else {
                                if (value == 1) {
                                    variability = "(11-25)";
                                } else {
                                    if (value == 2) {
                                        variability = "(26-30)";
                                    } else {
                                        if (value == 3) {
                                            variability = "(>30)";
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            if (value == 0) {
                                variability = "(0-3)";
                            } else {
                                if (value == 1) {
                                    variability = "(3-7.5)";
                                } else {
                                    if (value == 2) {
                                        variability = "(7.5-9)";
                                    } else {
                                        if (value == 3) {
                                            variability = "(>9)";
                                        }
                                    }
                                }
                            }
                        }


                    }
                    else{

                        if(unit!=0) {
                            if (value == 0) {
                                variability = "(0-3)";
                            } else {
                                if (value == 1) {
                                    variability = "(3-4.5)";
                                } else {
                                    if (value == 2) {
                                        variability = "(4.5-6)";
                                    } else {
                                        if (value == 3) {
                                            variability = "(6-7.5)";
                                        } else {
                                            if (value == 4) {
                                                variability = "(7.5-9)";
                                            } else {
                                                if (value == 5) {
                                                    variability = "(>9)";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            if (value == 0) {
                                variability = "(0-10)";
                            } else {
                                if (value == 1) {
                                    variability = "(11-15)";
                                } else {
                                    if (value == 2) {
                                        variability = "(16-20)";
                                    } else {
                                        if (value == 3) {
                                            variability = "(21-25)";
                                        } else {
                                            if (value == 4) {
                                                variability = "(26-30)";
                                            } else {
                                                if (value == 5) {
                                                    variability = "(>30)";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // Other manufacturers
                    if(unit!=0) {

                        // f_depth has already been converted to metres here, so 18 is a metre
                        // threshold. Deeper points use the wider bands.
                        if(f_depth>18) {

                            if (max_vari == 5) {/*MAXVARI = 5*/
                                if (value == 0) {
                                    variability = "(0-6)";
                                } else {
                                    if (value == 1) {
                                        variability = "(6-9)";
                                    } else {
                                        if (value == 2) {
                                            variability = "(9-12)";
                                        } else {
                                            if (value == 3) {
                                                variability = "(12-15)";
                                            } else {
                                                if (value == 4) {
                                                    variability = "(15-18)";
                                                } else {
                                                    if (value == 5) {
                                                        variability = "(>18)";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {/*MAXVARI!=5*/
                                if (max_vari == 3) {/*MAXVARI = 3*/
                                    if (value == 0) {
                                        variability = "(0-6)";
                                    } else {
                                        if (value == 1) {
                                            variability = "(6-15)";
                                        } else {
                                            if (value == 2) {
                                                variability = "(15-18)";
                                            } else {
                                                if (value == 3) {
                                                    variability = "(>18)";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {

                            // For max_vari 3 and 5 this check always passes; only the equality
                            // tests below choose the scale.
                            if(max_vari<=18) {/*MAXVARI <= 18*/

                                if (max_vari == 5) {/*MAXVARI = 5*/
                                    if (value == 0) {
                                        variability = "(0-3)";
                                    } else {
                                        if (value == 1) {
                                            variability = "(3-4.5)";
                                        } else {
                                            if (value == 2) {
                                                variability = "(4.5-6)";
                                            } else {
                                                if (value == 3) {
                                                    variability = "(6-7.5)";
                                                } else {
                                                    if (value == 4) {
                                                        variability = "(7.5-9)";
                                                    } else {
                                                        if (value == 5) {
                                                            variability = "(>9)";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                } else {/*MAXVARI!=5*/
                                    if (max_vari == 3) {/*MAXVARI = 3*/
                                        if (value == 0) {
                                            variability = "(0-3)";
                                        } else {
                                            if (value == 1) {
                                                variability = "(3-7.5)";
                                            } else {
                                                if (value == 2) {
                                                    variability = "(7.5-9)";
                                                } else {
                                                    if (value == 3) {
                                                        variability = "(>9)";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else{

                        // In this branch f_depth is in feet, so 60 is a foot threshold. Deeper
                        // points use the wider bands.
                        if (f_depth > 60) {

                            if(max_vari==5) {/*MAXVARI = 5*/
                                if (value == 0) {
                                    variability = "(0-20)";
                                } else {
                                    if (value == 1) {
                                        variability = "(21-30)";
                                    } else {
                                        if (value == 2) {
                                            variability = "(31-40)";
                                        } else {
                                            if (value == 3) {
                                                variability = "(41-50)";
                                            } else {
                                                if (value == 4) {
                                                    variability = "(51-60)";
                                                } else {
                                                    if (value == 5) {
                                                        variability = "(>60)";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            else {/*MAXVARI!=5*/
                                if(max_vari==3) {/*MAXVARI = 3*/
                                    if (value == 0) {
                                        variability = "(0-20)";
                                    } else {
                                        if (value == 1) {
                                            variability = "(21-50)";
                                        } else {
                                            if (value == 2) {
                                                variability = "(51-60)";
                                            } else {
                                                if (value == 3) {
                                                    variability = "(>60)";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            // For max_vari 3 and 5 this check always passes; only the equality
                            // tests below choose the scale.
                            if(max_vari<=60) {/*MAXVARI <= 60*/
                                if(max_vari==5) {/*MAXVARI = 5*/
                                    if (value == 0) {
                                        variability = "(0-10)";
                                    } else {
                                        if (value == 1) {
                                            variability = "(11-15)";
                                        } else {
                                            if (value == 2) {
                                                variability = "(16-20)";
                                            } else {
                                                if (value == 3) {
                                                    variability = "(21-25)";
                                                } else {
                                                    if (value == 4) {
                                                        variability = "(26-30)";
                                                    } else {
                                                        if (value == 5) {
                                                            variability = "(>30)";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                                else {/*MAXVARI!=5*/
                                    if(max_vari==3) {/*MAXVARI = 3*/
                                        if (value == 0) {
                                            variability = "(0-10)";
                                        } else {
                                            if (value == 1) {
                                                variability = "(11-25)";
                                            } else {
                                                if (value == 2) {
                                                    variability = "(26-30)";
                                                } else {
                                                    if (value == 3) {
                                                        variability = "(>30)";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }


                // ATRM
                String atrm = Utilities.timeFormattedWithMunites(parseIntSafely(diveDetailRowData.get("ATRM")));


                // Deco Time And NTIME
                String decoTime = "";
                String nTime = "";

                // When SDEPTH is 0, NTIME is exported in the deco column and the other column
                // shows 0. Otherwise the two columns swap. A missing SDEPTH counts as 0.
                if (stringToDouble(diveDetailRowData.get("SDEPTH"))==0){
                    decoTime = Utilities.timeFormattedWithMunites(parseIntSafely(diveDetailRowData.get("NTIME")));
                    nTime = Utilities.timeFormattedWithMunites(0);
                }
                else{
                    decoTime = Utilities.timeFormattedWithMunites(0);
                    nTime = Utilities.timeFormattedWithMunites(parseIntSafely(diveDetailRowData.get("NTIME")));
                }

                // Stop depth
                double f_safe_stop_depth = unit == 0 ? stringToDouble(diveDetailRowData.get("SDEPTH")) : stringToDouble(diveDetailRowData.get("SDEPTH")) * 0.3048f;
                String safetyStopString = unit == 0 ? String.format("%.0f", f_safe_stop_depth) : String.format("%.1f", f_safe_stop_depth);

                // Temperature
                double temperature = unit == 0 ? stringToDouble(diveDetailRowData.get("TEMP")) :
                        Utilities.convertUnit_F_to_C(stringToDouble(diveDetailRowData.get("TEMP")));

                // Any nonzero LOSTLINK value is reported as "Lost Link".
                String connectionStatus = parseIntSafely(diveDetailRowData.get("LOSTLINK"))==0?"Linked":"Lost Link";

                // The ceiling column is always exported empty, and the last column repeats the raw
                // BTIME text.
                String ceiling = "";

                String calculatedTime = bTime;


                // The column order is fixed: time, depth, TLBG, O2BG, variability, ATRM, deco,
                // NTIME, stop depth, temperature, gas, tank number, NEWSPSI, link status, ceiling
                // and BTIME. Arrays.asList returns a fixed-size list, so adding to or removing
                // from a row throws UnsupportedOperationException.
                List<String> newDataRow = Arrays.asList(time, depthString, Tlbg, Olbg, variability,
                        atrm, decoTime, nTime, safetyStopString,
                        unit==0?String.format("%.0f", temperature):String.format("%.1f", temperature),
                        gas, TankNo,
                        Ntresure, connectionStatus, ceiling, calculatedTime);

                diveDetailRows.add(newDataRow);
            }

            selectDiveDetailData.clear();
        }
        catch (Exception e)
        {

            Log.d(TAG, (String.format("fillAllDataFromDiveDetailTableWithID exception: %s",e.toString())));

        }

        return diveDetailRows;
    }

    /**
     * Works the same way as stringToDouble: a comma is read as a dot, and null or unparseable text
     * gives 0.0F.
     */
    protected float stringToFloat(String var1)
    {
        if (var1 == null) {
            return 0.0F;
        } else {
            try {
                return Float.parseFloat(var1.replace(",", "."));
            } catch (NumberFormatException ex) {
                Log.d("ZXU_PARSE", "Exception floatvalue:" + var1);
                return 0.0F;
            }
        }
    }

    /**
     * Expects text of the form "yyyy/m/d" and returns it zero-padded, so "2016/2/2" becomes
     * "20160202". A two-digit year stays short, so "16/2/2" becomes "00160202". When a slash is
     * missing, substring throws; the parts parsed up to that point are kept and the rest are 0, so
     * "2016/02" gives "20160000" and null gives "00000000".
     */
    public String convertDate(String oldDate) {

        int    yy=0, mm=0, dd=0;

        try {
            yy = parseIntSafely(oldDate.substring(0, oldDate.indexOf("/")));
            oldDate = oldDate.substring(oldDate.indexOf("/") + 1);
            mm = parseIntSafely(oldDate.substring(0, oldDate.indexOf("/")));
            oldDate = oldDate.substring(oldDate.indexOf("/") + 1);
            dd = parseIntSafely(oldDate);
        }
        catch(Exception e)
        {
            Log.e(TAG, "CONVERTDATE Error! Format!= yy/mm/dd");
        }
        // Date format YYYYMMDD e.g 20160202
        String newDate = String.format("%04d%02d%02d", yy, mm, dd);
        return newDate;
    }
}
