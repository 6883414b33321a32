/*
 * Shows the notification list inside a fragment. onAttach creates the query object; onViewCreated
 * builds the adapter over mListNotify, starts getAllNotify and sets the tap handler. The task
 * reads every notification off the main thread. It removes rows with a non-empty VERSION for which
 * VersionHelper.compare(current, VERSION) is not -1, then refills mListNotify in place. A tapped
 * row's non-empty URL opens through an ACTION_VIEW intent.
 */
package com.elvefen.diverlogplus.notify;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.NotifySwipeAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.database.SQLQueryNotifications;
import com.elvefen.diverlogplus.utils.Utilities;
import com.elvefen.diverlogplus.utils.VersionHelper;

import java.util.ArrayList;

public class NotifyTab extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.id_lv_notify)
    ListView lvNotify;
    @BindView(R.id.id_tv_empty)
    TextView tvEmpty;

    private NotifySwipeAdapter adapter;
    private SQLQueryNotifications mQueryNotify;
    private ArrayList<ContentValues> mListNotify;

    /**
     * Factory with no arguments; the fragment is created without a bundle.
     */
    public static NotifyTab newInstance() {
        return new NotifyTab();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_notifi_tab;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //Init DB
        mQueryNotify = new SQLQueryNotifications(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListNotify = new ArrayList<>();

        adapter = new NotifySwipeAdapter(getActivity(), mListNotify);
        lvNotify.setAdapter(adapter);

        // Started before the click listener is set. The listener only reads mListNotify when a row
        // is tapped, so this order is harmless.
        new getAllNotify().execute();

        lvNotify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // A missing URL (null, so trim throws), a stale position, or no app to handle
                    // the intent is caught, and the tap has no effect.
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
    }

    //getData
    private class getAllNotify extends AsyncTask<Void, Void, ArrayList<ContentValues>>
    {
        @Override
        protected ArrayList<ContentValues> doInBackground(Void... voids) {
            // Worker-thread database read; the result is handed to onPostExecute on the main
            // thread.
            return mQueryNotify.getAllNotify();
        }

        @Override
        protected void onPostExecute(ArrayList<ContentValues> notifications) {
            super.onPostExecute(notifications);
            try {
                String currVersion = Utilities.getVersionInfo(getActivity());
                for (int i = 0; i < notifications.size(); i++) {
                    String version = notifications.get(i).getAsString("VERSION");
                    if (!TextUtils.isEmpty(version)) {
                        if (VersionHelper.compare(currVersion, version) != -1) {
                            // Removing at i shifts later rows down one slot, so --i makes the loop
                            // check index i again.
                            notifications.remove(i);
                            --i;
                        }
                    }
                }
            } catch (Exception e){

            }
            mListNotify.clear();
            mListNotify.addAll(notifications);
            // The adapter is notified only when rows remain. An empty result just shows tvEmpty.
            if(mListNotify.size()>0) {
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(View.GONE);
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
    }
}
