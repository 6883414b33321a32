/*
 * Statistics screen: sets the toolbar as the action bar, with an up arrow and a title, and on
 * first creation puts a StatisticTab fragment into fragment_container. Back closes the whole
 * activity with a fade animation.
 */
package com.elvefen.diverlogplus.statistics;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;

public class MainStatisticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_statistics);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.menu_left_title_statistics));

        // When the activity is recreated, the fragment manager brings back the existing fragment,
        // so adding one here would give two.
        if (savedInstanceState != null) {
            return;
        }
        StatisticTab detail = new StatisticTab();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.fragment_container, detail);
        // Back does not pop this entry, because onBackPressed finishes the activity instead.
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in_left,
                R.anim.fade_out_left);
    }
}
