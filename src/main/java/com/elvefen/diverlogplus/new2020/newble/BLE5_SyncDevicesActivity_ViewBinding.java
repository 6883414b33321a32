/*
 * Binds BLE5_SyncDevicesActivity's scanning and devices containers, device ListView and select-all
 * checkbox with ButterKnife, and clears them in unbind. The root view is the given source or the
 * window decor view, and all four views are required.
 */
package com.elvefen.diverlogplus.new2020.newble;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class BLE5_SyncDevicesActivity_ViewBinding implements Unbinder {
  private BLE5_SyncDevicesActivity target;

  @UiThread
  public BLE5_SyncDevicesActivity_ViewBinding(BLE5_SyncDevicesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BLE5_SyncDevicesActivity_ViewBinding(BLE5_SyncDevicesActivity target, View source) {
    this.target = target;

    // Any id missing under source, or a view of another class, makes the constructor throw.
    target.layoutScanning = Utils.findRequiredViewAsType(source, R.id.id_layout_scanning, "field 'layoutScanning'", LinearLayout.class);
    target.layoutDevices = Utils.findRequiredViewAsType(source, R.id.id_layout_devices, "field 'layoutDevices'", LinearLayout.class);
    target.mLvDevice = Utils.findRequiredViewAsType(source, R.id.id_lv_devices, "field 'mLvDevice'", ListView.class);
    target.cbAll = Utils.findRequiredViewAsType(source, R.id.id_cb_all, "field 'cbAll'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BLE5_SyncDevicesActivity target = this.target;
    // unbind works once; after target is cleared, further calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutScanning = null;
    target.layoutDevices = null;
    target.mLvDevice = null;
    target.cbAll = null;
  }
}
