/*
 * Stacks a full-size DrawInputView under a small pen-menu button and lets callers reach that input
 * layer; the menu listener receives the input layer as its anchor, and eraser mode is passed
 * straight through to it.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The drawing surface: a pen input layer with a pen-menu button in its corner, in pen or eraser mode.
 */
public class DrawGroupView extends FrameLayout {
    public interface MenuClickListener {
        void onMenuClick(DrawInputView anchor);
    }

    private final DrawInputView input;
    private final ImageView menuButton;

    public DrawGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The input layer is built with no attributes and added first, so the menu button added
        // after it draws on top and gets the touches in its corner first.
        input = new DrawInputView(context, null);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuButton = new ImageView(context);
        menuButton.setId(R.id.penMenuButton);
        menuButton.setImageResource(R.drawable.ic_pen);
        menuButton.setContentDescription(context.getString(R.string.note_pen_menu));
        // 40 density-independent pixels turned into pixels, e.g. 80 on a screen of density 2.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(menuButton, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public DrawInputView getInput() {
        return input;
    }

    public void setEraserMode(boolean eraser) {
        // Read only when the next stroke starts, so a stroke already being drawn keeps its mode.
        input.eraser = eraser;
    }

    public void setOnMenuClickEvent(MenuClickListener listener) {
        menuButton.setOnClickListener(v -> listener.onMenuClick(input));
    }
}
