/*
 * Shows and edits the FO2 and PO2 of up to four gas slots held in a stored gas-setting JSON, and
 * shows each slot's maximum depth, computed in the user's alarm-setting unit. onViewCreated builds
 * the picker lists, wires the row click listeners and calls initData, which parses the stored JSON
 * into objBase and the static obj and fills the rows. A row click records the slot and field in
 * typeIndex, may reorder the shared FO2 list, and opens a DialogAlarmPicker targeted back at this
 * fragment. onActivityResult reads the chosen index, updates the views and writes the value into
 * obj. saveJsonGASSetting later puts obj back into objBase and persists it.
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

/**
 * Which rows are shown and how their values are read and written depend on the model id passed to
 * newInstance; only 7083, 7084 and 7175 get model-specific handling here.
 */
public class FrgSettingGas_GEO_VEO extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.id_tv_max_depth_gas1)
    TextView tvMaxDepthGas1;
    @BindView(R.id.id_tv_max_depth_gas2)
    TextView tvMaxDepthGas2;
    @BindView(R.id.id_tv_max_depth_gas3)
    TextView tvMaxDepthGas3;
    @BindView(R.id.id_tv_max_depth_gas4)
    TextView tvMaxDepthGas4;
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
    @BindView(R.id.id_layout_gas_02)
    LinearLayout layoutGAS02;
    @BindView(R.id.id_layout_gas_03)
    LinearLayout layoutGAS03;
    @BindView(R.id.id_layout_gas_04)
    LinearLayout layoutGAS04;
    @BindView(R.id.layout_fo2_gas_1)
    LinearLayout layoutFo2Gas1;
    @BindView(R.id.layout_fo2_gas_2)
    LinearLayout layoutFo2Gas2;
    @BindView(R.id.layout_fo2_gas_3)
    LinearLayout layoutFo2Gas3;
    @BindView(R.id.layout_fo2_gas_4)
    LinearLayout layoutFo2Gas4;
    @BindView(R.id.layout_po2_gas_1)
    LinearLayout layoutPo2Gas1;
    @BindView(R.id.layout_po2_gas_2)
    LinearLayout layoutPo2Gas2;
    @BindView(R.id.layout_po2_gas_3)
    LinearLayout layoutPo2Gas3;
    @BindView(R.id.layout_po2_gas_4)
    LinearLayout layoutPo2Gas4;

    private int gasOnOff;
    /**
     * One FO2 list shared by all four slots: the AIR label followed by "21" to "100". onClick adds
     * or removes the AIR and off labels at its head, so a picker index has meaning only against
     * the list as it stood when that dialog was opened.
     */
    private List<String> mListFo2 = new ArrayList<>();
    /**
     * Copy of the FO2 list taken in initData; initData reads only its first entry, the AIR label,
     * from it.
     */
    private List<String> mListFo2TEMP = new ArrayList<>();
    /**
     * PO2 choices read from a string array resource; picked entries are stored in obj with the dot
     * removed.
     */
    private List<String> mListPo2 = new ArrayList<>();
    private String fo2Gas01,fo2Gas02,fo2Gas03,fo2Gas04;
    private String po2Gas01,po2Gas02,po2Gas03,po2Gas04;

    private int mModelId;

    /**
     * Passed to the picker as its type and used as the target request code; onActivityResult
     * routes by typeIndex, not by these codes.
     */
    private int FO2_TYPE = 10;
    private int PO2_TYPE = 11;

    /**
     * Last PO2 entry with its dot removed; if that entry were "1.60" this would hold "160".
     */
    private String MAX_PO2 = "";

    /**
     * Whole stored JSON document; its gas-setting object is replaced by obj when
     * saveJsonGASSetting runs.
     */
    private JSONObject objBase;
    /**
     * Static, so every instance of this fragment reads and writes the same gas-setting object. It
     * is set by initData, so no result may be handled and no save made before initData has run.
     */
    private static JSONObject obj;
    /**
     * Set in onClick to the slot and field the open dialog edits: odd values 1, 3, 5 and 7 are the
     * FO2 of gas 1 to 4, even values 2 to 8 are their PO2. It is kept across recreation so a
     * result arriving later still reaches the right row.
     */
    private int typeIndex = 0;
    /**
     * 0 shows depths in feet; 1 converts them to meters.
     */
    private int unitCurrent = 0;
    private String unitCurrentLabel = "FT";

    /**
     * Returns the depth at which the given PO2 is reached for the given oxygen percentage, with
     * the unit label appended, or "" when the FO2 is the off or AIR label or the PO2 is empty.
     * Example in feet: fo2 "32" and po2 "1.40" give 1.40 * 33 / 0.32 - 33 = 111.375, shown as "111
     * FT".
     */
    private String calculatorMaxDepth (String fo2, String po2) {
        String maxDecoValue = "";
        // The off and AIR labels are not numbers, so they must be caught before parseDouble is
        // reached.
        if (fo2.equals(getString(R.string.dive_dc_off)) || fo2.equals(getString(R.string.tv_air))) {
            return maxDecoValue;
        }

        if (!TextUtils.isEmpty(po2)) {
            double fo2Value = Double.parseDouble(fo2)/100;

            //Depth = [ (PO2 x 33) ÷ ( FO2 ) ] - 33
            double max_depth_value_caculation = (Double.parseDouble(po2)*33/fo2Value) - 33;

            // Metric depths keep one decimal; feet are cut to a whole number by the int cast, not
            // rounded.
            if (unitCurrent == 1) {
                //MOD (Max Operation Depth)
                String decoStopValue = String.format("%.1f", Utilities.convertUnit_Feet_to_Meter(max_depth_value_caculation));
                maxDecoValue = String.valueOf(decoStopValue);
            } else {
                maxDecoValue = String.valueOf((int)max_depth_value_caculation);
            }

            // String.format uses the default locale and may write a decimal comma; the replace
            // turns it into a dot.
            return maxDecoValue.concat(unitCurrentLabel).replace(',','.');
        } else {
            return maxDecoValue;
        }
    }

    /**
     * Reads the unit from the alarm settings and the slots from the gas settings, then fills the
     * rows. It depends on mListFo2 already being built and the model id read, which onViewCreated
     * does first. A JSON error is only printed, so every row after the failing key keeps its
     * layout default.
     */
    private void initData() {
        try {
            JSONObject jsonObj = new JSONObject(DataPreferences.getAlarmSetting(getActivity()));
            jsonObj = jsonObj.getJSONObject(DataPreferences.alarmSetting);
            String unitAlarmSetting = jsonObj.getString(DataPreferences.alarmSettingUnit);
            unitCurrent = Integer.parseInt(unitAlarmSetting);
            // The label starts with a space so calculatorMaxDepth output reads like "111 FT" or
            // "33.8 M".
            unitCurrentLabel = unitCurrent == 0 ? " FT" : " M";

            // obj must come from here, because onActivityResult writes into it and
            // saveJsonGASSetting stores it.
            String gasStr = DataPreferences.getGASi300CSetting(getActivity());
            objBase = new JSONObject(gasStr);
            obj = objBase.getJSONObject(DataPreferences.gasSetting);

            fo2Gas01 = obj.getString(DataPreferences.fo21);
            po2Gas01 = obj.getString(DataPreferences.po21);

            // addAll appends, so each call to initData adds another copy of the list after the
            // first.
            mListFo2TEMP.addAll(mListFo2);

            if(fo2Gas01.equals("0") || fo2Gas01.equals("20")){ // 0과 20일때만 AIR로 처리
                tvFo2Gas1.setText(mListFo2TEMP.get(0));
                tvPo2Gas1.setText("");
                tvMaxDepthGas1.setText("");
            } else {
                tvFo2Gas1.setText(fo2Gas01);
                tvPo2Gas1.setText(setPO2Value(Integer.parseInt(po2Gas01)));
                tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
            }

            // The gas 2 FO2 row is made visible for every model; only models 7083, 7084 and 7175
            // fill in its values.
            layoutFo2Gas2.setVisibility(View.VISIBLE);
            fo2Gas02 = obj.getString(DataPreferences.fo22);
            po2Gas02 = obj.getString(DataPreferences.po22);
            // For 7083, a gas 2 FO2 of "0" is shown as AIR and hides the gas 3 and gas 4 blocks.
            if (mModelId == 7083) {
                if (fo2Gas02.equals("0")) {
                    tvFo2Gas2.setText(getString(R.string.tv_air));
                    tvPo2Gas2.setText("");
                    tvMaxDepthGas2.setText("");

                    layoutGAS03.setVisibility(View.GONE);
                    layoutGAS04.setVisibility(View.GONE);
                } else {
                    tvFo2Gas2.setText(fo2Gas02);
                    tvPo2Gas2.setText(setPO2Value(Integer.parseInt(po2Gas02)));
                    tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                }
            } else if (mModelId == 7084 || mModelId == 7175) {
                // For 7084 and 7175, "0" means gas 2 is off. Gas 3 is hidden then and is read only
                // when gas 2 is on.
                if (fo2Gas02.equals("0")) {
                    tvFo2Gas2.setText(getString(R.string.dive_dc_off));
                    tvPo2Gas2.setText("");
                    tvMaxDepthGas2.setText("");

                    layoutGAS03.setVisibility(View.GONE);
                } else {
                    tvFo2Gas2.setText(fo2Gas02);
                    tvPo2Gas2.setText(setPO2Value(Integer.parseInt(po2Gas02)));
                    tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));

                    layoutGAS03.setVisibility(View.VISIBLE);
                    // Gas 3 uses "0" for off and "1" for air; any other value is a percentage with
                    // its PO2.
                    fo2Gas03 = obj.getString(DataPreferences.fo23);
                    po2Gas03 = obj.getString(DataPreferences.po23);
                    if (fo2Gas03.equals("0")) {
                        tvFo2Gas3.setText(getString(R.string.dive_dc_off));
                        tvPo2Gas3.setText("");
                        tvMaxDepthGas3.setText("");
                    } else {
                        tvFo2Gas3.setText(fo2Gas03);
                        tvPo2Gas3.setText(setPO2Value(Integer.parseInt(po2Gas03)));
                        tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));

                        // The depth and PO2 were already set above for the value "1"; they are
                        // overwritten here so air shows the AIR label with empty PO2 and depth.
                        if(fo2Gas03.equals("1")){ // air
                            tvFo2Gas3.setText(getString(R.string.tv_air));
                            tvPo2Gas3.setText("");
                            tvMaxDepthGas3.setText("");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a stored PO2 in hundredths into its display text, padding the fraction to two digits:
     * 140 gives "1.40" and 105 gives "1.05". Zero or a negative value gives "", which
     * calculatorMaxDepth treats as no PO2.
     */
    private String setPO2Value(int value){
        String output = "";
        int front = value/100;
        int later = value-(front*100);
        if(value > 0){
            output = String.valueOf(front).concat(".").concat(later < 10 ? "0" : "").concat(String.valueOf(later));
        }
        return output;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_setting_gas_i770r;
    }

    /**
     * The model id travels in the arguments bundle so it survives fragment recreation.
     */
    public static FrgSettingGas_GEO_VEO newInstance(int modelID) {
        FrgSettingGas_GEO_VEO f = new FrgSettingGas_GEO_VEO();
        Bundle args = new Bundle();
        args.putInt("DC_MODEL_ID", modelID);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments the model id stays 0 and no model-specific branch in this class
        // applies.
        if (getArguments() != null) {
            mModelId = getArguments().getInt("DC_MODEL_ID");
        }

        // The FO2 list is rebuilt with AIR at index 0, matching the layout that gas 1 picks from.
        mListFo2 = new ArrayList<>();
        mListFo2.add(getString(R.string.tv_air));
        for (int i = 21; i <= 100; i++) {
            mListFo2.add(String.valueOf(i));
        }

        // Models 7083, 7084 and 7175 use the po2_oceanic array; every other model uses po2_i300c.
        if (mModelId == 7083 || mModelId == 7084 || mModelId == 7175) {
            mListPo2 = Arrays.asList(getResources().getStringArray(R.array.po2_oceanic));
        } else {
            mListPo2 = Arrays.asList(getResources().getStringArray(R.array.po2_i300c));
        }

        MAX_PO2 = mListPo2.get(mListPo2.size()-1).replace(".","");

        // The depth views have no listeners; they change only as a side effect of FO2 and PO2
        // picks.
        layoutFo2Gas1.setOnClickListener(this);
        layoutPo2Gas1.setOnClickListener(this);
        layoutFo2Gas2.setOnClickListener(this);
        layoutPo2Gas2.setOnClickListener(this);
        layoutFo2Gas3.setOnClickListener(this);
        layoutPo2Gas3.setOnClickListener(this);
        layoutFo2Gas4.setOnClickListener(this);
        layoutPo2Gas4.setOnClickListener(this);

        initData();
        // Runs after initData, so a restored FO2 list replaces the fresh one and keeps the order
        // the still-open picker indexes into.
        if (savedInstanceState != null) {
            typeIndex = savedInstanceState.getInt("TYPE_INDEX");
            mListFo2 = savedInstanceState.getStringArrayList("LIST_FO2");
        }
    }

    /**
     * Each case sets typeIndex, shapes the FO2 list for that slot and opens the picker on the
     * row's current text. Gas 1 is picked from [AIR, 21..100]; gas 2 and 3 on 7084 and 7175 from
     * [off, 21..100]; gas 4 from [off, AIR, 21..100].
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_fo2_gas_1:
                typeIndex = 1;
                // A leading off label left by a gas 2, 3 or 4 pick is removed, then AIR is put
                // back at the head.
                if (mListFo2.get(0).equals(getString(R.string.dive_dc_off)) ) {
                    mListFo2.remove(0);
                }
                if (!mListFo2.get(0).equals(getString(R.string.tv_air)) ) {
                    mListFo2.add(0, getString(R.string.tv_air));
                }
                // The picker gets the current text and the list; its chosen index comes back in
                // onActivityResult.
                DialogAlarmPicker mDialog =  DialogAlarmPicker.newInstance(mModelId, FO2_TYPE, tvFo2Gas1.getText().toString(), mListFo2);
                mDialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                mDialog.setTargetFragment(FrgSettingGas_GEO_VEO.this, FO2_TYPE);
                mDialog.show(getFragmentManager(), "FO2_TYPE");
                break;
            case R.id.layout_po2_gas_1:
                // PO2 of gas 1 is offered only when its FO2 is a percentage, not empty and not
                // AIR.
                if (!TextUtils.isEmpty(tvFo2Gas1.getText().toString().trim())
                        && !tvFo2Gas1.getText().toString().trim().equals(getString(R.string.tv_air))) {
                    typeIndex = 2;
                    DialogAlarmPicker mDialog2 =  DialogAlarmPicker.newInstance(mModelId, PO2_TYPE, tvPo2Gas1.getText().toString(), mListPo2);
                    mDialog2.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                    mDialog2.setTargetFragment(FrgSettingGas_GEO_VEO.this, PO2_TYPE);
                    mDialog2.show(getFragmentManager(), "PO2_TYPE");
                }
                break;
            case R.id.layout_fo2_gas_2:
                // For 7084 and 7175 the list becomes [off, 21..100], so index 0 means off for gas
                // 2.
                typeIndex = 3;
                // model 7083 only drops a leading off label
                if (mModelId == 7083) {
                    if (mListFo2.get(0).equals(getString(R.string.dive_dc_off))) {
                        mListFo2.remove(0);
                    }
                } else if (mModelId == 7084 || mModelId == 7175) {
                    // Removes an AIR left at index 1 by a gas 4 pick.
                    if (mListFo2.get(1).equals(getString(R.string.tv_air))) {
                        mListFo2.remove(1);
                    }
                    // Swaps the leading AIR for off instead of inserting off, so no AIR entry
                    // remains.
                    if (mListFo2.get(0).equals(getString(R.string.tv_air))) {
                        mListFo2.remove(0);
                        mListFo2.add(0, getString(R.string.dive_dc_off));
                    }
                } else if (mModelId != 7083) {
                    // Other models insert off before AIR, so their list reads [off, AIR, 21..100].
                    if (mListFo2.get(0).equals(getString(R.string.tv_air))) {
                        mListFo2.add(0, getString(R.string.dive_dc_off));
                    }
                }
                DialogAlarmPicker mDialog3 = DialogAlarmPicker.newInstance(mModelId, FO2_TYPE, tvFo2Gas2.getText().toString(), mListFo2);
                mDialog3.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                mDialog3.setTargetFragment(FrgSettingGas_GEO_VEO.this, FO2_TYPE);
                mDialog3.show(getFragmentManager(), "FO2_TYPE");
                break;
            case R.id.layout_po2_gas_2:
                if (!TextUtils.isEmpty(tvFo2Gas2.getText().toString().trim())
                        && !tvFo2Gas2.getText().toString().trim().equals(getString(R.string.tv_air))) {
                    typeIndex = 4;
                    DialogAlarmPicker mDialog4 = DialogAlarmPicker.newInstance(mModelId, PO2_TYPE, tvPo2Gas2.getText().toString(), mListPo2);
                    mDialog4.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                    mDialog4.setTargetFragment(FrgSettingGas_GEO_VEO.this, PO2_TYPE);
                    mDialog4.show(getFragmentManager(), "PO2_TYPE");
                }
                break;
            case R.id.layout_fo2_gas_3:
                typeIndex = 5;
                // model 7083 keeps the list as it is
                if (mModelId == 7084 || mModelId == 7175) {
                    // Same reshaping as gas 2, so gas 3 on 7084 and 7175 is also picked from [off,
                    // 21..100].
                    if (mListFo2.get(1).equals(getString(R.string.tv_air))) {
                        mListFo2.remove(1);
                    }
                    if (mListFo2.get(0).equals(getString(R.string.tv_air))) {
                        mListFo2.remove(0);
                        mListFo2.add(0, getString(R.string.dive_dc_off));
                    }
                } else if (mModelId != 7083) {
                    if (mListFo2.get(0).equals(getString(R.string.tv_air))) {
                        mListFo2.add(0, getString(R.string.dive_dc_off));
                    }
                }
                DialogAlarmPicker mDialog5 = DialogAlarmPicker.newInstance(mModelId, FO2_TYPE, tvFo2Gas3.getText().toString(), mListFo2);
                mDialog5.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                mDialog5.setTargetFragment(FrgSettingGas_GEO_VEO.this, FO2_TYPE);
                mDialog5.show(getFragmentManager(), "FO2_TYPE");
                break;
            case R.id.layout_po2_gas_3:
                // Unlike gas 1 and 2, the PO2 of gas 3 and gas 4 opens without checking the FO2
                // row.
                typeIndex = 6;
                DialogAlarmPicker mDialog6 = DialogAlarmPicker.newInstance(mModelId, PO2_TYPE, tvPo2Gas3.getText().toString(), mListPo2);
                mDialog6.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                mDialog6.setTargetFragment(FrgSettingGas_GEO_VEO.this, PO2_TYPE);
                mDialog6.show(getFragmentManager(), "PO2_TYPE");
                break;
            case R.id.layout_fo2_gas_4:
                typeIndex = 7;
                // Both branches end with [off, AIR, 21..100]: from [AIR, ...] off is put in front;
                // from [off, 21, ...] AIR is put at index 1.
                if (mListFo2.get(0).equals(getString(R.string.tv_air))) {
                    mListFo2.add(0, getString(R.string.dive_dc_off));
                } else if (!mListFo2.get(1).equals(getString(R.string.tv_air))) {
                    mListFo2.add(1, getString(R.string.tv_air));
                }
                DialogAlarmPicker mDialog7 = DialogAlarmPicker.newInstance(mModelId, FO2_TYPE, tvFo2Gas4.getText().toString(), mListFo2);
                mDialog7.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                mDialog7.setTargetFragment(FrgSettingGas_GEO_VEO.this, FO2_TYPE);
                mDialog7.show(getFragmentManager(), "FO2_TYPE");
                break;
            case R.id.layout_po2_gas_4:
                typeIndex = 8;
                DialogAlarmPicker mDialog8 = DialogAlarmPicker.newInstance(mModelId, PO2_TYPE, tvPo2Gas4.getText().toString(), mListPo2);
                mDialog8.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                mDialog8.setTargetFragment(FrgSettingGas_GEO_VEO.this, PO2_TYPE);
                mDialog8.show(getFragmentManager(), "PO2_TYPE");
                break;
        }
    }

    /**
     * Routes the picker result by typeIndex, sets the texts and visibility and writes into obj
     * only, so the change is stored only once saveJsonGASSetting runs. A new FO2 always resets
     * that slot's PO2 to the first PO2 entry and recomputes its depth.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Index into the list the dialog was opened with; 0 when the extra is missing.
        int valueDialog = data.getIntExtra("KEY_VALUE", 0);
        switch (typeIndex) {
            case 1:
                tvFo2Gas1.setText(mListFo2.get(valueDialog));
                tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));

                // Index 0 is AIR for gas 1, stored as the number 0, which initData reads back as
                // air.
                if (valueDialog != 0) {
                    tvPo2Gas1.setVisibility(View.VISIBLE);
                    tvMaxDepthGas1.setVisibility(View.VISIBLE);
                    tvPo2Gas1.setText(mListPo2.get(0));

                    tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));

                    try {
                        obj.put(DataPreferences.fo21, mListFo2.get(valueDialog));
                    } catch (Exception e) { }
                    try {
                        obj.put(DataPreferences.po21, mListPo2.get(0).replace(".",""));
                    } catch (Exception e) { }
                } else {
                    try {
                        // Stores an int here, while percentages are stored as strings; initData
                        // reads both through getString.
                        obj.put(DataPreferences.fo21, valueDialog);
                    } catch (Exception e) { }

                    tvPo2Gas1.setVisibility(View.GONE);
                    tvMaxDepthGas1.setVisibility(View.GONE);
                }
                break;
            case 2:
                // The PO2 is stored without its dot, so "1.40" becomes "140", the form setPO2Value
                // reads back.
                tvPo2Gas1.setText(mListPo2.get(valueDialog));
                tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
                try {
                    obj.put(DataPreferences.po21, mListPo2.get(valueDialog).replace(".",""));
                } catch (Exception e) { }
                break;
            case 3:
                // For 7083 index 0 is AIR: it stores 0 and hides the gas 2 PO2 and depth. Other
                // values set the FO2, reset the PO2 and store both.
                if (mModelId == 7083) {
                    if (valueDialog == 0) {
                        try {
                            obj.put(DataPreferences.fo22, valueDialog);
                        } catch (Exception e) { }

                        tvFo2Gas2.setText(mListFo2.get(valueDialog));
                        tvPo2Gas2.setVisibility(View.GONE);
                        tvMaxDepthGas2.setVisibility(View.GONE);
                    } else {
                        tvFo2Gas2.setText(mListFo2.get(valueDialog));
                        tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));

                        try {
                            obj.put(DataPreferences.fo22, mListFo2.get(valueDialog));
                        } catch (Exception e) { }
                        tvPo2Gas2.setText(mListPo2.get(0));
                        tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                        try {
                            obj.put(DataPreferences.po22, mListPo2.get(0).replace(".",""));
                        } catch (Exception e) { }

                        tvPo2Gas2.setVisibility(View.VISIBLE);
                        tvMaxDepthGas2.setVisibility(View.VISIBLE);
                    }
                } else if (mModelId == 7084 || mModelId == 7175){
                    // Turning gas 2 off also sets gas 3 to off in obj and hides its block,
                    // matching initData's rule that gas 3 exists only while gas 2 is on.
                    if (valueDialog == 0) {
                        try {
                            obj.put(DataPreferences.fo22,"0");
                            obj.put(DataPreferences.fo23,"0");

                            tvFo2Gas3.setText(getString(R.string.dive_dc_off));
                            tvPo2Gas3.setVisibility(View.GONE);
                            tvMaxDepthGas3.setVisibility(View.GONE);
                        } catch (Exception e) { }

                        layoutGAS03.setVisibility(View.GONE);
                        tvPo2Gas2.setVisibility(View.GONE);
                        tvMaxDepthGas2.setVisibility(View.GONE);
                        tvFo2Gas2.setText(mListFo2.get(valueDialog));
                    } else {
                        // Re-shows the gas 3 block; the check below marks it off when its stored
                        // FO2 is empty or the string "0", per the existing comment.
                        layoutGAS03.setVisibility(View.VISIBLE);
                        // GAS가 켜지고 GAS3 FO2가 비어 있거나 0이면 GAS3도 꺼진거로 보여져야한다.
                        try {
                            // obj.get throws when the key is absent; the empty catch then leaves
                            // gas 3 as it was shown.
                            if(TextUtils.isEmpty(obj.get(DataPreferences.fo23).toString()) ||
                                    obj.get(DataPreferences.fo23).equals("0")) {
                                obj.put(DataPreferences.fo23,"0");

                                tvFo2Gas3.setText(getString(R.string.dive_dc_off));
                                tvPo2Gas3.setVisibility(View.GONE);
                                tvMaxDepthGas3.setVisibility(View.GONE);
                            }
                        } catch (Exception e) { }

                        tvPo2Gas2.setVisibility(View.VISIBLE);
                        tvMaxDepthGas2.setVisibility(View.VISIBLE);
                        tvFo2Gas2.setText(mListFo2.get(valueDialog));
                        tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));

                        try {
                            obj.put(DataPreferences.fo22, mListFo2.get(valueDialog));
                        } catch (Exception e) { }
                        tvPo2Gas2.setText(mListPo2.get(0));
                        tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                        try {
                            obj.put(DataPreferences.po22, mListPo2.get(0).replace(".",""));
                        } catch (Exception e) { }
                    }
                }
                break;
            case 4:
                tvPo2Gas2.setText(mListPo2.get(valueDialog));
                tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                try {
                    obj.put(DataPreferences.po22, mListPo2.get(valueDialog).replace(".",""));
                } catch (Exception e) { }
                break;
            case 5:
                // Gas 3 changes are applied only for 7084 and 7175; for other models the pick
                // updates nothing.
                if (mModelId == 7084 || mModelId == 7175) {
                    if (valueDialog == 0) {
                        tvPo2Gas3.setVisibility(View.GONE);
                        tvMaxDepthGas3.setVisibility(View.GONE);
                        tvFo2Gas3.setText(mListFo2.get(valueDialog));
                        try {
                            obj.put(DataPreferences.fo23, valueDialog);
                        } catch (Exception e) { }
                    } else {
                        tvPo2Gas3.setVisibility(View.VISIBLE);
                        tvMaxDepthGas3.setVisibility(View.VISIBLE);
                        tvFo2Gas3.setText(mListFo2.get(valueDialog));
                        tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));

                        try {
                            obj.put(DataPreferences.fo23, mListFo2.get(valueDialog));
                        } catch (Exception e) { }
                        tvPo2Gas3.setText(mListPo2.get(0));
                        tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));
                        try {
                            obj.put(DataPreferences.po23, mListPo2.get(0).replace(".",""));
                        } catch (Exception e) { }
                    }
                }
                break;
            case 6:
                tvPo2Gas3.setText(mListPo2.get(valueDialog));
                tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));
                try {
                    obj.put(DataPreferences.po23, mListPo2.get(valueDialog).replace(".",""));
                } catch (Exception e) { }
                break;
            case 7:
                // In gas 4's list index 0 is off and index 1 is AIR, so both hide the PO2 and
                // depth.
                if (valueDialog == 0 || valueDialog == 1) {
                    tvPo2Gas4.setVisibility(View.GONE);
                    tvMaxDepthGas4.setVisibility(View.GONE);
                } else {
                    tvPo2Gas4.setVisibility(View.VISIBLE);
                    tvMaxDepthGas4.setVisibility(View.VISIBLE);
                }
                tvFo2Gas4.setText(mListFo2.get(valueDialog));
                tvMaxDepthGas4.setText(calculatorMaxDepth(tvFo2Gas4.getText().toString(), tvPo2Gas4.getText().toString()));
                try {
                    // Off and AIR are stored as 0 and 1, the codes initData uses for gas 3; higher
                    // indexes store the percentage text.
                    if (valueDialog <= 1) {
                        obj.put(DataPreferences.fo24, valueDialog);
                    } else {
                        obj.put(DataPreferences.fo24, mListFo2.get(valueDialog));
                    }
                } catch (Exception e) { }
                // Index 1, AIR, still gets the first PO2 entry stored and shown, though its row is
                // hidden.
                if (valueDialog != 0) {
                    tvPo2Gas4.setText(mListPo2.get(0));
                    tvMaxDepthGas4.setText(calculatorMaxDepth(tvFo2Gas4.getText().toString(), tvPo2Gas4.getText().toString()));
                    try {
                        obj.put(DataPreferences.po24, mListPo2.get(0).replace(".",""));
                    } catch (Exception e) { }
                }
                break;
            case 8:
                tvPo2Gas4.setText(mListPo2.get(valueDialog));
                tvMaxDepthGas4.setText(calculatorMaxDepth(tvFo2Gas4.getText().toString(), tvPo2Gas4.getText().toString()));
                try {
                    obj.put(DataPreferences.po24, mListPo2.get(valueDialog).replace(".",""));
                } catch (Exception e) { }
                break;
        }
    }

    /**
     * The FO2 list is saved with typeIndex because its order changes between clicks and a pending
     * result indexes into it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TYPE_INDEX", typeIndex);
        outState.putStringArrayList("LIST_FO2", new ArrayList<>(mListFo2));
    }

    /**
     * Persists the edits by putting obj back into the document read in initData; objBase and obj
     * must both be set, so initData has to have run first.
     */
    public void saveJsonGASSetting() {
        try {
            // put replaces the gas-setting key, so the stored document gets every change
            // onActivityResult made to obj.
            objBase.put(DataPreferences.gasSetting, obj);
            DataPreferences.setGASi300CSetting(objBase.toString(),getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
