/*
 * Binds the views of a three-slot gas settings layout into FrgSettingGas and clears them on
 * unbind. Unlike the four-slot bindings, each slot here also has a Switch, alongside Fo2 and Po2
 * row layouts and text views for Fo2, Po2 and max depth. Slots 2 and 3 add a container layout. The
 * constructor must run first and unbind at most once afterwards, since the target reference marks
 * whether the views are still held.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgSettingGas_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so null means the bindings were already released.
   */
  private FrgSettingGas target;

  /**
   * Must run on the main thread. A missing id or a view of the wrong class makes ButterKnife throw
   * IllegalStateException, using the quoted field text in its message.
   */
  @UiThread
  public FrgSettingGas_ViewBinding(FrgSettingGas target, View source) {
    this.target = target;

    // Slot 1's switch comes first; it has no container layout of its own.
    target.cbGas01 = Utils.findRequiredViewAsType(source, R.id.cb_gas1_id, "field 'cbGas01'", Switch.class);
    target.layoutFo2Gas1 = Utils.findRequiredViewAsType(source, R.id.layout_fo2_gas_1, "field 'layoutFo2Gas1'", LinearLayout.class);
    target.layoutPo2Gas1 = Utils.findRequiredViewAsType(source, R.id.layout_po2_gas_1, "field 'layoutPo2Gas1'", LinearLayout.class);
    target.tvFo2Gas1 = Utils.findRequiredViewAsType(source, R.id.id_tv_fo2_gas1, "field 'tvFo2Gas1'", TextView.class);
    target.tvPo2Gas1 = Utils.findRequiredViewAsType(source, R.id.id_tv_po2_gas1, "field 'tvPo2Gas1'", TextView.class);
    target.tvMaxDepthGas1 = Utils.findRequiredViewAsType(source, R.id.id_tv_max_depth_gas1, "field 'tvMaxDepthGas1'", TextView.class);
    target.layoutGAS02 = Utils.findRequiredViewAsType(source, R.id.id_layout_gas_02, "field 'layoutGAS02'", LinearLayout.class);
    // For slots 2 and 3 the switch is bound after that slot's container and before its rows.
    target.cbGas02 = Utils.findRequiredViewAsType(source, R.id.cb_gas2_id, "field 'cbGas02'", Switch.class);
    target.layoutFo2Gas2 = Utils.findRequiredViewAsType(source, R.id.layout_fo2_gas_2, "field 'layoutFo2Gas2'", LinearLayout.class);
    target.layoutPo2Gas2 = Utils.findRequiredViewAsType(source, R.id.layout_po2_gas_2, "field 'layoutPo2Gas2'", LinearLayout.class);
    target.tvFo2Gas2 = Utils.findRequiredViewAsType(source, R.id.id_tv_fo2_gas2, "field 'tvFo2Gas2'", TextView.class);
    target.tvPo2Gas2 = Utils.findRequiredViewAsType(source, R.id.id_tv_po2_gas2, "field 'tvPo2Gas2'", TextView.class);
    target.tvMaxDepthGas2 = Utils.findRequiredViewAsType(source, R.id.id_tv_max_depth_gas2, "field 'tvMaxDepthGas2'", TextView.class);
    target.layoutGAS03 = Utils.findRequiredViewAsType(source, R.id.id_layout_gas_03, "field 'layoutGAS03'", LinearLayout.class);
    target.cbGas03 = Utils.findRequiredViewAsType(source, R.id.cb_gas3_id, "field 'cbGas03'", Switch.class);
    target.layoutFo2Gas3 = Utils.findRequiredViewAsType(source, R.id.layout_fo2_gas_3, "field 'layoutFo2Gas3'", LinearLayout.class);
    target.layoutPo2Gas3 = Utils.findRequiredViewAsType(source, R.id.layout_po2_gas_3, "field 'layoutPo2Gas3'", LinearLayout.class);
    target.tvFo2Gas3 = Utils.findRequiredViewAsType(source, R.id.id_tv_fo2_gas3, "field 'tvFo2Gas3'", TextView.class);
    target.tvPo2Gas3 = Utils.findRequiredViewAsType(source, R.id.id_tv_po2_gas3, "field 'tvPo2Gas3'", TextView.class);
    target.tvMaxDepthGas3 = Utils.findRequiredViewAsType(source, R.id.id_tv_max_depth_gas3, "field 'tvMaxDepthGas3'", TextView.class);
  }

  /**
   * A subclass overriding unbind has to call super so these fields are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    FrgSettingGas target = this.target;
    // Stops a second unbind from running and reports it with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The switches are cleared along with the layouts and text views, so none of the old view
    // hierarchy stays reachable through the fragment.
    target.cbGas01 = null;
    target.layoutFo2Gas1 = null;
    target.layoutPo2Gas1 = null;
    target.tvFo2Gas1 = null;
    target.tvPo2Gas1 = null;
    target.tvMaxDepthGas1 = null;
    target.layoutGAS02 = null;
    target.cbGas02 = null;
    target.layoutFo2Gas2 = null;
    target.layoutPo2Gas2 = null;
    target.tvFo2Gas2 = null;
    target.tvPo2Gas2 = null;
    target.tvMaxDepthGas2 = null;
    target.layoutGAS03 = null;
    target.cbGas03 = null;
    target.layoutFo2Gas3 = null;
    target.layoutPo2Gas3 = null;
    target.tvFo2Gas3 = null;
    target.tvPo2Gas3 = null;
    target.tvMaxDepthGas3 = null;
  }
}
