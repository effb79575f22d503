/*
 * Exercises the lead editor and the local lead database. Editor tests log in first, then open the
 * editor with a lead in its intent, as a scan does. They check that the form is filled from that
 * lead, that saving inserts and then updates, that validation blocks bad input, that leaving does
 * not save, and that speech input is added to the notes. The last two tests use the database
 * directly: one checks a fresh schema and the sync-state filter, the other builds a version 1 file
 * by hand and checks the upgrade.
 */
package com.braritec.leadretrieval;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import com.braritec.leadretrieval.activities.EditLeadActivity;
import com.braritec.leadretrieval.database.DatabaseConfig;
import com.braritec.leadretrieval.database.LocalDatabaseHelper;
import com.braritec.leadretrieval.database.LocalDatabaseManager;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditLeadTest extends AppTestBase {

    /** Logs in and opens the editor on a new visitor, as a scan does. */
    private EditLeadActivity openNewLead(String notes) throws Exception {
        // Logging in first loads the user and event that storedLeads filters by.
        logIn(USER);
        AllLeads lead = new AllLeads();
        lead.setVisitorNumber("V9");
        lead.setNotes(notes);
        return openEditor(lead);
    }

    private EditLeadActivity openEditor(AllLeads lead) {
        return start(EditLeadActivity.class, new Intent(app, EditLeadActivity.class).putExtra(Globals.PrefConstants.LEAD_DATA, lead));
    }

    private String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // null when the field shows no error, so an assertion can tell an error from none.
        return error == null ? null : error.toString();
    }

    @Test
    public void formIsFilledFromTheLeadAndSaveStoresItPendingThenUpdates() throws Exception {
        logIn(USER);
        AllLeads lead = new AllLeads();
        lead.setVisitorNumber("100200300");
        lead.setFirstName("Alex");
        lead.setLastName("Visitor");
        lead.setCompany("Acme");
        lead.setEmail("alex@acme.example");
        lead.setMobile("+15550200");
        lead.setJobTitle("Buyer");
        lead.setCountry("Canada");
        lead.setLead(Globals.PrefConstants.WARM);
        // The editor joins first and last name with a space into its one name field, giving "Alex
        // Visitor".
        EditLeadActivity editor = openEditor(lead);
        assertEquals("Alex Visitor", field(editor, R.id.etName));
        assertEquals("Buyer", field(editor, R.id.etJobTitle));
        assertEquals("Canada", field(editor, R.id.etCountry));
        assertTrue(((android.widget.RadioButton) editor.findViewById(R.id.rbWarm)).isChecked());

        // Saved with no edits. One row is expected, holding the joined name in FirstName, the warm
        // type, SYNC_TRUE, the name from the login dialog and the granted device id.
        click(editor, R.id.btnSave);
        assertTrue(editor.isFinishing());
        ArrayList<AllLeads> stored = storedLeads();
        assertEquals(1, stored.size());
        assertEquals("Alex Visitor", stored.get(0).getFirstName());
        assertEquals(Globals.PrefConstants.WARM, stored.get(0).getLead());
        assertEquals(Globals.PrefConstants.SYNC_TRUE, stored.get(0).getIsSync());
        assertEquals("Sam Booth", stored.get(0).UserName);
        assertEquals(DEVICE_ID, stored.get(0).getDeviceId());

        // Reopening the stored lead and saving must update that row rather than add one: the count
        // stays 1 while the notes and type change.
        editor = openEditor(stored.get(0));
        type(editor, R.id.etNotes, "Wants a demo");
        click(editor, R.id.rbHot);
        click(editor, R.id.btnSave);
        stored = storedLeads();
        assertEquals(1, stored.size());
        assertEquals("Wants a demo", stored.get(0).getNotes());
        assertEquals(Globals.PrefConstants.HOT, stored.get(0).getLead());
    }

    @Test
    public void saveChecksEveryField() throws Exception {
        EditLeadActivity editor = openNewLead(null);
        // An empty form fails on all four text fields at once, and a dialog reports the missing
        // type. The editor stays open.
        click(editor, R.id.btnSave);
        assertEquals(app.getString(R.string.err_full_name), error(editor, R.id.etName));
        assertEquals(app.getString(R.string.err_company), error(editor, R.id.etCompany));
        assertEquals(app.getString(R.string.err_valid_email), error(editor, R.id.etEmail));
        assertEquals(app.getString(R.string.err_mobile), error(editor, R.id.etMobile));
        assertEquals(app.getString(R.string.err_lead_type), dialogMessage());
        assertFalse(editor.isFinishing());

        type(editor, R.id.etName, "Vic");
        type(editor, R.id.etCompany, "Hooli");
        type(editor, R.id.etEmail, "vic@");
        type(editor, R.id.etMobile, "+1");
        click(editor, R.id.rbCold);
        ((EditText) editor.findViewById(R.id.etEmail)).setError(null);
        // The earlier email error was cleared, so an error read now must come from this save;
        // "vic@" has no domain and is rejected.
        click(editor, R.id.btnSave);
        assertEquals(app.getString(R.string.err_valid_email), error(editor, R.id.etEmail));
        assertFalse(editor.isFinishing());
        // Every save in this test failed validation, so nothing reached the database.
        assertTrue(storedLeads().isEmpty());
    }

    @Test
    public void cancelAndBackLeaveWithoutSaving() throws Exception {
        EditLeadActivity editor = openNewLead(null);
        type(editor, R.id.etName, "Vic");
        // Cancel finishes the editor without saving, even with a name typed.
        click(editor, R.id.btnCancel);
        assertTrue(editor.isFinishing());

        // Reopened with the same lead from the first editor's intent, so the back button is
        // checked on the same form.
        editor = openEditor((AllLeads) editor.getIntent().getParcelableExtra(Globals.PrefConstants.LEAD_DATA));
        click(editor, R.id.btnBack);
        assertTrue(editor.isFinishing());
        assertTrue(storedLeads().isEmpty());
    }

    @Test
    public void micAppendsTheFirstRecognisedPhraseToTheNotes() throws Exception {
        EditLeadActivity editor = openNewLead("Met at booth");
        // The mic starts speech recognition as a request for a result, whose intent the test reads
        // back.
        click(editor, R.id.btnSpeak);
        Intent asked = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // Two phrases come back. Only the first is added, after a space, to the notes set from the
        // lead: "Met at booth" becomes "Met at booth call back".
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("call back", "fall back"))));
        assertEquals("Met at booth call back", field(editor, R.id.etNotes));

        // checkActivities(true) makes Robolectric treat an intent that no activity resolves as
        // unhandled. The next mic tap then finds no recogniser and shows the not-supported toast.
        shadowOf(app).checkActivities(true);
        click(editor, R.id.btnSpeak);
        assertEquals(app.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freshDatabaseHoldsTheUserTableAndFiltersLeadsBySyncState() {
        LocalDatabaseManager manager = LocalDatabaseManager.getInstance(app);
        // Cleared first, so the counts below see only this test's lead.
        manager.clearTables();
        LocalDatabaseHelper helper = new LocalDatabaseHelper(app);
        // The query throws if any of these user-table columns is missing, so running it is the
        // check; the cursor is closed unread.
        helper.getReadableDatabase().rawQuery("SELECT " + DatabaseConfig.UserTable.Nationality + ", "
                + DatabaseConfig.UserTable.Diagnosis + ", " + DatabaseConfig.UserTable.Residence + ", " + DatabaseConfig.UserTable.Services + ", "
                + DatabaseConfig.UserTable.Does_Go_School + " FROM " + DatabaseConfig.UserTable.TABLE_NAME, null).close();
        helper.close();

        AllLeads lead = new AllLeads();
        lead.setVisitorNumber("V1");
        lead.setUserId("101");
        lead.setEventId("7");
        lead.setLead(Globals.PrefConstants.HOT);
        lead.setIsSync(Globals.PrefConstants.SYNC_TRUE);
        // The lead is found under its own user, event and sync state, and not under the other
        // state.
        manager.saveEventoLead(lead);
        assertEquals(1, manager.getAllLeads("101", "7", Globals.PrefConstants.SYNC_TRUE).size());
        assertEquals(0, manager.getAllLeads("101", "7", Globals.PrefConstants.SYNC_FALSE).size());
    }

    @Test
    public void versionOneDatabaseIsUpgraded() {
        // A file at the name the manager opens, built by hand as a version 1 database.
        File file = app.getDatabasePath("leadretrieval.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // This old lead table has no job title or country columns, which the upgrade must add.
        old.execSQL("CREATE TABLE Lead_Table (ID INTEGER PRIMARY KEY, VisitorNumber TEXT, FirstName TEXT, LastName TEXT, Company TEXT,"
                + " Email TEXT, Mobile TEXT, Lead TEXT, DeviceId TEXT, UserID TEXT, EditDate TEXT, IsSync TEXT, VisitorId TEXT, EventId TEXT, Notes TEXT)");
        old.execSQL("CREATE TABLE preference (key TEXT NOT NULL UNIQUE, value TEXT NOT NULL)");
        ContentValues row = new ContentValues();
        for (String column : new String[]{"VisitorNumber", "FirstName", "UserID", "EventId", "Lead", "IsSync"}) {
            // UserID and EventId get 101 and 7, so getAllLeads below finds the row. Other columns
            // get "old-" plus their name, for example "old-FirstName".
            row.put(column, column.equals("UserID") ? "101" : column.equals("EventId") ? "7" : "old-" + column);
        }
        old.insert("Lead_Table", null, row);
        // Version 1 makes the helper run its upgrade when the manager next opens the file.
        old.setVersion(1);
        old.close();

        LocalDatabaseManager manager = LocalDatabaseManager.getInstance(app);
        // Opening through the manager runs the upgrade. The old row keeps its values, and an added
        // column reads null.
        ArrayList<AllLeads> leads = manager.getAllLeads("101", "7");
        assertEquals(1, leads.size());
        assertEquals("old-FirstName", leads.get(0).getFirstName());
        assertNull(leads.get(0).getJobTitle());
        AllLeads lead = leads.get(0);
        lead.setCountry("Peru");
        // Storing a country works only if the upgrade added that column.
        manager.saveEventoLead(lead);
        assertEquals("Peru", manager.getAllLeads("101", "7").get(0).getCountry());
        // The version 1 preference table must still take writes and give them back.
        assertTrue(manager.savePreference("k", "v"));
        assertEquals("v", manager.fetchPreference("k"));
    }
}
