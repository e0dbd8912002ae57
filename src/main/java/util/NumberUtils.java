package util;

/**
 * Number parsing helpers.
 */
public class NumberUtils {
    public static int toInt(CharSequence text) {
        // Trims first, so " 42 " gives 42; text that is not a number throws NumberFormatException.
        return Integer.parseInt(text.toString().trim());
    }
}
