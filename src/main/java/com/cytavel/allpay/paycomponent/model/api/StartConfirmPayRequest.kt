package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/** A payment the user confirmed in the cashier, with the channel chosen ([channelData]). */
class StartConfirmPayRequest(val channelData: PayTypeBean) {
    var channelCode: String = ""
    var isPayAndGranted: Boolean = false
    var businessType: String = ""
    var businessScene: String = ""
    var payMoney: String = ""
    var payList: List<OrderInfoBean> = emptyList()
    var adCode: String = ""
    var cityCode: String = ""
    var creditModel: String? = null
    var signChannel: String? = null
    var paramsExt: String? = null
    var alipayOperationInfo: String? = null
    var marketingActivityId: String? = null
    var payProjectGuid: String? = null
    var frontPageId: String? = null
}
