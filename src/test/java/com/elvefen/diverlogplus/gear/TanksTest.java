/*
 * Robolectric tests for a dive's tanks, the cylinder list they pick from, and the dive-computer
 * model picker. setUp clears the cylinder, dive and dive-computer-settings tables. openDive seeds
 * dive 1 with fixed values and opens it from the dive list. cylinder fills the add/edit form and
 * presses OK; the activity then finishes if the entry was accepted and stays open if it was
 * refused. Results between activities built on their own are passed back with receiveResult
 * against the starting intent. newProcess clears a class's statics before a recreate so a dialog
 * is restored as if the process had restarted.
 */
package com.elvefen.diverlogplus.gear;

import static com.elvefen.diverlogplus.buddies.Ui.alertMessage;
import static com.elvefen.diverlogplus.buddies.Ui.clickItem;
import static com.elvefen.diverlogplus.buddies.Ui.confirm;
import static com.elvefen.diverlogplus.buddies.Ui.idle;
import static com.elvefen.diverlogplus.buddies.Ui.open;
import static com.elvefen.diverlogplus.buddies.Ui.row;
import static com.elvefen.diverlogplus.buddies.Ui.start;
import static com.elvefen.diverlogplus.buddies.Ui.started;
import static com.elvefen.diverlogplus.buddies.Ui.tabView;
import static com.elvefen.diverlogplus.buddies.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.adddive.enterdive.EnterDiveActivity;
import com.elvefen.diverlogplus.buddies.Ui;
import com.elvefen.diverlogplus.customview.dialog.DialogInputPressure;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.database.SQLDiveGearBag;
import com.elvefen.diverlogplus.divedetails.DiveDetailsActivity;
import com.elvefen.diverlogplus.gearbag.AddComputerActivity;
import com.elvefen.diverlogplus.gearbag.GearBagsActivity;
import com.elvefen.diverlogplus.gearbag.SelectGearBagActivity;
import com.elvefen.diverlogplus.maintab.DiveListTab;
import com.elvefen.diverlogplus.tanks.AddEditCylinderActivity;
import com.elvefen.diverlogplus.tanks.CylinderListActivity;
import com.elvefen.diverlogplus.tanks.TanksActivity;
import com.elvefen.diverlogplus.tanks.TanksFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The tanks of a dive (from hand entry and from the dive page), the cylinders they use; the dive's computer model. */
@RunWith(RobolectricTestRunner.class)
public class TanksTest {

    /**
     * Dive-table helper used both to seed rows and to read them back; the hand-entry test replaces
     * it after the launch.
     */
    private SQLAddDive sql;

    @Before
    public void setUp() {
        TestSupport.server();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        sql = new SQLAddDive(RuntimeEnvironment.getApplication());
        // Empties these four tables before each test; setUp does not call TestSupport.reset, so
        // these tables are the only ones it clears.
        for (String table : new String[]{"cylinder_sources", "dive_cylinders", "DIVEDATA", "DIVE_DC_SETTINGS"}) {
            sql.executeUpdate("DELETE FROM " + table);
        }
    }

    /**
     * Returns the same activity, so callers can check isFinishing to tell an accepted entry from a
     * refused one.
     */
    private static AddEditCylinderActivity cylinder(AddEditCylinderActivity add, String name, String size, String pressure) {
        ((EditText) add.findViewById(R.id.edt_name_id)).setText(name);
        ((EditText) add.findViewById(R.id.edt_size_id)).setText(size);
        ((EditText) add.findViewById(R.id.edt_pressure_id)).setText(pressure);
        add.findViewById(R.id.bt_ok_id).performClick();
        idle(100);
        return add;
    }

    private void openDive() {
        openDive("0");
    }

    /**
     * Seeds dive 1 with its dive-computer units. The metric test passes "1", and the no-argument
     * form passes "0".
     */
    private void openDive(String units) {
        sql.insertDiveData("1", "1");
        sql.insertDiveDcSettings("1", units);
        // Fixed dive values: start 3000 PSI, end 1000, maximum depth 66, bottom time 40. The tank
        // page later shows the 3000 and works SAC and RMV from these values.
        sql.executeUpdate("UPDATE DIVEDATA SET DIVEDATE='2024/01/02', DIVETIME='09:00', MDEPTH=66, BTIME=40, TEMP=70, "
                + "SPSI=3000, EPSI=1000, AVGDEPTH1=33, BTIME1=40 WHERE DIVEID=1");
        MainActivity main = Ui.main(2).get();
        // Opens the first row of the dive list on main tab 2, which is dive 1 because setUp
        // emptied DIVEDATA.
        clickItem(tabView(main, DiveListTab.class).findViewById(R.id.id_lv_devices), 0);
    }

