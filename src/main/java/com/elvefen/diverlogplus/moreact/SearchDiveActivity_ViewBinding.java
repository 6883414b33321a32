/*
 * Fills SearchDiveActivity's view fields from a view tree and clears them again on unbind. The
 * one-argument constructor passes the activity window's decor view to the two-argument one. That
 * constructor looks up twenty-eight views by resource ID and assigns each to its field: nine row
 * layouts, nine title text views, nine delete image buttons and the search button. unbind may run
 * only once after construction, and it nulls every one of those fields.
 */
package com.elvefen.diverlogplus.moreact;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class SearchDiveActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. Null afterwards marks the bindings as cleared, which
   * unbind checks so it can reject a second call.
   */
  private SearchDiveActivity target;

  @UiThread
  public SearchDiveActivity_ViewBinding(SearchDiveActivity target) {
    // The decor view is the search root, so every ID must be somewhere in the activity's current
    // content. The content must already be set before this constructor runs, otherwise the lookups
    // below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDiveActivity_ViewBinding(SearchDiveActivity target, View source) {
    // Stored before the lookups so unbind can later reach the same activity.
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the ID is absent from
    // source or the view is not of the given class. A layout change that drops or retypes any of
    // these views therefore fails here instead of leaving a null field.
    target.layoutDiveDate = Utils
        .findRequiredViewAsType(source, R.id.layout_dive_date_id, "field 'layoutDiveDate'", RelativeLayout.class);
    target.layoutDiveTime = Utils
        .findRequiredViewAsType(source, R.id.layout_dive_time_id, "field 'layoutDiveTime'", RelativeLayout.class);
    target.layoutMaxDepth = Utils
        .findRequiredViewAsType(source, R.id.layout_dive_max_depth_id, "field 'layoutMaxDepth'", RelativeLayout.class);
    // layoutEdt is bound to the surface-interval layout ID, while its title and delete views use
    // edt IDs.
    target.layoutEdt = Utils.findRequiredViewAsType(source, R.id.layout_dive_surface_interval_id, "field 'layoutEdt'", RelativeLayout.class);
    target.layoutDiveMode = Utils.findRequiredViewAsType(source, R.id.layout_dive_mode_id, "field 'layoutDiveMode'", RelativeLayout.class);
    target.layoutDiveComputer = Utils
        .findRequiredViewAsType(source, R.id.layout_dive_computer_id, "field 'layoutDiveComputer'", RelativeLayout.class);
    target.layoutDiveSite = Utils.findRequiredViewAsType(source, R.id.layout_dive_site_id, "field 'layoutDiveSite'", RelativeLayout.class);
    target.layoutDiveLocation = Utils
        .findRequiredViewAsType(source, R.id.layout_dive_location_id, "field 'layoutDiveLocation'", RelativeLayout.class);
    target.layoutDiveBuddies = Utils.findRequiredViewAsType(source, R.id.layout_dive_buddy_id, "field 'layoutDiveBuddies'", RelativeLayout.class);
    target.txtDiveDate = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_date_id, "field 'txtDiveDate'", TextView.class);
    target.txtDiveTime = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_time_id, "field 'txtDiveTime'", TextView.class);
    target.txtMaxDepth = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_max_depth_id, "field 'txtMaxDepth'", TextView.class);
    target.txtEdt = Utils.findRequiredViewAsType(source, R.id.txt_title_edt_id, "field 'txtEdt'", TextView.class);
    target.txtDiveMode = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_mode_id, "field 'txtDiveMode'", TextView.class);
    target.txtDiveComputer = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_computer_id, "field 'txtDiveComputer'", TextView.class);
    target.txtDiveSite = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_site_id, "field 'txtDiveSite'", TextView.class);
    target.txtDiveLocation = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_location_id, "field 'txtDiveLocation'", TextView.class);
    target.txtDiveBuddies = Utils.findRequiredViewAsType(source, R.id.txt_title_dive_buddy_id, "field 'txtDiveBuddies'", TextView.class);
    target.btnDelDiveDate = Utils.findRequiredViewAsType(source, R.id.id_btn_delete_dive_date, "field 'btnDelDiveDate'", ImageView.class);
    target.btnDelDiveTime = Utils.findRequiredViewAsType(source, R.id.id_btn_delete_dive_time, "field 'btnDelDiveTime'", ImageView.class);
    target.btnDelMaxDepth = Utils.findRequiredViewAsType(source, R.id.id_btn_delete_max_depth, "field 'btnDelMaxDepth'", ImageView.class);
    target.btnDelEdt = Utils.findRequiredViewAsType(source, R.id.id_btn_delete_dive_edt, "field 'btnDelEdt'", ImageView.class);
    target.btnDelDiveMode = Utils.findRequiredViewAsType(source, R.id.id_btn_delete_dive_mode, "field 'btnDelDiveMode'", ImageView.class);
    target.btnDelDiveComputer = Utils
        .findRequiredViewAsType(source, R.id.id_btn_delete_dive_computer, "field 'btnDelDiveComputer'", ImageView.class);
    target.btnDelDiveSite = Utils.findRequiredViewAsType(source, R.id.id_btn_delete_dive_site, "field 'btnDelDiveSite'", ImageView.class);
    target.btnDelDiveLocation = Utils.findRequiredViewAsType(source, R.id.id_btn_delete_location, "field 'btnDelDiveLocation'", ImageView.class);
    target.btnDelDiveBuddies = Utils.findRequiredViewAsType(source, R.id.id_btn_delete_buddy, "field 'btnDelDiveBuddies'", ImageView.class);
    // The search button is the only field bound as a Button; the delete controls are all
    // ImageViews.
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.id_btn_search, "field 'btnSearch'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDiveActivity target = this.target;
    // A second unbind call throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is dropped first, and the local copy keeps the activity reachable for
    // the nulling below.
    this.target = null;

    // Nulling releases the activity's references to the views, so the activity's own code must not
    // use these fields after unbind.
    target.layoutDiveDate = null;
    target.layoutDiveTime = null;
    target.layoutMaxDepth = null;
    target.layoutEdt = null;
    target.layoutDiveMode = null;
    target.layoutDiveComputer = null;
    target.layoutDiveSite = null;
    target.layoutDiveLocation = null;
    target.layoutDiveBuddies = null;
    target.txtDiveDate = null;
    target.txtDiveTime = null;
    target.txtMaxDepth = null;
    target.txtEdt = null;
    target.txtDiveMode = null;
    target.txtDiveComputer = null;
    target.txtDiveSite = null;
    target.txtDiveLocation = null;
    target.txtDiveBuddies = null;
    target.btnDelDiveDate = null;
    target.btnDelDiveTime = null;
    target.btnDelMaxDepth = null;
    target.btnDelEdt = null;
    target.btnDelDiveMode = null;
    target.btnDelDiveComputer = null;
    target.btnDelDiveSite = null;
    target.btnDelDiveLocation = null;
    target.btnDelDiveBuddies = null;
    target.btnSearch = null;
  }
}
