/*
 * Connects RegisterActivity's seven view fields to views by id and later clears them. The
 * one-argument constructor searches the window's decor view, and the two-argument one looks each
 * id up in the given root through Utils.findRequiredViewAsType. The quoted field name is used only
 * in that call's error message when a view is absent or has the wrong type. unbind nulls the
 * target link and all seven fields, and a second call throws IllegalStateException.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the bindings as cleared.
   */
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is the root of the whole window, so views from the content layout are found
    // once it has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.id_layout_content, "field 'layoutContent'", LinearLayout.class);
    target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.id_edt_first_name, "field 'edtFirstName'", EditText.class);
    target.edtLastName = Utils.findRequiredViewAsType(source, R.id.id_edt_last_name, "field 'edtLastName'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.id_edt_email_name, "field 'edtEmail'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.id_edt_password, "field 'edtPassword'", EditText.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.id_btn_register, "field 'btnRegister'", Button.class);
    target.btnSkip = Utils.findRequiredViewAsType(source, R.id.id_btn_skip, "field 'btnSkip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Clearing target before the fields means any repeated unbind fails here instead of touching
    // the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
    target.edtFirstName = null;
    target.edtLastName = null;
    target.edtEmail = null;
    target.edtPassword = null;
    target.btnRegister = null;
    target.btnSkip = null;
  }
}
