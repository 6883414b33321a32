/*
 * Shows the diver's overall statistics and a map of dive locations, and opens the statistics
 * search menu from its button. onViewCreated wires the map type switch, the button and the
 * asynchronous map request, then runs loadData, whose onPostExecute reads a summary row from
 * SQLStatistics and formats depths and bottom times into the text views. When the map is ready,
 * onMapReady loads the location rows and createListMapStatistics turns each into at most one
 * coloured pin. Rows with stored GPS are drawn at once, while the others are geocoded over HTTP by
 * getGPSByAddress, whose callback calls drawMap. getIconBitmap picks the pin colour from the dive
 * count, and mBitmap carries that pin into the geocoding request.
 */
package com.elvefen.diverlogplus.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.database.SQLStatistics;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticTab extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {
    // 1 = metric (all dives in meters), 0 = imperial
    private static int TEMP_UNIT;
    /**
     * Set only in onMapReady. The switch listener ignores toggles while it is still null, and
     * geocoding callbacks draw onto it.
     */
    private GoogleMap myMap;

    /**
     * Shared by loadData and the map code; it is the only source of the summary, the map rows and
     * the per-location dive counts.
     */
    private SQLStatistics sqlStatistics;
    /**
     * Replaced by the summary row in loadData. Its map holds string values keyed TEMP_UNIT,
     * TOTAL_DIVES, MAX_DEPTH, AVG_DEPTH, MAX_BT, AVG_BT and TOTAL_SITES.
     */
    private DiveData diveStatistics = new DiveData();
    /**
     * Rows passed to createListMapStatistics; each one carries address parts, GPS text and a
     * LOCATIONID.
     */
    private ArrayList<DiveData> listMap;
    private Geocoder mGeocoder;
    /**
     * Holds the options of the most recently added marker; drawMap overwrites it on every call.
     */
    private MarkerOptions markerOption;
    /**
     * Pin handed from createListMapStatistics to getGPSByAddress, which copies it before its
     * request is sent.
     */
    private Bitmap mBitmap;
    // view
    @BindView(R.id.id_sw_map)
    Switch switchMap;
    /**
     * Stays hidden until onMapReady, so the satellite switch only appears once a map exists.
     */
    @BindView(R.id.id_layout_map_type)
    LinearLayout layoutMapType;
    @BindView(R.id.id_tv_value_red)
    TextView tvValueRed;
    @BindView(R.id.id_tv_value_blue)
    TextView tvValueBlue;
    @BindView(R.id.id_tv_value_green)
    TextView tvValueGreen;
    @BindView(R.id.txt_dive_statistics_dives_id)
    TextView tvTotalDives;
    @BindView(R.id.txt_dive_statistics_sites_id)
    TextView tvTotalSites;
    @BindView(R.id.txt_dive_statistics_max_depth_id)
    TextView tvMaxDepth;
    @BindView(R.id.txt_dive_statistics_avg_depth_id)
    TextView tvAverageDepth;
    @BindView(R.id.txt_dive_statistics_max_bt_id)
    TextView tvMaxBTime;
    @BindView(R.id.txt_dive_statistics_avg_bt_id)
    TextView tvAverageBTime;
    @BindView(R.id.id_btn_search)
    Button btnSearch;

    public static StatisticTab newInstance() {
        return (new StatisticTab());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_statistic_tab;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init view
        try {
            // An initialization failure is ignored, and the map fragment is still requested below.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {

        }
        btnSearch.setOnClickListener(this);

        // init google map
        SupportMapFragment mapView = ((SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map_gps));
        // The callback arrives later in onMapReady; until then myMap is null.
        mapView.getMapAsync(this);

        // map type switch
        switchMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Toggles made before the map is ready are dropped, and onMapReady starts in
                    // normal mode whatever the switch shows.
                    if (myMap != null) {
                        if (isChecked) {
                            myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        } else {
                            myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }
                    }
                } catch (Exception e) {

                }

            }
        });
        // This must exist before loadData's onPostExecute and onMapReady read from it.
        sqlStatistics = new SQLStatistics(getActivity());
        mGeocoder = new Geocoder(getActivity());

        // Fills the statistics views; it runs independently of the map request above.
        new loadData().execute();

    }

    /**
     * Does no work off the main thread. The database read and every view update happen in
     * onPostExecute, on the main thread.
     */
    private class loadData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            String temp = "0";
            diveStatistics = sqlStatistics.listStatistic();
            // An empty map means no statistics, so the else branch shows 0 in every view.
            if (diveStatistics.getmDiveData().size() > 0) {
                // The stored TEMP_UNIT is compared with the dive total: 12 with 12 dives becomes 1
                // (meters), 5 with 12 becomes 0, and 0 stays 0. The result goes into a static
                // field that all instances share.
                TEMP_UNIT = Utilities.intValue(diveStatistics.getmDiveData().get("TEMP_UNIT"));
                int totalDives = Utilities.intValue(diveStatistics.getmDiveData().get("TOTAL_DIVES"));
                if (TEMP_UNIT != 0) {
                    if (TEMP_UNIT == totalDives) {
                        TEMP_UNIT = 1;
                    } else {
                        TEMP_UNIT = 0;
                    }
                }
                String strMaxDepth = diveStatistics.getmDiveData().get("MAX_DEPTH");
                if (!TextUtils.isEmpty(strMaxDepth)) {
                    // In metric mode the stored value is multiplied by 0.3048, so 100 becomes
                    // 30.48 before formatNumber and is labelled M. Otherwise the value is shown as
                    // stored with FT. An empty value leaves the initial "0" with no unit.
                    if (TEMP_UNIT == 1) {
                        double valueDepth = Double.parseDouble(strMaxDepth);
                        valueDepth *= 0.3048;
                        temp = Utilities.formatNumber(valueDepth);
                    } else {
                        temp = strMaxDepth;
                    }
                    temp = String.format("%s", temp);
                    temp = temp + ((TEMP_UNIT == 0) ? " FT" : " M");
                }
                tvMaxDepth.setText(temp);

                // Max BT (MIN)
                String strMaxBT = diveStatistics.getmDiveData().get("MAX_BT");
                if (!TextUtils.isEmpty(strMaxBT)) {
                    // The value is stored in seconds and cut to whole minutes by integer division:
                    // 2700 gives 45 Min and 89 gives 1 Min. Non-numeric text throws
                    // NumberFormatException out of onPostExecute.
                    int valueBt = Integer.parseInt(strMaxBT);
                    valueBt /= 60;
                    temp = String.format("%s Min", valueBt + "");
                } else {
                    temp = "0";
                }
                tvMaxBTime.setText(temp);

                // Average Depth
                String strAverageDepth = diveStatistics.getmDiveData().get("AVG_DEPTH");
                // Same conversion and unit rule as max depth, except that an empty value
                // explicitly shows 0.
                if (!TextUtils.isEmpty(strAverageDepth)) {
                    if (TEMP_UNIT == 1) {
                        double valueDepth = Double.parseDouble(strAverageDepth);
                        valueDepth *= 0.3048;
                        temp = Utilities.formatNumber(valueDepth);
                    } else {
                        temp = strAverageDepth;
                    }
                    temp = String.format("%s", temp);
                    temp = temp + ((TEMP_UNIT == 0) ? " FT" : " M");
                } else {
                    temp = "0";
                }
                tvAverageDepth.setText(temp);
                // Average Bt (MIN)
                String strAverageBT = diveStatistics.getmDiveData().get("AVG_BT");
                if (!TextUtils.isEmpty(strAverageBT)) {
                    // Same seconds-to-whole-minutes rule as MAX_BT.
                    int valueBt = Integer.parseInt(strAverageBT);
                    valueBt /= 60;
                    temp = String.format("%s Min", valueBt + "");
                } else {
                    temp = "0";
                }
                tvAverageBTime.setText(temp);

                // Total Dives (Sites)
                String strTotalDives = "0", strTotalSites = "0";
                // Zeros are shown only when all four views above are empty. Otherwise the
                // summary's counts are displayed exactly as stored.
                if (TextUtils.isEmpty(tvAverageBTime.getText().toString()) &&
                        TextUtils.isEmpty(tvAverageDepth.getText().toString()) &&
                        TextUtils.isEmpty(tvMaxBTime.getText().toString()) &&
                        TextUtils.isEmpty(tvMaxDepth.getText().toString())) {
                    strTotalDives = "0";
                    strTotalSites = "0";
                } else {
                    strTotalDives = diveStatistics.getmDiveData().get("TOTAL_DIVES");
                    strTotalSites = diveStatistics.getmDiveData().get("TOTAL_SITES");
                }
                tvTotalDives.setText(strTotalDives);
                tvTotalSites.setText(strTotalSites);
            } else {
                tvMaxDepth.setText(String.valueOf(0));
                tvMaxBTime.setText(String.valueOf(0));
                tvAverageDepth.setText(String.valueOf(0));
                tvAverageBTime.setText(String.valueOf(0));
                tvTotalDives.setText(String.valueOf(0));
                tvTotalSites.setText(String.valueOf(0));
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the search button is handled. It opens the statistics search menu with a right fade
     * transition.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_search:
                Intent resultIntent = new Intent(getActivity(), StatisticsActivity.class);
                startActivity(resultIntent);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
        }
    }

    /**
     * Runs on the main thread once the map is ready. The database read and every pin with stored
     * GPS happen here synchronously, while rows without GPS start network requests. A failure
     * outside the per-row loop is ignored, and the map keeps whatever was drawn so far.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        myMap = googleMap;
        try {
            // The satellite switch is shown only now that it can act on a map.
            layoutMapType.setVisibility(View.VISIBLE);
            myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            myMap.getUiSettings().setZoomControlsEnabled(false);
            myMap.getUiSettings().setCompassEnabled(false);
            myMap.getUiSettings().setMyLocationButtonEnabled(true);
            myMap.getUiSettings().setAllGesturesEnabled(true);
            listMap = new ArrayList<>();
            listMap = sqlStatistics.getDiveStatisticsMapList();
            createListMapStatistics(myMap, listMap);
        } catch (Exception ex) {

        }
    }

    /**
     * Each row yields at most one pin. Rows with two-part GPS text are counted with
     * getDiveMapStatisticsSum mode 0 and drawn directly; rows whose GPS is empty or NONE are
     * counted with mode 1 and geocoded. listLatLong and listIdTravelDays stop a second pin for the
     * same coordinates or location id.
     */
    private void createListMapStatistics(GoogleMap mMap, ArrayList<DiveData> listMap) {
        ArrayList<String> listLatLong = new ArrayList<>();
        ArrayList<String> listIdTravelDays = new ArrayList<>();

        if (listMap.size() > 0) {
            for (int i = 0; i < listMap.size(); i++) {
                DiveData diveData = listMap.get(i);
                // Joins the non-empty parts with commas. DIVESITE Reef and COUNTRY Egypt give
                // "Reef,Egypt"; without a country the trailing comma stays, as in "Reef,Bay,".
                String siteAddress = "";
                try {
                    if (!TextUtils.isEmpty(diveData.getmDiveData().get("DIVESITE"))) {
                        siteAddress = siteAddress + diveData.getmDiveData().get("DIVESITE") + ",";
                    }
                    if (!TextUtils.isEmpty(diveData.getmDiveData().get("LOCATIONNAME"))) {
                        siteAddress = siteAddress + diveData.getmDiveData().get("LOCATIONNAME") + ",";
                    }
                    if (!TextUtils.isEmpty(diveData.getmDiveData().get("PROVINCE"))) {
                        siteAddress = siteAddress + diveData.getmDiveData().get("PROVINCE") + ",";
                    }
                    if (!TextUtils.isEmpty(diveData.getmDiveData().get("CITY"))) {
                        siteAddress = siteAddress + diveData.getmDiveData().get("CITY") + ",";
                    }
                    if (!TextUtils.isEmpty(diveData.getmDiveData().get("COUNTRY"))) {
                        siteAddress = siteAddress + diveData.getmDiveData().get("COUNTRY");
                    }
                    String strGPS = diveData.getmDiveData().get("GPS");
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(strGPS)) {
                        // Any GPS text other than NONE ends this row at the continue below, even
                        // if it does not split into exactly two parts, so such a row is neither
                        // drawn nor geocoded.
                        if (!strGPS.equals("NONE")) {
                            String[] strLatLong = strGPS.split("\\,");
                            if (strLatLong.length == 2) {
                                // User
                                if (TextUtils.isEmpty(siteAddress)) {
                                    siteAddress = "---";
                                }
                                sb.append(siteAddress).append(String.format("%s", strGPS));
                                // A row without a dive site is counted among dives whose SITEID is
                                // 0; a row with one is counted among dives with a non-zero SITEID.
                                String dSql = String.format("DIVEDATA.SITEID != 0");
                                if (TextUtils.isEmpty(diveData.getmDiveData().get("DIVESITE"))) {
                                    dSql = String.format("DIVEDATA.SITEID == 0");
                                }
                                DiveData diveDataSum = sqlStatistics.getDiveMapStatisticsSum(0,
                                        diveData.getmDiveData().get("LOCATIONID"), dSql, strGPS);
                                // If NUM is missing, parseInt throws, and the catch below skips
                                // the row.
                                int strTotal = Integer.parseInt(diveDataSum.getmDiveData().get("NUM"));
                                if (strTotal > 0) {
                                    Bitmap pushPin = getIconBitmap(strTotal);
                                    // The key is the trimmed "lat,lng" pair, so "1.5, 2.5" and
                                    // "1.5,2.5" share one pin.
                                    if (listLatLong.size() == 0) {
                                        listLatLong.add(strLatLong[0].trim().concat(",").concat(strLatLong[1].trim()));
                                        drawMap(mMap, strLatLong[0], strLatLong[1], pushPin);
                                    } else {
                                        if (!listLatLong.contains(strLatLong[0].trim().concat(",").concat(strLatLong[1].trim()))) {
                                            listLatLong.add(strLatLong[0].trim().concat(",").concat(strLatLong[1].trim()));
                                            drawMap(mMap, strLatLong[0], strLatLong[1], pushPin);
                                        }
                                    }
                                }
                            }
                            continue;
                        }
                    }
                    // Vtm
                    DiveData diveDataTemp = sqlStatistics.getDiveMapStatisticsSum(1,
                            diveData.getmDiveData().get("LOCATIONID"), "", "");
                    String strTotal = diveDataTemp.getmDiveData().get("NUM");
                    int strPlus = Integer.parseInt(strTotal);
                    if (strPlus > 0) {
                        Bitmap pushPin = getIconBitmap(strPlus);
                        // getGPSByAddress reads it when the request is sent, so each geocoded pin
                        // keeps the colour of its own dive count.
                        mBitmap = pushPin;

                        // The location id is recorded even when the address is empty, so later
                        // rows with that id are not geocoded either.
                        if (listIdTravelDays.size() == 0) {
                            listIdTravelDays.add(diveData.getmDiveData().get("LOCATIONID"));
                            if (!TextUtils.isEmpty(siteAddress)) {
                                // draw google map
                                getGPSByAddress(getActivity(), siteAddress);
                            }
                        } else {
                            if (!listIdTravelDays.contains(diveData.getmDiveData().get("LOCATIONID"))) {
                                listIdTravelDays.add(diveData.getmDiveData().get("LOCATIONID"));
                                if (!TextUtils.isEmpty(siteAddress)) {
                                    // draw google map
                                    getGPSByAddress(getActivity(), siteAddress);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure on one row skips only that row.
                    continue;
                }
            }
        }
    }

    /**
     * Parses both strings as float, adds a marker with the given pin and moves the camera to it at
     * zoom 6. The view therefore ends on the last pin drawn, which for geocoded pins is the last
     * response to arrive. Unparseable coordinates are ignored silently.
     */
    public void drawMap(GoogleMap mMap, String latitude, String longitude, Bitmap pushPin) {
        try {
            LatLng position = new LatLng(Float.parseFloat(latitude), Float.parseFloat(longitude));
            markerOption = new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(pushPin));
            mMap.addMarker(markerOption);

            CameraPosition cameraPosition = new CameraPosition.Builder().target(position).zoom(6).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {

        }
    }

    /**
     * Colour follows the dive count: 1–5 red, 6–10 blue, more than 10 green. Every int matches one
     * branch, so resId is always set.
     */
    public Bitmap getIconBitmap(int strTotal) {
        Bitmap icon;
        int resId = 0;
        if (strTotal <= 5) {
            resId = R.drawable.ic_red_circle;
        } else if (strTotal > 5 && strTotal <= 10) {
            resId = R.drawable.ic_blue_circle;
        } else if (strTotal > 10) {
            resId = R.drawable.ic_green_circle;
        }
        icon = BitmapFactory.decodeResource(getResources(), resId);
        return icon;
    }

    /**
     * Sends a GET built from AppConstants.BASE_URL_GET_GPS_VTM and the encoded address. The
     * response is handled asynchronously in the callback, which cancels loadingDialog on the error
     * path and after both success and parse failure.
     */
    private void getGPSByAddress(Context context, String address) {
        final String _address = address;
        final Bitmap _pushPin = mBitmap;
        loadingDialog.show();
        // The whole address is percent-encoded, so spaces and reserved characters stay inside the
        // query value.
        final String enCodeAddress = Uri.encode(_address);
        final String URL = String.format(Locale.US, AppConstants.BASE_URL_GET_GPS_VTM, enCodeAddress);
        Ion.with(context).load(URL).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                try {
                    if (e != null) {
                        loadingDialog.cancel();
                        e.printStackTrace();
                        return;
                    }
                    String res = result.getResult();
                    JSONObject jsObj = new JSONObject(res);
                    JSONArray resultArray = jsObj.getJSONArray("results");
                    JSONObject gpsLocation = null;
                    // Prefers the first result whose formatted_address, with spaces removed,
                    // occurs inside the requested address with spaces removed: "Dahab, Egypt"
                    // matches "Blue Hole,Dahab,Egypt". Otherwise the first result is used; an
                    // empty results array throws, and nothing is drawn.
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject temp = resultArray.getJSONObject(i);
                        String formatted_address = temp.getString("formatted_address");
                        formatted_address = formatted_address.replaceAll(" ", "");
                        if (!TextUtils.isEmpty(formatted_address) && _address.replaceAll(" ", "").contains(formatted_address)) {
                            gpsLocation = temp;
                            break;
                        }
                    }
                    if (gpsLocation == null) {
                        gpsLocation = resultArray.getJSONObject(0);
                    }
                    JSONObject obj = gpsLocation.getJSONObject("geometry")
                            .getJSONObject("location");
                    // lat and lng are read as strings and parsed to double here, and drawMap then
                    // parses them again as float.
                    String lat = obj.getString("lat");
                    String lng = obj.getString("lng");
                    if (obj != null && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                        // draw to map
                        double latDraw = Double.parseDouble(lat);
                        double lngDraw = Double.parseDouble(lng);
                        drawMap(myMap, String.valueOf(latDraw), String.valueOf(lngDraw), _pushPin);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                loadingDialog.cancel();
            }
        });
    }

}
