/*
 * Looks up the twelve views that AddEditCylinderActivity uses and stores each one in the matching
 * field of the activity, then clears those fields again on unbind. The two-argument constructor
 * does the lookups. The one-argument form starts the search at the activity window's decor view.
 * After unbind the instance no longer holds the activity, so a second unbind throws.
 */
package com.elvefen.diverlogplus.tanks;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class AddEditCylinderActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means the bindings were already cleared.
   */
  private AddEditCylinderActivity target;

  @UiThread
  public AddEditCylinderActivity_ViewBinding(AddEditCylinderActivity target) {
    // Must run after the activity's setContentView, because the decor view contains the layout's
    // ids only once the content has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddEditCylinderActivity_ViewBinding(AddEditCylinderActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the requested
    // class, and the quoted text names the field in that error. A layout change that drops one of
    // these ids therefore fails here, not later as a null view.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.id_tv_title, "field 'tvTitle'", TextView.class);
    target.layoutDialog = Utils.findRequiredViewAsType(source, R.id.id_layout_dialog, "field 'layoutDialog'", LinearLayout.class);
    target.switchUnit = Utils.findRequiredViewAsType(source, R.id.id_switch_unit, "field 'switchUnit'", Switch.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name_id, "field 'edtName'", EditText.class);
    target.edtSize = Utils.findRequiredViewAsType(source, R.id.edt_size_id, "field 'edtSize'", EditText.class);
    target.tvUnitSize = Utils.findRequiredViewAsType(source, R.id.unit_size_id, "field 'tvUnitSize'", TextView.class);
    target.edtPressure = Utils.findRequiredViewAsType(source, R.id.edt_pressure_id, "field 'edtPressure'", EditText.class);
    target.tvUnitPressure = Utils.findRequiredViewAsType(source, R.id.unit_pressure_id, "field 'tvUnitPressure'", TextView.class);
    target.layoutNoteMsg = Utils.findRequiredViewAsType(source, R.id.layout_note_msg_id, "field 'layoutNoteMsg'", LinearLayout.class);
    target.tvNoteMsg = Utils.findRequiredViewAsType(source, R.id.txt_note_id, "field 'tvNoteMsg'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.bt_cancel_id, "field 'btnCancel'", TextView.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.bt_ok_id, "field 'btnOK'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local before nulling the instance field keeps the activity reachable for the
    // field clears below, while the guard catches a repeated call.
    AddEditCylinderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops each view reference so the unbound activity no longer reaches its views through these
    // fields.
    target.tvTitle = null;
    target.layoutDialog = null;
    target.switchUnit = null;
    target.edtName = null;
    target.edtSize = null;
    target.tvUnitSize = null;
    target.edtPressure = null;
    target.tvUnitPressure = null;
    target.layoutNoteMsg = null;
    target.tvNoteMsg = null;
    target.btnCancel = null;
    target.btnOK = null;
  }
}
