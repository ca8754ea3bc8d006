package com.cytavel.vehicle.middle.amap.navi.config

/** 导航播报模式，传给 AMapNavi.setBroadcastMode */
object BroadcastMode {
    /** 简洁播报 */
    const val CONCISE = 1

    /** 详细播报 */
    const val DETAIL = 2

    /** 静音 */
    const val MUTE = 3

    /** 只播附加信息（导航页显示时不念导航文字） */
    const val TYPE_ADD_INFO = 4
}
