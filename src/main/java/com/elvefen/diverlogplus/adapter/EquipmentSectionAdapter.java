/*
 * Shows EquipmentItem rows in which items of type 1 act as section headers, which the
 * pinned-section list keeps at the top while scrolling. Each item's type feeds both
 * getItemViewType and isItemViewTypePinned. getView styles headers gray, bold and larger, and
 * shows no selection mark on any row. The rows are exactly the caller's list, in its order, with
 * nothing added or sorted here.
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
import com.elvefen.diverlogplus.model.EquipmentItem;

import java.util.ArrayList;

public class EquipmentSectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private ArrayList<EquipmentItem> tempData;

    private Context mContext;

    public EquipmentSectionAdapter(Context context, ArrayList<EquipmentItem> tempData) {
        this.mContext = context;
        this.tempData = new ArrayList<>();
        // The caller's list itself is stored, not a copy, so later changes the caller makes to it
        // are what this adapter shows.
        this.tempData = tempData;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // view type 1 is a section header
        if (viewType == 1) {
            return true;
        }

        return false;
    }

    @Override
    public int getCount() {
        return tempData.size();
    }

    @Override
    public EquipmentItem getItem(int position) {
        return tempData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type must be 0 or 1, because getViewTypeCount reports 2 and a ListView needs every
        // type below that count.
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is not used, so the styling below
        // always starts from the layout's defaults.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_list_dive_site, parent, false);
        TextView text = (TextView) view.findViewById(R.id.textView1);
        ImageView imgSelected = (ImageView) view.findViewById(R.id.img_selected_id);

        EquipmentItem item = tempData.get(position);
        text.setText(item.getNAME());
        text.setTextColor(Color.BLACK);
        if (item.getType() == 1) {
            view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorCustomGray));
            text.setTextColor(Color.BLACK);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            // The single-argument setTextSize works in scaled pixels, so headers get 20sp and
            // entries 16sp.
            text.setTextSize(20);

        } else {
            view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorWhite));
            text.setTypeface(Typeface.DEFAULT);
            text.setTextSize(16);
        }
        imgSelected.setVisibility(View.GONE);

        return view;
    }
}
