/*
 * Butter Knife binding for StatisticTab. The constructor looks up each of the twelve bound fields
 * in the inflated view by id and assigns it, and unbind clears the same fields. Calls go
 * constructor first, then at most one unbind, because a second unbind finds target null and
 * throws.
 */
package com.elvefen.diverlogplus.statistics;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class StatisticTab_ViewBinding implements Unbinder {
  private StatisticTab target;

  @UiThread
  public StatisticTab_ViewBinding(StatisticTab target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view is not of the stated
    // class. The quoted field name is used in that error message.
    target.switchMap = Utils.findRequiredViewAsType(source, R.id.id_sw_map, "field 'switchMap'", Switch.class);
    target.layoutMapType = Utils.findRequiredViewAsType(source, R.id.id_layout_map_type, "field 'layoutMapType'", LinearLayout.class);
    target.tvValueRed = Utils.findRequiredViewAsType(source, R.id.id_tv_value_red, "field 'tvValueRed'", TextView.class);
    target.tvValueBlue = Utils.findRequiredViewAsType(source, R.id.id_tv_value_blue, "field 'tvValueBlue'", TextView.class);
    target.tvValueGreen = Utils.findRequiredViewAsType(source, R.id.id_tv_value_green, "field 'tvValueGreen'", TextView.class);
    target.tvTotalDives = Utils.findRequiredViewAsType(source, R.id.txt_dive_statistics_dives_id, "field 'tvTotalDives'", TextView.class);
    target.tvTotalSites = Utils.findRequiredViewAsType(source, R.id.txt_dive_statistics_sites_id, "field 'tvTotalSites'", TextView.class);
    target.tvMaxDepth = Utils.findRequiredViewAsType(source, R.id.txt_dive_statistics_max_depth_id, "field 'tvMaxDepth'", TextView.class);
    target.tvAverageDepth = Utils.findRequiredViewAsType(source, R.id.txt_dive_statistics_avg_depth_id, "field 'tvAverageDepth'", TextView.class);
    target.tvMaxBTime = Utils.findRequiredViewAsType(source, R.id.txt_dive_statistics_max_bt_id, "field 'tvMaxBTime'", TextView.class);
    target.tvAverageBTime = Utils.findRequiredViewAsType(source, R.id.txt_dive_statistics_avg_bt_id, "field 'tvAverageBTime'", TextView.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.id_btn_search, "field 'btnSearch'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticTab target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at once instead of running
    // twice.
    this.target = null;

    // Once these are nulled, the fragment no longer holds any of its bound views.
    target.switchMap = null;
    target.layoutMapType = null;
    target.tvValueRed = null;
    target.tvValueBlue = null;
    target.tvValueGreen = null;
    target.tvTotalDives = null;
    target.tvTotalSites = null;
    target.tvMaxDepth = null;
    target.tvAverageDepth = null;
    target.tvMaxBTime = null;
    target.tvAverageBTime = null;
    target.btnSearch = null;
  }
}
