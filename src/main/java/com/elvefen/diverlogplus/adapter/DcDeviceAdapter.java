/*
 * Binds a list of DcDeviceItem entries to device rows, one inflated item_device_row per visible
 * item. getView inflates a row only when no recycled view is passed in, caches its child views in
 * an ItemHolder stored as the view's tag, and then rebinds the fields from the item at that
 * position. The adapter keeps the caller's list reference rather than a copy, so changes the
 * caller makes to that list show after notifyDataSetChanged.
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
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.model.DcDeviceItem;

import java.util.ArrayList;

public class DcDeviceAdapter extends BaseAdapter {

    /**
     * Serves as the inflater context and as the source for strings and image loading.
     */
    private Activity mActivity;
    private ArrayList<DcDeviceItem> mListData;

    public DcDeviceAdapter(Activity activity, ArrayList<DcDeviceItem> listData) {
        mActivity = activity;
        mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id follows the position, not the item, when the
        // list changes; an empty list yields 0.
        if (mListData.size() > 0) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;

        // Inflation and the findViewById lookups run only for a new row; recycled rows reuse the
        // holder from the tag, so each field below is set or hidden on every call to replace the
        // previous item's values.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(R.layout.item_device_row, parent, false);

            holder = new ItemHolder();
            holder.imageBgCircle = (ImageView) convertView.findViewById(R.id.id_img_bg_circle);
            holder.imageDevice = (ImageView) convertView.findViewById(R.id.id_img_device);
            holder.tvDcName = (TextView) convertView.findViewById(R.id.id_iv_model_name);
            holder.tvOwnerName = (TextView) convertView.findViewById(R.id.id_tv_owner_name);
            holder.tvDCSerialNumber = (TextView) convertView.findViewById(R.id.id_tv_serial_number);
            holder.tvDcLastSynced = (TextView) convertView.findViewById(R.id.id_tv_last_sync);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // The model id fills the AppCommon.AssetsImagePath format to build the image location;
        // RGB_565 decoding uses two bytes per pixel instead of four.
        if (!TextUtils.isEmpty(mListData.get(position).getDcModelId())) {
            String imageUrl = String.format(AppCommon.AssetsImagePath, mListData.get(position).getDcModelId());
            PabloPicasso.with(mActivity)
                    .load(imageUrl)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.imageDevice);
        }

        holder.tvDcName.setText(mListData.get(position).getDcName());

        // An exception anywhere in this block skips the remaining bindings for this row, leaving
        // those views as they were.
        try {
            String sInfo = mActivity.getString(R.string.dive_dc_serialnumber).concat(": ")
                    .concat(mListData.get(position).getDcSerialNumber());
            holder.tvDCSerialNumber.setText(sInfo);

            // Sync text that is blank or only whitespace hides the whole line instead of showing
            // an empty label.
            if (!TextUtils.isEmpty(mListData.get(position).getDcLastSync().trim())) {
                holder.tvDcLastSynced.setVisibility(View.VISIBLE);

                sInfo = mActivity.getString(R.string.tv_last_synced).concat(": ")
                        .concat(mListData.get(position).getDcLastSync());
                holder.tvDcLastSynced.setText(sInfo);
            } else {
                holder.tvDcLastSynced.setVisibility(View.GONE);

            }

            // Green marks an item whose isExisted flag is true, blue any other.
            if (mListData.get(position).isExisted()) {
                holder.imageBgCircle.setImageResource(R.drawable.ic_circle_green);
            } else {
                holder.imageBgCircle.setImageResource(R.drawable.ic_circle_blue);
            }

            if (!TextUtils.isEmpty(mListData.get(position).getDcOwnerName())) {
                holder.tvOwnerName.setText(mListData.get(position).getDcOwnerName());
                holder.tvOwnerName.setVisibility(View.VISIBLE);
            } else {
                // Hide the owner name when none is set
                holder.tvOwnerName.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }

        return convertView;
    }

    /**
     * View holder kept in the row's tag so the child lookups run once per inflated row.
     */
    class ItemHolder {
        private TextView tvDcName;
        private TextView tvDCSerialNumber;
        private TextView tvDcLastSynced;
        private TextView tvOwnerName;
        private ImageView imageBgCircle;
        private ImageView imageDevice;
    }

}
