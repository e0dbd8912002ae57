package util;

import android.content.Context;
import android.content.Intent;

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
}
