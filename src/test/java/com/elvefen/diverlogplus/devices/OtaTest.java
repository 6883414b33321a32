package com.elvefen.diverlogplus.devices;

import static com.elvefen.diverlogplus.devices.Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.mydevices.MyDeviceDCActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.new2020.dfu.DfuService;
import com.elvefen.diverlogplus.new2020.dfu.OTA_FWUpdateActivity;
import com.elvefen.diverlogplus.new2020.newble.BLE5_BluetoothDevice;
import com.elvefen.diverlogplus.new2020.newble.BLE5_FWUpdateActivity;
import com.elvefen.diverlogplus.utils.MediaHelper;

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

import java.io.File;

/** Newer devices: the release goes to the over-the-air folder and on to the Nordic DFU service. */
@RunWith(RobolectricTestRunner.class)
public class OtaTest {

    private Application app;
    private BluetoothDevice dc;

    @Before
    public void setUp() {
        TestSupport.server();
        bluetoothOn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
        dc = new Ble5StandInDevice("GD" + SERIAL, "00:11:22:33:44:66", new Ble5MemoryImage(7168, SERIAL, 1000100, "246810")).install(app);
    }

    @After
    public void tearDown() {
        BLE5_BluetoothDevice.getInstance().disconnectAllDC();
    }

    private DcDeviceItem i330R() {
        DcDeviceItem item = new DcDeviceItem("7168", SERIAL, "i330R", "03/01/2024, 10:00:00");
        item.setDcFirmwareVer("1000100");
        item.setDcLCDVer("");
        item.setTotalDive("0");
        item.setEdt("");
        item.setMaxDepth("0 M");
        item.setMinTemp("0°C");
        return item;
    }

    private MyDeviceDCActivity page() {
        new com.elvefen.diverlogplus.database.SQLQueryDcDevice(app).insertDevice("7168", SERIAL, "i330R", "1000100", "", "", "0", "", "0 M", "0°C", "", "");
        Intent intent = new Intent(app, MyDeviceDCActivity.class).putExtra("DC_SELECTED", i330R());
        return Robolectric.buildActivity(MyDeviceDCActivity.class, intent).setup().get();
    }

    @Test
    public void newerReleaseIsDownloadedForTheOverTheAirUpdate() {
        MyDeviceDCActivity page = page();
        page.findViewById(R.id.layout_dive_dc_fw_update_id).performClick();
        BLE5_FWUpdateActivity update = next(page, BLE5_FWUpdateActivity.class);
        until(10, () -> update.findViewById(R.id.id_layout_btn).getVisibility() == View.VISIBLE);
        update.findViewById(R.id.id_btn_update_fw).performClick();
        until(10, update::isFinishing);
        assertNotNull(next(update, OTA_FWUpdateActivity.class));
        assertTrue(new File(MediaHelper.pathOTAUpdateFirmware(app), "AQUGD.1000300.zip").length() > 0);
    }

    @Test
    public void otaRestartsTheDeviceInDfuModeAndStartsTheDfuService() throws Exception {
        MyDeviceDCActivity page = page();
        page.findViewById(R.id.btn_dfu_id).performClick();
        OTA_FWUpdateActivity ota = next(page, OTA_FWUpdateActivity.class);
        new File(MediaHelper.pathOTAUpdateFirmware(app), "AQUGD.1000300.zip").createNewFile();
        ota.findViewById(R.id.id_btn_update_fw).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(ota).getNextStartedActivityForResult();
        ScanBTDevicesFoundActivity found = Robolectric.buildActivity(ScanBTDevicesFoundActivity.class, pick.intent).setup().get();
        idle(6000);
        found.onLeScan(dc, -50, new byte[0]);
        idle(100);
        shadowOf((ListView) found.findViewById(R.id.id_lv_devices)).performItemClick(0);
        shadowOf(ota).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(found).getResultIntent());

        // The device answers the start-OTA packet by restarting as "DfuTarg".
        BluetoothDevice dfu = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        shadowOf(dfu).setName("DfuTarg");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(dfu, null, -50, 0));
        until(30, () -> ota.findViewById(R.id.id_btn_dfu).getVisibility() == View.VISIBLE);
        ota.findViewById(R.id.id_btn_dfu).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH").endsWith("AQUGD.1000300.zip"));
        assertEquals("00:11:22:33:44:77", service.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
    }
}
