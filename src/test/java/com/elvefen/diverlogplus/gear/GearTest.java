/*
 * Robolectric tests that drive the gear-bag screens and a hand-entered dive's gear page, then
 * check both what the views show and what the gear-bag and dive tables hold. setUp resets shared
 * test state, makes AsyncTask work run inline and opens a gear-bag helper. Tests that start
 * through enterDive build a new helper after the launch, so their inserts reach the database the
 * screens read. The picker round trip is always done the same way: a row click starts
 * SelectGearBagActivity, the test builds that activity from the started intent, acts in it, and
 * hands its result code and intent back to the caller with receiveResult. shown, position and
 * quickAction find list rows by their text and skip rows whose view type is not 0.
 */
package com.elvefen.diverlogplus.gear;

import static com.elvefen.diverlogplus.buddies.Ui.alertMessage;
import static com.elvefen.diverlogplus.buddies.Ui.clickItem;
import static com.elvefen.diverlogplus.buddies.Ui.confirm;
import static com.elvefen.diverlogplus.buddies.Ui.dialog;
import static com.elvefen.diverlogplus.buddies.Ui.idle;
import static com.elvefen.diverlogplus.buddies.Ui.open;
import static com.elvefen.diverlogplus.buddies.Ui.row;
import static com.elvefen.diverlogplus.buddies.Ui.start;
import static com.elvefen.diverlogplus.buddies.Ui.started;
import static com.elvefen.diverlogplus.buddies.Ui.tabView;
import static com.elvefen.diverlogplus.buddies.Ui.text;
import static com.elvefen.diverlogplus.buddies.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.adddive.AddDiveActivity;
import com.elvefen.diverlogplus.adddive.enterdive.EnterDiveActivity;
import com.elvefen.diverlogplus.adddive.enterdive.SelectUnitTypeActivity;
import com.elvefen.diverlogplus.buddies.Ui;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.database.SQLDiveGearBag;
import com.elvefen.diverlogplus.gearbag.FrgGearBagsInfo;
import com.elvefen.diverlogplus.gearbag.GearBagListActivity;
import com.elvefen.diverlogplus.gearbag.GearBagsActivity;
import com.elvefen.diverlogplus.gearbag.SelectGearBagActivity;
import com.elvefen.diverlogplus.maintab.MoreMenuTab;
import com.elvefen.diverlogplus.model.DataGearSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.settings.Flow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

/** Gear bags (More tab): the list, one bag's weights, unit and items, duplicating a bag; a hand-entered dive's bag. */
@RunWith(RobolectricTestRunner.class)
public class GearTest {

