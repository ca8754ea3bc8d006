package com.cytavel.freight.window.event

/**
 * 悬浮窗提示文案更新事件
 */
data class FreightSuspendedWindowsTextEvent(val text: String)
