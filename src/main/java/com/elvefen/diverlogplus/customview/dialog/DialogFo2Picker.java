/*
 * Shows a wheel of gas-mix labels, "Air" followed by "21%" up to "100%", and reports the chosen
 * label to a target fragment. newInstance puts the preset label into the arguments, and
 * onCreateView builds the 81-entry list and turns the wheel to that label. On OK, onClick delivers
 * the label under KEY_VALUE with RESULT_OK to the target fragment's onActivityResult, and either
 * button then dismisses.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;

import java.util.ArrayList;

public class DialogFo2Picker extends DialogFragment implements View.OnClickListener
{
    private static String valueSelected = "";
    private NumberPicker np;
    private TextView bt_cancel, bt_ok;
    private ArrayList<String> wapData = new ArrayList<>();

    /**
     * The argument key for the preset label and also the extra key under which the picked label is
     * returned.
     */
    public static final String KEY_VALUE = "KEY_VALUE";

    public static DialogFo2Picker newInstance(String _value) {
        valueSelected = _value;
        DialogFo2Picker ddp = new DialogFo2Picker();
        Bundle args = new Bundle();
        args.putString(KEY_VALUE, _value);
        ddp.setArguments(args);
        return ddp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_fo2_picker, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        np = (NumberPicker) view.findViewById(R.id.dataPicker_id);
        // 80 is the last index of the 81 labels: index 0 is "Air", index 1 is "21%" and index 80
        // is "100%".
        np.setMaxValue(80);
        np.setMinValue(0);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        np.setWrapSelectorWheel(false);
        wapData.add("Air");
        // Each percentage i lands at index i - 20, e.g. 32 is stored as "32%" at index 12.
        for(int i = 21; i<=100; i++) {
            wapData.add(String.valueOf(i).concat("%"));
        }

        // Matching is by exact label, so the value must look like "Air" or "32%". Anything
        // else gives indexOf -1.
        np.setValue(wapData.indexOf(getArguments().getString(KEY_VALUE)));
        // The displayed labels replace the raw indices, while np.getValue() still returns the
        // index used to look the label up in onClick.
        np.setDisplayedValues(wapData.toArray(new String[wapData.size()])); //Convert to array of String

        bt_cancel = (TextView) view.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) view.findViewById(R.id.bt_ok_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.bt_cancel_id:
                break;
            case R.id.bt_ok_id:
                // Any exception, such as a missing target fragment, is swallowed. The dialog still
                // dismisses and no result is delivered.
                try {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_VALUE, String.valueOf(wapData.get(np.getValue())));
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }catch(Exception e){}
                break;
            // Clicks from other views return here and leave the dialog open.
            default:
                return;
        }
        dismiss();
    }
}
