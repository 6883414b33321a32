/*
 * Binds FrgGearBagList's six view fields to views of its layout and clears them again. The
 * constructor looks each id up in the given root view and assigns it to the target's field; unbind
 * nulls the same fields and may be called only once.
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

public class FrgGearBagList_ViewBinding implements Unbinder {
    private FrgGearBagList target;

    @UiThread
    public FrgGearBagList_ViewBinding(FrgGearBagList target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has another type, so a
        // layout mismatch fails at binding time.
        target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.id_layout_empty, "field 'layoutEmpty'", LinearLayout.class);
        target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.img_gear_empty_id, "field 'imgEmpty'", ImageView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.txt_gear_empty_id, "field 'tvEmpty'", TextView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.id_search, "field 'mSearchView'", SearchView.class);
        target.mProgressSearching = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'mProgressSearching'", ProgressBar.class);
        target.lvGears = Utils.findRequiredViewAsType(source, R.id.id_lv_gear, "field 'lvGears'", PinnedSectionListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FrgGearBagList target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind call throw instead of running again.
        this.target = null;

        target.layoutEmpty = null;
        target.imgEmpty = null;
        target.tvEmpty = null;
        target.mSearchView = null;
        target.mProgressSearching = null;
        target.lvGears = null;
    }
}
