/*
 * Looks up the three LinearLayout buttons of SelectSyncTypeActivity by their view ids and stores
 * them in the activity's fields. unbind later sets those fields back to null.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class SelectSyncTypeActivity_ViewBinding implements Unbinder {
    private SelectSyncTypeActivity target;

    @UiThread
    public SelectSyncTypeActivity_ViewBinding(SelectSyncTypeActivity target) {
        // With no separate root view, the search runs over the activity window's decor view.
        // findRequiredViewAsType throws when an id is missing or the view has another type, so the
        // activity's layout has to be set before this binding is created.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectSyncTypeActivity_ViewBinding(SelectSyncTypeActivity target, View source) {
        this.target = target;

        target.btnSync = Utils.findRequiredViewAsType(source, R.id.id_btn_sync_pc, "field 'btnSync'", LinearLayout.class);
        target.btnMobile = Utils.findRequiredViewAsType(source, R.id.id_btn_sync_mobile, "field 'btnMobile'", LinearLayout.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.id_btn_cancel, "field 'btnCancel'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectSyncTypeActivity target = this.target;
        // The first unbind clears target, so a second call fails here and does not touch the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSync = null;
        target.btnMobile = null;
        target.btnCancel = null;
    }
}
