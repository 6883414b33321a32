/*
 * Collects a dive's summary values (date, time, maximum depth, minimum temperature, surface and
 * bottom time, O2, PO2, mode and status) and writes them into the DIVEDATA row of the dive being
 * entered. Tapping a row in onClick opens a picker dialog whose target is this fragment, tagged
 * with one of the request codes. onActivityResult then switches on that code, shows the picked
 * value and keeps a database-ready form of it in a matching *Selected field. The constructor and
 * onViewCreated seed those fields and labels with defaults and the current date and time. Saving
 * happens only when the activity fires the SavingDiveSummary callback registered in onViewCreated.
 * The unit and dive ID are read from EnterDiveActivity's static fields in onCreate, so that
 * activity must set them before this fragment is created.
 */
package com.elvefen.diverlogplus.adddive.enterdive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.customview.dialog.DialogBottomTimePicker;
import com.elvefen.diverlogplus.customview.dialog.DialogDatePicker;
import com.elvefen.diverlogplus.customview.dialog.DialogDiveModeStatusPicker;
import com.elvefen.diverlogplus.customview.dialog.DialogMaxDepthPicker;
import com.elvefen.diverlogplus.customview.dialog.DialogMaxO2Picker;
import com.elvefen.diverlogplus.customview.dialog.DialogPo2Picker;
import com.elvefen.diverlogplus.customview.dialog.DialogSurfacePicker;
import com.elvefen.diverlogplus.customview.dialog.DialogTemperaturePicker;
import com.elvefen.diverlogplus.customview.dialog.DialogTimePicker;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

