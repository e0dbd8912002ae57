/*
 * Stores CacheEntry objects as JSON strings in a private preferences file, each under its entry's
 * key, and decodes them on read while hiding expired ones.
 */
package O3;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallatec.qualera.AppController;
import com.google.gson.Gson;

import V3.Clock;

/**
 * A lasting key to value cache; values are kept as JSON and come back as Gson reads them.
 */
public class ResponseCache {
    private final SharedPreferences entries =
            AppController.getInstance().getSharedPreferences("response_cache", Context.MODE_PRIVATE);

    public void put(CacheEntry entry) {
        // The whole entry is encoded, expiry included. apply writes to disk in the background and
        // replaces any entry under the same key.
        entries.edit().putString(entry.key, new Gson().toJson(entry)).apply();
    }

    public boolean contains(String key) {
        return get(key) != null;
    }

    /** The entry, or null when there is none or it has expired. */
    public CacheEntry get(String key) {
        // A missing key yields a null string, which Gson decodes to null.
        CacheEntry entry = new Gson().fromJson(entries.getString(key, null), CacheEntry.class);
        // Expired entries are only hidden here; they stay stored until the same key is put again.
        return entry == null || entry.expiresAt != 0 && entry.expiresAt < Clock.now() ? null : entry;
    }
}
