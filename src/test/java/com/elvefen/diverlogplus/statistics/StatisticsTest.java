/*
 * Robolectric tests for the statistics screens. Each test runs against a fresh database seeded
 * with two locations, two dive sites, one buddy and three dives, and then walks from the More tab
 * into statistics. From there a test either checks the overview's totals and map pins, or opens
 * the search menu, picks an entry and a row, and checks the results list and the dive page it
 * leads to. The helpers overview, search and searchList each start again from a new overview, and
 * each step takes the next started activity with next(). Assertions count only the rows setUp and
 * the test itself inserted, so any rows a test adds are inserted before it opens a screen.
 */
package com.elvefen.diverlogplus.statistics;

import static com.elvefen.diverlogplus.locations.Screens.dive;
import static com.elvefen.diverlogplus.locations.Screens.fragment;
import static com.elvefen.diverlogplus.locations.Screens.freshDb;
import static com.elvefen.diverlogplus.locations.Screens.fromMore;
import static com.elvefen.diverlogplus.locations.Screens.idle;
import static com.elvefen.diverlogplus.locations.Screens.next;
import static com.elvefen.diverlogplus.locations.Screens.row;
import static com.elvefen.diverlogplus.locations.Screens.text;
import static com.elvefen.diverlogplus.locations.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.widget.SearchView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.divedetails.DiveDetailsActivity;
import com.elvefen.diverlogplus.model.DiveData;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playservices.FakeMap;

import java.util.ArrayList;
import java.util.List;

