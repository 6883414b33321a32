/*
 * Runs the app's five-tab main screen and coordinates the background work around it. onCreate
 * builds a locked pager of tab fragments with icon-only tabs, schedules a notification download
 * and runs a background device and dive check. It then starts the auto-sync chain if a stored
 * device has AUTOSYNC set to 1. Tab fragments are reached through refresh-listener fields, which
 * the activity calls after resume, deletes, searches, imports and sync broadcasts; every call
 * first checks the listener for null. switchTabTitle sets the toolbar title and the visible menu
 * items, and on the dive list tab it can lead to an import offer and the data-collection consent
 * prompt.
 */
package com.elvefen.diverlogplus;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.customview.HackyViewPager;
import com.elvefen.diverlogplus.customview.TintableImageView;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.database.SQLQueryNotifications;
import com.elvefen.diverlogplus.iface.OnItemDelSelectListener;
import com.elvefen.diverlogplus.iface.OnMultiplePermissionsReport;
import com.elvefen.diverlogplus.maintab.DiveListTab;
import com.elvefen.diverlogplus.maintab.MoreMenuTab;
import com.elvefen.diverlogplus.maintab.MyDevicesTab;
import com.elvefen.diverlogplus.maintab.SettingTab;
import com.elvefen.diverlogplus.maintab.UserInfoTab;
import com.elvefen.diverlogplus.model.NotifyBean;
import com.elvefen.diverlogplus.model.SearchOption;
import com.elvefen.diverlogplus.moreact.EditUserInfoActivity;
import com.elvefen.diverlogplus.moreact.RecycleActivity;
import com.elvefen.diverlogplus.moreact.SearchDiveActivity;
import com.elvefen.diverlogplus.new2020.fastble.BleManager;
import com.elvefen.diverlogplus.services.AutoSyncDiveServices;
import com.elvefen.diverlogplus.services.SyncServices;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.MergeSQLFiles;
import com.elvefen.diverlogplus.utils.Utilities;
import com.elvefen.diverlogplus.utils.VersionHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * As the OnItemDelSelectListener, the activity receives delete actions and forwards each one to
 * whichever tab the pager is showing.
 */
