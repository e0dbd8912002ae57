/*
 * Reads the current time as whole epoch seconds and formats counts of seconds, the long form
 * through TimeFormat.
 */
package V3;

import T1.TimeFormat;

/**
 * The time in epoch seconds, and spans of seconds as text.
 */
public class Clock {
    public static long now() {
        // Integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    public static String formatDuration(int seconds) {
        return TimeFormat.formatDuration(seconds);
    }

    /** The largest unit only, to fit a small ring: "45s", "2m" or "1h". */
    public static String formatShort(int seconds) {
        if (seconds < 60) return seconds + "s";
        // Truncates: 125 gives "2m" and 3599 gives "59m".
        return seconds < 3600 ? seconds / 60 + "m" : seconds / 3600 + "h";
    }
}
