/*
 * Connects the view fields of FrgSettingGas_i330R to views found by id under a source view, and
 * later detaches them. The constructor looks up 23 views, five or six per gas: gas 1 has fO2 and
 * pO2 rows plus three text views, and gases 2 to 4 each also get a whole-gas container layout.
 * unbind() nulls the same fields and may run only once, because a second call finds target already
 * null and throws.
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

public class FrgSettingGas_i330R_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it stays non-null from construction until unbind(), and null
   * marks the bindings as cleared.
   */
  private FrgSettingGas_i330R target;

  /**
   * Must run on the UI thread with the inflated root as source. Each findRequiredViewAsType call
   * fails with an exception naming the field when the id is absent or the view has another type,
   * so a binding never leaves a field silently null.
   */
  @UiThread
  public FrgSettingGas_i330R_ViewBinding(FrgSettingGas_i330R target, View source) {
    this.target = target;

    // Gas 1 has no container layout bound, so only its fO2/pO2 rows and three text views are
    // assigned here.
    target.layoutFo2Gas1 = Utils.findRequiredViewAsType(source, R.id.layout_fo2_gas_1, "field 'layoutFo2Gas1'", LinearLayout.class);
    target.layoutPo2Gas1 = Utils.findRequiredViewAsType(source, R.id.layout_po2_gas_1, "field 'layoutPo2Gas1'", LinearLayout.class);
    target.tvFo2Gas1 = Utils.findRequiredViewAsType(source, R.id.id_tv_fo2_gas1, "field 'tvFo2Gas1'", TextView.class);
    target.tvPo2Gas1 = Utils.findRequiredViewAsType(source, R.id.id_tv_po2_gas1, "field 'tvPo2Gas1'", TextView.class);
    target.tvMaxDepthGas1 = Utils.findRequiredViewAsType(source, R.id.id_tv_max_depth_gas1, "field 'tvMaxDepthGas1'", TextView.class);
    // From gas 2 on, the container layout for the whole gas is bound before its rows, giving the
    // fragment one view per gas to show or hide.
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

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared before the views are released, so a repeated
    // unbind() hits the null check instead of working on a stale target.
    FrgSettingGas_i330R target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here, so the fragment keeps no view
    // references after unbinding.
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
