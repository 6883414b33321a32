/*
 * Tests the My devices tab and a device's page against one stored device. setUp turns Bluetooth
 * on, calls TestSupport.server and inserts the device with Rig's MODEL and SERIAL, named VEO 4.0
 * at firmware 1A. Each test opens the tab through myDevicesTab or builds a page directly, then
 * acts through list listeners, dialog fragments and clicks. It checks both the views and the rows
 * SQLQueryDcDevice reads back. Screens the app starts are reached through Rig's next, and dialogs
 * through ShadowDialog's latest one.
 */
package com.elvefen.diverlogplus.devices;

import static com.elvefen.diverlogplus.devices.Rig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.mydevices.MyDeviceDCActivity;
import com.elvefen.diverlogplus.mydevices.MyDevicesRefActivity;
import com.elvefen.diverlogplus.utils.DataPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My devices tab and the device page: notice, owner name, details, references, delete. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest {

    private SQLQueryDcDevice devices;

    @Before
    public void setUp() {
        bluetoothOn();
        TestSupport.server();
        devices = new SQLQueryDcDevice(RuntimeEnvironment.getApplication());
        // The name and firmware stored here are what the firmware notice and the device page are
        // later checked against.
        devices.insertDevice(String.valueOf(MODEL), SERIAL, "VEO 4.0", "1A", "00", "03/01/2024, 10:00:00",
                "12", "1|5", "30 M", "21°C", "", "");
    }

    private MainActivity myDevicesTab() {
        // Switches the view pager to page 1; the 1000 ms idle gives the tab time to load its list
        // and raise any notice.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.id_viewPager)).setCurrentItem(1);
        idle(1000);
        return main;
    }

    @Test
    public void tabWarnsOfNewerFirmwareOnTheStandInServer() {
        myDevicesTab();
        // The notice may arrive after the idle, so the test waits for an AlertDialog instead of
        // reading the latest dialog at once.
        until(10, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(android.R.id.message)).getText().toString().contains("VEO 4.0"));
    }

    @Test
    public void ownerNameDetailsReferencesAndDelete() {
        MainActivity main = myDevicesTab();
        ListView list = main.findViewById(R.id.id_lv_devices);
        assertEquals(1, list.getAdapter().getCount());

        // The listeners are called directly with a null row view at position 0, the only stored
        // device, instead of touching the row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle(100);
        // The long press shows the owner-name dialog fragment under the tag OwnerName; tapping
        // done must store the typed name, which is then read back from the database.
        DialogFragment owner = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("OwnerName");
        ((EditText) owner.getView().findViewById(R.id.edt_id)).setText("Ann");
        owner.getView().findViewById(R.id.bt_done_id).performClick();
        assertEquals("Ann", devices.getAllDevice().get(0).getAsString("OWNERNAME"));

        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        // next picks up the activity the click started, so the page receives the app's own extras.
        MyDeviceDCActivity page = next(main, MyDeviceDCActivity.class);
        assertEquals("Ann", ((TextView) page.findViewById(R.id.id_tv_owner_name)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.id_tv_edt)).getText().toString().endsWith("01:05"));
        page.findViewById(R.id.layout_dive_dc_references_id).performClick();
        MyDevicesRefActivity ref = next(page, MyDevicesRefActivity.class);
        ref.findViewById(R.id.layout_owner_manual_id).performClick();
        // Robolectric records the viewer intent instead of opening anything, so the check is on
        // its action and on the PDF path at the end of its data.
        Intent manual = shadowOf(ref).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manual.getAction());
        assertTrue(manual.getDataString().endsWith("files/manuals/VEO4_OM_EN.pdf"));

        // The delete control sits inside the first laid-out row, so this step needs the list to
        // have created that child view.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        idle(500);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button of the confirmation removes the device; both the stored devices
        // and the adapter must then be empty.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(0, devices.getAllDevice().size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void manualFollowsTheAppLanguage() {
        // The language is set before the page is built; the expected paths show that the reference
        // guide stays on its EN file while the owner manual switches to the CNT one.
        DataPreferences.setCurrentLanguage("zh-rTW", RuntimeEnvironment.getApplication());
        // The page is built directly with Rig's item as the selected device, with no navigation
        // from the tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDevicesRefActivity.class).putExtra("DC_SELECTED", item());
        MyDevicesRefActivity ref = Robolectric.buildActivity(MyDevicesRefActivity.class, intent).setup().get();
        ref.findViewById(R.id.layout_ref_guide_id).performClick();
        assertTrue(shadowOf(ref).getNextStartedActivity().getDataString().endsWith("files/manuals/VEO4_QR_EN.pdf"));
        ref.findViewById(R.id.layout_owner_manual_id).performClick();
        assertTrue(shadowOf(ref).getNextStartedActivity().getDataString().endsWith("files/manuals/VEO4_OM_CNT.pdf"));
    }
}
