/*
 * Imports one dive-log text file into the app's SQLite tables through SQLImportZXU. The file is
 * made of ZRH, ZAR, ZDH, ZDP and ZDT sections. parseWithPath reads the file, reserves the next
 * DIVEID and LIFETIMEDIVENO, and calls parseDL7WithString, which cuts the text into sections and
 * passes each one to its parser. Those parsers fill the shared instance fields (dive header,
 * per-sample rows, cylinders, photos, videos, setpoints, location) and also write catalog rows
 * straight to the database. parseWithPath then writes the collected values to their tables and
 * calls clearAll. Each section parser returns true on failure, which stops the import; files
 * without the expected ZAR tags go to ImportFromOthersDL7File instead.
 */
package com.elvefen.diverlogplus.adddive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * All parsers read and write the instance fields below, so one instance handles one file at a
 * time. parseWithPath empties the per-dive collections through clearAll before it returns on its
 * normal paths.
 */
public class ImportZXUFileObject {
    /**
     * Manufacturer text read from dl7_table8 for the file's record id in parseZRHWithString; it is
     * never null after that step. It is passed to ImportFromOthersDL7File when a file is handed
     * over.
     */
    String manufacturing;
    private static String TAG = "IMPORT_ZXU_FILE";
    /**
     * Template filled by String.format with a type id and then a dive id in checkExistDiveType.
     * The values are spliced in as text, so callers pass numeric strings.
     */
    private String sqlCheckExistDiveType;
    private Context mContext;
    // region Definitions
    ContentValues diveValues = new ContentValues();
    /**
     * Filled by parseSETPOINTS only in the setpointsCount case 0 branch of parseZARWithString.
     * parseWithPath writes it to DC_SETTINGS when it is non-empty.
     */
    ContentValues dcSettings = new ContentValues();
    /**
     * Per-dive computer settings written to DIVE_DC_SETTINGS. parseZRHWithString empties this set
     * and seeds UNITS. A non-empty SETPOINTS tag replaces it with a freshly parsed set.
     */
    ContentValues diveSetpoints = new ContentValues();
    /**
     * Rebuilt by parseLOCATION. LOCID -1 marks a location that already exists, so parseWithPath
     * inserts no LOCATIONS row for it.
     */
    ContentValues locationValues = new ContentValues();
    /**
     * Dive-site id and name from the DIVESITE item. Also used to build the location text attached
     * to photos, and as the fallback LOCATIONNAME.
     */
    ContentValues siteValues = new ContentValues();
    /**
     * One entry per IMG tag with TIME, GEOTAGDATA, PATH, CAPTION and DIVEID, consumed by
     * insertIntoPhotosWith.
     */
    ArrayList<ContentValues> photoValues = new ArrayList<>();
    /**
     * One row per profile sample for DIVEDETAILS, indexed by sample position. The per-sample ZAR
     * tags and the ZDP rows write into the same positions, so both must list samples in the same
     * order.
     */
    ArrayList<ContentValues> diveDetailValues = new ArrayList<>();
    /**
     * One entry per UVIDEO tag with the link, video id, time, caption and DIVEID, consumed by
     * insertIntoVideosWith.
     */
    ArrayList<ContentValues> videoValues = new ArrayList<>();
    /**
     * Cylinder attributes indexed by tank number minus one, filled by setCylinderSourceWithValue.
     * parseWithPath matches them against CYLINDER_SOURCES.
     */
    ArrayList<ContentValues> cylinderValues = new ArrayList<>();
    ArrayList<ContentValues> pendingValues = new ArrayList<>();
    /**
     * Raw DTR values from the last DTR tag, kept until a DECOTIME tag adds them to its own values
     * position by position.
     */
    ArrayList<String> dtrList = new ArrayList<>();
    /**
     * Raw DECOTIME values from the last DECOTIME tag; they are combined with dtrList at once and
     * sent to NTIME.
     */
    ArrayList<String> decoTimeList = new ArrayList<>();
    /**
     * tankIndex counts gas switches while ZDP rows are read and selects the slot written by
     * initTank. dcrId is the record id from ZRH, used to look up dl7_table8. unitType is 0 when
     * the ZRH unit labels are exactly FSWG|ThFt|F|PSIA, otherwise 1. With 1, parsers convert
     * values to feet, Fahrenheit and PSI before storing them.
     */
    int tankIndex = 0,dcrId, unitType;
    /**
     * modelName comes from PDC_MODEL and is stored with a new oem_dcs_properties row. imageDir is
     * the dive-image folder from MediaHelper; photo and signature paths are built by concatenating
     * text onto it.
     */
    String modelName, imageDir = null;
    /**
     * Set from the LINKED tag: true when its first value has at most one character. True means
     * each sample's TANKNO follows the gas-switch counter; false means the tank digit is read from
     * each two-character LINKED value.
     */
    Boolean shortTankIds = true;
    /**
     * Set when the file is handed to ImportFromOthersDL7File. parseWithPath then writes nothing
     * itself and resets the flag.
     */
    Boolean importSkipped = false;
    /**
     * Chooses how parseZDHWithString treats a dive already in DIVEDATA. NORMAL stops the import.
     * OVERWRITE deletes the stored dive and reuses its LIFETIMEDIVENO. CUSTOM does nothing, so the
     * dive is stored a second time.
     */
    IMPORTTYPE importType = IMPORTTYPE.OVERWRITE;
    public enum IMPORTTYPE {NORMAL, CUSTOM, OVERWRITE}
    /**
     * Selects how a SETPOINTS tag is stored. 0 parses into dcSettings and advances the count; 1
     * parses into diveSetpoints. It starts at 1 and clearAll does not reset it.
     */
    int setpointsCount = 1;
    /**
     * Set true when a NORMAL import finds the dive already stored; clearAll does not reset it.
     */
    Boolean duplicateDive = false;
    /**
     * Line-ending strings used by the section splitter; the sections are split on lineBreak
     * ("\n").
     */
    String crlfSeparator, crSeparator, signatureFile, lineBreak, manufacturer;
    /**
     * Dive date as YYYY/MM/DD and time as hh:mm, taken from the ZDH line for the duplicate check.
     */
    String diveDate, diveTime;
    /**
     * Database helper. Its db field is also used directly, for bound-argument queries and for
     * transactions.
     */
    private SQLImportZXU sqlImportZXU;
    // endregion Definitions

    // region Constructor
    public ImportZXUFileObject(Context context) {
        // Manufacturer and model stay empty until the ZAR MANUFACTURER and PDC_MODEL tags set
        // them.
        manufacturer = "";
        modelName = "";
        lineBreak = "\n";
        crlfSeparator = "\r\n";
        crSeparator = "\r";
        sqlCheckExistDiveType = "SELECT * FROM divetypes WHERE TYPEID =%s AND DIVEID=%s";
        sqlImportZXU = new SQLImportZXU(context);
        mContext = context;
        // imageDir is resolved once and used for every later import by this instance.
        imageDir = MediaHelper.pathSaveImageDive(context);
    }
    // endregion Constructor

    // region public Method
    public boolean parseWithPath(Context mContext, String path) {
        // Returns true when the import failed or was refused: an unreadable file, a section parser
        // reporting an error, or a duplicate under NORMAL. Returns false otherwise, including for
        // an empty file and a file handed to ImportFromOthersDL7File. The Context parameter
        // shadows the field and is only passed to readFileText.
        String fileContent = "";
        try {
            fileContent = readFileText(mContext, path);
        } catch (IOException e) {
            // A read error counts as failure. The DIVEID lookup below is not reached and no state
            // has been touched.
            return true;
        }
        {
            // The new dive's ids are reserved before parsing, because the parsers stamp DIVEID
            // into detail rows, photos, videos, dive types, accessories and setpoints. Example:
            // max(diveid) 41 and max(lifetimediveno) 120 give DIVEID 42 and LIFETIMEDIVENO "121".
            // On an empty divedata both maxima come back null and both become 1.
            ContentValues countDiveValues = excuteQuerry("SELECT max(diveid), max(lifetimediveno) FROM divedata");
            if (countDiveValues.size() == 0 || countDiveValues.get("max(diveid)") == null) {
                diveValues.put("DIVEID", 1);
            } else {
                int maxIndex = parseIntSafe(countDiveValues.getAsString("max(diveid)"));
                diveValues.put("DIVEID", maxIndex + 1);
            }
            if (countDiveValues.size() == 0 || countDiveValues.get("max(lifetimediveno)") == null) {
                diveValues.put("LIFETIMEDIVENO", "1");
            } else {
                int diveNo = parseIntSafe(countDiveValues.getAsString("max(lifetimediveno)"));
                diveValues.put("LIFETIMEDIVENO", String.format(Locale.US, "%d", diveNo + 1));
            }
        }
        // An empty file skips parsing and writing but still reaches clearAll.
        if (TextUtils.isEmpty(fileContent)) {
        } else {
            // parseDL7WithString returns true on failure. When the file was handed over,
            // importSkipped is set and that result is not used here.
            Boolean content = parseDL7WithString(fileContent);
            if (!importSkipped) {
                if (content) {
                    // On failure all collected values are discarded. Catalog rows that parsers
                    // already inserted (gear, sites, dive types, accessories) stay in the
                    // database. Under OVERWRITE, a stored dive already deleted by
                    // parseZDHWithString also stays deleted.
                    clearAll();
                    return content;
                }
                // The header row is written first; the other tables refer to it only through
                // DIVEID.
                insertIntoTable("DIVEDATA", diveValues);
                if (dcSettings.size() > 0) {
                    insertIntoTable("DC_SETTINGS", dcSettings);
                }
                // Because DIVEID is put here, a DIVE_DC_SETTINGS row is written for every imported
                // dive, even one without a SETPOINTS tag.
                diveSetpoints.put("DIVEID", parseIntSafe(diveValues.getAsString("DIVEID")));
                if (diveSetpoints.size() > 0) {
                    insertIntoTable("DIVE_DC_SETTINGS", diveSetpoints);
                }
                // All sample rows are written in one transaction through insertIntoTable1.
                insertIntoTable1("DIVEDETAILS", diveDetailValues);
                // Video rows are written later from network callbacks, so they can appear after
                // this method has returned.
                insertIntoVideosWith(videoValues);
                File file = new File(path);
                // Photo files are copied from the folder that holds the imported file.
                insertIntoPhotosWith(photoValues, file.getParent());
                // No LOCATIONS row is written when parseLOCATION found no location fields, or
                // matched an existing location (LOCID -1). In the second case DIVEDATA already
                // carries the existing locid.
                if (locationValues.keySet().size() == 0 || parseIntSafe(locationValues.getAsString("LOCID")) == -1) {
                } else {
                    insertIntoTable("LOCATIONS", locationValues);
                }

                // Collects one CYLn column per usable tank into a single dive_cylinders row; n is
                // the tank's position in cylinderValues plus one.
                ContentValues diveCylinders = new ContentValues();
                for (int i = 0; i < cylinderValues.size(); i++) {
                    ContentValues cylinder = cylinderValues.get(i);
                    String des = cylinder.getAsString("DESCRIPTION");
                    // The lookup below uses the description with single quotes removed. The row
                    // inserted for a new source keeps the description as read.
                    String desExcept = removeArrayString(new ArrayList<>(Arrays.asList("'")), des);
                    float size = cylinder.getAsFloat("SIZE");
                    float psi = cylinder.getAsFloat("WORKINGPSI");
                    // UNITS holds 0 when the size was given in CU FT and -1 otherwise, as set by
                    // the TANK parser.
                    int barlt = parseIntSafe(cylinder.getAsString("UNITS"));

                    // Tanks with the "---" placeholder (from an empty CYLNAME), an empty name, or
                    // a zero size or working pressure are not linked to the dive.
                    if (desExcept.equals("---") || desExcept.isEmpty() || size == 0 || psi == 0) {

                    } else {
                        // Reuses a stored cylinder with the same description, size and working
                        // pressure. Commas in the numbers are turned into dots so they read as SQL
                        // numeric literals.
                        ContentValues existCylinder = excuteQuerry(String.format("SELECT * FROM CYLINDER_SOURCES WHERE DESCRIPTION=? AND SIZE=%s AND WORKINGPSI=%s", String.valueOf(size).replace(',', '.'), String.format(Locale.US, "%.2f", psi).replace(',', '.')), new String[]{desExcept});
                        String cylinderIdText = "";
                        int cylinderId = 0;
                        if (existCylinder.size() > 0) {
                            cylinderIdText = existCylinder.getAsString("ID");
                            cylinderId = parseIntSafe(cylinderIdText);

                        } else {
                            // UNITS is rewritten as a plain integer string before the new source
                            // row is inserted.
                            cylinder.put("UNITS", String.format(Locale.US, "%d", barlt));
                            insertIntoTable("cylinder_sources", cylinder);
                            // The new source's id is taken as the largest ID after the insert.
                            // With no row it stays 0.
                            ContentValues idList = excuteQuerry("SELECT MAX(ID) AS MAX_ID FROM CYLINDER_SOURCES");
                            if (idList.size() > 0) {
                                cylinderIdText = idList.getAsString("MAX_ID");
                                cylinderId = parseIntSafe(cylinderIdText);
                            } else {
                                cylinderId = 0;
                            }
                        }
                        diveCylinders.put("DIVEID", parseIntSafe(diveValues.getAsString("DIVEID")));
                        // Example: the second entry of cylinderValues matching source id 7 sets
                        // CYL2 to "7". A skipped tank leaves its CYL column out of the row.
                        diveCylinders.put("CYL" + String.format(Locale.US, "%d", (i + 1)), String.format(Locale.US, "%d", cylinderId));
                    }
                }
                if (diveCylinders.keySet().size() > 0) {
                    insertIntoTable("dive_cylinders", diveCylinders);
                }

                // A signature file named by the ZAR SIGNATURE tag is copied from beside the
                // imported file into imageDir.
                if (TextUtils.isEmpty(signatureFile)) {

                } else {

                    insertIntoSignatureWith(file.getParent());
                }
            }
            // Resets the hand-over flag so the next file is processed by this class again.
            importSkipped = false;
        }
        // Reached after a successful import, a handed-over file and an empty file alike.
        clearAll();
        return false;
    }

