/*
 * Lists BuddiesItem rows for a PinnedSectionListView. Items of type 1 are section headers,
 * reported as pinned, and other items are plain names. getView styles each row by type: headers
 * get a gray background and bold 20sp text, entries a white background and regular 16sp text. The
 * selection image is hidden on every row.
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
import com.elvefen.diverlogplus.model.BuddiesItem;

import java.util.ArrayList;

public class BuddySectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter
{
    private Context mContext;
    private ArrayList<BuddiesItem> tempData = new ArrayList<>();

    public BuddySectionAdapter(Context context, ArrayList<BuddiesItem> values) {
        this.mContext = context;
        this.tempData = values;
    }

    /**
     *  should tell how many type of views we are expecting.
     *  Based on this number adapter will handle recycle views within same type.
     */
    public int getViewTypeCount() {
        // Types are 0 and 1, and getItemViewType must always return a value below this count.
        return 2;
    }

    public int getItemViewType(int position) {
        // The type comes straight from the item, so the adapter never computes it.
        return this.getItem(position).getType();
    }

    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public int getCount() {
        return tempData.size();
    }

    @Override
    public BuddiesItem getItem(int i) {
        return tempData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item has id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // -- Setup a view --
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, viewGroup, false);
        TextView test = (TextView) v.findViewById(R.id.textView1);
        ImageView imgSelected = (ImageView) v.findViewById(R.id.img_selected_id);

        // -- Setup data --
        final BuddiesItem item = tempData.get(i);
        test.setText(item.getName());

        test.setTextColor(Color.BLACK);
        // setTextSize(float) takes sp units: 16 for entries, raised to 20 below for headers.
        float paramemers = 16;

        if(item.getType() == 1) {
            v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorCustomGray));
            test.setTextColor(Color.BLACK);
            test.setTypeface(Typeface.DEFAULT_BOLD);
            paramemers = 20;
        } else {
            v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            test.setTypeface(Typeface.DEFAULT);
        }

        test.setTextSize(paramemers);
        imgSelected.setVisibility(View.GONE);

        return v;
    }
}
