/*
 * Exercises my own profile on the first main tab and the certifications listed there. In the
 * profile test, a save with empty names is refused, and a country and a gallery picture come back
 * as activity results. After saving, the stored record, its geocoded point and the tab's fields
 * are checked. The certification test adds one through the form and date picker, refuses a reused
 * number, edits it and previews it for print, then deletes it. A local content provider supplies
 * the gallery picture.
 */
package com.elvefen.diverlogplus.buddies;

import static com.elvefen.diverlogplus.buddies.Ui.alertMessage;
import static com.elvefen.diverlogplus.buddies.Ui.clickItem;
import static com.elvefen.diverlogplus.buddies.Ui.confirm;
import static com.elvefen.diverlogplus.buddies.Ui.dialog;
import static com.elvefen.diverlogplus.buddies.Ui.idle;
import static com.elvefen.diverlogplus.buddies.Ui.open;
import static com.elvefen.diverlogplus.buddies.Ui.row;
import static com.elvefen.diverlogplus.buddies.Ui.started;
import static com.elvefen.diverlogplus.buddies.Ui.tabView;
import static com.elvefen.diverlogplus.buddies.Ui.text;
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
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.certification.AddCertificationActivity;
import com.elvefen.diverlogplus.certification.PrintPreviewCerActivity;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.database.SQLPersonal;
import com.elvefen.diverlogplus.location.SelectCountryActivity;
import com.elvefen.diverlogplus.maintab.UserInfoTab;
import com.elvefen.diverlogplus.model.CertificationInfo;
import com.elvefen.diverlogplus.model.UserInfo;
import com.elvefen.diverlogplus.moreact.EditUserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/** My profile (tab 0): edit it, its address geocoded; my certifications. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // AsyncTasks run at once on the calling thread, so work the screens start in the
        // background finishes before the checks that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SQLAddDive sql = new SQLAddDive(RuntimeEnvironment.getApplication());
        // Empties userinfo and licenses, so stored profile and certification counts start at zero
        // in each test.
        sql.executeUpdate("DELETE FROM userinfo");
        sql.executeUpdate("DELETE FROM licenses");
    }

    /** A picture the gallery hands back. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One row with a display name and a size, and the saved avatar path ends in this name.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{"me.png", 0});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri served here reports the image/png type.
            return "image/png";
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
    public void editProfileNeedsNamesTakesCountryAndAvatarAndGeocodesTheAddress() {
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        ActivityController<MainActivity> mainC = Ui.main(0);
        tabView(mainC.get(), UserInfoTab.class).findViewById(R.id.id_img_user_avatar).performClick();
        EditUserInfoActivity edit = open(EditUserInfoActivity.class);
        SQLDiveBuddy sql = new SQLDiveBuddy(edit);

        // Saving an empty form must fail on the first name and store nothing, so the personal
        // record still has no user id.
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertNotNull(((EditText) edit.findViewById(R.id.id_edt_first_name)).getError());
        assertTrue(TextUtils.isEmpty(sql.getPersonalUserDetail().getUserid()));

        edit.findViewById(R.id.id_btn_select_country).performClick();
        // The country comes back as the result for the intent the screen started, carried in the
        // COUNTRY_CURRENT extra.
        shadowOf(edit).receiveResult(started(SelectCountryActivity.class), 104, new Intent().putExtra("COUNTRY_CURRENT", "Egypt"));
        edit.findViewById(R.id.id_img_user_avatar).performClick();
        // The avatar opens a chooser rather than the gallery itself, and the chooser's result
        // carries the provider uri.
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));

        ((EditText) edit.findViewById(R.id.id_edt_first_name)).setText("Ann");
        ((EditText) edit.findViewById(R.id.id_edt_last_name)).setText("Lee");
        ((EditText) edit.findViewById(R.id.id_edt_city)).setText("Dahab");
        ((EditText) edit.findViewById(R.id.id_edt_allergies)).setText("none");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        shadowOf(edit).clickMenuItem(R.id.action_save); // a second tap before the screen closes
        // Polls until a point is stored, since the name can be present before the geocoded point
        // is.
        Ui.waitFor(() -> sql.getPersonalUserDetail().getGps() != null && !sql.getPersonalUserDetail().getGps().isEmpty());
        UserInfo me = sql.getPersonalUserDetail();
        assertEquals("Ann¶Lee", me.getName());
        // Only one user row exists despite the two taps on save.
        assertEquals(1, sql.getAllUsers("1").size());
        assertEquals("28.572,34.537", me.getGps());
        // The stored path lies under userfiles and ends in the gallery's display name.
        assertTrue(me.getImagepath(), me.getImagepath().endsWith("/userfiles/me.png"));

        // The tab shows the new profile only after a pause and resume.
        mainC.pause().resume();
        idle(200);
        android.view.View tab = tabView(mainC.get(), UserInfoTab.class);
        assertEquals("Ann Lee", text(tab, R.id.id_tv_user_name));
        assertEquals("Egypt", text(tab, R.id.id_tv_country));
        assertEquals("none", text(tab, R.id.id_tv_allergies));
    }

    @Test
    public void aPhoneSavedWithThePersonalInfoIsReadBack() {
        SQLDiveBuddy sql = new SQLDiveBuddy(RuntimeEnvironment.getApplication());
        // The phone is the tenth argument, and it must come back as the personal phone.
        sql.actionPersonalInfo("INSERT", null, "", "Ann¶Lee", "", "", "", "", "", "555", "", "", "", 1);
        assertEquals("555", sql.getPersonalUserDetail().getPersonalPhone());
    }

    /**
     * Fills level, agency and number, taps the certificate save item and waits briefly. Callers
     * check isFinishing to see whether the save was taken.
     */
    private static AddCertificationActivity fill(AddCertificationActivity add, String level, String number) {
        ((EditText) add.findViewById(R.id.edt_certification_id)).setText(level);
        ((EditText) add.findViewById(R.id.edt_certification_agency_id)).setText("PADI");
        ((EditText) add.findViewById(R.id.edt_certification_no_id)).setText(number);
        shadowOf(add).clickMenuItem(R.id.action_save_cer);
        idle(100);
        return add;
    }

    @Test
    public void certificationIsAddedShownEditedPrintedAndDeleted() {
        ActivityController<MainActivity> mainC = Ui.main(0);
        tabView(mainC.get(), UserInfoTab.class).findViewById(R.id.id_layout_add_certification).performClick();
        AddCertificationActivity add = open(AddCertificationActivity.class);
        add.findViewById(R.id.layout_certification_date_id).performClick();
        // OK is pressed without changing the picker, so the date is whatever it opens on and only
        // its form is checked.
        dialog(add, "DatePicker").findViewById(R.id.bt_ok_id).performClick();
        String date = text(add.getWindow().getDecorView(), R.id.edt_certification_date_id);
        assertTrue(date, date.matches("\\d\\d/\\d\\d/\\d{4}"));
        assertTrue(fill(add, "Open Water", "OW-1").isFinishing());

        mainC.pause().resume();
        idle(200);
        ListView certs = tabView(mainC.get(), UserInfoTab.class).findViewById(R.id.id_lv_cer);
        assertEquals(1, certs.getAdapter().getCount());
        assertEquals("Open Water", text(row(certs, 0), R.id.txt_certification_name_id));

        // A stored certification number is not taken twice.
        tabView(mainC.get(), UserInfoTab.class).findViewById(R.id.id_layout_add_certification).performClick();
        // A different level with the already stored number OW-1 must be refused, and the screen
        // stays open.
        AddCertificationActivity second = fill(open(AddCertificationActivity.class), "Advanced", "OW-1");
        assertFalse(second.isFinishing());
        assertEquals(second.getString(R.string.msg_duplicated_cert_no), alertMessage());

        // Row 0 is the one stored certification, since this list has no headers.
        clickItem(certs, 0);
        AddCertificationActivity edit = open(AddCertificationActivity.class);
        // The edit form opens with the stored date.
        assertEquals(date, text(edit.getWindow().getDecorView(), R.id.edt_certification_date_id));
        ((EditText) edit.findViewById(R.id.edt_certification_instructor_id)).setText("Kim");
        // The preview opens before the edit is saved, so it must show the instructor just typed.
        edit.findViewById(R.id.action_printer_ser).performClick();
        PrintPreviewCerActivity print = open(PrintPreviewCerActivity.class);
        assertEquals("Open Water", text(print.getWindow().getDecorView(), R.id.edt_certification_id));
        assertEquals("Kim", text(print.getWindow().getDecorView(), R.id.edt_certification_instructor_id));

        // The same number is accepted here because it belongs to the row being edited. The save
        // updates that row: still one certification, with the new level and the instructor kept.
        assertTrue(fill(edit, "Open Water Diver", "OW-1").isFinishing());
        ArrayList<CertificationInfo> stored = new SQLPersonal(edit).getAllPersonalCertification();
        assertEquals(1, stored.size());
        assertEquals("Open Water Diver", stored.get(0).getLevels());
        assertEquals("Kim", stored.get(0).getInstructor());

        clickItem(certs, 0);
        AddCertificationActivity delete = open(AddCertificationActivity.class);
        // Delete asks first. Once confirmed, the screen closes and the row is gone.
        delete.findViewById(R.id.id_btn_del_cer).performClick();
        confirm();
        assertTrue(delete.isFinishing());
        assertEquals(0, new SQLPersonal(delete).getAllPersonalCertification().size());
    }
}
