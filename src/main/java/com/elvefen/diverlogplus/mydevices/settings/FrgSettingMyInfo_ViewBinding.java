/*
 * Binds sixteen views of a FrgSettingMyInfo instance from an inflated layout: four TextViews, ten
 * EditTexts and two LinearLayouts. The constructor resolves each field by resource id in source
 * and writes it into the target, and unbind nulls the same sixteen fields and releases the target.
 * The fields therefore hold views only between construction and unbind.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgSettingMyInfo_ViewBinding implements Unbinder {
    private FrgSettingMyInfo target;

    /**
     * Each lookup throws an IllegalStateException naming the field, e.g. 'edtNote7', if source
     * lacks that id or the view has another type; fields assigned before the failing lookup stay
     * set.
     */
    @UiThread
    public FrgSettingMyInfo_ViewBinding(FrgSettingMyInfo target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.id_tv_title, "field 'tvTitle'", TextView.class);
        target.tvMyInfoNote = Utils.findRequiredViewAsType(source, R.id.tv_my_info_note_id, "field 'tvMyInfoNote'", TextView.class);
        target.edtNote1 = Utils.findRequiredViewAsType(source, R.id.edt_note1_id, "field 'edtNote1'", EditText.class);
        target.edtNote2 = Utils.findRequiredViewAsType(source, R.id.edt_note2_id, "field 'edtNote2'", EditText.class);
        target.edtNote3 = Utils.findRequiredViewAsType(source, R.id.edt_note3_id, "field 'edtNote3'", EditText.class);
        target.edtNote4 = Utils.findRequiredViewAsType(source, R.id.edt_note4_id, "field 'edtNote4'", EditText.class);
        target.tvBloodType = Utils.findRequiredViewAsType(source, R.id.id_tv_blood_type, "field 'tvBloodType'", TextView.class);
        target.edtNote5 = Utils.findRequiredViewAsType(source, R.id.edt_note5_id, "field 'edtNote5'", EditText.class);
        target.tvContact = Utils.findRequiredViewAsType(source, R.id.id_tv_contact, "field 'tvContact'", TextView.class);
        target.edtNote6 = Utils.findRequiredViewAsType(source, R.id.edt_note6_id, "field 'edtNote6'", EditText.class);
        target.edtNote7 = Utils.findRequiredViewAsType(source, R.id.edt_note7_id, "field 'edtNote7'", EditText.class);
        // These two ids must be on LinearLayout containers (or subclasses) rather than text views,
        // or the cast in the lookup fails.
        target.layoutEdtNote7 = Utils.findRequiredViewAsType(source, R.id.id_layout_edt_note_7, "field 'layoutEdtNote7'", LinearLayout.class);
        target.layout4Ppx = Utils.findRequiredViewAsType(source, R.id.layout_4_ppx_id, "field 'layout4Ppx'", LinearLayout.class);
        target.edtNote8 = Utils.findRequiredViewAsType(source, R.id.edt_note8_id, "field 'edtNote8'", EditText.class);
        target.edtNote9 = Utils.findRequiredViewAsType(source, R.id.edt_note9_id, "field 'edtNote9'", EditText.class);
        target.edtNote10 = Utils.findRequiredViewAsType(source, R.id.edt_note10_id, "field 'edtNote10'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FrgSettingMyInfo target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvMyInfoNote = null;
        target.edtNote1 = null;
        target.edtNote2 = null;
        target.edtNote3 = null;
        target.edtNote4 = null;
        target.tvBloodType = null;
        target.edtNote5 = null;
        target.tvContact = null;
        target.edtNote6 = null;
        target.edtNote7 = null;
        target.layoutEdtNote7 = null;
        target.layout4Ppx = null;
        target.edtNote8 = null;
        target.edtNote9 = null;
        target.edtNote10 = null;
    }
}
