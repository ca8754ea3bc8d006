/*
 * Room data-access interface for the hitch_audio_record table. It inserts rows, lists one user's
 * records newest first by start_time (optionally only those with a given status), counts a user's
 * records per status, rewrites whole rows and deletes by id. Every method is a plain blocking
 * call, so Room runs it on the caller's thread.
 */
package com.cytavel.hitch.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.cytavel.hitch.room.entity.AudioRecordEntity

@Dao
interface AudioRecordDao {

    /**
     * Returns the row id that SQLite assigns to the new record.
     */
    @Insert
    fun insertAudioRecord(record: AudioRecordEntity): Long

    @Query("SELECT * FROM hitch_audio_record WHERE user_id = :userId ORDER BY start_time DESC")
    fun queryRecords(userId: String): List<AudioRecordEntity>

    @Query("SELECT * FROM hitch_audio_record WHERE user_id = :userId AND status = :status ORDER BY start_time DESC")
    fun queryRecordsByStatus(userId: String, status: Int): List<AudioRecordEntity>

    /**
     * An id with no matching row deletes nothing and raises no error.
     */
    @Query("DELETE FROM hitch_audio_record WHERE id = :id")
    fun deleteRecordById(id: Int)

    @Query("SELECT COUNT(*) FROM hitch_audio_record WHERE user_id = :userId AND status = :status")
    fun countRecordsByStatus(userId: String, status: Int): Int

    /**
     * Room matches the row by the entity's primary key, and every column is overwritten from the
     * entity.
     */
    @Update
    fun update(entity: AudioRecordEntity)
}
