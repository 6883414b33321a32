/*
 * Shows the user's dives in a list and offers a floating menu of ways to add dives: typing one in,
 * Wi-Fi sync, Bluetooth download and DiveCloud. MainActivity sends search, reload, delete and sort
 * requests to listeners that onViewCreated registers. mListDiveData is the list the adapter shows;
 * mListDiveDataBK holds the same dives in query order, and the search indexes into it. Loads and
 * deletes run as AsyncTasks, and their onPostExecute updates both lists on the UI thread. After a
 * delete, the statistics tab is asked to refresh. A search walks the backup in doSearchDive and
 * opens the first match by simulating a tap on its row.
 */
package com.elvefen.diverlogplus.maintab;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.DiveInfoSwipeAdapter;
import com.elvefen.diverlogplus.adddive.divecloudsync.DivecloudLoginActivity;
import com.elvefen.diverlogplus.adddive.enterdive.SelectUnitTypeActivity;
import com.elvefen.diverlogplus.adddive.wifisync.SelectSyncTypeActivity;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.customview.dialog.DialogLoading;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.database.SQLDiveLocation;
import com.elvefen.diverlogplus.database.SQLQueryDiveData;
import com.elvefen.diverlogplus.divedetails.DiveDetailsActivity;
import com.elvefen.diverlogplus.iface.OnMultiplePermissionsReport;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.SearchOption;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment itself is the click listener for all five floating buttons, so onClick branches on
 * the clicked view's id.
 */
public class DiveListTab extends BaseFragment implements View.OnClickListener {

    /**
     * The main floating button; onClick expands the action menu when it is collapsed and collapses
     * it otherwise.
     */
    @BindView(R.id.id_btn_add_dive)
    FloatingActionButton btnAddDive;
    /**
     * Kept only to inflate the list footer in onViewCreated.
     */
    private LayoutInflater layoutinflater;
    /**
     * Built in onViewCreated over the very mListDiveData instance, so any change to that list
     * shows after notifyDataSetChanged; the sort direction reaches it separately through
     * sortDiveList.
     */
    private DiveInfoSwipeAdapter adapter;
    @BindView(R.id.id_lv_devices)
    ListView lsViewDive;
    /**
     * Created in onAttach, so it exists before onViewCreated starts the first load; the delete
     * tasks and reload type 0 also use it.
     */
    private SQLQueryDiveData mQueryDiveData;
    /**
     * Queried by dive id in the buddies step of the search.
     */
    private SQLDiveBuddy sqlBuddy;
    /**
     * Queried once per candidate dive in the site and location steps of the search.
     */
    private SQLDiveLocation sqlLocation;
    /**
     * False at start; each refresh of type 2 flips it. It decides how getCurrentPos maps a row and
     * is sent to the details screen as Is_Sort.
     */
    private boolean isSortAsc = false;
    /**
     * The list the adapter shows and that AppCommon.mListCurrentDive points to; after
     * onViewCreated it is only cleared, refilled or reversed in place, never replaced, so the
     * adapter keeps seeing it.
     */
    private ArrayList<DiveData> mListDiveData;
    /**
     * Holds the same DiveData objects as mListDiveData but is never reversed, so search positions
     * into it stay valid across sort toggles; single deletes remove the dive from both lists.
     */
    private ArrayList<DiveData> mListDiveDataBK;
    /**
     * Replaced with a new list at the start of each doSearchDive and null until the first search;
     * searchAllDive reads it after the task finishes.
     */
    private ArrayList<String> mListDivePosition;
    /**
     * Last search options received from MainActivity; onSearchDive assigns it before starting the
     * task, so doSearchDive's parameter and this field hold the same object during a search.
     */
    private SearchOption mSearch = new SearchOption();
    // menu
    @BindView(R.id.multiple_actions)
    FloatingActionsMenu actMenu;
    @BindView(R.id.id_action_enter_dive)
    FloatingActionButton btnEnterDive;
    @BindView(R.id.id_action_wifi_sync)
    FloatingActionButton btnWifiSync;
    @BindView(R.id.id_action_bluetooth)
    FloatingActionButton btnBluetooth;
    @BindView(R.id.id_action_dive_cloud)
    FloatingActionButton btnDivecloud;
    /**
     * Request code for the system prompt that turns Bluetooth on; onActivityResult acts only on
     * results that carry it.
     */
    private static final int REQUEST_ENABLE_BT = 100;
    /**
     * Fetched again from BluetoothAdapter.getDefaultAdapter on each use; that call gives null on a
     * device without Bluetooth.
     */
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Loads all dives into the list and its backup copy.
     */
    private class getAllDive extends AsyncTask<Void, Void, ArrayList<DiveData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<DiveData> doInBackground(Void... params) {
            // Runs on a worker thread; the returned list is copied into the fields only in
            // onPostExecute, on the UI thread, so the adapter's list does not change off that
            // thread here. The argument 1 is passed as is.
            return mQueryDiveData.doExecute(1);
        }

