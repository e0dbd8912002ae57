/*
 * Static helpers that read drawables and asset images and write a rendered view to the cache
 * directory as a PNG; none of them keeps state between calls.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import common.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resource helpers: tinted icons, images and views saved as pictures.
 */
public class ServiceLocator {
    public static Drawable getIcon(Context context, int drawableRes, int tint) {
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same resource.
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(icon, tint);
        return icon;
    }

    /** An image shipped in assets under AppConfig.basePath. */
    public static Bitmap loadBitmap(Context context, String name) {
        // A missing or unreadable asset becomes an IllegalStateException naming the asset, rather
        // than a null bitmap.
        try (InputStream in = context.getAssets().open(AppConfig.basePath + "/" + name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException("Missing asset " + name, e);
        }
    }

    /** Draws the view into a PNG in the cache folder and returns its path. */
    public static String captureView(View view) {
        // The view must already be laid out, because createBitmap throws when the width or height
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Every capture writes to the same file name, so each call overwrites the previous
        // picture.
        File file = new File(view.getContext().getCacheDir(), "shared.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }
}
