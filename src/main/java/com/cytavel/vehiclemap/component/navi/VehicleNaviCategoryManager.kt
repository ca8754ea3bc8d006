package com.cytavel.vehiclemap.component.navi

/** The navigation apps a route can be handed to, in the order they are offered. */
object VehicleNaviCategoryManager {
    private val categories: List<INaviCategory> = listOf(GDNaviCategory(), BaiduNaviCategory(), QQNaviCategory())

    fun getNaviCategories(): List<INaviCategory> = categories
}
