package com.elvefen.diverlogplus.devices;

import static com.elvefen.diverlogplus.devices.Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.DcDeviceItem;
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
import org.robolectric.shadows.ShadowDialog;

import stubdevice.StandInDiveComputer;

/** Sync settings from the device page: the kept settings are written to the device they belong to. */
@RunWith(RobolectricTestRunner.class)
public class SyncSettingsTest {

    private StandInDiveComputer dc;
    private MyDeviceDetailActivity detail;
    /**
     * The scan screen and the intent it started for a result must be the same ones the result is
     * later handed back through.
     */
    private ScanBTDevicesActivity scan;
    private Intent pick;

    @Before
    public void setUp() {
        bluetoothOn();
    }

    private MyDeviceDetailActivity page(int model, String name) {
        // The device page here is MyDeviceDetailActivity, built directly with DC_SELECTED rather
        // than reached by a click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDeviceDetailActivity.class).putExtra("DC_SELECTED", item(model, name));
        return Robolectric.buildActivity(MyDeviceDetailActivity.class, intent).setup().get();
    }

    private MyDeviceSettingsActivity alarm(MyDeviceDetailActivity page) {
        page.findViewById(R.id.layout_dive_dc_alarm_id).performClick();
        MyDeviceSettingsActivity alarm = next(page, MyDeviceSettingsActivity.class);
        idle(100);
        return alarm;
    }

    /** Turns the audible alarm on, then opens the sync screen as the scan screen starts it. */
    private SyncMultiDevicesFoundActivity audibleOnAndSync(StandInDiveComputer device, int model, String name) {
        return switchOnAndSync(R.id.cb_audible_id, device, model, name);
    }

    /** The same for the given switch of the alarm screen. */
    private SyncMultiDevicesFoundActivity switchOnAndSync(int row, StandInDiveComputer device, int model, String name) {
        dc = device;
        storeSettings(dc, model, name);
        detail = page(model, name);
        MyDeviceSettingsActivity alarm = alarm(detail);
        CompoundButton audible = alarm.findViewById(row);
        // The switch must start off, as it does for the zeroed header pages of veo4 and i300c; the
        // back press keeps the change for the write.
        assertFalse(audible.isChecked());
        audible.setChecked(true);
        alarm.onBackPressed();
        return sync();
    }

    /** Opens the sync screen from the device page as the scan screen starts it. */
    private SyncMultiDevicesFoundActivity sync() {
        // The sync menu action starts the scan screen, whose start button starts the sync screen
        // for a result; Robolectric does not launch it, so it is built here from the kept intent.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync_settings));
        scan = next(detail, ScanBTDevicesActivity.class);
        scan.findViewById(R.id.id_start_scanning_bluetooth).performClick();
        pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        SyncMultiDevicesFoundActivity sync = Robolectric.buildActivity(SyncMultiDevicesFoundActivity.class, pick).setup().get();
        dc.advertise();
        idle(100);
        return sync;
    }

