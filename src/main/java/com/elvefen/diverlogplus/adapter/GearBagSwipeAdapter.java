/*
 * Feeds a pinned-section list with gear entries grouped under one-character headers, where each
 * entry can be swiped open to show a delete button. The constructor builds the flat list
 * mListGearBag once from the supplied DataGearSwap entries: digit sections 0–9 first, then letter
 * sections A–Z, then leftover entries with no header. The swipe base class calls generateView to
 * inflate a row and wire its buttons, then fillValues to bind a position. fillValues stores that
 * position on the delete button so the click handler can map it back to mListData. Deletions are
 * reported to the hosting activity, which must implement OnItemDelSelectListener.
 */
package com.elvefen.diverlogplus.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.iface.OnItemDelSelectListener;
import com.elvefen.diverlogplus.model.DataGearSwap;
import com.elvefen.diverlogplus.model.ItemGearBag;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Locale;

public class GearBagSwipeAdapter extends BaseSwipeAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
    /**
     * Flat display list mixing header items (type 1) and gear items (type 0); list view positions
     * index into this, not into mListData.
     */
    private ArrayList<ItemGearBag> mListGearBag;
    /**
     * Source entries as passed in; delete callbacks report indices into this list.
     */
    private ArrayList<DataGearSwap>  mListData;
    private OnItemDelSelectListener mOnDiveDelSelectListener;
    private Activity mActivity;


    public GearBagSwipeAdapter(Activity activity, ArrayList<DataGearSwap>  data) {
        this.mActivity = activity;
        this.mListData = data;
        mListGearBag = new ArrayList<>();
        // The activity must implement OnItemDelSelectListener, or construction fails with a
        // ClassCastException.
        mOnDiveDelSelectListener = (OnItemDelSelectListener) mActivity;
        // The list is built only here; later changes to mListData are not reflected unless
        // generateDataset runs again, and that call appends rather than clears.
        generateDataset('A', 'Z', false);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_gear_row_swipe, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // when click delete button, close it
                swipeLayout.close();
                // The tag is the position that fillValues last stored for the row this button
                // belongs to.
                int index = (int)v.getTag();
                // Headers are ignored; for a gear row, the first mListData entry with an equal
                // name is reported, so with two "Mask" entries at source indices 2 and 5 either
                // row reports 2.
                if (mListGearBag.get(index).getType() == 0) {
                    String name = mListGearBag.get(index).getGearName();
                    for (int i=0; i<mListData.size();i++) {
                        if (mListData.get(i).getName().equals(name)) {
                            mOnDiveDelSelectListener.onItemDelete(i);
                            break;
                        }
                    }
                }
            }
        });
        // Tapping the revealed area outside the button only closes the swipe, with no delete.
        v.findViewById(R.id.id_layout_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
            }
        });
        return v;
    }

    public void generateDataset(char from, char to, boolean reverse) {

        // Only the count is taken from from and to; letter labels always start at 'A', and reverse
        // is not read.
        final int sectionsNumber = to - from + 1;
        prepareSections(sectionsNumber);

        // for #
        for (int i = 0; i < 10; i++) {
            // Digit sections cover 0 to 9. Names starting with any other character
            // outside A–Z are left to the final pass.
            boolean rowExists = false;
            // The header is added first and removed again below if no name starts with this digit.
            ItemGearBag v = new ItemGearBag(1, String.valueOf(i), null);
            mListGearBag.add(v);
            for (int j = 0; j < mListData.size(); j++) {
                try {
                    // Empty or null names throw here, and the outer catch skips that entry for
                    // this section.
                    if (mListData.get(j).getName().substring(0, 1).equals(String.valueOf(i))) {
                        try {
                            // Only the row id goes into the new DataGearSwap; the name is held by
                            // the ItemGearBag itself.
                            DataGearSwap temp = new DataGearSwap();
                            temp.setRowID(mListData.get(j).getRowID());
                            v = new ItemGearBag(0, mListData.get(j).getName(), temp);
                            mListGearBag.add(v);
                        } catch (Exception e) {}
                        // Set even if building the row threw, in which case the header stays with
                        // no row under it.
                        rowExists = true;
                    }
                } catch (Exception e) {}
            }
            if (!rowExists) {
                // With no match, v is still the header just added, so this drops the empty
                // section.
                mListGearBag.remove(v);
            }
        }

        // for alpha, starting at 'A'
        for (char c = 0; c < sectionsNumber; c++) {
            final String generatedItem = String.valueOf((char) (c + 'A'));
            boolean rowExists = false;

            ItemGearBag v = new ItemGearBag(1, generatedItem, null);
            mListGearBag.add(v);

            // fill section with items
            for (int j = 0; j < mListData.size(); j++) {
                try {
                    // Upper-casing with Locale.ROOT puts "fins" and "Fins" both under F whatever
                    // the device locale; a first letter such as "é" becomes "É" and matches no
                    // header.
                    if (mListData.get(j).getName().substring(0, 1).toUpperCase(Locale.ROOT).equals(generatedItem)) {
                        try {
                            DataGearSwap temp = new DataGearSwap();
                            temp.setRowID(mListData.get(j).getRowID());
                            v = new ItemGearBag(0, mListData.get(j).getName(), temp);
                            mListGearBag.add(v);
                        } catch (Exception e) {}
                        rowExists = true;
                    }
                } catch (Exception e) {}
            }
            if (!rowExists) {
                mListGearBag.remove(v);
            }
        }
        // Adds, at the end and without a header, every entry whose name matches no listed row,
        // such as empty names or those starting with a symbol. A null name throws and ends
        // this pass for all remaining entries.
        try {
            for (DataGearSwap m : mListData) {
                boolean found = false;
                // Checks every listed item, headers included; a leftover name is added once, so a
                // second copy of the same unmatched name finds the first and is not repeated.
                for (int i=0; i<getCount(); i++) {
                    ItemGearBag item = getItem(i);
                    if (m.getName().equals(item.getGearName())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    DataGearSwap temp = new DataGearSwap();
                    temp.setRowID(m.getRowID());
                    ItemGearBag v = new ItemGearBag(0, m.getName(), temp);
                    mListGearBag.add(v);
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
        return viewType == 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mListGearBag.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id whenever the list has items.
        if(this.mListGearBag.size() >0)
        {
            return position;
        }else
            return 0;

    }

    @Override
    public int getCount() {
        return mListGearBag.size();
    }

    @Override
    public ItemGearBag getItem(int position) {
        return mListGearBag.get(position);
    }

    @Override
    public void fillValues(int i, View view) {

        ImageView imgGear = (ImageView) view.findViewById(R.id.id_img_gear);
        TextView txtGearName = (TextView) view.findViewById(R.id.id_iv_gear_name);
        ImageView imgArrow = (ImageView) view.findViewById(R.id.id_img_arrow);

        Button delButton = (Button) view.findViewById(R.id.delete);
        // The delete handler in generateView reads this back; it is set on every bind because a
        // view can be reused for another position.
        delButton.setTag(i);

        ItemGearBag item = mListGearBag.get(i);
        try {
            // Headers were built with null gear data; when that reaches here the call throws and
            // the catch tags the view as a header.
            view.setTag(item.getmGear().getRowID());
        } catch (Exception e) {
            view.setTag("-1");  // signals section header
        }

        try {
            txtGearName.setText(item.getGearName());
            txtGearName.setTextColor(Color.BLACK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each branch sets every style property and the height, so a reused view keeps nothing
        // from the other type; headers get 40 dp and gear rows 60 dp, converted to pixels.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (item.getType() == 1) {
            view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorCustomGray));
            txtGearName.setTextColor(Color.BLACK);
            txtGearName.setTypeface(Typeface.DEFAULT_BOLD);
            txtGearName.setTextSize(20);
            imgArrow.setVisibility(View.GONE);
            imgGear.setVisibility(View.GONE);
            lp.height = Utilities.dpToPx(mActivity, 40);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            txtGearName.setTypeface(Typeface.DEFAULT);
            txtGearName.setTextSize(16);
            imgArrow.setVisibility(View.VISIBLE);
            imgGear.setVisibility(View.VISIBLE);
            lp.height = Utilities.dpToPx(mActivity, 60);
        }
        view.setLayoutParams(lp);
    }
}
