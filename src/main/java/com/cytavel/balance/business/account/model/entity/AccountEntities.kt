package com.cytavel.balance.business.account.model.entity

/** One row of the "add an account" list. */
data class UserAccountTypeBean(
    var paymentInstitutionClassification: String = "",
    var activityMsg: String? = "",
    var typeName: String = "",
    var typeIcon: Int = 0
)

/** The account types the user may add, in the server's order, and the Alipay promotion text. */
class UserAccountTypeListBean {
    var paymentInstitutionClassifications: List<String>? = null
    var aliPayMsg: String? = null
}

/** The bound payout accounts and what may still be bound. */
class UserPayAccountData {
    var payAccountList: List<UserPayAccountInfoBean>? = null
    var aliPayMsg: String? = null
    var aliPayNeedAuthSwitch: Boolean = true
    var bindingBankCardSwitch: Boolean = false
}

/** The verified holder every payout account must belong to. */
class UserAccountInfoBean {
    var name: String = ""
    var idCard: String = ""
}

/** What an Alipay pre-check answers: the signed auth parameters and the check's id. */
class UserBindAliPayPreVerifyInfo {
    var authParams: String? = null
    var verifyId: String? = null
}
