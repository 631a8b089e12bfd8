/*
 * Static wrapper around the app's default SharedPreferences, taken from the application context.
 * Reads go through one lazily cached SharedPreferences instance. Every put and remove goes through
 * one cached Editor and calls apply at once, so each change is written in the background. Both
 * caches are built on first use, so the application context must exist before any call.
 */
package za.co.zalbezo.dealeredit.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

import za.co.zalbezo.dealeredit.DealerEditApplication;

public final class PreferenceUtil {

    private static SharedPreferences prefs;
    /**
     * One Editor is kept for the life of the process, and every write method shares it.
     */
    private static SharedPreferences.Editor prefsEditor;

    private PreferenceUtil() {
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getPrefsEditor().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefsEditor().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getPrefsEditor().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getPrefsEditor().putLong(key, value).apply();
    }


    public static boolean contains(String key) {
        return getPrefs().contains(key);
    }

    public static void remove(String key) {
        getPrefsEditor().remove(key).apply();
    }

    /**
     * Queues each removal on the shared editor and applies them once as a batch; a null list does
     * nothing, and an empty list still calls apply.
     */
    public static void remove(List<String> keys) {
        if (keys != null) {
            SharedPreferences.Editor editor = getPrefsEditor();

            for (String key : keys) {
                editor.remove(key);
            }

            editor.apply();
        }
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(DealerEditApplication.getAppContext());
        }
        return prefs;
    }

    /**
     * Builds its own SharedPreferences lookup rather than calling getPrefs, so the two fields are
     * filled on their own.
     */
    private static SharedPreferences.Editor getPrefsEditor() {
        if (prefsEditor == null) {
            prefsEditor = PreferenceManager.getDefaultSharedPreferences(DealerEditApplication.getAppContext()).edit();
        }
        return prefsEditor;
    }

}
