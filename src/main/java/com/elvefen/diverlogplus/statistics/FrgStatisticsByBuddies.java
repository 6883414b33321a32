/*
 * Shows the dive buddies from the database as a list with pinned sections, 0 to 9 and then A to Z,
 * and filters it as the user types. buddyList keeps every record. generateDataset refills
 * mListBuddy, the list the adapter shows, from either that full set or a search result. Queries of
 * two or more characters are debounced by a Timer, matched on a background AsyncTask, and applied
 * on the main thread after a further delay. Emptying the box or pressing close rebuilds the full
 * list. A tapped buddy goes to the host activity's listener or, in select mode, back to the caller
 * as an activity result.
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
import com.elvefen.diverlogplus.adapter.BuddySectionAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.iface.OnItemSelectedListener;
import com.elvefen.diverlogplus.model.BuddiesItem;
import com.elvefen.diverlogplus.model.DataSwap;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FrgStatisticsByBuddies extends BaseFragment {

    //Mang tim kiem
    private ArrayList<DataSwap> buddyList = new ArrayList<DataSwap>();

    /**
     * Returns the records whose BUDDYNAME contains filter, ignoring case, in stored order.
     * Matching uses the stored name with its separator, so "lee" finds "Ann|Lee" but "ann lee"
     * does not. Runs on the AsyncTask's background thread.
     */
    private ArrayList<DataSwap> getSearchList(String filter) {
        ArrayList<DataSwap> newList = new ArrayList<DataSwap>();

        for (int i = 0; i < buddyList.size(); i++) {
            if (buddyList.get(i).getmData().get("BUDDYNAME").toLowerCase().contains(filter.toLowerCase())) {
                newList.add(buddyList.get(i));
            }
        }

        return newList;
    }

    //--------------------------------------end---------------------

    //Mang hien thi lu len man hinh
    private ArrayList<BuddiesItem> mListBuddy = new ArrayList<BuddiesItem>();
    //----------------------------------end---------------------------

    public static FrgStatisticsByBuddies newInstance() {
        return new FrgStatisticsByBuddies();
    }

    private OnItemSelectedListener mOnItemSelectedListener;

    private SQLDiveBuddy sqlBuddy;

    @BindView(R.id.id_search)
    SearchView mSearchView;

    @BindView(R.id.pb_loading_indicator)
    ProgressBar mProgressSearching;

    @BindView(R.id.id_lv)
    PinnedSectionListView mListView;

    private BuddySectionAdapter buddyAdapter;

    /**
     * Rebuilds mListBuddy from list. For each digit and each letter it appends a header, then
     * every entry whose name starts with that character, and drops the header again if none did.
     * Letters start at 'A' and run for to - from + 1 steps, which is 26 with the 'A' to 'Z' every
     * caller passes, so list is scanned 36 times. Names that are empty or missing, or that start
     * with any other character such as 'É' or '_', get no section and are left out.
     */
    public void generateDataset(char from, char to, ArrayList<DataSwap> list) {

        try {
            mListBuddy.clear();
            int numOfSections = to - from + 1;

            //Them so tu 0 -> 9
            for (int i = 0; i < 10; i++) {
                try {
                    // type 1: section header
                    BuddiesItem item = new BuddiesItem(1,
                            "", String.valueOf(i), String.valueOf(i));

                    mListBuddy.add(item);
                    boolean check = false;
                    for (int j = 0; j < list.size(); j++) {
                        try {
                            // Only the first character counts, so "7Seas" goes under 7. An empty
                            // or null name throws here, and the catch skips that entry.
                            if (list.get(j).getmData().get("BUDDYNAME").substring(0, 1).equals(String.valueOf(i))) {
                                try {
                                    String buddyName = list.get(j).getmData().get("BUDDYNAME");
                                    // Either "¶" or "|" works as the separator; both become "|"
                                    // before the split.
                                    buddyName = buddyName.replace("¶", "|");

                                    //them xu ly de may ko hien "|" len buddyName ma phai hien khoang trang
                                    if (buddyName.contains("|")) {
                                        // Names are stored as "first|last", and a "#" last part
                                        // means there is none. "Ann|Lee" shows as "Ann Lee",
                                        // "Ann|#" as "Ann". With no second part, as in "Ann|",
                                        // it shows as "Ann".
                                        String[] nameParts = buddyName.split("\\|");

                                        if (nameParts.length < 2 || nameParts[1].equals("#")) {
                                            buddyName = nameParts[0];

                                        } else {
                                            buddyName = nameParts[0] + " " + nameParts[1];
                                        }
                                    }

                                    // type 0: buddy item
                                    BuddiesItem it = new BuddiesItem(0,
                                            list.get(j).getmData().get("BUDDYID"), buddyName,
                                            list.get(j).getmData().get("IMAGEPATH"));

                                    mListBuddy.add(it);
                                } catch (Exception e) {
                                }
                                check = true;
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (check == false) {
                        // Removes the header just added when no entry matched, so a section with
                        // no buddies is not shown.
                        mListBuddy.remove(item);
                    }
                } catch (Exception e) {
                }
            }

            //Them cac chu cai
            for (char i = 0; i < numOfSections; ++i) {
                try {
                    String ii = String.valueOf((char) ('A' + i));
                    BuddiesItem item = new BuddiesItem(1,
                            "", ii, "");

                    mListBuddy.add(item);
                    boolean check = false;
                    for (int j = 0; j < list.size(); j++) {
                        try {
                            // Locale.ROOT keeps "ivan" under "I" on any device language; under a
                            // Turkish locale, for example, "i" would upper-case to a dotted
                            // capital and match no section.
                            if (list.get(j).getmData().get("BUDDYNAME").substring(0, 1).toUpperCase(Locale.ROOT).equals(ii)) {
                                try {
                                    String buddyName = list.get(j).getmData().get("BUDDYNAME");

                                    //them xu ly de may ko hien "|" len buddyName ma phai hien khoang trang
                                    buddyName = buddyName.replace("¶", "|");
                                    if (buddyName.contains("|")) {
                                        String[] nameParts = buddyName.split("\\|");

                                        try {
                                            // "Ann|" splits into one part, so nameParts[1] throws
                                            // and the catch keeps "Ann". This matches what the
                                            // digit loop gets from its length check.
                                            buddyName = nameParts[1].equals("#") ? nameParts[0] : nameParts[0] + " " + nameParts[1];

                                        } catch (Exception e) {
                                            //ko them cai gi het
                                            buddyName = nameParts[0];
                                        }
                                    }

                                    BuddiesItem it = new BuddiesItem(0,
                                            list.get(j).getmData().get("BUDDYID"), buddyName,
                                            list.get(j).getmData().get("IMAGEPATH"));

                                    mListBuddy.add(it);
                                } catch (Exception e) {
                                }
                                check = true;

                            }
                        } catch (Exception e) {
                        }
                    }
                    if (check == false) {
                        mListBuddy.remove(item);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            mListBuddy = new ArrayList<>();
        }

        if (mListBuddy == null) {
            mListBuddy = new ArrayList<>();
        }
    }

    /**
     * -1, the value used when there is no SELECT_MODE argument, sends taps to the listener. Any
     * other value makes a tap return the buddy to the calling activity and finish it.
     */
    private int selectMode = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_statistics_buddies;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OnItemSelectedListener; any other context fails this cast with
        // ClassCastException.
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
        // Stops a pending debounced search from starting after the fragment has left its activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The SearchView's own text field, looked up once and used by the listeners and the search
     * task.
     */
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

        // Debounce: each change to a query of two or more characters cancels the waiting search
        // and schedules a new one 300 ms later. Typing "cor" quickly therefore searches once, for
        // "cor". Shorter queries do nothing here; the TextWatcher below restores the list when the
        // box empties.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (query.length() >= 2) {
                    if (timer != null)
                        timer.cancel();

                    // A cancelled Timer cannot take new tasks, so each keystroke gets a new one.
                    timer = new Timer();
                    final String finalQuery = query;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread. The task class shares its name with
                            // the outer filter method, and new picks the class.
                            getSearchList task = new getSearchList();
                            task.execute(finalQuery);
                        }
                    }, 300);
                }
                return false;
            }
        });

        // when the last character is deleted, restore the full list
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when characters were just deleted and what is left is empty or only
                // spaces. Since one-character queries never search, this is what restores the full
                // list. The setText("") call re-enters here with nothing left to delete.
                if (before > count && TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    searchEditText.setText("");
                    searchEditText.setHint(getString(R.string.statistics_search_title));
                    mSearchView.clearFocus();

                    generateDataset('A', 'Z', buddyList);
                    buddyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //set listener khi bam vao button close
        mSearchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rebuild below also runs when the box was already empty, a case in which the
                // TextWatcher does not fire.
                searchEditText.setText("");
                searchEditText.setHint(getString(R.string.statistics_search_title));

                //khong cho hien thi con tro text neu ko nhap gi
                mSearchView.clearFocus();

                //khi bam vao nut close -> dua tat ca ve jignal
                generateDataset('A', 'Z', buddyList);
                buddyAdapter.notifyDataSetChanged();
            }
        });

        //khong cho hien sau khi load len
        mSearchView.onActionViewExpanded();
        // Expanding shows the text field at once; clearFocus then drops the focus that expanding
        // gives it.
        mSearchView.clearFocus();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into mListBuddy, the list the adapter was built
                // over. Header rows (type 1) ignore taps.
                BuddiesItem item = mListBuddy.get(position);

                if (item.getType() == 0) {

                    if (selectMode == -1) {
                        mOnItemSelectedListener.onItemSelected(item);
                    } else {
                        Intent intent = new Intent();
                        // putExtra accepts the item only because BuddiesItem is Parcelable or
                        // Serializable; the caller reads it back under this key.
                        intent.putExtra("DIVE_BUDDY_SELECTED", item);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                    }
                }
            }
        });

        //Ham load danh sach cac buddy
        sqlBuddy = new SQLDiveBuddy(getActivity());
        // Read on the main thread. The full set stays in buddyList for searches and for restoring
        // the list.
        buddyList = sqlBuddy.getAllBuddiesByStatistics("");
        try {
            generateDataset('A', 'Z', buddyList);

            buddyAdapter = new BuddySectionAdapter(getActivity(), mListBuddy);
            mListView.setAdapter(buddyAdapter);
        } catch (Exception e) {

        }

    }

    /**
     * One search: onPreExecute shows the spinner, doInBackground filters buddyList, and
     * onPostExecute applies the result after a delay.
     */
    private class getSearchList extends AsyncTask<String, Void, ArrayList<DataSwap>> {
        @Override
        protected ArrayList<DataSwap> doInBackground(String... strings) {
            // Calls the outer filter method, not the class of the same name.
            return getSearchList(strings[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<DataSwap> results) {
            super.onPostExecute(results);
            // The no-argument Handler binds to the main thread's Looper, because onPostExecute
            // runs there, and holds the result for 600 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A result that lands after the box was emptied or blanked is dropped, so it
                    // cannot replace the full list the TextWatcher restored.
                    if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        generateDataset('A', 'Z', results);
                        buddyAdapter.notifyDataSetChanged();
                    }
                    // Hidden whether or not the result was applied. The null check skips this once
                    // the fragment has no activity.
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
            // onPreExecute runs on the thread that called execute, here the Timer thread, so the
            // view change is posted to the UI thread.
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
