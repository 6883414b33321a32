/*
 * Shows a dialog with a NumberPicker for whole depths from 0 to 200, each labelled with a metre or
 * foot suffix. newInstance puts the starting depth string and the unit code into the arguments.
 * onCreateView reads them back, sets up the picker and builds the labels. OK sends the picked
 * number, without its unit, to the target fragment's onActivityResult with result code 5. If that
 * throws, it goes to the host activity as an OnDataSelectedListener.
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
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.utils.AppConstants;

import java.util.ArrayList;

public class DialogMaxDepthPicker extends DialogFragment implements View.OnClickListener {

    private TextView bt_ok, bt_cancel;
    private NumberPicker np;
    private OnDataSelectedListener dataListener;
    private ArrayList<String> wapDataDepth = new ArrayList<String>();

    /**
     * Static, set by newInstance and again from the arguments in onCreateView.
     */
    private static String unitValue;

    /**
     * Names both the starting value in the arguments and the extra in the result Intent.
     */
    static final String KEY_DIVEMAXDEPTH = "DIVE_MAXDEPTH";
    private static final String KEY_HEIGHTUNIT = "DIVE_HEIGHTUNIT";

    /**
     * Returns the picker index, which equals the depth because labels are indexed from 0. Index 37
     * gives "37", while the label reads "37 M".
     */
    private String getValueFromPicket(NumberPicker picker) {
        int value = picker.getValue();
        return String.valueOf(value);
    }

    public static DialogMaxDepthPicker newInstance(String value, int heightUnit) {
        DialogMaxDepthPicker frag = new DialogMaxDepthPicker();
        Bundle args = new Bundle();
        args.putString(KEY_DIVEMAXDEPTH, value);
        args.putInt(KEY_HEIGHTUNIT, heightUnit);
        frag.setArguments(args);

        // Any unit other than METRIC gives feet. onCreateView recomputes this from the arguments,
        // so each shown dialog uses its own unit.
        unitValue = (heightUnit == AppConstants.METRIC) ? " M" : " FT";
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_dialog_max_depth_picker, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        unitValue = (getArguments().getInt(KEY_HEIGHTUNIT) == AppConstants.METRIC) ? " M" : " FT";
        String defaultValue = getArguments().getString(KEY_DIVEMAXDEPTH);
        // A missing starting value becomes 0. Any other value must parse as an int.
        if (defaultValue == null)
            defaultValue = "0";

        np = (NumberPicker) v.findViewById(R.id.dataPicker_id);

        // Blocks focus on the picker's inner text field, so values are chosen by scrolling rather
        // than typed.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np.setWrapSelectorWheel(false);
        np.setMaxValue(200);
        np.setMinValue(0);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        np.setValue(Integer.parseInt(defaultValue));

        wapDataDepth = new ArrayList<String>();
        // Builds 201 labels, one for each value from 0 to 200 inclusive. setDisplayedValues needs
        // at least one label per value in the picker range.
        for (int i = 0; i <= 200; i++) {
            wapDataDepth.add(String.valueOf(i).concat(unitValue));
        }

        np.setDisplayedValues(wapDataDepth.toArray(new String[wapDataDepth.size()]));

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
                // The dialog closes before the result is delivered.
                dismiss();
                try {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_DIVEMAXDEPTH, getValueFromPicket(np));
                    // The result code is always 5, whatever the caller passed.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 5, intent);
                } catch (Exception e) {
                    // This fallback requires the host activity to implement
                    // OnDataSelectedListener.
                    dataListener = (OnDataSelectedListener) this.getActivity();
                    dataListener.dataSelected(getValueFromPicket(np));
                }
                break;
        }
    }
}
