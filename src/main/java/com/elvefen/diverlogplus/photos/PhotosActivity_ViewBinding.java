/*
 * Binds the ten annotated views of a PhotosActivity by looking each one up by ID in a root view,
 * and sets them all back to null in unbind.
 */
package com.elvefen.diverlogplus.photos;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class PhotosActivity_ViewBinding implements Unbinder {
  private PhotosActivity target;

  @UiThread
  public PhotosActivity_ViewBinding(PhotosActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotosActivity_ViewBinding(PhotosActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has another type. The quoted field name
    // appears in that error.
    target.layoutDiveHeader = Utils.findRequiredViewAsType(source, R.id.layout_dive_header, "field 'layoutDiveHeader'", LinearLayout.class);
    target.imgDiveType = Utils.findRequiredViewAsType(source, R.id.image_dive_type, "field 'imgDiveType'", ImageView.class);
    target.tvDiveNumber = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_number, "field 'tvDiveNumber'", TextView.class);
    target.tvDiveDateTime = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_location, "field 'tvDiveDateTime'", TextView.class);
    target.gvPhotos = Utils.findRequiredViewAsType(source, R.id.id_gridview_photos, "field 'gvPhotos'", GridView.class);
    target.layoutAction = Utils.findRequiredViewAsType(source, R.id.layout_share_id, "field 'layoutAction'", LinearLayout.class);
    target.layoutDel = Utils.findRequiredViewAsType(source, R.id.id_btn_del, "field 'layoutDel'", RelativeLayout.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.id_btn_share, "field 'btnShare'", RelativeLayout.class);
    target.layoutSelectAll = Utils.findRequiredViewAsType(source, R.id.id_btn_select_all, "field 'layoutSelectAll'", RelativeLayout.class);
    target.layoutCancel = Utils.findRequiredViewAsType(source, R.id.id_btn_cancel, "field 'layoutCancel'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotosActivity target = this.target;
    // A second unbind throws. target is cleared first so that binding cannot be released twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound view field on the activity is null, and any use of it would fail.
    target.layoutDiveHeader = null;
    target.imgDiveType = null;
    target.tvDiveNumber = null;
    target.tvDiveDateTime = null;
    target.gvPhotos = null;
    target.layoutAction = null;
    target.layoutDel = null;
    target.btnShare = null;
    target.layoutSelectAll = null;
    target.layoutCancel = null;
  }
}
