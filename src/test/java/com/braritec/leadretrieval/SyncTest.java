/*
 * Tests sending leads to the server, through the refresh button and on resume, and what a failed
 * sync leaves behind. In these checks a sent lead's isSync turns SYNC_FALSE, and a lead still
 * pending or whose sync failed keeps SYNC_TRUE. The test stub's getLeads lists what the server
 * accepted, so each test compares that list with the stored leads.
 */
package com.braritec.leadretrieval;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.braritec.leadretrieval.activities.MainActivity;
import com.braritec.leadretrieval.activities.MainActivityOld;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;
import com.braritec.leadretrieval.utils.Utils;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SyncTest extends AppTestBase {

    @Test
    public void refreshAsksThenSendsPendingLeadsAndMarksThemSynced() throws Exception {
        final MainActivity main = logIn(USER);
        // The angle brackets in the name and the ampersand in the company must reach the server
        // unchanged, as the assertions on what it kept require.
        saveLead("100200300", "Alex <Visitor>", "Acme & Sons", "alex@acme.example", "+15550200", R.id.rbWarm);
        controllerOf(main).pause().resume();
        idle();

        click(main, R.id.btnRefresh);
        // The prompt is do_you_want_sync_leads formatted with the count, here "1", followed by "
        // ?".
        assertEquals(String.format(app.getString(R.string.do_you_want_sync_leads), "1") + " ?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Waits for the stored lead to be marked sent before the server's list is read.
        waitFor(() -> Globals.PrefConstants.SYNC_FALSE.equals(storedLeads().get(0).getIsSync()));

        assertEquals(1, stub.getLeads().size());
        Map<String, String> sent = stub.getLeads().get(0);
        assertEquals("100200300", sent.get("VisitorNumber"));
        assertEquals("Alex <Visitor>", sent.get("Name"));
        assertEquals("Acme & Sons", sent.get("Company"));
        assertEquals("alex@acme.example", sent.get("Email"));
        assertEquals("+15550200", sent.get("Mobile"));
        assertEquals(Globals.PrefConstants.WARM, sent.get("LeadType"));
        // No notes were entered, so Notes arrives empty, and the event and user ids are USER's.
        assertEquals("", sent.get("Notes"));
        assertEquals("7", sent.get("EventID"));
        assertEquals("101", sent.get("UserID"));
        assertEquals(DEVICE_ID, sent.get("DeviceID"));

        // After the sync the captured count reads 1 and the sync line is visible, starting with
        // last_sync.
        assertEquals("1", ((TextView) main.findViewById(R.id.tvLeadsCapturedCount)).getText().toString());
        TextView syncLine = main.findViewById(R.id.tvSyncData);
        assertEquals(View.VISIBLE, syncLine.getVisibility());
        assertTrue(syncLine.getText().toString().startsWith(app.getString(R.string.last_sync)));

        click(main, R.id.llLeaders);
        TextView name = (TextView) LeadsListTest.list(main).getChildAt(0).findViewById(R.id.tvName);
        // The synced lead's name is now blackColor, where LeadsListTest expects redColor for a
        // pending one.
        assertEquals(ContextCompat.getColor(app, R.color.blackColor), name.getCurrentTextColor());

        // With the only lead sent, a second refresh finds nothing pending and shows
        // no_record_found_for_sync.
        main.onBackPressed();
        click(main, R.id.btnRefresh);
        assertEquals(app.getString(R.string.no_record_found_for_sync), dialogMessage());
    }

    @Test
    public void olderMainScreenRefreshAsksToo() throws Exception {
        logIn(USER);
        // The older main screen, with no leads saved, must answer refresh with the same
        // nothing-to-sync dialog.
        MainActivityOld old = start(MainActivityOld.class, new Intent(app, MainActivityOld.class));
        idle();
        click(old, R.id.btnRefresh);
        assertEquals(app.getString(R.string.no_record_found_for_sync), dialogMessage());
    }

    @Test
    public void twoPendingLeadsSyncByThemselvesOnResume() throws Exception {
        MainActivity main = logIn(USER);
        saveLead("V1", "Ann", "Initech", "ann@initech.example", "+1555", R.id.rbHot);
        saveLead("V2", "Ben", "Initech", "ben@initech.example", "+1556", R.id.rbCold);
        // No refresh click here: resuming with two pending leads must send both by itself, and the
        // wait ends only when every stored lead is marked sent.
        controllerOf(main).pause().resume();
        waitFor(() -> {
            for (AllLeads lead : storedLeads()) {
                if (!Globals.PrefConstants.SYNC_FALSE.equals(lead.getIsSync())) {
                    return false;
                }
            }
            return true;
        });
        assertEquals(2, stub.getLeads().size());
    }

    @Test
    public void noDeviceIdARefusedSyncAndAnHttpErrorGiveTheirDialogs() throws Exception {
        MainActivity main = logIn(USER);
        saveLead("V1", "Ann", "Initech", "ann@initech.example", "+1555", R.id.rbHot);

        // An empty device id stops the sync at the phone-permissions dialog.
        Utils.setPrefs(Globals.PrefConstants.DEVICE_ID, "");
        click(main, R.id.btnRefresh);
        assertEquals(app.getString(R.string.please_enable_phone_permissions), dialogMessage());

        // A device id other than the one used to log in makes the server refuse the batch, so
        // nothing is kept, the err_went_wrong dialog shows, and the lead stays SYNC_TRUE.
        Utils.setPrefs(Globals.PrefConstants.DEVICE_ID, "another-device");
        click(main, R.id.btnRefresh);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForDialog(app.getString(R.string.err_went_wrong));
        assertTrue(stub.getLeads().isEmpty());
        assertEquals(Globals.PrefConstants.SYNC_TRUE, storedLeads().get(0).getIsSync());

        // The error dialog is dismissed first; then, with the right device id back, an HTTP error
        // from the API gives the same message and still leaves the lead pending.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Utils.setPrefs(Globals.PrefConstants.DEVICE_ID, DEVICE_ID);
        apiAnswersNotFound();
        click(main, R.id.btnRefresh);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForDialog(app.getString(R.string.err_went_wrong));
        assertEquals(Globals.PrefConstants.SYNC_TRUE, storedLeads().get(0).getIsSync());
    }
}
