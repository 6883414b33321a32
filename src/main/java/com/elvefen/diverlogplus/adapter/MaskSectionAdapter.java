/*
 * Builds the rows for a mask picker that groups entries under pinned section headers.
 * generateDataset fills the adapter from the DataSwap records in a fixed order. First comes a NONE
 * entry, then digit headers 0 to 9 and letter headers A to Z, each followed by the records whose
 * Name starts with it. Headers left with no records are removed. Records not yet placed are
 * appended at the end. getView draws type 1 rows as bold gray headers and type 0 rows as entries,
 * and shows a check image on the entry whose name equals the string given to the constructor.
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
import com.elvefen.diverlogplus.model.DataMaskSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.ItemGearMask;

import java.util.ArrayList;
import java.util.Locale;

public class MaskSectionAdapter extends ArrayAdapter<ItemGearMask> implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context mContext;
    /**
     * The caller's list is stored by reference, so a later rebuild sees any changes made to it.
     */
    private ArrayList<DataSwap> tempData;
    /**
     * Name matched against entry text in getView to decide which row shows the check image.
     */
    private String divesiteCurrent;

    public MaskSectionAdapter(Context context, int resId, int textViewId, ArrayList<DataSwap> data, String currentDiveSite) {
        super(context, resId, textViewId);
        mContext = context;
        tempData = new ArrayList<DataSwap>();
        tempData = data;
        divesiteCurrent = "";
        divesiteCurrent = currentDiveSite;
        // The first build uses clear false because nothing has been added yet; calling it again
        // without clear true would duplicate every row.
        generateDataset('A', 'Z', false);
    }

    /**
     * Empty hook that receives the section count; a subclass can override it.
     */
    protected void setLetterCount(int count){

    }

    public void generateDataset(char from, char to, boolean clear) {
        if (clear) {
            clear();
        }
        // 'A' to 'Z' gives 26.
        final int sectionsNumber = to - from + 1;
        setLetterCount(sectionsNumber);
        // none mask
        DataMaskSwap noneData = new DataMaskSwap("", "NONE");
        ItemGearMask itemNone = new ItemGearMask(0,"NONE",noneData);
        add(itemNone);
        // number
        for(int idx=0;idx <= 9;idx++){
            String strIdx = String.valueOf(idx);
            ItemGearMask maskItem = new ItemGearMask(1,String.valueOf(idx),null);
            // Added before its entries so that they follow it; removed at the end of the scan if
            // nothing matched.
            add(maskItem);

            boolean found = false;
            for(int kdx=0;kdx < tempData.size();kdx++){
                try{
                    // A record with a null Name throws, and the catch moves on to the next record.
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
                    DataMaskSwap maskData = new DataMaskSwap(tempData.get(kdx).getmData().get("rowid"),tempData.get(kdx).getmData().get("Name"));
                    ItemGearMask item = new ItemGearMask(0,tempData.get(kdx).getmData().get("Name"),maskData);
                    add(item);
                    found = true;
                } catch(Exception e) {
                }
            }
            // Removing an unmatched header means, for example, that header 0 is only shown if some
            // Name starts with "0".
            if(!found) {
                remove(maskItem);
            }
        }

        //fill with items
        for (char i = 0; i < sectionsNumber; i++) {
            char c = (char) ('A' + i);
            String sectionName = String.valueOf(c);
            ItemGearMask maskItem = new ItemGearMask(1,sectionName,null);
            add(maskItem);

            boolean found = false;
            for(int kdx=0;kdx < tempData.size();kdx++){
                try{
                    // The root locale keeps upper-casing the same on every device, so "mask" and
                    // "Mask" both go under M.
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
                    DataMaskSwap maskData = new DataMaskSwap(tempData.get(kdx).getmData().get("rowid"),tempData.get(kdx).getmData().get("Name"));
                    ItemGearMask item = new ItemGearMask(0,tempData.get(kdx).getmData().get("Name"),maskData);
                    add(item);
                    found = true;
                } catch(Exception e) {
                }
            }
            if(!found) {
                remove(maskItem);
            }
        }
        // add the entries that were not placed under any section
        try {
            for(DataSwap data : tempData) {
                if(data.getmData().get("Name") == null) {
                    continue;
                }
                boolean found = false;
                // Each Name is checked against every row already added, headers and NONE included,
                // and getCount grows as rows are appended. A name like "#2" is therefore added
                // once, after the letter sections.
                for (int idx = 0; idx < getCount(); idx++) {
                    ItemGearMask data1 = getItem(idx);
                    if(data.getmData().get("Name").equals(data1.getMaskName())){
                        found = true;
                        break;
                    }
                }
                if(!found) {
                    DataMaskSwap maskData = new DataMaskSwap(data.getmData().get("rowid"),data.getmData().get("Name"));
                    ItemGearMask item = new ItemGearMask(0, data.getmData().get("Name"), maskData);
                    add(item);
                }
            }
        } catch(Exception e) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1 and must stay below getViewTypeCount.
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating on every call means no earlier row's style or visibility carries over.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);
        TextView textView = (TextView) convertView.findViewById(R.id.textView1);
        ImageView imgSelect = (ImageView) convertView.findViewById(R.id.img_selected_id);
        ItemGearMask item = getItem(position);
        textView.setText(item.getMaskName());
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
                if(item.getMaskName().equals(divesiteCurrent)) {
                    imgSelect.setVisibility(View.VISIBLE);
                } else {
                    imgSelect.setVisibility(View.GONE);
                }
                // Entries return here with their own check state, so the shared hide below applies
                // only to headers.
                return convertView;
        }
        imgSelect.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two types: 0 for entries and 1 for headers.
        return 2;
    }

    // section headers (type 1) stay pinned
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }
}
