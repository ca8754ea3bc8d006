/*
 * Holds one process-wide foreground flag, true until setForeground changes it.
 */
package com.cytavel.homepage

/**
 * App 前后台状态持有者
 */
object AppStateHolder {
    private var foreground = true

    fun setForeground(value: Boolean) {
        foreground = value
    }

    fun isForeground(): Boolean {
        return foreground
    }
}
