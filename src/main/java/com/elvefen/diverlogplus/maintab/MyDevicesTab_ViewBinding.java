/*
 * Connects MyDevicesTab's two annotated view fields to views found by id in the inflated layout,
 * and clears them again on unbind.
 */
package com.elvefen.diverlogplus.maintab;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.ExpandableListView;

public class MyDevicesTab_ViewBinding implements Unbinder {
  private MyDevicesTab target;

  @UiThread
  public MyDevicesTab_ViewBinding(MyDevicesTab target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when its id is missing or the view has
    // another type.
    target.btnAddDevice = Utils.findRequiredViewAsType(source, R.id.id_btn_add_device, "field 'btnAddDevice'", LinearLayout.class);
    target.mLvDevice = Utils.findRequiredViewAsType(source, R.id.id_lv_devices, "field 'mLvDevice'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDevicesTab target = this.target;
    // A second unbind call throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddDevice = null;
    target.mLvDevice = null;
  }
}
