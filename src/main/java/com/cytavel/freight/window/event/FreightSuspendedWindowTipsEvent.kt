package com.cytavel.freight.window.event

/**
 * 抢单悬浮窗提示事件
 * type 1: 有新单，显示提示；type 2: 隐藏提示
 */
data class FreightSuspendedWindowTipsEvent(val type: Int)
