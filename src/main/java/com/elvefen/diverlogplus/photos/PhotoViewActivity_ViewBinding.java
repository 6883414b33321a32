/*
 * Butter Knife view binding for PhotoViewActivity. The constructor looks up the pager, the bottom
 * bar and the three buttons by id inside a source view and stores them in the activity's fields.
 * unbind nulls those fields.
 */
package com.elvefen.diverlogplus.photos;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.HackyViewPager;

public class PhotoViewActivity_ViewBinding implements Unbinder {
  private PhotoViewActivity target;

  @UiThread
  public PhotoViewActivity_ViewBinding(PhotoViewActivity target) {
    // Without an explicit source, the window's decor view is searched, so it covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoViewActivity_ViewBinding(PhotoViewActivity target, View source) {
    this.target = target;

    // A missing view or one of another type makes binding fail, with the field name in the
    // message.
    target.pgPhoto = Utils.findRequiredViewAsType(source, R.id.viewpager_photo_id, "field 'pgPhoto'", HackyViewPager.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.id_layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    target.btnDel = Utils.findRequiredViewAsType(source, R.id.id_btn_del, "field 'btnDel'", RelativeLayout.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.id_btn_share, "field 'btnShare'", RelativeLayout.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.id_btn_edit, "field 'btnEdit'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoViewActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pgPhoto = null;
    target.layoutBottom = null;
    target.btnDel = null;
    target.btnShare = null;
    target.btnEdit = null;
  }
}
