/*
 * Finds the ListView with id R.id.id_lv_cylinder under the given root view and stores it in
 * FrgCylinderList.lvCylinder. Unbind clears that field, and a second unbind throws
 * IllegalStateException because the target was already cleared.
 */
package com.elvefen.diverlogplus.tanks;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgCylinderList_ViewBinding implements Unbinder {
  private FrgCylinderList target;

  @UiThread
  public FrgCylinderList_ViewBinding(FrgCylinderList target, View source) {
    this.target = target;

    target.lvCylinder = Utils.findRequiredViewAsType(source, R.id.id_lv_cylinder, "field 'lvCylinder'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgCylinderList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvCylinder = null;
  }
}
