/*
 * Connects a FrgSettingAlarm_I200C_REV2 fragment to the widgets of its inflated layout, and later
 * disconnects it. The constructor searches the view tree under source for each widget by its
 * resource id. It casts each one to LinearLayout, Switch or TextView and stores it in a field of
 * the fragment. unbind sets every one of those fields back to null. The fragment's view fields are
 * only usable between these two calls. The only state this object keeps is the fragment reference,
 * which also marks whether unbind has already run.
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

public class FrgSettingAlarm_I200C_REV2_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until the first unbind. Its null value afterwards is how
   * unbind detects a repeated call.
   */
  private FrgSettingAlarm_I200C_REV2 target;

  /**
   * Must run on the main thread because it reads the view hierarchy. source must be the root of a
   * layout that contains every id looked up below, or construction fails.
   */
  @UiThread
  public FrgSettingAlarm_I200C_REV2_ViewBinding(
      FrgSettingAlarm_I200C_REV2 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is not found under source or
    // the view is not of the given class. The quoted field name only labels that error message.
    // The lookups run in order, so a failure leaves the earlier fields assigned on the fragment
    // and the later ones unset.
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
    // Title and value text views are bound separately from their row layout. This lets the
    // fragment set a row's label and its number independently while showing or hiding the whole
    // row through the layout.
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
    // The RTI, SRT and RDI rows and the ascending and descending depth texts are bound only by
    // this class. FrgSettingAlarm_ViewBinding uses the same ids for the shared rows above, so the
    // layout inflated for this fragment needs these extra ids as well.
    target.layoutRTI = Utils.findRequiredViewAsType(source, R.id.layout_rti_id, "field 'layoutRTI'", LinearLayout.class);
    target.cbRTI = Utils.findRequiredViewAsType(source, R.id.cb_rti_id, "field 'cbRTI'", Switch.class);
    target.valueRTI = Utils.findRequiredViewAsType(source, R.id.txt_rti_value_id, "field 'valueRTI'", TextView.class);
    target.layoutSRT = Utils.findRequiredViewAsType(source, R.id.layout_srt_id, "field 'layoutSRT'", LinearLayout.class);
    target.cbSRT = Utils.findRequiredViewAsType(source, R.id.cb_srt_id, "field 'cbSRT'", Switch.class);
    target.valueSRT = Utils.findRequiredViewAsType(source, R.id.txt_srt_value_id, "field 'valueSRT'", TextView.class);
    target.layoutRDI = Utils.findRequiredViewAsType(source, R.id.layout_rdi_id, "field 'layoutRDI'", LinearLayout.class);
    target.valueRDI = Utils.findRequiredViewAsType(source, R.id.txt_rdi_value_id, "field 'valueRDI'", TextView.class);
    target.tvDescendingDepthNo = Utils.findRequiredViewAsType(source, R.id.id_tv_descending_depth_no, "field 'tvDescendingDepthNo'", TextView.class);
    target.tvDescendingDepthAlarmValue = Utils.findRequiredViewAsType(source, R.id.id_tv_descending_depth_alarm_value, "field 'tvDescendingDepthAlarmValue'", TextView.class);
    target.tvAscendingDepthNo = Utils.findRequiredViewAsType(source, R.id.id_tv_ascending_depth_no, "field 'tvAscendingDepthNo'", TextView.class);
    target.tvAscendingDepthAlarmValue = Utils.findRequiredViewAsType(source, R.id.id_tv_ascending_depth_alarm_value, "field 'tvAscendingDepthAlarmValue'", TextView.class);
    // The repeating-time text, row and switch are bound here and in FrgSettingAlarm_ViewBinding
    // with the same three ids.
    target.tvRepeatingTime = Utils.findRequiredViewAsType(source, R.id.tv_repeating_time_id, "field 'tvRepeatingTime'", TextView.class);
    target.layoutRepeatingTime = Utils.findRequiredViewAsType(source, R.id.layout_repeating_time_id, "field 'layoutRepeatingTime'", LinearLayout.class);
    target.cbRepeatingTime = Utils.findRequiredViewAsType(source, R.id.cb_repeating_time_id, "field 'cbRepeatingTime'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgSettingAlarm_I200C_REV2 target = this.target;
    // A second call finds target already null and throws instead of doing nothing, so each binding
    // must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset so that the guard above trips on any later call, even if
    // resetting were interrupted.
    this.target = null;

    // Every field assigned in the constructor is reset here in the same order. A field added to
    // one list must be added to the other, or the fragment keeps holding that view after unbind.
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
    target.layoutRTI = null;
    target.cbRTI = null;
    target.valueRTI = null;
    target.layoutSRT = null;
    target.cbSRT = null;
    target.valueSRT = null;
    target.layoutRDI = null;
    target.valueRDI = null;
    target.tvDescendingDepthNo = null;
    target.tvDescendingDepthAlarmValue = null;
    target.tvAscendingDepthNo = null;
    target.tvAscendingDepthAlarmValue = null;
    target.tvRepeatingTime = null;
    target.layoutRepeatingTime = null;
    target.cbRepeatingTime = null;
  }
}
