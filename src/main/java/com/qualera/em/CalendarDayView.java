/*
 * Draws a calendar day as a text view with up to three circle layers around its centered text.
 * Setters only store state; onDraw reads it on the next draw. It paints the attempted fill and the
 * focus ring under the text, and the plan mark over it. All shapes share one Paint, whose style
 * and color are reset before each one.
 */
package com.qualera.em;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.gallatec.qualera.R;

/**
 * A round calendar day cell: the day as its text, a light fill when attempted (today), a ring when
 * focused, and a corner mark for a plan day (green for score 1, red for 0).
 */
public class CalendarDayView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stored and returned, but never read when drawing.
     */
    private int number;
    /**
     * Whether the score is written inside the corner mark; it is read only when addMark is set.
     */
    private boolean addTextToMark;
    private int radius;
    private int markTextSize;
    private int focusBorderSize;
    private boolean isFocused;
    private boolean attempted;
    private boolean addMark;
    private int score;

    public CalendarDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    /** The cell's 1-based slot in the calendar. */
    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setAddTextToMark(boolean addTextToMark) {
        this.addTextToMark = addTextToMark;
    }

    /** Radius of the corner mark in px. */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setMarkTextSize(int markTextSize) {
        this.markTextSize = markTextSize;
    }

    public void setFocusBorderSize(int focusBorderSize) {
        this.focusBorderSize = focusBorderSize;
    }

    public void setIsFocused(boolean isFocused) {
        this.isFocused = isFocused;
    }

    public void setAttempted(boolean attempted) {
        this.attempted = attempted;
    }

    public void setAddMark(boolean addMark) {
        this.addMark = addMark;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Shrinks the circle by the full border width so the ring stays inside the view: for a
        // 48×40 px view with a 2 px border, cx is 24, cy is 20 and the radius is 18.
        float circle = Math.min(cx, cy) - focusBorderSize;
        if (attempted) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.calendarMarkColor));
            // Comes after setColor, which also sets alpha; 80 out of 255 leaves the fill about a
            // third opaque.
            paint.setAlpha(80);
            canvas.drawCircle(cx, cy, circle, paint);
        }
        if (isFocused) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(focusBorderSize);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            canvas.drawCircle(cx, cy, circle, paint);
        }
        // The text is drawn here, after the fill and the ring and before the mark, so it sits
        // above the first two and below the last.
        super.onDraw(canvas);
        if (addMark) {
            paint.setStyle(Paint.Style.FILL);
            // Any positive score picks the on-track color; zero or a negative score picks the
            // overdue one.
            paint.setColor(ContextCompat.getColor(getContext(),
                    score > 0 ? R.color.planOnTrackColor : R.color.planOverdueColor));
            // Centered one radius in from the top and right edges, so the mark touches that
            // corner.
            canvas.drawCircle(getWidth() - radius, radius, radius, paint);
            if (addTextToMark) {
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                // markTextSize is taken as sp and scaled to px: 10 at a scaledDensity of 2 gives
                // 20 px.
                paint.setTextSize(markTextSize * getResources().getDisplayMetrics().scaledDensity);
                // Moving the baseline down by half of -(ascent + descent) centers the digits
                // vertically on the mark's center.
                canvas.drawText(String.valueOf(score), getWidth() - radius,
                        radius - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }
}
