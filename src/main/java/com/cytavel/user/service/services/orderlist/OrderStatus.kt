package com.cytavel.user.service.services.orderlist

/**
 * The order status pages: [type] registers the page, [key] is what the order list request sends, [desc] is the
 * tab's title.
 */
enum class OrderStatus(val type: Int, val key: String, val desc: String) {
    ALL_ORDER(100, "all", "全部"),
    UNPAID_ORDER(101, "unpaid", "待支付"),
    ONGOING_ORDER(102, "ongoing", "进行中"),
    FINISH_ORDER(103, "finished", "已完成")
}
