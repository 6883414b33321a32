/*
 * Edits the diver's personal details for one device model as nine text fields backed by a nested
 * JSON object stored through DataPreferences. On each resume, initData parses the stored string
 * into objBase, takes its myInfoSetting child as obj and fills every field from the keys note1 to
 * note9. While the user types, seven fields are upper-cased and length-capped. A watcher rolls a
 * field back to its value in obj when Utilities.detectEnLanguage rejects the text.
 * saveSettingMyInfo_I770R writes the field text back into the same obj and objBase and stores the
 * whole object as one string.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class FrgSettingMyInfo_I770R extends BaseFragment {

    @BindView(R.id.edt_name_id)
    EditText edtName;
    @BindView(R.id.edt_address_id)
    EditText edtAddress;
    @BindView(R.id.edt_tel_id)
    EditText edtTel;
    @BindView(R.id.edt_email_id)
    EditText edtEmail;
    @BindView(R.id.edt_member_no_id)
    EditText edtMemberNo;
    @BindView(R.id.edt_blood_type_id)
    EditText edtBloodType;
    @BindView(R.id.edt_note_id)
    EditText edtNote;
    @BindView(R.id.edt_emergency_name_id)
    EditText edtEmergencyName;
    @BindView(R.id.edt_emergency_tel_id)
    EditText edtEmergencyTel;

    /**
     * Set from the DC_MODEL_ID argument; stays 0 when the fragment has no arguments.
     */
    private int mModelId = 0;
    /**
     * The myInfoSetting child of objBase: the rollback reads from it and the save writes into it,
     * so it holds the last loaded or saved values, not the live text.
     */
    private JSONObject obj;
    /**
     * Whole stored settings object; because saving reuses it, any keys besides myInfoSetting are
     * written back as loaded.
     */
    private JSONObject objBase;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dive_dc_my_info_i770r;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The key must match the one newInstance writes; Bundle.getInt gives 0 if it is missing.
        if (getArguments() != null) {
            mModelId = getArguments().getInt("DC_MODEL_ID");
        }

        // setFilters replaces the field's filter array, and each array upper-cases before it cuts,
        // so pasting "abcd" into blood type gives "ABC"; the caps run 29, 36, 28, 15, 3, 15 and 15
        // characters.
        edtName.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(29)});
        edtAddress.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(36)});
        edtEmail.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(28)});
        edtMemberNo.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(15)});
        edtBloodType.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(3)});
        edtNote.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(15)});
        edtEmergencyName.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(15)});

        // edtTel and edtEmergencyTel get neither a length cap nor a watcher.
        addTextChangeListerning(edtName);
        addTextChangeListerning(edtAddress);
        addTextChangeListerning(edtEmail);
        addTextChangeListerning(edtMemberNo);
        addTextChangeListerning(edtBloodType);
        addTextChangeListerning(edtNote);
        addTextChangeListerning(edtEmergencyName);

    }

    /**
     * The field is captured as final so the watcher can switch on its id when it restores the
     * field.
     */
    private void addTextChangeListerning(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text, e.g. after clearing the field, is never checked.
                if (!TextUtils.isEmpty(s.toString())) {
                    // setText from initData and from the restore below reports start 0, so loading
                    // and restoring do not re-enter the check; an edit at the very first position
                    // is not checked either.
                    if (start > 0) {
                        // The whole trimmed text is tested, not just the new characters, so one
                        // rejected character rolls back the entire field.
                        if (!Utilities.detectEnLanguage(s.toString().trim())) {
                            // The OK handler is empty, so the dialog only informs; the rollback
                            // runs right after this call returns.
                            showDialogOK(getString(R.string.app_name), getString(R.string.please_switch_to_english_keyboard), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            // Restore the last saved value and move the cursor to its end
                            try {
                                // The value comes from obj, not from the text before this edit: if
                                // obj holds "SMITH" and the user typed "SMITHX" and then a
                                // rejected character, the field returns to "SMITH". Name, note and
                                // both emergency fields drop apostrophes, as initData does. If obj
                                // is null or lacks the key, the exception is swallowed and the
                                // typed text stays.
                                switch (editText.getId()) {
                                    case R.id.edt_name_id:
                                        edtName.setText(obj.getString(DataPreferences.note1).replace("'", ""));
                                        edtName.setSelection(edtName.getText().length());
                                        break;
                                    case R.id.edt_address_id:
                                        edtAddress.setText(obj.getString(DataPreferences.note2));
                                        edtAddress.setSelection(edtAddress.getText().length());
                                        break;
                                    case R.id.edt_tel_id:
                                        edtTel.setText(obj.getString(DataPreferences.note3));
                                        edtTel.setSelection(edtTel.getText().length());
                                        break;
                                    case R.id.edt_email_id:
                                        edtEmail.setText(obj.getString(DataPreferences.note4));
                                        edtEmail.setSelection(edtEmail.getText().length());
                                        break;
                                    case R.id.edt_member_no_id:
                                        edtMemberNo.setText(obj.getString(DataPreferences.note5));
                                        edtMemberNo.setSelection(edtMemberNo.getText().length());
                                        break;
                                    case R.id.edt_blood_type_id:
                                        edtBloodType.setText(obj.getString(DataPreferences.note6));
                                        edtBloodType.setSelection(edtBloodType.getText().length());
                                        break;
                                    case R.id.edt_note_id:
                                        edtNote.setText(obj.getString(DataPreferences.note7).replace("'", ""));
                                        edtNote.setSelection(edtNote.getText().length());
                                        break;
                                    case R.id.edt_emergency_name_id:
                                        edtEmergencyName.setText(obj.getString(DataPreferences.note8).replace("'", ""));
                                        edtEmergencyName.setSelection(edtEmergencyName.getText().length());
                                        break;
                                    case R.id.edt_emergency_tel_id:
                                        edtEmergencyTel.setText(obj.getString(DataPreferences.note9).replace("'", ""));
                                        edtEmergencyTel.setSelection(edtEmergencyTel.getText().length());
                                        break;
                                }

                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public static FrgSettingMyInfo_I770R newInstance(int modelId) {
        FrgSettingMyInfo_I770R frag = new FrgSettingMyInfo_I770R();

        Bundle b = new Bundle();
        b.putInt("DC_MODEL_ID", modelId);
        frag.setArguments(b);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume replaces any unsaved text in the fields with the stored
        // values.
        initData();
    }

    /**
     * Fields are filled in order, so a missing key throws partway and leaves that field and the
     * ones after it unchanged. Apostrophes are removed from name, note and both emergency fields,
     * so a stored "O'NEIL" shows as "ONEIL".
     */
    private void initData() {
        try {
            // If parsing fails, objBase and obj keep their earlier values; if only the
            // myInfoSetting child is missing, objBase is replaced but obj is not.
            objBase = new JSONObject(DataPreferences.getMyInfoSetting(getActivity()));
            obj = objBase.getJSONObject(DataPreferences.myInfoSetting);

            edtName.setText(obj.getString(DataPreferences.note1).replace("'", ""));
            edtAddress.setText(obj.getString(DataPreferences.note2));
            edtTel.setText(obj.getString(DataPreferences.note3));
            edtEmail.setText(obj.getString(DataPreferences.note4));
            edtMemberNo.setText(obj.getString(DataPreferences.note5));
            edtBloodType.setText(obj.getString(DataPreferences.note6));
            edtNote.setText(obj.getString(DataPreferences.note7).replace("'", ""));
            edtEmergencyName.setText(obj.getString(DataPreferences.note8).replace("'", ""));
            edtEmergencyTel.setText(obj.getString(DataPreferences.note9).replace("'", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses obj and objBase as loaded by initData, or starts empty ones when loading did not set
     * them. Text is stored exactly as shown, apostrophes included.
     */
    public void saveSettingMyInfo_I770R() {
        try {
            // With no earlier load, the stored object ends up holding only myInfoSetting with the
            // nine keys.
            if (objBase == null) {
                objBase = new JSONObject();
            }
            if (obj == null) {
                obj = new JSONObject();
            }

            //input into JSONObject
            obj.put(DataPreferences.note1, edtName.getText().toString());
            obj.put(DataPreferences.note2, edtAddress.getText().toString());
            obj.put(DataPreferences.note3, edtTel.getText().toString());
            obj.put(DataPreferences.note4, edtEmail.getText().toString());
            obj.put(DataPreferences.note5, edtMemberNo.getText().toString());
            obj.put(DataPreferences.note6, edtBloodType.getText().toString());
            obj.put(DataPreferences.note7, edtNote.getText().toString());
            obj.put(DataPreferences.note8, edtEmergencyName.getText().toString());
            obj.put(DataPreferences.note9, edtEmergencyTel.getText().toString());

            // Stripped apostrophes are not restored on save, so loading and then saving "O'NEIL"
            // stores "ONEIL".
            objBase.put(DataPreferences.myInfoSetting, obj);
            DataPreferences.setMyInfoSetting(objBase.toString(), getActivity());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
