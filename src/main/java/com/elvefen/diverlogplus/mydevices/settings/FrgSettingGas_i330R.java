/*
 * Edits the gas mix settings of a dive computer. It loads a gas JSON object and the alarm unit
 * from DataPreferences, shows each gas's oxygen percent, PO2 limit and derived maximum depth, and
 * writes the edited object back when saveJsonGASSetting is called. Tapping a row opens a
 * DialogAlarmPicker aimed at this fragment, and the tap records in typeIndex which field is being
 * edited. onActivityResult then uses that index and the returned list position to update both the
 * views and the shared JSON object. FO2 is stored as a percent string, where 20 means air and 19
 * means off, and PO2 is stored without its decimal point.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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

public class FrgSettingGas_i330R extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so every instance of this fragment shares one gas object. initData replaces it with
     * the gasSetting child of objBase, and picker results edit it in place until
     * saveJsonGASSetting stores it.
     */
    private static JSONObject obj;
    /**
     * Raw stored strings read by initData. The gas 3 values are read only when gas 2 is not off.
     */
    private String fo2Gas01, fo2Gas02, fo2Gas03, fo2Gas04;
    private String po2Gas01, po2Gas02, po2Gas03, po2Gas04;
    @BindView(R.id.id_tv_fo2_gas1)
    TextView tvFo2Gas1;
    @BindView(R.id.id_tv_fo2_gas2)
    TextView tvFo2Gas2;
    @BindView(R.id.id_tv_fo2_gas3)
    TextView tvFo2Gas3;
    @BindView(R.id.id_tv_fo2_gas4)
    TextView tvFo2Gas4;
    @BindView(R.id.id_tv_po2_gas1)
    TextView tvPo2Gas1;
    @BindView(R.id.id_tv_po2_gas2)
    TextView tvPo2Gas2;
    @BindView(R.id.id_tv_po2_gas3)
    TextView tvPo2Gas3;
    @BindView(R.id.id_tv_po2_gas4)
    TextView tvPo2Gas4;
    @BindView(R.id.id_tv_max_depth_gas1)
    TextView tvMaxDepthGas1;
    @BindView(R.id.id_tv_max_depth_gas2)
    TextView tvMaxDepthGas2;
    @BindView(R.id.id_tv_max_depth_gas3)
    TextView tvMaxDepthGas3;
    @BindView(R.id.id_tv_max_depth_gas4)
    TextView tvMaxDepthGas4;
    @BindView(R.id.id_layout_gas_02)
    LinearLayout layoutGAS02;
    @BindView(R.id.id_layout_gas_03)
    LinearLayout layoutGAS03;
    @BindView(R.id.id_layout_gas_04)
    LinearLayout layoutGAS04;
    @BindView(R.id.layout_fo2_gas_1)
    LinearLayout layoutFo2Gas1;
    @BindView(R.id.layout_po2_gas_1)
    LinearLayout layoutPo2Gas1;
    @BindView(R.id.layout_fo2_gas_2)
    LinearLayout layoutFo2Gas2;
    @BindView(R.id.layout_po2_gas_2)
    LinearLayout layoutPo2Gas2;
    @BindView(R.id.layout_fo2_gas_3)
    LinearLayout layoutFo2Gas3;
    @BindView(R.id.layout_po2_gas_3)
    LinearLayout layoutPo2Gas3;
    @BindView(R.id.layout_fo2_gas_4)
    LinearLayout layoutFo2Gas4;
    @BindView(R.id.layout_po2_gas_4)
    LinearLayout layoutPo2Gas4;

    /**
     * Each value is passed to the picker both as its list type and as the request code.
     * onActivityResult ignores the request code and dispatches on typeIndex instead.
     */
    private int FO2_TYPE = 10, PO2_TYPE = 11;
    private int mModelId;
    /**
     * Holds the last PO2 entry with its dot removed, the same form the JSON stores, so an entry of
     * 1.60 would become 160.
     */
    private String MAX_PO2 = "";
    /**
     * FO2 choices are Air followed by 21 to 100, giving 81 entries. onClick adds or removes an Off
     * entry at index 0, which shifts what every returned position means.
     */
    private List<String> mListFo2 = new ArrayList<>();
    /**
     * Copy of the fresh FO2 list, taken in initData, so gas 1 can show its first entry (Air)
     * whatever later clicks do to index 0.
     */
    private List<String> mListFo2TEMP = new ArrayList<>();
    /**
     * PO2 choices come from a string array resource and are shown with a dot, such as 1.40, but
     * stored with the dot stripped.
     */
    private List<String> mListPo2 = new ArrayList<>();
    /**
     * Set by onClick to a value from 1 to 8 for the field being edited: odd n is the FO2 of gas
     * (n+1)/2 and even n is the PO2 of gas n/2. It is saved across recreation so that a late
     * result still reaches the right field.
     */
    private int typeIndex = 0;
    private int gasOnOff;
    /**
     * Whole stored gas document; obj is its gasSetting child.
     */
    private JSONObject objBase;

    /**
     * A value of 0 shows depths in feet and 1 converts them to meters with one decimal. The
     * matching label is set in initData.
     */
    private int unitCurrent = 0;
    private String unitCurrentLabel = "FT";

    /**
     * The model id is kept in the arguments under DC_MODEL_ID so it survives recreation.
     * onViewCreated reads it back and passes it to each picker.
     */
    public static FrgSettingGas_i330R newInstance(int modelId) {
        FrgSettingGas_i330R fragment = new FrgSettingGas_i330R();
        Bundle args = new Bundle();
        args.putInt("DC_MODEL_ID", modelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_setting_gas_i770r;
    }

    /**
     * Applies a picker result. KEY_VALUE is an index into the list the dialog was opened with, so
     * mListFo2 must still be in the order it had at the click. Choosing any FO2 other than the
     * first entry also resets that gas's PO2 to the first PO2 entry and recomputes its depth.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int positionSelected = data.getIntExtra("KEY_VALUE", 0);
        switch (typeIndex) {
            case 1:
                tvFo2Gas1.setText(mListFo2.get(positionSelected));
                // For Air this gives an empty string. For a percent, the depth is computed again
                // below once the PO2 has been reset.
                tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
                // Position 0 of the gas 1 list is Air, stored as 20. The PO2 and depth views are
                // then hidden rather than cleared.
                if (positionSelected == 0) {
                    try {
                        obj.put(DataPreferences.fo21, "20");
                    } catch (Exception ignored) {
                    }
                    tvPo2Gas1.setVisibility(View.GONE);
                    tvMaxDepthGas1.setVisibility(View.GONE);
                } else {
                    tvPo2Gas1.setVisibility(View.VISIBLE);
                    tvMaxDepthGas1.setVisibility(View.VISIBLE);
                    tvPo2Gas1.setText(mListPo2.get(0));
                    tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
                    try {
                        obj.put(DataPreferences.fo21, mListFo2.get(positionSelected));
                    } catch (Exception ignored) {
                    }
                    try {
                        // Stored without the dot, so an entry of 1.40 is written as 140, the form
                        // that setPO2Value reads back.
                        obj.put(DataPreferences.po21, mListPo2.get(0).replace(".", ""));
                    } catch (Exception ignored) {
                    }
                }
                break;
            case 2:
                tvPo2Gas1.setText(mListPo2.get(positionSelected));
                tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
                try {
                    obj.put(DataPreferences.po21, mListPo2.get(positionSelected).replace(".", ""));
                } catch (Exception ignored) {
                }
                break;
            case 3:
                // With Off at index 0, choosing Off for gas 2 stores 19 for both gas 2 and gas 3
                // and hides the gas 3 row, since gas 3 is only offered while gas 2 is on.
                if (positionSelected == 0) {
                    try {
                        obj.put(DataPreferences.fo22, "19");
                        obj.put(DataPreferences.fo23, "19");
                        tvFo2Gas3.setText(getString(R.string.dive_dc_off));
                        tvPo2Gas3.setVisibility(View.GONE);
                        tvMaxDepthGas3.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                    layoutGAS03.setVisibility(View.GONE);
                    tvPo2Gas2.setVisibility(View.GONE);
                    tvMaxDepthGas2.setVisibility(View.GONE);
                    tvFo2Gas2.setText(mListFo2.get(positionSelected));
                } else {
                    try {
                        // If gas 3 has no value or is off, its views are reset to show Off.
                        // obj.get throws when the key is absent, and the empty catch absorbs that.
                        if (TextUtils.isEmpty(obj.get(DataPreferences.fo23).toString()) || obj.get(DataPreferences.fo23).equals("19")) {
                            obj.put(DataPreferences.fo23, "19");
                            tvFo2Gas3.setText(getString(R.string.dive_dc_off));
                            tvPo2Gas3.setVisibility(View.GONE);
                            tvMaxDepthGas3.setVisibility(View.GONE);
                            layoutGAS03.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {
                    }
                    tvFo2Gas2.setText(mListFo2.get(positionSelected));
                    tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                    try {
                        // In this list index 1 is Air (Off is at 0) and is stored as 20. Any other
                        // index k stores the text 19+k, so index 13 stores 32.
                        if (positionSelected == 1) {
                            obj.put(DataPreferences.fo22, "20");
                        } else {
                            tvPo2Gas2.setVisibility(View.VISIBLE);
                            tvMaxDepthGas2.setVisibility(View.VISIBLE);
                            obj.put(DataPreferences.fo22, mListFo2.get(positionSelected));
                        }
                    } catch (Exception ignored) {
                    }
                    // Any non-Off choice for gas 2 shows the gas 3 row again, after the check
                    // above has run.
                    layoutGAS03.setVisibility(View.VISIBLE);
                    tvPo2Gas2.setText(mListPo2.get(0));
                    tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                    try {
                        obj.put(DataPreferences.po22, mListPo2.get(0).replace(".", ""));
                    } catch (Exception ignored) {
                    }
                }
                break;
            case 4:
                tvPo2Gas2.setText(mListPo2.get(positionSelected));
                tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                try {
                    obj.put(DataPreferences.po22, mListPo2.get(positionSelected).replace(".", ""));
                } catch (Exception ignored) {
                }
                break;
            case 5:
                // Off for gas 3 stores 19 and hides its PO2 and depth. The break inside each
                // branch ends the case, so control never falls into case 6.
                if (positionSelected == 0) {
                    tvPo2Gas3.setVisibility(View.GONE);
                    tvMaxDepthGas3.setVisibility(View.GONE);
                    tvFo2Gas3.setText(mListFo2.get(positionSelected));
                    try {
                        obj.put(DataPreferences.fo23, "19");
                    } catch (Exception ignored) {
                    }
                    break;
                } else {
                    tvPo2Gas3.setVisibility(View.VISIBLE);
                    tvMaxDepthGas3.setVisibility(View.VISIBLE);
                    tvFo2Gas3.setText(mListFo2.get(positionSelected));

                    tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));
                    try {
                        if (positionSelected == 1) {
                            obj.put(DataPreferences.fo23, "20");
                        } else {
                            obj.put(DataPreferences.fo23, mListFo2.get(positionSelected));
                        }
                    } catch (Exception ignored) {
                    }
                    tvPo2Gas3.setText(mListPo2.get(0));
                    tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));
                    try {
                        obj.put(DataPreferences.po23, mListPo2.get(0).replace(".", ""));
                    } catch (Exception ignored) {
                    }
                    break;
                }
            case 6:
                // A PO2 change keeps the FO2 and only recomputes that gas's depth.
                tvPo2Gas3.setText(mListPo2.get(positionSelected));
                tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));
                try {
                    obj.put(DataPreferences.po23, mListPo2.get(positionSelected).replace(".", ""));
                } catch (Exception ignored) {
                }
                break;
        }
    }

    /**
     * Opens the picker for the tapped row, with the row's current text as the preselected value.
     * The picker targets this fragment with requestCode so the choice comes back to
     * onActivityResult. Unknown ids and guarded PO2 taps return early, so dialogAlarmPicker is
     * always set when the final two lines run.
     */
    @Override
    public void onClick(View view) {
        DialogAlarmPicker dialogAlarmPicker = null;
        int requestCode = 0;
        String fragmentTag = "";
        int typeFO2PO2 = 0;
        TextView valueSelected = null;
        switch (view.getId()) {
            // GAS 01
            case R.id.layout_fo2_gas_1:
                typeIndex = 1;
                // Gas 1 offers no Off. This drops an Off entry left by a gas 2 to 4 click and
                // makes sure Air is at index 0, so position 0 means Air in case 1.
                if (mListFo2.get(0).equals(getString(R.string.dive_dc_off))) {
                    mListFo2.remove(0);
                }
                if (!mListFo2.get(0).equals(getString(R.string.tv_air))) {
                    mListFo2.add(0, getString(R.string.tv_air));
                }
                typeFO2PO2 = FO2_TYPE;
                valueSelected = tvFo2Gas1;
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelId, typeFO2PO2, valueSelected.getText().toString(), mListFo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                requestCode = FO2_TYPE;
                fragmentTag = "FO2_TYPE";
                break;
            case R.id.layout_po2_gas_1:
                // PO2 is only editable when the FO2 shows a percent. If the FO2 text is empty, Off
                // or Air, the tap is ignored.
                if (TextUtils.isEmpty(tvFo2Gas1.getText().toString().trim()) || tvFo2Gas1.getText().toString().trim().equals(getString(R.string.dive_dc_off)) || tvFo2Gas1.getText().toString().trim().equals(getString(R.string.tv_air))) {
                    return;
                } else {
                    typeIndex = 2;
                    typeFO2PO2 = PO2_TYPE;
                    valueSelected = tvPo2Gas1;
                    dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelId, typeFO2PO2, valueSelected.getText().toString(), mListPo2);
                    dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                    requestCode = PO2_TYPE;
                    fragmentTag = "PO2_TYPE";
                }
                break;
            // GAS 02
            case R.id.layout_fo2_gas_2:
                typeIndex = 3;
                // Gases 2 to 4 can be switched off, so Off is placed in front of Air. The check
                // keeps it from being added twice.
                if (mListFo2.get(0).equals(getString(R.string.tv_air))) {
                    mListFo2.add(0, getString(R.string.dive_dc_off));
                }
                typeFO2PO2 = FO2_TYPE;
                valueSelected = tvFo2Gas2;
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelId, typeFO2PO2, valueSelected.getText().toString(), mListFo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                requestCode = FO2_TYPE;
                fragmentTag = "FO2_TYPE";
                break;
            case R.id.layout_po2_gas_2:
                if (TextUtils.isEmpty(tvFo2Gas2.getText().toString().trim()) || tvFo2Gas2.getText().toString().trim().equals(getString(R.string.dive_dc_off)) || tvFo2Gas2.getText().toString().trim().equals(getString(R.string.tv_air))) {
                    return;
                } else {
                    typeIndex = 4;
                    typeFO2PO2 = PO2_TYPE;
                    valueSelected = tvPo2Gas2;
                    dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelId, typeFO2PO2, valueSelected.getText().toString(), mListPo2);
                    dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                    requestCode = PO2_TYPE;
                    fragmentTag = "PO2_TYPE";
                }
                break;
            // GAS 03
            case R.id.layout_fo2_gas_3:
                typeIndex = 5;
                if (mListFo2.get(0).equals(getString(R.string.tv_air))) {
                    mListFo2.add(0, getString(R.string.dive_dc_off));
                }
                typeFO2PO2 = FO2_TYPE;
                valueSelected = tvFo2Gas3;
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelId, typeFO2PO2, valueSelected.getText().toString(), mListFo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                requestCode = FO2_TYPE;
                fragmentTag = "FO2_TYPE";
                break;
            case R.id.layout_po2_gas_3:
                if (TextUtils.isEmpty(tvFo2Gas3.getText().toString().trim()) || tvFo2Gas3.getText().toString().trim().equals(getString(R.string.dive_dc_off)) || tvFo2Gas3.getText().toString().trim().equals(getString(R.string.tv_air))) {
                    return;
                } else {
                    typeIndex = 6;
                    typeFO2PO2 = PO2_TYPE;
                    valueSelected = tvPo2Gas3;
                    dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelId, typeFO2PO2, valueSelected.getText().toString(), mListPo2);
                    dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                    requestCode = PO2_TYPE;
                    fragmentTag = "PO2_TYPE";
                }
                break;
            // GAS 04
            case R.id.layout_fo2_gas_4:
                typeIndex = 7;
                if (mListFo2.get(0).equals(getString(R.string.tv_air))) {
                    mListFo2.add(0, getString(R.string.dive_dc_off));
                }
                typeFO2PO2 = FO2_TYPE;
                valueSelected = tvFo2Gas4;
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelId, typeFO2PO2, valueSelected.getText().toString(), mListFo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                requestCode = FO2_TYPE;
                fragmentTag = "FO2_TYPE";
                break;
            // Unlike gases 1 to 3, this PO2 row opens without checking its FO2 text.
            case R.id.layout_po2_gas_4:
                typeIndex = 8;
                typeFO2PO2 = PO2_TYPE;
                valueSelected = tvPo2Gas4;
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelId, typeFO2PO2, valueSelected.getText().toString(), mListPo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                requestCode = PO2_TYPE;
                fragmentTag = "PO2_TYPE";
                break;
            default:
                return;
        }
        // The target fragment and request code route the dialog's result into this fragment's
        // onActivityResult.
        dialogAlarmPicker.setTargetFragment(this, requestCode);
        dialogAlarmPicker.show(getFragmentManager(), fragmentTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the FO2 and PO2 lists before calling initData, which reads them. It then restores the
     * edit index and the FO2 list so that a pending picker result maps to the same entries.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mModelId = getArguments().getInt("DC_MODEL_ID");
        }
        mListFo2 = new ArrayList<>();
        mListFo2.add(getString(R.string.tv_air));
        // Adds oxygen percents 21 to 100 after Air.
        for (int i = 21; i <= 100; i++) {
            mListFo2.add(String.valueOf(i));
        }

        mListPo2 = Arrays.asList(getResources().getStringArray(R.array.po2_i300c));
        MAX_PO2 = mListPo2.get(mListPo2.size() - 1).replace(".", "");

        layoutFo2Gas1.setOnClickListener(this);
        layoutPo2Gas1.setOnClickListener(this);
        layoutFo2Gas2.setOnClickListener(this);
        layoutPo2Gas2.setOnClickListener(this);
        layoutFo2Gas3.setOnClickListener(this);
        layoutPo2Gas3.setOnClickListener(this);
        layoutFo2Gas4.setOnClickListener(this);
        layoutPo2Gas4.setOnClickListener(this);
        initData();
        // Restored after initData so the saved list, which may have Off at index 0, replaces the
        // fresh one.
        if (savedInstanceState != null) {
            typeIndex = savedInstanceState.getInt("TYPE_INDEX");
            mListFo2 = savedInstanceState.getStringArrayList("LIST_FO2");
        }
    }

    /**
     * Reads the unit and gas JSON from DataPreferences and fills gases 1 to 3. A JSONException,
     * such as a missing key, stops filling at that point and leaves the remaining views as they
     * were laid out.
     */
    private void initData() {
        try {
            JSONObject objSetting = new JSONObject(DataPreferences.getAlarmSetting(getActivity()));
            JSONObject objAlarm = objSetting.getJSONObject(DataPreferences.alarmSetting);
            unitCurrent = Integer.parseInt(objAlarm.getString(DataPreferences.alarmSettingUnit));
            // The label starts with a space because it is appended straight after the depth
            // number, as in 111 FT.
            unitCurrentLabel = unitCurrent == 0 ? " FT" : " M";

            String strGaSettingI300C = DataPreferences.getGASi300CSetting(getActivity());
            objBase = new JSONObject(strGaSettingI300C);
            obj = objBase.getJSONObject(DataPreferences.gasSetting);

            fo2Gas01 = obj.getString(DataPreferences.fo21);
            po2Gas01 = obj.getString(DataPreferences.po21);
            mListFo2TEMP.addAll(mListFo2);
            // A stored 20 means Air for gas 1. The copy's first entry is Air because it was taken
            // from the fresh list.
            if (fo2Gas01.equals("20")) {
                tvFo2Gas1.setText(mListFo2TEMP.get(0));
                tvPo2Gas1.setText("");
                tvMaxDepthGas1.setText("");
            } else {
                tvFo2Gas1.setText(fo2Gas01);
                // A stored 140 is shown as 1.40.
                tvPo2Gas1.setText(setPO2Value(Integer.parseInt(po2Gas01)));
                tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
            }

            //GAS 02
            layoutFo2Gas2.setVisibility(View.VISIBLE);
            fo2Gas02 = obj.getString(DataPreferences.fo22);
            po2Gas02 = obj.getString(DataPreferences.po22);
            // A stored 19 means gas 2 is off, so the gas 3 row is hidden.
            if (fo2Gas02.equals("19")) {
                tvFo2Gas2.setText(getString(R.string.dive_dc_off));
                tvPo2Gas2.setText("");
                tvMaxDepthGas2.setText("");
                layoutGAS03.setVisibility(View.GONE);
            } else if (fo2Gas02.equals("20")) {
                tvFo2Gas2.setText(getString(R.string.tv_air));
                tvPo2Gas2.setText("");
                tvMaxDepthGas2.setText("");
            } else {
                tvFo2Gas2.setText(fo2Gas02);
                tvPo2Gas2.setText(setPO2Value(Integer.parseInt(po2Gas02)));
                tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
            }
            if (!fo2Gas02.equals("19")) {
                layoutGAS03.setVisibility(View.VISIBLE);

                // Gas 3 is read only when gas 2 is on.
                fo2Gas03 = obj.getString(DataPreferences.fo23);
                po2Gas03 = obj.getString(DataPreferences.po23);
                if (fo2Gas03.equals("19")) {
                    tvFo2Gas3.setText(getString(R.string.dive_dc_off));
                    tvPo2Gas3.setText("");
                    tvMaxDepthGas3.setText("");
                } else if (fo2Gas03.equals("20")) {
                    tvFo2Gas3.setText(getString(R.string.tv_air));
                    tvPo2Gas3.setText("");
                    tvMaxDepthGas3.setText("");
                } else {
                    tvFo2Gas3.setText(fo2Gas03);
                    tvPo2Gas3.setText(setPO2Value(Integer.parseInt(po2Gas03)));
                    tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));

                    if (fo2Gas03.equals("1")) {      // if airs
                        tvFo2Gas3.setText(getString(R.string.tv_air));
                        tvPo2Gas3.setText("");
                        tvMaxDepthGas3.setText("");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a stored hundredths value back into display form. For 140 this gives 1 and 40, so
     * 1.40; for 5 it gives 0 and 105 cut to 05, so 0.05. Adding 100 before dropping the first
     * digit pads the fraction to two digits, and zero or a negative value gives an empty string.
     */
    private String setPO2Value(int value) {
        return value > 0 ? String.valueOf(value / 100).concat(".").concat(String.valueOf(value % 100 + 100).substring(1)) : "";
    }

    /**
     * Computes the maximum depth in feet of seawater, at 33 ft per atmosphere: depth = 33 * PO2 /
     * FO2 - 33. For 32 and 1.40 this gives 33 * 1.4 / 0.32 - 33 = 111.375, shown truncated as 111
     * FT in feet mode. Off, Air or an empty PO2 give an empty string.
     */
    private String calculatorMaxDepth(String fo2Text, String PPO2) {
        if (fo2Text.equals(getString(R.string.dive_dc_off)) || fo2Text.equals(getString(R.string.tv_air)) || TextUtils.isEmpty(PPO2)) {
            return "";
        }
        double FO2 = Double.parseDouble(fo2Text) / 100;
        double MAXDEPTH = ((33 * Double.parseDouble(PPO2)) / FO2) - 33;
        // In meter mode the feet value goes through Utilities and is formatted with one decimal in
        // the default locale. The comma replace turns a decimal comma into a dot.
        String depthText = unitCurrent == 1 ? String.format("%.1f", Utilities.convertUnit_Feet_to_Meter(MAXDEPTH)) : String.valueOf((int) MAXDEPTH);
        return depthText.concat(unitCurrentLabel).replace(',', '.');
    }


    /**
     * Saves a copy of mListFo2 along with the index, so a picker result that arrives after
     * recreation finds the same list order.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TYPE_INDEX", typeIndex);
        outState.putStringArrayList("LIST_FO2", new ArrayList<>(mListFo2));
    }

    /**
     * Puts the edited obj back under gasSetting and persists the whole document as a string. It
     * relies on initData having set objBase and obj first.
     */
    public void saveJsonGASSetting() {
        try {
            objBase.put(DataPreferences.gasSetting, obj);
            DataPreferences.setGASi300CSetting(objBase.toString(), getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
