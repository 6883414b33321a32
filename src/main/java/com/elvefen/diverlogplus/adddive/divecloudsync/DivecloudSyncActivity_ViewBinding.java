/*
 * Connects DivecloudSyncActivity's page slider and page indicator fields to their views. The
 * constructor fills them and unbind clears them again.
 */
package com.elvefen.diverlogplus.adddive.divecloudsync;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;

public class DivecloudSyncActivity_ViewBinding implements Unbinder {
    private DivecloudSyncActivity target;

    @UiThread
    public DivecloudSyncActivity_ViewBinding(DivecloudSyncActivity target) {
        // Uses the activity window's decor view as the root, so both ids are searched across the
        // whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DivecloudSyncActivity_ViewBinding(DivecloudSyncActivity target, View source) {
        this.target = target;

        target.viewSlideInfo = Utils.findRequiredViewAsType(source, R.id.info_slide_id, "field 'viewSlideInfo'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.info_indicator_id, "field 'mIndicator'", PageIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DivecloudSyncActivity target = this.target;
        // A second unbind throws, because target is set to null before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewSlideInfo = null;
        target.mIndicator = null;
    }
}
