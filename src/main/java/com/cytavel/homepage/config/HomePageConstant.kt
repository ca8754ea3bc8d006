/*
 * Sizes views as fractions of the HomeCache screen width.
 */
package com.cytavel.homepage.config

import com.cytavel.homepage.HomeCache

internal object HomePageConstant {
    /**
     * 相对屏幕宽度的比例
     * */
    const val RATIO_LARGE = 0.10185
    const val RATIO_MEDIUM = 0.1444
    const val RATIO_SMALL = 0.0747

    /**
     * Computed once when the object loads, unlike scaleByScreen; a 1080 px width gives 109.998,
     * truncated to 109.
     */
    private val baseSize = (HomeCache.getScreenWidth() * RATIO_LARGE).toInt()

    fun getBaseSize(): Int {
        return baseSize
    }

    fun scaleByScreen(ratio: Double): Int {
        return (HomeCache.getScreenWidth() * ratio).toInt()
    }
}