public class FrgDiveInfoSummary extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.layout_dive_date_id)
    LinearLayout layoutDiveDate;
    @BindView(R.id.txt_title_dive_date_id)
    TextView txtDiveDate;

    @BindView(R.id.layout_dive_time_id)
    LinearLayout layoutDiveTime;
    @BindView(R.id.txt_title_dive_time_id)
    TextView txtDiveTime;

    @BindView(R.id.layout_dive_max_depth_id)
    LinearLayout layoutMaxDepth;
    @BindView(R.id.txt_title_dive_max_depth_id)
    TextView txtMaxDepth;

    @BindView(R.id.layout_dive_min_temp_id)
    LinearLayout layoutMinTemp;
    @BindView(R.id.txt_title_dive_min_temp_id)
    TextView txtMinTemp;

    @BindView(R.id.layout_dive_surface_time_id)
    LinearLayout layoutSurfaceTime;
    @BindView(R.id.txt_title_dive_surface_time_id)
    TextView txtSurfaceTime;

    @BindView(R.id.layout_dive_bottom_time_id)
    LinearLayout layoutBottom;
    @BindView(R.id.txt_title_dive_bottom_time_id)
    TextView txtBottomTime;

    @BindView(R.id.layout_dive_max_o2_id)
    LinearLayout layoutMaxO2;
    @BindView(R.id.txt_title_dive_max_o2_id)
    TextView txtMaxO2;

    @BindView(R.id.layout_dive_max_po2_id)
    LinearLayout layoutMaxPO2;
    @BindView(R.id.txt_title_dive_max_po2_id)
    TextView txtMaxPO2;

    @BindView(R.id.layout_dive_type_id)
    LinearLayout layoutDiveType;
    @BindView(R.id.txt_title_dive_type_id)
    TextView txtDiveType;

    @BindView(R.id.layout_dive_status_id)
    LinearLayout layoutDiveStatus;
    @BindView(R.id.txt_title_dive_status_id)
    TextView txtDiveStatus;

    /**
     * Request codes handed to each picker through setTargetFragment; onActivityResult switches on
     * the same values to tell which row a result belongs to.
     */
    private final int DATE = 1;
    private final int TIME = 2;
    private final int MAX_DEPTH = 3;
    private final int MIN_TEMPERATURE = 4;
    private final int SURFACE_TIME = 5;
    private final int BOTTOM_TIME = 6;
    private final int MAX_O2 = 7;
    private final int MAX_PO2 = 8;
    private final int DIVE_TYPE = 9;
    private final int DIVE_STATUS = 10;

    /**
     * Display suffixes for depth, temperature and bottom time, chosen in onViewCreated from the
     * unit.
     */
    private String uniDepth, uniTemp, uniBT;
    private String timeSelected;
    /**
     * Unit code copied from EnterDiveActivity in onCreate; it stays -1 until then. It is static,
     * so every instance shares the value last read.
     */
    private static int unit = -1;
    /**
     * The *Selected fields hold the values exactly as saveDiveInfoSummary puts them into SQL.
     * Depth and temperature are stored in feet and °F whatever unit is shown, and PO2 is stored as
     * hundredths.
     */
    private String dateSelected;
    private String surfaceTimeSelected;
    private String bTimeSelected;
    private String mDepthSelected;
    private String minTempSelected;
    private String maxO2Selected;
    private String maxPO2Selected;
    private String diveModeSelected;
    private String diveStatusSelected;
    private String diveStatusViolationSelected;

    /**
     * Dive ID whose row is updated. It is static, so it is shared by all instances.
     */
    private static String mDiveID;

    /**
     * Defaults that get written if the user never opens a picker. A mode of "4" matches the mode
     * used when neither gauge nor free is chosen, and both status flags start at 0.
     */
    public FrgDiveInfoSummary() {
        timeSelected = "";
        dateSelected = "";
        surfaceTimeSelected = "00:00";
        bTimeSelected = "0";
        mDepthSelected = "0";
        minTempSelected = "0";
        maxO2Selected = "0";
        maxPO2Selected = "0.00";
        diveModeSelected = "4";
        diveStatusSelected = "0";
        diveStatusViolationSelected = "0";
    }

    public static FrgDiveInfoSummary newInstance() {
        return new FrgDiveInfoSummary();
    }

    /**
     * Builds one UPDATE statement from the *Selected fields and runs it through the activity's
     * shared SQL helper. Any exception is caught here and is not passed to the caller.
     */
    private void saveDiveInfoSummary() {
        try {
            // Falls back to the new-dive ID when the activity supplied no dive ID.
            if (TextUtils.isEmpty(mDiveID)) {
                mDiveID = AppCommon.mNewDiveID;
            }
            // Date, time and surface time are quoted as text. All other values go in unquoted as
            // numbers, so they must stay numeric strings.
            String date = String.format("DIVETIME='%s', ", timeSelected);
            String sDate = String.format("DIVEDATE='%s', ", dateSelected);
            String sSurfaceTime = String.format("STIME='%s', ", surfaceTimeSelected);
            // The same bottom time fills both BTIME and BTIME1, and the same minimum temperature
            // fills both TEMP and MINIMUM.
            String sbTime = String.format("BTIME=%s, ", bTimeSelected);
            String sbTime1 = String.format("BTIME1=%s, ", bTimeSelected);
            String sDepth = String.format("MDEPTH=%s, ", mDepthSelected);
            String sTemperature = String.format("TEMP=%s, ", minTempSelected);
            String sMinimum = String.format("MINIMUM=%s, ", minTempSelected);
            String sO2End = String.format("O2END=%s, ", maxO2Selected);
            String sMaxPO2 = String.format("MAXPO2=%s, ", maxPO2Selected);
            String sMode = String.format("DATATYPE=%s, ", diveModeSelected);
            String sViolation = String.format("VIOLATION=%s, ", diveStatusViolationSelected);
            // The last SET item ends with a space rather than a comma, so that WHERE follows it
            // directly.
            String sDecompres = String.format("DECOMDIVE=%s ", diveStatusSelected);
            String sWhere = String.format("WHERE DIVEID=%s", mDiveID);
            String query = "UPDATE DIVEDATA SET " + date + sDate + sSurfaceTime + sbTime + sbTime1 +
                    sDepth + sTemperature + sMinimum + sO2End + sMaxPO2 + sMode + sViolation + sDecompres + sWhere;
            EnterDiveActivity.mSQLAddDive.executeUpdate(query);
        } catch (Exception ex) {

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_input_dive_info_summary;
    }

    /**
     * Receives picker results. The data intent is read without a null check, so each picker is
     * expected to return its extra under the key used below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DATE:
                // The raw date extra is kept for SQL, while the label shows it reformatted for
                // display.
                dateSelected = data.getStringExtra("DIVE_DATE");
                txtDiveDate.setText(Utilities.formatDateShortUS_(dateSelected, getActivity()));
                break;

            case TIME:
                timeSelected = data.getStringExtra("DIVE_TIME");
                txtDiveTime.setText(Utilities.formatTimeToAmPm(timeSelected, getActivity()));
                break;

            case MAX_DEPTH:
                String depth = data.getStringExtra("DIVE_MAXDEPTH");
                // In metric the label keeps the metres the user picked, but the stored value is
                // converted to feet. In imperial the value is only passed through Double, so "30"
                // is stored as "30.0".
                if (unit == AppConstants.METRIC) {
                    txtMaxDepth.setText(String.format("%s M", depth));
                    mDepthSelected = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double.parseDouble(depth)));
                } else {
                    txtMaxDepth.setText(String.format("%s FT", depth));
                    mDepthSelected = String.valueOf(Double.parseDouble(depth));
                }
                break;

            case MIN_TEMPERATURE:
                String temp = data.getStringExtra("DIVE_TEMP");
                if (unit == AppConstants.METRIC) {
                    // The stored temperature is converted to °F before the suffix is added to the
                    // label text.
                    minTempSelected = String.valueOf(Utilities.convertUnit_C_to_F(Double.parseDouble(temp)));
                    temp = temp.concat(" °C");
                } else {
                    minTempSelected = temp;
                    temp = temp.concat(" °F");
                }
                txtMinTemp.setText(temp);
                break;

            case SURFACE_TIME:
                surfaceTimeSelected = data.getStringExtra("KEY_DIVESURFACE");
                txtSurfaceTime.setText(surfaceTimeSelected);
                break;

            case BOTTOM_TIME:
                String bTime = data.getStringExtra("DIVE_BOTTOM");
                // The picked value is stored as an int and shown through
                // convertSecondsToHourMinute. A value that does not parse leaves the earlier value
                // and label unchanged.
                try {
                    int t = Integer.parseInt(bTime);
                    bTimeSelected = String.valueOf(t);
                    txtBottomTime.setText(Utilities.convertSecondsToHourMinute(t));
                } catch (Exception ex) {

                }
                break;

            case MAX_O2:
                String maxO2 = data.getStringExtra("MAX_O2");
                // A percent sign is stripped for storage: "32%" is stored as "32", while the label
                // keeps "32%".
                maxO2Selected = maxO2.replace("%", "").trim();
                txtMaxO2.setText(maxO2);
                break;

            case MAX_PO2:
                try {
                    String po2 = data.getStringExtra("MAX_PO2");
                    // Splits on the dot and stores the value in hundredths: "1.40" gives 1 * 100 +
                    // 40 = 140. A value without a dot fails at arr[1], so the earlier value is
                    // kept.
                    String arr[] = po2.split("\\.");
                    maxPO2Selected = String.valueOf(Integer.parseInt(arr[0]) * 100 + Integer.parseInt(arr[1]));
                    txtMaxPO2.setText(po2);
                } catch (Exception ex) {

                }
                break;

            case DIVE_TYPE:
                diveModeSelected = "4";
                String modeStatus = data.getStringExtra("DIVE_MODE_STATUS");
                txtDiveType.setText(modeStatus);
                // Modes are matched on the displayed string resources: gauge is stored as 16, free
                // as 32, and anything else as 4.
                if (modeStatus.equals(getString(R.string.dive_mode_gauge))) {
                    diveModeSelected = "16";
                } else if (modeStatus.equals(getString(R.string.dive_mode_free))) {
                    diveModeSelected = "32";
                } else {
                    diveModeSelected = "4";
                }
                break;

            case DIVE_STATUS:
                String diveStatus = data.getStringExtra("DIVE_MODE_STATUS");
                // Violation sets VIOLATION=1 with DECOMDIVE=0, decompression sets DECOMDIVE=1 with
                // VIOLATION=0, and any other choice clears both.
                if (diveStatus.equals(getString(R.string.dive_status_Violation))) {
                    diveStatusSelected = "0";
                    diveStatusViolationSelected = "1";
                } else if (diveStatus.equals(getString(R.string.dive_status_decompres))) {
                    diveStatusSelected = "1";
                    diveStatusViolationSelected = "0";
                } else {
                    diveStatusSelected = "0";
                    diveStatusViolationSelected = "0";
                }
                txtDiveStatus.setText(diveStatus);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Each case builds the right picker and sets its request code. The dialog is then shown once
     * after the switch, and a click from any other view returns without showing anything.
     */
    @Override
    public void onClick(View v) {
        DialogFragment dialogFragment;
        FragmentManager fragmentManager;
        String tag;
        switch (v.getId()) {
            case R.id.layout_dive_date_id:
                dialogFragment = DialogDatePicker.newInstance("");
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogFragment.setTargetFragment(FrgDiveInfoSummary.this, DATE);
                fragmentManager = getFragmentManager();
                tag = "DATE";
                break;

            case R.id.layout_dive_time_id:
                dialogFragment = DialogTimePicker.newInstance("");
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogFragment.setTargetFragment(FrgDiveInfoSummary.this, TIME);
                fragmentManager = getFragmentManager();
                tag = "TIME";
                break;

            case R.id.layout_dive_max_depth_id:
                // Recovers the current depth from the label by removing the unit suffix and
                // turning a decimal comma into a dot. For example, "12,5 M" becomes "12.5", which
                // is parsed before being passed to formatNumberInt.
                String sDepth = txtMaxDepth.getText().toString().replace("M", "").replace("FT", "").trim();
                dialogFragment = DialogMaxDepthPicker.newInstance(Utilities.formatNumberInt(Double.parseDouble(sDepth.replace(",", "."))), unit);
                dialogFragment.setTargetFragment(FrgDiveInfoSummary.this, MAX_DEPTH);
                fragmentManager = getFragmentManager();
                tag = "MAX_DEPTH";
                break;

            case R.id.layout_dive_min_temp_id:
                // The picker is seeded with the shown temperature minus its °F or °C suffix, still
                // in the displayed unit.
                String mTemp = txtMinTemp.getText().toString().replace("°F", "").replace("°C", "").trim();
                dialogFragment = DialogTemperaturePicker.newInstance(mTemp, unit);
                dialogFragment.setTargetFragment(FrgDiveInfoSummary.this, MIN_TEMPERATURE);
                fragmentManager = getFragmentManager();
                tag = "MIN_TEMPERATURE";
                break;

            case R.id.layout_dive_surface_time_id:
                dialogFragment = DialogSurfacePicker.newInstance(txtSurfaceTime.getText().toString());
                dialogFragment.setTargetFragment(FrgDiveInfoSummary.this, SURFACE_TIME);
                fragmentManager = getFragmentManager();
                tag = "SURFACE_TIME";
                break;

            case R.id.layout_dive_bottom_time_id:
                // The bottom time picker always opens at 0, not at the value picked before.
                dialogFragment = DialogBottomTimePicker.newInstance(String.valueOf(0));
                dialogFragment.setTargetFragment(FrgDiveInfoSummary.this, BOTTOM_TIME);
                fragmentManager = getFragmentManager();
                tag = "BOTTOM_TIME";
                break;

            case R.id.layout_dive_max_o2_id:
                dialogFragment = DialogMaxO2Picker.newInstance(txtMaxO2.getText().toString());
                dialogFragment.setTargetFragment(FrgDiveInfoSummary.this, MAX_O2);
                fragmentManager = getFragmentManager();
                tag = "MAX_O2";
                break;

            case R.id.layout_dive_max_po2_id:
                dialogFragment = DialogPo2Picker.newInstance(txtMaxPO2.getText().toString());
                dialogFragment.setTargetFragment(FrgDiveInfoSummary.this, MAX_PO2);
                fragmentManager = getFragmentManager();
                tag = "MAX_PO2";
                break;

            case R.id.layout_dive_type_id:
                // 1 = dive mode list
                dialogFragment = DialogDiveModeStatusPicker.newInstance(txtDiveType.getText().toString(), 1);
                dialogFragment.setTargetFragment(FrgDiveInfoSummary.this, DIVE_TYPE);
                fragmentManager = getFragmentManager();
                tag = "DIVE_TYPE";
                break;

            case R.id.layout_dive_status_id:
                // 2 = dive status list
                dialogFragment = DialogDiveModeStatusPicker.newInstance(txtDiveStatus.getText().toString(), 2);
                dialogFragment.setTargetFragment(FrgDiveInfoSummary.this, DIVE_STATUS);
                fragmentManager = getFragmentManager();
                tag = "DIVE_STATUS";
                break;

            default:
                return;
        }
        dialogFragment.show(fragmentManager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the unit and dive ID before the view exists, because onViewCreated and the save
        // both depend on them.
        unit = EnterDiveActivity.mDiveUnit;
        mDiveID = EnterDiveActivity.mDiveID;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((EnterDiveActivity) getActivity()).setmSavingDiveSummary(new EnterDiveActivity.SavingDiveSummary() {
            @Override
            public void onSavingDiveSummary() {
                saveDiveInfoSummary();
            }
        });

        layoutDiveDate.setOnClickListener(this);
        layoutDiveTime.setOnClickListener(this);
        layoutMaxDepth.setOnClickListener(this);
        layoutMinTemp.setOnClickListener(this);
        layoutSurfaceTime.setOnClickListener(this);
        layoutBottom.setOnClickListener(this);
        layoutMaxO2.setOnClickListener(this);
        layoutMaxPO2.setOnClickListener(this);
        layoutDiveType.setOnClickListener(this);
        layoutDiveStatus.setOnClickListener(this);

        try {
            // Seeds the date and time from the current date string. The part before the first
            // space is shown with "-" replaced by "/", and the part after it becomes the time. A
            // parse failure leaves the constructor's empty strings in place.
            String date = Utilities.getCurrentDateFormat3();

            String[] arr = date.split(" ");
            date = arr[0].replace("-", "/");
            txtDiveDate.setText(date);
            timeSelected = arr[1];
            txtDiveTime.setText(Utilities.formatTimeToAmPm(timeSelected, getActivity()));
            // dateSelected is derived from the label text just set, so the label must be set
            // first.
            dateSelected = Utilities.formatDateShortUS_Date(txtDiveDate.getText().toString().trim(), getActivity());
        } catch (Exception ex) {

        }

        String suffixFEET = " FT",
                sufixFeetTemp = " °F",
                suffixMETER = " M",
                suffixMeterTemp = " °C",
                suffixMinute = " Min";

        // Unit 0 selects feet and °F and unit 1 selects metres and °C. Both use minutes for bottom
        // time.
        switch (unit) {
            case 0:
                uniBT = suffixMinute;
                uniDepth = suffixFEET;
                uniTemp = sufixFeetTemp;
                break;
            case 1:
                uniBT = suffixMinute;
                uniDepth = suffixMETER;
                uniTemp = suffixMeterTemp;
                break;
        }

        // These labels start at "0" plus the unit suffix. The depth and temperature pickers later
        // parse this text back after removing the suffix.
        txtMaxDepth.setText("0 ".concat(uniDepth));
        txtMinTemp.setText("0 ".concat(uniTemp));
    }
}
