/*
 * Shows buddies in an alphabetical list with swipe-to-delete rows and pinned section headers. The
 * constructor flattens the UserInfo list into ItemBuddy rows through generateDataset. Type 1 rows
 * are headers for a digit or a letter, type 0 rows are buddies, and buddies that fit no header go
 * last. generateView builds a swipe row and wires its buttons, and fillValues styles that row for
 * a given position. A Delete tap maps the row back to its index in mListData by user id and hands
 * that index to the activity's OnItemDelSelectListener.
 */
package com.elvefen.diverlogplus.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.customview.CircleImageView;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.iface.OnItemDelSelectListener;
import com.elvefen.diverlogplus.model.ItemBuddy;
import com.elvefen.diverlogplus.model.UserInfo;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Locale;

public class BuddySwipeAdapter extends BaseSwipeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    // containers: the source buddies, and the sectioned rows built from them
    private Activity mActivity;
    private ArrayList<ItemBuddy> mListBuddy;
    private ArrayList<UserInfo> mListData;
    private OnItemDelSelectListener mOnDiveDelSelectListener;

    public BuddySwipeAdapter(Activity activity, ArrayList<UserInfo> values) {
        this.mActivity = activity;
        this.mListData = values;
        this.mListBuddy = new ArrayList<>();
        // The activity must implement OnItemDelSelectListener, or this cast throws
        // ClassCastException.
        mOnDiveDelSelectListener = (OnItemDelSelectListener)activity;
        // mListBuddy is filled only here, and no other method in this class rebuilds it.
        generateDataset('A', 'Z', false);
    }

    /**
     * Receives the number of letter sections, 26 for 'A' to 'Z', before any rows are built. It is
     * empty here.
     */
    protected void onSectionCountComputed(int c) {

    }

    @Override
    public void fillValues(int position, View convertView) {
        // -- Find view ID --
        CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.id_img_buddy);
        TextView name = (TextView) convertView.findViewById(R.id.id_iv_buddy_name);
        TextView phone = (TextView) convertView.findViewById(R.id.id_tv_phone);
        ImageView imgSelected = (ImageView) convertView.findViewById(R.id.img_selected_id);
        LinearLayout delLayout = (LinearLayout)convertView.findViewById(R.id.id_layout_del);
        Button delete = (Button) convertView.findViewById(R.id.delete);

        // The row position is stored on the Delete button on every fill. The listener set once in
        // generateView reads it to know which row was tapped.
        delete.setTag(position);
        // -- Setup data --
        ItemBuddy item = mListBuddy.get(position);

        try {
            // The name is split on the buddies_split separator, the same way BuddyAdapter does it.
            // A header's name is its symbol, so it gives a single part.
            String[] fullName = item.getBuddyName().replace(mActivity.getResources().getString(R.string.buddies_split),"|").split("\\|");
            avatar.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.getBuddyImgPath())) {
                PabloPicasso.with(mActivity).load(item.getBuddyImgPath())
                        .error(R.drawable.ic_default_avatar).config(Bitmap.Config.RGB_565).into(avatar);
            } else {
                // Views are reused, so the default avatar must be set when there is no path.
                avatar.setImageResource(R.drawable.ic_default_avatar);
            }

            if (fullName.length == 2) {
                try {
                    name.setText(fullName[0] + " " + fullName[1]);
                } catch (Exception e) {
                    name.setText(fullName[0]);
                }
            } else {
                name.setText(fullName[0]);
            }

            // -- Display phone number --
            if (!TextUtils.isEmpty(item.getBuddyPhone())) {
                phone.setText(item.getBuddyPhone());
                phone.setVisibility(View.VISIBLE);
            } else {
                phone.setVisibility(View.GONE);
            }

            if (item.isSelected())
                imgSelected.setVisibility(View.VISIBLE);
            else
                imgSelected.setVisibility(View.GONE);

        } catch (Exception ei) {
            ei.printStackTrace();
        }

        // The type styling runs after the try block so it overrides it. A header shows its raw
        // symbol, hides the avatar and delete area, and is 40dp tall, while a buddy row is 110dp.
        // The existing layout params are changed and set back so the new height applies.
        ViewGroup.LayoutParams listParams = convertView.getLayoutParams();
        if(item.getType() == 1) {
            name.setText(item.getBuddyName());
            convertView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorCustomGray));
            name.setTextColor(Color.BLACK);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setTextSize(20);
            avatar.setVisibility(View.GONE);
            delLayout.setVisibility(View.GONE);
            listParams.height = Utilities.dpToPx(mActivity, 40);
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            name.setTypeface(Typeface.DEFAULT);
            name.setTextSize(16);
            avatar.setVisibility(View.VISIBLE);
            delLayout.setVisibility(View.VISIBLE);
            listParams.height = Utilities.dpToPx(mActivity, 110);
        }

        convertView.setLayoutParams(listParams);
    }

    /**
     * Builds the sectioned buddy rows from mListData: a header per digit 0-9 and per letter
     * starting at 'A', each kept only if some buddy name starts with it, followed by any
     * buddies not placed under a section.
     */
    public void generateDataset(char from, char to, boolean longText) {
        // The number of letter sections. For 'A' to 'Z' it is 90 - 65 + 1 = 26. Only this count
        // comes from the range, and letters still start at 'A'.
        final int count = (to - from) + 1;
        onSectionCountComputed(count);
        ItemBuddy itemBuddy;
        boolean isExistItem;
        String symbol;

        // Digit sections cover 0 through 9. Each header is added first and removed below if
        // no buddy matched it.
        for(int i = 0; i < 10; i++) {
            itemBuddy = new ItemBuddy(1, String.valueOf(i), "", "");
            mListBuddy.add(itemBuddy);
            isExistItem = false;

            for (int j = 0; j < mListData.size(); j++) {
                try {
                    // An empty or null name throws here. The outer catch skips that buddy for this
                    // digit only.
                    if (mListData.get(j).getName().substring(0, 1).equals(String.valueOf(i))) {
                        try {

                            itemBuddy = new ItemBuddy(0, mListData.get(j).getName(), mListData.get(j).getPersonalPhone(), mListData.get(j).getUserid());
                            itemBuddy.setSelected(mListData.get(j).isSelected());
                            itemBuddy.setBuddyImgPath(mListData.get(j).getImagepath());

                            mListBuddy.add(itemBuddy);

                        } catch (Exception ex) {
                        }

                        isExistItem = true;
                    }

                } catch (Exception ei) {
                }
            }

            if (!isExistItem) {
                // Any match reassigns itemBuddy, so it still refers to the header created above
                // only when nothing matched, and only then is it removed.
                mListBuddy.remove(itemBuddy);
            }
        }

        for (int i = 0; i < count; i++) {
            // i + 'A' steps through the letters: i = 0 gives "A" and i = 25 gives "Z".
            symbol = String.valueOf((char) (i + 'A'));
            itemBuddy = new ItemBuddy(1, symbol, "", "");
            mListBuddy.add(itemBuddy);
            isExistItem = false;

            for (int j = 0; j < mListData.size(); j++) {
                try {
                    // The first character is upper-cased with Locale.ROOT, so "anna" is filed
                    // under "A" whatever the device language.
                    if (String.valueOf(mListData.get(j).getName().substring(0, 1).toUpperCase(Locale.ROOT)).equals(symbol)) {
                        try {
                            itemBuddy = new ItemBuddy(0, mListData.get(j).getName(), mListData.get(j).getPersonalPhone(), mListData.get(j).getUserid());
                            itemBuddy.setSelected(mListData.get(j).isSelected());
                            itemBuddy.setBuddyImgPath(mListData.get(j).getImagepath());
                            mListBuddy.add(itemBuddy);

                        } catch (Exception e2) {
                        }

                        isExistItem = true;

                    }

                } catch (Exception ei) {
                }
            }

            if (!isExistItem)
                mListBuddy.remove(itemBuddy);
        }

        // Final pass. Any buddy whose name equals no sectioned row name is appended at the end with no
        // header, for example a name starting with a non-Latin letter. An exception stops
        // the rest of this pass.
        try {
            // Only rows built by the two passes above are searched. Buddies appended in this pass
            // are not checked, so two unsectioned buddies with the same name are both appended.
            int sectionedCount = mListBuddy.size();
            for (UserInfo itemValue : mListData) {
                boolean isExistItemSecond = false;
                for (ItemBuddy sectionedRow: mListBuddy.subList(0, sectionedCount)) {
                    // Names must match exactly. A buddy counts as placed if any sectioned row,
                    // header or buddy, has the same name; for example, "#crew" is appended at the
                    // end.
                    if (itemValue.getName().equals(sectionedRow.getBuddyName())) {
                        isExistItemSecond = true;
                        break;
                    }
                }

                if (!isExistItemSecond) {
                    itemBuddy = new ItemBuddy(0, itemValue.getName(), itemValue.getPersonalPhone(), itemValue.getUserid());
                    itemBuddy.setSelected(itemValue.isSelected());
                    itemBuddy.setBuddyImgPath(itemValue.getImagepath());
                    mListBuddy.add(itemBuddy);
                }

            }

        } catch (Exception ex) {
        }
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // -- Create custom view one time --
        final View v = LayoutInflater.from(mActivity).inflate(R.layout.item_buddy_row_swipe, parent, false);
        // Both click listeners capture this SwipeLayout, so either tap closes the row.
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                String buddyId;
                // The position comes from the tag set in fillValues. This view is refilled for
                // other positions when reused, so generateView's position would be stale.
                int adsPosition = (Integer) v.getTag();
                // Taps on header rows do nothing.
                if(mListBuddy.get(adsPosition).getType() == 0) {
                    buddyId = mListBuddy.get(adsPosition).getBuddyId();

                    // The index sent to the listener is into mListData, not mListBuddy, because
                    // headers shift row positions. The first UserInfo with a matching user id is
                    // used.
                    for(int i = 0; i < mListData.size(); i++) {
                        if(mListData.get(i).getUserid().equals(buddyId)) {
                            mOnDiveDelSelectListener.onItemDelete(i);
                            return;
                        }
                    }
                }
            }
        });

        v.findViewById(R.id.id_layout_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the delete area outside the button only closes the swipe.
                swipeLayout.close();
            }
        });

        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a buddy row and 1 a header, within the two view types above.
        return mListBuddy.get(position).getType();
    }

    @Override
    public int getCount() {
        return mListBuddy.size();
    }

    @Override
    public Object getItem(int position) {
        return mListBuddy.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, and 0 when there are no rows.
        if (mListBuddy.size() > 0) {
            return position;
        } else {
            return 0;
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the one swipe container id from item_buddy_row_swipe.
        return R.id.swipe;
    }

    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }
}
