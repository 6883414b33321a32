/*
 * Robolectric tests that drive the dive log's list screens end to end and check both what the
 * screens show and what the database rows hold. Before each test, setUp empties DIVEDATA and
 * DIVE_DC_SETTINGS, and each test then seeds dives straight into them with SQL. A test opens
 * MainActivity on the list tab and works through taps, menu items, dialog fragments and started
 * activities. Background tasks run synchronously, but work posted to the main looper runs only
 * when idle() moves the clock, so a tap that posts work is followed by an idle. The shared field
 * mainController lets search() and the first test pause and resume the current MainActivity.
 */
package com.elvefen.diverlogplus.divelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.adddive.AddDiveActivity;
import com.elvefen.diverlogplus.adddive.enterdive.EnterDiveActivity;
import com.elvefen.diverlogplus.adddive.enterdive.FrgDiveInfoSummary;
import com.elvefen.diverlogplus.adddive.enterdive.FrgDiveMemo;
import com.elvefen.diverlogplus.adddive.enterdive.SelectUnitTypeActivity;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.database.SQLQueryDiveData;
import com.elvefen.diverlogplus.divedetails.DiveDetailsActivity;
import com.elvefen.diverlogplus.maintab.DiveListTab;
import com.elvefen.diverlogplus.maintab.MoreMenuTab;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.moreact.RecycleActivity;
import com.elvefen.diverlogplus.moreact.SearchDiveActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Consumer;

/** The dive list jobs: enter a dive by hand, list and sort, search, delete to the bin, recycle bin. */
@RunWith(RobolectricTestRunner.class)
public class DiveListTest {

    /**
     * Bound to the application context and rebuilt by every setUp call; used both to seed rows and
     * to read them back in assertions.
     */
    private SQLAddDive sql;

    @Before
    public void setUp() {
        TestSupport.server();
        // Background tasks run in line, their results when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Both tables are cleared because addDive reuses small ids (1 to 4), and a row left from
        // an earlier test or loop pass would join the new dive with the same id.
        sql = new SQLAddDive(RuntimeEnvironment.getApplication());
        sql.executeUpdate("DELETE FROM DIVEDATA");
        sql.executeUpdate("DELETE FROM DIVE_DC_SETTINGS");
    }

    /**
     * Moves the paused main looper's clock forward and runs every task due by then. Delayed steps
     * such as the delete animations need the longer waits (1000 ms), and search results need 2500
     * ms.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A hand-entered dive, stored as EnterDiveActivity and its summary page store it. */
    private void addDive(int id, String date, String time, String depthFt, String bTime, String extra) {
        // Creates the bare rows for the id in both tables, so the UPDATE below has a DIVEDATA row
        // to fill.
        sql.insertDiveData(String.valueOf(id), String.valueOf(id));
        sql.insertDiveDcSettings(String.valueOf(id), "0");
        // Values are spliced into the SQL as given: date as yyyy/MM/dd, time as HH:mm, depth in
        // feet, bottom time in minutes. The extra text must start with a comma so it joins the SET
        // list, for example ", FO2=32" or ", SITEID=8, LOCID=5". TEMP is fixed at 70, which is why
        // imperial rows end in "70°F".
        sql.executeUpdate("UPDATE DIVEDATA SET DIVEDATE='" + date + "', DIVETIME='" + time + "', MDEPTH=" + depthFt
                + ", BTIME=" + bTime + ", TEMP=70, DECOMDIVE=0, VIOLATION=0" + extra + " WHERE DIVEID=" + id);
    }

    /**
     * Reassigned by every openDiveList call, so search() and the pause/resume steps always act on
     * the most recently opened main screen.
     */
    private ActivityController<MainActivity> mainController;

    private MainActivity openDiveList() {
        // setup() runs create, start and resume, so the tabs and their fragments exist before the
        // tab click.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ((SmartTabLayout) main.findViewById(R.id.smartTabLayout)).getTabAt(2).performClick();
        // Gives the list tab time to load its rows before a test reads the adapter.
        idle(500);
        return main;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Only fragments attached directly to the activity's support manager are scanned, not
        // child fragments. The first one of the requested type wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Failing with AssertionError makes a missing fragment a test failure with a readable
        // message instead of a NullPointerException later on.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView diveList(MainActivity main) {
        return fragment(main, DiveListTab.class).getView().findViewById(R.id.id_lv_devices);
    }

