package com.cytavel.hitch.business.order.cancel.config

/**
 * How an order came to be cancelled, as the server numbers it ([type] 0..24); the detail pages
 * choose their cancel text and actions by it (4 and 15: cancelled with a fee to pay).
 */
enum class OrderCancelType(val type: Int) {
    CANCEL_TYPE_0(0),
    CANCEL_TYPE_1(1),
    CANCEL_TYPE_2(2),
    CANCEL_TYPE_3(3),
    CANCEL_TYPE_4(4),
    CANCEL_TYPE_5(5),
    CANCEL_TYPE_6(6),
    CANCEL_TYPE_7(7),
    CANCEL_TYPE_8(8),
    CANCEL_TYPE_9(9),
    CANCEL_TYPE_10(10),
    CANCEL_TYPE_11(11),
    CANCEL_TYPE_12(12),
    CANCEL_TYPE_13(13),
    CANCEL_TYPE_14(14),
    CANCEL_TYPE_15(15),
    CANCEL_TYPE_16(16),
    CANCEL_TYPE_17(17),
    CANCEL_TYPE_18(18),
    CANCEL_TYPE_19(19),
    CANCEL_TYPE_20(20),
    CANCEL_TYPE_21(21),
    CANCEL_TYPE_22(22),
    CANCEL_TYPE_23(23),
    CANCEL_TYPE_24(24);

    companion object {
        /** The type numbered [type] (null for a number the app does not know). */
        @JvmStatic
        fun of(type: Int): OrderCancelType? = values().firstOrNull { it.type == type }
    }
}
