/*
 * Robolectric tests that drive the login screen and then Home through App's helpers, against the
 * one stub server that StubServer runs for the whole test run. Each test checks which screen comes
 * next and what SharedPrefsUtil holds afterwards. Server answers arrive on background threads, so
 * waitFor pumps the main looper until the screen changes. Checks made only on the device are
 * asserted straight after the click, with no waiting.
 */
package com.ralbenex;

import static com.ralbenex.App.click;
import static com.ralbenex.App.text;
import static com.ralbenex.App.type;
import static com.ralbenex.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.ralbenex.activity.AlertsActivity;
import com.ralbenex.activity.BookedRidesActivity;
import com.ralbenex.activity.CreateRideActivity;
import com.ralbenex.activity.FindRideActivity;
import com.ralbenex.activity.HomeActivity;
import com.ralbenex.activity.LoginActivity;
import com.ralbenex.activity.ProfileActivity;
import com.ralbenex.utils.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own address. The
     * server keeps its accounts across tests, so one test's sign-up never makes another test's
     * address already registered.
     */
    private final String email = UUID.randomUUID() + "@mail.example";

    /**
     * The email tests need this first, because R.id.email and R.id.password are typed into only
     * after the mail option is clicked.
     */
    private Activity openMailForm() {
        Activity login = App.launch();
        click(login, R.id.mail_login_option);
        return login;
    }

    /**
     * Both fields are typed before the click, so the same helper drives both the login button and
     * the sign-up button.
     */
    private void submit(Activity login, int button, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, button);
    }

    @Test
    public void emailLoginStoresTheSessionAndOpensHome() {
        // Registers the account directly on the server, so this test covers only the app's login
        // path and not its sign-up path.
        StubServer.call("PUT", "/v1/signup", null, "{\"email\":\"" + email + "\",\"password\":\"pw\"}");
        Activity login = openMailForm();

        submit(login, R.id.login_button, email, "pw");

        // Login waits on a background request, so the test waits for the login screen to finish
        // before reading what was stored.
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class, App.next(login).getClass());
        assertEquals(email, SharedPrefsUtil.getUser(login).getEmail());
        assertNotNull(SharedPrefsUtil.getSessionToken(login));
    }

    @Test
    public void emailFormIsCheckedBeforeAnythingIsSent() {
        Activity login = openMailForm();

        // Each bad case is asserted straight after its click, with no waitFor, so the check
        // happens on the main thread before any request. Blank input counts as an invalid email
        // for both buttons.
        submit(login, R.id.login_button, "  ", "pw");
        assertEquals("Please enter a valid email address", text(login, R.id.login_errmsg));
        submit(login, R.id.sign_up_button, "no-at-sign", "pw");
        assertEquals("Please enter a valid email address", text(login, R.id.login_errmsg));
        submit(login, R.id.login_button, email, "");
        assertEquals("Password cannot be empty", text(login, R.id.login_errmsg));

        // Draining the looper afterwards catches any late screen start or stored user that a
        // request could still have caused.
        shadowOf(login.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(SharedPrefsUtil.getUser(login));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        StubServer.call("PUT", "/v1/signup", null, "{\"email\":\"" + email + "\",\"password\":\"pw\"}");
        Activity login = openMailForm();

        submit(login, R.id.login_button, email, "not-pw");

        // A failed login sets the error text and leaves no user stored.
        waitFor(() -> text(login, R.id.login_errmsg).equals("Wrong email or password"));
        assertNull(SharedPrefsUtil.getUser(login));
    }

    @Test
    public void signUpThenLogIn() {
        Activity login = openMailForm();

        submit(login, R.id.sign_up_button, email, "pw");
        waitFor(() -> text(login, R.id.login_errmsg).startsWith("You have successfully signed up"));

        // The same fields are sent a second time, now for an address that is already registered.
        // That error appears on R.id.error_second_line, not on the login message line.
        click(login, R.id.sign_up_button);
        waitFor(() -> text(login, R.id.error_second_line).equals("This email is already registered"));

        // Logging in with the fields still filled in shows that the new account works.
        click(login, R.id.login_button);
        waitFor(login::isFinishing);
        assertEquals(email, SharedPrefsUtil.getUser(login).getEmail());
    }

    @Test
    public void forgottenPasswordIsResetByMail() {
        StubServer.call("PUT", "/v1/signup", null, "{\"email\":\"" + email + "\",\"password\":\"pw\"}");
        Activity login = openMailForm();
        click(login, R.id.forgot_password_link);
        assertEquals(View.GONE, login.findViewById(R.id.mail_login_form).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.forgot_password_form).getVisibility());

        // A well-formed but unknown address goes to the server and needs waitFor. The malformed
        // one below is rejected on the device and asserted at once.
        type(login, R.id.forgot_email, "nobody@mail.example");
        click(login, R.id.forgot_password_button);
        waitFor(() -> text(login, R.id.forgot_errmsg).equals("No account has this email"));
        type(login, R.id.forgot_email, "not an email");
        click(login, R.id.forgot_password_button);
        assertEquals("Please enter a valid email address", text(login, R.id.forgot_errmsg));

        type(login, R.id.forgot_email, email);
        click(login, R.id.forgot_password_button);
        waitFor(() -> login.findViewById(R.id.forgot_success).getVisibility() == View.VISIBLE);
        // On success the send button is hidden as well as the success view shown.
        assertEquals(View.GONE, login.findViewById(R.id.forgot_password_button).getVisibility());

        // The link swaps the two forms back, the reverse of the forgot-password link.
        click(login, R.id.login_signup_link);
        assertEquals(View.VISIBLE, login.findViewById(R.id.mail_login_form).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.forgot_password_form).getVisibility());
    }

    @Test
    public void facebookLoginTradesItsTokenForASession() {
        Activity login = App.launch();

        // No email form is needed: clicking the Facebook option alone ends on Home with a user and
        // a session token stored.
        click(login, R.id.facebook_login_option);

        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class, App.next(login).getClass());
        assertEquals("Facebook", SharedPrefsUtil.getUser(login).getFirstName());
        assertNotNull(SharedPrefsUtil.getSessionToken(login));
    }

    @Test
    public void facebookLoginGoesOnToTheScreenThatAskedForIt() {
        // The activity extra names the screen to continue to after login. url() is called so the
        // server runs and its endpoint property is set before this intent starts the login screen.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("activity", AlertsActivity.class);
        StubServer.url();
        Activity login = App.start(intent);

        click(login, R.id.facebook_login_option);

        waitFor(login::isFinishing);
        assertEquals(AlertsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipOpensHomeAndAStoredUserGoesStraightOn() {
        Activity login = App.launch();
        click(login, R.id.skip_login_option);
        // Skip makes no request, so the screen has already finished when the click returns.
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class, App.next(login).getClass());

        // Once a user is stored, a new login screen finishes on its own and forwards to Home
        // without any click.
        App.signedIn(email);
        Activity again = App.launch();
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        Activity login = App.launch();
        click(login, R.id.skip_login_option);
        Activity home = App.next(login);

        // The two arrays pair by index: each tile must open the screen at the same position.
        int[] tiles = {R.id.home_alerts, R.id.home_find_rides, R.id.home_booked_rides, R.id.home_create_ride, R.id.home_me};
        Class<?>[] screens = {AlertsActivity.class, FindRideActivity.class, BookedRidesActivity.class,
                CreateRideActivity.class, ProfileActivity.class};
        // Robolectric's getNextStartedActivity removes the intent it returns, so each pass sees
        // only the start caused by its own click.
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void secureScreenAsksToLogInWhenSignedOut() {
        Activity login = App.launch();
        click(login, R.id.skip_login_option);
        Activity home = App.next(login);
        click(home, R.id.home_alerts);
        Activity alerts = App.next(home);

        // A secure screen opened while signed out shows this dialog at once. Its positive button
        // starts login with the screen's class as the activity extra, the same extra
        // facebookLoginGoesOnToTheScreenThatAskedForIt supplies.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Please login To access this feature", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(alerts.getMainLooper()).idle();
        assertTrue(alerts.isFinishing());
        Intent toLogin = shadowOf(alerts).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(AlertsActivity.class, toLogin.getSerializableExtra("activity"));

        // The second secure screen is declined: its negative button closes the screen and starts
        // nothing.
        click(home, R.id.home_create_ride);
        Activity create = App.next(home);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(create.getMainLooper()).idle();
        assertTrue(create.isFinishing());
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void tryAgainRepeatsTheFailedRequest() {
        // The account already exists, so the app's sign-up fails and shows the error panel with
        // its try-again button.
        StubServer.call("PUT", "/v1/signup", null, "{\"email\":\"" + email + "\",\"password\":\"pw\"}");
        Activity login = openMailForm();
        submit(login, R.id.sign_up_button, email, "pw");
        waitFor(() -> text(login, R.id.error_second_line).equals("This email is already registered"));
        View panel = login.findViewById(R.id.fragment_error);

        // The retry succeeds only if the changed address is sent, so try again takes the fields as
        // they are now.
        type(login, R.id.email, "other-" + email);
        click(login, R.id.tryagain_button);

        waitFor(() -> text(login, R.id.login_errmsg).startsWith("You have successfully signed up"));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void expiredSessionIsClearedAndAsksToLogIn() {
        App.signedIn(email);
        // The user stays stored, but its token is replaced with "expired" before anything is
        // launched.
        SharedPrefsUtil.putSessionToken(org.robolectric.RuntimeEnvironment.getApplication(), "expired");
        Activity home = App.launch();
        // A stored user is forwarded from login to Home, so this next activity is Home, as the
        // next line asserts.
        Activity alerts = App.next(home);
        assertEquals(HomeActivity.class, alerts.getClass());
        click(alerts, R.id.home_alerts);
        Activity screen = App.next(alerts);

        // The refused request clears both the user and the token and shows a dialog, while the
        // screen stays open.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertNull(SharedPrefsUtil.getUser(screen));
        assertEquals("", SharedPrefsUtil.getSessionToken(screen));
        assertFalse(screen.isFinishing());
    }
}
