/*
 * Single shared access point to the local SQLite database: getInstance builds a
 * LocalDatabaseHelper on its first call and opens one writable connection that every method then
 * uses. The methods form a string key/value preference store, with flag and integer wrappers over
 * getPreference and savePreference, plus lead rows upserted and queried by user and event, and row
 * clearing for the user table or any named table. Every method that runs SQL first checks that the
 * connection exists and is open, and otherwise returns its default (null, 0, -1, false, true or an
 * empty list). After close(), destroy() must run before getInstance can hand out a working
 * instance again.
 */
package com.braritec.leadretrieval.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braritec.leadretrieval.models.AllLeads;

import java.util.ArrayList;

public class LocalDatabaseManager {
    static LocalDatabaseManager instance;
    private LocalDatabaseHelper databaseHelper = null;
    private SQLiteDatabase database = null;

    private static final String TAG = "LocalDatabaseManager";

    /**
     * With this false, log() prints nothing; only the direct Log.d calls in savePreference and
     * saveEventoLead reach logcat.
     */
    private static final boolean DB_LOG = false;

    private void log(String tag , String message) {
        if(DB_LOG){
            Log.d(tag,message);
        }
    }

    /**
     * Create the database manager.
     *
     * @param context The android context.
     */
    private LocalDatabaseManager(Context context) {
        this.databaseHelper = new LocalDatabaseHelper(context);
        // getWritableDatabase may create or upgrade the file here, running LocalDatabaseHelper's
        // onCreate or onUpgrade before any other method runs.
        this.database = this.databaseHelper.getWritableDatabase();
    }

    /**
     * Get a new or already created instance of the database.
     *
     * @param context the context.
     * @return The instance of the manager.
     */
    public static LocalDatabaseManager getInstance(Context context) {
        // Only the first call's context reaches the helper; later calls return the cached manager
        // whatever context they pass.
        if (instance == null) {
            instance = new LocalDatabaseManager(context);
        }
        return instance;
    }

    /**
     * Close the database.
     */
    public void close() {
        // instance stays set, so getInstance keeps returning this closed manager, whose methods
        // all fall through to their defaults, until destroy() clears it.
        if ((database != null) && (database.isOpen())) {
            database.close();
        }
    }

    /**
     * Drops the cached manager without closing its connection; call close() first so the old
     * connection is not left open.
     */
    public static void destroy() { instance = null;}

    public String fetchPreference(String key) {
        String value = null;
        String query = "SELECT * FROM preference WHERE key = ?;";
        if ((database != null) && (database.isOpen())) {
            Cursor transactionCursor = null;
            // String.valueOf turns a null key into the text "null", so a null lookup matches a row
            // stored under that literal key.
            transactionCursor = database.rawQuery(query, new String[]{String.valueOf(key)});

            // key is UNIQUE, so there is at most one row, and its value column is read by name; an
            // absent key leaves value null.
            if ((transactionCursor != null)&&(transactionCursor.getCount()>0)) {

                transactionCursor.moveToFirst();
                value = transactionCursor.getString(transactionCursor.getColumnIndex(DatabaseConfig.PreferenceTable.COLUMN_VALUE));
            }
            log(TAG, value);
            transactionCursor.close();
        }
        return value;
    }

    public long insertPreference(String key, String value) {
        long keyId = 0;
        if ((database != null) && (database.isOpen())) {
            ContentValues contentValue = new ContentValues();
            contentValue.put(DatabaseConfig.PreferenceTable.COLUMN_KEY, key);
            contentValue.put(DatabaseConfig.PreferenceTable.COLUMN_VALUE, value);
            // insert returns the new rowid, or -1 when it fails, as when the key already exists
            // and breaks the UNIQUE constraint; 0 means the database was closed.
            keyId = database.insert(DatabaseConfig.PreferenceTable.TABLE_NAME, null, contentValue);
        }
        return keyId;
    }

    public boolean savePreferenceFlag(String key, boolean flag) {
        boolean saved = false;
        if(flag)
            saved = savePreference(key,"1");
        else
            saved = savePreference(key,"0");
        return saved;
    }
    public boolean getPreferenceFlag(String key) {
        boolean flag = false;
        String preferenceString = getPreference(key);

        log(TAG, "preferenceString:" + preferenceString);
        // Missing, empty or literal "null" values give false; otherwise the text must parse as an
        // int or parseInt throws, and only 1 gives true, so "1" is true while "0" or "2" are
        // false.
        if(preferenceString!=null &&  preferenceString.length()!=0 && !preferenceString.equals("null"))
        {
            int res = Integer.parseInt(preferenceString);
            flag=(res==1);
        }
        return flag;
    }

