/*
 * Binds the single menu ListView of a FrgStatisticsByDiveType layout into the fragment's lvMenu
 * field, failing if the view is missing or of the wrong type. unbind clears the field and the
 * stored target.
 */
package com.elvefen.diverlogplus.statistics;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgStatisticsByDiveType_ViewBinding implements Unbinder {
  private FrgStatisticsByDiveType target;

  @UiThread
  public FrgStatisticsByDiveType_ViewBinding(FrgStatisticsByDiveType target, View source) {
    this.target = target;

    target.lvMenu = Utils.findRequiredViewAsType(source, R.id.id_list, "field 'lvMenu'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgStatisticsByDiveType target = this.target;
    // Because the target is cleared right after this check, a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMenu = null;
  }
}
