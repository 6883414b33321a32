/*
 * Butter Knife binding for MobileSyncTypeActivity that finds the client, server and cancel layouts
 * and stores them in the activity's fields; unbind clears them.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class MobileSyncTypeActivity_ViewBinding implements Unbinder {
  private MobileSyncTypeActivity target;

  @UiThread
  public MobileSyncTypeActivity_ViewBinding(MobileSyncTypeActivity target) {
    // Searches from the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileSyncTypeActivity_ViewBinding(MobileSyncTypeActivity target, View source) {
    this.target = target;

    target.btnClient = Utils.findRequiredViewAsType(source, R.id.id_btn_client, "field 'btnClient'", LinearLayout.class);
    target.btnServer = Utils.findRequiredViewAsType(source, R.id.id_btn_server, "field 'btnServer'", LinearLayout.class);
    // Each lookup throws if the id is missing or the view is not a LinearLayout.
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.id_btn_cancel, "field 'btnCancel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileSyncTypeActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClient = null;
    target.btnServer = null;
    target.btnCancel = null;
  }
}
