/*
 * Thin wrapper over android.util.Log that prefixes every tag with ADE: and routes all levels
 * through isLoggingEnabled. Because that check returns false, every call here writes nothing.
 */
package za.co.zalbezo.dealeredit.util;

import android.util.Log;

public final class LogUtil {

    /**
     * Prepended to the class name to form the tag, for example ADE:DbUtil.
     */
    private static final String TAG_PREFIX = "ADE:";

    private LogUtil() {
    }

    public static void d(String className, String message) {
        // Passing null as the throwable logs only the message.
        d(className, message, null);
    }

    private static void d(String className, String message, Throwable exception) {
        if (isLoggingEnabled()) {
            Log.d(createTag(className), message, exception);
        }
    }

    public static void i(String className, String message) {
        i(className, message, null);
    }

    private static void i(String className, String message, Throwable exception) {
        if (isLoggingEnabled()) {
            Log.i(createTag(className), message, exception);
        }
    }

    public static void w(String className, String message) {
        w(className, message, null);
    }

    public static void w(String className, String message, Throwable exception) {
        if (isLoggingEnabled()) {
            Log.w(createTag(className), message, exception);
        }
    }

    public static void e(String className, String message) {
        e(className, message, null);
    }

    public static void e(String className, String message, Throwable exception) {
        if (isLoggingEnabled()) {
            Log.e(createTag(className), message, exception);
        }
    }

    private static String createTag(String className) {
        return TAG_PREFIX + className;
    }

    /**
     * Single switch for all four levels; changing this return value turns logging on for every
     * method in the class.
     */
    private static boolean isLoggingEnabled() {
        return false;
    }
}
