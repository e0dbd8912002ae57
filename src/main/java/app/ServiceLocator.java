package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import common.AppConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * Resource helpers: tinted icons, images and views saved as pictures.
 */
public class ServiceLocator {
    public static Drawable getIcon(Context context, int drawableRes, int tint) {
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(icon, tint);
        return icon;
    }

    /** An image shipped in assets under AppConfig.basePath. */
    public static Bitmap loadBitmap(Context context, String name) {
        try (InputStream in = context.getAssets().open(AppConfig.basePath + "/" + name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException("Missing asset " + name, e);
        }
    }
}
