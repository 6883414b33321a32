/*
 * Connects FrgSettingMyInfo_I770R's nine EditText fields to the views of an inflated layout and
 * clears them again later. The constructor looks up each field by its resource id in source and
 * assigns it, and unbind nulls the same nine fields and drops the target. The fragment's fields
 * therefore hold views only between these two calls.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgSettingMyInfo_I770R_ViewBinding implements Unbinder {
    private FrgSettingMyInfo_I770R target;

    /**
     * Each findRequiredViewAsType call throws an IllegalStateException naming the field, such as
     * 'edtName', when source lacks the id or the view is not an EditText.
     */
    @UiThread
    public FrgSettingMyInfo_I770R_ViewBinding(FrgSettingMyInfo_I770R target, View source) {
        this.target = target;

        target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name_id, "field 'edtName'", EditText.class);
        target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edt_address_id, "field 'edtAddress'", EditText.class);
        target.edtTel = Utils.findRequiredViewAsType(source, R.id.edt_tel_id, "field 'edtTel'", EditText.class);
        target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email_id, "field 'edtEmail'", EditText.class);
        target.edtMemberNo = Utils.findRequiredViewAsType(source, R.id.edt_member_no_id, "field 'edtMemberNo'", EditText.class);
        target.edtBloodType = Utils.findRequiredViewAsType(source, R.id.edt_blood_type_id, "field 'edtBloodType'", EditText.class);
        target.edtNote = Utils.findRequiredViewAsType(source, R.id.edt_note_id, "field 'edtNote'", EditText.class);
        target.edtEmergencyName = Utils.findRequiredViewAsType(source, R.id.edt_emergency_name_id, "field 'edtEmergencyName'", EditText.class);
        target.edtEmergencyTel = Utils.findRequiredViewAsType(source, R.id.edt_emergency_tel_id, "field 'edtEmergencyTel'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FrgSettingMyInfo_I770R target = this.target;
        // A second unbind throws here, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtName = null;
        target.edtAddress = null;
        target.edtTel = null;
        target.edtEmail = null;
        target.edtMemberNo = null;
        target.edtBloodType = null;
        target.edtNote = null;
        target.edtEmergencyName = null;
        target.edtEmergencyTel = null;
    }
}
