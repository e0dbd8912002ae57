/*
 * Keeps one GradientDrawable as the background, so fill colour and corner radius changes go to the
 * same drawable. The radius is a share of the height applied whenever the size changes, and the
 * icon is placed with setCompoundDrawablesWithIntrinsicBounds on the left or right of the text.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button with rounded corners in a fill colour, with an optional icon beside its text.
 */
public class RoundButton extends AppCompatButton {
    private final GradientDrawable background = new GradientDrawable();
    /**
     * The default 0.25 gives a 12-pixel radius on a 48-pixel tall button; 0.5 makes the ends fully
     * round.
     */
    private float radiusRelativeSize = 0.25f;
    private int iconGravity = Gravity.LEFT;
    private Drawable icon;

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(0xFF1565C0);
        setBackground(background);
        setTextColor(Color.WHITE);
        setAllCaps(false);
    }

    public void setFillColor(int color) {
        background.setColor(color);
    }

    /** Corner radius as a share of the button's height. */
    public void setRadiusRelativeSize(float size) {
        radiusRelativeSize = size;
        // The new share is applied to the background in onSizeChanged, not here.
        requestLayout();
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        showIcon();
    }

    public void setIconGravity(int gravity) {
        iconGravity = gravity;
        showIcon();
    }

    private void showIcon() {
        // RIGHT or END put the icon after the text; any other gravity, START included, puts it on
        // the left. A null icon removes it from both sides.
        boolean right = iconGravity == Gravity.RIGHT || iconGravity == Gravity.END;
        setCompoundDrawablesWithIntrinsicBounds(right ? null : icon, null, right ? icon : null, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        background.setCornerRadius(h * radiusRelativeSize);
    }
}
