/*
 * ButterKnife view binding for FrgDiveInfoSummary. The constructor looks up the ten clickable row
 * layouts and their ten value labels in the inflated view and assigns them to the fragment's
 * package-private fields. unbind clears all twenty references again. It must run once per binding,
 * after the view is no longer used.
 */
package com.elvefen.diverlogplus.adddive.enterdive;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgDiveInfoSummary_ViewBinding implements Unbinder {
  private FrgDiveInfoSummary target;

  /**
   * Each lookup is required: a missing id or a view of another type makes findRequiredViewAsType
   * throw. The quoted field name only serves as the error text.
   */
  @UiThread
  public FrgDiveInfoSummary_ViewBinding(FrgDiveInfoSummary target, View source) {
    this.target = target;

    target.layoutDiveDate = Utils.findRequiredViewAsType(source, R.id.layout_dive_date_id, "field 'layoutDiveDate'", LinearLayout.class);
    target.txtDiveDate = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_date_id, "field 'txtDiveDate'", TextView.class);
    target.layoutDiveTime = Utils.findRequiredViewAsType(source, R.id.layout_dive_time_id, "field 'layoutDiveTime'", LinearLayout.class);
    target.txtDiveTime = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_time_id, "field 'txtDiveTime'", TextView.class);
    target.layoutMaxDepth = Utils.findRequiredViewAsType(source, R.id.layout_dive_max_depth_id, "field 'layoutMaxDepth'", LinearLayout.class);
    target.txtMaxDepth = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_max_depth_id, "field 'txtMaxDepth'", TextView.class);
    target.layoutMinTemp = Utils.findRequiredViewAsType(source, R.id.layout_dive_min_temp_id, "field 'layoutMinTemp'", LinearLayout.class);
    target.txtMinTemp = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_min_temp_id, "field 'txtMinTemp'", TextView.class);
    target.layoutSurfaceTime = Utils.findRequiredViewAsType(source, R.id.layout_dive_surface_time_id, "field 'layoutSurfaceTime'", LinearLayout.class);
    target.txtSurfaceTime = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_surface_time_id, "field 'txtSurfaceTime'", TextView.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_dive_bottom_time_id, "field 'layoutBottom'", LinearLayout.class);
    target.txtBottomTime = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_bottom_time_id, "field 'txtBottomTime'", TextView.class);
    target.layoutMaxO2 = Utils.findRequiredViewAsType(source, R.id.layout_dive_max_o2_id, "field 'layoutMaxO2'", LinearLayout.class);
    target.txtMaxO2 = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_max_o2_id, "field 'txtMaxO2'", TextView.class);
    target.layoutMaxPO2 = Utils.findRequiredViewAsType(source, R.id.layout_dive_max_po2_id, "field 'layoutMaxPO2'", LinearLayout.class);
    target.txtMaxPO2 = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_max_po2_id, "field 'txtMaxPO2'", TextView.class);
    target.layoutDiveType = Utils.findRequiredViewAsType(source, R.id.layout_dive_type_id, "field 'layoutDiveType'", LinearLayout.class);
    target.txtDiveType = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_type_id, "field 'txtDiveType'", TextView.class);
    target.layoutDiveStatus = Utils.findRequiredViewAsType(source, R.id.layout_dive_status_id, "field 'layoutDiveStatus'", LinearLayout.class);
    target.txtDiveStatus = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_status_id, "field 'txtDiveStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears target before nulling the fields, so a second call finds null and throws instead of
    // running twice.
    FrgDiveInfoSummary target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDiveDate = null;
    target.txtDiveDate = null;
    target.layoutDiveTime = null;
    target.txtDiveTime = null;
    target.layoutMaxDepth = null;
    target.txtMaxDepth = null;
    target.layoutMinTemp = null;
    target.txtMinTemp = null;
    target.layoutSurfaceTime = null;
    target.txtSurfaceTime = null;
    target.layoutBottom = null;
    target.txtBottomTime = null;
    target.layoutMaxO2 = null;
    target.txtMaxO2 = null;
    target.layoutMaxPO2 = null;
    target.txtMaxPO2 = null;
    target.layoutDiveType = null;
    target.txtDiveType = null;
    target.layoutDiveStatus = null;
    target.txtDiveStatus = null;
  }
}
