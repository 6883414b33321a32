/*
 * Shows DcDeviceItem entries in swipeable rows whose revealed delete button reports the tapped
 * position to the hosting activity. The swipe library splits the work: generateView inflates
 * item_device_row_swipe and wires the click handlers once for each created view, while fillValues
 * binds the item at a position to that view each time it is shown. Because the delete handler is
 * created before the view is bound to any later position, fillValues stores the current position
 * in the button's tag and the handler reads it back at click time. The hosting activity must
 * implement OnItemDelSelectListener, which receives the delete callback.
 */
package com.elvefen.diverlogplus.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.iface.OnItemDelSelectListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;

public class DcDeviceSwipeAdapter extends BaseSwipeAdapter {

    private Activity mActivity;
    private ArrayList<DcDeviceItem> mListData;
    private OnItemDelSelectListener mOnDiveDelSelectListener;

    public DcDeviceSwipeAdapter(Activity activity, ArrayList<DcDeviceItem> listData) {
        mActivity = activity;
        mListData = listData;
        // This cast throws ClassCastException at construction if the activity does not implement
        // OnItemDelSelectListener.
        mOnDiveDelSelectListener = (OnItemDelSelectListener) activity;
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
        if (mListData.size() > 0)
            return position;
        return 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id from the row layout.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View convertView = inflater.inflate(R.layout.item_device_row_swipe, parent, false);

        // Both click handlers below capture this layout, so each one closes the row it belongs to.
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));

        Button btnDelete = (Button) convertView.findViewById(R.id.delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position written by fillValues, not the position argument, because
                // that argument only reflects the position the view was first created for.
                int pos = (int) v.getTag();
                mOnDiveDelSelectListener.onItemDelete(pos);
                // Closes the row after notifying the listener, so the row does not stay swiped
                // open.
                swipeLayout.close();
            }
        });

        // Close row by tapping on it!
        convertView.findViewById(R.id.id_layout_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the revealed area closes the row without deleting anything.
                swipeLayout.close();
            }
        });

        return convertView;
    }

    @Override
    public void fillValues(int position, View convertView) {
        ImageView imageBgCircle = (ImageView) convertView.findViewById(R.id.id_img_bg_circle);
        ImageView imageDevice = (ImageView) convertView.findViewById(R.id.id_img_device);
        TextView tvDcName = (TextView) convertView.findViewById(R.id.id_iv_model_name);
        TextView tvOwnerName = (TextView) convertView.findViewById(R.id.id_tv_owner_name);
        TextView tvSerialNumber = (TextView) convertView.findViewById(R.id.id_tv_serial_number);
        TextView tvLastSync = (TextView) convertView.findViewById(R.id.id_tv_last_sync);
        Button btnDelete = (Button) convertView.findViewById(R.id.delete);

        // This must run on every bind, because generated views are reused for other positions and
        // the delete handler relies on this tag.
        btnDelete.setTag(position);

        if (!TextUtils.isEmpty(mListData.get(position).getDcModelId())) {
            String imageUrl = String.format(AppCommon.AssetsImagePath, mListData.get(position).getDcModelId());
            PabloPicasso.with(mActivity)
                    .load(imageUrl)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageDevice);
        }

        tvDcName.setText(mListData.get(position).getDcName());

        if (!TextUtils.isEmpty(mListData.get(position).getDcOwnerName())) {
            tvOwnerName.setText(mListData.get(position).getDcOwnerName());
            tvOwnerName.setVisibility(View.VISIBLE);
        } else {
            // Hide the owner name when none is set
            tvOwnerName.setVisibility(View.GONE);
        }

        // Any exception in this block leaves the serial and sync lines as they were for this view.
        try {
            tvSerialNumber.setText(mActivity.getString(R.string.dive_dc_serialnumber).concat(": ")
                    .concat(mListData.get(position).getDcSerialNumber()));

            if (!TextUtils.isEmpty(mListData.get(position).getDcLastSync().trim())) {
                tvLastSync.setVisibility(View.VISIBLE);

                // The stored sync string passes through Utilities.formatLastSyncedDate with the
                // activity before display, unlike the raw text shown by the other device adapters.
                String dateInFormLong = Utilities.formatLastSyncedDate(mListData.get(position).getDcLastSync(), mActivity);
                tvLastSync.setText(mActivity.getString(R.string.tv_last_synced).concat(": ").concat(dateInFormLong));
            } else {
                tvLastSync.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // The circle is always green in this list.
        imageBgCircle.setImageResource(R.drawable.ic_circle_green);
    }

}
