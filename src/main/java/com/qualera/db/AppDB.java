package com.qualera.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.gallatec.qualera.AppController;

/**
 * The app's database.
 */
@Database(entities = {UsageEntry.class, NotificationStore.class, ResultTable.class, Bookmark.class, PendingUpload.class, RoundRecord.class, ScoreboardSync.class}, version = 1, exportSchema = false)
public abstract class AppDB extends RoomDatabase {
    private static AppDB instance;
    private static AppController owner;

    /** One database per application object. */
    public static synchronized AppDB getInstance() {
        if (instance == null || owner != AppController.getInstance()) {
            owner = AppController.getInstance();
            instance = Room.databaseBuilder(owner, AppDB.class, "qualera.db").build();
        }
        return instance;
    }

    public abstract UsageDao usageDao();

    public abstract NotificationDao notificationDao();

    public abstract ResultDao resultDao();

    public abstract BookmarkDao bookmarkDao();

    public abstract PendingUploadDao pendingUploadDao();

    public abstract RoundRecordDao roundRecordDao();

    public abstract ScoreboardSyncDao scoreboardSyncDao();
}
