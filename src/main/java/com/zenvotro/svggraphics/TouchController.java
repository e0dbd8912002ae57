/*
 * The owner passes each MotionEvent to handleTouchEvent, which feeds the ScaleGestureDetector
 * first and then tracks one gesture from down to up. Down resets the moved flag and records the
 * start; moving past the touch slop or pinching marks the gesture as moved; up reports a tap or
 * double tap only for an unmoved gesture and then always calls onUp. Up also stores the gesture's
 * duration and vertical speed for the getters.
 */
package com.zenvotro.svggraphics;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a view's touch events into down, drag, pinch, tap, double tap and up calls.
 */
public class TouchController {
    public interface TouchListener {
        void onDown(float x, float y);
        void onScale(ScaleGestureDetector detector);
        void onUp(float x, float y);
        void onTap(float x, float y);
        void onDrag(float dx, float dy);
        void onDoubleTap(float x, float y);
    }

    private final TouchListener listener;
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private boolean doubleTapEnabled = true;
    private boolean moved;
    private float downX, downY, lastX, lastY, velocity;
    private long downTime, gestureDuration, lastTapTime;

    public TouchController(View view, TouchListener listener) {
        this.listener = listener;
        // Slop in pixels, scaled for the screen; finger jitter within it does not count as
        // movement.
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A pinch marks the gesture as moved, so lifting the fingers afterwards gives no
                // tap.
                moved = true;
                TouchController.this.listener.onScale(detector);
                return true;
            }
        });
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current pinch.
        scaleDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downTime = event.getEventTime();
                downX = lastX = x;
                downY = lastY = y;
                listener.onDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point and never reset until the next down, so a gesture
                // stays moved even if the finger comes back.
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)
                    moved = true;
                // Only single-finger moves outside a pinch are drags. lastX and lastY update on
                // every move, so the first drag reports just the step past the slop, not the whole
                // distance from down.
                if (moved && event.getPointerCount() == 1 && !scaleDetector.isInProgress())
                    listener.onDrag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                gestureDuration = event.getEventTime() - downTime;
                // Positive means downward; e.g. 300 pixels in 150 ms gives 2000 a second. Math.max
                // keeps a zero duration from dividing by zero.
                velocity = (y - downY) * 1000f / Math.max(1, gestureDuration);
                if (!moved) {
                    boolean second = doubleTapEnabled && event.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout();
                    // After a double tap the time resets to 0, so a third quick tap starts a new
                    // pair instead of giving another double tap.
                    lastTapTime = second ? 0 : event.getEventTime();
                    if (second)
                        listener.onDoubleTap(x, y);
                    else
                        listener.onTap(x, y);
                }
                listener.onUp(x, y);
                break;
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /** Milliseconds from the last gesture's down to its up. */
    public long getGestureDuration() {
        return gestureDuration;
    }

    /** The last gesture's vertical speed in pixels a second. */
    public float getVelocity() {
        return velocity;
    }

    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        this.doubleTapEnabled = doubleTapEnabled;
    }
}
