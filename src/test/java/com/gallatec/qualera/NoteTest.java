/*
 * Exercises the drawing note: strokes drawn with synthetic touch events, the pen/eraser toggle,
 * undo, clear, pen-menu settings, snapshots, the insert panel that sends symbols to the web page,
 * and theme colors. Strokes and pen settings are expected to survive destroying the activity, so
 * tests end one instance and inspect a freshly built one. The web view's loaded HTML and evaluated
 * JavaScript are read through its shadow.
 */
package com.gallatec.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenvotro.nicev.DrawGroupView;
import com.zenvotro.nicev.DrawInputView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    private static DrawInputView input(NoteActivity note) {
        return ((DrawGroupView) note.findViewById(R.id.drawView)).getInput();
    }

    /**
     * Sends down, a move to the midpoint and up, at 0, 10 and 20 ms after now, which should give
     * one stroke. For example, (10,10) to (100,100) passes through (55,55).
     */
    private static void draw(DrawInputView input, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void penMenu(NoteActivity note, int item, int choice) {
        note.findViewById(R.id.penMenuButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the chosen item. For items that open a
        // list dialog, choice selects its row, and a negative choice skips the dialog.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        if (choice >= 0) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void penDrawsTogglesUndoesClearsAndTheNoteIsKept() {
        ActivityController<NoteActivity> screen = Robolectric.buildActivity(NoteActivity.class).setup();
        NoteActivity note = screen.get();
        String page = shadowOf((WebView) note.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The app is not activated, so the page holds the notice in the light theme's colors.
        assertTrue(page.contains("background-color:#FFFFFF;color:#212121;'><h2>You have not activated"));

        DrawInputView input = input(note);
        draw(input, 10, 10, 100, 100);
        draw(input, 20, 50, 200, 50);
        TextView toggle = note.findViewById(R.id.toggleButton);
        toggle.performClick();
        // The label names the mode a click would switch to, so after switching to the eraser it
        // reads "Pen". The next stroke is flagged as an eraser stroke.
        assertEquals("Pen", toggle.getText().toString());
        draw(input, 10, 10, 100, 100);
        assertEquals(3, input.getStrokes().size());
        assertTrue(input.getStrokes().get(2).eraser);
        note.findViewById(R.id.undoButton).performClick();
        // Undo removes only the last stroke, the eraser one.
        assertEquals(2, input.getStrokes().size());
        toggle.performClick();
        assertEquals("Eraser", toggle.getText().toString());
        ShadowLooper.idleMainLooper();
        // After idling for layout, the "Eraser" label must fit on one line at this width.
        assertEquals(1, toggle.getLineCount());
        note.findViewById(R.id.clearButton).performClick();
        assertEquals(0, input.getStrokes().size());
        draw(input, 5, 6, 50, 60);
        // The activity is ended through pause, stop and destroy so the note is kept. The new
        // instance holds only the stroke drawn after clear, and point index 1 is its first y, 6.
        screen.pause().stop().destroy();

        NoteActivity again = Robolectric.buildActivity(NoteActivity.class).setup().get();
        DrawInputView kept = input(again);
        assertEquals(1, kept.getStrokes().size());
        assertEquals(6f, kept.getStrokes().get(0).points.get(1), 0);
        assertFalse(kept.getStrokes().get(0).eraser);
        assertEquals(Color.BLACK, kept.getStrokes().get(0).color);
    }

    @Test
    public void penMenuSetsThePenAndTakesASnapshotAndInsertShowsThePanel() {
        ActivityController<NoteActivity> screen = Robolectric.buildActivity(NoteActivity.class).setup();
        NoteActivity note = screen.get();
        penMenu(note, R.id.po_change_color, 2);
        penMenu(note, R.id.po_change_opacity, 2);
        penMenu(note, R.id.po_change_thickness, 3);
        penMenu(note, R.id.po_change_background, 1);
        screen.pause().stop().destroy();

        note = Robolectric.buildActivity(NoteActivity.class).setup().get();
        DrawInputView input = input(note);
        draw(input, 1, 1, 9, 9);
        DrawInputView.Stroke stroke = input.getStrokes().get(0);
        assertEquals(0x7FC62828, stroke.color);
        // The width is in pixels: thickness row 3 is expected to give 16 dp, scaled by the display
        // density, with a small tolerance for float rounding.
        assertEquals(16 * note.getResources().getDisplayMetrics().density, stroke.width, 0.01);
        assertEquals(Color.WHITE, ((ColorDrawable) input.getBackground()).getColor());

        penMenu(note, R.id.po_take_snapshot, -1);
        String saved = ShadowToast.getTextOfLatestToast();
        // The toast text is a path after its prefix, and the file there must exist and be
        // non-empty. The toast text is also the failure message.
        assertTrue(saved, new File(saved.replace("Snapshot saved to ", "")).length() > 0);

        ViewGroup container = note.findViewById(R.id.container);
        note.findViewById(R.id.insertButton).performClick();
        ViewGroup panel = note.findViewById(R.id.insertPanel);
        // The insert panel is added into the container. Clicking its third child runs insert("π")
        // in the page and removes the panel.
        assertEquals(container, panel.getParent());
        panel.getChildAt(2).performClick();
        assertEquals("insert(\"π\")", shadowOf((WebView) note.findViewById(R.id.webView)).getLastEvaluatedJavascript());
        assertNull(note.findViewById(R.id.insertPanel));
    }

    /** How much lighter the ruled lines are than the note's surface (negative: darker). */
    private static float linesOverSurface(NoteActivity note) {
        int surface = ((ColorDrawable) note.findViewById(R.id.container).getBackground()).getColor();
        int lines = ((TextView) note.findViewById(R.id.lineText)).getCurrentTextColor();
        // Uses the relative luminance of each color, so the result lies between -1 and 1.
        return Color.luminance(lines) - Color.luminance(surface);
    }

    @Test
    public void linesStandOutInBothThemesAndTheDarkThemeInksWhiteAndTheNoticeStaysWhenThePageLoads() {
        // In the light theme the lines must be darker than the surface by more than 0.05, and in
        // night mode lighter by the same margin.
        assertTrue(linesOverSurface(Robolectric.buildActivity(NoteActivity.class).setup().get()) < -0.05f);
        // Adds night mode to the qualifiers for activities built after this line, leaving the
        // first one in the light theme.
        RuntimeEnvironment.setQualifiers("+night");
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class).setup().get();
        assertTrue(linesOverSurface(note) > 0.05f);
        draw(input(note), 1, 1, 9, 9);
        // In the dark theme, ink defaults to white.
        assertEquals(Color.WHITE, input(note).getStrokes().get(0).color);

        WebView page = note.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("background-color:#121212;color:#EEEEEE;"));
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        // After page-load callbacks no script is evaluated, so the activation notice stays on the
        // page.
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
    }
}
