/*
 * Formats byte counts with binary units, and offers null-aware text checks and a word search.
 */
package T1;

import java.util.Arrays;
import java.util.Locale;

/**
 * File sizes as text, and small text checks.
 */
public class FileSizeFormatter {
    /** "512 B", "1.5 KB", "2.0 MB". */
    public static String format(long bytes) {
        if (bytes < 1024) return bytes + " B";
        // The power of 1024 picks the unit: for 1536 bytes the log ratio is 1.06, so the unit is 1
        // and 1536 / 1024 gives "1.5 KB".
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        // The letters run from K to T, covering units 1 to 4.
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGT".charAt(unit - 1));
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Whether any (or every) word of the query is in the text, as part of a word or (exact) a whole word. */
    public static boolean matches(String query, String text, boolean anyWord, boolean exact) {
        for (String word : query.trim().split("\\s+")) {
            boolean found = exact ? Arrays.asList(text.split("\\s+")).contains(word) : text.contains(word);
            // In any-word mode this returns true at the first word found; in all-words mode it
            // returns false at the first word missing.
            if (found == anyWord) return anyWord;
        }
        // Reaching this line means no word was found (any-word mode) or every word was found
        // (all-words mode).
        return !anyWord;
    }
}
