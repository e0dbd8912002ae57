/*
 * Reads bookmarks newest first as LiveData, which Room refreshes after each change, and inserts by
 * replacing any row with the same id.
 */
package com.qualera.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BookmarkDao {
    @Query("SELECT * FROM bookmark_table ORDER BY saved_at DESC")
    LiveData<List<Bookmark>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Bookmark bookmark);
}
