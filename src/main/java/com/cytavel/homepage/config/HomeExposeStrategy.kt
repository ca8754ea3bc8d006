/*
 * Holds the vertical offset and on/off switch that DefaultValidExposeStrategy reads and writes
 * through these overrides. The offset starts at the status bar height plus the HomeCache bar
 * height and stays there until setOffset replaces it.
 */
package com.cytavel.homepage.config

import android.content.Context
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.utils.getStatusBarHeight
import com.cytavel.library.lego.support.expose.DefaultValidExposeStrategy

/**
 * 对于曝光区域进行判断和自定义的策略
 */
class HomeExposeStrategy constructor(context: Context) : DefaultValidExposeStrategy() {
    private var offset = getStatusBarHeight(context) + HomeCache.getBarHeight(context)
    private var enabled = true

    override fun setOffset(offset: Int) {
        this.offset = offset
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun getOffset(): Int {
        return offset
    }
}
