/*
 * Connects a FrgDiveMemo to its layout. The constructor finds the memo text field and the done
 * button under the given root view and stores them in the fragment's fields, and unbind clears
 * them again.
 */
package com.elvefen.diverlogplus.adddive.enterdive;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgDiveMemo_ViewBinding implements Unbinder {
    private FrgDiveMemo target;

    @UiThread
    public FrgDiveMemo_ViewBinding(FrgDiveMemo target, View source) {
        this.target = target;

        target.edtMemo = Utils.findRequiredViewAsType(source, R.id.edt_memo_id, "field 'edtMemo'", EditText.class);
        target.btnDone = Utils.findRequiredViewAsType(source, R.id.id_btn_done, "field 'btnDone'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FrgDiveMemo target = this.target;
        // Only one unbind is allowed, because the first call sets target to null and a second call
        // then fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtMemo = null;
        target.btnDone = null;
    }
}
