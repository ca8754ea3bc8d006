package com.cytavel.vehiclelocation.model

/**
 * 上报的一个位置点（经纬度等以字符串上报）；[paxJourneyGuid] 为所属行程，[gpsTime] 为记录时间，
 * [positionTime] 为定位时间，[msg] 为延迟或错误说明
 */
class VehiclePositionMode(
    var lon: String? = "",
    var lat: String? = "",
    var altitude: String? = "",
    var cityCode: String? = "",
    var adCode: String? = "",
    var positionAccuracy: String? = "",
    var positionType: String? = "",
    var gpsStatus: String? = "",
    var positionTime: Long = 0L,
    var paxJourneyGuid: String? = null,
    var pointType: Int = 0,
    var dispatchModeType: Int = 0,
    var gpsTime: Long = 0L,
    var msg: String? = ""
) {
    /** 记录时间（同 [gpsTime]） */
    var gpsTimeStamp: Long
        get() = gpsTime
        set(value) {
            gpsTime = value
        }
}
