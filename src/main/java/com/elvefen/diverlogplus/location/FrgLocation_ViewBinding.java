/*
 * Connects FrgLocation's view fields to the widgets in a given view hierarchy and later
 * disconnects them. The constructor looks up each widget by resource id, casts it to the field's
 * type and stores it straight into the fragment's fields, so those fields must be reachable from
 * this package. unbind reverses this by nulling every field it set and dropping its own reference
 * to the fragment. It is meant to run once, after the views are no longer used, and a second call
 * fails.
 */
package com.elvefen.diverlogplus.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

/**
 * Implements ButterKnife's Unbinder, so whoever holds this object only needs to keep it and call
 * unbind to release the fragment's views.
 */
public class FrgLocation_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it becomes null once unbind has run, and that is how a repeated
   * unbind is detected.
   */
  private FrgLocation target;

  /**
   * source is the root view searched for every id. Each lookup is required, so a layout that lacks
   * any of these ids, or holds a different widget type under one, makes the constructor throw
   * rather than leave a field null.
   */
  @UiThread
  public FrgLocation_ViewBinding(FrgLocation target, View source) {
    this.target = target;

    // The quoted string only labels the field in the error message raised when the lookup fails;
    // it has no effect on a successful bind.
    target.mainScrollview = Utils.findRequiredViewAsType(source, R.id.main_scrollview, "field 'mainScrollview'", ScrollView.class);
    target.mMapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mMapContainer'", RelativeLayout.class);
    target.mTransparentImage = Utils.findRequiredViewAsType(source, R.id.transparent_image, "field 'mTransparentImage'", ImageView.class);
    target.layoutMapType = Utils.findRequiredViewAsType(source, R.id.id_layout_map_type, "field 'layoutMapType'", LinearLayout.class);
    target.switchMap = Utils.findRequiredViewAsType(source, R.id.id_sw_map, "field 'switchMap'", Switch.class);
    // From here the fields come in pairs, one pair per location or condition entry down to tide: a
    // bg_ LinearLayout row, then the txt_ TextView bound next to it.
    target.bg_location = Utils.findRequiredViewAsType(source, R.id.id_layout_location, "field 'bg_location'", LinearLayout.class);
    target.txt_location = Utils.findRequiredViewAsType(source, R.id.id_tv_location, "field 'txt_location'", TextView.class);
    target.bg_dive_sites = Utils.findRequiredViewAsType(source, R.id.id_layout_dive_sites, "field 'bg_dive_sites'", LinearLayout.class);
    target.txt_dive_sites = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_site, "field 'txt_dive_sites'", TextView.class);
    target.bg_city = Utils.findRequiredViewAsType(source, R.id.id_layout_city_island, "field 'bg_city'", LinearLayout.class);
    target.txt_city = Utils.findRequiredViewAsType(source, R.id.id_tv_city, "field 'txt_city'", TextView.class);
    // Ids and field names do not match word for word. bg_province reads id_layout_state_province
    // and txt_province reads id_tv_state, so renaming a layout id means finding the line here by
    // id, not by field name.
    target.bg_province = Utils.findRequiredViewAsType(source, R.id.id_layout_state_province, "field 'bg_province'", LinearLayout.class);
    target.txt_province = Utils.findRequiredViewAsType(source, R.id.id_tv_state, "field 'txt_province'", TextView.class);
    target.bg_country = Utils.findRequiredViewAsType(source, R.id.id_layout_country_region, "field 'bg_country'", LinearLayout.class);
    target.txt_country = Utils.findRequiredViewAsType(source, R.id.id_tv_country, "field 'txt_country'", TextView.class);
    target.bg_gps = Utils.findRequiredViewAsType(source, R.id.id_layout_gps, "field 'bg_gps'", LinearLayout.class);
    target.txt_gps = Utils.findRequiredViewAsType(source, R.id.id_tv_gps, "field 'txt_gps'", TextView.class);
    target.bg_surface_temp = Utils.findRequiredViewAsType(source, R.id.id_layout_surface_temp, "field 'bg_surface_temp'", LinearLayout.class);
    target.txt_surface_temp = Utils.findRequiredViewAsType(source, R.id.id_tv_surface_temp, "field 'txt_surface_temp'", TextView.class);
    target.bg_air_temp = Utils.findRequiredViewAsType(source, R.id.id_layout_air_temp, "field 'bg_air_temp'", LinearLayout.class);
    target.txt_air_temp = Utils.findRequiredViewAsType(source, R.id.id_tv_air_temp, "field 'txt_air_temp'", TextView.class);
    target.bg_min_temp = Utils.findRequiredViewAsType(source, R.id.id_layout_min_temp, "field 'bg_min_temp'", LinearLayout.class);
    target.txt_min_temp = Utils.findRequiredViewAsType(source, R.id.id_tv_min_temp, "field 'txt_min_temp'", TextView.class);
    target.bg_visibility = Utils.findRequiredViewAsType(source, R.id.id_layout_visibility, "field 'bg_visibility'", LinearLayout.class);
    target.txt_visibility = Utils.findRequiredViewAsType(source, R.id.id_tv_visibility, "field 'txt_visibility'", TextView.class);
    target.bg_altitude = Utils.findRequiredViewAsType(source, R.id.id_layout_altitude, "field 'bg_altitude'", LinearLayout.class);
    target.txt_altitude = Utils.findRequiredViewAsType(source, R.id.id_tv_altitude, "field 'txt_altitude'", TextView.class);
    target.bg_current = Utils.findRequiredViewAsType(source, R.id.id_layout_current, "field 'bg_current'", LinearLayout.class);
    target.txt_current = Utils.findRequiredViewAsType(source, R.id.id_tv_current, "field 'txt_current'", TextView.class);
    target.bg_surf = Utils.findRequiredViewAsType(source, R.id.id_layout_surf, "field 'bg_surf'", LinearLayout.class);
    target.txt_surf = Utils.findRequiredViewAsType(source, R.id.id_tv_surf, "field 'txt_surf'", TextView.class);
    target.bg_surge = Utils.findRequiredViewAsType(source, R.id.id_layout_surge, "field 'bg_surge'", LinearLayout.class);
    target.txt_surge = Utils.findRequiredViewAsType(source, R.id.id_tv_surge, "field 'txt_surge'", TextView.class);
    target.bg_swell = Utils.findRequiredViewAsType(source, R.id.id_layout_swell, "field 'bg_swell'", LinearLayout.class);
    target.txt_swell = Utils.findRequiredViewAsType(source, R.id.id_tv_swell, "field 'txt_swell'", TextView.class);
    target.bg_tide = Utils.findRequiredViewAsType(source, R.id.id_layout_tide, "field 'bg_tide'", LinearLayout.class);
    target.txt_tide = Utils.findRequiredViewAsType(source, R.id.id_tv_tide, "field 'txt_tide'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is copied to a local and this.target is cleared before the fields are nulled,
    // so a second call sees null and throws IllegalStateException instead of running again.
    FrgLocation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is set back to null here, in the same order; a field
    // added to the constructor needs a matching line here or it keeps its view after unbind.
    target.mainScrollview = null;
    target.mMapContainer = null;
    target.mTransparentImage = null;
    target.layoutMapType = null;
    target.switchMap = null;
    target.bg_location = null;
    target.txt_location = null;
    target.bg_dive_sites = null;
    target.txt_dive_sites = null;
    target.bg_city = null;
    target.txt_city = null;
    target.bg_province = null;
    target.txt_province = null;
    target.bg_country = null;
    target.txt_country = null;
    target.bg_gps = null;
    target.txt_gps = null;
    target.bg_surface_temp = null;
    target.txt_surface_temp = null;
    target.bg_air_temp = null;
    target.txt_air_temp = null;
    target.bg_min_temp = null;
    target.txt_min_temp = null;
    target.bg_visibility = null;
    target.txt_visibility = null;
    target.bg_altitude = null;
    target.txt_altitude = null;
    target.bg_current = null;
    target.txt_current = null;
    target.bg_surf = null;
    target.txt_surf = null;
    target.bg_surge = null;
    target.txt_surge = null;
    target.bg_swell = null;
    target.txt_swell = null;
    target.bg_tide = null;
    target.txt_tide = null;
  }
}
