/*
 * Shows a list of maximum-depth rows, each with a title and a value with its unit. The adapter
 * reuses row views through a holder stored in the view's tag. Each time a row is bound, it sets
 * the two texts and shows a separate view whenever that item does not allow updates.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.MaxDepth;

import java.util.ArrayList;

public class MaxDepthAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<MaxDepth> mData;

	public MaxDepthAdapter(Context context, ArrayList<MaxDepth> data) {
		mContext = context;
        mData = new ArrayList<MaxDepth>();
		// The given list is kept as the same object, so the caller edits it directly and then
		// refreshes the adapter.
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MaxDepth getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
        // Ids are the positions; the else branch applies only to an empty list.
        if(mData.size() > 0) {
            return position;
        } else {
            return 0;
        }
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MaxDepthHolder holder = null;
		// Views are found once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_max_depth, parent,	false);
			holder = new MaxDepthHolder();
			holder.tvTitle =  (TextView)convertView.findViewById(R.id.tv_max_depth_title);
			holder.tvValue = (TextView)convertView.findViewById(R.id.tv_max_depth_value);
            holder.mSwitch = (SwitchCompat)convertView.findViewById(R.id.cb_max_depth_id);
            holder.viewUpdate = (View)convertView.findViewById(R.id.id_allow_switch);

			convertView.setTag(holder);
		} else {
            holder = (MaxDepthHolder)convertView.getTag();
        }
        MaxDepth md = getItem(position);
        holder.tvTitle.setText(md.getTitle());
        holder.tvValue.setText(md.getValueUnit());

        // Both branches set visibility, so a recycled row never keeps the state of the item it
        // showed before.
        if(md.isAllowUpdate()) {
            holder.viewUpdate.setVisibility(View.GONE);
        } else {
            holder.viewUpdate.setVisibility(View.VISIBLE);
        }
		return convertView;
	}

    class MaxDepthHolder {
        public TextView tvTitle;
        public TextView tvValue;
        public SwitchCompat mSwitch;
        public View viewUpdate;
    }
}
