package utils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Receives the result of an activity started through a ResultLauncher.
 */
public interface PickResultCallback extends ActivityResultCallback<ActivityResult> {
}
