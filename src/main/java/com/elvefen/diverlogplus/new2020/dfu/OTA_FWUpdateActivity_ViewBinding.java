/*
 * Connects the view fields of OTA_FWUpdateActivity to their layout views by id and clears them
 * again. Each lookup through findRequiredViewAsType throws when the id is missing or the view has
 * the wrong type.
 */
package com.elvefen.diverlogplus.new2020.dfu;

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

public class OTA_FWUpdateActivity_ViewBinding implements Unbinder {
  private OTA_FWUpdateActivity target;

  @UiThread
  public OTA_FWUpdateActivity_ViewBinding(OTA_FWUpdateActivity target) {
    // Resolves the views from the activity's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTA_FWUpdateActivity_ViewBinding(OTA_FWUpdateActivity target, View source) {
    // Assigns the activity's package-private fields directly, which is why this class sits in the
    // same package.
    this.target = target;

    target.layoutBtn = Utils.findRequiredViewAsType(source, R.id.id_layout_btn, "field 'layoutBtn'", LinearLayout.class);
    target.layoutFwUpdate = Utils.findRequiredViewAsType(source, R.id.id_layout_fw_update, "field 'layoutFwUpdate'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.id_prg_update_fw, "field 'mProgressBar'", ProgressBar.class);
    target.mTextPercentage = Utils.findRequiredViewAsType(source, R.id.id_tv_status, "field 'mTextPercentage'", TextView.class);
    target.btnUpdateFW = Utils.findRequiredViewAsType(source, R.id.id_btn_update_fw, "field 'btnUpdateFW'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.id_btn_cancel, "field 'btnCancel'", Button.class);
    target.btnDFU = Utils.findRequiredViewAsType(source, R.id.id_btn_dfu, "field 'btnDFU'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTA_FWUpdateActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBtn = null;
    target.layoutFwUpdate = null;
    target.mProgressBar = null;
    target.mTextPercentage = null;
    target.btnUpdateFW = null;
    target.btnCancel = null;
    target.btnDFU = null;
  }
}
