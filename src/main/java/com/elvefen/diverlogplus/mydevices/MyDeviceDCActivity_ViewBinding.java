/*
 * Binds views of a device-detail screen to an activity. The constructor looks up sixteen views in
 * a root view by resource id and writes each one into a matching field of the target activity, and
 * unbind() later clears those fields. Binding must come before the activity reads any of these
 * fields, and unbind() may run only once per binding.
 */
package com.elvefen.diverlogplus.mydevices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class MyDeviceDCActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); null afterwards marks the binding as cleared.
   */
  private MyDeviceDCActivity target;

  @UiThread
  public MyDeviceDCActivity_ViewBinding(MyDeviceDCActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDeviceDCActivity_ViewBinding(MyDeviceDCActivity target, View source) {
    // Stores the target so unbind() can clear the same activity's fields later.
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type; the quoted field
    // name only goes into that error message.
    target.tvModelName = Utils.findRequiredViewAsType(source, R.id.id_iv_model_name, "field 'tvModelName'", TextView.class);
    target.tvOwnerName = Utils.findRequiredViewAsType(source, R.id.id_tv_owner_name, "field 'tvOwnerName'", TextView.class);
    target.tvModelSerial = Utils.findRequiredViewAsType(source, R.id.id_tv_serial_number, "field 'tvModelSerial'", TextView.class);
    target.tvFirmwareVer = Utils.findRequiredViewAsType(source, R.id.id_tv_firmware_version, "field 'tvFirmwareVer'", TextView.class);
    target.tvLastTimeSync = Utils.findRequiredViewAsType(source, R.id.id_tv_last_sync, "field 'tvLastTimeSync'", TextView.class);
    target.tvTotalDive = Utils.findRequiredViewAsType(source, R.id.id_tv_total_dive, "field 'tvTotalDive'", TextView.class);
    target.tvEdt = Utils.findRequiredViewAsType(source, R.id.id_tv_edt, "field 'tvEdt'", TextView.class);
    target.tvMaxDepth = Utils.findRequiredViewAsType(source, R.id.id_tv_max_depth, "field 'tvMaxDepth'", TextView.class);
    target.tvMinTemp = Utils.findRequiredViewAsType(source, R.id.id_tv_min_temp, "field 'tvMinTemp'", TextView.class);
    target.imgDevice = Utils.findRequiredViewAsType(source, R.id.id_img_device, "field 'imgDevice'", ImageView.class);
    target.imgBattery = Utils.findRequiredViewAsType(source, R.id.id_img_battery, "field 'imgBattery'", ImageView.class);
    target.tvBatteryVoltage = Utils.findRequiredViewAsType(source, R.id.id_tv_battery_voltage, "field 'tvBatteryVoltage'", TextView.class);
    // These four controls are looked up as LinearLayout, so the layout must use that class for
    // them or the cast fails.
    target.btnSettings = Utils.findRequiredViewAsType(source, R.id.layout_dive_dc_settings_id, "field 'btnSettings'", LinearLayout.class);
    target.btnFWUpdate = Utils.findRequiredViewAsType(source, R.id.layout_dive_dc_fw_update_id, "field 'btnFWUpdate'", LinearLayout.class);
    target.btnReferences = Utils.findRequiredViewAsType(source, R.id.layout_dive_dc_references_id, "field 'btnReferences'", LinearLayout.class);
    target.btnDfu = Utils.findRequiredViewAsType(source, R.id.btn_dfu_id, "field 'btnDfu'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDeviceDCActivity target = this.target;
    // A second unbind() call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated call always hits the check above.
    this.target = null;

    // Nulling every field stops the activity from holding on to views after unbinding.
    target.tvModelName = null;
    target.tvOwnerName = null;
    target.tvModelSerial = null;
    target.tvFirmwareVer = null;
    target.tvLastTimeSync = null;
    target.tvTotalDive = null;
    target.tvEdt = null;
    target.tvMaxDepth = null;
    target.tvMinTemp = null;
    target.imgDevice = null;
    target.imgBattery = null;
    target.tvBatteryVoltage = null;
    target.btnSettings = null;
    target.btnFWUpdate = null;
    target.btnReferences = null;
    target.btnDfu = null;
  }
}
