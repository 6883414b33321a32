/*
 * Lists CylinderItem rows that swipe open to show delete and edit buttons, reporting taps to the
 * host activity. generateView builds each row once and wires the click listeners; fillValues, run
 * on each bind, writes the current position into the buttons' tags and fills name, size, pressure
 * and the selected mark. The listeners read the position from that tag at tap time, so a reused
 * row reports the item it currently shows. Unit "0" and "1" select imperial or metric labels;
 * metric pressure passes through Utilities.convertUnit_PSI_to_BAR.
 */
package com.elvefen.diverlogplus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnItemDelSelectListener;
import com.elvefen.diverlogplus.iface.OnItemEditSelectListener;
import com.elvefen.diverlogplus.model.CylinderItem;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;

public class CylinderSwipeAdapter extends BaseSwipeAdapter {
    private ArrayList<CylinderItem> mListData;
    private Activity mActivity;
    
    private OnItemDelSelectListener mOnDiveDelSelectListener;
    private OnItemEditSelectListener mOnItemEditSelectListener;

    public CylinderSwipeAdapter(Activity activity, ArrayList<CylinderItem> mData) {
        mActivity = activity;
        mListData = mData;

        // The activity must implement both listener interfaces; if it doesn't, these casts throw
        // ClassCastException and the adapter cannot be built.
        mOnDiveDelSelectListener = (OnItemDelSelectListener) mActivity;
        mOnItemEditSelectListener = (OnItemEditSelectListener)mActivity;

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same id for every row; generateView uses it to find each row's SwipeLayout.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // The layout must contain the swipe, delete, edit and id_layout_del views, since the
        // lookups below use them with no null check.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_cylinder, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
        v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The position comes from the tag that fillValues sets and not from the captured
                // position, which would be stale once the row is reused.
                int mPos = (Integer) v.getTag();
                mOnDiveDelSelectListener.onItemDelete(mPos);
				
				// Closes the row after the callback so the buttons are hidden again.
				swipeLayout.close();
			}
		});
		
        v.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                int mPos = (Integer) v.getTag();
                mOnItemEditSelectListener.onItemEdit(mPos);
                
				swipeLayout.close();
			}
		});

        // Tapping this area only closes the swipe and sends no callback.
        v.findViewById(R.id.id_layout_del).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                swipeLayout.close();
            }
        });

        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        TextView txtName= (TextView)convertView.findViewById(R.id.txt_name_id);
        TextView txtSize = (TextView)convertView.findViewById(R.id.txt_size_id);
        TextView txtPressure = (TextView)convertView.findViewById(R.id.txt_psi_id);
        ImageView imgSelected = (ImageView)convertView.findViewById(R.id.img_selected_id);

        Button delete = (Button) convertView.findViewById(R.id.delete);
        // The tags are set before the try block, so the buttons carry the current position even
        // when filling the row fails.
        delete.setTag(position);
        
        Button edit = (Button) convertView.findViewById(R.id.edit);
        edit.setTag(position);

        try {
            CylinderItem cylinderItem = mListData.get(position);
            
            txtName.setText(cylinderItem.getCylinderName());

            // The switch has no default, so a unit other than 0 or 1 leaves size and pressure as
            // they were; a non-numeric unit throws and is caught by the outer catch, and the
            // selected mark is then skipped.
            switch (Integer.parseInt(cylinderItem.getCylinderUnit().trim())) {
                case 0: //IMPERIAL
                    try{
                        // Commas become dots before parsing, so "12,5" reads as 12.5; any parse
                        // failure shows "0" with the unit label.
                        txtSize.setText(Utilities.formatNumber(Double.parseDouble(cylinderItem.getCylinderSize().replace(",", "."))) +" "+mActivity.getResources().getString(R.string.imperial_size));
                    }
                    catch(Exception e)
                    {
                        txtSize.setText("0"+ " "+mActivity.getResources().getString(R.string.imperial_size));
                    }
                    try{
                        txtPressure.setText(Utilities.formatNumber(Double.parseDouble(cylinderItem.getCylinderPressure().replace(",", "."))) +" "+mActivity.getResources().getString(R.string.imperial_pressure));
                    }
                    catch(Exception e)
                    {
                        txtPressure.setText("0"+ " "+mActivity.getResources().getString(R.string.imperial_pressure));
                    }
                    break;
                case 1: //METRIC
                    try{
                        txtSize.setText(Utilities.formatNumber(Double.parseDouble(cylinderItem.getCylinderSize().replace(",", "."))) +" "+mActivity.getResources().getString(R.string.metric_size));
                    }
                    catch(Exception e)
                    {
                    	txtSize.setText("0"+ " "+mActivity.getResources().getString(R.string.metric_size));
                    }
                    try{
                    	// Only pressure is converted in metric; size is formatted as stored.
                    	txtPressure.setText(Utilities.formatNumber(Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(cylinderItem.getCylinderPressure().replace(",", ".")))) +" "+mActivity.getResources().getString(R.string.metric_pressure));
                    }
                    catch(Exception e)
                    {
                    	txtPressure.setText("0"+ " "+mActivity.getResources().getString(R.string.metric_pressure));
                    }
                    break;
            }

            
            if(cylinderItem.isSelected())
            	imgSelected.setVisibility(View.VISIBLE);
            else
            	imgSelected.setVisibility(View.GONE);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself; the zero branch only applies when the list is empty.
        return (mListData.size() > 0 ? position : 0);
    }
}
