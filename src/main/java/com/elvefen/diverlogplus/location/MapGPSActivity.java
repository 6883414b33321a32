/*
 * Lets the user choose a GPS position by typing latitude and longitude or by moving the map, and
 * hands it back to the caller as "lat,lng". The start position and title come from the GPS_POS and
 * GPS_Title extras, and onMapReady places a marker there. Camera moves after the first 1200 ms
 * clear the markers and show a fixed center pin; when the camera settles, its center is written
 * into the inputs and a marker is placed there. The add-GPS menu item places a marker from the
 * typed values, and back returns the typed values under GPS_CURRENT with RESULT_OK.
 */
package com.elvefen.diverlogplus.location;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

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

public class MapGPSActivity extends BaseActivity implements
        OnMapReadyCallback, GoogleMap.OnMarkerDragListener,
        GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener {

    private GoogleMap myMap;
    private MarkerOptions markerOption;
    /**
     * mLat and mLong hold the coordinate text last applied, mStringGPS the "lat,lng" of the latest
     * marker, and mAddress the marker title, cleared once the user picks a new spot.
     */
    private String mLat, mLong, mStringGPS, mAddress;
    /**
     * True for 1200 ms after onCreate; while set, onCameraMove ignores camera moves, so the
     * start-up animation to the first marker does not clear it.
     */
    private boolean isFirstLoading = true;
    /** Becomes true once the camera has moved after the initial load. */
    private boolean mCameraMoved = false;

    @BindView(R.id.id_edt_lat)
    EditText edtLat;
    @BindView(R.id.id_edt_lng)
    EditText edtLng;

    /**
     * Fixed pin over the map's center, shown while the camera moves in place of the cleared
     * marker.
     */
    @BindView(R.id.id_img_location_pin)
    ImageView imgPinUp;

    @BindView(R.id.id_layout_map_type)
    LinearLayout layoutMapType;
    @BindView(R.id.id_sw_map)
    Switch switchMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_gps);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // get GPS and title from the intent
        mStringGPS = getIntent().getStringExtra("GPS_POS");
        mAddress = getIntent().getStringExtra("GPS_Title");
        getSupportActionBar().setTitle(mAddress);

        // The extra must split into exactly two parts, e.g. "1.5,2.5"; anything else leaves the
        // inputs empty and no first marker is placed.
        if (!TextUtils.isEmpty(mStringGPS)) {
            String[] mGPS = mStringGPS.split(",");
            if (mGPS.length == 2) {
                mLat = mGPS[0];
                mLong = mGPS[1];
                edtLat.setText(mLat);
                edtLng.setText(mLong);
            }
        }

        // Getting reference to the SupportMapFragment
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_gps);

        // Getting GoogleMap object from the fragment
        fm.getMapAsync(this);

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

        // Ignore camera moves during the initial load
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // From here on, any camera move counts as the user picking a new spot.
                isFirstLoading = false;
            }
        }, 1200);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_gps, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_add_gps) {
            try {
                // Commas become dots so a value typed with a decimal comma, e.g. "12,5", parses as
                // 12.5.
                String mLatTemp = edtLat.getText().toString().trim().replace(",", ".");
                String mLongTemp = edtLng.getText().toString().trim().replace(",", ".");

                // if lat - lng are not empty
                if (!TextUtils.isEmpty(mLatTemp) && !TextUtils.isEmpty(mLongTemp)) {
                    // Non-numeric input throws here, before any field changes, and the catch below
                    // swallows it, so nothing happens.
                    double latValue = Double.parseDouble(mLatTemp);
                    double longValue = Double.parseDouble(mLongTemp);
                    // The overlay pin is hidden because a real marker now marks the typed spot.
                    imgPinUp.setVisibility(View.GONE);
                    mLat = mLatTemp;
                    mLong = mLongTemp;
                    addMarkerOnMap(latValue, longValue);
                }
            } catch (Exception ignored) {
            }
            // The item is consumed whether or not a marker could be placed.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap gmap) {
        myMap = gmap;
        try {
            layoutMapType.setVisibility(View.VISIBLE);
            // Setting the view of the map itself.
            // You can set either a Normal, Hybrid, Terrain or Satellite
            myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Setting preferences for enabling and disabling zooming controls
            myMap.getUiSettings().setZoomControlsEnabled(false);
            // Enable or disable the compass (opt-in)
            myMap.getUiSettings().setCompassEnabled(false);
            // Enable/disable my location button (opt-out)
            myMap.getUiSettings().setMyLocationButtonEnabled(true);
            // Enable all gestures
            myMap.getUiSettings().setAllGesturesEnabled(true);

            // The camera listeners drive picking by map center; they are set only once the map
            // exists.
            myMap.setOnMarkerDragListener(this);
            myMap.setOnCameraMoveListener(this);
            myMap.setOnCameraIdleListener(this);

            // Show location
            if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLong))
                addMarkerOnMap(Double.parseDouble(mLat), Double.parseDouble(mLong));
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces every marker on the map with one at the given point titled mAddress, records
     * "lat,lng" in mStringGPS, opens its info window and pans there at the current zoom. myMap
     * must already be set.
     */
    private void addMarkerOnMap(double mLatTemp, double mLongTemp) {
        // Clear marker on map
        myMap.clear();
        mStringGPS = String.valueOf(mLatTemp).concat(",").concat(String.valueOf(mLongTemp));
        LatLng showCurrentLocation = new LatLng(mLatTemp, mLongTemp);
        markerOption = new MarkerOptions()
                .position(showCurrentLocation)
                .title(mAddress)
                .snippet(mStringGPS)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
        markerOption.draggable(false);
        Marker marker = myMap.addMarker(markerOption);
        marker.showInfoWindow();

        CameraPosition camPos = new CameraPosition.Builder()
                .target(showCurrentLocation) // Sets the center of the map to
                // the location
                .zoom(myMap.getCameraPosition().zoom) // Keeps the current zoom
                .build(); // Creates a CameraPosition from the builder
        // This pan is itself a camera move, so after the start-up window it goes through
        // onCameraMove and onCameraIdle, which places a marker again when the formatted center
        // text differs from the inputs.
        myMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
    }

    @Override
    public void onBackPressed() {
        try {
            // Returns the inputs rather than mStringGPS, with commas turned into dots; e.g. "12,5"
            // and "3" give "12.5,3", and if either input is empty the result is "".
            mStringGPS = TextUtils.isEmpty(edtLat.getText().toString().trim())
                    || TextUtils.isEmpty(edtLng.getText().toString().trim()) ?
                    "" : edtLat.getText().toString().trim().replace(",", ".")
                    .concat(",").concat(edtLng.getText().toString().trim().replace(",", "."));
            // Prepare data intent
            Intent data = new Intent();
            data.putExtra("GPS_CURRENT", mStringGPS);
            // Activity finished ok, return the data
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(R.anim.fade_in_left,
                    R.anim.fade_out_left);
        } catch (Exception e) {
            // On any error the activity still closes, without setting a result.
            finish();
            overridePendingTransition(R.anim.fade_in_left,
                    R.anim.fade_out_left);
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        marker.hideInfoWindow();
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Copy the marker's coordinates to the inputs
        try {
            // A spot picked by dragging has no known name, so the marker title is cleared.
            mAddress = "";
            // %.6f uses the default locale and may write a decimal comma; the inputs get the text
            // as formatted, and it is switched to dots only afterwards for parsing.
            mLat = String.format("%.6f", marker.getPosition().latitude);
            mLong = String.format("%.6f", marker.getPosition().longitude);
            edtLat.setText(mLat);
            edtLng.setText(mLong);
            mLat = mLat.replace(",", ".");
            mLong = mLong.replace(",", ".");

            addMarkerOnMap(Double.parseDouble(mLat), Double.parseDouble(mLong));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        marker.hideInfoWindow();
    }

    @Override
    public void onCameraIdle() {
        // Idle events before any move made after the start-up window, such as the one after the
        // first marker is placed, are ignored.
        if (!mCameraMoved) {
            return;
        }
        // Use the center of the map as the new position
        mLat = String.format("%.6f", myMap.getCameraPosition().target.latitude);
        mLong = String.format("%.6f", myMap.getCameraPosition().target.longitude);
        mLat = mLat.replace(",", ".");
        mLong = mLong.replace(",", ".");

        // Updates when the latitude text or the longitude text differs from the new center.
        if (!mLat.equals(edtLat.getText().toString())
                || !mLong.equals(edtLng.getText().toString())) {
            // The overlay pin is hidden because a real marker replaces it at the same center.
            imgPinUp.setVisibility(View.GONE);

            try {
                mAddress = "";
                edtLat.setText(mLat);
                edtLng.setText(mLong);
                addMarkerOnMap(Double.parseDouble(mLat), Double.parseDouble(mLong));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onCameraMove() {
        // After the start-up window, each move removes all markers and shows the center pin
        // instead; mCameraMoved then stays true.
        if (!isFirstLoading) {
            mCameraMoved = true;
            myMap.clear();
            imgPinUp.setVisibility(View.VISIBLE);
        }
    }
}
