package T1;

/**
 * String helpers.
 */
public class FileSizeFormatter {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
