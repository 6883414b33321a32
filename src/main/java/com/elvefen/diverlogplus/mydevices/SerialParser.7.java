package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;

import com.elvefen.diverlogplus.database.SQLImportZXU;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses dumped log rows into dive entries. All parsing state lives in static fields and is shared
 * by every caller. startIndex, endIndex, startSlot, endSlot, baseIndex, modelId and serialNo must
 * be set before a load method runs. Each row holds two records, at slot 0 and slot 8.
 */
public class SerialParser {

    static int endIndex;
    static int endSlot;
    static int startIndex;
    static int startSlot;
    static int modelId;
    static int serialNo;

    private static SQLImportZXU sqlImportZXU;

    static int baseIndex;
    static int dataLength;

    /**
     * Returns the dives between the start and end positions, each flagged "existed" when the
     * divedata table already holds it. Returns null for the exact start/end combination below, and
     * when no record is produced.
     */
    public static ArrayList<HashMap<String, String>> U_LoadDivesList_PROPLUS_4(ArrayList<String> DumpResult, int length) {
        int i;
        ArrayList<HashMap<String, String>> wList1 = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> temp;

        dataLength = length;

        // This exact combination returns null before any row is read.
        if ( startIndex == endIndex && startIndex == 0xA3 && startSlot == 8 && endSlot == 8 )
            return null;

        if (startIndex == endIndex) {
            // When start and end share both row and slot, only that one record is read.
            if (startSlot == endSlot) {
                // Row n is DumpResult entry n - baseIndex. An index outside the list throws.
                temp = U_AddToDivesList_PROPLUS_4(convertToArray(DumpResult.get(startIndex - baseIndex)), startSlot);
                if (temp != null) {
                    wList1.add(temp);
                }
            } else if (startSlot >= endSlot) {
                // The rows wrap: the start row's slot 8 first, then every row up to
                // getMaxIndexTable() inclusive, then rows again from baseIndex up to endIndex.
                // DumpResult must therefore hold every row from baseIndex to getMaxIndexTable().
                if (startSlot > endSlot) {
                    //new dive from SlotStart more
                    temp = U_AddToDivesList_PROPLUS_4(convertToArray(DumpResult.get(startIndex - baseIndex)), 8);
                    if (temp != null) {
                        wList1.add(temp);
                    }
                    //new dive
                    for (i = startIndex + 1; i <= getMaxIndexTable(); i++) {
                        int[] t3 = convertToArray(DumpResult.get(i - baseIndex));
                        temp = U_AddToDivesList_PROPLUS_4(t3, 0);
                        if (temp != null) {
                            wList1.add(temp);
                        }
                        temp = U_AddToDivesList_PROPLUS_4(t3, 8);
                        if (temp != null) {
                            wList1.add(temp);
                        }
                    }
                    //old dive
                    for (i = baseIndex; i <= endIndex; i++) {
                        int[] t3 = convertToArray(DumpResult.get(i - baseIndex));
                        temp = U_AddToDivesList_PROPLUS_4(t3, 0);
                        if (temp != null) {
                            wList1.add(temp);
                        }
                        // Rows before endIndex give both slots. The end row gives slot 8 only when
                        // endSlot is 8.
                        if ((i == endIndex && endSlot == 8) || i < endIndex) {
                            temp = U_AddToDivesList_PROPLUS_4(t3, 8);
                            if (temp != null) {
                                wList1.add(temp);
                            }
                        }
                    }
                }
            } else {
                //new dive
                int t2 = startIndex - baseIndex;
                temp = U_AddToDivesList_PROPLUS_4(convertToArray(DumpResult.get(t2)), startSlot);
                if (temp != null) {
                    wList1.add(temp);
                }
                //old dive
                temp = U_AddToDivesList_PROPLUS_4(convertToArray(DumpResult.get(t2)), endSlot);
                if (temp != null) {
                    wList1.add(temp);
                }
            }
        } else {
            if (startIndex < endIndex) {
                // Here i is already a position in DumpResult, so baseIndex is not subtracted again
                // inside the loop.
                for (i = startIndex - baseIndex; i <= endIndex - baseIndex; i++) {
                    // The first row gives only slot 8 when startSlot is 8, otherwise slot 0 and
                    // then slot 8. The last row gives slot 8 only when endSlot is 8.
                    if (i == (startIndex - baseIndex) && startSlot == 8) {
                        temp = U_AddToDivesList_PROPLUS_4(convertToArray(DumpResult.get(i)), 8);
                        if (temp != null) {
                            wList1.add(temp);
                        }
                    } else {
                        temp = U_AddToDivesList_PROPLUS_4(convertToArray(DumpResult.get(i)), 0);
                        if (temp != null) {
                            wList1.add(temp);
                        }
                        if ((i == (endIndex - baseIndex) && endSlot == 8)
                                || i < (endIndex - baseIndex)) {
                            temp = U_AddToDivesList_PROPLUS_4(convertToArray(DumpResult.get(i)), 8);
                            if (temp != null) {
                                wList1.add(temp);
                            }
                        }
                    }
                }
            }
            if (startIndex > endIndex) {
                for (i = startIndex; i <= 0; i++) {
                    temp = U_AddToDivesList_PROPLUS_4(convertToArray(DumpResult.get(i - baseIndex)), 0);
                    if (temp != null) {
                        wList1.add(temp);
                    }
                }
                // This pass reads only slot 0 of each row from baseIndex to endIndex.
                for (i = baseIndex; i <= endIndex; i++) {
                    temp = U_AddToDivesList_PROPLUS_4(convertToArray(DumpResult.get(i - baseIndex)), 0);
                    if (temp != null) {
                        wList1.add(temp);
                    }
                }
            }
        }

        // Callers get null here as well as for the early return, never an empty list.
        int iSizeList = wList1.size();
        if (iSizeList <= 0) {
            return null;
        }

        int iDetected = 0;
        int iBackUntilIndex = 0;
        // The last entry's SA..EA range is the reference. Every entry must carry numeric "SA" and
        // "EA" values, or Integer.parseInt throws.
        HashMap<String, String> AAA = wList1.get(iSizeList - 1);
        int lastEAIndex = Integer.parseInt(AAA.get("EA"));
        int lastSAIndex = Integer.parseInt(AAA.get("SA"));
        int tiSAIndex = 0;
        int tiEAIndex = 0;
        int tDirection = 0; //0:SA<=EA  1:SA>EA

        // The scan runs backward from the second-to-last entry and stops at the first match. i
        // then holds that entry's position.
        for (i = iSizeList - 2; i >= 0; i--) {
            AAA = wList1.get(i);
            tiEAIndex = Integer.parseInt(AAA.get("EA"));
            tiSAIndex = Integer.parseInt(AAA.get("SA"));

            // tDirection is never reset inside the loop, so once any scanned entry has SA > EA,
            // every earlier entry whose SA or EA falls inside the last entry's range also counts
            // as a match.
            if (tiSAIndex > tiEAIndex) //SA>EA(Circle Detected)
                tDirection = 1;

            if (lastSAIndex <= tiEAIndex && tiEAIndex <= lastEAIndex) {
                if (tDirection == 1) //SA>EA(Circle Detected)
                    iDetected = 1;
            }
            if (lastSAIndex <= tiSAIndex && tiSAIndex <= lastEAIndex) {
                if (tDirection == 1) //SA>EA(Circle Detected)
                    iDetected = 1;
            }
            if (iDetected == 1) {
                break; // donot more check, pls go down, from how far back does dive start being the same
            }
        }
        // Removes list positions 0 through i + 1 inclusive, going downward so each removal does
        // not shift a position still to be removed. With five entries and a match at i = 1,
        // positions 2, 1 and 0 go and the original entries 3 and 4 remain.
        if (iDetected == 1) {
            iBackUntilIndex = i + 1;
            if (iBackUntilIndex < 0) {
                iBackUntilIndex = 0;
            }
            for (i = iBackUntilIndex; i >= 0; i--) {
                wList1.remove(i);
            }
        }

        // Every entry starts unmarked, so any flags from earlier runs are cleared.
        for (i = 0; i < wList1.size(); i++) {
            wList1.get(i).put("existed", "0");
            wList1.get(i).put("checked", "0");
        }

        String check_string = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM " + "divedata");
        Cursor checkRecord = sqlImportZXU.rawQuery(check_string);

        // With no cursor or no stored dives, every entry keeps existed = "0".
        if (checkRecord == null || checkRecord.getCount() == 0) {
            //exceptional, no data in DB yet
        } else {
            while (checkRecord.moveToNext()) {
                String modelid = checkRecord.getString(checkRecord.getColumnIndex("MODELID"));
                String modelsernum = checkRecord.getString(checkRecord.getColumnIndex("MODELSERNO"));
                String divedate = checkRecord.getString(checkRecord.getColumnIndex("DIVEDATE"));
                String divetime = checkRecord.getString(checkRecord.getColumnIndex("DIVETIME"));
                String diveno = checkRecord.getString(checkRecord.getColumnIndex("DIVENO"));

                // Key layout is model_serial_, then the date without "/" and the time without ":",
                // then a literal "00_", then the dive number. With MODELID 7, MODELSERNO 42 and
                // DIVENO 3 this gives "7_42_<date><time>00_3".
                String checker = modelid.concat("_").concat(modelsernum)
                        .concat("_").concat(divedate.replaceAll("/", "")).concat(divetime.replaceAll(":", "")).concat("00_").concat(diveno);

                // A database row marks at most one entry, the first with an equal key.
                for (i = 0; i < wList1.size(); i++) {
                    // The entry's key is built with the same layout, using the static modelId and
                    // serialNo. These must match the device being read, or no entry is ever marked
                    // as existing.
                    String check_t = String.valueOf(modelId).concat("_").concat(String.valueOf(serialNo))
                            .concat("_").concat(wList1.get(i).get("Date").replaceAll("/", "")).concat(wList1.get(i).get("Time").replaceAll(":", "")).concat("00_").
                                    concat(wList1.get(i).get("DiveNo"));

                    if (checker.equals(check_t)) {
                        wList1.get(i).put("existed", "1");
                        break;
                    }
                    wList1.get(i).put("checked", "0");
                }
            }
            checkRecord.close();
        }

        return wList1;
    }

