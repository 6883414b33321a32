/*
 * Shows stored dive locations as a list grouped under digit and letter headers, narrowed by a
 * search box. Each change of two or more characters restarts a 300 ms Timer, which starts a
 * getSearchList task; the task filters diveSiteList off the UI thread and, after a further 600 ms,
 * generateDataset rebuilds mListDive from the matches and the adapter is notified. Deleting the
 * text or pressing the close button rebuilds the list from the full diveSiteList. Tapping a
 * location row either hands it to the host activity's OnItemSelectedListener or, when a
 * SELECT_MODE argument was given, returns it as the activity result and finishes.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.LocationSectionAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.database.SQLDiveLocation;
import com.elvefen.diverlogplus.iface.OnItemSelectedListener;
import com.elvefen.diverlogplus.model.DataLocationSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.LocationItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FrgStatisticsByLocation extends BaseFragment {

    @BindView(R.id.id_search)
    SearchView mSearchView;

    @BindView(R.id.pb_loading_indicator)
    ProgressBar mProgressSearching;

    @BindView(R.id.id_lv)
    PinnedSectionListView mListView;

    /**
     * Every location, loaded once in onViewCreated; searches filter this list in memory and
     * clearing the search rebuilds from it.
     */
    private ArrayList<DataSwap>	diveSiteList = new ArrayList<>();

    /**
     * The rows on screen: type 1 rows are section headers and type 0 rows are locations.
     * generateDataset rebuilds it, and click positions index straight into it.
     */
    private ArrayList<LocationItem> mListDive = new ArrayList<>();
    private LocationSectionAdapter	diveSiteAdapter;

    private SQLDiveLocation 	sqlLocation;

    private EditText 			searchEditText;
    /**
     * The pending search delay. It is replaced on each qualifying keystroke and cancelled on
     * detach, so only the latest query runs.
     */
    private Timer				timer;
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Stays -1 when no SELECT_MODE argument is passed; any other value makes a tap return the
     * location as the activity result.
     */
    private int selectMode = -1;

    public static FrgStatisticsByLocation newInstance() {
        FrgStatisticsByLocation frgStatisticsByLocation = new FrgStatisticsByLocation();
        return frgStatisticsByLocation;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_statistics_location;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnItemSelectedListener, or this cast throws
        // ClassCastException when the fragment attaches.
        mOnItemSelectedListener = ((OnItemSelectedListener) context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops a search that is still waiting, so it doesn't start after the fragment has left
        // its activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            selectMode = getArguments().getInt("SELECT_MODE", -1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gets the SearchView's inner text field by the appcompat id so it can be styled and
        // watched for deletions.
        searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(16);
        searchEditText.setGravity(Gravity.CENTER);
        searchEditText.setHint(getString(R.string.statistics_search_title));
        mProgressSearching.getIndeterminateDrawable().setColorFilter(0x9016AB05, android.graphics.PorterDuff.Mode.MULTIPLY);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String text) {
                // Queries of zero or one character start no search, so the list keeps whatever was
                // last built until the box is empty.
                if(text.length() >= 2) {
                    // Cancelling the previous Timer is the debounce: typing "reef" quickly starts
                    // one search, for "reef", 300 ms after the last key.
                    if(timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // execute is called from the Timer's own thread, not the UI thread.
                            new getSearchList().execute(text);
                        }
                    }, 300);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches a deletion that leaves the box blank, e.g. deleting "a" gives before=1,
                // count=0. The full list is then restored as the close button
                // does.
                if(before > count && TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    searchEditText.setText("");
                    searchEditText.setHint(getString(R.string.statistics_search_title));
                    mSearchView.clearFocus();
                    // Same reset as the close button below, so both ways of emptying the box show
                    // the full list again.
                    generateDataset('A', 'Z', diveSiteList);
                    diveSiteAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSearchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                searchEditText.setHint(getString(R.string.statistics_search_title));
                mSearchView.clearFocus();
                generateDataset('A', 'Z', diveSiteList);
                diveSiteAdapter.notifyDataSetChanged();
            }
        });

        // Opens the search field without a tap on the icon, then takes focus away from it.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos is used as an index into mListDive, so the adapter must show mListDive's
                // rows in the same order.
                LocationItem tempLocation = mListDive.get(pos);
                // Only location rows react; taps on header rows do nothing.
                if(tempLocation.getType() == 0){
                    if(selectMode == -1){
                        mOnItemSelectedListener.onItemSelected(tempLocation);
                    } else {
                        Intent i = new Intent();
                        // The LocationItem goes into the result intent as an extra, so it must be
                        // a Parcelable or Serializable type.
                        i.putExtra("DIVE_LOCATION_SELECTED", tempLocation);
                        getActivity().setResult(Activity.RESULT_OK, i);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.fade_in_left,
                                R.anim.fade_out_left);
                    }
                }

            }
        });

        sqlLocation = new SQLDiveLocation(getActivity());
        // Read from the database only here; later searches never query again.
        diveSiteList = sqlLocation.getAllLocationsByStatistics("");

        try {
            generateDataset('A', 'Z', diveSiteList);
            diveSiteAdapter = new LocationSectionAdapter(getActivity(), mListDive);
            mListView.setAdapter(diveSiteAdapter);
        } catch(Exception caughtException) {

        }
    }

    /**
     * Rebuilds mListDive as digit sections "0" to "9", then letter sections starting at 'A'. from
     * is used only to count the letter sections, e.g. 'A' to 'Z' gives 26. Each row carries the
     * row's LOCID, name, city, province and country.
     */
    public void generateDataset(char from, char to, ArrayList<DataSwap> list) {
        try{
            mListDive.clear();
            // For example, from 'A' and to 'E' give 5, which builds sections A to E.
            final int sectionsNumber = to - from + 1;
            for (int i = 0; i < 10; i++) {
                try {
                    LocationItem tempLocation;
                    // The header is added first and then taken out again at the end of this pass
                    // if no name matched the digit.
                    tempLocation = new LocationItem(1, String.valueOf(i), null, false);
                    mListDive.add(tempLocation);
                    boolean isAdd = false;
                    for(int j = 0; j< list.size(); j++){
                        try {
                            if(!TextUtils.isEmpty(list.get(j).getmData().get("LOCATIONNAME"))) {
                                // The first character after trimming is compared, so "  3 Rocks"
                                // goes under "3". Matches are added in the order of list.
                                if(list.get(j).getmData().get("LOCATIONNAME").trim().substring(0,1).equals(String.valueOf(i))){
                                    try{
                                        DataLocationSwap dataLocationSwap = new DataLocationSwap(
                                                list.get(j).getmData().get("LOCID"),
                                                list.get(j).getmData().get("LOCATIONNAME"),
                                                list.get(j).getmData().get("CITY"),
                                                list.get(j).getmData().get("PROVINCE"),
                                                list.get(j).getmData().get("COUNTRY"));
                                        String diveSiteName = list.get(j).getmData().get("LOCATIONNAME");
                                        tempLocation = new LocationItem(0, diveSiteName + "", dataLocationSwap, false);
                                        mListDive.add(tempLocation);
                                    } catch (Exception caughtException) {

                                    }
                                    // Set even if building the row failed, so the header is kept
                                    // in that case.
                                    isAdd = true;
                                }
                            }
                        } catch (Exception caughtException) {

                        }
                    }
                    // tempLocation still holds the header only when nothing matched, because each
                    // added row replaces it; if no name starts with "7", there is no "7" section.
                    if(!isAdd)
                        mListDive.remove(tempLocation);
                } catch (Exception caughtException) {

                }
            }

            for (int i = 0; i < sectionsNumber; i++) {
                try {
                    LocationItem tempLocation;
                    String letter = String.valueOf((char) ('A' + i));
                    tempLocation = new LocationItem(1, letter, null, false);
                    mListDive.add(tempLocation);
                    boolean isAdd = false;
                    for(int j = 0; j< list.size(); j++){
                        try {
                            if(!TextUtils.isEmpty(list.get(j).getmData().get("LOCATIONNAME"))) {
                                // The first letter is upper-cased with Locale.ROOT, so "a..." and
                                // "A..." share section A whatever the device locale is.
                                if(list.get(j).getmData().get("LOCATIONNAME").trim().substring(0,1).toUpperCase(Locale.ROOT).equals(letter)){
                                    try{
                                        DataLocationSwap dataLocationSwap = new DataLocationSwap(
                                                list.get(j).getmData().get("LOCID"),
                                                list.get(j).getmData().get("LOCATIONNAME"),
                                                list.get(j).getmData().get("CITY"),
                                                list.get(j).getmData().get("PROVINCE"),
                                                list.get(j).getmData().get("COUNTRY"));
                                        String diveSiteName = list.get(j).getmData().get("LOCATIONNAME");
                                        tempLocation = new LocationItem(0, diveSiteName + "", dataLocationSwap, false);
                                        mListDive.add(tempLocation);
                                    } catch (Exception caughtException) {

                                    }
                                    isAdd = true;
                                }
                            }
                        } catch (Exception caughtException) {

                        }
                    }
                    // Drops the letter header when no location starts with that letter, as in the
                    // digit pass.
                    if(!isAdd)
                        mListDive.remove(tempLocation);
                } catch (Exception caughtException) {

                }
            }
            // Appends entries that no section took, with no header, e.g. names starting with
            // punctuation or a non-Latin letter. Matching is by exact name, so a second location
            // with an already listed name is not added. A location without a name is skipped.
            try{
                for(DataSwap tempDataSwap: list) {
                    if(tempDataSwap.getmData().get("LOCATIONNAME") == null) {
                        continue;
                    }
                    boolean exist = false;
                    for(LocationItem sectionItem: mListDive) {
                        // Checked against every row already in the list, header rows included.
                        if(tempDataSwap.getmData().get("LOCATIONNAME").equals(sectionItem.getLocationName())) {
                            exist = true;
                        }
                    }
                    if(exist == false) {
                        DataLocationSwap dataLocationSwap = new DataLocationSwap(
                                tempDataSwap.getmData().get("LOCID"),
                                tempDataSwap.getmData().get("LOCATIONNAME"),
                                tempDataSwap.getmData().get("CITY"),
                                tempDataSwap.getmData().get("PROVINCE"),
                                tempDataSwap.getmData().get("COUNTRY"));
                        LocationItem tempLocation = new LocationItem(0, tempDataSwap.getmData().get("LOCATIONNAME"), dataLocationSwap, false);
                        mListDive.add(tempLocation);
                    }
                }
            } catch(Exception caughtException) {

            }
        } catch (Exception caughtException) {
            // If anything fails outside the inner catches, the list is replaced by an empty one.
            mListDive = new ArrayList<>();
        }

        if(mListDive == null){
            mListDive = new ArrayList<>();
        }
    }

    /**
     * Case-insensitive substring match on the location name. For example, "ree" matches "Blue
     * Reef" and "Reef Point". Runs in the task's background thread and returns a new list, leaving
     * diveSiteList as it is.
     */
    private ArrayList<DataSwap> getSearchList(String keyword) {
        ArrayList<DataSwap> searchList = new ArrayList<>();
        for (int i = 0; i < diveSiteList.size(); i++) {
            if (diveSiteList.get(i).getmData().get("LOCATIONNAME").toLowerCase().contains(keyword.toLowerCase()))
                searchList.add(diveSiteList.get(i));
        }
        return searchList;
    }

    /**
     * Runs one search: shows the spinner, filters in the background, then rebuilds the list and
     * hides the spinner. A new instance is created for each search.
     */
    private class getSearchList extends AsyncTask<String, Void, ArrayList<DataSwap>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner change is posted through the activity to the UI thread, and skipped when
            // the fragment is no longer attached.
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressSearching.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        protected ArrayList<DataSwap> doInBackground(String... params) {
            // params[0] is the query text passed to execute.
            return getSearchList(params[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<DataSwap> result) {
            super.onPostExecute(result);
            // The Handler is bound to the thread that runs onPostExecute, and the rebuild waits
            // 600 ms after the search ends.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Results are dropped if the box was emptied in the meantime, so the full list
                    // the clear handlers put back is not overwritten by an old search.
                    if(!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        generateDataset('A', 'Z', result);
                        diveSiteAdapter.notifyDataSetChanged();
                    }
                    // The spinner is hidden whether or not the results were applied.
                    if(getActivity() != null) {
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
    }
}
