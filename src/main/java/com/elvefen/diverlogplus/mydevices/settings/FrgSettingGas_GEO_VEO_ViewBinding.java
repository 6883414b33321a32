/*
 * Finds the gas-settings views in an inflated layout and stores them in the fields of
 * FrgSettingGas_GEO_VEO, then clears those fields again on unbind. The constructor fills every
 * field from the source view. unbind must come after the constructor and may run only once,
 * because the held target reference also serves as the "still bound" flag. Four gas slots are
 * wired. Each slot has an Fo2 row and a Po2 row plus Fo2, Po2 and max-depth text views, and slots
 * 2 to 4 also get an outer container layout.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgSettingGas_GEO_VEO_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind; a null value here means the views have
   * already been released.
   */
  private FrgSettingGas_GEO_VEO target;

  /**
   * Must run on the main thread because it reads views. Each lookup is required: if an id is
   * missing from source, or its view is not the stated widget class, ButterKnife throws
   * IllegalStateException naming the field from the quoted text. Binding therefore stops at the
   * first bad view instead of leaving a null field to fail later.
   */
  @UiThread
  public FrgSettingGas_GEO_VEO_ViewBinding(FrgSettingGas_GEO_VEO target, View source) {
    this.target = target;

    // Slot 1 has no container field, so its rows are bound directly.
    target.layoutFo2Gas1 = Utils.findRequiredViewAsType(source, R.id.layout_fo2_gas_1, "field 'layoutFo2Gas1'", LinearLayout.class);
    target.layoutPo2Gas1 = Utils.findRequiredViewAsType(source, R.id.layout_po2_gas_1, "field 'layoutPo2Gas1'", LinearLayout.class);
    target.tvFo2Gas1 = Utils.findRequiredViewAsType(source, R.id.id_tv_fo2_gas1, "field 'tvFo2Gas1'", TextView.class);
    target.tvPo2Gas1 = Utils.findRequiredViewAsType(source, R.id.id_tv_po2_gas1, "field 'tvPo2Gas1'", TextView.class);
    target.tvMaxDepthGas1 = Utils.findRequiredViewAsType(source, R.id.id_tv_max_depth_gas1, "field 'tvMaxDepthGas1'", TextView.class);
    // Container for the whole second slot, bound ahead of that slot's rows; slots 3 and 4 follow
    // the same order.
    target.layoutGAS02 = Utils.findRequiredViewAsType(source, R.id.id_layout_gas_02, "field 'layoutGAS02'", LinearLayout.class);
    target.layoutFo2Gas2 = Utils.findRequiredViewAsType(source, R.id.layout_fo2_gas_2, "field 'layoutFo2Gas2'", LinearLayout.class);
    target.layoutPo2Gas2 = Utils.findRequiredViewAsType(source, R.id.layout_po2_gas_2, "field 'layoutPo2Gas2'", LinearLayout.class);
    target.tvFo2Gas2 = Utils.findRequiredViewAsType(source, R.id.id_tv_fo2_gas2, "field 'tvFo2Gas2'", TextView.class);
    target.tvPo2Gas2 = Utils.findRequiredViewAsType(source, R.id.id_tv_po2_gas2, "field 'tvPo2Gas2'", TextView.class);
    target.tvMaxDepthGas2 = Utils.findRequiredViewAsType(source, R.id.id_tv_max_depth_gas2, "field 'tvMaxDepthGas2'", TextView.class);
    target.layoutGAS03 = Utils.findRequiredViewAsType(source, R.id.id_layout_gas_03, "field 'layoutGAS03'", LinearLayout.class);
    target.layoutFo2Gas3 = Utils.findRequiredViewAsType(source, R.id.layout_fo2_gas_3, "field 'layoutFo2Gas3'", LinearLayout.class);
    target.layoutPo2Gas3 = Utils.findRequiredViewAsType(source, R.id.layout_po2_gas_3, "field 'layoutPo2Gas3'", LinearLayout.class);
    target.tvFo2Gas3 = Utils.findRequiredViewAsType(source, R.id.id_tv_fo2_gas3, "field 'tvFo2Gas3'", TextView.class);
    target.tvPo2Gas3 = Utils.findRequiredViewAsType(source, R.id.id_tv_po2_gas3, "field 'tvPo2Gas3'", TextView.class);
    target.tvMaxDepthGas3 = Utils.findRequiredViewAsType(source, R.id.id_tv_max_depth_gas3, "field 'tvMaxDepthGas3'", TextView.class);
    target.layoutGAS04 = Utils.findRequiredViewAsType(source, R.id.id_layout_gas_04, "field 'layoutGAS04'", LinearLayout.class);
    target.layoutFo2Gas4 = Utils.findRequiredViewAsType(source, R.id.layout_fo2_gas_4, "field 'layoutFo2Gas4'", LinearLayout.class);
    target.layoutPo2Gas4 = Utils.findRequiredViewAsType(source, R.id.layout_po2_gas_4, "field 'layoutPo2Gas4'", LinearLayout.class);
    target.tvFo2Gas4 = Utils.findRequiredViewAsType(source, R.id.id_tv_fo2_gas4, "field 'tvFo2Gas4'", TextView.class);
    target.tvPo2Gas4 = Utils.findRequiredViewAsType(source, R.id.id_tv_po2_gas4, "field 'tvPo2Gas4'", TextView.class);
    target.tvMaxDepthGas4 = Utils.findRequiredViewAsType(source, R.id.id_tv_max_depth_gas4, "field 'tvMaxDepthGas4'", TextView.class);
  }

  /**
   * A subclass that overrides unbind has to call this version so these fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets the binding drop its own reference first and still reach the
    // target's fields below.
    FrgSettingGas_GEO_VEO target = this.target;
    // A second unbind finds null here and fails loudly rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each view field to null lets the fragment outlive its view hierarchy without keeping
    // it in memory. The fields stay null until a new binding is built for a fresh view.
    target.layoutFo2Gas1 = null;
    target.layoutPo2Gas1 = null;
    target.tvFo2Gas1 = null;
    target.tvPo2Gas1 = null;
    target.tvMaxDepthGas1 = null;
    target.layoutGAS02 = null;
    target.layoutFo2Gas2 = null;
    target.layoutPo2Gas2 = null;
    target.tvFo2Gas2 = null;
    target.tvPo2Gas2 = null;
    target.tvMaxDepthGas2 = null;
    target.layoutGAS03 = null;
    target.layoutFo2Gas3 = null;
    target.layoutPo2Gas3 = null;
    target.tvFo2Gas3 = null;
    target.tvPo2Gas3 = null;
    target.tvMaxDepthGas3 = null;
    target.layoutGAS04 = null;
    target.layoutFo2Gas4 = null;
    target.layoutPo2Gas4 = null;
    target.tvFo2Gas4 = null;
    target.tvPo2Gas4 = null;
    target.tvMaxDepthGas4 = null;
  }
}
