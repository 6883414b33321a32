package com.elvefen.diverlogplus.devices;

import static com.elvefen.diverlogplus.devices.Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ListView;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.bluetoothlib.Constants;
import com.elvefen.diverlogplus.database.MyDatabaseHelper;
import com.elvefen.diverlogplus.moreact.DebugActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.settings.Flow;
import com.elvefen.diverlogplus.utils.MediaHelper;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import stubdevice.StandInDiveComputer;

/** Tech support: the device memory goes into the zipped report attached to the mail. */
@RunWith(RobolectricTestRunner.class)
public class TechSupportTest {

    @Before
    public void setUp() {
        bluetoothOn();
        // Registers one activity for a text/plain multi-item send, so a package-manager query for
        // that intent finds a compose target to start.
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
    public void withoutADeviceTheAppsDatabaseIsZippedAndMailed() throws Exception {
        MainActivity main = Flow.main();
        SQLiteDatabase db = MyDatabaseHelper.getInstance(main).getWritableDatabase();
        // Two dives are stored, so the copy inside the zip must hold exactly two DIVEDATA rows.
        Flow.addDive(db, 1, 1, "2024/01/02", "09:00", 20, 30);
        Flow.addDive(db, 2, 2, "2024/01/03", "09:00", 25, 40);
        Flow.tab(main, 4);
        // Item 7 of the list on tab 4 brings up the SEND_TECH_SUPPORT dialog, and its no button
        // takes the path without a device.
        Flow.clickItem(main.findViewById(R.id.id_list), 7);
        Flow.dialogFragment(main, "SEND_TECH_SUPPORT").findViewById(R.id.bt_no_id).performClick();

        Intent mail;
        // Other activities started earlier are drained and skipped. If no multi-item send was
        // started, the queue yields null and getAction throws, which fails the test.
        do {
            mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_SEND_MULTIPLE.equals(mail.getAction()));
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        File unzipped = new File(main.getCacheDir(), "support");
        // The attachment Uri's last path segment names the zip inside the app's temp folder. The
        // archive is password-protected, so the password is set before extractAll unpacks it into
        // the cache folder.
        ZipFile zip = new ZipFile(new File(MediaHelper.getFileDirPath(main, "/temp"), attached.get(0).getLastPathSegment()));
        zip.setPassword("ZIP_PASSWORD_PLACEHOLDER");
        zip.extractAll(unzipped.getPath());
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(new File(unzipped, "edivelog_plus.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, DatabaseUtils.queryNumEntries(copy, "DIVEDATA"));
    }

    @Test
    public void deviceMemoryIsZippedAndMailed() {
        StandInDiveComputer dc = veo4WithDive();
        storeSettings(dc);
        DebugActivity debug = debugScreen(dc);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda keep the intent it finds. Any other started intent
        // polled here is consumed and dropped.
        Intent[] mail = new Intent[1];
        until(120, () -> {
            Intent started = app.getNextStartedActivity();
            if (started != null && Intent.ACTION_SEND_MULTIPLE.equals(started.getAction())) mail[0] = started;
            return mail[0] != null;
        });
        ArrayList<Uri> attached = mail[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Exactly one attachment is expected, and it must be the zip.
        assertEquals(1, attached.size());
        assertTrue(attached.get(0).toString().endsWith(".zip"));
        // The last B1 must lie beyond position 170 of the recorded commands, so a session that
        // stops asking for B1 early fails. The full record is the failure message.
        assertTrue(dc.commands.toString(), dc.commands.lastIndexOf("B1") > 170);
    }

    @Test
    public void aStrayPacketWhileAHeaderPageIsAwaitedIsDropped() throws Exception {
        StandInDiveComputer dc = veo4WithDive();
        storeSettings(dc);
        dc.silent.add("B1");
        DebugActivity debug = debugScreen(dc);
        // Waits until B1 has actually been asked for before the stray packet is sent.
        until(30, () -> dc.commands.contains("B1"));
        // the header page is asked for and none of it has come: a packet not starting with 90 arrives
        Field callback = DebugActivity.class.getDeclaredField("mGattCallback");
        callback.setAccessible(true);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Constants.PELAGIC_DEV_TO_HOST_UUID, 0, 0);
        // The test has no assertion: it passes as long as onCharacteristicChanged returns without
        // throwing.
        notify.setValue(new byte[]{(byte) 0xCD, 0x41, 0, 2, 0x12, 0x34});
        ((BluetoothGattCallback) callback.get(debug)).onCharacteristicChanged(null, notify);
    }

    /** Tech support's device list, as More opens it: the advertising device is tapped. */
    private static DebugActivity debugScreen(StandInDiveComputer dc) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanBTDevicesFoundActivity.class).putExtra("ADD_DIVE_MODE", -1);
        ScanBTDevicesFoundActivity found = Robolectric.buildActivity(ScanBTDevicesFoundActivity.class, intent).setup().get();
        idle(6000);
        dc.advertise();
        idle(100);
        shadowOf((ListView) found.findViewById(R.id.id_lv_devices)).performItemClick(0);
        return next(found, DebugActivity.class);
    }
}
