/*
 * Looks up eight views of StatisticsResultsActivity (the search-type icon and name, five dive
 * totals and the dive list) and writes them into the activity's fields; unbind clears them all
 * again. Lookups start from the decor view unless a root view is passed, and a second unbind is
 * rejected.
 */
package com.elvefen.diverlogplus.statistics;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class StatisticsResultsActivity_ViewBinding implements Unbinder {
  private StatisticsResultsActivity target;

  @UiThread
  public StatisticsResultsActivity_ViewBinding(StatisticsResultsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatisticsResultsActivity_ViewBinding(StatisticsResultsActivity target, View source) {
    this.target = target;

    // Each lookup fails on a missing id or a wrong view type, so the layout must contain all eight
    // ids with these view classes.
    target.imgSearchType = Utils.findRequiredViewAsType(source, R.id.img_icon_id, "field 'imgSearchType'", ImageView.class);
    target.tvSearchType = Utils.findRequiredViewAsType(source, R.id.txt_name_id, "field 'tvSearchType'", TextView.class);
    target.tvTotalDives = Utils.findRequiredViewAsType(source, R.id.txt_dive_statistics_dives_id, "field 'tvTotalDives'", TextView.class);
    target.tvMaxDepth = Utils.findRequiredViewAsType(source, R.id.txt_dive_statistics_max_depth_id, "field 'tvMaxDepth'", TextView.class);
    target.tvAverageDepth = Utils.findRequiredViewAsType(source, R.id.txt_dive_statistics_avg_depth_id, "field 'tvAverageDepth'", TextView.class);
    target.tvMaxBTime = Utils.findRequiredViewAsType(source, R.id.txt_dive_statistics_max_bt_id, "field 'tvMaxBTime'", TextView.class);
    target.tvAverageBTime = Utils.findRequiredViewAsType(source, R.id.txt_dive_statistics_avg_bt_id, "field 'tvAverageBTime'", TextView.class);
    target.mLvDives = Utils.findRequiredViewAsType(source, R.id.id_lv_dives, "field 'mLvDives'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsResultsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the check above and throw, so
    // the views are released exactly once.
    this.target = null;

    // Nulling the fields drops the activity's references to its views so they are not held after
    // teardown.
    target.imgSearchType = null;
    target.tvSearchType = null;
    target.tvTotalDives = null;
    target.tvMaxDepth = null;
    target.tvAverageDepth = null;
    target.tvMaxBTime = null;
    target.tvAverageBTime = null;
    target.mLvDives = null;
  }
}