    public int getPreferenceInt(String key) {
        // -1 stands for missing, empty or "null"; non-numeric text makes parseInt throw
        // NumberFormatException.
        int preference = -1;

        String preferenceString = getPreference(key);
        if(preferenceString!=null && !preferenceString.equals("null") &&  preferenceString.length()!=0)
            preference = Integer.parseInt(preferenceString);

        return preference;
    }

    /**
     * Same rules as getPreferenceInt(String), with defaultVal in place of -1.
     */
    public int getPreferenceInt(String key, int defaultVal) {
        int preference = defaultVal;

        String preferenceString = getPreference(key);
        if(preferenceString!=null && !preferenceString.equals("null") &&  preferenceString.length()!=0)
            preference = Integer.parseInt(preferenceString);

        return preference;
    }

    public String getPreference(String key) {
        return fetchPreference(key);
    }

    public String getPreference(String key, String defaultValue) {
        String prefValue = fetchPreference(key);
        // Only null or empty falls back to the default; unlike the int and flag readers, a stored
        // "null" string is returned as is.
        if(prefValue == null || prefValue.length()==0) {
            prefValue = defaultValue;
        }
        return prefValue;
    }

    public boolean savePreference(String k, String v) {
        Log.d(TAG, "key:" + k + " val:" + v);
        // replacePreference returns -1 only for a failed write; a closed database gives 0, which
        // this still reports as saved.
        return replacePreference(k, v) != -1;
    }

    public int updatePreference(String k, String v) {
        int keyUpdated = 0;
        if ((database != null) && (database.isOpen())) {
            // Bound in placeholder order, value for SET and key for WHERE. execSQL reports no row
            // count, so keyUpdated stays 0 whether or not the key existed.
            String[] selectionArgs = {v,k};
            database.execSQL(DatabaseConfig.PreferenceTable.UPDATE_PREFRENCE_VALUE_BY_KEY_QUERY, selectionArgs);
            log(TAG, "Upd-" + k + ":" + keyUpdated);
        }
        return keyUpdated;
    }

    public int insertOrUpdatePreference(String key, String value) {
        // A plain insert of an existing key would fail on the UNIQUE key, so existing keys go
        // through replace; both paths return a rowid narrowed to int.
        return isPreferenceKeyExist(key) ? (int)replacePreference(key ,value)  : (int)insertPreference(key ,value);
    }

    public long replacePreference(String key, String value) {
        isPreferenceKeyExist(key);
        long keyUpdated = 0;
        if ((database != null) && (database.isOpen())) {
            ContentValues contentValue = new ContentValues();
            contentValue.put(DatabaseConfig.PreferenceTable.COLUMN_KEY, key);
            contentValue.put(DatabaseConfig.PreferenceTable.COLUMN_VALUE, value);
            // replace runs INSERT OR REPLACE: because key is UNIQUE, any existing row for the key
            // is deleted and the new one inserted; the result is the rowid, or -1 on error.
            keyUpdated = database.replace(DatabaseConfig.PreferenceTable.TABLE_NAME, null, contentValue);
            log(TAG, "Upd:" + keyUpdated);
        }
        return keyUpdated;
    }

    private boolean isPreferenceKeyExist(String key) {
        boolean bExist = false;
        if ((database != null) && (database.isOpen())) {
            String SELECT_PREFRENCE_VALUE_BY_KEY_QUERY_TEMPLATE = "SELECT * FROM preference WHERE key= ?;";
            Cursor c  = database.rawQuery(SELECT_PREFRENCE_VALUE_BY_KEY_QUERY_TEMPLATE, new String[]{String.valueOf(key)});
            if(c!=null && c.getCount()>0)
                bExist = true;
            c.close();
        }
        return bExist;
    }

    /**
     * This should clear all locally stored preferences.
     */
    public void clearPreferences() {
        if ((database != null) && (database.isOpen())) {
            // Rows are deleted, then the table is dropped and rebuilt from DatabaseConfig, leaving
            // an empty table with the current schema.
            database.delete(DatabaseConfig.PreferenceTable.TABLE_NAME, null, null);
            database.execSQL("DROP TABLE IF EXISTS " + DatabaseConfig.PreferenceTable.TABLE_NAME);
            database.execSQL(DatabaseConfig.PreferenceTable.QUERY_CREATE_TABLE);
        }
    }

    public void clearPreferences(String key) {
        if ((database != null) && (database.isOpen())) {

            // Removes only that key's row; an absent key deletes nothing.
            database.delete(DatabaseConfig.PreferenceTable.TABLE_NAME, DatabaseConfig.PreferenceTable.COLUMN_KEY + " =? ", new String[]{key});
        }
    }

