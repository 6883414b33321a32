/*
 * Shows and edits a dive computer's utility settings, which are held as one JSON object loaded
 * through DataPreferences. Which rows appear, and how each value is stored, depend on a numeric
 * model id. onActivityCreated reads the id, hides or shows rows, attaches the listeners and then
 * calls initData, which decodes the stored values into row texts and switch states. A row click
 * sets typeIndex and listData and opens a picker or input dialog; onActivityResult writes the
 * choice into obj, and saveJsonUntilitiesSetting stores it. Only the unit change persists at once,
 * to the separate alarm settings.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.content.Intent;
import android.os.Bundle;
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
import com.elvefen.diverlogplus.customview.dialog.DialogInputTransmister;
import com.elvefen.diverlogplus.customview.dialog.DialogUtilitiesPicker;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All clickable rows share this class's onClick, which tells them apart by view id. Each switch
 * gets its own anonymous listener in onActivityCreated.
 */
public class FrgSettingUtilities extends BaseFragment implements View.OnClickListener {

    /**
     * Clicking this row opens the picker with typeIndex 6 over R.array.dc_back_light; the chosen
     * string is shown in txtBackLight and stored as is.
     */
    @BindView(R.id.layout_black_light_id)
	LinearLayout layoutBackLight;

    @BindView(R.id.layout_unit_dim_id)
    LinearLayout layoutUntilDim;

    @BindView(R.id.layout_unit_id)
    LinearLayout layoutUnitsMearsurement;

    @BindView(R.id.layout_wet_activation_id)
    LinearLayout layoutWetActivation;

    @BindView(R.id.layout_h2o_action_id)
    LinearLayout layoutH2OAction;

    /**
     * Bound to layout_safety_stop_id, so this is the clickable on/off row that opens the picker
     * with typeIndex 2. For models 7071 and 7166 it is hidden in initData instead of being filled.
     */
    @BindView(R.id.layout_safety_stop_id)
    LinearLayout layoutSafetyStopAll;

    @BindView(R.id.txt_wet_id)
    TextView txtWet;

    @BindView(R.id.txt_wet_value)
    TextView tvWetValue;


    /**
     * Bound to layout_safety_stop_all_id, so the ids cross over with layoutSafetyStopAll. This
     * container is made VISIBLE when the safety stop reads as on and GONE when case 2 of
     * onActivityResult picks anything else.
     */
    @BindView(R.id.layout_safety_stop_all_id)
    LinearLayout layoutSafetyStop;

    @BindView(R.id.txt_safety_stop_id)
    TextView txtSafetyStop;

    @BindView(R.id.layout_safety_stop_time_id)
    LinearLayout layoutStopTime;

    @BindView(R.id.txt_safety_stop_time_id)
    TextView txtStopTime;

    @BindView(R.id.layout_safety_stop_depth_id)
    LinearLayout layoutStopDepth;

    @BindView(R.id.txt_safety_stop_depth_id)
    TextView txtStopDepth;

    /**
     * Unit label next to the stop depth, set to the feet or the meter string in initData and again
     * when the units change in case 14.
     */
    @BindView(R.id.txt_seft_depth_id)
    TextView txtSeftStopDepth;

    @BindView(R.id.layout_dive_rate_id)
    LinearLayout layoutSampleRate;

    @BindView(R.id.txt_dive_rate_id)
    TextView txtSampleRate;

    @BindView(R.id.layout_bl_duration_id)
    LinearLayout layoutBLDuration;

    @BindView(R.id.txt_bl_duration_id)
    TextView txtBLDuration;

    @BindView(R.id.txt_black_light_id)
	TextView txtBackLight;

    @BindView(R.id.txt_unit_dim_id)
    TextView txtUntilDim;

    @BindView(R.id.txt_ndl_id)
    TextView txtNDL;

    @BindView(R.id.txt_dim_brightness_id)
    TextView txtDimBrightness;

    @BindView(R.id.layout_dim_brightness_id)
    LinearLayout layoutDimBrightness;

    /**
     * onClick compares this view's text, not valueUnits, with R.string.metric to decide whether
     * the depth picker gets the meter list (typeIndex 44) or the feet list (typeIndex 4).
     */
    @BindView(R.id.tv_unit_id)
    TextView txtUnit;

    @BindView(R.id.layout_transmister01_id)
    LinearLayout layoutTransmister01;
    @BindView(R.id.layout_transmister02_id)
    LinearLayout layoutTransmister02;
    @BindView(R.id.layout_transmister03_id)
    LinearLayout layoutTransmister03;
    @BindView(R.id.layout_transmister04_id)
    LinearLayout layoutTransmister04;
    @BindView(R.id.txt_transmister01_id)
    TextView txtTransmister01;
    @BindView(R.id.txt_transmister02_id)
    TextView txtTransmister02;
    @BindView(R.id.txt_transmister03_id)
    TextView txtTransmister03;
    @BindView(R.id.txt_transmister04_id)
    TextView txtTransmister04;
    @BindView(R.id.cb_transmister01_id)
    Switch cbTransmister01;
    @BindView(R.id.cb_transmister02_id)
    Switch cbTransmister02;
    @BindView(R.id.cb_transmister03_id)
    Switch cbTransmister03;
    @BindView(R.id.cb_transmister04_id)
    Switch cbTransmister04;
    /**
     * Overlay views toggled by the transmister switch listeners: checking a switch hides the
     * overlays before the next rows, and unchecking it shows them again.
     */
    @BindView(R.id.dis_view_id)
    View disView;
    @BindView(R.id.dis_view_id2)
    View disView2;
    @BindView(R.id.dis_view_id3)
    View disView3;
    @BindView(R.id.dis_view_id4)
    View disView4;

    /**
     * Used for factorStatus on every model except 7168, 7177 and 7175. For those three the switch
     * is hidden and tvConservativeI330R shows an entry from a picker list instead.
     */
    @BindView(R.id.cb_conservative_id)
    Switch cbConservativeFactor;

    @BindView(R.id.cb_deep_stop_id)
    Switch cbDeepStop;

    @BindView(R.id.cb_fo2_default_id)
    Switch cbFo2Default;

    @BindView(R.id.cb_h2o_action_id)
    Switch cbH2OAction;

    @BindView(R.id.layout_tranmitter_id)
    LinearLayout layoutTransmister;

    @BindView(R.id.layout_conservative_id)
    LinearLayout layoutConservativeFactor;

    @BindView(R.id.layout_deep_stop_id)
    LinearLayout layoutDeepStop;

    @BindView(R.id.layout_ndl_id)
    LinearLayout layoutNDL;

    /**
     * Hidden for the models in the H2O group, and for 7175.
     */
    @BindView(R.id.layout_setting_i300c)
    LinearLayout layoutSettingHideI300C;

    @BindView(R.id.id_tv_conservative_i330r)
    TextView tvConservativeI330R;

    @BindView(R.id.layout_fo2_default_id)
    LinearLayout layoutFo2Default;

    /**
     * Code of the row whose dialog is open. It is 1 to 16, or 44 for the metric depth picker.
     * onActivityResult dispatches on this field rather than on requestCode, so it must still hold
     * the value set when the dialog opened.
     */
    private int typeIndex = 0;
    /**
     * Options shown in the open picker. The index returned in KEY_VALUE is looked up here, so the
     * list must be the same one the dialog showed; onSaveInstanceState keeps it for that reason.
     */
    private List<String> listData = new ArrayList<>();
    /**
     * The on, off and timer-on strings are empty until onActivityCreated loads them from
     * resources, which it does before calling initData. onActivityResult compares txtSafetyStop's
     * text against them to classify the safety stop state.
     */
    private String msOff = "";
    private String msOn = "";
    private String msTimerOn = "";

