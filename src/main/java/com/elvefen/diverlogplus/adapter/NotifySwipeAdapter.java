/*
 * Lists notifications as swipeable rows, each showing a topic, a date and time, and details from
 * ContentValues. The swipe library calls generateView to create a row and wire its buttons once,
 * then calls fillValues to bind data each time the row is shown. The delete button reads the row
 * position stored in its tag and passes it to the activity, which must implement
 * OnItemDelSelectListener.
 */
package com.elvefen.diverlogplus.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnItemDelSelectListener;

import java.util.ArrayList;

public class NotifySwipeAdapter extends BaseSwipeAdapter{
    private Activity mActivity;
    private ArrayList<ContentValues> mListData;
    private OnItemDelSelectListener mOnDiveDelSelectListener;

    public NotifySwipeAdapter(Activity activity, ArrayList<ContentValues> list){
        mActivity = activity;
        mListData = list;
        // The cast throws ClassCastException here if the activity does not implement
        // OnItemDelSelectListener.
        mOnDiveDelSelectListener = (OnItemDelSelectListener)activity;
    }

    @Override
    public void fillValues(int i, View convertView) {
        TextView txtTopic = (TextView)convertView.findViewById(R.id.id_iv_topic);
        TextView txtDateTime = (TextView)convertView.findViewById(R.id.id_tv_date_time);
        TextView txtDetails = (TextView)convertView.findViewById(R.id.id_tv_details);
        Button btnDelete = (Button)convertView.findViewById(R.id.delete);
        // The position is stored on the button each time the row is bound, so the listener created
        // once in generateView still reports the row currently shown.
        btnDelete.setTag(i);
        txtTopic.setText(mListData.get(i).getAsString("TOPIC"));
        txtDateTime.setText(mListData.get(i).getAsString("DATETIME"));
        txtDetails.setText(mListData.get(i).getAsString("DETAILS"));
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_notify_row_swipe, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));

        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer)v.getTag();
                // The activity does the deletion; this adapter does not remove anything from
                // mListData itself.
                mOnDiveDelSelectListener.onItemDelete(pos);
                swipeLayout.close();
            }
        });

        // Tapping this view only closes the swipe layout without deleting anything.
        convertView.findViewById(R.id.id_layout_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        if(mListData.size() > 0) {
            return i;
        } else {
            return 0;
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same swipe layout id, and generateView looks it up with this id.
        return R.id.swipe;
    }
}
