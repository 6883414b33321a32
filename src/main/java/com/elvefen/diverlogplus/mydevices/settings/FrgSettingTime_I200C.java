/*
 * Lets the user view and edit a dive computer's time settings, which are kept as one JSON string
 * in preferences. initData parses that string and keeps the nested time-settings object in the
 * static obj. It fills the views from obj and writes today's date or the current time back into it
 * where those are empty. Switches and picker dialogs then edit obj in place; picker results return
 * through onActivityResult, keyed by the request code set when each dialog opened.
 * saveJsonTimeSetting packs the dual-time flag and the away/home choice into altOnOff and writes
 * the whole object back to preferences. Nothing is persisted until it is called.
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
import com.elvefen.diverlogplus.customview.dialog.DialogALTTimePicker;
import com.elvefen.diverlogplus.customview.dialog.DialogAlarmPicker;
import com.elvefen.diverlogplus.customview.dialog.DialogDatePicker;
import com.elvefen.diverlogplus.customview.dialog.DialogTimePicker;
import com.elvefen.diverlogplus.iface.OnSurfaceTimeChangeListener;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the setting rows itself, and receives ALT times through surfaceTimeSelected as
 * well as through the picker result.
 */
public class FrgSettingTime_I200C extends BaseFragment implements View.OnClickListener, OnSurfaceTimeChangeListener {

    //ALT Timezone Selection
    @BindView(R.id.layout_alt_time_id)
    LinearLayout layoutAltTime;
    @BindView(R.id.tv_alt_time_id)
    TextView txtAltTime;

    @BindView(R.id.layout_cb_time_id)
    LinearLayout layoutCbTime;
    @BindView(R.id.layout_cb_date_time_id)
    LinearLayout layoutCbDate;

    //Setting Times --- START
    @BindView(R.id.cb_setting_times_id)
    Switch cbSettingTimes;
    @BindView(R.id.layout_group_times_id)
    LinearLayout layoutGroupSettingTimes;

    @BindView(R.id.layout_date_id)
    LinearLayout layoutSetDate;

    @BindView(R.id.layout_time_id)
    LinearLayout layoutSetTime;

    @BindView(R.id.txtDate_id)
    TextView txtDate;

    @BindView(R.id.txt_time_id)
    TextView txtTime;
    //Setting Times --- END

    @BindView(R.id.cb_defaulf_id)
    Switch cbDefaultTime;

    @BindView(R.id.id_tv_hour_selected)
    TextView txtHourFormat;

    @BindView(R.id.id_tv_date_selected)
    TextView txtDateFormat;

    /**
     * ALT time string that is passed to DialogALTTimePicker and written under altTime.
     */
    private String mALTTimeSelected = "";

    /**
     * Date as year/month/day with slashes; onActivityResult reads its first slash-separated part
     * as the year. Because it is static, it is shared by every instance.
     */
    private static String diveDateSelected;
    /**
     * Nested time-settings object taken from objBase. Every listener and picker result edits it in
     * place. It is static, so it is shared across instances, and it is null until initData first
     * succeeds.
     */
    private static JSONObject obj;
    /**
     * Time string in 24-hour form, for example "14:02:00". It is converted to 12-hour form only
     * for display.
     */
    private static String diveTimeSelected;

    @BindView(R.id.layout_cb_dual_time_id)
    LinearLayout layoutDualTimes;

    @BindView(R.id.cb_dual_time_id)
    Switch cbDualTime;

    @BindView(R.id.layout_dt_away_home_id)
    LinearLayout layoutAwayHome;

    @BindView(R.id.tv_away_home_value)
    TextView tvAwayHome;

    /**
     * Display labels. The JSON stores positions in these lists (timeStatus, alarmStatus,
     * dualTimeValue), not the labels themselves.
     */
    private List<String> listHourFormat;
    private List<String> listDateFormat;
    private List<String> listDefaultTime;

    /**
     * Captured once per onActivityCreated. The date dialog opens on it when no date has been
     * chosen.
     */
    private Date currentDate;
    private SimpleDateFormat dateFormat;

