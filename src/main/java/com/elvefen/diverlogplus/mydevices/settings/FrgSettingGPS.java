/*
 * Lets the user view and change one stored GPS position on a map and save it back to preferences.
 * initData parses the stored JSON, turns its degree, minute, second and sign fields into signed
 * decimal strings in mLat and mLong, and shows them as text. Once the map is ready it gets a
 * draggable marker at that position. Searching by place name or dragging the marker rewrites mLat,
 * mLong and the text. saveJsonGpsSetting writes mLat and mLong back into the same JSON objects
 * that initData loaded, so it needs initData to have succeeded first.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import butterknife.BindView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the map-ready callback, the marker drag listener and the search button's click handler
 * all at once.
 */
public class FrgSettingGPS extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener, View.OnClickListener {

    // Attributes
    private int mModelId = 0;

    @BindView(R.id.id_tv_latitude)
    TextView tvLatitude;

    @BindView(R.id.id_tv_longitude)
    TextView tvLongitude;

    @BindView(R.id.id_btn_search)
    Button btnSearch;

    @BindView(R.id.id_sw_map)
    Switch switchMap;

    @BindView(R.id.pb_loading_indicator)
    ProgressBar mProgressSearching;

    @BindView(R.id.id_search)
    SearchView mSearchView;

    @BindView(R.id.id_layout_map_type)
    LinearLayout layoutMapType;

    //------------------- MAP UI ------------------------//
    private GoogleMap myMap;
    /**
     * Replaced by a new options object each time addMarkerOnMap runs.
     */
    private MarkerOptions markerOption;
    private Geocoder mGeocoder;
    private EditText searchEditText;
    //---------------------------------------------------//

    private String mLat;
    /**
     * mLat and mLong hold decimal degrees as strings, negative for south or west, and are what
     * saveJsonGpsSetting persists.
     */
    private String mLong;

    //------------------- DATA JSON ------------------------------//
    private JSONObject obj,objBase;
    //------------------------------------------------------------//



    public static FrgSettingGPS newInstance(int dcModelId) {
        FrgSettingGPS frg = new FrgSettingGPS();
        Bundle args = new Bundle();
        // onActivityCreated reads this same key back into mModelId.
        args.putInt("DC_MODEL_ID", dcModelId);
        frg.setArguments(args);
        return frg;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dive_dc_gps;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            this.mModelId = getArguments().getInt("DC_MODEL_ID");
        }

