/*
 * Connects the form fields of FrgAddEditBuddies to the views of its layout and later releases
 * them. The constructor looks up each view by resource id in the given root, checks its type, and
 * assigns it to the matching package-visible field of the fragment. unbind clears the same fields
 * so that the fragment no longer holds the views, and it may be called only once per binding.
 */
package com.elvefen.diverlogplus.buddies;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.CircleImageView;

public class FrgAddEditBuddies_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind, and is null afterwards, which marks the binding as cleared.
   */
  private FrgAddEditBuddies target;

  /**
   * Must run on the UI thread because it reads from the view hierarchy.
   */
  @UiThread
  public FrgAddEditBuddies_ViewBinding(FrgAddEditBuddies target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type; the quoted field name only serves that error message.
    target.buddyAvatar = Utils.findRequiredViewAsType(source, R.id.id_img_user_avatar, "field 'buddyAvatar'", CircleImageView.class);
    target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.id_edt_first_name, "field 'edtFirstName'", EditText.class);
    target.edtLastName = Utils.findRequiredViewAsType(source, R.id.id_edt_last_name, "field 'edtLastName'", EditText.class);
    target.edtAddress = Utils.findRequiredViewAsType(source, R.id.id_edt_address, "field 'edtAddress'", EditText.class);
    target.edtCity = Utils.findRequiredViewAsType(source, R.id.id_edt_city, "field 'edtCity'", EditText.class);
    target.edtStateProvince = Utils.findRequiredViewAsType(source, R.id.id_edt_state_province, "field 'edtStateProvince'", EditText.class);
    target.edtPostalCode = Utils.findRequiredViewAsType(source, R.id.id_edt_postal_code, "field 'edtPostalCode'", EditText.class);
    target.edtCountry = Utils.findRequiredViewAsType(source, R.id.id_edt_country, "field 'edtCountry'", EditText.class);
    // The country selector is bound as a plain TextView, while the other form inputs are
    // EditTexts.
    target.btnSelectCountry = Utils.findRequiredViewAsType(source, R.id.id_btn_select_country, "field 'btnSelectCountry'", TextView.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.id_edt_phone, "field 'edtPhone'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.id_edt_email, "field 'edtEmail'", EditText.class);
    target.edtWebsite = Utils.findRequiredViewAsType(source, R.id.id_edt_website, "field 'edtWebsite'", EditText.class);
    target.edtSkype = Utils.findRequiredViewAsType(source, R.id.id_edt_sky, "field 'edtSkype'", EditText.class);
    target.edtPhysician = Utils.findRequiredViewAsType(source, R.id.id_edt_physician, "field 'edtPhysician'", EditText.class);
    target.edtPhoneMedical = Utils.findRequiredViewAsType(source, R.id.id_edt_phone_medical, "field 'edtPhoneMedical'", EditText.class);
    target.edtInsurance = Utils.findRequiredViewAsType(source, R.id.id_edt_insurance, "field 'edtInsurance'", EditText.class);
    target.edtPolicy = Utils.findRequiredViewAsType(source, R.id.id_edt_policy, "field 'edtPolicy'", EditText.class);
    target.edtBloodType = Utils.findRequiredViewAsType(source, R.id.id_edt_blood_type, "field 'edtBloodType'", EditText.class);
    target.edtAllergies = Utils.findRequiredViewAsType(source, R.id.id_edt_allergies, "field 'edtAllergies'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgAddEditBuddies target = this.target;
    // A second unbind on the same binding fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding is marked used even if a later line
    // failed.
    this.target = null;

    // Every field set in the constructor is nulled so that the fragment drops its references to
    // the views.
    target.buddyAvatar = null;
    target.edtFirstName = null;
    target.edtLastName = null;
    target.edtAddress = null;
    target.edtCity = null;
    target.edtStateProvince = null;
    target.edtPostalCode = null;
    target.edtCountry = null;
    target.btnSelectCountry = null;
    target.edtPhone = null;
    target.edtEmail = null;
    target.edtWebsite = null;
    target.edtSkype = null;
    target.edtPhysician = null;
    target.edtPhoneMedical = null;
    target.edtInsurance = null;
    target.edtPolicy = null;
    target.edtBloodType = null;
    target.edtAllergies = null;
  }
}
