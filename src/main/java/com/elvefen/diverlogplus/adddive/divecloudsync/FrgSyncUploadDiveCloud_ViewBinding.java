/*
 * Binds the fragment's title text, select-all check box and dive list from an inflated view into
 * its fields, and clears them on unbind.
 */
package com.elvefen.diverlogplus.adddive.divecloudsync;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgSyncUploadDiveCloud_ViewBinding implements Unbinder {
  private FrgSyncUploadDiveCloud target;

  @UiThread
  public FrgSyncUploadDiveCloud_ViewBinding(FrgSyncUploadDiveCloud target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type fails at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.id_tv_title, "field 'tvTitle'", TextView.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.id_cb_all, "field 'cbSelectAll'", CheckBox.class);
    target.lvUploadDive = Utils.findRequiredViewAsType(source, R.id.listView_dive_id, "field 'lvUploadDive'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgSyncUploadDiveCloud target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.cbSelectAll = null;
    target.lvUploadDive = null;
  }
}
