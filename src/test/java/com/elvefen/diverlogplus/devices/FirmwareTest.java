/*
 * Runs firmware updates of a StandInDiveComputer against the release that TestSupport.server
 * provides. startUpdate walks from the device page through FWUpdateActivity and the Bluetooth scan
 * back to the update. Each test first shapes the device: nextFirmware is the version expected to
 * be stored after a successful update, and silent is filled with commands such as B9 or B2 to make
 * the device misbehave on them. Results are read from the FIRMWARE column and the update-status
 * rows in the database, from the dialogs shown, and from dc.commands, the commands the device
 * received in order.
 */
package com.elvefen.diverlogplus.devices;

import static com.elvefen.diverlogplus.devices.Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.mydevices.MyDeviceDCActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.mydevices.fwupdate.FWUpdateActivity;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.mydevices.fwupdate.FWRestoreProfileActivity;

import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.MediaHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubdevice.StandInDiveComputer;

/** Firmware update of a classic device from the stand-in server's release. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

    /**
     * Created afresh with its settings stored in setUp, so each test gets its own device state.
     */
    private StandInDiveComputer dc;

    @Before
    public void setUp() {
        TestSupport.server();
        bluetoothOn();
        dc = veo4();
        storeSettings(dc);
    }

    private FWUpdateActivity startUpdate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDeviceDCActivity.class).putExtra("DC_SELECTED", item());
        MyDeviceDCActivity page = Robolectric.buildActivity(MyDeviceDCActivity.class, intent).setup().get();
        page.findViewById(R.id.layout_dive_dc_fw_update_id).performClick();
        FWUpdateActivity fw = next(page, FWUpdateActivity.class);
        // The update button row only shows once the screen is ready, so the test waits for it
        // before tapping update.
        until(10, () -> fw.findViewById(R.id.id_layout_btn).getVisibility() == View.VISIBLE);
        fw.findViewById(R.id.id_btn_update_fw).performClick();
        // Robolectric does not launch activities started for a result, so the scan screen is built
        // from the recorded intent and its result is handed back with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(fw).getNextStartedActivityForResult();
        ScanBTDevicesFoundActivity found = Robolectric.buildActivity(ScanBTDevicesFoundActivity.class, pick.intent).setup().get();
        // The device advertises only after six seconds of looper time, and the list is then
        // expected to hold it at position 0.
        idle(6000);
        dc.advertise();
        idle(100);
        shadowOf((ListView) found.findViewById(R.id.id_lv_devices)).performItemClick(0);
        shadowOf(fw).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(found).getResultIntent());
        return fw;
    }

    /** The release notes the update screen shows are still shown after the phone is turned. */
    @Test
    public void releaseNotesStayShownWhenTheScreenTurns() {
        // Built through a controller so that recreate can tear the activity down and rebuild it,
        // as a screen rotation does.
        ActivityController<FWUpdateActivity> fw = Robolectric.buildActivity(FWUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FWUpdateActivity.class).putExtra("DC_SELECTED", item())).setup();
        until(10, () -> fw.get().findViewById(R.id.id_layout_btn).getVisibility() == View.VISIBLE);
        String notes = ((TextView) fw.get().findViewById(R.id.id_tv_content)).getText().toString();
        fw.recreate();
        until(10, () -> fw.get().findViewById(R.id.id_layout_btn).getVisibility() == View.VISIBLE);
        assertEquals(notes, ((TextView) fw.get().findViewById(R.id.id_tv_content)).getText().toString());
    }

    @Test
    public void updateWritesTheReleaseAndStoresTheNewVersion() {
        dc.nextFirmware = "1B";
        FWUpdateActivity fw = startUpdate();
        SQLQueryDcDevice devices = new SQLQueryDcDevice(fw);
        // Success means the stored version turns 1B and, after that, no update-status row is left
        // for this device.
        until(300, () -> "1B".equals(devices.getAllDevice().get(0).getAsString("FIRMWARE")));
        assertEquals(0, devices.getFWUpdateStatus(SERIAL, String.valueOf(MODEL)).size());
    }

    @Test
    public void failedBlockWriteKeepsTheUpdateStatusAndVersion() {
        dc.silent.add("B9");
        FWUpdateActivity fw = startUpdate();
        SQLQueryDcDevice devices = new SQLQueryDcDevice(fw);
        // lastIndexOf being greater than indexOf means B9 was sent at least twice; a showing
        // dialog is required as well.
        until(120, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dc.commands.lastIndexOf("B9") > dc.commands.indexOf("B9"));
        // Another 30 s of looper time lets pending timers and retries run out before the final
        // state is checked.
        idle(30000);
        assertEquals("1A", devices.getAllDevice().get(0).getAsString("FIRMWARE"));
        // Maps the status lookup to 1 when any row remains, so the check is that a status row is
        // kept, however many there are.
        assertEquals(1, devices.getFWUpdateStatus(SERIAL, String.valueOf(MODEL)).size() > 0 ? 1 : 0);
        assertEquals(-1, dc.commands.indexOf("B6"));
    }

    @Test
    public void anUnreadableBackupIsNotWrittenBackAfterTheUpdate() {
        dc.nextFirmware = "1B";
        FWUpdateActivity fw = startUpdate();
        // Once B6 has been sent, every backup named only by digits and .plist is deleted, so the
        // update finds no backup to write back.
        until(120, () -> dc.commands.contains("B6"));
        for (File f : new File(MediaHelper.pathUpateFirmware(fw)).listFiles()) {
            if (f.getName().matches("\\d+\\.plist")) f.delete();
        }
        until(120, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(fw.getString(R.string.msg_fw_update_fail),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // No B2 may follow the first B6, meaning nothing is written back to the device from the
        // missing backup.
        assertEquals(-1, dc.commands.subList(dc.commands.indexOf("B6"), dc.commands.size()).indexOf("B2"));
    }

    @Test
    public void aReleaseThatCannotBeLoadedKeepsTheStoredProfileBackup() throws Exception {
        // A digits-only .plist name, matching the pattern the backups use, with short content
        // written just for this test.
        File backup = new File(MediaHelper.pathUpateFirmware(RuntimeEnvironment.getApplication()), "7084123456.plist");
        Files.write(backup.toPath(), "1,2,3,".getBytes(StandardCharsets.UTF_8));
        String download = AppConstants.urlDownloadFirmwareUpdate;
        // Putting gone/ before the %s placeholder points the download at a path the server is
        // expected not to have; the field is static and shared, so finally restores it for later
        // tests.
        AppConstants.urlDownloadFirmwareUpdate = download.replace("%s", "gone/%s");
        try {
            FWUpdateActivity fw = startUpdate();
            until(60, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(fw.getString(R.string.title_not_found_firware),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        } finally {
            AppConstants.urlDownloadFirmwareUpdate = download;
        }
        // The backup must survive the failed download untouched.
        assertTrue(backup.exists());
    }

    @Test
    public void interruptedUpdateIsOfferedOnMyDevicesAndRestored() {
        dc.nextFirmware = "1B";
        // With B2 in silent the version still becomes 1B, but the status row keeps STATUS 100,
        // which the following lines check.
        dc.silent.add("B2");
        FWUpdateActivity fw = startUpdate();
        SQLQueryDcDevice devices = new SQLQueryDcDevice(fw);
        until(300, () -> "1B".equals(devices.getAllDevice().get(0).getAsString("FIRMWARE")));
        idle(30000);
        assertEquals("100", devices.getFWUpdateStatus(SERIAL, String.valueOf(MODEL)).getAsString("STATUS"));

        // Cleared so the restore can send B2 normally; the My devices tab then shows a notice, and
        // two positive buttons lead on to the scan screen.
        dc.silent.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.id_viewPager)).setCurrentItem(1);
        idle(1000);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        ScanBTDevicesFoundActivity found = next(main, ScanBTDevicesFoundActivity.class);
        idle(6000);
        dc.advertise();
        idle(100);
        shadowOf((ListView) found.findViewById(R.id.id_lv_devices)).performItemClick(0);
        FWRestoreProfileActivity restore = next(found, FWRestoreProfileActivity.class);
        // The restore is done when no status row is left; B2 being second to last shows it was
        // sent near the end of the restore.
        until(120, () -> devices.getFWUpdateStatus(SERIAL, String.valueOf(MODEL)).size() == 0);
        assertEquals("B2", dc.commands.get(dc.commands.size() - 2));
    }
}
