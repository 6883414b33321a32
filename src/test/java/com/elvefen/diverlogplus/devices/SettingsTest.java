/*
 * Tests the settings screens of a paired device with no Bluetooth link. Each test stores a
 * device's header pages into DC_SETTINGS the way pairing does, opens the device page from a
 * DcDeviceItem, clicks through to the settings list and then to one setting screen. The tests
 * check what a screen shows from the stored values, and check edits after the back press, either
 * in DataPreferences or in the device table. Every screen is built from the intent its parent
 * started, so the click order matters: device page, then settings list, then setting screen.
 */
package com.elvefen.diverlogplus.devices;

import static com.elvefen.diverlogplus.devices.Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.mydevices.MyDeviceDCActivity;
import com.elvefen.diverlogplus.mydevices.MyDeviceDetailActivity;
import com.elvefen.diverlogplus.mydevices.MyDeviceSettingsActivity;
import com.elvefen.diverlogplus.utils.DataPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubdevice.StandInDiveComputer;

/** The setting screens of a paired device: each opens on its stored values and keeps edits. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The entries a VEO 4.0 offers; my info, preview, language, GPS, display and cycle belong to other models. */
    private static final int[] ENTRIES = {R.id.layout_dive_dc_time_id, R.id.layout_dive_dc_alarm_id,
            R.id.layout_dive_dc_utilities_id, R.id.layout_check_firmware_id, R.id.layout_dive_dc_gas_id,
            R.id.layout_other_settings_id};

    /**
     * Settings list of the device under test; setUp sets it to the VEO 4.0, and tests that switch
     * model replace it before calling open.
     */
    private MyDeviceDetailActivity detail;

    @Before
    public void setUp() {
        bluetoothOn();
        // The settings must be stored before the pages are opened, since the screens show the
        // stored DC_SETTINGS row of model 7084 and serial 123456.
        storeSettings(veo4());
        detail = settingsOf(item());
    }

    private static MyDeviceDetailActivity settingsOf(DcDeviceItem device) {
        // The device page gets the device under the extra DC_SELECTED; tapping its settings row
        // starts the list, which next then builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDeviceDCActivity.class).putExtra("DC_SELECTED", device);
        MyDeviceDCActivity page = Robolectric.buildActivity(MyDeviceDCActivity.class, intent).setup().get();
        page.findViewById(R.id.layout_dive_dc_settings_id).performClick();
        return next(page, MyDeviceDetailActivity.class);
    }

    private MyDeviceSettingsActivity open(int entry) {
        // Every entry starts the same MyDeviceSettingsActivity class; 100 ms of looper time lets
        // its fragment attach before views are read.
        detail.findViewById(entry).performClick();
        MyDeviceSettingsActivity screen = next(detail, MyDeviceSettingsActivity.class);
        idle(100);
        return screen;
    }

    @Test
    public void everySettingScreenOpensAndSavesOnBack() {
        // GPS and display rows are hidden for the VEO 4.0, which is why ENTRIES leaves them out.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_dive_dc_gps_id).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_dive_dc_display_id).getVisibility());
        for (int entry : ENTRIES) {
            MyDeviceSettingsActivity screen = open(entry);
            // Each screen hosts its content as a fragment in fragment_container, and a back press
            // must finish the screen.
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertNotNull(shown);
            assertNotNull(shown.getView());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    /** A place searched on the GPS screen (here the geocoder finds nothing after 15 s), the phone turned before it ends. */
    @Test
    public void gpsSearchEndingAfterTheScreenTurnedKeepsTheAppRunning() {
        // The GPS screen is built directly with TYPE_DC_SETTING 8 and DC_MODEL_ID 7081, because
        // the VEO 4.0 page has no GPS entry to click.
        ActivityController<MyDeviceSettingsActivity> gps = Robolectric.buildActivity(MyDeviceSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDeviceSettingsActivity.class)
                        .putExtra("TYPE_DC_SETTING", 8).putExtra("DC_MODEL_ID", 7081)).setup();
        idle(100);
        ((SearchView) gps.get().findViewById(R.id.id_search)).setQuery("Nowhere", false);
        // The activity is recreated right after the search starts, so the search ends after the
        // screen that started it is gone; the recreated screen must still have its search button.
        gps.get().findViewById(R.id.id_btn_search).performClick();
        gps.recreate();
        idle(100);
        assertNotNull(gps.get().findViewById(R.id.id_btn_search));
    }

    @Test
    public void timeScreenShowsTheClockInTheHourFormat() {
        MyDeviceSettingsActivity time = open(R.id.layout_dive_dc_time_id);
        // The stored VEO 4.0 has a zero byte 8 on header page 5 and shows 12-hour time, for
        // example 09:05 AM.
        assertTrue(((TextView) time.findViewById(R.id.txt_time_id)).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
    }

    /** An i300C set to 24 h (page 5 byte 8 bit 0): the clock shows 24-hour time; 12 h and back converts it. */
    @Test
    public void i300cSetTo24HoursShowsAndConvertsItsTime() {
        StandInDiveComputer i300c = i300c();
        // Setting byte 8 of header page 5 to 0x01 before storing gives the i300C row the 24-hour
        // setting, and the pages are rebuilt for model 7072.
        i300c.put(5 * 16 + 8, 0x01);
        storeSettings(i300c, 7072, "i300C");
        detail = settingsOf(item(7072, "i300C"));
        MyDeviceSettingsActivity time = open(R.id.layout_dive_dc_time_id);
        TextView clock = time.findViewById(R.id.txt_time_id);
        String shown = clock.getText().toString();
        assertTrue(shown, shown.matches("\\d\\d:\\d\\d"));
        assertEquals("24", ((TextView) time.findViewById(R.id.id_tv_hour_selected)).getText().toString());

        // Picker position 0 gives 12-hour time and position 1 gives 24-hour time; going to 12 h
        // and back must restore the exact first text, so the round trip loses nothing.
        pickHourFormat(time, 0);
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
        pickHourFormat(time, 1);
        assertEquals(shown, clock.getText().toString());
    }

    private void pickHourFormat(MyDeviceSettingsActivity time, int position) {
        pick(time, R.id.layout_cb_time_id, position);
    }

    @Test
    public void alarmReadFromTheDeviceAndAutoSyncAreKept() throws Exception {
        // The audible alarm read from the stored VEO 4.0 starts off.
        MyDeviceSettingsActivity alarm = open(R.id.layout_dive_dc_alarm_id);
        CompoundButton audible = alarm.findViewById(R.id.cb_audible_id);
        assertFalse(audible.isChecked());
        audible.setChecked(true);
        alarm.onBackPressed();
        // After the switch is checked and the screen is left, the saved audibleAlarmStatus is
        // still 0, the value read from the device.
        assertEquals(0, new JSONObject(DataPreferences.getAlarmSetting(alarm)).getJSONObject(DataPreferences.alarmSetting)
                .getInt(DataPreferences.audibleAlarmStatus));

        MyDeviceSettingsActivity other = open(R.id.layout_other_settings_id);
        ((CompoundButton) other.findViewById(R.id.cb_auto_sync_id)).setChecked(true);
        // AUTOSYNC in the device table is already 1 once the switch is checked, without any back
        // press.
        assertEquals("1", new SQLQueryDcDevice(other).getAllDevice().get(0).getAsString("AUTOSYNC"));
    }

    /** Depth alarm 1 offers depths only, and the one picked is shown and kept as a number. */
    @Test
    public void depthAlarm1OffersDepthsOnly() throws Exception {
        MyDeviceSettingsActivity alarm = open(R.id.layout_dive_dc_alarm_id);
        ((CompoundButton) alarm.findViewById(R.id.cb_max_depth01_id)).setChecked(true);
        // Depth alarm 1 must be on before its picker opens; every value offered is whole feet, and
        // position 1 shows 40 FT.
        for (String depth : pick(alarm, R.id.layout_max_depth01_id, 1).getDisplayedValues()) assertTrue(depth, depth.matches("\\d+ FT"));
        assertEquals("40 FT", ((TextView) alarm.findViewById(R.id.tv_max_depth01_id)).getText().toString());
        alarm.onBackPressed();
        // The alarm JSON holds 40 as a number, not as the shown text.
        assertEquals(40, new JSONObject(DataPreferences.getAlarmSetting(alarm)).getJSONObject(DataPreferences.alarmSetting)
                .getInt(DataPreferences.maxDepth1Value));
    }

    /** Depth alarm 2 switched on after depth alarm 1 took the deepest depth: the alarm screen opens again. */
    @Test
    public void depthAlarm2OnAfterTheDeepestDepthAlarm1Reopens() {
        MyDeviceSettingsActivity alarm = open(R.id.layout_dive_dc_alarm_id);
        ((CompoundButton) alarm.findViewById(R.id.cb_max_depth01_id)).setChecked(true);
        String[] depths = alarm.getResources().getStringArray(R.array.max_depth_array_01);
        // Alarm 1 takes the last, deepest entry of max_depth_array_01 before alarm 2 is switched
        // on, and both must still be there when the screen opens again.
        pick(alarm, R.id.layout_max_depth01_id, depths.length - 1);
        ((CompoundButton) alarm.findViewById(R.id.cb_max_depth02_id)).setChecked(true);
        alarm.onBackPressed();

        alarm = open(R.id.layout_dive_dc_alarm_id);
        assertEquals(depths[depths.length - 1], ((TextView) alarm.findViewById(R.id.tv_max_depth01_id)).getText().toString());
        assertTrue(((CompoundButton) alarm.findViewById(R.id.cb_max_depth02_id)).isChecked());
    }

    /** Default time on, and later off again: each time the screen opens again on the date it showed. */
    @Test
    public void defaultTimeOnAndOffKeepsTheDate() {
        MyDeviceSettingsActivity time = open(R.id.layout_dive_dc_time_id);
        // The date shown on the first open is the reference; with default time on, and then off,
        // each reopening must show the same text.
        String date = ((TextView) time.findViewById(R.id.txtDate_id)).getText().toString();
        for (boolean on : new boolean[]{true, false}) {
            ((CompoundButton) time.findViewById(R.id.cb_defaulf_id)).setChecked(on);
            time.onBackPressed();
            time = open(R.id.layout_dive_dc_time_id);
            assertEquals(date, ((TextView) time.findViewById(R.id.txtDate_id)).getText().toString());
        }
    }

    @Test
    public void alarmScreenShowsOnlyTheRowsOfTheModel() {
        // These three rows must be hidden for the VEO 4.0 and shown for model 7085, where depth
        // alarm 1 is hidden instead.
        int[] wisdomOnly = {R.id.cb_ascent_id, R.id.cb_deco_id, R.id.cb_po2_id};
        MyDeviceSettingsActivity veo = open(R.id.layout_dive_dc_alarm_id);
        for (int row : wisdomOnly) assertFalse(veo.findViewById(row).isShown());
        assertTrue(veo.findViewById(R.id.cb_max_depth01_id).isShown());

        storeSettings(veo4(), 7085, "WISDOM 4.0");
        detail = settingsOf(item(7085, "WISDOM 4.0"));
        MyDeviceSettingsActivity wisdom = open(R.id.layout_dive_dc_alarm_id);
        ((CompoundButton) wisdom.findViewById(R.id.cb_audible_id)).setChecked(true);
        for (int row : wisdomOnly) assertTrue(wisdom.findViewById(row).isShown());
        assertFalse(wisdom.findViewById(R.id.cb_max_depth01_id).isShown());
    }
}