    /**
     * Reads the whole file with the platform default charset and rejoins its lines with "\n".
     * readLine accepts "\r\n", "\r" and "\n" as line ends, so the section splits in
     * parseDL7WithString see only "\n". Every non-empty file gains a trailing newline.
     */
    static String readFileText(Context context, String path) throws IOException {
        File file;
        FileInputStream fis = null;
        try {
            file = new File(path);
            fis = new FileInputStream(file);

            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            // fis is closed here and again in finally; closing an already closed FileInputStream
            // has no effect.
            fis.close();
            bufferedReader.close();
            isr.close();
            return sb.toString();
        } catch (FileNotFoundException e) {
            // Both kinds of failure are logged and rethrown, and parseWithPath turns them into a
            // true result.
            Log.e("Import zxu", "File not found: " + e.toString());
            throw e;
        } catch (IOException e) {
            Log.e("Import zxu", "Can not read file: " + e.toString());
            throw e;
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }
    // endregion public Method

    //region Private Method

    private int checkExistDiveType(String typeID, String diveID) {
        // Returns 1 when divetypes already links this type id to the dive, and -1 otherwise,
        // including when the query yields no cursor.
        Cursor cursor = sqlImportZXU.rawQuery(String.format(sqlCheckExistDiveType, typeID, diveID));
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToNext()) {
                cursor.close();
                return 1;
            }
            cursor.close();
        }
        return -1;
    }

    /**
     * Spreads one comma-separated per-sample list into diveDetailValues under key, one value per
     * sample position. Rows carrying the current DIVEID are added until there are at least as many
     * rows as values. Extra rows that already exist keep their old value for key. Blank values,
     * "[]" and "<null>" become "0". Bracketed text loses its brackets, ↲ becomes a newline and |
     * becomes a comma.
     */
    private void parseDIVEDETAILS_From(String stringValue, String key) {
        // The -1 limit keeps empty items: "1,,3," yields four values, with positions 1 and 3
        // blank.
        ArrayList<String> array = new ArrayList<>(Arrays.asList(stringValue.split(",", -1)));
        if (diveDetailValues.size() == 0) {
            for (int index = 0; index < array.size(); index++) {
                ContentValues value = new ContentValues();
                value.put("DIVEID", parseIntSafe(diveValues.getAsString("DIVEID")));
                diveDetailValues.add(value);
            }
        } else if (diveDetailValues.size() < array.size()) {
            // Example: 5 existing rows and 8 values add 3 rows.
            int valueForAdd = Math.abs(array.size() - diveDetailValues.size());
            for (int i = 0; i < valueForAdd; i++) {
                ContentValues value = new ContentValues();
                value.put("DIVEID", parseIntSafe(diveValues.getAsString("DIVEID")));
                diveDetailValues.add(value);
            }
        }
        for (int indexValue = 0; indexValue < array.size(); indexValue++) {
            ContentValues value = null;
            try {
                value = diveDetailValues.get(indexValue);
                String tempSringValue = array.get(indexValue).trim();
                if (TextUtils.isEmpty(tempSringValue.trim()) == true) {
                    tempSringValue = "0";
                } else {
                    // LOSTLINK values are passed through Utilities.Inverse. With long tank ids a
                    // two-character value such as "21" stores TANKNO "2" and passes the second
                    // digit "1" to Utilities.Inverse; values of other lengths are kept as read.
                    if (key.equalsIgnoreCase("LOSTLINK")) {
                        if (shortTankIds == true) {
                            tempSringValue = String.format("%d", Utilities.Inverse(parseIntSafe(tempSringValue)));
                        } else {
                            if (tempSringValue.length() == 2) {
                                String tankDigit = tempSringValue.substring(0, 1);
                                String lostLinkDigit = tempSringValue.substring(1, 2);
                                value.put("TANKNO", tankDigit);
                                tempSringValue = String.format("%d", Utilities.Inverse(parseIntSafe(lostLinkDigit)));
                            }
                        }
                    }
                    if (tempSringValue.equals("[]") == true) {
                        tempSringValue = "0";
                    } else {
                        if (tempSringValue.indexOf("[") != -1) {
                            ArrayList<String> removeStr = new ArrayList<>(Arrays.asList("[", "]"));
                            tempSringValue = removeArrayString(removeStr, tempSringValue);
                            tempSringValue = tempSringValue.replace("↲", "\n");
                            tempSringValue = tempSringValue.replace("|", ",");
                        }
                        if (tempSringValue.equals("<null>")) {
                            tempSringValue = "0";
                        }
                    }
                }
                value.put(key, tempSringValue);
            } catch (Exception e) {
                value.put(key, "0");
                Log.d(TAG, "parseDIVEDETAILS_From : " + key + "DATA: " + e.getMessage());
            }
        }
    }

    /**
     * Uses the same row alignment as parseDIVEDETAILS_From, but for free-text notes. Values are
     * not trimmed, and blank, "[]" and "<null>" become an empty string instead of "0". The caller
     * passes text already masked by replaceCOMMAandEQUALCharacter, so commas inside brackets do
     * not split a note.
     */
    private void parseDIVEDETAILS_FromNOTES(String stringValue, String key) {
        ArrayList<String> array = new ArrayList<>(Arrays.asList(stringValue.split(",", -1)));
        if (diveDetailValues.size() == 0) {
            for (int index = 0; index < array.size(); index++) {
                ContentValues value = new ContentValues();
                value.put("DIVEID", parseIntSafe(diveValues.getAsString("DIVEID")));
                diveDetailValues.add(value);
            }
        } else if (diveDetailValues.size() < array.size()) {
            int valueForAdd = Math.abs(array.size() - diveDetailValues.size());
            for (int i = 0; i < valueForAdd; i++) {
                ContentValues value = new ContentValues();
                value.put("DIVEID", parseIntSafe(diveValues.getAsString("DIVEID")));
                diveDetailValues.add(value);
            }
        }
        for (int indexValue = 0; indexValue < array.size(); indexValue++) {
            ContentValues value = null;
            try {
                value = diveDetailValues.get(indexValue);
                String tempSringValue = array.get(indexValue);
                if (TextUtils.isEmpty(tempSringValue.trim()) == true) {
                    tempSringValue = "";
                } else {
                    if (tempSringValue.equals("[]") == true) {
                        tempSringValue = "";
                    } else {
                        if (tempSringValue.indexOf("[") != -1) {
                            ArrayList<String> removeStr = new ArrayList<>(Arrays.asList("[", "]"));
                            tempSringValue = removeArrayString(removeStr, tempSringValue);
                            tempSringValue = tempSringValue.replace("↲", "\n");
                            tempSringValue = tempSringValue.replace("|", ",");
                        }
                        if (tempSringValue.equals("<null>")) {
                            tempSringValue = "";
                        }
                    }
                }
                value.put(key, tempSringValue);
            } catch (Exception e) {
                value.put(key, "");
                Log.d(TAG, "parseDIVEDETAILS_From : " + key + "DATA: " + e.getMessage());
            }
        }
    }

    /**
     * Cuts the file text into sections by position. The first line is skipped, the second is ZRH,
     * ZAR runs up to the first "}" followed by a newline, the next line is ZDH, ZDP runs up to
     * "ZDP}", and the rest is ZDT. The parsers run in that order, and the first true result is
     * returned at once.
     */
    private Boolean parseDL7WithString(String zxuString) {
        zxuString.replaceAll(crlfSeparator, lineBreak);
        zxuString.replaceAll(crSeparator, lineBreak);
        ArrayList<String> zrh_tag = new ArrayList<>();
        ArrayList<String> zar_tag = new ArrayList<>();
        ArrayList<String> zdh_tag = new ArrayList<>();

        Boolean returnResult;
        //Zip ZRH
        String remaining = zxuString.substring(zxuString.indexOf(lineBreak) + 1);
        int indexTag = remaining.indexOf(lineBreak);
        // ZRH is the second line of the file.
        zrh_tag.add(remaining.substring(0, indexTag));
        // region ZRH
        returnResult = parseZRHWithString(zrh_tag.get(0));
        if (returnResult) {
            return returnResult;
        }
        // endregion ZRH
        // Files without the expected ZAR tags are handled by the generic DL7 importer
        if (checkingZARTagFromDL7String(remaining) == true) {
            // The delegate receives the text after the first line, and its result becomes this
            // method's result. parseWithPath ignores that result once importSkipped is set.
            importSkipped = true;
            Log.d(TAG, importType.name());
            returnResult = new ImportFromOthersDL7File(mContext, manufacturing).importContent(remaining);
            return returnResult;
        }
        // Moves past the ZRH line to the start of ZAR.
        remaining = remaining.substring(indexTag + 1);
        // Zip ZAR

        indexTag = remaining.indexOf("}\n") + 1;
        // indexTag points just past the "}" of the first "}\n", so ZAR keeps its closing brace and
        // the newline is skipped below.
        zar_tag.add(remaining.substring(0, indexTag));
        // region ZAR
        returnResult = parseZARWithString(zar_tag.get(0));
        if (returnResult) {
            return returnResult;
        }
        // endregion ZAR
        remaining = remaining.substring(indexTag + 1);
        // Zip ZDH
        try {
            // ZDH is the next single line.
            indexTag = remaining.indexOf(lineBreak);
            zdh_tag.add(remaining.substring(0, indexTag));
            // region ZDH
            returnResult = parseZDHWithString(zdh_tag.get(0));
            if (returnResult) {
                return returnResult;
            }
            // endregion ZDH
            // region ZDP
            remaining = remaining.substring(indexTag + 1);
            // The +4 keeps the four characters of "ZDP}" inside the slice and drops the newline
            // after them.
            indexTag = remaining.indexOf("ZDP}\n") + 4;
            returnResult = parseZDPWithString(remaining.substring(0, indexTag));
            if (returnResult) {
                return returnResult;
            }
            // endregion ZDP
            // region ZDT
            remaining = remaining.substring(indexTag + 1);
            // ZDT receives all remaining text.
            returnResult = parseZDTWithString(remaining);
            if (returnResult) {
                return returnResult;
            }
            // endregion ZDT
        } catch (Exception e) {
            // A slicing error in the last three sections counts as failure.
            returnResult = true;
        }
        return returnResult;
    }

    /**
     * Receives the text after the first line. It skips the ZRH line, takes everything up to the
     * first "}" before a newline, and returns true when any of DUID, DIVE_DT, FILE_DT, DIVE_MODE,
     * PDC_MODEL or PDC_SERIAL is missing from that text. True sends the file to
     * ImportFromOthersDL7File; an error while slicing also gives true.
     */
    private Boolean checkingZARTagFromDL7String(String dl7String) {
        Boolean retu = true;
        try {
            int indexcrlf = dl7String.indexOf(lineBreak);
            String tempString = dl7String.substring(indexcrlf + 1);
            indexcrlf = tempString.indexOf("}\n") + 1;
            tempString = tempString.substring(0, indexcrlf);

            retu = tempString.contains("DUID") == false
                    || tempString.contains("DIVE_DT") == false
                    || tempString.contains("FILE_DT") == false
                    || tempString.contains("DIVE_MODE") == false
                    || tempString.contains("PDC_MODEL") == false
                    || tempString.contains("PDC_SERIAL") == false;
        } catch (Exception e) {
            retu = true;
            Log.d(TAG, String.format("checkingZARTagFromDL7String: error= %s", (retu).toString()));
        }
        return retu;
    }

    /**
     * Empties the per-dive collections, the signature name and the tank counter after each import.
     * dcSettings, dtrList, decoTimeList, setpointsCount, shortTankIds, unitType, duplicateDive,
     * modelName and manufacturer are not reset here. They keep their values until a later file's
     * tags or sections set them again.
     */
    private void clearAll() {
        diveSetpoints.clear();
        diveValues.clear();
        diveDetailValues.clear();
        diveDetailValues.clear();
        locationValues.clear();
        siteValues.clear();
        cylinderValues.clear();
        videoValues.clear();
        photoValues.clear();
        pendingValues.clear();
        signatureFile = null;
        tankIndex = 0;
        // Asks for a garbage collection; the runtime may ignore the request.
        System.gc();
    }

    /**
     * Removes a stored dive and every row keyed to it, before an OVERWRITE import stores the dive
     * again under the newly reserved DIVEID. diveID is spliced into most statements as text, so it
     * must be the numeric DIVEID read from divedata.
     */
    private void deleteDive(String diveID) {
        // SQLDel_Accessory is a template that takes the dive id.
        sqlImportZXU.excuteUpdate(String.format(SQLImportZXU.SQLDel_Accessory, diveID));
        sqlImportZXU.excuteUpdate(String.format("DELETE FROM buddies WHERE DIVEID = %s", diveID));
        sqlImportZXU.excuteUpdate(String.format("DELETE FROM captain WHERE DIVEID = %s", diveID));
        sqlImportZXU.excuteUpdate(String.format("DELETE FROM crews WHERE DIVEID = %s", diveID));
        sqlImportZXU.excuteUpdate(String.format("DELETE FROM dive_cylinders WHERE DIVEID = %s", diveID));
        sqlImportZXU.excuteUpdate(String.format("DELETE FROM dive_dc_settings WHERE DIVEID = %s", diveID));
        sqlImportZXU.excuteUpdate(String.format("DELETE FROM divedata WHERE DIVEID = %s", diveID));
        sqlImportZXU.excuteUpdate(String.format("DELETE FROM divedetails WHERE DIVEID = %s", diveID));
        sqlImportZXU.excuteUpdate(String.format("DELETE FROM divetypes WHERE DIVEID = %s", diveID));
        sqlImportZXU.excuteUpdate(String.format("DELETE FROM fdw_details WHERE DIVEID = %s", diveID));
        // Photo rows are found through photosdetails, so they are deleted before the photosdetails
        // rows that link them.
        Cursor cursor = sqlImportZXU.rawQuery(String.format("select photos.rowid from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s", diveID));
        if (cursor == null || cursor.getCount() == 0) {

        } else {
            while (cursor.moveToNext()) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The query selects one column, so each result row causes one delete by rowid.
                for (int column = 0; column < cursor.getColumnCount(); column++) {
                    map.put(cursor.getColumnName(column), cursor.getString(column));
                    String sqlDetele = String.format("DELETE FROM photos WHERE rowid = %s", map.get("rowid"));
                    sqlImportZXU.excuteUpdate(sqlDetele);
                }

            }
        }
        cursor.close();
        sqlImportZXU.excuteUpdate(String.format("DELETE FROM photosdetails WHERE diveid = %s", diveID));
        getDUIDWithNoOpenDB(parseIntSafe(diveID));
        // Videos are removed the same way: first the video rows found through videosdetails, then
        // the link rows.
        Cursor cursor1 = sqlImportZXU.rawQuery(String.format("select videos.rowid, videos.videosid from videos, videosdetails where videos.rowid = videosdetails.videosid and videosdetails.diveid = %s", diveID));
        if (cursor1 == null || cursor1.getCount() == 0) {

        } else {
            while (cursor1.moveToNext()) {
                sqlImportZXU.excuteUpdate("DELETE FROM videos WHERE rowid = ?", new ArrayList<>(Arrays.asList(cursor1.getString(0))));
            }
        }
        if (cursor1 != null) {
            cursor1.close();
        }
        sqlImportZXU.excuteUpdate("DELETE FROM videosdetails WHERE diveid = ?", new ArrayList<>(Arrays.asList(diveID)));

    }

    /**
     * Sets the PHOTO column on the divedetails sample of this dive whose BTIME equals the photo's
     * time in seconds, and returns how many rows changed. Example: btime "90" gives the condition
     * DIVEID =42 AND BTIME = 90.0. A non-numeric btime makes Double.parseDouble throw.
     */
    private int doExecuteUpdatePhoto(String diveID, String btime, String path_photo) {
        String sqlWHERE = "DIVEID =" + diveID + " AND BTIME = " + Double.parseDouble(btime);
        ContentValues cv = new ContentValues();
        cv.put("PHOTO", path_photo);
        int rowAffect = sqlImportZXU.db.update("divedetails", cv, sqlWHERE, null);
        return rowAffect;
    }

    /**
     * Runs SQL without arguments and returns the last result row as column name to string value,
     * or an empty set when nothing matched. Callers expect one row (max queries and lookups); with
     * several rows only the last is kept.
     */
    private ContentValues excuteQuerry(String querry) {
        ContentValues rData = new ContentValues();
        Cursor cursor = sqlImportZXU.rawQuery(querry);
        if (cursor == null || cursor.getCount() == 0) {

        } else {
            while (cursor.moveToNext()) {
                rData = new ContentValues();
                for (int column = 0; column < cursor.getColumnCount(); column++) {
                    rData.put(cursor.getColumnName(column), cursor.getString(column));
                }
            }
        }
        cursor.close();
        return rData;
    }

    /**
     * Same as the one-argument version, but binds the ? placeholders to args and queries the
     * database handle directly.
     */
    private ContentValues excuteQuerry(String querry, String[] args) {
        ContentValues rData = new ContentValues();
        Cursor cursor = sqlImportZXU.db.rawQuery(querry, args);
        if (cursor == null) {
            return rData;
        }
        while (cursor.moveToNext()) {
            rData = new ContentValues();
            for (int column = 0; column < cursor.getColumnCount(); column++) {
                rData.put(cursor.getColumnName(column), cursor.getString(column));
            }
        }
        cursor.close();
        return rData;
    }

    /**
     * Runs a write with bound arguments. Errors are logged and swallowed, so callers cannot tell
     * whether the statement succeeded.
     */
    private void excuteUpdate(String sql, Object[] args) {
        try {
            sqlImportZXU.db.execSQL(sql, args);
        } catch (Exception e) {
            Log.d(TAG, String.format("excuteUpdate: %s", e.toString()));
        }
    }

    /**
     * Returns the id of the row in tableName whose key column matches value with LIKE, inserting a
     * row with only that column when none matches. dData names the id column (rowid, id or
     * siteid). Example: findIdFromTable("surges", "surge", "Light", "id") also finds a stored
     * "light", since SQLite LIKE ignores ASCII case. When no row matches, it inserts surge=Light
     * and returns the new max(id). The characters % and _ in value act as wildcards.
     */
    private int findIdFromTable(String tableName, String key, String value, String dData) {
        String strValue = "";
        String query = String.format("select %s as id, * from %s where %s like ? ", dData, tableName, key);
        ContentValues result = excuteQuerry(query, new String[]{String.format("%s", value)});
        if (result.size() == 0) {
            ContentValues valueInsert = new ContentValues();
            valueInsert.put(key, value);
            insertIntoTable(tableName, valueInsert);
            query = String.format("SELECT max(%s) as id FROM %s", dData, tableName);
            result = excuteQuerry(query);
            // The id of a new row is read as the largest id after the insert.
            strValue = String.format("%s", result.get("id"));
        } else {
            strValue = String.format("%s", result.get("id"));
        }
        // A missing or non-numeric id gives 0.
        return parseIntSafe(strValue);
    }

    /**
     * Builds an id string from the stored divedata row: modelid, "_", modelserno, "_", divedate
     * without slashes, divetime without colons, then diveno. For model 6894 the time is followed
     * by "_"; for other models "00_" is appended instead. The branch uses the MODELID of the dive
     * being imported, not of the stored row. Example: 100, 5, "YYYY/MM/DD", "hh:mm", 3 give
     * "100_5_YYYYMMDDhhmm00_3". A missing column makes concat throw, and the result is null.
     */
    private String getDUIDWithNoOpenDB(int _diveID) {
        String strReturn = null;
        try {
            ContentValues cv = excuteQuerry(String.format("SELECT * FROM divedata WHERE DIVEID = %d", _diveID));
            int modelID = parseIntSafe(diveValues.getAsString("MODELID"));
            if (modelID == 6894) {
                strReturn = cv.getAsString("modelid").concat("_");
                strReturn = strReturn.concat(cv.getAsString("modelserno")).concat("_");
                strReturn = strReturn.concat(Utilities.removeCharacter(cv.getAsString("divedate"), "/"));
                strReturn = strReturn.concat(Utilities.removeCharacter(cv.getAsString("divetime"), ":")).concat("_");
            } else {
                strReturn = cv.getAsString("modelid").concat("_");
                strReturn = strReturn.concat(cv.getAsString("modelserno")).concat("_");
                strReturn = strReturn.concat(Utilities.removeCharacter(cv.getAsString("divedate"), "/"));
                strReturn = strReturn.concat(Utilities.removeCharacter(cv.getAsString("divetime"), ":")).concat("00_");
            }
            strReturn = strReturn.concat(cv.getAsString("diveno"));
        } catch (Exception e) {
            strReturn = null;
        }
        return strReturn;
    }

    /**
     * Stack element 0 is getStackTrace and element 1 is this method, so element 2 is the caller's
     * line.
     */
    private static int getLineNumber() {
        return Thread.currentThread().getStackTrace()[2].getLineNumber();
    }

    /**
     * Returns the text after the first "=" of a split key=value item, or "" when there was no "=".
     * For "A=b=c" only "b" is returned.
     */
    private String getValueNo1(ArrayList<String> array) {
        if (array.size() > 1) {
            return array.get(1);
        } else {
            return "";
        }
    }

    /**
     * Stores an oxygen value in tank slot key: 1 writes FO2, and 2 to 4 write FO2GAS2 to FO2GAS4.
     * Values of 0 or below, and keys outside 1 to 4, are ignored, so a tank counter past 4 records
     * no further gases.
     */
    private void initTank(int key, int index) {
        if (index <= 0) {
            return;
        }
        switch (key) {
            case 4:
                diveValues.put("FO2GAS4", String.format("%d", index));
                break;
            case 3:
                diveValues.put("FO2GAS3", String.format("%d", index));
                break;
            case 2:
                diveValues.put("FO2GAS2", String.format("%d", index));
                break;

            case 1:
                diveValues.put("FO2", String.format("%d", index));
                break;


        }
    }

    private void insertIntoPhotosWith(ArrayList<ContentValues> values, String folder) {
        File fileDirectory = new File(imageDir);
        if (fileDirectory.exists()) {
        } else {
            // mkdir creates only the last level of the folder path.
            fileDirectory.mkdir();
        }
        String location = "";
        // Location text joins DIVESITE, CITY, PROVINCE and COUNTRY with ", ", skipping null or
        // empty parts. Example: site "Reef" and country "X" give "Reef, X".
        ArrayList<String> ar = new ArrayList<>(Arrays.asList(
                siteValues.getAsString("DIVESITE"),
                locationValues.getAsString("CITY"),
                locationValues.getAsString("PROVINCE"),
                locationValues.getAsString("COUNTRY")));

        for (String item : ar) {
            if (item == null || item.isEmpty()) {
            } else {
                location = String.format("%s%s, ", location, item);
            }
        }
        try {
            // Drops the final ", ". With no parts the string is empty, substring throws, and
            // location stays "".
            location = location.substring(0, location.length() - 2);
        } catch (Exception e) {
        }
        for (ContentValues value : values) {
            String importDir = String.format("%s%s", imageDir, value.get("PATH"));
            String fileDir = String.format("%s%s", folder.concat("/"), value.get("PATH"));
            String fileLink = String.format("%s%s", "file://".concat(imageDir), value.get("PATH"));

            String sql = "insert into photos (geotagdata, path, caption, location)" +
                    " values (?, ?, ?, ?)";
            // A missing caption is stored as an empty string; every photo of this dive gets the
            // same location text.
            excuteUpdate(sql, new Object[]{String.format("%s", value.getAsString("GEOTAGDATA")), fileLink, (value.getAsString("CAPTION") == null ? "" : value.getAsString("CAPTION")), location});
            sql = "select rowid from photos where path like ?";
            ContentValues cursor = excuteQuerry(sql, new String[]{fileLink});
            int photoID = parseIntSafe(cursor.getAsString("rowid"));
            // ordno is the photo time in seconds, or -1 when the IMG tag had no TIME. DIVEID is
            // spliced in as text.
            sql = String.format(Locale.US, "insert into photosdetails (diveid, photosid, ordno)" +
                            " values (%s, %d, \"%s\")",
                    value.getAsString("DIVEID"), photoID, (value.getAsString("TIME") == null ? "-1" : value.getAsString("TIME")));
            sqlImportZXU.excuteUpdate(sql);
            // Only photos with a time are attached to a profile sample.
            if (value.getAsString("TIME") != null) {
                doExecuteUpdatePhoto(value.getAsString("DIVEID"), value.getAsString("TIME"), fileLink.replace("file://", ""));
            }
            // Copies folder/PATH to imageDir+PATH, so PATH must name the file relative to the
            // imported file's folder.
            Utilities.copyFile(fileDir, importDir);
        }
    }

    /**
     * Copies the signature image, by file name only, from folder into imageDir. signatureFile must
     * be non-null; parseWithPath calls this only when it is non-empty.
     */
    private void insertIntoSignatureWith(String folder) {
        File fileDirectory = new File(imageDir);
        if (fileDirectory.exists()) {
        } else {
            fileDirectory.mkdir();
        }
        String importDir = String.format("%s%s", imageDir, new File(signatureFile).getName());
        String fileDir = String.format("%s%s", folder.concat("/"), new File(signatureFile).getName());
        Utilities.copyFile(fileDir, importDir);
    }

    private void insertIntoTable(String tableName, ContentValues value) {
        sqlImportZXU.insertDiveData(tableName, value);
    }

    /**
     * Wraps all inserts in one transaction, so a long profile is written with a single commit.
     */
    private void insertIntoTable1(String tableName, ArrayList<ContentValues> values) {

        sqlImportZXU.db.beginTransaction();
        for (ContentValues value : values) {
            sqlImportZXU.insertDiveData(tableName, value);
        }
        sqlImportZXU.db.setTransactionSuccessful();
        sqlImportZXU.db.endTransaction();
    }

    /**
     * For each UVIDEO entry it requests the video's metadata from the YouTube Data API through
     * Ion, then inserts videos and videosdetails rows in the callback. The callback runs once the
     * request completes, possibly after parseWithPath has returned and clearAll has run, so the
     * values it needs are copied into locals first. A failed request inserts nothing. A response
     * that cannot be read still inserts a row with empty title, description, thumbnail and
     * duration.
     */
    private void insertIntoVideosWith(ArrayList<ContentValues> values) {
        ArrayList<String> ar = new ArrayList<>(Arrays.asList(
                siteValues.getAsString("DIVESITE"),
                locationValues.getAsString("CITY"),
                locationValues.getAsString("PROVINCE"),
                locationValues.getAsString("COUNTRY")));
        for (ContentValues value : values) {
            String videoPath = value.getAsString("path");
            String videosID = value.getAsString("VIDEOSID");
            // AppCommon.YOUTUBE_API is a format string that takes the video id and the API key
            // string resource.
            String url = String.format(AppCommon.YOUTUBE_API, videosID, mContext.getResources().getString(R.string.youtube_api_key));
            String gpsData = value.getAsString("GEOTAGDATA");
            String diveID = value.getAsString("DIVEID");
            String time = value.getAsString("TIME");
            Ion.with(mContext)
                    .load(url)
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            if (e != null) {
                            } else {
                                String title = "", description = "", thumbnail = "", duration = "";
                                try {
                                    String videoJson = result.getResult();
                                    JSONObject videoSnippet = new JSONObject(videoJson).getJSONArray("items").getJSONObject(0);
                                    JSONObject localized = videoSnippet.getJSONObject("snippet").getJSONObject("localized");
                                    title = localized.getString("title").replace("\"", "'");
                                    description = localized.getString("description").replace("\"", "'");
                                    thumbnail = videoSnippet.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url");

                                    // Turns the ISO 8601 duration into clock text. "PT1H2M3S"
                                    // gives "1:2:3" and "PT4M13S" gives "4:13". "PT45S" gives
                                    // "45", which the next line turns into "00:45".
                                    duration = videoSnippet.getJSONObject("contentDetails").getString("duration").replace("PT", "").replace("H", ":").replace("M", ":").replace("S", "");
                                    if (!duration.contains(":")) duration = "00:" + duration;

                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                String sql = "insert into videos (geotagdata, path, caption, location, videosid, description)" +
                                        " values (?, ?, ?, ?, ?, ?)";
                                // Columns are reused: geotagdata holds the duration, path the
                                // link, caption the title and location the thumbnail URL.
                                excuteUpdate(sql, new Object[]{duration, String.format("%s", videoPath), title, thumbnail, String.format("%s", videosID), description});
                                sql = "select rowid from videos where path like ?";
                                // The new row is found by its path with LIKE; if no row is found,
                                // the video is not linked to the dive.
                                ContentValues cursor = excuteQuerry(sql, new String[]{String.format("%s", videoPath)});
                                if (cursor.size() > 0) {
                                    int videoID = parseIntSafe(cursor.getAsString("rowid"));
                                    sql = String.format(Locale.US, "insert into videosdetails (diveid, videosid, ordno)" +
                                            " values (%s, %d, \"%s\")", diveID, videoID, time);
                                    sqlImportZXU.excuteUpdate(sql);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Splits "YYYYMMDDhhmm" into "YYYY/MM/DD" and "hh:mm", ignoring anything after the minutes.
     * Input shorter than 12 characters returns "00/00/00" and "00:00".
     */
    private ArrayList<String> parseFromDateTimeString(String dateTime) {
        ArrayList<String> result = new ArrayList<>();
        try {
            String year = dateTime.substring(0, 4);
            String rest = dateTime.substring(4);
            String date = String.format("%s/%s", year, rest.substring(0, 2));
            rest = rest.substring(2);
            date = String.format("%s/%s", date, rest.substring(0, 2));
            rest = rest.substring(2);
            String time = String.format("%s:%s", rest.substring(0, 2), rest.substring(2).substring(0, 2));
            result.add(date);
            result.add(time);
        } catch (Exception e) {
            result.add("00/00/00");
            result.add("00:00");
        }
        return result;
    }

    /**
     * Works like parseFromDateTimeString but keeps the seconds: "YYYYMMDDhhmmss" gives "hh:mm:ss",
     * with all text after the minutes used as seconds. Exactly 12 characters give "hh:mm:" with
     * empty seconds. Shorter input returns the same zero fallback as parseFromDateTimeString.
     */
    private ArrayList<String> parseFromDateTimeString1(String dateTime) {
        ArrayList<String> result = new ArrayList<>();
        try {
            String year = dateTime.substring(0, 4);
            String rest = dateTime.substring(4);
            String date = String.format("%s/%s", year, rest.substring(0, 2));
            rest = rest.substring(2);
            date = String.format("%s/%s", date, rest.substring(0, 2));
            rest = rest.substring(2);
            String hour = rest.substring(0, 2);
            String minuteSecond = rest.substring(2);
            String time = String.format("%s:%s:%s", hour, minuteSecond.substring(0, 2), minuteSecond.substring(2));
            result.add(date);
            result.add(time);
        } catch (Exception e) {
            result.add("00/00/00");
            result.add("00:00");
        }
        return result;
    }

    /**
     * Splits "hhmmss" into hour, minute and the remaining text as seconds: "013045" gives 01, 30
     * and 45. Input shorter than four characters throws StringIndexOutOfBoundsException, and the
     * calling parser's catch turns that into a failed import.
     */
    private ArrayList<String> parseFromTimeString(String time) {
        String hour = time.substring(0, 2);
        String rest = time.substring(2);
        String minute = rest.substring(0, 2);
        String second = rest.substring(2);
        ArrayList<String> result = new ArrayList<>();
        result.add(hour);
        result.add(minute);
        result.add(second);
        return result;
    }

    /**
     * Reads the GEAR tag's key=value items into the dive header (gear name, units, weights,
     * equipment names). Each named item is added to its catalog table through findIdFromTable, and
     * accessories are linked to the dive. The whole set is recorded in GEARS when no gear with
     * that NAME exists yet.
     */
    private void parseGEAR(String stringValue) {
        ArrayList<String> listArray = Utilities.convertImportString(stringValue);
        ContentValues gearValue = new ContentValues();
        ArrayList<String> listArrayRemoveChar = new ArrayList<>();
        for (String value : listArray) {
            ArrayList<String> array = new ArrayList<>(Arrays.asList(value.split("=", -1)));
            if (array.get(0).equals("NAME")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                // removeArrayString strips [ ] and restores masked commas and equal signs.
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                diveValues.put("GEAR", strValue);
                gearValue.put("NAME", strValue);
            }
            if (array.get(0).equals("GEAR_UNITS")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                diveValues.put("GEAR_UNITS", strValue);
                gearValue.put("UNITS", strValue);
            }
            if (array.get(0).equals("WEIGHTBELT")) {
                // Weights are stored as read, with no unit conversion.
                diveValues.put("BELTWEIGHT", getValueNo1(array));
                gearValue.put("BELTWEIGHT", getValueNo1(array));
            }
            if (array.get(0).equals("INTERGRATEDWEIGHT")) {
                diveValues.put("INTWEIGHT", getValueNo1(array));
                gearValue.put("INTWEIGHT", getValueNo1(array));
            }
            if (array.get(0).equals("OTHERWEIGHT")) {
                diveValues.put("OTHERWEIGHT", getValueNo1(array));
                gearValue.put("OTHERWEIGHT", getValueNo1(array));
            }
            if (array.get(0).equals("REGULATOR")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                // The catalog id is not kept. The call only makes sure the name exists in its
                // table; the same holds for the other equipment items below.
                findIdFromTable("regulators", "name", strValue, "rowid");
                diveValues.put("REGULATOR", strValue);
                gearValue.put("REGULATOR", strValue);
            }
            if (array.get(0).equals("ALT_AIR_SOURCE")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("altairsource", "name", strValue, "rowid");
                diveValues.put("AIRSOURCE", strValue);
                gearValue.put("AIRSOURCE", strValue);
            }
            if (array.get(0).equals("BC")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("bcs", "name", strValue, "rowid");
                diveValues.put("BC", strValue);
                gearValue.put("BC", strValue);
            }
            if (array.get(0).equals("GAUGES")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("gauges", "name", strValue, "rowid");
                diveValues.put("GAUGES", strValue);
                gearValue.put("GAUGES", strValue);
            }
            if (array.get(0).equals("SUIT")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("suits", "name", strValue, "rowid");
                diveValues.put("SUIT", strValue);
                gearValue.put("SUIT", strValue);
            }
            if (array.get(0).equals("BOOTS")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("boots", "name", strValue, "rowid");
                diveValues.put("BOOTS", strValue);
                gearValue.put("BOOTS", strValue);
            }
            if (array.get(0).equals("GLOVES")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("gloves", "name", strValue, "rowid");
                diveValues.put("GLOVES", strValue);
                gearValue.put("GLOVES", strValue);
            }
            if (array.get(0).equals("HOOD")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("hoods", "name", strValue, "rowid");
                diveValues.put("HOOD", strValue);
                gearValue.put("HOOD", strValue);
            }
            if (array.get(0).equals("MASK")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("masks", "name", strValue, "rowid");
                diveValues.put("MASK", strValue);
                gearValue.put("MASK", strValue);
            }
            if (array.get(0).equals("SNORKEL")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("snorkels", "name", strValue, "rowid");
                diveValues.put("SNORKEL", strValue);
                gearValue.put("SNORKEL", strValue);
            }
            if (array.get(0).equals("FINS")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("fins", "name", strValue, "rowid");
                diveValues.put("FINS", strValue);
                gearValue.put("FINS", strValue);
            }
            if (array.get(0).equals("ACCESSORIES")) {
                listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String value1 = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                // Accessories are separated by |. Each one gets its own accessory row, linking the
                // dive to the accessorydata id.
                ArrayList<String> ar = new ArrayList<>(Arrays.asList(value1.split("\\|", -1)));
                for (String accessoryName : ar) {
                    int accessoryID = findIdFromTable("accessorydata", "accessory", accessoryName, "id");
                    ContentValues apc = new ContentValues();
                    apc.put("DIVEID", parseIntSafe(diveValues.getAsString("DIVEID")));
                    apc.put("ACCESSORYID", String.format("%d", accessoryID));
                    insertIntoTable("accessory", apc);
                }
            }
        }

        // GEARS keeps one row per gear name. When NAME is new, a row holding the name is inserted,
        // and all collected columns are then written onto the row with the largest rowid, which
        // after the insert is the new row.
        if (gearValue.size() > 0) {
            String nameValue = gearValue.getAsString("NAME");
            String query = "SELECT * FROM GEARS WHERE NAME like ?";
            ContentValues resultGears = excuteQuerry(query, new String[]{String.format("%s", nameValue)});
            ContentValues nameValueInsert = new ContentValues();
            if (resultGears.size() == 0) {
                if (TextUtils.isEmpty(nameValue)) {
                } else {
                    nameValueInsert.put("NAME", nameValue);
                    insertIntoTable("GEARS", nameValueInsert);
                }
                // The WHERE text starts with a space because updateTable appends it directly.
                updateTable("GEARS", gearValue, String.format(" WHERE rowid=%d", parseIntSafe(String.format("%s", excuteQuerry(String.format("SELECT max(%s) as id FROM %s", "rowid", "GEARS")).getAsString("id")))));
            }
        }
    }

    /**
     * Reads the LOCATION tag: dive site, GPS, place names, conditions, operators and dive types.
     * With unitType 1, temperatures, distances and current speed are converted to Fahrenheit, feet
     * and knots; with 0 they are stored as read. Current, surge, swell, surf and tide names are
     * stored in DIVEDATA as catalog ids. Resort, operator, boat and GPS are stored as text after
     * their catalog rows are ensured. At the end the location is matched to a locations row or
     * given a new locid.
     */
    private void parseLOCATION(String stringValue) {
        // Masks commas and equal signs inside brackets so free text does not break the item split.
        stringValue = replaceCOMMAandEQUALCharacter(stringValue);
        if (locationValues != null) {
            locationValues = null;
        }
        // Each call starts a fresh set, so a later LOCATION tag replaces an earlier one.
        locationValues = new ContentValues();
        ArrayList<String> listArray = Utilities.convertImportString(stringValue);
        for (String value : listArray) {
            ArrayList<String> array = new ArrayList<>(Arrays.asList(value.split("=", -1)));
            if (array.get(0).equals("DIVESITE")) {
                if (siteValues != null) {
                    siteValues = null;
                }
                siteValues = new ContentValues();
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                // The site's catalog id becomes SITEID for the dive; the site name also seeds
                // LOCATIONNAME.
                int gpsID = findIdFromTable("divesites", "divesite", strValue, "siteid");
                diveValues.put("SITEID", String.format("%d", gpsID));
                siteValues.put("SITEID", String.format("%d", gpsID));
                siteValues.put("DIVESITE", String.format("%s", strValue));
                locationValues.put("LOCATIONNAME", String.format("%s", strValue));
            }
            if (array.get(0).equals("GPS")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("gpss", "name", strValue, "rowid");
                diveValues.put("GPS", strValue);
            }
            if (array.get(0).equals("LOCNAME")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                // An empty LOCNAME falls back to the dive-site name, which needs DIVESITE to come
                // earlier in the tag.
                if (TextUtils.isEmpty(strValue)) {
                    strValue = siteValues.getAsString("DIVESITE");
                }
                locationValues.put("LOCATIONNAME", strValue);
            }
            if (array.get(0).equals("CITY")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                locationValues.put("CITY", strValue);
            }
            if (array.get(0).equals("STATE/PROVINCE")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                locationValues.put("PROVINCE", strValue);
            }
            if (array.get(0).equals("COUNTRY")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                locationValues.put("COUNTRY", strValue);
            }
            if (array.get(0).equals("AIRTEMP")) {
                // With unitType 1, AIRTEMP=20 passes 20 to convertUnit_C_to_F; with 0 the value is
                // kept. Results are formatted with Locale.US, and any comma is turned into a dot.
                double temp2 = unitType == 0 ? parseDoubleSafe(getValueNo1(array)) : Utilities.convertUnit_C_to_F(parseDoubleSafe(getValueNo1(array)));
                diveValues.put("AIR", String.format(Locale.US, "%f", temp2).replace(',', '.'));
            }
            if (array.get(0).equals("SURFACETEMP")) {
                double temp2 = unitType == 0 ? parseDoubleSafe(getValueNo1(array)) : Utilities.convertUnit_C_to_F(parseDoubleSafe(getValueNo1(array)));
                diveValues.put("SURFACE", String.format(Locale.US, "%f", temp2).replace(',', '.'));
            }
            if (array.get(0).equals("MINTEMP")) {
                double temp2 = unitType == 0 ? parseDoubleSafe(getValueNo1(array)) : Utilities.convertUnit_C_to_F(parseDoubleSafe(getValueNo1(array)));
                diveValues.put("MINIMUM", String.format(Locale.US, "%f", temp2).replace(',', '.'));
            }
            if (array.get(0).equals("VISIBILITY")) {
                double temp2 = unitType == 0 ? parseDoubleSafe(getValueNo1(array)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(getValueNo1(array)));
                diveValues.put("VISIBILITY", String.format(Locale.US, "%f", temp2).replace(',', '.'));
            }
            if (array.get(0).equals("ALTITUDE")) {
                double temp2 = unitType == 0 ? parseDoubleSafe(getValueNo1(array)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(getValueNo1(array)));
                diveValues.put("ALTITUDE", String.format(Locale.US, "%f", temp2).replace(',', '.'));
            }
            // The condition name is replaced by its catalog id from findIdFromTable; SURGE, SWELL,
            // SURF and TIDE below work the same way.
            if (array.get(0).equals("CURRENT")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                int gpsID = findIdFromTable("currents", "current", strValue, "id");
                diveValues.put("CURRENT", String.format("%d", gpsID));
            }
            if (array.get(0).equals("CURRENTVAL")) {
                // Current speed is converted with ConvertUnitKm_to_Knot when unitType is 1, and
                // stored as a number rather than text, as are the other *_FT values.
                double temp2 = unitType == 0 ? parseDoubleSafe(getValueNo1(array)) : Utilities.ConvertUnitKm_to_Knot(parseDoubleSafe(getValueNo1(array)));
                diveValues.put("CURRENT_FT", temp2);
            }
            if (array.get(0).equals("SURGE")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                int gpsID = findIdFromTable("surges", "surge", strValue, "id");
                diveValues.put("SURGE", String.format("%d", gpsID));
            }
            if (array.get(0).equals("SURGEVAL")) {
                double temp2 = unitType == 0 ? parseDoubleSafe(getValueNo1(array)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(getValueNo1(array)));
                diveValues.put("SURGE_FT", temp2);
            }
            if (array.get(0).equals("SWELL")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                int gpsID = findIdFromTable("swells", "swell", strValue, "id");
                diveValues.put("SWELL", String.format("%d", gpsID));
            }
            if (array.get(0).equals("SWELLVAL")) {
                double temp2 = unitType == 0 ? parseDoubleSafe(getValueNo1(array)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(getValueNo1(array)));
                diveValues.put("SWELL_FT", temp2);
            }
            if (array.get(0).equals("SURF")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                int gpsID = findIdFromTable("surfs", "surf", strValue, "id");
                diveValues.put("SURF", String.format("%d", gpsID));
            }
            if (array.get(0).equals("SURFVAL")) {
                double temp2 = unitType == 0 ? parseDoubleSafe(getValueNo1(array)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(getValueNo1(array)));
                diveValues.put("SURF_FT", temp2);
            }
            if (array.get(0).equals("TIDE")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                int gpsID = findIdFromTable("tides", "tide", strValue, "id");
                diveValues.put("TIDE", String.format("%d", gpsID));
            }
            if (array.get(0).equals("TIDEVAL")) {
                double temp2 = unitType == 0 ? parseDoubleSafe(getValueNo1(array)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(getValueNo1(array)));
                diveValues.put("TIDE_FT", temp2);
            }
            if (array.get(0).equals("RESORT")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("resorts", "name", strValue, "rowid");
                diveValues.put("RESORT", strValue);
            }
            if (array.get(0).equals("OPERATOR")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("operators", "name", strValue, "rowid");
                diveValues.put("OPERATOR", strValue);
            }
            if (array.get(0).equals("DIVEBOAT")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                findIdFromTable("diveboats", "name", strValue, "rowid");
                diveValues.put("DIVEBOAT", strValue);
            }
            // Errors while linking dive types are ignored, so the remaining items of the tag are
            // still read.
            if (array.get(0).equals("DIVETYPE")) {
                try {
                    ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                    String vlValueNoRemoveCharacter = getValueNo1(array);
                    String value1 = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                    ArrayList<String> ar = new ArrayList<>(Arrays.asList(value1.split("\\|", -1)));
                    for (String diveTypeName : ar) {
                        // Dive types are separated by |; empty names and single-space names are
                        // skipped.
                        if (diveTypeName.length() == 0 || diveTypeName.equals(" ")) {
                            continue;
                        }
                        int divetypeID = findIdFromTable("divetypedata", "typedata", diveTypeName, "id");
                        String divetypeIDStr = String.format("%d", divetypeID);
                        String massValue = diveValues.getAsString("DIVEID");
                        // A dive type already linked to this dive is not linked again.
                        int flagTypeID = checkExistDiveType(divetypeIDStr, massValue);
                        if (flagTypeID == -1) {
                            ContentValues diveTypes = new ContentValues();
                            diveTypes.put("DIVEID", parseIntSafe(massValue));
                            diveTypes.put("TYPEID", divetypeIDStr);
                            insertIntoTable("divetypes", diveTypes);
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (array.get(0).equals("HIGHLIGHT")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                // ↲ in stored text stands for a line break.
                strValue = Utilities.replaceString(strValue, "↲", "\n");
                diveValues.put("HIGHLIGHTS", strValue);
            }
            if (array.get(0).equals("DIRECTIONS")) {
                ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                String vlValueNoRemoveCharacter = getValueNo1(array);
                String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                strValue = Utilities.replaceString(strValue, "↲", "\n");
                diveValues.put("DIRECTIONS", strValue);
            }
        }

        // With no location fields, the dive gets no LOCID.
        if (locationValues.keySet().size() == 0) {
        } else {
            String where = "";
            // Missing name parts become empty strings, so every location is matched on the same
            // four columns.
            if (locationValues.getAsString("LOCATIONNAME") == null) {
                locationValues.put("LOCATIONNAME", "");
            }
            if (locationValues.getAsString("CITY") == null) {
                locationValues.put("CITY", "");
            }
            if (locationValues.getAsString("PROVINCE") == null) {
                locationValues.put("PROVINCE", "");
            }
            if (locationValues.getAsString("COUNTRY") == null) {
                locationValues.put("COUNTRY", "");
            }
            // The WHERE clause and its arguments are built in the same loop, so they stay aligned
            // whatever order keySet returns. Example: "CITY like ? and COUNTRY like ? and ...",
            // with the last "and " removed below.
            ArrayList<String> whereArgs = new ArrayList<>();
            for (String key : locationValues.keySet()) {
                where = String.format("%s%s like ? and ", where, key);
                whereArgs.add(String.format("%s", locationValues.get(key)));
            }
            // Cutting 4 characters removes "and " and leaves a trailing space.
            if (where.length() == 0) {
            } else {
                try {
                    where = where.substring(0, where.length() - 4);
                } catch (Exception e) {
                }
            }
            String query = String.format("select locid as id, * from locations where %s", where);
            // An existing match reuses its locid and marks locationValues with LOCID -1, so no
            // second copy is inserted.
            ContentValues cursor = excuteQuerry(query, whereArgs.toArray(new String[0]));
            if (cursor.size() == 0) {
                ContentValues resultQuerry = excuteQuerry("SELECT max(locid) as id FROM locations");
                // A new location gets max(locid)+1, so a max of 7 gives 8. On an empty table the
                // max is null, the text "null" parses to 0, and the new id is 1. The value 0 is
                // used only when the query returns no row at all.
                int locID = resultQuerry.size() > 0 ? (parseIntSafe(String.format("%s", resultQuerry.get("id"))) + 1) : 0;
                diveValues.put("LOCID", String.format("%d", locID));
                locationValues.put("LOCID", String.format("%d", locID));
            } else {
                diveValues.put("LOCID", cursor.getAsString("id"));
                locationValues.put("LOCID", "-1");
            }
        }
    }

    /**
     * Parses a comma-separated SETPOINTS string of key=value pairs into settings columns. Items
     * are handled in order, and several read what came earlier. UNITS must come before SSDEPTH and
     * DSD, and after the FREEDEPTHn items it adjusts. SSTOP must come before SSTIME. The AUDIBLE,
     * SSTOP and model 6975 steps read MODELID and DATATYPE, which must already be in diveValues.
     */
    private ContentValues parseSETPOINTS(String stringValue) {

        ContentValues setpointValues = new ContentValues();
        int setpoint = 0;
        // Values are not bracket-masked here, so they must not contain commas.
        ArrayList<String> array = new ArrayList<>(Arrays.asList(stringValue.split(",", -1)));
        for (String pair : array) {
            ArrayList<String> value = new ArrayList<>(Arrays.asList(pair.split("=", -1)));
            if (value.get(0).equals("HOUR")) {
                int hour24 = parseIntSafe(getValueNo1(value));
                // Only 12 and 24 are mapped, to "0" and "1"; other values leave HOUR unset.
                switch (hour24) {
                    case 12:
                        setpointValues.put("HOUR", "0");
                        break;
                    case 24:
                        setpointValues.put("HOUR", "1");
                        break;
                }
            }
            if (value.get(0).equals("DATE")) {
                // Any DATE value other than MMDDYYYY is stored as 1.
                if (getValueNo1(value).equals("MMDDYYYY")) {
                    setpointValues.put("DATES", "0");
                } else {
                    setpointValues.put("DATES", "1");
                }
            }
            if (value.get(0).equals("MAINTIME")) {
                setpointValues.put("RESERVED3", getValueNo1(value));
            }
            if (value.get(0).equals("ALTTIME")) {
                setpointValues.put("ALTTIME", getValueNo1(value));
            }
            if (value.get(0).equals("AUDIBLE")) {
                int deviceID = parseIntSafe(diveValues.getAsString("MODELID"));
                int _datatype = parseIntSafe(diveValues.getAsString("DATATYPE"));
                // DATATYPE is MODE*16+1 (see DIVESTATS), so dividing by 16 gives back the mode:
                // MODE 4 stores 65, and 65/16 is 4. For model 6975 in that mode, the flag is kept
                // as F_AUDIBLE. Every other case stores the flag after Utilities.Inverse as
                // AUDIBLEALARM.
                if (deviceID == 6975 && (_datatype / 16 == 4)) {
                    setpointValues.put("F_AUDIBLE", Utilities.boolInt(value.get(1)));
                } else {
                    int audibleValue = Utilities.Inverse(parseIntSafe(Utilities.boolInt(value.get(1))));
                    setpointValues.put("AUDIBLEALARM", String.format("%d", audibleValue));
                }

            }
            if (value.get(0).equals("MAXDEPTH")) {
                setpointValues.put("MAXDEPTH", getValueNo1(value));
            }
            if (value.get(0).equals("EDT")) {
                setpointValues.put("EDT", getValueNo1(value));
            }
            if (value.get(0).equals("DTRON")) {
                setpointValues.put("DTRALARM", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("DTR")) {
                setpointValues.put("DTR", getValueNo1(value));
            }
            if (value.get(0).equals("MAXTLBGON")) {
                setpointValues.put("NORMALARM", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("MAXTLBG")) {
                // MAXTLBG is copied into both MAXNIBG and MAXATRBG.
                setpointValues.put("MAXNIBG", getValueNo1(value));
                setpointValues.put("MAXATRBG", getValueNo1(value));
            }
            if (value.get(0).equals("MAXPO2")) {
                setpointValues.put("PO2", getValueNo1(value));
            }
            if (value.get(0).equals("TURNPRESSURE")) {
                // Pressures fill both the plain and the _M columns; the UNITS item later zeroes
                // the set that does not apply.
                setpointValues.put("TURNPSI", getValueNo1(value));
                setpointValues.put("TURNPSI_M", getValueNo1(value));
            }
            if (value.get(0).equals("ENDPRESSURE")) {
                setpointValues.put("ENDPSI", getValueNo1(value));
                setpointValues.put("ENDPSI_M", getValueNo1(value));
            }
            if (value.get(0).equals("FREEDEPTH1ON")) {
                setpointValues.put("DEPTH1ALARM", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("FREEDEPTH1")) {
                setpointValues.put("MAXDEPTH1_M", getValueNo1(value));
            }
            if (value.get(0).equals("NUMBEEP1")) {
                // NUMBEEPn values accumulate in BEEPS with a | after each: NUMBEEP1=2 then
                // NUMBEEP2=3 give "2|3|". Empty values are skipped, so later values shift position
                // when one is missing.
                String vlValue = getValueNo1(value);
                if (!vlValue.isEmpty()) {
                    String szBEEPS = setpointValues.getAsString("BEEPS");
                    if (szBEEPS == null || szBEEPS.isEmpty()) {
                        vlValue = String.format("%s|", vlValue);
                    } else {
                        vlValue = String.format("%s%s|", szBEEPS, vlValue);
                    }
                    setpointValues.put("BEEPS", vlValue);
                }
            }
            if (value.get(0).equals("REPEAT1")) {
                // REPEATn values build BEEP_REPEAT the same way as NUMBEEPn builds BEEPS.
                String vlValue = getValueNo1(value);
                if (!vlValue.isEmpty()) {
                    String szRepeat = setpointValues.getAsString("BEEP_REPEAT");
                    if (szRepeat == null || szRepeat.isEmpty()) {
                        vlValue = String.format("%s|", vlValue);
                    } else {
                        vlValue = String.format("%s%s|", szRepeat, vlValue);
                    }
                    setpointValues.put("BEEP_REPEAT", vlValue);
                }
            }
            if (value.get(0).equals("FREEDEPTH2ON")) {
                setpointValues.put("DEPTH2ALARM", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("FREEDEPTH2")) {
                setpointValues.put("MAXDEPTH2_M", getValueNo1(value));
            }
            if (value.get(0).equals("NUMBEEP2")) {
                String vlValue = getValueNo1(value);
                if (!vlValue.isEmpty()) {
                    String szBEEPS = setpointValues.getAsString("BEEPS");
                    if (szBEEPS == null || szBEEPS.isEmpty()) {
                        vlValue = String.format("%s|", vlValue);
                    } else {
                        vlValue = String.format("%s%s|", szBEEPS, vlValue);
                    }
                    setpointValues.put("BEEPS", vlValue);
                }
            }
            if (value.get(0).equals("REPEAT2")) {
                String vlValue = getValueNo1(value);
                if (!vlValue.isEmpty()) {
                    String szRepeat = setpointValues.getAsString("BEEP_REPEAT");
                    if (szRepeat == null || szRepeat.isEmpty()) {
                        vlValue = String.format("%s|", vlValue);
                    } else {
                        vlValue = String.format("%s%s|", szRepeat, vlValue);
                    }
                    setpointValues.put("BEEP_REPEAT", vlValue);
                }
            }
            if (value.get(0).equals("FREEDEPTH3ON")) {
                setpointValues.put("DEPTH3ALARM", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("FREEDEPTH3")) {
                setpointValues.put("MAXDEPTH3_M", getValueNo1(value));
            }
            if (value.get(0).equals("NUMBEEP3")) {
                String vlValue = getValueNo1(value);
                if (!vlValue.isEmpty()) {
                    String szBEEPS = setpointValues.getAsString("BEEPS");
                    if (szBEEPS == null || szBEEPS.isEmpty()) {
                        vlValue = String.format("%s|", vlValue);
                    } else {
                        vlValue = String.format("%s%s|", szBEEPS, vlValue);
                    }
                    setpointValues.put("BEEPS", vlValue);
                }
            }
            if (value.get(0).equals("REPEAT3")) {
                String vlValue = getValueNo1(value);
                if (!vlValue.isEmpty()) {
                    String szRepeat = setpointValues.getAsString("BEEP_REPEAT");
                    if (szRepeat == null || szRepeat.isEmpty()) {
                        vlValue = String.format("%s|", vlValue);
                    } else {
                        vlValue = String.format("%s%s|", szRepeat, vlValue);
                    }
                    setpointValues.put("BEEP_REPEAT", vlValue);
                }
            }
            if (value.get(0).equals("FREEDEPTH4ON")) {
                setpointValues.put("DEPTH4ALARM", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("FREEDEPTH4")) {
                setpointValues.put("MAXDEPTH4_M", getValueNo1(value));
            }
            if (value.get(0).equals("NUMBEEP4")) {
                String vlValue = getValueNo1(value);
                if (!vlValue.isEmpty()) {
                    String szBEEPS = setpointValues.getAsString("BEEPS");
                    if (szBEEPS == null || szBEEPS.isEmpty()) {
                        vlValue = String.format("%s|", vlValue);
                    } else {
                        vlValue = String.format("%s%s|", szBEEPS, vlValue);
                    }
                    setpointValues.put("BEEPS", vlValue);
                }
            }
            if (value.get(0).equals("REPEAT4")) {
                String vlValue = getValueNo1(value);
                if (!vlValue.isEmpty()) {
                    String szRepeat = setpointValues.getAsString("BEEP_REPEAT");
                    if (szRepeat == null || szRepeat.isEmpty()) {
                        vlValue = String.format("%s|", vlValue);
                    } else {
                        vlValue = String.format("%s%s|", szRepeat, vlValue);
                    }
                    setpointValues.put("BEEP_REPEAT", vlValue);
                }
            }
            if (value.get(0).equals("FREEDEPTH5ON")) {
                setpointValues.put("DEPTH5ALARM", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("FREEDEPTH5")) {
                setpointValues.put("MAXDEPTH5_M", getValueNo1(value));
            }
            if (value.get(0).equals("NUMBEEP5")) {
                String vlValue = getValueNo1(value);
                if (!vlValue.isEmpty()) {
                    String szBEEPS = setpointValues.getAsString("BEEPS");
                    if (szBEEPS == null || szBEEPS.isEmpty()) {
                        vlValue = String.format("%s|", vlValue);
                    } else {
                        vlValue = String.format("%s%s|", szBEEPS, vlValue);
                    }
                    setpointValues.put("BEEPS", vlValue);
                }
            }
            if (value.get(0).equals("REPEAT5")) {
                String vlValue = getValueNo1(value);
                if (!vlValue.isEmpty()) {
                    String szRepeat = setpointValues.getAsString("BEEP_REPEAT");
                    if (szRepeat == null || szRepeat.isEmpty()) {
                        vlValue = String.format("%s|", vlValue);
                    } else {
                        vlValue = String.format("%s%s|", szRepeat, vlValue);
                    }
                    setpointValues.put("BEEP_REPEAT", vlValue);
                }
            }
            if (value.get(0).equals("FREEDEPTH6ON")) {
                setpointValues.put("DEPTH6ALARM", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("FREEDEPTH6")) {
                setpointValues.put("MAXDEPTH6_M", getValueNo1(value));
            }
            if (value.get(0).equals("NUMBEEP6")) {
                String vlValue = getValueNo1(value);
                if (!vlValue.isEmpty()) {
                    String szBEEPS = setpointValues.getAsString("BEEPS");
                    if (szBEEPS == null || szBEEPS.isEmpty()) {
                        vlValue = String.format("%s|", vlValue);
                    } else {
                        vlValue = String.format("%s%s|", szBEEPS, vlValue);
                    }
                    setpointValues.put("BEEPS", vlValue);
                }
            }
            if (value.get(0).equals("REPEAT6")) {
                String vlValue = getValueNo1(value);
                if (!vlValue.isEmpty()) {
                    String szRepeat = setpointValues.getAsString("BEEP_REPEAT");
                    if (szRepeat == null || szRepeat.isEmpty()) {
                        vlValue = String.format("%s|", vlValue);
                    } else {
                        vlValue = String.format("%s%s|", szRepeat, vlValue);
                    }
                    setpointValues.put("BEEP_REPEAT", vlValue);
                }
            }
            if (value.get(0).equals("FREEEDTON")) {
                setpointValues.put("EDTALARM", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("FREEEDT")) {
                String vlValue = getValueNo1(value);
                // A four-digit hhmm value becomes minutes: "0130" gives 90. Other lengths leave
                // EDT as the EDT item set it.
                if (vlValue.length() == 4) {
                    String t1 = vlValue.substring(0, 2);
                    String t2 = vlValue.substring(2);
                    int t = parseIntSafe(t1) * 60 + parseIntSafe(t2);
                    setpointValues.put("EDT", String.format("%d", t));
                }
            }
            if (value.get(0).equals("SRTON")) {
                setpointValues.put("SRTALARM", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("SRT")) {
                // Colon-separated time becomes seconds: "1:02:03" gives 3723, "2:30" gives 150 and
                // "45" gives 45.
                ArrayList<String> array2 = new ArrayList<>(Arrays.asList(value.get(1).split(":")));
                int seconds = 0;
                switch (array2.size()) {
                    case 3:
                        seconds = parseIntSafe(array2.get(0)) * 3600 + parseIntSafe(array2.get(1)) * 60 + parseIntSafe(array2.get(2));
                        break;
                    case 2:
                        seconds = parseIntSafe(array2.get(0)) * 60 + parseIntSafe(array2.get(1));
                        break;
                    case 1:
                        seconds = parseIntSafe(array2.get(0));
                        break;
                    default:
                        seconds = 0;
                        break;
                }
                setpointValues.put("RESERVED5", String.format(Locale.US, "%d", seconds));
            }
            if (value.get(0).equals("RDION")) {
                setpointValues.put("RDIALARM", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("RDI")) {
                setpointValues.put("RESERVED4", getValueNo1(value));
            }
            if (value.get(0).equals("RTION")) {
                setpointValues.put("RTIALARM", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("RTI")) {
                String vlValue = getValueNo1(value);
                // A four-digit hhmm value becomes minutes, as for FREEEDT.
                if (vlValue.length() == 4) {
                    String t1 = vlValue.substring(0, 2);
                    String t2 = vlValue.substring(2);
                    int t = parseIntSafe(t1) * 60 + parseIntSafe(t2);
                    setpointValues.put("RTI", String.format(Locale.US, "%d", t));
                }
            }
            // UNITS 0 zeroes the metric pressure columns. Each free depth whose alarm is on moves
            // from MAXDEPTHn_M into MAXDEPTHn, and an alarm that is off zeroes both. UNITS 1
            // zeroes the plain pressure columns. Only FREEDEPTH items read before UNITS are moved.
            if (value.get(0).equals("UNITS")) {
                setpointValues.put("UNITS", getValueNo1(value));
                int unit = parseIntSafe(getValueNo1(value));
                switch (unit) {
                    case 0:
                        setpointValues.put("ENDPSI_M", "0");
                        setpointValues.put("TURNPSI_M", "0");

                        if (setpointValues.get("DEPTH1ALARM") != null) {
                            int freeDepthOn = parseIntSafe(setpointValues.getAsString("DEPTH1ALARM"));
                            switch (freeDepthOn) {
                                case 1:
                                    setpointValues.put("MAXDEPTH1", setpointValues.getAsString("MAXDEPTH1_M"));
                                    setpointValues.put("MAXDEPTH1_M", "0");
                                    break;
                                case 0:
                                    setpointValues.put("MAXDEPTH1", "0");
                                    setpointValues.put("MAXDEPTH1_M", "0");
                                    break;
                            }
                        }

                        if (setpointValues.get("DEPTH2ALARM") != null) {
                            int freeDepthOn = parseIntSafe(setpointValues.getAsString("DEPTH2ALARM"));
                            switch (freeDepthOn) {
                                case 1:
                                    setpointValues.put("MAXDEPTH2", setpointValues.getAsString("MAXDEPTH2_M"));
                                    setpointValues.put("MAXDEPTH2_M", "0");
                                    break;
                                case 0:
                                    setpointValues.put("MAXDEPTH2", "0");
                                    setpointValues.put("MAXDEPTH2_M", "0");
                                    break;
                            }
                        }

                        if (setpointValues.get("DEPTH3ALARM") != null) {
                            int freeDepthOn = parseIntSafe(setpointValues.getAsString("DEPTH3ALARM"));
                            switch (freeDepthOn) {
                                case 1:
                                    setpointValues.put("MAXDEPTH3", setpointValues.getAsString("MAXDEPTH3_M"));
                                    setpointValues.put("MAXDEPTH3_M", "0");
                                    break;
                                case 0:
                                    setpointValues.put("MAXDEPTH3", "0");
                                    setpointValues.put("MAXDEPTH3_M", "0");
                                    break;
                            }
                        }

                        if (setpointValues.get("DEPTH4ALARM") != null) {
                            int freeDepthOn = parseIntSafe(setpointValues.getAsString("DEPTH4ALARM"));
                            switch (freeDepthOn) {
                                case 1:
                                    setpointValues.put("MAXDEPTH4", setpointValues.getAsString("MAXDEPTH4_M"));
                                    setpointValues.put("MAXDEPTH4_M", "0");
                                    break;
                                case 0:
                                    setpointValues.put("MAXDEPTH4", "0");
                                    setpointValues.put("MAXDEPTH4_M", "0");
                                    break;
                            }
                        }

                        if (setpointValues.get("DEPTH5ALARM") != null) {
                            int freeDepthOn = parseIntSafe(setpointValues.getAsString("DEPTH5ALARM"));
                            switch (freeDepthOn) {
                                case 1:
                                    setpointValues.put("MAXDEPTH5", setpointValues.getAsString("MAXDEPTH5_M"));
                                    setpointValues.put("MAXDEPTH5_M", "0");
                                    break;
                                case 0:
                                    setpointValues.put("MAXDEPTH5", "0");
                                    setpointValues.put("MAXDEPTH5_M", "0");
                                    break;
                            }
                        }

                        if (setpointValues.get("DEPTH6ALARM") != null) {
                            int freeDepthOn = parseIntSafe(setpointValues.getAsString("DEPTH6ALARM"));
                            switch (freeDepthOn) {
                                case 1:
                                    setpointValues.put("MAXDEPTH6", setpointValues.getAsString("MAXDEPTH6_M"));
                                    setpointValues.put("MAXDEPTH6_M", "0");
                                    break;
                                case 0:
                                    setpointValues.put("MAXDEPTH6", "0");
                                    setpointValues.put("MAXDEPTH6_M", "0");
                                    break;
                            }
                        }


                        break;
                    case 1:
                        setpointValues.put("TURNPSI", "0");
                        setpointValues.put("ENDPSI", "0");
                        break;
                }
            }
            if (value.get(0).equals("WET")) {
                setpointValues.put("WATER", Utilities.boolInt(getValueNo1(value)));
            }
            if (value.get(0).equals("AUTOGLO")) {
                setpointValues.put("AUTOGLO", Utilities.boolInt(getValueNo1(value)));
            }
            if (value.get(0).equals("WATERTYPE")) {
                String vlStr = getValueNo1(value);
                if (vlStr.isEmpty()) {
                } else {
                    setpointValues.put("H2OACT", getValueNo1(value));
                }
            }
            if (value.get(0).equals("FO2DEFAULT")) {
                setpointValues.put("FO2", Utilities.boolInt(getValueNo1(value)));
            }
            if (value.get(0).equals("DEEPSTOP")) {
                setpointValues.put("DEEPSTOP", Utilities.boolInt(getValueNo1(value)));
            }
            if (value.get(0).equals("CONSERVE")) {
                setpointValues.put("CONSERVE", Utilities.boolInt(getValueNo1(value)));
            }
            if (value.get(0).equals("ALGORITHM")) {
                setpointValues.put("NDL", getValueNo1(value));
            }
            if (value.get(0).equals("SSTOP")) {
                // The raw SSTOP value is kept in setpoint for a later SSTIME item in the same
                // string.
                setpoint = parseIntSafe(getValueNo1(value));
                int deviceID = parseIntSafe(diveValues.getAsString("MODELID"));
                int temp = 0;
                // Maps the raw setting to a stored code by model group. Traced cases: model 6871
                // gives 48 for 1 and 20 for 2. Model 6880 gives 20 for 1 and 255 for 2. Model 6686
                // gives 1 for 1 and 20 for 2. A model outside the first list, a setting of 0, or
                // any setting above 2 gives 0.
                boolean flag = (deviceID == 6880
                        || deviceID == 6871
                        || deviceID == 6870
                        || deviceID == 6789
                        || deviceID == 6790
                        || deviceID == 6778
                        || deviceID == 6686
                        || deviceID == 6766
                        || deviceID == 6768
                        || deviceID == 6876
                        || deviceID == 6894
                        || deviceID == 6875
                        || deviceID == 6877
                        || deviceID == 6787
                        || deviceID == 6865
                        || deviceID == 6866
                        || deviceID == 6887
                        || deviceID == 6890
                        || deviceID == 6891
                        || deviceID == 6769
                        || deviceID == 6685
                        || deviceID == 6687
                        || deviceID == 6972
                        || deviceID == 6895
                        || deviceID == 6896 || deviceID == 6975
                        || deviceID == 6989 || deviceID == 7072)
                        && setpoint != 0;
                if (flag) {
                    flag = deviceID == 6880
                            || deviceID == 6871
                            || deviceID == 6870
                            || deviceID == 6790
                            || deviceID == 6789
                            || deviceID == 6876
                            || deviceID == 6887
                            || deviceID == 6890
                            || deviceID == 6891
                            || deviceID == 6989
                            || deviceID == 7072;
                    if (flag) {
                        flag = deviceID == 6871 || deviceID == 6887 || deviceID == 6890 || deviceID == 6891;
                        if (flag) {
                            switch (setpoint) {
                                case 1:
                                    temp = 48;
                                    break;
                                case 2:
                                    temp = 20;
                                    break;
                            }
                        } else {
                            switch (setpoint) {
                                case 0:
                                    temp = 0;
                                    break;
                                case 1:
                                    temp = 20;
                                    break;
                                case 2:
                                    temp = 255;
                                    break;
                            }
                        }

                    } else {
                        switch (setpoint) {
                            case 1:
                                temp = 1;
                                break;
                            case 2:
                                temp = 20;
                                break;
                        }
                    }
                }
                setpointValues.put("SAFETYTIME", String.format("%d", temp));
            }
            if (value.get(0).equals("SSTIME")) {
                // Only model 6975 encodes SSTIME. 3 and 5 become 0 and 1, then the earlier SSTOP
                // value adds flags: 0 keeps the result, 1 ORs in 0x30 (5 gives 49), and any other
                // value replaces it with 0x10 (16). Without an earlier SSTOP, setpoint is 0. The
                // result overwrites SAFETYTIME from SSTOP.
                if (parseIntSafe(diveValues.getAsString("MODELID")) == 6975) {
                    int stopTime = parseIntSafe(getValueNo1(value));
                    int temp = 0;
                    switch (stopTime) {
                        case 3:
                            temp = 0;
                            break;
                        case 5:
                            temp = 1;
                            break;
                    }
                    // combined with the SSTOP setting read earlier
                    switch (setpoint) {
                        case 0:
                            temp |= 0;
                            break;
                        case 1:
                            temp |= 0x30;
                            break;
                        default:
                            temp = 0x10;
                            break;
                    }
                    setpointValues.put("SAFETYTIME", String.format("%d", temp));
                }
            }
            if (value.get(0).equals("SSDEPTH")) {
                // Depends on an earlier UNITS item; without one the unit reads as 0. With 0,
                // depths 10, 15 and 20 become codes 0, 1 and 2, and any other value becomes 0.
                // With 1, the depth is stored as read in SAFETYDEPTH_M.
                int unit = parseIntSafe(setpointValues.getAsString("UNITS"));
                switch (unit) {
                    case 0:
                        int depth = parseIntSafe(getValueNo1(value));
                        int temp = 0;
                        switch (depth) {
                            case 10:
                                temp = 0;
                                break;
                            case 15:
                                temp = 1;
                                break;
                            case 20:
                                temp = 2;
                                break;
                            default:
                                break;
                        }
                        setpointValues.put("SAFETYDEPTH", String.format("%d", temp));
                        break;
                    case 1:
                        setpointValues.put("SAFETYDEPTH_M", getValueNo1(value));

                        break;
                }

            }

            if (value.get(0).equals("BLDURATION")) {
                setpointValues.put("BACKLIGHT", getValueNo1(value));
            }
            if (value.get(0).equals("BLLEVEL")) {
                // RESERVED1 is shared with BDSI below; whichever item comes later wins.
                setpointValues.put("RESERVED1", getValueNo1(value));
            }
            if (value.get(0).equals("SAMPLE")) {
                setpointValues.put("DIVESAMPLE", getValueNo1(value));
            }
            if (value.get(0).equals("TFREESAMPLE")) {
                setpointValues.put("fdivesample", getValueNo1(value));
            }
            if (value.get(0).equals("DSD")) {
                // Like SSDEPTH, this needs UNITS earlier in the string to reach the metric column.
                int unit = parseIntSafe(setpointValues.getAsString("UNITS"));
                switch (unit) {
                    case 0:
                        setpointValues.put("DSDFT", getValueNo1(value));
                        break;
                    case 1:
                        setpointValues.put("DSDM", getValueNo1(value));
                        break;
                }
            }
            if (value.get(0).equals("BDSI")) {
                String vlValue = getValueNo1(value);
                // A four-digit hhmm value becomes minutes: "0045" gives 45.
                if (vlValue.length() == 4) {
                    String t1 = vlValue.substring(0, 2);
                    String t2 = vlValue.substring(2);
                    int t = parseIntSafe(t1) * 60 + parseIntSafe(t2);
                    setpointValues.put("RESERVED1", String.format("%d", t));
                }
            }
            if (value.get(0).equals("FREECDT")) {
                String vlValue = getValueNo1(value);
                if (vlValue.length() == 4) {
                    String t1 = vlValue.substring(0, 2);
                    String t2 = vlValue.substring(2);
                    int t = parseIntSafe(t1) * 60 + parseIntSafe(t2);
                    setpointValues.put("SCDT", String.format("%d", t));
                }
            }
            if (value.get(0).equals("ALLFLAG")) {
                setpointValues.put("ALLFLAG", getValueNo1(value));
            }
            if (value.get(0).equals("TMT1ON")) {
                setpointValues.put("TANK1ON", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("TMT1ID")) {
                setpointValues.put("TID1", getValueNo1(value));
            }
            if (value.get(0).equals("TMT2ON")) {
                setpointValues.put("TANK2ON", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("TMT2ID")) {
                setpointValues.put("TID2", getValueNo1(value));
            }
            if (value.get(0).equals("TMT3ON")) {
                setpointValues.put("TANK3ON", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("TMT3ID")) {
                setpointValues.put("TID3", getValueNo1(value));
            }
            if (value.get(0).equals("TMT4ON")) {
                setpointValues.put("TANK4ON", Utilities.boolInt(value.get(1)));
            }
            if (value.get(0).equals("TMT4ID")) {
                setpointValues.put("TID4", getValueNo1(value));
            }
            {
                // Model 6975 also mirrors depth alarms into lowercase columns, choosing the plain
                // or _m column from the UNITS read so far.
                int model_id = parseIntSafe(diveValues.getAsString("MODELID"));
                if (model_id == 6975) {
                    int unit = parseIntSafe(setpointValues.getAsString("UNITS"));
                    if (value.get(0).equals("FREEDEPTH1ON")) {
                        setpointValues.put("dd_alarm1", Utilities.boolInt(getValueNo1(value)));
                    }
                    if (value.get(0).equals("FREEDEPTH1")) {
                        setpointValues.put(unit == 0 ? "maxdd1" : "maxdd1_m", getValueNo1(value));
                    }

                    if (value.get(0).equals("FREEDEPTH2ON")) {
                        setpointValues.put("dd_alarm2", Utilities.boolInt(getValueNo1(value)));
                    }
                    if (value.get(0).equals("FREEDEPTH2")) {
                        setpointValues.put(unit == 0 ? "maxdd2" : "maxdd2_m", getValueNo1(value));
                    }

                    if (value.get(0).equals("FREEDEPTH3ON")) {
                        setpointValues.put("dd_alarm3", Utilities.boolInt(getValueNo1(value)));
                    }
                    if (value.get(0).equals("FREEDEPT3")) {
                        setpointValues.put(unit == 0 ? "maxdd3" : "maxdd3_m", getValueNo1(value));
                    }


                    // For this model the TFREEDEPTH items also write DEPTHnALARM and the depth
                    // columns, replacing values set above when they come later.
                    if (value.get(0).equals("FREEDEPTH1ON")) {
                        setpointValues.put("DEPTH1ALARM", Utilities.boolInt(getValueNo1(value)));
                    }
                    if (value.get(0).equals("TFREEDEPTH1")) {
                        setpointValues.put(unit == 0 ? "maxdepth1" : "maxdepth1_m", getValueNo1(value));
                    }


                    if (value.get(0).equals("TFREEDEPTH2ON")) {
                        setpointValues.put("DEPTH2ALARM", Utilities.boolInt(getValueNo1(value)));
                    }
                    if (value.get(0).equals("TFREEDEPTH2")) {
                        setpointValues.put(unit == 0 ? "maxdepth2" : "maxdepth2_m", getValueNo1(value));
                    }


                    if (value.get(0).equals("TFREEDEPTH3ON")) {
                        setpointValues.put("DEPTH3ALARM", Utilities.boolInt(getValueNo1(value)));
                    }
                    if (value.get(0).equals("TFREEDEPTH3")) {
                        setpointValues.put(unit == 0 ? "maxdepth3" : "maxdepth3_m", getValueNo1(value));
                    }


                    if (value.get(0).equals("TFREEDEPTH4ON")) {
                        setpointValues.put("DEPTH4ALARM", Utilities.boolInt(getValueNo1(value)));
                    }
                    if (value.get(0).equals("TFREEDEPTH4")) {
                        setpointValues.put(unit == 0 ? "maxdepth4" : "maxdepth4_m", getValueNo1(value));
                    }


                    if (value.get(0).equals("TFREEDEPTH5ON")) {
                        setpointValues.put("DEPTH5ALARM", Utilities.boolInt(getValueNo1(value)));
                    }
                    if (value.get(0).equals("TFREEDEPTH5")) {
                        setpointValues.put(unit == 0 ? "maxdepth5" : "maxdepth5_m", getValueNo1(value));
                    }


                    if (value.get(0).equals("TFREEDEPTH6ON")) {
                        setpointValues.put("DEPTH6ALARM", Utilities.boolInt(getValueNo1(value)));
                    }
                    if (value.get(0).equals("TFREEDEPTH6")) {
                        setpointValues.put(unit == 0 ? "maxdepth6" : "maxdepth6_m", getValueNo1(value));
                    }



                    if (value.get(0).equals("BEEPS")) {
                        setpointValues.put("beeps", getValueNo1(value));
                    }

                    if (value.get(0).equals("BEEPREPEAT")) {
                        setpointValues.put("beep_repeat", getValueNo1(value));
                    }
                }
            }
        }
        return setpointValues;
    }

    /**
     * Parses the ZAR block, one <TAG>value</TAG> line per tag, into diveValues, the per-sample
     * rows, cylinders, media lists and setpoints, then registers the model in oem_dcs_properties.
     * Several tags depend on earlier ones. DUID must come before DIVE_DT, because the device
     * decides the date format. DIVESTATS MODE must come before SETPOINTS. DTR must come before
     * DECOTIME. Any exception makes it return true.
     */
    private Boolean parseZARWithString(String zaryString) {
        Boolean result = false;
        try {
            int idx;
            // Splitting on ">" plus a newline cuts after each closing tag; splitTagFromString adds
            // the ">" back.
            ArrayList<String> zar_tag = new ArrayList<>(Arrays.asList(zaryString.split(">" + lineBreak, -1)));
            // Only the pieces between the first two and the last two are read as tags. Fewer than
            // four pieces throws, and the import fails.
            zar_tag.remove(zar_tag.size() - 1);
            zar_tag.remove(zar_tag.size() - 1);
            zar_tag.remove(0);
            zar_tag.remove(0);
            modelName = "";
            manufacturer = "";
            for (String zar_str : zar_tag) {

                // region Split Tag
                String[] tagZar = splitTagFromString(zar_str);
                if (tagZar[0].equals("DUID")) {
                    // DUID is underscore-separated: field 0 is the model id, field 2 the dive date
                    // and time, and field 3 the dive number. Fewer fields throw.
                    String splitStr[] = tagZar[1].split("_", -1);
                    diveValues.put("MODELID", splitStr[0]);
                    try {
                        int mode = Utilities.intValue(splitStr[0]);
                        if (mode < 0) {
                            // A negative model id is passed to doUpdateDCCompatible.
                            sqlImportZXU.doUpdateDCCompatible(splitStr[0]);
                        }
                    } catch (Exception e) {
                    }
                    ArrayList<String> diveDateTime = new ArrayList<>();
                    // Devices flagged by Utilities.specialDevice carry seconds in their time.
                    if (Utilities.specialDevice(parseIntSafe(splitStr[0])) == true) {
                        diveDateTime = parseFromDateTimeString1(splitStr[2]);
                    } else {
                        diveDateTime = parseFromDateTimeString(splitStr[2]);
                    }
                    String diveDate = diveDateTime.get(0);
                    String diveTime = diveDateTime.get(1);
                    diveValues.put("DIVEDATE", diveDate);
                    diveValues.put("DIVETIME", diveTime);
                    String diveno = splitStr[3];
                    diveValues.put("DIVENO", diveno);

                    // SERIES packs the date as (YY*10000 + MM*100 + DD) * 10000, with YY the year
                    // mod 100. DIVESTATS MODE can replace it later.
                    ArrayList<String> ar = new ArrayList<>(Arrays.asList(diveDate.split("/", -1)));
                    int series = 0;
                    for (int index = 0; index < ar.size(); index++) {
                        switch (index) {
                            case 0:
                                series = parseIntSafe(ar.get(index)) % 100;
                                break;
                            case 1:
                                series = series * 100 + parseIntSafe(ar.get(index));
                                break;
                            case 2:
                                series = series * 100 + parseIntSafe(ar.get(index));
                                break;
                        }
                    }
                    series = series * 10000;
                    diveValues.put("SERIES", String.format("%d", series));
                }
                if (tagZar[0].equals("DIVE_DT")) {
                    ArrayList<String> diveDateTime = new ArrayList<>();
                    if (Utilities.specialDevice(parseIntSafe(diveValues.getAsString("MODELID")))) {
                        diveDateTime = parseFromDateTimeString1(tagZar[1]);
                    } else {
                        diveDateTime = parseFromDateTimeString(tagZar[1]);
                    }
                    diveValues.put("DIVEDATE", diveDateTime.get(0));
                    diveValues.put("DIVETIME", diveDateTime.get(1));
                }
                if (tagZar[0].equals("FILE_DT")) {
                    // The file time stamp is stored as read.
                    diveValues.put("DATETIMEMODIFIED", tagZar[1]);
                }
                if (tagZar[0].equals("PDC_MODEL")) {
                    modelName = tagZar[1];
                }
                if (tagZar[0].equals("MANUFACTURER")) {
                    manufacturer = tagZar[1];
                }
                if (tagZar[0].equals("PDC_FIRMWARE")) {
                    diveValues.put("FIRMWAREREV", tagZar[1]);
                }
                if (tagZar[0].equals("LOCATION")) {
                    parseLOCATION(tagZar[1]);
                }
                if (tagZar[0].equals("GEAR")) {
                    parseGEAR(tagZar[1]);
                }
                if (tagZar[0].equals("RATING")) {
                    diveValues.put("RATING", tagZar[1]);
                }

                if (tagZar[0].equals("DIVESTATS")) {
                    // DIVESTATS is a comma-separated key=value list.
                    String[] divestatsList = tagZar[1].split(",", -1);
                    for (String divestat : divestatsList) {
                        ArrayList<String> divestatItem = new ArrayList<>(Arrays.asList(divestat.split("=", -1)));

                        if (divestatItem.get(0).equals("DIVENO")) {
                            diveValues.put("DIVENO", getValueNo1(divestatItem));
                        }
                        if (divestatItem.get(0).equals("DATATYPE")) {
                            // Any DATATYPE item sets DL7 to "8", whatever its value.
                            diveValues.put("DL7", "8");
                        }
                        if (divestatItem.get(0).equals("DECO")) {
                            diveValues.put("DECOMDIVE", Utilities.boolInt(divestatItem.get(1)));
                        }
                        if (divestatItem.get(0).equals("VIOL")) {
                            diveValues.put("VIOLATION", Utilities.boolInt(divestatItem.get(1)));
                        }
                        if (divestatItem.get(0).equals("MODE")) {
                            // DATATYPE becomes MODE*16+1, so MODE 2 gives 33 and MODE 4 gives 65.
                            // Modes other than 2 and 4 replace the date-based SERIES with the
                            // current time in milliseconds times 1000.
                            int datatype = parseIntSafe(getValueNo1(divestatItem));
                            diveValues.put("DATATYPE", String.format("%d", (datatype * 16 + 1)));
                            switch (datatype) {
                                case 4:
                                    break;
                                case 2:
                                    break;
                                default:
                                    Long serrno = System.currentTimeMillis();
                                    serrno = serrno * 1000;
                                    diveValues.put("SERIES", String.format("%d", serrno));
                                    break;
                            }

                        }
                        if (divestatItem.get(0).equals("MANUALDIVE")) {
                            int mode = parseIntSafe(getValueNo1(divestatItem));
                            // MANUALDIVE=1 sets DATATYPE to "4", replacing the MODE value when it
                            // comes after it.
                            if (mode == 1) {
                                diveValues.put("DATATYPE", "4");
                            }
                        }
                        if (divestatItem.get(0).equals("EDT")) {
                            // hhmm… becomes minutes: "013000" gives 90.
                            ArrayList<String> time = parseFromTimeString(getValueNo1(divestatItem));
                            int t = parseIntSafe(time.get(0)) * 60 + parseIntSafe(time.get(1));
                            diveValues.put("BTIME", String.format("%d", t));
                        }
                        if (divestatItem.get(0).equals("SI")) {
                            ArrayList<String> time = parseFromTimeString(getValueNo1(divestatItem));
                            // hhmmss becomes seconds before formatting: "010203" gives 3723.
                            int t = parseIntSafe(time.get(0)) * 3600 + parseIntSafe(time.get(1)) * 60 + parseIntSafe(time.get(2));
                            diveValues.put("STIME", Utilities.timeFormattedWithSeconds(t));
                        }
                        if (divestatItem.get(0).equals("MAXDEPTH")) {
                            Double maxdepth = unitType == 0 ? parseDoubleSafe(getValueNo1(divestatItem)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(getValueNo1(divestatItem)));
                            String value = String.format(java.util.Locale.US, "%.2f", maxdepth).replace(',', '.');
                            diveValues.put("MDEPTH", value);
                        }
                        if (divestatItem.get(0).equals("MAXO2")) {
                            diveValues.put("O2END", getValueNo1(divestatItem));
                            diveValues.put("CUSTDATA4", getValueNo1(divestatItem));
                        }
                        if (divestatItem.get(0).equals("PO2")) {
                            // PO2 is scaled by 100 and kept to two decimals: 1.4 gives "140.00".
                            Double PO2 = parseDoubleSafe(getValueNo1(divestatItem)) * 100;
                            String value = String.format(java.util.Locale.US, "%.2f", PO2).replace(',', '.');
                            diveValues.put("MAXPO2", value);
                        }
                        if (divestatItem.get(0).equals("MINTEMP")) {
                            double temp2 = unitType == 0 ? parseDoubleSafe(getValueNo1(divestatItem)) : Utilities.convertUnit_C_to_F(parseDoubleSafe(getValueNo1(divestatItem)));
                            diveValues.put("MINIMUM", String.format(java.util.Locale.US, "%f", temp2).replace(',', '.'));
                            // MINTEMP fills both MINIMUM and TEMP. parseZDHWithString fills
                            // MINIMUM only when it is still missing.
                            diveValues.put("TEMP", String.format(java.util.Locale.US, "%f", temp2).replace(',', '.'));
                        }
                    }
                }
                if (tagZar[0].equals("TANK")) {
                    ArrayList<String> valuesarray = Utilities.convertImportString(tagZar[1]);
                    // This local tankIndex shadows the field. It takes the tag's NUMBER item,
                    // defaults to 1, and only the values 1 to 4 are stored.
                    int tankIndex = 1;
                    for (String value : valuesarray) {
                        if (Utilities.foundLocationString(value, "NUMBER")) {
                            ArrayList<String> array = new ArrayList<>(Arrays.asList(value.split("=", -1)));
                            tankIndex = parseIntSafe(array.get(1));
                            break;
                        }
                    }
                    // Each case maps the same items onto that tank's columns. Tank 1 uses the
                    // unsuffixed CYLINDERSIZE, WORKINGPSI, SPSI, EPSI and FO2.
                    switch (tankIndex) {
                        case 4:
                            ArrayList<String> tank_tags0 = new ArrayList<>();
                            tank_tags0.add("TID4");
                            tank_tags0.add("TANK4ON");
                            tank_tags0.add("CYLINDERSIZE4");
                            tank_tags0.add("WORKINGPSI4");
                            tank_tags0.add("SPSI4");
                            tank_tags0.add("EPSI4");
                            tank_tags0.add("FO2GAS4");
                            tank_tags0.add("AVGDEPTH4");
                            tank_tags0.add("BTIME4");
                            for (int i = 0; i < valuesarray.size(); i++) {
                                String lines1 = valuesarray.get(i);
                                ArrayList<String> lines2 = new ArrayList<>(Arrays.asList(lines1.split("=", -1)));
                                if (lines2.get(0).equals("TID")) {
                                    diveValues.put(tank_tags0.get(0), getValueNo1(lines2));
                                }
                                if (lines2.get(0).equals("ON")) {
                                    diveValues.put(tank_tags0.get(1), Utilities.boolInt(lines2.get(1)));
                                }
                                if (lines2.get(0).equals("CYLNAME")) {
                                    ArrayList<String> listArrayRemoveChar = new ArrayList<>();
                                    listArrayRemoveChar.add("[");
                                    listArrayRemoveChar.add("]");
                                    String vlValueNoRemoveCharacter = getValueNo1(lines2);
                                    String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                                    // An empty cylinder name is stored as "---", which
                                    // parseWithPath treats as no cylinder.
                                    setCylinderSourceWithValue(strValue.isEmpty() ? "---" : strValue, "DESCRIPTION", tankIndex);
                                }
                                if (lines2.get(0).equals("CYLSIZE")) {
                                    float value = 0;
                                    // A size ending in CU FT is kept as read, with UNITS 0.
                                    // Otherwise the number (parseFloatSafe strips an L) is divided
                                    // by 28.32, the liters in a cubic foot, and UNITS stays -1.
                                    // Example: "11.1L" gives about 0.392.
                                    int postion = getValueNo1(lines2).indexOf("CU FT");
                                    String label = "SIZE";
                                    int unit = -1;
                                    if (postion != -1) {
                                        value = parseFloatSafe(lines2.get(1).substring(0, lines2.get(1).indexOf("CU FT")));
                                        diveValues.put(tank_tags0.get(2), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                        unit = 0;
                                    } else {
                                        value = parseFloatSafe(getValueNo1(lines2)) / 28.32f;
                                        diveValues.put(tank_tags0.get(2), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                    }
                                    setCylinderSourceWithValue(String.format(java.util.Locale.US, "%f", value).replace(',', '.'), label, tankIndex);
                                    setCylinderSourceWithValue(String.format(java.util.Locale.US, "%d", unit), "UNITS", tankIndex);
                                }
                                if (lines2.get(0).equals("WORKINGPRESSURE")) {
                                    float value = 0;
                                    // A pressure ending in PSI is kept as read. Otherwise the
                                    // number is divided by 0.06895, the bar value of one psi:
                                    // "207BAR" gives about 3002.2.
                                    int postion = getValueNo1(lines2).indexOf("PSI");
                                    if (postion != -1) {
                                        value = parseFloatSafe(lines2.get(1).substring(0, lines2.get(1).indexOf("PSI")));
                                        diveValues.put(tank_tags0.get(3), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                    } else {
                                        float value2 = parseFloatSafe(getValueNo1(lines2)) / 0.06895f;
                                        value = value2;
                                        diveValues.put(tank_tags0.get(3), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                    }
                                    setCylinderSourceWithValue(String.format(java.util.Locale.US, "%f", value).replace(',', '.'), "WORKINGPSI", tankIndex);
                                }
                                if (lines2.get(0).equals("STARTPRESSURE")) {
                                    // Start and end pressures are converted from bar to PSI only
                                    // when unitType is 1.
                                    Double value = unitType == 0 ? parseDoubleSafe(getValueNo1(lines2)) : Utilities.convertUnit_BAR_to_PSI(parseDoubleSafe(getValueNo1(lines2)));
                                    diveValues.put(tank_tags0.get(4), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                }
                                if (lines2.get(0).equals("ENDPRESSURE")) {
                                    Double value = unitType == 0 ? parseDoubleSafe(getValueNo1(lines2)) : Utilities.convertUnit_BAR_to_PSI(parseDoubleSafe(getValueNo1(lines2)));
                                    diveValues.put(tank_tags0.get(5), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                }
                                if (lines2.get(0).equals("FO2")) {
                                    diveValues.put(tank_tags0.get(6), getValueNo1(lines2));
                                }
                                if (lines2.get(0).equals("AVGDEPTH")) {
                                    Double value = unitType == 0 ? parseDoubleSafe(getValueNo1(lines2)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(getValueNo1(lines2)));
                                    diveValues.put(tank_tags0.get(7), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                }
                                if (lines2.get(0).equals("DIVETIME")) {
                                    // DIVETIME minutes become whole seconds: 45.5 gives 2730.
                                    double value = parseDoubleSafe(lines2.get(1)) * 60;
                                    diveValues.put(tank_tags0.get(8), String.format("%d", (int) value));
                                }
                            }

                            break;
                        case 3:
                            ArrayList<String> tank_tags1 = new ArrayList<>();
                            tank_tags1.add("TID3");
                            tank_tags1.add("TANK3ON");
                            tank_tags1.add("CYLINDERSIZE3");
                            tank_tags1.add("WORKINGPSI3");
                            tank_tags1.add("SPSI3");
                            tank_tags1.add("EPSI3");
                            tank_tags1.add("FO2GAS3");
                            tank_tags1.add("AVGDEPTH3");
                            tank_tags1.add("BTIME3");
                            for (int i = 0; i < valuesarray.size(); i++) {
                                String lines1 = valuesarray.get(i);
                                ArrayList<String> lines2 = new ArrayList<>(Arrays.asList(lines1.split("=", -1)));
                                if (lines2.get(0).equals("TID")) {
                                    diveValues.put(tank_tags1.get(0), getValueNo1(lines2));
                                }
                                if (lines2.get(0).equals("ON")) {
                                    diveValues.put(tank_tags1.get(1), Utilities.boolInt(lines2.get(1)));
                                }
                                if (lines2.get(0).equals("CYLNAME")) {
                                    ArrayList<String> listArrayRemoveChar = new ArrayList<>();
                                    listArrayRemoveChar.add("[");
                                    listArrayRemoveChar.add("]");
                                    String vlValueNoRemoveCharacter = getValueNo1(lines2);
                                    String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                                    setCylinderSourceWithValue(strValue.isEmpty() ? "---" : strValue, "DESCRIPTION", tankIndex);
                                }
                                if (lines2.get(0).equals("CYLSIZE")) {
                                    float value = 0;
                                    int postion = getValueNo1(lines2).indexOf("CU FT");
                                    String label = "SIZE";
                                    int unit = -1;
                                    if (postion != -1) {
                                        value = parseFloatSafe(lines2.get(1).substring(0, lines2.get(1).indexOf("CU FT")));
                                        diveValues.put(tank_tags1.get(2), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                        unit = 0;
                                    } else {
                                        value = parseFloatSafe(getValueNo1(lines2)) / 28.32f;
                                        diveValues.put(tank_tags1.get(2), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                    }
                                    setCylinderSourceWithValue(String.format(java.util.Locale.US, "%f", value).replace(',', '.'), label, tankIndex);
                                    setCylinderSourceWithValue(String.format("%d", unit), "UNITS", tankIndex);
                                }
                                if (lines2.get(0).equals("WORKINGPRESSURE")) {
                                    float value = 0;
                                    int postion = getValueNo1(lines2).indexOf("PSI");
                                    if (postion != -1) {
                                        value = parseFloatSafe(lines2.get(1).substring(0, lines2.get(1).indexOf("PSI")));
                                        diveValues.put(tank_tags1.get(3), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                    } else {
                                        value = parseFloatSafe(getValueNo1(lines2)) / 0.06895f;
                                        diveValues.put(tank_tags1.get(3), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                    }
                                    setCylinderSourceWithValue(String.format(java.util.Locale.US, "%f", value).replace(',', '.'), "WORKINGPSI", tankIndex);
                                }
                                if (lines2.get(0).equals("STARTPRESSURE")) {
                                    Double value = unitType == 0 ? parseDoubleSafe(getValueNo1(lines2)) : Utilities.convertUnit_BAR_to_PSI(parseDoubleSafe(getValueNo1(lines2)));
                                    diveValues.put(tank_tags1.get(4), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                }
                                if (lines2.get(0).equals("ENDPRESSURE")) {
                                    Double value = unitType == 0 ? parseDoubleSafe(getValueNo1(lines2)) : Utilities.convertUnit_BAR_to_PSI(parseDoubleSafe(getValueNo1(lines2)));
                                    diveValues.put(tank_tags1.get(5), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                }
                                if (lines2.get(0).equals("FO2")) {
                                    diveValues.put(tank_tags1.get(6), getValueNo1(lines2));
                                }
                                if (lines2.get(0).equals("AVGDEPTH")) {
                                    Double value = unitType == 0 ? parseDoubleSafe(getValueNo1(lines2)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(getValueNo1(lines2)));
                                    diveValues.put(tank_tags1.get(7), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                }
                                if (lines2.get(0).equals("DIVETIME")) {
                                    double value = parseDoubleSafe(lines2.get(1)) * 60;
                                    diveValues.put(tank_tags1.get(8), String.format("%d", (int) value));
                                }
                            }
                            break;
                        case 2:
                            ArrayList<String> tank_tags2 = new ArrayList<>();
                            tank_tags2.add("TID2");
                            tank_tags2.add("TANK2ON");
                            tank_tags2.add("CYLINDERSIZE2");
                            tank_tags2.add("WORKINGPSI2");
                            tank_tags2.add("SPSI2");
                            tank_tags2.add("EPSI2");
                            tank_tags2.add("FO2GAS2");
                            tank_tags2.add("AVGDEPTH2");
                            tank_tags2.add("BTIME2");
                            for (int i = 0; i < valuesarray.size(); i++) {
                                String lines1 = valuesarray.get(i);
                                ArrayList<String> lines2 = new ArrayList<>(Arrays.asList(lines1.split("=", -1)));
                                if (lines2.get(0).equals("TID")) {
                                    diveValues.put(tank_tags2.get(0), getValueNo1(lines2));
                                }
                                if (lines2.get(0).equals("ON")) {
                                    diveValues.put(tank_tags2.get(1), Utilities.boolInt(lines2.get(1)));
                                }
                                if (lines2.get(0).equals("CYLNAME")) {
                                    ArrayList<String> listArrayRemoveChar = new ArrayList<>();
                                    listArrayRemoveChar.add("[");
                                    listArrayRemoveChar.add("]");
                                    String vlValueNoRemoveCharacter = getValueNo1(lines2);
                                    String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                                    setCylinderSourceWithValue(strValue.isEmpty() ? "---" : strValue, "DESCRIPTION", tankIndex);
                                }
                                if (lines2.get(0).equals("CYLSIZE")) {
                                    float value = 0;
                                    int postion = getValueNo1(lines2).indexOf("CU FT");
                                    String label = "SIZE";
                                    int unit = -1;
                                    if (postion != -1) {
                                        value = parseFloatSafe(lines2.get(1).substring(0, lines2.get(1).indexOf("CU FT")));
                                        diveValues.put(tank_tags2.get(2), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                        unit = 0;
                                    } else {
                                        value = parseFloatSafe(getValueNo1(lines2)) / 28.32f;
                                        diveValues.put(tank_tags2.get(2), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                    }
                                    setCylinderSourceWithValue(String.format(java.util.Locale.US, "%f", value).replace(',', '.'), label, tankIndex);
                                    setCylinderSourceWithValue(String.format("%d", unit), "UNITS", tankIndex);
                                }
                                if (lines2.get(0).equals("WORKINGPRESSURE")) {
                                    float value = 0;
                                    int postion = getValueNo1(lines2).indexOf("PSI");
                                    if (postion != -1) {
                                        value = parseFloatSafe(lines2.get(1).substring(0, lines2.get(1).indexOf("PSI")));
                                        diveValues.put(tank_tags2.get(3), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                    } else {
                                        value = parseFloatSafe(getValueNo1(lines2)) / 0.06895f;
                                        diveValues.put(tank_tags2.get(3), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                    }
                                    setCylinderSourceWithValue(String.format(java.util.Locale.US, "%f", value).replace(',', '.'), "WORKINGPSI", tankIndex);
                                }
                                if (lines2.get(0).equals("STARTPRESSURE")) {
                                    Double value = unitType == 0 ? parseDoubleSafe(getValueNo1(lines2)) : Utilities.convertUnit_BAR_to_PSI(parseDoubleSafe(getValueNo1(lines2)));
                                    diveValues.put(tank_tags2.get(4), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                }
                                if (lines2.get(0).equals("ENDPRESSURE")) {
                                    Double value = unitType == 0 ? parseDoubleSafe(getValueNo1(lines2)) : Utilities.convertUnit_BAR_to_PSI(parseDoubleSafe(getValueNo1(lines2)));
                                    diveValues.put(tank_tags2.get(5), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                }
                                if (lines2.get(0).equals("FO2")) {
                                    diveValues.put(tank_tags2.get(6), getValueNo1(lines2));
                                }
                                if (lines2.get(0).equals("AVGDEPTH")) {
                                    Double value = unitType == 0 ? parseDoubleSafe(getValueNo1(lines2)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(getValueNo1(lines2)));
                                    diveValues.put(tank_tags2.get(7), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                }
                                if (lines2.get(0).equals("DIVETIME")) {
                                    double value = parseDoubleSafe(lines2.get(1)) * 60;
                                    diveValues.put(tank_tags2.get(8), String.format("%d", (int) value));
                                }
                            }
                            break;
                        case 1:
                            ArrayList<String> tank_tags3 = new ArrayList<>();
                            tank_tags3.add("TID1");
                            tank_tags3.add("TANK1ON");
                            tank_tags3.add("CYLINDERSIZE");
                            tank_tags3.add("WORKINGPSI");
                            tank_tags3.add("SPSI");
                            tank_tags3.add("EPSI");
                            tank_tags3.add("FO2");
                            tank_tags3.add("AVGDEPTH1");
                            tank_tags3.add("BTIME1");
                            for (int i = 0; i < valuesarray.size(); i++) {
                                String lines1 = valuesarray.get(i);
                                ArrayList<String> lines2 = new ArrayList<>(Arrays.asList(lines1.split("=", -1)));
                                if (lines2.get(0).equals("TID")) {
                                    diveValues.put(tank_tags3.get(0), getValueNo1(lines2));
                                }
                                if (lines2.get(0).equals("ON")) {
                                    diveValues.put(tank_tags3.get(1), Utilities.boolInt(lines2.get(1)));
                                }
                                if (lines2.get(0).equals("CYLNAME")) {
                                    ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                                    String vlValueNoRemoveCharacter = getValueNo1(lines2);
                                    String strValue = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                                    setCylinderSourceWithValue(strValue.isEmpty() ? "---" : strValue, "DESCRIPTION", tankIndex);
                                }
                                if (lines2.get(0).equals("CYLSIZE")) {
                                    float value = 0;
                                    int postion = getValueNo1(lines2).indexOf("CU FT");
                                    String label = "SIZE";
                                    int unit = -1;
                                    if (postion != -1) {
                                        value = parseFloatSafe(lines2.get(1).substring(0, lines2.get(1).indexOf("CU FT")));
                                        diveValues.put(tank_tags3.get(2), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                        unit = 0;
                                    } else {
                                        value = parseFloatSafe(getValueNo1(lines2)) / 28.32f;
                                        diveValues.put(tank_tags3.get(2), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                    }
                                    setCylinderSourceWithValue(String.format(java.util.Locale.US, "%f", value).replace(',', '.'), label, tankIndex);
                                    setCylinderSourceWithValue(String.format("%d", unit), "UNITS", tankIndex);
                                }
                                if (lines2.get(0).equals("WORKINGPRESSURE")) {
                                    float value = 0;
                                    int postion = getValueNo1(lines2).indexOf("PSI");
                                    if (postion != -1) {
                                        value = parseFloatSafe(lines2.get(1).substring(0, lines2.get(1).indexOf("PSI")));
                                        diveValues.put(tank_tags3.get(3), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                    } else {
                                        value = parseFloatSafe(getValueNo1(lines2)) / 0.06895f;
                                        diveValues.put(tank_tags3.get(3), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                    }
                                    setCylinderSourceWithValue(String.format(java.util.Locale.US, "%f", value).replace(',', '.'), "WORKINGPSI", tankIndex);
                                }
                                if (lines2.get(0).equals("STARTPRESSURE")) {
                                    Double value = unitType == 0 ? parseDoubleSafe(getValueNo1(lines2)) : Utilities.convertUnit_BAR_to_PSI(parseDoubleSafe(getValueNo1(lines2)));
                                    diveValues.put(tank_tags3.get(4), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                }
                                if (lines2.get(0).equals("ENDPRESSURE")) {
                                    Double value = unitType == 0 ? parseDoubleSafe(getValueNo1(lines2)) : Utilities.convertUnit_BAR_to_PSI(parseDoubleSafe(getValueNo1(lines2)));
                                    diveValues.put(tank_tags3.get(5), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                }
                                if (lines2.get(0).equals("FO2")) {
                                    diveValues.put(tank_tags3.get(6), getValueNo1(lines2));
                                }
                                if (lines2.get(0).equals("AVGDEPTH")) {
                                    Double value = unitType == 0 ? parseDoubleSafe(getValueNo1(lines2)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(getValueNo1(lines2)));
                                    diveValues.put(tank_tags3.get(7), String.format(java.util.Locale.US, "%f", value).replace(',', '.'));
                                }
                                if (lines2.get(0).equals("DIVETIME")) {
                                    // Tank 1 stores BTIME1 only when DIVETIME carries a value.
                                    if (lines2.size() > 1) {
                                        Double timed = Double.valueOf(parseDoubleSafe(lines2.get(1)));
                                        int value = (int) (timed * 60);
                                        diveValues.put(tank_tags3.get(8), String.format(java.util.Locale.US, "%d", value));
                                    }
                                }
                            }
                            break;
                    }
                }
                // The IMG items TIME (hhmmss to seconds), GPS (| becomes ,), DATA (the file path)
                // and DESC (the caption) make one photo entry. A tag with none of them adds
                // nothing.
                if (tagZar[0].equals("IMG")) {
                    String value = replaceCOMMAandEQUALCharacter(tagZar[1]);
                    ArrayList<String> array = new ArrayList<>(Arrays.asList(value.split(",", -1)));
                    ContentValues contentValues = new ContentValues();
                    for (String url : array) {
                        ArrayList<String> parameters = new ArrayList<>(Arrays.asList(url.split("=", -1)));
                        if (parameters.get(0).equals("TIME")) {
                            ArrayList<String> time = parseFromTimeString(getValueNo1(parameters));
                            // Example: TIME=001530 gives 930 seconds.
                            idx = parseIntSafe(time.get(0)) * 3600 + parseIntSafe(time.get(1)) * 60 + parseIntSafe(time.get(2));
                            contentValues.put("TIME", String.format("%d", idx));
                        }
                        if (parameters.get(0).equals("GPS")) {
                            ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                            String vlValueNoRemoveCharacter = getValueNo1(parameters);
                            String path = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                            contentValues.put("GEOTAGDATA", Utilities.replaceString(path, "|", ","));
                        }
                        if (parameters.get(0).equals("DATA")) {
                            ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                            String vlValueNoRemoveCharacter = getValueNo1(parameters);
                            String path = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                            path = path.replace("|", ",");
                            contentValues.put("PATH", path);
                        }
                        if (parameters.get(0).equals("DESC")) {
                            ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                            String vlValueNoRemoveCharacter = getValueNo1(parameters);
                            String path = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                            contentValues.put("CAPTION", path);
                        }
                    }
                    if (contentValues.keySet().size() == 0) {
                    } else {
                        contentValues.put("DIVEID", parseIntSafe(diveValues.getAsString("DIVEID")));
                        photoValues.add(contentValues);
                    }
                }

                // The UVIDEO tag is split the same way as IMG, with LINK in place of DATA.
                if (tagZar[0].equals("UVIDEO")) {
                    String value2 = replaceCOMMAandEQUALCharacter(tagZar[1]);
                    ArrayList<String> array2 = new ArrayList<>(Arrays.asList(value2.split(",", -1)));
                    ContentValues contentValues = new ContentValues();
                    for (String url : array2) {
                        ArrayList<String> parameters = new ArrayList<>(Arrays.asList(url.split("=", -1)));
                        if (parameters.get(0).equals("TIME")) {
                            ArrayList<String> time = parseFromTimeString(getValueNo1(parameters));
                            idx = parseIntSafe(time.get(0)) * 3600 + parseIntSafe(time.get(1)) * 60 + parseIntSafe(time.get(2));
                            contentValues.put("TIME", String.format("%d", idx));
                        }
                        if (parameters.get(0).equals("GPS")) {
                            ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                            String vlValueNoRemoveCharacter = getValueNo1(parameters);
                            String path = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                            contentValues.put("GEOTAGDATA", Utilities.replaceString(path, "|", ","));
                        }
                        if (parameters.get(0).equals("LINK")) {
                            ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                            String vlValueNoRemoveCharacter = getValueNo1(parameters);
                            String path = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                            path = path.replace("|", ",");
                            contentValues.put("path", path);
                            // VIDEOSID is set only when Utilities.getYoutubeIDFromURL returns an
                            // id.
                            String videosID = Utilities.getYoutubeIDFromURL(path);
                            if (videosID != null) {
                                contentValues.put("VIDEOSID", videosID);
                            }
                        }
                        if (parameters.get(0).equals("DESC")) {
                            ArrayList<String> listArrayRemoveChar = new ArrayList<>(Arrays.asList(new String[]{"[", "]"}));
                            String vlValueNoRemoveCharacter = getValueNo1(parameters);
                            String path = removeArrayString(listArrayRemoveChar, vlValueNoRemoveCharacter);
                            contentValues.put("CAPTION", path);
                        }
                        // LOCATION is put for every item, so any UVIDEO tag produces a video
                        // entry.
                        contentValues.put("LOCATION", "");
                    }
                    if (contentValues.keySet().size() == 0) {
                    } else {
                        contentValues.put("DIVEID", parseIntSafe(diveValues.getAsString("DIVEID")));
                        videoValues.add(contentValues);
                    }
                }
                if (tagZar[0].equals("DIVEMEMO")) {
                    try {
                        // The memo is cut from the whole ZAR text, between the end of the first
                        // <DIVEMEMO> (10 characters) and the first </DIVEMEMO>. The expression l -
                        // (l - b) equals b.
                        int a = zaryString.indexOf("<DIVEMEMO>");
                        int b = zaryString.indexOf("</DIVEMEMO>");
                        int l = zaryString.length();
                        String memo = zaryString.substring(a + 10, l - (l - b)).replaceAll("↲", "\n");
                        diveValues.put("MEMO", memo);
                    } catch (Exception e) {
                        Log.d(TAG, "DIVEMEMO out of range");
                    }
                }
                if (tagZar[0].equals("SIGNATURE")) {
                    signatureFile = "";
                    try {
                        int a = zaryString.indexOf("<SIGNATURE>");
                        int b = zaryString.indexOf("</SIGNATURE>");
                        int l = zaryString.length();
                        // The signature file name is cut the same way after <SIGNATURE> (11
                        // characters). DIVEDATA stores imageDir plus that name, which is where
                        // insertIntoSignatureWith later copies the file.
                        signatureFile = zaryString.substring(a + 11, l - (l - b));
                        String signaturePath = String.format("%s%s", imageDir, signatureFile);
                        diveValues.put("SIGNATURE", signaturePath);
                    } catch (Exception e) {
                        Log.d(TAG, "SIGNATURE out of range");
                    }
                }

                if (tagZar[0].equals("SETPOINTS")) {
                    // setpointsCount decides whether this tag fills dcSettings (0) or the per-dive
                    // diveSetpoints (1).
                    switch (setpointsCount) {
                        case 0: {
                            if (tagZar[1] != null && tagZar[1].length() > 0) {
                                dcSettings = parseSETPOINTS(tagZar[1]);
                                try {
                                    String beeps = dcSettings.getAsString("BEEPS");
                                    if (beeps != null) {
                                        String allButLast = beeps.substring(0, beeps.length() - 1);
                                        if (allButLast.equals("|")) {
                                            beeps = beeps.substring((beeps.length() - 1));
                                            dcSettings.put("BEEPS", beeps);
                                        }
                                    }
                                    String beepsRepeat = dcSettings.getAsString("BEEP_REPEAT");
                                    if (beepsRepeat != null) {
                                        String allButLast = beepsRepeat.substring(0, beepsRepeat.length() - 1);
                                        if (allButLast.equals("|")) {
                                            beepsRepeat = beepsRepeat.substring((beepsRepeat.length() - 1));
                                            dcSettings.put("BEEP_REPEAT", beepsRepeat);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                diveValues.put("DL7", "8");
                            } else {
                                dcSettings = null;
                                diveValues.put("DL7", "9");
                            }
                            setpointsCount += 1;
                        }
                        break;
                        case 1: {
                            if (tagZar[1] == null) {
                                diveValues.put("DL7", "9");
                            } else {
                                if (tagZar[1].length() > 0) {
                                    diveSetpoints = parseSETPOINTS(tagZar[1]);
                                    try {
                                        String beeps = diveSetpoints.getAsString("BEEPS");
                                        if (beeps != null) {
                                            // Drops the trailing | left by the NUMBEEP and REPEAT
                                            // accumulation: "2|3|" becomes "2|3".
                                            String lastChar = beeps.substring(beeps.length() - 1);
                                            if (lastChar.equals("|")) {
                                                beeps = beeps.substring(0, beeps.length() - 1);
                                                diveSetpoints.put("BEEPS", beeps);
                                            }
                                        }
                                        String beepsRepeat = diveSetpoints.getAsString("BEEP_REPEAT");
                                        if (beepsRepeat != null) {
                                            String lastChar = beepsRepeat.substring(beepsRepeat.length() - 1);
                                            if (lastChar.equals("|")) {
                                                beepsRepeat = beepsRepeat.substring(0, beepsRepeat.length() - 1);
                                                diveSetpoints.put("BEEP_REPEAT", beepsRepeat);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    // The parsed set replaces the one seeded in
                                    // parseZRHWithString, so it keeps UNITS only if the SETPOINTS
                                    // string has a UNITS item. DIVEID is added here.
                                    diveSetpoints.put("DIVEID", parseIntSafe(diveValues.getAsString("DIVEID")));
                                    diveValues.put("DL7", "8");
                                } else {
                                    // An empty SETPOINTS value sets DL7 to "9"; a parsed one sets
                                    // "8".
                                    diveValues.put("DL7", "9");
                                }
                            }
                        }
                        break;
                    }
                }

                if (tagZar[0].equals("ARBG")) {
                    // Per-sample lists fill diveDetailValues by position; ARBG is stored as VARI
                    // and ATR as ATRM.
                    parseDIVEDETAILS_From(tagZar[1], "VARI");
                }
                if (tagZar[0].equals("TLBG")) {
                    parseDIVEDETAILS_From(tagZar[1], "TLBG");
                }
                if (tagZar[0].equals("O2BG")) {
                    parseDIVEDETAILS_From(tagZar[1], "O2BG");
                }
                if (tagZar[0].equals("ATR")) {
                    parseDIVEDETAILS_From(tagZar[1], "ATRM");
                }
                if (tagZar[0].equals("DTR")) {
                    // DTR values are only kept here; they are used when a DECOTIME tag follows.
                    dtrList = new ArrayList<>();
                    dtrList = new ArrayList<>(Arrays.asList(tagZar[1].split(",", -1)));
                }
                if (tagZar[0].equals("DECOTIME")) {
                    decoTimeList = new ArrayList<>();
                    decoTimeList = new ArrayList<>(Arrays.asList(tagZar[1].split(",", -1)));

                    ContentValues nValuue = new ContentValues();
                    nValuue.put("DECOTIME", "");
                    // With no DTR list, DECOTIME values are used as read. Otherwise each DTR
                    // position adds its DTR and DECOTIME values as integers, with a missing
                    // DECOTIME counting as 0. Example: DTR "3,5" and DECOTIME "1,0" give "4,5".
                    if (dtrList.size() == 0 && decoTimeList.size() > 0) {
                        for (String dtr : decoTimeList) {
                            nValuue.put("DECOTIME", nValuue.getAsString("DECOTIME") + dtr + ",");
                        }
                    } else if (decoTimeList.size() == 0 && dtrList.size() > 0) {
                        for (String decotime : dtrList) {
                            nValuue.put("DECOTIME", nValuue.getAsString("DECOTIME") + decotime + ",");
                        }
                    } else if (dtrList.size() != 0 || decoTimeList.size() != 0) {
                        for (int i = 0; i < dtrList.size(); i++) {
                            int dtr = 0, decoTime = 0;
                            try {
                                dtr = parseIntSafe(dtrList.get(i));
                            } catch (Exception e) {
                            }
                            try {
                                decoTime = parseIntSafe(decoTimeList.get(i));
                            } catch (Exception e) {
                            }
                            String tempValue = nValuue.getAsString("DECOTIME") + String.format("%d,", (dtr + decoTime));
                            nValuue.put("DECOTIME", tempValue);
                        }

                    }
                    String decotime = nValuue.getAsString("DECOTIME");
                    // Removes the trailing comma before the values go to NTIME.
                    decotime = decotime.substring(0, decotime.length() - 1);
                    parseDIVEDETAILS_From(decotime, "NTIME");
                }
                if (tagZar[0].equals("LINKED")) {
                    ArrayList<String> linked = new ArrayList<>(Arrays.asList(tagZar[1].split(",")));
                    if (linked.size() > 0) {
                        // The length of the first LINKED value decides the tank id style used by
                        // parseDIVEDETAILS_From and parseZDPWithString: one character or less
                        // means short ids.
                        shortTankIds = linked.get(0).length() <= 1;
                    }
                    parseDIVEDETAILS_From(tagZar[1], "LOSTLINK");
                }
                if (tagZar[0].equals("VSTATUS")) {
                    parseDIVEDETAILS_From(tagZar[1], "VSTATUS");
                }
                if (tagZar[0].equals("V_ALARMS")) {
                    parseDIVEDETAILS_From(tagZar[1], "V_ALARMS");
                }
                if (tagZar[0].equals("VARI_FLASH")) {
                    parseDIVEDETAILS_From(tagZar[1], "VARI_FLASH");
                }
                if (tagZar[0].equals("BOOKMARK")) {
                    // Bookmark text is masked first, so commas inside brackets stay within one
                    // note.
                    parseDIVEDETAILS_FromNOTES(replaceCOMMAandEQUALCharacter(tagZar[1]), "NOTES");
                }
                // endregion Split Tag
            }
            // A model id not yet in oem_dcs_properties is registered with its name, its
            // manufacturer and zero maxima. parseZDPWithString reads MAXVARI from this table.
            if (diveValues.getAsString("MODELID") != null) {
                String query = String.format("SELECT * from oem_dcs_properties where MODELID = %d", parseIntSafe(diveValues.getAsString("MODELID")));
                if (excuteQuerry(query).size() == 0) {
                    query = "INSERT INTO oem_dcs_properties (MODELID,MODELNAME,MANUFACTURING,MAXVARI,MAXTLBG,MAXO2BG,MAXATRBG,MAXDEPTH) VALUES (?,?,?,0,0,0,0,0)";
                    excuteUpdate(query, new Object[]{diveValues.getAsString("MODELID"), String.format("%s", modelName), String.format("%s", manufacturer)});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, String.format("parseZARWithString 123: %s", e.toString()));
            result = true;
        }

        return result;
    }

    /**
     * Reads the |-separated ZDH line. Field 2 is the dive number, field 5 the date and time as
     * YYYYMMDDhhmm, and field 6 the minimum temperature. It looks for a stored dive with the same
     * date, time, number, model and serial, then applies importType. Under NORMAL a duplicate
     * returns true, which stops the import.
     */
    private boolean parseZDHWithString(String zdhString) {
        Boolean result = false;
        try {
            ArrayList<String> properties = new ArrayList<>(Arrays.asList(zdhString.split("\\|", -1)));

            String diveNumber = properties.get(2);
            diveValues.put("DIVENO", diveNumber);

            // Example: "YYYYMMDDhhmm" gives "YYYY/MM/DD" and "hh:mm".
            String diveDate = properties.get(5);
            String date = diveDate.substring(0, 4);
            date = String.format("%s/%s", date, (diveDate.substring(4)).substring(0, 2));
            date = String.format("%s/%s", date, ((diveDate.substring(4)).substring(2)).substring(0, 2));
            this.diveDate = String.format("%s", date);

            String temp2 = ((diveDate.substring(4)).substring(2)).substring(2);
            String diveTime = String.format("%s:%s", temp2.substring(0, 2), temp2.substring(2, 4));
            this.diveTime = diveTime;

            // MODELID and MODELSERNO come from ZAR and ZRH, which run earlier; missing values
            // compare as 0.
            String query = String.format("SELECT DIVEID, LIFETIMEDIVENO FROM DIVEDATA WHERE DIVEDATE=? AND DIVETIME=? AND DIVENO=%d AND MODELID=%d AND MODELSERNO=%d"
                    , (parseIntSafe(diveValues.getAsString("DIVENO")))
                    , parseIntSafe(diveValues.getAsString("MODELID"))
                    , parseIntSafe(diveValues.getAsString("MODELSERNO")));
            ContentValues diveIDValues = excuteQuerry(query, new String[]{this.diveDate, diveTime});
            switch (importType) {
                case NORMAL:
                    if (diveIDValues.size() > 0) {
                        Log.d(TAG, String.format("File existed: %s", diveIDValues));
                        duplicateDive = true;
                        return true;
                    }
                    break;
                case OVERWRITE:
                    // OVERWRITE deletes the stored dive with its details and media links and keeps
                    // its lifetime number. The new dive still uses the DIVEID reserved in
                    // parseWithPath.
                    if (diveIDValues.size() > 0) {
                        String massg = diveIDValues.getAsString("DIVEID");
                        deleteDive(massg);
                        diveValues.put("LIFETIMEDIVENO", diveIDValues.getAsString("LIFETIMEDIVENO"));
                    }
                    break;
            }
            // Used only when DIVESTATS gave no MINTEMP; converted to Fahrenheit when unitType is
            // 1.
            if (diveValues.get("MINIMUM") == null) {
                double temp = unitType == 0 ? parseDoubleSafe(properties.get(6)) : Utilities.convertUnit_C_to_F(parseDoubleSafe(properties.get(6)));
                diveValues.put("MINIMUM", String.format(java.util.Locale.US, "%f", temp).replace(',', '.'));
            }
        } catch (Exception e) {
            Log.d(TAG, String.format("parseZDHWithString: %s", e.toString()));
            result = true;
        }
        return result;
    }

    /**
     * Reads the ZDP profile, one |-delimited row per sample after the first line. Each row's
     * fields fill the matching diveDetailValues row: time, depth, gas code, PO2 as FO2, a flag
     * field, SDEPTH, TEMP and NEWSPSI. Gas changes fill the tank FO2 columns through initTank, and
     * the mean depth becomes AVGDEPTH.
     */
    private Boolean parseZDPWithString(String zdpString) {
        Boolean result = false;
        int model_id = parseIntSafe(diveValues.getAsString("MODELID"));
        String query = String.format("SELECT * from oem_dcs_properties where MODELID = %d", model_id);

        ContentValues propertyvalues = new ContentValues();
        Cursor cursor = sqlImportZXU.rawQuery(query);
        if (cursor == null || cursor.getCount() == 0) {
        } else {
            while (cursor.moveToNext()) {
                propertyvalues = new ContentValues();
                for (int column = 0; column < cursor.getColumnCount(); column++) {
                    propertyvalues.put(cursor.getColumnName(column), cursor.getString(column));
                }
            }
        }
        cursor.close();
        // The model's MAXVARI, or 0 when the model has no row, is the value stored for flagged
        // samples.
        int maxvari = propertyvalues.get("MAXVARI") != null ? parseIntSafe(propertyvalues.getAsString("MAXVARI")) : 0;
        try {
            ArrayList<String> dpProperties = new ArrayList<>();
            dpProperties = new ArrayList<>(Arrays.asList(zdpString.split(lineBreak, -1)));
            // The first line and the last line (ending in "ZDP}") are dropped.
            dpProperties.remove(0);
            dpProperties.remove(dpProperties.size() - 1);
            if (dpProperties.size() == 0) return result;
            else {
                int valueForRemove, valueForAdd;
                // Extra detail rows are trimmed so that one fewer row remains than there are
                // sample lines.
                if (diveDetailValues.size() > (dpProperties.size() - 1)) {
                    valueForRemove = (diveDetailValues.size() - (dpProperties.size() - 1));
                    for (int index = 0; index < valueForRemove; index++) {
                        diveDetailValues.remove(diveDetailValues.size() - 1);
                    }
                } else if (diveDetailValues.size() < (dpProperties.size() - 1)) {
                    valueForAdd = (diveDetailValues.size() - (dpProperties.size() - 1));
                    valueForAdd = valueForAdd > 0 ? valueForAdd : dpProperties.size();
                    for (int index = 0; index < valueForAdd; index++) {
                        ContentValues value = new ContentValues();
                        value.put("DIVEID", parseIntSafe(diveValues.getAsString("DIVEID")));
                        diveDetailValues.add(value);
                    }
                }

                int depthIndex = 0;
                double depthSum = 0;
                int depthCount = 0;
                double lastMgv = -1;
                for (String dpProper : dpProperties) {
                    ArrayList<String> dp;
                    dp = new ArrayList<>(Arrays.asList(dpProper.split("\\|", -1)));
                    // Rows start and end with |, so the first and last split parts are empty and
                    // are removed.
                    dp.remove(0);
                    dp.remove(dp.size() - 1);
                    // short rows announce a gas switch; rows without depth are skipped
                    if (dp.size() <= 3 && dp.size() > 0) {
                        ArrayList<String> gasParts;
                        gasParts = new ArrayList<>(Arrays.asList(dp.get(dp.size() - 1).split("\\.", -1)));
                        // The number after the last dot of the gas code is stored as the next
                        // tank's FO2: "2.32" stores 32.
                        initTank(++tankIndex, parseIntSafe(gasParts.get(gasParts.size() - 1)));
                        if (parseDoubleSafe(dp.get(1)) > 0) {
                        } else {
                            continue;
                        }
                    }
                    if (dp.size() > 0 && diveDetailValues.size() != 0) {
                        // depthIndex advances only for rows that reach the end of the loop body,
                        // so skipped short rows do not use up a detail row.
                        ContentValues value = diveDetailValues.get(depthIndex);

                        value.put("ORDNO", String.format(java.util.Locale.US, "%d", depthIndex));
                        double rawDepth = 0;
                        for (int index = 0; index < dp.size(); index++) {
                            switch (index) {
                                case 0:

                                    value.put("BTIME", String.format(java.util.Locale.US, "%.2f", (parseDoubleSafe(dp.get(index)) * 60)).replace(',', '.'));
                                    // Minutes become seconds: 0.5 gives 30. Models 6973, 6975 and
                                    // 6984 keep two decimals; all others round to whole seconds.
                                    if (!(model_id == 6973 || model_id == 6975 || model_id == 6984)) {
                                        value.put("BTIME", String.format(java.util.Locale.US, "%d", (int) Math.round(parseDoubleSafe(dp.get(index)) * 60)));
                                    } else {
                                        value.put("BTIME", String.format(java.util.Locale.US, "%.2f", (parseDoubleSafe(dp.get(index)) * 60)).replace(',', '.'));
                                    }

                                    break;

                                case 1:
                                    rawDepth = parseDoubleSafe(dp.get(index));
                                    double depth;
                                    if (unitType == 1) {
                                        depth = Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(dp.get(index)));
                                    } else {
                                        depth = parseDoubleSafe(dp.get(index));
                                    }
                                    // Depth is rounded to whole feet after any conversion;
                                    // depthSum keeps the unrounded value for AVGDEPTH.
                                    value.put("DEPTH", String.format(java.util.Locale.US, "%d", ((int) Math.round(depth))));
                                    depthSum = depthSum + depth;
                                    depthCount++;

                                    break;

                                case 2:
                                    // A non-zero gas code on a sample is a gas switch: the counter
                                    // advances and the fo2 is stored through initTank.
                                    if (parseDoubleSafe(dp.get(index)) != 0) {
                                        ArrayList<String> gasParts;
                                        gasParts = new ArrayList<>(Arrays.asList(dp.get(index).split("\\.", -1)));
                                        int fo2 = 0;
                                        if (gasParts.size() > 0) {
                                            fo2 = parseIntSafe(gasParts.get(gasParts.size() - 1));
                                        }
                                        tankIndex++;

                                        ArrayList<String> os = new ArrayList<>();
                                        for (int tankID = 1; tankID <= 4; tankID++) {
                                            switch (tankID) {
                                                case 4:
                                                    if (!(diveValues.getAsString("FO2GAS4") == null)) {
                                                        os.add(diveValues.getAsString("FO2GAS4"));
                                                    }
                                                    break;
                                                case 3:
                                                    if (!(diveValues.getAsString("FO2GAS3") == null)) {
                                                        os.add(diveValues.getAsString("FO2GAS3"));
                                                    }
                                                    break;
                                                case 2:
                                                    if (!(diveValues.getAsString("FO2GAS2") == null)) {
                                                        os.add(diveValues.getAsString("FO2GAS2"));
                                                    }
                                                    break;
                                                case 1:
                                                    if (!(diveValues.getAsString("FO2") == null)) {
                                                        os.add(diveValues.getAsString("FO2"));
                                                    }
                                                    break;
                                            }
                                        }
                                        // When the counter exceeds the number of known tank FO2
                                        // values, the switch is matched to the known tank with the
                                        // same fo2. Example: with FO2 32 and FO2GAS2 50 known, a
                                        // third switch to 32 goes back to tank 1.
                                        if (os.size() < tankIndex) {
                                            for (int m = 0; m < os.size(); m++) {
                                                if (parseIntSafe(os.get(m)) == fo2) {
                                                    tankIndex = m + 1;
                                                    break;
                                                }
                                            }

                                        }
                                        // With long ids, the tank number comes from the TANKNO
                                        // that the LINKED tag stored on this sample.
                                        if (shortTankIds == false) {
                                            if (value.get("TANKNO") == null || TextUtils.isEmpty(value.get("TANKNO").toString())) {
                                            } else {
                                                int tankNo = parseIntSafe(value.get("TANKNO").toString());
                                                initTank(tankNo, fo2);
                                            }
                                        } else {
                                            initTank(tankIndex, fo2);
                                        }
                                    }
                                    // With short ids, every sample records the current counter as
                                    // TANKNO, including samples with gas code 0.
                                    if (shortTankIds == true) {
                                        value.put("TANKNO", String.format("%d", tankIndex));
                                    }
                                    break;
                                case 3:
                                    double fo2Percent;
                                    // Converts the sample's PO2 to a percentage at that depth,
                                    // taking 33 ft or 10 m of water as one atmosphere. PO2 1.4 at
                                    // 33 ft gives 1.4*33*100/66 = 70; at 10 m it gives
                                    // 1.4*100*10/20 = 70. The raw depth is used, before any
                                    // conversion.
                                    if (unitType == 0) {
                                        fo2Percent = parseDoubleSafe(dp.get(index)) * 33.0 * 100.0 / (rawDepth + 33.0);
                                    } else {
                                        fo2Percent = parseDoubleSafe(dp.get(index)) * 100.0 * 10.0 / (rawDepth + 10.0);
                                    }
                                    value.put("FO2", String.format("%d", ((int) Math.round(fo2Percent))));
                                    break;

                                case 4:

                                    // A T anywhere in field 4 marks the sample, which then stores
                                    // MAXVARI; otherwise VARI is 0.
                                    value.put("VARI", String.format("%d", dp.get(index).indexOf("T") != -1 ? maxvari : 0));

                                    break;

                                case 6:
                                    double sDepth = unitType == 0 ? parseDoubleSafe(dp.get(index)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(dp.get(index)));
                                    value.put("SDEPTH", String.format(java.util.Locale.US, "%f", sDepth).replace(',', '.'));
                                    break;

                                case 7:
                                    double temp = unitType == 0 ? parseDoubleSafe(dp.get(index)) : Utilities.convertUnit_C_to_F(parseDoubleSafe(dp.get(index)));
                                    // A blank temperature repeats the previous sample's value.
                                    // Before any sample that value is -1, and negative values are
                                    // stored as 0.
                                    if (TextUtils.isEmpty(dp.get(index).trim())) {
                                        temp = lastMgv;
                                    }
                                    value.put("TEMP", String.format(java.util.Locale.US, "%f", temp < 0 ? 0 : temp).replace(',', '.'));
                                    lastMgv = temp;
                                    break;

                                case 9:
                                    double c1 = unitType == 0 ? parseDoubleSafe(dp.get(index)) : Utilities.convertUnit_BAR_to_PSI(parseDoubleSafe(dp.get(index)));
                                    value.put("NEWSPSI", String.format(java.util.Locale.US, "%f", c1).replace(',', '.'));

                                    break;

                            }
                        }
                    }
                    depthIndex++;
                    // Stops once every detail row has been filled.
                    if ((depthIndex) > (diveDetailValues.size() - 1)) {
                        break;
                    }
                }
                // Mean of the converted depths of all samples that carried a depth field.
                String value = String.format(java.util.Locale.US, "%f", depthSum / depthCount).replace(',', '.');
                diveValues.put("AVGDEPTH", value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, String.format("parseZDPWithString: %s", e.toString()));
            result = true;
        }
        return result;
    }

    /**
     * Uses field 3 of the |-separated ZDT text as the maximum depth only when DIVESTATS gave none,
     * converting it to feet when unitType is 1.
     */
    private Boolean parseZDTWithString(String zdtString) {
        Boolean result = false;
        double d = 0;
        if (diveValues.get("MDEPTH") == null) {
            try {
                ArrayList<String> properties = new ArrayList<>(Arrays.asList(zdtString.split("\\|", -1)));
                d = unitType == 0 ? parseDoubleSafe(properties.get(3)) : Utilities.convertUnit_Meter_to_Feet(parseDoubleSafe(properties.get(3)));
                diveValues.put("MDEPTH", String.format(java.util.Locale.US, "%f", d).replace(',', '.'));
            } catch (Exception e) {
                Log.d(TAG, String.format("parseZDTWithString LINE : %s", getLineNumber()));
                Log.d(TAG, String.format("parseZDTWithString: %s", e.toString()));
                result = true;
            }
        }
        return result;
    }

    /**
     * Reads the |-separated ZRH line. Field 2 is the record id used to look up dl7_table8, field 3
     * the device serial, and fields 4 to 7 the unit labels. Exactly FSWG|ThFt|F|PSIA gives
     * unitType 0, so values are stored as read. Anything else gives 1, which makes later parsers
     * convert. diveSetpoints is reset here and seeded with UNITS.
     */
    private Boolean parseZRHWithString(String zrhString) {
        Boolean result = false;
        try {
            if (diveSetpoints == null) {
                diveSetpoints = new ContentValues();
            } else {
                diveSetpoints.clear();
            }

            ArrayList<String> properties = new ArrayList<>(Arrays.asList(zrhString.split("\\|", -1)));

            // get dcrID and oem
            try {
                // A record id that Utilities.intValue cannot read falls back to 0.
                dcrId = Utilities.intValue(properties.get(2));
            } catch (Exception e) {
                dcrId = 0;
            }
            String modelSerno = properties.get(3);
            diveValues.put("MODELSERNO", modelSerno);
            String wunits = String.format("%s|%s|%s|%s", properties.get(4), properties.get(5), properties.get(6), properties.get(7));
            // Only this exact label sequence counts as unitType 0; any difference in case or order
            // gives 1.
            if (wunits.equals("FSWG|ThFt|F|PSIA")) {
                unitType = 0;

            } else {
                unitType = 1;

            }
            HashMap<String, String> map = new HashMap<String, String>();
            String sql = String.format("SELECT * from dl7_table8 WHERE DCRID = \"%s\"", dcrId);
            Cursor cursor = sqlImportZXU.rawQuery(sql);
            if (cursor == null || cursor.getCount() == 0) {

            } else {
                while (cursor.moveToNext()) {
                    map = new HashMap<String, String>();
                    for (int column = 0; column < cursor.getColumnCount(); column++) {
                        map.put(cursor.getColumnName(column), cursor.getString(column));
                    }
                }

            }
            cursor.close();
            // Taken from the last matching row's manufacturing column; "" when no row matched.
            manufacturing = map.get("manufacturing");
            if (TextUtils.isEmpty(manufacturing)) {
                manufacturing = "";
            }
            diveSetpoints.put("UNITS", String.format("%d", unitType));

        } catch (Exception e) {
            Log.d(TAG, String.format("parseZRHWithString: %s", e.toString()));
            result = true;
        }
        return result;
    }

    /**
     * Removes every listed string, then restores the commas and equal signs masked by
     * replaceCOMMAandEQUALCharacter.
     */
    private String removeArrayString(ArrayList<String> liststrings, String value) {
        for (String string : liststrings) {
            value = Utilities.replaceString(value, string, "");
        }
        value = Utilities.replaceString(value, AppConstants.COMMA_CHARACTER_CONVERTED, AppConstants.COMMA_CHARACTER);
        value = Utilities.replaceString(value, AppConstants.EQUAL_CHARACTER_CONVERTED, AppConstants.EQUAL_CHARACTER);
        return value;
    }

    /**
     * Within each [ ... ] span, replaces commas and equal signs with their AppConstants converted
     * forms, so later splits on "," and "=" keep bracketed text whole; removeArrayString turns
     * them back. Spans are found in a shrinking copy, and each span's text is replaced in the full
     * result wherever it occurs. Example: in A=[x,y],B=1 the comma inside [x,y] is masked, so the
     * text splits into two items.
     */
    private String replaceCOMMAandEQUALCharacter(String imgString) {
        HashMap<String, String> mapString = new HashMap<>();
        String REPLACE_COMMA_AND_EQUAL_CHARACTER = "REPLACE_COMMA_AND_EQUAL_CHARACTER";
        String REPLACE_COMMA_AND_EQUAL_CHARACTER_COPY = "REPLACE_COMMA_AND_EQUAL_CHARACTER_COPY";
        mapString.put(REPLACE_COMMA_AND_EQUAL_CHARACTER, imgString);
        mapString.put(REPLACE_COMMA_AND_EQUAL_CHARACTER_COPY, imgString);

        String strReturn = mapString.get(REPLACE_COMMA_AND_EQUAL_CHARACTER);
        String strReturnCopy = mapString.get(REPLACE_COMMA_AND_EQUAL_CHARACTER_COPY);

        String strBegin = "[";
        String strEnd = "]";

        // commas and equal signs inside [ ] are masked so they survive the later splits
        int indexBegin, indexEnd;
        while (strReturnCopy.indexOf(strBegin) != -1) {
            try {
                indexBegin = strReturnCopy.indexOf(strBegin);
                indexEnd = strReturnCopy.indexOf(strEnd);
                // An unmatched [, or a ] that comes before the next [, stops masking; the rest of
                // the text is left unchanged.
                if (indexEnd > indexBegin) {
                } else {
                    Log.d(TAG, "NSString+DL7Custom:range2 <= range1");
                    break;
                }
                indexEnd = indexEnd + 1;
                String strBracket = strReturnCopy.substring(0, indexEnd).substring(indexBegin);
                String strReturnChangeWord = Utilities.replaceString(strBracket, AppConstants.COMMA_CHARACTER, AppConstants.COMMA_CHARACTER_CONVERTED);
                strReturnChangeWord = Utilities.replaceString(strReturnChangeWord, AppConstants.EQUAL_CHARACTER, AppConstants.EQUAL_CHARACTER_CONVERTED);
                strReturn = Utilities.replaceString(strReturn, strBracket, strReturnChangeWord);
                mapString.put(REPLACE_COMMA_AND_EQUAL_CHARACTER, strReturn);
                // Scanning continues after the closing ].
                strReturnCopy = strReturnCopy.substring(indexEnd);
                mapString.put(REPLACE_COMMA_AND_EQUAL_CHARACTER_COPY, strReturnCopy);
            } catch (Exception e) {
                break;
            }
        }

        return mapString.get(REPLACE_COMMA_AND_EQUAL_CHARACTER);
    }

    /**
     * Stores one cylinder attribute at cylinderValues[index - 1], turning commas into dots. A new
     * entry is added when the list is shorter than index. Tanks must arrive as 1, 2, 3, 4: adding
     * at a position beyond the end of the list throws, and the value is only logged.
     */
    private void setCylinderSourceWithValue(String object, String key, int index) {
        String regex = ",";
        String replacement = ".";
        object = object.replace(regex.charAt(0), replacement.charAt(0));
        if (cylinderValues == null || cylinderValues.size() < index) {
            try {
                ContentValues value = new ContentValues();
                value.put(key, object);
                cylinderValues.add(index - 1, value);

            } catch (Exception exception) {
                Log.e("TANK", "Error Tank");
            }
        } else {
            cylinderValues.get(index - 1).put(key, object);


        }
    }

    /**
     * Turns "<KEY>value</KEY" (the ZAR split removed the final ">") into {KEY, value}. The ">" is
     * added back, the key is the text between "<" and the first ">", and the start and end tags
     * are cut off by their lengths, so the end tag must close the text. The value then goes
     * through Utilities.replaceSpecialCharacterWhenImport.
     */
    private String[] splitTagFromString(String tag) {
        String text = tag + ">";
        ArrayList<String> parts = new ArrayList<>(Arrays.asList(text.split(">", -1)));
        String key = parts.get(0);
        key = key.substring(1);
        String startTag = "<" + (key) + ">";
        String endTag = "</" + (key) + ">";
        String content = text;
        if (content.indexOf(startTag) != -1) {
            int indexStart = startTag.length();
            content = content.substring(indexStart);
        }

        if (content.indexOf(endTag) != -1) {
            int indexEnd = endTag.length();
            int lenStr = content.length() - indexEnd;
            content = content.substring(0, lenStr);
        }
        content = Utilities.replaceSpecialCharacterWhenImport(content);
        return new String[]{key, content};
    }

    /**
     * Parses a decimal that uses either "," or "." as separator; blank or unparsable text gives 0.
     * sData must not be null.
     */
    protected double parseDoubleSafe(String sData) {
        if (TextUtils.isEmpty(sData.trim())) {
            return 0;
        }
        try {
            double value = Double.parseDouble(sData.replace(",", "."));
            return value;
        } catch (NumberFormatException e) {
            Log.d("zxu_import", "Exception doubleValue:" + sData);
            return 0;
        }
    }

    /**
     * Builds "UPDATE tableName SET k1=?, k2=?" followed by sWhere, binding every value as a
     * string. sWhere must start with a space, and values must not be empty.
     */
    protected void updateTable(String tableName, ContentValues values, String sWhere) {
        String sql = "UPDATE ";
        String format = String.format("%s SET ", tableName);
        sql = sql.concat(format);
        ArrayList<Object> args = new ArrayList<>();
        for (String key : values.keySet()) {
            format = String.format("%s=?", key);
            sql = sql.concat(format).concat(", ");
            args.add(String.format("%s", values.get(key)));
        }
        sql = sql.substring(0, sql.length() - 2);
        sql = sWhere != null ? sql.concat(sWhere) : sql;
        excuteUpdate(sql, args.toArray());
    }

    /**
     * Also removes BAR, L and PSI before parsing, so "207BAR" gives 207. Every L in the text is
     * removed, not only a trailing one.
     */
    protected float parseFloatSafe(String sData) {
        if (TextUtils.isEmpty(sData.trim())) {
            return 0;
        }
        try {

            float value = Float.parseFloat(sData.replace(",", ".").replace("BAR", "").replace("L", "").replace("PSI", ""));
            return value;
        } catch (NumberFormatException e) {
            Log.d("zxu_import", "Exception floatvalue:" + sData);
            return 0;
        }
    }

    /**
     * Accepts null and decimal text, truncating toward zero: "12.9" gives 12 and "-3.7" gives -3.
     * Null, blank or unparsable text gives 0.
     */
    protected int parseIntSafe(String sData) {
        if (sData == null || TextUtils.isEmpty(sData.trim())) {
            return 0;
        }
        try {
            double value = Double.parseDouble(sData.replace(",", "."));
            return (int) value;
        } catch (NumberFormatException e) {
            Log.d("zxu_import", "Exception intValue:" + sData);
            return 0;
        }
    }
//    endregion Private Method
}
