/*
 * Binds the recycle screen's list view and its delete and recover buttons to RecycleActivity's
 * fields, and nulls them on unbind so the activity holds no view references afterwards.
 */
package com.elvefen.diverlogplus.moreact;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class RecycleActivity_ViewBinding implements Unbinder {
  private RecycleActivity target;

  @UiThread
  public RecycleActivity_ViewBinding(RecycleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecycleActivity_ViewBinding(RecycleActivity target, View source) {
    this.target = target;

    // A missing view or one of another type fails here with an exception naming the field, rather
    // than later at first use.
    target.lvDives = Utils.findRequiredViewAsType(source, R.id.id_lv_dives, "field 'lvDives'", ListView.class);
    target.btnDelAll = Utils.findRequiredViewAsType(source, R.id.id_btn_del_all, "field 'btnDelAll'", Button.class);
    target.btnRecoverAll = Utils.findRequiredViewAsType(source, R.id.id_btn_recover_all, "field 'btnRecoverAll'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleActivity target = this.target;
    // Unbind works once; target is cleared first, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvDives = null;
    target.btnDelAll = null;
    target.btnRecoverAll = null;
  }
}
