/*
 * Number-picker dialog for a surface temperature that shows whole degrees with a °C or °F suffix
 * chosen from a unit flag. newInstance stores the initial value and unit in the arguments and also
 * in static fields, and onCreateView fills the picker from them. The OK button sends the picked
 * number to the target fragment or, failing that, to the host activity.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnTemperatureChangeListener;
import com.elvefen.diverlogplus.utils.AppConstants;

import java.util.ArrayList;

public class DialogTemperaturePicker extends DialogFragment implements View.OnClickListener{
	
	public static final String KEY_DIVEBOTTOM = "DIVE_TEMP";
	public static final int CHANGE_BOTTOMVALUE = 6;
	
	private NumberPicker np = null;
	private TextView bt_cancel, bt_ok;
	private ArrayList<String> wapDataDepth = new ArrayList<>();
	private OnTemperatureChangeListener tempListener;
	/**
	 * These are static, so the latest newInstance call sets the unit and suffix for every
	 * instance; onCreateView rereads them from arguments only when unitValue is still null.
	 */
	private static int mUnit = 1;
	private static String unitValue;
	private static final String KEY_UNIT = "DIVE_TEMP_UNIT";

	/**
	 * The index is returned as the value because entry i reads as i followed by the suffix; index
	 * 25 gives "25".
	 */
	private String getValueFromPicket(NumberPicker np  ){
		int valueIndex = np.getValue();
		return valueIndex + "";
	}

	public static DialogTemperaturePicker newInstance(String diveBottomData, int mUnit){
		DialogTemperaturePicker dialog = new DialogTemperaturePicker();
		Bundle agr = new Bundle();
		agr.putString(KEY_DIVEBOTTOM, diveBottomData);
		agr.putInt(KEY_UNIT, mUnit);
		dialog.setArguments(agr);

		DialogTemperaturePicker.mUnit = mUnit;
		unitValue = (mUnit == AppConstants.METRIC)  ? " \u00B0C" : " \u00B0F";

		return dialog;
	}

	// React to the user tapping/selecting an option.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel_id:
			break;
		case R.id.bt_ok_id:
			try {
				Intent intent = new Intent();
				intent.putExtra(KEY_DIVEBOTTOM, getValueFromPicket(np));
				// The result goes out with code 6 and the value under the same key as the input.
				// When there is no target fragment this call throws, and the activity, cast to
				// OnTemperatureChangeListener, receives the value instead.
				getTargetFragment().onActivityResult(getTargetRequestCode(),
						CHANGE_BOTTOMVALUE, intent);
			} catch (Exception e) {
				tempListener = (OnTemperatureChangeListener) getActivity();
				tempListener.bTemperatureSelected(getValueFromPicket(np));
			}
			break;
		default:
			return;
		}  
		  
		// Both Cancel and OK reach this dismiss, while other views return above without closing.
		dismiss();  
	}
 
	@Override  
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dialog_max_depth_picker, container);  
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		 
		TextView tvTitle;
		 
		tvTitle = (TextView) view.findViewById(R.id.id_tv_title);
		
		Bundle agr = getArguments();

		if (unitValue == null) {
			mUnit = agr.getInt(KEY_UNIT, mUnit);
			unitValue = (mUnit == AppConstants.METRIC)  ? " \u00B0C" : " \u00B0F";
		}

		String diveBottomData = agr.getString(KEY_DIVEBOTTOM);

		// A missing value starts the picker at 0.
		diveBottomData = (null == diveBottomData)? "0" : diveBottomData;

		tvTitle.setText(getActivity().getResources().getString(R.string.tab_locations_label_surface_temp));
		np = (NumberPicker) view.findViewById(R.id.dataPicker_id);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		 
		wapDataDepth = new ArrayList<>();
		// Unit 1 gives 101 entries, 0 to 100, and any other unit gives 256 entries, 0 to 255.
		if (mUnit == 1) {
			np.setMaxValue(100);
			for (int i = 0; i <= 100; i++) {
				wapDataDepth.add(String.valueOf(i).concat(unitValue));
			}
		} else {
			np.setMaxValue(255);
			for (int i = 0; i <= 255; i++) {
				wapDataDepth.add(String.valueOf(i).concat(unitValue));
			}
		}
		np.setDisplayedValues(wapDataDepth.toArray(new String[wapDataDepth.size()]));
		// the value is set once the range is known, otherwise it is clamped to 0
		np.setValue(Integer.parseInt(diveBottomData));
			
		bt_cancel = (TextView) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (TextView) view.findViewById(R.id.bt_ok_id);
			
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		return view;  
	}
}
