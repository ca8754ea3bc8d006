package com.cytavel.hitch.business.main.redpacket.model.entity

import java.io.Serializable

/**
 * A coupon of a red packet: its batch, name, value and the condition of its use. A coupon with only
 * [backgroundColor] set is the placeholder row at the end of a long list.
 */
class HitchCouponInfo(
    var batchCode: String? = null,
    var couponName: String? = null,
    /** The value in yuan, as the server formats it. */
    var amount: String? = null,
    var useCondition: String? = null,
    var validity: String? = null,
    var backgroundColor: String? = null
) : Serializable {
    val isPlaceholder: Boolean get() = batchCode == null && couponName == null
}
