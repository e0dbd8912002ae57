/*
 * Fits a rectangle into a box without distortion and places it by one of two alignments.
 */
package layout;

import android.graphics.RectF;

/**
 * Where a fitted rectangle sits inside its box.
 */
public enum Alignment {
    TopCenter, MiddleCenter;

    /** Scales srcW x srcH to fit dstW x dstH keeping its aspect, centred across and placed by align. */
    public static RectF fitRect(float srcW, float srcH, float dstW, float dstH, Alignment align) {
        // The smaller ratio wins: 200x100 into 400x400 scales by 2 to 400x200 with left 0, and
        // TopCenter puts it at top 0 while MiddleCenter puts it at 100.
        float scale = Math.min(dstW / srcW, dstH / srcH);
        float w = srcW * scale, h = srcH * scale;
        float left = (dstW - w) / 2;
        float top = align == TopCenter ? 0 : (dstH - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }
}
