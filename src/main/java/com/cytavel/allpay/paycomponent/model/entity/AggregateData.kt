package com.cytavel.allpay.paycomponent.model.entity

/** The confirmed payment as the aggregate pay request is built from it. */
class AggregateData {
    var amount: Double = 0.0
    var adCode: String = ""
    var cityCode: String = ""
    var channel: String? = null
    var businessType: String? = null
    var ordersData: Any? = null
    var combinedWithData: Any? = null
    var marketId: String? = null
    var payProjectGuid: String = ""
    var frontPageId: String? = null
    var hasBundleSaleInfo: String? = null
    var isPayAndGranted: Boolean = false
    var fqNum: String? = null
    var fqSellerPercent: String? = null
    var actionOrigin: String? = null
    var creditModel: String? = null
    var signChannel: String? = null
    var extension: String? = null
    var alipayOperationInfo: String? = null
    var businessLineCode: String? = null
}
