/*
 * Edits the stored device time settings: date, time, hour format, date format and two switches.
 * onActivityCreated loads the format lists, registers the switch and click listeners, then calls
 * initData, which parses the stored JSON into objBase and the nested obj and fills the views. Each
 * edit, whether a switch change or a picker result returned to onActivityResult under request code
 * 1, 2, 13 or 14, writes into obj. saveJsonTimeSetting puts obj back into objBase and stores it,
 * so it only saves anything after initData has run. obj, diveDateSelected and diveTimeSelected are
 * static and therefore shared by every instance of this fragment.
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
import com.elvefen.diverlogplus.customview.dialog.DialogDatePicker;
import com.elvefen.diverlogplus.customview.dialog.DialogTimePicker;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FrgSettingTime extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.txtDate_id)
    TextView txtDate;
    @BindView(R.id.txt_time_id)
    TextView txtTime;
    @BindView(R.id.id_tv_hour_selected)
    TextView txtHourFormat;
    @BindView(R.id.id_tv_date_selected)
    TextView txtDateFormat;
    @BindView(R.id.layout_date_id)
    LinearLayout layoutSetDate;
    @BindView(R.id.layout_time_id)
    LinearLayout layoutSetTime;
    @BindView(R.id.layout_cb_time_id)
    LinearLayout layoutCbTime;
    @BindView(R.id.layout_cb_date_time_id)
    LinearLayout layoutCbDate;
    @BindView(R.id.cb_defaulf_id)
    Switch cbDefaultTime;
    @BindView(R.id.cb_setting_times_id)
    Switch cbSettingTimes;
    @BindView(R.id.layout_group_times_id)
    LinearLayout layoutGroupSettingTimes;
    private SimpleDateFormat dateFormat;
    private Date currentDate;
    private List<String> listHourFormat, listDateFormat;

    /**
     * Working copy of the nested time-setting object; all listeners and picker results write here,
     * and nothing is stored until saveJsonTimeSetting runs.
     */
    private static JSONObject obj;
    private static String diveDateSelected;
    private static String diveTimeSelected;
    private int mModelId = 0;
    private JSONObject objBase;

    /**
     * Converts 12-hour text to 24-hour text with seconds, e.g. "02:30 PM" becomes "14:30:00". Text
     * that does not parse in the "hh:mm aa" form is returned unchanged.
     */
    private String formatTime24H(String time) {
        SimpleDateFormat date12Format = new SimpleDateFormat("hh:mm aa", Locale.US);
        SimpleDateFormat date24Format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        String date = time;
        try {
            date = date24Format.format(date12Format.parse(time));
        } catch (Exception e) {
        }
        return date;
    }

    private void initData() {
        try {
            objBase = new JSONObject(DataPreferences.getTimeSetting(getActivity()));
            obj = objBase.getJSONObject(DataPreferences.timeSetting);
            diveTimeSelected = obj.getString(DataPreferences.timeHrMin);
            String date = Utilities.getCurrentDateFormat3();
            // With no stored date, the current date is used: the part of the current date string
            // before the first space, with '-' replaced by '/', is formatted and also written into
            // obj.
            if (TextUtils.isEmpty(obj.getString(DataPreferences.date))) {
                try {
                    diveDateSelected = Utilities.formatDateShortUS_Date(date.split(" ")[0].replace("-", "/"), getActivity());
                    txtDate.setText(Utilities.formatDateShortUS_(diveDateSelected, getActivity()));
                    obj.put(DataPreferences.date, diveDateSelected);
                } catch (Exception e) {
                }
            } else {
                try {
                    diveDateSelected = obj.getString(DataPreferences.date);
                    txtDate.setText(Utilities.formatDateShortUS_(diveDateSelected, getActivity()));
                } catch (Exception e) {
                }

            }
            // timeStatus holds an index into listHourFormat, so the lists must be loaded before
            // initData runs.
            if (!TextUtils.isEmpty(obj.getString(DataPreferences.timeStatus))) {
                txtHourFormat.setText(listHourFormat.get(Integer.parseInt(obj.getString(DataPreferences.timeStatus))));
            }
            // alarmStatus holds an index into listDateFormat, the date format shown in
            // txtDateFormat.
            if (!TextUtils.isEmpty(obj.getString(DataPreferences.alarmStatus))) {
                txtDateFormat.setText(listDateFormat.get(Integer.parseInt(obj.getString(DataPreferences.alarmStatus))));
            }


            if (TextUtils.isEmpty(diveTimeSelected)) {
                try {
                    // The time is the part of the current date string after the first space. If
                    // that split fails, obj gets "14:04:00" while diveTimeSelected keeps its empty
                    // value.
                    diveTimeSelected = date.split(" ")[1];
                    obj.put(DataPreferences.timeHrMin, diveTimeSelected);
                } catch (Exception e) {
                    e.printStackTrace();
                    obj.put(DataPreferences.timeHrMin, "14:04:00");
                }
            }
            try {
                // The displayed hour format text decides the display: exactly "24" shows 24-hour
                // time, anything else shows 12-hour time.
                if (txtHourFormat.getText().toString().trim().equals("24")) {
                    txtTime.setText(Utilities.formatTime24H(diveTimeSelected));
                } else {
                    txtTime.setText(Utilities.formatTime12H(diveTimeSelected));
                }
            } catch (Exception e) {
            }

            // The flags are read with getString then parsed, so both a stored number (written by
            // the cbSettingTimes listener) and a stored string (written by the cbDefaultTime
            // listener) work.
            if (Integer.parseInt(obj.getString(DataPreferences.changeDateTimeStatus)) == 1) {
                cbSettingTimes.setChecked(true);
                layoutGroupSettingTimes.setVisibility(View.VISIBLE);
            } else {
                cbSettingTimes.setChecked(false);
                layoutGroupSettingTimes.setVisibility(View.GONE);
            }
            // The listeners are registered before initData, so setChecked calls them when the
            // state changes. Turning cbDefaultTime on here writes the current clock's date and
            // time into obj.
            if (Integer.parseInt(obj.getString(DataPreferences.useDateTimeStatus)) == 1) {
                cbDefaultTime.setChecked(true);
            } else {
                cbDefaultTime.setChecked(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static FrgSettingTime newInstance(int modelId) {
        FrgSettingTime fragment = new FrgSettingTime();
        Bundle args = new Bundle();
        args.putInt("DC_MODEL_ID",modelId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns 24-hour values into 12-hour text: 0 becomes 12 AM, 12 stays 12 PM, and 15:05 becomes
     * "03:05 PM". Hours and minutes are padded to two digits.
     */
    private String updateTime(int hours, int mins) {

        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        String aTime = String.format("%02d", hours) + ":" +
                String.format("%02d", mins) + " " + timeSet;

        return aTime;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dive_dc_time;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments() !=null){
            mModelId = getArguments().getInt("DC_MODEL_ID");
        }
        // Loaded before initData, which indexes into both lists.
        listHourFormat = Arrays.asList(getResources().getStringArray(R.array.hour_format));
        listDateFormat = Arrays.asList(getResources().getStringArray(R.array.date_format));
        cbSettingTimes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    // Calling setChecked with the state the switch already has does not fire the
                    // listener again, so this does not recurse.
                    cbSettingTimes.setChecked(false);
                    layoutGroupSettingTimes.setVisibility(View.GONE);
                } else {
                    cbSettingTimes.setChecked(true);
                    layoutGroupSettingTimes.setVisibility(View.VISIBLE);
                }
                try {
                    // Stored as an int 0 or 1, which initData later reads back with getString and
                    // parseInt.
                    obj.put(DataPreferences.changeDateTimeStatus, isChecked == false ? 0 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        cbDefaultTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // When checked, the date and time come from the current clock. When unchecked,
                // the date is the selected date and the time comes from the on-screen text,
                // turned back into 24-hour form.
                String date = isChecked ? Utilities.getCurrentDateFormat3() : "";
                try {
                    obj.put(DataPreferences.useDateTimeStatus, isChecked ? "1" : "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // When unchecked, date is empty and is never split; the previously selected
                    // date is stored instead.
                    obj.put(DataPreferences.date, isChecked ? Utilities.formatDateShortUS_Date(date.split(" ")[0].replace("-", "/"), getActivity()) : diveDateSelected);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    obj.put(DataPreferences.timeHrMin, isChecked ? date.split(" ")[1] : formatTime24H(txtTime.getText().toString().trim()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        layoutSetDate.setOnClickListener(this);
        layoutSetTime.setOnClickListener(this);
        layoutCbTime.setOnClickListener(this);
        layoutCbDate.setOnClickListener(this);
        // Default date format for the date picker when no date has been selected yet.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        currentDate = new Date();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match those passed to setTargetFragment in onClick: 1 for the time
        // picker, 2 for the date picker, 13 for the hour format and 14 for the date format.
        switch (requestCode) {
            case 1:
                // The picked time is stored as returned and is shown as is only when the hour
                // format is "24".
                diveTimeSelected = data.getStringExtra("DIVE_TIME");
                try {
                    obj.put(DataPreferences.timeHrMin, diveTimeSelected);
                    if (txtHourFormat.getText().toString().trim().equals("24")) {
                        txtTime.setText(diveTimeSelected);
                    } else {
                        txtTime.setText(Utilities.formatTime12H(diveTimeSelected));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                diveDateSelected = data.getStringExtra("DIVE_DATE");
                // The year is the text before the first '/'. For years before 2016 the method
                // returns without updating the text or obj, though diveDateSelected already holds
                // the new value.
                String year = diveDateSelected.split("/")[0];
                int yearDate = Integer.parseInt(year);
                if (yearDate < 2016) {
                    return;
                }
                txtDate.setText(Utilities.formatDateShortUS_(diveDateSelected,getActivity()));
                try {
                    obj.put(DataPreferences.date, diveDateSelected);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                // The result is a position in listHourFormat, which is shown and stored as
                // timeStatus; the current time text is then reformatted to match.
                int hourPosition = data.getIntExtra("KEY_VALUE", 0);
                try {
                    txtHourFormat.setText(listHourFormat.get(hourPosition));
                    obj.put(DataPreferences.timeStatus, hourPosition);
                    String time = txtTime.getText().toString().trim();
                    if (txtHourFormat.getText().toString().trim().equals("24")) {
                        txtTime.setText(Utilities.formatTime24H(time));
                    } else {
                        txtTime.setText(Utilities.formatTime12H(time));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                // The position in listDateFormat is stored under alarmStatus, the key initData
                // reads the date format from.
                int dateFormatPosition = data.getIntExtra("KEY_VALUE", 0);
                try {
                    txtDateFormat.setText(listDateFormat.get(dateFormatPosition));
                    obj.put(DataPreferences.alarmStatus, dateFormatPosition);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        DialogFragment f;
        switch (view.getId()) {
            case R.id.layout_date_id:
                // With no date yet, today's date in yyyy/MM/dd form is passed to the picker and
                // kept as the selection.
                if (TextUtils.isEmpty(diveDateSelected)) {
                    diveDateSelected = dateFormat.format(currentDate);
                }
                f = DialogDatePicker.newInstance( diveDateSelected);
                f.setTargetFragment(this,2);
                f.show(getFragmentManager(), "DatePicker");
                break;
            case R.id.layout_cb_time_id:
                // Both format pickers share this dialog class and are given the model id, their
                // request code, the current text and the option list. The result comes back to
                // onActivityResult.
                DialogAlarmPicker dialogAlarmPicker = DialogAlarmPicker.newInstance(
                        mModelId,13,
                        txtHourFormat.getText().toString(),
                        listHourFormat);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmPicker.setTargetFragment(this, 13);
                dialogAlarmPicker.show(getFragmentManager(), "MaxPicker");
                break;
            case R.id.layout_cb_date_time_id:
                dialogAlarmPicker = DialogAlarmPicker.newInstance(
                        mModelId,14,
                        txtDateFormat.getText().toString(),
                        listDateFormat);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmPicker.setTargetFragment(this, 14);
                dialogAlarmPicker.show(getFragmentManager(), "MaxPicker");
                break;
            case R.id.layout_time_id:
                // With no time yet, "14:02:00" is passed to the picker and kept as the selection.
                if (TextUtils.isEmpty(diveTimeSelected)) {
                    diveTimeSelected = "14:02:00";
                }
                f = DialogTimePicker.newInstance(diveTimeSelected);
                f.setTargetFragment(this,1);
                f.show(getFragmentManager(), "TimePicker");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes the edited obj back under timeSetting and stores the whole objBase. Any exception is
     * swallowed, including the one thrown when objBase is still null because initData has not run,
     * and in that case nothing is saved.
     */
    public void saveJsonTimeSetting() {
        try {
            objBase.put(DataPreferences.timeSetting, obj);
            DataPreferences.setTimeSetting(objBase.toString(), getActivity());
        } catch (Exception e) {
        }
    }
}
