/*
 * Shows dive records passed in through newInstance as a tickable list. newInstance keeps the list
 * of maps in a static field. onViewCreated builds one ContentModel per map, sorts the models and
 * shows them through a SyncDiveAdapter. Ticks from the select-all box or from row taps only set
 * flags on mListContent's models and redraw, so that list alone carries the selection. newInstance
 * must be called before the view exists.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.content.Context;
import android.os.Bundle;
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
import java.util.Iterator;
import java.util.Map;

public class FrgSyncUploadByWifi extends BaseFragment {
    /**
     * Shared by every instance and replaced on each newInstance call, which stores the caller's
     * list by reference; it starts empty, so without that call the list view has no rows.
     */
    private static ArrayList<Map<String, ArrayList<String>>> mFilesListOnClient = new ArrayList<>();

    @BindView(R.id.id_tv_title)
    TextView tvTitle;
    @BindView(R.id.id_cb_all)
    CheckBox cbSelectAll;
    @BindView(R.id.listView_dive_id)
    ListView lvUploadDive;

    private SyncDiveAdapter adapter;
    public ArrayList<ContentModel> mListContent = new ArrayList<>();

    public static FrgSyncUploadByWifi newInstance(ArrayList<Map<String, ArrayList<String>>> mListMapLogbookDive) {
        FrgSyncUploadByWifi frg = new FrgSyncUploadByWifi();
        mFilesListOnClient = mListMapLogbookDive;

        return frg;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.layout_upload_dive;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTitle.setText(getString(R.string.tv_dive_from_device));
        cbSelectAll.setChecked(false);
        // The listener is attached after the reset on the line above, so that reset cannot trigger
        // it before adapter exists; when the box changes, every row takes its state.
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Iterator it = mListContent.iterator();
                boolean flag = isChecked == false ? false : true;
                if (!flag) {
                    while (it.hasNext()) {
                        ((ContentModel) it.next()).setSelected(false);
                    }
                } else {
                    while (it.hasNext()) {
                        ((ContentModel) it.next()).setSelected(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });


        // One model per map; with several entries in a map, later entries overwrite earlier values
        // on the same model, and an empty map still adds an untouched model.
        for (Map<String, ArrayList<String>> map : mFilesListOnClient) {
            Iterator itr = map.entrySet().iterator();
            ContentModel model = new ContentModel();

            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry) itr.next();
                ArrayList dd = (ArrayList) entry.getValue();
                model.setKey(entry.getKey().toString().trim());
                // The id set here from the last element is set again below, where a nine-element
                // list takes it from index 7 instead. A non-numeric value throws
                // NumberFormatException, which nothing in this method catches.
                model.setDiveid(Integer.parseInt((String) dd.get(dd.size() - 1)));
                model.setLocation((String) dd.get(0));
                model.setDiveDate(Utilities.parseDIVE_DT((String) dd.get(1)).get("datecreated"));
                model.setDiveTime(Utilities.parseDIVE_DT((String) dd.get(1)).get("timecreated"));
                model.setDiveinfo((String) dd.get(2));
                // Only the date part of the modification stamp at index 3 is kept, with each '-'
                // replaced by '/'.
                model.setDiveModified(Utilities.parseDIVE_DT((String) dd.get(3)).get("datecreated").replace("-", "/"));

                // set mode
                String mode = "FREE";
                // Order matters: a name containing no_deco_icon also contains deco_icon, so
                // testing deco_icon first would turn NORMAL rows into DECO; names matching neither
                // stay FREE.
                if (((String) dd.get(4)).contains("manual_icon")) mode = "MANUAL";
                else if (((String) dd.get(4)).contains("no_deco_icon")) mode = "NORMAL";
                else if (((String) dd.get(4)).contains("deco_icon")) mode = "DECO";
                model.setNeedUpdate(false);
                // Worked case: size 9 with "1" at index 8 marks the row for update and reads its
                // id from index 7; size 8 reads the same index, because it is last.
                if (dd.size() == 9) {
                    if (Integer.parseInt((String) dd.get(8)) == 1) {
                        model.setNeedUpdate(true);
                    }
                    model.setDiveid(Integer.parseInt((String) dd.get(dd.size() - 2)));
                } else {
                    model.setDiveid(Integer.parseInt((String) dd.get(dd.size() - 1)));
                }

                model.setDiveMode(mode);
            }
            mListContent.add(model);
        }

        try {
            // Rows with a null or "None" date go after all dated rows. Other rows are ordered
            // by their toString text. Any exception from sorting is ignored and the list is shown
            // as it stands.
            Collections.sort(mListContent, new Comparator<ContentModel>() {
                public int compare(ContentModel o1, ContentModel o2) {
                    boolean u1 = o1.getDiveDate() == null || o1.getDiveDate().equals("None");
                    boolean u2 = o2.getDiveDate() == null || o2.getDiveDate().equals("None");
                    if (u1 || u2)
                        return u1 == u2 ? 0 : (u1 ? 1 : -1);
                    return o1.toString().compareTo(o2.toString());
                }
            });
        } catch (Exception e) {
        }

        adapter = new SyncDiveAdapter(getActivity(), mListContent);
        lvUploadDive.setAdapter(adapter);
        lvUploadDive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight onto mListContent because the adapter was built over that
                // same list; only the tapped row's flag flips.
                if (mListContent.get(position).isSelected()) {
                    mListContent.get(position).setSelected(false);
                } else mListContent.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
