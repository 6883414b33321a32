/*
 * Lists the logged equipment, filters it through a debounced search box, and hands a tapped item
 * to the host activity or back to a calling activity. All rows are loaded from SQLStatistics into
 * equipmentItems when the view is created. Queries of two or more characters run a timer, then
 * SearchTask, then a delayed UI update that refills mListTemp, the list the adapter shows.
 * Clearing or deleting the text back to blank restores the full list. In select mode, type-1 items
 * are dropped and the rest are sorted by name. A tap then returns the item as the activity result
 * instead of calling the listener.
 */
package com.elvefen.diverlogplus.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.EquipmentSectionAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.database.SQLStatistics;
import com.elvefen.diverlogplus.iface.OnItemSelectedListener;
import com.elvefen.diverlogplus.model.EquipmentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class FrgStatisticsByEquipment extends BaseFragment {

    @BindView(R.id.id_tv_title)
    TextView tvTitle;
    @BindView(R.id.id_search)
    SearchView mSearchView;
    @BindView(R.id.pb_loading_indicator)
    ProgressBar mProgressSearching;
    @BindView(R.id.id_lv)
    PinnedSectionListView mListView;
    /**
     * equipmentItems holds the full loaded set. mListTemp is the list the adapter displays and is
     * changed in place by search and reset.
     */
    private ArrayList<EquipmentItem> equipmentItems = new ArrayList<>();
    private ArrayList<EquipmentItem> mListTemp = new ArrayList<>();
    private SQLStatistics sqlStas;
    private EquipmentSectionAdapter adapter;
    /**
     * -1 means browse mode. Any other SELECT_MODE argument switches to select mode.
     */
    private int selectMode = -1;

    //xử lý tìm kiếm
    private Timer timer;
    private OnItemSelectedListener mOnItemSelectedListener;
    private EditText searchEditText;

    /**
     * Case-insensitive substring match on item names, keeping the master order. For example, the
     * key "Reg" matches "Regulator" and "Backup reg". It reads equipmentItems from the search
     * task's background thread.
     */
    private ArrayList<EquipmentItem> getSearchList(String key) {

        ArrayList<EquipmentItem> mListTemp1 = new ArrayList<>();
        for (int i = 0; i < equipmentItems.size(); i++) {
            if (equipmentItems.get(i).getNAME().toLowerCase().contains(key.toLowerCase())) {
                mListTemp1.add(equipmentItems.get(i));
            }
        }
        return mListTemp1;
    }

    public static FrgStatisticsByEquipment newInstance() {
        return new FrgStatisticsByEquipment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_statistics_equipment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnItemSelectedListener, or this cast throws on attach.
        mOnItemSelectedListener = (OnItemSelectedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectMode = getArguments().getInt("SELECT_MODE", -1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending debounced search so it cannot fire after the fragment leaves its
        // activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (selectMode != -1) {
            tvTitle.setText(getString(R.string.tv_search_by_dc));
        }

        // Reaches into the SearchView's internal text field so its size, alignment and hint can be
        // set, and so the deletion watcher below can be attached.
        searchEditText = (EditText) mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextSize(16);
        searchEditText.setGravity(Gravity.CENTER);
        searchEditText.setHint(getString(R.string.statistics_search_title));
        mProgressSearching.getIndeterminateDrawable().setColorFilter(0x9016AB05,
                android.graphics.PorterDuff.Mode.MULTIPLY);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // Queries shorter than two characters start no search. Each new query cancels the
                // previous timer, so typing "re" and then "reg" within 300 ms runs only the search
                // for "reg".
                if (query.length() >= 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SearchTask searchTask = new SearchTask();
                            // execute is called from the Timer thread, not the main thread. This
                            // is why SearchTask's callbacks switch to the UI thread themselves.
                            searchTask.execute(query);

                        }
                    }, 300);
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before > count means characters were deleted; only when that leaves the field
                // blank is the full list restored.
                if (before > count) {
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        searchEditText.setText("");
                        searchEditText.setHint(getString(R.string.statistics_search_title));
                        mSearchView.clearFocus();
                        mListTemp.clear();
                        mListTemp.addAll(equipmentItems);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The close button resets everything the same way the deletion watcher does, restoring the
        // full list in place.
        mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                searchEditText.setHint(getString(R.string.statistics_search_title));
                mSearchView.clearFocus();
                mListTemp.clear();
                mListTemp.addAll(equipmentItems);
                adapter.notifyDataSetChanged();
            }
        });

        // Expanding the view keeps the text field always visible. Clearing focus straight
        // afterwards stops it from grabbing input as the screen opens.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();

        sqlStas = new SQLStatistics(getActivity());

        equipmentItems = new ArrayList<>();
        // An empty key is used to load every equipment row. This list replaces the one created on
        // the line above.
        equipmentItems = sqlStas.searchByEquipment("");

        if (selectMode != -1) {
            for (int i = 0; i < equipmentItems.size(); i++) {
                EquipmentItem item = equipmentItems.get(i);
                // Type-1 items are removed. i is stepped back so the element that shifted into
                // slot i is checked too. For example, when index 2 is removed, the old index 3 is
                // examined next at index 2.
                if (item.getType() == 1) {
                    equipmentItems.remove(item);
                    i--;
                }
            }

            Collections.sort(equipmentItems, new Comparator<EquipmentItem>() {
                @Override
                public int compare(EquipmentItem item1, EquipmentItem item2) {
                    // Names are compared in upper case, so "fins" and "Fins" sort together, not by
                    // letter case.
                    return item1.getNAME().toUpperCase().compareTo(item2.getNAME().toUpperCase());
                }
            });

        }


        // The adapter keeps this exact list object. Later updates call clear and addAll instead of
        // reassigning, so the adapter sees the changes.
        mListTemp = new ArrayList<>();
        mListTemp.addAll(equipmentItems);

        adapter = new EquipmentSectionAdapter(getActivity(), mListTemp);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EquipmentItem item = mListTemp.get(position);
                // Only type-0 rows respond to taps. Other types, kept in browse mode, do nothing.
                if (item.getType() == 0) {
                    if (selectMode == -1) {
                        mOnItemSelectedListener.onItemSelected(item);
                    } else {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("DIVE_COMPUTER_SELECTED", item);
                        getActivity().setResult(Activity.RESULT_OK, resultIntent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                    }
                }
            }
        });
    }

    private class SearchTask extends AsyncTask<String, Void, ArrayList<EquipmentItem>> {

        @Override
        protected ArrayList<EquipmentItem> doInBackground(String... params) {
            return getSearchList(params[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<EquipmentItem> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so this Handler posts there. The 600 ms delay
            // keeps the spinner visible a little longer.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Results are applied only while the field still has text. This stops a late
                    // search from overwriting the full list that was restored after the field was
                    // cleared.
                    if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        mListTemp.clear();
                        mListTemp.addAll(result);
                        adapter.notifyDataSetChanged();

                    }

                    // The spinner is hidden only while the fragment still has an activity.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressSearching.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 600);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the thread that called execute, which here is the Timer thread.
            // The spinner change is therefore posted to the UI thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressSearching.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
}
