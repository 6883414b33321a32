/*
 * Binds the views of the device details screen onto MyDevicesRefActivity's fields, and later
 * clears them. Either constructor looks up fourteen views by id: nine text fields, two images, the
 * battery voltage text and two layouts used as buttons. unbind() must be called at most once, and
 * after binding, because it nulls every field that was set.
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

public class MyDevicesRefActivity_ViewBinding implements Unbinder {
  private MyDevicesRefActivity target;

  @UiThread
  public MyDevicesRefActivity_ViewBinding(MyDevicesRefActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched for the
    // ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDevicesRefActivity_ViewBinding(MyDevicesRefActivity target, View source) {
    this.target = target;

    // The quoted field name only labels the error reported when the id is not found or its view is
    // not of the requested class. Here a TextView is expected under an id spelled with "iv".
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
    target.btnQuickRefGuide = Utils.findRequiredViewAsType(source, R.id.layout_ref_guide_id, "field 'btnQuickRefGuide'", LinearLayout.class);
    target.btnOwnerManual = Utils.findRequiredViewAsType(source, R.id.layout_owner_manual_id, "field 'btnOwnerManual'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDevicesRefActivity target = this.target;
    // A second unbind() throws rather than passing silently, because target was cleared by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields marks this binding as used, even if a later
    // step fails.
    this.target = null;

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
    target.btnQuickRefGuide = null;
    target.btnOwnerManual = null;
  }
}
