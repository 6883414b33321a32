/*
 * Connects FrgSettingOther's container layout and auto-sync Switch to views in source; unbind
 * clears both fields and the target.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgSettingOther_ViewBinding implements Unbinder {
    private FrgSettingOther target;

    /**
     * A missing id or a view of another type makes the lookup throw an IllegalStateException
     * naming the field.
     */
    @UiThread
    public FrgSettingOther_ViewBinding(FrgSettingOther target, View source) {
        this.target = target;

        target.layoutOtherSetting = Utils.findRequiredViewAsType(source, R.id.layout_other_setting_id, "field 'layoutOtherSetting'", LinearLayout.class);
        target.cbAutoSync = Utils.findRequiredViewAsType(source, R.id.cb_auto_sync_id, "field 'cbAutoSync'", Switch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FrgSettingOther target = this.target;
        // Calling unbind twice throws here, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutOtherSetting = null;
        target.cbAutoSync = null;
    }
}