public class MainActivity extends BaseActivity implements OnItemDelSelectListener {
    //      Permission Request Code
    private static int REQUEST_CODE_PERMISSION = 300;
    //      Location settings resolution
    private static int MY_REQUEST_OPEN_GPS = 400;
    //      Enable Bluetooth
    private static int REQUEST_ENABLE_BT = 500;
    //      EDIT USERINFO REQUEST
    private static int REQUEST_CODE_EDIT_USER_INFO = 200;
    //      SEARCH DIVE REQUEST
    private static int REQUEST_CODE_SEARCH_DIVE = 100;
    //      Services
    private Intent syncServicesIntent;
    /**
     * Stays null until a location settings check succeeds in showDialogRequireLocation, which is
     * the only place that starts AutoSyncDiveServices.
     */
    private Intent autoSyncServicesIntent;
    /**
     * Holds the five pages built in onCreate, in the same order as tabIcons.
     */
    private FragmentPagerItemAdapter adapter;
    //      Views
    private HackyViewPager viewPager;
    private SmartTabLayout viewPagerTab;
    private TextView tvNotifyBadge;
    private LayoutInflater inflater;
    /**
     * Each refresh listener stays null until something assigns it, so every call site checks for
     * null and skips the refresh rather than failing.
     */
    private MyDevicesTabRefreshListener mDevicesTabRefreshListener;
    private DiveListTabRefreshListener mDiveListTabRefreshListener;
    private NotifyTabRefreshListener mNotifyTabRefreshListener;
    private SearchDiveListener mSearchDiveListener;
    private StatisticTabRefreshListener mStatisticTabRefreshListener;
    private UserInfoTabRefreshListener mUserInfoTabRefreshListener;
    /**
     * Cached by the menu callbacks; it is null until the options menu is first created, which is
     * why switchTabTitle checks it before toggling the group.
     */
    private Menu menuDivelog;
    private MenuItem menuRecycle;
    private MenuItem menuEditUserInfo;
    private MenuItem menuSearchDive;
    private MenuItem menuSortDive;
    private MenuItem menuDelDive;
    //      BLUETOOTH
    private BluetoothAdapter mBluetoothAdapter = null;
    //      init sort status
    private boolean isSortAsc;
    /**
     * The current search filter: it is sent to SearchDiveActivity as "SEARCH_OPTION", and on a
     * successful result it is replaced by the option that activity returns.
     */
    private SearchOption mSearch = new SearchOption();
    /**
     * Tab icons by page index, matching the page order in onCreate; createTabView picks position %
     * 5, so positions 0 to 4 map one to one.
     */
    private int[] tabIcons = {
            R.drawable.ic_user_info,
            R.drawable.ic_my_device,
            R.drawable.ic_dive_list,
            R.drawable.ic_setting,
            R.drawable.ic_more_menu
    };
    /**
     * Set by the first back press and cleared 3 seconds later, so only a second press inside that
     * window closes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private SQLQueryNotifications nQueryNotify;
    /**
     * Counts the notifications stored during this activity's life; each positive insertNotify
     * result adds one, and the total is shown on the badge.
     */
    private int numOfBadge = 0;
    /**
     * Banner shown while auto sync reports WORKING; isAutoSyncRunning uses its visibility as the
     * running flag.
     */
    @BindView(R.id.id_layout_auto_sync)
    LinearLayout layoutAutoSync;
    @BindView(R.id.id_tv_sync_dc_name)
    TextView tvSyncDcName;
    /**
     * Registered on the "com.elvefen.diverlogplus.services" action whenever SyncServices is
     * started; it only logs when a broadcast carries extras.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                Log.d("Sync Status: ", "Collecting Data --> DONE");
            }
        }
    };
    /**
     * Drives the auto-sync banner from the "AUTO_SYNCED_DATA" text sent by AutoSyncDiveServices:
     * WORKING|name shows the banner, SCANNING hides it, DONE reloads the dive list and STOP tears
     * everything down.
     */
    private BroadcastReceiver autoSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String receiveNotify = bundle.getString("AUTO_SYNCED_DATA");
                if (receiveNotify.startsWith("WORKING")) {
                    // split takes a regular expression, so the pipe must be escaped;
                    // "WORKING|Dev1" gives ["WORKING", "Dev1"], and temp[1] is the device name
                    // shown after the auto sync label.
                    String[] temp = receiveNotify.split("\\|");
                    String name = temp[1];
                    tvSyncDcName.setText(String.format("%s: %s", getString(R.string.tv_auto_sync), name));
                    layoutAutoSync.setVisibility(View.VISIBLE);
                } else if (receiveNotify.startsWith("SCANNING")) {
                    tvSyncDcName.setText(getString(R.string.tv_scanning_devices));
                    layoutAutoSync.setVisibility(View.GONE);
                } else if (receiveNotify.equals("DONE")) {
                    if (getDiveListTabRefreshListener() != null) {
                        getDiveListTabRefreshListener().onRefreshDiveList(0, 0);
                    }
                } else if (receiveNotify.equals("STOP")) {
                    Log.e("AUTO_SYNCED", "AUTO SYNC STOP");
                    // STOP unregisters this same receiver from inside its own onReceive, stops the
                    // service and then releases BleManager; any failure there is printed and
                    // ignored.
                    stopAutoSyncService();
                    layoutAutoSync.setVisibility(View.GONE);
                    try {
                        BleManager.getInstance().cancelScan();
                        BleManager.getInstance().disconnectAllDevice();
                        BleManager.getInstance().destroy();
                    } catch (Exception bme) {
                        bme.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.tv_user_info));

        // The callback is empty, so the permission outcome gates nothing in this activity.
        requestPermissionsForGroup("ALL", new OnMultiplePermissionsReport() {
            @Override
            public void onPermissionsReport(boolean isPermissionGranted) {
            }
        });

