/*
 * Connects SettingTab's view fields to the views of its inflated layout and releases them again.
 * The constructor looks up each view by id in the source view, checks its type and assigns it to
 * the matching field. unbind sets every one of those fields to null and forgets the target, so a
 * second unbind call throws.
 */
package com.elvefen.diverlogplus.maintab;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class SettingTab_ViewBinding implements Unbinder {
  private SettingTab target;

  @UiThread
  public SettingTab_ViewBinding(SettingTab target, View source) {
    this.target = target;

    target.layoutDataPermission = Utils.findRequiredViewAsType(source, R.id.id_layout_data_permissions, "field 'layoutDataPermission'", LinearLayout.class);
    target.layoutBtnLanguage = Utils.findRequiredViewAsType(source, R.id.id_layout_btn_language, "field 'layoutBtnLanguage'", LinearLayout.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.id_tv_language, "field 'tvLanguage'", TextView.class);
    target.logoutFromDivecloud = Utils.findRequiredViewAsType(source, R.id.id_logout_from_divecloud, "field 'logoutFromDivecloud'", LinearLayout.class);
    target.logoutFromFacebook = Utils.findRequiredViewAsType(source, R.id.id_logout_from_facebook, "field 'logoutFromFacebook'", LinearLayout.class);
    target.logoutFromGoogle = Utils.findRequiredViewAsType(source, R.id.id_logout_from_google, "field 'logoutFromGoogle'", LinearLayout.class);
    target.layoutLTDN = Utils.findRequiredViewAsType(source, R.id.id_layout_ltdn, "field 'layoutLTDN'", LinearLayout.class);
    target.tvLtdn = Utils.findRequiredViewAsType(source, R.id.id_tv_ltdm, "field 'tvLtdn'", TextView.class);
    target.layoutDelAccount = Utils.findRequiredViewAsType(source, R.id.id_del_account, "field 'layoutDelAccount'", LinearLayout.class);
    target.layoutCbTime = Utils.findRequiredViewAsType(source, R.id.layout_cb_time_id, "field 'layoutCbTime'", LinearLayout.class);
    target.layoutCbDate = Utils.findRequiredViewAsType(source, R.id.layout_cb_date_time_id, "field 'layoutCbDate'", LinearLayout.class);
    target.txtHourFormat = Utils.findRequiredViewAsType(source, R.id.id_tv_hour_selected, "field 'txtHourFormat'", TextView.class);
    target.txtDateFormat = Utils.findRequiredViewAsType(source, R.id.id_tv_date_selected, "field 'txtDateFormat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingTab target = this.target;
    // The target is cleared first, which marks the bindings as released; the fields are then set
    // to null so the fragment keeps no references to its old views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDataPermission = null;
    target.layoutBtnLanguage = null;
    target.tvLanguage = null;
    target.logoutFromDivecloud = null;
    target.logoutFromFacebook = null;
    target.logoutFromGoogle = null;
    target.layoutLTDN = null;
    target.tvLtdn = null;
    target.layoutDelAccount = null;
    target.layoutCbTime = null;
    target.layoutCbDate = null;
    target.txtHourFormat = null;
    target.txtDateFormat = null;
  }
}
