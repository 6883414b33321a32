/*
 * Edits up to four gas mixes, each with an oxygen percentage (fO2), a pO2 limit and a maximum
 * depth derived from the two. initData reads the unit choice and the stored gas JSON through
 * DataPreferences, fills the rows, and hides later rows when an earlier gas is off. Tapping a
 * field records typeIndex and opens a DialogAlarmPicker that targets this fragment. The picked
 * index comes back in onActivityResult, which uses typeIndex to choose the row and JSON key, then
 * updates the views and the shared obj. Nothing is persisted until saveJsonGASSetting writes obj
 * back into objBase and stores the whole document.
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

public class FrgSettingGas_I770R extends BaseFragment implements View.OnClickListener {
    /**
     * Tap areas for the fO2 and pO2 pickers of each gas; onClick tells them apart by view id and
     * maps each to its own typeIndex.
     */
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
     * The fO2, pO2 and max-depth text views of each gas row. Their current text feeds
     * calculatorMaxDepth, and the fO2 or pO2 text is handed to the picker.
     */
    @BindView(R.id.id_tv_fo2_gas1)
    TextView tvFo2Gas1;
    @BindView(R.id.id_tv_po2_gas1)
    TextView tvPo2Gas1;
    @BindView(R.id.id_tv_max_depth_gas1)
    TextView tvMaxDepthGas1;
    @BindView(R.id.id_tv_fo2_gas2)
    TextView tvFo2Gas2;
    @BindView(R.id.id_tv_po2_gas2)
    TextView tvPo2Gas2;
    @BindView(R.id.id_tv_max_depth_gas2)
    TextView tvMaxDepthGas2;
    @BindView(R.id.id_layout_gas_02)
    LinearLayout layoutGAS02;
    @BindView(R.id.id_tv_fo2_gas3)
    TextView tvFo2Gas3;
    @BindView(R.id.id_tv_po2_gas3)
    TextView tvPo2Gas3;
    @BindView(R.id.id_tv_max_depth_gas3)
    TextView tvMaxDepthGas3;
    /**
     * Whole row for gas 3. It is hidden when gas 2 is off.
     */
    @BindView(R.id.id_layout_gas_03)
    LinearLayout layoutGAS03;
    @BindView(R.id.id_tv_fo2_gas4)
    TextView tvFo2Gas4;
    @BindView(R.id.id_tv_po2_gas4)
    TextView tvPo2Gas4;
    @BindView(R.id.id_tv_max_depth_gas4)
    TextView tvMaxDepthGas4;
    /**
     * Whole row for gas 4. It is hidden for model 7086 and when gas 2 or 3 is off; only model 7081
     * ever makes it visible.
     */
    @BindView(R.id.id_layout_gas_04)
    LinearLayout layoutGAS04;

    /**
     * Raw strings from the stored JSON. For gases 2 to 4, "0" means off and "1" means air. For gas
     * 1, "0" or the air label both mean air.
     */
    private String fo2Gas01;
    private String po2Gas01;
    private String fo2Gas02;
    private String po2Gas02;
    private String fo2Gas03;
    private String po2Gas03;
    private String fo2Gas04;
    private String po2Gas04;

    /**
     * Model code from the fragment arguments. It stays 0 when no arguments were given.
     */
    private int mModelCode;
    /**
     * Passed to the picker both as its list type and as the target request code. onActivityResult
     * ignores the request code and routes on typeIndex instead.
     */
    private int FO2_TYPE = 10;
    private int PO2_TYPE = 11;
    private String MAX_PO2 = "";

    /**
     * Picker list for fO2. It starts as the air label followed by "21" to "100". onClick prepends
     * the off label for gases 2 to 4 and removes it again for gas 1. onActivityResult indexes this
     * same list, so the two must see the same shape.
     */
    private List<String> mListFo2 = new ArrayList<>();
    /**
     * Copy of the fO2 list. initData uses it only to read the air label at index 0.
     */
    private List<String> mListFo2TEMP = new ArrayList<>();
    /**
     * pO2 labels from a string array. The picker shows them, and their dot-free form is what goes
     * into the JSON.
     */
    private List<String> mListPo2 = new ArrayList<>();

    /**
     * Whole gas settings document. obj is its gasSetting child, edited in place and put back here
     * on save.
     */
    private JSONObject objBase;

    /**
     * Static, so the latest initData call of any instance replaces it. All picker results write
     * into this object.
     */
    private static JSONObject obj;
    private int gasOnOff;
    /**
     * Last field tapped, from 1 to 8. An odd value n edits the fO2 of gas (n+1)/2, and an even
     * value n edits the pO2 of gas n/2.
     */
    private int typeIndex = 0;
    /**
     * 0 means feet, and calculatorMaxDepth converts to meters only when this is 1. The label gets
     * a leading space once initData runs.
     */
    private int unitCurrent = 0;
    private String unitCurrentLabel = "FT";

    /**
     * Stores the model code under DC_MODEL_ID, which onViewCreated reads back.
     */
    public static FrgSettingGas_I770R newInstance(int modelCode) {
        FrgSettingGas_I770R fragment = new FrgSettingGas_I770R();
        Bundle bundle = new Bundle();
        bundle.putInt("DC_MODEL_ID", modelCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_setting_gas_i770r;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the pick lists, wires the click listeners, fills the rows, and only then restores the
     * saved index and fO2 list. Restoring last lets the saved list, which may carry the off label,
     * replace the freshly built one, so a picker result arriving after recreation still indexes
     * the list it was shown.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments mModelCode stays 0, which matches neither 7081 nor 7086, so no code
        // here ever shows the fourth row.
        if (getArguments() != null) {
            mModelCode = getArguments().getInt("DC_MODEL_ID");
        }

        // Index 0 is air, and index i of 1 or more stands for i + 20 percent; for example, index
        // 12 gives "32".
        mListFo2 = new ArrayList<>();
        mListFo2.add(getString(R.string.tv_air));
        for (int i = 21; i <= 100; i++) {
            mListFo2.add(String.valueOf(i));
        }

        mListPo2 = Arrays.asList(getResources().getStringArray(R.array.po2_i300c));
        // Keeps the last pO2 label with its dot removed.
        MAX_PO2 = mListPo2.get(mListPo2.size() - 1).replace(".", "");

        layoutFo2Gas1.setOnClickListener(this);
        layoutPo2Gas1.setOnClickListener(this);
        layoutFo2Gas2.setOnClickListener(this);
        layoutPo2Gas2.setOnClickListener(this);
        layoutFo2Gas3.setOnClickListener(this);
        layoutPo2Gas3.setOnClickListener(this);
        layoutFo2Gas4.setOnClickListener(this);
        layoutPo2Gas4.setOnClickListener(this);

        // Hides the fourth row before initData runs. initData re-shows it only for 7081, so for
        // 7086 it stays hidden.
        if (mModelCode == 7086) {
            layoutGAS04.setVisibility(View.GONE);
        }

        initData();
        // Runs after initData has filled the views from storage. The views therefore show stored
        // values, while the index and list come from the saved state.
        if (savedInstanceState != null) {
            typeIndex = savedInstanceState.getInt("TYPE_INDEX");
            mListFo2 = savedInstanceState.getStringArrayList("LIST_FO2");
        }
    }

    /**
     * Fills the views from stored settings. Gas 1 is always shown. Each later gas is read only
     * while the one before it is not off, and an off gas returns early so the rows after it stay
     * hidden.
     */
    private void initData() {
        try {
            // The unit comes from the alarm settings JSON as a numeric string. 0 gives the " FT"
            // label, and any other number gives " M".
            JSONObject alarmBase = new JSONObject(DataPreferences.getAlarmSetting(getActivity()));
            JSONObject alarmObject = alarmBase.getJSONObject(DataPreferences.alarmSetting);
            String value = alarmObject.getString(DataPreferences.alarmSettingUnit);
            unitCurrent = Integer.parseInt(value);
            unitCurrentLabel = unitCurrent == 0 ? " FT" : " M";

            // A missing key or malformed JSON throws JSONException, caught at the end of the
            // method. Rows filled before that point keep their values, and later rows keep the
            // layout defaults.
            String jsonGasSetting = DataPreferences.getGASi300CSetting(getActivity());
            objBase = new JSONObject(jsonGasSetting);
            obj = objBase.getJSONObject(DataPreferences.gasSetting);

            fo2Gas01 = obj.getString(DataPreferences.fo21);
            po2Gas01 = obj.getString(DataPreferences.po21);
            // Adds to any earlier copy, so only index 0, the air label, is relied on.
            mListFo2TEMP.addAll(mListFo2);

            // Gas 1 cannot be off, so "0" or the air label both show air with no pO2 or depth.
            if (fo2Gas01.equals("0") || fo2Gas01.equals(getString(R.string.tv_air))) {
                tvFo2Gas1.setText(mListFo2TEMP.get(0));
                tvPo2Gas1.setText("");
                tvMaxDepthGas1.setText("");
            } else {
                // pO2 is stored in hundredths. For fO2 "32" and pO2 "140", setPO2Value gives
                // "1.40", and the depth is 1.40*33/0.32 - 33 = 111.375, shown as "111 FT".
                tvFo2Gas1.setText(String.valueOf(fo2Gas01));
                tvPo2Gas1.setText(setPO2Value(Integer.parseInt(po2Gas01)));
                tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
            }

            layoutFo2Gas2.setVisibility(View.VISIBLE);
            fo2Gas02 = obj.getString(DataPreferences.fo22);
            po2Gas02 = obj.getString(DataPreferences.po22);
            // Gas 2 off hides rows 3 and 4 and returns, so the gas 3 and gas 4 keys are never
            // read.
            if (fo2Gas02.equals("0")) {
                tvFo2Gas2.setText(getString(R.string.dive_dc_off));
                tvPo2Gas2.setText("");
                tvMaxDepthGas2.setText("");
                layoutGAS03.setVisibility(View.GONE);
                layoutGAS04.setVisibility(View.GONE);
                return;
            } else {
                // These values are computed first and then overwritten with the air label and
                // empty fields when the stored code is "1".
                tvFo2Gas2.setText(fo2Gas02);
                tvPo2Gas2.setText(setPO2Value(Integer.parseInt(po2Gas02)));
                tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                if (fo2Gas02.equals("1")) {
                    tvFo2Gas2.setText(getString(R.string.tv_air));
                    tvPo2Gas2.setText("");
                    tvMaxDepthGas2.setText("");

                    // Air on gas 2 still allows gas 3, and gas 4 only on model 7081.
                    layoutGAS03.setVisibility(View.VISIBLE);
                    if (mModelCode == 7081) {
                        layoutGAS04.setVisibility(View.VISIBLE);
                    }
                }
            }
            layoutGAS03.setVisibility(View.VISIBLE);
            fo2Gas03 = obj.getString(DataPreferences.fo23);
            po2Gas03 = obj.getString(DataPreferences.po23);
            // Gas 3 off hides row 4 and returns before gas 4 is read.
            if (fo2Gas03.equals("0")) {
                tvFo2Gas3.setText(getString(R.string.dive_dc_off));
                tvPo2Gas3.setText("");
                tvMaxDepthGas3.setText("");
                layoutGAS04.setVisibility(View.GONE);
                return;
            } else {
                tvFo2Gas3.setText(fo2Gas03);
                tvPo2Gas3.setText(setPO2Value(Integer.parseInt(po2Gas03)));
                tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));
                if (fo2Gas03.equals("1")) {
                    tvFo2Gas3.setText(getString(R.string.tv_air));
                    tvPo2Gas3.setText("");
                    tvMaxDepthGas3.setText("");
                    if (mModelCode == 7081) {
                        layoutGAS04.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The gas 4 keys are read only for model 7081; for other models they are left
            // untouched.
            if (mModelCode == 7081) {
                layoutGAS04.setVisibility(View.VISIBLE);

                fo2Gas04 = obj.getString(DataPreferences.fo24);
                po2Gas04 = obj.getString(DataPreferences.po24);
                if (fo2Gas04.equals("0")) {
                    tvFo2Gas4.setText(getString(R.string.dive_dc_off));
                    tvPo2Gas4.setText("");
                    tvMaxDepthGas4.setText("");
                    return;
                } else {
                    tvFo2Gas4.setText(fo2Gas04);
                    tvPo2Gas4.setText(setPO2Value(Integer.parseInt(po2Gas04)));
                    tvMaxDepthGas4.setText(calculatorMaxDepth(tvFo2Gas4.getText().toString(), tvPo2Gas4.getText().toString()));
                    if (fo2Gas04.equals("1")) {
                        tvFo2Gas4.setText(getString(R.string.tv_air));
                        tvPo2Gas4.setText("");
                        tvMaxDepthGas4.setText("");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int value = data.getIntExtra("KEY_VALUE", 0);
        switch (typeIndex) {
            // Gas 1 fO2. onClick removed the off label, so index 0 is air. A mix stores its label,
            // for example "32" at index 12. Air then stores the integer 0, which initData reads
            // back as "0".
            case 1:
                tvFo2Gas1.setText(mListFo2.get(value));
                tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
                try {
                    obj.put(DataPreferences.fo21, mListFo2.get(value));
                } catch (Exception e) {
                }
                if (value != 0) {
                    tvPo2Gas1.setVisibility(View.VISIBLE);
                    tvMaxDepthGas1.setVisibility(View.VISIBLE);
                    // A new mix resets pO2 to the first list entry so that depth has a pO2 to work
                    // with.
                    tvPo2Gas1.setText(mListPo2.get(0));
                    tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
                } else {
                    tvPo2Gas1.setVisibility(View.GONE);
                    tvMaxDepthGas1.setVisibility(View.GONE);
                    try {
                        obj.put(DataPreferences.fo21, value);
                    } catch (Exception e) {
                    }
                }
                try {
                    // Runs for air too, so the stored pO2 of gas 1 is always reset to the first
                    // entry when its fO2 changes.
                    obj.put(DataPreferences.po21, mListPo2.get(0).replace(".", ""));
                } catch (Exception e) {
                }
                break;
            case 2:
                tvPo2Gas1.setText(mListPo2.get(value));
                tvMaxDepthGas1.setText(calculatorMaxDepth(tvFo2Gas1.getText().toString(), tvPo2Gas1.getText().toString()));
                try {
                    // Removing the dot gives the hundredths form that setPO2Value reverses; a
                    // label such as "1.40" is stored as "140".
                    obj.put(DataPreferences.po21, mListPo2.get(value).replace(".", ""));
                } catch (Exception e) {
                }
                break;
            // Gas 2 fO2. Here index 0 is off and 1 is air. Choosing off also forces gases 3 and 4
            // off in both the JSON and the views and hides their rows.
            case 3:
                if (value == 0) {
                    try {
                        obj.put(DataPreferences.fo23, "0");
                        tvFo2Gas3.setText(getString(R.string.dive_dc_off));
                        tvPo2Gas3.setVisibility(View.GONE);
                        tvMaxDepthGas3.setVisibility(View.GONE);

                        obj.put(DataPreferences.fo24, "0");
                        tvFo2Gas4.setText(getString(R.string.dive_dc_off));
                        tvPo2Gas4.setVisibility(View.GONE);
                        tvMaxDepthGas4.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    layoutGAS03.setVisibility(View.GONE);
                    layoutGAS04.setVisibility(View.GONE);
                    tvPo2Gas2.setVisibility(View.GONE);
                    tvMaxDepthGas2.setVisibility(View.GONE);
                } else {
                    layoutGAS03.setVisibility(View.VISIBLE);

                    try {
                        // An empty stored gas 3 is set to off, so the newly shown row has a
                        // defined state. obj.get throws on a missing key, and the catch then skips
                        // the rest of this block.
                        if (TextUtils.isEmpty(obj.get(DataPreferences.fo23).toString())) {
                            obj.put(DataPreferences.fo23, "0");
                            tvFo2Gas3.setText(getString(R.string.dive_dc_off));
                            tvPo2Gas3.setVisibility(View.GONE);
                            tvMaxDepthGas3.setVisibility(View.GONE);
                        }
                        if (mModelCode == 7081) {
                            layoutGAS04.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(obj.get(DataPreferences.fo24).toString())) {
                                obj.put(DataPreferences.fo24, "0");
                                tvFo2Gas4.setText(getString(R.string.dive_dc_off));
                                tvPo2Gas4.setVisibility(View.GONE);
                                tvMaxDepthGas4.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }

                    // pO2 and depth of gas 2 are shown only for a real mix, never for air.
                    if (value != 1) {
                        tvPo2Gas2.setVisibility(View.VISIBLE);
                        tvMaxDepthGas2.setVisibility(View.VISIBLE);
                    } else {
                        tvPo2Gas2.setVisibility(View.GONE);
                        tvMaxDepthGas2.setVisibility(View.GONE);
                    }
                }
                tvFo2Gas2.setText(mListFo2.get(value));
                tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));

                try {
                    // Off and air are stored as the integer codes 0 and 1, matching the "0" and
                    // "1" checks in initData. A mix stores its percentage label.
                    if (value <= 1) {
                        obj.put(DataPreferences.fo22, value);
                    } else {
                        obj.put(DataPreferences.fo22, mListFo2.get(value));
                    }
                } catch (Exception e) {
                }

                // Off and air break here, so po22 keeps its previous value. A mix resets pO2 to
                // the first entry in both the view and the JSON.
                if (value != 0 && value != 1) {
                    tvPo2Gas2.setText(mListPo2.get(0));
                    tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                } else {
                    break;
                }
                try {
                    obj.put(DataPreferences.po22, mListPo2.get(0).replace(".", ""));
                } catch (Exception e) {
                }
                break;
            case 4:
                tvPo2Gas2.setText(mListPo2.get(value));
                tvMaxDepthGas2.setText(calculatorMaxDepth(tvFo2Gas2.getText().toString(), tvPo2Gas2.getText().toString()));
                try {
                    obj.put(DataPreferences.po22, mListPo2.get(value).replace(".", ""));
                } catch (Exception e) {
                }
                break;
            // Gas 3 fO2, with the same index meaning as gas 2. Off also forces gas 4 off and hides
            // its row; any other choice re-shows row 4 on model 7081.
            case 5:
                if (value == 0) {
                    try {
                        obj.put(DataPreferences.fo24, "0");
                        tvFo2Gas4.setText(getString(R.string.dive_dc_off));
                        tvPo2Gas4.setVisibility(View.GONE);
                        tvMaxDepthGas4.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    layoutGAS04.setVisibility(View.GONE);
                    tvPo2Gas3.setVisibility(View.GONE);
                    tvMaxDepthGas3.setVisibility(View.GONE);
                } else {
                    if (mModelCode == 7081) {
                        layoutGAS04.setVisibility(View.VISIBLE);
                        try {
                            if (TextUtils.isEmpty(obj.get(DataPreferences.fo24).toString())) {
                                obj.put(DataPreferences.fo24, "0");
                                tvFo2Gas4.setText(getString(R.string.dive_dc_off));
                                tvPo2Gas4.setVisibility(View.GONE);
                                tvMaxDepthGas4.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (value != 1) {
                        tvPo2Gas3.setVisibility(View.VISIBLE);
                        tvMaxDepthGas3.setVisibility(View.VISIBLE);
                    } else {
                        tvPo2Gas3.setVisibility(View.GONE);
                        tvMaxDepthGas3.setVisibility(View.GONE);
                    }
                }
                tvFo2Gas3.setText(mListFo2.get(value));
                tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));

                try {
                    if (value <= 1) {
                        obj.put(DataPreferences.fo23, value);
                    } else {
                        obj.put(DataPreferences.fo23, mListFo2.get(value));
                    }
                } catch (Exception e) {
                }

                // Only off (index 0) skips the pO2 reset. Air still shows and stores the first pO2
                // entry, although its pO2 view is hidden above.
                if (value != 0) {
                    tvPo2Gas3.setText(mListPo2.get(0));
                    tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));
                } else {
                    break;
                }
                try {
                    obj.put(DataPreferences.po23, mListPo2.get(0).replace(".", ""));
                } catch (Exception e) {
                }
                break;
            case 6:
                tvPo2Gas3.setText(mListPo2.get(value));
                tvMaxDepthGas3.setText(calculatorMaxDepth(tvFo2Gas3.getText().toString(), tvPo2Gas3.getText().toString()));
                try {
                    obj.put(DataPreferences.po23, mListPo2.get(value).replace(".", ""));
                } catch (Exception e) {
                }
                break;
            // Gas 4 fO2. With no row after it, only its own pO2 and depth visibility change.
            case 7:
                if (value == 0 || value == 1) {
                    tvPo2Gas4.setVisibility(View.GONE);
                    tvMaxDepthGas4.setVisibility(View.GONE);
                } else {
                    tvPo2Gas4.setVisibility(View.VISIBLE);
                    tvMaxDepthGas4.setVisibility(View.VISIBLE);
                }

                tvFo2Gas4.setText(mListFo2.get(value));
                tvMaxDepthGas4.setText(calculatorMaxDepth(tvFo2Gas4.getText().toString(), tvPo2Gas4.getText().toString()));

                try {
                    if (value <= 1) {
                        obj.put(DataPreferences.fo24, value);
                    } else {
                        obj.put(DataPreferences.fo24, mListFo2.get(value));
                    }
                } catch (Exception e) {
                }

                // As for gas 3, air still resets po24 to the first entry, and only off leaves it
                // alone.
                if (value != 0) {
                    tvPo2Gas4.setText(mListPo2.get(0));
                    tvMaxDepthGas4.setText(calculatorMaxDepth(tvFo2Gas4.getText().toString(), tvPo2Gas4.getText().toString()));
                } else {
                    break;
                }
                try {
                    obj.put(DataPreferences.po24, mListPo2.get(0).replace(".", ""));
                } catch (Exception e) {
                }
                break;
            case 8:
                tvPo2Gas4.setText(mListPo2.get(value));
                tvMaxDepthGas4.setText(calculatorMaxDepth(tvFo2Gas4.getText().toString(), tvPo2Gas4.getText().toString()));
                try {
                    obj.put(DataPreferences.po24, mListPo2.get(value).replace(".", ""));
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        DialogAlarmPicker dialogAlarmPicker;
        switch (view.getId()) {
            case R.id.layout_fo2_gas_1:
                typeIndex = 1;
                // Gas 1 has no off choice, so a leading off label left by another row is removed.
                // Its index 0 is then air again.
                if (mListFo2.get(0).equals(getString(R.string.dive_dc_off))) {
                    mListFo2.remove(0);
                }
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelCode, FO2_TYPE, tvFo2Gas1.getText().toString(), mListFo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmPicker.setTargetFragment(this, FO2_TYPE);
                dialogAlarmPicker.show(getFragmentManager(), "FO2_TYPE");
                break;
            case R.id.layout_fo2_gas_2:
                typeIndex = 3;
                // Gases 2 to 4 can be off, so the off label is prepended once. This shifts air to
                // index 1 and "21" to index 2.
                if (mListFo2.get(0).equals(getString(R.string.tv_air))) {
                    mListFo2.add(0, getString(R.string.dive_dc_off));
                }
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelCode, FO2_TYPE, tvFo2Gas2.getText().toString(), mListFo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmPicker.setTargetFragment(this, FO2_TYPE);
                dialogAlarmPicker.show(getFragmentManager(), "FO2_TYPE");
                break;
            case R.id.layout_fo2_gas_3:
                typeIndex = 5;
                if (mListFo2.get(0).equals(getString(R.string.tv_air))) {
                    mListFo2.add(0, getString(R.string.dive_dc_off));
                }
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelCode, FO2_TYPE, tvFo2Gas3.getText().toString(), mListFo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmPicker.setTargetFragment(this, FO2_TYPE);
                dialogAlarmPicker.show(getFragmentManager(), "FO2_TYPE");
                break;
            case R.id.layout_fo2_gas_4:
                typeIndex = 7;
                if (mListFo2.get(0).equals(getString(R.string.tv_air))) {
                    mListFo2.add(0, getString(R.string.dive_dc_off));
                }
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelCode, FO2_TYPE, tvFo2Gas4.getText().toString(), mListFo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmPicker.setTargetFragment(this, FO2_TYPE);
                dialogAlarmPicker.show(getFragmentManager(), "FO2_TYPE");
                break;
            case R.id.layout_po2_gas_1:
                typeIndex = 2;
                // All pO2 pickers share mListPo2, whose order never changes, so pO2 indices need
                // no adjustment.
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelCode, PO2_TYPE, tvPo2Gas1.getText().toString(), mListPo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmPicker.setTargetFragment(this, PO2_TYPE);
                dialogAlarmPicker.show(getFragmentManager(), "PO2_TYPE");
                break;
            case R.id.layout_po2_gas_2:
                typeIndex = 4;
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelCode, PO2_TYPE, tvPo2Gas2.getText().toString(), mListPo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmPicker.setTargetFragment(this, PO2_TYPE);
                dialogAlarmPicker.show(getFragmentManager(), "PO2_TYPE");
                break;
            case R.id.layout_po2_gas_3:
                typeIndex = 6;
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelCode, PO2_TYPE, tvPo2Gas3.getText().toString(), mListPo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmPicker.setTargetFragment(this, PO2_TYPE);
                dialogAlarmPicker.show(getFragmentManager(), "PO2_TYPE");
                break;
            case R.id.layout_po2_gas_4:
                typeIndex = 8;
                dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelCode, PO2_TYPE, tvPo2Gas4.getText().toString(), mListPo2);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmPicker.setTargetFragment(this, PO2_TYPE);
                dialogAlarmPicker.show(getFragmentManager(), "PO2_TYPE");
                break;
        }
    }

    /**
     * Turns hundredths into a two-decimal string. For example, 140 gives "1.40" and 105 gives
     * "1.05", since a remainder under 10 gets a leading zero. Zero or negative input gives an
     * empty string, which calculatorMaxDepth treats as having no pO2.
     */
    private String setPO2Value(int po2_value) {
        if (po2_value > 0) {
            return String.valueOf(po2_value / 100).concat(".").concat(po2_value % 100 < 10 ? "0" : "").concat(String.valueOf(po2_value % 100));
        } else {
            return "";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the pending field and the current fO2 list shape, so a result delivered after
        // recreation indexes the list the picker was shown.
        super.onSaveInstanceState(outState);
        outState.putInt("TYPE_INDEX", typeIndex);
        outState.putStringArrayList("LIST_FO2", new ArrayList<>(mListFo2));
    }

    /**
     * Puts the edited obj back under gasSetting and writes the whole document. It relies on
     * initData having set objBase and obj, and only calls to this method persist picker changes.
     */
    public void saveJsonGASSetting() {
        try {
            objBase.put(DataPreferences.gasSetting, obj);
            DataPreferences.setGASi300CSetting(objBase.toString(), getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Maximum operating depth in feet of seawater: pO2 * 33 / fO2 - 33
    private String calculatorMaxDepth(String fo2, String po2) {
        // Returns an empty string for off, air, or an empty pO2. Otherwise the depth is computed
        // in feet from the percentage. For example, fO2 "36" with pO2 "1.40" gives 46.2/0.36 - 33
        // = 95.33, shown as "95 FT" because the cast drops the fraction. For meters, the feet
        // value is converted and formatted with one decimal. The comma replacement turns a locale
        // decimal comma into a dot.
        if (fo2.equals(getString(R.string.dive_dc_off)) || fo2.equals(getString(R.string.tv_air)) || TextUtils.isEmpty(po2)) {
            return "";
        } else {
            double maxDepth;
            double fgas = Double.parseDouble(fo2) / 100.0;
            maxDepth = (Double.parseDouble(po2) * 33.0 / fgas) - 33.0;
            String strDepth;
            if (unitCurrent == 1) {
                strDepth = String.format("%.1f", Utilities.convertUnit_Feet_to_Meter(maxDepth));
            } else {
                int valueMaxdepth = (int) maxDepth;
                strDepth = String.valueOf(valueMaxdepth);
            }
            String result = strDepth + unitCurrentLabel;
            return result.replace(',', '.');
        }
    }
}
