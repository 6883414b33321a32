/*
 * Drives the cloud-account screens through Robolectric: each test starts from a reset state, opens
 * the login screen from the launcher, fills forms by view id, clicks, and compares the latest
 * AlertDialog message or a field error with the app's string resources. The helpers chain the Flow
 * steps: login() reaches LoginActivity, register() fills and submits the register form, and
 * waitForAlert() blocks until an appcompat alert is up. Most tests register a fresh account first
 * and then press a dialog button before going on, so every later step starts from that account.
 */
package com.elvefen.diverlogplus.user;

import static com.elvefen.diverlogplus.settings.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.utils.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cloud account jobs, from the login screen the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Application context, used to resolve the expected strings and to read and set AppData login
     * state.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one starts from what Flow.reset leaves rather than from an
     * earlier test's login state.
     */
    @org.junit.Before
    public void newInstall() {
        reset();
    }

    private static String newEmail() {
        return "diver" + System.nanoTime() + "@example.com";
    }

    private LoginActivity login() {
        launch();
        return open(LoginActivity.class);
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Uses fixed first and last names and submits straight away. It does not wait for the outcome,
     * and it returns the register screen so callers can read field errors or resubmit.
     */
    private RegisterActivity register(LoginActivity login, String email, String password) {
        click(login, R.id.id_btn_register);
        RegisterActivity screen = open(RegisterActivity.class);
        type(screen, R.id.id_edt_first_name, "Ann");
        type(screen, R.id.id_edt_last_name, "Diver");
        type(screen, R.id.id_edt_email_name, email);
        type(screen, R.id.id_edt_password, password);
        click(screen, R.id.id_btn_register);
        return screen;
    }

    /**
     * Only a showing androidx AlertDialog ends the wait, so other dialog types shown in between do
     * not count. The message is then read through alertMessage.
     */
    private String waitForAlert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return alertMessage();
    }

    @Test
    public void aNewEmailIsRegisteredAndATakenOneIsRefused() {
        String email = newEmail();
        LoginActivity login = login();
        register(login, email, "Abcdefg1");
        assertEquals(app.getString(R.string.tv_register_successfully), waitForAlert());
        // Closes the success alert so the second registration starts from the same login screen.
        press(DialogInterface.BUTTON_NEGATIVE);

        register(login, email, "Abcdefg1");
        assertEquals(app.getString(R.string.tv_account_exists), waitForAlert());
    }

    @Test
    public void registerChecksTheEmailAndThePasswordRules() {
        LoginActivity login = login();
        // The address has no dot after the @. The test expects the error on the email field
        // itself, not in an alert.
        RegisterActivity screen = register(login, "diver@example", "Abcdefg1");
        assertEquals(app.getString(R.string.msg_error_email), ((EditText) screen.findViewById(R.id.id_edt_email_name)).getError());

        // Each password differs from the accepted Abcdefg1 in one way: no capital, no digit, only
        // five characters, or a space.
        for (String weak : new String[]{"abcdefg1", "Abcdefgh", "Abc1!", "Abcd efg1"}) {
            // The valid address is retyped on each pass, so only the password can fail.
            type(screen, R.id.id_edt_email_name, "diver.one@example.co.uk");
            type(screen, R.id.id_edt_password, weak);
            click(screen, R.id.id_btn_register);
            // There is no waitFor here, because the alert is expected as soon as the click
            // returns. The weak password is the assertion message, so a failure names it.
            assertEquals(weak, app.getString(R.string.msg_error_password), alertMessage());
            press(DialogInterface.BUTTON_NEGATIVE);
        }
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneEndsAtTheRenewDialog() {
        String email = newEmail();
        LoginActivity login = login();
        register(login, email, "Abcdefg1");
        waitForAlert();
        press(DialogInterface.BUTTON_NEGATIVE);

        // The registered email is paired with a password one digit off.
        type(login, R.id.id_edt_email, email);
        type(login, R.id.id_edt_password, "Abcdefg2");
        click(login, R.id.id_btn_login);
        assertEquals(app.getString(R.string.sync_login_error), waitForAlert());
        press(DialogInterface.BUTTON_NEGATIVE);

        type(login, R.id.id_edt_password, "Abcdefg1");
        click(login, R.id.id_btn_login);
        // A correct password does not complete the login: it stops at the renew dialog, the stored
        // login status stays false, and the screen stays open.
        assertEquals(app.getString(R.string.msg_renew), waitForAlert());
        assertFalse(AppData.getDiveCloudLoginStatus(app));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aPasswordResetIsSentForAKnownEmailOnly() {
        String email = newEmail();
        LoginActivity login = login();
        register(login, email, "Abcdefg1");
        waitForAlert();
        press(DialogInterface.BUTTON_NEGATIVE);

        click(login, R.id.id_btn_forgot_password);
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        // Prefixing "nobody" gives an address that was never registered.
        type(forgot, R.id.id_edt_email, "nobody" + email);
        click(forgot, R.id.id_btn_submit);
        assertEquals(app.getString(R.string.tv_email_not_exist), waitForAlert());
        press(DialogInterface.BUTTON_NEGATIVE);

        type(forgot, R.id.id_edt_email, email);
        click(forgot, R.id.id_btn_submit);
        // The confirmation message has the email formatted into it.
        assertEquals(app.getString(R.string.tv_forgot_pass, email), waitForAlert());
    }

    @Test
    public void theAccountIsDeletedFromSettings() {
        String email = newEmail();
        register(login(), email, "Abcdefg1");
        waitForAlert();
        // Marks the new account as logged in directly in AppData, skipping the login UI.
        AppData.setDiveCloudLoginStatus(app, true);
        AppData.setUserName(app, email);

        MainActivity main = main();
        // Selects the tab that holds the delete-account control clicked next.
        tab(main, 3);
        click(main, R.id.id_del_account);
        // Confirms the deletion.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.msg_del_account_instructions), waitForAlert());
        assertFalse(AppData.getDiveCloudLoginStatus(app));
        assertEquals(View.GONE, main.findViewById(R.id.id_del_account).getVisibility());
    }

    @Test
    public void facebookAndGoogleLoginsHandOverToTheirSdks() {
        LoginActivity login = login();
        click(login, R.id.id_btn_login_facebook);
        Intent facebook = shadowOf(login).getNextStartedActivity();
        // The class name is the assertion message, so a failure shows which activity was started
        // instead.
        assertTrue(facebook.getComponent().getClassName(), facebook.getComponent().getClassName().startsWith("com.facebook"));

        click(login, R.id.id_btn_login_google);
        // Google sign-in is started for a result. The check accepts either a component in the
        // app's own package or a class whose name contains SignIn.
        Intent google = shadowOf(login).getNextStartedActivityForResult().intent;
        assertTrue(String.valueOf(google), google.getComponent().getPackageName().equals(app.getPackageName())
                || google.getComponent().getClassName().contains("SignIn"));
    }

    @Test
    public void aGoogleSignInAfterACancelledFacebookOneReachesGoogle() {
        LoginActivity login = login();
        click(login, R.id.id_btn_login_facebook);
        // Answers the Facebook request with a cancel, to check that the later Google flow is not
        // blocked by it.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);

        click(login, R.id.id_btn_login_google);
        // Clicking Google shows a dialog at once, before any result arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
        // Google's handler closes the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
