/*
 * Base for the app's Robolectric tests. Before each test it reuses one event API stub, empties the
 * stub's stored leads, repoints the app's static web-service URLs and API client at it, and grants
 * the phone-state permission with a fixed device id. Subclasses drive screens with start, next,
 * type and click, and use waitFor when an answer from the stub must arrive. After each test it
 * tears down every activity it started, newest first, and then closes the local database manager.
 */
package com.braritec.leadretrieval;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braritec.leadretrieval.activities.EditLeadActivity;
import com.braritec.leadretrieval.activities.LoginActivity;
import com.braritec.leadretrieval.activities.MainActivity;
import com.braritec.leadretrieval.database.LocalDatabaseManager;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;
import com.braritec.leadretrieval.models.ClassGetterSetter;
import com.braritec.leadretrieval.services.ApiController;
import com.braritec.leadretrieval.services.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import eventapi.EventApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the event API stub on 127.0.0.1, with the phone id granted,
 * and drives its screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String USER = "exhibitor@example.com";
    protected static final String PASSWORD = "booth42";
    protected static final String DEVICE_ID = "358240051111110";
    /**
     * Static and created lazily in setUpApp, so later tests reuse the running stub rather than
     * starting another.
     */
    protected static EventApiStub stub;

    protected Application app;
    /**
     * Every controller made by start, in start order. tearDownApp walks it backwards and
     * controllerOf searches it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpApp() throws Exception {
        if (stub == null) {
            stub = new EventApiStub(new File("stubs/data"), 0);
        }
        // Leads left in the stub by an earlier test are dropped, so each test begins with the stub
        // holding none.
        stub.getLeads().clear();
        // The Globals URLs are static and outlive a test, and apiAnswersNotFound changes BASE_URL,
        // so all three are set again before every test.
        Globals.WebServices.BASE_URL = stub.getBaseUrl() + "API/MobileAPI/";
        Globals.WebServices.BASE_URL_EVENT = stub.getBaseUrl() + "FileServer/Event/Photos/";
        Globals.WebServices.BASE_USER_PROFILE = stub.getBaseUrl() + "FileServer/User/Photos/";
        // Rebuilt after the URLs are set so the shared controller uses them; apiAnswersNotFound
        // does the same after its change.
        ApiController.getInstance().apiServiceShareComponent = RestClient.getShareComponentClient();
        // The leads filter is static as well, so it is put back to all leads in case a previous
        // test narrowed it.
        Globals.PrefConstants.SHOW_LEADS = Globals.PrefConstants.ALL_LEADS;
        app = RuntimeEnvironment.getApplication();
        // The permission plus a set device id let the app read DEVICE_ID, which EditLeadTest
        // expects to find on saved leads.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
    }

    @After
    public void tearDownApp() {
        // Newest first, so a screen opened from another is torn down before the one beneath it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                // Lifecycle order matters here: an activity is paused and stopped before it is
                // destroyed.
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        // Runs after the activities are torn down, so none of them uses the manager once it is
        // closed and destroyed.
        LocalDatabaseManager.getInstance(app).close();
        LocalDatabaseManager.destroy();
    }

    /** Points the app's API client at a path the stub doesn't serve, so each call gets HTTP 404. */
    protected void apiAnswersNotFound() {
        Globals.WebServices.BASE_URL = stub.getBaseUrl() + "API/Missing/";
        ApiController.getInstance().apiServiceShareComponent = RestClient.getShareComponentClient();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so it is ready for
        // clicks when returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> ActivityController<T> controllerOf(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                @SuppressWarnings("unchecked") ActivityController<T> found = (ActivityController<T>) controller;
                return found;
            }
        }
        throw new AssertionError("not started by the test");
    }

    /** The next screen `from` started, skipping system intents; it must be of `type`. */
    protected Intent nextIntent(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Each call consumes one queued intent, so component-less intents skipped here are gone
        // for later calls too.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        // Compared by class name because the intent carries only the component's name, not the
        // class.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    protected <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, nextIntent(from, type));
    }

    protected void idle() {
        // Runs only tasks already due on the main looper; anything posted with a delay needs
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the stub's answers reach the main thread until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline, since the answers come in real time and not on Robolectric's
        // clock. The 10 s limit stops a missing answer from hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            // The short sleep gives the answer time to arrive before the looper is idled again.
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    protected void waitForDialog(final String message) throws Exception {
        // An exact text match. While no dialog is showing, dialogMessage gives null, which never
        // matches.
        waitFor(() -> message.equals(dialogMessage()));
    }

    protected String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is looked at, and only while it shows. android.R.id.message
        // is the view an AlertDialog puts its message in.
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected void clickDialogButton(int which) {
        // The latest dialog must be a support AlertDialog or the cast fails. which is one of the
        // DialogInterface.BUTTON_* constants.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click lets work posted by the click handler run before the test
        // inspects the screen.
        idle();
    }

    protected LoginActivity submitLogin(String email, String password) {
        // A fresh login screen each call, registered for teardown like any other started activity.
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.etUserName, email);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogIn);
        return login;
    }

    /** Logs in through the login screen and the name dialog, and opens the dashboard. */
    protected MainActivity logIn(String email) throws Exception {
        final LoginActivity login = submitLogin(email, PASSWORD);
        // The name dialog appears only after the login answer comes back, so the test waits for
        // its fragment by tag before typing.
        waitFor(() -> login.getFragmentManager().findFragmentByTag("EnterNameDialogFragment") != null);
        enterName(login);
        // next asserts that the login screen started MainActivity once the name was confirmed,
        // then starts it.
        return next(login, MainActivity.class);
    }

    /** Types a name into the login screen's open name dialog and presses OK. */
    protected void enterName(LoginActivity login) {
        // A framework DialogFragment, since it is found through getFragmentManager rather than a
        // support manager.
        Dialog dialog = ((android.app.DialogFragment) login.getFragmentManager().findFragmentByTag("EnterNameDialogFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText("Sam Booth");
        // The name typed above, Sam Booth, is the one EditLeadTest expects as UserName on a saved
        // lead.
        dialog.findViewById(R.id.btnOk).performClick();
        idle();
    }

    /** Opens the editor on a lead as a scan does, fills the form and saves it. */
    protected void saveLead(String visitorNumber, String name, String company, String email, String mobile, int leadType) {
        // Only the visitor number is set, as a scan gives it. The form supplies everything else.
        AllLeads lead = new AllLeads();
        lead.setVisitorNumber(visitorNumber);
        EditLeadActivity editor = start(EditLeadActivity.class, new Intent(app, EditLeadActivity.class).putExtra(Globals.PrefConstants.LEAD_DATA, lead));
        type(editor, R.id.etName, name);
        type(editor, R.id.etCompany, company);
        type(editor, R.id.etEmail, email);
        type(editor, R.id.etMobile, mobile);
        // leadType is the id of the hot, warm or cold radio button, clicked like any other view.
        click(editor, leadType);
        click(editor, R.id.btnSave);
        // A save that passes validation finishes the editor, so this catches a form that was
        // rejected.
        assertEquals(true, editor.isFinishing());
    }

    protected ArrayList<AllLeads> storedLeads() {
        // Filters by the logged-in user and event, so those must already be loaded, as logIn does.
        return LocalDatabaseManager.getInstance(app).getAllLeads(ClassGetterSetter.getUserId(),
                String.valueOf(ClassGetterSetter.getEventDetail().getEventID()));
    }
}
