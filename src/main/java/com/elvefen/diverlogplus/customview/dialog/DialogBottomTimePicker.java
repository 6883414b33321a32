/*
 * Lets the user pick a bottom time of 0 to 600 minutes on a wheel labelled "N Min". OK sends the
 * minutes as a string to the target fragment's onActivityResult, with result code
 * CHANGE_BOTTOMVALUE. If that throws, OK passes the value to the host activity as an
 * OnBTimeChangeListener. Cancel and OK both dismiss.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnBTimeChangeListener;

import java.util.ArrayList;

public class DialogBottomTimePicker extends DialogFragment implements View.OnClickListener {
    public static final int CHANGE_BOTTOMVALUE = 6;
    public static final String KEY_DIVEBOTTOM = "DIVE_BOTTOM";
    private NumberPicker np;
    /**
     * Display labels, one per picker value from 0 to 600.
     */
    private ArrayList<String> wapDataDepth = new ArrayList<String>();
    private OnBTimeChangeListener bTimeListener;
    private TextView bt_cancel;
    private TextView bt_ok;

    /**
     * Returns the raw picker value as decimal text, e.g. value 45 gives "45"; the "Min" label is
     * not included.
     */
    private String getValueFromPicket(NumberPicker np) {
        String value = "";
        int minutes = np.getValue();
        value += minutes;
        return value;
    }

    public static DialogBottomTimePicker newInstance(String value) {
        DialogBottomTimePicker fragment = new DialogBottomTimePicker();
        Bundle args = new Bundle();
        args.putString(KEY_DIVEBOTTOM, value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel_id:
                break;
            case R.id.bt_ok_id:
                try {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_DIVEBOTTOM, getValueFromPicket(np));
                    // With no target fragment this throws, and the catch hands the value to the
                    // activity instead.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), CHANGE_BOTTOMVALUE, intent);
                } catch (Exception e) {
                    bTimeListener = (OnBTimeChangeListener) getActivity();
                    bTimeListener.bTimeSelected(getValueFromPicket(np));
                }
                break;
            default:
                // Clicks from other views return early and skip the dismiss below.
                return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_dialog_max_depth_picker, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String value;
        TextView head = (TextView) v.findViewById(R.id.id_tv_title);
        value = getArguments().getString(KEY_DIVEBOTTOM);
        // A missing argument starts the wheel at 0 minutes.
        if (value == null)
            value = "0";
        head.setText(getActivity().getResources().getString(R.string.bottom_time));
        np = (NumberPicker) v.findViewById(R.id.dataPicker_id);
        np.setMaxValue(600);
        np.setMinValue(0);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        // The argument must be plain digits; text such as "45 Min" makes parseInt throw.
        np.setValue(Integer.parseInt(value));
        wapDataDepth = new ArrayList<String>();
        // Builds 601 labels so every value from 0 to 600 has one, as setDisplayedValues needs an
        // entry for each value in the range.
        for (int i = 0; i <= 600; i++) {
            wapDataDepth.add(String.valueOf(i).concat(" Min"));
        }
        np.setDisplayedValues(wapDataDepth.toArray(new String[wapDataDepth.size()]));
        bt_cancel = (TextView) v.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) v.findViewById(R.id.bt_ok_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        return v;
    }
}
