/*
 * Static helpers plus one shared TextToSpeech engine: speak creates it on first use, stopSpeaking
 * interrupts it, and onExit shuts it down and clears the reference so a later speak builds a new
 * one.
 */
package common;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.gallatec.qualera.AppController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Small list, number and logging helpers.
 */
public class AppUtils {
    public static ArrayList<String> toList(Collection<String> items) {
        // A new ArrayList, so the result can grow or shrink independently of the source.
        return new ArrayList<>(items);
    }

    public static ArrayList<String> toList(String[] items) {
        // Copied out of the fixed-size Arrays.asList view so the result can be resized.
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
        // Numbers are truncated, e.g. 3.9 gives 3; anything else goes through its string form, so
        // "42" gives 42 while "3.5" or null throw NumberFormatException.
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    public static String formatNumber(int value) {
        // Groups digits by the default locale, e.g. 1234567 gives "1,234,567" in an English
        // locale.
        return String.format("%,d", value);
    }

    /** The app's event log (Logcat). */
    public static void logEvent(String name, Map params) {
        Log.i("event", name + " " + params);
    }

    private static TextToSpeech speech;

    /** Reads the text aloud; the engine starts on first use and speaks once it is ready. */
    public static void speak(String text, UtteranceProgressListener listener) {
        if (speech == null) {
            // On first use the text is spoken from the engine's init callback, so it waits until
            // the engine has started.
            speech = new TextToSpeech(AppController.getInstance(), status -> say(text, listener));
        } else {
            say(text, listener);
        }
    }

    private static void say(String text, UtteranceProgressListener listener) {
        speech.setOnUtteranceProgressListener(listener);
        // QUEUE_FLUSH drops anything still being spoken; the fixed utterance id "speech" is the
        // one the progress listener receives.
        speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speech");
    }

    public static void stopSpeaking() {
        if (speech != null) {
            speech.stop();
        }
    }

    /** For example 1990 gives "1990 to 2025" in 2025. */
    public static String formatYears(int firstYear) {
        // Reads the device's current year on each call.
        return firstYear + " to " + Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Releases the speech engine when the app is left. */
    public static void onExit() {
        if (speech != null) {
            speech.shutdown();
            // Cleared so the next speak starts a fresh engine.
            speech = null;
        }
    }
}
