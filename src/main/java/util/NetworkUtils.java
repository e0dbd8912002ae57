/*
 * Reports whether the active network exists and is connected, using the app-wide
 * ConnectivityManager.
 */
package util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gallatec.qualera.AppController;

/**
 * Whether the device has a network connection.
 */
public class NetworkUtils {
    public static boolean isConnected() {
        NetworkInfo network = AppController.getInstance().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network the info is null, so this returns false.
        return network != null && network.isConnected();
    }
}
