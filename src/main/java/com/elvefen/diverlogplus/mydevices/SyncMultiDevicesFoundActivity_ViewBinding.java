/*
 * Looks up four views by id under a root view, stores them in the activity's fields, and nulls
 * those fields again on unbind. The one-argument constructor takes the activity window's decor
 * view as the root, so the layout must already be set. Each binding can be unbound only once.
 */
package com.elvefen.diverlogplus.mydevices;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class SyncMultiDevicesFoundActivity_ViewBinding implements Unbinder {
  private SyncMultiDevicesFoundActivity target;

  @UiThread
  public SyncMultiDevicesFoundActivity_ViewBinding(SyncMultiDevicesFoundActivity target) {
    // Delegates to the two-argument constructor with the decor view, which holds everything set
    // through setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SyncMultiDevicesFoundActivity_ViewBinding(SyncMultiDevicesFoundActivity target,
      View source) {
    this.target = target;

    // If an id is missing or a view has another type, the lookup fails with an exception that
    // names the quoted field, so a layout mismatch shows up as soon as binding runs.
    target.layoutScanning = Utils.findRequiredViewAsType(source, R.id.id_layout_scanning, "field 'layoutScanning'", LinearLayout.class);
    target.layoutDevices = Utils.findRequiredViewAsType(source, R.id.id_layout_devices, "field 'layoutDevices'", LinearLayout.class);
    target.mLvDevice = Utils.findRequiredViewAsType(source, R.id.id_lv_devices, "field 'mLvDevice'", ListView.class);
    target.cbAll = Utils.findRequiredViewAsType(source, R.id.id_cb_all, "field 'cbAll'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncMultiDevicesFoundActivity target = this.target;
    // Clearing the target first makes a second unbind throw here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutScanning = null;
    target.layoutDevices = null;
    target.mLvDevice = null;
    target.cbAll = null;
  }
}
