/*
 * Contract for the in-trip pool detail view: set its bounds, refresh, hide, and report a status
 * code.
 */
package com.cytavel.hitch.business.order.details.pool

/** 行程内拼单订单详情接口 */
interface IHitchDriverPoolAfterOrderDetail {

    fun updateBounds(left: Int, top: Int, right: Int, bottom: Int)

    fun refreshView()

    fun hideView()

    fun getStatusCode(): Int
}
