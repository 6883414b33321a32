/*
 * Binds nine view fields of the firmware update activity from a root view: layouts, the info
 * ViewPager with its page indicator, the progress bar, the status text and two buttons. unbind
 * sets them back to null. The one-argument constructor roots the lookups at the window's decor
 * view, so the activity's layout must be in place before it runs. A binding may be unbound only
 * once.
 */
package com.elvefen.diverlogplus.mydevices.fwupdate;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;

public class FWUpdateActivity_ViewBinding implements Unbinder {
  private FWUpdateActivity target;

  @UiThread
  public FWUpdateActivity_ViewBinding(FWUpdateActivity target) {
    // Uses the decor view as the root so that views from the layout set on this window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FWUpdateActivity_ViewBinding(FWUpdateActivity target, View source) {
    this.target = target;

    target.layoutMain = Utils.findRequiredViewAsType(source, R.id.id_layout_main, "field 'layoutMain'", LinearLayout.class);
    // The slide pager and the indicator are bound separately here, so any link between them is
    // made outside this class.
    target.viewSlideInfo = Utils.findRequiredViewAsType(source, R.id.info_slide_id, "field 'viewSlideInfo'", ViewPager.class);
    // The view at info_indicator_id must be of the project's PageIndicator type, or the lookup
    // throws with the field name in the message.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.info_indicator_id, "field 'mIndicator'", PageIndicator.class);
    target.layoutBtn = Utils.findRequiredViewAsType(source, R.id.id_layout_btn, "field 'layoutBtn'", LinearLayout.class);
    target.mPrg = Utils.findRequiredViewAsType(source, R.id.id_prg_update_fw, "field 'mPrg'", ProgressBar.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.id_tv_status, "field 'tvStatus'", TextView.class);
    target.layoutCheckingFw = Utils.findRequiredViewAsType(source, R.id.id_layout_checking_fw, "field 'layoutCheckingFw'", LinearLayout.class);
    // Both buttons are required views, so a layout without either one fails at bind time, not on
    // first click.
    target.btnUpdateFw = Utils.findRequiredViewAsType(source, R.id.id_btn_update_fw, "field 'btnUpdateFw'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.id_btn_cancel, "field 'btnCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FWUpdateActivity target = this.target;
    // The target is nulled right after this check, so a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity no longer holds any of the nine views.
    target.layoutMain = null;
    target.viewSlideInfo = null;
    target.mIndicator = null;
    target.layoutBtn = null;
    target.mPrg = null;
    target.tvStatus = null;
    target.layoutCheckingFw = null;
    target.btnUpdateFw = null;
    target.btnCancel = null;
  }
}
