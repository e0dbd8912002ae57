/*
 * Resolves a name to a File inside the app's private files directory; the file does not need to
 * exist.
 */
package app;

import android.content.Context;

import java.io.File;

/**
 * Files in the app's private storage.
 */
public class FileHelper {
    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }
}
