/*
 * fileFor looks for a material's file by name in three places and stops at the first hit: the
 * downloaded file in the app's files folder, an earlier copy in the cache folder, and last the
 * shipped asset, which it copies into the cache folder and returns.
 */
package content;

import android.content.Context;

import com.gallatec.qualera.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import P3.LectureMaterial;
import common.AppConfig;

/**
 * Lecture files ready to view: downloaded ones, and shipped ones copied out of the assets into a
 * temporary folder.
 */
public class LectureCache {
    /** The temporary folder of the copied shipped files. */
    public static File directory() {
        return new File(AppController.getInstance().getCacheDir(), "lectures");
    }

    /** The material's file on disk, or null while it is neither downloaded nor shipped. */
    public static File fileFor(LectureMaterial material) {
        Context context = AppController.getInstance();
        File downloaded = new File(context.getFilesDir(), material.getFileName());
        File copy = new File(directory(), material.getFileName());
        // A downloaded file wins over a shipped copy with the same name.
        if (downloaded.exists()) return downloaded;
        if (copy.exists()) return copy;
        // Creates the folder before the output stream needs it; it has no effect once the folder
        // exists.
        directory().mkdirs();
        try (InputStream in = context.getAssets().open(AppConfig.basePath + "/lectures/" + material.getFileName());
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return copy;
        } catch (IOException e) {
            // A missing asset or a failed write gives null, just as for a material that is not
            // shipped.
            return null;
        }
    }
}
