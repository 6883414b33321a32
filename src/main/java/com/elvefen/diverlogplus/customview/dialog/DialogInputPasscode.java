/*
 * Shows a modal dialog with one upper-case, length-limited text field and delivers its text to an
 * OnDataSelectedListener. newInstance puts the title, hint, preset text and length limit into
 * static fields, which onCreateView reads when building the view. Done with non-blank text
 * dismisses and reports the trimmed text, while blank text shows an error and keeps the dialog
 * open. Cancel dismisses and reports "-3". The listener is the one given to setOnDialogListener
 * or, if none was given, the hosting activity cast to OnDataSelectedListener.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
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

public class DialogInputPasscode extends DialogFragment implements View.OnClickListener{

    /**
     * These are static and not put in the arguments, so every instance shows the values from the
     * most recent newInstance call.
     */
    private static String mTitle, mHintTxt, mValue;
    /**
     * Stays 6 only until newInstance sets it from its _maxLength parameter.
     */
    private static int maxLength = 6;
    private TextView bt_cancel, bt_ok, txt_title;
    private EditText edt;
    private LinearLayout layoutDialog;
    private OnDataSelectedListener mOnDataSelectedListener;

    /**
     * Pass "" or null for an empty field.
     */
    public static DialogInputPasscode newInstance(String _title, String _hint, String _value, int _maxLength) {
        DialogInputPasscode ddp = new DialogInputPasscode();
        mTitle = _title;
        mHintTxt = _hint;
        mValue = _value;
        maxLength = _maxLength;
        return ddp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_add_passcode, container);
        //Remove title of dialog
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        layoutDialog = (LinearLayout)view.findViewById(R.id.id_layout_dialog);
        ViewGroup.LayoutParams layoutParameters = layoutDialog.getLayoutParams();
        layoutParameters.width = Utilities.getWidthOfDialog(getActivity());
        layoutDialog.setLayoutParams(layoutParameters);
        // Back presses and outside touches do not close the dialog, so it ends only through its
        // buttons, and each closing path reports to the listener.
        this.setCancelable(false);
        txt_title = (TextView)view.findViewById(R.id.id_title);
        txt_title.setText(mTitle);
        edt = (EditText)view.findViewById(R.id.edt_id);
        edt.setHint(mHintTxt);
        // The filters also apply to text set from code. A typed "ab12" appears as "AB12", and with
        // a limit of 6 a seventh character is refused. A longer preset value is cut to the limit
        // as well.
        edt.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(maxLength) });
        // A blank or whitespace-only preset leaves the field empty so the hint shows. Any other
        // preset is shown untrimmed.
        if(mValue != null && !TextUtils.isEmpty(mValue.trim()))
            edt.setText(mValue);
        // Places the cursor after any preset text so typing continues from the end.
        edt.setSelection(edt.getText().toString().length());

        bt_cancel = (TextView) view.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) view.findViewById(R.id.bt_done_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        return view;
    }

    //==============================================================================================
    public void setOnDialogListener(OnDataSelectedListener onDataSelectedListener)
    {
        mOnDataSelectedListener = onDataSelectedListener;
    }

    @Override
    public void onClick(View view) {
        String result = "";
        // Hides the soft keyboard first for every click, including one that leaves the dialog open
        // with an error.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        switch (view.getId())
        {
            case R.id.bt_cancel_id:
                // The dialog is dismissed before the listener runs, so the listener sees it
                // closing.
                dismiss();
                if (mOnDataSelectedListener == null)
                    mOnDataSelectedListener = (OnDataSelectedListener) getActivity();
                // Cancel reports the string "-3" instead of no call at all, so the listener
                // receives a call on every path that closes the dialog.
                mOnDataSelectedListener.dataSelected(String.valueOf(-3));
                break;
            case R.id.bt_done_id:
                // The text is trimmed before both the check and the result, so "  AB12 " is
                // delivered as "AB12" and "   " counts as empty.
                if(!TextUtils.isEmpty(edt.getText().toString().trim())) {
                    result = edt.getText().toString().trim();
                    dismiss();
                    if (mOnDataSelectedListener == null)
                        mOnDataSelectedListener = (OnDataSelectedListener) getActivity();
                    mOnDataSelectedListener.dataSelected(result);
                } else{
                    // The error is shown on the field and the dialog stays open, since no dismiss
                    // happens on this path.
                    edt.setError(getActivity().getString(R.string.msg_error_empty));
                }
                break;
            default:break;
        }
    }
}
