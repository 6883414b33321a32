/*
 * Shows a dialog with a three-entry wheel that offers either dive-mode or dive-status labels,
 * chosen by a type number, and returns the label the user picks. newInstance stores the preset
 * label and the type both in fields and in the arguments bundle. onCreateView reads them back,
 * fills the list for that type and turns the wheel to the preset label. On OK, onClick sends the
 * label to the target fragment's onActivityResult. If that call throws, for example when no target
 * fragment is set, it passes the label and type to the hosting activity through
 * OnDiveModeSelectedListener instead.
 */
package com.elvefen.diverlogplus.customview.dialog;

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
import com.elvefen.diverlogplus.iface.OnDiveModeSelectedListener;

import java.util.ArrayList;

public class DialogDiveModeStatusPicker extends DialogFragment implements View.OnClickListener
{
    /**
     * Per instance. onCreateView reads these from the arguments bundle, so each picker shows the
     * type and preset value it was created with.
     */
    private String valueSelected = "";
    /**
     * Only 1 and 2 add labels to the list in onCreateView, so callers are expected to pass one of
     * those.
     */
    private int mType = 1;
    private static final String DIVE_MODE_STATUS_TYPE = "DIVE_MODE_STATUS_TYPE";
    private NumberPicker np;
    private TextView bt_cancel, bt_ok, tvTitle;
    //Type=1(Dive Mode), Type=2(Dive Status)

    private ArrayList<String> wapData = new ArrayList<>();

    //============== interface =============================
    private OnDiveModeSelectedListener mOnDiveModeSelectedListener;

    /**
     * Used as the argument key for the preset label and as the extra key of the result Intent, so
     * the receiver reads the picked label under this name.
     */
    public static final String DIVE_MODE_STATUS = "DIVE_MODE_STATUS";

    /**
     * The fields are set for immediate use. The arguments carry the same values, so a dialog that
     * the system rebuilds from its arguments shows the same list and selection.
     */
    public static DialogDiveModeStatusPicker newInstance(String _value, int type) {
        DialogDiveModeStatusPicker ddp = new DialogDiveModeStatusPicker();
        ddp.valueSelected = _value;
        ddp.mType = type;
        Bundle args = new Bundle();
        args.putString(DIVE_MODE_STATUS, _value);
        args.putInt(DIVE_MODE_STATUS_TYPE, type);
        ddp.setArguments(args);
        return ddp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_max_o2_picker, container);
        Bundle args = getArguments();
        if (args != null) {
            // The current field values serve as defaults, so a missing key keeps whatever
            // newInstance set.
            valueSelected = args.getString(DIVE_MODE_STATUS, valueSelected);
            mType = args.getInt(DIVE_MODE_STATUS_TYPE, mType);
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tvTitle = (TextView)view.findViewById(R.id.tv_title_id);
        np = (NumberPicker) view.findViewById(R.id.dataPicker_id);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        np.setWrapSelectorWheel(false);
        // The wheel value is an index into wapData, and 0 to 2 covers the three labels that either
        // type adds.
        np.setMaxValue(2);
        np.setMinValue(0);

        if(mType == 1) {// Dive Mode
            tvTitle.setText(getString(R.string.txt_dive_mode));
            wapData.add(getString(R.string.dive_mode_normal));
            wapData.add(getString(R.string.dive_mode_gauge));
            wapData.add(getString(R.string.dive_mode_free));
        }else if(mType == 2){ // Dive Status
            tvTitle.setText(getString(R.string.dive_status));
            wapData.add(getString(R.string.dive_status_decompres));
            wapData.add(getString(R.string.dive_status_no_decompres));
            wapData.add(getString(R.string.dive_status_Violation));
        }
        // The preset is matched by exact label text, e.g. the gauge label gives index 1. A label
        // not in the list gives -1 from indexOf.
        np.setValue(wapData.indexOf(valueSelected));
        np.setDisplayedValues(wapData.toArray(new String[wapData.size()])); //Convert to array of String

        bt_cancel = (TextView) view.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) view.findViewById(R.id.bt_ok_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Cancel falls through to the dismiss below without reporting anything, and any other view
        // id returns without dismissing.
        switch(view.getId()){
            case R.id.bt_cancel_id:
                break;
            case R.id.bt_ok_id:
                try {
                    Intent intent = new Intent();
                    intent.putExtra(DIVE_MODE_STATUS, String.valueOf(wapData.get(np.getValue())));
                    // Result code 0 is passed directly to the target fragment's handler rather
                    // than through a pending result.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 0, intent);
                }catch(Exception e) {
                    // This fallback casts the host activity, so an activity without a target
                    // fragment must implement OnDiveModeSelectedListener or the cast throws from
                    // the click handler.
                    mOnDiveModeSelectedListener = (OnDiveModeSelectedListener) getActivity();
                    mOnDiveModeSelectedListener.diveModeSelected(String.valueOf(wapData.get(np.getValue())), mType);
                }
                break;
            default:
                return;
        }
        // Both the Cancel and OK paths close the dialog here, after any result has been delivered.
        dismiss();
    }
}
