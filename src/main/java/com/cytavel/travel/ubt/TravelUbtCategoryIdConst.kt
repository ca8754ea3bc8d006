package com.cytavel.travel.ubt

/**
 * 运营位区域ID
 */
object TravelUbtCategoryIdConst {
    /**
     * 首页
     */
    const val TRAVEL_CATEGORY_ID_MAIN_HOME = "首页"
    /**
     * 消息
     */
    const val TRAVEL_CATEGORY_ID_MSG = "消息"
    /**
     * 出行
     */
    const val TRAVEL_CATEGORY_ID_TRAVEL = "出行"
}
