/*
 * Declares Room data access for sync records: lookup by id, single and bulk insert, update, and
 * deletion by a time value.
 */
package com.cytavel.vehicle.db

import androidx.room.Update
import com.cytavel.vehicle.db.model.SyncRecordEntity

interface SyncRecordDao {

    fun findById(id: Long): SyncRecordEntity?

    fun insert(vararg entity: SyncRecordEntity)

    fun insertAll(entity: List<SyncRecordEntity>)

    @Update
    fun update(entity: SyncRecordEntity)

    fun delete(time: Long)

    fun deleteSyncedBefore(time: Long)
}
