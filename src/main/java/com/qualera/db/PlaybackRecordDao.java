/*
 * Looks up progress rows by one or several material codes and inserts or updates them; the single
 * lookup returns null when no row matches.
 */
package com.qualera.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface PlaybackRecordDao {
    @Query("SELECT * FROM lecture_progress_table WHERE materialCode IN (:codes)")
    List<PlaybackRecord> getByMaterialCodes(List<String> codes);

    @Query("SELECT * FROM lecture_progress_table WHERE materialCode = :code")
    PlaybackRecord getByMaterialCode(String code);

    @Insert
    long insert(PlaybackRecord record);

    @Update
    void update(PlaybackRecord record);
}
