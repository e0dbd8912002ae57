/*
 * Room row for one round's attempt, keyed by round number. save hands it to the DAO's replacing
 * insert on a background task, so saving the same round again overwrites its earlier row rather
 * than adding a second one.
 */
package com.qualera.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import helpers.BackgroundTask;

/**
 * The user's attempt at a challenge round: its saved result, score and time, and whether the
 * server has it.
 */
@Entity(tableName = "round_table")
public class RoundRecord {
    @PrimaryKey
    public int round;
    /** The ResultTable row of the attempt; 0 until the round is taken. */
    @ColumnInfo(name = "result_id")
    public long resultId;
    public double score;
    /** Seconds. */
    public int duration;
    public boolean submitted;

    /**
     * Reads only resultId, so score, duration and submitted play no part in whether a round counts
     * as done.
     */
    public boolean isCompleted() {
        return resultId > 0;
    }

    /** Stores the record off the main thread; onSaved (may be null) runs on the main thread. */
    public static void save(RoundRecord record, Runnable onSaved) {
        BackgroundTask.execute(() -> AppDB.getInstance().roundRecordDao().save(record), () -> {
            if (onSaved != null) {
                onSaved.run();
            }
        });
    }
}
