package com.cytavel.map.navigator.widget.naviview

import android.content.Context

/** 导航视图：当前用高德地图 */
object HLNaviViewFactory {
    fun buildNaviView(context: Context): HLBaseNaviView = GDNaviView(context)
}
