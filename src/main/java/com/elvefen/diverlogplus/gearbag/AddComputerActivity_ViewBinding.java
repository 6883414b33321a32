/*
 * Connects the six @BindView fields of AddComputerActivity to views found by id under a root view,
 * and sets them back to null on unbind. Each lookup is required, and unbind works once per binding
 * object.
 */
package com.elvefen.diverlogplus.gearbag;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class AddComputerActivity_ViewBinding implements Unbinder {
  private AddComputerActivity target;

  @UiThread
  public AddComputerActivity_ViewBinding(AddComputerActivity target) {
    // Searches the window's decor view when no root view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddComputerActivity_ViewBinding(AddComputerActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type fails immediately, and the quoted field name is named in
    // the error.
    target.layoutDialog = Utils.findRequiredViewAsType(source, R.id.id_layout_dialog, "field 'layoutDialog'", LinearLayout.class);
    target.imgComputer = Utils.findRequiredViewAsType(source, R.id.id_img_computer, "field 'imgComputer'", ImageView.class);
    target.edtModel = Utils.findRequiredViewAsType(source, R.id.id_edt_model, "field 'edtModel'", EditText.class);
    target.edtManufactory = Utils.findRequiredViewAsType(source, R.id.id_edt_manufactory, "field 'edtManufactory'", EditText.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.bt_cancel_id, "field 'btnCancel'", TextView.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.bt_ok_id, "field 'btnOK'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddComputerActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the activity is cleared before its fields are reset.
    this.target = null;

    target.layoutDialog = null;
    target.imgComputer = null;
    target.edtModel = null;
    target.edtManufactory = null;
    target.btnCancel = null;
    target.btnOK = null;
  }
}
