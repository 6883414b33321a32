package com.elvefen.diverlogplus.devices;

import static com.elvefen.diverlogplus.devices.Rig.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.mydevices.AddDevicesActivity;
import com.elvefen.diverlogplus.mydevices.MyDeviceDCActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubdevice.StandInDiveComputer;

@RunWith(RobolectricTestRunner.class)
public class PairTest {

    @Before
    public void setUp() {
        // Resets app state and grants Bluetooth, location and storage; AsyncTasks then run inline
        // on the calling thread.
        bluetoothOn();
    }

    @Test
    public void scanPickAndPairReadsSettingsAndListsTheDevice() {
        StandInDiveComputer dc = veo4();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.id_viewPager)).setCurrentItem(1);
        idle(1000);
        main.findViewById(R.id.id_btn_add_device).performClick();
        ScanBTDevicesActivity scan = next(main, ScanBTDevicesActivity.class);
        scan.findViewById(R.id.id_start_scanning_bluetooth).performClick();
        ScanBTDevicesFoundActivity found = next(scan, ScanBTDevicesFoundActivity.class);
        idle(6000);
        dc.advertise();
        idle(100);
        shadowOf((ListView) found.findViewById(R.id.id_lv_devices)).performItemClick(0);
        AddDevicesActivity add = next(found, AddDevicesActivity.class);
        until(60, () -> add.findViewById(R.id.id_layout_dc_action).getVisibility() == View.VISIBLE && dc.commands.contains("A8"));

        ArrayList<ContentValues> devices = new SQLQueryDcDevice(RuntimeEnvironment.getApplication()).getAllDevice();
        assertEquals(dc.commands.toString(), 1, devices.size());
        assertEquals(SERIAL, devices.get(0).getAsString("SERIALNO"));
        assertEquals("1A", devices.get(0).getAsString("FIRMWARE"));
        assertEquals(1, new SQLQueryDcDevice(add).rawQuery("SELECT * FROM DC_SETTINGS WHERE DCID=7084 AND DCSERIALNO=123456").getCount());

        add.findViewById(R.id.id_btn_back_to_my_devices).performClick();
        // The device list is refreshed by hand with 0, 0 after going back, so it reads the new row
        // from the database.
        main.getDevicesTabRefreshListener().onRefreshDevices(0, 0);
        idle(1000);
        ListView list = main.findViewById(R.id.id_lv_devices);
        assertEquals(1, list.getAdapter().getCount());

        // Tapping the only row opens the device page, whose max-depth line for a device with no
        // dives is the title, a colon and nothing more.
        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        MyDeviceDCActivity page = next(main, MyDeviceDCActivity.class);
        assertEquals(page.getString(R.string.statistics_max_depth_title) + ": ",
                ((TextView) page.findViewById(R.id.id_tv_max_depth)).getText().toString());
    }
}
