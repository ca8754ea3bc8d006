package com.cytavel.business.order

import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler

/**
 * The route table of the order list (what the router's annotation processor makes of the order
 * list's handler): the app shortcut's appscheme://app.example/order_list, and /order_list under the
 * app's own scheme and host. A service group lists it under IUriAnnotationInit.
 */
class OrderListRouteInit : IUriAnnotationInit {

    override fun init(handler: UriAnnotationHandler) {
        val orderList = OrderListUrlHandler()
        handler.register(SHORTCUT_SCHEME, SHORTCUT_HOST, PATH, orderList, false)
        handler.register("", "", PATH, orderList, false)
    }

    companion object {
        const val SHORTCUT_SCHEME = "appscheme"
        const val SHORTCUT_HOST = "app.example"
        const val PATH = "/order_list"
    }
}
