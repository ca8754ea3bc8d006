package com.cytavel.hitch.business.order.cancel.config

/**
 * How an order came to be cancelled, as the server numbers it (0..23); the detail pages choose
 * their cancel text and actions by it.
 */
object OrderCancelType {
    const val CANCEL_TYPE_0 = 0
    const val CANCEL_TYPE_1 = 1
    const val CANCEL_TYPE_2 = 2
    const val CANCEL_TYPE_3 = 3
    const val CANCEL_TYPE_4 = 4
    const val CANCEL_TYPE_5 = 5
    const val CANCEL_TYPE_6 = 6
    const val CANCEL_TYPE_7 = 7
    const val CANCEL_TYPE_8 = 8
    const val CANCEL_TYPE_9 = 9
    const val CANCEL_TYPE_10 = 10
    const val CANCEL_TYPE_11 = 11
    const val CANCEL_TYPE_12 = 12
    const val CANCEL_TYPE_13 = 13
    const val CANCEL_TYPE_14 = 14
    const val CANCEL_TYPE_15 = 15
    const val CANCEL_TYPE_16 = 16
    const val CANCEL_TYPE_17 = 17
    const val CANCEL_TYPE_18 = 18
    const val CANCEL_TYPE_19 = 19
    const val CANCEL_TYPE_20 = 20
    const val CANCEL_TYPE_21 = 21
    const val CANCEL_TYPE_22 = 22
    const val CANCEL_TYPE_23 = 23
}
