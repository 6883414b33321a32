/*
 * Connects FrgBuddiesList to its layout: the constructor finds the search container, the search
 * view, the spinner and the pinned-section list by id and stores them in the fragment's fields.
 * unbind clears the same four fields and works only once.
 */
package com.elvefen.diverlogplus.buddies;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;

public class FrgBuddiesList_ViewBinding implements Unbinder {
  private FrgBuddiesList target;

  @UiThread
  public FrgBuddiesList_ViewBinding(FrgBuddiesList target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the layout must contain all four views.
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.id_layout_search, "field 'layoutSearch'", FrameLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.id_search, "field 'mSearchView'", SearchView.class);
    target.mProgressSearching = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'mProgressSearching'", ProgressBar.class);
    target.lvBuddies = Utils.findRequiredViewAsType(source, R.id.id_lv_buddy, "field 'lvBuddies'", PinnedSectionListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgBuddiesList target = this.target;
    // target is set to null on the first unbind, so any later call fails here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSearch = null;
    target.mSearchView = null;
    target.mProgressSearching = null;
    target.lvBuddies = null;
  }
}
