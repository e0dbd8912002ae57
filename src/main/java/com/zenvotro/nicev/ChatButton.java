/*
 * Styles a text view as a teal oval with white centred text; all styling is fixed in the
 * constructor, and the button has no setters.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A round floating button that opens the chat.
 */
public class ChatButton extends AppCompatTextView {
    public ChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The oval fills the view's bounds, so the button is a circle only when it is laid out
        // square.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFF00897B);
        setBackground(background);
        // Elevation takes pixels, so 6 is multiplied by the screen density to give the same shadow
        // depth on every screen.
        setElevation(6 * getResources().getDisplayMetrics().density);
        setText(R.string.chat_button);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
