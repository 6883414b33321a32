/*
 * Robolectric tests for the settings tab, notices, help and about pages, data-collection consent
 * with its sync service, the support mail and the import from the older app's backup. Every test
 * starts from `reset()`, then seeds the database or preferences directly, walks the screens with
 * Flow's helpers, and asserts on stored preferences, database rows and views. The tab indices
 * stand for screens: 3 opens settings, 4 the More list (entries 5 notices, 6 help, 7 support, 8
 * about), and 2 brings up the consent and import questions. The import tests build the older app's
 * database from the shipped asset and pack it as an encrypted zip before the app starts.
 */
package com.elvefen.diverlogplus.settings;

import static com.elvefen.diverlogplus.settings.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.webkit.WebView;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.SplashActivity;
import com.elvefen.diverlogplus.database.MyDatabaseHelper;
import com.elvefen.diverlogplus.database.SQLQueryNotifications;
import com.elvefen.diverlogplus.moreact.AboutActivity;
import com.elvefen.diverlogplus.moreact.PermissionsActivity;
import com.elvefen.diverlogplus.moreact.WebInfoActivity;
import com.elvefen.diverlogplus.notify.NotifyActivity;
import com.elvefen.diverlogplus.services.SyncServices;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.AppData;
import com.elvefen.diverlogplus.utils.DataPreferences;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Locale;