    /** The dives the list shows, top row first (the footer row left out). */
    private static ArrayList<String> shownDiveIds(MainActivity main) {
        ListView list = diveList(main);
        ArrayList<String> ids = new ArrayList<>();
        // When a ListView has footers, getAdapter() returns a wrapper whose count includes them.
        // Subtracting the footer count leaves only dive rows, which start at position 0. Each item
        // is a DiveData whose map holds the DIVEID column as a string.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((DiveData) list.getAdapter().getItem(i)).getmDiveData().get("DIVEID"));
        }
        return ids;
    }

    private static String rowText(MainActivity main, int position, int id) {
        ListView list = diveList(main);
        // Passing null as the convertView makes the adapter inflate a fresh row, so the text
        // reflects the adapter's data for that position rather than whatever view is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call removes one intent from the shadow's queue of started activities, so two calls
        // in a row return two different launches.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built with the very intent that was started, so its extras reach the new
        // activity as they would on a device.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirmation finish before the test checks the list or
        // database.
        idle(1000);
    }

    private static String deleted(String diveId) {
        // A new helper is made on each call and reads the DELETED column. The tests expect "1" for
        // a dive in the bin and "0" once it is recovered.
        HashMap<String, String> row = new SQLAddDive(RuntimeEnvironment.getApplication())
                .queryDBWithOneRecord("SELECT DELETED FROM DIVEDATA WHERE DIVEID=" + diveId);
        return row.get("DELETED");
    }

    @Test
    public void enterDiveByHandShowsInTheListAndBackOnFirstPageDropsIt() {
        MainActivity main = openDiveList();
        ((SmartTabLayout) main.findViewById(R.id.smartTabLayout)).getTabAt(4).performClick();
        ListView menu = fragment(main, MoreMenuTab.class).getView().findViewById(R.id.id_list);
        // Menu position 3 is the entry whose launch next() checks as AddDiveActivity.
        menu.performItemClick(null, 3, 3);
        AddDiveActivity add = next(main, AddDiveActivity.class);
        add.findViewById(R.id.id_btn_enter_dive).performClick();
        SelectUnitTypeActivity unit = next(add, SelectUnitTypeActivity.class);
        // Choosing imperial is what makes the stored depth show later as "66FT".
        unit.findViewById(R.id.id_btn_imperial).performClick();
        EnterDiveActivity enter = next(unit, EnterDiveActivity.class);
        idle(100);

        // The first "next" press moves from the opening page to the summary page that holds the
        // max-depth row.
        shadowOf(enter).clickMenuItem(R.id.action_next_dive);
        FrgDiveInfoSummary summary = fragment(enter, FrgDiveInfoSummary.class);
        summary.getView().findViewById(R.id.layout_dive_max_depth_id).performClick();
        idle(100);
        DialogFragment depth = (DialogFragment) summary.getParentFragmentManager().findFragmentByTag("MAX_DEPTH");
        ((NumberPicker) depth.getView().findViewById(R.id.dataPicker_id)).setValue(66);
        depth.getView().findViewById(R.id.bt_ok_id).performClick();
        idle(100);
        // Three more "next" presses move from the summary page to the memo page, where the done
        // button lives.
        for (int page = 1; page < 4; page++) {
            shadowOf(enter).clickMenuItem(R.id.action_next_dive);
            idle(100);
        }
        FrgDiveMemo memo = fragment(enter, FrgDiveMemo.class);
        ((EditText) memo.getView().findViewById(R.id.edt_memo_id)).setText("wreck ");
        memo.getView().findViewById(R.id.id_btn_done).performClick();
        assertTrue(enter.isFinishing());

        // Back on the main screen, the list reloads on resume.
        mainController.pause().resume();
        idle(100);
        ((SmartTabLayout) main.findViewById(R.id.smartTabLayout)).getTabAt(2).performClick();
        idle(500);
        assertEquals(1, shownDiveIds(main).size());
        // The row text is passed as the assertion message, so a failure shows what the row
        // actually read.
        assertTrue(rowText(main, 0, R.id.id_tv_dive_info), rowText(main, 0, R.id.id_tv_dive_info).contains("66FT"));
        assertEquals("wreck", sql.queryDBWithOneRecord("SELECT MEMO FROM DIVEDATA").get("MEMO"));

        // A second entry left with Back on its first page leaves no dive behind.
        EnterDiveActivity dropped = Robolectric.buildActivity(EnterDiveActivity.class).setup().get();
        assertEquals("2", EnterDiveActivity.mDiveID);
        dropped.onBackPressed();
        assertTrue(dropped.isFinishing());
        // Going Back from the first page must remove the rows made for id 2 from both tables.
        assertEquals(0, sql.queryDBWithMultiRecord("SELECT DIVEID FROM DIVEDATA WHERE DIVEID=2").size());
        assertEquals(0, sql.queryDBWithMultiRecord("SELECT DIVEID FROM DIVE_DC_SETTINGS WHERE DIVEID=2").size());
    }

    @Test
    public void listShowsNewestFirstWithManualIconAndSortReversesIt() {
        // Dive 1 is dated January and dive 2 March, so "newest first" puts dive 2 on top.
        addDive(1, "2024/01/02", "09:00", "40", "30", "");
        addDive(2, "2024/03/05", "14:30", "60", "45", "");
        MainActivity main = openDiveList();
        assertEquals("[2, 1]", shownDiveIds(main).toString());
        assertEquals("2", rowText(main, 0, R.id.id_tv_dive_number));
        // Traced from dive 2's row: date 2024/03/05 becomes 03/05/24, 14:30 becomes 02:30PM, depth
        // 60 becomes 60FT, 45 becomes 45min, and TEMP 70 becomes 70°F.
        assertEquals("03/05/24, 02:30PM, 60FT, 45min, 70°F", rowText(main, 0, R.id.id_tv_dive_info));
        ListView list = diveList(main);
        View row = list.getAdapter().getView(0, null, list);
        // Rows seeded by addDive are expected to carry the manual-dive icon, checked by the
        // resource the drawable was created from.
        assertEquals(R.drawable.ic_manual_dive,
                shadowOf(((android.widget.ImageView) row.findViewById(R.id.image_dive_type)).getDrawable()).getCreatedFromResId());

        // Sort flips the order to oldest first, and the number column follows the row.
        shadowOf(main).clickMenuItem(R.id.action_sort);
        idle(100);
        assertEquals("[1, 2]", shownDiveIds(main).toString());
        assertEquals("1", rowText(main, 0, R.id.id_tv_dive_number));
    }

    @Test
    public void aDiveWithOtherUnitsShowsNoTemperatureOfAnotherDive() {
        addDive(1, "2024/01/02", "09:00", "40", "30", "");
        addDive(2, "2024/03/05", "14:30", "60", "45", "");
        // Only dive 2's settings change. Dive 1 keeps the UNITS value its settings row was given
        // by addDive.
        sql.executeUpdate("UPDATE DIVE_DC_SETTINGS SET UNITS=2 WHERE DIVEID=2");
        MainActivity main = openDiveList();
        // Dive 1 sits at position 1 because the list is newest first, and it still shows its own
        // 70°F.
        assertEquals("01/02/24, 09:00AM, 40FT, 30min, 70°F", rowText(main, 1, R.id.id_tv_dive_info));
        // Dive 2's row must show no degree sign at all, so it shows no temperature taken from the
        // row formatted before it.
        assertFalse(rowText(main, 0, R.id.id_tv_dive_info).contains("°"));
    }

    @Test
    public void searchByDepthAndModeOpensTheMatchingDive() {
        // Only dive 2 has both depth 60 and FO2=32. Dive 1 matches the depth but not the gas, and
        // dive 3 matches the gas but not the depth.
        addDive(1, "2024/01/02", "09:00", "60", "30", ", FO2=21");
        addDive(2, "2024/03/05", "14:30", "60", "45", ", FO2=32");
        addDive(3, "2024/04/01", "10:00", "40", "45", ", FO2=32");
        MainActivity main = openDiveList();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchDiveActivity search = next(main, SearchDiveActivity.class);

        // A date picked then cleared is left out of the search.
        search.findViewById(R.id.layout_dive_date_id).performClick();
        idle(100);
        DialogFragment date = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("DATE");
        // Pressing OK without changing the date still fills the date field, which the delete
        // button below then clears.
        date.getView().findViewById(R.id.bt_ok_id).performClick();
        search.findViewById(R.id.id_btn_delete_dive_date).performClick();

        search.findViewById(R.id.layout_dive_max_depth_id).performClick();
        idle(100);
        DialogFragment depth = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("MAX_DEPTH");
        ((EditText) depth.getView().findViewById(R.id.id_edt_value)).setText("60");
        depth.getView().findViewById(R.id.bt_done_id).performClick();
        search.findViewById(R.id.layout_dive_mode_id).performClick();
        idle(100);
        DialogFragment mode = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("PICKER");
        ((NumberPicker) mode.getView().findViewById(R.id.dataPicker_id)).setValue(1);
        mode.getView().findViewById(R.id.bt_ok_id).performClick();
        assertEquals("60 FT", ((TextView) search.findViewById(R.id.txt_title_dive_max_depth_id)).getText().toString());
        assertEquals(search.getString(R.string.dive_type_nitrox_dive), ((TextView) search.findViewById(R.id.txt_title_dive_mode_id)).getText().toString());

        search.findViewById(R.id.id_btn_search).performClick();
        // The search screen reports RESULT_OK with its criteria in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // Hands the search result back to MainActivity for the intent it started for a result, as
        // onActivityResult would on a device.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(search).getResultIntent());
        // The search and the opening of the matching dive's details happen on the main looper, so
        // they need the long wait.
        idle(2500);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DiveDetailsActivity.class.getName(), details.getComponent().getClassName());
        // DiveDetailsActivity gets the matching dive as a serialized DiveData under
        // "Dive_Details".
        assertEquals("2", ((DiveData) details.getSerializableExtra("Dive_Details")).getmDiveData().get("DIVEID"));
    }

    @Test
    public void searchAfterSortOpensTheMatchingDive() {
        addDive(1, "2024/01/02", "09:00", "40", "30", "");
        addDive(2, "2024/03/05", "14:30", "60", "45", "");
        MainActivity main = openDiveList();
        // After sorting, the list is [1, 2] rather than [2, 1], and the depth-40 search must still
        // open dive 1.
        shadowOf(main).clickMenuItem(R.id.action_sort);
        assertEquals("1", searchByMaxDepth(main, "40"));
    }

    @Test
    public void aMaxDepthOfOnlyADecimalPointIsLeftOutOfTheSearch() {
        addDive(1, "2024/01/02", "09:00", "40", "30", "");
        // The dialog closes without a depth, so the empty form opens no dive.
        assertNull(searchByMaxDepth(openDiveList(), "."));
    }

    /** Menu → search by max depth; the DIVEID of the dive the search opens, or null when none opens. */
    private String searchByMaxDepth(MainActivity main, String maxDepth) {
        // Only the max-depth dialog is filled; every other field of the form is left as the form
        // opens it.
        return search(main, search -> {
            search.findViewById(R.id.layout_dive_max_depth_id).performClick();
            idle(100);
            DialogFragment depth = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("MAX_DEPTH");
            ((EditText) depth.getView().findViewById(R.id.id_edt_value)).setText(maxDepth);
            depth.getView().findViewById(R.id.bt_done_id).performClick();
        });
    }

    /** Menu → search form, filled by fill; the DIVEID of the dive the search opens, or null when none opens. */
    private String search(MainActivity main, Consumer<SearchDiveActivity> fill) {
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchDiveActivity search = next(main, SearchDiveActivity.class);
        // The callback runs once the form has opened and before the search button is pressed.
        fill.accept(search);
        search.findViewById(R.id.id_btn_search).performClick();
        // As on a device: the result, then the main screen resumes (and reloads its list).
        mainController.pause();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(search).getResultIntent());
        mainController.resume();
        // Waits for the search and any details launch to run on the main looper.
        idle(2500);
        Intent details = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing was launched or the launch was not DiveDetailsActivity, for
        // example when the search only shows a "NO DIVE FOUND" toast.
        return details == null || !DiveDetailsActivity.class.getName().equals(details.getComponent().getClassName()) ? null : (String) ((DiveData) details.getSerializableExtra("Dive_Details")).getmDiveData().get("DIVEID");
    }

    /** Picks value in the form's picker row. */
    private static void pick(SearchDiveActivity search, int row, String value) {
        // Tapping the row opens the shared picker dialog under tag "PICKER", whichever row it is.
        search.findViewById(row).performClick();
        idle(100);
        DialogFragment picker = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("PICKER");
        NumberPicker values = picker.getView().findViewById(R.id.dataPicker_id);
        // The picker is indexed by position, so the label is turned into its index among the
        // displayed values. The label must be one of them.
        values.setValue(Arrays.asList(values.getDisplayedValues()).indexOf(value));
        picker.getView().findViewById(R.id.bt_ok_id).performClick();
        idle(100);
    }

    /** A dive whose decompression field is empty is no match, and the dives after it are still checked. */
    @Test
    public void searchByDepthAndNoDecompressionSkipsADiveWithAnEmptyDecoField() {
        // All three dives are at 40 ft. Dive 1 has DECOMDIVE 0, dive 2 is marked 1, and dive 3's
        // field is an empty string, so dive 1 is the only expected result.
        addDive(1, "2024/01/02", "09:00", "40", "30", "");
        addDive(2, "2024/03/05", "14:30", "40", "45", ", DECOMDIVE=1");
        addDive(3, "2024/04/01", "10:00", "40", "45", ", DECOMDIVE=''");
        MainActivity main = openDiveList();
        assertEquals("1", search(main, search -> {
            search.findViewById(R.id.layout_dive_max_depth_id).performClick();
            idle(100);
            DialogFragment depth = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("MAX_DEPTH");
            ((EditText) depth.getView().findViewById(R.id.id_edt_value)).setText("40");
            depth.getView().findViewById(R.id.bt_done_id).performClick();
            pick(search, R.id.layout_dive_mode_id, search.getString(R.string.dive_status_no_decompres));
        }));
    }

    /** The mode picker, left open while the screen is rotated, still sets the mode. */
    @Test
    public void theModePickerRestoredAfterRotationSetsTheMode() {
        // The dialog is opened on the first instance and left open, so it is live when the
        // activity is recreated.
        ActivityController<SearchDiveActivity> controller = Robolectric.buildActivity(SearchDiveActivity.class).setup();
        controller.get().findViewById(R.id.layout_dive_mode_id).performClick();
        idle(100);
        // recreate() destroys and rebuilds the activity with saved state, so the picker below is
        // the fragment the fragment manager restored under "PICKER".
        SearchDiveActivity search = controller.recreate().get();
        idle(100);
        DialogFragment picker = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("PICKER");
        ((NumberPicker) picker.getView().findViewById(R.id.dataPicker_id)).setValue(4);
        picker.getView().findViewById(R.id.bt_ok_id).performClick();
        assertEquals(search.getString(R.string.dive_type_free_dive), ((TextView) search.findViewById(R.id.txt_title_dive_mode_id)).getText().toString());
    }

    /**
     * A dive site narrows the search alone and, kept in the form, together with the max depth.
     * A criterion scanned first that matches no dive (max depth, time, site) ends the search.
     */
    @Test
    public void searchByDiveSiteAloneAndWithMaxDepth() {
        addDive(1, "2024/01/02", "09:00", "40", "30", ", SITEID=8");
        addDive(2, "2024/03/05", "14:30", "60", "45", ", SITEID=8");
        addDive(3, "2024/04/01", "10:00", "40", "45", ", SITEID=9, LOCID=5");
        // Site 10 has no dive, which the last search below relies on.
        sql.executeUpdate("INSERT OR REPLACE INTO DIVESITES(SITEID, DIVESITE) VALUES (8, 'Blue Corner'), (9, 'Manta Point'), (10, 'Sand Slope')");
        // Location 5 belongs only to dive 3, which is at site 9.
        sql.executeUpdate("INSERT OR REPLACE INTO LOCATIONS(LOCID, LOCATIONNAME, CITY, PROVINCE, COUNTRY) VALUES (5, 'Anchor Reef', '', '', '')");
        MainActivity main = openDiveList();
        // Both dives at Blue Corner match the site alone, and dive 2, the newer one, is the one
        // opened.
        assertEquals("2", search(main, search -> pick(search, R.id.layout_dive_site_id, "Blue Corner")));
        // With Blue Corner still in the form, neither of its dives (40 and 60 ft) is recorded at
        // 50, so nothing opens.
        assertNull(searchByMaxDepth(main, "50"));
        // Dive 3 is also at 40 ft but at Manta Point, so dive 1 opening shows the site criterion
        // was kept.
        assertEquals("1", searchByMaxDepth(main, "40"));
        // No dive is at 12:00, so the time criterion alone leaves no match.
        assertNull(search(main, search -> {
            search.findViewById(R.id.layout_dive_time_id).performClick();
            idle(100);
            DialogFragment time = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("TIME");
            ((TimePicker) time.getView().findViewById(R.id.timePicker_id)).setCurrentHour(12);
            ((TimePicker) time.getView().findViewById(R.id.timePicker_id)).setCurrentMinute(0);
            time.getView().findViewById(R.id.bt_ok_id).performClick();
        }));
        assertNull(search(main, search -> {
            // The time and depth left from the earlier searches are cleared first, so only the
            // site and location remain.
            search.findViewById(R.id.id_btn_delete_dive_time).performClick();
            search.findViewById(R.id.id_btn_delete_max_depth).performClick();
            pick(search, R.id.layout_dive_site_id, "Sand Slope");
            // Anchor Reef matches dive 3, but Sand Slope has no dive, so the pair opens none.
            pick(search, R.id.layout_dive_location_id, "Anchor Reef");
        }));
    }

    /** Dive 3 of four is deleted, then one search (the first after the delete) for each other dive, in each order. */
    @Test
    public void searchAfterDeleteOpensEachRemainingDiveInBothOrders() {
        for (int order = 0; order < 2; order++) {
            for (int id : new int[]{4, 2, 1}) {
                // Runs setUp again so each pass starts from empty tables, since the JUnit runner
                // calls it only once per test method.
                setUp();
                for (int d = 1; d <= 4; d++) {
                    // Dives 1 to 4 are dated January to April at 40, 50, 60 and 70 ft, so each
                    // depth names exactly one dive; for example dive 2 gets 30 + 10 × 2 = 50.
                    addDive(d, "2024/0" + d + "/01", "10:00", String.valueOf(30 + 10 * d), "45", "");
                }
                MainActivity main = openDiveList();
                ListView list = diveList(main);
                ((Button) list.getAdapter().getView(1, null, list).findViewById(R.id.delete)).performClick();
                idle(1000);
                if (order == 1) {
                    shadowOf(main).clickMenuItem(R.id.action_sort);
                }
                // For id 1 the search uses depth 40 and must open dive 1, even though dive 3 left
                // a gap in the list.
                assertEquals(String.valueOf(id), searchByMaxDepth(main, String.valueOf(30 + 10 * id)));
            }
        }
    }

    /** A dive with no location must not end the location search before the dives that have one. */
    @Test
    public void searchByLocationAndBuddySkipsDivesWithoutLocation() {
        // Dive 3 has no LOCID. Dives 1 and 2 share location 5, and buddy 7 is on dives 3 and 1, so
        // only dive 1 matches both.
        addDive(1, "2024/01/02", "09:00", "40", "30", ", LOCID=5");
        addDive(2, "2024/03/05", "14:30", "60", "45", ", LOCID=5");
        addDive(3, "2024/04/01", "10:00", "50", "45", "");
        sql.executeUpdate("INSERT OR REPLACE INTO LOCATIONS(LOCID, LOCATIONNAME, CITY, PROVINCE, COUNTRY) VALUES (5, 'Blue Reef', 'Cairns', '', 'Australia')");
        // The stored name joins its parts with '¶', and the form is expected to show them joined
        // by a space.
        sql.executeUpdate("INSERT OR REPLACE INTO USERINFO(USERID, USERTYPE, NAME) VALUES (7, 4, 'Ann¶Lee')");
        sql.executeUpdate("INSERT INTO BUDDIES(DIVEID, BUDDYID) VALUES (3, 7), (1, 7)");
        MainActivity main = openDiveList();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchDiveActivity search = next(main, SearchDiveActivity.class);
        for (int row : new int[]{R.id.layout_dive_location_id, R.id.layout_dive_buddy_id}) {
            search.findViewById(row).performClick();
            idle(100);
            ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("PICKER")).getView()
                    .findViewById(R.id.bt_ok_id).performClick();
            idle(100);
        }
        // The empty PROVINCE is left out of the joined location text.
        assertEquals("Blue Reef, Cairns, Australia", ((TextView) search.findViewById(R.id.txt_title_dive_location_id)).getText().toString());
        assertEquals("Ann Lee", ((TextView) search.findViewById(R.id.txt_title_dive_buddy_id)).getText().toString());

        search.findViewById(R.id.id_btn_search).performClick();
        // Unlike search(), the main screen is not paused and resumed around the result here.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(search).getResultIntent());
        idle(2500);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals("1", ((DiveData) details.getSerializableExtra("Dive_Details")).getmDiveData().get("DIVEID"));
    }

    @Test
    public void swipeDeleteAndDeleteAllMoveDivesToTheBin() {
        addDive(1, "2024/01/02", "09:00", "40", "30", "");
        addDive(2, "2024/03/05", "14:30", "60", "45", "");
        addDive(3, "2024/04/01", "10:00", "50", "45", "");
        MainActivity main = openDiveList();
        ListView list = diveList(main);
        ((Button) list.getAdapter().getView(1, null, list).findViewById(R.id.delete)).performClick();
        idle(1000);
        assertEquals("[3, 1]", shownDiveIds(main).toString());
        assertEquals("1", deleted("2"));

        shadowOf(main).clickMenuItem(R.id.action_del_all);
        // Delete all asks for confirmation and acts only once the positive button is pressed.
        confirmLatestDialog();
        assertEquals(0, shownDiveIds(main).size());
        assertEquals("1", deleted("1"));
        assertEquals("1", deleted("3"));
        // The bin holds every dive removed either way, so its count is 3.
        assertEquals(3, new SQLQueryDiveData(main).getRecycleDive().size());
    }

    @Test
    public void searchAfterDeleteAllFindsNoDiveAndTheBinKeepsThem() {
        addDive(1, "2024/01/02", "09:00", "40", "30", "");
        addDive(2, "2024/03/05", "14:30", "60", "45", "");
        MainActivity main = openDiveList();
        shadowOf(main).clickMenuItem(R.id.action_del_all);
        confirmLatestDialog();
        assertNull(searchByMaxDepth(main, "40"));
        // An empty result is reported with a toast instead of a details screen.
        assertEquals("NO DIVE FOUND", ShadowToast.getTextOfLatestToast());
        // Delete all moved both dives into the bin, so a search that finds none leaves them there.
        assertEquals(2, new SQLQueryDiveData(main).getRecycleDive().size());
    }

    @Test
    public void recycleBinRecoversOneDiveAndDeletesTheRestForGood() {
        addDive(1, "2024/01/02", "09:00", "40", "30", "");
        addDive(2, "2024/03/05", "14:30", "60", "45", "");
        SQLQueryDiveData query = new SQLQueryDiveData(RuntimeEnvironment.getApplication());
        // Bins each dive directly through the query helper, so the list opens empty without going
        // through the delete button.
        query.deleteDive("1", 1);
        query.deleteDive("2", 1);
        MainActivity main = openDiveList();
        assertEquals(0, shownDiveIds(main).size());
        shadowOf(main).clickMenuItem(R.id.action_recycle);
        RecycleActivity bin = next(main, RecycleActivity.class);
        idle(100);
        ListView dives = bin.findViewById(R.id.id_lv_dives);
        // The bin lists both binned dives.
        assertEquals(2, dives.getAdapter().getCount());

        // Newest first: row 0 is dive 2.
        dives.performItemClick(null, 0, 0);
        // With one row selected, the recover-all button's label becomes the single recover string.
        assertEquals(bin.getString(R.string.tv_recover), ((Button) bin.findViewById(R.id.id_btn_recover_all)).getText().toString());
        bin.findViewById(R.id.id_btn_recover_all).performClick();
        confirmLatestDialog();
        assertEquals("0", deleted("2"));
        // The recovered dive leaves the bin's list, leaving dive 1.
        assertEquals(1, dives.getAdapter().getCount());

        bin.findViewById(R.id.id_btn_del_all).performClick();
        confirmLatestDialog();
        // Emptying the bin finishes the bin screen and removes dive 1's rows from both tables for
        // good.
        assertTrue(bin.isFinishing());
        assertEquals(0, sql.queryDBWithMultiRecord("SELECT DIVEID FROM DIVEDATA WHERE DIVEID=1").size());
        assertEquals(0, sql.queryDBWithMultiRecord("SELECT DIVEID FROM DIVE_DC_SETTINGS WHERE DIVEID=1").size());

        // A fresh main screen shows only the recovered dive.
        main = openDiveList();
        assertEquals("[2]", shownDiveIds(main).toString());
    }

    /** A delete pressed right after the last selection is undone, confirmed after the 800 ms check, deletes no dive. */
    @Test
    public void aDeleteWithNoDiveSelectedConfirmedLateKeepsTheBin() {
        addDive(1, "2024/01/02", "09:00", "40", "30", "");
        addDive(2, "2024/03/05", "14:30", "60", "45", "");
        SQLQueryDiveData query = new SQLQueryDiveData(RuntimeEnvironment.getApplication());
        query.deleteDive("1", 1);
        query.deleteDive("2", 1);
        MainActivity main = openDiveList();
        shadowOf(main).clickMenuItem(R.id.action_recycle);
        RecycleActivity bin = next(main, RecycleActivity.class);
        idle(100);
        ListView dives = bin.findViewById(R.id.id_lv_dives);
        dives.performItemClick(null, 0, 0);
        // The second click on the same row clears the selection, so no dive is selected when
        // delete is pressed.
        dives.performItemClick(null, 0, 0);
        bin.findViewById(R.id.id_btn_del_all).performClick();
        // The wait runs past the delayed check before the dialog is confirmed.
        idle(1000);
        confirmLatestDialog();
        // Both dives must still be in the bin.
        assertEquals(2, query.getRecycleDive().size());
    }

    @Test
    public void aBinRowReusedForADiveWithoutComputerShowsNoComputer() {
        addDive(1, "2024/01/02", "09:00", "40", "30", "");
        // Only dive 2 has a model and serial, so only its row should name a computer.
        addDive(2, "2024/03/05", "14:30", "60", "45", ", MODELID=6686, MODELSERNO=1234");
        SQLQueryDiveData query = new SQLQueryDiveData(RuntimeEnvironment.getApplication());
        query.deleteDive("1", 1);
        query.deleteDive("2", 1);
        MainActivity main = openDiveList();
        shadowOf(main).clickMenuItem(R.id.action_recycle);
        ListView dives = next(main, RecycleActivity.class).findViewById(R.id.id_lv_dives);
        View row = dives.getAdapter().getView(0, null, dives);
        // Row 0 is dive 2, the newer dive, showing the label built from its model and serial.
        assertEquals("VT3-001234", ((TextView) row.findViewById(R.id.id_tv_dive_dc)).getText().toString());
        // Passing the old row back as convertView makes the adapter reuse it for dive 1, so the
        // computer text must be cleared, not left from dive 2.
        row = dives.getAdapter().getView(1, row, dives);
        assertEquals("", ((TextView) row.findViewById(R.id.id_tv_dive_dc)).getText().toString());
    }
}