        inflater = LayoutInflater.from(this);
        // Every page title is the empty-message string, so the tabs show only the icons supplied
        // by the custom tab provider.
        final FragmentPagerItems pages = FragmentPagerItems.with(this)
                .add(getResources().getString(R.string.msg_empty), UserInfoTab.class)
                .add(getResources().getString(R.string.msg_empty), MyDevicesTab.class)
                .add(getResources().getString(R.string.msg_empty), DiveListTab.class)
                .add(getResources().getString(R.string.msg_empty), SettingTab.class)
                .add(getResources().getString(R.string.msg_empty), MoreMenuTab.class)
                .create();

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager = findViewById(R.id.id_viewPager);
        // With five pages, a limit of 6 keeps every page within range of the current one, so the
        // pager never destroys an off-screen tab fragment.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setLocked(true);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int idx) {
            }

            @Override
            public void onPageScrolled(int idx, float positionOffset, int positionOffsetPixels) {
            }

            // Each page change, whether programmatic or from a tab, refreshes the title and menu
            // through switchTabTitle.
            @Override
            public void onPageSelected(int idx) {
                switchTabTitle(idx);
            }
        });
        viewPagerTab = findViewById(R.id.smartTabLayout);
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View view = inflater.inflate(R.layout.custom_tab_icon, container, false);
                TintableImageView icon = view.findViewById(R.id.custom_tab_icon);
                // ColorStateList uses the first state that matches: a selected tab icon gets
                // colorPrimary and every other icon gets a transparent filter.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_selected}, // selected
                        new int[]{-android.R.attr.state_selected}, // not selected
                };

                int[] colors = new int[]{
                        ContextCompat.getColor(MainActivity.this, R.color.colorPrimary),
                        Color.TRANSPARENT,
                };

                ColorStateList myList = new ColorStateList(states, colors);
                icon.setColorFilter(myList);
                icon.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, tabIcons[position % tabIcons.length]));
                return view;
            }
        });
        tvNotifyBadge = findViewById(R.id.id_tv_notify_badge);
        // The tab provider is set before setViewPager, because SmartTabLayout builds its tab views
        // when the pager is attached.
        viewPagerTab.setViewPager(viewPager);
        // Clicking the tab that is already selected fires no page change, so the click path calls
        // switchTabTitle itself; on a different tab the method may run twice, once here and once
        // from onPageSelected.
        viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                switchTabTitle(position);
            }
        });
        nQueryNotify = new SQLQueryNotifications(this);
        // The fetch runs 1.5 seconds after creation, and the badge and list are updated only if
        // the notify listener is set by the time the response arrives.
        Handler handleNotify = new Handler();
        handleNotify.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllNotify();
            }
        }, 1500);

        // Starts on the devices tab (index 1); the explicit call sets the title even if
        // setCurrentItem raises no page-change event.
        switchTabTitle(1);
        viewPager.setCurrentItem(1);

        // The loading dialog gets its import title before checkDivesStatus runs, and the dive list
        // tab sets it again before offering an import.
        loadingDialog.setTitle(getResources().getString(R.string.get_files_list_from_diverlog_app));
        // Runs the device table update and the dive status check off the main thread; the result
        // becomes AppCommon.isAllowImportDives, which the dive list tab reads.
        new checkDivesStatus().execute();

        checkAutoSync();
    }

    /**
     * Caches the menu and its five items so switchTabTitle and the delete handlers can change
     * their visibility later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dive_log, menu);
        try {
            menuRecycle = menu.findItem(R.id.action_recycle);
            menuSortDive = menu.findItem(R.id.action_sort);
            menuSearchDive = menu.findItem(R.id.action_search);
            menuDelDive = menu.findItem(R.id.action_del_all);
            menuEditUserInfo = menu.findItem(R.id.action_edit);
            menuDivelog = menu;
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Every prepare pass hides all five items; only switchTabTitle shows them again for the tab
     * that needs them.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuRecycle = menu.findItem(R.id.action_recycle);
        menuSortDive = menu.findItem(R.id.action_sort);
        menuSearchDive = menu.findItem(R.id.action_search);
        menuDelDive = menu.findItem(R.id.action_del_all);
        menuEditUserInfo = menu.findItem(R.id.action_edit);
        menuDivelog = menu;
        try {
            if (menuDivelog != null) {
                menuDivelog.setGroupVisible(Menu.NONE, true);
            }
        } catch (Exception e) {

        }
        setMyMenuVisible(menuRecycle, false);
        setMyMenuVisible(menuDelDive, false);
        setMyMenuVisible(menuSearchDive, false);
        setMyMenuVisible(menuSortDive, false);
        setMyMenuVisible(menuEditUserInfo, false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Dismisses the loading dialog so it is not left open over a paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Clears the manual-dive mode and requests a dive graph reload each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppCommon.isModeAddManualDive = false;
        AppCommon.isReloadDiveGraph = true;
        // A one-shot request from elsewhere to land on the dive list tab; the flag is cleared
        // before switching so later resumes stay on the current tab.
        if (AppCommon.isLoadDiveLogScreen) {
            try {
                AppCommon.isLoadDiveLogScreen = false;
                switchTabTitle(2);
                viewPager.setCurrentItem(2);

            } catch (Exception e) {
            }
        }
        try {
            // Hides Recycle when the recycle count is zero or cannot be read; a nonzero count
            // leaves the current visibility unchanged.
            if (nQueryNotify.getNumberOfRecycleDive() == 0) {
                setMyMenuVisible(menuRecycle, false);
            }
        } catch (Exception se) {
            setMyMenuVisible(menuRecycle, false);
        }
        // Every registered tab is refreshed on resume; devices and dive list get code (0, 0), the
        // same code used after a sync DONE and after an import.
        if (getDevicesTabRefreshListener() != null) {
            getDevicesTabRefreshListener().onRefreshDevices(0, 0);
        }
        if (getUserInfoTabRefreshListener() != null) {
            getUserInfoTabRefreshListener().onRefreshUserInfo();
        }
        if (getDiveListTabRefreshListener() != null) {
            getDiveListTabRefreshListener().onRefreshDiveList(0, 0);
        }
        if (getStatisticTabRefreshListener() != null) {
            getStatisticTabRefreshListener().onRefreshStatistic();
        }
    }

    /**
     * Each teardown sits in its own try block, so a receiver that was never registered does not
     * stop the later steps.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(syncReceiver);
            stopService(syncServicesIntent);
        } catch (Exception e) {
        }

        stopAutoSyncService();
        try {
            BleManager.getInstance().cancelScan();
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        } catch (Exception e1) {
        }
        super.onDestroy();
    }

    /**
     * A confirmed exit repeats the onDestroy teardown before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            try {
                unregisterReceiver(syncReceiver);
                stopService(syncServicesIntent);
            } catch (Exception e) {
            }
            stopAutoSyncService();
            try {
                BleManager.getInstance().cancelScan();
                BleManager.getInstance().disconnectAllDevice();
                BleManager.getInstance().destroy();
            } catch (Exception bme) {
            }
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.txt_press_again_to_exist), Toast.LENGTH_SHORT).show();

        // The flag resets after 3000 ms; a second press within that time exits, and a later one
        // shows the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. The returned SearchOption replaces the
        // current filter and is handed back to the search activity next time.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SEARCH_DIVE) {
                mSearch = new SearchOption();
                mSearch = (SearchOption) data.getSerializableExtra("SEARCH_OPTION");
                if (getSearchDiveListener() != null) {
                    getSearchDiveListener().onSearchDive(mSearch);
                }
            } else if (requestCode == REQUEST_ENABLE_BT || requestCode == MY_REQUEST_OPEN_GPS) {
                showDialogRequireLocation();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        // Each tap flips the sort flag and its icon, then asks the dive list to refresh with
        // option 2; sort returns early without the screen transition.
        if (id == R.id.action_sort) {
            if (isSortAsc) {
                isSortAsc = false;
                menuSortDive.setIcon(R.drawable.ic_sort_desc);
            } else {
                isSortAsc = true;
                menuSortDive.setIcon(R.drawable.ic_sort);
            }
            if (getDiveListTabRefreshListener() != null) {
                getDiveListTabRefreshListener().onRefreshDiveList(2, 0);
            }
            return true;
        } else if (id == R.id.action_recycle) {
            intent = new Intent(this, RecycleActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_search) {
            intent = new Intent(this, SearchDiveActivity.class);
            // The current filter goes with the request so the search screen opens prefilled; the
            // edited filter comes back through onActivityResult.
            intent.putExtra("SEARCH_OPTION", mSearch);
            startActivityForResult(intent, REQUEST_CODE_SEARCH_DIVE);
        } else if (id == R.id.action_del_all) {
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(getResources().getString(R.string.menu_left_title_divelog));
                alertDialogBuilder.setMessage(getResources().getString(R.string.delete_all_dive));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                // On confirmation the dive list gets option 100; 600 ms later the recycle count is
                // checked again so the Recycle item can appear once deleted dives exist.
                alertDialogBuilder.setPositiveButton(getString(R.string.tv_delete_all), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (getDiveListTabRefreshListener() != null) {
                            getDiveListTabRefreshListener().onRefreshDiveList(100, 0);
                            Handler handleCheckRecycle = new Handler();
                            handleCheckRecycle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The count is checked only while Recycle is hidden; an item
                                    // that is already showing is left as is.
                                    if (!menuRecycle.isVisible()) {
                                        try {
                                            if (nQueryNotify.getNumberOfRecycleDive() == 0) {
                                                setMyMenuVisible(menuRecycle, false);
                                            } else {
                                                setMyMenuVisible(menuRecycle, true);
                                            }
                                        } catch (Exception se) {
                                            setMyMenuVisible(menuRecycle, false);
                                        }
                                    }
                                }
                            }, 600);
                        }
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } catch (Exception exl) {
                exl.printStackTrace();
            }
            return true;
        } else if (id == R.id.action_edit) {
            intent = new Intent(this, EditUserInfoActivity.class);
            startActivityForResult(intent, REQUEST_CODE_EDIT_USER_INFO);
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Only the recycle, search and edit branches reach this line, so only screens opened from
        // the menu use the slide-in transition.
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
        return true;
    }

    /**
     * Routes by the page on screen: page 1 gets devices act 1, page 2 gets dive list option 1
     * followed by a recycle check 800 ms later, and page 4 gets the notify listener; delete
     * actions on other pages are ignored.
     */
    @Override
    public void onItemDelete(int action) {
        switch (viewPager.getCurrentItem()) {
            case 1:
                if (getDevicesTabRefreshListener() != null) {
                    getDevicesTabRefreshListener().onRefreshDevices(1, action);
                }
                break;
            case 2:
                if (getDiveListTabRefreshListener() != null) {
                    getDiveListTabRefreshListener().onRefreshDiveList(1, action);
                    Handler handleCheckRecycle = new Handler();
                    handleCheckRecycle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!menuRecycle.isVisible()) {
                                try {
                                    if (nQueryNotify.getNumberOfRecycleDive() == 0) {
                                        setMyMenuVisible(menuRecycle, false);
                                    } else {
                                        setMyMenuVisible(menuRecycle, true);
                                    }
                                } catch (Exception se) {
                                    setMyMenuVisible(menuRecycle, false);
                                }
                            }
                        }
                    }, 800);
                }
                break;
            case 4:
                if (getNotifyTabRefreshListener() != null) {
                    getNotifyTabRefreshListener().onRefreshNotifyList(action);
                }
                break;
            default:
                break;
        }
    }

    public MyDevicesTabRefreshListener getDevicesTabRefreshListener() {
        return mDevicesTabRefreshListener;
    }

    public void setDevicesTabRefreshListener(MyDevicesTabRefreshListener mDevicesTabRefreshListener) {
        this.mDevicesTabRefreshListener = mDevicesTabRefreshListener;
    }

    public UserInfoTabRefreshListener getUserInfoTabRefreshListener() {
        return mUserInfoTabRefreshListener;
    }

    public void setUserInfoTabRefreshListener(UserInfoTabRefreshListener mUserInfoTabRefreshListener) {
        this.mUserInfoTabRefreshListener = mUserInfoTabRefreshListener;
    }

    public DiveListTabRefreshListener getDiveListTabRefreshListener() {
        return mDiveListTabRefreshListener;
    }

    public void setDiveListTabRefreshListener(DiveListTabRefreshListener mDiveListTabRefreshListener) {
        this.mDiveListTabRefreshListener = mDiveListTabRefreshListener;
    }

    public NotifyTabRefreshListener getNotifyTabRefreshListener() {
        return mNotifyTabRefreshListener;
    }

    public void setNotifyTabRefreshListener(NotifyTabRefreshListener mNotifyTabRefreshListener) {
        this.mNotifyTabRefreshListener = mNotifyTabRefreshListener;
    }

    public StatisticTabRefreshListener getStatisticTabRefreshListener() {
        return mStatisticTabRefreshListener;
    }

    public SearchDiveListener getSearchDiveListener() {
        return mSearchDiveListener;
    }

    public void setSearchDiveListener(SearchDiveListener mSearchDiveListener) {
        this.mSearchDiveListener = mSearchDiveListener;
    }

    /**
     * Downloads the notification list when online, stores the entries that qualify, and updates
     * the badge; when offline it only asks the notify tab to reload with -1.
     */
    private void getAllNotify() {
        if (Utilities.isConnectingToInternet(this)) {
            Ion.with(this)
                    .load(AppConstants.NOTIFY_URL)
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            try {
                                if (null == e) {
                                    if (!TextUtils.isEmpty(result.getResult())) {
                                        String _mVersion = Utilities.getVersionInfo(MainActivity.this);
                                        // Strips U+FFFD replacement characters from the response
                                        // before Gson parses it into a NotifyBean list.
                                        String jsonData = result.getResult().replaceAll("\uFFFD", "");
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<ArrayList<NotifyBean>>() {
                                        }.getType();
                                        List<NotifyBean> mListData = gson.fromJson(jsonData, listType);
                                        for (NotifyBean ptData : mListData) {
                                            String mId = ptData.id;
                                            String mDateTime = ptData.date;
                                            String mVersion = ptData.version;
                                            String mTitle = ptData.title;
                                            String mContent = ptData.description;
                                            String mUrl = ptData.url;
                                            // An entry with a version is stored only when
                                            // VersionHelper.compare(installed version, entry
                                            // version) returns -1; an entry without a version is
                                            // always passed to insertNotify.
                                            if (!TextUtils.isEmpty(mVersion)) {
                                                if (VersionHelper.compare(_mVersion, mVersion) == -1) {
                                                    if (nQueryNotify.insertNotify(mId, mTitle, mContent, mDateTime, mVersion, mUrl) > 0) {
                                                        ++numOfBadge;
                                                    }
                                                }
                                            } else {
                                                if (nQueryNotify.insertNotify(mId, mTitle, mContent, mDateTime, mVersion, mUrl) > 0) {
                                                    ++numOfBadge;
                                                }
                                            }
                                        }
                                        // The badge shows the running count when it is above zero
                                        // and is hidden otherwise, but only while a notify
                                        // listener is set.
                                        if (getNotifyTabRefreshListener() != null) {
                                            if (numOfBadge > 0) {
                                                tvNotifyBadge.setVisibility(View.VISIBLE);
                                                tvNotifyBadge.setText(String.valueOf(numOfBadge));
                                            } else {
                                                tvNotifyBadge.setVisibility(View.GONE);
                                            }
                                            getNotifyTabRefreshListener().onRefreshNotifyList(-1);
                                        }
                                        // Clears Ion's cache after a successful parse, so the next
                                        // load fetches the notification list from the network
                                        // again.
                                        Ion.getDefault(MainActivity.this).getCache().clear();
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
        } else {
            if (getNotifyTabRefreshListener() != null) {
                getNotifyTabRefreshListener().onRefreshNotifyList(-1);
            }
        }
    }

    /**
     * Null-safe: items stay null until the options menu exists, and a failing setVisible is
     * ignored.
     */
    private void setMyMenuVisible(MenuItem iMenu, boolean value) {
        if (iMenu != null) {
            try {
                iMenu.setVisible(value);
            } catch (Exception ex4) {
            }
        }
    }

    /**
     * Reports the banner's on-screen state; isShown is false if the view or any ancestor is not
     * visible, and any exception counts as not running.
     */
    public boolean isAutoSyncRunning() {
        try {
            return layoutAutoSync.isShown();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hides the whole menu group (Menu.NONE, the group of items with no group) and then rebuilds
     * it per tab: tab 0 shows only Edit, tab 2 shows Delete, Search and Sort plus Recycle when
     * deleted dives exist, and tabs 1, 3 and 4 leave the menu hidden.
     */
    private void switchTabTitle(int idx) {
        try {
            if (menuDivelog != null) {
                menuDivelog.setGroupVisible(Menu.NONE, false);
            }
        } catch (Exception e) {
        }
        switch (idx) {
            case 0:
                getSupportActionBar().setTitle(getString(R.string.tv_user_info));
                try {
                    if (menuDivelog != null) {
                        menuDivelog.setGroupVisible(Menu.NONE, true);
                    }
                } catch (Exception e) {
                }
                setMyMenuVisible(menuRecycle, false);
                setMyMenuVisible(menuDelDive, false);
                setMyMenuVisible(menuSearchDive, false);
                setMyMenuVisible(menuSortDive, false);
                setMyMenuVisible(menuEditUserInfo, true);
                break;
            case 1:
                getSupportActionBar().setTitle(getString(R.string.tv_my_devices));
                break;
            case 2:
                getSupportActionBar().setTitle(getString(R.string.menu_left_title_divelog));
                try {
                    if (menuDivelog != null) {
                        menuDivelog.setGroupVisible(Menu.NONE, true);
                    }
                } catch (Exception e) {
                }
                try {
                    if (nQueryNotify.getNumberOfRecycleDive() > 0) {
                        setMyMenuVisible(menuRecycle, true);
                    } else {
                        setMyMenuVisible(menuRecycle, false);
                    }
                } catch (Exception se) {
                    try {
                        setMyMenuVisible(menuRecycle, false);
                    } catch (Exception ign) {
                    }
                }
                try {
                    setMyMenuVisible(menuEditUserInfo, false);
                    setMyMenuVisible(menuDelDive, true);
                    setMyMenuVisible(menuSearchDive, true);
                    setMyMenuVisible(menuSortDive, true);
                } catch (Exception ign1) {
                }
                // 300 ms after reaching the dive list, a pending import flag is cleared and the
                // import offer is shown; otherwise the consent prompt is tried. Clearing the flag
                // makes each true result from checkDivesStatus lead to at most one offer.
                Handler handleStart = new Handler();
                handleStart.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppCommon.isAllowImportDives) {
                            loadingDialog.setTitle(getResources().getString(R.string.get_files_list_from_diverlog_app));
                            AppCommon.isAllowImportDives = false;
                            startImportDiveFromDiverLogApp();
                        } else {
                            askPermisstionCollectData();
                        }
                    }

                }, 300);
                break;
            case 3:
                getSupportActionBar().setTitle(getString(R.string.menu_left_title_settings));
                break;
            case 4:
                getSupportActionBar().setTitle(getString(R.string.tv_more_menu));
                break;
            default:
                break;
        }
    }

    /**
     * Both steps share one try block, so if unregistering fails the service is not stopped; the
     * error is printed.
     */
    private void stopAutoSyncService() {
        try {
            unregisterReceiver(autoSyncReceiver);
            stopService(autoSyncServicesIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first device with AUTOSYNC "1" matters because of the break. If Bluetooth is off,
     * the enable request continues through onActivityResult; if there is no adapter, nothing
     * starts.
     */
    private void checkAutoSync() {
        List<ContentValues> allDevices = new SQLQueryDcDevice(this).getAllDevice();
        for (ContentValues allDevice : allDevices) {
            if (allDevice.getAsString("AUTOSYNC").equals("1")) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } else {
                        showDialogRequireLocation();
                    }
                }
                break;
            }
        }
    }

    /**
     * Checks that the device's location settings meet a high-accuracy request (10 s interval, 5 s
     * fastest) with BLE required. Success starts auto sync, and a resolvable failure opens the
     * system settings dialog, whose result comes back through MY_REQUEST_OPEN_GPS.
     */
    private void showDialogRequireLocation() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        builder.setNeedBle(true);
        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                try {
                    // A running auto-sync service is stopped first, which also unregisters the
                    // receiver, so the registration below does not add a second one.
                    if (Utilities.isMyServiceRunning(MainActivity.this, AutoSyncDiveServices.class)) {
                        stopAutoSyncService();
                    }
                    registerReceiver(autoSyncReceiver, new IntentFilter("com.elvefen.diverlogplus.services.autosync"));
                    autoSyncServicesIntent = new Intent(MainActivity.this, AutoSyncDiveServices.class);
                    autoSyncServicesIntent.putExtra("AUTO_SYNCED_DATA", "Started");
                    startService(autoSyncServicesIntent);
                } catch (Exception e) {
                }
            }
        });
        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only resolvable failures get a dialog; any other failure, or an intent that
                // cannot be sent, leaves auto sync unstarted with no message.
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(MainActivity.this, MY_REQUEST_OPEN_GPS);
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                }
            }
        });
    }

    /**
     * The preference value 0 means the user has not been asked; it is set to -1 before the dialog
     * appears, so the prompt shows at most once. Allow stores 2 and starts SyncServices when
     * online, Decline stores 1, and any value other than 0 skips the prompt.
     */
    private void askPermisstionCollectData() {
        if (DataPreferences.getCollectDivePermission(this) == 0) {
            DataPreferences.setCollectDivePermission(-1, MainActivity.this);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
            alertDialogBuilder.setMessage(getResources().getString(R.string.msg_allow_collect_data));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.tv_allow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    DataPreferences.setCollectDivePermission(2, MainActivity.this);
                    if (Utilities.isConnectingToInternet(MainActivity.this)) {
                        try {
                            // Matches the startup path in checkDivesStatus: the receiver is
                            // registered before the service starts, and on failure both are
                            // undone.
                            if (DataPreferences.getCollectDivePermission(MainActivity.this) == 2) {
                                registerReceiver(syncReceiver, new IntentFilter("com.elvefen.diverlogplus.services"));
                                syncServicesIntent = new Intent(MainActivity.this, SyncServices.class);
                                syncServicesIntent.putExtra("SYNCED_DATA", "Started");
                                startService(syncServicesIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                unregisterReceiver(syncReceiver);
                                stopService(syncServicesIntent);
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            });
            alertDialogBuilder.setNegativeButton(getString(R.string.tv_decline), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    DataPreferences.setCollectDivePermission(1, MainActivity.this);
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Looks for cache.zip under Android/data/com.elvefen.diverlog.android/temp below the
     * MediaHelper root. Without that file, or on any exception, no dialog appears and the consent
     * prompt is not reached from here. Yes imports and then asks for consent, while No asks at
     * once.
     */
    private void startImportDiveFromDiverLogApp() {
        try {
            String fLogDir = new File(MediaHelper.getFileDirPath(getApplicationContext(), "")).getAbsolutePath()
                    .concat("/Android/data/com.elvefen.diverlog.android/temp");

            String fpathCacheDb = fLogDir.concat("/cache.zip");
            File dbCacheFiles = new File(fpathCacheDb);
            if (dbCacheFiles.exists()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(getResources().getString(R.string.menu_left_title_divelog));
                alertDialogBuilder.setMessage(getResources().getString(R.string.msg_import_dive_data));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        try {
                            // The merge runs in the background with the loading dialog shown; the
                            // dive list refresh and the consent prompt follow when it finishes.
                            new importDiveFromDLVersion().execute();
                        } catch (Exception e) {
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        askPermisstionCollectData();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds one DC_Compatible row, with WIRELESS '0', PRESSURE_READING '0' and TANK_SWITCHING '1',
     * for each MODELID in oem_dcs_properties that has no row yet. The LEFT JOIN with IS NULL skips
     * existing rows, so running it again adds nothing. rawQuery is lazy, and getCount forces the
     * statement to execute before the cursor is closed.
     */
    private void checkAndUpdateNewDevice() {
        Cursor mCursor = database.rawQuery("INSERT INTO DC_Compatible (MODELID, WIRELESS, PRESSURE_READING, TANK_SWITCHING) " +
                "SELECT  oem_dcs_properties.MODELID, '0', '0', '1' " +
                "FROM    oem_dcs_properties LEFT JOIN DC_Compatible " +
                "ON oem_dcs_properties.MODELID = DC_Compatible.MODELID " +
                "WHERE   DC_Compatible.MODELID IS NULL", null);
        if (mCursor != null) {
            mCursor.getCount();
            mCursor.close();
        }
    }

    /**
     * The listener parameters are plain codes set at the call sites in this activity; their
     * meaning is decided by the implementing tabs.
     */
    public interface UserInfoTabRefreshListener {
        void onRefreshUserInfo();
    }

    public interface MyDevicesTabRefreshListener {
        void onRefreshDevices(int act, int position);
    }

    /**
     * Option codes sent from here are 0 for reload, 1 for delete at a position, 2 after a sort
     * toggle and 100 after delete-all confirmation.
     */
    public interface DiveListTabRefreshListener {
        void onRefreshDiveList(int option, int position);
    }

    public interface StatisticTabRefreshListener {
        void onRefreshStatistic();
    }

    /**
     * Receives -1 after a notification fetch or when offline, and the delete action when a delete
     * happens on page 4.
     */
    public interface NotifyTabRefreshListener {
        void onRefreshNotifyList(int position);
    }

    public interface SearchDiveListener {
        void onSearchDive(SearchOption search);
    }

    /**
     * The background step updates the device table and checks dive status; the UI-thread step
     * saves the result as the import flag and, when online with consent value 2, registers
     * syncReceiver and starts SyncServices.
     */
    private class checkDivesStatus extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            checkAndUpdateNewDevice();
            return MergeSQLFiles.checkDiveStatus(MainActivity.this);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            AppCommon.isAllowImportDives = aBoolean;
            if (Utilities.isConnectingToInternet(MainActivity.this)) {
                try {
                    if (DataPreferences.getCollectDivePermission(MainActivity.this) == 2) {
                        registerReceiver(syncReceiver, new IntentFilter("com.elvefen.diverlogplus.services"));
                        syncServicesIntent = new Intent(MainActivity.this, SyncServices.class);
                        syncServicesIntent.putExtra("SYNCED_DATA", "Started");
                        startService(syncServicesIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        unregisterReceiver(syncReceiver);
                        stopService(syncServicesIntent);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Shows the loading dialog, merges the dives in the background, then reloads the dive list.
     * After 1.5 s it refreshes the statistics and tries the consent prompt, so consent is asked
     * only after the import is done.
     */
    private class importDiveFromDLVersion extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                return MergeSQLFiles.mergeLiteDb(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.cancel();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Cancelled on both success and failure before the dive list is refreshed.
            loadingDialog.cancel();
            if (getDiveListTabRefreshListener() != null) {
                getDiveListTabRefreshListener().onRefreshDiveList(0, 0);
            }
            Handler handleStart = new Handler();
            handleStart.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getStatisticTabRefreshListener() != null) {
                        getStatisticTabRefreshListener().onRefreshStatistic();
                    }
                    askPermisstionCollectData();
                }
            }, 1500);
        }
    }
}
