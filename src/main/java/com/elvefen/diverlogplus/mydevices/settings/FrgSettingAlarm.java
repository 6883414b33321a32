/*
 * Shows and edits the alarm settings of one dive-computer model, stored as JSON through
 * DataPreferences. newInstance puts the model id in the arguments. onActivityCreated reads that
 * id, shows, hides or relabels rows for that model, attaches listeners and then calls initData,
 * which loads the stored JSON into the static obj and fills every switch and label from it.
 * Switches write into obj at once. Value rows open DialogAlarmPicker, and the chosen index comes
 * back in onActivityResult, which uses typeIndex and listData, both set by onClick, to turn the
 * index into a stored value and a label. Edits stay in memory until saveJsonAlarmSetting writes
 * objBase back to preferences.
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
import com.elvefen.diverlogplus.utils.AppData;
import com.elvefen.diverlogplus.utils.DataPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the picker rows through onClick; each switch gets its own anonymous
 * OnCheckedChangeListener in onActivityCreated.
 */
public class FrgSettingAlarm extends BaseFragment implements View.OnClickListener {

    /**
     * Group of rows that model 7085 shows only while the audible switch is on; both the audible
     * listener and initData toggle it.
     */
    @BindView(R.id.id_Layout_alm_all_hide)
    LinearLayout layoutAlmAllHide;

    @BindView(R.id.layout_audible_id)
    LinearLayout layoutAudible;
    @BindView(R.id.layout_ascent_id)
    LinearLayout layoutAscent;
    @BindView(R.id.layout_deco_id)
    LinearLayout layoutDeco;
    @BindView(R.id.layout_po2_id)
    LinearLayout layoutPO2;
    @BindView(R.id.layout_max_depth_id)
    LinearLayout layoutMaxDepth;
    @BindView(R.id.layout_elaspe_id)
    LinearLayout layoutElaspeTime;
    @BindView(R.id.layout_dive_time_id)
    LinearLayout layoutDiveTime;
    @BindView(R.id.layout_max_tissue_id)
    LinearLayout layoutMaxTissue;
    @BindView(R.id.layout_turn_press_id)
    LinearLayout layoutTurnPressure;
    @BindView(R.id.layout_end_press_id)
    LinearLayout layoutEndPressure;
    @BindView(R.id.layout_free_dive_id)
    LinearLayout layoutFreeDive;
    @BindView(R.id.layout_repeating_time_id)
    LinearLayout layoutRepeatingTime;

    @BindView(R.id.txt_audible_id)
    TextView tvAudible;
    @BindView(R.id.id_tv_max_depth_title)
    TextView tvMaxDepthTitle;
    @BindView(R.id.txt_alarm_elaspe_id)
    TextView tvAlarmElaspeTitle;
    @BindView(R.id.txt_max_tissue_title)
    TextView tvMaxTissueTitle;
    @BindView(R.id.tv_repeating_time_id)
    TextView tvRepeatingTime;

    @BindView(R.id.txt_max_depth_id)
    TextView valueMaxDepth;
    @BindView(R.id.txt_elaspe_id)
    TextView valueElaspeTime;
    @BindView(R.id.txt_dive_time_id)
    TextView valueDiveTime;
    @BindView(R.id.txt_max_tissue_id)
    TextView valueMaxTissue;
    @BindView(R.id.txt_turn_press_id)
    TextView valueTurnPressure;
    @BindView(R.id.txt_end_press_id)
    TextView valueEndPressure;
    @BindView(R.id.txt_dtr_id)
    TextView titleDiveTime;

    @BindView(R.id.cb_audible_id)
    Switch cbAudible;
    @BindView(R.id.cb_ascent_id)
    Switch cbAscent;
    @BindView(R.id.cb_deco_id)
    Switch cbDeco;
    @BindView(R.id.cb_po2_id)
    Switch cbPO2;

    /**
     * The three depth-alarm levels. Each has a row, a switch and a label, and each level can only
     * be deeper than the one above it. The switch listeners show disView while level 1 is off and
     * disView2 while level 2 is off.
     */
    @BindView(R.id.layout_max_depth01_id)
    LinearLayout layoutMaxDepth01;
    @BindView(R.id.cb_max_depth01_id)
    Switch cbMaxDepth01;
    @BindView(R.id.tv_max_depth01_id)
    TextView txtmaxDepth01;
    @BindView(R.id.dis_view_id)
    View disView;
    @BindView(R.id.layout_max_depth02_id)
    LinearLayout layoutMaxDepth02;
    @BindView(R.id.cb_max_depth02_id)
    Switch cbMaxDepth02;
    @BindView(R.id.tv_max_depth02_id)
    TextView txtmaxDepth02;
    @BindView(R.id.dis_view_id2)
    View disView2;
    @BindView(R.id.layout_max_depth03_id)
    LinearLayout layoutMaxDepth03;
    @BindView(R.id.cb_max_depth03_id)
    Switch cbMaxDepth03;
    @BindView(R.id.tv_max_depth03_id)
    TextView txtmaxDepth03;

    @BindView(R.id.cb_repeating_time_id)
    Switch cbRepeatingTime;

