/*
 * Shows a list of ContentModel dive records, one row per record, inflated from
 * item_list_view_dive_sync. Row views are reused: a DiveSyncItemHolder caches their child views
 * and is stored as the row view's tag. Each row gets an icon chosen from the dive mode string, a
 * 1-based row number, the location and a comma-joined info line. A check mark appears when the
 * record is selected, and an update label when the record needs an update. The list is kept by
 * reference, not copied, so the caller's edits to it are what the adapter reads.
 */
package com.elvefen.diverlogplus.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.ContentModel;

import java.util.ArrayList;

public class SyncDiveAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<ContentModel> divedataList;
    /**
     * Scratch buffer for the info line. A new one is created on every getView call, so nothing
     * carries over between rows.
     */
    private StringBuilder infoBuilder = null;

    public SyncDiveAdapter(Activity mActivity, ArrayList<ContentModel> divedataList) {
        this.mActivity = mActivity;
        this.divedataList = divedataList;
    }

    @Override
    public int getCount() {
        return divedataList.size();
    }

    @Override
    public Object getItem(int position) {
        return divedataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        // The id is simply the position. The 0 fallback applies only to an empty list, where the
        // list does not ask for any item.
        if (divedataList.size() > 0) {
            return position;
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiveSyncItemHolder holder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are looked up once. A recycled row gets its cached holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_list_view_dive_sync, parent, false);
            holder = new DiveSyncItemHolder();
            holder.imageDiveType = (ImageView) convertView.findViewById(R.id.image_dive_type);
            holder.tvDiveNumber = (TextView) convertView.findViewById(R.id.id_tv_dive_number);
            holder.tvDiveLocation = (TextView) convertView.findViewById(R.id.id_tv_dive_location);
            holder.tvDiveInfo = (TextView) convertView.findViewById(R.id.id_tv_dive_info);
            holder.textUpDateDive = (TextView) convertView.findViewById(R.id.txt_update_id);
            holder.imgChecked = (ImageView) convertView.findViewById(R.id.id_img_checked);
            convertView.setTag(holder);
        } else {
            holder = (DiveSyncItemHolder) convertView.getTag();
        }
        ContentModel divedata = new ContentModel();
        divedata = divedataList.get(position);
        // Any mode other than the four listed, such as an empty string, falls back to the no-deco
        // icon, the same as NORMAL.
        if (divedata.getDiveMode().equals("NORMAL")) {
            holder.imageDiveType.setImageResource(R.drawable.ic_no_deco_dive);
        } else if (divedata.getDiveMode().equals("DECO")) {
            holder.imageDiveType.setImageResource(R.drawable.ic_deco_dive);
        } else if (divedata.getDiveMode().equals("FREE")) {
            holder.imageDiveType.setImageResource(R.drawable.ic_free_dive);
        } else if (divedata.getDiveMode().equals("MANUAL")) {
            holder.imageDiveType.setImageResource(R.drawable.ic_manual_dive);
        } else {
            holder.imageDiveType.setImageResource(R.drawable.ic_no_deco_dive);
        }
        // The shown number comes from the list position, not from the record, so removing or
        // reordering entries renumbers the rows.
        holder.tvDiveNumber.setText(String.valueOf(position + 1));
        holder.tvDiveLocation.setText(divedata.getLocation());
        infoBuilder = new StringBuilder();
        // A date stored as the literal "None" is treated as missing, the same as an empty one.
        if (!TextUtils.isEmpty(divedata.getDiveDate()) && !divedata.getDiveDate().equals("None")) {
            infoBuilder.append(divedata.getDiveDate());
        }
        if (!TextUtils.isEmpty(divedata.getDiveTime())) {
            infoBuilder.append(", ").append(divedata.getDiveTime());
        }

        try {
            // Model and serial are added only when the model is non-empty and the trimmed serial
            // parses to a positive integer. For example, model "X" and serial "42" add ", X-42". A
            // non-numeric or missing serial throws inside the try, and that part is left out.
            if (!TextUtils.isEmpty(divedata.getModel()) && Integer.parseInt(divedata.getSerialno().trim()) > 0) {
                infoBuilder.append(", ").append(divedata.getModel()).append("-").append(divedata.getSerialno());
            }
        } catch (Exception nfe) {
        }
        // Extra dive info is added only after some earlier text. Its square brackets are removed,
        // so "[a, b]" becomes "a, b".
        if (!TextUtils.isEmpty(infoBuilder.toString().trim()) && !TextUtils.isEmpty(divedata.getDiveinfo())) {
            infoBuilder.append(", ").append(divedata.getDiveinfo().replace("[", "").replace("]", ""));
        }
        holder.tvDiveInfo.setText(infoBuilder.toString());
        // Visibility is set in both branches because a recycled row may still show the state of
        // the record it held before.
        if (divedata.isSelected()) {
            holder.imgChecked.setVisibility(View.VISIBLE);
        } else {
            holder.imgChecked.setVisibility(View.GONE);
        }
        if (divedata.isNeedUpdate()) {
            holder.textUpDateDive.setVisibility(View.VISIBLE);
        } else {
            holder.textUpDateDive.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the child views of one row so that a reused row does not look them up again.
     */
    class DiveSyncItemHolder {
        private ImageView imageDiveType;
        private TextView tvDiveNumber;
        private TextView tvDiveLocation;
        private TextView tvDiveInfo;
        public TextView textUpDateDive;
        public ImageView imgChecked;
    }
}
