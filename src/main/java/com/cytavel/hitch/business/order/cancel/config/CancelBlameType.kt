package com.cytavel.hitch.business.order.cancel.config

/**
 * Who is to blame for a cancellation and how, as the cancel pages work it out from the time of
 * the cancel, the role, the payment and how far the driver got (0: no case matched, 1..23: the
 * cases whose cancel tips and continue-wait texts differ).
 */
enum class CancelBlameType {
    BLAME_TYPE_0,
    BLAME_TYPE_1,
    BLAME_TYPE_2,
    BLAME_TYPE_3,
    BLAME_TYPE_4,
    BLAME_TYPE_5,
    BLAME_TYPE_6,
    BLAME_TYPE_7,
    BLAME_TYPE_8,
    BLAME_TYPE_9,
    BLAME_TYPE_10,
    BLAME_TYPE_11,
    BLAME_TYPE_12,
    BLAME_TYPE_13,
    BLAME_TYPE_14,
    BLAME_TYPE_15,
    BLAME_TYPE_16,
    BLAME_TYPE_17,
    BLAME_TYPE_18,
    BLAME_TYPE_19,
    BLAME_TYPE_20,
    BLAME_TYPE_21,
    BLAME_TYPE_22,
    BLAME_TYPE_23
}