        //------- Search Edit Text -----------
        searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(16); // Set the text size in SP
        searchEditText.setGravity(Gravity.CENTER); // Center the text inside the view
        searchEditText.setHint(getString(R.string.statistics_search_title));
        // Set progress bar color
        mProgressSearching.getIndeterminateDrawable().setColorFilter(0x9016AB05, PorterDuff.Mode.MULTIPLY);
        // Create Event set text to Edit text and clear focus
        View searchCloseButton = mSearchView.findViewById(R.id.search_close_btn);
        // Replaces the default close action: it empties the text, restores the hint and drops
        // focus.
        searchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                searchEditText.setHint(getString(R.string.statistics_search_title));
                mSearchView.clearFocus();
            }
        });
        // Expanding keeps the search field open without tapping an icon, and clearing focus right
        // after drops the focus that expanding takes.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();
        //------- Search Edit Text -----------

        btnSearch.setOnClickListener(this);

        // GOOGLE MAPS
        this.mGeocoder = new Geocoder(getActivity());

        // The map arrives later through onMapReady, which is the only place myMap is assigned.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_gps);
        mapFragment.getMapAsync(this);

        switchMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses myMap, so it depends on onMapReady having run.
                if(isChecked)
                    myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                else
                    myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });

        //init Latitude and Longitude
        initData();

    }

    private void initData()
    {
        try {
            // The stored preference string is a JSON object whose gpsSetting entry holds the
            // coordinate fields.
            objBase = new JSONObject(DataPreferences.getGPSSetting(getActivity()));

            obj = objBase.getJSONObject(DataPreferences.gpsSetting);

            double latValue;
            double longValue;
            //Latitude
            double ladeg = Double.parseDouble(obj.getString(DataPreferences.LaDegree));
            double lamin = Double.parseDouble(obj.getString(DataPreferences.LaMin));
            double lasec = Double.parseDouble(obj.getString(DataPreferences.LaSec));
            // Minutes and seconds become fractions of a degree, e.g. 10° 30' 36" gives 10 + 0.5 +
            // 0.01 = 10.51.
            latValue = ladeg + (lamin / 60) +(lasec / 3600);
            int laSign = Integer.parseInt(obj.getString(DataPreferences.LaSign));
            // A sign above zero means south, so 10.51 with sign 1 becomes "-10.510000"; Locale.US
            // keeps a dot as the decimal mark so Double.parseDouble can read it back.
            mLat = String.format(Locale.US, "%06f",(laSign > 0 ? 0.0 - latValue : latValue));
            //Longitude
            double lodeg = Double.parseDouble(obj.getString(DataPreferences.LoDegree));
            double lomin = Double.parseDouble(obj.getString(DataPreferences.LoMin));
            double losec = Double.parseDouble(obj.getString(DataPreferences.LoSec));
            longValue = lodeg + (lomin / 60) +(losec / 3600);
            int loSign = Integer.parseInt(obj.getString(DataPreferences.LoSign));
            mLong = String.format(Locale.US, "%06f",(loSign > 0 ? 0.0 - longValue : longValue));


            // Shows the stored strings exactly as stored rather than the computed decimal value.
            tvLatitude.setText(String.format("%s° %s' %s\" %s",obj.getString(DataPreferences.LaDegree),
                    obj.getString(DataPreferences.LaMin),
                    obj.getString(DataPreferences.LaSec),
                    Integer.parseInt(obj.getString(DataPreferences.LaSign)) > 0 ? "S" : "N"));

            tvLongitude.setText(String.format("%s° %s' %s\" %s",obj.getString(DataPreferences.LoDegree),
                    obj.getString(DataPreferences.LoMin),
                    obj.getString(DataPreferences.LoSec),
                    Integer.parseInt(obj.getString(DataPreferences.LoSign)) > 0 ? "W" : "E"));
        }
        catch (JSONException e) {
            // On a JSON error, mLat and mLong keep whatever value they had, so onMapReady draws no
            // marker if they are still unset.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        int key = v.getId();
        switch (key) {
            case R.id.id_btn_search:
                // The trimmed query text is passed to the task as its only argument.
                new searchMapTask().execute(searchEditText.getText().toString().trim());
                break;
            default:
                break;
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.myMap = googleMap;
        try {

            // The map type controls appear only once a map exists for them to act on.
            layoutMapType.setVisibility(View.VISIBLE);
            // Display map type mode
            myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); // set Normal
            //UI
            myMap.getUiSettings().setZoomControlsEnabled(false);
            myMap.getUiSettings().setCompassEnabled(false);
            myMap.getUiSettings().setMyLocationButtonEnabled(true);
            myMap.getUiSettings().setAllGesturesEnabled(true);

            myMap.setOnMarkerDragListener(this);

            // No marker is drawn when initData left no position.
            if(!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLong)) {
                addMarkerOnMap(Double.parseDouble(mLat), Double.parseDouble(mLong));
            }
        } catch (Exception e) {
        }
    }

    private void addMarkerOnMap(double lat, double lng) {
        // Clearing first keeps exactly one marker on the map.
        myMap.clear();
        // Stores the plain String.valueOf form of the values, which overrides any rounded string
        // set just before.
        mLat = String.valueOf(lat);
        mLong = String.valueOf(lng);
        // The marker title shows the coordinates, e.g. "12.5,-3.25".
        String point = String.valueOf(lat).concat(",").concat(String.valueOf(lng));
        LatLng currentPoint = new LatLng(lat, lng);

        markerOption = new MarkerOptions().position(currentPoint).title(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
        markerOption.draggable(true);

        myMap.addMarker(markerOption).showInfoWindow();
        // Moves the camera to the marker while keeping the current zoom level.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(currentPoint)
                .zoom(myMap.getCameraPosition().zoom) // set current zoom
                .build();
        // animate the zoom process
        myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Geocodes a place name in the background and shows the first match on the map and in the text
     * views.
     */
    private class searchMapTask extends AsyncTask<String, Void, Address> {

        String searchQuery = "";
        @Override
        protected Address doInBackground(String... strings) {

            searchQuery = strings[0];
            try {
                // Asks for at most one result, and only that result is used.
                List<Address> addressList = mGeocoder.getFromLocationName(strings[0], 1);
                // A null or empty list falls through to null, which onPostExecute reports as not
                // found.
                if (addressList != null && addressList.size() > 0) {
                    return addressList.get(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The same dialog is cancelled at the end of onPostExecute, after both the found and
            // the not-found branch.
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            // The screen may have been left while the lookup ran; this fragment then has nothing
            // left to show the result on.
            if (!isAdded()) return;
            mSearchView.clearFocus();
            if (address != null) {
                double lat = address.getLatitude();
                double lng = address.getLongitude();
                // Stored unrounded, unlike the six-decimal strings that onMarkerDragEnd produces.
                mLat = String.valueOf(address.getLatitude());
                mLong = String.valueOf(address.getLongitude());

                // Index 0 to 3 of the list are used as degrees, minutes, seconds and sign, with a
                // sign above zero shown as S.
                ArrayList<String> latitude = Utilities.getFormattedLatitudeInDegree(Double.parseDouble(mLat));
                tvLatitude.setText(String.format("%s° %s' %s\" %s",latitude.get(0), latitude.get(1), latitude.get(2), Integer.parseInt(latitude.get(3)) > 0 ? "S" : "N"));

                ArrayList<String> longitude = Utilities.getFormattedLongitudeInDegree(Double.parseDouble(mLong));
                tvLongitude.setText(String.format("%s° %s' %s\" %s",longitude.get(0), longitude.get(1), longitude.get(2), Integer.parseInt(longitude.get(3)) > 0 ? "W" : "E"));

                myMap.clear();
                LatLng addressPoint = new LatLng(lat, lng);
                // Unlike addMarkerOnMap, the title is the search text, and the zoom is a fixed 6
                // rather than the current one.
                MarkerOptions options = new MarkerOptions().position(addressPoint).title(searchQuery)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                options.draggable(true);

                myMap.addMarker(options).showInfoWindow();
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(addressPoint)
                        .zoom(6) // fixed zoom for search results
                        .build();
                // animate the zoom process
                myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                // A failed search removes the old marker but leaves mLat, mLong and the text views
                // as they were.
                myMap.clear();
                Toast.makeText(getActivity(), getResources().getString(R.string.tv_search_not_found).toUpperCase(), Toast.LENGTH_LONG).show();
            }

            // This line is reached only while the fragment is still added.
            loadingDialog.cancel();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // Hides the info window so it does not hang over the marker while it moves.
        marker.hideInfoWindow();
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Rounds to six decimals, e.g. 12.3456789 becomes "12.345679".
        this.mLat = String.format(Locale.US, "%.6f", marker.getPosition().latitude);
        this.mLong = String.format(Locale.US, "%.6f", marker.getPosition().longitude);

        // Redraws the marker at the rounded position, replacing the dragged one.
        addMarkerOnMap(Double.parseDouble(mLat), Double.parseDouble(mLong));

        ArrayList<String> latitude = Utilities.getFormattedLatitudeInDegree(Double.parseDouble(mLat));
        tvLatitude.setText(String.format("%s° %s' %s\" %s",latitude.get(0), latitude.get(1), latitude.get(2), Integer.parseInt(latitude.get(3)) > 0 ? "S" : "N"));

        ArrayList<String> longitude = Utilities.getFormattedLongitudeInDegree(Double.parseDouble(mLong));
        tvLongitude.setText(String.format("%s° %s' %s\" %s",longitude.get(0), longitude.get(1), longitude.get(2), Integer.parseInt(longitude.get(3)) > 0 ? "W" : "E"));
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // Hides the info window as the drag begins; onMarkerDragEnd shows it again when it redraws
        // the marker.
        marker.hideInfoWindow();
    }

    public void saveJsonGpsSetting()
    {
        try {
            // Writes the decimal strings and the degree, minute, second and sign fields derived
            // from them, so the next initData reads the same position.
            obj.put(DataPreferences.Latidude,mLat);
            ArrayList<String> latStr = Utilities.getFormattedLatitudeInDegree(Double.parseDouble(mLat));
            obj.put(DataPreferences.LaDegree,latStr.get(0));
            obj.put(DataPreferences.LaMin,latStr.get(1));
            obj.put(DataPreferences.LaSec,latStr.get(2));
            obj.put(DataPreferences.LaSign,latStr.get(3));

            obj.put(DataPreferences.Longitude,mLong);
            ArrayList<String> lontStr = Utilities.getFormattedLongitudeInDegree(Double.parseDouble(mLong));
            obj.put(DataPreferences.LoDegree,lontStr.get(0));
            obj.put(DataPreferences.LoMin,lontStr.get(1));
            obj.put(DataPreferences.LoSec,lontStr.get(2));
            obj.put(DataPreferences.LoSign,lontStr.get(3));
            // The updated inner object goes back into the outer one, and the whole outer object is
            // saved as one string.
            objBase.put(DataPreferences.gpsSetting, obj);

            //Save
            DataPreferences.setGPSSetting(objBase.toString(), getActivity());
        }
        catch (JSONException e) {

        }
    }
}
