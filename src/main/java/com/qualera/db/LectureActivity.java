/*
 * Room entity for per-material lecture usage (times, counts, saved state, completion), plus static
 * helpers that read and write these rows. Each load method hands a builder to AsyncRunner and
 * passes its result to a ValueListener that may be null. buildItems joins activity rows with
 * PlaybackRecord rows into LectureItems. fetchByCodes returns the raw rows, buildRecordMap pairs
 * materials with rows and inserts any that are missing, and buildStats totals rows per chapter.
 * Rows and materials are matched through materialCode, which holds LectureMaterial.code().
 */
package com.qualera.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import P3.LectureMaterial;

import T1.ValueListener;
import T1.AsyncRunner;
import T1.FileSizeFormatter;

import helpers.BackgroundTask;
import V3.Clock;

import com.qualera.lec.LectureItem;
import com.qualera.lec.LectureResult;
import com.qualera.lec.LectureProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Entity(tableName = "lecture_activity_table")
public class LectureActivity {
    /**
     * Zero until inserted; with autoGenerate Room assigns the row id, and buildRecordMap copies
     * the returned id back so later updates find the row.
     */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "subject")
    public String subject;
    /**
     * Join key to LectureMaterial.code() and PlaybackRecord.materialCode; the DAO's IN query and
     * every lookup map in this class are keyed on it.
     */
    @ColumnInfo(name = "material_code")
    public String materialCode;
    @ColumnInfo(name = "material_type")
    public String materialType;
    @ColumnInfo(name = "time_spent")
    public int timeSpent = 0;
    @ColumnInfo(name = "active_time_spent")
    public int activeTimeSpent = 0;
    @ColumnInfo(name = "attempt_count")
    public int attemptCount = 0;
    @ColumnInfo(name = "view_count")
    public int viewCount = 0;
    /**
     * Parsed by LectureProgress in buildItems, and only when not empty.
     */
    @ColumnInfo(name = "state_data")
    public String stateData = "";
    /**
     * buildStats adds this up per chapter and then divides by the chapter's material count.
     */
    @ColumnInfo(name = "completion_level")
    public int completionLevel = 0;
    /**
     * buildRecordMap sets both dates from Clock.now() when it creates a row.
     */
    @ColumnInfo(name = "update_date")
    public long updateDate = 0;
    @ColumnInfo(name = "entry_date")
    public long entryDate = 0;

    /**
     * Delivers one LectureItem per material, in input order.
     */
    public static void loadItemsAsync(List<LectureMaterial> items, ValueListener callback) {
        AsyncRunner.runAsync(() -> buildItems(items),
                f -> deliverList(callback, f));
    }

    /**
     * An empty key list yields an empty list without querying.
     */
    public static void loadLecturesAsync(List<String> keys, ValueListener callback) {
        AsyncRunner.runAsync(() -> fetchByCodes(keys),
                s -> deliverItems(callback, s));
    }

    /**
     * Delivers each material paired with its row, creating rows that are not stored yet.
     */
    public static void loadRecordMapAsync(List<LectureMaterial> children, ValueListener callback) {
        AsyncRunner.runAsync(() -> buildRecordMap(children),
                m -> deliverMap(callback, m));
    }

    /**
     * Delivers per-chapter totals keyed by chapter name.
     */
    public static void loadStatsAsync(Map<String, List<LectureMaterial>> materialMap, ValueListener callback) {
        AsyncRunner.runAsync(() -> buildStats(materialMap),
                m -> deliverStats(callback, m));
    }

    /**
     * Wraps the single record in a list so the batch update path is reused.
     */
    public static void saveAsync(LectureActivity activity, Runnable onComplete) {
        List<LectureActivity> items = new ArrayList<>();
        items.add(activity);
        saveInBackground(items, onComplete);
    }

    /**
     * Only updates rows that already exist, so records must carry their stored id. buildRecordMap
     * assigns that id to new records.
     */
    public static void saveInBackground(final List<LectureActivity> activities, final Runnable onComplete) {
        BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskCallbacks() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                AppDB db = AppDB.getInstance();
                try {
                    // @Update matches rows by primary key, so a record whose id is 0 or not stored
                    // changes no row.
                    db.lectureActivityDao().updateAll(activities);
                } catch (Exception ex) {
                    // update failures are ignored
                }
            }

            @Override
            public void onPostExecute() {
                // onComplete is optional.
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
        task.execute();
    }

    private static String keyOf(LectureMaterial m) {
        return m.code();
    }

    private static List<LectureItem> buildItems(List<LectureMaterial> items) {
        // One query per table fetches the rows for all keys at once rather than one query per
        // material.
        List<String> keys = items.stream().map(LectureActivity::keyOf).collect(Collectors.toList());
        List<LectureItem> result = new ArrayList<>();
        AppDB db = AppDB.getInstance();
        List<LectureActivity> activities = db.lectureActivityDao().getByMaterialCodes(keys);
        List<PlaybackRecord> progressList = db.lectureProgressDao().getByMaterialCodes(keys);
        // If two rows share a material code, the later one in the result list replaces the earlier
        // one in the map.
        Map<String, LectureActivity> activityMap = new HashMap<>();
        for (LectureActivity a : activities) {
            activityMap.put(a.materialCode, a);
        }
        Map<String, PlaybackRecord> progressMap = new HashMap<>();
        for (PlaybackRecord p : progressList) {
            progressMap.put(p.materialCode, p);
        }
        for (LectureMaterial m : items) {
            LectureItem item = new LectureItem();
            item.code = m.code();
            item.type = m.type;
            if (m.hasFile()) {
                item.fileType = m.file.FileType;
            }
            item.subject = m.getSubject().prefix;
            item.topic = m.getTitle();

            // A material with no activity row keeps LectureItem's defaults for views, time and
            // completion.
            if (activityMap.containsKey(item.code)) {
                LectureActivity act = activityMap.get(item.code);
                item.viewCount = act.viewCount;
                item.timeSpent = act.timeSpent;
                item.completion = act.completionLevel;

                // Page count and play time come only from saved state. Without saved state they stay
                // at their defaults.
                if (!FileSizeFormatter.isEmpty(act.stateData)) {
                    LectureProgress progress = new LectureProgress(act.stateData);
                    item.itemCount = progress.pageViewCount;
                    item.playTime = progress.watchTime;
                }
            }

            // First page and position fill the first-attempt fields, last page and position fill
            // the best-attempt fields, and sessionCount is the attempt count.
            if (progressMap.containsKey(item.code)) {
                PlaybackRecord prog = progressMap.get(item.code);
                item.firstAttemptScore = prog.firstPage;
                item.attemptCount = prog.sessionCount;
                item.firstAttemptTime = prog.firstPosition;
                item.bestAttemptScore = prog.lastPage;
                item.bestAttemptTime = prog.lastPosition;
                item.lastAttemptDate = (int) prog.updatedAt;
            }

            result.add(item);
        }
        return result;
    }

    /**
     * Each deliver method drops the result when callback is null.
     */
    private static void deliverList(ValueListener callback, List<LectureItem> f) {
        if (callback != null) {
            callback.onValue(f);
        }
    }

    private static List<LectureActivity> fetchByCodes(List<String> keys) {
        AppDB db = AppDB.getInstance();

        List<LectureActivity> activities;
        if (!keys.isEmpty()) {
            activities = db.lectureActivityDao().getByMaterialCodes(keys);
        } else {
            activities = new ArrayList<>();
        }
        return activities;
    }

    private static void deliverItems(ValueListener callback, List<LectureActivity> s) {
        if (callback != null) {
            callback.onValue(s);
        }
    }

    private static Map<LectureMaterial, LectureActivity> buildRecordMap(List<LectureMaterial> children) {
        Map<LectureMaterial, LectureActivity> recordMap = new HashMap<>();
        AppDB db = AppDB.getInstance();

        List<String> codes = new ArrayList<>();
        for (LectureMaterial m : children) {
            codes.add(m.code());
        }
        // The lookup is skipped for an empty child list, so the result is then an empty map.
        List<LectureActivity> records = codes.isEmpty() ? new ArrayList<>() : db.lectureActivityDao().getByMaterialCodes(codes);
        Map<String, LectureActivity> recordCodeMap = new HashMap<>();
        for (LectureActivity r : records) {
            recordCodeMap.put(r.materialCode, r);
        }

        // materials without a stored record get a new one
        for (LectureMaterial m : children) {
            String key = m.code();
            if (recordCodeMap.containsKey(key)) {
                recordMap.put(m, recordCodeMap.get(key));
            } else {
                // A new row starts with zero counters and empty state; only subject, code, type
                // and the two dates are filled in before the insert.
                LectureActivity newRecord = new LectureActivity();
                newRecord.subject = m.getSubject().prefix;
                newRecord.materialCode = key;
                newRecord.materialType = m.type;
                newRecord.updateDate = Clock.now();
                newRecord.entryDate = Clock.now();
                // The returned row id is stored on the object so saveInBackground can update this
                // row later.
                newRecord.id = db.lectureActivityDao().insert(newRecord);
                recordMap.put(m, newRecord);
            }
        }
        return recordMap;
    }

    private static void deliverMap(ValueListener callback, Map<LectureMaterial, LectureActivity> recordMap) {
        if (callback != null) {
            callback.onValue(recordMap);
        }
    }

    private static Map<String, LectureResult> buildStats(Map<String, List<LectureMaterial>> materialMap) {
        Map<String, LectureResult> stats = new HashMap<>();
        Map<String, String> keyToChapterMap = new HashMap<>();

        // The first pass maps each material code to its chapter and creates a LectureResult
        // holding the chapter's material count. A code listed under two chapters ends up under
        // whichever chapter is visited last.
        for (String chapterName : materialMap.keySet()) {
            for (LectureMaterial m : materialMap.get(chapterName)) {
                keyToChapterMap.put(m.code(), chapterName);
            }
            LectureResult cs = new LectureResult();
            cs.name = chapterName;
            cs.itemCount = materialMap.get(chapterName).size();
            stats.put(chapterName, cs);
        }

        // All rows are read and filtered in memory; rows whose code belongs to no chapter in
        // materialMap are skipped.
        List<LectureActivity> records = AppDB.getInstance().lectureActivityDao().getAll();
        for (LectureActivity r : records) {
            String key = r.materialCode;
            if (!keyToChapterMap.containsKey(key)) {
                continue;
            }
            String chapterName = keyToChapterMap.get(key);
            LectureResult stat = stats.get(chapterName);
            // Until the averaging loop below runs, completionLevel holds a sum.
            stat.completionLevel += r.completionLevel;
            stat.timeSpent += r.timeSpent;
            stat.activeTime += r.activeTimeSpent;
        }

        // average completion level per chapter
        for (LectureResult s : stats.values()) {
            // A chapter with no materials keeps a zero sum and is skipped, so nothing is divided
            // by zero.
            if (s.itemCount == 0) {
                continue;
            }
            // A material with no row counts as zero: completions 100 and 50 in a chapter of three
            // materials give 150 / 3 = 50. The time totals stay sums.
            s.completionLevel = s.completionLevel / s.itemCount;
        }
        return stats;
    }

    private static void deliverStats(ValueListener callback, Map<String, LectureResult> stats) {
        if (callback != null) {
            callback.onValue(stats);
        }
    }
}
