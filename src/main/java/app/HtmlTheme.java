/*
 * Picks light or dark page colours from AlertHelper.isLightTheme and substitutes them into HTML
 * templates.
 */
package app;

import ui.AlertHelper;

/**
 * The colours of the app's HTML pages in the current theme.
 */
public class HtmlTheme {
    public static String getBackgroundColor() {
        return AlertHelper.isLightTheme() ? "#FFFFFF" : "#121212";
    }

    public static String getTextColor() {
        return AlertHelper.isLightTheme() ? "#212121" : "#EEEEEE";
    }

    /** Fills the page's {{background}} and {{text}} places with the theme's colours. */
    public static String prepare(String html) {
        return html.replace("{{background}}", getBackgroundColor()).replace("{{text}}", getTextColor());
    }
}
