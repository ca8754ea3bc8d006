package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * The aggregate pay order: what is paid ([orders], JSON), by which channel, for whom; the gateway
 * answers what the channel is started with (ComponentData).
 */
@ActionValue("alphapay.aggregate.pay")
class CCbPayConfigRequest : BaseAllPayApiModel() {
    var amount: Double = 0.0
    var adCode: String = ""
    var cityCode: String = ""
    var channel: String? = null
    var businessType: String? = null
    var orders: String = ""
    var combinedWith: String = ""
    var clientIP: String = ""
    var marketingActivityId: String? = null
    var payProjectGuid: String? = null
    var frontPageId: String? = null
    var hasBundleSaleInfo: String? = null
    var returnUrl: String? = null
    var requestFromUrl: String? = null
    var fqNum: String? = null
    var fqSellerPercent: String? = null
    var actionOrigin: String? = null
    var creditModel: String? = null
    var signChannel: String? = null
    var extension: String? = null
    var alipayOperationInfo: String? = null
    var businessLineCode: String? = null
}
