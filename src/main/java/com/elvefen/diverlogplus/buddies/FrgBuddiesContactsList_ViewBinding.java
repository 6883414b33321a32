/*
 * Assigns the fragment's three view fields from the inflated layout by ID.
 * Utils.findRequiredViewAsType fails if a view is missing or has the wrong type. unbind clears
 * those fields and the stored target, so it may be called only once.
 */
package com.elvefen.diverlogplus.buddies;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;

public class FrgBuddiesContactsList_ViewBinding implements Unbinder {
  private FrgBuddiesContactsList target;

  @UiThread
  public FrgBuddiesContactsList_ViewBinding(FrgBuddiesContactsList target, View source) {
    this.target = target;

    target.lvContact = Utils.findRequiredViewAsType(source, R.id.id_lv, "field 'lvContact'", PinnedSectionListView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.id_search, "field 'mSearchView'", SearchView.class);
    target.mProgressSearching = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'mProgressSearching'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgBuddiesContactsList target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvContact = null;
    target.mSearchView = null;
    target.mProgressSearching = null;
  }
}
