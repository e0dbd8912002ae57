/*
 * Tests NicePdfViewer's paging, dragging, flinging and scroll handle against ShadowPdfRenderer,
 * which records where each page was last rendered. pageTop reads those records, so positions are
 * checked in view pixels without any real drawing. open() clears the records, hosts the viewer in
 * a FrameLayout, lays it out at 400 by 600 and only then opens the two-page sample.
 */
package com.zenvotro.nicev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PdfRenderer's native library is missing under Robolectric, so ShadowPdfRenderer stands in for it. */
@RunWith(RobolectricTestRunner.class)
public class NicePdfViewerTest {
    private NicePdfViewer viewer;

    @Before
    public void open() {
        // The map is static, so records from an earlier test would otherwise remain.
        ShadowPdfRenderer.rendered.clear();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        viewer = new NicePdfViewer(parent.getContext(), null);
        parent.addView(viewer);
        // The viewer gets its 400 by 600 size before openPdf is called.
        viewer.layout(0, 0, 400, 600);
        viewer.openPdf("src/main/assets/data/lectures/sample.pdf");
    }

    private float pageTop(int page) {
        return ShadowPdfRenderer.rendered.get(page).top;
    }

    @Test
    public void opensCountsPagesAndGoesToAPage() {
        assertEquals(2, viewer.getPageCount());
        // Indices are zero-based: at the start, page 1 of 2 is already counted as visible in the
        // 600-pixel view.
        assertEquals(1, viewer.getLastVisiblePage());
        float firstTop = pageTop(0);
        viewer.goToPage(1);
        // the page lands where the first page stood, not a margin lower per page passed
        assertEquals(firstTop, pageTop(1), 0.5f);
        assertEquals(1, viewer.getLastVisiblePage());
    }

    @Test
    public void dragScrollsAndAFlickFlings() {
        float second = pageTop(1);
        // All events share down time t; the moves of 100 px every 50 ms give the finger enough
        // speed for a flick.
        long t = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 200, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 200, 0));
        // the second page comes up with the finger, and the flick carries it on once the finger lifts
        assertEquals(second - 200, pageTop(1), 0.5f);
        // idleFor advances the main looper's clock by one second, so the fling's queued frames
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pageTop(1) < second - 200);
    }

    private void touch(long down, long at, int action, float x, float y) {
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    @Test
    public void theHandleTakesADragOnlyWhileShownAndASlowHandleDragDoesNotFling() throws Exception {
        // getDeclaredMethod with setAccessible reaches getHandleRect, which the test cannot call
        // directly.
        Method handleRect = NicePdfViewer.class.getDeclaredMethod("getHandleRect");
        handleRect.setAccessible(true);
        RectF handle = (RectF) handleRect.invoke(viewer);
        float second = pageTop(1);
        long t = SystemClock.uptimeMillis();
        // the hidden handle leaves the drag to the page, which follows the finger
        touch(t, t, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY());
        touch(t, t + 50, MotionEvent.ACTION_MOVE, handle.centerX(), handle.centerY() - 100);
        // The page moved the full 100 px, so the hidden handle did not take the drag.
        assertEquals(second - 100, pageTop(1), 0.5f);
        touch(t, t + 100, MotionEvent.ACTION_UP, handle.centerX(), handle.centerY() - 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the shown handle takes a slow drag, and its release starts no fling of the earlier flick
        handle = (RectF) handleRect.invoke(viewer);
        // The second gesture starts 2000 ms later, after the first one's events and idling.
        t += 2000;
        float before = pageTop(1);
        touch(t, t, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY());
        // A 20 px move over 300 ms, then 400 ms still before the release, keeps the gesture slow.
        touch(t, t + 300, MotionEvent.ACTION_MOVE, handle.centerX(), handle.centerY() + 20);
        touch(t, t + 700, MotionEvent.ACTION_UP, handle.centerX(), handle.centerY() + 20);
        float released = pageTop(1);
        // Dragging the handle down moves the pages up, the reverse of dragging a page.
        assertTrue(released < before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing moves during the second of idling, so the release started no fling.
        assertEquals(released, pageTop(1), 0.5f);
    }
}
