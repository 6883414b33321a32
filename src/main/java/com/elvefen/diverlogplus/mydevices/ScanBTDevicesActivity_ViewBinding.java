/*
 * Binds ScanBTDevicesActivity's start button from its layout and clears it on unbind. Either
 * constructor must run before unbind(), and unbind() may only be called once.
 */
package com.elvefen.diverlogplus.mydevices;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class ScanBTDevicesActivity_ViewBinding implements Unbinder {
  private ScanBTDevicesActivity target;

  @UiThread
  public ScanBTDevicesActivity_ViewBinding(ScanBTDevicesActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanBTDevicesActivity_ViewBinding(ScanBTDevicesActivity target, View source) {
    this.target = target;

    target.btnStart = Utils.findRequiredViewAsType(source, R.id.id_start_scanning_bluetooth, "field 'btnStart'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanBTDevicesActivity target = this.target;
    // A repeated call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnStart = null;
  }
}
