/*
 * Shows dive locations as pins on a Google map and slides up a panel with a dive's place details
 * when its pin is tapped. onCreate wires the views and asks for the map. onMapReady configures the
 * map and starts loadGooglemap, which reads dives from SQLStatistics off the UI thread and then,
 * on the UI thread, builds a comma-joined address for each dive and skips addresses already seen.
 * A dive with stored GPS is pinned at once; one without is geocoded in a further task and pinned
 * when that returns. Each marker's tag is the dive's index in listMap, which onMarkerClick uses to
 * fill the panel.
 */
package com.elvefen.diverlogplus.location;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.database.SQLStatistics;
import com.elvefen.diverlogplus.model.DiveData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationMenuActivity extends BaseActivity implements
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, View.OnClickListener {

    @BindView(R.id.id_layout_info)
    LinearLayout layoutLocationInfo;
    @BindView(R.id.id_img_hide)
    ImageView imgHideInfo;
    @BindView(R.id.id_tv_location)
    TextView txt_location;
    @BindView(R.id.id_tv_dive_site)
    TextView txt_dive_sites;
    @BindView(R.id.id_tv_state)
    TextView txt_province;
    @BindView(R.id.id_tv_city)
    TextView txt_city;
    @BindView(R.id.id_tv_country)
    TextView txt_country;
    @BindView(R.id.id_tv_gps)
    TextView txt_gps;

    @BindView(R.id.id_layout_map_type)
    LinearLayout layoutMapType;
    @BindView(R.id.id_sw_map)
    Switch switchMap;

    /**
     * Null until onMapReady assigns it; showLocation and the map-type switch both use it.
     */
    private GoogleMap myMap;
    private MarkerOptions markerOption;
    private SQLStatistics sqlStatistics;

    private Geocoder mGeocoder;
    /**
     * Replaced by the list loadGooglemap reads; every marker tag is an index into this list.
     */
    private ArrayList<DiveData> listMap = new ArrayList<>();
    /**
     * Set to true after the first camera animation in showLocation and not reset in this class.
     */
    private boolean isMoved = false;
    private int mIdxCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_location);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tab_indicator_title_location));
        // Created here so loadGooglemap's background query has a database helper ready.
        sqlStatistics = new SQLStatistics(this);
        imgHideInfo.setOnClickListener(this);
        // Initializing Geocoder
        mGeocoder = new Geocoder(this);
        // Getting reference to the SupportMapFragment
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_gps);

        // Getting GoogleMap object from the fragment
        fm.getMapAsync(this);

        // Switches between satellite and normal map; layoutMapType, which holds this switch, is
        // made visible only in onMapReady.
        switchMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The toggle is enabled
                    myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else {
                    // The toggle is disabled
                    myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
    }

    /**
     * Adds one pin at point, tagged with pos so onMarkerClick can find the dive, titled with the
     * joined address; the snippet is "lat,lng", e.g. 12.5 and -70.1 give "12.5,-70.1". The first
     * pin placed animates the camera to it at zoom 6.
     */
    private void showLocation(int pos, LatLng point, String title) {
        markerOption = new MarkerOptions()
                .position(point)
                .title(title)
                .snippet(String.valueOf(point.latitude).concat(",")
                        .concat(String.valueOf(point.longitude)))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_map));
        // The int tag is boxed to an Integer; onMarkerClick casts it back to int to index listMap.
        myMap.addMarker(markerOption).setTag(pos);

        CameraPosition camPos = new CameraPosition.Builder()
                .target(point) // Sets the center of the map to the location
                .zoom(6) // Sets the zoom
                .build(); // Creates a CameraPosition from the builder
        // Only the first marker moves the camera
        if (!isMoved) {
            isMoved = true;
            myMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(camPos));
        }
    }

    @Override
    public void onClick(View view) {
        // Only the hide button is handled; other views fall through to the default branch.
        switch (view.getId()) {
            case R.id.id_img_hide:
                // Hides the info panel; tapping a marker slides it back up.
                slideDown(layoutLocationInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Loads dives off the UI thread, then places markers in onPostExecute on the UI thread; a dive
     * whose address is looked up gets its marker when the lookup returns. The returned list is the
     * same object stored in listMap, so tag i means the same dive in both.
     */
    private class loadGooglemap extends AsyncTask<Void, Void, ArrayList<DiveData>> {
        @Override
        protected ArrayList<DiveData> doInBackground(Void... params) {
            listMap = sqlStatistics.getDiveStatisticsMapList();
            return listMap;
        }

        @Override
        protected void onPostExecute(ArrayList<DiveData> result) {
            super.onPostExecute(result);
            // Addresses already shown on the map
            ArrayList<String> array = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                mIdxCurrent = i;
                // Joins LOCATIONNAME, CITY, PROVINCE and COUNTRY in that order, skipping empty
                // ones; e.g. only CITY "A" and COUNTRY "B" give "A, B", and four empty fields give
                // "".
                StringBuilder mAddress = new StringBuilder();
                if (!TextUtils.isEmpty(result.get(i).getmDiveData().get("LOCATIONNAME"))) {
                    mAddress.append(result.get(i).getmDiveData().get("LOCATIONNAME"));
                }
                if (!TextUtils.isEmpty(result.get(i).getmDiveData().get("CITY"))) {
                    // A separator is added only when the builder already holds text, so the result
                    // never starts with ", ".
                    if (!TextUtils.isEmpty(mAddress.toString().trim()))
                        mAddress.append(", ");
                    mAddress.append(result.get(i).getmDiveData().get("CITY"));
                }
                if (!TextUtils.isEmpty(result.get(i).getmDiveData().get("PROVINCE"))) {
                    if (!TextUtils.isEmpty(mAddress.toString().trim()))
                        mAddress.append(", ");
                    mAddress.append(result.get(i).getmDiveData().get("PROVINCE"));
                }
                if (!TextUtils.isEmpty(result.get(i).getmDiveData().get("COUNTRY"))) {
                    if (!TextUtils.isEmpty(mAddress.toString().trim()))
                        mAddress.append(", ");
                    mAddress.append(result.get(i).getmDiveData().get("COUNTRY"));
                }

                // Only the first dive with a given joined address gets a marker; a later dive
                // whose text matches exactly is skipped even if its GPS differs.
                if (!array.contains(mAddress.toString())) {
                    array.add(mAddress.toString());

                    // An empty GPS or the literal "NONE" means no stored coordinates, so the
                    // joined address is geocoded instead.
                    if (TextUtils.isEmpty(result.get(i).getmDiveData().get("GPS")) ||
                            result.get(i).getmDiveData().get("GPS").equals("NONE")) {
                        // The lookup may use the network, so it runs in its own task and the
                        // marker is placed when it returns.
                        final int pos = i;
                        // i and the address are copied into finals because the inner task runs
                        // after the loop has moved on.
                        final String address = mAddress.toString();
                        new AsyncTask<Void, Void, List<Address>>() {
                            @Override
                            protected List<Address> doInBackground(Void... params) {
                                try {
                                    // Asks for at most one match; an empty list means the name was
                                    // not found.
                                    return mGeocoder.getFromLocationName(address, 1);
                                } catch (IOException e) {
                                    // A lookup failure skips only this dive.
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(List<Address> addresses) {
                                // A null result from an IOException or an empty list leaves this
                                // dive without a marker.
                                if (addresses != null && addresses.size() > 0) {
                                    double latitude = addresses.get(0).getLatitude();
                                    double longitude = addresses.get(0).getLongitude();
                                    // keep the looked-up GPS on the dive data
                                    result.get(pos).getmDiveData().put("GPS", String.valueOf(latitude)
                                            .concat(",").concat(String.valueOf(longitude)));

                                    // Because result is the same list as listMap, onMarkerClick
                                    // will later show these geocoded coordinates as the dive's
                                    // GPS.
                                    LatLng showCurrentLocation = new LatLng(latitude, longitude);
                                    // Show marker in a new location
                                    showLocation(pos, showCurrentLocation, address);
                                }
                            }
                        }.execute();
                    } else {
                        // Stored GPS is read as "lat,lng", e.g. "10.25,123.9" gives latitude 10.25
                        // and longitude 123.9; a value that will not parse or has no second part
                        // throws and that dive gets no marker.
                        try {
                            LatLng showCurrentLocation = new LatLng(
                                    Float.parseFloat(result.get(i).getmDiveData().get("GPS").split(",")[0]),
                                    Float.parseFloat(result.get(i).getmDiveData().get("GPS").split(",")[1]));
                            // Show marker in a new location
                            showLocation(i, showCurrentLocation, mAddress.toString());
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs once the fragment's map exists; it configures the map and only then starts
     * loadGooglemap, because showLocation needs myMap.
     */
    @Override
    public void onMapReady(GoogleMap gMap) {
        myMap = gMap;
        // The map-type switch is revealed only now, when its listener has a map to act on.
        layoutMapType.setVisibility(View.VISIBLE);
        myMap.setOnMarkerClickListener(this);
        // Setting the view of the map itself.
        // You can set either a Normal, Hybrid, Terrain or Satellite
        myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Setting preferences for enabling and disabling zooming controls
        myMap.getUiSettings().setZoomControlsEnabled(false);
        // Enable or disable the compass (opt-in)
        myMap.getUiSettings().setCompassEnabled(false);
        // Enable/disable my location button (opt-out)
        myMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Enable/disable Google Maps traffic layer
        myMap.setTrafficEnabled(false);

        // Load google map
        new loadGooglemap().execute();
    }

    /**
     * Finds the dive by the marker's tag in listMap and copies its location fields into the panel;
     * an empty field is cleared and shows its label as a hint. Returning false lets the map still
     * do its default handling, centering on the marker and opening its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        DiveData mDiveData = listMap.get((int) marker.getTag());
        if (mDiveData != null) {
            if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("LOCATIONNAME"))) {
                txt_location.setText(mDiveData.getmDiveData().get("LOCATIONNAME"));
            } else {
                txt_location.setText("");
                txt_location.setHint(getResources().getString(R.string.dive_site));
            }

            if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("CITY"))) {
                txt_city.setText(mDiveData.getmDiveData().get("CITY"));
            } else {
                txt_city.setText("");
                txt_city.setHint(getResources().getString(R.string.tab_locations_label_city));
            }

            if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("PROVINCE"))) {
                txt_province.setText(mDiveData.getmDiveData().get("PROVINCE"));
            } else {
                txt_province.setText("");
                txt_province.setHint(getResources().getString(R.string.tab_locations_label_province));
            }

            if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("COUNTRY"))) {
                txt_country.setText(mDiveData.getmDiveData().get("COUNTRY"));
            } else {
                txt_country.setText("");
                txt_country.setHint(getResources().getString(R.string.tab_locations_label_country));
            }

            if (!TextUtils.isEmpty(mDiveData.getmDiveData().get("GPS"))) {
                txt_gps.setText(mDiveData.getmDiveData().get("GPS"));
            }

            // show the info panel if it is hidden
            if (!layoutLocationInfo.isShown()) {
                // Slides the panel in only when it is not already showing, so repeated taps just
                // refresh the text.
                slideUp(layoutLocationInfo);
            }
        }
        return false;
    }

    /**
     * Animates the view down by its own height over 250 ms; visibility is set to GONE right away,
     * and fill-after holds the end frame.
     */
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
                view.getHeight());
        animate.setDuration(250);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Makes the view visible first so it can be drawn, then animates it up from one height below
     * back to its place over 250 ms.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0,
                view.getHeight(), 0);
        animate.setDuration(250);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }
}
