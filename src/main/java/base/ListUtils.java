/*
 * Builds a mutable ArrayList from varargs, unlike the fixed-size list returned by Arrays.asList.
 */
package base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {
    public static List<String> listOf(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
