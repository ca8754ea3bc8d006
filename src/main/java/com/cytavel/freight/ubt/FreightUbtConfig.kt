package com.cytavel.freight.ubt

/**
 * 埋点配置
 */
object FreightUbtConfig {

    /**
     * 点击事件
     */
    const val UBT_TYPE_CLICK = 0

    /**
     * 页面跳转
     */
    const val UBT_TYPE_PAGE = 1

    /**
     * 页面退出
     */
    const val UBT_TYPE_PAGE_OUT = 2

    /**
     * 曝光事件
     */
    const val UBT_TYPE_EXPOSE = 3

}
