/*
 * Drives the app from its launcher under Robolectric with native graphics and reports where it
 * ends up. TestSupport.launch sets up the process and runs the splash. If the splash started
 * another activity, start builds that activity from the recorded intent. The main looper then
 * idles two more seconds. printTexts walks the reached activity's views depth-first, and the decor
 * view is measured, laid out and drawn into a 1080×1920 PNG.
 */
package com.elvefen.diverlogplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches the manifest's launcher intent under Robolectric, lets the
 * splash run, prints the activity reached and the texts on its screen, and saves a picture of
 * the screen as target/screen.png. Not part of the test suite (run it with -Dtest=LaunchApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Activity splash = TestSupport.launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric records started activities instead of creating them, so the next one is
        // built here; when the splash started none, the splash itself is reported.
        Activity reached = next == null ? splash : start(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Activity reached: " + reached.getClass().getName());
        View root = reached.getWindow().getDecorView();
        printTexts(root);
        // Measuring and laying out at exactly 1080×1920 gives every view a size, so the draw below
        // fills the bitmap, which has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property launch.png overrides the output path; the default target/screen.png
        // is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("launch.png", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is found by the component's name; asSubclass throws ClassCastException when
        // that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Only shown TextViews with non-empty text are printed; Button and other TextView
        // subclasses pass this test too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
