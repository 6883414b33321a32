/*
 * Connects the SelectSyncServerActivity fields marked @BindView to views in a layout. The
 * constructor looks up each required view by id in the source view and checks its type before
 * storing it in the activity field; the one-argument form uses the window's decor view as the
 * source. unbind sets those fields back to null and clears its own target, so a second call throws
 * IllegalStateException.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class SelectSyncServerActivity_ViewBinding implements Unbinder {
  private SelectSyncServerActivity target;

  @UiThread
  public SelectSyncServerActivity_ViewBinding(SelectSyncServerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectSyncServerActivity_ViewBinding(SelectSyncServerActivity target, View source) {
    this.target = target;

    target.imgSyncType = Utils.findRequiredViewAsType(source, R.id.id_img_sync_type, "field 'imgSyncType'", ImageView.class);
    target.tvNote1 = Utils.findRequiredViewAsType(source, R.id.id_tv_note_1, "field 'tvNote1'", TextView.class);
    target.tvNote2 = Utils.findRequiredViewAsType(source, R.id.id_tv_note_2, "field 'tvNote2'", TextView.class);
    target.tvNote3 = Utils.findRequiredViewAsType(source, R.id.id_tv_note_3, "field 'tvNote3'", TextView.class);
    target.lvService = Utils.findRequiredViewAsType(source, R.id.id_list, "field 'lvService'", ListView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.id_prb_scanning, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectSyncServerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSyncType = null;
    target.tvNote1 = null;
    target.tvNote2 = null;
    target.tvNote3 = null;
    target.lvService = null;
    target.mProgressBar = null;
  }
}
