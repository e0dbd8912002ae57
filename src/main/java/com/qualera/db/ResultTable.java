/*
 * A saved result row plus static helpers that insert, load and delete results on a background
 * task; load passes the row, or null when no row has that id, to the listener.
 */
package com.qualera.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import T1.ValueListener;
import helpers.BackgroundTask;

/**
 * A saved exam result.
 */
@Entity(tableName = "result_table")
public class ResultTable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    /** Comma-separated. */
    public String subjects;
    /** The exam it was taken under; null for a challenge round. */
    public String exam;
    /** The sum of the subjects' percentages. */
    public double score;
    /** Seconds. */
    @ColumnInfo(name = "time_used")
    public int timeUsed;
    /** Epoch milliseconds. */
    @ColumnInfo(name = "date_taken")
    public long dateTaken;
    /** The encoded PlaybackState. */
    public String data;

    /** The score per subject. */
    public double getAverageScore() {
        // Divides by the number of comma-separated names: subjects "Math,English" with score 150
        // gives 75.
        return score / subjects.split(",").length;
    }

    public String getData() {
        return data;
    }

    private static ResultDao dao() {
        return AppDB.getInstance().resultDao();
    }

    public static void save(ResultTable result) {
        // No completion is given, so callers are not told when the insert finishes.
        BackgroundTask.execute(() -> dao().insert(result), () -> {
        });
    }

    public static void load(long id, ValueListener<ResultTable> listener) {
        BackgroundTask.execute(() -> dao().get(id), listener::onValue);
    }

    /** Deletes the results of those subjects, or every result when subjects is null. */
    public static void deleteWhere(String subjects) {
        BackgroundTask.execute(() -> dao().deleteWhere(subjects), () -> {
        });
    }
}
