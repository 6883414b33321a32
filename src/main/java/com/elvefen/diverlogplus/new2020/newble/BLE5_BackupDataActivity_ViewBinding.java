/*
 * Binds the single title TextView of BLE5_BackupDataActivity by id and clears it again in unbind,
 * which succeeds only once per binding.
 */
package com.elvefen.diverlogplus.new2020.newble;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class BLE5_BackupDataActivity_ViewBinding implements Unbinder {
  private BLE5_BackupDataActivity target;

  @UiThread
  public BLE5_BackupDataActivity_ViewBinding(BLE5_BackupDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BLE5_BackupDataActivity_ViewBinding(BLE5_BackupDataActivity target, View source) {
    this.target = target;

    // If the layout has no view with this id, or it is not a TextView, construction throws.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.id_tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BLE5_BackupDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
