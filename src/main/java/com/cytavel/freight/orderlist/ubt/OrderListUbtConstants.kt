/*
 * Page code and two tracking type values for the order list.
 */
package com.cytavel.freight.orderlist.ubt

/**
 * 订单列表页面编码
 */
internal const val FREIGHT_DRIV_ORDERS = "freight_driv_orders"

internal const val UBT_TYPE_PAGE = 1

internal const val UBT_TYPE_PAGE_OUT = 2
