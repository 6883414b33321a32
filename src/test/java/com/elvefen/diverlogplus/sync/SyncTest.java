/*
 * Robolectric tests for moving dives between databases: writing and reading the ZXU text file,
 * cloud sync against a local test server, and Wi-Fi sync between a server screen and a client
 * screen. The Wi-Fi sync server and client screens run in the same process and share one database.
 * Helpers seed dives straight into SQLite, walk the real screens by building each next started
 * activity from its intent, and play the network's part in service discovery by calling the NSD
 * shadow's listeners by hand. Background network and socket threads are awaited with waitFor,
 * which idles the main looper while it polls. Every test starts from a reset install, and tests
 * that need AsyncTasks make them run inline.
 */
package com.elvefen.diverlogplus.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.adddive.AddDiveActivity;

import com.elvefen.diverlogplus.adddive.ExportZXUFileObject;
import com.elvefen.diverlogplus.adddive.ImportZXUFileObject;
import com.elvefen.diverlogplus.adddive.divecloudsync.DivecloudLoginActivity;
import com.elvefen.diverlogplus.adddive.divecloudsync.DivecloudSyncActivity;
import com.elvefen.diverlogplus.adddive.wifisync.MobileSyncServerActivity;
import com.elvefen.diverlogplus.adddive.wifisync.MobileSyncTypeActivity;
import com.elvefen.diverlogplus.adddive.wifisync.NsdHelper;
import com.elvefen.diverlogplus.adddive.wifisync.SelectSyncServerActivity;
import com.elvefen.diverlogplus.adddive.wifisync.SelectSyncTypeActivity;
import com.elvefen.diverlogplus.adddive.wifisync.SyncWifiService;
import com.elvefen.diverlogplus.adddive.wifisync.TcpClientNew;
import com.elvefen.diverlogplus.adddive.wifisync.WifiSyncDiveActivity;
import com.elvefen.diverlogplus.customview.dialog.DialogSyncComplete;
import com.elvefen.diverlogplus.database.MyDatabaseHelper;
import com.elvefen.diverlogplus.maintab.MoreMenuTab;
import com.elvefen.diverlogplus.model.ContentModel;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.AppData;
import com.elvefen.diverlogplus.utils.Utilities;
import com.elvefen.diverlogplus.user.LoginActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The ZXU dive file, cloud sync and Wi-Fi sync. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The dive's unique id, built from seedDive's model id, serial number, dive date and time, and
     * dive number. The export must carry it in its DUID tag, and it is the name exportDive gives
     * every file it writes.
     */
    static final String DUID = "7081_12345_20240506103000_3";

    @Before
    public void newInstall() {
        TestSupport.reset();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every helper goes through the helper's shared instance, so the test sees the same database
     * the app's screens write to.
     */
    static SQLiteDatabase db() {
        return MyDatabaseHelper.getInstance(app()).getWritableDatabase();
    }

    /**
     * Reads the first column of the first row as a long. It is meant for count(*) queries, which
     * always return exactly one row.
     */
    static long count(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    /**
     * Returns the first column of the first row as a string, or null when the query finds no row.
     */
    static String value(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    /** A downloaded i770R dive (id 1, dive 3) with a profile, a location, gear, a tank and a photo. */
    static void seedDive() throws Exception {
        SQLiteDatabase db = db();
        // A real three-byte file, so the photo path stored below points at something that exists
        // and can be exported.
        File photo = new File(app().getFilesDir(), "reef.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        db.execSQL("INSERT INTO locations (LOCID, LOCATIONNAME, CITY, PROVINCE, COUNTRY) VALUES (1, 'Blue Hole', 'Dahab', '', 'Egypt')");
        db.execSQL("INSERT INTO cylinder_sources (ID, DESCRIPTION, SIZE, WORKINGPSI, UNITS) VALUES (1, 'AL80', 80, 3000, 0)");
        // Dive id 1 is dive number 3 of computer 7081/12345, with bottom time 45, STIME 01:00,
        // location 1 and tank 1 on; later tests look up these values after an import.
        db.execSQL("INSERT INTO DIVEDATA (DIVEID, LIFETIMEDIVENO, MODELID, MODELSERNO, DIVENO, DATATYPE, LOCID, DIVEDATE, DIVETIME,"
                + " STIME, DATETIMEMODIFIED, MDEPTH, AVGDEPTH, AVGDEPTH1, BTIME, BTIME1, MINIMUM, FO2, TANK1ON, TID1, SPSI, EPSI, MAXPO2,"
                + " O2END, GEAR, REGULATOR, BC, MEMO) VALUES (1, 7, 7081, 12345, 3, 0, 1, '2024/05/06', '10:30', '01:00',"
                + " '2024-05-06 12:00:00', 60, 30, 30, 45, 45, 70, 32, 1, 1, 3000, 1000, 140, 20, 'Warm bag', 'Reg X', 'BC Y', 'Nice dive')");
        db.execSQL("INSERT INTO DIVE_DC_SETTINGS (DIVEID, UNITS) VALUES (1, 0)");
        db.execSQL("INSERT INTO dive_cylinders (DIVEID, CYL1) VALUES (1, 1)");
        for (int i = 1; i <= 3; i++) {
            // Three profile samples at 120, 240 and 360 seconds and depths 20, 40 and 60. Only the
            // second sample references the photo.
            db.execSQL("INSERT INTO DIVEDETAILS (DIVEID, ORDNO, BTIME, DEPTH, TEMP, TANKNO, PHOTO) VALUES (1, ?, ?, ?, 70, 1, ?)",
                    new Object[]{i, i * 120, i * 20, i == 2 ? photo.getPath() : ""});
        }
        db.execSQL("INSERT INTO photos (Path, Caption) VALUES (?, 'Turtle')", new Object[]{photo.getPath()});
        // Links the photo just inserted, found by the largest rowid, to dive 1.
        db.execSQL("INSERT INTO photosdetails (DIVEID, photosid, ORDNO) VALUES (1, (SELECT max(rowid) FROM photos), 240)");
    }

    /** A later dive of the same computer that day (id 2 is dive 5 at 14:00), with a profile of three samples. */
    static void seedLaterDive(int id, int diveNo) {
        db().execSQL("INSERT INTO DIVEDATA (DIVEID, LIFETIMEDIVENO, MODELID, MODELSERNO, DIVENO, DIVEDATE, DIVETIME, DATETIMEMODIFIED,"
                + " MDEPTH, BTIME, BTIME1, FO2, TANK1ON, MEMO) VALUES (?, ?, 7081, 12345, ?, '2024/05/06', ?, '2024-05-06 16:00:00',"
                + " 40, 30, 30, 21, 1, 'Second')", new Object[]{id, id + 6, diveNo, (id + 12) + ":00"});
        db().execSQL("INSERT INTO DIVE_DC_SETTINGS (DIVEID, UNITS) VALUES (?, 0)", new Object[]{id});
        for (int i = 1; i <= 3; i++) {
            db().execSQL("INSERT INTO DIVEDETAILS (DIVEID, ORDNO, BTIME, DEPTH, TEMP, TANKNO) VALUES (?, ?, ?, ?, 72, 1)", new Object[]{id, i, i * 120, i * 10});
        }
    }

    /** The .zxu text the Wi-Fi server sends for the dive: MobileSyncServerActivity's map through exportZXU. */
    static File exportDive(MobileSyncServerActivity server, int diveId, File folder) throws Exception {
        folder.mkdirs();
        // Builds the dive's data map through the server screen and has exportZXU turn it into
        // text, with the folder given for attached files.
        String text = new ExportZXUFileObject(app()).exportZXU(server.exportDiveDataFromDB(diveId), folder.getPath());
        // The file is always named after DUID, whatever diveId is, so each export should go to its
        // own folder.
        File zxu = new File(folder, DUID + ".zxu");
        Files.write(zxu.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return zxu;
    }


    /** Idles the main looper until done, while the app's network and socket threads work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 30 seconds with an AssertionError.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            // Idling the main looper runs the callbacks that background threads post to it, and
            // the 20 ms sleep lets those threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /**
     * Takes the next activity `from` started, checks that it is the expected class, and builds and
     * sets it up with that exact intent. Each call uses up one started intent, so calls must
     * follow the order in which activities were started.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the launcher: splash, login's skip, the More tab's "Add dive". */
    static AddDiveActivity addDiveScreen() {
        LoginActivity login = next(TestSupport.launch(), LoginActivity.class);
        login.findViewById(R.id.id_btn_skip).performClick();
        MainActivity main = next(login, MainActivity.class);
        ((SmartTabLayout) main.findViewById(R.id.smartTabLayout)).getTabAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreMenuTab) {
                ListView menu = f.getView().findViewById(R.id.id_list);
                // Menu position 3 opens AddDiveActivity.
                menu.performItemClick(null, 3, 3);
            }
        }
        return next(main, AddDiveActivity.class);
    }

    /** The list of one page of a two-page sync screen. */
    static ListView page(FragmentActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.info_slide_id);
        // instantiateItem returns the pager's page at that position; its view is null until the
        // page has been created.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
        return page.getView() == null ? null : page.getView().findViewById(R.id.listView_dive_id);
    }

    /** Rows on a page once the pager has its adapter and the page its view, else -1. */
    static int rows(FragmentActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.info_slide_id);
        // -1 means not loaded yet, so waitFor can tell a list that is still loading apart from one
        // that is loaded and empty (0).
        if (pager.getAdapter() == null) return -1;
        ListView list = page(activity, position);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static boolean showing(Class<? extends Dialog> type) {
        // Looks only at the most recent dialog, so an older dialog of the right type that is still
        // showing does not count.
        Dialog d = ShadowDialog.getLatestDialog();
        return type.isInstance(d) && d.isShowing();
    }

    /** The account, made on the cloud's web site (the app's Register button opens it in a browser). */
    static void register(String eml, String pass) throws Exception {
        TestSupport.server();
        // The base URL of the local server comes from the diverlog.server system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("diverlog.server") + "divecloud/register").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("FIRST=Ann&LAST=Diver&AGREE=Y&OP=REG&DEVICE_ID=web&EML=" + URLEncoder.encode(eml, "UTF-8")
                    + "&PASS=" + pass).getBytes(StandardCharsets.UTF_8));
        }
        // The server answers "{YES}" when the account was created.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).startsWith("{YES}"));
    }

    static void deleteLocalDives() {
        // Clears the dive tables but keeps locations and cylinder_sources, so a later import can
        // link to the seeded rows.
        for (String t : new String[]{"DIVEDATA", "DIVE_DC_SETTINGS", "DIVEDETAILS", "dive_cylinders", "photos", "photosdetails"}) {
            db().execSQL("DELETE FROM " + t);
        }
    }


    /** Add dive, Wi-Fi, Mobile: the screen offering client and server. */
    static MobileSyncTypeActivity mobileSyncScreen() {
        AddDiveActivity add = addDiveScreen();
        add.findViewById(R.id.id_btn_wifi_sync).performClick();
        SelectSyncTypeActivity type = next(add, SelectSyncTypeActivity.class);
        type.findViewById(R.id.id_btn_sync_mobile).performClick();
        return next(type, MobileSyncTypeActivity.class);
    }

    /** A finger on the middle of the view as the screen lays it out; the view must show words. */
    static void tap(Activity screen, int id) {
        // Idles first so the screen is laid out and the view's position and size are real.
        shadowOf(Looper.getMainLooper()).idle();
        View v = screen.findViewById(id);
        assertFalse(words(v).trim().isEmpty());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The touch goes to the centre of the view, in window coordinates.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = screen.getWindow().getDecorView();
        // Dispatching through the decor view sends the touch to whatever view is on top at that
        // point, so a covered or off-screen button fails the check that its screen opened.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String words(View v) {
        // Collects the text of a TextView, or of every TextView below a ViewGroup, depth first;
        // any other view gives "".
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(words(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    static ShadowNsdManager nsd() {
        return shadowOf((NsdManager) app().getSystemService(Context.NSD_SERVICE));
    }

    /** The port the server phone registered for its service. */
    static int registeredPort() {
        // Looks up the registration under the device name and service type; the shadow keys its
        // listener by these, and the port comes from that registration.
        NsdServiceInfo key = new NsdServiceInfo();
        key.setServiceName(Utilities.getDeviceName());
        key.setServiceType(NsdHelper.SERVICE_TYPE);
        return nsd().getRegisteredServiceInfo(nsd().getRegistrationListener(key)).getPort();
    }

    /**
     * The network shows the client's discovery the server phone's service (under that phone's name,
     * since both phones run in this one process) and resolves it to loopback.
     */
    static void discover(int port) {
        discover("Ann's phone", port);
    }

    static void discover(String phone, int port) {
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName(phone);
        found.setServiceType(NsdHelper.SERVICE_TYPE);
        // First every discovery listener is told the service was found, then each resolve listener
        // registered for that service gets it with a loopback host and the given port.
        for (NsdManager.DiscoveryListener l : nsd().getDiscoveryListeners(NsdHelper.SERVICE_TYPE)) l.onServiceFound(found);
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(phone);
        resolved.setServiceType(NsdHelper.SERVICE_TYPE);
        resolved.setHost(InetAddress.getLoopbackAddress());
        resolved.setPort(port);
        for (NsdManager.ResolveListener l : nsd().getResolveListeners(found)) l.onServiceResolved(resolved);
    }

    /** Picks the found server and types the passcode into the app's dialog. */
    static void connect(SelectSyncServerActivity select, String passcode) throws InterruptedException {
        ListView hosts = select.findViewById(R.id.id_list);
        // Waits for exactly one host row, since discovery runs on its own schedule.
        waitFor(() -> hosts.getAdapter().getCount() == 1);
        hosts.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The passcode dialog is the DialogFragment tagged "Passcode"; the code goes into its
        // field and Done is pressed.
        View dialog = ((androidx.fragment.app.DialogFragment) select.getSupportFragmentManager().findFragmentByTag("Passcode")).getView();
        ((EditText) dialog.findViewById(R.id.edt_id)).setText(passcode);
        dialog.findViewById(R.id.bt_done_id).performClick();
    }

    static void select(ListView list, String diveNo) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Row keys end in "_" and the dive number, as DUID does with "_3". The underscore
            // stops "_3" from matching a key that ends in "_13", and every matching row is
            // clicked.
            if (((ContentModel) list.getAdapter().getItem(i)).getKey().endsWith("_" + diveNo)) list.performItemClick(null, i, i);
        }
    }

    @Test
    public void exportedDiveImportsBackOverTheSameDiveWithProfileLocationGearTankAndPhoto() throws Exception {
        seedDive();
        MobileSyncServerActivity server = Robolectric.buildActivity(MobileSyncServerActivity.class).setup().get();
        File zxu = exportDive(server, 1, new File(app().getCacheDir(), DUID));
        String text = new String(Files.readAllBytes(zxu.toPath()), StandardCharsets.UTF_8);
        // The export must start with the FSH header and contain the DUID tag and the ZDP profile
        // block.
        assertTrue(text, text.startsWith("FSH|") && text.contains("<DUID>" + DUID + "</DUID>") && text.contains("ZDP{"));

        // parseWithPath returns false when the import succeeds; compare the missing-file test,
        // where it returns true.
        assertFalse(new ImportZXUFileObject(app()).parseWithPath(app(), zxu.getPath()));

        // The import replaces the existing dive instead of adding a copy: exactly one row has that
        // date, time and dive number.
        assertEquals(1, count("SELECT count(*) FROM DIVEDATA WHERE DIVEDATE='2024/05/06' AND DIVETIME='10:30' AND DIVENO=3"));
        String id = value("SELECT DIVEID FROM DIVEDATA WHERE DIVENO=3");
        // The imported dive gets the new id 2 but keeps lifetime number 7, and its profile,
        // location, regulator, cylinder and photo caption come back.
        assertEquals("2", id);
        assertEquals("7", value("SELECT LIFETIMEDIVENO FROM DIVEDATA WHERE DIVEID=2"));
        assertEquals(3, count("SELECT count(*) FROM DIVEDETAILS WHERE DIVEID=2"));
        assertEquals("Blue Hole", value("SELECT LOCATIONNAME FROM locations, DIVEDATA WHERE locations.LOCID = DIVEDATA.LOCID AND DIVEID=2"));
        assertEquals("Reg X", value("SELECT REGULATOR FROM DIVEDATA WHERE DIVEID=2"));
        assertEquals("AL80", value("SELECT DESCRIPTION FROM cylinder_sources, dive_cylinders WHERE ID = CYL1 AND DIVEID=2"));
        assertEquals("Turtle", value("SELECT Caption FROM photos, photosdetails WHERE photos.rowid = photosid AND photosdetails.DIVEID=2"));
        // The old id 1 is left with no profile samples.
        assertEquals(0, count("SELECT count(*) FROM DIVEDETAILS WHERE DIVEID=1"));
    }

    @Test
    public void fileWithoutTheZxuTagsIsImportedAsDl7() throws Exception {
        File dl7 = new File(app().getCacheDir(), "other.zxu");
        // A file with the FSH header but without the ZXU tags of an app export; its profile has
        // three samples after the header line.
        Files.write(dl7.toPath(), ("FSH|^~<>{}|OTHER^^|ZXU|20240601120000|\n"
                + "ZRH|^~<>{}|AQUFQ|555|FSWG|ThFt|F|PSIA|CF|\n"
                + "ZAR{}\n"
                + "ZDH|1|4|I|Q15S|20240601090000|68|\n"
                + "ZDP{\n|0|0|1.21|\n|0.25|15||0.42|||0|68||3000|\n|0.50|33||0.42|||0|66||2900|\n|0.75|0||0.42|||0|66||2800|\nZDP}\n"
                + "ZDT|1|4|33|20240601093000|\n").getBytes(StandardCharsets.UTF_8));

        assertFalse(new ImportZXUFileObject(app()).parseWithPath(app(), dl7.getPath()));

        // The dive is found by serial 555, dive number 4 and the header's date and time; the model
        // id is given as 7081.
        String id = value("SELECT DIVEID FROM DIVEDATA WHERE MODELID=7081 AND MODELSERNO=555 AND DIVENO=4 AND DIVEDATE='2024/06/01' AND DIVETIME='09:00'");
        // Imported this way, the dive is marked with DL7 9, bottom time 30 and three samples.
        assertEquals("9", value("SELECT DL7 FROM DIVEDATA WHERE DIVEID=?", id));
        assertEquals("30", value("SELECT BTIME FROM DIVEDATA WHERE DIVEID=?", id));
        assertEquals(3, count("SELECT count(*) FROM DIVEDETAILS WHERE DIVEID=?", id));
    }

    @Test
    public void aFileThatCannotBeReadIsNotReportedAsImported() {
        // A path with no file must return true, the failure result.
        assertTrue(new ImportZXUFileObject(app()).parseWithPath(app(), new File(app().getCacheDir(), "gone.zxu").getPath()));
    }

    @Test
    public void aZipWithAFolderEntryUnpacksTheFilesOfThatFolder() throws Exception {
        File dive = new File(app().getCacheDir(), "withFolder");
        new File(dive, "photos").mkdirs();
        Files.write(new File(dive, "photos/reef.jpg").toPath(), new byte[]{1, 2, 3});
        File out = new File(app().getCacheDir(), "unpacked");
        // Zips a folder that contains a subfolder, then unzips it; the photo must come back at the
        // same relative path with the same bytes.
        Utilities.unZipIt(Utilities.ZippAllFile(dive.getPath()), out.getPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(out, "photos/reef.jpg").toPath()));
    }

    /**
     * A new account's cloud login ends at the renew dialog; returns the intent that starts the
     * sync screen as the check's success would start it.
     */
    static Intent cloudLogin(String eml, String pass) throws Exception {
        // The account is made through the server first, so the login below succeeds in its check
        // and ends at the renew dialog.
        register(eml, pass);
        AddDiveActivity add = addDiveScreen();
        add.findViewById(R.id.id_btn_divecloud_sync).performClick();
        DivecloudLoginActivity login = next(add, DivecloudLoginActivity.class);
        ((EditText) login.findViewById(R.id.id_tf_username)).setText(eml);
        ((EditText) login.findViewById(R.id.id_tf_password)).setText(pass);
        login.findViewById(R.id.id_btn_login).performClick();
        waitFor(() -> showing(androidx.appcompat.app.AlertDialog.class));
        assertEquals(login.getString(R.string.msg_renew),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Takes every activity started during the login and checks that none of them is the sync
        // screen.
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent().getClassName().equals(DivecloudSyncActivity.class.getName()));
        }
        // Builds the intent a successful check would send, carrying the email under "EML".
        return new Intent(login, DivecloudSyncActivity.class).putExtra("EML", eml);
    }

    @Test
    public void cloudSyncBehindTheRefusedCheckUploadsThenDownloadsAndImports() throws Exception {
        // Runs every AsyncTask inline on the calling thread, so the sync tasks finish while
        // waitFor polls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        seedDive();
        Intent success = cloudLogin("ann@diver.example", "secret1");
        DivecloudSyncActivity sync = Robolectric.buildActivity(DivecloudSyncActivity.class, success).setup().get();
        // Page 0 lists the server's dives and page 1 the phone's: none on the server yet, and one
        // on the phone.
        waitFor(() -> rows(sync, 0) == 0 && rows(sync, 1) == 1);
        ListView phoneDives = page(sync, 1);
        phoneDives.performItemClick(null, 0, 0);
        // Picks the phone's dive and runs the sync from the menu item, which uploads the selected
        // phone dive.
        shadowOf(sync).clickMenuItem(R.id.action_download_dives);
        waitFor(() -> showing(DialogSyncComplete.class));
        // After the upload, the phone page no longer lists that dive.
        assertEquals(0, page(sync, 1).getCount());

        // Another phone: the server's dive is listed, downloaded and imported.
        deleteLocalDives();
        // A second sync screen, opened with the same intent after the local dives were deleted,
        // acts as another phone on the same account.
        DivecloudSyncActivity other = Robolectric.buildActivity(DivecloudSyncActivity.class, success).setup().get();
        waitFor(() -> rows(other, 0) == 1 && rows(other, 1) == 0);
        ListView serverDives = page(other, 0);
        serverDives.performItemClick(null, 0, 0);
        shadowOf(other).clickMenuItem(R.id.action_download_dives);
        // Waits until the report shows and the downloaded dive has been imported into DIVEDATA.
        waitFor(() -> showing(DialogSyncComplete.class) && ShadowDialog.getLatestDialog() != null
                && count("SELECT count(*) FROM DIVEDATA") > 0);
        // The imported dive has all three profile samples, and its location still joins to Blue
        // Hole.
        assertEquals(3, count("SELECT count(*) FROM DIVEDETAILS, DIVEDATA WHERE DIVEDETAILS.DIVEID = DIVEDATA.DIVEID AND DIVENO=3"));
        assertEquals("Blue Hole", value("SELECT LOCATIONNAME FROM locations, DIVEDATA WHERE locations.LOCID = DIVEDATA.LOCID"));
    }

    @Test
    public void cloudUploadThatCannotReachTheServerIsReportedAsFailed() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        seedDive();
        Intent success = cloudLogin("cy@diver.example", "secret1");
        DivecloudSyncActivity sync = Robolectric.buildActivity(DivecloudSyncActivity.class, success).setup().get();
        waitFor(() -> rows(sync, 0) == 0 && rows(sync, 1) == 1);
        page(sync, 1).performItemClick(null, 0, 0);
        String upload = AppConstants.urlUploadDiveCloud;
        // Port 1 on loopback accepts no connection, so the upload fails.
        AppConstants.urlUploadDiveCloud = "http://127.0.0.1:1/divecloud/uploaddive";
        try {
            shadowOf(sync).clickMenuItem(R.id.action_download_dives);
            waitFor(() -> showing(DialogSyncComplete.class));
        } finally {
            // The URL is a static field shared by all tests, so it is restored even when the wait
            // fails.
            AppConstants.urlUploadDiveCloud = upload;
        }
        // The report counts the failed upload.
        assertEquals("Dives downloaded: 0|Downloads failed: 0|Dives uploaded: 1|Uploads failed: 1|", report());
    }

    @Test
    public void wifiSyncChoicesShowWordsAndATapOnEachOpensItsScreen() {
        AddDiveActivity add = addDiveScreen();
        add.findViewById(R.id.id_btn_wifi_sync).performClick();
        SelectSyncTypeActivity type = next(add, SelectSyncTypeActivity.class);
        // Each tap must land on a button that shows words and start the screen for that choice.
        tap(type, R.id.id_btn_sync_pc);
        assertEquals(WifiSyncDiveActivity.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
        tap(type, R.id.id_btn_sync_mobile);
        MobileSyncTypeActivity mobile = next(type, MobileSyncTypeActivity.class);
        tap(mobile, R.id.id_btn_client);
        assertEquals(WifiSyncDiveActivity.class.getName(), shadowOf(mobile).getNextStartedActivity().getComponent().getClassName());
        tap(mobile, R.id.id_btn_server);
        assertEquals(MobileSyncServerActivity.class.getName(), shadowOf(mobile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiServerRegistersShowsAPasscodeAndRefusesAWrongOne() throws Exception {
        MobileSyncTypeActivity type = mobileSyncScreen();
        type.findViewById(R.id.id_btn_server).performClick();
        MobileSyncServerActivity server = next(type, MobileSyncServerActivity.class);
        String passcode = ((TextView) server.findViewById(R.id.id_tv_passcode)).getText().toString();
        // The passcode is six digits with no leading zero.
        assertTrue(passcode.matches("[1-9]\\d{5}"));
        // Read from the shadow's registration; the client's discovery is pointed at this port.
        int port = registeredPort();
        assertTrue(port > 0);

        type.findViewById(R.id.id_btn_client).performClick();
        WifiSyncDiveActivity client = next(type, WifiSyncDiveActivity.class);
        SelectSyncServerActivity select = next(client, SelectSyncServerActivity.class);
        discover(port);
        // Uses a code that cannot be the displayed one: "654321" when the shown code is "123456",
        // otherwise "123456".
        connect(select, passcode.equals("123456") ? "654321" : "123456");
        waitFor(() -> showing(androidx.appcompat.app.AlertDialog.class));
        assertEquals(select.getString(R.string.wifi_sync_wrong_passcode),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // After a wrong code, the server does not show itself as connected and the host list stays
        // open.
        assertEquals(View.GONE, server.findViewById(R.id.id_layout_connected).getVisibility());
        assertFalse(select.isFinishing());
        // Closes the client connection and the server screen before the test ends.
        TcpClientNew.stopClient();
        server.onBackPressed();
    }

    /** The four counts of the sync report: downloaded, failed, uploaded, failed. */
    static String report() {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.txt_download_success_id, R.id.txt_download_error_id, R.id.txt_upload_success_id, R.id.txt_upload_error_id}) {
            // Reads the four counters in order and ends each with '|', matching the strings the
            // tests compare against.
            s.append(((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    @Test
    public void wifiClientFindsTheServerSendsTwoReceivesTwoReportsThemAndRefreshesBothLists() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        seedDive();
        // Seeds ids 2 to 4 as dives 5, 7 and 9; with dive 3 from seedDive there are four dives.
        for (int id = 2; id <= 4; id++) seedLaterDive(id, 2 * id + 1);
        MobileSyncTypeActivity type = mobileSyncScreen();
        type.findViewById(R.id.id_btn_server).performClick();
        MobileSyncServerActivity server = next(type, MobileSyncServerActivity.class);
        String passcode = ((TextView) server.findViewById(R.id.id_tv_passcode)).getText().toString();

        type.findViewById(R.id.id_btn_client).performClick();
        WifiSyncDiveActivity client = next(type, WifiSyncDiveActivity.class);
        // The intent is peeked before next() takes it, because receiveResult below needs the same
        // intent to deliver the host list's result.
        Intent selectIntent = shadowOf(client).peekNextStartedActivityForResult().intent;
        SelectSyncServerActivity select = next(client, SelectSyncServerActivity.class);
        discover(registeredPort());
        connect(select, passcode);
        // The host list finishes once the handshake succeeds, and the server screen then shows
        // itself as connected.
        waitFor(select::isFinishing);
        assertEquals(View.VISIBLE, server.findViewById(R.id.id_layout_connected).getVisibility());
        // Hands the host list's result back to the client, which then loads both pages over the
        // connection.
        shadowOf(client).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // Both phones share one database, so both pages list the same four dives.
        waitFor(() -> rows(client, 0) == 4 && rows(client, 1) == 4);

        // Selects dives 3 and 5 on page 0 and dives 7 and 9 on page 1, four transfers in all.
        select(page(client, 0), "3");
        select(page(client, 0), "5");
        select(page(client, 1), "7");
        select(page(client, 1), "9");
        shadowOf(client).clickMenuItem(R.id.action_download_dives);
        waitFor(() -> showing(DialogSyncComplete.class));
        assertEquals("Dives downloaded: 2|Downloads failed: 0|Dives uploaded: 2|Uploads failed: 0|", report());
        // Both phones share this process's database: dives 3 and 5 were imported over themselves by
        // the server, 7 and 9 by the client, each once, with its profile.
        assertEquals(0, count("SELECT count(*) FROM DIVEDATA WHERE DIVEID <= 4"));
        // 4 dives × 3 samples = 12 profile rows, so every dive was imported once with its whole
        // profile.
        assertEquals(12, count("SELECT count(*) FROM DIVEDETAILS, DIVEDATA WHERE DIVEDETAILS.DIVEID = DIVEDATA.DIVEID"));

        // Dive 5 now comes from a computer model the database doesn't know: no file can be made of
        // it, so sending it and receiving it both fail. The report's button refreshes both lists.
        db().execSQL("UPDATE DIVEDATA SET MODELID = 9999 WHERE DIVENO = 5");
        ViewPager pager = client.findViewById(R.id.info_slide_id);
        // Keeps the current adapter so the wait can see that the refresh installed a new one.
        Object lists = pager.getAdapter();
        // The report's button closes the dialog and reloads both pages.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel_id).performClick();
        assertFalse(showing(DialogSyncComplete.class));
        waitFor(() -> pager.getAdapter() != lists && rows(client, 0) == 4 && rows(client, 1) == 4);
        select(page(client, 0), "3");
        // Dive 5 is chosen on both pages, so one transfer fails in each direction while dives 3
        // and 7 succeed.
        select(page(client, 0), "5");
        select(page(client, 1), "5");
        select(page(client, 1), "7");
        shadowOf(client).clickMenuItem(R.id.action_download_dives);
        waitFor(() -> showing(DialogSyncComplete.class));
        assertEquals("Dives downloaded: 1|Downloads failed: 1|Dives uploaded: 1|Uploads failed: 1|", report());
        // Leaving the client must also end the server screen.
        client.onBackPressed();
        waitFor(() -> server.isFinishing());
    }

    // Faults found in the ZXU rules and the sync protocol's branches.

    static String read(File f) throws Exception {
        // Reads a whole file as UTF-8 text.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void zxuFlagsTimesAndTheDl7MarkerSurviveTheRoundTrip() throws Exception {
        seedDive();
        // With these flag values the export must write DECO=YES,VIOL=NO, an EDT and SI built from
        // the seeded BTIME 45 and STIME 01:00, and empty SETPOINTS.
        db().execSQL("UPDATE DIVEDATA SET MODELID=7073, DECOMDIVE=1, DL7=9");
        MobileSyncServerActivity server = Robolectric.buildActivity(MobileSyncServerActivity.class).setup().get();
        String dl7 = read(exportDive(server, 1, new File(app().getCacheDir(), "dl7")));
        assertTrue(dl7, dl7.contains("DECO=YES,VIOL=NO") && dl7.contains("EDT=004500,SI=010000") && dl7.contains("<SETPOINTS></SETPOINTS>"));
        // Changing DL7 to 8 and turning on a depth alarm makes the export fill SETPOINTS with
        // values.
        db().execSQL("UPDATE DIVEDATA SET DL7=8");
        db().execSQL("UPDATE DIVE_DC_SETTINGS SET DEPTH1ALARM=1, MAXDEPTH1=100");
        // Goes to another folder, because exportDive always writes the same file name.
        File zxu = exportDive(server, 1, new File(app().getCacheDir(), "dc"));
        assertTrue(read(zxu).matches("(?s).*<SETPOINTS>HOUR=.+</SETPOINTS>.*"));

        // Importing the second file must bring back the deco flag, STIME, bottom time, tank flag
        // and the alarm depth.
        assertFalse(new ImportZXUFileObject(app()).parseWithPath(app(), zxu.getPath()));
        assertEquals("1", value("SELECT DECOMDIVE FROM DIVEDATA WHERE DIVENO=3"));
        assertEquals("01:00", value("SELECT STIME FROM DIVEDATA WHERE DIVENO=3"));
        assertEquals("45", value("SELECT BTIME FROM DIVEDATA WHERE DIVENO=3"));
        assertEquals("1", value("SELECT TANK1ON FROM DIVEDATA WHERE DIVENO=3"));
        assertEquals("100", value("SELECT MAXDEPTH1 FROM DIVE_DC_SETTINGS, DIVEDATA WHERE DIVE_DC_SETTINGS.DIVEID = DIVEDATA.DIVEID AND DIVENO=3"));
    }

    @Test
    public void zxuNumbersKeepTheirDotsOnADecimalCommaPhone() throws Exception {
        seedDive();
        MobileSyncServerActivity server = Robolectric.buildActivity(MobileSyncServerActivity.class).setup().get();
        java.util.Locale was = java.util.Locale.getDefault();
        // A German locale formats decimals with a comma; the export must still write dots. The
        // locale is restored in finally, because it is shared by the whole JVM.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            String text = read(exportDive(server, 1, new File(app().getCacheDir(), "comma")));
            assertTrue(text, text.contains("\n|0|0|2.32|\n") && text.contains("ZDT|1|3|60.000000|"));
        } finally {
            java.util.Locale.setDefault(was);
        }
    }

    @Test
    public void metricVisibilityAndAltitudeComeBackInFeet() throws Exception {
        seedDive();
        // UNITS=1 marks the dive's settings as metric. The visibility and altitude must read back
        // as the same numbers after the export and import.
        db().execSQL("UPDATE DIVE_DC_SETTINGS SET UNITS=1");
        db().execSQL("UPDATE DIVEDATA SET VISIBILITY=33, ALTITUDE=1000");
        MobileSyncServerActivity server = Robolectric.buildActivity(MobileSyncServerActivity.class).setup().get();
        File zxu = exportDive(server, 1, new File(app().getCacheDir(), "metric"));

        assertFalse(new ImportZXUFileObject(app()).parseWithPath(app(), zxu.getPath()));
        assertEquals(33, Double.parseDouble(value("SELECT VISIBILITY FROM DIVEDATA WHERE DIVENO=3")), 0.01);
        assertEquals(1000, Double.parseDouble(value("SELECT ALTITUDE FROM DIVEDATA WHERE DIVENO=3")), 0.01);
    }

    static byte[] frame(String cmd, String value) throws Exception {
        // Wraps one command and value as {"from":"test","message":{cmd:value}} and encodes it in
        // the sync protocol's framing. Replies are read past a 4-byte prefix before their JSON.
        return Utilities.convertToByteCMD(new JSONObject().put("from", "test")
                .put("message", new JSONObject().put(cmd, value)).toString());
    }

    @Test
    public void wifiServerAnswersNothingBeforeTheHandshake() throws Exception {
        MobileSyncServerActivity server = Robolectric.buildActivity(MobileSyncServerActivity.class).setup().get();
        String passcode = ((TextView) server.findViewById(R.id.id_tv_passcode)).getText().toString();
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), registeredPort())) {
            // A short timeout: when the server stays silent, the read ends in
            // SocketTimeoutException instead of blocking.
            socket.setSoTimeout(1500);
            // A request for the dive list sent before the handshake must get no answer.
            socket.getOutputStream().write(frame(SyncWifiService.CMD_GET_LIST_OF_DIVE, SyncWifiService.CMD_GET_LIST_OF_DIVE));
            try {
                socket.getInputStream().read();
                fail("answered before the handshake");
            } catch (SocketTimeoutException expected) {
                // nothing sent
            }
            // The same socket must still complete the handshake afterwards.
            assertHandshakeDone(socket, passcode);
        }
        // Closes the server screen, which the test built directly.
        server.onBackPressed();
    }

    private static void assertHandshakeDone(Socket socket, String passcode) throws Exception {
        socket.getOutputStream().write(frame(SyncWifiService.CMD_HANDSHAKE, passcode));
        byte[] reply = new byte[512];
        // Assumes the whole reply fits in 512 bytes and arrives in a single read.
        int n = socket.getInputStream().read(reply);
        // Skips the 4-byte prefix; the reply's message must name the handshake under CMD_DONE.
        assertEquals(SyncWifiService.CMD_HANDSHAKE, new JSONObject(new String(reply, 4, n - 4, StandardCharsets.UTF_8))
                .getJSONObject("message").getString(SyncWifiService.CMD_DONE));
    }

    @Test
    public void wifiServerStillAnswersAfterAFrameWithoutAMessage() throws Exception {
        MobileSyncServerActivity server = Robolectric.buildActivity(MobileSyncServerActivity.class).setup().get();
        String passcode = ((TextView) server.findViewById(R.id.id_tv_passcode)).getText().toString();
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), registeredPort())) {
            socket.setSoTimeout(3000);
            // A frame with no "message" object; the pause gives the server time to process it
            // before the handshake is sent.
            socket.getOutputStream().write(Utilities.convertToByteCMD(new JSONObject().put("from", "test").toString()));
            Thread.sleep(300);
            assertHandshakeDone(socket, passcode);
        }
        server.onBackPressed();
    }

    /** The server closes the connection before any sync screen took it over (a new start: none registered). */
    @Test
    public void wifiClientConnectionClosedBeforeTheSyncScreenTookItOverEndsQuietly() throws Exception {
        // A one-off peer on a free loopback port that accepts a single connection and closes it at
        // once.
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    peer.accept().close();
                } catch (Exception ignored) {
                }
            }).start();
            new TcpClientNew(data -> { }, null);
            // The test passes when connecting, seeing the connection closed and ending all happen
            // without an exception.
            new TcpClientNew("127.0.0.1", peer.getLocalPort(), "123456", data -> { }).connectToServer();
        }
    }

    @Test
    public void wifiHostThatLeftIsNotTheOneATapOnTheRemainingRowConnectsTo() throws Exception {
        MobileSyncTypeActivity type = mobileSyncScreen();
        type.findViewById(R.id.id_btn_client).performClick();
        SelectSyncServerActivity select = next(next(type, WifiSyncDiveActivity.class), SelectSyncServerActivity.class);
        // Two hosts are found, on ports 1 and 2; Ann's is then lost.
        discover("Ann's phone", 1);
        discover("Bob's phone", 2);
        NsdServiceInfo gone = new NsdServiceInfo();
        gone.setServiceName("Ann's phone");
        gone.setServiceType(NsdHelper.SERVICE_TYPE);
        for (NsdManager.DiscoveryListener l : nsd().getDiscoveryListeners(NsdHelper.SERVICE_TYPE)) l.onServiceLost(gone);
        // The port is a static field; clearing it lets the wait see when the connection attempt
        // sets it.
        TcpClientNew.SERVER_PORT = 0;
        connect(select, "123456");
        waitFor(() -> TcpClientNew.SERVER_PORT != 0);
        // Tapping the only remaining row must use Bob's port 2.
        assertEquals(2, TcpClientNew.SERVER_PORT);
    }

    @Test
    public void cloudLoginWithAWrongPasswordEndsInTheLoginError() throws Exception {
        register("bob@diver.example", "right1");
        AddDiveActivity add = addDiveScreen();
        add.findViewById(R.id.id_btn_divecloud_sync).performClick();
        DivecloudLoginActivity login = next(add, DivecloudLoginActivity.class);
        ((EditText) login.findViewById(R.id.id_tf_username)).setText("bob@diver.example");
        ((EditText) login.findViewById(R.id.id_tf_password)).setText("wrong1");
        login.findViewById(R.id.id_btn_login).performClick();
        waitFor(() -> showing(androidx.appcompat.app.AlertDialog.class));
        // A wrong password must show the login error message and leave the saved session empty.
        assertEquals(login.getString(R.string.sync_login_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("", AppData.getSession(login));
    }
}
