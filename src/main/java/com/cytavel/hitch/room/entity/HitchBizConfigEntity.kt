package com.cytavel.hitch.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One stored value of a hitch business setting (a key may hold several values). */
@Entity(tableName = "hitch_biz_config")
class HitchBizConfigEntity {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    var key: String = ""

    var value: String = ""
}
