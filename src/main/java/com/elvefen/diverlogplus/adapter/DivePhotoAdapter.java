/*
 * Shows photo thumbnails, each with a selection mark taken from PhotoItem.isSelected. getView
 * reuses rows through ViewHolder tags and loads each stored file path through PabloPicasso,
 * cropped to AppCommon's photo size. mNotifyDataSetChanged swaps in a copy of a new list and
 * redraws.
 */
package com.elvefen.diverlogplus.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.model.PhotoItem;

import java.util.ArrayList;

public class DivePhotoAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<PhotoItem> mListPhoto;

    public DivePhotoAdapter(Activity activity, ArrayList<PhotoItem> mListPhoto) {
        this.mListPhoto = mListPhoto;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return mListPhoto.size();
    }

    @Override
    public PhotoItem getItem(int i) {
        return mListPhoto.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports ID 0, so IDs cannot tell photos apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        ViewHolder holder = null;
        LayoutInflater mLayoutInflater = activity.getLayoutInflater();
        if (vi == null) {
            holder = new ViewHolder();
            // With a null parent, the item layout's root layout params are not applied when it is
            // inflated.
            vi = mLayoutInflater.inflate(R.layout.item_photo_adapter, null);

            holder.divePhoto = (ImageView) vi.findViewById(R.id.img_id);
            holder.icSelect = (ImageView) vi.findViewById(R.id.ic_select_id);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // INVISIBLE, unlike GONE, keeps the icon's space, so the row layout does not shift when
        // the selection changes.
        holder.icSelect.setVisibility(mListPhoto.get(i).isSelected() ? View.VISIBLE : View.INVISIBLE);

        if (!TextUtils.isEmpty(mListPhoto.get(i).getPath())) {
            PabloPicasso.with(activity).load("file://" + mListPhoto.get(i).getPath())
                    .error(R.drawable.ic_photo_not_available)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.bg_boder_white)
                    .centerCrop()
                    .resize(AppCommon.PHOTO_WIDTH, AppCommon.PHOTO_HEIGHT).into(holder.divePhoto);
        } else {
            // An empty path still issues a request with only the placeholder, so a recycled view
            // gets the placeholder rather than keeping the previous photo.
            PabloPicasso.with(activity).load((String) null)
                    .placeholder(R.drawable.bg_boder_white).into(holder.divePhoto);
        }

        return vi;
    }

    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not reach it until
     * the next call.
     */
    public void mNotifyDataSetChanged(ArrayList<PhotoItem> listPhoto) {
        mListPhoto = new ArrayList<>();
        mListPhoto.addAll(listPhoto);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public ImageView divePhoto;
        public ImageView icSelect;
    }
}
