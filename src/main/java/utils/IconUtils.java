/*
 * Returns a tinted icon by passing the context, resource and tint straight to
 * ServiceLocator.getIcon.
 */
package utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.ServiceLocator;

/**
 * Tinted icons (the same as ServiceLocator.getIcon).
 */
public class IconUtils {
    public static Drawable getIcon(Context context, int res, int tint) {
        return ServiceLocator.getIcon(context, res, tint);
    }
}