    /**
     * Model id from the fragment arguments, forwarded to DialogAlarmPicker.
     */
    private int mModelId = 0;
    /**
     * Whole preference JSON. obj sits under its timeSetting key and is put back there before
     * saving.
     */
    private JSONObject objBase;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dive_dc_time_i200c;
    }

    /**
     * Stores the model under "DC_MODEL_ID", the key onActivityCreated reads back.
     */
    public static FrgSettingTime_I200C newInstance(int model) {
        FrgSettingTime_I200C fragment = new FrgSettingTime_I200C();
        Bundle bundle = new Bundle();
        bundle.putInt("DC_MODEL_ID", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The lists load before initData because initData indexes them. The listeners are attached
        // before initData, so its setChecked calls fire them whenever a switch changes state.
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mModelId = getArguments().getInt("DC_MODEL_ID");
        }
        listHourFormat = Arrays.asList(getResources().getStringArray(R.array.hour_format));
        listDateFormat = Arrays.asList(getResources().getStringArray(R.array.date_format));
        listDefaultTime = Arrays.asList(getResources().getStringArray(R.array.default_time_format));

        // Shows or hides the group of date/time rows and stores 1 or 0 under changeDateTimeStatus.
        // initData reads that value back with parseInt.
        cbSettingTimes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    cbSettingTimes.setChecked(false);
                    layoutGroupSettingTimes.setVisibility(View.GONE);
                } else {
                    cbSettingTimes.setChecked(true);
                    layoutGroupSettingTimes.setVisibility(View.VISIBLE);
                }
                try {
                    obj.put(DataPreferences.changeDateTimeStatus, !isChecked ? 0 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // When checked, writes the current date and time into obj. The string from
        // getCurrentDateFormat3 is split at its space into a date part, whose dashes become
        // slashes, and a time part. When unchecked, it restores diveDateSelected and converts the
        // displayed time back to 24-hour form. In that case the empty currentDate is never split.
        cbDefaultTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String currentDate = "";
                if (isChecked) {
                    currentDate = Utilities.getCurrentDateFormat3();
                }
                try {
                    obj.put(DataPreferences.useDateTimeStatus, isChecked ? "1" : "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    obj.put(DataPreferences.date, isChecked ? Utilities.formatDateShortUS_Date(currentDate.split(" ")[0].replace("-", "/"), getActivity()) : diveDateSelected);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    obj.put(DataPreferences.timeHrMin, isChecked ? currentDate.split(" ")[1] : formatTime24H(txtTime.getText().toString().trim()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Stores 1 or 0 under dualTimeOnOff. saveJsonTimeSetting later shifts this into bit 4 of
        // altOnOff.
        cbDualTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put(DataPreferences.dualTimeOnOff, isChecked ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        layoutAwayHome.setOnClickListener(this);
        layoutSetDate.setOnClickListener(this);
        layoutSetTime.setOnClickListener(this);
        layoutAltTime.setOnClickListener(this);
        layoutCbTime.setOnClickListener(this);
        layoutCbDate.setOnClickListener(this);
        // Same year-first slash pattern that the date result handler splits on.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        currentDate = new Date();
        initData();
    }

    /**
     * Fills the views from stored JSON. If the stored string, timeSetting, timeHrMin or date is
     * missing, the first block returns and the views keep their layout defaults.
     */
    private void initData() {
        String currentDate;
        boolean dateEmpty;
        try {
            objBase = new JSONObject(DataPreferences.getTimeSetting(getActivity()));
            obj = objBase.getJSONObject(DataPreferences.timeSetting);
            diveTimeSelected = obj.getString(DataPreferences.timeHrMin);
            currentDate = Utilities.getCurrentDateFormat3();
            dateEmpty = TextUtils.isEmpty(obj.getString(DataPreferences.date));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            // An empty stored date is replaced by today's date, which is shown and written back to
            // obj.
            if (dateEmpty) {
                String[] dateTemp = currentDate.split(" ")[0].replace("-", "/").split(" ");
                String dateTime = Utilities.formatDateShortUS_Date(dateTemp[0], getActivity());
                diveDateSelected = dateTime;
                txtDate.setText(Utilities.formatDateShortUS_(dateTime, getActivity()));
                obj.put(DataPreferences.date, diveDateSelected);
            } else {
                String dateTime = obj.getString(DataPreferences.date);
                diveDateSelected = dateTime;
                txtDate.setText(Utilities.formatDateShortUS_(dateTime, getActivity()));
            }
        } catch (Exception e) {
        }
        try {
            // timeStatus and alarmStatus hold list positions as strings, for example "1" selects
            // the second entry of listHourFormat.
            if (!TextUtils.isEmpty(obj.getString(DataPreferences.timeStatus))) {
                txtHourFormat.setText(listHourFormat.get(Integer.parseInt(obj.getString(DataPreferences.timeStatus))));
            }
            if (!TextUtils.isEmpty(obj.getString(DataPreferences.alarmStatus))) {
                txtDateFormat.setText(listDateFormat.get(Integer.parseInt(obj.getString(DataPreferences.alarmStatus))));
            }
            // An empty stored time takes the time part of the current date string. If that split
            // fails, "14:04:00" is stored instead, but diveTimeSelected stays empty.
            if (TextUtils.isEmpty(diveTimeSelected)) {
                try {
                    diveTimeSelected = currentDate.split(" ")[1];
                    obj.put(DataPreferences.timeHrMin, diveTimeSelected);
                } catch (Exception e) {
                    e.printStackTrace();
                    obj.put(DataPreferences.timeHrMin, "14:04:00");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            // The displayed hour-format label decides the format. Only the label "24" gives
            // 24-hour display; any other label gives 12-hour.
            txtTime.setText(txtHourFormat.getText().toString().trim().equals("24") ? Utilities.formatTime24H(diveTimeSelected) : Utilities.formatTime12H(diveTimeSelected));
        } catch (Exception e) {
        }

        try {
            //setting times
            if (Integer.parseInt(obj.getString(DataPreferences.changeDateTimeStatus)) == 1) {
                cbSettingTimes.setChecked(true);
                layoutGroupSettingTimes.setVisibility(View.VISIBLE);
            } else {
                cbSettingTimes.setChecked(false);
                layoutGroupSettingTimes.setVisibility(View.GONE);
            }
            if (Integer.parseInt(obj.getString(DataPreferences.useDateTimeStatus)) == 1) {
                cbDefaultTime.setChecked(true);
            } else {
                cbDefaultTime.setChecked(false);
            }
            // When altTime is empty, the text already in the layout becomes the selected ALT time.
            if (!TextUtils.isEmpty(obj.getString(DataPreferences.altTime))) {
                mALTTimeSelected = obj.getString(DataPreferences.altTime);
                txtAltTime.setText(mALTTimeSelected);
            } else {
                mALTTimeSelected = txtAltTime.getText().toString();
            }

            // bit 0: away/home, bit 4: dual time on/off
            int altOnOff = Integer.parseInt(obj.getString(DataPreferences.altOnOff));
            // Example: altOnOff 17 (0x11) has bit 0 set, so it shows away, and (17 & 0x10) / 0x10
            // = 1, so dual time is on. A value of 16 shows home with dual time on.
            tvAwayHome.setText((altOnOff & 0x1) == 1 ? getActivity().getString(R.string.tv_away) : getActivity().getString(R.string.tv_home));
            if (((altOnOff & 0x10) / 0x10) == 1) {
                cbDualTime.setChecked(true);
            } else {
                cbDualTime.setChecked(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a 12-hour display string into 24-hour form, for example "02:30 PM" becomes "14:30:00".
     * Input that does not parse is returned unchanged, so an already 24-hour string passes
     * through.
     */
    private String formatTime24H(String input) {
        try {
            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
            SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
            Date date = parseFormat.parse(input);
            input = displayFormat.format(date);
        } catch (Exception e) {
        }
        return input;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those set in onClick and popupSetting: 1 time, 2 date, 10 ALT time,
        // 13 hour format, 14 date format, 16 away/home.
        if (requestCode == 1) {
            diveTimeSelected = data.getStringExtra("DIVE_TIME");
            try {
                obj.put(DataPreferences.timeHrMin, diveTimeSelected);
                // The time picker returns a 24-hour string, so it is shown as is only in "24"
                // mode.
                txtTime.setText(txtHourFormat.getText().toString().trim().equals("24") ? diveTimeSelected : Utilities.formatTime12H(diveTimeSelected));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2) {
            diveDateSelected = data.getStringExtra("DIVE_DATE");
            String[] block = diveDateSelected.split("/");
            int year = Integer.parseInt(block[0]);
            // Dates with a year before 2016 leave the view and obj unchanged. diveDateSelected has
            // already taken the returned value, though, so the next date dialog opens on it.
            if (year < 2016) return;
            txtDate.setText(Utilities.formatDateShortUS_(diveDateSelected, getActivity()));
            try {
                obj.put(DataPreferences.date, diveDateSelected);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 10) {
            mALTTimeSelected = data.getStringExtra("ALT_TIME");
            txtAltTime.setText(mALTTimeSelected);
            try {
                obj.put(DataPreferences.altTime, mALTTimeSelected);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 13) {
            int position_selected = data.getIntExtra("KEY_VALUE", 0);
            try {
                txtHourFormat.setText(listHourFormat.get(position_selected));
                // Stores the position as an int. initData and the display path read it back
                // through getString.
                obj.put(DataPreferences.timeStatus, position_selected);
                // The stored time is redrawn so that it follows the newly chosen hour format.
                txtTime.setText(txtHourFormat.getText().toString().trim().equals("24") ? Utilities.formatTime24H(diveTimeSelected) : Utilities.formatTime12H(diveTimeSelected));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 14) {
            int position_selected = data.getIntExtra("KEY_VALUE", 0);
            try {
                txtDateFormat.setText(listDateFormat.get(position_selected));
                obj.put(DataPreferences.alarmStatus, position_selected);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 16) {
            int position = data.getIntExtra("KEY_VALUE", 0);
            try {
                // The label comes from listDefaultTime here, while initData labels the same view
                // from the away/home string resources.
                tvAwayHome.setText(listDefaultTime.get(position));
                obj.put(DataPreferences.dualTimeValue, position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_cb_date_time_id:
                popupSetting(14, txtDateFormat.getText().toString(), listDateFormat);
                break;
            case R.id.layout_cb_time_id:
                popupSetting(13, txtHourFormat.getText().toString(), listHourFormat);
                break;
            case R.id.layout_alt_time_id:
                DialogFragment dialogAlt = DialogALTTimePicker.newInstance(mALTTimeSelected);
                dialogAlt.setTargetFragment(this, 10);
                dialogAlt.show(getFragmentManager(), "ALTTimePicker");
                break;
            case R.id.layout_date_id:
                // The date dialog opens on today, formatted with dateFormat, when nothing has been
                // chosen yet.
                if (TextUtils.isEmpty(diveDateSelected))
                    diveDateSelected = dateFormat.format(currentDate);
                DialogFragment dialogDate = DialogDatePicker.newInstance(diveDateSelected);
                dialogDate.setTargetFragment(this, 2);
                dialogDate.show(getFragmentManager(), "DatePicker");
                break;
            case R.id.layout_time_id:
                // The time dialog falls back to "14:02:00" when no time is known.
                if (TextUtils.isEmpty(diveTimeSelected)) diveTimeSelected = "14:02:00";
                DialogFragment dialogTime = DialogTimePicker.newInstance(diveTimeSelected);
                dialogTime.setTargetFragment(this, 1);
                dialogTime.show(getFragmentManager(), "TimePicker");
                break;
            case R.id.layout_dt_away_home_id:
                popupSetting(16, tvAwayHome.getText().toString(), listDefaultTime);
                break;
        }
    }

    private void popupSetting(int requestCode, String value, List<String> list) {
        // The same request code goes to the dialog and to setTargetFragment, so the result lands
        // in the matching branch of onActivityResult.
        DialogAlarmPicker picker = DialogAlarmPicker.newInstance(mModelId, requestCode, value, list);
        picker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
        picker.setTargetFragment(this, requestCode);
        picker.show(getFragmentManager(), "MaxPicker");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void saveJsonTimeSetting() {
        try {
            // Packs the dual-time flag into bit 4 and the away/home position into the low bits.
            // For example, flag 1 and position 1 give 0x10 | 1 = 17, which initData decodes back.
            // Any failure, such as a missing key or a non-numeric value, skips the whole save
            // without notice.
            int altOnOff_new = (Integer.parseInt(obj.getString(DataPreferences.dualTimeOnOff).trim()) * 0x10) | (Integer.parseInt(obj.getString(DataPreferences.dualTimeValue).trim()));
            obj.put(DataPreferences.altOnOff, String.valueOf(altOnOff_new));
            objBase.put(DataPreferences.timeSetting, obj);
            // obj is put back under timeSetting first, so the saved string holds every in-place
            // edit made since initData.
            DataPreferences.setTimeSetting(objBase.toString(), getActivity());
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceTimeSelected(String time) {
        mALTTimeSelected = time;
        txtAltTime.setText(time);
        try {
            obj.put(DataPreferences.altTime, mALTTimeSelected);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
