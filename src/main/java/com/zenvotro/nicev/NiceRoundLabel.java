/*
 * Applies fixed styling in the constructor: white centred text on a slate-grey fill with rounded
 * corners.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text label on a rounded background.
 */
public class NiceRoundLabel extends AppCompatTextView {
    public NiceRoundLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF455A64);
        // The radius and the padding below are raw pixels, not scaled by screen density, so the
        // label looks smaller on denser screens.
        background.setCornerRadius(40f);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(24, 8, 24, 8);
    }
}
