/*
 * Persists values under string keys as Gson JSON in a private preferences file, and reads them
 * back by type.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Keeps the note pad's drawing, typed note and pen settings between visits (as JSON in preferences).
 */
public class NoteStore {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public NoteStore(Context context) {
        prefs = context.getSharedPreferences("note_store", Context.MODE_PRIVATE);
    }

    /**
     * type carries generic information, such as a list's element type; def is returned only when
     * the key was never written.
     */
    public <T> T get(String key, Type type, T def) {
        String json = prefs.getString(key, null);
        return json == null ? def : gson.fromJson(json, type);
    }

    public void put(String key, Object value) {
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }
}
