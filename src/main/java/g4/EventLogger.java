/*
 * Writes each event as one info log line in the form type [category] message, followed by the info
 * map.
 */
package g4;

import android.util.Log;

import java.util.Map;

/**
 * The app's event feed (Logcat, tag "EventLogger").
 */
public class EventLogger {
    public static void log(String category, String message, String type, Map<String, String> info) {
        Log.i("EventLogger", type + " [" + category + "] " + message + " " + info);
    }
}
