package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.networking.http.core.ActionValue

/** The channels the picker view offers for a payment. */
@ActionValue("alphapay.paytype.list")
class PayTypeListRequest : BaseAllPayApiModel() {
    var amount: String? = null
    var businessType: String? = null
    var scene: String? = null
    var orders: List<OrderInfoBean?> = emptyList()
    var defaultChannelSetting: String? = null
    var useClientBizType: String? = null
    var displayMode: String? = null
    var isNetHasProduct: String? = null
    var selectBundleSale: String? = null
    var cityCode: String? = null
    var adCode: String? = null
}
