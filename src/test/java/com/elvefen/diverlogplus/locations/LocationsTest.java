/*
 * Robolectric tests that walk each location job from the main screen and check the shown views and
 * the rows in DIVEDATA, LOCATIONS and DIVESITES. The two static helpers are shared with
 * LocationRulesTest: locationPageOfStoredDive seeds location 1 and dive 1, then locationPage opens
 * the top dive of the dive list and clicks its location row. Map screens are checked through
 * FakeMap.of, which exposes the markers, marker taps and map type set on the map. Results that
 * arrive after the triggering click, such as address lookups, list filters and marker loading, are
 * awaited with waitFor or Screens.idle.
 */
package com.elvefen.diverlogplus.locations;

import static com.elvefen.diverlogplus.locations.Screens.confirm;
import static com.elvefen.diverlogplus.locations.Screens.dialog;
import static com.elvefen.diverlogplus.locations.Screens.dive;
import static com.elvefen.diverlogplus.locations.Screens.fragment;
import static com.elvefen.diverlogplus.locations.Screens.freshDb;
import static com.elvefen.diverlogplus.locations.Screens.fromMore;
import static com.elvefen.diverlogplus.locations.Screens.next;
import static com.elvefen.diverlogplus.locations.Screens.quickAction;
import static com.elvefen.diverlogplus.locations.Screens.returnTo;
import static com.elvefen.diverlogplus.locations.Screens.row;
import static com.elvefen.diverlogplus.locations.Screens.text;
import static com.elvefen.diverlogplus.locations.Screens.type;
import static com.elvefen.diverlogplus.locations.Screens.value;
import static com.elvefen.diverlogplus.locations.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.adddive.AddDiveActivity;
import com.elvefen.diverlogplus.adddive.enterdive.EnterDiveActivity;
import com.elvefen.diverlogplus.adddive.enterdive.SelectUnitTypeActivity;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.divedetails.DiveDetailsActivity;
import com.elvefen.diverlogplus.location.FrgLocation;
import com.elvefen.diverlogplus.location.LocationActivity;
import com.elvefen.diverlogplus.location.LocationMenuActivity;
import com.elvefen.diverlogplus.location.MapGPSActivity;
import com.elvefen.diverlogplus.location.SelectCountryActivity;
import com.elvefen.diverlogplus.location.SelectDiveSiteActivity;
import com.elvefen.diverlogplus.location.SelectLocationActivity;
import com.elvefen.diverlogplus.maintab.DiveListTab;
import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Locale;

import playservices.FakeMap;

