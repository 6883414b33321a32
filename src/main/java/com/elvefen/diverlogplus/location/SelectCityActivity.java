/*
 * An Android screen that lists the cities stored through SQLDiveLocation as a sectioned list,
 * filters it by a search box, and lets the user pick, add, rename or delete a city. Picking a city
 * writes it against the incoming location's ID and returns the location through onBackPressed.
 * Every change rebuilds or edits mListLocation in place and then calls notifyDataSetChanged on the
 * adapter built over that same list. Add and edit both end in dataSelected, and currentType, set
 * just before the dialog is shown, decides whether that call inserts or renames. Search runs after
 * a 300 ms timer and an AsyncTask, and a 600 ms delay follows before the results are shown.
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

public class SelectCityActivity extends BaseActivity implements OnDataSelectedListener {
	// SEARCH
	private EditText searchEditText;
	/**
	 * Shown from the search task's onPreExecute and hidden again after its delayed result
	 * handling.
	 */
	private ProgressBar mProgressSearching;
	private SearchView mSearchView;
	/**
	 * Debounce timer for search. It is replaced on each qualifying query change and cancelled in
	 * onDestroy.
	 */
	private Timer timer;

	/**
	 * The full, unfiltered city rows from the database. They are reloaded after each insert,
	 * rename and delete, and used again whenever the search is cleared.
	 */
	private ArrayList<DataSwap> diveSiteList = new ArrayList<>();

	/**
	 * Replaced in onCreate by the intent extra. Its city is the row marked as selected, and it is
	 * the value handed back on return.
	 */
	private DataLocationSwap locationCurrent = new DataLocationSwap();

	private PinnedSectionListView mListView;

	/**
	 * The adapter holds this list, so generateDataset clears and refills it rather than replacing
	 * it, and notifyDataSetChanged then shows the new rows.
	 */
	private ArrayList<LocationItem> mListLocation = new ArrayList<>();
	private LocationSectionAdapter diveSiteAdapter;

	// 1 = adding a new city, 2 = editing an existing city
	private int currentType = 1;

	/**
	 * Result code passed to setResult on every return, including a plain back press.
	 */
	public final static int CHANGE_CITY = 101;
	private SQLDiveLocation sqlLocation;

	/**
	 * Old name used by the rename branch of dataSelected. The edit action sets it before the
	 * dialog opens.
	 */
	private String cityNameSelected = "";
	/**
	 * Row index used to scroll to the marked city. A long press also overwrites it.
	 */
	private int posSelected = 0;

	/**
	 * ID of the location whose city is written on pick or rename.
	 */
	private String mLocationID = "";

	/**
	 * Filters off the UI thread, then shows the result on the UI thread after a further 600 ms
	 * delay.
	 */
	private class getSearchList extends AsyncTask<String, Void, ArrayList<DataSwap>> {

		@Override
		protected ArrayList<DataSwap> doInBackground(String... params) {
			return getSearchList(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<DataSwap> result) {
			super.onPostExecute(result);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The box is checked again after the delay, so a search cleared in the
					// meantime keeps the full list that clearing restored instead of stale
					// results.
					if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
						generateDataset('A', 'Z', result);
						diveSiteAdapter.notifyDataSetChanged();
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mProgressSearching.setVisibility(View.GONE);
						}
					});
				}
			}, 600);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressSearching.setVisibility(View.VISIBLE);
				}
			});
		}

	}

	/**
	 * Case-insensitive substring match on the trimmed CITY value. For example, "ber" matches both
	 * "Berlin" and "Alberta". An empty txt matches every row, because contains("") is true. Rows
	 * whose lookup throws are skipped.
	 */
	private ArrayList<DataSwap> getSearchList(String txt) {
		ArrayList<DataSwap> result = new ArrayList<>();
		for (int i = 0; i < diveSiteList.size(); i++) {
			try {
				if (diveSiteList.get(i).getmData().get("CITY").trim().toLowerCase()
						.contains(txt.toLowerCase().trim())) {
					result.add(diveSiteList.get(i));
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Only a check result of -1 lets the add or rename go ahead. Any other value shows the
	 * name-exists dialog.
	 */
	@SuppressLint("NewApi")
	@Override
	public void dataSelected(String name) {
		if (sqlLocation.checkDuplicateCity(name) == -1) {
			switch (currentType) {
				case 1:
					// The add branch rebuilds from the full list, ignoring any search text, and
					// then marks and scrolls to the current city.
					sqlLocation.insertCity(name);
					diveSiteList = sqlLocation.getAllCitys();
					generateDataset('A', 'Z', diveSiteList);
					diveSiteAdapter.notifyDataSetChanged();

					if (locationCurrent != null && !TextUtils.isEmpty(locationCurrent.getLocCity())) {
						for (int i = 0; i < mListLocation.size(); i++) {
							if (mListLocation.get(i).getLocationName().trim()
									.equals(locationCurrent.getLocCity())) {
								mListLocation.get(i).setSelected(true);
								posSelected = i;
								break;
							}
						}

						diveSiteAdapter.notifyDataSetChanged();
						try {
							// Scrolls so the marked row sits 300 px below the top. If that call
							// throws, it falls back to a plain setSelection.
							mListView.setSelectionFromTop(posSelected, 300);
						} catch (Exception e) {
							mListView.setSelection(posSelected);
						}
					}
					break;
				case 2:
					// Reloads from the database and rebuilds with the current search text so the
					// renamed city lands in its sorted section. The current city is marked again.
					sqlLocation.UpdateCityName(name, cityNameSelected);
					// Compared before the reload: if the renamed city is the current one, the
					// stored location row and the copy that is returned both get the new name.
					if (cityNameSelected.equals(locationCurrent.getLocCity())) {
						sqlLocation.UpdateCity(mLocationID, name);
						locationCurrent.setLocCity(name);
					}

					diveSiteList = sqlLocation.getAllCitys();
					// With an empty search box, getSearchList returns every city, so this also
					// covers the unfiltered case.
					generateDataset('A', 'Z', getSearchList(searchEditText.getText().toString()));
					if (locationCurrent != null && !TextUtils.isEmpty(locationCurrent.getLocCity())) {
						for (int i = 0; i < mListLocation.size(); i++) {
							if (mListLocation.get(i).getLocationName().trim()
									.equals(locationCurrent.getLocCity())) {
								mListLocation.get(i).setSelected(true);
								posSelected = i;
								break;
							}
						}
					} else if (!mListLocation.isEmpty()) {
						// With no current city, the NONE row at position 0 is marked instead.
						mListLocation.get(0).setSelected(true);
					}
					diveSiteAdapter.notifyDataSetChanged();
					break;

				default:
					break;
			}
		} else {
			showDialogOK(getString(R.string.error_error_title), getString(R.string.error_name_exists_message), null);
		}
	}

	/**
	 * Rebuilds mListLocation in place as a flat list: the "NONE" entry first, then digit sections
	 * 0 to 9, then letter sections. Type 1 rows are section headers and type 0 rows are selectable
	 * cities. With 'A' and 'Z', itemCount is 26.
	 */
	public void generateDataset(char from, char to, ArrayList<DataSwap> list) {
		char currentCharcter;

		// Only the span matters. Passing 'C' and 'E' gives itemCount 3, so the letter loop still
		// builds A, B and C.
		int itemCount = to - from + 1;
		try {
			mListLocation.clear();

			// Picking this row maps "NONE" to an empty city name and returns an empty
			// DataLocationSwap.
			LocationItem itemNone = new LocationItem(0, "NONE", new DataLocationSwap(),
					false);

			mListLocation.add(itemNone);

			// Each header is added before its cities are scanned and removed again if no city
			// matched, so empty sections never show. A city whose first character is neither a
			// digit 0 to 9 nor a letter falls into no section.
			for (int i = 0; i < 10; i++) {
				LocationItem sectionNumber = new LocationItem(1,
						String.valueOf(i), null, false);

				mListLocation.add(sectionNumber);

				boolean hasData = false;
				for (int j = 0; j < list.size(); j++) {
					try {
						// Empty names are skipped here. For example, "7 Seas" lands under the
						// header "7".
						if (!TextUtils.isEmpty(list.get(j).getmData().get("CITY").trim())) {
							if (list.get(j).getmData().get("CITY").
									substring(0, 1).equals(String.valueOf(i))) {

								try {
									DataLocationSwap l = new DataLocationSwap("", "",
											list.get(j).getmData().get("CITY"), "", "");
									LocationItem itemLocation = new LocationItem(0,
											list.get(j).getmData().get("CITY"), l, false);
									mListLocation.add(itemLocation);
								} catch (Exception e) {
								}
								hasData = true;
							}
						}
					} catch (Exception e) {
					}
				}
				if (!hasData) {
					mListLocation.remove(sectionNumber);
				}
			}

			// Letter sections always start at 'A'
			for (currentCharcter = 'A'; currentCharcter < 'A' + itemCount; currentCharcter++) {
				LocationItem sectionNumber = new LocationItem(1,
						String.valueOf(currentCharcter), null, false);

				mListLocation.add(sectionNumber);

				boolean hasData = false;
				for (int j = 0; j < list.size(); j++) {
					try {
						// The first character is uppercased with Locale.ROOT, so "berlin" and
						// "Berlin" both fall under B. Only A to Z can match, and an empty name
						// throws in substring, which is caught so the row is skipped.
						if (list.get(j).getmData().get("CITY").
								substring(0, 1).toUpperCase(Locale.ROOT).equals(String.valueOf(currentCharcter))) {

							try {
								DataLocationSwap l = new DataLocationSwap("", "",
										list.get(j).getmData().get("CITY"), "", "");
								LocationItem itemLocation = new LocationItem(0,
										list.get(j).getmData().get("CITY"), l, false);
								mListLocation.add(itemLocation);
							} catch (Exception e) {
							}
							hasData = true;
						}
					} catch (Exception e) {
					}
				}

				if (!hasData) {
					mListLocation.remove(sectionNumber);
				}
			}

		} catch (Exception e) {
			// Any failure outside the per-row catches leaves an empty list.
			mListLocation = new ArrayList<>();
		}

		if (mListLocation == null)
			mListLocation = new ArrayList<>();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Stops a pending debounce so no search task starts after the screen is gone.
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Intent resultIntent = new Intent();
		// Row clicks also return through here, so locationCurrent is whatever was last picked,
		// renamed or reset by a delete.
		resultIntent.putExtra("LOCATION_CURRENT", locationCurrent);
		setResult(CHANGE_CITY, resultIntent);
		finish();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_dive_site);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.tab_locations_label_city));

		// The caller must pass a DataLocationSwap under LOCATION_CURRENT. Its ID is the row that
		// picks and renames update.
		locationCurrent = (DataLocationSwap) getIntent().getSerializableExtra("LOCATION_CURRENT");
		mLocationID = locationCurrent.getLocID();

		mSearchView = findViewById(R.id.id_search);
		// search_src_text is the id of the text field inside the appcompat SearchView.
		searchEditText = mSearchView.findViewById(R.id.search_src_text);
		searchEditText.setTextSize(16);
		searchEditText.setGravity(Gravity.CENTER);
		searchEditText.setHint(getString(R.string.statistics_search_title));

		mProgressSearching = findViewById(R.id.pb_loading_indicator);
		mProgressSearching.getIndeterminateDrawable()
				.setColorFilter(0x9016AB05, PorterDuff.Mode.MULTIPLY);

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String arg0) {

				return false;
			}

			@Override
			public boolean onQueryTextChange(final String query) {
				// Queries shorter than 2 characters start nothing. Each longer change cancels the
				// pending timer, so typing "berl" quickly runs only one search, for "berl".
				if (query.length() >= 2) {
					if (timer != null) {
						timer.cancel();
					}

					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							// Started from the Timer's own thread.
							new getSearchList().execute(query);
						}
					}, 300);
				}

				return false;
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// before > count means characters were deleted. If that left the box empty, the
				// full city list is restored.
				if (before > count && TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
					searchEditText.setText("");
					searchEditText.setHint(getString(R.string.statistics_search_title));
					mSearchView.clearFocus();
					generateDataset('A', 'Z', diveSiteList);
					diveSiteAdapter.notifyDataSetChanged();
				}
			}

		});

		mSearchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same reset as the delete-to-empty path in the TextWatcher: full list, hint
				// restored, focus dropped.
				searchEditText.setText("");
				searchEditText.setHint(getString(R.string.statistics_search_title));
				mSearchView.clearFocus();
				generateDataset('A', 'Z', diveSiteList);
				diveSiteAdapter.notifyDataSetChanged();
			}
		});

		// Expanded so the box is shown open, then unfocused so it doesn't take focus at start.
		mSearchView.onActionViewExpanded();
		mSearchView.clearFocus();

		mListView = findViewById(R.id.id_lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position is used as a direct index into mListLocation. Header rows, type 1,
				// ignore clicks.
				LocationItem li = mListLocation.get(arg2);
				if (li.getType() == 0) {
					locationCurrent = li.getmLocation();
					String locName = li.getLocationName();
					if (locName.equals("NONE"))
						locName = "";
					// Saves the chosen city on the location row before returning.
					sqlLocation.UpdateCity(mLocationID, locName);
					onBackPressed();
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Set for every long press, headers included.
				posSelected = arg2;
				final LocationItem selectedItem = mListLocation.get(arg2);

				// The "NONE" row at position 0 gets no delete or edit menu.
				if (selectedItem.getType() == 0 && arg2 > 0) {
					// Labels and icons are paired by index, and the count comes from the icon
					// array. Position 0 is delete and position 1 is edit.
					final String[] actionLabelArray = getResources().getStringArray(R.array.action_label_array);
					final TypedArray actionIconArray = getResources().obtainTypedArray(R.array.action_icon_array);
					int cnt = actionIconArray.length();
					final QuickAction mQuickAction = new QuickAction(getApplicationContext(),
							0);

					for (int i = 0; i < cnt; i++) {
						ActionItem actionItem = new ActionItem(i, actionLabelArray[i], actionIconArray.getDrawable(i));
						mQuickAction.addActionItem(actionItem);
					}

					mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

						@Override
						public void onItemClick(QuickAction source, int pos, int actionId) {
							switch (pos) {
								case 0:
									showDialogConfirmDel(selectedItem);
									break;
								case 1:
									// Both values must be set before the dialog opens, so that
									// dataSelected renames this exact name.
									currentType = 2;
									cityNameSelected = selectedItem.getLocationName();
									DialogAddNews dlgAdd = DialogAddNews.newInstance(getString(R.string.edit_city), "",
											cityNameSelected);
									dlgAdd.show(getSupportFragmentManager(), "EditCity");
									break;
								default:
									break;
							}
						}
					});

					mQuickAction.show(arg1);
					// Recycled once every drawable has been taken out of the array.
					actionIconArray.recycle();
				}
				return true;
			}
		});

		sqlLocation = new SQLDiveLocation(getApplicationContext());
		diveSiteList = sqlLocation.getAllCitys();

		try {
			// Seeds the rename source with the current city.
			cityNameSelected = locationCurrent.getLocCity();
			generateDataset('A', 'Z', diveSiteList);

			if (locationCurrent != null && !TextUtils.isEmpty(locationCurrent.getLocCity())) {
				for (int i = 0; i < mListLocation.size(); i++) {
					if (mListLocation.get(i).getLocationName().trim().equals(locationCurrent.getLocCity())) {
						mListLocation.get(i).setSelected(true);
						posSelected = i;
						break;
					}
				}
			} else {
				mListLocation.get(0).setSelected(true);
			}

			// The adapter takes mListLocation itself, and every later rebuild relies on that
			// shared instance.
			diveSiteAdapter = new LocationSectionAdapter(SelectCityActivity.this,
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
		getMenuInflater().inflate(R.menu.menu_add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add) {
			// Setting type 1 makes the later dataSelected call insert rather than rename.
			currentType = 1;
			DialogAddNews dlgAdd = DialogAddNews.newInstance(getString(R.string.add_city), "", "");
			dlgAdd.show(getSupportFragmentManager(), "AddNewCity");
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * After the delete is confirmed, the row is removed in place rather than rebuilt, so an active
	 * search filter stays as it is.
	 */
	public void showDialogConfirmDel(final LocationItem item) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// Setting Dialog Title
		alertDialog.setTitle(getString(R.string.confirm_delete_title));

		// Setting Dialog Message
		alertDialog.setMessage(getString(R.string.error_delete_msg));
		alertDialog.setCancelable(false);

		// Setting Positive Button
		alertDialog.setPositiveButton(getString(R.string.dive_delete).toUpperCase(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						sqlLocation.deleteCity(item.getLocationName());
						diveSiteList = sqlLocation.getAllCitys();
						// The index is taken before removal, so afterwards it points at the row
						// that followed. For example, in [NONE, B, Berlin, C, Cairo], deleting
						// Berlin gives idx 2. The list becomes [NONE, B, C, Cairo], rows 1 and 2
						// are both headers, and B is dropped.
						int idx = mListLocation.indexOf(item);
						mListLocation.remove(item);
						if (item.getLocationName().equals(locationCurrent.getLocCity())) {
							// Deleting the current city clears the location that will be returned.
							locationCurrent = new DataLocationSwap();
						}

						// Drop the section header of this entry if the section is now empty
						if (idx > 0 && mListLocation.get(idx - 1).getType() == 1
								&& (idx == mListLocation.size() || mListLocation.get(idx).getType() == 1)) {
							mListLocation.remove(idx - 1);
						}
						// Drop a trailing section header left without entries
						if (mListLocation.size() - 1 >= 0) {
							if (mListLocation.get(mListLocation.size() - 1).getType() == 1) {
								mListLocation.remove(mListLocation.size() - 1);
							}
						}

						diveSiteAdapter.notifyDataSetChanged();
					}
				});

		alertDialog.setNegativeButton(getString(R.string.action_close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();
	}
}
