/*
 * Lists the dives in the recycle bin and lets the user restore or permanently delete either all of
 * them or only those tapped to select. Loading, deleting and restoring run as AsyncTasks against
 * SQLQueryDiveData, each working on the shared mListDiveData and its selected flags. The allMode
 * flag and the two button labels move together: the first selection switches them to selected
 * mode, and deselecting the last dive switches them back. After a delete or restore, all mode
 * closes the screen, while selected mode reloads the list, which resets to all mode.
 */
package com.elvefen.diverlogplus.moreact;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.RecycleDiveInfoAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.dialog.DialogLoading;
import com.elvefen.diverlogplus.database.SQLQueryDiveData;
import com.elvefen.diverlogplus.model.DiveData;

import java.util.ArrayList;

public class RecycleActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.id_lv_dives)
    ListView lvDives;
    @BindView(R.id.id_btn_del_all)
    Button btnDelAll;
    @BindView(R.id.id_btn_recover_all)
    Button btnRecoverAll;


    private RecycleDiveInfoAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same instance.
     */
    private ArrayList<DiveData> mListDiveData;

    private SQLQueryDiveData mQueryDiveData;

    /**
     * True when the buttons act on every dive, false when they act only on selected ones; kept in
     * step with the button labels.
     */
    private boolean allMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.tv_recycle_bin));

        mQueryDiveData = new SQLQueryDiveData(this);

        btnDelAll.setOnClickListener(this);
        btnRecoverAll.setOnClickListener(this);

        mListDiveData = new ArrayList<DiveData>();

        adapter = new RecycleDiveInfoAdapter(this, mListDiveData);

        lvDives.setAdapter(adapter);
        lvDives.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListDiveData.get(position).isSelected()) {
                    mListDiveData.get(position).setSelected(false);
                    // The return to all mode is checked after 800 ms, and only if nothing is
                    // selected then. For example, if the only selected dive is deselected and
                    // another is tapped within the delay, the count is 1 when this runs, so
                    // selected mode stays.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (countDiveSelected() == 0) {
                                btnRecoverAll.setText(getString(R.string.tv_recover_all));
                                btnDelAll.setText(getString(R.string.tv_delete_all));
                                allMode = true;
                            }
                        }
                    }, 800);
                } else {
                    mListDiveData.get(position).setSelected(true);
                    // The mode is read from the recover button's label. Only a selection made
                    // while it still shows the recover-all text switches both labels and allMode;
                    // later selections leave them as they are.
                    if (btnRecoverAll.getText().toString().trim().equals(getString(R.string.tv_recover_all))) {
                        btnRecoverAll.setText(getString(R.string.tv_recover));
                        btnDelAll.setText(getString(R.string.dive_delete));
                        allMode = false;
                    }
                }
                // Redraws the rows so the changed selected flag is shown.
                adapter.notifyDataSetChanged();
            }
        });

        // Loading starts here; the list stays empty until the task finishes.
        new getAllDive().execute();
    }

    /**
     * Counts dives whose selected flag is set; with 2 of 5 selected it returns 2.
     */
    private int countDiveSelected() {
        int length = 0;
        for (int i = 0; i < mListDiveData.size(); i++) {
            if (mListDiveData.get(i).isSelected()) {
                length += 1;
            }
        }
        return length;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String bodyText = "";
        String titleText = "";
        String btnText = "";
        DialogInterface.OnClickListener listener = null;
        DialogInterface.OnClickListener listenerCancel = null;
        // Mode at the moment of the press, used by the confirm listeners below.
        final boolean pressedAllMode = allMode;


        switch (id) {
            case R.id.id_btn_del_all:
                // The dialog text and button label follow the current mode.
                if (allMode) {
                    bodyText = getString(R.string.delete_all_dive);
                    btnText = getString(R.string.tv_delete_all);
                } else {
                    bodyText = getString(R.string.msg_delete_dive);
                    btnText = getString(R.string.dive_delete);
                }
                titleText = getString(R.string.menu_left_title_divelog);
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The mode from the button press is restored on confirmation. In all-mode
                        // every dive is marked selected, because the task only handles selected dives.
                        allMode = pressedAllMode;
                        if (allMode) {
                            for (int i = 0; i < mListDiveData.size(); i++) {
                                mListDiveData.get(i).setSelected(true);
                            }
                        }
                        new taskDeleteDive().execute();
                    }
                };
                listenerCancel = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };
                break;
            case R.id.id_btn_recover_all:
                if (allMode) {
                    bodyText = getString(R.string.msg_recover_all_dive);
                    btnText = getString(R.string.tv_recover_all);
                } else {
                    bodyText = getString(R.string.msg_recover_dive);
                    btnText = getString(R.string.tv_recover);
                }
                titleText = getString(R.string.menu_left_title_divelog);
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        allMode = pressedAllMode;
                        // As with delete, all mode first marks every dive so the task restores the
                        // whole list.
                        if (allMode) {
                            for (int i = 0; i < mListDiveData.size(); i++) {
                                mListDiveData.get(i).setSelected(true);
                            }
                        }

                        new taskRecoverDive().execute();
                    }
                };
                listenerCancel = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };
                break;
            default:
                // Clicks from any other view show no dialog.
                return;
        }
        // Nothing is deleted or restored until the user confirms; cancel only closes the dialog.
        showDialogConfirm(titleText, bodyText, btnText, listener, listenerCancel);
    }

    /**
     * Deletes the selected dives one by one behind a loading dialog, then closes the screen or
     * reloads according to allMode.
     */
    private class taskDeleteDive extends AsyncTask<Integer, Void, Void> {

        private DialogLoading dialogLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading = new DialogLoading(RecycleActivity.this, getResources().getString(R.string.dive_deleting));
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            for (DiveData diveData : mListDiveData) {
                if (diveData.isSelected()) {
                    // Each dive's id is read from its data map under the DIVEID key and passed to
                    // the query class.
                    String strDiveId = diveData.getmDiveData().get("DIVEID");
                    mQueryDiveData.deleteDive(strDiveId, 0);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialogLoading.cancel();
            // In all mode every dive was handled, so the screen closes; an empty list in all mode
            // still runs the task, deletes nothing and closes. In selected mode the reload shows
            // what remains and resets to all mode.
            if (allMode) {
                onBackPressed();
            } else {
                new getAllDive().execute();
            }
        }
    }

    /**
     * Same flow as taskDeleteDive, but each selected dive is restored by id instead of deleted.
     */
    private class taskRecoverDive extends AsyncTask<Integer, Void, Void> {

        private DialogLoading dialogLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading = new DialogLoading(RecycleActivity.this, getResources().getString(R.string.dive_recovering));
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            for (DiveData diveData : mListDiveData) {
                if (diveData.isSelected()) {
                    String strDiveId = diveData.getmDiveData().get("DIVEID");
                    mQueryDiveData.recoverDiveByID(strDiveId);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialogLoading.cancel();
            // Closes or reloads exactly as after a delete.
            if (allMode) {
                onBackPressed();
            } else {
                new getAllDive().execute();
            }
        }
    }

    /**
     * Fetches the recycle-bin dives from the database off the UI thread and puts them into the
     * shared list.
     */
    private class getAllDive extends AsyncTask<Void, Void, ArrayList<DiveData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<DiveData> doInBackground(Void... voids) {
            ArrayList<DiveData> result = mQueryDiveData.getRecycleDive();
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<DiveData> diveDatas) {
            super.onPostExecute(diveDatas);
            // A null result leaves the current list, labels and mode untouched.
            if (diveDatas != null) {
                mListDiveData.clear();
                mListDiveData.addAll(diveDatas);
                adapter.notifyDataSetChanged();
                // A freshly loaded list starts with the buttons in all mode, so both labels and
                // allMode are reset.
                btnRecoverAll.setText(getString(R.string.tv_recover_all));
                btnDelAll.setText(getString(R.string.tv_delete_all));
                allMode = true;
            }
        }
    }
}
