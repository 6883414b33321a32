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
	 * Content is not saved as an argument. After the system recreates the fragment through the
	 * empty constructor it is null, and the layout's own text shows.
	 */
	@SuppressLint("ValidFragment")
	public ShowTextInfoAdaperItem(String content,ArrayList<String> mListString) {
		this.mContent = content;

	}

	public ShowTextInfoAdaperItem() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,final ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		View result = inflater.inflate(R.layout.item_slide_text_info,
				container, false);

		TextView txtContent = (TextView) result
				.findViewById(R.id.id_tv_content);


		// Empty content leaves the text view as the layout defines it.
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
		setUserVisibleHint(true);
	}


}
