/*
 * Links the fragment's @BindView fields to views under an inflated layout, and releases them
 * again, following Butter Knife's Unbinder contract. The constructor looks up each view by id
 * under source and casts it to the field's type. findRequiredViewAsType throws if a view is absent
 * or has another type, and the quoted field name goes into that error. unbind sets each field to
 * null so the fragment stops holding the view tree.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgSettingCycle_I200C_REV2_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as already cleared.
   */
  private FrgSettingCycle_I200C_REV2 target;

  @UiThread
  public FrgSettingCycle_I200C_REV2_ViewBinding(FrgSettingCycle_I200C_REV2 target, View source) {
    this.target = target;

    // Every id bound here must exist under source, because each lookup is required rather than
    // optional.
    target.mSpinnerNumOfCycle = Utils.findRequiredViewAsType(source, R.id.id_spinner_num_of_cycle, "field 'mSpinnerNumOfCycle'", Spinner.class);
    target.layoutCycles = Utils.findRequiredViewAsType(source, R.id.id_layout_cycles, "field 'layoutCycles'", LinearLayout.class);
    target.layoutBreathing = Utils.findRequiredViewAsType(source, R.id.id_layout_breathing, "field 'layoutBreathing'", LinearLayout.class);
    target.tvBreathingValue = Utils.findRequiredViewAsType(source, R.id.id_tv_breathing_value, "field 'tvBreathingValue'", TextView.class);
    target.layoutBreathHold = Utils.findRequiredViewAsType(source, R.id.id_layout_breath_hold, "field 'layoutBreathHold'", LinearLayout.class);
    target.tvBreathHoldValue = Utils.findRequiredViewAsType(source, R.id.id_tv_breath_hold_value, "field 'tvBreathHoldValue'", TextView.class);
    target.mSpinnerCycle = Utils.findRequiredViewAsType(source, R.id.id_spinner_cycle, "field 'mSpinnerCycle'", Spinner.class);
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.id_btn_next, "field 'imgNext'", ImageView.class);
    target.imgPrevious = Utils.findRequiredViewAsType(source, R.id.id_btn_previous, "field 'imgPrevious'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgSettingCycle_I200C_REV2 target = this.target;
    // A second call to unbind throws, since the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binder drops its own reference to the fragment.
    this.target = null;

    target.mSpinnerNumOfCycle = null;
    target.layoutCycles = null;
    target.layoutBreathing = null;
    target.tvBreathingValue = null;
    target.layoutBreathHold = null;
    target.tvBreathHoldValue = null;
    target.mSpinnerCycle = null;
    target.imgNext = null;
    target.imgPrevious = null;
  }
}
