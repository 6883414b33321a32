/*
 * Binds the twenty-eight views of a tank summary layout into FrgTank fields and nulls them all on
 * unbind. The constructor takes the root view explicitly, and each lookup fails at once if an id
 * is missing or has the wrong view class. A second unbind throws IllegalStateException because the
 * first one clears the target reference.
 */
package com.elvefen.diverlogplus.tanks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgTank_ViewBinding implements Unbinder {
  /**
   * Null after unbind; serves as the guard against clearing twice.
   */
  private FrgTank target;

  /**
   * The lookups touch views, so they must run on the main thread.
   */
  @UiThread
  public FrgTank_ViewBinding(FrgTank target, View source) {
    this.target = target;

    // The index label comes first, then a LinearLayout container and a value TextView for each
    // tank field. Cylinder and FO2 have no unit view; each pressure, depth, time, SAC and RMV
    // value also has a unit TextView.
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.id_tv_tank_index, "field 'tvIndex'", TextView.class);
    target.layoutCylinder = Utils.findRequiredViewAsType(source, R.id.id_layout_cylinder, "field 'layoutCylinder'", LinearLayout.class);
    target.tvCylinder = Utils.findRequiredViewAsType(source, R.id.id_tv_cylinder, "field 'tvCylinder'", TextView.class);
    target.layoutFo2 = Utils.findRequiredViewAsType(source, R.id.id_layout_fo2, "field 'layoutFo2'", LinearLayout.class);
    target.tvFo2 = Utils.findRequiredViewAsType(source, R.id.id_tv_fo2, "field 'tvFo2'", TextView.class);
    // The start and end pressure groups follow the same container, value, unit order as the groups
    // below them.
    target.layoutStartPressure = Utils.findRequiredViewAsType(source, R.id.id_layout_start_pressure, "field 'layoutStartPressure'", LinearLayout.class);
    target.tvStartPressure = Utils.findRequiredViewAsType(source, R.id.id_tv_start_pressure, "field 'tvStartPressure'", TextView.class);
    target.tvStartPressureUnit = Utils.findRequiredViewAsType(source, R.id.id_tv_start_pressure_unit, "field 'tvStartPressureUnit'", TextView.class);
    target.layoutEndPressure = Utils.findRequiredViewAsType(source, R.id.id_layout_end_pressure, "field 'layoutEndPressure'", LinearLayout.class);
    target.tvEndPressure = Utils.findRequiredViewAsType(source, R.id.id_tv_end_pressure, "field 'tvEndPressure'", TextView.class);
    target.tvEndPressureUnit = Utils.findRequiredViewAsType(source, R.id.id_tv_end_pressure_unit, "field 'tvEndPressureUnit'", TextView.class);
    target.layoutAvgDepth = Utils.findRequiredViewAsType(source, R.id.id_layout_avg_depth, "field 'layoutAvgDepth'", LinearLayout.class);
    target.tvAvgDepth = Utils.findRequiredViewAsType(source, R.id.id_tv_avg_depth, "field 'tvAvgDepth'", TextView.class);
    target.tvAvgDepthUnit = Utils.findRequiredViewAsType(source, R.id.id_tv_avg_depth_unit, "field 'tvAvgDepthUnit'", TextView.class);
    target.layoutDiveTime = Utils.findRequiredViewAsType(source, R.id.id_layout_dive_time, "field 'layoutDiveTime'", LinearLayout.class);
    target.tvDiveTime = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_time, "field 'tvDiveTime'", TextView.class);
    target.tvDiveTimeUnit = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_time_unit, "field 'tvDiveTimeUnit'", TextView.class);
    target.layoutSac = Utils.findRequiredViewAsType(source, R.id.id_layout_sac, "field 'layoutSac'", LinearLayout.class);
    target.tvSac = Utils.findRequiredViewAsType(source, R.id.id_tv_sac, "field 'tvSac'", TextView.class);
    target.tvSacUnit = Utils.findRequiredViewAsType(source, R.id.id_tv_sac_unit, "field 'tvSacUnit'", TextView.class);
    target.layoutRmv = Utils.findRequiredViewAsType(source, R.id.id_layout_rmv, "field 'layoutRmv'", LinearLayout.class);
    target.tvRmv = Utils.findRequiredViewAsType(source, R.id.id_tv_rmv, "field 'tvRmv'", TextView.class);
    target.tvRmvUnit = Utils.findRequiredViewAsType(source, R.id.id_tv_rmv_unit, "field 'tvRmvUnit'", TextView.class);
    // Three RelativeLayouts: the parent container and the red and green areas.
    target.layoutParent = Utils.findRequiredViewAsType(source, R.id.parent_id, "field 'layoutParent'", RelativeLayout.class);
    target.layoutRed = Utils.findRequiredViewAsType(source, R.id.layout_red_id, "field 'layoutRed'", RelativeLayout.class);
    target.layoutGreen = Utils.findRequiredViewAsType(source, R.id.layout_green_id, "field 'layoutGreen'", RelativeLayout.class);
    // Field names and ids differ here: tvGreenPressure comes from txt_start_id and tvRedPressure
    // from txt_end_id, so a change on either side must keep this pairing.
    target.tvGreenPressure = Utils.findRequiredViewAsType(source, R.id.txt_start_id, "field 'tvGreenPressure'", TextView.class);
    target.tvRedPressure = Utils.findRequiredViewAsType(source, R.id.txt_end_id, "field 'tvRedPressure'", TextView.class);
  }

  /**
   * An override must call this method, or the fields below would stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the target usable for the clears below after the instance field is
    // nulled.
    FrgTank target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared, so after unbind the fragment holds no view
    // reference through these fields.
    target.tvIndex = null;
    target.layoutCylinder = null;
    target.tvCylinder = null;
    target.layoutFo2 = null;
    target.tvFo2 = null;
    target.layoutStartPressure = null;
    target.tvStartPressure = null;
    target.tvStartPressureUnit = null;
    target.layoutEndPressure = null;
    target.tvEndPressure = null;
    target.tvEndPressureUnit = null;
    target.layoutAvgDepth = null;
    target.tvAvgDepth = null;
    target.tvAvgDepthUnit = null;
    target.layoutDiveTime = null;
    target.tvDiveTime = null;
    target.tvDiveTimeUnit = null;
    target.layoutSac = null;
    target.tvSac = null;
    target.tvSacUnit = null;
    target.layoutRmv = null;
    target.tvRmv = null;
    target.tvRmvUnit = null;
    target.layoutParent = null;
    target.layoutRed = null;
    target.layoutGreen = null;
    target.tvGreenPressure = null;
    target.tvRedPressure = null;
  }
}
