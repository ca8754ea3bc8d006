package com.cytavel.hitch.room.dao

import com.cytavel.hitch.room.entity.HitchBizConfigEntity

interface HitchBizConfigDao {

    fun countConfigByKeyAndValue(key: String, str: String): Int

    fun countConfigByKey(key: String): Int

    fun insert(entity: HitchBizConfigEntity)

}
