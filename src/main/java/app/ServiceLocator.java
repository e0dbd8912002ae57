package app;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Resource helpers: tinted icons, images and views saved as pictures.
 */
public class ServiceLocator {
    public static Drawable getIcon(Context context, int drawableRes, int tint) {
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(icon, tint);
        return icon;
    }
}
