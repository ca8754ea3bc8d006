package com.cytavel.vehiclelocation.room.entity

/** 本地缓存的一条定位记录，上报成功后删除；[uploadStatus] 1 表示正在上报 */
class VehiclePositionRecordEntity {
    var id: Long = 0L
    var lat: String? = ""
    var lon: String? = ""
    var altitude: String? = ""
    var cityCode: String? = ""
    var adCode: String? = ""
    var accuracy: String? = ""
    var locationType: String? = ""
    var gpsAccuracyStatus: String? = ""
    var positionTimeStamp: Long = 0L
    var gpsTimeStamp: Long = 0L
    var pointType: Int = 0
    var dispatchMode: Int = 0
    var msg: String? = ""
    var uploadStatus: Int = 0
}
