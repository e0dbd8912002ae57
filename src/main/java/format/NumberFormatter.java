/*
 * Rounds to significant digits and prints without exponents, so 1200 with 2 digits gives "1200"
 * rather than "1.2E+3".
 */
package format;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Formats numbers for display.
 */
public class NumberFormatter {
    /** Rounds to the given number of significant digits, for example 33.333 with 3 gives "33.3". */
    public static String format(double value, int digits) {
        return new BigDecimal(value).round(new MathContext(digits)).stripTrailingZeros().toPlainString();
    }
}
