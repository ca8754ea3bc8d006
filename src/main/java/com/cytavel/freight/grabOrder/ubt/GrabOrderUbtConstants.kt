package com.cytavel.freight.grabOrder.ubt

// 点击
const val UBT_TYPE_CLICK = 0

// 页面进入
const val UBT_TYPE_PAGE = 1

// 页面退出
const val UBT_TYPE_PAGE_OUT = 2

// 曝光
const val UBT_TYPE_EXPOSE = 3

/**
 * 抢单页面下拉刷新
 */
const val FREIGHT_DRIV_SEEK_LIST_REFRESH = "freight_driv_seek_list_refresh"

/**
 * 抢单页面配置公告栏
 */
const val FREIGHT_DRIV_SEEK_LIST_BULLETIN = "freight_driv_seek_list_bulletin"

/**
 * 抢单页面单票，多票订单浮动标签点击
 */
const val FREIGHT_DRIV_SEEK_LIST_FLOAT_TIPS = "freight_driv_seek_list_float_tips"

/**
 * 抢单页面新用户引导首单浮动标签点击
 */
const val FREIGHT_DRIV_SEEK_LIST_NEW_ORDER_TIPS = "freight_driv_seek_list_new_order_tips"

/**
 * 抢单页面点击课程按钮
 */
const val FREIGHT_DRIV_SEEK_LIST_LESSON = "freight_driv_seek_list_lesson"

/**
 * 抢单页面列表点击
 */
const val FREIGHT_DRIV_SEEK_LIST_ITEM_CLICK = "freight_driv_seek_list_item_click"

/**
 * 抢单页面列表曝光
 */
const val FREIGHT_DRIV_SEEK_LIST_ITEM_EXPOSE = "freight_driv_seek_list_item_expose"

/**
 * 抢单页面列表点击
 */
const val FREIGHT_DRIV_SEEK_LIST_HBIRD_ITEM_CLICK = "freight_driv_seek_list_hbird_item_click"

/**
 * 抢单页面列表曝光
 */
const val FREIGHT_DRIV_SEEK_LIST_HBIRD_ITEM_EXPOSE = "freight_driv_seek_list_hbird_item_expose"

/**
 * 抢单页面列表点击
 */
const val FREIGHT_DRIV_SEEK_LIST_HBIRD_PRO_ITEM_CLICK = "freight_driv_seek_list_hbird_pro_item_click"

/**
 * 抢单页面列表曝光
 */
const val FREIGHT_DRIV_SEEK_LIST_HBIRD_PRO_ITEM_EXPOSE = "freight_driv_seek_list_hbird_pro_item_expose"