    /**
     * Helper over the gear-bag tables, used to seed bags and items and to read bag rows back;
     * tests that launch the entry flow replace it.
     */
    private SQLDiveGearBag gear;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
        // Runs AsyncTask background work on the calling thread, so database work started by a
        // screen is done when the click that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        gear = new SQLDiveGearBag(RuntimeEnvironment.getApplication());
    }

    /** The item names a gear list shows, section headers left out. */
    static String shown(ListView list, int textId) {
        // Only rows of view type 0 are item rows; the result is List.toString, so assertions
        // compare against forms like "[Reef bag, Wreck bag]".
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 0) names.add(text(row(list, i), textId));
        }
        return names.toString();
    }

    /**
     * Returns the adapter index of the first item row whose text equals the name exactly; header
     * rows still count in the index, so it can go straight to clickItem or row. A missing name
     * throws AssertionError, which makes a call on its own work as an assertion.
     */
    static int position(ListView list, int textId, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 0 && text(row(list, i), textId).equals(name)) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Types the value into the dialog's edit field and presses done, then calls idle(200), so
     * callers assert after the click's follow-up work has run.
     */
    static void enter(Dialog dialog, String value) {
        ((EditText) dialog.findViewById(R.id.edt_id)).setText(value);
        dialog.findViewById(R.id.bt_done_id).performClick();
        idle(200);
    }

    /**
     * One bag row as a map from column name to value; tests read keys such as "BeltWeight",
     * "Units" and "Regulator".
     */
    private HashMap<String, String> bag(String name) {
        DataSwap row = gear.getGearBagByName(name);
        return row.getmData();
    }

    private static GearBagListActivity gearBags() {
        // The gear-bag list is reached from main tab 4 (More) by clicking item 2 of its menu list.
        MainActivity main = Ui.main(4).get();
        clickItem(tabView(main, MoreMenuTab.class).findViewById(R.id.id_list), 2);
        return open(GearBagListActivity.class);
    }

    /** Launcher, More, Add dive, imperial: the hand entry, paged on with Next to this page (2 gear, 3 tanks). */
    static EnterDiveActivity enterDive(int page) {
        // Item 3 of the More list leads to Add dive, then hand entry with imperial units.
        MainActivity main = Flow.main();
        Flow.tab(main, 4);
        clickItem(tabView(main, MoreMenuTab.class).findViewById(R.id.id_list), 3);
        open(AddDiveActivity.class).findViewById(R.id.id_btn_enter_dive).performClick();
        open(SelectUnitTypeActivity.class).findViewById(R.id.id_btn_imperial).performClick();
        EnterDiveActivity enter = open(EnterDiveActivity.class);
        // Each Next press moves one page, with idle(100) after each; page 0 leaves the entry on
        // its first page.
        for (int i = 0; i < page; i++) {
            shadowOf(enter).clickMenuItem(R.id.action_next_dive);
            idle(100);
        }
        return enter;
    }

    @Test
    public void aDiveEnteredByHandTakesTheBagPickedOnItsGearPage() {
        EnterDiveActivity enter = enterDive(2);
        // The launch opened the app's database afresh: the bags go into that one.
        gear = new SQLDiveGearBag(RuntimeEnvironment.getApplication());
        gear.insertGearBag("Reef");
        gear.insertGearBag("Wreck");
        // Reef gets a regulator so the test can check that picking the bag also carries its items
        // onto the dive.
        gear.UpdateDataGears("REGULATOR", "Apeks", "Reef");
        tabView(enter, FrgGearBagsInfo.class).findViewById(R.id.id_layout_gear).performClick();
        // The intent the gear row started; building the picker from it gives the picker the same
        // extras a real launch would.
        Intent pick = started(SelectGearBagActivity.class);
        SelectGearBagActivity select = Robolectric.buildActivity(SelectGearBagActivity.class, pick).setup().get();
        ListView bags = select.findViewById(R.id.id_lv);
        clickItem(bags, position(bags, R.id.textView1, "Reef"));
        // A click on a bag ends the picker at once.
        assertTrue(select.isFinishing());
        // The picker's result is delivered to the entry activity by hand, matched to the launching
        // intent.
        shadowOf(enter).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle(500);
        assertEquals("Apeks", text(tabView(enter, FrgGearBagsInfo.class), R.id.tv_regulator));
        // Reads the dive's row by the static mDiveID, so the test checks what was stored and not
        // only what the page shows.
        HashMap<String, String> dive = new SQLAddDive(RuntimeEnvironment.getApplication())
                .queryDBWithOneRecord("SELECT GEAR, REGULATOR FROM DIVEDATA WHERE DIVEID=" + EnterDiveActivity.mDiveID);
        assertEquals("Reef", dive.get("GEAR"));
        assertEquals("Apeks", dive.get("REGULATOR"));
    }

    /** From the dive's gear page: the picker of this row, a rename or delete there, then back. */
    private static void inPicker(EnterDiveActivity enter, int rowId, Consumer<SelectGearBagActivity> edit) {
        // The picker is left with back rather than a pick, so whatever result it has set by then
        // goes to the entry activity.
        tabView(enter, FrgGearBagsInfo.class).findViewById(rowId).performClick();
        Intent pick = started(SelectGearBagActivity.class);
        SelectGearBagActivity select = Robolectric.buildActivity(SelectGearBagActivity.class, pick).setup().get();
        edit.accept(select);
        select.onBackPressed();
        shadowOf(enter).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle(500);
    }

    /** The dive's gear page row and its DIVEDATA column. */
    private static void diveGearIs(EnterDiveActivity enter, int textId, String column, String page, String stored) {
        // The page text and the stored value can differ: with no bag, the page shows the gears
        // title while GEAR holds "NONE".
        assertEquals(page, text(tabView(enter, FrgGearBagsInfo.class), textId));
        assertEquals(stored, new SQLAddDive(RuntimeEnvironment.getApplication())
                .queryDBWithOneRecord("SELECT " + column + " FROM DIVEDATA WHERE DIVEID=" + EnterDiveActivity.mDiveID).get(column));
    }

    /** From the dive's gear page: renames one item in the picker of this row. */
    private static void rename(EnterDiveActivity enter, int rowId, String from, String to) {
        // Action 1 of the long-press popup opens the dialog tagged "Edit", which enter fills and
        // confirms.
        inPicker(enter, rowId, s -> {
            quickAction(s.findViewById(R.id.id_lv), from, 1);
            enter(dialog(s, "Edit"), to);
        });
    }

    @Test
    public void aDivesBagFollowsARenameOrDeleteOfItselfOnlyNotOfAnotherBag() {
        EnterDiveActivity enter = enterDive(2);
        gear = new SQLDiveGearBag(RuntimeEnvironment.getApplication());
        gear.insertGearBag("Reef");
        gear.insertGearBag("Wreck");
        inPicker(enter, R.id.id_layout_gear, s -> clickItem(s.findViewById(R.id.id_lv), position(s.findViewById(R.id.id_lv), R.id.textView1, "Reef")));
        diveGearIs(enter, R.id.tv_gear, "GEAR", "Reef", "Reef");
        inPicker(enter, R.id.id_layout_gear, s -> {
            quickAction(s.findViewById(R.id.id_lv), "Wreck", 1);
            enter(dialog(s, "Edit"), "Cave");
            quickAction(s.findViewById(R.id.id_lv), "Cave", 0);
            confirm();
        });
        diveGearIs(enter, R.id.tv_gear, "GEAR", "Reef", "Reef");
        rename(enter, R.id.id_layout_gear, "Reef", "Reef 2");
        diveGearIs(enter, R.id.tv_gear, "GEAR", "Reef 2", "Reef 2");
        inPicker(enter, R.id.id_layout_gear, s -> {
            quickAction(s.findViewById(R.id.id_lv), "Reef 2", 0);
            confirm();
        });
        diveGearIs(enter, R.id.tv_gear, "GEAR", enter.getString(R.string.menu_left_title_gears), "NONE");
    }

    @Test
    public void aDivesItemFollowsARenameOfItselfOnlyAndAnUntickedAccessoryStaysOffTheDive() {
        EnterDiveActivity enter = enterDive(2);
        gear = new SQLDiveGearBag(RuntimeEnvironment.getApplication());
        gear.insertGearBag("Reef");
        gear.UpdateDataGears("REGULATOR", "Apeks", "Reef");
        // Two regulators are stored, so one rename hits the dive's item and the other must not.
        gear.insertDataAnother("regulators", "Apeks");
        gear.insertDataAnother("regulators", "Mares");
        gear.insertAccessories("Torch");
        inPicker(enter, R.id.id_layout_gear, s -> clickItem(s.findViewById(R.id.id_lv), position(s.findViewById(R.id.id_lv), R.id.textView1, "Reef")));
        // Renaming Mares, which the dive does not use, must leave the dive's Apeks as it is, both
        // shown and stored.
        rename(enter, R.id.id_layout_regulator, "Mares", "Mares 2");
        diveGearIs(enter, R.id.tv_regulator, "REGULATOR", "Apeks", "Apeks");
        rename(enter, R.id.id_layout_regulator, "Apeks", "Apeks XTX");
        diveGearIs(enter, R.id.tv_regulator, "REGULATOR", "Apeks XTX", "Apeks XTX");
        // Torch is stored but never ticked for the dive, so after the rename the accessories data
        // row must still be GONE.
        rename(enter, R.id.id_layout_accessories, "Torch", "Light");
        assertEquals(View.GONE, tabView(enter, FrgGearBagsInfo.class).findViewById(R.id.id_layout_accessories_data).getVisibility());
    }

    @Test
    public void aBeltWeightTypedOnADivesGearPageOutlastsARenameAndADeleteInThePickers() {
        EnterDiveActivity enter = enterDive(2);
        gear = new SQLDiveGearBag(RuntimeEnvironment.getApplication());
        gear.insertGearBag("Reef");
        gear.insertGearBag("Wreck");
        gear.insertDataAnother("regulators", "Mares");
        inPicker(enter, R.id.id_layout_gear, s -> clickItem(s.findViewById(R.id.id_lv), position(s.findViewById(R.id.id_lv), R.id.textView1, "Reef")));
        ((EditText) tabView(enter, FrgGearBagsInfo.class).findViewById(R.id.tv_weight_belt)).setText("7");
        // Lets the text change be saved before the pickers reopen and return to the page.
        idle(500);
        rename(enter, R.id.id_layout_regulator, "Mares", "Mares 2");
        inPicker(enter, R.id.id_layout_gear, s -> {
            quickAction(s.findViewById(R.id.id_lv), "Wreck", 0);
            confirm();
        });
        // After a rename and a delete in other pickers, the typed 7 must still be on the page, in
        // the dive's BELTWEIGHT and in Reef's BeltWeight.
        diveGearIs(enter, R.id.tv_weight_belt, "BELTWEIGHT", "7", "7");
        assertEquals("7", bag("Reef").get("BeltWeight"));
    }

    /** From the dive's gear page: picks this bag in the bag picker. */
    private static void pickBag(EnterDiveActivity enter, String name) {
        inPicker(enter, R.id.id_layout_gear, s -> clickItem(s.findViewById(R.id.id_lv), position(s.findViewById(R.id.id_lv), R.id.textView1, name)));
    }

    @Test
    public void aDivesBagPutBackToNoneKeepsItsWeights() {
        EnterDiveActivity enter = enterDive(2);
        gear = new SQLDiveGearBag(RuntimeEnvironment.getApplication());
        gear.insertGearBag("Reef");
        gear.UpdateDataGears("BeltWeight", "7", "Reef");
        pickBag(enter, "Reef");
        // Picking "NONE" removes the bag from the dive; the assertions check that Reef's stored
        // weight is not cleared along with it.
        pickBag(enter, "NONE");
        diveGearIs(enter, R.id.tv_gear, "GEAR", enter.getString(R.string.menu_left_title_gears), "NONE");
        assertEquals("7", bag("Reef").get("BeltWeight"));
    }

    @Test
    public void aBeltWeightOfALoneDecimalPointBreaksNeitherItsBagsPageNorAPickOfTheBag() {
        EnterDiveActivity enter = enterDive(2);
        gear = new SQLDiveGearBag(RuntimeEnvironment.getApplication());
        gear.insertGearBag("Reef");
        pickBag(enter, "Reef");
        ((EditText) tabView(enter, FrgGearBagsInfo.class).findViewById(R.id.tv_weight_belt)).setText(".");
        idle(500);
        // Opens the bag list from a new main activity while the entry activity is still alive.
        ListView bags = gearBags().findViewById(R.id.id_lv_gear);
        clickItem(bags, position(bags, R.id.id_iv_gear_name, "Reef"));
        // The bag page opened for Reef shows an empty belt weight for the stored ".".
        assertEquals("", text(open(GearBagsActivity.class).getWindow().getDecorView(), R.id.tv_weight_belt));
        pickBag(enter, "Reef");
        // Picking Reef again gives an empty belt weight both on the page and in BELTWEIGHT.
        diveGearIs(enter, R.id.tv_weight_belt, "BELTWEIGHT", "", "");
    }

    @Test
    public void gearBagsAreAddedNotWithAnEmptyNameSearchedOpenedAndDeleted() {
        GearBagListActivity list = gearBags();
        shadowOf(list).clickMenuItem(R.id.action_add);
        Dialog add = dialog(list, "AddNew");
        // A name of one space is refused: the field gets an error and the dialog stays open.
        enter(add, " ");
        assertNotNull(((EditText) add.findViewById(R.id.edt_id)).getError());
        assertTrue(add.isShowing());
        enter(add, "Reef bag");
        shadowOf(list).clickMenuItem(R.id.action_add);
        enter(dialog(list, "AddNew"), "Wreck bag");
        ListView lv = list.findViewById(R.id.id_lv_gear);
        // Both bags are listed in the order they were added.
        assertEquals("[Reef bag, Wreck bag]", shown(lv, R.id.id_iv_gear_name));

        ((EditText) list.findViewById(R.id.search_src_text)).setText("wreck");
        waitFor(() -> shown(lv, R.id.id_iv_gear_name).equals("[Wreck bag]"));
        clickItem(lv, 1);
        // Opening a bag passes it to GearBagsActivity as a serialized DataGearSwap under
        // "GEAR_SELECTED".
        assertEquals("Wreck bag", ((DataGearSwap) started(GearBagsActivity.class).getSerializableExtra("GEAR_SELECTED")).getName());

        // The delete button on the row plus the confirm dialog removes the bag; the table then
        // still holds a "---" row beside Reef bag.
        row(lv, 1).findViewById(R.id.delete).performClick();
        confirm();
        ArrayList<String> left = new ArrayList<>();
        for (DataSwap d : gear.getAllGearBag()) left.add(d.getmData().get("Name"));
        assertEquals("[---, Reef bag]", left.toString());
    }

    @Test
    public void aBagKeepsWeightsUnitAndItemsPickedAddedRenamedAndDeletedAndIsDuplicated() {
        gear.insertGearBag("Reef");
        GearBagListActivity list = gearBags();
        clickItem(list.findViewById(R.id.id_lv_gear), 1);
        GearBagsActivity bag = open(GearBagsActivity.class);
        ((EditText) bag.findViewById(R.id.tv_weight_belt)).setText("4");
        idle(500);
        assertEquals("4", bag("Reef").get("BeltWeight"));

        bag.findViewById(R.id.id_layout_unit).performClick();
        Dialog unit = dialog(bag, "MaxPicker");
        ((NumberPicker) unit.findViewById(R.id.dataPicker_id)).setValue(1);
        unit.findViewById(R.id.bt_ok_id).performClick();
        idle(100);
        assertEquals(bag.getString(R.string.hint_kgs), text(bag.getWindow().getDecorView(), R.id.id_tv_unit));
        assertEquals("1", bag("Reef").get("Units"));

        bag.findViewById(R.id.id_layout_regulator).performClick();
        Intent pick = started(SelectGearBagActivity.class);
        SelectGearBagActivity select = Robolectric.buildActivity(SelectGearBagActivity.class, pick).setup().get();
        // Three regulators are added through the picker's own add menu, one AddNew dialog each.
        for (String name : new String[]{"Apeks", "Mares", "Scuba"}) {
            shadowOf(select).clickMenuItem(R.id.action_add);
            enter(dialog(select, "AddNew"), name);
        }
        ListView items = select.findViewById(R.id.id_lv);
        // The listed names are the assertion message, so a failure prints what the picker showed;
        // the three names must appear next to each other in this order.
        assertTrue(shown(items, R.id.textView1), shown(items, R.id.textView1).contains("Apeks, Mares, Scuba"));
        // Scuba is deleted (action 0) and Apeks is renamed (action 1) before the pick, so the bag
        // must take the new name.
        quickAction(items, "Scuba", 0);
        confirm();
        quickAction(items, "Apeks", 1);
        enter(dialog(select, "Edit"), "Apeks XTX");
        assertTrue(shown(items, R.id.textView1), !shown(items, R.id.textView1).contains("Scuba"));
        clickItem(items, position(items, R.id.textView1, "Apeks XTX"));
        assertTrue(select.isFinishing());
        shadowOf(bag).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle(100);
        assertEquals("Apeks XTX", text(bag.getWindow().getDecorView(), R.id.tv_regulator));
        assertEquals("Apeks XTX", bag("Reef").get("Regulator"));

        // The duplicate dialog is filled in with the bag's name plus " copy"; accepting it copies
        // the bag's items to the new row.
        shadowOf(bag).clickMenuItem(R.id.action_duplicate);
        Dialog copy = dialog(bag, "AddNew");
        assertEquals("Reef copy", ((EditText) copy.findViewById(R.id.edt_id)).getText().toString());
        enter(copy, "Reef copy");
        assertEquals("Apeks XTX", bag("Reef copy").get("Regulator"));
        shadowOf(bag).clickMenuItem(R.id.action_duplicate);
        // Duplicating again under the same name raises an alert with msg_duplicate_gear_name.
        enter(dialog(bag, "AddNew"), "Reef copy");
        assertEquals(bag.getString(R.string.msg_duplicate_gear_name), alertMessage());
    }

    @Test
    public void aBagsItemPickersWithOneStoredItemListItAndTheDashRowAndStoreEitherPick() {
        gear.insertGearBag("Reef");
        GearBagListActivity list = gearBags();
        clickItem(list.findViewById(R.id.id_lv_gear), 1);
        GearBagsActivity bag = open(GearBagsActivity.class);
        // Each entry is the item table, the one item stored, the row to pick and the bag column
        // checked. The regulator picks its item; masks and fins pick the "---" row.
        String[][] items = {{"regulators", "Apeks", "Apeks", "Regulator"}, {"masks", "Hydro", "---", "Mask"}, {"fins", "Jet", "---", "Fins"}};
        int[] rows = {R.id.id_layout_regulator, R.id.id_layout_mask, R.id.id_layout_fins};
        for (int i = 0; i < 3; i++) {
            gear.insertDataAnother(items[i][0], items[i][1]);
            bag.findViewById(rows[i]).performClick();
            Intent pick = started(SelectGearBagActivity.class);
            SelectGearBagActivity select = Robolectric.buildActivity(SelectGearBagActivity.class, pick).setup().get();
            ListView shown = select.findViewById(R.id.id_lv);
            // With one stored item, the picker lists NONE, that item and "---", in this order.
            assertEquals("[NONE, " + items[i][1] + ", ---]", shown(shown, R.id.textView1));
            clickItem(shown, position(shown, R.id.textView1, items[i][2]));
            shadowOf(bag).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
            idle(100);
            // The bag column stores the picked row's text as it is, "---" included.
            assertEquals(items[i][2], bag("Reef").get(items[i][3]));
        }
    }

    @Test
    public void anAccessoryWhoseNameStartsWithNineIsListedInItsPicker() {
        gear.insertGearBag("Reef");
        gear.insertAccessories("9mm line");
        gear.insertAccessories("Torch");
        GearBagListActivity list = gearBags();
        clickItem(list.findViewById(R.id.id_lv_gear), 1);
        open(GearBagsActivity.class).findViewById(R.id.id_layout_accessories).performClick();
        SelectGearBagActivity select = Robolectric.buildActivity(SelectGearBagActivity.class, started(SelectGearBagActivity.class)).setup().get();
        // position throws when the accessory is not listed, so this call is the test's check.
        position(select.findViewById(R.id.id_lv), R.id.textView1, "9mm line");
    }

    /** Long-press on a row, then the popup's action (0 delete, 1 edit). */
    static void quickAction(ListView list, String name, int action) {
        // Calls the list's long-click listener directly, with the position also used as the row
        // id.
        int pos = position(list, R.id.textView1, name);
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, pos), pos, pos);
        idle(100);
        // The popup is the application's latest PopupWindow; its children are clicked by index, so
        // the order of the actions in the popup decides which one runs.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.getChildAt(action).performClick();
        idle(100);
    }
}
