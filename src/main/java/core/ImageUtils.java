/*
 * Renders a 96 by 96 pixel bitmap: a circle filled with the background colour, the drawable inset
 * by padding, and a round counter badge when there is text.
 */
package core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Draws icons into bitmaps.
 */
public class ImageUtils {
    private static final int SIZE = 96;

    /** The icon on a round background, with the counter on a badge at its top right unless it is empty. */
    public static Bitmap createBadgeIcon(Drawable icon, String counter, int appColor, int contrastColor,
                                         int bgColor, int padding) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgColor);
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
        // Padding shrinks the icon inside the circle; padding 16 draws it from 16 to 80 on both
        // axes.
        icon.setBounds(padding, padding, SIZE - padding, SIZE - padding);
        icon.draw(canvas);
        if (!counter.isEmpty()) {
            // The badge radius is 19.2, centred at (76.8, 19.2), so the badge touches the top and
            // right edges.
            float radius = SIZE / 5f;
            paint.setColor(appColor);
            canvas.drawCircle(SIZE - radius, radius, radius, paint);
            paint.setColor(contrastColor);
            paint.setTextSize(radius * 1.2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // With text size 1.2 times the radius and the baseline at 1.4 times it, about 26.9,
            // the digits sit roughly centred in the badge.
            canvas.drawText(counter, SIZE - radius, radius * 1.4f, paint);
        }
        return bitmap;
    }
}
