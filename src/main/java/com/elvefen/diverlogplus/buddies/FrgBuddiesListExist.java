/*
 * Shows the user's buddies in a searchable list, lets the user tick which of them belong to one
 * dive, and saves or deletes them through SQLDiveBuddy. When the host activity asks for a refresh,
 * getAllBuddyList loads every buddy into mListBuddy and mListBuddyFilter. It then chains
 * getAllBuddySelected, which loads the dive's current buddies and marks the matching rows as
 * selected. Typing two or more characters, after a 300 ms pause, or pressing the keyboard's search
 * key runs the getSearchList task, which replaces the shown list with name matches. Each change
 * rebuilds the adapter over mListBuddyFilter, and saving rewrites the dive's buddy links before
 * going back.
 */
package com.elvefen.diverlogplus.buddies;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.BuddySwipeAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.model.ItemBuddy;
import com.elvefen.diverlogplus.model.UserInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FrgBuddiesListExist extends BaseFragment {
    /**
     * mDiveID comes from the "DIVE_ID" argument and stays "" when there are no arguments. Saving
     * passes it to Integer.parseInt, which throws NumberFormatException on "" or on null.
     */
    private String mDiveID = "", mDisplayType = "";
    @BindView(R.id.id_search)
    SearchView mSearchView;
    @BindView(R.id.pb_loading_indicator)
    ProgressBar mProgressSearching;
    @BindView(R.id.id_lv_buddy)
    ListView lvBuddies;

    /**
     * The full buddy list. It is volatile because the search task reads it on a background thread.
     * The delete handler assigns a new list here instead of editing the old one in place.
     */
    private volatile ArrayList<UserInfo> mListBuddy;
    /**
     * The rows the adapter shows. It holds the same UserInfo objects as mListBuddy, so a selection
     * toggled here is seen when saving walks mListBuddy.
     */
    private ArrayList<UserInfo> mListBuddyFilter;
    /**
     * Buddies already linked to the dive when the list was loaded. Saving first removes the link
     * for each of them.
     */
    private ArrayList<UserInfo> mListBuddyExist;

    private BuddySwipeAdapter adapter;
    private EditText searchEditText;


    private SQLDiveBuddy mSQLDiveBuddy;
    /**
     * Debounce timer for typed searches. Each qualifying keystroke cancels the pending search and
     * schedules a new one.
     */
    private Timer timer;

    /**
     * The match is a case-insensitive substring test on the name, so "al" matches both "Alice" and
     * "Sal". An empty txt matches every buddy. The field is read once into source, so a swap made
     * by the delete handler does not affect a scan already in progress.
     */
    private ArrayList<UserInfo> getSearchList(String txt) {
        ArrayList<UserInfo> filteredList = new ArrayList<>();
        ArrayList<UserInfo> source = mListBuddy;
        for (int i = 0; i < source.size(); i++) {
            String buddyName = source.get(i).getName();
            if (buddyName.toLowerCase().contains(txt.toLowerCase())) {
                filteredList.add(source.get(i));
            }
        }


        return filteredList;
    }

    public static FrgBuddiesListExist newInstance() {
        return new FrgBuddiesListExist();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_buddy_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The database helper needs a Context, so it is created here, before any view callback can
        // use it.
        mSQLDiveBuddy = new SQLDiveBuddy(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDiveID = getArguments().getString("DIVE_ID");
            mDisplayType = getArguments().getString("DISPLAY_TYPE");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending debounced search so that it does not start a task after the view is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // search_src_text is the id of the EditText inside the androidx SearchView. Hint, size and
        // the listeners below are applied to it directly.
        searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(16);
        searchEditText.setGravity(Gravity.CENTER);
        searchEditText.setHint(getString(R.string.statistics_search_title));
        mProgressSearching.getIndeterminateDrawable().setColorFilter(0x9016AB05, android.graphics.PorterDuff.Mode.MULTIPLY);
        mSearchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Only queries of two or more characters are debounced. For example, if "ab" and
                // then "abc" arrive within 300 ms, the first timer is cancelled and only "abc" is
                // searched. Shorter text causes no search here, and a blank field is handled by
                // the TextWatcher below.
                if (newText.length() >= 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            new getSearchList().execute(newText);
                        }
                    }, 300);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A deletion (for example before 1, count 0, or the whole text at once) is
                // handled here. If that leaves the field blank, the full list is restored.
                if (before > count) {
                    //delete one letter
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
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search action skips both the length check and the debounce, and
                // searches the trimmed text at once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchEditText.getText().toString().trim();
                    new getSearchList().execute(query);
                    return true;
                }
                return false;
            }
        });

        mSearchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the field and shows the full list again, using the same steps as the
                // blank-field branch of the TextWatcher.
                searchEditText.setText("");
                searchEditText.setHint(getString(R.string.statistics_search_title));
                mSearchView.clearFocus();
                mListBuddyFilter.clear();
                mListBuddyFilter.addAll(mListBuddy);

                adapter = new BuddySwipeAdapter(getActivity(), mListBuddyFilter);
                lvBuddies.setAdapter(adapter);
            }
        });
        // Shows the search field already expanded, then drops its focus.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();

        // These lists must exist before the refresh listener registered below first fires, because
        // the tasks it starts fill them.
        mListBuddy = new ArrayList<>();
        mListBuddyFilter = new ArrayList<>();
        mListBuddyExist = new ArrayList<>();

        lvBuddies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For type 0 rows, the row's buddy id is looked up in mListBuddyFilter to find the
                // index to toggle. If no id matches, mIndex stays equal to position.
                ItemBuddy itemBuddy = (ItemBuddy) parent.getAdapter().getItem(position);
                int mIndex = position;
                if (itemBuddy.getType() == 0) {
                    String sKey = itemBuddy.getBuddyId();
                    for (int i = 0; i < mListBuddyFilter.size(); i++) {
                        if (mListBuddyFilter.get(i).getUserid().equals(sKey)) {
                            mIndex = i;
                            break;
                        }
                    }
                }
                // Flips the selection on the shared UserInfo object, so saving through mListBuddy
                // sees the new state.
                if (mListBuddyFilter.get(mIndex).isSelected())
                    mListBuddyFilter.get(mIndex).setSelected(false);
                else
                    mListBuddyFilter.get(mIndex).setSelected(true);

                // The adapter is rebuilt instead of notified, so the list always redraws from the
                // current mListBuddyFilter.
                adapter = new BuddySwipeAdapter(getActivity(), mListBuddyFilter);
                lvBuddies.setAdapter(adapter);
            }
        });

        ((BuddiesListExistActivity) getActivity()).setMyBuddyListRefreshListener(new BuddiesListExistActivity.MyBuddyListRefreshListener() {
            @Override
            public void onRefreshBuddyList() {
                // Runs the load chain: all buddies first, then the dive's selected ones.
                new getAllBuddyList().execute();
            }
        });

        ((BuddiesListExistActivity) getActivity()).setMyMyBuddyListAddToDiveListener(new BuddiesListExistActivity.MyBuddyListAddToDiveListener() {
            @Override
            public void onAddBuddyList() {
                // Removing every existing link before inserting the selected buddies means that
                // unticked buddies lose their link and ticked ones are not inserted twice.
                for (UserInfo userInfo : mListBuddyExist) {
                    mSQLDiveBuddy.deleteUserBuddy(mDiveID, userInfo.getUserid());
                }

                for (UserInfo userInfo : mListBuddy) {
                    if (userInfo.isSelected()) {
                        // Both IDs go through Integer.parseInt, so a non-numeric dive or user id
                        // throws here.
                        mSQLDiveBuddy.InsertBuddies(Integer.parseInt(mDiveID), Integer.parseInt(userInfo.getUserid()));
                    }
                }
                // Sets a shared flag so that another screen reloads its buddies, then leaves this
                // one.
                AppCommon.isReloadBuddy = true;
                getActivity().onBackPressed();
            }
        });

        ((BuddiesListExistActivity) getActivity()).setMyMyBuddyDelListener(new BuddiesListExistActivity.MyBuddyDelListener() {
            @Override
            public void onDelBuddy(final int position) {
                // The link and the buddy details are deleted only when the dialog's positive
                // button is pressed.
                showDialogConfirm(getString(R.string.confirm_delete_title), getString(R.string.error_delete_msg), getString(R.string.error_delete_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppCommon.isReloadBuddy = true;
                        // The user id is read at position before the row is removed, because after
                        // remove(position) that index points to a different buddy.
                        mSQLDiveBuddy.deleteUserBuddy(mDiveID, mListBuddyFilter.get(position).getUserid());
                        mSQLDiveBuddy.deleteUserDetail(mListBuddyFilter.get(position).getUserid());
                        UserInfo removed = mListBuddyFilter.remove(position);
                        // Removes the buddy from a copy and then swaps the copy in, so a
                        // background search already iterating the old list is not changed under
                        // it. remove(Object) drops only the first element equal to removed.
                        ArrayList<UserInfo> remaining = new ArrayList<>(mListBuddy);
                        remaining.remove(removed);
                        mListBuddy = remaining;
                        adapter = new BuddySwipeAdapter(getActivity(), mListBuddyFilter);
                        lvBuddies.setAdapter(adapter);
                    }
                }, null);
            }
        });
    }


    private class getSearchList extends AsyncTask<String, Void, ArrayList<UserInfo>> {

        @Override
        protected ArrayList<UserInfo> doInBackground(String... params) {

            // This runs on a worker thread and scans the current mListBuddy.
            return getSearchList(params[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<UserInfo> result) {
            super.onPostExecute(result);

            // Applies the result 300 ms later, and only if the field still holds text. If the
            // field was cleared meanwhile, the full list restored on clearing stays in place. The
            // spinner is hidden in both cases.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {

                        mListBuddyFilter.clear();
                        mListBuddyFilter.addAll(result);

                        adapter = new BuddySwipeAdapter(getActivity(), mListBuddyFilter);
                        lvBuddies.setAdapter(adapter);

                    }
                    // Checks for a null activity so that a task finishing after the fragment is
                    // detached does not call runOnUiThread.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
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
            // Shows the spinner before the search starts. getSearchList hides it again.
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

    private class getAllBuddySelected extends AsyncTask<Void, Void, ArrayList<UserInfo>> {

        @Override
        protected ArrayList<UserInfo> doInBackground(Void... params) {
            // Fetches the buddies already linked to mDiveID from the database.
            return mSQLDiveBuddy.getAllUserInfo(mDiveID, 1, String.valueOf(4));
        }

        @Override
        protected void onPostExecute(ArrayList<UserInfo> result) {
            super.onPostExecute(result);
            mListBuddyExist.clear();
            mListBuddyExist.addAll(result);
            // Marks each shown row whose user id matches an existing dive buddy. This compares
            // every pair, so the work grows with the size of both lists.
            for (UserInfo userInfo : mListBuddyExist) {
                for (UserInfo userInfo1 : mListBuddyFilter) {
                    if (userInfo.getUserid().equals(userInfo1.getUserid())) {
                        userInfo1.setSelected(true);
                    }
                }
            }
            adapter = new BuddySwipeAdapter(getActivity(), mListBuddyFilter);
            lvBuddies.setAdapter(adapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class getAllBuddyList extends AsyncTask<Void, Void, ArrayList<UserInfo>> {

        @Override
        protected ArrayList<UserInfo> doInBackground(Void... params) {

            return mSQLDiveBuddy.getAllBuddy();
        }

        @Override
        protected void onPostExecute(ArrayList<UserInfo> result) {
            super.onPostExecute(result);
            // mListBuddy gets a new list, while mListBuddyFilter is refilled with the same
            // objects. Selection flags set later are therefore visible through both lists.
            mListBuddy = new ArrayList<>(result);

            mListBuddyFilter.clear();
            mListBuddyFilter.addAll(result);
            // Starts only after both lists hold the fresh objects, so the selection marks land on
            // the rows that are shown.
            new getAllBuddySelected().execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
