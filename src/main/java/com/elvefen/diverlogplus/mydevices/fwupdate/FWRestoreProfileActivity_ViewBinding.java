/*
 * Fills five view fields of the restore activity (progress bar, progress text, model name, serial
 * number and device image) by id from a root view, and clears them on unbind. The single-argument
 * constructor uses the window's decor view, so it must run after the content view is set, and
 * unbind may run only once.
 */
package com.elvefen.diverlogplus.mydevices.fwupdate;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FWRestoreProfileActivity_ViewBinding implements Unbinder {
  private FWRestoreProfileActivity target;

  @UiThread
  public FWRestoreProfileActivity_ViewBinding(FWRestoreProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FWRestoreProfileActivity_ViewBinding(FWRestoreProfileActivity target, View source) {
    this.target = target;

    // Each id must resolve to a view of the stated class, otherwise binding stops with an
    // exception naming the field. Note that the TextView field tvModelName is bound to the id
    // id_iv_model_name.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.id_prb_scanning, "field 'mProgressBar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.id_tv_progress, "field 'tvProgress'", TextView.class);
    target.tvModelName = Utils.findRequiredViewAsType(source, R.id.id_iv_model_name, "field 'tvModelName'", TextView.class);
    target.tvModelSerial = Utils.findRequiredViewAsType(source, R.id.id_tv_serial_number, "field 'tvModelSerial'", TextView.class);
    target.imgModel = Utils.findRequiredViewAsType(source, R.id.id_img_device, "field 'imgModel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FWRestoreProfileActivity target = this.target;
    // A binding that was already unbound has a null target, so a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.tvProgress = null;
    target.tvModelName = null;
    target.tvModelSerial = null;
    target.imgModel = null;
  }
}
