package com.cytavel.allpay.freeze

import java.io.Serializable

/** A deposit freeze (pre-authorisation) a business asks for. */
class FreezeModel : Serializable {
    var freezeOrderVoucherNo: String? = null
    var channelCode: String? = null
    var freezeAmount: String? = null
    var freezeModel: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var riskSchemeId: String? = null
    var freezeExtraAmount: String? = null
}
