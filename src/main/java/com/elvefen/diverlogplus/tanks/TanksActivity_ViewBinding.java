/*
 * Binds TanksActivity's six annotated views by resource id from a root view, and clears them on
 * unbind. A single-argument constructor uses the activity window's decor view as that root.
 * Because binding uses findRequiredViewAsType, each view must be present in the layout with the
 * expected type.
 */
package com.elvefen.diverlogplus.tanks;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;

public class TanksActivity_ViewBinding implements Unbinder {
  private TanksActivity target;

  @UiThread
  public TanksActivity_ViewBinding(TanksActivity target) {
    // Looks the views up under the whole window, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TanksActivity_ViewBinding(TanksActivity target, View source) {
    this.target = target;

    target.viewSlideInfo = Utils.findRequiredViewAsType(source, R.id.info_slide_id, "field 'viewSlideInfo'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.info_indicator_id, "field 'mIndicator'", PageIndicator.class);
    target.layoutDiveHeader = Utils.findRequiredViewAsType(source, R.id.layout_dive_header, "field 'layoutDiveHeader'", LinearLayout.class);
    target.imgDiveType = Utils.findRequiredViewAsType(source, R.id.image_dive_type, "field 'imgDiveType'", ImageView.class);
    target.tvDiveNumber = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_number, "field 'tvDiveNumber'", TextView.class);
    target.tvDiveDateTime = Utils.findRequiredViewAsType(source, R.id.id_tv_dive_location, "field 'tvDiveDateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException rather than silently
    // repeat.
    TanksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.viewSlideInfo = null;
    target.mIndicator = null;
    target.layoutDiveHeader = null;
    target.imgDiveType = null;
    target.tvDiveNumber = null;
    target.tvDiveDateTime = null;
  }
}
