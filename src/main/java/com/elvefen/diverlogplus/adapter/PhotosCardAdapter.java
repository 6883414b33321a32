/*
 * Shows each PhotoItem as an image card and reports taps to the hosting context, which must
 * implement ClickOnPhotoItem because the constructor casts it. onBindViewHolder loads the photo
 * through PabloPicasso, center-cropped to 480x320, and gives the holder a ClickOnRow that turns a
 * tapped position into its PhotoItem. The holder registers itself as the row's click listener when
 * it is built. Its onClick uses getAdapterPosition and calls the ClickOnRow set during bind, so it
 * relies on bind having run first.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.model.PhotoItem;

import java.util.ArrayList;

public class PhotosCardAdapter extends RecyclerView.Adapter<PhotosCardAdapter.BuddiesItemRowHolder>
{
	interface ClickOnRow
	{
		void onClick(View view, int position, boolean isLongClick);
	}
	
	public interface ClickOnPhotoItem
	{
		void onPhotoSelected(PhotoItem item);
	}
	
	private ArrayList<PhotoItem> itemsList;
	private Context mContext;
	private ClickOnPhotoItem mClickOnRowItem;
	
	public PhotosCardAdapter(Context context, ArrayList<PhotoItem> itemsList)
	{
		this.itemsList = itemsList;
		this.mContext = context;
		// The cast throws at construction if the context does not implement ClickOnPhotoItem.
		mClickOnRowItem = (ClickOnPhotoItem) mContext;
	}

	@Override
	public int getItemCount()
	{
		// A null list counts as zero items.
		return (null != itemsList ? itemsList.size() : 0);
	}

	@Override
	public void onBindViewHolder(BuddiesItemRowHolder holder, int position)
	{
		final PhotoItem item = itemsList.get(position);
		
		try
		{
			if (!TextUtils.isEmpty(item.getPath()))
			{
				String FilePath = "file://" + item.getPath();
				PabloPicasso.with(mContext).load(FilePath).error(R.drawable.ic_photo_not_available).config(Bitmap.Config.RGB_565).noFade().centerCrop()
					.resize(480, 320).into(holder.image);
			}
			else
			{
				// For an empty path, any pending load on the reused view is cancelled and the
				// image is cleared, so an earlier photo does not stay visible.
				PabloPicasso.with(mContext).cancelRequest(holder.image);
				holder.image.setImageDrawable(null);
			}
		}
		catch (Exception ignored)
		{
		}

		// A new listener is set on every bind. It looks up the item with the position given at
		// click time, not the bind position, so it stays correct after items move.
		holder.setClickListener(new ClickOnRow()
		{
			@Override
			public void onClick(View view, int position, boolean isLongClick)
			{
				mClickOnRowItem.onPhotoSelected(itemsList.get(position));
			}
		});
	}

	@Override
	public BuddiesItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Because the view is inflated with a null parent, the layout params set on the row root
		// in XML are not applied.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_card_row, null);
		BuddiesItemRowHolder cardRowHolder = new BuddiesItemRowHolder(view);
		return cardRowHolder;
	}

	public class BuddiesItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
	{
		protected ImageView image;
		private ClickOnRow clickListener;

		public BuddiesItemRowHolder(View view)
		{
			super(view);
			image = (ImageView) view.findViewById(R.id.itemImage);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			int position = getAdapterPosition();
			// getAdapterPosition returns NO_POSITION during some layout changes or after removal;
			// skipping that case keeps -1 from reaching itemsList.get.
			if (position != RecyclerView.NO_POSITION)
			{
				this.clickListener.onClick(v, position, false);
			}
		}

		@Override
		public boolean onLongClick(View v)
		{
			return true;
		}

		public void setClickListener(ClickOnRow cl)
		{
			this.clickListener = cl;
		}
	}
}
