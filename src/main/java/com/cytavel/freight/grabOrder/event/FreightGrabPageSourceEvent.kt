package com.cytavel.freight.grabOrder.event

/**
 * 功能描述：上一页面来源事件
 */
data class FreightGrabPageSourceEvent(val fromSource:Int)
