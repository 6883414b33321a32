/*
 * Updates a BLE5 device whose firmware goes over the air. setUp installs a Ble5StandInDevice with
 * its memory image and passcode, and pairedPage pairs it through BLE5_AddDevicesActivity. The
 * update test goes from BLE5_FWUpdateActivity to OTA_FWUpdateActivity and checks that the saved
 * zip is a valid DFU archive. It then checks that the DFU button starts DfuService with that file
 * and the device's address. The second test blocks the HTTP client so that the firmware check
 * fails, and tearDown disconnects every device so that no connection carries into the next test.
 */
package com.elvefen.diverlogplus.devices;

import static com.elvefen.diverlogplus.devices.Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.customview.dialog.DialogInputPasscode;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.mydevices.MyDeviceDCActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.new2020.dfu.DfuService;
import com.elvefen.diverlogplus.new2020.dfu.OTA_FWUpdateActivity;
import com.elvefen.diverlogplus.new2020.newble.BLE5_AddDevicesActivity;
import com.elvefen.diverlogplus.new2020.newble.BLE5_BluetoothDevice;
import com.elvefen.diverlogplus.new2020.newble.BLE5_FWUpdateActivity;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.koushikdutta.async.future.Cancellable;
import com.koushikdutta.async.future.SimpleCancellable;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;

import ble5device.Ble5MemoryImage;
import ble5device.Ble5StandInDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import no.nordicsemi.android.dfu.internal.ArchiveInputStream;
import sun.misc.Unsafe;

