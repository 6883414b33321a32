/*
 * Binds DcDeviceItem entries to selectable rows, each with a checkbox and a sync-completed state.
 * getView inflates item_device_select_row only for new rows, caches the child views in an
 * ItemHolder tag, and rebinds the fields for each position. Selection and sync state come from
 * each item's isSelected and isSyncCompleted flags; this adapter only displays them, so whoever
 * changes those flags must refresh the list. A row whose sync is completed is greyed out, with its
 * checkbox hidden and a status label shown in its place.
 */
package com.elvefen.diverlogplus.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.model.DcDeviceItem;

import java.util.ArrayList;

public class DcDeviceSelectAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<DcDeviceItem> mListData;

    public DcDeviceSelectAdapter(Activity activity, ArrayList<DcDeviceItem> listData) {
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
        // Position serves as the id; an empty list yields 0.
        if (mListData.size() > 0)
            return position;
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(R.layout.item_device_select_row, parent, false);

            holder = new ItemHolder();
            holder.rowDcInfo = (LinearLayout) convertView.findViewById(R.id.id_row_dc_info);
            // The layout's own background is saved once at inflation, so a recycled row that was
            // greyed for a completed sync can be restored when it later shows an item that is not
            // yet synced.
            holder.rowDefaultBackground = holder.rowDcInfo.getBackground();
            holder.imageBgCircle = (ImageView) convertView.findViewById(R.id.id_img_bg_circle);
            holder.imageDevice = (ImageView) convertView.findViewById(R.id.id_img_device);
            holder.tvDcName = (TextView) convertView.findViewById(R.id.id_iv_model_name);
            holder.tvOwnerName = (TextView) convertView.findViewById(R.id.id_tv_owner_name);
            holder.tvDCSerialNumber = (TextView) convertView.findViewById(R.id.id_tv_serial_number);
            holder.tvDcLastSynced = (TextView) convertView.findViewById(R.id.id_tv_last_sync);
            holder.cbSelected = (CheckBox) convertView.findViewById(R.id.id_cb_select);
            holder.tvSyncCompleted = (TextView) convertView.findViewById(R.id.id_tv_sync_status);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // The image loads only when a model id exists; the id fills the AssetsImagePath format,
        // and RGB_565 halves the bitmap memory.
        if (!TextUtils.isEmpty(mListData.get(position).getDcModelId())) {
            String imageUrl = String.format(AppCommon.AssetsImagePath, mListData.get(position).getDcModelId());
            PabloPicasso.with(mActivity)
                    .load(imageUrl)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.imageDevice);
        }

        holder.tvDcName.setText(mListData.get(position).getDcName());

        if (!TextUtils.isEmpty(mListData.get(position).getDcOwnerName())) {
            holder.tvOwnerName.setText(mListData.get(position).getDcOwnerName());
            holder.tvOwnerName.setVisibility(View.VISIBLE);
        } else {
            // Hide the owner name when none is set
            holder.tvOwnerName.setVisibility(View.GONE);
        }

        // Builds the text as the localized serial label, a colon and space, then the serial.
        String sInfo = mActivity.getString(R.string.dive_dc_serialnumber).concat(": ")
                .concat(mListData.get(position).getDcSerialNumber());
        holder.tvDCSerialNumber.setText(sInfo);

        // Whitespace-only sync text counts as empty and hides the line.
        if (!TextUtils.isEmpty(mListData.get(position).getDcLastSync().trim())) {
            holder.tvDcLastSynced.setVisibility(View.VISIBLE);

            sInfo = mActivity.getString(R.string.tv_last_synced).concat(": ")
                    .concat(mListData.get(position).getDcLastSync());
            holder.tvDcLastSynced.setText(sInfo);
        } else {
            holder.tvDcLastSynced.setVisibility(View.GONE);

        }

        // Every selectable row shows the green circle, whatever the item's isExisted flag holds.
        holder.imageBgCircle.setImageResource(R.drawable.ic_circle_green);

        // The checked state is set both ways because a recycled checkbox still carries the
        // previous item's state.
        if (mListData.get(position).isSelected()) {
            holder.cbSelected.setChecked(true);
        } else {
            holder.cbSelected.setChecked(false);
        }

        // Completed rows switch to a solid colorLightMidGray background and replace the checkbox
        // with the status text; the else branch undoes all three changes so recycled rows never
        // inherit them.
        if (mListData.get(position).isSyncCompleted()) {
            holder.rowDcInfo.setBackground(new ColorDrawable(ContextCompat.getColor(mActivity, R.color.colorLightMidGray)));
            holder.cbSelected.setVisibility(View.GONE);
            holder.tvSyncCompleted.setVisibility(View.VISIBLE);
        } else {
            holder.rowDcInfo.setBackground(holder.rowDefaultBackground);
            holder.cbSelected.setVisibility(View.VISIBLE);
            holder.tvSyncCompleted.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holder cached in the row tag; rowDefaultBackground belongs to the inflated row it was read
     * from.
     */
    class ItemHolder {
        private LinearLayout rowDcInfo;
        private Drawable rowDefaultBackground;
        private TextView tvDcName;
        private TextView tvDCSerialNumber;
        private TextView tvDcLastSynced;
        private TextView tvOwnerName;
        private TextView tvSyncCompleted;
        private ImageView imageBgCircle;
        private ImageView imageDevice;
        private CheckBox cbSelected;
    }

}
