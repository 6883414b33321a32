package com.elvefen.diverlogplus.gearbag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

/**
 * Binds the dive header views of GearBagsActivity and clears them on unbind.
 */
public class GearBagsActivity_ViewBinding implements Unbinder {
  private GearBagsActivity target;

  @UiThread
  public GearBagsActivity_ViewBinding(GearBagsActivity target) {
    // Looks up views from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GearBagsActivity_ViewBinding(GearBagsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing from the layout or has a different type.
    target.layoutDiveHeader = Utils.findRequiredViewAsType(source, R.id.layout_dive_header, "field 'layoutDiveHeader'", LinearLayout.class);
    target.imgDiveType = Utils.findRequiredViewAsType(source, R.id.image_dive_type, "field 'imgDiveType'", ImageView.class);
    target.tvDiveNumber = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_number, "field 'tvDiveNumber'", TextView.class);
    target.tvDiveDateTime = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_location, "field 'tvDiveDateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GearBagsActivity target = this.target;
    // A second unbind() throws. target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDiveHeader = null;
    target.imgDiveType = null;
    target.tvDiveNumber = null;
    target.tvDiveDateTime = null;
  }
}
