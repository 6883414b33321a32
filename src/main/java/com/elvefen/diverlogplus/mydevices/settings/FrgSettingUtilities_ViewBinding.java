/*
 * Finds the device utility settings views in an inflated layout and assigns them to the fields of
 * a FrgSettingUtilities, then clears them again in unbind. The constructor resolves each field
 * from the source view by resource id, and unbind nulls the same fields in the same order. The two
 * halves must stay in step. A field set here but not cleared keeps its view reachable after
 * unbind, and a field cleared but never set stays null for the fragment's whole view lifetime.
 * Construct once after the layout is inflated, and call unbind once when the view goes away.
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

public class FrgSettingUtilities_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared and
   * any further unbind throws.
   */
  private FrgSettingUtilities target;

  /**
   * Each findRequiredViewAsType call throws IllegalStateException, with the description string in
   * its message, when the id is absent from source or the view's class does not match. So this
   * layout must contain every listed id with the stated widget type, and a single missing row
   * aborts the whole binding.
   */
  @UiThread
  public FrgSettingUtilities_ViewBinding(FrgSettingUtilities target, View source) {
    this.target = target;

    // The rows below mostly follow one shape: a LinearLayout container, plus a TextView showing
    // the current value or a Switch holding an on/off setting. The fragment reads and writes these
    // fields directly.
    target.layoutWetActivation = Utils.findRequiredViewAsType(source, R.id.layout_wet_activation_id, "field 'layoutWetActivation'", LinearLayout.class);
    target.txtWet = Utils.findRequiredViewAsType(source, R.id.txt_wet_id, "field 'txtWet'", TextView.class);
    target.tvWetValue = Utils.findRequiredViewAsType(source, R.id.txt_wet_value, "field 'tvWetValue'", TextView.class);
    target.layoutH2OAction = Utils.findRequiredViewAsType(source, R.id.layout_h2o_action_id, "field 'layoutH2OAction'", LinearLayout.class);
    target.cbH2OAction = Utils.findRequiredViewAsType(source, R.id.cb_h2o_action_id, "field 'cbH2OAction'", Switch.class);
    target.layoutUnitsMearsurement = Utils.findRequiredViewAsType(source, R.id.layout_unit_id, "field 'layoutUnitsMearsurement'", LinearLayout.class);
    target.txtUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit_id, "field 'txtUnit'", TextView.class);
    target.layoutConservativeFactor = Utils.findRequiredViewAsType(source, R.id.layout_conservative_id, "field 'layoutConservativeFactor'", LinearLayout.class);
    target.cbConservativeFactor = Utils.findRequiredViewAsType(source, R.id.cb_conservative_id, "field 'cbConservativeFactor'", Switch.class);
    // This TextView belongs to the same settings area as the conservative factor switch above it
    // but is bound from its own id, so both must be present in the layout.
    target.tvConservativeI330R = Utils.findRequiredViewAsType(source, R.id.id_tv_conservative_i330r, "field 'tvConservativeI330R'", TextView.class);
    target.layoutDeepStop = Utils.findRequiredViewAsType(source, R.id.layout_deep_stop_id, "field 'layoutDeepStop'", LinearLayout.class);
    target.cbDeepStop = Utils.findRequiredViewAsType(source, R.id.cb_deep_stop_id, "field 'cbDeepStop'", Switch.class);
    target.layoutFo2Default = Utils.findRequiredViewAsType(source, R.id.layout_fo2_default_id, "field 'layoutFo2Default'", LinearLayout.class);
    target.cbFo2Default = Utils.findRequiredViewAsType(source, R.id.cb_fo2_default_id, "field 'cbFo2Default'", Switch.class);
    target.layoutNDL = Utils.findRequiredViewAsType(source, R.id.layout_ndl_id, "field 'layoutNDL'", LinearLayout.class);
    target.txtNDL = Utils.findRequiredViewAsType(source, R.id.txt_ndl_id, "field 'txtNDL'", TextView.class);
    target.layoutSafetyStop = Utils.findRequiredViewAsType(source, R.id.layout_safety_stop_all_id, "field 'layoutSafetyStop'", LinearLayout.class);
    target.layoutSafetyStopAll = Utils.findRequiredViewAsType(source, R.id.layout_safety_stop_id, "field 'layoutSafetyStopAll'", LinearLayout.class);
    target.txtSafetyStop = Utils.findRequiredViewAsType(source, R.id.txt_safety_stop_id, "field 'txtSafetyStop'", TextView.class);
    target.layoutStopTime = Utils.findRequiredViewAsType(source, R.id.layout_safety_stop_time_id, "field 'layoutStopTime'", LinearLayout.class);
    target.txtStopTime = Utils.findRequiredViewAsType(source, R.id.txt_safety_stop_time_id, "field 'txtStopTime'", TextView.class);
    target.layoutStopDepth = Utils.findRequiredViewAsType(source, R.id.layout_safety_stop_depth_id, "field 'layoutStopDepth'", LinearLayout.class);
    target.txtStopDepth = Utils.findRequiredViewAsType(source, R.id.txt_safety_stop_depth_id, "field 'txtStopDepth'", TextView.class);
    // txtStopDepth and txtSeftStopDepth are two separate TextViews with different ids. Removing
    // either from the layout breaks binding even if the fragment no longer uses it.
    target.txtSeftStopDepth = Utils.findRequiredViewAsType(source, R.id.txt_seft_depth_id, "field 'txtSeftStopDepth'", TextView.class);
    target.layoutSampleRate = Utils.findRequiredViewAsType(source, R.id.layout_dive_rate_id, "field 'layoutSampleRate'", LinearLayout.class);
    target.txtSampleRate = Utils.findRequiredViewAsType(source, R.id.txt_dive_rate_id, "field 'txtSampleRate'", TextView.class);
    // Bound as a LinearLayout like the other containers. Changing its tag in the layout to another
    // view class makes this lookup throw.
    target.layoutSettingHideI300C = Utils.findRequiredViewAsType(source, R.id.layout_setting_i300c, "field 'layoutSettingHideI300C'", LinearLayout.class);
    target.layoutBLDuration = Utils.findRequiredViewAsType(source, R.id.layout_bl_duration_id, "field 'layoutBLDuration'", LinearLayout.class);
    target.txtBLDuration = Utils.findRequiredViewAsType(source, R.id.txt_bl_duration_id, "field 'txtBLDuration'", TextView.class);
    target.layoutBackLight = Utils.findRequiredViewAsType(source, R.id.layout_black_light_id, "field 'layoutBackLight'", LinearLayout.class);
    target.txtBackLight = Utils.findRequiredViewAsType(source, R.id.txt_black_light_id, "field 'txtBackLight'", TextView.class);
    target.layoutUntilDim = Utils.findRequiredViewAsType(source, R.id.layout_unit_dim_id, "field 'layoutUntilDim'", LinearLayout.class);
    target.txtUntilDim = Utils.findRequiredViewAsType(source, R.id.txt_unit_dim_id, "field 'txtUntilDim'", TextView.class);
    target.layoutDimBrightness = Utils.findRequiredViewAsType(source, R.id.layout_dim_brightness_id, "field 'layoutDimBrightness'", LinearLayout.class);
    target.txtDimBrightness = Utils.findRequiredViewAsType(source, R.id.txt_dim_brightness_id, "field 'txtDimBrightness'", TextView.class);
    target.layoutTransmister = Utils.findRequiredViewAsType(source, R.id.layout_tranmitter_id, "field 'layoutTransmister'", LinearLayout.class);
    // These four use findRequiredView with no class argument, so any View subclass satisfies them
    // and no cast is checked. The fields receive only the View type.
    target.disView = Utils.findRequiredView(source, R.id.dis_view_id, "field 'disView'");
    target.disView2 = Utils.findRequiredView(source, R.id.dis_view_id2, "field 'disView2'");
    target.disView3 = Utils.findRequiredView(source, R.id.dis_view_id3, "field 'disView3'");
    target.disView4 = Utils.findRequiredView(source, R.id.dis_view_id4, "field 'disView4'");
    // Transmitter slots 01 to 04 repeat one pattern of container, label and switch with ids
    // numbered to match. A new slot needs a field in the fragment, three lookups here and three
    // clears in unbind.
    target.layoutTransmister01 = Utils.findRequiredViewAsType(source, R.id.layout_transmister01_id, "field 'layoutTransmister01'", LinearLayout.class);
    target.txtTransmister01 = Utils.findRequiredViewAsType(source, R.id.txt_transmister01_id, "field 'txtTransmister01'", TextView.class);
    target.cbTransmister01 = Utils.findRequiredViewAsType(source, R.id.cb_transmister01_id, "field 'cbTransmister01'", Switch.class);
    target.layoutTransmister02 = Utils.findRequiredViewAsType(source, R.id.layout_transmister02_id, "field 'layoutTransmister02'", LinearLayout.class);
    target.txtTransmister02 = Utils.findRequiredViewAsType(source, R.id.txt_transmister02_id, "field 'txtTransmister02'", TextView.class);
    target.cbTransmister02 = Utils.findRequiredViewAsType(source, R.id.cb_transmister02_id, "field 'cbTransmister02'", Switch.class);
    target.layoutTransmister03 = Utils.findRequiredViewAsType(source, R.id.layout_transmister03_id, "field 'layoutTransmister03'", LinearLayout.class);
    target.txtTransmister03 = Utils.findRequiredViewAsType(source, R.id.txt_transmister03_id, "field 'txtTransmister03'", TextView.class);
    target.cbTransmister03 = Utils.findRequiredViewAsType(source, R.id.cb_transmister03_id, "field 'cbTransmister03'", Switch.class);
    target.layoutTransmister04 = Utils.findRequiredViewAsType(source, R.id.layout_transmister04_id, "field 'layoutTransmister04'", LinearLayout.class);
    target.txtTransmister04 = Utils.findRequiredViewAsType(source, R.id.txt_transmister04_id, "field 'txtTransmister04'", TextView.class);
    target.cbTransmister04 = Utils.findRequiredViewAsType(source, R.id.cb_transmister04_id, "field 'cbTransmister04'", Switch.class);
  }

  /**
   * Must run on the thread that owns the views, like the constructor, and exactly once per binding
   * instance.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local and clearing this.target first makes a repeated call fail at the null
    // check instead of clearing fields that may already belong to a newer binding.
    FrgSettingUtilities target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The nulling covers each field the constructor assigned, including the untyped disView
    // fields. The fragment must not touch these fields after unbind until a new binding sets them
    // again.
    target.layoutWetActivation = null;
    target.txtWet = null;
    target.tvWetValue = null;
    target.layoutH2OAction = null;
    target.cbH2OAction = null;
    target.layoutUnitsMearsurement = null;
    target.txtUnit = null;
    target.layoutConservativeFactor = null;
    target.cbConservativeFactor = null;
    target.tvConservativeI330R = null;
    target.layoutDeepStop = null;
    target.cbDeepStop = null;
    target.layoutFo2Default = null;
    target.cbFo2Default = null;
    target.layoutNDL = null;
    target.txtNDL = null;
    target.layoutSafetyStop = null;
    target.layoutSafetyStopAll = null;
    target.txtSafetyStop = null;
    target.layoutStopTime = null;
    target.txtStopTime = null;
    target.layoutStopDepth = null;
    target.txtStopDepth = null;
    target.txtSeftStopDepth = null;
    target.layoutSampleRate = null;
    target.txtSampleRate = null;
    target.layoutSettingHideI300C = null;
    target.layoutBLDuration = null;
    target.txtBLDuration = null;
    target.layoutBackLight = null;
    target.txtBackLight = null;
    target.layoutUntilDim = null;
    target.txtUntilDim = null;
    target.layoutDimBrightness = null;
    target.txtDimBrightness = null;
    target.layoutTransmister = null;
    target.disView = null;
    target.disView2 = null;
    target.disView3 = null;
    target.disView4 = null;
    target.layoutTransmister01 = null;
    target.txtTransmister01 = null;
    target.cbTransmister01 = null;
    target.layoutTransmister02 = null;
    target.txtTransmister02 = null;
    target.cbTransmister02 = null;
    target.layoutTransmister03 = null;
    target.txtTransmister03 = null;
    target.cbTransmister03 = null;
    target.layoutTransmister04 = null;
    target.txtTransmister04 = null;
    target.cbTransmister04 = null;
  }
}
