/*
 * Hosts one device setting page, chosen by the "TYPE_DC_SETTING" extra, inside a single fragment
 * container. onCreate reads the page type, model id, serial number and firmware version from the
 * intent and passes them to addFragment, which either reuses a fragment found by tag or builds one
 * through createFragment, which picks a model-specific variant. The shown fragment is kept in
 * currentFragment, and saveAllData asks it to store its settings when the user presses back or
 * chooses the write action from the toolbar menu.
 */
package com.elvefen.diverlogplus.mydevices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingAlarm;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingAlarm_I200C_REV2;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingCycle_I200C_REV2;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingDisplay;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingFirmwareUpdate;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingGPS;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingGas;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingGas_GEO_VEO;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingGas_I770R;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingGas_i330R;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingLanguage;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingMyInfo;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingMyInfo_I770R;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingOther;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingPreview;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingTime;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingTime_I200C;
import com.elvefen.diverlogplus.mydevices.settings.FrgSettingUtilities;

import java.util.List;

public class MyDeviceSettingsActivity extends BaseActivity {

    private Fragment currentFragment;
    /**
     * Tags are built from the page index plus one, so each page type gets its own tag and can be
     * found again in the fragment manager.
     */
    private final String FRAGMENT_TAG_FORMAT = "FragmentDC_%s";
    private int indexPosition = 0;
    /**
     * Page index 0 to 11 matching the cases in createFragment; 5 is the firmware update page.
     */
    private int mType = 0;// type of setting
    /**
     * Compared against fixed model ids in createFragment to choose a model-specific fragment; 0
     * when the extra is missing, which falls through to the generic fragments.
     */
    private int mModelId = 0;
    private String mSerialNo;
    private String dcFwVersion = "";

