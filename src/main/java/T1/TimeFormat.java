/*
 * Turns counts of seconds into clock text, words, or a date in a given pattern.
 */
package T1;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times in seconds as text.
 */
public class TimeFormat {
    /** As a clock shows it: "1:05" or "1:01:05". */
    public static String formatTime(int seconds) {
        return DateUtils.formatElapsedTime(seconds);
    }

    /** In words: "45 s", "2 min 5 s" or "1 h 1 min". */
    public static String formatDuration(int seconds) {
        if (seconds < 60) return seconds + " s";
        if (seconds < 3600) return seconds / 60 + " min " + seconds % 60 + " s";
        // Past an hour the seconds are dropped: 3665 gives "1 h 1 min".
        return seconds / 3600 + " h " + seconds % 3600 / 60 + " min";
    }

    public static String formatDate(long epochSeconds, String pattern) {
        // Epoch seconds become milliseconds for Date, and Locale.US keeps month and day names in
        // English.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(epochSeconds * 1000));
    }
}
