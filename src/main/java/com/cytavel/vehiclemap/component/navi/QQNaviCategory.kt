package com.cytavel.vehiclemap.component.navi

/** Tencent map navigation. */
class QQNaviCategory : INaviCategory {
    override fun packageName(): String = "com.tencent.map"

    override fun appName(): String = "腾讯地图"
}
