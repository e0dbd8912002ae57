/*
 * Queries notifications newest first and the unseen count, both as LiveData, and inserts rows,
 * deletes them all or marks them all seen.
 */
package com.qualera.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface NotificationDao {
    @Query("SELECT * FROM notification_table ORDER BY received_at DESC")
    LiveData<List<NotificationStore>> getAll();

    @Insert
    void insert(NotificationStore notification);

    @Query("DELETE FROM notification_table")
    void deleteAll();

    /**
     * Room stores the boolean seen as 0 or 1.
     */
    @Query("SELECT COUNT(*) FROM notification_table WHERE seen = 0")
    LiveData<Integer> countUnseen();

    @Query("UPDATE notification_table SET seen = 1")
    void markAllSeen();
}
