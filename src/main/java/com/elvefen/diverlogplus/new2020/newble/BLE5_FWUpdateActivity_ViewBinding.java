/*
 * Binds the view fields of BLE5_FWUpdateActivity with ButterKnife: the main layout, a ViewPager
 * with its page indicator, update and cancel buttons, their container, the checking layout, a
 * progress bar and a status text. Construction searches the given root, or the activity's decor
 * view, by id and writes each match into the activity. Any id that is missing or has the wrong
 * view type makes construction throw. unbind sets the same nine fields to null and rejects a
 * second call.
 */
package com.elvefen.diverlogplus.new2020.newble;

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

public class BLE5_FWUpdateActivity_ViewBinding implements Unbinder {
  private BLE5_FWUpdateActivity target;

  @UiThread
  public BLE5_FWUpdateActivity_ViewBinding(BLE5_FWUpdateActivity target) {
    // Binding this way needs the activity's content view set first, since the decor view is the
    // search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BLE5_FWUpdateActivity_ViewBinding(BLE5_FWUpdateActivity target, View source) {
    this.target = target;

    target.layoutMain = Utils.findRequiredViewAsType(source, R.id.id_layout_main, "field 'layoutMain'", LinearLayout.class);
    target.viewSlideInfo = Utils.findRequiredViewAsType(source, R.id.info_slide_id, "field 'viewSlideInfo'", ViewPager.class);
    // PageIndicator is the app's own view type, so the layout must hold that class or a subclass
    // at this id or the type check fails.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.info_indicator_id, "field 'mIndicator'", PageIndicator.class);
    target.btnUpdateFW = Utils.findRequiredViewAsType(source, R.id.id_btn_update_fw, "field 'btnUpdateFW'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.id_btn_cancel, "field 'btnCancel'", Button.class);
    target.layoutButton = Utils.findRequiredViewAsType(source, R.id.id_layout_btn, "field 'layoutButton'", LinearLayout.class);
    // Field name and layout id differ here; only the id decides which view is found, so renaming
    // the field does not change the lookup.
    target.layoutUpdateFW = Utils.findRequiredViewAsType(source, R.id.id_layout_checking_fw, "field 'layoutUpdateFW'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.id_prg_update_fw, "field 'mProgressBar'", ProgressBar.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.id_tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BLE5_FWUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes any later unbind throw instead of nulling fields twice.
    this.target = null;

    target.layoutMain = null;
    target.viewSlideInfo = null;
    target.mIndicator = null;
    target.btnUpdateFW = null;
    target.btnCancel = null;
    target.layoutButton = null;
    target.layoutUpdateFW = null;
    target.mProgressBar = null;
    target.tvStatus = null;
  }
}
