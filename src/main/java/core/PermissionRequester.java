/*
 * Keeps only the permissions not yet held, asks for them in one system dialog, and turns the
 * answer into a granted or denied callback. The activity must pass its permission result on to
 * handleResult, because request only opens the dialog.
 */
package core;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions not yet granted and reports which were granted or denied.
 */
public class PermissionRequester {
    public interface PermissionCallback {
        void onGranted();

        void onDenied(List denied);
    }

    /**
     * Lets handleResult ignore answers to other permission requests made by the same activity.
     */
    private static final int REQUEST_CODE = 7001;
    private final Activity activity;
    private final String[] permissions;
    private final PermissionCallback callback;

    public PermissionRequester(Activity activity, String[] permissions, PermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is already held, onGranted runs at once on the calling thread, and
        // no dialog appears.
        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void handleResult(int requestCode, String[] perms, int[] results) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // The two arrays are matched by index, and only results that are not granted are listed.
        // Empty arrays give no denials, so onGranted is called.
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(perms[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }
}
