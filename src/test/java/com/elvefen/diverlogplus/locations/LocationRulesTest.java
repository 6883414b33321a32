/*
 * Robolectric tests that drive the dive's location page and its pickers through the UI, then check
 * both the shown views and rows in the app database. Each test gets a new database in setUp and
 * calls TestSupport.reset in tearDown. Pages are opened with LocationsTest's helpers, so a test
 * inserts LOCATIONS, DIVESITES or DIVEDATA rows before calling them. Picker edits follow one
 * pattern: row(..., true), then quick action 0 with confirm to delete or 1 to type into the edit
 * dialog found by its tag. Back followed by returnTo hands the picker's result to the page.
 */
package com.elvefen.diverlogplus.locations;

import static com.elvefen.diverlogplus.locations.LocationsTest.locationPage;
import static com.elvefen.diverlogplus.locations.LocationsTest.locationPageOfStoredDive;
import static com.elvefen.diverlogplus.locations.Screens.confirm;
import static com.elvefen.diverlogplus.locations.Screens.dialog;
import static com.elvefen.diverlogplus.locations.Screens.dive;
import static com.elvefen.diverlogplus.locations.Screens.freshDb;
import static com.elvefen.diverlogplus.locations.Screens.next;
import static com.elvefen.diverlogplus.locations.Screens.quickAction;
import static com.elvefen.diverlogplus.locations.Screens.returnTo;
import static com.elvefen.diverlogplus.locations.Screens.row;
import static com.elvefen.diverlogplus.locations.Screens.text;
import static com.elvefen.diverlogplus.locations.Screens.type;
import static com.elvefen.diverlogplus.locations.Screens.value;
import static com.elvefen.diverlogplus.locations.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.location.LocationActivity;
import com.elvefen.diverlogplus.location.MapGPSActivity;
import com.elvefen.diverlogplus.location.SelectCityActivity;
import com.elvefen.diverlogplus.location.SelectDiveSiteActivity;
import com.elvefen.diverlogplus.location.SelectLocationActivity;
import com.elvefen.diverlogplus.location.SelectProvinceActivity;
import com.elvefen.diverlogplus.model.DataLocationSwap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules of the location page and its pickers: refused names and fields, and fall-backs. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {

    /**
     * Replaced before every test; tests seed tables through it and read results back with value.
     */
    private SQLAddDive sql;

    @Before
    public void setUp() {
        // A new database per test keeps ids predictable, so assertions can name LOCID 1 or SITEID
        // 1 directly.
        sql = freshDb();
    }

    /** The next test class starts on a new install too. */
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void anEmptyOrTakenLocationNameIsRefused() {
        // Stores exactly one location, "Blue Hole" as LOCID 1, so the final count expects 1 row.
        LocationActivity page = locationPageOfStoredDive(sql, "", "");
        page.findViewById(R.id.id_layout_location).performClick();
        SelectLocationActivity names = next(page, SelectLocationActivity.class);
        shadowOf(names).clickMenuItem(R.id.action_add);
        DialogFragment add = dialog(names, "AddNewLocation");
        // A name of only spaces must be refused on the field itself: the field gets an error set.
        type(add, R.id.edt_id, "   ");
        assertNotNull(((EditText) add.getView().findViewById(R.id.edt_id)).getError());
        // "Blue Hole" already exists, so the refusal comes as a separate message dialog carrying
        // error_name_exists_message, read from the latest dialog's standard message view.
        type(add, R.id.edt_id, "Blue Hole");
        assertEquals(names.getString(R.string.error_name_exists_message),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Still 1 row: neither the blank name nor the duplicate was inserted.
        assertEquals("1", value(sql, "SELECT COUNT(*) FROM LOCATIONS"));
    }

    @Test
    public void renamingOrDeletingAnotherNameInAPickerKeepsTheDivesLocation() {
        // Canyon, Taba and Suez exist only to be renamed and deleted, so the dive's own Blue Hole,
        // Dahab and Sinai are never the edited rows.
        sql.executeUpdate("INSERT INTO LOCATIONS VALUES (1, 'Blue Hole', 'Dahab', 'Sinai', ''), (2, 'Canyon', '', '', '')");
        sql.executeUpdate("INSERT INTO CITYS VALUES ('Dahab'), ('Taba')");
        sql.executeUpdate("INSERT INTO PROVINCES VALUES ('Sinai'), ('Suez')");
        // Gives dive 1 LOCID 1, the value checked again after the picker closes.
        dive(sql, 1, 0, ", LOCID=1");
        LocationActivity page = locationPage();
        page.findViewById(R.id.id_layout_location).performClick();
        SelectLocationActivity names = next(page, SelectLocationActivity.class);
        // Renaming and deleting Canyon must leave the picker handing back Blue Hole as the current
        // location.
        assertEquals("Blue Hole", renameAndDelete(names, "EditLocation", "Canyon").getLocName());
        returnTo(page, names);
        // The stored link is unchanged, not just the returned value.
        assertEquals("1", value(sql, "SELECT LOCID FROM DIVEDATA WHERE DIVEID=1"));

        // Nothing starts the city and province pickers; they are opened as the page once did.
        DataLocationSwap here = new DataLocationSwap("1", "Blue Hole", "Dahab", "Sinai", "");
        // The LOCATION_CURRENT extra gives the picker the current location that it must hand back
        // unchanged.
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class,
                new Intent(page, SelectCityActivity.class).putExtra("LOCATION_CURRENT", here)).setup().get();
        assertEquals("Dahab", renameAndDelete(cities, "EditCity", "Taba").getLocCity());
        SelectProvinceActivity provinces = Robolectric.buildActivity(SelectProvinceActivity.class,
                new Intent(page, SelectProvinceActivity.class).putExtra("LOCATION_CURRENT", here)).setup().get();
        assertEquals("Sinai", renameAndDelete(provinces, "EditProvince", "Suez").getLocProvince());
        // Concatenating both columns checks in one query that the stored city and province of
        // location 1 survived the edits in their pickers.
        assertEquals("Dahab,Sinai", value(sql, "SELECT CITY || ',' || PROVINCE FROM LOCATIONS WHERE LOCID=1"));
    }

    /** Renames `other`, opens its edit dialog again and cancels it, deletes it; returns what Back hands over. */
    private static DataLocationSwap renameAndDelete(BaseActivity picker, String editTag, String other) {
        // Every picker tested here uses the list id id_lv and these three quick-action steps, so
        // one helper serves all three.
        ListView list = picker.findViewById(R.id.id_lv);
        row(list, other, true);
        quickAction(1);
        // Renames `other` to `other 2`; later lookups use the new name, so a failed rename shows
        // up there.
        type(dialog(picker, editTag), R.id.edt_id, other + " 2");
        row(list, other + " 2", true);
        quickAction(1);
        // Cancelling the reopened edit dialog must leave the name as `other 2`, which the next
        // lookup relies on.
        dialog(picker, editTag).getView().findViewById(R.id.bt_cancel_id).performClick();
        row(list, other + " 2", true);
        // Quick action 0 with confirm deletes the renamed row.
        quickAction(0);
        confirm();
        // Back sets the result intent whose LOCATION_CURRENT extra is returned.
        picker.onBackPressed();
        return (DataLocationSwap) shadowOf(picker).getResultIntent().getSerializableExtra("LOCATION_CURRENT");
    }

    @Test
    public void renamingOrDeletingADiveSiteChangesTheDiveOnlyWhenItIsTheDivesOwn() {
        // Only SITEID 1 belongs to the dive; Arch and Coral Garden are other sites.
        sql.executeUpdate("INSERT INTO DIVESITES VALUES (1, 'North Wall'), (2, 'Arch'), (3, 'Coral Garden')");
        dive(sql, 1, 0, ", SITEID=1");
        LocationActivity page = locationPage();
        String siteId = "SELECT SITEID FROM DIVEDATA WHERE DIVEID=1";
        // Renaming one other site and deleting another must leave both the shown site and SITEID 1
        // alone.
        editSite(page, "Arch", "The Arch");
        editSite(page, "Coral Garden", null);
        assertEquals("North Wall", text(page, R.id.id_tv_dive_site));
        assertEquals("1", value(sql, siteId));
        // Renaming the dive's own site changes the shown name but keeps the same id, 1.
        editSite(page, "North Wall", "The North Wall");
        assertEquals("The North Wall", text(page, R.id.id_tv_dive_site));
        assertEquals("1", value(sql, siteId));
        // Deleting the dive's own site blanks the shown text and resets DIVEDATA.SITEID to 0.
        editSite(page, "The North Wall", null);
        assertEquals("", text(page, R.id.id_tv_dive_site));
        assertEquals("0", value(sql, siteId));
    }

    /** In the page's dive-site picker, renames `site` to `newName` (or deletes it when null), then goes back. */
    private static void editSite(LocationActivity page, String site, String newName) {
        // A new picker is opened on every call, so each edit starts from the current database
        // state.
        page.findViewById(R.id.id_layout_dive_sites).performClick();
        SelectDiveSiteActivity sites = next(page, SelectDiveSiteActivity.class);
        row(sites.findViewById(R.id.id_lv), site, true);
        // A null newName means delete: action 0 followed by confirm; otherwise action 1 opens the
        // edit dialog.
        quickAction(newName == null ? 0 : 1);
        if (newName == null) confirm();
        else type(dialog(sites, "EditDiveSite"), R.id.edt_id, newName);
        sites.onBackPressed();
        // Returning to the page lets it refresh from the picker's result before the caller's
        // assertions.
        returnTo(page, sites);
    }

    @Test
    public void thePickersSearchFindsARenamedSiteByItsNewNameAndNoDeletedSite() {
        // Both Blue Corner and the renamed Arch Corner contain "Corner", so the search separates a
        // renamed site from a deleted one.
        sql.executeUpdate("INSERT INTO DIVESITES VALUES (1, 'Arch'), (2, 'Blue Corner'), (3, 'Canyon')");
        dive(sql, 1, 0, "");
        LocationActivity page = locationPage();
        page.findViewById(R.id.id_layout_dive_sites).performClick();
        SelectDiveSiteActivity sites = next(page, SelectDiveSiteActivity.class);
        ListView list = sites.findViewById(R.id.id_lv);
        row(list, "Arch", true);
        quickAction(1);
        type(dialog(sites, "EditDiveSite"), R.id.edt_id, "Arch Corner");
        row(list, "Blue Corner", true);
        quickAction(0);
        confirm();
        ((SearchView) sites.findViewById(R.id.id_search)).setQuery("Corner", false);
        // The list filters after setQuery returns, not inside it, so the count is polled. The
        // expected 3 rows, with Arch Corner at index 2, show the renamed site under its new name.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Arch Corner", text(list.getAdapter().getView(2, null, list), R.id.textView1));
    }

    @Test
    public void aLocationDeletedDuringASearchIsGoneWhenTheSearchIsCleared() {
        // Two names match "Blue" and one, Arch, does not.
        sql.executeUpdate("INSERT INTO LOCATIONS VALUES (1, 'Blue Hole', '', '', ''), (2, 'Blue Canyon', '', '', ''), (3, 'Arch', '', '', '')");
        dive(sql, 1, 0, ", LOCID=1");
        LocationActivity page = locationPage();
        page.findViewById(R.id.id_layout_location).performClick();
        SelectLocationActivity names = next(page, SelectLocationActivity.class);
        ListView list = names.findViewById(R.id.id_lv);
        SearchView search = names.findViewById(R.id.id_search);
        search.setQuery("Blue", false);
        // 4 rows by the layout noted below: NONE, the B heading, Blue Canyon and Blue Hole.
        waitFor(() -> list.getAdapter().getCount() == 4);
        row(list, "Blue Canyon", true);
        quickAction(0);
        confirm();
        // Clearing the query rebuilds the full list; the Blue Canyon deleted during the search
        // must not come back.
        search.setQuery("", false);
        // NONE, A, Arch, B, Blue Hole
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void placeFieldsAndGpsWaitForALocationName() {
        // The dive has no location, so every place field has nothing to attach to.
        dive(sql, 1, 0, "");
        LocationActivity page = locationPage();
        // The city, province, country and GPS rows are all tried in one loop.
        for (int row : new int[]{R.id.id_layout_city_island, R.id.id_layout_state_province,
                R.id.id_layout_country_region, R.id.id_layout_gps}) {
            page.findViewById(row).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            // No activity is started, so the dialog replaced the picker rather than being shown
            // alongside it.
            assertNull(shadowOf(page).getNextStartedActivity());
        }
    }

    @Test
    public void aClearedGpsIsLookedUpFromTheAddress() {
        // The stored GPS is 1.0,2.0; clearing latitude makes the page derive a new position from
        // the address, city Dahab.
        LocationActivity page = locationPageOfStoredDive(sql, "Dahab", "1.0,2.0");
        page.findViewById(R.id.id_layout_gps).performClick();
        MapGPSActivity picker = next(page, MapGPSActivity.class);
        ((EditText) picker.findViewById(R.id.id_edt_lat)).setText("");
        picker.onBackPressed();
        returnTo(page, picker);
        // The lookup finishes after returnTo, so the view is polled; 28.572,34.537 is the pair
        // LocationsTest also expects for Dahab.
        waitFor(() -> "28.572,34.537".equals(text(page, R.id.id_tv_gps)));
        assertEquals("28.572,34.537", value(sql, "SELECT GPS FROM DIVEDATA WHERE DIVEID=1"));
    }

    @Test
    public void aMapLeftAtItsDefaultCentreGivesNoPosition() {
        // Only a name is stored: no city or other address part.
        sql.executeUpdate("INSERT INTO LOCATIONS (LOCID, LOCATIONNAME) VALUES (1, 'Nowhere')");
        dive(sql, 1, 0, ", LOCID=1");
        LocationActivity page = locationPage();
        page.findViewById(R.id.id_layout_gps).performClick();
        MapGPSActivity picker = next(page, MapGPSActivity.class);
        // The map SDK reports the camera idle once the map has settled at its default centre, 0,0.
        picker.onCameraIdle();
        picker.onBackPressed();
        returnTo(page, picker);
        // "NONE" is stored in place of a position.
        assertEquals("NONE", value(sql, "SELECT GPS FROM DIVEDATA WHERE DIVEID=1"));
    }

    @Test
    public void aMetricDiveShowsItsStoredImperialValuesConverted() {
        // Values are stored imperial and shown metric: (77−32)×5/9 = 25.00 °C, 33×0.3048 = 10.06
        // m, and CURRENT_FT 2 × 1.852 = 3.704, shown 3.70 km/h. CURRENT 4 gives the word Strong.
        dive(sql, 1, 1, ", SURFACE=77, VISIBILITY=33, CURRENT=4, CURRENT_FT=2");
        LocationActivity page = locationPage();
        assertEquals("25.00 " + page.getString(R.string.temp_c), text(page, R.id.id_tv_surface_temp));
        assertEquals("10.06 " + page.getString(R.string.depth_meter), text(page, R.id.id_tv_visibility));
        assertEquals("Strong 3.70 " + page.getString(R.string.km_h), text(page, R.id.id_tv_current));
    }
}
