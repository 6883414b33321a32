/*
 * Shows a dialog for typing a tank's start or end pressure, checks the value against bounds drawn
 * from the tank, and returns it in PSI to a target fragment. newInstance stores the type and
 * TankItem, and onCreateView reloads them and fills the field with the tank's current value.
 * onCreateView then picks the title, note text and bounds by the tank's input type, 1 for start
 * and 2 for end. On Done, onClick parses the text and checks it. A failed check turns the note red
 * and keeps the dialog open. A valid value is converted from bar to PSI for metric tanks and sent
 * as "KEY_VALUE" to onActivityResult, with the type as result code.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.TankItem;
import com.elvefen.diverlogplus.utils.Utilities;

public class DialogInputPressure extends DialogFragment implements View.OnClickListener{

    private static String mTitle;
    private static String mNoteMsg;
    private static int mType;
    private static TankItem mTankSelected;
    /**
     * Per-instance bounds set in onCreateView and read in onClick. For start pressure the maximum
     * is in PSI. For end pressure it is the start pressure in the shown unit.
     */
    private double maxPressure = 0;
    private double minPressure = 0;

    private TextView bt_cancel, bt_ok, txt_title, txt_unit, tvNoteMsg;
    private LinearLayout layoutDialog, layoutNote;
    private EditText edt;

    /**
     * _type comes back as the result code of onActivityResult, so callers can tell which field was
     * edited. Both values are static and shared by all instances; they are also kept in the
     * arguments, from which onCreateView takes them, so a dialog the system recreates has them.
     */
    public static DialogInputPressure newInstance(int _type, TankItem _item) {
        DialogInputPressure ddp = new DialogInputPressure();
        mType = _type;
        mTankSelected = _item;
        Bundle args = new Bundle();
        args.putInt("TYPE_INPUT", _type);
        args.putSerializable("TANK_ITEM", _item);
        ddp.setArguments(args);
        return ddp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taking the values from the arguments gives this instance its own type and tank even
        // after a later newInstance call has changed the static fields.
        mType = getArguments().getInt("TYPE_INPUT");
        mTankSelected = (TankItem) getArguments().getSerializable("TANK_ITEM");
        View view = inflater.inflate(R.layout.layout_dialog_input_pressure, container);
        //Remove title of dialog
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        layoutDialog = (LinearLayout)view.findViewById(R.id.id_layout_dialog);
        ViewGroup.LayoutParams layoutParameters = layoutDialog.getLayoutParams();
        layoutParameters.width = Utilities.getWidthOfDialog(getActivity());
        layoutDialog.setLayoutParams(layoutParameters);

        txt_title = (TextView)view.findViewById(R.id.title);
        txt_unit = (TextView)view.findViewById(R.id.id_tv_unit);
        edt = (EditText)view.findViewById(R.id.id_edt_value);
        layoutNote = (LinearLayout)view.findViewById(R.id.layout_note_msg_id);
        tvNoteMsg = (TextView)view.findViewById(R.id.txt_note_id);

        bt_cancel = (TextView) view.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) view.findViewById(R.id.bt_done_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);

        // A positive current value is shown with commas turned into dots, so the same text passes
        // Double.parseDouble in onClick. Zero or less leaves the field empty with a "0" hint.
        if(mTankSelected.getCurrentValue() > 0) {
            edt.setText(Utilities.formatNumber(mTankSelected.getCurrentValue()).replace(",","."));
        }else
            edt.setHint("0");

        switch (mTankSelected.getTypeInput())
        {
            case 1://Start Pressure
                mTitle = getResources().getString(R.string.pressure_start);
                // The default ceiling of 5000 PSI is kept unless the cylinder pressure is positive
                // and at least the current value. For example, a cylinder pressure of 3000 with a
                // current value of 2500 gives a maximum of 3000, while 2000 with 2500 keeps 5000.
                maxPressure = 5000;
                // The start pressure may not be lower than the recorded end pressure.
                minPressure = mTankSelected.getPressureEnd();
                if(mTankSelected.getCylinderPressure() >= mTankSelected.getCurrentValue() && mTankSelected.getCylinderPressure() > 0)
                    maxPressure = (int)mTankSelected.getCylinderPressure();
                // The maximum is held in PSI and converted to bar for the metric note. The end
                // pressure is already in the shown unit, as is the typed value.
                if(mTankSelected.getUnit() == 0)
                    mNoteMsg = String.format(getResources().getString(R.string.note_pressure_start),
                            Utilities.formatNumber(mTankSelected.getPressureEnd()), mTankSelected.getmSUnit(), String.valueOf(maxPressure), mTankSelected.getmSUnit());
                else {
                    txt_unit.setText(getString(R.string.metric_pressure));
                    mNoteMsg = String.format(getResources().getString(R.string.note_pressure_start),
                            Utilities.formatNumber(mTankSelected.getPressureEnd()), mTankSelected.getmSUnit(),
                            Utilities.formatNumber(Utilities.convertUnit_PSI_to_BAR(maxPressure)), mTankSelected.getmSUnit());
                }

                break;
            case 2: //EndPressure
                // An end pressure is bounded only from above, by the start pressure in the unit
                // shown. The minimum keeps its default and is not checked for this type.
                mTitle = getResources().getString(R.string.pressure_end);
                mNoteMsg = String.format(getResources().getString(R.string.note_pressure_end), Utilities.formatNumber(mTankSelected.getPressureStart()), mTankSelected.getmSUnit());
                maxPressure = mTankSelected.getPressureStart();
                break;
        }

        // The note starts in its layout colour. Only a failed check in onClick changes it, to red,
        // and it stays red for later attempts.
        tvNoteMsg.setText(mNoteMsg);
        txt_title.setText(mTitle);
        edt.setSelection(edt.getText().toString().length());
        // Setting the unit label after the switch means it matches the tank's unit whichever
        // branch ran above.
        if(mTankSelected.getUnit() == 0) //0:Imperial
            txt_unit.setText(getString(R.string.imperial_pressure));
        else
            txt_unit.setText(getString(R.string.metric_pressure));
        return view;
    }

    @Override
    public void onClick(View view) {
        String result = "";
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard on every click, including clicks that leave the dialog open.
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        switch (view.getId())
        {
            case R.id.bt_cancel_id:
                dismiss();
                break;
            case R.id.bt_done_id:
                // Empty input counts as 0, which fails the start check whenever the end pressure
                // is above 0. Text that is not a plain number, e.g. "." or "1,5", is refused like
                // an out-of-range value.
                if (!TextUtils.isEmpty(edt.getText().toString().trim())) {
                    result = edt.getText().toString().trim();
                } else
                    result = "0";
                try {
                    // The parse serves only as a check. On failure the note turns red and the
                    // break leaves the dialog open without a result.
                    Double.parseDouble(result);
                } catch (NumberFormatException e) {
                    tvNoteMsg.setTextColor(Color.RED);
                    break;
                }

                boolean canClosedDialog = true;
                switch (mTankSelected.getTypeInput()){
                    case 1: //Start Pressure
                        // The lower bound compares the typed value directly with the end pressure,
                        // and the upper bound compares it in PSI. For a metric tank the typed bar
                        // value is converted first, so it is tested against a maximum such as 3000
                        // PSI.
                        if((Double.parseDouble(result) < minPressure) || (inputInPsi(result) > maxPressure)){
                            tvNoteMsg.setTextColor(Color.RED);
                            canClosedDialog = false;
                        }
                        break;
                    case 2: //End Pressure
                        // Both sides are in the shown unit, e.g. a start pressure of 200 refuses
                        // an end value of 210.
                        if(Double.parseDouble(result) > maxPressure){
                            tvNoteMsg.setTextColor(Color.RED);
                            canClosedDialog = false;
                        }
                        break;
                }

                if(canClosedDialog) {
                    String _value = result;
                    // For unit 1 the typed bar value is converted to PSI before it is returned.
                    // Otherwise the trimmed text goes back unchanged, e.g. "2500".
                    if (mTankSelected.getUnit() == 1) //mUnit = 0(Imperial Value)
                        _value = String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(result)));
                    dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("KEY_VALUE", _value);
                    // The result code is the type given to newInstance rather than RESULT_OK, so
                    // the receiver can tell which field was edited. No exception is caught here,
                    // so a target fragment must be set.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), mType, intent);
                    break;
                }else
                    break;
            default:break;
        }
    }

    /**
     * Converts the typed value to PSI when the tank is metric (unit 1), so the start-pressure
     * check can compare it with a maximum held in PSI.
     */
    private double inputInPsi(String value) {
        double v = Double.parseDouble(value);
        return mTankSelected.getUnit() == 1 ? Utilities.convertUnit_BAR_to_PSI(v) : v;
    }
}