    /**
     * Saving runs after the default back handling; currentFragment still points at the same
     * fragment object, so its save method is still reached.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveAllData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_my_devices));
        mType = getIntent().getIntExtra("TYPE_DC_SETTING", 0);
        mModelId = getIntent().getIntExtra("DC_MODEL_ID", 0);
        mSerialNo = getIntent().getStringExtra("DC_SERIAL_NO");
        dcFwVersion = getIntent().getStringExtra("DC_FW_VERSION");
        // Keeps dcFwVersion non-null, since it is handed to the language fragment.
        if(TextUtils.isEmpty(dcFwVersion))
            dcFwVersion = "";
        // Only one page is added per activity instance; mType does not change afterwards.
        addFragment(mType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The write action saves the page, returns RESULT_OK with an empty intent to the caller,
        // and closes the screen with a slide animation.
        if (item.getItemId() == R.id.action_write_settings) {
            saveAllData();
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
        }
        // Reached for every item, including the home button, so the base class still handles items
        // not matched here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The sync action from the shared menu is never shown on this screen.
        menu.findItem(R.id.action_sync_settings).setVisible(false);
        if (mType == 5)// nothing to write for firmware update
            menu.findItem(R.id.action_write_settings).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Hides every fragment the manager holds before showing or adding the requested one, so only
     * one page is visible in the container.
     */
    private void addFragment(int currentPos) {
        // For example currentPos 2 (alarm) gives the tag "FragmentDC_3".
        String fragmentTag = String.format(FRAGMENT_TAG_FORMAT, (currentPos + 1));
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                transaction.hide(fragment);
            }
        }
        // A fragment with this tag exists only if it was added before, such as after the activity
        // is recreated; then it is shown again rather than duplicated.
        Fragment mFragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (mFragment == null) {
            // Creates a fresh page only when none was found under the tag.
            mFragment = createFragment(currentPos);
            transaction.add(R.id.fragment_container, mFragment, fragmentTag);
        } else {
            transaction.show(mFragment);
        }
        // Remembered so saveAllData knows which page to save.
        currentFragment = mFragment;
        // The commit is asynchronous, so the fragment is attached after this method returns.
        transaction.commit();
    }

    /**
     * Maps a page index to a new fragment, passing the model id to most pages; the firmware page
     * takes no arguments, language also gets the firmware version and "other" gets the serial
     * number. Indexes outside 0 to 11 give null.
     */
    private Fragment createFragment(int position) {
        switch (position) {
            case 0:
                // Model 7081 gets its own info page; every other model uses the generic one.
                if (mModelId == 7081)// i770R
                    return FrgSettingMyInfo_I770R.newInstance(mModelId);
                return FrgSettingMyInfo.newInstance(mModelId);
            case 1:// time
                // Five model ids share the alternate time page; all others use FrgSettingTime.
                if (mModelId == 7073
                        || mModelId == 7173
                        || mModelId == 7083
                        || mModelId == 7167
                        || mModelId == 7175)
                    return FrgSettingTime_I200C.newInstance(mModelId);
                return FrgSettingTime.newInstance(mModelId);
            case 2:// alarm
                // Only model 7173 uses the alternate alarm page.
                if (mModelId == 7173)
                    return FrgSettingAlarm_I200C_REV2.newInstance(mModelId);
                else return FrgSettingAlarm.newInstance(mModelId);
            case 3:// utilities
                return FrgSettingUtilities.newInstance(mModelId);
            case 4:// preview
                return FrgSettingPreview.newInstance(mModelId);
            case 5:// update firmware
                return FrgSettingFirmwareUpdate.newInstance();
            case 6:// GAS
                // Checked in order: 7081 and 7086, then 7083, 7084 and 7175, then 7168 and 7177;
                // any other id, such as 7073, gets the generic gas page.
                if (mModelId == 7081 || mModelId == 7086)
                    return FrgSettingGas_I770R.newInstance(mModelId);
                else if (mModelId == 7083
                        || mModelId == 7084
                        || mModelId == 7175)
                    return FrgSettingGas_GEO_VEO.newInstance(mModelId);
                else if (mModelId == 7168 ||
                        mModelId == 7177)
                    return FrgSettingGas_i330R.newInstance(mModelId);
                return FrgSettingGas.newInstance(mModelId);
            case 7:// language
                return FrgSettingLanguage.newInstance(mModelId, dcFwVersion);
            case 8:// GPS
                return FrgSettingGPS.newInstance(mModelId);
            case 9:// Display
                return FrgSettingDisplay.newInstance(mModelId);
            case 10:// Other Settings
                return FrgSettingOther.newInstance(mModelId, mSerialNo);
            case 11:// only for I200C Rev2
                // Page 11 always returns the cycle fragment; the model is not checked here.
                return FrgSettingCycle_I200C_REV2.newInstance(mModelId);
            default:
                return null;
        }
    }

    private void saveAllData() {
        // Calls the save method matching the runtime type of the shown page; only the first
        // matching branch runs, so if a type were a subclass of one tested earlier, the earlier
        // branch would handle it. Pages with no branch, such as firmware update, utilities-free
        // cases or "other", save nothing here.
        if (currentFragment instanceof FrgSettingMyInfo) {
            ((FrgSettingMyInfo) currentFragment).saveSettingMyInfo();
        } else if (currentFragment instanceof FrgSettingTime) {
            ((FrgSettingTime) currentFragment).saveJsonTimeSetting();
        } else if (currentFragment instanceof FrgSettingAlarm) {
            ((FrgSettingAlarm) currentFragment).saveJsonAlarmSetting();
        } else if (currentFragment instanceof FrgSettingUtilities) {
            ((FrgSettingUtilities) currentFragment).saveJsonUntilitiesSetting();
        } else if (currentFragment instanceof FrgSettingPreview) {
            ((FrgSettingPreview) currentFragment).saveJsonPreviewSetting();
        } else if (currentFragment instanceof FrgSettingGas) {
            ((FrgSettingGas) currentFragment).saveJsonGASSetting();
        } else if (currentFragment instanceof FrgSettingLanguage) {
            ((FrgSettingLanguage) currentFragment).saveJsonLanguageSetting();
        } else if (currentFragment instanceof FrgSettingDisplay) {
            ((FrgSettingDisplay) currentFragment).saveJsonDisplaySetting();
        } else if (currentFragment instanceof FrgSettingGPS) {
            ((FrgSettingGPS) currentFragment).saveJsonGpsSetting();
        } else if (currentFragment instanceof FrgSettingMyInfo_I770R) {
            ((FrgSettingMyInfo_I770R) currentFragment).saveSettingMyInfo_I770R();
        } else if (currentFragment instanceof FrgSettingGas_I770R) {
            ((FrgSettingGas_I770R) currentFragment).saveJsonGASSetting();
        } else if (currentFragment instanceof FrgSettingTime_I200C) {
            ((FrgSettingTime_I200C) currentFragment).saveJsonTimeSetting();
        } else if (currentFragment instanceof FrgSettingGas_GEO_VEO) {
            ((FrgSettingGas_GEO_VEO) currentFragment).saveJsonGASSetting();
        } else if (currentFragment instanceof FrgSettingGas_i330R) {
            ((FrgSettingGas_i330R) currentFragment).saveJsonGASSetting();
        } else if (currentFragment instanceof FrgSettingCycle_I200C_REV2) {
            ((FrgSettingCycle_I200C_REV2) currentFragment).saveJsonCycleSetting();
        } else if (currentFragment instanceof FrgSettingAlarm_I200C_REV2) {
            ((FrgSettingAlarm_I200C_REV2) currentFragment).saveJsonAlarmSetting();
        }
    }
}
