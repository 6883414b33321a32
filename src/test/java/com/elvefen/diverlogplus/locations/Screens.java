package com.elvefen.diverlogplus.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.maintab.MoreMenuTab;
import com.elvefen.diverlogplus.user.LoginActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Walks the location and statistics screens as a user does, on a database of known dives. */
public final class Screens {

    private Screens() {
    }

    /** A new install (the app's database copied afresh); background tasks then run in line, their results on idle. */
    public static SQLAddDive freshDb() {
        TestSupport.server();
        TestSupport.reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppCommon.isModeAddManualDive = false;
        return new SQLAddDive(RuntimeEnvironment.getApplication());
    }

    /** A hand-entered dive (imperial unless units 1), with extra column settings such as ", LOCID=1". */
    public static void dive(SQLAddDive sql, int id, int units, String set) {
        sql.insertDiveData(String.valueOf(id), String.valueOf(id));
        sql.insertDiveDcSettings(String.valueOf(id), String.valueOf(units));
        sql.executeUpdate("UPDATE DIVEDATA SET DIVEDATE='2024/05/0" + id + "', DIVETIME='10:00'" + set + " WHERE DIVEID=" + id);
    }

    public static String value(SQLAddDive sql, String query) {
        return sql.queryDBWithOneRecord(query).values().iterator().next();
    }

    public static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, letting HTTP replies arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle(50);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** The launcher's way to the main screen on this tab: the splash, then Skip on the login screen. */
    public static MainActivity main(int tab) {
        Activity splash = TestSupport.launch();
        LoginActivity login = next(splash, LoginActivity.class);
        login.findViewById(R.id.id_btn_skip).performClick();
        MainActivity main = next(login, MainActivity.class);
        // The first main screen of a run asks for its permissions on Dexter's own screen: not a screen of the app's
        Intent asked = shadowOf(main).peekNextStartedActivity();
        if (asked != null && asked.getComponent().getClassName().startsWith("com.karumi.dexter")) shadowOf(main).getNextStartedActivity();
        ((SmartTabLayout) main.findViewById(R.id.smartTabLayout)).getTabAt(tab).performClick();
        idle(300);
        return main;
    }

    /** The screen a More-tab entry opens. */
    public static <T extends Activity> T fromMore(int entry, Class<T> type) {
        MainActivity main = main(4);
        ListView menu = fragment(main, MoreMenuTab.class).getView().findViewById(R.id.id_list);
        menu.performItemClick(null, entry, entry);
        return next(main, type);
    }

    /** The activity `from` started last, which must be of this type, brought up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle(200);
        return started;
    }

    /** Hands what `picker` finished with back to the activity that started it. */
    public static void returnTo(Activity caller, Activity picker) {
        assertTrue("picker still open", picker.isFinishing());
        Intent request;
        do {
            request = shadowOf(caller).getNextStartedActivityForResult().intent;
        } while (!request.getComponent().getClassName().equals(picker.getClass().getName()));
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(200);
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        idle(100);
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, d);
        return d;
    }

    /** Types into a text dialog (DialogAddNews or DialogInputValues) and presses its done button. */
    public static void type(DialogFragment dialog, int editId, String text) {
        ((EditText) dialog.getView().findViewById(editId)).setText(text);
        dialog.getView().findViewById(R.id.bt_done_id).performClick();
        idle(200);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list row showing this text, clicked (or long-clicked), among the rows the list knows of. */
    public static View row(ListView list, String label, boolean longClick) {
        for (int i = 0; i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (label.equals(text(v, R.id.textView1))) {
                View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                if (shown != null) v = shown;
                if (longClick) list.getOnItemLongClickListener().onItemLongClick(list, v, i, i);
                else list.performItemClick(v, i, i);
                idle(200);
                return v;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Picks an entry (0 delete, 1 edit) of the menu a long press opened. */
    public static void quickAction(int entry) {
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.view.ViewGroup) menu.getContentView()).getChildAt(entry).performClick();
        idle(200);
    }

    /** Presses the positive button of the alert dialog on top. */
    public static void confirm() {
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
    }
}
