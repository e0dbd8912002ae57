package billing;

import android.app.Activity;

import activation.ActivationSession;
import ui.AlertHelper;

/**
 * Stand-in for the app store's billing (not rebuilt): every purchase answers unpaid. Only a test's
 * own call to setPaid makes it pay, and a paid purchase still needs the server's activation.
 */
public class PurchaseManager {
    private static boolean paid;
    private Activity activity;

    public PurchaseManager(Activity activity) {
        this.activity = activity;
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public void purchase() {
        if (paid) {
            ActivationSession.get().check(activity, "purchase", "order-" + System.currentTimeMillis());
        } else {
            AlertHelper.showMessage(activity, "The payment was not completed, so no activation key was bought.",
                    "Buy Activation Key");
        }
    }

    public void release() {
        activity = null;
    }
}
