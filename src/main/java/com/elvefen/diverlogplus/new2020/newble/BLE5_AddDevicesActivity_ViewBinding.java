/*
 * Wires the view fields of BLE5_AddDevicesActivity to their layout views through ButterKnife, then
 * releases them. The constructor looks up each view by id under a root view and assigns it
 * straight into the activity's fields. The one-argument constructor uses the activity's window
 * decor view as that root. unbind nulls the same eight fields, and a binding can be unbound only
 * once.
 */
package com.elvefen.diverlogplus.new2020.newble;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class BLE5_AddDevicesActivity_ViewBinding implements Unbinder {
  private BLE5_AddDevicesActivity target;

  @UiThread
  public BLE5_AddDevicesActivity_ViewBinding(BLE5_AddDevicesActivity target) {
    // The decor view holds the whole window, so the activity's content view must already be set;
    // otherwise the required lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BLE5_AddDevicesActivity_ViewBinding(BLE5_AddDevicesActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent under source or the view is not of the given
    // class; the quoted field text only appears in that error.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.id_prb_scanning, "field 'mProgressBar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.id_tv_progress, "field 'tvProgress'", TextView.class);
    target.tvModelName = Utils.findRequiredViewAsType(source, R.id.id_iv_model_name, "field 'tvModelName'", TextView.class);
    target.tvModelSerial = Utils.findRequiredViewAsType(source, R.id.id_tv_serial_number, "field 'tvModelSerial'", TextView.class);
    target.imgModel = Utils.findRequiredViewAsType(source, R.id.id_img_device, "field 'imgModel'", ImageView.class);
    target.layoutDcAction = Utils.findRequiredViewAsType(source, R.id.id_layout_dc_action, "field 'layoutDcAction'", LinearLayout.class);
    target.btnBackToMyDevice = Utils.findRequiredViewAsType(source, R.id.id_btn_back_to_my_devices, "field 'btnBackToMyDevice'", LinearLayout.class);
    target.btnGoToSettings = Utils.findRequiredViewAsType(source, R.id.id_btn_go_to_dc_settings, "field 'btnGoToSettings'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BLE5_AddDevicesActivity target = this.target;
    // Clearing target before the fields means a second unbind throws here instead of writing into
    // a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.tvProgress = null;
    target.tvModelName = null;
    target.tvModelSerial = null;
    target.imgModel = null;
    target.layoutDcAction = null;
    target.btnBackToMyDevice = null;
    target.btnGoToSettings = null;
  }
}
