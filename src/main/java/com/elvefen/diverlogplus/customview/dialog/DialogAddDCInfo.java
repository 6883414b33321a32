/*
 * Collects a serial number and a firmware revision in a titled two-field dialog and reports them
 * as one comma-joined string through OnDataSelectedListener. The title travels through a static
 * field set in newInstance and read in onCreateView. The listener is the one given to
 * setOnDialogListener or, failing that, the host activity cast to the listener type, so a host
 * that sets none must implement it. Both buttons report a result: cancel sends the fixed pair
 * "0,0", and done sends the entered values after checking that neither is blank.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.app.Activity;
import android.content.Context;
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
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.utils.Utilities;

public class DialogAddDCInfo extends DialogFragment implements View.OnClickListener {
    private LinearLayout layoutDialog;
    private TextView txt_title;

    private TextView bt_cancel, bt_ok;
    private static String mTitle;

    private EditText edtSerialNumber;
    private EditText edtFwRevision;
    private OnDataSelectedListener mOnDataSelectedListener;

    /**
     * Only the title is kept, in a static field; both input fields start as the layout defines
     * them.
     */
    public static DialogAddDCInfo newInstance(String title) {
        DialogAddDCInfo frag = new DialogAddDCInfo();
        mTitle = title;
        return frag;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.layout_dialog_add_dc_info, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        layoutDialog = rootview.findViewById(R.id.id_layout_dialog);
        ViewGroup.LayoutParams paramsLayoutParams = layoutDialog.getLayoutParams();
        paramsLayoutParams.width = Utilities.getWidthOfDialog(getActivity());
        layoutDialog.setLayoutParams(paramsLayoutParams);
        txt_title = rootview.findViewById(R.id.id_title);
        txt_title.setText(mTitle);
        edtSerialNumber = rootview.findViewById(R.id.edt_serial_number_id);
        edtFwRevision = rootview.findViewById(R.id.edt_fw_revision_id);

        bt_cancel = rootview.findViewById(R.id.bt_cancel_id);
        bt_ok = rootview.findViewById(R.id.bt_done_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        return rootview;
    }
    public void setOnDialogListener (OnDataSelectedListener mOnDataSelectedListener) {
        this.mOnDataSelectedListener = mOnDataSelectedListener;
    }
    @Override
    public void onClick(View view) {
        Activity activity = getActivity();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both fields live in the same dialog window, so the firmware field's token serves to
        // close the keyboard for either one.
        inputMethodManager.hideSoftInputFromWindow(edtFwRevision.getWindowToken(), 0);
        switch (view.getId()) {
            case R.id.bt_cancel_id:
                dismiss();
                // Cancel still produces a result after the dialog closes; with no listener set,
                // the cast throws ClassCastException unless the activity implements the interface.
                if (mOnDataSelectedListener == null) {
                    mOnDataSelectedListener = (OnDataSelectedListener) activity;
                }
                mOnDataSelectedListener.dataSelected("0,0");
                break;
            case R.id.bt_done_id:
                // The serial number is checked first, so with both fields blank only that field
                // shows the error, and the early return keeps the dialog open; whitespace-only
                // input counts as blank.
                if(TextUtils.isEmpty(edtSerialNumber.getText().toString().trim())){
                    edtSerialNumber.setError(getActivity().getResources().getString(R.string.msg_error_empty));
                    return;
                }else if(TextUtils.isEmpty(edtFwRevision.getText().toString().trim())) {
                    edtFwRevision.setError(getActivity().getResources().getString(R.string.msg_error_empty));
                    return;
                }
                dismiss();
                Activity currentActivity = getActivity();
                // Result format: "<serial number>,<FIRMWARE REVISION>"
                String result = edtSerialNumber.getText().toString().trim() + "," + edtFwRevision.getText().toString().trim().toUpperCase();
                if (mOnDataSelectedListener == null) {
                    mOnDataSelectedListener = (OnDataSelectedListener) currentActivity;
                }
                mOnDataSelectedListener.dataSelected(result);
                break;
            default:
                break;
        }
    }
}
