/*
 * Binds VideoItem entries to card rows in a RecyclerView. Each card shows a thumbnail loaded
 * through PabloPicasso and, when present, a length label. A tap goes from the row holder's onClick
 * to the ClickOnRow listener set at bind time. From there it goes to the context given to the
 * constructor, which must implement ClickOnVideoItem.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.model.VideoItem;

import java.util.ArrayList;

public class VideosCardAdapter extends RecyclerView.Adapter<VideosCardAdapter.BuddiesItemRowHolder> {
    private ArrayList<VideoItem> itemsList;
    private Context mContext;
    private ClickOnVideoItem mClickOnRowItem;

    public VideosCardAdapter(Context context, ArrayList<VideoItem> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        // The context is cast to the selection callback here, so a context that does not implement
        // ClickOnVideoItem fails with a ClassCastException at construction.
        this.mClickOnRowItem = (ClickOnVideoItem) context;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero items instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    @Override
    public void onBindViewHolder(BuddiesItemRowHolder holder, int i) {
        VideoItem item = itemsList.get(i);
        try {
            // RGB_565 uses two bytes per pixel and has no alpha, which halves thumbnail memory.
            // Errors raised while loading are swallowed, leaving the image as it was.
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                PabloPicasso.with(mContext).load(item.getImageUrl()).config(Bitmap.Config.RGB_565).into(holder.image);
            } else {
                // Without a URL, any pending load is cancelled and the image is cleared. A
                // recycled card then cannot show the previous item's thumbnail, or have it arrive
                // late.
                PabloPicasso.with(mContext).cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
            }
        } catch (Exception e) {
        }
        if (item.getVideoLength() == null || TextUtils.isEmpty(item.getVideoLength())) {
            holder.videoLength.setVisibility(View.GONE);
        } else {
            holder.videoLength.setText(item.getVideoLength());
            holder.videoLength.setVisibility(View.VISIBLE);
        }
        // The listener reads the item at the position reported at click time, not the index i from
        // binding. A click therefore selects whatever the row holds at that moment.
        holder.setClickListener(new VideosCardAdapter.ClickOnRow() {
            @Override
            public void onClick(View v, int position, boolean isLongClick) {
                mClickOnRowItem.onVideoSelected(itemsList.get(position));
            }
        });
    }

    @Override
    public BuddiesItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.videos_card_row, null);
        BuddiesItemRowHolder mh = new BuddiesItemRowHolder(view);
        return mh;
    }

    public class BuddiesItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        protected ImageView image;
        protected TextView videoLength;
        private ClickOnRow clickListener;

        public BuddiesItemRowHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.itemImage);
            this.videoLength = (TextView) view.findViewById(R.id.id_tv_video_length);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives NO_POSITION while the row is being removed or the data is
            // changing. Such clicks are dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onClick(v, position, false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }

        public void setClickListener(ClickOnRow clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Internal link between a row holder and the adapter. The only call shown passes false for
     * isLongClick.
     */
    interface ClickOnRow {
        public void onClick(View view, int position, boolean isLongClick);
    }

    /**
     * Must be implemented by the hosting context; it receives the tapped VideoItem.
     */
    public interface ClickOnVideoItem {
        public void onVideoSelected(VideoItem buddyItem);
    }
}
