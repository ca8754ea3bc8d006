package com.cytavel.freightService

/**
 * 货运首页事件分发：记录底部tab是否已注册完成
 */
class FreightHomeMainEventDispatcher private constructor() {

    @Volatile
    var isTabRegistered: Boolean = false
        private set

    /**
     * tab注册完成
     */
    fun onTabRegistered() {
        isTabRegistered = true
    }

    companion object {
        private val dispatcher by lazy { FreightHomeMainEventDispatcher() }

        @JvmStatic
        fun getInstance(): FreightHomeMainEventDispatcher? = dispatcher
    }
}
