/*
 * A background IntentService that uploads every dive still waiting for collection and then marks
 * which of them count as synced. onHandleIntent loads the pending dives, has exportDiveToJsonObj
 * turn them into one JSON array string, and posts it as a multipart request through Ion. The reply
 * is handled in an asynchronous callback that runs after onHandleIntent has returned, so
 * mQueryDiveData and the dive list are shared with it. In that callback, each listed DUID is
 * compared with a key rebuilt from each dive. The remaining dives are then updated in the
 * database, and a broadcast reports completion.
 */
package com.elvefen.diverlogplus.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.database.SQLDiveDetailsData;
import com.elvefen.diverlogplus.database.SQLQueryDiveData;
import com.elvefen.diverlogplus.divedetails.graph.SQLDiveGraphData;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.DiveDetailData;
import com.elvefen.diverlogplus.model.LocationData;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.AppData;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncServices extends IntentService {
    /**
     * NOTIFICATION is the broadcast action and SYNCED the extra key, which carries "DONE" once
     * dives have been marked synced.
     */
    public static final String NOTIFICATION = "com.elvefen.diverlogplus.services";
    public static final String SYNCED = "SYNCED_DATA";
    /**
     * Each of these field values is a key name in the per-dive JSON object that goes to the
     * server.
     */
    private String UUID = "UUID";
    private String USERID = "USERID";
    private String DUID = "DUID";

    private String DiveDateTime = "DiveDateTime";
    private String MaxDepth = "MaxDepth";
    private String BTime = "BTime";
    private String MinTemp = "MinTemp";
    private String DiveMode = "DiveMode";
    private String DiveStatus = "DiveStatus";
    private String SampleRate = "SampleRate";
    private String DCName = "DCName";
    private String DCSerial = "DCSerial";
    private String DCFirmware = "DCFirmware";
    private String GPS = "GPS";
    private String Location = "Location";
    private String DiveSite = "DiveSite";
    private String City = "City";
    private String State = "State";
    private String Country = "Country";
    private String Regulator = "Regulator";
    private String Alt_Air_Source = "Alt_Air_Source";
    private String BC = "BC";
    private String Gauge = "Gauge";
    private String Suit = "Suit";
    private String Boots = "Boots";
    private String Gloves = "Gloves";
    private String Hood = "Hood";
    private String Mask = "Mask";
    private String Snorkel = "Snorkel";
    private String Fins = "Fins";
    private String Units = "UNITS";
    /**
     * Set at the start of each onHandleIntent run and used again inside the upload callback to
     * mark dives synced.
     */
    private SQLQueryDiveData mQueryDiveData;

    /**
     * IntentService uses this name for its worker thread.
     */
    public SyncServices(){
        super("SyncServices");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SYNCED_SERVICES","DESTROY");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Any exception from the query, the export or the request setup is caught below and ends
        // the run with no upload and no broadcast.
        try{
            mQueryDiveData = new SQLQueryDiveData(getApplicationContext());
            final ArrayList<DiveData> mListDiveTranslateUnit = mQueryDiveData.getDiveDataForCollection();

            // With no pending dives, nothing is sent and no broadcast goes out.
            if(mListDiveTranslateUnit.size() > 0){
                final String jsonDiveDataExport = exportDiveToJsonObj(mListDiveTranslateUnit);
                // The request carries two multipart fields: app_code and data, where data is the
                // whole JSON array string from exportDiveToJsonObj.
                Ion.with(getApplicationContext())
                        .load(AppConstants.urlDataCollection)
                        .setMultipartParameter("app_code", "YOUR_APP_CODE")
                        .setMultipartParameter("data",jsonDiveDataExport)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {

                                // The exception argument is not examined. A null or empty reply
                                // skips all marking and the broadcast.
                                if(result != null && !TextUtils.isEmpty(result)){
                                    // dives whose DUID is listed in the response stay unsynced; the rest are marked synced
                                    try {
                                        JSONObject jsonSyncedData = new JSONObject(result);
                                        JSONArray jsonArraySynced = jsonSyncedData.getJSONArray("Message");

                                        // An empty "Message" array leaves the list whole, so every
                                        // exported dive is marked synced below.
                                        if(jsonArraySynced.length() > 0){
                                            for(int i=0; i<jsonArraySynced.length(); i++){
                                                for(DiveData diveData : mListDiveTranslateUnit){
                                                    // Rebuilds the same DUID that exportDiveToJsonObj
                                                    // sends. The two constructions must stay identical,
                                                    // or no reply entry will ever match a dive.
                                                    String diveDUID = String.format("%s", Utilities.intValue(diveData.getmDiveData().get("MODELID"))).concat("_")
                                                            .concat(String.format("%s",Utilities.intValue(diveData.getmDiveData().get("MODELSERNO")))).concat("_")
                                                            .concat(Utilities.removeCharacter(diveData.getmDiveData().get("DIVEDATE"),"/"))
                                                            .concat(Utilities.removeCharacter(diveData.getmDiveData().get("DIVETIME"),":")).concat("00").concat("_")
                                                            .concat(String.format("%s",Utilities.intValue(diveData.getmDiveData().get("DIVENO"))));
                                                    // The match ignores case, and each reply entry is
                                                    // compared through its toString text.
                                                    if(diveDUID.equalsIgnoreCase(jsonArraySynced.get(i).toString())){
                                                        // The break right after remove ends the for-each
                                                        // before its iterator is used again, which would
                                                        // otherwise throw ConcurrentModificationException.
                                                        // Only the first matching dive is removed per reply
                                                        // entry.
                                                        mListDiveTranslateUnit.remove(diveData);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        return;
                                    }

                                    // Every dive still in the list is marked synced. If the
                                    // response is not valid JSON or lacks "Message", nothing is
                                    // marked and the dives are picked up again on the next run.
                                    for(int i = 0; i<mListDiveTranslateUnit.size(); i++){
                                        // Dives are marked by their DIVEID, not by the DUID sent
                                        // to the server.
                                        String diveID = mListDiveTranslateUnit.get(i).getmDiveData().get("DIVEID");
                                        mQueryDiveData.updateSyncStatusDiveByID(diveID);
                                    }

                                    // This broadcast is reached only after the reply parsed and
                                    // the updates ran.
                                    Intent intentSynced = new Intent(NOTIFICATION);
                                    intentSynced.putExtra(SYNCED,"DONE");
                                    sendBroadcast(intentSynced);
                                }
                            }
                        });

            }
        }catch (Exception ex){
        }
    }

    /**
     * Builds one JSON object per dive and returns the array as text. Dives that throw are left
     * out, so the array can be shorter than the input, or even "[]", which is still sent.
     */
    private String exportDiveToJsonObj(ArrayList<DiveData> diveDataArrayList){
        // user name
        String userName = "";
        // USERID is taken from the dive cloud login when it is active, otherwise from the FB
        // login, and is empty when neither is active.
        if(AppData.getDiveCloudLoginStatus(getApplicationContext())){
            userName = AppData.getUserName(getApplicationContext());
        }else if(AppData.getFBLoginStatus(getApplicationContext())){
            userName = AppData.getFBID(getApplicationContext());
        }

        // uuid
        String deviceIMEI = MediaHelper.getDeviceIMEI(getApplicationContext());

        // One builder is reused for the date-time text and then for the depth text. It is replaced
        // after each use so values never run together.
        StringBuilder dateAndTimeDive = new StringBuilder();

        JSONArray jsonArray = new JSONArray();
        for(int i=0; i<diveDataArrayList.size(); i++){
            // Any exception is caught per dive, so a bad dive (for example a null or non-numeric
            // field) is skipped and the other dives are still sent.
            try{
                // initialize data
                HashMap<String, String> diveData = diveDataArrayList.get(i).getmDiveData();

                // UNITS chooses the conversions below: with 1, depth and temperature are
                // converted; with 0, they are sent as stored.
                int diveUnit = Utilities.intValue(diveData.get("UNITS"));

                String diveID = diveData.get("DIVEID");

                // The DUID is MODELID, MODELSERNO, the date and time text after removeCharacter
                // plus a literal "00", then DIVENO, joined with underscores. For example, MODELID
                // 7, MODELSERNO 42 and DIVENO 3 give "7_42_<date><time>00_3".
                String diveModeID = String.format("%s",Utilities.intValue(diveData.get("MODELID"))).concat("_");
                String diveDUID = diveModeID.concat(String.format("%s",Utilities.intValue(diveData.get("MODELSERNO")))).concat("_");
                diveDUID = diveDUID.concat(Utilities.removeCharacter(diveData.get("DIVEDATE"),"/"));
                diveDUID = diveDUID.concat(Utilities.removeCharacter(diveData.get("DIVETIME"),":")).concat("00").concat("_");
                diveDUID = diveDUID.concat(String.format("%s",Utilities.intValue(diveData.get("DIVENO"))));

                // dive data export
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(UUID, deviceIMEI);
                jsonObj.put(USERID, userName);
                jsonObj.put(DUID, diveDUID);
                jsonObj.put(Units, String.valueOf(diveUnit));

                // dive date time
                if(!TextUtils.isEmpty(diveData.get("DIVEDATE")))
                    dateAndTimeDive.append(diveData.get("DIVEDATE"));
                // An empty date with a time of "10:30" yields " 10:30:00", with a leading space.
                // An empty time gives the date alone with no seconds.
                if(!TextUtils.isEmpty(diveData.get("DIVETIME"))){
                    dateAndTimeDive.append(" ");
                    dateAndTimeDive.append(diveData.get("DIVETIME").concat(":00"));
                }
                jsonObj.put(DiveDateTime, dateAndTimeDive.toString());
                dateAndTimeDive = new StringBuilder();

                String maxDepthText = null;
                // With unit 1, MDEPTH goes through convertUnit_Feet_to_Meter before formatting.
                // Any other unit formats the stored value unchanged.
                if (diveUnit == 1) {
                    maxDepthText = Utilities.formatNumber(Utilities.convertUnit_Feet_to_Meter(Utilities.parseDouble(diveData.get("MDEPTH"))));
                } else{
                    maxDepthText = Utilities.formatNumber(Utilities.parseDouble(diveData.get("MDEPTH")));
                }
                dateAndTimeDive.append(maxDepthText);

                // The builder was emptied just above, so it holds only the depth text here.
                jsonObj.put(MaxDepth, dateAndTimeDive.toString());
                String bTime = diveData.get("BTIME");
                jsonObj.put(BTime, bTime);


                String diveTemp = null;
                // With unit 0, String.format("%s") writes a missing TEMP as the text "null". For a
                // unit other than 0 or 1, diveTemp stays null.
                if(diveUnit == 0){
                    diveTemp = String.format("%s",diveData.get("TEMP"));
                }else if(diveUnit == 1){
                    // With unit 1, TEMP is converted from Fahrenheit to Celsius. A null or
                    // non-numeric TEMP throws here and skips this dive.
                    double tempDbl = Utilities.convertUnit_F_to_C(Double.parseDouble(
                            diveData.get("TEMP")));
                    // Any result at or below zero is sent as "0". For example, 32 °F converts to 0
                    // and is sent as "0".
                    diveTemp = tempDbl > 0 ?
                            String.format("%s",Utilities.formatNumber(tempDbl))
                            : "0";
                }

                // Putting null into an org.json JSONObject removes the key, so an unknown unit
                // leaves MinTemp out.
                jsonObj.put(MinTemp, diveTemp);

                // A null or non-numeric DATATYPE makes parseInt throw, and the whole dive is
                // skipped.
                boolean isDiveManual = Utilities.checkManualDive(Integer.parseInt(diveData.get("DATATYPE")));
                String diveMode = "";
                if(isDiveManual) {
                    diveMode = getString(R.string.dive_mode_normal_);
                }else{
                    // Any DIVEMODE containing "Decompression", including "No Decompression",
                    // counts as normal. Other non-manual dives are free. A null DIVEMODE throws
                    // here and skips the dive.
                    if (diveData.get("DIVEMODE").contains("No Decompression") || diveData.get("DIVEMODE").contains("Decompression")) {
                        diveMode = getString(R.string.dive_mode_normal_);
                    }else if (!isDiveManual) {
                        diveMode = getString(R.string.dive_mode_free_);
                    }
                }

                jsonObj.put(DiveMode, diveMode);

                String diveStatus = "";
                // Violation takes priority: VIOLATION 1 with DECOMDIVE 1 still reports the
                // violation status.
                if (Utilities.intValue(diveData.get("VIOLATION")) == 1) {
                    diveStatus = getString(R.string.dive_status_Violation_);
                } else if (Utilities.intValue(diveData.get("DECOMDIVE")) == 1) {
                    diveStatus = getString(R.string.dive_status_decompres_);
                } else {
                    diveStatus = getString(R.string.dive_status_no_decompres_);
                }
                jsonObj.put(DiveStatus, diveStatus);

                // sample rate: first positive BTIME step between profile points
                ArrayList<DiveDetailData> diveDetailDataArrayList = new ArrayList<>();
                // The profile is read through getDiveDetailData only after doExecuteDiveDetail has
                // run for this dive.
                SQLDiveGraphData sqlDiveGraphData = new SQLDiveGraphData(this, diveID);
                sqlDiveGraphData.doExecuteDiveDetail(diveID);
                diveDetailDataArrayList = sqlDiveGraphData.getDiveDetailData();

                int diveGraphValue = 0;
                jsonObj.put(SampleRate, "0");
                // The rate is the first positive BTIME step between consecutive profile points.
                // For example, BTIME 0, 0, 20, 40 gives 20. A profile with fewer than two points,
                // or with no rising step, keeps "0".
                for(int j=1; j<diveDetailDataArrayList.size(); j++){
                    diveGraphValue = Utilities.intValue(diveDetailDataArrayList.get(j).getmDiveDetailData().get("BTIME")) -
                            Utilities.intValue(diveDetailDataArrayList.get(j-1).getmDiveDetailData().get("BTIME"));
                    if(diveGraphValue > 0){
                        jsonObj.put(SampleRate, String.valueOf(diveGraphValue));
                        break;
                    }
                }

                String dcName = diveData.get("MODELNAME");
                String dcNumber = diveData.get("MODELSERNO");
                String dcFirmWare = diveData.get("FIRMWAREREV");
                jsonObj.put(DCName, dcName);
                // The serial is zero-padded to six digits, so 345 becomes "000345". Locale.US
                // keeps the digits ASCII. A null or non-numeric MODELSERNO throws here and skips
                // the dive.
                jsonObj.put(DCSerial, String.format(Locale.US, "%06d", Integer.parseInt(dcNumber)));
                jsonObj.put(DCFirmware, dcFirmWare);
                jsonObj.put(GPS, diveData.get("GPS"));
                // These empty defaults stay in place unless the location lookup below supplies a
                // non-empty value.
                jsonObj.put(Location, "");
                jsonObj.put(DiveSite, "");
                jsonObj.put(City, "");
                jsonObj.put(State, "");
                jsonObj.put(Country, "");

                // An empty or missing LOCID is looked up as "0".
                String locID = TextUtils.isEmpty(diveData.get("LOCID")) ? "0" : diveData.get("LOCID");
                SQLDiveDetailsData mSqlDiveDetailsData = new SQLDiveDetailsData(this, diveID);
                mSqlDiveDetailsData.doExecuteLocation(locID);
                LocationData locationData = new LocationData();
                locationData = mSqlDiveDetailsData.getLocationData();
                if (locationData != null) {
                    // LOCATIONNAME fills both Location and DiveSite.
                    if (!TextUtils.isEmpty(locationData.getmLocationData().get("LOCATIONNAME"))) {
                        jsonObj.put(Location,locationData.getmLocationData().get("LOCATIONNAME"));
                        jsonObj.put(DiveSite,locationData.getmLocationData().get("LOCATIONNAME"));
                    }
                    if (!TextUtils.isEmpty(locationData.getmLocationData().get("CITY"))){
                        jsonObj.put(City,locationData.getmLocationData().get("CITY"));
                    }
                    if (!TextUtils.isEmpty(locationData.getmLocationData().get("PROVINCE"))){
                        jsonObj.put(State,locationData.getmLocationData().get("PROVINCE"));
                    }
                    if (!TextUtils.isEmpty(locationData.getmLocationData().get("COUNTRY"))){
                        jsonObj.put(Country,locationData.getmLocationData().get("COUNTRY"));
                    }
                }

                // equipment
                jsonObj.put(Regulator, diveData.get("REGULATOR"));
                // Equipment values are copied as stored. A null value removes its key, so a
                // missing field is omitted rather than sent as JSON null.
                jsonObj.put(Alt_Air_Source, diveData.get("AIRSOURCE"));
                jsonObj.put(BC, diveData.get("BC"));
                jsonObj.put(Gauge, diveData.get("GAUGES"));
                jsonObj.put(Suit, diveData.get("SUIT"));
                jsonObj.put(Boots, diveData.get("BOOTS"));
                jsonObj.put(Gloves, diveData.get("GLOVES"));
                jsonObj.put(Hood, diveData.get("HOOD"));
                jsonObj.put(Mask, diveData.get("MASK"));
                jsonObj.put(Snorkel, diveData.get("SNORKEL"));
                jsonObj.put(Fins, diveData.get("FINS"));

                // Only dives that got through every step above reach the array.
                jsonArray.put(jsonObj);
                dateAndTimeDive = new StringBuilder();
            }catch (Exception ex){
                ex.printStackTrace();
                // A dive that failed part way must not leave its text before the next dive's date.
                dateAndTimeDive = new StringBuilder();
            }
        }

        return jsonArray.toString();
    }
}
