package com.cytavel.map.navigator.model

import android.graphics.Bitmap

/** 播报模式（传给导航 SDK） */
object HLBroadcastMode {
    const val CONCISE = 1
    const val DETAILED = 2
    const val MUTE = 3
}

/** 全览时路线四周的留白（px）：左、上、右、下 */
class Padding(val l: Int, val t: Int, val r: Int, val b: Int)

/** 算路结果 */
class HLCalculateRouteResult {
    var errorCode: Int = 0
    var routeid: IntArray? = null
    var calcRouteType: Int = 0
    var errorDetail: String? = null
    var errorDescription: String? = null
}

class HLCarInfo {
    var carNumber: String? = null
}

/** 车道：背景车道与推荐车道，各车道一个值（255 为无） */
class LaneInfo {
    var backLane: IntArray? = null
    var frontLane: IntArray? = null
    var laneCount: Int = 0
}

class HLLaneInfo(val laneInfo: LaneInfo)

/** 三维路口放大图（图片数据） */
class HLModeCross(val picBuf1: ByteArray?)

class HLNaviCross {
    var height: Int = 0
    var width: Int = 0
    var picFormat: Int = 0
    var bitmap: Bitmap? = null
}

/** 电子眼：类型（0 测速）、距离与限速 */
class HLNaviCameraInfo {
    var cameraType: Int = 0
    var cameraDistance: Int = 0
    var cameraSpeed: Int = 0
    var reasonableSpeedInRemainDist: Int = 0
}

class HLNaviLocation {
    var lat: Double = 0.0
    var lng: Double = 0.0
}

/** 车的位置与它在路线上的位置（第几步、第几段、第几个点） */
class HLNaviCarLocation {
    var lat: Double = 0.0
    var lng: Double = 0.0
    var speed: Float = 0f
    var time: Long = 0L
    var locationType: Int = 0
    var curStepIndex: Int = 0
    var curLinkIndex: Int = 0
    var curPointIndex: Int = 0
}

class HLNaviToViaInfo {
    var viaIndex: Int = 0
    var distance: Int = 0
    var time: Long = 0L
}

/** 导航引导信息 */
class HLNaviInfo {
    var nextRoadName: String? = null
    var curStepRetainDistance: Int = 0
    var pathRetainDistance: Int = 0
    var pathRetainTime: Int = 0
    var iconType: Int = 0
    var iconBitmap: Bitmap? = null
    var toViaInfo: Array<HLNaviToViaInfo>? = null
}

/** 主辅路（1 在辅路，2 在主路）与高架（1 在高架下，2 在高架上）状态，0 为无 */
class HLNaviParallelRoadStatus {
    var parallelRoadStatusFlag: Int = 0
    var elevatedRoadStatusFlag: Int = 0
}

class HLTrafficStatus {
    var linkIndex: Int = 0
    var status: Int = 0
    var length: Int = 0
}

class HLNaviPath {
    var allLength: Int = 0
    var allTime: Int = 0
    var trafficStatuses: List<HLTrafficStatus> = emptyList()
}
