package app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.fast.foodtracker.application.FoodTrackerApplication;

/**
 * Key-value storage of the app's settings and flags in SharedPreferences. Every method
 * initializes the storage itself when initialize() has not run yet.
 */
public class DataCleaner {

    /**
     * Renaming this opens a different preferences file, so every value stored under the old name
     * would read as its default.
     */
    private static final String PREFS_NAME = "food_tracker_prefs";
    private static final int DEFAULT_REMINDER_HOUR = 20;
    private static final int DEFAULT_REMINDER_MINUTE = 0;

    /**
     * Null until the first initialize(); prefs() fills it on first use.
     */
    private static SharedPreferences preferences;

    /**
     * Needs the application context, so it runs once FoodTrackerApplication has set it.
     */
    public static void initialize() {
        preferences = FoodTrackerApplication.getAppContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (preferences == null) {
            initialize();
        }
        return preferences;
    }

    /**
     * False when the key was never written.
     */
    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background; reads made right after it already see the new
        // value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * 0 when the key was never written.
     */
    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * The stored reminder hour. The first read stores the default of 20 (8 PM), so getInt of the
     * same key returns the same value afterwards.
     */
    public static int getHour(String key) {
        return getOrStoreDefault(key, DEFAULT_REMINDER_HOUR);
    }

    /**
     * The stored reminder minute, 0 by default (stored on the first read, like getHour).
     */
    public static int getMinute(String key) {
        return getOrStoreDefault(key, DEFAULT_REMINDER_MINUTE);
    }

    private static int getOrStoreDefault(String key, int defaultValue) {
        // Checks contains() rather than the value, so a stored 0 (hour 0 or minute 0) is kept and
        // not reset to the default.
        if (!prefs().contains(key)) {
            putInt(key, defaultValue);
        }
        return getInt(key);
    }
}