    /**
     * Fetch all stored preferences as "key:value" strings.
     *
     */
    public ArrayList<String> fetchAllPrefrencesList() {
        ArrayList<String> arrList = new ArrayList<String>();
        if ((database != null) && (database.isOpen())) {
            String rawQuery = DatabaseConfig.PreferenceTable.SELECT_ALL_PREFRENCES_QUERY;
            Cursor transactionCursor = database.rawQuery(rawQuery, new String[]{});
            // The query has no ORDER BY, so entries come in whatever order SQLite returns; each
            // entry is the key, a colon and the value.
            while (transactionCursor.moveToNext()) {
                String k = transactionCursor.getString(transactionCursor.getColumnIndex(DatabaseConfig.PreferenceTable.COLUMN_KEY));
                String v = transactionCursor.getString(transactionCursor.getColumnIndex(DatabaseConfig.PreferenceTable.COLUMN_VALUE));
                arrList.add(k + ":" + v);
                log(TAG, k + ":" + v);
            }
            transactionCursor.close();
        }
        return arrList;
    }

    boolean isEmptyTable(String tableName) {
        boolean bEmpty = true;

        if ((database != null) && (database.isOpen())) {
            Cursor transactionCursor = null;
            // tableName is pasted into the SQL, so it must name an existing table; an unknown name
            // makes rawQuery throw. Returns true as well when the database is closed.
            String SQL = "SELECT * FROM " + tableName + " ;";
            transactionCursor = database.rawQuery(SQL, null);
            if ((transactionCursor != null)&&(transactionCursor.getCount()>0)) {
                bEmpty = false;
            }
            transactionCursor.close();
        }
        log(TAG, "isEmpty=" + tableName + ":" + bEmpty);
        return bEmpty;
    }

    public int getRowCount(String tableName) {
        // -1 means the database was closed; an empty table gives 0, otherwise the cursor's row
        // count.
        int numRows = -1;
        if ((database != null) && (database.isOpen())) {
            Cursor transactionCursor = null;
            String SQL = "SELECT * FROM " + tableName + " ;";
            transactionCursor = database.rawQuery(SQL, null);
            if ((transactionCursor != null)&&(transactionCursor.getCount()>0)) {
                numRows = transactionCursor.getCount();
            } else {
                numRows = 0;
            }
            transactionCursor.close();
        }
        return numRows;
    }

    public void clearTables() {
        if ((database != null) && (database.isOpen())) {
            // Only User_table is emptied, the same as DeleteUserOnLogout; lead and preference rows
            // stay.
            database.execSQL("DELETE FROM User_table");
            log(TAG, "Tables Cleared.");
        }
    }

    public void clearTable(String tableName) {
        if ((database != null) && (database.isOpen())) {
            // tableName goes into the SQL verbatim; DELETE without WHERE empties the table but
            // keeps its schema.
            database.execSQL("DELETE FROM " + tableName);
            log(TAG, "Tables Cleared.");
        }
    }


    public void DeleteUserOnLogout() {
        if ((database != null) && (database.isOpen())) {
            database.execSQL("DELETE FROM User_table");
        }
    }

