/*
 * Lists countries under letter headers for a PinnedSectionListView and marks the one named
 * countryCurrent. generateDataset adds one header per letter, then every country whose name starts
 * with that exact letter, and drops headers that got no country. getView shows each row's name and
 * a flag image found by the item's file name, looked up first as a drawable and then loaded from
 * an asset path.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.model.DataCountrySwap;
import com.elvefen.diverlogplus.model.ItemCountry;

import java.util.ArrayList;

public class CountrySectionAdapter extends ArrayAdapter<ItemCountry>
		implements PinnedSectionListView.PinnedSectionListAdapter {

	private String countryCurrent;
	private Context mContext;
	/**
	 * Countries to list; the constructor keeps the caller's list itself, not a copy.
	 */
	private ArrayList<DataCountrySwap> tempData = new ArrayList<DataCountrySwap>();

	private int index = -1;

	public CountrySectionAdapter(Context context, int resource,
			int textViewResourceId,
			ArrayList<DataCountrySwap> mTempList
			, String countryName) {
		super(context, resource, textViewResourceId);
		mContext = context;
		tempData = new ArrayList<DataCountrySwap>();
		tempData = mTempList;
		
		countryCurrent = "";
		countryCurrent = countryName;

		generateDataset('A', 'Z', false);
	}

	protected void setSectionCount(int size) {
		// to override
	}

	public void generateDataset(char from, char to, boolean clear) {

		if (clear) {
			clear();
		}

		final int sectionsNumber = to - from + 1;
		setSectionCount(sectionsNumber);
		// i walks the letters starting at 'A' while j counts sections, so the range 'A'..'Z' gives
		// 26 passes.
		for (int i = 'A', j = 0; j < sectionsNumber; i++, j++) {
			ItemCountry itemContact = new ItemCountry(1, String.valueOf((char) i), "", "");
			add(itemContact);
			boolean haveItem = false;
			for (int k = 0; k < tempData.size(); k++) {
				// The match is case-sensitive with no fallback, so a name starting with "a" or a
				// digit gets no row, and an empty name makes substring throw out of the
				// constructor.
				if (tempData.get(k).country.substring(0, 1)
						.equals(String.valueOf((char) i))) {
					add(new ItemCountry(0,
							tempData.get(k).country,
							tempData.get(k).file,
							tempData.get(k).rowid));
					haveItem = true;
				}
			}
			// Drops the header added above when no country began with this letter.
			if (haveItem == false) {
				remove(itemContact);
			}
		}

	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		convertView = layoutInflater.inflate(R.layout.item_list_country,
				parent, false);

		TextView txt_header = (TextView) convertView
				.findViewById(R.id.textView1);
		ImageView mImageView = (ImageView) convertView
				.findViewById(R.id.imageView1);
		ImageView img_select = (ImageView) convertView
				.findViewById(R.id.img_selected_id);

		ItemCountry item = getItem(position);
		txt_header.setText(item.getCountry());
		txt_header.setTextColor(Color.BLACK);
		
		// getIdentifier returns 0 when no drawable has that name; headers carry an empty file
		// name.
		int mDrawableName = mContext.getResources().getIdentifier(
				item.getFile().toLowerCase(), "drawable",
				mContext.getPackageName());
		mImageView.setImageResource(mDrawableName);

		// Header rows have an empty file name, so they skip the asset load and show only what the
		// drawable lookup set.
		if (!TextUtils.isEmpty(item.getFile())) {
			String path = String.format(
					AppCommon.AssetsCountryImagePath, item
							.getFile().toLowerCase());
			// RGB_565 stores two bytes per pixel and no alpha channel.
			PabloPicasso.with(mContext).load(path)
					.config(Bitmap.Config.RGB_565).into(mImageView);
		}
		
		mImageView.setVisibility(View.VISIBLE);
		if (item.getType() == 1) {
			// Section header
			convertView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorCustomGray));
			txt_header.setTextColor(Color.BLACK);
			txt_header.setTypeface(Typeface.DEFAULT_BOLD);
			txt_header.setTextSize(20);
			img_select.setVisibility(View.GONE);
		} else {
			convertView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorWhite));
			txt_header.setTypeface(Typeface.DEFAULT);
			txt_header.setTextSize(16);
			// Check the selected line
			if(item.getCountry().equals(countryCurrent))
				img_select.setVisibility(View.VISIBLE);
			else
				img_select.setVisibility(View.GONE); 
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}
}
