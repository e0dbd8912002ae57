/*
 * Room row in usage_table that holds a count and an update time under a non-null string key; the
 * key starts as an empty string so the field is never null.
 */
package com.qualera.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A usage counter under a key.
 */
@Entity(tableName = "usage_table")
public class UsageEntry {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "key")
    public String key = "";
    @ColumnInfo(name = "count")
    public int count;
    @ColumnInfo(name = "update_date")
    public long updateDate;
}
