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
import com.elvefen.diverlogplus.model.DataBCSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.ItemGearBC;

import java.util.ArrayList;
import java.util.Locale;

/**
 * ItemGearBC rows grouped into sections. Rows of type 1 are headers, which PinnedSectionListView
 * pins.
 */
public class BCSectionAdapter extends ArrayAdapter<ItemGearBC> implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context mContext;
    private ArrayList<DataSwap> tempData;
    private String divesiteCurrent;

    /**
     * resource and textViewResourceId go straight to ArrayAdapter. selectedName is the name whose
     * row shows the check mark. The list is built here, at construction time.
     */
    public BCSectionAdapter(Context context,int resource,int textViewResourceId,ArrayList<DataSwap> tempDataList,String selectedName) {
        super(context,resource,textViewResourceId);
        this.mContext = context;
        this.tempData = new ArrayList<>();
        this.tempData = tempDataList;
        this.divesiteCurrent = "";
        this.divesiteCurrent = selectedName;
        this.generateDataset('A', 'Z', false);
    }


    /**
     * No-op hook that receives the number of letter sections. Subclasses may override it.
     */
    protected void setLetterCount(int count){}

    /**
     * Order of rows: "NONE", digit sections 0-9, letter sections, then leftovers. Example: "bcd",
     * "3XL" and "Wing" give NONE, [3] 3XL, [B] bcd, [W] Wing.
     */
    public void generateDataset(char letterFrom, char letterTo, boolean clearFirst) {
        if (clearFirst) clear();
        // Inclusive count, so 'A' to 'Z' gives 26.
        int size = letterTo - letterFrom + 1;
        setLetterCount(size);


        // The "NONE" row has an empty rowid. It is always first and is an ordinary type 0 row.
        DataBCSwap newItem1 = new DataBCSwap("","NONE");
        add(new ItemGearBC(0,"NONE", newItem1));

        // Digits 0 to 9 each get a section.
        for(int i = 0; i < 10; i++) {
            ItemGearBC item = new ItemGearBC(1, String.valueOf(i),null);
            add(item);
            boolean idx = false;
            for (int j = 0; j < tempData.size(); j++) {
                // A missing or empty Name throws here, and the entry is just skipped for this
                // section.
                try {
                    if (tempData.get(j).getmData().get("Name").substring(0,1).equals(String.valueOf(i))) {
                        idx = true;
                        try {
                            DataBCSwap newItem = new DataBCSwap(tempData.get(j).getmData().get("rowid"),tempData.get(j).getmData().get("Name"));
                            add(new ItemGearBC(0,tempData.get(j).getmData().get("Name"), newItem));
                        } catch (Exception exception) {}
                    }
                } catch (Exception e) {
                }
            }
            // An empty section loses the header it was given above.
            if(!idx) remove(item);
        }

        // One section per letter, starting at 'A'; empty sections are removed again.
        for(int tempNumber = 0; tempNumber < size; tempNumber++) {
            // Add a super row for this character
            ItemGearBC item = new ItemGearBC(1, String.valueOf((char)(65+tempNumber)), null);
            add(item);
            boolean idx = false;
            for (int j = 0; j < tempData.size(); j++) {
                try {
                    // Case-insensitive match on the first character. Other first characters fall
                    // through to the final pass.
                    if (tempData.get(j).getmData().get("Name").substring(0,1).toUpperCase(Locale.ROOT).equals(String.valueOf((char)(65+tempNumber)))) {
                        idx = true;
                        try {
                            DataBCSwap newItem = new DataBCSwap(tempData.get(j).getmData().get("rowid"),tempData.get(j).getmData().get("Name"));
                            add(new ItemGearBC(0,tempData.get(j).getmData().get("Name"), newItem));
                        } catch (Exception exception) {}
                    }
                } catch (Exception e) {
                }
            }
            if(!idx) remove(item);
        }

        // Appends, with no header, every entry whose Name matches no existing row. Each check
        // scans the whole adapter. An entry without a Name is skipped.
        try {
            for (DataSwap dd:this.tempData){
                if (dd.getmData().get("Name") == null) {
                    continue;
                }
                boolean found =false;
                for(int i=0; i<this.getCount(); i++){
                    ItemGearBC mm = this.getItem(i);
                    if(dd.getmData().get("Name").equals(mm.getBcName())) {
                        found = true;
                        break;
                    }
                }
                if(!found){
                    DataBCSwap newItemT = new DataBCSwap(dd.getmData().get("rowid"),dd.getmData().get("Name"));
                    add(new ItemGearBC(0,dd.getmData().get("Name"), newItemT));
                }
            }
        } catch (Exception e){}

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is used directly as the view type, so it must stay 0 or 1 to fit
        // getViewTypeCount.
        return getItem(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;             // Set only items of view type=1 as pinned
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so nothing from a recycled row carries over.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.textView1);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_selected_id);
        ItemGearBC diveOperatorItem = getItem(position);
        textView.setText(diveOperatorItem.getBcName());
        textView.setTextColor(Color.BLACK);

        if (diveOperatorItem.getType() == 1) {
            view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorCustomGray));
            textView.setTextColor(Color.BLACK);
            textView.setTypeface( Typeface.DEFAULT_BOLD);
            textView.setTextSize(20.0f);
        }else{
            view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorWhite));
            textView.setTypeface( Typeface.DEFAULT);
            textView.setTextSize(16.0f);
            // Checked when the name equals selectedName exactly. The "NONE" row is checked when
            // selectedName is "NONE".
            if(diveOperatorItem.getBcName().equals(divesiteCurrent)){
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
