/*
 * Adds an icon to RoundIndicator's ring, drawn after the ring and its text so it lies on top; with
 * no icon set it draws just like its parent.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * An icon inside a ring that fills to a completion level.
 */
public class NoteProgressIndicator extends RoundIndicator {
    private Drawable icon;

    public NoteProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon == null)
            return;
        int size = Math.min(getWidth(), getHeight());
        // The icon takes half of the largest centred square, e.g. in a 200 by 100 view size is 100
        // and the bounds run from 75,25 to 125,75.
        int left = (getWidth() - size) / 2 + size / 4;
        int top = (getHeight() - size) / 2 + size / 4;
        icon.setBounds(left, top, left + size / 2, top + size / 2);
        icon.draw(canvas);
    }
}
