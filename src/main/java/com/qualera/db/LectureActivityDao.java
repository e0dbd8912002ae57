/*
 * Room data access for lecture_activity_table, used by LectureActivity's static helpers. insert
 * ignores conflicting rows and returns the row id, updateAll matches rows by primary key, and
 * getByMaterialCodes expands the code list into an IN clause.
 */
package com.qualera.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface LectureActivityDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Long insert(LectureActivity activity);

    @Update
    void updateAll(List<LectureActivity> activities);

    @Query("SELECT * FROM lecture_activity_table")
    List<LectureActivity> getAll();

    @Query("SELECT * FROM lecture_activity_table WHERE material_code IN (:materialCodes)")
    List<LectureActivity> getByMaterialCodes(List<String> materialCodes);
}
