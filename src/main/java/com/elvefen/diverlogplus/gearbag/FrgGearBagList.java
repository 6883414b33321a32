/*
 * Shows the stored gear bags in a searchable list, opens one on tap and deletes one after
 * confirmation. On each resume, getGearBagList reads all bags from SQLDiveGearBag in the
 * background, drops rows named "---", and fills two lists: mDataGearList holds every bag, and
 * mDataGearListFilter holds what the list view shows. Typing two or more characters schedules
 * getSearchList after a 300 ms pause; it filters mDataGearList by name and swaps the result into
 * mDataGearListFilter. Emptying the field, the close button and a deletion each copy the full list
 * back into the shown list. Refresh and delete requests arrive through listeners registered on the
 * host GearBagListActivity.
 */
package com.elvefen.diverlogplus.gearbag;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.GearBagSwipeAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.database.SQLDiveGearBag;
import com.elvefen.diverlogplus.iface.OnAddNewListener;
import com.elvefen.diverlogplus.model.DataGearSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.ItemGearBag;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FrgGearBagList extends BaseFragment {
    @BindView(R.id.id_layout_empty)
    LinearLayout layoutEmpty;
    @BindView(R.id.img_gear_empty_id)
    ImageView imgEmpty;
    @BindView(R.id.txt_gear_empty_id)
    TextView tvEmpty;
    @BindView(R.id.id_search)
    SearchView mSearchView;
    @BindView(R.id.pb_loading_indicator)
    ProgressBar mProgressSearching;
    @BindView(R.id.id_lv_gear)
    PinnedSectionListView lvGears;


    private GearBagSwipeAdapter adapter;
    private ArrayList<DataSwap> gearList = new ArrayList<>();
    /**
     * Static, so it is shared by all instances; each onAttach replaces it with a helper built on
     * the newly attached context.
     */
    private static SQLDiveGearBag sqlGearBag;
    /**
     * Every loaded bag; the source that searches filter and that resets copy back into the shown
     * list.
     */
    private ArrayList<DataGearSwap> mDataGearList;
    /**
     * The list the adapter currently shows, either all bags or the last search result; list
     * positions and the delete listener's position index into it.
     */
    private ArrayList<DataGearSwap> mDataGearListFilter;
    private EditText searchEditText;
    private OnAddNewListener mOnAddNewListener;
    /**
     * Debounce timer for search: each qualifying query change cancels the previous timer, so only
     * the last change within 300 ms runs a search.
     */
    private Timer timer;
    /**
     * Guards mDataGearList, which getSearchList reads on a background thread while the UI thread
     * clears, refills or removes from it.
     */
    private final Object mListLock = new Object();

    /**
     * Runs on the search task's background thread and matches each bag name case-insensitively as
     * a substring; for example "reg" matches "Warm Regs" but not "Cold Set". It returns a new
     * list, so the caller can swap it in without touching the source.
     */
    private ArrayList<DataGearSwap> getSearchList(String inString) {
        ArrayList<DataGearSwap> filteredModelList = new ArrayList<>();

        synchronized (mListLock) {
            for(int i=0;i< mDataGearList.size();i++){
                final String text = mDataGearList.get(i).getName().toLowerCase();
                if(text.contains(inString.toLowerCase())){
                    filteredModelList.add(mDataGearList.get(i));
                }
            }
        }

        return filteredModelList;
    }

    public FrgGearBagList() {
        /*
         * require default constructor
         */
    }

    public static FrgGearBagList newInstance() {
        return new FrgGearBagList();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gear_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        sqlGearBag = new SQLDiveGearBag(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement OnAddNewListener, otherwise this cast throws
        // ClassCastException.
        mOnAddNewListener = (OnAddNewListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops a pending debounced search so it cannot start after the fragment has left its
        // activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database every time the fragment returns to the foreground, so changes
        // made while it was hidden are picked up.
        new getGearBagList().execute();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // search_src_text is the SearchView's internal text field; the styling and the TextWatcher
        // below act on it directly.
        searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(16.0F);
        searchEditText.setGravity(Gravity.CENTER);
        searchEditText.setHint(getString(R.string.statistics_search_title));

        mProgressSearching.getIndeterminateDrawable().setColorFilter(
                0x9016AB05, PorterDuff.Mode.MULTIPLY);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {

                // Queries shorter than two characters start no search, and the shown list stays as
                // it is until the field is emptied.
                if(query.length() >= 2){
                    if(timer != null){
                        timer.cancel();
                    }
                    // Typing "fin" quickly schedules a search for "fi", then cancels it and
                    // schedules one for "fin", so a single search runs 300 ms after the last key.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // This runs on the Timer's thread, so the task's onPreExecute also
                            // runs there, which is why it posts the progress change to the UI
                            // thread.
                            new getSearchList().execute(query);
                        }
                    }, 300);
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // before > count means characters were removed. The full list is restored
                // only when that deletion leaves the field blank.
                if ((before > count)
                        && TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    searchEditText.setText("");
                    searchEditText.setHint(getString(R.string.statistics_search_title));
                    mSearchView.clearFocus();

                    // Resets the shown list to every bag with a fresh adapter, dropping the last
                    // search result.
                    mDataGearListFilter.clear();
                    mDataGearListFilter.addAll(mDataGearList);

                    adapter = new GearBagSwipeAdapter(getActivity(), mDataGearListFilter);
                    lvGears.setAdapter(adapter);

                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        mSearchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing a non-empty field also fires the TextWatcher above, which rebuilds the
                // adapter; the copy below then refreshes whichever adapter is set.
                searchEditText.setText("");
                searchEditText.setHint(getString(R.string.statistics_search_title));
                mSearchView.clearFocus();

                mDataGearListFilter.clear();
                mDataGearListFilter.addAll(mDataGearList);

                adapter.notifyDataSetChanged();
            }
        });

        // Keeps the search field expanded and then drops its focus, so it appears open without
        // taking input on entry.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();

        layoutEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnAddNewListener.onAddNewData(1);
            }
        });

        // Created here, before onResume starts the first load, so the listeners and tasks that
        // fill or read these lists find them.
        mDataGearList = new ArrayList<>();
        mDataGearListFilter = new ArrayList<>();

        // click item in list
        lvGears.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int _position, long id) {
                ItemGearBag objAtPos = (ItemGearBag) listView.getAdapter().getItem(_position);
                // Only rows of type 0 open the detail screen; other row types do nothing on tap.
                if (objAtPos.getType() == 0) {
                    // find the gear bag with this name in the filtered list
                    String name = objAtPos.getGearName();

                    // Looks the bag up by exact name in the shown list; the first match is sent to
                    // GearBagsActivity under the "GEAR_SELECTED" extra.
                    for (int i = 0; i < mDataGearListFilter.size(); i++) {
                        if (mDataGearListFilter.get(i).getName().equals(name)) {
                            Intent mIntent = new Intent(getActivity(), GearBagsActivity.class);
                            mIntent.putExtra("GEAR_SELECTED", mDataGearListFilter.get(i));
                            startActivity(mIntent);
                            getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                            break;
                        }
                    }
                }
            }

        });

        /*
         * Update list
         */
        ((GearBagListActivity) getActivity()).setmMyListRefreshListener(new GearBagListActivity.MyListRefreshListener() {
            @Override
            public void onRefreshList() {
                // The host activity calls this to reload; it runs the same load as onResume.
                new getGearBagList().execute();
            }
        });
        /**
         * Delete a gear bag
         */
        ((GearBagListActivity) getActivity()).setmMyGearBagDelListener(new GearBagListActivity.MyGearBagDelListener() {
            @Override
            public void onDelGearBag(final int position) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        // position indexes mDataGearListFilter, the shown list, so during a search
                        // it refers to the filtered row.
                        String name = mDataGearListFilter.get(position).getName();
                        // The database row is deleted by name; then the first bag whose name
                        // matches case-insensitively is removed from the full list under the lock.
                        sqlGearBag.deleteGearBag(name);
                        synchronized (mListLock) {
                            for (int i = 0; i < mDataGearList.size(); i++) {
                                if(mDataGearList.get(i).getName().toLowerCase().equals(name.toLowerCase())){
                                    mDataGearList.remove(i);
                                    break;
                                }
                            }
                        }

                        // After a delete the shown list becomes the full list again, so an active
                        // search result is replaced.
                        mDataGearListFilter.clear();
                        mDataGearListFilter.addAll(mDataGearList);

                        adapter = new GearBagSwipeAdapter(getActivity(), mDataGearListFilter);
                        lvGears.setAdapter(adapter);
                        // With no bags left, the tap-to-add placeholder replaces the list.
                        if (mDataGearList.isEmpty()) {
                            layoutEmpty.setVisibility(View.VISIBLE);
                            lvGears.setVisibility(View.GONE);
                        }

                    }
                };

                // The deletion runs only inside listener, which is handed to the confirmation
                // dialog; nothing is removed until the dialog calls it.
                showDialogConfirm(getString(R.string.confirm_delete_title),
                        getString(R.string.error_delete_msg),
                        getString(R.string.error_delete_title),
                        listener,
                        null);
            }
        });
    }

    /**
     * Loads all bags off the UI thread, then rebuilds both lists and the adapter on it.
     */
    private class getGearBagList extends AsyncTask<Void, Void, ArrayList<DataSwap>> {

        @Override
        protected ArrayList<DataSwap> doInBackground(Void... params) {
            // Also stored in the field; onPostExecute reads gearList rather than its parameter,
            // and both are the same list.
            gearList = sqlGearBag.getAllGearBag();
            return gearList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // loadingDialog comes from BaseFragment and stays up for the whole load.
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList<DataSwap> params) {
            super.onPostExecute(params);

            loadingDialog.dismiss();

            mDataGearListFilter.clear();

            for (int i = 0; i < gearList.size(); i++) {
                // Rows named "---" are skipped, so they never appear in the list or in search
                // results.
                if(!gearList.get(i).getmData().get("Name").equals("---")) {
                    // Each column is read from the row's map by name, in the order the
                    // DataGearSwap constructor takes them.
                    DataGearSwap dataGear = new DataGearSwap(gearList.get(i).getmData().get("rowid"),
                            gearList.get(i).getmData().get("Name"),
                            gearList.get(i).getmData().get("BeltWeight"),
                            gearList.get(i).getmData().get("IntWeight"),
                            gearList.get(i).getmData().get("OtherWeight"),
                            gearList.get(i).getmData().get("Regulator"),
                            gearList.get(i).getmData().get("AirSource"),
                            gearList.get(i).getmData().get("BC"),
                            gearList.get(i).getmData().get("Gauges"),
                            gearList.get(i).getmData().get("Suit"),
                            gearList.get(i).getmData().get("Boots"),
                            gearList.get(i).getmData().get("Gloves"),
                            gearList.get(i).getmData().get("Hood"),
                            gearList.get(i).getmData().get("Mask"),
                            gearList.get(i).getmData().get("Snorkel"),
                            gearList.get(i).getmData().get("Fins"),
                            gearList.get(i).getmData().get("Cylinder"),
                            gearList.get(i).getmData().get("Units"));

                    mDataGearListFilter.add(dataGear);
                }
            }

            // The full list is copied from the newly built shown list under the lock, so a search
            // running at the same time never reads it half-filled.
            synchronized (mListLock) {
                mDataGearList.clear();
                mDataGearList.addAll(mDataGearListFilter);
            }

            adapter = new GearBagSwipeAdapter(getActivity(), mDataGearListFilter);
            lvGears.setAdapter(adapter);

            // Shows the list when at least one bag loaded, otherwise the placeholder.
            if (mDataGearListFilter.size() > 0) {
                lvGears.setVisibility(View.VISIBLE);
                layoutEmpty.setVisibility(View.GONE);
            } else {
                layoutEmpty.setVisibility(View.VISIBLE);
                lvGears.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filters bags by name in the background and applies the match after a further 300 ms.
     */
    private class getSearchList extends AsyncTask<String, Void, ArrayList<DataGearSwap>> {

        @Override
        protected ArrayList<DataGearSwap> doInBackground(String... params) {
            // params[0] is the query captured when the debounce timer fired.
            return getSearchList(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // getActivity() is null once the fragment is detached, and then the progress bar is
            // left untouched.
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressSearching.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        protected void onPostExecute(final ArrayList<DataGearSwap> list) {
            super.onPostExecute(list);

            // The Handler binds to the current thread's looper, which for onPostExecute is the UI
            // thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The result is applied only if the field still holds text, so a search
                    // finishing after the user cleared the field does not replace the restored
                    // full list; the progress bar is hidden in both cases.
                    if(!TextUtils.isEmpty(searchEditText.getText().toString().trim())){
                        mDataGearListFilter.clear();
                        mDataGearListFilter.addAll(list);

                        adapter = new GearBagSwipeAdapter(getActivity(), mDataGearListFilter);
                        lvGears.setAdapter(adapter);

                    }
                    if(getActivity() != null){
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
    }
}
