/*
 * Looks up every widget of the dive-details screen by resource id under a root view, then stores
 * each one in a field of a DiveDetailsActivity. Later, unbind() sets those same fields back to
 * null. Both constructors end up in the two-argument one, which does all lookups in a single pass
 * in field order. The object keeps the activity in a field until unbind() clears it. Binding must
 * happen only after the screen's layout is in place, and unbind() can succeed only once per
 * binding.
 */
package com.elvefen.diverlogplus.divedetails;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

/**
 * Acts as the handle the activity keeps so it can release its widgets later through the Unbinder
 * interface; the only state is the bound activity.
 */
public class DiveDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null is how unbind() recognises that the bindings
   * were already cleared.
   */
  private DiveDetailsActivity target;

  /**
   * Convenience form for an activity: it searches the whole window, so the content view must
   * already be set, or the first lookup throws.
   */
  @UiThread
  public DiveDetailsActivity_ViewBinding(DiveDetailsActivity target) {
    // Passes the window's decor view as the root, so ids anywhere in the activity's hierarchy can
    // be found by the single lookup routine below.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source can be any view that contains the wanted ids. Lookups run top to bottom; the first
   * missing or wrongly typed view throws IllegalStateException, leaving later fields unassigned
   * and no binding object returned. Must run on the main thread.
   */
  @UiThread
  public DiveDetailsActivity_ViewBinding(DiveDetailsActivity target, View source) {
    // Kept so unbind() can later clear the fields of this same activity.
    this.target = target;

    // Each call finds the view by id under source and casts it to the given class. The quoted text
    // only feeds the error message, so a layout without layout_root_id fails with a message naming
    // field 'layoutRoot'.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root_id, "field 'layoutRoot'", LinearLayout.class);
    target.layoutGraph = Utils.findRequiredViewAsType(source, R.id.graph_draw_id, "field 'layoutGraph'", RelativeLayout.class);
    target.layoutGraphManual = Utils.findRequiredViewAsType(source, R.id.graph_manual_id, "field 'layoutGraphManual'", RelativeLayout.class);
    target.layoutGraphInfo = Utils.findRequiredViewAsType(source, R.id.id_graph_point_info, "field 'layoutGraphInfo'", LinearLayout.class);
    target.layout_graph = Utils.findRequiredViewAsType(source, R.id.layout_graph_id, "field 'layout_graph'", RelativeLayout.class);
    target.bt_zoom = Utils.findRequiredViewAsType(source, R.id.bt_zoom_id, "field 'bt_zoom'", ImageView.class);
    // Bound as a plain View with no cast, so any widget type carrying view_bg_id is accepted here,
    // unlike the typed lookups around it.
    target.viewBg = Utils.findRequiredView(source, R.id.view_bg_id, "field 'viewBg'");
    target.layoutMoreDiveInfo = Utils.findRequiredViewAsType(source, R.id.id_layout_more_dive_info, "field 'layoutMoreDiveInfo'", LinearLayout.class);
    target.tvDepthInfo = Utils.findRequiredViewAsType(source, R.id.id_tv_depth_info, "field 'tvDepthInfo'", TextView.class);
    target.tvBTimeInfo = Utils.findRequiredViewAsType(source, R.id.id_tv_btime_info, "field 'tvBTimeInfo'", TextView.class);
    target.tvTemperatureInfo = Utils.findRequiredViewAsType(source, R.id.id_tv_temperature_info, "field 'tvTemperatureInfo'", TextView.class);
    target.tvPressureReadingInfo = Utils.findRequiredViewAsType(source, R.id.id_tv_pressure_reading_info, "field 'tvPressureReadingInfo'", TextView.class);
    target.tvAirTimeInfo = Utils.findRequiredViewAsType(source, R.id.id_tv_air_time_info, "field 'tvAirTimeInfo'", TextView.class);
    // The cast needs this library's ToolTipRelativeLayout or a subclass; an ordinary
    // RelativeLayout with the same id would make binding fail.
    target.toolTipRelativeLayout = Utils.findRequiredViewAsType(source, R.id.activity_main_tooltipRelativeLayout, "field 'toolTipRelativeLayout'", ToolTipRelativeLayout.class);
    target.tvNoDecoTime = Utils.findRequiredViewAsType(source, R.id.id_tv_no_deco_time, "field 'tvNoDecoTime'", TextView.class);
    target.tvDecoTime = Utils.findRequiredViewAsType(source, R.id.id_tv_deco_time, "field 'tvDecoTime'", TextView.class);
    target.tvStopDepth = Utils.findRequiredViewAsType(source, R.id.id_tv_stop_depth, "field 'tvStopDepth'", TextView.class);
    target.tvDiveStatusPoint = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_status_point, "field 'tvDiveStatusPoint'", TextView.class);
    // These four text views sit in the graph area; their ids differ from the similarly named
    // summary fields further down, for example tv_stime_id here versus txt_stime_id for tvSTime.
    target.txt_stime_graph = Utils.findRequiredViewAsType(source, R.id.tv_stime_id, "field 'txt_stime_graph'", TextView.class);
    target.txt_02_graph = Utils.findRequiredViewAsType(source, R.id.tv_o2_id, "field 'txt_02_graph'", TextView.class);
    target.txt_btime_graph = Utils.findRequiredViewAsType(source, R.id.tv_btime_id, "field 'txt_btime_graph'", TextView.class);
    target.txt_depth_graph = Utils.findRequiredViewAsType(source, R.id.tv_pdepth_id, "field 'txt_depth_graph'", TextView.class);
    target.imgBgCircleGreen = Utils.findRequiredViewAsType(source, R.id.id_img_bg_circle, "field 'imgBgCircleGreen'", ImageView.class);
    target.imgDiveType = Utils.findRequiredViewAsType(source, R.id.image_dive_type, "field 'imgDiveType'", ImageView.class);
    target.tvDiveNumber = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_number, "field 'tvDiveNumber'", TextView.class);
    target.tvDiveDateTime = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_location, "field 'tvDiveDateTime'", TextView.class);
    // Despite the field name, the view must be a LinearLayout, so the activity can only treat it
    // as a container and never as an image.
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.id_btn_share, "field 'imgShare'", LinearLayout.class);
    target.diveRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar_id, "field 'diveRatingBar'", RatingBar.class);
    target.tvDiveDate = Utils.findRequiredViewAsType(source, R.id.txt_dive_date_id, "field 'tvDiveDate'", TextView.class);
    target.btnDC = Utils.findRequiredViewAsType(source, R.id.id_layout_dc, "field 'btnDC'", LinearLayout.class);
    target.btnDiveDate = Utils.findRequiredViewAsType(source, R.id.id_btn_dive_date, "field 'btnDiveDate'", LinearLayout.class);
    target.tvDiveTime = Utils.findRequiredViewAsType(source, R.id.txt_dive_time_id, "field 'tvDiveTime'", TextView.class);
    target.btnDiveTime = Utils.findRequiredViewAsType(source, R.id.id_btn_dive_time, "field 'btnDiveTime'", LinearLayout.class);
    target.btnMaxDepth = Utils.findRequiredViewAsType(source, R.id.id_layout_max_depth, "field 'btnMaxDepth'", LinearLayout.class);
    target.btnBottomTime = Utils.findRequiredViewAsType(source, R.id.id_layout_bottom_time, "field 'btnBottomTime'", LinearLayout.class);
    target.btnSTime = Utils.findRequiredViewAsType(source, R.id.id_layout_s_time, "field 'btnSTime'", LinearLayout.class);
    target.btnTemperature = Utils.findRequiredViewAsType(source, R.id.id_layout_temperature, "field 'btnTemperature'", LinearLayout.class);
    target.tvDiveSampleRate = Utils.findRequiredViewAsType(source, R.id.tv_dive_sample_rate, "field 'tvDiveSampleRate'", TextView.class);
    target.btnMaxO2 = Utils.findRequiredViewAsType(source, R.id.id_layout_max_o2, "field 'btnMaxO2'", LinearLayout.class);
    target.tvMaxO2 = Utils.findRequiredViewAsType(source, R.id.txt_max_o2_id, "field 'tvMaxO2'", TextView.class);
    target.btnMaxPo2 = Utils.findRequiredViewAsType(source, R.id.id_layout_max_po2, "field 'btnMaxPo2'", LinearLayout.class);
    target.tvMaxPo2 = Utils.findRequiredViewAsType(source, R.id.txt_max_po2_id, "field 'tvMaxPo2'", TextView.class);
    target.btnDiveMode = Utils.findRequiredViewAsType(source, R.id.id_layout_dive_mode, "field 'btnDiveMode'", LinearLayout.class);
    target.tvDiveMode = Utils.findRequiredViewAsType(source, R.id.txt_dive_mode, "field 'tvDiveMode'", TextView.class);
    target.btnDiveStatus = Utils.findRequiredViewAsType(source, R.id.id_layout_dive_status, "field 'btnDiveStatus'", LinearLayout.class);
    target.tvDiveStatus = Utils.findRequiredViewAsType(source, R.id.txt_dive_status_id, "field 'tvDiveStatus'", TextView.class);
    target.tvMaxDepth = Utils.findRequiredViewAsType(source, R.id.txt_max_depth_id, "field 'tvMaxDepth'", TextView.class);
    target.tvMaxBTime = Utils.findRequiredViewAsType(source, R.id.txt_maxbtime_id, "field 'tvMaxBTime'", TextView.class);
    target.tvSTime = Utils.findRequiredViewAsType(source, R.id.txt_stime_id, "field 'tvSTime'", TextView.class);
    target.imgDevice = Utils.findRequiredViewAsType(source, R.id.id_img_device, "field 'imgDevice'", ImageView.class);
    target.tvMaxTemperature = Utils.findRequiredViewAsType(source, R.id.txt_temperature_id, "field 'tvMaxTemperature'", TextView.class);
    target.tvModelName = Utils.findRequiredViewAsType(source, R.id.id_iv_model_name, "field 'tvModelName'", TextView.class);
    target.tvFirmware = Utils.findRequiredViewAsType(source, R.id.id_tv_fw_version, "field 'tvFirmware'", TextView.class);
    target.tvSerialNumber = Utils.findRequiredViewAsType(source, R.id.id_tv_serial_number, "field 'tvSerialNumber'", TextView.class);
    target.tvOwner = Utils.findRequiredViewAsType(source, R.id.id_tv_owner_name, "field 'tvOwner'", TextView.class);
    target.layoutGear = Utils.findRequiredViewAsType(source, R.id.id_layout_location, "field 'layoutGear'", LinearLayout.class);
    target.tvGear = Utils.findRequiredViewAsType(source, R.id.tv_gear, "field 'tvGear'", TextView.class);
    target.layoutLocation = Utils.findRequiredViewAsType(source, R.id.id_layout_gear, "field 'layoutLocation'", LinearLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.layoutTanks = Utils.findRequiredViewAsType(source, R.id.id_layout_tanks, "field 'layoutTanks'", LinearLayout.class);
    target.layoutBgTanks = Utils.findRequiredViewAsType(source, R.id.id_layout_bg_tanks, "field 'layoutBgTanks'", LinearLayout.class);
    // Exactly four tank text views are bound, so the layout must contain all four ids whatever
    // number of tanks a dive uses.
    target.tvTank01 = Utils.findRequiredViewAsType(source, R.id.tv_tanks_01, "field 'tvTank01'", TextView.class);
    target.tvTank02 = Utils.findRequiredViewAsType(source, R.id.tv_tanks_02, "field 'tvTank02'", TextView.class);
    target.tvTank03 = Utils.findRequiredViewAsType(source, R.id.tv_tanks_03, "field 'tvTank03'", TextView.class);
    target.tvTank04 = Utils.findRequiredViewAsType(source, R.id.tv_tanks_04, "field 'tvTank04'", TextView.class);
    target.tvBuddies = Utils.findRequiredViewAsType(source, R.id.txt_buddies, "field 'tvBuddies'", TextView.class);
    // The only EditText bound here, so it is the one free-text input among these widgets.
    target.edtNote = Utils.findRequiredViewAsType(source, R.id.edt_memo_id, "field 'edtNote'", EditText.class);
    target.btnAddBuddies = Utils.findRequiredViewAsType(source, R.id.id_btn_add_buddies, "field 'btnAddBuddies'", ImageView.class);
    target.btnAddPhotos = Utils.findRequiredViewAsType(source, R.id.id_btn_add_photos, "field 'btnAddPhotos'", ImageView.class);
    target.btnAddVideos = Utils.findRequiredViewAsType(source, R.id.id_btn_add_videos, "field 'btnAddVideos'", ImageView.class);
    target.imgAddBuddies = Utils.findRequiredViewAsType(source, R.id.id_img_add_buddies, "field 'imgAddBuddies'", ImageView.class);
    target.imgAddPhotos = Utils.findRequiredViewAsType(source, R.id.id_img_add_photos, "field 'imgAddPhotos'", ImageView.class);
    target.tvQtyBuddy = Utils.findRequiredViewAsType(source, R.id.txt_buddies_qty, "field 'tvQtyBuddy'", TextView.class);
    target.tvQtyPhoto = Utils.findRequiredViewAsType(source, R.id.txt_photo_qty, "field 'tvQtyPhoto'", TextView.class);
    target.imgAddVideos = Utils.findRequiredViewAsType(source, R.id.id_img_add_videos, "field 'imgAddVideos'", ImageView.class);
    target.tvQtyVideo = Utils.findRequiredViewAsType(source, R.id.txt_video_qty, "field 'tvQtyVideo'", TextView.class);
    target.layoutSignature = Utils.findRequiredViewAsType(source, R.id.id_layout_signature, "field 'layoutSignature'", LinearLayout.class);
    target.imgSignature = Utils.findRequiredViewAsType(source, R.id.id_img_signature, "field 'imgSignature'", ImageView.class);
    // The three lists are only located here; adapters and layout managers are not set by this
    // class and must be attached by the activity after binding.
    target.mRecyclerViewBuddies = Utils.findRequiredViewAsType(source, R.id.recycler_view_list_buddies, "field 'mRecyclerViewBuddies'", RecyclerView.class);
    target.mRecyclerViewPhotos = Utils.findRequiredViewAsType(source, R.id.recycler_view_list_photos, "field 'mRecyclerViewPhotos'", RecyclerView.class);
    target.mRecyclerViewVideos = Utils.findRequiredViewAsType(source, R.id.recycler_view_list_video, "field 'mRecyclerViewVideos'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the method keep clearing the activity's fields after the instance field
    // has been set to null.
    DiveDetailsActivity target = this.target;
    // A second call throws rather than doing nothing, so a double release shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this object stops referencing the activity, and any repeat call
    // stops at the check above.
    this.target = null;

    // Every field assigned in the constructor is set to null in the same order, so the activity no
    // longer holds its views; code that reads these fields after unbind() gets null.
    target.layoutRoot = null;
    target.layoutGraph = null;
    target.layoutGraphManual = null;
    target.layoutGraphInfo = null;
    target.layout_graph = null;
    target.bt_zoom = null;
    target.viewBg = null;
    target.layoutMoreDiveInfo = null;
    target.tvDepthInfo = null;
    target.tvBTimeInfo = null;
    target.tvTemperatureInfo = null;
    target.tvPressureReadingInfo = null;
    target.tvAirTimeInfo = null;
    target.toolTipRelativeLayout = null;
    target.tvNoDecoTime = null;
    target.tvDecoTime = null;
    target.tvStopDepth = null;
    target.tvDiveStatusPoint = null;
    target.txt_stime_graph = null;
    target.txt_02_graph = null;
    target.txt_btime_graph = null;
    target.txt_depth_graph = null;
    target.imgBgCircleGreen = null;
    target.imgDiveType = null;
    target.tvDiveNumber = null;
    target.tvDiveDateTime = null;
    target.imgShare = null;
    target.diveRatingBar = null;
    target.tvDiveDate = null;
    target.btnDC = null;
    target.btnDiveDate = null;
    target.tvDiveTime = null;
    target.btnDiveTime = null;
    target.btnMaxDepth = null;
    target.btnBottomTime = null;
    target.btnSTime = null;
    target.btnTemperature = null;
    target.tvDiveSampleRate = null;
    target.btnMaxO2 = null;
    target.tvMaxO2 = null;
    target.btnMaxPo2 = null;
    target.tvMaxPo2 = null;
    target.btnDiveMode = null;
    target.tvDiveMode = null;
    target.btnDiveStatus = null;
    target.tvDiveStatus = null;
    target.tvMaxDepth = null;
    target.tvMaxBTime = null;
    target.tvSTime = null;
    target.imgDevice = null;
    target.tvMaxTemperature = null;
    target.tvModelName = null;
    target.tvFirmware = null;
    target.tvSerialNumber = null;
    target.tvOwner = null;
    target.layoutGear = null;
    target.tvGear = null;
    target.layoutLocation = null;
    target.tvLocation = null;
    target.layoutTanks = null;
    target.layoutBgTanks = null;
    target.tvTank01 = null;
    target.tvTank02 = null;
    target.tvTank03 = null;
    target.tvTank04 = null;
    target.tvBuddies = null;
    target.edtNote = null;
    target.btnAddBuddies = null;
    target.btnAddPhotos = null;
    target.btnAddVideos = null;
    target.imgAddBuddies = null;
    target.imgAddPhotos = null;
    target.tvQtyBuddy = null;
    target.tvQtyPhoto = null;
    target.imgAddVideos = null;
    target.tvQtyVideo = null;
    target.layoutSignature = null;
    target.imgSignature = null;
    target.mRecyclerViewBuddies = null;
    target.mRecyclerViewPhotos = null;
    // Last of the cleared fields. A field added to the constructor needs a matching line here, or
    // the activity keeps that view after unbinding.
    target.mRecyclerViewVideos = null;
  }
}
