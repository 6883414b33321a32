/*
 * Copies references to the gear-bag detail screen's views into fields of a FrgGearBagsInfo, and
 * later clears them. The constructor looks up each view by resource id inside the given root,
 * checks it against the field's class and stores it straight into the fragment's fields. unbind()
 * then nulls every one of those fields and drops the link to the fragment. The two calls form a
 * strict pair: one construction, then at most one unbind, after which this object is spent.
 */
package com.elvefen.diverlogplus.gearbag;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

/**
 * Implements Unbinder so its owner can keep it as a handle and call unbind() once the fragment's
 * fields should stop holding views of this layout.
 */
public class FrgGearBagsInfo_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is non-null from construction until the first unbind(), and
   * unbind() checks it for null to detect a second call.
   */
  private FrgGearBagsInfo target;

  /**
   * Must run on the main thread, since it reads views of an inflated layout; source has to contain
   * every id used below.
   */
  @UiThread
  public FrgGearBagsInfo_ViewBinding(FrgGearBagsInfo target, View source) {
    this.target = target;

    // Each lookup is required: if an id is absent from source, or the view there is not of the
    // requested class, findRequiredViewAsType throws. The quoted 'field ...' text names the
    // failing field in the error. One missing view aborts the constructor with the earlier fields
    // already assigned.
    target.layout_gear_bag = Utils.findRequiredViewAsType(source, R.id.id_layout_gear, "field 'layout_gear_bag'", LinearLayout.class);
    target.imgGearArrow = Utils.findRequiredViewAsType(source, R.id.id_gear_bag_arrow, "field 'imgGearArrow'", ImageView.class);
    target.txt_gear_bag = Utils.findRequiredViewAsType(source, R.id.tv_gear, "field 'txt_gear_bag'", TextView.class);
    target.txtTitleGear = Utils.findRequiredViewAsType(source, R.id.tv_gear_title, "field 'txtTitleGear'", TextView.class);
    target.layout_computer = Utils.findRequiredViewAsType(source, R.id.id_layout_dc_name, "field 'layout_computer'", LinearLayout.class);
    target.txt_computer = Utils.findRequiredViewAsType(source, R.id.tv_dc_name, "field 'txt_computer'", TextView.class);
    // mBtnUnit is bound only as a LinearLayout; this binding attaches no click handling to it.
    target.mBtnUnit = Utils.findRequiredViewAsType(source, R.id.id_layout_unit, "field 'mBtnUnit'", LinearLayout.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.id_tv_unit, "field 'tvUnit'", TextView.class);
    target.layout_weight_belt = Utils.findRequiredViewAsType(source, R.id.id_layout_weight_belt, "field 'layout_weight_belt'", LinearLayout.class);
    // The three weight entries are bound as EditText rather than TextView, so the layout must use
    // editable views for these ids or the type check fails.
    target.txt_weight_belt = Utils.findRequiredViewAsType(source, R.id.tv_weight_belt, "field 'txt_weight_belt'", EditText.class);
    target.layout_intergrated_weight = Utils.findRequiredViewAsType(source, R.id.id_layout_integrated_weights, "field 'layout_intergrated_weight'", LinearLayout.class);
    target.txt_intergrated_weight = Utils.findRequiredViewAsType(source, R.id.tv_integrated_weights, "field 'txt_intergrated_weight'", EditText.class);
    target.layout_other_weight = Utils.findRequiredViewAsType(source, R.id.id_layout_other_weights, "field 'layout_other_weight'", LinearLayout.class);
    target.txt_other_weight = Utils.findRequiredViewAsType(source, R.id.tv_other_weights, "field 'txt_other_weight'", EditText.class);
    target.layout_regulator = Utils.findRequiredViewAsType(source, R.id.id_layout_regulator, "field 'layout_regulator'", LinearLayout.class);
    target.txt_regulator = Utils.findRequiredViewAsType(source, R.id.tv_regulator, "field 'txt_regulator'", TextView.class);
    target.layout_air_source = Utils.findRequiredViewAsType(source, R.id.id_layout_air_source, "field 'layout_air_source'", LinearLayout.class);
    target.txt_air_source = Utils.findRequiredViewAsType(source, R.id.tv_air_source, "field 'txt_air_source'", TextView.class);
    target.layout_bc = Utils.findRequiredViewAsType(source, R.id.id_layout_bc, "field 'layout_bc'", LinearLayout.class);
    target.txt_bc = Utils.findRequiredViewAsType(source, R.id.tv_bc, "field 'txt_bc'", TextView.class);
    target.layout_gauge = Utils.findRequiredViewAsType(source, R.id.id_layout_gauge, "field 'layout_gauge'", LinearLayout.class);
    target.txt_gauge = Utils.findRequiredViewAsType(source, R.id.tv_gauge, "field 'txt_gauge'", TextView.class);
    target.layout_suite = Utils.findRequiredViewAsType(source, R.id.id_layout_suit, "field 'layout_suite'", LinearLayout.class);
    target.txt_suite = Utils.findRequiredViewAsType(source, R.id.tv_suit, "field 'txt_suite'", TextView.class);
    target.layout_boots = Utils.findRequiredViewAsType(source, R.id.id_layout_boots, "field 'layout_boots'", LinearLayout.class);
    target.txt_boots = Utils.findRequiredViewAsType(source, R.id.tv_boots, "field 'txt_boots'", TextView.class);
    target.layout_gloves = Utils.findRequiredViewAsType(source, R.id.id_layout_gloves, "field 'layout_gloves'", LinearLayout.class);
    target.txt_gloves = Utils.findRequiredViewAsType(source, R.id.tv_gloves, "field 'txt_gloves'", TextView.class);
    target.layout_hood = Utils.findRequiredViewAsType(source, R.id.id_layout_hood, "field 'layout_hood'", LinearLayout.class);
    target.txt_hood = Utils.findRequiredViewAsType(source, R.id.tv_hood, "field 'txt_hood'", TextView.class);
    target.layout_mask = Utils.findRequiredViewAsType(source, R.id.id_layout_mask, "field 'layout_mask'", LinearLayout.class);
    target.txt_mask = Utils.findRequiredViewAsType(source, R.id.tv_mask, "field 'txt_mask'", TextView.class);
    target.layout_snorkel = Utils.findRequiredViewAsType(source, R.id.id_layout_snorkel, "field 'layout_snorkel'", LinearLayout.class);
    target.txt_snorkel = Utils.findRequiredViewAsType(source, R.id.tv_snorkel, "field 'txt_snorkel'", TextView.class);
    target.layout_fins = Utils.findRequiredViewAsType(source, R.id.id_layout_fins, "field 'layout_fins'", LinearLayout.class);
    target.txt_fins = Utils.findRequiredViewAsType(source, R.id.tv_fins, "field 'txt_fins'", TextView.class);
    target.layout_accessories = Utils.findRequiredViewAsType(source, R.id.id_layout_accessories, "field 'layout_accessories'", LinearLayout.class);
    target.layout_accessories_data = Utils.findRequiredViewAsType(source, R.id.id_layout_accessories_data, "field 'layout_accessories_data'", LinearLayout.class);
    target.txt_accessories = Utils.findRequiredViewAsType(source, R.id.tv_accessories, "field 'txt_accessories'", TextView.class);
    // Here id_layout_empty must be a FrameLayout, while the select screen binds the same id as a
    // LinearLayout; each layout decides the class on its own.
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.id_layout_empty, "field 'layoutEmpty'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgGearBagsInfo target = this.target;
    // A second call throws rather than passing silently, so the owner must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment's view fields are null, so any fragment code that touches them
    // after unbind() fails. This list must stay in step with the assignments in the constructor.
    target.layout_gear_bag = null;
    target.imgGearArrow = null;
    target.txt_gear_bag = null;
    target.txtTitleGear = null;
    target.layout_computer = null;
    target.txt_computer = null;
    target.mBtnUnit = null;
    target.tvUnit = null;
    target.layout_weight_belt = null;
    target.txt_weight_belt = null;
    target.layout_intergrated_weight = null;
    target.txt_intergrated_weight = null;
    target.layout_other_weight = null;
    target.txt_other_weight = null;
    target.layout_regulator = null;
    target.txt_regulator = null;
    target.layout_air_source = null;
    target.txt_air_source = null;
    target.layout_bc = null;
    target.txt_bc = null;
    target.layout_gauge = null;
    target.txt_gauge = null;
    target.layout_suite = null;
    target.txt_suite = null;
    target.layout_boots = null;
    target.txt_boots = null;
    target.layout_gloves = null;
    target.txt_gloves = null;
    target.layout_hood = null;
    target.txt_hood = null;
    target.layout_mask = null;
    target.txt_mask = null;
    target.layout_snorkel = null;
    target.txt_snorkel = null;
    target.layout_fins = null;
    target.txt_fins = null;
    target.layout_accessories = null;
    target.layout_accessories_data = null;
    target.txt_accessories = null;
    target.layoutEmpty = null;
  }
}
