/*
 * Lets the user pick a country from a bundled JSON list and returns the choice to the calling
 * screen. onCreate parses the asset into countList, the master list, and copies it into
 * countListTemp, which backs the list adapter. Typing at least two characters restarts a 300 ms
 * timer that runs the getSearchList task. That task filters countList in the background and, 600
 * ms after finishing, swaps the matches into countListTemp if the field is still non-empty.
 * Clearing the field restores the full list. Tapping a country row or pressing back returns the
 * current country with result code CHANGE_COUNTRY_REGION.
 */
package com.elvefen.diverlogplus.location;

import android.annotation.SuppressLint;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.CountrySectionAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.model.DataCountrySwap;
import com.elvefen.diverlogplus.model.ItemCountry;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SelectCountryActivity extends BaseActivity {
    private PinnedSectionListView mListView;
    /**
     * Master list parsed once in onCreate and only read afterwards; every search and every reset
     * starts from it.
     */
    private ArrayList<DataCountrySwap> countList = new ArrayList<>();
    /**
     * List actually shown: each adapter is built on it, and it is refilled with either all of
     * countList or the latest search results.
     */
    private ArrayList<DataCountrySwap> countListTemp = new ArrayList<>();
    private CountrySectionAdapter adapter;
    private SearchView mSearchView;
    private ProgressBar mProgressSearching;
    private EditText searchEditText;
    /**
     * Country returned to the caller; it starts as the caller's "COUNTRY_CURRENT" extra and is
     * replaced only when a country row is tapped.
     */
    private String mCountrySelected = "";
    /**
     * Holds the pending debounced search so a newer keystroke or onDestroy can cancel it.
     */
    private Timer timer;
    /**
     * Sent as the result code instead of a standard RESULT_ value, so the caller must compare
     * against this constant.
     */
    public static final int CHANGE_COUNTRY_REGION = 104;

    /**
     * Case-insensitive substring match over the full list that keeps the list order; for example,
     * "ala" matches both "Malaysia" and "Guatemala", and an empty query would match every entry.
     */
    private ArrayList<DataCountrySwap> getSearchList(String query) {
        ArrayList<DataCountrySwap> tempList = new ArrayList<>();

        for (int i = 0; i < countList.size(); i++) {
            if (countList.get(i).country.toLowerCase().contains(query.toLowerCase())) {
                tempList.add(countList.get(i));
            }
        }
        return tempList;
    }

    @Override
    protected void onDestroy() {
        // Cancels a search still waiting on the timer so it cannot start after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search field's window token is used because the keyboard is opened only by that
        // field.
        inputManager.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
        Intent returnIntent = new Intent();
        // If no row was tapped, this returns the value received in the intent unchanged, which may
        // be null if the caller sent none.
        returnIntent.putExtra("COUNTRY_CURRENT", mCountrySelected);
        setResult(CHANGE_COUNTRY_REGION, returnIntent);
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);

    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tab_locations_label_country));
        mCountrySelected = getIntent().getStringExtra("COUNTRY_CURRENT");

        // Getting data
        String json = null;
        try {
            InputStream is = getApplicationContext().getAssets().open("countries.json");

            // available() is taken as the whole file size and read in one call; if an IOException
            // is thrown before the parse, countList stays empty and the screen shows no countries.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer);
            Gson gson = new Gson();
            Type typeList = new TypeToken<ArrayList<DataCountrySwap>>() {
            }.getType();
            countList = gson.fromJson(json, typeList);
            countListTemp.addAll(countList);

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        mSearchView = findViewById(R.id.id_search);
        // Reaches into the SearchView's internal text field by the appcompat view id so its size,
        // gravity, hint and text can be changed directly.
        searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(16);

        searchEditText.setGravity(Gravity.CENTER);
        searchEditText.setHint(getString(R.string.statistics_search_title));

        mProgressSearching = findViewById(R.id.pb_loading_indicator);
        mProgressSearching.getIndeterminateDrawable().setColorFilter(0x9016AB05, android.graphics.PorterDuff.Mode.MULTIPLY);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String text) {
                // Queries of zero or one character start no search, so the list keeps whatever it
                // last showed until the field is emptied.
                if (text.length() >= 2) {


                    // Debounce: typing "fr" and then "fra" within 300 ms cancels the first timer,
                    // so only "fra" is searched.
                    if (timer != null) {
                        timer.cancel();
                    }

                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // The task is started on the Timer's thread, not the UI
                                    // thread.
                                    new getSearchList().execute(text);
                                }
                            }, 300
                    );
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
                // Characters were deleted and the field is now blank. This resets the view in
                // the same way as the close button, because no search runs for short queries.
                if (before > count && TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    searchEditText.setText("");
                    searchEditText.setHint(getString(R.string.statistics_search_title));
                    // clears focus and closes the keyboard
                    mSearchView.clearFocus();

                    // restores the full list
                    countListTemp.clear();
                    countListTemp.addAll(countList);
                    // A new adapter is built instead of notifying the old one, so the adapter is
                    // rebuilt from countListTemp.
                    adapter = new CountrySectionAdapter(SelectCountryActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, countListTemp, mCountrySelected);
                    mListView.setAdapter(adapter);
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

                // clears focus and closes the keyboard
                mSearchView.clearFocus();

                // restores the full list
                countListTemp.clear();
                countListTemp.addAll(countList);
                adapter = new CountrySectionAdapter(SelectCountryActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, countListTemp, mCountrySelected);
                mListView.setAdapter(adapter);
            }
        });

        // Keeps the search field expanded; the following clearFocus stops the keyboard from
        // opening when the screen appears.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();
        mListView = findViewById(R.id.id_lv);
        adapter = new CountrySectionAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, countListTemp, mCountrySelected);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ItemCountry item = (ItemCountry) mListView.getAdapter().getItem(position);
                // Only rows of type 0 are selectable; taps on rows of any other type are ignored.
                if (item.getType() == 0) {
                    mCountrySelected = item.getCountry();
                    // Reuses the back path so a tap and a back press return the result the same
                    // way.
                    onBackPressed();
                }
            }
        });


        // Select country current
        for (int position = 0; position < mListView.getAdapter().getCount(); position++) {
            // Scans adapter rows for the first one matching the incoming country and scrolls it
            // 300 px below the top; a null or unmatched country leaves the list at its start.
            if (!((ItemCountry) mListView.getAdapter().getItem(position)).getCountry().equals(mCountrySelected)) {
                continue;
            }
            try {
                mListView.setSelectionFromTop(position, 300);

            } catch (Exception ex) {
                // Fallback if the offset scroll throws: the row is still selected, without the
                // offset.
                mListView.setSelection(position);
            }
            break;
        }

    }

    /**
     * The task shares its name with the outer filter method; the call inside doInBackground
     * resolves to that method because it is a method call.
     */
    private class getSearchList extends AsyncTask<String, Void, ArrayList<DataCountrySwap>> {

        @Override
        protected ArrayList<DataCountrySwap> doInBackground(String... querys) {
            // Only the first argument is used, since each execute passes exactly one query.
            return getSearchList(querys[0]);
        }

        /**
         * Called once the background processing is complete.
         */
        @Override
        protected void onPostExecute(final ArrayList<DataCountrySwap> results) {
            super.onPostExecute(results);

            // Results are applied only after an extra 600 ms delay. If the field was emptied
            // meanwhile, the reset has already restored the full list and is not overwritten.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        countListTemp.clear();
                        countListTemp.addAll(results);
                        adapter = new CountrySectionAdapter(SelectCountryActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, countListTemp, mCountrySelected);
                        mListView.setAdapter(adapter);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hidden whether or not results were applied, so the indicator never
                            // stays visible after a finished search.
                            mProgressSearching.setVisibility(View.GONE);
                        }
                    });
                }
            }, 600);

        }


        /**
         * Called before doing background processing, i.e., on the UI thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Because execute is called from the Timer thread, onPreExecute runs on that thread,
            // so the visibility change is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressSearching.setVisibility(View.VISIBLE);
                }
            });

        }
    }
}
