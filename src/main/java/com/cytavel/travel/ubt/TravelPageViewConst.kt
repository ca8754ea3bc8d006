package com.cytavel.travel.ubt

/**
 * 页面统计常量
 */
object TravelPageViewConst {

    /** APP_首页 */
    const val PV_APP_MAIN_HOME = "APP_首页"
    /** APP_首页_出行 */
    const val PV_MAIN_TRAVEL = "APP_首页_出行"
    /**
     * APP_出行_检查网络说明页
     */
    const val PV_NETWORK_DIAGNOSIS = "APP_出行_检查网络说明页"

    /**
     * APP_出行_检查网络说明_网络诊断详情页
     */
    const val PV_NETWORK_DIAGNOSIS_DETAIL = "APP_出行_检查网络说明_网络诊断详情页"
}
