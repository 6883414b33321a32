/*
 * Runs the app's BLE flows for model 7168 against the device field: pairing with right, wrong and
 * short passcodes, dive download from the dive list, backups, settings sync, display settings and
 * AutoSyncDiveServices. Before each test, setUp resets process state, grants Bluetooth and
 * location permissions, installs a device whose Ble5MemoryImage holds two dives, and empties the
 * tables the tests read; tearDown disconnects every DC. The app answers on other threads, so steps
 * wait through waitFor, which idles the main looper until a condition holds or 15 s pass. The
 * asserts then check database rows, the image's registers and the frames the device received.
 */
package com.elvefen.diverlogplus.ble5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.customview.dialog.DialogInputPasscode;
import com.elvefen.diverlogplus.database.MyDatabaseHelper;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.database.SQLQueryDiveData;
import com.elvefen.diverlogplus.locations.Screens;
import com.elvefen.diverlogplus.maintab.DiveListTab;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.mydevices.MyDeviceDCActivity;
import com.elvefen.diverlogplus.mydevices.MyDeviceDetailActivity;
import com.elvefen.diverlogplus.mydevices.MyDeviceSettingsActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesActivity;
import com.elvefen.diverlogplus.new2020.newble.BLE5_AddDevicesActivity;
import com.elvefen.diverlogplus.new2020.newble.BLE5_AddDiveBTActivity;
import com.elvefen.diverlogplus.new2020.newble.BLE5_BackupDataActivity;
import com.elvefen.diverlogplus.new2020.newble.BLE5_BluetoothDevice;
import com.elvefen.diverlogplus.new2020.newble.BLE5_SyncDevicesActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.services.AutoSyncDiveServices;
import com.elvefen.diverlogplus.settings.Flow;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The newer devices (7168/7177) against the stand-in device: pair, download, sync settings, backup, auto-sync. */
@RunWith(RobolectricTestRunner.class)
public class Ble5DevicesTest {

    /**
     * Serial shared by the image, the advertised name GD plus serial, dcItem and every SQL query
     * below.
     */
    static final String SERIAL = "123456";
    /**
     * The only passcode the image accepts; the tests enter other values to see them refused.
     */
    static final String PASSCODE = "246810";

