/*
 * Starts the system content chooser for any image type and, when it returns, decodes the chosen
 * image and gives the listener a 256 by 256 square. The launcher comes from the caller's
 * LauncherProvider, which receives the callback for this pick. The listener is called only when a
 * bitmap was decoded; a cancel, missing data, an unreadable stream or a non-image all end without
 * a call.
 */
package com.zenvotro.nicev;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import java.io.IOException;
import java.io.InputStream;

import T1.ValueListener;

/**
 * Lets the user pick an image from the device and hands it back as a square bitmap.
 */
public class ImagePicker {
    /**
     * Side, in pixels, of the square bitmap handed to the listener.
     */
    private static final int SIZE = 256;

    /** Gives the launcher that delivers the picker's result to the callback. */
    public interface LauncherProvider {
        ActivityResultLauncher<Intent> provide(ActivityResultCallback<ActivityResult> callback);
    }

    private final Activity activity;
    private final LauncherProvider provider;

    public ImagePicker(Activity activity, LauncherProvider provider) {
        this.activity = activity;
        this.provider = provider;
    }

    public void pick(ValueListener<Bitmap> listener) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        provider.provide(result -> {
            // A cancelled chooser or a result without an intent ends here without calling the
            // listener.
            if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                return;
            }
            try (InputStream in = activity.getContentResolver().openInputStream(result.getData().getData())) {
                // decodeStream returns null for data it cannot decode as an image, which the check
                // below skips.
                Bitmap image = BitmapFactory.decodeStream(in);
                if (image != null) {
                    // extractThumbnail scales the image so its shorter side fits and crops the
                    // centre, e.g. 1024 by 512 becomes 512 by 256 and then its middle 256 by 256.
                    listener.onValue(ThumbnailUtils.extractThumbnail(image, SIZE, SIZE));
                }
            } catch (IOException e) {
                // an unreadable image leaves the photo as it was
            }
        }).launch(intent);
    }
}
