/*
 * One row per material holding test progress. load fetches or creates the row, lets the caller
 * change it through update, and inserts or updates it, all in one background task, before passing
 * it to onDone.
 */
package com.qualera.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import P3.LectureMaterial;
import T1.ValueListener;
import helpers.BackgroundTask;

/**
 * The test attempts of one material: how many, the first one and the best one (score, time in
 * seconds, the result as JSON, when).
 */
@Entity(tableName = "lecture_progress_table")
public class PlaybackRecord {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String materialCode;
    public int sessionCount;
    public String firstSnapshot;
    public long firstRecordedAt;
    public double firstPage;
    public int firstPosition;
    public String lastSnapshot;
    public long lastRecordedAt;
    public double lastPage;
    public int lastPosition;
    public int lastSession;
    public long updatedAt;

    /** Whether a result beats the best one: a higher score, or the same score in less time. */
    public boolean isAhead(double score, int time) {
        // && binds tighter than ||, so with a best of 80 in 300 seconds, 80 in 250 is ahead but 79
        // in 100 is not.
        return score > lastPage || score == lastPage && time < lastPosition;
    }

    /** Off the main thread, gets (or makes) the material's record, updates and stores it; then hands it on. */
    public static void load(LectureMaterial material, ValueListener<PlaybackRecord> update, ValueListener<PlaybackRecord> onDone) {
        BackgroundTask.execute(() -> {
            PlaybackRecordDao dao = AppDB.getInstance().lectureProgressDao();
            PlaybackRecord record = dao.getByMaterialCode(material.code());
            if (record == null) {
                record = new PlaybackRecord();
                record.materialCode = material.code();
            }
            // update runs on the background thread, before the record is written.
            update.onValue(record);
            // An id of 0 marks a record made above; insert returns the new row id, which is kept
            // so onDone gets the stored record.
            if (record.id == 0) {
                record.id = dao.insert(record);
            } else {
                dao.update(record);
            }
            return record;
        }, onDone::onValue);
    }
}
