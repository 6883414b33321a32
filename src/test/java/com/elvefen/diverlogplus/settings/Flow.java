/*
 * Drives the app under Robolectric the way a user would: it launches it, opens the activities the
 * app asked to start, clicks views and list items, finds dialog fragments and alerts, and idles
 * the main looper after each action so posted work runs before the next check. Started activities
 * and services are taken from the application's shadow queue in order, so every `started` or
 * `open` call consumes intents, including the ones it skips. `addDive` writes rows straight into
 * DIVEDATA, DIVE_DC_SETTINGS and DC_Compatible of the database it is handed, and the tests then
 * see those dives through the screens.
 */
package com.elvefen.diverlogplus.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.TestSupport;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Walks the app as a user does: from the launcher, through its screens and dialogs. */
public final class Flow {

    private Flow() {
    }

    /** Runs the main looper (and lets background work finish) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // 400 rounds of 50 ms looper time plus a real 20 ms sleep give at most 20 s of looper time
        // and about 8 s of wall time for background threads to finish before failing.
        for (int i = 0; i < 400; i++) {
            // `idleFor` moves the paused main looper's clock forward and runs every message due
            // within the 50 ms, delayed ones included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The check comes after the idle, so `waitFor(() -> true)` is a single 50 ms idle
            // step; SettingsTest uses it that way after pressing dialog buttons.
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** The next activity the app started with this class (other starts, e.g. permission screens, are skipped). */
    public static Intent started(Class<?> target) {
        Intent i;
        // `getNextStartedActivity` removes each intent it returns, so skipped intents are lost to
        // later calls; implicit intents with no component are skipped as well.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) return i;
        }
        // Reached only when the queue ran empty without a start of this class.
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    /** The next service the app started with this class. */
    public static Intent startedService(Class<?> target) {
        Intent i;
        // The same consuming scan as `started`, over the queue of started services.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) return i;
        }
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    public static <T extends Activity> T open(Class<T> target) {
        // Building with the intent the app sent hands its extras to the activity; `setup()`
        // carries it through create, start and resume until it is visible.
        return Robolectric.buildActivity(target, started(target)).setup().get();
    }

    public static void reset() {
        TestSupport.reset();
    }

    public static void launch() {
        TestSupport.launch();
    }

    /** Launcher to the main screen: through Skip on the login screen unless an account is logged in. */
    public static MainActivity main() {
        launch();
        // Peeking leaves the intent in the queue, so `open` below can still take LoginActivity;
        // any other start goes straight on to MainActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next.getComponent().getClassName().endsWith("LoginActivity")) {
            Activity login = open(com.elvefen.diverlogplus.user.LoginActivity.class);
            login.findViewById(R.id.id_btn_skip).performClick();
        }
        // `started` drops any starts queued between login and main, such as permission screens.
        MainActivity main = open(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static void tab(MainActivity main, int index) {
        ((SmartTabLayout) main.findViewById(R.id.smartTabLayout)).getTabAt(index).performClick();
        // 400 ms of looper time lets the page switch and the tab's delayed messages run before
        // callers read its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickItem(ListView list, int position) {
        // Passing a null view calls the list's item-click listener with the position used both as
        // position and as id.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A dialog fragment the screen has shown under this tag. */
    public static Dialog dialogFragment(FragmentActivity activity, String tag) {
        // Idling first runs a pending fragment transaction, so a dialog that was just shown can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        // The dialog itself is returned so that callers can look up its views by id.
        return f.getDialog();
    }

    public static androidx.appcompat.app.AlertDialog alert() {
        shadowOf(Looper.getMainLooper()).idle();
        // This is the newest dialog shown anywhere; the cast fails if that dialog is not an
        // appcompat AlertDialog.
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The shown alert with this message. */
    public static androidx.appcompat.app.AlertDialog alertSaying(String message) {
        shadowOf(Looper.getMainLooper()).idle();
        // Every shown dialog is scanned, not only the latest, because another dialog can open on
        // top; dismissed ones are left out through `isShowing`.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            // `contentEquals` compares characters, so a styled or spanned message still matches
            // plain text.
            if (d.isShowing() && m != null && message.contentEquals(m.getText())) return (androidx.appcompat.app.AlertDialog) d;
        }
        throw new AssertionError("no dialog says: " + message);
    }

    public static String alertMessage() {
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    public static void press(int whichButton) {
        // `whichButton` is one of the DialogInterface.BUTTON_* constants, pressed on the latest
        // alert.
        alert().getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view the list's adapter shows at this position. */
    public static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, even for positions off screen;
        // clicks on that view don't reach the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Adds a dive (metric, computer model 6685) to a database of the app's schema. */
    public static void addDive(SQLiteDatabase db, int id, int diveNo, String date, String time, int depth, int bottomTime) {
        ContentValues dive = new ContentValues();
        dive.put("DIVEID", id);
        // The same MODELID goes into DC_Compatible at the end, so the two values must stay equal.
        dive.put("MODELID", 6685);
        dive.put("MODELSERNO", 1234);
        dive.put("DIVENO", diveNo);
        dive.put("DATATYPE", 1);
        dive.put("DIVEDATE", date);
        dive.put("DIVETIME", time);
        dive.put("MDEPTH", depth);
        dive.put("BTIME", bottomTime);
        dive.put("TEMP", 24);
        // `insertOrThrow` raises an SQLException instead of returning -1, so a rejected row stops
        // the test at once.
        db.insertOrThrow("DIVEDATA", null, dive);
        ContentValues settings = new ContentValues();
        settings.put("DIVEID", id);
        // 0 marks the dive as metric; SettingsTest sets UNITS to 1 to make a dive imperial.
        settings.put("UNITS", 0);
        db.insertOrThrow("DIVE_DC_SETTINGS", null, settings);
        // This runs for every added dive; OR IGNORE lets repeat calls pass where a table
        // constraint would reject a second row for the same model.
        db.execSQL("INSERT OR IGNORE INTO DC_Compatible (MODELID) VALUES (?)", new Object[]{6685});
    }
}
