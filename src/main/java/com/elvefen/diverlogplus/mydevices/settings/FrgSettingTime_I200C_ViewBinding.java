/*
 * Butter Knife binding for FrgSettingTime_I200C. The constructor finds each annotated view in the
 * inflated layout by id and assigns it to the fragment's field. unbind clears those fields so the
 * fragment stops holding its views. The fields must be bound before the fragment's
 * onActivityCreated, which attaches listeners to them.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgSettingTime_I200C_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. It is null once unbind has run.
   */
  private FrgSettingTime_I200C target;

  @UiThread
  public FrgSettingTime_I200C_ViewBinding(FrgSettingTime_I200C target, View source) {
    this.target = target;

    target.layoutCbTime = Utils.findRequiredViewAsType(source, R.id.layout_cb_time_id, "field 'layoutCbTime'", LinearLayout.class);
    target.layoutCbDate = Utils.findRequiredViewAsType(source, R.id.layout_cb_date_time_id, "field 'layoutCbDate'", LinearLayout.class);
    target.cbSettingTimes = Utils.findRequiredViewAsType(source, R.id.cb_setting_times_id, "field 'cbSettingTimes'", Switch.class);
    target.layoutGroupSettingTimes = Utils.findRequiredViewAsType(source, R.id.layout_group_times_id, "field 'layoutGroupSettingTimes'", LinearLayout.class);
    target.layoutSetDate = Utils.findRequiredViewAsType(source, R.id.layout_date_id, "field 'layoutSetDate'", LinearLayout.class);
    target.layoutSetTime = Utils.findRequiredViewAsType(source, R.id.layout_time_id, "field 'layoutSetTime'", LinearLayout.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate_id, "field 'txtDate'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time_id, "field 'txtTime'", TextView.class);
    target.cbDefaultTime = Utils.findRequiredViewAsType(source, R.id.cb_defaulf_id, "field 'cbDefaultTime'", Switch.class);
    target.txtHourFormat = Utils.findRequiredViewAsType(source, R.id.id_tv_hour_selected, "field 'txtHourFormat'", TextView.class);
    target.txtDateFormat = Utils.findRequiredViewAsType(source, R.id.id_tv_date_selected, "field 'txtDateFormat'", TextView.class);
    target.layoutAltTime = Utils.findRequiredViewAsType(source, R.id.layout_alt_time_id, "field 'layoutAltTime'", LinearLayout.class);
    target.txtAltTime = Utils.findRequiredViewAsType(source, R.id.tv_alt_time_id, "field 'txtAltTime'", TextView.class);
    target.layoutDualTimes = Utils.findRequiredViewAsType(source, R.id.layout_cb_dual_time_id, "field 'layoutDualTimes'", LinearLayout.class);
    target.cbDualTime = Utils.findRequiredViewAsType(source, R.id.cb_dual_time_id, "field 'cbDualTime'", Switch.class);
    target.layoutAwayHome = Utils.findRequiredViewAsType(source, R.id.layout_dt_away_home_id, "field 'layoutAwayHome'", LinearLayout.class);
    target.tvAwayHome = Utils.findRequiredViewAsType(source, R.id.tv_away_home_value, "field 'tvAwayHome'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgSettingTime_I200C target = this.target;
    // A second unbind call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding cannot unbind again.
    this.target = null;

    target.layoutCbTime = null;
    target.layoutCbDate = null;
    target.cbSettingTimes = null;
    target.layoutGroupSettingTimes = null;
    target.layoutSetDate = null;
    target.layoutSetTime = null;
    target.txtDate = null;
    target.txtTime = null;
    target.cbDefaultTime = null;
    target.txtHourFormat = null;
    target.txtDateFormat = null;
    target.layoutAltTime = null;
    target.txtAltTime = null;
    target.layoutDualTimes = null;
    target.cbDualTime = null;
    target.layoutAwayHome = null;
    target.tvAwayHome = null;
  }
}
