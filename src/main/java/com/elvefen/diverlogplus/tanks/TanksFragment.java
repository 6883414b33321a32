/*
 * Tank pages shown while a dive is being entered in EnterDiveActivity. onCreate copies the dive
 * id, unit and model id from that activity's static fields. onViewCreated registers a refresh
 * listener on the host activity, so the host must be an EnterDiveActivity. Each refresh reads the
 * chosen model's tank count and rebuilds the pager with blank, manual TankItems.
 */
package com.elvefen.diverlogplus.tanks;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.TankSlideAdapter;
import com.elvefen.diverlogplus.adddive.enterdive.EnterDiveActivity;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;
import com.elvefen.diverlogplus.database.SQLDiveTanks;
import com.elvefen.diverlogplus.model.TankItem;

import java.util.ArrayList;
import java.util.HashMap;

public class TanksFragment extends BaseFragment {
    private int mModelId;
    private String mDiveID;
    private int mDiveUnit;

    private SQLDiveTanks sqlTanks;
    private TankSlideAdapter adapter;

    @BindView(R.id.info_slide_id)
    ViewPager viewSlideInfo;
    @BindView(R.id.info_indicator_id)
    PageIndicator mIndicator;

    /**
     * Page count from the latest refresh; it is at least 1 after any refresh.
     */
    private int sumTank = 0;
    private HashMap<String, String> dataTank = new HashMap<String, String>();
    private ArrayList<TankItem> mListTank;

    public static TanksFragment newInstance() {
        return new TanksFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tanks;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are static fields on EnterDiveActivity, so they must be set before this fragment
        // is created.
        mDiveID = EnterDiveActivity.mDiveID;
        mDiveUnit = EnterDiveActivity.mDiveUnit;
        mModelId = EnterDiveActivity.mModelDcId;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((EnterDiveActivity)getActivity()).setmTanksRefreshListener(new EnterDiveActivity.TanksRefreshListener() {
            @Override
            public void onRefreshTanks(int modelDcId) {
                // The rebuild is skipped only when tanks are already loaded and the model id is
                // unchanged. A new model id, or tanks not yet loaded, always rebuilds.
                if (EnterDiveActivity.isTankLoaded) {
                    if (mModelId == modelDcId) {
                        return;
                    }
                }
                mModelId = modelDcId;

                // A new helper is made on each refresh with the dive id read in onCreate.
                sqlTanks = new SQLDiveTanks(getActivity(), mDiveID);

                dataTank = sqlTanks.getNumTanksByModelId(String.valueOf(mModelId));
                try {
                    // Tank count is the larger of the wireless and tank-switching counts
                    sumTank = Integer.parseInt(
                            Integer.parseInt(dataTank.get("WIRELESS"))
                                    > Integer.parseInt(dataTank.get("TANK_SWITCHING"))? dataTank.get("WIRELESS"): dataTank.get(
                                    "TANK_SWITCHING"));
                    if (sumTank == 0) {
                        sumTank = 1;
                    }
                } catch (Exception ex) {
                    sumTank = 1;
                }

                if (sumTank == 0) {
                    sumTank = 1;
                }
                mListTank = new ArrayList<>();
                for (int i = 0; i < sumTank; i++) {
                    // Each page starts with zero gas, pressures, time and depth in the dive's
                    // unit, ready for manual entry.
                    TankItem tankSwap = new TankItem(i, "0",
                            0, 0, "0", "0", mDiveUnit);
                    tankSwap.setManualDive(true);
                    mListTank.add(tankSwap);
                }

                // Uses the child fragment manager because the tank pages are nested inside this
                // fragment.
                adapter = new TankSlideAdapter(getChildFragmentManager(),
                        mListTank, mDiveID);
                viewSlideInfo.setAdapter(adapter);
                // Keeps every tank page alive so entered values are not lost when it scrolls off
                // screen.
                viewSlideInfo.setOffscreenPageLimit(sumTank);
                mIndicator.setViewPager(viewSlideInfo);
                viewSlideInfo.setCurrentItem(0, false);
            }
        });
    }
}
