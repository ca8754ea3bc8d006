package com.cytavel.allpay.freeze.model.api

import com.cytavel.allpay.paycomponent.model.api.BaseAllPayApiModel
import com.cytavel.networking.http.core.ActionValue

/** Asks the pay gateway for the parameters of a deposit freeze in the channel's app. */
@ActionValue("alphapay.freeze.apply")
class FreezeRequest : BaseAllPayApiModel() {
    var freezeOrderVoucherNo: String? = null
    var channelCode: String? = null
    var freezeAmount: String? = null
    var freezeModel: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var riskSchemeId: String? = null
    var freezeExtraAmount: String? = null
}
