/*
 * Binds the device list container and the ListView of ScanBTDevicesFoundActivity, and nulls both
 * on unbind. The one-argument constructor searches the activity's decor view. The two-argument one
 * searches any given root, which must contain both ids with matching view types.
 */
package com.elvefen.diverlogplus.mydevices;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class ScanBTDevicesFoundActivity_ViewBinding implements Unbinder {
  private ScanBTDevicesFoundActivity target;

  @UiThread
  public ScanBTDevicesFoundActivity_ViewBinding(ScanBTDevicesFoundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanBTDevicesFoundActivity_ViewBinding(ScanBTDevicesFoundActivity target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when the id is missing or holds a view of
    // another class.
    target.layoutDevices = Utils.findRequiredViewAsType(source, R.id.id_layout_devices, "field 'layoutDevices'", LinearLayout.class);
    target.mLvDevice = Utils.findRequiredViewAsType(source, R.id.id_lv_devices, "field 'mLvDevice'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanBTDevicesFoundActivity target = this.target;
    // Guards against a second unbind(), since the first call nulls target before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDevices = null;
    target.mLvDevice = null;
  }
}
