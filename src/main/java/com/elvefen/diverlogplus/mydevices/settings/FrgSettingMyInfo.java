/*
 * Lets the user edit up to ten short note fields stored as a nested JSON object inside one
 * preference string. onActivityCreated reads the model id, picks which rows are visible and sets
 * input filters. onResume calls initData to load the stored text, and saveSettingMyInfo writes the
 * edits back into the same JSON objects. Saving relies on obj and objBase from a successful
 * initData; otherwise the save fails inside its catch and nothing is stored.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.utils.DataPreferences;

import org.json.JSONObject;

public class FrgSettingMyInfo extends BaseFragment {
    @BindView(R.id.edt_note7_id)
    EditText edtNote7;
    @BindView(R.id.edt_note6_id)
    EditText edtNote6;
    @BindView(R.id.edt_note5_id)
    EditText edtNote5;
    @BindView(R.id.edt_note4_id)
    EditText edtNote4;
    @BindView(R.id.edt_note3_id)
    EditText edtNote3;
    @BindView(R.id.edt_note2_id)
    EditText edtNote2;
    @BindView(R.id.edt_note1_id)
    EditText edtNote1;
    @BindView(R.id.edt_note10_id)
    EditText edtNote10;
    @BindView(R.id.edt_note9_id)
    EditText edtNote9;
    @BindView(R.id.edt_note8_id)
    EditText edtNote8;

    @BindView(R.id.layout_4_ppx_id)
    LinearLayout layout4Ppx;

    @BindView(R.id.tv_my_info_note_id)
    TextView tvMyInfoNote;
    @BindView(R.id.id_tv_blood_type)
    TextView tvBloodType;
    @BindView(R.id.id_tv_contact)
    TextView tvContact;
    @BindView(R.id.id_tv_title)
    TextView tvTitle;
    @BindView(R.id.id_layout_edt_note_7)
    LinearLayout layoutEdtNote7;

    /**
     * Nested object under the myInfoSetting key, taken from objBase. saveSettingMyInfo changes
     * this instance in place.
     */
    private JSONObject obj;
    /**
     * Whole stored document; it is serialized in full on save, so keys outside myInfoSetting are
     * kept.
     */
    private JSONObject objBase;
    private int mModelId = 0;

    /**
     * Invalid JSON or a missing key throws and is only printed. Fields set before the failing
     * getString keep their new text, and later fields keep what they had.
     */
    private void initData() {
        try {
            objBase = new JSONObject(DataPreferences.getMyInfoSetting(getActivity()));
            obj = objBase.getJSONObject(DataPreferences.myInfoSetting);

            // Apostrophes are stripped on load only from notes 1, 7 and 8 to 10, so a stored
            // "O'NEIL" shows as "ONEIL" there but unchanged in notes 2 to 6.
            edtNote1.setText(obj.getString(DataPreferences.note1).replace("'", ""));
            edtNote2.setText(obj.getString(DataPreferences.note2));
            edtNote3.setText(obj.getString(DataPreferences.note3));
            edtNote4.setText(obj.getString(DataPreferences.note4));
            edtNote5.setText(obj.getString(DataPreferences.note5));
            edtNote6.setText(obj.getString(DataPreferences.note6));
            edtNote7.setText(obj.getString(DataPreferences.note7).replace("'", ""));

            // Notes 8 to 10 are read only for model 6982, matching the layout4Ppx row that is made
            // visible for that model.
            if (mModelId == 6982) {
                edtNote8.setText(obj.getString(DataPreferences.note8).replace("'", ""));
                edtNote9.setText(obj.getString(DataPreferences.note9).replace("'", ""));
                edtNote10.setText(obj.getString(DataPreferences.note10).replace("'", ""));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FrgSettingMyInfo newInstance(int modelId) {
        FrgSettingMyInfo frgSettingMyInfo = new FrgSettingMyInfo();
        Bundle args = new Bundle();
        args.putInt("DC_MODEL_ID", modelId);
        frgSettingMyInfo.setArguments(args);
        return frgSettingMyInfo;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dive_dc_my_info;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs before onResume, so mModelId is set before initData and
        // saveSettingMyInfo check it.
        if (getArguments() != null) {
            mModelId = getArguments().getInt("DC_MODEL_ID");
        }

        // Model 6982 shows the extra note row. Models 7168 and 7177 hide the note label and note 7
        // row and show blood type and contact labels instead.
        if (mModelId == 6982) {
            layout4Ppx.setVisibility(View.VISIBLE);
        } else if (mModelId == 7168 || mModelId == 7177) {
            tvMyInfoNote.setVisibility(View.GONE);
            layoutEdtNote7.setVisibility(View.GONE);
            tvBloodType.setVisibility(View.VISIBLE);
            tvContact.setVisibility(View.VISIBLE);
        }

        // For all models except 7168 and 7177, every note field gets the same filters: typed
        // letters become upper case and input stops at 16 characters. setFilters replaces any
        // filters the views already had.
        if (mModelId != 7168 && mModelId != 7177) {
            InputFilter[] noteFilters = new InputFilter[2];
            noteFilters[0] = new InputFilter.AllCaps();
            noteFilters[1] = new InputFilter.LengthFilter(16);

            edtNote1.setFilters(noteFilters);
            edtNote2.setFilters(noteFilters);
            edtNote3.setFilters(noteFilters);
            edtNote4.setFilters(noteFilters);
            edtNote5.setFilters(noteFilters);
            edtNote6.setFilters(noteFilters);
            edtNote7.setFilters(noteFilters);
            edtNote8.setFilters(noteFilters);
            edtNote9.setFilters(noteFilters);
            edtNote10.setFilters(noteFilters);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume replaces unsaved edits with the stored values when the fragment
        // comes back to the foreground.
        initData();
    }

    /**
     * Text is saved as typed, with any apostrophes in it. For models other than 6982, notes 8 to
     * 10 keep the values loaded from storage, since obj still holds them.
     */
    public void saveSettingMyInfo() {
        try {
            obj.put(DataPreferences.note1, edtNote1.getText().toString());
            obj.put(DataPreferences.note2, edtNote2.getText().toString());
            obj.put(DataPreferences.note3, edtNote3.getText().toString());
            obj.put(DataPreferences.note4, edtNote4.getText().toString());
            obj.put(DataPreferences.note5, edtNote5.getText().toString());
            obj.put(DataPreferences.note6, edtNote6.getText().toString());
            obj.put(DataPreferences.note7, edtNote7.getText().toString());

            if (mModelId == 6982) {
                obj.put(DataPreferences.note8, edtNote8.getText().toString());
                obj.put(DataPreferences.note9, edtNote9.getText().toString());
                obj.put(DataPreferences.note10, edtNote10.getText().toString());
            }

            // Puts the nested object back under its key, then stores the whole document as one
            // string.
            objBase.put(DataPreferences.myInfoSetting, obj);
            DataPreferences.setMyInfoSetting(objBase.toString(), getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
