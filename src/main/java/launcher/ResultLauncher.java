package launcher;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Starts an activity whose result goes to the screen's result callback.
 */
public class ResultLauncher {
    private final ActivityResultLauncher<Intent> launcher;

    public ResultLauncher(ActivityResultLauncher<Intent> launcher) {
        this.launcher = launcher;
    }

    public void launch(Intent intent) {
        launcher.launch(intent);
    }
}
