/*
 * Router path constants for freight pages, reachable through the companion object without an
 * instance. Only verifyUri begins with a slash.
 */
package com.cytavel.freight.config

class FreightRouteUri {


    companion object {

        /**
         * 货运订单待接单详情页面
         */
        const val preOrderDetailUri = "freight/driver/pre/orderdetail"
        const val afterOrderDetailUri = "freight/driver/after/orderdetail"

        /**
         * kYC 实名信息验证页面跳转
         */
        const val verifyUri = "/freight/driver/verify"
    }


}
