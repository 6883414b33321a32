/*
 * Looks up two views in a source view and assigns them to a MainActivity's fields, then nulls
 * those fields on unbind. The one-argument constructor searches the window's decor view, and a
 * second unbind call throws.
 */
package com.elvefen.diverlogplus;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding
    implements Unbinder
{

  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target)
  {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source)
  {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain both views.
    target.layoutAutoSync = Utils.findRequiredViewAsType(source, R.id.id_layout_auto_sync, "field 'layoutAutoSync'", LinearLayout.class);
    target.tvSyncDcName = Utils.findRequiredViewAsType(source, R.id.id_tv_sync_dc_name, "field 'tvSyncDcName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    MainActivity target = this.target;
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    } else
    {
      this.target = null;

      target.layoutAutoSync = null;
      target.tvSyncDcName = null;

      return;
    }
  }
}
