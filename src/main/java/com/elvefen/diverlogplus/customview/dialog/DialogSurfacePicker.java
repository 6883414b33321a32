/*
 * Shows a two-wheel picker for a time written as "HH:MM" and returns the choice in the same form.
 * The static fields mType, mTitle and dataListener are set by newInstance and shared by every
 * instance; onCreateView reads them to narrow the wheel ranges and set the title, and onClick
 * reads them to choose where the result goes.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnSurfaceTimeChangeListener;

public class DialogSurfacePicker extends DialogFragment implements OnClickListener {
	private TextView bt_cancel, bt_ok, tvTitle;
	private NumberPicker np, np1;
	/**
	 * Static, so each newInstance call overwrites the values used by whichever instance runs
	 * onCreateView or onClick next.
	 */
	private static String mType = "";
	private static String mTitle = "";
	static final String KEY_DIVESURFACE = "KEY_DIVESURFACE";

	public static DialogSurfacePicker newInstance(String mTetx) {
		DialogSurfacePicker f = new DialogSurfacePicker();
		Bundle args = new Bundle();
		args.putString(KEY_DIVESURFACE, mTetx);
		f.setArguments(args);
		// Only the type is reset here; mTitle and dataListener keep what the four-argument
		// newInstance last stored.
		mType = "";
		return f;
	}
	
	private static OnSurfaceTimeChangeListener dataListener;
	public static DialogSurfacePicker newInstance(String mText, String type, String title, OnSurfaceTimeChangeListener listener) {
		dataListener = listener;
		DialogSurfacePicker f = new DialogSurfacePicker();
		Bundle args = new Bundle();
		args.putString(KEY_DIVESURFACE, mText);
		f.setArguments(args);
		mType = type;
		mTitle = title;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_dialog_surface_picker, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		String mSurfaceTime = getArguments().getString(KEY_DIVESURFACE);
		// The argument must be "H:M" with numeric parts, e.g. "01:30" presets 1 and 30; anything
		// else throws at the array index or in parseInt.
		String[] mSurfaceList = mSurfaceTime.split(":");
		np = (NumberPicker) v.findViewById(R.id.numberPicker01_id);
		np.setMaxValue(23);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setValue(Integer.parseInt(mSurfaceList[0]));

		np1 = (NumberPicker) v.findViewById(R.id.numberPicker02_id);
		np1.setFormatter(new MyTwoDigitFormatter());
		np1.setMaxValue(59);
		np1.setMinValue(0);
		np1.setFocusable(true);
		np1.setFocusableInTouchMode(true);
		np1.setValue(Integer.parseInt(mSurfaceList[1]));
		
		tvTitle = (TextView) v.findViewById(R.id.id_tv_title);

		bt_cancel = (TextView) v.findViewById(R.id.bt_cancel_id);
		bt_ok = (TextView) v.findViewById(R.id.bt_ok_id);

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		// An empty type keeps the default 0–23 and 0–59 ranges and the layout's own title.
		if (!TextUtils.isEmpty(mType)) {
			switch (mType) {
			case "CYCLE_BREATH":
				np.setMaxValue(20);
				break;
			case "CYCLE_HOLD":
				np.setMaxValue(15);
				break;
			case "RTI":
				np.setMaxValue(9);
				// 0 in the first wheel is allowed only with 10 or more in the second, so "00:05"
				// cannot be picked; any nonzero first value allows a second value from 1.
				np1.setMinValue(10);
				// A zero first value requires at least 10 in the second picker
				np.setOnValueChangedListener(new OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						np1.setMinValue(newVal == 0 ? 10 : 1);
					}
				});
				break;
			case "SRT":
				np.setMaxValue(30);
				// The first value is applied again now that the range reaches 30.
				np.setValue(Integer.parseInt(mSurfaceList[0]));
				break;
			default:
				break;
			}
			tvTitle.setText(mTitle);
		}
		
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok_id:
			// Dismisses before delivering, so the result is sent after the dialog has been told to
			// close.
			dismiss();
			// With no listener or no type, the result goes to the target fragment. Otherwise it
			// goes to the activity, which is not kept in the static listener field.
			if (dataListener == null || TextUtils.isEmpty(mType)) {
				try {
					Intent intent = new Intent();
					intent.putExtra(KEY_DIVESURFACE, getValueFromPicket(np, np1));
					getTargetFragment().onActivityResult(getTargetRequestCode(),
							Activity.RESULT_CANCELED, intent);
				} catch (Exception e) {
					// No target fragment: deliver the value to the hosting activity
					OnSurfaceTimeChangeListener activityListener = (OnSurfaceTimeChangeListener) getActivity();
					activityListener.surfaceTimeSelected(getValueFromPicket(np, np1));
				}
			} else {
				dataListener.surfaceTimeSelected(getValueFromPicket(np, np1));
			}
			break;
		case R.id.bt_cancel_id:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Renders each second-wheel value with two digits, e.g. 7 as "07".
	 */
	public class MyTwoDigitFormatter implements NumberPicker.Formatter {

		@Override
		public String format(int value) {
			return String.format("%02d", value);
		}

	}

	/**
	 * Pads both parts to two digits, e.g. 5 and 7 give "05:07" and 12 and 30 give "12:30", the
	 * form onCreateView splits on ':'.
	 */
	private String getValueFromPicket(NumberPicker npHours, NumberPicker npMiutes) {
		int hours = npHours.getValue();
		int minutes = npMiutes.getValue();

		return (hours > 9 ? String.valueOf(hours) : "0" + String
				.valueOf(hours))
				+ ":"
				+ String.format("%02d", minutes);
	}
}
