package com.elvefen.diverlogplus.tanks;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;

/**
 * Binds TanksFragment's ViewPager and PageIndicator by resource id from the fragment's view, and
 * clears them on unbind. Both views must exist with matching types.
 */
public class TanksFragment_ViewBinding implements Unbinder {
  private TanksFragment target;

  @UiThread
  public TanksFragment_ViewBinding(TanksFragment target, View source) {
    this.target = target;

    target.viewSlideInfo = Utils.findRequiredViewAsType(source, R.id.info_slide_id, "field 'viewSlideInfo'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.info_indicator_id, "field 'mIndicator'", PageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException.
    TanksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewSlideInfo = null;
    target.mIndicator = null;
  }
}
