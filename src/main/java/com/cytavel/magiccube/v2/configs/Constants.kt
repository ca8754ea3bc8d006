package com.cytavel.magiccube.v2.configs

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.v2.data.SafeMap

object Constants {
    private val EMPTY = SafeMap(null)

    @JvmStatic
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun emptySafeMap(): SafeMap = EMPTY

    /** Width, in rpx, of the design the templates are drawn for. */
    const val DESIGN_WIDTH = 750
}
