/*
 * Lets the user pick a dive site from a sectioned list and returns the chosen name and id to the
 * calling screen when it closes. Sites load from SQLDiveLocation into diveSiteList, and
 * generateDataset flattens any list of DataSwap rows into mListDive, which the adapter shows;
 * search, add, edit and delete all rewrite mListDive and then notify the adapter. Typing starts a
 * delayed background search that rebuilds mListDive from the matches only. Add and edit both open
 * DialogAddNews, whose result comes back through dataSelected, with currentType deciding which of
 * the two it is.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.DiveSiteSectionAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.customview.dialog.DialogAddNews;
import com.elvefen.diverlogplus.customview.quickaction.ActionItem;
import com.elvefen.diverlogplus.customview.quickaction.QuickAction;
import com.elvefen.diverlogplus.database.SQLDiveLocation;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.DivesiteItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SelectDiveSiteActivity extends BaseActivity implements OnDataSelectedListener {
	private PinnedSectionListView mListView;
	private DiveSiteSectionAdapter diveSiteAdapter;
	private SQLDiveLocation sqlLocation;
	/**
	 * Full set of sites from the database, reloaded after each change; searching filters a copy of
	 * its rows and leaves it whole, so clearing the search can restore everything.
	 */
	private ArrayList<DataSwap> diveSiteList = new ArrayList<>();
	/**
	 * Rows the list shows; click positions index straight into it, so it must match what the
	 * adapter displays.
	 */
	private ArrayList<DivesiteItem> mListDive = new ArrayList<>();
	/**
	 * Row to scroll to after a load or add, and the row last long-pressed, which an edit renames.
	 */
	private int posSelected = 0;
	private SearchView mSearchView;
	private ProgressBar mProgressSearching;
	/**
	 * Name sent back to the caller; empty means no site is chosen.
	 */
	private String mDiveSiteSelected = "";
	private String mDiveSiteEdited = "";
	private EditText searchEditText;
	private int currentType = 1; // 1: add , 2: update
	/**
	 * Static, so it is shared by every instance of this activity; onCreate overwrites it from the
	 * intent.
	 */
	private static String divesiteID = "";
	private static final int CHANGE_DIVE_SITES = 100;
	/**
	 * Pending search; each keystroke cancels it and replaces it with a new one.
	 */
	private Timer timer;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_dive_site);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.dive_site));

		mDiveSiteSelected = getIntent().getStringExtra("DIVESITE_CURRENT");
		divesiteID = getIntent().getStringExtra("DIVESITE_ID");
		mSearchView = (SearchView) findViewById(R.id.id_search);
		searchEditText = ((EditText) mSearchView.findViewById(R.id.search_src_text));
		searchEditText.setTextSize(16);
		searchEditText.setGravity(Gravity.CENTER);
		searchEditText.setHint(getString(R.string.statistics_search_title));
		mProgressSearching = (ProgressBar) findViewById(R.id.pb_loading_indicator);
		mProgressSearching.getIndeterminateDrawable().setColorFilter(0x9016AB05, PorterDuff.Mode.MULTIPLY);

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(final String keyword) {
				// Each change of two or more characters cancels the pending search and schedules a
				// new one 300 ms later, so a burst of typing runs one search for the last text.
				// Shorter text leaves the list as it is.
				if (keyword.length() >= 2) {
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							// execute is called on the Timer's thread, so onPreExecute also runs
							// there, which is why it posts its view change with runOnUiThread.
							new getSearchList().execute(keyword);
						}
					}, 300);
				}
				return false;
			}
		});

		// The close button empties the query and rebuilds the list from the unfiltered
		// diveSiteList.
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

		// Expands the search field; clearing focus right after keeps the keyboard closed on entry.
		mSearchView.onActionViewExpanded();
		mSearchView.clearFocus();

		mListView = (PinnedSectionListView) findViewById(R.id.id_lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Type 0 rows are sites and the NONE row; type 1 rows are section headers, which
				// ignore clicks. Picking NONE returns the name "NONE" with an empty id.
				DivesiteItem item = mListDive.get(pos);

				if (item.getType() == 0) {
					mDiveSiteSelected = item.getSiteName();
					divesiteID = item.getSiteID();
					onBackPressed();
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				// Stored here because the edit action later uses it in dataSelected to rename this
				// row.
				posSelected = pos;
				final DivesiteItem item = mListDive.get(posSelected);

				// The "NONE" row at position 0 gets no delete or edit menu.
				if (item.getType() == 0 && pos > 0) {
					String[] actionList = getResources().getStringArray(R.array.action_label_array);
					TypedArray imgs = getResources().obtainTypedArray(R.array.action_icon_array);
					int count = imgs.length();
					// One action per icon in the icon array, labelled from the label array at the
					// same index.
					QuickAction mQuickAction = new QuickAction(getApplicationContext(), 0);

					for (int i = 0; i < count; i++) {
						ActionItem actionItem = new ActionItem(i, actionList[i], imgs.getDrawable(i));
						mQuickAction.addActionItem(actionItem);
					}

					// Setup listener
					mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

						@Override
						public void onItemClick(QuickAction source, int pos, int actionId) {
							// This pos is the action's index, not the list position; 0 to 2 follow
							// the order of the action arrays.
							switch (pos) {
							case 0: // delete
								showDialogConfirmDel(item);
								break;
							case 1: // edit
								// currentType tells dataSelected whether the dialog result is an
								// edit or an add. mDiveSiteEdited keeps the old name, which the
								// update uses to find the row.
								currentType = 2;
								mDiveSiteEdited = item.getSiteName().trim();
								DialogAddNews.newInstance(getString(R.string.edit_dive), getString(R.string.enter_dive_site), mDiveSiteEdited)
								.show(getSupportFragmentManager(), "EditDiveSite");
								break;
							case 2: // cancel
								Toast.makeText(SelectDiveSiteActivity.this, "Close", Toast.LENGTH_LONG).show();
								break;
							}
						}
					});

					mQuickAction.show(view);
					imgs.recycle();
				}
				// Returning true consumes the long press, so the item click does not also fire and
				// close the screen.
				return true;
			}
		});

		sqlLocation = new SQLDiveLocation(getApplicationContext());

		diveSiteList = sqlLocation.getAllDiveSite();
		try {
			generateDataset('A', 'Z', diveSiteList);

			// With a current name, the first row whose trimmed name equals it is marked and
			// becomes the scroll target; with none, the NONE row at index 0 is marked. If nothing
			// matches, no row is marked and posSelected stays 0.
			if (!TextUtils.isEmpty(mDiveSiteSelected)) {
				for (int i = 0; i < mListDive.size(); i++) {
					if ((mListDive.get(i).getSiteName().trim()).equals(mDiveSiteSelected)) {
						mListDive.get(i).setSelected(true);
						posSelected = i;
						break;
					}
				}
			} else {
				mListDive.get(0).setSelected(true);
			}

			diveSiteAdapter = new DiveSiteSectionAdapter(this, mListDive);
			mListView.setAdapter(diveSiteAdapter);

			try {
				// Puts the selected row 300 pixels below the top; setSelection is the fallback if
				// this throws.
				mListView.setSelectionFromTop(posSelected, 300);
			} catch (Exception e) {
				mListView.setSelection(posSelected);
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Case-insensitive substring match on the site name, keeping list order; "ree" matches "Blue
	 * Reef".
	 */
	private ArrayList<DataSwap> getSearchList(String keyword) {
		ArrayList<DataSwap> listResult = new ArrayList<DataSwap>();
		for (int i = 0; i < diveSiteList.size(); i++) {
			if (diveSiteList.get(i).getmData().get("DIVESITE").toLowerCase().contains(keyword.toLowerCase())) {
				listResult.add(diveSiteList.get(i));
			}
		}
		return listResult;
	}

	private class getSearchList extends AsyncTask<String, Void, ArrayList<DataSwap>> {

		@Override
		protected ArrayList<DataSwap> doInBackground(String... params) {
			return getSearchList(params[0]);
		}

		@Override
		protected void onPostExecute(final ArrayList<DataSwap> results) {
			super.onPostExecute(results);

			// The matches are shown 600 ms after the search ends, then the progress bar is hidden.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					generateDataset('A', 'Z', results);
					diveSiteAdapter.notifyDataSetChanged();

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

	@Override
	@SuppressLint("NewApi")
	public void dataSelected(String text) {
		// A result other than -1 counts as a duplicate, which shows an error and changes nothing,
		// for both add and edit.
		boolean isDuplicated = sqlLocation.checkDuplicateDiveSite(text) == -1 ? false : true;

		if (!isDuplicated) {
			switch (currentType) {
			case 1: // add
				// After the insert the full list is rebuilt, which also drops any active search
				// filter, and the new site is found by exact trimmed name to scroll to it.
				sqlLocation.insertDiveSite(text);
				diveSiteList = sqlLocation.getAllDiveSite();

				try {
					generateDataset('A', 'Z', diveSiteList);

					// A name that is not listed, such as one starting with a symbol, leaves
					// posSelected at its previous value.
					for (int i = 0; i < mListDive.size(); i++) {
						if ((mListDive.get(i).getSiteName().trim()).equals(text)) {
							posSelected = i;
							break;
						}
					}

					diveSiteAdapter.notifyDataSetChanged();

					try {
						mListView.setSelectionFromTop(posSelected, 300);
					} catch (Exception ex) {
						mListView.setSelection(posSelected);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2: // edit
				// An edit renames the shown row at posSelected in place and reloads the searched list.
				// The row is not re-sorted, so a renamed site stays in its old section until the list is rebuilt.
				sqlLocation.UpdateNameDiveSite(text, mDiveSiteEdited);
				diveSiteList = sqlLocation.getAllDiveSite();
				mListDive.get(posSelected).setSiteName(text);
				// If the renamed site was the current choice, the returned name follows the
				// rename; the id is left as it is.
				if (mDiveSiteEdited.equals(mDiveSiteSelected))
					mDiveSiteSelected = text;
				diveSiteAdapter.notifyDataSetChanged();
				break;
			}

		} else {
			showDialogOK(getString(R.string.error_error_title), getString(R.string.error_name_exists_message), null);
		}
	}

	/**
	 * Builds the NONE row, then one header per digit 0 to 9, then one header per letter counted
	 * from 'A' for to - from + 1 letters, each followed by its matching sites in list order.
	 * Headers without sites are removed. For "8 Mile", "aqua", "Blue Hole" the rows are NONE, 8, 8
	 * Mile, A, aqua, B, Blue Hole.
	 */
	public void generateDataset(char from, char to, ArrayList<DataSwap> list) {
		try {
			mListDive.clear();
			int fromCode = (int) from;
			int toCode = (int) to;
			int charCount = (toCode - fromCode) + 1;
			boolean isExit = false;
			// NONE is always index 0, which the default selection in onCreate and the long-press
			// guard rely on.
			DivesiteItem itemNONE = new DivesiteItem(0, "NONE", "", false);
			mListDive.add(itemNONE);

			// Numbers 0 - 9
			for (int x = 0; x < 10; x++) {
				try {
					int vl = x;
					DivesiteItem item = new DivesiteItem(1, String.valueOf(vl), "", false);
					mListDive.add(item);
					// Reset per section; set once any site falls under it.
					isExit = false;

					for (int l = 0; l < list.size(); l++) {
						try {
							// Digits are compared exactly on the first character.
							if (list.get(l).getmData().get("DIVESITE").substring(0, 1).equals(String.valueOf(vl))) {
								try {
									DivesiteItem item1 = new DivesiteItem(0, list.get(l).getmData().get("DIVESITE"), list.get(l).getmData().get("SITEID"), false);
									mListDive.add(item1);
								} catch (Exception e) {
								}
								isExit = true;
							}
						} catch (Exception ex) {
						}
					}

					// An empty digit section loses the header it just added.
					if (isExit == false) {
						mListDive.remove(item);
					}

				} catch (Exception ex) {

				}
			}

			// Char A - Z
			for (int i = 0; i < charCount; i++) {
				try {
					int charCode = 'A' + i;
					String value = String.valueOf((char) charCode);
					DivesiteItem item = new DivesiteItem(1, value, "", false);
					mListDive.add(item);
					isExit = false;

					for (int p = 0; p < list.size(); p++) {
						try {
							// Letters are matched after upper-casing, so "reef" is listed under "R".
							// Names starting with any other character get no section and are not
							// listed. A site name that throws here, such as an empty one, is skipped.
							if (list.get(p).getmData().get("DIVESITE").substring(0, 1).toUpperCase(Locale.ROOT).equals(value)) {
								DivesiteItem item1 = new DivesiteItem(0, list.get(p).getmData().get("DIVESITE"), list.get(p).getmData().get("SITEID"), false);
								mListDive.add(item1);
								isExit = true;
							}
						} catch (Exception ex) {
						}
					}

					if (isExit == false) {
						mListDive.remove(item);
					}
				} catch (Exception ex) {

				}
			}
		} catch (Exception e) {
			// If building fails, an empty list replaces the rows.
			mListDive = new ArrayList<DivesiteItem>();
		}

		if (mListDive == null) {
			mListDive = new ArrayList<DivesiteItem>();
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
			// Tells dataSelected to insert; the dialog opens with an empty name.
			currentType = 1;
			DialogAddNews.newInstance(getString(R.string.add_dive), getString(R.string.enter_dive_site), "").show(getSupportFragmentManager(), "AddNewDiveSite");
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Stops a pending search so it does not run after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Every exit goes through here, including a picked row. The result code is
		// CHANGE_DIVE_SITES (100), not RESULT_OK, so the caller has to check for 100.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("DIVESITE_CURRENT", mDiveSiteSelected);
		returnIntent.putExtra("DIVESITE_ID", divesiteID);
		setResult(CHANGE_DIVE_SITES, returnIntent);
		finish();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}

	public void showDialogConfirmDel(final DivesiteItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SelectDiveSiteActivity.this);
		builder.setTitle(getString(R.string.confirm_delete_title));
		builder.setMessage(getString(R.string.error_delete_msg));
		builder.setCancelable(false);

		builder.setPositiveButton(getString(R.string.dive_delete).toUpperCase(), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

				// Deleting the currently chosen site clears the name and id returned to the caller.
				if (item.getSiteName().equals(mDiveSiteSelected)) {
					mDiveSiteSelected = "";
					divesiteID = "0";
				}

				// The row is deleted by name, then the full list is reloaded from the database.
				sqlLocation.deleteDiveSite(item.getSiteName());
				diveSiteList = sqlLocation.getAllDiveSite();
				// Taken before removal, so afterwards pX points to the row that followed the
				// deleted one. Deleting "Blue Hole" from NONE, B, Blue Hole, C, Coral gives pX 2:
				// row 1 is header B and row 2 is header C, so B is removed.
				int pX = mListDive.indexOf(item);
				mListDive.remove(item);

				// If the deletion left a section header with no sites under it, that header is
				// dropped too.
				if (pX > 0) {
					if (mListDive.get(pX - 1).getType() == 1 && (pX == mListDive.size() || mListDive.get(pX).getType() == 1)) {
						mListDive.remove(pX - 1);
					}
				}

				diveSiteAdapter.notifyDataSetChanged();
			}
		});

		// Closes without deleting anything.
		builder.setNegativeButton(getString(R.string.action_close), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.show();
	}
}
