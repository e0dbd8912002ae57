/*
 * Reads the display density from the system resources, without needing an activity.
 */
package core;

import android.content.res.Resources;

/**
 * The screen's measures.
 */
public class DisplayHelper {
    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
