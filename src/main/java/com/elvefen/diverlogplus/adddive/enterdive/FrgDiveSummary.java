/*
 * Collects a dive's summary through a set of wheel pickers and writes it into that dive's database
 * row. onCreate copies the unit system and the dive id from EnterDiveActivity's static fields.
 * onViewCreated registers a save callback with the hosting EnterDiveActivity, fills each picker's
 * range and text labels, and wires a selector wheel that switches the ViewFlipper page. When the
 * activity fires the callback, saveDiveSummary reads every picker, converts the values to their
 * stored forms and runs one UPDATE through EnterDiveActivity.mSQLAddDive. onCreate must run before
 * onViewCreated, because the labels depend on the unit.
 */
package com.elvefen.diverlogplus.adddive.enterdive;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;

public class FrgDiveSummary extends BaseFragment{
    /**
     * Initial Picker
     */
    private NumberPicker np;
    private NumberPicker picker_status;
    private NumberPicker picker_btime;
    private NumberPicker picker_depth;
    private NumberPicker picker_temp;
    private NumberPicker picker_o2;
    private NumberPicker picker_max1_po2;
    private NumberPicker picker_max2_po2;
    private TimePicker picker_surface;
    private DatePicker dive_date;
    private TimePicker dive_time;
    private ViewFlipper vflip;

    /**
     * Each list holds the display labels for one picker. NumberPicker maps a value to a label by
     * index, so each list needs at least max minus min plus one entries.
     */
    private ArrayList<String> wapDataStatus = new ArrayList<String>();
    private ArrayList<String> wapDataBtime = new ArrayList<String>();
    private ArrayList<String> wapDataDepth = new ArrayList<String>();
    private ArrayList<String> wapDataTemp = new ArrayList<String>();
    private ArrayList<String> wapDataO2 = new ArrayList<String>();
    private ArrayList<String> wapDataMax1PO2 = new ArrayList<String>();
    private ArrayList<String> wapDataMax2PO2 = new ArrayList<String>();
    private ArrayList<String> wapData = new ArrayList<String>();
    /**
     * Static, so every instance shares the unit last copied from EnterDiveActivity. It holds -1
     * until onCreate runs.
     */
    private static int unit = -1;
    /**
     * Unit suffixes added to the picker labels. They stay null unless unit is 0 or 1.
     */
    private String uniDepth;
    private String uniBT;
    private String uniTemp;

    /**
     * Static dive id, placed unquoted into the WHERE clause of the save query.
     */
    private static String mDiveID;

