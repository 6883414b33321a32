/*
 * Finds the time and date settings views in an inflated layout and stores them in the matching
 * fields of a FrgSettingTime. unbind clears those fields again. The constructor needs the finished
 * layout, and unbind may be called only once, since a second call throws.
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

public class FrgSettingTime_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind, and null afterwards, which is how a
   * repeated unbind is detected.
   */
  private FrgSettingTime target;

  /**
   * Each lookup throws IllegalStateException, naming the field from its description string, when
   * the id is missing from source or the view has another class. So the layout must contain all of
   * these ids with these view types.
   */
  @UiThread
  public FrgSettingTime_ViewBinding(FrgSettingTime target, View source) {
    this.target = target;

    target.layoutCbTime = Utils.findRequiredViewAsType(source, R.id.layout_cb_time_id, "field 'layoutCbTime'", LinearLayout.class);
    target.layoutCbDate = Utils.findRequiredViewAsType(source, R.id.layout_cb_date_time_id, "field 'layoutCbDate'", LinearLayout.class);
    target.cbSettingTimes = Utils.findRequiredViewAsType(source, R.id.cb_setting_times_id, "field 'cbSettingTimes'", Switch.class);
    target.layoutGroupSettingTimes = Utils.findRequiredViewAsType(source, R.id.layout_group_times_id, "field 'layoutGroupSettingTimes'", LinearLayout.class);
    target.layoutSetDate = Utils.findRequiredViewAsType(source, R.id.layout_date_id, "field 'layoutSetDate'", LinearLayout.class);
    target.layoutSetTime = Utils.findRequiredViewAsType(source, R.id.layout_time_id, "field 'layoutSetTime'", LinearLayout.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate_id, "field 'txtDate'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time_id, "field 'txtTime'", TextView.class);
    target.txtHourFormat = Utils.findRequiredViewAsType(source, R.id.id_tv_hour_selected, "field 'txtHourFormat'", TextView.class);
    target.txtDateFormat = Utils.findRequiredViewAsType(source, R.id.id_tv_date_selected, "field 'txtDateFormat'", TextView.class);
    target.cbDefaultTime = Utils.findRequiredViewAsType(source, R.id.cb_defaulf_id, "field 'cbDefaultTime'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field before anything else makes a second call hit the
    // null check and fail.
    FrgSettingTime target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected while the fragment object itself lives
    // on.
    target.layoutCbTime = null;
    target.layoutCbDate = null;
    target.cbSettingTimes = null;
    target.layoutGroupSettingTimes = null;
    target.layoutSetDate = null;
    target.layoutSetTime = null;
    target.txtDate = null;
    target.txtTime = null;
    target.txtHourFormat = null;
    target.txtDateFormat = null;
    target.cbDefaultTime = null;
  }
}
