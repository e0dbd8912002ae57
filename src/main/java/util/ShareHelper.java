package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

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

    /** Shares a PNG; it goes through the media store, which the receiving app can read. */
    public static void share(Activity activity, String imagePath, String title) {
        try {
            String image = MediaStore.Images.Media.insertImage(activity.getContentResolver(), imagePath, title, null);
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
            activity.startActivity(Intent.createChooser(send, title));
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
