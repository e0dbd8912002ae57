/*
 * Shows a long toast with the title on its own line above the message.
 */
package feedback;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices with a title line.
 */
public class ToastHelper {
    public static void show(Context context, String title, String message) {
        Toast.makeText(context, title + "\n" + message, Toast.LENGTH_LONG).show();
    }
}
