package com.elvefen.diverlogplus.moreact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.dialog.DialogBottomTimePicker;
import com.elvefen.diverlogplus.customview.dialog.DialogDatePickerSpinner;
import com.elvefen.diverlogplus.customview.dialog.DialogInputSearchMaxDepth;
import com.elvefen.diverlogplus.customview.dialog.DialogTimePicker;
import com.elvefen.diverlogplus.customview.dialog.DialogUtilitiesPicker;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.database.SQLDiveLocation;
import com.elvefen.diverlogplus.database.SQLQueryDiveData;
import com.elvefen.diverlogplus.iface.OnBTimeChangeListener;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.iface.OnDateChangeListener;
import com.elvefen.diverlogplus.iface.OnMDepthChangeListener;
import com.elvefen.diverlogplus.iface.OnTimeChangeListener;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.SearchOption;
import com.elvefen.diverlogplus.model.UserInfo;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;

/**
 * Dive search form. It starts from the "SEARCH_OPTION" it is given, lets each field be picked or
 * cleared, and returns the option under the same key with RESULT_OK. The values are kept in the
 * forms DiveListTab.doSearchDive compares: date "yyyy/MM/dd", time "HH:mm", max depth
 * "<n>-M" or "<n>-FT", EDT in whole minutes, mode as one of the dive type/status texts, and the
 * computer, site, location and buddy as the texts the dive list shows.
 */
