/*
 * Shows a dialog where the user types a whole number under one of four titles, and hands that
 * number back to the target fragment. newInstance stores the context, starting value and index in
 * static fields, and onCreateView reads them. So newInstance must run before the dialog is shown,
 * and a later call replaces the values seen by every instance. On done, the text is parsed and
 * passed to the target fragment's onActivityResult, with the index as result code and the number
 * in the extra "KEY_VALUE". Cancel only hides the keyboard and dismisses.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;

public class DialogInputTransmister extends DialogFragment implements View.OnClickListener{

	private static Context mContext;
	private static String mValue;
	private static int mIndex;
	private TextView bt_ok,bt_cancel,txt_title; 
	private EditText edt;
	
	
	
	/**
	 * Puts nothing in the fragment arguments: the values live only in the static fields.
	 */
	public static DialogInputTransmister newInstance(Context context,String value,int index){
		DialogInputTransmister frag = new DialogInputTransmister();
		mContext = context;
		mValue = value;
		mIndex = index;
		return frag;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_dialog_input_transmister, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().
	    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		txt_title = (TextView) v.findViewById(R.id.title);
		// Indices 9 to 12 each pick one title string; any other index keeps the title text the
		// layout defines.
		switch(mIndex){
		case 9:
			txt_title.setText(mContext.getResources().getString(R.string.dive_dc_utis_01));
			break;
		case 10:
			txt_title.setText(mContext.getResources().getString(R.string.dive_dc_utis_02));
			break;
		case 11:
			txt_title.setText(mContext.getResources().getString(R.string.dive_dc_utis_03));
			break;
		case 12:
			txt_title.setText(mContext.getResources().getString(R.string.dive_dc_utis_04));
			break;
		default:break;
		}

		edt = (EditText) v.findViewById(R.id.edt_caption_id);
		// Shows the value only when it trims to a positive int, so null, blank, "0" or "-3" all
		// show "0". A non-blank value must parse as an int.
		edt.setText(mValue != null && !TextUtils.isEmpty(mValue.trim()) && Integer.parseInt(mValue.trim())>0 ?  mValue : "0");
		// Puts the cursor after the last character, so typing appends to the shown number.
		edt.setSelection(edt.getText().toString().length());
		bt_cancel = (TextView) v.findViewById(R.id.bt_cancel_id);
		bt_ok = (TextView) v.findViewById(R.id.bt_done_id);
		
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		return v;
	}
	
	

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for both buttons because the window asked for it to be visible
		// when the dialog opened.
		InputMethodManager inputMethodManager = (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(edt.getWindowToken(),0);
		
		switch(v.getId()){
		case R.id.bt_done_id:
			// Blank input yields 0. Text that does not parse as an int, such as "12a", breaks out
			// of the switch before dismiss, so the dialog stays open and nothing is sent.
			int newValue = 0;
			if(!TextUtils.isEmpty(edt.getText().toString().trim())) {
				try {
					newValue = Integer.parseInt(edt.getText().toString().trim());
				} catch (NumberFormatException e) {
					break;
				}
			}
			// The caller must have set a target fragment, since the result goes straight to
			// getTargetFragment().
			dismiss();
						Intent intent = new Intent();
						intent.putExtra("KEY_VALUE", newValue);
						// the index is passed back as the result code
						getTargetFragment().onActivityResult(getTargetRequestCode(), mIndex, intent);
			break;
		case R.id.bt_cancel_id:
			dismiss();
			break;
		}
		
	}

}
