/*
 * Binds the fragment's list view field to the layout view with id lv_preview_id, and sets that
 * field back to null on unbind.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgSettingPreview_ViewBinding implements Unbinder {
    private FrgSettingPreview target;

    @UiThread
    public FrgSettingPreview_ViewBinding(FrgSettingPreview target, View source) {
        this.target = target;

        // The view must exist and be a ListView, otherwise the lookup fails instead of leaving the
        // field null.
        target.lvPreview = Utils.findRequiredViewAsType(source, R.id.lv_preview_id, "field 'lvPreview'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FrgSettingPreview target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvPreview = null;
    }
}
