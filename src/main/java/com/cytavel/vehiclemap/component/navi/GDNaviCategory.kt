package com.cytavel.vehiclemap.component.navi

/** AMap (Gaode) navigation. */
class GDNaviCategory : INaviCategory {
    override fun packageName(): String = "com.autonavi.minimap"

    override fun appName(): String = "高德地图"
}
