/*
 * Shows the saved cylinders in a ListView with a swipe adapter, lets the user pick one, and
 * returns it to the caller as the CYLINDER_SELECTED result. In onViewCreated the fragment
 * registers refresh, delete and edit listeners on its CylinderListActivity, which calls them from
 * onResume and from its item callbacks. The refresh loads all rows from SQLCylinder in a
 * background task and rebuilds mListCylinder on the main thread. The shared state is
 * mListCylinder, which is handed to the adapter and changed in place before each
 * notifyDataSetChanged, and indexSelected, which tracks the selected row.
 */
package com.elvefen.diverlogplus.tanks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.CylinderSwipeAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.database.SQLCylinder;
import com.elvefen.diverlogplus.model.CylinderItem;
import com.elvefen.diverlogplus.model.DataSwap;

import java.io.Serializable;
import java.util.ArrayList;

public class FrgCylinderList extends BaseFragment {

    private SQLCylinder sqlCylinder;
    private ArrayList<CylinderItem> mListCylinder;
    /**
     * Id of the cylinder to preselect. It is overwritten from the CYLINDER_ID argument, which may
     * be null, and compared as an integer with each row's ID.
     */
    private String mCylinderId = "-1";
    private int mCylinderType = 0;
    private CylinderSwipeAdapter adapter;
    /**
     * Position in mListCylinder of the selected row, or -1 for none. A click sets it, as does a
     * refresh that finds mCylinderId, and a successful delete resets it.
     */
    private int indexSelected = -1;

    public static FrgCylinderList newInstance() {
        FrgCylinderList fragment = new FrgCylinderList();
        return fragment;
    }

    @BindView(R.id.id_lv_cylinder)
    ListView lvCylinder;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_cylinder_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here because it needs a Context, which the fragment first receives in onAttach.
        sqlCylinder = new SQLCylinder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCylinderId = getArguments().getString("CYLINDER_ID");
            mCylinderType = getArguments().getInt("CYLINDER_TYPE");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListCylinder = new ArrayList<>();
        adapter = new CylinderSwipeAdapter(getActivity(), mListCylinder);
        lvCylinder.setAdapter(adapter);

        lvCylinder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps only one row selected: the previous row is cleared unless it is the
                // clicked row, whose state the toggle below flips instead.
                if (indexSelected > -1) {
                    if (indexSelected != position) {
                        mListCylinder.get(indexSelected).setSelected(false);
                    }
                }
                indexSelected = position;
                mListCylinder.get(position).setSelected(!mListCylinder.get(position).isSelected());
                adapter.notifyDataSetChanged();
                // A click also ends the screen, returning the clicked row through onBack.
                onBack();
            }
        });

        // Set refresh for Cylinder list

        ((CylinderListActivity) getActivity()).setmOnRefreshListener(new CylinderListActivity.OnRefreshListener() {
            @Override
            public void onRefreshCylinder() {
                // Runs each time the activity resumes, so the list always reflects the database
                // after returning from the add/edit screen.
                new getAllCylinderList().execute();
            }
        });

        // Set Delete Cylinder
        ((CylinderListActivity) getActivity()).setmItemDelListener(new CylinderListActivity.ItemDelListener() {
            @Override
            public void onDelCylinder(final int inedx) {
                showDialogConfirm(getString(R.string.confirm_delete_title), getString(R.string.error_delete_msg),
                        getString(R.string.error_delete_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                long result = sqlCylinder.deleteCylinder(mListCylinder.get(inedx).getCylinderId());
                                // The row leaves the list only when the delete returns 1, so any
                                // other result leaves the list unchanged. After a removal the
                                // selection is reset to none.
                                if (result == 1) {
                                    mListCylinder.remove(mListCylinder.get(inedx));
                                    adapter.notifyDataSetChanged();
                                    indexSelected = -1;
                                }
                            }
                        }, null);
            }
        });

        // Set Edit Cylinder
        ((CylinderListActivity) getActivity()).setmItemEditListener(new CylinderListActivity.ItemEditListener() {
            @Override
            public void onEditCylinder(final int i) {
                final Handler mHandler = new Handler();
                // The edit screen starts 350 ms after the callback, and the item at i is read only
                // when the runnable runs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mIntent = new Intent(getActivity(), AddEditCylinderActivity.class);
                        mIntent.putExtra("CYLINDER_SELECTED", (Serializable) mListCylinder.get(i));
                        startActivity(mIntent);
                    }
                }, 350);
            }
        });
    }

    public void onBack() {
        // With no row selected the result still carries an empty CylinderItem from the no-argument
        // constructor, and the result code is RESULT_OK.
        CylinderItem mCylinderSelected = new CylinderItem();
        if (indexSelected >= 0) {
            mCylinderSelected = mListCylinder.get(indexSelected);
        }
        Intent result = new Intent();
        result.putExtra("CYLINDER_SELECTED", (Serializable) mCylinderSelected);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    private class getAllCylinderList extends AsyncTask<Void, Void, ArrayList<DataSwap>>{

        @Override
        protected ArrayList<DataSwap> doInBackground(Void... voids) {
            // Runs off the main thread; the rows are then handled in onPostExecute on the main
            // thread, where the list and adapter may be changed.
            return sqlCylinder.getAllCylinder();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<DataSwap> dataSwaps) {
            super.onPostExecute(dataSwaps);
            mListCylinder.clear();
            // Each row's ID and a non-empty mCylinderId must parse as integers. For example, with
            // mCylinderId "3" and row IDs 1, 3, 5, the second row is marked selected and
            // indexSelected becomes 1. A null or empty mCylinderId skips the comparison, so no row
            // is marked.
            for(int i =0; i< dataSwaps.size(); i++){
                boolean isSelected = false;
                if(!TextUtils.isEmpty(mCylinderId)){
                    if(Integer.parseInt(dataSwaps.get(i).getmData().get("ID")) == Integer.parseInt(mCylinderId)){
                        isSelected = true;
                        indexSelected = i;
                    }
                }
                // Column strings are passed in the order ID, DESCRIPTION, SIZE, WORKINGPSI, UNITS,
                // followed by the selection flag.
                CylinderItem mCylinder = new CylinderItem(dataSwaps.get(i).getmData().get("ID"),
                        dataSwaps.get(i).getmData().get("DESCRIPTION"),
                        dataSwaps.get(i).getmData().get("SIZE"),
                        dataSwaps.get(i).getmData().get("WORKINGPSI"),
                        dataSwaps.get(i).getmData().get("UNITS"),
                        isSelected);
                mListCylinder.add(mCylinder);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
