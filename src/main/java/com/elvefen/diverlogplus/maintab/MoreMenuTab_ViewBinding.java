/*
 * Binds the menu ListView with id id_list to the lvMenu field of a MoreMenuTab and releases it
 * again; unbind can run only once, because it clears its target first and throws on a later call.
 */
package com.elvefen.diverlogplus.maintab;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class MoreMenuTab_ViewBinding implements Unbinder {
  private MoreMenuTab target;

  @UiThread
  public MoreMenuTab_ViewBinding(MoreMenuTab target, View source) {
    this.target = target;

    // Throws if the layout lacks id_list or that view is not a ListView.
    target.lvMenu = Utils.findRequiredViewAsType(source, R.id.id_list, "field 'lvMenu'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreMenuTab target = this.target;
    // A repeated unbind throws rather than nulling the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMenu = null;
  }
}
