/*
 * Joda date helpers: truncating a date to midnight and turning minutes into short hour-minute
 * text.
 */
package util;

import org.joda.time.DateTime;

/**
 * Date helpers on Joda dates.
 */
public class DateUtils {
    public static DateTime startOfDay(DateTime date) {
        return date.withTimeAtStartOfDay();
    }

    /** For example 90 minutes gives "1h 30m". */
    public static String formatDuration(int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        // Under an hour only minutes show: 45 gives "45m".
        if (hours == 0) {
            return rest + "m";
        }
        // Whole hours drop the minutes: 120 gives "2h".
        return rest == 0 ? hours + "h" : hours + "h " + rest + "m";
    }
}
