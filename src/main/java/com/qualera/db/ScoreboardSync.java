/*
 * Caches server scoreboard answers in Room under a string key, with the time they were stored.
 * Every read, write and clear runs on one shared single-thread executor, so they happen in the
 * order they were asked for. Callbacks are posted back to the main looper only after the work
 * finishes. load treats a row older than ten minutes as absent, and reset empties the whole table.
 */
package com.qualera.db;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import T1.ValueListener;

/**
 * The scoreboards last fetched from the server, by round and section, so that one opened again
 * soon after is not fetched again. Work runs in order on one thread, so a reset comes before the
 * loads asked for after it.
 */
@Entity(tableName = "scoreboard_sync")
public class ScoreboardSync {
    /**
     * Ten minutes: 10 × 60 × 1000 = 600,000 ms.
     */
    private static final long MAX_AGE_MILLIS = 10 * 60 * 1000;
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    @PrimaryKey
    @NonNull
    public String key = "";
    /** The server's answer, as JSON. */
    public String answer;
    @ColumnInfo(name = "synced_at")
    public long syncedAt;

    /** Forgets every kept scoreboard, so the next fetches go to the server. */
    public static void reset(Runnable onDone) {
        run(() -> dao().clear(), onDone);
    }

    /** Hands on the answer kept under key, or null when there is none from the last ten minutes. */
    public static void load(String key, ValueListener<String> onLoaded) {
        // A one-slot array carries the row from the worker thread to the main-thread callback,
        // because a lambda can only capture effectively final locals.
        ScoreboardSync[] kept = new ScoreboardSync[1];
        // Rows must be strictly newer than now minus ten minutes: a row stored at 1,000,000 ms is
        // already missing when read at 1,600,000 ms.
        run(() -> kept[0] = dao().get(key, System.currentTimeMillis() - MAX_AGE_MILLIS),
                () -> onLoaded.onValue(kept[0] == null ? null : kept[0].answer));
    }

    public static void save(String key, String answer) {
        ScoreboardSync row = new ScoreboardSync();
        row.key = key;
        row.answer = answer;
        // Stamped when save is called, not when the queued write runs.
        row.syncedAt = System.currentTimeMillis();
        run(() -> dao().save(row), null);
    }

    private static ScoreboardSyncDao dao() {
        return AppDB.getInstance().scoreboardSyncDao();
    }

    private static void run(Runnable work, Runnable onMain) {
        QUEUE.execute(() -> {
            work.run();
            if (onMain != null) {
                // A fresh main-looper Handler posts onMain after work has returned, so the
                // callback sees what the work wrote.
                new Handler(Looper.getMainLooper()).post(onMain);
            }
        });
    }
}
