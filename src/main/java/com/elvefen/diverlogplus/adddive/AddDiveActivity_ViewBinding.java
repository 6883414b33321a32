/*
 * Binds AddDiveActivity's four LinearLayout button fields by view id from a view tree, and sets
 * them back to null on unbind. A binder instance serves one activity, and unbind may be called
 * only once.
 */
package com.elvefen.diverlogplus.adddive;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class AddDiveActivity_ViewBinding implements Unbinder {
    private AddDiveActivity target;

    @UiThread
    public AddDiveActivity_ViewBinding(AddDiveActivity target) {
        // Searches the whole window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddDiveActivity_ViewBinding(AddDiveActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing or the view is not a LinearLayout.
        // The quoted field name goes into that error message.
        target.btnEnterDive = Utils.findRequiredViewAsType(source, R.id.id_btn_enter_dive, "field 'btnEnterDive'", LinearLayout.class);
        target.btnBle = Utils.findRequiredViewAsType(source, R.id.id_btn_ble, "field 'btnBle'", LinearLayout.class);
        target.btnDiveCloudSync = Utils.findRequiredViewAsType(source, R.id.id_btn_divecloud_sync, "field 'btnDiveCloudSync'", LinearLayout.class);
        target.btnWifiSync = Utils.findRequiredViewAsType(source, R.id.id_btn_wifi_sync, "field 'btnWifiSync'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddDiveActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a later call detects that the bindings are
        // already gone.
        this.target = null;

        target.btnEnterDive = null;
        target.btnBle = null;
        target.btnDiveCloudSync = null;
        target.btnWifiSync = null;
    }
}