    /**
     * Which row opened the picker: 1 max depth, 2 elapsed time, 3 time remaining, 4 tissue
     * loading, 5 turn pressure, 6 end pressure, 7 to 9 depth levels. onActivityResult switches on
     * this value, not on the request code.
     */
    private int typeIndex = 0;
    /**
     * List shown in the open picker. The returned index points into it, so it must stay the same
     * list until the result arrives, which is why onSaveInstanceState keeps it.
     */
    private List<String> listData;
    /**
     * Full depth-level lists for units 0 and for the other unit. Levels 2 and 3 pick from the tail
     * of the list that follows the level above.
     */
    private List<String> mListFT = new ArrayList<>();
    private List<String> mListMT = new ArrayList<>();
    private int mModelId = 0;
    /**
     * Copied from alarmSettingUnit in initData. A value of 0 selects the feet and
     * imperial-pressure lists and labels; any other value selects the meter and metric lists and
     * labels.
     */
    private int units = 0;
    /**
     * Localized off label. A stored "0" is shown as this text, and the pressure fields are also
     * compared against it because the 7085 audible listener can store this text itself.
     */
    private String msOff;

    /**
     * The alarmSetting sub-object of objBase. Every listener and onActivityResult edit it in
     * place. It is static, so all instances of this fragment share it, and it stays null until
     * initData runs.
     */
    private static JSONObject obj;
    /**
     * The whole stored settings document; saveJsonAlarmSetting puts obj back into it under
     * alarmSetting before writing it.
     */
    private JSONObject objBase;

    public FrgSettingAlarm() {
    }

    /**
     * Stores the model id under DC_MODEL_ID so it survives fragment recreation. onActivityCreated
     * reads it back, and mModelId stays 0 when there are no arguments.
     */
    public static FrgSettingAlarm newInstance(int dcModelId) {
        FrgSettingAlarm newFragment = new FrgSettingAlarm();
        Bundle args = new Bundle();
        args.putInt("DC_MODEL_ID", dcModelId);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dive_dc_alarm;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            mModelId = getArguments().getInt("DC_MODEL_ID");
        }
        // Restoring the picker context lets a result that arrives after recreation still map the
        // index to the right row and list.
        if (savedInstanceState != null) {
            typeIndex = savedInstanceState.getInt("TYPE_INDEX");
            listData = savedInstanceState.getStringArrayList("LIST_DATA");
        }

        msOff = getResources().getString(R.string.dive_dc_off);
        // These are fixed-size lists backed by the resource arrays. The subList calls in onClick
        // return views of them, not copies.
        mListFT = Arrays.asList(getResources().getStringArray(R.array.max_depth_array_01));
        mListMT = Arrays.asList(getResources().getStringArray(R.array.max_depth_array_m_01));

        // Per-model layout changes. Each id appears in at most one of these blocks, and rows that
        // no block touches keep the visibility set in the layout XML.
        if (mModelId == 7071 || mModelId == 7166) {
            layoutAscent.setVisibility(View.VISIBLE);
            layoutElaspeTime.setVisibility(View.GONE);
            titleDiveTime.setText(getResources().getString(R.string.dive_dc_alarm_reserve_time));
            layoutFreeDive.setVisibility(View.GONE);
        }
        if(mModelId == 7072 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084) {
            tvRepeatingTime.setText(getActivity().getResources().getString(R.string.dive_dc_alarm_repeating_i300c));
            layoutTurnPressure.setVisibility(View.GONE);
            layoutEndPressure.setVisibility(View.GONE);
        }
        if(mModelId == 6982 || mModelId == 7082 || mModelId == 7086) {
            layoutFreeDive.setVisibility(View.GONE);
        }
        if(mModelId == 7167|| mModelId == 7175) {
            layoutRepeatingTime.setVisibility(View.VISIBLE);
            tvRepeatingTime.setText(getActivity().getResources().getString(R.string.dive_dc_alarm_repeating_i300c));
        }
        if(mModelId == 7085) {
            layoutFreeDive.setVisibility(View.GONE);
            layoutAscent.setVisibility(View.VISIBLE);
            layoutDeco.setVisibility(View.VISIBLE);
            layoutPO2.setVisibility(View.VISIBLE);
            layoutElaspeTime.setVisibility(View.GONE);
            layoutMaxTissue.setVisibility(View.GONE);
            tvAudible.setText(getString(R.string.dive_dc_alm_all));
        }
        if (mModelId == 7168 || mModelId == 7177) {
            tvMaxDepthTitle.setText(getActivity().getResources().getString(R.string.depth_alarm));
            tvAlarmElaspeTitle.setText(getResources().getString(R.string.dive_dc_alarm_elaspe_i330r));
            tvMaxTissueTitle.setText(getResources().getString(R.string.dive_dc_alarm_tissue_i330r));

            layoutTurnPressure.setVisibility(View.GONE);
            layoutEndPressure.setVisibility(View.GONE);
            layoutRepeatingTime.setVisibility(View.GONE);
        }

        layoutMaxDepth.setOnClickListener(this);
        layoutElaspeTime.setOnClickListener(this);
        layoutDiveTime.setOnClickListener(this);
        layoutMaxTissue.setOnClickListener(this);
        layoutTurnPressure.setOnClickListener(this);
        layoutEndPressure.setOnClickListener(this);

        layoutMaxDepth01.setOnClickListener(this);
        layoutMaxDepth02.setOnClickListener(this);
        layoutMaxDepth03.setOnClickListener(this);

