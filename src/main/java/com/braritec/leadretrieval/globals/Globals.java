/*
 * Holds the app's shared constants in nested holder classes: server base addresses, a request
 * code, and the keys and values used in the app's preferences. Device details, font files and date
 * patterns sit at the top level. Every field is public, static and not final, so any code can
 * reassign one at run time and every later reader sees the new value.
 */
package com.braritec.leadretrieval.globals;

public class Globals {

    /**
     * Base addresses for the mobile API and for event and user photo files; each one ends in a
     * slash.
     */
    public static class WebServices {
        public static String BASE_URL = "https://app-server.example/API/MobileAPI/";
        public static String BASE_URL_EVENT = "https://app-server.example/FileServer/Event/Photos/";
        public static String BASE_USER_PROFILE = "https://app-server.example/FileServer/User/Photos/";
    }

    public static class RequestCodes {
        public static int REQUEST_CODE_LOGIN = 100;
    }

    /**
     * APP_PREFS names the preferences store, and the other strings are keys or stored values used
     * with it.
     */
    public static class PrefConstants {
        public static String APP_PREFS = "evento_lead_prefs";
        public static String IS_LOGIN = "is_login";
        public static String USER_NAME = "user_name";
        public static String DEVICE_ID = "device_id";
        public static String LOGIN_RESPONSE = "login_response";
        public static String EVENT_RESPONSE = "event_response";
        public static String LEAD_DATA = "lead_data";
        public static String NFC_DATA = "nfc_data";
        public static String BARCODE_DATA = "barcode_data";
        public static String ALL_LEADS = "all_leads";
        public static String BARCODE_FORMAT = "barcode_format";
        public static String COLD = "Cold";
        public static String WARM = "Warm";
        public static String HOT = "Hot";
        public static String DASHBOARD_SYNC_TIME = "dashboard_sync";
        /**
         * SHOW_LEADS holds the same string as ALL_LEADS, so reads and writes under either name
         * reach one stored entry.
         */
        public static String SHOW_LEADS = "all_leads";
        public static String SYNC_FALSE = "sync_false";
        public static String SYNC_TRUE = "sync_true";
        public static String LOAD_LEADS = "load_leads";
    }

    public static String DEVICE_ID = "";
    public static String DEVICE_VERSION = "7.0";
    public static String USER_ID = "";
    public static String DEVICE_PLATFORM = "android";
    public static String DEVICE_MODEL = "android";
    /**
     * The bare font file names and the _PATH forms under the fonts/ folder name the same two
     * files, so a rename must change both.
     */
    public static String FONT_REGULAR = "SFUIText-Regular.ttf";
    public static String FONT_BOLD = "SFUIText-BoldG1.ttf";
    public static String FONT_REGULAR_PATH = "fonts/SFUIText-Regular.ttf";
    public static String FONT_BOLD_PATH = "fonts/SFUIText-BoldG1.ttf";
    /**
     * These are patterns in Java's SimpleDateFormat letter syntax: DATE_SYNCED uses HH, a 24-hour
     * clock, while DATE_ADDED uses hh with the a marker, so its hours run 1 to 12 followed by AM
     * or PM.
     */
    public static String DATE_SYNCED = "dd/MM/yyyy HH:mm:ss";
    public static String DATE_EVENT_FORMAT = "yyyy/MM/dd";
    public static String DATE_EVENT = "E, MMM d yyyy";
    public static String DATE_ADDED = "yyyy-MM-dd hh:mm:ss a";
}
