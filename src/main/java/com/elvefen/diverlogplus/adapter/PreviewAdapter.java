/*
 * Shows PreviewItem rows, each with a title and a Switch whose checked state follows the item's
 * flag. A row is inflated only when none is given for reuse, and its holder is kept on the tag. On
 * every bind the switch gets its position as a tag and a new change listener, and only then is its
 * checked state set.
 */
package com.elvefen.diverlogplus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.PreviewItem;

import java.util.ArrayList;

public class PreviewAdapter extends BaseAdapter
{
	private ArrayList<PreviewItem> mArray = new ArrayList<PreviewItem>();
	/**
	 * This inflater is static, so all instances share it; it is fetched again from the parent's
	 * context each time a row is inflated.
	 */
	private static LayoutInflater inflater = null;
	private Activity mActivity;
	public static int mPostion = -1;

	public PreviewAdapter(FragmentActivity activity, ArrayList<PreviewItem> mArray)
	{
		super();
		this.mArray = mArray;
		this.mActivity = activity;
	}

	@Override
	public int getCount()
	{
		return mArray.size();
	}

	@Override
	public PreviewItem getItem(int position)
	{
		return mArray.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	static class Holder
	{
		TextView title;
		Switch toggle;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View row, ViewGroup parent)
	{
		Holder holder;
		if (row == null)
		{
			holder = new Holder();
			inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent, which is what the SuppressLint covers, drops the
			// layout params set on the root in XML.
			row = inflater.inflate(R.layout.layout_item_preview_dc_setting, null);
			holder.title = (TextView)row.findViewById(R.id.txt_title_id);
			holder.toggle = (Switch)row.findViewById(R.id.cb_setting_id);
			row.setTag(holder);		
		}
		else
		{
			holder = (Holder)row.getTag();
		}

		PreviewItem item = mArray.get(position);
		holder.title.setText(item.getTitle());

		// The tag is refreshed on every bind because a reused switch may now belong to a different
		// position.
		holder.toggle.setTag(Integer.valueOf(position));
		holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
			
			}
		});

		// The listener is replaced before setChecked, so setting the state of a reused switch does
		// not fire the listener from its previous row.
		holder.toggle.setChecked(item.isFlag() ? true : false);

		return row;
	}

}
