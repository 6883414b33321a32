/*
 * Runs a five-page wizard for entering a dive by hand: location, summary, gear bags, tanks and
 * memo pages sit in a view pager that is moved by the toolbar back and next items or by the system
 * back key. On creation the activity resets its shared static state and opens the temp-dive
 * database helper. It then inserts a new temp dive, whose id other classes can read through the
 * public static fields. Pages can register callbacks through the public setters, so the activity
 * can ask the summary page to save before it is left and the tanks page to reload when it is
 * shown. Pressing back on the first page deletes the temp dive and closes the wizard.
 */
package com.elvefen.diverlogplus.adddive.enterdive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.customview.HackyViewPager;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.gearbag.FrgGearBagsInfo;
import com.elvefen.diverlogplus.iface.OnRefreshListener;
import com.elvefen.diverlogplus.location.FrgLocation;
import com.elvefen.diverlogplus.tanks.TanksFragment;

import java.util.HashMap;

public class EnterDiveActivity extends BaseActivity implements OnRefreshListener {
    private HackyViewPager viewPager;
    private SmartTabLayout viewPagerTab;
    private LayoutInflater inflater;
    private FragmentPagerItemAdapter adapter;

    private int[] tabIcons = {
            R.drawable.ic_user_info,
            R.drawable.ic_my_device,
            R.drawable.ic_dive_list,
            R.drawable.ic_statistics
    };

    private MenuItem itemBack;
    private MenuItem itemNext;

    /**
     * Tracks the selected page and is updated only in onPageSelected. The menu handlers and back
     * handling use it to pick the neighbouring page.
     */
    private int currentPos = 0;
    /**
     * Set only by createNewDive after a successful insert. It is not reset in onCreate, so after a
     * failed insert it keeps whatever value it held before.
     */
    public static String mDiveID = "";

    public static SQLAddDive mSQLAddDive;
    public static int mModelDcId = 0;

    /**
     * Taken from the DIVE_TYPE intent extra, with 0 as the default, and stored with the new dive's
     * computer settings.
     */
    public static int mDiveUnit = 0;
    public static boolean isTankLoaded = false;

    private TanksRefreshListener mTanksRefreshListener;

    private SavingDiveSummary mSavingDiveSummary;

    /**
     * Invoked with mModelDcId each time the tanks page at index 3 becomes selected.
     */
    public interface TanksRefreshListener {
        void onRefreshTanks(int modelDeviceId);
    }

    /**
     * Invoked when next is pressed on the summary page at index 1, before the pager moves on.
     */
    public interface SavingDiveSummary {
        void onSavingDiveSummary();
    }

    public SavingDiveSummary getmSavingDiveSummary() {
        return mSavingDiveSummary;
    }

    public void setmSavingDiveSummary(SavingDiveSummary savingDiveSummary) {
        mSavingDiveSummary = savingDiveSummary;
    }

    public TanksRefreshListener getmTanksRefreshListener() {
        return mTanksRefreshListener;
    }

