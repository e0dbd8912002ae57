/*
 * Builds ACTION_SEND intents for text or a PNG and opens them in a chooser titled with the
 * subject.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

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
        // A title "Q1" with type "MCQ" gives "Q1 (MCQ)", a blank line, the content, a blank line,
        // then "Answer: " and the answer.
        shareText(context, title + " (" + type + ")\n\n" + content + "\n\nAnswer: " + answer, title);
    }

    /** Shares a PNG from the app's cache folder through the app's file provider. */
    public static void share(Activity activity, String imagePath, String title) {
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared for the app; the file must lie in a path that provider exposes.
        Uri image = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(imagePath));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
