/*
 * Dialog offering to add a photo or a bookmark. Each click dismisses the dialog and then reports a
 * code to the listener set through setmOnDataSelectedListener: "1" for photo, "2" for bookmark and
 * "0" for cancel.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.utils.Utilities;

public class DialogAddBookmarkPhoto extends DialogFragment implements View.OnClickListener {
    private TextView btnAddPhoto;
    private TextView btnAddBookmark;
    private TextView btCancel;
    private LinearLayout layoutDialog;

    /**
     * Set through setmOnDataSelectedListener. It is not restored when the dialog is recreated, and
     * a click then reports nothing.
     */
    private OnDataSelectedListener mOnDataSelectedListener;

    /**
     * Takes no arguments; the listener has to be attached separately after creation.
     */
    public static DialogAddBookmarkPhoto newInstance() {
        DialogAddBookmarkPhoto f = new DialogAddBookmarkPhoto();

        return f;
    }

    /**
     * @return the mOnDataSelectedListener
     */
    public OnDataSelectedListener getmOnDataSelectedListener() {
        return mOnDataSelectedListener;
    }

    /**
     * @param mOnDataSelectedListener the mOnDataSelectedListener to set
     */
    public void setmOnDataSelectedListener(OnDataSelectedListener mOnDataSelectedListener) {
        this.mOnDataSelectedListener = mOnDataSelectedListener;
    }

    /**
     * Guards every report, so a click only dismisses when no listener is attached.
     */
    private void reportSelection(String code) {
        if (mOnDataSelectedListener != null) {
            mOnDataSelectedListener.dataSelected(code);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal runs before the switch, so the dialog closes even when no listener is set.
        dismiss();

        switch (v.getId()) {

            case R.id.id_btn_add_photo:
                reportSelection("1");
                break;
            case R.id.id_btn_add_bookmark:
                reportSelection("2");
                break;
            case R.id.id_btn_cancel:
                reportSelection("0");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_dialog_add_bookmark_photo, container);
        // Removes the window title so that only the inflated layout is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        layoutDialog = (LinearLayout) v.findViewById(R.id.id_layout_dialog);
        // The root layout's width is replaced with the value from Utilities.getWidthOfDialog for
        // the hosting activity; the params are set back so the new width takes effect.
        ViewGroup.LayoutParams params = layoutDialog
                .getLayoutParams();
        params.width = Utilities.getWidthOfDialog(getActivity());

        layoutDialog.setLayoutParams(params);

        btnAddPhoto = (TextView) v.findViewById(R.id.id_btn_add_photo);
        btnAddBookmark = (TextView) v.findViewById(R.id.id_btn_add_bookmark);
        btCancel = (TextView) v.findViewById(R.id.id_btn_cancel);


        // Only these three views report clicks, one for each case in onClick.
        btnAddPhoto.setOnClickListener(this);
        btnAddBookmark.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        return v;
    }
}
