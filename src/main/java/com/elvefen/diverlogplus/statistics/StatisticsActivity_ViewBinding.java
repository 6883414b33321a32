/*
 * Attaches StatisticsActivity's list view to its lvMenu field and detaches it again, following
 * ButterKnife's Unbinder contract. The one-argument constructor searches the window's decor view,
 * and unbind may run only once.
 */
package com.elvefen.diverlogplus.statistics;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class StatisticsActivity_ViewBinding implements Unbinder {
  private StatisticsActivity target;

  @UiThread
  public StatisticsActivity_ViewBinding(StatisticsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatisticsActivity_ViewBinding(StatisticsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails instead of returning null when id_list is absent or is not a
    // ListView.
    target.lvMenu = Utils.findRequiredViewAsType(source, R.id.id_list, "field 'lvMenu'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMenu = null;
  }
}
