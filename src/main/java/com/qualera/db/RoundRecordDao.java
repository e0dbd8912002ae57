/*
 * Room access to round_table: get returns the row for a round, or null when none is stored, and
 * save inserts or replaces by round.
 */
package com.qualera.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface RoundRecordDao {
    @Query("SELECT * FROM round_table WHERE round = :round")
    RoundRecord get(int round);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(RoundRecord record);
}
