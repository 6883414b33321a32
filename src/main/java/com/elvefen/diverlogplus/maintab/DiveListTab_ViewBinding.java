/*
 * Binds seven views from an inflated layout into the fields of a DiveListTab and releases them
 * again. The constructor looks up each view by id inside the source view and assigns it to the
 * matching field. unbind clears the same fields and can run only once for each binding.
 */
package com.elvefen.diverlogplus.maintab;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.elvefen.diverlogplus.R;

public class DiveListTab_ViewBinding implements Unbinder {
  /**
   * Held only between construction and the first unbind; null afterwards is how a repeated unbind
   * is detected.
   */
  private DiveListTab target;

  @UiThread
  public DiveListTab_ViewBinding(DiveListTab target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view is not of the
    // requested class, so a layout mismatch fails here rather than later at first use.
    target.lsViewDive = Utils.findRequiredViewAsType(source, R.id.id_lv_devices, "field 'lsViewDive'", ListView.class);
    target.actMenu = Utils.findRequiredViewAsType(source, R.id.multiple_actions, "field 'actMenu'", FloatingActionsMenu.class);
    target.btnAddDive = Utils.findRequiredViewAsType(source, R.id.id_btn_add_dive, "field 'btnAddDive'", FloatingActionButton.class);
    target.btnEnterDive = Utils.findRequiredViewAsType(source, R.id.id_action_enter_dive, "field 'btnEnterDive'", FloatingActionButton.class);
    target.btnBluetooth = Utils.findRequiredViewAsType(source, R.id.id_action_bluetooth, "field 'btnBluetooth'", FloatingActionButton.class);
    target.btnWifiSync = Utils.findRequiredViewAsType(source, R.id.id_action_wifi_sync, "field 'btnWifiSync'", FloatingActionButton.class);
    target.btnDivecloud = Utils.findRequiredViewAsType(source, R.id.id_action_dive_cloud, "field 'btnDivecloud'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiveListTab target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so even if a later step failed, the
    // binding would still count as released.
    this.target = null;

    target.lsViewDive = null;
    target.actMenu = null;
    target.btnAddDive = null;
    target.btnEnterDive = null;
    target.btnBluetooth = null;
    target.btnWifiSync = null;
    target.btnDivecloud = null;
  }
}
