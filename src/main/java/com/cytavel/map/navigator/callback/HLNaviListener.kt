package com.cytavel.map.navigator.callback

import com.cytavel.map.navigator.model.HLCalculateRouteResult
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLModeCross
import com.cytavel.map.navigator.model.HLNaviCameraInfo
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviInfo

/**
 * 导航事件监听器
 * 用于接收导航过程中的各种事件回调
 */
interface HLNaviListener {

    /**
     * 导航状态变化回调
     *
     * @param status 导航状态
     */
    fun onStatusChanged(status: Int)

    /**
     * 导航播报文字回调
     *
     * @param type 播报类型
     * @param text 播报文字
     */
    fun onNavigationText(type: Int, text: String?)

    /**
     * 路线规划成功回调
     *
     * @param result 路线规划结果
     */
    fun onRouteCalculated(result: HLCalculateRouteResult?)

    /**
     * 路线规划失败回调
     */
    fun onRouteCalculateFailed() {}

    /**
     * 导航开始回调
     */
    fun onNaviStarted()

    /**
     * 导航初始化成功回调
     */
    fun onInitNaviSucceeded()

    /**
     * 导航初始化失败回调
     */
    fun onInitNaviFailed()

    /**
     * 路线规划失败回调
     *
     * @param result 路线规划结果
     */
    fun onCalculateRouteFailed(result: HLCalculateRouteResult?)

    /**
     * 抵达目的地回调
     */
    fun onDestinationArrived()

    /**
     * 到达途经点回调
     *
     * @param wayPointIndex 途经点序号
     */
    fun onWayPointArrived(wayPointIndex: Int)

    /**
     * 路线规划失败回调（只带错误码）
     *
     * @param errorCode 错误码
     */
    fun onCalculateRouteFailedCode(errorCode: Int)

    /**
     * 路口放大图隐藏回调
     */
    fun onCrossHidden()

    /**
     * 模式切换路口放大图隐藏回调
     */
    fun onModeCrossHidden()

    /**
     * 静音状态变化回调
     *
     * @param isMuted 是否静音
     */
    fun onMuteChanged(isMuted: Boolean)

    /**
     * 车道信息隐藏回调
     */
    fun onLaneInfoHidden()

    /**
     * 导航引导信息更新回调
     *
     * @param guideInfo 引导信息
     */
    fun onNaviInfoUpdated(guideInfo: HLNaviInfo?)

    /**
     * 路线索引列表更新回调
     *
     * @param indexes 路线索引列表
     */
    fun onRouteIndexesUpdated(indexes: IntArray?)

    /**
     * 车行状态位置更新回调
     *
     * @param location 车行状态位置
     */
    fun onCarLocationUpdated(location: HLNaviCarLocation?)

    /**
     * 摄像头信息更新回调
     */
    fun onCamerasUpdated(cameras: Array<HLNaviCameraInfo>?)

    /**
     * 下一个摄像头更新回调
     *
     * @param camera 摄像头信息
     * @param nextCamera 下一个摄像头信息
     * @param index 索引
     */
    fun onCameraPairChanged(camera: HLNaviCameraInfo?, nextCamera: HLNaviCameraInfo?, index: Int)

    /**
     * 路口放大图更新回调
     *
     * @param cross 路口放大图
     */
    fun onCrossUpdated(cross: HLNaviCross?)

    /**
     * 模式切换路口放大图更新回调
     *
     * @param modeCross 模式切换路口放大图
     */
    fun onModeCrossUpdated(modeCross: HLModeCross?)

    /**
     * 车道信息更新回调
     *
     * @param laneInfo 车道信息
     */
    fun onLaneInfoUpdated(laneInfo: HLLaneInfo?)
}
