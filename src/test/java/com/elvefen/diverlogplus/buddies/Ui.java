/*
 * Drives the app's screens under Robolectric as a user would, for the buddies and gear tests. The
 * helpers that click, open a screen or read a dialog idle the main looper around the action, which
 * runs the work the action posted. start and open build a screen from the intent the app itself
 * fired, found through started, so the screen gets the extras the app gave it. main builds the
 * main screen directly. dialog, alertMessage and confirm act on the dialog shown most recently, so
 * they assume the screen under test raised it.
 */
package com.elvefen.diverlogplus.buddies;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Walks the screens as a user does (buddies and gear tests). */
public final class Ui {

    private Ui() {
    }

    /**
     * Advances the main looper's clock by the given time and runs every task that falls due within
     * it; work on other threads is not waited for here.
     */
    public static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and lets background work finish) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 300 rounds of 50 ms looper time plus a 20 ms real sleep give about 15 s of looper
        // time and at least 6 s of wall time before failing; the real sleep is what lets
        // background threads make progress between checks.
        for (int i = 0; i < 300; i++) {
            idle(50);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** The next activity the app started with this class. */
    public static Intent started(Class<?> target) {
        Intent i;
        // Each poll removes an intent from the application's started list, so intents queued ahead
        // of the match are dropped and later calls no longer see them.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without an explicit component, such as implicit view intents, never match
            // and are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) return i;
        }
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> target) {
        // Building from the app's own intent keeps its extras; setup takes the activity through
        // create, start and resume, and the 100 ms idle runs what those callbacks posted.
        ActivityController<T> c = Robolectric.buildActivity(target, started(target)).setup();
        idle(100);
        return c;
    }

    public static <T extends Activity> T open(Class<T> target) {
        return start(target).get();
    }

    /** The main screen on one of its tabs. */
    public static ActivityController<MainActivity> main(int tab) {
        // Built without an intent, so Robolectric supplies a default one; the tab is chosen by its
        // SmartTabLayout position, and the 400 ms idle lets the page switch settle.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((SmartTabLayout) c.get().findViewById(R.id.smartTabLayout)).getTabAt(tab).performClick();
        idle(400);
        return c;
    }

    public static View tabView(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type among those the manager holds now; its view
            // is null if that fragment has not created one.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static void clickItem(ListView list, int position) {
        // No view is passed and the position doubles as the row id, so a listener that reads the
        // clicked view gets null.
        list.performItemClick(null, position, position);
        idle(100);
    }

    /** The row view the list's adapter shows at this position. */
    public static View row(ListView list, int position) {
        // Passing no convertView makes the adapter build a fresh row rather than return the one on
        // screen, so changes to it do not reach the list.
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A dialog fragment the screen has shown under this tag. */
    public static Dialog dialog(FragmentActivity activity, String tag) {
        // Idles first so that a fragment transaction the screen committed asynchronously has run
        // before the lookup.
        idle(100);
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, naming the dialog that never appeared.
        assertNotNull(tag, f);
        return f.getDialog();
    }

    public static String alertMessage() {
        idle(100);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The leading idle lets a posted dialog appear; the cast means only an androidx AlertDialog
     * can be confirmed, and the trailing idle runs the button handler's work.
     */
    public static void confirm() {
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }
}
