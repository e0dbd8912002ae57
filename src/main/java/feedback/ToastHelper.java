package feedback;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices.
 */
public class ToastHelper {
    public static void show(Context context, String title, String message) {
        Toast.makeText(context, title + ": " + message, Toast.LENGTH_LONG).show();
    }
}
