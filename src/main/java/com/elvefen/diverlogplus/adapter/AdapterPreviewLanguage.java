/*
 * Lists languages, showing each item's title and a check image whose selected state follows the
 * item's flag. Rows are recycled: a Holder with the child views is stored in each new row's tag.
 * Later calls read the holder back instead of searching the layout again.
 */
package com.elvefen.diverlogplus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.ItemLanguage;

import java.util.ArrayList;

public class  AdapterPreviewLanguage extends BaseAdapter {
    public static int mPostion = -1;
    private ArrayList<ItemLanguage> mArray = new ArrayList<>();
    private Activity mActivity;
    /**
     * This inflater is shared by all instances and is set again from the parent's context whenever
     * a row is created.
     */
    private static LayoutInflater inflater = null;

    public AdapterPreviewLanguage(FragmentActivity activity, ArrayList<ItemLanguage> array) {
        mArray = array;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mArray.size();
    }

    @Override
    public ItemLanguage getItem(int position) {
        return mArray.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // No recycled row is available, so one is inflated and its child views are cached in a
        // Holder kept in the view's tag.
        if (convertView == null) {
            holder = new Holder();
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_item_language, null);
            holder.countryImage = (ImageView) convertView.findViewById(R.id.img_country_id);
            holder.titleText = (TextView) convertView.findViewById(R.id.txt_title_id);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.cb_setting_id);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ItemLanguage item = mArray.get(position);
        holder.titleText.setText(item.getTitle());
        // Both branches set the state, because a recycled row still carries the selected state
        // from the item it showed before.
        if (item.isFlag()) {
            holder.checkBox.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
        }
        return convertView;

    }

    /**
     * Holds the child views of one row so they are looked up only once per inflated view.
     */
    static class Holder {
        ImageView countryImage;
        TextView titleText;
        ImageView checkBox;
    }
}
