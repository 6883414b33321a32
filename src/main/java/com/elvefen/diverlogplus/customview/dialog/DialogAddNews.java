/*
 * Shows a titled single-field dialog that requires non-blank text and delivers the trimmed entry
 * through OnDataSelectedListener. Two factories fill shared static fields: one sets a hint, the
 * other a note line and a replacement confirm label, and each blanks what the other sets.
 * onCreateView reads those statics to fill the field, show or hide the note and label the confirm
 * button. The listener comes from setOnDialogListener or, failing that, from the host activity,
 * which must then implement the interface.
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

public class DialogAddNews extends DialogFragment implements View.OnClickListener {
    private LinearLayout layoutDialog;
    private TextView txt_title, txt_note;

    private TextView bt_cancel, bt_ok;
    private static String mTitle;
    private static String mHintTxt;
    private static String mValue;
    private EditText edt;
    private OnDataSelectedListener mOnDataSelectedListener;

    /**
     * Clears mMsg and mBtnMsg, so no note line and no custom confirm label are shown.
     */
    public static DialogAddNews newInstance(String title,  String hint, String value) {
        DialogAddNews frag = new DialogAddNews();
        mTitle = title;
        mHintTxt = hint;
        mValue = value;
        mMsg = "";
        mBtnMsg = "";
        return frag;
    }

    /**
     * Though declared after the first factory, these statics are shared by both factories and
     * onCreateView, just like the other static fields.
     */
    private static String mMsg, mBtnMsg;
    /**
     * Clears mHintTxt, so no hint from an earlier call is shown.
     */
    public static DialogAddNews newInstance(String title,  String msg, String value, String btnMsg) {
        DialogAddNews frag = new DialogAddNews();
        mTitle = title;
        mHintTxt = "";
        mValue = value;
        mMsg = msg;
        mBtnMsg = btnMsg;
        return frag;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.layout_dialog_add_news, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        layoutDialog = rootview.findViewById(R.id.id_layout_dialog);
        ViewGroup.LayoutParams paramsLayoutParams = layoutDialog.getLayoutParams();
        paramsLayoutParams.width = Utilities.getWidthOfDialog(getActivity());
        layoutDialog.setLayoutParams(paramsLayoutParams);
        txt_title = rootview.findViewById(R.id.id_title);
        txt_note = rootview.findViewById(R.id.id_tv_note);
        txt_title.setText(mTitle);
        edt = rootview.findViewById(R.id.edt_id);
        edt.setHint(mHintTxt);
        // The null check covers a null value passed to either factory; the cursor then goes to the
        // end of whatever text is present, index 0 when the field is empty.
        if (mValue != null && !TextUtils.isEmpty(mValue.trim())) {
            edt.setText(mValue);
        }
        edt.setSelection(edt.getText().toString().length());
        bt_cancel = rootview.findViewById(R.id.bt_cancel_id);
        bt_ok = rootview.findViewById(R.id.bt_done_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        // This is the default label, replaced below only when mBtnMsg has non-blank text, so the
        // three-argument factory, which sets it to "", always keeps this one.
        bt_ok.setText(getString(R.string.btn_save_cap));
        // A null mMsg or mBtnMsg throws on trim and the catch swallows it; a null mMsg therefore
        // skips both the note update and the label change.
        try{
            if (!TextUtils.isEmpty(mMsg.trim())) {
                txt_note.setVisibility(View.VISIBLE);
                txt_note.setText(mMsg);
            }else{
                txt_note.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mBtnMsg.trim())) {
                bt_ok.setText(mBtnMsg);
            }
        }catch (Exception e){
        }


        return rootview;
    }

    /**
     * txt_note exists only after onCreateView has run, so this may be called only once the view is
     * created; it overrides what onCreateView chose from mMsg.
     */
    public void setShowTvNote(boolean isVisible, String msg) {
        if (isVisible) {
            txt_note.setVisibility(View.VISIBLE);
            txt_note.setText(msg);
        }else{
            txt_note.setVisibility(View.GONE);
        }
    }

    public void setOnDialogListener (OnDataSelectedListener mOnDataSelectedListener) {
        this.mOnDataSelectedListener = mOnDataSelectedListener;
    }
    @Override
    public void onClick(View view) {
        Activity activity = getActivity();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        switch (view.getId()) {
            case R.id.bt_cancel_id:
                dismiss();
                break;
            case R.id.bt_done_id:
                // Blank or whitespace-only text sets an error and returns with the dialog still
                // open; only non-blank text reaches dismiss and the listener.
                if(TextUtils.isEmpty(edt.getText().toString().trim())){
                    edt.setError(getActivity().getString(R.string.msg_error_empty));
                    return;
                }
                dismiss();
                String result = edt.getText().toString().trim();
                // The activity fallback is stored in the field, so later clicks reuse it without
                // casting again.
                if (mOnDataSelectedListener == null) {
                    mOnDataSelectedListener = (OnDataSelectedListener) activity;
                }
                mOnDataSelectedListener.dataSelected(result);
                break;
            default:
                break;
        }
    }
}