public class SearchDiveActivity extends BaseActivity implements View.OnClickListener, OnDateChangeListener,
        OnTimeChangeListener, OnMDepthChangeListener, OnBTimeChangeListener, OnDataSelectedListener {

    @BindView(R.id.layout_dive_date_id)
    RelativeLayout layoutDiveDate;
    @BindView(R.id.layout_dive_time_id)
    RelativeLayout layoutDiveTime;
    @BindView(R.id.layout_dive_max_depth_id)
    RelativeLayout layoutMaxDepth;
    @BindView(R.id.layout_dive_surface_interval_id)
    RelativeLayout layoutEdt;
    @BindView(R.id.layout_dive_mode_id)
    RelativeLayout layoutDiveMode;
    @BindView(R.id.layout_dive_computer_id)
    RelativeLayout layoutDiveComputer;
    @BindView(R.id.layout_dive_site_id)
    RelativeLayout layoutDiveSite;
    @BindView(R.id.layout_dive_location_id)
    RelativeLayout layoutDiveLocation;
    @BindView(R.id.layout_dive_buddy_id)
    RelativeLayout layoutDiveBuddies;

    @BindView(R.id.txt_title_dive_date_id)
    TextView txtDiveDate;
    @BindView(R.id.txt_title_dive_time_id)
    TextView txtDiveTime;
    @BindView(R.id.txt_title_dive_max_depth_id)
    TextView txtMaxDepth;
    @BindView(R.id.txt_title_edt_id)
    TextView txtEdt;
    @BindView(R.id.txt_title_dive_mode_id)
    TextView txtDiveMode;
    @BindView(R.id.txt_title_dive_computer_id)
    TextView txtDiveComputer;
    @BindView(R.id.txt_title_dive_site_id)
    TextView txtDiveSite;
    @BindView(R.id.txt_title_dive_location_id)
    TextView txtDiveLocation;
    @BindView(R.id.txt_title_dive_buddy_id)
    TextView txtDiveBuddies;

    @BindView(R.id.id_btn_delete_dive_date)
    ImageView btnDelDiveDate;
    @BindView(R.id.id_btn_delete_dive_time)
    ImageView btnDelDiveTime;
    @BindView(R.id.id_btn_delete_max_depth)
    ImageView btnDelMaxDepth;
    @BindView(R.id.id_btn_delete_dive_edt)
    ImageView btnDelEdt;
    @BindView(R.id.id_btn_delete_dive_mode)
    ImageView btnDelDiveMode;
    @BindView(R.id.id_btn_delete_dive_computer)
    ImageView btnDelDiveComputer;
    @BindView(R.id.id_btn_delete_dive_site)
    ImageView btnDelDiveSite;
    @BindView(R.id.id_btn_delete_location)
    ImageView btnDelDiveLocation;
    @BindView(R.id.id_btn_delete_buddy)
    ImageView btnDelDiveBuddies;

    @BindView(R.id.id_btn_search)
    Button btnSearch;

    /**
     * Picker types handed to DialogUtilitiesPicker. Types 10 to 12 and above 16 show no title there.
     */
    private static final int PICK_DIVE_MODE = 10;
    private static final int PICK_DIVE_COMPUTER = 11;
    private static final int PICK_DIVE_SITE = 12;
    private static final int PICK_DIVE_LOCATION = 17;
    private static final int PICK_DIVE_BUDDY = 18;

    private SearchOption mSearch;
    /**
     * The list shown by the open DialogUtilitiesPicker and its type. The picker returns an index
     * into this list.
     */
    private ArrayList<String> mListPicker = new ArrayList<>();
    private int mPickerType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dive);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_search_dive));

        mSearch = (SearchOption) getIntent().getSerializableExtra("SEARCH_OPTION");
        if (mSearch == null) {
            mSearch = new SearchOption();
        }
        if (savedInstanceState != null) {
            ArrayList<String> listPicker = savedInstanceState.getStringArrayList("PICKER_LIST");
            if (listPicker != null) {
                mListPicker = listPicker;
            }
            mPickerType = savedInstanceState.getInt("PICKER_TYPE", 0);
        }

        layoutDiveDate.setOnClickListener(this);
        layoutDiveTime.setOnClickListener(this);
        layoutMaxDepth.setOnClickListener(this);
        layoutEdt.setOnClickListener(this);
        layoutDiveMode.setOnClickListener(this);
        layoutDiveComputer.setOnClickListener(this);
        layoutDiveSite.setOnClickListener(this);
        layoutDiveLocation.setOnClickListener(this);
        layoutDiveBuddies.setOnClickListener(this);

        btnDelDiveDate.setOnClickListener(this);
        btnDelDiveTime.setOnClickListener(this);
        btnDelMaxDepth.setOnClickListener(this);
        btnDelEdt.setOnClickListener(this);
        btnDelDiveMode.setOnClickListener(this);
        btnDelDiveComputer.setOnClickListener(this);
        btnDelDiveSite.setOnClickListener(this);
        btnDelDiveLocation.setOnClickListener(this);
        btnDelDiveBuddies.setOnClickListener(this);

        btnSearch.setOnClickListener(this);

        showSearchOption();
    }

    /**
     * Shows every field of mSearch; an empty field shows an empty text.
     */
    private void showSearchOption() {
        txtDiveDate.setText(TextUtils.isEmpty(mSearch.getDiveDate()) ? "" : Utilities.formatDateShortUS_(mSearch.getDiveDate(), this));
        txtDiveTime.setText(TextUtils.isEmpty(mSearch.getDiveTime()) ? "" : Utilities.formatTimeShortUS(mSearch.getDiveTime(), this));
        txtMaxDepth.setText(TextUtils.isEmpty(mSearch.getMaxDepth()) ? "" : mSearch.getMaxDepth().replace("-", " "));
        txtEdt.setText(TextUtils.isEmpty(mSearch.getEdt()) ? "" : mSearch.getEdt().concat(" Min"));
        txtDiveMode.setText(TextUtils.isEmpty(mSearch.getDiveMode()) ? "" : mSearch.getDiveMode());
        txtDiveComputer.setText(TextUtils.isEmpty(mSearch.getDiveComputer()) ? "" : mSearch.getDiveComputer());
        txtDiveSite.setText(TextUtils.isEmpty(mSearch.getDiveSite()) ? "" : mSearch.getDiveSite());
        txtDiveLocation.setText(TextUtils.isEmpty(mSearch.getDiveLocation()) ? "" : mSearch.getDiveLocation());
        txtDiveBuddies.setText(TextUtils.isEmpty(mSearch.getDiveBuddies()) ? "" : mSearch.getDiveBuddies());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_dive_date_id:
                DialogDatePickerSpinner.newInstance(mSearch.getDiveDate()).show(getSupportFragmentManager(), "DATE");
                break;
            case R.id.layout_dive_time_id:
                DialogTimePicker.newInstance(mSearch.getDiveTime()).show(getSupportFragmentManager(), "TIME");
                break;
            case R.id.layout_dive_max_depth_id:
                // The dialog opens with the number and unit of the current value, feet when empty.
                String depth = "";
                int unit = 0;
                if (!TextUtils.isEmpty(mSearch.getMaxDepth())) {
                    String[] s = mSearch.getMaxDepth().split("-");
                    depth = s[0];
                    unit = s[1].equals("M") ? 1 : 0;
                }
                DialogInputSearchMaxDepth.newInstance(depth, unit).show(getSupportFragmentManager(), "MAX_DEPTH");
                break;
            case R.id.layout_dive_surface_interval_id:
                DialogBottomTimePicker.newInstance(TextUtils.isEmpty(mSearch.getEdt()) ? "0" : mSearch.getEdt()).show(getSupportFragmentManager(), "EDT");
                break;
            case R.id.layout_dive_mode_id:
                // The texts doSearchDive tells apart.
                ArrayList<String> listMode = new ArrayList<>();
                listMode.add(getString(R.string.dive_type_air_dive));
                listMode.add(getString(R.string.dive_type_nitrox_dive));
                listMode.add(getString(R.string.dive_status_decompres));
                listMode.add(getString(R.string.dive_status_no_decompres));
                listMode.add(getString(R.string.dive_type_free_dive));
                showPicker(PICK_DIVE_MODE, mSearch.getDiveMode(), listMode);
                break;
            case R.id.layout_dive_computer_id:
                ArrayList<String> listComputer = new ArrayList<>();
                for (DiveData diveData : new SQLQueryDiveData(this).doExecute(1)) {
                    String modelName = diveData.getmDiveData().get("MODELNAME");
                    if (!TextUtils.isEmpty(modelName) && !listComputer.contains(modelName)) {
                        listComputer.add(modelName);
                    }
                }
                showPicker(PICK_DIVE_COMPUTER, mSearch.getDiveComputer(), listComputer);
                break;
            case R.id.layout_dive_site_id:
                ArrayList<String> listSite = new ArrayList<>();
                for (DataSwap site : new SQLDiveLocation(this).getAllDiveSite()) {
                    String siteName = site.getmData().get("DIVESITE");
                    if (!TextUtils.isEmpty(siteName) && !listSite.contains(siteName)) {
                        listSite.add(siteName);
                    }
                }
                showPicker(PICK_DIVE_SITE, mSearch.getDiveSite(), listSite);
                break;
            case R.id.layout_dive_location_id:
                // Locations used by dives, joined as "name, city, province, country".
                ArrayList<String> listLocation = new ArrayList<>();
                for (DataSwap location : new SQLDiveLocation(this).getAllLocationsByStatistics("")) {
                    String locationName = location.getmData().get("LOCATIONNAME").trim();
                    if (!TextUtils.isEmpty(locationName) && !listLocation.contains(locationName)) {
                        listLocation.add(locationName);
                    }
                }
                showPicker(PICK_DIVE_LOCATION, mSearch.getDiveLocation(), listLocation);
                break;
            case R.id.layout_dive_buddy_id:
                // Stored names are "first¶last"; the dive list compares "FIRST LAST".
                ArrayList<String> listBuddy = new ArrayList<>();
                for (UserInfo user : new SQLDiveBuddy(this).getAllBuddy()) {
                    String name = user.getName().replace(getString(R.string.buddies_split), " ").trim();
                    if (!TextUtils.isEmpty(name) && !listBuddy.contains(name)) {
                        listBuddy.add(name);
                    }
                }
                showPicker(PICK_DIVE_BUDDY, mSearch.getDiveBuddies(), listBuddy);
                break;

            case R.id.id_btn_delete_dive_date:
                mSearch.setDiveDate(null);
                showSearchOption();
                break;
            case R.id.id_btn_delete_dive_time:
                mSearch.setDiveTime(null);
                showSearchOption();
                break;
            case R.id.id_btn_delete_max_depth:
                mSearch.setMaxDepth(null);
                showSearchOption();
                break;
            case R.id.id_btn_delete_dive_edt:
                mSearch.setEdt(null);
                showSearchOption();
                break;
            case R.id.id_btn_delete_dive_mode:
                mSearch.setDiveMode(null);
                showSearchOption();
                break;
            case R.id.id_btn_delete_dive_computer:
                mSearch.setDiveComputer(null);
                showSearchOption();
                break;
            case R.id.id_btn_delete_dive_site:
                mSearch.setDiveSite(null);
                showSearchOption();
                break;
            case R.id.id_btn_delete_location:
                mSearch.setDiveLocation(null);
                showSearchOption();
                break;
            case R.id.id_btn_delete_buddy:
                mSearch.setDiveBuddies(null);
                showSearchOption();
                break;

            case R.id.id_btn_search:
                Intent intent = new Intent();
                intent.putExtra("SEARCH_OPTION", mSearch);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("PICKER_LIST", mListPicker);
        outState.putInt("PICKER_TYPE", mPickerType);
    }

    private void showPicker(int type, String value, ArrayList<String> list) {
        // An empty list has nothing to pick.
        if (list.size() == 0) {
            return;
        }
        mPickerType = type;
        mListPicker = list;
        DialogUtilitiesPicker.newInstance(0, type, value, list).show(getSupportFragmentManager(), "PICKER");
    }

    @Override
    public void dateSelected(String data) {
        mSearch.setDiveDate(data);
        showSearchOption();
    }

    @Override
    public void timeSelected(String time) {
        mSearch.setDiveTime(time);
        showSearchOption();
    }

    @Override
    public void mDepthInput(double value, int displayUnit) {
        mSearch.setMaxDepth(Utilities.formatNumber(value).concat(displayUnit == 1 ? "-M" : "-FT"));
        showSearchOption();
    }

    @Override
    public void bTimeSelected(String data) {
        // 0 minutes is no bottom time to search for.
        mSearch.setEdt(Utilities.intValue(data) > 0 ? data : null);
        showSearchOption();
    }

    @Override
    public void dataSelected(String data) {
        String value = mListPicker.get(Utilities.intValue(data));
        switch (mPickerType) {
            case PICK_DIVE_MODE:
                mSearch.setDiveMode(value);
                break;
            case PICK_DIVE_COMPUTER:
                mSearch.setDiveComputer(value);
                break;
            case PICK_DIVE_SITE:
                mSearch.setDiveSite(value);
                break;
            case PICK_DIVE_LOCATION:
                mSearch.setDiveLocation(value);
                break;
            case PICK_DIVE_BUDDY:
                mSearch.setDiveBuddies(value);
                break;
        }
        showSearchOption();
    }
}