    public static FrgDiveSummary newInstance() {
        FrgDiveSummary frgDiveSummary = new FrgDiveSummary();
        return frgDiveSummary;
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_input_dive_summary;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the activity's static fields, so EnterDiveActivity must set them before this
        // fragment is created.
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

        ((EnterDiveActivity)getActivity()).setmSavingDiveSummary(new EnterDiveActivity.SavingDiveSummary() {
            @Override
            public void onSavingDiveSummary() {
                // Runs whenever EnterDiveActivity invokes the registered callback. The cast above
                // requires the hosting activity to be an EnterDiveActivity, or it throws
                // ClassCastException.
                saveDiveSummary();
            }
        });

        vflip = view.findViewById(R.id.vflip_id);

        // Top selector whose values 0 to 5 match the six labels added below. Each change shows the
        // ViewFlipper child with the same index, so the flipper's children must follow the label
        // order.
        np = view.findViewById(R.id.numberPicker01_id);

        np.setMaxValue(5);
        np.setMinValue(0);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        // With wrapping off, the wheel stops at its ends instead of cycling. Blocking descendant
        // focus keeps the inner text field from taking focus, so values are chosen only by
        // scrolling.
        np.setWrapSelectorWheel(false);
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        wapData.add(getResources().getString(R.string.dive_date));
        wapData.add(getResources().getString(R.string.dive_time));
        wapData.add(getResources().getString(R.string.dive_status));
        wapData.add(getResources().getString(R.string.dive_bt));
        wapData.add(getResources().getString(R.string.dive_max));
        wapData.add(getResources().getString(R.string.dive_surf));
        np.setDisplayedValues(wapData.toArray(new String[wapData.size()]));

        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is a page index, so choosing the fourth label (index 3) shows flipper
                // child 3.
                vflip.setDisplayedChild(newVal);
            }
        });

        // 0 = imperial units, 1 = metric units
        switch (unit) {
            // Any other unit value, such as the initial -1, matches neither case and leaves the
            // suffixes null, which makes the concat calls below throw NullPointerException.
            case 0:
                uniBT = " Min";
                uniDepth = " FT";
                uniTemp = " F";
                break;
            case 1:
                uniBT = " Min";
                uniDepth = " M";
                uniTemp = " C";
                break;
        }

        dive_date = view.findViewById(R.id.dive_date_id);

        dive_time = view.findViewById(R.id.dive_time_picker_id);

        picker_status = view.findViewById(R.id.picker_status_id);

        // Indexes 0 and 1 show the two status labels; saveDiveSummary inverts this index when
        // storing it.
        picker_status.setMaxValue(1);
        picker_status.setMinValue(0);
        picker_status.setFocusable(true);
        picker_status.setFocusableInTouchMode(true);
        picker_status.setWrapSelectorWheel(false);
        picker_status.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        wapDataStatus.add(getResources().getString(R.string.dive_status_decompres));
        wapDataStatus.add(getResources().getString(R.string.dive_status_no_decompres));
        picker_status.setDisplayedValues(wapDataStatus.toArray(new String[wapDataStatus.size()]));

        picker_btime = view.findViewById(R.id.picker_btime_id);

        picker_btime.setMaxValue(600);
        picker_btime.setMinValue(0);
        picker_btime.setFocusable(true);
        picker_btime.setFocusableInTouchMode(true);
        picker_btime.setWrapSelectorWheel(false);
        picker_btime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        wapDataBtime = new ArrayList<String>();
        // Builds 601 labels for 0 to 600; for example, index 45 shows "45 Min".
        for (int i = 0; i <= 600; i++) {
            wapDataBtime.add(String.valueOf(i).concat(uniBT));
        }
        picker_btime.setDisplayedValues(wapDataBtime.toArray(new String[wapDataBtime.size()]));

        picker_depth = view.findViewById(R.id.picker_depth_id);

        picker_depth.setMaxValue(660);
        picker_depth.setMinValue(0);
        picker_depth.setFocusable(true);
        picker_depth.setFocusableInTouchMode(true);
        picker_depth.setWrapSelectorWheel(false);
        picker_depth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        wapDataDepth = new ArrayList<String>();
        // Builds 661 labels, one per step from 0 to 660 in the chosen unit; for example, index 30
        // shows "30 M" in metric.
        for (int i = 0; i <= 660; i++) {
            wapDataDepth.add(String.valueOf(i).concat(uniDepth));
        }
        picker_depth.setDisplayedValues(wapDataDepth.toArray(new String[wapDataDepth.size()]));

        picker_temp = view.findViewById(R.id.picker_temp_id);

        picker_temp.setMaxValue(255);
        picker_temp.setMinValue(0);
        picker_temp.setFocusable(true);
        picker_temp.setFocusableInTouchMode(true);
        picker_temp.setWrapSelectorWheel(false);
        picker_temp.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        wapDataTemp = new ArrayList<String>();
        // Builds 256 labels for 0 to 255. The temperature is saved in the picked unit with no
        // conversion.
        for (int i = 0; i <= 255; i++) {
            wapDataTemp.add(String.valueOf(i).concat(uniTemp));
        }
        picker_temp.setDisplayedValues(wapDataTemp.toArray(new String[wapDataTemp.size()]));

        picker_o2 = view.findViewById(R.id.picker_o2_id);

        picker_o2.setMaxValue(100);
        picker_o2.setMinValue(0);
        picker_o2.setFocusable(true);
        picker_o2.setFocusableInTouchMode(true);
        picker_o2.setWrapSelectorWheel(false);
        picker_o2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        wapDataO2 = new ArrayList<String>();
        // Builds 101 percentage labels, "0 %" to "100 %".
        for (int i = 0; i <= 100; i++) {
            wapDataO2.add(String.valueOf(i).concat(" %"));
        }
        picker_o2.setDisplayedValues(wapDataO2.toArray(new String[wapDataO2.size()]));

        picker_max1_po2 = view.findViewById(R.id.picker_max1_po2_id);

        picker_max1_po2.setMaxValue(9);
        picker_max1_po2.setMinValue(0);
        picker_max1_po2.setFocusable(true);
        picker_max1_po2.setFocusableInTouchMode(true);
        picker_max1_po2.setWrapSelectorWheel(false);
        picker_max1_po2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        wapDataMax1PO2 = new ArrayList<String>();
        // Whole-number part of the partial pressure, labelled "0." to "9.", which is read together
        // with the next wheel as one decimal value.
        for (int i = 0; i < 10; i++) {
            wapDataMax1PO2.add(String.valueOf(i).concat("."));
        }
        picker_max1_po2.setDisplayedValues(wapDataMax1PO2.toArray(new String[wapDataMax1PO2.size()]));

        picker_max2_po2 = view.findViewById(R.id.picker_max2_po2_id);

        picker_max2_po2.setMaxValue(99);
        picker_max2_po2.setMinValue(0);
        picker_max2_po2.setFocusable(true);
        picker_max2_po2.setFocusableInTouchMode(true);
        picker_max2_po2.setWrapSelectorWheel(false);
        picker_max2_po2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        wapDataMax2PO2 = new ArrayList<String>();
        for (int i = 0; i <= 99; i++) {
            // Fraction part as two digits, so index 5 shows "05" and the pair "1." and "05" reads
            // as 1.05.
            wapDataMax2PO2.add(String.format("%02d", i));
        }
        picker_max2_po2.setDisplayedValues(wapDataMax2PO2.toArray(new String[wapDataMax2PO2.size()]));

        picker_surface = view.findViewById(R.id.picker_surface_id);

        // Shows the surface interval on a 24-hour clock, matching the HH:mm text saved later.
        picker_surface.setIs24HourView(true);
    }

    /**
     * Reads every picker, converts the values and writes them to the dive's row in one UPDATE. It
     * needs the view to exist, since the picker fields are set in onViewCreated.
     */
    private void saveDiveSummary () {
        int month, day;

        // DatePicker months are zero-based, so month index 4 becomes 5 and prints as 05 in the
        // yyyy/MM/dd text.
        month = dive_date.getMonth() + 1;
        day = dive_date.getDayOfMonth();

        String strDiveDate = String.format("%04d/%02d/%02d", dive_date.getYear(), month, day);

        int curHour = 0, curMinute = 0;

        curHour = dive_time.getCurrentHour();
        curMinute =  dive_time.getCurrentMinute();
        // Zero-padded HH:mm, so hour 7 and minute 5 give 07:05.
        String strDiveTime = String.format("%02d:%02d", curHour, curMinute);

        // The index is inverted: the first status label (index 0) is stored as DECOMDIVE 1 and the
        // second as 0.
        int diveStatus = picker_status.getValue() == 0 ? 1 : 0;
        int diveBT = picker_btime.getValue();
        double diveDepth = picker_depth.getValue();
        // Only metric depths go through Utilities.convertUnit_Meter_to_Feet; imperial depths are
        // stored as picked. Because diveDepth is a double, it prints with a decimal point, for
        // example 30.0.
        if(unit == AppConstants.METRIC)
            diveDepth = Utilities.convertUnit_Meter_to_Feet(diveDepth);

        int diveTemp = picker_temp.getValue();
        int diveO2 = picker_o2.getValue();
        // Combines the two partial-pressure wheels into hundredths, so 1 and 40 give 100 + 40 =
        // 140 for 1.40.
        int diveMax1PO2 = picker_max1_po2.getValue() * 100;
        int diveMax2PO2 = picker_max2_po2.getValue();

        curHour = picker_surface.getCurrentHour();
        curMinute =  picker_surface.getCurrentMinute();
        String strSurfaceTime = String.format("%02d:%02d", curHour, curMinute);

        // Values are written straight into the SQL text. Date and time strings are quoted, while
        // numbers and the dive id are not. BTIME and BTIME1 both receive the same bottom time.
        String diveQuery = "UPDATE DIVEDATA SET "
                + String.format("DIVETIME='%s', ", strDiveTime)
                + String.format("DIVEDATE='%s', ", strDiveDate)
                + String.format("STIME='%s', ", strSurfaceTime)
                + String.format("BTIME=%s, ", diveBT)
                + String.format("BTIME1=%s, ", diveBT)
                + String.format("MDEPTH=%s, ", diveDepth)
                + String.format("TEMP=%s, ", diveTemp)
                + String.format("O2END=%s, ", diveO2)
                + String.format("MAXPO2=%s, ", diveMax1PO2 + diveMax2PO2)
                + String.format("DECOMDIVE=%s ", diveStatus)
                + String.format("WHERE DIVEID=%s", mDiveID)
                ;

        // Runs through EnterDiveActivity's static mSQLAddDive, which must be set before the save
        // callback fires.
        EnterDiveActivity.mSQLAddDive.executeUpdate(diveQuery);
    }
}
