/*
 * Looks up the ViewPager and the PageIndicator of WifiSyncDiveActivity by their view ids and
 * stores them in the activity's fields. unbind clears them again.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;

public class WifiSyncDiveActivity_ViewBinding implements Unbinder {
    private WifiSyncDiveActivity target;

    @UiThread
    public WifiSyncDiveActivity_ViewBinding(WifiSyncDiveActivity target) {
        // The search runs over the window's decor view, so the activity's content view must
        // already be set, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WifiSyncDiveActivity_ViewBinding(WifiSyncDiveActivity target, View source) {
        this.target = target;

        target.viewSlideInfo = Utils.findRequiredViewAsType(source, R.id.info_slide_id, "field 'viewSlideInfo'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.info_indicator_id, "field 'mIndicator'", PageIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WifiSyncDiveActivity target = this.target;
        // The target is cleared on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewSlideInfo = null;
        target.mIndicator = null;
    }
}
