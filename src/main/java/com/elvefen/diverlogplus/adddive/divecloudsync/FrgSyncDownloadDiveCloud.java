/*
 * Lists the dives that can be downloaded from the dive cloud so the user can choose them, one by
 * one or all at once. newInstance stores the dive map, and onViewCreated turns each entry into a
 * ContentModel. The models are sorted with undated dives last and shown through SyncDiveAdapter.
 * Selection is kept on the models themselves, so the adapter only needs to be refreshed after each
 * change.
 */
package com.elvefen.diverlogplus.adddive.divecloudsync;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.SyncDiveAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.model.ContentModel;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FrgSyncDownloadDiveCloud extends BaseFragment {
    /**
     * These maps are static, so they are shared by every instance and outlive any one fragment. A
     * newer newInstance call replaces the data that an existing fragment would read.
     */
    static HashMap<String, HashMap<String, String>> dataDownload = new HashMap<>();
    static HashMap<String, HashMap<String, String>> diveCloudData = new HashMap<>();
    @BindView(R.id.id_tv_title)
    TextView tvTitle;
    @BindView(R.id.id_cb_all)
    CheckBox cbSelectAll;
    @BindView(R.id.listView_dive_id)
    ListView lvDownloadDive;
    protected ArrayList<ContentModel> diveModels = new ArrayList<>();
    private SyncDiveAdapter adapter;

    /**
     * Sets the static diveCloudData that onViewCreated reads. The fragment gets no arguments
     * bundle, so the list depends on that static still holding the data when the view is created.
     */
    public static FrgSyncDownloadDiveCloud newInstance(HashMap<String, HashMap<String, String>> mapDownload, HashMap<String, HashMap<String, String>> mapDiveCloud) {

        FrgSyncDownloadDiveCloud ff = new FrgSyncDownloadDiveCloud();
        diveCloudData = mapDownload;

        return ff;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_download_dive;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText(getString(R.string.tv_dive_from_divecloud));
        // Starts unchecked. Checking or unchecking the box later sets every listed dive to that
        // same state, overriding any single choices.
        cbSelectAll.setChecked(false);
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked == false) {
                    for (ContentModel model : diveModels) {
                        model.setSelected(false);
                    }
                } else {
                    for (ContentModel model : diveModels) {
                        model.setSelected(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Builds one model per key of the map. A HashMap has no fixed key order, so the sort below
        // decides the order shown.
        diveModels = new ArrayList<>();
        for (String key : diveCloudData.keySet()) {
            HashMap<String, String> hashMap = diveCloudData.get(key);
            ContentModel model = new ContentModel();
            model.setKey(key);
            model.setDiveDate(Utilities.parseDIVE_DT(hashMap.get("DIVE_DT")).get("datecreated"));
            model.setDiveTime(Utilities.parseDIVE_DT(hashMap.get("DIVE_DT")).get("timecreated"));
            // The modified date is the date part of FILE_DT with each dash turned into a slash.
            model.setDiveModified(Utilities.parseDIVE_DT(hashMap.get("FILE_DT")).get("datecreated").replace("-", "/"));
            model.setDiveMode(Utilities.parseMode(hashMap.get("DIVE_MODE")));
            // A dive needs updating exactly when its entry has a non-empty UPDATE value. A missing
            // value or an empty string both count as no update.
            boolean isNewDive = !TextUtils.isEmpty(diveCloudData.get(key).get("UPDATE"));
            model.setNeedUpdate(isNewDive);
            // The key itself encodes the device: parseDUID yields the model name and serial number
            // shown for the dive.
            HashMap<String, String> tempHash = Utilities.parseDUID(key);
            model.setModel(tempHash.get("modelname"));
            model.setSerialno(tempHash.get("series"));
            model.setLocation(Utilities.parseLOCATION(hashMap.get("LOC")));
            model.setFolder(hashMap.get("FOLDER"));
            diveModels.add(model);
        }
        // Dives with a null date or "None" sort after all dated ones. For example, a "None" dive
        // compared with a dated one gives 1, so it moves later. Two dated dives are compared by
        // their toString text. Any exception from sorting is caught and ignored, and the list is
        // shown as it stands.
        try {
            Collections.sort(diveModels, new Comparator<ContentModel>() {
                public int compare(final ContentModel object1, final ContentModel object2) {
                    boolean u1 = object1.getDiveDate() == null || object1.getDiveDate().equals("None");
                    boolean u2 = object2.getDiveDate() == null || object2.getDiveDate().equals("None");
                    if (u1 || u2) {
                        return u1 == u2 ? 0 : (u1 ? 1 : -1);
                    }

                    return object1.toString().compareTo(object2.toString());
                }
            });
        } catch (Exception e) {

        }

        adapter = new SyncDiveAdapter(getActivity(), diveModels);
        lvDownloadDive.setAdapter(adapter);
        // Tapping a row flips that dive's selection and redraws the list, without changing the
        // select-all box.
        lvDownloadDive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (diveModels.get(i).isSelected()) {
                    diveModels.get(i).setSelected(false);
                } else {
                    diveModels.get(i).setSelected(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
