/*
 * Shows a titled dialog with one text field that may be prefilled, and on done hands the trimmed
 * text to an OnDataSelectedListener. newInstance stores the title, hint and starting value in
 * static fields that onCreateView reads, so the values from the latest newInstance call apply to
 * every instance. onCreateView binds the field and both buttons and must run before onClick. Each
 * button first hides the keyboard; cancel then only dismisses, while done dismisses and delivers
 * the text.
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

public class DialogAddCaption extends DialogFragment implements View.OnClickListener {
    private LinearLayout layoutDialog;
    private TextView txt_title;

    private TextView bt_cancel, bt_ok;
    private static String mTitle;
    private static String mHintTxt;
    private static String mValue;
    private EditText edt;
    private OnDataSelectedListener mOnDataSelectedListener;

    /**
     * Arguments go into the shared static fields rather than the fragment itself, so a second call
     * before the first dialog is shown replaces what the first will display.
     */
    public static DialogAddCaption newInstance(String title,  String hint, String value) {
        DialogAddCaption frag = new DialogAddCaption();
        mTitle = title;
        mHintTxt = hint;
        mValue = value;
        return frag;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.layout_dialog_add_caption, container);
        // Title removal is requested here, before the dialog window receives its content view,
        // since the window accepts feature requests only until then.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        layoutDialog = rootview.findViewById(R.id.id_layout_dialog);
        ViewGroup.LayoutParams paramsLayoutParams = layoutDialog.getLayoutParams();
        paramsLayoutParams.width = Utilities.getWidthOfDialog(getActivity());
        layoutDialog.setLayoutParams(paramsLayoutParams);
        txt_title = rootview.findViewById(R.id.id_title);
        txt_title.setText(mTitle);
        edt = rootview.findViewById(R.id.edt_id);
        edt.setHint(mHintTxt);
        // A null mValue makes trim throw and the catch swallows it, so the field stays empty and
        // the cursor placement is skipped; otherwise the cursor lands at the end, e.g. index 4 for
        // "Reef".
        try{
            if(!TextUtils.isEmpty(mValue.trim())) {
                edt.setText(mValue);
            }
            edt.setSelection(edt.getText().toString().length());
        }catch (Exception e){
        }
        bt_cancel = rootview.findViewById(R.id.bt_cancel_id);
        bt_ok = rootview.findViewById(R.id.bt_done_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        return rootview;
    }

    public OnDataSelectedListener getmOnDataSelectedListener() {
        return mOnDataSelectedListener;
    }

    public void setmOnDataSelectedListener(OnDataSelectedListener mOnDataSelectedListener) {
        this.mOnDataSelectedListener = mOnDataSelectedListener;
    }

    @Override
    public void onClick(View view) {
        Activity activity = getActivity();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs for every button before dismiss, while the field still has its window token,
        // closing the keyboard that SOFT_INPUT_STATE_VISIBLE opened.
        inputMethodManager.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        switch (view.getId()) {
            case R.id.bt_cancel_id:
                dismiss();
                break;
            case R.id.bt_done_id:
                // There is no blank check here: an all-space entry trims to an empty string and is
                // still delivered.
                String result = edt.getText().toString().trim();
                dismiss();
                // The listener is set through setmOnDataSelectedListener; when none is set, the
                // result is not delivered.
                if (mOnDataSelectedListener != null) {
                    mOnDataSelectedListener.dataSelected(result);
                }
                break;
            default:
                break;
        }
    }
}
