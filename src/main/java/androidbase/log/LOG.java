/*
 * Sends messages and throwables to android.util.Log under the single tag TAG, with one method per
 * level.
 */
package androidbase.log;

import android.util.Log;

/**
 * Logging wrapper over android.util.Log with one tag for the whole app.
 */
public class LOG {
    private static final String TAG = "LOG";

    /**
     * String.valueOf turns a null message into the text "null" before it reaches Log.
     */
    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
    /**
     * Throwable-only overloads log an empty message with the stack trace.
     */
    public static void d(Throwable t) { Log.d(TAG, "", t); }

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void e(Throwable t) { Log.e(TAG, "", t); }
    public static void e(String msg, Throwable t) { Log.e(TAG, String.valueOf(msg), t); }

    public static void w(String msg) { Log.w(TAG, String.valueOf(msg)); }
    public static void w(Throwable t) { Log.w(TAG, "", t); }
    public static void w(String msg, Throwable t) { Log.w(TAG, String.valueOf(msg), t); }

    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void i(Throwable t) { Log.i(TAG, "", t); }
}
