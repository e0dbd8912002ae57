/*
 * Shows the classroom introduction in a dialog whose OK button only closes it.
 */
package Z3;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.gallatec.qualera.R;

/**
 * The classroom's introduction, shown on its first opening.
 */
public class FirstRunDialog {
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.classroom)
                .setMessage(R.string.classroom_intro).setPositiveButton(android.R.string.ok, null).show();
    }
}
