/*
 * Shows one photo from a local file path in a zoomable image view, with its caption underneath.
 * The pager passes the path and PhotoItem to the three-argument constructor, onCreate reads them
 * back from the arguments along with the hosting activity, and onCreateView loads the file
 * asynchronously and attaches zooming once the image has arrived.
 */
package com.elvefen.diverlogplus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.PabloPicasso;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.elvefen.diverlogplus.model.PhotoItem;
import com.squareup.picasso.Callback;

public class ShowPhotoAdaperItem extends Fragment  {
	private String mUrl;

	private PhotoViewAttacher mAttacher;

	private Activity activity;

	private PhotoItem mItem;



	/**
	 * The url and item are also kept as arguments, so a fragment the system recreates through the
	 * empty constructor takes them back in onCreate.
	 */
	@SuppressLint("ValidFragment")
	public ShowPhotoAdaperItem(Activity activity, String url, PhotoItem item) {
		this.mUrl = url;
		this.activity = activity;
		this.mItem = item;
		Bundle args = new Bundle();
		args.putString("URL", url);
		args.putSerializable("PHOTO_ITEM", item);
		setArguments(args);
	}

	public ShowPhotoAdaperItem() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mUrl = getArguments().getString("URL");
			mItem = (PhotoItem) getArguments().getSerializable("PHOTO_ITEM");
			// The activity is taken from the fragment here, because a fragment recreated through
			// the empty constructor never received one.
			activity = getActivity();
		}

	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,final ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container there is nothing to attach to, so no view is created.
		if (container == null) {
			return null;
		}
		View result = inflater.inflate(R.layout.layout_show_photo_zoom,
				container, false);

		final ImageView mImageview = (ImageView) result
				.findViewById(R.id.img_product_detail_id);

		TextView mTvCaption = (TextView) result
				.findViewById(R.id.id_tv_caption);


		if (!TextUtils.isEmpty(mUrl)) {

			try 
			{

				String url = "file://" +mUrl;

				// RGB_565 uses two bytes per pixel instead of four, halving bitmap memory. A
				// failed load shows ic_photo_not_available and attaches no zooming. The
				// PhotoViewAttacher is created in onSuccess, once the bitmap is in the view, and
				// update() makes it measure that image.
				PabloPicasso.with(activity).load(url).error(R.drawable.ic_photo_not_available).config(Bitmap.Config.RGB_565).noPlaceholder().noFade().into(mImageview,new Callback() 
						{ public void onSuccess() 
						{ try 
						{ mAttacher = new PhotoViewAttacher(mImageview); mAttacher.update();} 
						catch (Exception e) { }
						} 
						@Override 
						public void onError(Exception e) { }});

				// The caption is set only when a path exists; a null mItem throws here, and the
				// catch below prints the trace after the load has already started.
				if(!TextUtils.isEmpty(mItem.getCaption()))
				{
					mTvCaption.setText(mItem.getCaption());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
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
		// Marks the fragment as visible to the user right after its state has been written.
		setUserVisibleHint(true);
	}
}
