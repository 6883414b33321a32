/*
 * Drives the dive page end to end under Robolectric. Each test seeds DIVEDATA and its related
 * tables through SQLAddDive, opens the main activity's dive list tab and taps a row to start
 * DiveDetailsActivity. It then works that screen's rows, dialogs, menus and child activities
 * (signature pad, photos, gallery, photo viewer, video player), checking both the text shown and
 * the columns stored. setUp empties the tables and makes async tasks run inline, and idle advances
 * the paused main looper so posted work runs. The static detailsController keeps the last dive
 * page opened, and tests pause and resume it to make the page save and reload.
 */
package com.elvefen.diverlogplus.divedetails;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.elvefen.diverlogplus.divedetails.signaturepad.SignaturePadActivity;
import com.elvefen.diverlogplus.photos.GalleryActivity;
import com.elvefen.diverlogplus.model.PhotoItem;
import com.elvefen.diverlogplus.photos.PhotoViewActivity;
import com.elvefen.diverlogplus.photos.PhotosActivity;
import com.elvefen.diverlogplus.videos.YoutubePlayerActivity;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.divedetails.graph.Graph;
import com.elvefen.diverlogplus.divedetails.graph.GraphFullSrc;
import com.elvefen.diverlogplus.maintab.DiveListTab;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.ArrayList;

/** The dive page jobs: open a dive, edit it, sign it, photos, videos, share, step between dives. */
@RunWith(RobolectricTestRunner.class)
public class DiveDetailsTest {

    /**
     * Rebuilt in every setUp on the application context. All seeding, cleanup and read-back go
     * through it.
     */
    private SQLAddDive sql;

    @Before
    public void setUp() {
        // Runs before every test. The video test's title and length look-up reads from it.
        TestSupport.server();
        // Async tasks run synchronously on the calling thread, so work a click starts has finished
        // when performClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        sql = new SQLAddDive(RuntimeEnvironment.getApplication());
        // Deletes every row from these seven tables, so each test sees only the dives it adds
        // itself.
        for (String table : new String[]{"DIVEDATA", "DIVE_DC_SETTINGS", "DIVEDETAILS", "PHOTOS", "PHOTOSDETAILS", "VIDEOS", "VIDEOSDETAILS"}) {
            sql.executeUpdate("DELETE FROM " + table);
        }
    }

