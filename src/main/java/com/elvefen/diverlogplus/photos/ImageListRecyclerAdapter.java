/*
 * Keeps its own list of CustomGallery items and draws each one as a thumbnail with a check mark.
 * Selection is stored in each item's isSeleted flag, so it outlives view recycling.
 * changeSelection flips the flag and the tapped cell's mark at once, onBindViewHolder redraws the
 * mark from the flag, and getSelected gathers the flagged items. setMultiplePick itself sends no
 * redraw, so cells change only on their next bind.
 */
package com.elvefen.diverlogplus.photos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;

/**
 * Grid of the device's images for GalleryActivity. A tap is handed to the EventListener, which
 * toggles the image with changeSelection when multiple pick is on.
 */
public class ImageListRecyclerAdapter extends RecyclerView.Adapter<ImageListRecyclerAdapter.VerticalItemHolder> {

    private Activity mActivity;
    private ArrayList<CustomGallery> mItems = new ArrayList<>();
    private boolean isActionMultiplePick;
    private EventListener mEventListener;
    /**
     * Side of one square cell: a quarter of the screen width, a sixth on tablets, as the grid's
     * column count.
     */
    private int mSize;

    public ImageListRecyclerAdapter(Activity activity) {
        this.mActivity = activity;
        this.mSize = Utilities.getSizeOfGallery(activity);
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    public void setEventListner(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public void addAll(ArrayList<CustomGallery> files) {
        // Clearing first makes this a replace, not an append; the list object is the adapter's
        // own, but the CustomGallery items are shared with the caller.
        mItems.clear();
        mItems.addAll(files);
        notifyDataSetChanged();
    }

    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> selected = new ArrayList<>();
        for (CustomGallery item : mItems) {
            // The result keeps list order and is empty, not null, when nothing is flagged.
            if (item.isSeleted) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void changeSelection(VerticalItemHolder holder, int position) {
        // In single pick a tap changes neither the flag nor the mark.
        if (!isActionMultiplePick) {
            return;
        }
        CustomGallery item = mItems.get(position);
        item.isSeleted = !item.isSeleted;
        // Only this holder is touched and no notify is sent; a later rebind reads the same flag
        // back.
        holder.imgQueueMultiSelected.setVisibility(item.isSeleted ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public VerticalItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false);
        // Only the height is set here, to mSize; the width comes from the layout and the grid.
        view.getLayoutParams().height = mSize;
        return new VerticalItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final VerticalItemHolder holder, int position) {
        CustomGallery item = mItems.get(position);
        // RGB_565 takes 2 bytes a pixel against 4 for ARGB_8888, so a 270 px cell costs 270×270×2
        // = 145,800 bytes; centerCrop after resize fills the square without stretching.
        PabloPicasso.with(mActivity).load(item.sdCardUri)
                .error(R.drawable.ic_photo_not_available)
                .config(Bitmap.Config.RGB_565).centerCrop().resize(mSize, mSize)
                .into(holder.imgQueue);
        // Set on every bind, both ways, because a recycled holder may still show another item's
        // mark.
        holder.imgQueueMultiSelected.setVisibility(isActionMultiplePick && item.isSeleted ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    // The position is read at tap time rather than captured at bind, so it follows
                    // items that moved since.
                    mEventListener.onItemClickListener(holder.getAdapterPosition(), holder);
                }
            }
        });
    }

    public interface EventListener {
        void onItemClickListener(int position, VerticalItemHolder mHolder);
    }

    public class VerticalItemHolder extends RecyclerView.ViewHolder {
        ImageView imgQueue;
        ImageView imgQueueMultiSelected;

        public VerticalItemHolder(View itemView) {
            super(itemView);
            imgQueue = itemView.findViewById(R.id.id_img_gallery);
            imgQueueMultiSelected = itemView.findViewById(R.id.id_img_gallery_selected);
        }
    }
}
