package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.networking.http.core.ActionValue

/** The channels of the standard cashier for a payment. */
@ActionValue("alphapay.cashier.channels")
class StandardCashierRequest : BaseAllPayApiModel() {
    var businessType: String = ""
    var businessScene: String = ""
    var payMoney: String = ""
    var payList: List<OrderInfoBean> = emptyList()
    var adCode: String = ""
    var cityCode: String = ""
    var creditModel: String? = null
    var signChannel: String? = null
    var paramsExt: String? = null
    var frontPageId: String? = null
    var displayMode: String? = null
}
