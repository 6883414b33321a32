/*
 * Connects FrgBuddiesListExist to its layout: the constructor finds the search view, the spinner
 * and the list by id in the inflated view and stores them in the fragment's fields. unbind sets
 * those fields back to null.
 */
package com.elvefen.diverlogplus.buddies;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgBuddiesListExist_ViewBinding implements Unbinder {
  private FrgBuddiesListExist target;

  @UiThread
  public FrgBuddiesListExist_ViewBinding(FrgBuddiesListExist target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has a different type.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.id_search, "field 'mSearchView'", SearchView.class);
    target.mProgressSearching = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'mProgressSearching'", ProgressBar.class);
    target.lvBuddies = Utils.findRequiredViewAsType(source, R.id.id_lv_buddy, "field 'lvBuddies'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgBuddiesListExist target = this.target;
    // Only the first call to unbind succeeds. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mProgressSearching = null;
    target.lvBuddies = null;
  }
}
