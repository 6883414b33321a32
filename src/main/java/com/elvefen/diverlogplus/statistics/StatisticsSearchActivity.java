/*
 * Shows the picker fragment for one statistics category and forwards the picked item to the
 * results screen. onCreate reads SEARCH_TYPE and SELECT_MODE from the intent, and onAttachFrg
 * builds the fragment for that type with both values as arguments. The fragment reports its choice
 * through onItemSelected, which packs it with the same type into an intent for
 * StatisticsResultsActivity. statisticsType is shared by both steps, so the fragment chosen and
 * the cast applied to its result follow the same code.
 */
package com.elvefen.diverlogplus.statistics;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.iface.OnItemSelectedListener;
import com.elvefen.diverlogplus.model.BuddiesItem;
import com.elvefen.diverlogplus.model.DivesiteItem;
import com.elvefen.diverlogplus.model.EquipmentItem;
import com.elvefen.diverlogplus.model.LocationItem;

public class StatisticsSearchActivity extends BaseActivity
        implements OnItemSelectedListener {
    /**
     * Codes 0 to 4 each map to one fragment class in onAttachFrg and to one cast in
     * onItemSelected.
     */
    private int statisticsType = 0;
    /**
     * -1 means no select mode; any other value switches the title to the search-dive string and is
     * passed on to the fragment.
     */
    private int selectMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.menu_left_title_statistics));

        statisticsType = getIntent().getIntExtra("SEARCH_TYPE", 0);
        selectMode = getIntent().getIntExtra("SELECT_MODE", -1);
        if (selectMode != -1) {
            getSupportActionBar().setTitle(getString(R.string.tv_search_dive));
        }
        // On recreation the fragment manager restores the fragment already added, so adding here
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            onAttachFrg(statisticsType);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    public void onAttachFrg(int type) {
        Fragment fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("STATISTICS_TYPE", type);
        bundle.putInt("SELECT_MODE", selectMode);
        // A type outside 0 to 4 adds no fragment, yet the transaction below is still pushed to the
        // back stack and committed.
        switch (type) {
            case 0:
                fragment = new FrgStatisticsByDiveSite();
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fragment_container, fragment);
                break;
            case 1:
                fragment = new FrgStatisticsByLocation();
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fragment_container, fragment);
                break;
            case 2:
                fragment = new FrgStatisticsByDiveType();
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fragment_container, fragment);
                break;
            case 3:
                fragment = new FrgStatisticsByBuddies();
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fragment_container, fragment);
                break;
            case 4:
                fragment = new FrgStatisticsByEquipment();
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fragment_container, fragment);
                break;
        }

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        fragmentTransaction.commit();
    }

    @Override
    public void onItemSelected(Object o) {
        Intent intent = new Intent(this, StatisticsResultsActivity.class);
        switch (statisticsType) {
            case 0:
                intent.putExtra("STATISTICS_DATA", (DivesiteItem) o);
                break;
            case 1:
                intent.putExtra("STATISTICS_DATA", (LocationItem) o);
                break;
            case 2:
                intent.putExtra("STATISTICS_DATA", (int) o);
                break;
            case 3:
                intent.putExtra("STATISTICS_DATA", (BuddiesItem) o);
                break;
            case 4:
                intent.putExtra("STATISTICS_DATA", (EquipmentItem) o);
                break;
        }
        
        // The results screen gets the category code alongside the data so it knows which of the
        // five extra types to read back.
        intent.putExtra("STATISTICS_SEARCH_TYPE", statisticsType);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }
}
