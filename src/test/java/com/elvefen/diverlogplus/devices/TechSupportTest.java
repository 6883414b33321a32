package com.elvefen.diverlogplus.devices;

import static com.elvefen.diverlogplus.devices.Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.moreact.DebugActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

import stubdevice.StandInDiveComputer;

/** Tech support: the device memory goes into the zipped report attached to the mail. */
@RunWith(RobolectricTestRunner.class)
public class TechSupportTest {

    @Before
    public void setUp() {
        bluetoothOn();
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        gmail.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        gmail.activityInfo.applicationInfo.packageName = "com.google.android.gm";
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, gmail);
    }

    @Test
    public void deviceMemoryIsZippedAndMailed() {
        StandInDiveComputer dc = veo4WithDive();
        storeSettings(dc);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanBTDevicesFoundActivity.class).putExtra("ADD_DIVE_MODE", -1);
        ScanBTDevicesFoundActivity found = Robolectric.buildActivity(ScanBTDevicesFoundActivity.class, intent).setup().get();
        idle(6000);
        dc.advertise();
        idle(100);
        shadowOf((ListView) found.findViewById(R.id.id_lv_devices)).performItemClick(0);
        DebugActivity debug = next(found, DebugActivity.class);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] mail = new Intent[1];
        until(120, () -> {
            Intent started = app.getNextStartedActivity();
            if (started != null && Intent.ACTION_SEND_MULTIPLE.equals(started.getAction())) mail[0] = started;
            return mail[0] != null;
        });
        ArrayList<Uri> attached = mail[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        assertTrue(attached.get(0).toString().endsWith(".zip"));
        assertTrue(dc.commands.toString(), dc.commands.lastIndexOf("B1") > 170);
    }
}
