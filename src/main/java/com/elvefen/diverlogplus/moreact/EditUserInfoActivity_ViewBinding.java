/*
 * Looks up the edit-profile screen's views in a view tree and stores them in the matching fields
 * of an EditUserInfoActivity, then clears those fields on unbind. The one-argument constructor
 * uses the activity window's decor view as that tree and hands off to the two-argument one, which
 * does every lookup. unbind releases the target and nulls the same nineteen fields. Construction
 * must come after the activity's layout is set, or the lookups find nothing.
 */
package com.elvefen.diverlogplus.moreact;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.CircleImageView;

public class EditUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; it becomes null after unbind, which is how a second unbind
   * is detected.
   */
  private EditUserInfoActivity target;

  @UiThread
  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target) {
    // The decor view is the root of the whole window, so any view in the content layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class. A missing view
    // or wrong type fails at once with an exception whose message uses the quoted field
    // description, so a layout change shows up here rather than at first use.
    target.buddyAvatar = Utils.findRequiredViewAsType(source, R.id.id_img_user_avatar, "field 'buddyAvatar'", CircleImageView.class);
    target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.id_edt_first_name, "field 'edtFirstName'", EditText.class);
    target.edtLastName = Utils.findRequiredViewAsType(source, R.id.id_edt_last_name, "field 'edtLastName'", EditText.class);
    target.edtAddress = Utils.findRequiredViewAsType(source, R.id.id_edt_address, "field 'edtAddress'", EditText.class);
    target.edtCity = Utils.findRequiredViewAsType(source, R.id.id_edt_city, "field 'edtCity'", EditText.class);
    target.edtStateProvince = Utils.findRequiredViewAsType(source, R.id.id_edt_state_province, "field 'edtStateProvince'", EditText.class);
    target.edtPostalCode = Utils.findRequiredViewAsType(source, R.id.id_edt_postal_code, "field 'edtPostalCode'", EditText.class);
    target.edtCountry = Utils.findRequiredViewAsType(source, R.id.id_edt_country, "field 'edtCountry'", EditText.class);
    target.btnSelectCountry = Utils.findRequiredViewAsType(source, R.id.id_btn_select_country, "field 'btnSelectCountry'", TextView.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.id_edt_phone, "field 'edtPhone'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.id_edt_email, "field 'edtEmail'", EditText.class);
    target.edtWebsite = Utils.findRequiredViewAsType(source, R.id.id_edt_website, "field 'edtWebsite'", EditText.class);
    // The edtSkype field is paired with the id_edt_sky id, so renaming either side must keep the
    // two matched.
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
    EditUserInfoActivity target = this.target;
    // Clearing target before the fields are nulled means a repeated call throws here instead of
    // touching the activity twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views; this list must match
    // the fields set in the constructor.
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
