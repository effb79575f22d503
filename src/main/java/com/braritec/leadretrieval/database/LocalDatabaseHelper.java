package com.braritec.leadretrieval.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LocalDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "LocalDatabaseHelper";
    public static final String TABLE_LEAD = "Lead_Table";
    public static final String COLUMN_JOB_TITLE = "JobTitle";
    public static final String COLUMN_COUNTRY = "Country";
    public static final String COLUMN_USERNAME = "UserName";
    private static final String ENCODING_SETTING = "PRAGMA encoding ='windows-1256'";
    /**
     * Each ALTER adds one lead column; SQLite rejects ADD COLUMN for a name already present, so
     * these assume the lead table was created without it.
     */
    private static final String DATABASE_ALTER_JOB_TITLE = "ALTER TABLE " + TABLE_LEAD+ " ADD COLUMN " + COLUMN_JOB_TITLE + " TEXT;";
    private static final String DATABASE_ALTER_COUNTRY = "ALTER TABLE " + TABLE_LEAD + " ADD COLUMN " + COLUMN_COUNTRY + " TEXT;";
    private static final String DATABASE_ALTER_USER_NAME = "ALTER TABLE " + TABLE_LEAD + " ADD COLUMN " + COLUMN_USERNAME + " TEXT;";

    public LocalDatabaseHelper (Context context) { super(context, DatabaseConfig.LOCAL_DATABASE_NAME, null, DatabaseConfig.DATABASE_VERSION);}

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.d(TAG, "onCreate()");
        database.execSQL(DatabaseConfig.LeadTable.QUERY_CREATE_TABLE);
        database.execSQL(DatabaseConfig.UserTable.QUERY_CREATE_TABLE);
        database.execSQL(DatabaseConfig.PreferenceTable.QUERY_CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade()");
        if (newVersion > oldVersion) {
            Log.d(LocalDatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL(DATABASE_ALTER_JOB_TITLE);
            db.execSQL(DATABASE_ALTER_COUNTRY);
            db.execSQL(DATABASE_ALTER_USER_NAME);
            // Only the preference table is dropped and rebuilt, so stored preferences are lost;
            // lead rows keep their data and the three new columns start as NULL, and the user
            // table is created if absent.
            db.execSQL("DROP TABLE IF EXISTS " + DatabaseConfig.PreferenceTable.TABLE_NAME);
            db.execSQL(DatabaseConfig.UserTable.QUERY_CREATE_TABLE);
            db.execSQL(DatabaseConfig.PreferenceTable.QUERY_CREATE_TABLE);
        }
    }


    @Override
    public void onOpen(SQLiteDatabase db) {

        if (!db.isReadOnly()) {
            db.execSQL(ENCODING_SETTING);
        }
    }
}
