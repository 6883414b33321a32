/*
 * Pages through two parallel arrays of image paths and texts. Each page shows its image through
 * PabloPicasso and shows the text only when the image path is empty. The context must implement
 * OnClickSelectListener: the constructor casts it, and each page's image reports taps with the
 * page position. instantiateItem adds the page to the container and returns the page root, which
 * isViewFromObject compares and destroyItem removes.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.iface.OnClickSelectListener;

public class PersonalCertificationPagerAdapter extends PagerAdapter
{
	private OnClickSelectListener onSelectImage;
	private String[] IMAGES;
	private String[] TEXTS;
	private LayoutInflater inflater;
	private Context context;

	public PersonalCertificationPagerAdapter(Context context, String[] img, String[] txt)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.IMAGES = img;
		this.TEXTS = txt;
		// The cast throws ClassCastException at construction if the context does not implement
		// OnClickSelectListener.
		onSelectImage = (OnClickSelectListener) context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The object is the root returned by instantiateItem, so the page layout's root must be a
		// RelativeLayout for this cast to work.
		container.removeView((RelativeLayout) object);
	}

	@Override
	public int getCount()
	{
		// The page count follows IMAGES only. TEXTS needs at least as many entries, or the title
		// lookup throws and the try below swallows the error.
		return IMAGES.length;
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position)
	{
		View imageLayout = inflater.inflate(R.layout.item_personal_certification_view_pager, view, false);

		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img_certification_avatar_id);
		TextView txtTitle = (TextView) imageLayout.findViewById(R.id.txt_certification_title_id);

		try
		{
			// For IMAGES {"", "/a.jpg"}, page 0 shows TEXTS[0] and page 1 shows an empty title.
			txtTitle.setText(IMAGES[position].isEmpty() ? TEXTS[position] : "");
		}
		catch (Exception ignored)
		{
		}

		try
		{
			if (!TextUtils.isEmpty(IMAGES[position]))
			{
				String FilePath = IMAGES[position];
				if (!FilePath.startsWith("file://"))
				{
					FilePath = "file://" + FilePath;
				}
				PabloPicasso.with(context).load(FilePath).config(Bitmap.Config.RGB_565).into(imageView);
			}
		}
		catch (Exception ignored)
		{
		}

		view.addView(imageLayout);

		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// position is captured for each page, so every page reports its own index.
				onSelectImage.selectImage(position);
			}
		});

		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// This works because instantiateItem returns the page view itself as the key object.
		return view == object;
	}

}
