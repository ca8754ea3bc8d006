package com.cytavel.map.navigator.drive

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviPoi

/** 导航页的状态，供宿主观察 */
class HLNaviViewModel : ViewModel() {
    private val closeNavi = MutableLiveData<Boolean>()
    private val broadcastMode = MutableLiveData<Int>()
    private val isOverview = MutableLiveData<Boolean>()
    private val viewMode = MutableLiveData<Int>()
    private val naviStatus = MutableLiveData<Int>()
    private val naviText = MutableLiveData<String?>()
    private val arriveDestination = MutableLiveData<Int>()
    private val initNaviResult = MutableLiveData<Int>()
    private val calculateRouteResult = MutableLiveData<Int>()
    private val carLocation = MutableLiveData<HLNaviCarLocation>()
    private val wayPointArrived = MutableLiveData<Pair<Int, HLNaviPoi?>>()
    private val naviInfo = MutableLiveData<HLNaviInfo>()
    private val muteState = MutableLiveData<Int>()
    private val ttsEnabled = MutableLiveData<Boolean>()

    /** 点了关闭 */
    fun closeNavi() = closeNavi
    fun broadcastMode() = broadcastMode
    fun isOverview() = isOverview

    /** 1 导航跟随，2 全览 */
    fun viewMode() = viewMode
    fun naviStatus() = naviStatus

    /** 最近一句导航播报 */
    fun naviText() = naviText

    /** 到达终点 */
    fun arriveDestination() = arriveDestination

    /** 0 导航初始化成功，1 失败 */
    fun initNaviResult() = initNaviResult

    /** 0 算路成功 */
    fun calculateRouteResult() = calculateRouteResult
    fun carLocation() = carLocation

    /** 到达途经点：序号与途经点 */
    fun wayPointArrived() = wayPointArrived
    fun naviInfo() = naviInfo

    /** 1 静音 */
    fun muteState() = muteState
    fun ttsEnabled() = ttsEnabled
}
