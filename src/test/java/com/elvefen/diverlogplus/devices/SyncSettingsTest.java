package com.elvefen.diverlogplus.devices;

import static com.elvefen.diverlogplus.devices.Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.mydevices.MyDeviceDetailActivity;
import com.elvefen.diverlogplus.mydevices.MyDeviceSettingsActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesActivity;
import com.elvefen.diverlogplus.mydevices.SyncMultiDevicesFoundActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

import stubdevice.StandInDiveComputer;

/** Sync settings: the kept settings are written to the devices picked from the scan. */
@RunWith(RobolectricTestRunner.class)
public class SyncSettingsTest {

    @Before
    public void setUp() {
        bluetoothOn();
    }

    @Test
    public void keptAlarmSettingIsWrittenToThePickedDevice() {
        StandInDiveComputer dc = veo4();
        storeSettings(dc);
        assertEquals(0, dc.memory[5 * 16 + 8] & 0x02);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDeviceDetailActivity.class).putExtra("DC_SELECTED", item());
        MyDeviceDetailActivity detail = Robolectric.buildActivity(MyDeviceDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.layout_dive_dc_alarm_id).performClick();
        MyDeviceSettingsActivity alarm = next(detail, MyDeviceSettingsActivity.class);
        idle(100);
        ((CompoundButton) alarm.findViewById(R.id.cb_audible_id)).setChecked(true);
        alarm.onBackPressed();

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync_settings));
        ScanBTDevicesActivity scan = next(detail, ScanBTDevicesActivity.class);
        scan.findViewById(R.id.id_start_scanning_bluetooth).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        SyncMultiDevicesFoundActivity sync = Robolectric.buildActivity(SyncMultiDevicesFoundActivity.class, pick).setup().get();
        dc.advertise();
        idle(100);
        ListView list = sync.findViewById(R.id.id_lv_devices);
        assertEquals(1, list.getAdapter().getCount());
        ((CompoundButton) sync.findViewById(R.id.id_cb_all)).setChecked(true);
        sync.onOptionsItemSelected(new RoboMenuItem(R.id.action_write_settings));
        until(60, sync::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());
        assertEquals(1, ((ArrayList<?>) shadowOf(sync).getResultIntent().getSerializableExtra("DC_SELECTED")).size());
        assertTrue(dc.commands.toString(), dc.commands.contains("B2"));
        assertEquals(0x02, dc.memory[5 * 16 + 8] & 0x02);
    }
}
