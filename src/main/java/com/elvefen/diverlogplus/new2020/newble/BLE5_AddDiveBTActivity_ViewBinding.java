/*
 * Binds the views of BLE5_AddDiveBTActivity with ButterKnife: device info and dive list
 * containers, model name and serial texts, device image, title, a select-all checkbox and the dive
 * ListView. The root is either the given view or the activity's window decor view. Every lookup is
 * required, so a layout that lacks any of these ids fails while the binding is built. unbind
 * clears the fields, and only the first call is accepted.
 */
package com.elvefen.diverlogplus.new2020.newble;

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

public class BLE5_AddDiveBTActivity_ViewBinding implements Unbinder {
  private BLE5_AddDiveBTActivity target;

  @UiThread
  public BLE5_AddDiveBTActivity_ViewBinding(BLE5_AddDiveBTActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BLE5_AddDiveBTActivity_ViewBinding(BLE5_AddDiveBTActivity target, View source) {
    this.target = target;

    // Fields are written directly into the activity, so they cannot be private there; a missing or
    // mistyped view throws immediately.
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
    BLE5_AddDiveBTActivity target = this.target;
    // A null target means unbind already ran; the throw keeps repeated calls from passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
