/*
 * Shows and edits where one dive took place and the surface conditions recorded for it, with every
 * read and write going through one SQLDiveLocation store built for the dive id. onCreate picks the
 * dive id, and onViewCreated loads the dive, site and location rows, fills the views and asks for
 * the map. Taps open dialogs or activities, and their results come back through onActivityResult
 * or a dialog listener. Those results write to the store, refresh the views and often geocode the
 * address again through Ion HTTP calls. Amounts are stored in feet, Fahrenheit and knots, and they
 * are converted both ways when unit is metric. stringGPS, titleMarker, mLocationID and
 * dataLocation are shared between these paths.
 */
package com.elvefen.diverlogplus.location;

import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adddive.enterdive.EnterDiveActivity;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.customview.dialog.DialogAddNews;
import com.elvefen.diverlogplus.customview.dialog.DialogInputValues;
import com.elvefen.diverlogplus.database.SQLDiveLocation;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.DataLocationSwap;
import com.elvefen.diverlogplus.model.Items;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for all sixteen row layouts and as its own map callback. The map
 * is not ready until onMapReady assigns myMap, so every map operation outside that method first
 * checks myMap for null.
 */
public class FrgLocation extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Request codes for the location fields. onActivityResult switches on these and on the
     * condition codes below in a single switch, so no two values across both groups may be equal.
     */
    public static final int CHANGE_DIVE_SITES = 100;
    public static final int CHANGE_CITY = 101;
    public static final int CHANGE_PROVINCE = 102;
    public static final int CHANGE_LOCATION = 103;
    public static final int CHANGE_COUNTRY_REGION = 104;
    public static final int CHANGE_GPS = 105;
    /**
     * Request codes for the value dialogs. Each DialogInputValues gets the same constant both as
     * its type argument and as the target request code, so its result comes back into the matching
     * case of onActivityResult.
     */
    public static final int CHANGE_SURFACE_TEMP = 3;
    public static final int CHANGE_AIR_TEMP = 4;
    public static final int CHANGE_MIN_TEMP = 5;
    public static final int CHANGE_VISIBILITY = 6;
    public static final int CHANGE_ALTITUDE = 7;
    public static final int CHANGE_CURRENT = 8;
    public static final int CHANGE_SURGE = 9;
    public static final int CHANGE_SWELL = 10;
    public static final int CHANGE_SURF = 11;
    public static final int CHANGE_TIDE = 12;
    /**
     * The two values of unit. In normal mode they are compared with the parsed UNITS column of the
     * dive, and in manual add mode with EnterDiveActivity.mDiveUnit.
     */
    private static final int IMPERIAL = 0;
    private static final int METRIC = 1;
    private static DiveData diveDetails;
    /**
     * The bg_ layouts are the tappable rows. onViewCreated sends every one of their clicks to
     * onClick, which tells them apart by these same view ids.
     */
    @BindView(R.id.id_layout_map_type)
    LinearLayout layoutMapType;
    @BindView(R.id.id_sw_map)
    Switch switchMap;
    @BindView(R.id.id_layout_country_region)
    LinearLayout bg_country;
    @BindView(R.id.id_layout_state_province)
    LinearLayout bg_province;
    @BindView(R.id.id_layout_city_island)
    LinearLayout bg_city;
    @BindView(R.id.id_layout_dive_sites)
    LinearLayout bg_dive_sites;
    @BindView(R.id.id_layout_location)
    LinearLayout bg_location;
    @BindView(R.id.id_layout_surf)
    LinearLayout bg_surf;
    @BindView(R.id.id_layout_surge)
    LinearLayout bg_surge;
    @BindView(R.id.id_layout_swell)
    LinearLayout bg_swell;
    @BindView(R.id.id_layout_tide)
    LinearLayout bg_tide;
    @BindView(R.id.id_layout_current)
    LinearLayout bg_current;
    @BindView(R.id.id_layout_gps)
    LinearLayout bg_gps;
    @BindView(R.id.id_layout_surface_temp)
    LinearLayout bg_surface_temp;
    @BindView(R.id.id_layout_air_temp)
    LinearLayout bg_air_temp;
    @BindView(R.id.id_layout_min_temp)
    LinearLayout bg_min_temp;
    @BindView(R.id.id_layout_visibility)
    LinearLayout bg_visibility;
    @BindView(R.id.id_layout_altitude)
    LinearLayout bg_altitude;
    /**
     * Display fields. Condition texts are built as label, amount and unit string, and
     * onActivityResult rewrites the matching one after each edit.
     */
    @BindView(R.id.id_tv_location)
    TextView txt_location;
    @BindView(R.id.id_tv_dive_site)
    TextView txt_dive_sites;
    @BindView(R.id.id_tv_surf)
    TextView txt_surf;
    @BindView(R.id.id_tv_surge)
    TextView txt_surge;
    @BindView(R.id.id_tv_swell)
    TextView txt_swell;
    @BindView(R.id.id_tv_tide)
    TextView txt_tide;
    @BindView(R.id.id_tv_current)
    TextView txt_current;
    @BindView(R.id.id_tv_surface_temp)
    TextView txt_surface_temp;
    @BindView(R.id.id_tv_air_temp)
    TextView txt_air_temp;
    @BindView(R.id.id_tv_min_temp)
    TextView txt_min_temp;
    @BindView(R.id.id_tv_visibility)
    TextView txt_visibility;
    @BindView(R.id.id_tv_altitude)
    TextView txt_altitude;
    @BindView(R.id.id_tv_gps)
    TextView txt_gps;
    @BindView(R.id.id_tv_country)
    TextView txt_country;
    @BindView(R.id.id_tv_state)
    TextView txt_province;
    @BindView(R.id.id_tv_city)
    TextView txt_city;
    /**
     * Image whose touch listener decides whether the enclosing ScrollView may intercept gestures,
     * so that drags can reach the map.
     */
    @BindView(R.id.transparent_image)
    ImageView mTransparentImage;
    @BindView(R.id.main_scrollview)
    ScrollView mainScrollview;
    @BindView(R.id.map_container)
    RelativeLayout mMapContainer;

    private ArrayList<String> mDataSpiner;

    /**
     * Key of the dive being shown. It comes from the DIVE_ID argument, or from EnterDiveActivity
     * in manual add mode, and it is passed to the SQLDiveLocation constructor and to every
     * per-dive update.
     */
    private String mDiveID = "";
    /**
     * Passed only to the UpdateAll calls, which run only outside manual add mode.
     */
    private String mDiveDate = "";
    /**
     * Id of the location row that city, province and country edits are written to. It becomes "0"
     * when the location is cleared and takes the new row id when getAddressBK inserts a location.
     */
    private String mLocationID = "";
    private DataSwap diveSiteData = new DataSwap();
    /**
     * locationData holds the raw row returned by getLocation, while dataLocation is the editable
     * copy that is sent to SelectLocationActivity and replaced by its result.
     */
    private DataSwap locationData = new DataSwap();
    private DataSwap diveData = new DataSwap();
    /**
     * Comma-joined address of location name, city, province and country. It is used as the
     * forward-geocoding query, as the marker title and as the GPS screen title, and
     * fillLocationData rebuilds it on every call.
     */
    private StringBuilder titleMarker = new StringBuilder();
    private SQLDiveLocation sqlLocation;
    private DataLocationSwap dataLocation;
    private GoogleMap myMap;
    private ArrayList<String> tmpArray = new ArrayList<>();
    /**
     * Id of the selected dive site, sent to SelectDiveSiteActivity and replaced by its DIVESITE_ID
     * result.
     */
    private String diveSiteID = "";
    /**
     * Scratch values reused by onViewCreated for each condition: the label id read from the dive
     * row and the label text looked up for it.
     */
    private int currentId = 0;
    private String currentValue = "";
    /**
     * 0 for imperial, 1 for metric, and 0 until onCreate or onViewCreated sets it.
     */
    private int unit = 0;
    private int currentIdx = 0;
    /**
     * Position as "lat,lng", or empty, or the text "NONE" when read from a dive row with no
     * position. The map marker, the GPS screen and the CHANGE_GPS comparison all read it.
     */
    private String stringGPS = "";
    private Geocoder mGeocoder;

    /**
     * Reloads the location row and rebuilds dataLocation, titleMarker and the four address texts
     * from it. Callers that changed the store call this afterwards, so the views show what
     * getLocation returns rather than what was typed. They then geocode titleMarker.
     */
    private void fillLocationData() {
        // A new builder is made so that repeated calls do not append to the previous address.
        titleMarker = new StringBuilder();
        locationData = sqlLocation.getLocation();
        dataLocation = new DataLocationSwap();

        // mLocationID takes LOCID even when it is empty or null. Only the id copied into
        // dataLocation is guarded.
        mLocationID = locationData.getmData().get("LOCID");
        if (!TextUtils.isEmpty(locationData.getmData().get("LOCID"))) {
            mLocationID = locationData.getmData().get("LOCID");
            dataLocation.setLocID(String.valueOf(mLocationID));
        }

        // The order of these blocks fixes the order in the title, and empty parts add no comma.
        // For example, name "Blue Hole", no city, province "Cayo" and country "Belize" give "Blue
        // Hole, Cayo, Belize".
        if (!TextUtils.isEmpty(locationData.getmData().get("LOCATIONNAME"))) {
            tmpArray.add(locationData.getmData().get("LOCATIONNAME"));
            if (!TextUtils.isEmpty(titleMarker.toString()))
                titleMarker.append(", ");
            titleMarker.append(locationData.getmData().get("LOCATIONNAME"));
            dataLocation.setLocName(locationData.getmData().get("LOCATIONNAME"));
        }

        if (!TextUtils.isEmpty(locationData.getmData().get("CITY"))) {
            tmpArray.add(locationData.getmData().get("CITY"));
            if (!TextUtils.isEmpty(titleMarker.toString()))
                titleMarker.append(", ");
            titleMarker.append(locationData.getmData().get("CITY"));
            dataLocation.setLocCity(locationData.getmData().get("CITY"));
        }

        if (!TextUtils.isEmpty(locationData.getmData().get("PROVINCE"))) {
            tmpArray.add(locationData.getmData().get("PROVINCE"));
            if (!TextUtils.isEmpty(titleMarker.toString()))
                titleMarker.append(", ");
            titleMarker.append(locationData.getmData().get("PROVINCE"));
            dataLocation.setLocProvince(locationData.getmData().get("PROVINCE"));
        }

        if (!TextUtils.isEmpty(locationData.getmData().get("COUNTRY"))) {
            tmpArray.add(locationData.getmData().get("COUNTRY"));
            if (!TextUtils.isEmpty(titleMarker.toString()))
                titleMarker.append(", ");
            titleMarker.append(locationData.getmData().get("COUNTRY"));
            dataLocation.setLocCountry(locationData.getmData().get("COUNTRY"));
        }

        // Every field is first cleared to its hint, so a part missing from the row does not keep
        // text from an earlier call. The GPS text is reset to "NONE" here, and a later geocode
        // callback or onViewCreated writes the real position.
        txt_location.setText("");
        txt_location.setHint(getResources().getString(R.string.dive_site));
        txt_city.setText("");
        txt_city.setHint(getResources().getString(R.string.tab_locations_label_city));
        txt_province.setText("");
        txt_province.setHint(getResources().getString(R.string.tab_locations_label_province));
        txt_country.setText("");
        txt_country.setHint(getResources().getString(R.string.tab_locations_label_country));
        txt_gps.setText("NONE");

        // Only the fields found non-empty above were set on the new dataLocation, so each branch
        // below either shows that value or shows the hint.
        if (locationData != null) {

            if (!TextUtils.isEmpty(dataLocation.getLocName())) {
                txt_location.setText(dataLocation.getLocName());
            } else {
                txt_location.setText("");
                txt_location.setHint(getResources().getString(R.string.dive_site));
            }

            if (!TextUtils.isEmpty(dataLocation.getLocCity())) {
                txt_city.setText(dataLocation.getLocCity());
            } else {
                txt_city.setText("");
                txt_city.setHint(getResources().getString(R.string.tab_locations_label_city));
            }

            if (!TextUtils.isEmpty(dataLocation.getLocProvince())) {
                txt_province.setText(dataLocation.getLocProvince());
            } else {
                txt_province.setText("");
                txt_province.setHint(getResources().getString(R.string.tab_locations_label_province));
            }

            if (!TextUtils.isEmpty(dataLocation.getLocCountry())) {
                txt_country.setText(dataLocation.getLocCountry());
            } else {
                txt_country.setText("");
                txt_country.setHint(getResources().getString(R.string.tab_locations_label_country));
            }
        }
    }

    /**
     * Formats with two decimals in Locale.US, so 21.5 becomes "21.50". The replace turns any comma
     * into a dot, and "0" is returned if formatting throws.
     */
    private String formatToString(double value) {
        String result = "0";
        try {
            result = String.format(Locale.US, "%.2f", value).replaceAll(",", ".");
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Reverse-geocodes a position and fills only the address fields that are still empty. The HTTP
     * call is asynchronous, so the method returns an empty string at once and all the work happens
     * in the callback. The callback also redraws the marker from stringGPS, which the caller must
     * have set beforehand.
     */
    private String getAddressBK(double lat, double lng) {

        // Both exits of the callback, the error return and the final step, cancel this dialog.
        loadingDialog.show();
        // The constant is formatted with one "lat,lng" argument. For example, 12.5 and -70.0 give
        // "12.5,-70.0".
        String reverseGeo = String.format(Locale.US, AppConstants.BASE_URL_VTM, String.valueOf(lat).concat(",").concat(String.valueOf(lng)));

        Builders.Any.B builderBK = Ion.with(getActivity()).load(reverseGeo);

        builderBK.asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        // A network failure leaves the fields, the store and the map unchanged.
                        if (e != null) {
                            loadingDialog.cancel();
                            return;
                        }

                        try {
                            String result = response.getResult();
                            Log.d("LOCATION JSON: ", result);

                            JSONObject json = new JSONObject(result);
                            JSONArray jsonArray = json.getJSONArray("results");

                            // Only the first result is taken apart. An empty results array throws
                            // here, the outer catch handles it, and the map refresh after it still
                            // runs.
                            JSONObject mainAddressObj_level0 = jsonArray.getJSONObject(0);
                            JSONArray addressArr = mainAddressObj_level0.getJSONArray("address_components");
                            String city = "";
                            String state = "";
                            String country = "";
                            String name = "";
                            // Each address component fills at most one of route name, country,
                            // city or state. The first matching branch wins, and a later component
                            // of the same kind overwrites an earlier one.
                            for (int j = 0; j < addressArr.length(); j++) {
                                try {
                                    JSONObject addressObjLevel = addressArr.getJSONObject(j);
                                    // Types are matched as substrings of the array's JSON text, so
                                    // a type such as "sublocality" also passes the "locality"
                                    // test.
                                    String types = addressObjLevel.getJSONArray("types").toString();
                                    if (types.contains("route")) {
                                        name = addressObjLevel.getString("long_name");
                                        continue;
                                    } else if (types.contains("country")) {
                                        country = addressObjLevel.getString("long_name");
                                        continue;
                                    } else if (types.contains("locality")) {
                                        city = addressObjLevel.getString("long_name");
                                        continue;
                                    } else if (types.contains("administrative_area_level_1")) {
                                        state = addressObjLevel.getString("long_name");
                                        continue;
                                    } else if (types.contains("administrative_area_level_2")) {
                                        // The second-level area fills the city only if no city has
                                        // been found yet. A locality that comes later still
                                        // overwrites it, because the locality branch has no such
                                        // check.
                                        if (TextUtils.isEmpty(city)) {
                                            city = addressObjLevel.getString("long_name");
                                        }
                                        continue;
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            try {
                                // Without a route name, the first result's formatted address
                                // becomes the name, and after that the second result's. A missing
                                // second result throws, and the inner catch leaves the name empty.
                                if (TextUtils.isEmpty(name)) {
                                    String mFormatted_address = mainAddressObj_level0.getString("formatted_address");
                                    if (!TextUtils.isEmpty(mFormatted_address))
                                        name = mFormatted_address;
                                }

                                if (TextUtils.isEmpty(name)) {
                                    JSONObject addressObjLevel1 = jsonArray.getJSONObject(1);
                                    String formatted_address = addressObjLevel1.getString("formatted_address");
                                    if (!TextUtils.isEmpty(formatted_address))
                                        name = formatted_address;
                                }
                            } catch (Exception ex) {

                            }

                            StringBuilder strNews = new StringBuilder();
                            // Raised whenever the response parsed this far, even if no field ends
                            // up changing.
                            AppCommon.isReloadLocation = true;
                            // Values already on screen are kept, and only empty fields are filled
                            // from the response.
                            if (!TextUtils.isEmpty(name)) {
                                if (TextUtils.isEmpty(txt_location.getText().toString().trim())) {
                                    // A new location row is inserted only when the location name
                                    // is empty. Its id becomes mLocationID, so the city, province
                                    // and country updates below go to that new row. Otherwise they
                                    // go to the location already linked.
                                    long insertID = sqlLocation.insertLocationData(name, city, state, country);
                                    strNews.append(name);
                                    txt_location.setText(name);
                                    mLocationID = String.valueOf(insertID);
                                    dataLocation.setLocID(mLocationID);
                                    dataLocation.setLocName(name);
                                } else {
                                    strNews.append(txt_location.getText().toString().trim());
                                }
                            }
                            if (!TextUtils.isEmpty(city)) {
                                if (TextUtils.isEmpty(txt_city.getText().toString().trim())) {
                                    strNews.append(", ");
                                    strNews.append(city);
                                    txt_city.setText(city);
                                    dataLocation.setLocCity(city);
                                    sqlLocation.UpdateCity(mLocationID, city);
                                } else {
                                    strNews.append(", ");
                                    strNews.append(txt_city.getText().toString().trim());
                                }
                            }
                            if (!TextUtils.isEmpty(state)) {
                                if (TextUtils.isEmpty(txt_province.getText().toString().trim())) {
                                    strNews.append(", ");
                                    strNews.append(state);
                                    txt_province.setText(state);
                                    dataLocation.setLocProvince(state);
                                    sqlLocation.UpdateProvince(mLocationID, state);
                                } else {
                                    strNews.append(", ");
                                    strNews.append(txt_province.getText().toString().trim());
                                }
                            }

                            if (!TextUtils.isEmpty(country)) {
                                if (TextUtils.isEmpty(txt_country.getText().toString().trim())) {
                                    strNews.append(", ");
                                    strNews.append(country);
                                    txt_country.setText(country);
                                    dataLocation.setLocCountry(country);
                                    sqlLocation.UpdateCountry(mLocationID, country);
                                } else {
                                    strNews.append(", ");
                                    strNews.append(txt_country.getText().toString().trim());
                                }
                            }

                            // update all
                            if (!AppCommon.isModeAddManualDive) {
                                sqlLocation.UpdateAllDiveLocation(mDiveDate, mLocationID);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // refresh maps
                        try {
                            // The marker is placed at stringGPS, with an empty title and the
                            // coordinate text as snippet. A string without a comma throws, and the
                            // empty catch below swallows it.
                            if (myMap != null) {
                                myMap.clear();
                                LatLng sydney = new LatLng(Float.parseFloat(stringGPS.split(",")[0]), Float.parseFloat(stringGPS.split(",")[1]));
                                MarkerOptions marker = new MarkerOptions().position(sydney).title("".toString()).snippet(stringGPS).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                                myMap.addMarker(marker).showInfoWindow();
                                CameraPosition cameraPosition = new CameraPosition.Builder().target(sydney).build();
                                myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            }
                        } catch (Exception e1) {

                        }

                        loadingDialog.cancel();
                    }
                });


        return "";
    }

    /**
     * Forward-geocodes the address, saves the found position for the dive, and moves the marker
     * there. The address is titleMarker at every call in this class.
     */
    private void getGPSByAddress(Context ct, String address) {
        if (TextUtils.isEmpty(address)) {
            // An empty address clears the marker and the position without a request and without a
            // write to the store. myMap is dereferenced directly, which is why every caller here
            // either checks it first or runs inside onMapReady.
            myMap.clear();
            stringGPS = "";
            return;
        }
        loadingDialog.show();

        // The whole address is percent-encoded, so spaces and reserved characters stay inside the
        // query value. Uppercasing happens before the encoding.
        String addressTemp = Uri.encode(address.toUpperCase());
        // Formats the constant with the encoded address as its one argument.
        String geoURL = String.format(Locale.US, AppConstants.BASE_URL_GET_GPS_VTM, addressTemp);
        Builders.Any.B builder = Ion.with(ct).load(geoURL);

        builder.asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        if (e != null) {
                            loadingDialog.cancel();
                            e.printStackTrace();
                            return;
                        }

                        try {
                            String result = response.getResult();
                            JSONObject json = new JSONObject(result);
                            JSONArray jsonArray = json.getJSONArray("results");

                            JSONObject obj = null;
                            // Takes the first result whose formatted address, with spaces removed,
                            // appears inside the query with spaces removed. For example, the query
                            // "Blue Hole, Cayo, Belize" becomes "BlueHole,Cayo,Belize", which
                            // contains "Cayo,Belize", so a result formatted "Cayo, Belize" is
                            // chosen. The comparison uses the query's own case, not the
                            // upper-cased form that was sent.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject tempObj = jsonArray.getJSONObject(i);
                                String formatted_address = tempObj.getString("formatted_address");
                                formatted_address = formatted_address.replaceAll(" ", "");
                                if (!TextUtils.isEmpty(formatted_address) && address.replaceAll(" ", "").contains(formatted_address)) {
                                    obj = tempObj;
                                    break;
                                }
                            }

                            // With no match, the first result is used. An empty array throws, and
                            // stringGPS and the store stay as they were.
                            if (obj == null) {
                                obj = jsonArray.getJSONObject(0);
                            }

                            obj = obj.getJSONObject("geometry").getJSONObject("location");

                            // getString returns the text of a numeric JSON value, so these strings
                            // can be parsed as doubles below.
                            String latitiu_old = obj.getString("lat");
                            String longtitude_old = obj.getString("lng");

                            if (obj != null && !TextUtils.isEmpty(latitiu_old) && !TextUtils.isEmpty(longtitude_old)) {
                                double lat = Double.parseDouble(latitiu_old);
                                double lng = Double.parseDouble(longtitude_old);
                                // Rebuilt from the parsed doubles, for example "17.3157,-87.5347".
                                // The same text is shown, saved and used as the snippet.
                                stringGPS = String.valueOf(lat).concat(",").concat(String.valueOf(lng));
                                txt_gps.setText(stringGPS);
                                // update
                                sqlLocation.UpdateGPS(stringGPS, Utilities.getDateTimeModified(), mDiveID);
                                // refresh maps
                                try {
                                    if (myMap != null) {
                                        myMap.clear();
                                        LatLng sydney = new LatLng(lat, lng);
                                        // The marker title is the address that was queried.
                                        MarkerOptions marker = new MarkerOptions().position(sydney).title(address).snippet(stringGPS).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                                        myMap.addMarker(marker).showInfoWindow();
                                        CameraPosition cameraPosition = new CameraPosition.Builder().target(sydney).build();
                                        myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    }
                                } catch (Exception e1) {

                                }
                            } else {
                                // When the location carries no coordinates, the marker and the
                                // position are cleared, but the store is left unchanged.
                                try {
                                    if (myMap != null) {
                                        myMap.clear();
                                    }
                                } catch (Exception e1) {

                                }
                                stringGPS = "";
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        loadingDialog.cancel();
                    }
                });
    }

    /**
     * Sets no arguments. onCreate reads DIVE_ID and DIVE_DATE only when a Bundle is attached, and
     * otherwise falls back to EnterDiveActivity in manual add mode.
     */
    public static FrgLocation newInstance() {
        FrgLocation fragment = new FrgLocation();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_location;
    }

    /**
     * Receives results both from the activities started in onClick and from the DialogInputValues
     * dialogs targeted at this fragment. Each case writes the new value to the store, updates its
     * text and, for address fields, reloads and geocodes again. Measured amounts arrive in
     * KEY_VALUE in the unit shown and are saved in imperial units.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String currentStr;
        String curentIDStr;
        // A cancelled result can carry no Intent. Calling getStringExtra on null then throws, so
        // any result without data returns here, before any case runs.
        try {
            currentStr = data.getStringExtra("KEY_VALUE");
        } catch (Exception ex) {
            return;
        }

        String dataTxt = "";

        switch (requestCode) {

            // The country comes from SelectCountryActivity under COUNTRY_CURRENT.
            case CHANGE_COUNTRY_REGION:

                String country = "";
                try {
                    country = data.getStringExtra("COUNTRY_CURRENT");
                } catch (Exception ex) {
                    return;
                }

                // Picking the same country again changes nothing and skips the geocode.
                if (txt_country.getText().toString().trim().equals(country))
                    return;

                AppCommon.isReloadLocation = true;
                txt_country.setText(country);
                // The write comes before fillLocationData, so the reload and the new titleMarker
                // include the new country before the address is geocoded.
                sqlLocation.UpdateCountry(mLocationID, country);

                fillLocationData();

                try {
                    if (myMap != null)
                        getGPSByAddress(getActivity(), titleMarker.toString());
                } catch (Exception ex) {
                    return;
                }
                break;
            case CHANGE_LOCATION:

                // THUOC TINH cac loai da thay doi!
                DataLocationSwap cityRes;// get value, type location
                try {
                    // The result replaces dataLocation as well as filling cityRes. A null result
                    // ends the case with no writes.
                    cityRes = dataLocation = (DataLocationSwap) data.getSerializableExtra("LOCATION_CURRENT");
                } catch (Exception ex) {
                    return;
                }

                if (cityRes == null)
                    return;

                // Choosing the location already shown does nothing, and the map keeps its marker.
                if (txt_location.getText().toString().trim().equals(dataLocation.getLocName()))
                    return;

                try {
                    if (myMap != null)
                        myMap.clear();
                } catch (Exception e1) {
                }

                AppCommon.isReloadLocation = true;

                // An empty name or the text "NONE" means no location, so the dive is linked to id
                // "0" and the fields go back to their hints.
                if (!TextUtils.isEmpty(dataLocation.getLocName()) && !dataLocation.getLocName().equals("NONE")) {
                    txt_location.setText(dataLocation.getLocName());
                    mLocationID = dataLocation.getLocID();
                } else {
                    mLocationID = "0";
                    txt_location.setText("");
                    txt_location.setHint(getResources().getString(R.string.dive_site));
                }

                if (!TextUtils.isEmpty(dataLocation.getLocCity())) {
                    txt_city.setText(dataLocation.getLocCity());
                } else {
                    txt_city.setText("");
                    txt_city.setHint(getResources().getString(R.string.tab_locations_label_city));
                }

                if (!TextUtils.isEmpty(dataLocation.getLocProvince())) {
                    txt_province.setText(dataLocation.getLocProvince());
                } else {
                    txt_province.setText("");
                    txt_province.setHint(getResources().getString(R.string.tab_locations_label_province));
                }

                if (!TextUtils.isEmpty(dataLocation.getLocCountry())) {
                    txt_country.setText(dataLocation.getLocCountry());
                } else {
                    txt_country.setText("");
                    txt_country.setHint(getResources().getString(R.string.tab_locations_label_country));
                }

                // Links this dive to the chosen location, and outside manual add mode passes the
                // same id to UpdateAllDiveLocation together with the dive date.
                sqlLocation.UpdateDiveLocation(mDiveID, mLocationID);
                if (!AppCommon.isModeAddManualDive) {
                    sqlLocation.UpdateAllDiveLocation(mDiveDate, mLocationID);
                }

                // After the link is stored, the reload rebuilds titleMarker from getLocation, and
                // that text is geocoded next.
                fillLocationData();

                // update maps
                try {
                    if (myMap != null)
                        getGPSByAddress(getActivity(), titleMarker.toString());
                } catch (Exception ex) {
                    return;
                }
                break;
            case CHANGE_PROVINCE:
                AppCommon.isReloadLocation = true;
                // THUOC TINH cac loai da thay doi!
                DataLocationSwap provinceRes = new DataLocationSwap();// get value, type location
                try {
                    provinceRes = (DataLocationSwap) data.getSerializableExtra("LOCATION_CURRENT");
                } catch (Exception ex) {
                    return;
                }

                if (provinceRes == null)
                    return;

                // Only the in-memory copy and the text change here. No store write is made in this
                // case before fillLocationData reloads the row.
                dataLocation.setLocProvince(provinceRes.getLocProvince());

                if (!TextUtils.isEmpty(provinceRes.getLocProvince()) && !provinceRes.getLocProvince().equals("NONE")) {
                    txt_province.setText(provinceRes.getLocProvince());
                } else {
                    txt_province.setText("");
                    txt_province.setHint(getResources().getString(R.string.tab_locations_label_province));
                }

                // Rebuilds the fields and titleMarker from the store and then geocodes them, as
                // the other address cases do.
                fillLocationData();
                try {
                    if (myMap != null)
                        getGPSByAddress(getActivity(), titleMarker.toString());
                } catch (Exception ex) {
                    return;
                }
                break;
            case CHANGE_CITY:
                AppCommon.isReloadLocation = true;
                // THUOC TINH cac loai da thay doi!
                DataLocationSwap cityProResult = new DataLocationSwap();// get value, type location
                try {
                    cityProResult = (DataLocationSwap) data.getSerializableExtra("LOCATION_CURRENT");
                } catch (Exception ex) {
                    return;
                }

                if (cityProResult == null)
                    return;

                // Like the province case, this updates only dataLocation and the text before the
                // reload.
                dataLocation.setLocCity(cityProResult.getLocCity());

                if (!TextUtils.isEmpty(cityProResult.getLocCity()) && !cityProResult.getLocCity().equals("NONE")) {
                    txt_city.setText(cityProResult.getLocCity());
                } else {
                    txt_city.setText("");
                    txt_city.setHint(getResources().getString(R.string.tab_locations_label_city));
                }

                fillLocationData();

                try {
                    // Without a map the case ends here instead of skipping only the geocode, which
                    // has the same effect because nothing else follows it.
                    if (myMap == null)
                        return;
                    getGPSByAddress(getActivity(), titleMarker.toString());
                } catch (Exception ex) {
                    return;
                }
                break;
            case CHANGE_DIVE_SITES:
                AppCommon.isReloadLocation = true;

                // Read without a try, because a null Intent has already returned at the top. The
                // site is linked to this dive, and outside manual add mode to others through
                // UpdateAllDiveSite by date.
                dataTxt = data.getStringExtra("DIVESITE_CURRENT");
                diveSiteID = data.getStringExtra("DIVESITE_ID");
                sqlLocation.UpdateDiveSite(mDiveID, diveSiteID);
                // update all leatest dive form that site
                if (!AppCommon.isModeAddManualDive) {
                    sqlLocation.UpdateAllDiveSite(mDiveDate, diveSiteID);
                }
                if (!TextUtils.isEmpty(dataTxt) && !dataTxt.equals("NONE")) {
                    txt_dive_sites.setText(dataTxt);
                } else {
                    txt_dive_sites.setText("");
                    txt_dive_sites.setHint(getResources().getString(R.string.dive_site));
                }
                break;
            // The dialog returns the typed amount in KEY_VALUE and the chosen label id in
            // SPINNER_VALUES. The metric amount is converted to feet before saving, while the text
            // keeps the amount as typed.
            case CHANGE_TIDE:

                // Parsed as a double below, so "2" and "2.0" both work. The label is looked up
                // only for ids above 1.
                curentIDStr = data.getStringExtra("SPINNER_VALUES");

                // update voi value cua spinner
                String tideSaved = unit == METRIC
                        ? String.valueOf(Utilities.convertUnit_Meter_to_Feet(Utilities.parseDouble(currentStr)))
                        : currentStr;

                // update value
                sqlLocation.UpdateTIDE(mDiveID, tideSaved, curentIDStr);
                // REFESH
                if (Double.parseDouble(curentIDStr) > 1)
                    dataTxt = sqlLocation.getTideDB(curentIDStr).getmData().get("TIDE");

                // The stored amount is in feet. The display shows the amount as typed, in the
                // current unit. When the label id is 1 or less, no label is looked up and trim
                // drops the leading space, e.g. id "1" and "2" in metric gives "2 M".
                if (unit == METRIC) {
                    txt_tide.setText(dataTxt.concat(" ").concat(currentStr).concat(" ").concat(getResources().getString(R.string.depth_meter)).trim());
                } else {
                    txt_tide.setText(dataTxt.concat(" ").concat(currentStr).concat(" ").concat(getResources().getString(R.string.depth_feet)).trim());
                }
                break;
            // Same steps as the tide case, using the surf table and the SURF label column.
            case CHANGE_SURF:

                curentIDStr = data.getStringExtra("SPINNER_VALUES");

                // update voi value cua spinner
                String surfSaved = unit == METRIC
                        ? String.valueOf(Utilities.convertUnit_Meter_to_Feet(Utilities.parseDouble(currentStr)))
                        : currentStr;

                // update value
                sqlLocation.UpdateSURF(mDiveID, surfSaved, curentIDStr);

                // REFESH
                if (Double.parseDouble(curentIDStr) > 1)
                    dataTxt = sqlLocation.getSurfDB(curentIDStr).getmData().get("SURF");
                // Shows the label, the typed amount and the unit, trimmed, so an id of 1 or less
                // gives only amount and unit.
                if (unit == METRIC) {
                    txt_surf.setText(dataTxt.concat(" ").concat(currentStr).concat(" ").concat(getResources().getString(R.string.depth_meter)).trim());
                } else {
                    txt_surf.setText(dataTxt.concat(" ").concat(currentStr).concat(" ").concat(getResources().getString(R.string.depth_feet)).trim());
                }
                break;
            // Same steps as the tide case, using the swell table and the SWELL label column.
            case CHANGE_SWELL:

                curentIDStr = data.getStringExtra("SPINNER_VALUES");

                // update voi value cua spinner
                String swellSaved = unit == METRIC
                        ? String.valueOf(Utilities.convertUnit_Meter_to_Feet(Utilities.parseDouble(currentStr)))
                        : currentStr;

                // update value
                sqlLocation.UpdateSWELL(mDiveID, swellSaved, curentIDStr);
                // REFESH
                if (Double.parseDouble(curentIDStr) > 1)
                    dataTxt = sqlLocation.getSwellDB(curentIDStr).getmData().get("SWELL");
                if (unit == METRIC) {
                    txt_swell.setText(dataTxt.concat(" ").concat(currentStr).concat(" ").concat(getResources().getString(R.string.depth_meter)).trim());
                } else {
                    txt_swell.setText(dataTxt.concat(" ").concat(currentStr).concat(" ").concat(getResources().getString(R.string.depth_feet)).trim());
                }
                break;
            // Same steps as the tide case, using the surge table and the SURGE label column.
            case CHANGE_SURGE:

                curentIDStr = data.getStringExtra("SPINNER_VALUES");

                // update voi value cua spinner
                String surgeSaved = unit == METRIC
                        ? String.valueOf(Utilities.convertUnit_Meter_to_Feet(Utilities.parseDouble(currentStr)))
                        : currentStr;

                // update value
                sqlLocation.UpdateSURGE(mDiveID, surgeSaved, curentIDStr);
                // REFESH
                if (Double.parseDouble(curentIDStr) > 1)
                    dataTxt = sqlLocation.getSurgeDB(curentIDStr).getmData().get("SURGE");
                if (unit == METRIC) {
                    txt_surge.setText(dataTxt.concat(" ").concat(currentStr).concat(" ").concat(getResources().getString(R.string.depth_meter)).trim());
                } else {
                    txt_surge.setText(dataTxt.concat(" ").concat(currentStr).concat(" ").concat(getResources().getString(R.string.depth_feet)).trim());
                }
                break;
            // Current uses speed instead of depth: a metric amount in km/h is converted to knots
            // before saving, and the text shows km/h or knots.
            case CHANGE_CURRENT:

                curentIDStr = data.getStringExtra("SPINNER_VALUES");

                // update voi value cua spinner
                String currentSaved = unit == METRIC
                        ? String.valueOf(Utilities.ConvertUnitKm_to_Knot(Utilities.parseDouble(currentStr)))
                        : currentStr;
                // update value
                sqlLocation.UpdateCURRENT(mDiveID, currentSaved, curentIDStr);

                // As in the depth cases, ids of 1 or less keep the label empty.
                if (Double.parseDouble(curentIDStr) > 1)
                    dataTxt = sqlLocation.getCurrentDB(curentIDStr).getmData().get("CURRENT");
                if (unit == METRIC) {
                    txt_current.setText(dataTxt.concat(" ").concat(currentStr).concat(" ").concat(getResources().getString(R.string.km_h)).trim());
                } else {
                    txt_current.setText(dataTxt.concat(" ").concat(currentStr).concat(" ").concat(getResources().getString(R.string.knots)).trim());
                }
                break;
            // The text is set from the typed amount before currentStr is reassigned, so the screen
            // shows meters while the store receives feet. Swapping these two steps would display
            // the converted number.
            case CHANGE_ALTITUDE:

                if (unit == METRIC) {
                    txt_altitude.setText(currentStr.concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    currentStr = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Utilities.parseDouble(currentStr)));
                } else {
                    txt_altitude.setText(currentStr.concat(" ").concat(getResources().getString(R.string.depth_feet)));
                }
                // UPDATE VALUE
                sqlLocation.UpdateALTITUDE(mDiveID, currentStr);
                break;
            // Same order as altitude: show the typed meters, then save in feet.
            case CHANGE_VISIBILITY:

                if (unit == METRIC) {
                    txt_visibility.setText(currentStr.concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    currentStr = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Utilities.parseDouble(currentStr)));
                } else {
                    txt_visibility.setText(currentStr.concat(" ").concat(getResources().getString(R.string.depth_feet)));
                }
                // UPDATE VALUE
                sqlLocation.UpdateVISIBILITY(mDiveID, currentStr);

                break;
            // Temperatures follow the same pattern: show the typed Celsius value, then save
            // Fahrenheit through convertUnit_C_to_F.
            case CHANGE_MIN_TEMP:
                if (unit == METRIC) {
                    txt_min_temp.setText(currentStr.concat(" ").concat(getResources().getString(R.string.temp_c)));
                    currentStr = String.valueOf(Utilities.convertUnit_C_to_F(Utilities.parseDouble(currentStr)));
                } else {
                    txt_min_temp.setText(currentStr.concat(" ").concat(getResources().getString(R.string.temp_f)));
                }
                // UPDATE VALUE
                sqlLocation.UpdateMINIMUM(mDiveID, currentStr);

                break;
            // Air temperature, saved in Fahrenheit through the same display-first order.
            case CHANGE_AIR_TEMP:
                if (unit == METRIC) {
                    txt_air_temp.setText(currentStr.concat(" ").concat(getResources().getString(R.string.temp_c)));
                    currentStr = String.valueOf(Utilities.convertUnit_C_to_F(Utilities.parseDouble(currentStr)));
                } else {
                    txt_air_temp.setText(currentStr.concat(" ").concat(getResources().getString(R.string.temp_f)));
                }
                // UPDATE VALUE
                sqlLocation.UpdateAIR(mDiveID, currentStr);

                break;
            // Surface temperature, saved in Fahrenheit through the same display-first order.
            case CHANGE_SURFACE_TEMP:
                Log.d("CHANGE_SURFACE_TEMP", currentStr);
                if (unit == METRIC) {
                    txt_surface_temp.setText(currentStr.concat(" ").concat(getResources().getString(R.string.temp_c)));
                    currentStr = String.valueOf(Utilities.convertUnit_C_to_F(Utilities.parseDouble(currentStr)));
                } else {
                    txt_surface_temp.setText(currentStr.concat(" ").concat(getResources().getString(R.string.temp_f)));
                }
                // UPDATE VALUE
                sqlLocation.UpdateSurfaceTemp(mDiveID, currentStr);
                break;
            // Handles the position chosen on MapGPSActivity under GPS_CURRENT.
            case CHANGE_GPS:
                try {
                    String currentGPS = data.getStringExtra("GPS_CURRENT");
                    // The text must split on commas into exactly two parts. "12.5,-70.0" passes,
                    // while "12.5" or empty is stored as "NONE".
                    if (TextUtils.isEmpty(currentGPS) || currentGPS.split(",").length != 2) {
                        stringGPS = "";
                        txt_gps.setText("NONE");
                        // After "NONE" is stored, the address is geocoded if the map is present,
                        // and that callback replaces the stored GPS with the position found for
                        // the address.
                        sqlLocation.UpdateGPS("NONE", Utilities.getDateTimeModified(), mDiveID);
                        try {
                            if (myMap != null)
                                getGPSByAddress(getActivity(), titleMarker.toString());
                        } catch (Exception ex) {
                            return;
                        }
                    } else {
                        // The in-memory dive row is kept in step with the stored GPS.
                        diveData.getmData().put("GPS", currentGPS);
                        txt_gps.setText(currentGPS);
                        sqlLocation.UpdateGPS(currentGPS, Utilities.getDateTimeModified(), mDiveID);

                        // A new position is first copied into stringGPS, because getAddressBK
                        // redraws the marker from that field when its response arrives. It then
                        // reverse-geocodes to fill any empty address fields.
                        if (!currentGPS.equals(stringGPS)) {
                            // get by position
                            stringGPS = currentGPS;
                            double lat = Double.parseDouble(currentGPS.split(",")[0]);
                            double lng = Double.parseDouble(currentGPS.split(",")[1]);

                            getAddressBK(lat, lng);

                        } else {

                            // The same position as before needs no lookup, so only the marker is
                            // redrawn, with titleMarker as its title.
                            stringGPS = currentGPS;

                            // refresh maps
                            try {
                                if (myMap != null) {
                                    myMap.clear();
                                    LatLng sydney = new LatLng(Float.parseFloat(currentGPS.split(",")[0]), Float.parseFloat(currentGPS.split(",")[1]));
                                    MarkerOptions marker = new MarkerOptions().position(sydney).title(titleMarker.toString()).snippet(currentGPS).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                                    myMap.addMarker(marker).showInfoWindow();
                                    CameraPosition cameraPosition = new CameraPosition.Builder().target(sydney).build();
                                    myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                }
                            } catch (Exception e1) {

                            }

                        }
                    }
                } catch (Exception ex) {
                    // A coordinate that fails to parse throws, and the case ends here after the
                    // GPS text and the store have already been written.
                    return;
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Opens the editor for the tapped row. Value rows open DialogInputValues targeted at this
     * fragment with the matching request code, and the result arrives in onActivityResult. City
     * and province use DialogAddNews listeners, and the other address rows start activities for a
     * result.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.id_layout_altitude:
                // The dialog is given the current text, which includes the unit suffix, as its
                // starting value.
                DialogInputValues dialogValue = DialogInputValues.newInstance(CHANGE_ALTITUDE, getResources().getString(R.string.tab_locations_label_altitude), txt_altitude.getText().toString());
                dialogValue.setTargetFragment(this, CHANGE_ALTITUDE);
                dialogValue.show(getFragmentManager(), "CHANGE_ALTITUDE");
                break;
            case R.id.id_layout_air_temp:
                DialogInputValues dialogValue1 = DialogInputValues.newInstance(CHANGE_AIR_TEMP, getResources().getString(R.string.tab_locations_label_air_temp), txt_air_temp.getText().toString());
                dialogValue1.setTargetFragment(this, CHANGE_AIR_TEMP);
                dialogValue1.show(getFragmentManager(), "CHANGE_AIR_TEMP");
                break;
            case R.id.id_layout_city_island:

                // City, province, country and GPS edits are refused until a location name exists,
                // because the address edits are written against mLocationID.
                if (TextUtils.isEmpty(txt_location.getText().toString()) && TextUtils.isEmpty(txt_location.getText().toString())) {
                    showDialogOK(getString(R.string.title_error_select_location_dive_site), getString(R.string.msg_error_select_location_dive_site), null);
                    return;
                }

                // City edits use DialogAddNews with a listener instead of a request code, so
                // CHANGE_CITY in onActivityResult is never reached from this row.
                DialogAddNews selectCityIslandDialog = DialogAddNews.newInstance(getString(R.string.tab_locations_label_city), getString(R.string.tab_locations_label_city), txt_city.getText().toString().trim());
                selectCityIslandDialog.show(getFragmentManager(), "Edit");
                selectCityIslandDialog.setOnDialogListener(new OnDataSelectedListener() {
                    @Override
                    public void dataSelected(String data) {
                        // A value equal to the current text is ignored. Otherwise the store is
                        // written first, so the reload after it shows the new city.
                        if (!txt_city.getText().toString().equals(data)) {
                            AppCommon.isReloadLocation = true;
                            // THUOC TINH cac loai da thay doi!
                            dataLocation.setLocCity(data);
                            sqlLocation.UpdateCity(mLocationID, data);

                            if (!TextUtils.isEmpty(data) && !data.equals("NONE")) {
                                txt_city.setText(data);
                            } else {
                                txt_city.setText("");
                                txt_city.setHint(getResources().getString(R.string.tab_locations_label_city));
                            }

                            fillLocationData();
                            try {
                                if (myMap != null)
                                    getGPSByAddress(getActivity(), titleMarker.toString());
                            } catch (Exception ex) {

                            }
                        }
                    }
                });
                break;
            case R.id.id_layout_country_region:
                if (TextUtils.isEmpty(txt_location.getText().toString()) && TextUtils.isEmpty(txt_location.getText().toString())) {
                    showDialogOK(getString(R.string.title_error_select_location_dive_site), getString(R.string.msg_error_select_location_dive_site), null);
                    return;
                }

                // The current country is passed so the picker can start from it, and the choice
                // returns under CHANGE_COUNTRY_REGION.
                intent = new Intent(getActivity(), SelectCountryActivity.class);
                intent.putExtra("COUNTRY_CURRENT", txt_country.getText().toString());
                startActivityForResult(intent, CHANGE_COUNTRY_REGION);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.id_layout_current:
                // Label choices for the dialog are read from the store each time the row is
                // tapped.
                ArrayList<Items> arrStrC_Current = sqlLocation.getSpinnerCurrentDB();
                DialogInputValues dialogValue2 = DialogInputValues.newInstance(CHANGE_CURRENT, getResources().getString(R.string.tab_locations_label_current), txt_current.getText().toString(), arrStrC_Current);
                dialogValue2.setTargetFragment(this, CHANGE_CURRENT);
                dialogValue2.show(getFragmentManager(), "CHANGE_CURRENT");
                break;
            case R.id.id_layout_dive_sites:
                // Both the shown name and the id are passed, and the result returns as
                // DIVESITE_CURRENT and DIVESITE_ID.
                intent = new Intent(getActivity(), SelectDiveSiteActivity.class);
                intent.putExtra("DIVESITE_CURRENT", txt_dive_sites.getText().toString());
                intent.putExtra("DIVESITE_ID", diveSiteID);
                startActivityForResult(intent, CHANGE_DIVE_SITES);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.id_layout_gps:
                if (TextUtils.isEmpty(txt_location.getText().toString()) && TextUtils.isEmpty(txt_location.getText().toString())) {
                    showDialogOK(getString(R.string.title_error_select_location_dive_site), getString(R.string.msg_error_select_location_dive_site), null);
                    return;
                }

                // The map screen gets the current position, the address as title and the position
                // as snippet. stringGPS may be empty or "NONE".
                intent = new Intent(getActivity(), MapGPSActivity.class);
                intent.putExtra("GPS_POS", stringGPS);
                intent.putExtra("GPS_Title", titleMarker.toString());
                intent.putExtra("GPS_Snippet", stringGPS);
                startActivityForResult(intent, CHANGE_GPS);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.id_layout_location:
                intent = new Intent(getActivity(), SelectLocationActivity.class);
                // dataLocation travels as a Serializable extra, and CHANGE_LOCATION reads its
                // replacement under the same key.
                intent.putExtra("LOCATION_CURRENT", dataLocation);
                startActivityForResult(intent, CHANGE_LOCATION);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.id_layout_min_temp:
                DialogInputValues dialogValue3 = DialogInputValues.newInstance(CHANGE_MIN_TEMP, getResources().getString(R.string.tab_locations_label_min_temp), txt_min_temp.getText().toString());
                dialogValue3.setTargetFragment(this, CHANGE_MIN_TEMP);
                dialogValue3.show(getFragmentManager(), "CHANGE_MIN_TEMP");
                break;
            case R.id.id_layout_state_province:
                if (TextUtils.isEmpty(txt_location.getText().toString()) && TextUtils.isEmpty(txt_location.getText().toString())) {
                    showDialogOK(getString(R.string.title_error_select_location_dive_site), getString(R.string.msg_error_select_location_dive_site), null);
                    return;
                }

                // Province works like the city row: the listener writes to the store, reloads and
                // geocodes.
                DialogAddNews selectProvinceDialog = DialogAddNews.newInstance(getString(R.string.tab_locations_label_province), getString(R.string.tab_locations_label_province), txt_province.getText().toString().trim());
                selectProvinceDialog.show(getFragmentManager(), "Edit");
                selectProvinceDialog.setOnDialogListener(new OnDataSelectedListener() {
                    @Override
                    public void dataSelected(String data) {
                        // As with city, an unchanged value is ignored, and a new one is written
                        // before the reload.
                        if (!txt_province.getText().toString().equals(data)) {
                            AppCommon.isReloadLocation = true;
                            // THUOC TINH cac loai da thay doi!
                            dataLocation.setLocProvince(data);
                            sqlLocation.UpdateProvince(mLocationID, data);

                            if (!TextUtils.isEmpty(data) && !data.equals("NONE")) {
                                txt_province.setText(data);
                            } else {
                                txt_province.setText("");
                                txt_province.setHint(getResources().getString(R.string.tab_locations_label_province));
                            }

                            fillLocationData();
                            try {
                                if (myMap != null)
                                    getGPSByAddress(getActivity(), titleMarker.toString());
                            } catch (Exception ex) {

                            }
                        }
                    }
                });
                break;
            // Surf, surge, swell and tide all pass their label list, so the dialog offers a label
            // choice besides the amount.
            case R.id.id_layout_surf:
                ArrayList<Items> arrStrC_Surf = sqlLocation.getSpinnerSurfDB();
                DialogInputValues dialogValue4 = DialogInputValues.newInstance(CHANGE_SURF, getResources().getString(R.string.tab_locations_label_surf), txt_surf.getText().toString(), arrStrC_Surf);
                dialogValue4.setTargetFragment(this, CHANGE_SURF);
                dialogValue4.show(getFragmentManager(), "CHANGE_SURF");
                break;
            case R.id.id_layout_surface_temp:
                DialogInputValues dialogValue5 = DialogInputValues.newInstance(CHANGE_SURFACE_TEMP, getResources().getString(R.string.tab_locations_label_surface_temp), txt_surface_temp.getText().toString());
                dialogValue5.setTargetFragment(this, CHANGE_SURFACE_TEMP);
                dialogValue5.show(getFragmentManager(), "CHANGE_SURFACE_TEMP");
                break;
            case R.id.id_layout_surge:
                ArrayList<Items> arrStrC_Surge = sqlLocation.getSpinnerSurgeDB();
                DialogInputValues dialogValue6 = DialogInputValues.newInstance(CHANGE_SURGE, getResources().getString(R.string.tab_locations_label_surge), txt_surge.getText().toString(), arrStrC_Surge);
                dialogValue6.setTargetFragment(this, CHANGE_SURGE);
                dialogValue6.show(getFragmentManager(), "CHANGE_SURGE");
                break;
            case R.id.id_layout_swell:
                ArrayList<Items> arrStrC_Swell = sqlLocation.getSpinnerSwellDB();
                DialogInputValues dialogValue7 = DialogInputValues.newInstance(CHANGE_SWELL, getResources().getString(R.string.tab_locations_label_swell), txt_swell.getText().toString(), arrStrC_Swell);
                dialogValue7.setTargetFragment(this, CHANGE_SWELL);
                dialogValue7.show(getFragmentManager(), "CHANGE_SWELL");
                break;
            case R.id.id_layout_tide:
                ArrayList<Items> arrStrC_Tide = sqlLocation.getSpinnerTideDB();
                DialogInputValues dialogValue8 = DialogInputValues.newInstance(CHANGE_TIDE, getResources().getString(R.string.tab_locations_label_tide), txt_tide.getText().toString(), arrStrC_Tide);
                dialogValue8.setTargetFragment(this, CHANGE_TIDE);
                dialogValue8.show(getFragmentManager(), "CHANGE_TIDE");
                break;
            case R.id.id_layout_visibility:
                DialogInputValues dialogValue9 = DialogInputValues.newInstance(CHANGE_VISIBILITY, getResources().getString(R.string.tab_locations_label_visibility), txt_visibility.getText().toString());
                dialogValue9.setTargetFragment(this, CHANGE_VISIBILITY);
                dialogValue9.show(getFragmentManager(), "CHANGE_VISIBILITY");
                break;
        }
    }

    /**
     * Reads the dive id and date from the arguments. In manual add mode it falls back to the dive
     * id and unit held by EnterDiveActivity, and in normal mode unit is read later from the dive
     * row.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDiveID = getArguments().getString("DIVE_ID");
            mDiveDate = getArguments().getString("DIVE_DATE");
        }

        if (TextUtils.isEmpty(mDiveID) && AppCommon.isModeAddManualDive) {
            mDiveID = EnterDiveActivity.mDiveID;
            unit = EnterDiveActivity.mDiveUnit;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stores the map and sets up its controls. It then either geocodes the address when no
     * position is stored, or draws the stored position. It relies on onViewCreated having already
     * filled stringGPS and titleMarker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.myMap = googleMap;
        try {

            // The row holding the map-type switch is made visible here, once a map exists for the
            // switch to act on.
            layoutMapType.setVisibility(View.VISIBLE);
            this.myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            this.myMap.getUiSettings().setZoomControlsEnabled(false);
            this.myMap.getUiSettings().setCompassEnabled(false);
            this.myMap.getUiSettings().setMyLocationButtonEnabled(true);
            this.myMap.getUiSettings().setAllGesturesEnabled(true);

            // GET POS FROM SERVER
            if (TextUtils.isEmpty(stringGPS) || stringGPS.equals("NONE")) {
                // query from google server
                if (!AppCommon.isModeAddManualDive)
                    getGPSByAddress(getActivity(), titleMarker.toString());

            } else {
                if (myMap != null) {
                    // marker
                    if (stringGPS.split(",").length == 2) {
                        myMap.clear();
                        LatLng sydney = new LatLng(Float.parseFloat(stringGPS.split(",")[0]), Float.parseFloat(stringGPS.split(",")[1]));
                        MarkerOptions marker = new MarkerOptions().position(sydney).title(titleMarker.toString()).snippet(stringGPS).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                        myMap.addMarker(marker).showInfoWindow();
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(sydney).build();
                        myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                }
            }


        } catch (Exception e1) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wires the rows, opens the store for mDiveID, loads the dive site, dive row and location, and
     * starts the map. It then fills the condition texts, converting from the stored imperial
     * values when the dive is metric, or shows zeros in manual add mode.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Touches are never consumed on press or move, so the gesture continues past this image.
        // Only the intercept flag of the ScrollView changes, which is what lets a drag pan the map
        // instead of scrolling the page.
        mTransparentImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mainScrollview.requestDisallowInterceptTouchEvent(true); // Keep the scroll view from taking the map gesture
                        return false;

                    case MotionEvent.ACTION_UP:
                        mainScrollview.requestDisallowInterceptTouchEvent(false); // Let the scroll view intercept again
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        mainScrollview.requestDisallowInterceptTouchEvent(true); // Keep the scroll view from taking the map gesture
                        return false;

                    // Events other than down, up and move are consumed, and the intercept flag
                    // stays as it was.
                    default:
                        return true;
                }
            }
        });

        bg_location.setOnClickListener(this);
        bg_dive_sites.setOnClickListener(this);
        bg_city.setOnClickListener(this);
        bg_province.setOnClickListener(this);
        bg_country.setOnClickListener(this);
        bg_gps.setOnClickListener(this);
        bg_surface_temp.setOnClickListener(this);
        bg_air_temp.setOnClickListener(this);
        bg_min_temp.setOnClickListener(this);
        bg_visibility.setOnClickListener(this);
        bg_altitude.setOnClickListener(this);
        bg_current.setOnClickListener(this);
        bg_surf.setOnClickListener(this);
        bg_surge.setOnClickListener(this);
        bg_swell.setOnClickListener(this);
        bg_tide.setOnClickListener(this);

        // The store must exist before fillLocationData and before any click or result handler,
        // because all of them call it.
        sqlLocation = new SQLDiveLocation(getActivity(), mDiveID);
        diveSiteData = sqlLocation.getDiveSites();
        if (!TextUtils.isEmpty(diveSiteData.getmData().get("DIVESITE"))) {
            txt_dive_sites.setText(diveSiteData.getmData().get("DIVESITE"));
            diveSiteID = diveSiteData.getmData().get("SITEID");
        }
        diveData = new DataSwap();
        diveData = sqlLocation.getDiveData();

        // load google map
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_gps);
        mapFragment.getMapAsync(this);

        // Toggles between satellite and normal map types, acting on myMap.
        switchMap.setOnCheckedChangeListener((buttonView, isChecked) -> myMap.setMapType(isChecked
                ? GoogleMap.MAP_TYPE_SATELLITE
                : GoogleMap.MAP_TYPE_NORMAL));

        mGeocoder = new Geocoder(getActivity());
        // Fills the address and titleMarker before the position is read below.
        fillLocationData();

        // Stored amounts are imperial. In metric each non-zero value is converted and formatted to
        // two decimals, while zero skips conversion and shows as "0.00".
        if (diveData != null && !AppCommon.isModeAddManualDive) {
            // UNITS is parsed as an int and must be 0 or 1 for any of the unit switches below to
            // set a text.
            unit = Integer.parseInt(diveData.getmData().get("UNITS"));
            // The stored GPS text, which may be "NONE", becomes stringGPS and is shown as it is.
            stringGPS = diveData.getmData().get("GPS");
            txt_gps.setText(stringGPS);

            switch (unit) {
                case IMPERIAL:
                    double surfaceT = Utilities.parseDouble(diveData.getmData().get("SURFACE"));
                    // Imperial surface temperature goes through formatNumber, while air, minimum,
                    // visibility and altitude below show the stored text unchanged.
                    txt_surface_temp.setText(Utilities.formatNumber(surfaceT).concat(" ").concat(getResources().getString(R.string.temp_f)));
                    break;
                case METRIC:
                    double tmp_surfaceT = Utilities.parseDouble(diveData.getmData().get("SURFACE"));
                    if (tmp_surfaceT != 0)
                        tmp_surfaceT = Utilities.convertUnit_F_to_C(tmp_surfaceT);
                    txt_surface_temp.setText(formatToString(tmp_surfaceT).concat(" ").concat(getResources().getString(R.string.temp_c)));
                    break;
            }
            switch (unit) {
                case IMPERIAL:
                    txt_air_temp.setText(diveData.getmData().get("AIR").concat(" ").concat(getResources().getString(R.string.temp_f)));
                    break;
                case METRIC:
                    double tmp_airT = Utilities.parseDouble(diveData.getmData().get("AIR"));
                    if (tmp_airT != 0)
                        tmp_airT = Utilities.convertUnit_F_to_C(tmp_airT);
                    txt_air_temp.setText(formatToString(tmp_airT).concat(" ").concat(getResources().getString(R.string.temp_c)));
                    break;
            }
            switch (unit) {
                case IMPERIAL:
                    txt_min_temp.setText(diveData.getmData().get("MINIMUM").concat(" ").concat(getResources().getString(R.string.temp_f)));
                    break;
                case METRIC:
                    double tmp_minT = Utilities.parseDouble(diveData.getmData().get("MINIMUM"));
                    if (tmp_minT != 0)
                        tmp_minT = Utilities.convertUnit_F_to_C(tmp_minT);
                    txt_min_temp.setText(formatToString(tmp_minT).concat(" ").concat(getResources().getString(R.string.temp_c)));
                    break;
            }

            switch (unit) {
                case IMPERIAL:
                    txt_visibility.setText(diveData.getmData().get("VISIBILITY").concat(" ").concat(getResources().getString(R.string.depth_feet)));
                    break;
                case METRIC:
                    double tmp_vis = Utilities.parseDouble(diveData.getmData().get("VISIBILITY"));
                    if (tmp_vis != 0)
                        tmp_vis = Utilities.convertUnit_Feet_to_Meter(tmp_vis);
                    txt_visibility.setText(formatToString(tmp_vis).concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    break;
            }

            switch (unit) {
                case IMPERIAL:
                    txt_altitude.setText(diveData.getmData().get("ALTITUDE").concat(" ").concat(getResources().getString(R.string.depth_feet)));
                    break;
                case METRIC:
                    double tmp_altitude = Utilities.parseDouble(diveData.getmData().get("ALTITUDE"));
                    if (tmp_altitude != 0)
                        tmp_altitude = Utilities.convertUnit_Feet_to_Meter(tmp_altitude);
                    txt_altitude.setText(formatToString(tmp_altitude).concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    break;
            }

            // Label id for current. For ids above 1 the label text is looked up, and otherwise it
            // stays empty. For example, id 3 and CURRENT_FT "1.5" in imperial show the label,
            // "1.5" and the knots string.
            currentId = Integer.parseInt(diveData.getmData().get("CURRENT"));
            currentValue = "";
            if (currentId > 1) {
                currentValue = sqlLocation.getCurrentDB(String.valueOf(currentId)).getmData().get("CURRENT");
            }

            switch (unit) {
                case IMPERIAL:
                    txt_current.setText(currentValue.concat(" ").concat(diveData.getmData().get("CURRENT_FT")).concat(" ").concat(getResources().getString(R.string.knots)));
                    break;
                case METRIC:
                    double tmp_currentFt = Utilities.parseDouble(diveData.getmData().get("CURRENT_FT"));
                    // Metric current is converted from knots to km/h only when non-zero, then
                    // formatted to two decimals.
                    if (tmp_currentFt != 0)
                        tmp_currentFt = Utilities.ConvertUnitKnot_to_Km(tmp_currentFt);
                    txt_current.setText(currentValue.concat(" ").concat(formatToString(tmp_currentFt)).concat(" ").concat(getResources().getString(R.string.km_h)));
                    break;
            }

            // Surge, swell, surf and tide repeat the current pattern, each with its own label
            // table and stored feet column.
            currentId = Integer.parseInt(diveData.getmData().get("SURGE"));
            currentValue = "";
            if (currentId > 1) {
                currentValue = sqlLocation.getSurgeDB(String.valueOf(currentId)).getmData().get("SURGE");
            }

            switch (unit) {
                case IMPERIAL:
                    txt_surge.setText(currentValue.concat(" ").concat(diveData.getmData().get("SURGE_FT")).concat(" ").concat(getResources().getString(R.string.depth_feet)));
                    break;
                case METRIC:
                    double tmp_surgeMeter = Utilities.parseDouble(diveData.getmData().get("SURGE_FT"));
                    if (tmp_surgeMeter != 0)
                        tmp_surgeMeter = Utilities.convertUnit_Feet_to_Meter(tmp_surgeMeter);
                    txt_surge.setText(currentValue.concat(" ").concat(formatToString(tmp_surgeMeter)).concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    break;
            }

            currentId = Integer.parseInt(diveData.getmData().get("SWELL"));
            currentValue = "";
            if (currentId > 1) {
                currentValue = sqlLocation.getSwellDB(String.valueOf(currentId)).getmData().get("SWELL");
            }

            switch (unit) {
                case IMPERIAL:
                    txt_swell.setText(currentValue.concat(" ").concat(diveData.getmData().get("SWELL_FT")).concat(" ").concat(getResources().getString(R.string.depth_feet)));
                    break;
                case METRIC:
                    double tmp_swellMeter = Utilities.parseDouble(diveData.getmData().get("SWELL_FT"));
                    if (tmp_swellMeter != 0)
                        tmp_swellMeter = Utilities.convertUnit_Feet_to_Meter(tmp_swellMeter);
                    txt_swell.setText(currentValue.concat(" ").concat(formatToString(tmp_swellMeter)).concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    break;
            }

            currentId = Integer.parseInt(diveData.getmData().get("SURF"));
            currentValue = "";
            if (currentId > 1) {
                currentValue = sqlLocation.getSurfDB(String.valueOf(currentId)).getmData().get("SURF");
            }

            switch (unit) {
                case IMPERIAL:
                    txt_surf.setText(currentValue.concat(" ").concat(diveData.getmData().get("SURF_FT")).concat(" ").concat(getResources().getString(R.string.depth_feet)));
                    break;
                case METRIC:
                    double tmp_surfMeter = Utilities.parseDouble(diveData.getmData().get("SURF_FT"));
                    if (tmp_surfMeter != 0)
                        tmp_surfMeter = Utilities.convertUnit_Feet_to_Meter(tmp_surfMeter);
                    txt_surf.setText(currentValue.concat(" ").concat(formatToString(tmp_surfMeter)).concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    break;
            }

            currentId = Integer.parseInt(diveData.getmData().get("TIDE"));
            currentValue = "";
            if (currentId > 1) {
                currentValue = sqlLocation.getTideDB(String.valueOf(currentId)).getmData().get("TIDE");
            }

            switch (unit) {
                case IMPERIAL:
                    txt_tide.setText(currentValue.concat(" ").concat(diveData.getmData().get("TIDE_FT")).concat(" ").concat(getResources().getString(R.string.depth_feet)));
                    break;
                case METRIC:
                    double tmp_tideMeter = Utilities.parseDouble(diveData.getmData().get("TIDE_FT"));
                    if (tmp_tideMeter != 0)
                        tmp_tideMeter = Utilities.convertUnit_Feet_to_Meter(tmp_tideMeter);
                    txt_tide.setText(currentValue.concat(" ").concat(formatToString(tmp_tideMeter)).concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    break;

            }
        }

        // A manually added dive has no stored conditions yet, so each condition shows 0 with the
        // unit string for the current unit.
        if (AppCommon.isModeAddManualDive) {
            switch (unit) {
                case IMPERIAL:
                    txt_surface_temp.setText("0".concat(" ").concat(getResources().getString(R.string.temp_f)));
                    txt_air_temp.setText("0".concat(" ").concat(getResources().getString(R.string.temp_f)));
                    txt_min_temp.setText("0".concat(" ").concat(getResources().getString(R.string.temp_f)));
                    txt_visibility.setText("0".concat(" ").concat(getResources().getString(R.string.depth_feet)));
                    txt_altitude.setText("0".concat(" ").concat(getResources().getString(R.string.depth_feet)));
                    txt_current.setText("0".concat(" ").concat(getResources().getString(R.string.knots)));
                    txt_surge.setText("0".concat(" ").concat(getResources().getString(R.string.depth_feet)));
                    txt_swell.setText("0".concat(" ").concat(getResources().getString(R.string.depth_feet)));
                    txt_surf.setText("0".concat(" ").concat(getResources().getString(R.string.depth_feet)));
                    txt_tide.setText("0".concat(" ").concat(getResources().getString(R.string.depth_feet)));
                    break;
                case METRIC:
                    txt_surface_temp.setText("0".concat(" ").concat(getResources().getString(R.string.temp_c)));
                    txt_air_temp.setText("0".concat(" ").concat(getResources().getString(R.string.temp_c)));
                    txt_min_temp.setText("0".concat(" ").concat(getResources().getString(R.string.temp_c)));
                    txt_visibility.setText("0".concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    txt_altitude.setText("0".concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    txt_current.setText("0".concat(" ").concat(getResources().getString(R.string.km_h)));
                    txt_surge.setText("0".concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    txt_swell.setText("0".concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    txt_surf.setText("0".concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    txt_tide.setText("0".concat(" ").concat(getResources().getString(R.string.depth_meter)));
                    break;
            }
        }
    }
}
