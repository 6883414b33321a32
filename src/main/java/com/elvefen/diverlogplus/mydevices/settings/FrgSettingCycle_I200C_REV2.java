/*
 * Edits breathing-trainer cycle settings. A count spinner picks OFF or 1 to 20 cycles, a cycle
 * spinner with next/previous buttons picks one cycle, and two picker dialogs set that cycle's
 * breathing and breath-hold times as minutes and seconds. initStaticData reads the stored JSON
 * from DataPreferences into maxCycle Cycle objects held in mListCycleNoRoot. mListCycleNo holds
 * the same objects for the first mCurrentNumberCycle cycles, so edits made through it reach the
 * root list. saveJsonCycleSetting writes the root list and the count back; it is public and
 * nothing in this class calls it, so the owner must call it to keep edits.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.CycleBHAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.customview.dialog.DialogSurfacePicker;
import com.elvefen.diverlogplus.iface.OnSurfaceTimeChangeListener;
import com.elvefen.diverlogplus.model.Cycle;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A single onClick handles both arrow buttons and both time rows.
 */
public class FrgSettingCycle_I200C_REV2 extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.id_spinner_num_of_cycle)
    Spinner mSpinnerNumOfCycle;

    @BindView(R.id.id_layout_cycles)
    LinearLayout layoutCycles;

    @BindView(R.id.id_layout_breathing)
    LinearLayout layoutBreathing;

    @BindView(R.id.id_tv_breathing_value)
    TextView tvBreathingValue;

    @BindView(R.id.id_tv_breath_hold_value)
    TextView tvBreathHoldValue;

    @BindView(R.id.id_layout_breath_hold)
    LinearLayout layoutBreathHold;

    @BindView(R.id.id_spinner_cycle)
    Spinner mSpinnerCycle;

    @BindView(R.id.id_btn_next)
    ImageView imgNext;

    @BindView(R.id.id_btn_previous)
    ImageView imgPrevious;

    /**
     * Cycles shown in mSpinnerCycle: the first mCurrentNumberCycle entries of mListCycleNoRoot, as
     * the same objects rather than copies.
     */
    private ArrayList<Cycle> mListCycleNo;
    /**
     * All maxCycle cycles, with index 0 for cycle 1. The count spinner indexes it up to maxCycle -
     * 1, so it must hold that many entries.
     */
    private ArrayList<Cycle> mListCycleNoRoot;
    private CycleBHAdapter mCycleBHAdapter;

    private Cycle mCycleSelected;
    /**
     * Must agree with the 20 hard-coded in createSpinnerNumOfCycle and with the T1 to T20 keys
     * that initStaticData expects in the stored JSON.
     */
    private int maxCycle = 20;
    /**
     * Read from the DC_MODEL_ID argument in onViewCreated; it stays 0 when no arguments are set.
     */
    private int mModelId = 0;
    private JSONObject jsonCycleSetting;

    /**
     * Puts the model id in the arguments bundle rather than a constructor parameter, so Android
     * keeps it when it re-creates the fragment.
     */
    public static FrgSettingCycle_I200C_REV2 newInstance(int modelId) {
        FrgSettingCycle_I200C_REV2 fragment = new FrgSettingCycle_I200C_REV2();
        Bundle bundle = new Bundle();
        bundle.putInt("DC_MODEL_ID", modelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_setting_cycle;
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
        }

        layoutBreathing.setOnClickListener(this);
        layoutBreathHold.setOnClickListener(this);

        imgNext.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);

        // Both lists are created before the adapter, so mCycleBHAdapter keeps the mListCycleNo
        // reference. Later changes are made in place on that list and announced with
        // notifyDataSetChanged; the list is never replaced.
        mListCycleNo = new ArrayList<>();
        mListCycleNoRoot = new ArrayList<>();

        mCycleBHAdapter = new CycleBHAdapter(getActivity(), mListCycleNo);
        mSpinnerCycle.setAdapter(mCycleBHAdapter);
        mSpinnerCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the index used by the arrows and the picker callbacks in step with the
                // spinner, then shows the chosen cycle's stored min:sec strings.
                mCurrentPosSelected = position;

                mCycleSelected = mListCycleNo.get(mCurrentPosSelected);
                tvBreathingValue.setText(mCycleSelected.getCycleBreathing());
                tvBreathHoldValue.setText(mCycleSelected.getCycleBreathHold());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs here while mCurrentNumberCycle is still 0, and again at the end of initStaticData
        // once the stored count is known; the second call replaces the adapter and the listener.
        createSpinnerNumOfCycle();

        initStaticData();

    }

    /**
     * Index into mListCycleNo of the cycle being edited; 0 is the first cycle.
     */
    private int mCurrentPosSelected = 0;
    /**
     * Cycle count, where 0 means OFF. It also equals the count spinner position, because position
     * 0 holds the OFF label and position i holds the text of i.
     */
    private int mCurrentNumberCycle = 0;

    /**
     * Builds the list [OFF, 1..20] and selects the position equal to mCurrentNumberCycle; for
     * example, a stored count of 5 selects position 5, which shows "5".
     */
    private void createSpinnerNumOfCycle() {
        final List<String> cycleNumbers = new ArrayList<>();

        cycleNumbers.add(getResources().getString(R.string.dive_dc_off));
        for (int i = 1; i <= 20; i++) {
            cycleNumbers.add(String.valueOf(i));
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, cycleNumbers);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinnerNumOfCycle.setAdapter(dataAdapter);
        mSpinnerNumOfCycle.setSelection(mCurrentNumberCycle);
        mSpinnerNumOfCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: picking 3 fills mListCycleNo with root cycles 1 to 3 and resets cycles
                // 4 to 20 to 00:00. Raising the count to 5 afterwards shows cycles 4 and 5 as
                // 00:00, not their earlier values.
                if (position != 0) {
                    mCurrentNumberCycle = Utilities.intValue(cycleNumbers.get(position));
                    layoutCycles.setVisibility(View.VISIBLE);

                    mListCycleNo.clear();
                    for (int i = 0; i < mCurrentNumberCycle; i++) {
                        mListCycleNo.add(mListCycleNoRoot.get(i));
                    }
                    mCycleBHAdapter.notifyDataSetChanged();

                    // Zeroing the hidden cycles means saveJsonCycleSetting, which writes every
                    // root entry, stores 00 for each cycle past the count.
                    for (int i = mCurrentNumberCycle; i < maxCycle; i++) {
                        mListCycleNoRoot.get(i).setTBMin("00");
                        mListCycleNoRoot.get(i).setTBSec("00");
                        mListCycleNoRoot.get(i).setCycleBreathing("00:00");

                        mListCycleNoRoot.get(i).setTHMin("00");
                        mListCycleNoRoot.get(i).setTHSec("00");
                        mListCycleNoRoot.get(i).setCycleBreathHold("00:00");
                    }
                } else {//If select option OFF, hide layout cycles, clear all data of cycles
                    mCurrentNumberCycle = 0;
                    layoutCycles.setVisibility(View.GONE);
                    // Resets every root cycle. mListCycleNo keeps its entries, but they are the
                    // same objects, so they now hold the zeroed values too.
                    for (int i = 0; i < mListCycleNoRoot.size(); i++) {
                        mListCycleNoRoot.get(i).setTBMin("00");
                        mListCycleNoRoot.get(i).setTBSec("00");
                        mListCycleNoRoot.get(i).setCycleBreathing("00:00");

                        mListCycleNoRoot.get(i).setTHMin("00");
                        mListCycleNoRoot.get(i).setTHSec("00");
                        mListCycleNoRoot.get(i).setCycleBreathHold("00:00");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Needs the stored JSON to hold NUMBER_CYCLE and four keys for each cycle from 1 to maxCycle,
     * because getString throws on a missing key. The empty catch then leaves the lists filled only
     * up to the failing cycle and skips the view update and the second spinner setup.
     */
    private void initStaticData() {
        try {
            //=============Update cycle setting============
            jsonCycleSetting = new JSONObject(DataPreferences.getStaticTrainerSetting(getActivity()));
            mCurrentNumberCycle = Utilities.intValue(jsonCycleSetting.getString("NUMBER_CYCLE"));
            for (int i = 1; i <= maxCycle; i++) {
                // For i = 1 the keys are T1B_MIN, T1B_SEC, T1H_MIN and T1H_SEC; the B keys feed
                // the breathing time and the H keys feed the breath-hold time.
                String tag_tb_min = String.format("T%sB_MIN", String.valueOf(i));
                String tag_tb_sec = String.format("T%sB_SEC", String.valueOf(i));
                String tag_th_min = String.format("T%sH_MIN", String.valueOf(i));
                String tag_th_sec = String.format("T%sH_SEC", String.valueOf(i));

                Cycle cycleItem = new Cycle();
                cycleItem.setCycleNo(String.valueOf(i));
                cycleItem.setTBMin(jsonCycleSetting.getString(tag_tb_min));
                cycleItem.setTBSec(jsonCycleSetting.getString(tag_tb_sec));
                // Stored values "01" and "30" give the display string "01:30".
                cycleItem.setCycleBreathing(String.format("%s:%s", jsonCycleSetting.getString(tag_tb_min), jsonCycleSetting.getString(tag_tb_sec)));

                cycleItem.setTHMin(jsonCycleSetting.getString(tag_th_min));
                cycleItem.setTHSec(jsonCycleSetting.getString(tag_th_sec));
                cycleItem.setCycleBreathHold(String.format("%s:%s", jsonCycleSetting.getString(tag_th_min), jsonCycleSetting.getString(tag_th_sec)));

                // Each Cycle object goes into both lists, which lets edits made through
                // mListCycleNo reach the saved root list. Until the count spinner's listener trims
                // it, mListCycleNo holds all maxCycle cycles.
                mListCycleNo.add(cycleItem);
                mListCycleNoRoot.add(cycleItem);
            }
            mCycleBHAdapter.notifyDataSetChanged();

            //Update views
            mCurrentPosSelected = 0;
            mCycleSelected = mListCycleNo.get(mCurrentPosSelected);
            tvBreathingValue.setText(mCycleSelected.getCycleBreathing());
            tvBreathHoldValue.setText(mCycleSelected.getCycleBreathHold());

            createSpinnerNumOfCycle();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two arrow cases reach the selection update at the end. The time-row cases
        // return after showing their dialog, and unknown ids return at once.
        int posSelected = 0;
        switch (v.getId()) {
            case R.id.id_btn_next: {
                // Stops at either end of mListCycleNo instead of wrapping around.
                if (mCurrentPosSelected < mListCycleNo.size() - 1) {
                    posSelected = mCurrentPosSelected + 1;
                } else {
                    return;
                }
            }
            break;
            case R.id.id_btn_previous: {
                if (mCurrentPosSelected != 0) {
                    posSelected = mCurrentPosSelected - 1;
                } else {
                    return;
                }
            }
            break;
            case R.id.id_layout_breath_hold: {
                // The picker starts from the displayed min:sec text. Its callback runs later, so
                // it edits whichever cycle mCurrentPosSelected names at that moment.
                DialogFragment dropDownListDialog = DialogSurfacePicker.newInstance(tvBreathHoldValue.getText().toString(), "CYCLE_HOLD", getString(R.string.dive_dc_cycle_i200c_r2_breathing), new OnSurfaceTimeChangeListener() {
                    @Override
                    public void surfaceTimeSelected(String time) {
                        tvBreathHoldValue.setText(time);

                        // splitTime[1] needs a colon in the returned time; for example, "01:30"
                        // gives minutes "01" and seconds "30".
                        String[] splitTime = time.split(":");
                        mListCycleNo.get(mCurrentPosSelected).setTHMin(splitTime[0]);
                        mListCycleNo.get(mCurrentPosSelected).setTHSec(splitTime[1]);
                        mListCycleNo.get(mCurrentPosSelected).setCycleBreathHold(time);
                        // The min, sec and display fields are all set, so the spinner row, the
                        // saved keys and the text view agree.
                        mListCycleNo.get(mCurrentPosSelected).setChanged(true);

                        mCycleBHAdapter.notifyDataSetChanged();
                    }
                });
                dropDownListDialog.show(getFragmentManager(), "BreathHold");
            }
            return;
            case R.id.id_layout_breathing: {
                DialogFragment dropDownListDialog = DialogSurfacePicker.newInstance(tvBreathingValue.getText().toString(), "CYCLE_BREATH", getString(R.string.dive_dc_cycle_i200c_r2_breathing), new OnSurfaceTimeChangeListener() {
                    @Override
                    public void surfaceTimeSelected(String time) {
                        tvBreathingValue.setText(time);

                        // Same update as the breath-hold callback, applied to the breathing
                        // fields.
                        String[] splitTime = time.split(":");
                        mListCycleNo.get(mCurrentPosSelected).setTBMin(splitTime[0]);
                        mListCycleNo.get(mCurrentPosSelected).setTBSec(splitTime[1]);
                        mListCycleNo.get(mCurrentPosSelected).setCycleBreathing(time);
                        mListCycleNo.get(mCurrentPosSelected).setChanged(true);

                        mCycleBHAdapter.notifyDataSetChanged();
                    }
                });
                dropDownListDialog.show(getFragmentManager(), "Breathing");
            }
            return;
            default:
                return;
        }

        mCurrentPosSelected = posSelected;
        // The spinner's selection listener then shows the new cycle's times.
        mSpinnerCycle.setSelection(posSelected);
    }

    /**
     * Starts from an empty object, so keys saved earlier are dropped. Every cycle in mListCycleNoRoot
     * is written, numbered from 1: index 0 writes T1B_MIN and so on. NUMBER_CYCLE is a string,
     * matching how initStaticData parses it. The "min:sec" display strings are not saved, because
     * loading rebuilds them from the minute and second keys.
     */
    public void saveJsonCycleSetting() {
        try {
            jsonCycleSetting = new JSONObject();

            jsonCycleSetting.put("NUMBER_CYCLE", String.valueOf(mCurrentNumberCycle));

            // Includes cycles past mCurrentNumberCycle, which the count spinner's listener resets
            // to 00 when the count is lowered or set to OFF.
            for (int i = 0; i < mListCycleNoRoot.size(); i++) {
                Cycle cycleItem = mListCycleNoRoot.get(i);
                String tag_tb_min = String.format("T%sB_MIN", String.valueOf(i + 1));
                String tag_tb_sec = String.format("T%sB_SEC", String.valueOf(i + 1));
                String tag_th_min = String.format("T%sH_MIN", String.valueOf(i + 1));
                String tag_th_sec = String.format("T%sH_SEC", String.valueOf(i + 1));

                jsonCycleSetting.put(tag_tb_min, cycleItem.getTBMin());
                jsonCycleSetting.put(tag_tb_sec, cycleItem.getTBSec());

                jsonCycleSetting.put(tag_th_min, cycleItem.getTHMin());
                jsonCycleSetting.put(tag_th_sec, cycleItem.getTHSec());
            }

            // Replaces the whole stored trainer-setting string that initStaticData reads.
            DataPreferences.setStaticTrainerSetting(jsonCycleSetting.toString(), getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
