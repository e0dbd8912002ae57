/*
 * Parses colour strings and lightens or darkens colours channel by channel, keeping alpha.
 */
package model;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public class ColorUtils {
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /**
     * Divides the red, green and blue of the colour by the factor (up to full strength), so a factor
     * below 1 lightens the colour and one above 1 darkens it.
     */
    public static int adjust(int color, float factor) {
        return Color.argb(Color.alpha(color), scale(Color.red(color), factor),
                scale(Color.green(color), factor), scale(Color.blue(color), factor));
    }

    private static int scale(int channel, float factor) {
        // Red 200 with factor 0.8 becomes 250; with factor 0.5 it becomes 400, capped at 255.
        return Math.min(255, Math.round(channel / factor));
    }
}
