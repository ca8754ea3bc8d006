/*
 * Serializable pair of integer intervals: the location timeout defaults to 0 and auto-refresh to
 * 5.
 */
package com.cytavel.freight.grabOrder.ui.state

import java.io.Serializable

data class ConfigInfo(
    /**
     * 上报位置间隔
     */
    val driverLocationTimeOut:Int = 0,
    /**
     * 自动刷新间隔
     */
    val autoRefreshSeconds:Int = 5) : Serializable
