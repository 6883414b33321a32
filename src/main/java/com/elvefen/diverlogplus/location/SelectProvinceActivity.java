/*
 * Shows the province list for one dive location so the user can pick a province, add one, rename
 * one or delete one, and returns the chosen location to the caller. onCreate reads the location
 * from the intent, loads all provinces from SQLDiveLocation and passes them to generateDataset,
 * which rebuilds mListLocation as a flat list of header and entry rows for the adapter. Tapping an
 * entry writes the province to the database and ends through onBackPressed. The add and edit
 * dialogs report the typed name back to dataSelected, and currentType decides whether that name is
 * inserted or used to rename. Typing two or more characters starts a search after a 300 ms pause;
 * an AsyncTask filters the stored list and the result replaces the shown rows.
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

/**
 * The add/edit dialog sends the typed name back through the OnDataSelectedListener method
 * dataSelected.
 */
public class SelectProvinceActivity extends BaseActivity implements OnDataSelectedListener {
	
	/**
	 * Result code given to setResult in onBackPressed, for both a tap on a row and a plain back
	 * press.
	 */
	public static final int CHANGE_PROVINCE = 102;

	/**
	 * Province rows from getAllProvinces, each holding its name under the "PROVINCE" key; searches
	 * filter this list and reset paths rebuild from it.
	 */
	private ArrayList<DataSwap> diveSiteList = new ArrayList<DataSwap>();

	private SearchView mSearchView;
	private EditText searchEditText;

	private LocationSectionAdapter diveSiteAdapter;
	private PinnedSectionListView mListView;
	private SQLDiveLocation sqlLocation;
	
	private ProgressBar mProgressSearching;
	private Timer timer;
	
	/**
	 * Replaced by the intent extra in onCreate and handed back to the caller in onBackPressed.
	 */
	private DataLocationSwap locationCurrent = new DataLocationSwap();
	/**
	 * Adapter rows: type 1 is a section header, type 0 is a province, and index 0 is the "NONE"
	 * row; generateDataset clears and refills this same instance, which is the one passed to the
	 * adapter.
	 */
	private ArrayList<LocationItem> mListLocation = new ArrayList<LocationItem>();
	
	/**
	 * Set just before each dialog is shown so that dataSelected takes the matching branch.
	 */
	private int currentType = 1;//1 - add, 2 - edit
	private String provinceNameSelected = "";
	/**
	 * Index into mListLocation, set by a long click or by the initial match on the current
	 * province.
	 */
	private int posSelected = 0;
	/**
	 * Id of the location whose province gets written by UpdateProvince.
	 */
	private String mLocationID = "";
	
	/**
	 * Case-insensitive substring match on trimmed names, so "ba" keeps both "Bali" and "Cuba";
	 * rows whose name throws are skipped by the empty catch. Runs on the AsyncTask worker thread.
	 */
	private ArrayList<DataSwap> getSearchList(String text){
		
		ArrayList<DataSwap> dataList = new ArrayList<DataSwap>();
		for (int i = 0; i < diveSiteList.size(); i++) {
			
			try {
				if (diveSiteList.get(i).getmData().get("PROVINCE").trim().toLowerCase().contains(text.toLowerCase().trim())) {
					dataList.add(diveSiteList.get(i));
				}
			} catch (Exception e) {
			}
		}
		return dataList;
	}

	@SuppressLint("NewApi")
	@Override
	public void dataSelected(String data) {
		
		// Only a result of -1 lets the add or rename go ahead; any other value shows the
		// name-exists dialog, and nothing is written.
		if (sqlLocation.checkDuplicateProvince(data) == -1) {
			switch (currentType) {
			case 1:
			{
				sqlLocation.insertProvince(data);
				
				// The whole list is reloaded and rebuilt so the new name lands in its section;
				// rebuilt items start unselected, so the current province is marked again below.
				diveSiteList = sqlLocation.getAllProvinces();
				generateDataset('A', 'Z', diveSiteList);
				diveSiteAdapter.notifyDataSetChanged();
				
				if (locationCurrent != null && !TextUtils.isEmpty(locationCurrent.getLocProvince())) {
					for (int i = 0; i < mListLocation.size(); i++) {
						if (mListLocation.get(i).getLocationName().trim().equals(locationCurrent.getLocProvince())) {
							mListLocation.get(i).setSelected(true);
							posSelected = i;
							break;
						}
					}
					diveSiteAdapter.notifyDataSetChanged();
					try {
						// Scrolls the matched row to 300 px below the top; plain setSelection is
						// the fallback.
						mListView.setSelectionFromTop(posSelected, 300);
					} catch (Exception e) {
						mListView.setSelection(posSelected);
					}
				}
			}
			break;
			case 2:
			{
				sqlLocation.UpdateProvinceName(data, provinceNameSelected);
				// Renames the province everywhere; when it was the current one, the current
				// location then points at the new name.
				if (provinceNameSelected.equals(locationCurrent.getLocProvince())) {
					// Writes the new name onto this location's record in the database.
					sqlLocation.UpdateProvince(mLocationID, data);
								
					locationCurrent.setLocProvince(data);
				}
				
				diveSiteList = sqlLocation.getAllProvinces();
				mListLocation.get(posSelected).getmLocation().setLocProvince(data);
				// posSelected still holds the row chosen by the long click, so only that row is
				// renamed in place; the displayed list is not rebuilt.
				mListLocation.get(posSelected).setLocationName(data);				
				diveSiteAdapter.notifyDataSetChanged();				
			}
			break;
			}
		}else {
			showDialogOK(getString(R.string.error_error_title), getString(R.string.error_name_exists_message), null);
		}
	}

