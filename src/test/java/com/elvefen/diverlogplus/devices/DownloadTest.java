/*
 * Downloads dives from a StandInDiveComputer the way a user does. The path starts at the Dive log
 * tab's Bluetooth action and goes through the scan list into AddDiveBTActivity. That screen lists
 * the device's log and stores the dives when the download menu item is chosen. The test ends by
 * reading DIVEDATA and DIVEDETAILS directly.
 */
package com.elvefen.diverlogplus.devices;

import static com.elvefen.diverlogplus.devices.Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adddive.downloaddive.AddDiveBTActivity;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.locations.Screens;
import com.elvefen.diverlogplus.maintab.DiveListTab;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubdevice.StandInDiveComputer;

/** Download dives: Dive log, add, Bluetooth finds the device, lists its log and stores the dives with their profiles. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() {
        bluetoothOn();
    }

    @Test
    public void bothDivesAreFoundFromTheDiveLogAndStoredWithTheirProfiles() {
        MainActivity main = Screens.main(2);
        // Settings are stored and advertising starts before the scan screen is opened, so the scan
        // can list the device.
        StandInDiveComputer dc = veo4WithDive();
        storeSettings(dc);
        dc.startAdvertising();
        Screens.fragment(main, DiveListTab.class).getView().findViewById(R.id.id_action_bluetooth).performClick();
        ScanBTDevicesFoundActivity found = next(main, ScanBTDevicesFoundActivity.class);
        ListView devices = found.findViewById(R.id.id_lv_devices);
        until(10, () -> devices.getAdapter().getCount() == 1);
        shadowOf(devices).performItemClick(0);
        AddDiveBTActivity add = next(found, AddDiveBTActivity.class);
        until(60, () -> add.findViewById(R.id.id_layout_dive_list).getVisibility() == View.VISIBLE);
        ListView dives = add.findViewById(R.id.id_lv_dives);
        // The command log is the failure message, so a wrong dive count shows what was exchanged
        // with the device.
        assertEquals(dc.commands.toString(), 2, dives.getAdapter().getCount());

        shadowOf(add).clickMenuItem(R.id.action_download_dives);
        // The screen finishing is taken as the end of the download.
        until(60, add::isFinishing);
        // The subquery counts each dive's DIVEDETAILS rows, its profile; ordering by DIVETIME puts
        // the 10:30 dive before the 11:45 one.
        Cursor dive = new SQLQueryDcDevice(add).rawQuery("SELECT DIVEDATE, DIVETIME, BTIME, MDEPTH, MODELID,"
                + " (SELECT COUNT(*) FROM DIVEDETAILS WHERE DIVEDETAILS.DIVEID=DIVEDATA.DIVEID) FROM DIVEDATA ORDER BY DIVETIME");
        assertEquals(2, dive.getCount());
        for (String expected : new String[]{"2024/03/15 10:30 25 30 7084", "2024/03/15 11:45 40 50 7084"}) {
            dive.moveToNext();
            // Each expected string is date, time, BTIME, MDEPTH and MODELID joined by spaces, so
            // the first dive must read 2024/03/15 10:30 25 30 7084.
            assertEquals(expected, dive.getString(0) + " " + dive.getString(1) + " " + dive.getInt(2) + " " + dive.getInt(3) + " " + dive.getString(4));
            assertTrue(dive.getInt(5) > 0);
        }
    }
}
