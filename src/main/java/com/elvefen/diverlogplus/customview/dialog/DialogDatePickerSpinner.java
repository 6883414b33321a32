/*
 * Shows the date picker using the spinner layout, preset from a "yyyy/MM/dd" string argument. On
 * OK it writes the chosen date back in the same pattern. The result goes under "DIVE_DATE" to the
 * target fragment's onActivityResult with result code 2, or, if that throws, to the host activity
 * as an OnDateChangeListener. Cancel dismisses without reporting.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnDateChangeListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogDatePickerSpinner extends DialogFragment implements View.OnClickListener {
    private DatePicker datePicker;
    private OnDateChangeListener dateListener;
    private TextView bt_cancel;
    private TextView bt_ok;
    private Date date;
    private String dateSelected = "";

    /**
     * Adds 1 to the 0-based picker month and pads month and day to two digits, so month index 11
     * and day 9 become "/12/09" after the year.
     */
    private String getDateFromDatePicket(DatePicker datePicker) {
        String day = "";
        int dayOfMonth = datePicker.getDayOfMonth();
        int month = datePicker.getMonth() + 1;
        int year = datePicker.getYear();
        day += year + "/" + String.format("%02d", month) + "/" + String.format("%02d", dayOfMonth);
        return day;
    }

    public static DialogDatePickerSpinner newInstance(String value) {
        DialogDatePickerSpinner fragment = new DialogDatePickerSpinner();
        Bundle args = new Bundle();
        // The initial date is stored under the same key later used for the result extra.
        args.putString("DIVE_DATE", value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel_id:
                break;
            case R.id.bt_ok_id:
                try {
                    Intent intent = new Intent();
                    intent.putExtra("DIVE_DATE", getDateFromDatePicket(datePicker));
                    // Throws when no target fragment is set, which sends the date to the activity
                    // through the catch.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 2, intent);
                } catch (Exception e) {
                    dateListener = (OnDateChangeListener) getActivity();
                    dateListener.dateSelected(getDateFromDatePicket(datePicker));
                }
                break;
            default:
                // Other view ids return early, so the dialog stays open.
                return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_dialog_date_picker_spinner, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String value;
        // A null or non-matching string makes the parse below fail, and the spinner then stays on
        // its default date.
        value = getArguments().getString("DIVE_DATE");
        bt_cancel = (TextView) v.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) v.findViewById(R.id.bt_ok_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        datePicker = (DatePicker) v.findViewById(R.id.datePicker_id);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            date = sdf.parse(value);
            // Pulls year, month and day from the parsed Date; the 1-based month is converted to
            // the picker's 0-based month for init.
            int month = Integer.parseInt((String) DateFormat.format("MM", date));
            int year = Integer.parseInt((String) DateFormat.format("yyyy", date));
            int day = Integer.parseInt((String) DateFormat.format("dd", date));
            // The listener does nothing; the selection is read only in onClick.
            datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                }
            });
        } catch (ParseException e) {
            // Parse failures are only logged; other exceptions, such as a null value, are
            // swallowed by the next catch.
            e.printStackTrace();
        } catch (Exception ex) {
        }
        return v;
    }

}
