/*
 * Shows a ready-made list of location rows, some of them section headers, in a pinned-section
 * list. The adapter does not build or sort anything itself. It reads each row's type to pick a
 * style and reads the row's selected flag to show or hide the check image. getViewTypeCount and
 * isItemViewTypePinned let the list keep type 1 headers pinned at the top while scrolling.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.model.LocationItem;

import java.util.ArrayList;

public class LocationSectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context mContext;
    /**
     * The caller's list is stored as the same object, so items it adds or removes are seen here
     * and only need a notifyDataSetChanged.
     */
    private ArrayList<LocationItem> tempData;

    public LocationSectionAdapter(Context context, ArrayList<LocationItem> data) {
        mContext = context;
        tempData = new ArrayList<LocationItem>();
        tempData = data;
    }

    @Override
    public int getCount() {
        return tempData.size();
    }

    @Override
    public LocationItem getItem(int position) {
        return tempData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0L;
    }

    @Override
    public int getItemViewType(int position) {
        // The item types must be 0 or 1 to fit the two view types declared below.
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated each time and convertView is ignored, which resets the visibility
        // and style set on earlier rows.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);
        TextView textView = (TextView) convertView.findViewById(R.id.textView1);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.img_selected_id);
        LocationItem item = tempData.get(position);
        textView.setText(item.getLocationName());
        textView.setTextColor(Color.BLACK);

        switch (item.getType()){
            case 1:
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorCustomGray));
                textView.setTextColor(Color.BLACK);

                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextSize(20);
                break;
            default:
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextSize(16);
                // Selection comes from the item's own flag, so the caller marks a location by
                // setting that flag and refreshing the list.
                if(item.isSelected()) {
                    imgView.setVisibility(View.VISIBLE);
                } else {
                    imgView.setVisibility(View.GONE);
                }
                return convertView;
        }
        // Headers get here through the break and never show the check image.
        imgView.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // section headers (type 1) stay pinned
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }
}
