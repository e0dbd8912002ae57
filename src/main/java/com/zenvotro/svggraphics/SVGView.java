/*
 * Parses the path data in setPathData and keeps it in its own coordinates. Each onDraw measures
 * its bounds, builds a matrix that scales it uniformly into the view inset by the stroke width,
 * cuts every contour to the traced share of its length and draws the result. Changing only the
 * traced share animates the drawing.
 */
package com.zenvotro.svggraphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.PathParser;

/**
 * Draws an SVG path (its "d" data), fitted to the view, traced up to a part of its length.
 */
public class SVGView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    /**
     * Starts at 1 so a newly set path shows whole.
     */
    private float traced = 1f;

    public SVGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPathData(String data, int color) {
        path = PathParser.createPathFromPathData(data);
        paint.setColor(color);
        invalidate();
    }

    /** How much of the path is drawn, 0 to 1. */
    public void setTraced(float fraction) {
        traced = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Insetting by the full stroke width keeps the stroke and its round caps inside the view.
        float inset = paint.getStrokeWidth();
        Matrix fit = new Matrix();
        // CENTER keeps the aspect ratio and centres the path, e.g. bounds of 100 by 50 in a 300 by
        // 300 area scale by 3 to 300 by 150, with 75 left above and below.
        fit.setRectToRect(bounds, new RectF(inset, inset, getWidth() - inset, getHeight() - inset),
                Matrix.ScaleToFit.CENTER);
        Path shown = new Path();
        PathMeasure measure = new PathMeasure(path, false);
        // Each contour is cut to the same share of its own length, so at 0.5 every part of a
        // multi-part path is half drawn at once; startWithMoveTo true keeps the contours from
        // being joined.
        do {
            measure.getSegment(0, measure.getLength() * traced, shown, true);
        } while (measure.nextContour());
        // Cutting before the transform measures lengths in the path's own units, which does not
        // change the share drawn.
        shown.transform(fit);
        canvas.drawPath(shown, paint);
    }
}
