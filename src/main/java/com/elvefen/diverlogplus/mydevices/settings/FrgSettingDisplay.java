/*
 * Shows a dive computer's display settings and lets the user change them one row at a time.
 * onActivityCreated reads the model id, restores the last picker state, wires the four rows and
 * calls initData. initData parses the stored settings JSON into objBase and its nested obj and
 * fills the text views. A row click records the row in typeIndex and its options in listData, then
 * opens a DialogUtilitiesPicker targeted at this fragment; onActivityResult maps the returned
 * position back through listData and writes it into obj. Edits live only in memory until
 * saveJsonDisplaySetting stores objBase, and both steps need initData to have run first.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.customview.dialog.DialogUtilitiesPicker;
import com.elvefen.diverlogplus.utils.DataPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FrgSettingDisplay extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.layout_black_light_id)
    LinearLayout layoutBackLight;

    @BindView(R.id.txt_black_light_id)
    TextView txtBackLight;

    @BindView(R.id.layout_unit_dim_id)
    LinearLayout layoutUntilDim;

    @BindView(R.id.txt_unit_dim_id)
    TextView txtUntilDim;

    @BindView(R.id.layout_dim_brightness_id)
    LinearLayout layoutDimBrightness;

    @BindView(R.id.txt_dim_brightness_id)
    TextView txtDimBrightness;

    @BindView(R.id.layout_po2_mod_id)
    LinearLayout layoutPO2MOD;

    @BindView(R.id.txt_po2_mod_value_id)
    TextView txtValuePO2MOD;

    /**
     * Row of the picker opened last (6 to 9). It is also passed as the request code, though
     * onActivityResult switches on this field rather than on requestCode. It is kept across
     * recreation.
     */
    private int typeIndex = 0;

    private int valueUnits;

    /**
     * Options handed to the last picker. The returned position is looked up here, so this must
     * still be the list that the dialog showed.
     */
    private List<String> listData = new ArrayList<>();

    /**
     * objBase holds the whole stored document and obj its object under utilitiesSetting. Edits go
     * into obj, which is put back into objBase when saving.
     */
    private JSONObject objBase;
    private JSONObject obj;
    /**
     * Localized labels filled in onActivityCreated. msOff must equal the "off" entry of the dim
     * list, because that entry is stored as 0.
     */
    private String msOff = "";
    private String msOn = "";
    private String msTimerOn = "";

    private static int mType = 0;

    private int mModelId = 0;

    private int safetySop = 0;
    private int safetytime = 0;
    private int safetydepth = 0;
    private int safetydepth_m = 0;

    /**
     * The model id travels in the arguments under "DC_MODEL_ID". mModelId stays 0 when no
     * arguments are set.
     */
    public static FrgSettingDisplay newInstance(int modelId) {
        FrgSettingDisplay frgSettingDisplay = new FrgSettingDisplay();
        Bundle bundle = new Bundle();
        bundle.putInt("DC_MODEL_ID", modelId);
        frgSettingDisplay.setArguments(bundle);
        return frgSettingDisplay;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dive_dc_display;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mModelId = getArguments().getInt("DC_MODEL_ID");
        }
        // Restoring both values lets a picker result that arrives after recreation still map to
        // the list that was shown.
        if (savedInstanceState != null) {
            typeIndex = savedInstanceState.getInt("TYPE_INDEX");
            listData = savedInstanceState.getStringArrayList("LIST_DATA");
        }
        layoutBackLight.setOnClickListener(this);
        layoutUntilDim.setOnClickListener(this);
        layoutDimBrightness.setOnClickListener(this);
        layoutPO2MOD.setOnClickListener(this);

        // Loaded before initData, which needs msOff to render a dim time of 0.
        msOff = getResources().getString(R.string.dive_dc_off);
        msOn = getResources().getString(R.string.dive_dc_on);
        msTimerOn = getResources().getString(R.string.timer_on);
        // Only model 7081 shows the PO2/MOD row; for other models it keeps the visibility set in
        // the layout.
        if(mModelId == 7081) {
            layoutPO2MOD.setVisibility(View.VISIBLE);
        }
        initData();
    }


    /**
     * Only JSONException is caught here, and the first missing key stops the method, so later rows
     * keep their layout text.
     */
    private void initData() {
        try {
            String data = DataPreferences.getUtilitiesSetting(getActivity());
            objBase = new JSONObject(data);
            obj = objBase.getJSONObject(DataPreferences.utilitiesSetting);
            //BlackLight
            txtBackLight.setText(obj.getString(DataPreferences.blackLight));
            //Until dim
            int valueTemp = Integer.parseInt(obj.getString(DataPreferences.timeUntilDim));
            // A stored 0 shows the off label. Any other value splits into quotient and remainder
            // by 60, so 90 becomes "1:30".
            if (valueTemp == 0) {
                txtUntilDim.setText(msOff);
            } else {
                txtUntilDim.setText(String.format("%s:%02d", valueTemp / 60, valueTemp % 60));
            }

            valueTemp = Integer.parseInt(obj.getString(DataPreferences.dimToBrightness));

            // Values outside 1..60 are shown as 10, so 0 or 75 display "10". The stored value
            // itself is left as it is.
            valueTemp = (valueTemp <= 0 || valueTemp > 60) ? 10 : valueTemp;
            txtDimBrightness.setText(String.format("%s", valueTemp));

            // For this model the stored po2Mod is a position in dc_po2_mod_i770r, not text, so it
            // is resolved through that array.
            if(mModelId == 7081){
                listData = Arrays.asList(getResources().getStringArray(R.array.dc_po2_mod_i770r));
                txtValuePO2MOD.setText(listData.get(Integer.parseInt(obj.getString(DataPreferences.po2Mod))));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row sets typeIndex and listData and passes its current text to the picker. Clicks on
     * any other view return before a dialog exists.
     */
    @Override
    public void onClick(View v) {
        DialogUtilitiesPicker dialogUtilitiesPicker;
        switch (v.getId()) {
            case R.id.layout_black_light_id:
                typeIndex = 6;
                listData = new ArrayList<>();
                // Models 7168 and 7177 use their own backlight option array.
                if (mModelId == 7168 || mModelId == 7177) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.dc_back_light_i330R));
                } else {
                    listData = Arrays.asList(getResources().getStringArray(R.array.dc_back_light));
                }
                dialogUtilitiesPicker = DialogUtilitiesPicker.newInstance(mModelId, typeIndex, txtBackLight.getText().toString(), listData);
                break;
            case R.id.layout_unit_dim_id:
                typeIndex = 7;
                listData = new ArrayList<>();
                listData = Arrays.asList(getResources().getStringArray(R.array.dc_time_until_dim));
                dialogUtilitiesPicker = DialogUtilitiesPicker.newInstance(mModelId, typeIndex, txtUntilDim.getText().toString(), listData);
                break;
            case R.id.layout_dim_brightness_id:
                typeIndex = 8;
                listData = new ArrayList<>();
                listData = Arrays.asList(getResources().getStringArray(R.array.dc_dim_to_brightness));
                dialogUtilitiesPicker = DialogUtilitiesPicker.newInstance(mModelId, typeIndex, txtDimBrightness.getText().toString(), listData);
                break;
            case R.id.layout_po2_mod_id:
                typeIndex = 9;
                listData = new ArrayList<>();
                listData = Arrays.asList(getResources().getStringArray(R.array.dc_po2_mod_i770r));
                dialogUtilitiesPicker = DialogUtilitiesPicker.newInstance(mModelId, typeIndex, txtValuePO2MOD.getText().toString(), listData);
                break;
            default:
                return;
        }
        dialogUtilitiesPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
        // Setting the target fragment lets the picker send its choice back to onActivityResult.
        dialogUtilitiesPicker.setTargetFragment(this, typeIndex);
        dialogUtilitiesPicker.show(getFragmentManager(), "MaxPicker");
    }

    /**
     * Reads the chosen position from "KEY_VALUE". Text view and obj are updated together, but
     * nothing reaches preferences until saveJsonDisplaySetting runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        int value = intent.getIntExtra("KEY_VALUE", -1);
        switch (typeIndex) {
            // Backlight is stored as the option text itself.
            case 6:
                txtBackLight.setText(listData.get(value));
                try {
                    String strBlackLight = listData.get(value);
                    obj.put(DataPreferences.blackLight, strBlackLight);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                txtUntilDim.setText(listData.get(value));
                try {
                    // This reverses the formatting in initData: "2:15" splits on the colon into 2
                    // * 60 + 15 = 135, and the off label becomes 0.
                    if (listData.get(value).equals(msOff)) {
                        obj.put(DataPreferences.timeUntilDim, 0);
                    } else {
                        obj.put(DataPreferences.timeUntilDim, Integer.parseInt(listData.get(value).split(":")[0]) * 60 + Integer.parseInt(listData.get(value).split(":")[1]));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                txtDimBrightness.setText(listData.get(value));
                try {
                    // Brightness is stored as the option string, which initData later parses as an
                    // integer.
                    obj.put(DataPreferences.dimToBrightness, listData.get(value));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                txtValuePO2MOD.setText(listData.get(value));
                try {
                    // Unlike the other rows, PO2/MOD stores the position, matching the array
                    // lookup in initData.
                    obj.put(DataPreferences.po2Mod, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // A typeIndex of 0, meaning no picker was opened, changes nothing.
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * listData is copied into an ArrayList because putStringArrayList takes an ArrayList, and
     * Arrays.asList returns a different List type.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TYPE_INDEX", typeIndex);
        outState.putStringArrayList("LIST_DATA", new ArrayList<>(listData));
    }

    /**
     * Puts the edited obj back under utilitiesSetting and writes the whole document as a string.
     * If put throws, the stored preferences stay unchanged.
     */
    public void saveJsonDisplaySetting() {
        try {
            objBase.put(DataPreferences.utilitiesSetting, obj);
            String jsonData = objBase.toString();
            DataPreferences.setUtilitiesSetting(jsonData, getActivity());
        } catch (JSONException e) {

        }
    }
}
