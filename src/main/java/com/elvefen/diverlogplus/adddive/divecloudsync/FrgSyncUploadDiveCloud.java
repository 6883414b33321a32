/*
 * Shows a selectable list of dive records handed over through newInstance, and reads one full dive
 * row from the local database. newInstance stores both maps in static fields. onViewCreated turns
 * each key of the update map into a ContentModel, taking the display fields from the record map
 * under the same key. The sorted models back a SyncDiveAdapter, and both the select-all box and
 * row taps change the models' selected flags and then refresh the adapter. exportDiveData relies
 * on the database helper created in onAttach.
 */
package com.elvefen.diverlogplus.adddive.divecloudsync;

import android.content.Context;
import android.database.Cursor;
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
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.model.ContentModel;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class FrgSyncUploadDiveCloud extends BaseFragment {
    @BindView(R.id.id_tv_title)
    TextView tvTitle;
    @BindView(R.id.id_cb_all)
    CheckBox cbSelectAll;
    @BindView(R.id.listView_dive_id)
    ListView lvUploadDive;

    private SyncDiveAdapter adapter;
    /**
     * Keys here decide which rows are listed. A non-empty "UPDATE" entry under a key marks that
     * dive as needing an update. Because the field is static, every instance shares it and each
     * newInstance call replaces it.
     */
    static HashMap<String, HashMap<String, String>> diveUpdateInfo = new HashMap<String, HashMap<String, String>>();
    /**
     * Record fields per key, read by onViewCreated: DIVEID, DIVE_DT, FILE_DT, DIVE_MODE,
     * MODELNAME, MODELSERNO, LOC and DIVEINFO.
     */
    static HashMap<String, HashMap<String, String>> diveRecords = new HashMap<String, HashMap<String, String>>();
    static FrgSyncUploadDiveCloud currentInstance;
    /**
     * This is the same list the adapter displays and the listeners change. onViewCreated reassigns
     * it before the adapter is built, and the listeners read the field each time they run.
     */
    protected ArrayList<ContentModel> diveModels = new ArrayList<ContentModel>();
    private SQLAddDive sqlAddDive;

    public FrgSyncUploadDiveCloud() {
    }

    /**
     * The maps are kept in static fields rather than in the fragment's arguments, so a later call
     * also changes what an existing instance lists the next time its view is created.
     */
    public static FrgSyncUploadDiveCloud newInstance(HashMap<String, HashMap<String, String>> _diveUpdateInfo,
            HashMap<String, HashMap<String, String>> _diveRecords) {
        currentInstance = new FrgSyncUploadDiveCloud();
        diveUpdateInfo = _diveUpdateInfo;
        diveRecords = _diveRecords;
        return currentInstance;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_upload_dive;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // exportDiveData queries through this helper, so it can only work after the fragment has
        // been attached.
        sqlAddDive = new SQLAddDive(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText(getString(R.string.tv_dive_from_device));
        // This runs before the listener is set, so resetting the box does not clear any selection.
        cbSelectAll.setChecked(false);
        // The box state is copied onto every model, and then the adapter redraws. Tapping single
        // rows later does not update the box.
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Iterator<ContentModel> it = diveModels.iterator();
                if (isChecked) {
                    while (it.hasNext()) {
                        ContentModel sm = it.next();
                        sm.setSelected(true);
                    }
                } else {
                    while (it.hasNext()) {
                        ContentModel sm = it.next();
                        sm.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        // The list is rebuilt on every view creation, so selections from an earlier view are not
        // kept. HashMap key order is arbitrary, which is why the sort below follows.
        diveModels = new ArrayList<ContentModel>();
        for (String key : diveUpdateInfo.keySet()) {
            HashMap<String, String> diveInfo = diveRecords.get(key);
            ContentModel sm = new ContentModel();

            sm.setKey(key);
            sm.setDiveid(Integer.parseInt(diveInfo.get("DIVEID")));
            sm.setDiveDate(Utilities.parseDIVE_DT(diveInfo.get("DIVE_DT")).get("datecreated"));
            sm.setDiveTime(Utilities.parseDIVE_DT(diveInfo.get("DIVE_DT")).get("timecreated"));
            // Only the date part of the file timestamp is kept, with its dashes turned into
            // slashes.
            sm.setDiveModified(Utilities.parseDIVE_DT(diveInfo.get("FILE_DT")).get("datecreated").replace("-", "/"));
            sm.setDiveMode(Utilities.parseMode(diveInfo.get("DIVE_MODE")));

            sm.setModel(diveInfo.get("MODELNAME"));
            sm.setSerialno(diveInfo.get("MODELSERNO"));
            // The flag is true only when the "UPDATE" entry is present and non-empty.
            sm.setNeedUpdate(!TextUtils.isEmpty(diveUpdateInfo.get(key).get("UPDATE")));

            String location = diveInfo.get("LOC");
            // A missing or empty location is shown as "---".
            if (TextUtils.isEmpty(location)) {
                location = "---";
            }

            sm.setLocation(location);
            String info =diveInfo.get("DIVEINFO");
            // A missing DIVEINFO becomes an empty string, so the model never stores null here.
            if (TextUtils.isEmpty(info)) {
                info = "";
            }
            sm.setDiveinfo(info);
            diveModels.add(sm);
        }
        try {
            // Rows with a null or "None" date go after all dated rows. Other rows are ordered
            // by ContentModel.toString().
            Collections.sort(diveModels, new Comparator<ContentModel>() {
                @Override
                public int compare(ContentModel feature1, ContentModel feature2) {
                    boolean u1 = feature1.getDiveDate() == null || feature1.getDiveDate().equals("None");
                    boolean u2 = feature2.getDiveDate() == null || feature2.getDiveDate().equals("None");
                    if (u1 || u2) {
                        // If only feature1 is undated, the result is 1, so feature1 goes after
                        // feature2. If both are undated, the result is 0, and the stable sort
                        // keeps their input order.
                        return u1 == u2 ? 0 : (u1 ? 1 : -1);
                    }

                    return feature1.toString().compareTo(feature2.toString());
                }
            });
        } catch (Exception e) {
            // a failed sort leaves the list in its original order
        }

        adapter = new SyncDiveAdapter(getActivity(), diveModels);
        lvUploadDive.setAdapter(adapter);
        lvUploadDive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap flips the selected flag of the row at that position.
                if (diveModels.get(position).isSelected()) {
                    diveModels.get(position).setSelected(false);
                } else {
                    diveModels.get(position).setSelected(true);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns a map from column name to string value for the given dive, or null if the cursor is
     * null or has no rows. If several rows match, the last one wins. When a column name repeats,
     * for example from dive_dc_settings.* and divedata.*, the later column overwrites the earlier
     * one. The aliases fo2_dive_dc_settings and fo2gas1 keep both FO2 values.
     */
    public HashMap<String, String> exportDiveData(int dive_id) {
        HashMap<String, String> hmDiveInfo = null;
        // DIVEMODE groups rows by DATATYPE/16. For example, a DATATYPE of 50 divides to 3, and
        // with FO2 21 the first branch is skipped because it excludes 3, which gives 'Tech,
        // Nitrox'. DIVESTATUS is 'Violation' whenever VIOLATION is 1, or when DECOMDIVE is neither
        // 0 nor 1.
        String sql = String.format("SELECT oem_dcs_properties.MODELNAME, locations.locationname AS LOCATIONNAME, divesites.divesite AS DIVESITE, "
                + " dive_dc_settings.*, "
                + " dive_dc_settings.FO2 as fo2_dive_dc_settings, "
                + " divedata.* , "
                + " divedata.FO2 as fo2gas1, "
                + " CASE "
                + "    WHEN ((divedata.FO2 > 20 OR DIVEDATA.FO2GAS2 > 20 OR divedata.FO2GAS3 > 20 OR "
                + "         (divedata.FO2GAS4 IS NOT NULL AND divedata.FO2GAS4 > 20)) AND "
                + "          divedata.DATATYPE/16 != 2 AND DATATYPE/16 != 4 AND divedata.DATATYPE/16 != 1 AND "
                + "          divedata.DATATYPE/16 != 3) THEN 'Normal, Nitrox' "
                + "    WHEN (divedata.DATATYPE/16 = 2) THEN 'Free Dive' "
                + "    WHEN (divedata.DATATYPE/16 = 4) THEN 'Tech Free' "
                + "    WHEN (divedata.FO2 <= 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Air' "
                + "    WHEN (divedata.FO2 > 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Nitrox' "
                + "    WHEN (divedata.DATATYPE/16 = 1) THEN 'Gauge Dive' ELSE 'Normal, Air' END AS DIVEMODE, "
                + " CASE "
                + "    WHEN (divedata.DECOMDIVE = 0 AND divedata.VIOLATION !=1) THEN 'No Decompression' "
                + "    WHEN (divedata.DECOMDIVE = 1 AND divedata.VIOLATION != 1) THEN 'Decompression' ELSE 'Violation' END AS DIVESTATUS "
                + "FROM divedata, oem_dcs_properties, dive_dc_settings "
                + " LEFT JOIN locations ON locations.locid = divedata.locid "
                + " LEFT JOIN divesites ON divesites.siteid = divedata.siteid "
                + " WHERE divedata.modelid = oem_dcs_properties.modelid and divedata.DIVEID = dive_dc_settings.DIVEID "
                + " and divedata.diveid = %s "
                + " ORDER BY LIFETIMEDIVENO ASC ", dive_id);

        Cursor cursor = sqlAddDive.rawQuery(sql);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                hmDiveInfo = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    hmDiveInfo.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
        }
        // The cursor is closed before returning, including when it held no rows.
        if (cursor != null) {
            cursor.close();
        }
        return hmDiveInfo;
    }
}
