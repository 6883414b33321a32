/*
 * Binds the views of the device detail screen to the fields of a MyDeviceDetailActivity, and later
 * clears them. The constructors look up every view by its resource id in a source view, check its
 * type, and store it in the matching field of the activity. unbind() reverses this once: it drops
 * the stored activity and sets every bound field back to null, so the activity no longer holds the
 * views after teardown.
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

/**
 * Holds the activity whose fields it fills; target is non-null between construction and the first
 * unbind() call.
 */
public class MyDeviceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which doubles as the marker that the bindings were already cleared.
   */
  private MyDeviceDetailActivity target;

  @UiThread
  public MyDeviceDetailActivity_ViewBinding(MyDeviceDetailActivity target) {
    // Uses the window's decor view as the lookup root, so every id is searched across the whole
    // activity window, which must already have its content view set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDeviceDetailActivity_ViewBinding(MyDeviceDetailActivity target, View source) {
    // Stores the activity first so that unbind() can later reach the same fields.
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted text names the field in that error message.
    target.tvModelName = Utils.findRequiredViewAsType(source, R.id.id_iv_model_name, "field 'tvModelName'", TextView.class);
    target.tvOwnerName = Utils.findRequiredViewAsType(source, R.id.id_tv_owner_name, "field 'tvOwnerName'", TextView.class);
    target.tvModelSerial = Utils.findRequiredViewAsType(source, R.id.id_tv_serial_number, "field 'tvModelSerial'", TextView.class);
    target.tvFirmwareVer = Utils.findRequiredViewAsType(source, R.id.id_tv_firmware_version, "field 'tvFirmwareVer'", TextView.class);
    target.tvLastTimeSync = Utils.findRequiredViewAsType(source, R.id.id_tv_last_sync, "field 'tvLastTimeSync'", TextView.class);
    target.tvTotalDive = Utils.findRequiredViewAsType(source, R.id.id_tv_total_dive, "field 'tvTotalDive'", TextView.class);
    target.tvEdt = Utils.findRequiredViewAsType(source, R.id.id_tv_edt, "field 'tvEdt'", TextView.class);
    target.tvMaxDepth = Utils.findRequiredViewAsType(source, R.id.id_tv_max_depth, "field 'tvMaxDepth'", TextView.class);
    target.tvMinTemp = Utils.findRequiredViewAsType(source, R.id.id_tv_min_temp, "field 'tvMinTemp'", TextView.class);
    // Views are stored as their declared widget types, so the activity can use ImageView and
    // LinearLayout methods without casting.
    target.imgDevice = Utils.findRequiredViewAsType(source, R.id.id_img_device, "field 'imgDevice'", ImageView.class);
    target.imgBattery = Utils.findRequiredViewAsType(source, R.id.id_img_battery, "field 'imgBattery'", ImageView.class);
    target.tvBatteryVoltage = Utils.findRequiredViewAsType(source, R.id.id_tv_battery_voltage, "field 'tvBatteryVoltage'", TextView.class);
    // The settings entries are plain LinearLayout rows; binding them here sets no click handling.
    target.btnMyInfo = Utils.findRequiredViewAsType(source, R.id.layout_dive_dc_my_info_id, "field 'btnMyInfo'", LinearLayout.class);
    target.btnDcTime = Utils.findRequiredViewAsType(source, R.id.layout_dive_dc_time_id, "field 'btnDcTime'", LinearLayout.class);
    target.btDcAlarm = Utils.findRequiredViewAsType(source, R.id.layout_dive_dc_alarm_id, "field 'btDcAlarm'", LinearLayout.class);
    target.btDcGas = Utils.findRequiredViewAsType(source, R.id.layout_dive_dc_gas_id, "field 'btDcGas'", LinearLayout.class);
    target.btnDcUtilities = Utils.findRequiredViewAsType(source, R.id.layout_dive_dc_utilities_id, "field 'btnDcUtilities'", LinearLayout.class);
    target.btnDcPreview = Utils.findRequiredViewAsType(source, R.id.layout_dive_dc_preview_id, "field 'btnDcPreview'", LinearLayout.class);
    target.btnDcLanguage = Utils.findRequiredViewAsType(source, R.id.layout_dive_dc_language_id, "field 'btnDcLanguage'", LinearLayout.class);
    target.btnDcGPS = Utils.findRequiredViewAsType(source, R.id.layout_dive_dc_gps_id, "field 'btnDcGPS'", LinearLayout.class);
    target.btnDcDisplay = Utils.findRequiredViewAsType(source, R.id.layout_dive_dc_display_id, "field 'btnDcDisplay'", LinearLayout.class);
    target.btnUpdateFirmware = Utils.findRequiredViewAsType(source, R.id.layout_check_firmware_id, "field 'btnUpdateFirmware'", LinearLayout.class);
    target.btnManual = Utils.findRequiredViewAsType(source, R.id.layout_manual_id, "field 'btnManual'", LinearLayout.class);
    target.btnSettingCycle = Utils.findRequiredViewAsType(source, R.id.layout_setting_cycle_id, "field 'btnSettingCycle'", LinearLayout.class);
    target.btnOtherSettings = Utils.findRequiredViewAsType(source, R.id.layout_other_settings_id, "field 'btnOtherSettings'", LinearLayout.class);
  }

  /**
   * Subclasses overriding this must call it, because it is the step that clears the fields listed
   * here.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyDeviceDetailActivity target = this.target;
    // A second call fails instead of silently doing nothing, because this.target is already null
    // after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the instance stops referencing the activity even though the
    // local copy is still used below.
    this.target = null;

    // Nulls every field set in the constructor, the same set in the same order, so no view stays
    // reachable through the activity.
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
    target.btnMyInfo = null;
    target.btnDcTime = null;
    target.btDcAlarm = null;
    target.btDcGas = null;
    target.btnDcUtilities = null;
    target.btnDcPreview = null;
    target.btnDcLanguage = null;
    target.btnDcGPS = null;
    target.btnDcDisplay = null;
    target.btnUpdateFirmware = null;
    target.btnManual = null;
    target.btnSettingCycle = null;
    target.btnOtherSettings = null;
  }
}
