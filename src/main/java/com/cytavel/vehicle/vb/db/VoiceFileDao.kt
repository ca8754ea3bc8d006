/*
 * Data-access contract for VoiceFileEntity rows: insert one or many, delete by path or id, find by
 * path, and update through Room.
 */
package com.cytavel.vehicle.vb.db

import androidx.room.Update

import com.cytavel.vehicle.vb.model.entity.VoiceFileEntity

interface VoiceFileDao {
    fun insert(vararg entities: VoiceFileEntity)

    fun deleteByPath(path: String)

    fun deleteById(id: Long)

    fun findByPath(path: String) : VoiceFileEntity?

    fun insertAll(entities: List<VoiceFileEntity>)

    @Update
    fun update(entity: VoiceFileEntity)
}
