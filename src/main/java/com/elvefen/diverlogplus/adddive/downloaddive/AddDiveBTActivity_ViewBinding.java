/*
 * Binds eight views of the add-dive activity into its fields: the device-info and dive-list
 * layouts, the model name, serial and image, the title, the select-all box and the dive list. One
 * constructor takes the window's decor view as the root, and the other takes any given view.
 * unbind clears the same fields and may run only once.
 */
package com.elvefen.diverlogplus.adddive.downloaddive;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class AddDiveBTActivity_ViewBinding implements Unbinder {
  private AddDiveBTActivity target;

  @UiThread
  public AddDiveBTActivity_ViewBinding(AddDiveBTActivity target) {
    // The window's decor view holds the whole content, so the lookups can find every view set
    // through setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDiveBTActivity_ViewBinding(AddDiveBTActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id or a view of the wrong type throws here.
    target.layoutDcInfo = Utils.findRequiredViewAsType(source, R.id.id_layout_dc_info, "field 'layoutDcInfo'", LinearLayout.class);
    target.layoutDiveList = Utils.findRequiredViewAsType(source, R.id.id_layout_dive_list, "field 'layoutDiveList'", LinearLayout.class);
    target.tvModelName = Utils.findRequiredViewAsType(source, R.id.id_iv_model_name, "field 'tvModelName'", TextView.class);
    target.tvModelSerial = Utils.findRequiredViewAsType(source, R.id.id_tv_serial_number, "field 'tvModelSerial'", TextView.class);
    target.imgModel = Utils.findRequiredViewAsType(source, R.id.id_img_device, "field 'imgModel'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.id_tv_title, "field 'tvTitle'", TextView.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.id_cb_all, "field 'cbSelectAll'", CheckBox.class);
    target.mListViewDives = Utils.findRequiredViewAsType(source, R.id.id_lv_dives, "field 'mListViewDives'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDiveBTActivity target = this.target;
    // The target is cleared before the fields are cleared, so any later unbind fails with this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the released views be garbage-collected while the activity object
    // still exists.
    target.layoutDcInfo = null;
    target.layoutDiveList = null;
    target.tvModelName = null;
    target.tvModelSerial = null;
    target.imgModel = null;
    target.tvTitle = null;
    target.cbSelectAll = null;
    target.mListViewDives = null;
  }
}
