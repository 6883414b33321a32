/*
 * Lets the user pick a dive location from a sectioned list loaded from SQLDiveLocation, search it,
 * and add, rename or delete locations, then hands the choice back as the activity result.
 * diveSiteList holds every stored row, and mListLocation holds the rows actually shown;
 * generateDataset rebuilds the shown rows from either the full list or a search result, and each
 * rebuild is followed by a new LocationSectionAdapter over mListLocation. Search runs as a
 * debounce chain: a query change starts a Timer, the Timer starts the getSearchList task, and that
 * task applies its result after a further delay. currentType must be set before DialogAddNews is
 * shown, because dataSelected reads it to choose insert or rename.
 */
package com.elvefen.diverlogplus.location;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.LocationSectionAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.customview.dialog.DialogAddNews;
import com.elvefen.diverlogplus.customview.quickaction.ActionItem;
import com.elvefen.diverlogplus.customview.quickaction.QuickAction;
import com.elvefen.diverlogplus.database.SQLDiveLocation;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.DataLocationSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.LocationItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SelectLocationActivity extends BaseActivity implements OnDataSelectedListener {
    /**
     * Result code passed to setResult in onBackPressed, together with the "LOCATION_CURRENT"
     * extra.
     */
    private static final int CHANGE_LOCATION = 103;
    private LocationSectionAdapter diveSiteAdapter;
    private PinnedSectionListView mListView;
    /**
     * Each DataSwap's getmData map is read by the keys LOCATIONNAME, LOCID, CITY, PROVINCE and
     * COUNTRY; searching filters this list and clearing the search rebuilds from it.
     */
    private ArrayList<DataSwap> diveSiteList = new ArrayList<>();
    /**
     * onCreate replaces this initial value with the intent extra, which is null when the launching
     * intent carried none, so every use checks for null first.
     */
    private DataLocationSwap locationCurrent = new DataLocationSwap();
    /**
     * Click handlers index this list by the adapter position, so it must be the same list the
     * current adapter was built over; generateDataset clears and refills it in place.
     */
    private ArrayList<LocationItem> mListLocation = new ArrayList<>();
    private SearchView mSearchView;
    private EditText searchEditText;
    private ProgressBar mProgressSearching;
    private SQLDiveLocation sqlLocation;
    private int currentType = 1; //1 - insert, 2 - edit
    /**
     * Old name of the row being renamed, passed to UpdateLocationName as the key to change.
     */
    private String locNameSelected = "";
    /**
     * Index into mListLocation of the highlighted row, used to scroll to it; a long press also
     * overwrites it.
     */
    private int posSelected = 0;
    /**
     * Debounce timer for search; each new qualifying keystroke cancels the previous one.
     */
    private Timer timer;

    /**
     * Filters the rows off the main thread in doInBackground, then applies the result to the list.
     * The call inside doInBackground resolves to the activity method of the same name.
     */
    private class getSearchList extends AsyncTask<String, Void, ArrayList<DataSwap>> {
        @Override
        protected ArrayList<DataSwap> doInBackground(String... params) {
            // params[0] is the single query string passed to execute.
            return getSearchList(params[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<DataSwap> result) {
            super.onPostExecute(result);
            // Applies the result only after a further 600 ms, so the spinner stays up briefly even
            // on a fast filter.
            new Handler().postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              try {
                                  // If the box was emptied during the delay, or nothing matched,
                                  // the shown list is left as it is. For example, a query with
                                  // zero matches keeps the previous rows and only hides the
                                  // spinner; the full list that the text watcher restored on
                                  // clearing is not overwritten.
                                  if (!TextUtils.isEmpty(searchEditText.getText().toString().trim()) && result.size() > 0) {
                                      // The rebuilt rows all carry selected=false, so the current
                                      // location is not highlighted in search results.
                                      generateDataset(('A'), 'Z', result);
                                      diveSiteAdapter = new LocationSectionAdapter(SelectLocationActivity.this,
                                              mListLocation);
                                      mListView.setAdapter(diveSiteAdapter);
                                  }
                                  runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          mProgressSearching.setVisibility(View.GONE);
                                      }
                                  });
                              } catch (Exception e) {
                                  // The spinner is hidden on the failure path too, so an exception
                                  // during the rebuild never leaves it spinning.
                                  runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          mProgressSearching.setVisibility(View.GONE);
                                      }
                                  });
                              }
                          }
                      }, 600
            );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SelectLocationActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressSearching.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Case-insensitive substring match of the trimmed LOCATIONNAME against the trimmed query,
     * keeping the original order. For example, query " EE" becomes "ee" and matches "Coral Reef";
     * an empty query matches every row.
     */
    private ArrayList<DataSwap> getSearchList(String textSearch) {
        ArrayList<DataSwap> tmp = new ArrayList<>();
        for (int i = 0; i < diveSiteList.size(); i++) {
            if (diveSiteList.get(i).getmData().get("LOCATIONNAME").trim().toLowerCase()
                    .contains(textSearch.toLowerCase().trim()))
                tmp.add(diveSiteList.get(i));
        }
        return tmp;
    }

    /**
     * Receives the name entered in DialogAddNews. checkDuplicateLocation returning -1 is taken as
     * "no location has this name"; any other value shows the error dialog instead. Exceptions in
     * either branch are swallowed, leaving the list as it was.
     */
    @Override
    @SuppressLint("NewApi")
    public void dataSelected(String data) {
        //check duplicate name
        if (sqlLocation.checkDuplicateLocation(data) == -1) {
            //insert new location
            if (currentType == 1) {
                try {
                    // After inserting, the full list is reloaded from the database and rebuilt,
                    // even while a search text is still in the box.
                    sqlLocation.insertLocation(data);
                    diveSiteList = sqlLocation.getAllLocations();
                    generateDataset(('A'), 'Z', diveSiteList);
                    if (locationCurrent != null && !TextUtils.isEmpty(locationCurrent.getLocName())) {
                        for (int i = 0; i < mListLocation.size(); i++) {
                            // The row name is trimmed, but the current name is compared as stored.
                            if (mListLocation.get(i).getLocationName().trim().equals(locationCurrent.getLocName())) {
                                mListLocation.get(i).setSelected(true);
                                //default position selected
                                posSelected = i;
                                break;
                            }
                        }
                    }

                    diveSiteAdapter = new LocationSectionAdapter(SelectLocationActivity.this, mListLocation);
                    mListView.setAdapter(diveSiteAdapter);
                    try {
                        // Puts the highlighted row 300 px below the top of the list; plain
                        // setSelection is used if that call throws.
                        mListView.setSelectionFromTop(posSelected, 300);
                    } catch (Exception e) {
                        mListView.setSelection(posSelected);
                    }
                } catch (Exception e) {

                }
                //edit location
            } else if (currentType == 2) {
                try {
                    // The new name comes first and the old name second.
                    sqlLocation.UpdateLocationName(data, locNameSelected);
                    // Keeps the location that is handed back in step with the rename, so back does
                    // not return the stale name.
                    if (locationCurrent != null && locNameSelected.equals(locationCurrent.getLocName()))
                        locationCurrent.setLocName(data);
                    diveSiteList = sqlLocation.getAllLocations();
                    generateDataset
                            ('A', 'Z', diveSiteList);
                    diveSiteAdapter = new LocationSectionAdapter(SelectLocationActivity.this, mListLocation);
                    mListView.setAdapter(diveSiteAdapter);
                } catch (Exception e) {

                }
            }
        } else {
            //show dialog
            showDialogOK(getString(R.string.error_error_title),
                    getString(R.string.error_name_exists_message), null);
        }
    }

    /**
     * Rebuilds mListLocation in place: first a "NONE" row, then a header (type 1) for each digit 0
     * to 9 and each letter, each followed by its names, and last any name that fits no header.
     */
    public void generateDataset(char from, char to, ArrayList<DataSwap> result) {
        boolean isAdded;
        //create data for list
        try {
            isAdded = false;
            mListLocation.clear();
            // With 'A' and 'Z' this gives 26 letter sections; the loop below always starts its
            // letters at 'A', so from only affects the count.
            int size = to - from + 1;
            //add "None" is first item
            LocationItem diveItem = new LocationItem(0, "NONE",
                    new DataLocationSwap(), false);
            mListLocation.add(diveItem);
            //sections for names starting with a digit
            for (int j = 0; j < 10; j++) {
                LocationItem locItem = new LocationItem(1,
                        String.valueOf(j), null, false);
                mListLocation.add(locItem);
                isAdded = false;
                for (int i = 0; i < result.size(); i++) {
                    try {
                        // The empty check uses the trimmed name but the first character is taken
                        // untrimmed, so " 1 Reef" fails the digit test here and is caught by the
                        // final pass. A null name throws, is caught below, and is skipped for this
                        // header.
                        if (!TextUtils.isEmpty(result.get(i).getmData().get("LOCATIONNAME").trim())) {
                            if (result.get(i).getmData().get("LOCATIONNAME").substring(0, 1)
                                    .equals(String.valueOf(j))) {
                                try {
                                    DataLocationSwap diveLoc = new DataLocationSwap(
                                            result.get(i).getmData().get("LOCID"),
                                            result.get(i).getmData().get("LOCATIONNAME"),
                                            result.get(i).getmData().get("CITY"),
                                            result.get(i).getmData().get("PROVINCE"),
                                            result.get(i).getmData().get("COUNTRY")
                                    );
                                    LocationItem locationItem = new LocationItem(0,
                                            result.get(i).getmData().get("LOCATIONNAME"),
                                            diveLoc, false);
                                    mListLocation.add(locationItem);
                                    isAdded = true;
                                } catch (Exception e) {
                                    // A row that failed to build still counts as added, so its
                                    // header is kept.
                                    isAdded = true;
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!isAdded) {
                    mListLocation.remove(locItem);
                }
            }
            //sections for names starting with a letter
            for (int i = 0; i < size; i++) {
                // Headers run 'A', 'B', … in order; each name's first character is upper-cased
                // with Locale.ROOT, so "reef" is placed under "R".
                String name = (String.valueOf((char) (i + 'A')));
                LocationItem locItem = new LocationItem(1,
                        name, null, false);
                mListLocation.add(locItem);
                isAdded = false;
                for (int j = 0; j < result.size(); j++) {
                    try {
                        String locName = result.get(j).getmData().get("LOCATIONNAME");
                        // Unlike the digit pass, the emptiness check here is on the untrimmed
                        // name.
                        if (!TextUtils.isEmpty(locName)) {
                            if (locName.substring(0, 1).
                                    toUpperCase(Locale.ROOT).equals(name)) {
                                try {
                                    DataLocationSwap diveLoc = new DataLocationSwap(
                                            result.get(j).getmData().get("LOCID"),
                                            result.get(j).getmData().get("LOCATIONNAME"),
                                            result.get(j).getmData().get("CITY"),
                                            result.get(j).getmData().get("PROVINCE"),
                                            result.get(j).getmData().get("COUNTRY")
                                    );
                                    LocationItem locationItem = new LocationItem(0,
                                            result.get(j).getmData().get("LOCATIONNAME"),
                                            diveLoc, false);
                                    mListLocation.add(locationItem);
                                    isAdded = true;
                                } catch (Exception e) {
                                    isAdded = true;
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!isAdded) {
                    mListLocation.remove(locItem);
                }
            }
            //add data other in location
            try {
                // Catches names no header took, such as ones starting with punctuation or
                // non-ASCII letters. A location without a name is skipped.
                for (DataSwap locObj : result) {
                    if (locObj.getmData().get("LOCATIONNAME") == null) {
                        continue;
                    }
                    isAdded = false;
                    // Looks for an exact name match against every row already added, headers and
                    // NONE included, and appends the name at the end without a header only if none
                    // matches. For example, "#2 Wall" matches nothing and becomes the last row.
                    for (LocationItem mObj : mListLocation) {
                        if (locObj.getmData().get("LOCATIONNAME").equals(mObj.getLocationName())) {
                            isAdded = true;
                            break;
                        }
                    }
                    if (!isAdded) {
                        DataLocationSwap diveLoc = new DataLocationSwap(
                                locObj.getmData().get("LOCID"),
                                locObj.getmData().get("LOCATIONNAME"),
                                locObj.getmData().get("CITY"),
                                locObj.getmData().get("PROVINCE"),
                                locObj.getmData().get("COUNTRY")
                        );
                        LocationItem locationItem = new LocationItem(0,
                                locObj.getmData().get("LOCATIONNAME"),
                                diveLoc, false);
                        mListLocation.add(locationItem);
                    }
                }
            } catch (Exception e) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an unexpected failure the shown list is replaced by an empty one, so even the
            // NONE row is gone until the next rebuild.
            mListLocation = new ArrayList<>();
        }

        if (mListLocation == null) {
            mListLocation = new ArrayList<>();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a debounced search that has not started yet from running after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Always returns locationCurrent, which may be null or empty, under result code 103; an
        // item click ends here too.
        Intent output = new Intent();
        output.putExtra("LOCATION_CURRENT", locationCurrent);
        setResult(CHANGE_LOCATION, output);
        finish();
        // The exit animation is set right after finish so it applies to this transition.
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dive_site);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.dive_site));
        // Replaces the field's initial empty location; the value is null when the extra is absent.
        locationCurrent = (DataLocationSwap) getIntent().getSerializableExtra("LOCATION_CURRENT");
        mSearchView = (SearchView) findViewById(R.id.id_search);
        // search_src_text is the text field inside the appcompat SearchView, so styling and
        // listening can be done on it directly.
        searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(16.0F);
        searchEditText.setGravity(Gravity.CENTER);
        searchEditText.setHint(getString(R.string.statistics_search_title));
        mProgressSearching = (ProgressBar) findViewById(R.id.pb_loading_indicator);
        // Tints the spinner's indeterminate drawable by multiplying it with the given ARGB colour.
        mProgressSearching.getIndeterminateDrawable().setColorFilter(0x9016AB05, PorterDuff.Mode.MULTIPLY);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                try {
                    // Queries shorter than two characters start nothing. For example, when "r",
                    // "re" and "ree" are typed within 300 ms, "r" is ignored, "re" schedules a
                    // search, and "ree" cancels it and schedules its own, so only "ree" is
                    // searched.
                    if (query.length() >= 2) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer's thread, and the task is started from
                                // there.
                                new getSearchList().execute(query);
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // In onTextChanged, i1 is the removed length and i2 the added length, so this
                    // fires when characters are deleted.
                    if (i1 > i2) {
                        // The full list is restored only when a deletion leaves the box empty or
                        // blank. Deleting "ree" down to "r" keeps the last search result, because
                        // one character also starts no new search.
                        if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                            searchEditText.setText("");
                            searchEditText.setHint(
                                    getString(R.string.statistics_search_title));
                            mSearchView.clearFocus();
                            generateDataset(('A'), 'Z', diveSiteList);
                            diveSiteAdapter = new LocationSectionAdapter(SelectLocationActivity.this, mListLocation);
                            mListView.setAdapter(diveSiteAdapter);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Replaces the close button's own handling: it empties the box and rebuilds the full list.
        mSearchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    searchEditText.setText("");
                    searchEditText.setHint(
                            getString(R.string.statistics_search_title));
                    mSearchView.clearFocus();
                    generateDataset(('A'), 'Z', diveSiteList);
                    diveSiteAdapter = new LocationSectionAdapter(SelectLocationActivity.this, mListLocation);
                    mListView.setAdapter(diveSiteAdapter);
                } catch (Exception e) {
                }
            }
        });
        // Shows the field expanded, and clearFocus then keeps it from taking focus on open.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();
        mListView = (PinnedSectionListView) findViewById(R.id.id_lv);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mListLocation directly; header rows (type 1) ignore the
                // click, and any type 0 row, NONE included, becomes the result at once.
                LocationItem item = mListLocation.get(position);
                if (item.getType() == 0) {
                    locationCurrent = item.getmLocation();
                    onBackPressed();
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded even for header rows and for the NONE row, which get no menu.
                posSelected = position;
                final LocationItem selected = mListLocation.get(position);
                // Return true below consumes the long press, so it never also counts as a click.
                // The "NONE" row at position 0 gets no delete or edit menu.
                if (selected.getType() == 0 && position > 0) {
                    // Labels and icons are parallel arrays indexed by the same j, with the count
                    // taken from the icon array, so the label array must be at least that long.
                    String[] longMenuItems = getResources().getStringArray(R.array.action_label_array);
                    TypedArray longMenuIcons = getResources().obtainTypedArray(R.array.action_icon_array);
                    int longClickCount = longMenuIcons.length();

                    QuickAction longAction = new QuickAction(getApplicationContext(),0);
                    for (int j = 0; j < longClickCount; j++)
                        longAction.addActionItem(new ActionItem(j, longMenuItems[j], longMenuIcons.getDrawable(j)));
                    //menu long click action click
                    longAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction source, int pos, int actionId) {
                            // Only menu positions 0 and 1 do anything; any other position is
                            // ignored.
                            switch (pos) {
                                case 0: //Delete
                                    //show dialog confirm
                                    showDialogConfirmDel(selected);
                                    break;
                                case 1: //Edit
                                    // Setting 2 here makes the next dataSelected call rename
                                    // locNameSelected rather than insert.
                                    currentType = 2;
                                    locNameSelected = selected.getLocationName();
                                    DialogAddNews dialogAddNews = DialogAddNews.newInstance(
                                            getString(R.string.edit_location), "", locNameSelected);
                                    dialogAddNews.show(getSupportFragmentManager(), "EditLocation");
                                    break;
                            }
                        }
                    });
                    longAction.show(view);
                    // The TypedArray is released only after every icon drawable has been read from
                    // it.
                    longMenuIcons.recycle();
                }
                return true;
            }
        });
        //get data from sqlite
        sqlLocation = new SQLDiveLocation(getApplicationContext());
        // The initial load always shows the full list; search starts only from user input.
        diveSiteList = sqlLocation.getAllLocations();
        try {
            generateDataset(('A'), 'Z', diveSiteList);
            // Highlights the row whose name matches the incoming location; with no incoming
            // location, the NONE row is highlighted. If the name is not found, nothing is
            // highlighted and posSelected stays 0.
            if (locationCurrent != null && !TextUtils.isEmpty(locationCurrent.getLocName())) {
                for (int k = 0; k < mListLocation.size(); k++) {
                    if (mListLocation.get(k).getLocationName().trim().
                            equals(locationCurrent.getLocName())) {
                        mListLocation.get(k).setSelected(true);
                        posSelected = k;
                        break;
                    }
                }
            } else {
                // Throws if the rebuild left the list empty; the outer catch then skips the
                // adapter setup.
                mListLocation.get(0).setSelected(true);
            }
            diveSiteAdapter = new LocationSectionAdapter(this,
                    mListLocation);
            mListView.setAdapter(diveSiteAdapter);
            try {
                mListView.setSelectionFromTop(posSelected, 300);
            } catch (Exception e) {
                mListView.setSelection(posSelected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Setting 1 makes the next dataSelected call insert; the dialog opens with empty fields.
        if (id == R.id.action_add) {
            //add new location
            currentType = 1;
            DialogAddNews dialogAddNews = DialogAddNews.newInstance(
                    getString(R.string.add_location), "", "");
            dialogAddNews.show(getSupportFragmentManager(), "AddNewLocation");
            return true;
        }
        // Other items, such as home-as-up, go to the base handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Deletes by name, reloads the list that searches and a cleared search rebuild from, and edits
     * the shown list in place.
     */
    public void showDialogConfirmDel(final LocationItem location){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.confirm_delete_title));
        builder.setMessage(getString(R.string.error_delete_msg));
        // Not cancelable, so only the two buttons can close the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.dive_delete).toUpperCase(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    dialog.cancel();
                    // Deletion and the reload are keyed on the displayed name.
                    sqlLocation.deleteLocation(location.getLocationName());
                    diveSiteList = sqlLocation.getAllLocations();
                    //remove from list
                    mListLocation.remove(location);
                    // Only deleting the current location clears it, so back then returns an empty
                    // location.
                    if (locationCurrent != null && location.getLocationName().equals(locationCurrent.getLocName()))
                        locationCurrent = new DataLocationSwap();
                    //remove sections left without entries
                    for (int k = mListLocation.size() - 1; k >= 0; k--) {
                        LocationItem diveItem = mListLocation.get(k);
                        if (diveItem.getType() == 1 && (k == mListLocation.size() - 1
                                || mListLocation.get(k + 1).getType() == 1)) {
                            mListLocation.remove(k);
                        }
                    }
                    //update adapter
                    diveSiteAdapter = new LocationSectionAdapter(SelectLocationActivity.this,
                            mListLocation);
                    mListView.setAdapter(diveSiteAdapter);
                } catch (Exception e) {

                }
            }
        });
        // Close only dismisses the dialog and changes nothing.
        builder.setNegativeButton(getString(R.string.action_close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
