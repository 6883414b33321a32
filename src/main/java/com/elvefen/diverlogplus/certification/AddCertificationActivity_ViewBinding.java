/*
 * Binds the views of the add-certification screen into the activity's fields and later releases
 * them. A constructor finds each id under a root view, checks its type and assigns it straight
 * into the matching activity field. unbind nulls the same sixteen fields. Each binding object is
 * meant to be unbound once: the first unbind clears its target, so a second call throws.
 */
package com.elvefen.diverlogplus.certification;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.viewpagerindicator.CirclePageIndicator;

public class AddCertificationActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is what marks the bindings as
   * already released.
   */
  private AddCertificationActivity target;

  /**
   * Uses the window's decor view as the search root, so ids are found anywhere in the activity's
   * window. The content view must already be set, or every required lookup fails.
   */
  @UiThread
  public AddCertificationActivity_ViewBinding(AddCertificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root so the same field assignments can be made against any view tree that
   * contains these ids.
   */
  @UiThread
  public AddCertificationActivity_ViewBinding(AddCertificationActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent under source or the view is not
    // of the given class. The quoted text names the field in that error. One missing or mistyped
    // view therefore aborts the whole binding, and fields assigned before it stay set.
    target.layoutCerInfo = Utils.findRequiredViewAsType(source, R.id.id_layout_cer_info, "field 'layoutCerInfo'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.personal_certification_slide_id, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.personal_certification_indicator_id, "field 'indicator'", CirclePageIndicator.class);
    target.btnSelectDate = Utils.findRequiredViewAsType(source, R.id.layout_certification_date_id, "field 'btnSelectDate'", LinearLayout.class);
    target.tvCerDateTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_date_id, "field 'tvCerDateTitle'", TextView.class);
    target.tvCerDate = Utils.findRequiredViewAsType(source, R.id.edt_certification_date_id, "field 'tvCerDate'", TextView.class);
    target.edtCer = Utils.findRequiredViewAsType(source, R.id.edt_certification_id, "field 'edtCer'", EditText.class);
    target.edtAgency = Utils.findRequiredViewAsType(source, R.id.edt_certification_agency_id, "field 'edtAgency'", EditText.class);
    target.edtCerNo = Utils.findRequiredViewAsType(source, R.id.edt_certification_no_id, "field 'edtCerNo'", EditText.class);
    target.edtCerIns = Utils.findRequiredViewAsType(source, R.id.edt_certification_instructor_id, "field 'edtCerIns'", EditText.class);
    target.edtCerInsNo = Utils.findRequiredViewAsType(source, R.id.edt_instructor_no_id, "field 'edtCerInsNo'", EditText.class);
    target.btnCer = Utils.findRequiredViewAsType(source, R.id.id_btn_del_cer, "field 'btnCer'", LinearLayout.class);
    target.layoutSignature = Utils.findRequiredViewAsType(source, R.id.id_layout_signature, "field 'layoutSignature'", LinearLayout.class);
    target.imgSignature = Utils.findRequiredViewAsType(source, R.id.id_img_signature, "field 'imgSignature'", ImageView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.action_share_ser, "field 'btnShare'", LinearLayout.class);
    target.btnPrinter = Utils.findRequiredViewAsType(source, R.id.action_printer_ser, "field 'btnPrinter'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCertificationActivity target = this.target;
    // Reading target into a local and nulling the member first is what makes a repeated unbind
    // fail loudly instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the view tree be freed even if the activity object itself
    // is still reachable. Any later use of these fields in the activity will see null.
    target.layoutCerInfo = null;
    target.viewPager = null;
    target.indicator = null;
    target.btnSelectDate = null;
    target.tvCerDateTitle = null;
    target.tvCerDate = null;
    target.edtCer = null;
    target.edtAgency = null;
    target.edtCerNo = null;
    target.edtCerIns = null;
    target.edtCerInsNo = null;
    target.btnCer = null;
    target.layoutSignature = null;
    target.imgSignature = null;
    target.btnShare = null;
    target.btnPrinter = null;
  }
}
