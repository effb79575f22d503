package com.braritec.leadretrieval.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import com.braritec.leadretrieval.application.EventoLeadApplication;
import com.braritec.leadretrieval.globals.Globals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared preferences in Globals.PrefConstants.APP_PREFS, email check and date helpers.
 */
public class Utils {

    private static SharedPreferences getPrefs() {
        return EventoLeadApplication.getAppContext().getSharedPreferences(Globals.PrefConstants.APP_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Gives "" when the key is unset.
     */
    public static String getStringPrefs(String key) {
        return getPrefs().getString(key, "");
    }

    public static boolean getBoolPrefs(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * A null value removes the key.
     */
    public static void setPrefs(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static void setPrefs(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getCurrentDateOrTime(String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date());
    }

    /**
     * True once current is past end, both in the given format. A date that can't be parsed gives
     * false.
     */
    public static boolean compareDate(String current, String end, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        try {
            return dateFormat.parse(current).after(dateFormat.parse(end));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Rewrites date from one format to the other; gives fallback when it can't be parsed.
     */
    public static String convertStringDateFormatFromOneToOther(String date, String from, String to, String fallback) {
        try {
            Date parsed = new SimpleDateFormat(from, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(to, Locale.ENGLISH).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return fallback;
        }
    }
}