    /** Writes, and hands the result back through the scan screen to the device page. */
    private void write(SyncMultiDevicesFoundActivity sync) {
        sync.onOptionsItemSelected(new RoboMenuItem(R.id.action_write_settings));
        // Waits up to 60 s for the sync screen to finish, then hands its result to the scan screen
        // under pick, and the scan screen's result to the device page under its own intent.
        until(60, sync::isFinishing);
        shadowOf(scan).receiveResult(pick, shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());
        shadowOf(detail).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    @Test
    public void theDeviceOfThePageIsTickedWrittenAndReported() {
        SyncMultiDevicesFoundActivity sync = audibleOnAndSync(veo4(), MODEL, "VEO 4.0");
        ListView list = sync.findViewById(R.id.id_lv_devices);
        // The page's device is already ticked in the list, with no tap needed.
        assertTrue(((DcDeviceItem) list.getAdapter().getItem(0)).isSelected());
        write(sync);

        // The write must send B2 and set bit 0x02 of header page 5 byte 8 after the audible alarm
        // was switched on, and the page's last dialog must read tv_successful.
        assertTrue(dc.commands.toString(), dc.commands.contains("B2"));
        assertEquals(0x02, dc.memory[5 * 16 + 8] & 0x02);
        assertEquals(detail.getString(R.string.tv_successful),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void nothingTickedIsNotReportedAsWritten() {
        SyncMultiDevicesFoundActivity sync = audibleOnAndSync(veo4(), MODEL, "VEO 4.0");
        ListView list = sync.findViewById(R.id.id_lv_devices);
        // Clicking row 0 unticks the only device, so the write sends no B2 and no dialog appears.
        list.performItemClick(null, 0, 0);
        write(sync);

        assertFalse(dc.commands.contains("B2"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDeviceThatDropsTheLinkEndsTheSyncUnwritten() {
        SyncMultiDevicesFoundActivity sync = audibleOnAndSync(veo4(), MODEL, "VEO 4.0");
        dc.silent.add("84");
        sync.onOptionsItemSelected(new RoboMenuItem(R.id.action_write_settings));
        until(10, () -> dc.commands.contains("84"));
        shadowOf(dc.device()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        until(10, sync::isFinishing);

        assertFalse(dc.commands.contains("B2"));
    }

    @Test
    public void theAlarmScreenOfAnI300cShowsWhatWasWritten() {
        write(audibleOnAndSync(i300c(), 7072, "i300C"));

        assertEquals(0x02, dc.memory[5 * 16 + 8] & 0x02);
        // A fresh i300C page reads the audible alarm as on after the write.
        assertTrue(((CompoundButton) alarm(page(7072, "i300C")).findViewById(R.id.cb_audible_id)).isChecked());
    }

    @Test
    public void depthAlarm1OfAnI300cReachesTheDeviceAndReadsBackAfterPairing() {
        write(switchOnAndSync(R.id.cb_max_depth01_id, i300c(), 7072, "i300C"));

        // Switching depth alarm 1 on takes 30 ft, stored at page 5 bytes 2 and 3 as feet times 16,
        // low byte first: 480 is split into 224 and 1.
        assertEquals(30 * 16 % 256, dc.memory[5 * 16 + 2] & 0xFF);
        assertEquals(30 * 16 / 256, dc.memory[5 * 16 + 3] & 0xFF);
        // Storing the pages again, as pairing does, must bring the alarm back on at 30 FT.
        storeSettings(dc, 7072, "i300C");
        MyDeviceSettingsActivity alarm = alarm(page(7072, "i300C"));
        assertTrue(((CompoundButton) alarm.findViewById(R.id.cb_max_depth01_id)).isChecked());
        assertEquals("30 FT", ((TextView) alarm.findViewById(R.id.tv_max_depth01_id)).getText().toString());
    }

    /** Utilities → Units → the given position (negative: where it opens) → OK, then back to the device page; gives the row's text. */
    private String pickUnit(int position) {
        detail.findViewById(R.id.layout_dive_dc_utilities_id).performClick();
        MyDeviceSettingsActivity utilities = next(detail, MyDeviceSettingsActivity.class);
        idle(100);
        pick(utilities, R.id.layout_unit_id, position);
        utilities.onBackPressed();
        // The row's text is read after the back press, from the screen just left.
        return ((TextView) utilities.findViewById(R.id.tv_unit_id)).getText().toString();
    }

    private String depthLevels() {
        // Each call opens a new alarm screen and leaves it with back, which also saves it.
        MyDeviceSettingsActivity alarm = alarm(detail);
        String levels = ((TextView) alarm.findViewById(R.id.tv_max_depth01_id)).getText() + ", "
                + ((TextView) alarm.findViewById(R.id.tv_max_depth02_id)).getText() + ", "
                + ((TextView) alarm.findViewById(R.id.tv_max_depth03_id)).getText();
        alarm.onBackPressed();
        return levels;
    }

    @Test
    public void metricUnitsOfAnI300cShowTheDepthLevelsInMetresAndReadBackAfterPairing() {
        dc = i300c();
        storeSettings(dc, 7072, "i300C");
        detail = page(7072, "i300C");
        // Units position 1 is metric and 0 is imperial; in metric the three depth levels read 10,
        // 11 and 12 M.
        pickUnit(1);
        assertEquals("10 M, 11 M, 12 M", depthLevels());
        write(sync());

        // The write sets bit 0x08 of page 5 byte 8, and after the pages are stored again the
        // metric levels and the Metric row remain; -1 presses OK without turning the picker.
        assertEquals(0x08, dc.memory[5 * 16 + 8] & 0x08);
        storeSettings(dc, 7072, "i300C");
        detail = page(7072, "i300C");
        assertEquals("10 M, 11 M, 12 M", depthLevels());
        assertEquals("Metric", pickUnit(-1));
        assertEquals("10 M, 11 M, 12 M", depthLevels());
        pickUnit(0);
        // Switching back to imperial gives levels of 30, 40 and 50 FT.
        assertEquals("30 FT, 40 FT, 50 FT", depthLevels());
    }
}
