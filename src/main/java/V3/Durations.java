/*
 * Takes any Number of seconds, truncates it to an int and words it as TimeFormat.formatDuration
 * does.
 */
package V3;

import T1.TimeFormat;

/**
 * A number of seconds in words.
 */
public class Durations {
    public static String format(Number seconds) {
        return TimeFormat.formatDuration(seconds.intValue());
    }
}
