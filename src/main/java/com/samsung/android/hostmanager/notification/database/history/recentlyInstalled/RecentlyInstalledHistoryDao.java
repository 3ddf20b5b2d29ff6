/*
 * Room DAO over InstalledAppHistory that inserts or overwrites, deletes one entry, prunes by age
 * and lists all rows newest first.
 */
package com.samsung.android.hostmanager.notification.database.history.recentlyInstalled;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface RecentlyInstalledHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RecentlyInstalledHistory history);

    @Query("DELETE FROM InstalledAppHistory" +
            " WHERE userId = :userId AND packageName = :packageName")
    void delete(int userId, String packageName);

    /**
     * A row goes once currentTime minus its timestamp reaches reqTime; with 10000 and 3000,
     * timestamps up to 7000 are deleted.
     */
    @Query("DELETE FROM InstalledAppHistory" +
            " WHERE :currentTime - timestamp >= :reqTime")
    void deleteOldHistories(long currentTime, long reqTime);

    @Query("SELECT * FROM InstalledAppHistory ORDER BY timestamp DESC")
    RecentlyInstalledHistory[] getAll();
}
