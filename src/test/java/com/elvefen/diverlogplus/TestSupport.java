package com.elvefen.diverlogplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.elvefen.diverlogplus.database.MyDatabaseHelper;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import gallery.MediaStoreStandIn;
import stubserver.StubServer;

/**
 * Starts the stand-in server once per test run, at the address the build hands the app
 * (system property diverlog.server, set by surefire from stub.port), and starts the app from its
 * launcher as a device does.
 */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    /**
     * Each Robolectric sandbox loads this class anew, so the one server of the JVM is marked in the
     * system properties, which all sandboxes share. Each test, like each process on a phone, also gets
     * the phone's media store (its stand-in).
     */
    public static synchronized void server() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        if (server == null && System.getProperties().get("stubserver.running") == null) {
            try {
                server = StubServer.start(StubServer.portFromSetting());
                System.getProperties().put("stubserver.running", Boolean.TRUE);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A new process: the app's database is opened afresh (its helper is a process-wide singleton),
     * and FileProvider forgets the folders it cached for the previous test's files.
     */
    public static void reset() {
        try {
            java.lang.reflect.Field f = MyDatabaseHelper.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
            f = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the launcher activity, in a new process, and lets its 3 s splash run. As on a device, the device has an id
     * (the app sends it to the cloud as DEVICE_ID) and the manifest's Facebook provider starts the
     * Facebook SDK before any activity.
     */
    public static SplashActivity launch() {
        server();
        reset();
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.elvefen.diverlogplus.FacebookInitProvider");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }
}
