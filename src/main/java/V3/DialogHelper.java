/*
 * Groups small helpers: an alert through AlertHelper, HTML loading into a WebView, list lookups
 * and a blank check.
 */
package V3;

import android.content.Context;
import android.webkit.WebView;

import java.util.List;

import ui.AlertHelper;

/**
 * Message, web and list helpers.
 */
public class DialogHelper {
    public static void showMessage(Context context, String message, String title) {
        AlertHelper.showMessage(context, message, title);
    }

    public static void loadHtml(WebView webView, String html) {
        // The app's bundled asset folder is the base, so relative references in the HTML resolve
        // to bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    public static boolean contains(List<String> items, String item) {
        return items.contains(item);
    }

    public static int indexOf(List<String> items, String item) {
        // Returns -1 when the item is absent.
        return items.indexOf(item);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
