package com.cytavel.hitch.room.dao

import androidx.room.Update

import com.cytavel.hitch.room.entity.AudioRecordEntity

interface AudioRecordDao {

    fun insertAudioRecord(record: AudioRecordEntity): Long

    fun queryRecords(userId: String): List<AudioRecordEntity>

    fun queryRecordsByStatus(userId: String, status: Int): List<AudioRecordEntity>

    fun deleteRecordById(id: Int)

    fun countRecordsByStatus(userId: String, status: Int): Int

    /**
     * Room finds the row to update by the entity's primary key and overwrites its columns.
     */
    @Update
    fun update(entity: AudioRecordEntity)
}
