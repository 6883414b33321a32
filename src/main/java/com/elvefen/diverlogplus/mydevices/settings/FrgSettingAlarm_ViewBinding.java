/*
 * Connects a FrgSettingAlarm fragment to the widgets of its inflated layout, and later disconnects
 * it. The constructor searches the view tree under source by resource id and stores each widget in
 * a fragment field. Most widgets are cast to LinearLayout, Switch or TextView, but two are kept as
 * plain View. unbind resets those same fields to null. The fragment's view fields are valid only
 * between construction and unbind. The single fragment reference is the only state kept, and it
 * doubles as the already-unbound flag.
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

public class FrgSettingAlarm_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs. unbind reads it to refuse a second call.
   */
  private FrgSettingAlarm target;

  /**
   * Must be called on the main thread with source being the root of a layout that contains every
   * id below. Any missing id makes construction throw.
   */
  @UiThread
  public FrgSettingAlarm_ViewBinding(FrgSettingAlarm target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException on a missing id or a wrong widget class, and names
    // the quoted field in the message. Because assignments happen one by one, a failure part-way
    // leaves the earlier fields set on the fragment.
    target.layoutAudible = Utils.findRequiredViewAsType(source, R.id.layout_audible_id, "field 'layoutAudible'", LinearLayout.class);
    target.cbAudible = Utils.findRequiredViewAsType(source, R.id.cb_audible_id, "field 'cbAudible'", Switch.class);
    target.tvAudible = Utils.findRequiredViewAsType(source, R.id.txt_audible_id, "field 'tvAudible'", TextView.class);
    target.layoutAlmAllHide = Utils.findRequiredViewAsType(source, R.id.id_Layout_alm_all_hide, "field 'layoutAlmAllHide'", LinearLayout.class);
    target.layoutAscent = Utils.findRequiredViewAsType(source, R.id.layout_ascent_id, "field 'layoutAscent'", LinearLayout.class);
    target.cbAscent = Utils.findRequiredViewAsType(source, R.id.cb_ascent_id, "field 'cbAscent'", Switch.class);
    target.layoutDeco = Utils.findRequiredViewAsType(source, R.id.layout_deco_id, "field 'layoutDeco'", LinearLayout.class);
    target.cbDeco = Utils.findRequiredViewAsType(source, R.id.cb_deco_id, "field 'cbDeco'", Switch.class);
    target.layoutPO2 = Utils.findRequiredViewAsType(source, R.id.layout_po2_id, "field 'layoutPO2'", LinearLayout.class);
    target.cbPO2 = Utils.findRequiredViewAsType(source, R.id.cb_po2_id, "field 'cbPO2'", Switch.class);
    target.layoutMaxDepth = Utils.findRequiredViewAsType(source, R.id.layout_max_depth_id, "field 'layoutMaxDepth'", LinearLayout.class);
    target.tvMaxDepthTitle = Utils.findRequiredViewAsType(source, R.id.id_tv_max_depth_title, "field 'tvMaxDepthTitle'", TextView.class);
    target.valueMaxDepth = Utils.findRequiredViewAsType(source, R.id.txt_max_depth_id, "field 'valueMaxDepth'", TextView.class);
    target.layoutElaspeTime = Utils.findRequiredViewAsType(source, R.id.layout_elaspe_id, "field 'layoutElaspeTime'", LinearLayout.class);
    target.tvAlarmElaspeTitle = Utils.findRequiredViewAsType(source, R.id.txt_alarm_elaspe_id, "field 'tvAlarmElaspeTitle'", TextView.class);
    target.valueElaspeTime = Utils.findRequiredViewAsType(source, R.id.txt_elaspe_id, "field 'valueElaspeTime'", TextView.class);
    target.layoutDiveTime = Utils.findRequiredViewAsType(source, R.id.layout_dive_time_id, "field 'layoutDiveTime'", LinearLayout.class);
    target.titleDiveTime = Utils.findRequiredViewAsType(source, R.id.txt_dtr_id, "field 'titleDiveTime'", TextView.class);
    target.valueDiveTime = Utils.findRequiredViewAsType(source, R.id.txt_dive_time_id, "field 'valueDiveTime'", TextView.class);
    target.layoutMaxTissue = Utils.findRequiredViewAsType(source, R.id.layout_max_tissue_id, "field 'layoutMaxTissue'", LinearLayout.class);
    target.tvMaxTissueTitle = Utils.findRequiredViewAsType(source, R.id.txt_max_tissue_title, "field 'tvMaxTissueTitle'", TextView.class);
    target.valueMaxTissue = Utils.findRequiredViewAsType(source, R.id.txt_max_tissue_id, "field 'valueMaxTissue'", TextView.class);
    target.layoutTurnPressure = Utils.findRequiredViewAsType(source, R.id.layout_turn_press_id, "field 'layoutTurnPressure'", LinearLayout.class);
    target.valueTurnPressure = Utils.findRequiredViewAsType(source, R.id.txt_turn_press_id, "field 'valueTurnPressure'", TextView.class);
    target.layoutEndPressure = Utils.findRequiredViewAsType(source, R.id.layout_end_press_id, "field 'layoutEndPressure'", LinearLayout.class);
    target.valueEndPressure = Utils.findRequiredViewAsType(source, R.id.txt_end_press_id, "field 'valueEndPressure'", TextView.class);
    target.layoutFreeDive = Utils.findRequiredViewAsType(source, R.id.layout_free_dive_id, "field 'layoutFreeDive'", LinearLayout.class);
    // findRequiredView checks only that the id exists and does no class check. disView and
    // disView2 therefore accept any view type in the layout.
    target.disView = Utils.findRequiredView(source, R.id.dis_view_id, "field 'disView'");
    target.disView2 = Utils.findRequiredView(source, R.id.dis_view_id2, "field 'disView2'");
    // Three numbered max-depth rows follow, each with a layout, a text and a switch whose ids
    // differ only by the suffix 01, 02 or 03. They are bound only here, not in
    // FrgSettingAlarm_I200C_REV2_ViewBinding.
    target.layoutMaxDepth01 = Utils.findRequiredViewAsType(source, R.id.layout_max_depth01_id, "field 'layoutMaxDepth01'", LinearLayout.class);
    target.txtmaxDepth01 = Utils.findRequiredViewAsType(source, R.id.tv_max_depth01_id, "field 'txtmaxDepth01'", TextView.class);
    target.cbMaxDepth01 = Utils.findRequiredViewAsType(source, R.id.cb_max_depth01_id, "field 'cbMaxDepth01'", Switch.class);
    target.layoutMaxDepth02 = Utils.findRequiredViewAsType(source, R.id.layout_max_depth02_id, "field 'layoutMaxDepth02'", LinearLayout.class);
    target.txtmaxDepth02 = Utils.findRequiredViewAsType(source, R.id.tv_max_depth02_id, "field 'txtmaxDepth02'", TextView.class);
    target.cbMaxDepth02 = Utils.findRequiredViewAsType(source, R.id.cb_max_depth02_id, "field 'cbMaxDepth02'", Switch.class);
    target.layoutMaxDepth03 = Utils.findRequiredViewAsType(source, R.id.layout_max_depth03_id, "field 'layoutMaxDepth03'", LinearLayout.class);
    target.txtmaxDepth03 = Utils.findRequiredViewAsType(source, R.id.tv_max_depth03_id, "field 'txtmaxDepth03'", TextView.class);
    target.cbMaxDepth03 = Utils.findRequiredViewAsType(source, R.id.cb_max_depth03_id, "field 'cbMaxDepth03'", Switch.class);
    // The repeating-time row uses the same three ids as in FrgSettingAlarm_I200C_REV2_ViewBinding.
    target.tvRepeatingTime = Utils.findRequiredViewAsType(source, R.id.tv_repeating_time_id, "field 'tvRepeatingTime'", TextView.class);
    target.layoutRepeatingTime = Utils.findRequiredViewAsType(source, R.id.layout_repeating_time_id, "field 'layoutRepeatingTime'", LinearLayout.class);
    target.cbRepeatingTime = Utils.findRequiredViewAsType(source, R.id.cb_repeating_time_id, "field 'cbRepeatingTime'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgSettingAlarm target = this.target;
    // Calling unbind twice throws here, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that the check above fails on every later call.
    this.target = null;

    // Resets each field the constructor assigned, in the same order. A field added to the
    // constructor needs a matching line here, or that view stays referenced after unbind.
    target.layoutAudible = null;
    target.cbAudible = null;
    target.tvAudible = null;
    target.layoutAlmAllHide = null;
    target.layoutAscent = null;
    target.cbAscent = null;
    target.layoutDeco = null;
    target.cbDeco = null;
    target.layoutPO2 = null;
    target.cbPO2 = null;
    target.layoutMaxDepth = null;
    target.tvMaxDepthTitle = null;
    target.valueMaxDepth = null;
    target.layoutElaspeTime = null;
    target.tvAlarmElaspeTitle = null;
    target.valueElaspeTime = null;
    target.layoutDiveTime = null;
    target.titleDiveTime = null;
    target.valueDiveTime = null;
    target.layoutMaxTissue = null;
    target.tvMaxTissueTitle = null;
    target.valueMaxTissue = null;
    target.layoutTurnPressure = null;
    target.valueTurnPressure = null;
    target.layoutEndPressure = null;
    target.valueEndPressure = null;
    target.layoutFreeDive = null;
    // The two plain View fields are reset like the typed ones. After this point the fragment must
    // not use any of these fields.
    target.disView = null;
    target.disView2 = null;
    target.layoutMaxDepth01 = null;
    target.txtmaxDepth01 = null;
    target.cbMaxDepth01 = null;
    target.layoutMaxDepth02 = null;
    target.txtmaxDepth02 = null;
    target.cbMaxDepth02 = null;
    target.layoutMaxDepth03 = null;
    target.txtmaxDepth03 = null;
    target.cbMaxDepth03 = null;
    target.tvRepeatingTime = null;
    target.layoutRepeatingTime = null;
    target.cbRepeatingTime = null;
  }
}
