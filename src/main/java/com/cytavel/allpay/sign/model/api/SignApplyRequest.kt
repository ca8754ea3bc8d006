package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.paycomponent.model.api.BaseAllPayApiModel
import com.cytavel.networking.http.core.ActionValue

/** Starts an auto-debit signing: answers what the channel's app is started with. */
@ActionValue("alphapay.sign.apply")
class SignApplyRequest : BaseAllPayApiModel() {
    var sceneType: String = ""
    var businessType: String = ""
    var signChannel: String = ""
    var creditModel: String = ""
    var actionOrigin: String = ""
    var paySignOrderNo: String? = null
    var returnUrl: String? = null
}

class SignApplyResult {
    var signChannel: String? = null
    var signData: String? = null
    var paySignOrderNo: String? = null
}

/** Ends an auto-debit. */
@ActionValue("alphapay.unsign")
class UnSignRequest : BaseAllPayApiModel() {
    var sceneType: String = ""
    var actionOrigin: String = ""
    var signChannel: String? = null
}

/** What the balance signing page is opened with. */
class BalanceSignResult {
    var signUrl: String? = null
}

/** The user's auto-debit records ("user.sign.record"): one per scene signed. */
class SignRecord {
    var sceneType: String? = null
    var signChannel: String? = null
    var signStatus: String? = null

    fun isSigned(): Boolean = "SIGNED" == signStatus
}

/** A voucher's state ("alphapay.ordervoucher.query"). */
class OrderVoucherResult {
    var status: String? = null
}