    public long saveEventoLead (AllLeads lead) {
        String visitorNumber = lead.getVisitorNumber();
        String userId = lead.getUserId();
        String eventId = lead.getEventId();
        // The triple VisitorNumber, UserID and EventId identifies a lead; whether it is already
        // stored decides insert versus update below.
        boolean isExist = isLeadExist(lead.getVisitorNumber(), lead.getUserId(), lead.getEventId());

        Log.d(TAG, "inserting AllLeads: " + lead.toString());
        long key = 0;
        if ((database != null) && (database.isOpen())) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(DatabaseConfig.LeadTable.VisitorNumber,lead.getVisitorNumber());
            initialValues.put(DatabaseConfig.LeadTable.FirstName,lead.getFirstName());
            initialValues.put(DatabaseConfig.LeadTable.LastName,lead.getLastName());
            initialValues.put(DatabaseConfig.LeadTable.Company,lead.getCompany());
            initialValues.put(DatabaseConfig.LeadTable.Email,lead.getEmail());
            initialValues.put(DatabaseConfig.LeadTable.Mobile,lead.getMobile());
            initialValues.put(DatabaseConfig.LeadTable.Lead,lead.getLead());
            initialValues.put(DatabaseConfig.LeadTable.Notes,lead.getNotes());
            initialValues.put(DatabaseConfig.LeadTable.DeviceId,lead.getDeviceId());
            initialValues.put(DatabaseConfig.LeadTable.UserID,lead.getUserId());
            initialValues.put(DatabaseConfig.LeadTable.IsSync,lead.getIsSync());
            initialValues.put(DatabaseConfig.LeadTable.EditDate,lead.getEditDate());
            initialValues.put(DatabaseConfig.LeadTable.EventId,lead.getEventId());
            initialValues.put(DatabaseConfig.LeadTable.VisitorId,lead.getVisitorId());
            initialValues.put(DatabaseConfig.LeadTable.JobTitle,lead.getJobTitle());
            initialValues.put(DatabaseConfig.LeadTable.Country,lead.getCountry());
            initialValues.put(DatabaseConfig.LeadTable.UserName,lead.getUserName());
            // ID is never put, so an insert gets a fresh rowid and an update keeps each matched
            // row's existing ID.
            if(!isExist)
                key = database.insert(DatabaseConfig.LeadTable.TABLE_NAME, null, initialValues);
            else
            {
                // Updates every row matching the triple, with the arguments bound in the same
                // order as the placeholders.
                String whereClause = DatabaseConfig.LeadTable.VisitorNumber + " = ? AND "+DatabaseConfig.LeadTable.UserID+" = ? AND "+DatabaseConfig.LeadTable.EventId+" = ?";
                database.update(DatabaseConfig.LeadTable.TABLE_NAME, initialValues, whereClause, new String[]{visitorNumber,userId,eventId});
            }
        }
        // Returns the rowid after an insert (-1 if it failed) and 0 after an update or with a
        // closed database; for example, the first save of visitor V1 for user U at event E returns
        // its new ID, and saving V1/U/E again overwrites those rows and returns 0.
        return key;
    }
    public boolean isLeadExist(String visitorNumber, String userId, String eventId) {
        boolean bExist = false;
        if ((database != null) && (database.isOpen())) {
            // Placeholders run VisitorNumber, EventId, UserID, and the argument array follows that
            // order rather than the parameter list's.
            String selectQuery = "SELECT * FROM " + DatabaseConfig.LeadTable.TABLE_NAME + " WHERE " + DatabaseConfig.LeadTable.VisitorNumber + " = ? AND " + DatabaseConfig.LeadTable.EventId + " = ? AND " + DatabaseConfig.LeadTable.UserID + " = ?";
            Cursor pCursor = database.rawQuery(selectQuery, new String[]{visitorNumber, eventId, userId});
            if (pCursor != null && pCursor.getCount() > 0)
                bExist = true;
            pCursor.close();
        }
        return bExist;
    }
    public ArrayList<AllLeads> getAllLeads(String userId,String eventId) {
        ArrayList<AllLeads> arrayList = new ArrayList<AllLeads>();
        if ((database != null) && (database.isOpen())) {
            String whereClause = DatabaseConfig.LeadTable.UserID + " = ? AND " + DatabaseConfig.LeadTable.EventId + " = ?";
            Cursor eventoCursor = database.rawQuery("SELECT * FROM " + DatabaseConfig.LeadTable.TABLE_NAME + " WHERE " +whereClause, new String[]{userId,eventId});
            // Each row is handed to the AllLeads Cursor constructor while the cursor sits on it;
            // with no ORDER BY, row order is whatever SQLite returns.
            while (eventoCursor.moveToNext()) {
                arrayList.add(new AllLeads(eventoCursor));
            }
            eventoCursor.close();
        }
        return arrayList;
    }
    /**
     * The third argument is matched against the IsSync column.
     */
    public ArrayList<AllLeads> getAllLeads(String userId, String eventId, String isSync) {

        ArrayList<AllLeads> arrayList = new ArrayList<AllLeads>();
        if ((database != null) && (database.isOpen())) {
            // IsSync is a TEXT column and the argument is bound as a string, so the match is on
            // exact text.
            String whereClause =    DatabaseConfig.LeadTable.UserID    + " = ? AND " +
                    DatabaseConfig.LeadTable.EventId + " = ? AND " +
                    DatabaseConfig.LeadTable.IsSync     + " = ?";
            Cursor eventoCursor = database.rawQuery("SELECT * FROM " + DatabaseConfig.LeadTable.TABLE_NAME + " WHERE " + whereClause, new String[]{userId,eventId,isSync});

            while (eventoCursor.moveToNext()) {
                arrayList.add(new AllLeads(eventoCursor));
            }
            eventoCursor.close();
        }
        return arrayList;
    }
    public void deleteSavedLog(String id) {
        if ((database != null) && (database.isOpen())) {
            // Deletes from User_table by its integer ID; the bound string takes the column's
            // numeric affinity in the comparison, so "5" matches ID 5.
            String deleteQuery = "DELETE FROM User_table WHERE ID= ?";
            database.execSQL(deleteQuery, new Object[]{id});
        }
    }

}
