/*
 * Butter Knife binding for BuddiesContactListActivity that looks up the dive header layout, stores
 * it in the activity's field and nulls that field again on unbind.
 */
package com.elvefen.diverlogplus.buddies;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class BuddiesContactListActivity_ViewBinding implements Unbinder {
  private BuddiesContactListActivity target;

  @UiThread
  public BuddiesContactListActivity_ViewBinding(BuddiesContactListActivity target) {
    // Without an explicit root, the lookup searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuddiesContactListActivity_ViewBinding(BuddiesContactListActivity target, View source) {
    this.target = target;

    target.layoutDiveHeader = Utils.findRequiredViewAsType(source, R.id.layout_dive_header, "field 'layoutDiveHeader'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuddiesContactListActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDiveHeader = null;
  }
}
