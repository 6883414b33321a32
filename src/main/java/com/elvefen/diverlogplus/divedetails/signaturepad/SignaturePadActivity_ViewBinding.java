/*
 * Connects the six @BindView fields of SignaturePadActivity to views found by id under a root
 * view, and clears them again on unbind. The constructor fills the fields; unbind sets each one
 * back to null and can only run once per binding object.
 */
package com.elvefen.diverlogplus.divedetails.signaturepad;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.elvefen.diverlogplus.R;

public class SignaturePadActivity_ViewBinding implements Unbinder {
  private SignaturePadActivity target;

  @UiThread
  public SignaturePadActivity_ViewBinding(SignaturePadActivity target) {
    // With no explicit root, the window's decor view is searched, so every view set by
    // setContentView is reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignaturePadActivity_ViewBinding(SignaturePadActivity target, View source) {
    this.target = target;

    // Each lookup is required. A missing id or a view of another type fails at once, and the
    // quoted field name appears in the error.
    target.mSignaturePad = Utils.findRequiredViewAsType(source, R.id.signature_pad, "field 'mSignaturePad'", SignaturePad.class);
    target.layoutCurrentSignature = Utils.findRequiredViewAsType(source, R.id.id_layout_current_signature, "field 'layoutCurrentSignature'", LinearLayout.class);
    target.btnCurrentSignature = Utils.findRequiredViewAsType(source, R.id.id_btn_current_signature, "field 'btnCurrentSignature'", LinearLayout.class);
    target.imgSignature = Utils.findRequiredViewAsType(source, R.id.id_img_signature, "field 'imgSignature'", ImageView.class);
    target.layoutDel = Utils.findRequiredViewAsType(source, R.id.id_layout_del, "field 'layoutDel'", LinearLayout.class);
    target.btnDel = Utils.findRequiredViewAsType(source, R.id.id_btn_del, "field 'btnDel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignaturePadActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binder no longer
    // holds the activity.
    this.target = null;

    target.mSignaturePad = null;
    target.layoutCurrentSignature = null;
    target.btnCurrentSignature = null;
    target.imgSignature = null;
    target.layoutDel = null;
    target.btnDel = null;
  }
}
