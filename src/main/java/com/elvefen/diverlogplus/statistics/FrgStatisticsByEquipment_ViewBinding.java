/*
 * Binds the title text, search box, loading spinner and pinned-section list of a
 * FrgStatisticsByEquipment layout into that fragment's fields. Each view is found by resource id,
 * and the constructor fails immediately if any of them is missing or has the wrong type. unbind
 * nulls all four fields and the stored target, so the views are released when the fragment's view
 * is destroyed.
 */
package com.elvefen.diverlogplus.statistics;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;

public class FrgStatisticsByEquipment_ViewBinding implements Unbinder {
  private FrgStatisticsByEquipment target;

  @UiThread
  public FrgStatisticsByEquipment_ViewBinding(FrgStatisticsByEquipment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.id_tv_title, "field 'tvTitle'", TextView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.id_search, "field 'mSearchView'", SearchView.class);
    target.mProgressSearching = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'mProgressSearching'", ProgressBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.id_lv, "field 'mListView'", PinnedSectionListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgStatisticsByEquipment target = this.target;
    // Unbinding twice throws here, because the first call sets target to null before clearing the
    // fragment's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mSearchView = null;
    target.mProgressSearching = null;
    target.mListView = null;
  }
}
