/*
 * Lists ItemComputer entries for a PinnedSectionListView. Type 1 items are section headers,
 * reported as pinned, and other items are computer models that can be selected. getView inflates a
 * fresh row on every call and shows the model name. Headers get a gray background and bold 20sp
 * text, entries a white background and 16sp text. The check image shows only for a selected entry.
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
import com.elvefen.diverlogplus.model.ItemComputer;

import java.util.ArrayList;

public class ComputerSectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

    private Context mContext;
    private ArrayList<ItemComputer> tempData = new ArrayList<ItemComputer>();

    public ComputerSectionAdapter(Context context, ArrayList<ItemComputer> values) {
        this.mContext = context;
        this.tempData = values;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        // The item's type must be 0 or 1 to stay below getViewTypeCount.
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
    public ItemComputer getItem(int i) {
        return tempData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All items share id 0, so ids do not identify rows.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // -- Setup a view --
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, viewGroup, false);
        // The view offered for reuse is ignored, and a new row is inflated each time.
        TextView test = (TextView) v.findViewById(R.id.textView1);
        ImageView imgSelected = (ImageView) v.findViewById(R.id.img_selected_id);

        // -- Setup data --
        final ItemComputer item = tempData.get(i);
        test.setText(item.getModelName());

        test.setTextColor(Color.BLACK);

        if (item.getType() == 1) {
            v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorCustomGray));
            test.setTextColor(Color.BLACK);
            test.setTypeface(Typeface.DEFAULT_BOLD);
            test.setTextSize(20);
        } else {
            v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            test.setTypeface(Typeface.DEFAULT);
            test.setTextSize(16);

            // A selected entry returns early with the check shown. Every other path falls through
            // and hides it, so a header never shows it even if it is marked selected.
            if (item.isSelected()) {
                imgSelected.setVisibility(View.VISIBLE);
                return v;
            }
        }

        imgSelected.setVisibility(View.GONE);

        return v;
    }
}
