/*
 * Holds the level, text and colours and redraws on every change. onDraw fits a square ring in the
 * middle of the view, draws a faint full track, then the coloured arc for the level and the text
 * centred inside.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top to a completion level, with a text in its centre.
 */
public class RoundIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * Scales the arc's sweep directly, e.g. 0.25 gives 90 degrees.
     */
    private float completionLevel;
    private String text = "";
    private int indicatorColor = 0xFF1565C0;
    private int textColor = Color.DKGRAY;

    public RoundIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** From 0 (empty) to 1 (full). */
    public void setCompletionLevel(float completionLevel) {
        this.completionLevel = completionLevel;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the square's side and the ring is inset by a full stroke, e.g.
        // a 200 by 100 view gives size 100, stroke 10 and a ring from 10 to 90, shifted right by
        // 50 to sit in the middle.
        float stroke = size / 10;
        ring.set(stroke, stroke, size - stroke, size - stroke);
        ring.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Translucent black track that shows the unfilled part of the ring.
        paint.setColor(0x33000000);
        canvas.drawOval(ring, paint);
        paint.setColor(indicatorColor);
        // -90 degrees is the top and a positive sweep runs clockwise, so level 0.25 ends at the
        // right.
        canvas.drawArc(ring, -90, 360 * completionLevel, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 4);
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are centred vertically on the ring's centre.
        canvas.drawText(text, ring.centerX(), ring.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
