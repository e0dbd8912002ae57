package util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands content to other apps through the system share sheet.
 */
public class ShareHelper {
    public static void shareText(Context context, String text, String subject) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(send, subject));
    }

    /** Shares a question with its answer as text. */
    public static void share(Context context, String type, String title, String content, String answer) {
        shareText(context, title + " (" + type + ")\n\n" + content + "\n\nAnswer: " + answer, title);
    }

    /** Shares a PNG; a copy goes into the media store, which the receiving app can read. */
    public static void share(Activity activity, String imagePath, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri image = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = new FileInputStream(imagePath);
             OutputStream out = activity.getContentResolver().openOutputStream(image)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
