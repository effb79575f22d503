/*
 * Tests the way into the app. The splash screen routes to login or to the dashboard after its
 * two-second wait. A good login goes through the name dialog to a dashboard filled from the event,
 * and the login form marks bad fields. Separate error dialogs cover no network, no device id, bad
 * credentials or an HTTP error, and a user without a valid event. Most checks read the stored
 * preferences as well as the screens, so a failed login must leave IS_LOGIN false.
 */
package com.braritec.leadretrieval;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braritec.leadretrieval.activities.LoginActivity;
import com.braritec.leadretrieval.activities.MainActivity;
import com.braritec.leadretrieval.activities.SplashActivity;
import com.braritec.leadretrieval.database.LocalDatabaseManager;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.utils.Utils;
import com.braritec.leadretrieval.utils.ViewUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void splashOpensLoginOnFreshInstallAndFinishes() {
        // The first splash is left with back and destroyed before its wait ends; after two seconds
        // of idle it must have started nothing, so a pending launch has to be dropped when the
        // screen goes.
        SplashActivity left = start(SplashActivity.class, new Intent(app, SplashActivity.class));
        left.onBackPressed();
        controllerOf(left).pause().stop().destroy();
        idleFor(2000);
        assertNull(shadowOf(left).getNextStartedActivity());

        // With no login stored, a second splash stays open until the wait passes, then starts
        // LoginActivity and finishes itself.
        SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class));
        assertFalse(splash.isFinishing());
        idleFor(2000);
        nextIntent(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void goodLoginStoresItAsksTheNameAndShowsTheDashboard() throws Exception {
        final LoginActivity login = submitLogin(USER, PASSWORD);
        // The name dialog's fragment appears only once the login answer is handled, so the test
        // polls for its tag before reading the stored login flag and the event response.
        waitFor(() -> login.getFragmentManager().findFragmentByTag("EnterNameDialogFragment") != null);
        assertTrue(Utils.getBoolPrefs(Globals.PrefConstants.IS_LOGIN));
        assertTrue(Utils.getStringPrefs(Globals.PrefConstants.EVENT_RESPONSE).contains("Tech Expo"));

        Dialog dialog = ((android.app.DialogFragment) login.getFragmentManager().findFragmentByTag("EnterNameDialogFragment")).getDialog();
        Button ok = dialog.findViewById(R.id.btnOk);
        // OK stays disabled while the name is empty and is enabled as soon as text is entered.
        assertFalse(ok.isEnabled());
        ((EditText) dialog.findViewById(R.id.etName)).setText("Sam Booth");
        assertTrue(ok.isEnabled());
        ok.performClick();
        idle();
        // The typed name goes to the local database's USER_NAME preference; the dashboard header
        // below shows the account's name, Dana Exhibitor, not this one.
        assertEquals("Sam Booth", LocalDatabaseManager.getInstance(app).fetchPreference(Globals.PrefConstants.USER_NAME));

        MainActivity main = next(login, MainActivity.class);
        assertEquals("Dana Exhibitor", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Tech Expo", ((TextView) main.findViewById(R.id.tvEventName)).getText().toString());
        // Start and end dates of the event, each in the DATE_EVENT style that UnitsTest checks
        // ("Thu, Apr 3 2025"), joined by " - ".
        assertEquals("Sat, Jan 10 2026 - Thu, Dec 31 2099", ((TextView) main.findViewById(R.id.tvEventDate)).getText().toString());
    }

    @Test
    public void nameDialogOutlivesARecreatedLoginScreen() throws Exception {
        final LoginActivity first = submitLogin(USER, PASSWORD);
        waitFor(() -> first.getFragmentManager().findFragmentByTag("EnterNameDialogFragment") != null);
        // recreate destroys the login activity and builds a new one, so the dialog must be
        // restored and still save the name and open MainActivity from the new instance.
        LoginActivity login = controllerOf(first).recreate().get();
        enterName(login);
        assertEquals("Sam Booth", LocalDatabaseManager.getInstance(app).fetchPreference(Globals.PrefConstants.USER_NAME));
        nextIntent(login, MainActivity.class);
    }

    @Test
    public void splashOpensTheDashboardWhenLoggedIn() throws Exception {
        // With a login already stored, the splash skips the login screen and opens the dashboard
        // after its two-second wait.
        logIn(USER);
        SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class));
        idleFor(2000);
        MainActivity main = next(splash, MainActivity.class);
        assertEquals("Tech Expo", ((TextView) main.findViewById(R.id.tvEventName)).getText().toString());
    }

    @Test
    public void fieldChecksMarkTheFields() {
        // Both fields empty gives an error on each; the test also checks that the login button has
        // the FONT_REGULAR typeface, compared by identity.
        LoginActivity login = submitLogin("", "");
        TextView regular = new TextView(app);
        ViewUtils.FontUtils.applyFonts(app, Globals.FONT_REGULAR, regular);
        assertSame(regular.getTypeface(), ((TextView) login.findViewById(R.id.btnLogIn)).getTypeface());
        assertEquals(app.getString(R.string.err_valid_email), ((EditText) login.findViewById(R.id.etUserName)).getError().toString());
        assertEquals(app.getString(R.string.err_password), ((EditText) login.findViewById(R.id.etPassword)).getError().toString());

        // A malformed email with a valid password marks only the email field, and the password
        // field's error must be cleared to null.
        login = submitLogin("not-an-email", PASSWORD);
        assertEquals(app.getString(R.string.err_valid_email), ((EditText) login.findViewById(R.id.etUserName)).getError().toString());
        assertEquals(null, ((EditText) login.findViewById(R.id.etPassword)).getError());
    }

    @Test
    public void noNetworkGivesItsDialog() throws Exception {
        // No active network at all, so the login must stop at the network error dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        submitLogin(USER, PASSWORD);
        waitForDialog(app.getString(R.string.toast_network_error));
    }

    @Test
    public void missingDeviceIdSendsToSettings() throws Exception {
        // A null device id gives the phone-permissions dialog and no stored login.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(null);
        submitLogin(USER, PASSWORD);
        waitForDialog(app.getString(R.string.please_enable_phone_permissions));
        assertFalse(Utils.getBoolPrefs(Globals.PrefConstants.IS_LOGIN));
    }

    @Test
    public void wrongPasswordOrAnHttpErrorGivesInvalidCredentials() throws Exception {
        submitLogin(USER, "wrong");
        waitForDialog(app.getString(R.string.invalid_credentials));
        assertFalse(Utils.getBoolPrefs(Globals.PrefConstants.IS_LOGIN));

        // Bad credentials and an HTTP error from the API give the same invalid-credentials dialog,
        // and neither stores a login.
        apiAnswersNotFound();
        submitLogin(USER, PASSWORD);
        waitForDialog(app.getString(R.string.invalid_credentials));
        assertFalse(Utils.getBoolPrefs(Globals.PrefConstants.IS_LOGIN));
    }

    @Test
    public void userWithoutValidEventIsLoggedOutAgain() throws Exception {
        // The login itself succeeds for this user, but the event check fails, so the stored login
        // is undone: the flag is false and LOGIN_RESPONSE is emptied to "".
        submitLogin("noevent@example.com", PASSWORD);
        waitForDialog(app.getString(R.string.no_valid_event));
        assertFalse(Utils.getBoolPrefs(Globals.PrefConstants.IS_LOGIN));
        assertEquals("", Utils.getStringPrefs(Globals.PrefConstants.LOGIN_RESPONSE));
    }
}
