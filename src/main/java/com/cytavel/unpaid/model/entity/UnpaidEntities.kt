package com.cytavel.unpaid.model.entity

import java.io.Serializable

/**
 * What the user owes: the unpaid orders, the total to pay (yuan, as text) and how the cashier is
 * to be set up for them (business, scene, display mode, bundled products).
 */
class UnPaidInfo : Serializable {
    var orders: ArrayList<UnpaidOrder>? = null
    var totalAmount: String? = null
    var businessType: String? = null
    var useClientBizType: String? = null
    var scene: String? = null
    /** A DisplayModeEnum name; null for NORMAL. */
    var displayMode: String? = null
    /** "1" when the orders offer products to buy with the payment. */
    var isNetHasProduct: String = "0"
    /** The ids of the products chosen, comma-separated. */
    var selectBundleSale: String = ""
}

/** A part of an order's amount (fare, fee). */
class AmountDetail : Serializable {
    var name: String? = null
    var amount: String? = null
}

/** A product (a card, a coupon pack) that can be bought with the payment; [select] when chosen. */
class CouponDetailBean : Serializable {
    var productId: String? = null
    var name: String? = null
    var desc: String? = null
    /** The price (yuan). */
    var price: String? = null
    var select: Boolean = false
}

/** A discount the chosen products give. */
class Preferential : Serializable {
    var name: String? = null
    /** The amount taken off (yuan). */
    var amount: String? = null
}
