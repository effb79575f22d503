/*
 * Holds the SQLite schema as string constants: the database file name and version, plus one nested
 * class per table with its table name, column names and the CREATE or query statements built from
 * them. LocalDatabaseHelper runs the lead, user and preference CREATE statements, and
 * LocalDatabaseManager uses the column names and preference statements when it reads and writes
 * rows. Each CREATE uses IF NOT EXISTS, so running one against a database that already has the
 * table leaves that table untouched. Every column except the integer ID keys is declared TEXT.
 */
package com.braritec.leadretrieval.database;

public class DatabaseConfig {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes an
     * existing database go through LocalDatabaseHelper.onUpgrade on its next open.
     */
    public static final int DATABASE_VERSION = 2;
    //Database name
    public static final String LOCAL_DATABASE_NAME = "leadretrieval.db";
    /**Constructor*/
    public DatabaseConfig() {}
    /**User Table*/
    public static class UserTable {
        public static final String TABLE_NAME = "User_table";
        /**
         * Declared INTEGER PRIMARY KEY below, so SQLite fills it with the rowid when an insert
         * leaves it out; LocalDatabaseManager.deleteSavedLog deletes by this column.
         */
        public static final String COLUMN_ID = "ID";
        public static final String Id = "id";
        public static final String User_Name = "user_name";
        public static final String Password = "password";
        public static final String Child_Name = "child_name";
        public static final String Father_Name = "father_name";
        public static final String Family_Name = "family_name";
        public static final String Age = "age";
        public static final String Dob_Month = "dob_month";
        public static final String Dob_Day = "dob_day";
        public static final String Dob_Year = "dob_year";
        public static final String Email = "email";
        public static final String Mobile = "mobile";
        public static final String Gender = "gender";
        public static final String Emirates = "emirates";
        public static final String Nationality = "nationality";
        public static final String Residence = "residence";
        public static final String Diagnosis = "diagnosis";
        public static final String Services = "services";
        public static final String Does_Go_School = "does_go_school";
        /**
         * Sorted numerically by the integer key.
         */
        public static final String QUERY_SELECT_ALL ="SELECT * FROM " + TABLE_NAME +  " ORDER BY " + COLUMN_ID + " ASC;";
        /**
         * Executed from both onCreate and onUpgrade. SQLite ignores case in column names, so Id
         * ("id") is the COLUMN_ID column and is not declared again.
         */
        public static final String QUERY_CREATE_TABLE="CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY,  " +
                User_Name + " TEXT ,  " + Password + " TEXT,  " + Child_Name + " TEXT,  " + Father_Name + " TEXT,  " + Family_Name + " TEXT,  " +
                Age + " TEXT,  " + Dob_Month + " TEXT,  " + Dob_Day + " TEXT,  " + Dob_Year + " TEXT ,  " + Email + " TEXT ,  " + Mobile + " TEXT ,  "
                + Gender + " TEXT,  " + Emirates + " TEXT,  " + Nationality + " TEXT,  " + Diagnosis + " TEXT,  " + Residence + " TEXT,  "
                + Services + " TEXT,  " + Does_Go_School + " TEXT  "+ " );";
        public UserTable() {}
    }
    /**Saved Account Table*/
    public static class SavedAccountTable {
        public static final String TABLE_NAME = "savedaccount";
        public static final String USER_NAME = "User_Name";
        public static final String USER_IMAGE = "User_Image";
        public static final String USER_EMAIL = "User_Email";
        /**
         * USER_IMAGE is NOT NULL UNIQUE, so no two rows can share an image value and an insert
         * repeating one fails the constraint.
         */
        public static final String QUERY_CREATE_TABLE="CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                USER_IMAGE + " TEXT NOT NULL UNIQUE,  " + USER_NAME + " TEXT NOT NULL, " + USER_EMAIL + " TEXT" + ");";
        public SavedAccountTable() {}
    }
    /**Table that will use to store preferences*/
    public static class PreferenceTable {
        public static final String TABLE_NAME = "preference";
        public static final String COLUMN_KEY = "key" ;
        public static final String COLUMN_VALUE = "value" ;
        /**
         * key is NOT NULL UNIQUE, giving at most one row per key, which is what lets REPLACE INTO
         * overwrite a key's value instead of adding a second row.
         */
        public static final String QUERY_CREATE_TABLE="CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_KEY + " TEXT NOT NULL UNIQUE,  " + COLUMN_VALUE + " TEXT NOT NULL " + ");";
        public static final String SELECT_ALL_PREFRENCES_QUERY = "SELECT * FROM "+TABLE_NAME+" ;";
        public static final String SELECT_PREFRENCE_VALUE_BY_KEY_QUERY = "SELECT value FROM preference WHERE key = ? ;";
        /**
         * Positional values in table column order, key then value; because key is UNIQUE, REPLACE
         * deletes any row with the same key before inserting.
         */
        public static final String REPLACE_PREFRENCE_VALUE_BY_KEY_QUERY = "REPLACE INTO preference VALUES( ? , ?)";
        /**
         * Bind the value first and the key second, matching the placeholder order;
         * LocalDatabaseManager.updatePreference passes them that way.
         */
        public static final String UPDATE_PREFRENCE_VALUE_BY_KEY_QUERY = "UPDATE preference SET value = ? WHERE key = ?;";
        public PreferenceTable () {}
    }
    /**
     * A lead is identified by VisitorNumber, UserID and EventId together; the schema puts no
     * constraint on that triple, so LocalDatabaseManager checks for it before choosing insert or
     * update.
     */
    public static class LeadTable {

        public static final String TABLE_NAME = "Lead_Table";
        public static final String COLUMN_ID = "ID";
        public static final String VisitorNumber = "VisitorNumber";
        public static final String FirstName = "FirstName";
        public static final String LastName = "LastName";
        public static final String Company = "Company";
        public static final String Email = "Email";
        public static final String Mobile = "Mobile";
        public static final String Lead = "Lead";
        public static final String DeviceId = "DeviceId";
        public static final String UserID = "UserID";
        public static final String EditDate = "EditDate";
        /**
         * Stored as TEXT like every other lead field, so filtering leads by sync state compares
         * strings.
         */
        public static final String IsSync = "IsSync";
        public static final String VisitorId = "VisitorId";
        public static final String EventId = "EventId";
        public static final String Notes = "Notes";
        public static final String JobTitle = "JobTitle";
        public static final String Country = "Country";
        public static final String UserName = "UserName";

        public static final String QUERY_SELECT_ALL ="SELECT * FROM " + TABLE_NAME +  " ORDER BY " + COLUMN_ID + " ASC;";
        /**
         * Builds every lead column at once for a new database; an upgraded database gets JobTitle,
         * Country and UserName through LocalDatabaseHelper's ALTER TABLE statements instead.
         */
        public static final String QUERY_CREATE_TABLE="CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY," +
                VisitorNumber + " TEXT ,  " + FirstName + " TEXT ,  " + LastName + " TEXT ,  " + Company + " TEXT ,  " + Email + " TEXT ,  " + Mobile +
                " TEXT ,  " + Lead + " TEXT ,  " + DeviceId + " TEXT ,  " + UserID + " TEXT ,  " + EditDate + " TEXT ,  " + IsSync + " TEXT ,  " +
                VisitorId + " TEXT ,  " + EventId + " TEXT ,  " + JobTitle + " TEXT ,  " + Country + " TEXT ,  " + UserName + " TEXT ,  " +
                Notes + " TEXT   "+ " );";

        public LeadTable() {}
    }
}
