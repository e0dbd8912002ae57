/*
 * Keeps two lists of strokes: strokes, everything that is drawn, and history, the finished strokes
 * in the order they ended. A touch down starts a stroke and adds it to strokes at once, so it
 * shows while it is drawn; each later event appends a point, and up or cancel adds it to history.
 * Undo pops history and removes that same stroke object from strokes, and onDraw repaints strokes
 * in order, with eraser strokes clearing the pixels of earlier ones.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The pen input layer: records finger strokes in the pen's colour and width, or eraser strokes.
 */
public class DrawInputView extends View {
    /** One stroke: x,y pairs in view pixels. */
    public static class Stroke {
        /**
         * Flat list with x at even and y at odd indexes; a stroke made by touch always has at
         * least one pair, added with its down event.
         */
        public List<Float> points = new ArrayList<>();
        public int color;
        public float width;
        public boolean eraser;
    }

    public int color = Color.BLACK;
    public float width = 8;
    public boolean eraser;
    private List<Stroke> strokes = new ArrayList<>();
    private List<Stroke> history = new ArrayList<>();
    private Stroke current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public List<Stroke> getStrokes() {
        return strokes;
    }

    public void setStrokes(List<Stroke> strokes) {
        // The list is kept as given, so strokes drawn later are added to the caller's own list.
        this.strokes = strokes;
        invalidate();
    }

    /** The list that each finished stroke is also added to; undo takes strokes back from its end. */
    public void setHistory(List<Stroke> history) {
        this.history = history;
    }

    public void undo() {
        if (!history.isEmpty()) {
            // remove(Object) matches by equals, which Stroke does not override, so this removes
            // the very stroke object being undone. A stroke still being drawn is not in history
            // yet, so undo during it removes the previous finished stroke.
            strokes.remove(history.remove(history.size() - 1));
            invalidate();
        }
    }

    public void clear() {
        strokes.clear();
        // Also empties history, which may be a list the caller shared through setHistory.
        history.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The pen settings are copied into the stroke at down, so changing color, width or
            // eraser later affects only the next stroke.
            current = new Stroke();
            current.color = color;
            current.width = width;
            current.eraser = eraser;
            strokes.add(current);
        }
        // Without a preceding down there is no stroke to extend; returning false leaves the event
        // unhandled.
        if (current == null) {
            return false;
        }
        // Only the event's current position is recorded, not its batched historical positions.
        current.points.add(event.getX());
        current.points.add(event.getY());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            history.add(current);
            current = null;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes draw into an offscreen layer so that CLEAR in an eraser stroke wipes only pixels
        // of earlier strokes, not what lies under the view; the layer is composited back at
        // restoreToCount.
        int layer = canvas.saveLayer(null, null);
        for (Stroke stroke : strokes) {
            Path path = new Path();
            List<Float> p = stroke.points;
            // The path starts at the first point and the loop also starts at index 0, so the first
            // lineTo goes to that same point before running through the rest.
            path.moveTo(p.get(0), p.get(1));
            for (int i = 0; i < p.size(); i += 2) {
                path.lineTo(p.get(i), p.get(i + 1));
            }
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
            // Null drops the mode left by an earlier eraser stroke, since the one paint is reused
            // for every stroke.
            paint.setXfermode(stroke.eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
            canvas.drawPath(path, paint);
        }
        canvas.restoreToCount(layer);
    }
}