    /** A small JPEG picture in this file. */
    static void writePicture(File file) throws java.io.IOException {
        // Try-with-resources closes the stream, so the file is complete before any screen reads
        // it. A 4x4 ARGB bitmap at quality 80 is enough for a decodable, non-empty JPEG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    static void idle(int millis) {
        // Advances the paused main looper's clock by millis and runs every task due within that
        // window, including delayed posts and timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A hand-entered dive (MODELID -1, DATATYPE 4), as the enter-dive screens store it. */
    void addDive(int id, String date, String time) {
        // The id is used for both arguments of insertDiveData. The date and time are spliced into
        // SQL inside single quotes, so they must not contain a quote. The fixed values feed later
        // checks: MDEPTH 40 shows as 40 FT (12.19 M in metric), TEMP 70 as 70°F, and BTIME 30 is
        // the length the smart-import test relies on.
        sql.insertDiveData(String.valueOf(id), String.valueOf(id));
        sql.insertDiveDcSettings(String.valueOf(id), "0");
        sql.executeUpdate("UPDATE DIVEDATA SET DIVEDATE='" + date + "', DIVETIME='" + time
                + "', MDEPTH=40, BTIME=30, TEMP=70, STIME='01:00', O2END=21, MAXPO2=140 WHERE DIVEID=" + id);
    }

    /** A dive downloaded from an i770R (model 7081) with a 4-minute profile. */
    void addComputerDive(int id) {
        addDive(id, "2024/02/01", "10:00");
        // DATATYPE 1 marks the dive as downloaded, which is why its rows open no picker. Model
        // 7081 and serial 1234 are shown as i770R and 001234 on the page.
        sql.executeUpdate("UPDATE DIVEDATA SET MODELID=7081, MODELSERNO=1234, DATATYPE=1, FIRMWAREREV='1.2' WHERE DIVEID=" + id);
        // Five samples with ORDNO 1 to 5 at BTIME 0, 60, 120, 180 and 240 seconds. The 60-second
        // spacing is what the page shows as its sample rate, and the deepest sample is 40.
        int[] depth = {0, 20, 40, 30, 10};
        for (int i = 0; i < depth.length; i++) {
            sql.executeUpdate("INSERT INTO DIVEDETAILS (DIVEID, ORDNO, BTIME, DEPTH, TEMP) VALUES ("
                    + id + ", " + (i + 1) + ", " + (i * 60) + ", " + depth[i] + ", 70)");
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent started by from, which removes it from the queue. An earlier,
        // unconsumed start would be returned first and fail the class check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the returned activity is already showing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity openDiveList() {
        // The overload that takes a controller lets a test keep it, so it can pause and resume the
        // main activity later and make the list reload.
        return openDiveList(Robolectric.buildActivity(MainActivity.class));
    }

    static MainActivity openDiveList(ActivityController<MainActivity> controller) {
        MainActivity main = controller.setup().get();
        ((SmartTabLayout) main.findViewById(R.id.smartTabLayout)).getTabAt(2).performClick();
        idle(500);
        return main;
    }

    static String rowText(MainActivity main, int position, int id) {
        ListView list = diveList(main);
        // Builds a fresh row with a null convertView, so the text comes from the adapter's current
        // data rather than from a view already on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The given DIVEDATA columns of one dive, in order. */
    String dbRow(int id, String... columns) {
        HashMap<String, String> row = sql.queryDBWithOneRecord(
                "SELECT " + String.join(", ", columns) + " FROM DIVEDATA WHERE DIVEID=" + id);
        ArrayList<String> values = new ArrayList<>();
        for (String column : columns) values.add(row.get(column));
        return values.toString();
    }

    /** Taps a row of the dive page, turns the picker it opens to value and confirms. */
    static void pick(DiveDetailsActivity details, int row, int picker, int value) {
        // Idles after the tap so the dialog is attached, and again after OK so the new value is
        // written.
        details.findViewById(row).performClick();
        idle(100);
        // The picker dialog's tag is the tapped row's resource id written as text. If the row
        // opens no dialog, this is null and the next line throws, so tests that expect no picker
        // check the fragment directly instead.
        DialogFragment dialog = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag(String.valueOf(row));
        ((NumberPicker) dialog.getView().findViewById(picker)).setValue(value);
        dialog.getView().findViewById(R.id.bt_ok_id).performClick();
        idle(100);
    }

    static ListView diveList(MainActivity main) {
        // Searches the attached fragments for the dive list tab, whose list reuses the id
        // id_lv_devices. It fails if openDiveList has not shown that tab yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiveListTab) return f.getView().findViewById(R.id.id_lv_devices);
        }
        throw new AssertionError("no dive list");
    }

    /**
     * Static so helpers can set it and tests can reach it. Each openDive replaces it with the page
     * just opened, and tests call pause() on it to make that page save.
     */
    static ActivityController<DiveDetailsActivity> detailsController;

    /** Taps the row at position of the dive list and opens the dive page it starts. */
    static DiveDetailsActivity openDive(MainActivity main, int position) {
        ListView list = diveList(main);
        // The position is passed as both the position and the row id. The click starts an intent,
        // which the main activity's shadow records.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DiveDetailsActivity.class.getName(), intent.getComponent().getClassName());
        detailsController = Robolectric.buildActivity(DiveDetailsActivity.class, intent).setup();
        idle(100);
        return detailsController.get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Draws the view once, as the screen does. */
    static void draw(View view) {
        // Bitmap.createBitmap throws for a width or height of 0, which a view that was never laid
        // out reports, so each side is at least 1.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888)));
    }

    /** Draws the view once, as the screen would before a finger reaches it, then touches it at x. */
    static void touch(View view, float x) {
        // Draws first so the view has computed its geometry before the touch. Only ACTION_DOWN is
        // sent, at height 10.
        draw(view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
    }

    @Test
    public void openDiveShowsHeaderDeviceRowsAndGraphWithPointValuesAndFullScreen() {
        addComputerDive(1);
        // A single dive sits at row 0. Its date 2024/02/01 10:00 must show as 02/01/24, 10:00 AM.
        DiveDetailsActivity details = openDive(openDiveList(), 0);

        assertEquals("1", text(details, R.id.id_tv_dive_number));
        assertEquals("02/01/24, 10:00 AM", text(details, R.id.id_tv_dive_location));
        assertEquals("i770R", text(details, R.id.id_iv_model_name));
        assertEquals("001234", text(details, R.id.id_tv_serial_number));
        assertEquals("40 FT", text(details, R.id.txt_max_depth_id));
        assertEquals("60 Sec", text(details, R.id.tv_dive_sample_rate));

        View graph = ((ViewGroup) details.findViewById(R.id.graph_draw_id)).getChildAt(0);
        assertTrue(graph instanceof Graph);
        // Touching the middle of the profile makes the point readout visible with a depth in feet.
        touch(graph, graph.getWidth() / 2f);
        assertEquals(View.VISIBLE, details.findViewById(R.id.id_graph_point_info).getVisibility());
        assertTrue(text(details, R.id.id_tv_depth_info), text(details, R.id.id_tv_depth_info).endsWith("FT"));

        // The zoom button shows the full-screen layout, with the full graph as its second child.
        // Back hides that layout again while the dive page stays open.
        details.findViewById(R.id.bt_zoom_id).performClick();
        View full = details.findViewById(R.id.layout_graph_id);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertTrue(((ViewGroup) full).getChildAt(1) instanceof GraphFullSrc);
        details.onBackPressed();
        assertEquals(View.GONE, full.getVisibility());
    }

    /** The full-screen graph drawn again, as the screen redraws it: its axis labels are not added a second time. */
    @Test
    public void fullGraphDrawnAgainKeepsOneSetOfAxisLabels() {
        addComputerDive(1);
        DiveDetailsActivity details = openDive(openDiveList(), 0);
        details.findViewById(R.id.bt_zoom_id).performClick();
        ViewGroup full = details.findViewById(R.id.layout_graph_id);
        draw(full.getChildAt(1));
        // Children are counted after the first draw and again after the second. views > 2 proves
        // that labels were added at all, and the equal count proves the redraw did not add them
        // again.
        int views = full.getChildCount();
        draw(full.getChildAt(1));
        assertTrue(views > 2);
        assertEquals(views, full.getChildCount());
    }

    @Test
    public void editRowsOfAHandEnteredDiveAndTheListShowsThem() {
        addDive(1, "2024/01/02", "09:00");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        DiveDetailsActivity details = openDive(openDiveList(controller), 0);

        pick(details, R.id.id_layout_max_depth, R.id.dataPicker_id, 66);
        pick(details, R.id.id_layout_bottom_time, R.id.dataPicker_id, 45);
        pick(details, R.id.id_layout_max_o2, R.id.dataPicker_id, 32);
        pick(details, R.id.id_layout_max_po2, R.id.numberPicker02_id, 60);
        pick(details, R.id.id_layout_dive_mode, R.id.dataPicker_id, 1);
        pick(details, R.id.id_layout_dive_status, R.id.dataPicker_id, 2);
        details.findViewById(R.id.id_btn_dive_date).performClick();
        idle(100);
        DialogFragment date = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.id_btn_dive_date));
        ((DatePicker) date.getView().findViewById(R.id.datePicker_id)).updateDate(2024, 5, 9);
        date.getView().findViewById(R.id.bt_ok_id).performClick();
        ((EditText) details.findViewById(R.id.edt_memo_id)).setText("reef");
        // Home is pressed, then the page is paused, and the values are checked after that pause.
        shadowOf(details).clickMenuItem(android.R.id.home);
        detailsController.pause();

        assertEquals("66 FT", text(details, R.id.txt_max_depth_id));
        assertEquals("Gauge", text(details, R.id.txt_dive_mode));
        // These picks together give MAXPO2 160 from picker value 60 and change DATATYPE from 4 to
        // 16. DECOMDIVE is 0 and VIOLATION is 1 after status value 2.
        assertEquals("[2024/06/09, 66, 45, 32, 160, 16, 0, 1, reef]", dbRow(1,
                "DIVEDATE", "MDEPTH", "BTIME", "O2END", "MAXPO2", "DATATYPE", "DECOMDIVE", "VIOLATION", "MEMO"));

        // Pausing and resuming the main activity reloads the list. The row keeps the original
        // 09:00 time and 70°F from addDive and shows the new date, depth and bottom time.
        controller.pause().resume();
        idle(500);
        assertEquals("06/09/24, 09:00AM, 66FT, 45min, 70°F", rowText(controller.get(), 0, R.id.id_tv_dive_info));
    }

    @Test
    public void aNoteTypedBeforeAPickerIsKept() {
        addDive(1, "2024/01/02", "09:00");
        DiveDetailsActivity details = openDive(openDiveList(), 0);
        ((EditText) details.findViewById(R.id.edt_memo_id)).setText("reef");
        // Closing the picker must not reset the memo field, and both values must be in the row
        // after the page pauses.
        pick(details, R.id.id_layout_max_depth, R.id.dataPicker_id, 66);
        assertEquals("reef", text(details, R.id.edt_memo_id));
        detailsController.pause();
        assertEquals("[66, reef]", dbRow(1, "MDEPTH", "MEMO"));
    }

    @Test
    public void signTheDiveAndTheSignatureShowsOnThePage() {
        addDive(1, "2024/01/02", "09:00");
        DiveDetailsActivity details = openDive(openDiveList(), 0);
        // The signature image is hidden while no signature is stored.
        assertEquals(View.GONE, details.findViewById(R.id.id_img_signature).getVisibility());

        details.findViewById(R.id.id_layout_signature).performClick();
        // The pad is built from the intent the page started for a result, so its answer can be
        // sent back under the same request.
        ShadowActivity.IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
        SignaturePadActivity pad = Robolectric.buildActivity(SignaturePadActivity.class, request.intent).setup().get();
        View signature = pad.findViewById(R.id.signature_pad);
        long now = SystemClock.uptimeMillis();
        // One stroke of down, move and up, so there is a drawing to save.
        signature.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 90, 60, 0));
        shadowOf(pad).clickMenuItem(R.id.action_save_cer);
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // The pad's result is handed back to the page, and pause then resume makes the page reload
        // the dive.
        shadowOf(details).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        detailsController.pause().resume();

        // The brackets from dbRow's list form are stripped to leave the stored path. The file must
        // exist and be non-empty.
        String path = dbRow(1, "SIGNATURE").replaceAll("[\\[\\]]", "");
        assertTrue(path, new File(path).length() > 0);
        assertEquals(View.VISIBLE, details.findViewById(R.id.id_img_signature).getVisibility());
    }

