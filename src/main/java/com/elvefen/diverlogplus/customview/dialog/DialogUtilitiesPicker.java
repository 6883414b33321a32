/*
 * Generic list-picker dialog for dive computer settings: a NumberPicker shows a caller-supplied
 * list of strings and returns the index of the chosen entry. newInstance puts the model id, picker
 * type, current value and a copy of the list into the arguments. onCreateView reads them back,
 * picks the title from the type (and for type 15 also from the model id), and selects the entry
 * equal to the current value. OK sends the index to the target fragment with the type as result
 * code, or to the host activity when that call throws.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DialogUtilitiesPicker extends DialogFragment implements View.OnClickListener{

	private NumberPicker mPicker = null;
	private TextView bt_cancel, bt_ok;

	private int mModelId, mTypePicker;
	private String dataSelected = "", mTitle ="";
	private OnDataSelectedListener dataListener;
	/**
	 * Static and assigned by reference in newInstance, then set again from the arguments in
	 * onCreateView, so the instance being shown supplies its own list.
	 */
	private static List<String> mListData = new ArrayList<>();

	private Date date;

	public static final String KEY_TYPE = "TYPE";
	public static final String KEY_VALUE = "KEY_VALUE";
	public static final String KEY_MODEL_ID = "MODEL_ID";
	private static final String KEY_LIST_DATA = "LIST_DATA";
	private TextView tvTitle;

	public static DialogUtilitiesPicker newInstance(int modelId
			, int type, String dataSelected, List<String> mListDataCCR){
		DialogUtilitiesPicker dialog = new DialogUtilitiesPicker();
		mListData = mListDataCCR;
		Bundle agr = new Bundle();
		agr.putInt(KEY_MODEL_ID, modelId);
		agr.putString(KEY_VALUE, dataSelected);
		agr.putInt(KEY_TYPE, type);
		// A copy goes into the arguments so the list survives recreation; a null list stays null,
		// and onCreateView then keeps using the static list.
		agr.putStringArrayList(KEY_LIST_DATA, mListDataCCR == null ? null : new ArrayList<>(mListDataCCR));
		dialog.setArguments(agr);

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
				// The extra is the int index rather than the text, and the fallback listener gets
				// the same index as a string, for example "2" for the third entry.
				intent.putExtra(KEY_VALUE, mPicker.getValue());
				// The picker type doubles as the result code, so the receiver can tell which
				// setting was picked.
				getTargetFragment().onActivityResult(getTargetRequestCode(),
						mTypePicker, intent);

			} catch (Exception e) {
				dataListener = (OnDataSelectedListener) getActivity();
				dataListener.dataSelected(String.valueOf(mPicker.getValue()));
			}
			break;
		default:
			return;
		}  

		dismiss();
	}

	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dialog_data_picker_spinner, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		Bundle agr = getArguments();

		mModelId = agr.getInt(KEY_MODEL_ID);
		dataSelected = agr.getString(KEY_VALUE);
		mTypePicker = agr.getInt(KEY_TYPE);
		ArrayList<String> listData = agr.getStringArrayList(KEY_LIST_DATA);
		if (listData != null) {
			mListData = listData;
		}

		tvTitle = (TextView) view.findViewById(R.id.id_tv_title);
		bt_cancel = (TextView) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (TextView) view.findViewById(R.id.bt_ok_id);

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);

		mPicker = (NumberPicker) view.findViewById(R.id.dataPicker_id);
		mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mPicker.setWrapSelectorWheel(false);

		mPicker.setMinValue(0);
		// the picker type selects the title
		switch (mTypePicker) {
			case 1: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_utis_algorithm);
			}
			break;
			case 2: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_utis_safety);
			}
			break;
			case 3: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_utis_time_safety);
			}
			break;
			case 4: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_utis_depth_safety);
			}
			break;
			case 5: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_utis_rate);
			}
			break;
			case 6: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_utis_level);
			}
			break;
			case 7: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_utis_dim);
			}
			break;
			case 8: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_utis_brightness);
			}
			break;
			case 9: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_po2_mod);
			}
			break;
			case 13: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_utis_bl_duration);
			}
			break;
			case 14: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_utis_units).replace("\n", " ");
			}
			break;
			case 44: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_utis_depth_safety_meter);
			}
			break;
			case 15:
				// For type 15, three model ids get the sensor title instead of the wet one.
				String wetStr = getActivity().getResources().getString(R.string.dive_dc_utis_wet);
				if(mModelId == 7071 || mModelId == 7085 || mModelId == 7166)
					wetStr = getActivity().getResources().getString(R.string.dive_dc_h2o_sensor);

				mTitle = wetStr;
				break;
			case 16: {
				mTitle = getActivity().getResources().getString(R.string.dive_dc_utis_factor).replace("\n", " ");
			}
			break;
			// Any type not listed, such as 10 to 12, leaves the title empty.
			default:
				break;
		}

		// The max index is the size minus one, so a three-item list gives indices 0 to 2 and shows
		// each item as is.
		if (mListData.size() > 0) {
			mPicker.setMaxValue(mListData.size() - 1);
			mPicker.setDisplayedValues(mListData.toArray(new String[mListData.size()]));
			mPicker.setWrapSelectorWheel(false);

			//focus current position
			if (!TextUtils.isEmpty(dataSelected)) {
				// The match is on the trimmed value. indexOf gives -1 when the value is absent,
				// and with wrapping off the picker clamps that to 0.
				mPicker.setValue(mListData.indexOf(dataSelected.trim()));
			}
		} else {
			// An empty list still needs one displayed entry, so a single blank item is shown at
			// index 0 and OK returns 0.
			mPicker.setMaxValue(0);
			mPicker.setDisplayedValues(new String[]{""});
		}
		// Colons are stripped from whichever title was chosen.
		tvTitle.setText(mTitle.replace(":", ""));
		return view;
	}
}