    /**
     * Same walk, overlap trimming and duplicate marking as U_LoadDivesList_PROPLUS_4, with records
     * decoded by U_AddToDivesList_i550C.
     */
    public static ArrayList<HashMap<String, String>> U_LoadDivesList_i550C(ArrayList<String> DumpResult, int length) {
        int i;
        ArrayList<HashMap<String, String>> wList1 = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> temp;

        dataLength = length;

        if ( startIndex == endIndex && startIndex == 0xA3 && startSlot == 8 && endSlot == 8 )
            return null;

        if (startIndex == endIndex) {
            if (startSlot == endSlot) {
                temp = U_AddToDivesList_i550C(convertToArray(DumpResult.get(startIndex - baseIndex)), startSlot);
                if (temp != null) {
                    wList1.add(temp);
                }
            } else if (startSlot >= endSlot) {
                // Same wrap as the PROPLUS_4 variant: slot 8 of the start row, rows up to
                // getMaxIndexTable(), then baseIndex to endIndex.
                if (startSlot > endSlot) {
                    //new dive from SlotStart more
                    temp = U_AddToDivesList_i550C(convertToArray(DumpResult.get(startIndex - baseIndex)), 8);
                    if (temp != null) {
                        wList1.add(temp);
                    }
                    //new dive
                    for (i = startIndex + 1; i <= getMaxIndexTable(); i++) {
                        int[] t3 = convertToArray(DumpResult.get(i - baseIndex));
                        temp = U_AddToDivesList_i550C(t3, 0);
                        if (temp != null) {
                            wList1.add(temp);
                        }
                        temp = U_AddToDivesList_i550C(t3, 8);
                        if (temp != null) {
                            wList1.add(temp);
                        }
                    }
                    //old dive
                    for (i = baseIndex; i <= endIndex; i++) {
                        int[] t3 = convertToArray(DumpResult.get(i - baseIndex));
                        temp = U_AddToDivesList_i550C(t3, 0);
                        if (temp != null) {
                            wList1.add(temp);
                        }
                        if ((i == endIndex && endSlot == 8) || i < endIndex) {
                            temp = U_AddToDivesList_i550C(t3, 8);
                            if (temp != null) {
                                wList1.add(temp);
                            }
                        }
                    }
                }
            } else {
                //new dive
                int t2 = startIndex - baseIndex;
                temp = U_AddToDivesList_i550C(convertToArray(DumpResult.get(t2)), startSlot);
                if (temp != null) {
                    wList1.add(temp);
                }
                //old dive
                temp = U_AddToDivesList_i550C(convertToArray(DumpResult.get(t2)), endSlot);
                if (temp != null) {
                    wList1.add(temp);
                }
            }
        } else {
            if (startIndex < endIndex) {
                for (i = startIndex - baseIndex; i <= endIndex - baseIndex; i++) {
                    if (i == (startIndex - baseIndex) && startSlot == 8) {
                        temp = U_AddToDivesList_i550C(convertToArray(DumpResult.get(i)), 8);
                        if (temp != null) {
                            wList1.add(temp);
                        }
                    } else {
                        temp = U_AddToDivesList_i550C(convertToArray(DumpResult.get(i)), 0);
                        if (temp != null) {
                            wList1.add(temp);
                        }
                        if ((i == (endIndex - baseIndex) && endSlot == 8)
                                || i < (endIndex - baseIndex)) {
                            temp = U_AddToDivesList_i550C(convertToArray(DumpResult.get(i)), 8);
                            if (temp != null) {
                                wList1.add(temp);
                            }
                        }
                    }
                }
            }
            if (startIndex > endIndex) {
                for (i = startIndex; i <= 0; i++) {
                    temp = U_AddToDivesList_i550C(convertToArray(DumpResult.get(i - baseIndex)), 0);
                    if (temp != null) {
                        wList1.add(temp);
                    }
                }
                for (i = baseIndex; i <= endIndex; i++) {
                    temp = U_AddToDivesList_i550C(convertToArray(DumpResult.get(i - baseIndex)), 0);
                    if (temp != null) {
                        wList1.add(temp);
                    }
                }
            }
        }

        int iSizeList = wList1.size();
        if (iSizeList <= 0) {
            return null;
        }

        int iDetected = 0;
        int iBackUntilIndex = 0;
        HashMap<String, String> AAA = wList1.get(iSizeList - 1);
        int lastEAIndex = Integer.parseInt(AAA.get("EA"));
        int lastSAIndex = Integer.parseInt(AAA.get("SA"));
        int tiSAIndex = 0;
        int tiEAIndex = 0;
        int tDirection = 0; //0:SA<=EA  1:SA>EA

        for (i = iSizeList - 2; i >= 0; i--) {
            AAA = wList1.get(i);
            tiEAIndex = Integer.parseInt(AAA.get("EA"));
            tiSAIndex = Integer.parseInt(AAA.get("SA"));

            if (tiSAIndex > tiEAIndex) //SA>EA(Circle Detected)
                tDirection = 1;

            if (lastSAIndex <= tiEAIndex && tiEAIndex <= lastEAIndex) {
                if (tDirection == 1) //SA>EA(Circle Detected)
                    iDetected = 1;
            }
            if (lastSAIndex <= tiSAIndex && tiSAIndex <= lastEAIndex) {
                if (tDirection == 1) //SA>EA(Circle Detected)
                    iDetected = 1;
            }
            if (iDetected == 1) {
                break; // donot more check, pls go down, from how far back does dive start being the same
            }
        }
        // Positions 0 through i + 1 are removed downward so no pending position shifts.
        if (iDetected == 1) {
            iBackUntilIndex = i + 1;
            if (iBackUntilIndex < 0) {
                iBackUntilIndex = 0;
            }
            for (i = iBackUntilIndex; i >= 0; i--) {
                wList1.remove(i);
            }
        }

        for (i = 0; i < wList1.size(); i++) {
            wList1.get(i).put("existed", "0");
            wList1.get(i).put("checked", "0");
        }

        String check_string = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM " + "divedata");
        Cursor checkRecord = sqlImportZXU.rawQuery(check_string);

        if (checkRecord == null || checkRecord.getCount() == 0) {
            //exceptional, no data in DB yet
        } else {
            while (checkRecord.moveToNext()) {
                String modelid = checkRecord.getString(checkRecord.getColumnIndex("MODELID"));
                String modelsernum = checkRecord.getString(checkRecord.getColumnIndex("MODELSERNO"));
                String divedate = checkRecord.getString(checkRecord.getColumnIndex("DIVEDATE"));
                String divetime = checkRecord.getString(checkRecord.getColumnIndex("DIVETIME"));
                String diveno = checkRecord.getString(checkRecord.getColumnIndex("DIVENO"));

                String checker = modelid.concat("_").concat(modelsernum)
                        .concat("_").concat(divedate.replaceAll("/", "")).concat(divetime.replaceAll(":", "")).concat("00_").concat(diveno);

                for (i = 0; i < wList1.size(); i++) {
                    // The static modelId and serialNo must match the device, or nothing is marked
                    // existing.
                    String check_t = String.valueOf(modelId).concat("_").concat(String.valueOf(serialNo))
                            .concat("_").concat(wList1.get(i).get("Date").replaceAll("/", "")).concat(wList1.get(i).get("Time").replaceAll(":", "")).concat("00_").
                                    concat(wList1.get(i).get("DiveNo"));

                    if (checker.equals(check_t)) {
                        wList1.get(i).put("existed", "1");
                        break;
                    }
                    wList1.get(i).put("checked", "0");
                }
            }
            checkRecord.close();
        }
        return wList1;
    }
}
