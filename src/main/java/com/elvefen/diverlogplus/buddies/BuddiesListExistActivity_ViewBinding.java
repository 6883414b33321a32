/*
 * Butter Knife binding that stores the dive header layout in BuddiesListExistActivity's field and
 * nulls it on unbind.
 */
package com.elvefen.diverlogplus.buddies;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class BuddiesListExistActivity_ViewBinding implements Unbinder {
  private BuddiesListExistActivity target;

  @UiThread
  public BuddiesListExistActivity_ViewBinding(BuddiesListExistActivity target) {
    // The single-argument form searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuddiesListExistActivity_ViewBinding(BuddiesListExistActivity target, View source) {
    this.target = target;

    target.layoutDiveHeader = Utils.findRequiredViewAsType(source, R.id.layout_dive_header, "field 'layoutDiveHeader'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuddiesListExistActivity target = this.target;
    // A repeated unbind throws, since the target reference is gone after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDiveHeader = null;
  }
}
