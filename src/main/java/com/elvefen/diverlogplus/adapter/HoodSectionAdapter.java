/*
 * Turns a list of hood records into a selectable list grouped under pinned section headers. The
 * constructor keeps the records and builds all rows at once through generateDataset. getView then
 * draws each row in one of two styles. Header rows (type 1) are drawn bold on gray, and entry rows
 * (type 0) are drawn plain on white. An entry gets a check image when its name matches the string
 * passed to the constructor. getViewTypeCount and isItemViewTypePinned let the pinned list keep
 * each header fixed while its entries scroll under it.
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
import com.elvefen.diverlogplus.model.DataHoodSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.ItemGearHood;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds a flat list for a pinned-section list: a NONE row, then digit headers 0 to 9 and letter
 * headers, each followed by the entries whose Name starts with it, then any entry not yet listed.
 * Type 1 rows are headers and type 0 rows are entries.
 */
public class HoodSectionAdapter extends ArrayAdapter<ItemGearHood> implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context mContext;
    /**
     * The caller's list is stored as the same object, not copied, so changes made to it later show
     * up when generateDataset is run again.
     */
    private ArrayList<DataSwap> tempData;
    /**
     * Compared with each entry row's text in getView; the entry whose name equals it gets the
     * check image.
     */
    private String divesiteCurrent;

    public HoodSectionAdapter(Context context, int resId, int textViewId, ArrayList<DataSwap> data, String currentDiveSite) {
        super(context, resId, textViewId);
        mContext = context;
        tempData = new ArrayList<DataSwap>();
        tempData = data;
        divesiteCurrent = "";
        divesiteCurrent = currentDiveSite;
        // Built here with clear false because the adapter starts empty; any later rebuild must
        // pass clear true, or every row is appended a second time.
        generateDataset('A', 'Z', false);
    }

    /**
     * Empty hook that receives the number of letter sections (26 for 'A' to 'Z'); a subclass may
     * override it.
     */
    protected void setLetterCount(int count){

    }

    public void generateDataset(char from, char to, boolean clear) {
        if (clear) {
            clear();
        }
        // For 'A' to 'Z' this is 90 - 65 + 1 = 26 sections.
        final int sectionsNumber = to - from + 1;
        setLetterCount(sectionsNumber);
        // none hood
        DataHoodSwap noneData = new DataHoodSwap("", "NONE");
        ItemGearHood itemNone = new ItemGearHood(0,"NONE",noneData);
        add(itemNone);
        // number
        for(int idx=0;idx <= 9;idx++){
            String strIdx = String.valueOf(idx);
            ItemGearHood hoodItem = new ItemGearHood(1,String.valueOf(idx),null);
            // The header is added before scanning so that matching entries follow it directly; it
            // is taken out again below if none match.
            add(hoodItem);

            boolean found = false;
            for(int kdx=0;kdx < tempData.size();kdx++){
                try{
                    // A null Name throws here and the catch skips that record. A name such as "3m
                    // Hood" starts with "3" and is listed under header 3.
                    String number = tempData.get(kdx).getmData().get("Name").substring(0,1);
                    if(number.equals(strIdx)) {
                        found = true;
                    } else {
                        continue;
                    }
                } catch(Exception e){
                    continue;
                }
                try{
                    DataHoodSwap hoodData = new DataHoodSwap(tempData.get(kdx).getmData().get("rowid"),tempData.get(kdx).getmData().get("Name"));
                    ItemGearHood item = new ItemGearHood(0,tempData.get(kdx).getmData().get("Name"),hoodData);
                    add(item);
                    found = true;
                } catch(Exception e) {
                }
            }
            // Leaving out headers that have no entries keeps empty sections off the screen.
            if(!found) {
                remove(hoodItem);
            }
        }

        //fill with items
        for (char i = 0; i < sectionsNumber; i++) {
            char c = (char) ('A' + i);
            String sectionName = String.valueOf(c);
            ItemGearHood hoodItem = new ItemGearHood(1,sectionName,null);
            add(hoodItem);

            boolean found = false;
            for(int kdx=0;kdx < tempData.size();kdx++){
                try{
                    // Upper-casing with the root locale files "abc" and "Abc" under A in the same
                    // way whatever the device language.
                    String alpha = tempData.get(kdx).getmData().get("Name").substring(0,1).toUpperCase(Locale.ROOT);
                    if(alpha.equals(sectionName)) {
                        found = true;
                    } else {
                        continue;
                    }
                } catch(Exception e){
                    continue;
                }
                try{
                    DataHoodSwap hoodData = new DataHoodSwap(tempData.get(kdx).getmData().get("rowid"),tempData.get(kdx).getmData().get("Name"));
                    ItemGearHood item = new ItemGearHood(0,tempData.get(kdx).getmData().get("Name"),hoodData);
                    add(item);
                    found = true;
                } catch(Exception e) {
                }
            }
            if(!found) {
                remove(hoodItem);
            }
        }
        // add the entries that were not placed under any section
        try {
            // Names are matched against every row, headers included, so an entry whose name is
            // already listed is not added twice. An entry without a Name is skipped.
            for(DataSwap data : tempData) {
                if(data.getmData().get("Name") == null) {
                    continue;
                }
                boolean found = false;
                // getCount grows as this loop appends rows, so an entry appended here also blocks
                // a later record with the same Name.
                for (int idx = 0; idx < getCount(); idx++) {
                    ItemGearHood data1 = getItem(idx);
                    if(data.getmData().get("Name").equals(data1.getHoodName())){
                        found = true;
                        break;
                    }
                }
                // This catches names whose first character is neither a digit nor A to Z, such as
                // "#1", and appends them after the last letter section. A record named "NONE"
                // counts as already listed.
                if(!found) {
                    DataHoodSwap hoodData = new DataHoodSwap(data.getmData().get("rowid"),data.getmData().get("Name"));
                    ItemGearHood item = new ItemGearHood(0, data.getmData().get("Name"), hoodData);
                    add(item);
                }
            }
        } catch(Exception e) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, which has to stay below getViewTypeCount.
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for every position and convertView is never reused, so every
        // style set below starts from the layout defaults.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);
        TextView textView = (TextView) convertView.findViewById(R.id.textView1);
        ImageView imgSelect = (ImageView) convertView.findViewById(R.id.img_selected_id);
        ItemGearHood item = getItem(position);
        textView.setText(item.getHoodName());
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
                // With divesiteCurrent set to "NONE", the NONE row itself shows the check mark.
                if(item.getHoodName().equals(divesiteCurrent)) {
                    imgSelect.setVisibility(View.VISIBLE);
                } else {
                    imgSelect.setVisibility(View.GONE);
                }
                return convertView;
        }
        // Only headers reach this point, through the break, and they never show the check image.
        imgSelect.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two row kinds: 0 for entries and 1 for headers.
        return 2;
    }

    // section headers (type 1) stay pinned
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }
}
