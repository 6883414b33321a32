/*
 * Butter Knife view binding for ForgotPasswordActivity. It looks up the four views by id under a
 * root view, casts each one to its field type and assigns it to the activity; unbind sets those
 * fields back to null.
 */
package com.elvefen.diverlogplus.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View source) {
    this.target = target;

    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.id_layout_content, "field 'layoutContent'", LinearLayout.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.id_edt_email, "field 'edtEmail'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.id_btn_submit, "field 'btnSubmit'", Button.class);
    target.btnSkip = Utils.findRequiredViewAsType(source, R.id.id_btn_skip, "field 'btnSkip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // A second unbind call fails here, because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
    target.edtEmail = null;
    target.btnSubmit = null;
    target.btnSkip = null;
  }
}
