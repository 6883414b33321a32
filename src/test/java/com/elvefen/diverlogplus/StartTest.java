/*
 * Checks the app's start path under Robolectric. The splash, launched through TestSupport, names
 * LoginActivity or MainActivity as its next activity depending on the stored cloud login status.
 * Login's skip button leads to MainActivity. On the main screen, the tab strip switches the
 * pager's pages, and with them the action bar title and the toolbar menu items. Robolectric only
 * records the activities an activity starts, so each test builds the next one itself from the
 * intent that splashTo returns.
 */
package com.elvefen.diverlogplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elvefen.diverlogplus.user.LoginActivity;
import com.elvefen.diverlogplus.utils.AppData;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The start path: splash, login's skip, and the main screen's tabs and menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Asserts that the splash finished itself during the three-second idle in launch and returns
     * the intent it started. Callers must store the login status first, because the splash chooses
     * its target during launch.
     */
    static Intent splashTo() {
        SplashActivity splash = TestSupport.launch();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashShowsVersionThenOpensLoginWhenNoLoginIsStored() {
        SplashActivity splash = TestSupport.launch();
        assertTrue(((TextView) splash.findViewById(R.id.id_tv_version)).getText().toString().startsWith("Version "));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashOpensMainWhenAnAccountIsLoggedIn() {
        // Written before launch so the splash sees a logged-in account and picks MainActivity.
        AppData.setDiveCloudLoginStatus(RuntimeEnvironment.getApplication(), true);
        assertEquals(MainActivity.class.getName(), splashTo().getComponent().getClassName());
    }

    @Test
    public void skipOnLoginOpensMain() {
        // LoginActivity is built with the splash's own intent, so it gets the same extras it would
        // get on a device.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, splashTo()).setup().get();
        login.findViewById(R.id.id_btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainShowsFiveTabsAndTheMenuOfEach() {
        AppData.setDiveCloudLoginStatus(RuntimeEnvironment.getApplication(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splashTo()).setup().get();
        ViewPager pager = main.findViewById(R.id.id_viewPager);
        SmartTabLayout tabs = main.findViewById(R.id.smartTabLayout);
        // The adapter holds five pages, and the pager opens on page 1 rather than page 0.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The menu is fetched once; the asserts below show the items of this same Menu changing
        // visibility as the pages switch.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();

        tabs.getTabAt(0).performClick();
        // Idling runs whatever the tab click posted to the main thread, so the page, title and
        // menu have changed before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(main.getString(R.string.tv_user_info), main.getSupportActionBar().getTitle());
        assertTrue(menu.findItem(R.id.action_edit).isVisible());
        assertFalse(menu.findItem(R.id.action_sort).isVisible());

        tabs.getTabAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.menu_left_title_divelog), main.getSupportActionBar().getTitle());
        // The dive log page shows sort and search and hides edit, which is the reverse of page 0.
        assertTrue(menu.findItem(R.id.action_sort).isVisible());
        assertTrue(menu.findItem(R.id.action_search).isVisible());
        assertFalse(menu.findItem(R.id.action_edit).isVisible());

        tabs.getTabAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On page 3 only sort is checked, and it is hidden again.
        assertFalse(menu.findItem(R.id.action_sort).isVisible());
    }
}
