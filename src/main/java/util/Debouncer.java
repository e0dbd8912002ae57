/*
 * Delays an action by 400 ms on the main looper, restarting the delay each time trigger() is
 * called.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an action on the main thread once calls to trigger() have paused for a moment.
 */
public class Debouncer {
    private static final long DELAY_MILLIS = 400;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable action;

    public Debouncer(Runnable action) {
        this.action = action;
    }

    public void trigger() {
        // Dropping the pending post means three quick triggers run the action once, 400 ms after
        // the last one.
        handler.removeCallbacks(action);
        handler.postDelayed(action, DELAY_MILLIS);
    }
}
