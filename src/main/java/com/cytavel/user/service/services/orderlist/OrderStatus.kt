package com.cytavel.user.service.services.orderlist

/**
 * The order status pages: [type] registers the page, [key] is what the order list request sends.
 */
enum class OrderStatus(val type: Int, val key: String, val desc: String) {
    ALL_ORDER(100, "all", "All"),
    UNPAID_ORDER(101, "unpaid", "Unpaid"),
    ONGOING_ORDER(102, "ongoing", "Ongoing"),
    FINISH_ORDER(103, "finished", "Finished")
}
