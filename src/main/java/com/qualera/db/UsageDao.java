/*
 * Room data access for UsageEntry rows in usage_table: lookup by key, an insert that ignores
 * conflicts, an update by primary key, and a read of all rows.
 */
package com.qualera.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface UsageDao {

    /**
     * The column name is quoted with backticks because KEY is an SQLite keyword.
     */
    @Query("SELECT * FROM usage_table WHERE `key`=:key")
    UsageEntry getByKey(String key);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Long insert(UsageEntry entry);

    @Update()
    void update(UsageEntry entry);

    @Query("SELECT * FROM usage_table")
    List<UsageEntry> getAll();
}
