/*
 * Binds the eleven views of the print-preview card into the activity's fields and clears them on
 * unbind. The lookup and release rules are the same as in the add-certification binding: a
 * required lookup fails on a missing or mistyped view, and a second unbind throws.
 */
package com.elvefen.diverlogplus.certification;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class PrintPreviewCerActivity_ViewBinding implements Unbinder {
  private PrintPreviewCerActivity target;

  @UiThread
  public PrintPreviewCerActivity_ViewBinding(PrintPreviewCerActivity target) {
    // The decor view as root means the activity's content view must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrintPreviewCerActivity_ViewBinding(PrintPreviewCerActivity target, View source) {
    this.target = target;

    // The root layout bound here is the view that createBitmapFromLayoutWithText measures and
    // draws for printing.
    target.layoutCerInfo = Utils.findRequiredViewAsType(source, R.id.layout_root_id, "field 'layoutCerInfo'", LinearLayout.class);
    target.imgCer01 = Utils.findRequiredViewAsType(source, R.id.img_cer01_id, "field 'imgCer01'", ImageView.class);
    target.imgCer02 = Utils.findRequiredViewAsType(source, R.id.img_cer02_id, "field 'imgCer02'", ImageView.class);
    target.tvCerDate = Utils.findRequiredViewAsType(source, R.id.edt_certification_date_id, "field 'tvCerDate'", TextView.class);
    target.tvCer = Utils.findRequiredViewAsType(source, R.id.edt_certification_id, "field 'tvCer'", TextView.class);
    target.tvAgency = Utils.findRequiredViewAsType(source, R.id.edt_certification_agency_id, "field 'tvAgency'", TextView.class);
    target.tvCerNo = Utils.findRequiredViewAsType(source, R.id.edt_certification_no_id, "field 'tvCerNo'", TextView.class);
    target.tvCerIns = Utils.findRequiredViewAsType(source, R.id.edt_certification_instructor_id, "field 'tvCerIns'", TextView.class);
    target.tvCerInsNo = Utils.findRequiredViewAsType(source, R.id.edt_instructor_no_id, "field 'tvCerInsNo'", TextView.class);
    target.imgSignature = Utils.findRequiredViewAsType(source, R.id.id_img_signature, "field 'imgSignature'", ImageView.class);
    // Bound as a Button; the layout must use a Button or a subclass at this id, or the lookup
    // throws.
    target.btnPrint = Utils.findRequiredViewAsType(source, R.id.id_btn_print, "field 'btnPrint'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintPreviewCerActivity target = this.target;
    // Clearing target before the fields makes this the one allowed unbind for this object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so a click or print task still running would
    // find no views.
    target.layoutCerInfo = null;
    target.imgCer01 = null;
    target.imgCer02 = null;
    target.tvCerDate = null;
    target.tvCer = null;
    target.tvAgency = null;
    target.tvCerNo = null;
    target.tvCerIns = null;
    target.tvCerInsNo = null;
    target.imgSignature = null;
    target.btnPrint = null;
  }
}
