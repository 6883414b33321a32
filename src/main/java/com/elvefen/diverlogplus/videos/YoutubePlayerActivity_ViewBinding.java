/*
 * Binds three required RelativeLayout buttons of a YoutubePlayerActivity to its fields, then
 * clears them on unbind. Bind on the UI thread; a second unbind throws.
 */
package com.elvefen.diverlogplus.videos;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class YoutubePlayerActivity_ViewBinding implements Unbinder {
    private YoutubePlayerActivity target;

    @UiThread
    public YoutubePlayerActivity_ViewBinding(YoutubePlayerActivity target) {
        // The decor view is the lookup root, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public YoutubePlayerActivity_ViewBinding(YoutubePlayerActivity target, View source) {
        this.target = target;

        // The quoted string names the field in the error raised if the view is missing or not a
        // RelativeLayout.
        target.btnDel = Utils.findRequiredViewAsType(source, R.id.id_btn_del, "field 'btnDel'", RelativeLayout.class);
        target.btnShare = Utils.findRequiredViewAsType(source, R.id.id_btn_share, "field 'btnShare'", RelativeLayout.class);
        target.btnCaption = Utils.findRequiredViewAsType(source, R.id.id_btn_caption, "field 'btnCaption'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        YoutubePlayerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target marks this binding spent, which the check above relies on.
        this.target = null;

        target.btnDel = null;
        target.btnShare = null;
        target.btnCaption = null;
    }
}
