/*
 * Fills LoginActivity's @BindView fields by finding each view id under a root view, and clears
 * them again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root.
 */
package com.elvefen.diverlogplus.user;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.ShowHidePasswordEditText;

public class LoginActivity_ViewBinding implements Unbinder {
	/**
	 * Held until unbind; null afterwards marks the bindings as cleared.
	 */
	private LoginActivity target;

	@UiThread
	public LoginActivity_ViewBinding(LoginActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public LoginActivity_ViewBinding(LoginActivity target, View source) {
		this.target = target;

		// Each lookup fails with an exception naming the field if the id is missing under source
		// or the view has another type, so a layout lacking any of these ids cannot be bound.
		target.layoutContent = Utils.findRequiredViewAsType(source, R.id.id_layout_content, "field 'layoutContent'", LinearLayout.class);
		target.edtEmail = Utils.findRequiredViewAsType(source, R.id.id_edt_email, "field 'edtEmail'", EditText.class);
		target.edtPassword = Utils.findRequiredViewAsType(source, R.id.id_edt_password, "field 'edtPassword'", ShowHidePasswordEditText.class);
		target.cbRemember = Utils.findRequiredViewAsType(source, R.id.id_cb_remember_me, "field 'cbRemember'", CheckBox.class);
		target.btnLogin = Utils.findRequiredViewAsType(source, R.id.id_btn_login, "field 'btnLogin'", Button.class);
		target.btnLoginFacebook = Utils.findRequiredViewAsType(source, R.id.id_btn_login_facebook, "field 'btnLoginFacebook'", RelativeLayout.class);
		target.btnLoginGoogle = Utils.findRequiredViewAsType(source, R.id.id_btn_login_google, "field 'btnLoginGoogle'", RelativeLayout.class);
		target.tvFacebook = Utils.findRequiredViewAsType(source, R.id.id_tv_facebook, "field 'tvFacebook'", TextView.class);
		target.btnRegister = Utils.findRequiredViewAsType(source, R.id.id_btn_register, "field 'btnRegister'", Button.class);
		target.btnForgotPass = Utils.findRequiredViewAsType(source, R.id.id_btn_forgot_password, "field 'btnForgotPass'", TextView.class);
		target.btnSkip = Utils.findRequiredViewAsType(source, R.id.id_btn_skip, "field 'btnSkip'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		LoginActivity target = this.target;
		// A second unbind throws instead of nulling the fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields drops the activity's references to its views.
		target.layoutContent = null;
		target.edtEmail = null;
		target.edtPassword = null;
		target.cbRemember = null;
		target.btnLogin = null;
		target.btnLoginFacebook = null;
		target.btnLoginGoogle = null;
		target.tvFacebook = null;
		target.btnRegister = null;
		target.btnForgotPass = null;
		target.btnSkip = null;
	}
}