    @Test
    public void addPhotoFromTheGalleryViewItEditItsCaptionDeleteItAndBookmarkTheGraph() throws Exception {
        addComputerDive(1);
        File image = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "reef.jpg");
        writePicture(image);
        // Storage permissions are granted up front, so neither the photo screens nor the gallery
        // stop to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DiveDetailsActivity details = openDive(openDiveList(), 0);

        details.findViewById(R.id.id_btn_add_photos).performClick();
        PhotosActivity photos = next(details, PhotosActivity.class);
        idle(500);
        shadowOf(photos).clickMenuItem(R.id.action_add);
        ShadowActivity.IntentForResult pick = shadowOf(photos).getNextStartedActivityForResult();
        // The gallery is built only to check that its grid gets an adapter. The test then supplies
        // the picker's answer itself.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        idle(500);
        assertNotNull(((RecyclerView) gallery.findViewById(R.id.gr_gallery_id)).getAdapter());
        // The picker's answer: the chosen file.
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(image.getPath());
        shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PHOTO_SELECTED", chosen));
        idle(500);
        GridView grid = photos.findViewById(R.id.id_gridview_photos);
        assertEquals(1, grid.getAdapter().getCount());
        // The page counts photos again only when it resumes.
        detailsController.pause().resume();
        assertEquals("1", text(details, R.id.txt_photo_qty));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PhotoViewActivity view = next(photos, PhotoViewActivity.class);
        idle(100);
        view.findViewById(R.id.id_btn_edit).performClick();
        idle(100);
        DialogFragment caption = (DialogFragment) view.getSupportFragmentManager().findFragmentByTag("AddCaption");
        ((EditText) caption.getView().findViewById(R.id.edt_id)).setText("turtle");
        caption.getView().findViewById(R.id.bt_done_id).performClick();
        // The caption query names Caption and reads the key CAPTION.
        assertEquals("turtle", sql.queryDBWithOneRecord("SELECT Caption FROM PHOTOS").get("CAPTION"));
        view.findViewById(R.id.id_btn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(0, sql.queryDBWithMultiRecord("SELECT rowid FROM PHOTOS").size());
        // Deleting from the viewer removes both the PHOTOS row and the picture file itself.
        assertFalse(image.exists());

        // A bookmark note on the profile, at the sample under the finger.
        View graph = ((ViewGroup) details.findViewById(R.id.graph_draw_id)).getChildAt(0);
        touch(graph, graph.getWidth() / 2f);
        // The view with id 7715 opens the AddBookmarkPhoto choice, and its bookmark button leads
        // on to the note dialog.
        details.findViewById(7715).performClick();
        idle(100);
        DialogFragment choice = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("AddBookmarkPhoto");
        choice.getView().findViewById(R.id.id_btn_add_bookmark).performClick();
        idle(100);
        DialogFragment note = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("AddBookmark");
        ((EditText) note.getView().findViewById(R.id.edt_id)).setText("wreck");
        note.getView().findViewById(R.id.bt_done_id).performClick();
        // The note is stored on the DIVEDETAILS sample chosen by the touch. That sample's ORDNO is
        // also the id of the marker view tapped next.
        String ordNo = sql.queryDBWithOneRecord("SELECT ORDNO FROM DIVEDETAILS WHERE NOTES='wreck'").get("ORDNO");
        // The bookmark's marker shows its note when tapped.
        details.findViewById(Integer.parseInt(ordNo)).performClick();
        // Tapping the marker adds exactly one tooltip to the overlay layout.
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.activity_main_tooltipRelativeLayout)).getChildCount());
    }

    @Test
    public void aPhotoKeepsItsCaptionWhenTheScreenTurns() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "reef.jpg");
        writePicture(image);
        PhotoItem photo = new PhotoItem(image.getPath(), "1", "turtle", false);
        ArrayList<PhotoItem> photos = new ArrayList<>();
        photos.add(photo);
        // The viewer is started directly with the list, the selected photo and the dive id. The
        // photo's caption, turtle, comes from the third constructor argument.
        ActivityController<PhotoViewActivity> view = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                        .putExtra("PHOTO_LIST", photos).putExtra("PHOTO_SELECTED", photo).putExtra("DIVE_ID", "1")).setup();
        idle(100);
        assertEquals("turtle", text(view.get(), R.id.id_tv_caption));
        // recreate destroys the activity and builds it again from saved state, as a rotation does.
        // The caption must still be shown afterwards.
        view.recreate();
        idle(100);
        assertEquals("turtle", text(view.get(), R.id.id_tv_caption));
    }

    @Test
    public void afterTheFirstPhotoIsDeletedACaptionGoesToThePhotoNowShown() throws Exception {
        addComputerDive(1);
        ArrayList<String> chosen = new ArrayList<>();
        for (String name : new String[]{"reef.jpg", "wreck.jpg"}) {
            File image = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
            writePicture(image);
            chosen.add(image.getPath());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DiveDetailsActivity details = openDive(openDiveList(), 0);
        details.findViewById(R.id.id_btn_add_photos).performClick();
        PhotosActivity photos = next(details, PhotosActivity.class);
        idle(500);
        shadowOf(photos).clickMenuItem(R.id.action_add);
        shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("PHOTO_SELECTED", chosen));
        GridView grid = photos.findViewById(R.id.id_gridview_photos);
        // The grid's own count must match its adapter's count once the two chosen pictures are
        // added.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        idle(500);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PhotoViewActivity view = next(photos, PhotoViewActivity.class);
        idle(100);
        view.findViewById(R.id.id_btn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        // Only one PHOTOS row is left after the delete, so a caption ending up in that row shows
        // it went to the photo now on screen.
        view.findViewById(R.id.id_btn_edit).performClick();
        idle(100);
        DialogFragment caption = (DialogFragment) view.getSupportFragmentManager().findFragmentByTag("AddCaption");
        ((EditText) caption.getView().findViewById(R.id.edt_id)).setText("turtle");
        caption.getView().findViewById(R.id.bt_done_id).performClick();
        assertEquals("turtle", sql.queryDBWithOneRecord("SELECT Caption FROM PHOTOS").get("CAPTION"));
    }

    @Test
    public void aGraphPhotoDeletedOnThePhotosScreenLeavesNoFileAndNoMark() throws Exception {
        addComputerDive(1);
        File image = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "wreck.jpg");
        writePicture(image);
        DiveDetailsActivity details = openDive(openDiveList(), 0);
        View graph = ((ViewGroup) details.findViewById(R.id.graph_draw_id)).getChildAt(0);
        touch(graph, graph.getWidth() / 2f);
        details.findViewById(7715).performClick();
        idle(100);
        ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("AddBookmarkPhoto")).getView()
                .findViewById(R.id.id_btn_add_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(image.getPath());
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PHOTO_SELECTED", chosen));

        details.findViewById(R.id.id_btn_add_photos).performClick();
        PhotosActivity photos = next(details, PhotosActivity.class);
        idle(500);
        GridView grid = photos.findViewById(R.id.id_gridview_photos);
        // The item listener is called directly with a null view, as a long press on item 0 would
        // be, so the delete button acts on that photo.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        photos.findViewById(R.id.id_btn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(image.exists());
        // Rows whose PHOTO is NULL fail the != '' test as well, so this counts only samples that
        // still name a photo.
        assertEquals(0, sql.queryDBWithMultiRecord("SELECT ORDNO FROM DIVEDETAILS WHERE PHOTO != ''").size());
    }

    @Test
    public void addAVideoOpenItEditItsCaptionAndDeleteIt() throws Exception {
        addDive(1, "2024/01/02", "09:00");
        DiveDetailsActivity details = openDive(openDiveList(), 0);

        details.findViewById(R.id.id_btn_add_videos).performClick();
        idle(100);
        DialogFragment link = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("AddVideo");
        ((EditText) link.getView().findViewById(R.id.edt_id)).setText("https://youtu.be/Ab3dEf5gH7j");
        link.getView().findViewById(R.id.bt_done_id).performClick();
        // The title, thumbnail and length come from the video look-up (the stand-in server).
        for (int i = 0; i < 100 && !"Reef drift dive".equals(sql.queryDBWithOneRecord("SELECT CAPTION FROM VIDEOS").get("CAPTION")); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // The video's length is stored in GEOTAGDATA.
        assertEquals("4:13", sql.queryDBWithOneRecord("SELECT GEOTAGDATA FROM VIDEOS").get("GEOTAGDATA"));
        assertEquals("1", text(details, R.id.txt_video_qty));

        RecyclerView videos = details.findViewById(R.id.recycler_view_list_video);
        // A RecyclerView under Robolectric has no children until it is measured and laid out, so
        // it is given 480 by 200 before its first row is tapped.
        videos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 480, 200);
        videos.getChildAt(0).performClick();
        YoutubePlayerActivity player = next(details, YoutubePlayerActivity.class);
        // The player's title is the caption the look-up stored.
        assertEquals("Reef drift dive", player.getSupportActionBar().getTitle());
        player.findViewById(R.id.id_btn_caption).performClick();
        idle(100);
        DialogFragment caption = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("AddCaption");
        ((EditText) caption.getView().findViewById(R.id.edt_id)).setText("Drift");
        caption.getView().findViewById(R.id.bt_done_id).performClick();
        assertEquals("Drift", sql.queryDBWithOneRecord("SELECT CAPTION FROM VIDEOS").get("CAPTION"));

        player.findViewById(R.id.id_btn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // Deleting closes the player and removes the VIDEOSDETAILS row. The page shows the new
        // count of 0 only after it resumes.
        assertTrue(player.isFinishing());
        assertEquals(0, sql.queryDBWithMultiRecord("SELECT VIDEOSID FROM VIDEOSDETAILS").size());
        detailsController.pause().resume();
        assertEquals("0", text(details, R.id.txt_video_qty));
    }

    @Test
    public void shareTheDivePageAsAPictureToTheChosenApp() {
        addDive(1, "2024/01/02", "09:00");
        // Google+ is installed and takes images.
        PackageInfo plus = new PackageInfo();
        plus.packageName = "com.google.android.apps.plus";
        // The package is installed and a resolve entry is added for an image multi-item send, so
        // the share chooser has this target to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plus);
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = plus.packageName;
        share.activityInfo.name = "com.google.android.apps.plus.ShareActivity";
        share.activityInfo.applicationInfo = new ApplicationInfo();
        share.activityInfo.applicationInfo.packageName = plus.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*"), share);
        DiveDetailsActivity details = openDive(openDiveList(), 0);

        details.findViewById(R.id.id_btn_share).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 of the share dialog's list is chosen.
        choose.getListView().performItemClick(null, 3, 3);

        Intent sent = shadowOf(details).getNextStartedActivity();
        // The send must go straight to the registered activity and carry a single stream. The
        // content scheme shows the picture is passed through a provider, not as a file path.
        assertEquals(share.activityInfo.name, sent.getComponent().getClassName());
        ArrayList<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertEquals("content", streams.get(0).getScheme());
    }

    @Test
    public void stepToTheOlderAndNewerDiveOfTheList() {
        addDive(1, "2024/01/02", "09:00");
        addDive(2, "2024/02/03", "10:00");
        addDive(3, "2024/03/04", "11:00");
        // With three dives, position 1 is the middle row, dive 2.
        DiveDetailsActivity details = openDive(openDiveList(), 1);
        assertEquals("2", text(details, R.id.id_tv_dive_number));

        // Back moves to the older dive, 1. A second back leaves the page on dive 1.
        shadowOf(details).clickMenuItem(R.id.action_back_dive);
        assertEquals("1", text(details, R.id.id_tv_dive_number));
        assertTrue(text(details, R.id.id_tv_dive_location).startsWith("01/02/24"));
        // The oldest dive has no older one: the page stays.
        shadowOf(details).clickMenuItem(R.id.action_back_dive);
        assertEquals("1", text(details, R.id.id_tv_dive_number));

        // Two steps forward from dive 1 pass dive 2 and land on dive 3, with its date shown as
        // 03/04/24.
        shadowOf(details).clickMenuItem(R.id.action_next_dive);
        shadowOf(details).clickMenuItem(R.id.action_next_dive);
        assertEquals("3", text(details, R.id.id_tv_dive_number));
        assertTrue(text(details, R.id.id_tv_dive_location).startsWith("03/04/24"));
    }

    @Test
    public void aMetricDiveShowsMetresAndCelsiusAndStoresFeetAndFahrenheit() {
        addDive(1, "2024/01/02", "09:00");
        // UNITS 1 makes the page show metric. The stored 40 ft appears as 12.19 M, because 40 ×
        // 0.3048 = 12.192.
        sql.executeUpdate("UPDATE DIVE_DC_SETTINGS SET UNITS=1 WHERE DIVEID=1");
        DiveDetailsActivity details = openDive(openDiveList(), 0);
        assertEquals("12.19 M", text(details, R.id.txt_max_depth_id));

        pick(details, R.id.id_layout_max_depth, R.id.dataPicker_id, 20);
        pick(details, R.id.id_layout_temperature, R.id.dataPicker_id, 25);
        assertEquals("20 M", text(details, R.id.txt_max_depth_id));
        assertEquals("25 °C", text(details, R.id.txt_temperature_id));
        // Metric entries are converted before they are stored. 20 m is saved as 65.6168 ft (20 /
        // 0.3048), and 25 °C as 77 °F (25 × 9/5 + 32).
        assertEquals("[65.6168, 77]", dbRow(1, "MDEPTH", "TEMP"));
    }

    @Test
    public void aDownloadedDiveKeepsItsComputerValues() {
        addComputerDive(1);
        DiveDetailsActivity details = openDive(openDiveList(), 0);
        details.findViewById(R.id.id_layout_max_depth).performClick();
        idle(100);
        // DATATYPE 1 from addComputerDive keeps the row from opening a picker, so no fragment is
        // attached under the row's tag.
        assertEquals(null, details.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.id_layout_max_depth)));
    }

    @Test
    public void deletingTheSignatureOnThePadClearsIt() {
        addDive(1, "2024/01/02", "09:00");
        // The path stored here names no real file. The pad only needs a signature to be on record
        // so it can delete it.
        sql.executeUpdate("UPDATE DIVEDATA SET SIGNATURE='/sdcard/sign.jpg' WHERE DIVEID=1");
        DiveDetailsActivity details = openDive(openDiveList(), 0);
        details.findViewById(R.id.id_layout_signature).performClick();
        ShadowActivity.IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
        SignaturePadActivity pad = Robolectric.buildActivity(SignaturePadActivity.class, request.intent).setup().get();
        pad.findViewById(R.id.id_btn_del).performClick();
        // Whatever code and intent the pad set are handed back unchanged, so the page applies the
        // pad's own answer.
        shadowOf(details).receiveResult(request.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        detailsController.pause().resume();
        assertEquals("[]", dbRow(1, "SIGNATURE"));
        assertEquals(View.GONE, details.findViewById(R.id.id_img_signature).getVisibility());
    }

    @Test
    public void stepInAListSortedOldestFirst() {
        addDive(1, "2024/01/02", "09:00");
        addDive(2, "2024/02/03", "10:00");
        MainActivity main = openDiveList();
        // After the sort, row 0 is dive 1, and next_dive follows the list's order to dive 2.
        shadowOf(main).clickMenuItem(R.id.action_sort);
        idle(100);
        DiveDetailsActivity details = openDive(main, 0);
        assertEquals("1", text(details, R.id.id_tv_dive_number));
        shadowOf(details).clickMenuItem(R.id.action_next_dive);
        assertEquals("2", text(details, R.id.id_tv_dive_number));
        assertTrue(text(details, R.id.id_tv_dive_location).startsWith("02/03/24"));
    }

    @Test
    public void smartImportLinksOnlyThePicturesTakenDuringEachDive() throws Exception {
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertTrue(camera.isDirectory() || camera.mkdirs());
        for (String taken : new String[]{"2025/08/10 10:05", "2025/08/10 10:20", "2025/08/10 11:13",
                "2025/08/11 14:20", "2025/08/11 14:45", "2025/08/11 15:10"}) {
            // Each picture is named by the digits of its time, so 2025/08/10 10:05 becomes
            // 202508101005.jpg. Its last-modified time is set to that moment, parsed in the
            // default time zone.
            File picture = new File(camera, taken.replaceAll("\\D", "") + ".jpg");
            writePicture(picture);
            assertTrue(picture.setLastModified(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(taken).getTime()));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addDive(1, "2025/08/10", "10:15");
        addDive(2, "2025/08/11", "14:30");
        // Dive 1 runs from 10:15 for 48 minutes, to 11:03, so of the 10:05, 10:20 and 11:13
        // pictures only 10:20 falls inside it. Dive 2 keeps addDive's 30 minutes, 14:30 to 15:00,
        // so of 14:20, 14:45 and 15:10 only 14:45 does.
        sql.executeUpdate("UPDATE DIVEDATA SET BTIME=48 WHERE DIVEID=1");
        MainActivity main = openDiveList();
        for (int position = 0; position < 2; position++) {
            DiveDetailsActivity details = openDive(main, position);
            details.findViewById(R.id.id_btn_add_photos).performClick();
            PhotosActivity photos = next(details, PhotosActivity.class);
            idle(500);
            shadowOf(photos).clickMenuItem(R.id.action_smart_import);
            idle(500);
            // Smart import on each dive's photos screen must add exactly one picture.
            assertEquals(1, ((GridView) photos.findViewById(R.id.id_gridview_photos)).getAdapter().getCount());
        }

        ArrayList<String> linked = new ArrayList<>();
        // PHOTOSDETAILS is joined on the photo's rowid and the same DIVEID, and ordered by dive.
        // DESCRIPTION holds the path of the copy the import made.
        for (HashMap<String, String> row : sql.queryDBWithMultiRecord("SELECT p.DIVEID, p.DESCRIPTION FROM PHOTOS p"
                + " JOIN PHOTOSDETAILS d ON d.PHOTOSID = p.rowid AND d.DIVEID = p.DIVEID ORDER BY p.DIVEID")) {
            File copy = new File(row.get("DESCRIPTION"));
            // Each copy must be byte-for-byte equal to the camera picture with the same name.
            assertArrayEquals(Files.readAllBytes(new File(camera, copy.getName()).toPath()), Files.readAllBytes(copy.toPath()));
            linked.add(row.get("DIVEID") + ":" + copy.getName());
        }
        assertEquals("[1:202508101020.jpg, 2:202508111445.jpg]", linked.toString());
        // The copies closed both streams: the media store's descriptor closed with no error logged.
        assertEquals(new ArrayList<>(), ShadowLog.getLogsForTag("Exception"));
    }
}
