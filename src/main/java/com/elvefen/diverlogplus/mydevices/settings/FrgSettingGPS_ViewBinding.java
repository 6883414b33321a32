/*
 * Connects the fragment's annotated view fields to the views in its inflated layout. The
 * constructor looks up seven views by id and assigns each one, checking its type, to the matching
 * field. The field name given with each lookup appears in the error raised when that view is
 * missing or has another type. unbind sets all seven fields to null and drops its own target, so a
 * second call throws.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgSettingGPS_ViewBinding implements Unbinder {
  private FrgSettingGPS target;

  @UiThread
  public FrgSettingGPS_ViewBinding(FrgSettingGPS target, View source) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.id_search, "field 'mSearchView'", SearchView.class);
    target.mProgressSearching = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'mProgressSearching'", ProgressBar.class);
    target.tvLatitude = Utils.findRequiredViewAsType(source, R.id.id_tv_latitude, "field 'tvLatitude'", TextView.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.id_btn_search, "field 'btnSearch'", Button.class);
    target.tvLongitude = Utils.findRequiredViewAsType(source, R.id.id_tv_longitude, "field 'tvLongitude'", TextView.class);
    target.layoutMapType = Utils.findRequiredViewAsType(source, R.id.id_layout_map_type, "field 'layoutMapType'", LinearLayout.class);
    target.switchMap = Utils.findRequiredViewAsType(source, R.id.id_sw_map, "field 'switchMap'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgSettingGPS target = this.target;
    // The target is cleared before the fields, so a repeated call fails here instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mProgressSearching = null;
    target.tvLatitude = null;
    target.btnSearch = null;
    target.tvLongitude = null;
    target.layoutMapType = null;
    target.switchMap = null;
  }
}
