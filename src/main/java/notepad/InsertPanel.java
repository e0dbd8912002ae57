/*
 * Builds a one-row panel of symbols from the note_snippets array on first show and reuses it
 * afterwards; tapping a symbol passes it to the page's insert function in the web view and removes
 * the panel. The dark-mode flag is remembered, so a choice made before the panel exists is applied
 * when it is built or shown again.
 */
package notepad;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatec.qualera.R;

import org.json.JSONObject;

/**
 * The insert panel: a row of symbols; a tap types one into the note page and closes the panel.
 */
public class InsertPanel {
    private LinearLayout panel;
    private boolean darkMode;

    public void showIn(ViewGroup container) {
        if (panel == null) {
            Context context = container.getContext();
            panel = new LinearLayout(context);
            panel.setId(R.id.insertPanel);
            // Each symbol gets width 0 and weight 1, so all of them share the row equally.
            for (String symbol : context.getResources().getStringArray(R.array.note_snippets)) {
                TextView item = new TextView(context);
                item.setText(symbol);
                item.setTextSize(20);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, 16, 0, 16);
                item.setOnClickListener(v -> insert(container, symbol));
                panel.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            // The last item closes the panel without typing.
            panel.getChildAt(panel.getChildCount() - 1).setOnClickListener(v -> container.removeView(panel));
        }
        // Showing again after removal adds the panel back, and a panel still attached is not added
        // twice.
        if (panel.getParent() == null) {
            container.addView(panel);
        }
        // Applies the remembered colours, which a freshly built panel has not had yet.
        setDarkMode(darkMode);
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        if (panel != null) {
            Context context = panel.getContext();
            panel.setBackgroundColor(context.getColor(darkMode ? R.color.notePanelDark : R.color.notePanelLight));
            for (int i = 0; i < panel.getChildCount(); i++) {
                ((TextView) panel.getChildAt(i)).setTextColor(
                        context.getColor(darkMode ? R.color.notePanelTextDark : R.color.notePanelTextLight));
            }
        }
    }

    private void insert(ViewGroup container, String symbol) {
        WebView page = container.findViewById(R.id.webView);
        // JSONObject.quote turns the symbol into an escaped string literal, so quotes or
        // backslashes in it stay part of the text passed to the script.
        page.evaluateJavascript("insert(" + JSONObject.quote(symbol) + ")", null);
        container.removeView(panel);
    }
}