    @Test
    public void aComputerModelIsAddedWithItsPhotoAndSetOnTheDive() {
        openDive();
        // On the dive page, the location row is the one that leads to GearBagsActivity.
        open(DiveDetailsActivity.class).findViewById(R.id.id_layout_location).performClick();
        GearBagsActivity gearPage = open(GearBagsActivity.class);
        gearPage.findViewById(R.id.id_layout_dc_name).performClick();
        Intent toModels = started(SelectGearBagActivity.class);
        SelectGearBagActivity models = org.robolectric.Robolectric.buildActivity(SelectGearBagActivity.class, toModels).setup().get();
        shadowOf(models).clickMenuItem(R.id.action_add);
        // The model picker's add menu starts AddComputerActivity; that activity is built from the
        // started intent and its result goes back to the picker.
        Intent toAdd = started(AddComputerActivity.class);
        AddComputerActivity add = org.robolectric.Robolectric.buildActivity(AddComputerActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.id_edt_model)).setText("Reef Pro");
        ((EditText) add.findViewById(R.id.id_edt_manufactory)).setText("ACME");
        add.findViewById(R.id.bt_ok_id).performClick();
        assertTrue(add.isFinishing());
        shadowOf(models).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle(100);
        ListView lv = models.findViewById(R.id.id_lv);
        int pos = GearTest.position(lv, R.id.textView1, "Reef Pro");
        clickItem(lv, pos);
        // Picking a model opens the dialog tagged "DialogAddDCInfo". Done there ends the picker,
        // and the serial typed in the dialog is stored in the dive's MODELSERNO.
        android.app.Dialog info = Ui.dialog(models, "DialogAddDCInfo");
        ((EditText) info.findViewById(R.id.edt_serial_number_id)).setText("123");
        ((EditText) info.findViewById(R.id.edt_fw_revision_id)).setText("1.0");
        info.findViewById(R.id.bt_done_id).performClick();
        assertTrue(models.isFinishing());
        shadowOf(gearPage).receiveResult(toModels, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());
        idle(100);
        assertEquals("Reef Pro", text(gearPage.getWindow().getDecorView(), R.id.tv_dc_name));
        assertEquals("123", sql.queryDBWithOneRecord("SELECT MODELSERNO FROM DIVEDATA WHERE DIVEID=1").get("MODELSERNO"));
    }

    @Test
    public void aPhotoTakenOnACancelledComputerIsNotSavedWithTheNextOne() {
        AddComputerActivity first = org.robolectric.Robolectric.buildActivity(AddComputerActivity.class).setup().get();
        first.findViewById(R.id.id_img_computer).performClick();
        // Returns RESULT_OK with no data intent for the camera launch; the activity is then
        // cancelled.
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
        first.findViewById(R.id.bt_cancel_id).performClick();
        AddComputerActivity next = org.robolectric.Robolectric.buildActivity(AddComputerActivity.class).setup().get();
        ((EditText) next.findViewById(R.id.id_edt_model)).setText("Reef Pro");
        ((EditText) next.findViewById(R.id.id_edt_manufactory)).setText("ACME");
        next.findViewById(R.id.bt_ok_id).performClick();
        // The model saved by the second activity must come back with an empty photo from
        // selectPhotoComputer.
        String id = sql.queryDBWithOneRecord("SELECT MODELID FROM oem_dcs_properties WHERE MODELNAME='Reef Pro'").get("MODELID");
        assertEquals("", new SQLDiveGearBag(next).selectPhotoComputer(id));
    }

    @Test
    public void aDiveEnteredByHandTakesTheTankSetOnItsTanksPage() {
        EnterDiveActivity enter = GearTest.enterDive(3);
        // The launch opened the app's database afresh.
        sql = new SQLAddDive(RuntimeEnvironment.getApplication());
        View tank = tabView(enter, TanksFragment.class);
        // The start-pressure dialog is found as the latest dialog, not by tag.
        tank.findViewById(R.id.id_layout_start_pressure).performClick();
        idle(100);
        android.app.Dialog pressure = ShadowDialog.getLatestDialog();
        ((EditText) pressure.findViewById(R.id.id_edt_value)).setText("3000");
        pressure.findViewById(R.id.bt_done_id).performClick();
        tank.findViewById(R.id.id_layout_cylinder).performClick();
        Intent toList = started(CylinderListActivity.class);
        ActivityController<CylinderListActivity> listC = org.robolectric.Robolectric.buildActivity(CylinderListActivity.class, toList).setup();
        shadowOf(listC.get()).clickMenuItem(R.id.action_add);
        cylinder(open(AddEditCylinderActivity.class), "AL80", "80", "3000");
        // Runs the list activity's pause and resume path after the cylinder is added in another
        // activity, before row 0 is clicked.
        listC.pause().resume();
        idle(100);
        clickItem(listC.get().findViewById(R.id.id_lv_cylinder), 0);
        shadowOf(enter).receiveResult(toList, shadowOf(listC.get()).getResultCode(), shadowOf(listC.get()).getResultIntent());
        idle(100);
        assertEquals("AL80", text(tank, R.id.id_tv_cylinder));
        String dive = EnterDiveActivity.mDiveID;
        assertEquals("3000", sql.queryDBWithOneRecord("SELECT SPSI FROM DIVEDATA WHERE DIVEID=" + dive).get("SPSI"));
        // The tank's first cylinder slot (CYL1) holds the ID of the one cylinder in
        // cylinder_sources.
        assertEquals(sql.queryDBWithOneRecord("SELECT ID FROM cylinder_sources").get("ID"),
                sql.queryDBWithOneRecord("SELECT CYL1 FROM dive_cylinders WHERE DIVEID=" + dive).get("CYL1"));
    }

    @Test
    public void aCylinderPressureOfALoneDecimalPointIsRefusedAndSuchASizeSavedEmpty() {
        // A lone "." as pressure is refused: the form stays open and the field shows
        // txt_require_value_not_zero.
        AddEditCylinderActivity add = cylinder(org.robolectric.Robolectric.buildActivity(AddEditCylinderActivity.class).setup().get(), "AL80", "80", ".");
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.txt_require_value_not_zero), String.valueOf(((EditText) add.findViewById(R.id.edt_pressure_id)).getError()));
        // A lone "." as size is accepted and stored as an empty SIZE.
        assertTrue(cylinder(add, "AL80", ".", "3000").isFinishing());
        assertEquals("", sql.queryDBWithOneRecord("SELECT SIZE FROM cylinder_sources WHERE DESCRIPTION='AL80'").get("SIZE"));
    }

    @Test
    public void aMetricStartPressureAboveTheLimitIsRefused() {
        openDive("1");
        open(DiveDetailsActivity.class).findViewById(R.id.id_layout_tanks).performClick();
        View tank = open(TanksActivity.class).getWindow().getDecorView();
        tank.findViewById(R.id.id_layout_start_pressure).performClick();
        idle(100);
        android.app.Dialog pressure = ShadowDialog.getLatestDialog();
        // 1000 bar is far above the 5000 PSI ceiling.
        ((EditText) pressure.findViewById(R.id.id_edt_value)).setText("1000");
        pressure.findViewById(R.id.bt_done_id).performClick();
        // The refused value keeps the dialog open and leaves SPSI at the seeded 3000.
        assertTrue(pressure.isShowing());
        assertEquals("3000", sql.queryDBWithOneRecord("SELECT SPSI FROM DIVEDATA WHERE DIVEID=1").get("SPSI"));
    }

    /** The start-pressure dialog brought back in a new process (the app was closed behind it) takes the value. */
    @Test
    public void aPressureDialogRestoredInANewProcessTakesTheValue() throws Exception {
        openDive();
        open(DiveDetailsActivity.class).findViewById(R.id.id_layout_tanks).performClick();
        ActivityController<TanksActivity> tanks = start(TanksActivity.class);
        tanks.get().findViewById(R.id.id_layout_start_pressure).performClick();
        idle(100);
        // Clears the dialog class's statics before the recreate, so the restored dialog cannot
        // lean on values left by the earlier instance.
        newProcess(DialogInputPressure.class);
        tanks.recreate();
        // After the recreate, the dialog is found again by its tag "CHANGE_START_PRESSURE".
        android.app.Dialog pressure = Ui.dialog(tanks.get(), "CHANGE_START_PRESSURE");
        ((EditText) pressure.findViewById(R.id.id_edt_value)).setText("2500");
        pressure.findViewById(R.id.bt_done_id).performClick();
        assertEquals("2500", sql.queryDBWithOneRecord("SELECT SPSI FROM DIVEDATA WHERE DIVEID=1").get("SPSI"));
    }

    /** The class as a new process finds it: its static fields back at null or 0. */
    private static void newProcess(Class<?> type) throws ReflectiveOperationException {
        for (Field f : type.getDeclaredFields()) {
            // Only non-final statics are reset. setAccessible lets private fields be written, and
            // primitive fields get a boxed 0 that Field.set unwraps.
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            f.setAccessible(true);
            f.set(null, f.getType().isPrimitive() ? (Object) 0 : null);
        }
    }

    @Test
    public void aTankTakesACylinderAddedOnceAndShowsSacAndRmv() {
        openDive();
        open(DiveDetailsActivity.class).findViewById(R.id.id_layout_tanks).performClick();
        TanksActivity tanks = open(TanksActivity.class);
        View tank = tanks.getWindow().getDecorView();
        assertEquals("3000", text(tank, R.id.id_tv_start_pressure));

        tank.findViewById(R.id.id_layout_cylinder).performClick();
        Intent toList = started(CylinderListActivity.class);
        ActivityController<CylinderListActivity> listC = org.robolectric.Robolectric.buildActivity(CylinderListActivity.class, toList).setup();
        // Adds "AL80" twice through the list's add menu; round 0 expects the form to finish and
        // round 1 expects it to stay open.
        for (int round = 0; round < 2; round++) {
            shadowOf(listC.get()).clickMenuItem(R.id.action_add);
            AddEditCylinderActivity add = cylinder(open(AddEditCylinderActivity.class), "AL80", "80", "3000");
            // The same name a second time is refused.
            assertEquals(round == 0, add.isFinishing());
        }
        // The refused duplicate raises an alert with error_name_exists.
        assertEquals(listC.get().getString(R.string.error_name_exists), alertMessage());
        listC.pause().resume();
        idle(100);
        ListView cylinders = listC.get().findViewById(R.id.id_lv_cylinder);
        assertEquals("AL80", text(row(cylinders, 0), R.id.txt_name_id));
        clickItem(cylinders, 0);
        assertTrue(listC.get().isFinishing());
        shadowOf(tanks).receiveResult(toList, shadowOf(listC.get()).getResultCode(), shadowOf(listC.get()).getResultIntent());
        idle(100);
        assertEquals("AL80", text(tank, R.id.id_tv_cylinder));
        // With the cylinder set, the SAC row is shown and the SAC and RMV texts are filled in from
        // the seeded dive values.
        assertTrue(tank.findViewById(R.id.id_layout_sac).isShown());
        assertFalse(text(tank, R.id.id_tv_sac).isEmpty());
        assertFalse(text(tank, R.id.id_tv_rmv).isEmpty());
        assertEquals(sql.queryDBWithOneRecord("SELECT ID FROM cylinder_sources").get("ID"),
                sql.queryDBWithOneRecord("SELECT CYL1 FROM dive_cylinders WHERE DIVEID=1").get("CYL1"));

        // Edit and delete from the cylinder list.
        ActivityController<CylinderListActivity> again = org.robolectric.Robolectric.buildActivity(CylinderListActivity.class, toList).setup();
        idle(100);
        ListView lv = again.get().findViewById(R.id.id_lv_cylinder);
        row(lv, 0).findViewById(R.id.edit).performClick();
        idle(500);
        // Editing the row renames the cylinder; the list is cycled through pause and resume so the
        // row shows "AL80 blue".
        assertTrue(cylinder(open(AddEditCylinderActivity.class), "AL80 blue", "80", "3000").isFinishing());
        again.pause().resume();
        idle(100);
        assertEquals("AL80 blue", text(row(lv, 0), R.id.txt_name_id));
        // The row's delete button plus the confirm dialog empties the list, since it held one
        // cylinder.
        row(lv, 0).findViewById(R.id.delete).performClick();
        confirm();
        assertEquals(0, lv.getAdapter().getCount());
    }
}
