/*
 * ButterKnife binding that copies eight views from an inflated layout into the matching @BindView
 * fields of FrgSettingDisplay, and later clears them.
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

public class FrgSettingDisplay_ViewBinding implements Unbinder {
  private FrgSettingDisplay target;

  @UiThread
  public FrgSettingDisplay_ViewBinding(FrgSettingDisplay target, View source) {
    this.target = target;

    target.layoutBackLight = Utils.findRequiredViewAsType(source, R.id.layout_black_light_id, "field 'layoutBackLight'", LinearLayout.class);
    target.txtBackLight = Utils.findRequiredViewAsType(source, R.id.txt_black_light_id, "field 'txtBackLight'", TextView.class);
    target.layoutUntilDim = Utils.findRequiredViewAsType(source, R.id.layout_unit_dim_id, "field 'layoutUntilDim'", LinearLayout.class);
    target.txtUntilDim = Utils.findRequiredViewAsType(source, R.id.txt_unit_dim_id, "field 'txtUntilDim'", TextView.class);
    target.layoutDimBrightness = Utils.findRequiredViewAsType(source, R.id.layout_dim_brightness_id, "field 'layoutDimBrightness'", LinearLayout.class);
    target.txtDimBrightness = Utils.findRequiredViewAsType(source, R.id.txt_dim_brightness_id, "field 'txtDimBrightness'", TextView.class);
    target.layoutPO2MOD = Utils.findRequiredViewAsType(source, R.id.layout_po2_mod_id, "field 'layoutPO2MOD'", LinearLayout.class);
    target.txtValuePO2MOD = Utils.findRequiredViewAsType(source, R.id.txt_po2_mod_value_id, "field 'txtValuePO2MOD'", TextView.class);
  }

  /**
   * The first call clears target, so a second call throws instead of running again. Nulling the
   * fields stops the fragment from holding views of a destroyed layout.
   */
  @Override
  @CallSuper
  public void unbind() {
    FrgSettingDisplay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBackLight = null;
    target.txtBackLight = null;
    target.layoutUntilDim = null;
    target.txtUntilDim = null;
    target.layoutDimBrightness = null;
    target.txtDimBrightness = null;
    target.layoutPO2MOD = null;
    target.txtValuePO2MOD = null;
  }
}
