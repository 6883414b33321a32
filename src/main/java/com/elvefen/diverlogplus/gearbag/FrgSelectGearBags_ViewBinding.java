/*
 * Binds the gear-bag picker screen's search field, progress bar, empty-state views and
 * pinned-section list into a FrgSelectGearBags, and nulls them again on unbind(). Every lookup is
 * required, so the layout must hold all six ids with matching classes.
 */
package com.elvefen.diverlogplus.gearbag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;

public class FrgSelectGearBags_ViewBinding implements Unbinder {
  private FrgSelectGearBags target;

  @UiThread
  public FrgSelectGearBags_ViewBinding(FrgSelectGearBags target, View source) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.id_search, "field 'mSearchView'", SearchView.class);
    target.mProgressSearching = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'mProgressSearching'", ProgressBar.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.id_layout_empty, "field 'layoutEmpty'", LinearLayout.class);
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.img_gear_empty_id, "field 'imgEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.txt_gear_empty_id, "field 'tvEmpty'", TextView.class);
    // The list must be a PinnedSectionListView; a plain ListView under this id fails the type
    // check.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.id_lv, "field 'mListView'", PinnedSectionListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgSelectGearBags target = this.target;
    // Same one-shot rule as the other binding: unbind() may be called only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mProgressSearching = null;
    target.layoutEmpty = null;
    target.imgEmpty = null;
    target.tvEmpty = null;
    target.mListView = null;
  }
}
