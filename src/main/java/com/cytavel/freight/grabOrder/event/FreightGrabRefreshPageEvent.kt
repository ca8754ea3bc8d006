package com.cytavel.freight.grabOrder.event

/**
 * 功能描述：刷新页面事件
 */
class FreightGrabRefreshPageEvent(fromType: Int? = null)
