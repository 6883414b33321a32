/*
 * Connects SelectUnitTypeActivity's three button layouts to its fields. The constructors look each
 * one up by id under a root view, and unbind nulls them and drops the activity reference.
 */
package com.elvefen.diverlogplus.adddive.enterdive;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class SelectUnitTypeActivity_ViewBinding implements Unbinder {
    private SelectUnitTypeActivity target;

    @UiThread
    public SelectUnitTypeActivity_ViewBinding(SelectUnitTypeActivity target) {
        // Uses the window's decor view as the root, so the lookups search the whole activity
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectUnitTypeActivity_ViewBinding(SelectUnitTypeActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field if the id is
        // missing or the view is not a LinearLayout.
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.id_btn_cancel, "field 'btnCancel'", LinearLayout.class);
        target.btnImperial = Utils.findRequiredViewAsType(source, R.id.id_btn_imperial, "field 'btnImperial'", LinearLayout.class);
        target.btnMetric = Utils.findRequiredViewAsType(source, R.id.id_btn_metric, "field 'btnMetric'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectUnitTypeActivity target = this.target;
        // A second unbind fails here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnCancel = null;
        target.btnImperial = null;
        target.btnMetric = null;
    }
}