    Application app;
    Ble5MemoryImage image;
    Ble5StandInDevice device;
    SQLQueryDcDevice devices;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test is a new process: the database opens afresh where the system keeps its files
        TestSupport.reset();
        // Granted up front, so the app's checks for these runtime permissions pass without any
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The firmware 1000100 given here reappears as the FIRMWARE column after pairing and as
        // the firmware argument of paired.
        image = new Ble5MemoryImage(7168, SERIAL, 1000100, PASSCODE);
        // The two dives' sample arrays hold five and three depths, all above zero, eight in all,
        // which is the DEPTH>0 count expected after a download. The first dive's largest sample,
        // 18, is the MDEPTH its DIVEDATA query checks.
        image.addDive(1, 2024, 3, 5, 9, 30, 20, new int[]{5, 12, 18, 10, 4});
        image.addDive(2, 2024, 3, 5, 13, 15, 20, new int[]{6, 9, 3});
        // Named GD plus the serial, the same base name dcItem sets, at a fixed address; it is
        // installed into the application before any activity scans.
        device = new Ble5StandInDevice("GD" + SERIAL, "00:11:22:33:44:55", image);
        device.install(app);
        devices = new SQLQueryDcDevice(app);
        // start each from empty tables
        SQLiteDatabase db = MyDatabaseHelper.getInstance(app).getWritableDatabase();
        // Emptying these tables makes every count asserted in the tests start from zero, whatever
        // the database file already holds.
        for (String table : new String[]{"DIVEDATA", "DIVEDETAILS", "DIVE_DC_SETTINGS", "DC_SETTINGS", "bluetooth_devices"}) {
            db.execSQL("DELETE FROM " + table);
        }
    }

    @After
    public void tearDown() {
        // Disconnecting through the BLE5_BluetoothDevice singleton keeps a connection left by one
        // test from reaching the next.
        BLE5_BluetoothDevice.getInstance().disconnectAllDC();
    }

    /** Runs the main looper until the condition holds; the app's timers answer on their own threads. */
    static void waitFor(BooleanSupplier condition) {
        // A 15 s wall-clock budget; once it has passed with the condition still false, the assert
        // fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the work posted to the main thread, and the 10 ms sleep gives the app's
            // other threads time to deliver their answers before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever the step that made the condition true has just posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    DcDeviceItem dcItem() {
        DcDeviceItem item = new DcDeviceItem("7168", SERIAL, "i330R", "");
        // The base name matches the name the device advertises in setUp.
        item.setDcBaseName("GD" + SERIAL);
        return item;
    }

    /** The row pairing leaves: the identity the device handed out, auto-sync as asked. */
    void paired(String autoSync) {
        StringBuilder identity = new StringBuilder();
        // Joins the identity bytes as decimals separated by ", ", the format the IDENTITY column
        // holds after a real pairing, as the first pairing test asserts.
        for (byte b : image.identity()) identity.append(identity.length() == 0 ? "" : ", ").append(b);
        // Stores a row as pairing would, with firmware 1000100 and the joined identity in the
        // eleventh argument; the other fields are empty or "0".
        devices.insertDevice("7168", SERIAL, "i330R", "1000100", "", "", "0", "", "0", "0", identity.toString(), "");
        // "1" puts the device on auto-sync's list and "0" leaves it off;
        // autoSyncWithNoDeviceToSyncSaysStop depends on "0".
        devices.updateAutoSync("7168", SERIAL, autoSync);
    }

    static DialogInputPasscode passcodeDialog(FragmentActivity activity) {
        // Looks the dialog up by its fragment tag "Passcode"; the result is null until the app
        // shows the dialog.
        return (DialogInputPasscode) activity.getSupportFragmentManager().findFragmentByTag("Passcode");
    }

    static void enterPasscode(FragmentActivity activity, String passcode) {
        DialogInputPasscode dialog = passcodeDialog(activity);
        ((EditText) dialog.getView().findViewById(R.id.edt_id)).setText(passcode);
        // Done submits the typed text, so callers must first wait until the dialog's view exists,
        // as pairingAsksThePasscode does.
        dialog.getView().findViewById(R.id.bt_done_id).performClick();
    }

    /** Opens pairing for the device and waits for the passcode it asks. */
    BLE5_AddDevicesActivity pairingAsksThePasscode() {
        Intent intent = new Intent(app, BLE5_AddDevicesActivity.class).putExtra("DC_DEVICE", dcItem());
        BLE5_AddDevicesActivity activity = Robolectric.buildActivity(BLE5_AddDevicesActivity.class, intent).setup().get();
        // Both checks are needed, because the fragment can be added before its view is created,
        // and enterPasscode reads that view.
        waitFor(() -> passcodeDialog(activity) != null && passcodeDialog(activity).getView() != null);
        return activity;
    }

    @Test
    public void pairWithPasscodeStoresIdentityAndSettingsAndRefusesAWrongOne() {
        // 3125 mV is expected back as BATTERY "3.125" in the stored row.
        image.setBatteryMillivolts(3125);
        BLE5_AddDevicesActivity activity = pairingAsksThePasscode();
        enterPasscode(activity, "111111");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // its only button, "close"
        // A refused passcode leaves no device row.
        assertEquals(0, devices.getDeviceByID("7168", SERIAL).size());

        // After the error is closed the app asks for the passcode again, so the same dialog wait
        // comes before the right passcode is entered.
        waitFor(() -> passcodeDialog(activity) != null && passcodeDialog(activity).getView() != null);
        enterPasscode(activity, PASSCODE);
        // Pairing is taken as finished when the action layout becomes visible.
        waitFor(() -> activity.findViewById(R.id.id_layout_dc_action).getVisibility() == View.VISIBLE);

        ContentValues row = devices.getDeviceByID("7168", SERIAL);
        assertEquals("1000100", row.getAsString("FIRMWARE"));
        assertEquals("65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80", row.getAsString("IDENTITY"));
        assertEquals("3.125", row.getAsString("BATTERY"));
        // Pairing also stores exactly one DC_SETTINGS row for this model and serial.
        assertEquals(1, devices.rawQuery("SELECT * FROM DC_SETTINGS WHERE DCID=7168 AND DCSERIALNO=123456").getCount());
    }

    @Test
    public void pairingRefusesAShortPasscodeLikeAWrongOne() {
        // A four-digit passcode gets the same outcome as a wrong one: an alert and no row.
        enterPasscode(pairingAsksThePasscode(), "2468");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, devices.getDeviceByID("7168", SERIAL).size());
    }

    @Test
    public void pairingWaitsForCalibrationAndDeviceRecordThatFollowTheirDone() {
        // With lateData, these two reads answer DONE before their data, so pairing only succeeds
        // if it keeps waiting for the data to arrive.
        device.lateData(Ble5MemoryImage.READ_HW_CAL, Ble5MemoryImage.READ_DEVICE_REC);
        Intent intent = new Intent(app, BLE5_AddDevicesActivity.class).putExtra("DC_DEVICE", dcItem());
        BLE5_AddDevicesActivity activity = Robolectric.buildActivity(BLE5_AddDevicesActivity.class, intent).setup().get();
        waitFor(() -> passcodeDialog(activity) != null && passcodeDialog(activity).getView() != null);
        enterPasscode(activity, PASSCODE);
        Screens.waitFor(() -> activity.findViewById(R.id.id_layout_dc_action).getVisibility() == View.VISIBLE);
        assertEquals("1000100", devices.getDeviceByID("7168", SERIAL).getAsString("FIRMWARE"));
    }

    @Test
    public void pairingLeftBeforeTheDeviceConnectsStopsItsCountdown() {
        // No device answers to serial 654321, so the connection never comes.
        Intent intent = new Intent(app, BLE5_AddDevicesActivity.class).putExtra("DC_DEVICE", new DcDeviceItem("7168", "654321", "i330R", ""));
        // The activity is paused, stopped and destroyed at once; the 61 s idle covers four 15 s
        // attempts, 60 s, plus one second, and no dialog may appear in that time.
        Robolectric.buildActivity(BLE5_AddDevicesActivity.class, intent).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));    // the first try and three retries, 15 s each
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void diveLogBluetoothFindsTheDeviceByTheAppsScanAndDownloadsItsDives() {
        MainActivity main = Screens.main(2);
        // Auto-sync stays off, so the manual download is the only one that saves dives.
        paired("0");
        Screens.fragment(main, DiveListTab.class).getView().findViewById(R.id.id_action_bluetooth).performClick();
        ScanBTDevicesFoundActivity found = Screens.next(main, ScanBTDevicesFoundActivity.class);
        ListView devicesFound = found.findViewById(R.id.id_lv_devices);
        // The scan list must hold exactly the one installed device before its row is clicked.
        Screens.waitFor(() -> devicesFound.getAdapter().getCount() == 1);
        shadowOf(devicesFound).performItemClick(0);
        BLE5_AddDiveBTActivity activity = Screens.next(found, BLE5_AddDiveBTActivity.class);

        ListView dives = activity.findViewById(R.id.id_lv_dives);
        // The dive list is ready once both of the image's dives are listed.
        waitFor(() -> dives.getAdapter().getCount() == 2);
        shadowOf(activity).clickMenuItem(R.id.action_download_dives);
        waitFor(activity::isFinishing);

        // Expects two dives, the 09:30 dive with maximum depth 18, and eight detail samples, the
        // five plus three depths given in setUp.
        assertEquals(2, new SQLQueryDiveData(app).doExecute(0).size());
        assertEquals(1, new SQLQueryDiveData(app).rawQuery(
                "SELECT * FROM DIVEDATA WHERE MODELID=7168 AND DIVEDATE='2024/03/05' AND DIVETIME='09:30' AND MDEPTH=18").getCount());
        assertEquals(8, new SQLQueryDiveData(app).rawQuery("SELECT * FROM DIVEDETAILS WHERE DEPTH>0").getCount());
    }

    @Test
    public void techSupportBackupZipsTheDeviceMemory() throws Exception {
        paired("0");
        PDCBean pdc = new PDCBean();
        pdc.MODELID = "7168";
        Intent intent = new Intent(app, BLE5_BackupDataActivity.class).putExtra("DC_DEVICE", dcItem()).putExtra("PDC_DEVICE", pdc);
        BLE5_BackupDataActivity activity = Robolectric.buildActivity(BLE5_BackupDataActivity.class, intent).setup().get();

        // The backup activity finishes on its own once the zip is written.
        waitFor(activity::isFinishing);
        // The zip goes to the temp folder under the app's file directory; exactly one is expected,
        // named with i330R- and the serial first.
        File[] zips = new File(MediaHelper.getFileDirPath(app, "").concat("/temp")).listFiles((d, n) -> n.endsWith(".zip"));
        assertNotNull(zips);
        assertEquals(1, zips.length);
        assertTrue(zips[0].getName().startsWith("i330R-" + SERIAL));
        // the logs and the profiles were read from flash
        assertEquals(2, device.received().stream().filter(f -> (f[2] & 0xFF) == 0x1A).count());
    }

    Intent backupIntent(DcDeviceItem item) {
        PDCBean pdc = new PDCBean();
        pdc.MODELID = "7168";
        return new Intent(app, BLE5_BackupDataActivity.class).putExtra("DC_DEVICE", item).putExtra("PDC_DEVICE", pdc);
    }

    /** Backs up the paired device whose reads answer DONE before their data: the logs and the profiles are still read. */
    void backupWithLateData(Integer... readCmds) {
        paired("0");
        device.lateData(readCmds);
        BLE5_BackupDataActivity activity = Robolectric.buildActivity(BLE5_BackupDataActivity.class, backupIntent(dcItem())).setup().get();
        Screens.waitFor(activity::isFinishing);
        // As in techSupportBackupZipsTheDeviceMemory, two received frames must have 0x1A as their
        // third byte.
        assertEquals(2, device.received().stream().filter(f -> (f[2] & 0xFF) == 0x1A).count());
    }

    @Test
    public void backupWaitsForCalibrationAndDeviceDataThatFollowTheirDone() {
        backupWithLateData(Ble5MemoryImage.READ_HW_CAL, Ble5MemoryImage.READ_DEVICE_REC);
    }

    @Test
    public void backupWaitsForAFlashMapThatFollowsItsDone() {
        backupWithLateData(Ble5MemoryImage.READ_EXFLASHMAP);
    }

    @Test
    public void backupAfterThePasscodeTakesTheFirmwareFromTheWakeupAnswer() {
        paired("0");
        // Replaces the stored identity with one the device refuses, so the backup has to ask for
        // the passcode.
        devices.updateIdentityCode("7168", SERIAL, "1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16");  // one the device no longer takes
        BLE5_BackupDataActivity activity = Robolectric.buildActivity(BLE5_BackupDataActivity.class, backupIntent(dcItem())).setup().get();
        waitFor(() -> passcodeDialog(activity) != null && passcodeDialog(activity).getView() != null);
        enterPasscode(activity, PASSCODE);
        // The check below counts received frames whose third byte is 0x97 and expects none.
        Screens.waitFor(activity::isFinishing);
        // firmware 1000100 needs no authentication
        assertEquals(0, device.received().stream().filter(f -> (f[2] & 0xFF) == 0x97).count());
    }

    @Test
    public void backupOfADeviceThatNeverAnswersEndsAtTheConnectError() {
        // Serial 654321 never answers; 61 s of looper time spans the first try and three 15 s
        // retries, after which the connect error alert must be showing.
        Robolectric.buildActivity(BLE5_BackupDataActivity.class, backupIntent(new DcDeviceItem("7168", "654321", "i330R", ""))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));    // the first try and three retries, 15 s each
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backupLeftWhileLookingForTheDeviceStopsLooking() {
        BLE5_BackupDataActivity activity = Robolectric.buildActivity(BLE5_BackupDataActivity.class, backupIntent(new DcDeviceItem("7168", "654321", "i330R", ""))).setup().get();
        ShadowBluetoothLeScanner scanner = shadowOf(app.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner());
        // Robolectric's shadow scanner lists the scans in progress; exactly one runs while the
        // backup looks for the device.
        assertEquals(1, scanner.getActiveScans().size());
        activity.onBackPressed();
        // Leaving with back must stop that scan.
        assertTrue(scanner.getActiveScans().isEmpty());
    }

    @Test
    public void autoSyncDownloadsNewDivesAndMainShowsItsProgress() {
        paired("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = main.findViewById(R.id.id_tv_sync_dc_name);
        List<String> shown = new ArrayList<>();
        List<String> progress = startAutoSync(Flow.startedService(AutoSyncDiveServices.class));

        // The banner text is sampled on every pass while the layout is visible, because it is
        // hidden again by the end; the loop ends at the STOP broadcast.
        waitFor(() -> {
            if (main.findViewById(R.id.id_layout_auto_sync).getVisibility() == View.VISIBLE) shown.add(name.getText().toString());
            return progress.contains("STOP");
        });
        // The broadcasts begin with WORKING|i330R-123456 and have DONE somewhere later in the
        // list.
        assertEquals("WORKING|i330R-123456", progress.get(0));
        assertTrue(progress.indexOf("DONE") > 0);
        assertTrue(shown.contains("Auto sync: i330R-123456"));
        // Once the sync has stopped, the banner is gone.
        assertEquals(View.GONE, main.findViewById(R.id.id_layout_auto_sync).getVisibility());
        assertEquals(2, new SQLQueryDiveData(app).doExecute(0).size());
        // The device's auto-sync flag is still "1" after the sync.
        assertEquals("1", devices.getDeviceByID("7168", SERIAL).getAsString("AUTOSYNC_FLAG"));
    }

    /** Starts auto-sync with this intent; the list collects what it broadcasts. */
    List<String> startAutoSync(Intent service) {
        List<String> progress = new ArrayList<>();
        // The receiver is registered before the service starts, so the first broadcast is caught;
        // each SYNCED extra is appended in arrival order.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getStringExtra(AutoSyncDiveServices.SYNCED));
            }
        }, new IntentFilter(AutoSyncDiveServices.NOTIFICATION));
        // Creates the service and calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(AutoSyncDiveServices.class, service).create().startCommand(0, 1);
        return progress;
    }

    @Test
    public void autoSyncWithNoDeviceToSyncSaysStop() {
        paired("0");
        // The only stored device has auto-sync off, so the service finds nothing to sync.
        List<String> progress = startAutoSync(new Intent(app, AutoSyncDiveServices.class));
        waitFor(() -> progress.contains("STOP"));
    }

    @Test
    public void autoSyncWhoseDeviceIsNotFoundConnectsToNoOtherAndStops() throws InterruptedException {
        // A row with auto-sync turned on, but for a serial no device answers to.
        devices.insertDevice("7168", "654321", "i330R", "1000100", "", "", "0", "", "0", "0", "", "");
        devices.updateAutoSync("7168", "654321", "1");
        List<String> progress = startAutoSync(new Intent(app, AutoSyncDiveServices.class));
        // Up to 60 one-second looper steps, each followed by a 20 ms real pause for the other
        // threads; the loop ends early at STOP.
        for (int s = 0; s < 60 && !progress.contains("STOP"); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        // STOP must be the only broadcast; with no WORKING, the service never turned to another
        // device.
        assertEquals(List.of("STOP"), progress);
    }

    @Test
    public void autoSyncStopsWhenTheDeviceRefusesItsWakeUp() {
        paired("1");
        // kept from a pairing that asked no passcode: the device, which asks one now, stays locked and refuses read/write
        devices.updateIdentityCode("7168", SERIAL, String.join(", ", Collections.nCopies(16, "0")));
        List<String> progress = startAutoSync(new Intent(app, AutoSyncDiveServices.class));
        waitFor(() -> progress.contains("STOP"));
        // Without DONE, the refused wake-up ended the sync before any download.
        assertFalse(progress.contains("DONE"));
    }

    @Test
    public void autoSyncPassesOverALogWithNoProfileAndEnds() {
        paired("1");
        // the flash map's normal-log end (byte 92) takes in one more, blank log: its start is not below its end
        image.register(Ble5MemoryImage.READ_EXFLASHMAP)[92] += 64;
        List<String> progress = startAutoSync(new Intent(app, AutoSyncDiveServices.class));
        waitFor(() -> progress.contains("STOP"));
        assertTrue(progress.contains("DONE"));
        // The two real dives are still saved, in spite of the extra blank log.
        assertEquals(2, new SQLQueryDiveData(app).doExecute(0).size());
    }

    @Test
    public void syncSettingsWritesTheKeptSettingsToThePickedDevice() {
        paired("0");
        // The kept settings are stored as JSON. The asserts below trace them into the device:
        // diveRate "4" ends up at general byte 20, factorStatus "2" at scuba byte 5, and
        // safetyStop "305" is split into 3 at scuba byte 9 and 5 at byte 8.
        DataPreferences.setUtilitiesSetting("{\"utilitiesSetting\":{\"wetActivationStatus\":\"1\",\"factorStatus\":\"2\","
                + "\"deepStopStatus\":\"1\",\"safetyStop\":\"305\",\"unitsStatus\":\"0\",\"safetyStopDepth\":\"2\",\"diveRate\":\"4\"}}", app);
        BLE5_SyncDevicesActivity activity = syncThePickedDevice();
        waitFor(activity::isFinishing);

        byte[] general = image.register(Ble5MemoryImage.READ_GEN_SET);
        byte[] scuba = image.register(Ble5MemoryImage.READ_SCUBA_SET);
        assertEquals(1, general[18]);                       // WATER
        assertEquals(4, general[20]);                       // DIVESAMPLE
        // 1 << 5 is 32; masking byte 28 with it keeps only that bit, so the other bits are left
        // unchecked.
        assertEquals(1 << 5, general[28] & (1 << 5));       // DEEPSTOP bit
        assertEquals(2, scuba[5]);                          // CONSERVE
        assertEquals(3, scuba[9]);                          // SAFETYTIME 3:05
        assertEquals(5, scuba[8]);
        assertEquals(2, scuba[10]);                         // SAFETYDEPTH
        // The activity returns RESULT_OK with a DC_SELECTED list of one device, and DC_SETTINGS
        // stores the safety time as "305".
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, ((ArrayList<?>) shadowOf(activity).getResultIntent().getSerializableExtra("DC_SELECTED")).size());
        assertEquals("305", SerialParser.queryDBWithOneRecord("SELECT SAFETYTIME FROM DC_SETTINGS WHERE DCID=7168 AND DCSERIALNO=123456").get("SAFETYTIME"));
    }

    /** Opens the sync screen for the device, which it finds and picks, and starts the sync. */
    BLE5_SyncDevicesActivity syncThePickedDevice() {
        // The model and serial point the sync screen at the paired device.
        Intent intent = new Intent(app, BLE5_SyncDevicesActivity.class).putExtra("ADD_DIVE_MODE", 2)
                .putExtra("MODEL_ID", 7168).putExtra("SERIAL_NO", SERIAL);
        BLE5_SyncDevicesActivity activity = Robolectric.buildActivity(BLE5_SyncDevicesActivity.class, intent).setup().get();
        ListView devicesFound = activity.findViewById(R.id.id_lv_devices);
        waitFor(() -> devicesFound.getAdapter().getCount() == 1);
        // The found device arrives already selected, so the sync menu item acts on it without a
        // tap.
        assertTrue(((DcDeviceItem) devicesFound.getAdapter().getItem(0)).isSelected());
        shadowOf(activity).clickMenuItem(R.id.action_sync_settings);
        return activity;
    }

    @Test
    public void syncSettingsWaitsForPagesThatFollowTheirDone() {
        paired("0");
        // With lateData, both settings pages answer DONE before their data, so the sync has to
        // wait for the pages before writing.
        device.lateData(Ble5MemoryImage.READ_GEN_SET, Ble5MemoryImage.READ_SCUBA_SET);
        BLE5_SyncDevicesActivity activity = syncThePickedDevice();
        Screens.waitFor(activity::isFinishing);
        assertEquals(1, image.register(Ble5MemoryImage.READ_GEN_SET)[24]);    // the device's own cells are written back as read
    }

    @Test
    public void syncSettingsToADeviceThatRefusesAStepShowsTheError() {
        // kept with no identity (paired while it asked no passcode): the device answers the all-zero request, then refuses the read-write wake-up
        devices.insertDevice("7168", SERIAL, "i330R", "1000100", "", "", "0", "", "0", "0", "", "");
        // The refusal must surface as an alert whose message is txt_receive_data_error.
        syncThePickedDevice();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.txt_receive_data_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Dive computer settings of the device page (they load what DC_SETTINGS holds). */
    static MyDeviceDetailActivity settings(MyDeviceDCActivity page) {
        // Tapping the DC settings row starts MyDeviceDetailActivity, and Screens.next builds it
        // from the recorded intent.
        page.findViewById(R.id.layout_dive_dc_settings_id).performClick();
        return Screens.next(page, MyDeviceDetailActivity.class);
    }

    static MyDeviceSettingsActivity display(MyDeviceDetailActivity settings) {
        settings.findViewById(R.id.layout_dive_dc_display_id).performClick();
        return Screens.next(settings, MyDeviceSettingsActivity.class);
    }

    /** Taps the row and picks the entry at this position. */
    static void pick(MyDeviceSettingsActivity screen, int row, int position) {
        screen.findViewById(row).performClick();
        // The picker is the dialog fragment tagged "MaxPicker"; the chosen position is then
        // confirmed with its OK button.
        DialogFragment picker = Screens.dialog(screen, "MaxPicker");
        ((NumberPicker) picker.getView().findViewById(R.id.dataPicker_id)).setValue(position);
        picker.getView().findViewById(R.id.bt_ok_id).performClick();
    }

    /** Pairs the device with its passcode and opens its device page. */
    MyDeviceDCActivity pairAndOpenPage() {
        Intent intent = new Intent(app, BLE5_AddDevicesActivity.class).putExtra("DC_DEVICE", dcItem());
        BLE5_AddDevicesActivity add = Robolectric.buildActivity(BLE5_AddDevicesActivity.class, intent).setup().get();
        waitFor(() -> passcodeDialog(add) != null && passcodeDialog(add).getView() != null);
        enterPasscode(add, PASSCODE);
        waitFor(() -> add.findViewById(R.id.id_layout_dc_action).getVisibility() == View.VISIBLE);
        // After pairing, this button opens the device page that settings and display navigate
        // from.
        add.findViewById(R.id.id_btn_go_to_dc_settings).performClick();
        return Screens.next(add, MyDeviceDCActivity.class);
    }

    @Test
    public void displayDimTimeAndBrightnessReachTheDeviceAndShowAgain() {
        MyDeviceDCActivity page = pairAndOpenPage();
        MyDeviceDetailActivity settings = settings(page);
        MyDeviceSettingsActivity display = display(settings);
        pick(display, R.id.layout_unit_dim_id, 2);            // 20 seconds
        pick(display, R.id.layout_dim_brightness_id, 3);      // 40
        // Going back from the display screen returns to settings, whose sync menu item starts the
        // scan screen.
        display.onBackPressed();
        // The menu item is handed straight to onOptionsItemSelected as a RoboMenuItem, without
        // going through the toolbar.
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync_settings));
        ScanBTDevicesActivity scan = Screens.next(settings, ScanBTDevicesActivity.class);
        scan.findViewById(R.id.id_start_scanning_bluetooth).performClick();
        // The scan screen starts the sync for a result; Robolectric only records that intent, so
        // the activity is built from it here.
        BLE5_SyncDevicesActivity sync = Robolectric.buildActivity(BLE5_SyncDevicesActivity.class,
                shadowOf(scan).getNextStartedActivityForResult().intent).setup().get();
        ListView devicesFound = sync.findViewById(R.id.id_lv_devices);
        waitFor(() -> devicesFound.getAdapter().getCount() == 1);
        shadowOf(sync).clickMenuItem(R.id.action_sync_settings);
        waitFor(sync::isFinishing);

        byte[] general = image.register(Ble5MemoryImage.READ_GEN_SET);
        assertEquals(20, general[40]);                      // DIMTIME, seconds (little-endian)
        // The high byte is 0 because 20 fits in the low byte.
        assertEquals(0, general[41]);
        assertEquals(40, general[25]);                      // DIMLEVEL
        // Reopening the screens reads the values back from DC_SETTINGS and shows them as 0:20 and
        // 40.
        display = display(settings(page));
        assertEquals("0:20", Screens.text(display, R.id.txt_unit_dim_id));
        assertEquals("40", Screens.text(display, R.id.txt_dim_brightness_id));

        // Exactly one row is deleted; after pairing again, the display still has to show the same
        // two values.
        assertEquals(1, devices.deleteDevice("7168", SERIAL, "i330R"));     // as the devices tab's delete does
        display = display(settings(pairAndOpenPage()));
        assertEquals("0:20", Screens.text(display, R.id.txt_unit_dim_id));
        assertEquals("40", Screens.text(display, R.id.txt_dim_brightness_id));
    }
}
