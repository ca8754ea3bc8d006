package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

/** The order list (business.order): its route table (the shortcut's appscheme://app.example/order_list and /order_list). */
public class ServiceInit_c44757dee879de3bfa740c0aa62fa28f {
    public static void init() {
        ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.cytavel.business.order.OrderListRouteInit", com.cytavel.business.order.OrderListRouteInit.class, false);
    }
}
