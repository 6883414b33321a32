/*
 * Butter Knife binding for MapGPSActivity: the two-argument constructor finds each required view
 * under source by id, checks its type and assigns it to the activity's field, and unbind nulls
 * those fields and the stored target. A missing or mistyped view makes findRequiredViewAsType
 * throw with the field named in its message. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.elvefen.diverlogplus.location;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class MapGPSActivity_ViewBinding implements Unbinder {
  private MapGPSActivity target;

  @UiThread
  public MapGPSActivity_ViewBinding(MapGPSActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapGPSActivity_ViewBinding(MapGPSActivity target, View source) {
    this.target = target;

    target.edtLat = Utils.findRequiredViewAsType(source, R.id.id_edt_lat, "field 'edtLat'", EditText.class);
    target.edtLng = Utils.findRequiredViewAsType(source, R.id.id_edt_lng, "field 'edtLng'", EditText.class);
    target.layoutMapType = Utils.findRequiredViewAsType(source, R.id.id_layout_map_type, "field 'layoutMapType'", LinearLayout.class);
    target.switchMap = Utils.findRequiredViewAsType(source, R.id.id_sw_map, "field 'switchMap'", Switch.class);
    target.imgPinUp = Utils.findRequiredViewAsType(source, R.id.id_img_location_pin, "field 'imgPinUp'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapGPSActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtLat = null;
    target.edtLng = null;
    target.layoutMapType = null;
    target.switchMap = null;
    target.imgPinUp = null;
  }
}
