/*
 * Shows a dialog for entering a maximum depth with a unit switch, and reports a positive depth
 * with its unit, 0 or 1, to the hosting activity as OnMDepthChangeListener. newInstance puts the
 * preset text and unit into static fields. onCreateView fills the field and sets the switch from
 * them. Toggling the switch rewrites the shared unit, which onClick reads when Done is pressed.
 * Either button dismisses the dialog.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnMDepthChangeListener;
import com.elvefen.diverlogplus.utils.Utilities;

public class DialogInputSearchMaxDepth extends DialogFragment implements View.OnClickListener{
    /**
     * Taken from the activity in onAttach, so any host of this dialog must implement
     * OnMDepthChangeListener or attaching throws on the cast.
     */
    private OnMDepthChangeListener unitChangeListener;
    /**
     * These are static and not put in the arguments, so all instances share the values from the
     * most recent newInstance call and later switch changes.
     */
    private static String _value;
    private static int unitSelected;

    private TextView bt_cancel, bt_ok;
    private EditText edt;
    private LinearLayout layoutDialog;
    private Switch switchUnit;

    public static DialogInputSearchMaxDepth  newInstance(String value, int unit) {
        DialogInputSearchMaxDepth ddp = new DialogInputSearchMaxDepth();
        _value = value;
        unitSelected = unit;
        return ddp;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        unitChangeListener = (OnMDepthChangeListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_search_map_depth, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        layoutDialog = (LinearLayout)view.findViewById(R.id.id_layout_dialog);
        ViewGroup.LayoutParams layoutParameters = layoutDialog.getLayoutParams();
        layoutParameters.width = Utilities.getWidthOfDialog(getActivity());
        layoutDialog.setLayoutParams(layoutParameters);

        edt = (EditText)view.findViewById(R.id.id_edt_value);
        switchUnit = (Switch) view.findViewById(R.id.cb_unit_id);

        bt_cancel = (TextView) view.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) view.findViewById(R.id.bt_done_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        // The preset text is shown as given, and the cursor is moved after it.
        edt.setText(_value);
        edt.setSelection(edt.getText().toString().length());

        // The listener keeps the shared unit in step with the switch: checked gives 1 and
        // unchecked gives 0. onClick sends that value with the depth.
        switchUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                unitSelected = b ? 1 : 0;
            }
        });
        // Any unit other than 1 leaves the switch in the state it was inflated with.
        if(unitSelected == 1){
            switchUnit.setChecked(true);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        String result = "";
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        switch (view.getId())
        {
            // Cancel only closes the dialog, and the listener is not called.
            case R.id.bt_cancel_id:
                break;
            case R.id.bt_done_id:
                // Only a positive depth reaches the listener. Empty, zero, negative or non-numeric
                // input just closes the dialog.
                if(!TextUtils.isEmpty(edt.getText().toString().trim())) {
                    result = edt.getText().toString().trim();
                    double depth;
                    try {
                        depth = Double.parseDouble(result);
                    } catch (NumberFormatException e) {
                        // Text that does not parse counts as 0, so it fails the positive check
                        // below like an empty value.
                        depth = 0;
                    }
                    // For example, "12.5" with the switch on calls mDepthInput(12.5, 1).
                    if(depth > 0)
                        unitChangeListener.mDepthInput(depth, unitSelected);
                }
                break;
            // Clicks from other views return here without dismissing.
            default:return;
        }
        // Reached by Cancel and by Done, whether or not a depth was reported.
        dismiss();
    }
}
