package display;

import android.content.res.Resources;

/**
 * The screen's display metrics.
 */
public class ScreenMetrics {
    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
