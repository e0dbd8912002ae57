/*
 * Sends activation requests to the server one at a time and records activation only when the
 * server grants it. A single shared instance lets the checking flag block a second check from any
 * tab while one is pending.
 */
package activation;

import android.content.Context;

import com.google.gson.JsonObject;
import com.qualera.db.ProfileRepository;

import V3.AppPreferences;
import common.AppConfig;
import sync.ResultSubmitter;
import ui.AlertHelper;

/**
 * The activation screen's checks with the server, one at a time across its tabs.
 */
public class ActivationSession {
    public static ActivationSession instance;
    private boolean checking;

    public static ActivationSession get() {
        if (instance == null) {
            instance = new ActivationSession();
        }
        return instance;
    }

    /** Asks the server to grant an activation for a key, PIN or purchase; only its grant activates the app. */
    public void check(Context context, String kind, String code) {
        // A check made while another is pending is dropped without a message.
        if (checking) {
            return;
        }
        checking = true;
        JsonObject request = new JsonObject();
        request.addProperty("userId", ProfileRepository.getInstance().userId);
        request.addProperty("kind", kind);
        request.addProperty("code", code);
        ResultSubmitter.send("/activate", request, result -> {
            // The flag is cleared on every reply, success or not, so the next check can start.
            checking = false;
            if (result.isSuccess()) {
                AppPreferences.getInstance().putString(AppConfig.ACTIVATION_STATE, "activated");
            }
            // The server's message is shown for both outcomes.
            AlertHelper.showMessage(context, result.getMessage(), "Product Activation");
        });
    }
}
