package common;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Small list, number and logging helpers.
 */
public class AppUtils {
    public static ArrayList<String> toList(Collection<String> items) {
        return new ArrayList<>(items);
    }

    public static ArrayList<String> toList(String[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static String join(List<String> items, String separator) {
        return String.join(separator, items);
    }

    public static String[] toArray(List<String> items) {
        return items.toArray(new String[0]);
    }

    /** Numbers read from JSON come as Double. */
    public static int toInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    public static String formatNumber(int value) {
        return String.format("%,d", value);
    }

    /** The app's event log (Logcat). */
    public static void logEvent(String name, Map params) {
        Log.i("event", name + " " + params);
    }
}
