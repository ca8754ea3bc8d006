package com.cytavel.hitch.business.model.pay.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A pay order to pay through the pay facade. Amounts are yuan as text. [freePayStatus]: the
 * signed no-password pay of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PrePaymentOrderInfo : Serializable {
    var guid: String = ""
    var amount: String = "0"
    var chargeType: Int = 1
    var freePayStatus: Int = 0
    var payMainTitle: String = ""
    var paySubTitle: String = ""
    var supportHistoryPayChannel: Boolean = false
    var couponPackageWaitPayOrderGuid: String? = null
    var couponPackageWaitPayOrderAmount: String = "0"
    var totalWaitPayOrderAmount: String = "0"
}
