/*
 * Drives the buddy screens end to end under Robolectric. It covers the address book reached from
 * the More tab, and the buddies page of one dive reached through the dive list and the dive page,
 * with the pick, contact and Facebook sources of its add dialog. Each test starts from emptied
 * tables, builds its data through SQLDiveBuddy or through the screens, and then checks both what
 * the ListViews show and what the database holds. Stored names join first and last name with ¶,
 * while rows join them with a space. Section headers take list positions, so in a list of Ann and
 * Bob, row 1 is Ann and row 3 is Bob.
 */
package com.elvefen.diverlogplus.buddies;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.divedetails.DiveDetailsActivity;
import com.elvefen.diverlogplus.maintab.DiveListTab;
import com.elvefen.diverlogplus.maintab.MoreMenuTab;
import com.elvefen.diverlogplus.model.UserInfo;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/** Buddies: the address book (More tab), the buddies of one dive, import from contacts, Facebook friends. */
@RunWith(RobolectricTestRunner.class)
public class BuddiesTest {

    /**
     * Made in setUp after the tables are cleared, and the tests read stored buddies back through
     * it.
     */
    private SQLDiveBuddy buddies;

    @Before
    public void setUp() {
        TestSupport.server();
        // AsyncTasks then run at once on the calling thread, so loads the screens start are done
        // before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SQLAddDive sql = new SQLAddDive(RuntimeEnvironment.getApplication());
        // Dives, their settings, users and buddies are wiped, so counts such as
        // getAllBuddy().size() start at zero in every test.
        for (String table : new String[]{"userinfo", "buddies", "DIVEDATA", "DIVE_DC_SETTINGS"}) {
            sql.executeUpdate("DELETE FROM " + table);
        }
        buddies = new SQLDiveBuddy(RuntimeEnvironment.getApplication());
    }

    private static String names(ArrayList<UserInfo> users) {
        ArrayList<String> names = new ArrayList<>();
        for (UserInfo u : users) names.add(u.getName());
        return names.toString();
    }

