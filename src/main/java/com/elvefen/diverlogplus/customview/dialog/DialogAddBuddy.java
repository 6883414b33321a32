/*
 * Dialog for choosing how to add a buddy: a new entry, from a list, from contacts, from the
 * facebook list view, or cancel. Each click dismisses the dialog and passes a string code to the
 * hosting activity, which must implement OnDataSelectedListener.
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

public class DialogAddBuddy extends DialogFragment implements View.OnClickListener {
    private TextView btnNewBuddy;
    private TextView btnFromList;
    private TextView btnFromContact;
    private TextView btnFromFacebookFriends;
    private TextView btCancel;
    private LinearLayout layoutDialog;

    /**
     * Taken from the hosting activity in onCreateView, so it is set once the view exists, before
     * any click can arrive.
     */
    private OnDataSelectedListener mOnDataSelectedListener;


    public static DialogAddBuddy newInstance() {
        DialogAddBuddy f = new DialogAddBuddy();

        return f;
    }

    @Override
    public void onClick(View v) {
        // Codes by view: "0" add new, "1" list, "2" contacts, "3" cancel, "4" facebook list. The
        // receiver tells the choices apart only by these strings.
        dismiss();
        switch (v.getId()) {
            case R.id.id_btn_add_new:
                mOnDataSelectedListener.dataSelected("0");
                break;
            case R.id.id_select_from_list:
                mOnDataSelectedListener.dataSelected("1");
                break;
            case R.id.id_select_from_contact:
                mOnDataSelectedListener.dataSelected("2");
                break;
            case R.id.id_btn_cancel:
                mOnDataSelectedListener.dataSelected("3");
                break;
            case R.id.id_select_from_facebook_list:
                mOnDataSelectedListener.dataSelected("4");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_dialog_add_buddy, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        layoutDialog = (LinearLayout) v.findViewById(R.id.id_layout_dialog);
        ViewGroup.LayoutParams params = layoutDialog
                .getLayoutParams();
        // Dialog width comes from Utilities.getWidthOfDialog for the activity and is applied by
        // setting the params back on the layout.
        params.width = Utilities.getWidthOfDialog(getActivity());

        layoutDialog.setLayoutParams(params);
        // The cast throws a ClassCastException if the activity does not implement
        // OnDataSelectedListener, so any host of this dialog must implement it.
        mOnDataSelectedListener = (OnDataSelectedListener) getActivity();
        btnNewBuddy = (TextView) v.findViewById(R.id.id_btn_add_new);
        btnFromList = (TextView) v.findViewById(R.id.id_select_from_list);
        btnFromContact = (TextView) v.findViewById(R.id.id_select_from_contact);
        btnFromFacebookFriends = (TextView) v.findViewById(R.id.id_select_from_facebook_list);
        btCancel = (TextView) v.findViewById(R.id.id_btn_cancel);

        // All five views share this fragment as click handler, and onClick tells them apart by id.
        btnNewBuddy.setOnClickListener(this);
        btnFromList.setOnClickListener(this);
        btnFromContact.setOnClickListener(this);
        btnFromFacebookFriends.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        return v;
    }
}
