package com.cytavel.travel.ubt

/**
 * 点击事件常量
 */
object TravelClickEventConst {

    /**
     * APP_点击首页tab
     */
    const val CLICK_MAIN = "APP_点击首页tab"

    /**
     * APP_首页_消息入口
     */
    const val CLICK_MAIN_MSG_BTN = "APP_首页_消息入口"

    /**
     * APP_出行_检查网络说明页_查看详情诊断按钮
     */
    const val CLICK_NETWORK_EXCEPTION_DETAIL_BTN = "APP_出行_检查网络说明页_查看详情诊断按钮"

    /**
     * APP_出行_静态提示条
     */
    const val CLICK_NETWORK_EXCEPTION_TIPS = "APP_出行_静态提示条"
}
