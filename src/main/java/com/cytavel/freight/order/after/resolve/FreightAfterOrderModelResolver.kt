/*
 * Declares a resolver class for after-order model data whose companion object holds no members.
 */
package com.cytavel.freight.order.after.resolve

/**
 * @Description  订单后状态数据解析处理类
 */
class FreightAfterOrderModelResolver {

    companion object{
    }
}
