/*
 * Connects a draw view, a web page for typed text and a NoteStore. The constructor gives the draw
 * input the shared NoteCache history, exposes itself to the page as NoteBridge and, once the page
 * loads, fills it with the stored text; the page sends edits back through saveNote. Pen choices go
 * through choose into PenSettings and reach the input through apply. release writes the strokes
 * and settings to the store, and setMode(OPEN) reads the strokes back.
 */
package notepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.gallatec.qualera.R;
import com.google.gson.reflect.TypeToken;
import com.zenvotro.nicev.DrawGroupView;
import com.zenvotro.nicev.DrawInputView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import T1.ValueListener;
import model.PenSettings;
import store.NoteStore;

/**
 * The note pad's controller: the drawing and its pen settings, the typed note page, and keeping both.
 */
public class NoteController {
    public static String darkSurfaceColor = "#263238";
    public static String lightSurfaceColor = "#FFFDE7";
    /** setMode commands: take back the last stroke; put the kept drawing on the surface. */
    public static final int UNDO = 1, OPEN = 6;
    private static final Type STROKES = new TypeToken<List<DrawInputView.Stroke>>() { }.getType();
    /**
     * Each array is indexed by the position picked in its matching string array, so the two must
     * list the same options in the same order; 0 in COLORS and BACKGROUNDS means theme ink and no
     * background colour.
     */
    private static final int[] COLORS = {0, 0xFF1565C0, 0xFFC62828, 0xFF2E7D32, 0xFFEF6C00};
    private static final int[] BACKGROUNDS = {0, 0xFFFFFFFF, 0xFFFFF59D, 0xFFB0BEC5};
    private static final int[] OPACITIES = {100, 75, 50, 25};
    private static final int[] THICKNESSES = {2, 4, 8, 16};

    /** Without activation the note page keeps its notice: the controller neither fills it nor keeps its text. */
    public boolean activated;
    private final ViewGroup container;
    private final DrawGroupView drawView;
    private final NoteStore store;
    private final PenSettings settings;
    private boolean darkMode;

    public NoteController(ViewGroup container, DrawGroupView drawView, NoteStore store, PenSettings settings,
                          WebView web) {
        this.container = container;
        this.drawView = drawView;
        this.store = store;
        this.settings = settings;
        drawView.getInput().setHistory(NoteCache.entries);
        web.addJavascriptInterface(this, "NoteBridge");
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Checked only when a page finishes loading, so activating later leaves an already
                // loaded page unfilled.
                if (activated) {
                    // quote makes the stored HTML a string literal the script takes as it is; with
                    // nothing stored the page gets an empty string.
                    view.evaluateJavascript("setNote(" + JSONObject.quote(store.get("text", String.class, "")) + ")", null);
                }
            }
        });
    }

    /** The page sends its typed note here as it changes. */
    @JavascriptInterface
    public void saveNote(String html) {
        // The page calls this on the WebView's own thread, not the main thread.
        if (activated) {
            store.put("text", html);
        }
    }

    public void setMode(int mode) {
        if (mode == UNDO) {
            drawView.getInput().undo();
        } else if (mode == OPEN) {
            // Replaces the current strokes with those release kept, or with none if nothing was
            // kept.
            drawView.getInput().setStrokes(store.get("strokes", STROKES, new ArrayList<>()));
        }
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        apply(drawView.getInput());
    }

    public void clearDrawing() {
        drawView.getInput().clear();
    }

    public void changeBackground(DrawInputView anchor) {
        choose(anchor, R.array.note_backgrounds, BACKGROUNDS, v -> settings.background = v);
    }

    public void changeColor(DrawInputView anchor) {
        choose(anchor, R.array.note_colors, COLORS, v -> settings.color = v);
    }

    public void changeOpacity(DrawInputView anchor) {
        choose(anchor, R.array.note_opacities, OPACITIES, v -> settings.opacity = v);
    }

    public void changeThickness(DrawInputView anchor) {
        choose(anchor, R.array.note_thicknesses, THICKNESSES, v -> settings.thickness = v);
    }

    /** Saves the note as the screen shows it to a PNG in the app's pictures folder. */
    public void takeSnapshot(DrawInputView anchor) {
        Context context = anchor.getContext();
        // Uses the container's current size, so it must already be laid out; a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "note_" + System.currentTimeMillis() + ".png");
        String message;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            message = context.getString(R.string.note_snapshot_saved, file.getPath());
        } catch (IOException e) {
            // On a write failure the toast shows the exception message instead.
            message = e.getMessage();
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Keeps the drawing and the pen settings for the next visit. */
    public void release() {
        store.put("strokes", drawView.getInput().getStrokes());
        store.put("settings", settings);
    }

    private void choose(DrawInputView anchor, int names, int[] values, ValueListener<Integer> onPick) {
        new AlertDialog.Builder(anchor.getContext()).setItems(names, (dialog, which) -> {
            // which is the tapped row, used directly as an index into values.
            onPick.onValue(values[which]);
            // Pushes the new setting to the input straight away.
            apply(anchor);
        }).show();
    }

    private void apply(DrawInputView input) {
        int color = settings.color != 0 ? settings.color : darkMode ? Color.WHITE : Color.BLACK;
        // The colour's own alpha is dropped and replaced by the opacity: white at 75 gives
        // 75*255/100 = 191, so 0xBFFFFFFF.
        input.color = (color & 0xFFFFFF) | (settings.opacity * 255 / 100) << 24;
        // Thickness in dp becomes pixels: 4 at density 2.75 is 11.
        input.width = settings.thickness * input.getResources().getDisplayMetrics().density;
        // 0 sets a transparent background, leaving what lies under the input visible.
        input.setBackgroundColor(settings.background);
    }
}
