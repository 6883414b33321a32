/*
 * Binds NotifyActivity's list and empty-text views by id, failing if either id is missing or has
 * the wrong type, and nulls both fields on unbind.
 */
package com.elvefen.diverlogplus.notify;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class NotifyActivity_ViewBinding implements Unbinder {
  private NotifyActivity target;

  @UiThread
  public NotifyActivity_ViewBinding(NotifyActivity target) {
    // Uses the activity window's decor view as the root for both view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotifyActivity_ViewBinding(NotifyActivity target, View source) {
    this.target = target;

    target.lvNotify = Utils.findRequiredViewAsType(source, R.id.id_lv_notify, "field 'lvNotify'", ListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.id_tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifyActivity target = this.target;
    // A second unbind throws, since target is nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvNotify = null;
    target.tvEmpty = null;
  }
}