    /** The names the buddy list shows, section headers left out. */
    private static String shown(ListView list) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // View type 0 marks a buddy row. The other types are section headers and are skipped,
            // so the result holds names only.
            if (list.getAdapter().getItemViewType(i) == 0) names.add(text(row(list, i), R.id.id_iv_buddy_name));
        }
        return names.toString();
    }

    private void addBuddy(String first, String last) {
        // Only the first and last name are set, and every other field is left empty.
        buddies.insertBuddy("", first, last, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
    }

    private static ActivityController<BuddiesListActivity> addressBook() {
        // Index 4 is the tab the More menu is looked up in, and its first entry opens the address
        // book.
        MainActivity main = Ui.main(4).get();
        clickItem(tabView(main, MoreMenuTab.class).findViewById(R.id.id_list), 0);
        return start(BuddiesListActivity.class);
    }

    private static AddEditBuddiesActivity save(AddEditBuddiesActivity add, String first, String last) {
        ((EditText) add.findViewById(R.id.id_edt_first_name)).setText(first);
        ((EditText) add.findViewById(R.id.id_edt_last_name)).setText(last);
        shadowOf(add).clickMenuItem(R.id.action_save);
        // Gives the save a moment to run its posted work before isFinishing or the database is
        // checked.
        idle(100);
        return add;
    }

    /** The buddies page of a dive, opened from the dive list and the dive page. */
    private static ActivityController<BuddiesListActivity> diveBuddies() {
        SQLAddDive sql = new SQLAddDive(RuntimeEnvironment.getApplication());
        sql.insertDiveData("1", "1");
        sql.insertDiveDcSettings("1", "0");
        // Gives dive 1 a date, time and figures. The table was emptied, so this is the only dive
        // and row 0 of the dive list opens it.
        sql.executeUpdate("UPDATE DIVEDATA SET DIVEDATE='2024/01/02', DIVETIME='09:00', MDEPTH=40, BTIME=30, TEMP=70 WHERE DIVEID=1");
        MainActivity main = Ui.main(2).get();
        clickItem(tabView(main, DiveListTab.class).findViewById(R.id.id_lv_devices), 0);
        open(DiveDetailsActivity.class).findViewById(R.id.id_btn_add_buddies).performClick();
        return start(BuddiesListActivity.class);
    }

    private static void addFrom(BuddiesListActivity list, int choice) {
        shadowOf(list).clickMenuItem(R.id.action_add);
        // The add menu opens a dialog tagged AddBuddy, and choice is the id of the button for the
        // source to use.
        dialog(list, "AddBuddy").findViewById(choice).performClick();
    }

    @Test
    public void addressBookAddsRefusesAnEmptyNameEditsAndRefusesADuplicate() {
        ActivityController<BuddiesListActivity> listC = addressBook();
        shadowOf(listC.get()).clickMenuItem(R.id.action_add);
        AddEditBuddiesActivity add = open(AddEditBuddiesActivity.class);
        // A blank last name must be refused: the field gets an error, the screen stays open and
        // nothing is stored.
        save(add, "Ann", " ");
        assertNotNull(((EditText) add.findViewById(R.id.id_edt_last_name)).getError());
        assertFalse(add.isFinishing());
        assertEquals(0, buddies.getAllBuddy().size());

        ((EditText) add.findViewById(R.id.id_edt_city)).setText("Dahab");
        // The city typed after the failed save is kept in the form and is stored along with the
        // name.
        assertTrue(save(add, "Ann", "Lee").isFinishing());
        assertEquals("[Ann¶Lee]", names(buddies.getAllBuddy()));
        // The list is checked only after a pause and resume, which is when it shows the new buddy.
        listC.pause().resume();
        idle(100);
        ListView list = listC.get().findViewById(R.id.id_lv_buddy);
        assertEquals("[Ann Lee]", shown(list));

        // A row opens the buddy for editing, its name split back in two.
        clickItem(list, 1);
        // Row 1 is Ann Lee, because row 0 is the A header.
        AddEditBuddiesActivity edit = open(AddEditBuddiesActivity.class);
        assertEquals("Lee", ((EditText) edit.findViewById(R.id.id_edt_last_name)).getText().toString());
        assertEquals("Dahab", ((EditText) edit.findViewById(R.id.id_edt_city)).getText().toString());
        // Editing changes the one stored row, so the address book still holds a single buddy.
        assertTrue(save(edit, "Anna", "Lee").isFinishing());
        assertEquals("[Anna¶Lee]", names(buddies.getAllBuddy()));

        shadowOf(listC.get()).clickMenuItem(R.id.action_add);
        // A second buddy with the same first and last name is refused with an alert, and the
        // screen stays open.
        AddEditBuddiesActivity again = save(open(AddEditBuddiesActivity.class), "Anna", "Lee");
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.error_name_exists_message), alertMessage());
        assertEquals(1, buddies.getAllBuddy().size());
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedBecomesTheAvatar() {
        shadowOf(addressBook().get()).clickMenuItem(R.id.action_add);
        Intent toAdd = started(AddEditBuddiesActivity.class);
        // The intent the list sent is reused, so the rebuilt screen receives the same extras.
        ActivityController<AddEditBuddiesActivity> addC = Robolectric.buildActivity(AddEditBuddiesActivity.class, toAdd).setup();
        addC.get().findViewById(R.id.id_img_user_avatar).performClick();
        // The phone ends the app while the camera is open; the screen then comes back from its saved state.
        Bundle state = new Bundle();
        // The state must be saved before destroy, or the new screen would have nothing to restore
        // from.
        addC.saveInstanceState(state).pause().stop().destroy();
        AddEditBuddiesActivity add = Robolectric.buildActivity(AddEditBuddiesActivity.class, toAdd).setup(state).get();
        // The camera's result goes to the fragment of the rebuilt screen, with no data intent. The
        // photo begun before the recreation must still end up as the avatar.
        add.getSupportFragmentManager().findFragmentById(R.id.fragment_container).onActivityResult(99, Activity.RESULT_OK, null);
        save(add, "Ann", "Lee");
        // Only the stored path is checked, and it must end in .jpg.
        assertTrue(buddies.getAllBuddy().get(0).getImagepath().endsWith(".jpg"));
    }

    @Test
    public void deleteDuringASearchDeletesTheBuddyShown() {
        addBuddy("Ann", "Lee");
        addBuddy("Bob", "Ray");
        BuddiesListActivity list = addressBook().get();
        ListView lv = list.findViewById(R.id.id_lv_buddy);
        assertEquals("[Ann Lee, Bob Ray]", shown(lv));

        EditText search = list.findViewById(R.id.search_src_text);
        search.setText("ray");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(1000);
        assertEquals("[Bob Ray]", shown(lv));
        // In the filtered list row 1 is Bob, under his header. In the full list row 1 would be
        // Ann, so this shows the delete follows the row on screen.
        row(lv, 1).findViewById(R.id.delete).performClick();
        confirm();
        assertEquals("[Ann¶Lee]", names(buddies.getAllBuddy()));
        // With Bob gone, the list shows Ann again.
        assertEquals("[Ann Lee]", shown(lv));
    }

    @Test
    public void buddiesSharingANameOutsideTheLetterSectionsAreBothListed() {
        addBuddy("#Reef", "Lee");
        addBuddy("#Reef", "Lee");
        // Two buddies with the same name outside the A to Z sections must each get a row, not
        // collapse into one.
        assertEquals("[#Reef Lee, #Reef Lee]", shown(addressBook().get().findViewById(R.id.id_lv_buddy)));
    }

    @Test
    public void diveBuddiesAddNewPickExistingAndRemoveOne() {
        addBuddy("Bob", "Ray");
        ActivityController<BuddiesListActivity> listC = diveBuddies();
        BuddiesListActivity list = listC.get();

        addFrom(list, R.id.id_btn_add_new);
        assertTrue(save(open(AddEditBuddiesActivity.class), "Ann", "Lee").isFinishing());
        // The new buddy is both stored and attached to the dive.
        assertEquals("[Ann¶Lee]", names(buddies.getAllUserInfo("1", 1, "4")));

        addFrom(list, R.id.id_select_from_list);
        ActivityController<BuddiesListExistActivity> pickC = start(BuddiesListExistActivity.class);
        ListView pick = pickC.get().findViewById(R.id.id_lv_buddy);
        // The pick list shows every stored buddy, including the one already on the dive.
        assertEquals("[Ann Lee, Bob Ray]", shown(pick));
        // Ann, already on the dive, comes up marked as selected.
        assertTrue(row(pick, 1).findViewById(R.id.img_selected_id).getVisibility() == android.view.View.VISIBLE);
        // Row 3 is Bob, because rows 0 and 2 are the A and B headers.
        clickItem(pick, 3);
        shadowOf(pickC.get()).clickMenuItem(R.id.action_save);
        assertTrue(pickC.get().isFinishing());
        // Saving attaches Bob and keeps Ann, without adding her a second time.
        assertEquals("[Ann¶Lee, Bob¶Ray]", names(buddies.getAllUserInfo("1", 1, "4")));

        listC.pause().resume();
        idle(100);
        ListView lv = list.findViewById(R.id.id_lv_buddy);
        assertEquals("[Ann Lee, Bob Ray]", shown(lv));
        // Row 1 is Ann, under the A header.
        row(lv, 1).findViewById(R.id.delete).performClick();
        confirm();
        // Off the dive only: the buddy stays in the address book.
        assertEquals("[Bob¶Ray]", names(buddies.getAllUserInfo("1", 1, "4")));
        assertEquals(2, buddies.getAllBuddy().size());
    }

    @Test
    public void pickingDuringASearchKeepsTheDiveBuddiesTheSearchHides() {
        addBuddy("Ann", "Lee");
        addBuddy("Bob", "Ray");
        BuddiesListActivity list = diveBuddies().get();
        // Attaches the first stored buddy, Ann, to dive 1 before the pick list opens, so she
        // starts out selected there.
        buddies.InsertBuddies(1, Integer.parseInt(buddies.getAllBuddy().get(0).getUserid()));
        addFrom(list, R.id.id_select_from_list);
        BuddiesListExistActivity pick = open(BuddiesListExistActivity.class);
        EditText search = pick.findViewById(R.id.search_src_text);
        search.setText("ray");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(1000);
        // The search hides Ann, who is on the dive.
        assertEquals("[Bob Ray]", shown(pick.findViewById(R.id.id_lv_buddy)));
        shadowOf(pick).clickMenuItem(R.id.action_save);
        // Bob was only shown and never tapped, so nothing is added. Ann stays on the dive even
        // though the search hid her when the pick was saved.
        assertEquals("[Ann¶Lee]", names(buddies.getAllUserInfo("1", 1, "4")));
    }

    /** The phone's contacts, one row per number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same three rows whatever its uri, projection or selection. Any
            // narrowing seen in the contact list is therefore the screen's own.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI});
            // This sorts first under C, so it lands at row 1, behind the C header.
            c.addRow(new Object[]{"Carl O'Neil", "555-0101", null});
            c.addRow(new Object[]{"Dora", "555-0102", null});
            c.addRow(new Object[]{"Doreen", "555-0103", null});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactBecomesABuddyOfTheDiveOnlyOnce() {
        // Registers these rows under the contacts authority, so the contacts screen reads them.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        BuddiesListActivity list = diveBuddies().get();
        for (int round = 0; round < 2; round++) {
            addFrom(list, R.id.id_select_from_contact);
            BuddiesContactListActivity contacts = open(BuddiesContactListActivity.class);
            ListView lv = contacts.findViewById(R.id.id_lv);
            // Row 0 is the C header, so row 1 is Carl O'Neil.
            assertEquals("C", text(row(lv, 0), R.id.textView1));
            clickItem(lv, 1);
            // The second time the contact (a name with an apostrophe) is already on the dive.
            assertEquals(round == 0, contacts.isFinishing());
        }
        // This is the alert shown by the second round's refusal.
        assertEquals(list.getString(R.string.msg_duplicated_buddy), alertMessage());
        ArrayList<UserInfo> onDive = buddies.getAllUserInfo("1", 1, "4");
        // The contact name becomes the first name and # the last, and only one copy is on the
        // dive.
        assertEquals("[Carl O'Neil¶#]", names(onDive));
        assertEquals("555-0101", onDive.get(0).getPersonalPhone());
        // The contact has no email, so it is stored empty.
        assertEquals("", onDive.get(0).getEmail());
    }

    @Test
    public void aShorterContactSearchFindsTheContactsTheLongerOneHid() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        addFrom(diveBuddies().get(), R.id.id_select_from_contact);
        BuddiesContactListActivity contacts = open(BuddiesContactListActivity.class);
        ListView lv = contacts.findViewById(R.id.id_lv);
        EditText search = contacts.findViewById(R.id.search_src_text);
        search.setText("dora");
        // "dora" matches only Dora, giving her D header plus one row.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        search.setText("do");
        // Going back to "do" must bring Doreen back as header, Dora and Doreen. This shows the
        // shorter search runs over all contacts, not over the rows the longer one left.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("Doreen", text(row(lv, 2), R.id.textView1));
    }

    /** Contacts outside the letter sections: one name with two numbers, and a contact without a name. */
    public static class OddContacts extends Contacts {
        /**
         * Only the rows differ, and the other provider methods come from Contacts.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI});
            c.addRow(new Object[]{"#Club", "555-0201", null});
            c.addRow(new Object[]{"#Club", "555-0202", null});
            // A contact with no display name.
            c.addRow(new Object[]{null, "555-0203", null});
            c.addRow(new Object[]{"#Pool", "555-0204", null});
            return c;
        }
    }

    @Test
    public void contactsOutsideTheLetterSectionsAreAllListed() {
        Robolectric.setupContentProvider(OddContacts.class, ContactsContract.AUTHORITY);
        addFrom(diveBuddies().get(), R.id.id_select_from_contact);
        ListView lv = open(BuddiesContactListActivity.class).findViewById(R.id.id_lv);
        // Four contact rows give three list rows, with #Club at 1 and #Pool at 2. The second #Club
        // number therefore adds no row between them.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("#Club", text(row(lv, 1), R.id.textView1));
        assertEquals("#Pool", text(row(lv, 2), R.id.textView1));
    }

    @Test
    public void facebookFriendsOpenWithoutASignIn() {
        // The SDK starts from its provider when the app starts, as Android does.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.elvefen.diverlogplus.FacebookInitProvider");
        // The Facebook source is chosen from the same add dialog as the other sources.
        addFrom(diveBuddies().get(), R.id.id_select_from_facebook_list);
        FbFriendListActivity friends = open(FbFriendListActivity.class);
        // No Facebook sign-in here: no request is made and the list stays empty.
        assertEquals(0, ((ListView) friends.findViewById(R.id.id_lv_buddy)).getAdapter().getCount());
    }
}
