/*
 * Connects the activity's lvFriendList field to the ListView with ID id_lv_buddy, looked up in the
 * decor view or in a given root view. unbind clears the field and the stored target.
 */
package com.elvefen.diverlogplus.buddies;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FbFriendListActivity_ViewBinding implements Unbinder {
    private FbFriendListActivity target;

    @UiThread
    public FbFriendListActivity_ViewBinding (FbFriendListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FbFriendListActivity_ViewBinding (FbFriendListActivity target, View source) {
        this.target = target;

        // Fails with an exception if no view with this ID exists in source, or if it is not a
        // ListView.
        target.lvFriendList = Utils.findRequiredViewAsType(source, R.id.id_lv_buddy, "field 'lvFriendList'", ListView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        FbFriendListActivity target = this.target;
        // The first unbind nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.lvFriendList = null;

    }

}
