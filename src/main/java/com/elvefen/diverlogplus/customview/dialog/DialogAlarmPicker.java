/*
 * Shows a wheel picker over a list of strings passed in the arguments, with a heading chosen from
 * the type code and model id. The initial value is preselected by matching it against the list. OK
 * first dismisses, then reports the selected index. The index goes to a listener set through
 * setDataListener; without one, it goes to the target fragment's onActivityResult, with the type
 * code as the result code. If that call throws, the host activity is tried as an
 * OnDataSelectedListener.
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

public class DialogAlarmPicker extends DialogFragment implements View.OnClickListener {
    /**
     * Argument keys; KEY_VALUE also names the int extra in the result Intent sent to the target
     * fragment.
     */
    public static final String KEY_MODEL_ID = "MODEL_ID";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_TYPE = "TYPE";
    public static final String KEY_VALUE = "KEY_VALUE";
    private static final String KEY_LIST_DATA = "KEY_LIST_DATA";
    /**
     * Initial value to preselect; after onCreateView it holds whatever the arguments gave,
     * possibly null.
     */
    private String dataSelected = "";
    private TextView bt_cancel;
    private TextView bt_ok;
    private OnDataSelectedListener dataListener;
    private Date date;
    private int mModelId;
    private NumberPicker mPicker;
    private String mTitle = "";
    private TextView tvTitle;
    private int mTypePicker;
    /**
     * Per instance. The list is kept in the arguments Bundle under KEY_LIST_DATA and read back in
     * onCreateView.
     */
    private List<String> mListData = new ArrayList<>();
    /**
     * Suffix taken from the KEY_TITLE argument; only types 18 and 19 append it to the heading.
     */
    private String mDepthNo = "";

    /**
     * The list is copied into an ArrayList because Bundle stores only that type; a null listData
     * makes the copy throw.
     */
    public static DialogAlarmPicker newInstance(int mId, int type, String title, String value, List<String> listData) {
        DialogAlarmPicker fragment = new DialogAlarmPicker();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_LIST_DATA, new ArrayList<>(listData));
        args.putInt(KEY_MODEL_ID, mId);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_VALUE, value);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory but with an empty title, so types 18 and 19 end their heading with
     * a trailing space.
     */
    public static DialogAlarmPicker newInstance(int mId, int type, String value, List<String> listData) {
        DialogAlarmPicker fragment = new DialogAlarmPicker();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_LIST_DATA, new ArrayList<>(listData));
        args.putInt(KEY_MODEL_ID, mId);
        args.putString(KEY_TITLE, "");
        args.putString(KEY_VALUE, value);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Cancel only dismisses; any other view id does nothing.
        switch (view.getId()) {
            case R.id.bt_cancel_id:
                dismiss();
                break;
            case R.id.bt_ok_id:
                // Dismissing before reporting means the result is delivered after the dialog is
                // already closing.
                dismiss();
                if (dataListener != null) {
                    // Sends the selected index as a string, not the displayed item text.
                    dataListener.dataSelected(String.valueOf(mPicker.getValue()));
                } else {
                    try {
                        int selectedIndex = mPicker.getValue();
                        Intent intent = new Intent();
                        intent.putExtra(KEY_VALUE, selectedIndex);
                        // With no target fragment this throws, and control falls to the activity
                        // fallback below.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), mTypePicker, intent);
                    } catch (Exception e) {
                        try {
                            // If the activity does not implement the interface the cast fails and
                            // the selection is silently dropped.
                            dataListener = (OnDataSelectedListener) getActivity();
                            dataListener.dataSelected(String.valueOf(mPicker.getValue()));
                        } catch (Exception e2) {
                        }
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_dialog_data_picker_spinner, container);
        // Must run before the dialog's content is shown, or requesting the feature fails.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Arguments are read here on every view creation, so they survive recreation of the
        // fragment.
        mModelId = getArguments().getInt(KEY_MODEL_ID);
        dataSelected = getArguments().getString(KEY_VALUE);
        mTypePicker = getArguments().getInt(KEY_TYPE);
        mDepthNo = getArguments().getString(KEY_TITLE);
        mListData = getArguments().getStringArrayList(KEY_LIST_DATA);
        tvTitle = (TextView) v.findViewById(R.id.id_tv_title);
        bt_cancel = (TextView) v.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) v.findViewById(R.id.bt_ok_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        mPicker = (NumberPicker) v.findViewById(R.id.dataPicker_id);
        // Blocks focus on the picker's inner text field so values cannot be typed, only scrolled.
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPicker.setWrapSelectorWheel(false);
        mPicker.setMinValue(0);
        // Unlisted type codes leave the heading empty; some types swap in a different heading for
        // particular model ids.
        switch (mTypePicker) {
            case 7:
                mTitle = getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet);
                break;
            case 1:
                mTitle = getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet);
                if (mModelId == 7168 || mModelId == 7177) {
                    mTitle = getString(R.string.dive_dc_alarm_max_depth_i330r);
                }
                break;
            case 2:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_alarm_elaspe);
                if (mModelId == 7168 || mModelId == 7177) {
                    mTitle = getString(R.string.dive_dc_alarm_elaspe_i330r);
                } else if (mModelId == 6982 || mModelId == 7072
                        || mModelId == 7081) {
                    mTitle = getString(R.string.dive_dc_alarm_elaspe_ppx);
                }
                break;
            case 3:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_alarm_remain);
                if (mModelId == 7071 || mModelId == 7166)
                    mTitle = getResources().getString(R.string.dive_dc_alarm_reserve_time);
                break;
            case 4:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_alarm_tissue);
                if (mModelId == 7168 || mModelId == 7177) {
                    mTitle = getString(R.string.dive_dc_alarm_tissue_i330r);
                }
                break;
            case 21:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_alarm_ascending_depth_alarm);
                break;
            case 14:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_time_date);
                break;
            case 13:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_time_hour);
                break;
            case 5:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_alarm_turn_pressure);
                break;
            case 6:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_alarm_end_pressure);
                break;
            case 10:
                mTitle = getActivity().getResources().getString(R.string.tv_fo2);
                break;
            case 11:
                mTitle = getActivity().getResources().getString(R.string.tv_po2);
                break;
            case 15:
                mTitle = getActivity().getResources().getString(R.string.cylinder_unit);
                break;
            case -1:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_serialnumber);
                break;
            case 17:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_alarm_rdi);
                break;
            case 18:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_alarm_descending_depth_alarm).concat(" ").concat(mDepthNo);
                break;
            case 20:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_alarm_descending_depth_alarm);
                break;
            case 19:
                mTitle = getActivity().getResources().getString(R.string.dive_dc_alarm_ascending_depth_alarm).concat(" ").concat(mDepthNo);
                break;
            case 16:
                mTitle = getActivity().getResources().getString(R.string.tv_default_time);
                break;
        }
        // With items, the range is 0 to size-1 and each index shows its string; for example list
        // "10","20","30" with value " 20 " trims to "20", finds index 1, and max is 2.
        if (mListData.size() > 0) {
            mPicker.setMaxValue(mListData.size() - 1);
            mPicker.setDisplayedValues(mListData.toArray(new String[mListData.size()]));
            mPicker.setWrapSelectorWheel(false);
            if (!TextUtils.isEmpty(dataSelected))
                mPicker.setValue(mListData.indexOf(dataSelected.trim()));
        } else {
            // An empty list still shows one blank entry at value 0, so OK reports index 0.
            mPicker.setMaxValue(0);
            mPicker.setDisplayedValues(new String[]{""});
        }
        // Colons are stripped from whichever heading string was chosen.
        tvTitle.setText(mTitle.replace(":", ""));
        return v;
    }

    /**
     * Takes priority over the target fragment and activity when OK is pressed.
     */
    public void setDataListener(OnDataSelectedListener dataListener) {
        this.dataListener = dataListener;
    }

}
