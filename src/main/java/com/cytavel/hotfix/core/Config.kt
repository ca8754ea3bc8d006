package com.cytavel.hotfix.core

import android.content.Context

/**
 * What the host app gives the hot-fix client: set up with the context at init, and the on/off
 * switch of hot fixes (0 is off; null means not configured, which counts as on).
 */
abstract class Config {
    open fun init(context: Context) {}

    abstract fun getHotfixSwitch(): Int?
}

/** Hot fixes are off only when the switch says 0. */
internal fun isDisabled(hotfixSwitch: Int?): Boolean = hotfixSwitch == 0
