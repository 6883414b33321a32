/*
 * Connects DivecloudLoginActivity's view fields to the views in its layout. The constructor looks
 * up each id under a root view, and unbind clears the fields again. Both methods run on the UI
 * thread.
 */
package com.elvefen.diverlogplus.adddive.divecloudsync;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.ShowHidePasswordEditText;

public class DivecloudLoginActivity_ViewBinding implements Unbinder {
    private DivecloudLoginActivity target;

    @UiThread
    public DivecloudLoginActivity_ViewBinding(DivecloudLoginActivity target) {
        // With no root given, the activity window's decor view is used, so every id is searched in
        // the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DivecloudLoginActivity_ViewBinding(DivecloudLoginActivity target, View source) {
        this.target = target;

        // Each lookup needs its id to exist and to be of the given class. The quoted field name is
        // used to describe a failed lookup.
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.id_layout_content, "field 'layoutContent'", LinearLayout.class);
        target.edtUserName = Utils.findRequiredViewAsType(source, R.id.id_tf_username, "field 'edtUserName'", EditText.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.id_tf_password, "field 'edtPassword'", ShowHidePasswordEditText.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.id_btn_login, "field 'btnLogin'", Button.class);
        target.btnRegister = Utils.findRequiredViewAsType(source, R.id.id_btn_register, "field 'btnRegister'", Button.class);
        target.cbRemember = Utils.findRequiredViewAsType(source, R.id.id_cb_remember_me, "field 'cbRemember'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DivecloudLoginActivity target = this.target;
        // Works only once: target is cleared first, so a second unbind throws instead of clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutContent = null;
        target.edtUserName = null;
        target.edtPassword = null;
        target.btnLogin = null;
        target.btnRegister = null;
        target.cbRemember = null;
    }
}
