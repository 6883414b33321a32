package com.elvefen.diverlogplus.devices;

import static com.elvefen.diverlogplus.devices.Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adddive.downloaddive.AddDiveBTActivity;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubdevice.StandInDiveComputer;

/** Download dives: the device's log is listed, the picked dive lands in the database with its profile. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() {
        bluetoothOn();
    }

    @Test
    public void pickedDiveIsStoredWithItsProfile() {
        StandInDiveComputer dc = veo4WithDive();
        storeSettings(dc);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanBTDevicesFoundActivity.class).putExtra("ADD_DIVE_MODE", 1);
        ScanBTDevicesFoundActivity found = Robolectric.buildActivity(ScanBTDevicesFoundActivity.class, intent).setup().get();
        idle(6000);
        dc.advertise();
        idle(100);
        shadowOf((ListView) found.findViewById(R.id.id_lv_devices)).performItemClick(0);
        AddDiveBTActivity add = next(found, AddDiveBTActivity.class);
        until(60, () -> add.findViewById(R.id.id_layout_dive_list).getVisibility() == View.VISIBLE);
        ListView dives = add.findViewById(R.id.id_lv_dives);
        assertEquals(dc.commands.toString(), 1, dives.getAdapter().getCount());

        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_download_dives));
        until(60, add::isFinishing);
        Cursor dive = new SQLQueryDcDevice(add).rawQuery("SELECT DIVEID, DIVEDATE, BTIME, MDEPTH FROM DIVEDATA WHERE MODELID='7084' AND MODELSERNO='123456'");
        assertTrue(dive.moveToFirst());
        assertEquals("2024/03/15", dive.getString(1));
        assertEquals(25, dive.getInt(2));
        assertEquals(30, dive.getInt(3));
        Cursor profile = new SQLQueryDcDevice(add).rawQuery("SELECT COUNT(*) FROM DIVEDETAILS WHERE DIVEID=" + dive.getInt(0));
        profile.moveToFirst();
        assertTrue(profile.getInt(0) > 0);
    }
}
