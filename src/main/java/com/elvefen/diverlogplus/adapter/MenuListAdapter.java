/*
 * Shows menu rows built from ContentValues, each with an optional icon, a name and an arrow. Rows
 * are recycled through a holder kept in the view's tag. Failures while binding a row are caught,
 * so a row with missing values is still shown instead of breaking the list.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.PabloPicasso;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<ContentValues> mListData = new ArrayList<ContentValues>();

	public MenuListAdapter(Context context, ArrayList<ContentValues> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mListData = list;
	}

	public int getCount() {
		// An empty list gives 0, the same as size() would.
		if (mListData.size() == 0) {
			return 0;
		}
		return mListData.size();
	}

	public Object getItem(int i) {
		return mListData.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	private class ViewHolder {
		private ImageView icon;
        private ImageView imgArrow;
		private TextView name;
	}

	public View getView(int i, View view, ViewGroup parent) {
		// On reuse this new holder is replaced by the one stored in the tag.
		ViewHolder holder = new ViewHolder();

		if (view == null) {
			view = inflater.inflate(R.layout.item_menu_list, parent,false);

			holder.icon = (ImageView) view.findViewById(R.id.img_menu_icon_id);
			holder.name = (TextView) view.findViewById(R.id.txt_menu_name_id);
            holder.imgArrow = (ImageView)view.findViewById(R.id.id_arrow);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			ContentValues row = mListData.get(i);

			try {
				// The icon is loaded only when MENU_ICON is present and above zero, and it is
				// decoded as RGB_565; otherwise the icon view keeps whatever it held before.
				if (row.getAsInteger("MENU_ICON") != null) {
					if (row.getAsInteger("MENU_ICON") > 0) {
						PabloPicasso.with(context)
								.load(row.getAsInteger("MENU_ICON").intValue())
                                .config(Bitmap.Config.RGB_565)
								.into(holder.icon);
					}
				}
			} catch (Exception e) {

			}
			// The name is set before the SEARCH_TYPE check, so a row without SEARCH_TYPE still
			// shows its name when the boolean unboxing throws into the outer catch.
			holder.name.setText(row.getAsString("MENU_NAME"));
            // A true SEARCH_TYPE hides the arrow; the arrow is never made visible again here, so a
            // recycled view keeps it hidden.
            if(row.getAsBoolean("SEARCH_TYPE")) {
                holder.imgArrow.setVisibility(View.GONE);
            }
		} catch (Exception e) {
		}
		return view;
	}
}