	/**
	 * Rebuilds mListLocation in three passes: the "NONE" row, headers "0" to "9", then letter
	 * headers. Letter headers always start at 'A'; from and to set only how many there are. Each
	 * header is added first and taken out again if nothing matched. For "Bali", "bunaken" and "3
	 * Islands" the result is NONE, "3", "3 Islands", "B", "Bali", "bunaken". Entries keep the
	 * order of dataList, and names starting with any other character appear in no section.
	 */
	public void generateDataset(char from, char to, ArrayList<DataSwap> dataList) {
		
		
		try {
			mListLocation.clear();
			
			// With 'A' and 'Z' this is 26.
			int noOfSections = to - from + 1;
			
			// Entry row with an empty DataLocationSwap; tapping it clears the location's province.
			LocationItem item = new LocationItem(0, "NONE" , new DataLocationSwap(), false);
			mListLocation.add(item);
			
			// sections for names starting with a digit
			for (int i = 0; i < 10; i++) {
				
				LocationItem sectionItem = new LocationItem(1, String.valueOf(i), null, false);
				mListLocation.add(sectionItem);
				boolean flag = false;					
				for (int j = 0; j < dataList.size(); j++) {
					
					try {
						// Blank names are skipped here; in the letter pass an empty name makes
						// substring throw, and the catch skips it instead.
						if (TextUtils.isEmpty(dataList.get(j).getmData().get("PROVINCE").trim())) {
							continue;
						}
						
						if (dataList.get(j).getmData().get("PROVINCE").substring(0, 1).equals(String.valueOf(i))) {
							flag = true;					
							try {
								DataLocationSwap locationSwap = new DataLocationSwap("", "", "", dataList.get(j).getmData().get("PROVINCE"), "");
								
								item = new LocationItem(0, dataList.get(j).getmData().get("PROVINCE"), locationSwap, false);
								
								mListLocation.add(item);
							} catch (Exception e) {										
							}
						}
					} catch (Exception e) {						
					}
				}
				if (!flag) {
					mListLocation.remove(sectionItem);
				}
				
			}
			
			for (char i = 0; i < noOfSections; i++) {
				
				LocationItem sectionItem = new LocationItem(1, String.valueOf((char) ( 'A' + i)), null, false);
				mListLocation.add(sectionItem);
				boolean flag = false;					
				for (int j = 0; j < dataList.size(); j++) {
					
					try {
						// The first character is uppercased with Locale.ROOT, so "bunaken" falls
						// under "B" whatever the device locale is.
						if (dataList.get(j).getmData().get("PROVINCE").substring(0, 1).toUpperCase(Locale.ROOT).equals(String.valueOf((char) ('A' + i)))) {
							flag = true;					
							try {
								DataLocationSwap locationSwap = new DataLocationSwap("", "", "", dataList.get(j).getmData().get("PROVINCE"), "");
								
								item = new LocationItem(0, dataList.get(j).getmData().get("PROVINCE"), locationSwap, false);
								
								mListLocation.add(item);
							} catch (Exception e) {										
							}
						}
					} catch (Exception e) {						
					}
				}
				if (!flag) {
					mListLocation.remove(sectionItem);
				}
				
			}
			
		} catch (Exception e) {
			// Any failure while building leaves an empty list.
			mListLocation = new ArrayList<LocationItem>();
		}
		
		if (mListLocation == null) {
			mListLocation = new ArrayList<LocationItem>();
		}
	}


