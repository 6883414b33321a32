package com.elvefen.diverlogplus.adddive;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.MediaImagePath;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Builds ZXU export text for dives. The export counter and collected image paths persist across
 * calls on one instance.
 */
public class ExportZXUFileObject {
    private static String TAG = "EXPORT_ZXU_FILE";
    private Context mContext;
    private ArrayList<String> allImageSource = new ArrayList<>();
    private String separator = "|";
    private String CR = "\n";
    private int unit = -1;
    private int countPhotos = 0;
    private int countBookmarks = 0;
    private int countingExportZXU = -1;
    private ArrayList<HashMap<String, String>> ARRAY_BOOKMARKS_AND_PHOTOS = null;
    private ArrayList<HashMap<String, String>> ArrPHOTOS = null;
    private ArrayList<HashMap<String, String>> ArrVIDEOS = null;
    private HashMap<String, ArrayList<String>> ARR_SETPOINT = buildFieldMap();

    private String pathUpload = "";
    private boolean isShareDive = false;

    /**
     * Appends media, memo, signature, per-sample tags, bookmarks and setpoints, then closes the
     * computer block. It then writes the ZDH header, the ZDP profile and the ZDT summary. It
     * clears Computerinfo and advances the export counter.
     */
    private StringBuilder BREAK_DOWN(HashMap<String, String> Diveinfo, HashMap<String, String> Computerinfo, StringBuilder stringBuilder, String rssiMin_, String rssiAvg_) {
        /**-------------------------------------
         * JOIN PHOTOS/VIDEOS WİTH RELATIVE DIVE
         -------------------------------------*/
        if (!isShareDive){// Dalış paylaşımı ile gidilen adımda bu veriler şuanlık gereksiz
            // Photos are joined only when not sharing a dive, and each photo row fails on its own
            // inside the try.
            String SQLITE_GET_Photos = String.format("select photosdetails.ordno as TIME, photosdetails. *, photos. *  from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s", Diveinfo.get("DIVEID"));
            ArrPHOTOS = queryRows(SQLITE_GET_Photos);
            for (HashMap<String, String> hashMap_getPhotos : ArrPHOTOS) {
                String path = hashMap_getPhotos.get("PATH");
                try {
                    if (path.startsWith("content://")) {
                        path = MediaImagePath.getPath(mContext, Uri.parse(path));
                    }
                    if (path.startsWith("file:///")) {
                        path = path.replace("file://", "");
                    }
                    if (path == null){
                        continue;
                    }
                    if (!new File(path).exists()){
                        continue;
                    }

                    // Single quotes are doubled so the path is a valid SQL literal: "it's.jpg"
                    // becomes "it''s.jpg".
                    String SQLITE_GET_BTIME = String.format("select DIVEDETAILS.BTIME as TIME from DIVEDETAILS where DIVEDETAILS.PHOTO ='%s' and DIVEDETAILS.DIVEID = %s", path.replace("'", "''"), Diveinfo.get("DIVEID"));
                    HashMap<String, String> hashMap_getBTime = queryFirstRowAsMap(SQLITE_GET_BTIME);

                    // Paths accumulate in allImageSource across calls and are never cleared here.
                    allImageSource.add(path);
                    String[] exploded = path.split("/");
                    ArrayList<String> imageSurrogateKeys = new ArrayList<>();
                    int timeImage = -1;
                    if (hashMap_getBTime.size() > 0) {
                        timeImage = Integer.parseInt(hashMap_getBTime.get("TIME"));
                        if (timeImage != -1) {
                            imageSurrogateKeys.add(String.format("TIME=%s,", Utilities.removeCharacter(Utilities.timeFormattedWithSeconds3(timeImage), ":")));
                        }
                    }
                    String geotagImage = hashMap_getPhotos.get("GEOTAGDATA");
                    if ((geotagImage != null) && (!geotagImage.equals("(null)")) && (!geotagImage.equals("<null>")) && (geotagImage.length() != 0)) {
                        // Commas inside the geotag become "|", since every key here ends with a
                        // comma.
                        imageSurrogateKeys.add(String.format("GPS=[%s],", Utilities.replaceString(geotagImage, ",", "|")));
                    }
                    String imagename_ = "";
                    // For the path "/", split returns an empty array, so the file name stays
                    // empty.
                    if (exploded.length == 0) {
                        imagename_ = "";
                    } else {
                        imagename_ = exploded[exploded.length - 1];
                    }
                    if ((imagename_ != null) && (imagename_.length() != 0)) {
                        imageSurrogateKeys.add(String.format("DATA=[%s],", imagename_));
                    }
                    String imagedescription = hashMap_getPhotos.get("CAPTION");
                    if ((imagedescription != null) && (!imagedescription.equals("(null)")) && (!imagedescription.equals("<null>")) && (imagedescription.length() != 0)) {
                        imageSurrogateKeys.add(String.format("DESC=[%s],", imagedescription));
                    }
                    // TAGS FINALZIATION
                    int i = 0;
                    String[] TEMPSTRING = new String[imageSurrogateKeys.size()];
                    for (String xt : imageSurrogateKeys) {
                        TEMPSTRING[i] = xt;
                        i++;

                    }
                    String result_ = TextUtils.join("", TEMPSTRING);
                    // This drops the trailing comma of the last key. An empty key list would make
                    // substring throw, and the catch then skips this photo's IMG tag and copy.
                    result_ = result_.substring(0, result_.length() - 1);

                    insertValueIntoTag(stringBuilder, "IMG", result_);

                    // Only the bare file name is kept in the upload folder, matching the DATA key.
                    Utilities.copyFile(path, pathUpload.concat(File.separator).concat(imagename_));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

/************************************************************************************************************
 *      VIDEOS
 * **********************************************************************************************************/

        String SQLITE_GET_Videos = String.format("select videosdetails.ordno as time, videosdetails. *, videos. *  from videos, videosdetails where videos.rowid = videosdetails.videosid and videosdetails.diveid = %s", Diveinfo.get("DIVEID"));
        ArrVIDEOS = queryRows(SQLITE_GET_Videos);

        for (HashMap<String, String> hashMap_getVideos : ArrVIDEOS) {

            // LINK is always added, so the list is never empty and the trailing-comma substring
            // below cannot fail.
            ArrayList<String> imageSurrogateKeys = new ArrayList<>();
            try {
                // A missing or non-numeric TIME only omits the TIME key; the video is still
                // exported.
                int tempTime_ = Integer.parseInt(hashMap_getVideos.get("TIME"));
                if (tempTime_ != -1) {
                    imageSurrogateKeys.add(String.format("TIME=%s,", Utilities.removeCharacter(Utilities.timeFormattedWithSeconds3(tempTime_), ":")));
                }
            } catch (Exception ignored) {

            }
            String geotagImage = hashMap_getVideos.get("GEOTAGDATA");
            if ((geotagImage != null) && (!geotagImage.equals("(null)")) && (!geotagImage.equals("<null>")) && (geotagImage.length() != 0)) {
                imageSurrogateKeys.add(String.format("GPS=[%s],", Utilities.replaceString(geotagImage, ",", "|")));
            }
            imageSurrogateKeys.add(String.format("LINK=[%s],", hashMap_getVideos.get("PATH")));
            String imagedescription = hashMap_getVideos.get("CAPTION");
            if ((imagedescription != null) && (!imagedescription.equals("(null)")) && (!imagedescription.equals("<null>")) && (imagedescription.length() != 0)) {
                imageSurrogateKeys.add(String.format("DESC=[%s],", imagedescription));
            }
            // TAGS FINALZIATION
            int i = 0;
            String[] TEMPSTRING = new String[imageSurrogateKeys.size()];
            for (String xt : imageSurrogateKeys) {
                TEMPSTRING[i] = xt;
                i++;
            }
            String result_ = TextUtils.join("", TEMPSTRING);
            result_ = result_.substring(0, result_.length() - 1);
            insertValueIntoTag(stringBuilder, "UVIDEO", result_);
        }
    }

    //DIVE MEMO
    if (!TextUtils.isEmpty(Diveinfo.get("MEMO"))) {
        insertValueIntoTag(stringBuilder, "DIVEMEMO", Diveinfo.get("MEMO"));
    }
    //DIVE SIGNATURE
    if (!TextUtils.isEmpty(Diveinfo.get("SIGNATURE"))) {
        // The tag holds only the file name; the file itself is copied next to the export.
        String[] signatureName = Diveinfo.get("SIGNATURE").split("/");
        String sign_ = "";
        if (signatureName.length == 0) {
            sign_ = "";
        } else {
            sign_ = signatureName[signatureName.length - 1];
        }
        insertValueIntoTag(stringBuilder, "SIGNATURE", sign_);
        Utilities.copyFile(Diveinfo.get("SIGNATURE"), pathUpload.concat(File.separator).concat(sign_));
    }

    /**------------------------------------------------------------------------------------------*
     * ARBG (Air on bar, ex: 200), TLBG (Tank Level on bar, ex: 200), O2BG(02 on Bar, ex: 200)  *
     * -------------------------------------------------------------------------------------------*/
    String TEMPsdate = String.format("select vari,vstatus,v_alarms, vari_flash, tlbg, o2bg, atrm, ntime, sdepth, lostlink,tankno, (case when (sdepth == 0) then 0 else ntime end) as decotime, (case when (sdepth == 0) then ntime else 0 end) as dtr from divedetails where diveid = %s", Diveinfo.get("DIVEID"));
    ArrayList<HashMap<String, String>> Dive_Details_ARRAY = queryRows(TEMPsdate);
    ArrayList<String> ARBG = new ArrayList<>();
    ArrayList<String> TL = new ArrayList<>();
    ArrayList<String> O2_TANK = new ArrayList<>();
    ArrayList<String> VARI = new ArrayList<>();
    ArrayList<String> LINKED = new ArrayList<>();
    ArrayList<String> TANKNO = new ArrayList<>();
    ArrayList<String> DTR = new ArrayList<>();
    ArrayList<String> DECOTIME = new ArrayList<>();
    ArrayList<String> VSTATUS = new ArrayList<>();
    ArrayList<String> V_ALARM = new ArrayList<>();
    ArrayList<String> VARI_FLASH = new ArrayList<>();
    for (HashMap<String, String> temp_details : Dive_Details_ARRAY) {
        // Each list gets one entry per detail row, so indexes line up across lists. The ARBG tag
        // is fed from the VARI column and the ATR tag from ATRM. A null in any column here except
        // V_ALARMS and VARI_FLASH throws out of the method, because trim is not guarded.
        ARBG.add(temp_details.get("VARI").trim());
        TL.add(temp_details.get("TLBG").trim());
        O2_TANK.add(temp_details.get("O2BG").trim());
        VARI.add(temp_details.get("ATRM").trim());
        LINKED.add(temp_details.get("LOSTLINK").trim());
        DTR.add(temp_details.get("DTR").trim());
        DECOTIME.add(temp_details.get("DECOTIME").trim());
        TANKNO.add(temp_details.get("TANKNO").trim());
        VSTATUS.add(temp_details.get("VSTATUS").trim());
        try {
            V_ALARM.add(temp_details.get("V_ALARMS").trim());
        } catch (Exception ignored) {
        }
        // VARI_FLASH may be empty
        if (!TextUtils.isEmpty(temp_details.get("VARI_FLASH")))
            VARI_FLASH.add(temp_details.get("VARI_FLASH").trim());
    }
    // ---------------BUILD OF LINKED TAG START--------------
    if ((LINKED.size() > 0) && (TANKNO.size() > 0)) {
        for (int i = 0; i < LINKED.size(); i++) {
            // Each LINKED entry becomes the tank number followed by Utilities.Inverse of the
            // lost-link value. TANKNO.get(i) matches because both lists were filled per row.
            String aa = String.format("%s%s", TANKNO.get(i).trim(), Utilities.Inverse(parseIntSafely(LINKED.get(i).trim()))).trim();
            LINKED.remove(i);
            LINKED.add(i, aa.trim());
        }
    }
    // ---------------BUILD OF LINKED TAG END--------------
    try {
        if (ARBG.size() > 0) {
            // ArrayList.toString gives "[a, b]". Stripping the brackets leaves a comma-and-space
            // separated list "a, b".
            insertValueIntoTag(stringBuilder, "ARBG", ARBG.toString().replace("[", "").replace("]", ""));
        }
        if (TL.size() > 0) {
            insertValueIntoTag(stringBuilder, "TLBG", TL.toString().replace("[", "").replace("]", ""));
        }
        if (O2_TANK.size() > 0) {
            insertValueIntoTag(stringBuilder, "O2BG", O2_TANK.toString().replace("[", "").replace("]", ""));
        }
        if (VARI.size() > 0) {
            insertValueIntoTag(stringBuilder, "ATR", VARI.toString().replace("[", "").replace("]", ""));
        }
        if (DTR.size() > 0) {
            insertValueIntoTag(stringBuilder, "DTR", DTR.toString().replace("[", "").replace("]", ""));
        }
        if (DECOTIME.size() > 0) {
            insertValueIntoTag(stringBuilder, "DECOTIME", DECOTIME.toString().replace("[", "").replace("]", ""));
        }
        if (LINKED.size() > 0) {
            // LINKED also loses every space, so "1a, 2b" is written as "1a,2b".
            insertValueIntoTag(stringBuilder, "LINKED", LINKED.toString().replace("[", "").replace("]", "").replace(" ", ""));
        }
        if (VSTATUS.size() > 0) {
            insertValueIntoTag(stringBuilder, "VSTATUS", VSTATUS.toString().replace("[", "").replace("]", ""));
        }
        try {
            if (V_ALARM.size() > 0) {
                insertValueIntoTag(stringBuilder, "V_ALARMS", V_ALARM.toString().replace("[", "").replace("]", ""));
            }
        } catch (Exception ignored) {
        }
        // VARI_FLASH is written only for models whose manufacturer is Aqualung.
        if (VARI_FLASH.size() > 0 && SerialParser.getManufacturerByModelID(parseIntSafely(Diveinfo.get("MODELID"))).equals(AppConstants.AQUALUNG_MANUFATURER)) {
            insertValueIntoTag(stringBuilder, "VARI_FLASH", VARI_FLASH.toString().replace("[", "").replace("]", ""));
        }

        /* -----------------------------------------------*
         * PROCESSING THE BOOKMARK and PHOTOS
         * -----------------------------------------------*/
        if ((ARRAY_BOOKMARKS_AND_PHOTOS != null) && (ARRAY_BOOKMARKS_AND_PHOTOS.size() != 0)) {
            for (int i = 0; i < ARRAY_BOOKMARKS_AND_PHOTOS.size(); i++) {
                HashMap<String, String> strings = ARRAY_BOOKMARKS_AND_PHOTOS.get(i);

                double s2, s1 = 0;
                // The first entry is skipped when its TIME is 0. Later entries are skipped when
                // their TIME equals that of the entry just before them in the list, kept or not.
                if (i == 0) {
                    s1 = stringToDouble(strings.get("TIME"));
                    if (s1 == 0)
                        continue;
                } else {
                    s1 = stringToDouble(ARRAY_BOOKMARKS_AND_PHOTOS.get(i - 1).get("TIME"));
                    s2 = stringToDouble(strings.get("TIME"));
                    if (s2 == s1)
                        continue;
                }

                if (countBookmarks != 0) {
                    String bookmarkValue = "";
                    if (TextUtils.isEmpty(strings.get("BOOKMARK"))) {
                        // Every entry but the list's last gets a trailing comma, so the
                        // concatenated tag reads "[a],[],[b]".
                        bookmarkValue = i < ARRAY_BOOKMARKS_AND_PHOTOS.size() - 1 ? "[]," : "[]";
                    } else {
                        // Newlines become "↲" so a bookmark stays on one line of the export.
                        bookmarkValue = Utilities.replaceString(strings.get("BOOKMARK"), "\n", "↲");
                        bookmarkValue = i < ARRAY_BOOKMARKS_AND_PHOTOS.size() - 1 ? String.format("[%s],", bookmarkValue) : String.format("[%s]", bookmarkValue);
                    }
                    strings.put("BOOKMARK", bookmarkValue);
                }

                if (countPhotos != 0) {
                    String photoProfileImages = "";
                    if (TextUtils.isEmpty(strings.get("PHOTO"))) {
                        photoProfileImages = i < ARRAY_BOOKMARKS_AND_PHOTOS.size() - 1 ? "[]," : "[]";
                    } else {
                        String[] imageExploded = strings.get("PHOTO").split("/");
                        photoProfileImages = i < ARRAY_BOOKMARKS_AND_PHOTOS.size() - 1 ? String.format("[%s],", imageExploded[imageExploded.length - 1]) : String.format("[%s],", imageExploded[imageExploded.length - 1]);
                    }
                    strings.put("PROFILE_IMG", photoProfileImages);
                }
            }
            if (countBookmarks != 0) {
                String bookmark = "";

                for (int i = 0; i < ARRAY_BOOKMARKS_AND_PHOTOS.size(); i++) {
                    if (!TextUtils.isEmpty(ARRAY_BOOKMARKS_AND_PHOTOS.get(i).get("BOOKMARK")))
                        bookmark = bookmark + ARRAY_BOOKMARKS_AND_PHOTOS.get(i).get("BOOKMARK");
                }
                // BOOKMARK is always written, empty when there are no bookmarks. PROFILE_IMG is
                // written only when photos exist.
                insertValueIntoTag(stringBuilder, "BOOKMARK", bookmark);
            } else {
                insertValueIntoTag(stringBuilder, "BOOKMARK", "");
            }

            if (countPhotos != 0) {
                String profileImage = "";
                for (int i = 0; i < ARRAY_BOOKMARKS_AND_PHOTOS.size(); i++) {
                    if (ARRAY_BOOKMARKS_AND_PHOTOS.get(i).get("PROFILE_IMG") != null)
                        profileImage += ARRAY_BOOKMARKS_AND_PHOTOS.get(i).get("PROFILE_IMG");
                }
                insertValueIntoTag(stringBuilder, "PROFILE_IMG", profileImage);
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    /**------------------------------------------------------------------------------------------
     * SETPOINTS
     / -------------------------------------------------------------------------------------------*/
    String TEMPSQLITE_QUERRY = String.format("select * from dive_dc_settings where diveid = %s", Diveinfo.get("DIVEID"));
    ArrayList<String> model_by_SQLITE = ARR_SETPOINT.get(Diveinfo.get("MODELID"));
    // A dl7 value of 9, or a model without a setpoint field list, writes an empty SETPOINTS tag.
    if (((model_by_SQLITE) != null) && (parseIntSafely(Diveinfo.get("dl7")) != 9)) {
        ArrayList<String> SETPOINTLIST = convertTagSETPOINTSforQuerry(TEMPSQLITE_QUERRY, model_by_SQLITE, Diveinfo, 0, unit);
        String SETPOINTSSTRING = joinStrings(SETPOINTLIST);
        if (!SETPOINTSSTRING.isEmpty()) {

            // The last separator character of the joined setpoints is dropped.
            if (SETPOINTSSTRING.length() != 0)
                insertValueIntoTag(stringBuilder, "SETPOINTS", SETPOINTSSTRING.substring(0, SETPOINTSSTRING.length() - 1));
            else
                insertValueIntoTag(stringBuilder, "SETPOINTS", "");
        }
    } else {
        insertValueIntoTag(stringBuilder, "SETPOINTS", "");
    }
    //-----------------------------------------------------------------------------------------*/
    stringBuilder.append(String.format("</%s>\n", (TextUtils.isEmpty(Computerinfo.get("MANUFACTURING"))) ? "Unknown" : Computerinfo.get("MANUFACTURING")));
    stringBuilder.append("}\n");
    Computerinfo.clear();
    /**------------------------------------------------------------------------------------------
     * ZDH | export counter | dive number | mode | sample rate | date and time | minimum | rssiMin_ | rssiAvg_
     / -------------------------------------------------------------------------------------------*/
    stringBuilder.append(String.format("%s%s%d|%s|", "ZDH", separator, countingExportZXU, Diveinfo.get("DIVENO")));      //dive number
    String binary_ = "";
    binary_ = Utilities.toBinary(parseIntSafely(Diveinfo.get("DATATYPE")));
    // The mode is M when the last character of Utilities.toBinary(DATATYPE) is "0" or DATATYPE is
    // 8, otherwise I.
    if (binary_.substring(binary_.length() - 1).equals("0") || (parseIntSafely(Diveinfo.get("DATATYPE")) == 8)) {
        stringBuilder.append("M|");
    } else {
        stringBuilder.append("I|");
    }
    // Codes 0 to 3 pick the 2, 15, 30 and 60 second labels. Any other value is written as Q1S.
    switch (parseIntSafely(Diveinfo.get("DIVESAMPLE"))) {
        case 0:
            stringBuilder.append("Q2S|");
            break;
        case 1:
            stringBuilder.append("Q15S|");
            break;
        case 2:
            stringBuilder.append("Q30S|");
            break;
        case 3:
            stringBuilder.append("Q60S|");
            break;
        default:
            stringBuilder.append("Q1S|");
            break;
    }
    stringBuilder.append(String.format("%s%s|%s|%s|%s|", convertDate(Diveinfo.get("DIVEDATE")), convertTimerWith_HH_MM(Diveinfo.get("DIVETIME")),              // date and hour of the dive
            Diveinfo.get("MINIMUM"), (stringToFloat(rssiMin_) == 0) ? "" : rssiMin_, rssiAvg_));
    stringBuilder.append("\n");
    /**------------------------------------------------------------------------------------------
     * ONLY DIVE PROFILE
     * -------------------------------------------------------------------------------------------*/

    stringBuilder.append(String.format("%s%s", "ZDP{", CR));

    //--------------BUİLD OF DIVE PROFİLE START-------------
    ArrayList<List<String>> DIVEDETAILS_ARRAY = buildDiveDetailRows(Diveinfo.get("DIVEID"));

    double tempPPGAS_Calculate = 0, ZDP_PPGAS = 0;
    int ZDP_CURRENT_GAS = -1;

    try {
        //DALIŞIN İŞARETLİ DIVEDETAILS KEY IN 12.ARRAYNIN,gasname indexten, ç,kacıncı gazla yapıldığını öğreniyoruz (0:air,1:nx1,2:nx2,3:nx3...)
        if (DIVEDETAILS_ARRAY.size() != 0) {
            // Column 11 of a detail row is the gas index, with 0 being air. The first row gives
            // the starting gas.
            ZDP_CURRENT_GAS = parseIntSafely(DIVEDETAILS_ARRAY.get(0).get(11));

            //Çalışman gazın basıncını oluşturuyoruz
            switch (ZDP_CURRENT_GAS) {
                case 0:
                    tempPPGAS_Calculate = 0;
                    break;
                case 1:
                    tempPPGAS_Calculate = stringToDouble(Diveinfo.get("FO2"));
                    break;
                case 2:
                    tempPPGAS_Calculate = stringToDouble(Diveinfo.get("FO2GAS2"));
                    break;
                case 3:
                    tempPPGAS_Calculate = stringToDouble(Diveinfo.get("FO2GAS3"));
                    break;
                case 4:
                    tempPPGAS_Calculate = stringToDouble(Diveinfo.get("FO2GAS4"));
                    break;
            }
            ZDP_PPGAS = tempPPGAS_Calculate / 100.0;
            // Same rule as the per-sample mix change. FO2 of 32 gives 0.32 + 2 = 2.32, and 20 or
            // less adds 1 instead.
            ZDP_PPGAS += tempPPGAS_Calculate > 20 ? 2 : 1;

            if (ZDP_CURRENT_GAS != 0) {
                // An opening mix line is written only when the dive starts on a gas other than 0.
                stringBuilder.append(String.format("|0|0|%.2f|%s", ZDP_PPGAS, CR));
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
        Log.d(TAG, String.format("calculate for AIR : %s", e.toString()));
    }

    String FO2 = "";
    String data_1_2 = "", data_2_2 = "", data_3_2 = "";
    // minutes of the last written profile sample
    double lastSampleMinutes = 0;
    for (int i = 0; i < DIVEDETAILS_ARRAY.size(); i++) {
        FO2 = "";
        List<String> data = DIVEDETAILS_ARRAY.get(i);
        String DecoData, MixChange, SafetyStops;

        // DecoData is "T" when column 4 contains ">". SafetyStops is "T" when column 7 is not
        // "00:00".
        DecoData = (data.get(4).indexOf(">") != -1) ? "T" : "";
        SafetyStops = (!data.get(7).equals("00:00")) ? "T" : "";
        if (parseIntSafely(data.get(11)) != ZDP_CURRENT_GAS) {
            ZDP_CURRENT_GAS = parseIntSafely(data.get(11));
            // gas 0 keeps the previous value
            switch (ZDP_CURRENT_GAS) {
                case 1:
                    ZDP_PPGAS = stringToDouble(Diveinfo.get("FO2"));
                    break;
                case 2:
                    ZDP_PPGAS = stringToDouble(Diveinfo.get("FO2GAS2"));
                    break;
                case 3:
                    ZDP_PPGAS = stringToDouble(Diveinfo.get("FO2GAS3"));
                    break;
                case 4:
                    ZDP_PPGAS = stringToDouble(Diveinfo.get("FO2GAS4"));
                    break;
            }
            // The stored percentage becomes a mix value: fraction plus 2 above 20 percent, else
            // plus 1. FO2GAS2 of 50 gives 0.50 + 2 = 2.50.
            ZDP_PPGAS = ZDP_PPGAS / 100.0 + (ZDP_PPGAS > 20 ? 2 : 1);
            MixChange = String.format(Locale.US, "%.2f", ZDP_PPGAS);
        } else {
            MixChange = "";
        }

        // A zero in column 8 or 12 is written blank, but a zero in column 9 is written as "0".
        if (stringToDouble(data.get(8)) == 0) {
            data_1_2 = "";
        } else {
            data_1_2 = data.get(8);
        }
        if (stringToDouble(data.get(9)) == 0) {
            data_2_2 = "0";
        } else {
            data_2_2 = data.get(9);
        }

        FO2 = data.get(12);
        if (stringToDouble(data.get(12)) == 0) {
            data_3_2 = "";
        } else {
            data_3_2 = data.get(12);
        }

        // The last column is in seconds and is written as minutes, so 90 s becomes 1.5. With %f
        // that prints as 1.500000.
        double temSeconds = stringToDouble(data.get(data.size() - 1)) / 60.0;

        // Samples whose minute value equals the previously written one are dropped. Since the
        // tracker starts at 0, a first sample at 0 s is dropped too.
        if (lastSampleMinutes != temSeconds) {
            stringBuilder.append(String.format(Locale.US, "|%f|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", temSeconds, data.get(1), MixChange, data.get(10), DecoData, SafetyStops, data_1_2, data_2_2, "", data_3_2, CR));
            lastSampleMinutes = temSeconds;
        }
    }
    int minutes = 0;
    int hours = 0;
    int start_sp = 0;
    int end_sp = 0;

    // End time of the profile in seconds is the last written sample time plus the start time. If
    // the start converts to 37800 s and the last sample was at 45 minutes, 37800 + 2700 = 40500,
    // giving hours 11 and minutes 15. The cast applies before the division, so the hours are
    // truncated.
    double temp_time_double = lastSampleMinutes * 60 + convertTimerWith_HH_MMToSecond(Diveinfo.get("DIVETIME"));
    hours = (int) temp_time_double / 3600;
    minutes = (int) Math.round(((temp_time_double) - (hours * 3600)) / 60);
    // Pressures come from the gas still in use after the profile loop. Gas 0 leaves both at 0, so
    // ZDT reports 0 consumption. With unit 1, stored PSI values are converted to bar before the
    // int cast.
    switch (ZDP_CURRENT_GAS) {
        case 0:
            break;
        case 1:
            start_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR((stringToDouble(Diveinfo.get("EPSI")))) : stringToDouble(Diveinfo.get("EPSI")));
            end_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR(stringToDouble(Diveinfo.get("SPSI"))) : stringToDouble(Diveinfo.get("SPSI")));
            break;
        case 2:
            start_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR((stringToDouble(Diveinfo.get("EPSI2")))) : stringToDouble(Diveinfo.get("EPSI2")));
            end_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR(stringToDouble(Diveinfo.get("SPSI2"))) : stringToDouble(Diveinfo.get("SPSI2")));
            break;
        case 3:
            start_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR((stringToDouble(Diveinfo.get("EPSI3")))) : stringToDouble(Diveinfo.get("EPSI3")));
            end_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR(stringToDouble(Diveinfo.get("SPSI3"))) : stringToDouble(Diveinfo.get("SPSI3")));
            break;
        case 4:
            start_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR((stringToDouble(Diveinfo.get("EPSI4")))) : stringToDouble(Diveinfo.get("EPSI4")));
            end_sp = (int) ((unit == 1) ? Utilities.convertUnit_PSI_to_BAR(stringToDouble(Diveinfo.get("SPSI4"))) : stringToDouble(Diveinfo.get("SPSI4")));
            break;
    }

    /**------------------------------------------------------------------------------------------
     * ZDT | export counter | dive number | depth | date and duration | air temperature | pressure consumption |
     / -------------------------------------------------------------------------------------------*/
    stringBuilder.append(String.format("%s%s", "ZDP}", CR));

    // With unit 1, depth is converted from feet to meters with two decimals and air temperature
    // from Fahrenheit to Celsius. The time field is hours and minutes followed by "00".
    stringBuilder.append(String.format(Locale.US, "%s|%d|%d|%s|%s%02d%02d00|%f|%d|", "ZDT", countingExportZXU, parseIntSafely(Diveinfo.get("DIVENO")),(unit == 1)?String.format(Locale.US,"%.2f",Utilities.convertUnit_Feet_to_Meter(stringToDouble(Diveinfo.get("MDEPTH")))):String.format("%f",stringToDouble(Diveinfo.get("MDEPTH"))), convertDate(Diveinfo.get("DIVEDATE")), hours, minutes, (unit == 1) ? Utilities.convertUnit_F_to_C(stringToDouble(Diveinfo.get("AIR"))) : stringToDouble(Diveinfo.get("AIR")), ((int) end_sp - start_sp)
    ));
    // ZDH and ZDT of this dive share the counter value. It advances only after both are written.
    countingExportZXU++;
    return stringBuilder;
}
}
