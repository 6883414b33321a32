/*
 * Builds a sectioned, pinnable list of fin names from DataSwap records, each a map read by the
 * keys "Name" and "rowid". The constructor keeps the records and the currently chosen name, then
 * calls generateDataset. That method fills the ArrayAdapter with a leading "NONE" row, then digit
 * and letter headers, each followed by its matching entries, and last any records no header took.
 * Headers are ItemGearFins of type 1 with null data, and entries are type 0. getView styles rows
 * by type and marks the entry whose name equals the current choice.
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
import com.elvefen.diverlogplus.model.DataFinsSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.ItemGearFins;

import java.util.ArrayList;
import java.util.Locale;

public class FinsSectionAdapter extends ArrayAdapter<ItemGearFins> implements PinnedSectionListView.PinnedSectionListAdapter {
    private ArrayList<DataSwap> tempData;
    private Context mContext;
    private String divesiteCurrent = "";

    public FinsSectionAdapter(Context context, int resource, int textViewResourceId, ArrayList<DataSwap> tempData1,
                              String divesiteCurrentInput) {
        super(context, resource, textViewResourceId);
        this.mContext = context;
        this.tempData = new ArrayList<>();
        this.tempData = tempData1;
        this.divesiteCurrent = divesiteCurrentInput;
        // clear is false because a new ArrayAdapter starts empty. A later call with false would
        // append a second set of rows after the first.
        generateDataset('A', 'Z', false);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // view type 1 is a section header
        if (viewType == 1) {
            return true;
        }

        return false;
    }

    /**
     * Hook called once per build with the number of letter sections. Its body is empty here, so it
     * has an effect only when overridden.
     */
    protected void onSectionCount(int count) {
    }

    public void generateDataset(char from, char to, boolean clear) {
        if (clear) {
            clear();
        }

        DataFinsSwap dataSwap1;

        // With 'A' and 'Z' this is 26. The letter loop starts its headers at 'A' and runs this
        // many times.
        final int sectionsNumber = to - from + 1;
        onSectionCount(sectionsNumber);
        dataSwap1 = new DataFinsSwap("", "NONE");
        // The "NONE" row has an empty rowid and comes before every header of this build.
        this.add(new ItemGearFins(0, "NONE", dataSwap1));
        // digit sections; headers without entries are removed again
        for (int j = 0; j < 10; j++) {

            // Digits 0 to 9 get sections.
            final ItemGearFins section = new ItemGearFins(1, String.valueOf(j), null);
            this.add(section);

            boolean isExits = false;
            for (int i = 0; i < tempData.size(); i++) {
                DataFinsSwap dataSwap;
                try {
                    // A digit header takes a record only when its first character is exactly that
                    // digit. A null or empty Name throws here, and the outer catch skips that
                    // record for this header.
                    if (tempData.get(i).getmData().get("Name").subSequence(0, 1).equals(String.valueOf(j)))
                    {
                        try {
                            dataSwap = new DataFinsSwap(tempData.get(i).getmData().get("rowid"),tempData.get(i).getmData().get("Name"));
                            this.add(new ItemGearFins(0, tempData.get(i).getmData().get("Name"), dataSwap));
                        } catch (Exception e) {
                        }
                        isExits = true;
                    }
                } catch (Exception e) {

                }


            }
            // The header went in before its entries, so it is taken out again when nothing
            // matched. For example, the names "3 Star" and "Apex" leave only the headers 3 and A.
            if (!isExits) {
                this.remove(section);
            }

        }

        // letter sections
        for (char i = 0; i < sectionsNumber; i++) {
            String str = String.valueOf( (char)(i + 'A' ) );
            final ItemGearFins section = new ItemGearFins(1, str, null);
            this.add(section);

            boolean isExits = false;
            for (int j = 0; j < tempData.size(); j++) {
                DataFinsSwap dataSwap;

                try {
                    // Upper-casing with Locale.ROOT puts "apollo" and "Apex" under A together.
                    // Entries keep their order from tempData and are not sorted.
                    if (tempData.get(j).getmData().get("Name").subSequence(0, 1).toString().toUpperCase(Locale.ROOT).equals(str))
                    {
                        try {
                            dataSwap = new DataFinsSwap(tempData.get(j).getmData().get("rowid"),tempData.get(j).getmData().get("Name"));
                            this.add(new ItemGearFins(0, tempData.get(j).getmData().get("Name"), dataSwap));
                        } catch (Exception e) {
                        }
                        isExits = true;

                    }
                } catch (Exception e) {

                }
            }
            if (!isExits) {
                this.remove(section);
            }

        }

        // append entries that fit no section
        try {
            // An entry is appended only if no row yet has its exact name. This picks up names
            // starting with punctuation or with a non-Latin letter. An entry without a Name is
            // skipped.
            for (DataSwap item : tempData) {
                if (item.getmData().get("Name") == null) {
                    continue;
                }
                boolean isExits = false;
                // Headers and the "NONE" row are compared too. Two records both named "#1" give
                // only one row, because the second finds the first one's row and is skipped.
                for (int i = 0; i < this.getCount(); i++) {
                    ItemGearFins itemGearFins;
                    itemGearFins = this.getItem(i);
                    if (item.getmData().get("Name").equals(itemGearFins.getFinsName())) {
                        isExits = true;
                        break;
                    }

                }

                if (!isExits) {
                    dataSwap1 = new DataFinsSwap(item.getmData().get("rowid"),item.getmData().get("Name"));
                    this.add(new ItemGearFins(0, item.getmData().get("Name"), dataSwap1));
                }
            }
        } catch (Exception e) {
        }



    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_list_dive_site, parent, false);
        TextView text = (TextView) view.findViewById(R.id.textView1);
        ImageView imgSelected = (ImageView) view.findViewById(R.id.img_selected_id);

        ItemGearFins item = getItem(position);
        text.setText(item.getFinsName());
        text.setTextColor(Color.BLACK);
        if (item.getType() == 1) {
            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorCustomGray));
            text.setTextColor(Color.BLACK);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextSize(20);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorWhite));
            text.setTypeface(Typeface.DEFAULT);
            text.setTextSize(16);
            // Only entries can carry the check mark. On a match the method returns early, so the
            // GONE below is never reached. A current choice of "NONE" marks the leading row.
            if (item.getFinsName().equals(divesiteCurrent)) {
                imgSelected.setVisibility(View.VISIBLE);
                return view;
            }
        }
        imgSelected.setVisibility(View.GONE);

        return view;
    }


}
