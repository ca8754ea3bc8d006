/*
 * Room access to hitch_biz_config: the two counts tell whether a key, or an exact key–value pair,
 * is stored, and insert adds a row.
 */
package com.cytavel.hitch.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.cytavel.hitch.room.entity.HitchBizConfigEntity

@Dao
interface HitchBizConfigDao {

    /**
     * The column name is backquoted because KEY is an SQL keyword.
     */
    @Query("SELECT COUNT(*) FROM hitch_biz_config WHERE `key` = :key AND value = :str")
    fun countConfigByKeyAndValue(key: String, str: String): Int

    @Query("SELECT COUNT(*) FROM hitch_biz_config WHERE `key` = :key")
    fun countConfigByKey(key: String): Int

    @Insert
    fun insert(entity: HitchBizConfigEntity)

}
