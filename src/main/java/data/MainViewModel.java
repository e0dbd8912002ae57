/*
 * Exposes the unseen-notification count as LiveData taken once from the notification DAO when the
 * view model is made; observers then follow its updates.
 */
package data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.qualera.db.AppDB;

/**
 * The home screen's state: how many stored notifications are still unseen.
 */
public class MainViewModel extends ViewModel {
    private final LiveData<Integer> notificationCount = AppDB.getInstance().notificationDao().countUnseen();

    public LiveData<Integer> getNotificationCount() {
        return notificationCount;
    }
}
