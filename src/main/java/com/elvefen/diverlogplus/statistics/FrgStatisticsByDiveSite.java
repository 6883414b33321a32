/*
 * Lists the dive sites from the database in pinned sections, 0 to 9 and then A to Z, and filters
 * them by name as the user types. diveSiteList holds every site. generateDataset refills
 * mListDive, the adapter's list, from it or from a search result. Queries of two or more
 * characters are debounced by a Timer and matched on a background AsyncTask, whose result is
 * applied 600 ms later on the main thread. Shorter queries and the close button restore the full
 * list at once. A tapped site goes to the host activity's listener or, in select mode, back to the
 * caller as an activity result.
 */
package com.elvefen.diverlogplus.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.DiveSiteSectionAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.database.SQLDiveLocation;
import com.elvefen.diverlogplus.iface.OnItemSelectedListener;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.DivesiteItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FrgStatisticsByDiveSite extends BaseFragment {

    //Mang search list
    private ArrayList<DataSwap> diveSiteList = new ArrayList<DataSwap>();

    /**
     * Returns the sites whose DIVESITE contains filter, ignoring case, in stored order, so "reef"
     * matches "Blue Reef". Runs on the AsyncTask's background thread.
     */
    private ArrayList<DataSwap> getSearchList(String filter) {
        ArrayList<DataSwap> newList = new ArrayList<DataSwap>();

        for (int i = 0; i < diveSiteList.size(); i++) {
            if (diveSiteList.get(i).getmData().get("DIVESITE").toLowerCase().contains(filter.toLowerCase())) {
                newList.add(diveSiteList.get(i));
            }
        }

        return newList;
    }

    //----------------------------------end-----------------------


    //Mang hien thi len man hinh
    private ArrayList<DivesiteItem> mListDive = new ArrayList<DivesiteItem>();
    //-----------------------------------end------------------------

    public static FrgStatisticsByDiveSite newInstance() {
        return new FrgStatisticsByDiveSite();
    }

    private OnItemSelectedListener mOnItemSelectedListener;

    @BindView(R.id.id_search)
    SearchView mSearchView;

    @BindView(R.id.pb_loading_indicator)
    ProgressBar mProgressSearching;

    @BindView(R.id.id_lv)
    PinnedSectionListView mListView;

    private SQLDiveLocation sqlLocation;
    private DiveSiteSectionAdapter diveSiteAdapter;

    /**
     * Sectioning works as follows. For each of 0 to 9, and then each of the 26 letters from 'A'
     * (with the 'A' to 'Z' every caller passes), a header is added, followed by every site whose
     * name starts with that character. The header is removed again if no site matched. Names are
     * shown as stored. A site whose name is empty or missing, or starts with any other character
     * such as 'É', appears in no section.
     */
    public void generateDataset(char from, char to, ArrayList<DataSwap> list) {
        try {
            mListDive.clear();
            //Them cac dong dau la so tu 0 -> 9
            int numOfSections = to - from + 1;

            //Them so tu 0 -> 9
            for (int i = 0; i < 10; i++) {
                try {
                    // type 1: section header
                    DivesiteItem item = new DivesiteItem(1,
                            String.valueOf(i), "", false);

                    mListDive.add(item);
                    boolean check = false;
                    for (int j = 0; j < list.size(); j++) {
                        try {
                            if (list.get(j).getmData().get("DIVESITE").substring(0, 1).equals(String.valueOf(i))) {
                                try {
                                    // type 0: dive site item
                                    DivesiteItem it = new DivesiteItem(0,
                                            list.get(j).getmData().get("DIVESITE"),
                                            list.get(j).getmData().get("SITEID"), false
                                    );
                                    mListDive.add(it);
                                } catch (Exception e) {
                                }
                                check = true;
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (check == false) {
                        // Drops the header when nothing matched, so empty sections don't show.
                        mListDive.remove(item);
                    }
                } catch (Exception e) {
                }
            }

            //Them cac chu cai
            for (char i = 0; i < numOfSections; ++i) {
                try {
                    String ii = String.valueOf((char) ('A' + i));
                    DivesiteItem item = new DivesiteItem(1,
                            ii, "", false);

                    mListDive.add(item);
                    boolean check = false;
                    for (int j = 0; j < list.size(); j++) {
                        try {
                            // Locale.ROOT keeps "ibis" under "I" on any device language.
                            if (list.get(j).getmData().get("DIVESITE").substring(0, 1).toUpperCase(Locale.ROOT).equals(ii)) {
                                try {
                                    DivesiteItem it = new DivesiteItem(0,
                                            list.get(j).getmData().get("DIVESITE"),
                                            list.get(j).getmData().get("SITEID"), false
                                    );
                                    mListDive.add(it);
                                } catch (Exception e) {
                                }
                                check = true;

                            }
                        } catch (Exception e) {
                        }
                    }
                    if (check == false) {
                        mListDive.remove(item);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            mListDive = new ArrayList<>();
        }

        if (mListDive == null) {
            mListDive = new ArrayList<>();
        }
    }

    /**
     * -1 sends taps to the listener. Any other SELECT_MODE value makes a tap return the site to
     * the caller and finish.
     */
    private int selectMode = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_statistics_dive_site;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OnItemSelectedListener, or this cast throws ClassCastException.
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
        // Stops a pending debounced search from starting after detach.
        if (timer != null) {
            timer.cancel();
        }
    }

    private EditText searchEditText;
    private Timer timer;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //config edittext
        searchEditText = mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(16f);
        searchEditText.setGravity(Gravity.CENTER);
        searchEditText.setHint(getString(R.string.statistics_search_title));

        //config progressbar khi cho search
        mProgressSearching.getIndeterminateDrawable().setColorFilter(0x9016AB05, PorterDuff.Mode.MULTIPLY);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                //bien filter duoc dua vao o day
                if (query.length() >= 2) {
                    // Cancels any waiting search and schedules a new one in 300 ms, so only the
                    // last of several quick keystrokes searches.
                    if (timer != null)
                        timer.cancel();

                    timer = new Timer();
                    final String finalQuery = query;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Started from the Timer thread; the class shares its name with the
                            // outer filter method.
                            getSearchList task = new getSearchList();
                            task.execute(finalQuery);
                        }
                    }, 300);
                } else {
                    // Shorter queries, including an emptied box, cancel any waiting search and
                    // show the full list straight away.
                    if (timer != null)
                        timer.cancel();
                    // Skipped while the adapter, which is created at the end of onViewCreated,
                    // does not exist yet.
                    if (diveSiteAdapter != null) {
                        generateDataset('A', 'Z', diveSiteList);
                        diveSiteAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });

        //set listener khi bam vao button close
        mSearchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                searchEditText.setHint(getString(R.string.statistics_search_title));

                mSearchView.clearFocus();

                //khi bam vao nut close -> dua tat ca ve jignal
                generateDataset('A', 'Z', diveSiteList);
                diveSiteAdapter.notifyDataSetChanged();
            }
        });

        // Expanding shows the field at once; clearFocus drops the focus that expanding gives it.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mListDive, the list the adapter was built over; header rows
                // (type 1) ignore taps.
                DivesiteItem item = mListDive.get(position);
                if (item.getType() == 0) {

                    if (selectMode == -1) {
                        mOnItemSelectedListener.onItemSelected(item);
                    } else {
                        Intent intent = new Intent();
                        // The caller reads the site back under this key; putExtra accepts it only
                        // because DivesiteItem is Parcelable or Serializable.
                        intent.putExtra("DIVE_SITE_SELECTED", item);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                    }
                }
            }
        });

        //Load danh sach
        sqlLocation = new SQLDiveLocation(getActivity());
        // Read on the main thread and kept whole for searches and restores.
        diveSiteList = sqlLocation.getAllDiveSite();
        try {
            generateDataset('A', 'Z', diveSiteList);

            diveSiteAdapter = new DiveSiteSectionAdapter(getActivity(), mListDive);
            mListView.setAdapter(diveSiteAdapter);
        } catch (Exception e) {

        }
    }

    private class getSearchList extends AsyncTask<String, Void, ArrayList<DataSwap>> {
        @Override
        protected ArrayList<DataSwap> doInBackground(String... strings) {
            return getSearchList(strings[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<DataSwap> results) {
            super.onPostExecute(results);
            // onPostExecute runs on the main thread, so this Handler posts there, 600 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Results are dropped if the box was cleared during the 600 ms delay.
                    if (searchEditText.getText().length() >= 2) {
                        generateDataset('A', 'Z', results);
                        diveSiteAdapter.notifyDataSetChanged();
                    }
                    // The spinner is hidden whether or not the result was applied, and skipped
                    // once no activity is attached.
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
            // onPreExecute runs on the calling thread, here the Timer thread, so the view change
            // is posted to the UI thread.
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
