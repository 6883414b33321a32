/*
 * Shows one swipeable page per tank for a dive that is already logged. The launching intent
 * supplies the dive data, an optional header and a model id. The dive id keys the SQLDiveTanks
 * queries for tank counts, per-tank data and cylinder ids. The tank count comes either from the
 * manual-dive rule or from the larger of the wireless and tank-switching counts, and is never less
 * than 1. One TankItem per slot is built from keys suffixed by slot number and handed to
 * TankSlideAdapter, with a PageIndicator bound to the ViewPager.
 */
package com.elvefen.diverlogplus.tanks;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.TankSlideAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;
import com.elvefen.diverlogplus.database.SQLDiveTanks;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.TankItem;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class TanksActivity extends BaseActivity {
    private TankSlideAdapter adapter;
    /**
     * Holds the item being built on each loop pass; one instance is created per slot and added to
     * mListTank.
     */
    private TankItem tankSwap;
    /**
     * Number of pages to build; onCreate leaves it at 1 or more.
     */
    private int sumTank;
    @BindView(R.id.info_slide_id)
    ViewPager viewSlideInfo;
    @BindView(R.id.info_indicator_id)
    PageIndicator mIndicator;
    @BindView(R.id.layout_dive_header)
    LinearLayout layoutDiveHeader;
    @BindView(R.id.image_dive_type)
    ImageView imgDiveType;
    @BindView(R.id.id_tv_dive_number)
    TextView tvDiveNumber;
    @BindView(R.id.id_tv_dive_location)
    TextView tvDiveDateTime;

    private SQLDiveTanks sqlTanks;
    private int mModelId;

    private DiveData mDiveDetails;
    /**
     * Optional intent extra; when it is null or has no DIVE_NO, the header row is hidden.
     */
    private ContentValues mHeaderData = null;

    private String mDiveID = "";
    /**
     * Holds the counts and UNITS; on the manual path it is replaced by the getTanksManualDive
     * result, so UNITS is read from whichever map it holds last.
     */
    private HashMap<String, String> dataTank = new HashMap<String, String>();
    /**
     * Cylinder id per slot under the keys CYL1 to CYL4.
     */
    private HashMap<String, String> dataCylinder = new HashMap<String, String>();
    /**
     * Per-tank gas, pressure, time and depth values, looked up by slot-suffixed keys.
     */
    private HashMap<String, String> dataTankData = new HashMap<String, String>();

    private ArrayList<TankItem> mListTank;
    /**
     * Read from UNITS; set to 1 when the key is missing or not a number.
     */
    private int unit = 0;

    private boolean manualDive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tanks);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tanks_info));

        // DIVE_DATA is required, because its DIVEID value keys every tank query below.
        mDiveDetails = (DiveData) getIntent().getSerializableExtra("DIVE_DATA");
        mDiveID = mDiveDetails.getmDiveData().get("DIVEID");
        // Defaults to 0 when the extra is absent.
        mModelId = getIntent().getIntExtra("MODEL_ID", 0);

        sqlTanks = new SQLDiveTanks(this, mDiveID);
        dataTank = sqlTanks.getNumTanks();
        dataTankData = sqlTanks.getTanksDataByDiveID();

        dataCylinder = sqlTanks.getCylinderByDiveID();

        mHeaderData = getIntent().getParcelableExtra("DIVE_HEADER");
        // Any exception while reading the header, such as a non-numeric DIVE_MODE, is caught and
        // hides the header instead of failing the screen.
        try {
            if (null == mHeaderData || TextUtils.isEmpty(mHeaderData.getAsString("DIVE_NO"))) {
                layoutDiveHeader.setVisibility(View.GONE);
            }else {
                layoutDiveHeader.setVisibility(View.VISIBLE);
                // DIVE_MODE 0 to 3 each pick an icon; any other number leaves the image as the
                // layout set it.
                switch (Integer.parseInt(mHeaderData.getAsString("DIVE_MODE"))) {
                    case 0:
                        imgDiveType.setImageResource(R.drawable.ic_manual_dive);
                        break;
                    case 1:
                        imgDiveType.setImageResource(R.drawable.ic_no_deco_dive);
                        break;
                    case 2:
                        imgDiveType.setImageResource(R.drawable.ic_deco_dive);
                        break;
                    case 3:
                        imgDiveType.setImageResource(R.drawable.ic_free_dive);
                        break;
                }
                tvDiveNumber.setText(mHeaderData.getAsString("DIVE_NO"));
                // The TextView named for date and time is filled with DIVE_LOCATION.
                tvDiveDateTime.setText(mHeaderData.getAsString("DIVE_LOCATION"));
            }
        } catch (Exception ex) {
            layoutDiveHeader.setVisibility(View.GONE);
        }

        // A manual data type on a model without Bluetooth dive-computer support gets its data from
        // getTanksManualDive and always exactly one page.
        if (Utilities.checkManualDive(Integer.parseInt(mDiveDetails.getmDiveData().get("DATATYPE")))
                && !Utilities.getSupportDCBluetoothByModelId(mModelId)) {

            dataTank = new HashMap<String, String>();
            dataTank = sqlTanks.getTanksManualDive();
            manualDive = true;
            sumTank = 1;
        } else {
            manualDive = false;
            try {
                // Tank count is the larger of the wireless and tank-switching counts
                sumTank = Integer.parseInt(
                        Integer.parseInt(dataTank.get("WIRELESS"))
                                > Integer.parseInt(dataTank.get("TANK_SWITCHING"))? dataTank.get("WIRELESS"): dataTank.get(
                                        "TANK_SWITCHING"));
                if (sumTank == 0) {
                    sumTank = 1;
                }
            }catch (Exception e) {
                sumTank = 1;
            }
        }
        // A manual data type marks every item as manual, even on the Bluetooth path where the page
        // count came from the device counts.
        if (Utilities.checkManualDive(Integer.parseInt(mDiveDetails.getmDiveData().get("DATATYPE")))) {
            manualDive = true;
        }
        try {
            unit = Integer.parseInt(dataTank.get("UNITS"));
        } catch (Exception e) {
            unit = 1;
        }

        mListTank = new ArrayList<>();
        // Carried across passes but reassigned in every case, so each item gets its own slot's
        // value.
        int cylinderID = 0;
        // Slot i reads keys with suffix i+1, except that slot 0 uses FO2, SPSI and EPSI without a
        // suffix. Pressures are parsed to double here.
        for (int i = 0; i < sumTank; i++) {
            switch (i) {
                case 0:
                    tankSwap = new TankItem(i, dataTankData.get("FO2"),
                            Double.parseDouble(dataTankData.get("SPSI")),
                            Double.parseDouble(dataTankData.get("EPSI")),
                            dataTankData.get("BTIME1"),
                            dataTankData.get("AVGDEPTH1"),
                            unit);
                    // A missing or empty cylinder value is stored as -1, and anything else is
                    // parsed as an int.
                    if (null == dataCylinder.get("CYL1") ||
                            TextUtils.isEmpty(dataCylinder.get("CYL1"))) {
                        cylinderID = -1;
                    } else {
                        cylinderID = Integer.parseInt(dataCylinder.get("CYL1"));
                    }
                    break;
                case 1:
                    tankSwap = new TankItem(i, dataTankData.get("FO2GAS2"),
                            Double.parseDouble(dataTankData.get("SPSI2")),
                            Double.parseDouble(dataTankData.get("EPSI2")),
                            dataTankData.get("BTIME2"),
                            dataTankData.get("AVGDEPTH2"),
                            unit);
                    if (null == dataCylinder.get("CYL2") ||
                            TextUtils.isEmpty(dataCylinder.get("CYL2"))) {
                        cylinderID = -1;
                    } else {
                        cylinderID = Integer.parseInt(dataCylinder.get("CYL2"));
                    }
                    break;
                case 2:
                    tankSwap = new TankItem(i, dataTankData.get("FO2GAS3"),
                            Double.parseDouble(dataTankData.get("SPSI3")),
                            Double.parseDouble(dataTankData.get("EPSI3")),
                            dataTankData.get("BTIME3"),
                            dataTankData.get("AVGDEPTH3"),
                            unit);
                    if (null == dataCylinder.get("CYL3") ||
                            TextUtils.isEmpty(dataCylinder.get("CYL3"))) {
                        cylinderID = -1;
                    } else {
                        cylinderID = Integer.parseInt(dataCylinder.get("CYL3"));
                    }
                    break;
                case 3:
                    tankSwap = new TankItem(i, dataTankData.get("FO2GAS4"),
                            Double.parseDouble(dataTankData.get("SPSI4")),
                            Double.parseDouble(dataTankData.get("EPSI4")),
                            dataTankData.get("BTIME4"),
                            dataTankData.get("AVGDEPTH4"),
                            unit);
                    if (null == dataCylinder.get("CYL4") ||
                            TextUtils.isEmpty(dataCylinder.get("CYL4"))) {
                        cylinderID = -1;
                    } else {
                        cylinderID = Integer.parseInt(dataCylinder.get("CYL4"));
                    }
                    break;
            }
            tankSwap.setManualDive(manualDive);
            tankSwap.setCylinderID(cylinderID);
            mListTank.add(tankSwap);
        }

        // The adapter gets the built list and the dive id.
        adapter = new TankSlideAdapter(getSupportFragmentManager(), mListTank, mDiveID);
        viewSlideInfo.setAdapter(adapter);
        // Setting the offscreen limit to the page count keeps every tank page alive while swiping.
        viewSlideInfo.setOffscreenPageLimit(sumTank);
        mIndicator.setViewPager(viewSlideInfo);
        // Starts on the first tank without a scroll animation.
        viewSlideInfo.setCurrentItem(0, false);
    }
}
