/*
 * A notification row plus static helpers that run its insert and delete on a background task,
 * keeping these writes off the main thread.
 */
package com.qualera.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import helpers.BackgroundTask;

/**
 * A received push notification.
 */
@Entity(tableName = "notification_table")
public class NotificationStore {
    /**
     * Left at 0 before insert, so Room assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String title;
    public String message;
    /** The whole push payload as JSON. */
    public String data;
    @ColumnInfo(name = "received_at")
    public long receivedAt;
    /** Set once the notification screen has shown it. */
    public boolean seen;

    /** Stores the notification off the main thread. */
    public static void save(NotificationStore notification) {
        // The empty completion gives the caller no signal when the row is stored.
        BackgroundTask.execute(() -> AppDB.getInstance().notificationDao().insert(notification), () -> {
        });
    }

    /** Deletes every notification; onDone (may be null) runs on the main thread. */
    public static void deleteAll(Runnable onDone) {
        BackgroundTask.execute(() -> AppDB.getInstance().notificationDao().deleteAll(), () -> {
            // null is allowed for callers that need no follow-up.
            if (onDone != null) {
                onDone.run();
            }
        });
    }
}
