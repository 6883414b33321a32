/*
 * Sets FrgStatisticsByBuddies's three view fields to views found by id in its layout, and clears
 * them again on unbind. A missing view, or one of the wrong type, makes the constructor throw.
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

public class FrgStatisticsByBuddies_ViewBinding implements Unbinder {
    private FrgStatisticsByBuddies target;

    @UiThread
    public FrgStatisticsByBuddies_ViewBinding(FrgStatisticsByBuddies target, View source) {
        this.target = target;

        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.id_search, "field 'mSearchView'", SearchView.class);
        target.mProgressSearching = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'mProgressSearching'", ProgressBar.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.id_lv, "field 'mListView'", PinnedSectionListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FrgStatisticsByBuddies target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With these nulled, the fragment no longer holds its old views.
        target.mSearchView = null;
        target.mProgressSearching = null;
        target.mListView = null;
    }
}
