/*
 * Shows a dialog with a NumberPicker for percentages from 0 to 100, each shown as "N%".
 * newInstance stores the starting label in the arguments. onCreateView finds that label's position
 * in the label list and preselects it. OK returns the selected label, percent sign included, to
 * the target fragment's onActivityResult with result code 0. If that throws, the label goes to the
 * host activity as an OnMaxO2SelectedListener.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnMaxO2SelectedListener;

import java.util.ArrayList;

public class DialogMaxO2Picker extends DialogFragment implements View.OnClickListener {

    private TextView bt_ok, bt_cancel;
    private NumberPicker np;
    /**
     * Static and set by newInstance. onCreateView reads the copy stored in the arguments, not
     * this one.
     */
    private static String valueSelected = "";
    /**
     * Position i holds "i%", so the picker value maps straight to its label.
     */
    private ArrayList<String> wapData = new ArrayList<String>();
    private OnMaxO2SelectedListener dataListener;
    public static final String MAX_O2 = "MAX_O2";

    public static DialogMaxO2Picker newInstance(String value) {
        valueSelected = value;

        DialogMaxO2Picker frag = new DialogMaxO2Picker();
        Bundle args = new Bundle();
        args.putString(MAX_O2, value);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_dialog_max_o2_picker, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        np = (NumberPicker) v.findViewById(R.id.dataPicker_id);
        np.setMaxValue(100);
        np.setMinValue(0);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        np.setWrapSelectorWheel(false);

        // Builds 101 labels, from "0%" to "100%".
        for (int i = 0; i <= 100; i++) {
            wapData.add(String.valueOf(i).concat("%"));
        }

        // The starting value must match a label exactly, percent sign included. For example, "32%"
        // selects position 32.
        np.setValue(wapData.indexOf(getArguments().getString(MAX_O2)));
        np.setDisplayedValues(wapData.toArray(new String[wapData.size()]));

        bt_cancel = (TextView) v.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) v.findViewById(R.id.bt_ok_id);

        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel_id:
                dismiss();
                break;
            case R.id.bt_ok_id:
                try {
                    Intent intent = new Intent();
                    // The extra carries the label itself, such as "32%", not the bare number.
                    intent.putExtra(MAX_O2, String.valueOf(wapData.get(np.getValue())));
                    // The result code is always 0.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 0, intent);
                    // Here the dialog closes after delivery. If delivery throws, the catch branch
                    // dismisses it instead.
                    dismiss();
                } catch (Exception e) {
                    // This fallback requires the host activity to implement
                    // OnMaxO2SelectedListener.
                    dataListener = (OnMaxO2SelectedListener) this.getActivity();
                    dataListener.maxO2Selected(wapData.get(np.getValue()));
                    dismiss();
                }
                break;
        }
    }
}