        @Override
        protected void onPostExecute(ArrayList<DiveData> lstDive) {
            super.onPostExecute(lstDive);
            // The lists are emptied and refilled rather than replaced because the adapter holds
            // this very instance of mListDiveData; both get the same DiveData objects, which lets
            // remove and indexOf on the backup find entries taken from the shown list.
            mListDiveData.clear();
            mListDiveDataBK.clear();
            mListDiveData.addAll(lstDive);
            mListDiveDataBK.addAll(lstDive);
            adapter.notifyDataSetChanged();
            // Shares the shown list with other screens through a static field; reload type 0 and
            // sort type 2 assign it again.
            AppCommon.mListCurrentDive = mListDiveData;
        }
    }

    /**
     * Deletes every dive in mListDiveData from the database under a loading dialog, then empties
     * both lists and, after a delay, asks the statistics tab to refresh.
     */
    private class taskDeleteAllDive extends AsyncTask<Integer, Void, Void> {

        DialogLoading dialogLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created and shown on the UI thread before the worker starts and is
            // cancelled in onPostExecute, so it covers the whole delete loop.
            dialogLoading = new DialogLoading(getActivity(), getResources().getString(R.string.dive_deleting));
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {

                // Walks the shown list from the worker thread, so it covers every loaded dive
                // whichever sort order is active; a throw ends the loop at that dive.
                for (DiveData diveData : mListDiveData) {
                    mQueryDiveData.deleteDive(diveData.getmDiveData().get("DIVEID"), 1);
                }

            } catch (Exception e) {
                // The list and its search backup are emptied in onPostExecute even when a delete
                // throws, so afterwards they show nothing even if some dives are still stored.
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialogLoading.cancel();
            mListDiveData.clear();
            mListDiveDataBK.clear();
            adapter.notifyDataSetChanged();

            // The statistics refresh runs 500 ms after the list is emptied, and only when
            // MainActivity has a statistics listener registered.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (((MainActivity) getActivity()).getStatisticTabRefreshListener() != null) {
                        ((MainActivity) getActivity()).getStatisticTabRefreshListener().onRefreshStatistic();
                    }
                }
            }, 500);
        }
    }

    /**
     * Deletes the dive at the given index of mListDiveData from the database, then from the list
     * and its search backup.
     */
    private class taskDeleteDive extends AsyncTask<Integer, Void, Void> {

        DialogLoading dialogLoading;
        /**
         * -1 means nothing was deleted. It is set only after deleteDive returns, so onPostExecute
         * removes a row only for a dive that left the database.
         */
        int deletedPos = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading = new DialogLoading(getActivity(), getResources().getString(R.string.dive_deleting));
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                // The index points into mListDiveData in its current order, so the caller must
                // pass the row position as it is shown, after any sort toggle.
                int pos = params[0];
                mQueryDiveData.deleteDive(mListDiveData.get(pos).getmDiveData().get("DIVEID"), 1);
                // The entry is removed in onPostExecute, only after the database delete returns, from
                // the list and the backup alike. If that throws, the trace is printed and both stay
                // as they were.
                deletedPos = pos;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (deletedPos >= 0) {
                // remove(int) returns the removed DiveData, which is then removed from the backup
                // by object. For example, with backup [A,B,C] shown as [C,B,A], deletedPos 1
                // removes B from both, and C's backup index drops from 2 to 1.
                mListDiveDataBK.remove(mListDiveData.remove(deletedPos));
            }
            adapter.notifyDataSetChanged();

            // The loading dialog stays open for 300 ms after the list update; it is then cancelled
            // in the same runnable that asks for the statistics refresh.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    dialogLoading.cancel();

                    if (((MainActivity) getActivity()).getStatisticTabRefreshListener() != null) {
                        ((MainActivity) getActivity()).getStatisticTabRefreshListener().onRefreshStatistic();
                    }
                }
            }, 300);
        }
    }

    /**
     * Maps a shown row to the index sent to the details screen. When isSort is false, the row is
     * mirrored across the list: with 10 dives, row 2 becomes 7 and row 0 becomes 9. When isSort is
     * true, the row is returned unchanged.
     */
    private int getCurrentPos(boolean isSort, int pos) {
        int currentPos = pos;
        if (!isSort) {
            currentPos = mListDiveData.size() - 1 - pos;
        }

        return currentPos;
    }

    /**
     * Runs doSearchDive off the UI thread while the inherited loadingDialog is shown. It then
     * either reports no match in a toast or opens the first match.
     */
    private class searchAllDive extends AsyncTask<SearchOption, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(SearchOption... params) {
            return doSearchDive(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<String> divePositions) {
            super.onPostExecute(divePositions);

            // The result is handled 2000 ms after the search finishes. The loading dialog stays up
            // for that wait and is dismissed in both branches.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // mListDivePosition is the field filled by doSearchDive, the same list that
                    // arrives here as divePositions.
                    if (mListDivePosition.size() == 0) {
                        // The not-found message is upper-cased and shown for the long toast
                        // duration.
                        Toast.makeText(getActivity(), getResources().getString(R.string.tv_search_not_found).toUpperCase(), Toast.LENGTH_LONG).show();
                    } else {
                        // The first match's backup index is mapped to its row in the shown list
                        // (the backup keeps its order when the list is sorted), and that row is
                        // clicked, which opens the details screen for it. Only the first match is
                        // shown.
                        int pos = mListDiveData.indexOf(mListDiveDataBK.get(Integer.parseInt(mListDivePosition.get(0))));
                        // setSelection scrolls the list to the matched row before the simulated
                        // tap.
                        lsViewDive.setSelection(pos);
                        // performItemClick invokes the OnItemClickListener set in onViewCreated,
                        // which opens DiveDetailsActivity for that row with the same extras a real
                        // tap would send.
                        lsViewDive.performItemClick(lsViewDive.getAdapter().getView(pos, null, null), pos, lsViewDive.getAdapter().getItemId(pos));
                    }
                    loadingDialog.dismiss();
                }
            }, 2000);
        }
    }

    /**
     * Narrows the backup dive list step by step with each filled search criterion
     * and returns the positions of the matching dives.
     */
    private ArrayList<String> doSearchDive(SearchOption mSearch) {
        // Positions are stored as decimal strings of indices into mListDiveDataBK, not into the
        // displayed list. The first filled criterion fills the list from the whole backup. Each
        // later one narrows the list in place. A step that leaves no positions ends the search.
        mListDivePosition = new ArrayList<String>();
        // Cleared by any filled criterion that leaves no positions; every later step checks it
        // first, so the search ends with an empty list as soon as one criterion matches nothing.
        // Each step has two branches: while the list is empty at that point, it scans the whole
        // backup instead of narrowing.
        boolean isContinue = true;
        // Dates match only by exact string equality with the stored DIVEDATE, so the option must
        // use the same text format.
        if (!TextUtils.isEmpty(mSearch.getDiveDate())) {
            for (int a = 0; a < mListDiveDataBK.size(); a++) {
                DiveData dData = mListDiveDataBK.get(a);
                String diveDate = dData.getmDiveData().get("DIVEDATE");
                if (diveDate.equals(mSearch.getDiveDate())) {
                    mListDivePosition.add(String.valueOf(mListDiveDataBK.indexOf(dData)));
                }
            }
            if (mListDivePosition.size() == 0) {
                isContinue = false;
            }
        }
        if (isContinue && !TextUtils.isEmpty(mSearch.getDiveTime())) {
            if (mListDivePosition.size() > 0) {
                // This narrowing loop recurs in every later step. remove(a) shifts the next entry
                // into slot a, and a -= 1 makes the loop read that slot again. For example,
                // positions ["0","3","5"] with "3" failing become ["0","5"], and a returns to 1 to
                // check "5".
                for (int a = 0; a < mListDivePosition.size(); a++) {
                    DiveData dData = mListDiveDataBK.get(Utilities.intValue(mListDivePosition.get(a)));
                    String diveTime = dData.getmDiveData().get("DIVETIME");
                    // Times, like dates, must equal the stored DIVETIME string exactly.
                    if (!diveTime.equals(mSearch.getDiveTime())) {
                        mListDivePosition.remove(a);
                        a -= 1;
                    }
                }
                if (mListDivePosition.size() == 0) {
                    isContinue = false;
                }
            } else {
                for (int a = 0; a < mListDiveDataBK.size(); a++) {
                    DiveData dData = mListDiveDataBK.get(a);
                    String diveTime = dData.getmDiveData().get("DIVETIME");
                    if (diveTime.equals(this.mSearch.getDiveTime())) {
                        mListDivePosition.add(String.valueOf(a));
                    }
                }
                isContinue = mListDivePosition.size() > 0;
            }
        }
        if (isContinue && !TextUtils.isEmpty(mSearch.getMaxDepth())) {
            // The depth option is read as a number and a unit joined by a hyphen. Only a unit of
            // exactly M is converted with the meter-to-feet helper, formatted, parsed again and
            // rounded to a whole number, so metric input is compared on the converted scale.
            String[] s = mSearch.getMaxDepth().split("-");
            double max = Double.parseDouble(s[0]);
            if (s[1].equals("M")) {
                max = Double.parseDouble(Utilities.formatNumber(Utilities.convertUnit_Meter_to_Feet(max)));
                max = Math.round(max);
            }
            if (mListDivePosition.size() > 0) {
                for (int a = 0; a < mListDivePosition.size(); a++) {
                    DiveData dData = mListDiveDataBK.get(Integer.parseInt(mListDivePosition.get(a)));
                    double maxLocal = Double.parseDouble(dData.getmDiveData().get("MDEPTH"));

                    // The comparison is exact on doubles. A depth of 100 with a unit other than M
                    // matches a stored MDEPTH of "100" or "100.0" but not "100.4".
                    if (maxLocal != max) {
                        mListDivePosition.remove(a);
                        a -= 1;
                    }
                }
                if (mListDivePosition.size() == 0) {
                    isContinue = false;
                }
            } else {
                for (int a = 0; a < mListDiveDataBK.size(); a++) {
                    DiveData dData = mListDiveDataBK.get(a);
                    double maxLocal = Double.parseDouble(dData.getmDiveData().get("MDEPTH"));
                    if (maxLocal == max) {
                        mListDivePosition.add(String.valueOf(a));
                    }
                }
                isContinue = mListDivePosition.size() > 0;
            }
        }
        if (isContinue && !TextUtils.isEmpty(mSearch.getEdt())) {
            // The EDT option and each stored BTIME are both parsed as integers and must be equal:
            // "45" matches "45" but not "46".
            int tmax = Integer.parseInt(mSearch.getEdt());
            if (mListDivePosition.size() > 0) {
                for (int a = 0; a < mListDivePosition.size(); a++) {
                    DiveData dData = mListDiveDataBK.get(Integer.parseInt(mListDivePosition.get(a)));
                    int tmaxLocal = Integer.parseInt(dData.getmDiveData().get("BTIME"));

                    if (tmaxLocal != tmax) {
                        mListDivePosition.remove(a);
                        a -= 1;
                    }
                }
                if (mListDivePosition.size() == 0) {
                    isContinue = false;
                }
            } else {
                for (int a = 0; a < mListDiveDataBK.size(); a++) {
                    DiveData dData = mListDiveDataBK.get(a);
                    int tmaxLocal = Integer.parseInt(dData.getmDiveData().get("BTIME"));
                    if (tmaxLocal == tmax) {
                        mListDivePosition.add(String.valueOf(a));
                    }
                }
                isContinue = mListDivePosition.size() > 0;
            }
        }
        if (isContinue && !TextUtils.isEmpty(mSearch.getDiveMode())) {
            // In the decompression and free dive modes, a dive whose fields cannot be parsed is
            // treated as not matching.
            try {
                // Modes are chosen by comparing the option with string resources, so the option
                // must carry the exact resource text of the current locale. An option that equals
                // none of the five leaves the positions untouched.
                if (mSearch.getDiveMode().equals(getResources().getString(R.string.dive_type_air_dive))) {
                    if (mListDivePosition.size() > 0) {
                        for (int a = 0; a < mListDivePosition.size(); a++) {
                            DiveData dData = mListDiveDataBK.get(Integer.parseInt(mListDivePosition.get(a)));
                            // An empty gas field counts as 0, so a dive with only FO2 filled is
                            // judged as having three gases at 0.
                            int fo21 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2")) ? Utilities.intValue(dData.getmDiveData().get("FO2")) : 0;
                            int fo22 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2GAS2")) ? Utilities.intValue(dData.getmDiveData().get("FO2GAS2")) : 0;
                            int fo23 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2GAS3")) ? Utilities.intValue(dData.getmDiveData().get("FO2GAS3")) : 0;
                            int fo24 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2GAS4")) ? Utilities.intValue(dData.getmDiveData().get("FO2GAS4")) : 0;
                            // Air filter: a dive is dropped when all four O2 values are at least
                            // 20, or when DATATYPE/16 is 1, 2 or 3. For example, FO2 "18" with the
                            // other three empty gives 18, 0, 0, 0, and the dive is kept when
                            // DATATYPE is 5 (5/16 = 0).
                            if (fo21 >= 20 && fo22 >= 20 && fo23 >= 20 && fo24 >= 20) {
                                mListDivePosition.remove(a);
                                a -= 1;
                            } else if ((Utilities.intValue(dData.getmDiveData().get("DATATYPE")) / 16) == 2 || (Utilities.intValue(dData.getmDiveData().get("DATATYPE")) / 16) == 1 || (Utilities.intValue(dData.getmDiveData().get("DATATYPE")) / 16) == 3) {
                                mListDivePosition.remove(a);
                                a -= 1;
                            }
                        }
                        if (mListDivePosition.size() == 0) {
                            isContinue = false;
                        }
                    } else {
                        for (int a = 0; a < mListDiveDataBK.size(); a++) {
                            DiveData dData = mListDiveDataBK.get(a);
                            int fo21 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2")) ? Utilities.intValue(dData.getmDiveData().get("FO2")) : 0;
                            int fo22 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2GAS2")) ? Utilities.intValue(dData.getmDiveData().get("FO2GAS2")) : 0;
                            int fo23 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2GAS3")) ? Utilities.intValue(dData.getmDiveData().get("FO2GAS3")) : 0;
                            int fo24 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2GAS4")) ? Utilities.intValue(dData.getmDiveData().get("FO2GAS4")) : 0;
                            // The scan keeps exactly the dives the narrowing test above would
                            // keep: at least one O2 value below 20 and DATATYPE/16 not 1, 2 or 3.
                            if (fo21 < 20 || fo22 < 20 || fo23 < 20 || fo24 < 20) {
                                if ((Utilities.intValue(dData.getmDiveData().get("DATATYPE")) / 16) != 2 && (Utilities.intValue(dData.getmDiveData().get("DATATYPE")) / 16) != 1 && (Utilities.intValue(dData.getmDiveData().get("DATATYPE")) / 16) != 3) {
                                    mListDivePosition.add(String.valueOf(a));
                                }
                            }
                        }
                        isContinue = mListDivePosition.size() > 0;
                    }

                } else if (mSearch.getDiveMode().equals(getResources().getString(R.string.dive_type_nitrox_dive))) {
                    if (mListDivePosition.size() > 0) {
                        for (int a = 0; a < mListDivePosition.size(); a++) {
                            DiveData dData = mListDiveDataBK.get(Integer.parseInt(mListDivePosition.get(a)));
                            int fo21 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2")) ? Utilities.intValue(dData.getmDiveData().get("FO2")) : 0;
                            int fo22 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2GAS2")) ? Utilities.intValue(dData.getmDiveData().get("FO2GAS2")) : 0;
                            int fo23 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2GAS3")) ? Utilities.intValue(dData.getmDiveData().get("FO2GAS3")) : 0;
                            int fo24 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2GAS4")) ? Utilities.intValue(dData.getmDiveData().get("FO2GAS4")) : 0;
                            // Nitrox filter: a dive is dropped when all four O2 values are at most
                            // 20, or when DATATYPE/16 is 1, 2 or 3. For example, FO2 "32" with the
                            // other gases empty gives 32, 0, 0, 0 and is kept when DATATYPE is 0.
                            if (fo21 <= 20 && fo22 <= 20 && fo23 <= 20 && fo24 <= 20) {
                                mListDivePosition.remove(a);
                                a -= 1;
                            } else if ((Utilities.intValue(dData.getmDiveData().get("DATATYPE")) / 16) == 2 || (Utilities.intValue(dData.getmDiveData().get("DATATYPE")) / 16) == 1 || (Utilities.intValue(dData.getmDiveData().get("DATATYPE")) / 16) == 3) {
                                mListDivePosition.remove(a);
                                a -= 1;
                            }
                        }
                        if (mListDivePosition.size() == 0) {
                            isContinue = false;
                        }
                    } else {
                        for (int a = 0; a < mListDiveDataBK.size(); a++) {
                            DiveData dData = mListDiveDataBK.get(a);
                            int fo21 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2")) ? Utilities.intValue(dData.getmDiveData().get("FO2")) : 0;
                            int fo22 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2GAS2")) ? Utilities.intValue(dData.getmDiveData().get("FO2GAS2")) : 0;
                            int fo23 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2GAS3")) ? Utilities.intValue(dData.getmDiveData().get("FO2GAS3")) : 0;
                            int fo24 = !TextUtils.isEmpty(dData.getmDiveData().get("FO2GAS4")) ? Utilities.intValue(dData.getmDiveData().get("FO2GAS4")) : 0;
                            if (fo21 > 20 || fo22 > 20 || fo23 > 20 || fo24 > 20) {
                                if ((Utilities.intValue(dData.getmDiveData().get("DATATYPE")) / 16) != 2 && (Utilities.intValue(dData.getmDiveData().get("DATATYPE")) / 16) != 1 && (Utilities.intValue(dData.getmDiveData().get("DATATYPE")) / 16) != 3) {
                                    mListDivePosition.add(String.valueOf(a));
                                }
                            }
                        }
                        isContinue = mListDivePosition.size() > 0;
                    }
                } else if (mSearch.getDiveMode().equals(getResources().getString(R.string.dive_status_decompres))) {
                    if (mListDivePosition.size() > 0) {
                        for (int a = 0; a < mListDivePosition.size(); a++) {
                            DiveData dData = mListDiveDataBK.get(Integer.parseInt(mListDivePosition.get(a)));
                            try {
                                // Decompression: a dive is kept only when DECOMDIVE parses to 1,
                                // VIOLATION parses to anything but 1, and DATATYPE/16 is not 2. A
                                // missing or non-numeric field throws, and the inner catch drops
                                // the dive.
                                if (Integer.parseInt(dData.getmDiveData().get("DECOMDIVE")) != 1 || Integer.parseInt(dData.getmDiveData().get("VIOLATION")) == 1 || (Integer.parseInt(dData.getmDiveData().get("DATATYPE")) / 16) == 2) {
                                    mListDivePosition.remove(a);
                                    a -= 1;
                                }
                            } catch (Exception e) {
                                mListDivePosition.remove(a);
                                a -= 1;
                            }
                        }
                        if (mListDivePosition.size() == 0) {
                            isContinue = false;
                        }
                    } else {
                        for (int a = 0; a < mListDiveDataBK.size(); a++) {
                            DiveData dData = mListDiveDataBK.get(a);
                            try {
                                if (Integer.parseInt(dData.getmDiveData().get("DECOMDIVE")) == 1 && Integer.parseInt(dData.getmDiveData().get("VIOLATION")) != 1 && (Integer.parseInt(dData.getmDiveData().get("DATATYPE")) / 16) != 2) {
                                    mListDivePosition.add(String.valueOf(a));
                                }
                            } catch (Exception e) {
                            }
                        }
                        isContinue = mListDivePosition.size() > 0;
                    }
                } else if (mSearch.getDiveMode().equals(getResources().getString(R.string.dive_status_no_decompres))) {
                    if (mListDivePosition.size() > 0) {
                        for (int a = 0; a < mListDivePosition.size(); a++) {
                            DiveData dData = mListDiveDataBK.get(Integer.parseInt(mListDivePosition.get(a)));
                            try {
                                // Same rule as the decompression branch, except that DECOMDIVE
                                // must parse to 0.
                                if (Integer.parseInt(dData.getmDiveData().get("DECOMDIVE")) != 0 || Integer.parseInt(dData.getmDiveData().get("VIOLATION")) == 1 || (Integer.parseInt(dData.getmDiveData().get("DATATYPE")) / 16) == 2) {
                                    mListDivePosition.remove(a);
                                    a -= 1;
                                }
                            } catch (Exception e) {
                                mListDivePosition.remove(a);
                                a -= 1;
                            }
                        }
                        if (mListDivePosition.size() == 0) {
                            isContinue = false;
                        }
                    } else {
                        for (int a = 0; a < mListDiveDataBK.size(); a++) {
                            DiveData dData = mListDiveDataBK.get(a);
                            try {
                                if (Integer.parseInt(dData.getmDiveData().get("DECOMDIVE")) == 0 && Integer.parseInt(dData.getmDiveData().get("VIOLATION")) != 1 && (Integer.parseInt(dData.getmDiveData().get("DATATYPE")) / 16) != 2) {
                                    mListDivePosition.add(String.valueOf(a));
                                }
                            } catch (Exception e) {
                            }
                        }
                        isContinue = mListDivePosition.size() > 0;
                    }
                } else if (mSearch.getDiveMode().equals(getResources().getString(R.string.dive_type_free_dive))) {
                    if (mListDivePosition.size() > 0) {
                        for (int a = 0; a < mListDivePosition.size(); a++) {
                            DiveData dData = mListDiveDataBK.get(Integer.parseInt(mListDivePosition.get(a)));
                            try {
                                // Free dive: a dive is kept only when DATATYPE/16 is 2, which by
                                // integer division means DATATYPE 32 through 47. A DATATYPE of 31
                                // gives 1 and is dropped.
                                if ((Integer.parseInt(dData.getmDiveData().get("DATATYPE"))) / 16 != 2) {
                                    mListDivePosition.remove(a);
                                    a -= 1;
                                }
                            } catch (Exception e) {
                                mListDivePosition.remove(a);
                                a -= 1;
                            }
                        }
                        if (mListDivePosition.size() == 0) {
                            isContinue = false;
                        }
                    } else {
                        for (int a = 0; a < mListDiveDataBK.size(); a++) {
                            DiveData dData = mListDiveDataBK.get(a);
                            try {
                                if (((Integer.parseInt(dData.getmDiveData().get("DATATYPE"))) / 16) == 2) {
                                    mListDivePosition.add(String.valueOf(a));
                                }
                            } catch (Exception e) {
                            }
                        }
                        isContinue = mListDivePosition.size() > 0;
                    }
                }
            } catch (Exception e) {

            }
        }

        // Dive computers match by exact equality with MODELNAME. In the scan branch, a dive with
        // an empty model name is skipped before comparing.
        if (isContinue && !TextUtils.isEmpty(mSearch.getDiveComputer())) {
            try {
                if (mListDivePosition.size() > 0) {
                    for (int a = 0; a < mListDivePosition.size(); a++) {
                        DiveData dData = mListDiveDataBK.get(Integer.parseInt(mListDivePosition.get(a)));
                        String divecom = dData.getmDiveData().get("MODELNAME");
                        if (!divecom.equals(mSearch.getDiveComputer())) {
                            mListDivePosition.remove(a);
                            a -= 1;
                        }
                    }
                    if (mListDivePosition.size() == 0) {
                        isContinue = false;
                    }
                } else {
                    for (int a = 0; a < mListDiveDataBK.size(); a++) {
                        DiveData dData = mListDiveDataBK.get(a);
                        if (!TextUtils.isEmpty(dData.getmDiveData().get("MODELNAME")) && dData.getmDiveData().get("MODELNAME").equals(this.mSearch.getDiveComputer())) {
                            mListDivePosition.add(String.valueOf(a));
                        }
                    }
                    isContinue = mListDivePosition.size() > 0;
                }
            } catch (Exception e) {
            }
        }
        if (isContinue && !TextUtils.isEmpty(mSearch.getDiveSite())) {
            try {
                if (mListDivePosition.size() > 0) {
                    for (int a = 0; a < mListDivePosition.size(); a++) {
                        DiveData dData = mListDiveDataBK.get(Integer.parseInt(mListDivePosition.get(a)));
                        // Each check runs one site lookup by DIVEID, so this step costs one
                        // database query per candidate dive. A dive whose site is empty never
                        // matches.
                        DataSwap dSwap = sqlLocation.getDiveSitesBySearchDive(dData.getmDiveData().get("DIVEID"));
                        String site = dSwap.getmData().get("DIVESITE");
                        if ((TextUtils.isEmpty(site)) || (!site.equals(mSearch.getDiveSite()))) {
                            mListDivePosition.remove(a);
                            a -= 1;
                        }
                    }
                    if (mListDivePosition.size() == 0) {
                        isContinue = false;
                    }

                } else {
                    for (int a = 0; a < mListDiveDataBK.size(); a++) {
                        DiveData dData = mListDiveDataBK.get(a);
                        DataSwap dSwap = sqlLocation.getDiveSitesBySearchDive(dData.getmDiveData().get("DIVEID"));
                        String site = dSwap.getmData().get("DIVESITE");
                        if (!(TextUtils.isEmpty(site)) && (site.equals(mSearch.getDiveSite()))) {
                            mListDivePosition.add(String.valueOf(a));
                        }
                    }
                    isContinue = mListDivePosition.size() > 0;

                }
            } catch (Exception e) {
            }
        }
        if (isContinue && !TextUtils.isEmpty(mSearch.getDiveLocation())) {
            try {
                if (mListDivePosition.size() > 0) {
                    for (int a = 0; a < mListDivePosition.size(); a++) {
                        DiveData dData = mListDiveDataBK.get(Integer.parseInt(mListDivePosition.get(a)));
                        DataSwap dSwap = sqlLocation.getLocationBySearchDive(dData.getmDiveData().get("DIVEID"));
                        // getLocationString already trims its result, and the joined text must
                        // equal the option exactly: parts "Reef", "", "Bali", "Indonesia" give
                        // "Reef, Bali, Indonesia".
                        String locations = getLocationString(dSwap);
                        if ((TextUtils.isEmpty(locations)) || (!locations.equals(mSearch.getDiveLocation()))) {
                            mListDivePosition.remove(a);
                            a -= 1;
                        }
                    }
                    if (mListDivePosition.size() == 0) {
                        isContinue = false;
                    }

                } else {
                    for (int a = 0; a < mListDiveDataBK.size(); a++) {
                        DiveData dData = mListDiveDataBK.get(a);
                        DataSwap dSwap = sqlLocation.getLocationBySearchDive(dData.getmDiveData().get("DIVEID"));
                        String locations = getLocationString(dSwap);
                        if (!(TextUtils.isEmpty(locations)) && (locations.trim().equals(mSearch.getDiveLocation()))) {
                            mListDivePosition.add(String.valueOf(a));
                        }
                    }
                    isContinue = mListDivePosition.size() > 0;

                }
            } catch (Exception e) {
            }
        }
        // This last step does not update isContinue, since no step follows it.
        if (isContinue && !TextUtils.isEmpty(mSearch.getDiveBuddies())) {
            try {
                if (mListDivePosition.size() > 0) {
                    for (int a = 0; a < mListDivePosition.size(); a++) {
                        DiveData dData = mListDiveDataBK.get(Integer.parseInt(mListDivePosition.get(a)));
                        // Each buddy name returned must equal the upper-cased search text exactly,
                        // so only a name stored in that upper-case form matches. A dive with no
                        // buddies is dropped.
                        ArrayList<String> dSwap = sqlBuddy.getAllBuddyNameByDiveID(dData.getmDiveData().get("DIVEID"));
                        if (dSwap.size() > 0) {
                            if (dSwap.indexOf(mSearch.getDiveBuddies().toUpperCase()) == -1) {
                                mListDivePosition.remove(a);
                                a -= 1;
                            }
                        } else {
                            mListDivePosition.remove(a);
                            a -= 1;
                        }
                    }
                } else {
                    for (int a = 0; a < mListDiveDataBK.size(); a++) {
                        DiveData dData = mListDiveDataBK.get(a);
                        ArrayList<String> dSwap = sqlBuddy.getAllBuddyNameByDiveID(dData.getmDiveData().get("DIVEID"));
                        if (dSwap.size() > 0) {
                            if (dSwap.indexOf(mSearch.getDiveBuddies().toUpperCase()) != -1) {
                                mListDivePosition.add(String.valueOf(mListDiveDataBK.indexOf(dData)));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        // Returns the field itself, so searchAllDive's onPostExecute sees the same list through
        // its parameter and through mListDivePosition.
        return mListDivePosition;
    }

    /**
     * Joins LOCATIONNAME, CITY, PROVINCE and COUNTRY with ", ". Empty parts are skipped, and the
     * separator is added only when text already precedes it: an empty name, city "A" and country
     * "C" give "A, C". The result is trimmed.
     */
    private String getLocationString(DataSwap dSwap) {
        StringBuilder location = new StringBuilder();
        location.append(dSwap.getmData().get("LOCATIONNAME"));
        if (!TextUtils.isEmpty(dSwap.getmData().get("CITY"))) {
            if (!TextUtils.isEmpty(location)) {
                location.append(", ");
            }
            location.append(dSwap.getmData().get("CITY"));
        }
        if (!TextUtils.isEmpty(dSwap.getmData().get("PROVINCE"))) {
            if (!TextUtils.isEmpty(location)) {
                location.append(", ");
            }
            location.append(dSwap.getmData().get("PROVINCE"));
        }
        if (!TextUtils.isEmpty(dSwap.getmData().get("COUNTRY"))) {
            if (!TextUtils.isEmpty(location)) {
                location.append(", ");
            }
            location.append(dSwap.getmData().get("COUNTRY"));
        }
        return location.toString().trim();
    }

    /**
     * Creates the fragment with no arguments bundle; all its state is built in onAttach and
     * onViewCreated.
     */
    public static DiveListTab newInstance() {
        DiveListTab fragment = new DiveListTab();

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        // The layout resource handed to the base class for this fragment's view.
        return R.layout.fragment_dive_list_tab;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs when the system prompt to enable Bluetooth returns. The adapter is read again; if
        // Bluetooth is now on, the same location-permission check as the Bluetooth menu button
        // follows, and otherwise nothing happens.
        if (requestCode == REQUEST_ENABLE_BT) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter.isEnabled()) {
                // Permission is requested only when neither fine nor coarse location is granted;
                // having either one alone goes straight to the scan screen.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // onSameThread makes Dexter deliver the listener callbacks on the thread that
                    // called check.
                    Dexter.withActivity(getActivity())
                            .withPermissions(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // The scan screen opens only when every requested permission
                                    // was granted; any refusal leaves the user on this tab with no
                                    // message.
                                    if (report.areAllPermissionsGranted()) {
                                        Intent intent = new Intent(getActivity(), ScanBTDevicesFoundActivity.class);
                                        intent.putExtra("ADD_DIVE_MODE", 1);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Continuing the token lets the system permission dialog
                                    // appear again without showing an explanation first.
                                    token.continuePermissionRequest();
                                }
                            }).onSameThread()
                            .check();
                } else {
                    Intent intent = new Intent(getActivity(), ScanBTDevicesFoundActivity.class);
                    intent.putExtra("ADD_DIVE_MODE", 1);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The three database helpers are built from the attaching context before the view exists,
        // so the first load and the refresh listener set up in onViewCreated can use them.
        mQueryDiveData = new SQLQueryDiveData(context);
        sqlLocation = new SQLDiveLocation(context);
        sqlBuddy = new SQLDiveBuddy(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.id_action_enter_dive:
                startActivity(new Intent(getActivity(), SelectUnitTypeActivity.class));
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;

            case R.id.id_action_wifi_sync:
                // Wi-Fi sync and DiveCloud both depend on the inherited requestPermissionsForGroup
                // for the STORAGE group and open their screen only when it reports allowed.
                requestPermissionsForGroup("STORAGE", new OnMultiplePermissionsReport() {
                    @Override
                    public void onPermissionsReport(boolean isAllow) {
                        if (isAllow) {
                            Intent intent = new Intent(getActivity(), SelectSyncTypeActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                        }
                    }
                });
                break;

            case R.id.id_action_bluetooth:

                // Any exception in the Bluetooth branch is swallowed, and the tap then does
                // nothing.
                try {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                    // When the device has Bluetooth but it is off, the menu is collapsed and the
                    // system enable prompt starts; the flow resumes in onActivityResult. A device
                    // with no adapter skips this branch and goes on to the permission check.
                    if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                        if (actMenu.isExpanded()) {
                            actMenu.collapse();
                        }
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        return;
                    } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Dexter.withActivity(getActivity())
                                .withPermissions(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                                        if (report.areAllPermissionsGranted()) {
                                            Intent intent = new Intent(getActivity(), ScanBTDevicesFoundActivity.class);
                                            intent.putExtra("ADD_DIVE_MODE", 1);
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        token.continuePermissionRequest();
                                    }
                                }).onSameThread()
                                .check();
                    } else {
                        Intent intent = new Intent(getActivity(), ScanBTDevicesFoundActivity.class);
                        intent.putExtra("ADD_DIVE_MODE", 1);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                    }

                } catch (Exception e) {
                }
                break;

            case R.id.id_action_dive_cloud:
                requestPermissionsForGroup("STORAGE", new OnMultiplePermissionsReport() {
                    @Override
                    public void onPermissionsReport(boolean isAllow) {
                        if (isAllow) {
                            Intent intent = new Intent(getActivity(), DivecloudLoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                        }
                    }
                });
                break;

            case R.id.id_btn_add_dive:
                // The main button only toggles the menu; the actions are started by the menu
                // items.
                if (actMenu.isExpanded()) {
                    actMenu.collapse();
                } else {
                    actMenu.expand();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All five buttons route to the single onClick handler in this fragment.
        btnEnterDive.setOnClickListener(this);
        btnBluetooth.setOnClickListener(this);
        btnWifiSync.setOnClickListener(this);
        btnDivecloud.setOnClickListener(this);
        btnAddDive.setOnClickListener(this);

        layoutinflater = getActivity().getLayoutInflater();
        // The footer is inflated with the list as parent only for its layout parameters, without
        // being attached. It is added before setAdapter, as older Android ListView versions
        // require.
        ViewGroup footer = (ViewGroup) layoutinflater.inflate(R.layout.row_item_footer, lsViewDive, false);
        lsViewDive.addFooterView(footer);


        lsViewDive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the footer row has a position equal to the list size, so get throws and
                // the catch ignores the tap.
                try {
                    Intent intent = new Intent(getActivity(), DiveDetailsActivity.class);
                    // The DiveData is cast to Serializable to go in the extra. Dive_Index comes
                    // from getCurrentPos, and Is_Sort tells the details screen which order that
                    // index refers to.
                    intent.putExtra("Dive_Details", (Serializable) mListDiveData.get(position));
                    intent.putExtra("Dive_Index", getCurrentPos(isSortAsc, position));
                    intent.putExtra("Is_Sort", isSortAsc);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                } catch (Exception e) {

                }


            }
        });

        // Both lists are created here, so each new view starts with empty lists and a fresh
        // adapter bound to this instance.
        mListDiveData = new ArrayList<>();
        mListDiveDataBK = new ArrayList<>();
        adapter = new DiveInfoSwipeAdapter(getActivity(), mListDiveData);
        lsViewDive.setAdapter(adapter);

        // The list stays empty until this background load posts its result.
        new getAllDive().execute();

        ((MainActivity) getActivity()).setDiveListTabRefreshListener(new MainActivity.DiveListTabRefreshListener() {
            // position matters only for load type 1, where it is a row of the shown list; load
            // types other than 0, 1, 2 and 100 do nothing.
            @Override
            public void onRefreshDiveList(int loadType, final int position) {

                switch (loadType) {
                    // reload all dives
                    case 0:
                        mListDiveData.clear();
                        // This reload runs synchronously on the thread that called the listener,
                        // unlike the first load.
                        mListDiveData.addAll(mQueryDiveData.doExecute(1));
                        // The backup is rebuilt before any reversal, newest first as the first
                        // load fills it, so search positions taken before this reload (it runs on
                        // each resume) still name the same dives.
                        mListDiveDataBK.clear();
                        mListDiveDataBK.addAll(mListDiveData);
                        // In ascending mode, the fresh list is reversed to keep the current order,
                        // and the adapter is told the direction again.
                        if (isSortAsc) {
                            Collections.reverse(mListDiveData);
                            adapter.sortDiveList(isSortAsc);
                        }
                        // The value read through DataPreferences.getLTDN is passed to the adapter
                        // before notifyDataSetChanged, so the redrawn rows use it.
                        adapter.setDTLN(DataPreferences.getLTDN(getActivity()));
                        adapter.notifyDataSetChanged();
                        // A reload also collapses the floating menu.
                        actMenu.collapse();
                        AppCommon.mListCurrentDive = mListDiveData;
                        break;
                    // delete one dive
                    case 1:
                        // While MainActivity reports that auto sync is running, a single delete is
                        // refused with a toast.
                        if (((MainActivity) getActivity()).isAutoSyncRunning()) {
                            Toast.makeText(getActivity(), getString(R.string.msg_syncing),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // The delete task starts 350 ms after the request and reads the row
                            // from the list as it stands then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        new taskDeleteDive().execute(position);
                                    } catch (Exception e) {

                                    }
                                }
                            }, 350);
                        }
                        break;
                    // toggle sort order
                    case 2:
                        // Flipping the flag, telling the adapter and reversing the shown list in
                        // place keep all three in step. getCurrentPos then mirrors rows, or leaves
                        // them unchanged, to match.
                        isSortAsc = !isSortAsc;
                        adapter.sortDiveList(isSortAsc);
                        Collections.reverse(mListDiveData);
                        adapter.notifyDataSetChanged();

                        AppCommon.mListCurrentDive = mListDiveData;
                        break;
                    // delete all dives
                    case 100:
                        // Unlike type 1, this starts at once and does not check whether auto sync
                        // is running.
                        new taskDeleteAllDive().execute(position);
                        break;
                }
            }
        });


        ((MainActivity) getActivity()).setSearchDiveListener(new MainActivity.SearchDiveListener() {
            // Each search from MainActivity replaces mSearch and starts a new searchAllDive task
            // with that same object as its parameter.
            @Override
            public void onSearchDive(SearchOption option) {

                mSearch = option;
                new searchAllDive().execute(mSearch);

            }
        });
    }
}
