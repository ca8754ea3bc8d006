package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * The channels the gateway offers for a payment and their setting: which are shown and which
 * folded ([PayTypeBean.isFold]), the signing state, and the marketing activity that lowers the
 * amount for some channel.
 */
class PayTypeData : Serializable {
    var payTypeList: MutableList<PayTypeBean>? = null
    /** The user has signed auto-debit already. */
    var signState: Boolean = false
    var isDefaultOpenSign: Boolean = false
    /** 2: don't push signing with the new layout for a channel that supports it. */
    var recommendAgreement: Int = 0
    var sceneType: String? = null
    var paySignOrderNo: String? = null
    var moreChannelTip: String? = null
    var hasActivityPop: Boolean = false
    var title: String? = null
    var subTitle: String? = null
    private var realAmount: String? = null
    private var reducedAmount: String? = null
    private var marketingActivityId: String? = null
    private var activityDisplayText: String? = null
    private var payButtonText: String? = null

    fun getRealAmount(): String? = realAmount

    fun getReducedAmount(): String? = reducedAmount

    fun getMarketingActivityId(): String? = marketingActivityId

    fun getActivityDisplayText(): String? = activityDisplayText

    fun getPayButtonText(): String? = payButtonText
}
