package com.cytavel.map.navigator.drive

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.amap.api.maps.AMap
import com.cytavel.map.navigator.model.HLNaviParams

/**
 * 驾车导航页的基类：宿主页面通过这些成员控制导航，并通过 [naviViewModel]（与宿主 Activity 共用）观察导航状态
 */
abstract class HLCarNaviBaseFragment : Fragment() {

    /** 导航状态，宿主 Activity 与本页共用一份 */
    fun naviViewModel(): HLNaviViewModel =
        ViewModelProvider(requireActivity()).get(HLNaviViewModel::class.java)

    abstract fun initNavi()

    abstract fun initNaviRoute()

    /** 设置起终点等并算路 */
    abstract fun updateNaviParams(params: HLNaviParams)

    abstract fun stopNavi()

    abstract fun getMap(): AMap?

    abstract fun setEndBitmap(bitmap: Bitmap)

    abstract fun onRouteCleared()

    abstract fun onDestinationReached()

    abstract fun setTtsEnabled(ttsEnable: Boolean)

    /** 模拟导航（测试用，不播报） */
    abstract fun setSimulateNavigation(usedForTest: Boolean)

    abstract fun ttsPlay(text: String?, stopCurrentPlay: Boolean = false, stopAll: Boolean = false, type: Int = 0)

    /** 底部被宿主遮住的高度（px） */
    abstract fun updateBottomMargin(padding: Int?)
}