/** Newer devices: the release's DFU package goes to the over-the-air folder and on to the Nordic DFU service. */
@RunWith(RobolectricTestRunner.class)
public class OtaTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        bluetoothOn();
        app = RuntimeEnvironment.getApplication();
        // Both Bluetooth runtime permissions are granted up front, so the screens can scan and
        // connect without a permission prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
        // The base name GD plus SERIAL, the model 7168 and the passcode 246810 set here must match
        // the DcDeviceItem built and the code typed in pairedPage.
        new Ble5StandInDevice("GD" + SERIAL, "00:11:22:33:44:66", new Ble5MemoryImage(7168, SERIAL, 1000100, "246810")).install(app);
    }

    @After
    public void tearDown() {
        // BLE5_BluetoothDevice is a shared instance, so connections made in one test are dropped
        // here before the next test runs.
        BLE5_BluetoothDevice.getInstance().disconnectAllDC();
    }

    /** Pairs the stand-in with its passcode, as a new user does, and goes on to its device page. */
    private MyDeviceDCActivity pairedPage() {
        DcDeviceItem item = new DcDeviceItem("7168", SERIAL, "i330R", "");
        item.setDcBaseName("GD" + SERIAL);
        Intent intent = new Intent(app, BLE5_AddDevicesActivity.class).putExtra("DC_DEVICE", item);
        BLE5_AddDevicesActivity add = Robolectric.buildActivity(BLE5_AddDevicesActivity.class, intent).setup().get();
        // The Passcode fragment appears asynchronously and its view may not exist yet, so both are
        // waited for before typing.
        until(15, () -> passcode(add) != null && passcode(add).getView() != null);
        ((EditText) passcode(add).getView().findViewById(R.id.edt_id)).setText("246810");
        passcode(add).getView().findViewById(R.id.bt_done_id).performClick();
        // The action layout becoming visible is taken as the pairing having succeeded.
        until(15, () -> add.findViewById(R.id.id_layout_dc_action).getVisibility() == View.VISIBLE);
        add.findViewById(R.id.id_btn_go_to_dc_settings).performClick();
        return next(add, MyDeviceDCActivity.class);
    }

    private static DialogInputPasscode passcode(BLE5_AddDevicesActivity activity) {
        return (DialogInputPasscode) activity.getSupportFragmentManager().findFragmentByTag("Passcode");
    }

    /**
     * Opens the file with the DFU library's archive reader as on a device. The reader names each entry by
     * its path from the working directory, which is "/" for an app there; the JVM keeps its own, so it is
     * "/" while the reader runs.
     */
    private static ArchiveInputStream dfuArchive(File file) throws Exception {
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        Object fs = null;
        for (Field f : File.class.getDeclaredFields()) {
            // Finds File's static field of type java.io.FileSystem by its type and reads the
            // instance through Unsafe.
            if (f.getType().getName().equals("java.io.FileSystem")) fs = unsafe.getObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f));
        }
        // userDir is the directory this FileSystem resolves relative paths against; the JVM's
        // value is kept so it can be put back.
        long userDir = unsafe.objectFieldOffset(fs.getClass().getDeclaredField("userDir"));
        Object jvmDir = unsafe.getObject(fs, userDir);
        unsafe.putObject(fs, userDir, "/");
        try {
            return new ArchiveInputStream(new FileInputStream(file), 0, 0);
        } finally {
            // The finally restores the JVM's directory even if the reader throws, so only this
            // constructor runs with / as the directory.
            unsafe.putObject(fs, userDir, jvmDir);
        }
    }

    @Test
    public void updateDownloadsADfuPackageAndStartsTheDfuServiceOnTheRestartedDevice() throws Exception {
        MyDeviceDCActivity page = pairedPage();
        page.findViewById(R.id.layout_dive_dc_fw_update_id).performClick();
        BLE5_FWUpdateActivity update = next(page, BLE5_FWUpdateActivity.class);
        // Waits for the update button row before tapping; the screen finishes once it has handed
        // over to OTA_FWUpdateActivity.
        until(30, () -> update.findViewById(R.id.id_layout_btn).getVisibility() == View.VISIBLE);
        update.findViewById(R.id.id_btn_update_fw).performClick();
        until(30, update::isFinishing);
        OTA_FWUpdateActivity ota = next(update, OTA_FWUpdateActivity.class);
        // The package is expected in the over-the-air folder under this exact name, and the
        // service's file-path extra is later compared with this path.
        File saved = new File(MediaHelper.pathOTAUpdateFirmware(app), "AQUGD.1000300.zip");
        try (ArchiveInputStream dfu = dfuArchive(saved)) {
            // A usable DFU package needs both an application image and its init packet.
            assertTrue(dfu.applicationImageSize() > 0 && dfu.getApplicationInit().length > 0);
        }

        ota.findViewById(R.id.id_btn_update_fw).performClick();
        // Robolectric does not launch activities started for a result, so the scan screen is built
        // from the recorded intent and its result is passed back by hand.
        ShadowActivity.IntentForResult pick = shadowOf(ota).getNextStartedActivityForResult();
        ScanBTDevicesFoundActivity found = Robolectric.buildActivity(ScanBTDevicesFoundActivity.class, pick.intent).setup().get();
        // 6100 ms of looper time lets the scan list the installed device at position 0.
        idle(6100);
        shadowOf((ListView) found.findViewById(R.id.id_lv_devices)).performItemClick(0);
        shadowOf(ota).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(found).getResultIntent());
        until(30, () -> ota.findViewById(R.id.id_btn_dfu).getVisibility() == View.VISIBLE);
        ota.findViewById(R.id.id_btn_dfu).performClick();
        // Robolectric records the service start instead of running DfuService, so the test checks
        // the intent's component and the DFU library's extras.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertEquals(saved.getPath(), service.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH"));
        // The expected address differs from the installed 00:11:22:33:44:66 only in its last byte,
        // 67.
        assertEquals("00:11:22:33:44:67", service.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
    }

    /** With no network the firmware check fails: the screen says so, and does not call the device's firmware the latest. */
    @Test
    public void aFailedFirmwareCheckIsShownAsAnError() {
        // Fails each connection at socket time by reporting an IOException to the connect
        // callback, so no request through this client reaches the network.
        SimpleMiddleware noNetwork = new SimpleMiddleware() {
            @Override
            public Cancellable getSocket(GetSocketData data) {
                data.connectCallback.onConnectCompleted(new IOException("no network"), null);
                return new SimpleCancellable();
            }
        };
        // Ion's default client is the one the app's requests go through, so the middleware added
        // here applies to the screen's check; the finally removes it for later tests.
        AsyncHttpClient http = Ion.getDefault(app).getHttpClient();
        http.insertMiddleware(noNetwork);
        try {
            DcDeviceItem item = new DcDeviceItem("7168", SERIAL, "i330R", "");
            item.setDcFirmwareVer("1000100");
            Robolectric.buildActivity(BLE5_FWUpdateActivity.class,
                    new Intent(app, BLE5_FWUpdateActivity.class).putExtra("DC_SELECTED", item)).setup();
            // The failed request completes asynchronously, so the test waits for the dialog before
            // reading its message.
            until(15, () -> ShadowDialog.getLatestDialog() != null);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(app.getString(R.string.title_not_found_firware), message.getText().toString());
        } finally {
            http.getMiddleware().remove(noNetwork);
        }
    }
}
