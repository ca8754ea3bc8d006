/*
 * Driver-side order statuses, from cancelled (-1) through finished (60), each holding its integer
 * code in orderStatus. The codes rise as an order moves from detail and payment, through departure
 * and pickup, to delivery.
 */
package com.cytavel.freight.config

enum class FreightOrderStatusEnumType(var orderStatus: Int, desc: String) {

    /** -1 取消状态 */
    DRIVER_ORDER_CANCEL(-1,"取消状态"),

    /** 10 接单前详情 */
    DRIVER_PRE_JOURNEY_DETAIL(10, "接单前详情"),

    /** 20 待支付 */
    DRIVER_WAIT_PASSENGER_PAY(20, "待支付"),

    /** 25 待出发 */
    DRIVER_WAIT_DEPART(25, "待出发"),

    /** 30 正在前往取货地 */
    DRIVER_GO_TO_START_POSITION(30, "正在前往取货地"),

    /** 40 待取货 */
    DRIVER_WAIT_PICK_UP_GOODS(40, "待取货"),

    /** 50 正在前往送货地 */
    DRIVER_GO_TO_END_POSITION(50, "正在前往送货地"),

    /** 55 已到达送货地 */
    DRIVER_ARRIVE_END_POSITION(55, "已到达送货地"),

    /** 60 完单状态*/
    DRIVER_ORDER_FINISH(60, "完单状态"),
}
