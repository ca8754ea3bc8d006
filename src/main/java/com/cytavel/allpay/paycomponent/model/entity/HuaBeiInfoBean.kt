package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/** One Huabei instalment plan: number of terms, principal with fee, fee per term, and who bears the fee. */
class HuaBeiInfoBean : Serializable {
    var fqNum: String? = null
    var prinAndFee: String? = null
    var eachFee: String? = null
    /** "0": no fee */
    var hasFee: String? = null
    var fqSellerPercent: String? = null
    var selected: Boolean? = false

    var isSelected: Boolean
        get() = selected == true
        set(value) {
            selected = value
        }
}
