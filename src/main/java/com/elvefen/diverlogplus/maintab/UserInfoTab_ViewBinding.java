/*
 * Connects the @BindView fields of UserInfoTab to views found by id in a given root view, and
 * later disconnects them. The constructor looks up each id and assigns the matching field
 * directly, which works only because those fields are package-private in the same package. unbind
 * clears the same fields and must be called at most once per binding.
 */
package com.elvefen.diverlogplus.maintab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.ExpandableListView;

public class UserInfoTab_ViewBinding implements Unbinder {
  /**
   * Held so unbind knows which fragment to clear; it is set to null on unbind to mark the binding
   * as spent.
   */
  private UserInfoTab target;

  @UiThread
  public UserInfoTab_ViewBinding(UserInfoTab target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.id_scrlview, "field 'mScrollView'", NestedScrollView.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.id_img_user_avatar, "field 'userAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.id_tv_user_name, "field 'tvUserName'", TextView.class);
    target.mMapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mMapContainer'", RelativeLayout.class);
    target.mTransparentImage = Utils.findRequiredViewAsType(source, R.id.transparent_image, "field 'mTransparentImage'", ImageView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.id_tv_address, "field 'tvAddress'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.id_tv_city, "field 'tvCity'", TextView.class);
    target.tvStateProvince = Utils.findRequiredViewAsType(source, R.id.id_tv_state, "field 'tvStateProvince'", TextView.class);
    target.tvPostalCode = Utils.findRequiredViewAsType(source, R.id.id_tv_postal_code, "field 'tvPostalCode'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.id_tv_country, "field 'tvCountry'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.id_tv_phone, "field 'tvPhone'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.id_tv_email, "field 'tvEmail'", TextView.class);
    target.tvWebsite = Utils.findRequiredViewAsType(source, R.id.id_tv_website, "field 'tvWebsite'", TextView.class);
    target.tvSkype = Utils.findRequiredViewAsType(source, R.id.id_tv_sky, "field 'tvSkype'", TextView.class);
    target.tvPhysician = Utils.findRequiredViewAsType(source, R.id.id_tv_physician, "field 'tvPhysician'", TextView.class);
    target.tvPhoneMedical = Utils.findRequiredViewAsType(source, R.id.id_tv_phone_medical, "field 'tvPhoneMedical'", TextView.class);
    target.tvInsurance = Utils.findRequiredViewAsType(source, R.id.id_tv_insurance, "field 'tvInsurance'", TextView.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.id_tv_policy, "field 'tvPolicy'", TextView.class);
    target.tvBloodType = Utils.findRequiredViewAsType(source, R.id.id_tv_blood_type, "field 'tvBloodType'", TextView.class);
    target.tvAllergies = Utils.findRequiredViewAsType(source, R.id.id_tv_allergies, "field 'tvAllergies'", TextView.class);
    target.btnAddCertification = Utils.findRequiredViewAsType(source, R.id.id_layout_add_certification, "field 'btnAddCertification'", LinearLayout.class);
    target.mLvCert = Utils.findRequiredViewAsType(source, R.id.id_lv_cer, "field 'mLvCert'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoTab target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the fragment.
    this.target = null;

    // Nulling every view field lets the destroyed view hierarchy be released while the fragment
    // instance lives on; any use of these fields after this point sees null.
    target.mScrollView = null;
    target.userAvatar = null;
    target.tvUserName = null;
    target.mMapContainer = null;
    target.mTransparentImage = null;
    target.tvAddress = null;
    target.tvCity = null;
    target.tvStateProvince = null;
    target.tvPostalCode = null;
    target.tvCountry = null;
    target.tvPhone = null;
    target.tvEmail = null;
    target.tvWebsite = null;
    target.tvSkype = null;
    target.tvPhysician = null;
    target.tvPhoneMedical = null;
    target.tvInsurance = null;
    target.tvPolicy = null;
    target.tvBloodType = null;
    target.tvAllergies = null;
    target.btnAddCertification = null;
    target.mLvCert = null;
  }
}
