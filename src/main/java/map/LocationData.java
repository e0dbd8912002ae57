/*
 * Wraps one location's item to mode to answer map and answers lookups on it.
 */
package map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One map location: its items, each with an answer per game mode.
 */
public class LocationData {
    private final Map<String, Map<String, String>> items;

    public LocationData(Map<String, Map<String, String>> items) {
        this.items = items;
    }

    /** The game modes when modes is true, else the items. */
    public List<String> getItems(boolean modes) {
        // The modes listed are those of the first item only; with no items at all, next() throws
        // NoSuchElementException.
        return new ArrayList<>(modes ? items.values().iterator().next().keySet() : items.keySet());
    }

    public String getAnswer(String item, String mode) {
        // An unknown item throws NullPointerException; an unknown mode returns null.
        return items.get(item).get(mode);
    }
}
