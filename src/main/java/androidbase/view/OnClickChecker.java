package androidbase.view;

import android.os.SystemClock;

/**
 * Double-tap guard: a click counts only when the last counted one is at least 600 ms ago.
 */
public class OnClickChecker {
    private static final long MIN_INTERVAL_MS = 600;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    public static synchronized boolean isValid() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
