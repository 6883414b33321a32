/*
 * Finds the permission switch in the activity's view tree, assigns it to cbPermission, and sets
 * that field back to null on unbind, which may run only once per binding.
 */
package com.elvefen.diverlogplus.moreact;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class PermissionsActivity_ViewBinding implements Unbinder {
  private PermissionsActivity target;

  @UiThread
  public PermissionsActivity_ViewBinding(PermissionsActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionsActivity_ViewBinding(PermissionsActivity target, View source) {
    this.target = target;

    target.cbPermission = Utils.findRequiredViewAsType(source, R.id.cb_permission_id, "field 'cbPermission'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionsActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbPermission = null;
  }
}
