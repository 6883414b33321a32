/*
 * Binds the search box, loading spinner and pinned-section list from a FrgStatisticsByDiveSite
 * layout into that fragment's fields, and clears them again on unbind. The constructor looks up
 * each view by id and fails at once if one is missing or of the wrong type. unbind nulls both the
 * stored target and the fragment's fields.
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

public class FrgStatisticsByDiveSite_ViewBinding implements Unbinder {
  private FrgStatisticsByDiveSite target;

  @UiThread
  public FrgStatisticsByDiveSite_ViewBinding(FrgStatisticsByDiveSite target, View source) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.id_search, "field 'mSearchView'", SearchView.class);
    target.mProgressSearching = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'mProgressSearching'", ProgressBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.id_lv, "field 'mListView'", PinnedSectionListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgStatisticsByDiveSite target = this.target;
    // The target is nulled just below, so a second unbind call always lands here and throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mProgressSearching = null;
    target.mListView = null;
  }
}
