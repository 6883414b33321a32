/*
 * Shows a list of preview items taken from a string array, lets the user tick up to seven of them,
 * and stores the selection as a single integer bitmask. onViewCreated builds the PreviewItem list
 * and adapter, attaches the click handler, then calls initData, which decodes the stored mask into
 * item flags and a running count. maxCount is shared by initData and the click handler and must
 * match the number of flagged items. saveJsonPreviewSetting encodes the flags back into a mask and
 * writes it as JSON.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.PreviewAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.model.PreviewItem;
import com.elvefen.diverlogplus.utils.DataPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FrgSettingPreview extends BaseFragment {
    private List<String> listData;
    @BindView(R.id.lv_preview_id)
    ListView lvPreview;
    private PreviewAdapter adapter;
    private ArrayList<PreviewItem> mListPreview;
    private int normalsetp = 0;
    /**
     * Number of items currently flagged; the click handler allows a new selection only while this
     * is below 7.
     */
    private int maxCount = 0;

    private int mModelId = 0;

    public static FrgSettingPreview newInstance(int modelId) {
        FrgSettingPreview fragment = new FrgSettingPreview();
        Bundle args = new Bundle();
        args.putInt("DC_MODEL_ID", modelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dive_dc_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() !=null){
            mModelId = getArguments().getInt("DC_MODEL_ID");
        }
        // Model id 6982 gets its own item array; every other id, including the default 0 when no
        // arguments were set, uses R.array.dc_preview.
        if(mModelId == 6982){
            listData = Arrays.asList(getResources().getStringArray(R.array.dc_preview_ppx));
        }else{
            listData = Arrays.asList(getResources().getStringArray(R.array.dc_preview));
        }
        mListPreview = new ArrayList<>();
        for(int i = 0; i < listData.size(); i++){
            PreviewItem p = new PreviewItem(listData.get(i), false);
            mListPreview.add(p);
        }
        adapter = new PreviewAdapter(getActivity(), mListPreview);
        lvPreview.setAdapter(adapter);
        lvPreview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing a flag is always allowed, while setting one shows a warning dialog
                // instead once seven are flagged.
                if (mListPreview.get(position).isFlag()) {
                    mListPreview.get(position).setFlag(false);
                    maxCount--;
                } else {
                    if (maxCount < 7) {
                        mListPreview.get(position).setFlag(true);
                        maxCount++;
                    } else {
                        showDialogOK(getActivity().getString(R.string.warning),
                                getActivity().getString(R.string.warning_msg_out_of),
                                null);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        initData(mListPreview);
    }

    private void initData(ArrayList<PreviewItem> list) {
        // Reset so the count is rebuilt from the stored mask rather than added to whatever the
        // click handler left behind.
        maxCount = 0;
        try {
            JSONObject objBase = new JSONObject(DataPreferences.getPreviewSetting(getActivity()));
            int mod = Integer.parseInt(objBase.getString(DataPreferences.previewSetting));
            // Each bit of the stored value marks one preview item as selected
            for (int i = 0; i < list.size(); i++) {
                if ((mod & 1) == 0) {
                    list.get(i).setFlag(false);
                } else {
                    list.get(i).setFlag(true);
                    maxCount++;
                }
                // Shift right one bit for the next item. Example: stored "5" is binary 101, so
                // items 0 and 2 are flagged and maxCount ends at 2.
                mod = mod / 2;
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveJsonPreviewSetting() {
        try {
            normalsetp = 0;
            // Item i sets bit i, so flags on items 0 and 2 give 1 | 4 = 5, the same mask initData
            // decodes.
            for (int i = 0; i < mListPreview.size(); i++) {
                if (mListPreview.get(i).isFlag()) {
                    normalsetp |= (int) Math.pow(2, i);
                }
            }
            JSONObject obj = new JSONObject();
            obj.put(DataPreferences.previewSetting, normalsetp);
            DataPreferences.setPreviewSetting(obj.toString(),getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
