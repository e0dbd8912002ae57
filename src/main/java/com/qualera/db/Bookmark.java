/*
 * Stores a question as a JSON row keyed by the question's id; save serializes it and inserts it on
 * a background task, and getQuestion parses it back.
 */
package com.qualera.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;

import P3.ExaminerQuestion;
import helpers.BackgroundTask;

/**
 * A question saved from the question screen; saving it again replaces it.
 */
@Entity(tableName = "bookmark_table")
public class Bookmark {
    /**
     * The question's id, so the DAO's replacing insert keeps one bookmark per question.
     */
    @PrimaryKey
    @NonNull
    public String id = "";
    public String title;
    /** The question as JSON. */
    public String question;
    @ColumnInfo(name = "saved_at")
    public long savedAt;

    public ExaminerQuestion getQuestion() {
        return new Gson().fromJson(question, ExaminerQuestion.class);
    }

    /** Saves the question off the main thread; onDone runs on the main thread. */
    public static void save(String title, ExaminerQuestion question, Runnable onDone) {
        Bookmark bookmark = new Bookmark();
        bookmark.id = question.id;
        bookmark.title = title;
        bookmark.question = new Gson().toJson(question);
        // Also the sort key of BookmarkDao.getAll, so a question saved again moves to the top.
        bookmark.savedAt = System.currentTimeMillis();
        BackgroundTask.execute(() -> AppDB.getInstance().bookmarkDao().insert(bookmark), onDone);
    }
}
