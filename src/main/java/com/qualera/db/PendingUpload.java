/*
 * A stored tutor chat turn plus static helpers that save, load and delete a key's rows on a
 * background task and call back on the main thread.
 */
package com.qualera.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

import T1.ValueListener;
import helpers.BackgroundTask;

/**
 * A stored AI-tutor chat turn, kept under its chat's key (a hash of user and material).
 */
@Entity(tableName = "pending_upload_table")
public class PendingUpload {
    @PrimaryKey(autoGenerate = true)
    public long id;
    /**
     * Groups the rows of one chat; every query in the DAO filters on it.
     */
    public String key;
    @ColumnInfo(name = "material_code")
    public String materialCode;
    /** The turn's AiRecord.toMap() as JSON. */
    public String payload;
    /**
     * The turn's own time, the first sort key when loading.
     */
    @ColumnInfo(name = "record_date")
    public long recordDate;
    /**
     * When the row was stored, as opposed to when the turn was spoken.
     */
    @ColumnInfo(name = "created_at")
    public long createdAt;

    /** Stores the rows off the main thread; onDone (may be null) runs on the main thread. */
    public static void saveAll(List<PendingUpload> uploads, Runnable onDone) {
        BackgroundTask.execute(() -> AppDB.getInstance().pendingUploadDao().insertAll(uploads), () -> done(onDone));
    }

    /** Delivers the key's rows, oldest first, on the main thread. */
    public static void load(String key, ValueListener<List<PendingUpload>> onLoaded) {
        // onLoaded receives the list the query returns.
        BackgroundTask.execute(() -> AppDB.getInstance().pendingUploadDao().getByKey(key), onLoaded::onValue);
    }

    /** Removes the key's rows. */
    public static void delete(String key, Runnable onDone) {
        BackgroundTask.execute(() -> AppDB.getInstance().pendingUploadDao().deleteByKey(key), () -> done(onDone));
    }

    private static void done(Runnable onDone) {
        if (onDone != null) {
            onDone.run();
        }
    }
}
