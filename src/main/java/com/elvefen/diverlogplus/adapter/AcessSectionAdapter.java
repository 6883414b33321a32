/*
 * Shows gear accessory rows in a pinned-section list, where items of type 1 act as headers that
 * stick to the top and all other items are selectable rows. getItemViewType and
 * isItemViewTypePinned give the list the header rule. getView reads the same type to pick each
 * row's style. The adapter reads straight from the list it was given, so the caller must call
 * notifyDataSetChanged after changing that list.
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
import com.elvefen.diverlogplus.model.ItemGearAccessories;

import java.util.ArrayList;

public class AcessSectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context mContext;
    private ArrayList<ItemGearAccessories> tempData;

    public AcessSectionAdapter(Context context,ArrayList<ItemGearAccessories> tempDataList) {
        super();
        this.mContext = context;
        // The empty list is replaced at once, so the adapter keeps the caller's own list, not a
        // copy.
        this.tempData = new ArrayList<>();
        this.tempData = tempDataList;
    }

    @Override
    public int getCount() {
        return tempData.size();
    }

    @Override
    public ItemGearAccessories getItem(int position) {
        return tempData.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps item type 1 to view type 1 and every other type to 0, keeping the result within the
        // two view types declared above. Example: an item of type 2 gets view type 0.
        return getItem(position).getType() == 1 ? 1 : 0;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);
        TextView textView = view.findViewById(R.id.textView1);
        ImageView imageView = view.findViewById(R.id.img_selected_id);
        ItemGearAccessories diveOperatorItem = tempData.get(position);
        textView.setText(diveOperatorItem.getAccessoriesName());
        textView.setTextColor(Color.BLACK);
        // Header rows get a gray background, bold 20sp text and no check image. Other rows get
        // white, 16sp text, and the check image only when isSelected is true.
        if (diveOperatorItem.getType() == 1) {
            view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorCustomGray));
            textView.setTextColor(Color.BLACK);
            textView.setTypeface( Typeface.DEFAULT_BOLD);
            textView.setTextSize(20.0f);
        }else{
            view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorWhite));
            textView.setTypeface( Typeface.DEFAULT);
            textView.setTextSize(16.0f);
            if(diveOperatorItem.isSelected()){
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.setVisibility(View.GONE);
            }
            return view;
        }

        // Pinned header section. View Type for this section is 1. So this will be sticked at top
        imageView.setVisibility(View.GONE);
        return view;
    }

}
