/*
 * Dialog wrapping a TimePicker that returns the chosen time as an "HH:mm" string. onCreateView
 * seeds the picker from the "DIVE_TIME" argument when one is given, and a change listener keeps
 * timeSelected current. OK delivers it to the target fragment with result code 1 or, when that
 * call throws, to the host activity as OnTimeChangeListener.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnTimeChangeListener;

public class DialogTimePicker extends DialogFragment implements View.OnClickListener{

	private TimePicker timePicker;
	private TextView bt_cancel, bt_ok;
	/**
	 * These hold the last hour and minute seen from the picker, and timeSelected is always rebuilt
	 * from them as two zero-padded fields.
	 */
	private int hourSelected, minusSelected;
	private String timeSelected = "";
	private OnTimeChangeListener timeListener;
	
	public static DialogTimePicker newInstance(String diveTime){
		DialogTimePicker dialog = new DialogTimePicker();
		Bundle agr = new Bundle();
		agr.putString("DIVE_TIME", diveTime);
		dialog.setArguments(agr);
		return dialog;
	}
	
	// React to the user tapping/selecting an option.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel_id:
			dismiss();
			break;
		case R.id.bt_ok_id:
			// The dialog is dismissed first and the result delivered afterwards, whereas Cancel
			// only dismisses.
			dismiss();
			
			try {
				Intent intent = new Intent();
				intent.putExtra("DIVE_TIME", timeSelected);
				getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
			} catch (Exception e) {
				timeListener = (OnTimeChangeListener) getActivity();
				timeListener.timeSelected(timeSelected);
			}
			break;
		}   
	}

	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dialog_time_picker, container);  
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		Bundle agr = getArguments();
		String diveTime = agr.getString("DIVE_TIME");
			
		bt_cancel = (TextView) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (TextView) view.findViewById(R.id.bt_ok_id);
			
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		timePicker = (TimePicker) view.findViewById(R.id.timePicker_id);
		
		hourSelected = timePicker.getCurrentHour();
		minusSelected = timePicker.getCurrentMinute();
		
		// The value starts from the picker's current time, so pressing OK without a change still
		// returns a time.
		timeSelected = String.format("%02d", hourSelected).concat(":").concat(String.format("%02d", minusSelected));
		// The argument is split on ":", so for "7:05" the picker gets hour 7 and minute 5 and
		// timeSelected becomes "07:05". The listener is attached only afterwards, so these setters
		// don't go through it.
		if (!TextUtils.isEmpty(diveTime)) {
			timePicker.setCurrentHour(Integer.parseInt(String.format("%02d", Integer.parseInt(diveTime.split(":")[0]))));
			timePicker.setCurrentMinute(Integer.parseInt(String.format("%02d", Integer.parseInt(diveTime.split(":")[1]))));
			hourSelected = timePicker.getCurrentHour();
			minusSelected = timePicker.getCurrentMinute();
			timeSelected = String.format("%02d", hourSelected).concat(":").concat(String.format("%02d", minusSelected));
		}
		
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker timePicker, int hour, int minus) {
				hourSelected = hour;
				minusSelected = minus;
				timeSelected = String.format("%02d", hourSelected).concat(":").concat(String.format("%02d", minusSelected));
			}
		});
		
		return view;  
	}
}
