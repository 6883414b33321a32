/*
 * Butter Knife binding for MobileSyncServerActivity: it finds the server name and passcode labels,
 * the scan layout with its progress bar, the connected layout, the status label and the disconnect
 * button, and assigns each to the activity's matching field. unbind clears the same seven fields
 * and may be called only once.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class MobileSyncServerActivity_ViewBinding implements Unbinder {
  private MobileSyncServerActivity target;

  @UiThread
  public MobileSyncServerActivity_ViewBinding(MobileSyncServerActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content view must
    // already be set when this runs or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileSyncServerActivity_ViewBinding(MobileSyncServerActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not in the layout or the view is of another type, so a
    // layout missing any of these seven views fails here rather than later.
    target.tvServerName = Utils.findRequiredViewAsType(source, R.id.id_tv_server_name, "field 'tvServerName'", TextView.class);
    target.tvServerCode = Utils.findRequiredViewAsType(source, R.id.id_tv_passcode, "field 'tvServerCode'", TextView.class);
    target.layoutScan = Utils.findRequiredViewAsType(source, R.id.id_layout_scan, "field 'layoutScan'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.id_prb_scanning, "field 'mProgressBar'", ProgressBar.class);
    target.layoutConnected = Utils.findRequiredViewAsType(source, R.id.id_layout_connected, "field 'layoutConnected'", LinearLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.txt_status_id, "field 'tvStatus'", TextView.class);
    target.btnDisconnect = Utils.findRequiredViewAsType(source, R.id.id_btn_disconnect, "field 'btnDisconnect'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileSyncServerActivity target = this.target;
    // After the first unbind target is null, so a second call throws instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvServerName = null;
    target.tvServerCode = null;
    target.layoutScan = null;
    target.mProgressBar = null;
    target.layoutConnected = null;
    target.tvStatus = null;
    target.btnDisconnect = null;
  }
}