/** The location jobs, each walked from the launcher's main screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    /**
     * Replaced before every test by setUp, and passed to the static helpers that seed rows.
     */
    private SQLAddDive sql;

    @Before
    public void setUp() {
        // A new database per test, so ids such as LOCID 1 and the top dive of the list are known.
        sql = freshDb();
    }

    /** The next test class starts on a new install too. */
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** A stored dive at "Blue Hole" (location 1), its location page opened from the dive list's dive page. */
    static LocationActivity locationPageOfStoredDive(SQLAddDive sql, String city, String gps) {
        // city is spliced into the SQL text, so it must not contain a single quote; "" stores an
        // empty city.
        sql.executeUpdate("INSERT INTO LOCATIONS (LOCID, LOCATIONNAME, CITY) VALUES (1, 'Blue Hole', '" + city + "')");
        // Dive 1 links to LOCID 1 and stores gps as given, with "" for no position.
        dive(sql, 1, 0, ", LOCID=1, GPS='" + gps + "'");
        return locationPage();
    }

    /** The location page of the dive on top of the dive list, opened from its dive page. */
    static LocationActivity locationPage() {
        MainActivity main = Screens.main(2);
        // The dive list sits in the view with id id_lv_devices.
        ListView dives = fragment(main, DiveListTab.class).getView().findViewById(R.id.id_lv_devices);
        // Clicks row 0, so at least one dive must be stored before this is called.
        dives.performItemClick(dives.getAdapter().getView(0, null, dives), 0, 0);
        DiveDetailsActivity divePage = next(main, DiveDetailsActivity.class);
        // The dive page's binding puts its location row on the view with id id_layout_gear.
        divePage.findViewById(R.id.id_layout_gear).performClick();
        // The page that the dive page's location row starts.
        return next(divePage, LocationActivity.class);
    }

    @Test
    public void moreLocationsShowsOneMarkerPerPlaceAndItsInfoOnTap() {
        // Dives 1 and 2 share Blue Hole and its position while dive 3 is at Silfra, so two markers
        // mean one per place, not one per dive.
        sql.executeUpdate("INSERT INTO LOCATIONS VALUES (1, 'Blue Hole', 'Dahab', '', 'Egypt'), (2, 'Silfra', '', '', 'Iceland')");
        dive(sql, 1, 0, ", LOCID=1, GPS='28.572,34.537'");
        dive(sql, 2, 0, ", LOCID=1, GPS='28.572,34.537'");
        dive(sql, 3, 0, ", LOCID=2, GPS='64.256,-21.116'");
        LocationMenuActivity map = fromMore(1, LocationMenuActivity.class);
        FakeMap sdk = FakeMap.of(map);
        // Gives the marker loading time to finish before the markers are counted.
        Screens.idle(200);

        assertEquals(2, sdk.markers.size());
        // The title joins name, city and country with ", "; the empty province is left out.
        assertEquals("Blue Hole, Dahab, Egypt", sdk.markers.get(0).getTitle());
        assertEquals(64.256, sdk.markers.get(1).getPosition().latitude, 1e-4);
        // Tapping marker 1, Silfra, fills the info panel with its name, country and GPS text.
        sdk.tap(1);
        assertTrue(map.findViewById(R.id.id_layout_info).isShown());
        assertEquals("Silfra", text(map, R.id.id_tv_location));
        assertEquals("Iceland", text(map, R.id.id_tv_country));
        assertEquals("64.256,-21.116", text(map, R.id.id_tv_gps));
        ((Switch) map.findViewById(R.id.id_sw_map)).setChecked(true);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, sdk.mapType);
    }

    /** A dive stored without GPS: the map opens on the others while its address is looked up (here unanswered for 15 s). */
    @Test
    public void moreLocationsDoesNotWaitForTheAddressLookUp() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        sql.executeUpdate("INSERT INTO LOCATIONS VALUES (1, 'Blue Hole', 'Dahab', '', 'Egypt'), (2, 'Silfra', '', '', 'Iceland')");
        // Dive 1 has no GPS, so its place needs an address lookup; dive 2 already has a position.
        dive(sql, 1, 0, ", LOCID=2");
        dive(sql, 2, 0, ", LOCID=1, GPS='28.572,34.537'");
        long start = System.currentTimeMillis();
        FakeMap sdk = FakeMap.of(fromMore(1, LocationMenuActivity.class));
        // Blue Hole's marker must appear while dive 1's lookup is still pending.
        waitFor(() -> sdk.markers.size() == 1);
        // 10 s is below the 15 s the lookup goes unanswered, so passing shows the map did not wait
        // for it.
        assertTrue(System.currentTimeMillis() - start < 10000);
    }

    @Test
    public void handEntryLocationPageStoresTheConditionsInTheDive() {
        // LOCID 7 differs from any default id, so finding 7 stored proves the chosen row's id was
        // written.
        sql.executeUpdate("INSERT INTO LOCATIONS (LOCID, LOCATIONNAME) VALUES (7, 'Blue Hole')");
        AddDiveActivity add = fromMore(3, AddDiveActivity.class);
        add.findViewById(R.id.id_btn_enter_dive).performClick();
        SelectUnitTypeActivity unit = next(add, SelectUnitTypeActivity.class);
        unit.findViewById(R.id.id_btn_metric).performClick();
        EnterDiveActivity enter = next(unit, EnterDiveActivity.class);
        View page = fragment(enter, FrgLocation.class).getView();
        // Reads the id of the dive being entered from the static EnterDiveActivity.mDiveID.
        String dive = "SELECT %s FROM DIVEDATA WHERE DIVEID=" + EnterDiveActivity.mDiveID;

        page.findViewById(R.id.id_layout_location).performClick();
        SelectLocationActivity names = next(enter, SelectLocationActivity.class);
        // A plain click (false) picks the name and closes the picker.
        row(names.findViewById(R.id.id_lv), "Blue Hole", false);
        returnTo(enter, names);
        assertEquals("Blue Hole", text(page, R.id.id_tv_location));
        assertEquals("7", value(sql, String.format(dive, "LOCID")));

        page.findViewById(R.id.id_layout_surface_temp).performClick();
        // Metric entry: 25 is shown as typed and stored as 25×9/5+32 = 77 °F.
        type(dialog(enter, "CHANGE_SURFACE_TEMP"), R.id.id_edt_value, "25");
        assertEquals("25 " + enter.getString(R.string.temp_c), text(page, R.id.id_tv_surface_temp));
        assertEquals(77.0, Double.parseDouble(value(sql, String.format(dive, "SURFACE"))), 0.01);

        page.findViewById(R.id.id_layout_visibility).performClick();
        type(dialog(enter, "CHANGE_VISIBILITY"), R.id.id_edt_value, "10");
        // 10 m is stored as 10/0.3048 ≈ 32.8 ft.
        assertEquals(32.8, Double.parseDouble(value(sql, String.format(dive, "VISIBILITY"))), 0.1);

        page.findViewById(R.id.id_layout_current).performClick();
        DialogFragment current = dialog(enter, "CHANGE_CURRENT");
        ((Spinner) current.getView().findViewById(R.id.id_spinner)).setSelection(2);
        Screens.idle(100);
        // The speed 2 is shown as typed in km/h, after the strength word.
        type(current, R.id.id_edt_value, "2");
        assertEquals("Moderate 2 " + enter.getString(R.string.km_h), text(page, R.id.id_tv_current));
        assertEquals("3", value(sql, String.format(dive, "CURRENT")));
    }

    @Test
    public void locationNamesAndDiveSitesAreAddedRenamedAndDeleted() {
        LocationActivity page = locationPageOfStoredDive(sql, "", "");
        page.findViewById(R.id.id_layout_location).performClick();
        SelectLocationActivity names = next(page, SelectLocationActivity.class);
        ListView nameList = names.findViewById(R.id.id_lv);
        shadowOf(names).clickMenuItem(R.id.action_add);
        // Canyon is added only to be deleted later, alongside the rename of Blue Hole.
        type(dialog(names, "AddNewLocation"), R.id.edt_id, "Canyon");
        row(nameList, "Blue Hole", true);
        quickAction(1);
        type(dialog(names, "EditLocation"), R.id.edt_id, "The Blue Hole");
        row(nameList, "Canyon", true);
        quickAction(0);
        confirm();
        // GROUP_CONCAT over all names gives only "The Blue Hole", so the added and deleted Canyon
        // left no row behind.
        assertEquals("The Blue Hole", value(sql, "SELECT GROUP_CONCAT(LOCATIONNAME) FROM LOCATIONS"));
        names.onBackPressed();
        returnTo(page, names);

        page.findViewById(R.id.id_layout_dive_sites).performClick();
        SelectDiveSiteActivity sites = next(page, SelectDiveSiteActivity.class);
        ListView siteList = sites.findViewById(R.id.id_lv);
        shadowOf(sites).clickMenuItem(R.id.action_add);
        type(dialog(sites, "AddNewDiveSite"), R.id.edt_id, "Arch");
        row(siteList, "Arch", true);
        quickAction(1);
        type(dialog(sites, "EditDiveSite"), R.id.edt_id, "The Arch");
        // A plain click on the renamed site picks it and closes the picker.
        row(siteList, "The Arch", false);
        returnTo(page, sites);
        assertEquals("The Arch", text(page, R.id.id_tv_dive_site));
        // A new location page reads the dive again from the database, so this checks the choice
        // was stored, not only shown.
        assertEquals("The Arch", text(locationPage(), R.id.id_tv_dive_site));
        // The dive's SITEID matches the id of the site now named "The Arch".
        assertEquals(value(sql, "SELECT SITEID FROM DIVESITES WHERE DIVESITE='The Arch'"),
                value(sql, "SELECT SITEID FROM DIVEDATA WHERE DIVEID=1"));
    }

    @Test
    public void aDiveSiteStartingWithLowercaseIIsListedOnATurkishPhone() {
        // In the Turkish locale "i" upper-cases to a dotted capital İ, not I, so code that
        // upper-cases names with the default locale could misplace "inlet".
        Locale.setDefault(new Locale("tr", "TR"));
        sql.executeUpdate("INSERT INTO DIVESITES (SITEID, DIVESITE) VALUES (5, 'inlet')");
        LocationActivity page = locationPageOfStoredDive(sql, "", "");
        page.findViewById(R.id.id_layout_dive_sites).performClick();
        row(next(page, SelectDiveSiteActivity.class).findViewById(R.id.id_lv), "inlet", false);
    }

    @Test
    public void gpsTypedOnTheMapIsStoredAndReverseGeocodedIntoTheBlankFields() {
        LocationActivity page = locationPageOfStoredDive(sql, "", "");
        page.findViewById(R.id.id_layout_gps).performClick();
        MapGPSActivity picker = next(page, MapGPSActivity.class);
        FakeMap sdk = FakeMap.of(picker);
        ((android.widget.EditText) picker.findViewById(R.id.id_edt_lat)).setText("27,728");
        ((android.widget.EditText) picker.findViewById(R.id.id_edt_lng)).setText("34.254");
        // The menu action places the typed position as a marker.
        shadowOf(picker).clickMenuItem(R.id.action_add_gps);
        assertEquals("27.728,34.254", sdk.markers.get(0).getSnippet());
        picker.onBackPressed();
        returnTo(page, picker);

        assertEquals("27.728,34.254", value(sql, "SELECT GPS FROM DIVEDATA WHERE DIVEID=1"));
        // Reverse geocoding fills blank fields after the page returns, so the country view is
        // polled.
        waitFor(() -> "Egypt".equals(text(page, R.id.id_tv_country)));
        // The existing name is kept; only blank fields are filled.
        assertEquals("Blue Hole", text(page, R.id.id_tv_location));
        assertEquals("Sharm El Sheikh", text(page, R.id.id_tv_city));
        // The province is filled in the stored location as well, not only on screen.
        assertEquals("South Sinai", value(sql, "SELECT PROVINCE FROM LOCATIONS WHERE LOCID=1"));
    }

    @Test
    public void cityAndProvinceTypedInTheirDialogsAreStoredAndTheAddressGeocoded() {
        LocationActivity page = locationPageOfStoredDive(sql, "", "");

        page.findViewById(R.id.id_layout_city_island).performClick();
        // The city and province dialogs share the tag "Edit".
        type(dialog(page, "Edit"), R.id.edt_id, "Dahab");
        assertEquals("Dahab", value(sql, "SELECT CITY FROM LOCATIONS WHERE LOCID=1"));
        // Typing a city starts a lookup from the address, whose result becomes the dive's GPS.
        waitFor(() -> "28.572,34.537".equals(text(page, R.id.id_tv_gps)));
        assertEquals("28.572,34.537", value(sql, "SELECT GPS FROM DIVEDATA WHERE DIVEID=1"));

        page.findViewById(R.id.id_layout_state_province).performClick();
        type(dialog(page, "Edit"), R.id.edt_id, "South Sinai");
        assertEquals("South Sinai", text(page, R.id.id_tv_state));
        assertEquals("South Sinai", value(sql, "SELECT PROVINCE FROM LOCATIONS WHERE LOCID=1"));
    }

    @Test
    public void anAddressWithAHashIsLookedUpWhole() {
        // The name contains '#'; getting Dahab's coordinates below requires the whole address,
        // city included, to reach the lookup.
        sql.executeUpdate("INSERT INTO LOCATIONS (LOCID, LOCATIONNAME) VALUES (1, 'Wreck #2')");
        dive(sql, 1, 0, ", LOCID=1");
        LocationActivity page = locationPage();
        page.findViewById(R.id.id_layout_city_island).performClick();
        type(dialog(page, "Edit"), R.id.edt_id, "Dahab");
        waitFor(() -> "28.572,34.537".equals(text(page, R.id.id_tv_gps)));
        assertEquals("28.572,34.537", value(sql, "SELECT GPS FROM DIVEDATA WHERE DIVEID=1"));
    }

    @Test
    public void countryIsChosenFromTheSearchableList() {
        // A position is stored, so the country row opens its picker instead of the dialog that
        // asks for a location name.
        LocationActivity page = locationPageOfStoredDive(sql, "", "28.572,34.537");
        page.findViewById(R.id.id_layout_country_region).performClick();
        SelectCountryActivity countries = next(page, SelectCountryActivity.class);
        ((SearchView) countries.findViewById(R.id.id_search)).setQuery("ypt", false);
        // Filtering happens after setQuery, so the test waits until the list has shrunk below 5
        // rows.
        waitFor(() -> ((ListView) countries.findViewById(R.id.id_lv)).getAdapter().getCount() < 5);
        row(countries.findViewById(R.id.id_lv), "Egypt", false);
        returnTo(page, countries);
        assertEquals("Egypt", text(page, R.id.id_tv_country));
        // The picked country is stored on location 1.
        assertEquals("Egypt", value(sql, "SELECT COUNTRY FROM LOCATIONS WHERE LOCID=1"));
    }
}
