package com.cytavel.map.navigator.interf

import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.model.HLCarInfo
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviPath
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.HelloNaviOption

/**
 * 驾车导航引擎：一家导航 SDK 的封装实现带 2 后缀的成员，页面调用不带后缀的同名成员
 */
interface ICarNaviManager {

    fun initListeners()

    fun setUseInnerVoice2(isUseExtraGPSData: Boolean, isResetToDefaultVoice: Boolean)

    fun setBroadcastMode2(broadcastMode: Int)

    fun startNavi2(naviType: Int)

    fun readNaviInfo2()

    fun getNaviPath2(): HLNaviPath

    /** 路线上还没走过的点（按路线顺序） */
    fun getRemainingLocations(): List<HLNaviLocation>

    fun stopNavi2()

    fun destroy2()

    fun calculateRouteByLocations(
        start: List<HLNaviLocation>?,
        viaList: List<HLNaviLocation>?,
        destination: List<HLNaviLocation>?,
        option: HelloNaviOption?
    )

    fun reCalculateRoute2()

    fun addNaviListener(naviListener: HLNaviListener)

    fun addParallelRoadListener2(parallelListener: HLParallelRoadListener)

    fun removeNaviListener(naviListener: HLNaviListener)

    fun removeParallelRoadListener(parallelListener: HLParallelRoadListener)

    fun calculateDriveRoute(start: HLNaviPoi?, end: HLNaviPoi?, wayPoints: List<HLNaviPoi>?, option: HelloNaviOption?)

    fun setCarInfo(carInfo: HLCarInfo)

    fun setMultipleRouteNaviMode2(mode: Boolean)

    fun switchParallelRoad2(status: Int)

    fun setEmulatorNaviSpeed2(speed: Int)

    /** 开始接收导航回调 */
    fun init() = initListeners()

    /** 打开时接收导航回调（关闭时不处理） */
    fun setEnabled(enabled: Boolean) {
        if (enabled) initListeners()
    }

    fun setUseInnerVoice(isUseExtraGPSData: Boolean, isResetToDefaultVoice: Boolean) =
        setUseInnerVoice2(isUseExtraGPSData, isResetToDefaultVoice)

    fun setBroadcastMode(broadcastMode: Int) = setBroadcastMode2(broadcastMode)

    fun startNavi(naviType: Int) = startNavi2(naviType)

    fun setEmulatorNaviSpeed(speed: Int) = setEmulatorNaviSpeed2(speed)

    fun stopNavi() = stopNavi2()

    fun destroy() = destroy2()

    fun switchParallelRoad(status: Int) = switchParallelRoad2(status)

    fun addParallelRoadListener(parallelListener: HLParallelRoadListener) = addParallelRoadListener2(parallelListener)

    fun calculateRoute(start: HLNaviPoi?, end: HLNaviPoi?, wayPoints: List<HLNaviPoi>?, option: HelloNaviOption?) =
        calculateDriveRoute(start, end, wayPoints, option)

    /** 全览用：路线上还没走过的点 */
    fun getRoutePoints(): MutableList<HLNaviLocation> = getRemainingLocations().toMutableList()

    /** 导航状态变化后重新读一次引导信息 */
    fun handleStatusChanged() = readNaviInfo2()

    /** 导航类型：1 实时导航 */
    fun getNaviType(): Int = 1
}