    public void setmTanksRefreshListener(TanksRefreshListener tanksRefreshListener) {
        mTanksRefreshListener = tanksRefreshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_dive);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getString(R.string.tv_add_new_dive);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_to_dive_list);
        AppCommon.isModeAddManualDive = true;

        // These statics outlive each activity instance, so they are cleared here to stop values
        // from an earlier dive leaking into this one.
        isTankLoaded = false;
        mModelDcId = 0;

        mDiveUnit = getIntent().getIntExtra("DIVE_TYPE", 0);
        mSQLAddDive = new SQLAddDive(this);
        this.inflater = LayoutInflater.from(this);
        // Page order matters: the icon switch and the next handler hard-code index 1 as the
        // summary, 3 as tanks and 4 as the last page.
        this.adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this).
                        add(getResources().
                                getString(R.string.msg_empty), FrgLocation.class).
                        add(getResources().
                                getString(R.string.msg_empty), FrgDiveInfoSummary.class).
                        add(getResources().
                                getString(R.string.msg_empty), FrgGearBagsInfo.class).
                        add(getResources().
                                getString(R.string.msg_empty), TanksFragment.class).
                        add(getResources().
                                getString(R.string.msg_empty), FrgDiveMemo.class).
                        create()
        );

        this.viewPager = (HackyViewPager) findViewById(R.id.id_viewPager);

        // With a limit of 5, every page stays alive. Entered data and any registered callbacks
        // therefore survive moving back and forth.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setLocked(true);
        viewPager.setAdapter(this.adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;

                // itemBack and itemNext stay null until onPrepareOptionsMenu has run, so a
                // selection before that throws here and the exception is swallowed.
                try {
                    // Only pages at the edges change icons. For example, moving from 4 back to 3
                    // turns the next icon on again. Page 2 changes nothing, because reaching it
                    // from 1 or from 3 has already set both icons to their active state.
                    switch (currentPos) {
                        case 0:
                            itemBack.setIcon(R.drawable.ic_move_back_off);
                            break;
                        case 1:
                            itemBack.setIcon(R.drawable.ic_move_back);
                            break;
                        case 3:
                            itemNext.setIcon(R.drawable.ic_move_next);
                            if (getmTanksRefreshListener() != null) {
                                getmTanksRefreshListener().onRefreshTanks(mModelDcId);
                            }
                            break;
                        case 4:
                            itemNext.setIcon(R.drawable.ic_move_next_off);
                            break;
                        default:
                            break;
                    }
                } catch (RuntimeException e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        this.viewPagerTab = (SmartTabLayout) findViewById(R.id.smartTabLayout);
        this.viewPagerTab.setViewPager(this.viewPager);

        // Create a new dive in the temp database.
        createNewDive();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dive_details, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared and sets the back icon to off whatever page is
        // showing.
        itemBack = menu.findItem(R.id.action_back_dive);
        itemBack.setIcon(R.drawable.ic_move_back_off);
        itemNext = menu.findItem(R.id.action_next_dive);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_back_dive) {
            // Keeps the target inside 0..4; the matching upper check is in the next branch.
            if (currentPos > 0)
                viewPager.setCurrentItem((currentPos - 1));

            return true;
        }

        if (id == R.id.action_next_dive) {
            // The summary page gets the chance to save its fields before the pager leaves index 1.
            switch (currentPos) {
                case 1:
                    if (getmSavingDiveSummary() != null) {
                        getmSavingDiveSummary().onSavingDiveSummary();
                    }
                    break;
                default:
                    break;
            }

            if (currentPos < 4)
                viewPager.setCurrentItem((currentPos + 1));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void createNewDive() {
        HashMap<String, String> mapData = new HashMap<>();
        int dive_id = 1;
        int ltd_No = 1;

        // Check the temp dive; if empty, start at index 1, otherwise increase the index.
        mapData = mSQLAddDive.selectTempDive();
        int iDiveSize = mapData.size();
        if (iDiveSize > 0) {
            if (!TextUtils.isEmpty(mapData.get("DIVEID")) || !TextUtils.isEmpty(mapData.get("LTDNO"))) {
                dive_id = (Integer.parseInt(mapData.get("DIVEID")) + 1);
                try {
                    ltd_No = (1 + Integer.parseInt(mapData.get("LTDNO")));
                } catch (Exception e) {
                }
            }
        }

        // The check below treats any negative result as a failed insert. In that case no settings
        // row is written and the ids stay unchanged.
        long result = mSQLAddDive.insertDiveData(String.valueOf(ltd_No), String.valueOf(dive_id));

        if (result > -1) {
            // Insert the dive computer settings for the new dive
            mSQLAddDive.insertDiveDcSettings(String.valueOf(dive_id), String.valueOf(mDiveUnit));
            mDiveID = String.valueOf(dive_id);
            // Publishes the new id app-wide, alongside the static copy on this activity.
            AppCommon.mNewDiveID = mDiveID; // Latest dive ID
        }
    }

    @Override
    public void onRefreshData(boolean isUpdate, String message) {
        // Nothing to do here
    }

    @Override
    public void onBackPressed() {
        // On the first page, back abandons the entry: it clears the manual-add flag, deletes the
        // temp dive and closes the wizard. On any other page it acts like the toolbar back item.
        if (currentPos == 0) {
            try {
                AppCommon.isModeAddManualDive = false;
                mSQLAddDive.doExecuteDelete(mDiveID);
                finish();
                overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
            } catch (Exception e) {
            }
        } else {
            viewPager.setCurrentItem((currentPos - 1));
        }
    }
}
