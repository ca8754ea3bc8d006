package com.cytavel.vehiclemap.component.navi

/** Baidu map navigation. */
class BaiduNaviCategory : INaviCategory {
    override fun packageName(): String = "com.baidu.BaiduMap"

    override fun appName(): String = "百度地图"
}