	@Override
	protected void onDestroy() {
		// Stops a pending search timer so that no search starts after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("LOCATION_CURRENT", locationCurrent);
		setResult(CHANGE_PROVINCE,returnIntent);

		finish();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_dive_site);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.tab_locations_label_province));


		Intent myIntent = getIntent();
		// The next line dereferences this, so callers must supply the "LOCATION_CURRENT" extra.
		locationCurrent = (DataLocationSwap)myIntent.getSerializableExtra("LOCATION_CURRENT");
		mLocationID = locationCurrent.getLocID();

		mSearchView = (SearchView) findViewById(R.id.id_search);
		searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
		searchEditText.setTextSize(16);
		searchEditText.setGravity(Gravity.CENTER);
		searchEditText.setHint(getString(R.string.statistics_search_title));
		mProgressSearching = (ProgressBar) findViewById(R.id.pb_loading_indicator);
		mProgressSearching.getIndeterminateDrawable().setColorFilter(0x9016AB05,android.graphics.PorterDuff.Mode.MULTIPLY);

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
			@Override
			public boolean onQueryTextChange(final String query) {
				// Each change of two or more characters cancels the previous timer and schedules a
				// fresh one, so only the last keystroke in a 300 ms burst runs a search.
				if (query.length() >= 2) {
					if (timer != null) {
						timer.cancel();
					}
					timer =  new Timer();
					TimerTask task =  new TimerTask() {
						@Override
						public void run() {
							new getSearchList().execute(query);
						}
					};
					timer.schedule(task, 300);

				}
				// Returning false keeps SearchView's default handling.
				return false;
			}

		});


		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A change with fewer characters means a deletion. Once the box is blank the
				// full list is rebuilt, since short queries never trigger a search.
				if (before > count) {
					if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
						searchEditText.setText("");
						searchEditText.setHint(getString(R.string.statistics_search_title));
						mSearchView.clearFocus();
						generateDataset('A', 'Z', diveSiteList);
						diveSiteAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		View btnClear = mSearchView.findViewById(R.id.search_close_btn);
		// The clear button resets the text and shows the full stored list again.
		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				searchEditText.setHint(getString(R.string.statistics_search_title));
				mSearchView.clearFocus();
				generateDataset('A', 'Z', diveSiteList);
				diveSiteAdapter.notifyDataSetChanged();

			}
		});

		// Opens the search field inline, then drops focus so it does not take focus when the
		// screen opens.
		mSearchView.onActionViewExpanded();
		mSearchView.clearFocus();
		
		mListView = (PinnedSectionListView) findViewById(R.id.id_lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list position indexes mListLocation directly, so adapter rows must match the
				// list one to one.
				LocationItem item = mListLocation.get(position);

				// Header rows (type 1) ignore taps.
				if (item.getType() == 0) {
					
					locationCurrent = item.getmLocation();										
					String diveSiteName = item.getLocationName();
					
					if (diveSiteName.equals("NONE")) {
						diveSiteName = "";
						
					}
					
					// The province is written to the database at once, before the screen closes.
					sqlLocation.UpdateProvince(mLocationID, diveSiteName);
					
					onBackPressed();

				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,final View view, final int position, long id) {
				
				// Stored even for header rows; the edit branch of dataSelected later renames the
				// row at this index.
				posSelected = position;
				
				final LocationItem item = mListLocation.get(position);
				
				// The "NONE" row at position 0 gets no delete or edit menu.
				if (item.getType() == 0 && position > 0) {
					
					String[] actionLabelArray = getResources().getStringArray(R.array.action_label_array);
					TypedArray actionIconArray = getResources().obtainTypedArray(R.array.action_icon_array);
					// The item count comes from the icon array, so the label array must have at
					// least that many entries.
					final int actionLabelLenght = actionIconArray.length();

					// create QuickAction
					QuickAction mQuickAction  = new QuickAction(getApplicationContext(), 0);

					for (int i = 0; i < actionLabelLenght; i++) {
						
						mQuickAction.addActionItem(new ActionItem(i, actionLabelArray[i], actionIconArray.getDrawable(i)));			
					}

					//Set listener for action item clicked
					mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {      
						@Override
						public void onItemClick(QuickAction source, int pos, int actionId) {

							// Position 0 deletes and position 1 edits; any other position does
							// nothing.
							switch (pos) {
							
							case 0:						
								showDialogConfirmDel(item);								
								break;
								
							case 1:
								
								// Makes the dialog callback rename provinceNameSelected instead of
								// inserting.
								currentType = 2;
								provinceNameSelected = item.getLocationName();										
								final DialogAddNews dialogAdd= DialogAddNews.newInstance(getString(R.string.add_province), "", provinceNameSelected);
								dialogAdd.show(getSupportFragmentManager(), "EditProvince");
								break;
							}
						}
					});			

					mQuickAction.show(view); 
					// Recycled only after every drawable has been read into an ActionItem.
					actionIconArray.recycle();  
					
				}
								
				// Returning true consumes the long press, so no ordinary click follows.
				return true;
			}
		});
		
		// Created after the listeners are set; they use it only on user actions.
		sqlLocation = new SQLDiveLocation(getApplicationContext());
		diveSiteList = sqlLocation.getAllProvinces();	
		try {
			provinceNameSelected = locationCurrent.getLocProvince();			
			generateDataset('A', 'Z', diveSiteList);	
			
			// Marks the current province's row, or the "NONE" row when the location has none.
			if (locationCurrent != null && !TextUtils.isEmpty(locationCurrent.getLocProvince())) {
				for (int i = 0; i < mListLocation.size(); i++) {
					if (mListLocation.get(i).getLocationName().trim().equals(locationCurrent.getLocProvince())) {
						mListLocation.get(i).setSelected(true);
						posSelected = i;
						break;
					}
				}
			}else{
				mListLocation.get(0).setSelected(true);
			}
			
			diveSiteAdapter = new LocationSectionAdapter(SelectProvinceActivity.this, mListLocation);
			mListView.setAdapter(diveSiteAdapter);
			try {
				mListView.setSelectionFromTop(posSelected, 300);
			} catch (Exception e) {
				mListView.setSelection(posSelected);
			}
		
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_add) {
			
			// Makes the dialog callback insert a new province.
			currentType = 1; 
			final DialogAddNews dialogAdd= DialogAddNews.newInstance(getString(R.string.add_province), "", "");
			dialogAdd.show(getSupportFragmentManager(), "AddNewProvince");
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	
	/**
	 * On confirmation, deletes the province by name, reloads diveSiteList and removes the row in
	 * place without rebuilding. If the deleted name was the current province, locationCurrent is
	 * replaced by an empty DataLocationSwap, and the caller gets that on return.
	 */
	public void showDialogConfirmDel(final LocationItem item) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(SelectProvinceActivity.this);
		builder.setTitle(getString(R.string.confirm_delete_title));

		//For message
		builder.setMessage(getString(R.string.error_delete_msg));

		builder.setCancelable(false);		
		builder.setPositiveButton(getString(R.string.dive_delete).toUpperCase(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				sqlLocation.deleteProvince(item.getLocationName());
				diveSiteList = sqlLocation.getAllProvinces();
				// Taken before removal so that the header check can look at both neighbours. With
				// NONE, "B", Bali, "C", Cebu, deleting Bali at index 2 leaves "B" at 1 and "C" at
				// 2, so "B" is removed.
				int removedIndex = mListLocation.indexOf(item);
				mListLocation.remove(item);	
				if (item.getLocationName().equals(locationCurrent.getLocProvince())) {
					locationCurrent = new DataLocationSwap();
				}
				
				// A header left with no entries under it is dropped, whether it sits above the
				// removed row or at the end of the list.
				if (removedIndex > 0 && mListLocation.get(removedIndex - 1).getType() == 1
						&& (removedIndex >= mListLocation.size() || mListLocation.get(removedIndex).getType() == 1)) {
					mListLocation.remove(removedIndex - 1);
				}
				// Drops a header left as the last row.
				if (mListLocation.size() - 1 >= 0) {
					if (mListLocation.get(mListLocation.size() - 1).getType() == 1) {
						mListLocation.remove(mListLocation.size() - 1);
					}					
				}
				diveSiteAdapter.notifyDataSetChanged();
			}
		});

		builder.setNegativeButton(getString(R.string.action_close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();	
	   
	}
	
	/**
	 * Filters in the background, then waits a further 600 ms on the main thread before showing the
	 * result. Results are applied only while the search box still holds text, so clearing the box
	 * in the meantime keeps the full list.
	 */
	private class getSearchList extends AsyncTask<String, Void, ArrayList<DataSwap>> {

		@Override
		protected ArrayList<DataSwap> doInBackground(String... key) {
			return getSearchList(key[0]);
		}

		@Override
		protected void onPostExecute(final ArrayList<DataSwap> result) {
			super.onPostExecute(result);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
						generateDataset('A', 'Z', result);
						diveSiteAdapter.notifyDataSetChanged();						
					}

					// The spinner is hidden whether or not the results were applied.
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
					// Shows the spinner while a search is running.
					mProgressSearching.setVisibility(View.VISIBLE);
				}
			});
		}

	}

}
