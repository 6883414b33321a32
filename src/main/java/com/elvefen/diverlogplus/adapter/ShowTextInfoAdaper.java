/*
 * Feeds a fragment pager with one text page per string in the list, building a new
 * ShowTextInfoAdaperItem for each position.
 */
package com.elvefen.diverlogplus.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ShowTextInfoAdaper extends FragmentStatePagerAdapter {
	private ArrayList<String> mListString = new ArrayList<>();
	private int mCount;

	@SuppressWarnings("deprecation")
	public ShowTextInfoAdaper(FragmentManager fm, ArrayList<String> mListString) {
		super(fm);
		this.mListString = mListString;
		mCount = mListString.size();
	}
	
	public int getCount() {
		return mCount;
	}

	public Fragment getItem(int position) {
		return new ShowTextInfoAdaperItem(mListString.get(position),	mListString);
	}

	/**
	 * Counts outside 1 to 10 are ignored and the page count stays as it was; the constructor
	 * starts it at the list size.
	 */
	public void setCount(int count) {
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

}
