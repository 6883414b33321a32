/*
 * Butter Knife view binding for LocationMenuActivity: the constructor looks up each required view
 * under a root view by id, checks its type and assigns it to the activity's package-private field,
 * and unbind clears those fields again. findRequiredViewAsType throws with the field's name in its
 * message when a view is missing or of the wrong type. The one-argument constructor uses the
 * window's decor view as the root, so it only works once the activity's layout is set.
 */
package com.elvefen.diverlogplus.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class LocationMenuActivity_ViewBinding implements Unbinder {
  private LocationMenuActivity target;

  @UiThread
  public LocationMenuActivity_ViewBinding(LocationMenuActivity target) {
    // Binds against the whole window, so every id must be present in the activity's current
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationMenuActivity_ViewBinding(LocationMenuActivity target, View source) {
    this.target = target;

    target.layoutLocationInfo = Utils.findRequiredViewAsType(source, R.id.id_layout_info, "field 'layoutLocationInfo'", LinearLayout.class);
    target.imgHideInfo = Utils.findRequiredViewAsType(source, R.id.id_img_hide, "field 'imgHideInfo'", ImageView.class);
    target.txt_location = Utils.findRequiredViewAsType(source, R.id.id_tv_location, "field 'txt_location'", TextView.class);
    target.txt_dive_sites = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_site, "field 'txt_dive_sites'", TextView.class);
    target.txt_city = Utils.findRequiredViewAsType(source, R.id.id_tv_city, "field 'txt_city'", TextView.class);
    // txt_province is bound from id_tv_state; onMarkerClick fills it with the dive's PROVINCE.
    target.txt_province = Utils.findRequiredViewAsType(source, R.id.id_tv_state, "field 'txt_province'", TextView.class);
    target.txt_country = Utils.findRequiredViewAsType(source, R.id.id_tv_country, "field 'txt_country'", TextView.class);
    target.txt_gps = Utils.findRequiredViewAsType(source, R.id.id_tv_gps, "field 'txt_gps'", TextView.class);
    target.layoutMapType = Utils.findRequiredViewAsType(source, R.id.id_layout_map_type, "field 'layoutMapType'", LinearLayout.class);
    target.switchMap = Utils.findRequiredViewAsType(source, R.id.id_sw_map, "field 'switchMap'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationMenuActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutLocationInfo = null;
    target.imgHideInfo = null;
    target.txt_location = null;
    target.txt_dive_sites = null;
    target.txt_city = null;
    target.txt_province = null;
    target.txt_country = null;
    target.txt_gps = null;
    target.layoutMapType = null;
    target.switchMap = null;
  }
}