    /**
     * Read from the DC_MODEL_ID argument. It stays 0 when there are no arguments, and 0 is tested
     * as a model in some branches.
     */
    private int mModelId = 0;

    /**
     * Set from unitsStatus in initData. Case 14 compares the new choice against it to tell whether
     * the unit really changed before resetting the alarm values.
     */
    private int valueUnits = 0;


    /**
     * objBase is the whole stored JSON and obj is its utilitiesSetting child. Listeners and
     * onActivityResult edit obj, and saveJsonUntilitiesSetting puts it back into objBase.
     */
    private JSONObject obj,objBase;
    /**
     * Stored values are strings read with Integer.parseInt. A missing key or a non-numeric value
     * throws into the outer catch, which prints the trace and leaves every later row with its
     * layout default. Only the NDL block and the safety stop on/off block have their own catches.
     */
    private void initData() {
        try {
            // getUtilitiesSetting returns a JSON string; the settings themselves sit under the
            // utilitiesSetting key.
            objBase = new JSONObject(DataPreferences.getUtilitiesSetting(getActivity()));
            obj = objBase.getJSONObject(DataPreferences.utilitiesSetting);

            // Status 1 shows on or fresh, and any other value shows off, sea or salt. These texts
            // match the order of the onClick lists, so the status is the picker index. Example:
            // status 0 on model 7086 shows the sea string, which is entry 0 of [sea, fresh].
            if (Integer.parseInt(obj.getString(DataPreferences.wetActivationStatus)) == 1) {
                if (mModelId == 7071 || mModelId == 7085 || mModelId == 7166) {
                    tvWetValue.setText(getActivity().getResources().getString(R.string.dive_dc_on));
                } else {
                    tvWetValue.setText(getActivity().getResources().getString(R.string.dive_dc_utis_wet_fresh));
                }
            } else {
                if (mModelId == 7071 || mModelId == 7085 || mModelId == 7166) {
                    tvWetValue.setText(getActivity().getResources().getString(R.string.dive_dc_off));
                } else if (mModelId == 7086) {
                    tvWetValue.setText(getActivity().getResources().getString(R.string.dive_dc_utis_wet_sea));
                } else {
                    tvWetValue.setText(getActivity().getResources().getString(R.string.dive_dc_utis_wet_salt));
                }
            }

            // Read once here; later unit changes update the field only in case 14.
            valueUnits = Integer.parseInt(obj.getString(DataPreferences.unitsStatus));

            // 1 shows metric and any other value shows imperial. Case 14 stores the picker index
            // in unitsStatus, so the measurement_unit_size order must match.
            if (Integer.parseInt(obj.getString(DataPreferences.unitsStatus)) == 1) {
                txtUnit.setText(getResources().getString(R.string.metric));
            } else {
                txtUnit.setText(getResources().getString(R.string.imperial));
            }

            // For these models factorStatus is an index into a conservatism string array. For all
            // other models it is treated as a 0/1 switch state.
            if (mModelId == 7168 || mModelId == 7177) {
                List<String> listConservative = Arrays.asList(getResources().getStringArray(R.array.conservative_i330r));
                tvConservativeI330R.setText(listConservative.get(Utilities.intValue(obj.getString(DataPreferences.factorStatus))));
            } else if (mModelId == 7175) {
                List<String> listConservative = Arrays.asList(getResources().getStringArray(R.array.conservative_geo_air));
                tvConservativeI330R.setText(listConservative.get(Utilities.intValue(obj.getString(DataPreferences.factorStatus))));
            } else {
                if (Integer.parseInt(obj.getString(DataPreferences.factorStatus)) == 1) {
                    cbConservativeFactor.setChecked(true);
                } else {
                    cbConservativeFactor.setChecked(false);
                }
            }

            if (Integer.parseInt(obj.getString(DataPreferences.deepStopStatus)) == 1) {
                cbDeepStop.setChecked(true);
            } else {
                cbDeepStop.setChecked(false);
            }

            // This is the same model list for which onActivityCreated makes the H2O row visible;
            // other models never read h2oActivationStatus.
            if (mModelId == 7072 || mModelId == 7082 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084 || mModelId == 7167) {
                if (Integer.parseInt(obj.getString(DataPreferences.h2oActivationStatus)) == 1) {
                    cbH2OAction.setChecked(true);
                } else {
                    cbH2OAction.setChecked(false);
                }
            }


            // The algorithm value is an index into the model's NDL array. If the key is missing or
            // the index is out of range, the inner catch shows entry 0. Example: algorithm "5"
            // with a three-entry array throws IndexOutOfBounds and shows entry 0.
            if (!(mModelId == 0 || mModelId == 7072 || mModelId == 7082 || mModelId == 7073 || mModelId == 7173)) {
                List<String> listNdl = new ArrayList<>();
                try {
                    if (mModelId == 6982) {
                        listNdl = Arrays.asList(getResources().getStringArray(R.array.dc_ndl_ppx));
                    } else if (mModelId == 7083) {
                        listNdl = Arrays.asList(getResources().getStringArray(R.array.dc_ndl_geo4));
                    } else {
                        listNdl = Arrays.asList(getResources().getStringArray(R.array.dc_ndl));
                    }
                    txtNDL.setText(listNdl.get(Integer.parseInt(obj.getString(DataPreferences.algorithm))));
                } catch (Exception ex) {
                    txtNDL.setText(listNdl.get(0));
                }
            }

            // Models 7071 and 7166 skip all safety stop decoding and hide the row at the end of
            // this if.
            if (!(mModelId == 7071 || mModelId == 7166)) {
                // This value is parsed outside the inner try, so a bad safetyStop value aborts the
                // rest of initData through the outer catch.
                int safetystop = Integer.parseInt(obj.getString(DataPreferences.safetyStop));
                try {
                    // For 7083 and 7084 the value 255 means timer on. That is the value
                    // onActivityResult writes when the chosen text is neither on nor off. The
                    // other models in this group show off for both 0 and 255.
                    if (mModelId == 7072 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084 || mModelId == 7086) {
                        if (mModelId == 7083) {
                            if (safetystop == 0) {
                                txtSafetyStop.setText(msOff);
                            } else if (safetystop == 255) {
                                txtSafetyStop.setText(getString(R.string.timer_on));
                            } else {
                                txtSafetyStop.setText(msOn);
                                layoutSafetyStop.setVisibility(View.VISIBLE);
                            }
                        } else if (mModelId == 7084) {
                            if (safetystop == 0) {
                                txtSafetyStop.setText(msOff);
                            } else if (safetystop == 255) {
                                txtSafetyStop.setText(getString(R.string.timer_on));
                            } else {
                                txtSafetyStop.setText(msOn);
                                layoutSafetyStop.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (safetystop == 0 || safetystop == 255) {
                                txtSafetyStop.setText(msOff);
                            } else {
                                txtSafetyStop.setText(msOn);
                                layoutSafetyStop.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (mModelId == 7082) {
                        int safetyI550C = Integer.parseInt(obj.getString(DataPreferences.safetyStopOnOffI550C));
                        // Masks bit 6 and divides by 64 to get 0 or 1. Example: allFlag 0x45 &
                        // 0x40 = 0x40, and 64 / 64 = 1, so the stop reads as on.
                        int safetyFlag = (Integer.parseInt(obj.getString(DataPreferences.allFlagI550C)) & 0x40) / 64;
                        // -1: not set yet, take the state from the flags
                        if (safetyI550C == -1) {
                            safetyI550C = safetyFlag == 1 ? 1 : 0;
                        }
                        if (safetyI550C == 1) {
                            txtSafetyStop.setText(msOn);
                            layoutSafetyStop.setVisibility(View.VISIBLE);
                            // Writes the resolved 0 or 1 back, so a -1 ("not set yet") in storage
                            // becomes an explicit state once the settings are saved.
                            obj.put(DataPreferences.safetyStopOnOffI550C, 1);
                        } else {
                            txtSafetyStop.setText(msOff);
                            obj.put(DataPreferences.safetyStopOnOffI550C, 0);
                        }
                    } else if (mModelId == 7167 || mModelId == 7175) {
                        int safetyI550C = Integer.parseInt(obj.getString(DataPreferences.safetyStopOnOffI550C));
                        int allI550C = Integer.parseInt(obj.getString(DataPreferences.allFlagI550C));
                        if (safetyI550C == -1) {
                            // Here a -1 is resolved from bit 0 of allFlagI550C and, unlike the
                            // 7082 branch, is not written back to obj.
                            if ((allI550C & 0x01) == 0) {
                                txtSafetyStop.setText(msOff);
                                layoutSafetyStop.setVisibility(View.GONE);
                            } else {
                                txtSafetyStop.setText(msOn);
                                layoutSafetyStop.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (safetyI550C == 1) {
                                txtSafetyStop.setText(msOn);
                                layoutSafetyStop.setVisibility(View.VISIBLE);
                                obj.put(DataPreferences.safetyStopOnOffI550C, 1);
                            } else {
                                txtSafetyStop.setText(msOff);
                                obj.put(DataPreferences.safetyStopOnOffI550C, 0);
                            }
                        }
                    } else if (mModelId == 7168 || mModelId == 7177) {
                        // For these models the safety stop value packs the on flag plus the time
                        // times 100, as onActivityResult writes it, so % 100 recovers the flag.
                        // Example: 301 % 100 = 1, which reads as on.
                        int temp = safetystop % 100;
                        if (temp == 0) {
                            txtSafetyStop.setText(msOff);
                        } else if (temp == 1) {
                            txtSafetyStop.setText(msOn);
                            layoutSafetyStop.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Default bit encoding: 0 is off; bit 0x10 without bit 0x20 is timer on;
                        // both bits (0x30) are on. Example: 0x31 & 0x30 = 0x30, which reads as on.
                        // 0x20 alone falls through to off.
                        if (safetystop == 0) {
                            txtSafetyStop.setText(msOff);
                        } else if ((safetystop & 0x10) == 16 && (safetystop & 0x30) != 0x30) {
                            txtSafetyStop.setText(msTimerOn);
                        } else if ((safetystop & 0x30) == 0x30) {
                            if (mModelId == 0 || mModelId == 6987) {
                                txtSafetyStop.setText(msOn);
                            } else {
                                txtSafetyStop.setText(msOn);
                            }
                            layoutSafetyStop.setVisibility(View.VISIBLE);
                        } else {
                            txtSafetyStop.setText(msOff);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The stored time becomes an index into R.array.dc_stop_time, with a
                // model-specific decoding below.
                int safetyStopTime = Integer.parseInt(obj.getString(DataPreferences.safetyStopTime));

                List<String> listSafetyTime = Arrays.asList(getResources().getStringArray(R.array.dc_stop_time));
                // This is the inverse of onActivityResult, where a chosen time of 3 is stored as 1
                // and any other time as 2. A stored 2 maps to index 1 and everything else to index
                // 0.
                if (mModelId == 7072 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084 || mModelId == 7086) {
                    if (safetyStopTime == 2) {
                        safetyStopTime = 1;
                    } else {
                        safetyStopTime = 0;
                    }
                } else if (mModelId == 7082 || mModelId == 7167 || mModelId == 7175) {
                    // the stored value is used as the list index as it is
                } else if (mModelId == 7168 || mModelId == 7177) {
                    // The packed value divided by 100 gives the time number, which is then found
                    // by its text in the list. Example: 501 gives 5, and indexOf("5") gives its
                    // position, or 0 if it is absent.
                    safetyStopTime = safetyStopTime / 100;
                    safetyStopTime = listSafetyTime.indexOf(String.valueOf(safetyStopTime));
                    if (safetyStopTime == -1) {
                        safetyStopTime = 0;
                    }
                } else {
                    // The timer-on pattern maps to index 0. Otherwise the low four bits are the
                    // index, with out-of-range values reset to 0. Example: 0x31 = 49, and 49 % 16
                    // = 1.
                    if ((safetyStopTime & 0x10) == 16 && (safetyStopTime & 0x30) != 0x30) {
                        safetyStopTime = 0;
                    } else {
                        safetyStopTime = safetyStopTime % 16;
                        if (safetyStopTime > listSafetyTime.size() - 1) {
                            safetyStopTime = 0;
                        }
                    }
                }

                // For 7082, 7167 and 7175 the stored value is used unchecked, so an out-of-range
                // index throws into the outer catch.
                txtStopTime.setText(listSafetyTime.get(safetyStopTime));

                int safetyStopDepth = Integer.parseInt(obj.getString(DataPreferences.safetyStopDepth));

                // These models store the depth number itself, shown as is. The other models store
                // an encoded value.
                if (mModelId == 7168 || mModelId == 7177) {
                    txtStopDepth.setText(String.valueOf(safetyStopDepth));
                    if (valueUnits == AppConstants.IMPERIAL) {
                        txtSeftStopDepth.setText(getResources().getString(R.string.dive_dc_utis_depth_safety));
                    } else {
                        txtSeftStopDepth.setText(getResources().getString(R.string.dive_dc_utis_depth_safety_meter));
                    }
                } else {
                    // Imperial stores an index 0 to 2 into the feet list; metric stores the meters
                    // 3 to 6, and the list index is depth minus 3. Out-of-range values fall back
                    // to 0 and 3. Example: metric 5 shows entry 2.
                    if (valueUnits == AppConstants.IMPERIAL) {
                        if (safetyStopDepth > 2 || safetyStopDepth < 0) {
                            safetyStopDepth = 0;
                        }
                        List<String> listViewArr = Arrays.asList(getResources().getStringArray(R.array.dc_stop_depth_ft));
                        txtStopDepth.setText(listViewArr.get(safetyStopDepth));

                        txtSeftStopDepth.setText(getResources().getString(R.string.dive_dc_utis_depth_safety));
                    } else {
                        if (safetyStopDepth < 3 || safetyStopDepth > 6) {
                            safetyStopDepth = 3;
                        }
                        List<String> listViewArr = Arrays.asList(getResources().getStringArray(R.array.dc_stop_depth_m));
                        txtStopDepth.setText(listViewArr.get(safetyStopDepth - 3));
                        txtSeftStopDepth.setText(getResources().getString(R.string.dive_dc_utis_depth_safety_meter));
                    }
                }
            } else {
                layoutSafetyStopAll.setVisibility(View.GONE);
            }

            // In this group both backlight duration and sample rate are plain indexes into their
            // arrays. 7167 and 7175 use a different duration array, which onClick also uses for
            // the picker.
            if (mModelId == 7072 || mModelId == 7082 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084 || mModelId == 7167 || mModelId == 7175) {
                List<String> listSampleRate = new ArrayList<>();
                listSampleRate = Arrays.asList(getResources().getStringArray(R.array.dc_sample_rate));
                List<String> listBLDuration = new ArrayList<>();
                if (mModelId == 7167 || mModelId == 7175) {
                    listBLDuration = Arrays.asList(getResources().getStringArray(R.array.dc_backlight_duration_i470TC));
                } else {
                    listBLDuration = Arrays.asList(getResources().getStringArray(R.array.dc_backlight_duration));
                }
                // The key is named blackLight, but here it holds the duration index; for 7082 the
                // same raw value is also shown in txtBackLight.
                txtBLDuration.setText(listBLDuration.get(Integer.parseInt(obj.getString(DataPreferences.blackLight))));
                txtSampleRate.setText(listSampleRate.get(Integer.parseInt(obj.getString(DataPreferences.diveRate))));
                if (mModelId == 7082) {
                    txtBackLight.setText(obj.getString(DataPreferences.blackLight));
                }
            } else if (mModelId == 7085) {
                // 7085 stores the sample rate 1-based, and case 5 writes the index plus 1.
                // Example: stored 2 shows entry 1.
                List<String> listSampleRate = Arrays.asList(getResources().getStringArray(R.array.dc_sample_rate_wisdom_4));
                txtSampleRate.setText(listSampleRate.get(Integer.parseInt(obj.getString(DataPreferences.diveRate)) - 1));
            } else if (mModelId == 7086) {
                // Inverted: 0 checks the switch, matching the cbFo2Default listener, which writes
                // 0 when checked.
                if (Integer.parseInt(obj.getString(DataPreferences.fo2Default)) == 0) {
                    cbFo2Default.setChecked(true);
                } else {
                    cbFo2Default.setChecked(false);
                }

                // -1 shows entry 0. Otherwise the value indexes the list without its first entry.
                // Example: stored 2 shows original entry 3, and case 13 stores index 3 back as 2.
                int temp = Integer.parseInt(obj.getString(DataPreferences.blackLight));
                List<String> listBLDuration = Arrays.asList(getResources().getStringArray(R.array.dc_backlight_duration_proplus_4));
                if (temp == -1) {
                    txtBLDuration.setText(listBLDuration.get(0));
                } else {
                    listBLDuration = listBLDuration.subList(1, listBLDuration.size());
                    txtBLDuration.setText(listBLDuration.get(temp));
                }
                List<String> listSampleRate = Arrays.asList(getResources().getStringArray(R.array.dc_sample_rate));
                txtSampleRate.setText(listSampleRate.get(Integer.parseInt(obj.getString(DataPreferences.diveRate))));

            } else if (mModelId == 7168 || mModelId == 7177) {
                List<String> listViewArr = Arrays.asList(getResources().getStringArray(R.array.dc_sample_rate));
                int saprate = Integer.parseInt(obj.getString(DataPreferences.diveRate));
                // The stored value is one of 2, 15, 30 or 60 and maps to positions 0 to 3. Any
                // other value leaves the text unchanged. Case 5 writes the same four strings back.
                switch (saprate) {
                    case 2:
                        txtSampleRate.setText(listViewArr.get(0));
                        break;
                    case 15:
                        txtSampleRate.setText(listViewArr.get(1));
                        break;
                    case 30:
                        txtSampleRate.setText(listViewArr.get(2));
                        break;
                    case 60:
                        txtSampleRate.setText(listViewArr.get(3));
                        break;
                }
            } else {
                // Default models store the sample rate as an index and the backlight as a string
                // shown verbatim.
                List<String> listViewArr = Arrays.asList(getResources().getStringArray(R.array.dc_sample_rate));
                txtSampleRate.setText(listViewArr.get(Integer.parseInt(obj.getString(DataPreferences.diveRate))));
                txtBackLight.setText(obj.getString(DataPreferences.blackLight));

                // timeUntilDim is split by 60 into a quotient and a remainder and shown as m:ss.
                // Example: 90 shows 1:30, and 0 shows the off string. Case 7 parses m:ss back the
                // same way.
                int temp = Integer.parseInt(obj.getString(DataPreferences.timeUntilDim));
                if (temp == 0) {
                    txtUntilDim.setText(msOff);
                } else {
                    int min = temp / 60;
                    int sec = temp % 60;
                    txtUntilDim.setText(String.format("%s:%02d", min, sec));
                }
                temp = Integer.parseInt(obj.getString(DataPreferences.dimToBrightness));
                // Values outside 1 to 60 are shown as 10; obj itself is not changed here.
                if (temp > 60 || temp <= 0) {
                    temp = 10;
                }
                txtDimBrightness.setText(String.format("%s", temp));
            }

            // These models skip reading the transmister values.
            if ((mModelId == 6982 || mModelId == 7071 || mModelId == 7166 || mModelId == 7072 || mModelId == 7082 || mModelId == 7083 || mModelId == 7084 || mModelId == 7168 || mModelId == 7177)) {
            } else {
                // transmister 1
                if (Integer.parseInt(obj.getString(DataPreferences.transmister1Status)) == 0) {
                    cbTransmister01.setChecked(true);
                    disView.setVisibility(View.GONE);

                } else {
                    cbTransmister01.setChecked(false);
                    disView.setVisibility(View.VISIBLE);

                }
                // The stored value is shown directly; editing happens through
                // DialogInputTransmister, whose result arrives as cases 9 to 12.
                txtTransmister01.setText(obj.getString(DataPreferences.transmister1Value));

                // transmister 2
                if (Integer.parseInt(obj.getString(DataPreferences.transmister2Status)) == 0) {
                    cbTransmister02.setChecked(true);
                } else {
                    cbTransmister02.setChecked(false);
                }
                txtTransmister02.setText(obj.getString(DataPreferences.transmister2Value));

                // transmister 3
                if (Integer.parseInt(obj.getString(DataPreferences.transmister3Status)) == 0) {
                    cbTransmister03.setChecked(true);
                } else {
                    cbTransmister03.setChecked(false);
                }
                txtTransmister03.setText(obj.getString(DataPreferences.transmister3Value));

                // transmister 4
                if (Integer.parseInt(obj.getString(DataPreferences.transmister4Status)) == 0) {
                    cbTransmister04.setChecked(true);
                } else {
                    cbTransmister04.setChecked(false);
                }
                txtTransmister04.setText(obj.getString(DataPreferences.transmister4Value));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static int mType;



    /**
     * The model id travels in the arguments bundle, which keeps it through recreation;
     * onActivityCreated reads it back into mModelId.
     */
    public static FrgSettingUtilities newInstance(int modelId) {
        FrgSettingUtilities frgDcUtilities = new FrgSettingUtilities();
        Bundle agrms = new Bundle();
        agrms.putInt("DC_MODEL_ID", modelId);
        frgDcUtilities.setArguments(agrms);
        return frgDcUtilities;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dive_dc_utilities;
    }

    /**
     * Order matters here. The model id is read first because every rule below depends on it. The
     * on and off strings are loaded before initData uses them. The listeners are attached before
     * initData, so its setChecked calls pass through them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mModelId = getArguments().getInt("DC_MODEL_ID");
        }
        // Restoring typeIndex and listData lets a picker result that arrives after recreation
        // still map its index to the list it was shown.
        if (savedInstanceState != null) {
            typeIndex = savedInstanceState.getInt("TYPE_INDEX", typeIndex);
            ArrayList<String> savedList = savedInstanceState.getStringArrayList("LIST_DATA");
            if (savedList != null) {
                listData = savedList;
            }
        }

        msOff = getResources().getString(R.string.dive_dc_off);
        msOn = getResources().getString(R.string.dive_dc_on);
        msTimerOn = getResources().getString(R.string.timer_on);
        if (mModelId == 7071 || mModelId == 7166 || mModelId == 7085) {
            txtWet.setText(getActivity().getResources().getString(R.string.dive_dc_h2o_sensor));
        }

        // The NDL row is hidden for these models. initData still fills its text for some of them,
        // which is harmless while the row is hidden.
        if (mModelId == 6990 || mModelId == 7071 || mModelId == 7166 || mModelId == 7072 || mModelId == 7073 || mModelId == 7173 || mModelId == 7082 ||
                mModelId == 7081 || mModelId == 7167 || mModelId == 7168 || mModelId == 7177) {
            layoutNDL.setVisibility(View.GONE);
        } else {
            layoutNDL.setVisibility(View.VISIBLE);
        }
        // The visibility blocks below run in order, so a later block overrides an earlier one.
        // Example: 7083 shows H2O here, then has the wet row hidden by the next block but one.
        if (mModelId == 7072 || mModelId == 7082 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084 || mModelId == 7167) {
            layoutH2OAction.setVisibility(View.VISIBLE);
            layoutSettingHideI300C.setVisibility(View.GONE);
            layoutBLDuration.setVisibility(View.VISIBLE);
        }

        if (mModelId == 7175) {
            layoutWetActivation.setVisibility(View.GONE);
            layoutH2OAction.setVisibility(View.GONE);
            layoutSettingHideI300C.setVisibility(View.GONE);
            layoutBLDuration.setVisibility(View.VISIBLE);
        }

        if (mModelId == 7083 || mModelId == 7084) {
            layoutWetActivation.setVisibility(View.GONE);
            layoutH2OAction.setVisibility(View.VISIBLE);
        }

        if (mModelId == 6982 || mModelId == 7071 || mModelId == 7166 || mModelId == 7082 || mModelId == 7072 || mModelId == 7073 ||
                mModelId == 7173 || mModelId == 7083 || mModelId == 7084 || mModelId == 7168 || mModelId == 7177) {
            layoutTransmister.setVisibility(View.GONE);
        }

        if (mModelId == 6990 || mModelId == 7167 || mModelId == 7175) {
            layoutTransmister04.setVisibility(View.GONE);
        }

        // For 7085 most rows are hidden; only wet activation, sample rate and the other rows left
        // visible in the layout remain.
        if (mModelId == 7085) {
            layoutH2OAction.setVisibility(View.GONE);
            layoutWetActivation.setVisibility(View.VISIBLE);
            layoutTransmister.setVisibility(View.GONE);
            layoutConservativeFactor.setVisibility(View.GONE);
            layoutSafetyStop.setVisibility(View.GONE);
            layoutSafetyStopAll.setVisibility(View.GONE);
            layoutNDL.setVisibility(View.GONE);
        }

        if (mModelId == 7086) {
            layoutTransmister.setVisibility(View.GONE);
            layoutBLDuration.setVisibility(View.VISIBLE);
            layoutFo2Default.setVisibility(View.VISIBLE);
        }

            // Only these models register a click on the conservative row, which opens the picker
            // with typeIndex 16. For all others the switch alone edits factorStatus.
            if (mModelId == 7168 || mModelId == 7177 || mModelId == 7175) {
            layoutConservativeFactor.setOnClickListener(this);
            tvConservativeI330R.setVisibility(View.VISIBLE);
            cbConservativeFactor.setVisibility(View.GONE);
        }
        layoutWetActivation.setOnClickListener(this);
        // Each switch listener writes straight into obj, so a toggle is kept without any picker
        // round trip but still needs saveJsonUntilitiesSetting to persist.
        cbH2OAction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put(DataPreferences.h2oActivationStatus, isChecked ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        cbFo2Default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put(DataPreferences.fo2Default, isChecked ? 0 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

		layoutUnitsMearsurement.setOnClickListener(this);

        cbConservativeFactor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put(DataPreferences.factorStatus, isChecked ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        cbDeepStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put(DataPreferences.deepStopStatus, isChecked ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Unchecking transmister 1 shows all four overlays and unchecks 2 to 4. Their listeners
        // then run too and store status 1 for each, so disabling 1 disables the whole chain.
        cbTransmister01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    disView.setVisibility(View.GONE);
                    disView2.setVisibility(View.GONE);
                    disView3.setVisibility(View.VISIBLE);
                    disView4.setVisibility(View.VISIBLE);
                } else {
                    disView.setVisibility(View.VISIBLE);
                    disView2.setVisibility(View.VISIBLE);
                    disView3.setVisibility(View.VISIBLE);
                    disView4.setVisibility(View.VISIBLE);
                    // Each setChecked here fires that switch's own listener, which also writes its
                    // status into obj.
                    cbTransmister02.setChecked(false);
                    cbTransmister03.setChecked(false);
                    cbTransmister04.setChecked(false);
                }
                try {
                    obj.put(DataPreferences.transmister1Status, isChecked ? 0 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Same pattern one step down: unchecking 2 clears 3 and 4, and checking 2 hides the
        // overlay before row 3.
        cbTransmister02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    disView3.setVisibility(View.GONE);
                    disView4.setVisibility(View.VISIBLE);
                } else {
                    disView3.setVisibility(View.VISIBLE);
                    disView4.setVisibility(View.VISIBLE);
                    cbTransmister03.setChecked(false);
                    cbTransmister04.setChecked(false);
                }
                try {
                    obj.put(DataPreferences.transmister2Status, isChecked ? 0 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        cbTransmister03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    disView4.setVisibility(View.GONE);
                } else {
                    disView4.setVisibility(View.VISIBLE);
                    cbTransmister04.setChecked(false);
                }
                try {
                    obj.put(DataPreferences.transmister3Status, isChecked ? 0 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The last switch has no later rows, so it only records its inverted status.
        cbTransmister04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put(DataPreferences.transmister4Status, isChecked ? 0 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // These rows open pickers. The transmister rows registered below open the input dialog
        // instead, and only when their switch is checked.
        layoutSafetyStopAll.setOnClickListener(this);
        layoutStopTime.setOnClickListener(this);
        layoutStopDepth.setOnClickListener(this);
        layoutSampleRate.setOnClickListener(this);
        layoutBLDuration.setOnClickListener(this);

        layoutBackLight.setOnClickListener(this);
        layoutUntilDim.setOnClickListener(this);
        layoutNDL.setOnClickListener(this);
        layoutDimBrightness.setOnClickListener(this);

        // for transmister
        layoutTransmister01.setOnClickListener(this);
        layoutTransmister02.setOnClickListener(this);
        layoutTransmister03.setOnClickListener(this);
        layoutTransmister04.setOnClickListener(this);

        // Runs last, so every view, listener and string above is ready. Switch states it sets go
        // through the listeners and write the same encoded values back into obj.
        initData();

    }

    /**
     * The request code is the row's type (9 to 12). onClick has just stored the same value in
     * typeIndex, which is what onActivityResult actually switches on.
     */
    private void showDialogTransmister(String value, int type) {
        DialogInputTransmister dialog = DialogInputTransmister.newInstance(getActivity(), value, type);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
        dialog.setTargetFragment(this, type);
        dialog.show(getFragmentManager(), "DialogThanks");
    }

    /**
     * Handles results from both dialog kinds. For most cases KEY_VALUE is an index into listData;
     * for cases 9 to 12 it is the transmister value itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Defaults to -1 when the extra is missing.
        int temp = data.getIntExtra("KEY_VALUE", -1);
        try {
            switch (typeIndex) {
                case 1:
                    txtNDL.setText(listData.get(temp));
                    obj.put(DataPreferences.algorithm, temp);
                    break;
                case 2:
                    // The on or off decision compares the chosen text with msOn. Any other entry,
                    // such as timer on, hides the container as off does.
                    if (listData.get(temp).equals(msOn)) {
                        layoutSafetyStop.setVisibility(View.VISIBLE);
                        // These models also keep the separate safetyStopOnOffI550C key in step,
                        // which initData prefers over the flags.
                        if (mModelId == 7082 || mModelId == 7167 || mModelId == 7175) {
                            try {
                                obj.put(DataPreferences.safetyStopOnOffI550C, 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        layoutSafetyStop.setVisibility(View.GONE);
                        if (mModelId == 7082 || mModelId == 7167 || mModelId == 7175) {
                            try {
                                obj.put(DataPreferences.safetyStopOnOffI550C, 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // safetySop is derived from the text just set: off is 0, on is 1, and any
                    // other entry is 2.
                    txtSafetyStop.setText(listData.get(temp));
                    try {
                        if (txtSafetyStop.getText().toString().equals(msOff)) {
                            safetySop = 0;
                        } else if (txtSafetyStop.getText().toString().equals(msOn)) {
                            safetySop = 1;
                        } else {
                            safetySop = 2;
                        }

                        // Off stores 0. On stores a model-specific code built from txtStopTime,
                        // and the other state stores 255. The same code goes into both safetyStop
                        // and safetyStopTime.
                        if (safetySop == 0) {
                            safetytime = 0;
                        } else {
                            if (safetySop == 1) {
                                if (mModelId == 6987 || mModelId == 6990 || mModelId == 7071 || mModelId == 7166 || mModelId == 7072 ||
                                        mModelId == 7073 || mModelId == 7173 || mModelId == 7081 || mModelId == 7167 || mModelId == 7082
                                        || mModelId == 7083 || mModelId == 7084 || mModelId == 7086 || mModelId == 7168 || mModelId == 7177 || mModelId == 7175) {
                                    if (mModelId == 7072 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084 || mModelId == 7086) {
                                        // Example: time text 3 stores 1 and any other time stores
                                        // 2. initData reads 2 back as index 1 and anything else as
                                        // index 0.
                                        safetytime = Integer.parseInt(txtStopTime.getText().toString().trim()) == 3 ? 1 : 2;
                                    } else if (mModelId == 7082 || mModelId == 7167 || mModelId == 7175) {
                                        safetytime = Integer.parseInt(txtStopTime.getText().toString().trim()) == 3 ? 0 : 1;
                                    } else if (mModelId == 7168 || mModelId == 7177) {
                                        // Packs the flag and the time. Example: on with time 3
                                        // gives 1 + 3 * 100 = 301. initData recovers the flag with
                                        // % 100 and the time with / 100.
                                        safetytime = (safetySop) + Integer.parseInt(txtStopTime.getText().toString().trim()) * 100;
                                    } else {
                                        // Example: time 3 gives 0x30 | 0 = 48, and any other time
                                        // gives 0x31. initData reads 0x31 as on, and 0x31 % 16 = 1
                                        // as time index 1.
                                        safetytime = 0x30 | (Integer.parseInt(txtStopTime.getText().toString().trim()) == 3 ? 0 : 1);
                                    }
                                } else {
                                    // On for a model outside the list above stores 0x10.
                                    safetytime = 0x10;
                                }
                            } else {
                                // 255 is the value initData decodes as timer on for 7083 and 7084,
                                // and as off for the other models in that group.
                                safetytime = 255;
                            }
                        }
                        // Both keys get the same value. Each decoder in initData reads the part it
                        // needs from that shared encoding.
                        obj.put(DataPreferences.safetyStop, safetytime);
                        obj.put(DataPreferences.safetyStopTime, safetytime);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3:
                    // A time change recomputes the same code as case 2 from the current safety
                    // stop text, so both keys stay in step whichever row changed last.
                    txtStopTime.setText(listData.get(temp));
                    try {
                        if (txtSafetyStop.getText().toString().equals(msOff)) {
                            safetySop = 0;
                        } else if (txtSafetyStop.getText().toString().equals(msOn)) {
                            safetySop = 1;
                        } else {
                            safetySop = 2;
                        }

                        if (safetySop == 0) {
                            safetytime = 0;
                        } else {
                            if (safetySop == 1) {
                                if (mModelId == 6987 || mModelId == 6990 || mModelId == 7071 || mModelId == 7166 || mModelId == 7072 ||
                                        mModelId == 7073 || mModelId == 7173 || mModelId == 7081 || mModelId == 7167 || mModelId == 7082 || mModelId == 7083 || mModelId == 7084
                                        || mModelId == 7086
                                        || mModelId == 7168 || mModelId == 7177 || mModelId == 7175) {
                                    if (mModelId == 7072 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084 || mModelId == 7086) {
                                        safetytime = Integer.parseInt(txtStopTime.getText().toString().trim()) == 3 ? 1 : 2;
                                    } else if (mModelId == 7082 || mModelId == 7167 || mModelId == 7175) {
                                        safetytime = Integer.parseInt(txtStopTime.getText().toString().trim()) == 3 ? 0 : 1;
                                    } else if (mModelId == 7168 || mModelId == 7177) {
                                        safetytime = (safetySop) + Integer.parseInt(txtStopTime.getText().toString().trim()) * 100;
                                    } else {
                                        safetytime = 0x30 | (Integer.parseInt(txtStopTime.getText().toString().trim()) == 3 ? 0 : 1);
                                    }
                                } else {
                                    safetytime = 0x10;
                                }
                            } else {
                                safetytime = 255;
                            }
                        }
                        obj.put(DataPreferences.safetyStop, safetytime);
                        obj.put(DataPreferences.safetyStopTime, safetytime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Both depth pickers share this code. The branch below goes by valueUnits, not by
                // which of the two codes opened the picker.
                case 4:
                case 44:
                    txtStopDepth.setText(listData.get(temp));
                    try {
                        if (mModelId == 7168 || mModelId == 7177) {
                            obj.put(DataPreferences.safetyStopDepth, txtStopDepth.getText().toString().trim());
                        } else {
                            // The list entry must be a plain integer string, or parseInt throws.
                            safetydepth = Integer.parseInt(listData.get(temp));
                            if (valueUnits == AppConstants.IMPERIAL) {
                                if (safetydepth < 10) {
                                    safetydepth = 10;
                                }
                                // Feet become an index in steps of 5 from 10. Example: 20 gives
                                // (20 - 10) / 5 = 2, and 5 is raised to 10 first, giving 0.
                                // initData shows this index from the feet list.
                                safetydepth = (safetydepth - 10) / 5;
                                obj.put(DataPreferences.safetyStopDepth, safetydepth);
                            } else {
                                // Metric stores the meters themselves. initData subtracts 3 to
                                // find the list index.
                                obj.put(DataPreferences.safetyStopDepth, safetydepth_m = Integer.parseInt(listData.get(temp)));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 5:
                    txtSampleRate.setText(listData.get(temp));
                    // These models store the rate text 2, 15, 30 or 60 instead of the index,
                    // matching the switch in initData.
                    if (mModelId == 7168 || mModelId == 7177) {
                        switch (temp) {
                            case 0:
                                obj.put(DataPreferences.diveRate, "2");
                                break;
                            case 1:
                                obj.put(DataPreferences.diveRate, "15");
                                break;
                            case 2:
                                obj.put(DataPreferences.diveRate, "30");
                                break;
                            case 3:
                                obj.put(DataPreferences.diveRate, "60");
                                break;
                        }
                    } else {
                        // For 7085 the index is written first and then replaced by index plus 1,
                        // the 1-based form initData expects.
                        obj.put(DataPreferences.diveRate, temp);
                        if (mModelId == 7085) {
                            obj.put(DataPreferences.diveRate, temp + 1);
                        }
                    }
                    break;
                // The backlight is stored as the chosen string, not as an index; initData shows it
                // verbatim.
                case 6:
                    txtBackLight.setText(listData.get(temp));
                    obj.put(DataPreferences.blackLight, listData.get(temp));
                    break;
                case 7:
                    txtUntilDim.setText(listData.get(temp));
                    if (listData.get(temp).equals(msOff)) {
                        obj.put(DataPreferences.timeUntilDim, 0);
                    } else {
                        // Parses m:ss into a total. Example: "1:30" gives 1 * 60 + 30 = 90, and
                        // initData turns 90 back into 1:30.
                        String[] arr = listData.get(temp).split(":");
                        obj.put(DataPreferences.timeUntilDim, Integer.parseInt(arr[0]) * 60 + Integer.parseInt(arr[1]));
                    }

                    break;
                case 8:
                    txtDimBrightness.setText(listData.get(temp));

                    obj.put(DataPreferences.dimToBrightness, listData.get(temp));
                    break;

                // transmister
                case 9:
                    // For cases 9 to 12, temp is the number from DialogInputTransmister, shown and
                    // stored directly.
                    txtTransmister01.setText(String.valueOf(temp));
                    obj.put(DataPreferences.transmister1Value, temp);
                    break;

                case 10:
                    txtTransmister02.setText(String.valueOf(temp));
                    obj.put(DataPreferences.transmister2Value, temp);
                    break;
                case 11:
                    txtTransmister03.setText(String.valueOf(temp));
                    obj.put(DataPreferences.transmister3Value, temp);
                    break;
                case 12:
                    txtTransmister04.setText(String.valueOf(temp));
                    obj.put(DataPreferences.transmister4Value, temp);
                    break;

                case 13:
                    // The index is stored first; for 7086 it is replaced so that entry 0 becomes
                    // -1 and entry n becomes n - 1. Example: picking entry 3 stores 2.
                    txtBLDuration.setText(listData.get(temp));
                    obj.put(DataPreferences.blackLight, temp);
                    if (mModelId == 7086) {
                        int v = temp == 0 ? -1 : temp - 1;
                        obj.put(DataPreferences.blackLight, v);
                    }
                    break;
                case 14:
                    // Besides the unit, this case writes the alarm settings unit and a reset flag,
                    // then saves the alarm settings at once. obj still waits for
                    // saveJsonUntilitiesSetting.
                    try {
                        txtUnit.setText(listData.get(temp));
                        obj.put(DataPreferences.unitsStatus, temp);
                        JSONObject jsonObject = new JSONObject(DataPreferences.getAlarmSetting(getActivity()));
                        JSONObject alarmSetting = jsonObject.getJSONObject(DataPreferences.alarmSetting);
                        alarmSetting.put(DataPreferences.alarmSettingUnit, temp);
                        alarmSetting.put(DataPreferences.alarmSettingResetUnit, "1");
                        // Alarm values are reset only when the unit really changed. Choosing the
                        // current unit again keeps them.
                        if (valueUnits != temp) {
                            valueUnits = temp;
                            alarmSetting.put(DataPreferences.maxDepth, "0");
                            alarmSetting.put(DataPreferences.turnPressure, "0");
                            // The end pressure default is the first entry of the unit's list, with
                            // the PSI or BAR suffix removed.
                            List<String> listEndPressure = new ArrayList<>();
                            if (valueUnits == AppConstants.IMPERIAL) {
                                listEndPressure = Arrays.asList(getResources().getStringArray(R.array.end_pressure));
                            } else {
                                listEndPressure = Arrays.asList(getResources().getStringArray(R.array.end_pressure_bar));
                            }
                            // get default value;

                            alarmSetting.put(DataPreferences.endPressure, listEndPressure.get(0).replace("PSI", "").replace("BAR", "").trim());

                            // The three max depth levels take the first three entries with FT or M
                            // removed. Example: "40 FT" becomes 40. The arrays must hold at least
                            // three entries.
                            List<String> listMaxDepthLevels = new ArrayList<>();
                            if (valueUnits == AppConstants.IMPERIAL) {
                                listMaxDepthLevels = Arrays.asList(getResources().getStringArray(R.array.max_depth_array_01));
                            } else {
                                listMaxDepthLevels = Arrays.asList(getResources().getStringArray(R.array.max_depth_array_m_01));
                            }
                            alarmSetting.put(DataPreferences.maxDepth1Value, Integer.parseInt(listMaxDepthLevels.get(0).replace("FT", "").replace("M", "").trim()));
                            alarmSetting.put(DataPreferences.maxDepth2Value, Integer.parseInt(listMaxDepthLevels.get(1).replace("FT", "").replace("M", "").trim()));
                            alarmSetting.put(DataPreferences.maxDepth3Value, Integer.parseInt(listMaxDepthLevels.get(2).replace("FT", "").replace("M", "").trim()));
                        }
                        jsonObject.put(DataPreferences.alarmSetting, alarmSetting);
                        DataPreferences.setAlarmSetting(jsonObject.toString(), getActivity());
                        // The stored depth is still in the old unit's encoding. The clamps below
                        // map it into the new unit's range, and the result is written back in the
                        // new encoding.
                        int safetyStopDepth = Integer.parseInt(obj.getString(DataPreferences.safetyStopDepth));

                        if (valueUnits == AppConstants.IMPERIAL) {
                            if (safetyStopDepth > 2 || safetyStopDepth < 0) {
                                safetyStopDepth = 0;
                            }
                            List<String> listViewArr = Arrays.asList(getResources().getStringArray(R.array.dc_stop_depth_ft));
                            txtStopDepth.setText(listViewArr.get(safetyStopDepth));

                            txtSeftStopDepth.setText(getResources().getString(R.string.dive_dc_utis_depth_safety));
                            // Example: switching to feet with a stored metric 5 clamps to index 0.
                            // Its feet entry is parsed, raised to at least 10 and, except for 7168
                            // and 7177, stored as (feet - 10) / 5.
                            safetydepth = Integer.parseInt(listViewArr.get(safetyStopDepth));
                            if (safetydepth < 10) {
                                safetydepth = 10;
                            }
                            if (mModelId == 7168 || mModelId == 7177) {

                            } else {
                                safetydepth = (safetydepth - 10) / 5;
                            }
                            obj.put(DataPreferences.safetyStopDepth, safetydepth);
                        } else {
                            List<String> listViewArr = Arrays.asList(getResources().getStringArray(R.array.dc_stop_depth_m));

                            txtSeftStopDepth.setText(getResources().getString(R.string.dive_dc_utis_depth_safety_meter));
                            // These models take the first meter entry outright. Other models clamp
                            // the old value into 3 to 6 and store that entry's meters. Example:
                            // imperial index 0 becomes 3.
                            if (mModelId == 7168 || mModelId == 7177) {
                                txtStopDepth.setText(listViewArr.get(0));
                                obj.put(DataPreferences.safetyStopDepth, safetydepth = Integer.parseInt(listViewArr.get(0)));
                            } else {
                                if (safetyStopDepth < 3 || safetyStopDepth > 6) {
                                    safetyStopDepth = 3;
                                }
                                txtStopDepth.setText(listViewArr.get(safetyStopDepth - 3));
                                obj.put(DataPreferences.safetyStopDepth, safetydepth = Integer.parseInt(listViewArr.get(safetyStopDepth - 3)));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 15:
                    // The picker index is stored directly; initData reads 1 as on or fresh and
                    // anything else as off, sea or salt.
                    obj.put(DataPreferences.wetActivationStatus, temp);
                    tvWetValue.setText(listData.get(temp));
                    break;
                case 16:
                    // The picker index is stored and used by initData as the index into the same
                    // conservative array.
                    obj.put(DataPreferences.factorStatus, temp);
                    tvConservativeI330R.setText(listData.get(temp));
                    break;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Scratch values for the encodings in onActivityResult. safetySop holds 0 for off, 1 for on
     * and 2 for any other safety stop text.
     */
    private int safetySop = 0;
    private int safetytime = 0;
    private int safetydepth = 0;
    private int safetydepth_m = 0;

    /**
     * Each picker case sets typeIndex, listData and the text view whose current value preselects
     * the picker, then falls through to the dialog code. Transmister rows and unknown ids return
     * before it.
     */
    @Override
    public void onClick(View view) {
        // the view whose current text is passed to the picker
        TextView txtCurrent;
        switch (view.getId()) {
            case R.id.layout_wet_activation_id:
                // The list order matches initData's decoding, so the index stored in case 15 gives
                // the same text on reload.
                typeIndex = 15;
                listData = new ArrayList<>();
                if (mModelId == 7071 || mModelId == 7085 || mModelId == 7166) {
                    listData.add(getActivity().getResources().getString(R.string.dive_dc_off));
                    listData.add(getActivity().getResources().getString(R.string.dive_dc_on));
                } else if (mModelId == 7086) {
                    listData.add(getActivity().getResources().getString(R.string.dive_dc_utis_wet_sea));
                    listData.add(getActivity().getResources().getString(R.string.dive_dc_utis_wet_fresh));
                } else {
                    listData.add(getActivity().getResources().getString(R.string.dive_dc_utis_wet_salt));
                    listData.add(getActivity().getResources().getString(R.string.dive_dc_utis_wet_fresh));
                }
                txtCurrent = tvWetValue;
                break;
            case R.id.layout_conservative_id:
                typeIndex = 16;
                listData = new ArrayList<>();
                // For other models listData stays empty; only these three register this click.
                if (mModelId == 7168 || mModelId == 7177) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.conservative_i330r));
                } else if (mModelId == 7175) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.conservative_geo_air));
                }
                txtCurrent = tvConservativeI330R;
                break;
            case R.id.layout_safety_stop_depth_id:
                listData = new ArrayList<>();
                // The choice goes by the displayed unit text, and the code is 44 for meters or 4
                // for feet; onActivityResult treats both the same.
                if (txtUnit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.metric))) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.dc_stop_depth_m));
                    typeIndex = 44;
                } else {
                    listData = Arrays.asList(getResources().getStringArray(R.array.dc_stop_depth_ft));
                    typeIndex = 4;
                }
                txtCurrent = txtStopDepth;
                break;
            case R.id.layout_safety_stop_id:
                typeIndex = 2;
                listData = new ArrayList<>();
                // The safety stop list depends on the model, and its entries must include the
                // exact msOn and msOff strings for the comparisons in onActivityResult.
                if (mModelId == 6987 || mModelId == 7081) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.dc_safety_stop_vtx));
                } else if (mModelId == 7072 || mModelId == 7082 || mModelId == 7073 || mModelId == 7173 || mModelId == 7086 || mModelId == 7167 || mModelId == 7168 || mModelId == 7177 || mModelId == 7175) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.dc_safety_stop_i300c));
                } else if (mModelId == 7083) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.dc_safety_stop_geo40));
                } else if (mModelId == 7084) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.dc_safety_stop_veo40));
                } else {
                    listData = Arrays.asList(getResources().getStringArray(R.array.dc_safety_stop_a300cs));
                }
                txtCurrent = txtSafetyStop;
                break;
            case R.id.layout_safety_stop_time_id:
                typeIndex = 3;
                listData = new ArrayList<>();
                listData = Arrays.asList(getResources().getStringArray(R.array.dc_stop_time));
                txtCurrent = txtStopTime;
                break;
            case R.id.layout_black_light_id:
                typeIndex = 6;
                listData = new ArrayList<>();
                listData = Arrays.asList(getResources().getStringArray(R.array.dc_back_light));
                txtCurrent = txtBackLight;
                break;
            case R.id.layout_ndl_id:
                typeIndex = 1;
                listData = new ArrayList<>();
                // These are the same three NDL arrays, chosen by the same model test as in
                // initData.
                listData = (mModelId == 6982) ? Arrays.asList(getResources().getStringArray(R.array.dc_ndl_ppx)) : (mModelId == 7083) ? Arrays.asList(getResources().getStringArray(R.array.dc_ndl_geo4)) : Arrays.asList(getResources().getStringArray(R.array.dc_ndl));
                txtCurrent = txtNDL;
                break;
            case R.id.layout_dive_rate_id:
                typeIndex = 5;
                listData = new ArrayList<>();
                listData = Arrays.asList(getResources().getStringArray(R.array.dc_sample_rate));
                if (mModelId == 7085) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.dc_sample_rate_wisdom_4));
                }
                txtCurrent = txtSampleRate;
                break;
            case R.id.layout_bl_duration_id:
                typeIndex = 13;
                listData = new ArrayList<>();
                listData = Arrays.asList(getResources().getStringArray(R.array.dc_backlight_duration));
                // The duration arrays per model match initData. 7086 gets the list whose entry 0
                // stands for -1.
                if (mModelId == 7086) {
                    listData = new ArrayList<>();
                    listData = Arrays.asList(getResources().getStringArray(R.array.dc_backlight_duration_proplus_4));
                } else if (mModelId == 7167 || mModelId == 7175) {
                    listData = new ArrayList<>();
                    listData = Arrays.asList(getResources().getStringArray(R.array.dc_backlight_duration_i470TC));
                }
                txtCurrent = txtBLDuration;
                break;
            case R.id.layout_unit_dim_id:
                typeIndex = 7;
                listData = new ArrayList<>();
                listData = Arrays.asList(getResources().getStringArray(R.array.dc_time_until_dim));
                txtCurrent = txtUntilDim;
                break;
            case R.id.layout_unit_id:
                typeIndex = 14;
                listData = new ArrayList<>();
                listData = Arrays.asList(getResources().getStringArray(R.array.measurement_unit_size));
                txtCurrent = txtUnit;
                break;

            case R.id.layout_dim_brightness_id:
                typeIndex = 8;
                listData = new ArrayList<>();
                listData = Arrays.asList(getResources().getStringArray(R.array.dc_dim_to_brightness));
                txtCurrent = txtDimBrightness;
                break;

            case R.id.layout_transmister01_id:
                // An unchecked transmister row ignores clicks, so its value cannot be edited while
                // the switch is off.
                if (cbTransmister01.isChecked()) {
                    typeIndex = 9;
                    showDialogTransmister(txtTransmister01.getText().toString().trim(), typeIndex);
                }
                return;
            case R.id.layout_transmister02_id:
                if (cbTransmister02.isChecked()) {
                    typeIndex = 10;
                    showDialogTransmister(txtTransmister02.getText().toString().trim(), typeIndex);
                }
                return;
            case R.id.layout_transmister03_id:
                if (cbTransmister03.isChecked()) {
                    typeIndex = 11;
                    showDialogTransmister(txtTransmister03.getText().toString().trim(), typeIndex);
                }
                return;
            case R.id.layout_transmister04_id:
                if (cbTransmister04.isChecked()) {
                    typeIndex = 12;
                    showDialogTransmister(txtTransmister04.getText().toString().trim(), typeIndex);
                }
                return;
            default:
                return;
        }

        // The picker gets the model, the row code, the current text and the options. Its result
        // returns through onActivityResult with typeIndex as the request code.
        DialogUtilitiesPicker dialog = DialogUtilitiesPicker.newInstance(mModelId, typeIndex, txtCurrent.getText().toString(), listData);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
        dialog.setTargetFragment(this, typeIndex);
        dialog.show(getFragmentManager(), "MaxPicker");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TYPE_INDEX", typeIndex);
        // A copy is made because putStringArrayList needs an ArrayList, and listData is often the
        // fixed-size list from Arrays.asList.
        outState.putStringArrayList("LIST_DATA", new ArrayList<>(listData));
    }



    /**
     * This is the only place obj reaches storage. Until it runs, all picker and switch edits stay
     * in memory. objBase must already have been loaded by initData.
     */
    public void saveJsonUntilitiesSetting() {
        try {
            // obj is put back under its original key, and the whole objBase string replaces the
            // stored setting; a JSONException is swallowed without a trace.
            objBase.put(DataPreferences.utilitiesSetting, obj);
            DataPreferences.setUtilitiesSetting(objBase.toString(), getActivity());
        } catch (JSONException e) {

        }
    }
}
