/*
 * Shows one string as a page of text. The content handed over by the pager is stored in the
 * fragment arguments, onCreate reads it back into mContent, and onCreateView places it in the
 * layout's text view when it is not empty.
 */
package com.elvefen.diverlogplus.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvefen.diverlogplus.R;

import java.util.ArrayList;

public class ShowTextInfoAdaperItem extends Fragment  {
	private String mContent;



	/**
	 * Content is also kept as an argument, so a fragment the system recreates through the empty
	 * constructor takes it back in onCreate.
	 */
	@SuppressLint("ValidFragment")
	public ShowTextInfoAdaperItem(String content,ArrayList<String> mListString) {
		this.mContent = content;
		Bundle args = new Bundle();
		args.putString("CONTENT", content);
		setArguments(args);
	}

	public ShowTextInfoAdaperItem() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mContent = getArguments().getString("CONTENT");
		}

	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,final ViewGroup container,
			Bundle savedInstanceState) {
		// No container means the page is not being attached, so no view is built and null is
		// returned.
		if (container == null) {
			return null;
		}
		View result = inflater.inflate(R.layout.item_slide_text_info,
				container, false);

		TextView txtContent = (TextView) result
				.findViewById(R.id.id_tv_content);


		// A null or empty content leaves the text view showing whatever text the layout gives it.
		if (!TextUtils.isEmpty(mContent)) {
			txtContent.setText(mContent);
		}


		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks the fragment as visible to the user right after its state has been saved.
		setUserVisibleHint(true);
	}


}