/** Settings, notices, help, data permissions, support and the import from the older app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void newInstall() {
        reset();
    }

    private SQLiteDatabase db() {
        // This is the same helper instance the app reads from, so rows written here show up on its
        // screens.
        return MyDatabaseHelper.getInstance(app).getWritableDatabase();
    }

    private ListView diveList(MainActivity main) {
        // The dive list lives inside the DiveListTab fragment, so it is found by searching the
        // activity's fragments.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.elvefen.diverlogplus.maintab.DiveListTab) return f.getView().findViewById(R.id.id_lv_devices);
        }
        throw new AssertionError("no dive list");
    }

    @Test
    public void changingTheLanguageRestartsTheAppInIt() {
        MainActivity main = main();
        tab(main, 3);
        click(main, R.id.id_layout_btn_language);
        Dialog languages = dialogFragment(main, "SettingLanguage");
        // Entry 1 of the language list stores "de"; the main screen finishes and the splash is
        // started again, which `open` then brings up.
        clickItem(languages.findViewById(R.id.lv_language_id), 1);

        assertEquals("de", DataPreferences.getCurrentLanguage(app));
        assertTrue(main.isFinishing());
        SplashActivity restarted = open(SplashActivity.class);
        // Both the restarted screen's resources and the JVM default locale must carry the new
        // language.
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
    }

    /** A new process applies the stored language to each screen; "zh-rTW" is zh with country TW. */
    @Test
    public void aNewStartShowsTheScreensInTheStoredLanguage() {
        // The stored code "zh-rTW" uses the resource-qualifier form; the expected strings come
        // from a separate context set to zh with country TW.
        DataPreferences.setCurrentLanguage("zh-rTW", app);
        android.content.res.Configuration taiwan = new android.content.res.Configuration(app.getResources().getConfiguration());
        taiwan.setLocale(new Locale("zh", "TW"));
        Context expected = app.createConfigurationContext(taiwan);

        launch();
        android.app.Activity login = open(com.elvefen.diverlogplus.user.LoginActivity.class);
        String skip = ((TextView) login.findViewById(R.id.id_btn_skip)).getText().toString();
        assertEquals(expected.getString(R.string.tv_skip), skip);
        // This guards the first assert: if the default and the zh-TW strings were equal, it would
        // pass without any locale being applied.
        assertFalse(skip.equals(app.getString(R.string.tv_skip)));
        login.findViewById(R.id.id_btn_skip).performClick();
        MainActivity main = open(MainActivity.class);
        assertEquals(expected.getString(R.string.tv_my_devices), main.getSupportActionBar().getTitle());
    }

    private void setLifetimeNumber(MainActivity main, String value) {
        click(main, R.id.id_layout_ltdn);
        Dialog input = dialogFragment(main, "CHANGE_DTLN");
        ((EditText) input.findViewById(R.id.id_edt_value)).setText(value);
        input.findViewById(R.id.bt_done_id).performClick();
        // A single idle step, so the work the done button posts runs before the asserts.
        waitFor(() -> true);
    }

    @Test
    public void firstLifetimeDiveNumberNumbersTheDiveListAndZeroCountsAsOne() {
        addDive(db(), 1, 1, "2024/05/13", "14:30", 30, 40);
        addDive(db(), 2, 2, "2024/05/14", "09:00", 20, 35);
        MainActivity main = main();
        tab(main, 3);

        setLifetimeNumber(main, "10");
        // With first number 10 and two dives, row 0 shows 11: rows count up from the stored
        // number, and the newer dive is on top.
        assertEquals("11", ((TextView) row(diveList(main), 0).findViewById(R.id.id_tv_dive_number)).getText().toString());

        // 0 is stored as 1, so the label shows 1 and the top row shows 2.
        setLifetimeNumber(main, "0");
        assertEquals(1, DataPreferences.getLTDN(app));
        assertEquals("1", ((TextView) main.findViewById(R.id.id_tv_ltdm)).getText().toString());
        assertEquals("2", ((TextView) row(diveList(main), 0).findViewById(R.id.id_tv_dive_number)).getText().toString());

        // Only a decimal point is not a number: nothing changes.
        setLifetimeNumber(main, ".");
        assertEquals(1, DataPreferences.getLTDN(app));
    }

    private void pick(MainActivity main, int row, int value) {
        click(main, row);
        Dialog picker = dialogFragment(main, "MaxPicker");
        ((NumberPicker) picker.findViewById(R.id.dataPicker_id)).setValue(value);
        picker.findViewById(R.id.bt_ok_id).performClick();
        waitFor(() -> true);
    }

    @Test
    public void hourAndDateFormatsShowInTheDiveList() {
        addDive(db(), 1, 1, "2024/05/13", "14:30", 30, 40);
        MainActivity main = main();
        tab(main, 3);
        String before = ((TextView) row(diveList(main), 0).findViewById(R.id.id_tv_dive_info)).getText().toString();
        // With the default formats the row holds the date as month/day ("05/13") but not "14:30";
        // after both picks it shows "14:30" and day/month "13/05".
        assertFalse(before, before.contains("14:30"));
        assertTrue(before, before.contains("05/13"));

        pick(main, R.id.layout_cb_time_id, 1);
        pick(main, R.id.layout_cb_date_time_id, 1);

        assertTrue(AppData.getFormatTime(app));
        assertTrue(AppData.getFormatDate(app));
        assertEquals(main.getResources().getStringArray(R.array.hour_format)[1],
                ((TextView) main.findViewById(R.id.id_tv_hour_selected)).getText().toString());
        String after = ((TextView) row(diveList(main), 0).findViewById(R.id.id_tv_dive_info)).getText().toString();
        assertTrue(after, after.contains("14:30"));
        assertTrue(after, after.contains("13/05"));
    }

    @Test
    public void loggingOutClearsEachLogin() {
        // The preferences are set before launch, so the settings tab shows all three logout rows
        // from the start.
        AppData.setDiveCloudLoginStatus(app, true);
        AppData.setUserName(app, "diver@example.com");
        AppData.setFBLoginStatus(app, true);
        AppData.setGoogleLoginStatus(app, true);
        MainActivity main = main();
        tab(main, 3);

        // Each logout is confirmed with the positive button of its alert, and that row then hides.
        for (int row : new int[]{R.id.id_logout_from_divecloud, R.id.id_logout_from_facebook, R.id.id_logout_from_google}) {
            assertEquals(View.VISIBLE, main.findViewById(row).getVisibility());
            click(main, row);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(View.GONE, main.findViewById(row).getVisibility());
        }
        assertFalse(AppData.getDiveCloudLoginStatus(app));
        assertEquals("", AppData.getUserName(app));
        assertFalse(AppData.getFBLoginStatus(app));
        assertFalse(AppData.getGoogleLoginStatus(app));
    }

    @Test
    public void noticesAreFetchedCountedListedAndDeleted() {
        MainActivity main = main();
        TextView badge = main.findViewById(R.id.id_tv_notify_badge);
        // The notices arrive off the main thread, so the test waits for the badge; its count of 2
        // matches the two rows the list shows later.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        tab(main, 4);
        clickItem(main.findViewById(R.id.id_list), 5);
        NotifyActivity notices = open(NotifyActivity.class);
        ListView list = notices.findViewById(R.id.id_lv_notify);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Each delete button removes its row from the adapter; after the first one goes, the
        // remaining row is checked by its topic.
        row(list, 0).findViewById(R.id.delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Stand-in notice", ((TextView) row(list, 0).findViewById(R.id.id_iv_topic)).getText().toString());
        row(list, 0).findViewById(R.id.delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getCount());
    }

    @Test
    public void noticeListKeepsOnlyNoticesNewerThanTheAppAndOpensTheirAddress() {
        SQLQueryNotifications notices = new SQLQueryNotifications(app);
        // Against the app's version 1.0.0 (the version the About test expects), the older and the
        // equal notices are dropped, and only 1.0.10 is listed.
        notices.insertNotify("1", "old", "for 0.9", "", "0.9", "");
        notices.insertNotify("2", "same", "for 1.0.0", "", "1.0.0", "");
        notices.insertNotify("3", "new", "for 1.0.10", "", "1.0.10", "http://127.0.0.1/notice");
        NotifyActivity screen = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.id_lv_notify);
        waitFor(() -> list.getAdapter().getCount() > 0);

        assertEquals(1, list.getAdapter().getCount());
        clickItem(list, 0);
        // Clicking the notice starts an activity whose data is the notice's address.
        assertEquals("http://127.0.0.1/notice", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void inlineHtmlIsShownAsWritten() {
        // In a data URL '%' and '#' would need escaping; the raw string must reach
        // `loadDataWithBaseURL` unchanged.
        String html = "<p>100% sure, #1</p>";
        WebInfoActivity web = Robolectric.buildActivity(WebInfoActivity.class,
                new Intent(app, WebInfoActivity.class).putExtra("CURRENT_HTML", html)).setup().get();
        assertEquals(html, shadowOf((WebView) web.findViewById(R.id.id_web_info)).getLastLoadDataWithBaseURL().data);
    }

    private Cursor synced() {
        // Ordering by DIVEID puts dive 2 at cursor position 1 below.
        return db().rawQuery("SELECT DIVEID, SYNCED FROM DIVEDATA ORDER BY DIVEID", null);
    }

    @Test
    public void allowingDataCollectionUploadsUnsyncedDivesAndMarksThemSynced() {
        addDive(db(), 1, 1, "2024/05/13", "14:30", 30, 40);
        addDive(db(), 2, 2, "2024/05/14", "09:00", 20, 0); // no bottom time: the server refuses it
        addDive(db(), 3, 3, "2024/05/15", "10:00", 60, 30); // imperial, no temperature: skipped, the others still go
        db().execSQL("UPDATE DIVEDATA SET TEMP=NULL WHERE DIVEID=3");
        db().execSQL("UPDATE DIVE_DC_SETTINGS SET UNITS=1 WHERE DIVEID=3");
        MainActivity main = main();
        tab(main, 2);
        // -1 means the user has not been asked yet; tab 2 asks, and the positive answer stores 2.
        assertEquals(-1, DataPreferences.getCollectDivePermission(app));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, DataPreferences.getCollectDivePermission(app));

        Intent service = startedService(SyncServices.class);
        // Robolectric records the start but does not run the service, so it is built and
        // `onStartCommand` is called by hand with the recorded intent.
        Robolectric.buildService(SyncServices.class, service).create().get().onStartCommand(service, 0, 1);
        waitFor(() -> {
            try (Cursor c = synced()) {
                // The test waits until dive 1 is marked synced.
                return c.moveToFirst() && c.getInt(1) == 1;
            } catch (IllegalStateException busy) { // the service's own queries may close the shared database meanwhile
                return false;
            }
        });
        try (Cursor c = synced()) {
            c.moveToPosition(1);
            // Dive 2, refused for its zero bottom time, stays unsynced.
            assertEquals(0, c.getInt(1));
        }
    }

    @Test
    public void dataPermissionsSwitchStoresTheChoice() {
        MainActivity main = main();
        tab(main, 3);
        click(main, R.id.id_layout_data_permissions);
        PermissionsActivity screen = open(PermissionsActivity.class);
        Switch allow = screen.findViewById(R.id.cb_permission_id);
        // Each click toggles the switch: on stores 2 and off stores 1.
        allow.performClick();
        assertEquals(2, DataPreferences.getCollectDivePermission(app));
        allow.performClick();
        assertEquals(1, DataPreferences.getCollectDivePermission(app));
    }

    @Test
    public void helpOpensTheHelpAddressAndAboutShowsItsPage() {
        MainActivity main = main();
        tab(main, 4);
        ListView menu = main.findViewById(R.id.id_list);
        clickItem(menu, 6);
        Intent help = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(help.getAction())) help = shadowOf(main).getNextStartedActivity();
        assertEquals(AppConstants.HELP_APP, help.getDataString());

        clickItem(menu, 8);
        AboutActivity about = open(AboutActivity.class);
        String page = shadowOf((android.webkit.WebView) about.findViewById(R.id.id_webview)).getLastLoadData().data;
        // The About page must name the app and carry the version string.
        assertTrue(page, page.contains(about.getString(R.string.app_name)) && page.contains("Version 1.0.0"));
    }

    @Test
    public void supportMailsAZippedCopyOfTheDatabase() {
        Intent mail = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain");
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivity";
        gmail.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        gmail.activityInfo.applicationInfo.packageName = "com.google.android.gm";
        // This registers one mail handler for text/plain ACTION_SEND_MULTIPLE, so the app's query
        // for this intent finds a target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, gmail);
        MainActivity main = main();
        tab(main, 4);
        clickItem(main.findViewById(R.id.id_list), 7);
        // Pressing the dialog's no button still leads on to the mail.
        dialogFragment(main, "SEND_TECH_SUPPORT").findViewById(R.id.bt_no_id).performClick();

        Intent sent = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_SEND_MULTIPLE.equals(sent.getAction())) sent = shadowOf(main).getNextStartedActivity();
        // The first recipient must be the support address.
        assertEquals("support@vendor.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ArrayList<android.net.Uri> files = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(files.get(0).toString().endsWith(".zip"));
        // The attachment is a non-empty zip under filesDir/temp, named after the URI's last path
        // segment.
        assertTrue(new File(app.getFilesDir(), "temp/" + files.get(0).getLastPathSegment()).length() > 0);
    }

    @Test
    public void divesFromTheOlderAppsBackupAreImportedIntoTheList() throws Exception {
        SQLiteDatabase old = olderAppsBackup();
        addDive(old, 7, 1, "2023/08/01", "10:00", 18, 45);
        addDive(old, 8, 2, "2023/08/02", "11:00", 22, 50);
        packOlderAppsBackup(old);

        MainActivity main = main();
        // The import is offered only once the app has set this flag at startup.
        waitFor(() -> com.elvefen.diverlogplus.common.AppCommon.isAllowImportDives);
        tab(main, 2);
        // the tab tap selects the page too, so the consent question follows the import offer
        androidx.appcompat.app.AlertDialog offer = alertSaying(main.getString(R.string.msg_import_dive_data));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Footer views are counted by the adapter, so they are subtracted before comparing with
        // the two imported dives.
        waitFor(() -> diveList(main).getAdapter().getCount() - diveList(main).getFooterViewsCount() == 2);
    }

    @Test
    public void anImportedDiveWithASiteButNoLocationGetsNoLocation() throws Exception {
        SQLiteDatabase old = olderAppsBackup();
        addDive(old, 7, 1, "2023/08/01", "10:00", 18, 45);
        // Site 3 has a name but the dive's LOCID is 0; the import must keep LOCID at 0 and not
        // invent a location.
        old.execSQL("INSERT INTO divesites VALUES (3, 'Blue Hole')");
        old.execSQL("UPDATE divedata SET SITEID = 3, LOCID = 0 WHERE DIVEID = 7");
        packOlderAppsBackup(old);

        MainActivity main = main();
        waitFor(() -> com.elvefen.diverlogplus.common.AppCommon.isAllowImportDives);
        tab(main, 2);
        alertSaying(main.getString(R.string.msg_import_dive_data)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> diveList(main).getAdapter().getCount() - diveList(main).getFooterViewsCount() == 1);
        try (Cursor c = db().rawQuery("SELECT LOCID FROM DIVEDATA", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
    }

    /** The older app's database, a copy of the shipped one, where its backup is looked for. */
    private SQLiteDatabase olderAppsBackup() throws Exception {
        // The folder lies under filesDir, at the older app's data path, where the app looks for
        // its backup.
        File temp = new File(app.getFilesDir(), "Android/data/com.elvefen.diverlog.android/temp");
        temp.mkdirs();
        File backup = new File(temp, "edivelog.sqlite");
        // Copying the shipped database gives the old file the same schema, so `addDive` works on
        // it unchanged.
        Files.copy(Paths.get("src/main/assets/databases/edivelog_plus.sqlite"), backup.toPath());
        return SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Closes the older app's database and packs it as that app's encrypted backup. */
    private void packOlderAppsBackup(SQLiteDatabase old) throws Exception {
        File backup = new File(old.getPath());
        // The database is closed before zipping, so every write is in the file that gets packed.
        old.close();
        ZipParameters p = new ZipParameters();
        p.setEncryptFiles(true);
        // The archive is encrypted with AES at 256-bit strength under the password set on the next
        // line.
        p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
        p.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
        p.setPassword("ZIP_PASSWORD_PLACEHOLDER");
        // The archive is written as cache.zip beside the database, in the same temp folder.
        new ZipFile(new File(backup.getParentFile(), "cache.zip").getPath()).addFile(backup, p);
        // The plain database is deleted, so only the encrypted archive stays in that folder.
        backup.delete();
    }
}
