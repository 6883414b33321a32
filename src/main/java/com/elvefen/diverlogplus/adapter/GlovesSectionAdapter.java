/*
 * Lists glove entries by name in a pinned-section list and shows a check image on the row whose
 * name equals the name given to the constructor. Items are built once from raw DataSwap entries in
 * this order: a fixed "NONE" row, digit sections 0–9, letter sections A–Z, then names that fit
 * none of them, appended without a header. Each row keeps a DataGlovesSwap holding just its rowid
 * and Name, which callers reach through getItem.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.model.DataGlovesSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.ItemGearGloves;

import java.util.ArrayList;
import java.util.Locale;

public class GlovesSectionAdapter extends ArrayAdapter<ItemGearGloves> implements PinnedSectionListView.PinnedSectionListAdapter{
    private Context mContext;
    private ArrayList<DataSwap> tempData;
    private String divesiteCurrent;

    /**
     * resource and textViewResourceId are only passed to ArrayAdapter; getView inflates its own
     * layout.
     */
    public GlovesSectionAdapter(Context context, int resource, int textViewResourceId, ArrayList<DataSwap> data, String strGlovesName) {
        super(context, resource, textViewResourceId);
        this.mContext = context;
        tempData = new ArrayList<DataSwap>();
        tempData = data;
        this.divesiteCurrent = "";
        // A null or unmatched name leaves every check image hidden.
        divesiteCurrent = strGlovesName;
        generateDataset('A', 'Z', false);
    }

    public void generateDataset(char from, char to, boolean reverse) {
        // When reverse is false, items are appended to whatever is already listed, so only the
        // first call, or a call with reverse set, gives a single copy.
        if (reverse){
            this.clear();
        }
        final int sectionsNumber = to - from + 1;
        prepareSections(sectionsNumber);

        DataGlovesSwap dataNone = new DataGlovesSwap("", "NONE");
        // Type 0, so it is drawn like a glove row and carries the check when the current name is
        // "NONE".
        ItemGearGloves itemNone = new ItemGearGloves(0, "NONE", dataNone);
        this.add(itemNone);
        // for #
        for (int i = 0; i < 10; i++) {
            // Digit sections cover 0 to 9. Other starts outside A–Z go to the final pass.
            boolean rowExists = false;

            ItemGearGloves v = new ItemGearGloves(1, String.valueOf(i), null);
            this.add(v);
            for (int j = 0; j < tempData.size(); j++) {
                try {
                    // Empty or null names throw on substring, and the outer catch skips them for
                    // this digit.
                    if (tempData.get(j).getmData().get("Name").substring(0, 1).equals(String.valueOf(i))) {
                        try {
                            DataGlovesSwap data = new DataGlovesSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));
                            v = new ItemGearGloves(0, tempData.get(j).getmData().get("Name"), data);
                            this.add(v);
                        } catch (Exception e) {}
                        rowExists = true;
                    }
                } catch (Exception e) {}
            }
            if (!rowExists) {
                // v is still the header when nothing matched, so the empty section goes.
                this.remove(v);
            }
        }

        // for alpha, starting at 'A'
        for (char c = 0; c < sectionsNumber; c++) {
            final String generatedItem = String.valueOf((char) (c + 'A'));
            boolean rowExists = false;

            ItemGearGloves v = new ItemGearGloves(1, generatedItem, null);
            this.add(v);

            // fill section with items
            for (int j = 0; j < tempData.size(); j++) {
                try {
                    // Locale.ROOT keeps the first-letter test independent of the device language,
                    // so "nitrile" falls under N.
                    if (tempData.get(j).getmData().get("Name").substring(0, 1).toUpperCase(Locale.ROOT).equals(generatedItem)) {
                        try {
                            DataGlovesSwap data = new DataGlovesSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));
                            v = new ItemGearGloves(0, tempData.get(j).getmData().get("Name"), data);
                            this.add(v);
                        } catch (Exception e) {}
                        // Set even when building the row threw, which keeps the header.
                        rowExists = true;
                    }
                } catch (Exception e) {}
            }
            if (!rowExists) {
                this.remove(v);
            }
        }
        // Leftover entries, unmatched by name, are appended without a header. An entry without a
        // Name is skipped.
        try {
            for (DataSwap m : tempData) {
                if (m.getmData().get("Name") == null) {
                    continue;
                }
                boolean found = false;
                // Compared with every listed item, the NONE row and headers included, so a second
                // copy of an unmatched name finds the first and is not repeated.
                for (int i=0; i<getCount(); i++) {
                    ItemGearGloves item = getItem(i);
                    if (m.getmData().get("Name").equals(item.getGlovesName())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // No inner catch here, so a throw while building one row ends the pass for the
                    // rest.
                    DataGlovesSwap data = new DataGlovesSwap(m.getmData().get("rowid"), m.getmData().get("Name"));
                    ItemGearGloves v = new ItemGearGloves(0, m.getmData().get("Name"), data);
                    this.add(v);
                }
            }
        } catch (Exception e) {}
    }

    protected void prepareSections(int sectionsNumber) {
        // nothing to do by default
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return (viewType == 1);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call; convertView is not reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);
        TextView itemName = (TextView) convertView.findViewById(R.id.textView1);
        ImageView img = (ImageView) convertView.findViewById(R.id.img_selected_id);

        ItemGearGloves item = getItem(position);
        itemName.setText(item.getGlovesName());
        itemName.setTextColor(Color.BLACK);
        if (item.getType() == 1) {                          // header row
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorCustomGray));
            itemName.setTextColor(Color.BLACK);
            itemName.setTypeface(Typeface.DEFAULT_BOLD);
            itemName.setTextSize(20);
            img.setVisibility(View.GONE);
        } else {                                            // list row
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            itemName.setTypeface(Typeface.DEFAULT);
            itemName.setTextSize(16);
            // Exact, case-sensitive match; names here are non-null because null ones are never
            // added.
            if (item.getGlovesName().equals(this.divesiteCurrent)) {
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }
        }
        // return initialized view
        return convertView;
    }
}
