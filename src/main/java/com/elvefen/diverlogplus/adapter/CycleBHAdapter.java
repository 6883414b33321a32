/*
 * Shows a list of Cycle objects, one row per cycle with its number, using a holder kept in the
 * row's tag so that recycled rows skip the findViewById call.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.Cycle;

import java.util.ArrayList;

public class CycleBHAdapter extends BaseAdapter {

	private ArrayList<Cycle> mData = new ArrayList<Cycle>();
	private Context mContext;
	private TextView txt_label_name;

	public CycleBHAdapter(Context context,ArrayList<Cycle> mTempList) {
		mContext = context;
		mData = new ArrayList<Cycle>();
		mData = mTempList;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Cycle getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position itself; the zero branch only applies when the list is empty.
		return (mData.size() > 0 ? position : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CylinderHolder cylinderHolder;
		// The holder is created only for a newly inflated row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.item_cycle_bh,parent, false);
			
			cylinderHolder = new CylinderHolder();
			cylinderHolder.txtCycleNo = (TextView) convertView.findViewById(R.id.id_tv_cycle_no);
			convertView.setTag(cylinderHolder);
		}
		else{
			cylinderHolder = (CylinderHolder) convertView.getTag();
		}
		cylinderHolder.txtCycleNo.setTag(position);
		// Cycle number 3 is shown as "# 3".
		cylinderHolder.txtCycleNo.setText("# "+ mData.get(position).getCycleNo());
		

		return convertView;
	}

	class CylinderHolder{		
		public TextView txtCycleNo;
	}
}
