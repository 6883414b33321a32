/*
 * Shows a calendar-style DatePicker preset from a "yyyy/MM/dd" string argument. OK formats the
 * chosen date back into that same pattern. It sends the result to the target fragment's
 * onActivityResult with result code 2, or to the host activity as an OnDateChangeListener if that
 * call throws. Cancel just dismisses.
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

public class DialogDatePicker extends DialogFragment implements View.OnClickListener {
    private DatePicker datePicker;
    private OnDateChangeListener dateListener;
    private TextView bt_cancel;
    private TextView bt_ok;
    private Date date;
    private String dateSelected = "";

    /**
     * DatePicker months run from 0, hence the +1; month and day are zero-padded, so month index 2
     * and day 5 give ".../03/05" after the year.
     */
    private String getDateFromDatePicket(DatePicker datePicker) {
        String day = "";
        int dayOfMonth = datePicker.getDayOfMonth();
        int month = datePicker.getMonth() + 1;
        int year = datePicker.getYear();
        day += year + "/" + String.format("%02d", month) + "/" + String.format("%02d", dayOfMonth);
        return day;
    }

    public static DialogDatePicker newInstance(String value) {
        DialogDatePicker fragment = new DialogDatePicker();
        Bundle args = new Bundle();
        // The same "DIVE_DATE" key is used for the input argument and the result extra.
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
                    // A missing target fragment throws here, and the catch reports to the activity
                    // instead.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 2, intent);
                } catch (Exception e) {
                    dateListener = (OnDateChangeListener) getActivity();
                    dateListener.dateSelected(getDateFromDatePicket(datePicker));
                }
                break;
            default:
                // Clicks from any other view return without dismissing.
                return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_dialog_date_picker, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String value;
        // May be null, in which case parsing below throws and the generic catch leaves the picker
        // at its default date.
        value = getArguments().getString("DIVE_DATE");
        bt_cancel = (TextView) v.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) v.findViewById(R.id.bt_ok_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        datePicker = (DatePicker) v.findViewById(R.id.datePicker_id);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            date = sdf.parse(value);
            // Reads the fields back out of the parsed Date; the month comes out 1-based, so it is
            // reduced by one for init.
            int month = Integer.parseInt((String) DateFormat.format("MM", date));
            int year = Integer.parseInt((String) DateFormat.format("yyyy", date));
            int day = Integer.parseInt((String) DateFormat.format("dd", date));
            // The change listener is empty; the date is read only when OK is pressed.
            datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                }
            });
        } catch (ParseException e) {
            // An unparseable string is logged and the picker keeps its default date.
            e.printStackTrace();
        } catch (Exception ex) {
        }
        return v;
    }

}
