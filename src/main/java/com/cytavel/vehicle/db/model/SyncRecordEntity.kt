package com.cytavel.vehicle.db.model

/** 一条待同步到服务端的本地记录：类型、内容、记录时间，[synced] 为已同步 */
class SyncRecordEntity {
    var id: Long = 0L
    var type: String? = null
    var content: String? = null
    var time: Long = 0L
    var synced: Boolean = false
}
