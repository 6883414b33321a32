/*
 * Binds DiveData records to dive log rows, reading each value from the record's string map: type,
 * mode, location parts, date and time, model, gases, depth, bottom time and temperature. getView
 * picks a dive-type icon, computes a displayed dive number from position, sort direction and a
 * stored starting offset, and assembles the text lines for location, date and time, computer, and
 * a summary of gas, depth, bottom time and temperature. Several intermediate values live in
 * instance fields shared by all rows, so each getView call resets or overwrites them before use.
 * reloadList and updateList replace the data and the sort flag and then trigger a redraw.
 */
package com.elvefen.diverlogplus.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;

/**
 * Dive log list. Each DiveData holds a map of string fields keyed by column name.
 */
public class DiveInfoAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<DiveData> divedataList;
    private boolean isDecoDive = false;
    /**
     * False means newest first, so numbering counts down from the list size.
     */
    private boolean isSortAsc = false;
    /**
     * Offset added to every displayed dive number, equal to the DataPreferences.getLTDN value
     * minus one; a stored value of 1 numbers dives from 1.
     */
    private int settingLTLN = 1;
    /**
     * These are scratch values for the row being bound, shared across rows and set again on each
     * getView call.
     */
    private String mDepth;
    private int unit;
    private String bTime;
    private boolean isFreeDive = false;
    private String maxTemperature;
    private int air;
    private String nitroxAirStr;

    public DiveInfoAdapter(Activity activity, ArrayList<DiveData> data) {
        mActivity = activity;
        divedataList = data;
        // The offset is read once at construction, so a later preference change shows only in a
        // new adapter.
        settingLTLN = DataPreferences.getLTDN(activity) - 1;
    }

    @Override
    public int getCount() {
        return divedataList.size();
    }

    @Override
    public Object getItem(int position) {
        return divedataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (divedataList.size() > 0)
            return position;
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DivelogItemHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(R.layout.item_list_view_divelog, parent, false);

            holder = new DivelogItemHolder();
            holder.imageDiveType = (ImageView) convertView.findViewById(R.id.image_dive_type);
            holder.tvDiveNumber = (TextView) convertView.findViewById(R.id.id_tv_dive_number);
            holder.tvDiveLocation = (TextView) convertView.findViewById(R.id.id_tv_dive_location);
            holder.tvDiveInfo = (TextView) convertView.findViewById(R.id.id_tv_dive_info);
            holder.tvDiveDc = (TextView) convertView.findViewById(R.id.id_tv_dive_dc);
            holder.tvDiveData = (TextView) convertView.findViewById(R.id.id_tv_dive_data);
            convertView.setTag(holder);
        } else {
            holder = (DivelogItemHolder) convertView.getTag();
        }

        // Reset here because these fields still hold the previous row's values when this row's
        // branches read them.
        final DiveData item = divedataList.get(position);
        air = 0;
        nitroxAirStr = "";
        maxTemperature = "";
        isDecoDive = false;
        isFreeDive = false;

        // Manual dives get their own icon.
        if (Utilities.checkManualDive(Integer.parseInt(item.getmDiveData().get("DATATYPE")))) {
            holder.imageDiveType.setImageResource(R.drawable.ic_manual_dive);
        } else if (!item.getmDiveData().get("DIVEMODE").contains("No Decompression")) {
            // If dive mode is Decompression.
            if (item.getmDiveData().get("DIVEMODE").contains("Decompression")) {
                // The outer test sets aside modes containing No Decompression first, because that
                // text also contains Decompression; a mode matching neither phrase is shown as a
                // free dive.
                holder.imageDiveType.setImageResource(R.drawable.ic_deco_dive);
                isDecoDive = true;
            } else {
                holder.imageDiveType.setImageResource(R.drawable.ic_free_dive);
                isFreeDive = true;
            }
        } else {
            holder.imageDiveType.setImageResource(R.drawable.ic_no_deco_dive);
        }

        if (!isSortAsc) {
            // Example: with 10 dives and offset 0, descending order shows 10 at position 0 and 1
            // at position 9; with offset 4 these become 14 and 5, and ascending order with offset
            // 4 shows 5 at position 0.
            holder.tvDiveNumber.setText(String.valueOf(divedataList.size() - position + settingLTLN));
        } else {
            holder.tvDiveNumber.setText(String.valueOf(position + 1 + settingLTLN));
        }

        // Joins the non-empty parts among name, city, province and country with ", " in that
        // order; an empty name with city Town and country Land gives "Town, Land". The line is
        // hidden when all four are empty.
        StringBuilder diveLocation = new StringBuilder();
        if (!TextUtils.isEmpty(item.getmDiveData().get("LOCATIONNAME")))
            diveLocation.append(item.getmDiveData().get("LOCATIONNAME"));
        if (!TextUtils.isEmpty(item.getmDiveData().get("LOCATIONCITY"))) {
            if (!TextUtils.isEmpty(diveLocation.toString()))
                diveLocation.append(", ");
            diveLocation.append(item.getmDiveData().get("LOCATIONCITY"));
        }
        if (!TextUtils.isEmpty(item.getmDiveData().get("LOCATIONPROVINCE"))) {
            if (!TextUtils.isEmpty(diveLocation.toString()))
                diveLocation.append(", ");
            diveLocation.append(item.getmDiveData().get("LOCATIONPROVINCE"));
        }
        if (!TextUtils.isEmpty(item.getmDiveData().get("LOCATIONCOUNTRY"))) {
            if (!TextUtils.isEmpty(diveLocation.toString()))
                diveLocation.append(", ");
            diveLocation.append(item.getmDiveData().get("LOCATIONCOUNTRY"));
        }
        if (!TextUtils.isEmpty(diveLocation.toString())) {
            holder.tvDiveLocation.setText(diveLocation.toString());
            holder.tvDiveLocation.setVisibility(View.VISIBLE);
        } else {
            holder.tvDiveLocation.setVisibility(View.GONE);
        }

        StringBuilder sInfo = new StringBuilder();

        // Date then time, each formatted by Utilities with the activity; each part is skipped when
        // its field is empty.
        if (!TextUtils.isEmpty(item.getmDiveData().get("DIVEDATE")))
            sInfo.append(Utilities.formatDateShortUS(item.getmDiveData().get("DIVEDATE"), mActivity));
        if (!TextUtils.isEmpty(item.getmDiveData().get("DIVETIME"))) {
            sInfo.append(", ");
            sInfo.append(Utilities.formatTimeShortUS(item.getmDiveData().get("DIVETIME"), mActivity));
        }

        holder.tvDiveInfo.setText(sInfo.toString());

        sInfo = new StringBuilder();
        if (!TextUtils.isEmpty(item.getmDiveData().get("MODELNAME"))) {
            sInfo.append(item.getmDiveData().get("MODELNAME"));

            try {
                // A serial is appended only when its integer value is above zero, padded to six
                // digits, so model X with serial 1234 shows "X-001234"; an exception while reading
                // it drops the serial and keeps the model name.
                if (!TextUtils.isEmpty(item.getmDiveData().get("MODELSERNO")) && Utilities.intValue(item.getmDiveData().get("MODELSERNO").trim()) > 0) {
                    String sNo = String.format("%06d", Utilities.intValue(item.getmDiveData().get("MODELSERNO").trim()));
                    sInfo.append("-");
                    sInfo.append(sNo);
                }
            } catch (Exception ignored) {
            }

            holder.tvDiveDc.setVisibility(View.VISIBLE);
            holder.tvDiveDc.setText(sInfo.toString());
        } else {
            holder.tvDiveDc.setVisibility(View.GONE);
        }

        sInfo = new StringBuilder();
        // The gas label is left out when the integer DATATYPE divided by 16 equals 2, which covers
        // values 32 through 47; otherwise it starts as AIR.
        if (Utilities.intValue(item.getmDiveData().get("DATATYPE")) / 16 != 2) {
            nitroxAirStr = "AIR";
            // If any FO2 value is 21 (default air value) or higher, show Nitrox
            if (Utilities.intValue(item.getmDiveData().get("FO2")) >= 21
                    || Utilities.intValue(item.getmDiveData().get("FO2GAS2")) >= 21
                    || Utilities.intValue(item.getmDiveData().get("FO2GAS3")) >= 21
                    || Utilities.intValue(item.getmDiveData().get("FO2GAS4")) >= 21) {
                nitroxAirStr = "NITROX";
            }

            sInfo.append(nitroxAirStr);
            sInfo.append(", ");
        }

        // UNITS 1 converts the stored depth from feet to meters and adds M, and 0 keeps the stored
        // value with FT; any other value leaves the depth unconverted but still adds M.
        unit = Utilities.intValue(item.getmDiveData().get("UNITS"));
        mDepth = item.getmDiveData().get("MDEPTH");
        mDepth = Utilities.formatNumber(unit == 1 ?
                Utilities.convertUnit_Feet_to_Meter(Utilities.parseDouble(item.getmDiveData().get("MDEPTH")))
                : Utilities.parseDouble(item.getmDiveData().get("MDEPTH")));

        sInfo.append(mDepth);
        sInfo.append(unit == 0 ? "FT" : "M");

        if (isFreeDive) {
            // Free dives show bottom time in seconds: BTIME_SEC when it is nonzero, otherwise
            // BTIME minutes times 60, so BTIME 2 with no seconds value shows "120sec". If building
            // that text throws, the raw BTIME is shown in minutes instead.
            int Btime = 0;
            try {
                Btime = Utilities.intValue(item.getmDiveData().get("BTIME_SEC"));
            } catch (Exception ignored) {
            }

            try {
                bTime = String.valueOf(Btime == 0 ? Utilities.intValue(item.getmDiveData().get("BTIME")) * 60 : Btime);
                sInfo.append(", ");
                sInfo.append(bTime);
                sInfo.append("sec");
            } catch (Exception ignored) {
                // If error, show the bottom time in minutes
                bTime = item.getmDiveData().get("BTIME");
                sInfo.append(", ");
                sInfo.append(bTime);
                sInfo.append("min");
            }
        } else {
            // Other dives show BTIME as stored, labelled in minutes.
            bTime = item.getmDiveData().get("BTIME");
            sInfo.append(", ");
            sInfo.append(bTime);
            sInfo.append("min");
        }

        // TEMP is treated as Fahrenheit: unit 0 shows it as stored with °F, and unit 1 converts it
        // to Celsius, showing any result at or below zero as "0°C". Any other unit value keeps the
        // empty string set at the start of getView.
        switch (unit) {
            case 0:
                maxTemperature = String.format("%s\u00B0F", item.getmDiveData().get("TEMP"));
                break;
            case 1:
                double max_temperature = Utilities.convertUnit_F_to_C(Double.parseDouble(item.getmDiveData().get("TEMP")));
                maxTemperature = max_temperature > 0 ?
                        String.format("%s\u00B0C", Utilities.formatNumber(max_temperature)) : "0\u00B0C";
                break;
        }

        sInfo.append(", ").append(maxTemperature);

        holder.tvDiveData.setText(sInfo.toString());

        return convertView;
    }

    /**
     * If sort tag changed, need to update datalist and dive number's value.
     *
     * @param data
     */
    public void reloadList(ArrayList<DiveData> data, boolean tag) {
        // Copies the given list into a fresh one, so later changes to the caller's list do not
        // reach the adapter until the next reload; null or empty input gives an empty list.
        isSortAsc = tag;
        divedataList = new ArrayList<DiveData>();
        if (data != null && data.size() > 0) {
            divedataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Lets callers that change the backing list in place request a redraw.
     */
    public void setNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    public void updateList(ArrayList<DiveData> data, boolean tag) {
        divedataList = new ArrayList<DiveData>();
        // The caller's list becomes the backing list itself, so its later changes show after the
        // next notifyDataSetChanged.
        divedataList = data;
        isSortAsc = tag;

        notifyDataSetChanged();
    }

    /**
     * View holder cached in the row tag so the child lookups run once per inflated row.
     */
    class DivelogItemHolder {
        private TextView tvDiveNumber;
        private TextView tvDiveLocation;
        private TextView tvDiveInfo;
        private TextView tvDiveDc;
        private TextView tvDiveData;
        private ImageView imageDiveType;
    }

}
