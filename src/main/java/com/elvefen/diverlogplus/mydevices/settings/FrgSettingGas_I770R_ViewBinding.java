/*
 * Binds the same four-slot gas layout ids as the other four-slot binding, this time into the
 * fields of FrgSettingGas_I770R, and releases them on unbind. The constructor is the only writer
 * of these fields. unbind is the only place that clears them. The private target reference tracks
 * whether binding is still live, so the call order is construct once, then unbind at most once.
 * Each slot supplies Fo2 and Po2 row layouts and three text views, and slots 2 to 4 add a
 * container layout.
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

public class FrgSettingGas_I770R_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private FrgSettingGas_I770R target;

  /**
   * Touches views, so it belongs on the main thread. The quoted field text is used only in the
   * exception ButterKnife raises when an id is absent from source or the view has the wrong class.
   * Any such failure aborts construction, so a binding that returns has filled every field.
   */
  @UiThread
  public FrgSettingGas_I770R_ViewBinding(FrgSettingGas_I770R target, View source) {
    this.target = target;

    // The first slot binds straight to its rows with no enclosing layout field.
    target.layoutFo2Gas1 = Utils.findRequiredViewAsType(source, R.id.layout_fo2_gas_1, "field 'layoutFo2Gas1'", LinearLayout.class);
    target.layoutPo2Gas1 = Utils.findRequiredViewAsType(source, R.id.layout_po2_gas_1, "field 'layoutPo2Gas1'", LinearLayout.class);
    target.tvFo2Gas1 = Utils.findRequiredViewAsType(source, R.id.id_tv_fo2_gas1, "field 'tvFo2Gas1'", TextView.class);
    target.tvPo2Gas1 = Utils.findRequiredViewAsType(source, R.id.id_tv_po2_gas1, "field 'tvPo2Gas1'", TextView.class);
    target.tvMaxDepthGas1 = Utils.findRequiredViewAsType(source, R.id.id_tv_max_depth_gas1, "field 'tvMaxDepthGas1'", TextView.class);
    // Outer layout for slot 2; the fragment can address the whole slot through it, and slots 3 and
    // 4 have one each.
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
   * Overrides must call super (CallSuper) or these fields keep their views.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The reference is read into a local so the instance field can be nulled before the fields are
    // cleared.
    FrgSettingGas_I770R target = this.target;
    // Calling unbind twice reaches this check and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is cleared so no view from the destroyed hierarchy stays reachable through the
    // fragment. Code that reads these fields after unbind sees null.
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
