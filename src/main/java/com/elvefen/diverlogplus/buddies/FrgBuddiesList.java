/*
 * Shows a searchable list of dive buddies, loaded from SQLDiveBuddy whenever the hosting
 * BuddiesListActivity asks for a refresh. mListBuddy holds the full loaded set and
 * mListBuddyFilter holds what the list shows; every change clears and refills mListBuddyFilter and
 * sets a new BuddySwipeAdapter over it. Typing two or more characters starts a Timer that waits
 * 300 ms and then runs a getSearchList task, which filters mListBuddy by name on a worker thread.
 * Clearing the field or tapping the close button restores the full list. Deleting a buddy asks for
 * confirmation, writes to the database and then rebuilds the filter from the full list.
 */
package com.elvefen.diverlogplus.buddies;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.BuddySwipeAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.model.ItemBuddy;
import com.elvefen.diverlogplus.model.UserInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FrgBuddiesList extends BaseFragment {
    private SQLDiveBuddy mSQLDiveBuddy;

    /**
     * Both stay empty when no arguments are given; mDisplayType is compared with "2" and parsed as
     * an int in the refresh and delete callbacks, where 1 loads this dive's buddies and 2 loads
     * every buddy.
     */
    private String mDiveID = "";
    private String mDisplayType = "";

    private BuddySwipeAdapter adapter;
    /**
     * The full list is read by getSearchList on a worker thread, so every write to it and every
     * read of it holds its monitor; mListBuddyFilter is only changed on the main thread.
     */
    private ArrayList<UserInfo> mListBuddy;
    private ArrayList<UserInfo> mListBuddyFilter;

    private EditText searchEditText;
    /**
     * Each qualifying keystroke replaces this timer, which cancels the pending search; onDetach
     * cancels it too.
     */
    private Timer timer;
    @BindView(R.id.id_search)
    SearchView mSearchView;
    @BindView(R.id.pb_loading_indicator)
    ProgressBar mProgressSearching;

    @BindView(R.id.id_lv_buddy)
    PinnedSectionListView lvBuddies;
    @BindView(R.id.id_layout_search)
    FrameLayout layoutSearch;

    public FrgBuddiesList() {

    }

    public static FrgBuddiesList newInstance() {
        FrgBuddiesList fragment = new FrgBuddiesList();

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_buddy_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The helper is created at attach time, so it exists before any load task runs.
        mSQLDiveBuddy = new SQLDiveBuddy(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDiveID = getArguments().getString("DIVE_ID");
            mDisplayType = getArguments().getString("DISPLAY_TYPE");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the SearchView's own text field; the text watcher and editor listener below are
        // attached to it.
        searchEditText = mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(16);
        searchEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        searchEditText.setHint(getString(R.string.statistics_search_title));
        mProgressSearching.getIndeterminateDrawable().setColorFilter(0x9016AB05,
                android.graphics.PorterDuff.Mode.MULTIPLY);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit to the default handling; the keyboard search
                // action is handled by the editor listener below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // Fewer than two characters schedules nothing, so "a" leaves the list as it is,
                // while "ab" starts a search 300 ms later. A further change within that time
                // cancels the pending search, so only the last query runs.
                if(query.length() >= 2) {

                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            new getSearchList().execute(query);
                        }

                    }, 300);
                }

                return false;
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // When the last character was deleted, restore the full list
                // The count before is larger than the count after when characters were deleted,
                // e.g. "ab" to "a" or all at once. If that leaves the field blank, the full list is
                // shown again.
                if (before > count) {
                    // Because the text is trimmed, a field left holding only spaces also counts as
                    // empty.
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        searchEditText.setText("");
                        searchEditText.setHint(getString(R.string.statistics_search_title));
                        mSearchView.clearFocus();
                        mListBuddyFilter.clear();
                        mListBuddyFilter.addAll(mListBuddy);
                        adapter = new BuddySwipeAdapter(getActivity(), mListBuddyFilter);
                        lvBuddies.setAdapter(adapter);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Unlike typing, the keyboard search action runs at once, with no minimum length
                // and no delay; an empty key matches every name, because contains("") is true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keysearch = searchEditText.getText().toString().trim();
                    new getSearchList().execute(keysearch);
                    return true;
                }
                return false;
            }
        });

        View closeButton = mSearchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same restore as the text watcher, whatever the field held.
                searchEditText.setText("");
                searchEditText.setHint(getString(R.string.statistics_search_title));
                mSearchView.clearFocus();
                mListBuddyFilter.clear();
                mListBuddyFilter.addAll(mListBuddy);
                adapter = new BuddySwipeAdapter(getActivity(), mListBuddyFilter);
                lvBuddies.setAdapter(adapter);
            }
        });

        // Expand the search field without giving it focus
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();

        // With display type 2 the search bar is hidden, so only the full list is shown.
        if(mDisplayType.equals("2")) {
            layoutSearch.setVisibility(View.GONE);
        }

        // These lists are created here, before any refresh or search can run, and each later step
        // clears and refills them rather than replacing them.
        mListBuddyFilter = new ArrayList<>();
        mListBuddy = new ArrayList<>();

        lvBuddies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows of type 0 open the editor; rows of other types are ignored. The
                // UserInfo is looked up by buddy id in the shown list, and the first match is
                // passed as BUDDY_SELECTED; if there is no match, nothing happens.
                ItemBuddy userModel = (ItemBuddy) parent.getAdapter().getItem(position);
                if (userModel.getType() == 0) {
                    String buddyID = userModel.getBuddyId();
                    for (int i = 0; i < mListBuddyFilter.size(); i++) {
                        if (mListBuddyFilter.get(i).getUserid().equals(buddyID)) {
                            Intent intent = new Intent(getActivity(), AddEditBuddiesActivity.class);
                            intent.putExtra("BUDDY_SELECTED", mListBuddyFilter.get(i));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                            break;
                        }
                    }
                }
            }
        });

        ((BuddiesListActivity) getActivity()).setMyBuddyListRefreshListener(new BuddiesListActivity.MyBuddyListRefreshListener() {
            @Override
            public void onRefreshBuddyList() {
                // Chooses the loader by display type; any value other than 1 or 2 does nothing.
                switch (Integer.parseInt(mDisplayType)) {
                    case 1:
                        new getAllBuddySelected().execute(new Void[]{});
                        break;
                    case 2:
                        new getAllBuddyList().execute(new Void[]{});
                        break;
                }
            }
        });

        ((BuddiesListActivity) getActivity()).setMyMyBuddyDelListener(new BuddiesListActivity.MyBuddyDelListener() {
            @Override
            public void onDelBuddy(final int position) {
                showDialogConfirm(getString(R.string.confirm_delete_title), getString(R.string.error_delete_msg), getString(R.string.error_delete_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets the shared AppCommon flag that marks buddies for reload.
                        AppCommon.isReloadBuddy = true;
                        // The position indexes mListBuddyFilter, the list the adapter shows. The
                        // filter is then rebuilt from the whole list, which drops any active search.
                        mSQLDiveBuddy.deleteUserBuddy( mDiveID, mListBuddyFilter.get(position).getUserid());
                        int iCodeDipslay = Integer.parseInt(mDisplayType);
                        if (iCodeDipslay == 2) {
                            // With display type 2 the buddy's detail record is also deleted, not
                            // just its link to this dive.
                            mSQLDiveBuddy.deleteUserDetail(mListBuddyFilter.get(position).getUserid());
                        }
                        // The entry is removed from the full list under its lock, because a search
                        // worker may be reading that list.
                        synchronized (mListBuddy) {
                            mListBuddy.remove(mListBuddyFilter.get(position));
                        }
                        mListBuddyFilter.clear();
                        mListBuddyFilter.addAll(mListBuddy);
                        adapter = new BuddySwipeAdapter(getActivity(), mListBuddyFilter);
                        lvBuddies.setAdapter(adapter);
                    }
                }, null);

            }
        });
    }


    /**
     * Does a case-insensitive substring match on each name and keeps the full list's order; for
     * example "ann" matches "Joanna". The lock is held for the whole loop, because this runs on a
     * worker thread while deletes and reloads change the list.
     */
    private ArrayList<UserInfo> getSearchList(String keyFilter) {
        ArrayList<UserInfo> userInfoArrayList = new ArrayList<>();

        synchronized (mListBuddy) {
            for(int i = 0; i<mListBuddy.size(); i++ ) {
                if (mListBuddy.get(i).getName().toLowerCase().contains(keyFilter.toLowerCase())) {
                    userInfoArrayList.add(mListBuddy.get(i));
                }
            }
        }
        return userInfoArrayList;
    }

    /**
     * Each run filters the full list in doInBackground and shows the result on the main thread.
     */
    private class getSearchList extends AsyncTask<String, Void, ArrayList<UserInfo>> {

        @Override
        protected ArrayList<UserInfo> doInBackground(String... params) {

            return getSearchList(params[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<UserInfo> result) {
            super.onPostExecute(result);
            // Waits a further 300 ms and applies the result only if the field still holds text, so
            // a search that finishes after the user has cleared the field does not replace the
            // restored full list. The spinner is hidden in either case.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        mListBuddyFilter.clear();
                        mListBuddyFilter.addAll(result);
                        adapter = new BuddySwipeAdapter(getActivity(), mListBuddyFilter);
                        lvBuddies.setAdapter(adapter);

                    }
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                mProgressSearching.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 300);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner before the filtering starts, but only while the fragment is
            // attached to an activity.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mProgressSearching.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }


    /**
     * Loads the buddies for this dive, when display type 1 asks for a refresh.
     */
    private class getAllBuddySelected extends AsyncTask<Void, Void, ArrayList<UserInfo>> {

        @Override
        protected ArrayList<UserInfo> doInBackground(Void... params) {
            // Reads the users for mDiveID with fixed arguments 1 and "4".
            return mSQLDiveBuddy.getAllUserInfo(mDiveID, 1, String.valueOf(4));
        }

        @Override
        protected void onPostExecute(ArrayList<UserInfo> result) {
            super.onPostExecute(result);
            synchronized (mListBuddy) {
                // The full list is replaced under its lock, so a running search sees either the
                // old contents or the new ones.
                mListBuddy.clear();
                mListBuddy.addAll(result);
            }
            mListBuddyFilter.clear();
            mListBuddyFilter.addAll(result);
            adapter = new BuddySwipeAdapter(getActivity(), mListBuddyFilter);
            lvBuddies.setAdapter(adapter);

            // If a query is still typed, it is applied again to the freshly loaded list, so a
            // refresh keeps the search; the filter is emptied first, and the search result fills
            // it when it posts.
            if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                mListBuddyFilter.clear();
                new getSearchList().execute(searchEditText.getText().toString().trim());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads every buddy, with no dive filter, when display type 2 asks for a refresh.
     */
    private class getAllBuddyList extends AsyncTask<Void,  Void, ArrayList<UserInfo>> {

        @Override
        protected ArrayList<UserInfo> doInBackground(Void... params) {
            // Reads every buddy stored in the database.
            return mSQLDiveBuddy.getAllBuddy();
        }

        @Override
        protected void onPostExecute(ArrayList<UserInfo> result) {
            super.onPostExecute(result);
            synchronized (mListBuddy) {
                mListBuddy.clear();
                mListBuddy.addAll(result);
            }
            mListBuddyFilter.clear();
            mListBuddyFilter.addAll(result);
            adapter = new BuddySwipeAdapter(getActivity(), mListBuddyFilter);
            lvBuddies.setAdapter(adapter);

            // Applies a typed query again after the load, in the same way as the dive loader.
            if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                mListBuddyFilter.clear();
                new getSearchList().execute(searchEditText.getText().toString().trim());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
