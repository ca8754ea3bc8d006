package com.cytavel.vehicle.vb.model.entity

/** 一个已下载的播报语音文件：本地路径、下载地址、内容摘要与下载时间 */
class VoiceFileEntity {
    var id: Long = 0L
    var path: String = ""
    var url: String? = null
    var md5: String? = null
    var time: Long = 0L
}
