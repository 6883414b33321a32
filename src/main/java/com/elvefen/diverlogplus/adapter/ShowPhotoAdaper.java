/*
 * Feeds a fragment pager with one zoomable photo page per PhotoItem, building a new
 * ShowPhotoAdaperItem for each position from that item's path and the item itself.
 */
package com.elvefen.diverlogplus.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elvefen.diverlogplus.model.PhotoItem;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ShowPhotoAdaper extends FragmentStatePagerAdapter {
	private ArrayList<PhotoItem> urlImage = new ArrayList<>();
	Activity activity;
	private int mCount;

	@SuppressWarnings("deprecation")
	public ShowPhotoAdaper(Activity activity, FragmentManager fm, ArrayList<PhotoItem> mListString) {
		super(fm);
		this.urlImage = mListString;
		// The page count is fixed here from the list size; later changes to the list leave it as
		// is, and only setCount can change it.
		mCount = urlImage.size();
		this.activity = activity;
	}
	
	public int getCount() {
		return mCount;
	}

	public Fragment getItem(int position) {
		return new ShowPhotoAdaperItem(activity,urlImage.get(position).getPath(), urlImage.get(position));
	}

	public void setCount(int count) {
		// Counts outside 1 to 10 are ignored; getItem reads urlImage by position, so a count
		// should not exceed the list size.
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

}
