/*
 * Inserts a batch of chat turns, and loads or deletes all the turns of one key.
 */
package com.qualera.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PendingUploadDao {
    @Insert
    void insertAll(List<PendingUpload> uploads);

    /**
     * id breaks ties between equal times, in insert order.
     */
    @Query("SELECT * FROM pending_upload_table WHERE `key` = :key ORDER BY record_date, id")
    List<PendingUpload> getByKey(String key);

    @Query("DELETE FROM pending_upload_table WHERE `key` = :key")
    void deleteByKey(String key);
}
