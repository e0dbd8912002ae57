/*
 * Wraps one private preferences file with typed getters and setters that default to "" and 0, and
 * names a few of its keys. getInstance builds the wrapper from the application object and builds a
 * new one whenever that object changes.
 */
package V3;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallatec.qualera.AppController;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class AppPreferences {
    private static AppPreferences instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** One instance per application object. */
    public static synchronized AppPreferences getInstance() {
        // The context is compared by identity, so a different application object gets a new
        // wrapper.
        if (instance == null || instance.context != AppController.getInstance()) {
            instance = new AppPreferences(AppController.getInstance());
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key reads as "", the same as a stored empty string.
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return getIntOrDefault(key, 0);
    }

    public int getIntOrDefault(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background and reports no failure.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value, boolean commitNow) {
        SharedPreferences.Editor editor = prefs.edit().putInt(key, value);
        if (commitNow) {
            // commit writes before it returns; apply writes in the background.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /** The push messaging token that the server sync sends. */
    public void saveToken(String token) {
        putString("fcm_token", token);
    }

    public String getToken() {
        return getString("fcm_token");
    }

    /** Result lists show one line a row. */
    public boolean isCompactMode() {
        // Only a stored 1 turns this on; a missing key reads as 0.
        return getInt("compact_results") == 1;
    }

    /** The classroom subjects the user chose, as a JSON list ("" for none). */
    public String getSelectedSubjects() {
        return getString("selected_subjects");
    }

    public void setSelectedSubjects(String json) {
        putString("selected_subjects", json);
    }

    /** The classroom subjects known when the choice was made, as a JSON list. */
    public String getSubjectList() {
        return getString("subject_list");
    }

    public void setSubjectList(String json) {
        putString("subject_list", json);
    }
}
