package com.elvefen.diverlogplus.adddive;

import android.database.Cursor;
import android.text.TextUtils;

import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the person tags of a ZXU export for one dive. Each method returns one inner list per
 * joined userinfo row. Each inner list holds "KEY=[value]," lines in a fixed order and skips
 * fields that are null or empty.
 */
public class ExportZXUFileObject {

    /**
     * Folder that local buddy images are copied into. The copy target is this value plus a
     * separator and the file name.
     */
    private String pathUpload = "";
    private SQLAddDive sqlAddDive;
    // <BUDDY>
    public ArrayList<ArrayList<String>> convertTagBUDDY_WithDiveData(HashMap<String, String> hashMap) {
        // Buddy tags: one list of tag lines for each userinfo row linked to the dive through the
        // buddies table.
        ArrayList<ArrayList<String>> alBuddy = new ArrayList<ArrayList<String>>();
        ArrayList<String> alBud;
        // DIVEID is placed into the SQL text exactly as the map holds it. Rows are matched where
        // userinfo.userid equals buddies.buddyid.
        String sql = String.format("SELECT * from userinfo, buddies where userinfo.userid = buddies.buddyid and buddies.diveid=%s", hashMap.get("DIVEID"));

        Cursor cursor = sqlAddDive.rawQuery(sql);
        // A null or empty result returns an empty outer list.
        if ((cursor != null) && (cursor.getCount() != 0)) {

            while (cursor.moveToNext()) {
                alBud = new ArrayList<String>();
                // Only buddies get a PHOTO line. Captain and crew rows carry the same fields
                // without it.
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("NAME"))))) {
                    String strName = cursor.getString(cursor.getColumnIndex("NAME"));
                    try {
                        // Names are stored as a first and last name joined by "¶". "Ann¶Lee" gives
                        // FIRSTNAME=[Ann] and LASTNAME=[Lee]. "¶Lee" gives an empty FIRSTNAME, and
                        // any text after a second "¶" is dropped.
                        if (strName.contains("¶")) {
                            String firstName = strName.split("¶")[0];
                            String lastName = strName.split("¶")[1];
                            alBud.add("FIRSTNAME=["+firstName.trim()+"],");
                            alBud.add("LASTNAME=["+lastName.trim()+"],");
                        }else {
                            alBud.add("LASTNAME=["+strName.replace("¶","").trim()+"],");
                        }
                    }
                    catch (Exception e){
                        alBud.add("LASTNAME=["+strName.replace("¶","").trim()+"],");
                    }
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("IMAGEPATH"))))) {
                    String pathImage = cursor.getString(cursor.getColumnIndex("IMAGEPATH"));
                    String nameOfImage = "";
                    // Remote http and https URLs go into PHOTO unchanged. Any other value is
                    // treated as a local file path.
                    if (!pathImage.startsWith("https://") && !pathImage.startsWith("http://")) {
                        // Local image: copy it into the upload folder and reference it by file name
                        if (pathImage.startsWith("file://")) {
                            pathImage = pathImage.replace("file://", "");
                        }
                        if (pathImage != null && !TextUtils.isEmpty(pathImage)) {
                            String array[] = pathImage.split("/");

                            if (array.length != 0){
                                nameOfImage = array[array.length - 1];
                            }
                            // The image is copied into the upload folder so the PHOTO line can
                            // refer to it by bare file name rather than by device path.
                            Utilities.copyFile(pathImage, pathUpload.concat(File.separator).concat(nameOfImage));
                        }
                    } else {
                        nameOfImage = pathImage;
                    }

                    alBud.add("PHOTO=["+nameOfImage+"],");
                }
                // Each remaining field is written only when non-empty, with the column value
                // placed unaltered between the brackets.
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ADDRESS1"))))){
                    alBud.add("ADDRESS1=["+(cursor.getString(cursor.getColumnIndex("ADDRESS1")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ADDRESS2"))))){
                    alBud.add("ADDRESS2=["+(cursor.getString(cursor.getColumnIndex("ADDRESS2")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CITY"))))){
                    alBud.add("CITY=["+(cursor.getString(cursor.getColumnIndex("CITY")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("STATE"))))){
                    alBud.add("STATE=["+(cursor.getString(cursor.getColumnIndex("STATE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ZIPCODE"))))){
                    alBud.add("ZIPCODE=["+(cursor.getString(cursor.getColumnIndex("ZIPCODE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("COUNTRY"))))){
                    alBud.add("COUNTRY=["+(cursor.getString(cursor.getColumnIndex("COUNTRY")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("HOME"))))){
                    alBud.add("HOME=["+(cursor.getString(cursor.getColumnIndex("HOME")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("EMAIL"))))){
                    alBud.add("EMAIL=["+(cursor.getString(cursor.getColumnIndex("EMAIL")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("WEBSITE"))))){
                    alBud.add("WEBSITE=["+(cursor.getString(cursor.getColumnIndex("WEBSITE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("SKYPE"))))){
                    alBud.add("SKYPE=["+(cursor.getString(cursor.getColumnIndex("SKYPE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CONTACTNAME"))))){
                    alBud.add("CONTACTNAME=["+(cursor.getString(cursor.getColumnIndex("CONTACTNAME")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CONTACTPHONE"))))){
                    alBud.add("CONTACTPHONE=["+(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("PHYSICIAN"))))){
                    alBud.add("PHYSICIAN=["+(cursor.getString(cursor.getColumnIndex("PHYSICIAN")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("MEDPHONE"))))){
                    alBud.add("MEDPHONE=["+(cursor.getString(cursor.getColumnIndex("MEDPHONE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("INSURANCE"))))){
                    alBud.add("INSURANCE=["+(cursor.getString(cursor.getColumnIndex("INSURANCE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("POLICY"))))){
                    alBud.add("POLICY=["+(cursor.getString(cursor.getColumnIndex("POLICY")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("BLOODTYPE"))))){
                    alBud.add("BLOODTYPE=["+(cursor.getString(cursor.getColumnIndex("BLOODTYPE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ALLERGIES"))))){
                    alBud.add("ALLERGIES=["+(cursor.getString(cursor.getColumnIndex("ALLERGIES")))+"],");
                }

                // A row whose fields are all empty still adds an empty inner list, so the outer
                // list keeps one entry per joined row.
                alBuddy.add(alBud);

            }

            cursor.close();
        }
        return alBuddy;
    }
    // </BUDDY>

    // <CAPTAIN>
    public ArrayList<ArrayList<String>> convertTagCAPTAIN_WithDiveData(HashMap<String, String> hashMap) {
        // Captain tags: one list of tag lines for each userinfo row linked to the dive through the
        // captain table by capid.
        ArrayList<ArrayList<String>> alCaptain = new ArrayList<ArrayList<String>>();
        ArrayList<String> alCap;

        // In SQLite "==" is the same comparison as "=", so this matches the form of the buddy and
        // crew queries.
        String sql = String.format("SELECT * from userinfo, captain where userinfo.userid = captain.capid and captain.diveid==%s", hashMap.get("DIVEID"));

        Cursor cursor = sqlAddDive.rawQuery(sql);
        if ((cursor != null) && (cursor.getCount() != 0)) {

            while (cursor.moveToNext()) {
                alCap = new ArrayList<String>();
                // Same name splitting as for buddies, including the LASTNAME-only fallback when
                // the part after "¶" is missing.
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("NAME"))))) {
                    String strName = cursor.getString(cursor.getColumnIndex("NAME"));
                    try {
                    if (strName.contains("¶")) {
                        String firstName = strName.split("¶")[0];
                        String lastName = strName.split("¶")[1];
                        alCap.add("FIRSTNAME=["+firstName.trim()+"],");
                        alCap.add("LASTNAME=["+lastName.trim()+"],");
                    }else{
                        alCap.add("LASTNAME=["+strName.replace("¶","").trim()+"],");
                    }}
                    catch (Exception e){
                        alCap.add("LASTNAME=["+strName.replace("¶","").trim()+"],");
                    }
                }

                // No PHOTO line is built for a captain, so no image is copied here.
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ADDRESS1"))))){
                    alCap.add("ADDRESS1=["+(cursor.getString(cursor.getColumnIndex("ADDRESS1")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ADDRESS2"))))){
                    alCap.add("ADDRESS2=["+(cursor.getString(cursor.getColumnIndex("ADDRESS2")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CITY"))))){
                    alCap.add("CITY=["+(cursor.getString(cursor.getColumnIndex("CITY")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("STATE"))))){
                    alCap.add("STATE=["+(cursor.getString(cursor.getColumnIndex("STATE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ZIPCODE"))))){
                    alCap.add("ZIPCODE=["+(cursor.getString(cursor.getColumnIndex("ZIPCODE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("COUNTRY"))))){
                    alCap.add("COUNTRY=["+(cursor.getString(cursor.getColumnIndex("COUNTRY")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("HOME"))))){
                    alCap.add("HOME=["+(cursor.getString(cursor.getColumnIndex("HOME")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("EMAIL"))))){
                    alCap.add("EMAIL=["+(cursor.getString(cursor.getColumnIndex("EMAIL")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("WEBSITE"))))){
                    alCap.add("WEBSITE=["+(cursor.getString(cursor.getColumnIndex("WEBSITE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("SKYPE"))))){
                    alCap.add("SKYPE=["+(cursor.getString(cursor.getColumnIndex("SKYPE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CONTACTNAME"))))){
                    alCap.add("CONTACTNAME=["+(cursor.getString(cursor.getColumnIndex("CONTACTNAME")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CONTACTPHONE"))))){
                    alCap.add("CONTACTPHONE=["+(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("PHYSICIAN"))))){
                    alCap.add("PHYSICIAN=["+(cursor.getString(cursor.getColumnIndex("PHYSICIAN")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("MEDPHONE"))))){
                    alCap.add("MEDPHONE=["+(cursor.getString(cursor.getColumnIndex("MEDPHONE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("INSURANCE"))))){
                    alCap.add("INSURANCE=["+(cursor.getString(cursor.getColumnIndex("INSURANCE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("POLICY"))))){
                    alCap.add("POLICY=["+(cursor.getString(cursor.getColumnIndex("POLICY")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("BLOODTYPE"))))){
                    alCap.add("BLOODTYPE=["+(cursor.getString(cursor.getColumnIndex("BLOODTYPE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ALLERGIES"))))){
                    alCap.add("ALLERGIES=["+(cursor.getString(cursor.getColumnIndex("ALLERGIES")))+"],");
                }

                // One inner list per captain row, even when it holds no lines.
                alCaptain.add(alCap);
            }

            cursor.close();
        }
        return alCaptain;
    }
    // </CAPTAIN>

    // <CREW>
    public ArrayList<ArrayList<String>> convertTagCREW_WithDiveData(HashMap<String, String> hashMap) {
        // Crew tags: one list of tag lines for each userinfo row linked to the dive through the
        // crews table by crewid.
        ArrayList<ArrayList<String>> alCrew = new ArrayList<ArrayList<String>>();
        ArrayList<String> alCre;

        String sql = String.format("SELECT * from userinfo, crews where userinfo.userid = crews.crewid and crews.diveid=%s", hashMap.get("DIVEID"));

        Cursor cursor = sqlAddDive.rawQuery(sql);
        if ((cursor != null) && (cursor.getCount() != 0)) {

            while (cursor.moveToNext()) {
                alCre = new ArrayList<String>();

                // Same name splitting and fallback as for buddies and captains.
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("NAME"))))) {
                    String strName = cursor.getString(cursor.getColumnIndex("NAME"));
                    try {
                        if (strName.contains("¶")) {
                            String firstName = strName.split("¶")[0];
                            String lastName = strName.split("¶")[1];
                            alCre.add("FIRSTNAME=["+firstName.trim()+"],");
                            alCre.add("LASTNAME=["+lastName.trim()+"],");
                        }else {
                            alCre.add("LASTNAME=["+strName.replace("¶","").trim()+"],");
                        }
                    }
                    catch (Exception e){
                        alCre.add("LASTNAME=["+strName.replace("¶","").trim()+"],");
                    }
                }
                // Field order and the empty-value skipping match the other two tags, without
                // PHOTO.
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ADDRESS1"))))){
                    alCre.add("ADDRESS1=["+(cursor.getString(cursor.getColumnIndex("ADDRESS1")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ADDRESS2"))))){
                    alCre.add("ADDRESS2=["+(cursor.getString(cursor.getColumnIndex("ADDRESS2")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CITY"))))){
                    alCre.add("CITY=["+(cursor.getString(cursor.getColumnIndex("CITY")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("STATE"))))){
                    alCre.add("STATE=["+(cursor.getString(cursor.getColumnIndex("STATE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ZIPCODE"))))){
                    alCre.add("ZIPCODE=["+(cursor.getString(cursor.getColumnIndex("ZIPCODE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("COUNTRY"))))){
                    alCre.add("COUNTRY=["+(cursor.getString(cursor.getColumnIndex("COUNTRY")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("HOME"))))){
                    alCre.add("HOME=["+(cursor.getString(cursor.getColumnIndex("HOME")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("EMAIL"))))){
                    alCre.add("EMAIL=["+(cursor.getString(cursor.getColumnIndex("EMAIL")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("WEBSITE"))))){
                    alCre.add("WEBSITE=["+(cursor.getString(cursor.getColumnIndex("WEBSITE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("SKYPE"))))){
                    alCre.add("SKYPE=["+(cursor.getString(cursor.getColumnIndex("SKYPE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CONTACTNAME"))))){
                    alCre.add("CONTACTNAME=["+(cursor.getString(cursor.getColumnIndex("CONTACTNAME")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("CONTACTPHONE"))))){
                    alCre.add("CONTACTPHONE=["+(cursor.getString(cursor.getColumnIndex("CONTACTPHONE")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("PHYSICIAN"))))){
                    alCre.add("PHYSICIAN=["+(cursor.getString(cursor.getColumnIndex("PHYSICIAN")))+"],");
                }
                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("MEDPHONE"))))){
                    alCre.add("MEDPHONE=["+(cursor.getString(cursor.getColumnIndex("MEDPHONE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("INSURANCE"))))){
                    alCre.add("INSURANCE=["+(cursor.getString(cursor.getColumnIndex("INSURANCE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("POLICY"))))){
                    alCre.add("POLICY=["+(cursor.getString(cursor.getColumnIndex("POLICY")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("BLOODTYPE"))))){
                    alCre.add("BLOODTYPE=["+(cursor.getString(cursor.getColumnIndex("BLOODTYPE")))+"],");
                }

                if (!TextUtils.isEmpty((cursor.getString(cursor.getColumnIndex("ALLERGIES"))))){
                    alCre.add("ALLERGIES=["+(cursor.getString(cursor.getColumnIndex("ALLERGIES")))+"],");
                }

                // One inner list per crew row, even when it holds no lines.
                alCrew.add(alCre);
            }

            cursor.close();
        }
        return alCrew;
    }
    // </CREW>
}
