/*
 * Reads a whole asset into a UTF-8 string and turns a failed read into an unchecked exception.
 */
package utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the files shipped in assets.
 */
public class AssetUtils {
    public static String readAsset(Context context, String path) {
        // try-with-resources closes the stream on success and on failure.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // The message keeps the asset path, and the IOException is kept as the cause.
            throw new IllegalStateException("Missing asset " + path, e);
        }
    }
}
