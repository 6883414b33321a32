/*
 * Shows a list of CylinderItem rows with name, size, pressure and a selected mark, reusing rows
 * through a holder kept in the tag. The stored unit string picks the labels: "0" shows size and
 * pressure with imperial labels, "1" shows size as stored and pressure passed through
 * Utilities.convertUnit_PSI_to_BAR with metric labels. A size or pressure that fails to parse is
 * shown as "0" with the matching label.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.CylinderItem;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;

public class CylinderAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list itself, not a copy.
	 */
	private ArrayList<CylinderItem> mData = new ArrayList<CylinderItem>();
	private Context mContext;
	private TextView txt_label_name;

	public CylinderAdapter(Context context,ArrayList<CylinderItem> mCur) {
		mContext = context;
		mData = new ArrayList<CylinderItem>();
		mData = mCur;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CylinderItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (mData.size() > 0 ? position : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CylinderHolder cylinderHolder;
		// Views are looked up once per inflated row and then reached through the holder on
		// recycled rows.
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.item_cylinder,parent, false);
			
			cylinderHolder = new CylinderHolder();
			cylinderHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name_id);
			cylinderHolder.txtSize= (TextView) convertView.findViewById(R.id.txt_size_id);
			cylinderHolder.txtPressure= (TextView) convertView.findViewById(R.id.txt_psi_id);
			cylinderHolder.imgSelected= (ImageView) convertView.findViewById(R.id.img_selected_id);
			convertView.setTag(cylinderHolder);
		}
		else{
			cylinderHolder = (CylinderHolder) convertView.getTag();
		}
		CylinderItem cylinderItem = mData.get(position);
		
		cylinderHolder.txtName.setText(cylinderItem.getCylinderName());
		
		// Visibility is set on both branches, so a recycled row never keeps the previous row's
		// mark.
		if(cylinderItem.isSelected())
			cylinderHolder.imgSelected.setVisibility(View.VISIBLE);
		else
			cylinderHolder.imgSelected.setVisibility(View.GONE);
		
		// A unit that is not a number after trimming throws NumberFormatException out of getView;
		// a number other than 0 or 1 leaves size and pressure as they were, which on a recycled
		// row is the previous row's text.
		switch (Integer.parseInt(cylinderItem.getCylinderUnit().trim())) {
		case 0: //IMPERIAL
			try{
				// Commas become dots before parsing, so "12,5" reads as 12.5; a null size throws
				// and falls to the "0" text.
				cylinderHolder.txtSize.setText(Utilities.formatNumber(Double.parseDouble(cylinderItem.getCylinderSize().replace(",", "."))) +" "+mContext.getResources().getString(R.string.imperial_size));
			}
			catch(Exception e)
			{
				cylinderHolder.txtSize.setText("0"+ " "+mContext.getResources().getString(R.string.imperial_size));
			}
			try{
				cylinderHolder.txtPressure.setText(Utilities.formatNumber(Double.parseDouble(cylinderItem.getCylinderPressure().replace(",", "."))) +" "+mContext.getResources().getString(R.string.imperial_pressure));
			}
			catch(Exception e)
			{
				cylinderHolder.txtPressure.setText("0"+ " "+mContext.getResources().getString(R.string.imperial_pressure));
			}
			break;
		case 1: //METRIC
                    try{
                        cylinderHolder.txtSize.setText(Utilities.formatNumber(Double.parseDouble(cylinderItem.getCylinderSize().replace(",", "."))) +" "+mContext.getResources().getString(R.string.metric_size));
                    }
                    catch(Exception e)
                    {
                        cylinderHolder.txtSize.setText("0"+ " "+mContext.getResources().getString(R.string.metric_size));
                    }
                    try{
                        // Only pressure is converted for metric; size is formatted as stored.
                        cylinderHolder.txtPressure.setText(Utilities.formatNumber(Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(cylinderItem.getCylinderPressure().replace(",", ".")))) +" "+mContext.getResources().getString(R.string.metric_pressure));
                    }
                    catch(Exception e)
                    {
                        cylinderHolder.txtPressure.setText("0"+ " "+mContext.getResources().getString(R.string.metric_pressure));
                    }
				break;

		default:
			break;
		}	

		return convertView;
	}

	class CylinderHolder{		
		public TextView txtName;
		public TextView txtSize;
		public TextView txtPressure;
		public ImageView imgSelected;
	}
}
