/*
 * Lists gear sets by name in a pinned-section list and shows a check image on the row whose name
 * equals the name given to the constructor. The constructor takes raw DataSwap entries, reads
 * their values from getmData() by keys such as "Name" and "rowid", and builds the items in this
 * order: a fixed "NONE" row, digit sections, letter sections, then leftovers without a header.
 * Each gear item carries a DataGearSwap built from all eighteen mapped fields, so a caller of
 * getItem gets the whole gear set, not only its name. getView draws each row from a freshly
 * inflated layout and styles headers and entries differently.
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
import com.elvefen.diverlogplus.model.DataGearSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.ItemGearBag;

import java.util.ArrayList;
import java.util.Locale;

public class GearSectionAdapter extends ArrayAdapter<ItemGearBag> implements PinnedSectionListView.PinnedSectionListAdapter{

    private Context mContext;
    /**
     * Raw entries as passed in, not copied; the adapter builds its own items from them.
     */
    private ArrayList<DataSwap> tempData;
    /**
     * Name whose row shows the check image; null or a name that no row has marks nothing.
     */
    private String divesiteCurrent;
    private int index = -1;

    /**
     * resource and textViewResourceId go only to ArrayAdapter; getView inflates its own layout.
     */
    public GearSectionAdapter(Context context, int resource, int textViewResourceId, ArrayList<DataSwap> data, String strGearName) {
        super(context, resource, textViewResourceId);
        this.mContext = context;
        tempData = new ArrayList<>();
        tempData = data;
        this.divesiteCurrent = "";
        divesiteCurrent = strGearName;
        // The adapter starts empty because no objects are passed to super, so this first call
        // fills it.
        generateDataset('A', 'Z', false);
    }

    public void generateDataset(char from, char to, boolean reverse) {
        // reverse means clear before rebuilding; without it, a second call appends a full second
        // copy, NONE row included.
        if (reverse){
            this.clear();
        }
        // Only the count matters, 26 for 'A' to 'Z'; labels start at 'A' whatever from is.
        final int sectionsNumber = to - from + 1;
        prepareSections(sectionsNumber);

        // A type 0 row at position 0, drawn like a gear row and carrying the check when the
        // current name is "NONE".
        DataGearSwap dataNone = new DataGearSwap("NONE");
        ItemGearBag itemNone = new ItemGearBag(0, "NONE", dataNone);
        this.add(itemNone);

        // for #
        for (int i = 0; i < 10; i++) {
            // Digit headers cover 0 to 9. Other leading characters outside A–Z are left to
            // the final pass.
            boolean rowExists = false;

            // Digit header, removed below if no name begins with this digit.
            ItemGearBag v = new ItemGearBag(1, String.valueOf(i), null);
            this.add(v);
            for (int j = 0; j < tempData.size(); j++) {
                try {
                    // An empty or null Name throws on substring, and the outer catch skips that
                    // entry for this digit.
                    if (tempData.get(j).getmData().get("Name").substring(0, 1).equals(String.valueOf(i))) {
                        try {
                            // Every mapped field is read so the item holds the full gear set, not
                            // only rowid and Name.
                            String entryId = tempData.get(j).getmData().get("rowid");
                            String entryBoxName = tempData.get(j).getmData().get("Name");
                            String beltWeight = tempData.get(j).getmData().get("BeltWeight");
                            String intWeight = tempData.get(j).getmData().get("IntWeight");
                            String otherWeight = tempData.get(j).getmData().get("OtherWeight");
                            String regulator = tempData.get(j).getmData().get("Regulator");
                            String airSource = tempData.get(j).getmData().get("AirSource");
                            String bc = tempData.get(j).getmData().get("BC");
                            String gauges = tempData.get(j).getmData().get("Gauges");
                            String suit = tempData.get(j).getmData().get("Suit");
                            String boots = tempData.get(j).getmData().get("Boots");
                            String gloves = tempData.get(j).getmData().get("Gloves");
                            String hood = tempData.get(j).getmData().get("Hood");
                            String mask = tempData.get(j).getmData().get("Mask");
                            String snorkel = tempData.get(j).getmData().get("Snorkel");
                            String fins = tempData.get(j).getmData().get("Fins");
                            String cylinder = tempData.get(j).getmData().get("Cylinder");
                            String tankUnits = tempData.get(j).getmData().get("Units");
                            // Arguments follow the constructor's parameter order: id and name, the
                            // three weights, the equipment fields, then Units last.
                            DataGearSwap data = new DataGearSwap(entryId, entryBoxName, beltWeight, intWeight, otherWeight, regulator, airSource, bc, gauges, suit,
                                    boots, gloves, hood, mask, snorkel, fins, cylinder, tankUnits);
                            v = new ItemGearBag(0, tempData.get(j).getmData().get("Name"), data);
                            this.add(v);
                        } catch (Exception e) {}
                        // Set even if building the row threw, leaving the header with no rows.
                        rowExists = true;
                    }
                } catch (Exception e) {}
            }
            if (!rowExists) {
                // With no match, v still points to this header, so the empty section is dropped.
                this.remove(v);
            }
        }

        // for alpha, starting at 'A'
        for (char c = 0; c < sectionsNumber; c++) {
            final String generatedItem = String.valueOf((char) (c + 'A'));
            boolean rowExists = false;

            ItemGearBag v = new ItemGearBag(1, generatedItem, null);
            this.add(v);

            // fill section with items
            for (int j = 0; j < tempData.size(); j++) {
                try {
                    // Locale.ROOT upper-casing files "bcd" under B regardless of the device
                    // language.
                    if (tempData.get(j).getmData().get("Name").substring(0, 1).toUpperCase(Locale.ROOT).equals(generatedItem)) {
                        try {
                            String entryId = tempData.get(j).getmData().get("rowid");
                            String entryBoxName = tempData.get(j).getmData().get("Name");
                            String beltWeight = tempData.get(j).getmData().get("BeltWeight");
                            String intWeight = tempData.get(j).getmData().get("IntWeight");
                            String otherWeight = tempData.get(j).getmData().get("OtherWeight");
                            String regulator = tempData.get(j).getmData().get("Regulator");
                            String airSource = tempData.get(j).getmData().get("AirSource");
                            String bc = tempData.get(j).getmData().get("BC");
                            String gauges = tempData.get(j).getmData().get("Gauges");
                            String suit = tempData.get(j).getmData().get("Suit");
                            String boots = tempData.get(j).getmData().get("Boots");
                            String gloves = tempData.get(j).getmData().get("Gloves");
                            String hood = tempData.get(j).getmData().get("Hood");
                            String mask = tempData.get(j).getmData().get("Mask");
                            String snorkel = tempData.get(j).getmData().get("Snorkel");
                            String fins = tempData.get(j).getmData().get("Fins");
                            String cylinder = tempData.get(j).getmData().get("Cylinder");
                            String tankUnits = tempData.get(j).getmData().get("Units");
                            DataGearSwap data = new DataGearSwap(entryId, entryBoxName, beltWeight, intWeight, otherWeight, regulator, airSource, bc, gauges, suit,
                                    boots, gloves, hood, mask, snorkel, fins, cylinder, tankUnits);
                            v = new ItemGearBag(0, tempData.get(j).getmData().get("Name"), data);
                            this.add(v);
                        } catch (Exception e) {}
                        // As in the digit pass, this keeps the header even when building the row
                        // threw.
                        rowExists = true;
                    }
                } catch (Exception e) {}
            }
            if (!rowExists) {
                this.remove(v);
            }
        }
        // Adds, at the end and without a header, each entry whose name matches no row already
        // listed, e.g. empty names or those starting with a symbol. One throwing entry ends
        // the pass for all entries after it.
        try {
            for (DataSwap m : tempData) {
                boolean found = false;
                // Scans every item, the NONE row and headers included; an entry named "#1" matches
                // nothing and is appended, and a second "#1" then finds the first and is skipped.
                for (int i=0; i<getCount(); i++) {
                    ItemGearBag item = getItem(i);
                    if (m.getmData().get("Name").equals(item.getGearName())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // Unlike the section passes, no inner catch surrounds this building step, so a
                    // throw here also ends the loop.
                    String entryId = m.getmData().get("rowid");
                    String entryBoxName = m.getmData().get("Name");
                    String beltWeight = m.getmData().get("BeltWeight");
                    String intWeight = m.getmData().get("IntWeight");
                    String otherWeight = m.getmData().get("OtherWeight");
                    String regulator = m.getmData().get("Regulator");
                    String airSource = m.getmData().get("AirSource");
                    String bc = m.getmData().get("BC");
                    String gauges = m.getmData().get("Gauges");
                    String suit = m.getmData().get("Suit");
                    String boots = m.getmData().get("Boots");
                    String gloves = m.getmData().get("Gloves");
                    String hood = m.getmData().get("Hood");
                    String mask = m.getmData().get("Mask");
                    String snorkel = m.getmData().get("Snorkel");
                    String fins = m.getmData().get("Fins");
                    String cylinder = m.getmData().get("Cylinder");
                    String tankUnits = m.getmData().get("Units");
                    DataGearSwap data = new DataGearSwap(entryId, entryBoxName, beltWeight, intWeight, otherWeight, regulator, airSource, bc, gauges, suit,
                            boots, gloves, hood, mask, snorkel, fins, cylinder, tankUnits);
                    ItemGearBag v = new ItemGearBag(0, m.getmData().get("Name"), data);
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
        // Header items report type 1, which isItemViewTypePinned turns into pinned rows.
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated on each call, so no styling carries
        // over from another position.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);
        TextView itemName = (TextView) convertView.findViewById(R.id.textView1);
        ImageView img = (ImageView) convertView.findViewById(R.id.img_selected_id);

        ItemGearBag item = getItem(position);
        itemName.setText(item.getGearName());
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
            // Exact, case-sensitive equality: a current name "mask" does not mark a row "Mask".
            // Row names are never null, because null names throw before they can be added.
            if (item.getGearName().equals(this.divesiteCurrent)) {
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }
        }
        // return initialized view
        return convertView;
    }
}