/** The statistics jobs, from More → statistics: the overview, and dives found by each search. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Database handle from freshDb; setUp seeds it, and tests use it to add, change or delete rows
     * before opening the statistics screens.
     */
    private SQLAddDive sql;

    @Before
    public void setUp() {
        sql = freshDb();
        // Location 2 has empty city and province, so its search row reads "Silfra, Iceland", while
        // location 1 reads "Blue Hole, Dahab, Egypt".
        sql.executeUpdate("INSERT INTO LOCATIONS VALUES (1, 'Blue Hole', 'Dahab', '', 'Egypt'), (2, 'Silfra', '', '', 'Iceland')");
        sql.executeUpdate("INSERT INTO DIVESITES VALUES (1, 'North Wall'), (2, 'Fissure')");
        // The stored name holds a '|' between the two parts; the buddy list shows it as "Ann Lee".
        sql.executeUpdate("INSERT INTO USERINFO (USERID, USERTYPE, NAME) VALUES (10, 4, 'Ann|Lee')");
        // Links buddy 10 to dives 1 and 3, so the buddy search finds exactly those two dives.
        sql.executeUpdate("INSERT INTO BUDDIES VALUES (1, 10), (3, 10)");
        // The last argument of dive() carries extra column assignments, each starting with a
        // comma. Dives 1 and 2 share location 1, site 1 and a stored GPS, so they give a single
        // map pin between them.
        dive(sql, 1, 0, ", LOCID=1, SITEID=1, GPS='28.572,34.537', MDEPTH=60, BTIME=40, BC='Mares BC'");
        dive(sql, 2, 0, ", LOCID=1, SITEID=1, GPS='28.572,34.537', MDEPTH=100, BTIME=50, FO2GAS4=32");
        // With the other two dives this gives the overview totals: 3 dives, max depth 100, max
        // bottom time 50, and an average bottom time of (40+50+30)/3 = 40.
        dive(sql, 3, 0, ", LOCID=2, SITEID=2, MDEPTH=80, BTIME=30, DATATYPE=32");
    }

    /** The next test class starts on a new install too. */
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Opens statistics through entry 4 of the More menu and returns the overview tab fragment;
     * every helper below starts from here.
     */
    static StatisticTab overview() {
        MainStatisticsActivity stats = fromMore(4, MainStatisticsActivity.class);
        return fragment(stats, StatisticTab.class);
    }

    /** The search of this menu entry, with the row of this label picked: the dives it found. */
    static StatisticsResultsActivity search(int entry, String label) {
        // Each call builds a new chain of screens: overview, then the search menu, then the search
        // list, then the results.
        StatisticTab tab = overview();
        tab.getView().findViewById(R.id.id_btn_search).performClick();
        StatisticsActivity menu = next(tab.getActivity(), StatisticsActivity.class);
        ((ListView) menu.findViewById(R.id.id_list)).performItemClick(null, entry, entry);
        StatisticsSearchActivity search = next(menu, StatisticsSearchActivity.class);
        // The dive-type search (entry 2) uses a different list view and is picked by position, so
        // its label is a row index such as "4", not the text of a row.
        ListView list = search.findViewById(entry == 2 ? R.id.id_list : R.id.id_lv);
        if (entry == 2) list.performItemClick(null, Integer.parseInt(label), 0);
        else row(list, label, false);
        return next(search, StatisticsResultsActivity.class);
    }

    static List<String> diveIds(StatisticsResultsActivity results) {
        ListView dives = results.findViewById(R.id.id_lv_dives);
        List<String> ids = new ArrayList<>();
        // An adapter that is still null counts as no dives, which gives an empty list instead of
        // an exception.
        for (int i = 0; dives.getAdapter() != null && i < dives.getAdapter().getCount(); i++) {
            // Ids are collected in the order the results list shows them, so the tests also check
            // the sort order.
            ids.add(((DiveData) dives.getAdapter().getItem(i)).getmDiveData().get("DIVEID"));
        }
        return ids;
    }

    @Test
    public void overviewShowsTotalsAndOneMarkerPerPlace() {
        StatisticTab tab = overview();
        assertEquals("3", text(tab.getView(), R.id.txt_dive_statistics_dives_id));
        assertEquals("2", text(tab.getView(), R.id.txt_dive_statistics_sites_id));
        assertEquals("100 FT", text(tab.getView(), R.id.txt_dive_statistics_max_depth_id));
        assertEquals("50 Min", text(tab.getView(), R.id.txt_dive_statistics_max_bt_id));
        assertEquals("40 Min", text(tab.getView(), R.id.txt_dive_statistics_avg_bt_id));

        // Markers appear asynchronously, so the test polls until both pins are on the map before
        // reading them.
        FakeMap sdk = FakeMap.of(tab);
        // Blue Hole from its stored GPS; Silfra, stored without one, geocoded by the stand-in.
        waitFor(() -> sdk.markers.size() == 2);
        // Marker 0 uses Blue Hole's stored coordinates; marker 1 is the geocoded Silfra, which
        // needs no stored GPS.
        assertEquals(64.256, sdk.markers.get(1).getPosition().latitude, 1e-3);
        ((Switch) tab.getView().findViewById(R.id.id_sw_map)).setChecked(true);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, sdk.mapType);
    }

    /** Two places without GPS, Silfra with one dive and Ras Mohammed with six: each geocoded pin has its own colour. */
    @Test
    public void geocodedPinsTakeTheColourOfTheirOwnDiveCount() {
        sql.executeUpdate("INSERT INTO LOCATIONS VALUES (3, 'Ras Mohammed', 'Sharm El Sheikh', '', 'Egypt')");
        // Adds dives 4 to 9 at the new location, six in all, so its pin needs the icon for six
        // dives.
        for (int id = 4; id <= 9; id++) dive(sql, id, 0, ", LOCID=3");
        StatisticTab tab = overview();
        FakeMap sdk = FakeMap.of(tab);
        waitFor(() -> sdk.markers.size() == 3);
        for (MarkerOptions pin : sdk.markers) {
            // Tells the pins apart by latitude: above 60 is Silfra with 1 dive, below 28 is Ras
            // Mohammed with 6, and Blue Hole at 28.572 keeps the 2 dives from setUp.
            int dives = pin.getPosition().latitude > 60 ? 1 : pin.getPosition().latitude < 28 ? 6 : 2;
            // The pin's icon bitmap must equal the bitmap the tab draws for that dive count.
            assertTrue(((Bitmap) ObjectWrapper.unwrap(pin.getIcon().zzb())).sameAs(tab.getIconBitmap(dives)));
        }
    }

    @Test
    public void divesByDiveSiteOpenInTheDivePage() {
        StatisticsResultsActivity results = search(0, "North Wall");
        // Both dives at North Wall are listed, dive 2 first.
        assertEquals(List.of("2", "1"), diveIds(results));
        assertEquals("2", text(results, R.id.txt_dive_statistics_dives_id));
        ListView dives = results.findViewById(R.id.id_lv_dives);
        // Position 1 is dive 1, so the dive page that opens must show number 1.
        dives.performItemClick(null, 1, 1);
        assertEquals("1", text(next(results, DiveDetailsActivity.class), R.id.id_tv_dive_number));
    }

    @Test
    public void divesByLocation() {
        StatisticsResultsActivity results = search(1, "Silfra, Iceland");
        assertEquals("Silfra, Iceland", text(results, R.id.txt_name_id));
        // Only dive 3 has location 2.
        assertEquals(List.of("3"), diveIds(results));
    }

    @Test
    public void aDiveWhoseLocationWasDeletedListsNoNullPlace() {
        // Dive 3 still points at location 2, which no longer exists.
        sql.executeUpdate("DELETE FROM LOCATIONS WHERE LOCID = 2");
        StatisticTab tab = overview();
        tab.getView().findViewById(R.id.id_btn_search).performClick();
        StatisticsActivity menu = next(tab.getActivity(), StatisticsActivity.class);
        ((ListView) menu.findViewById(R.id.id_list)).performItemClick(null, 1, 1);
        ListView list = next(menu, StatisticsSearchActivity.class).findViewById(R.id.id_lv);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built through the adapter, so a location missing from the join would
            // show up here as the text "null".
            assertNotEquals("null", text(list.getAdapter().getView(i, null, list), R.id.textView1));
        }
        // The remaining location must still be listed and pickable.
        row(list, "Blue Hole, Dahab, Egypt", false);
    }

    @Test
    public void divesByDiveType() {
        // Position 4 of the type list; dive 3 is the only dive with DATATYPE=32, and the results
        // title must be the free-dive label.
        StatisticsResultsActivity results = search(2, "4");
        assertEquals(results.getString(R.string.dive_type_free_dive), text(results, R.id.txt_name_id));
        assertEquals(List.of("3"), diveIds(results));
    }

    @Test
    public void divesByBuddy() {
        StatisticsResultsActivity results = search(3, "Ann Lee");
        // Buddy 10's dives, with dive 3 listed first.
        assertEquals(List.of("3", "1"), diveIds(results));
        // The dive page shows the number the dive list gives the dive.
        ((ListView) results.findViewById(R.id.id_lv_dives)).performItemClick(null, 0, 0);
        // Position 0 is dive 3, so its dive page must show number 3.
        assertEquals("3", text(next(results, DiveDetailsActivity.class), R.id.id_tv_dive_number));
    }

    @Test
    public void divesByEquipment() {
        StatisticsResultsActivity results = search(4, "Mares BC");
        // Only dive 1 has the BC value 'Mares BC'; the count on the results screen agrees.
        assertEquals(List.of("1"), diveIds(results));
        assertEquals("1", text(results, R.id.txt_dive_statistics_dives_id));
    }

    @Test
    public void aNitroxGasInTheFourthTankAloneListsTheDiveAsCounted() {
        // Position 1 of the type list; dive 2 is matched only by its FO2GAS4 value of 32, because
        // its first gas is left unset.
        StatisticsResultsActivity results = search(2, "1");
        assertEquals(List.of("2"), diveIds(results));
        assertEquals("1", text(results, R.id.txt_dive_statistics_dives_id));
    }

    @Test
    public void eachSearchEntryOpensItsOwnSearch() {
        // Classes in menu order, so index i is the fragment that menu position i must open.
        Class<?>[] searches = {FrgStatisticsByDiveSite.class, FrgStatisticsByLocation.class,
                FrgStatisticsByDiveType.class, FrgStatisticsByBuddies.class, FrgStatisticsByEquipment.class};
        StatisticTab tab = overview();
        tab.getView().findViewById(R.id.id_btn_search).performClick();
        StatisticsActivity menu = next(tab.getActivity(), StatisticsActivity.class);
        // The same menu activity is clicked again for each entry, and each click must start a
        // fresh search screen.
        for (int entry = 0; entry < searches.length; entry++) {
            ((ListView) menu.findViewById(R.id.id_list)).performItemClick(null, entry, entry);
            StatisticsSearchActivity search = next(menu, StatisticsSearchActivity.class);
            assertTrue(searches[entry].isInstance(search.getSupportFragmentManager().getFragments().get(0)));
        }
    }

    /** The rows the search of this menu entry lists before anything is picked. */
    static ListView searchList(int entry) {
        StatisticTab tab = overview();
        tab.getView().findViewById(R.id.id_btn_search).performClick();
        StatisticsActivity menu = next(tab.getActivity(), StatisticsActivity.class);
        ((ListView) menu.findViewById(R.id.id_list)).performItemClick(null, entry, entry);
        // Returns the list before any row is picked; tests use it to read rows or drive the search
        // box.
        return next(menu, StatisticsSearchActivity.class).findViewById(R.id.id_lv);
    }

    @Test
    public void aDeletedDiveIsNotAmongTheDivesFound() {
        // Dive 1 is marked deleted but stays in the table; the search and its count must skip it,
        // leaving only dive 2.
        sql.executeUpdate("UPDATE DIVEDATA SET DELETED = 1 WHERE DIVEID = 1");
        StatisticsResultsActivity results = search(0, "North Wall");
        assertEquals(List.of("2"), diveIds(results));
        assertEquals("1", text(results, R.id.txt_dive_statistics_dives_id));
    }

    @Test
    public void shorteningTheDiveSiteSearchToOneLetterListsEverySiteAgain() {
        ListView list = searchList(0);
        // The search box is found from the list's root view, since it lives on the same search
        // screen.
        SearchView box = (SearchView) list.getRootView().findViewById(R.id.id_search);
        box.setQuery("No", false);
        // "No" narrows the list to two rows, and the test waits for the filter to take effect.
        waitFor(() -> list.getCount() == 2);
        box.setQuery("N", false);
        // A fixed wait gives the one-letter query time to filter before the count is read.
        idle(1000);
        // Four rows, the same as the unfiltered list, so a one-letter query does not filter.
        assertEquals(4, list.getCount());
    }

    @Test
    public void buddyNamesShowWithoutSeparatorOrMissingLastName() {
        // The new names carry separator characters and a trailing mark that the list must not
        // show.
        sql.executeUpdate("INSERT INTO USERINFO (USERID, USERTYPE, NAME) VALUES (11, 4, '7Seas¶'), (12, 4, 'Bob¶#')");
        sql.executeUpdate("INSERT INTO BUDDIES VALUES (2, 11), (2, 12)");
        ListView list = searchList(3);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(text(list.getAdapter().getView(i, null, list), R.id.textView1));
        }
        // The rows are sorted and include single-letter headers ("7", "A", "B") before the names
        // that start with them.
        assertEquals(List.of("7", "7Seas", "A", "Ann Lee", "B", "Bob"), shown);
    }
}
