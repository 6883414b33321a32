/*
 * Shows a two-wheel picker for a decimal value written as "whole.fraction", with the whole part
 * 0–9 and a two-digit fraction 00–99, and hands the chosen value back as a string. newInstance
 * puts the starting value into the fragment arguments, onCreateView splits it to preset the
 * wheels, and onClick rebuilds the string with getValueFromPicket. On OK the value goes to the
 * target fragment's onActivityResult, or to the hosting activity when that call throws.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnPO2SelectedListener;

import java.util.Date;

public class DialogPo2Picker extends DialogFragment implements OnClickListener {
	private TextView bt_cancel, bt_ok;
	private NumberPicker np, np1;
	private Date date;
	private DatePicker datePicker;
	private String dateSelected = "";
	private OnPO2SelectedListener dataListener;
	public static final String MAX_PO2 = "MAX_PO2";

	/**
	 * The value must be "digits.digits", e.g. "1.40"; onCreateView parses both parts with
	 * Integer.parseInt, so a missing dot or a non-numeric part throws there.
	 */
	public static DialogPo2Picker newInstance(String value) {
		DialogPo2Picker f = new DialogPo2Picker();
		Bundle args = new Bundle();
		args.putString(MAX_PO2, value);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_dialog_po2_picker, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		String mPO2Int = getArguments().getString(MAX_PO2);
		// split takes a regex, so the dot is escaped; "1.40" gives ["1", "40"].
		String[] mPO2ListInt = mPO2Int.split("\\.");
		np = (NumberPicker) v.findViewById(R.id.numberPicker01_id);
		np.setMaxValue(9);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setValue(Integer.parseInt(mPO2ListInt[0]));

		np1 = (NumberPicker) v.findViewById(R.id.numberPicker02_id);
		np1.setFormatter(new MyTwoDigitFormatter());
		np1.setMaxValue(99);
		np1.setMinValue(0);
		np1.setFocusable(true);
		np1.setFocusableInTouchMode(true);
		// The part after the dot is read as a whole number, so "1.40" presets 40 while "1.4"
		// presets 4, shown as 04.
		np1.setValue(Integer.parseInt(mPO2ListInt[1]));

		bt_cancel = (TextView) v.findViewById(R.id.bt_cancel_id);
		bt_ok = (TextView) v.findViewById(R.id.bt_ok_id);

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok_id:
			try {
				Intent intent = new Intent();
				intent.putExtra(MAX_PO2, getValueFromPicket(np, np1));
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, intent);
			} catch (Exception e) {
				// No target fragment: deliver the value to the hosting activity
				dataListener = (OnPO2SelectedListener) getActivity();
				dataListener.maxPO2Selected(getValueFromPicket(np, np1));
			}
			break;
		case R.id.bt_cancel_id:
			break;
		// Only the two buttons are registered with this listener, so this branch returns without
		// dismissing.
		default:
			return;
		}
		dismiss();
	}

	public class MyTwoDigitFormatter implements NumberPicker.Formatter {

		@Override
		public String format(int value) {
			return String.format("%02d", value);
		}

	}

	/**
	 * Pads the fraction to two digits, so wheels at 1 and 5 give "1.05", the same form
	 * onCreateView splits on the dot.
	 */
	private String getValueFromPicket(NumberPicker npWhole, NumberPicker npFraction) {
		int whole = npWhole.getValue();
		int fraction = npFraction.getValue();

		return whole + "." + String.format("%02d", fraction);
	}
}
