/*
 * Dialog for choosing a signed time offset such as "+ 3:15", made of a sign, an hour from 0 to 23
 * and a quarter-hour. newInstance stores the starting text in the arguments, and onCreateView
 * parses it to preset the three pickers. The OK click rebuilds the text from the pickers and sends
 * it to the target fragment, or to the hosting activity if that fails.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnSurfaceTimeChangeListener;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;

public class DialogALTTimePicker extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key for the initial offset text passed to newInstance.
     */
    static final String KEY_DIVESURFACE = "KEY_DIVESURFACE";

    private TextView tvTitle;
    private TextView bt_cancel;
    private TextView bt_ok;

    private NumberPicker np01;
    private NumberPicker np02;
    private NumberPicker np03;

    private OnSurfaceTimeChangeListener dataListener;

    /**
     * Display labels for np01 and np03; each picker's value is an index into its list, so the list
     * order fixes what each index means.
     */
    private ArrayList<String> wapData01 = new ArrayList<String>();
    private ArrayList<String> wapData03 = new ArrayList<String>();

    /**
     * Rebuilds the offset text from the picker indices, so indices 0, 3, 1 give "+ 3:15"; the hour
     * is written unpadded, in the same form onCreateView parses back.
     */
    private String getValueFromPicket() {
        String result;

        int index01 = np01.getValue();
        int index02 = np02.getValue();
        int index03 = np03.getValue();

        result = wapData01.get(index01) + " " + index02 + ":" + wapData03.get(index03);

        return result;
    }

    public static DialogALTTimePicker newInstance(String divesurface) {

        DialogALTTimePicker f = new DialogALTTimePicker();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DIVESURFACE, divesurface);

        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok_id:
                dismiss();
                try {
                    Intent intent = new Intent();
                    intent.putExtra("ALT_TIME", getValueFromPicket());
                    // Sends result code 0 with the text under the "ALT_TIME" extra;
                    // getTargetFragment() returns null when no target was set, and the exception
                    // that follows lands in the catch.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 0, intent);

                } catch (Exception e) {
                    // Fallback delivery: the hosting activity must implement
                    // OnSurfaceTimeChangeListener or this cast throws.
                    dataListener = (OnSurfaceTimeChangeListener) getActivity();
                    dataListener.surfaceTimeSelected(getValueFromPicket());
                }
                break;
            case R.id.bt_cancel_id:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_dialog_alt_time_picker, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        String divesurface = "";
        String FlagNumber = "";

        String valueEffort = "";
        String valueTime = "";

        // Takes the first character as the sign, so for "+ 3:15" FlagNumber is "+". A null or
        // empty argument throws here and leaves FlagNumber empty.
        try {
            divesurface = getArguments().getString(KEY_DIVESURFACE);
            divesurface = divesurface.trim();
            FlagNumber = divesurface.substring(0, 1);

        } catch (Exception e) {
        }

        try {
            // Strips the sign and splits on the colon, so "+ 3:15" gives valueEffort "3" and
            // valueTime "15". Any part that is missing stays empty, and its picker keeps its
            // default.
            String remainder = divesurface.replace(FlagNumber, "").trim();

            valueEffort = remainder.split(":")[0];
            valueTime = remainder.split(":")[1];

        } catch (Exception e) {
        }

        tvTitle = (TextView) v.findViewById(R.id.id_tv_title);

        np01 = (NumberPicker) v.findViewById(R.id.numberPicker01_id);
        np01.setFocusable(true);
        np01.setFocusableInTouchMode(true);
        np01.setWrapSelectorWheel(false);

        np01.setMaxValue(1);
        np01.setMinValue(0);

        wapData01.add("+");
        wapData01.add("-");

        // The sign's index in wapData01 selects the picker position: 0 for "+" and 1 for "-".
        np01.setValue(wapData01.indexOf(FlagNumber));
        np01.setDisplayedValues(wapData01
                .toArray(new String[wapData01.size()]));

        np02 = (NumberPicker) v.findViewById(R.id.numberPicker02_id);
        np02.setFocusable(true);
        np02.setFocusableInTouchMode(true);

        np02.setMaxValue(23);
        np02.setMinValue(0);

        if (!TextUtils.isEmpty(valueEffort)) {
            np02.setValue(Utilities.intValue(valueEffort));
        }

        np03 = (NumberPicker) v.findViewById(R.id.numberPicker03_id);
        np03.setFocusable(true);
        np03.setFocusableInTouchMode(true);
        np03.setWrapSelectorWheel(false);

        np03.setMaxValue(3);
        np03.setMinValue(0);

        wapData03.add("00");
        wapData03.add("15");
        wapData03.add("30");
        wapData03.add("45");

        if (!TextUtils.isEmpty(valueTime)) {
            // Only the four quarter-hour labels map to a position; "15" selects index 1.
            np03.setValue(wapData03.indexOf(valueTime));
        }
        np03.setDisplayedValues(wapData03
                .toArray(new String[wapData03.size()]));

        tvTitle.setText(getString(R.string.tv_alt_time));

        bt_cancel = (TextView) v.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) v.findViewById(R.id.bt_ok_id);

        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);

        return v;
    }

    public class MyTwoDigitFormatter implements NumberPicker.Formatter {

        @Override
        public String format(int value) {
            return String.format("%02d", value);
        }
    }
}
