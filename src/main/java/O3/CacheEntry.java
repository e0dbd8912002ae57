/*
 * Holds one cached value whose expiry is fixed in epoch seconds when the entry is built.
 */
package O3;

import V3.Clock;

/**
 * A cached value under its key; it expires ttl seconds after it is made (0: never).
 */
public class CacheEntry {
    public String key;
    public Object value;
    long expiresAt;

    public CacheEntry(String key, Object value, long ttl) {
        this.key = key;
        this.value = value;
        // A ttl of 60 made at second 1000 gives 1060; a ttl of 0 stays 0.
        expiresAt = ttl == 0 ? 0 : Clock.now() + ttl;
    }
}
