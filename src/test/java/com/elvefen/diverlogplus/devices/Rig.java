package com.elvefen.diverlogplus.devices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.mydevices.SerialParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubdevice.StandInDiveComputer;

/** Shared set-up for the device tests: Bluetooth on, location granted, the stand-in computer. */
final class Rig {
    static final int MODEL = 7084;
    static final String SERIAL = "123456";

    private Rig() {
    }

    /** Bluetooth on, location and storage granted, and the app's database helper of this test. */
    static void bluetoothOn() {
        TestSupport.reset();
        com.elvefen.diverlogplus.common.AppCommon.isLoadDiveLogScreen = false;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A VEO 4.0 (model 7084) with serial 123456 and 2 MB of memory. */
    static StandInDiveComputer veo4() {
        StandInDiveComputer dc = new StandInDiveComputer("FT" + SERIAL, "00:11:22:33:44:55", new byte[2048 * 1024]);
        dc.put(10, 0x12, 0x34, 0x56);
        return dc;
    }

    /** An i300C (model 7072) with the same serial and memory. */
    static StandInDiveComputer i300c() {
        StandInDiveComputer dc = new StandInDiveComputer("FH" + SERIAL, "00:11:22:33:44:55", new byte[2048 * 1024]);
        dc.put(10, 0x12, 0x34, 0x56);
        return dc;
    }

    /**
     * The VEO 4.0 with two dives in its log: header page 4 points the log from page 9 slot 0 to
     * slot 8. Slot 0 (15 Mar 2024 10:30, dive 1) spans profile pages 164 to 168: page 167 holds two
     * samples (10 and 20 ft), page 168 ends the dive (25 min, 30 ft, 75 F). Slot 8 (11:45, dive 2)
     * spans pages 169 to 173: samples 25 and 40 ft, end 40 min, 50 ft, 72 F.
     */
    static StandInDiveComputer veo4WithDive() {
        StandInDiveComputer dc = veo4();
        dc.put(4 * 16 + 4, 0x90, 0x00, 0x98, 0x00);
        dc.put(9 * 16, 0x30, 0x10, 0x01, 0x2F, 0x38, 0xA4, 0x80, 0x0A, 0x45, 0x11, 0x02, 0x2F, 0x38, 0xA9, 0xD0, 0x0A);
        dc.put(166 * 16, 32, 140);
        dc.put(167 * 16, 0, 0x10, 0, 70, 0xA0, 0, 0x40, 1, 0, 0x10, 0, 68, 0x40, 0x01, 0x40, 1);
        dc.put(168 * 16, 0x25, 0x00, 0x00, 0x00, 0xE0, 0x01, 75);
        dc.put(171 * 16, 32, 140);
        dc.put(172 * 16, 0, 0x10, 0, 72, 0x90, 0x01, 0x40, 1, 0, 0x10, 0, 70, 0x80, 0x02, 0x40, 1);
        dc.put(173 * 16, 0x40, 0x00, 0x00, 0x00, 0x20, 0x03, 72);
        return dc;
    }

    /** Stores the device's settings pages into DC_SETTINGS the way pairing does. */
    static void storeSettings(StandInDiveComputer dc) {
        storeSettings(dc, MODEL, "VEO 4.0");
    }

    /** The same for the given model. */
    static void storeSettings(StandInDiveComputer dc, int model, String name) {
        ArrayList<String> pages = new ArrayList<>();
        for (int page = 0; page <= 8; page++) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < 16; i++) line.append(i == 0 ? "" : ", ").append(dc.memory[page * 16 + i] & 0xFF);
            pages.add(line.toString());
        }
        new SerialParser(RuntimeEnvironment.getApplication(), model).readSettingsFromModel(model, dc.firmware, 0, pages);
        new SQLQueryDcDevice(RuntimeEnvironment.getApplication()).insertDevice(String.valueOf(model), SERIAL, name,
                dc.firmware, "00", "03/01/2024, 10:00:00", "12", "1|5", "30 M", "21°C", "", "");
    }

    /** The stored device as the device list hands it on. */
    static DcDeviceItem item() {
        return item(MODEL, "VEO 4.0");
    }

    /** The same for the given model. */
    static DcDeviceItem item(int model, String name) {
        DcDeviceItem item = new DcDeviceItem(String.valueOf(model), SERIAL, name, "03/01/2024, 10:00:00");
        item.setDcFirmwareVer("1A");
        item.setDcLCDVer("00");
        item.setTotalDive("12");
        item.setEdt("1|5");
        item.setMaxDepth("30 M");
        item.setMinTemp("21°C");
        return item;
    }

    /** Taps the row of a settings screen, turns its picker to the given position (if not negative) and presses OK. */
    static NumberPicker pick(FragmentActivity screen, int row, int position) {
        screen.findViewById(row).performClick();
        idle(100);
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MaxPicker");
        NumberPicker wheel = picker.getView().findViewById(R.id.dataPicker_id);
        if (position >= 0) wheel.setValue(position);
        picker.getView().findViewById(R.id.bt_ok_id).performClick();
        idle(100);
        return wheel;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Idles in half-second steps until the condition holds; fails after the given seconds. Each
     * step also lets 20 ms of real time pass for work off the main thread (server calls).
     */
    static void until(int seconds, Callable<Boolean> condition) {
        try {
            for (int i = 0; i < seconds * 2; i++) {
                if (condition.call()) return;
                idle(500);
                Thread.sleep(20);
            }
            assertTrue("condition not reached in " + seconds + " s", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the activity of the given type started last. The started-activity record is shared by
     * the whole app and read newest first, so other starts (permission screen, screens started for
     * a result) are passed over and the record is emptied.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = null;
        for (Intent started = shadowOf(from).getNextStartedActivity(); started != null; started = shadowOf(from).getNextStartedActivity()) {
            if (intent == null && started.getComponent().getClassName().equals(type.getName())) intent = started;
        }
        assertTrue("expected " + type.getSimpleName(), intent != null);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
