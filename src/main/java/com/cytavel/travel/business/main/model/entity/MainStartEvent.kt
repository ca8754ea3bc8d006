/*
 * Startup tracking event with an optional start time, sent under platform.ApplicationStart with an
 * empty second argument.
 */
package com.cytavel.travel.business.main.model.entity

import com.cytavel.hiubt.event.CustomUbtEvent

/**
 * 启动事件
 */
data class MainStartEvent(
    val starttime:String? = null
) : CustomUbtEvent("platform.ApplicationStart","") {
    private val startPlatform = 62
    private val startPoint = 98
}
