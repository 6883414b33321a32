/*
 * Edits the stored settings of up to three gases, each an FO2 percentage and a PO2 value behind an
 * on/off switch, and shows the depth that each pair allows. onViewCreated builds the two value
 * lists and attaches click and switch listeners. It then calls initData, which reads the stored
 * unit and gas JSON into the views. Tapping a row records in typeIndex which field is being edited
 * and opens a picker, whose chosen index comes back through onActivityResult into the text view
 * and the shared gasSettings object. Switch changes write on/off values into the same object, and
 * nothing is persisted until saveJsonGASSetting runs.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.customview.dialog.DialogAlarmPicker;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views are bound from layout_setting_gas: each gas has an FO2 row, a PO2 row, a
 * depth label and a switch, and the second and third gases also have container layouts that can be
 * hidden as a whole.
 */
public class FrgSettingGas extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.cb_gas1_id)
    Switch cbGas01;
    @BindView(R.id.cb_gas2_id)
    Switch cbGas02;
    @BindView(R.id.cb_gas3_id)
    Switch cbGas03;

    // GAS01
    @BindView(R.id.layout_fo2_gas_1)
    LinearLayout layoutFo2Gas1;
    @BindView(R.id.layout_po2_gas_1)
    LinearLayout layoutPo2Gas1;

    // GAS02

    @BindView(R.id.layout_fo2_gas_2)
    LinearLayout layoutFo2Gas2;
    @BindView(R.id.layout_po2_gas_2)
    LinearLayout layoutPo2Gas2;
    @BindView(R.id.id_layout_gas_02)
    LinearLayout layoutGAS02;

    // GAS03
    @BindView(R.id.layout_fo2_gas_3)
    LinearLayout layoutFo2Gas3;
    @BindView(R.id.layout_po2_gas_3)
    LinearLayout layoutPo2Gas3;
    @BindView(R.id.id_layout_gas_03)
    LinearLayout layoutGAS03;

    @BindView(R.id.id_tv_max_depth_gas1)
    TextView tvMaxDepthGas1;
    @BindView(R.id.id_tv_max_depth_gas2)
    TextView tvMaxDepthGas2;
    @BindView(R.id.id_tv_max_depth_gas3)
    TextView tvMaxDepthGas3;

    @BindView(R.id.id_tv_fo2_gas1) TextView tvFo2Gas1;
    @BindView(R.id.id_tv_po2_gas1) TextView tvPo2Gas1;
    @BindView(R.id.id_tv_fo2_gas2) TextView tvFo2Gas2;
    @BindView(R.id.id_tv_po2_gas2) TextView tvPo2Gas2;
    @BindView(R.id.id_tv_fo2_gas3) TextView tvFo2Gas3;
    @BindView(R.id.id_tv_po2_gas3) TextView tvPo2Gas3;


    /**
     * Passed to the picker as its value type and reused as the request code; the PO2 rows use
     * PO2_TYPE instead.
     */
    private int FO2_TYPE = 10;
    private int PO2_TYPE = 11;
    /**
     * Last entry of the PO2 array with its dot removed, filled in onViewCreated; it is the PO2
     * value stored for a gas that is switched off.
     */
    private String MAX_PO2 = "";
    /**
     * FO2 choices "21" through "100", so picker index i maps to 21 + i; for example, index 11
     * gives "32".
     */
    private List<String> mListFo2 = new ArrayList<>();
    private List<String> mListPo2 = new ArrayList<>();
    private int typeIndex = 0;     // 1, 3, 5: FO2 of gas 1, 2, 3 - 2, 4, 6: PO2 of gas 1, 2, 3
    private int mModelId;
    /**
     * A value of 1 selects metres in calculatorMaxDepth and any other value selects feet; initData
     * overwrites both this and the label, whose " FT" or " M" form starts with a space.
     */
    private int unitCurrent = 0;
    private String unitCurrentLabel = "FT";

    /**
     * Whole stored gas JSON as read in initData; saveJsonGASSetting puts gasSettings back into it
     * and writes it out.
     */
    private JSONObject baseSettings;
    /**
     * Static, so every instance of this fragment reads and edits the same object. FO2 values are
     * stored as plain percent strings and PO2 values as dotless strings such as "140"; an FO2 of
     * "0" marks the gas as off.
     */
    private static JSONObject gasSettings;
    /**
     * Integer copies of the stored values, made once in initData; later edits update the views and
     * gasSettings, not these fields.
     */
    private int po2Gas01, po2Gas02, po2Gas03;
    private int fo2Gas01, fo2Gas02, fo2Gas03;
    private int gasOnOff;

    public FrgSettingGas(){

    }

    /**
     * Puts the model id in the arguments; onViewCreated reads it back, and it decides whether a
     * third gas is offered and is forwarded to each picker.
     */
    public static FrgSettingGas newInstance(int modelId) {
        FrgSettingGas frg = new FrgSettingGas();

        Bundle mBundle = new Bundle();
        mBundle.putInt("DC_MODEL_ID", modelId);
        frg.setArguments(mBundle);

        return frg;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_setting_gas;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the index of the chosen entry, not its text; a missing extra gives 0,
        // which is the first entry of the list.
        int value = data.getIntExtra("KEY_VALUE", 0);

        // The picker's request code is not checked here; typeIndex, set in onClick just before the
        // picker opens, decides which field gets the result. A switched-off gas keeps its off
        // values, so a pick on any of its rows changes nothing.
        if (!(typeIndex <= 2 ? cbGas01 : typeIndex <= 4 ? cbGas02 : cbGas03).isChecked()) {
            return;
        }
        // Odd indexes edit an FO2 row and store the list text unchanged; even indexes edit a PO2
        // row and store it with the dot removed, so "1.40" becomes "140", which setPO2Value turns
        // back into "1.40". Each case recomputes that gas's depth from both text views, so the
        // other value of the pair must already be shown.
        switch (typeIndex) {
            case 1:
                tvFo2Gas1.setText(mListFo2.get(value));
                tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
                try {
                    gasSettings.put(DataPreferences.fo21, mListFo2.get(value));
                } catch (Exception e) {
                }
                break;
            case 2:
                tvPo2Gas1.setText(mListPo2.get(value));
                tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
                try {
                    gasSettings.put(DataPreferences.po21, mListPo2.get(value).replace(".",""));
                } catch (Exception e) {
                }

                break;
            case 3:
                tvFo2Gas2.setText(mListFo2.get(value));
                tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                try {
                    gasSettings.put(DataPreferences.fo22, mListFo2.get(value));
                } catch (Exception e) {
                }
                break;
            case 4:
                tvPo2Gas2.setText(mListPo2.get(value));
                tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                try {
                    gasSettings.put(DataPreferences.po22, mListPo2.get(value).replace(".",""));
                } catch (Exception e) {
                }
                break;
            case 5:
                tvFo2Gas3.setText(mListFo2.get(value));
                tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));
                try {
                    gasSettings.put(DataPreferences.fo23, mListFo2.get(value));
                } catch (Exception e) {
                }
                break;
            case 6:
                tvPo2Gas3.setText(mListPo2.get(value));
                tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));
                try {
                    gasSettings.put(DataPreferences.po23, mListPo2.get(value).replace(".",""));
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the FO2 percentage and the PO2 as shown text and returns a depth with its unit label;
     * both strings must parse as doubles, and an empty string throws NumberFormatException to the
     * caller.
     */
    private String calculatorMaxDepth(String fo2, String po2) {
        double double_fo2 = Double.parseDouble(fo2) / 100;
        double double_po2 = Double.parseDouble(po2);
        // Depth in feet, with 33 feet per unit of pressure: FO2 "32" and PO2 "1.40" give 1.40 × 33
        // / 0.32 − 33 = 111.375.
        double max_depth = double_po2 * 33 / double_fo2 - 33;
        if (unitCurrent == 1) {    // M
            // Metres are shown with one decimal place; the format follows the default locale, so a
            // comma separator is swapped for a dot.
            return String.format("%.1f", Utilities.convertUnit_Feet_to_Meter(max_depth)).concat(unitCurrentLabel).replace(',', '.');
        } else {
            // Feet are truncated toward zero, so 111.375 shows as "111 FT".
            return String.valueOf((int) max_depth) + unitCurrentLabel;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mModelId = getArguments().getInt("DC_MODEL_ID");
        }
        // Rebuilt on each view creation; the picker and onActivityResult both index into this
        // list, so its order must stay as built.
        mListFo2 = new ArrayList<>();
        for (int i = 21; i <= 100; i++) {
            mListFo2.add(String.valueOf(i));
        }

        String[] pos2;
        // PO2 choices come in dotted form from a string resource; the last entry becomes the off
        // value, and Arrays.asList gives a fixed-size list.
        pos2 = getResources().getStringArray(R.array.po2_i300c);
        mListPo2 = Arrays.asList(pos2);
        String po2Max = mListPo2.get(mListPo2.size()-1);
        MAX_PO2 = po2Max.replace(".","");

        // Each row opens a picker through onClick.
        layoutFo2Gas1.setOnClickListener(this);
        layoutPo2Gas1.setOnClickListener(this);

        layoutFo2Gas2.setOnClickListener(this);
        layoutPo2Gas2.setOnClickListener(this);

        layoutFo2Gas3.setOnClickListener(this);
        layoutPo2Gas3.setOnClickListener(this);

        // Turning gas 1 on fills its empty rows from the stored values and shows gas 2. Turning it
        // off clears all three gases, stores the off values and unchecks gases 2 and 3, whose own
        // listeners then run if their state changes.
        cbGas01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    try {

                        // An empty FO2 row takes the stored value; a stored "0", the off value, is
                        // replaced by the first choice "21", which is written back so that the
                        // stored gas counts as on.
                        if(TextUtils.isEmpty(tvFo2Gas1.getText().toString().toUpperCase())){
                            tvFo2Gas1.setText(gasSettings.getString(DataPreferences.fo21));
                            if(Integer.parseInt(gasSettings.getString(DataPreferences.fo21)) == 0){
                                tvFo2Gas1.setText(mListFo2.get(0));
                                gasSettings.put(DataPreferences.fo21, mListFo2.get(0));
                            }
                        }
                        // An empty PO2 row shows the stored dotless value in dotted form; a stored
                        // value of 0 or less gives an empty string, so the depth call below throws
                        // and the catch prints the exception.
                        if (TextUtils.isEmpty(tvPo2Gas1.getText().toString().toUpperCase())) {
                            tvPo2Gas1.setText(setPO2Value(Integer.parseInt(gasSettings.getString(DataPreferences.po21))));
                        }
                        tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Gas 2 is offered only while gas 1 is on, and gas 3 only if gas 2 is already
                    // on.
                    layoutGAS02.setVisibility(View.VISIBLE);
                    if(cbGas02.isChecked())
                    {
                        layoutGAS03.setVisibility(View.VISIBLE);
                    }
                } else {

                    // Empty text makes the next switch-on refill these rows from gasSettings
                    // instead of keeping old values.
                    tvFo2Gas1.setText("");
                    tvPo2Gas1.setText("");
                    tvMaxDepthGas1.setText("");
                    try {
                        gasSettings.put(DataPreferences.fo21, "0");
                        gasSettings.put(DataPreferences.po21, MAX_PO2);
                    } catch (Exception e) {
                    }

                    // Unchecking gas 2 here also runs its listener if it was checked; the explicit
                    // resets below also cover the case where it was already off.
                    cbGas02.setChecked(false);
                    layoutGAS02.setVisibility(View.GONE);
                    tvFo2Gas2.setText("");
                    tvPo2Gas2.setText("");
                    tvMaxDepthGas2.setText("");
                    try {
                        gasSettings.put(DataPreferences.fo22, "0");
                        gasSettings.put(DataPreferences.po22, MAX_PO2);
                    } catch (Exception e) {
                    }

                    cbGas03.setChecked(false);
                    layoutGAS03.setVisibility(View.GONE);
                    tvFo2Gas3.setText("");
                    tvPo2Gas3.setText("");
                    tvMaxDepthGas3.setText("");
                    try {
                        gasSettings.put(DataPreferences.fo23, "0");
                        gasSettings.put(DataPreferences.po23, MAX_PO2);
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Same fill-and-compute pattern as gas 1, applied to the second gas; exceptions in the on
        // branch are dropped without printing.
        cbGas02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    try
                    {
                        if(TextUtils.isEmpty(tvFo2Gas2.getText().toString().toUpperCase())){
                            tvFo2Gas2.setText(gasSettings.getString(DataPreferences.fo22));
                            if(Integer.parseInt(gasSettings.getString(DataPreferences.fo22)) == 0){
                                tvFo2Gas2.setText(mListFo2.get(0));
                                gasSettings.put(DataPreferences.fo22, mListFo2.get(0));
                            }
                        }
                        if(TextUtils.isEmpty(tvPo2Gas2.getText().toString().toUpperCase()))
                        {
                            tvPo2Gas2.setText(setPO2Value(Integer.parseInt(gasSettings.getString(DataPreferences.po22))));
                        }
                        tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(),tvPo2Gas2.getText().toString()));
                    }catch (Exception ex) {
                    }
                    // These models have no third gas
                    if(mModelId != 7073 && mModelId != 7173
                            && mModelId != 7083)
                    {
                        layoutGAS03.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvFo2Gas2.setText("");
                    tvPo2Gas2.setText("");
                    tvMaxDepthGas2.setText("");
                    try {
                        gasSettings.put(DataPreferences.fo22, "0");
                        gasSettings.put(DataPreferences.po22, MAX_PO2);
                    } catch (Exception e) {
                    }
                    // Switching gas 2 off also switches gas 3 off, but only for models that offer
                    // a third gas.
                    if(mModelId != 7073 &&
                            mModelId != 7173 &&
                            mModelId != 7083)
                    {
                        cbGas03.setChecked(false);
                        layoutGAS03.setVisibility(View.GONE);
                        tvFo2Gas3.setText("");
                        tvPo2Gas3.setText("");
                        tvMaxDepthGas3.setText("");
                        try {
                            gasSettings.put(DataPreferences.fo23, "0");
                            gasSettings.put(DataPreferences.po23, MAX_PO2);
                        } catch (Exception ex) {
                        }
                    }


                }
            }
        });

        // Fills and computes gas 3 when it is turned on, and clears it and stores the off values
        // when it is turned off; it changes no other switch or layout.
        cbGas03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    try
                    {
                        if(TextUtils.isEmpty(tvFo2Gas3.getText().toString().toUpperCase())){
                            tvFo2Gas3.setText(gasSettings.getString(DataPreferences.fo23));
                            if(Integer.parseInt(gasSettings.getString(DataPreferences.fo23)) == 0){
                                tvFo2Gas3.setText(mListFo2.get(0));
                                gasSettings.put(DataPreferences.fo23, mListFo2.get(0));
                            }
                        }
                        if(TextUtils.isEmpty(tvPo2Gas3.getText().toString().toUpperCase()))
                        {
                            tvPo2Gas3.setText(setPO2Value(Integer.parseInt(gasSettings.getString(DataPreferences.po23))));
                        }
                        tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(),tvPo2Gas3.getText().toString()));
                    }catch (Exception ex) {
                    }
                } else {
                    tvFo2Gas3.setText("");
                    tvPo2Gas3.setText("");
                    tvMaxDepthGas3.setText("");

                    try {
                        gasSettings.put(DataPreferences.fo23, "0");
                        gasSettings.put(DataPreferences.po23, MAX_PO2);
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Runs after every listener is attached, so initData's setChecked(true) calls go through
        // the on branches. Those branches fill the rows from gasSettings before initData writes
        // the same values itself.
        initData();
        // Restored after initData so that a picker result delivered after the fragment is
        // recreated still goes to the row that opened the picker.
        if (savedInstanceState != null) {
            typeIndex = savedInstanceState.getInt("TYPE_INDEX");
        }
    }

    /**
     * Turns a dotless PO2 integer into text with two decimals: 140 gives "1.40", 105 gives "1.05"
     * thanks to the zero padding, and 0 or a negative value gives "".
     */
    private String setPO2Value(int value) {
        String po2Text = "";
        if (value > 0) {
            po2Text = String.valueOf(value / 100).concat(".").concat((value % 100 < 10 ? "0" : "") + String.valueOf(value % 100));
        }

        return po2Text;
    }

    /**
     * Reads the unit from the alarm-setting JSON and the gas values from the gas JSON, then sets
     * each switch and row from them; a JSONException stops the load at that point and is printed,
     * leaving the remaining views as they were.
     */
    private void initData() {
        try {
            String settingInfo = DataPreferences.getAlarmSetting(getActivity());
            JSONObject jobject = new JSONObject(settingInfo);

            String unitSetting = jobject.getJSONObject(DataPreferences.alarmSetting).getString(DataPreferences.alarmSettingUnit);
            unitCurrent = Integer.parseInt(unitSetting);
            // Unit 0 shows " FT" and every other value shows " M", while calculatorMaxDepth
            // converts only when the unit is 1.
            unitCurrentLabel = (unitCurrent == 0) ? " FT" : " M";

            String gasSettingStr = DataPreferences.getGASi300CSetting(getActivity());
            baseSettings = new JSONObject(gasSettingStr);
            // Assigns the shared static object, replacing whatever another instance had loaded.
            gasSettings = baseSettings.getJSONObject(DataPreferences.gasSetting);
            gasOnOff = Integer.parseInt(gasSettings.getString(DataPreferences.gasOnOff));

            // A stored FO2 above 0 means gas 1 is on; gases 2 and 3 are read only inside this
            // branch, so their stored values are ignored while gas 1 is off.
            fo2Gas01 = Integer.parseInt(gasSettings.getString(DataPreferences.fo21));
            po2Gas01 = Integer.parseInt(gasSettings.getString(DataPreferences.po21));
            if (fo2Gas01 > 0) {    // On
                cbGas01.setChecked(true);
                tvFo2Gas1.setText(String.valueOf(fo2Gas01));
                tvPo2Gas1.setText(setPO2Value(po2Gas01));
                tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));

                // When gas 2 is on, the gas 3 block is shown here and may be hidden again by the
                // model check at the end.
                layoutFo2Gas2.setVisibility(View.VISIBLE);
                fo2Gas02 = Integer.parseInt(gasSettings.getString(DataPreferences.fo22));
                po2Gas02 = Integer.parseInt(gasSettings.getString(DataPreferences.po22));
                if (fo2Gas02 > 0) {    // On
                    cbGas02.setChecked(true);
                    tvFo2Gas2.setText(String.valueOf(fo2Gas02));
                    tvPo2Gas2.setText(setPO2Value(po2Gas02));
                    tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                    layoutGAS03.setVisibility(View.VISIBLE);
                } else {
                    cbGas02.setChecked(false);
                }


                // Gas 3 is switched from its own stored FO2, even when gas 2 is off.
                fo2Gas03 = Integer.parseInt(gasSettings.getString(DataPreferences.fo23));
                po2Gas03 = Integer.parseInt(gasSettings.getString(DataPreferences.po23));
                if (fo2Gas03 > 0) {    // On
                    cbGas03.setChecked(true);
                    tvFo2Gas3.setText(String.valueOf(fo2Gas03));
                    tvPo2Gas3.setText(setPO2Value(po2Gas03));
                    tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));
                } else {
                    cbGas03.setChecked(false);
                }
            } else {
                // The gas 2 and gas 3 blocks are hidden without touching their switches or stored
                // values.
                cbGas01.setChecked(false);
                layoutGAS02.setVisibility(View.GONE);
                layoutGAS03.setVisibility(View.GONE);
            }

            // These models have no third gas
            if (mModelId == 7073
                    || mModelId == 7173
                    || mModelId == 7083) {
                // Placed after the gas checks so that it overrides any earlier call that showed
                // the third gas.
                layoutGAS03.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Records which row is being edited, then opens the picker preset to that row's current text,
     * together with the list that the returned index points into; clicks on any other view return
     * without opening anything.
     */
    @Override
    public void onClick(View v) {
        DialogAlarmPicker picker;
        // Defaults for the FO2 rows; the PO2 cases replace both the tag and the request code.
        String titleKey = "FO2_TYPE";
        int requestCode = FO2_TYPE;
        switch (v.getId()) {
            case R.id.layout_fo2_gas_1:
                typeIndex = 1;
                picker = DialogAlarmPicker.newInstance(mModelId, FO2_TYPE, tvFo2Gas1.getText().toString(), mListFo2);
                picker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                break;
            case R.id.layout_fo2_gas_2:
                typeIndex = 3;
                picker = DialogAlarmPicker.newInstance(mModelId, FO2_TYPE, tvFo2Gas2.getText().toString(), mListFo2);
                picker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                break;
            case R.id.layout_fo2_gas_3:
                typeIndex = 5;
                picker = DialogAlarmPicker.newInstance(mModelId, FO2_TYPE, tvFo2Gas3.getText().toString(), mListFo2);
                picker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                break;
            case R.id.layout_po2_gas_1:
                titleKey = "PO2_TYPE";
                requestCode = PO2_TYPE;
                typeIndex = 2;
                picker = DialogAlarmPicker.newInstance(mModelId, PO2_TYPE, tvPo2Gas1.getText().toString(), mListPo2);
                picker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                break;
            case R.id.layout_po2_gas_2:
                titleKey = "PO2_TYPE";
                requestCode = PO2_TYPE;
                typeIndex = 4;
                picker = DialogAlarmPicker.newInstance(mModelId, PO2_TYPE, tvPo2Gas2.getText().toString(), mListPo2);
                picker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                break;

            case R.id.layout_po2_gas_3:
                titleKey = "PO2_TYPE";
                requestCode = PO2_TYPE;
                typeIndex = 6;
                picker = DialogAlarmPicker.newInstance(mModelId, PO2_TYPE, tvPo2Gas3.getText().toString(), mListPo2);
                picker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                break;
            default:
                return;
        }
        // The target fragment is how the picker's result reaches onActivityResult; requestCode is
        // passed along but is not examined there.
        picker.setTargetFragment(this, requestCode);
        // titleKey is used as the tag of the shown dialog fragment.
        picker.show(getFragmentManager(), titleKey);
    }

    /**
     * Keeps the index of the edited row across recreation; it is read back at the end of
     * onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TYPE_INDEX", typeIndex);
    }

    /**
     * Writes the whole gas JSON, including every change made to gasSettings, to preferences;
     * changes from pickers and switches stay in memory only until this runs. Any exception,
     * including one raised when initData never set baseSettings, is printed and swallowed.
     */
    public void saveJsonGASSetting() {
        try {

            // Re-inserting gasSettings makes the saved JSON carry the current shared object, even
            // if another instance has replaced it since this one loaded.
            baseSettings.put(DataPreferences.gasSetting, gasSettings);
            DataPreferences.setGASi300CSetting(baseSettings.toString(), getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
