/*
 * Supplies rows for an AdapterView of UserInfo buddies: a round avatar, a display name, and a
 * check mark for a selected buddy. getView reuses recycled rows through a ViewHolder kept in the
 * view tag and fills them from the list given to the constructor. The phone field is always
 * hidden.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.customview.CircleImageView;
import com.elvefen.diverlogplus.model.UserInfo;

import java.util.ArrayList;

public class BuddyAdapter extends BaseAdapter {
    private ArrayList<UserInfo> users = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public BuddyAdapter(Context context, ArrayList<UserInfo> objects) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The caller's list is held itself rather than copied, so its later changes show after
        // notifyDataSetChanged.
        users = objects;

    }

    public int getCount() {
        if (users.size() == 0)
            return 0;
        else
            return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when rows above it are added or removed.
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // This fresh holder is used only for a newly inflated view. A recycled view's tagged
        // holder replaces it.
        ViewHolder holder = new ViewHolder();
        View vi = convertView;

        // Only a new row looks up its child views. The holder is stored in the tag so recycled
        // rows skip findViewById.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_buddy_row, parent, false);
            // -- Find view ID --
            holder.avatar = (CircleImageView) vi.findViewById(R.id.id_img_buddy);
            holder.name = (TextView) vi.findViewById(R.id.id_iv_buddy_name);
            holder.phone = (TextView) vi.findViewById(R.id.id_tv_phone);
            holder.imgSelected = (ImageView)vi.findViewById(R.id.img_selected_id);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        try {
            UserInfo user = users.get(index);
            // The separator is swapped for "|" and the name is split on it; the escaped regex
            // matches a literal bar. For example, with "_" as the separator, "Anna_Berg" gives
            // ["Anna", "Berg"].
            String[] fullName = user.getName().replace(context.getResources().getString(R.string.buddies_split),"|").split("\\|");
            holder.avatar.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(user.getImagepath())) {
                PabloPicasso.with(context).load(user.getImagepath())
                        .error(R.drawable.ic_default_avatar).config(Bitmap.Config.RGB_565).into(holder.avatar);
            } else {
                // Both branches set the avatar, because a recycled view may still show another
                // buddy's image.
                PabloPicasso.with(context).load((String) null)
                        .placeholder(R.drawable.ic_default_avatar).into(holder.avatar);
            }

            // Only a two-part name is rejoined with a space. One part, or three or more, shows
            // just the first part, so "A_B_C" shows "A".
            if (fullName.length == 2) {
                try {
                    holder.name.setText(fullName[0] + " " + fullName[1]);
                } catch (Exception e) {
                    holder.name.setText(fullName[0]);
                }
            } else {
                holder.name.setText(fullName[0]);
            }

            if (user.isSelected())
                holder.imgSelected.setVisibility(View.VISIBLE);
            else
                holder.imgSelected.setVisibility(View.GONE);

            holder.phone.setVisibility(View.GONE);

        } catch (Exception ei) {
            // Any failure while filling the row, such as a null name, is only logged, and the row
            // is returned partly filled.
            ei.printStackTrace();
        }
        return vi;
    }

    private class ViewHolder {

        private CircleImageView avatar;
        private TextView name;
        private TextView phone;
        private ImageView imgSelected;
    }

}
