package com.cytavel.vehiclelocation.room.dao

import com.cytavel.vehiclelocation.room.entity.VehiclePositionRecordEntity

/** 定位记录表的读写 */
interface VehiclePositionRecordDao {
    /** 存一条记录（新行） */
    fun insert(entity: VehiclePositionRecordEntity)

    /** 最早的一批未在上报中的记录（最多 [PAGE_SIZE] 条） */
    fun queryPaging(): List<VehiclePositionRecordEntity>

    /** 按 id 写回这些记录的上报状态 */
    fun updateStatus(list: List<VehiclePositionRecordEntity>)

    fun deleteById(ids: List<Long>)

    fun clear()

    companion object {
        const val PAGE_SIZE = 50
    }
}
