/*
 * Lists the display languages a dive computer can be set to, marks the stored choice, and saves
 * the index of the tapped row. onViewCreated builds the list from the model id and firmware string
 * passed in newInstance, attaches the adapter and click handler, then calls initData to flag the
 * stored selection. The stored value is a position in mListLanguage, not a language code, so what
 * a saved number means depends on the list order built for that model and firmware.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.AdapterPreviewLanguage;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.model.ItemLanguage;
import com.elvefen.diverlogplus.utils.DataPreferences;

import java.util.ArrayList;

public class FrgSettingLanguage extends BaseFragment {
    private AdapterPreviewLanguage adapterLanguage;
    /**
     * Order matters: row positions are what get persisted, so inserting or reordering entries
     * changes which language an existing stored index selects.
     */
    private ArrayList<ItemLanguage> mListLanguage;
    @BindView(R.id.lv_language_id)
    ListView lvLanguage;
    /**
     * Position of the selected row in mListLanguage; it is also the value written to preferences.
     */
    private int currentIdxSelected = 0;
    private int mModelId = 0;
    private String fwVersion = "";

    /**
     * Parses the stored index and flags that row. A non-numeric or empty stored value throws
     * NumberFormatException, and an index past the list end throws IndexOutOfBoundsException
     * (stored "9" with a four-entry list). Either way the catch installs a fresh adapter with no
     * row flagged.
     */
    private void initData() {
        try {
            currentIdxSelected = Integer.parseInt(DataPreferences.getLanguageSetting_I770R(getActivity()));
            mListLanguage.get(currentIdxSelected).setFlag(true);
            adapterLanguage.notifyDataSetChanged();
        } catch (Exception e) {
            try {
                adapterLanguage = new AdapterPreviewLanguage(getActivity(), mListLanguage);
                lvLanguage.setAdapter(adapterLanguage);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The bundle keys set here are the ones read back in onViewCreated; without arguments the
     * model id stays 0 and the firmware string "", which gives the four-language list.
     */
    public static FrgSettingLanguage newInstance(int modelId, String fwVersion) {
        FrgSettingLanguage frgSettingLanguage = new FrgSettingLanguage();
        Bundle args = new Bundle();
        args.putInt("DC_MODEL_ID", modelId);
        args.putString("DC_FW_VERSION", fwVersion);
        frgSettingLanguage.setArguments(args);
        return frgSettingLanguage;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dive_dc_language;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mModelId = getArguments().getInt("DC_MODEL_ID");
            fwVersion = getArguments().getString("DC_FW_VERSION");
        }

        mListLanguage = new ArrayList<ItemLanguage>();
        // These four entries are always present, so indices 0 to 3 mean the same language for
        // every model.
        mListLanguage.add(new ItemLanguage(R.drawable.um, "en", "ENGLISH", false));
        mListLanguage.add(new ItemLanguage(R.drawable.it, "it", "ITALIANO", false));
        mListLanguage.add(new ItemLanguage(R.drawable.fr, "fr", "FRANÇAIS", false));
        mListLanguage.add(new ItemLanguage(R.drawable.de, "de", "DEUTSCH", false));
        // Model 7081 gets extra languages unless its firmware string contains "1A". Firmware "1B2"
        // stops at 8 entries because of the inner check, while "2A" reaches all 12.
        if (mModelId == 7081 && !fwVersion.contains("1A")) {
            mListLanguage.add(new ItemLanguage(R.drawable.es, "es", "ESPAÑOL", false));
            mListLanguage.add(new ItemLanguage(R.drawable.de, "pt", "PORTUGUÊS", false));
            mListLanguage.add(new ItemLanguage(R.drawable.de, "cs", "ČEŠTINA", false));
            mListLanguage.add(new ItemLanguage(R.drawable.de, "pl", "POLSKI", false));
            if (!(fwVersion.contains("1B") || fwVersion.contains("1C") || fwVersion.contains("1D") || fwVersion.contains("1E") || fwVersion.contains("1F"))) {
                mListLanguage.add(new ItemLanguage(R.drawable.cn, "zh", "简体中文", false));
                mListLanguage.add(new ItemLanguage(R.drawable.tw, "zh-rTW", "正體中文", false));
                mListLanguage.add(new ItemLanguage(R.drawable.de, "py", "РУССКИЙ", false));
                mListLanguage.add(new ItemLanguage(R.drawable.kr, "ko", "한국의", false));
            }
        }
        adapterLanguage = new AdapterPreviewLanguage(getActivity(), mListLanguage);
        lvLanguage.setAdapter(adapterLanguage);

        // Clearing every flag before setting the tapped one keeps exactly one row marked; the
        // choice is saved at once, not only through saveJsonLanguageSetting.
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < mListLanguage.size(); i++) {
                    mListLanguage.get(i).setFlag(false);
                }
                mListLanguage.get(position).setFlag(true);
                adapterLanguage.notifyDataSetChanged();

                currentIdxSelected = position;

                DataPreferences.setLanguageSetting_I770R(String.valueOf(currentIdxSelected), getActivity());
            }
        });

        // Runs after the list and adapter exist, because initData indexes mListLanguage and
        // refreshes adapterLanguage.
        initData();
    }

    /**
     * Writes the same index the click handler stores, for callers that save on demand.
     */
    public void saveJsonLanguageSetting() {
        DataPreferences.setLanguageSetting_I770R(String.valueOf(currentIdxSelected), getActivity());
    }
}
