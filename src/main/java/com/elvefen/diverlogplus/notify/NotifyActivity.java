/*
 * Shows the stored notifications in a list. onCreate sets up the toolbar, the query object and the
 * adapter over mListNotify, then starts getAllNotify. That task reads every row off the main
 * thread, drops rows whose VERSION fails the version check, and refills the list in place. Tapping
 * a row opens its URL. onItemDelete, called through OnItemDelSelectListener, deletes a row by its
 * ID after a short delay and then reloads the list.
 */
package com.elvefen.diverlogplus.notify;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.NotifySwipeAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.database.SQLQueryNotifications;
import com.elvefen.diverlogplus.iface.OnItemDelSelectListener;
import com.elvefen.diverlogplus.utils.Utilities;
import com.elvefen.diverlogplus.utils.VersionHelper;

import java.util.ArrayList;

public class NotifyActivity extends BaseActivity implements OnItemDelSelectListener{

    @BindView(R.id.id_lv_notify)
    ListView lvNotify;
    @BindView(R.id.id_tv_empty)
    TextView tvEmpty;
    private NotifySwipeAdapter adapter;
    private SQLQueryNotifications mQueryNotify;
    /**
     * Backing rows for the adapter. Each reload clears and refills this same list rather than
     * assigning a new one, and tap and delete positions index into it.
     */
    private ArrayList<ContentValues> mListNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.tv_notify));
        mQueryNotify = new SQLQueryNotifications(this);
        mListNotify = new ArrayList<>();

        adapter = new NotifySwipeAdapter(NotifyActivity.this, mListNotify);
        lvNotify.setAdapter(adapter);

        lvNotify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // A row with no URL value makes getAsString return null, so trim throws. That,
                    // a stale position, or no app to handle the intent is caught, and the tap then
                    // does nothing.
                    String url = mListNotify.get(i).getAsString("URL").trim();
                    if(!TextUtils.isEmpty(url)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(browserIntent);
                    }
                } catch (Exception e){

                }
            }
        });

        new getAllNotify().execute();
    }

    //getData
    private class getAllNotify extends AsyncTask<Void, Void, ArrayList<ContentValues>>
    {
        @Override
        protected ArrayList<ContentValues> doInBackground(Void... voids) {
            // Runs on a worker thread so the database read does not block the UI.
            return mQueryNotify.getAllNotify();
        }

        @Override
        protected void onPostExecute(ArrayList<ContentValues> notifications) {
            super.onPostExecute(notifications);
            try {
                String currVersion = Utilities.getVersionInfo(NotifyActivity.this);
                for (int i = 0; i < notifications.size(); i++) {
                    String version = notifications.get(i).getAsString("VERSION");
                    if (!TextUtils.isEmpty(version)) {
                        // Keeps a row only when VERSION is empty or compare(currVersion, version)
                        // returns -1. Any other result removes it.
                        if (VersionHelper.compare(currVersion, version) != -1) {
                            notifications.remove(i);
                            // Steps back after a removal because the next row shifts into slot i.
                            // For example, removing index 1 of [A, B, C] puts C at 1, and --i
                            // followed by i++ checks index 1 again.
                            --i;
                        }
                    }
                }
            } catch (Exception e){

            }
            mListNotify.clear();
            mListNotify.addAll(notifications);
            // Tells the adapter to redraw from the refilled list. The empty-state text is then
            // shown only when no rows survive the filter.
            adapter.notifyDataSetChanged();
            if(mListNotify.size()>0) {
                tvEmpty.setVisibility(View.GONE);
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    //delete
    @Override
    public void onItemDelete(final int i) {
        try{
            if(i>=0) {
                // Waits 350 ms before deleting and reloading. The row is looked up in mListNotify
                // when the delay ends, so i must still index that row then. A negative index skips
                // the delete and only reloads.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mQueryNotify.deleteNotify(mListNotify.get(i).getAsString("ID"));
                        new getAllNotify().execute();
                    }
                },350);
            } else {
                new getAllNotify().execute();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
