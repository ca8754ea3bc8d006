package com.cytavel.map.navigator.drive

import android.view.MotionEvent
import com.amap.api.maps.AMap

/** 地图触摸：按下与抬起时通知登记的监听 */
class GDMapTouchManager(private var map: AMap?) {

    private val downListeners = mutableListOf<() -> Unit>()
    private val upListeners = mutableListOf<() -> Unit>()

    private val touchListener = AMap.OnMapTouchListener { event ->
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> downListeners.toList().forEach { it() }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> upListeners.toList().forEach { it() }
        }
    }

    init {
        map?.addOnMapTouchListener(touchListener)
    }

    fun addTouchDownListener(listener: () -> Unit) {
        if (!downListeners.contains(listener)) downListeners.add(listener)
    }

    fun removeTouchDownListener(listener: () -> Unit) {
        downListeners.remove(listener)
    }

    fun addTouchUpListener(listener: () -> Unit) {
        if (!upListeners.contains(listener)) upListeners.add(listener)
    }

    fun removeTouchUpListener(listener: () -> Unit) {
        upListeners.remove(listener)
    }

    fun release() {
        map?.removeOnMapTouchListener(touchListener)
        map = null
        downListeners.clear()
        upListeners.clear()
    }
}
