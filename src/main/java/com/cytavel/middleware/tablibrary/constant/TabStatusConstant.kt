package com.cytavel.middleware.tablibrary.constant

/**
 * The tab bar's state for this process: once the user has opened the tab that showed the moments
 * red point, red points stay off.
 */
class TabStatusConstant private constructor() {
    @Volatile
    var momentRedPointShown: Boolean = false

    companion object {
        @JvmField
        val instance = TabStatusConstant()

        @JvmStatic
        fun isRedPointDisabled(): Boolean = instance.momentRedPointShown
    }
}
