/*
 * Butter Knife binding for the download fragment: it finds the title, select-all box and list view
 * in the inflated view, assigns them to the fragment's fields, and clears them again in unbind.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgSyncDownloadByWifi_ViewBinding implements Unbinder {
  private FrgSyncDownloadByWifi target;

  @UiThread
  public FrgSyncDownloadByWifi_ViewBinding(FrgSyncDownloadByWifi target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.id_tv_title, "field 'tvTitle'", TextView.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.id_cb_all, "field 'cbSelectAll'", CheckBox.class);
    target.lvDownloadDive = Utils.findRequiredViewAsType(source, R.id.listView_dive_id, "field 'lvDownloadDive'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgSyncDownloadByWifi target = this.target;
    // Unbind works once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.cbSelectAll = null;
    target.lvDownloadDive = null;
  }
}
