/*
 * Shows a list of plain strings, one text row each. Row views are recycled through a holder kept
 * in the view's tag, so text lookups run only when a row is first inflated.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;

import java.util.ArrayList;

public class NsdServiceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<String> mListData = new ArrayList<String>();

	public NsdServiceAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The caller's list is kept as the same object, so adding found services to it and then
		// notifying the adapter updates the rows.
		this.mListData = list;
	}

	public int getCount() {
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
		private TextView name;
	}

	public View getView(int i, View view, ViewGroup parent) {
		// On reuse this holder is discarded in favour of the one stored in the tag.
		ViewHolder holder = new ViewHolder();

		if (view == null) {
			view = inflater.inflate(R.layout.item_nsd_services, parent,false);
			holder.name = (TextView) view.findViewById(R.id.txt_menu_name_id);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			// An index outside the list throws here and is caught, and the view is returned with
			// whatever text it held before.
			String row = mListData.get(i);
			holder.name.setText(row);
		} catch (Exception e) {
		}
		return view;
	}
}
