/*
 * Fills GalleryActivity's mGallery with the RecyclerView whose id is gr_gallery_id, and clears it
 * again on unbind. The one-argument constructor searches the activity's whole decor view.
 */
package com.elvefen.diverlogplus.photos;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

/**
 * Binds GalleryActivity's @BindView field, as ButterKnife.bind in BaseActivity.setContentView
 * expects of every bound screen.
 */
public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    this.target = target;

    // Fails with an error naming mGallery if the layout lacks that id or the view there is not a
    // RecyclerView.
    target.mGallery = Utils.findRequiredViewAsType(source, R.id.gr_gallery_id, "field 'mGallery'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field makes a second unbind hit the check above.
    this.target = null;

    target.mGallery = null;
  }
}
