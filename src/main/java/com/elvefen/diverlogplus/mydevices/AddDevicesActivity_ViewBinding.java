/*
 * Binds AddDevicesActivity's scan progress views, model name, serial and image views, and three
 * action layouts from a view tree, and clears them on unbind. The one-argument constructor
 * searches the activity window's decor view. Each lookup throws IllegalStateException naming the
 * field when the ID is missing or the view has another type. unbind may run only once, and a
 * second call throws before any field is cleared.
 */
package com.elvefen.diverlogplus.mydevices;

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

public class AddDevicesActivity_ViewBinding implements Unbinder {
  private AddDevicesActivity target;

  @UiThread
  public AddDevicesActivity_ViewBinding(AddDevicesActivity target) {
    this(target, target.getWindow()
                       .getDecorView());
  }

  @UiThread
  public AddDevicesActivity_ViewBinding(AddDevicesActivity target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.id_prb_scanning, "field 'mProgressBar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.id_tv_progress, "field 'tvProgress'", TextView.class);
    target.tvModelName = Utils.findRequiredViewAsType(source, R.id.id_iv_model_name, "field 'tvModelName'", TextView.class);
    target.tvModelSerial = Utils.findRequiredViewAsType(source, R.id.id_tv_serial_number, "field 'tvModelSerial'", TextView.class);
    target.imgModel = Utils.findRequiredViewAsType(source, R.id.id_img_device, "field 'imgModel'", ImageView.class);
    // These last three fields are all LinearLayouts, including the two named as buttons, so the
    // layout must declare those IDs as LinearLayout or a subclass.
    target.layoutDcAction = Utils.findRequiredViewAsType(source, R.id.id_layout_dc_action, "field 'layoutDcAction'", LinearLayout.class);
    target.btnBackToMyDevice = Utils.findRequiredViewAsType(source, R.id.id_btn_back_to_my_devices, "field 'btnBackToMyDevice'", LinearLayout.class);
    target.btnGoToSettings = Utils.findRequiredViewAsType(source, R.id.id_btn_go_to_dc_settings, "field 'btnGoToSettings'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDevicesActivity target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling drops the activity's references to the views, so the activity must not use these
    // fields after unbind.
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
