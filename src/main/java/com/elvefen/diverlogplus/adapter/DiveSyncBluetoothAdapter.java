/*
 * Lists dives for a Bluetooth sync selection screen, each held as a map of string fields. getView
 * reuses rows through DiveHolder and picks an icon from the numeric DiveMode. It shows a check
 * mark when "checked" is 1. For rows whose "existed" is 1, it shows the number, time and date only
 * as light-gray hints, with the dis_view overlay made visible.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DiveSyncBluetoothAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<HashMap<String, String>> divedataList;

    public DiveSyncBluetoothAdapter(Context mContext, ArrayList<HashMap<String, String>> divedataList) {
        this.mContext = mContext;
        this.divedataList = divedataList;
    }

    @Override
    public int getCount() {
        return divedataList.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return divedataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item ID.
        if (divedataList.size() > 0) {
            return position;
        } else {
            return 0;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        DiveHolder diveHolder;
        // A new row is inflated and its views are cached in a DiveHolder tag only when no view is
        // offered for reuse.
        if (convertView == null) {
            rowView = LayoutInflater.from(mContext).inflate(R.layout.item_list_view_dive_sync_bluetooth_selected,
                    parent, false);
            diveHolder = new DiveHolder();
            diveHolder.imageDiveType = (ImageView) rowView.findViewById(R.id.image_dive_type);
            diveHolder.tvDiveNumber = (TextView) rowView.findViewById(R.id.id_tv_dive_number);
            diveHolder.tvDiveLocation = (TextView) rowView.findViewById(R.id.id_tv_dive_location);
            diveHolder.tvDiveInfo = (TextView) rowView.findViewById(R.id.id_tv_dive_info);
            diveHolder.imgChecked = (ImageView) rowView.findViewById(R.id.img_selected_id);
            diveHolder.disView = rowView.findViewById(R.id.dis_view_id);
            rowView.setTag(diveHolder);
        } else {
            rowView = convertView;
            diveHolder = (DiveHolder) rowView.getTag();
        }

        HashMap<String, String> divedata = divedataList.get(position);
        // DiveMode 0, 1 and 3 show the no-deco icon, 2 and 4 show the free-dive icon, and any
        // other number shows the deco icon. A missing or non-numeric DiveMode throws here.
        switch (Integer.parseInt(divedata.get("DiveMode").trim())) {
            case 0:
            case 1:
                diveHolder.imageDiveType.setImageResource(R.drawable.ic_no_deco_dive);
                break;
            case 2:
                diveHolder.imageDiveType.setImageResource(R.drawable.ic_free_dive);
                break;
            case 3:
                diveHolder.imageDiveType.setImageResource(R.drawable.ic_no_deco_dive);
                break;
            case 4:
                diveHolder.imageDiveType.setImageResource(R.drawable.ic_free_dive);
                break;
            default:
                diveHolder.imageDiveType.setImageResource(R.drawable.ic_deco_dive);
                break;
        }

        // "checked" and "existed" must hold integer strings, because parseInt throws on anything
        // else.
        if (Integer.parseInt(divedata.get("checked")) == 1) {
            diveHolder.imgChecked.setVisibility(View.VISIBLE);
        } else {
            diveHolder.imgChecked.setVisibility(View.GONE);
        }

        // The text is cleared so the hints below are what shows, since a hint is visible only
        // while the text is empty.
        if (Integer.parseInt(divedata.get("existed")) == 1) {
            diveHolder.tvDiveNumber.setText("");
            diveHolder.tvDiveLocation.setText("");
            diveHolder.tvDiveInfo.setText("");
            diveHolder.disView.setVisibility(View.VISIBLE);

            // The number is the list position plus one, not a stored dive number.
            diveHolder.tvDiveNumber.setHint(String.valueOf(position + 1));
            diveHolder.tvDiveLocation.setHint("---");
            // The info reads "diveTime diveDate", for example time T and date D give "T D".
            diveHolder.tvDiveInfo.setHint(divedata.get("diveTime").concat(" ").concat(divedata.get("diveDate")));
            diveHolder.tvDiveNumber.setHintTextColor(Color.LTGRAY);
            diveHolder.tvDiveLocation.setHintTextColor(Color.LTGRAY);
            diveHolder.tvDiveInfo.setHintTextColor(Color.LTGRAY);
        } else {

            // Location text is only ever set to empty here, so in both branches the location shows
            // the "---" hint.
            diveHolder.disView.setVisibility(View.GONE);

            diveHolder.tvDiveNumber.setText(String.valueOf(position + 1));
            diveHolder.tvDiveLocation.setHint("---");
            diveHolder.tvDiveInfo.setText(divedata.get("diveTime").concat(" ").concat(divedata.get("diveDate")));
        }
        return rowView;

    }

    /**
     * The outer adapter can reach the private fields because DiveHolder is an inner class.
     */
    public class DiveHolder {
        private ImageView imageDiveType;
        private TextView tvDiveNumber;
        private TextView tvDiveLocation;
        private TextView tvDiveInfo;
        public ImageView imgChecked;
        public View disView;
    }

}
