/*
 * Connects FrgStatisticsByLocation's three annotated fields to its views: the constructor looks up
 * the search view, progress bar and pinned list by id in source and fails if one is missing or of
 * another type. unbind clears those fields and the link to the fragment.
 */
package com.elvefen.diverlogplus.statistics;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;

public class FrgStatisticsByLocation_ViewBinding implements Unbinder {
  private FrgStatisticsByLocation target;

  @UiThread
  public FrgStatisticsByLocation_ViewBinding(FrgStatisticsByLocation target, View source) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.id_search, "field 'mSearchView'", SearchView.class);
    target.mProgressSearching = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'mProgressSearching'", ProgressBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.id_lv, "field 'mListView'", PinnedSectionListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgStatisticsByLocation target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mProgressSearching = null;
    target.mListView = null;
  }
}
