/*
 * Turns a push payload into a stored NotificationStore row and a system notification in the news
 * channel. The row is saved first, so it is already stored by the time a tap opens the
 * notification screen.
 */
package push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.gallatec.qualera.AppController;
import com.gallatec.qualera.NotificationActivity;
import com.gallatec.qualera.R;
import com.google.gson.Gson;
import com.qualera.db.NotificationStore;

import java.util.Map;

import common.AppConfig;

/**
 * Stores a push message ("title", "message") and shows it as a system notification that opens
 * the notification screen.
 */
public class PushNotifier {
    private static final String CHANNEL = "news";
    private final Map<String, String> data;

    public PushNotifier(Map<String, String> data) {
        this.data = data;
    }

    public void show() {
        NotificationStore notification = new NotificationStore();
        // A missing title falls back to the app name, and a missing message to empty text.
        notification.title = data.getOrDefault("title", AppConfig.appName);
        notification.message = data.getOrDefault("message", "");
        // The whole payload is kept as JSON, including keys this class does not read.
        notification.data = new Gson().toJson(data);
        notification.receivedAt = System.currentTimeMillis();
        NotificationStore.save(notification);

        Context context = AppController.getInstance();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Creating a channel whose id already exists adds no second one, so doing this on every
        // message keeps a single channel.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(context.getString(R.string.notification)).build());
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, NotificationActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // The id is the receive time in milliseconds cast to int, keeping its low 32 bits; two
        // messages in the same millisecond share an id and the second replaces the first.
        manager.notify((int) notification.receivedAt, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notification.title)
                .setContentText(notification.message)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