        // The audible value is inverted: on is stored as 0 and off as 1, which initData reads the
        // same way. For model 7085, turning it off also hides the grouped rows and resets the
        // alarms in that group to off.
        cbAudible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put(DataPreferences.audibleAlarmStatus, isChecked ? 0 : 1);
                    if (mModelId == 7085) {
                        if (isChecked) {
                            layoutAlmAllHide.setVisibility(View.VISIBLE);
                        } else {
                            layoutAlmAllHide.setVisibility(View.GONE);
                            // cbAscent.setChecked(false) also runs the ascent listener, which
                            // writes ascentStatus 0 for 7085. The time and pressure values are
                            // stored as the off text, not "0". initData shows them as off anyway:
                            // parsing the time fails into its catch, and the pressure check
                            // compares against msOff.
                            try {
                                cbAscent.setChecked(false);
                                cbDeco.setChecked(false);
                                cbPO2.setChecked(false);
                                valueMaxDepth.setText(getString(R.string.dive_dc_off));
                                valueDiveTime.setText(getString(R.string.dive_dc_off));
                                valueTurnPressure.setText(getString(R.string.dive_dc_off));
                                valueEndPressure.setText(getString(R.string.dive_dc_off));
                                obj.put(DataPreferences.ascentStatus, 0);
                                obj.put(DataPreferences.decoAlarm, 0);
                                obj.put(DataPreferences.po2Alarm, 0);
                                obj.put(DataPreferences.maxDepth, 0);
                                obj.put(DataPreferences.timeRemaining, getString(R.string.dive_dc_off));
                                obj.put(DataPreferences.turnPressure, getString(R.string.dive_dc_off));
                                obj.put(DataPreferences.endPressure, getString(R.string.dive_dc_off));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The encoding depends on the model. For 7071 and 7166, on is stored as 0 and off as 1.
        // For 7085, on is 1 and off is 0. For every other model this switch writes nothing. The
        // ascent checks in initData mirror this.
        cbAscent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (mModelId == 7071 || mModelId == 7166) {
                        obj.put(DataPreferences.ascentStatus, isChecked ? 0 : 1);
                    } else if (mModelId == 7085) {
                        obj.put(DataPreferences.ascentStatus, isChecked ? 1 : 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        cbDeco.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put(DataPreferences.decoAlarm, isChecked ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        cbPO2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put(DataPreferences.po2Alarm, isChecked ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Turning level 1 off also turns off levels 2 and 3, and their own listeners then store
        // status 0 and value "0" for them. Turning it on keeps a stored positive value. Otherwise
        // it takes the number from the label by dropping FT or M, so a label of "30 FT" gives
        // "30".
        cbMaxDepth01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    disView.setVisibility(View.GONE);
                } else {
                    disView.setVisibility(View.VISIBLE);
                    cbMaxDepth02.setChecked(false);
                    cbMaxDepth03.setChecked(false);
                }
                disView2.setVisibility(View.VISIBLE);
                try {
                    obj.put(DataPreferences.maxDepth1Status, isChecked ? 1 : 0);
                    if (isChecked) {
                        if (Integer.parseInt(obj.getString(DataPreferences.maxDepth1Value)) > 0) {
                            obj.put(DataPreferences.maxDepth1Value, Integer.parseInt(obj.getString(DataPreferences.maxDepth1Value)));
                        } else {
                            obj.put(DataPreferences.maxDepth1Value, txtmaxDepth01.getText().toString().replace("FT", "").replace("M", "").trim());
                        }
                    } else {
                        obj.put(DataPreferences.maxDepth1Value, "0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Same scheme as level 1, one level down. Turning it off also turns off level 3, and an
        // empty label stores "0" rather than parsing an empty string.
        cbMaxDepth02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    disView2.setVisibility(View.GONE);
                } else {
                    disView2.setVisibility(View.VISIBLE);
                    cbMaxDepth03.setChecked(false);
                }
                try {
                    obj.put(DataPreferences.maxDepth2Status, isChecked ? 1 : 0);
                    if (isChecked) {
                        if (Integer.parseInt(obj.getString(DataPreferences.maxDepth2Value)) > 0) {
                            obj.put(DataPreferences.maxDepth2Value, Integer.parseInt(obj.getString(DataPreferences.maxDepth2Value)));
                        } else {
                            obj.put(DataPreferences.maxDepth2Value, TextUtils.isEmpty(txtmaxDepth02.getText()) ? "0" : txtmaxDepth02.getText().toString().replace("FT", "").replace("M", "").trim());
                        }
                    } else {
                        obj.put(DataPreferences.maxDepth2Value, "0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The deepest level has no level below it to cascade to. Otherwise it stores status and
        // value as levels 1 and 2 do.
        cbMaxDepth03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put(DataPreferences.maxDepth3Status, isChecked ? 1 : 0);
                    if (isChecked) {
                        if (Integer.parseInt(obj.getString(DataPreferences.maxDepth3Value)) > 0) {
                            obj.put(DataPreferences.maxDepth3Value, Integer.parseInt(obj.getString(DataPreferences.maxDepth3Value)));
                        } else {
                            obj.put(DataPreferences.maxDepth3Value, TextUtils.isEmpty(txtmaxDepth03.getText()) ? "0" : txtmaxDepth03.getText().toString().replace("FT", "").replace("M", "").trim());
                        }
                    } else {
                        obj.put(DataPreferences.maxDepth3Value, "0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The repeating (interval) alarm is stored as 1 for on and 0 for off, with no
        // model-specific encoding.
        cbRepeatingTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put(DataPreferences.intervalAlarm, isChecked ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        initData();
    }

    /**
     * value is the index the picker returned in KEY_VALUE. It points into listData, which onClick
     * built for the same typeIndex. For most rows index 0 is the off entry and is stored as "0";
     * the label always shows the list entry itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int value = data.getIntExtra("KEY_VALUE", -1);
        try {
            switch (typeIndex) {
                case 1:
                    if (value == 0) {
                        obj.put(DataPreferences.maxDepth, "0");
                    } else {
                        // Only the number is stored: an entry such as "100 FT" becomes "100".
                        obj.put(DataPreferences.maxDepth, listData.get(value).replace("FT", "").replace("M", "").trim());
                    }
                    valueMaxDepth.setText(listData.get(value));
                    break;
                case 2:
                    if (value == 0) {
                        obj.put(DataPreferences.diveTime, "0");
                    } else {
                        // The colon is dropped: an entry such as "1:30" is stored as "130". For
                        // the models that use the colon format, initData turns it back into
                        // "1:30".
                        obj.put(DataPreferences.diveTime, listData.get(value).replace(":", ""));
                    }
                    valueElaspeTime.setText(listData.get(value));
                    break;
                case 3:
                    if (value == 0) {
                        obj.put(DataPreferences.timeRemaining, "0");
                    } else {
                        // Stored as the entry text unchanged. initData later parses it with
                        // parseInt and prints it with two digits.
                        obj.put(DataPreferences.timeRemaining, listData.get(value));
                    }
                    valueDiveTime.setText(listData.get(value));
                    break;
                case 4:
                    // The label is set first, and the stored form depends on the model. Model 6982
                    // and unlisted models store the entry text without "%". The listed models
                    // store the index itself, which initData uses directly as the list index when
                    // it reloads.
                    valueMaxTissue.setText(listData.get(value));
                    if (value == 0) {
                        obj.put(DataPreferences.tissueLoading, "0");
                    } else {
                        if (mModelId == 6982) obj.put(DataPreferences.tissueLoading, listData.get(value).replace("%", "").trim());
                        else if (mModelId == 7071 || mModelId == 7166) obj.put(DataPreferences.tissueLoading, value);
                        else if (mModelId == 7072 || mModelId == 7081 || mModelId == 7082 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084
                                || mModelId == 7086 || mModelId == 7167 || mModelId == 7168 || mModelId == 7177 || mModelId == 7175) obj.put(DataPreferences.tissueLoading, value);
                        else obj.put(DataPreferences.tissueLoading, listData.get(value).replace("%", "").trim());
                    }
                    break;
                case 5:
                    if (value == 0) {
                        obj.put(DataPreferences.turnPressure, "0");
                    } else {
                        obj.put(DataPreferences.turnPressure, listData.get(value).replace("PSI", "").
                                replace("BAR", "").trim());
                    }
                    valueTurnPressure.setText(listData.get(value));
                    break;
                case 6:
                    if(mModelId == 7085 || mModelId == 7086) {
                        if (value == 0) {
                            obj.put(DataPreferences.endPressure, "0");
                        } else {
                            obj.put(DataPreferences.endPressure, listData.get(value).replace("PSI", "").
                                    replace("BAR", "").trim());
                        }
                    } else {
                        // Models other than 7085 and 7086 give index 0 no special handling, so the
                        // entry text is stored with PSI or BAR removed.
                        obj.put(DataPreferences.endPressure, listData.get(value).replace("PSI", "").
                                replace("BAR", "").trim());
                    }
                    valueEndPressure.setText(listData.get(value));
                    break;
                case 7:
                    // For level 1, listData is the full mListFT or mListMT, so value is an index
                    // into the full list. The status follows from the parsed number: "30 FT"
                    // parses to 30, which is greater than 0, so the status is 1.
                    txtmaxDepth01.setText(listData.get(value));
                    try {
                        obj.put(DataPreferences.maxDepth1Status, Integer.parseInt(listData.get(value).replace("FT", "").replace("M", "").trim()) > 0 ? 1 : 0);
                        obj.put(DataPreferences.maxDepth1Value, Integer.parseInt(listData.get(value).replace("FT", "").replace("M", "").trim()));
                    } catch (JSONException ignored) {
                    }
                    // Picking the last entry, or a depth not shallower than level 2, leaves the
                    // levels below out of order, so levels 2 and 3 are cleared and switched off.
                    // Because the level-2 list is a tail of the full list, its last index is also
                    // the deepest value.
                    if (value == listData.size() - 1 || listData.indexOf(txtmaxDepth02.getText().toString().trim()) <= value) {
                        // When the level-2 label is empty or not in the list, indexOf returns -1,
                        // which is less than any index, so this clearing branch runs too. The
                        // setChecked calls fire the level listeners, and the explicit puts then
                        // set the values to integer 0.
                        cbMaxDepth02.setChecked(false);
                        txtmaxDepth02.setText("");
                        obj.put(DataPreferences.maxDepth2Status, 0);
                        obj.put(DataPreferences.maxDepth2Value, 0);
                        cbMaxDepth03.setChecked(false);
                        txtmaxDepth03.setText("");
                        obj.put(DataPreferences.maxDepth3Status, 0);
                        obj.put(DataPreferences.maxDepth3Value, 0);
                    }
                    break;
                case 8:
                    // For level 2, listData is the tail that onClick cut after level 1's entry, so
                    // value and the indexOf check below count from that tail. If level 1 sits at
                    // full index 2, tail index 0 is full index 3.
                    txtmaxDepth02.setText(listData.get(value));
                    try {
                        obj.put(DataPreferences.maxDepth2Status, Integer.parseInt(listData.get(value).replace("FT", "").replace("M", "").trim()) > 0 ? 1 : 0);
                        obj.put(DataPreferences.maxDepth2Value, Integer.parseInt(listData.get(value).replace("FT", "").replace("M", "").trim()));
                    } catch (JSONException ignored) {
                    }
                    // As for level 1: the deepest level-2 choice, or one not shallower than level
                    // 3, leaves level 3 out of order.
                    if (value == listData.size() - 1 || listData.indexOf(txtmaxDepth03.getText().toString().trim()) <= value) {
                        // An empty or unmatched level-3 label again gives -1 from indexOf, so
                        // level 3 is cleared as well.
                        cbMaxDepth03.setChecked(false);
                        txtmaxDepth03.setText("");
                        obj.put(DataPreferences.maxDepth3Status, 0);
                        obj.put(DataPreferences.maxDepth3Value, 0);
                    }
                    break;
                case 9:
                    // Level 3 clears nothing below it. The status is 1 only when the parsed depth
                    // is positive.
                    txtmaxDepth03.setText(listData.get(value));
                    obj.put(DataPreferences.maxDepth3Status, Integer.parseInt(listData.get(value).replace("FT", "").replace("M", "").trim()) > 0 ? 1 : 0);
                    obj.put(DataPreferences.maxDepth3Value, Integer.parseInt(listData.get(value).replace("FT", "").replace("M", "").trim()));
                    break;
            }
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_max_depth_id:
                typeIndex = 1;
                listData = new ArrayList<>();
                if (units == 0) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.max_depth_array));
                } else {
                    listData = Arrays.asList(getResources().getStringArray(R.array.max_depth_array_m));
                    // In metric, model 7085 gets its own depth list; in feet it shares the common
                    // list.
                    if (mModelId == 7085) {
                        listData = Arrays.asList(getResources().getStringArray(R.array.max_depth_array_m_wisdom_4));
                    }
                }
                showAlarmDialog(mModelId, typeIndex, listData, valueMaxDepth.getText().toString());
                break;
            case R.id.layout_elaspe_id:
                typeIndex = 2;
                listData = new ArrayList<>();
                // The listed models use one elapsed-time list, and every other id uses the other
                // list.
                if (mModelId == 6982 || mModelId == 7072 || mModelId == 7081 || mModelId == 7082 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084
                        || mModelId == 7086 || mModelId == 7167 || mModelId == 7168 || mModelId == 7177 || mModelId == 7175)
                    listData = Arrays.asList(getResources().getStringArray(R.array.elaspe_dive_time_ppx));
                else
                    listData = Arrays.asList(getResources().getStringArray(R.array.elaspe_dive_time));
                showAlarmDialog(mModelId, typeIndex, listData, valueElaspeTime.getText().toString());
                break;
            case R.id.layout_dive_time_id:
                typeIndex = 3;
                listData = new ArrayList<>();
                if (mModelId == 7071 || mModelId == 7166)
                    listData = Arrays.asList(getResources().getStringArray(R.array.dive_time_remainning_sage));
                else if (mModelId == 7085)
                    listData = Arrays.asList(getResources().getStringArray(R.array.dive_time_remainning_wisdom_4_0));
                else
                    listData = Arrays.asList(getResources().getStringArray(R.array.dive_time_remainning));
                showAlarmDialog(mModelId, typeIndex, listData, valueDiveTime.getText().toString());
                break;
            case R.id.layout_max_tissue_id:
                typeIndex = 4;
                listData = new ArrayList<>();
                if (mModelId == 6982)
                    listData = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading_ppx));
                else if (mModelId == 7071 || mModelId == 7166)
                    listData = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading_sage));
                else if (mModelId == 7072 || mModelId == 7081 || mModelId == 7082 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084
                        || mModelId == 7086 || mModelId == 7167 || mModelId == 7168 || mModelId == 7177 || mModelId == 7175)
                    listData = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading_i300c));
                else
                    listData = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading));
                showAlarmDialog(mModelId, typeIndex, listData, valueMaxTissue.getText().toString());
                break;
            case R.id.layout_turn_press_id:
                typeIndex = 5;
                listData = new ArrayList<>();
                if (units == 0) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.turn_pressure));
                } else {
                    listData = Arrays.asList(getResources().getStringArray(R.array.turn_pressure_bar));
                    if (mModelId == 7085)
                        listData = Arrays.asList(getResources().getStringArray(R.array.turn_pressure_bar_wisdom_4));
                }
                showAlarmDialog(mModelId, typeIndex, listData, valueTurnPressure.getText().toString());
                break;
            case R.id.layout_end_press_id:
                typeIndex = 6;
                listData = new ArrayList<>();
                // End-pressure lists: 7085 and 7086 share the feet-unit list, but in metric each
                // has its own list. All other models use the common lists.
                if (mModelId == 7085 || mModelId == 7086) {
                    if (units == 0) {
                        listData = Arrays.asList(getResources().getStringArray(R.array.end_pressure_wisdom_4));
                    } else {
                        if (mModelId == 7086)
                            listData = Arrays.asList(getResources().getStringArray(R.array.end_pressure_bar_proplus_4));
                        else
                            listData = Arrays.asList(getResources().getStringArray(R.array.end_pressure_bar_wisdom_4));
                    }
                } else {
                    if (units == 0) {
                        listData = Arrays.asList(getResources().getStringArray(R.array.end_pressure));
                    } else {
                        listData = Arrays.asList(getResources().getStringArray(R.array.end_pressure_bar));
                    }
                }
                showAlarmDialog(mModelId, typeIndex, listData, valueEndPressure.getText().toString());
                break;
            case R.id.layout_max_depth01_id:
                typeIndex = 7;
                // Level 1 always picks from the full list for the current units, and only while
                // its switch is on.
                if (cbMaxDepth01.isChecked()) {
                    listData = new ArrayList<>();
                    listData = units == 0 ? mListFT : mListMT;
                    showAlarmDialog(mModelId, typeIndex, listData, txtmaxDepth01.getText().toString());
                }
                break;
            case R.id.layout_max_depth02_id:
                typeIndex = 8;
                if (cbMaxDepth02.isChecked()) {
                    String val = txtmaxDepth01.getText().toString().trim();
                    listData = new ArrayList<>();
                    // Level 2 picks from the entries after level 1's label. If the label is at
                    // index i, the choices are entries i+1 to the end. A label not in the list
                    // gives indexOf -1, so the whole list is offered. If level 1 is the last
                    // entry, the tail is empty and level 2 is turned off instead.
                    listData = units == 0 ? mListFT.subList(mListFT.indexOf(val) + 1, mListFT.size()) : mListMT.subList(mListMT.indexOf(val) + 1, mListMT.size());
                    if (listData.size() == 0) {
                        cbMaxDepth02.setChecked(false);
                        txtmaxDepth02.setText("");
                        break;
                    }
                    showAlarmDialog(mModelId, typeIndex, listData, txtmaxDepth02.getText().toString());
                }
                break;
            case R.id.layout_max_depth03_id:
                typeIndex = 9;
                if (cbMaxDepth03.isChecked()) {
                    String val;
                    val = txtmaxDepth02.getText().toString().trim();
                    // Level 3 needs a level-2 value to start its tail after. With an empty label
                    // it turns itself off and opens nothing.
                    if (TextUtils.isEmpty(val)) {
                        cbMaxDepth03.setChecked(false);
                        txtmaxDepth03.setText("");
                        break;
                    }
                    listData = new ArrayList<>();
                    listData = units == 0 ? mListFT.subList(mListFT.indexOf(val) + 1, mListFT.size()) : mListMT.subList(mListMT.indexOf(val) + 1, mListMT.size());
                    if (listData.size() == 0) {
                        cbMaxDepth03.setChecked(false);
                        txtmaxDepth03.setText("");
                        break;
                    }
                    showAlarmDialog(mModelId, typeIndex, listData, txtmaxDepth03.getText().toString());
                }
                break;
        }
    }

    /**
     * Parses the stored settings, keeps the sub-object in obj, reads units, and fills switches and
     * labels. A JSONException from a missing key stops everything after it, leaving those views as
     * the layout set them. The ascent, deco and pO2 blocks catch any Exception, so a bad key there
     * skips only that switch.
     */
    private void initData() {
        try {
            objBase = new JSONObject(DataPreferences.getAlarmSetting(getActivity()));
            obj = objBase.getJSONObject(DataPreferences.alarmSetting);
            units = Integer.parseInt(obj.getString(DataPreferences.alarmSettingUnit));

            // A stored 0 means the audible alarm is on, matching the inverted write in its
            // listener.
            if (Integer.parseInt(obj.getString(DataPreferences.audibleAlarmStatus)) == 0) {
                cbAudible.setChecked(true);
                if (mModelId == 7085) layoutAlmAllHide.setVisibility(View.VISIBLE);
            } else {
                cbAudible.setChecked(false);
                if (mModelId == 7085) layoutAlmAllHide.setVisibility(View.GONE);
            }

            // ascent alarm
            try {
                // These setChecked calls fire the listeners attached earlier, which write the same
                // values back into obj.
                if (mModelId == 7071 || mModelId == 7166) {
                    if (Integer.parseInt(obj.getString(DataPreferences.ascentStatus)) == 0) {
                        cbAscent.setChecked(true);
                    } else {
                        cbAscent.setChecked(false);
                    }
                }
            } catch (Exception ignored) {
            }

            try {
                if (mModelId == 7085) {
                    if (Integer.parseInt(obj.getString(DataPreferences.ascentStatus)) == 1) {
                        cbAscent.setChecked(true);
                    } else {
                        cbAscent.setChecked(false);
                    }
                }
            } catch (Exception ignored) {
            }

            try {
                if (mModelId == 7085) {
                    if (Integer.parseInt(obj.getString(DataPreferences.decoAlarm)) == 1) {
                        cbDeco.setChecked(true);
                    } else {
                        cbDeco.setChecked(false);
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                if (mModelId == 7085) {
                    if (Integer.parseInt(obj.getString(DataPreferences.po2Alarm)) == 1) {
                        cbPO2.setChecked(true);
                    } else {
                        cbPO2.setChecked(false);
                    }
                }
            } catch (Exception ignored) {
            }

            // Each suffix is a space followed by the unit label, so a value can be joined to it
            // directly, as in "100" plus the suffix.
            String strUnitDepth = "";
            String strUnitGas = "";
            if (units == 0) {
                strUnitDepth = strUnitDepth.concat(" ").concat(getActivity().getResources().getString(R.string.depth_feet));
                strUnitGas = strUnitGas.concat(" ").concat(getActivity().getResources().getString(R.string.imperial_pressure));
            } else {
                strUnitDepth = strUnitDepth.concat(" ").concat(getActivity().getResources().getString(R.string.depth_meter));
                strUnitGas = strUnitGas.concat(" ").concat(getActivity().getResources().getString(R.string.metric_pressure));
            }

            // A stored "0" shows the off label; any other value is shown with the depth unit
            // appended.
            valueMaxDepth.setText(obj.getString(DataPreferences.maxDepth).equals("0") ? msOff : obj.getString(DataPreferences.maxDepth).concat(strUnitDepth));
            int valueDivetime = Integer.parseInt(obj.getString(DataPreferences.diveTime));
            if (valueDivetime == 0) {
                valueElaspeTime.setText(msOff);
            } else {
                // The listed models show the raw number under a different title. 7168 and 7177
                // keep the title set in onActivityCreated. All others read the value as minutes
                // times 100 plus seconds, so 130 becomes "1:30" and 5 becomes "0:05".
                if (mModelId == 6982 || mModelId == 7072 || mModelId == 7081 || mModelId == 7082 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084
                        || mModelId == 7086 || mModelId == 7167 || mModelId == 7175) {
                    tvAlarmElaspeTitle.setText(getResources().getString(R.string.dive_dc_alarm_elaspe_ppx));
                    valueElaspeTime.setText(String.valueOf(valueDivetime));
                } else if (mModelId == 7168 || mModelId == 7177) {
                    valueElaspeTime.setText(String.valueOf(valueDivetime));
                } else {
                    valueElaspeTime.setText(String.format("%s:%02d", valueDivetime / 100, valueDivetime % 100));
                }
            }

            try {
                // A positive value is printed with two digits, so "5" becomes "05". Text that is
                // not a number, such as the off label stored by the audible listener, throws and
                // falls back to the off label.
                valueDiveTime.setText(Integer.parseInt(obj.getString(DataPreferences.timeRemaining).trim()) == 0 ? msOff : String.format("%02d", Integer.parseInt(obj.getString(DataPreferences.timeRemaining).trim())));
            } catch (Exception ignored) {
                valueDiveTime.setText(msOff);
            }
            List<String> list = new ArrayList<>();
            // Turns the stored tissue value back into a list entry, using the same per-model
            // grouping as onClick and onActivityResult.
            if (mModelId == 6982) {
                list = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading_ppx));
                try {
                    // non-zero stored values are offset by 69 from the list index
                    int value = Integer.parseInt(obj.getString(DataPreferences.tissueLoading).trim());
                    if (value == 0) {
                        valueMaxTissue.setText(list.get(value));
                    } else {
                        valueMaxTissue.setText(list.get(value - 69));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mModelId == 7071 || mModelId == 7166) {
                list = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading_sage));
                // For 7071 and 7166 the stored value is the list index itself, as onActivityResult
                // wrote it.
                valueMaxTissue.setText(list.get(Integer.parseInt(obj.getString(DataPreferences.tissueLoading).trim())));
            } else if (mModelId == 7072 || mModelId == 7081 || mModelId == 7082 || mModelId == 7073 || mModelId == 7173 || mModelId == 7083 || mModelId == 7084
                    || mModelId == 7167 || mModelId == 7086 || mModelId == 7168 || mModelId == 7177 || mModelId == 7175) {
                list = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading_i300c));
                try {
                    valueMaxTissue.setText(list.get(Integer.parseInt(obj.getString(DataPreferences.tissueLoading).trim())));
                } catch (Exception e) {
                    valueMaxTissue.setText(list.get(0));
                }
            } else {
                list = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading));
                valueMaxTissue.setText(list.get(Integer.parseInt(obj.getString(DataPreferences.tissueLoading).trim())));
            }

            // Pressures are filled only for a nonzero id outside this list, or for 7085 and 7086.
            // Other listed ids keep the layout text. In the first branch, turn pressure shows off
            // for "0" or the off text, but end pressure always shows the stored text plus the
            // unit.
            if (mModelId != 0 && mModelId != 7072 && mModelId != 7073 && mModelId != 7173 && mModelId != 7083 && mModelId != 7084 && mModelId != 7085
                    && mModelId != 7086 && mModelId != 7168 && mModelId != 7177) {
                String value = obj.getString(DataPreferences.turnPressure);
                valueTurnPressure.setText(value.equals(msOff) ? msOff : (value.equals("0") ? msOff : value.concat(strUnitGas)));
                valueEndPressure.setText(obj.getString(DataPreferences.endPressure).concat(strUnitGas));
            } else if (mModelId == 7085 || mModelId == 7086) {
                String value = obj.getString(DataPreferences.turnPressure);
                valueTurnPressure.setText(value.equals(msOff) ? msOff : (value.equals("0") ? msOff : value.concat(strUnitGas)));
                // For 7085 and 7086, any PSI or BAR left in the stored end pressure is removed
                // first, so the off checks and the appended unit see only the number.
                value = obj.getString(DataPreferences.endPressure).replace("PSI", "").replace("BAR", "").trim();
                valueEndPressure.setText(value.equals(msOff) ? msOff : (value.equals("0") ? msOff : value.concat(strUnitGas)));
            }

            // Both branches of the ternary compare against 6982, so this block runs for every
            // model except 6982.
            if (!(AppData.deviceIsTablet(getActivity()) ? mModelId == 6982 : mModelId == 6982)) {
                String strUnit = "";
                int mMaxDepth1 = 0, mMaxDepth2 = 0, mMaxDepth3 = 0;
                if (units == 0) {
                    strUnit = getResources().getString(R.string.depth_feet);
                    // A stored value of 0 or less falls back to 30, 40 and 50 in feet, or 10, 11
                    // and 12 in meters. The labels built below must equal an entry in mListFT or
                    // mListMT for the tail lookup in onClick to find them.
                    mMaxDepth1 = Integer.parseInt(obj.getString(DataPreferences.maxDepth1Value)) > 0 ? Integer.parseInt(obj.getString(DataPreferences.maxDepth1Value)) : 30;
                    mMaxDepth2 = Integer.parseInt(obj.getString(DataPreferences.maxDepth2Value)) > 0 ? Integer.parseInt(obj.getString(DataPreferences.maxDepth2Value)) : 40;
                    mMaxDepth3 = Integer.parseInt(obj.getString(DataPreferences.maxDepth3Value)) > 0 ? Integer.parseInt(obj.getString(DataPreferences.maxDepth3Value)) : 50;
                } else {
                    strUnit = getResources().getString(R.string.depth_meter);
                    mMaxDepth1 = Integer.parseInt(obj.getString(DataPreferences.maxDepth1Value)) > 0 ? Integer.parseInt(obj.getString(DataPreferences.maxDepth1Value)) : 10;
                    mMaxDepth2 = Integer.parseInt(obj.getString(DataPreferences.maxDepth2Value)) > 0 ? Integer.parseInt(obj.getString(DataPreferences.maxDepth2Value)) : 11;
                    mMaxDepth3 = Integer.parseInt(obj.getString(DataPreferences.maxDepth3Value)) > 0 ? Integer.parseInt(obj.getString(DataPreferences.maxDepth3Value)) : 12;
                }

                // A status of 1 turns the level on. The setChecked call also runs the level
                // listener, which may cascade to the levels below.
                int setting1 = Integer.parseInt(obj.getString(DataPreferences.maxDepth1Status));
                if (setting1 == 1) {
                    cbMaxDepth01.setChecked(true);
                } else {
                    cbMaxDepth01.setChecked(false);
                }

                txtmaxDepth01.setText(String.valueOf(mMaxDepth1).concat(" ").concat(strUnit));

                int setting2 = Integer.parseInt(obj.getString(DataPreferences.maxDepth2Status));
                if (setting2 == 1) {
                    cbMaxDepth02.setChecked(true);
                } else {
                    cbMaxDepth02.setChecked(false);
                }

                txtmaxDepth02.setText(String.valueOf(mMaxDepth2).concat(" ").concat(strUnit));

                int setting3 = Integer.parseInt(obj.getString(DataPreferences.maxDepth3Status));
                if (setting3 == 1) {
                    cbMaxDepth03.setChecked(true);
                } else {
                    cbMaxDepth03.setChecked(false);
                }

                txtmaxDepth03.setText(String.valueOf(mMaxDepth3).concat(" ").concat(strUnit));

                // Loads the repeating alarm switch; 1 means on.
                int setting4 = Integer.parseInt(obj.getString(DataPreferences.intervalAlarm));
                if (setting4 == 1) {
                    cbRepeatingTime.setChecked(true);
                } else {
                    cbRepeatingTime.setChecked(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets this fragment as the target, with currentId as the request code, so the picker's result
     * reaches onActivityResult. That method identifies the row by typeIndex, not by the request
     * code.
     */
    private void showAlarmDialog(int id, int currentId, List<String> items, String value) {
        DialogAlarmPicker alarmDialog = DialogAlarmPicker.newInstance(id, currentId, value, items);
        alarmDialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
        alarmDialog.setTargetFragment(FrgSettingAlarm.this, currentId);
        alarmDialog.show(getFragmentManager(), "MaxPicker");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * listData is copied because putStringArrayList needs an ArrayList, while Arrays.asList and
     * subList return other List types. A null list stays null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TYPE_INDEX", typeIndex);
        outState.putStringArrayList("LIST_DATA", listData == null ? null : new ArrayList<>(listData));
    }

    /**
     * Writes every in-memory edit to preferences. It needs initData to have set objBase and obj;
     * until this is called, nothing the switches or the picker changed is persisted.
     */
    public void saveJsonAlarmSetting() {
        try {
            objBase.put(DataPreferences.alarmSetting, obj);
            DataPreferences.setAlarmSetting(objBase.toString(), getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
