/*
 * Binds a list of VideoItem objects to rows that show a thumbnail, title, description, length and
 * a selection mark. getView inflates a row only when the list offers no recycled view. It caches
 * that row's child views in a ViewHolder kept as the view's tag, then refills every field from the
 * item at that position. The list given to the constructor is read directly by getCount, getItem
 * and getView.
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
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.model.VideoItem;

import java.util.ArrayList;

public class DiveVideoAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<VideoItem> mListPhoto;

    public DiveVideoAdapter(Activity mActivity, ArrayList<VideoItem> mListPhoto) {
        this.mListPhoto = mListPhoto;
        this.activity = mActivity;
    }

    @Override
    public int getCount() {
        return mListPhoto.size();
    }

    @Override
    public VideoItem getItem(int position) {
        return mListPhoto.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater mInflater = activity.getLayoutInflater();

        // A null convertView means no row is free for reuse, so the layout is inflated and the
        // lookups are done once. Otherwise the holder saved in the tag is taken back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_video_row, null);
            viewHolder.imgVideo = (ImageView) convertView.findViewById(R.id.id_img_video);
            viewHolder.icSelect = (ImageView) convertView.findViewById(R.id.ic_select_id);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.id_iv_title);
            viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.id_iv_description);
            viewHolder.tvDuration = (TextView) convertView.findViewById(R.id.id_tv_video_length);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        VideoItem  item = mListPhoto.get(position);
        // A non-empty URL loads with an error drawable, and RGB_565 decodes at two bytes per pixel
        // instead of four. An empty URL still sends a request with a null path, so a recycled
        // image view also gets a new request.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            PabloPicasso.with(activity).load(item.getImageUrl())
                    .error(R.drawable.ic_photo_not_available)
                    .config(Bitmap.Config.RGB_565).into(viewHolder.imgVideo);
        } else {
            PabloPicasso.with(activity).load((String) null).into(viewHolder.imgVideo);
        }

        viewHolder.tvTitle.setText(item.getVideoTitle());
        viewHolder.tvDescription.setText(item.getVideoDescription());

        viewHolder.tvDuration.setText(item.getVideoLength());


        // Both branches set the visibility because a recycled row keeps whatever the previous item
        // left on it.
        if (mListPhoto.get(position).isSelected()) {
            viewHolder.icSelect.setVisibility(View.VISIBLE);
        }else {
            viewHolder.icSelect.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    public static class ViewHolder {
        public ImageView imgVideo;
        public ImageView icSelect;
        public TextView tvTitle;
        public TextView tvDescription;
        public TextView tvDuration;
    }
}
