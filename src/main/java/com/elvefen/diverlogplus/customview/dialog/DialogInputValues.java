/*
 * Shows a dialog for editing a decimal value, with an optional unit label and an optional spinner
 * of Items. newInstance stores the type, title, value and spinner list in static fields that
 * onCreateView reads, so the last newInstance call decides what every instance shows. onCreateView
 * splits the value on spaces to fill the edit text and the unit, and to choose the preselected
 * spinner entry. The spinner listener then keeps spinnerValue current. On done, the text and
 * spinnerValue go to the target fragment's onActivityResult with the type as result code. If that
 * throws, the text alone goes to an OnDataSelectedListener.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.Items;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;

public class DialogInputValues extends DialogFragment implements
		View.OnClickListener {

	/**
	 * Set through setOnDialogListener. When it is still null at delivery, the host activity is
	 * cast to it and used instead.
	 */
	private OnDataSelectedListener mOnDataSelectedListener;
	private Spinner mSpinner;
	private RelativeLayout layoutSpinner;
	private static ArrayList<Items> mArrSpinner = new ArrayList<Items>();
	private static String mTitle;
	private static int mType;
	private static String mValue;
	private TextView bt_ok, bt_cancel, txt_title, txt_unit;
	private EditText edt;
	/**
	 * Starts as the first token of a three-token value, which is a spinner display value. It
	 * becomes an item key once the user selects a spinner item.
	 */
	private String spinnerValue = "";
	private LinearLayout layoutDialog;

	public static DialogInputValues newInstance(int type, String title, String value) {
		DialogInputValues frag = new DialogInputValues();
		mType = type;
		// Turning commas into dots lets a value such as "1,5" parse as a Double in onCreateView.
		// The value must not be null here.
		mValue = value.replace(",", ".");
		mTitle = title;
		// This overload always installs an empty list, so a spinner list from an earlier call is
		// not shown.
		mArrSpinner = new ArrayList<Items>();
		return frag;
	}

	public static DialogInputValues newInstance(int type, String title, String value,
			ArrayList<Items> arrSpinner) {
		DialogInputValues frag = new DialogInputValues();
		mType = type;
		mValue = value.replace(",", ".");
		mTitle = title;
		// The fresh list is replaced at once by the caller's list, which the adapter then uses
		// directly.
		mArrSpinner = new ArrayList<Items>();
		mArrSpinner = arrSpinner;

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_dialog_input_values,
				container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		layoutDialog = (LinearLayout)v.findViewById(R.id.id_layout_dialog);
		ViewGroup.LayoutParams params = layoutDialog.getLayoutParams();
		// Only the root layout's width is set, from Utilities.getWidthOfDialog. Its height stays
		// as the layout defines.
		params.width = Utilities.getWidthOfDialog(getActivity());
		layoutDialog.setLayoutParams(params);
		txt_title = (TextView) v.findViewById(R.id.title);

		txt_unit = (TextView) v.findViewById(R.id.id_tv_unit);
		txt_title.setText(mTitle);

		edt = (EditText) v.findViewById(R.id.id_edt_value);

		layoutSpinner = (RelativeLayout) v.findViewById(R.id.id_layout_spinner);
		mSpinner = (Spinner) v.findViewById(R.id.id_spinner);

		// value formats: "number", "number unit" or "spinnerKey number unit"
		String[] values = (mValue == null ? "0" : mValue).split(" ");

		// Take "12.5 M": the edit shows the formatted 12.5 and the unit shows "M". Take "AIR 0
		// BAR": spinnerValue becomes "AIR", the edit is empty with hint "0", and the unit shows
		// "BAR". One token shows even 0 as a formatted number and hides the unit. Four or more
		// tokens fill neither field. The numeric token must parse as a Double.
		switch (values.length) {
		case 1:
				Double v1d = Double.parseDouble(values[0]);
				txt_unit.setVisibility(View.GONE);
				edt.setText(Utilities.formatNumber(v1d));
				break;

		case 2:
			Double v2d = Double.parseDouble(values[0]);
			if(v2d > 0) {
				edt.setText(Utilities.formatNumber(v2d));
			} else {
				edt.setText("");
				edt.setHint("0");
			}
			txt_unit.setText(mValue.split(" ")[1]);
			break;

		case 3:
			Double v3d = Double.parseDouble(values[1]);
			spinnerValue = values[0];
			if(v3d > 0) {
				edt.setText(Utilities.formatNumber(v3d));
			} else {
				edt.setText("");
				edt.setHint("0");
			}
			txt_unit.setText(mValue.split(" ")[2]);

			break;
		}

		// Puts the cursor at the end of any prefilled number.
		edt.setSelection(edt.getText().toString().length());

		bt_cancel = (TextView) v.findViewById(R.id.bt_cancel_id);
		bt_ok = (TextView) v.findViewById(R.id.bt_done_id);

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);

		// Each selection replaces spinnerValue with the chosen item's key. So the value returned
		// is a key, while setSpinnerSelected matches on display values.
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				spinnerValue = mArrSpinner.get(position).getKey();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		if (mArrSpinner.size() > 0) {
			mSpinner.setAdapter(new SpinnerAdapter(getActivity(), R.layout.layout_row_spinner, mArrSpinner));
			layoutSpinner.setVisibility(View.VISIBLE);

			// Any exception while preselecting is dropped, which leaves the spinner at its default
			// position.
			try {
				if (!TextUtils.isEmpty(spinnerValue)) {
					setSpinnerSelected(spinnerValue);
				}
			} catch (Exception e) {

			}
		} else {
			layoutSpinner.setVisibility(View.GONE);
		}

		// Type 5 limits input to digits, so no decimal point can be typed.
		if (mType == 5) {
			edt.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		return v;
	}

	/**
	 * Compares the string, ignoring case, with each item's getValue and selects the first match,
	 * so "air" selects an item shown as "AIR". With no match the selection is left unchanged.
	 */
	private void setSpinnerSelected(String spinnerValue2) {
		for (int i = 0; i < mArrSpinner.size(); i++) {
			if (spinnerValue2.toUpperCase().equals(
					mArrSpinner.get(i).getValue().toUpperCase())) {
				mSpinner.setSelection(i);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(edt.getWindowToken(), 0);

		switch (v.getId()) {
		case R.id.bt_done_id:
			// The text is returned as typed, not parsed; blank input returns "0".
			String newValue = "0";
			if (!TextUtils.isEmpty(edt.getText().toString().trim()))
				newValue = edt.getText().toString().trim();
			dismiss();
			// Any exception here, including a missing target fragment, falls back to the listener.
			// That path sends only the text, not spinnerValue.
			try {
				Intent intent = new Intent();
				intent.putExtra("KEY_VALUE", newValue);
				intent.putExtra("SPINNER_VALUES",
						spinnerValue);
				getTargetFragment().onActivityResult(getTargetRequestCode(),
						mType, intent);
			} catch (Exception e) {
				// no target fragment: report to the listener or the host activity
				if (mOnDataSelectedListener == null) {
					// Without a listener or a target fragment, the host activity must implement
					// OnDataSelectedListener for this cast to work.
					mOnDataSelectedListener = (OnDataSelectedListener) this
							.getActivity();
				}
				mOnDataSelectedListener.dataSelected(newValue);
			}
			break;
		case R.id.bt_cancel_id:
			dismiss();
			break;
		}

	}

	public void setOnDialogListener(OnDataSelectedListener onDataSelectedListener) {
		mOnDataSelectedListener = onDataSelectedListener;
	}

	/**
	 * Renders each Items by its getValue text in layout_row_spinner, both in the closed spinner
	 * and in its dropdown.
	 */
	private class SpinnerAdapter extends ArrayAdapter<Items> {

		private ArrayList<Items> mData = new ArrayList<Items>();

		public SpinnerAdapter(Context context, int textViewResourceId, ArrayList<Items> data) {
			super(context, textViewResourceId, data);
			mData = data;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView, and makes the row full
		 * width.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View row = inflater.inflate(R.layout.layout_row_spinner, parent, false);

			TextView txtCommtents = (TextView) row.findViewById(R.id.txt_size_id);
			txtCommtents.setText(mData.get(position).getValue());

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(params);

			return row;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}
	}

}
