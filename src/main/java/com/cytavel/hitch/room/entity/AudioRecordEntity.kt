package com.cytavel.hitch.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One trip audio recording of a user: its order, file, state (recording, done, uploaded) and times. */
@Entity(tableName = "hitch_audio_record")
class AudioRecordEntity {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @ColumnInfo(name = "user_id")
    var userId: String = ""

    @ColumnInfo(name = "order_id")
    var orderId: String = ""

    @ColumnInfo(name = "file_path")
    var filePath: String = ""

    var status: Int = 0

    @ColumnInfo(name = "start_time")
    var startTime: Long = 0L

    @ColumnInfo(name = "end_time")
    var endTime: Long = 0L
}
