/*
 * Room queries behind ScoreboardSync: get finds a key's row only if it was synced after since,
 * save replaces any row with the same key, and clear empties the table.
 */
package com.qualera.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface ScoreboardSyncDao {
    @Query("SELECT * FROM scoreboard_sync WHERE `key` = :key AND synced_at > :since")
    ScoreboardSync get(String key, long since);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(ScoreboardSync row);

    @Query("DELETE FROM scoreboard_sync")
    void clear();
}
