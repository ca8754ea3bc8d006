/*
 * Holds a coupon-claim result; isReceived is true only for status 2.
 */
package com.cytavel.homepage.model

/**
 * 领取券结果实体
 */
class ReceiveCouponResultEntity {
    var status: Int = 0
    var statusLabel: String = ""
    fun isReceived(): Boolean {
        return 2 == status
    }
}
