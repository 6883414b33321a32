/*
 * Builds the statistics search menu. onCreate sets up the toolbar with an up arrow and a title,
 * fills a list of five ContentValues, each holding an icon resource id under MENU_ICON and a label
 * under MENU_NAME, and hands the list to MenuListAdapter. A tap launches StatisticsSearchActivity
 * with the tapped position as the SEARCH_TYPE extra and a right fade transition. The list is built
 * once per onCreate and is not changed afterwards.
 */
package com.elvefen.diverlogplus.statistics;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.adapter.MenuListAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;

import java.util.ArrayList;

/**
 * Menu of the five statistics search categories, each of which opens StatisticsSearchActivity.
 */
public class StatisticsActivity extends BaseActivity {
    @BindView(R.id.id_list)
    ListView lvMenu;
    private ArrayList<ContentValues> mListValue;
    private MenuListAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar lookup; before that, findViewById returns
        // null.
        setContentView(R.layout.activity_statistics);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.menu_left_title_statistics));
        // create data
        mListValue = new ArrayList<>();
        // statistics
        ContentValues contentValues1 = new ContentValues();
        // The order of the items added below fixes their SEARCH_TYPE (AppConstants.SearchType*):
        // dive site is 0, location 1, dive type 2, buddies 3, equipment 4.
        contentValues1.put("MENU_ICON", R.drawable.ic_statistics_dive_site);
        // MENU_ICON holds a drawable resource id and MENU_NAME the resolved text. These are the
        // keys handed to MenuListAdapter for every item.
        contentValues1.put("MENU_NAME", getResources().getString(R.string.statistics_search_by_dive_site));
        mListValue.add(contentValues1);
        // statistics
        ContentValues contentValuesLocation = new ContentValues();
        contentValuesLocation.put("MENU_ICON", R.drawable.ic_location_dive);
        contentValuesLocation.put("MENU_NAME", getResources().getString(R.string.statistics_search_by_location));
        mListValue.add(contentValuesLocation);
        // statistics
        ContentValues contentValues2 = new ContentValues();
        contentValues2.put("MENU_ICON", R.drawable.ic_statistics_dive_type);
        contentValues2.put("MENU_NAME", getResources().getString(R.string.statistics_search_by_dive_type));
        mListValue.add(contentValues2);
        // statistics
        ContentValues contentValues3 = new ContentValues();
        contentValues3.put("MENU_ICON", R.drawable.ic_statistics_dive_buddies);
        contentValues3.put("MENU_NAME", getResources().getString(R.string.statistics_search_by_buddies));
        mListValue.add(contentValues3);
        // statistics
        ContentValues contentValues4 = new ContentValues();
        contentValues4.put("MENU_ICON", R.drawable.ic_statistics_equipment);
        contentValues4.put("MENU_NAME", getResources().getString(R.string.statistics_search_by_equipment));
        mListValue.add(contentValues4);
        // adapter
        menuAdapter = new MenuListAdapter(StatisticsActivity.this, mListValue);
        lvMenu.setAdapter(menuAdapter);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // statistics search
                Intent intentSearch = new Intent(StatisticsActivity.this, StatisticsSearchActivity.class);
                // The position is the SearchType; reordering or inserting menu items changes which
                // search opens.
                intentSearch.putExtra("SEARCH_TYPE", position);
                startActivity(intentSearch);
                // Replaces the default animation for this launch only.
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
            }
        });
    }
}
