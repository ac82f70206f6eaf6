/*
 * Declares the Room queries for the PingBefore and PingAfter tables: load every row as an array,
 * insert one row returning its row id, delete every row.
 */
package app.ping.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface PingDao {

    @Query("select * from PingBefore")
    PingBeforeData[] loadBefore();

    @Insert
    long insertBefore(PingBeforeData pingBeforeData);

    @Query("delete from PingBefore")
    void deleteBefore();

    @Insert
    long insertAfter(PingAfterData pingAfterData);

    @Query("select * from PingAfter")
    PingAfterData[] loadAfter();

    @Query("delete from PingAfter")
    void deleteAfter();
}
