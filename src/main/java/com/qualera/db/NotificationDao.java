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
}
