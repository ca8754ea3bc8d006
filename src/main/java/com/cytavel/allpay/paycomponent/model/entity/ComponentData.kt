package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * The pay gateway's answer to a confirmed payment: the channel, what its SDK needs
 * ([credential]), the orders, and the state ("success", "fail" or pending for a pay that the
 * channel finishes on its own).
 */
class ComponentData : Serializable {
    var channel: String? = null
    var status: String? = null
    var payFailMsg: String = ""
    var orderVoucherNo: String? = null
    var credential: CredentialData? = null
    var orders: List<OrderInfoBean>? = null
    var realPayInfo: HashMap<String, String>? = null
}

/** What a channel SDK is started with. */
class CredentialData : Serializable {
    var params: String = ""
}
