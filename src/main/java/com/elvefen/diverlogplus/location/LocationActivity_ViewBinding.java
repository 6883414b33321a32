/*
 * Attaches LocationActivity's four dive-header views by resource id and clears them again in
 * unbind, which may run only once.
 */
package com.elvefen.diverlogplus.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target) {
    // Searches the whole window's decor view, so it must run after setContentView; otherwise the
    // required lookups fail and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target, View source) {
    this.target = target;

    target.layoutDiveHeader = Utils.findRequiredViewAsType(source, R.id.layout_dive_header, "field 'layoutDiveHeader'", LinearLayout.class);
    target.imgDiveType = Utils.findRequiredViewAsType(source, R.id.image_dive_type, "field 'imgDiveType'", ImageView.class);
    target.tvDiveNumber = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_number, "field 'tvDiveNumber'", TextView.class);
    // The view with id id_tv_dive_location is stored in tvDiveDateTime.
    target.tvDiveDateTime = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_location, "field 'tvDiveDateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields, so a repeated unbind throws instead of running twice.
    LocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDiveHeader = null;
    target.imgDiveType = null;
    target.tvDiveNumber = null;
    target.tvDiveDateTime = null;
  }
}
