/*
 * Decodes an image file into a Bitmap and writes a Bitmap to a file as PNG; the two methods report
 * failure in different ways.
 */
package app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and writes images as PNG files.
 */
public class BitmapLoader {
    /**
     * Returns null when the file cannot be opened or read, and BitmapFactory also returns null
     * when the bytes are not an image.
     */
    public static Bitmap decode(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static void save(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
