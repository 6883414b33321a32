/*
 * Checks the database and the data files that ship with the app, starting from a fresh install
 * before each test. The first launch must open the shipped database at version 27 with the
 * expected tables and rows. A hand-entered dive goes to the recycle bin and back through the query
 * class, and the device and country lists load from their assets.
 */
package com.elvefen.diverlogplus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.location.SelectCountryActivity;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The shipped database and data files. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void newInstall() {
        TestSupport.reset();
    }

    /**
     * True when the query yields at least one row; try-with-resources closes the cursor before the
     * result is returned.
     */
    private static boolean has(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst();
        }
    }

    @Test
    public void firstStartOpensTheShippedDatabaseAndUpgradesItTo27() {
        TestSupport.launch();
        SQLiteDatabase db = MyDatabaseHelper.getInstance(app).getReadableDatabase();
        assertEquals(27, db.getVersion());
        // Grouping by type with COUNT(*) = 2 returns a row only when both names exist as objects
        // of the same type, so one missing name fails the check.
        assertTrue(has(db, "SELECT name FROM sqlite_master WHERE name IN ('FW_UPDATE_STATUS', 'MYINFO') GROUP BY type HAVING COUNT(*) = 2"));
        assertTrue(has(db, "SELECT * FROM DL7_TABLE8 WHERE MODELID = 7166 AND DCRID = 'SWGB'"));
        assertTrue(has(db, "SELECT * FROM DC_Compatible WHERE MODELID = 7166"));
    }

    @Test
    public void aHandEnteredDiveIsListedAndMovesToTheRecycleBinAndBack() {
        SQLAddDive add = new SQLAddDive(app);
        // The second argument is the dive id 500 that every later lookup in this test refers to.
        add.insertDiveData("1", "500");
        add.insertDiveDcSettings("500", "0");
        SQLQueryDiveData query = new SQLQueryDiveData(app);
        assertEquals("500", query.doExecute(1).get(0).getmDiveData().get("DIVEID"));

        // Deleting takes the dive off the list from doExecute(1) and puts it in the recycle bin;
        // recovering reverses both, and the checks below confirm each side.
        query.deleteDive("500", 1);
        assertTrue(query.doExecute(1).isEmpty());
        ArrayList<DiveData> bin = query.getRecycleDive();
        assertEquals("500", bin.get(0).getmDiveData().get("DIVEID"));

        query.recoverDiveByID("500");
        assertEquals(1, query.doExecute(1).size());
        assertTrue(query.getRecycleDive().isEmpty());
    }

    @Test
    public void theDeviceAndCountryListsLoadFromTheirAssets() {
        ArrayList<PDCBean> devices = Utilities.getDataPDC(app);
        assertFalse(devices.isEmpty());
        // MODELID is the assertion message, so a failure names the device whose DCRID is empty.
        for (PDCBean device : devices) assertFalse(device.MODELID, device.DCRID.isEmpty());

        SelectCountryActivity countries = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        // Runs posted main-looper work so the list adapter is filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ListView) countries.findViewById(R.id.id_lv)).getAdapter().getCount() > 200);
    }
}
