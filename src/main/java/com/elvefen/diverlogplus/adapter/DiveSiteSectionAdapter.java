/*
 * Lists dive sites under section headers for a PinnedSectionListView. Items whose type is 1 are
 * headers that stay pinned, and all other items are sites that can show a selected mark. Every row
 * is inflated fresh in getView and styled by its type: headers are gray, bold and 20sp, and sites
 * are white and 16sp.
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
import com.elvefen.diverlogplus.model.DivesiteItem;

import java.util.ArrayList;

public class DiveSiteSectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context mContext;
    private ArrayList<DivesiteItem> tempData = new ArrayList<>();

    public DiveSiteSectionAdapter(Context mContext, ArrayList<DivesiteItem> data) {
        this.mContext = mContext;
        tempData = data;
    }


    /**
     * Item types must be 0 or 1, because getItemViewType returns getType unchanged and the list
     * expects values below this count.
     */
    public int getViewTypeCount() {
        return 2;
    }


    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    // View type 1 (section header) stays pinned at the top while scrolling
    public boolean isItemViewTypePinned(int viewType) {
        if (viewType == 1) return true;
        else return false;
    }


    public int getCount() {
        return tempData.size();
    }


    public DivesiteItem getItem(int position) {
        return tempData.get(position);
    }


    /**
     * Every item reports ID 0.
     */
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        // convertView is ignored and each row is inflated new, so styling always starts from the
        // layout's defaults.
        rowView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);
        TextView countDiveSite = (TextView) rowView.findViewById(R.id.textView1);
        ImageView imgSelected=(ImageView)rowView.findViewById(R.id.img_selected_id);

        DivesiteItem divesitem = tempData.get(position);
        countDiveSite.setText(divesitem.getSiteName());
        countDiveSite.setTextColor(Color.BLACK);
        if (divesitem.getType() == 1) {
            rowView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorCustomGray));
            countDiveSite.setTextColor(Color.BLACK);
            countDiveSite.setTypeface(Typeface.DEFAULT_BOLD);
            countDiveSite.setTextSize(20);
        } else {
            rowView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            countDiveSite.setTypeface(Typeface.DEFAULT);
            countDiveSite.setTextSize(16);
            // Only selected sites return early with the check mark shown; headers and unselected
            // sites fall through and hide it.
            if (divesitem.isSelected()) {
                imgSelected.setVisibility(View.VISIBLE);
                return rowView;
            }
        }
        imgSelected.setVisibility(View.GONE);
        return rowView;

    }
}
