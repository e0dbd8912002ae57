/*
 * Draws horizontal rules before the text so the text lies on top, taking the current text colour
 * on each draw so the rules follow colour changes.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view ruled with lines one text line apart, drawn in its text colour.
 */
public class LineTextView extends AppCompatTextView {
    private final Paint paint = new Paint();

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getCurrentTextColor());
        // The first rule sits one line height below the top padding and the rest follow every line
        // height down to the view's bottom, e.g. padding 10 and line height 40 give rules at 50,
        // 90 and 130.
        for (int y = getPaddingTop() + getLineHeight(); y < getHeight(); y += getLineHeight()) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        super.onDraw(canvas);
    }
}
