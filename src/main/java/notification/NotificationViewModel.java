/*
 * Exposes the notification table as LiveData and, when created, marks every notification as seen
 * off the main thread.
 */
package notification;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.qualera.db.AppDB;
import com.qualera.db.NotificationStore;

import java.util.List;

import helpers.BackgroundTask;

/**
 * The stored notifications, newest first, as they change.
 */
public class NotificationViewModel extends ViewModel {
    /**
     * Field initialisers run before the constructor body, so the query exists before marking
     * starts.
     */
    private final LiveData<List<NotificationStore>> notifications = AppDB.getInstance().notificationDao().getAll();

    public LiveData<List<NotificationStore>> getNotifications() {
        return notifications;
    }

    /** The notification screen has been opened: its notifications count as seen. */
    public NotificationViewModel() {
        BackgroundTask.execute(() -> AppDB.getInstance().notificationDao().markAllSeen(), () -> {
        });
    }
}
