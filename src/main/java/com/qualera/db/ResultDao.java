/*
 * Reads results newest first as LiveData or by id, inserts them, lists them all, and deletes by
 * subject list.
 */
package com.qualera.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ResultDao {
    @Query("SELECT * FROM result_table ORDER BY date_taken DESC")
    LiveData<List<ResultTable>> getAll();

    @Query("SELECT * FROM result_table WHERE id = :id")
    ResultTable get(long id);

    @Insert
    long insert(ResultTable result);

    /**
     * A null subjects makes the first test true for every row; otherwise only rows matching the
     * whole list exactly are deleted.
     */
    @Query("DELETE FROM result_table WHERE :subjects IS NULL OR subjects = :subjects")
    void deleteWhere(String subjects);

    @Query("SELECT * FROM result_table")
    List<ResultTable> list();
}
