/*
 * Asks for one non-blank line of text in a titled dialog and hands the trimmed entry to
 * OnDataSelectedListener. newInstance passes the title, hint and starting value through static
 * fields that onCreateView reads, so the latest call's values apply to every instance. The view
 * reuses the news dialog's layout. The done button needs either a listener from
 * setOnDialogListener or a host activity that implements the interface.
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

public class DialogAddOwnerName extends DialogFragment implements View.OnClickListener {
    private LinearLayout layoutDialog;
    private TextView txt_title, txt_note;

    private TextView bt_cancel, bt_ok;
    private static String mTitle;
    private static String mHintTxt;
    private static String mValue;
    private EditText edt;
    private OnDataSelectedListener mOnDataSelectedListener;

    public static DialogAddOwnerName newInstance(String title,  String hint, String value) {
        DialogAddOwnerName frag = new DialogAddOwnerName();
        mTitle = title;
        mHintTxt = hint;
        mValue = value;
        return frag;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because this is the same layout as DialogAddNews, every id looked up below, including
        // id_tv_note, comes from that layout.
        View rootview = inflater.inflate(R.layout.layout_dialog_add_news, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        layoutDialog = rootview.findViewById(R.id.id_layout_dialog);
        ViewGroup.LayoutParams paramsLayoutParams = layoutDialog.getLayoutParams();
        paramsLayoutParams.width = Utilities.getWidthOfDialog(getActivity());
        layoutDialog.setLayoutParams(paramsLayoutParams);
        txt_title = rootview.findViewById(R.id.id_title);
        txt_note = rootview.findViewById(R.id.id_tv_note);
        // Unlike DialogAddNews, the note is shown unconditionally and keeps whatever text the
        // layout gives it, since none is set here.
        txt_note.setVisibility(View.VISIBLE);
        txt_title.setText(mTitle);
        edt = rootview.findViewById(R.id.edt_id);
        edt.setHint(mHintTxt);
        // mValue can be null when the fragment is restored without a newInstance call.
        if (mValue != null && !TextUtils.isEmpty(mValue.trim())) {
            edt.setText(mValue);
        }
        // The cursor goes to the end of the text, e.g. index 5 for a prefilled "Scuba", or 0 when
        // nothing was filled in.
        edt.setSelection(edt.getText().toString().length());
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
        // This runs before the switch for both buttons, so the keyboard closes even when
        // validation keeps the dialog open.
        inputMethodManager.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        switch (view.getId()) {
            case R.id.bt_cancel_id:
                dismiss();
                break;
            case R.id.bt_done_id:
                // Whitespace-only input counts as empty: the field shows the error and the dialog
                // stays open.
                if(TextUtils.isEmpty(edt.getText().toString().trim())){
                    edt.setError(getActivity().getResources().getString(R.string.msg_error_empty));
                    return;
                }
                // The text is read before dismiss and then passed to the listener; a host that
                // neither sets a listener nor implements the interface makes the cast below throw.
                String result = edt.getText().toString().trim();
                dismiss();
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
