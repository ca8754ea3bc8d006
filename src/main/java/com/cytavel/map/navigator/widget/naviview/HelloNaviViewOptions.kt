package com.cytavel.map.navigator.widget.naviview

import android.graphics.Bitmap

/** 导航视图的设置：默认布局与菜单、车道、终点图标、比例尺、车头朝向、日夜模式、车标在屏幕上的位置 */
class HelloNaviViewOptions {

    enum class NaviAngleMode { CAR_UP_MODE, NORTH_UP_MODE }

    enum class NaviViewMapMode { AUTO, DAY, NIGHT }

    var showDefaultNaviLayout = true
        private set
    var showSettingMenu = true
        private set
    var trafficProgressBarEnabled = true
        private set
    var showLaneInfo = true
        private set
    var endBitmap: Bitmap? = null
        private set
    var autoChangeNaviZoom = true
        private set
    var routeOverlayOptions: HLRouteOverlayOptions? = null
        private set
    var naviAngleMode = NaviAngleMode.CAR_UP_MODE
        private set
    var naviViewMapMode = NaviViewMapMode.AUTO
        private set

    /** 车标在屏幕上的位置（宽、高的比例） */
    var pointToCenterX = 0.5
        private set
    var pointToCenterY = 0.7
        private set

    fun setShowDefaultNaviLayout(show: Boolean) { showDefaultNaviLayout = show }
    fun setShowSettingMenu(show: Boolean) { showSettingMenu = show }
    fun setTrafficProgressBarEnable(enable: Boolean) { trafficProgressBarEnabled = enable }
    fun setShowLaneInfo(show: Boolean) { showLaneInfo = show }
    fun setEndBitmap(bitmap: Bitmap?) { endBitmap = bitmap }
    fun setAutoChangeNaviZoom(auto: Boolean) { autoChangeNaviZoom = auto }
    fun setRouteOverlayOptions(options: HLRouteOverlayOptions?) { routeOverlayOptions = options }
    fun setNaviAngleMode(mode: NaviAngleMode) { naviAngleMode = mode }
    fun setNaviViewMapMode(mode: NaviViewMapMode) { naviViewMapMode = mode }
    fun setPointToCenter(x: Double, y: Double) {
        pointToCenterX = x
        pointToCenterY = y
    }
}
