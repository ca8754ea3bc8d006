/*
 * Carries one pre-order's data (times, prices, comment, thanks fee, start and end positions, goods
 * and status codes), plus named constants for the pay-order type.
 */
package com.cytavel.express.repo.deliver.model.res

/**
 * Every parameter has a default, so PreOrderInfo() builds an empty order with poolStatus 1,
 * journeyType "2" and orderPayType ORDER_PAY_DEFAULT.
 */
data class PreOrderInfo(
    var orderGuid: String? = "",
    var poolStatus: Int = 1,
    var planStartTime: String? = "",
    var planArrivalTime: String? = "",
    var passengerPrice: Int = 0,
    var commentContent: String? = "",
    var thanksFee: Int = 0,
    var journeyType: String = "2",
    var status: Int = 0,
    var startPosition: AddressPosition? = null,
    var endPosition: AddressPosition? = null,
    var goods: GoodsInfo? = null,
    var instantType: String? = "0",
    /**
     * 0 默认，1 先交付后支付，2 先支付后交付
     */
    var orderPayType: Int? = ORDER_PAY_DEFAULT
) {
    companion object {
        /**
         * 0 默认，1 先交付后支付，2 先支付后交付
         */
        const val ORDER_PAY_DEFAULT = 0
        const val ORDER_PAY_AFTER = 1
        const val ORDER_PAY_FIRST = 2
    }
}
